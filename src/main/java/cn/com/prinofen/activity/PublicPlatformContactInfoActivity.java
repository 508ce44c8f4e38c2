/*
 * Shows one public-platform account's profile and lets the user follow or unfollow it, switch its
 * notifications, open its conversation, clear its chat history and call its listed phone number.
 * onCreate reads the account's identity from the Intent, fills the screen from the local provider
 * row found by open_sid or user_id, and starts GetPublicPlatformInfoTask. It then calls
 * initContactInfo, which fills the details from the local row. When the server reply arrives on
 * the main thread, it overwrites those views and writes the changed fields back to the same
 * provider row. Follow and unfollow each run their own AsyncTask, which sends a GET request and
 * reads an XML status from the reply. A status of 200 means success.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.parse.xml.OpenUserListParser;
import cn.com.prinofen.parse.xml.OpenUserListParser.UserItem;
import cn.com.prinofen.parse.xml.XmlStatusParser;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.prinofen.view.GuideOverlay;
import cn.com.fetionyh.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so that onClick can dispatch the follow, unfollow, message and
 * clear-history taps by view id.
 */
public class PublicPlatformContactInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/** 公共平台的联系人的介绍 */
	public static final String PUBLIC_PLATFORM_CONTACT_INTRODUCE = "public_platform_contact_introduce";
	/** 公共平台是否已关注 */
	public static final String PUBLIC_PLATFORM_CONTACT_ISFRIEND = "public_platform_contact_isfriend";
	/** 公共平台的昵称 */
	public static final String PUBLIC_PLATFORM_CONTACT_NICKNAME = "public_platform_contact_nickname";
	/** 公共平台的ID */
	public static final String PUBLIC_PLATFORM_CONTACT_OPEN_SHOW_ID = "public_platform_contact_open_show_id";
	/** 公共平台的OpenSid */
	public static final String PUBLIC_PLATFORM_CONTACT_OPEN_SID = "public_platform_contact_open_sid";
	/** 公共平台是否认证: 否 **/
	public static final int PUBLIC_PLATFORM_CONTACT_VERIFY_NO = 0;
	/** 公共平台是否认证: 是 **/
	public static final int PUBLIC_PLATFORM_CONTACT_VERIFY_YES = 1;
	
	/**
	 * Log tag for this screen's debug and error output; the network tasks log their responses
	 * under a separate "PublicPlatform" tag.
	 */
	private final String fTag = "PublicPlatformContactInfoActivity";
	// 是否需要下载头像
	private final boolean isNeedDownloadPhoto = true;

	/**
	 * Dialog ids for the legacy showDialog/onCreateDialog API; they share one id space with the
	 * two confirmation ids below, so every id must stay distinct.
	 */
	private static final int DIALOG_TEL_LIST = 9; // 电话弹出式列表
	private static final int DIALOG_TEL_EDIT = 10;

	/**
	 * Positions of the items in R.array.call_telephone; the dialog's click handler switches on the
	 * tapped position, so this order must match the order of the array.
	 */
	private final static int CALL_DIRECT = 0;
	private final static int CALL_WITH_17951 = 1;
	private final static int CALL_WITH_12593 = 2;
	private final static int CALL_EDIT = 3;

	/**
	 * Confirmation dialog ids, resolved by onCreateDialog in the same switch as the phone dialogs.
	 */
	private static final int DIALOG_CANCEL_ATTENTION_NOT_ACCEPT = 0;
	private static final int DIALOG_CLEAR_HISTORY_NOT_ACCEPT = 1;

	private TextView mBusinessTextView;
	private TextView mAddressTextView;
	private TextView mEmailTextView;
	// 免打扰和部分操作相关的控件
	private RelativeLayout mNotifyLinearLayout;
	/**
	 * Declared as a RelativeLayout although it is used as the tappable row that opens the
	 * conversation.
	 */
	private RelativeLayout mSendMessageLinearLayout;
	private LinearLayout mDetailLinearLayout;
	private TextView mTelTextView;
	// 关注/取消相关
	private LinearLayout mButtonsLinearLayout;
	private Button mAtentionButton;
	private Button mCancelAttentionButton;
	private Button mDeleteChatRecordButton;
	// 免打扰相关
	private PrinofenSwitch mSwitchNotify;
	// 介绍相关
	private TextView mMoodTextView;
	private TextView mOpenShowIdTextView;
	private TextView mNickNameTextView;
	// 头像相关
	private ImageView mPortraitImageView;
	/**
	 * Set only by initContactInfo from the local row; the server reply compares it with its own
	 * portrait to decide whether to reuse the cached image file.
	 */
	private String mPortraitUrl;
	private ImageView mVerifyImageView;

	private AddPublicPlatformContactTask mAddPublicPlatformContactTask;
	private DeletePublicPlatformContactTask mDeletePublicPlatformContactTask;

	private GetPublicPlatformInfoTask mGetPublicPlatformInfoTask;
	/**
	 * Starts as a fresh item filled from the Intent and the local row; the server reply replaces
	 * it wholesale with the first parsed item.
	 */
	private OpenUserListParser.UserItem publicPlatformContact;
	/**
	 * Comes from the Intent, or from the provider through the open_sid lookup or resetUserId; it
	 * is the key for the local detail query and for clearing chat history.
	 */
	private String userId;
	private String nickName;
	private String openShowId;
	/**
	 * Key for every server URL and provider update on this screen; it can be replaced from the
	 * local row (user_id branch) or filled from the server reply when still null.
	 */
	private String mOpenSid;
	private String mood;
	private GuideOverlay mNoviceGuideView;
	protected ProgressDialogF mProgressDialog;
	private String[] itemNameList = null;
	/**
	 * Filled from the local row, and read again from mTelTextView each time onCreateDialog builds
	 * a dialog.
	 */
	private String phoneNum;
	private int mId;
	private String mUri;
	/**
	 * Created only on the portrait paths of initContactInfo or of the server reply; it stays null
	 * when no portrait is handled.
	 */
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Built lazily the first time the edit dialog is created and reused after that.
	 */
	private LinearLayout.LayoutParams mParams;
	private LinearLayout mTelLinearLayout;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_public_platform_contact_info);

		setTitle(R.string.activity_public_platform_contact_info_title);

		// Views must be bound before setListener and before the Intent handling below, because
		// both dereference these fields.
		initViews();

		setListener();
		// 创建加载过程中的Dialog
		mProgressDialog = new ProgressDialogF(this);
		// Created here because both the follow tap and the unfollow confirmation show this dialog,
		// and the tasks dismiss it when they finish.
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);

		mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
		mSwitchNotify.checkedChangeRight();
		// The switch starts on. The checked-change listener is already attached, but at this point
		// mOpenSid is still null, so even a state change only logs and writes nothing to the
		// provider.
		mSwitchNotify.setChecked(true);

		// 获取Intent传来的信息
		Intent intent = getIntent();
		// Created even without an Intent, so later code always has a non-null item to fill in.
		publicPlatformContact = new OpenUserListParser.UserItem();
		if (null != intent) {
			nickName = intent
					.getStringExtra(PublicPlatformContactInfoActivity.PUBLIC_PLATFORM_CONTACT_NICKNAME);
			openShowId = intent
					.getStringExtra(PublicPlatformContactInfoActivity.PUBLIC_PLATFORM_CONTACT_OPEN_SHOW_ID);
			mOpenSid = intent
					.getStringExtra(PublicPlatformContactInfoActivity.PUBLIC_PLATFORM_CONTACT_OPEN_SID);
			mood = intent
					.getStringExtra(PublicPlatformContactInfoActivity.PUBLIC_PLATFORM_CONTACT_INTRODUCE);
			userId = intent
					.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
			if (!TextUtils.isEmpty(nickName))
				mNickNameTextView.setText(nickName);

			// An open show id of "0" counts as absent, so no label is shown; otherwise the label
			// is the prefix resource followed by the id.
			if (null != openShowId && !"0".equals(openShowId))
				mOpenShowIdTextView.setText(getResources().getString(
						R.string.activity_public_platform_contact_info_pix)
						+ openShowId);

			mMoodTextView.setText(mood);

			publicPlatformContact.mood = mood;
			publicPlatformContact.nickname = nickName;
			publicPlatformContact.openShowId = openShowId;
			publicPlatformContact.openSid = mOpenSid;

			// Runs before the branch choice below. If it finds a user id, control goes to the
			// user_id lookup instead of the open_sid lookup.
			resetUserId();

			// Branch choice. With an open sid and no usable user id (null or "0"), the row is
			// found by open_sid and the user id is recovered from it. Otherwise, when a user id
			// exists, the row is found by user_id, and the open sid and verify flag are recovered.
			// Example: open sid present and user id "0" takes the first branch; a user id of "5"
			// takes the second.
			if (null != mOpenSid && (null == userId || userId.equals("0"))) {
				// 用open_sid查询数据库
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(
							ProviderUris.publicPlatformUri,
							new String[] { "is_friend",
									"user_id", "notify" },
							"open_sid = ? ",
							new String[] { mOpenSid }, null);
					if (cursor != null && cursor.moveToFirst()) {
						// 取出数据
						int isFriend = cursor.getInt(cursor
								.getColumnIndex("is_friend"));
						userId = cursor.getString(cursor
								.getColumnIndex("user_id"));
						// A notify value of 1 means notifications are on; it sets the switch
						// background and thumb side and is stored as "1" on the item.
						boolean isDisturb = 1 == cursor.getInt(cursor.getColumnIndex("notify"));
						// 更新Views
						if (isFriend == 1) {
							publicPlatformContact.isFriend = "1";
							setIsFriendVisible(true);
						} else {
							publicPlatformContact.isFriend = "0";
							setIsFriendVisible(false);
						}
						if (isDisturb) {
							mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
							mSwitchNotify.checkedChangeRight();
							publicPlatformContact.notify = "1";
							// 免打扰按钮开关事件打点
							ActionStatistics.record(416050017);
						} else {
							mSwitchNotify.setBackgroundResource(R.drawable.switch_off);
							mSwitchNotify.checkedChangeLeft();
							publicPlatformContact.notify = "0";
							// 免打扰按钮开关事件打点
							ActionStatistics.record(416050018);
						}
						// If this changes the state, the listener runs and writes the same notify
						// value back to the rows for mOpenSid.
						mSwitchNotify.setChecked(isDisturb);
					} else {
						// 这里是不在关注好友数据库里找到的情况
						publicPlatformContact.isFriend = "0";
						setIsFriendVisible(false);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else if (null != userId){//若有userId存在，则状态更新
				// 用user_id查询数据库
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(
							ProviderUris.publicPlatformUri,
							new String[] { "is_friend",
									"open_sid", "notify",
									"verify" },
							"user_id = ? ",
							new String[] { userId }, null);
					if (cursor != null && cursor.moveToFirst()) {
						// 取出数据
						int isFriend = cursor.getInt(cursor
								.getColumnIndex("is_friend"));
						// The stored open sid replaces the Intent value before the request URL
						// below is built.
						mOpenSid = cursor.getString(cursor
								.getColumnIndex("open_sid"));
						boolean isDisturb = 1 == cursor.getInt(cursor.getColumnIndex("notify"));
						int isVerify = cursor.getInt(cursor
								.getColumnIndex("verify"));

						publicPlatformContact.openSid = mOpenSid;
						// 更新Views
						if (isFriend == 1) {
							publicPlatformContact.isFriend = "1";
							setIsFriendVisible(true);
						} else {
							publicPlatformContact.isFriend = "0";
							setIsFriendVisible(false);
						}
						if (isDisturb) {
							mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
							mSwitchNotify.checkedChangeRight();
							publicPlatformContact.notify = "1";
						} else {
							mSwitchNotify.setBackgroundResource(R.drawable.switch_off);
							mSwitchNotify.checkedChangeLeft();
							publicPlatformContact.notify = "0";
						}
						if (isVerify == PUBLIC_PLATFORM_CONTACT_VERIFY_YES) {
							publicPlatformContact.verify = "1";
							mVerifyImageView.setVisibility(View.VISIBLE);
						} else {
							publicPlatformContact.verify = "0";
							mVerifyImageView.setVisibility(View.GONE);
						}
						mSwitchNotify.setChecked(isDisturb);
					} else {
						publicPlatformContact.isFriend = "0";
						setIsFriendVisible(false);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

		}

		// 发送HTTP请求
		mGetPublicPlatformInfoTask = new GetPublicPlatformInfoTask();
		// Built after the lookups so that it uses the resolved mOpenSid; only the credential is
		// URL-encoded.
		String url = PrinofenStore.navUrl(ServerConfig.baseUrl)
				+ "/HttpInterface/Mobile/info?c="
				+ URLEncoder.encode(String.valueOf(AccountSession.getCredential())) + "&openSid="
				+ mOpenSid;
		// Runs asynchronously. Its onPostExecute runs on the main thread after onCreate returns,
		// so its values overwrite the ones initContactInfo sets below.
		mGetPublicPlatformInfoTask.execute(url);

		// 尝试获取本地数据，如果已关注，则给详细信息赋值
		initContactInfo();
	}

    /**
     * Only acts when no user id came in. It queries rows for the current account owner and this
     * open sid, and when the query returns more than one row it takes the first non-null user_id.
     * Example: rows with user_id null and "42" give userId "42".
     */
    private void resetUserId() {
        if (userId == null) {
            Cursor cursor = getContentResolver().query(
                    ProviderUris.publicPlatformUri, new String[] { "user_id" },
                    "ower_id = ? and open_sid = ? ",
                    new String[] { AccountSession.getStoredUserId() + "", mOpenSid }, null);
            if (cursor.getCount() > 1) {
                while (cursor.moveToNext()) {
                    String s = cursor.getString(cursor.getColumnIndex("user_id"));
                    if (s == null) {
                        continue;
                    } else {
                        userId = s;
                        break;
                    }
                }
            }
            cursor.close();
        }
    }

	/**
	 * 设置监听器
	 */
	private void setListener() {
		mAtentionButton.setOnClickListener(this);
		mCancelAttentionButton.setOnClickListener(this);
		mSendMessageLinearLayout.setOnClickListener(this);
		mDeleteChatRecordButton.setOnClickListener(this);
		// The click handler does nothing. Toggling is handled by the checked-change listener
		// below, which updates the look and saves the state.
		mSwitchNotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mSwitchNotify
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Updates the background and thumb side to match the new state; the
						// analytics event is recorded only when the switch is turned off.
						if (isChecked) {
							mSwitchNotify
									.setBackgroundResource(R.drawable.switch_on);
							mSwitchNotify.checkedChangeRight();
						} else {
							mSwitchNotify
									.setBackgroundResource(R.drawable.switch_off);
							mSwitchNotify.checkedChangeLeft();
							// 免打扰按钮开关事件打点
							ActionStatistics.record(402300014);
						}
						// 保存开关状态至数据库
						ContentValues cv = new ContentValues();
						if (isChecked) {
							cv.put("notify", "1");
						} else {
							cv.put("notify", "0");
						}
						if (!TextUtils.isEmpty(mOpenSid)) {
							if (PrinofenLog.enabled)
								PrinofenLog.debug(fTag, "Switch and Save 'NOTIFY' to " + cv.getAsString("notify"));
							getContentResolver()
									.update(ProviderUris.publicPlatformUri,
											cv,
											"open_sid = ? ",
											new String[] { mOpenSid });
						} else {
							if (PrinofenLog.enabled)
								PrinofenLog.debug(fTag, "mOpenId is a Empty String!");
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mNickNameTextView = (TextView) findViewById(R.id.textview_nickname);
		mOpenShowIdTextView = (TextView) findViewById(R.id.textview_impresa);
		mMoodTextView = (TextView) findViewById(R.id.textview_description);
		mPortraitImageView = (ImageView) findViewById(R.id.imageview_portrait);
		mVerifyImageView = (ImageView) findViewById(R.id.imageview_verify);

		mTelTextView = (TextView) findViewById(R.id.textview_public_platform_info_tel);
		mEmailTextView = (TextView) findViewById(R.id.textview_public_platform_info_email);
		mAddressTextView = (TextView) findViewById(R.id.textview_public_platform_info_address);
		mBusinessTextView = (TextView) findViewById(R.id.textview_public_platform_info_industry);
		mTelLinearLayout = (LinearLayout) findViewById(R.id.ll_public_platform_info_tel);
		mDetailLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_public_platform_detail);
		mButtonsLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_public_platform_info_buttons);
		mNotifyLinearLayout = (RelativeLayout) findViewById(R.id.linearlayout_public_platform_notify);
		mAtentionButton = (Button) findViewById(R.id.button_public_platform_info_action_attention);
		mCancelAttentionButton = (Button) findViewById(R.id.button_public_platform_info_cancel_attention);
		mSendMessageLinearLayout = (RelativeLayout) findViewById(R.id.button_public_platform_info_message);
		mDeleteChatRecordButton = (Button) findViewById(R.id.button_public_platform_info_clear_history);
		mSwitchNotify = (PrinofenSwitch) findViewById(R.id.switch_public_platform_info_notify);
	}

	@Override
	protected void onDestroy() {
		if (mNoviceGuideView != null) {
			mNoviceGuideView.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 初始化联系人相关详细信息：查找本地存储，有值则填充相应TextView
	 */
	private void initContactInfo() {
		// 如果传来的信息为空，则暂时不做任何处理，接下来处理服务器请求
		if (null == userId) {
			 
		}
		// 否则尝试本地存储是否有内容，若有赋值相应值
		else {
			mHandler = new Handler();
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(
						ProviderUris.publicPlatformUri, null,
						"user_id = ? ", new String[] { userId },
						null);
				if (cursor != null && cursor.moveToFirst()) {
					// Replaces the field, which the server reply later compares to decide whether
					// to write mood back.
					mood = cursor
							.getString(cursor
									.getColumnIndex("mood"));

					// When this column is 1, the image is downloaded again even if the cached file
					// exists.
					int neeadDownloadPhoto = cursor
							.getInt(cursor
									.getColumnIndex("need_download_photo"));

					mMoodTextView.setText(mood);
					mNickNameTextView
							.setText(cursor.getString(cursor
									.getColumnIndex("nick_name")));

					openShowId = cursor.getString(cursor
							.getColumnIndex("open_show_id"));
					if (null != openShowId)
						mOpenShowIdTextView.setText(getResources().getString(
								R.string.activity_public_platform_contact_info_pix)
								+ openShowId);

					mPortraitUrl = cursor
							.getString(cursor
									.getColumnIndex("portrait_url"));

					phoneNum = cursor.getString(cursor
							.getColumnIndex("mobile_no"));
					mTelTextView.setText(phoneNum);
					mEmailTextView.setText(cursor.getString(cursor
							.getColumnIndex("email")));
					mAddressTextView.setText(cursor.getString(cursor
							.getColumnIndex("address")));
					mBusinessTextView.setText(cursor.getString(cursor
							.getColumnIndex("business")));

					if (!TextUtils.isEmpty(mPortraitUrl)) {
						final String fileName = mPortraitUrl.substring(mPortraitUrl
								.lastIndexOf("/") + 1);
						File f = new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir),
								"/pubimage/" + fileName);

						mAsyncImageLoader = new AsyncImageLoader();
						if (f.exists() && neeadDownloadPhoto != 1) {
							Bitmap bp = mAsyncImageLoader.loadFile(f);
							if (null != bp) {
								mPortraitImageView.setImageBitmap(bp);
							} else {
								mPortraitImageView
										.setImageResource(R.drawable.default_icon_contact);
							}
						} else {
							// After the download, the bitmap is shown and saved as JPEG to the
							// cache path, so the next visit can load it from disk.
							mAsyncImageLoader
									.loadUrl(mPortraitUrl, mPortraitImageView, new AsyncImageLoader.Builder().setImageListener(new AsyncImageLoader.ImageListener() {
										
										@Override
										public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
											imageView.setImageBitmap(bitmap);
											File f = new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir),
													"/pubimage/" + fileName);
											BitmapUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, f);
										}
									}).setLoadListener(new AsyncImageLoader.LoadListener() {
										
										@Override
										public void onLoaded(String url, Bitmap bitmap) {
										}
									}));
						}
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 关注/取消关注相关布局更改
	 *
	 * @param visible
	 *            是否关注(True:关注)
	 */
	private void setIsFriendVisible(boolean visible) {
		if (visible) {
			mDetailLinearLayout.setVisibility(View.VISIBLE);
			mButtonsLinearLayout.setVisibility(View.VISIBLE);
			mSendMessageLinearLayout.setVisibility(View.VISIBLE);
			mNotifyLinearLayout.setVisibility(View.VISIBLE);
			mAtentionButton.setVisibility(View.GONE);
		} else {
			mDetailLinearLayout.setVisibility(View.GONE);
			mButtonsLinearLayout.setVisibility(View.GONE);
			mSendMessageLinearLayout.setVisibility(View.GONE);
			mNotifyLinearLayout.setVisibility(View.GONE);
			mAtentionButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 往ContentValues里填充数据，只是单纯fill，不做updateOrInsert。
	 *
	 * @param cv
	 *            ContentValue
	 * @param item
	 *            公共平台联系人实体
	 */
	private void fillContentPublicPlatform(ContentValues cv, UserItem item) {
		// Puts only the non-null fields into cv, so absent values never overwrite existing
		// columns; the caller chooses whether to update or insert.
		String nickname = item.nickname;
		if (null != item.openSid)
			cv.put("open_sid", item.openSid);
		if (null != item.openShowId)
			cv.put("open_show_id", item.openShowId);
		if (null != nickname)
			cv.put("nick_name", nickname);
		if (null != item.verify)
			cv.put("verify", item.verify);
		if (null != item.isFriend)
			cv.put("is_friend", item.isFriend);
		if (null != item.description)
			cv.put("description", item.description);
		if (null != item.mood)
			cv.put("mood", item.mood);
		if (null != item.portrait)
			cv.put("portrait_url", item.portrait);
	}

	@Override
	public void onClick(View v) {
		// Follow: starts the addFriend request and shows the progress dialog, which the task
		// dismisses when it finishes.
		if (v.getId() == (R.id.button_public_platform_info_action_attention)) {
			mAddPublicPlatformContactTask = new AddPublicPlatformContactTask();
			String url = PrinofenStore.navUrl(ServerConfig.baseUrl)
					+ "/HttpInterface/Mobile/addFriend?c="
					+ URLEncoder.encode(String.valueOf(AccountSession.getCredential())) + "&openSid="
					+ mOpenSid;
			mAddPublicPlatformContactTask.execute(url);

			mProgressDialog.setMessage(getString(R.string.following));
			mProgressDialog.show();

			// 关注功能打点
			ActionStatistics.record(416050011);
		} else if (v.getId() == (R.id.button_public_platform_info_cancel_attention)) {
			// Only the message is set here. The progress dialog is shown after the user confirms
			// in the DIALOG_CANCEL_ATTENTION_NOT_ACCEPT dialog.
			mProgressDialog.setMessage(getString(R.string.unfollow));

			showDialog(DIALOG_CANCEL_ATTENTION_NOT_ACCEPT);
			// 取消关注功能打点
			ActionStatistics.record(416050014);
		} else if (v.getId() == (R.id.button_public_platform_info_message)) {
			// 聊天功能打点
			ActionStatistics.record(416050012);
			Cursor cursor = null;
			try {
				// Only rows with is_recommend = 0 count. If no such row exists, or its user_id is
				// empty or "0", the tap does nothing.
				cursor = getContentResolver().query(
						ProviderUris.publicPlatformUri,
						new String[] { "user_id" },
						"open_sid = ? and is_recommend = 0",
						new String[] { mOpenSid }, null);
				if (cursor != null && cursor.moveToFirst()) {
					// This local variable shadows the field; the conversation target comes from
					// the stored row, not from the screen's userId.
					String userId = cursor.getString(cursor
							.getColumnIndex("user_id"));
					if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
						Intent intent = new Intent(this,
								PublicPlatformConversationActivity.class);
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								userId);
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
						startActivity(intent);
						// This screen is closed once the conversation is opened.
						finish();
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		} else if (v.getId() == (R.id.button_public_platform_info_clear_history)) {
			showDialog(DIALOG_CLEAR_HISTORY_NOT_ACCEPT);
			// 删除聊天记录功能打点
			ActionStatistics.record(416050013);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		phoneNum = mTelTextView.getText().toString();
		switch (id) {
		case DIALOG_TEL_LIST:
			itemNameList = getResources().getStringArray(R.array.call_telephone);
			dialog = new AlertDialogF.Builder(this).setTitle(
					R.string.call_telephone).setItems(itemNameList,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int position) {
							switch (position) {
							case CALL_DIRECT:
								//直接拨号
								makeACall(PublicPlatformContactInfoActivity.this, phoneNum);
								break;

							case CALL_WITH_17951:
								// IP拨号
								makeACall(PublicPlatformContactInfoActivity.this, "17951" + phoneNum);
								break;

							case CALL_WITH_12593:
								// IP拨号
								makeACall(PublicPlatformContactInfoActivity.this, "12593" + phoneNum);
								break;

							case CALL_EDIT:
								// 编辑后IP拨号
								showDialog(DIALOG_TEL_EDIT);
								break;
							}
						}
					}).create();
			return dialog;

		case DIALOG_TEL_EDIT:
			LayoutInflater factory = LayoutInflater
					.from(PublicPlatformContactInfoActivity.this);
			View dialogView = factory.inflate(
					R.layout.alertdialog_edit_text, null);
			if (null == mParams) {
				mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			dialogView.setLayoutParams(mParams);
			final EditText editText = (EditText) dialogView
					.findViewById(R.id.edittext_username_edit);
			editText.setText(phoneNum);
			// Puts the cursor after the last digit; phoneNum comes from getText().toString() and
			// is therefore non-null here.
			editText.setSelection(phoneNum.length());
			
			((TextView) dialogView.findViewById(R.id.username_view)).setVisibility(View.GONE);
			((TextView) dialogView.findViewById(R.id.password_view)).setVisibility(View.GONE);
			
			dialogView.findViewById(R.id.edittext_impresa_edit).setVisibility(View.GONE);

			final Dialog builder = new AlertDialogF.Builder(this)
					.setTitle(R.string.ip_call_item_edit)
					.setCustomView(dialogView)
					.setPositiveButton(R.string.button_ok_call,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String numberIP = editText.getText()
											.toString().trim();
									// 判断号码是否正确
									if ("".equals(numberIP)) {
										ToastHelper
												.makeToast(
														PublicPlatformContactInfoActivity.this,
														R.string.phone_call_error_input_number, Toast.LENGTH_SHORT)
												.show();
									} else {
										makeACall(PublicPlatformContactInfoActivity.this, numberIP);
									}
									// Both buttons remove the dialog, so the next showDialog
									// builds it again with the current number instead of reusing
									// the old one.
									PublicPlatformContactInfoActivity.this.removeDialog(
											DIALOG_TEL_EDIT);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PublicPlatformContactInfoActivity.this.removeDialog(
											DIALOG_TEL_EDIT);
								}
							}).create();

			return builder;

		case DIALOG_CANCEL_ATTENTION_NOT_ACCEPT:

			dialog = new AlertDialogF.Builder(this)
					.setTitle(R.string.dialog_title_alert)
					.setMessage(getString(R.string.activity_public_platform_contact_cancel_attention_not_accept))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 确认取消关注打点
									ActionStatistics.record(416050016);
									// 发送HTTP请求
									mDeletePublicPlatformContactTask = new DeletePublicPlatformContactTask();
									String url = PrinofenStore.navUrl(ServerConfig.baseUrl)
											+ "/HttpInterface/Mobile/delFriend?c="
											+ URLEncoder.encode(String.valueOf(AccountSession.getCredential()))
											+ "&openSid="
											+ mOpenSid;
									mDeletePublicPlatformContactTask
											.execute(url);

									mProgressDialog.show();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 取消关注提示页面-取消
									ActionStatistics.record(416050015);
								}
							}).create();
			break;

		case DIALOG_CLEAR_HISTORY_NOT_ACCEPT:

			dialog = new AlertDialogF.Builder(this)
					.setTitle(R.string.dialog_title_alert)
					.setMessage(getString(R.string.activity_public_platform_contact_clear_history_not_accept))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									ContentResolver contentResolver = getContentResolver();
									// The order matters here. The rich-text rows are found through
									// a subquery on the message table, so they must be deleted
									// before the message rows for this target are deleted.
									// Recent-conversation entries are removed last.
									contentResolver
											.delete(
													ProviderUris.richTextMessageUri,
													"conversation_id in (select _id from message where target = ?) ",
													new String[] { userId });
									contentResolver
											.delete(
													ProviderUris.messageUri,
													"target = ? ",
													new String[] { userId });
									// RecentConversation
									contentResolver.delete(ProviderUris.recentConversationUri,
											"target = ?",
											new String[] { userId });
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;

		}
		return dialog;
	}

	/**
	 * 拨打手机
	 */
	public static final void makeACall(Context ctx, String phoneNum) {
		if (ctx == null) {
			return;
		}
		if (null == phoneNum || 0 == phoneNum.length()) {
			ToastHelper.makeToast(ctx,
					R.string.phonenumber_cannot_null, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!NetworkUtils.callNumber(ctx, phoneNum)) {
			ToastHelper.makeToast(ctx, R.string.cannot_connect,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the back-key event and then falls through to the default handling, so back still
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActionStatistics.record(416050009);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 删除关注联系人的异步任务
	 *
	 */
	private final class DeletePublicPlatformContactTask extends
			AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(String... params) {
			return sendDeleteRequest(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			// sendDeleteRequest returns -1 for a non-200 HTTP code, an empty body or an
			// IOException, so any of these shows the failure toast.
			if (result != null) {
				if (result == 200) {
					ToastHelper.makeToast(
							PublicPlatformContactInfoActivity.this,
							R.string.activity_public_platform_contact_info_cancel_attention_success,
							Toast.LENGTH_SHORT).show();
					setIsFriendVisible(false);
					PublicPlatformContactInfoActivity.this.finish();
				} else {
					ToastHelper.makeToast(
							PublicPlatformContactInfoActivity.this,
							R.string.activity_public_platform_contact_info_cancel_attention_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
			// Always dismissed, whether the request succeeded or failed.
			mProgressDialog.dismiss();
		}

		private Integer sendDeleteRequest(String... params) {
			String url = params[0];
			// 创建Client
			HttpClient2 httpClient = new HttpClient2();
			// The read timeout is in milliseconds (15 seconds).
			httpClient.setReadTimeout(15000);
			// 创建Get Request
			HttpRequest httpGet = new HttpRequest(url, HttpRequest.GET);
			try {
				HttpResponse2 response = httpClient.sendWithProxy(httpGet, NetworkUtils
						.useProxy(PublicPlatformContactInfoActivity.this));
				int responseCode = response.statusCode;

				if (PrinofenLog.enabled)
					PrinofenLog.debug("PublicPlatform", "delete responseCode = " + responseCode);
				if (responseCode == 200) {
					byte[] resultBuf = response.body;
					if (null != resultBuf && resultBuf.length > 0) {
						// Decoded with the platform default charset before the XML is parsed.
						String delResultStr = new String(resultBuf);
						if (PrinofenLog.enabled)
							PrinofenLog.debug("PublicPlatform", "delete result = " + delResultStr);
						// The XML status from the body is what onPostExecute compares to 200,
						// separately from the HTTP code checked above.
						int result = XmlStatusParser
								.parseStatus(delResultStr);
						return result;
					} else {
						return -1;
					}
				} else {
					return -1;
				}
			} catch (IOException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.error(fTag, e.getMessage());
			}
			return -1;
		}
	}

	/**
	 * 添加关注联系人的异步任务
	 *
	 */
	private final class AddPublicPlatformContactTask extends
			AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			return sendAddRequest(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				if (result == 200) {
					ToastHelper.makeToast(
							PublicPlatformContactInfoActivity.this,
							R.string.activity_public_platform_contact_info_attention_success,
							Toast.LENGTH_SHORT).show();
					setIsFriendVisible(true);
				} else {
					ToastHelper.makeToast(
							PublicPlatformContactInfoActivity.this,
							R.string.activity_public_platform_contact_info_attention_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
			mProgressDialog.dismiss();
		}

		/**
		 * Has the same result contract as sendDeleteRequest: the parsed XML status, or -1 for a
		 * non-200 HTTP code, an empty body or an IOException.
		 */
		private Integer sendAddRequest(String... params) {
			String url = params[0];
			// 创建Client
			HttpClient2 httpClient = new HttpClient2();
			httpClient.setReadTimeout(15000);
			// 创建Get Request
			HttpRequest httpGet = new HttpRequest(url, HttpRequest.GET);
			try {
				HttpResponse2 response = httpClient.sendWithProxy(httpGet, NetworkUtils
						.useProxy(PublicPlatformContactInfoActivity.this));
				int responseCode = response.statusCode;
				if (PrinofenLog.enabled)
					PrinofenLog.debug("PublicPlatform", "add responseCode = " + responseCode);
				if (responseCode == 200) {
					byte[] resultBuf = response.body;
					if (null != resultBuf && resultBuf.length > 0) {
						String delResultStr = new String(resultBuf);
						if (PrinofenLog.enabled)
							PrinofenLog.debug("PublicPlatform", "add result = " + delResultStr);
						int result = XmlStatusParser
								.parseStatus(delResultStr);
						return result;
					} else {
						return -1;
					}
				} else {
					return -1;
				}
			} catch (IOException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.error(fTag, e.getMessage());
			}
			return -1;
		}
	}

	/**
	 * 获取公共平台详细信息
	 *
	 */
	final class GetPublicPlatformInfoTask extends
			AsyncTask<String, Integer, ArrayList<UserItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<UserItem> doInBackground(String... params) {
			return requestPlatformInfo(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Receives the HTTP code that requestPlatformInfo publishes; the value is read here
			// but does not affect the screen.
			int responseCode = values[0];
		}

		@Override
		protected void onPostExecute(ArrayList<UserItem> result) {
			// A null list (non-200 HTTP code, empty body or IOException) or an empty list leaves
			// the screen and the provider untouched.
			if (result != null) {
				if (result.size() > 0) {
					publicPlatformContact = result.get(0);
					// 依次为各个控件赋值，此如应为服务器端的更新了
					mMoodTextView
							.setText(publicPlatformContact.mood);
					mNickNameTextView.setText(publicPlatformContact
							.nickname);

					if (null != publicPlatformContact.openShowId)
						mOpenShowIdTextView.setText(getResources().getString(
								R.string.activity_public_platform_contact_info_pix)
								+ publicPlatformContact
								.openShowId);

					mTelTextView.setText(publicPlatformContact.telephone);
					mEmailTextView.setText(publicPlatformContact.email);
					mAddressTextView.setText(publicPlatformContact.address);
					mBusinessTextView.setText(publicPlatformContact.business);

					// The verify icon is only made visible here. A value other than "1" leaves it
					// as onCreate set it.
					if ("1".equals(publicPlatformContact.verify))
						mVerifyImageView.setVisibility(View.VISIBLE);

					if (null == mOpenSid) {
						mOpenSid = publicPlatformContact.openSid;
					}

					// mPortraitUrl is non-empty only after initContactInfo set it, and that same
					// path created mAsyncImageLoader, so the loader exists here. When the local
					// URL equals the server portrait, the cached file is used and nothing is
					// downloaded.
					if (!TextUtils.isEmpty(mPortraitUrl) && (mPortraitUrl == null
							|| mPortraitUrl.equals(publicPlatformContact.portrait))) {
						// 本地Url与服务器一致，则从本地获取头像
						if (null != mPortraitUrl) {
							String fileName = mPortraitUrl.substring(mPortraitUrl
									.lastIndexOf("/") + 1);
							File f = new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir), "/pubimage/"+ fileName);
							Bitmap bp = mAsyncImageLoader.loadFile(f);
							if (null != bp) {
								mPortraitImageView.setImageBitmap(bp);
							}
						}
					}  else if (null != publicPlatformContact.portrait) {
						final String fileUrl = publicPlatformContact
								.portrait;
						final String fileName = fileUrl.substring(fileUrl
								.lastIndexOf("/") + 1);
						File f = new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir),
								"/pubimage/" + fileName);

						mAsyncImageLoader = new AsyncImageLoader();
						// Unlike initContactInfo, this path ignores need_download_photo and reuses
						// any existing cached file.
						if (f.exists()) {
							Bitmap bp = mAsyncImageLoader.loadFile(f);
							if (null != bp) {
								mPortraitImageView.setImageBitmap(bp);
							} else {
								mPortraitImageView
										.setImageResource(R.drawable.default_icon_contact);
							}
						} else {
							mAsyncImageLoader
									.loadUrl(
											publicPlatformContact.portrait,
											mPortraitImageView, new AsyncImageLoader.Builder().setImageListener(new AsyncImageLoader.ImageListener() {
												
												@Override
												public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
													imageView.setImageBitmap(bitmap);
													File f = new File(PrinofenStore.getPublicDir(PrinofenStore.rootDir),
															"/pubimage/" + fileName);
													BitmapUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, f);
												}
											}).setLoadListener(new AsyncImageLoader.LoadListener() {
												
												@Override
												public void onLoaded(String url, Bitmap bitmap) {
												}
											}));
						}
					}

					Cursor cursor = null;
					try {
						// 保存相关联系人信息
						cursor = getContentResolver()
								.query(ProviderUris.publicPlatformUri, null,
										"open_sid = ? ",
										new String[] { mOpenSid }, null);

						if (cursor != null && cursor.moveToFirst()) {
							ContentValues cv = new ContentValues();
							// Mood, open show id, nickname and portrait URL are written when the
							// value held on this screen is empty or differs from the server's.
							// Example: nickname "A" with server "B" writes "B"; "B" with "B"
							// writes nothing.
							if (TextUtils.isEmpty(mood)
									|| (mood != null && !mood
											.equals(publicPlatformContact
													.mood))) {
								cv.put("mood", publicPlatformContact.mood);
							}

							if (TextUtils.isEmpty(openShowId)
									|| (openShowId != null && !openShowId
											.equals(publicPlatformContact
													.openShowId))) {
								cv.put("open_show_id",
										publicPlatformContact.openShowId);
							}

							if (TextUtils.isEmpty(nickName)
									|| (nickName != null && !nickName
											.equals(publicPlatformContact
													.nickname)))
								cv.put("nick_name",
										publicPlatformContact.nickname);

							if (TextUtils.isEmpty(mPortraitUrl)
									|| (mPortraitUrl != null && !mPortraitUrl
											.equals(publicPlatformContact
													.portrait)))
								cv.put("portrait_url",
										publicPlatformContact.portrait);

							// These fields are written whenever the server sends a non-null value,
							// without comparing them to the stored ones.
							if (null != publicPlatformContact.verify)
								cv.put("verify", publicPlatformContact.verify);

							if (null != publicPlatformContact.telephone) {
								cv.put("mobile_no", publicPlatformContact.telephone);
							}

							if (null != publicPlatformContact.email) {
								cv.put("email", publicPlatformContact.email);
							}

							if (null != publicPlatformContact.address) {
								cv.put("address", publicPlatformContact.address);
							}

							if (null != publicPlatformContact.business) {
								cv.put("business", publicPlatformContact.business);
							}

							// The sort key is recomputed only when a non-empty nick_name is being
							// written, so an unchanged nickname leaves it as it is.
							if (!TextUtils.isEmpty(cv.getAsString("nick_name"))) {
								PrinofenProvider.fillSortKey(cv);
							}
							
							getContentResolver().update(ProviderUris.publicPlatformUri, cv,
									"open_sid = ? ", new String[]{mOpenSid});
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		}

		private ArrayList<UserItem> requestPlatformInfo(String... params) {
			String url = params[0];
			// 创建Client
			HttpClient2 httpClient = new HttpClient2();
			httpClient.setReadTimeout(15000);
			// 创建Get Request
			HttpRequest httpGet = new HttpRequest(url, HttpRequest.GET);
			// Stays null unless the HTTP code is 200 and the body is non-empty; onPostExecute
			// treats null as no update.
			ArrayList<UserItem> userList = null;
			try {
				HttpResponse2 response = httpClient.sendWithProxy(httpGet,
						NetworkUtils
								.useProxy(PublicPlatformContactInfoActivity.this));
				int responseCode = response.statusCode;
				if (PrinofenLog.enabled)
					PrinofenLog.debug("PublicPlatform",
							"getInfo responseCode = " + responseCode);
				byte[] resultArray = null;
				if (responseCode == 200) {
					resultArray = response.body;
					if (null != resultArray && resultArray.length > 0) {
						String resultStr = new String(resultArray);
						if (PrinofenLog.enabled)
							PrinofenLog.debug("PublicPlatform", "getInfo result = " + resultStr);
						userList = OpenUserListParser
								.parseUserList(resultStr);
					}
				}
				// Reports the HTTP code for every completed request, including non-200 ones. No
				// code is reported when an IOException is thrown.
				publishProgress(new Integer[] { responseCode });
			} catch (IOException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.error(fTag, e.getMessage());
			}
			return userList;
		}
	}
}
