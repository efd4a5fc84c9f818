/*
 * Backs the picture grid of a report form with a RecyclerView: list holds the chosen media, and
 * while fewer than selectMax are chosen one extra cell at the end acts as the add button. Cells
 * are told apart only by position, so getItemCount, getItemViewType and onBindViewHolder must keep
 * the same rule. Taps go out through onAddPicClickListener with a type code, getAddType() for the
 * add cell and 1 for delete, and through the optional OnItemClickListener for a plain tap on a
 * media cell. Subclasses change only the add type and how a media cell is drawn.
 */
package com.lantaria.hxnews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantaria.hxnews.R;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 爆料图片网格：每张选中的图片一格（右上角可删除），没到最大数量时最后一格是添加
 * 添加回调 type 0，删除回调 type 1
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_MEDIA = 2;

    protected Context mContext;
    /**
     * After setList this is the caller's own list object, so changes made to it show up only once
     * the caller notifies the adapter.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default cap of nine; once list.size() reaches it the add cell is no longer counted.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /** 点击添加格时回调的 type */
    protected int getAddType() {
        return 0;
    }

    /** 显示一张选中的图片 */
    protected void showMedia(ViewHolder holder, LocalMedia media) {
        holder.name.setVisibility(View.GONE);
        Glide.with(mContext).load(new File(media.getPath())).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three items give four cells, the last being the add cell, while nine
        // items give nine cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last item is the add cell; when the list is full no such
        // position exists, so every cell is media.
        return position == list.size() ? TYPE_ADD : TYPE_MEDIA;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tip_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.drawable.tip_grid_add);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(R.string.tip_grid_add);
            // Holders are reused across both kinds of cell, so the add branch hides a delete
            // button that a media cell may have shown.
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick(getAddType(), holder.getAdapterPosition());
                }
            });
        } else {
            showMedia(holder, list.get(position));
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than at bind time, so earlier
                    // removals are accounted for; NO_POSITION means the holder is leaving the list
                    // and the tap is dropped.
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        mOnAddPicClickListener.onAddPicClick(1, index);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                    }
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView delete;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.tip_cell_image);
            name = (TextView) view.findViewById(R.id.tip_cell_name);
            delete = (TextView) view.findViewById(R.id.tip_cell_delete);
        }
    }
}
