/*
 * Shows the progress layout in the progress dialog style, with message text that can be set from a
 * string or a string resource.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.fetionyh.R;

public class ProgressDialogF extends Dialog {
    private final TextView mMessage;

    public ProgressDialogF(Context context) {
        super(context, R.style.PrinofenTheme_Dialog_Progress);
        setContentView(R.layout.dialog_progress);
        // Looked up after setContentView, since the message view exists only once the layout is
        // inflated.
        mMessage = (TextView) findViewById(R.id.textview_message);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    public void setIndeterminate(boolean indeterminate) {}
}
