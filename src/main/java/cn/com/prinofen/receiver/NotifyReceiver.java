/*
 * Turns app-wide broadcasts into reactions the user sees. Logout and exit go to App, screen and
 * keep-alive events are forwarded to the service, and account, update, buddy and message results
 * become dialogs, toasts or status-bar notifications. An incoming video invite is screened first,
 * then shown in a ringing overlay dialog with a 60 second timeout; accepting, refusing, a remote
 * cancel or an opt notification send replies to the service and tear that state down again. The
 * instance keeps the latest context and App and the dialogs it opened in fields, so a later
 * broadcast can dismiss or replace them. getIntentFilter supplies the actions the receiver is
 * meant to be registered for.
 */
package cn.com.prinofen.receiver;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.activity.VideoChatActivity;
import cn.com.prinofen.avlib.SdpData;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.MediaInviteDialog;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.logic.AvLogic;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.ImsLoginManager;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps state between onReceive calls: open dialogs, the invite timer, the caller's nickname and
 * auto-refused call ids all live in fields of one instance.
 */
public class NotifyReceiver extends BroadcastReceiver {
	private final String tag = "NotifyReceiver";

	/**
	 * Context of the latest onReceive call. Dialog listeners and the invite timer read this field
	 * when they run, so they use whatever context arrived last, not the one current when they were
	 * created.
	 */
	Context context;
	/**
	 * Reset from context.getApplicationContext() on each onReceive; listeners use it later to send
	 * intents to the service and to exit or log out.
	 */
	App app;
	/**
	 * Recomputed at the start of each onReceive. Login-for-cache, update, kicked and multi-login
	 * handling act only when it is true, and the buddy branch uses it to choose between toasts and
	 * notifications.
	 */
	private boolean isAppOnForeground;
	/**
	 * Relogin prompt shown when the session is kicked; isKickedDialogShowing reports on it, and
	 * the login-for-cache, kicked and multi-login branches dismiss it before going on.
	 */
	private Dialog kickedDialog;
	/**
	 * Holds the forced or optional upgrade dialog. A new one is built only when none is showing,
	 * so repeated update broadcasts don't stack dialogs.
	 */
	Dialog updateDialog;
	/**
	 * Prompt naming the device of another login; the same branch dismisses the old one and both
	 * the kicked and login-for-cache branches close it.
	 */
	private Dialog multiLoginDialog;

	/**
	 * Ringing dialog for the current video invite. While it is showing, handleVideoInvite answers
	 * any further invite with the 444 busy reply instead of showing a second dialog.
	 */
	private MediaInviteDialog inviteDialog;
	/** 视频来电响铃时的打电话用户名 */
	private String callerNickName = null;
	/**
	 * 60-second timeout for the invite on screen. The accept, refuse, remote-cancel and opt-notify
	 * paths cancel it and set it to null so the timeout task can't fire after the invite is
	 * settled.
	 */
	private Timer inviteTimer = null;

	/**
	 * 默认响应的Notify Action
	 */
	private final IntentFilter intentFilter = new IntentFilter();
	{
		// Instance initializer that fills the filter. An action handled in onReceive reaches this
		// receiver only if it is added here and the receiver is registered with getIntentFilter().
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		intentFilter
				.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT");
		intentFilter
				.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT");

		intentFilter
				.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");

		intentFilter
				.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter
				.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter
				.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		intentFilter
				.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE");
		intentFilter
				.addAction("cn.com.prinofen.service.PrinofenService.ACTION_SERVICE_CRASH");
		intentFilter
				.addAction("cn.com.prinofen.ACTION_KEEP_ALIVE");

		intentFilter

				.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
		intentFilter

				.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_ADD_BUDDY");
		intentFilter
				.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE");

		// AV invite, remote cancel and opt-notify actions feed the video invite flow further down.
		intentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_BNAVINVITE");
		intentFilter
				.addAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
		intentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_OPT_NOTIFY");
		intentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		intentFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");
		intentFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY_FINISH");
	}
	
	/**
	 * Returns the field itself, not a copy, so anything added to it through this reference changes
	 * the filter later registrations use.
	 */
	public final IntentFilter getIntentFilter() {
		return intentFilter;
	}

	/**
	 * False when no kicked dialog was ever created, as well as when one exists but has been
	 * closed.
	 */
	public final boolean isKickedDialogShowing() {
		return (kickedDialog != null && kickedDialog.isShowing());
	}

	/** Call ids of invites that were refused automatically because they carried no video; a later cancel of such a call is ignored. */
	private final List<String> callIds = new ArrayList<String>();

