/*
 * Exercises the code-ride top-up screen when paid through PayTask, when paid through the
 * WXAPIFactory path and its pay result screen, when unpaid, and with amounts the screen caps. The
 * amount extra handed to the screen is the current balance in cents, which the screen shows in
 * yuan and uses to cap the choices. In the paid cases an OpenedCodeRideActivity is kept alive so
 * the success intent can be delivered to it, and the test then waits for its balance text.
 */
package com.welrator.wftong.activity.codeRide;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static com.welrator.wftong.StubSession.opened;
import static com.welrator.wftong.StubSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.QrApi;

@RunWith(RobolectricTestRunner.class)
public class CodeRechargeActivityTest {

    @After
    public void unpaid() {
        // Both flags are static, and resetting them keeps a paid state from one test out of the
        // next.
        PayTask.paid = false;
        WXAPIFactory.paid = false;
    }

    /**
     * Builds and sets up the top-up screen with the given amount extra; for example "300" shows as
     * 3.00 in the balance field.
     */
    private static ActivityController<CodeRechargeActivity> recharge(String amount) {
        return Robolectric.buildActivity(CodeRechargeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CodeRechargeActivity.class).putExtra("amount", amount)).setup();
    }

    /** Waits for the account page the paid top-up returns to and hands it on, as singleTask does. */
    private static void backToAccount(Activity recharge, ActivityController<OpenedCodeRideActivity> account) throws Exception {
        Intent intent = opened(recharge);
        assertTrue(intent.getBooleanExtra("isSuccess", false));
        account.newIntent(intent);
    }

    @Test
    public void aPaidAlipayTopUpCreditsTheAccount() throws Exception {
        Backend.User user = StubSession.signIn();
        // 300 cents plus the 50 yuan choice gives 5300 cents, which the account page shows as
        // 53.00元.
        QrApi.open(user).balance = 300;
        ActivityController<OpenedCodeRideActivity> account = Robolectric.buildActivity(OpenedCodeRideActivity.class).setup();
        PayTask.paid = true;
        Activity activity = recharge("300").get();
        assertEquals("3.00", text(activity, R.id.txt_qr_recharge_balance));
        click(activity, R.id.rb_qr_choose_50);
        click(activity, R.id.btn_qr_pay);
        backToAccount(activity, account);
        await(() -> "53.00元".equals(text(account.get(), R.id.txt_code_balance)));
        assertEquals(5300, QrApi.account(user).balance);
        // The top-up is also recorded as the user's first source 8 order, with status 3.
        assertEquals("3", Backend.orders(user, "8", 1).get(0).orderStatus);
    }

    @Test
    public void aPaidWechatTopUpReturnsThroughThePayResultScreen() throws Exception {
        Backend.User user = StubSession.signIn();
        QrApi.open(user);
        ActivityController<OpenedCodeRideActivity> account = Robolectric.buildActivity(OpenedCodeRideActivity.class).setup();
        WXAPIFactory.paid = true;
        ActivityController<CodeRechargeActivity> controller = recharge("0");
        Activity activity = controller.get();
        click(activity, R.id.ll_qr_wechat);
        click(activity, R.id.btn_qr_pay);
        Intent result = opened(activity);
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        // The pay result screen finishes as soon as it is set up with the intent it was started
        // with.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get().isFinishing());
        // Pausing and resuming the top-up screen mirrors coming back from the pay result screen,
        // and after that it starts the account page with the success intent.
        controller.pause().resume();
        backToAccount(activity, account);
        await(() -> "20.00元".equals(text(account.get(), R.id.txt_code_balance)));
        // The account ends at 2000 cents without any amount button being clicked.
        assertEquals(2000, QrApi.account(user).balance);
    }

    @Test
    public void anUnpaidTopUpLeavesTheAccountAsItWas() throws Exception {
        Backend.User user = StubSession.signIn();
        QrApi.open(user).balance = 300;
        Activity activity = recharge("300").get();
        click(activity, R.id.btn_qr_pay);
        // Without PayTask.paid the payment fails, and neither the balance nor the order list
        // changes.
        await(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(300, QrApi.account(user).balance);
        assertTrue(Backend.orders(user, "8", 1).isEmpty());
    }

    @Test
    public void amountsOverTheThousandYuanLimitAreOff() throws Exception {
        StubSession.signIn();
        Activity activity = recharge("95100").get();
        // The cap is 100000 cents minus the balance: 100000 - 95100 = 4900, shown as 49.00. The 20
        // choice (2000) therefore stays enabled and the 50 choice (5000) does not.
        assertEquals("当前可充值最大金额49.00元", text(activity, R.id.tv_qr_amount));
        assertTrue(activity.findViewById(R.id.rb_qr_choose_20).isEnabled());
        assertFalse(activity.findViewById(R.id.rb_qr_choose_50).isEnabled());

        // With 98100 the room left is 1900 cents, below even the 20 choice, so that choice is
        // disabled too and paying with nothing picked only shows a toast.
        activity = recharge("98100").get();
        assertFalse(activity.findViewById(R.id.rb_qr_choose_20).isEnabled());
        click(activity, R.id.btn_qr_pay);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
    }
}
