/*
 * Exercises password reset by SMS code: the stub server refuses a wrong code and leaves the
 * password alone, the code it sent resets the password, and bad input is caught before any request
 * goes out.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static com.welrator.wftong.activity.RegisterActivityTest.fill;
import static com.welrator.wftong.activity.RegisterActivityTest.requestCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.welrator.wftong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void resetsWithTheSmsCodeOnly() throws Exception {
        StubServer.start();
        final Backend.User user = Backend.newUser("123456");
        final Activity activity = Robolectric.setupActivity(ForgetPwdActivity.class);
        String code = requestCode(activity, user.phone);
        // Requesting a code disables the get-code button.
        assertFalse(activity.findViewById(R.id.btn_register_get_code).isEnabled());

        // Picks a code sure to differ from the one sent: 111111 if the real one is 000000, else
        // 000000.
        fill(activity, user.phone, code.equals("000000") ? "111111" : "000000", "abcdef");
        click(activity, R.id.btn_register);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", user.password);

        fill(activity, user.phone, code, "abcdef");
        click(activity, R.id.btn_register);
        await(() -> activity.isFinishing());
        // Signing in with the new password shows the reset reached the server.
        assertNotNull(Backend.login(user.phone, "abcdef"));
    }

    @Test
    public void checksPhoneAndCodeBeforeSending() {
        Activity activity = Robolectric.setupActivity(ForgetPwdActivity.class);
        // A seven-digit phone is refused when asking for a code.
        fill(activity, "1390000", "123456", "abcdef");
        click(activity, R.id.btn_register_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(activity, "13900000000", "", "abcdef");
        click(activity, R.id.btn_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }
}
