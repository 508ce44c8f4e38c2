/*
 * Wraps one inner share content together with title, description, thumbnail and app fields, and
 * converts the whole to and from a Bundle. toBundle puts its own fields, the inner type and the
 * inner content's entries into one flat Bundle; fromBundle reads them back and rebuilds the inner
 * content by its type.
 */
package cn.com.prinofen.openapi.message;

import android.os.Bundle;

import cn.com.prinofen.openapi.ShareContent;

/**
 * 媒体内容对象(支持图文，音乐，视频，应用链接)
 */
public final class MediaMessage extends ShareContent {

	public String description;
	public String title;
	public byte[] thumbBytes;
	public ShareContent content;
	public String guid;
	public String appId;
	public String appName;
	public String url;

	@Override
	public int getType() {
		// content has to be set before this call; the reported type is always the inner content's
		// type.
		return content.getType();
	}

	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("MediaMsg.title", title);
		bundle.putString("MediaMsg.description", description);
		bundle.putByteArray("MediaMsg.thumbBytes", thumbBytes);
		bundle.putString("MediaMsg.guid", guid);
		bundle.putString("cn.com.prinofen.openapi.APP_ID", appId);
		bundle.putString("APPNAME", appName);
		bundle.putInt("MediaMsg.type", content.getType());
		// The inner content uses its own key prefixes, so merging its entries does not overwrite
		// the MediaMsg entries.
		bundle.putAll(content.toBundle());
		return bundle;
	}
	
	public static MediaMessage fromBundle(Bundle bundle){
		MediaMessage mediaMessage = new MediaMessage();
		mediaMessage.title = bundle.getString("MediaMsg.title");
		mediaMessage.description = bundle.getString("MediaMsg.description");
		mediaMessage.thumbBytes = bundle.getByteArray("MediaMsg.thumbBytes");
		mediaMessage.guid = bundle.getString("MediaMsg.guid");
		mediaMessage.appId = bundle.getString("cn.com.prinofen.openapi.APP_ID");
		mediaMessage.appName = bundle.getString("APPNAME");
		
		// url is taken only from Music.url or Video.url, with Music.url tried first; toBundle
		// writes neither key.
		if (bundle.containsKey("Music.url"))
			mediaMessage.url = bundle.getString("Music.url");
		else if (bundle.containsKey("Video.url"))
			mediaMessage.url = bundle.getString("Video.url");
		
		// A missing type reads as 0, and like any type other than 1, 8 or 2 it leaves content
		// null.
		int type = bundle.getInt("MediaMsg.type");
		switch (type) {
		case 1: {
			String text = bundle.getString("Text.text");
			mediaMessage.content = new TextMessage(text);
			break;
		}
		case 8: {
			float lat = bundle.getFloat("LOCATION.latitude");
			float lon = bundle.getFloat("LOCATION.longitude");
			String addr = bundle.getString("LOCATION.address");
			mediaMessage.content = new LocationMessage(lat, lon, addr);
			break;
		}

		case 2: {
			ImageMessage im = new ImageMessage();
			im.imageBytes = bundle.getByteArray("Image.bytes");
			im.imagePath = bundle.getString("Image.path");
			mediaMessage.content = im;
			break;
		}

		}
		return mediaMessage;
	}
}
