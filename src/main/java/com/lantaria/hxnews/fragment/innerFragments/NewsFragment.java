/*
 * Takes its channel from the first local index channel instead of the typeid argument; that list
 * must not be empty.
 */
package com.lantaria.hxnews.fragment.innerFragments;

import com.lantaria.hxnews.utils.QueryUtil;

/**
 * 新闻页第一页：第一个首页频道的新闻列表
 */
public class NewsFragment extends CommondFragment {

    @Override
    protected String getChannelId() {
        return new QueryUtil(getContext()).getIndexChannels().get(0).getId();
    }
}
