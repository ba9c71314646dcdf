/*
 * Exposes a native notification library as a lazily created singleton. Each request method checks
 * its JSONObject argument with Preconditions.checkNotNull and serializes it with toString. It then
 * passes the text to the matching native method, decodes the returned bytes with new String using
 * the platform default charset, and parses them back through toJSONObject. A reply that is not a
 * valid JSON object becomes an unchecked RuntimeException, so callers get either a parsed object
 * or an exception.
 */
package com.norvevia.web;

import android.support.annotation.NonNull;

import com.norvevia.web.utils.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification implements INotification {

    static {
        // Runs once when the class is initialized, so the library is bound before any native
        // method can be invoked; if it cannot be loaded, first use of the class fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("bronci-web-service");
    }

    private static Notification notification;

    private Notification() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * private constructor keeps other code from making more.
     */
    public static Notification getInstance() {
        if (notification == null) {
            notification = new Notification();
        }
        return notification;
    }

    /**
     * JSONException is checked, so it is replaced by a RuntimeException carrying only a fixed
     * message; the parse error itself is not attached as the cause.
     */
    private JSONObject toJSONObject(final String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new RuntimeException("Get response json failed.");
        }
    }

    @Override
    public void setDebugOn(boolean isDebugOn) {
        // The native method takes an int, so true is sent as 1 and false as 0.
        nativeSetDebugOn(isDebugOn ? 1 : 0);
    }

    @Override
    public void init(@NonNull String appName, @NonNull String host) {
        nativeInit(Preconditions.checkNotNull(appName), Preconditions.checkNotNull(host));
    }

    @Override
    @NonNull
    public JSONObject getVersion() {
        // getVersion sends no request body; only the reply goes through decoding and parsing.
        final String response = new String(nativeGetVersion());
        return toJSONObject(response);
    }

    /**
     * Update Token/NotifyId value set request by user
     *
     * @param postData    A json object with the request parameters
     * @return            A json object with the response
     */
    @NonNull
    @Override
    public JSONObject updateNotificationToken(@NonNull JSONObject postData) {
        Preconditions.checkNotNull(postData);

        final String response = new String(nativeUpdateNotificationToken(postData.toString()));
        return toJSONObject(response);
    }

    @NonNull
    @Override
    public JSONObject subscribeUserByBindingRelation(@NonNull JSONObject user_info) {
        Preconditions.checkNotNull(user_info);
        final String response = new String(nativeSubscribeUserByBindingRelation(user_info.toString()));
        return toJSONObject(response);
    }

    @NonNull
    @Override
    public JSONObject clearBadge(@NonNull JSONObject user_info) {
        Preconditions.checkNotNull(user_info);
        final String response = new String(nativeClearBadge(user_info.toString()));
        return toJSONObject(response);
    }

    /**
     * Set notification request by user
     *
     * @param user_info    A json object with the request parameters
     * @return             A json object with the response
     */
    @NonNull
    @Override
    public JSONObject subscribeUserByAuth(@NonNull JSONObject user_info) {
        Preconditions.checkNotNull(user_info);
        final String response = new String(nativeSubscribeUserByAuth(user_info.toString()));
        return toJSONObject(response);
    }

    /**
     * Remove notification request by user
     *
     * @param user_info    A json object with the request parameters
     * @return             A json object with the response
     */
    @NonNull
    @Override
    public JSONObject unsubscribeUser(@NonNull JSONObject user_info) {
        Preconditions.checkNotNull(user_info);
        final String response = new String(nativeUnsubscribeUser(user_info.toString()));
        return toJSONObject(response);
    }

    @NonNull
    @Override
    public JSONObject updateSubscriptionUser(@NonNull JSONObject user_info) {
        Preconditions.checkNotNull(user_info);
        final String response = new String(nativeUpdateSubscriptionUser(user_info.toString()));
        return toJSONObject(response);
    }

    /**
     * JNI binds each native method by its package, class and method name, so renaming any of these
     * breaks the link at the first call. Requests go out as String, and replies come back as
     * byte[] that the Java side decodes.
     */
    private native void nativeSetDebugOn(int isDebugOn);
    private native void nativeInit(String appName, String host);
    private native byte[] nativeGetVersion();
    private native byte[] nativeUpdateNotificationToken(String postData);
    private native byte[] nativeSubscribeUserByBindingRelation(String user_info);
    private native byte[] nativeClearBadge(String user_info);
    private native byte[] nativeSubscribeUserByAuth(String user_info);
    private native byte[] nativeUnsubscribeUser(String user_info);
    private native byte[] nativeUpdateSubscriptionUser(String user_info);

}
