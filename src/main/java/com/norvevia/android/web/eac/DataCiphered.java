/*
 * Encrypts and decrypts text with AES in ECB mode under a key derived from a request time and a
 * server key, with the ciphertext carried as Base64 text. Both methods derive the key the same
 * way, so decode only reverses encode when it is given the same serverKey and requestTime strings.
 */
package com.norvevia.android.web.eac;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

class DataCiphered {

    private static final String TAG = DataCiphered.class.getSimpleName();

    public static String encode(String text, String serverKey, String requestTime) {
        String encoded = null;
        try {
            // The key source is "requestTime|serverKey". Its 16-byte MD5 digest becomes 32 hex
            // characters, and the bytes of those characters form a 32-byte, 256-bit AES key.
            byte[] keyBuffer = new String(requestTime+"|"+serverKey).getBytes();

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(keyBuffer, 0, keyBuffer.length);

            String key = new String(Hex.encodeHex(messageDigest.digest()));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES/ECB/PKCS5Padding");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] resultBuffer = cipher.doFinal(text.getBytes());

            encoded = new String(Base64.encodeBase64(resultBuffer));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "not find MD5 algorithm");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "encrypt fail");
            e.printStackTrace();
        }
        // Every failure is logged and turned into a null result rather than an exception, so
        // callers get either Base64 text or null.
        return encoded;
    }

    public static String decode(String encoded, String serverKey, String requestTime) {
        byte[] decoded;
        try {
            byte[] keyBuffer = new String(requestTime+"|"+serverKey).getBytes();

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(keyBuffer, 0, keyBuffer.length);

            String key = new String(Hex.encodeHex(messageDigest.digest()));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Decoding the Base64 text comes before decryption; the decrypted bytes are turned
            // back into a String with the platform default charset.
            byte[] resultBuffer = Base64.decodeBase64(encoded.getBytes());
            decoded = cipher.doFinal(resultBuffer);
        } catch (Exception e) {
            Log.e(TAG, "decrypt fail, message = "+e.getMessage());
            // Any exception, such as a padding error from a mismatched time or key, makes decode
            // return null.
            return null;
        }
        return new String(decoded);
    }
}
