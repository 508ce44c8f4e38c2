/*
 * Collects a six-digit SMS verification code and hands it back to the launching screen as a login
 * result. onCreate reads the mobile number and the ka extra from the launching intent and limits
 * the input field to six digits. It also builds a receiver that watches incoming SMS for a message
 * from the service number and, when the message matches, fills the field and offers a one-tap
 * login. login() stores the RSA-encrypted code in user preferences and returns RESULT_OK with
 * login type 1, or RESULT_CANCELED with type 0 when the field is empty. The receiver is registered
 * in onResume and unregistered in onDestroy.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.fetionyh.R;

public class LoginSmsActivity extends BaseActivity implements
		View.OnClickListener {
	//智能匹配飞信发来的验证码短信
	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String ACTION_FSMSRECEIVED="cn.com.prinofen.receiver.SmsReceiver.SMS_RECEIVED";
	public static final String ACTION_START = "cn.com.prinofen.logic.AccountLogic.ACTION_START";
	public static final String START_LOGIN = "START_LOGIN";
	public static final String EXTRA_SMS_MESSAGEBODY = "cn.com.prinofen.receiver.SmsReceiver.EXTRA_SMS_MESSAGEBODY";
	//飞信发来短信短信的服务号码为12520
	private final String fSmsReceivedNumber="12520";
	/**
	 * Caps both the length filter on the input field and how many leading characters are taken
	 * from a matching SMS body.
	 */
	private final int MAX_SMSPASSWORD_LENGTH=6;
	private EditText mPassword;
	private Button mLoginBtn;
	private String moblieNumber;
	/**
	 * Copied unchanged into every result intent, both from login() and from the back-confirmation
	 * dialog; it is null if the launching intent lacked the extra.
	 */
	private String mKa = null;
	/**
	 * Holds the back-confirmation dialog so an arriving code can dismiss it before showing its own
	 * dialog.
	 */
	private Dialog mAlertDialogF;
	private ProgressDialogF mProgressDialog;
	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_login);
		mPassword = (EditText) findViewById(R.id.smspassword);
		mLoginBtn = (Button) findViewById(R.id.btn_sms_login);
		moblieNumber = getIntent().getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER");
		mKa = getIntent().getStringExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA");
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog sends a cancel-login action instead of just closing it.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public final void onCancel(DialogInterface dialog) {
				sendAction(new Intent ("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
			}
		});
		mLoginBtn.setOnClickListener(this);
		mPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The first filter returns "" to drop any inserted text that is not all digits and null to
		// keep it; the LengthFilter then caps the total at six. For example, pasting "12a" inserts
		// nothing, and a seventh digit is dropped.
		mPassword.setFilters(new InputFilter[] {
				new InputFilter() {
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						if (!StringCharUtil.isDigitsOnly(source.toString())) {
							return "";
						} else {
							return null;
						}
					}
				},
				new InputFilter.LengthFilter(MAX_SMSPASSWORD_LENGTH)
			});
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_SMS_RECEIVED.equals(action)) {
					// 就收到信息
					Bundle bundle = intent.getExtras();
					// Each PDU is one part of a possibly multipart message, in delivery order.
					Object[] objectPdus = (Object[]) bundle.get("pdus");
					SmsMessage message = null;
					boolean hasPrinofenMsg=false;
					StringBuilder prinofenMsg=null;
					for (Object o : objectPdus) {
						// 读PDU内容
						message = SmsMessage.createFromPdu((byte[]) o);
						// Once a part from the service number has started the builder, every later
						// PDU in the same broadcast is appended whatever its sender, which rejoins
						// a long message split into parts.
						if(prinofenMsg!=null)
						{
							//如果是飞信短信验证码的长短信，则追加短信的内容							
							prinofenMsg.append(message.getMessageBody());
						}
						else
						{
							//判断是否是飞信发来的短信的第一个部分
							if(fSmsReceivedNumber.equals(message.getOriginatingAddress())&&prinofenMsg==null)
							{
								hasPrinofenMsg=true;
								prinofenMsg=new StringBuilder(message.getMessageBody());
							}
						}
	                }
					if(hasPrinofenMsg){
						String fSmsBody=prinofenMsg.toString();
						if(fSmsBody.contains(context.getString(
								R.string.activity_login_obvalin_sms_password))){
							// The code is the first six characters of the trimmed body, so the
							// message must start with it; "123456 is your code" yields "123456".
							String smsPassword=fSmsBody.toString().trim().substring(0,MAX_SMSPASSWORD_LENGTH);
							if(!TextUtils.isEmpty(smsPassword))
							{
								// Closes a pending back-confirmation dialog so the two dialogs do
								// not stack.
								if(mAlertDialogF!=null&&mAlertDialogF.isShowing()){
									mAlertDialogF.dismiss();
								}
								
								String msg = getResources().getString(R.string.activity_login_sms_dialog_message, smsPassword);
								// The field is filled before the dialog appears, so both the
								// dialog's confirm button and the login button read the same code.
								mPassword.setText(smsPassword);
								new AlertDialogF.Builder(LoginSmsActivity.this)
								.setTitle(R.string.activity_login_sms_dialog_title)
								.setMessage(msg)
								.setPositiveButton(R.string.activity_login_sms_dialog_button, new DialogInterface.OnClickListener() {									
									public void onClick(DialogInterface dialog, int which) {
										login();
										ActionStatistics.record(402020007);//统计
									}
								})
								.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										ActionStatistics.record(402020006);//统计
									}
								}).show();
								ActionStatistics.record(402020005);//统计
							}
						}
					}
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		// When a session is already online, the code jumps straight to the main screen; finish()
		// does not stop this method, so the lines below still run.
		if (AccountSession.isOnline()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		// The null check registers the receiver once per instance, which matches the single
		// unregister in onDestroy.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(ACTION_SMS_RECEIVED);
			// Highest priority so this receiver sees the ordered SMS broadcast ahead of
			// lower-priority receivers.
			mIntentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mReceiver, mIntentFilter);
		}

		super.onResume();
	}

	private void login() {
		String smsPassWord = mPassword.getText().toString();
		Intent resultIntent=new Intent();
		resultIntent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA", mKa);
		//返回短信验证码登陆结果
		if (!TextUtils.isEmpty(smsPassWord)) {
			// The encrypted code is stored before the result is set, so the caller can read it
			// once it gets RESULT_OK.
			PrinofenStore.UserPreferences.putString("USER_ENCRYPTED_PASSWORD"
					, RsaCrypto.encrypt(smsPassWord));
			resultIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", 1);
			//短信登录成功
			setResult(RESULT_OK,resultIntent);
		} else {
			resultIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", 0);
			setResult(RESULT_CANCELED,resultIntent);
		}
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms_login:
			login();
			ActionStatistics.record(402020008);//统计
			break;
		}
	}

	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
	}

	/**
	 * Back does not close the screen directly; confirming returns the same canceled result with
	 * login type 0 as an empty field does in login().
	 */
	public void onBackPressed() {
		ActionStatistics.record(402020001);//统计
		mAlertDialogF = new AlertDialogF.Builder(this)
		.setTitle(R.string.activity_sms_login_dailog_title)
		.setMessage(R.string.activity_sms_login_dailog_message)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent resultIntent=new Intent();
				resultIntent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA", mKa);
				resultIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_LOGIN_TYPE", 0);
				setResult(RESULT_CANCELED,resultIntent);
				finish();
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActionStatistics.record(402020002);//统计
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * mReceiver is assigned in onCreate, so this normally unregisters what onResume registered.
	 */
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
}
