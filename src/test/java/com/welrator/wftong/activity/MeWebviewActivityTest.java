/*
 * Opens the web view screen with each agreement address and checks the toolbar title it picks. For
 * the user agreement it also checks the address the WebView loaded, which is built from the stub
 * server's host and port 10083.
 */
package com.welrator.wftong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.constant.IP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeWebviewActivityTest {

    /**
     * Builds and fully sets up MeWebviewActivity with the given address in its url extra, the only
     * input the tests vary.
     */
    private static Activity open(String url) {
        return Robolectric.buildActivity(MeWebviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeWebviewActivity.class).putExtra("url", url)).setup().get();
    }

    @Test
    public void showsTheAgreementPagesFromTheServer() throws Exception {
        String host = StubServer.start().host;
        Activity activity = open(IP.UserAgreement);
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals("http://" + host + ":10083/bsit_app/agreement/user.html",
                shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
        // The second agreement constant must switch the title to the privacy policy; its loaded
        // address is not checked here.
        activity = open(IP.UserAgreement2);
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }
}
