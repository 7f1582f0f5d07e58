/*
 * Checks that the version screen shows the version name V1.2.6 in tv_version_name once the
 * activity is set up.
 */
package com.welrator.wftong.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welrator.wftong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    @Test
    public void showsTheVersionName() {
        TextView name = Robolectric.setupActivity(VersionActivity.class).findViewById(R.id.tv_version_name);
        assertEquals("V1.2.6", name.getText().toString());
    }
}
