/*
 * Runs an outgoing voice call through the CallApi/LoginApi call stack and, when the call ends,
 * posts a summary message to the conversation with the callee. onCreate reads the contact, warns
 * if the stored balance is low, and shows the dialing UI. It then starts initLoginCall, which
 * chains three steps: fetch the usable amount, fetch the IMS password, then log in through
 * ImsLoginManager. Only after login succeeds does initCall place the call and initData start the
 * wait counter. Status broadcasts move the screen to the in-call view and start the duration
 * timer; the idle status logs out, picks a summary text from callTime, timing and isClick, and
 * jumps to ConversationActivity. Fields such as callSession, timer, callTime and the wake lock are
 * shared between UI callbacks, Timer threads and receivers.
 */
package cn.com.prinofen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.ImsLoginManager;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for one outgoing audio call. It listens to the proximity sensor to turn the screen off
 * near the ear, and handles clicks on the call controls itself.
 */
@SuppressWarnings("deprecation")
public class IMSAudioActivity extends BaseActivity implements
		SensorEventListener,View.OnClickListener {
	
	private static final String fTag="IMSAudioActivity";
	private LinearLayout ll_audio_call_state, ll_audio_speaker,
			ll_audio_silence,ll_audio_hang_up,ll_audio_surplus_time;
	private Button bt_audio_end_call, bt_audio_refuse,bt_audio_receiver;
	private ImageView iv_audio_out, iv_audio_avatar,iv_audio_anim,iv_voice_p,iv_mute_p;
	private TextView tv_audio_name, tv_audio_time,tv_audio_time_prompt,
			tv_audio_dynamic,tv_audio_surplus_time,tv_audio_prompt;

	/**
	 * Sensor service; its listener is registered in onResume and removed in onDestroy, where its
	 * non-null check also gates releasing the wake lock.
	 */
	private SensorManager mManager;
	/**
	 * 状态等待
	 */
	public final static int IMS_INCOMING = 1;
	/**
	 * 状态通话中
	 */
	public final static int IMS_CALLING = 2;
	/**
	 * 呼叫中
	 */
	public final static int IMS_OUTGOING= 3;
	/**
	 * Null until login succeeds and initCall runs. It is replaced by the foreground session when
	 * the call connects, and is dereferenced by the mute, hang-up, answer and QoS handlers.
	 */
	CallSession callSession=null;
	/**
	 * Written only by updataViewByImsStatus; recordVOIPWaitingTime and downloadPhoto branch on it,
	 * so it must be set before they run.
	 */
	private int mImsStatus;
	private String calleeNumber;
	private String calleeName;
	private int mId;
	private String mName,mUserId;
	private String mTip, mSid,mNickName;

	/**
	 * Holds at most one Timer: the wait counter from initData or the duration timer from
	 * startCallTimeTask. Starting the duration timer cancels the wait counter, so timing stops
	 * growing once the call connects.
	 */
	private Timer timer;
	private boolean isVideoCall, isMute = false;
	/**
	 * Call length in seconds. It is seeded from the session's occur date, incremented on the Timer
	 * thread and read by the idle-status handler.
	 */
	private int callTime;
	/**
	 * Created with the activity on the main thread, so runnables posted from Timer threads update
	 * views on the UI thread.
	 */
	private final Handler handler = new Handler();
	private int mContactStatus = -1;
	private ConnectionChageReceiver connectionChageReceiver;
	JumpCallback jumpCallBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowNoTitle(true);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ims_audio);
		mManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		localPowerManager=(PowerManager) getSystemService(Context.POWER_SERVICE);
		// A proximity wake lock that switches the screen off while held; onSensorChanged acquires
		// and releases it.
		localWakeLock=localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
		// Order matters: getExtras fills mName, mNickName and mTip before initViews shows them,
		// and initViews must create the views before setListener attaches clicks to them.
		getExtras();		
		checkTimeleft();
		initViews();
		setListener();
		registerReceivers();		
		initLoginCall();
		
	}
	
	/**
	 * Sends the given text as an offline message of type text/viop to mUserId, then opens that
	 * conversation and closes this screen. It is used when the user ends the call before a live
	 * session exists.
	 */
	private void addVoip(String message) {
		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/viop");

		intent.putExtra("SEND_FLAG", "0");
		sendAction(intent);
		

		Intent intentEnd = new Intent(this, ConversationActivity.class);
		intentEnd.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
		intentEnd.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
		startActivity(intentEnd);
		finish();
	}
	
	/**
	 * Warns when the last stored usable amount is below 600. The activity's own name serves as the
	 * "absent" default, which leaves the value at 601 so no toast appears. For example, a stored
	 * "599" shows the toast and a stored "800" does not; a non-numeric stored string makes
	 * Integer.parseInt throw.
	 */
	private void checkTimeleft() {
		int old_AmountTime=601;
		String AmountOld=PrinofenStore.UserPreferences.getString("USER_VOIP_USABLEAMOUNT", "IMSAudioActivity");
		if("IMSAudioActivity".equals(AmountOld)){
			
		}else{
			old_AmountTime=Integer.parseInt(AmountOld);
		}

		if (old_AmountTime < 600) {
			ToastHelper.makeToast(IMSAudioActivity.this, R.string.voip_userable_no, Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Seconds elapsed since initData started the wait counter. The idle handler reads it to tell a
	 * timeout (over 30) from a cancel or refusal.
	 */
	private int timing=0;
	/**
	 * Set when the user presses end call. It selects the cancel text over the refuse text, and it
	 * stops addVoipChat from sending or navigating a second time.
	 */
	private boolean isClick=false;
	/**
	 * Starts a counter that adds one to timing every second after a one-second delay. It runs only
	 * after a successful login has placed the call.
	 */
	private void initData() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timing++;
			}
		}, 1000, 1000);
	}

	/********************** 传感器监听 **************************************/
	@Override
	protected void onResume() {
		super.onResume();

		// Uses the default proximity sensor at normal delay; readings arrive in onSensorChanged.
		mManager.registerListener(this,
				mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 获得intent数据
	 */
	private void getExtras() {

		// Reads the callee number and name, the conversation target (user id) and the sid from the
		// launching intent.
		calleeNumber=this.getIntent().getStringExtra("callee_number");
		calleeName=this.getIntent().getStringExtra("callee_name");
		mUserId = this
				.getIntent()
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		mSid = this.getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
		
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(IMSAudioActivity.fTag,mUserId + "   " + mSid);
		}
		// Looks up the contact row for mUserId. Only the first row is read; if there is none, the
		// three name fields stay null and initViews falls back to calleeName.
		Cursor cursor = this
				.getContentResolver()
				.query(
						ProviderUris.contactUri,
						new String[] { "nick_name","impresa","local_name" },
						"user_id = ?",
						new String[] { mUserId }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				mName = cursor.getString(cursor
						.getColumnIndex("local_name"));
				mTip = cursor
						.getString(cursor
								.getColumnIndex("impresa"));
				mNickName = cursor
						.getString(cursor
								.getColumnIndex("nick_name"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	private void setListener() {
		bt_audio_end_call.setOnClickListener(this);
		ll_audio_speaker.setOnClickListener(this);
		ll_audio_silence.setOnClickListener(this);
		ll_audio_hang_up.setOnClickListener(this);
		bt_audio_refuse.setOnClickListener(this);
		bt_audio_receiver.setOnClickListener(this);		
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Binds all views, fills in the name and signature, starts the dialing animation, and puts
		// the screen into the outgoing state.
		tv_audio_name = (TextView) this
				.findViewById(R.id.tv_audio_name);
		iv_audio_out = (ImageView) this
				.findViewById(R.id.iv_audio_out);
		tv_audio_time = (TextView) this
				.findViewById(R.id.tv_audio_time);
		tv_audio_surplus_time = (TextView) this
				.findViewById(R.id.tv_audio_surplus_time);
		tv_audio_prompt = (TextView) this
				.findViewById(R.id.tv_audio_prompt);		
		tv_audio_time_prompt = (TextView) this
				.findViewById(R.id.tv_audio_time_prompt);		
		tv_audio_dynamic = (TextView) this
				.findViewById(R.id.tv_audio_dynamic);
		iv_audio_avatar = (ImageView) findViewById(R.id.iv_audio_avatar);
		iv_audio_anim = (ImageView) findViewById(R.id.iv_audio_anim);
		
		/**按钮布局*/
		bt_audio_end_call = (Button) findViewById(R.id.bt_end_call);
		bt_audio_refuse = (Button) findViewById(R.id.bt_refuse);
		bt_audio_receiver = (Button) findViewById(R.id.bt_receicer);
		ll_audio_call_state = (LinearLayout) findViewById(R.id.ll_call_state);
		ll_audio_speaker = (LinearLayout) findViewById(R.id.ll_speaker);
		ll_audio_silence  = (LinearLayout) findViewById(R.id.ll_silence);
		ll_audio_hang_up = (LinearLayout) findViewById(R.id.ll_hang_up);
		ll_audio_surplus_time = (LinearLayout) findViewById(R.id.ll_audio_surplus_time);
		iv_voice_p = (ImageView) findViewById(R.id.iv_speaker);
		iv_mute_p = (ImageView) findViewById(R.id.iv_silence);

		tv_audio_time.setText("");
		// Name fallback order is local_name, then nick_name, then the callee_name extra. For
		// example, an empty local_name with nick_name "Li" shows "Li".
		if (!TextUtils.isEmpty(this.mName)) {
			tv_audio_name.setText(this.mName);
		} else if (!TextUtils.isEmpty(this.mNickName)) {
			tv_audio_name.setText(this.mNickName);
		} else {
			tv_audio_name.setText(this.calleeName);
		}
		if (!TextUtils.isEmpty(this.mTip)) {
			tv_audio_dynamic.setText(this.mTip);
		}
		// The background of iv_audio_anim must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException.
		AnimationDrawable anim = (AnimationDrawable) iv_audio_anim
				.getBackground();
		anim.start();
		// Setting IMS_OUTGOING first lets recordVOIPWaitingTime record the start time and lets
		// downloadPhoto pass its incoming check.
		updataViewByImsStatus(IMS_OUTGOING);
		recordVOIPWaitingTime();
		downloadPhoto();
	}
	
	private long startTime;
	/**
	 * In the outgoing state it stores the start time and records one event. In the calling state
	 * it buckets whole seconds waited into one of seven events. For example, connecting 12 s after
	 * start gives 12, which is not ≤10 but is <20, so 419030016 is recorded; waits of 60 s or more
	 * record nothing.
	 */
	private void recordVOIPWaitingTime() {
		if (this.mImsStatus == IMS_OUTGOING) {
			startTime = System.currentTimeMillis();
			ActionStatistics.record(419030013);
		} else if (this.mImsStatus == IMS_CALLING) {
			long stopTime = System.currentTimeMillis();
			long callWaitingTime = (stopTime - startTime) / 1000;
			if (callWaitingTime <= 5) {
				ActionStatistics
						.record(419030014);
			} else if (callWaitingTime <= 10) {
				ActionStatistics
						.record(419030015);
			} else if (callWaitingTime < 20) {
				ActionStatistics
						.record(419030016);
			} else if (callWaitingTime < 30) {
				ActionStatistics
						.record(419030017);
			} else if (callWaitingTime < 40) {
				ActionStatistics
						.record(419030018);
			} else if (callWaitingTime < 50) {
				ActionStatistics
						.record(419030019);
			} else if (callWaitingTime < 60) {
				ActionStatistics
						.record(419030020);
			}
		}
	}

	/**
	 * 注册被监听的消息
	 */
	private void registerReceivers() {
		
		// The call status and QoS actions come through LocalBroadcastManager, while connectivity
		// changes use a normal system receiver. All three are removed in unRegisterReceivers.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(this.callStatusChangedReceiver,
						new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(this.callQosReportReceiver,
						new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionChageReceiver = new ConnectionChageReceiver();
		registerReceiver(connectionChageReceiver, filter);
	}

	/**
	 * 注销注册的消息监听
	 */
	private void unRegisterReceivers() {
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(this.callStatusChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(this.callQosReportReceiver);
		unregisterReceiver(connectionChageReceiver);
	}

	/**
	 * Safe to call repeatedly; it nulls the field so a later call does nothing.
	 */
	private void stopCallTimeTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Replaces any running timer with a one-second duration ticker. callTime starts at the seconds
	 * already elapsed since the session began; for example, an occur date 3500 ms ago gives 3, and
	 * the first tick shows 4.
	 */
	private void startCallTimeTask() {
		stopCallTimeTask();
		timer = new Timer();
		callTime = (int) ((System.currentTimeMillis() - callSession
				.getOccurDate()) / 1000);
		timer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				callTime++;
				// Timer runs on its own thread, so the text update is posted to the main-thread
				// handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						tv_audio_time.setText(SysApi.PhoneUtils.getCallDurationTime(callTime));
					}
				});
			}
		}, 1000, 1000);

	}
	
	/**
	 * Shows the callee portrait. If the contact's need_download_photo flag is 0 and the cached PNG
	 * exists, it is loaded from disk. Otherwise, when the account is online and both the contact
	 * uri and credential are non-empty, it is fetched at size 64, shown, and saved. Any exception
	 * is logged and the cursor is closed.
	 */
	private void downloadPhoto() {
		if (IMS_INCOMING != mImsStatus) {
			Cursor imsCur = null;
			try {
				imsCur = this.getContentResolver().query(
						ProviderUris.contactUri, null,
						"user_id = ? ",
						new String[] { mUserId }, null);
				if (imsCur != null && imsCur.moveToFirst()) {
					mContactStatus = imsCur
							.getInt(imsCur
									.getColumnIndex("contact_status"));
					boolean needDownloadPhoto = imsCur.getInt(imsCur
							.getColumnIndex("need_download_photo")) == 1;
					String uri = imsCur.getString(imsCur
							.getColumnIndex("uri"));
					// Declared final so the load callback can write the downloaded bitmap to the
					// same file.
					final File imgFile = new File(
							PrinofenStore.getPublicDir(PrinofenStore.portraitDir),
							mUserId + PrinofenStore.pngSuffix);
					AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader();
					if (!needDownloadPhoto && imgFile.exists()) {
						Bitmap mAvatar = mAsyncImageLoader
								.loadFile(imgFile);
						if (null != mAvatar) {
								iv_audio_avatar.setImageBitmap(mAvatar);
						}
					}
					if ((needDownloadPhoto || !imgFile.exists())
							&& AccountSession.isOnline()) {
						if (!TextUtils.isEmpty(uri)
								&& !TextUtils.isEmpty(AccountSession
										.getCredential())) {
							// Base URL comes from the portrait-url server config; the three
							// positional placeholders take the contact uri, size 64, and the
							// URL-encoded credential.
							String url = ServerConfig.getValue(this,
									AccountSession.getLoginName(),
									"portrait-url", null)
									+ "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
							mAsyncImageLoader.loadUrl(
									String.format(
											url,
											uri,
											64,
											URLEncoder.encode(AccountSession
													.getCredential())),
									iv_audio_avatar, new AsyncImageLoader.Builder()
											.setImageListener(
													new AsyncImageLoader.ImageListener() {
														@Override
														public void onImageLoaded(
																ImageView imageView, Bitmap bitmap) {
															iv_audio_avatar
																	.setImageBitmap(bitmap);
														}
													})
											.setLoadListener(
													new AsyncImageLoader.LoadListener() {
														@Override
														public void onLoaded(
																String url,
																Bitmap bitmap) {
															if (bitmap != null) {
																// The flag is cleared only if the PNG write
																// succeeds, so a failed save leads to another
																// download on a later visit.
																if (BitmapUtil
																		.saveBitmap(
																				bitmap,
																				Bitmap.CompressFormat.PNG,
																				imgFile)) {
																	ContentValues mCV = new ContentValues();
																	mCV.put("need_download_photo",
																			0);
																	IMSAudioActivity.this
																			.getContentResolver()
																			.update(ProviderUris.contactUri,
																					mCV,
																					"user_id = ?",
																					new String[] { mUserId });
																}
															}
														}
													}));
						}
					}
				}
			} catch (Exception e) {
				if (PrinofenLog.enabled) {
					PrinofenLog.error(fTag,e.getMessage());
				}
			} finally {
				if (imsCur != null) {
					imsCur.close();// 释放资源;
				}
			}
		}
	}
	
	
	/**
	 * 更新UI
	 * 
	 * @param status
	 *            通话状态
	 */
	private void updataViewByImsStatus(int status) {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(fTag, "updataViewByImsStatus status:" + status);
		}
		mImsStatus = status;
		switch (status) {
		case IMS_INCOMING:
			bt_audio_end_call.setVisibility(View.INVISIBLE);
			ll_audio_call_state.setVisibility(View.INVISIBLE);
			tv_audio_name.setText("Peer number: " + callSession.getPeer().getNumber());
			break;
		case IMS_CALLING:
			bt_audio_end_call.setVisibility(View.INVISIBLE);
			ll_audio_call_state.setVisibility(View.VISIBLE);
			tv_audio_time.setVisibility(View.VISIBLE);
			iv_audio_out.setVisibility(View.VISIBLE);
			tv_audio_surplus_time.setVisibility(View.INVISIBLE);
			ll_audio_surplus_time.setVisibility(View.INVISIBLE);
			iv_audio_anim.setVisibility(View.GONE);
			tv_audio_time_prompt.setVisibility(View.INVISIBLE);
			ll_audio_surplus_time.setVisibility(View.INVISIBLE);
			tv_audio_dynamic.setVisibility(View.INVISIBLE);
			tv_audio_prompt.setText(getString(R.string.voip_calling));
			iv_audio_avatar.setPadding(0, 0, 0, 0);
			callSession = CallApi.getForegroudCallSession();
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(fTag, "IMS_CALLING callSession："+callSession);
			}
			if(callSession != null) {
				startCallTimeTask();
			}
			break;
		case IMS_OUTGOING:
			bt_audio_end_call.setVisibility(View.VISIBLE);
			ll_audio_call_state.setVisibility(View.INVISIBLE);
			tv_audio_time.setVisibility(View.INVISIBLE);
			iv_audio_out.setVisibility(View.INVISIBLE);
			tv_audio_prompt.setVisibility(View.VISIBLE);						
			tv_audio_surplus_time.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Places the call to calleeNumber as a tel: URI with a +86 prefix. A non-zero error code
	 * closes the screen after 3 seconds.
	 */
	private void initCall() {			
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(IMSAudioActivity.fTag, "呼出的电话号码"+calleeNumber);
		}

		callSession = CallApi.initiateAudioCall("tel:+86" + calleeNumber);
		if (callSession.getErrCode() != 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(IMSAudioActivity.fTag, "是我finish了么？？？");
					}
					IMSAudioActivity.this.finish();
				}
			}, 3000);
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImsLoginManager.setLoggingIn(false);
		unRegisterReceivers();
		stopCallTimeTask();
		if (mManager != null) {
			localWakeLock.setReferenceCounted(false);
			localWakeLock.release();
			mManager.unregisterListener((SensorEventListener) this);

		}
	}

	/**
	 * Asks the logic layer for the usable amount and stores it under USER_VOIP_USABLEAMOUNT, the
	 * value checkTimeleft reads.
	 */
	private void flushAmount() {
		
		Intent intent = new Intent("cn.com.prinofen.logic.VoipLogic.ACTION_GET_USABLEAMOUNT");
		sendAction(intent, new ActionCallback() {			
			@Override
			public void onActionResult(Intent data){
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(IMSAudioActivity.fTag, "--------更新剩余通话时长");
				}
				String AmountAfter = data.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_USABLEAMOUNT");	
				PrinofenStore.UserPreferences.putString("USER_VOIP_USABLEAMOUNT", AmountAfter);
			}
		});
	
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Ending before a session exists sets isStopCallSession so a later login success does not
		// place the call, then posts the cancel message. With a session, a non-zero error code
		// also posts the cancel message, and the session is terminated either way.
		case R.id.bt_end_call:
			ActionStatistics.record(419030021);
			isClick = true;
			if(callSession!=null) {
				if(callSession.getErrCode() != 0){
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(IMSAudioActivity.fTag, "--------通话未建立前直接挂断！！！！");
					}
					addVoip(getString(R.string.voip_call_cancel));
				}
				tv_audio_prompt.setText(getString(R.string.voip_call_wait));
				callSession.terminate();
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(IMSAudioActivity.fTag, "--------callSession 建立， terminate后进入回话界面");
				}
			} else {
				isStopCallSession = true;
				addVoip(getString(R.string.voip_call_cancel));
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(IMSAudioActivity.fTag, "--------callSession 未建立， isStopCallSession = true; 直接进入回话界面");
				}
			}
			break;
		case R.id.bt_refuse:
			onClick_Reject();
			system_message = getString(R.string.voip_call_cancel);
			break;
		case R.id.bt_receicer:
			onClick_Answer();
			break;
		case R.id.ll_speaker:	
			// Toggles from the current AudioManager state rather than a stored flag, so the icon
			// follows the real speaker state.
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			boolean speakerState = !audioManager.isSpeakerphoneOn();
			audioManager.setSpeakerphoneOn(speakerState);
			if (speakerState) {
				iv_voice_p.setImageResource(R.drawable.icon_speaker);
				ActionStatistics
						.record(419030022);
			} else {
				iv_voice_p.setImageResource(R.drawable.icon_speaker_press);
				ActionStatistics
						.record(419090001);
			}
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(fTag,"onClick R.id.ll_audio_speaker speakerState:"+ speakerState);
			}
			break;
		case R.id.ll_silence:
			// Flips isMute, then mutes or unmutes the current session; this needs a non-null
			// callSession.
			isMute = !isMute;
			if (isMute) { 
				callSession.mute();
				iv_mute_p.setImageResource(R.drawable.icon_mute_press);
				ActionStatistics
						.record(419030023);
			} else {
				callSession.unMute();
				iv_mute_p.setImageResource(R.drawable.icon_mute);
				ActionStatistics
						.record(419030024);
			}
			break;
		// Only terminates the session; the idle-status broadcast that follows composes the summary
		// and leaves the screen.
		case R.id.ll_hang_up:
			tv_audio_prompt.setText(getString(R.string.voip_call_wait));
			callSession.terminate();
			ActionStatistics.record(419030025);
			break;
		}

	}
	
	
	public void onClick_Reject() {

	}
	
	/**
	 * 接听电话
	 */
	public void onClick_Answer() {
	

		// Accepts the current session with argument 0; callSession must be non-null.
		callSession.accept(0);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SYM:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 状态改变接受类
	 */
	private final BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// A missing new_status extra defaults to 0 and is handled as a hang-up.
			int status = intent.getIntExtra("new_status",0);
			switch (status) {
			/** 已接通 */
			case 4:
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(IMSAudioActivity.fTag, "STATUS_CONNECTED...xixi");
				}
				// updataViewByImsStatus must run first because recordVOIPWaitingTime measures the
				// wait only when mImsStatus is IMS_CALLING.
				updataViewByImsStatus(IMS_CALLING);
				recordVOIPWaitingTime();
				break;
			/** 通话挂起 */
			case 5:
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(IMSAudioActivity.fTag, "STATUS_HOLD");
				}
				break;
			/** 被挂起*/
			case 6:
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(IMSAudioActivity.fTag, "STATUS_HELD");
				}				
				break;
			/** 挂断*/
			case 0:
				
				 {
					// Sets a reconnect callback on ImsLoginManager that only logs, then logs out
					// of the session created for this call.
					ImsLoginManager.getInstance(IMSAudioActivity.this).setReconnectCallback(new ImsLoginManager.ReconnectCallback() {
						@Override
						public void onReconnect() {
							if (PrinofenLog.enabled) {
								PrinofenLog.debug(IMSAudioActivity.fTag,"  退出登录完成............");
							}
						}
					});
				}
				
				LoginApi.logout();
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(IMSAudioActivity.fTag, "STATUS_IDLE...xixi");
				}
				stopCallTimeTask();			
				// Chooses the summary text. If callTime is above 0, it is the duration text, using
				// the exception variant when the network is down; for example, 75 s gives the
				// duration string from SysApi. Otherwise, timing above 30 means timeout. Otherwise
				// it is cancel if the user clicked end call, or refuse if not.
				if (callTime > 0 && NetworkUtils.isNetworkAvailable(IMSAudioActivity.this)) {				
					 system_message = getString(R.string.voip_calltime)+SysApi.PhoneUtils.getCallDurationTime(callTime);
				} else if (callTime > 0 && !NetworkUtils.isNetworkAvailable(IMSAudioActivity.this)) {				
					system_message=getString(R.string.voip_calltime_exception)+ SysApi.PhoneUtils.getCallDurationTime(callTime);
				}else if(timing > 30 && timing != 0){
					system_message=getString(R.string.voip_call_timeout);				
				} else {
					if (isClick) {
						system_message=getString(R.string.voip_call_cancel);
					} else {
						system_message=getString(R.string.voip_call_refuse);
					}
				}
				jumpConversation(null);	
				break;
			}
		}
	};
	private String system_message = "";
	/**
	 * Does the same as addVoip, but the message body is system_message as set by the idle handler
	 * or the refuse click.
	 */
	private void jumpConversation(String result) {
		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", system_message);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/viop");

		intent.putExtra("SEND_FLAG", "0");
		sendAction(intent);

		Intent intentEnd = new Intent(this, ConversationActivity.class);
		intentEnd.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
		intentEnd.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
		startActivity(intentEnd);
		finish();
	}

	/**
	 * QOS汇报接受类
	 */
	private final BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// Acts only on reports whose session equals the current callSession, which must
			// already be set when a report arrives.
			CallSession qosSession = (CallSession)intent.getSerializableExtra("call_session");
			if(callSession.equals(qosSession)) {
				intent.getIntExtra("call_qos", 1);
			}
			
		}
	};

	private PowerManager localPowerManager = null;
	private PowerManager.WakeLock localWakeLock = null;
	// 传感器变化时调用
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if (values != null) {
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				if (values[0] == 0f || values[0] == 3f) {
					// 距离为0或3时视为靠近，持有锁以熄屏
					if (!localWakeLock.isHeld()) {
						localWakeLock.acquire();
					}
				} else {
					// 远离时释放锁
					if (localWakeLock.isHeld()) {
						localWakeLock.setReferenceCounted(false);
						localWakeLock.release();
					}
				}
			}
		}
	}

	// 精度改变时调用
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	/**
	 * Logs in with the sid and stored user id as strings; string concatenation turns a null into
	 * "null". The IMS password comes from pwd, so initLoginCall must set pwd before calling this.
	 */
	private void startVoip() {
		final String username = "" + AccountSession.getSid();
		final String password = "" + AccountSession.getStoredUserId();
		final String peerNumber = calleeNumber;			
		ImsLoginManager.getInstance(this).login(username, password, pwd,
				peerNumber, null, new ImsLoginManager.LoginListener() {

					@Override
					public void onLoginSuccess() {
						if (PrinofenLog.enabled) {
							PrinofenLog.debug(IMSAudioActivity.fTag,"  =========== 登录成功");
						}

						// If the user already pressed end call before login finished, no call is
						// placed.
						if (!isStopCallSession) {
							initCall();
							initData();
						}
					}

					@Override
					public void onLoginFailed() {
						if (PrinofenLog.enabled) {
							PrinofenLog.debug(IMSAudioActivity.fTag,"===========登录失败");
						}
						// On login failure, the network-error message is sent and the conversation
						// opened only if the user has not already ended the attempt.
						if (!isClick) {
							addVoipChat(getString(R.string.voip_net_error));
						}
					}
				});
	}

	private String pwd;

	/**
	 * First asks for the usable amount. If it is null or empty, the password is still fetched and
	 * login proceeds. If it parses below 5, a one-button failure dialog is shown instead of
	 * calling. Otherwise the password is fetched. For example, "3" shows the dialog and "12"
	 * proceeds. An empty password posts the network-error message and leaves.
	 */
	private void initLoginCall() {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(IMSAudioActivity.fTag, "时长开始获取...........");
		}
		Intent intent = new Intent("cn.com.prinofen.logic.VoipLogic.ACTION_GET_USABLEAMOUNT");
		sendAction(intent, new ActionCallback() {
			@Override
			public void onActionResult(Intent data) {
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(IMSAudioActivity.fTag, "时长获取完成...........");
				}
				String AmountB = data.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_USABLEAMOUNT");
				if ("".equals(AmountB) || AmountB == null) {
					Intent intent = new Intent("cn.com.prinofen.logic.VoipLogic.ACTION_GET_IMSPASSWORD");
					sendAction(intent, new ActionCallback() {
						@Override
						public void onActionResult(Intent data) {
							String password = data.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD");
							if (!"".equals(password) && password != null) {
								pwd = password;
								startVoip();
							} else {
								addVoipChat(getString(R.string.voip_net_error));
							}
						}
					});
				} else if ((Integer.parseInt(AmountB)) < 5) {
					showAudioPrompt(
							getString(R.string.voip_outcall_failed),
							getString(R.string.voip_allow_useless),
							getString(R.string.voip_confirm));
					ActionStatistics
							.record(419030009);
				} else {						
					Intent intent = new Intent("cn.com.prinofen.logic.VoipLogic.ACTION_GET_IMSPASSWORD");
					sendAction(intent, new ActionCallback() {
						@Override
						public void onActionResult(Intent data) {
							if (PrinofenLog.enabled) {
								PrinofenLog.error(IMSAudioActivity.fTag, "密码获取ing...........");
							}							
							String password = data.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD");
							if (!"".equals(password) && password != null) {
								pwd = password;
								startVoip();
							} else {
								addVoipChat(getString(R.string.voip_net_error));
							}
						}
					});

				}
			}
		});
	}

	/**
	 * Set when end call is pressed before a session exists; read in onLoginSuccess.
	 */
	private boolean isStopCallSession;

	private interface JumpCallback {

	}

	/**
	 * Builds a dialog that cannot be cancelled. With one item, the single button posts the cancel
	 * message and leaves. With two or more items, msg is compared with two string resources, and a
	 * match replaces the positive button and adds a negative one, each recording its own event.
	 * initLoginCall passes one item.
	 */
	private void showAudioPrompt(String title, String msg, String... items) {
		AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		int length = items.length;
		if (length != 0 && length > 0) {
			builder.setPositiveButton(items[0],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addVoipChat(getString(R.string.voip_call_cancel));
						}
					});
		}
		if (length != 0 && length >= 2) {
			if (getString(R.string.voip_allow_vip).equals(msg)) {
				builder.setPositiveButton(items[0],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AmsBrowserActivity.openVip(IMSAudioActivity.this);
								ActionStatistics
										.record(419030002);
							}
						});
				builder.setNegativeButton(items[1],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ActionStatistics
										.record(419030001);
							}
						});

			} else if (getString(R.string.voip_allow_numpublic).equals(msg)) {
				builder.setPositiveButton(items[0],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Parses the conversation target as an Integer, so a non-numeric
								// id throws NumberFormatException. The returned status code
								// selects one of four toasts, with -1 as the default when the code
								// is missing.
								Intent action = new Intent(
										"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
								action.putExtra(
										"userId",
										Integer.valueOf(getIntent()
												.getStringExtra(
														"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET")));
								sendAction(action, new ActionCallback() {
									@Override
									public void onActionResult(Intent data) {
										int statueCode = data
												.getIntExtra(
														"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
														-1);
										if (statueCode == 486) {
											ToastHelper
													.makeToast(
															IMSAudioActivity.this,
															R.string.user_info_request_mobile_error,
															Toast.LENGTH_SHORT)
													.show();
										} else if (statueCode == 200) {
											ToastHelper
													.makeToast(
															IMSAudioActivity.this,
															R.string.user_info_request_mobile_hint,
															Toast.LENGTH_SHORT)
													.show();
										} else if (statueCode == -101) {
											ToastHelper
													.makeToast(
															IMSAudioActivity.this,
															R.string.hint_network_disconnected,
															Toast.LENGTH_SHORT)
													.show();
										} else {
											ToastHelper
													.makeToast(
															IMSAudioActivity.this,
															R.string.activity_base_send_failed,
															Toast.LENGTH_SHORT)
													.show();
										}
									}
								});
								ActionStatistics
										.record(419030007);
							}
						});

				builder.setNegativeButton(items[1],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ActionStatistics
										.record(419030006);
							}
						});
			}

		}
		voipDialog = builder.create();
		voipDialog.setCancelable(false);
		voipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent arg2) {
				// Consumes only the search key; other keys reach the dialog.
				return (keyCode == KeyEvent.KEYCODE_SEARCH) ? true : false;
			}
		});
		voipDialog.show();

	}
	private Dialog voipDialog;
	private AlertDialog alertDialog;
	/**
	 * Unlike addVoip, this takes the target and sid from the launching intent. When isClick is
	 * set, it neither sends nor navigates, because the end-call path has already done so through
	 * addVoip.
	 */
	private void addVoipChat(String message) {

		Intent intentMessage = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intentMessage.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message);
		Intent intent = this.getIntent();
		intentMessage.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		intentMessage.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/viop");

		intentMessage.putExtra("SEND_FLAG", "0");
		if (!isClick) {
			sendAction(intentMessage);
		}
		Intent intentEnd = new Intent(this, ConversationActivity.class);
		intentEnd.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		intentEnd.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
				intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
		if (!isClick) {
			this.startActivity(intentEnd);
			this.finish();
		}
	}
	
	/**
	 * When connectivity is lost, it terminates any current session. The resulting idle broadcast
	 * then sees the network as unavailable and uses the exception text for the duration.
	 */
	private class ConnectionChageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = 
						(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo == null || !networkInfo.isAvailable()) {
					if (callSession != null) {
						callSession.terminate();
					}
				} else {
					networkInfo.getTypeName();
				}
			}
		}
		
	}
	

}
