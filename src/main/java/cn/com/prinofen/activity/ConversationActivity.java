/*
 * Runs the one-to-one chat screen for the contact whose id is held in mTarget, on top of
 * BaseConversationUiActivity, which supplies the query handler, cursors, input fields and
 * sendAction. onCreate reads the contact row once for status, SMS-online flag, carrier and mobile
 * number, and keeps that cursor open with a content observer that refreshes the call button. It
 * also reads the signed-in user's own carrier. A title-bar button opens a popup whose MyListener
 * routes the audio, video and invite taps: audio goes startImsAudio → startAudio →
 * IMSAudioActivity, and video passes a network and Wi-Fi check before startVideo. Text, SMS, media
 * and the three audio phases (create, body chunks, finish) are each sent as an Intent with the
 * ACTION_SEND_OFFLINE action through sendAction, and callbacks read a status-code extra. A
 * receiver registered in onResume and removed in onPause refreshes the SMS-online flag and starts
 * video when asked.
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
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.logic.GroupLogic;
import cn.com.prinofen.logic.MessageSendLogic;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ImsLoginManager;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.PopupWindowUtils;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.prinofen.util.audio.AmrRecordThread;
import cn.com.prinofen.view.GuideOverlay;
import cn.com.prinofen.view.gif.EmojiFormatter;
import cn.com.fetionyh.R;

import java.util.ArrayList;
import java.util.Vector;

import org.webrtc.videoengine.AVControlLogic;

/**
 * 与单个联系人的聊天窗口
 * 
 */
public class ConversationActivity extends BaseConversationUiActivity {

	/**
	 * Extra key that startVideo sets to true on the intent it gives to VideoChatActivity.
	 */
	public static final String COME_FORM_CONVSERSATION = "ComeFormConversation";
	/**
	 * These four values are positions in the call_telephone string array held in itemNameList. The
	 * DIALOG_TEL_LIST click handler switches on the tapped index against them, so their order must
	 * match that array's order.
	 */
	private static final int CALL_DIRECT = 0;
	private static final int CALL_WITH_17951 = 1;
	private static final int CALL_WITH_12593 = 2;
	private static final int CALL_EDIT = 3;
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog. The edit entry of the
	 * DIALOG_TEL_LIST list opens DIALOG_TEL_EDIT.
	 */
	private static final int DIALOG_VIDEO_NOT_WIFI = 4;
	private static final int DIALOG_TEL_LIST = 9;
	private static final int DIALOG_TEL_EDIT = 10;
	private String[] itemNameList = null;
	/**
	 * Set from the contact row in onCreate, refreshed by the cursor observer, and read again on
	 * each audio tap. The phone-list and edit dialogs use it as the number to call.
	 */
	private String mMobileNumber = null;
	/**
	 * The signed-in user's own carrier, read once in onCreate from the user row; it stays null
	 * when that row is missing.
	 */
	private String carrier = null;
	/**
	 * The contact's sms_online_status string. It is read in onCreate and re-read whenever the
	 * online-status broadcast arrives.
	 */
	private String smsOnline = null;
	/**
	 * The contact's carrier. initCallStatus uses it alone to enable or disable the call entry in
	 * the popup.
	 */
	private String carrierContact = null;
	/**
	 * Created with the activity on the main thread. It both delivers the contact observer's
	 * onChange and runs the runnable that onChange posts.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Kept open for the whole activity lifetime so its content observer keeps firing. It is closed
	 * in onDestroy, or straight away in onCreate when no contact row exists.
	 */
	private Cursor cursorContact = null;
	private GuideOverlay mNoviceGuideViewMessage;
	private GuideOverlay mNoviceGuideViewVideo;
	/**
	 * The popup is built only when this is 1. The video item re-reads it on every tap and does
	 * nothing unless it is still 1.
	 */
	private int mContactStatus;
	/**
	 * Stays null when the contact status was not 1 at creation, so every use outside the popup
	 * setup checks for null first.
	 */
	private PopupWindow popupWindow;
	/**
	 * Both views stay null without the popup, and initCallStatus then does nothing.
	 */
	private TextView tvCall;
	private View viewCall;
	private MyListener myListener;
	public static final String TAG="ConversationActivity";

	/**
	 * Handed to ImsLoginManager.login in call(). Dismissing it, which is set up in showVoipPop,
	 * suppresses relogin.
	 */
	private PopupWindow voipPopupWindow;
	/**
	 * The mobile number fetched over the network when no local contact row exists.
	 */
	private String voipMobileNum;
	private Dialog voipDialog;
	/**
	 * Built lazily on the first onResume and then reused, so the very same receiver object is
	 * registered in onResume and unregistered in onPause.
	 */
	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the feature flags are already set when the base class's
		// onCreate runs.
		requestPrinofenFeature(FEATURE_MESSAGE | FEATURE_SMS | FEATURE_AUDIO);
		super.onCreate(savedInstanceState);
		
		//根据是否为陌生人决定语音入口是否显示
		if (NetworkUtils.isStranger(this, mTarget)) {
			// Strangers get only ability 0 and a hidden audio entry. Other contacts get a visible
			// entry and abilities 0 through 6.
			mAudioEntryView.setVisibility(View.GONE);
			addAbility(0);
		} else {
			mAudioEntryView.setVisibility(View.VISIBLE);
			// 提供所有的能力
			addAbility(0);
			addAbility(1);
			addAbility(2);
			addAbility(3);
			addAbility(4);
			addAbility(5);
			// the partner apps the user has switched on
			addAbility(6);
		}

		mTypeOfActivity = TYPE_CONVERSATIONACTIVITY;
		
		// Loaded here because the DIALOG_TEL_LIST items come from this array.
		itemNameList = getResources().getStringArray(R.array.call_telephone);

		// 获取联系人的昵称等信息
		mQueryHandler.startQuery(TOKEN_QUERY_CONVERSATION_TITLE, null, ProviderUris.contactUri, null,
				"user_id = ? ", new String[] { mTarget }, null);

		// 处理回话和数据库数据的变更
		mQueryHandler.startQuery(TOKEN_QUERY_NEXTPAGE_CHATRECORDER, null, ProviderUris.messageViewUri, null,
				"target = ? ", new String[] { mTarget }, null);

		mTypeOfActivity = TYPE_CONVERSATIONACTIVITY;
		// 获取该联系人的状态和是否支持短信上线功能
		cursorContact = getContentResolver().query(ProviderUris.contactUri,
				new String[] { "contact_status", "sms_online_status", "carrier", "mobile_no" },
				"user_id = ? ", new String[] { mTarget }, null);

