package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.utils.log.LogSystem;

import org.json.JSONObject;

public class OneCommentHandler extends JSONHandler {

	private static final String TAG = "OneCommentHandler";

	public OneCommentHandler(Context context) {
		super(context);
	}

	/**
	 * Null when the text is not the expected JSON.
	 */
	@Override
	public OneCommentResponse parseToBean(String response) {
		try {
			JSONObject root = new JSONObject(response);
			OneCommentResponse bean = new OneCommentResponse();
			readStatus(root, bean);
			// One comment, as an object or as the first of an array.
			JSONObject data = root.optJSONObject("data");
			if (data == null && root.optJSONArray("data") != null) {
				data = root.optJSONArray("data").optJSONObject(0);
			}
			bean.data = toBean(data, Comment.class);
			return bean;
		} catch (Exception e) {
			LogSystem.e(TAG, "parseToBean", e);
			return null;
		}
	}

}
