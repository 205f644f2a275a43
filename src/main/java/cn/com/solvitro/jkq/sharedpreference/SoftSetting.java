/*
 * Keeps four on/off app settings in the private preference file "SoftSetting": first map visit,
 * first app use, and whether the map and report introductions show again. Each setter commits at
 * once and each getter reads the file.
 */
package cn.com.solvitro.jkq.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class SoftSetting {
	private final SharedPreferences settingPreferences;

	private final Context mContext;
	private final static String ISFIRSTMAP = "ISFIRSTMAP";
	private final static String ISFIRSTUSER = "ISFIRSTUSER";
	private final static String MAPDIALOGREDISPLAY = "MAPDIALOGREDISPLAY";
	private final static String REPORTDIALOGREDISPLAY = "REPORTDIALOGREDISPLAY";

	public SoftSetting(Context context) {
		mContext = context;
		// 初始化sharepre对象
		settingPreferences = mContext.getSharedPreferences("SoftSetting",
				Context.MODE_PRIVATE);
	}

	/**
	 * @param isfirstmap
	 *            设置首次进入地图
	 */
	public void setIsfirstmap(boolean isfirstmap) {
		settingPreferences.edit().putBoolean(ISFIRSTMAP, isfirstmap)
				.commit();
	}

	/** 是否是首次进入地图 */
	public boolean getIsfirstMap() {
		// All four getters default to true, so on a fresh install every first-visit flag holds and
		// both introductions show until a setter stores false.
		return settingPreferences.getBoolean(ISFIRSTMAP,
				true);
	}

	/**
	 * 设置首次进入
	 * 
	 * @param isfirstuser
	 */
	public void setIsfirstuser(boolean isfirstuser) {
		settingPreferences.edit().putBoolean(ISFIRSTUSER, isfirstuser)
				.commit();
	}

	/**
	 * 是否是首次进入
	 */
	public boolean getIsfirstUser() {
		return settingPreferences.getBoolean(ISFIRSTUSER, true);
	}

	/**
	 * 是否再次显示地图介绍
	 * 
	 * @param flag
	 */
	public void setRedisplayPreference(boolean flag) {
		// The map introduction flag and the report introduction flag use separate keys, so turning
		// one off leaves the other showing.
		settingPreferences.edit().putBoolean(MAPDIALOGREDISPLAY, flag)
				.commit();
	}

	/**
	 * 获取是否再次显示地图介绍
	 */
	public boolean getRedisplayPreference() {
		return settingPreferences.getBoolean(MAPDIALOGREDISPLAY, true);
	}
	
	/**
	 * 是否再次显示上报介绍
	 * 
	 * @param flag
	 */
	public void setReportRedisplayPreference(boolean flag) {
		settingPreferences.edit().putBoolean(REPORTDIALOGREDISPLAY, flag)
				.commit();
	}

	/**
	 * 获取是否再次显示上报介绍
	 */
	public boolean getReportRedisplayPreference() {
		return settingPreferences.getBoolean(REPORTDIALOGREDISPLAY, true);
	}
}
