/*
 * A pager title that keeps the base class's selected styling and, whenever it becomes selected,
 * also writes its own channel name into an outside TextView. Several titles can share that
 * TextView, and the one selected last sets its text.
 */
package com.lantaria.hxnews.view;

import android.content.Context;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 频道标题：选中时除了变色，还把频道名称写到工具栏标题上
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    private TextView title;
    private String name;

    public ColorFlipPagerTitleView(Context context, TextView title, String name) {
        super(context);
        this.title = title;
        this.name = name;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Runs after the base styling, on every selection of this index.
        title.setText(name);
    }
}
