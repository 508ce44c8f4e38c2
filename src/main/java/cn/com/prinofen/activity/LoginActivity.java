/*
 * Runs the login screen: a four-page welcome guide shown until the user finishes it, then a name
 * and password form. Login is a two-step chain of action intents sent through sendAction: a
 * navigation-info request checks the name and returns a user id, then a login request carries the
 * id, password, login type and SMS key. The SMS path checks the number against server-configured
 * ranges and the order status, requests a verification code, and opens LoginSmsActivity.
 * LoginSmsActivity and RegisterActivity both report back through onActivityResult. The static
 * showHint turns any result's status code or registration event into either completion or a
 * message. The guide flag in UserPreferences decides which layout appears and is set once the
 * guide or a login completes.
 */
package cn.com.prinofen.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.prinofen.receiver.BootCompletedReceiver;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.V4DataMerger.V4Cache;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.prinofen.view.PageControlView;
import cn.com.fetionyh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {
	/**
	 * One request code serves both the register screen and the SMS login screen, so
	 * onActivityResult handles their results in a single case.
	 */
	private static final int REQUEST_CODE_LOGIN = 0;

	/**
	 * Index of the last guide page: DEFAULT_PICS has four entries, so pages are 0 to 3, and the
	 * guide's login button appears only on page 3.
	 */
	private final int LAST_PAGE = 3;
	private static final int[] DEFAULT_PICS = new int[] { 
		R.drawable.welcome_p1,
		R.drawable.welcome_p2, 
		R.drawable.welcome_p3,
		R.drawable.welcome_p4 };

	/**
	 * Upper bound applied to the user name field by an InputFilter.LengthFilter in onCreate.
	 */
	private static final int MAX_USERNAME_LENGTH = 30;
	private static final int USER_NUMBER_LENGTH = 11;

	/**
	 * Login type last reported by a child screen's result; it is forwarded unchanged in the
	 * ACTION_LOGIN request. It stays 0 until a result arrives.
	 */
	private int loginType = 0;

	/**
	 * SMS login key from a child screen's result, forwarded with every ACTION_LOGIN request; null
	 * until a result supplies one.
	 */
	private String loginKey = null;
	private GuidePagerAdapter mAdapter;

	private LinearLayout mNewGuideLayout;
	private ScrollView mLoginLayout;

	private Button mNewGuideLoginBtn;
	private ViewPager mNewGuideViewPager;
	private PageControlView mNewGuidePageControl;

	private EditText mUserName;
	private EditText mPassword;

	private Button mLoginBtn;
	private Button mRegisterBtn;
	private ProgressDialogF mProgressDialog;
	private TextView mSmsBtn;

	/**
	 * Picks the guide or the form, refills stored or cached credentials, and wires the progress
	 * dialog, the input filters and the buttons. Finally it passes the launching intent to
	 * showHint, so a starting intent that carries a status or registration event is handled like a
	 * login result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mLoginLayout = (ScrollView) findViewById(R.id.login);
		mNewGuideLayout = (LinearLayout) findViewById(R.id.new_guide);

		mUserName = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mRegisterBtn = (Button) findViewById(R.id.btn_register);
		mSmsBtn = (TextView) findViewById(R.id.forget_password);
		// 新手引导页面
		mNewGuideViewPager = (ViewPager) findViewById(R.id.nav_view);
		mNewGuideLoginBtn = (Button) findViewById(R.id.btn_newGuideLogin);

		//如果已经登录，那么显示登录界面
		if (PrinofenStore.UserPreferences.isLoggedIn()) {
			// The guide-flag check that follows sets the same visibility and title mode again and
			// runs second, so it alone decides what is finally shown.
			mLoginLayout.setVisibility(View.VISIBLE);
			mNewGuideLayout.setVisibility(View.GONE);
			requestWindowNoTitle(false);
		} else {
			mLoginLayout.setVisibility(View.GONE);
			mNewGuideLayout.setVisibility(View.VISIBLE);
			requestWindowNoTitle(true);
		}

		//如果未显示过新手引导，那么显示引导界面
		if (PrinofenStore.UserPreferences.getBoolean("IS_SHOWED_NEW_GUIDE", false)) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mNewGuideLayout.setVisibility(View.GONE);
			requestWindowNoTitle(false);
		} else {
			// The pager is built only on this path; initViewPager also wires the guide's login
			// button and the page indicator, so it must run before the guide is visible.
			mLoginLayout.setVisibility(View.GONE);
			initViewPager();
			mNewGuideLayout.setVisibility(View.VISIBLE);
			requestWindowNoTitle(true);
		}

		// 设置用户数据
		mUserName.setText(PrinofenStore.UserPreferences.getString("USER_LONIN_NAME", null));
		// The stored password is kept RSA-encrypted and is decrypted here to refill the field;
		// setCache, which runs next, may replace both fields with cached values.
		mPassword.setText(RsaCrypto.decrypt(PrinofenStore.UserPreferences.getString("USER_ENCRYPTED_PASSWORD", null)));
		// 缓存数据
		setCache();

		// 进度对话框
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// 进度对话框（cancel监听事件）
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			// Cancelling the waiting dialog sends the cancel-login action instead of leaving the
			// request chain running silently.
			public void onCancel(DialogInterface dialog) {
				sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
			}
		});

		// 限制用户名的长度
		mUserName.setFilters(new InputFilter[] { new InputFilter() {
			// Returning null accepts the edit unchanged, so this filter never alters input; only
			// the following LengthFilter limits the name, to 30 characters.
			public CharSequence filter(CharSequence src, int start, int end,
					Spanned dest, int dstart, int dend) {
				return null;
			}
			}, new InputFilter.LengthFilter(MAX_USERNAME_LENGTH) });
		// 限制密码的长度
		mPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

		// 输入密码后点击“完成”，等效于点击了登录按钮
		mPassword.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME "done" action starts login; returning false leaves the event to the
				// editor's default handling.
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					login();
					break;
				}
				return false;
			}
		});
		// When a name was prefilled from preferences or the cache, focus goes straight to the
		// password.
		if (!TextUtils.isEmpty(mUserName.getText().toString())) {
			mPassword.requestFocus();
		}

		mLoginBtn.setOnClickListener(this);
		mSmsBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		setLeftTitleEnable(false);
		showHint(this, getIntent());
	}

	/**
	 * 未显示过新手引导且存在旧版本缓存时，填入缓存的账号和密码
	 */
	private void setCache() {
		// Runs after the stored name and password were filled in, so the cached values take
		// precedence whenever the guide has not been shown yet.
		if (!PrinofenStore.UserPreferences.getBoolean("IS_SHOWED_NEW_GUIDE", false) && V4Cache.hasV4Cache(this)) {
			String userName = V4Cache.getCachedSid(this);
			String password = V4Cache.getCachedSidDecoded(this);
			mUserName.setText(userName);
			mPassword.setText(password);
		}
	}
	
	@Override
	protected void onResume() {
		// An already-online session skips this screen entirely; MainActivity starts and this
		// activity finishes before anything is shown.
		if (AccountSession.isOnline()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		super.onResume();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			// 跳到注册页面
			ActionStatistics.record(401010001);
			// Registration reports back through the shared request code; a RESULT_OK there
			// switches to the form and may trigger an automatic login.
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_LOGIN);
			break;
		case R.id.btn_login:
			// 登录验证
			ActionStatistics.record(402100004);
			boolean logEnabled = PrinofenLog.enabled;
			login();
			break;
		case R.id.forget_password:
			// 短信密码登录
			ActionStatistics.record(401010008);
			smsPasswordLogin();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			if (RESULT_OK == resultCode) {
				mLoginLayout.setVisibility(View.VISIBLE);
				mNewGuideLayout.setVisibility(View.GONE);
				requestWindowNoTitle(false);
				if (data != null) {
					loginType = data.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", 0);
					loginKey = data.getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA");
				}
				// 覆盖用户登录名
				if (!TextUtils.isEmpty(PrinofenStore.UserPreferences.getString("USER_LONIN_NAME", null))) {
					mUserName.setText(PrinofenStore.UserPreferences.getString("USER_LONIN_NAME", null));
				}
				// 覆盖用户登录密码
				if (!TextUtils.isEmpty(PrinofenStore.UserPreferences.getString("USER_ENCRYPTED_PASSWORD", null))) {
					// Auto-login happens only when a password exists; a stored name alone just
					// refills the field.
					mPassword.setText(RsaCrypto.decrypt(PrinofenStore.UserPreferences.getString("USER_ENCRYPTED_PASSWORD", null)));
					login();
				}
			} else if (RESULT_CANCELED == resultCode) {
				if (data != null) {
					loginType = data.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", 0);
					loginKey = data.getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the fields, showing one toast per failure in this order: empty name, empty
	 * password, name format, password format. It then asks for navigation info and, only on status
	 * 200 with a positive user id, sends ACTION_LOGIN whose result goes to showHint.
	 */
	private void login() {
		final String userName = mUserName.getText().toString();
		final String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			ActionStatistics.record(402100007);
			ToastHelper.makeToast(this, R.string.activity_login_please_input_name, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			ActionStatistics.record(402100008);
			ToastHelper.makeToast(this, R.string.activity_login_please_input_password, Toast.LENGTH_SHORT).show();
		} else if (!StringCharUtil.regexFind("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", userName)
				&& !StringCharUtil.regexFind("^[1][3-8]\\d{9}$", userName)
				&& !StringCharUtil.regexFind("^\\d{5,}$", userName)) {
			ToastHelper.makeToast(this, R.string.activity_login_name_error, Toast.LENGTH_SHORT).show();
		} else if (!StringCharUtil.regexFind("^[\\S+]{6,16}$", password)) {
			// Inside brackets "+" is literal, so the class is any non-whitespace character; 6–16
			// of them pass. For example "abc12345" passes and "abc 1234" fails on the space.
			ToastHelper.makeToast(this, R.string.activity_login_name_or_password_format_error, Toast.LENGTH_SHORT).show();
		} else {
			// Switching to a different account clears the configuration stored under the previous
			// session's login name.
			if (!TextUtils.isEmpty(userName) && !userName.equals(AccountSession.getLoginName())) {
				PrinofenStore.AppPreferences.clearUserConfig(AccountSession.getLoginName());
			}
			mProgressDialog.setMessage(getString(R.string.hint_waiting));
			mProgressDialog.show();
			final Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", userName);
			sendAction(intent, new ActionCallback() {
				@Override
				public void onActionResult(Intent result) {
					// Both conditions are required: a 200 status with a missing id (-1) or an id
					// of 0 falls through to the failure toast below.
					if (200 == result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) && result.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1) > 0) {
						Intent login = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
						login.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", result.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1));
						login.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", userName);
						login.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_PASSWORD", password);
						login.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", loginType);
						login.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA", loginKey);
						sendAction(login, new ActionCallback() {
							@Override
							public void onActionResult(Intent result) {
								// The dialog is closed before any hint, because showHint may
								// finish the activity on success.
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								// A login result flagged as not-CMCC shows its own toast and sends
								// the cancel-login action instead of going through showHint.
								if (result.getBooleanExtra("EXTRA_IS_NOT_CMCC", false)) {
									ToastHelper.makeToast(LoginActivity.this, R.string.activity_login_name_not_cmcc, Toast.LENGTH_SHORT).show();
									sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
								} else {
									showHint(LoginActivity.this, result);
								}
								// The public-platform request is sent after every login result,
								// success or not, and its result is ignored.
								Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM");
								sendAction(intent, new ActionCallback() {
									@Override
									public void onActionResult(Intent result) {
									}
								});
							}
						});
						return;
					}
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Status 200 here means the server answered but gave no usable user id, so a
					// generic send-failure toast replaces showHint, which would treat 200 as a
					// successful login.
					if (200 == result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
						ToastHelper.makeToast(LoginActivity.this, R.string.activity_base_send_failed, Toast.LENGTH_SHORT).show();
					} else {
						showHint(LoginActivity.this, result);
					}
				}
			});
		}
	}

	/**
	 * SMS password login accepts only an 11-digit mobile. It then chains four steps: navigation
	 * info, a check against server-configured number ranges, an order-status query and a
	 * verification-code request. Each step that fails dismisses the dialog and shows a toast.
	 */
	private void smsPasswordLogin() {
		final String userName = mUserName.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			ToastHelper.makeToast(this, R.string.activity_login_please_input_phone_name, Toast.LENGTH_SHORT).show();
		} else if (!StringCharUtil.regexFind("^[1][3-8]\\d{9}$", userName)) {
			ToastHelper.makeToast(this, R.string.activity_register_phone_error, Toast.LENGTH_SHORT).show();
		} else {
			mProgressDialog.setMessage(getString(R.string.hint_waiting));
			mProgressDialog.show();
			final Intent getNavInfo = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
			getNavInfo.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", userName);
			sendAction(getNavInfo, new ActionCallback() {
				@Override
				public void onActionResult(Intent result) {
					boolean isCmcc = false;

					if (200 == result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) && result.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1) > 0) {
						// The mobile regex already guaranteed exactly 11 digits, which always fit
						// in a long.
						long phoneNumber = Long.valueOf(userName);
						// The range list is read from server config under the current session's
						// login name, not under the number being typed.
						String value = ServerConfig.getValue(LoginActivity.this,
								AccountSession.getLoginName(),
								"mobile-no-dist", null);
						if (value != null) {
							// For example, a value of "13400000000-13499999999;x" yields one pair,
							// and 13412345678 falls inside it; bounds are inclusive.
							List<String[]> list = parseMobileRanges(value);
							if (list != null) {
								for (int i = 0; i < list.size(); i++) {
									String[] ranges = list.get(i);
									if (phoneNumber >= Long.valueOf(ranges[0]) && phoneNumber <= Long.valueOf(ranges[1])) {
										isCmcc = true;
										break;
									}
								}
							}
						}

						// A missing config value or no matching range both leave isCmcc false,
						// which stops the flow with the hint.
						if (isCmcc == false) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}

							ToastHelper.makeToast(LoginActivity.this, R.string.activity_login_sms_iscmcc_hint, Toast.LENGTH_SHORT).show();
							return;
						}

						final Intent orderStatus = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS");
						orderStatus.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER",
								userName);
						sendAction(orderStatus, new ActionCallback() {
							@Override
							public void onActionResult(Intent result) {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								if (200 == result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
									String error = result.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE");
									// The flow continues to the code request only when the error
									// message contains "101"; a null or any other message ends
									// with the not-registered toast.
									if (error != null && error.contains("101")) {
									} else {
										ActionStatistics.record(402100009);
										ToastHelper.makeToast(LoginActivity.this, R.string.activity_login_sms_phone_not_register, Toast.LENGTH_SHORT).show();
										return;
									}
									// The dialog was dismissed above, so the verification-code
									// request runs without it.
									getVarfiyCode(userName);
								} else {
									ToastHelper.makeToast(LoginActivity.this, R.string.activity_login_sms_network_error, Toast.LENGTH_SHORT).show();
								}
							}
						});
						return;
					}

					// A failed navigation lookup, or a missing user id, ends here with the
					// network-error toast.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastHelper.makeToast(LoginActivity.this, R.string.activity_login_sms_network_error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * "low-high;low-high..." (the server's mobile-no-dist) to [low, high] pairs. Parts that are no
	 * such pair are left out.
	 */
	private static List<String[]> parseMobileRanges(String value) {
		// Splits on ";" and then on "-". Each bound is trimmed and must be all digits, so " 100 -
		// 200 ;5;a-b" yields only {"100","200"}. The result is never null, and an empty input
		// gives an empty list.
		List<String[]> ranges = new ArrayList<String[]>();
		for (String part : value.split(";")) {
			String[] range = part.trim().split("-");
			if (range.length == 2 && StringCharUtil.regexFind("^\\d+$", range[0].trim())
					&& StringCharUtil.regexFind("^\\d+$", range[1].trim())) {
				ranges.add(new String[] { range[0].trim(), range[1].trim() });
			}
		}
		return ranges;
	}

	/**
	 * Requests an SMS verification code for the number. Status 285 opens LoginSmsActivity with the
	 * returned key and the number; any other status shows the network-error toast.
	 */
	private void getVarfiyCode(final String userName) {
		Intent getVerfiyCode = new Intent("cn.com.prinofen.logic.SmsPasswordLogic.ACTION_GET_SMS_VERIFYCODE");
		getVerfiyCode.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_MOBILE_NUMBER", userName);
		sendAction(getVerfiyCode, new ActionCallback() {
			@Override
			public void onActionResult(Intent result) {
				int LOGIN_HTTP_OK = 285;
				final int statusCode = result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// The hint and the extras use the userName argument, the number the code was
					// sent to.
					String hint = LoginActivity.this.getString(R.string.activity_login_sms_login_password_come, userName);
					if (statusCode == LOGIN_HTTP_OK) {
						Intent smsLoginIntent = new Intent(LoginActivity.this, LoginSmsActivity.class);
						smsLoginIntent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA", result.getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA"));
						smsLoginIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", userName);
						// LoginSmsActivity reports through REQUEST_CODE_LOGIN, so its login type
						// and key come back through onActivityResult.
						startActivityForResult(smsLoginIntent, REQUEST_CODE_LOGIN);
						ActionStatistics.record(402020004);
						ToastHelper.makeToast(LoginActivity.this, hint, Toast.LENGTH_LONG).show();
					} else {
						ToastHelper.makeToast(LoginActivity.this, R.string.activity_login_sms_network_error, Toast.LENGTH_SHORT).show();
					}
			}
		});
	}

	/**
	 * Ensures one sync account of the app's type exists and turns on automatic contacts sync for a
	 * newly created one; an existing account is left untouched.
	 */
	private static void addCount(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType("cn.com.prinofen.accountsync");
		boolean accountCreated = (accounts.length > 0);
		
		if (!accountCreated) {
			try {
				Account account = new Account(context.getString(R.string.app_name), "cn.com.prinofen.accountsync");
				accountCreated = accountManager.addAccountExplicitly(account, null, null);
				if (accountCreated && PrinofenLog.enabled) {
					PrinofenLog.debug("sync", "account --------------  ok");
				}
				// Sync is enabled even if addAccountExplicitly returned false. A SecurityException
				// is caught so that the login completion in showHint carries on.
				ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
			} catch (SecurityException e) {
			}
		}
	}

	/**
	 * Interprets a result intent: its status code, or the registration event type when no status
	 * is present. It returns early from no path. Status 200 completes login and finishes the
	 * activity. Other known cases pick a message string, shown as a toast or a dialog according to
	 * the result's action.
	 */
	public static void showHint(final Activity activity, final Intent result) {
		String action = result.getAction(); 
		final int statusCode = result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		int hintMessageId = -1;
		
		final String registrationhint = result.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE");
		
		// -1 is the default when the result carries no status extra; only then is the registration
		// event type consulted.
		if (statusCode != -1) {
			switch (statusCode) {
			case 200:
				addCount(activity);
				// 登录成功后根据intent判断是否需要所要对应的页面
				String intentAction = activity.getIntent().getAction();
				// A caller that started this screen with ACTION_NEED_LOGIN just gets RESULT_OK.
				// Any other start opens MainActivity and marks the guide as shown.
				if ("ACTION_NEED_LOGIN".equals(intentAction)) {
					activity.setResult(RESULT_OK);
				} else {
					activity.startActivity(new Intent(activity, MainActivity.class));
					PrinofenStore.UserPreferences.putBoolean("IS_SHOWED_NEW_GUIDE", true);
				}
				// After a successful login the boot receiver is disabled, and the activity
				// finishes in both cases.
				NetworkUtils.disableReceiver(activity, BootCompletedReceiver.class);
				activity.finish();
				break;
			case 400:
				hintMessageId = R.string.activity_login_name_or_password_error;
				ActionStatistics.record(423010001);
				break;
			case 401:
				hintMessageId = R.string.activity_login_password_error;
				ActionStatistics.record(423010002);
				break;
			case 404:
				hintMessageId = R.string.activity_login_user_not_exist;
				break;
			case 405:
				hintMessageId = R.string.activity_login_is_system_blacklist;
				ActionStatistics.record(423010003);
				break;
			case 409:
				hintMessageId = R.string.activity_login_client_version_too_low;
				ActionStatistics.record(423010004);
				break;
			case 410:
				hintMessageId = R.string.activity_login_user_not_exist_in_server_compartment;
				ActionStatistics.record(423010005);
				break;
			case 424:
				hintMessageId = R.string.activity_login_login_frequent;
				ActionStatistics.record(423010006);
				break;
			case 430:
				hintMessageId = R.string.activity_login_user_identity_changed;
				ActionStatistics.record(423010007);
				break;
			case 436:
				hintMessageId = R.string.activity_login_dont_allow_multiple_sign_on;
				ActionStatistics.record(423010008);
				break;
			case 437:
				hintMessageId = R.string.activity_login_is_logged_in_multiple_clients;
				ActionStatistics.record(423010009);
				break;
			case 438:
				hintMessageId = R.string.activity_login_is_logged_in_not_support_multiple_clients;
				ActionStatistics.record(423010010);
				break;
			case 494:
				hintMessageId = R.string.activity_login_user_locked;
				ActionStatistics.record(423010011);
				break;
			case 553:
				hintMessageId = R.string.activity_login_sms_phone_not_register;
				ActionStatistics.record(402100009);
				break;
			case 571:
				hintMessageId = R.string.activity_login_obvalin_sms_password_dict;
				ActionStatistics.record(423010012);
				break;
			case 573:
				hintMessageId = R.string.activity_login_obvalin_sms_password_error;
				ActionStatistics.record(423010013);
				break;
			case 574:
				hintMessageId = R.string.activity_login_obvalin_sms_password_much;
				break;
			case 575:
				hintMessageId = R.string.activity_login_obvalin_sms_password_error;
				ActionStatistics.record(423010013);
				break;
			// The negative codes are not server statuses; they map to the disconnection and
			// timeout messages.
			case -101:
				hintMessageId = R.string.hint_network_disconnected;
				break;
			case -100:
				hintMessageId = R.string.activity_login_login_timeout;
				ActionStatistics.record(402100010);
				break;
			// Any other status, including unlisted server codes, falls back to the generic
			// send-failure message.
			default:
				hintMessageId = R.string.activity_base_send_failed;
				break;
			}
		} else {
			// An empty or unrecognised event type leaves hintMessageId at -1, so nothing is shown.
			if (!TextUtils.isEmpty(registrationhint)) {
				if ("unsubscribed".equals(registrationhint)) {
					hintMessageId = R.string.activity_login_user_not_exist;
					ActionStatistics.record(423010015);
				} else if ("server-maintains".equals(registrationhint)) {
					hintMessageId = R.string.activity_login_server_maintains;
					ActionStatistics.record(423010015);
				} else if ("login-times-limit".equals(registrationhint)) {
					hintMessageId = R.string.activity_login_login_frequent;
					ActionStatistics.record(423010006);
				} else if ("sid-changed".equals(registrationhint)) {
					hintMessageId = R.string.activity_login_user_identity_changed;
					ActionStatistics.record(423010007);
				} else if ("binding-success".equals(registrationhint)) {
					hintMessageId = R.string.activity_login_not_cm_account_binding_success;
					ActionStatistics.record(423010015);
				} else if ("unbinding-success".equals(registrationhint)) {
					hintMessageId = R.string.activity_login_cm_account_unbinding_success;
					ActionStatistics.record(423010015);
				} else if ("email-changed".equals(registrationhint)) {
					hintMessageId = R.string.activity_login_email_changed;
					ActionStatistics.record(423010015);
				} else if ("password-changed".equals(registrationhint)) {
					hintMessageId = R.string.activity_login_password_error;
					ActionStatistics.record(423010002);
				}
			}
		}
		// String resource ids are positive, so -1 means no message. Login and navigation results
		// show a toast; cached-login and registration results show a dialog; results with other
		// actions show nothing.
		if (hintMessageId > 0) {
			if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)) {
				ToastHelper.makeToast(activity, hintMessageId, Toast.LENGTH_SHORT).show();
			} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)) {
				new AlertDialogF.Builder(activity)
						.setMessage(hintMessageId)
						.setPositiveButton(android.R.string.ok,
							"unsubscribed".equals(registrationhint) ?
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
				                        activity.startActivity(new Intent(
				                        		activity, LoginActivity.class));
				                        activity.finish();
				                    }
								} : null)
						.show();
			}
		}
	}
	
	/**
	 * From the guide, back either returns RESULT_CANCELED to an ACTION_NEED_LOGIN caller or exits
	 * the app. From the login form, back returns to a freshly rebuilt guide.
	 */
	@Override
	public void onBackPressed() {
		if(mNewGuideLayout.isShown()) {
			String intentAction = getIntent().getAction();
			if ("ACTION_NEED_LOGIN".equals(intentAction)) {
				setResult(RESULT_CANCELED);
				finish();
			}else {
				mApp.exitApp();
			}
		}else{
			mLoginLayout.setVisibility(View.GONE);
			initViewPager();
			mNewGuideLayout.setVisibility(View.VISIBLE);
			requestWindowNoTitle(true);
		}
	}
	/**
	 * Inflates one page per guide picture and installs a new adapter on each call, so reopening
	 * the guide from onBackPressed replaces the old pages. It also sets up the indicator, starting
	 * at page 0.
	 */
	private void initViewPager() {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < DEFAULT_PICS.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_new_guide_image, null);
			ImageView im = (ImageView) view.findViewById(R.id.new_guide_image);
			im.setImageResource(DEFAULT_PICS[i]);
			views.add(view);
		}

		// 登录响应事件
		mNewGuideLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving the guide sets the guide flag, so later launches open on the form.
				ActionStatistics.record(401010016);
				mLoginLayout.setVisibility(View.VISIBLE);
				mNewGuideLayout.setVisibility(View.GONE);
				PrinofenStore.UserPreferences.putBoolean("IS_SHOWED_NEW_GUIDE", true);
				requestWindowNoTitle(false);

				// With an older-version cache present, the click is forwarded to the login button,
				// so onClick runs login with the fields setCache filled.
				if (V4Cache.hasV4Cache(LoginActivity.this)) {
					mLoginBtn.performClick();
				}
			}
		});

		mAdapter = new GuidePagerAdapter(views);
		mNewGuideViewPager.setAdapter(mAdapter);
		mNewGuideViewPager.setOnPageChangeListener(this);

		mNewGuidePageControl = (PageControlView) findViewById(R.id.newguide_page_control);
		mNewGuidePageControl.initImageSourceId(
				R.drawable.control_unfocus,
				R.drawable.control_focus);
		mNewGuidePageControl.setCount(DEFAULT_PICS.length);
		mNewGuidePageControl.snapCurrentIndex(0);
	}

	final class GuidePagerAdapter extends PagerAdapter {
		private final List<View> pageViews;

		public GuidePagerAdapter(List<View> views) {
			pageViews = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews != null ? pageViews.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The pager calls this with positions 0 to 3; each page is a prebuilt view added to
			// the container, and the view itself serves as the page key checked by
			// isViewFromObject.
			View view = pageViews.get(position);
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		/**
		 * Called from onDestroy: it empties the pager and the page list, after which getCount
		 * reports 0.
		 */
		protected void release() {
			if (mNewGuideViewPager != null) {
				mNewGuideViewPager.destroyDrawingCache();
				mNewGuideViewPager.removeAllViews();
			}
			if (pageViews != null) {
				pageViews.clear();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 获取底部的值
		mNewGuideViewPager.getBottom();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The indicator follows the selected page, and the login button is visible only on the
		// last page, index 3.
		mNewGuidePageControl.snapCurrentIndex(position);
		// 在最后一个页面的时候显示登录按钮
		if (position == LAST_PAGE) {
			mNewGuideLoginBtn.setVisibility(View.VISIBLE);
		} else {
			mNewGuideLoginBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter is null when the guide was never built, for example when the form was shown
		// from the start.
		if (mAdapter != null) {
			mAdapter.release();
		}
		super.onDestroy();
	}
}
