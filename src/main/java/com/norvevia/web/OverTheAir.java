/*
 * Wraps a native over-the-air library in a lazily created singleton that loads the library when
 * the class is initialized. Each request serializes its null-checked JSONObject, passes it to a
 * native method and decodes the byte[] reply with the platform default charset. getVersionInfo
 * then parses that text into a JSONObject, while generateBinFileURI returns it as a plain String.
 */
package com.norvevia.web;

import android.support.annotation.NonNull;

import com.norvevia.web.utils.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public class OverTheAir implements IOverTheAir {
    /**
     * BUILD, VERSION and CORE_VERSION are compile-time constants, so their values are copied into
     * classes that read them and only change there after those classes are recompiled.
     */
    public static final int BUILD = 1000001;
    public static final String VERSION = "1.0.0";
    public static final int CORE_VERSION = 1;

    static {
        System.loadLibrary("bronci-web-service");
    }
    private static OverTheAir mOverTheAir;

    private OverTheAir() {
    }

    public static OverTheAir getInstance() {
        if (mOverTheAir == null) {
            mOverTheAir = new OverTheAir();
        }
        return mOverTheAir;
    }

    @Override
    public void setDebugOn(boolean isDebugOn) {
        nativeSetDebugOn(isDebugOn ? 1 : 0);
    }

    @Override
    public void init(@NonNull String host, @NonNull String port) {
        nativeInit(Preconditions.checkNotNull(host), Preconditions.checkNotNull(port));
    }

    @Override
    @NonNull
    public JSONObject getVersionInfo(@NonNull JSONObject postData) {
        Preconditions.checkNotNull(postData);
        final String response = new String(nativeGetVersionInfo(postData.toString()));
        return getResponseJSONObject(response);
    }

    @Override
    @NonNull
    public String generateBinFileURI(@NonNull JSONObject postData) {
        Preconditions.checkNotNull(postData);
        // No JSON parsing happens here: an empty or malformed reply is returned as is, with no
        // exception.
        return new String(nativeGenerateBinFileURI(postData.toString()));
    }

    private JSONObject getResponseJSONObject(final String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
           throw new RuntimeException("Get response json failed.");
        }
    }

    private native void nativeSetDebugOn(int isDebugOn);
    private native void nativeInit(String host, String port);
    private native byte[] nativeGetVersionInfo(String request);
    private native byte[] nativeGenerateBinFileURI(String request);
}
