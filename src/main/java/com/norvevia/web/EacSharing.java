/*
 * Bridges a JSON request and response API to a native library. Each public request method takes an
 * org.json JSONObject and turns it into text. It passes that text to a matching private native
 * method, decodes the returned bytes into a String and parses that back into a JSONObject through
 * toJSONObject. One shared instance comes from getInstance, and the native library is loaded once
 * when the class is initialized, before any native method can run. setDebugOn and init forward
 * plain values to the native side and return nothing, while getTokenInfo takes a raw string
 * instead of a JSONObject.
 */
package com.norvevia.web;

import android.support.annotation.NonNull;
import android.util.Log;

import com.norvevia.web.utils.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final with a private constructor, so instances come only from getInstance; it has no instance
 * fields, so all per-call data travels through arguments and return values.
 */
public final class EacSharing implements IEacSharing {

    //----------------
    // ATTRIBUTES
    //----------------
    public static final String VERSION = "1.0.0";
    public static final int CORE_VERSION = 1;
    public static final int BUILD = 1000001;
    /**
     * Holds the lazily created shared instance; it stays null until the first getInstance call,
     * and no code in this class resets it afterwards.
     */
    private static EacSharing mEacSharing;

    static {
        // Runs once when the class is initialized, so the library is present before getInstance or
        // any native method is used; if the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and class initialization fails, after which later uses of
        // EacSharing fail with NoClassDefFoundError.
        System.loadLibrary("bronci-web-service");
    }

    //----------------
    // INSTANCE METHODS
    //----------------
    private EacSharing() {
    }

    /**
     * Creates the instance on the first call and returns that same object from then on; for
     * example, two calls in a row yield one object.
     */
    public static EacSharing getInstance() {
        if (mEacSharing == null) {
            mEacSharing = new EacSharing();
        }
        return mEacSharing;
    }

    @Override
    public void setDebugOn(boolean debugOn) {
        // The native side takes an int, so the flag is mapped to 1 for true and 0 for false.
        nativeSetDebugOn(debugOn?1:0);
    }

    @Override
    public void init(@NonNull final String appName, @NonNull final String company, @NonNull final String host,
                     @NonNull final String port) {
        // nativeInit receives the return value of each Preconditions.checkNotNull call, in the
        // order appName, company, host, port, which matches the nativeInit declaration; port
        // travels as a String, not a number.
        nativeInit(Preconditions.checkNotNull(appName), Preconditions.checkNotNull(company),
                Preconditions.checkNotNull(host), Preconditions.checkNotNull(port));
    }

    //----------------
    // REQUEST (JSON) to RESPONSE (JSON)
    //----------------

    @NonNull
    @Override
    public JSONObject login(@NonNull JSONObject request) {
        // Checked before serialization, because request.toString() below would otherwise be the
        // first place a null reference is dereferenced.
        Preconditions.checkNotNull(request);

        //the string of emoji encoding to utf-16/unicode is "0xD83D 0xDE0D"
        String emoji = "\uD83D\uDE0D";
        Log.e("Test", "emoji = "+emoji);

        // JSONObject.toString() yields compact JSON text, and that is what the native login
        // receives; the byte array it returns is decoded with the platform default charset, UTF-8
        // on Android, before parsing.
        String response_str = new String(nativeLogin(request.toString()));
        // the response carries the session token, so its content is not logged
        Log.e("Test", "login response received");

        // Parsing goes through toJSONObject, so a response that is not a JSON object surfaces as a
        // RuntimeException rather than a checked JSONException.
        return toJSONObject(response_str);
    }

