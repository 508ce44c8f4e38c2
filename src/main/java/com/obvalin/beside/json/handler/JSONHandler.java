package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.GenericResponse;

public abstract class JSONHandler {

	/**
	 * Static, so each new handler replaces the context used by every handler.
	 */
	protected static Context mContext;

	abstract public GenericResponse parseToBean(String response);

	protected JSONHandler(Context context) {
		mContext = context;
	}
 
}
