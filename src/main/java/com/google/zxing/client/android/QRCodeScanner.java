package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.norvevia.qrscanner.CodeScanner;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class QRCodeScanner implements SurfaceHolder.Callback {
	
	private static final String TAG = QRCodeScanner.class.getSimpleName();
	private static final long VIBRATE_DURATION = 200L;

	private Activity activity;

	private boolean isStarted;
	private boolean hasSurface;
	private boolean vibrate;
	
	private BeepManager beepManager;
	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	private ViewGroup container;
	private CodeScanner.ScannerListener listener;

	public QRCodeScanner(Activity activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;
		hasSurface = false;
		viewfinderView = new ViewfinderView(activity);
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setBeepResource(int resId) {
		beepManager = new BeepManager(activity, resId);
	}

	public void setScannerListener(CodeScanner.ScannerListener listener) {
		this.listener = listener;
	}

	/**
	 * Each start builds a fresh camera manager and surface view; the handler is cleared so
	 * initCamera creates one bound to the new manager.
	 */
	public synchronized void start() {
		if (!isStarted) {
			cameraManager = new CameraManager(activity.getApplication());
			viewfinderView.setCameraManager(cameraManager);
			handler = null;

			resetStatusView();
			surfaceView = new SurfaceView(activity);
			container.removeAllViews();
			container.addView(surfaceView);
			container.addView(viewfinderView);

			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			// If a surface was already reported, the camera opens now; otherwise surfaceCreated
			// opens it later.
			if (hasSurface) {
				initCamera(surfaceHolder);
			} else {
				surfaceHolder.addCallback(this);
			}
			
			if (beepManager != null) {
				beepManager.updatePrefs();
			}
			
			isStarted = true;
		}
	}

	public synchronized void stop() {
		if (isStarted) {
			// The decode handler is stopped before the camera it was given is closed.
			if (handler != null) {
				handler.quitSynchronously();
				handler = null;
			}
			if (beepManager != null) {
				beepManager.close();
			}
			cameraManager.closeDriver();
			// The callback is still registered only when no surface arrived after start.
			if (!hasSurface) {
				surfaceView.getHolder().removeCallback(this);
			}
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
			((ViewGroup) viewfinderView.getParent()).removeView(viewfinderView);
			
			isStarted = false;
		}
	}

	/**
	 * A zero delay restarts preview at once and shows the viewfinder again; before start this does
	 * nothing.
	 */
	public synchronized void scan() {
		if (isStarted) {
			restartPreviewAfterDelay(0L);
		}
	}

	public void setTorch(boolean mode) {
		if (isStarted) {
			cameraManager.setTorch(mode);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first surface opens the camera; later callbacks are ignored until
		// surfaceDestroyed clears the flag.
		if (!hasSurface && holder != null) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);

		// A null bitmap means the result did not come from live scanning, so no beep is played.
		boolean fromLiveScan = (barcode != null);
		Log.e("Hikari", "handleDecode fromLiveScan = " + fromLiveScan);
		if (fromLiveScan && beepManager != null) {
			beepManager.playBeepSound();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
		// The viewfinder stays hidden until scan or restartPreviewAfterDelay shows it again.
		viewfinderView.setVisibility(View.GONE);
		if (listener != null) {
			listener.onScanResult(resultHandler.getDisplayContents().toString());
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		Log.e("Hikari", "initCamera");
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Guards against opening twice when the surface callback arrives after the camera is
		// already open.
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		// Open failures are logged, not thrown; the handler then stays null and scan only resets
		// the view.
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, null, null, null, cameraManager);
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
		}
	}

	void restartPreviewAfterDelay(long delayMS) {
		Log.e("Hikari", "restartPreviewAfterDelay");
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		resetStatusView();
	}

	private void resetStatusView() {
		Log.e("Hikari", "resetStatusView");
		viewfinderView.setVisibility(View.VISIBLE);
	}

	void drawViewfinder() {
		Log.e("Hikari", "drawViewfinder");
		viewfinderView.drawViewfinder();
	}

	ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	Handler getHandler() {
		return handler;
	}

	CameraManager getCameraManager() {
		return cameraManager;
	}
	
	@Override
	protected void finalize() throws Throwable {
		if (isStarted) {
			stop();
		}
		super.finalize();
	}

}
