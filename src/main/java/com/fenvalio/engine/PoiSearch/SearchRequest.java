/*
 * Builds search requests for a remote search service, posts them over HTTP and returns the raw
 * response body as text. A caller may first fill a SearchParam's bound and scale from the visible
 * map with getBoundAndScale, then call searchRequest. searchRequest picks one of three JSON
 * builders by request type and uuid, and sends the result as the form field postStr alongside a
 * type field of query or busline. The MapView given to the constructor is the only shared state;
 * without it the bound stays unset and the position sent is 0,0.
 */
package com.fenvalio.engine.PoiSearch;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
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

public class SearchRequest 
{
	public static final int REQUEST_POI = 1;
	public static final int REQUEST_SINGLE_LINE = 2;
	public static final int REQUEST_BUS_ROUTE = 3;
	public static final int REQUEST_STATION = 4;
	
	/**
	 * Compared against the parsed queryType in packageJson, not against a request type, even
	 * though it shares the value 3 with REQUEST_BUS_ROUTE.
	 */
	public static final int SEARCHNEARBY = 3;
	/**
	 * Both timeouts are in milliseconds and are applied to the HTTP client built in searchRequest.
	 */
	private final int TIME_OUT_CONNECTION = 20000;// 连接超时
	private final int TIME_OUT_LONG = 20000;// 读取超时
	private MapView mMapView;
	
	public SearchRequest()
	{
		
	}
	
	public SearchRequest(MapView mapview)
	{
		mMapView = mapview;
	}
	/**
	 * Converts screen pixel (0,0) and pixel (width,height) back to geographic points and writes
	 * them as degree text; for example a longitude of 116397000 in E6 units becomes 116.397. The
	 * bound is the top-left longitude, bottom-right latitude, bottom-right longitude, then
	 * top-left latitude, and the scale is the zoom level as text. Nothing is written when no
	 * MapView was given.
	 */
	public void getBoundAndScale(SearchParam searchparam)
	{
		if(mMapView!=null)
		{
			GeoPoint mapcenter = mMapView.getProjection().fromPixels(0, 0);
			GeoPoint screen = mMapView.getProjection().fromPixels(mMapView.getWidth() , mMapView.getHeight() );
			double lx = mapcenter.getLongitudeE6() / 1000000.0;
			double ly = mapcenter.getLatitudeE6() / 1000000.0;
			double rx = screen.getLongitudeE6() / 1000000.0;
			double ry = screen.getLatitudeE6() / 1000000.0;
			searchparam.mMapbound = lx + "," + ry + "," + rx + "," + ly;
			searchparam.mScale = String.valueOf(mMapView.getZoomLevel());
		}
	}
	
