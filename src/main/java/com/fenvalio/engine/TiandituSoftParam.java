/*
 * Keeps a running network traffic total in a static field backed by private SharedPreferences,
 * loading it lazily on first use and writing it back on every change. mContext must be set before
 * any call for the value to be loaded or saved.
 */
package com.fenvalio.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class TiandituSoftParam {
	protected static final String SHARED_PREFERENCES_NAME_SOFTRECORD = "SHARED_PREFERENCES_NAME_SOFTRECORD";
	//网络流量
	protected static final String PREF_KEY_NETFLOWCOUNTER = "PREF_KEY_NETFLOWCOUNTER";
	public static Context mContext;
	/**
	 * -1 marks the value as not loaded yet; Get_NetFlowCounter returns -1 while mContext is null.
	 */
	protected static int m_iNetFlowCounter = -1;
	
	public static final int Get_NetFlowCounter() {
		if(m_iNetFlowCounter == -1 && mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SOFTRECORD, Context.MODE_PRIVATE);
			m_iNetFlowCounter = prefs.getInt(PREF_KEY_NETFLOWCOUNTER, 0);
		}
		return (m_iNetFlowCounter);
	}
	
	public static final int Add_NetFlowCounter(int iFlow) {
		if(m_iNetFlowCounter == -1 && mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SOFTRECORD, Context.MODE_PRIVATE);
			m_iNetFlowCounter = prefs.getInt(PREF_KEY_NETFLOWCOUNTER, 0);
		}
		// Without a context the sum is kept only in memory, starting from -1 if the stored value
		// was never loaded.
		m_iNetFlowCounter += iFlow;
		if(mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SOFTRECORD, Context.MODE_PRIVATE);
			SharedPreferences.Editor temp = prefs.edit();
			temp.putInt(PREF_KEY_NETFLOWCOUNTER, m_iNetFlowCounter);
			// commit writes synchronously, so each call waits on storage.
			temp.commit();
		}
		return(m_iNetFlowCounter);
	}
	
	public static void Clean_NetFlowCounter() {
		// Setting 0 instead of -1 means later reads skip loading the stored value.
		m_iNetFlowCounter = 0;
		if(mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SOFTRECORD, Context.MODE_PRIVATE);
			SharedPreferences.Editor temp = prefs.edit();
			temp.putInt(PREF_KEY_NETFLOWCOUNTER, m_iNetFlowCounter);
			temp.commit();
		}
	}
}