    /**
     * Follows the same sequence as login (check, serialize, native call, decode, parse) but logs
     * nothing.
     */
    @NonNull
    @Override
    public JSONObject signUp(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeSignUp(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject signUpVerify(@NonNull JSONObject request) {
        // The interface docs describe this as completing signUp with the passcode and returning a
        // token; this wrapper neither enforces that order nor keeps the token, so the caller must
        // hold it for later requests.
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeSignUpVerify(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject createDeviceGroup(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // Any token the service needs must already be inside request, because this class keeps no
        // session state and adds nothing to the JSON it forwards.
        String response_str = new String(nativeCreateDeviceGroup(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject bindCamera(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // No field of the response is inspected here, so success or failure as reported by the
        // service is left for the caller to read from the returned JSON.
        String response_str = new String(nativeBindCamera(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getCamList(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // The JSON text is passed on unchanged, so key names must match exactly what the native
        // side expects; JSONObject neither renames nor validates keys.
        String response_str = new String(nativeGetCamList(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getDeviceGroupList(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetDeviceGroupList(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject moveCameraToAnotherGroup(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeMoveCameraToAnotherGroup(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject unbindCamera(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeUnbindCamera(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject setViewerSpace(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeSetViewerSpace(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getViewerSpace(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetViewerSpace(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject setCameraSpace(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeSetCameraSpace(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getCameraSpace(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetCameraSpace(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject replaceUserDeviceBranch(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeReplaceUserDeviceBranch(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getUserDeviceBranchList(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetUserDeviceBranchList(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject removeDeviceGroup(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeRemoveDeviceGroup(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject shareCameraInvitation(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // toString serializes the whole tree in one string, so nested JSONArray and JSONObject
        // values, such as the lists of shared users or rules, reach the native side intact.
        String response_str = new String(nativeShareCameraInvitation(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject shareHubInvitation(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeShareHubInvitation(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject cancelSharedCameraByAdmin(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // The interface docs give this the same request fields as cancelSharedCameraBySharedUser;
        // only the native entry point differs, so calling the wrong method sends identical JSON
        // down the other path.
        String response_str = new String(nativeCancelSharedCameraByAdmin(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject cancelSharedCameraBySharedUser(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeCancelSharedCameraBySharedUser(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject cancelSharedHubByAdmin(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // Same relation as the two camera cancel methods: an identical documented request, but a
        // separate native entry point from cancelSharedHubBySharedUser.
        String response_str = new String(nativeCancelSharedHubByAdmin(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject cancelSharedHubBySharedUser(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeCancelSharedHubBySharedUser(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getSharingDeviceList(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetSharingDeviceList(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getSharingCameraList(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetSharingCameraList(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getTheSharedUserListOfTheCamera(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetTheSharedUserListOfTheCamera(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject forgotPassword(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // forgotPassword and forgotPasswordVerification are separate native calls with no link
        // kept in this class; the interface docs list account in both requests, so the caller
        // supplies it again in the second.
        String response_str = new String(nativeForgotPassword(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject forgotPasswordVerification(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeForgotPasswordVerification(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject changePassword(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeChangePassword(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getProfile(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetProfile(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject changeUserName(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeChangeUserName(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject changeUserPhone(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeChangeUserPhone(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject changeUserPassword(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeChangeUserPassword(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject logout(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // Nothing local is cleared on logout because the class holds no session data; discarding
        // any token it kept is up to the caller.
        String response_str = new String(nativeLogout(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject changeCameraPassword(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeChangeCameraPassword(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getTokenInfo(@NonNull String request) {
        Preconditions.checkNotNull(request);

        // The token string is handed to nativeGetTokenInfo as is, with no toString or JSON
        // wrapping, yet the response is still parsed as a JSON object.
        String response_str = new String(nativeGetTokenInfo(request));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject replaceCameraAdminAccountWithSharedUser(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeReplaceCameraAdminAccountWithSharedUser(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject verifyReplaceCameraAdminAccountWithSharedUser(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // Nothing is carried over from replaceCameraAdminAccountWithSharedUser; whatever links the
        // two steps must be placed in this request by the caller.
        String response_str = new String(nativeVerifyReplaceCameraAdminAccountWithSharedUser(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject setCameraNickname(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeSetCameraNickname(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject setDeviceBranchInfo(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeSetDeviceBranchInfo(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getDeviceBranchInfo(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetDeviceBranchInfo(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getDeviceList(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetDeviceList(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject removeUserDeviceBranch(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeRemoveUserDeviceBranch(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getHubList(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetHubList(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject bindHub(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeBindHub(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject unbindHub(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeUnbindHub(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getTimezone(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetTimezone(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject setTimezone(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeSetTimezone(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getCameraNickname(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeGetCameraNickname(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject getHubTimezone(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        // getHubTimezone and getTimezone are documented with the same request fields but call
        // different native entry points, so the two are not interchangeable here.
        String response_str = new String(nativeGetHubTimezone(request.toString()));

        return toJSONObject(response_str);
    }

    @NonNull
    @Override
    public JSONObject setHubTimezone(@NonNull JSONObject request) {
        Preconditions.checkNotNull(request);

        String response_str = new String(nativeSetHubTimezone(request.toString()));

        return toJSONObject(response_str);
    }

    /**
     * Turns the decoded response into a JSONObject; for example, {"AffectedRows":1} parses, while
     * an empty string or a top-level array such as [] throws JSONException. That exception is
     * rethrown as an unchecked RuntimeException, so the public methods can promise a non-null
     * JSONObject without declaring a checked exception.
     */
    private JSONObject toJSONObject(String response_str) {
        try {
            return new JSONObject(response_str);
        } catch (JSONException e) {
            throw new RuntimeException("Get response json failed.");
        }
    }

    //----------------
    // NATIVE METHODS
    //----------------
    private native void nativeSetDebugOn(int debugOn);

    /**
     * Must be provided by the library loaded in the static block with this exact class, name and
     * signature; if no implementation is bound, calling it throws UnsatisfiedLinkError.
     */
    private native void nativeInit(@NonNull final String appName, @NonNull final String company,
                                   @NonNull final String host, @NonNull final String port);

    /**
     * Each byte[] entry point receives the serialized request text and returns raw response bytes
     * that its Java wrapper decodes and parses; changing a parameter or return type here needs the
     * matching change on the native side.
     */
    private native byte[] nativeLogin(@NonNull final String request);

    private native byte[] nativeSignUp(@NonNull final String request);

    private native byte[] nativeSignUpVerify(@NonNull final String request);

    private native byte[] nativeCreateDeviceGroup(@NonNull final String request);

    private native byte[] nativeBindCamera(@NonNull final String request);

    private native byte[] nativeGetCamList(@NonNull final String request);

    private native byte[] nativeGetDeviceGroupList(@NonNull final String request);

    private native byte[] nativeMoveCameraToAnotherGroup(@NonNull final String request);

    private native byte[] nativeUnbindCamera(@NonNull final String request);

    private native byte[] nativeSetViewerSpace(@NonNull final String request);

    private native byte[] nativeGetViewerSpace(@NonNull final String request);

    private native byte[] nativeSetCameraSpace(@NonNull final String request);

    private native byte[] nativeGetCameraSpace(@NonNull final String request);

    private native byte[] nativeReplaceUserDeviceBranch(@NonNull final String request);

    private native byte[] nativeGetUserDeviceBranchList(@NonNull final String request);

    private native byte[] nativeRemoveDeviceGroup(@NonNull final String request);

    private native byte[] nativeShareCameraInvitation(@NonNull final String request);

    private native byte[] nativeShareHubInvitation(@NonNull final String request);

    private native byte[] nativeCancelSharedCameraByAdmin(@NonNull final String request);

    private native byte[] nativeCancelSharedCameraBySharedUser(@NonNull final String request);

    private native byte[] nativeCancelSharedHubByAdmin(@NonNull final String request);

    private native byte[] nativeCancelSharedHubBySharedUser(@NonNull final String request);

    private native byte[] nativeGetSharingDeviceList(@NonNull final String request);

    private native byte[] nativeGetSharingCameraList(@NonNull final String request);

    private native byte[] nativeGetTheSharedUserListOfTheCamera(@NonNull final String request);

    private native byte[] nativeForgotPassword(@NonNull final String request);

    private native byte[] nativeForgotPasswordVerification(@NonNull final String request);

    private native byte[] nativeChangePassword(@NonNull final String request);

    private native byte[] nativeGetProfile(@NonNull final String request);

    private native byte[] nativeChangeUserName(@NonNull final String request);

    private native byte[] nativeChangeUserPhone(@NonNull final String request);

    private native byte[] nativeChangeUserPassword(@NonNull final String request);

    private native byte[] nativeLogout(@NonNull final String request);

    private native byte[] nativeChangeCameraPassword(@NonNull final String request);

    /**
     * Receives the caller's token string directly rather than serialized JSON, unlike the other
     * byte[] entry points.
     */
    private native byte[] nativeGetTokenInfo(@NonNull final String request);

    private native byte[] nativeReplaceCameraAdminAccountWithSharedUser(@NonNull final String request);

    private native byte[] nativeVerifyReplaceCameraAdminAccountWithSharedUser(@NonNull final String request);

    private native byte[] nativeSetCameraNickname(@NonNull final String request);

    private native byte[] nativeSetDeviceBranchInfo(@NonNull final String request);

    private native byte[] nativeGetDeviceBranchInfo(@NonNull final String request);

    private native byte[] nativeGetDeviceList(@NonNull final String request);

    private native byte[] nativeRemoveUserDeviceBranch(@NonNull final String request);

    private native byte[] nativeGetHubList(@NonNull final String request);

    private native byte[] nativeBindHub(@NonNull final String request);

    private native byte[] nativeUnbindHub(@NonNull final String request);

    private native byte[] nativeGetTimezone(@NonNull final String request);

    private native byte[] nativeSetTimezone(@NonNull final String request);

    private native byte[] nativeGetCameraNickname(@NonNull final String request);

    private native byte[] nativeGetHubTimezone(@NonNull final String request);

    /**
     * Last of the byte[] entry points; adding a request means a declaration here, a wrapper method
     * above, a method in IEacSharing and a native implementation.
     */
    private native byte[] nativeSetHubTimezone(@NonNull final String request);
}
