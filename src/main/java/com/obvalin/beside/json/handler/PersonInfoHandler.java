package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.PersonInfoResponse;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.utils.log.LogSystem;

import org.json.JSONObject;

public class PersonInfoHandler extends JSONHandler {

	private static final String TAG = "PersonInfoHandler";

	public PersonInfoHandler(Context context) {
		super(context);
	}

	/**
	 * Null when the text is not the expected JSON.
	 */
	@Override
	public PersonInfoResponse parseToBean(String response) {
		try {
			JSONObject root = new JSONObject(response);
			PersonInfoResponse bean = new PersonInfoResponse();
			readStatus(root, bean);
			bean.data = toBeans(root.optJSONArray("data"), PersonInfo.class);
			return bean;
		} catch (Exception e) {
			LogSystem.e(TAG, "parseToBean", e);
			return null;
		}
	}

}
