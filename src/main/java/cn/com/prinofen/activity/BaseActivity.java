/*
 * Wraps each subclass layout in a shared frame with a title bar and, for a few screen types, a
 * network and login status banner. sendAction(Intent, ActionCallback) tags the intent with the
 * callback's hash code and adds its action to mIntentFilter. CommonReceiver then gives the
 * matching reply to that callback once and drops it. onCreate registers an exit receiver,
 * registerFinishActivityReceiver can add one that finishes on a matching uri, and finish and
 * onDestroy unregister them. requestWindowNoTitle must come before setContentView, and
 * setContentView must run before onResume, because it creates the handler, filter and receiver
 * that onResume registers.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面的基类。
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * The Application cast to App in onCreate; it receives resume and destroy notifications and
	 * forwards intents to the service.
	 */
	protected App mApp;

	/**
	 * Created and registered only when isShowNetworkStatus is true; onDestroy unregisters it only
	 * if it is non-null.
	 */
	private NetworkStatusReceiver mReceiverNetworkStatus;

	private IntentFilter mIntentFilterNetworkStatus;

	/**
	 * Starts with no actions and gains one for each new action passed to sendAction(Intent,
	 * ActionCallback).
	 */
	private IntentFilter mIntentFilter;

	/**
	 * Registered in onResume and unregistered in onPause; sendAction registers it again when it
	 * adds a new action.
	 */
	private BroadcastReceiver mReceiverBase;

	private Handler mHandler;

	/**
	 * Shows the disconnected banner; it is built on the first disconnect, reused afterwards, and
	 * removed on reconnect and in onDestroy.
	 */
	private Runnable mRunnable;

	private View mViewNetworkStatus;

	private TextView mTextViewNetworkStatus;

	private View mViewArrowRight;

	/**
	 * Values for mNetworkStatus; the banner click handler acts only on the disconnected and
	 * login-failed values.
	 */
	private final int fNetworkStatusNetworkDisconnected = 1;

	private final int fNetworkStatusLoging = 2;

	private final int fNetworkStatusLoginSucceed = 3;

	private final int fNetworkStatusLoginFailed = 4;

	/**
	 * Starts at 0, which matches none of the constants, so a banner click before any status
	 * broadcast only records the statistic.
	 */
	private int mNetworkStatus;

	/**
	 * 用于标识如需返回调用页面的标识。
	 */
	public static final String ACTION_NEED_LOGIN = "ACTION_NEED_LOGIN";

	public static final String BACK_TO_NEW_GUIDE = "BACK_TO_NEW_GUIDE";

	/**
	 * Maps an action to its pending callbacks; an entry is removed once its list becomes empty.
	 */
	private Map<String, List<ActionCallback>> mOnActions;

	/**
	 * 所有的activity的界面属于标题栏的部分
	 */
	protected View mTitleBarView;

	protected View mTitleViewLeft;

	private View mTitleViewLeftButton;

	protected TextView mTitleTextView;

	private View mTitleViewRightDivider;

	private LinearLayout mTitleViewRight;

	/**
	 * Read by setContentView; when true, no title views are looked up and the title setters return
	 * early.
	 */
	private boolean mIsNoTitle;
	private Context mContext;
	/**
	 * First child of the right title area after requestWindowTitle; onTitlRightPressed clicks it.
	 */
	private View rightView;
	private BroadcastReceiver mExitReceiver;
	private final String fTag = "BaseActivity";

	/**
	 * Finishes this activity when the finish broadcast carries a uri extra equal to target; an
	 * empty or null target registers nothing.
	 */
	protected void registerFinishActivityReceiver(final String target) {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(fTag, "registerFinishActivityReceiver.target = "
					+ target);
		}
		if (!TextUtils.isEmpty(target)) {
			mFinishBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH"
							.equals(intent.getAction())) {
						String dgUri = intent
								.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_URI");
						if (PrinofenLog.enabled) {
							PrinofenLog.debug(fTag,
									"registerFinishActivityReceiver.onReceive.target = "
											+ target);
							PrinofenLog
									.debug(fTag,
											"registerFinishActivityReceiver.onReceive.dgUri = "
													+ dgUri);
						}
						// Comparing from target means a missing uri extra (null) never matches.
						if (target.equals(dgUri)) {
							finish();
						}
					}
				}
			};
			mFinishIntentFilter = new IntentFilter(
					"cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_ACTIVITYS_FINISH");
			registerReceiver(mFinishBroadcastReceiver, mFinishIntentFilter);
		}
	}

	private IntentFilter mFinishIntentFilter;

	/**
	 * Unregisters and clears the finish receiver before finishing, so onDestroy does not
	 * unregister it a second time.
	 */
	public void finish() {
		if (mFinishBroadcastReceiver != null) {
			unregisterReceiver(mFinishBroadcastReceiver);
			mFinishBroadcastReceiver = null;
			mFinishBroadcastReceiver = null;
		}
		super.finish();
	}

	private BroadcastReceiver mFinishBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(fTag, "onCreate.intent = "
					+ NetworkUtils.intentToString(getIntent()));
		}
		mApp = (App) getApplication();
		mContext = this;
		mOnActions = new HashMap<String, List<BaseActivity.ActionCallback>>();

		// 初始化菜单布局
		LayoutInflater inflater = getLayoutInflater();
		View dialogMenu = inflater.inflate(R.layout.dialog_popmenu_exit, null);
		dialogMenu.setFocusableInTouchMode(true);
		// 注册退出广播
		registerExitReceiver();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Always loads the base frame first, then inflates the subclass layout into its
		// linearlayout_base container.
		super.setContentView(R.layout.activity_base);

		// 需要显示在窗体上的内容
		getLayoutInflater().inflate(layoutResID,
				(ViewGroup) findViewById(R.id.linearlayout_base));

		/* =============================================== */
		// 设置title部分
		mTitleBarView = findViewById(R.id.layout_widget_title_bar);
		{
			mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);
		}
		// Title views are looked up only when the title is shown; otherwise they stay null.
		if (!mIsNoTitle) {
			mTitleBarView.setVisibility(View.VISIBLE);
			mTitleViewLeft = findViewById(R.id.linearlayout_left);
			mTitleViewLeftButton = findViewById(R.id.imageview_left);
			mTitleTextView = (TextView) findViewById(R.id.textview_title);
			mTitleViewRightDivider = findViewById(R.id.imageview_right_divider);
			mTitleViewRight = (LinearLayout) findViewById(R.id.linearlayout_right);
			mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleBackPressed();
				}
			});
			mTitleViewLeft.setVisibility(View.VISIBLE);

			// Copies the activity's current title into the title text view.
			setTitle(getTitle());

		} else {
			mTitleBarView.setVisibility(View.GONE);
		}

		// 以下的初始化
		mHandler = new Handler();
		mIntentFilter = new IntentFilter();
		mReceiverBase = new CommonReceiver();
		// 以下的内容是是否显示网络状态的判断
		{
			// Screens without the banner return here and leave every network-status field null.
			if (!isShowNetworkStatus()) {
				return;
			}
			mIntentFilterNetworkStatus = new IntentFilter();
			mReceiverNetworkStatus = new NetworkStatusReceiver();
			mHandler = new Handler();
			mIntentFilterNetworkStatus
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// LoginActivity listens only for connectivity changes, not for login status.
			if (!(this instanceof LoginActivity)) {
				mIntentFilterNetworkStatus
						.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS");
			}

			mViewNetworkStatus = findViewById(R.id.layout_dialog_popup_network_status);
			mViewNetworkStatus.setVisibility(View.GONE);
			mViewNetworkStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disconnected opens the network settings and login-failed asks the service to
					// log in again; the other states only record the statistic.
					switch (mNetworkStatus) {
					case fNetworkStatusNetworkDisconnected:
						NetworkUtils.openNetworkSettings(mContext);
						break;
					case fNetworkStatusLoginFailed:
						sendAction(new Intent(
								"cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE"));
						break;
					}
					ActionStatistics.record(402200002);
				}
			});
			mTextViewNetworkStatus = (TextView) mViewNetworkStatus
					.findViewById(R.id.textview_network_status);
			mViewArrowRight = mViewNetworkStatus
					.findViewById(R.id.imageview_arrow_right);
			// 注册网络状态广播接收
			registerReceiver(mReceiverNetworkStatus, mIntentFilterNetworkStatus);
		}
	}

	private boolean isShowNetworkStatus() {
		return this instanceof ContactListActivity
				|| this instanceof ConversationListActivity
				|| this instanceof LoginActivity
				|| this instanceof RegisterActivity
				|| this instanceof AmsActivity;
	}

	// 是否隐藏标头栏左边的按钮
	private boolean isHideTitleLeftButton() {
		return this instanceof LoginActivity;
	}

	/**
	 * Passed to mApp.onActivityResumed; it is false for LoginActivity and RegisterActivity.
	 */
	private boolean isSendResumeAction() {
		return !(this instanceof LoginActivity)
				&& !(this instanceof RegisterActivity);
	}

	/**
	 * Updates both the window title and the title text view; with a title bar, this needs
	 * setContentView to have run first so mTitleTextView is set.
	 */
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mIsNoTitle) {
			return;
		}
		mTitleTextView.setText(title);
	}

	/**
	 * Puts the drawable to the right of the title text with 6 px of padding; a null drawable
	 * removes it.
	 */
	public void setTitleDrawable(Drawable drawable) {
		if (mIsNoTitle)
			return;
		// 设置 Drawable 的位置
		if (drawable != null) {
			int paddingLeft = getResources().getDimensionPixelSize(
					R.dimen.friends_icon_paddingLeft);
			int paddingTop = getResources().getDimensionPixelSize(
					R.dimen.friends_icon_paddingTop);
			int paddingRight = getResources().getDimensionPixelSize(
					R.dimen.friends_icon_paddingRight);
			int paddingBottom = getResources().getDimensionPixelSize(
					R.dimen.friends_icon_paddingBottom);
			drawable.setBounds(paddingLeft, paddingTop, paddingRight,
					paddingBottom);// 必须设置图片大小，否则不显示
		}
		mTitleTextView.setCompoundDrawablePadding(6);
		mTitleTextView.setCompoundDrawables(null, null, drawable, null);

	}

	/**
	 * Resolves the string resource and routes it through setTitle(CharSequence), so the text view
	 * is updated too.
	 */
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		setTitle(getText(titleId));
	}

	@Override
	public void setTitleColor(int textColor) {
		super.setTitleColor(textColor);
		if (mIsNoTitle) {
			return;
		}
		mTitleTextView.setTextColor(textColor);
	}

	/**
	 * 是否需要标题。<br>
	 * 要在{@link #setContentView(int)}之前使用。<br>
	 * 
	 * @param isNoTitle
	 */
	protected void requestWindowNoTitle(boolean isNoTitle) {
		this.mIsNoTitle = isNoTitle;
		if (isNoTitle) {
			if (mTitleBarView != null) {
				mTitleBarView.setVisibility(View.GONE);
			}
		} else {
			if (mTitleBarView != null) {
				mTitleBarView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 是否显示分隔符号和指定要添加的布局参数。<br>
	 * 
	 * @param showDivider
	 *            是否显示分隔符号
	 * @param views
	 *            需要添加的rightview
	 */
	protected void requestWindowTitle(boolean showDivider, View... views) {
		if (mIsNoTitle) {
			return;
		}

		// 控制分隔符号的显示隐藏
		mTitleViewRightDivider.setVisibility(showDivider ? View.VISIBLE
				: View.INVISIBLE);
		if (views != null) {// 做出布局参数的修改
			mTitleViewRight.removeAllViews();
			for (View view : views) {
				if (view != null) {
					mTitleViewRight.addView(view, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					if (views.length == 1 && view instanceof ImageView) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleViewRight
								.getLayoutParams();
						if (params.rightMargin != 0) {
							params.setMargins(params.leftMargin,
									params.topMargin, params.rightMargin,
									params.bottomMargin);
						}
					}
				}
			}
			rightView = mTitleViewRight.getChildAt(0);

		}
	}

	/**
	 * 设置左边导航栏的可见性。
	 * 
	 * @param enabled
	 *            false表示INVISIBLE,不可见；true表示VISIBLE,可见。
	 */
	public void setLeftTitleEnable(boolean enabled) {
		mTitleViewLeft.setClickable(enabled);
		mTitleViewLeft.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置view居中放置。<br>
	 * 
	 * @param view
	 */
	protected void setWindowTitleMiddle(View view) {
		if (mIsNoTitle) {
			return;
		}
		if (view == null) {
			return;
		}
		// Removing the view first means it is never added to the middle area twice and always ends
		// up as its last child.
		LinearLayout linearlayoutMiddle = (LinearLayout) findViewById(R.id.linearlayout_middle);
		if (linearlayoutMiddle.indexOfChild(view) != -1) {
			linearlayoutMiddle.removeView(view);
		}
		linearlayoutMiddle.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Tells App about the resume before registering the base receiver; registration is paired with
	 * the unregister in onPause.
	 */
	@Override
	protected void onResume() {
		mApp.onActivityResumed(this, isSendResumeAction());

		// 注册广播接收
		registerReceiver(mReceiverBase, mIntentFilter);

		super.onResume();
	}

	@Override
	protected void onPause() {

		// 注销广播接收
		unregisterReceiver(mReceiverBase);

		super.onPause();
	}

	/**
	 * Removes any pending banner runnable and clears pending callbacks. It then unregisters each
	 * receiver still held and finally tells App the activity is gone.
	 */
	@Override
	protected void onDestroy() {

		if (mHandler != null && mRunnable != null) {

			mHandler.removeCallbacks(mRunnable);
		}

		mOnActions.clear();
		if (mReceiverNetworkStatus != null) {
			unregisterReceiver(mReceiverNetworkStatus);
			mReceiverNetworkStatus = null;
		}
		if (mExitReceiver != null) {
			unregisterReceiver(mExitReceiver);
		}
		if (mFinishBroadcastReceiver != null) {
			unregisterReceiver(mFinishBroadcastReceiver);
			mFinishBroadcastReceiver = null;
		}
		mApp.onActivityDestroyed(this);
		super.onDestroy();
	}

	protected void moveTaskToBack(Activity activity) {

		mApp.moveActivityToBack(this);
	}

	/**
	 * Sends without a callback, so no reply is routed back to this activity.
	 */
	public void sendAction(Intent intent) {
		mApp.sendToService(intent);
	}

	/**
	 * 发送Action。<br>
	 * 每个action发送一次，接收一次，然后从缓存中取出删除，不再接收。
	 * 
	 * @param intent
	 * @param onAction
	 */
	protected void sendAction(final Intent intent, ActionCallback onAction) {
		String action = intent.getAction();
		// The first use of an action adds it to the filter and registers again, so replies with
		// that action reach CommonReceiver.
		if (!mIntentFilter.hasAction(action)) {
			mIntentFilter.addAction(action);
			registerReceiver(mReceiverBase, mIntentFilter);
		}
		if (!mOnActions.containsKey(action)) {
			mOnActions.put(action, Collections
					.synchronizedList(new ArrayList<BaseActivity.ActionCallback>()));
		}
		mOnActions.get(action).add(onAction);
		// The callback is identified only by hashCode; if two pending callbacks share a value, the
		// earlier one in the list gets the reply.
		intent.putExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", onAction
				.hashCode());
		mApp.sendToService(intent);
	}

	/**
	 * 获取当前登录用户的id。
	 */
	public int getUserId(int userId) {
		return mApp.getCurrentUserId();
	}

	/**
	 * 回调接口。
	 * 
	 */
	protected interface ActionCallback {
		void onActionResult(Intent intent);
	}

	private class CommonReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(fTag, "onReceive.intent = "
						+ NetworkUtils.intentToString(intent));
			}
			String action = intent.getAction();
			if (mOnActions != null && mOnActions.containsKey(action)) {
				// The tag defaults to -1 when it is missing, and it is stripped before the
				// callback sees the intent.
				int actionHashCode = intent.getIntExtra(
						"cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE", -1);
				intent.removeExtra("cn.com.prinofen.service.PrinofenService.EXTRA_ACTION_HASHCODE");
				List<ActionCallback> callbacks = mOnActions.get(action);
				if (callbacks != null) {
					int callbackIndex = -1;
					for (int i = 0; i < callbacks.size(); i++) {
						ActionCallback callback = callbacks.get(i);
						if (actionHashCode == callback.hashCode()) {
							callbackIndex = i;
							break;
						}
					}
					// The callback is removed before it runs, so a later reply with the same tag
					// finds nothing and is only logged.
					if (callbackIndex >= 0) {
						ActionCallback remove = callbacks.remove(callbackIndex);
						remove.onActionResult(intent);
					} else {
						if (PrinofenLog.enabled) {
							PrinofenLog
									.error(fTag,
											"action's hashcode not found, CommonReceiver.onReceive.mOnActions = "
													+ mOnActions
													+ ", intent = "
													+ NetworkUtils.intentToString(intent));
						}
					}
					// Dropping empty lists keeps only actions with pending callbacks in
					// mOnActions; the action stays in the filter.
					if (callbacks.isEmpty()) {
						mOnActions.remove(action);
					}
				}
			}
		}
	}

	/**
	 * Hides the keyboard, then sends a back key down and up, so the title's back area takes the
	 * same path as the hardware back key.
	 */
	protected void onTitleBackPressed() {
		NetworkUtils.hideKeyboard(this, null);
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// 添加按钮监听器
	protected void onTitlRightPressed() {
		rightView.performClick();
	}

	/**
	 * 做异常处理。
	 * 
	 * @param statusCode
	 *            状态码
	 */
	protected void doException(int statusCode) {
		switch (statusCode) {
		case 400:
			// 无此对话
			showExceptionMessage(getString(R.string.notify_session_not_find));
			break;
		case 401:
			// 创建禁止
			showExceptionMessage(getString(R.string.notify_create_user_exception));
			break;
		case 402:
			// 数据非法或者是格式不正确
			showExceptionMessage(getString(R.string.notify_data_format_exception));
			break;
		case 404:
			// 无此用户或者是名字非法
			showExceptionMessage(getString(R.string.notify_invalid_user));
			break;
		default:
			// 未知错误
			showExceptionMessage(getString(R.string.notify_server_exception));
			break;
		}
	}

	/**
	 * 显示异常信息。<br>
	 * 
	 * @param main
	 */
	protected void showExceptionMessage(String main) {
		Toast.makeText(getApplicationContext(), main, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Every BaseActivity registers one of these in onCreate. One exit broadcast reaches each live
	 * screen, and the first to run finishes itself and ends the process with exit code -1.
	 */
	private void registerExitReceiver() {
		IntentFilter intentFilter = new IntentFilter("cn.com.prinofen.toexit");
		mExitReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
				System.exit(-1);
			}
		};
		registerReceiver(mExitReceiver, intentFilter);

	}

	private class NetworkStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug(fTag, "NetworkStatusReceiver.onReceive.intent = "
						+ NetworkUtils.intentToString(intent));
			}
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				NetworkInfo networkInfo = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// A null or unconnected NetworkInfo counts as lost, but the banner is queued only
				// if NetworkUtils also reports no available network.
				boolean noNetworkConnect = networkInfo == null
						|| !networkInfo.isConnected();
				if (noNetworkConnect && !NetworkUtils.isNetworkAvailable(context)) {
					if (mRunnable == null) {
						mRunnable = new Runnable() {
							@Override
							public final void run() {
								AccountLogic.debugEnabledCount = 1;
								mViewNetworkStatus.setVisibility(View.VISIBLE);
								mViewArrowRight.setVisibility(View.VISIBLE);
								mTextViewNetworkStatus
										.setText(R.string.hint_network_disconnected_setting);
								mNetworkStatus = fNetworkStatusNetworkDisconnected;
								ActionStatistics.record(402200001);
							};
						};
					}
					// The banner appears only if no reconnect arrives within 5000 ms. For example,
					// a disconnect followed by a reconnect after 3 s removes the runnable, and the
					// banner never shows.
					mHandler.postDelayed(mRunnable, 5000);
				} else {
					// On reconnect, the pending banner is cancelled and any visible one is hidden
					// at once.
					if (mRunnable != null) {
						mHandler.removeCallbacks(mRunnable);
					}
					// AccountLogic.debugEnabledCount follows the banner: 1 while it shows a
					// disconnect or a failure, 0 when it is cleared.
					AccountLogic.debugEnabledCount = 0;
					mViewNetworkStatus.setVisibility(View.GONE);
					mViewArrowRight.setVisibility(View.GONE);
					mTextViewNetworkStatus.setText(null);
				}
			} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS".equals(action)) {
				int loginStatus = intent.getIntExtra(
						"cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", -1);
				// Only statuses 1, 2 and 3 are handled; any other value, including the -1 default,
				// leaves the banner unchanged.
				switch (loginStatus) {
				case 1:
					// 登录中
					mViewNetworkStatus.setVisibility(View.VISIBLE);
					mViewArrowRight.setVisibility(View.GONE);
					mTextViewNetworkStatus
							.setText(R.string.hint_login_failed_relogin);
					mNetworkStatus = fNetworkStatusLoging;
					ActionStatistics.record(402200001);
					break;
				case 2:
					// 登录成功
					AccountLogic.debugEnabledCount = 0;
					mViewNetworkStatus.setVisibility(View.GONE);
					mViewArrowRight.setVisibility(View.GONE);
					mTextViewNetworkStatus.setText(null);
					mNetworkStatus = fNetworkStatusLoginSucceed;
					break;
				case 3:
					// 登录失败
					AccountLogic.debugEnabledCount = 1;
					mViewNetworkStatus.setVisibility(View.VISIBLE);
					mViewArrowRight.setVisibility(View.GONE);
					mTextViewNetworkStatus.setText(R.string.hint_login_failed_relogin);
					mNetworkStatus = fNetworkStatusLoginFailed;
					ActionStatistics.record(402200001);
					break;
				}
			}
		}
	}

}
