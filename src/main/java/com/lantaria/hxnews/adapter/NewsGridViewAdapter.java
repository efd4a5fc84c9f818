/*
 * Supplies up to three images of one news item's annexes to a grid view, with the news id fixed at
 * construction. getCount caps the annex count, and getView looks the annex up again through
 * QueryUtil, inflates a new cell and loads the image with Glide.
 */
package com.lantaria.hxnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantaria.hxnews.R;
import com.lantaria.hxnews.entity.NewsAnnex;
import com.lantaria.hxnews.utils.QueryUtil;

public class NewsGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private String newsId;
    private QueryUtil queryUtil;

    public NewsGridViewAdapter(Context mContext, String newsId) {
        this.mContext = mContext;
        queryUtil = new QueryUtil(this.mContext);
        this.newsId = newsId;
    }

    @Override
    public int getCount() {
        // Five annexes give three cells, and none gives an empty grid.
        return Math.min(queryUtil.getImageAnnexs(newsId).size(), 3);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.my_img);
        NewsAnnex annex = queryUtil.getImageAnnexs(newsId).get(position);
        // No "s2_" prefix here, so "a/" + "b/" + "c.jpg" gives "a/b/c.jpg".
        String url = annex.getContextPath() + annex.getSaveUrl() + annex.getNewFileName();
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.product_default)
                .override(100, 80)
                .centerCrop()
                .crossFade()
                .into(imageView);
        return view;
    }
}
