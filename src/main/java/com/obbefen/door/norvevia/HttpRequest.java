/*
 * Sends a form-encoded POST and returns the server's reply as a JSON object after decrypting it
 * with DataCiphered. post may first replace the process-wide default HTTPS socket factory. It then
 * writes the encoded parameters and requires response code 200. It reads the whole body, decrypts
 * it with the caller's API key and timestamp, and parses the result. Every failure becomes an
 * EACContext.EACException with a short message, and no partial result is returned.
 */
package com.obbefen.door.norvevia;

import android.util.Log;

import com.norvevia.android.web.eac.EACContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

class HttpRequest {

    private static final String TAG = HttpRequest.class.getSimpleName();

    /**
     * Builds a fresh TLS context on each call and installs it as the default for every
     * HttpsURLConnection created afterwards in the process, not only this one.
     */
    private static void initSslConnection() throws EACContext.EACException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // platform default trust managers; default hostname verification stays in place
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

        } catch (NoSuchAlgorithmException e) {
            throw new EACContext.EACException("initial SSL connection error (no such algorithm)");
        } catch (KeyManagementException e) {
            throw new EACContext.EACException("initial SSL connection error (key management fail)");
        }
    }

    /**
     * do post request
     *
     * @param apiKey    account API key
     * @param api       API URL
     * @param isHttps   is https?
     * @param params    request params
     * @param timestamp for request MD5
     * @return JSONObject response data
     * @throws EACContext.EACException request fail
     */
    public static JSONObject post(String apiKey, URL api, boolean isHttps, Map<String, String> params, String timestamp) throws EACContext.EACException {
        HttpURLConnection conn;
        OutputStream os = null;

        // Must run before openConnection, because each HTTPS connection takes the default factory
        // when it is created.
        if (isHttps) {
            initSslConnection();
        }

        try {
            conn = (HttpURLConnection) api.openConnection();
            conn.setUseCaches(false);
            conn.setDoOutput(true);
        } catch (IOException e) {
            throw new EACContext.EACException("open connection error");
        }

        // Keys are written as they are and only values are URL-encoded in UTF-8, with "&" only
        // between pairs. E.g. code "a+b" and time "7" give "code=a%2Bb&time=7", in whatever order
        // the map iterates.
        try {
            Set<String> keySet = params.keySet();
            String contentData = "";
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                if (iterator.hasNext()) {
                    contentData = contentData + key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
                } else {
                    contentData = contentData + key + "=" + URLEncoder.encode(value, "UTF-8");
                }
            }

            // With doOutput set and no method chosen, HttpURLConnection sends this body as a POST.
            os = conn.getOutputStream();
            os.write(contentData.getBytes("UTF-8"));

        } catch (IOException e) {
            throw new EACContext.EACException("connection stream error");
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    throw new EACContext.EACException("close connection error");
                }
            }
        }

        JSONObject eacData;
        try {
            // getInputStream throws IOException for error codes such as 404 or 500, which is
            // reported as "response stream error". Only other non-200 codes, such as 204, reach
            // the check below.
            InputStream is = conn.getInputStream();

            int rspCode = conn.getResponseCode();
            if (200 != rspCode) {
                Log.e(TAG, "query fail, response code = " + rspCode);
                // This exception is neither IOException nor JSONException, so it passes both
                // catches, while finally still disconnects.
                throw new EACContext.EACException("response stream fail, code = " + rspCode);
            }
            StringWriter writer = new StringWriter();
            IOUtils.copy(is, writer);
            is.close();
            Log.e("Marlow", "decode c text = " + writer.toString());
            // Decryption succeeds only if the server encrypted its reply with the same API key and
            // the timestamp sent as "time".
            String decodeData = DataCiphered.decode(writer.toString(), apiKey, timestamp);

            if (decodeData == null) {
                Log.e(TAG, "decode fail, timestamp = " + timestamp);
                throw new EACContext.EACException("data decode error");
            }

            Log.e("Marlow", "decode text");
            eacData = new JSONObject(decodeData);

        } catch (IOException e) {
            throw new EACContext.EACException("response stream error");
        } catch (JSONException e) {
            throw new EACContext.EACException("response data to parse JSON error");
        } finally {
            conn.disconnect();
        }

        return eacData;
    }

}
