/*
 * Image share content of type 2 that puts its raw bytes and path into a Bundle under the keys
 * MediaMessage.fromBundle reads for that type.
 */
package cn.com.prinofen.openapi.message;

import android.os.Bundle;

import cn.com.prinofen.openapi.ShareContent;

/**
 * 图片类型
 */
public final class ImageMessage extends ShareContent {
	public byte[] imageBytes;
	public String imagePath;

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putByteArray("Image.bytes", imageBytes);
		bundle.putString("Image.path", imagePath);
		return bundle;
	}
}
