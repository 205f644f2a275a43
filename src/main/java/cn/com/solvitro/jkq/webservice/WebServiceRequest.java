/*
 * Loads server and media host and port values from ServerPreference and uses them to build
 * endpoint URLs for outgoing requests. The constructor writes these values into static fields, so
 * every new instance overwrites the addresses that all instances share. requestWebService
 * substitutes the address into a URL template and calls the "getService" operation with five
 * positional arguments. The shorter overload fills in the app version name, the device code and
 * "phone". sendMediaFiles uploads local files as a form to the media address.
 */
package cn.com.solvitro.jkq.webservice;

import android.content.Context;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.sharedpreference.ServerPreference;
import cn.com.solvitro.request.HttpRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.solvitro.android.fastdevframework.tools.DeviceInfo;
import com.solvitro.android.fastdevframework.tools.SoftVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebServiceRequest {
	private Context mContext;
	/**
	 * Static fields, so the value comes from whichever instance was constructed last.
	 */
	public static String server_ip;
	public static String server_port;

	public static String media_ip;
	public static String media_port;

	public WebServiceRequest(Context context) {
		mContext = context;
		ServerPreference serverPreference = new ServerPreference(mContext);
		server_ip = serverPreference.getServer_ip();
		server_port = serverPreference.getServer_port();

		media_ip = serverPreference.getMedia_ip();
		media_port = serverPreference.getMedia_port();
	}

	/**
	 * 访问后台webservice
	 * 
	 * @param version
	 *            软件版本号
	 * @param deviceCode
	 *            设备码
	 * @param type
	 *            参数：phone表示手机
	 * @param onResponseLister
	 *            返回事件监听器
	 */
	public void requestWebService(String version, String deviceCode,
								  String data, String usercode, String type, WebserviceRequest.OnResponseLister onResponseLister) {
		String url = mContext.getResources().getString(R.string.webserviceurl);
		// The template must contain the "@ip@" and "#port#" markers. A null preference value makes
		// String.replace throw NullPointerException.
		url = url.replace("@ip@", server_ip).replace("#port#", server_port);
		WebserviceRequest request = new WebserviceRequest(url,
				"http://webservice.service.example/");
		// Arguments are matched by position: arg0 gets the version, arg1 the device code, and so
		// on to arg4, which gets the type.
		String[] paramNames = { "arg0", "arg1", "arg2", "arg3", "arg4" };
		String[] paramValues = { version, deviceCode, data, usercode, type };
		request.requestWebService("getService", paramNames, paramValues);
		request.setOnResponseLister(onResponseLister);
	}

	public void requestWebService(String data, String usercode,
			WebserviceRequest.OnResponseLister onResponseLister) {
		SoftVersion softVersion = new SoftVersion(mContext);
		DeviceInfo info = new DeviceInfo(mContext);
		requestWebService(softVersion.getVersionName(),
				info.getDeviceCode(), data, usercode, "phone",
				onResponseLister);
	}

	/**
	 * 发送视频、语音、照片等文件
	 */
	public void sendMediaFiles(List<String> filePaths,
			HttpRequest.OnResponseLister onResponseLister) {
		String url = mContext.getResources().getString(R.string.mediaurl);
		url = url.replace("@ip@", media_ip).replace("#port#", media_port);
		List<File> files = new ArrayList<File>();
		// A null or empty list still makes the upload call, with no files.
		if (filePaths != null && filePaths.size() > 0) {
			for (String path : filePaths) {
				File file = new File(path);
				// Missing paths and directories are skipped without any error.
				if(file.exists()&&file.isFile()){
					files.add(file);
				}
			}
		}
		HttpRequest request = new HttpRequest();
		request.uploadFiles_Form(url, files, "file");
		request.setOnResponseLister(onResponseLister);
	}
}
