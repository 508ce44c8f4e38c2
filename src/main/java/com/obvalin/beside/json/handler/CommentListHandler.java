package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.utils.log.LogSystem;

import org.json.JSONObject;

public class CommentListHandler extends JSONHandler {

	private static final String TAG = "CommentListHandler";

	public CommentListHandler(Context context) {
		super(context);
	}

	/**
	 * Null when the text is not the expected JSON.
	 */
	@Override
	public CommentListResponse parseToBean(String response) {
		try {
			JSONObject root = new JSONObject(response);
			CommentListResponse bean = new CommentListResponse();
			readStatus(root, bean);
			bean.data = toBeans(root.optJSONArray("data"), Comment.class);
			return bean;
		} catch (Exception e) {
			LogSystem.e(TAG, "parseToBean", e);
			return null;
		}
	}

}
