/*
 * Tests the pre-recharge screen: the card field suggests cards used before and can delete them, a
 * paid pre-recharge records an order and remembers its card, empty or unknown card numbers are
 * refused, and help and sync-line pages open from it. pay() types a card number and presses pay.
 * PayTask.paid decides whether the payment goes through and is reset after each test, and card
 * history is kept per user in PreRechargeApi.
 */
package com.welrator.wftong.activity.preRecharge;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.activity.MyOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Backend;
import stubserver.PreRechargeApi;

@RunWith(RobolectricTestRunner.class)
public class PreRechargeActivityTest {

    /**
     * Both cards share a prefix, so typing 2610 matches both.
     */
    private static final String CARD = "2610000000000001", OTHER_CARD = "2610000000000002";

    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    private static void pay(Activity activity, String cardId) {
        ((AutoCompleteTextView) activity.findViewById(R.id.actv_pre_card_id)).setText(cardId);
        click(activity, R.id.btn_pre_pay);
    }

    @Test
    public void offersTheCardNumbersUsedBeforeAndDeletesOne() throws Exception {
        Backend.User user = StubSession.signIn();
        PreRechargeApi.remember(user, CARD);
        PreRechargeApi.remember(user, OTHER_CARD);
        Activity activity = Robolectric.setupActivity(PreRechargeActivity.class);
        final AutoCompleteTextView cardId = activity.findViewById(R.id.actv_pre_card_id);
        // The first remembered card is filled in once the history has loaded.
        await(() -> CARD.equals(cardId.getText().toString()));
        final ListAdapter adapter = cardId.getAdapter();
        cardId.setText("2610");
        await(() -> adapter.getCount() == 2);
        // The row is inflated into a throwaway FrameLayout parent so its delete button can be
        // clicked; position 1 is OTHER_CARD, since only CARD remains afterwards.
        adapter.getView(1, null, new FrameLayout(activity)).findViewById(R.id.tv_pre_card_delete).performClick();
        await(() -> adapter.getCount() == 1);
        assertEquals(Arrays.asList(CARD), PreRechargeApi.history(user));
    }

    @Test
    public void aPaidPreRechargeWaitsForTheBusReader() throws Exception {
        Backend.User user = StubSession.signIn();
        PayTask.paid = true;
        Activity activity = Robolectric.setupActivity(PreRechargeActivity.class);
        // The 50 choice makes the order amount 5000 cents.
        activity.findViewById(R.id.rb_pre_choose_50).performClick();
        pay(activity, OTHER_CARD);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("预充值成功", ((TextView) done.findViewById(R.id.tv_alert_title)).getText().toString());
        List<Backend.Order> orders = Backend.orders(user, "9", 1);
        assertEquals(1, orders.size());
        // The order waits in status 7 for the bus reader, and its card joins the history.
        assertEquals("7", orders.get(0).orderStatus);
        assertEquals(5000, orders.get(0).amount);
        assertEquals(OTHER_CARD, orders.get(0).cardId);
        assertEquals(Arrays.asList(OTHER_CARD), PreRechargeApi.history(user));
        done.findViewById(R.id.btn_alert_confirm).performClick();
        Intent orderList = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orderList.getComponent().getClassName());
        assertEquals("9", orderList.getStringExtra("orderSource"));
    }

    @Test
    public void refusesAnEmptyOrUnknownCardNumber() throws Exception {
        Backend.User user = StubSession.signIn();
        Activity activity = Robolectric.setupActivity(PreRechargeActivity.class);
        pay(activity, "");
        // An empty number is refused at once, so no await is needed here; an unknown number is
        // refused only after the server replies.
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        pay(activity, "2610999999999999");
        await(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PreRechargeApi.history(user).isEmpty());
    }

    @Test
    public void opensTheHelpAndTheSyncLines() throws Exception {
        StubSession.signIn();
        Activity activity = Robolectric.setupActivity(PreRechargeActivity.class);
        click(activity, R.id.tv_pre_help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        // The help page shows its image as the background of img_help.
        assertNotNull(Robolectric.buildActivity(PreHelpActivity.class, help).setup().get()
                .findViewById(R.id.img_help).getBackground());
        activity.findViewById(R.id.tv_pre_road).performClick();
        final RecyclerView lines = Robolectric.buildActivity(PreLinesActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().findViewById(R.id.rv_recharge_line);
        // The sync-line list fills from a request, so its count is awaited against
        // PreRechargeApi.SYNC_LINES.
        await(() -> lines.getAdapter().getItemCount() == PreRechargeApi.SYNC_LINES.size());
    }
}
