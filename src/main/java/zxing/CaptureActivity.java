package zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scanner screen: shows the camera preview and decodes its frames as QR codes, one at a time off the main
 * thread. A decoded code goes to handleDecode on the main thread, and decoding then waits for
 * restartPreviewAfterDelay.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceView preview;
    private Camera camera;
    private boolean hasSurface;
    /** True while a frame is decoded and after a code is found, until the preview is restarted. */
    private volatile boolean busy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        camera.setDisplayOrientation(90);
        if (hasSurface) {
            startPreview(preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (busy || data == null) {
            return;
        }
        busy = true;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.execute(() -> decode(data, size.width, size.height));
    }

    /** Decodes one NV21 frame; a code found goes to handleDecode with a thumbnail of the frame. */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        final Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            busy = false;
            return;
        } finally {
            reader.reset();
        }
        int[] pixels = source.renderThumbnail();
        int thumbnailWidth = source.getThumbnailWidth();
        final Bitmap barcode = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth,
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        final float scaleFactor = (float) thumbnailWidth / width;
        handler.post(() -> handleDecode(result, barcode, scaleFactor));
    }

    /**
     * A code was read from the preview; subclasses act on it. Decoding stays stopped until
     * restartPreviewAfterDelay.
     */
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
    }

    /** Decodes preview frames again after delayMs. */
    public void restartPreviewAfterDelay(long delayMs) {
        handler.postDelayed(() -> busy = false, delayMs);
    }
}
