/*
 * A TextView that, after startTime, counts down 60 seconds in whole seconds while it is disabled
 * and not clickable, then restores its earlier text and state.
 */
package com.lantaria.hxnews.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码的倒计时控件：startTime() 后显示 60 秒倒计时，期间不可点击，结束后恢复原来的文字
 */
public class ContDownTextView extends TextView {

    private static final long TOTAL_TIME = 60 * 1000;
    private static final long INTERVAL = 1000;

    private CharSequence mFirstText;
    private CountDownTimer mTimer;

    public ContDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时
     */
    public void startTime() {
        // While a countdown runs, further calls do nothing; mTimer is cleared only in onFinish.
        if (mTimer != null) {
            return;
        }
        // Saved so that onFinish can put the original label back.
        mFirstText = getText();
        setEnabled(false);
        setClickable(false);
        mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds up: 59001 shows "60s" and 1 shows "1s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mTimer = null;
                setText(mFirstText);
                setEnabled(true);
                setClickable(true);
            }
        };
        mTimer.start();
    }
}
