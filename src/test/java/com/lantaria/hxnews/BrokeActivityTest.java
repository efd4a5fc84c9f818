/*
 * Robolectric tests of BrokeActivity against a backend that TestSupport starts before each test
 * and that is stopped after it. The tests type into its views, click its buttons, read the latest
 * toast, and query the server's tables for what was stored. enterCode reads the code the server
 * saved for the phone number, and each submit's toast shows which check failed. The three tests
 * cover category loading with step-by-step field checks, uploading picked images and a video with
 * the tip, and a failed upload that leaves no tip stored.
 */
package com.lantaria.hxnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.lantaria.hxnews.activities.BrokeActivity;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrokeActivityTest {

    /**
     * Typed into the phone field; the stored tip's mobile must equal it.
     */
    private static final String PHONE = "13800138000";
    private BackendServer server;
    private BrokeActivity activity;

    @Before
    public void setUp() throws Exception {
        // The backend is up before the activity is built, so requests made during setup can reach
        // it.
        server = TestSupport.backend();
        activity = Robolectric.buildActivity(BrokeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Returns the latest toast text, which is still an earlier toast if this click showed none.
     */
    private String submit() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per main-loop turn
        view(R.id.brokebutton_release).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks a code for PHONE, types it in and waits until it is taken (the title, still empty, is asked). */
    private String enterCode() throws Exception {
        view(R.id.brokephone).setText(PHONE);
        view(R.id.brokegetCode).performClick();
        String sql = "select code from identifyingCode where mobile = ?";
        // The code is stored by an asynchronous request, so the test waits until the server holds
        // exactly one code row for PHONE.
        TestSupport.waitFor(() -> server.rows(sql, PHONE).size() == 1);
        String code = (String) server.rows(sql, PHONE).get(0).get("code");
        assertFalse(view(R.id.brokegetCode).isEnabled()); // the count-down runs
        // A code has been sent but none typed, so submit is rejected with the code prompt.
        assertEquals("请输入验证码", submit());
        view(R.id.brokecode).setText(code);
        // waitFor repeats the submit on each poll until that toast appears.
        TestSupport.waitFor(() -> "请输入爆料标题".equals(submit()));
        return code;
    }

    /** Clicks the last cell (the add cell) of a grid and waits until it shows {@code cells} cells. */
    private RecyclerView pick(int grid, int cells) throws Exception {
        RecyclerView recycler = (RecyclerView) activity.findViewById(grid);
        // The last child is the add cell; clicking it picks files from the folders that file
        // created.
        recycler.getChildAt(recycler.getChildCount() - 1).performClick();
        TestSupport.waitFor(() -> recycler.getChildCount() == cells);
        return recycler;
    }

    /**
     * Creates a file under a shared public folder; name may include a subfolder, so "Camera/b.png"
     * goes into DCIM/Camera. The content is the file's own name ("b.png"), so a file served back
     * can be matched to its source.
     */
    private static void file(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        // The parent folder must already exist or be created.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes("UTF-8"));
        }
    }

    @Test
    public void categoriesShowThenEachCheckInTurnThenTheTipIsStored() throws Exception {
        ViewGroup flow = (ViewGroup) activity.findViewById(R.id.flow_layout);
        // The categories load asynchronously, so the test waits for the first chip.
        TestSupport.waitFor(() -> flow.getChildCount() > 0);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            tags.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("新闻线索", "突发事件", "民生诉求", "其他"), tags);

        // Ten digits are rejected before any code is requested, so the button stays enabled.
        view(R.id.brokephone).setText("1380013800");
        view(R.id.brokegetCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.brokegetCode).isEnabled());
        String code = enterCode();
        // Picks a code that surely differs from the real one: "000000", or "111111" if the real
        // code is "000000".
        view(R.id.brokecode).setText(code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码输入错误", submit());
        view(R.id.brokecode).setText(code);
        view(R.id.titlebaoliao).setText("路面塌陷");
        assertEquals("请输入爆料内容", submit());
        // Nothing is stored while any check fails.
        assertTrue(server.rows("select * from material").isEmpty());

        view(R.id.content).setText("中山路口路面塌陷");
        // The upload finishes asynchronously, so this submit's toast is awaited below instead of
        // returned.
        submit();
        TestSupport.waitFor(() -> "爆料成功!".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> tips = server.rows("select title, content, mobile from material");
        assertEquals(1, tips.size());
        assertEquals("路面塌陷", tips.get(0).get("title"));
        assertEquals("中山路口路面塌陷", tips.get(0).get("content"));
        assertEquals(PHONE, tips.get(0).get("mobile"));
        TestSupport.settle();
        // With no files picked, the tip is stored without annex rows.
        assertTrue(server.rows("select * from materialAnnex").isEmpty()); // nothing was uploaded
    }

    @Test
    public void pickedImagesAndVideosAreUploadedThenTheTipAndItsAnnexAreStored() throws Exception {
        // Four files in three public folders; the image picker lists three of them.
        file(Environment.DIRECTORY_PICTURES, "a.jpg");
        file(Environment.DIRECTORY_DCIM, "Camera/b.png");
        file(Environment.DIRECTORY_DCIM, "Camera/c.jpg");
        file(Environment.DIRECTORY_MOVIES, "d.mp4");
        RecyclerView images = pick(R.id.recycler2, 4); // three images and the add cell
        // One video plus the add cell.
        RecyclerView videos = pick(R.id.recyclervideo, 2);
        assertEquals("d.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.tip_cell_name)).getText().toString());
        // Deleting the first image cell leaves two images and the add cell.
        images.getChildAt(0).findViewById(R.id.tip_cell_delete).performClick();
        TestSupport.waitFor(() -> images.getChildCount() == 3);

        enterCode();
        view(R.id.titlebaoliao).setText("暴雨积水");
        view(R.id.content).setText("低洼处积水");
        submit();
        TestSupport.waitFor(() -> "爆料成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog, a ProgressDialog, must be closed once success has been shown.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        Map<String, Object> tip = server.rows("select id, title from material").get(0);
        assertEquals("暴雨积水", tip.get("title"));
        List<Map<String, Object>> annexes = server.rows("select materialId, saveUrl, newFileName from materialAnnex");
        // Only one annex row is stored for the three files that remain picked.
        assertEquals(1, annexes.size());
        assertEquals(tip.get("id"), annexes.get(0).get("materialId"));
        // the annex names the last uploaded file (the video), served back as it was sent
        URL url = new URL(server.url() + annexes.get(0).get("saveUrl") + annexes.get(0).get("newFileName"));
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The "\A" delimiter makes the whole stream a single token.
            assertEquals("d.mp4", in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void aFailedUploadStoresNoTip() throws Exception {
        file(Environment.DIRECTORY_MOVIES, "e.mp4");
        pick(R.id.recyclervideo, 2);
        enterCode();
        view(R.id.titlebaoliao).setText("路灯不亮");
        view(R.id.content).setText("整条街路灯不亮");
        System.setProperty("hxnews.server", "http://127.0.0.1:1"); // the upload finds no server
        submit();
        // Polls OkHttp's dispatcher every 50 ms until the failing upload call has ended.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        while (calls.runningCallsCount() > 0) {
            Thread.sleep(50);
        }
        System.setProperty("hxnews.server", server.url()); // back before the app hears of the failure
        TestSupport.waitFor(() -> "上传网络错误！".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle();
        assertTrue(server.rows("select * from material").isEmpty());
    }
}
