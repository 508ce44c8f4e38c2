/*
 * Base for response parsers: each subclass turns a raw response string into a GenericResponse
 * through parseToBean, using shared helpers to copy root status fields and fill plain bean classes
 * by reflection. toBean matches JSON keys to field names across the class hierarchy, and toBeans
 * and List fields call it recursively for nested objects. The Context is stored in a static field,
 * so the last handler constructed sets it for all.
 */
package com.obvalin.beside.json.handler;

import android.content.Context;

import com.obvalin.beside.json.response.GenericResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class JSONHandler {

	protected static Context mContext;

	abstract public GenericResponse parseToBean(String response);

	protected JSONHandler(Context context) {
		mContext = context;
	}

	/**
	 * Copies status and errormsg of the answer's root.
	 */
	protected static void readStatus(JSONObject root, GenericResponse response) {
		response.status = root.optInt("status");
		response.errormsg = root.optString("errormsg", null);
	}

	/**
	 * One bean per object of the array; null for a missing array.
	 */
	@SuppressWarnings("unchecked")
	protected static <T> T[] toBeans(JSONArray array, Class<T> type) throws Exception {
		if (array == null) {
			return null;
		}
		T[] beans = (T[]) Array.newInstance(type, array.length());
		for (int i = 0; i < array.length(); i++) {
			beans[i] = toBean(array.optJSONObject(i), type);
		}
		return beans;
	}

	/**
	 * Fills the fields of a new bean from the keys of the same name; fields whose key is
	 * missing keep their defaults. List fields take an array of objects of their element type.
	 */
	protected static <T> T toBean(JSONObject json, Class<T> type) throws Exception {
		if (json == null) {
			return null;
		}
		// Needs an accessible no-argument constructor; otherwise newInstance throws and the
		// exception reaches the caller.
		T bean = type.newInstance();
		// Walks up to Object so inherited fields are filled too.
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Keys holding JSON null are skipped like absent ones, so the field keeps its
				// constructor default.
				if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())
						|| json.isNull(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				String key = f.getName();
				Class<?> t = f.getType();
				if (t == int.class) {
					f.setInt(bean, json.optInt(key));
				} else if (t == long.class) {
					f.setLong(bean, json.optLong(key));
				} else if (t == byte.class) {
					// Narrowing keeps only the low bits: 300 read into a byte field becomes 44.
					f.setByte(bean, (byte) json.optInt(key));
				} else if (t == short.class) {
					f.setShort(bean, (short) json.optInt(key));
				} else if (t == double.class) {
					f.setDouble(bean, json.optDouble(key));
				} else if (t == float.class) {
					f.setFloat(bean, (float) json.optDouble(key));
				} else if (t == boolean.class) {
					f.setBoolean(bean, json.optBoolean(key));
				} else if (t == String.class) {
					f.set(bean, json.optString(key));
				} else if (List.class.isAssignableFrom(t)) {
					Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType())
							.getActualTypeArguments()[0];
					JSONArray array = json.optJSONArray(key);
					ArrayList<Object> list = new ArrayList<Object>();
					for (int i = 0; array != null && i < array.length(); i++) {
						list.add(toBean(array.optJSONObject(i), item));
					}
					f.set(bean, list);
				}
			}
		}
		return bean;
	}

}
