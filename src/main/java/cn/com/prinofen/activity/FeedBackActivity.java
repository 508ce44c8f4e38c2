/*
 * Collects free-text feedback, limits it to 1000 characters with a live remaining count, and
 * submits it through sendAction with a short title describing the app and device.
 * FeedBackTextWatcher updates the counter, trims overflow, and enables submit once the trimmed
 * text has at least five characters. The submit click shows the progress dialog and hands the
 * result to showFeedBackResult. That method dismisses the dialog and either finishes or shows a
 * failure toast.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.fetionyh.R;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private Button mButtonSubmitView;

	private EditText mFeedBackContent;
	private TextView mFontNumberTextView;
	/**
	 * Used both as the hard length cap and as the counter's starting value, shown before any
	 * typing.
	 */
	private final int MAX_FEEDBACK_FONTNUMBER = 1000;
	private LinearLayout mDeleteContentLinearLayout;
	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mTitleTextView.setText(R.string.activity_feedback_title);

		mButtonSubmitView = (Button) LayoutInflater.from(this).inflate(
				R.layout.widget_style_button, null);
		mButtonSubmitView.setText(R.string.activity_feedback_submit);
		mButtonSubmitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// trim() means leading and trailing whitespace is neither counted nor sent.
				// Whitespace-only text sends nothing, but the statistics event below is recorded
				// on every click.
				String feedbackcontent = mFeedBackContent.getText().toString()
						.trim();
				if (feedbackcontent != null && feedbackcontent != null
						&& !"".equals(feedbackcontent)) {
					mProgressDialog.show();
					Intent intent = new Intent(
							"cn.com.prinofen.logic.FeedBackLogic.ACTION_SUBMIT");
					intent.putExtra(
							"cn.com.prinofen.logic.FeedBackLogic.EXTRA_CONTENT",
							feedbackcontent);
					intent.putExtra(
							"cn.com.prinofen.logic.FeedBackLogic.EXTRA_CONTENT_TITLE",
							getFeedbackTitle());
					sendAction(intent, new ActionCallback() {
						@Override
						public final void onActionResult(Intent intent) {
							showFeedBackResult(intent);
						}
					});
				}
				ActionStatistics.record(418040026);
			}
		});
		// Submit starts disabled, and only the watcher turns it on.
		mButtonSubmitView.setEnabled(false);
		requestWindowTitle(true, mButtonSubmitView);

		mFeedBackContent = (EditText) findViewById(R.id.edittext_id_feedback);
		mFontNumberTextView = (TextView) findViewById(R.id.textview_id_fontnumber);
		mFontNumberTextView.setText(MAX_FEEDBACK_FONTNUMBER + "");
		mFeedBackContent.addTextChangedListener(new FeedBackTextWatcher());

		mDeleteContentLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_id_deleteallcontent);
		mDeleteContentLinearLayout.setOnClickListener(this);

		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_id_deleteallcontent:
			mFeedBackContent.setText(null);

			break;
		}
	}

	final class FeedBackTextWatcher implements TextWatcher {
		private CharSequence lastText;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			lastText = s;
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public final void afterTextChanged(Editable s) {

			// The counter can briefly show a negative number, for example -3 for 1003 characters,
			// until the deletion below re-runs the watcher.
			int filterNumber = MAX_FEEDBACK_FONTNUMBER - s.length();
			mFontNumberTextView.setText(filterNumber + "");

			selectionStart = mFeedBackContent.getSelectionStart();
			selectionEnd = mFeedBackContent.getSelectionEnd();
			// lastText is the same text that was just edited. Past 1000 characters, the characters
			// over the limit before the cursor are removed; the deletion runs this watcher again,
			// which finds the text within the limit and shows 0 left.
			if (lastText.length() > MAX_FEEDBACK_FONTNUMBER) {
				// Example: if a paste brings the text to 1005 characters with the cursor at 800,
				// the range from 795 to 800 is deleted.
				s.delete(selectionStart - (lastText.length() - MAX_FEEDBACK_FONTNUMBER), selectionEnd);
			}

			// The five-character minimum is checked on trimmed text, so surrounding spaces do not
			// count toward it.
			if (mFeedBackContent.getText().toString().trim().length() >= 5) {
				mButtonSubmitView.setEnabled(true);
			} else {
				mButtonSubmitView.setEnabled(false);
			}
		}
	}

	/**
	 * Builds "Android_<versionName>_sdk:<SDK>" and, when the model is known, appends "_Phone
	 * Model:<model>", then cuts the result to 40 characters. With a five-character version name
	 * and a two-digit SDK value, the text before the model already takes 33 characters, so only
	 * the first 7 characters of the model remain.
	 */
	private String getFeedbackTitle() {
		PackageManager pm = getApplicationContext().getPackageManager();
		PackageInfo pinfo = null;
		String appVersion = "";
		try {
			pinfo = pm.getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			appVersion = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		StringBuffer title = new StringBuffer();
		title.append("Android_");
		title.append(appVersion);
		title.append("_");
		title.append("sdk:");
		title.append(Build.VERSION.SDK);
		if (Build.MODEL != null) {
			title.append("_");
			title.append("Phone Model:");
			title.append(android.os.Build.MODEL);
		}
		if (title.length() > 40) {
			return title.substring(0, 40);
		} else {
			return title.toString();
		}
	}

	private void showFeedBackResult(Intent intent) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		final int statuecode = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		// On success the text is cleared before the screen finishes, which re-runs the watcher and
		// resets the counter to 1000. On failure the text is kept so the user can send it again.
		if (statuecode == HttpURLConnection.HTTP_OK) {
			ToastHelper.makeToast(FeedBackActivity.this,
					R.string.activity_feedback_successful_toast,
					Toast.LENGTH_SHORT).show();
			mFeedBackContent.setText(null);
			mButtonSubmitView.setEnabled(false);
			finish();
		} else {
			ToastHelper.makeToast(FeedBackActivity.this,
					R.string.activity_feedback_fail_toast, Toast.LENGTH_SHORT)
					.show();
		}

	}
}
