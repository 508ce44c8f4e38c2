/*
 * Collects a report against one broadcast and sends it through
 * mBroadCastHandlerManager.reportBroadcast. Ids arrive as intent extras and the four reason check
 * boxes act as a single choice that sets mReportReasonType. A text watcher keeps mReportContent
 * and the character count in sync. doReportBroadcast checks that state, shows a progress dialog
 * and sends the request. The reply comes back through onUpdateData, which closes the dialog and,
 * on status 200, finishes with RESULT_OK.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.OneCommentResponse;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.network.NetworkHelpers;

/**
 * 说说的举报界面
 */
public class ReportBroadcastActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ReportBroadcastActivity.class.getSimpleName();

    private EditText mInputEditText;

    private RadioGroup mReportReasonGroup;

    // 举报的详细原因
    private String mReportContent;

    // 举报理由类型
    private int mReportReasonType = 0;

    // 进度对话框
    private ProgressDialogF mProgressDialog;

    /**
     * Reason codes sent as mReportReasonType; OTHER equals the field's initial value 0, so sending
     * before any box is picked reports OTHER.
     */
    public static final int REPORT_SERSON_OTHER = 0;

    public static final int REPORT_SERSON_REACTION = 1;

    public static final int REPORT_SERSON_EROTICA = 2;

    public static final int REPORT_SERSON_ADS = 3;

    /**
     * The four boxes share one click handler and are kept mutually exclusive by
     * selectSingalCheckBox rather than by a radio group.
     */
    private CheckBox mReportReasonOther;

    private CheckBox mReportReasonReaction;

    private CheckBox mReportReasonErotica;

    private CheckBox mReportReasonAds;

    /**
     * Title-bar "report" view; it starts disabled and unclickable and is enabled only once a
     * reason box is chosen.
     */
    private TextView mReportTextView;

    // 举报原因复选框数组
    private CheckBox[] mCheckBoxArray = new CheckBox[4];

    // 发送按钮
    private ImageView mSendBtn;

    // 举报内容字数最大限制
    private static final int REPORT_BROADCAST_WORD_NUMBER = 200;

    // 输入字数统计
    private TextView mNumCountTextView;

    // 输入字数和实际输入字数
    private int mInputCount;

    // 说说ID
    private long mReportBroadcastId;

    /**
     * Like mReportBroadcastId, these stay -1 when the extra is absent and are passed unchanged to
     * reportBroadcast.
     */
    private long mReportInfoId;

    private long mReportUserId;

    /**
     * Defaults to true when the caller sets no extra.
     */
    private boolean mFromPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.beside_activity_broadcast_report);
        mContext = this;
        // 此处获取传入的id
        mReportBroadcastId = getIntent().getLongExtra("broadcast_id", -1L);
        mReportInfoId = getIntent().getLongExtra("broadcast_info_id", -1L);
        mReportUserId = getIntent().getLongExtra("broadcast_user_id", -1L);
        mFromPerson = getIntent().getBooleanExtra("send_broadcast_from_person", true);
        // Inflated with no parent because it lives in the title bar, so onClick matches it by
        // reference instead of by id.
        mReportTextView = (TextView) getLayoutInflater().inflate(ResourceIds.Layout2.beside_report_button, null);
        mReportTextView.setEnabled(false);
        mReportTextView.setClickable(false);
        mReportTextView.setOnClickListener(this);
        setTitleRightView(mReportTextView);
        setTitle(ResourceIds.Strings.report_broacast_title);
        mInputEditText = (EditText)findViewById(ResourceIds.id.report_content_edittext);
        mNumCountTextView = (TextView)findViewById(ResourceIds.id.report_content_number_statistics);
        mSendBtn = (ImageView)findViewById(ResourceIds.id.report_send_comment_button_id);
        mSendBtn.setOnClickListener(this);
        mReportReasonOther = (CheckBox)findViewById(ResourceIds.Id.beside_report_reason_other_id);
        mReportReasonOther.setOnClickListener(this);
        mReportReasonReaction = (CheckBox)findViewById(ResourceIds.Id.beside_report_reason_reaction_id);
        mReportReasonReaction.setOnClickListener(this);
        mReportReasonErotica = (CheckBox)findViewById(ResourceIds.Id.beside_report_reason_erotica_id);
        mReportReasonErotica.setOnClickListener(this);
        mReportReasonAds = (CheckBox)findViewById(ResourceIds.Id.beside_report_reason_ads_id);
        mReportReasonAds.setOnClickListener(this);
        // selectSingalCheckBox matches boxes by view id, so it only needs the array to hold all
        // four boxes.
        mCheckBoxArray[0] = mReportReasonOther;
        mCheckBoxArray[1] = mReportReasonReaction;
        mCheckBoxArray[2] = mReportReasonErotica;
        mCheckBoxArray[3] = mReportReasonAds;

        mInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Sends a fixed code through reportWrapper each time the input gains focus.
                    BesideInitUtil.reportWrapper(3271200002L);
                }
            }
        });

        // 为输入框添加文本变化的监听事件
        mInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With use7bitOnly false, index 1 is the number of code units the text needs; for
                // example "hello" gives 5 and the counter shows "5/200".
                int[] length = SmsMessage.calculateLength(s, false);
                mInputCount = length[1];
                // Over the limit the counter turns red but the send icon stays active;
                // doReportBroadcast is what rejects the text, with a toast.
                if (mInputCount > REPORT_BROADCAST_WORD_NUMBER) {
                    mNumCountTextView.setTextColor(Color.RED);
                    mSendBtn.setImageResource(ResourceIds.Drawable2.beside_send_hover_icon);
                } else {
                    if (mInputCount <= 0) {
                        mSendBtn.setImageResource(ResourceIds.Drawable2.beside_send_comment_button_drawable);
                    } else {
                        mSendBtn.setImageResource(ResourceIds.Drawable2.beside_send_hover_icon);
                        mSendBtn.setClickable(true);
                    }
                    mNumCountTextView.setTextColor(Color.BLACK);
                }
                // Kept on every change so doReportBroadcast reads the latest text; it stays null
                // until the user first types.
                mReportContent = s.toString();
                mNumCountTextView.setText(new StringBuilder().append(mInputCount).append("/")
                        .append(REPORT_BROADCAST_WORD_NUMBER).toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 键盘监听按钮事件,监听发送
        mInputEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP sends once per Enter press instead of on both down and
                // up; returning false leaves the event unconsumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            doReportBroadcast();
                            break;

                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reuses one dialog across calls; the cancel listener does nothing, so back-cancelling only
     * hides the dialog and the reply still reaches onUpdateData.
     */
    private void showLoadingDialog(int stringId) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgressDialog.setMessage(getString(stringId));
        mProgressDialog.show();

    }

    /**
     * Does nothing when no dialog exists or it is hidden, so onDestroy and onUpdateData can both
     * call it freely.
     */
    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the dialog window is not left attached to a finishing
        // activity.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The send icon and the title-bar view both lead to the same send path, after a tracking
        // call.
        if (id == ResourceIds.id.report_send_comment_button_id || view == mReportTextView) {
            BesideInitUtil.reportWrapper(3271200003L);
            doReportBroadcast();
        } else if (id == ResourceIds.Id.beside_report_reason_other_id) {
            mReportReasonType = REPORT_SERSON_OTHER;
            selectSingalCheckBox(id);
        } else if (id == ResourceIds.Id.beside_report_reason_reaction_id) {
            mReportReasonType = REPORT_SERSON_REACTION;
            selectSingalCheckBox(id);
        } else if (id == ResourceIds.Id.beside_report_reason_erotica_id) {
            mReportReasonType = REPORT_SERSON_EROTICA;
            // 以下方法中勾选当前被选type的CheckBox,将其他的全部置为不勾选状态
            selectSingalCheckBox(id);
        } else if (id == ResourceIds.Id.beside_report_reason_ads_id) {
            mReportReasonType = REPORT_SERSON_ADS;
            selectSingalCheckBox(id);
        }
    }

    /**
     * 选定相应type的CheckBox,将其他的全部置为未选中状态
     * 
     * @param id
     */
    private void selectSingalCheckBox(int id) {
        if (mCheckBoxArray == null || mCheckBoxArray.length <= 0) {
            return;
        }
        for (CheckBox box : mCheckBoxArray) {
            if (box.getId() == id) {
                box.setChecked(true);
                // 将发送举报按钮置为可点击和可用
                mReportTextView.setEnabled(true);
                mReportTextView.setClickable(true);
            } else {
                box.setChecked(false);
            }
        }
    }

    /**
     * 执行举报操作
     */
    private void doReportBroadcast() {
        // The empty-text toast fires only when no broadcast id was passed; for example, id 42 with
        // no text still sends, with null or empty content. Without a network connection nothing
        // happens and no message is shown.
        if (mReportBroadcastId == -1 && TextUtils.isEmpty(mReportContent)) {
            ToastUtils.showShortToast(this, ResourceIds.Strings.report_broacast_content_hint);
        } else if (mInputCount > REPORT_BROADCAST_WORD_NUMBER) {
            ToastUtils.showShortToast(this,ResourceIds.Strings.toast_input_word_number_outof_limit);
        } else {
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                showLoadingDialog(ResourceIds.Strings.report_broacast_reporting);
                // Runs asynchronously; the dialog stays up until onUpdateData receives the report
                // result.
                BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.reportBroadcast(this, mFromPerson, mReportBroadcastId,
                        mReportInfoId, mReportUserId, mReportContent, mReportReasonType);
            }
        }
    }

    @Override
    public void onUpdateData(int backType, int operationType, Object response) {
        super.onUpdateData(backType, operationType, response);
        // Only this backType and operationType pair belongs to the report request. Every other
        // callback is left to super alone.
        if (backType == DataMonitor.DATA_TYPE_NOTIFY_REPORT_BROADCAST_RESULT && operationType == DataMonitor.ACT_TYPE_OPERATION_UPDATE) {
            dismissLoadingDialog();
            // A transport failure arrives as an Exception object; the activity stays open so the
            // user can send again.
            if (response instanceof Exception) {
                ToastUtils.showLongToast(this, "网络错误!");
            }
            // 没有网络异常
            else {
                // Any response that is not an Exception is treated as a OneCommentResponse; a
                // status other than 200 only closes the dialog, with no message.
                OneCommentResponse result = (OneCommentResponse)response;
                switch (result.status) {
                    case 200:
                        // 成功地上报
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        // The tracking code is sent after the base class has handled the back press.
        BesideInitUtil.reportWrapper(3271200001L);
    }
}
