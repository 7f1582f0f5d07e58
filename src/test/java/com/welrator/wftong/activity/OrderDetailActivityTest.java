/*
 * Robolectric tests of the order detail screen: each signs in a fresh stub-server user, adds an
 * order in a given status and opens the screen with that order. It then taps an action button and
 * polls until the toolbar title changes, and finally checks the stub server's own order object for
 * the new status code.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.model.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /** The detail of the order as the order list hands it on. */
    private static Activity open(Backend.Order order) {
        // Round-trips the stub server's order through JSON into the app's OrderInfo, so the two
        // must share JSON field names.
        OrderInfo info = new Gson().fromJson(StubServer.GSON.toJson(order), OrderInfo.class);
        return Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("orderInfo", info)).setup().get();
    }

    @Test
    public void refundMovesAnOrderToLoadToRefunded() throws Exception {
        Backend.User user = StubSession.signIn();
        // The amount is in fen: 5000 shows below as 5000 / 100 = "50.00元".
        Backend.Order order = Backend.addOrder(user, "5", 5000, "2610000000000001", "1");
        final Activity activity = open(order);
        assertEquals("待充值", text(activity, R.id.tv_toolbar_title));
        assertEquals("50.00元", ((TextView) activity.findViewById(R.id.tv_order_money)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_order_finish).getVisibility());
        activity.findViewById(R.id.btn_order_refund).performClick();
        // The refund request runs off the main thread, so a plain click is not enough; await idles
        // the looper until the title updates or 10 s pass.
        await(() -> "退款成功".equals(text(activity, R.id.tv_toolbar_title)));
        // The order object is the stub server's own, so its status shows what the request changed.
        assertEquals("4", order.orderStatus);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_order_refund).getVisibility());
    }

    @Test
    public void appealMovesAnOrderToConfirmToAppealed() throws Exception {
        Backend.User user = StubSession.signIn();
        Backend.Order order = Backend.addOrder(user, "5", 5000, "2610000000000001", "5");
        final Activity activity = open(order);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_order_appeal).getVisibility());
        activity.findViewById(R.id.btn_order_appeal).performClick();
        await(() -> "申诉中".equals(text(activity, R.id.tv_toolbar_title)));
        assertEquals("6", order.orderStatus);
    }
}
