/*
 * EditText that reruns EmojiFormatter over its whole text after a paste, so pasted content gets
 * emoji spans.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cn.com.prinofen.view.gif.EmojiFormatter;

/**
 * 编辑框，可以输入Emoji
 */
public class PrinofenEditText extends EditText {

	private View mAnimationParentView;

	public PrinofenEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PrinofenEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrinofenEditText(Context context) {
		super(context);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean consumed = super.onTextContextMenuItem(id);
		// The text is rebuilt from its plain string, so earlier spans are dropped and recomputed,
		// and the cursor moves to the end; other menu items keep their default behaviour.
		if (id == android.R.id.paste) {
			SpannableString spannableString = new SpannableString(getText()
					.toString());
			EmojiFormatter.getInstance(getContext())
					.setEmojiSpans(spannableString, mAnimationParentView, 2);
			setText(spannableString);
			setSelection(spannableString.length());
		}
		return consumed;
	}
}
