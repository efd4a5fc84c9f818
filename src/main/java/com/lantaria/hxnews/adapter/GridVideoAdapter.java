/*
 * Reuses the picture grid for chosen videos: the add cell reports type 2 instead of 0, and each
 * media cell shows a fixed video image plus the file's name instead of loading a picture.
 */
package com.lantaria.hxnews.adapter;

import android.content.Context;
import android.view.View;

import com.lantaria.hxnews.R;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;

/**
 * 爆料视频网格：每个选中的视频一格（占位图加文件名，右上角可删除），没到最大数量时最后一格是添加
 * 添加回调 type 2，删除回调 type 1
 */
public class GridVideoAdapter extends GridImageAdapter {

    public GridVideoAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        super(context, mOnAddPicClickListener);
    }

    @Override
    protected int getAddType() {
        return 2;
    }

    @Override
    protected void showMedia(ViewHolder holder, LocalMedia media) {
        holder.image.setImageResource(R.drawable.tip_grid_video);
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(new File(media.getPath()).getName());
    }
}
