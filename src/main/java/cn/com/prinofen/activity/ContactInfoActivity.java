/*
 * Shows one contact's profile screen (portrait, names, number, region, online state and action
 * buttons) and runs the actions it offers: chat, add friend, phone call, in-app voice or video
 * call, group move, rename and delete. Profile data arrives in a fixed order: launch extras in
 * initUI, then the local contact row in setContactInfo and its content observer, then server
 * replies through sendAction callbacks. A later writer touches the nickname, number or id view
 * only while mcontactsource still holds "-1" and the matching extra is null, so values passed in
 * the intent win. onCreate builds the views and asks for online state once, onResume rebuilds the
 * more menu and requeries the contact row, and onDestroy closes that cursor and unregisters the
 * presence receiver. Portraits are read from files cached under PrinofenStore directories first,
 * then fetched from the portrait server and saved back.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.PresenceInfo;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.ImsLoginManager;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.PopupWindowUtils;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.prinofen.util.TextAndTimeUtils;
import cn.com.fetionyh.R;

import com.obvalin.util.StringUtils;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.videoengine.AVControlLogic;

/**
 * One click listener serves the profile rows, bottom buttons and popup-menu entries, and onClick
 * dispatches on view id. mContactStatus decides which bottom bar and menu exist, but initUI and
 * initData test it differently, so check both when changing status handling.
 */
