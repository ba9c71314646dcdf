/*
 * Singleton over native stream-list calls. Each of the four request methods null-checks its
 * JSONObject and sends its toString text to a native method. It then decodes the byte[] reply with
 * the platform default charset and parses it with getResponseJSONObject. The library is loaded in
 * the static block when the class is initialized, before getInstance can return an instance. init
 * and setDebugOn go straight to native code, and no state is kept on the Java side.
 */
package com.norvevia.web;

import android.support.annotation.NonNull;

import com.norvevia.web.utils.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamList implements IStreamList {
    public static final int BUILD = 1000001;
    public static final String VERSION = "1.0.0";
    public static final int CORE_VERSION = 1;

    static {
        System.loadLibrary("bronci-web-service");
    }
    private static StreamList mStreamList;

    private StreamList() {
    }

    public static StreamList getInstance() {
        if (mStreamList == null) {
            mStreamList = new StreamList();
        }
        return mStreamList;
    }

    @Override
    public void setDebugOn(boolean isDebugOn) {
        nativeSetDebugOn(isDebugOn ? 1 : 0);
    }

    @Override
    public void init(@NonNull String appName, @NonNull String host,
                     @NonNull String port)
    {
        nativeInit(Preconditions.checkNotNull(appName),
                Preconditions.checkNotNull(host),
                Preconditions.checkNotNull(port));
    }

    @NonNull
    @Override
    public JSONObject getEventList(@NonNull JSONObject postData) {
        Preconditions.checkNotNull(postData);

        final String response = new String(nativeGetEventList(postData.toString()));
        return getResponseJSONObject(response);
    }

    @NonNull
    @Override
    public JSONObject getEventListVideo(@NonNull JSONObject postData) {
        Preconditions.checkNotNull(postData);

        // The Java method is getEventListVideo but the native one is nativeGetEventVideoList; JNI
        // looks up the symbol by the native name, so that name must keep matching the library.
        final String response = new String(nativeGetEventVideoList(postData.toString()));
        return getResponseJSONObject(response);
    }

    @NonNull
    @Override
    public JSONObject getUsageInfo(@NonNull JSONObject postData) {
        Preconditions.checkNotNull(postData);

        final String response = new String(nativeGetUsageInfo(postData.toString()));
        return getResponseJSONObject(response);
    }

    @NonNull
    @Override
    public JSONObject deleteSession(@NonNull JSONObject postData) {
        Preconditions.checkNotNull(postData);

        final String response = new String(nativeDeleteSession(postData.toString()));
        return getResponseJSONObject(response);
    }


    /**
     * A reply that is empty or not a JSON object throws a RuntimeException with a fixed message
     * instead of returning a partial object.
     */
    private JSONObject getResponseJSONObject(final String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new RuntimeException("Get response json failed.");
        }
    }

    /**
     * The native methods are private, so outside code reaches them only through the public
     * wrappers above.
     */
    private native void nativeSetDebugOn(int isDebugOn);
    private native void nativeInit(String appName, String host, String port);
    private native byte[] nativeGetEventList(String postData);
    private native byte[] nativeGetEventVideoList(String postData);
    private native byte[] nativeGetUsageInfo(String postData);
    private native byte[] nativeDeleteSession(String postData);
    
}
