/*
 * Draws a thin horizontal progress bar with the percentage written into the line: a thicker
 * reached segment, the text, then a thinner unreached segment. setProgress accepts 0 to 100 and
 * triggers a redraw; onDraw lays out all three pieces again from the padded width on each pass.
 */
package com.lantaria.hxnews.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lantaria.hxnews.R;

/**
 * 带百分比数字的水平进度条：已完成部分、百分比文字、未完成部分
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private int mProgress = 0;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mReachedBarHeight;
    private final float mUnreachedBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int reachedColor = getResources().getColor(R.color.colorBackground);
        mReachedPaint.setColor(reachedColor);
        mUnreachedPaint.setColor(getResources().getColor(R.color.color_b0b8b2));
        mTextPaint.setColor(reachedColor);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mReachedBarHeight = dp2px(2);
        mUnreachedBarHeight = dp2px(1);
        mTextOffset = dp2px(4);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置进度（0-100）并重绘
     */
    public void setProgress(int progress) {
        // Out-of-range values are dropped and the old progress stays.
        if (progress < 0 || progress > MAX) {
            return;
        }
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        // Height is the larger of the full text height and the 2dp bar, plus vertical padding;
        // width asks only for the minimum plus padding and leaves the rest to the parent.
        int height = Math.max(textHeight, (int) Math.max(mReachedBarHeight, mUnreachedBarHeight))
                + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;

        // 已完成部分
        float reachedEnd = left + (right - left) * mProgress / MAX;
        // With 200px of content width at progress 50, reachedEnd is left + 100 and the text starts
        // one 4dp gap past it; at progress 0 the text starts at the left edge with no gap.
        float textStart = reachedEnd;
        if (mProgress > 0) {
            textStart = reachedEnd + mTextOffset;
        }
        // Near 100% the text would run past the right edge, so it is pinned to end there and the
        // reached bar is cut back to stop one gap before it.
        if (textStart + textWidth > right) {
            textStart = right - textWidth;
            reachedEnd = textStart - mTextOffset;
        }
        if (mProgress > 0 && reachedEnd > left) {
            canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedEnd,
                    centerY + mReachedBarHeight / 2, mReachedPaint);
        }

        // 百分比文字
        float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // ascent is negative, so subtracting half of descent + ascent puts the baseline where the
        // glyphs sit centered on centerY.
        canvas.drawText(text, textStart, textY, mTextPaint);

        // 未完成部分
        float unreachedStart = textStart + textWidth + mTextOffset;
        // When the text already ends at the right edge, as at 100%, no unreached segment is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right,
                    centerY + mUnreachedBarHeight / 2, mUnreachedPaint);
        }
    }
}
