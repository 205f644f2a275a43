/*
 * Turns a map point into an address by posting it to the search service and parsing the JSON
 * reply. search starts a thread that calls searchGeocode with a fresh TGeoAddress. searchGeocode
 * builds the request body with packageJson, reads the reply, lets unPackageJson parse it, then
 * copies the fields into that object. The result and a status code are posted to mHandler, so the
 * listener runs on the thread that constructed this object.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.android.core.LoadServicesURL;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class TGeoDecode {
	private static final int TIME_OUT_CONNECTION = 10000;
	private static final int TIME_OUT_LONG = 10000 ;
	private static final String mAppKey = "YOUR_APP_KEY";
	private OnGeoResultListener mListener = null ;
	/**
	 * Made when the object is constructed, so it posts to that thread's Looper; constructing on a
	 * thread without one throws.
	 */
	private Handler mHandler = new Handler();
	
	public interface OnGeoResultListener {
		void onGeoDecodeResult(TGeoAddress address, int status);
	}
	public TGeoDecode(OnGeoResultListener listener){
		mListener = listener ;
	}

	private String packageJson(GeoPoint point){
		JSONObject j = new JSONObject();
		try{
			// Coordinates are held as millionths of a degree, so 116400000 is sent as 116.4.
			j.put("lon", ((double)point.getLongitudeE6())/1e6);
		    j.put("lat", ((double)point.getLatitudeE6()) / 1e6);
		    j.put("appkey", mAppKey);
		    j.put("ver", 1);
		} catch (JSONException e)
		{
			e.printStackTrace();
			return null ;
		}
		
		return j.toString();
	}
	
	private TGeoAddress unPackageJson(String strResult) throws JSONException{
		TGeoAddress address = new TGeoAddress();
		
		JSONObject json = new JSONObject(strResult);
		// The status arrives as a string. A non-numeric value, or any value other than 0, makes
		// the method return null, while a missing key throws JSONException to the caller.
		int status = -1; 
		try{
			status = Integer.parseInt(json.getString("status"));
		}catch (NumberFormatException e)
		{
			e.printStackTrace();
			return null ;
		}
		if(status != 0)
			return null ;
		JSONObject result = json.getJSONObject("result");
		address.setFullName(result.getString("formatted_address"));
		JSONObject addressComponent = result.getJSONObject("addressComponent");
		address.setPoiName(addressComponent.getString("poi"));
		address.setPoiDistance(addressComponent.getInt("poi_distance"));
		address.setPoiDirection(addressComponent.getString("poi_position"));
		address.setRoadName(addressComponent.getString("road"));
		address.setRoadDistance(addressComponent.getInt("road_distance"));
		address.setCity(addressComponent.getString("city"));
		address.setAddress(addressComponent.getString("address"));
		address.setAddrDistance(addressComponent.getInt("address_distance"));
		address.setAddrDirection(addressComponent.getString("address_position"));
		return address ;
	}
	
	/**
	 * Returns 0 when an address was parsed and copied. It returns -1 when the service URL or
	 * request JSON is missing or the reply has no usable status, -2 on an encoding failure or any
	 * exception (missing reply fields included), and -3 for a non-200 HTTP status.
	 */
	private int searchGeocode(GeoPoint point, TGeoAddress address){
        /*set the HttpParameters*/
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_CONNECTION);
        
        String serverURL = LoadServicesURL.getSearchService();
        if(serverURL == null || serverURL.equals(""))
        	return -1 ;
        
        HttpPost request = new HttpPost(serverURL);
        HttpClient clientRequest = new DefaultHttpClient(httpParameters);
        String json = packageJson(point);
        if(json == null)
        	return -1;
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
	    // The JSON travels form-encoded as the postStr field, with type set to geocode.
	    listParams.add(new BasicNameValuePair("postStr", json));
	    listParams.add(new BasicNameValuePair("type", "geocode"));
	    
	    UrlEncodedFormEntity entityRequest = null ;
	    try {
	        entityRequest = new UrlEncodedFormEntity(listParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -2 ;
		}
	    
	    request.setEntity(entityRequest); 
	     
	    String strResult = null ;
	    ByteArrayBuffer byteBuffer = new ByteArrayBuffer(1024);
	    try{
	        HttpResponse response = clientRequest.execute(request);
	        InputStream inputStream = response.getEntity().getContent();
	        int statusCode = response.getStatusLine().getStatusCode();
	        // Returns before the stream is read; the finally below shuts the client down.
	        if(statusCode != HttpStatus.SC_OK) {
	             return -3 ;
	        }
	        byte[] buffer = new byte[1024];
	        int readLength = 0 ;
            
            // Reads the body in 1 KB chunks into a growing buffer until the stream reports its
            // end.
            while((readLength = inputStream.read(buffer)) != -1){
            	byteBuffer.append(buffer, 0, readLength);
            }
	        
	        strResult = new String(byteBuffer.toByteArray());
	        
	        TGeoAddress gAddress = unPackageJson(strResult);
	        // Fields are copied into the caller's object rather than replacing it, because search
	        // already holds that reference for the listener; on failure the object stays as
	        // constructed.
	        if(gAddress != null){
	        	address.setAddrDistance(gAddress.getAddrDistance());
	        	address.setAddress(gAddress.getAddress());
	        	address.setAddrDirection(gAddress.getAddrDirection());
	        	address.setCity(gAddress.getCity());
	        	address.setFullName(gAddress.getFullName());
	        	address.setPoiDistance(gAddress.getPoiDistance());
	        	address.setPoiName(gAddress.getPoiName());
	        	address.setPoiDirection(gAddress.getPoiDirection());
	        	address.setRoadDistance(gAddress.getRoadDistance());
	        	address.setRoadName(gAddress.getRoadName());
	        }
	        
	        inputStream.close();
	        if(gAddress != null)
	        	return 0 ;
	        else
	        	return -1 ;
	        
        }catch (Exception e) {
	    	    e.printStackTrace();
	    	    return -2 ;
	    } finally {
	        clientRequest.getConnectionManager().shutdown();
	    }
	} 
	    
	public void search(final GeoPoint point){
		if(point == null)
			return ;
		
		new Thread(new Runnable() {
			public void run() {
				 final TGeoAddress address = new TGeoAddress();
				 // Runs on the worker thread; only the listener call below moves to the handler's
				 // thread.
				 final int ret = searchGeocode(point, address);
				 mHandler.post(new Runnable(){
					 public void run() {
						 if(mListener != null)
							 mListener.onGeoDecodeResult(address, ret);
					 }
				 });
			}
		}).start();
		
	}
}
