/*
 * Covers the top-up screen that opens after a card reader is scanned and connected. Each test puts
 * a simulated card on its own BleCardReader and opens RechargeActivity with the intent
 * ReaderSession.scanAndConnect builds. It then waits until the card has been read or the screen
 * has given up. The tests cover the card's details and the top-up cap, a paid order loaded onto
 * the card, a return from payment before the order exists, refreshing the order list, and leaving
 * when there is no card or a different card. PayTask.paid is shared static state and is reset
 * after each test.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.opened;
import static com.welrator.wftong.StubSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.welrator.wftong.R;
import com.welrator.wftong.ReaderSession;
import com.welrator.wftong.StubSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import devices.BleCardReader;
import devices.TransitCard;
import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /** The number the app reads from the card's number field 261000010001e240. */
    private static final String CARD_ID = "2610000100123456";
    /**
     * An instance field, so each test gets a fresh reader with no card on it.
     */
    private final BleCardReader reader = new BleCardReader("BSIT-210", ReaderSession.MAC);

    private static TransitCard card(String uid, int balance) {
        // Cards here differ only by uid and balance; two uids are used to swap in a different card
        // in the last test.
        return new TransitCard(uid, "261000010001e240", "0100", true, balance, 20);
    }

    /** RechargeActivity as the scan opens it, once it has read the card. */
    private ActivityController<RechargeActivity> open() throws Exception {
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class,
                ReaderSession.scanAndConnect(reader, 0)).setup();
        final RechargeActivity activity = controller.get();
        // Returns once the card type line is filled, meaning the card was read, or once the
        // activity is finishing because it could not read one; callers check which of the two
        // happened.
        await(() -> activity.isFinishing() || text(activity, R.id.tv_recharge_card_type).startsWith("卡类型"));
        return controller;
    }

    @Test
    public void readsTheCardAndCapsTheTopUp() throws Exception {
        StubSession.signIn();
        reader.put(card("8a3f1c22", 95500));
        RechargeActivity activity = open().get();
        assertEquals("卡类型：普通卡", text(activity, R.id.tv_recharge_card_type));
        assertEquals("卡号：" + CARD_ID, text(activity, R.id.tv_recharge_card_id));
        // 95500 cents shows as 955.00.
        assertEquals("余额：955.00", text(activity, R.id.tv_recharge_card_balance));

        activity.findViewById(R.id.btn_recharge_chose_money).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity choose = Robolectric.buildActivity(ChooseMoneyActivity.class, intent).setup().get();
        // The cap is 1000.00 minus the 955.00 balance, 45.00, so the 20 option stays enabled and
        // the 50 option, above the cap, is disabled.
        assertEquals("当前可充值最大金额45.00元", text(choose, R.id.tv_can_recharge_num));
        assertTrue(choose.findViewById(R.id.rb_choose_20).isEnabled());
        assertFalse(choose.findViewById(R.id.rb_choose_50).isEnabled());
    }

    @After
    public void unpaid() {
        // PayTask.paid is static, so it is cleared after every test to keep a successful payment
        // from carrying into the next one.
        PayTask.paid = false;
    }

    @Test
    public void paysThenLoadsTheOrderOntoTheCard() throws Exception {
        Backend.User user = StubSession.signIn();
        TransitCard card = card("8a3f1c22", 1000);
        reader.put(card);
        ActivityController<RechargeActivity> controller = open();
        controller.get().findViewById(R.id.btn_recharge_chose_money).performClick();
        final Activity choose = Robolectric.buildActivity(ChooseMoneyActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((RadioButton) choose.findViewById(R.id.rb_choose_50)).setChecked(true);
        // Makes the payment succeed when the pay button is pressed.
        PayTask.paid = true;
        choose.findViewById(R.id.btn_pay).performClick();
        // Hands the intent the choose screen started back to the existing RechargeActivity, as
        // returning from payment does.
        controller.newIntent(opened(choose));

        // Looks up this user's single source 5 order, which must be for the 5000 cents chosen.
        final Backend.Order order = Backend.orders(user, "5", 1).get(0);
        assertEquals(5000, order.amount);
        // Loading onto the card happens asynchronously, so status 3 is awaited before the balance
        // is checked.
        await(() -> "3".equals(order.orderStatus));
        // 1000 cents plus the 5000 cent order gives 6000, shown as 60.00.
        assertEquals(6000, card.balance());
        assertEquals("余额：60.00", text(controller.get(), R.id.tv_recharge_card_balance));
    }

    @Test
    public void comingBackFromPayingBeforeTheOrderIsThereHidesTheDialog() throws Exception {
        StubSession.signIn();
        reader.put(card("8a3f1c22", 1000));
        ActivityController<RechargeActivity> controller = open();
        // Reports a successful payment while the backend has no order for it; the loading dialog
        // must show and then close on its own.
        controller.newIntent(new Intent().putExtra("isSuccess", true));
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
    }

    @Test
    public void pullingToRefreshThenScrollingKeepsTheListConsistent() throws Exception {
        Backend.User user = StubSession.signIn();
        for (int i = 0; i < 10; i++) {
            Backend.addOrder(user, "5", 2000, CARD_ID, "1");
        }
        reader.put(card("8a3f1c22", 1000));
        RechargeActivity activity = open().get();
        final RecyclerView list = activity.findViewById(R.id.rv_order);
        await(() -> list.getAdapter().getItemCount() == 10);
        View refresh = activity.findViewById(R.id.refresh_order);
        long t = SystemClock.uptimeMillis();
        // Drags down from y 200 to 400, the pull-to-refresh direction, then scrolls. The list must
        // still hold exactly the 10 seeded orders once the refresh is done.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        list.scrollBy(0, 2000); // before the refreshed list arrives
        await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void leavesWithoutACardOrWhenAnotherIsPutOn() throws Exception {
        StubSession.signIn();
        // No card was put on the reader, so the screen finishes while open() waits.
        assertTrue(open().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle(); // the toast was posted just before the reader's thread finished the screen
        assertEquals("寻卡失败", ShadowToast.getTextOfLatestToast());

        reader.put(card("8a3f1c22", 1000));
        final RechargeActivity activity = open().get();
        assertFalse(activity.isFinishing());
        // A card with another uid replaces the first one; once the main looper has run 1.5 s of
        // delayed work, the screen must finish.
        reader.put(card("5c7d9e01", 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await(activity::isFinishing);
    }
}
