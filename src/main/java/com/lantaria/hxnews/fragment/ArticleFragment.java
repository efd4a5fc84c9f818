/*
 * Builds a channel tab screen. When the view is created, it inflates the layout and tints the
 * toolbar with a stored theme color. It then loads the index channels and pairs each channel name
 * with a page fragment in a ViewPager. The first channel gets a NewsFragment, and each later one
 * gets a CommondFragment carrying that channel's id. A MagicIndicator title strip is built over
 * the same titles and fragment list, and it is rebuilt in a new color whenever an EventBus "更新颜色"
 * message arrives, between register in onCreateView and unregister in onDestroyView.
 */
package com.lantaria.hxnews.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.lantaria.hxnews.fragment.innerFragments.NewsFragment;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleFragment extends Fragment {

    // ============================常量===========
    private static String  TAG = "ArticleFragment";

    private View view;
    private QueryUtil queryUtil;
    private List<Channel> channles = new ArrayList<>();
    private Channel channel;
    private String channelid;
    private List<Fragment> fragments        = new ArrayList<>();
    /**
     * Static, so all instances share it; each initData replaces it with the current channel names,
     * and title views read it by tab index.
     */
    private static String TITLE[]= new String[0];
    private TabPageIndicatorAdapter adapter;
    private TabPageIndicator        indicator;
    private ViewPager               article_viewpager;

    private MagicIndicator magicIndicator;

    /**
     * Channel names in the same order as fragments, so index i of both describes the same tab.
     */
    private ArrayList titles = new ArrayList();
    private TextView tv_title;
    private ImageButton main_action_menu;
    private Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before initView, which looks up every widget through this field.
        view = inflater.inflate(R.layout.fragment_article, container, false);
        //注册到事件中心
        EventBus.getDefault().register(this);
        // initView has to run first because initData uses tv_title, the pager and the toolbar
        // background it sets up.
        initView();
        initData();
        setListener();
        return view;
    }

    private void initView() {
        main_action_menu = view.findViewById(R.id.main_action_menu);
        tv_title = view.findViewById(R.id.title);
        article_viewpager = view.findViewById(R.id.article_viewpager);
        indicator = view.findViewById(R.id.article_indicator);
        magicIndicator = view.findViewById(R.id.magic_indicator_article);
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        // A missing preference becomes the "" default, so the toolbar keeps colorBackground;
        // otherwise the string is a decimal packed ARGB int such as "-16776961".
        String mycolor =  String.valueOf(SpUtil.get(getContext(),"themecolor",""));
        if (mycolor != null &&  mycolor.length() > 0) {
            int color = Integer.parseInt(mycolor);
            mToolbar.setBackgroundColor(color);
        }

    }

    private void initData() {
        queryUtil = new QueryUtil(getContext());
        // A rebuilt view starts again from the channels, not after the previous view's pages
        titles.clear();
        fragments.clear();

        // With zero channels, neither loop adds anything, so the pager and tab strip both end up
        // with no pages.
        List<Channel> channels = queryUtil.getIndexChannels();
        for (int i = 0;i<channels.size(); i++){
            titles.add(channels.get(i).getName());
            tv_title.setText("生态丹徒");
            if (i == 0){
                tv_title.setText("生态丹徒");
            }
        }
        // TITLE and titles now hold the same names for the adapter and the title views.
        TITLE = (String[]) titles.toArray(new String[titles.size()]);

        //第一个频道使用新闻页，其余频道按typeid加载
        NewsFragment newsFragment = new NewsFragment();
        // Index 0 is always the NewsFragment, so the loop below starts at 1.
        if (channels.size() > 0) fragments.add(newsFragment);
        // The channel list is queried again on each pass; fragment i matches channel i only while
        // that query keeps returning the same order.
        for (int i = 1; i < queryUtil.getIndexChannels().size(); i++) {
            CommondFragment commondFragment = new CommondFragment();
            Bundle bundle = new Bundle();
            channles = queryUtil.getIndexChannels();
            channel = channles.get(i);
            channelid = channel.getId();
            // The channel id is passed as the "typeid" argument so the page knows which channel to
            // load.
            bundle.putString("typeid", channelid);
            commondFragment.setArguments(bundle);
            fragments.add(commondFragment);
        }

        // The next call builds the initial tab strip directly, casting the toolbar background to
        // ColorDrawable, which holds because initView set it with setBackgroundColor.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), fragments, TITLE);
        article_viewpager.setAdapter(adapter);
        // 频道标题栏：按工具栏当前颜色（主题色）建立
        onMoonEvent(new MessageEventup("更新颜色", ((ColorDrawable) mToolbar.getBackground()).getColor()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventup messageEvent) {
        // Declared final so the anonymous adapter below captures the color of this particular
        // event.
        final int selectColor = messageEvent.getColor();
        // Any other message text is ignored and leaves the current strip unchanged.
        if (messageEvent.getMessage().equals("更新颜色")) {
            mToolbar.setBackgroundColor(messageEvent.getColor());

            // Each event creates a new navigator, and setNavigator replaces the previous one.
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            commonNavigator.setScrollPivotX(0.35f);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Tab count follows the page list, so every tab index has a matching page.
                    return fragments == null ? 0 : fragments.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context,tv_title,TITLE[index]);
                    simplePagerTitleView.setText((String) titles.get(index));
                    // Unselected titles are dark grey, and the selected one takes the event's
                    // color.
                    simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                    simplePagerTitleView.setSelectedColor(selectColor);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a title moves the pager to that tab's page.
                            article_viewpager.setCurrentItem(index);

                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    WrapPagerIndicator myindicator = new WrapPagerIndicator(context);
                    // The wrap indicator draws a light fill behind the selected title.
                    myindicator.setFillColor(Color.parseColor("#ebe4e3"));
                    return myindicator;
                }
            });


            magicIndicator.setNavigator(commonNavigator);
            // Links pager scrolling and page changes to the strip, so swipes move the highlight.
            ViewPagerHelper.bind(magicIndicator, article_viewpager);
        }
    }

    /**
     * Empty: no listeners are attached here.
     */
    private void setListener() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, which runs again when the view is
        // rebuilt; without it EventBus keeps a reference to this fragment and goes on delivering
        // events to it.
        EventBus.getDefault().unregister(this);

    }
}
