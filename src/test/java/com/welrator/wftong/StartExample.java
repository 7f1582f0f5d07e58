package com.welrator.wftong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welrator.wftong.dialog.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.Backend;
import stubserver.StubServer;

/**
 * Starts the app the way its host does (README, "Start"): the stub server up and server.host pointed at
 * it, the manifest's MAIN/LAUNCHER activity launched, the main looper run. Each screen that shows is
 * printed and saved as a PNG under target/: the consent dialog of a first start; after "同意", the login
 * screen; after signing in with a phone and password of the stub server's, the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    private static final String PHONE = "13800000001", PASSWORD = "123456";

    @Test
    public void start() throws Exception {
        StubServer.start();
        System.out.println("server.host=" + System.getProperty("server.host"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup();
        Activity screen = run(controller.get());
        show(1, screen);

        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_user_agree).performClick();
        screen = show(2, run(screen));

        if (Backend.user(PHONE) == null) {
            Backend.addUser(PHONE, PASSWORD);
        }
        screen.findViewById(R.id.check_user_argee).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(PHONE);
        ((EditText) screen.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        screen.findViewById(R.id.btn_login).performClick();
        show(3, run(screen));
    }

    /** Runs the main looper (the app's timers and the server's answers) until the next screen shows, 10 s at most. */
    private static Activity run(Activity current) throws InterruptedException {
        Activity next = current;
        for (long end = System.currentTimeMillis() + 10000; next == current && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(current).getNextStartedActivity();
            if (started != null) {
                next = Robolectric.buildActivity(classOf(started), started).setup().get();
            } else if (dialogOver(current) != null) {
                return current;
            }
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return next;
    }

    /** The dialog (other than the loading one) that shows over the screen, or null. */
    private static Dialog dialogOver(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog instanceof LoadingDialog) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen (and the dialog over it) and saves it as target/start-N-Screen.png. */
    private static Activity show(int step, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        String name = activity.getClass().getSimpleName();
        Dialog dialog = dialogOver(activity);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            name += "+dialog";
        }
        File png = new File("target", "start-" + step + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + step + ": " + activity.getClass().getName()
                + (name.endsWith("+dialog") ? " with a dialog" : "") + " -> " + png.getPath());
        return activity;
    }
}
