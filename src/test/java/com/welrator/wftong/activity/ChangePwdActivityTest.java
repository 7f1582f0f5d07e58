/*
 * Checks password change against the stub server: each test signs in a fresh user, fills the three
 * password fields, taps submit, then reads the toast and asks the backend which password logs in.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    private static void submit(Activity activity, String old, String pwd, String again) {
        ((EditText) activity.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_psw)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_new_psw2)).setText(again);
        click(activity, R.id.btn_change_psw);
    }

    @Test
    public void changedPasswordLogsInAtTheServer() throws Exception {
        final Backend.User user = StubSession.signIn();
        final Activity activity = Robolectric.setupActivity(ChangePwdActivity.class);
        submit(activity, StubSession.PASSWORD, "654321", "654321");
        // The request runs off the main thread, so await idles the looper until the screen closes.
        await(() -> activity.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(Backend.login(user.phone, "654321"));
        // The old password must fail, which shows the change reached the server and not only the
        // app.
        assertNull(Backend.login(user.phone, StubSession.PASSWORD));
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        StubSession.signIn();
        // Points server.host away from the stub server so the request fails; the finally block
        // restarts the stub server, which sets server.host back for later tests.
        System.setProperty("server.host", "127.0.0.250");
        try {
            Activity activity = Robolectric.setupActivity(ChangePwdActivity.class);
            submit(activity, StubSession.PASSWORD, "654321", "654321");
            await(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // The loading dialog must be dismissed once the failure is reported.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void checksFieldsBeforeSending() throws Exception {
        Backend.User user = StubSession.signIn();
        Activity activity = Robolectric.setupActivity(ChangePwdActivity.class);
        // Each check fires on the tap itself, so no await is needed: empty old password, then
        // differing new passwords, then a new one under six characters.
        submit(activity, "", "654321", "654321");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        submit(activity, StubSession.PASSWORD, "654321", "654322");
        assertEquals("请确保两次新密码相同", ShadowToast.getTextOfLatestToast());
        submit(activity, StubSession.PASSWORD, "65432", "65432");
        assertEquals("请输入不少于6位新密码", ShadowToast.getTextOfLatestToast());
        // The stored password is unchanged, so none of the three submits reached the server.
        assertEquals(StubSession.PASSWORD, user.password);
    }
}
