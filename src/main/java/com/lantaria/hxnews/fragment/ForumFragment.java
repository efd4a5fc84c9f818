/*
 * Forum tab with a themed toolbar and a button that opens BrokeActivity. The toolbar color comes
 * from the themecolor preference at creation, falling back to colorBackground, and later follows
 * the 更新颜色 MessageEventup events that MyFragment posts when a color is picked. EventBus
 * registration spans onCreateView to onDestroyView, so events reach it only while its view exists.
 */
package com.lantaria.hxnews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.activities.BrokeActivity;
import com.lantaria.hxnews.utils.MessageEventup;
import com.lantaria.hxnews.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 论坛：读者爆料入口
 */
public class ForumFragment extends Fragment {

    private View view;
    private Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forum, container, false);
        EventBus.getDefault().register(this);
        mToolbar = (Toolbar) view.findViewById(R.id.forum_toolbar);
        // An empty string means no color was saved; otherwise it holds a packed ARGB int in
        // decimal, such as -65536 for opaque red.
        String mycolor = String.valueOf(SpUtil.get(getContext(), "themecolor", ""));
        if (mycolor != null && mycolor.length() > 0) {
            mToolbar.setBackgroundColor(Integer.parseInt(mycolor));
        } else {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        }
        view.findViewById(R.id.forum_broke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BrokeActivity.class));
            }
        });
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventup messageEvent) {
        if (messageEvent.getMessage().equals("更新颜色")) {
            mToolbar.setBackgroundColor(messageEvent.getColor());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