public class ContactInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Positions of the entries in R.array.call_telephone, matched against the tapped index in the
	 * DIALOG_TEL_LIST handler; reordering that array changes what each entry does.
	 */
	private static final int CALL_DIRECT = 0;
	private static final int CALL_WITH_17951 = 1;
	private static final int CALL_WITH_12593 = 2;
	private static final int CALL_EDIT = 3;

	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds DIALOG_TEL_LIST, DIALOG_TEL_EDIT and
	 * DIALOG_VIDEO_NOT_WIFI and returns null for any other id.
	 */
	private static final int DIALOG_VIDEO_NOT_WIFI = 4;
	private static final int DIALOG_VOIP_NOT_VIP = 5;
	private static final int DIALOG_VOIP_NOT_CMCC = 6;
	private static final int DIALOG_VOIP_NOT_OPEN_PHONENO = 7;
	private static final int DIALOG_VOIP_CMWAP = 8;
	private static final int DIALOG_TEL_LIST = 9;
	private static final int DIALOG_TEL_EDIT = 10;
    private static final int DIALOG_VOIP_NO_TIME = 12;
	
	private View mDeleteContactLayout;
	private View mShowNameLayout;
	private View mMoveToGroupLayout;
	private View mRequsetMobile;
	
	/**
	 * Cursor over this contact's row, reopened by initContactInfo on every resume after closing
	 * the previous one, and closed in onDestroy; its observer refreshes the views through
	 * setContactInfoInTime.
	 */
	private Cursor mCursor;
	/**
	 * Created in initContactInfo; the group-move reply also posts through it, which relies on
	 * onResume having run first.
	 */
	private Handler mHandler;
	private String mUserId;
	private String mSid;
	private String mLocalName;
	private String mNickName;
	private String mMobileNumber;
	private String mUri;
	/**
	 * _id of the contact row, set by setContactInfo and used as the path segment when
	 * loadSmallBitmap clears need_download_photo; it stays 0 until a row has been read.
	 */
	private int mId; 
	private int mIsblocked;
	private int mImsStatus;
	/**
	 * Holds -1 until downloadPhoto or setContactInfo reads a contact row; getContactInfo treats -1
	 * as a user with no local contact row.
	 */
	private int mContactStatus = -1;
	
	private String mSelectedGroupId;
	private ImageButton mButtonMore; 
	
	private ProgressDialogF mProgressDialog;
	
	private TextView mNickNameTextView;
	private TextView textview_source;
	private TextView textview_localname;
	private TextView textview_sex;
	private TextView textview_contact_info_address_list_name;
	private LinearLayout activity_contact_info_source_layout;
	private LinearLayout activity_contact_info_region_layout;
	private TextView activity_contact_info_source_title;
	private TextView activity_contact_info_region_title;
	
	View activity_contact_info_bottom_1;
	View activity_contact_info_bottom_2;
	private TextView mImpresaTextView;
	private TextView mMobileNumberTextView;
	private LinearLayout mMobileNumberLinearLayout;
	private TextView mPrinofenNumberTextView;
	private TextView mRegionTextView;
	private TextView textview_online_status;
	private ImageView mPortraitImageView;
	private ImageView imageview_vip_status;
	
	private AlertDialogF mSelectGroupDialog;
	private PopupWindow popupWindow;
	private View contact_info_line;
	
	private ImageView mCallImageView;
	
	
	/**
	 * Group picker state for move_to_group: names, ids and checked flags share one index per group
	 * row, are built together when mGroupDate is null, and are reset to null by either dialog
	 * button.
	 */
	private String[] mGroupDate;
	private String[] mGroupIds;
	/**
	 * Group ids the contact already belongs to, read from the relation table; group 0 is removed
	 * before the checkboxes are marked.
	 */
	private List<Integer> mExistGroupIds;
	boolean[] mIsSelect = null;
	
	private String peerName;
	private String peerNum;
	
	private View send_message_text_button;
	private View send_message_add_contact;
	private View send_message_audio_video_button;
	private String mLevel;
	private int mVerson;
	
	/**
	 * Values passed in the launch intent; a non-null one keeps the server and database paths from
	 * replacing the matching view.
	 */
	String nickName;
	String sid;
	String phone;
	private String user_type;
	/**
	 * Stays "-1" when the launch intent carries no contact type; only then may nickname, number
	 * and id views be overwritten by later data.
	 */
	private String mcontactsource= "-1";
	private LinearLayout activity_contact_info_phone_layout;
	private LinearLayout activity_contact_info_personal_dyamic_layout;
	private LinearLayout image_body_layout;
	/**
	 * Layout params for the number edit dialog, created on first use and reused afterwards.
	 */
	private LinearLayout.LayoutParams mParams;
	private AsyncImageLoader mAsyncImageLoader = null;

	private final String fTag = "ContactInfoActivity";
	/**
	 * Entries of the call list, kept in a field so the item click handler can read them.
	 */
	private String[] itemNameList = null;
	private final String mPortraitUrl = null;
	private final boolean bIsAutoLogin = false;
	private final boolean bIsRememberPassword = false;
	private final String countryCode = "+86";
	private final String loginName = "13800000000";
	private final String password = "PASSWORD_PLACEHOLDER";
	/**
	 * Carrier of the signed-in user, read from the user table in initUI; mCarrier holds the viewed
	 * contact's.
	 */
	private String carrier = null;
	
	/**
	 * Converts dp to pixels with the screen density, adding 0.5 before truncation to round: 5 dp
	 * at density 1.5 gives 5 * 1.5 + 0.5 = 8.0, so 8 px.
	 */
	public int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_info);

		this.setTitle(R.string.contact_info_title);
		// initUI runs before downloadPhoto reads the contact row, so its bottom-bar test still
		// sees mContactStatus as -1; onResume's initData then sets the final bar.
		initUI();
		downloadPhoto();
		// Own display name, later sent as the description of an add-friend request.
		myName = initName();
		getContactSatatus();
		// onReceive checks the same action string again, and onDestroy unregisters this receiver.
		IntentFilter filter = new IntentFilter(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS");
		registerReceiver(contactOnlineChangeBroadReceiver, filter);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// The observer's posted runnable checks isClosed, so a cursor closed here is never
		// requeried.
		if (mCursor != null && !mCursor.isClosed()) {

			mCursor.close();
		}
		mCursor = null;
		unregisterReceiver(contactOnlineChangeBroadReceiver);

	}

	private void initUI() {

		// Group moves and deletes show this dialog; tapping add friend replaces it with a new
		// instance.
		this.mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
		
		activity_contact_info_phone_layout = (LinearLayout)this.findViewById(R.id.activity_contact_info_phone_layout);
		activity_contact_info_source_layout = (LinearLayout)this.findViewById(R.id.activity_contact_info_source_layout);
		activity_contact_info_personal_dyamic_layout = (LinearLayout)this.findViewById(R.id.activity_contact_info_personal_dyamic_layout);
		image_body_layout = (LinearLayout)this.findViewById(R.id.image_body_layout);
		textview_contact_info_address_list_name = (TextView)this.findViewById(R.id.textview_contact_info_address_list_name);
		contact_info_line = this.findViewById(R.id.contact_info_line);
		imageview_vip_status = (ImageView)this.findViewById(R.id.imageview_vip_status);
		activity_contact_info_region_layout = (LinearLayout)this.findViewById(R.id.activity_contact_info_region_layout);
		activity_contact_info_region_title = (TextView)this.findViewById(R.id.activity_contact_info_region_title);
		activity_contact_info_source_title = (TextView)this.findViewById(R.id.activity_contact_info_source_title);
		textview_source = (TextView)this.findViewById(R.id.textview_source_content);
		activity_contact_info_bottom_1 = this.findViewById(R.id.activity_contact_info_bottom_1);
		activity_contact_info_bottom_2 = this.findViewById(R.id.activity_contact_info_bottom_2);
		mPortraitImageView = (ImageView) this.findViewById(R.id.imageview_portrait);
		mNickNameTextView = (TextView) this.findViewById(R.id.textview_nickname);
		textview_localname = (TextView) this.findViewById(R.id.textview_localname);
		textview_sex = (TextView) this.findViewById(R.id.textview_sex);
		textview_online_status = (TextView) this.findViewById(R.id.textview_online_status);
		mImpresaTextView = (TextView) this.findViewById(R.id.textview_impresa);
		mMobileNumberTextView = (TextView) this
				.findViewById(R.id.textview_contact_info_mobilenumber);
		mMobileNumberLinearLayout = (LinearLayout) this
				.findViewById(R.id.ll_contact_info_mobilenumber);
		mPrinofenNumberTextView = (TextView) this.findViewById(R.id.textview_contact_info_fetionid);
		mRegionTextView = (TextView) this.findViewById(R.id.textview_con_info_province);

		mRequsetMobile = findViewById(R.id.textview_contact_info_requst_number);
		mRequsetMobile.setOnClickListener(this);

		// 打电话
		this.mCallImageView = (ImageView) this
				.findViewById(R.id.imageview_phone_number);
		this.mCallImageView.setOnClickListener(this);

		// 接收参数
		mUserId = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		user_type = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE");
		nickName = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
		phone = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_RECOMMEND_FRIENDS_MOBILE_NUM ");
		sid = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_RECOMMEND_FRIENDS_SID");
		// A non-null contact type means profile data came in the extras. The type picks the source
		// label from R.array.contact_source_str: "space" and "boss" use entry 0 and hide the phone
		// row, "addressbook" uses entry 1, shows the phone row and makes the source row open
		// SystemContactActivity, and any other type uses entry 2.
		if(user_type != null){
			String strings[] = getResources().getStringArray(R.array.contact_source_str);
			if(user_type.equals("space")){
				mcontactsource = strings[0];
				activity_contact_info_phone_layout.setVisibility(View.GONE);
			}else if(user_type.equals("addressbook")){
				mcontactsource = strings[1];
				activity_contact_info_phone_layout.setVisibility(View.VISIBLE);
				activity_contact_info_source_layout.setOnClickListener(this);
				activity_contact_info_source_layout.setClickable(true);
			}
			else if(user_type.equals("boss")){
				mcontactsource = strings[0];
				activity_contact_info_phone_layout.setVisibility(View.GONE);
			}
			else{
				mcontactsource = strings[2];
				activity_contact_info_phone_layout.setVisibility(View.GONE);
			}
			activity_contact_info_source_layout.setVisibility(View.VISIBLE);
			activity_contact_info_source_title.setPadding(dip2px(this, 5), 0, 0, 0);
			if(phone != null){
				mMobileNumberTextView.setText(phone);
			}
			if(sid != null){
				mPrinofenNumberTextView.setText(sid);
				// With an id in the extras the portrait is fetched by that id right away instead
				// of waiting for a contact row.
				downloadStrangerPhoto(sid);
			}
			if(nickName != null){
				mNickNameTextView.setText(nickName);
			}
			textview_source.setText(mcontactsource);
		}
		// The separator line, the middle-item background and the wider region-title padding apply
		// only when the source row is showing.
		if(activity_contact_info_source_layout.getVisibility() == View.GONE){
			contact_info_line.setVisibility(View.GONE);
		}
		else{
			contact_info_line.setVisibility(View.VISIBLE);
			activity_contact_info_region_layout.setBackgroundResource(R.drawable.comm_item_middle_selector);
			activity_contact_info_region_title.setPadding(dip2px(this, 10), 0, 0, 0);
		}
		mSelectedGroupId = getIntent().getStringExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONTACT_INFO_TARGET_GROUP_ID");
		// 根据状态 判断显示底部几个按钮
		if(mContactStatus == 2 || mContactStatus == 3 || mContactStatus == 0 ){
			// 陌生人
			this.activity_contact_info_bottom_2.setVisibility(View.VISIBLE);
			this.activity_contact_info_bottom_1.setVisibility(View.GONE);
		}else{
			this.activity_contact_info_bottom_1.setVisibility(View.VISIBLE);
			this.activity_contact_info_bottom_2.setVisibility(View.GONE);
			// Starts the background fetch of recent images for the personal-updates row.
			initPersonlDymic();
		}
		
		// 发消息
		this.send_message_text_button = this
				.findViewById(R.id.send_message_text_button);
		send_message_audio_video_button = this
				.findViewById(R.id.send_message_audio_video_button);
		send_message_text_button.setOnClickListener(this);
		send_message_audio_video_button.setOnClickListener(this);
		// 加好友
		this.send_message_add_contact = this
				.findViewById(R.id.send_message_add_contact);
		this.send_message_add_contact.setOnClickListener(this);
		// 添加好友按钮默认不可以点击
		setAddContactClickble(false);
		// 拨打号码
		this.mMobileNumberLinearLayout.setOnClickListener(this);
		imageview_vip_status.setOnClickListener(this);
		// Requests sex and region at version 0; the add-friend button stays disabled until
		// setContactInfo or getContactInfo enables it.
		getContactInfoForContact(mUserId, 0);
		// Reads the signed-in user's carrier by user id and mobile_no from the first row of the
		// unfiltered user table; the finally block closes both cursors even if reading throws.
		Cursor carrier_cursor1 = getContentResolver().query(
				ContentUris.withAppendedId(ProviderUris.userUri,
						Long.valueOf(PrinofenStore.getUserId())),
				new String[] { "carrier" }, null, null, null);
		Cursor mobeil_cursor1 = getContentResolver().query(ProviderUris.userUri,
				new String[] { "mobile_no" }, null, null, null);
		try {
			if (carrier_cursor1 != null && carrier_cursor1.moveToFirst()) {
				carrier = carrier_cursor1.getString(0);
			}
			if (mobeil_cursor1 != null && mobeil_cursor1.moveToFirst()) {
				minePhoneNumber = mobeil_cursor1.getString(0);
			}
		} finally {
			if (carrier_cursor1 != null) {
				carrier_cursor1.close();
			}
			if (mobeil_cursor1 != null ) {
				mobeil_cursor1.close();
			}
		}
	}
	
	void initData() {
		// The more menu exists for friends (status 1) and for strangers one chats with (status 3),
		// whose delete entry removes the chat. It is rebuilt on every resume.
		if (mContactStatus == 1 || mContactStatus == 3) {
			createPoupWindow();
		}
		
		// Unlike the test in initUI, -1 counts as a stranger here, so a user with no local contact
		// row gets the stranger bar and no personal-updates row.
		if(mContactStatus == 2 || mContactStatus == 3 || mContactStatus == 0 ||  mContactStatus == -1){
			// 陌生人
			this.activity_contact_info_bottom_2.setVisibility(View.VISIBLE);
			this.activity_contact_info_bottom_1.setVisibility(View.GONE);
			activity_contact_info_personal_dyamic_layout.setVisibility(View.GONE);
		}else{
			this.activity_contact_info_bottom_1.setVisibility(View.VISIBLE);
			this.activity_contact_info_bottom_2.setVisibility(View.GONE);
			activity_contact_info_personal_dyamic_layout.setVisibility(View.VISIBLE);
			activity_contact_info_personal_dyamic_layout.setOnClickListener(this);
		}

		// Requeries the contact row and re-registers its observer on every resume; see
		// initContactInfo.
		initContactInfo();
	}
         /**
          * Carries one image URL and the view made for it from the worker thread to the UI handler
          * in initPersonlDymic.
          */
         final class PortraitItem{
        	 String imageUrl;
        	 ImageView imageView;
         }
		/**
		 * Fetches recent image URLs for this user on a worker thread and hands up to three to a
		 * handler that adds a 50 by 50 dp thumbnail to image_body_layout and starts its download.
		 */
		private void initPersonlDymic() {
			// Built without a looper argument, so it binds to the calling thread, the UI thread
			// when reached from initUI; the layout changes happen there.
			final Handler handler = new Handler(){
				@Override
				public final void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					PortraitItem item = (PortraitItem) msg.obj;
					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// At density 2.0 the 5 dp margin becomes 5 * 2 + 0.5 = 10.5, truncated to 10
					// px, and each 50 dp side becomes 100 px.
					mLayoutParams.leftMargin = ContactInfoActivity.this.dip2px(ContactInfoActivity.this,5);
					mLayoutParams.height = ContactInfoActivity.this.dip2px(ContactInfoActivity.this,50);
					mLayoutParams.width = ContactInfoActivity.this.dip2px(ContactInfoActivity.this,50);
					ImageView imageview = item.imageView;
					imageview.setImageResource(R.drawable.personal_default);
					imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageview.setLayoutParams(mLayoutParams);
					image_body_layout.addView(imageview);
					loadImagePersol(item.imageUrl, imageview);
				}
			};
			final PrinofenBesideChannel channel = PrinofenBesideChannel.getChannelInstance();
			new Thread(new Runnable(){
				 @Override
				 public final void run() {
					 // mUserId must hold a decimal integer, or parseInt throws on this worker
					 // thread before any message is sent.
					 final List<String> list = channel.getRecentNewsImg(Integer.parseInt(mUserId));
						if(list != null && list.size() >0){
							// The bound i <= 2 allows indices 0, 1 and 2, so a list of five URLs
							// yields three messages and a list of two yields two.
							for(int i = 0 ;i < list.size() && i <= 2;i++ ){
								ImageView imageview = new ImageView(ContactInfoActivity.this);
								android.os.Message msg = android.os.Message.obtain(); 
								PortraitItem item = new PortraitItem();
								item.imageView = imageview;
								item.imageUrl = list.get(i);
								msg.obj = item;
								handler.sendMessage(msg);
						}
					}
						
				}   
			}).start();
		}
		
		 
		 /**
		  * Each call replaces mAsyncImageLoader with a new loader; a null bitmap puts the default
		  * placeholder back.
		  */
		 private void loadImagePersol(final String url , ImageView img){
			  mAsyncImageLoader = new AsyncImageLoader();
			  mAsyncImageLoader.loadUrl(url, img, 	
					  new AsyncImageLoader.Builder().setImageListener(
			    	  
							  new AsyncImageLoader.ImageListener() {
				  @Override
				  public void onImageLoaded(ImageView imageView,
				    	Bitmap bitmap) {
					  if(bitmap != null){
						  imageView.setImageBitmap(bitmap);
					  }else{
						  imageView.setImageResource(R.drawable.personal_default);
					  }
				  }
			  })
			  .setLoadListener(new AsyncImageLoader.LoadListener() {
				  
				       @Override
				       public void onLoaded(String key, Bitmap bitmap) {}
			      }));
			 }
		
	private void renderTitleBar() {
		createPoupWindow();
	}

	/**
	 * Builds the more menu as a full-screen focusable popup from dialog_popmenu_contactinfo_new
	 * and wires its entries and title-bar button in setPopViewEvent. Each call makes a new popup
	 * and a new button.
	 */
	private void createPoupWindow() {

		ViewGroup contentView = (ViewGroup) ((LayoutInflater) this.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.dialog_popmenu_contactinfo_new, null, true);

		this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);

		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

		setPopViewEvent(contentView);
	}

	/**
	 * The delete, rename and move entries all route to this activity's onClick, and tapping the
	 * popup's own background layout dismisses it. The more button is created here, installed in
	 * the title bar, and drops the popup below itself offset by popmenu_margin_top.
	 */
	private void setPopViewEvent(ViewGroup contentView) {

		this.mDeleteContactLayout = contentView.findViewById(R.id.delete_contact);
		mDeleteContactLayout.setOnClickListener(this);

		this.mShowNameLayout = contentView.findViewById(R.id.show_name);
		this.mShowNameLayout.setOnClickListener(this);

		this.mMoveToGroupLayout = contentView.findViewById(R.id.move_to_group);
		this.mMoveToGroupLayout.setOnClickListener(this);


		mButtonMore = new ImageButton(this);
		this.mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
		this.mButtonMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ActionStatistics.record(417010010);

				popupWindow.showAsDropDown(mButtonMore, 0, (int)getResources().getDimension(R.dimen.popmenu_margin_top));
				popupWindow.update();
			}
		});
		
		RelativeLayout contactInfoLay = (RelativeLayout) contentView
				.findViewById(R.id.popwindow_layout);

		contactInfoLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PopupWindowUtils.dismiss(popupWindow);
			}
		});
		
		this.requestWindowTitle(true, mButtonMore);
	}

	/**
	 * Back closes an open more menu and is consumed; a repeated key event, or back with no menu
	 * showing, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& this.popupWindow != null && this.popupWindow.isShowing()) {

			PopupWindowUtils.dismiss(this.popupWindow);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks the logic layer for online state: on retCode 200 the label shows entry 1 of
	 * contact_online_status_str when online and entry 2 when not, and any other code hides it.
	 * Presence pushes handled by contactOnlineChangeBroadReceiver later overwrite the label from
	 * contact_online_status_str_new.
	 */
	private void getContactSatatus() {

		Intent intent = new Intent(
				"cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS");

		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID", mUserId);

		this.sendAction(intent, new ActionCallback() {

			@Override
			public void onActionResult(Intent resultIntent) {
				String[] mArray = ContactInfoActivity.this.getResources()
						.getStringArray(R.array.contact_online_status_str);
				int statue = resultIntent
						.getIntExtra("retCode", 0);
				if (statue == 200) {
					boolean onLine = resultIntent
							.getBooleanExtra(
									"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS",
									false);
					textview_online_status.setVisibility(View.VISIBLE);
					if (onLine) {

						textview_online_status.setText(mArray[1]);

					} else {

						textview_online_status.setText(mArray[2]);
					}

				} else {
					textview_online_status.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void onResume() {

		super.onResume();

		initData();
	}

	/**
	 * Portrait fetch by id: the server uri comes from NetworkUtils.getUriFromSid, and the small
	 * download passes false so need_download_photo is left alone.
	 */
	private void downloadStrangerPhoto(String sid) {
		if (!TextUtils.isEmpty(sid)) {
			String sidUrl = NetworkUtils.getUriFromSid(sid);
			loadBigBitmap(sidUrl);
			loadSmallBitmap(sidUrl, false);
		}
	}

	/**
	 * Reads status, the need_download_photo flag and the uri from the local contact row, shows the
	 * 96 px portrait, and downloads the small one when the flag is 1 or no small file exists under
	 * portraitDir. With no row the url stays null, so only an already cached file can be shown.
	 */
	private void downloadPhoto() {
		String url = null;
		boolean needDownload = false;
		Cursor cr = null;
		try {
			cr = this.getContentResolver().query(ProviderUris.contactUri, null,
					"user_id = ? ", new String[] { mUserId }, null);
			if (cr != null && cr.moveToFirst()) {
				// First assignment of mContactStatus from the database, made after initUI has
				// already tested it.
				mContactStatus = cr.getInt(cr.getColumnIndex("contact_status"));
				int isNeedDownload = cr.getInt(cr.getColumnIndex("need_download_photo"));
				needDownload = (isNeedDownload == 1 ? true : false);
				url = cr.getString(cr.getColumnIndex("uri"));
			}
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		loadBigBitmap(url);
		File file = new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir), mUserId
				+ PrinofenStore.pngSuffix);
		if (needDownload || !file.exists()) {
			loadSmallBitmap(url, true);
		}
	}

	/**
	 * Shows the cached 96 px file at once if it exists, then, when online with a non-empty uri and
	 * credential, requests size 96 from the configured portrait server into the same view and
	 * writes any non-null result over the cache file.
	 */
	public void loadBigBitmap(String url) {
		final AsyncImageLoader workerTask = new AsyncImageLoader();
		final File sourceFile = new File(PrinofenStore.getPublicDir(PrinofenStore.portrait96Dir), mUserId
				+ PrinofenStore.pngSuffix);
		if (sourceFile.exists()) {
			Bitmap bitmap = workerTask.loadFile(sourceFile);
			if (bitmap != null) {
				mPortraitImageView.setImageBitmap(bitmap);
			}
		}
		if (AccountSession.isOnline()) {
			if (!TextUtils.isEmpty(url)
					&& !TextUtils.isEmpty(AccountSession.getCredential())) {
				String editPortraitURL = ServerConfig.getValue(this, AccountSession.getLoginName(),
						"portrait-url", null);
				// The portrait-url setting is the base; %1$s takes the uri, %2$s the size 96 and
				// %3$s the URL-encoded credential.
				String urlBig = String.format(editPortraitURL+ "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s", url, 96, URLEncoder.encode(AccountSession.getCredential()));
				workerTask.loadUrl(urlBig, mPortraitImageView,	new AsyncImageLoader.Builder().setImageListener(new AsyncImageLoader.ImageListener() {
					@Override
					public void onImageLoaded(ImageView imageView,Bitmap bitmap) {
						mPortraitImageView.setImageBitmap(bitmap);
					}
				}).setLoadListener(new AsyncImageLoader.LoadListener() {
							@Override
							public void onLoaded(String key, Bitmap bitmap) {
								if (bitmap != null) {
									// 大头像下载成功后保存到本地
									BitmapUtil.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, sourceFile);
								}
							}
						}));
			}
		}
	}

	
	
	
	/**
	 * Downloads the 64 px portrait into portraitDir; its view listener does nothing, so
	 * mPortraitImageView keeps the large image. On success the bitmap is also put into
	 * PrinofenImageLoader under the uri, and observers of the recent-conversation and message-view
	 * uris are notified.
	 */
	public void loadSmallBitmap(final String url, final boolean isNeedUpdate) {
		final File sourceFile = new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir), mUserId
				+ PrinofenStore.pngSuffix);
		final AsyncImageLoader workerTaskSmall = new AsyncImageLoader();
		if (AccountSession.isOnline()) {
			if (!TextUtils.isEmpty(url)
					&& !TextUtils.isEmpty(AccountSession.getCredential())) {
				String editPortraitURL = ServerConfig.getValue(this, AccountSession.getLoginName(),
						"portrait-url", null);
				String urlSmall = String.format(editPortraitURL
						+ "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s",
						url, 64, URLEncoder.encode(AccountSession
								.getCredential()));
				workerTaskSmall.loadUrl(urlSmall, mPortraitImageView,
						new AsyncImageLoader.Builder().setImageListener(new AsyncImageLoader.ImageListener() {

							@Override
							public void onImageLoaded(ImageView imageView,
									Bitmap bitmap) {

							}
						}).setLoadListener(new AsyncImageLoader.LoadListener() {

							@Override
							public void onLoaded(String key, Bitmap bitmap) {
								if (bitmap != null) {
									// 小头像下载成功后保存到本地
									boolean isSaved = BitmapUtil
											.saveBitmap(bitmap,
													Bitmap.CompressFormat.PNG,
													sourceFile);
									// need_download_photo is cleared only when the file was
									// written and the caller asked for it; the row is addressed by
									// mId, which setContactInfo assigns.
									if (isSaved && isNeedUpdate) {

										ContentValues values = new ContentValues();
										values.put("need_download_photo",
												0);

										ContactInfoActivity.this
												.getContentResolver()
												.update(Uri
														.withAppendedPath(
																ProviderUris.contactUri,
																String.valueOf(mId)),
														values, null, null);
									}
									// 通知头像已经更新

									PrinofenImageLoader
											.getInstance(ContactInfoActivity.this
													.getApplication())
											.put(url,
													bitmap);
									ContentResolver resolver = ContactInfoActivity.this
											.getContentResolver();
									resolver.notifyChange(
											ProviderUris.recentConversationUri,
											null);
									resolver.notifyChange(
											ProviderUris.messageViewUri, null);
								}
							}
						}));
			}
		}
	}

	/**
	 * For strings longer than 10 characters, drops the first four characters and cuts at the first
	 * '@': "sip:123456789@x" gives "123456789". Shorter strings come back unchanged.
	 */
	private String cutOutSidFromUri(String uri) {
		if (uri.length() > 10) {

			return uri.substring(4, uri.indexOf('@'));
		}
		return uri;
	}

	/**
	 * Reopens the contact row, attaches an observer that keeps the views current, and fills the
	 * views from the row or, if there is none, from the server.
	 */
	private void initContactInfo() {
		if (this.mCursor != null && !this.mCursor.isClosed()) {
			this.mCursor.close();
		}
		this.mCursor = this.getContentResolver().query(ProviderUris.contactUri,
				null, "user_id = ? ", new String[] { mUserId }, null);
		mHandler = new Handler();
		if (this.mCursor != null) {

			// The observer posts to mHandler, where the cursor is requeried and
			// setContactInfoInTime redraws the views.
			this.mCursor.registerContentObserver(new ContentObserver(mHandler) {
				@Override
				public void onChange(boolean selfChange) {

					super.onChange(selfChange);

					mHandler.post(new Runnable() {

						@Override
						public void run() {

							// A later resume or onDestroy may have closed this cursor before the
							// posted runnable runs.
							if (mCursor != null && !mCursor.isClosed()) {

								mCursor.requery();
								setContactInfoInTime(mCursor);
							}

						}
					});
				}
			});
		}

		// With a local row the views are filled from it; otherwise the full profile is requested
		// from the server at version 0.
		if (this.mCursor != null && this.mCursor.moveToFirst()) {

			this.setContactInfo(this.mCursor);
		} else {

			getContactInfo(mUserId, 0);
		}
	}

	/**
	 * Refresh path after a provider change: rereads carrier, names, number and status and applies
	 * the same display rules as setContactInfo, but leaves mUserId, mSid, mUri, mId and mIsblocked
	 * alone, skips the address-book name lookup and does not touch the add button.
	 */
	private void setContactInfoInTime(Cursor cursor) {

		if (cursor != null && cursor.moveToFirst()) {
			this.mCarrier = cursor.getString(cursor
					.getColumnIndex("carrier"));
			mLocalName = cursor.getString(cursor
					.getColumnIndex("local_name"));
			mNickName = cursor.getString(cursor
					.getColumnIndex("nick_name"));
			mMobileNumber = cursor.getString(cursor
					.getColumnIndex("mobile_no"));

			mContactStatus = cursor.getInt(cursor
					.getColumnIndex("contact_status"));


			int isVip = cursor.getInt(cursor
					.getColumnIndexOrThrow("is_vip"));
			// The VIP badge is shown when is_vip is 1; neither fill path hides it again.
			if (isVip == 1) {
				this.imageview_vip_status.setVisibility(View.VISIBLE);
			}

			if(mcontactsource.equalsIgnoreCase("-1") && nickName == null){
				if (!TextUtils.isEmpty(mNickName)) {
					mNickName = TextAndTimeUtils.unescapeXml(mNickName);
					mNickNameTextView.setText(mNickName);
				} else {
					mNickNameTextView.setText(this.getResources().getString(
							R.string.prinofen_user));
				}
			}
			

			if (!TextUtils.isEmpty(mLocalName)) {
				mLocalName = TextAndTimeUtils.unescapeXml(mLocalName);
				textview_localname.setText(getString(R.string.activity_contact_info_beizhu)
						+ mLocalName);
				textview_localname.setVisibility(View.VISIBLE);
			} else {
				textview_localname.setVisibility(View.GONE);
			}

			// Only a friend (status 1) whose number matches ^[1][3-8]\d{9}$ gets the number shown
			// in blue and the call icon: "13912345678" passes, "12912345678" fails on its second
			// digit, and "139123" fails on length.
			if (mContactStatus == 1) {
				if (!TextUtils.isEmpty(mMobileNumber)
						&& StringCharUtil.regexFind(
								"^[1][3-8]\\d{9}$", mMobileNumber)) {
					if(mcontactsource.equalsIgnoreCase("-1") && phone == null){
						mMobileNumberTextView.setText(mMobileNumber);
						mMobileNumberTextView.setTextColor(Color
								.parseColor("#63A1DE"));
						mMobileNumberLinearLayout.setClickable(true);
					}
					mCallImageView.setVisibility(View.VISIBLE);
					this.mRequsetMobile.setVisibility(View.GONE);
				} else {
					if(mcontactsource.equalsIgnoreCase("-1") && phone == null){
						mMobileNumberTextView.setText(R.string.contact_info_not_public);
						mMobileNumberTextView.setTextColor(getResources().getColor(
								R.color.gray_7d7d7d));
						mMobileNumberLinearLayout.setClickable(false);
					}
					mCallImageView.setVisibility(View.GONE);
					this.mRequsetMobile.setVisibility(View.GONE);
					// A friend without a usable number gets the request-number link unless the
					// carrier is empty, NIL or ROBOT, compared ignoring case.
					if (this.mContactStatus == 1
							&& !StringUtils.isEmpty(mCarrier)) {
						if (!"NIL".equalsIgnoreCase(mCarrier) && !"ROBOT".equalsIgnoreCase(mCarrier)) {
							this.mRequsetMobile.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				// Non-friends get the not-public text unless the extras supplied a number, and
				// never the call icon.
				if(mcontactsource.equalsIgnoreCase("-1") && phone == null){
					mMobileNumberTextView.setText(R.string.contact_info_not_public);
					mMobileNumberTextView.setTextColor(getResources().getColor(
							R.color.gray_7d7d7d));
					mMobileNumberLinearLayout.setClickable(false);
				}
				mCallImageView.setVisibility(View.GONE);
				this.mRequsetMobile.setVisibility(View.GONE);
				if (this.mContactStatus == 1
						&& !StringUtils.isEmpty(mCarrier)) {
					if (!"NIL".equalsIgnoreCase(mCarrier) && !"ROBOT".equalsIgnoreCase(mCarrier)) {
						this.mRequsetMobile.setVisibility(View.VISIBLE);
					}
				}
			}

			// showLocation writes only while the region view is empty, so this refresh leaves a
			// region already shown unchanged.
			String strRegin = cursor.getString(cursor
					.getColumnIndex("region"));
			showLocation(strRegin);
			String impresa = cursor.getString(cursor
					.getColumnIndex("impresa"));
			impresa = TextAndTimeUtils.unescapeXml(impresa);
			mImpresaTextView.setText(impresa);
		}
	}

	/**
	 * Fills fields and views from the first contact row: ids, names, carrier, number, impresa,
	 * region and VIP badge, then the number and request-link rules, then the id view, and last
	 * enables the add button.
	 */
	private void setContactInfo(Cursor cursor) {

		mContactStatus = cursor.getInt(cursor
				.getColumnIndex("contact_status"));

		mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
		mSid = cursor.getString(cursor.getColumnIndex("sid"));
		mLocalName = cursor.getString(cursor.getColumnIndex("local_name"));
		mNickName = cursor.getString(cursor.getColumnIndex("nick_name"));
		mCarrier = cursor.getString(cursor.getColumnIndex("carrier"));
		mMobileNumber = cursor.getString(cursor
				.getColumnIndex("mobile_no"));

		String impresa = cursor.getString(cursor.getColumnIndex("impresa"));
		impresa = TextAndTimeUtils.unescapeXml(impresa);
		mImpresaTextView.setText(impresa);
		mUri = cursor.getString(cursor.getColumnIndex("uri"));
		mId = cursor.getInt(cursor.getColumnIndex("_id"));
		mIsblocked = cursor.getInt(cursor.getColumnIndex("is_blocked"));

		String strRegin = cursor.getString(cursor.getColumnIndex("region"));

		int isVip = cursor.getInt(cursor.getColumnIndexOrThrow("is_vip"));

		showLocation(strRegin);

		if (isVip == 1) {

			this.imageview_vip_status.setVisibility(View.VISIBLE);
		}
		if(mcontactsource.equalsIgnoreCase("-1") && nickName == null){
			if (!TextUtils.isEmpty(mNickName)) {
				mNickName = TextAndTimeUtils.unescapeXml(mNickName);
				mNickNameTextView.setText(mNickName);
			} else {
				mNickNameTextView.setText(this.getResources().getString(
						R.string.prinofen_user));
			}
		}


		if (!TextUtils.isEmpty(mLocalName)) {
			mLocalName = TextAndTimeUtils.unescapeXml(mLocalName);
			textview_localname.setText(getString(R.string.activity_contact_info_beizhu)
					+ mLocalName);
			textview_localname.setVisibility(View.VISIBLE);
		} else {
			textview_localname.setVisibility(View.GONE);
		}

		// Same mobile pattern as the refresh path: status 1 plus an 11-digit number starting with
		// 1 and a second digit from 3 to 8.
		if (mContactStatus == 1 && !TextUtils.isEmpty(mMobileNumber)
				&& StringCharUtil.regexFind("^[1][3-8]\\d{9}$",
						mMobileNumber)) {
			if(mcontactsource.equalsIgnoreCase("-1") && phone == null){
				mMobileNumberTextView.setText(mMobileNumber);
				// A name matching the number in the device address book is shown beside it; with
				// no match that label is hidden.
				String name = NetworkUtils.getContactNameByNumber(this,mMobileNumber);
				if(!TextUtils.isEmpty(name)){
					textview_contact_info_address_list_name.setText(name);
					textview_contact_info_address_list_name.setVisibility(View.VISIBLE);
				}
				else{
					textview_contact_info_address_list_name.setVisibility(View.GONE);
				}
			}
			mCallImageView.setVisibility(View.VISIBLE);
			this.mRequsetMobile.setVisibility(View.GONE);
		} else {
			if(mcontactsource.equalsIgnoreCase("-1") && phone == null){
				mMobileNumberTextView.setText(R.string.contact_info_not_public);
				mMobileNumberTextView.setTextColor(getResources().getColor(
						R.color.gray_7d7d7d));
				mMobileNumberLinearLayout.setClickable(false);
			}
			
			this.mRequsetMobile.setVisibility(View.GONE);
			if (this.mContactStatus == 1
					&& !StringUtils.isEmpty(mCarrier)) {
				if (!"NIL".equalsIgnoreCase(mCarrier) && !"ROBOT".equalsIgnoreCase(mCarrier)) {
					this.mRequsetMobile.setVisibility(View.VISIBLE);
				}
			}
		}

		// The id view is filled only for a non-empty id other than "0", and only when the extras
		// supplied none.
		if (!TextUtils.isEmpty(mSid) && !mSid.equals("0")) {
			if(mcontactsource.equalsIgnoreCase("-1") && sid == null){
				mPrinofenNumberTextView.setText(mSid);
			}
			
		}
		// The add request sends mSid and mNickName, so the button becomes usable only after a row
		// or server reply has supplied them.
		setAddContactClickble(true);
	}

	/**
	 * Sets clickability and background together, so a disabled button also looks disabled.
	 */
	private void setAddContactClickble(boolean isClickble) {

		if (isClickble) {

			this.send_message_add_contact.setClickable(true);

			this.send_message_add_contact.setBackgroundResource(R.drawable.comm_btn_blue_selector);
		} else {

			this.send_message_add_contact.setClickable(false);

			this.send_message_add_contact.setBackgroundResource(R.drawable.btn_disable);
		}
	}

	/**
	 * Null or empty gender hides the sex view; "1" and "2" put the boy or girl icon left of its
	 * text, and any other number leaves the view as it is.
	 */
	private void setSex(String gender) {
		if (gender != null && !gender.equals("")) {
			switch (Integer.parseInt(gender)) {

			case 1:
				Drawable boyDrawe = getResources().getDrawable(R.drawable.icon_boy);
				this.textview_sex.setCompoundDrawablesWithIntrinsicBounds(boyDrawe, null,
						null, null);
				break;

			case 2:
				Drawable girldDrawe = getResources().getDrawable(R.drawable.icon_girl);
				this.textview_sex.setCompoundDrawablesWithIntrinsicBounds(girldDrawe,
						null, null, null);
				break;

			default:
				break;
			}
		} else {
			textview_sex.setVisibility(View.GONE);
		}
	}

	/**
	 * Lighter profile request made from initUI that applies only gender and region from the reply.
	 * It is skipped for an empty id, and any other id must parse as an int.
	 */
	private void getContactInfoForContact(String userId, int version) {
		if (!TextUtils.isEmpty(userId)) {
			Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_USERID",
					Integer.parseInt(userId));
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_VERSON", version);
			this.sendAction(intent, new ActionCallback() {

				@Override
				public void onActionResult(Intent resultIntent) {

					String gender = resultIntent
							.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER");
					setSex(gender);
					String cityCode = resultIntent
							.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME");
					showLocation(cityCode);
				}
			});
		}
	}

	/**
	 * Full profile request used when no local row exists. The reply sets mSid and mCarrier and may
	 * fill id, nickname, sex, region, number and impresa, each subject to the extras rule, and the
	 * add button is enabled whatever came back.
	 */
	private void getContactInfo(String userId, final int version) {

		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_USERID",
				Integer.parseInt(userId));
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_VERSON", version);
		this.sendAction(intent, new ActionCallback() {

			@Override
			public void onActionResult(Intent resultIntent) {
				mSid = resultIntent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
				// The id view shows the returned sid after cutOutSidFromUri, and for a user with
				// no local row the portrait is fetched with that value too.
				if (!TextUtils.isEmpty(mSid) && !mSid.equals("0") && mcontactsource.equalsIgnoreCase("-1") && sid == null) {
					mPrinofenNumberTextView.setText(cutOutSidFromUri(mSid));
					if (mContactStatus == -1) {
						downloadStrangerPhoto(cutOutSidFromUri(mSid));
					}
				}
				String[] mGenderArray = ContactInfoActivity.this.getResources().getStringArray(R.array.str_gender);
				String gender = resultIntent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER");
				String nickName = resultIntent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
				if (mcontactsource.equalsIgnoreCase("-1") && ContactInfoActivity.this.nickName == null && !TextUtils.isEmpty(nickName)) {
					nickName = TextAndTimeUtils.unescapeXml(nickName);
					mNickNameTextView.setText(nickName);
				}
				// An empty gender shows entry 0 of str_gender as text, "1" and "2" set an icon,
				// and null leaves the view untouched.
				if (gender != null) {
					if (gender.equals("")) {
						textview_sex.setText(mGenderArray[0]);
					} else {
						switch (Integer.parseInt(gender)) {
						case 1:
							Drawable boyDrawe = ContactInfoActivity.this.getResources().getDrawable(R.drawable.icon_boy);
							textview_sex.setCompoundDrawablesWithIntrinsicBounds(boyDrawe, null,null, null);
							break;

						case 2:
							Drawable girldDrawe = ContactInfoActivity.this.getResources().getDrawable(R.drawable.icon_girl);
							textview_sex.setCompoundDrawablesWithIntrinsicBounds(girldDrawe,null, null, null);
							break;

						default:
							break;
						}
					}
				}
				String strRegin = resultIntent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME");
				showLocation(strRegin);
				String mobileNum = resultIntent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE");
				mCarrier = resultIntent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER");
				// For a user with no local row any returned number is shown and a non-empty one
				// reveals the call icon; for a friend the number must first match the mobile
				// pattern. Other statuses leave the number views as they are.
				if (mContactStatus == -1) {
					if(mcontactsource.equalsIgnoreCase("-1") && ContactInfoActivity.this.phone == null){
						mMobileNumberTextView.setText(mobileNum);
						if (!TextUtils.isEmpty(mobileNum)) {
							mCallImageView.setVisibility(View.VISIBLE);
						}
						String name = NetworkUtils.getContactNameByNumber(ContactInfoActivity.this,mobileNum);
						if(!TextUtils.isEmpty(name)){
							textview_contact_info_address_list_name.setText(name);
							textview_contact_info_address_list_name.setVisibility(View.VISIBLE);
						}
						else{
							textview_contact_info_address_list_name.setVisibility(View.GONE);
						}
					}
					
					mRequsetMobile.setVisibility(View.GONE);
				} else if (mContactStatus == 1 && !TextUtils.isEmpty(mobileNum)
						&& StringCharUtil.regexFind(
								"^[1][3-8]\\d{9}$", mobileNum)) {
					if(mcontactsource.equalsIgnoreCase("-1") && ContactInfoActivity.this.phone == null){
						mMobileNumberTextView.setText(mobileNum);
						String name = NetworkUtils.getContactNameByNumber(ContactInfoActivity.this,mobileNum);
						if(!TextUtils.isEmpty(name)){
							textview_contact_info_address_list_name.setText(name);
							textview_contact_info_address_list_name.setVisibility(View.VISIBLE);
						}
						else{
							textview_contact_info_address_list_name.setVisibility(View.GONE);
						}
					}
					
					mCallImageView.setVisibility(View.VISIBLE);
					mRequsetMobile.setVisibility(View.GONE);
				}
				String impresa = resultIntent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA");
				if (!TextUtils.isEmpty(impresa)) {
					impresa = TextAndTimeUtils.unescapeXml(impresa);
					mImpresaTextView.setText(impresa);
				}
				setAddContactClickble(true);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// showDialog calls this the first time an id is shown and the activity caches the result
		// per id, so later calls reuse it until removeDialog drops it.
		Dialog dialog = null;
		switch (id) {
			case DIALOG_TEL_LIST:
                itemNameList = this.getResources().getStringArray(R.array.call_telephone);
				dialog = new AlertDialogF.Builder(ContactInfoActivity.this).setTitle(R.string.call_telephone)
		        .setItems(itemNameList, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                String[] items = itemNameList;
		                switch(which) {
		                // The number comes from the view's text, so it may be a launch extra
		                // rather than mMobileNumber; the two prefixed entries put their fixed
		                // digit string in front of it.
		                case CALL_DIRECT:
		                    ContactInfoActivity.makeACall(ContactInfoActivity.this, mMobileNumberTextView.getText().toString());
		                    break;
		                case CALL_WITH_17951:
		                	ContactInfoActivity.makeACall(ContactInfoActivity.this, "17951"+mMobileNumberTextView.getText().toString());
		                    break;
		                case CALL_WITH_12593:
		                	ContactInfoActivity.makeACall(ContactInfoActivity.this, "12593"+mMobileNumberTextView.getText().toString());
		                    break;
		                // Opens the edit dialog, seeded with the displayed number.
		                case CALL_EDIT:
		                	showDialog(DIALOG_TEL_EDIT);
		                    break;
		                default:
		                    break;
		                }
					}
		        }).create();
				break;
			case DIALOG_TEL_EDIT:
				final View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_edit_text, null);
				if (mParams == null) {
		        	mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				view.setLayoutParams(mParams);
				final EditText editText = (EditText) view.findViewById(R.id.edittext_username_edit);
				// Seeds the field with the displayed number and places the cursor after its last
				// character.
				editText.setText(mMobileNumberTextView.getText().toString());
				editText.setSelection(mMobileNumberTextView.getText().toString().length());
				((TextView) view.findViewById(R.id.username_view)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.password_view)).setVisibility(View.GONE);
				((EditText) view.findViewById(R.id.edittext_impresa_edit)).setVisibility(View.GONE);
				dialog = new AlertDialogF.Builder(ContactInfoActivity.this).setTitle(R.string.ip_call_item_edit)
				.setCustomView(view)
                .setPositiveButton(R.string.button_ok_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String number = editText.getText().toString().trim();
                        // A blank or whitespace-only entry shows an error toast instead of
                        // dialing; otherwise the trimmed text is dialed.
                        if ("".equals(number)) {
                            ToastHelper.makeToast(ContactInfoActivity.this, R.string.phone_call_error_input_number, Toast.LENGTH_SHORT).show();
                        } else {
    	                    ContactInfoActivity.makeACall(ContactInfoActivity.this, number);
                        }
                        // removeDialog drops the cached dialog so the next opening is rebuilt with
                        // the current number.
                        removeDialog(DIALOG_TEL_EDIT);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	removeDialog(DIALOG_TEL_EDIT);
                    }
                })
                .create();
				break;
			// Shown when video starts off Wi-Fi; confirming starts the call anyway and closes this
			// screen.
			case DIALOG_VIDEO_NOT_WIFI:
				dialog = new AlertDialogF.Builder(ContactInfoActivity.this).setTitle(R.string.tips_title)
				.setMessage(R.string.tips_video_not_in_wifi)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						startVideo();
						ActionStatistics.record(419010005);
						finish();
					}
				})
				.setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						ActionStatistics.record(419010004);
					}
				}).create();
				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
				}
				break;
			default:
				break;
		}
		return dialog;
	}

	/**
	 * 进行实际的拨打电话
	 * @param context
	 * @param number 联系人号码
	 */
	public static final void makeACall(Context context, String number){
		// A null context does nothing; a null or empty number shows phonenumber_cannot_null, and a
		// false result from NetworkUtils.callNumber shows cannot_connect.
		if(context != null){
			if (number == null || number.length() == 0) {
				ToastHelper.makeToast(context, R.string.phonenumber_cannot_null, Toast.LENGTH_SHORT).show();
			} else if (!NetworkUtils.callNumber(context, number)) {
				ToastHelper.makeToast(context, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Dispatches every view and menu entry registered with this activity by its id.
	 */
	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
			case R.id.ll_contact_info_mobilenumber:
				showDialog(DIALOG_TEL_LIST);
				ActionStatistics.record(417010004);
				break;

			case R.id.imageview_phone_number:
				// The call icon starts the in-app voice path, not the phone dialer; see
				// startAudio.
				startAudio(mMobileNumber);
				break;

			case R.id.textview_contact_info_requst_number: {
				ActionStatistics.record(417010009);
				
				Intent publicMobileIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
				
				// The id is taken from the launch extra; a missing or non-numeric value throws
				// NumberFormatException here.
				int userId = Integer.valueOf(getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
				
				publicMobileIntent.putExtra("userId", userId);
				sendAction(publicMobileIntent, new ActionCallback() {
					
					@Override
					public void onActionResult(Intent resultIntent) {
						int statusCode = resultIntent.getIntExtra(
								"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
						
						// Status codes map to toasts: 486 gives the request error, 200 the sent
						// hint plus a statistic, -101 network down, and anything else send failed.
						if (statusCode == 486) {
							
							ToastHelper.makeToast(ContactInfoActivity.this, R.string.user_info_request_mobile_error, Toast.LENGTH_SHORT).show();
						} else if (statusCode == 200) {
							
							ToastHelper.makeToast(ContactInfoActivity.this, R.string.user_info_request_mobile_hint, Toast.LENGTH_SHORT).show();
							ActionStatistics.record(417010022);
						} else if (statusCode == -101) {

							ToastHelper.makeToast(ContactInfoActivity.this, R.string.hint_network_disconnected, Toast.LENGTH_SHORT).show();
						} else {

							ToastHelper.makeToast(ContactInfoActivity.this,
									R.string.activity_base_send_failed, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				break;
			}

			case R.id.activity_contact_info_source_layout: {
				Intent systemContactIntent = new Intent(this,SystemContactActivity.class);
				startActivity(systemContactIntent);
				break;
			}
			case R.id.activity_contact_info_personal_dyamic_layout: {
				ActionStatistics.record(417010005);
				Intent intent = new Intent("com.prinofen.beside.personal.page");
				// Long.parseLong needs a numeric mUserId; REORDER_TO_FRONT brings an existing
				// instance of the target activity forward instead of adding a new one.
				long extra_userid = Long.parseLong(mUserId);
				intent.putExtra("extra_userid", extra_userid);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			}
			case R.id.send_message_audio_video_button:
				ActionStatistics.record(417010007);
				// With no network a toast shows and nothing starts; off Wi-Fi the confirmation
				// dialog decides, and on Wi-Fi video starts at once and this screen closes.
				if(!NetworkUtils.isNetworkAvailable(this)) {
					ToastHelper.makeToast(this, R.string.hint_network_disconnected, Toast.LENGTH_SHORT).show();
					break;
				}
				if (!NetworkUtils.isWifi(this)) {
					showDialog(DIALOG_VIDEO_NOT_WIFI);
					ActionStatistics.record(419010003);
				} else {
					startVideo();
					ActionStatistics.record(419010001);
					finish();
				}
				break;
	
			case R.id.send_message_text_button:

				ActionStatistics.record(417010006);
				if (!TextUtils.isEmpty(mUserId)) {
					// Statuses 2, 3 and 0 go to the add-contact screen with sid and nickname;
					// every other status, -1 included, opens the conversation. Both paths close
					// this screen.
					if(mContactStatus == 2 || mContactStatus == 3 || mContactStatus == 0){
						//跳转到添加陌生人好友
						Intent intent = new Intent(this,AddContactActivity.class);
						intent.putExtra("addcontact_no", mSid);
						intent.putExtra("addcontact_name", mNickName);
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(this,ConversationActivity.class);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								mUserId);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
								mSid);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						ContactInfoActivity.this.startActivity(intent);
						finish();
					}
				}
				break;

			case R.id.send_message_add_contact:
				if (!TextUtils.isEmpty(mUserId)) {
					// A new progress dialog replaces the one from initUI for this request.
					mProgressDialog = new ProgressDialogF(
							ContactInfoActivity.this);
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_add_buddy));

					mProgressDialog.show();

					Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");
					intent.putExtra(
							"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID",
							mSid);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_NICK_NAME", mNickName);
					// The own display name from initName is attached as the description only when
					// non-empty.
					if(myName != null && myName.length()>0){
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC", myName);
					}
					if(TextUtils.isEmpty(user_type))
					{
						ActionStatistics.record(416030008);
					}else{
						ActionStatistics.record(416040012);
					}
					this.sendAction(intent, new ActionCallback() {
						
						@Override
						public void onActionResult(Intent resultIntent) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							// Only status 200 shows the success toast and closes the screen; other
							// codes just dismiss the progress dialog.
							if (resultIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 200) {
								ToastHelper.makeToast(ContactInfoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
						
					});


				}

				break;

			case R.id.show_name: {
				ActionStatistics.record(417010011);
				Intent intent = new Intent();
				intent.setClass(ContactInfoActivity.this,
						EditUserNameActivity.class);
				intent.setAction("ACTION_SHOW_NAME");
				intent.putExtra("username", mNickName);
				intent.putExtra("localname", mLocalName);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
				ContactInfoActivity.this.startActivity(intent);


				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			}

			case R.id.move_to_group: {

				ActionStatistics.record(417010015);

				// The picker arrays are built only when null; both dialog buttons reset them, so
				// each opening rereads memberships and groups from the provider.
				if (this.mGroupDate == null) {

					Cursor contactGroupRelationCusor = null;
					try {

						contactGroupRelationCusor = this.getContentResolver()
								.query(ProviderUris.contactGroupRelationUri,
										null, "user_id=?",
										new String[] { mUserId }, null);
						// A null relation cursor dismisses the menu and returns without a dialog.
						if (contactGroupRelationCusor == null) {

							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							return;
						}

						if (null == mExistGroupIds) {
							mExistGroupIds = new ArrayList<Integer>();
						}
						mExistGroupIds.clear();

						if (contactGroupRelationCusor.moveToFirst()) {

							do {

								mExistGroupIds.add(contactGroupRelationCusor
										.getInt(contactGroupRelationCusor
												.getColumnIndex("group_id")));
							} while (contactGroupRelationCusor.moveToNext());
						}

					} finally {
						if (contactGroupRelationCusor != null) {
							contactGroupRelationCusor.close();
						}
					}

					if (PrinofenLog.enabled) {

						PrinofenLog.debug(
								"ContactInfoActivity",
								"move_to_group show mSelectedGroupId =============== "
										+ mSelectedGroupId);
					}

					Cursor cursor = null;
					try {
						cursor = this.getContentResolver()
								.query(ProviderUris.contactGroupUri, null,
										null, null, null);

						// With no groups a toast shows and the handler returns; the finally block
						// still closes the cursor.
						if (cursor == null || cursor.getCount() == 0) {
							ToastHelper
									.makeToast(
											ContactInfoActivity.this,
											R.string.activity_contact_info_no_group_to_move,
											Toast.LENGTH_SHORT).show();

							if (popupWindow != null) {

								popupWindow.dismiss();
							}
							return;
						}
						// Group id 0 is removed from the memberships so it cannot pre-check a
						// listed group.
						if (mExistGroupIds.contains(0)) {
							mExistGroupIds.remove(Integer.valueOf(0));
						}

						mGroupDate = new String[cursor.getCount()];
						mGroupIds = new String[cursor.getCount()];
						mIsSelect = new boolean[cursor.getCount()];

						int index = 0;

						if (cursor.moveToFirst()) {
							do {

								mGroupDate[index] = cursor
										.getString(cursor
												.getColumnIndex("group_name"));

								int groupId = cursor.getInt(cursor
										.getColumnIndex("group_id"));

								mGroupIds[index] = String.valueOf(groupId);

								// Each listed group is pre-checked when the contact already
								// belongs to it: memberships {3, 7} over groups 3, 5, 7 give the
								// flags true, false, true.
								if (mExistGroupIds.contains(groupId)) {

									mIsSelect[index] = true;
								} else {
									mIsSelect[index] = false;
								}

								index++;
							} while (cursor.moveToNext());
						}
					} finally {

						if (cursor != null) {
							cursor.close();
						}
					}
				}

				AlertDialogF.Builder groupBuilder = new AlertDialogF.Builder(
						ContactInfoActivity.this)
						.setTitle(R.string.contact_info_group_to);
				// 多选分组列表
				groupBuilder.params.items = mGroupDate;
				groupBuilder.params.multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isCheck) {
										if (PrinofenLog.enabled) {
										
											PrinofenLog.debug(
													"ContactInfoActivity",
													"which=" + which
															+ "//isCheck="
															+ isCheck);
										}
										// Keeps the shared flags in step with the checkboxes; the
										// same array is the dialog's checkedItems.
										mIsSelect[which] = isCheck;
									}
								};
				groupBuilder.params.checkedItems = mIsSelect;
				groupBuilder.params.isMultiChoice = true;
				mSelectGroupDialog = (AlertDialogF) groupBuilder
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										ActionStatistics.record(417010017);
										StringBuilder groupNames = new StringBuilder();
										StringBuilder groupIds = new StringBuilder();
										// Joins the selected ids and names with ';' and removes
										// the trailing separator, so groups 3 and 7 checked give
										// "3;7". With nothing checked the id list becomes "0" and
										// the names the fixed unassigned label.
										for (int i = 0; i < mIsSelect.length; i++) {
											if (mIsSelect[i]) {

												groupIds.append(mGroupIds[i]
														+ ";");
												groupNames
														.append(mGroupDate[i]
																+ ";");
											}
										}

										if (TextUtils.isEmpty(groupIds)) {
											groupIds.append("0");
											groupNames.append("\u672a\u5206");
										} else {
											groupIds.deleteCharAt(groupIds
													.length() - 1);
											groupNames.deleteCharAt(groupNames
													.length() - 1);
										}
										// Uses the progress dialog from initUI or from the last
										// add-friend tap.
										mProgressDialog.show();
										// 更新本地分组-远程
										Intent intent = new Intent(
												"cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
										// The request carries the current local name along with
										// the group list.
										intent.putExtra(
												"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
												mUserId);
										intent.putExtra(
												"cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME",
												mLocalName);
										intent.putExtra(
												"cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST",
												groupIds.toString());
										ContactInfoActivity.this
												.sendAction(
														intent,
														new BaseActivity.ActionCallback() {

															@Override
															public void onActionResult(
																	Intent resultIntent) {
																if (mProgressDialog != null
																		&& mProgressDialog
																				.isShowing()) {

																	mProgressDialog
																			.dismiss();
																}
																if (resultIntent
																		.getIntExtra(
																				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
																				-1) == 200) {

																	if (groupNames != null) {

																		ToastHelper
																				.makeToast(
																						ContactInfoActivity.this,
																						ContactInfoActivity.this
																								.getString(
																										R.string.activity_contact_info_move_to_group_success,
																										groupNames),
																						Toast.LENGTH_SHORT)
																				.show();
																	}

																} else {
																	ToastHelper
																			.makeToast(
																					ContactInfoActivity.this,
																					R.string.activity_contact_info_move_to_group_fail,
																					Toast.LENGTH_SHORT)
																			.show();
																}

																// 600 ms after the reply, the tapped menu view gets
																// this activity as its click listener again.
																mHandler.postDelayed(
																		new Runnable() {

																			@Override
																			public void run() {
																				v.setOnClickListener(ContactInfoActivity.this);
																			}
																		}, 600);
															}
														});

										// The reset runs right after sending, before the reply
										// arrives, so the next opening rebuilds the picker from
										// the provider.
										ContactInfoActivity.this.mExistGroupIds
												.clear();
										mGroupDate = null;
										mGroupIds = null;
										ContactInfoActivity.this.mIsSelect = null;
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ActionStatistics.record(417010016);
										ContactInfoActivity.this.mExistGroupIds
												.clear();
										mGroupDate = null;
										mGroupIds = null;
										ContactInfoActivity.this.mIsSelect = null;
									}
								}).create();
				mSelectGroupDialog.show();
				mSelectGroupDialog.setDialogHeight(5);
				if (popupWindow != null) {

					popupWindow.dismiss();
				}

				break;
			}

			case R.id.delete_contact: {
				ActionStatistics.record(417010018);
				// The prompt names the contact with whatever the nickname view shows, which may be
				// an extras value.
				String promptStr = getString(R.string.activity_contact_info_del_contact_prompt, mNickNameTextView.getText().toString());
				View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_contact_del, null);
				View checkLayout = dialogView.findViewById(R.id.del_both_layout);
				TextView promptTextView = (TextView) dialogView.findViewById(R.id.textview);
				promptTextView.setText(promptStr);
				final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
				// A tap anywhere in the dialog body toggles the checkbox and records a statistic
				// whenever it ends up checked.
				dialogView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkBox.toggle();
						
						if (checkBox.isChecked()) {
							
							ActionStatistics.record(417010021);
						}
					}
				});
				// Status 3 hides the delete-on-both-sides option and later sends ACTION_DELCHAT
				// without it; other statuses send ACTION_DELCONTACT with EXTRA_IS_DEL_BOTH set to
				// 1 or 0 from the checkbox.
				if (mContactStatus == 3) {
					checkLayout.setVisibility(View.GONE);
				} else {
					checkLayout.setVisibility(View.VISIBLE);
				}
				Dialog dialog = new AlertDialogF.Builder(this)
					.setTitle(R.string.activity_contact_info_del_contact_title)
					.setCustomView(dialogView)
                    .setPositiveButton(R.string.activity_contact_info_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ActionStatistics.record(417010020);
	                        mProgressDialog.show();
	                        Intent delIntent;
	                        if (mContactStatus == 3) {
	                        	delIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_DELCHAT");
	                        } else {
	                        	delIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT");
	                        }
	                        try {
	                        	// A non-numeric mUserId throws before sendAction and is only
	                        	// logged.
	                        	delIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID", Integer.parseInt(mUserId));
	                        	if (mContactStatus != 3) {
	                        		delIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_IS_DEL_BOTH", checkBox.isChecked() ? 1 : 0);
	                        	}
								sendAction(delIntent, new BaseActivity.ActionCallback() {
								
									@Override
									public void onActionResult(Intent resultIntent) {
										if (mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
										// Success shows a toast and closes this screen; any other
										// status shows the failure toast and stays.
										if (resultIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 200) {
											ToastHelper.makeToast(ContactInfoActivity.this, R.string.activity_contact_info_del_contact_success, Toast.LENGTH_SHORT).show();
											ContactInfoActivity.this.finish();
										} else {
											ToastHelper.makeToast(ContactInfoActivity.this, R.string.activity_contact_info_del_contact_fail, Toast.LENGTH_SHORT).show();
										}
									}
								});
							} catch (NumberFormatException e) {
								if (PrinofenLog.enabled) {
									PrinofenLog.error("ContactInfoActivity", e.getMessage());
								}
							}
                        }
                    })
                    .setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ActionStatistics.record(417010019);
                        }
                    })
                    .create();
				dialog.show();
				// The delete entry exists only inside the popup, so popupWindow is set whenever
				// this case runs.
				popupWindow.dismiss();
				break;
			}

			case R.id.imageview_vip_status:
				AmsBrowserActivity.vipWebPage(ContactInfoActivity.this);
				break;
			default:
				break;
		}
	}


	/**
	 * Records two statistics on top of the base back handling.
	 */
	@Override
	protected void onTitleBackPressed() {

		super.onTitleBackPressed();
		ActionStatistics.record(417010001);
		ActionStatistics.record(417010002);
	}

	/**
	 * Carrier of the viewed contact, from its row or a server reply; the request-number link is
	 * hidden when it is empty, NIL or ROBOT.
	 */
	private String mCarrier;

	private String myName;





	/**
	 * Own name fallback chain: nick_name from the signed-in user's row, then the account's mobile
	 * number if that is null or empty, then the sid if the name is still empty or "0".
	 */
	private String initName() {
		String mName = null;
		
		ContentResolver resolver = this.getContentResolver();

		int userId = AccountSession.getStoredUserId();

		Cursor cursor = null;
		try {
			cursor = resolver.query(Uri.withAppendedPath(ProviderUris.userUri,
					String.valueOf(userId)), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				mName = cursor.getString(cursor
						.getColumnIndex("nick_name"));

				if (mName == null || mName.equals("")) {
					mName = AccountSession.getMobileNo();
				}

				if (mName == null || mName.equals("") || mName.equals("0")) {
					mName = "" + AccountSession.getSid();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mName.trim();
	}
	/**
	 * Only ids without a "sip:" prefix start a call. The contact's uri column is the session
	 * target, null when no row exists; the session starts as caller before VideoChatActivity opens
	 * with id, displayed nickname and sid.
	 */
	private void startVideo() {
		if (!mUserId.startsWith("sip:")) {
			String mSipUri = null;
			Cursor cursor = getContentResolver()
					.query(ProviderUris.contactUri,
							new String[] { "uri" }, "user_id=?",
							new String[] { mUserId }, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					mSipUri = cursor.getString(0);
				}
				cursor.close();
			}

			AVControlLogic.getInstance(this).startAVSession(mSipUri, true);
			AVControlLogic.getInstance(this).setmIsCaller(true);
			Intent intent = new Intent(ContactInfoActivity.this, VideoChatActivity.class);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mNickNameTextView.getText());
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
			startActivity(intent);
		}
	}

	/**
	 * Builds and shows a VoIP prompt chosen by comparing message with known strings. With two or
	 * more buttons, the voip_allow_vip text gets open-VIP and cancel buttons and the
	 * voip_allow_numpublic text gets request-number and cancel buttons; any other text, or a
	 * single button, keeps only a first button that just closes, and no buttons gives title and
	 * message only.
	 */
	private void showAudioPrompt(String title, String message,
			String... buttons) {
		AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);

		int count = buttons.length;

		if (count != 0 && count > 0) {
			builder.setPositiveButton(buttons[0],
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}

		if (count != 0 && count >= 2) {

			// 提示成为VIP
			if (getString(R.string.voip_allow_vip).equals(message)) {

				// Replaces the plain first button set above.
				builder.setPositiveButton(buttons[0],
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								AmsBrowserActivity.openVip(ContactInfoActivity.this);
								ActionStatistics.record(419030002);
							}
						});

				builder.setNegativeButton(buttons[1],
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								ActionStatistics.record(419030001);
							}
						});

			} else

			// 提示发送:邀请公号
			if (getString(R.string.voip_allow_numpublic).equals(message)) {

				builder.setPositiveButton(buttons[0],
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
                                Intent publicMobileIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
                                int userId = Integer.valueOf(getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
                                publicMobileIntent.putExtra("userId", userId);
                                sendAction(publicMobileIntent, new ActionCallback() {

                                    @Override
                                    public void onActionResult(Intent resultIntent) {
                                        int statusCode = resultIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                                        if (statusCode == 486) {
                                            ToastHelper.makeToast(ContactInfoActivity.this, R.string.user_info_request_mobile_error, Toast.LENGTH_SHORT).show();
                                        } else if (statusCode == 200) {
                                            ToastHelper.makeToast(ContactInfoActivity.this, R.string.user_info_request_mobile_hint, Toast.LENGTH_SHORT).show();
                                        } else if (statusCode == -101) {
                                            ToastHelper.makeToast(ContactInfoActivity.this, R.string.hint_network_disconnected, Toast.LENGTH_SHORT).show();
                                        } else {
                                            ToastHelper.makeToast(ContactInfoActivity.this, R.string.activity_base_apply_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

								ActionStatistics.record(419030007);

							}
						});

				builder.setNegativeButton(buttons[1],
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ActionStatistics.record(419030006);
							}
						});
			}
		}

		voipDialog = builder.create();
		voipDialog.show();
	 }

	/**
	 * Last prompt built by showAudioPrompt.
	 */
	private Dialog voipDialog;



	/**
	 * Signed-in user's mobile number, filled in initUI from the user table.
	 */
	private String minePhoneNumber;

	/**
	 * Checks run in order and the first failing one shows a prompt: not VIP, then VIP on 2G, then
	 * a callee number that is null or "0". Only when all pass and a network is available does
	 * IMSAudioActivity open and this screen close; with no network nothing visible happens. Before
	 * that, one statistic records whether the link is 2G, Wi-Fi or other.
	 */
	private void startAudio(String calleeNo) {
		boolean isVip = AccountSession.isVip();
		boolean is2GNet = NetworkUtils.is2G(this);
		boolean isNumEmpty = false;

		if (calleeNo == null || "0".equals(calleeNo)) {
			isNumEmpty = true;
		} else {
			isNumEmpty = false;
		}
		boolean isNetAvailable = NetworkUtils.isNetworkAvailable(this);

		if (is2GNet) {
			ActionStatistics.record(419030012);
		} else {
			if (NetworkUtils.isWifi(this)) {
				ActionStatistics.record(419030010);
			} else {
				ActionStatistics.record(419030011);
			}
		}

		if (!isVip) {
			showAudioPrompt(
					getString(R.string.voip_tips),
					getString(R.string.voip_allow_vip),
					getString(R.string.voip_tobe_vip),
					getString(R.string.voip_cancel));
		} else {
			// 提示关闭2G网络
			if (is2GNet) {
				showAudioPrompt(
						getString(R.string.voip_outcall_failed),
						getString(R.string.voip_allow_un2G),
						getString(R.string.voip_confirm));
				ActionStatistics.record(419030008);
			} else {
				// 提示邀请公号
				if (isNumEmpty) {
					showAudioPrompt(
							getString(R.string.voip_outcall_failed),
							getString(R.string.voip_allow_numpublic),
							getString(R.string.voip_invite_public),
							getString(R.string.voip_cancel));
				} else {
					if(isNetAvailable){
						Intent intent = new Intent();
						intent.setClass(ContactInfoActivity.this, IMSAudioActivity.class);
						intent.putExtra("callee_number", calleeNo);
						intent.putExtra("callee_name", calleeNo);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								mUserId);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
								mSid);
						startActivity(intent);
						finish();
						
					}
				
				}
			}
		}
	}

	/**
	 * Closes the VoIP login popup if it is showing.
	 */
	public void disPop() {
		if (voipPopup != null && voipPopup.isShowing()) {
			voipPopup.dismiss();
		}
	}

	private PopupWindow voipPopup;

	/**
	 * Shows a full-screen overlay from popupwindow_voip_login that takes no touches or focus;
	 * dismissing it in any way calls ImsLoginManager.suppressRelogin.
	 */
	private void showPopWindow() {
		ViewGroup contentView = (ViewGroup) ((LayoutInflater) getSystemService("layout_inflater"))
				.inflate(R.layout.popupwindow_voip_login, null, true);

		this.voipPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		this.voipPopup.setBackgroundDrawable(new BitmapDrawable());
		this.voipPopup.showAtLocation(this.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		this.voipPopup.setOutsideTouchable(false);
		this.voipPopup.setTouchable(false);
		this.voipPopup.setFocusable(false);

		this.voipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ImsLoginManager.suppressRelogin();
			}
		});
	}

	/**
	 * Logs in to IMS with the signed-in sid and user id and hands over voipPopup; any null
	 * argument returns without trying. Success opens IMSAudioActivity and closes this screen
	 * unless ImsLoginManager.reloginSuppressed is set, and failure posts a notice into the chat
	 * through addVoipChatItem.
	 */
	private void call(final String callerNo, final String callerName,
			final String calleeNo) {
		if (callerNo == null || callerName == null || calleeNo == null) {
			return;
		}
		ImsLoginManager.getInstance(ContactInfoActivity.this).login(
				"" + AccountSession.getSid(),
				"" + AccountSession.getStoredUserId(),
				callerName, calleeNo, voipPopup,
				new ImsLoginManager.LoginListener() {

					@Override
					public void onLoginSuccess() {
						Intent intent = new Intent();
						intent.setClass(ContactInfoActivity.this, IMSAudioActivity.class);
						intent.putExtra("callee_number", calleeNo);
						intent.putExtra("callee_name", calleeNo);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
								mUserId);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID",
								mSid);
						intent.putExtra("preActivity", "ContactInfoActivity");
						if (!ImsLoginManager.reloginSuppressed) {							
							ContactInfoActivity.this.startActivity(intent);
							ContactInfoActivity.this.finish();
						}
					}

					@Override
					public void onLoginFailed() {
						addVoipChatItem("因网络异常等原因，暂无法发起通话，请稍后再试");
					}
				});
	}

	/**
	 * Province codes and names are parallel resource arrays; the name at the matching index is
	 * returned, or "" for a null argument or an unknown code.
	 */
	public static String getProvinceNameByProvinceCode(Context context,
			String code) {
		if (context == null || code == null) {
			return "";
		}
		String[] codeArray = context.getResources().getStringArray(
				 R.array.province_code_array);

		String[] nameArray = context.getResources().getStringArray(
				R.array.province_name_array);

		for (int i = 0; i < codeArray.length; i++) {
			if (codeArray[i].equals(code)) {
				return nameArray[i];
			}
		}
		return "";
	}

	/**
	 * Looks up a city by its tel code within one province's arrays; an unknown tel code returns
	 * that province's first city name, and null arguments return "".
	 */
	public static String getCityNameByCityTelCode(Context context,
			String provinceCode, String cityTelcode) {
		if (context == null || provinceCode == null || cityTelcode == null) {
			return "";
		}
		String[] cityTelcodeArray = getCityTelcodeArray(context, provinceCode);
		String[] cityNameArray = getCityNameArray(context, provinceCode);

		for (int i = 0; i < cityTelcodeArray.length; i++) {
			if (cityTelcodeArray[i].equals(cityTelcode)) {
				return cityNameArray[i];
			}
		}
		return cityNameArray[0];
	}

	/**
	 * Finds the province's index in province_code_array and loads the string array whose id sits
	 * at that index in province_city_telcode_array_ids; an unknown province code keeps index 0,
	 * the first province's list.
	 */
	private static String[] getCityTelcodeArray(Context context,
			String provinceCode) {
		if (context == null || provinceCode == null) {
			throw new IllegalArgumentException();
		}
		String[] sProvinceCodeArray = context.getResources()
				.getStringArray(
						 R.array.province_code_array);
		int index = 0;
		for (int i = 0; i < sProvinceCodeArray.length; i++) {
			if (sProvinceCodeArray[i].equals(provinceCode)) {
				index = i;
				break;
			}
		}
		String[] sCityTelcodeArray = null;

		if (index < 0) {
			sCityTelcodeArray = new String[0];
		} else {
			TypedArray ta = context
					.getResources()
					.obtainTypedArray(
							 R.array.province_city_telcode_array_ids);

			int resId = ta.getResourceId(index, 0);
			// recycle releases the TypedArray once the resource id has been read.
			ta.recycle();
			sCityTelcodeArray = context.getResources().getStringArray(resId);
		}

		return sCityTelcodeArray;
	}

	/**
	 * Same index lookup as getCityTelcodeArray but against province_city_name_array_ids, so for
	 * one province code both results are indexed alike.
	 */
	private static String[] getCityNameArray(Context context, String provinceCode) {
		if (context == null || provinceCode == null) {
			throw new IllegalArgumentException();
		}
		String[] sProvinceCodeArray = context.getResources()
				.getStringArray(
						 R.array.province_code_array);
		int index = 0;
		for (int i = 0; i < sProvinceCodeArray.length; i++) {
			if (sProvinceCodeArray[i].equals(provinceCode)) {
				index = i;
				break;
			}
		}
		TypedArray ta = context
				.getResources()
				.obtainTypedArray(
						 R.array.province_city_name_array_ids);

		int resId = ta.getResourceId(index, 0);
		ta.recycle();
		return context.getResources().getStringArray(resId);
	}

	/**
	 * First writer wins: the region view is set only while empty and only from a non-empty code,
	 * falling back to the activity_editusername_region text when getRegionName finds nothing. That
	 * fallback also fills the view, so later calls from the row, the refresh path or server
	 * replies change nothing.
	 */
	private void showLocation(String strRegin) {
		if (TextUtils.isEmpty(mRegionTextView.getText().toString())) {
			if (!TextUtils.isEmpty(strRegin)) {
				String cityCode = NetworkUtils.getRegionName(this, strRegin, getString(R.string.activity_select_province_special));
				if (TextUtils.isEmpty(cityCode)) {
					mRegionTextView.setText(R.string.activity_editusername_region);
				} else {
					mRegionTextView.setText(cityCode);
				}
			}
		}
	}

	private void showToast(String str) {
		Toast.makeText(ContactInfoActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the text as an offline message of content type "text/viop" to this contact, then opens
	 * the conversation and closes this screen; both steps are skipped while
	 * ImsLoginManager.reloginSuppressed is set.
	 */
	private void addVoipChatItem(String string) {

		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", string);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/viop");
		intent.putExtra("SEND_FLAG", "0");
		if (!ImsLoginManager.reloginSuppressed) {
			
			this.sendAction(intent);
		}

		Intent converIntent = new Intent(ContactInfoActivity.this,
				ConversationActivity.class);
		converIntent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				mUserId);
		converIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
		if (!ImsLoginManager.reloginSuppressed) {
		
			ContactInfoActivity.this.startActivity(converIntent);
			finish();
		}
	}

	/**
	 * Presence push handler: finds this contact in the notification's list by user id and maps its
	 * base status to a label from contact_online_status_str_new. Without a match the label is only
	 * made visible with its current text.
	 */
	private final BroadcastReceiver contactOnlineChangeBroadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase(
					"cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS")) {

				ContactOnlineStatusNotifyV5ReqArgs reqArgs = (ContactOnlineStatusNotifyV5ReqArgs) intent
						.getSerializableExtra("contactonline");

				List<PresenceInfo> presenceinfos = reqArgs.getPresenceinfos();

				String[] mArray = ContactInfoActivity.this.getResources()
						.getStringArray(R.array.contact_online_status_str_new);

				PresenceInfo presenceInfo = null;

				for (int i = 0; i < presenceinfos.size(); i++) {

					PresenceInfo item = presenceinfos.get(i);

					if (mUserId.equalsIgnoreCase(String
							.valueOf(item.getUserId()))) {
						presenceInfo = item;
						break;
					}
				}

				if (presenceInfo != null && presenceInfo.getBase() != null) {

					// An empty base string counts as status 0; a non-numeric one makes parseInt
					// throw.
					String statusStr = presenceInfo.getBase().equalsIgnoreCase(
							"") ? "0" : presenceInfo.getBase();
					int status = Integer.parseInt(statusStr);

					String info = null;

					// Higher codes map to lower array indices: 0 and unknown codes use entry 10,
					// 100 uses 9, 150 uses 8, and so on down to 850 using entry 1, so entry 0 is
					// never shown.
					switch (status) {
					case 0:
						info = mArray[10];
						break;
					case 100:
						info = mArray[9];
						break;
					case 150:
						info = mArray[8];
						break;
					case 300:
						info = mArray[7];
						break;
					case 400:
						info = mArray[6];
						break;
					case 499:
						info = mArray[5];
						break;
					case 500:
						info = mArray[4];
						break;
					case 600:
						info = mArray[3];
						break;
					case 800:
						info = mArray[2];
						break;
					case 850:
						info = mArray[1];
						break;
					default:
						info = mArray[10];
						break;

					}

					if (textview_online_status != null) {

						textview_online_status.setVisibility(View.VISIBLE);

						textview_online_status.setText(info);
					}
				} else {
					if (textview_online_status != null) {
						textview_online_status.setVisibility(View.VISIBLE);
					
					}
				}
			}
		}

	};
}
