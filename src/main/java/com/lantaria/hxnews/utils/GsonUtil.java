/*
 * Lazily creates one shared Gson; synchronized so that concurrent first calls still create only
 * one.
 */
package com.lantaria.hxnews.utils;

import com.google.gson.Gson;

/**
 * 全局共用的Gson实例
 */
public class GsonUtil {

	private static Gson gson;

	public static synchronized Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
