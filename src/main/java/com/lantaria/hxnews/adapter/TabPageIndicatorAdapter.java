/*
 * Adds page titles to the fragment pager by returning titles[position], so the array must be at
 * least as long as the fragment list and in the same order.
 */
package com.lantaria.hxnews.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 频道页适配器：每个频道一个Fragment，titles按同一顺序给出页标题
 */
public class TabPageIndicatorAdapter extends MainFragmentPageAdapter {

    private String[] titles;

    public TabPageIndicatorAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
