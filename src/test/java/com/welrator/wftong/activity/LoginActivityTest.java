/*
 * Tests the login screen against the stub server: password sign-in that stores phone, user id and
 * token, the agreement tick that gates every action, input checks, and third-party sign-in that
 * binds a phone through RegisterActivity before opening the main screen. ticked() builds the
 * screen with the agreement box already checked, which most tests need first.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static com.welrator.wftong.StubSession.opened;
import static com.welrator.wftong.activity.RegisterActivityTest.fill;
import static com.welrator.wftong.activity.RegisterActivityTest.requestCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welrator.wftong.R;
import com.welrator.wftong.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static Activity ticked() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.check_user_argee);
        return login;
    }

    private static void submit(Activity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        click(login, R.id.btn_login);
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        StubServer.start();
        Backend.User user = Backend.newUser("123456");
        Activity login = ticked();
        submit(login, user.phone, "654321");
        // The server answers a wrong password, so await waits for that toast.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        submit(login, user.phone, "123456");
        // The right password opens MainActivity and stores the phone, the user id and a non-empty
        // token.
        assertEquals(MainActivity.class.getName(), opened(login).getComponent().getClassName());
        assertEquals(user.phone, SharedUtils.getPhone(login));
        assertEquals(user.userId, SharedUtils.getUserId(login));
        assertFalse(SharedUtils.getToken(login).isEmpty());
    }

    @Test
    public void everyActionWaitsForTheAgreementTick() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        for (int id : new int[]{R.id.btn_login, R.id.tv_forget_pwd, R.id.tv_register, R.id.img_qq_login, R.id.img_wx_login}) {
            // Reset so each pass sees the toast from its own tap, not one left over from the last.
            ShadowToast.reset();
            click(login, id);
            assertEquals("请先同意下方的用户协议和隐私政策！", ShadowToast.getTextOfLatestToast());
        }
        // None of the five taps starts a screen without the tick.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void checksPhoneAndPasswordBeforeSending() {
        Activity login = ticked();
        // A ten-digit phone is refused, while the eleven-digit one below passes on to the password
        // check.
        submit(login, "1390000000", "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        submit(login, "13900000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdPartySignInBindsAPhoneThenOpensMain() throws Exception {
        StubServer.start();
        Activity login = ticked();
        click(login, R.id.img_qq_login);
        Intent bind = opened(login);
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        // The register screen opens with tag 0, and no phone is stored yet.
        assertEquals(0, bind.getIntExtra("tag", -1));
        assertEquals("", SharedUtils.getPhone(login));

        Activity register = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
        String phone = "13700000001";
        // Binding uses the SMS code the stub server sent; registering opens MainActivity and
        // stores the bound phone with the backend's user id for it.
        fill(register, phone, requestCode(register, phone), "abcdef");
        click(register, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), opened(register).getComponent().getClassName());
        assertEquals(phone, SharedUtils.getPhone(register));
        assertEquals(SharedUtils.getUserId(register), Backend.user(phone).userId);
        // The password chosen while binding signs in at the server.
        assertNotNull(Backend.login(phone, "abcdef"));
    }
}
