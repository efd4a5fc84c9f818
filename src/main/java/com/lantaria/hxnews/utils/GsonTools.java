/*
 * Parses a JSON string into the given class, with a new Gson on every call.
 */
package com.lantaria.hxnews.utils;

import com.google.gson.Gson;

/**
 * 服务器返回的JSON转实体
 */
public class GsonTools {

	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson(gsonString, cls);
	}
}
