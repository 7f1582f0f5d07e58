/*
 * Stand-in for the phone's camera pointed at a QR code, a device that can't be had here. Under Robolectric it
 * gives the scanner screen's preview surface, then feeds the opened camera (the shadow Camera) one NV21 preview
 * frame in which the text is drawn as a QR code with zxing core.
 */
package devices;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import zxing.CaptureActivity;

import static org.robolectric.Shadows.shadowOf;

public final class QrCamera {

    private QrCamera() {
    }

    /** Shows the text as a QR code to the scanner screen's camera. */
    public static void show(CaptureActivity activity, String text) throws Exception {
        SurfaceView preview = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
    }

    /** A grey NV21 frame with the code, black on white, in the middle of the luminance plane. */
    private static byte[] frame(String text, int width, int height) throws WriterException {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(top + y) * width + left + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
