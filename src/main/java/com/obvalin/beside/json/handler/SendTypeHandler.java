package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.SendTypeResponse;
import com.obvalin.beside.model.SendType;
import com.obvalin.beside.utils.log.LogSystem;

import org.json.JSONObject;

public class SendTypeHandler extends JSONHandler {

	private static final String TAG = "SendTypeHandler";

	public SendTypeHandler(Context context) {
		super(context);
	}

	/**
	 * Null when the text is not the expected JSON.
	 */
	@Override
	public SendTypeResponse parseToBean(String response) {
		try {
			JSONObject root = new JSONObject(response);
			SendTypeResponse bean = new SendTypeResponse();
			readStatus(root, bean);
			bean.data = toBeans(root.optJSONArray("data"), SendType.class);
			return bean;
		} catch (Exception e) {
			LogSystem.e(TAG, "parseToBean", e);
			return null;
		}
	}

}
