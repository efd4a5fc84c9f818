/*
 * Drives MainActivity under Robolectric against a backend that TestSupport.backend() starts for
 * each test and tearDown stops. The tests cover which tab a first start opens, how the tabs and
 * the pager keep in step, the two-press back exit, the update notice and its download, the entries
 * that open other screens, and the saved theme colour. Every activity comes from start(), and a
 * second start() in the same test sees what the first one stored, such as the first-start marker
 * and the chosen colour.
 */
package com.lantaria.hxnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.lantaria.hxnews.activities.BrokeActivity;
import com.lantaria.hxnews.activities.InviteActivity;
import com.lantaria.hxnews.activities.RegisterActivity;
import com.lantaria.hxnews.progressbar.NumberProgressBar;
import com.lantaria.hxnews.service.NewsService;
import com.lantaria.hxnews.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so no test sees rows or recorded requests left by
     * another.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume, so its views and first
        // async work exist once this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstStartOpensMyTabThenNewsTabAndTabsFollowThePager() {
        MainActivity first = start();
        // getNextStartedService returns the oldest recorded start, which shows that NewsService
        // was launched by this first start.
        assertEquals(NewsService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        // A first start lands on page 3, the fourth tab, whose button rb4 is checked.
        assertEquals(3, ((ViewPager) first.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertTrue(((RadioButton) first.findViewById(R.id.rb4)).isChecked());

        // This start finds the first-start marker that the previous start left behind, so it opens
        // on page 0 with rb1 checked.
        MainActivity again = start();
        ViewPager pager = again.findViewById(R.id.main_viewpager);
        RadioGroup rgp = again.findViewById(R.id.main_rgp);
        int[] tabs = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.rb1, rgp.getCheckedRadioButtonId());
        // Going from the last tab to the first means every click moves the pager off its current
        // page: rb4 gives 3, then rb3 gives 2, down to rb1 giving 0.
        for (int i = 3; i >= 0; i--) {
            again.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // Starts at 1 because the click loop leaves the pager on page 0, which the check above
        // already covered.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i);
            assertEquals(tabs[i], rgp.getCheckedRadioButtonId());
        }
    }

    @Test
    public void backShowsTipAndOnlyASecondBackWithinTwoSecondsExits() throws Exception {
        MainActivity a = start();
        // One ACTION_DOWN event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        // The tip is a toast with a custom view, so its text and icon are read from that view
        // rather than from the toast text.
        View tip = ShadowToast.getLatestToast().getView();
        assertEquals("再按一次退出程序", ((TextView) tip.findViewById(R.id.main_tips_text)).getText().toString());
        assertEquals(R.drawable.tips_smile, shadowOf(((ImageView) tip.findViewById(R.id.main_tips_icon))
                .getDrawable()).getCreatedFromResId());
        assertFalse(a.isFinishing());

        // Real time passes beyond the two-second window, so the next press counts as a first press
        // again and shows a second toast.
        Thread.sleep(2100);
        a.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());

        // Sent at once after the previous press, so it falls inside the window: the activity
        // finishes and no third toast is shown.
        a.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(a.isFinishing());
    }

    @Test
    public void newerVersionOnWifiOpensDialogAndDownloadsButForeignApkIsNotInstalled() throws Exception {
        // Reporting a connected Wi-Fi network is what lets the started activity show the update
        // notice and download.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        start();
        // The version check answers asynchronously, so the test waits until some dialog exists.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新版本：1.1", ((TextView) notice.findViewById(R.id.newversion)).getText().toString());
        // The notice body must match the versionInfo column of the first appVersion row on the
        // backend.
        assertEquals(server.rows("select versionInfo from appVersion").get(0).get("versionInfo"),
                ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        notice.findViewById(R.id.tv_cancle).performClick();
        assertFalse(notice.isShowing());

        // A second start shows a new notice; the wait skips the old, cancelled dialog that is
        // still the latest.
        MainActivity b = start();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
        // Clicking download replaces the latest dialog with one that holds the NumberProgressBar.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_download).performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        NumberProgressBar bar = download.findViewById(R.id.numberbar1);
        assertTrue(download.isShowing());
        // The download dialog closes on completion with the bar at 100, and no activity is started
        // for the downloaded file.
        TestSupport.waitFor(() -> !download.isShowing());
        assertEquals(100, bar.getProgress());
        assertNull(shadowOf(b).getNextStartedActivity());

        // a screen left before the answer comes opens no dialog (the backend answers once the lock is let go)
        synchronized (server) {
            // The activity is built and destroyed while the check is still blocked on the backend.
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
        }
        // Once pending work has run, the latest dialog is still the download one, so the destroyed
        // screen added none.
        TestSupport.settle();
        assertEquals(download, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void myAndForumTabEntriesOpenTheirScreens() {
        MainActivity a = start();
        assertOpens(a, R.id.my_register, RegisterActivity.class);
        assertOpens(a, R.id.my_invite, InviteActivity.class);
        // Switching to the third tab before using the forum entry.
        a.findViewById(R.id.rb3).performClick();
        assertOpens(a, R.id.forum_broke, BrokeActivity.class);
    }

    /**
     * Clicks the entry view and checks that the next activity the shadow recorded is the expected
     * screen.
     */
    private static void assertOpens(MainActivity a, int entry, Class<?> screen) {
        a.findViewById(entry).performClick();
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenColourIsSavedAndRecoloursTheMainScreenNowAndAfterRestart() {
        MainActivity a = start();
        // The blue swatch stores the colour as a decimal string under "themecolor" and recolours
        // the live screen at once.
        int blue = a.getResources().getColor(R.color.main_theme_blue);
        a.findViewById(R.id.my_color_blue).performClick();
        assertEquals(String.valueOf(blue), SpUtil.get(a, "themecolor", ""));
        assertThemed(a, blue);
        assertEquals(blue, ((ColorDrawable) a.findViewById(R.id.my_toolbar).getBackground()).getColor());
        assertEquals(blue, ((ColorDrawable) a.findViewById(R.id.forum_toolbar).getBackground()).getColor());
        // A new start reads the saved colour and applies the same theming again.
        assertThemed(start(), blue);
    }

    /**
     * Checks the checked-state text colour of rb2 and the tint view, which is the last child of
     * the window's decor view and has to be visible with a ColorDrawable of the colour.
     */
    private static void assertThemed(MainActivity a, int color) {
        RadioButton rb = a.findViewById(R.id.rb2);
        assertEquals(color, rb.getTextColors().getColorForState(new int[]{android.R.attr.state_checked}, 0));
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View tint = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(View.VISIBLE, tint.getVisibility());
        assertEquals(color, ((ColorDrawable) tint.getBackground()).getColor());
    }
}
