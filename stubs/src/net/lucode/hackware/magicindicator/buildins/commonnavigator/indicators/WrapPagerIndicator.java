// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written from this
// project's callers (ArticleFragment, VideoFragment); only the members they use.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a filled rounded box that wraps the selected title's text and slides to the next title
 * while the pager scrolls.
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mPadding;
    private List<View> mTitleViews = new ArrayList<>();
    private int mPosition;
    private float mOffset;

    public WrapPagerIndicator(Context context) {
        super(context);
        mPadding = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setFillColor(int fillColor) {
        mPaint.setColor(fillColor);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPosition < 0 || mPosition >= mTitleViews.size()) {
            return;
        }
        RectF current = boxOf(mTitleViews.get(mPosition));
        RectF next = mPosition + 1 < mTitleViews.size() ? boxOf(mTitleViews.get(mPosition + 1)) : current;
        mRect.set(current.left + (next.left - current.left) * mOffset, current.top,
                current.right + (next.right - current.right) * mOffset, current.bottom);
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    /** The box around a title's text (or around the whole title when it shows no text). */
    private RectF boxOf(View title) {
        float left = title.getLeft();
        float right = title.getRight();
        float top = title.getTop() + mPadding;
        float bottom = title.getBottom() - mPadding;
        if (title instanceof TextView) {
            TextView textView = (TextView) title;
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            float center = (left + right) / 2;
            left = center - textWidth / 2 - 2 * mPadding;
            right = center + textWidth / 2 + 2 * mPadding;
            float textHeight = textView.getPaint().getFontSpacing();
            float middle = (title.getTop() + title.getBottom()) / 2f;
            top = Math.max(top, middle - textHeight / 2 - mPadding);
            bottom = Math.min(bottom, middle + textHeight / 2 + mPadding);
        }
        return new RectF(left, top, right, bottom);
    }
}
