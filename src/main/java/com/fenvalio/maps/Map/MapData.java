/*
 * Sets up the on-device folders the map engine uses and fills them from app assets. The
 * constructor order matters: setMapPath sets mAppPath, which the style export and the Sound export
 * build on. Both setMapPath and setSDCardPath hand their paths to the OfflineMapMan singleton
 * before its downloaded list is searched. Style files are rewritten only when the stored version
 * string differs from the current version and density suffix.
 */
package com.fenvalio.maps.Map;

import android.content.Context;
import android.util.Log;

import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsFolder;
import com.fenvalio.maps.offline.OfflineMapMan;

public class MapData {

    /**
     * Joined with the density suffix to form the style.ver content, for example "Ver2.3-Styleh". A
     * change to either part wipes and re-exports the style folder.
     */
    private static final String MAPSTYLE_VER = "Ver2.3";

    /**
     * Cache folder given by UtilsFolder.getCachePath, also registered with OfflineMapMan.
     */
    public String mCachePath;//地图缓存路径
    /**
     * Static map folder on external storage. It stays empty when no external path exists.
     */
    public String mStaticMapPath;//地图的SD卡路径
    /**
     * Folder that receives maplayer.xml. It can be replaced through setMapCachePath.
     */
    public String mMapCachePath;//地图文件的基本路径

    private static final String MAPLAYER_XML_FILE = "maplayer.xml";

    public String mAppPath;//应用基本路径

    public MapData(Context context) {
        float fDPIScale = DeviceInfo.getResDensity(context);
        // Must run before ExatraStyleToSd and the Sound export, because both build their paths
        // from mAppPath.
        setMapPath(context, UtilsFolder.getSDCardPath(context), UtilsFolder.getCachePath(context));//设置路径信息
        setSDCardPath(UtilsFolder.getExernalSDCardPath());
        OfflineMapMan.sharesInstance().searchDownLoadedList();
        ExatraStyleToSd(context,fDPIScale);
        //导出语音文件
        String mSoundPath = mAppPath + "Sound" + "/";
        UtilsFile.createFolder(mSoundPath);
        // The last argument is false, so Sound files are exported without the overwrite flag,
        // unlike the style files after a version change.
        UtilsAssetsFile.exportAssetFolder(context, "Sound", mSoundPath, false);
    }

    //设置路径信息
    private void setMapPath(Context context, String strSDCardPath, String strCachePath) {
        // Every path built here gets a trailing slash, so later code appends file names directly.
        mAppPath = strSDCardPath + "/tianditu/TdtMap/";//基本路径
        UtilsFile.createFolder(mAppPath);
        Log.i("TDT-SDK", "VecMapView InitMapEngine mAppPath = " + mAppPath);

        mMapCachePath = mAppPath + "Map/";//地图缓存基本路径
        UtilsFile.createFolder(mMapCachePath);
        Log.i("TDT-SDK", "VecMapView InitMapEngine mMapCachePath = " + mMapCachePath);

        mCachePath = strCachePath;//地图数据缓存路径
        UtilsFile.createFolder(mCachePath);
        Log.i("TDT-SDK", "VecMapView InitMapEngine mCachePath = " + mCachePath);

        OfflineMapMan.sharesInstance().setCachePath(mCachePath, context);
    }

    public void setSDCardPath(String dataPath) {
        // When dataPath is null, both paths stay empty and are still passed to OfflineMapMan,
        // replacing any earlier values.
        mStaticMapPath = "";
        String strDownloadPath = "";

        if (dataPath != null) {
            mStaticMapPath = dataPath + "/tianditu/staticMap/";//SD卡的基本路径
            UtilsFile.createFolder(mStaticMapPath);
            Log.i("TDT-SDK", "VecMapView InitMapEngine mStaticMapPath = " + mStaticMapPath);

            //下载文件路径
            strDownloadPath = dataPath + "/tianditu/download/";//基本路径
            UtilsFile.createFolder(strDownloadPath);
            Log.i("TDT-SDK", "VecMapView InitMapEngine dinfPath = " + strDownloadPath);
        }

        OfflineMapMan.sharesInstance().setMapPath(mStaticMapPath);
        OfflineMapMan.sharesInstance().setDinfPath(strDownloadPath);
    }

    public boolean setMapCachePath(String strPath) {
        // Null or empty input returns false and leaves mMapCachePath unchanged.
        if (strPath == null || strPath.length() == 0) {
            return false;
        }

        UtilsFile.createFolder(strPath);
        mMapCachePath = new String(strPath);

        // Adds a trailing "/" unless the path already ends with either separator. For example,
        // "/sdcard/x" becomes "/sdcard/x/".
        if (!strPath.endsWith("/") && !strPath.endsWith("\\")) {
            mMapCachePath = mMapCachePath + "/";
        }
        return true;
    }

    public String getMapCachePath() {
        return mMapCachePath;
    }

    private void ExatraStyleToSd(Context context,float density) {
    	String mCurrentImageSuffix = "Stylel";
        // Density thresholds: 3 or more gives Stylehh, 2 or more Styleh, 1.5 or more Stylem, and
        // anything lower Stylel. For example, 2.75 picks Styleh.
        if (density >= 3) {
        	mCurrentImageSuffix = "Stylehh";
        } else if (density >= 2) {
        	mCurrentImageSuffix = "Styleh";
        } else if (density >= 1.5) {
        	mCurrentImageSuffix = "Stylem";
        }
        //地图样式
        boolean bCoverFile = false;
        String mMapStyleFilePath = mAppPath + "MapStyle/";
        String mMapStyleVerFilePath = mMapStyleFilePath + "style.ver";
        String styleVer = UtilsFile.readFile(mMapStyleVerFilePath);
        String curVer = MAPSTYLE_VER + "-" + mCurrentImageSuffix;
        Log.i("TDT-SDK", "VecMapView StyleVer = " + curVer);

        // A missing or different version file clears the style folder and writes the new version
        // before export, and the export then runs with the overwrite flag. When the version
        // matches, the existing files are kept.
        if (styleVer == null || (!styleVer.equals(curVer))) {
            Log.i("TDT-SDK", "VecMapView Last StyleVer = " + styleVer);
            //版本变化，需要清空删除资源文件，然后重新写入进去
            bCoverFile = true;
            UtilsFile.deleteFiles(mMapStyleFilePath);
            UtilsFile.writeToFile(mMapStyleVerFilePath, curVer);
        }
        UtilsAssetsFile.exportAssetFolder(context, mCurrentImageSuffix, mMapStyleFilePath, bCoverFile);
        // maplayer.xml goes to the map cache path, not the style folder, under the same overwrite
        // condition.
        UtilsAssetsFile.exportAssetFile(context, MAPLAYER_XML_FILE, mMapCachePath + MAPLAYER_XML_FILE, bCoverFile);
    }
}
