/*
 * Positions a dialog window relative to an anchor view: each setDialogLoaction overload sets a
 * window gravity and then offsets y from the anchor's bottom edge. Offsets count from the edges
 * the gravity names, and getBottom() is measured in the anchor's parent coordinates.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.fetionyh.R;

public class PopMenuDialog extends Dialog {

	public PopMenuDialog(Context context) {
		super(context, R.style.PrinofenTheme_Dialog_PopMenu);
	}

	public PopMenuDialog(Context context, int style) {
		super(context, style);
	}

	/**
	 * 设置位置
	 * 
	 * @param view
	 *            参考的位置控件
	 */
	public void setDialogLoaction(View view) {
		// 设置Dialog的弹出位置
		Window dialogWindow = this.getWindow();
		// With RIGHT|TOP, x counts from the right edge, so 0 docks the window to the right, just
		// below the anchor.
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = view.getBottom(); // 新位置Y坐标
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 设置位置
	 * 
	 * @param view
	 *            参考的位置控件
	 * 
	 */
	public void setDialogLoaction(View view, int gravity) {
		// 设置Dialog的弹出位置
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(gravity);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// A null view keeps the window's existing x and y, so only the gravity changes.
		if (view != null) {
			lp.x = 0; // 新位置X坐标
			lp.y = view.getBottom(); // 新位置Y坐标
		}
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 设置位置
	 * 
	 * @param view
	 *            参考的位置控件
	 * @param x
	 *            X坐标
	 * @param y
	 *            相对参考控件底部的Y偏移量
	 */
	public void setDialogLoaction(View view, int x, int y) {
		// 设置Dialog的弹出位置
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = x; // 新位置X坐标
		// Example: with an anchor bottom of 120 and y of 10, the window's top sits at 130.
		lp.y = view.getBottom() + y; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
	}

}