	/**
	 * Dispatches on the action string through one if/else chain. Any exception thrown in a branch,
	 * including from building a dialog or from Thread.sleep, lands in the catch at the end and is
	 * only logged, so the rest of that branch is skipped.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(tag, "onReceive.intent = " 
					+ NetworkUtils.intentToString(intent));
		}

		try {

		// App, the foreground flag and the context are refreshed before dispatch because the
		// listeners and the timer created in earlier calls read these fields.
		app = (App) context.getApplicationContext();
		isAppOnForeground = NetworkUtils.isAppInForeground(context);
		this.context = context;
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(tag, "onReceive.mContext = "
					+ this.context.getClass().getName()
					+ ", mIsAppOnForeground = " + isAppOnForeground);
		}

		String action = intent.getAction();
		if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(action)) {
			app.performLogout();

		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(action)) {
			app.exitApp();

		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// Screen-off and screen-on matter only while online: the noop helper is released or
			// reinitialised through App, and the same intent is then passed on to the service.
			if (AccountSession.isOnline()) {
				App.noopRelease();
				app.sendToService(intent);
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (AccountSession.isOnline()) {
				App.noopInit();
				app.sendToService(intent);
			}
		} else if ("cn.com.prinofen.ACTION_KEEP_ALIVE".equals(action)) {
			// putExtra returns the same intent, so the keep-alive broadcast goes to the service
			// carrying the current ActionStatistics snapshot under the trace-log extra.
			app.sendToService(intent.putExtra(
					"cn.com.prinofen.logic.AccountLogic.EXTRA_TRACE_LOG",
					ActionStatistics.snapshot()));

		} else if ("cn.com.prinofen.service.PrinofenService.ACTION_SERVICE_CRASH"
				.equals(action)) {
				// Showing a toast needs a thread with a Looper, so a new thread prepares its own
				// Looper, shows the crash toast and then enters Looper.loop().
				new Thread() {
					@Override
					public void run() {
							Looper.prepare();
							ToastHelper.makeToast(NotifyReceiver.this.context, R.string.hint_service_crash_exit, Toast.LENGTH_LONG).show();
							
							Looper.loop();
						
					}
				}.start();

				// Blocks the receiving thread for 3000 ms before exitApp, which gives the toast
				// time to appear.
				SystemClock.sleep(3000);
				app.exitApp();

		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE"
				.equals(action)) {
			if (PrinofenLog.enabled) {
				PrinofenLog
						.debug(
								tag,
								"doLoginForCache.ACTION_LOGIN.EXTRA_STATUS_CODE = "
										+ intent
												.getIntExtra(
														"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
														-1));
			}
			// Only in the foreground: this receiver's three dialogs are closed first, and then the
			// status code decides whether LoginActivity is opened.
			if (isAppOnForeground) {
				// close the dialogs shown by this receiver
				if (kickedDialog != null && kickedDialog.isShowing()) {
					kickedDialog.dismiss();
				}
				if (updateDialog != null && updateDialog.isShowing())
					updateDialog.dismiss();
				if (multiLoginDialog != null && multiLoginDialog.isShowing())
					multiLoginDialog.dismiss();
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				// startLogin true means the login screen is not opened. Status 200 and the codes
				// -100, -101, -102 and -104 set it; any other code, including the -1 default for a
				// missing extra, opens LoginActivity. Example: -103 is not in the list, so
				// startLogin stays false and the screen starts.
				boolean startLogin = 200 == statusCode;
				if (-100 == statusCode || -101 == statusCode
						|| -102 == statusCode || -104 == statusCode)
					startLogin = true;
				if (!startLogin) {
					// The received intent, extras included, is aimed at LoginActivity. NEW_TASK is
					// required to start an activity from a receiver context, and CLEAR_TOP removes
					// the activities above an existing LoginActivity.
					intent.setClass(this.context, LoginActivity.class);
					intent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.context.startActivity(intent);
				}
			}
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE".equals(action)) {

			String highestVer = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST");
			String compatibleVer = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE");
			boolean isUpdateAlwaysShow = intent.getBooleanExtra(
					"cn.com.prinofen.Account.EXTRA_UPDATE_ALWAYS_SHOW",false);
			final String url = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL");
			String description = intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION");
			if (description!=null) {
				// Turns each literal backslash-n pair from the server text into a real newline.
				// The regex matches a backslash followed by n, and in the replacement the escaped
				// newline stays a newline. Example: the four characters a, \, n, b become "a", a
				// line break, then "b".
				description = description.replaceAll("\\\\n", "\\\n");
			}
			if (isAppOnForeground) {
				// Versions compare by numeric parts, so "10.0" is above "9.0". Below the compatible
				// version the dialog is forced. Below the highest version it is optional.
				if (compatibleVer != null 
						&& ClientInfo.compareVersions(ClientInfo.getVersion(context), compatibleVer) < 0) {
					// Forced path: the dialog can't be cancelled, and both buttons call
					// requestExit(false). The positive button starts the download from url first;
					// the negative one only exits.
					if (updateDialog == null || !updateDialog.isShowing()) {
						AlertDialogF.Builder builder = new AlertDialogF.Builder(context);
						builder.setTitle(R.string.dialog_updateinfo_title);
						builder.setMessage(description);
						builder.setPositiveButton(R.string.dialog_updateinfo_button_ok, new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										NetworkUtils.startDownload(NotifyReceiver.this.context, url);
										app.requestExit(false);
									}
								});
						builder.setNegativeButton(R.string.activity_base_menu_exit,
								new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										app.requestExit(false);
									}
								});
						updateDialog = builder.create();
						// With setCancelable(false) the back key can't close the forced dialog, so
						// one of its two buttons must be used.
						updateDialog.setCancelable(false);
						setDialogOverlay(updateDialog);
						updateDialog.show();
					}
				} else if (highestVer != null 
						&& ClientInfo.compareVersions(ClientInfo.getVersion(context), highestVer) < 0) {
					// Copied into a final local so the anonymous listeners below can read it.
					final boolean alwaysShow = isUpdateAlwaysShow;
					// 用户未勾选“不再提示”并且版本号小于highest，提示升级
			        if ((!PrinofenStore.UserPreferences.getBoolean("IS_NOT_PROMPT_UPDATEINFO", false) || alwaysShow) && (updateDialog == null || !updateDialog.isShowing())) {
							LayoutInflater inflater = LayoutInflater.from(context);
							View contentView = inflater.inflate( R.layout.dialog_optional_upgrade, null);
							final TextView descriptionView = (TextView) contentView.findViewById(R.id.textview_description);
							final TextView checkDes = (TextView) contentView.findViewById(R.id.checkboxDes);
							final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.checkbox);
							descriptionView.setText(description);
							checkBox.setButtonDrawable(R.drawable.checkbox_multiselect);
							if (alwaysShow) { // 强制更新时隐藏checkbox
								checkBox.setVisibility(View.GONE);
								checkDes.setVisibility(View.GONE);
							} else {
								checkBox.setVisibility(View.VISIBLE);
								checkDes.setVisibility(View.VISIBLE);
							}
							// A tap anywhere in the custom content, the label included, toggles
							// the checkbox.
							contentView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									checkBox.toggle();
								}
							});

							AlertDialogF.Builder builder = new AlertDialogF.Builder(context);
							builder.setTitle(R.string.dialog_updateinfo_title);
							builder.setCustomView(contentView);
							// Both buttons save the checkbox state only when alwaysShow is false,
							// so a prompt forced by the server never changes the saved choice. The
							// checkbox is hidden in that case anyway.
							builder.setPositiveButton(R.string.dialog_updateinfo_button_ok,new DialogInterface.OnClickListener() {
										public final void onClick(DialogInterface dialog, int which) {
											NetworkUtils.startDownload(NotifyReceiver.this.context, url);
											if (!alwaysShow) {//强制更新不记录状态
												PrinofenStore.UserPreferences.putBoolean("IS_NOT_PROMPT_UPDATEINFO",checkBox.isChecked());
											}
											// The field is read at click time. It still points to
											// this dialog, because a new update dialog is created
											// only while none is showing.
											updateDialog.dismiss();

										}
									});
							builder.setNegativeButton(R.string.dialog_updateinfo_button_cancel,new DialogInterface.OnClickListener() {
										public final void onClick(DialogInterface dialog, int which) {
											if (!alwaysShow) {
												PrinofenStore.UserPreferences.putBoolean("IS_NOT_PROMPT_UPDATEINFO",checkBox.isChecked());
											}
											updateDialog.dismiss();
										}
									});
							// Unlike the forced dialog this one stays cancelable, and the back key
							// just closes it without saving the checkbox.
							updateDialog = builder.create();
							setDialogOverlay(updateDialog);
							updateDialog.show();
						
					}
				}
			}

		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY"
				.equals(action)
				|| "cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY_FINISH"
						.equals(action)) {
			// A missing code gives -1, which falls to the default case in both switches: a generic
			// send-failed toast.
			final int statusCode = intent
					.getIntExtra(
							"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
							-1);

			if (isAppOnForeground) {

				// Foreground: each result becomes a toast, except 520, which opens a dialog that
				// can lead to the VIP page.
				switch (statusCode) {
				case 200:
					// getAction() is checked again because case 200 serves both add-buddy actions;
					// ACTION_ADDBUDDY_FINISH gets its own success text.
					if (intent
							.getAction()
							.equals("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY")) {
						// The extra defaults to 1, so a missing value gives the request-success
						// toast; any other value gives the invite-success toast.
						if (1 == intent
								.getIntExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ADDBUDDY",
										1)) {
							ToastHelper
									.makeToast(
											this.context,
											R.string.toast_add_buddy_request_sucess,
											Toast.LENGTH_SHORT)
									.show();
						} else {
							ToastHelper
									.makeToast(
											this.context,
											R.string.toast_add_buddy_invite_sucess,
											Toast.LENGTH_SHORT)
									.show();
						}
					} else if (intent
							.getAction()
							.equals("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY_FINISH")) {
						ToastHelper
								.makeToast(
										this.context,
										R.string.toast_add_buddy_sucess,
										Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 495:
					ToastHelper
							.makeToast(
									this.context,
									R.string.toast_buddy_capacity_blocked,
									Toast.LENGTH_SHORT)
							.show();
					break;
				case 500:
					ToastHelper
							.makeToast(
									this.context,
									R.string.toast_addbuddy_error_500,
									Toast.LENGTH_SHORT)
							.show();
					break;
				case 486:

					ToastHelper
							.makeToast(
									this.context,
									R.string.toast_add_buddy_error_486,
									Toast.LENGTH_SHORT)
							.show();

					break;

				case 521:
					ToastHelper
							.makeToast(
									this.context,
									R.string.toast_buddy_already,
									Toast.LENGTH_SHORT)
							.show();
					break;
				case 404:
					ToastHelper
							.makeToast(
									this.context,
									R.string.toast_add_buddy_error_404,
									Toast.LENGTH_SHORT)
							.show();
					break;
				case 406:
					ToastHelper
							.makeToast(
									this.context,
									R.string.toast_add_buddy_error_406,
									Toast.LENGTH_SHORT)
							.show();
					break;
				case 520:
					// Each button records its own statistics id. The positive one also dismisses
					// the dialog and opens the VIP page with the receiver's latest context.
					AlertDialogF.Builder builder = new AlertDialogF.Builder(
							this.context);
					builder.setTitle(this.context.getText(R.string.title_kicked));
					builder.setMessage(this.context.getText(R.string.toast_add_buddy_error_520_messge));
					builder.setPositiveButton(
							this.context.getText(R.string.pg_sms_toplimit_prompt_dredge_prinofen),
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface di, int which) {
									ActionStatistics.record(414010006);
									di.dismiss();
									AmsBrowserActivity.openVip(NotifyReceiver.this.context);
								}
							});
					builder.setNegativeButton(
							this.context.getText(R.string.pg_sms_toplimit_prompt_close),
							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface di, int which) {
									ActionStatistics.record(414010005);
								}
							});
					// This dialog is neither kept in a field nor given the overlay window
					// settings, so later broadcasts can't dismiss it.
					builder.create().show();
					break;
				default:
					ToastHelper
							.makeToast(
									this.context,
									R.string.nativecode_error_toast_request_send_failed,
									Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				// Background: most failures become status-bar notifications through
				// showNotification, with the string resource id as the notification id, so a
				// repeat of the same error replaces its earlier notification. Success, 521 and
				// unknown codes still use toasts.
				String appName = this.context
						.getString(R.string.app_name);
				switch (statusCode) {
				case 200:
					if (1 == intent
							.getIntExtra(
									"cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ADDBUDDY",
									1)) {

						ToastHelper
								.makeToast(
										this.context,
										R.string.toast_add_buddy_request_sucess,
										Toast.LENGTH_SHORT)
								.show();
						// Statistics are recorded only for the request-success case of 200, not
						// for the invite-success one.
						ActionStatistics.record(416020015);

					} else {
						ToastHelper
								.makeToast(
										this.context,
										R.string.toast_add_buddy_invite_sucess,
										Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 404:
					showNotification(
							R.string.toast_add_buddy_error_404,
							appName,
							this.context.getString(R.string.toast_add_buddy_error_404));

					ActionStatistics.record(416020016);
					break;
				case 406:
					showNotification(
							R.string.toast_add_buddy_error_406,
							appName,
							this.context.getString(R.string.toast_add_buddy_error_406));
					break;
				case 500:
					showNotification(
							R.string.toast_addbuddy_error_500,
							appName,
							this.context.getString(R.string.toast_addbuddy_error_500));
					ActionStatistics.record(416020020);
					break;

				case 520:
					showNotification(
							R.string.toast_add_buddy_error_520,
							appName,
							this.context.getString(R.string.toast_add_buddy_error_520));
					break;

				case 486:
					showNotification(
							R.string.toast_add_buddy_error_486,
							appName,
							this.context.getString(R.string.toast_add_buddy_error_486));

					break;
				case 521:
					ToastHelper
							.makeToast(
									this.context,
									R.string.toast_buddy_already,
									Toast.LENGTH_SHORT)
							.show();
					ActionStatistics.record(416020018);
					break;
				default:
					ToastHelper
							.makeToast(
									this.context,
									R.string.nativecode_error_toast_request_send_failed,
									Toast.LENGTH_SHORT)
							.show();
				}
			}

		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION"
				.equals(action)) {
			// An invite dialog on screen is dismissed before the event type is read, whatever the
			// type is.
			ActionStatistics
					.record(402100012);

			if (inviteDialog != null && inviteDialog.isShowing()) {
				inviteDialog.dismiss();
			}
			String eventType = intent
					.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE");
			// Every event other than "disconnect", null included, aims the intent at LoginActivity
			// with NEW_TASK and CLEAR_TOP.
			if (!"disconnect".equals(eventType)) {
				intent.setClass(this.context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Kicked events show the relogin dialog only in the foreground; in the background
				// this branch does nothing further.
				if (BNRegistrationReqArgs.isKicked(eventType)) {
					if (isAppOnForeground) {
						if (kickedDialog != null && kickedDialog.isShowing()) {
							kickedDialog.dismiss();
						}
						if (multiLoginDialog != null
								&& multiLoginDialog.isShowing()) {
							multiLoginDialog.dismiss();
						}
						// Relogin records statistics and sends ACTION_LOGIN_FOR_CACHE to the
						// service. Cancel logs out, clears the stored user config, then clears the
						// session; the login name is read before clearSession runs.
						kickedDialog = new AlertDialogF.Builder(this.context)
								.setTitle(R.string.title_kicked)
								.setMessage(R.string.hint_kicked)
								.setPositiveButton(R.string.relogin,
										new DialogInterface.OnClickListener() {
											public final void onClick(
													DialogInterface dialog,
													int which) {
												ActionStatistics
														.record(402100017);
												ActionStatistics
														.record(402100013);
												ActionStatistics
														.record(403100003);
												app
														.sendToService(new Intent(
																"cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE"));
											}
										})
								.setNegativeButton(android.R.string.cancel,
										new DialogInterface.OnClickListener() {
											public final void onClick(
													DialogInterface dialog,
													int which) {
												ActionStatistics
														.record(402100018);
												app.performLogout();
												PrinofenStore.AppPreferences.clearUserConfig(AccountSession.getLoginName());
												AccountSession.clearSession();
											}
										})
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											public final void onCancel(
													DialogInterface dialog) {
												NotifyReceiver.this.context
														.startActivity(intent);
												app.finishAllActivities();
											}
										}).create();
						setDialogOverlay(kickedDialog);
						kickedDialog.show();
					}
				} else {
					// Other non-disconnect events skip the dialog, go straight to the login screen
					// and close every activity, whether or not the app is in the foreground.
					this.context.startActivity(intent);
					app.finishAllActivities();
				}
			}
		} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY"
				.equals(action)) {
			// shouldNotify starts true; only messages of category 4 or 5 can turn it off below.
			boolean shouldNotify = true;
			String chatTarget = intent
					.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID");

			int msgType = intent.getIntExtra(
					"message_category", -1);
			if (msgType == 4) {
				// 群聊
				boolean shouldGet = PrinofenStore.UserPreferences.getBoolean("IS_GROUP_MESSAGE_NOTIFY", true);
				// With the global preference off, the broadcast is dropped. Otherwise the group's
				// msg_receive_policy decides: only the string "1" keeps notifying, and a missing
				// row leaves shouldNotify true. Returning also skips the unread-count reset below.
				if (shouldGet) {
					Cursor cursor = null;
					try {
						cursor = ((App) this.context.getApplicationContext())
								.getContentResolver().query(
										ProviderUris.pgGroupUri,
										new String[] { "msg_receive_policy" },
										"uri=?",
										new String[] { chatTarget }, null);
						if (cursor != null && cursor.moveToFirst()) {
							shouldNotify = "1".equals(cursor.getString(0));
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					if (!shouldNotify) {
						return;// 群消息，并且群策略是不接收消息。
					}
				} else {
					return;
				}
			}
			// Same rule as for groups, with the public account's notify column and its own global
			// preference.
			if (msgType == 5) {//判断公有号通知设置
				boolean shouldGet = PrinofenStore.UserPreferences.getBoolean("IS_PUBLIC_M_NOTIFY", true);
				if (shouldGet) {
					Cursor cursor = null;
					try {
						cursor = ((App) this.context.getApplicationContext()).getContentResolver().query(
										ProviderUris.publicPlatformUri,
										new String[]{"notify"},
										"user_id=?",
										new String[] { chatTarget }, null);
						if (cursor != null && cursor.moveToFirst()) {
							shouldNotify = "1".equals(cursor.getString(0));
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					if (!shouldNotify) {
						return;// 公有号消息，并且公有号是不接收消息设置。
					} 
				} else {
					return ;
				}					
			}

			app = (App) this.context.getApplicationContext();
			String currentTarget = app.getChatTarget();
			// If the chat screen is open on this sender, that conversation's unread count is set
			// back to 0 so the message doesn't count as unread.
			if (TextUtils.equals(currentTarget, chatTarget)) {
				ContentValues cv = new ContentValues();
				cv.put("unread_count", 0);
				app.getContentResolver().update(
						ProviderUris.recentConversationUri,
						cv,
						"target=?",
						new String[] { currentTarget });
			}
			// The unread notification is refreshed unless the app is in the foreground on this
			// exact chat. Example: in the foreground chatting with A, a message from B refreshes
			// it and one from A does not. TextUtils.equals treats two nulls as equal.
			if (!isAppOnForeground
					|| !TextUtils.equals(currentTarget, chatTarget)) {
				app.updateUnreadNotification(true);
			}
		} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN"
				.equals(action)) {
			ActionStatistics
									.record(403100001);
							ActionStatistics
									.record(403100006);
						

			// Foreground only: the kicked and previous multi-login dialogs are closed before a new
			// prompt naming the other device is built from the extra.
			if (isAppOnForeground) {
				if (kickedDialog != null && kickedDialog.isShowing()) {
					kickedDialog.dismiss();
				}
				if (multiLoginDialog != null && multiLoginDialog.isShowing()) {
					multiLoginDialog.dismiss();
				}
				final AlertDialogF.Builder builder = new AlertDialogF.Builder(this.context)
						.setTitle(R.string.notification_multi_login_tip)
						.setMessage(
								this.context
										.getString(
												R.string.notification_multi_login,
												intent
														.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE")))
						.setNegativeButton(
								R.string.notification_multi_neutral_button,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										ActionStatistics
												.record(402300013);
										ActionStatistics
												.record(403100002);
									}
								});
				// On HOME the dialog dismisses itself and starts the home screen with NEW_TASK.
				// Any other key returns false and keeps its default handling.
				builder.params.keyListener = new Dialog.OnKeyListener() {

					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_HOME) {
							dialog.dismiss();
							Intent home = new Intent(Intent.ACTION_MAIN);
							home
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							home
									.addCategory(Intent.CATEGORY_HOME);
							NotifyReceiver.this.context.startActivity(home);
							return true;
						}
						return false;
					}
				};

				multiLoginDialog = builder.create();

				setDialogOverlay(multiLoginDialog);
				multiLoginDialog.show();
				// Set after show(), this window type replaces the TYPE_SYSTEM_ALERT type that
				// setDialogOverlay had put on the window.
				multiLoginDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

			}
		}

		else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_DELETE"
				.equals(action)) {
			// setAction changes this intent and returns it, so App gets the group name plus the
			// same intent, extras included, now carrying ACTION_DG_ACTIVITYS_FINISH.
			app.showGroupDeletedDialog(intent
					.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_NAME"),
					intent
							.setAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH"));
		}
		else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_ADD_BUDDY"
				.equals(action)) {
			// Uses the context parameter directly; it is the same object just stored in the field.
			ToastHelper.makeToast(context,R.string.toast_add_buddy_sucess,Toast.LENGTH_LONG).show();
		} else if ("cn.com.prinofen.logic.AVLogic.ACTION_BNAVINVITE"
				.equals(action)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The invite is handled only while the phone has no cellular call. In the ringing or
			// off-hook states it is dropped with no reply.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				handleVideoInvite(intent);
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(tag, "接收到视频邀请");
				}
				break;
			}
		} else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION"
				.equals(action)) {
			final String callID = intent.getStringExtra("callId");
			// A call id found in callIds was refused automatically by handleVideoInvite; its
			// cancel is used up here by removing the id once, and nothing else happens.
			if (callIds.contains(callID)) {// 该邀请已被自动拒绝
				callIds.remove(callID);
			} else {// 对方取消了邀请
				/** stop the invite timeout timer */
				if (inviteTimer != null) {
					inviteTimer.cancel();
					inviteTimer = null;
				}
				
