package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.GroupInfoResponse;
import com.obvalin.beside.model.GroupInfo;
import com.obvalin.beside.utils.log.LogSystem;

import org.json.JSONObject;

public class BesideGroupInfoHandler extends JSONHandler {

	private static final String TAG = "BesideGroupInfoHandler";

	public BesideGroupInfoHandler(Context context) {
		super(context);
	}

	/**
	 * Null when the text is not the expected JSON.
	 */
	@Override
	public GroupInfoResponse parseToBean(String response) {
		try {
			JSONObject root = new JSONObject(response);
			GroupInfoResponse bean = new GroupInfoResponse();
			readStatus(root, bean);
			bean.data = toBean(root.optJSONObject("data"), GroupInfo.class);
			return bean;
		} catch (Exception e) {
			LogSystem.e(TAG, "parseToBean", e);
			return null;
		}
	}

}
