/*
 * Draws short bursts of coloured dots over a bound EditText, starting at its cursor. Each text
 * change that inserts characters posts a burst, and the burst adds COUNT particles at the cursor
 * after mapping it into this view's coordinates. onDraw works out each particle's place from its
 * launch state and age, fades and shrinks it, and drops it after LIFE milliseconds. It keeps
 * asking for frames while any particle remains. The particle list is only touched from posted
 * runnables and onDraw, both on the main thread, and bindEditText must come before any burst
 * because burst reads mEditText.
 */
package com.lantaria.hxnews.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 盖在输入框上的烟花效果：输入文字时在光标处炸开一小簇彩色圆点，随后淡出。不处理触摸事件。
 */
public class FireworkView extends View {

    /**
     * Number of particles added per burst.
     */
    private static final int COUNT = 12;
    /**
     * Particle lifetime in milliseconds, measured on the AnimationUtils clock that both burst and
     * onDraw read.
     */
    private static final long LIFE = 600;
    private static final int[] COLORS = {0xFFD32F2F, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFFF5722};

    private final List<Particle> mParticles = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    /**
     * Pixels per dp; speeds, the downward pull and the dot radius are scaled by it so the effect
     * has the same physical size on every screen.
     */
    private final float mDensity;
    private EditText mEditText;

    /**
     * A single Runnable instance is reused for every post.
     */
    private final Runnable mBurst = new Runnable() {
        @Override
        public void run() {
            burst();
        }
    };

    public FireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * 绑定输入框，输入文字时在其光标处放烟花
     */
    public void bindEditText(EditText editText) {
        mEditText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted, so deletions (count 0) start no
                // burst.
                if (count > 0) {
                    //等输入框更新完光标和排版后再取位置
                    post(mBurst);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void burst() {
        Layout layout = mEditText.getLayout();
        // The layout is null until the edit text has been laid out once; no burst is drawn then.
        if (layout == null) {
            return;
        }
        // getSelectionEnd gives -1 when there is no selection; clamping to 0 puts the burst at the
        // start of the text.
        int offset = Math.max(mEditText.getSelectionEnd(), 0);
        int line = layout.getLineForOffset(offset);
        int[] editPos = new int[2];
        int[] myPos = new int[2];
        mEditText.getLocationInWindow(editPos);
        getLocationInWindow(myPos);
        // The cursor's x inside the text layout is shifted by the gap between the two views'
        // window positions, then by the padding, and minus the horizontal scroll. For example,
        // cursor 40, edit text at window x 100, this view at 0, padding 16 and no scroll give x =
        // 156.
        float x = layout.getPrimaryHorizontal(offset) + editPos[0] - myPos[0]
                + mEditText.getTotalPaddingLeft() - mEditText.getScrollX();
        // The vertical middle of the cursor's line is mapped the same way; a line spanning 0 to 50
        // starts from 25 before the offsets.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + editPos[1] - myPos[1]
                + mEditText.getTotalPaddingTop() - mEditText.getScrollY();
        // All particles of one burst share this birth time.
        long now = AnimationUtils.currentAnimationTimeMillis();
        for (int i = 0; i < COUNT; i++) {
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            // nextInt(120) yields 0 to 119, so speed runs from 60 to 179 dp per second, in pixels.
            float speed = (60 + mRandom.nextInt(120)) * mDensity;
            // The speed is split along a uniformly random angle, so the dots spread in a circle.
            mParticles.add(new Particle(x, y, (float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed,
                    COLORS[mRandom.nextInt(COLORS.length)], now));
        }
        // Starts the frame loop that onDraw keeps going.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = AnimationUtils.currentAnimationTimeMillis();
        Iterator<Particle> it = mParticles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            long age = now - p.born;
            // Expired particles are removed through the iterator, which is allowed while iterating
            // the list.
            if (age >= LIFE) {
                it.remove();
                continue;
            }
            // Age in seconds, so velocities in pixels per second apply directly.
            float t = age / 1000f;
            // fade goes from 1 to 0 over the lifetime; at age 300 it is 0.5, giving alpha 127.
            float fade = 1f - (float) age / LIFE;
            mPaint.setColor(p.color);
            mPaint.setAlpha((int) (255 * fade));
            // Position is start plus velocity times t plus 150 dp per second squared times t
            // squared downward; by t = 0.6 the pull adds 54 dp. The radius shrinks from 2.5 dp to
            // 1.25 dp as fade falls.
            canvas.drawCircle(p.x + p.vx * t, p.y + p.vy * t + 150 * mDensity * t * t,
                    2.5f * mDensity * (0.5f + fade / 2), mPaint);
        }
        if (!mParticles.isEmpty()) {
            // Another frame is requested only while particles remain, so the loop ends by itself
            // once all have faded.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Holds only launch state; the current position is computed in onDraw rather than stored.
     */
    private static class Particle {
        final float x;
        final float y;
        final float vx;
        final float vy;
        final int color;
        final long born;

        Particle(float x, float y, float vx, float vy, int color, long born) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.born = born;
        }
    }
}
