/*
 * My tab: opens registration or invite code entry and offers four theme color swatches. Picking
 * one stores it under themecolor as a decimal string and posts a 更新颜色 MessageEventup that this
 * fragment, ForumFragment and any other registered subscriber receive on the main thread to
 * recolor their toolbars. EventBus registration spans onCreateView to onDestroyView.
 */
package com.lantaria.hxnews.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.activities.InviteActivity;
import com.lantaria.hxnews.activities.RegisterActivity;
import com.lantaria.hxnews.utils.MessageEventup;
import com.lantaria.hxnews.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的：注册、邀请码入口和主题色选择
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    private void initView() {
        mToolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
        // Same restore rule as ForumFragment: an empty preference falls back to colorBackground,
        // anything else is parsed back into the int that onClick stored.
        String mycolor = String.valueOf(SpUtil.get(getContext(), "themecolor", ""));
        if (mycolor != null && mycolor.length() > 0) {
            mToolbar.setBackgroundColor(Integer.parseInt(mycolor));
        } else {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        }
        view.findViewById(R.id.my_register).setOnClickListener(this);
        view.findViewById(R.id.my_invite).setOnClickListener(this);
        view.findViewById(R.id.my_color_red).setOnClickListener(this);
        view.findViewById(R.id.my_color_blue).setOnClickListener(this);
        view.findViewById(R.id.my_color_green).setOnClickListener(this);
        view.findViewById(R.id.my_color_orange).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.my_invite:
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            // Every id other than the two buttons ends up here, so each swatch must have a
            // ColorDrawable background or the cast fails.
            default:
                // 色块的背景色就是要选的主题色
                int color = ((ColorDrawable) v.getBackground()).getColor();
                // Stored as String.valueOf(int), so opaque blue 0xFF0000FF becomes "-16776961",
                // which Integer.parseInt reads back on the next start.
                SpUtil.put(getContext(), "themecolor", String.valueOf(color));
                EventBus.getDefault().post(new MessageEventup("更新颜色", color));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventup messageEvent) {
        if (messageEvent.getMessage().equals("更新颜色")) {
            // This fragment's own toolbar changes only when this event comes back, since onClick
            // does not touch it.
            mToolbar.setBackgroundColor(messageEvent.getColor());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
