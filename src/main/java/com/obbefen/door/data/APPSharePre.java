/*
 * Stores and reads app settings in four private SharedPreferences files: web login values, c2c
 * login values with a device name, a single token, and two integer settings. Each read method
 * opens its file and returns a default when a key was never written: "" for strings, 3 for
 * integers. Each save method writes through one editor and returns the boolean from commit().
 * Methods share state only through these files, so any save is seen by any later read of the same
 * key.
 */
package com.obbefen.door.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * APP 共享資料
 */
public class APPSharePre {
	/**
	 * Each group of values has its own file, so the same key name could be reused in different
	 * files without the values overwriting each other.
	 */
	private static final String SHAREPRE_WEB_NAME = "obbefen_web.reg";
	private static final String SHAREPRE_LOGIN_NAME = "obbefen_c2c.reg";
	private static final String SHAREPRE_GCM_NAME = "obbefen_gcm.reg";
	private static final String SHAREPRE_SETTING_NAME = "obbefen_set.reg";
	
	/**
	 * Returns {domain, account, password, token} in that fixed order. A key that was never saved
	 * comes back as "", so callers get an empty string rather than null.
	 */
	public static String[] readWebLoginParams(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_WEB_NAME , Context.MODE_PRIVATE) ;
		String LoginDomain = settings.getString("web.domain", "") ;
		String LoginUser = settings.getString("web.acc", "") ;
		String LoginPwd = settings.getString("web.pwd", "") ;
		String LoginToken = settings.getString("web.token", "") ;
		
		return new String[] {LoginDomain, LoginUser, LoginPwd, LoginToken} ;
	}
	
	/**
	 * A null domain, account or password is stored as "". All keys go through one editor, and
	 * commit() blocks the calling thread until the write finishes, then reports whether it
	 * succeeded.
	 */
	public static boolean saveWebLoginParams(Context context, String domain, String acc, String pwd, String token) {
		domain = ((domain == null) ?"" :domain) ;
		acc = ((acc == null) ?"" :acc) ;
		pwd = ((pwd == null) ?"" :pwd) ;
		
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_WEB_NAME , Context.MODE_PRIVATE) ;
		SharedPreferences.Editor edit = settings.edit() ;
		edit.putString("web.domain", domain) ;
		edit.putString("web.acc", acc) ;
		edit.putString("web.pwd", pwd) ;
		edit.putString("web.token", token) ;
		
		return edit.commit() ;
	}
	
	/**
	 * Returns {account, password, server, device name}. Index 3 is written only by the
	 * five-argument save or by saveC2CLoginName.
	 */
	public static String[] readC2CLoginParams(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_LOGIN_NAME , Context.MODE_PRIVATE) ;
		String LoginAcc = settings.getString("c2c.acc", "") ;
		String LoginPwd = settings.getString("c2c.pwd", "") ;
		String LoginServerIp = settings.getString("c2c.srv", "") ;
		String LoginDevName = settings.getString("c2c.name", "") ;
		
		return new String[] {LoginAcc, LoginPwd, LoginServerIp, LoginDevName} ;
	}
	
	/**
	 * Does not touch c2c.name, so a device name saved earlier survives a credential update.
	 */
	public static boolean saveC2CLoginParams(Context context, String acc, String pwd, String srvIP) {
		acc = ((acc == null) ?"" :acc) ;
		pwd = ((pwd == null) ?"" :pwd) ;
		srvIP = ((srvIP == null) ?"" :srvIP) ;
		
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_LOGIN_NAME , Context.MODE_PRIVATE) ;
		SharedPreferences.Editor edit = settings.edit() ;
		edit.putString("c2c.acc", acc) ;
		edit.putString("c2c.pwd", pwd) ;
		edit.putString("c2c.srv", srvIP) ;
		
		return edit.commit() ;
	}
	
	/**
	 * Works like the three-argument overload but also replaces c2c.name, storing "" when DevName
	 * is null.
	 */
	public static boolean saveC2CLoginParams(Context context, String acc, String pwd, String srvIP, String DevName) {
		acc = ((acc == null) ?"" :acc) ;
		pwd = ((pwd == null) ?"" :pwd) ;
		srvIP = ((srvIP == null) ?"" :srvIP) ;
		DevName = ((DevName == null) ?"" :DevName) ;
		
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_LOGIN_NAME , Context.MODE_PRIVATE) ;
		SharedPreferences.Editor edit = settings.edit() ;
		edit.putString("c2c.acc", acc) ;
		edit.putString("c2c.pwd", pwd) ;
		edit.putString("c2c.srv", srvIP) ;
		edit.putString("c2c.name", DevName) ;
		
		return edit.commit() ;
	}
	
	/**
	 * Returns "" when no token has been stored.
	 */
	public static String readGcmToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_GCM_NAME , Context.MODE_PRIVATE) ;
		String gcmToken = settings.getString("token", "") ;
		
		return gcmToken ;
	}
	
	public static boolean saveGcmToken(Context context, String gcmToken) {
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_GCM_NAME , Context.MODE_PRIVATE) ;
		gcmToken = ((gcmToken == null) ?"" :gcmToken) ;
		
		SharedPreferences.Editor edit = settings.edit() ;
		edit.putString("token", gcmToken) ;
		
		return edit.commit() ;
	}
	
	/**
	 * Replaces only the device name and keeps the stored account, password and server in the same
	 * file.
	 */
	public static boolean saveC2CLoginName(Context context, String devName) {
		devName = ((devName == null) ?"" :devName) ;
		
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_LOGIN_NAME , Context.MODE_PRIVATE) ;
		SharedPreferences.Editor edit = settings.edit() ;
		edit.putString("c2c.name", devName) ;
		
		return edit.commit() ;
	}
	
	/**
	 * Returns 3 when the value was never saved. Neither this method nor saveAppAutoLogin checks
	 * the range of the value.
	 */
	public static int readAppAutoLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_SETTING_NAME , Context.MODE_PRIVATE) ;
		int autoLogin = settings.getInt("sys_app_login", 3) ;
		
		return autoLogin ;
	}
	
	public static boolean saveAppAutoLogin(Context context, int value) {
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_SETTING_NAME , Context.MODE_PRIVATE) ;
		
		SharedPreferences.Editor edit = settings.edit() ;
		edit.putInt("sys_app_login", value) ;
		
		return edit.commit() ;
	}
	
	/**
	 * Wraps the mic volume in a one-element array, which defaults to 3 when it was never saved.
	 * For example, after saveAudioConfig(ctx, 5) this returns {5}.
	 */
	public static int[] readAudioConfig(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_SETTING_NAME , Context.MODE_PRIVATE) ;
		int MicVol = settings.getInt("sys_mic_vol", 3) ;
		
		return new int[] {MicVol} ;
	}
	
	/**
	 * Uses the same file as the auto-login setting but a different key, so saving one does not
	 * overwrite the other.
	 */
	public static boolean saveAudioConfig(Context context, int MicVol) {
		SharedPreferences settings = context.getSharedPreferences(SHAREPRE_SETTING_NAME , Context.MODE_PRIVATE) ;
		
		SharedPreferences.Editor edit = settings.edit() ;
		edit.putInt("sys_mic_vol", MicVol) ;
		
		return edit.commit() ;
	}
	
}
