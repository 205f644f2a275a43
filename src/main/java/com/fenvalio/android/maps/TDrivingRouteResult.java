/*
 * Holds a parsed driving route and fills itself from the XML text the driving service returns.
 * parser walks the document with a pull parser and collects shape points from latlons, along with
 * the center, the distance and the duration. It also builds one TDrivingSegment per item element
 * from the tags nested in it, and keeps the raw text for toString. TDrivingRoute creates the
 * object, sets the route type and calls parser on a worker thread, while toObject rebuilds an
 * object from stored text.
 */
package com.fenvalio.android.maps;

import android.util.Xml;

import com.fenvalio.android.Engine.TDrivingSegment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TDrivingRouteResult {
	private ArrayList<GeoPoint> mPoints = null ;
	/**
	 * Starts as an empty list, so getSegmentCount returns 0 before parsing; the index-based
	 * getters throw IndexOutOfBoundsException for an index outside 0 to getSegmentCount() - 1.
	 */
	private ArrayList<TDrivingSegment> mSegs = null ;
	private GeoPoint mCenter = null ;
	private int mDistance = 0 ;
	private int mDuration = 0 ;
	private int mType = 0 ;
	private String mResult = null ;
	
	
	TDrivingRouteResult(){
		mSegs = new ArrayList<TDrivingSegment>();
	}
	void setPoints(ArrayList<GeoPoint> points){
		 mPoints = points ;
	}
	void setSegments(ArrayList<TDrivingSegment> segs){
		 mSegs = segs ;
	}
	void setLength(int nLength){
		mDistance = nLength ;
	}
	void setDuration(int nDuration){
		mDuration = nDuration;
	}
	void setCenterPoint(GeoPoint center){
		 mCenter = center ;
	}
	void setType(int type){
		mType = type ;
	}
	public int getType(){
		return mType ;
	}
	/**
	 * 获取规划路线的Shape点串
	 * @return ArrayList<GeoPoint>，路线Shape点串
	 */
	public ArrayList<GeoPoint> getShapePoints(){
		return mPoints ;
	}
	/**
	 * 获取规划路线的长度，单位：米
	 * @return int,规划路线长度
	 */
	public int getLength(){
		return mDistance ;
	}
	/**
	 * 获取规划路线的历经时间，单位：秒
	 * @return int,规划路线历经时间
	 */
	public int getCostTime(){
		return mDuration ;
	}
	/**
	 * 获取组成规划路线的路段数目
	 * @return int，路段数目
	 */
	public int getSegmentCount(){
		return mSegs.size() ;
	}
	/**
	 * 获取规划路线的中心点
	 * @return GeoPoint，路线中心点
	 */
	public GeoPoint getCenterPoint(){
		return mCenter ;
	}
	/**
	 * 获取指定路段的转向指示信息，转向指示信息一般类似于：左前方转弯进入XX街道
	 * @param index ，路段的序号
	 * @return String，指定路段的转向指示信息
	 */
	public String getSegDescription(int index){
		return mSegs.get(index).getDescription(); 
	}
	
	/**
	 * 获取指定路段两端中比较靠近起点的端点座标
	 * @param index ，路段的序号
	 * @return GeoPoint，路段的起点座标信息
	 */
	public GeoPoint getStartPoint(int index){
		return mSegs.get(index).getStartPoint(); 
	}
	
	/**
	 * 获取指定路段的street
	 * @param index ，路段的序号
	 * @return String，路段的street
	 */
	public String getStreetName(int index){
		return mSegs.get(index).getStreet(); 
	}
	final void setResult(String strResult){
		mResult = strResult ;
	}
	/**
	 * 获取云端返回的原始结果
	 */
	public String toString(){
		return mResult ;
	}
	public final static TDrivingRouteResult toObject(String result) throws Exception {
		
		if(result == null || result.length() == 0)
			return null ;
		
		TDrivingRouteResult drivingResult = new TDrivingRouteResult() ;
		// The parser's status is ignored here, so text whose latlons part yields no points still
		// returns an object.
		drivingResult.parser(result);
		return drivingResult ;
	}
	int  parser(final String strResult) throws Exception{
		setResult(strResult);
		
		InputStream stream = new ByteArrayInputStream(strResult.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		ArrayList<TDrivingSegment> segments = new ArrayList<TDrivingSegment>();
		TDrivingSegment seg = null ;
		parser.setInput(stream, "UTF-8");
		//Shape点串的提取
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		int type = parser.getEventType();
		while(type != XmlPullParser.END_DOCUMENT){
			switch(type){
		 	case XmlPullParser.START_DOCUMENT:
		 		break;
		 	case XmlPullParser.START_TAG:
		 		String name = parser.getName();
		 		if(name.equals("latlons")){ //shape点串
		 			String latlons = parser.nextText() ;
					    // Returns -1 at once when this element gives no points, before the segment
					    // list is set.
					    ArrayList<GeoPoint> tmpPoints = ParseRouteLatlons(latlons);
                        if(tmpPoints == null)
                        	return -1;
					    points.addAll(tmpPoints);
					    setPoints(points);
		 		} else if(name.equals("center")){ //中心点
		 			String centerEx = parser.nextText();
		 			// Text such as "2.5,1.25" becomes a point built from 1250000 and 2500000. The
		 			// part after the comma, times 1e6 and truncated, is the first constructor
		 			// argument, and the part before it is the second.
		 			String wgsY = centerEx.substring(centerEx.indexOf(',') + 1);
					String wgsX = centerEx.substring(0, centerEx.indexOf(','));
					GeoPoint center = new GeoPoint((int)(Double.parseDouble(wgsY) * 1E6), (int)(Double.parseDouble(wgsX) * 1E6));
					setCenterPoint(center);
		 		}else if(name.equals("distance")){
		 			String distance = parser.nextText() ;
		 			if(distance == null)
		 				distance = "0.0" ;
		 			// The value is multiplied by 1000 to give the meters that getLength reports,
		 			// so "1.5" is stored as 1500.
		 			setLength((int)(Double.parseDouble(distance) * 1000));
		 		} else if(name.equals("duration")){ //历经时间
		 			String duration = parser.nextText();
		 			if(duration == null)
		 				duration = "0" ;
		 			setDuration((int)Double.parseDouble(duration));
		 		} else if(name.equals("item")){ //转弯信息
		 			// Opens a segment that strguide, turnlatlon, streetName and nextStreetName
		 			// fill until the matching end tag adds it to the list.
		 			seg = new TDrivingSegment();
		 		} else if(name.equals("strguide")){
		 			seg.setGuide(parser.nextText());
		 		} else if(name.equals("turnlatlon")){
		 			String turnLatlon = parser.nextText();
		 			if(turnLatlon == null)
		 				break;
		 			String wgsY = turnLatlon.substring(turnLatlon.indexOf(",") + 1);
					String wgsX = turnLatlon.substring(0, turnLatlon.indexOf(","));
					GeoPoint start = new GeoPoint((int)(Double.parseDouble(wgsY) * 1E6), (int)(Double.parseDouble(wgsX) * 1E6));
					seg.setStart(start);
		 		} else if(name.equals("streetName")){
		 			seg.setStreet(parser.nextText());
		 		} else if (name.equals("nextStreetName")){
		 			seg.setNextStreet(parser.nextText());
		 		}
		 		break;
		 	case  XmlPullParser.END_TAG:
		 		 if(parser.getName().equals("item")){
		 			 if(seg != null){
		 				 segments.add(seg);
		 			 }
		 			 seg = null ;
		 		 }
		 		 break;
			}
			type = parser.next();
		}
		
		setSegments(segments);
		
		stream.close();
		// 0 means the document was read to its end.
		return 0 ;
	}
	static ArrayList<GeoPoint> ParseRouteLatlons(String strPoints){
		if(strPoints == null || strPoints.length() == 0)
		{
			return null ;
		}
		
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		
		//逐个解析以分号分隔的"经度,纬度"坐标对
		while(strPoints.length() != 0){
			// Every coordinate pair, the last included, must end with a semicolon. "1.5,2.5;3,4;"
			// gives two points, while a missing final semicolon makes indexOf return -1 and
			// substring throw; null or empty input gives null.
			int token = strPoints.indexOf(';');
			String pointPair = strPoints.substring(0, token);
			
			String wgsY = pointPair.substring(pointPair.indexOf(',') + 1);
			String wgsX = pointPair.substring(0, pointPair.indexOf(','));
			
			GeoPoint point = new GeoPoint((int)(Double.parseDouble(wgsY) * 1E6), (int)(Double.parseDouble(wgsX) * 1E6));
			points.add(point);
			strPoints = strPoints.substring(strPoints.indexOf(';') + 1);
		}
		
		
		if(points.size() == 0)
			return null ;
		return points ;
	}
}
