/*
 * Lazily created singleton that forwards one privilege-plan query to a native library. The
 * JSONObject request is serialized and passed to native code, and the byte[] reply is decoded with
 * the platform default charset and parsed back into a JSONObject. init passes the app name, host
 * and port through Preconditions.checkNotNull before handing them on.
 */
package com.norvevia.web;

import android.support.annotation.NonNull;

import com.norvevia.web.utils.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePrivilege implements IServicePrivilege {
    public static final int BUILD = 1000001;
    public static final String VERSION = "1.0.0";
    public static final int CORE_VERSION = 1;
    static {
        System.loadLibrary("bronci-web-service");
    }
    private static ServicePrivilege mServicePrivilege;
    private ServicePrivilege() {

    }
    public static ServicePrivilege getInstance() {
        if (mServicePrivilege == null) {
            mServicePrivilege = new ServicePrivilege();
        }
        return mServicePrivilege;
    }

    @Override
    public void setDebugOn(boolean isDebugOn) {
        // This native method takes a boolean directly, so no conversion to 1 or 0 is needed.
        nativeSetDebugOn(isDebugOn);
    }

    @Override
    public void init(@NonNull String appName, @NonNull String host, @NonNull String port) {
        nativeInit(Preconditions.checkNotNull(appName),
                Preconditions.checkNotNull(host),
                Preconditions.checkNotNull(port));
    }

    @NonNull
    @Override
    public JSONObject getOwnerDeviceGroupPrivilegePlans(@NonNull JSONObject postData) {
        Preconditions.checkNotNull(postData);
        final String response = new String(nativeGetOwnerDeviceGroupPrivilegePlans(postData.toString()));
        return createJSONObject(response);
    }

    private JSONObject createJSONObject(final String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException exp) {
            // The JSONException is kept as the cause, so its message about where parsing failed
            // stays available to the caller.
            throw new RuntimeException(exp);
        }
    }

    private native void nativeSetDebugOn(boolean isDebugOn);
    private native void nativeInit(String appName, String host, String port);
    private native byte[] nativeGetOwnerDeviceGroupPrivilegePlans(String request);
}
