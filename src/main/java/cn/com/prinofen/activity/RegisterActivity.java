/*
 * Runs a one-screen account sign-up in three steps: phone number, password, then SMS verification
 * code. Each step is a LinearLayout set VISIBLE while the others are GONE, and a fourth page lists
 * other ways to register. Clicks turn input into Intents passed to sendAction, and the answers
 * come back as broadcasts carrying the same four action strings, which showHint reads to choose
 * the next page, a toast or an alert. The phone step chains a navigation lookup into a status
 * query, the password step requests an SMS code and starts a 60-second timer, and the code step
 * submits registration. On success it stores the login name and RSA-encrypted password and
 * finishes with RESULT_OK, while the shared mIsCountDown flag lets steps skip asking for a fresh
 * code while the timer runs.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.fetionyh.R;

import com.obvalin.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号注册.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{

    /** 手机号码布局. */
    private LinearLayout mRegisterInputPhone;

    /** 验证码输入框布局. */
    private LinearLayout mRegisterInputCode;

    /** 注册密码布局. */
    private LinearLayout mRegisterInputPassword;

    /** 其他手机号码注册布局. */
    private LinearLayout mRegisterInOtherWays;

    /** 手机号下一步按钮. */
    private Button mPhoneNextBtn;

    /** 获取验证码按钮. */
    private Button mGetSMSCodeBtn;

    /** 验证码下一步按钮. */
    private Button mCodeNextBtn;

    /** 密码下一步按钮. */
    private Button mPassWordNextBtn;

    /** 发送注册短信按钮. */
    private Button mSendRegisterSMSBtn;

    /** 手机号码输入框. */
    private EditText mPhoneText;

    /** 验证码提示文字. */
    private TextView mSmsCodeHint;

    /** 飞信服务声明界面. */
    private TextView mTvPrinofenLicense;

    /** 其他注册方式入口. */
    private TextView mTvRegisterInOtherWays;

    /** 验证码输入框. */
    private EditText mSmsCodeText;

    /** 密码输入框. */
    private EditText mPasswordText;

    /** 广播接收器. */
    private BroadcastReceiver mReceiver;

    /** 广播过滤器. */
    private IntentFilter mIntentFilter;

    /** 是否正在倒计时. */
    private boolean mIsCountDown;

    /** 验证码倒计时器. */
    private CountDownTimer mCountDownTimer;

    /** 注册的手机号. */
    private String mPhoneNumber;

    /** 对应密码. */
    private String mPassWord;

    /** 验证码. */
    private String mSMSCode;

    /** 进度对话框. */
    private ProgressDialogF mProgressDialog;

    /** 飞信详细服务内容界面地址. */
    private final String PRINOFEN_LICENSE = "http://www.service.example/license/";

    /** 延时弹出软键盘(毫秒). */
    private static final int SHOW_SOFT_TIME = 100;

    /** 验证码倒计时时长(毫秒). */
    private final int COUNT_DOWN_TIMER = 60 * 1000;

    /** 弹出软键盘消息. */
    private static final int SHOW_SOFT = 102;

    /** 网页注册入口. */
    private TextView tv_register_go_web;

    /** 处理消息. */
    private final Handler mHandler = new Handler()
    {

        // Only SHOW_SOFT messages open the keyboard; any other message goes straight to the base
        // Handler.
        @Override
        public final void handleMessage(Message msg)
        {
            if (SHOW_SOFT == msg.what)
            {
                NetworkUtils.showKeyboard(RegisterActivity.this);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // 进度对话框
        mProgressDialog = new ProgressDialogF(RegisterActivity.this);
        // The dialog is indeterminate, so no progress value is shown, and cancelable, so the user
        // can close it while a request is pending; showHint still handles the reply when it
        // arrives.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);

        // Views must be looked up before setListener attaches watchers and listeners to them.
        // registerBroadcast only builds the receiver, which is registered later in onResume.
        setContentView(R.layout.activity_register);
        initViews();
        setListener();
        initData();

        registerBroadcast();

    }

    /**
     * 初始化_数据源.
     */
    private void initData()
    {
        // The keyboard is opened by a message posted SHOW_SOFT_TIME (100 ms) later instead of
        // directly, so the call runs after onCreate has returned and the layout is set.
        mHandler.sendEmptyMessageDelayed(SHOW_SOFT, SHOW_SOFT_TIME);
    }

    /**
     * 注册广播接收器.
     */
    private void registerBroadcast()
    {

        // Every matching broadcast is passed to showHint on the main thread; this receiver is
        // registered only between onResume and onPause.
        mReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                showHint(intent);
            }

        };
    }

    /**
     * 对EditText设置监听器.
     */
    private void setListener()
    {

        // 限制手机号码输入框字数
        InputLimitWatcher mPhoneWatcher = new InputLimitWatcher(mPhoneNextBtn, 11);
        // The second constructor argument is both the minimum length that enables the next button
        // and, when it equals 11, the switch to digit-only filtering; the phone watcher is the
        // only one built with 11.
        mPhoneWatcher.setWatchedView(mPhoneText); // 手机号码
        mPhoneText.addTextChangedListener(mPhoneWatcher);

        // 限制密码输入框字数
        InputLimitWatcher mPasswordWatcher = new InputLimitWatcher(mPassWordNextBtn, 8);
        // The password next button is enabled from 8 characters; the upper limit of 16 is checked
        // only when that button is clicked.
        mPasswordWatcher.setWatchedView(mPasswordText); // 密码
        mPasswordText.addTextChangedListener(mPasswordWatcher);

        // 限制验证码输入框字数
        InputLimitWatcher mCodeWatcher = new InputLimitWatcher(mCodeNextBtn, 6);
        // The code next button stays disabled until 6 characters remain after filtering.
        mCodeWatcher.setWatchedView(mSmsCodeText); // 验证码
        mSmsCodeText.addTextChangedListener(mCodeWatcher);

        // Every click, including taps on the phone and password fields, is routed to onClick and
        // told apart by view id.
        mTvPrinofenLicense.setOnClickListener(this);
        mTvRegisterInOtherWays.setOnClickListener(this);
        mPhoneNextBtn.setOnClickListener(this);
        mCodeNextBtn.setOnClickListener(this);
        mPassWordNextBtn.setOnClickListener(this);
        mGetSMSCodeBtn.setOnClickListener(this);
        mSendRegisterSMSBtn.setOnClickListener(this);
        tv_register_go_web.setOnClickListener(this);
        mPhoneText.setOnClickListener(this);
        mPasswordText.setOnClickListener(this);
    }

    /**
     * 初始化ui.
     */
    private void initViews()
    {
        // The four page layouts are switched between VISIBLE and GONE elsewhere; which one shows
        // first is decided by the layout file.
        mRegisterInputPhone = (LinearLayout) findViewById(R.id.registerInputPhone); // 手机号码注册
        mRegisterInputCode = (LinearLayout) findViewById(R.id.registerInputCode); // 验证码
        mRegisterInputPassword = (LinearLayout) findViewById(R.id.registerInputPassword); // 设置密码
        mRegisterInOtherWays = (LinearLayout) findViewById(R.id.registerInOtherWays); // 其他方式注册
        mSmsCodeHint = (TextView) findViewById(R.id.textview_register_hint_register);

        mPhoneNextBtn = (Button) findViewById(R.id.btnPhoneNext); // 手机号码输入下一页
        mCodeNextBtn = (Button) findViewById(R.id.btn_codeNext); // 验证码输入下一页
        mPassWordNextBtn = (Button) findViewById(R.id.btn_passwordNext); // 注册密码设置下一步
        mGetSMSCodeBtn = (Button) findViewById(R.id.btn_getSmsCode); // 获取验证码
        mSendRegisterSMSBtn = (Button) findViewById(R.id.btn_register_send_sms); // 发送注册短信

        mPhoneText = (EditText) findViewById(R.id.phoneText); // 手机号码输入框
        mTvPrinofenLicense = (TextView) findViewById(R.id.textPrinofenService);// 飞信服务内容界面
        mTvRegisterInOtherWays = (TextView) findViewById(R.id.textOtherWays); // 其他方式注册界面
        mPasswordText = (EditText) findViewById(R.id.passwordText); // 密码输入框
        mSmsCodeText = (EditText) findViewById(R.id.CodeText);// 验证码
        tv_register_go_web = (TextView) findViewById(R.id.tv_register_go_web);

    }

    /**
     * Description:dip转像素.<br>
     * 
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds by adding 0.5 before the int cast truncates: with density 1.5 and 10 dip, 15.0 +
        // 0.5 = 15.5 casts to 15; with 11 dip, 16.5 + 0.5 = 17.0 gives 17. Truncation is toward
        // zero, so this rounding holds only for non-negative results.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 业务处理结果显示.
     * <p>
     * 负责显示网络请求的结果.
     * </p>
     * 
     * @param intent Intent
     */
    private void showHint(Intent intent)
    {

        // A missing status code reads as -1, which falls into the catch-all network-error branch
        // of every action below.
        String action = intent.getAction();
        int statusCode =
                intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        // 错误提示显示
        String errorMessage = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE");
        // A navigation reply keeps the dialog up because a 200 there immediately sends the status
        // query, and the dialog should cover that second request too; the nav branches that end
        // the chain dismiss it themselves.
        if (mProgressDialog.isShowing() && !"cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action))
        {
            mProgressDialog.dismiss();
        }
        if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action))
        {// 获取导航信息
            // Success does not change the page yet: registerStatus asks for the order status, and
            // that reply decides whether the password page appears.
            if (statusCode == 200)
            {// 成功
                registerStatus();
            }
            else if (statusCode == 202)
            {// 失败
                // getIntExtra yields -1 when the user id extra is absent, which becomes the string
                // "-1". A missing id and a message containing error code="400" both show the
                // network error, while any other 202 only closes the dialog without a toast.
                String userId =
                        String.valueOf(intent.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1));
                if ("-1".equals(userId))
                {
                    ActionStatistics.record(401010013);
                    ToastHelper.makeToast(RegisterActivity.this,
                            R.string.activity_register_network_error,
                            Toast.LENGTH_SHORT).show();
                }
                else if (messageContain(errorMessage, "error code=\"400\""))
                {
                    ActionStatistics.record(401010013);
                    ToastHelper.makeToast(RegisterActivity.this,
                            R.string.activity_register_network_error,
                            Toast.LENGTH_SHORT).show();
                }
                if (mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
            }
            else
            {
                // Any other navigation status, including -1 for a missing code, records the same
                // event and shows the network error.
                ActionStatistics.record(401010013);
                ToastHelper.makeToast(RegisterActivity.this,
                        R.string.activity_register_network_error,
                        Toast.LENGTH_SHORT).show();
                if (mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
            }
        }
        else if ("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE".equals(action))
        {// 验证码获取
            if (statusCode == 200)
            { // 成功
                // 显示验证码页面
                mRegisterInputPhone.setVisibility(View.GONE);
                mRegisterInputCode.setVisibility(View.VISIBLE);
                mRegisterInputPassword.setVisibility(View.GONE);
                mRegisterInOtherWays.setVisibility(View.GONE);
                mSmsCodeText.requestFocus();

                setTitle(R.string.activity_register_title_code);
                countDownTimer();
                ToastHelper.makeToast(RegisterActivity.this, R.string.activity_register_smscode_ok,
                        Toast.LENGTH_SHORT).show();
            }
            else if (statusCode == 202)
            {// 失败
                // The error text is matched against 423, 430 and 431 in that order; a 202 whose
                // text contains none of them shows no message at all.
                if (messageContain(errorMessage, "error-code=\"423\""))
                {
                    ActionStatistics.record(401010013);
                    ToastHelper.makeToast(RegisterActivity.this,
                            R.string.activity_register_network_error,
                            Toast.LENGTH_SHORT).show();
                }
                else if (messageContain(errorMessage, "error-code=\"430\""))
                {
                    ToastHelper.makeToast(RegisterActivity.this,
                            R.string.activity_register_already_register_prinofen,
                            Toast.LENGTH_SHORT).show();
                }
                else if (messageContain(errorMessage, "error-code=\"431\""))
                {
                    ToastHelper.makeToast(RegisterActivity.this,
                            R.string.activity_register_smscode_message_431,
                            Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                ActionStatistics.record(401010013);
                ToastHelper.makeToast(RegisterActivity.this,
                        R.string.activity_register_network_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER".equals(action))
        {// 账号注册
            if (statusCode == 200)
            {
                // A 200 reply is further split by its text: the -104 check comes first, then user
                // sid marks success, and anything else is treated as a network error.
                if (messageContain(errorMessage, "error code=\"-104\""))
                {// 验证码错误
                    ActionStatistics.record(401010012);
                    ToastHelper.makeToast(this,
                            R.string.activity_register_smscode_message_104,
                            Toast.LENGTH_SHORT).show();
                }
                else if (messageContain(errorMessage, "user sid"))
                {
                    // 保存用户名和密码
                    PrinofenStore.UserPreferences.putString("USER_ENCRYPTED_PASSWORD",
                            RsaCrypto.encrypt(mPassWord));
                    // The stored password is the RSA-encrypted form, and the login name is the
                    // phone number entered on the first page. RESULT_OK then tells the caller that
                    // registration succeeded before finish closes this screen.
                    PrinofenStore.UserPreferences.putString("USER_LONIN_NAME",mPhoneNumber);
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    ActionStatistics.record(401010013);
                    ToastHelper.makeToast(RegisterActivity.this,
                            R.string.activity_register_network_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
            else if (statusCode == 400)
            {// 验证码错误次数过多
                // Status 400 opens a dialog. Its positive button returns to the password page, and
                // cancel only closes the dialog and leaves the code page showing.
                String alertMessage = getString(R.string.activity_register_smscode_message_400);
                new AlertDialogF.Builder(this)
                        .setTitle(R.string.dialog_title_alert)
                        .setMessage(alertMessage)
                        .setPositiveButton(R.string.activity_register_smscode_dialog_400,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        mRegisterInputPhone.setVisibility(View.GONE);
                                        mRegisterInputCode.setVisibility(View.GONE);
                                        mRegisterInOtherWays.setVisibility(View.GONE);
                                        mRegisterInputPassword.setVisibility(View.VISIBLE);
                                        setTitle(R.string.activity_register_title_password);
                                        // Clearing the flag while the old timer still runs makes
                                        // the next password step request a new code, and
                                        // countDownTimer then cancels and replaces that timer
                                        // instead of waiting up to 60 seconds for its onFinish.
                                        mIsCountDown = false;
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }
            else if (statusCode == 409)
            {// 已注册飞信
                // A 409 shows the already-registered toast and leaves the code page as it is.
                ToastHelper.makeToast(this, R.string.activity_register_already_register_prinofen,
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                ActionStatistics.record(401010013);
                ToastHelper.makeToast(RegisterActivity.this,
                        R.string.activity_register_network_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if ("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS".equals(action))
        {// 状态查询
            if (statusCode == 200)
            {// 成功
                // A success whose text contains 101 anywhere shows the already-registered toast
                // and stays on the phone page; any other 200 moves on to the password page.
                if (messageContain(errorMessage, "101"))
                {
                    ToastHelper.makeToast(this, R.string.activity_register_already_register_prinofen,
                            Toast.LENGTH_SHORT).show();
                }
                else
                {// 注册密码设置页面
                    mRegisterInputPhone.setVisibility(View.GONE);
                    mRegisterInputCode.setVisibility(View.GONE);
                    mRegisterInOtherWays.setVisibility(View.GONE);
                    mRegisterInputPassword.setVisibility(View.VISIBLE); // 显示密码输入界面
                    mPasswordText.requestFocus();
                    setTitle(R.string.activity_register_title_password);
                }
            }
            else
            {// 失败
                // Any non-200 status query, including a missing status code, records the same
                // event as the other network failures.
                ActionStatistics.record(401010013);
                ToastHelper.makeToast(RegisterActivity.this,
                        R.string.activity_register_network_error,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Description: 判读msg是否包含某个指定字符.<br>
     * 
     * @param msg
     * @param str
     * @return
     */
    private boolean messageContain(String msg, String str)
    {
        // Returns false without calling contains when StringUtils.isEmpty reports the message
        // empty; otherwise this is a plain substring test anywhere in the text.
        if (StringUtils.isEmpty(msg))
        {
            return false;
        }
        else
        {
            return msg.contains(str);
        }
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
        // 手机号码输入框
            case R.id.phoneText:
                // Tapping the phone field only records a statistics event; no state changes.
                ActionStatistics.record(401010002);
                break;
            case R.id.btnPhoneNext:
                ActionStatistics.record(401010003);
                // The number is read before validation, so mPhoneNumber holds whatever was typed
                // even when the regex rejects it.
                mPhoneNumber = mPhoneText.getText().toString();
                // Accepts a 1, then a digit from 3 to 8, then nine more digits, so exactly 11
                // digits in total; a number starting with 12, or of any other length, fails.
                if (StringCharUtil.regexFind("^[1][3-8]\\d{9}$", mPhoneNumber))
                { // 匹配手机号码
                    // A running countdown means a code was already requested, so the navigation
                    // lookup is skipped and the password page opens directly; otherwise getNavInfo
                    // starts the lookup chain.
                    if (!mIsCountDown)
                    {
                        getNavInfo();
                    }
                    else
                    { // 接下来输入注册密码
                        mRegisterInputPhone.setVisibility(View.GONE);
                        mRegisterInputCode.setVisibility(View.GONE);
                        mRegisterInOtherWays.setVisibility(View.GONE);
                        mRegisterInputPassword.setVisibility(View.VISIBLE);
                        setTitle(R.string.activity_register_title_password);
                    }
                }
                else
                {
                    ActionStatistics.record(401010011);
                    ToastHelper.makeToast(RegisterActivity.this, R.string.activity_register_phone_error,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            // 其他注册方式
            case R.id.textOtherWays:
                ActionStatistics.record(401010014);
                // 隐藏软键盘
                NetworkUtils.hideKeyboard(RegisterActivity.this, mPhoneText);
                // All three input pages are hidden whichever one was showing, so both back paths
                // later return from here to the phone page.
                mRegisterInputPhone.setVisibility(View.GONE); // 如果当前页面显示的是手机号验证码输入页面，点击其他注册方式时，隐藏
                mRegisterInputCode.setVisibility(View.GONE); // 如果当前页面显示的是手机号验证码输入页面，点击其他注册方式时，隐藏
                mRegisterInputPassword.setVisibility(View.GONE); // 如果当前页面显示的是密码设置页面，点击其他注册方式时，隐藏
                mRegisterInOtherWays.setVisibility(View.VISIBLE); // 点击时，显示其他注册方式
                setTitle(R.string.activity_register_title_other_way);
                break;

            // 飞信服务
            case R.id.textPrinofenService:
                // The license address goes through PrinofenStore.navUrl before it is opened in the
                // in-app browser activity.
                toWebView(PrinofenStore.navUrl(PRINOFEN_LICENSE),
                        getString(R.string.activity_register_fetionservice_webview));
                break;

            // 获取验证码
            case R.id.btn_getSmsCode:
                ActionStatistics.record(401010009);
                // Clicks are ignored while mIsCountDown is set, in addition to onTick keeping the
                // button disabled during the countdown.
                if (!mIsCountDown)
                { // 判断验证码是否已经获取过
                    getSMSCode();
                }
                break;

            // 验证码输入
            case R.id.btn_codeNext:
                ActionStatistics.record(401010010);
                mSMSCode = mSmsCodeText.getText().toString();
                // Only emptiness is checked here; the watcher already keeps the button disabled
                // below 6 characters, and whether the code is correct is left to the
                // ACTION_REGISTER reply.
                if (StringUtils.isEmpty(mSMSCode))
                {
                    ToastHelper.makeToast(RegisterActivity.this, R.string.activity_register_input_smscode,
                            Toast.LENGTH_SHORT).show();
                }
                else
                { // 注册
                    register();
                }
                break;

            // 密码输入
            case R.id.passwordText:
                ActionStatistics.record(401010006);
                break;
            // 密码下一步
            case R.id.btn_passwordNext:
                ActionStatistics.record(401010007);
                mPassWord = mPasswordText.getText().toString();
                // The length must be 8 to 16 inclusive: 7 or 17 characters show the password hint
                // toast. CJK ideographs never reach this point, because the watcher strips them as
                // they are typed.
                if (StringUtils.isEmpty(mPassWord) || mPassWord.length() < 8 || mPassWord.length() > 16)
                {
                    ToastHelper.makeToast(RegisterActivity.this, R.string.activity_register_password,
                            Toast.LENGTH_SHORT).show();
                }
                else if (!mIsCountDown)
                { // 判断验证码是否已经获取过
                    // Without a running countdown a new code is requested, and the code page opens
                    // only when the GETSMSCODE reply reports 200.
                    getSMSCode(); // 否则再次获取
                }
                else
                { // 接下来输入验证码
                    // With a countdown running, the code already sent is reused and the code page
                    // is shown at once.
                    mRegisterInputPhone.setVisibility(View.GONE);
                    mRegisterInputCode.setVisibility(View.VISIBLE);
                    mRegisterInputPassword.setVisibility(View.GONE);
                    mRegisterInOtherWays.setVisibility(View.GONE);
                    setTitle(R.string.activity_register_title_code);
                }
                break;

            case R.id.btn_register_send_sms:
                ActionStatistics.record(401010015);
                // Opens the system messaging app addressed to a fixed number with a fixed body;
                // the user still has to send the message there.
                Uri smsToUri = Uri.parse("smsto:12345");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "KTFX");
                startActivity(intent);
                break;

            case R.id.tv_register_go_web:
                // The web registration address comes from a string resource and passes through
                // PrinofenStore.navUrl, like the license link.
                toWebView(PrinofenStore.navUrl(getString(R.string.activity_register_web_url)),
                        getString(R.string.btn_send_register_web));
                break;
            default:
                break;
        }

    }

    /**
     * web实现的activity.
     * 
     * @param serviceUrl String
     * @param title String
     */
    private void toWebView(String serviceUrl, String title)
    {
        // The address and title are passed to AmsBrowserActivity as extras under these two keys.
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this, AmsBrowserActivity.class);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", serviceUrl);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
        startActivity(intent);
    }

    /**
     * 显示进度框.
     */
    private void showProgress()
    {
        // Reuses the single dialog built in onCreate and resets its message each time; the null
        // check only matters if this runs before onCreate has built it.
        if (mProgressDialog != null)
        {
            mProgressDialog.setMessage(getString(R.string.activity_register_wait));
            mProgressDialog.show();
        }
    }

    /** 获取导航信息. */
    private void getNavInfo()
    {

        // The source extra is fixed at 9999, and the reply arrives as a broadcast with the same
        // action, handled in showHint.
        showProgress();
        Intent mIntent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
        mIntent.putExtra("cn.com.prinofen.activity.RegisterActivity.EXTRA_SOURCE", 9999);
        mIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME", mPhoneNumber);
        sendAction(mIntent);

    }

    /**
     * 验证码过期交互.
     */
    private void countDownTimer()
    {

        // A timer starts only when none is marked running. Any old timer is cancelled first, which
        // matters after the 400 dialog cleared mIsCountDown while that timer was still counting,
        // so two timers never write to the button.
        if (!mIsCountDown)
        {
            if (mCountDownTimer != null)
            {
                mCountDownTimer.cancel();
            }
            // Ticks every 1000 ms over COUNT_DOWN_TIMER, which is 60,000 ms.
            mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIMER, 1000)
            {
                @Override
                public final void onTick(long millisUntilFinished)
                {

                    // Integer division gives whole seconds, so with 45,300 ms left the button
                    // reads 45. The button stays disabled for the whole countdown.
                    mGetSMSCodeBtn.setTextColor(0xFF0076D3);
                    // 置灰
                    mGetSMSCodeBtn.setEnabled(false);
                    // 注册密码再次获取时按钮显示剩下的秒数;
                    mGetSMSCodeBtn.setText(millisUntilFinished / 1000 + "");

                }

                @Override
                public final void onFinish()
                {

                    // Restores the label and re-enables the button; clearing mIsCountDown lets the
                    // phone and password steps request a new code again.
                    mGetSMSCodeBtn.setTextColor(0xFF0076D3);
                    // 可点击
                    mGetSMSCodeBtn.setEnabled(true);
                    mGetSMSCodeBtn.setText(R.string.activity_register_get_smscode);
                    mIsCountDown = false;
                }
            }.start();
            // The flag is set right after start, so a second call arriving before the first tick
            // is ignored.
            mIsCountDown = true;
        }
    }

    /**
     * 获取验证码.
     */
    private void getSMSCode()
    {

        // The hint is filled with the phone number before the request, so it is ready when the
        // code page appears.
        mSmsCodeHint.setText(getString(R.string.activity_register_hint_register, mPhoneNumber));
        showProgress();

        // 将手机号码 时间 和随机数拼接成字符串
        StringBuffer sb = new StringBuffer();
        // Math.random() is in [0, 1), so after rounding the value spans 1000 to 9999: 0 gives
        // 1000, and 0.99999 gives round(9998.99) = 9999.
        int random = (int) Math.round(Math.random() * 8999 + 1000); // 产生四位随机数

        // Builds the text phone%yyyy/MM/dd$random from the current local date. Its MD5, reshaped
        // by toUUID, is sent as the session id, and the same random number is sent as the code
        // extra.
        StringBuffer mSessionId =
                sb.append(mPhoneNumber)
                        .append("%")
                        .append(new SimpleDateFormat("yyyy/MM/dd").format(new Date()))
                        .append("$")
                        .append(random + "");
        // toUUID needs the digest string to have at least 20 characters; a 32-character hex MD5
        // fills all five groups.
        String md5String = FileMd5Util.computeStringMd5(mSessionId.toString());
        md5String = toUUID(md5String);

        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE");
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", mPhoneNumber);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_PICCODE", random + "");
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_PICSESSIONID", md5String);
        sendAction(intent);

    }

    /**
     * 将md5串转换到uuid格式.8-4-4-4-12 XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX.
     * 
     * @param md5String md5字符串
     * @return uuid格式串
     */
    public static String toUUID(String md5String)
    {
        // Upper-cases the input, then cuts it at 8, 12, 16 and 20, so a 32-character digest
        // becomes groups of 8-4-4-4-12. Input shorter than 20 characters makes substring throw
        // StringIndexOutOfBoundsException, and null throws NullPointerException at toUpperCase.
        md5String = md5String.toUpperCase();
        return md5String.substring(0, 8) + '-' + md5String.substring(8, 12) + '-'
                + md5String.substring(12, 16) + '-' + md5String.substring(16, 20) + '-'
                + md5String.substring(20);
    }

    /** 注册. */
    private void register()
    {

        // Sends the code, password and phone number together. By the time the code page can
        // submit, mPassWord and mPhoneNumber have been read on the password and phone steps.
        showProgress();
        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER");
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SMSCODE", mSMSCode);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_INPUTPASSWORD", mPassWord);
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", mPhoneNumber);
        sendAction(intent);

    }

    /** 注册状态查询. */
    private void registerStatus()
    {

        // No progress dialog is opened here: the one from getNavInfo is still up, because showHint
        // keeps it for navigation replies and dismisses it when this status reply arrives.
        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS");
        intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", mPhoneNumber);
        sendAction(intent);

    }

    @Override
    protected void onResume()
    {

        // The filter lists exactly the four actions that showHint handles. From TIRAMISU (API 33)
        // on, RECEIVER_NOT_EXPORTED is passed so the receiver does not get broadcasts from other
        // apps.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
        mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE");
        mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER");
        mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(mReceiver, mIntentFilter);
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Pairs with the registration in onResume; replies broadcast while the activity is paused
        // are not received.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops further onTick and onFinish calls from touching the button of a
        // destroyed activity.
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {

        if (mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        // The entered code is cleared on every back press, whichever page is showing.
        mSMSCode = "";
        // Back from the code page goes to the password page, from the password or other-ways page
        // to the phone page, and from the phone page finishes with RESULT_CANCELED. super is never
        // called, so if none of the pages is shown nothing happens.
        if (mRegisterInputPhone.isShown())
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else if (mRegisterInputCode.isShown())
        {
            mRegisterInputPhone.setVisibility(View.GONE);
            mRegisterInputCode.setVisibility(View.GONE);
            mRegisterInOtherWays.setVisibility(View.GONE);
            mRegisterInputPassword.setVisibility(View.VISIBLE);
            setTitle(R.string.activity_register_title_password);
            mPasswordText.requestFocus();
        }
        else if (mRegisterInputPassword.isShown())
        {
            mRegisterInputPhone.setVisibility(View.VISIBLE);
            mRegisterInputCode.setVisibility(View.GONE);
            mRegisterInputPassword.setVisibility(View.GONE);
            mRegisterInOtherWays.setVisibility(View.GONE);
            setTitle(R.string.activity_register_title_phone);
            mPhoneText.requestFocus();
        }
        else if (mRegisterInOtherWays.isShown())
        {
            mRegisterInputPhone.setVisibility(View.VISIBLE);
            mRegisterInputCode.setVisibility(View.GONE);
            mRegisterInOtherWays.setVisibility(View.GONE);
            mRegisterInputPassword.setVisibility(View.GONE);
            setTitle(R.string.activity_register_title_phone);
            mPhoneText.requestFocus();
        }

    }

    @Override
    protected void onTitleBackPressed()
    {// 左上角返回按钮

        // Uses the same page routing as onBackPressed, but this path hides the keyboard first and
        // neither dismisses the progress dialog nor clears mSMSCode.
        NetworkUtils.hideKeyboard(RegisterActivity.this, mPhoneText);

        if (mRegisterInputPhone.isShown())
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else if (mRegisterInputCode.isShown())
        {
            mRegisterInputPhone.setVisibility(View.GONE);
            mRegisterInputCode.setVisibility(View.GONE);
            mRegisterInOtherWays.setVisibility(View.GONE);
            mRegisterInputPassword.setVisibility(View.VISIBLE);
            setTitle(R.string.activity_register_title_password);
            mPasswordText.requestFocus();
        }
        else if (mRegisterInputPassword.isShown())
        {
            mRegisterInputPhone.setVisibility(View.VISIBLE);
            mRegisterInputCode.setVisibility(View.GONE);
            mRegisterInOtherWays.setVisibility(View.GONE);
            mRegisterInputPassword.setVisibility(View.GONE);
            setTitle(R.string.activity_register_title_phone);
            mPhoneText.requestFocus();
        }
        else if (mRegisterInOtherWays.isShown())
        {
            mRegisterInputPhone.setVisibility(View.VISIBLE);
            mRegisterInputCode.setVisibility(View.GONE);
            mRegisterInOtherWays.setVisibility(View.GONE);
            mRegisterInputPassword.setVisibility(View.GONE);
            setTitle(R.string.activity_register_title_phone);
            mPhoneText.requestFocus();
        }
    }

    /**
     * 输入框字数和有效按钮状态.
     */
    final class InputLimitWatcher implements TextWatcher
    {

        /** Watched view. */
        View watchedView;

        /** 下一步按钮. */
        View nextButton;

        /** 最少输入长度. */
        int minLength;

        /** Whether active. */
        boolean active;

        /**
         * 构造函数.
         * 
         * @param nextButton View
         * @param minLength int
         */
        InputLimitWatcher(View nextButton, int minLength)
        {
            // active starts true and nothing in this class clears it. setWatchedView must be
            // called before any text is filtered, since onTextChanged does nothing while
            // watchedView is null.
            this.nextButton = nextButton;
            this.minLength = minLength;
            active = true;
        }

        /**
         * Sets the watched view.
         * 
         * @param view View
         */
        public final void setWatchedView(View view)
        {
            watchedView = view;
        }

        @Override
        public final void afterTextChanged(Editable s)
        {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count)
        {

            // Reads the whole field text rather than the changed range in s, filters it, and
            // writes it back only if something was removed.
            if (active && watchedView != null)
            {
                String result = ((EditText) (watchedView)).getText().toString();
                String filter = result;
                // minLength 11 selects digit-only filtering, so typing 13a8 leaves 138. Every
                // other watcher strips CJK ideographs in U+4E00–U+9FA5 instead, and both trim
                // surrounding whitespace.
                if (minLength == 11)
                { // 只能输入数字.
                    Pattern pattern = Pattern.compile("[^0-9]");
                    Matcher matcher = pattern.matcher(result);
                    filter = matcher.replaceAll("").trim();
                }
                else
                {// 不能输入中文
                    Pattern pattern = Pattern.compile(
                            "[\u4e00-\u9fa5]");
                    Matcher matcher = pattern.matcher(result);
                    filter = matcher.replaceAll("").trim();
                }
                // setText fires onTextChanged again, but on that nested call the text is already
                // filtered, so result equals filter and the recursion stops. The cursor is then
                // moved to the end of the new text.
                if (!result.equals(filter))
                {
                    ((EditText) (watchedView)).setText(filter);
                    ((EditText) (watchedView)).setSelection(filter.length()); // 设置光标位置在最后
                }
                // Button state follows the filtered length: 10 phone digits leave it disabled and
                // 11 enable it. A longer number also enables it, and the regex in onClick rejects
                // it then.
                if (filter.length() < minLength)
                {
                    nextButton.setEnabled(false);
                }
                else if (filter.length() >= minLength)
                {
                    nextButton.setEnabled(true);
                }
            }
        }
    }
}
