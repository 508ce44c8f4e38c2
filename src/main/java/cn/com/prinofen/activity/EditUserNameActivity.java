/*
 * Lets the user edit either their own display name or, when started with ACTION_SHOW_NAME, a local
 * name for a contact. onCreate reads the intent action once into intentaction. That value decides
 * the title, the starting text, whether submit enabling follows the text, and which request the
 * submit button sends. Requests go out through sendAction with a callback. The progress dialog is
 * shown before sending and dismissed in the callback, which then either closes the screen or shows
 * a toast.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.net.HttpURLConnection;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.StringUtil;
import cn.com.fetionyh.R;

public class EditUserNameActivity extends BaseActivity {

	private ProgressDialogF mProgressDialog;

	private EditText mUserNameContent;

	public static final String USER_NAME = "username";

	public static final String LOCAL_NAME = "localname";
	public static final String ACTION_SHOW_NAME = "ACTION_SHOW_NAME";
	private Button mButtonSubmitView;
	private ImageButton delButton;
	/**
	 * getAction may return null and replaces this empty default, so every comparison below checks
	 * for null first.
	 */
	private String intentaction = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editusername);

		String username = getIntent().getStringExtra(USER_NAME);
		String localname = getIntent().getStringExtra(LOCAL_NAME);

		mUserNameContent = (EditText) findViewById(R.id.edittext_id_username);
		delButton = (ImageButton) findViewById(R.id.edittext_id_imageButton);
		delButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserNameContent.setText("");

			}
		});
		intentaction = getIntent().getAction();
		if (intentaction != null && intentaction.equals(ACTION_SHOW_NAME)) {
			mTitleTextView.setText(R.string.activity_contact_info_local_name);
			// In local-name mode a stored local name wins. When it is null or empty, the field
			// falls back to the user name, so the field starts with something to edit.
			if (!TextUtils.isEmpty(localname)) {
				mUserNameContent.setText(localname);
			} else {
				mUserNameContent.setText(username);
			}
		} else {
			mTitleTextView.setText(R.string.activity_editusername_title);
			mUserNameContent.setText(username);
		}

		mButtonSubmitView = (Button) LayoutInflater.from(this).inflate(
				R.layout.widget_style_button, null);
		mButtonSubmitView.setText(R.string.activity_editusername_submit);
		mButtonSubmitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ActionStatistics.record(417010014);
				NetworkUtils.hideKeyboard(EditUserNameActivity.this, null);
				String userNameString = mUserNameContent.getText().toString();
				if (userNameString != null) {
					userNameString = StringUtil.filter(userNameString);
				}
				// mProgressDialog is assigned near the end of onCreate, and a click can only
				// arrive after onCreate returns, so the field is set by then.
				mProgressDialog
						.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
				mProgressDialog.show();

				if (intentaction != null
						&& intentaction.equals(ACTION_SHOW_NAME)) {
					Intent i = new Intent(
							"cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
					// The contact's user id is copied unchanged from the launching intent's
					// extras.
					i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", getIntent()
							.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
					i.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME",
							userNameString);
					ActionStatistics
							.record(418010006);
					// This branch has no emptiness check, so an empty local name is sent too.
					sendAction(i, new ActionCallback() {

						@Override
						public final void onActionResult(Intent data) {
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							int statuecode = data
									.getIntExtra(
											"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
											-1);

							// Only HTTP 200 closes the screen, and -101 shows a hint. Any other
							// code, including the -1 default when the extra is missing, just
							// leaves the dialog dismissed and the screen open for another try.
							if (statuecode == HttpURLConnection.HTTP_OK) {
								ToastHelper
										.makeToast(
												EditUserNameActivity.this,
												R.string.activity_contact_info_save,
												Toast.LENGTH_SHORT).show();
								finish();
							} else if (statuecode == -101) {// 网络断开处理：给出提示
								ToastHelper
										.makeToast(EditUserNameActivity.this,
												R.string.hint_network_disconnected,
												Toast.LENGTH_SHORT).show();
							}
						}
					});

				} else {
					// In own-name mode, a name that is empty after filtering sends nothing and
					// only dismisses the dialog shown above.
					if (!TextUtils.isEmpty(userNameString)) {
						Intent intent = new Intent(
								"cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
						intent.putExtra(
								"cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT",
								userNameString);
						intent.putExtra(
								"cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE",
								1);

						sendAction(intent, new ActionCallback() {
							@Override
							public final void onActionResult(Intent data) {
								showHint(data);
							}
						});
					} else {
						mProgressDialog.dismiss();
					}
				}
			}
		});
		requestWindowTitle(false, mButtonSubmitView);

		// The watcher is added after the initial setText, so it does not fire for the starting
		// text, and the button keeps whatever enabled state the inflated layout gives it until the
		// first edit. In local-name mode no watcher is added, so the button stays usable with an
		// empty field.
		if (null == intentaction || !intentaction.equals(ACTION_SHOW_NAME)) 
		mUserNameContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mButtonSubmitView.setEnabled(true);
				} else {
					mButtonSubmitView.setEnabled(false);
				}
			}
		});

		NetworkUtils.showKeyboard(mUserNameContent);
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog sends the cancel action without a callback.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public final void onCancel(DialogInterface dialog) {
				sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN"));
			}
		});
	}

	/**
	 * 根据Intent传递过来的数据显示提示信息或跳转页面
	 */
	private void showHint(Intent data) {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		// Any status other than HTTP 200, including -1 when the extra is absent, shows the failure
		// toast and keeps the screen open.
		final int statusCode = data.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (statusCode) {
		case HttpURLConnection.HTTP_OK:
			finish();
			break;
		default:
			ToastHelper.makeToast(this,
					R.string.activity_editusername_toast_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is recorded, and the key still gets the default handling from super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActionStatistics.record(418010005);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onTitleBackPressed() {
		// The parent's back handling runs before both events are recorded.
		super.onTitleBackPressed();
		ActionStatistics.record(417010012);
		ActionStatistics.record(417010013);
	}
}
