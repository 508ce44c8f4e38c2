package cn.com.prinofen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.DiscussGroupConversationActivity;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.activity.PGGroupConversationActivity;
import cn.com.prinofen.activity.PublicPlatformConversationActivity;
import cn.com.prinofen.activity.SystemMessageListActivity;
import cn.com.prinofen.activity.VideoChatActivity;
import cn.com.prinofen.avlib.SdpData;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.receiver.NotifyReceiver;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ExceptionHandler;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.prinofen.IUserBehaviorCounter;
import com.obvalin.beside.prinofen.NoticeUIState;

import com.huawei.AudioDeviceAndroid;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {
	private final String logTag = "App";
	
	private static final long[] retryIntervals = new long[] {
			0, 250, 250, 250
	};
	
	private Map<Integer, Activity> cachedActivities;
	private Activity currentActivity;
	private ComponentName serviceName;
	private NotifyReceiver notifyReceiver;
	private ProgressDialogF progressDialog;
	private Dialog groupDeleteDialog;
	private Handler handler;
	private Runnable logoutTimeoutTask;
	private Runnable exitTimeoutTask;
	
	@Override
	public void onCreate() {
		super.onCreate();
		String processName = NetworkUtils.getProcessName(this);
		boolean isMainProcess = getPackageName().equals(processName);
		
		PrinofenStore.init(getApplicationContext());
		AccountSession.init(this, isMainProcess);
		boolean debugMode = PrinofenLog.enabled;
		// 主进程
		if (isMainProcess) {
			new ExceptionHandler(logTag).register(3000, new CrashReporter());
			
			cachedActivities = new LinkedHashMap<Integer, Activity>();
			serviceName = new ComponentName(this, PrinofenService.class);
			
			notifyReceiver = new NotifyReceiver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(notifyReceiver, notifyReceiver.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(notifyReceiver, notifyReceiver.getIntentFilter(), "cn.com.prinofen.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
			
			NetworkUtils.initServices(this);
			
			LoginApi.init(this, LoginApi.DEFAULT_DM_VERSION);
			CallApi.init(this);
			LogApi.init(this);
			LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					LogApi.uploadLog(0);
				}
			}, new IntentFilter(LogApi.EVENT_LOG_UPLOAD_REQUEST));
			AudioDeviceAndroid.SetContext(this);
			
			handler = new Handler();
			logoutTimeoutTask = new Runnable() {
				@Override
				public void run() {
					PrinofenStore.AppPreferences.clearUserConfig(AccountSession.getLoginName());
					AccountSession.clearSession();
					performLogout();
				}
			};
			
			exitTimeoutTask = new Runnable() {
				@Override
				public void run() {
					AccountSession.release();
					exitApp();
				}
			};
			
			PrinofenBesideChannel channel = PrinofenBesideChannel.getChannelInstance(); 
			channel.initApplication(this);
			channel.setUserBehaviorCounter(new IUserBehaviorCounter() {
				
				@Override
				public void setUserBehavior(long behavior) {
					ActionStatistics.record((int)behavior);
				}
			});
			channel.registerNoticeUIStateChangeListener(new NoticeUIState() {
				
				@Override
				public void uiRecentTitle(String title) {
					ContentValues value = new ContentValues();
					value.put("content", title);
					App.this.getContentResolver().update(ProviderUris.recentConversationUri,
							value, "target=?", new String[] {"default_chattarget_nearby"});
				}
				
				@Override
				public void uiOnResume() {
					App.this.setChatTarget("default_chattarget_nearby");
					ContentValues value = new ContentValues();
					value.put("unread_count", 0);
					int updateRows = App.this.getContentResolver().update(ProviderUris.recentConversationUri,
							value, "target=?", new String[] {"default_chattarget_nearby"});
					if (updateRows > 0) {
						App.this.updateUnreadNotification(false);
					}
				}
				
				@Override
				public void uiOnPause() {
					App.this.setChatTarget(null);
					ContentValues value = new ContentValues();
					value.put("unread_count", 0);
					App.this.getContentResolver().update(ProviderUris.recentConversationUri,
							value, "target=?", new String[] {"default_chattarget_nearby"});
				}
				
				@Override
				public void uiNoData() {
					App.this.getContentResolver().delete(ProviderUris.recentConversationUri,
							"target=?", new String[] {"default_chattarget_nearby"});
				}
			});
			channel.initBeside();
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	/** Activity的onResume事件触发 */
	public final void onActivityResumed(Activity activity, boolean checkRetry) {
		currentActivity = activity;
		if (cachedActivities != null) {
			int activityId = activity.hashCode();
			if (cachedActivities.containsKey(activityId)) {
				cachedActivities.remove(activityId);
			}
			cachedActivities.put(activityId, activity);
		}
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(logTag, "resumeActivity.activity = "
					+ activity.getClass().getSimpleName() + ", mCacheActivities.size() = " + cachedActivities.size());
		}
		if (checkRetry && notifyReceiver != null && !notifyReceiver.isKickedDialogShowing()) {
			sendToService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_APP_RESUME"));
		}
	}
	
	/** 隐藏当前任务 */
	public final void moveActivityToBack(Activity activity) {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(logTag, "moveTaskToBack.activity = "
					+ activity.getClass().getSimpleName() + ", mCacheActivities.size() = " +
					(cachedActivities == null ? 0 : cachedActivities.size()));
		}
		while (activity.isChild()) {
			activity = activity.getParent();
		}
		activity.moveTaskToBack(true);
	}

	/** 注销 */
	public final void requestLogout() {
		if (currentActivity != null) {
			progressDialog = new ProgressDialogF(currentActivity);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.hint_waiting));
			progressDialog.show();
			sendToService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT")
				.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG", ActionStatistics.snapshot()));
			handler.postDelayed(logoutTimeoutTask, 5 * 1000);
		}
	}

	/** 退出 */
	public final void requestExit(boolean prompt) {
		if (currentActivity != null) {
			if (prompt) {
				View view = currentActivity.getLayoutInflater().inflate(R.layout.dialog_exit, null);
				final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						checkbox.toggle();
					}
				});
				//获取当前激活的账号
				String userId = String.valueOf(AccountSession.getStoredUserId());
				if (userId != null) {
					Cursor cursor = getContentResolver().query(ProviderUris.userUri, 
							new String[] { "exit_is_receive_fetionmessage" }, "_id=?", 
							new String[] { userId }, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							if (cursor.getInt(0) == 0) {
								checkbox.setChecked(true);
							} else {
								checkbox.setChecked(false);
							}
						}
						cursor.close();
					}
				}
				
				AlertDialogF.Builder builder = new AlertDialogF.Builder(currentActivity);
				builder.setTitle(R.string.activity_base_exit_dialog_title).setCustomView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
                    public final void onClick(DialogInterface dialog, int which) {
						String userId = String.valueOf(AccountSession.getStoredUserId());
						if (userId != null) {
							ContentValues values = new ContentValues();
							if (checkbox.isChecked()) {
								values.put("exit_is_receive_fetionmessage", 0);
							} else {
								values.put("exit_is_receive_fetionmessage", 1);
							}
							getContentResolver().update(ProviderUris.userUri, values, 
									"_id = ?", new String[] { userId });
						}
						if (checkbox.isChecked()) {
							progressDialog = new ProgressDialogF(currentActivity);
							progressDialog.setIndeterminate(true);
							progressDialog.setCancelable(false);
							progressDialog.setMessage(getString(R.string.hint_waiting));
							progressDialog.show();
							ActionStatistics.record(402100019);
							sendToService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT")
								.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG", ActionStatistics.snapshot()));
							handler.postDelayed(exitTimeoutTask, 5 * 1000);
						} else {
							moveActivityToBack(currentActivity);
						}
						ActionStatistics.record(402100020);
                    }
					
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
                    public final void onClick(DialogInterface dialog, int which) {
						ActionStatistics.record(402100021);
                    }
				}).create().show();
				
				
			} else {
				progressDialog = new ProgressDialogF(currentActivity);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.hint_waiting));
				progressDialog.show();
				sendToService(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT")
					.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG", ActionStatistics.snapshot()));
			}	
		}
	}

	/** Activity的onDestory事件触发 */
	public final void onActivityDestroyed(Activity activity) {
		if (cachedActivities != null) {
			cachedActivities.remove(activity.hashCode());
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(logTag, "destroyActivity.activity = "
						+ activity.getClass().getSimpleName() + ", mCacheActivities.size() = " + cachedActivities.size());
			}
		}
	}

	/** 发送一个消息给Service */
	public final void sendToService(Intent service) {
		if (service != null) {
			service.setComponent(serviceName);
			startService(service);
		}
	}

	/** 结束所有Activity */
	public final int finishAllActivities() {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(logTag, "finishAllActivity.mCacheActivities.size() = " + (cachedActivities == null ? 0 : cachedActivities.size()));
		}
		int finishCount = 0;
		if (cachedActivities != null && !cachedActivities.isEmpty()) {
			List<Activity> activities = new ArrayList<Activity>();
			for (Map.Entry<Integer, Activity> entry : cachedActivities.entrySet()) {
				activities.add(entry.getValue());
			}
			for (Activity activity : activities) {
				cachedActivities.remove(activity.hashCode());
				if (!activity.isFinishing()) {
					activity.finish();
					finishCount++;
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(logTag, "finishAllActivity.activity = "
								+ activity.getClass().getSimpleName() + " finished");
					}
				}
			}
		}
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(logTag, "finishAllActivity.finishCount = " + finishCount);
		}
		return finishCount;
	}

	/** 注销 */
	public final void performLogout() {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(logTag, "logout");
		}
		PrinofenImageLoader.getInstance(this).release();
		if (currentActivity != null && !(currentActivity instanceof LoginActivity)) {
			if (handler != null && logoutTimeoutTask != null) {
				handler.removeCallbacks(logoutTimeoutTask);
			}
			stopService(new Intent().setComponent(serviceName));
			NetworkUtils.cleanUpState(this);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Activity activity = currentActivity;
			activity.startActivity(new Intent(currentActivity, LoginActivity.class));
			activity.finish();
			finishAllActivities();
			PrinofenLog.shutdown();
		}
	}

	/** 退出 */
	public final void exitApp() {
		PrinofenImageLoader.getInstance(this).release();
		if (handler != null && exitTimeoutTask != null) {
			handler.removeCallbacks(exitTimeoutTask);
		}
		stopService(new Intent().setComponent(serviceName));
		if (notifyReceiver != null) {
			unregisterReceiver(notifyReceiver);
			notifyReceiver = null;
		}
		NetworkUtils.cleanUpState(this);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (currentActivity != null) {
			currentActivity.moveTaskToBack(true);
		}
		finishAllActivities();
		PrinofenLog.shutdown();
		// 退出飞信通知机器人和广播
		Intent intent = new Intent("cn.com.prinofen.exit");//退出时产生一个广播
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);//Flag参数 允许已经停止的应用接收广播
		sendBroadcast(intent);
		System.exit(0);
	}
	
	/**获取当前激活的userid*/
	public static int getCurrentUserId() {
		return AccountSession.getStoredUserId();
	}
	
	public String chatTarget;
	public final void setChatTarget(String target) {
		this.chatTarget = target;
	}
	
	public final String getChatTarget() {
		return this.chatTarget;
	}

	/************************************************************************************************************************/
	/*
	 * 更新未读消息通知栏
	 */
	public final synchronized void updateUnreadNotification(boolean needNotificationEffect) {
		Cursor cursor = null;
		Cursor c = null;
		String contentText = "";
		String notificationTitle = null;
		String tickerText = null;
		try {
			Intent intent = new Intent();
			// 复用已存在的Activity实例
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			cursor = getContentResolver().query(
					ProviderUris.recentConversationUri,
					new String[] {"unread_count", "target",
							"message_category", "message_type", "content",
							"display_title", "sender_nickname" },
					"unread_count>0", null, null);
			if (cursor == null || cursor.getCount() == 0) {
				// 没有未读消息时取消通知
				if (PrinofenLog.enabled) {
					PrinofenLog.debug("NOTIFICATION_TAG", " unread count msg is 0,cancle notification");
				}
				notificationManager.cancel(1);
				return;
			} else if (cursor.getCount() > 1) {
				c = getContentResolver().query(
						ProviderUris.recentConversationUri,
						new String[] { "sum(unread_count)" },
						"unread_count>0", null, null);
				int count = 0;
				if (c != null && c.moveToFirst()) {
					count = c.getInt(0);
				}
				if (PrinofenLog.enabled) {
					PrinofenLog.debug("NOTIFICATION_TAG", " unread count msg is "+count+",view notification");
				}
				notificationTitle = getString(R.string.notification_messages_default_title);
				tickerText = getString(R.string.notification_messages_string, count);
				contentText = getString(R.string.notification_messages_string, count);
				intent.setClass(this, MainActivity.class);
				intent.putExtra(MainActivity.ISNOTIFYBARCLICK, true);
				intent.putExtra(MainActivity.MESSAGECOUNT, count);
				
			} else if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				
				int category = cursor.getInt(cursor.getColumnIndex("message_category"));
				int concreteType = cursor.getInt(cursor.getColumnIndex("message_type"));
				final String target = cursor.getString(cursor.getColumnIndex("target"));
				notificationTitle = cursor.getString(cursor.getColumnIndex("display_title"));
				tickerText = cursor.getString(cursor.getColumnIndex("content"));
				final String displayName = cursor.getString(cursor.getColumnIndex("sender_nickname"));
				if (PrinofenLog.enabled) {
					PrinofenLog.debug("NOTIFICATION_TAG", " unread count msg is 1,title = "+notificationTitle + "  content=" + tickerText);
				}
				switch (category) {
				case 1:
				case 2:
				case 4:
				case 5:
					if (category == 2) {
						intent.setClass(this, DiscussGroupConversationActivity.class);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
						intent.putExtra("BackActivityKey", "ConversatioList");

					} else if (category == 1) {
						intent.setClass(this, ConversationActivity.class);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
						intent.putExtra("BackActivityKey", "ConversatioList");

					} else if ( category == 4) {
						intent.setClass(this, PGGroupConversationActivity.class);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
						intent.putExtra("BackActivityKey", "ConversatioList");

					} else if(category == 5){
						intent.setClass(this, PublicPlatformConversationActivity.class);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
						intent.putExtra("BackActivityKey", "ConversatioList");
						tickerText = Html.fromHtml(tickerText).toString();
					}
					
					// 如果最新的消息是一条非普通的文本类消息，则需要进行关键字转换
					switch (concreteType) {
					case 2:
						if (!TextUtils.isEmpty(displayName)) {
							tickerText = displayName + ":" + getString(R.string.textview_recent_conversation_img_msg);
						} else {
							tickerText = getString(R.string.textview_recent_conversation_img_msg);
						}
						break;
					case 3:
						tickerText = getString(R.string.textview_recent_conversation_audio_msg);
						break;
					case 4:
						MediaMsg mediaMsg = MediaMsg.parse(tickerText);
						if (mediaMsg != null) {
							// 地图分享显示固定文字
							if (8 == mediaMsg.type) {
								tickerText = getString(R.string.textview_message_type_map);
							} else { // 其他媒体消息直接取其内容
								tickerText = mediaMsg.content;
							}
						}
						break;
					default:
						break;
					}
					break;
				case 3:
					intent.setClass(this, SystemMessageListActivity.class);
					notificationTitle = getString(R.string.textview_recent_system_msg);
					switch (concreteType) {
					case -1:
						tickerText = getString(R.string.textview_recent_system_add_buddy, tickerText);
						break;
					case -2:
						tickerText = getString(R.string.system_message_mobile, tickerText);
						break;
					case -9:
						tickerText = getString(R.string.textview_recent_system_rejuect_buddy, displayName);
						break;
					default:
						break;
					}
					break;
				case 6:
					intent.setClass(this, MainActivity.class);
					intent.putExtra(MainActivity.ISNOTIFYBARCLICK, true);
					notificationTitle = getString(R.string.textview_recent_space_msg);
					break;
				default:
					break;
				}
				contentText = tickerText;
			} else {
				tickerText = null;
				contentText = "";
				notificationTitle = null;
			}
			NotificationManager notificationNManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					R.drawable.notifacation_bar_image, notificationTitle,
					System.currentTimeMillis());
			intent.putExtra("NOTIFY_TITLE", notificationTitle);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification.Builder(getApplicationContext()).setSmallIcon(notification.icon).setTicker(notification.tickerText)
					.setWhen(notification.when).setContentTitle(notificationTitle).setContentText(contentText).setContentIntent(pendingIntent).build();
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			boolean prompt = true; // 是否需要提醒
			
			String PCActive = PrinofenStore.UserPreferences.getString(
					"PCACTIVE", null);
			//此处应该是复用了配置文件，0表示开启，可收消息，1表示不开
			if (PrinofenLog.enabled) {
				PrinofenLog.debug("App", "showMessageNotification begin");
			}
			if (PCActive != null) {
				if (PrinofenLog.enabled) {
					PrinofenLog.debug("App", "pcactive = " + PCActive);
				}
				prompt = PCActive.equals("0");
			}
			if (PrinofenLog.enabled) {
				PrinofenLog.debug("App", "prompt = " + prompt);
			}
			if (PrinofenLog.enabled) {
				PrinofenLog.debug("App", "showMessageNotification end");
			}
			long now = System.currentTimeMillis();
			if (needNotificationEffect && prompt) { 
					// 根据用户的设置选择是否提醒
				boolean lastVibrateTimeReady = now - lastVibrateTime > 5 * 1000; 
				boolean lastVoiceTimeReady = now - lastVoiceTime > 5 * 1000; 
				
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				
				// 只有5秒内没有收到过消息时，才产生声音和震动
				
				// 仅当开启状态栏提示设置后才进行震动
				if (PrinofenStore.UserPreferences.getBoolean("IS_VIBRATOR_NOTIFY",
						true) && lastVibrateTimeReady) {
					lastVibrateTime = now;
					if (audioManager
							.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) != AudioManager.VIBRATE_SETTING_OFF) {
						Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						long[] pattern = {0, 50, 50, 100, 50};
						vibrator.vibrate(pattern, -1);
					}
				}
				if (PrinofenStore.UserPreferences.getBoolean("IS_VOICE_NOTIFY",
						true) && lastVoiceTimeReady) {
					lastVoiceTime = now;
					NetworkUtils.playSound(getApplicationContext(), R.raw.new_message);
				}
			}

			notification.tickerText = tickerText;
			notification.contentView.setImageViewResource(android.R.id.icon,R.drawable.notifacation_bar_expandedview_image);
			notificationNManager.notify(1, notification);
			if (SdpData.getInstance().isLiving()) {
				showVideoChatNotification();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (c != null) {
				c.close();
			}
		}
	}
	
	public long lastVibrateTime;
	public long lastVoiceTime;

	public final void showVideoChatNotification() {
		NotificationManager notificationNManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.notifacation_bar_expandedview_image;
		long when = System.currentTimeMillis();
		notification.when = when;
		Intent intent = new Intent(this, VideoChatActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("KEY_IS_FROM_NOTIFICATION", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification = new Notification.Builder(this).setSmallIcon(notification.icon).setWhen(notification.when)
				.setContentTitle("视频会话").setContentText("点击进入").setContentIntent(pendingIntent).build();
		notificationNManager.notify(1,
				notification);

	}

	public final void showGroupDeletedDialog(final String groupName, 
			final Intent intent) {
		if (currentActivity != null) {
			if (groupDeleteDialog != null) {
				groupDeleteDialog.dismiss();
				groupDeleteDialog = null;
			}
			String message = null;
			if ("foreign".equals(intent.getStringExtra(
					"cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_SOURCE"))) {//获取解散讨论组的消息来源-外部
				message = getResources().getString(R.string.dg_group_quit_dialog_message,
						"\"" + groupName + "\"");
			} else {
				message = getResources().getString(R.string.dg_group_delete_dialog_message,
						"\"" + groupName + "\"");//来源为自己，不用弹出退出
			}
			groupDeleteDialog = new AlertDialogF.Builder(currentActivity)
					.setTitle(R.string.dg_group_delete_dialog_title)
					.setMessage(message)
					.setPositiveButton(R.string.dg_group_delete_dialog_button, null)
					.show();
			groupDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					sendBroadcast(intent);
				}
			});
		}
	}
	
	private static final LinkedHashMap<String, SoftReference<Bitmap>> bitmapCache = 
			new LinkedHashMap<String, SoftReference<Bitmap>>() {

				private static final long serialVersionUID = 1L;
				@Override
				protected final boolean removeEldestEntry(Map.Entry<String, 
						SoftReference<Bitmap>> eldest) {
					return size() >= 30;
				}
	};
	
	public static Bitmap loadCachedBitmap(File bitmapFile) {
		Bitmap bitmap = null;
		if (bitmapFile != null && bitmapFile.exists()) {
			String path = bitmapFile.getAbsolutePath();
			SoftReference<Bitmap> cached = bitmapCache.get(path);
			if (cached == null || (bitmap = cached.get()) == null) {
				bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
				bitmapCache.put(bitmapFile.getAbsolutePath(), 
						new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}
	
	public static void evictCachedBitmap(String path) {
		bitmapCache.remove(path);
	}
	
	private final class CrashReporter implements ExceptionHandler.CrashCallback {

		@Override
		public final void onCrash(Throwable exception) {
			ToastHelper.makeToast(App.this, R.string.hint_crash_exit, Toast.LENGTH_LONG).show();
			if (NetworkUtils.isSdcardMounted()) {
				File crashFile = new File(PrinofenStore.getPublicDir(
						PrinofenStore.crashDir), "crash-app-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS")
										.format(new Date()) + PrinofenStore.logSuffix);
				StringWriter stringWriter = new StringWriter();
				PrintWriter writer = new PrintWriter(stringWriter);
				exception.printStackTrace(writer);
				String crashStack = stringWriter.toString();
				
				// 发送错误日志报告
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())
						&& AccountSession.getStoredUserId() > 0) {
					new ClientInfo.Builder();
					ClientInfo.Builder.sendErrorReport(getApplicationContext(), crashStack,
							AccountSession.getStoredUserId(), ServerConfig.getValue(App.this, 
							AccountSession.getLoginName(), "mobile-error-url", null));
				}
				// 保存本地文件
				FileUtil.writeText(crashFile, crashStack);
			}
		}

		@Override
		public final void onTerminate() {
			exitApp();
		}
	}
	
	public static void noopInit() {}
	public static void noopRelease() {}
}
