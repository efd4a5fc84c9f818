/*
 * Saves any value as its String.valueOf text in one private preferences file, and reads it back as
 * a String. defaultValue must be a String or null, since get casts it.
 */
package com.lantaria.hxnews.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，值按字符串保存
 */
public class SpUtil {

	private static final String FILE_NAME = "hxnews_sp";

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		// A null value is stored as the four-letter text "null".
		editor.putString(key, String.valueOf(value));
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, (String) defaultValue);
	}
}
