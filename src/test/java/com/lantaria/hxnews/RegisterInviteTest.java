/*
 * Drives RegisterActivity and InviteActivity against a per-test backend, checking toasts, the code
 * button's 60-second count-down, the rows the backend stores and the requests it recorded.
 * toastAfter clears the toast history, clicks, and waits for one exact text, so each check can
 * only pass on a toast raised by its own click. The field checks of register are walked one at a
 * time, each failing field fixed before the next click.
 */
package com.lantaria.hxnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantaria.hxnews.activities.InviteActivity;
import com.lantaria.hxnews.activities.RegisterActivity;

import backend.BackendServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register (code, count-down, register once) and invitation code (send once, then locked) against the backend. */
@RunWith(RobolectricTestRunner.class)
public class RegisterInviteTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Resetting first keeps an earlier toast with the same text from satisfying the wait.
     */
    private static void toastAfter(TextView view, String expected) throws InterruptedException {
        ShadowToast.reset();
        view.performClick();
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerGetsCodeCountsDownAndRegistersOnce() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.getCode);
        // Ten digits fail the phone check, and the button stays enabled because no count-down
        // starts.
        type(activity, R.id.phone_number, "1380013800");
        toastAfter(getCode, "请输入手机号");
        assertTrue(getCode.isEnabled());

        type(activity, R.id.phone_number, "13800138000");
        getCode.performClick();
        // The code arrives asynchronously as a toast, and the screen fills it into the code field
        // as well.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您的验证码是："));
        String code = ((EditText) activity.findViewById(R.id.code)).getText().toString();
        assertEquals("您的验证码是：" + code, ShadowToast.getTextOfLatestToast());
        // The filled-in code must equal the code the backend stored for this mobile.
        assertEquals(server.rows("select code from identifyingCode where mobile = ?", "13800138000").get(0).get("code"), code);
        // The count-down starts at 60s, and the button is both disabled and unclickable while it
        // runs.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled() || getCode.isClickable());

        type(activity, R.id.name, "reader01");
        type(activity, R.id.niceName, "读者");
        type(activity, R.id.password, "secret");
        type(activity, R.id.password_again, "secret");
        TextView register = activity.findViewById(R.id.button_register);
        // The same form is sent twice: the first time succeeds and the second is rejected because
        // the login name is taken.
        toastAfter(register, "注册成功");
        toastAfter(register, "用户名已存在");
        List<Map<String, Object>> users = server.rows("select nickName from `user` where loginName = ?", "reader01");
        assertEquals(1, users.size());
        assertEquals("读者", users.get(0).get("nickName"));
        // the password goes in the form, never in a URL
        for (String request : server.requests()) {
            assertFalse(request, request.contains("secret"));
        }

        // Advancing the main looper by 60 seconds runs the count-down to its end, which restores
        // the label and the click.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled() && getCode.isClickable());
    }

    @Test
    public void registerChecksFieldsInOrder() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView register = activity.findViewById(R.id.button_register);
        // With every field empty, the phone check fails first. Each later click fixes one field,
        // so the next message names the next check in order.
        toastAfter(register, "请输入正确手机号");
        type(activity, R.id.phone_number, "13800138000");
        toastAfter(register, "用户名不能为空");
        type(activity, R.id.name, "reader02");
        toastAfter(register, "昵称不能为空");
        type(activity, R.id.niceName, "读者");
        toastAfter(register, "密码不能为空");
        type(activity, R.id.password, "secret");
        type(activity, R.id.password_again, "secret!");
        toastAfter(register, "两次输入的密码不一致");
        type(activity, R.id.password_again, "secret");
        // No code was requested in this test, so any typed code is wrong.
        type(activity, R.id.code, "12345");
        toastAfter(register, "请输入正确验证码");
        // None of the rejected attempts created a user.
        assertTrue(server.rows("select id from `user`").isEmpty());
    }

    @Test
    public void inviteCodeIsSentOnceThenLocked() throws Exception {
        // A fixed ANDROID_ID makes the stored row findable by uniqueId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-7");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.tijiao);
        // The click listener is attached only after the screen's first backend check returns, so
        // the test waits for it.
        TestSupport.waitFor(button::hasOnClickListeners);
        assertEquals("提交", button.getText().toString());
        // A click with an empty field. The check below finds exactly one row, so this click stored
        // nothing.
        button.performClick();
        type(activity, R.id.edit_text, "HX2024");
        toastAfter(button, "邀请码提交成功！");
        List<Map<String, Object>> rows = server.rows("select code, type from inviteCode where uniqueId = ?", "device-7");
        assertEquals(1, rows.size());
        assertEquals("HX2024", rows.get(0).get("code"));

        // A second screen for the same device finds the stored code, locks the button with a new
        // label and shows a toast.
        InviteActivity again = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Button locked = (Button) again.findViewById(R.id.tijiao);
        TestSupport.waitFor(() -> "您已填写过邀请码！".equals(locked.getText().toString()));
        assertFalse(locked.isClickable());
        assertEquals("您已填写过邀请码，不可再次填写！", ShadowToast.getTextOfLatestToast());
    }
}
