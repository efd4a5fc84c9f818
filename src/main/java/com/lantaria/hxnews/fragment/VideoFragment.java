/*
 * Builds the video tab: it reads the video channels through QueryUtil, creates one CommondFragment
 * per channel with the channel id under "typeid", and pages them in a ViewPager whose tab strip is
 * a MagicIndicator CommonNavigator. The toolbar and the selected tab colour start from the
 * "themecolor" preference. A later EventBus colour event repaints the toolbar and replaces the
 * navigator with one that uses the event's colour. onCreateView must run initView before
 * initChannelData, because the latter uses the header text view and pager that initView looks up.
 * The titles list, TITLE array and fragments list are filled in the same channel order, so one
 * index names both a tab and its page.
 */
package com.lantaria.hxnews.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.adapter.TabPageIndicatorAdapter;
import com.lantaria.hxnews.entity.Channel;
import com.lantaria.hxnews.fragment.innerFragments.CommondFragment;
import com.lantaria.hxnews.utils.MessageEventup;
import com.lantaria.hxnews.utils.QueryUtil;
import com.lantaria.hxnews.utils.SpUtil;
import com.lantaria.hxnews.view.ColorFlipPagerTitleView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视屏频道内容页面
 */
public class VideoFragment extends Fragment {

    private ViewPager video_viewpager;
    /**
     * One page per channel, in channel order; the navigator adapters take their tab count from its
     * size.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabPageIndicatorAdapter adapter;

    private TextView tv_title;
    private TabPageIndicator indicator;
    private LayoutInflater mInflater;
    /**
     * Static, so it is shared by every instance of this fragment and overwritten each time
     * initChannelData runs; it starts empty.
     */
    private static String[] TITLE = new String[0];
    /**
     * Raw list holding the channel names as Strings; getTitleView casts each element back to
     * CharSequence.
     */
    private ArrayList titles = new ArrayList();
    private Toolbar mToolbar;
    private QueryUtil queryUtil;

    private View view;

    private MagicIndicator magicIndicator;
    private LinePagerIndicator myindicator;
    private SimplePagerTitleView simplePagerTitleView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_video, container, false);
        // Registered when the view is built and unregistered in onDestroyView, so colour events
        // arrive while the view exists.
        EventBus.getDefault().register(this);

        // Order matters: initChannelData writes to tv_title and video_viewpager, which initView
        // assigns.
        initView();
        initChannelData();
        return view;

    }


    private void initView() {
        ImageButton ib_actionMenu=(ImageButton) view.findViewById(R.id.main_action_menu);
        // This tab hides the action menu button of the inflated layout.
        ib_actionMenu.setVisibility(View.GONE);
        tv_title = (TextView) view.findViewById(R.id.title);
        if (mInflater == null) {
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        indicator = (TabPageIndicator) view.findViewById(R.id.video_indicator);
        video_viewpager = (ViewPager) view.findViewById(R.id.video_viewpager);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The preference holds a colour int stored as text; the default "" means none was saved.
        String mycolor = String.valueOf(SpUtil.get(getContext(), "themecolor", ""));

        // An empty value falls back to colorBackground; otherwise the text is parsed back to the
        // ARGB int, e.g. a saved String.valueOf(Color.RED) gives Color.RED again, while
        // non-integer text makes parseInt throw NumberFormatException.
        if(mycolor!=null&&mycolor.length()>0){
            int color = Integer.parseInt(mycolor);
            mToolbar.setBackgroundColor(color);
        }else{
            mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        }

    }

    private void initChannelData() {
        queryUtil = new QueryUtil(getContext());
        // A rebuilt view starts again from the channels, not after the previous view's pages
        titles.clear();
        fragments.clear();
        // The first channel's name becomes the header text; with no channels the header keeps its
        // layout text and the pager gets zero pages.
        List<Channel> channels = queryUtil.getVideoChannels();
        for (int i = 0; i < channels.size(); i++) {
            titles.add(channels.get(i).getName());
            if(i==0){
                tv_title.setText(channels.get(i).getName());
            }
        }
        // Copies the names into the array that the adapter and the title views index.
        TITLE = (String[]) titles.toArray(new String[titles.size()]);
        for (int i=0;i<channels.size();i++){
            // Each page learns its channel only through the "typeid" argument, set before the
            // fragment is handed to the pager.
            CommondFragment fragment=new CommondFragment();
            Bundle bundle = new Bundle();
            Channel channel=channels.get(i);
            String channelId=channel.getId();
            bundle.putString("typeid",channelId);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), fragments, TITLE);
        video_viewpager.setAdapter(adapter);

        magicIndicator=(MagicIndicator) view.findViewById(R.id.magic_indicator_video);
        magicIndicator.setBackgroundColor(Color.WHITE);
         CommonNavigator  commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles over the navigator's width; the pivot sets where the
        // selected title sits when the strip scrolls.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count equals page count, so index stays within TITLE and titles, which have
                // the same length.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title view is given the header TextView and its own channel name along with
                // its label.
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context,tv_title,TITLE[index]);
                simplePagerTitleView.setText((CharSequence) titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                // The selected colour defaults to colorBackground and is replaced by the saved
                // theme colour when one exists, matching the toolbar set in initView.
                int color = getResources().getColor(R.color.colorBackground);
                simplePagerTitleView.setSelectedColor(color);
                String mycolor = String.valueOf(SpUtil.get(getContext(), "themecolor", ""));

                if(mycolor!=null&&mycolor.length()>0){
                    color = Integer.parseInt(mycolor);

                    simplePagerTitleView.setSelectedColor(color);
                }

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; the binding below then moves the
                        // indicator to match.
                        video_viewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // WrapPagerIndicator draws a filled shape behind the selected title.
                WrapPagerIndicator myindicator = new WrapPagerIndicator(context);

                myindicator.setFillColor(Color.parseColor("#ebe4e3"));
                return myindicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection changes to the navigator, which
        // updates its titles and indicator.
        ViewPagerHelper.bind(magicIndicator,video_viewpager);
    }

    /**
     * MAIN thread mode is needed because the handler touches views. Only the colour-update message
     * is handled; its colour repaints the toolbar and becomes the selected tab colour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventup messageEvent) {
        if(messageEvent.getMessage().equals("更新颜色")){

            final int selectColor = messageEvent.getColor();
            mToolbar.setBackgroundColor(messageEvent.getColor());
            // A new navigator is built rather than recolouring the existing title views; it
            // matches the one in initChannelData, except that the selected colour is the captured
            // event colour instead of the preference.
            CommonNavigator  commonNavigator = new CommonNavigator(getContext());
            commonNavigator.setAdjustMode(true);
            commonNavigator.setScrollPivotX(0.35f);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return fragments == null ? 0 : fragments.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context,tv_title,TITLE[index]);
                    simplePagerTitleView.setText((CharSequence) titles.get(index));
                    simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                    simplePagerTitleView.setSelectedColor(selectColor);

                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            video_viewpager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    WrapPagerIndicator myindicator = new WrapPagerIndicator(context);

                    myindicator.setFillColor(Color.parseColor("#ebe4e3"));
                    return myindicator;
                }
            });

            magicIndicator.setNavigator(commonNavigator);
            // Rebinding connects the new navigator to the pager; the pages and their adapter stay
            // as they are.
            ViewPagerHelper.bind(magicIndicator,video_viewpager);
        }
    }

    private void setAdapter() {

        adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), fragments, TITLE);
        video_viewpager.setAdapter(adapter);
        indicator.setViewPager(video_viewpager, 0);

    }

    private void setListener() {
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_title.setText(TITLE[position]);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
