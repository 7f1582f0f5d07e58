/*
 * Tests CardListActivity against the stub backend. Each test starts the host, logs in a fresh HCE
 * account and opens the list with institution 10000031's extras and a located city code. One test
 * checks the row texts, convertView reuse and the web screen a click opens. The other makes the
 * first load fail through an account URL that nothing answers on, then checks that retry loads the
 * list.
 */
package com.brabetix.baseview.activity;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetix.baseview.HceHost;
import com.brabetix.baseview.R;
import com.brabetix.baseview.core.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

/** The city card list that institution 10000031's open screen leads to. */
@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {
    Application app;
    Backend.HceAccount account;

    @Before
    public void setUp() throws Exception {
        app = HceHost.start();
        // System.nanoTime makes each openid new, so every test gets its own account with no cards
        // left from other runs.
        account = Backend.hceLogin("openid-list-" + System.nanoTime());
    }

    CardListActivity open() {
        Intent intent = new Intent(app, CardListActivity.class).putExtra("INSTID_HCE", "10000031")
                .putExtra("MCHNTID_HCE", "100000310000001").putExtra("userid", account.userId)
                .putExtra("phone", "13800000000").putExtra("locationCitycode", "0531");
        return Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
    }

    String row(CardListActivity activity, int position, int id) {
        // getView is called directly with a throwaway parent. This reads a row as the adapter
        // builds it, whatever the ListView has laid out.
        View row = activity.cardListAdapter.getView(position, null, new FrameLayout(activity));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLocatedCityFirstAndOpensTheChosenCard() throws Exception {
        // Marking 0532 as being opened gives that card the in-progress state checked at position
        // 2.
        account.opening.add("0532");
        CardListActivity activity = open();
        // Loading runs in the background, so the test waits until the list is visible and holds
        // three cards.
        await(() -> activity.cardListView.getVisibility() == View.VISIBLE && activity.cardList.size() == 3);
        assertEquals("济南", row(activity, 0, R.id.card_name));
        assertEquals("15.00元开卡", row(activity, 0, R.id.card_basefee));
        assertEquals("0元开卡", row(activity, 1, R.id.card_basefee));
        assertEquals("开通中", row(activity, 2, R.id.card_right_State));
        // The position-2 row, which shows the in-progress text, is reused as convertView for
        // position 1. The empty text then shows the adapter resets that field rather than keeping
        // the old value.
        View recycled = activity.cardListAdapter.getView(2, null, new FrameLayout(activity));
        recycled = activity.cardListAdapter.getView(1, recycled, new FrameLayout(activity));
        assertEquals("", ((TextView) recycled.findViewById(R.id.card_right_State)).getText().toString());

        ListView list = activity.cardListView;
        // Clicking position 2 must start WebActivity with that card's city code and the SDK
        // version.
        list.performItemClick(null, 2, 2);
        Intent web = HceHost.nextStarted(app);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConfig.getCardListUrl(), web.getStringExtra("url"));
        assertEquals("0532", web.getStringExtra("citycode"));
        assertEquals("2.6", web.getStringExtra("SDKversion"));
    }

    @Test
    public void failedLoadShowsRetryThatLoadsAgain() throws Exception {
        // Pointing the SDK at an account URL nothing answers on makes the first list request fail.
        HceHost.configure(app, "http://203.0.113.20:1/user/");
        CardListActivity activity = open();
        await(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        // The stub's URL is restored before the retry click, so the second load can succeed.
        HceHost.configure(app, HceHost.ACCOUNT_URL);
        activity.findViewById(R.id.card_ListView_error_retry).performClick();
        await(() -> activity.cardListView.getVisibility() == View.VISIBLE);
        assertEquals(3, activity.cardListAdapter.getCount());
    }
}
