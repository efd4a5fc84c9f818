/*
 * Exercises the news and video tabs, their lists and the article screen against data that setUp
 * loads into the local database through the same SynUtil calls NewsService makes. setUp clears the
 * four local tables, syncs channels and then news, waits until the local counts match the backend,
 * and sets "isFirst" so MainActivity opens on the news page rather than the first-start page. The
 * helpers gather indicator titles from the view tree in drawing order, read News ids from list
 * adapters, and query the backend for each channel's news ids newest first; the tests compare the
 * screen against those ids.
 */
package com.lantaria.hxnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.lantaria.hxnews.activities.ArticleDetailActivity;
import com.lantaria.hxnews.adapter.ListViewAdapter;
import com.lantaria.hxnews.dao.ChannelDAO;
import com.lantaria.hxnews.dao.ChannelNewsAssociateDAO;
import com.lantaria.hxnews.dao.NewsAnnexDAO;
import com.lantaria.hxnews.dao.NewsDAO;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.fragment.innerFragments.CommondFragment;
import com.lantaria.hxnews.utils.MessageEventup;
import com.lantaria.hxnews.utils.SpUtil;
import com.lantaria.hxnews.utils.SynUtil;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news and video tabs, their lists (refresh, load more, row layouts) and the article screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {

    /**
     * Text colour of unselected indicator titles. The selected title takes colorBackground or the
     * theme colour instead.
     */
    private static final int GREY = 0xFF333333;
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        for (String table : new String[]{"news", "newsAnnex", "channel", "channelNewsAssociate"}) {
            // NewsDAO runs raw SQL, so one DAO clears all four tables.
            new NewsDAO(app).deleteWithSql("delete from " + table);
        }
        // the sync NewsService runs: channels, then news with their links and annexes
        SynUtil synUtil = new SynUtil(app);
        // Channels are synced before news, because news rows are linked to channels through
        // channelNewsAssociate.
        synUtil.synChannel();
        synUtil.synNews();
        int links = server.rows("select * from channelNewsAssociate").size();
        int annexes = server.rows("select * from newsAnnex").size();
        // The sync runs in the background, so the test waits for 6 channels and for the backend's
        // full link and annex counts.
        TestSupport.waitFor(() -> new ChannelDAO(app).getCount("") == 6
                && new ChannelNewsAssociateDAO(app).getCount("") == links
                && new NewsAnnexDAO(app).getCount("") == annexes);
        // Marks the first start as done, so start() lands on the news tab at page 0.
        SpUtil.put(app, "isFirst", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first in child order, so index 0 is the first page's title.
     */
    private static List<SimplePagerTitleView> titles(View view) {
        List<SimplePagerTitleView> found = new ArrayList<>();
        if (view instanceof SimplePagerTitleView) {
            found.add((SimplePagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> texts(List<? extends TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            texts.add(v.getText().toString());
        }
        return texts;
    }

    /**
     * Reads the view of the fragment that getItem returns for the page, so that fragment must
     * already have its view created.
     */
    private static ListView list(ViewPager pager, int page) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.news_listview);
    }

    private static List<String> ids(Adapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is cast to News; any other item type would throw here.
            ids.add(((News) adapter.getItem(i)).getId());
        }
        return ids;
    }

    private List<String> serverIds(String channelId) {
        List<String> ids = new ArrayList<>();
        // The news linked to one channel, newest appearDate first, which is the order the lists
        // should show.
        for (Map<String, Object> row : server.rows("select n.id from news n join channelNewsAssociate c on n.id = c.newsId"
                + " where c.channelId = ? order by n.appearDate desc", channelId)) {
            ids.add((String) row.get("id"));
        }
        return ids;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void newsTabShowsOnePagePerIndexChannelWithItsNewsNewestFirst() {
        MainActivity a = start();
        ViewPager pager = a.findViewById(R.id.article_viewpager);
        List<SimplePagerTitleView> titles = titles(a.findViewById(R.id.magic_indicator_article));
        assertEquals(Arrays.asList("要闻", "本地", "文化"), texts(titles));
        assertEquals(3, pager.getAdapter().getCount());
        int red = a.getResources().getColor(R.color.colorBackground);
        assertEquals(Arrays.asList(red, GREY, GREY), colours(titles));
        // The first load shows the 10 newest ch1 news.
        assertEquals(serverIds("ch1").subList(0, 10), ids(list(pager, 0).getAdapter()));

        titles.get(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList(GREY, GREY, red), colours(titles));
        // The whole ch3 list is shown, so all of it arrives in the first load.
        assertEquals(serverIds("ch3"), ids(list(pager, 2).getAdapter()));

        // a theme colour change rebuilds the titles in that colour, still on the selected page
        EventBus.getDefault().post(new MessageEventup("更新颜色", 0xFF1976D2));
        titles = titles(a.findViewById(R.id.magic_indicator_article));
        assertEquals(Arrays.asList(GREY, GREY, 0xFF1976D2), colours(titles));
    }

    private static List<Integer> colours(List<SimplePagerTitleView> titles) {
        List<Integer> colours = new ArrayList<>();
        for (TextView v : titles) {
            colours.add(v.getCurrentTextColor());
        }
        return colours;
    }

    @Test
    public void videoTabShowsItsTwoChannelsAndTheToolbarTitleFollowsThePage() {
        MainActivity a = start();
        a.findViewById(R.id.rb2).performClick();
        ViewPager pager = a.findViewById(R.id.video_viewpager);
        // The toolbar title lives in the same tab layout as the video pager, so it is found
        // through the pager's parent.
        View tab = (View) pager.getParent();
        TextView title = tab.findViewById(R.id.title);
        List<SimplePagerTitleView> titles = titles(tab.findViewById(R.id.magic_indicator_video));
        assertEquals(Arrays.asList("今日丹徒", "关注"), texts(titles));
        assertEquals("今日丹徒", title.getText().toString());

        titles.get(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The toolbar title follows the page whether the change comes from a title click or,
        // below, from setCurrentItem.
        assertEquals("关注", title.getText().toString());
        assertEquals(serverIds("ch5"), ids(list(pager, 1).getAdapter()));
        pager.setCurrentItem(0);
        assertEquals("今日丹徒", title.getText().toString());
    }

    @Test
    public void pullAddsTheServersNewerNewsOnTopAndTheListEndAddsTheOlderOnes() throws Exception {
        MainActivity a = start();
        ListView list = list(a.findViewById(R.id.article_viewpager), 0);
        // n99 gets the current time, which makes it the newest ch1 news. Its status 2 and
        // releaseApp 1 match the filter that SyncPushTest uses to count published news.
        server.execute("insert into news(id, unitId, title, content, status, releaseApp, appearDate) values (?,?,?,?,?,?,?)",
                "n99", "YOUR_UNIT_ID", "最新的要闻", "<p>新</p>", 2, 1, new Timestamp(System.currentTimeMillis()));
        server.execute("insert into channelNewsAssociate(id, channelId, newsId) values (?,?,?)", "cn99", "ch1", "n99");

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // A drag from y 20 to y 620 in 80-pixel steps, all sharing one event time, is long enough
        // to trigger the pull-to-refresh.
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 620; y += 80) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 620, 0));
        // Idling the main looper for a second lets the spinner animation run until the layout
        // reports refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(swipe.isRefreshing());
        // Robolectric runs the spinner's (child 1) animation but not the view's end-of-animation call, which
        // on a device starts the refresh
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(swipe.getChildAt(1));
        // The refresh adds only the new n99 on top, taking the list from 10 to 11, and then stops
        // the spinner.
        TestSupport.waitFor(() -> list.getCount() == 11);
        assertEquals(serverIds("ch1").subList(0, 11), ids(list.getAdapter()));
        assertFalse(swipe.isRefreshing());

        // scrolled to the last row and stopped: the older news follow
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getLastVisiblePosition());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Loading more appends the 5 older ch1 news, taking 11 rows to 16, which is all of ch1 on
        // the backend.
        TestSupport.waitFor(() -> list.getCount() == 16);
        assertEquals(serverIds("ch1"), ids(list.getAdapter()));
    }

    @Test
    public void aFailedRefreshStillEndsTheSpinner() throws Exception {
        MainActivity a = start();
        ViewPager pager = a.findViewById(R.id.article_viewpager);
        // The spinner is turned on by hand, and synNews is then called for page 0 as a refresh
        // would call it.
        CommondFragment page = (CommondFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.news_swipe);
        swipe.setRefreshing(true);
        // Points the app's server property at a port where the request is bound to fail.
        System.setProperty("hxnews.server", "http://127.0.0.1:1"); // nothing listens there
        new SynUtil(app).synNews(page, "ch1", 0);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // The failed call leaves the 10 rows from the first load untouched.
        assertEquals(10, list(pager, 0).getCount());
    }

    @Test
    public void newsAndVideoTabsComeBackWholeWhenTheirViewIsRebuilt() {
        MainActivity a = start();
        FragmentManager fm = a.getSupportFragmentManager();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.main_viewpager)).getAdapter();
        // Each case holds the main tab index, the pager id inside that tab, and the number of
        // channel pages expected.
        int[][] cases = {{0, R.id.article_viewpager, 3}, {1, R.id.video_viewpager, 2}};
        for (int[] c : cases) {
            Fragment tab = tabs.getItem(c[0]);
            // Detaching and then attaching with commitNow rebuilds the tab's view synchronously,
            // before the checks below run.
            fm.beginTransaction().detach(tab).commitNow();
            fm.beginTransaction().attach(tab).commitNow();
            ViewPager pager = tab.getView().findViewById(c[1]);
            assertEquals(c[2], pager.getAdapter().getCount());
            assertEquals(c[2], titles(tab.getView()).size());
            // the channel pages are shown again in the new pager
            ListView list = pager.findViewById(R.id.news_listview);
            assertTrue(list.getCount() > 0);
        }
    }

    @Test
    public void tappingARowOpensTheArticleWithTitleDateAndContent() {
        MainActivity a = start();
        ListView list = list(a.findViewById(R.id.article_viewpager), 0);
        // Row 1 is the second newest ch1 news, n2.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("n2", intent.getStringExtra("newsId"));

        // Builds the article screen from the captured intent, so it loads n2 through the newsId
        // extra alone.
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        assertEquals("要闻新闻2", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
        assertEquals("2024-06-01 11:00", ((TextView) article.findViewById(R.id.article_date)).getText().toString());
        assertEquals("这是要闻的第2条新闻。\n\n正文第二段。",
                ((TextView) article.findViewById(R.id.article_content)).getText().toString().trim());
    }

    @Test
    public void rowLayoutFollowsImageCountAndBigImageFlagAndPinnedRowsSayZhiDing() {
        // the big-image flag without any image keeps the no-image row
        new NewsDAO(app).deleteWithSql("update news set isBigImage = 1 where id = 'n6'");
        ListView list = list(start().findViewById(R.id.article_viewpager), 0);
        // n1: no image, n2: 1, n3: 2, n4: 4 images (+1 file annex), n5: big image with 1, n6: big flag, none
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        // Type 0 has no image, type 1 covers one or two images, n4 with four images gets type 2,
        // and type 3 is the big image. n6 stays at type 0 because the flag alone does not switch
        // the layout.
        assertEquals(Arrays.asList(0, 1, 1, 2, 3, 0), types);

        // The pinned row adds its label as the last child of parentview, and the row also shows
        // the source name and the date.
        ViewGroup pinned = list.getChildAt(0).findViewById(R.id.parentview);
        assertEquals("置顶", ((TextView) pinned.getChildAt(pinned.getChildCount() - 1)).getText().toString());
        assertEquals("丹徒新闻网", ((TextView) pinned.findViewById(R.id.readtimes_noimage)).getText().toString());
        assertEquals("2024-06-01 12:00", ((TextView) pinned.findViewById(R.id.date_noimage)).getText().toString());
        ViewGroup plain = list.getChildAt(1).findViewById(R.id.parentview);
        assertNotEquals("置顶", ((TextView) plain.getChildAt(plain.getChildCount() - 1)).getText().toString());

        // a recycled row of each layout shows the label once while its item is pinned, and not after
        ListViewAdapter adapter = (ListViewAdapter) list.getAdapter();
        // Positions 0, 1, 3 and 4 give one item of each row type.
        for (int i : new int[]{0, 1, 3, 4}) {
            News news = (News) adapter.getItem(i);
            news.setIsTop(1);
            // The inner getView result is passed back as convertView, so the outer call reuses a
            // row. Exactly one label means the reuse added no second one.
            View row = adapter.getView(i, adapter.getView(i, null, list), list);
            assertEquals(1, pinnedLabels(row));
            news.setIsTop(0);
            // Clearing isTop and reusing the same row has to remove the label.
            assertEquals(0, pinnedLabels(adapter.getView(i, row, list)));
        }
    }

    /**
     * Counts direct children of parentview whose text is the pinned label, so a duplicated label
     * shows up as 2.
     */
    private static int pinnedLabels(View row) {
        ViewGroup parent = row.findViewById(R.id.parentview);
        int labels = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            labels += child instanceof TextView && "置顶".contentEquals(((TextView) child).getText()) ? 1 : 0;
        }
        return labels;
    }
}
