/*
 * Builds one plain TextView per category string for the flexbox tag layout; source and selectItems
 * go straight to the TagAdapter base, and how a tag looks in each state comes from the tip_tag_bg
 * drawable and tip_tag_text color list.
 */
package com.lantaria.hxnews.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.lantaria.hxnews.R;

import java.util.List;

import zhouyou.flexbox.adapter.TagAdapter;

/**
 * 爆料分类标签：每个分类一个 TextView，选中时显示主题红
 */
public class StringTagAdapter extends TagAdapter<TextView, String> {

    public StringTagAdapter(Context context, List<String> source, List<String> selectItems) {
        super(context, source, selectItems);
    }

    @Override
    protected TextView addTag(String item) {
        TextView tag = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.tip_tag_padding);
        // Horizontal padding is twice the vertical one, so a 6px dimen gives 12px left and right
        // and 6px top and bottom.
        tag.setPadding(padding * 2, padding, padding * 2, padding);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tag.setBackgroundResource(R.drawable.tip_tag_bg);
        tag.setTextColor(context.getResources().getColorStateList(R.color.tip_tag_text));
        tag.setText(item);
        return tag;
    }
}
