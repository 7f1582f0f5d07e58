/*
 * Tests the code-ride account page: its account and balance fields, what each toolbar menu entry
 * starts, a top-up result that finds nothing to credit, a frozen account, and a balance too low
 * for a code. open() sets the account state in QrApi before the page is created and waits for the
 * get-code button to be enabled, which the tests take as the sign that the balance has loaded.
 * Amounts are in cents and are shown in yuan with two places, for example 1234 as 12.34元.
 */
package com.welrator.wftong.activity.codeRide;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static com.welrator.wftong.StubSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.activity.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.QrApi;

@RunWith(RobolectricTestRunner.class)
public class OpenedCodeRideActivityTest {

    /** The account page once its balance has loaded. */
    static Activity open(Backend.User user, int balance, boolean frozen) throws Exception {
        QrApi.open(user).balance = balance;
        QrApi.account(user).frozen = frozen;
        final Activity activity = Robolectric.setupActivity(OpenedCodeRideActivity.class);
        await(() -> activity.findViewById(R.id.btn_get_code).isEnabled());
        return activity;
    }

    /** Opens the toolbar menu and picks the entry. */
    private static Intent menu(Activity activity, int entry) {
        // The menu is the latest PopupWindow known to the application's shadow; the picked entry's
        // effect is read back as the next started intent, which is null when the entry starts
        // nothing.
        click(activity, R.id.img_toolbar_right);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(entry).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheBalanceAndTheTopUpRecordsFromTheMenu() throws Exception {
        Backend.User user = StubSession.signIn();
        // One top-up order of 2000 cents in status 3 is the single record the order list should
        // show.
        Backend.addOrder(user, "8", 2000, user.phone, "3");
        Activity activity = open(user, 1234, false);
        assertEquals(user.phone, text(activity, R.id.txt_code_account));
        assertEquals("12.34元", text(activity, R.id.txt_code_balance));

        Intent records = menu(activity, R.id.tv_pop_code_ride_recharge);
        assertEquals("8", records.getStringExtra("orderSource"));
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class, records).setup().get();
        final RecyclerView list = orders.findViewById(R.id.rv_my_order);
        await(() -> list.getAdapter().getItemCount() == 1);
        // The trade records entry starts its screen with queryType 0, the same extra
        // CodeTradingListActivityTest passes.
        assertEquals("0", menu(activity, R.id.tv_pop_code_ride_trade).getStringExtra("queryType"));
        assertEquals(OpenLineActivity.class.getName(),
                menu(activity, R.id.tv_pop_code_ride_open_line).getComponent().getClassName());
        assertEquals(RefundCodeActivity.class.getName(),
                menu(activity, R.id.tv_pop_code_ride_close).getComponent().getClassName());
    }

    @Test
    public void aTopUpNotYetCreditedLetsTheBalanceReloadOnReturn() throws Exception {
        Backend.User user = StubSession.signIn();
        // With this order status, the page's check of the order only produces the toast below and
        // leaves the balance as it was.
        Backend.Order order = Backend.addOrder(user, "8", 2000, user.phone, "0");
        QrApi.open(user).balance = 1234;
        ActivityController<OpenedCodeRideActivity> controller = Robolectric.buildActivity(OpenedCodeRideActivity.class).setup();
        final Activity activity = controller.get();
        await(() -> "12.34元".equals(text(activity, R.id.txt_code_balance)));
        // The success intent is delivered the way a finished top-up returns to this page.
        controller.newIntent(new Intent().putExtra("isSuccess", true).putExtra("orderNo", order.orderNo));
        await(() -> "订单未支付或已充值".equals(ShadowToast.getTextOfLatestToast()));
        QrApi.account(user).balance = 3234; // credited later
        // Pausing and resuming makes the page load the balance again, so the later credit of 2000
        // cents shows as 32.34元.
        controller.pause().resume();
        await(() -> "32.34元".equals(text(activity, R.id.txt_code_balance)));
    }

    @Test
    public void aFrozenAccountBlocksEveryAction() throws Exception {
        Activity activity = open(StubSession.signIn(), 5000, true);
        // Both buttons only show the frozen-account toast, and the close entry below starts
        // nothing either.
        for (int id : new int[]{R.id.btn_code_recharge, R.id.btn_get_code}) {
            click(activity, id);
            assertEquals("账户冻结中,不支持该操作", ShadowToast.getTextOfLatestToast());
        }
        assertNull(menu(activity, R.id.tv_pop_code_ride_close));
        assertEquals("账户冻结中,不支持该操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBalanceOfOneYuanOrLessAsksForATopUpBeforeACode() throws Exception {
        // With 100 cents, the get-code button opens a dialog instead of the code screen.
        Activity activity = open(StubSession.signIn(), 100, false);
        click(activity, R.id.btn_get_code);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The current balance in cents goes to the top-up screen as its amount extra.
        assertEquals("100", recharge.getStringExtra("amount"));
    }
}
