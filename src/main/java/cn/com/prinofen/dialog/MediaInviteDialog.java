/*
 * Shows an invitation prompt with the inviter's picture, a title, info text and accept and refuse
 * buttons, all looked up once from a fixed layout in the constructor. Callers set texts, the
 * picture and click listeners through the setters after construction.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fetionyh.R;

public class MediaInviteDialog extends Dialog implements Window.Callback {
	private final Button accpet;
	private final Button refuse;
	private final TextView inviteTitle;
	private final TextView inviteInfo;
	private final ImageView inviterIcon;
	private LinearLayout prinofenPictureLL;

	public MediaInviteDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_prinofen_invite_dialog);
		accpet = (Button) findViewById(R.id.dialog_bt_accpet);
		refuse = (Button) findViewById(R.id.dialog_bt_refuse);
		inviterIcon = (ImageView) findViewById(R.id.dialog_prinofen_picture);
		prinofenPictureLL = (LinearLayout) findViewById(R.id.dialog_prinofen_picture_layout);
		inviteTitle = (TextView) findViewById(R.id.dialog_invite_title);
		inviteInfo = (TextView) findViewById(R.id.dialog_invite_info);
		// Because the mask equals the value, these two flags are switched on and all other window
		// flags stay unchanged.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	// 设置接受按钮
	public void setAcceptListener(String name, View.OnClickListener listener) {
		// The text is always set; a null listener keeps whatever click listener the button already
		// has.
		accpet.setText(name);
		if (listener != null) {
			accpet.setOnClickListener(listener);
		}
	}

	// 设置拒绝按钮
	public void setRefuseListener(String name, View.OnClickListener listener) {
		refuse.setText(name);
		if (listener != null) {
			refuse.setOnClickListener(listener);
		}
	}

	// 设置邀请者的头像
	public void setHeadPiture(Bitmap bitmap) {
		// A null bitmap falls back to the default contact icon.
		if (bitmap != null) {
			inviterIcon.setImageBitmap(bitmap);

		} else {
			inviterIcon.setImageResource(R.drawable.default_icon_contact);
		}
	}

	public ImageView getTitleImg()
	{
		return inviterIcon;
	}

	// 设置邀请框标题
	public void setInviteTitle(Context context, String text) {
		inviteTitle.setText(text);
	}

	// 设置邀请框邀请信息
	public void setInviteInfo(Context context, String text) {
		// Substitutes text into the show_invite format string.
		inviteInfo.setText(String.format(context.getString(R.string.show_invite), text));
	}

	// 设置飞信画面的VISIBILITY
	public void setPrinofenPictureVisibility(boolean isGone) {
		// true removes the picture area from the layout with GONE; false shows it.
		prinofenPictureLL.setVisibility(isGone ? View.GONE : View.VISIBLE);
	}

	// 只设置邀请信息
	public void setInviteInfo(String text) {
		inviteInfo.setText(text);
	}

}
