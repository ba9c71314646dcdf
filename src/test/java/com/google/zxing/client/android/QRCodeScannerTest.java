/*
 * Checks that the scanner decodes camera preview frames under Robolectric. A bare activity hosts
 * the scanner's view, the scanner is started and handed its surface, and the shadow camera is fed
 * two NV21 frames: one blank and one carrying a QR code. Results reach the listener only after the
 * main looper runs, so each frame is followed by an idle.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvevia.qrscanner.CodeScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class QRCodeScannerTest {

    public static class ScanActivity extends Activity {
        FrameLayout box;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            box = new FrameLayout(this);
            setContentView(box);
        }
    }

    /** A 640x480 NV21 preview frame: white, with the QR code of text in the middle when text is given. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane: 640 x 480 x
        // 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++)
                for (int x = 0; x < 300; x++)
                    if (qr.get(x, y)) nv21[(y + 90) * 640 + x + 170] = 0;
        }
        return nv21;
    }

    @Test
    public void readsTheCodeOfAPreviewFrameAndNothingFromAFrameWithout() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        QRCodeScanner scanner = new CodeScanner(activity, activity.box);
        List<String> read = new ArrayList<>();
        scanner.setScannerListener(read::add);
        scanner.start();
        // surfaceCreated is called here with the holder of the SurfaceView that the scanner added
        // as the box's first child; the next assertion expects the preview to be running after it.
        scanner.surfaceCreated(((SurfaceView) activity.box.getChildAt(0)).getHolder());
        // The camera is read from the camera manager's private field so that its shadow can
        // deliver frames.
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        shadowOf(camera).invokePreviewCallback(frame(null));
        shadowOf(Looper.getMainLooper()).idle();
        // The blank frame must give no result, so the listener list stays empty.
        assertTrue(read.isEmpty());

        shadowOf(camera).invokePreviewCallback(frame("DBC-0042-7731"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("DBC-0042-7731"), read);
    }
}
