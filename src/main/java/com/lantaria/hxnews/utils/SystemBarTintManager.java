/*
 * Tints the status bar area by adding a full-width View, as tall as the system status bar, to the
 * top of the activity's DecorView. The view is created and added once in the constructor, hidden.
 * Later calls only change its background colour or its visibility.
 */
package com.lantaria.hxnews.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：在窗口的DecorView顶部加一个状态栏高度的View，用指定颜色着色
 */
public class SystemBarTintManager {

    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        // The DecorView is a FrameLayout, so these params with TOP gravity pin the view to the top
        // edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        // Starts as GONE, so nothing covers the bar until setStatusBarTintEnabled(true) is called.
        mStatusBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(mStatusBarTintView);
    }

    private static int getStatusBarHeight(Resources res) {
        // Looks up the platform's status_bar_height dimension by name; if it is not found the id
        // is 0 and the height falls back to 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    /**
     * 是否显示状态栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
