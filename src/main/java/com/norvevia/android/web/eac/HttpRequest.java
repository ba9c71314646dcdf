/*
 * Sends form parameters to a URL by HTTP POST, decodes the response body with DataCiphered and
 * returns it as a JSONObject. The call runs in a fixed order: an optional TLS setup, then opening
 * the connection, writing the URL-encoded body, reading the reply only on HTTP 200, decoding it
 * with the same apikey and timestamp, and parsing it as JSON. Every IO, TLS, decode and JSON
 * failure is rethrown as an EACContext.EACException with a short message, and the connection is
 * disconnected whether the call succeeds or fails.
 */
package com.norvevia.android.web.eac;

import android.util.Log;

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
	 * set up the ssl connection with the platform's certificate validation
	 * 
	 * @throws EACContext.EACException
	 */
	private static void initSslConnection() throws EACContext.EACException {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// use the platform's default trust managers
			sc.init(null, null, new SecureRandom());

			// Setting the default factory affects every HttpsURLConnection the process opens
			// afterwards, not only the one created in post.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (NoSuchAlgorithmException e) {
			throw new EACContext.EACException("initial SSL connection error (no such algorithm)");
		} catch (KeyManagementException e) {
			throw new EACContext.EACException("initial SSL connection error (key management fail)");
		}

	}

	/**
	 * Returns the parsed JSON or throws; it never returns null, because a null decode result
	 * becomes an exception. The isSSL flag must be set before the connection is opened, since the
	 * default socket factory is read when each connection is created.
	 */
	public static JSONObject post(String apikey, URL uri, boolean isSSL,
			Map<String, String> params, String timestamp) throws EACContext.EACException {

		if (isSSL == true) {
			// set up the ssl connection
			initSslConnection();
		}

		HttpURLConnection conn = null;

		// 1. Open the conection
		try {
			conn = (HttpURLConnection) uri.openConnection();
			conn.setUseCaches(false);
			conn.setDoOutput(true);
		} catch (IOException e) {
			throw new EACContext.EACException("open connection error");
		} 

		// 2. push data
		OutputStream out = null;
		try {
			// 2.1 make parameter string for send
			String postContent = "";

			Set<String> keys = params.keySet();
			Iterator<String> it = keys.iterator();
			// Builds key=value pairs in the map's iteration order, encoding only values as UTF-8.
			// "&" is added only when another key follows, so {a:"1 2", b:"x"} gives "a=1+2&b=x".
			// An empty map sends an empty body.
			for (; it.hasNext();) {
				String key = it.next();
				String val = params.get(key);

				if (it.hasNext()) {
					postContent += key + "=" + URLEncoder.encode(val, "UTF-8")
							+ "&";
				} else {
					postContent += key + "=" + URLEncoder.encode(val, "UTF-8");
				}
			}

			// 2.2 push data
			out = conn.getOutputStream();
			out.write(postContent.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new EACContext.EACException("connection stream error");
		} finally {
			try {
				if (null != out)
					out.close();
			} catch (IOException e) {
				throw new EACContext.EACException("close connection error");
			}
		}

		// 3. get response
		JSONObject json = null;
		try {
			// 3.1 get raw data string from response buffer
			StringWriter sw = null;
			InputStream inStream = conn.getInputStream();
			int rspCode = conn.getResponseCode();
			// Any status other than 200 ends the call with an exception that carries the code, so
			// the body of an error reply is never read.
			if ( HttpURLConnection.HTTP_OK == rspCode ) {
				sw = new StringWriter();
				IOUtils.copy(inStream, sw);
			} else {
				Log.e(TAG, "query fail, response code = " + rspCode);
				throw new EACContext.EACException("response stream fail, code = " + rspCode);
			}
			inStream.close();
			inStream = null;

			// 3.2 decoding it and give it to a json object
			Log.e("Tracer", "decode c text = " + sw.toString());
			// Decoding needs the same apikey and timestamp the caller used for the request. A null
			// result is treated as a decode failure.
			String decoded = DataCiphered.decode(sw.toString(), apikey, timestamp);
			if ( null == decoded ) {
				Log.e(TAG, "decode fail, timestamp = " + timestamp);
				throw new EACContext.EACException("data decode error");
			}
			Log.e("Tracer", "decode text");
			json = new JSONObject(decoded);
		} catch (IOException e) {
			throw new EACContext.EACException("response stream error");
		} catch (JSONException e) {
			throw new EACContext.EACException("response data to parse JSON error");
		} finally {
			// This runs on both the normal and the exception path, so the connection is released
			// even when decoding or JSON parsing fails.
			if (null != conn) {
				conn.disconnect();
			}
		}

		return json;
	}

}
