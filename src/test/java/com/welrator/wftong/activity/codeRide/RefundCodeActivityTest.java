/*
 * Tests closing a code-ride account with a refund. A valid name and phone close the account and
 * keep its balance and refund phone on the closed record in QrApi, while bad input is stopped by a
 * toast and the account stays open. submit() fills both fields and presses confirm, so each call
 * replaces what the previous one typed.
 */
package com.welrator.wftong.activity.codeRide;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.QrApi;

@RunWith(RobolectricTestRunner.class)
public class RefundCodeActivityTest {

    private static void submit(Activity activity, String name, String phone) {
        ((EditText) activity.findViewById(R.id.et_refund_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_refund_phone)).setText(phone);
        click(activity, R.id.btn_close_code_ride_confirm);
    }

    @Test
    public void closingTheAccountRefundsItsBalanceToTheNamedPerson() throws Exception {
        Backend.User user = StubSession.signIn();
        QrApi.open(user).balance = 1500;
        Activity activity = Robolectric.setupActivity(RefundCodeActivity.class);
        submit(activity, "张三", "13800138000");
        // The result dialog appears only after the request returns, so the test waits until the
        // latest dialog is a BaseAlertDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof com.welrator.wftong.dialog.BaseAlertDialog);
        assertEquals("温馨提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString());
        assertNull(QrApi.account(user));
        assertEquals(1500, QrApi.closedAccount(user).balance);
        assertEquals("13800138000", QrApi.closedAccount(user).refundPhone);
    }

    @Test
    public void checksNameAndPhoneBeforeSending() throws Exception {
        Backend.User user = StubSession.signIn();
        QrApi.open(user);
        Activity activity = Robolectric.setupActivity(RefundCodeActivity.class);
        // Each case leaves the other field valid, so each toast points to a single check; a
        // 7-digit number is caught as invalid.
        submit(activity, "", "13800138000");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        submit(activity, "张三", "");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit(activity, "张三", "1380013");
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        // The account is still open after all three refusals.
        assertNotNull(QrApi.account(user));
    }
}
