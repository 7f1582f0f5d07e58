/*
 * Tests registration against the stub server. An SMS code is requested through the form, a wrong
 * code is refused without creating a user, and the right code creates an account that can log in.
 * A second test covers the checks made before anything is sent: password length and the agreement
 * checkbox. fill and requestCode are package-visible so other tests in this package can use them.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.welrator.wftong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Fills the form of activity_regist, which ForgetPwdActivity shares. */
    static void fill(Activity activity, String phone, String code, String pwd) {
        ((EditText) activity.findViewById(R.id.et_register_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_register_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_register_psw)).setText(pwd);
    }

    /** Asks the form for an SMS code to the phone; answers the code the stub server sent. */
    static String requestCode(Activity activity, String phone) throws Exception {
        // Only the phone is filled; the code and password fields stay empty when the code is
        // requested.
        fill(activity, phone, "", "");
        click(activity, R.id.btn_register_get_code);
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the success toast before reading the code the backend recorded for this phone.
        return Backend.receivedSmsCode(phone);
    }

    @Test
    public void registersWithTheSmsCode() throws Exception {
        // The stub server must be running before the code request.
        StubServer.start();
        final String phone = "13600000001";
        final Activity activity = Robolectric.setupActivity(RegisterActivity.class);
        // Ticks the agreement box first, which registration requires, as the second test shows.
        click(activity, R.id.check_user_argee);
        String code = requestCode(activity, phone);

        // Picks a code that cannot equal the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        fill(activity, phone, code.equals("000000") ? "111111" : "000000", "abcdef");
        click(activity, R.id.btn_register);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no user for this phone in the backend.
        assertNull(Backend.user(phone));

        fill(activity, phone, code, "abcdef");
        click(activity, R.id.btn_register);
        await(() -> activity.isFinishing());
        assertEquals("注册成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The new account must accept the chosen password.
        assertNotNull(Backend.login(phone, "abcdef"));
    }

    @Test
    public void checksPasswordAndAgreementBeforeSending() {
        Activity activity = Robolectric.setupActivity(RegisterActivity.class);
        assertTrue(activity.findViewById(R.id.ll_click_check).isShown());
        // A five-character password is refused with the at-least-six toast before any request is
        // made, so no waiting is needed.
        fill(activity, "13600000002", "123456", "abcde");
        click(activity, R.id.btn_register);
        assertEquals("请输入不少于6位密码", ShadowToast.getTextOfLatestToast());
        fill(activity, "13600000002", "123456", "abcdef");
        click(activity, R.id.btn_register);
        // With six characters the password check passes, and the unticked agreement is reported
        // next.
        assertEquals("请同意下方的用户协议和隐私政策！", ShadowToast.getTextOfLatestToast());
    }
}
