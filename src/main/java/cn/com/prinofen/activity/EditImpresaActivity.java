/*
 * Lets the user edit their personal signature, capped at 128 characters, with a live count of the
 * characters left. The current text arrives in the IMPRESA extra. The title-bar submit button
 * trims and filters the text, shows a progress dialog and sends a set-user-info action with type
 * 2. On status 200 the filtered text is returned to the caller under ACTIVITY_RESULT_EDIT_IMPRESA
 * and the screen finishes; any other status shows a failure toast and keeps the screen open. A
 * text watcher updates the counter and removes input past the limit.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.util.StringUtil;
import cn.com.fetionyh.R;

/**
 * 个性签名修改界面*
 */
public class EditImpresaActivity extends BaseActivity implements View.OnClickListener {

    private EditText mImpresaContent;//用户输入的个性签名文字编辑框

    /**
     * One limit is shared by the initial counter, the watcher's counter and the watcher's
     * truncation.
     */
    private final int MAX_FEEDBACK_FONTNUMBER = 128;//文字最大长度


    private TextView mFontNumberTextView;////显示用户还可输入的字数

    private LinearLayout mDeleteContentLinearLayout;//清空输入文字Layout

    public static final String IMPRESA = "impresa";

    public static final String ACTIVITY_RESULT_EDIT_IMPRESA = "ACTIVITY_RESULT_EDIT_IMPRESA";
    private  String impresaText;
    private ProgressDialogF mProgressDialog;

    private Button mButtonSubmitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editimpresa);
        mTitleTextView.setText(R.string.activity_editimpresa_title);

        mButtonSubmitView = (Button) LayoutInflater.from(this).inflate(
        		R.layout.widget_style_button, null);
        mButtonSubmitView.setText(R.string.activity_editusername_submit);
        mButtonSubmitView.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// The dialog is created at the end of onCreate, which finishes before any click
    			// can arrive, so it exists by the time it is shown here.
    			mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
                mProgressDialog.show();
                
                impresaText = mImpresaContent.getText().toString().trim();
                
                if (impresaText != null) {
                    
                    // Filtering happens after trimming, and the filtered text is both sent and
                    // later returned, so the caller receives exactly what was submitted.
                    impresaText = StringUtil.filter(impresaText);
                   
                    Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT", impresaText);
                    intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", 2);
                    ActionStatistics.record(418010011);
                    sendAction(intent, new ActionCallback() {
                        
                        @Override
                        public final void onActionResult(Intent intent) {

                            if (mProgressDialog != null) {
	                            if (mProgressDialog.isShowing()) {
	                                mProgressDialog.dismiss();
	                            }
                            }
							// The status is read under the BaseLogic EXTRA_STATUE_CODE key; a
							// missing extra yields -1 and takes the failure branch.
							int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
							if (statusCode == 200) {
								// 准备结果Intent
								Intent resultIntent = getIntent();
								resultIntent.putExtra(ACTIVITY_RESULT_EDIT_IMPRESA, impresaText);
								setResult(RESULT_OK, resultIntent);
								finish();
							} else { // 修改个性签名不成功，进行一下toast
								ToastHelper.makeToast(EditImpresaActivity.this,
	                            		R.string.activity_editusername_toast_fail, Toast.LENGTH_SHORT)
	                            		.show();
							}
                        }
                    });
                }
    		}
    	});
    	requestWindowTitle(true, mButtonSubmitView);

        mImpresaContent = (EditText) findViewById(R.id.edittext_id_impresa);
        // The text is set before the watcher is attached, so the watcher does not fire for it, and
        // the counter is filled separately below.
        mImpresaContent.setText(getIntent().getStringExtra(IMPRESA));
        mImpresaContent.addTextChangedListener(new ImpresaTextWatcher());
        
        mFontNumberTextView = (TextView) findViewById(R.id.textview_id_impresa_fontnumber);
        mDeleteContentLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_id_deleteallcontent);
        mDeleteContentLinearLayout.setOnClickListener(this);

        String impresa = getIntent().getStringExtra(IMPRESA);
        // For a null or empty signature the counter keeps its layout value until the first edit; a
        // 30-character signature shows 98.
        if (impresa != null && !impresa.equals("")) {
            // 将光标移到文字最后面
            mImpresaContent.setSelection(impresa.length());
            mFontNumberTextView.setText(String.valueOf((MAX_FEEDBACK_FONTNUMBER - impresa
                    .length())));
        }
        
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearlayout_id_deleteallcontent:
                // Clearing the text fires the watcher, which sets the counter to 128.
                mImpresaContent.setText(null);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is recorded, and the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionStatistics.record(418010010);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 输入的个性签名变化事件监听器
     */
    
    final class ImpresaTextWatcher implements TextWatcher {

        private int selectionStart;

        private int selectionEnd;

        /**
         * Set in onTextChanged, which runs before afterTextChanged, so it holds the text as it is
         * after the current change.
         */
        private CharSequence lastText;

        @Override
        public final void onTextChanged(CharSequence text, int start,
                                        int before, int count) {

            this.lastText = text;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {
        }

        @Override
        public final void afterTextChanged(Editable s) {

            // 每次改变后获取还可以输入的字数，通过TextView显示出来
            int numberLeft = MAX_FEEDBACK_FONTNUMBER - s.length();

            // Going past the limit briefly gives a negative count, for example -1 at 129
            // characters, until the truncation below rewrites the text.
            mFontNumberTextView.setText(numberLeft + "");

            this.selectionStart = mImpresaContent.getSelectionStart();
            this.selectionEnd = mImpresaContent.getSelectionEnd();
            // Past 128 characters, the span from one before the cursor to the selection end is
            // deleted, which removes the character just typed. Typing a 129th character at the end
            // deletes the range 128 to 129. Writing the text back fires the watcher again, which
            // then sees 128 characters and stops.
            if (lastText.length() > MAX_FEEDBACK_FONTNUMBER) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                mImpresaContent.setText(s);
                mImpresaContent.setSelection(tempSelection);
            }
        }
    }
}
