/*
 * Runs one side of a two-party audio and video call. It sets up local media channels on an
 * AVSession, exchanges call signalling with the service layer through broadcast intents, and
 * builds the remote channels once the connection layer says transport can start. onCreate wires
 * the views, registers a BroadcastReceiver for signalling replies and a phone-state listener, then
 * doInit either sends an invite (caller) or parses the peer's SDP and answers provisionally
 * (callee). AVControlLogic drives the later steps by posting messages to the handler field, whose
 * EVENT_START_TRANSPORT case creates the remote streams and starts sending and receiving. The init
 * and stop flags, backRecovery, showRemote and the surface views are shared by the camera,
 * lifecycle and teardown methods, and onDestroy undoes the registrations, the locks and the
 * session.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.avlib.AVSession;
import cn.com.prinofen.avlib.AudioChannelInfo;
import cn.com.prinofen.avlib.CodecInfo;
import cn.com.prinofen.avlib.SdpData;
import cn.com.prinofen.avlib.VideoChannelInfo;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.logic.AvLogic;
import cn.com.prinofen.logic.MessageSendLogic;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.gif.EmojiFormatter;
import cn.com.fetionyh.R;

import java.util.ArrayList;

import org.webrtc.videoengine.AVControlLogic;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid;

/**
 * @ClassName VideoChatActivity
 * @Description 视频聊天activity
 */
public class VideoChatActivity extends BaseCallActivity {
	private final String TAG = "VideoChatActivity";

	private PhoneStateListener phoneStateListener;

	/**
	 * System connectivity-change broadcast action; the receiver reacts to it only when
	 * EXTRA_NO_CONNECTIVITY is true.
	 */
	public static final String NETWORK_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Set by startCall after initCall runs, so local setup happens once; releaseSource clears it
	 * again.
	 */
	private boolean init = false;
	/**
	 * Set by stopCall once session.Fini has run, so repeated teardown does not call Fini twice;
	 * releaseSource resets it.
	 */
	private boolean stop = false;
	/**
	 * Becomes true when the handler receives EVENT_START_TRANSPORT. It decides hang-up versus
	 * cancel in the back dialog, the network-loss tip text, and whether an off-hook phone call
	 * ends the video call.
	 */
	public boolean startTransport = false;
	/**
	 * Audio mode and speakerphone state are captured in createRemoteVideo before the call changes
	 * them and written back in onStop; until captured they keep the Java defaults 0 and false.
	 */
	private int mAudioMode;
	private boolean mIsAudioSpeakerOn;
	private final String clientTypePCString = "PC";
	/**
	 * Created in initViewLayout, acquired in initCall and released in onDestroy if still held.
	 */
	private PowerManager.WakeLock wakeLock;// 唤醒锁
	private TextView tvName;// 对方名称
	private TextView tvState;// 状态
	private ImageView ivSwitchCamera;// 切换摄像头
	private ImageView ivIsCaller;// 是否为主叫显示图标
	private LinearLayout bigZeroShow;// 大视频窗口
	private LinearLayout smallZeroShow;// 小视频窗口
	private ImageView normalImage;

	/**
	 * Index of the camera in use; it also indexes videoCaptureDeviceList for capture width and
	 * height. initCall sets it to 1 when two cameras exist, and switchCamera cycles it.
	 */
	private int cameraIndex = 0;
	/**
	 * Camera count from GetCaptureDeviceNum; switching, and showing the switch button, need it to
	 * be at least 2.
	 */
	private int cameraNum = 0;

	// sip相关，av相关数据结构
	private final boolean addRemoteView = true;
	/**
	 * Created lazily in initCall; every media call below goes through it, so methods that use it
	 * assume initCall has run.
	 */
	private AVSession session = null;
	/**
	 * Channel descriptors handed to the session. Each gets id 1 and codec 0 when its channel is
	 * created, and the ids are later used to start and stop sending and receiving.
	 */
	private final AudioChannelInfo localAudio = new AudioChannelInfo();
	private final AudioChannelInfo remoteAudio = new AudioChannelInfo();
	private final VideoChannelInfo localVideo = new VideoChannelInfo();
	private final VideoChannelInfo remoteVideo = new VideoChannelInfo();
	private SurfaceView localSurfaceView = null;
	private SurfaceView remoteSurfaceView = null;
	/**
	 * Capture sizes reported by the session, read with cameraIndex, so it needs an entry at every
	 * index cameraIndex can take.
	 */
	private ArrayList<VideoCaptureDeviceInfoAndroid.CameraSupportVideoSize> videoCaptureDeviceList;
	/**
	 * Set in onPause so the next onResume rebuilds video. onResume clears it only after a complete
	 * rebuild, so an early return leaves it set for the next resume.
	 */
	private boolean backRecovery = false;
	/**
	 * Set when createRemoteVideo cannot stop the camera; onResume then retries createRemoteVideo
	 * and reconnectVideo.
	 */
	private boolean showRemote = false;
	private static final int DIALOG_VIDEO_CHATING = 5;
	private final int answerCode = 0;
	private int toUserId;

	/**
	 * Whether the parsed peer SDP offers video; when false the big video area is replaced by a
	 * static image.
	 */
	boolean peerVideo;
	/**
	 * Started in changeShowView when remote media begins; its text is appended to hang-up tips as
	 * the call duration.
	 */
	public Chronometer mChronometer;

	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;
	private NotificationManager notificationManager;
	/** 判断是否为从会话界面进入 */
	boolean bComeFormConversation;

	/**
	 * Order matters: the views and the wake lock must exist before doInit uses them, and the
	 * receiver is registered before doInit sends the invite or provisional reply, so the responses
	 * are not missed. All notifications are cleared once setup has been attempted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the layout
		setContentView(R.layout.activity_video_chat);
		// 初始化view控件
		initViewLayout();
		setCallingTally(true);
		// init broadcast receiver
		initAction();
		registerAction();
		// 初始化 sip 视频等逻辑
		doInit();
		// 清除所有通知
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * Wall-clock milliseconds when a caller began waiting; read by setCallingTally(false) when
	 * transport starts.
	 */
	private long waitStartTime;

