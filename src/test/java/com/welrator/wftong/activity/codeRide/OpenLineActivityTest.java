/*
 * Checks that the open-lines screen lists every line in QrApi.LINES once loaded, with the first
 * row showing the first line.
 */
package com.welrator.wftong.activity.codeRide;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.QrApi;

@RunWith(RobolectricTestRunner.class)
public class OpenLineActivityTest {

    @Test
    public void listsTheLinesWhereRidingIsOpen() throws Exception {
        StubSession.signIn();
        final RecyclerView list = Robolectric.setupActivity(OpenLineActivity.class).findViewById(R.id.rv_my_order);
        // The count is awaited because the list fills only after its request returns.
        await(() -> list.getAdapter().getItemCount() == QrApi.LINES.size());
        assertEquals(QrApi.LINES.get(0), ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }
}
