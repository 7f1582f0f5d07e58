package com.welrator.wftong.activity.codeRide;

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
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Backend;
import stubserver.QrApi;

@RunWith(RobolectricTestRunner.class)
public class CodeTradingListActivityTest {

    @Test
    public void pagesTheRidesNewestFirst() throws Exception {
        Backend.User user = StubSession.signIn();
        QrApi.open(user).balance = 5000;
        String code = QrApi.code(user, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 60000)));
        for (int i = 1; i <= 12; i++) {
            QrApi.ride(code, i == 12 ? "K15路" : "1路", 100 + i);
        }
        final Activity activity = Robolectric.buildActivity(CodeTradingListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CodeTradingListActivity.class).putExtra("queryType", "0")).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_my_order);
        await(() -> list.getAdapter().getItemCount() == 10);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("乘车 K15路", ((TextView) first.findViewById(R.id.tv_code_trading_type)).getText().toString());
        assertEquals("-1.12元", ((TextView) first.findViewById(R.id.tv_code_trading_amount)).getText().toString());

        // pull the list's end up, as a user loads more
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = activity.findViewById(R.id.refresh_order);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        await(() -> list.getAdapter().getItemCount() == 12);
    }
}
