/*
 * Queries an account's login status from a remote server. The constructor parses a base URL and
 * keeps an API key. RequestACCStaus builds a JSON object from domain, account and password and
 * encrypts it with DataCiphered under that key and a timestamp in seconds. It posts the cipher
 * text and timestamp over HTTPS to "getloginstatus" relative to the base, then reads "state" and
 * "login_status" from the decrypted reply into an ACCStateResult.
 */
package com.obbefen.door.norvevia;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.norvevia.android.web.eac.EACContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ObbefenEACContext {

    private static final String TAG = ObbefenEACContext.class.getSimpleName();

    /**
     * server url
     */
    private URL mSerUrl;
    /**
     * server API key
     */
    private String mSerApiKey;

    public ObbefenEACContext() {
    }

    /**
     * create ObbefenEACContext object
     *
     * @param serverUrl EAC server url
     * @param serverKey server API key
     */
    public ObbefenEACContext(String serverUrl, String serverKey) {
        String apiKey;
        if (serverUrl == null) {
            serverUrl = "";
        }

        if (serverKey == null) {
            apiKey = "";
        } else {
            apiKey = serverKey;
        }

        // If the URL fails to parse, for instance the empty string that replaces null, the
        // exception is only logged and both fields stay null.
        try {
            mSerUrl = new URL(serverUrl);
            mSerApiKey = apiKey;
        } catch (MalformedURLException e) {
            Log.i(TAG, "create object error, parse server url fail (" + serverUrl + ")");
        }
    }

    /**
     * request ACC state
     *
     * @param domain ACC domain
     * @param account ACC account ID
     * @param password ACC password
     * @return ACCStateResult
     * @throws EACContext.EACException request fail
     */
    @NonNull
    @WorkerThread
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public ACCStateResult RequestACCStaus(String domain, String account, String password) throws EACContext.EACException {
        // Null inputs become empty strings so the JSON always carries all three keys.
        domain = (domain == null) ? "" : domain;
        account = (account == null) ? "" : account;
        password = (password == null) ? "" : password;
        if(password.length() > 20){
            password = password.substring(0,20);
        }

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("domain", domain)
                    .put("account", account)
                    .put("pwd", password);
        } catch (JSONException e) {
            throw new EACContext.EACException("request acc status error, generate JSON object fail");
        }

        // Seconds since the epoch, e.g. 12345678 ms gives "12345". The same text keys the request,
        // is sent as "time" and later decrypts the reply.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String cipherText = DataCiphered.encode(jObj.toString(), mSerApiKey, timeStamp);
        if (cipherText.length() > 1024) {
            cipherText.substring(0, 1024);
        }

        Map<String, String> params = new HashMap<>(10);
        params.put("code", cipherText);
        params.put("time", timeStamp);

        URL getADURL;
        try {
            // Resolved as a relative reference: a base path ending in "/api/" yields
            // "/api/getloginstatus", while "/api" without the slash yields "/getloginstatus".
            getADURL = new URL(mSerUrl, "getloginstatus");
        } catch (MalformedURLException e) {
            throw new EACContext.EACException("request acc status error, generate API url fail");
        }

        JSONObject response = HttpRequest.post(mSerApiKey, getADURL, true, params, timeStamp);
        int state;
        try {
            // getInt throws JSONException when a key is missing or not numeric, which is reported
            // as a parse failure.
            state = response.getInt("state");
            int status = response.getInt("login_status");

            return new ACCStateResult(state, status);
        } catch (JSONException e) {
            throw new EACContext.EACException("request acc status error, parse response JSON data fail");
        }
    }

}
