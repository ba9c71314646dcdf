package com.norvevia.qrscanner;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.zxing.client.android.QRCodeScanner;

/**
 * Passes the activity and the container straight to QRCodeScanner.
 */
public class CodeScanner extends QRCodeScanner {
  /**
   * @param context The current Activity.
   * @param container The container for the scanner view.
   */
  public CodeScanner(Activity context, ViewGroup container) {
    super(context, container);
  }

  @Override
  public void setScannerListener(ScannerListener listener) {
    super.setScannerListener(listener);
  }

  public interface ScannerListener {
    public void onScanResult(String uid);
  }
}
