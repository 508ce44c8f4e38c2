package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.utils.log.LogSystem;

import org.json.JSONObject;

public class BesidePersonGroupListHandler extends JSONHandler {

	private static final String TAG = "BesidePersonGroupListHandler";

	public BesidePersonGroupListHandler(Context context) {
		super(context);
	}

	/**
	 * Null when the text is not the expected JSON.
	 */
	@Override
	public BesidePersonGroupListResponse parseToBean(String response) {
		try {
			JSONObject root = new JSONObject(response);
			BesidePersonGroupListResponse bean = new BesidePersonGroupListResponse();
			readStatus(root, bean);
			bean.more = root.optInt("more");
			bean.data = toBeans(root.optJSONArray("data"), PersonGroupData.class);
			return bean;
		} catch (Exception e) {
			LogSystem.e(TAG, "parseToBean", e);
			return null;
		}
	}

}
