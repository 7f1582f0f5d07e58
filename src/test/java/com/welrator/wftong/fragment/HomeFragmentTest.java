/*
 * Checks the home tab of the main screen: the banner and scrolling notices, location updates, and
 * the entries that open other screens. Each test signs in a stub session and sets up its own
 * permissions and its own Bluetooth, NFC and package state. Most assertions click a view and read
 * back the intent that the click started, through the click and screen helpers. The screen helper
 * gives the class name for explicit intents and the action for implicit ones. One test also checks
 * that leaving the home tab stops the location logging.
 */
package com.welrator.wftong.fragment;

import static com.welrator.wftong.StubSession.await;
import static com.welrator.wftong.StubSession.opened;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.activity.MainActivity;
import com.welrator.wftong.activity.MeWebviewActivity;
import com.welrator.wftong.activity.NetServiceActivity;
import com.welrator.wftong.activity.NfcAvtivity;
import com.welrator.wftong.activity.ScanActivity;
import com.welrator.wftong.activity.codeRide.IsOpenCodeRideActivity;
import com.welrator.wftong.activity.codeRide.OpenedCodeRideActivity;
import com.welrator.wftong.activity.preRecharge.PreRechargeActivity;
import com.welrator.wftong.widget.MarqueeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import devices.PhoneNfc;
import stubserver.Backend;
import stubserver.QrApi;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The permissions the scan entries ask for, in the order the request lists them; tests either
     * grant them up front to reach the scanner directly or compare them with the request.
     */
    private static final String[] SCAN_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static Activity home() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Clicks the view and answers the screen that the click opens. */
    private static Intent click(View view) throws Exception {
        view.performClick();
        return opened((Activity) view.getContext());
    }

    private static String screen(Intent intent) {
        // Implicit intents such as the dial intent have no component, so their action names the
        // screen, e.g. ACTION_DIAL for the phone entry.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void showsAdvertsAndNoticesThatOpenTheirPages() throws Exception {
        StubSession.signIn();
        Activity main = home();
        // The banner's first child is its ViewPager; the adverts and notices come from the stub
        // server, so the wait is for pages in the pager and two notice views in the marquee.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.mBanner)).getChildAt(0);
        MarqueeTextView marquee = main.findViewById(R.id.marqueeTv);
        await(() -> pager.getChildCount() > 0 && marquee.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        Intent page = click(pager.getChildAt(0));
        assertEquals(MeWebviewActivity.class.getName(), page.getComponent().getClassName());
        // Only the end of the URL is checked, so the test holds whatever host the stub server
        // answers on.
        assertTrue(page.getStringExtra("url").endsWith(":10083/bsit_app/notice/1.html"));

        // The marquee's second child is the second notice, whose page is notice 2.
        TextView notice = (TextView) marquee.getChildAt(1);
        assertEquals("春节期间服务网点营业时间调整", notice.getText().toString());
        page = click(notice);
        assertTrue(page.getStringExtra("url").endsWith(":10083/bsit_app/notice/2.html"));
    }

    @Test
    public void locatesTheDevice() throws Exception {
        StubSession.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = home();
        // Clears earlier log lines so the counts below cover only the simulated fixes.
        ShadowLog.clear();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(36.7);
        here.setLongitude(119.1);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // One location fix gives exactly one line under the city information log tag.
        assertEquals(1, ShadowLog.getLogsForTag("城市信息").size());

        main.findViewById(R.id.rb_mine).performClick(); // the home tab is replaced: no more locating
        // Lets two seconds pass on the main looper so the tab switch completes before the second
        // fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second fix is stamped with the current elapsed time, so it is newer than the first;
        // the count staying at one shows that nothing logged it.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("城市信息").size());
    }

    @Test
    public void entriesReachTheirScreens() throws Exception {
        Backend.User user = StubSession.signIn();
        // A staff user sees the sale entry and not the more entry; the wait covers the sign-in
        // answer arriving and the entry being shown.
        user.staff = true;
        Application app = RuntimeEnvironment.getApplication();
        // With these permissions granted and Bluetooth on, the scan entries skip the permission
        // dialog and open the scanner directly.
        shadowOf(app).grantPermissions(SCAN_PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity main = home();
        await(() -> main.findViewById(R.id.tv_sale).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.tv_more).getVisibility());

        assertEquals(ScanActivity.class.getName(), screen(click(main.findViewById(R.id.mImageView_citizen_recharge))));
        assertEquals(ScanActivity.class.getName(), screen(click(main.findViewById(R.id.tv_recharge))));
        Intent sale = click(main.findViewById(R.id.tv_sale));
        assertEquals(ScanActivity.class.getName(), screen(sale));
        // The sale entry opens the same scanner as recharge and is told apart by the tag extra,
        // here 10.
        assertEquals(10, sale.getIntExtra("tag", 0));
        assertEquals(PreRechargeActivity.class.getName(), screen(click(main.findViewById(R.id.tv_pre_recharge))));
        assertEquals(NetServiceActivity.class.getName(), screen(click(main.findViewById(R.id.tv_net))));
        assertEquals(IsOpenCodeRideActivity.class.getName(), screen(click(main.findViewById(R.id.mImageView_qr))));
        // Opening code riding for this user on the stub server switches the same entry from the
        // opening screen to the opened one.
        QrApi.open(user);
        assertEquals(OpenedCodeRideActivity.class.getName(), screen(click(main.findViewById(R.id.mImageView_qr))));
        Intent dial = click(main.findViewById(R.id.tv_tel));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05300000000", dial.getDataString());

        // Installs a package with a launcher activity, so the bus entry resolves to that package's
        // main activity.
        PackageInfo bus = new PackageInfo();
        bus.packageName = "com.hisense.wfbus";
        ComponentName busHome = new ComponentName(bus.packageName, bus.packageName + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).installPackage(bus);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(busHome);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(busHome, launcher);
        assertEquals(busHome.getClassName(), screen(click(main.findViewById(R.id.mTextView_bus))));
    }

    @Test
    public void nfcEntryOpensWhenTheHceModuleFindsNfcOn() throws Exception {
        StubSession.signIn();
        PhoneNfc.switchOnWithHce();
        Application app = RuntimeEnvironment.getApplication();
        // the device's id, which the HCE module reads through Settings.System (Android forwards it to Secure)
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Activity main = home();
        // With NFC and card emulation both on, the entry opens the NFC screen.
        assertEquals(NfcAvtivity.class.getName(), screen(click(main.findViewById(R.id.mTextView_nfc))));

        // With NFC switched off, the entry starts nothing and shows a toast asking for NFC to be
        // enabled; StubSession.click is used because no intent is expected.
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(false);
        StubSession.click(main, R.id.mTextView_nfc);
        assertEquals("请先设置里打开NFC开关~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanningAsksForCameraAndLocationFirst() throws Exception {
        StubSession.signIn();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity main = home();
        StubSession.click(main, R.id.mImageView_citizen_recharge);
        // Without the scan permissions, the click first shows an explaining dialog, and its
        // positive button sends the permission request.
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(SCAN_PERMISSIONS, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SCAN_PERMISSIONS);
        // Robolectric does not answer permission requests on its own, so the result is passed to
        // the activity by hand, with the request code it asked with, after the permissions are
        // granted.
        main.onRequestPermissionsResult(request.requestCode, SCAN_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
    }
}
