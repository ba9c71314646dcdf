package com.common.jnilib;

import android.util.Log;

public class WebBase64 {

	static {
		Log.i("WebBase64", "Loading webbase64 JNI");
		// Loading fails class initialization if the native library is absent, so no instance can
		// exist without it.
		System.loadLibrary("webbase64");
	}

	private static WebBase64 wb = null;

	public static WebBase64 getInstance() {
		if (wb == null) {
			synchronized (WebBase64.class) {
				if (wb == null) {
					wb = new WebBase64();
				}
			}
		}
		return wb;
	}

	public native String base64Encode(String data, int offset, int length);

	public native String base64Decode(String data, int offset, int length, boolean isSrcBase64);

}