	private String packagelineJson(SearchParam param)
	{
		JSONObject jsObj = new JSONObject();
		try {
			// Line requests send only the uuid; every other SearchParam field is left out.
			jsObj.put("uuid", param.mUuid);
		} catch (JSONException e) {	
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	private String packageJson(SearchParam param)
	{
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("keyWord", param.mStrSeachName);
			jsObj.put("mapBound", param.mMapbound);
			jsObj.put("queryType", param.mQuerytype);
			jsObj.put("level", param.mScale);
			jsObj.put("start", param.mStartNum);
			jsObj.put("count", param.mCount);
			// mQuerytype must be a decimal integer string; a null or non-numeric value throws
			// NumberFormatException, which the JSONException handler does not catch. Only type 3
			// adds the radius and point fields.
			int type = Integer.parseInt(param.mQuerytype);
			if(type==SEARCHNEARBY)
			{
				jsObj.put("queryRadius",param.mDistance);
				jsObj.put("pointLonlat",param.mPointLonlat);			
			}
			if(param.mAdminCode!=null&&!param.mAdminCode.equals(""))
			{
				jsObj.put("specifyAdminCode",param.mAdminCode);
			}
			// The sent position comes from the first MyLocationOverlay in the overlay list; with
			// no MapView, no such overlay or no fix yet it stays 0,0.
			GeoPoint mylocation = new GeoPoint(0,0);
			if(mMapView!=null)
			{
				List<Overlay> overlays = mMapView.getOverlays();
				for (int i = 0; i < overlays.size(); i++)
				{
					Overlay overlay = overlays.get(i);
					if (overlay instanceof MyLocationOverlay)
					{
						MyLocationOverlay myOverlay = (MyLocationOverlay) overlay;
						mylocation = myOverlay.getMyLocation();
						if (mylocation == null) {
							mylocation = new GeoPoint(0,0);
						}
						break;
					}
				}
			}
			double llX = (double)mylocation.getLongitudeE6() / 1000000.0;
			double llY = (double)mylocation.getLatitudeE6() / 1000000.0;
			String position = String.valueOf(llX) + "," +String.valueOf(llY);
			jsObj.put("positionLonlat", position);
			jsObj.put("queryTerminal", param.mQueryTerminal);
		} catch (JSONException e) {	
			// On a JSONException the keys put before the failure are still returned.
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	private String packageBusJson(SearchParam param)
	{
		JSONObject jsObj = new JSONObject();
		try {
			// Both positions must be set; each coordinate pair is written as lon,lat with a
			// trailing pipe, such as 116.397,39.909|.
			double startLongtitude = (double)param.mStartPosition.getLongitudeE6() / 1000000.0;
			double startLatitude = (double)param.mStartPosition.getLatitudeE6() / 1000000.0;
			double endLongtitude = (double)param.mEndPosition.getLongitudeE6() / 1000000.0;
			double endLatitude = (double)param.mEndPosition.getLatitudeE6() / 1000000.0;
			
			String startposition = String.valueOf(startLongtitude) +","+ String.valueOf(startLatitude) + "|";
			String endposition =  String.valueOf(endLongtitude) +","+ String.valueOf(endLatitude) + "|";
			
			jsObj.put("startposition", startposition);
			jsObj.put("endposition", endposition);
		
			jsObj.put("linetype", param.mLineType);
		
		} catch (JSONException e) {	
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	/**
	 * poi 搜索
	 * @param param
	 * @param type
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public String  searchRequest(SearchParam param,int type) throws ClientProtocolException, IOException, JSONException 
	{	
		String postStr = null;
		
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_LONG);
		String strServer = LoadServicesURL.getSearchService();
		// An unset or empty service URL means no request is made and null is returned.
		if (strServer==null||strServer.equals("")) {
			return null;
		}
		HttpPost httpPost = new HttpPost(strServer);

		HttpClient httpclient = new DefaultHttpClient(httpParams);// 使用默认配置创建HttpClient
		List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
		// Bus routes always use the two-point builder; otherwise a non-empty uuid selects the
		// uuid-only line request and an empty or null one the keyword query, with the form type
		// field following the same choice.
		if(type == SearchRequest.REQUEST_BUS_ROUTE)
		{
			postStr = packageBusJson(param);
			paramsPost.add(new BasicNameValuePair("type","busline"));
		}
		else
		{
			if(param.mUuid==null||param.mUuid.equals(""))//向服务端请求路径（查询）
			{
				postStr = packageJson(param);
				paramsPost.add(new BasicNameValuePair("type","query"));
			}
			else//向服务端请求路径（交通换乘）
			{
				postStr = packagelineJson(param);
				paramsPost.add(new BasicNameValuePair("type","busline"));
			}			
		}
		paramsPost.add(new BasicNameValuePair("postStr", postStr));
		httpPost.setEntity(new UrlEncodedFormEntity(paramsPost, "UTF-8"));
		ByteArrayBuffer outBuffer = new ByteArrayBuffer(1024);

		// The client is shut down on every outcome, which closes its connection and stream.
		try {
			HttpResponse response = httpclient.execute(httpPost);
			InputStream is = response.getEntity().getContent();
			int code = response.getStatusLine().getStatusCode();
			// Any status other than 200 yields null without reading the body.
			if (code != 200) {
				return null;
			}

			byte[] tmp = new byte[1024];
			int dwReadedbytes = 0;
			while ((dwReadedbytes = is.read(tmp)) != -1) {
				outBuffer.append(tmp, 0, dwReadedbytes);
			}
			// The body is decoded with the platform default charset, not the UTF-8 used for the
			// request form.
			return new String(outBuffer.toByteArray());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	

}
