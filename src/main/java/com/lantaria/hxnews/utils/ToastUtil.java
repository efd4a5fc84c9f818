/*
 * Thin wrappers that build a Toast and show it at once; showShort fixes the duration to
 * LENGTH_SHORT.
 */
package com.lantaria.hxnews.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }
}
