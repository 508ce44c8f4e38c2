/*
 * Dismisses a popup window only when it is non-null and showing, otherwise does nothing.
 */
package cn.com.prinofen.util;

import android.widget.PopupWindow;

/**
 * 弹出窗辅助指令.
 */
public final class PopupWindowUtils {
	/**
	 * 关闭弹出窗.
	 * @param window 弹出窗
	 */
	public static void dismiss(PopupWindow window){
		if(window !=null && window.isShowing()){
			window.dismiss();
		}
	}
}
