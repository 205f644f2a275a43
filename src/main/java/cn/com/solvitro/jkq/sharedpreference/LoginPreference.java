/*
 * Stores the signed-in user's profile in the private preference file "userinfo", one string key
 * per field. Each setter writes its key with a synchronous commit, and each getter returns "" when
 * the key is absent. The text setters turn null or empty input into "". Both password writers
 * store the hex SHA-256 produced by digest, so getLoginPreferencePassword returns that digest, not
 * the typed text.
 */
package cn.com.solvitro.jkq.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.MessageDigest;

public class LoginPreference {
	private final SharedPreferences loginPreferences;

	private final Context mContext;
	public static final String USERPHONE = "USERPHONE";
	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String USERICON = "USERICON";
	public static final String MD5PASSWORD = "MD5PASSWORD";
	public static final String USERID = "USERID";
	public static final String REALNAME = "REALNAME";
	public static final String ID = "ID";
	public static final String SEXTYPE = "SEXTYPE";
	public static final String ADDRESS = "ADDRESS";
	public static final String LASTTIMELOGIN = "LASTTIMELOGIN";

	public LoginPreference(Context context) {
		mContext = context;
		// Every instance opens the same named file, so values written through one are read by any
		// other.
		loginPreferences = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
	}

	/**
	 * Writes name and password digest in one commit, so both change together.
	 */
	public void saveLoginPreference(String userName, String userPwd) {
		loginPreferences.edit().putString(USERNAME, userName)
				.putString(PASSWORD, digest(userPwd)).commit();
	}

	/**
	 * The password's SHA-256 in hex, so the file holds no password that can be read back.
	 */
	private static String digest(String passWord) {
		// Null passes through, and putting a null string removes the key, so the password getter
		// then falls back to "".
		if (passWord == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			// Each byte becomes two lowercase hex digits, so the result is always 64 characters; a
			// byte of -1 gives "ff" and 10 gives "0a", the zero padding keeping every pair two
			// wide.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(passWord.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// A missing algorithm or charset is rethrown unchecked rather than hidden, so no
			// partial digest gets stored.
			throw new IllegalStateException(e);
		}
	}
	public String getLoginPreferenceUserPhone() {
		return loginPreferences.getString(USERPHONE, "");
	}
	public void setLoginPreferenceUserPhone(String userName) {
		// TextUtils.isEmpty treats null and "" alike, so both store "", and the getter cannot tell
		// an unset key from a cleared one.
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		loginPreferences.edit().putString(USERPHONE, userName).commit();
	}
	public String getLoginPreferenceUsername() {
		return loginPreferences.getString(USERNAME, "");
	}

	public void setLoginPreferenceUsername(String userName) {
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		loginPreferences.edit().putString(USERNAME, userName).commit();
	}

	/**
	 * Returns the stored hex digest, so a typed password must go through the same SHA-256 hex
	 * conversion before it can be compared with this value.
	 */
	public String getLoginPreferencePassword() {
		return loginPreferences.getString(PASSWORD, "");
	}

	/**
	 * Unlike the other setters, this stores the value's digest as given, with no conversion to "".
	 */
	public void setLoginPreferencePassword(String passWord) {
		loginPreferences.edit().putString(PASSWORD, digest(passWord)).commit();
	}

	public void setLoginPreferenceUseIcon(String iconUrl) {
		if (TextUtils.isEmpty(iconUrl)) {
			iconUrl = "";
		}
		loginPreferences.edit().putString(USERICON, iconUrl).commit();
	}
	/**
	 * @return 获取用户头像
	 */
	public String getLoginPreferenceUseIcon() {
		return loginPreferences.getString(USERICON, "");
	}
	public String getLoginPreferenceUseid() {
		return loginPreferences.getString(USERID, "");
	}

	public void setLoginPreferenceUseid(String userName) {
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		loginPreferences.edit().putString(USERID, userName).commit();
	}

	public String getLoginPreferenceRealName() {
		return loginPreferences.getString(REALNAME, "");
	}

	public void setLoginPreferenceRealName(String userName) {
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		loginPreferences.edit().putString(REALNAME, userName).commit();
	}

	public String getLoginPreferenceID() {
		return loginPreferences.getString(ID, "");
	}

	public void setLoginPreferenceID(String userName) {
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		loginPreferences.edit().putString(ID, userName).commit();
	}

	public String getLoginPreferenceSexType() {
		return loginPreferences.getString(SEXTYPE, "");
	}

	public void setLoginPreferenceSexType(String userName) {
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		loginPreferences.edit().putString(SEXTYPE, userName).commit();
	}
	public String getLoginPreferenceAddress() {
		return loginPreferences.getString(ADDRESS, "");
	}

	public void setLoginPreferenceAddress(String userName) {
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		loginPreferences.edit().putString(ADDRESS, userName).commit();
	}
	public String getLoginPreferenceLastlogin() {
		return loginPreferences.getString(LASTTIMELOGIN, "");
	}

	public void setLoginPreferenceLastlogin(String userName) {
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		loginPreferences.edit().putString(LASTTIMELOGIN, userName).commit();
	}

}
