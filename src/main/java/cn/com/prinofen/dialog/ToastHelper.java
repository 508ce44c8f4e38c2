/*
 * Builds toasts whose view is a TextView styled by the toast theme; the resource overload resolves
 * the text and delegates.
 */
package cn.com.prinofen.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fetionyh.R;

public final class ToastHelper {
    public static Toast makeToast(Context context, int resId, int duration) {
        return makeToast(context, context.getText(resId), duration);
    }

    @SuppressLint("ShowToast")
    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // The theme wrapper gives the TextView the toast style's look; the returned toast is not
        // shown here.
        TextView view = new TextView(new ContextThemeWrapper(context, R.style.PrinofenTheme_Dialog_Toast));
        view.setText(text);
        toast.setView(view);
        return toast;
    }
}
