/*
 * Checks the code-ride transaction list: rides made with a fresh QR code appear newest first, ten
 * to a page, and pulling the list up loads the rest. open() prepares a user with 12 rides on one
 * code and waits for the first page. The second test breaks the server address before a pull-up so
 * that the page request fails, then starts the server and pulls again to show the same page is
 * fetched.
 */
package com.welrator.wftong.activity.codeRide;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.activity.MyOrderActivityTest.pullUp;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Backend;
import stubserver.QrApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CodeTradingListActivityTest {

    /** The ride records of a user with 12 rides, once the first page of 10 has loaded. */
    private static Activity open() throws Exception {
        Backend.User user = StubSession.signIn();
        QrApi.open(user).balance = 5000;
        String code = QrApi.code(user, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 60000)));
        // Ride i costs 100 + i cents, so the last ride, on K15路, costs 112 and is the one listed
        // first.
        for (int i = 1; i <= 12; i++) {
            QrApi.ride(code, i == 12 ? "K15路" : "1路", 100 + i);
        }
        final Activity activity = Robolectric.buildActivity(CodeTradingListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CodeTradingListActivity.class).putExtra("queryType", "0")).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_my_order);
        await(() -> list.getAdapter().getItemCount() == 10);
        return activity;
    }

    @Test
    public void pagesTheRidesNewestFirst() throws Exception {
        final Activity activity = open();
        final RecyclerView list = activity.findViewById(R.id.rv_my_order);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("乘车 K15路", ((TextView) first.findViewById(R.id.tv_code_trading_type)).getText().toString());
        // The 112 cents of the newest ride show as a negative yuan amount, -1.12元.
        assertEquals("-1.12元", ((TextView) first.findViewById(R.id.tv_code_trading_amount)).getText().toString());

        pullUp(activity, list);
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        final Activity activity = open();
        final RecyclerView list = activity.findViewById(R.id.rv_my_order);
        // Pointing server.host elsewhere makes the next page request fail, which shows as the
        // network error toast.
        System.setProperty("server.host", "127.0.0.250");
        try {
            pullUp(activity, list);
            await(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // StubServer.start() sits in finally, so it runs even when the await fails; after it,
            // the same pull-up succeeds.
            StubServer.start();
        }
        // A second pull-up after the failure still takes the list from 10 to 12, so the failed
        // page was not counted as loaded.
        pullUp(activity, list);
        await(() -> list.getAdapter().getItemCount() == 12);
    }
}
