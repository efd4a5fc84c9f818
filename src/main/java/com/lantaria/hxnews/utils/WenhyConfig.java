/*
 * Static constants holding the base addresses for the main API, the user registration endpoint and
 * the SMS service API.
 */
package com.lantaria.hxnews.utils;

public class WenhyConfig {

	// 服务器
	public static final String server_url_api = "http://api.newsapp.example:680/OMNIMEDIA_API/";
	public static final String server_url_login = "http://www.newsapp.example:6088/HX_EXT_API/user/register.do";
	// 短信接口
	public static final String server_url_sms_api = "http://www.smsgateway.example:8086/ZJWHYUN_EXT_API/";

}
