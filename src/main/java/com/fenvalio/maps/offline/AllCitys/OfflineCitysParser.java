/*
 * Builds a list of ProvinceItem objects, each holding CityItem objects that in turn hold MapItem
 * objects, by reading an XML file with a pull parser. It keeps the open element at each level,
 * sends TEXT events to the element whose start tag came last, and clears the element at its end
 * tag. Errors are logged and the list built so far is returned.
 */
package com.fenvalio.maps.offline.AllCitys;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineCitysParser{
	/**
	 * Returns null only when the file is missing; otherwise the list, which may be empty or
	 * partial if parsing throws.
	 */
	protected ArrayList<ProvinceItem> parserXML( String szFile ){
		File file = new File(szFile);
		if ( !file.exists() )
			return null;
		ArrayList<ProvinceItem> arrList = new ArrayList<ProvinceItem>();
		try {
			parserXML(file, arrList);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrList;
	}
	
	private void parserXML( File file, ArrayList<ProvinceItem> arrList ) throws Exception {
		FileInputStream inputStream = new FileInputStream(file);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		String szText = null;
		ProvinceItem province = null;
		CityItem city = null;
		MapItem map = null;
		int type = parser.getEventType();
		for( ; type != XmlPullParser.END_DOCUMENT; type = parser.next() ){
			if( type == XmlPullParser.START_DOCUMENT )
				continue;
			else if(type == XmlPullParser.START_TAG){
				szText = parser.getName();
				if( szText.equals("province") ){
					province = new ProvinceItem();
					province.parse(parser, type);
					arrList.add(province);
				}
				else if( szText.equals("city") ){
					// A city outside any province, or a url outside any city, is skipped; its text
					// is ignored too, because the matching current item is null.
					if( province == null )
						continue;
					city = new CityItem();
					city.parse(parser, type);
					province.addCity(city);
				}
				else if( szText.equals("url") ){
					if( city == null )
						continue;
					map = new MapItem();
					map.parse(parser, type);
					city.addItem(map);
				}
			}
			else if( type == XmlPullParser.TEXT ){
				// szText is null after each end tag, so whitespace between elements is not passed
				// to any item.
				if( szText == null )
					continue;
				else if( szText.equals("province") ){
					if( province != null )
						province.parse(parser, type);	
				}
				else if( szText.equals("city") ){
					if( city != null )
						city.parse(parser, type);	
				}
				else if( szText.equals("url") ){
					if( map != null )
						map.parse(parser, type);	
				}
			}
			else if( type == XmlPullParser.END_TAG ){
				szText = parser.getName();
				if( szText.equals("province") ){
					if( province != null )
						province.parse(parser, type);
					province = null;
				}
				else if( szText.equals("city") ){
					if( city != null )
						city.parse(parser, type);
					city = null;
				}
				else if( szText.equals("url") ){
					if( map != null )
						map.parse(parser, type);
					map = null;
				}
				// Clearing the tag name here keeps text after a closing tag from being added to
				// the parent element.
				szText = null;
			}
		}
	}
}
