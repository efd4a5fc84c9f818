/*
 * Shared constants: the unit id that filters start-up images, and the server base address.
 */
package com.lantaria.hxnews.utils;

public class API {
	public static String unitId = "YOUR_UNIT_ID";

	public static final String HX_API = "http://news-api.example:6088/HX_API";
}
