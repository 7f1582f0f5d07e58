/*
 * Seeds one outlet in a new district and checks that the outlet screen's expandable list groups
 * outlets by city. It expects one group per entry of Backend.outlets(), with the new district
 * last.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.model.ServiceDot;
import com.welrator.wftong.model.ServiceDotForRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class NetServiceActivityTest {

    @Test
    public void listsOutletsByCity() throws Exception {
        StubSession.signIn();
        Backend.addOutlet("新区", "新区服务网点", "新华路2号", "0536-8000009");
        final ExpandableListAdapter adapter = ((ExpandableListView) Robolectric.setupActivity(NetServiceActivity.class)
                .findViewById(R.id.lv_lines)).getExpandableListAdapter();
        // Groups arrive asynchronously; once any appear, the full count must match the backend.
        await(() -> adapter.getGroupCount() > 0);
        int groups = Backend.outlets().size();
        assertEquals(groups, adapter.getGroupCount());
        ServiceDotForRegion last = (ServiceDotForRegion) adapter.getGroup(groups - 1);
        assertEquals("新区", last.getCityName());
        // The new district has exactly one outlet, so its count is 1 and child 0 is that outlet,
        // checked by its address.
        assertEquals(1, last.getDotNums());
        assertEquals("新华路2号", ((ServiceDot) adapter.getChild(groups - 1, 0)).getAddress());
    }
}
