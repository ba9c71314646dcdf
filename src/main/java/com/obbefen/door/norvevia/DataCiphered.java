/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, under a key derived from
 * a timestamp and an API key. Both directions hash "timestamp|key" with MD5 and hex-encode the
 * 16-byte digest to 32 characters. Those 32 bytes become the AES key, so only the same key and
 * timestamp pair reverses a result. encode returns Base64 text and decode expects it; each returns
 * null instead of throwing on any failure.
 */
package com.obbefen.door.norvevia;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * data cipher tool
 *
 */
class DataCiphered {
	private static final String TAG = DataCiphered.class.getSimpleName();

	public static String encode(String data, String key, String timestamp) {
		byte[] encryptByte = null;
		try {
			// E.g. timestamp "12345" and key "k" hash the text "12345|k".
			String md5Text = new String(timestamp + "|" + key);
			byte[] md5Src = md5Text.getBytes();

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(md5Src, 0, md5Src.length);

			String md5Key = new String(Hex.encodeHex(md.digest()));
			SecretKeySpec skeySpec = new SecretKeySpec(md5Key.getBytes(), "AES/ECB/PKCS5Padding");

			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encryptByte = cipher.doFinal(data.getBytes());
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "not find MD5 algorithm");
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			Log.e(TAG, "encrypt fail");
			e.printStackTrace();
			return null;
		}

		return new String(Base64.encodeBase64(encryptByte));
	}

	public static String decode(String data, String key, String timestamp) {
		byte[] decodeByte = null;
		try {
			String md5Text = new String(timestamp + "|" + key);
			byte[] md5Src = md5Text.getBytes();

			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(md5Src, 0, md5Src.length);

			String md5Key = new String(Hex.encodeHex(md.digest()));
			SecretKeySpec skeySpec = new SecretKeySpec(md5Key.getBytes(), "AES");

			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// A wrong key or timestamp usually shows up here as a padding failure, which makes the
			// method return null.
			decodeByte = cipher.doFinal(Base64.decodeBase64(data.getBytes()));
		} catch (Exception e) {
			Log.e(TAG, "decrypt fail, message = " + e.getMessage());
			return null;
		}

		return new String(decodeByte);
	}

}