	/**
	 * Only the caller side records anything. With wait true it stamps the start time and records a
	 * start event. With false it converts the wait to whole seconds by integer division and
	 * records one bucketed event: for example, a 12-second wait fails <=5 and <=10 and lands in
	 * the <20 bucket. Waits under one second, or of 60 seconds or more, record nothing.
	 */
	private void setCallingTally(boolean wait) {
		if (!AVControlLogic.getInstance(this).isCaller()) {
			return;
		}
		if (wait) {
			waitStartTime = System.currentTimeMillis();
			ActionStatistics.record(419010007);
		} else {
			long elapsed = (System.currentTimeMillis() - waitStartTime) / 1000;
			if (elapsed > 0) {
				if (elapsed <= 5) {
					ActionStatistics.record(419010008);
				} else if (elapsed <= 10) {
					ActionStatistics.record(419010009);
				} else if (elapsed < 20) {
					ActionStatistics.record(419010010);
				} else if (elapsed < 30) {
					ActionStatistics.record(419010011);
				} else if (elapsed < 40) {
					ActionStatistics.record(419010012);
				} else if (elapsed < 50) {
					ActionStatistics.record(419010013);
				} else if (elapsed < 60) {
					ActionStatistics.record(419010014);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 初始化 View
	 */
	private void initViewLayout() {
		// Looks up the views from activity_video_chat; ivContactIcon and bottomBar come from the
		// superclass.
		tvName = (TextView) findViewById(R.id.name_tv);
		tvState = (TextView) findViewById(R.id.call_state_tv);
		ivContactIcon = (ImageView) findViewById(R.id.friend_icon_iv);
		ivSwitchCamera = (ImageView) findViewById(R.id.switch_camera);
		ivIsCaller = (ImageView) findViewById(R.id.img_call_from);
		normalImage = (ImageView) findViewById(R.id.normal_img);
		smallZeroShow = (LinearLayout) findViewById(R.id.small_zero_show);
		bigZeroShow = (LinearLayout) findViewById(R.id.big_zero_show);
		mChronometer = (Chronometer) findViewById(R.id.videoTime);
		// Caller and callee start with different end-button visibility. doReceivePhone later reads
		// that visibility to choose cancel or hang-up, and changeShowView shows the button once
		// media starts. Only the callee starts with the connecting text.
		if (AVControlLogic.getInstance(this).isCaller()) {
			bottomBar.setEndButtonVisibility(false);
		} else {
			bottomBar.setEndButtonVisibility(true);
			tvState.setText(R.string.video_create_connection);
		}
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The lock is only created here; initCall acquires it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoChatActivity"); // 点亮灯光，阻止锁屏，减少耗电
		ivSwitchCamera.setOnClickListener(this);
		smallZeroShow.setOnClickListener(this);

		// Pads the chronometer text to HH:MM:SS on every tick, with text length selecting the
		// padding. "00:05" (5 chars) becomes "00:00:05", "5:07" (4) becomes "00:05:07", and
		// "1:02:03" (7) becomes "01:02:03"; other lengths are left alone.
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer ch) {
				int size = ch.getText().length();
				if (size == 4) {
					mChronometer.setText("00:" + "0" + ch.getText().toString());
				} else if (size == 5) {
					mChronometer.setText("00:" + ch.getText().toString());
				} else if (size == 7) {
					mChronometer.setText("0" + ch.getText().toString());
				}

			}
		});

	}

	/**
	 * Connects AVControlLogic to this activity, routes its events to handler, then sets up local
	 * media. On a caller it clears AvLogic.pending so the next addVideoChatTip can send, keeps the
	 * screen and Wi-Fi on, marks the invite as pending and sends the INVITE. On a callee it parses
	 * the incoming SDP, records the peer URI and replies with 183. Any Throwable from local setup
	 * ends the activity, and a callee also answers 420 to the caller.
	 */
	public void doInit() {
		// 初始化连接对象
		AVControlLogic.getInstance(this).initConnect(this);
		AVControlLogic.getInstance(this).setHandler(handler);
		try {
			startCall();
		} catch (Throwable e) {
			// 处理本地资源被占用出现异常的问题
			if (AVControlLogic.getInstance(this).isCaller()) {
				ToastHelper.makeToast(this, R.string.notify_your_device_unable, Toast.LENGTH_SHORT).show();
				AVControlLogic.getInstance(this).stopAVMessageTip();
				finish();
			} else {
				addVideoChatTip(getString(R.string.notify_your_device_unable));
				sendAVReply(420);
				AVControlLogic.getInstance(this).stopAVMessageTip();
				finish();
			}
			return;
		}
		// 获取toUserId
		String strToUserId = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		// The extra must be a decimal integer string, since Integer.valueOf throws otherwise. It
		// is parsed before sendAVInvite, which puts toUserId into the invite, and is later matched
		// against cancel broadcasts.
		if (strToUserId != null) {
			toUserId = Integer.valueOf(strToUserId);
		}
		// 主备叫设置
		if (AVControlLogic.getInstance(this).isCaller()) {
			// 主叫
			AvLogic.pending = false;
			NetworkUtils.keepScreenOn(this);
			NetworkUtils.acquireWifiLock(getApplicationContext());
			ivIsCaller.setImageResource(R.drawable.icon_video_calll_out);// 主叫
			// 状态服务器为待接听状态
			AVControlLogic.getInstance(this).startInvite();
			// 主呼
			sendAVInvite();
		} else {
			// 备呼
			String sdpStr = getIntent().getStringExtra("sdpStr");
			// 解析sdp数据
			peerVideo = SdpData.getInstance().parseMediaSdpData(sdpStr, true);
			// Only the callee has a peer SDP at this point; the caller parses the peer's SDP
			// later, when a 200 arrives in doBNAVAnswerRsp.
			if (!peerVideo) {
				ToastHelper.makeToast(this, "对方无摄像头", Toast.LENGTH_SHORT).show();
				setNormalBigView();
			}
			// 存储sipUri
			AVControlLogic.getInstance(this).startAVSession(SdpData.getInstance().getPeerUri(), true);
			// 发送回复183
			sendAVReply(183);
			// 开始响应183
			AVControlLogic.getInstance(this).send183Response();
		}
		// A missing nick name shows as empty text rather than null.
		String name = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
		if (name == null) {
			name = "";
		}
		tvName.setText(name);
	}

	/**
	 * Removes the local preview from the big container so the static image shows instead.
	 */
	private void setNormalBigView() {
		bigZeroShow.removeAllViews();
		bigZeroShow.setVisibility(View.GONE);
		normalImage.setVisibility(View.VISIBLE);
	}

	// 初始化广播接收器
	private void initAction() {
		// Records whether the call was opened from a conversation; onFinishVideo and the timeout
		// and bind-failure paths open ConversationActivity only when this is false.
		Intent intent = getIntent();
		bComeFormConversation = intent.getBooleanExtra("ComeFormConversation", false);
		// The filter, phone listener and receiver are each built only once, guarded by null
		// checks, so calling this again does not register a second phone listener.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE");
			// SIP回复
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
			// 125通知
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER");
			// SIPACK
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM");
			// 125ACK
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_BN_ACK");
			// BYE
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE");
			// 失败通知
			mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY");
			// 视频断开
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_CANCEL_SESSION");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_KEEP_ALIVE");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY");
			mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY");
			mIntentFilter.addAction(NETWORK_ACTION);
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// Only going off-hook matters: if media is already flowing, answering a phone call
			// ends the video call through doReceivePhone. Idle and ringing states are ignored.
			phoneStateListener = new PhoneStateListener() {
				@Override
				public final void onCallStateChanged(int type, String incomingNumber) {
					switch (type) {

					// 接入电话
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if (startTransport) {
							doReceivePhone();
						}
						break;

					// 空闲
					case TelephonyManager.CALL_STATE_IDLE:
						break;

					// 响铃
					case TelephonyManager.CALL_STATE_RINGING:
						break;
					default:
						break;
					}
					super.onCallStateChanged(type, incomingNumber);
				}
			};

			// Removed in onDestroy with LISTEN_NONE, using the same listener object.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		}
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				// Makes the network-loss branch act only on the first no-connectivity broadcast;
				// later ones in this receiver's life are ignored, so the tip and finish run once.
				boolean networkBreakHandled = false;
				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					// The peer ended the call: echo the BYE with its sequence number, post a tip
					// with the elapsed time, stop the alert, open the conversation if the rule
					// allows, then finish.
					if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE".equals(action)) {
						int seq = intent.getIntExtra("seq", -1);
						// 判断错误码
						doAVUASByeRsp(seq);
						addVideoChatTip(getString(R.string.notify_server_hangup) + mChronometer.getText());
						if (PrinofenLog.enabled) {
							PrinofenLog.debug(TAG, "被叫收到结束会话消息");
						}
						AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
						onFinishVideo();
						finish();
						ToastHelper.makeToast(VideoChatActivity.this, R.string.close_video, Toast.LENGTH_SHORT).show();
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE".equals(action)) {
						// 处理发送错误
						doAVInviteRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_REPLY".equals(action)) {
						doAVReplyRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER".equals(action)) {
						// Network resources are paused before the answer is handled; onDestroy
						// later releases them.
						NetworkUtils.pauseResources();
						doBNAVAnswerRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY".equals(action)) {
						// The cancel tip is attempted for any sender, but the session is cancelled
						// and the activity finished only when fromUserId equals toUserId.
						int fromId = intent.getIntExtra("fromUserId", -1);
						addVideoChatTip(getString(R.string.cancel_session_toast));
						if (PrinofenLog.enabled) {
							PrinofenLog.debug(TAG, "被叫收到取消会话");
						}
						if (fromId == toUserId) {
							doAVCalleeCancelSession(intent.getIntExtra("seq", -1));
							AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
							finish();
						}
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM".equals(action)) {
						doAVACKRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_BN_ACK".equals(action)) {
						doBNAVACKRsp(intent);
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE".equals(action)) {
						doAVUACRsp(intent);
					} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY".equals(action)) {
						doBNBindFailedNotify();
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY".equals(action)) {
						// Agree and refuse options differ only in the tip text; any option type,
						// including unknown ones, stops the alert and finishes.
						String optType = intent.getStringExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_OPT_TYPE");
						if ("AgreeVideo".equals(optType)) {
							String notice = getString(R.string.notifyAgreeVideo);
							addVideoChatTip(notice);
						} else if ("RefuseVideo".equals(optType)) {
							String notice = getString(R.string.notifyRefuseVideo);
							addVideoChatTip(notice);
						}
						AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
						finish();
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE".equals(action)) {
						int seq = intent.getIntExtra("seq", -1);
						doAVCalleeKeepAlive(seq);
					} else if (NETWORK_ACTION.equals(action) && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) && !networkBreakHandled) {
						networkBreakHandled = true;
						if (startTransport) {
							addVideoChatTip(getString(R.string.notify_server_hangup_network_break) + mChronometer.getText());
						} else {
							addVideoChatTip("网络中断，视频聊天已结束");
						}
						if (PrinofenLog.enabled) {
							PrinofenLog.debug(TAG, "网络中断");
						}
						ActionStatistics.record(419010022);
						ToastHelper.makeToast(VideoChatActivity.this, R.string.hint_network_disconnected, Toast.LENGTH_SHORT).show();
						AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
						onFinishVideo();
						finish();
					}
				}
			};
		}
	}

	/**
	 * Restores the audio routing captured in createRemoteVideo every time the activity stops, not
	 * only at the end of the call.
	 */
	@Override
	protected void onStop() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// 设置播放模式
		am.setSpeakerphoneOn(mIsAudioSpeakerOn);
		am.setMode(mAudioMode);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Teardown order is receivers and waiters first, then the tip, locks, alert, media
		// release, session data, phone listener and handler. Clearing the handler stops
		// AVControlLogic from delivering events to a destroyed activity.
		super.onDestroy();
		// 解除注册
		unregisterAction();
		// 更新未读通知状态并唤醒等待线程
		synchronized (notificationManager) {
			((App) getApplication()).updateUnreadNotification(false);
			// Wakes any thread waiting on the notificationManager monitor after the
			// unread-notification state is updated; both steps happen under that monitor.
			notificationManager.notifyAll();
		}
		// Sent only if no earlier tip already set AvLogic.pending.
		addVideoChatTip("视频聊天退出");
		NetworkUtils.releaseResources();
		// 资源释放
		if (wakeLock != null) {
			// release is only called while the lock is held; with default reference counting,
			// releasing an unheld wake lock throws.
			if (wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}
		// 停止av消息提示
		AVControlLogic.getInstance(this).stopAVMessageTip();
		// 释放资源
		releaseSource();
		// 清理Session数据
		session.clear();
		// 取消对电话的监听
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// After this, AVControlLogic events no longer reach this activity's handler.
		AVControlLogic.getInstance(this).setHandler(null);
		// 释放Videocapture
		ViERenderer.clearLocalRender();
	}

	// 释放资源
	private void releaseSource() {
		// stopCall finalizes the session at most once. Resetting stop and init afterwards lets a
		// later startCall build the media stack again.
		stopCall();
		stop = false;
		init = false;
		AVControlLogic.getInstance(this).resetConnect();
	}

	private void stopCall() {
		// Guarded so finiCall runs once per init cycle even if teardown is triggered twice.
		if (!stop) {
			finiCall();
			stop = true;
		}
	}

	private void finiCall() {
		if (session != null) {
			session.Fini();
		}
	}

	// 发送SipACK
	private void sendAVACK() {
		// 发送广播
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM");
		// The acknowledgement is handed to the service layer as a broadcast through the
		// superclass's sendAction.
		sendAction(intent);
	}

	// 结束会话
	public void closeAVSession() {
		// Sent from EVENT_COLSE_REQ before finishing; the service replies on the same action, and
		// doAVUACRsp checks its status code.
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE");
		sendAction(intent);
	}

	// 主叫到回复
	private void doAVUACRsp(Intent intent) {
		// Any status except 200, including -1 when the extra is absent, goes to doException.
		int statuCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		if (statuCode != 200) {
			// 处理异常
			doException(statuCode);
		}
	}

	// 被叫重新给主叫bye消息
	private void doAVUASByeRsp(int seq) {
		// 发送广播
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE");
		// Replies with the sequence number taken from the incoming BYE so the service can match
		// it, or -1 if the BYE had none.
		intent.putExtra("seq", seq);
		sendAction(intent);
	}

	// 注册广播
	private void registerAction() {
		// Requires initAction to have built mReceiver and mIntentFilter first.
		registerReceiver(mReceiver, mIntentFilter);
	}

	// 取消注册广播
	private void unregisterAction() {
		unregisterReceiver(mReceiver);
	}

	// 创建本地音频
	private void createLocaleAudio() {
		// Channel id 1 is mirrored into SdpData so the SDP this side sends describes the same
		// audio channel. Echo cancellation, noise suppression and loudspeaker output are enabled
		// only when the channel was created; a -1 result skips them.
		localAudio.id = 1;
		// 组装自己的sdp数据
		SdpData.getInstance().setLocaleAudioID(String.valueOf(localAudio.id));
		localAudio.codec = 0;
		if (-1 != session.CreateLocalAudio(localAudio)) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			// 回音抵消
			session.SetECEnable(1);
			// 噪音抑制
			session.SetNSEnable(1);
			// 扬声器
			if (-1 == setLoudSpeaker(session, true)) {
			}
		}
	}

	/**
	 * Translates the session's result to -1 on failure or to 0 for any other value, logging
	 * failures; createLocaleAudio ignores the result.
	 */
	private int setLoudSpeaker(AVSession session, boolean isSpeakOn) {
		int ret = -1;
		if (isSpeakOn) {
			ret = session.SetLoudSpeakerEnable(1);
		} else {
			ret = session.SetLoudSpeakerEnable(0);
		}
		if (-1 == ret) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG, "SetLoudSpeakerEnable error");
			}
		} else {
			ret = 0;
		}
		return ret;
	}

	// 创建本地视频
	private void createLocaleVideo() {
		// Every parameter set on the local channel is also written into SdpData so the advertised
		// SDP matches: protection method 1, id 1, 10 frames per second and maximum bitrate 160.
		// Capture width and height come from the size list at the current camera index.
		session.SetVideoProtectionMethod(1);
		SdpData.getInstance().setLocaleVideoProtection(1);
		localVideo.id = 1;
		// 组装sdp数据
		SdpData.getInstance().setLocaleVideoID(String.valueOf(localVideo.id));
		localVideo.codec = 0;
		localVideo.framerate = 10;
		SdpData.getInstance().setVideFramerate(String.valueOf(localVideo.framerate));
		localVideo.maxbitrate = 160;
		SdpData.getInstance().setMaxVideoRate(String.valueOf(localVideo.maxbitrate));
		localVideo.width = videoCaptureDeviceList.get(cameraIndex).width;
		localVideo.height = videoCaptureDeviceList.get(cameraIndex).height;
		// 创建本地视频channel
		localSurfaceView = ViERenderer.CreateLocalRenderer(this);
		// 将本地surface置顶
		localSurfaceView.setZOrderOnTop(true);
		// The renderer is attached, the channel created and the codec at index 0 queried before
		// the preview is rotated and shown; a -1 at any step leaves the big container empty.
		if (null != localSurfaceView) {
			localVideo.render = localSurfaceView;
			if (-1 != session.CreateLocalVideo(localVideo)) {
				// 添加本地视频流
				CodecInfo codecInfo = new CodecInfo();
				codecInfo.index = 0;
				if (-1 != session.GetVideoCodec(codecInfo)) {
					// 设置旋转角度
					if (cameraIndex == 0) {
						// Camera index 0 is rotated 90 degrees and index 1 270 degrees; the same
						// mapping is repeated in createRemoteVideo, switchCamera and onResume.
						session.SetRotation(cameraIndex, 90);
					} else if (1 == cameraIndex) {
						session.SetRotation(cameraIndex, 270);
					}
					// Until remote video exists, the local preview fills the big container below
					// other surfaces; createRemoteVideo later moves it to the small one.
					localSurfaceView.setZOrderOnTop(false);
					bigZeroShow.addView(localSurfaceView);
				}

			}
		}
	}

	// 创建远端音频
	private void createRemoteAudio() {
		// Remote audio uses the same id 1 and codec 0 as local audio; this id is what
		// StartRecvRemoteAudio later receives.
		remoteAudio.id = 1;
		remoteAudio.codec = 0;
		if (-1 == session.CreateRemoteAudio(remoteAudio)) {
		}
	}

	/**
	 * 改变要显示的View,隐藏掉联系人信息
	 */
	private void changeShowView() {
		// Switches from the calling screen to the in-call screen. It hides the name, state and
		// contact icon, shows the end button, shows the camera switch only with exactly two
		// cameras, and restarts the duration clock from zero.
		tvState.setVisibility(View.GONE);
		ivContactIcon.setVisibility(View.GONE);
		bottomBar.setEndButtonVisibility(true);
		tvName.setVisibility(View.GONE);
		if (cameraNum == 2) {
			ivSwitchCamera.setVisibility(View.VISIBLE);
		} else {
			ivSwitchCamera.setVisibility(View.GONE);
		}
		mChronometer.setVisibility(View.VISIBLE);
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
	}

	// 创建远端视频
	private void createRemoteVideo() {
		AudioManager am;
		am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Audio state is saved first so onStop can put it back.
		mIsAudioSpeakerOn = am.isSpeakerphoneOn();
		mAudioMode = am.getMode();
		// 停止本地相机服务
		if (-1 == session.StopCamera(cameraIndex)) {
			showRemote = true;
		} else {
			if (addRemoteView) {
				// 清空原有视图
				bigZeroShow.removeAllViews();
				// Both containers are emptied because the local surface is still a child of
				// bigZeroShow. Android refuses to add a view that already has a parent, so it must
				// be removed before it goes into smallZeroShow.
				smallZeroShow.removeAllViews();
				// 重新启动相机服务
				if (-1 != session.StartCamera(cameraIndex, videoCaptureDeviceList.get(cameraIndex).width, videoCaptureDeviceList.get(cameraIndex).height)) {
					if (cameraIndex == 0) {
						session.SetRotation(cameraIndex, 90);
					} else if (1 == cameraIndex) {
						session.SetRotation(cameraIndex, 270);
					}
					remoteVideo.id = 1;
					remoteVideo.codec = 0;
					remoteVideo.framerate = 10;
					// The remote channel is described with the local camera's capture size and a
					// maximum bitrate of 200, unlike the 160 used locally; these values are not
					// written to SdpData.
					remoteVideo.maxbitrate = 200;
					remoteVideo.width = videoCaptureDeviceList.get(cameraIndex).width;
					remoteVideo.height = videoCaptureDeviceList.get(cameraIndex).height;
					// A fresh renderer is made each time this runs, replacing the previous
					// remoteSurfaceView.
					remoteSurfaceView = ViERenderer.CreateRenderer(this, true);
					remoteVideo.render = remoteSurfaceView;
					if (-1 != session.CreateRemoteVideo(remoteVideo)) {
						if (null != bigZeroShow) {
							bigZeroShow.addView(remoteSurfaceView);
							remoteSurfaceView.setZOrderOnTop(false);
							// 将预览视图放置在第二视图上
							smallZeroShow.addView(localSurfaceView);
							// Remote video fills the big container, and the local preview sits in
							// the small one, drawn on top of it.
							smallZeroShow.setVisibility(View.VISIBLE);
							localSurfaceView.setZOrderOnTop(true);
						}
					}
				}
			}

		}

	}

	private void changeSmallZeroShowSize() {
		int width = videoCaptureDeviceList.get(cameraIndex).width;
		int height = videoCaptureDeviceList.get(cameraIndex).height;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smallZeroShow.getLayoutParams();
		params.width = width;
		params.height = height;
		smallZeroShow.setLayoutParams(params);
	}

	// 创建远端流
	private void createRemote() {
		// The UI switch runs first, then the remote audio and video channels are created.
		// EVENT_START_TRANSPORT calls this before StartTransport, so the channels exist when
		// receiving starts.
		changeShowView();
		createRemoteAudio();
		createRemoteVideo();
	}

	// 主备叫初始化
	private void startCall() {
		// initCall runs at most once until releaseSource clears init; init is set even when device
		// setup inside it failed.
		if (!init) {
			initCall();
			init = true;
		}
	}

	private void initCall() {
		// Acquired on every initCall, which startCall limits to once per init cycle.
		wakeLock.acquire();
		if (!init) {
			// 创建会话
			if (session == null)
				session = new AVSession(this);
			// 启动视频和视频所需要的服务
			session.SetTraceFilePath("/sdcard/fxavlib.txt", 0);
			// An empty size list or a failed Init skips all local media setup silently, leaving
			// cameraNum at 0.
			videoCaptureDeviceList = session.GetCameraSupportVideoSize();
			if (videoCaptureDeviceList.size() != 0 && -1 != session.Init(getApplicationContext())) {
				cameraNum = session.GetCaptureDeviceNum();
				if (cameraNum > 0) {
					// With two cameras, capture starts on index 1; otherwise it uses index 0.
					if (cameraNum == 2) {
						cameraIndex = 1;
					}
					// Audio and video are created only if the capture device could be selected,
					// and audio always comes before video.
					if (-1 != session.SetCaptureDevice(cameraIndex)) {
						createLocaleAudio();
						createLocaleVideo();
					}
				}
			}
		}
	}

	// 切换摄像头
	private void switchCamera() {
		// Needs at least two cameras. It stops the current camera, advances the index with
		// wrap-around, selects and starts the new device at that device's capture size, rotates it
		// and reattaches the preview to the small container. Any failure is logged and the method
		// stops.
		int ret = -1;
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(TAG, "switching...");
		}
		if (cameraNum <= 1) {
			// 只有一个摄像头，无法切换
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG, "no more Capture can be switched !");
			}
			return;
		}
		if (-1 != session.StopCamera(cameraIndex)) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG, "localSurfaceHolder.removeView");
			}
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG, "session.StopCamera OK");
			}
			// 切换到下一个摄像头
			cameraIndex++;
			// Wrap-around: with cameraNum 2, index 1 becomes 2, which is not below 2, so it
			// returns to 0.
			cameraIndex = (cameraIndex >= cameraNum ? 0 : cameraIndex);
			if (-1 == session.SetCaptureDevice(cameraIndex)) {
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "set camera error");
				}
			} else {
				ret = session.StartCamera(cameraIndex, videoCaptureDeviceList.get(cameraIndex).width, videoCaptureDeviceList.get(cameraIndex).height);
				if (-1 == ret) {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(TAG, "cannot start current camera!");
					}
					return;
				}
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "session.StartCamera OK");
				}

				if (cameraIndex == 0) {
					ret = session.SetRotation(cameraIndex, 90);
				} else if (1 == cameraIndex) {
					ret = session.SetRotation(cameraIndex, 270);
				}
				if (-1 == ret) {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(TAG, "SetRotation fail");
					}
				} else if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "SetRotation OK");
				}
				// The preview stays above the remote surface after being re-added to the small
				// container.
				localSurfaceView.setZOrderOnTop(true);
				smallZeroShow.removeAllViews();
				smallZeroShow.addView(localSurfaceView);
			}
		} else {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG, "cannot stop current camera!");
			}
		}
	}

	// 主动发起取消会话
	private void doCancleVideo() {
		// 主叫方发词句
		addVideoChatTip(getString(R.string.has_cancel_videochat));
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(TAG, "主叫取消会话");
		}
		// Cancellation before media starts, so the tip carries no duration. finishAVSession asks
		// AVControlLogic to end the call; this method does not finish the activity itself.
		AVControlLogic.getInstance(this).finishAVSession();
		onFinishVideo();
	}

	// 主动挂断
	private void doHangUpVideo() {
		// 主叫方发词句
		addVideoChatTip(getString(R.string.notify_server_hangup) + mChronometer.getText());
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(TAG, "主动挂断会话");
		}
		// Same path as doCancleVideo, but used once media is flowing; the tip includes the
		// chronometer's elapsed-time text.
		AVControlLogic.getInstance(this).finishAVSession();
		onFinishVideo();
	}

	// 结束视频
	private void onFinishVideo() {
		// Only a caller that did not come from a conversation screen is sent to
		// ConversationActivity, carrying the user id and session id extras from its own launching
		// intent.
		if (AVControlLogic.getInstance(this).isCaller() && !bComeFormConversation) {
			// 主叫传值过来
			Intent intent = new Intent(VideoChatActivity.this, ConversationActivity.class);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int ret;
		// Runs only after onPause set backRecovery. With a remote surface, the remote video
		// channel is deleted and recreated, the camera restarted and rotated, receiving restarted
		// and both surfaces re-added. Without one, the local video channel is recreated, and
		// remote setup is retried if an earlier createRemoteVideo could not stop the camera.
		if (backRecovery) {
			if (null != remoteSurfaceView) {
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "session.StopCamera OK");
				}

				smallZeroShow.removeAllViews();
				bigZeroShow.removeAllViews();

				session.DeleteRemoteVideo(remoteVideo.id);
				// On API level 10 or lower, a new remote renderer replaces the old surface before
				// the channel is recreated; newer levels reuse it.
				if (Build.VERSION.SDK_INT <= 10) {
					remoteSurfaceView = ViERenderer.CreateRenderer(this, true);
					remoteVideo.render = remoteSurfaceView;
				}
				ret = session.StartCamera(cameraIndex, videoCaptureDeviceList.get(cameraIndex).width, videoCaptureDeviceList.get(cameraIndex).height);

				if (-1 == ret) {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(TAG, "cannot start current camera!");
					}
					// Early returns here and below skip clearing backRecovery, so the next
					// onResume repeats the rebuild.
					return;
				}

				if (cameraIndex == 0) {
					ret = session.SetRotation(cameraIndex, 90);
				} else if (1 == cameraIndex) {
					ret = session.SetRotation(cameraIndex, 270);
				}
				if (-1 == ret) {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(TAG, "SetRotation fail");
					}
				} else if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "SetRotation OK");
				}

				if (-1 == session.CreateRemoteVideo(remoteVideo)) {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(TAG, "create remote video channel fail");
					}
					return;
				}

				ret = session.StartRecvRemoteVideo(remoteVideo.id);
				if (-1 == ret) {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(TAG, "StartRecvRemoteVideo fail");
					}
					return;
				}

				// Surfaces are re-added only after receiving restarts; the containers were emptied
				// above, so neither surface still has a parent.
				bigZeroShow.addView(remoteSurfaceView);
				smallZeroShow.addView(localSurfaceView);

				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "localSurfaceView.setZOrderOnTop(true)");
				}
				localSurfaceView.setZOrderOnTop(true);
				remoteSurfaceView.setZOrderOnTop(false);
			} else {
				// 还没有远端流通道

				// 重新启动本地相机
				session.CreateLocalVideo(localVideo);

				// showRemote is not cleared in this file, so once set, this retry runs on every
				// resume that takes this branch.
				if (showRemote) {
					createRemoteVideo();
					reconnectVideo();
				}

			}
			backRecovery = false;
		}
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(TAG, "--VideoChatActivity.onResume()--end--");
		}
	}

	@Override
	protected void onPause() {
		// Frees camera resources. Before remote video exists, the whole local video channel is
		// deleted and onResume recreates it; afterwards only the camera is stopped, and a failure
		// to stop is just logged. backRecovery is set before either step so onResume knows to
		// rebuild.
		NetworkUtils.pauseResources();
		backRecovery = true;
		if (null != session) {
			if (null == remoteSurfaceView) {
				// 释放本地video通道
				session.DeleteLocalVideo(cameraIndex);
			} else if (-1 == session.StopCamera(cameraIndex)) {
				// 停止本地相机服务失败
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "cannot stop current camera!");
				}
				// super.onPause is required on every path, so this branch calls it before its
				// early return.
				super.onPause();
				return;
			}
		}
		super.onPause();
	}

	// 重新建链接
	private void reconnectVideo() {
		// Starts sending local video, then receiving remote video, stopping at the first -1;
		// nothing already started is undone on failure.
		int result = -1;
		result = session.StartSendLocalVideo(localVideo.id);
		if (-1 == result) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG, "StartSendLocalVideo fail");
			}
			return;
		}
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(TAG, "StartSendLocalVideo OK");
		}

		result = session.StartRecvRemoteVideo(remoteVideo.id);
		if (-1 == result) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(TAG, "StartRecvRemoteVideo fail");
			}
			return;
		}
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(TAG, "StartRecvRemoteVideo OK");
		}
	}

	// 界面按钮点击监听器
	@Override
	public void onClick(View v) {
		// The base class handles its own buttons first. Here the end button cancels an unanswered
		// call, the switch button changes camera and the hang-up button ends a running call, each
		// followed by a statistics record.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.end_video_btn:
			// 取消视频
			doCancleVideo();
			ActionStatistics.record(419010015);
			break;
		case R.id.switch_camera:
			// 切换摄像头
			switchCamera();
			ActionStatistics.record(419010016);
			break;
		case R.id.hangup_bt:
			// 挂断
			doHangUpVideo();
			ActionStatistics.record(419010020);
			break;
		default:
			break;
		}
	}

	// 单选按钮点击监听器
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.mute_checkbox:
			// Checked mute stops sending on channel localAudio.id and unchecked resumes it; the
			// channel itself stays open.
			if (isChecked) {
				session.StopSendLocalAudio(localAudio.id);
			} else {
				session.StartSendLocalAudio(localAudio.id);
			}
			break;
		default:
			break;
		}
		super.onCheckedChanged(buttonView, isChecked);
	}

	/**
	 * 发送INVITE
	 */
	private void sendAVInvite() {
		// 初始化INVITE报文体
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE");
		// The invite body is built from the SdpData values set while the local channels were
		// created, so initCall must have run and toUserId must already be parsed.
		intent.putExtra("sdpBody", SdpData.getInstance().generateInviteSDPBody(true));
		intent.putExtra("AVInvite_toUserId", toUserId);
		sendAction(intent);
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(TAG, "发送视频邀请");
		}
	}

	/**
	 * 组装回复sdp数据并发送回复
	 */
	private void sendAVReply(int code) {
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
		// A 200 answer carries the full SDP from generateSDPBody; 183, 420 and any other code send
		// the invite-style body.
		if (code == 200) {
			intent.putExtra("sdpBody", SdpData.getInstance().generateSDPBody(1, true, true));
		} else {
			intent.putExtra("sdpBody", SdpData.getInstance().generateInviteSDPBody(true));
		}
		// Call id, sequence, target user and message id are copied from the intent that launched
		// this activity, so the reply matches the incoming invite; missing ints default to 0.
		intent.putExtra("callID", getIntent().getStringExtra("callID"));
		intent.putExtra("callSeq", getIntent().getIntExtra("callSeq", 0));
		intent.putExtra("toUserID", getIntent().getIntExtra("toUserID", 0));
		intent.putExtra("messageID", getIntent().getStringExtra("messageID"));
		intent.putExtra("AVAnswer_statuscode", code);
		sendAction(intent);
	}

	// 主叫处理INVITE的返回
	private void doAVInviteRsp(Intent intent) {
		// 判断是否成功
		String errStr = intent.getStringExtra("AVLogic_rsp_err_str");
		// An empty or missing error string means the invite went out. Otherwise the error is
		// shown, the alert stopped and the activity finished.
		if (!TextUtils.isEmpty(errStr)) {
			// 进行提示
			Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();
			// 停止提醒
			AVControlLogic.getInstance(this).stopAVMessageTip();
			finish();
		}
	}

	// 被叫处理回复的返回
	private void doAVReplyRsp(Intent intent) {
		// 判断返回失败
		String errStr = intent.getStringExtra("AVLogic_rsp_err_str");
		// Mirrors doAVInviteRsp for the callee's replies.
		if (!TextUtils.isEmpty(errStr)) {
			// 进行提示
			Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();
			// 停止提醒
			AVControlLogic.getInstance(this).stopAVMessageTip();
			finish();
		}
	}

	private void doAVCalleeCancelSession(int seq) {
		// 发送广播
		Intent intent = new Intent();
		intent.putExtra("seq", seq);
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
		// Unlike most signalling here, this goes straight to the service through
		// mApp.sendToService rather than sendAction.
		mApp.sendToService(intent);
	}

	// 被备呼处理125带SDP的返回
	private void doBNAVAnswerRsp(Intent intent) {
		// Codes not listed below are ignored, and a missing code reads as 0 and is ignored too.
		int statusCode = intent.getIntExtra("statusCode", 0);
		PrinofenLog.debug("会话应答通知结果statusCode:", " " + statusCode);
		// 183 only updates the status text. 200 carries the peer's SDP, which is parsed and passed
		// to recvie200OK. The remaining listed codes end the call with a code-specific tip.
		if (statusCode == 183) {
			tvState.setText(R.string.video_create_connection_inviter);
		} else if (statusCode == 200) {
			String sdpStr = intent.getStringExtra("sdpStr");
			// 解析
			peerVideo = SdpData.getInstance().parseMediaSdpData(sdpStr, true);
			if (!peerVideo) {
				ToastHelper.makeToast(this, "对方无摄像头", Toast.LENGTH_SHORT).show();
				setNormalBigView();
			}
			// 开始响应200
			AVControlLogic.getInstance(this).recvie200OK(sdpStr);
		} else if (statusCode == 603) {
			addVideoChatTip(getString(R.string.refuse_notify));
			AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
			finish();
		} else if (statusCode == 420) {
			addVideoChatTip(getString(R.string.notify_device_unable));
			AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
			finish();
		} else if (statusCode == 444) {
			addVideoChatTip(getString(R.string.notify_invite_error));
			AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
			finish();
		} else if (statusCode == 488) {
			addVideoChatTip(getString(R.string.notify_version_unable));
			sendPrinofenTextMessageNorecord(getString(R.string.send_low_version_tip), String.valueOf(toUserId));
			ActionStatistics.record(419010006);
			AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
			onFinishVideo();
			finish();

		} else if (statusCode == 504) {
			addVideoChatTip(getString(R.string.notify_server_timeout));
			AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
			finish();
			ActionStatistics.record(419010021);
		}
	}

	// 被叫处理200的返回
	private void doAVACKRsp(Intent intent) {
		// Same status rule as doAVUACRsp: anything but 200 goes to doException.
		int statuCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		if (statuCode != 200) {
			// 处理异常
			doException(statuCode);
		}
	}

	// 被叫处理125ACK的返回
	private void doBNAVACKRsp(Intent intent) {
	}

	// 被叫通道绑定端口失败
	private void doBNBindFailedNotify() {
		addVideoChatTip(getString(R.string.connect_fial));
		AVControlLogic.getInstance(this).finishAVSession();
		// Ends the session, then applies the same conversation-opening rule as onFinishVideo
		// before stopping the alert and finishing.
		if (AVControlLogic.getInstance(this).isCaller() && !bComeFormConversation) {
			// 主叫传值过来
			Intent intent = new Intent(VideoChatActivity.this, ConversationActivity.class);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
			startActivity(intent);
		}
		AVControlLogic.getInstance(this).stopAVMessageTip();
		finish();
	}

	/**
	 * Reached from the handler's EVENT_CREATE_CHANNEL_FAIL; it only notifies the service layer and
	 * does not finish the activity.
	 */
	private void doUACAVUdpBindFailed() {
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_UDP_BIND_FAILED");
		sendAction(intent);
	}

	private void doAVCallerCancelSession() {
		// 发送广播
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_CANCEL_SESSION");
		// Called from EVENT_CANCEL_REQ before the activity finishes.
		sendAction(intent);
	}

	// 被叫监听心跳包线程的广播
	private void doAVCalleeKeepAlive(int msgSeq) {
		// 发送广播
		Intent intent = new Intent();
		// Echoes the keep-alive sequence number back through a broadcast, or -1 if the incoming
		// broadcast had none.
		intent.putExtra("seq", msgSeq);
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE");
		sendAction(intent);
	}

	// 提示
	public void addVideoChatTip(String tip) {
		// AvLogic.pending is a static flag. The first tip while it is false is sent and sets it;
		// later tips are dropped until it is cleared again, which this file does only in doInit
		// for the caller. For example, a BYE tip followed by the onDestroy exit tip sends only the
		// BYE tip.
		if (!AvLogic.pending) {
			AvLogic.pending = true;
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", tip);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/video");
			// SEND_FLAG tells the receiver which side produced the tip: "0" for caller, "1" for
			// callee.
			if (AVControlLogic.getInstance(this).isCaller()) {
				intent.putExtra("SEND_FLAG", "0");
			} else {
				intent.putExtra("SEND_FLAG", "1");
			}
			sendAction(intent);
		}

	}

	private void doReceivePhone() {
		// Here the end button's visibility stands for the call phase: shown means cancel,
		// otherwise hang up.
		if (bottomBar.btEndIsShown()) {
			doCancleVideo();
		} else {
			doHangUpVideo();
		}
	}

	/**
	 * 发送飞信文本
	 * 
	 * @param prinofenMessage
	 */
	protected void sendPrinofenTextMessage(String prinofenMessage, String conversationTarget) {
		// Converts emoji in the text to object tags. If the result contains object content, the
		// message is sent as an HTML fragment with the raw text alongside; otherwise it goes as
		// plain text.
		String toHtml = EmojiFormatter.getInstance(getApplicationContext()).toObjectTag(prinofenMessage);
		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", prinofenMessage);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", toHtml);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", conversationTarget);
		if (MessageSendLogic.isObjectContent(toHtml)) {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/html-fragment");
		} else {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
		}
		sendAction(intent);
	}

	/**
	 * 发送飞信文本，且不记录
	 * 
	 * @param prinofenMessage
	 */
	protected void sendPrinofenTextMessageNorecord(String prinofenMessage, String conversationTarget) {
		String toHtml = EmojiFormatter.getInstance(getApplicationContext()).toObjectTag(prinofenMessage);
		// Same as sendPrinofenTextMessage but posted on the no-record action; used for the version
		// notice on a 488 answer.
		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE_NORECORD");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", prinofenMessage);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", toHtml);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", conversationTarget);
		if (MessageSendLogic.isObjectContent(toHtml)) {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/html-fragment");
		} else {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
		}
		sendAction(intent);
	}

	/** 创建监听handler */
	private final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// Marks media as started, builds the remote channels, and starts transport with the
			// four strings in msg.obj; entries 1 and 3 are parsed as integers, so they must be
			// decimal. It then starts sending local audio and video and receiving remote audio and
			// video, in that order. Success breaks to super.handleMessage, while any -1 returns
			// early, skips it and leaves whatever already started running.
			case AVControlLogic.EVENT_START_TRANSPORT:
				// RTP
				setCallingTally(false);
				startTransport = true;
				Object[] param = (Object[]) msg.obj;
				createRemote();

				AVControlLogic.CONFLICTMEDIAINVATE = 1;

				// 资源开启播出
				if (-1 != session.StartTransport(1, (String) param[0], Integer.parseInt((String) param[1]), (String) param[2], Integer.parseInt((String) param[3]), null, 10, session, 0, 0)) {
					if (-1 != session.StartSendLocalAudio(localAudio.id)) {
						if (-1 != session.StartSendLocalVideo(localVideo.id)) {
							if (-1 != session.StartRecvRemoteAudio(remoteAudio.id)) {
								if (-1 != session.StartRecvRemoteVideo(remoteVideo.id)) {
									break;
								}
							}
						}
					}
				}
				// 任一步开启失败则直接返回
				return;
			// AVControlLogic asks for the final answer; sendAVReply(200) attaches the full SDP.
			case AVControlLogic.EVENT_SEND_200OK:
				// 发送200
				sendAVReply(200);
				break;
			case AVControlLogic.EVENT_SEND_ACK:
				// IMSSet发送ack
				sendAVACK();
				break;
			// Cancel and close requests both notify the service, stop the alert and finish; the
			// close path sends the UAC BYE.
			case AVControlLogic.EVENT_CANCEL_REQ:
				doAVCallerCancelSession();
				// 停止av消息提示
				AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
				finish();
				break;
			case AVControlLogic.EVENT_COLSE_REQ:
				closeAVSession();
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "主叫结束会话");
				}
				// 停止av消息提示
				AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
				finish();
				break;
			case AVControlLogic.EVENT_CREATE_CHANNEL_FAIL:
				doUACAVUdpBindFailed();
				break;
			// Timeout applies the same conversation-opening rule as onFinishVideo, written inline.
			case AVControlLogic.EVENT_CALL_TIME_OUT:
				addVideoChatTip(getString(R.string.notify_server_timeout));
				if (AVControlLogic.getInstance(VideoChatActivity.this).isCaller() && !bComeFormConversation) {
					Intent conversationIntent = new Intent(VideoChatActivity.this, ConversationActivity.class);
					conversationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
					conversationIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
					startActivity(conversationIntent);
				}
				AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
				finish(); 
				break;
			// A UDP bind failure ends the call here with a tip and onFinishVideo, whereas
			// EVENT_CREATE_CHANNEL_FAIL only notifies the service.
			case AVControlLogic.EVENT_UDP_BIND_FAIL:
				addVideoChatTip(getString(R.string.connect_fial));
				AVControlLogic.getInstance(VideoChatActivity.this).stopAVMessageTip();
				onFinishVideo();
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Back never leaves directly; it asks for confirmation first.
	 */
	@Override
	public void onBackPressed() {
		showDialog(DIALOG_VIDEO_CHATING);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_VIDEO_CHATING) {
			AlertDialogF.Builder dialogBuilder = new AlertDialogF.Builder(this);
			dialogBuilder.setTitle(R.string.tips_title).setMessage(R.string.tips_video_chat_staring);

			// The positive button only closes the dialog. The negative one ends the call as a
			// hang-up once transport has started, otherwise as a cancel. The dialog cannot be
			// dismissed by touching outside it or by back.
			dialogBuilder.setPositiveButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {

				@Override
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialogBuilder.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

				@Override
				public final void onClick(DialogInterface dialog, int which) {
					if (startTransport) {
						doHangUpVideo();
					} else {
						doCancleVideo();
					}
				}
			});

			dialog = dialogBuilder.create();
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The home key shows the ongoing-call notification before the default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 在前台键按下，显示通知信息 */
		if (KeyEvent.KEYCODE_HOME == keyCode) {
			((App) getApplication()).showVideoChatNotification();
		}
		return super.onKeyDown(keyCode, event);
	}

}
