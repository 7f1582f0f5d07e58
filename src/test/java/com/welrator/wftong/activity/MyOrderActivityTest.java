/*
 * Exercises the order list screen against the stub backend: paging through the signed-in user's
 * orders, retrying a page whose request failed, and filtering by order source, along with the
 * detail screen each row opens. Orders are seeded through Backend before the activity is opened.
 * Each test waits on the adapter's item count because the pages arrive asynchronously. pullUp is
 * public so other tests can imitate a load-more gesture on the refresh layout.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.activity.preRecharge.PreOrderDetailActivity;
import com.welrator.wftong.model.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /**
     * A null orderSource leaves the list unfiltered, as the last test shows by listing orders of
     * both sources.
     */
    private static Activity open(String orderSource) {
        return Robolectric.buildActivity(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyOrderActivity.class).putExtra("orderSource", orderSource)).setup().get();
    }

    /** Scrolls the list to its end and pulls it up, as a user loads more. */
    public static void pullUp(Activity activity, RecyclerView list) {
        // Scrolls to the last item first; idling the main looper lets that layout pass finish, so
        // the gesture starts with the end of the list in view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = activity.findViewById(R.id.refresh_order);
        long t = SystemClock.uptimeMillis();
        // The three events share one down time and move the finger upward from y 400 to 200 over
        // 100 ms, the opposite direction to the pull-down refresh in RechargeActivityTest.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void pagesTheUsersOrders() throws Exception {
        Backend.User user = StubSession.signIn();
        for (int i = 0; i < 12; i++) {
            Backend.addOrder(user, "5", 2000, "2610000000000001", "3");
        }
        // An order of another user is seeded so that the final count of 12, not 13, proves the
        // list holds only the signed-in user's orders.
        Backend.addOrder(Backend.newUser("x"), "5", 2000, "2610000000000002", "3");
        Activity activity = open(null);
        final RecyclerView list = activity.findViewById(R.id.rv_my_order);
        // The first page holds 10 of the 12 orders; the pull-up must fetch the remaining 2.
        await(() -> list.getAdapter().getItemCount() == 10);
        pullUp(activity, list);
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        Backend.User user = StubSession.signIn();
        for (int i = 0; i < 12; i++) {
            Backend.addOrder(user, "5", 2000, "2610000000000001", "3");
        }
        Activity activity = open(null);
        final RecyclerView list = activity.findViewById(R.id.rv_my_order);
        await(() -> list.getAdapter().getItemCount() == 10);
        // Points requests at an address where nothing is expected to answer, so the next page
        // request fails with the network error toast.
        System.setProperty("server.host", "127.0.0.250");
        try {
            pullUp(activity, list);
            await(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs even if the wait fails, so the stub server is reachable again for the rest of
            // this test and for later tests.
            StubServer.start();
        }
        // The failed page must be requested again on the next pull-up, taking the count from 10 to
        // 12 rather than skipping those orders.
        pullUp(activity, list);
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void filtersBySourceAndOpensTheMatchingDetail() throws Exception {
        Backend.User user = StubSession.signIn();
        Backend.addOrder(user, "5", 2000, "2610000000000001", "1");
        Backend.Order pre = Backend.addOrder(user, "9", 5000, "2610000000000001", "7");
        // Filtering by source 9 must list only the pre-recharge order.
        final Activity activity = open("9");
        final RecyclerView list = activity.findViewById(R.id.rv_my_order);
        await(() -> list.getAdapter().getItemCount() == 1);
        // A source 9 row opens PreOrderDetailActivity with just its order number as an extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pre.orderNo, detail.getStringExtra("orderNo"));

        final Activity all = open(null);
        final RecyclerView allList = all.findViewById(R.id.rv_my_order);
        await(() -> allList.getAdapter().getItemCount() == 2);
        // In the unfiltered list the source 5 order sits at position 1; it opens
        // OrderDetailActivity with the whole OrderInfo as a serializable extra.
        allList.findViewHolderForAdapterPosition(1).itemView.performClick();
        detail = shadowOf(all).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", ((OrderInfo) detail.getSerializableExtra("orderInfo")).getOrderSource());
    }
}
