/*
 * Checks the pre-recharge order detail page: opened with an order number, it shows the order's
 * state and card, and its refund button refunds an order waiting for sync.
 */
package com.welrator.wftong.activity.preRecharge;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class PreOrderDetailActivityTest {

    /**
     * Starts the detail page with the order number as its only extra.
     */
    private static Activity open(Backend.Order order) {
        return Robolectric.buildActivity(PreOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PreOrderDetailActivity.class).putExtra("orderNo", order.orderNo)).setup().get();
    }

    @Test
    public void refundsAPreRechargeWaitingForSync() throws Exception {
        Backend.User user = StubSession.signIn();
        // A source 9 order of 5000 cents in status 7, which the page titles 待补登.
        Backend.Order order = Backend.addOrder(user, "9", 5000, "2610000000000001", "7");
        final Activity activity = open(order);
        await(() -> "待补登".equals(text(activity, R.id.tv_toolbar_title)));
        assertEquals("2610000000000001", ((TextView) activity.findViewById(R.id.tv_order_card_id)).getText().toString());
        activity.findViewById(R.id.btn_order_refund).performClick();
        await(() -> "退款成功".equals(text(activity, R.id.tv_toolbar_title)));
        // The test reads the status from the same Order object it added, so the backend updates
        // that instance, here to 4.
        assertEquals("4", order.orderStatus);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_order_refund).getVisibility());
    }
}