				// The offline message goes to fromUserId turned into a string, which is "-1" when
				// the extra is missing, and is sent before the dialog and ringing are cleaned up.
				this.sendOfflineVideoMessage(
						context.getString(R.string.cancel_session_toast),
						intent.getIntExtra("fromUserId", -1) + "");

				cleanUpInvite();
				// The service gets a new cancel intent that carries only seq. After a one-second
				// pause vibration is stopped once more, and activities learn of the cancel through
				// a broadcast carrying fromUserId.
				Intent i = new Intent();
				int seq = intent.getIntExtra("seq", -1);
				i.putExtra("seq", seq);
				i.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
				app.sendToService(i);
				Thread.sleep(1000);
				NetworkUtils.stopVibrating();
				Intent activityIntent = new Intent(
						"cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION_ACTIVITY");
				activityIntent.putExtra("fromUserId", intent
						.getIntExtra("fromUserId", -1));
				app.sendBroadcast(activityIntent);
			}
		} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_OPT_NOTIFY"
				.equals(action)) {
			/** stop the invite timeout timer */
			if (inviteTimer != null) {
				inviteTimer.cancel();
				inviteTimer = null;
			}
			// AgreeVideo and RefuseVideo each send a matching offline message to the inviting
			// user, and any other type sends nothing. In all cases the invite is cleaned up and
			// this intent is rebroadcast under the activity action.
			String type = intent.getStringExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_OPT_TYPE");
			PrinofenLog.debug("第三方登录type：", type);
			if ("AgreeVideo".equals(type)) {
				this.sendOfflineVideoMessage(this.context
						.getString(R.string.notifyAgreeVideo), intent
						.getStringExtra("cn.com.prinofen.logic.AVLogic.EXTRA_INVITE_USER"));
			} else if ("RefuseVideo".equals(type)) {
				this.sendOfflineVideoMessage(this.context
						.getString(R.string.notifyRefuseVideo), intent
						.getStringExtra("cn.com.prinofen.logic.AVLogic.EXTRA_INVITE_USER"));
			}
			cleanUpInvite();
			intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_OPT_NOTIFY_ACTIVITY");
			app.sendBroadcast(intent);
		}

		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.error(tag, "onReceive.Exception : "
						+ e.getMessage());
			}
		}

	}

	/**
	 * A null inviteDialog is skipped. Inside onReceive, an exception here is only logged by
	 * the catch, and the rest of that branch is skipped.
	 */
	private void cleanUpInvite() {
		// Ringing and vibration are stopped even when there is no dialog. The field keeps the
		// dismissed dialog, so inviteDialog stays non-null afterwards.
		if (inviteDialog != null) {
			inviteDialog.dismiss();
		}
		NetworkUtils.stopRinging();
		NetworkUtils.stopVibrating();
	}

	/**
	 * Synchronized on this receiver. Screens the invite in steps: it returns while
	 * ImsLoginManager.isLoggingIn() is true, replies 420 to a non-video invite, drops callers
	 * whose contact_status is not 1, and replies 444 when a session is live or an invite is
	 * showing; otherwise it rings, shows the dialog and starts the timeout.
	 */
	private synchronized void handleVideoInvite(final Intent inviteIntent) {
		if (ImsLoginManager.isLoggingIn()) {
			return;
		}
		String sdpBody = inviteIntent.getStringExtra("sdpStr");			
		// Video is detected by the SDP text containing an "m=video" media line; a null body counts
		// as not video.
		boolean isVideoCall = sdpBody!=null && sdpBody.contains("m=video");
		if(!isVideoCall){
			// The refusal carries a fresh SDP body from SdpData and echoes callID, callSeq,
			// toUserID and messageID from the invite, so the service can match the reply to its
			// call.
			Intent replyIntent = new Intent(
					"cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
			replyIntent.putExtra("sdpBody",
					SdpData.getInstance().generateInviteSDPBody(true));
			replyIntent.putExtra("AVAnswer_statuscode",
					420);
			String mInvite_CallID = inviteIntent
					.getStringExtra("callID");
			replyIntent.putExtra("callID",
					mInvite_CallID);
			replyIntent.putExtra("callSeq", inviteIntent
					.getIntExtra("callSeq", 0));
			replyIntent.putExtra("toUserID",
					inviteIntent.getIntExtra(
							"toUserID", 0));
			replyIntent.putExtra("messageID", inviteIntent
					.getStringExtra("messageID"));
			app.sendToService(replyIntent);
			// remember the call id so that a later cancel of this call is ignored
			callIds.add(mInvite_CallID);
			
		}else {
			/**
			 * 通过传过来的userId去查询是不是好友，是则可以接听，不是则不接听
			 */
			final String userId = String.valueOf(inviteIntent.getIntExtra(
					"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0));
			Cursor cursor = app.getContentResolver().query(
					ProviderUris.contactUri,
					null,
					"user_id = ? ",
					new String[] { userId }, null);

			// contactStatus stays 0 when no row is found, so an unknown caller is dropped silently
			// with no reply sent.
			int contactStatus = 0;
			try {
				if (cursor != null && cursor.moveToFirst())
					contactStatus = cursor.getInt(cursor
							.getColumnIndex("contact_status"));
			} finally {
				if (cursor != null)
					cursor.close();
			}
			if (contactStatus != 1) {
				return;

			}

			if (!SdpData.getInstance().isLiving()
					&& (inviteDialog == null || !inviteDialog.isShowing())) {
			// Clearing pending lets the one offline message for this invite go out later. Wake,
			// keyguard unlock, ring and vibration all start before the dialog is built.
			AvLogic.pending = false;
			NetworkUtils.wakeUpScreen(context);
			NetworkUtils.unlockKeyguard(context);
			NetworkUtils.startRinging(context);
			NetworkUtils.startVibrating(context);
		
			// callerNickName is a field that the accept listeners and the timer also read. A row
			// whose nick_name is null leaves it null rather than empty.
			cursor = context.getContentResolver().query(ProviderUris.contactUri,
							null,
							"user_id = ? ",
							new String[] { userId }, null);
			/**
			 * 查询邀请人的nickName，读取出错时设为空字符串
			 */
			callerNickName = "";
			try {
				if (cursor != null && cursor.moveToFirst()) {
					callerNickName = cursor.getString(cursor
							.getColumnIndex("nick_name"));
				}

			}catch (Exception e) {
				callerNickName = "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			

			inviteDialog = new MediaInviteDialog(context);
			inviteDialog
					.setInviteTitle(context,"");
			inviteDialog.setInviteInfo(context,
					callerNickName);
			AsyncImageLoader imageloader = new AsyncImageLoader();
			ImageView inviteImage = inviteDialog
					.getTitleImg();
			// The portrait file is userId plus the png suffix in the public portrait directory.
			// When the file is missing the image view is left unchanged, and a file that loads no
			// bitmap falls back to default_icon_contact.
			File drawerImage = new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir),userId + PrinofenStore.pngSuffix);
			if(drawerImage.exists()){
				Bitmap bitmap = imageloader.loadFile(drawerImage);
				if(bitmap != null){
					inviteImage.setImageBitmap(bitmap);
				}else{
					inviteImage.setImageResource(R.drawable.default_icon_contact);
				}
			}
			// The refuse path, reached through cancel() from the refuse button, since back and
			// outside touches can't cancel this dialog. It stops the timer, sends the refused
			// message, replies 603 with the invite's identifiers and stops ringing.
			inviteDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							/** stop the invite timeout timer */
							if (inviteTimer != null) {
								inviteTimer.cancel();
								inviteTimer = null;
							}
							NotifyReceiver.this.sendOfflineVideoMessage(
									NotifyReceiver.this.context
											.getString(R.string.has_refuse_videochat),
									userId);
							boolean isVideoCall = true;
							Intent replyIntent = new Intent(
									"cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
							replyIntent.putExtra(
									"sdpBody",
									SdpData.getInstance().generateInviteSDPBody(
											isVideoCall));
							replyIntent.putExtra(
									"AVAnswer_statuscode",
									603);
							replyIntent
									.putExtra(
											"callID",
											inviteIntent
													.getStringExtra("callID"));
							replyIntent
									.putExtra(
											"callSeq",
											inviteIntent
													.getIntExtra(
															"callSeq",
															0));
							replyIntent
									.putExtra(
											"toUserID",
											inviteIntent
													.getIntExtra(
															"toUserID",
															0));
							replyIntent
									.putExtra(
											"messageID",
											inviteIntent
													.getStringExtra("messageID"));
							app.sendToService(replyIntent);
							NetworkUtils.stopRinging();
							NetworkUtils.stopVibrating();
							ActionStatistics
									.record(419020001);
						}
					});

			// Off Wi-Fi a second overlay dialog asks first: its OK runs the same accept steps as
			// the Wi-Fi branch, and its cancel refuses like onCancel. On Wi-Fi the call is
			// accepted at once. Either way the invite dialog then uses dismiss(), not cancel(), so
			// the refusal listener does not run.
			inviteDialog.setAcceptListener(context.getResources().getString(R.string.receive),
					new View.OnClickListener() {
						public void onClick(View which) {	
							if(!NetworkUtils.isWifi(context)){
								Dialog dialog = new AlertDialogF.Builder(
										context).setTitle(R.string.tips_title)
										.setMessage(R.string.tips_video_not_in_wifi)
										.setPositiveButton(R.string.dialog_ok,
												new DialogInterface.OnClickListener() {
													public final void onClick(
															DialogInterface dialog,
															int which) {
														/** stop the invite timeout timer */
														if (inviteTimer != null) {
															inviteTimer.cancel();
															inviteTimer = null;
														}
														NetworkUtils.stopRinging();
														NetworkUtils.stopVibrating();
														dialog.dismiss();
														final String sdpBody = inviteIntent
																.getStringExtra("sdpStr");
														// The accept flag in SdpData is set before
														// VideoChatActivity starts; the activity receives
														// the SDP, caller id, nickname and the call
														// identifiers.
														SdpData.getInstance().setAcceptInvite(true);
														Intent intent = new Intent(
																context,
																VideoChatActivity.class);
														intent
																.putExtra(
																		"sdpStr",
																		sdpBody);
														intent
																.putExtra(
																		"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
																		userId);
														intent
																.putExtra(
																		"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
																		callerNickName);
														intent
																.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														intent
																.putExtra(
																		"callID",
																		inviteIntent
																				.getStringExtra("callID"));
														intent
																.putExtra(
																		"callSeq",
																		inviteIntent
																				.getIntExtra(
																						"callSeq",
																						0));
														intent
																.putExtra(
																		"toUserID",
																		inviteIntent
																				.getIntExtra(
																						"toUserID",
																						0));
														intent
																.putExtra(
																		"messageID",
																		inviteIntent
																				.getStringExtra("messageID"));
														context
																.startActivity(intent);
														ActionStatistics
																.record(419020004);
													}
												})
										.setNegativeButton(
												R.string.dialog_cantel,
												new DialogInterface.OnClickListener() {
													public final void onClick(
															DialogInterface dialog,
															int which) {
														/** stop the invite timeout timer */
														if (inviteTimer != null) {
															inviteTimer.cancel();
															inviteTimer = null;
														}
														NotifyReceiver.this
																.sendOfflineVideoMessage(
																		NotifyReceiver.this.context
																				.getString(R.string.has_refuse_videochat),
																		userId);
														boolean isVideoCall = true;
														Intent replyIntent = new Intent(
																"cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
														replyIntent
																.putExtra(
																		"sdpBody",
																		SdpData.getInstance().generateInviteSDPBody(
																				isVideoCall));
														replyIntent
																.putExtra(
																		"AVAnswer_statuscode",
																		603);
														replyIntent
																.putExtra(
																		"callID",
																		inviteIntent
																				.getStringExtra("callID"));
														replyIntent
																.putExtra(
																		"callSeq",
																		inviteIntent
																				.getIntExtra(
																						"callSeq",
																						0));
														replyIntent
																.putExtra(
																		"toUserID",
																		inviteIntent
																				.getIntExtra(
																						"toUserID",
																						0));
														replyIntent
																.putExtra(
																		"messageID",
																		inviteIntent
																				.getStringExtra("messageID"));
														app
																.sendToService(replyIntent);
														NetworkUtils.stopRinging();
														NetworkUtils.stopVibrating();
														dialog.dismiss();
														ActionStatistics
																.record(419020003);
													}
												})
										.setOnCancelListener(
												new DialogInterface.OnCancelListener() {
													public final void onCancel(
															DialogInterface di) {

													}
												}).create();
								if (dialog != null) {
									dialog.setCanceledOnTouchOutside(false);
								}
								NotifyReceiver.setDialogOverlay(dialog);
								dialog.show();
							}else{
					
							/** stop the invite timeout timer */
							if (inviteTimer != null) {
								inviteTimer.cancel();
								inviteTimer = null;
							}
							NetworkUtils.stopRinging();
							NetworkUtils.stopVibrating();
							final String sdpBody = inviteIntent
									.getStringExtra("sdpStr");
							SdpData.getInstance().setAcceptInvite(true);
							Intent intent = new Intent(context,VideoChatActivity.class);
							intent.putExtra("sdpStr", sdpBody);
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",callerNickName);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("callID",
											inviteIntent.getStringExtra("callID"));
							intent.putExtra("callSeq",
											inviteIntent.getIntExtra("callSeq",0));
							intent.putExtra("toUserID",
											inviteIntent.getIntExtra("toUserID",0));
							intent.putExtra("messageID",
									inviteIntent.getStringExtra("messageID"));
							context.startActivity(intent);
							ActionStatistics
									.record(419020002);
							}
							inviteDialog.dismiss();
						}
					});
			inviteDialog.setRefuseListener(
						context.getResources().getString(R.string.refuse), new View.OnClickListener() {
							public void onClick(View which) {
								inviteDialog.cancel();
								ActionStatistics.record(419020001);
							}
						});
			// The invite can be closed only by its buttons, the timer or other broadcasts, never
			// by the back key or an outside touch.
			if(inviteDialog != null){
				inviteDialog.setCanceledOnTouchOutside(false);
				inviteDialog.setCancelable(false);
			}
			
			// The window is a dimmed TYPE_SYSTEM_ALERT, so it shows over other apps. Unlike
			// setDialogOverlay it leaves out FLAG_NOT_TOUCH_MODAL, so touches outside the dialog
			// stay with it.
			if(inviteDialog != null) {
				Window win = inviteDialog.getWindow();
				WindowManager.LayoutParams params = win.getAttributes();
				params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				win.setAttributes(params);
			}
			inviteDialog.show();
			/** dismiss the invite if it is not answered within 60 seconds */
			final Timer timer = new Timer();
			inviteTimer = timer;
			inviteTimer.schedule(new TimerTask() {
				@Override
				public final void run() {
					timer.cancel();
					/** clean up the dialog ,the ring and vibrate*/
					cleanUpInvite();
					/** send the offline message*/
					NotifyReceiver.this.sendOfflineVideoMessage(
							NotifyReceiver.this.callerNickName
							+ NotifyReceiver.this.context.getString(R.string.notify_invite_timeout) + "-",
							userId);
				}
			}, 60000);

			}else {
				// Busy reply with status 444 when SdpData reports a live session or an invite
				// dialog is showing. Unlike the 420 reply it carries no call identifiers.
				Intent replyIntent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
				replyIntent.putExtra("sdpBody",
						SdpData.getInstance().generateInviteSDPBody(true));
				replyIntent.putExtra("AVAnswer_statuscode",
						444);
				app.sendToService(replyIntent);
			}
		}

	}

	/**
	 * AvLogic.pending works as a one-shot latch. The first call after handleVideoInvite clears it
	 * sends the text/video offline message, and later calls send nothing until the next invite.
	 * Example: refusing sends a message and sets pending, so a cancel-session message that follows
	 * is skipped.
	 */
	private void sendOfflineVideoMessage(String message, String userId) {
		if (!AvLogic.pending) {
			AvLogic.pending = true;
			Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message);
			sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
			sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
					"text/video");
			sendIntent.putExtra("SEND_FLAG", "1");
			app.sendToService(sendIntent);
		}
	}

	/**
	 * Makes a dialog a dimmed TYPE_SYSTEM_ALERT window that can appear from a receiver context.
	 * FLAG_NOT_TOUCH_MODAL lets outside touches reach the windows behind it. The flags are
	 * replaced, not added to. A null dialog is ignored.
	 */
	private static void setDialogOverlay(Dialog dialog) {
		if (dialog != null) {
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			dialogWindow.setAttributes(lp);
		}
	}

	/**
	 * Posts an auto-cancel notification with the launcher icon, appName as title and tips as
	 * ticker and text. statusCode becomes the notification id, and callers pass a string resource
	 * id, so a later call with the same id replaces the earlier notification.
	 */
	private void showNotification(int statusCode, String appName, String tips) {

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = tips;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = appName;
		CharSequence contentText = tips;
		notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
				.setContentTitle(contentTitle).setContentText(contentText).setAutoCancel(true).build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(statusCode, notification); 

	}

}
