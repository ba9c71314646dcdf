/*
 * Client for a remote account service. Each public call packs its fields into a JSON object,
 * encrypts that JSON with DataCiphered under the API key and the current time in seconds, and
 * posts the ciphertext and the time through HttpRequest to an endpoint resolved against the base
 * server URL. The reply's integer "state", plus a token or account string for some calls, becomes
 * a result object. Local failures (a bad URL, a JSON build error or an unparsable reply) surface
 * as the checked EACException. The calls are marked for worker threads and need the INTERNET
 * permission.
 */
package com.norvevia.android.web.eac;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EACContext {

    private static final String TAG = EACContext.class.getSimpleName();

    /**
     * Base URL that every API path name is resolved against. It is set once in the constructor.
     */
    private URL mSerUrl;
    /**
     * API key that feeds both the cipher key and each HttpRequest.post call.
     */
    private String mSerApiKey;
    /**
     * Read only by modifyPwd and modifyProfile; the other calls never log their requests.
     */
    private boolean mDebugMsg;

    public EACContext(String serverUrl, String apiKey) throws EACException {
        // Null arguments become empty strings. An empty or unparsable URL makes the constructor
        // throw EACException, so every constructed instance holds a parsed base URL.
        serverUrl = serverUrl != null ? serverUrl : "";
        apiKey = apiKey != null ? apiKey: "";
        try {
            mSerUrl = new URL(serverUrl);
            mSerApiKey = apiKey;
        } catch (MalformedURLException e){
            throw new EACException("create object error, parse server url fail ("+serverUrl+")");
        }
    }

    /**
     * Turns on logging of the encrypted request and its time in the two modify calls.
     */
    public void showDebugMessage(boolean bool) {
        mDebugMsg = bool;
    }

    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @WorkerThread
    public SignUpResult signUp(String domain,
                               String account,
                               String password,
                               @Nullable String nickname) throws EACException
    {
        // Nulls are replaced by "" because org.json drops a key whose value is null, so every
        // field is always present in the JSON.
        domain      = domain    != null ? domain    : "";
        account     = account   != null ? account   : "";
        password    = password  != null ? password  : "";
        nickname    = nickname  != null ? nickname  : "";

        // The password keeps at most its first 20 characters and the nickname its first 64. For
        // example, a 25-character password is sent as characters 0 to 19.
        password    = password.length() > 20    ? password.substring(0, 20) : password;
        nickname    = nickname.length() > 64  ? nickname .substring(0, 64): nickname ;

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("domain", domain).put("account", account).put("pwd", password).put("name", nickname );
        } catch (JSONException e) {
            throw new EACException("sign up error, generate JSON object fail");
        }

        // Whole seconds since the epoch as a decimal string; for example, 12,345,678 ms gives
        // "12345".
        String time = String.valueOf(System.currentTimeMillis() /1000);
        // The same time string keys the cipher here and is also sent as the "time" parameter.
        String code = DataCiphered.encode(jObj.toString(), mSerApiKey, time);
        if( code.length() > 1024 ) {
            code.substring(0, 1024);
        }
        // Only "code" and "time" are put into the map.
        Map<String, String> params = new HashMap<>(10);
        params.put("code", code);
        params.put("time", time);

        URL url;
        try {
            // Standard relative resolution applies: if the base path ends with a slash the name is
            // appended, otherwise it replaces the last path segment.
            url = new URL(mSerUrl, API.SIGNUP);
        } catch (MalformedURLException e) {
            throw new EACException("sign up error, generate API url fail");
        }

        // The API key and time are passed to the post as well as being baked into the ciphertext.
        JSONObject rsp = HttpRequest.post(mSerApiKey, url, true, params, time);

        try {
            // A missing or non-integer "state" throws JSONException, which is rethrown as
            // EACException. The value itself is not checked here and is handed to SignUpResult as
            // is.
            int state = rsp.getInt("state");
            return new SignUpResult(state);
        } catch (JSONException e) {
            throw new EACException("sign up error, parse response JSON data fail");
        }
    }

    /**
     * Sends the credentials together with a verification code. Only "state" is required in the
     * reply.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @WorkerThread
    public VerifyResult verify(String domain,
                               String account,
                               String password,
                               String verifyCode) throws EACException
    {
        domain      = domain != null ? domain : "";
        account     = account != null ? account : "";
        password    = password!= null ? password: "";
        verifyCode  = verifyCode!= null ? verifyCode: "";

        JSONObject jObj = new JSONObject();
        try {
            // The verification code travels under the JSON key "randcode".
            jObj.put("domain", domain).put("account", account).put("pwd", password).put("randcode", verifyCode);
        } catch (JSONException e) {
            throw new EACException("verify error, generate JSON object fail");
        }

        String time = String.valueOf(System.currentTimeMillis() /1000);
        String code = DataCiphered.encode(jObj.toString(), mSerApiKey, time);
        if( code.length() > 1024 ) {
            code.substring(0, 1024);
        }
        Map<String, String> params = new HashMap<>(10);
        params.put("code", code);
        params.put("time", time);

        URL url;
        try {
            url = new URL(mSerUrl, API.VERIFY);
        } catch (MalformedURLException e) {
            throw new EACException("verify error, generate API url fail");
        }

        JSONObject rsp = HttpRequest.post(mSerApiKey, url, true, params, time);

        try {
            int state = rsp.getInt("state");
            // optString falls back to "" when "viewer_account" is absent, so a reply without it
            // still succeeds.
            String viewerAccount = rsp.optString("viewer_account","");
            return new VerifyResult(state, viewerAccount);
        } catch (JSONException e) {
            throw new EACException("verify error, parse response JSON data fail");
        }
    }

    /**
     * Unlike signUp, login applies no length limits to its fields.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @WorkerThread
    public LoginResult login(String domain,
                             String account,
                             String password) throws EACException
    {
        domain      = domain    != null ? domain    : "";
        account     = account   != null ? account   : "";
        password    = password  != null ? password  : "";

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("domain", domain).put("account", account).put("pwd", password);
        } catch (JSONException e) {
            throw new EACException("login error, generate JSON object fail");
        }

        String time = String.valueOf(System.currentTimeMillis() /1000);
        String code = DataCiphered.encode(jObj.toString(), mSerApiKey, time);
        if( code.length() > 1024 ) {
            code.substring(0, 1024);
        }
        Map<String, String> params = new HashMap<>(10);
        params.put("code", code);
        params.put("time", time);

        URL url;
        try {
            url = new URL(mSerUrl, API.LOGIN);
        } catch (MalformedURLException e) {
            throw new EACException("login error, generate API url fail");
        }

        JSONObject rsp = HttpRequest.post(mSerApiKey, url, true, params, time);

        try {
            int state = rsp.getInt("state");
            // A missing "login_token" yields an empty token rather than an exception.
            String loginToken = rsp.optString("login_token","");
            return new LoginResult(state, loginToken);
        } catch (JSONException e) {
            throw new EACException("login error, parse response JSON data fail");
        }
    }

    /**
     * Sends only the domain and the account; the reply carries nothing but "state".
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @WorkerThread
    public ForgotResult forgot(String domain,
                               String account) throws EACException
    {
        domain      = domain    != null ? domain    : "";
        account     = account   != null ? account   : "";

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("domain", domain).put("account", account);
        } catch (JSONException e) {
            throw new EACException("forgot error, generate JSON object fail");
        }

        String time = String.valueOf(System.currentTimeMillis() /1000);
        String code = DataCiphered.encode(jObj.toString(), mSerApiKey, time);
        if( code.length() > 1024 ) {
            code.substring(0, 1024);
        }
        Map<String, String> params = new HashMap<>(10);
        params.put("code", code);
        params.put("time", time);

        URL url;
        try {
            url = new URL(mSerUrl, API.FORGOT);
        } catch (MalformedURLException e) {
            throw new EACException("forgot error, generate API url fail");
        }

        JSONObject rsp = HttpRequest.post(mSerApiKey, url, true, params, time);

        try {
            int state = rsp.getInt("state");
            return new ForgotResult(state);
        } catch (JSONException e) {
            throw new EACException("forgot error, parse response JSON data fail");
        }
    }

    /**
     * Sets a new password using a verification code, sent as "randcode", in place of the old
     * password. Neither value is truncated.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @WorkerThread
    public ModifyResult modifyPwd(String domain,
                                  String account,
                                  String verifyCode,
                                  String newPassword) throws EACException
    {
        domain      = domain    != null ? domain    : "";
        account     = account   != null ? account   : "";
        verifyCode  = verifyCode!= null ? verifyCode: "";
        newPassword = newPassword!= null? newPassword: "";

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("domain", domain).put("account", account)
                    .put("randcode", verifyCode).put("pwd", newPassword);
        } catch (JSONException e) {
            throw new EACException("modify error, generate JSON object fail");
        }

        String time = String.valueOf(System.currentTimeMillis() /1000);
        String code = DataCiphered.encode(jObj.toString(), mSerApiKey, time);
        if( code.length() > 1024 ) {
            code.substring(0, 1024);
        }
        Map<String, String> params = new HashMap<>(10);
        params.put("code", code);
        params.put("time", time);

        // Only the ciphertext and the time are logged, never the plain JSON.
        if( mDebugMsg ) {
            Log.d(TAG, "call 'modify' method");
            Log.d(TAG, ">> request encoded = "+code);
            Log.d(TAG, ">> request time = "+time);
        }

        URL url;
        try {
            url = new URL(mSerUrl, API.MODIFY_PWD);
        } catch (MalformedURLException e) {
            throw new EACException("modify error, generate API url fail");
        }

        JSONObject rsp = HttpRequest.post(mSerApiKey, url, true, params, time);

        try {
            int state = rsp.getInt("state");
            // The reply may carry a fresh "login_token"; it becomes "" when absent.
            String newLoginToken = rsp.optString("login_token","");
            return new ModifyResult(state, newLoginToken);
        } catch (JSONException e) {
            throw new EACException("modify error, parse response JSON data fail");
        }
    }

    /**
     * Sends the old and new passwords, the nickname and the current login token in one encrypted
     * payload. The result holds the reply's state and any new token.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @WorkerThread
    public ModifyResult modifyProfile(String domain,
                                      String account,
                                      String oldPassword,
                                      String newPassword,
                                      @Nullable String nickname,
                                      String loginToken) throws EACException
    {
        domain      = domain    != null ? domain    : "";
        account     = account   != null ? account   : "";
        oldPassword = oldPassword!= null? oldPassword: "";
        newPassword = newPassword!= null? newPassword: "";
        // A null nickname is sent as an empty "name" string, with no 64-character cut as in
        // signUp.
        nickname    = nickname  != null ? nickname : "";
        loginToken  = loginToken!= null ? loginToken: "";

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("domain", domain).put("account", account).put("oldpwd", oldPassword)
                    .put("pwd", newPassword).put("name", nickname )
                    .put("login_token", loginToken);
        } catch (JSONException e) {
            throw new EACException("modify error, generate JSON object fail");
        }

        String time = String.valueOf(System.currentTimeMillis() /1000);
        String code = DataCiphered.encode(jObj.toString(), mSerApiKey, time);
        if( code.length() > 1024 ) {
            code.substring(0, 1024);
        }
        Map<String, String> params = new HashMap<>(10);
        params.put("code", code);
        params.put("time", time);

        if( mDebugMsg ) {
            Log.d(TAG, "call 'modify' method");
            Log.d(TAG, ">> request encoded = "+code);
            Log.d(TAG, ">> request time = "+time);
        }

        URL url;
        try {
            url = new URL(mSerUrl, API.MODIFY_PROFILE);
        } catch (MalformedURLException e) {
            throw new EACException("modify error, generate API url fail");
        }

        JSONObject rsp = HttpRequest.post(mSerApiKey, url, true, params, time);

        try {
            int state = rsp.getInt("state");
            String newLoginToken = rsp.optString("login_token","");
            return new ModifyResult(state, newLoginToken);
        } catch (JSONException e) {
            throw new EACException("modify error, parse response JSON data fail");
        }
    }

    /**
     * A checked exception that the client's calls throw for URL, JSON build and reply parsing
     * failures, with a message naming the call and the step.
     */
    public static class EACException extends Exception {

        public EACException(String msg) {
            super(msg);
        }
    }

    /**
     * Endpoint names relative to the base server URL, one per public call.
     */
    private interface API {

        String SIGNUP           = "signup";
        String VERIFY           = "accountverify";
        String LOGIN            = "login";
        String FORGOT           = "forgotpwd";
        String MODIFY_PWD       = "modifypwd";
        String MODIFY_PROFILE   = "modifyprofile";
    }
}
