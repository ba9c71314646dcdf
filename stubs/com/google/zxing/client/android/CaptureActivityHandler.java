/*
 * Decodes frames inside the preview callback, with no decode thread, and handles only
 * restart_preview. zxing's own handler passes frames to a decode thread and also handles the
 * decode-result messages.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Replacement of the zxing Android app's CaptureActivityHandler, working for QRCodeScanner: starts
 * the preview, decodes preview frames one at a time with zxing core until one holds a code, hands
 * that result to QRCodeScanner.handleDecode, and scans again on R.id.restart_preview.
 */
@SuppressWarnings("deprecation")
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {
    private final QRCodeScanner scanner;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean scanning;

    /** Null formats, hints or character set mean zxing core's defaults (all formats). */
    public CaptureActivityHandler(QRCodeScanner scanner, Collection<BarcodeFormat> formats,
            Map<DecodeHintType, ?> hints, String characterSet, CameraManager cameraManager) {
        this.scanner = scanner;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);
        if (hints != null) decodeHints.putAll(hints);
        if (formats != null) decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) decodeHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        reader.setHints(decodeHints);
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) restartPreviewAndDecode();
    }

    private void restartPreviewAndDecode() {
        scanning = true;
        cameraManager.requestPreviewFrame(this);
        scanner.drawViewfinder();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning) return;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException notFound) {
            cameraManager.requestPreviewFrame(this);
            return;
        } finally {
            reader.reset();
        }
        scanning = false;
        Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        scanner.handleDecode(result, thumbnail, (float) source.getThumbnailWidth() / source.getWidth());
    }

    /**
     * zxing's version also tells its decode thread to quit and joins it; this one has no such
     * thread.
     */
    public void quitSynchronously() {
        scanning = false;
        cameraManager.stopPreview();
        removeMessages(R.id.restart_preview);
    }
}
