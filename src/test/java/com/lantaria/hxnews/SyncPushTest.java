/*
 * Checks the background sync of NewsService and the handling of JPush custom messages broadcast to
 * the app. setUp clears six local tables so each test starts from an empty local database. Backend
 * counts with the unit, status and releaseApp filters give the sizes the sync has to reach.
 * logChange writes appSynLog rows that a later sync round replays, and push broadcasts a message
 * as the JPush SDK delivers one. syncLoops counts live threads whose class is nested in
 * NewsService, to show that a second start adds no loop.
 */
package com.lantaria.hxnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.lantaria.hxnews.activities.ArticleDetailActivity;
import com.lantaria.hxnews.dao.AppStartUpImageDAO;
import com.lantaria.hxnews.dao.AppSynLogDAO;
import com.lantaria.hxnews.dao.ChannelDAO;
import com.lantaria.hxnews.dao.ChannelNewsAssociateDAO;
import com.lantaria.hxnews.dao.NewsAnnexDAO;
import com.lantaria.hxnews.dao.NewsDAO;
import com.lantaria.hxnews.service.NewsService;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The background sync of NewsService and the push messages of MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class SyncPushTest {

    private BackendServer server;
    private Application app;
    private NewsDAO newsDAO;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        newsDAO = new NewsDAO(app);
        for (String table : new String[]{"news", "newsAnnex", "channel", "channelNewsAssociate", "appSynLog", "appStartUpImage"}) {
            newsDAO.deleteWithSql("delete from " + table);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int serverCount(String sql) {
        // Takes the first column of the first row through Number, whatever numeric type the driver
        // returns for count(*).
        return ((Number) server.rows(sql).get(0).values().iterator().next()).intValue();
    }

    private void logChange(String id, String objId, String operation, long createTime) {
        // Logs a change to a news row with status 0 and the given creation time, which the next
        // round compares with the local marker.
        server.execute("insert into appSynLog (id, unitId, tableName, objId, operation, status, createTime) values (?,?,?,?,?,?,?)",
                id, "YOUR_UNIT_ID", "news", objId, operation, 0, new Timestamp(createTime));
    }

    @Test
    public void serviceFillsTheTablesThenReplaysTheServerLogs() throws Exception {
        // Only news of this unit with status 2 and releaseApp 1 are expected to reach the device.
        final int news = serverCount("select count(*) from news where unitId = 'YOUR_UNIT_ID' and status = 2 and releaseApp = 1");
        final int channels = serverCount("select count(*) from channel where unitId = 'YOUR_UNIT_ID'");
        final int images = serverCount("select count(*) from appStartUpImage where unitId = 'YOUR_UNIT_ID'");
        final ChannelDAO channelDAO = new ChannelDAO(app);
        final NewsAnnexDAO annexDAO = new NewsAnnexDAO(app);
        final ChannelNewsAssociateDAO linkDAO = new ChannelNewsAssociateDAO(app);
        final AppStartUpImageDAO imageDAO = new AppStartUpImageDAO(app);
        // Start id 1 for the first start and 2 for the repeat start below.
        ServiceController<NewsService> service = Robolectric.buildService(NewsService.class).create().startCommand(0, 1);
        // Links may outnumber news because one news can sit in several channels. Annexes only need
        // to exist.
        TestSupport.waitFor(() -> newsDAO.getCount("") == news && channelDAO.getCount("") == channels
                && imageDAO.getCount("") == images && linkDAO.getCount("") >= news && annexDAO.getCount("") > 0);
        // starting the running service again adds no second sync loop
        long loops = syncLoops();
        service.startCommand(0, 2);
        assertEquals(loops, syncLoops());

        List<Map<String, Object>> rows = server.rows("select id from news order by appearDate desc");
        final String updated = (String) rows.get(0).get("id");
        // The two newest backend news are changed, and the log times put the delete one second
        // after the update, both in the future.
        final String deleted = (String) rows.get(1).get("id");
        server.execute("update news set title = ? where id = ?", "改过的标题", updated);
        server.execute("delete from news where id = ?", deleted);
        long future = System.currentTimeMillis() + 60000;
        logChange("log-1", updated, "update", future);
        logChange("log-2", deleted, "delete", future + 1000);

        // the next round (a service started anew runs one at once) replays the logs newer than the local marker
        service.destroy();
        service = Robolectric.buildService(NewsService.class).create().startCommand(0, 1);
        final AppSynLogDAO logDAO = new AppSynLogDAO(app);
        // After replay, the local appSynLog holds one row, log-2, which is the newer of the two
        // logs.
        TestSupport.waitFor(() -> newsDAO.getObjWithId(deleted) == null
                && "改过的标题".equals(newsDAO.getObjWithId(updated).getTitle())
                && logDAO.getCount("") == 1 && logDAO.getObjWithId("log-2") != null);
        // Replaying the delete also removes the deleted news' channel links.
        assertEquals(0, linkDAO.getCount("where newsId = '" + deleted + "'"));
        service.destroy();
    }

    private static long syncLoops() {
        // Counts live threads whose class name starts with NewsService's name followed by "$",
        // that is, threads of its nested classes.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(NewsService.class.getName() + "$")).count();
    }

    private void push(String message) {
        // The action and extra are the ones the JPush SDK uses for custom messages, so the app's
        // receiver handles this broadcast.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        app.sendBroadcast(intent);
    }

    @Test
    public void pushedMessagesChangeTheLocalNews() throws Exception {
        final String id = (String) server.rows("select id from news order by appearDate desc").get(0).get("id");
        // Local tables start empty, so the add message has to fetch the news and all of its
        // annexes from the backend.
        push("{\"operation\":\"add\",\"tableName\":\"news\",\"id\":\"" + id + "\"}");
        final NewsAnnexDAO annexDAO = new NewsAnnexDAO(app);
        final int annexes = serverCount("select count(*) from newsAnnex where newsId = '" + id + "'");
        TestSupport.waitFor(() -> newsDAO.getObjWithId(id) != null
                && annexDAO.getCount("where newsId = '" + id + "'") == annexes);

        server.execute("update news set title = ? where id = ?", "推送更新", id);
        // The update message fetches the news again, and the local title follows the backend.
        push("{\"operation\":\"update\",\"tableName\":\"news\",\"id\":\"" + id + "\"}");
        TestSupport.waitFor(() -> "推送更新".equals(newsDAO.getObjWithId(id).getTitle()));

        // a notice syncs the news and posts a notification that opens the article
        push("{\"operation\":\"notice\",\"tableName\":\"news\",\"id\":\"" + id + "\"}");
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted. Its title is the updated title, and its content
        // intent opens the article with the news id.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("推送更新", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("newsId"));

        // malformed messages and other tables change nothing
        push("{not json");
        push("{\"operation\":\"delete\",\"tableName\":\"news\"}");
        push("{\"operation\":\"delete\",\"tableName\":\"channel\",\"id\":\"" + id + "\"}");
        TestSupport.waitFor(() -> true);
        // The single local news from the add message is still there.
        assertEquals(1, newsDAO.getCount(""));

        push("{\"operation\":\"delete\",\"tableName\":\"news\",\"id\":\"" + id + "\"}");
        TestSupport.waitFor(() -> newsDAO.getObjWithId(id) == null);
        // Deleting the only local news also removes its annexes, which leaves the annex table
        // empty.
        assertEquals(0, annexDAO.getCount(""));
    }
}
