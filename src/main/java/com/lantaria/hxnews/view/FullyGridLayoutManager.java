/*
 * A GridLayoutManager that turns on auto-measure, so RecyclerView sizes itself from the laid-out
 * rows.
 */
package com.lantaria.hxnews.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在滚动页面里的网格：测量时排下所有的行，整个网格都显示出来
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
