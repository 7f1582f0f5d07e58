/*
 * Checks that the QR code screen shows a code that can be ridden, replaces it after one code
 * period, and uses up the prefetched codes kept in BaseApplication.codeInfos. scan() reads the
 * ImageView's bitmap back and decodes it with ZXing, so the test compares the actual code text.
 * Time is advanced on the main looper to reach the next code.
 */
package com.welrator.wftong.activity.codeRide;

import static com.welrator.wftong.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.DecodeHintType;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrator.wftong.R;
import com.welrator.wftong.StubSession;
import com.welrator.wftong.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.Backend;
import stubserver.QrApi;

@RunWith(RobolectricTestRunner.class)
public class GetCodeActivityTest {

    /** The text of the QR code the view shows, or null while it shows none. */
    private static String scan(ImageView view) throws Exception {
        // Before a bitmap is set, the drawable may be null or of another kind, and either case
        // counts as no code.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The PURE_BARCODE hint tells the reader the image holds only the code, so it need not
        // search the image for it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void theShownCodeRidesAndTheNextOneFollowsAtItsValidTime() throws Exception {
        Backend.User user = StubSession.signIn();
        QrApi.open(user).balance = 500;
        // Starting from an empty list makes the counts below depend only on what this screen
        // fetches.
        BaseApplication.codeInfos = new ArrayList<>();
        final ImageView code = Robolectric.setupActivity(GetCodeActivity.class).findViewById(R.id.img_qr_code);
        await(() -> scan(code) != null);
        String first = scan(code);
        // One of the QrApi.CODES fetched codes is on screen, which leaves CODES - 1 in the list.
        assertEquals(QrApi.CODES - 1, BaseApplication.codeInfos.size());

        // Idling one code period plus a second moves the screen to the next code and takes one
        // more from the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QrApi.CODE_MILLIS + 1000));
        assertEquals(QrApi.CODES - 2, BaseApplication.codeInfos.size());
        assertNotEquals(first, scan(code));
        // Each code rides once: the first 200 cent ride succeeds and the second on the same code
        // is refused, so 500 - 200 leaves 300.
        assertTrue(QrApi.ride(scan(code), "6路", 200));
        assertFalse(QrApi.ride(scan(code), "99路", 200));
        assertEquals(300, QrApi.account(user).balance);
    }
}
