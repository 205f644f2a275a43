/*
 * Reads the fixed-size header of a tile map file, checks its signature and embedded name, and
 * fills the public fields. Fields are read in order: signature, size, checksum, name, minimum and
 * maximum scale, center x and y as text, and version, using the first 344 of the 744 bytes read.
 * Fields set before a failed check keep their values when false is returned.
 */
package com.fenvalio.maps.offline.DownLoaded;

import android.graphics.PointF;

import java.io.File;
import java.io.RandomAccessFile;

public class TileMapInfo {
	
	private static final int MAPNAME_LENGTH = 256;
	private static final int MAPVERSION_LENGTH = 8;
	
	private static final int TILE_MAP_HEADER_LEN = 744;
	
	// =============== protected member ===================
	protected byte[] mHead = new byte[4];
	protected int mCheckSum = 0;

	// ======================= public member variable
	public PointF mMapCenter;
	
	public short mMinScale;
	public short mMaxScale;
	
	public long mFileSize = 0;
	public String mMapName;
	public String mMapVersion;
	public int mMapType;

	public TileMapInfo() {
		mHead = new byte[4];
		mMapCenter = new PointF();
	}
	
	protected boolean parseFile( String szPath ){
		File file = new File( szPath );
		
		// Files shorter than the header are rejected before the file is opened.
		if ( !file.exists() || file.length() < TILE_MAP_HEADER_LEN ) {
			return false;
		}
		
		try {
			byte[] dataArray = new byte[TILE_MAP_HEADER_LEN];
			
			RandomAccessFile f = new RandomAccessFile(szPath, "r");
			f.read(dataArray);
			// The header is in memory now, so a parse error below leaves no file open.
			f.close();
			
			ByteArrayParse byteParse = new ByteArrayParse(dataArray);
			
			byteParse.GetByte( mHead, mHead.length);
			// The first four bytes must match a fixed signature.
			if ( mHead[0] != 0x54 || mHead[1] != 0x44 || mHead[2] != 0x54 || mHead[3] != 0x4D ) {
				f.close();
				// 文件头有错误
				return false;
			}
			
			mFileSize = byteParse.Getint();
			mCheckSum = byteParse.Getint();
			// 256 bytes gives 128 UTF-16 chars.
			mMapName = byteParse.GetUnicodeString(MAPNAME_LENGTH).trim();
			if ( !mMapName.endsWith("_w.map") ) {
				f.close();
				// 文件名有错误
				return false;
			}
			
			// "vec" is tested before "img", so a name containing both gets type 2.
			if ( mMapName.indexOf("vec") >= 0 ){
				mMapType = 2;
			} else if ( mMapName.indexOf("img") >= 0 ){
				mMapType = 1;
			}else{
				// 文件名有错误
				f.close();
				return false;
			}
			
			mMinScale = byteParse.GetShort();
			mMaxScale = byteParse.GetShort();
			
			// The center is stored as decimal text; a value that does not parse throws, which is
			// caught below and returns false.
			mMapCenter.x = Float.parseFloat( byteParse.GetString(32) );
			mMapCenter.y = Float.parseFloat( byteParse.GetString(32) );
			
			mMapVersion = byteParse.GetString(MAPVERSION_LENGTH);
			
			f.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the text before the first underscore, so "abc_img_w.map" gives "abc", or null when
	 * there is no name or no underscore.
	 */
	protected String getCityName(){
		if ( mMapName == null || mMapName.length() == 0 )
			return null;
		int index;
		index = mMapName.indexOf("_");
		if ( index < 0 )
			return null;
		return mMapName.substring(0, index);
	}
}
