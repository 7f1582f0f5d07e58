package com.welrator.wftong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welrator.wftong.utils.SharedUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.Backend;
import stubserver.StubServer;

/** Test support: the stub server, a signed-in user of it, taps, texts of views, and waiting for the app's requests. */
public final class StubSession {

    public static final String PASSWORD = "123456";

    /** A new user at the stub server, signed in on the app with a fresh session. */
    public static Backend.User signIn() throws Exception {
        StubServer.start();
        Backend.User user = Backend.newUser(PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        SharedUtils.setPhone(app, user.phone);
        SharedUtils.setUserId(app, user.userId);
        SharedUtils.setToken(app, Backend.login(user.phone, PASSWORD));
        return user;
    }

    /** Taps the view of the id and runs the main looper. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the activity's TextView of the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView of the id under the view (a list row, a dialog's decor view). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the screen that the activity starts and answers its intent. */
    public static Intent opened(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (requests run on OkHttp's threads), 10 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
