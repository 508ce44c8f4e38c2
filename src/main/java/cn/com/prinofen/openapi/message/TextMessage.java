/*
 * Text share content of type 1 that stores its text in a Bundle under Text.text, the key
 * MediaMessage.fromBundle reads for that type.
 */
package cn.com.prinofen.openapi.message;

import android.os.Bundle;

import cn.com.prinofen.openapi.ShareContent;

/**
 * 文本类型
 */
public final class TextMessage extends ShareContent {
	public String text;

	public TextMessage() {
	}

	public TextMessage(String text) {
		this.text = text;
	}

	@Override
	public final int getType() {
		return 1;
	}

	@Override
	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("Text.text", text);
		return bundle;
	}
}
