/*
 * Stand-in for the flexbox tag library (zhouyou.flexbox), written from this project's callers:
 * the adapter base that makes one tag view per item and keeps the selected items.
 */
package zhouyou.flexbox.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import zhouyou.flexbox.interfaces.OnFlexboxSubscribeListener;

public abstract class TagAdapter<V extends View, T> {

    protected Context context;
    protected List<T> source;
    protected List<T> selectItems = new ArrayList<>();
    private OnFlexboxSubscribeListener<T> onSubscribeListener;

    public TagAdapter(Context context, List<T> source, List<T> selectItems) {
        this.context = context;
        this.source = source == null ? new ArrayList<T>() : source;
        if (selectItems != null) {
            this.selectItems.addAll(selectItems);
        }
    }

    /** Makes the view of one tag. */
    protected abstract V addTag(T item);

    public void setOnSubscribeListener(OnFlexboxSubscribeListener<T> onSubscribeListener) {
        this.onSubscribeListener = onSubscribeListener;
    }

    public int getCount() {
        return source.size();
    }

    /** The tag view of one item, shown selected or not; a tap toggles it and tells the listener. */
    public V getView(int position) {
        final T item = source.get(position);
        final V view = addTag(item);
        view.setSelected(selectItems.contains(item));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectItems.contains(item)) {
                    selectItems.remove(item);
                } else {
                    selectItems.add(item);
                }
                view.setSelected(selectItems.contains(item));
                if (onSubscribeListener != null) {
                    onSubscribeListener.onSubscribe(new ArrayList<>(selectItems));
                }
            }
        });
        return view;
    }
}
