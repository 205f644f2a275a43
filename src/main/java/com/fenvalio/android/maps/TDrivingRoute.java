/*
 * Plans a driving route between two points, with up to four via points, by fetching it from the
 * driving service on a background thread and handing the parsed result back through a listener.
 * startRoute checks its arguments, stores the route style, builds the request URL, then starts a
 * thread that calls requestUrl. requestUrl downloads the reply and lets TDrivingRouteResult.parser
 * fill a result object. The finished result and its status travel in a Message to the Handler made
 * in the constructor, so the listener runs on the thread that built this object.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.Utils.UtilsString;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class TDrivingRoute {
	private OnDrivingResultListener mOnResult = null ;
	private int mRouteType = 0 ;
	/**
	 * Created in the constructor with the no-argument Handler constructor, so it is bound to the
	 * Looper of the constructing thread, which must have one.
	 */
	private Handler mMsgHandler = null ;
	/**
	 * 驾车类型，速度最快
	 */
	public static final int DRIVING_TYPE_FASTEST = 0 ;
	/**
	 * 驾车类型，距离最短
	 */
	public static final int DRIVING_TYPE_SHORTEST = 1 ;
	/**
	 * 驾车类型，不走高速
	 */
	public static final int DRIVING_TYPE_NOHIGHWAY = 2 ;
	
	/**
	 * 构造函数
	 * @param listener，开发者定义的用来接收回调结果的侦听接口
	 */
	public TDrivingRoute(OnDrivingResultListener listener){
		mOnResult = listener ;
		
		
		mMsgHandler = new Handler() {
		        public void handleMessage(Message msg){
		        	 // The listener receives the result object even when the status is -1, when it
		        	 // may be empty or only partly filled.
		        	 if(mOnResult != null)
		        		 mOnResult.onDrivingResult((TDrivingRouteResult)msg.obj, msg.arg2);
		        }
		};
	}
	
	
	public interface OnDrivingResultListener {
		/**
		 * @param result，驾车规划结果
		 * @param status，驾车规划返回状态
		 */
	    void onDrivingResult(TDrivingRouteResult result, int status);
    }
	
	
	
	/**
	 * 启动路线规划
	 * @param startPoint，规划起点
	 * @param endPoint，规划终点
	 * @param passPoints，规划途经点
	 * @param type，驾车类型(最快、最短、不走高速)
	 * @return boolean，规划是否成功启动
	 */
	public boolean startRoute(final GeoPoint startPoint, final GeoPoint endPoint, ArrayList<GeoPoint> passPoints, final int type){
		if(startPoint == null || endPoint == null)
			return false ;
		
		switch(type){
		case TDrivingRoute.DRIVING_TYPE_FASTEST:
		case TDrivingRoute.DRIVING_TYPE_SHORTEST:
		case TDrivingRoute.DRIVING_TYPE_NOHIGHWAY:
			break;
		default:
			return false;
		}
		// Must be stored before formatURL runs, because formatURL reads it for the style
		// parameter; a later call on the same object overwrites it.
		mRouteType = type ;
		final String reqURL = formatURL(startPoint, endPoint, passPoints);
		
		new Thread(){
			public void run(){
				TDrivingRouteResult result = new TDrivingRouteResult();
				result.setType(type);
				int nResult = requestUrl(reqURL, result);
				
				
				Message msg = mMsgHandler.obtainMessage();
				// arg2 carries the status from requestUrl: -1 on a failed request or an exception,
				// otherwise the parser's return value.
				msg.arg2 = nResult ;
				msg.obj = result ;
				mMsgHandler.sendMessage(msg);
				
			}
		}.start();
		
		
		return true ;
	}
	/**
	 * 从后台请求数据，并对数据进行解码，填充事先传入的drivingResult参数
	 * @param url，web地址
	 * @param drivingResult，用于接收解析结果的驾车规划结果对象
	 * @return int，中间转换过程中可能的结果(-1为处理失败，便于调试)
	 */
	private int requestUrl(String url, TDrivingRouteResult drivingResult){
	    BasicHttpParams httpParameters = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
	    HttpConnectionParams.setSoTimeout(httpParameters, 20000);
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);

	    HttpGet httpget = new HttpGet();
	    httpget.setURI(URI.create(url));

	    try {
	        //连接到指定的URL
	        HttpResponse response = httpclient.execute(httpget);
	        
	        
	        //如果连接未定义或者不为200(没有错误)，则返回
	        if(response.getEntity().getContentType() == null){
	        	return -1; 
	        }
	        // Both 200 and 206 count as success; any other code gives -1 without reading the body.
	        if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK && response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT){
	        	return -1;
	        }
	        
	        //获取服务器响应信息
	        InputStream iStream = response.getEntity().getContent();
	        
	        String strUrlResult = UtilsString.inputStreamToString(iStream);
	        
	        int status = drivingResult.parser(strUrlResult);
	        
	        iStream.close();
	        return status ;
	    } catch (Exception e){
	    	e.printStackTrace();
	    	return -1 ;
	    } 
	}
	
	private String formatURL(GeoPoint startPoint, GeoPoint endPoint, ArrayList<GeoPoint>passPoints){
		String url = LoadServicesURL.getDrivingService();
		
		String strMids = "" ;
		if(passPoints != null){
			// Only the first four via points are used, and each is followed by ",2;". The last
			// semicolon is cut off below, so two points A and B give "A,2;B,2".
			for(int i = 0 ; i < passPoints.size() && i < 4 ; i++){
				strMids += (passPoints.get(i).toDoubleString() + ",2;");
			}
		}
		if(strMids.length() > 0)
		      strMids = strMids.substring(0, strMids.length() - 1); 
		
		url += "orig=" + startPoint.toDoubleString() ;
		url += "&" + "dest=" + endPoint.toDoubleString() ;
		url += "&" + "width=600&height=400";
		if(strMids.length() > 0)
		     url += "&" + "mid=" + strMids ;
		url += "&" + "style=" + mRouteType ;
		url += "&" + "simple=false" ; //默认请求完整的解析数据
		
		
		return url ;
	}
}
