/*
 * Runs the HCE entry inside a JVM test under Robolectric with native graphics, so a real image can
 * be drawn. The screen qualifiers fix its size. The test builds the first started screen from its
 * intent and lets the main looper and background work run for a while. It then follows at most one
 * further started screen, draws that window's decor, and reports whether the retry layout is
 * showing.
 */
package com.brabetix.baseview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host app's part of entering the HCE module (README, "The HCE module"): the stub server up, the SDK
 * configured with the host's addresses, then GalnelinHceApiFactory.getInstance(ctx).into(ctx, entry) with
 * HomeFragment's parameters. The screen it opens is run until it settles, printed and saved as
 * target/hce-entry.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HceEntryExample {

    @Test
    public void enter() throws Exception {
        Application app = HceHost.start();
        // The printed property shows in the log which server address this run used.
        System.out.println("server.host=" + System.getProperty("server.host"));
        GalnelinHceApiFactory.getInstance(app).into(app, HceHost.entry("openid-example", "10000033"));
        Intent started = HceHost.nextStarted(app);
        // The class is loaded by name from the intent, so whatever screen into starts gets built.
        // setup takes it through create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        // 40 rounds of 100 ms looper time plus a 50 ms real sleep give about 4 s on the looper
        // clock and 2 s of wall time. This lets work from background threads post back to the main
        // looper and run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Only one hop is followed; a screen started by the second screen is not built.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        View decor = screen.getWindow().getDecorView();
        // The decor already has its size from setup under the qualifiers: 360 dp at xhdpi (2 px
        // per dp) gives a bitmap 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "hce-entry.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // findViewById returns null on a screen without that view, so presence is checked before
        // visibility is read.
        boolean retry = screen.findViewById(R.id.activity_hce_init_error) != null
                && screen.findViewById(R.id.activity_hce_init_error).getVisibility() == View.VISIBLE;
        System.out.println("screen: " + screen.getClass().getName() + (retry ? " (its retry layout)" : "") + " -> " + png);
    }
}