		// The two startQuery calls above run asynchronously under the title and chat-record
		// tokens. This contact query is synchronous because createPoupWindow and initCallStatus
		// need its values right away.
		try {
			// 处理通信录的数据变更
			if(cursorContact != null && cursorContact.moveToFirst())
			{
				// All four values come from the first row only. contact_status is read here and
				// never refreshed by the observer.
				mContactStatus = cursorContact.getInt(cursorContact.getColumnIndex("contact_status"));
				smsOnline = cursorContact.getString(cursorContact.getColumnIndex("sms_online_status"));
				carrierContact = cursorContact.getString(cursorContact.getColumnIndex("carrier"));
				mMobileNumber = cursorContact.getString(cursorContact.getColumnIndex("mobile_no"));
				// createPoupWindow must run first: it assigns tvCall and viewCall, and without
				// them initCallStatus would see null and leave the call entry untouched.
				createPoupWindow();
				initCallStatus();
				// On a change to the contact data, the cursor is requeried and the carrier and
				// mobile number are refreshed, then the call button is updated. contact_status and
				// smsOnline are not refreshed by this path.
				cursorContact.registerContentObserver(new ContentObserver(mHandler) {
					@Override
					public final void onChange(boolean selfChange) {
						super.onChange(selfChange);
		
						// onChange only schedules the work on mHandler; the requery and view
						// updates happen in the posted runnable.
						mHandler.post(new Runnable() {
							@Override
							public final void run() {
								// onDestroy may close the cursor between the change and the time
								// the runnable runs, so a closed cursor is skipped rather than
								// requeried.
								if (null != cursorContact && !cursorContact.isClosed()) {
									cursorContact.requery();
		
									if (cursorContact != null && cursorContact.moveToFirst()) {
										carrierContact = cursorContact.getString(cursorContact.getColumnIndex("carrier"));
										mMobileNumber = cursorContact.getString(cursorContact
												.getColumnIndex("mobile_no"));
										initCallStatus();
									}
								}
							}
						});
					}
				});
			}else{
				// With no contact row, the cursor is closed and set to null so onDestroy skips it.
				// No observer is registered and no popup is built, so the call entry and the more
				// button never appear.
				if (null != cursorContact) {
					cursorContact.close();
					cursorContact = null;
				}
			}
		} finally {
			
		}
		Cursor userCursor =getContentResolver().query(
				ContentUris.withAppendedId(ProviderUris.userUri, Long.valueOf(PrinofenStore.getUserId())),
				new String[] { "carrier" }, null, null, null);
		try {
			if (userCursor != null && userCursor.moveToFirst()) {
				// carrier stays null when the user row is missing. canSwitchToInputMode then
				// refuses SMS mode, because null matches neither carrier literal.
				carrier = userCursor.getString(0);
			}
		}finally{
			if(null!=userCursor){
			userCursor.close();
			userCursor = null;	
		 }
	   }
		
