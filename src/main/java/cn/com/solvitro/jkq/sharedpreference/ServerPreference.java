/*
 * Holds the host and port of the media server and of the main server in the private preference
 * file "jkqservice". When nothing was saved, it falls back to "service.example" and "81". Ports
 * are kept as strings.
 */
package cn.com.solvitro.jkq.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerPreference {

	private final SharedPreferences serverPreferences;
	private final Context mContext;
	private final static String  MEDIAIP="MEDIAIP";
	private final static String  MEDIAPORT="MEDIAPORT";
	private final static String  SERVERIP="serverip";
	private final static String  SERVERPORT="serverport";
	
	/**
	 * These fields only mirror the last value read or written; every getter reads the file again,
	 * so a value saved through another instance is still returned.
	 */
	private String media_ip;
	private String media_port;
	private String server_ip;
	private String server_port;
	
	
	public ServerPreference(Context context) {
		mContext = context;
		 serverPreferences = mContext.getSharedPreferences("jkqservice", Context.MODE_PRIVATE);
	}
	
	public String getMedia_ip() {
		media_ip = serverPreferences.getString(MEDIAIP, "service.example");
		return media_ip;
	}

	public void setMedia_ip(String media_ip) {
		this.media_ip = media_ip;
		// Each setter updates the field and then commits synchronously; a null argument removes
		// the key, so the next get returns the default again.
		serverPreferences.edit().putString(MEDIAIP, media_ip).commit();
	}

	public String getMedia_port() {
		media_port=serverPreferences.getString(MEDIAPORT, "81");
		return media_port;
	}

	public void setMedia_port(String media_port) {
		this.media_port = media_port;
		serverPreferences.edit().putString(MEDIAPORT, media_port).commit();
	}

	public String getServer_ip() {
		server_ip=serverPreferences.getString(SERVERIP, "service.example");
		return server_ip;
	}

	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
		serverPreferences.edit().putString(SERVERIP, server_ip).commit();
	}

	public String getServer_port() {
		 server_port=serverPreferences.getString(SERVERPORT, "81");
		return server_port;
	}

	public void setServer_port(String server_port) {
		this.server_port = server_port;
		serverPreferences.edit().putString(SERVERPORT, server_port).commit();
	}

}
