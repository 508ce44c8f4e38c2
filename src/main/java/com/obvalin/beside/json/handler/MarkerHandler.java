package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.utils.log.LogSystem;

import org.json.JSONObject;

public class MarkerHandler extends JSONHandler {

	private static final String TAG = "MarkerHandler";

	public MarkerHandler(Context context) {
		super(context);
	}

	/**
	 * Null when the text is not the expected JSON.
	 */
	@Override
	public MarkerResponse parseToBean(String response) {
		try {
			JSONObject root = new JSONObject(response);
			MarkerResponse bean = new MarkerResponse();
			readStatus(root, bean);
			bean.data = toBeans(root.optJSONArray("data"), Marker.class);
			return bean;
		} catch (Exception e) {
			LogSystem.e(TAG, "parseToBean", e);
			return null;
		}
	}

}
