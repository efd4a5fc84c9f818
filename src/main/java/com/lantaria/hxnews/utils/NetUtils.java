/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether it is
 * connected, or whether it is of the Wi-Fi or mobile type. Each check returns false when there is
 * no service or no active network.
 */
package com.lantaria.hxnews.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前网络是否为WiFi
	 */
	public static boolean isWiFi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// isWiFi and isMobile compare only the network type and do not check whether it is
		// connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前网络是否为移动网络
	 */
	public static boolean isMobile(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}
}
