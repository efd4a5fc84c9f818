/*
 * Reports whether the device has a connected active network, using the context given at
 * construction; the sync loop checks it before each round.
 */
package com.lantaria.hxnews.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CheckUtil {
	private static String TAG = "CheckUtil";
	private Context mContext;
	public CheckUtil(Context context) {
		mContext = context;
	}
	public boolean checkNetworkConnected() {
		Log.d(TAG, "checkNetworkConnected");
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();  
		// A null NetworkInfo means there is no active network, so the result is false.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}
	public static void main(String[] args) {
		
		
	}
}
