/*
 * Fetches a URL over HTTP or HTTPS, either into a byte array or streamed into a file with progress
 * callbacks. Both public methods get their connection from createConnection, which picks the HTTPS
 * path by the URL's scheme and installs a socket factory whose trust manager checks the leaf
 * certificate's dates before delegating to the platform default. get reports failure as null,
 * while downloadFile returns 0 on success or a negative status code. Each call opens and
 * disconnects its own connection, and the instance holds no state beyond constants.
 */
package com.obbefen.door.eac.util;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils implements IHttpsUtils {

	private static final String TAG = HttpsUtils.class.getSimpleName();
	private static final boolean DEBUG = true;
	/**
	 * Used as both the connect and the read timeout of every connection.
	 */
	private static final int TIMEOUT_MILLIS = 15*1000;	// 15 sec

	/**
	 * Reads the whole response body into memory and returns null for an empty link or any I/O
	 * failure. The response code is not checked here, so an error status reaches the caller only
	 * as the IOException that HttpURLConnection throws from getInputStream, which also yields
	 * null.
	 */
	@Override
	public byte[] get(String link) {
		if (TextUtils.isEmpty(link)) {
			return null;
		}
		HttpURLConnection connection = null;
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			
			connection = createConnection(link);
			InputStream inputStream = connection.getInputStream();
			Log.d(TAG, "get from >> contentLength=" + connection.getContentLength());

			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}

			byte[] outArr = outputStream.toByteArray();
			Log.d(TAG, "output content length=" + outArr.length);
			return outArr;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;

		} catch (IOException e) {
			e.printStackTrace();
			return null;

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			IOUtils.close(outputStream);
		}
	}

	/**
	 * Returns 0 on success or a negative code: -1 empty link, -2 empty destination, -3 not enough
	 * free space, minus the HTTP status for a non-200 reply (404 gives -404), and -4, -5 or -6 for
	 * a malformed URL, file-not-found and other I/O errors. HTTP statuses are at least 100, so
	 * they never collide with the small codes.
	 */
	@Override
	public int downloadFile(String link, String destination, Listener listener) {
		if (TextUtils.isEmpty(link)) {
			Log.e(TAG, "URL is null!!");
			return -1;

		} else if (TextUtils.isEmpty(destination)) {
			Log.e(TAG, "Destination is null!!");
			return -2;

		} else {
			Log.e(TAG, "strUrl = " + link);
		}

		HttpURLConnection connection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// 检测剩余空间并下载
			File file = Environment.getExternalStorageDirectory();
			long availableBytes = 0;
			// If the storage directory is null, availableBytes stays 0, and any positive content
			// length then fails with -3.
			if (file != null) {
				availableBytes = file.getFreeSpace();
			}
			Log.d(TAG, "availableBytes = " + availableBytes);

			connection = createConnection(link);
			// Asking for the content length connects and reads the headers. The value is -1 when
			// the server sends none.
			int contentLength = connection.getContentLength();

			if (availableBytes < contentLength) {
				Log.e(TAG, "No free space, download fail!!");
				return -3;

			} else {
				int responseCode;
				if (checkIsHttps(link)) {
					responseCode = connection.getResponseCode();
				} else {
					responseCode = connection.getResponseCode();
				}
				Log.d(TAG, "downloadFile >> http responseCode=" + responseCode);

				if (responseCode == HttpURLConnection.HTTP_OK) {
					if (checkIsHttps(link)) {
						inputStream = connection.getInputStream();
					} else {
						inputStream = connection.getInputStream();
					}
					outputStream = new FileOutputStream(destination);

					byte[] buffer = new byte[1024];
					int length = 0;
					long total = 0;
					Bundle data = null;
					while ((length = inputStream.read(buffer)) != -1) {
						total += length;
						data = new Bundle();
						// total is a long, so total * 100 cannot overflow for large files; for
						// example, 512 bytes read of 2048 gives 25.
						int percent = (int)(total * 100 / contentLength);
						data.putInt("progress", percent);
						Log.d(TAG, "progress percent = " + percent + "%");
						// Progress reaches the listener only when the length is known, matching
						// the Listener contract.
						if (listener != null && contentLength > 0) {
							listener.updateProgress(percent);
						}
						outputStream.write(buffer, 0, length);
					}
					return 0;	// success!!

				} else {
					return -responseCode;	// download fail (http error)
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -4;	// download fail (MalformedURLException)

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -5;	// download fail (FileNotFoundException)

		} catch (IOException e) {
			e.printStackTrace();
			return -6;	// download fail (IOException)

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			IOUtils.close(inputStream);
			IOUtils.close(outputStream);
		}
	}

	/**
	 * Both branches set the same timeouts. Only HTTPS connections get the custom socket factory,
	 * which is built anew on each call.
	 */
	private HttpURLConnection createConnection(String strURL) throws IOException {
		URL url = new URL(strURL);
		if (checkIsHttps(strURL)) {
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
			SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
			httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
			httpsURLConnection.setConnectTimeout(TIMEOUT_MILLIS);
			httpsURLConnection.setReadTimeout(TIMEOUT_MILLIS);
			return httpsURLConnection;

		} else {
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			return connection;
		}
	}

	private boolean checkIsHttps(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// A URL whose scheme is "https", in any letter case, takes the HTTPS branch.
		if (url.toLowerCase().startsWith("https:")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a TLS context around the default trust managers, initialised with a null KeyStore so
	 * the platform's default trust store is used. Any failure, including a ClassCastException from
	 * the wrapping step, falls back to the default factory.
	 */
	private SSLSocketFactory getSSLSocketFactory() {
		try {
			// Get An Instance Of The TrustManagerFactory With The Default Algorithm
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			tmf.init((KeyStore) null);

			// Get A Context For Creating Secure Connections
			SSLContext context = SSLContext.getInstance("TLS");
			TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());
			context.init(null, wrappedTrustManagers, null);

			// Return Factory To Create Secure Connections
			return context.getSocketFactory();
		} catch (Exception e) {
			// fall back to the default factory below
		}
		return HttpsURLConnection.getDefaultSSLSocketFactory();
	}

	/**
	 * Wraps only the first trust manager, cast to X509TrustManager. Each check first rejects a
	 * leaf certificate outside its validity period, then delegates to the original. Any
	 * CertificateException is logged and rethrown, so the handshake still fails.
	 */
	private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
		final X509TrustManager originalTrustManager = (X509TrustManager)trustManagers[0];
		return new TrustManager[]{
			new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
					try {
						certs[0].checkValidity();
						originalTrustManager.checkClientTrusted(certs, authType);
					} catch (CertificateException e) {
						Log.e(TAG, "Client certificate not valid or trusted.");
						throw e;
					}
				}

				@Override
				public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
					try {
						certs[0].checkValidity();
						originalTrustManager.checkServerTrusted(certs, authType);
					} catch (CertificateException e) {
						Log.e(TAG, "Server certificate not valid or trusted.");
						throw e;
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return originalTrustManager.getAcceptedIssuers();
				}
			}
		};
	}

}
