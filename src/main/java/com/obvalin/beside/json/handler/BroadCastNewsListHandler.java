package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.utils.log.LogSystem;

import org.json.JSONObject;

public class BroadCastNewsListHandler extends JSONHandler {

	private static final String TAG = "BroadCastNewsListHandler";

	public BroadCastNewsListHandler(Context context) {
		super(context);
	}

	/**
	 * Null when the text is not the expected JSON.
	 */
	@Override
	public BroadCastNewsResponse parseToBean(String response) {
		try {
			JSONObject root = new JSONObject(response);
			BroadCastNewsResponse bean = new BroadCastNewsResponse();
			readStatus(root, bean);
			bean.markerissub = root.optInt("markerissub");
			bean.data = toBeans(root.optJSONArray("data"), BroadCastNews.class);
			return bean;
		} catch (Exception e) {
			LogSystem.e(TAG, "parseToBean", e);
			return null;
		}
	}

}
