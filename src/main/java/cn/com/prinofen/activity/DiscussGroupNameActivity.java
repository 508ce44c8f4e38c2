/*
 * Lets the user rename a discussion group. The current name and the group URI arrive as intent
 * extras, and the name is prefilled in an edit field. The title-bar save button sends an
 * update-group-info action. Input equal to the original or blank is rejected locally with a toast
 * before any request goes out. The action callback dismisses the progress dialog. It then either
 * returns the server-confirmed name to the caller through setResult and finishes, or shows a toast
 * chosen by whether the status code came from the server or from the local request layer.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import com.obvalin.util.StringUtils;

/**
 * 修改群名称界面*
 */
public class DiscussGroupNameActivity extends BaseActivity {

    private EditText mDgNameEdit;    // 用户输入的dg名称EditText

    private Button mBtnSave;        // 完成按钮

    private String mCurrentDgUri;

    /**
     * Intent extra keys for the group URI and the group name; DG_NAME is also the key under which
     * the confirmed name is returned to the caller.
     */
    public static final String DG_URI = "dg_uri";

    public static final String DG_NAME = "dg_name";

    private String mDgName;
    private ImageButton ibBtnClear;
    private Context mContext;
    private ProgressDialogF mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dg_name_modification);
        setTitle(R.string.mis_dg_change_title);
        mContext = this;

        // 获得传递过来的dg名称
        mDgName = getIntent().getStringExtra(DG_NAME);
        mCurrentDgUri = getIntent().getStringExtra(DG_URI);

        mDgNameEdit = (EditText) this.findViewById(R.id.et_id_dg_name);
        mDgNameEdit.setText(mDgName);
        // The cursor goes to the end of the name but no further than position 20, so a
        // 25-character name puts the cursor at 20.
        if (mDgName.length() <= 20) {
            mDgNameEdit.setSelection(mDgName.length());
        } else {
            mDgNameEdit.setSelection(20);
        }

        // 设置保存按钮
        mBtnSave = (Button) LayoutInflater.from(this).inflate(R.layout.widget_style_button, null);
        mBtnSave.setText(R.string.activity_editusername_submit);
        mBtnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetworkUtils.hideKeyboard((Activity) DiscussGroupNameActivity.this, (View) null);
                String dgNameFinal = mDgNameEdit.getText()
                        .toString();
                ActionStatistics.record(413030006);
                // Checks run in order: unchanged, then blank. A name of only spaces such as "   "
                // differs from the original and fails the trim test, so it shows the empty-name
                // toast and the field is reset to the original name.
                if (dgNameFinal.equals(mDgName)) {// 群名称无修改
                    ToastHelper.makeToast(DiscussGroupNameActivity.this,
                            R.string.dg_toast_dg_name_not_change, Toast.LENGTH_SHORT).show();
                } else if (null == dgNameFinal ||
                        dgNameFinal.trim().length() <= 0) {// 群名称不能为空
                    ToastHelper.makeToast(DiscussGroupNameActivity.this,
                            R.string.dg_toast_dg_name_null, Toast.LENGTH_SHORT).show();
                    mDgNameEdit.setText(mDgName);
                } else {
                    // The dialog is created near the end of onCreate, so the null check guards
                    // only against a click arriving before that point.
                    if (mProgressDialog != null) {
                        mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
                        mProgressDialog.show();
                    }
                    Intent intent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO");
                    intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME", dgNameFinal);
                    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
                    // The callback runs when the group logic reports back, and it dismisses the
                    // dialog first so every outcome, including silent ones, leaves the screen
                    // usable.
                    sendAction(intent, new ActionCallback() {

                        @Override
                        public final void onActionResult(Intent intent) {
                            // 关闭ProgressDialog
                            if (mProgressDialog != null) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }

                            // -1 is the fallback when no status extra is present.
                            int statusCode = intent.getIntExtra(
                                    "cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE", -1);

                            boolean resutIsServerCode = intent.getBooleanExtra(
                                    "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
                            // 结果是服务器返回码
                            if (resutIsServerCode) {
                                switch (statusCode) {
                                    case 200:
                                        // 返回修改后的群名称
                                        String resultDgName = intent.getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME");
                                        // Only a non-blank confirmed name closes the screen; a 200
                                        // with a missing or blank name leaves the activity open
                                        // with no message.
                                        if (null != resultDgName
                                                && !StringUtils.isEmpty(resultDgName.trim())) {
                                            // The callback's own intent is reused as the result,
                                            // with the confirmed name added under DG_NAME for the
                                            // caller to read.
                                            intent.putExtra(DG_NAME, resultDgName);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                        break;
                                    case 403:
                                        ToastHelper.makeToast(DiscussGroupNameActivity.this,
                                                R.string.dg_toast_not_member, Toast.LENGTH_SHORT).show();
                                        break;

                                    case 404:
                                        ToastHelper.makeToast(DiscussGroupNameActivity.this,
                                                R.string.dg_toast_dg_not_exist, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 406:
                                        ToastHelper.makeToast(DiscussGroupNameActivity.this,
                                                R.string.dg_toast_theme_sensitive, Toast.LENGTH_SHORT).show();
                                        break;
                                    // Other server codes give no feedback beyond the dismissed
                                    // dialog.
                                    default:
                                        break;
                                }
                            } else {// 结果是本地错误码，进行一下Toast
                                mInnerUtils = new InnerUtils();
                                // -102 gets the send-failed message; -100 and every other local
                                // code, including the -1 fallback, get the timeout message.
                                switch (statusCode) {
                                    case -102:
                                        ToastHelper.makeToast(mContext,
                                                R.string.nativecode_error_toast_request_send_failed, Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                    case -100:
                                        ToastHelper.makeToast(mContext,
                                                R.string.nativecode_error_toast_network_timeout, Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                    default:
                                        ToastHelper.makeToast(mContext,
                                                R.string.nativecode_error_toast_network_timeout, Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                }
                            }

                        }

                    });
                }

            }
        });

        requestWindowTitle(false, mBtnSave);

        // The progress dialog is indeterminate and cannot be dismissed by touching outside it.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {

            }
        });
        // The clear button only empties the field; saving that empty field then hits the
        // blank-name check in the save handler.
        ibBtnClear = (ImageButton) findViewById(R.id.ib_id_dg_name_clear);
        ibBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDgNameEdit.setText("");
            }
        });
    }

    /**
     * 内部工具类
     */
    private final class InnerUtils {
    }

    /**
     * 内部工具类
     */
    private InnerUtils mInnerUtils;

    /**
     * The back-press statistic is recorded after the base handling runs.
     */
    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        ActionStatistics.record(413030007);
    }

}
