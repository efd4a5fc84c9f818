/*
 * Robolectric tests of the DAOs, QueryUtil and NewsGridViewAdapter over the app's SQLite database.
 * NewsAnnexDAO is used for the generic add, save, find, count, min and max, paging and delete
 * methods, and a reflection test checks that every DAO's queries close their cursors. QueryUtil is
 * checked for channel selection, start-up images, channel news paging, refresh and load-more,
 * annex order and quotes in ids. The helpers save entities through the DAOs and set only the
 * fields these queries read, and setUp first empties five tables.
 */
package com.lantaria.hxnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lantaria.hxnews.adapter.NewsGridViewAdapter;
import com.lantaria.hxnews.dao.AppStartUpImageDAO;
import com.lantaria.hxnews.dao.AppSynLogDAO;
import com.lantaria.hxnews.dao.AppVersionDAO;
import com.lantaria.hxnews.dao.ChannelDAO;
import com.lantaria.hxnews.dao.ChannelNewsAssociateDAO;
import com.lantaria.hxnews.dao.DBOpenHelper;
import com.lantaria.hxnews.dao.NewsAnnexDAO;
import com.lantaria.hxnews.dao.NewsDAO;
import com.lantaria.hxnews.entity.AppStartUpImage;
import com.lantaria.hxnews.entity.Channel;
import com.lantaria.hxnews.entity.ChannelNewsAssociate;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.entity.NewsAnnex;
import com.lantaria.hxnews.entity.PageM;
import com.lantaria.hxnews.utils.API;
import com.lantaria.hxnews.utils.QueryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The DAOs and QueryUtil on the app's own SQLite database (DBOpenHelper). */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context ctx;
    private NewsAnnexDAO annexDAO;
    private QueryUtil query;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        annexDAO = new NewsAnnexDAO(ctx);
        query = new QueryUtil(ctx);
        // DBOpenHelper's static instance outlives a test's app, so its rows would too
        for (String table : new String[]{"news", "newsAnnex", "channel", "channelNewsAssociate", "appStartUpImage"}) {
            // deleteWithSql runs whatever statement it is given; here it clears each table.
            annexDAO.deleteWithSql("delete from " + table);
        }
    }

    /**
     * Sets only the fields the annex queries filter or sort on; the rest stay null.
     */
    private NewsAnnex annex(String id, String newsId, int serial, String dirName) {
        NewsAnnex a = new NewsAnnex();
        a.setId(id);
        a.setNewsId(newsId);
        a.setSerialNumber(serial);
        a.setDirName(dirName);
        return a;
    }

    /**
     * Saves a News and links it to one channel with an associate row whose id is channelId/id.
     * Calling it again with another channel re-saves the news and adds a second link.
     */
    private void news(String id, String channelId, long appearDate, int status, int releaseApp) {
        News n = new News();
        n.setId(id);
        // Title is "t" plus the id, which the single-news lookup checks.
        n.setTitle("t" + id);
        n.setAppearDate(appearDate);
        n.setStatus(status);
        n.setReleaseApp(releaseApp);
        new NewsDAO(ctx).save(n);
        ChannelNewsAssociate link = new ChannelNewsAssociate();
        link.setId(channelId + "/" + id);
        link.setChannelId(channelId);
        link.setNewsId(id);
        new ChannelNewsAssociateDAO(ctx).save(link);
    }

    private void channel(String id, String name, String pid, int serial, int releaseApp) {
        Channel c = new Channel();
        c.setId(id);
        c.setName(name);
        c.setPid(pid);
        c.setSerialNumber(serial);
        c.setReleaseApp(releaseApp);
        new ChannelDAO(ctx).add(c);
    }

    /**
     * Reduces entities to one key each for compact assertions: the name for channels, the id for
     * news, annexes and start-up images.
     */
    private static List<String> ids(List<?> list) {
        List<String> ids = new ArrayList<String>();
        for (Object o : list) {
            ids.add(o instanceof News ? ((News) o).getId() : o instanceof Channel ? ((Channel) o).getName()
                    : o instanceof NewsAnnex ? ((NewsAnnex) o).getId() : ((AppStartUpImage) o).getId());
        }
        return ids;
    }

    @Test
    public void daoAddsUpdatesFindsCountsPagesAndDeletes() {
        // Every field is set, so the round trip below covers every column.
        NewsAnnex full = annex("a1", "n1", 2, "image");
        full.setAnnexName("name");
        full.setFileType("jpg");
        full.setFileSize(1234);
        full.setContent("content");
        full.setIsFirst(1);
        full.setStatus(3);
        full.setContextPath("http://h/");
        full.setSaveUrl("upload/");
        full.setNewFileName("x.jpg");
        full.setOriginalFileName("orig.jpg");
        full.setSmallPicture("s_x.jpg");
        annexDAO.add(full);
        annexDAO.add(annex("a2", "n1", 1, "file"));
        annexDAO.add(annex("a3", "n2", 5, "image"));
        // every column comes back into its own field; an unset number stays null
        Gson exposed = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        assertEquals(exposed.toJson(full), exposed.toJson(annexDAO.getObjWithId("a1")));
        // a2 never had a file size set.
        assertNull(annexDAO.getObjWithId("a2").getFileSize());
        // An unknown id gives null.
        assertNull(annexDAO.getObjWithId("nope"));

        // save updates an existing id and inserts a new one
        full.setAnnexName("renamed");
        annexDAO.save(full);
        annexDAO.save(annex("a4", "n2", 4, "image"));
        assertEquals("renamed", annexDAO.getObjWithId("a1").getAnnexName());
        // getCount takes a where clause, empty for all rows: a1, a2, a3 and a4.
        assertEquals(4, annexDAO.getCount(""));
        // a3 and a4 belong to n2.
        assertEquals(2, annexDAO.getCount("where newsId = 'n2'"));
        assertEquals("a2", annexDAO.getObjWithUnique("where dirName = 'file'").getId());
        // Min and max come back as strings; the serials 2, 1, 5 and 4 give "5" and "1".
        assertEquals("5", annexDAO.getMaxValue("serialNumber"));
        assertEquals("1", annexDAO.getMinValue("serialNumber"));
        assertEquals(2, annexDAO.getObjs(1, 2).size());
        // Ordered by serial: a4 (4) before a3 (5).
        assertEquals("[a4, a3]", ids(annexDAO.getObjs("select * from newsAnnex where newsId = 'n2' order by serialNumber")).toString());

        // pages count from 1: page 2 of 3 per page holds the fourth row
        PageM page = annexDAO.getPageM(new PageM(2, 3), "", "");
        // Four rows at three per page round up to two pages.
        assertEquals(4, page.getTotalRecords());
        assertEquals(2, page.getTotalPages());
        // By serial the order is a2, a1, a4, a3, so the second page of three holds only a3.
        assertEquals("[a3]", ids(annexDAO.getObjsByPage(page, "", "order by serialNumber asc")).toString());
        // n1's rows by serial: a2 (1), then a1 (2).
        assertEquals("[a2, a1]", ids(annexDAO.getObjsByPage(new PageM(1, 2), "where newsId = 'n1'", "order by serialNumber")).toString());

        annexDAO.delete("a1");
        assertNull(annexDAO.getObjWithId("a1"));
        annexDAO.deleteWithSql("delete from newsAnnex where newsId = 'n2'");
        // a1 was deleted and both n2 rows removed, leaving only a2.
        assertEquals(1, annexDAO.getCount(""));
    }

    @Test
    public void indexAndVideoChannelsSplitTheReleasedTopChannels() throws Exception {
        // Channels c1 to c6 are released top-level (pid "0"); c7 is unreleased and c8 has a
        // parent.
        channel("c1", "首页", "0", 0, 1);
        channel("c2", "视频", "0", 1, 1);
        channel("c3", "关注", "0", 7, 1);
        channel("c4", "今日丹徒", "0", 6, 1);
        channel("c5", "要闻", "0", 3, 1);
        channel("c6", "本地", "0", 2, 1);
        channel("c7", "未发布", "0", 1, 0);
        channel("c8", "子栏目", "c5", 1, 1);
        // Sorted by serial, the released top-level channels are 0, 1, 2, 3, 6 and 7; the index
        // list gets serials 2 and 3, and the video list gets 6 and 7.
        assertEquals("[本地, 要闻]", ids(query.getIndexChannels()).toString());
        assertEquals("[今日丹徒, 关注]", ids(query.getVideoChannels()).toString());

        // start-up images: only this unit's, highest serial first
        AppStartUpImageDAO images = new AppStartUpImageDAO(ctx);
        // Each row is id, unit id and serial; i2 belongs to another unit and must be left out.
        String[][] rows = {{"i1", API.unitId, "1"}, {"i2", "other", "9"}, {"i3", API.unitId, "5"}};
        for (String[] row : rows) {
            AppStartUpImage image = new AppStartUpImage();
            image.setId(row[0]);
            image.setUnitId(row[1]);
            image.setSerialNumber(Integer.valueOf(row[2]));
            images.add(image);
        }
        assertEquals("[i3, i1]", ids(query.getAppStartUpImages()).toString());

        // an entity goes through Java serialization, as an Intent's serializable extra does
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(query.getAppStartUpImages().get(0));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals("i3", ((AppStartUpImage) in.readObject()).getId());
        }
    }

    @Test
    public void everyDaoQueryClosesItsCursor() throws Exception {
        // the database's cursor factory is swapped for one that keeps every cursor it makes
        SQLiteDatabase db = DBOpenHelper.getInstance(ctx).getWritableDatabase();
        // Reflection reaches the private field that holds the factory SQLiteDatabase uses to
        // create query cursors.
        Field factory = SQLiteDatabase.class.getDeclaredField("mCursorFactory");
        factory.setAccessible(true);
        List<Cursor> cursors = new ArrayList<Cursor>();
        // Every cursor the database creates is recorded here.
        factory.set(db, (SQLiteDatabase.CursorFactory) (d, driver, table, q) -> {
            Cursor c = new SQLiteCursor(driver, table, q);
            cursors.add(c);
            return c;
        });
        try {
            Object[] daos = {new AppStartUpImageDAO(ctx), new AppSynLogDAO(ctx), new AppVersionDAO(ctx),
                    new ChannelDAO(ctx), new ChannelNewsAssociateDAO(ctx), annexDAO, new NewsDAO(ctx)};
            for (Object dao : daos) {
                // The table name comes from the class name: NewsAnnexDAO gives newsAnnex and
                // AppSynLogDAO gives appSynLog.
                String name = dao.getClass().getSimpleName().replace("DAO", "");
                String table = Character.toLowerCase(name.charAt(0)) + name.substring(1);
                annexDAO.deleteWithSql("delete from " + table);
                // deleteWithSql also runs inserts; the table gets one row with only id x1.
                annexDAO.deleteWithSql("insert into " + table + " (id) values ('x1')");
                Class<?> c = dao.getClass();
                assertTrue(c.getMethod("getObjWithId", String.class).invoke(dao, "x1") != null);
                c.getMethod("getObjWithUnique", String.class).invoke(dao, "");
                c.getMethod("getObjs", int.class, int.class).invoke(dao, 0, 5);
                c.getMethod("getObjs", String.class).invoke(dao, "select * from " + table);
                assertEquals(1, c.getMethod("getCount", String.class).invoke(dao, ""));
                c.getMethod("getMaxValue", String.class).invoke(dao, "id");
                c.getMethod("getMinValue", String.class).invoke(dao, "id");
                c.getMethod("getObjsByPage", PageM.class, String.class, String.class).invoke(dao, new PageM(1, 5), "", "");
                annexDAO.deleteWithSql("delete from " + table);
            }
            // 56 is seven DAOs times the eight query calls made on each.
            assertEquals(56, cursors.size());
            for (Cursor cursor : cursors) {
                assertTrue(cursor.isClosed());
            }
        } finally {
            // Restores the default factory even if an assertion failed.
            factory.set(db, null);
        }
    }

    @Test
    public void channelNewsComeTenPerPageNewestFirst() {
        // n1 to n25, dated 1000 to 25000 and all published to channel ch.
        for (int i = 1; i <= 25; i++) {
            news("n" + i, "ch", 1000L * i, 2, 1);
        }
        news("n25", "other", 25000L, 2, 1); // in two channels: still once
        // These three are newer than every n-news but are excluded: draft by status 1, hidden by
        // releaseApp 0, elsewhere by its channel.
        news("draft", "ch", 99000L, 1, 1);
        news("hidden", "ch", 98000L, 2, 0);
        news("elsewhere", "other", 97000L, 2, 1);

        List<News> first = query.getNews("ch", 1);
        assertEquals(10, first.size());
        assertEquals("n25", first.get(0).getId());
        // Page 1 runs from n25 down to n16, page 2 starts at n15, and page 3 holds the last five.
        assertEquals("n16", first.get(9).getId());
        assertEquals("n15", query.getNews("ch", 2).get(0).getId());
        assertEquals("[n5, n4, n3, n2, n1]", ids(query.getNews("ch", 3)).toString());
        // A page past the end gives an empty list.
        assertTrue(query.getNews("ch", 4).isEmpty());
    }

    @Test
    public void refreshGivesNewerAndLoadMoreGivesOlderNews() {
        for (int i = 1; i <= 15; i++) {
            news("n" + i, "ch", 1000L * i, 2, 1);
        }
        // A draft dated between n12 and n13 that neither direction may return.
        news("draft", "ch", 12500L, 1, 1);
        // 0 = pull to refresh: newer than the date (the newest ten of them)
        assertEquals("[n15, n14, n13]", ids(query.getNews("ch", 12000L, 0)).toString());
        // Thirteen news (n3 to n15) are newer than 2000; only ten come back, newest first.
        assertEquals(10, query.getNews("ch", 2000L, 0).size());
        assertEquals("n15", query.getNews("ch", 2000L, 0).get(0).getId());
        // 1 = load more: older than the date, newest first
        assertEquals("[n3, n2, n1]", ids(query.getNews("ch", 4000L, 1)).toString());
        // Older than 11000 starts at n10.
        assertEquals("n10", query.getNews("ch", 11000L, 1).get(0).getId());
        // any other type refreshes
        assertEquals("[n15]", ids(query.getNews("ch", 14000L, 7)).toString());
    }

    @Test
    public void annexesComeInSerialOrderAndImagesOnlyFromImageDir() {
        annexDAO.add(annex("p3", "n1", 3, "image"));
        annexDAO.add(annex("f1", "n1", 0, "file"));
        annexDAO.add(annex("p1", "n1", 1, "image"));
        annexDAO.add(annex("v2", "n1", 2, "media"));
        annexDAO.add(annex("p2", "n1", 2, "image"));
        annexDAO.add(annex("q1", "n2", 1, "image"));
        // Only the image folder, ordered by serial; q1 belongs to another news.
        assertEquals("[p1, p2, p3]", ids(query.getImageAnnexs("n1")).toString());
        assertEquals(5, query.getNewsAnnex("n1").size());
        // All five folders count: f1 (serial 0) comes first and p3 (serial 3) last.
        assertEquals("f1", query.getNewsAnnex("n1").get(0).getId());
        assertEquals("p3", query.getNewsAnnex("n1").get(4).getId());
    }

    @Test
    public void quotesInIdsStayInsideTheQuery() {
        news("it's", "ch'1", 5000L, 2, 1);
        news("plain", "ch", 6000L, 2, 1);
        annexDAO.add(annex("a'1", "it's", 1, "image"));
        assertEquals("[it's]", ids(query.getNews("ch'1", 1)).toString());
        assertEquals("[it's]", ids(query.getNews("ch'1", 0L, 0)).toString());
        assertEquals("[a'1]", ids(query.getImageAnnexs("it's")).toString());
        assertEquals("[a'1]", ids(query.getNewsAnnex("it's")).toString());
        // The single-news lookup by id returns the saved News, titled "t" plus the id.
        assertEquals("tit's", query.getNews("it's").getTitle());
        // a quote cannot widen the filter
        assertTrue(query.getNews("x' or '1'='1", 1).isEmpty());
        assertTrue(query.getImageAnnexs("x' or '1'='1").isEmpty());
    }

    @Test
    public void newsGridShowsAtMostThreeImages() {
        for (int i = 1; i <= 4; i++) {
            annexDAO.add(annex("four" + i, "n4", i, "image"));
        }
        annexDAO.add(annex("two1", "n2", 1, "image"));
        annexDAO.add(annex("two2", "n2", 2, "image"));
        annexDAO.add(annex("twoFile", "n2", 3, "file"));
        // Four images are capped at three; two images plus a file give two; unknown news gives
        // none.
        assertEquals(3, new NewsGridViewAdapter(ctx, "n4").getCount());
        assertEquals(2, new NewsGridViewAdapter(ctx, "n2").getCount());
        assertEquals(0, new NewsGridViewAdapter(ctx, "none").getCount());
    }
}
