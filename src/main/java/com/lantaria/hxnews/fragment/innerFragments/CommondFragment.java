/*
 * News list for one channel whose id getChannelId supplies, from the typeid argument unless a
 * subclass overrides it. It shows the first local page from QueryUtil at once and asks SynUtil to
 * sync when the user pulls to refresh (type 0) or stops scrolling at the last row (type 1).
 * SynUtil then calls loadData with that type, which reads the new rows from the local database
 * into the list the adapter shows. Tapping a row opens ArticleDetailActivity with that item's id.
 */
package com.lantaria.hxnews.fragment.innerFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.activities.ArticleDetailActivity;
import com.lantaria.hxnews.adapter.ListViewAdapter;
import com.lantaria.hxnews.api.CommonFragmentCallback;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.utils.QueryUtil;
import com.lantaria.hxnews.utils.SynUtil;

import java.util.LinkedList;

/**
 * 一个频道的新闻列表（频道id在参数typeid中）：先显示本地第一页，下拉刷新取新的，滑到底部加载更多旧的，
 * 点击打开文章
 */
public class CommondFragment extends Fragment implements CommonFragmentCallback {

    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private ListViewAdapter adapter;
    /**
     * The same LinkedList is handed to ListViewAdapter, so loadData changes it in place and only
     * then calls notifyDataSetChanged.
     */
    private LinkedList<News> newss;
    private QueryUtil queryUtil;
    private String channelId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_list, container, false);
        queryUtil = new QueryUtil(getContext());
        // Read before initView, because both the first page query and the adapter need it.
        channelId = getChannelId();
        initView();
        setListener();
        return view;
    }

    /**
     * 本页的频道id
     */
    protected String getChannelId() {
        return getArguments().getString("typeid");
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_swipe);
        listView = (ListView) view.findViewById(R.id.news_listview);
        newss = new LinkedList<>(queryUtil.getNews(channelId, 1));
        adapter = new ListViewAdapter(getContext(), channelId, newss);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new SynUtil(getContext()).synNews(CommondFragment.this, channelId, 0);
            }
        });
        //滑到底部加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row on screen; an empty list never asks
                // for more, and every such stop starts a new sync.
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    new SynUtil(getContext()).synNews(CommondFragment.this, channelId, 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        //打开文章
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                intent.putExtra("newsId", newss.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * SynUtil同步完成后回调：type 0 把比第一条新的新闻加到顶部，type 1 把比最后一条旧的加到底部
     */
    @Override
    public void loadData(int type) {
        if (type == 0) {
            // 列表还空着时，本地的都算更新的
            long first = newss.isEmpty() ? 0 : newss.getFirst().getAppearDate();
            newss.addAll(0, queryUtil.getNews(channelId, first, 0));
        } else {
            // getLast needs a non-empty list; the scroll trigger asks for type 1 only when the
            // ListView shows at least one row.
            newss.addAll(queryUtil.getNews(channelId, newss.getLast().getAppearDate(), 1));
        }
        adapter.notifyDataSetChanged();
        // Stops the refresh spinner for both types, including the load-more path that never
        // started it.
        swipeRefreshLayout.setRefreshing(false);
    }
}
