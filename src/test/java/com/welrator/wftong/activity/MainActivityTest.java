/*
 * Drives MainActivity under Robolectric against the stub backend. One test signs in, accepts the
 * permission explanation dialog, checks the runtime permission request, then switches between the
 * home and mine tabs with their radio buttons and checks which fragment fills the container. The
 * other test plants an expired token in shared preferences and lets another screen run into it. It
 * then follows the resulting intent back through MainActivity to the login screen.
 */
package com.welrator.wftong.activity;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.click;
import static com.welrator.wftong.StubSession.opened;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.fragment.HomeFragment;
import com.welrator.wftong.fragment.MineFragment;
import com.welrator.wftong.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns whatever fragment currently occupies the fl_main container, which is how the tests
     * tell which tab is active.
     */
    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    @Test
    public void asksForPermissionsAndSwapsTabs() throws Exception {
        Backend.User user = StubSession.signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The activity shows an explanation dialog first, and the permission request only comes
        // after its positive button is pressed, so this dialog must be confirmed before anything
        // is checked.
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work posted by the click, including the permission request,
        // has happened before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects request code 1 and exactly these four permissions in this order;
        // assertArrayEquals fails on any reordering.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(tab(main) instanceof HomeFragment);
        // the home tab's answers first: one that arrives after the tab is gone stops the app
        await(() -> ((ViewGroup) main.findViewById(R.id.marqueeTv)).getChildCount() > 0);

        click(main, R.id.rb_mine);
        assertTrue(tab(main) instanceof MineFragment);
        // The mine tab shows the signed-in user's phone as its ID, prefixed with ID:.
        assertEquals("ID:" + user.phone, ((TextView) main.findViewById(R.id.tv_my_id)).getText().toString());
        click(main, R.id.rb_main);
        assertTrue(tab(main) instanceof HomeFragment);
    }

    @Test
    public void expiredSessionAnywhereGoesBackToLogin() throws Exception {
        StubSession.signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Writes the token through main's context; the rest of the test expects the next
        // authenticated request, from any screen, to fail with it.
        SharedUtils.setToken(main.get(), "expired");
        final Activity orders = Robolectric.setupActivity(MyOrderActivity.class);
        // Opening the order list sends a request with that token, and its failure makes
        // MyOrderActivity start MainActivity; by then the phone stored in preferences must already
        // be cleared.
        Intent logout = opened(orders);
        assertEquals(MainActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals("", SharedUtils.getPhone(main.get()));

        // Delivers the logout intent as a new intent to the existing MainActivity, which must then
        // open LoginActivity flagged with isTokenFailed and finish itself.
        main.newIntent(logout);
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isTokenFailed", false));
        assertTrue(main.get().isFinishing());
    }
}