		// Shows the message guide overlay; the preference flag makes this happen at most once.
		initGuideViewMessage();
	}

	/**
	 * The first check builds the overlay only if it has never been shown. The second check shows
	 * it and sets the preference flag to true, so every later call, even from a new instance,
	 * skips both branches.
	 */
	private void initGuideViewMessage() {

		if ((mNoviceGuideViewMessage == null)
				&& !PrinofenStore.UserPreferences.getBoolean(
						"IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE", false)) {
			mNoviceGuideViewMessage = new GuideOverlay(this, R.drawable.internal_guide_view_message_details);
		}
		if ((mNoviceGuideViewMessage != null)
				&& !PrinofenStore.UserPreferences.getBoolean(
						"IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE", false)) {
			mNoviceGuideViewMessage.show();
			PrinofenStore.UserPreferences.putBoolean(
					"IS_SHOWED_INTERNAL_GUIDE_VIEW_MESSAGE", true);
		}
	}

	/**
	 * Same one-time pattern as initGuideViewMessage, under its own preference key. It is triggered
	 * from the more button, so it first appears when the popup opens.
	 */
	private void initGuideViewVideo() {

		if ((mNoviceGuideViewVideo == null)
				&& !PrinofenStore.UserPreferences.getBoolean(
						"IS_SHOWED_INTERNAL_GUIDE_VIEW_VIDEO", false)) {
			mNoviceGuideViewVideo = new GuideOverlay(this, R.drawable.internal_guide_view_video);
		}
		if ((mNoviceGuideViewVideo != null)
				&& !PrinofenStore.UserPreferences.getBoolean(
						"IS_SHOWED_INTERNAL_GUIDE_VIEW_VIDEO", false)) {
			mNoviceGuideViewVideo.show();
			PrinofenStore.UserPreferences.putBoolean(
					"IS_SHOWED_INTERNAL_GUIDE_VIEW_VIDEO", true);
		}
	}

	@Override
	protected void onResume() {
		// The filter holds two actions: the online-status update and the request to start
		// audio/video.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV");
		}
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
                
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each broadcast is handled on the main thread by its action. Any other action
					// that reaches this receiver is ignored.
					String action = intent.getAction();
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(TAG, " Conversation activity receive action = " + action);
					}
					if ("cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS".equals(action)) {
						// Only sms_online_status is requeried. If no row is returned, smsOnline
						// keeps its old value.
						Cursor cursor = getContentResolver().query(ProviderUris.contactUri, 
								new String[] { "sms_online_status" }, "user_id=?", new String[] { mTarget }, null);
						try {
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									smsOnline = cursor.getString(cursor.getColumnIndex("sms_online_status"));
								}
							}
						} catch (Exception e) {
							if(PrinofenLog.enabled){
								PrinofenLog.error(TAG, e.getMessage());
							}
						}finally{
							if (cursor != null) {
								cursor.close();
							}
						}
					}else if("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV".equals(action)) {
						// Follows the same order as the video menu item. With no network a toast
						// is shown. On mobile data the DIALOG_VIDEO_NOT_WIFI dialog asks first,
						// and its OK button calls startVideo. On Wi-Fi, startVideo runs at once.
						boolean isConnected = NetworkUtils.isNetworkAvailable(ConversationActivity.this);
						if(!isConnected){
							ToastHelper.makeToast(ConversationActivity.this, R.string.hint_network_disconnected, Toast.LENGTH_SHORT).show();
						}else{
							boolean isWifi = NetworkUtils.isWifi(ConversationActivity.this);
							if(!isWifi){
									showDialog(DIALOG_VIDEO_NOT_WIFI);
									ActionStatistics.record(419010003);
							}else{
								startVideo();
								ActionStatistics.record(419010001);
							}
						}
					}
				}
			};
		}
		// Registered on every resume and paired with the unregister in onPause, so broadcasts
		// arrive only while the screen is in the foreground.
		registerReceiver(mReceiver, mIntentFilter);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// mReceiver is never null here, because onResume always assigns it before a pause can
		// happen.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		// Closes the guide overlays and the long-lived contact cursor before the base teardown;
		// closing the cursor also ends its observer.
		if (null != mNoviceGuideViewMessage) {
			mNoviceGuideViewMessage.dismiss();
		}
		if (null != mNoviceGuideViewVideo) {
			mNoviceGuideViewVideo.dismiss();
		}
		if (null != cursorContact) {
			cursorContact.close();
			cursorContact = null;
		}
		super.onDestroy();
	}

	@Override
	protected String getConversationTitle() {
		// 优先显示本地昵称，其次为昵称，再次为手机号码，都没有则显示sid
		String title = super.getConversationTitle();
		
		// title keeps the base class value when mNameCursor is null, empty, or any read throws,
		// because the catch below only logs.
		try {
			if ((mNameCursor != null) && mNameCursor.moveToFirst()) {
				int index = mNameCursor.getColumnIndex("sid");
				
				String userSid = mNameCursor.getString(index);
				
				index = mNameCursor.getColumnIndex("local_name");
				String localName = mNameCursor.getString(index);
				index = mNameCursor.getColumnIndex("nick_name");
				String nickName = mNameCursor.getString(index);
				index = mNameCursor.getColumnIndex("mobile_no");
				String mobileNo = mNameCursor.getString(index);
				
				// Title priority is local name, then nick name, then a mobile number matching the
				// pattern, then sid; names made only of spaces are skipped. The pattern needs a
				// leading 1, one digit from 3 to 8, then nine digits. So "13812345678"
				// matches.
				if ((!TextUtils.isEmpty(localName)) && (localName.trim().length() >0 )) {
					title = localName;
				} else if ((!TextUtils.isEmpty(nickName)) && (nickName.trim().length() > 0)) {
					title = nickName;
				} else if (!TextUtils.isEmpty(mobileNo)
						&& (mobileNo.trim().length() > 0)
						&& (StringCharUtil.regexFind("^[1][3-8]\\d{9}$", mobileNo) == true)) {
					title = mobileNo;
				} else {
					// Falls back to the sid when no name or matching number exists. For example,
					// mobile "12345678901" fails the pattern because its second digit is 2, so the
					// sid is shown instead.
					title = userSid;
				}
			}
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG, "class DiscussGroupConversationActivity method getConversationTitle() has exception:" + e.getMessage());
			}
		}
		return title;
	}
	
	@Override
	protected String getSendMessageAction() {
		// The same action string is used by every send in this class; the content-type extra is
		// what sets the message kinds apart.
		return "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
	}
	
	@Override
	protected CursorAdapter getConversationAdapter(Cursor cursor) {
		// The adapter receives the base class's list view and body click listener, so message taps
		// go back to the base class.
		return new ConversationAdapter(this, cursor, mConversationListView, mMessageBodyClickListener);
	}
	
	
	/**
	 * 根据双方的运营商和sms_online_status判断是否允许切换到短信输入模式
	 * @param inputMode
	 */
	@Override
	protected boolean canSwitchToInputMode(final int inputMode) {
		// The base result is computed first, but mode 0 is then forced to true and every path of
		// mode 1 overrides it. Only other modes keep the base class answer.
		boolean canSend=super.canSwitchToInputMode(inputMode);
		switch(inputMode){
		case 0:
			canSend=true;
			break;
			
		case 1:
			//陌生人不允许切换到短信发送模式
			if(NetworkUtils.isStranger(this, mTarget)){
				// A stranger can never use SMS mode. The explanatory toast is posted 400 ms later
				// on a new Handler created on the calling thread.
				canSend=false;
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						ToastHelper.makeToast(ConversationActivity.this, R.string.activity_conversation_no_send_sms_for_stranger, Toast.LENGTH_SHORT).show();
					}
				}, 400);
			}else{
				//判断用户自己的运营商，非移动用户不允许切换到短信发送模式
				
				try{
				// The user's own carrier is read again on every switch attempt. mCursorSMS is a
				// base-class field that the finally block always closes and sets to null.
				mCursorSMS=getContentResolver().query(ContentUris
						.withAppendedId(ProviderUris.userUri, Long.valueOf(PrinofenStore.getUserId())), 
						new String[] { "carrier" }, 
						null, null, null);
				if(mCursorSMS!=null&&mCursorSMS.moveToFirst()){
					String carrier = mCursorSMS.getString(0);
					if("CMCC".equals(carrier) 
							|| "CMHK".equals(carrier)){
						// SMS mode is allowed only when both the freshly read carrier and
						// this.carrier (read in onCreate) are CMCC or CMHK, and smsOnline equals
						// that exact literal. A null smsOnline fails the check.
						if(("CMCC".equals(this.carrier)
								|| "CMHK".equals(this.carrier))&&"0.0:0:0".equals(this.smsOnline)){
							canSend = true;
						}else{
							canSend=false;
							//如果联系人的状态是不允许在线接收短信，则给个提示框
							Handler handler=new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public final void run() {
									ToastHelper.makeToast(ConversationActivity.this, R.string.activity_conversation_no_receive_sms, Toast.LENGTH_SHORT).show();
									ActionStatistics.record(407010002);
								}
							}, 400);
						}
					}else{
						//用户自己不是移动用户，不允许发送短信
						canSend=false;
						Handler handler=new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public final void run() {
								ToastHelper.makeToast(ConversationActivity.this, R.string.activity_conversation_no_send_sms, Toast.LENGTH_SHORT).show();
							}
						}, 400);
					}
				}else{
					//查询不到用户自己的运营商，则不允许切换到短信发送模式
					canSend=false;
					// When the user row is missing, the toast is shown at once rather than after
					// the 400 ms delay used by the other refusals.
					ToastHelper.makeToast(this, R.string.activity_conversation_no_send_sms, Toast.LENGTH_SHORT).show();
				}
				}finally{
					if(null!=mCursorSMS){
								mCursorSMS.close();
								mCursorSMS = null;
							}
				}
				
			}
			break;
			
		default:
			break;
		}
		
		return canSend;
	}
	
	/**
	 * 根据切换到不同的输入模式显示相对应的状态栏和工具栏
	 * 
	 * @param modeType
	 *            将要切换到的输入模式
	 */
	@Override
	protected void onInputModeSwitch(int modeType) {
		// After the base switch, mode 0 adds abilities -1 and 6, and mode 1 adds abilities 3 and
		// 5. Other modes add nothing here.
		super.onInputModeSwitch(modeType);
		
		switch (modeType) {
		case 0:
			addAbility(-1);
			addAbility(6);
			break;
			
		case 1:
			addAbility(3);
			addAbility(5);
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * 创建弹出窗
	 */
	private void createPoupWindow() {
		// Everything is built only for contact status 1. Otherwise popupWindow, tvCall, viewCall
		// and the title more button are never created.
		if (mContactStatus == 1) {
			myListener = new MyListener();
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup popupViewWindow = (ViewGroup) inflater.inflate(
					R.layout.dialog_popmenu_conversation, null, true);
			popupWindow = new PopupWindow(popupViewWindow,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			setPopViewEvent(popupViewWindow);
		}
	}

	/*
	 * 收到新的Intent时，重新启动本Activity并关闭当前页面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Starts a fresh instance with the new intent's extras and finishes this one. onCreate
		// then reruns every query for the new target instead of reusing state tied to the old
		// mTarget.
		Intent i = new Intent(this, getClass());
		i.putExtras(intent);
		startActivity(i);
		finish();
	}

	/**
	 * 为弹出窗口实现各监听
	 * 
	 * @param popupViewWindow
	 *            弹出窗口
	 */
	private void setPopViewEvent(ViewGroup popupViewWindow) {

		// 邀请好友
		popupViewWindow.findViewById(R.id.validateFriendConversationLayout)
				.setOnClickListener(myListener);
		// 语音
		popupViewWindow.findViewById(R.id.tv_audio_chat).setOnClickListener(
				myListener);
		// 视频
		popupViewWindow.findViewById(R.id.tv_video_chat).setOnClickListener(
				myListener);
		// tvCall gets two roles: the click listener set above, and the enable/disable styling
		// applied by initCallStatus.
		viewCall = popupViewWindow.findViewById(R.id.view_audio_chat);
		tvCall = (TextView) popupViewWindow.findViewById(R.id.tv_audio_chat);

		// 标题栏的更多按钮
		final ImageView moreButton = new ImageView(this);
		moreButton.setImageResource(R.drawable.contact_and_conversationlist_header_more_drawable);
		moreButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup drops below the button, offset down by the popmenu_margin_top
						// dimension. Opening it is also the point that shows the one-time video
						// guide.
						popupWindow.showAsDropDown(moreButton, 0, (int) ConversationActivity.this.getResources().getDimension(R.dimen.popmenu_margin_top));
						popupWindow.update();
						initGuideViewVideo();
						ActionStatistics.record(406010026);
					}
				});

		requestWindowTitle(true, moreButton);
		// The popup fills the screen (MATCH_PARENT both ways), so a tap on its root layout outside
		// the menu items is used to close it.
		popupViewWindow.findViewById(R.id.popwindow_layout)
				.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						PopupWindowUtils.dismiss(popupWindow);						
					}
					
				});
	}

	/**
	 * 根据联系人的运营商设置电话按钮是否可用
	 */
	private void initCallStatus() {
		// Called from onCreate and from the contact observer. The look of the call entry follows
		// only NetworkUtils.isSupportedCarrier(carrierContact).
		if (tvCall != null) {
			if (NetworkUtils.isSupportedCarrier(carrierContact)) {
				viewCall.setEnabled(true);
				tvCall.setEnabled(true);
				tvCall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.t_call_normal, 0, 0);
				tvCall.setTextColor(getResources().getColor(R.color.white));
			} else {
				viewCall.setEnabled(false);
				tvCall.setEnabled(false);
				tvCall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.t_call_disable, 0, 0);
				tvCall.setTextColor(Color.parseColor("#797e86"));
			}
		}
	}

	/**
	 * Handles the three popup items by view id. Each branch dismisses the popup itself; the audio
	 * branch leaves it open when the network is down.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 语音聊天
			case R.id.tv_audio_chat:
				// The network check comes before dismissing, so with no network the popup stays
				// open and only a long toast is shown.
				if (!NetworkUtils.isNetworkAvailable(ConversationActivity.this)) {
					ToastHelper.makeToast(ConversationActivity.this, 
							R.string.hint_network_disconnected, Toast.LENGTH_LONG)
							.show();
					
					return;
				}
				PopupWindowUtils.dismiss(popupWindow);
				// The contact id here comes from the launching intent's CONVERSATION_TARGET extra,
				// not from mTarget.
				final String uis = getIntent().getStringExtra(
						"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");

				Cursor cursor = getContentResolver().query(
						ProviderUris.contactUri, new String[] {
								"mobile_no",
								"_id" }, "user_id = ?",
						new String[] { uis }, null);
				try {
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int index = cursor
									.getColumnIndex("mobile_no");
							mMobileNumber = cursor.getString(index);
							// hasMobile is false for null, for an empty string, and for the
							// literal "0".
							boolean hasMobile = !TextUtils.isEmpty(mMobileNumber)
									&& !mMobileNumber.equals("0");
							if (!hasMobile) {
								// Without a number, the user is offered to ask the contact to make
								// the number public. The positive button sends
								// ACTION_PROCESS_PUBLIC_MOBILE with mTarget parsed as an Integer
								// userId.
								new AlertDialogF.Builder(ConversationActivity.this)
										.setTitle(R.string.voip_tips)
										.setMessage(
												R.string.call_open_phone)
										.setPositiveButton(
												R.string.voip_invite_public,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														Intent intent = new Intent(
																"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
														intent.putExtra(
																"userId",
																Integer.valueOf(mTarget));
														sendAction(intent,
																new ActionCallback() {

																	@Override
																	public void onActionResult(
																			Intent intent) {
																		// The status code picks a toast: 486 shows the
																		// request-mobile error, 200 the request-mobile hint,
																		// -101 network disconnected, and anything else,
																		// including a missing code (-1), the generic send
																		// failure.
																		int statueCode = intent
																				.getIntExtra(
																						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
																						-1);
																		if (statueCode == 486) {
																			ToastHelper
																					.makeToast(
																							ConversationActivity.this,
																							R.string.user_info_request_mobile_error,
																							Toast.LENGTH_SHORT)
																					.show();
																		} else if (statueCode == 200) {
																			ToastHelper
																					.makeToast(
																							ConversationActivity.this,
																							R.string.user_info_request_mobile_hint,
																							Toast.LENGTH_SHORT)
																					.show();
																		} else if (statueCode == -101) {
																			ToastHelper
																					.makeToast(
																							ConversationActivity.this,
																							R.string.hint_network_disconnected,
																							Toast.LENGTH_SHORT)
																					.show();
																		} else {
																			ToastHelper
																					.makeToast(
																							ConversationActivity.this,
																							R.string.activity_base_send_failed,
																							Toast.LENGTH_SHORT)
																					.show();
																		}
																	}
																});
													}
												})
										.setNegativeButton(
												R.string.pg_sms_toplimit_prompt_close,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							} else {
								// startImsAudio queries the same contact row again and passes its
								// number into startAudio, which applies the VIP, 2G and connection
								// checks.
								startImsAudio();
							}
							
						}
					}
				}catch(Exception e){
					if(PrinofenLog.enabled){
						PrinofenLog.error(TAG, e.getMessage());
					}
				}finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
				break;
			// 视频聊天
			case R.id.tv_video_chat:
				ActionStatistics.record(406010028);
				// The whole contact row is re-read only to refresh mContactStatus. If the status
				// is no longer 1, the tap does nothing and the popup stays open.
				cursor = getContentResolver().query(ProviderUris.contactUri,  
						null, "user_id = ? ", new String[] { mTarget }, null);
				try{
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int index = cursor
									.getColumnIndex("contact_status");
							mContactStatus = cursor.getInt(index);
						}
					}
				}finally{
					if(cursor!=null)
					cursor.close();
				}
				cursor = null;
				if (mContactStatus == 1) {
					PopupWindowUtils.dismiss(popupWindow);
					
					boolean isConnected = NetworkUtils.isNetworkAvailable(ConversationActivity.this);
					if(!isConnected){
						ToastHelper.makeToast(ConversationActivity.this, R.string.hint_network_disconnected, Toast.LENGTH_SHORT).show();
					}else{
						boolean isWifi = NetworkUtils.isWifi(ConversationActivity.this);
						if(!isWifi){
							    showDialog(DIALOG_VIDEO_NOT_WIFI);
							    ActionStatistics.record(419010003);
						}else{
							startVideo();
							ActionStatistics.record(419010001);
						}
					}
				}
				break;
			// 邀请好友
			case R.id.validateFriendConversationLayout:
				ActionStatistics.record(406010029);
				PopupWindowUtils.dismiss(popupWindow);
				// When GroupLogic.getGroupCount returns 30 or more, a toast replaces the contact
				// picker.
				if (GroupLogic.getGroupCount(ConversationActivity.this) >= 30) {
					ToastHelper
							.makeToast(
									ConversationActivity.this,
									R.string.dg_toast_more_than_group_limit,
									Toast.LENGTH_SHORT).show();
				} else {
					doInvitedFriend();
				}
				break;
			}
		}
	}

	private void startVideo() {
		String targetUri = null;
		// Targets that start with "sip:" are ignored and nothing happens. For other targets,
		// targetUri stays null if the contact has no row, and null is still passed to
		// startAVSession.
		if (!mTarget.startsWith("sip:")) {
			Cursor contactCursor = getContentResolver().query(
					ProviderUris.contactUri,
					new String[] { "uri" }, "user_id=?",
					new String[] { mTarget }, null);
			if (contactCursor != null) {
				if (contactCursor.moveToNext()) {
					targetUri = contactCursor.getString(0);
				}
				contactCursor.close();
			}
			// The AV session is started and this side is marked as caller before VideoChatActivity
			// is launched.
			AVControlLogic.getInstance(ConversationActivity.this)
					.startAVSession(targetUri, true);
			AVControlLogic.getInstance(ConversationActivity.this)
					.setmIsCaller(true);
			Intent intent = new Intent(ConversationActivity.this,
					VideoChatActivity.class);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			// The nickname extra is whatever text the title view currently shows, which
			// getConversationTitle chose.
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mTitleTextView.getText());
			intent.putExtra(COME_FORM_CONVSERSATION, true);// 标记视频请求来自聊天页面
			startActivity(intent);
		}
	}

    /**
     * 跳转到选择联系人界面 
     */
    private void doInvitedFriend() {

        // mTarget is parsed as an Integer and sent as the only preselected contact, so the picker
        // opens with this contact already chosen.
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(Integer.valueOf(mTarget));

        Intent intent = new Intent(this, SelectContactsActivity.class);
        intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
                SelectContactsActivity.FROM_TWO_PERSON_CONVERSATION_ACTIVITY);
        intent.putExtra("selected_contact", list);

        startActivity(intent);
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// These are managed dialogs: the framework calls onCreateDialog once per id and then
		// reuses the result on later showDialog calls.
		Dialog dialog;
		switch (id) {
		case DIALOG_VIDEO_NOT_WIFI:
			dialog=new AlertDialogF.Builder(this).setTitle(R.string.tips_title).setMessage(R.string.tips_video_not_in_wifi)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
								
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									startVideo();
									ActionStatistics.record(419010005);
								}
								
							}).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
							
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ActionStatistics.record(419010004);
								}
							}
					)
					.create();
			if(dialog != null){
				// Outside touches cannot cancel this dialog, so the user must pick OK (start
				// video) or Cancel.
				dialog.setCanceledOnTouchOutside(false);
			}
			return dialog;
		// Each list position dials mMobileNumber, directly or after a fixed prefix is prepended.
		// For example, the CALL_WITH_12593 item turns 13800000000 into "1259313800000000".
		// Positions with no case do nothing.
		case DIALOG_TEL_LIST:
			return new AlertDialogF.Builder(this).setTitle(R.string.call_telephone).setItems(itemNameList,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case CALL_DIRECT:
								makeACall(ConversationActivity.this, mMobileNumber);
								break;
							case CALL_WITH_17951:
								makeACall(ConversationActivity.this,
										"17951" + mMobileNumber);
								break;
							case CALL_WITH_12593:
								makeACall(ConversationActivity.this,
										"12593" + mMobileNumber);
								break;
							case CALL_EDIT:
								showDialog(DIALOG_TEL_EDIT);
								break;
							default:

							}
						}
					}).create();
		case DIALOG_TEL_EDIT:
			View view = LayoutInflater.from(this).inflate(
					R.layout.alertdialog_edit_text, null);
			view.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			final EditText usernameEdit = (EditText) view
					.findViewById(R.id.edittext_username_edit);
			// The dialog is created once, so the number is prefilled from mMobileNumber as it was
			// at first creation; later refreshes of the field do not reach an already-created
			// dialog.
			usernameEdit.setText(mMobileNumber);
			
			final TextView passwordView = (TextView) view
					.findViewById(R.id.password_view);
			final EditText impresaEdit = (EditText) view
					.findViewById(R.id.edittext_impresa_edit);
			final TextView usernameView = (TextView) view
					.findViewById(R.id.username_view);
			// Only the username field is kept from the shared layout. It serves as the number box,
			// and the other three views are hidden.
			impresaEdit.setVisibility(View.GONE);
			passwordView.setVisibility(View.GONE);
			usernameView.setVisibility(View.GONE);
			return new AlertDialogF.Builder(
					this)
					.setTitle(R.string.ip_call_item_edit).setCustomView(view)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String number = "";
																
									
									// Surrounding spaces are trimmed. Blank input shows a toast
									// and returns, so no call is attempted.
									number = usernameEdit.getText()
											.toString().trim();
									if ("".equals(number)) {
										ToastHelper
												.makeToast(
														ConversationActivity.this,
														R.string.phone_call_error_input_number,
														Toast.LENGTH_SHORT)
												.show();
										return;
									}
									
									makeACall(
											ConversationActivity.this,
											number);
								}

							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();

		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Static, so other screens can use it too. With a null context both checks are skipped and
	 * nothing happens. An empty number shows a toast. A false result from NetworkUtils.callNumber
	 * shows the cannot-connect toast.
	 */
	public static final void makeACall(Context context, String number) {
		if (null != context
				&& (number == null || number.length() == 0)) {
			ToastHelper.makeToast(context,
					R.string.phonenumber_cannot_null,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (null != context
				&& !NetworkUtils
						.callNumber(context, number)) {
			ToastHelper.makeToast(context,
					R.string.cannot_connect,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void updateAudioPlayStatus(long messageId) {
		// Sets click_status to 1 on every rich-text row whose conversation_id column matches
		// messageId as a string, so the parameter is compared against that column, not against
		// _id.
		ContentValues values = new ContentValues();
		values.put("click_status",
				Integer.valueOf(1));

		getContentResolver().update(ProviderUris.richTextMessageUri, values,
				"conversation_id = ? ",
				new String[] { String.valueOf(messageId) });

	}
	
	@Override
	protected void sendPrinofenTextMessage(String message, boolean needClear) {
		String formatMessage = "";
		// The raw text and the emoji-converted form are both sent. The content type is chosen from
		// the converted form: text/html-fragment when MessageSendLogic.isObjectContent accepts it,
		// text/plain otherwise.
		formatMessage = EmojiFormatter.getInstance(this.getApplicationContext()).toObjectTag(message);
		
		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatMessage);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		if (MessageSendLogic.isObjectContent(formatMessage)) {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/html-fragment");
		} else {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
		}

		sendAction(intent);
		
		// Clearing the input box is optional, so callers can resend text without losing what is
		// typed.
		if (needClear) {
			mMessageContentEditText.setText(null);
		}
	}

	@Override
	protected void sendPrinofenSMSMessage(final String message, boolean needClear) {
		// An empty message sends nothing and leaves the box as it is. Otherwise the SMS box is
		// cleared before sending, without waiting for the result.
		if (!TextUtils.isEmpty(message)) {
			Intent i = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			i.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message);
			i.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
			i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/sms");
			mSmsContentEditText.setText("");

			sendAction(i, new ActionCallback() {
				@Override
				public void onActionResult(Intent intent) {
					int statueCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					// Only status 486 gets a reaction, a prompt from showRemoveobstaclesfromVip;
					// every other result is ignored here.
					if (statueCode == 486) {
						showRemoveobstaclesfromVip(
								ConversationActivity.this, false);
					}
				}
			});

			positionListView();
		}
	}

	@Override
	protected void sendPrinofenMediaMessage(String uri, MediaMsg media) {
		// The target comes from the uri parameter rather than mTarget, and the content is the
		// string that MediaMsg.build makes from the media object.
		String content = MediaMsg.build(media);
		Intent i = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		i.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		i.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
		i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/object");
		i.putExtra("cn.com.prinofen.logic.BaseMessageLogic.MESSAGE_MEDIA_SELF", true);
		
		sendAction(i);
	}

	@Override
	public void sendAudioCreateMessage(final long messageId, String type) {
		// First phase of an audio upload; the sign extra is 0 here, 1 for body chunks and 2 for
		// the finish message. The reply carries the conversation id that the later phases use.
		Intent intent = new Intent(
				"cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"audio");

		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN", 0);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", type);
		sendAction(intent, new ActionCallback() {
			
			@Override
			public void onActionResult(Intent intent) {
				int statueCode = intent
					.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				// On 200, the record thread stored under messageId receives the returned
				// conversation id through finish. If no thread is found, nothing more happens.
				if (statueCode == 200) {
					AmrRecordThread amrRecordThread = mAudioRecordThreadMap
							.get(String.valueOf(messageId));
					if (amrRecordThread != null) {
						amrRecordThread.finish(intent
								.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID"));
					}
				} else {
					// On failure, send_status is set to 3 on the message row whose _id came back
					// in the reply. If that extra is missing (-1), no row is changed.
					long messageItemId = intent.getIntExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", -1);
					if (messageItemId != -1) {
						ContentResolver resolver = getContentResolver();
						ContentValues values = new ContentValues();

						values.put("send_status",
								Integer.valueOf(3));
						
						resolver.update(ProviderUris.messageUri,
								values, "_id=? ",
								new String[] { String
										.valueOf(messageItemId) });
					}
				}
			}
		});

		// The list is repositioned after 600 ms rather than at once.
		positionListViewPostDelayed(600);
	}

	@Override
	public void sendAudioBodyMessage(byte[] body, int index, String conversationId) {
		// 发送语音消息内容
		Intent intent = new Intent(
				"cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		// Each chunk goes out as its own intent with sign 1, its index and the conversation id
		// from the create phase, with no result callback.
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"audio");
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN", 1);

		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT", body);

		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT_INDEX", index);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", conversationId);
		sendAction(intent);

	}

	@Override
	public void sendAudioFinishMessage(final int packageSize, final int retryTimes,
			final String conversationId, final long messageId, final String content, final long timeLength) {
		// 发送结束消息
		Intent intent = new Intent(
				"cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		// Final phase, sign 2. It carries the chunk count, the retry count, the conversation id,
		// the content and the length, and its reply decides whether any chunks are resent.
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"audio");
		
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN", 2);
		intent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_PACKAGE_SIZE",
				packageSize);
		intent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_RETYR_TIMES",
				retryTimes);
		intent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
				conversationId);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_TIME_LENGTH", Short.valueOf(timeLength+""));
		
	    // The length goes into 10-wide buckets up to 60. For example, 25 falls in (20,30] and
	    // records the third code. Values above 60 record nothing.
	    if(Short.valueOf(timeLength+"") <= 10){
	    	ActionStatistics.record(421010014);
	    }else if(Short.valueOf(timeLength+"") >10 && Short.valueOf(timeLength+"")<=20){
	    	ActionStatistics.record(421010015);
	    }else if(Short.valueOf(timeLength+"") >20 && Short.valueOf(timeLength+"")<=30){
	    	ActionStatistics.record(421010016);
	    }else if(Short.valueOf(timeLength+"") >30 && Short.valueOf(timeLength+"")<=40){
	    	ActionStatistics.record(421010017);
	    }else if(Short.valueOf(timeLength+"") >40 && Short.valueOf(timeLength+"")<=50){
	    	ActionStatistics.record(421010018);
	    }else if(Short.valueOf(timeLength+"") >50 && Short.valueOf(timeLength+"")<=60){
	    	ActionStatistics.record(421010019);
	    }
	    
		sendAction(intent, new ActionCallback() {

			@Override
			public void onActionResult(Intent intent) {
				int statueCode = intent
						.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				int retryTime = intent
						.getIntExtra(
								"cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_RETYR_TIMES",
								-1);
				// Status 200 removes the record thread for messageId from the map, which ends
				// tracking for this message.
				if (statueCode == 200) {
					mAudioRecordThreadMap.remove(String
							.valueOf(messageId));

				} else if (statueCode == 201 && retryTime <= 3
						&& retryTime != -1) {
					// Status 201 with a returned retry count from 0 to 3 resends each listed
					// chunk. The listed indexes are 1-based, so index 3 resends element 2. After
					// that the finish message is sent again with the count plus one. Once the
					// returned count passes 3, the resending stops.
					ArrayList<Integer> list = intent
							.getIntegerArrayListExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_REPEATED_INDEX");
					if (list != null && list.size() > 0) {
						AmrRecordThread amrRecordThread = mAudioRecordThreadMap
								.get(String.valueOf(messageId));
						Vector<byte[]> encodedChunks = amrRecordThread.getEncodedChunks();

						if (encodedChunks != null) {
							for (Integer index : list) {
								sendAudioBodyMessage(
										encodedChunks.get(index - 1), index,
										conversationId);
							}
							sendAudioFinishMessage(
									encodedChunks.size(), retryTime + 1,
									conversationId, messageId, content, timeLength);
						}
					}
				}
			}
		});
	}
	
	private void startAudio(String phoneNumber) {
		// Network-type statistics are recorded first, every time. After that the checks run in
		// order: not VIP, then 2G, then no number (null or "0"), each ending in a prompt. Only
		// when all pass and a network is up is IMSAudioActivity opened and this screen finished.
		// With no connection, nothing happens.
		boolean isvip = AccountSession.isVip();
		boolean is2g = NetworkUtils.is2G(this);
		boolean noMobile = false;
		if (phoneNumber == null || "0".equals(phoneNumber)) {
			noMobile = true;
		}
		boolean isConnected = NetworkUtils.isNetworkAvailable(this);
		
		// ActionStatistics
		if (is2g) {
			ActionStatistics.record(419030012);
		} else if (NetworkUtils.isWifi(this)) {
			ActionStatistics.record(419030010);
		} else {
			ActionStatistics.record(419030011);
		}

		if (!isvip) {
			this.showAudioPrompt(
					getString(R.string.voip_tips), //标题
					getString(R.string.voip_allow_vip),//内容
					getString(R.string.voip_tobe_vip),//开通
					getString(R.string.voip_cancel)//取消
				);
		} else {
			if (is2g) {
				// 不允许2G网络使用
				this.showAudioPrompt(
						getString(R.string.voip_outcall_failed), 
						getString(R.string.voip_allow_un2G),
						getString(R.string.voip_confirm)
					);
				ActionStatistics.record(419030008);
			} else {
				if (noMobile) {
					// 对方没有公开手机号码，提示邀请公开
					this.showAudioPrompt(
							getString(R.string.voip_outcall_failed),
							getString(R.string.voip_allow_numpublic),
							getString(R.string.voip_invite_public),
							getString(R.string.voip_cancel)
						);
				} else {
					// 启动VoIP电话
					if (isConnected) {
						Intent intent = new Intent();
						intent.setClass(this, IMSAudioActivity.class);
						intent.putExtra("callee_number", phoneNumber);
						intent.putExtra("callee_name", phoneNumber);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * Button actions depend on the message text: msg is compared with two string resources. One
	 * button gets a positive button that does nothing. Two buttons with the VIP message open the
	 * VIP page. Two buttons with the number-public message request that the number be made public.
	 * Any other two-button message keeps the do-nothing positive button and gets no negative one.
	 */
	private void showAudioPrompt(String title, String msg, String... buttonTexts) {
		AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);

		final int buttnCount = buttonTexts.length;
		if (buttonTexts != null && buttnCount != 0) {
			if (buttnCount > 0) {
				builder.setPositiveButton(buttonTexts[0],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
			}
			if (buttnCount >= 2) {
				if (getString(R.string.voip_allow_vip).equals(msg)) {
					builder.setPositiveButton(buttonTexts[0],
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AmsBrowserActivity.openVip(ConversationActivity.this);
									ActionStatistics.record(419030002);
								}
							});
					builder.setNegativeButton(buttonTexts[1],
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ActionStatistics.record(419030001);
								}
							});
				} else if (getString(R.string.voip_allow_numpublic).equals(msg)) {
					builder.setPositiveButton(buttonTexts[0],
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
									intent.putExtra(
											"userId",
											Integer.valueOf(getIntent().getStringExtra(
													"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET")));

									sendAction(intent,
											new ActionCallback() {

												@Override
												public void onActionResult(
														Intent intent) {
													int statueCode = intent
															.getIntExtra(
																	"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
																	-1);
													if (statueCode == 486) {
														ToastHelper
																.makeToast(
																		ConversationActivity.this,
																		R.string.user_info_request_mobile_error,
																		Toast.LENGTH_SHORT)
																.show();
													} else if (statueCode == 200) {
														ToastHelper
																.makeToast(
																		ConversationActivity.this,
																		R.string.user_info_request_mobile_hint,
																		Toast.LENGTH_SHORT)
																.show();
													} else if (statueCode == -101) {
														ToastHelper
																.makeToast(
																		ConversationActivity.this,
																		R.string.hint_network_disconnected,
																		Toast.LENGTH_SHORT)
																.show();
													} else {
														ToastHelper
																.makeToast(
																		ConversationActivity.this,
																		R.string.activity_base_send_failed,
																		Toast.LENGTH_SHORT)
																.show();
													}
												}
											});
									
									ActionStatistics.record(419030007);
								}
							});
					
					builder.setNegativeButton(buttonTexts[1], new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActionStatistics.record(419030006);
						}
					});
				}
			}
		}
		// The created dialog is kept in voipDialog as well as shown.
		voipDialog = builder.create();
		voipDialog.show();
	}

	/**
	 * Returns at once if any argument is null. Otherwise it logs in to ImsLoginManager with the
	 * user's own sid and stored user id plus the target sid and number, handing it
	 * voipPopupWindow.
	 */
	private void call(final String uis, final String sid, final String number) {
		if (uis == null || sid == null || number == null) {
			return;
		}

		final String extraSid = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
		final String conversationTarget = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		ImsLoginManager.getInstance(ConversationActivity.this).login("" + AccountSession.getSid(), 
				"" + AccountSession.getStoredUserId(), sid, number, voipPopupWindow,
				new ImsLoginManager.LoginListener() {
					@Override
					public void onLoginSuccess() {
						if (PrinofenLog.enabled) {
							PrinofenLog.debug(TAG, "从列表界面获取到的  sid = " + extraSid + "  uis = " + conversationTarget);
						}

						Intent intent = new Intent();
						intent.setClass(ConversationActivity.this, IMSAudioActivity.class);
						intent.putExtra("callee_number", number);
						intent.putExtra("callee_name", number);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", conversationTarget);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID", extraSid);
						intent.putExtra("preActivity", "ConversationActivity");
						// Once the popup has been dismissed, reloginSuppressed is set and the
						// successful login does not navigate.
						if(!ImsLoginManager.reloginSuppressed) {
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onLoginFailed() {
						// A failed login leaves a network-error chat item through addVoipChatItem,
						// which also reopens this screen.
						addVoipChatItem(getString(R.string.voip_net_error));
					}
				});
	}
	
	private void startImsAudio() {
		//首先从自己数据库读取对方的手机号码
		final String userId = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		Cursor cursor = getContentResolver().query(ProviderUris.contactUri,
				new String[] { "mobile_no", "_id" },
				"user_id = ?", new String[] { userId }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("mobile_no");
				String mobileNo = cursor.getString(index);
				startAudio(mobileNo);
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "回话界面 从数据库获取对方手机号码...xixi" + mobileNo);
				}
			} else {
				Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
		        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_USERID", Integer.parseInt(userId));
		        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_VERSON", "0");
		        sendAction(intent, new ActionCallback() {
					@Override
					public void onActionResult(Intent intent) {
				               voipMobileNum = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE");
				               startAudio(voipMobileNum);
				               if (PrinofenLog.enabled) {
								PrinofenLog.debug(TAG, "会话界面 本地木有，从网络上获取对方手机号码...xixi" + voipMobileNum);
							}
					}
				});
			}
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void addVoipChatItem(String content) {
		// Posts the text as a text/viop chat item with SEND_FLAG "0". Sending the item and
		// reopening the screen below are both skipped while relogin is suppressed.
		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/viop");
		intent.putExtra("SEND_FLAG", "0");
		if(!ImsLoginManager.reloginSuppressed) {
			sendAction(intent);
		}
		
		// A fresh instance is started for the same target and sid, and this one finishes, so the
		// new item is shown from a full reload.
		Intent conversationIntent = new Intent(this, ConversationActivity.class);
		conversationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		conversationIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
		
		if(!ImsLoginManager.reloginSuppressed) {
			startActivity(conversationIntent);
			finish();
		}
	}

	private void showVoipPop() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup contacListPopupWindow = (ViewGroup) inflater.inflate(R.layout.popupwindow_voip_login,null, true);
		// Fills the screen, centered on the decor view. After showing, it is made non-touchable
		// and non-focusable, so it only blocks the view while the login runs.
		voipPopupWindow = new PopupWindow(contacListPopupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		voipPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		voipPopupWindow.showAtLocation(getWindow().getDecorView(),  Gravity.CENTER, 0, 0);
		
		voipPopupWindow.setOutsideTouchable(false);
		voipPopupWindow.setTouchable(false);
		voipPopupWindow.setFocusable(false);
		
		voipPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Dismissal from any cause sets the relogin suppression, which stops the login
				// callbacks above from navigating.
				ImsLoginManager.suppressRelogin();
			}
		});
	}

	public void disPop() {
		// Dismisses only when the popup exists and is showing, so calling it repeatedly or before
		// showVoipPop does nothing.
		if (voipPopupWindow != null && voipPopupWindow.isShowing()) {
			voipPopupWindow.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (no repeat) while the menu popup shows only closes it and consumes
		// the event. Every other case goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& popupWindow != null
				&& popupWindow.isShowing()) {
			PopupWindowUtils.dismiss(popupWindow);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is recorded on release, even when the matching press only closed the popup.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActionStatistics.record(406010003);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * 点击标题栏返回按钮时关闭键盘
	 * 
	 * */
	@Override
	protected void onTitleBackPressed() {
		// After the base handling, the soft keyboard is hidden using the message input's window
		// token.
		super.onTitleBackPressed();
		
		//关闭键盘
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mMessageContentEditText.getWindowToken(), 0);
	}
}
