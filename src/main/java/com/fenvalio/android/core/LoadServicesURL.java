/*
 * Keeps every service URL in one static map shared by all callers. initLoadServices fills the map
 * with built-in defaults and copies a JSON file from the app assets into filePath when that file
 * is missing. It then overwrites each default whose key appears in the JSON. If the file is empty
 * or won't parse, UtilsFile.deleteFiles is called on filePath and false is returned; the defaults
 * stay in the map. After a good parse, a download of the JSON into the same file may be started.
 * The getters read the map and return null before initialization.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.util.Log;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsURLToFile;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadServicesURL {

    /**
     * Json URL
     */
    private static final String JSON_KEY_URL = "jsonURL";
    private static final String JSON_KEY_LAYER = "layerService";
    private static final String JSON_KEY_CATEGORY = "categoryService";

    // 开放服务标示
    private static final String JSON_KEY_TILE = "tileService";
    private static final String JSON_KEY_TILE_ORIGIN = "tileServiceOrigin";

    private static final String JSON_KEY_UPDATE = "updateService";
    private static final String JSON_KEY_FEEDBACK = "feedbackService";
    private static final String JSON_KEY_SEARCH = "searchService";
    private static final String JSON_KEY_DRIVING = "drivingService";
    private static final String JSON_KEY_UPLOAD = "uploadService";
    private static final String JSON_KEY_OFFLINEMAP = "offlinemapService";
    private static final String JSON_KEY_VECTOR = "vecMapService";
    private static final String JSON_KEY_NOTICE = "noticeService";
    private static final String JSON_KEY_WEATHERCITY = "weathercityService";

    private static final String TAG = "LoadServicesURL";
    public static final String JSON_FILE_NAME = "mobileServicesURL.json";

    /**
     * Null until initLoadServices runs. Its key set decides which JSON keys are read, so a key not
     * put here is ignored even when the JSON holds it.
     */
    private static HashMap<String, String> mURLs = null;

    public static boolean initLoadServices(Context context, String filePath) {

        // Set on every call, even when the map is already loaded.
        NetworkManager.setContext(context);

        // Once the map exists, even after a failed load, later calls return true without reading
        // the file again.
        if (mURLs != null) {
            return true;
        }

        mURLs = new HashMap<>();

        mURLs.put(JSON_KEY_URL, "https://www.fenvalio.com/mobile_url/v223"); //更新接口
        mURLs.put(JSON_KEY_VECTOR, "http://mobsv3.fenvalio.com"); //矢量切片服务

        // 开放平台地址配置
        mURLs.put(JSON_KEY_NOTICE, "http://mobile.fenvalio.com/mobileversionandmessage/sendm.action"); // Notice服务
        mURLs.put(JSON_KEY_LAYER, "http://download.fenvalio.com/download/mobile/layers201.xml"); // 图层服务
        mURLs.put(JSON_KEY_OFFLINEMAP, "http://download.fenvalio.com/download/mobile/download_v23.xml"); // 离线地图服务

        // 切片服务
        mURLs.put(JSON_KEY_TILE, "http://t6.tianditu.cn/DataServer?"); //开放切片服务
        mURLs.put(JSON_KEY_TILE_ORIGIN, "http://t6.tianditu.cn/DataServer?"); //稳定切片服务
        mURLs.put(JSON_KEY_CATEGORY, "http://download.fenvalio.com/download/mobile/category.xml"); //热点功能

        // 移动版接口
        mURLs.put(JSON_KEY_UPDATE, "http://mobile.fenvalio.com/mobileversionandmessage/mobilev.action?"); //更新接口
        mURLs.put(JSON_KEY_FEEDBACK, "http://mobile.fenvalio.com/mobileservice/bases.action"); // 提问接口
        mURLs.put(JSON_KEY_SEARCH, "http://www.fenvalio.com/query.shtml"); //查询接口
        mURLs.put(JSON_KEY_DRIVING, "http://mobile.fenvalio.com/phoneService/route.do?"); //寻路服务
        mURLs.put(JSON_KEY_UPLOAD, "http://mobile.fenvalio.com/mobileservice/bases.action"); //上传服务
        mURLs.put(JSON_KEY_WEATHERCITY, "http://www.tianditu.cn/mobile_url/weathercode"); //天气城市ID升级接口

        // filePath is joined straight to the name, so it must end with a separator.
        String filename = filePath + JSON_FILE_NAME;
        File file = new File(filename);

        if (!file.exists()) {
            Log.i(TAG, "LoadServicesURL exportAssetFile" + filename);
            UtilsFile.createFolder(filePath);
            UtilsAssetsFile.exportAssetFile(context, JSON_FILE_NAME, filename, true);
        }

        String jsonRet = UtilsFile.readFile(filename);
        if (jsonRet == null || jsonRet.trim().length() == 0) {
            Log.i(TAG, "LoadServicesURL readFile failed" + filename);
            UtilsFile.deleteFiles(filePath);
            return false;
        }
        boolean ret = jsonParser(jsonRet);
        if (!ret) {
            Log.i(TAG, "LoadServicesURL jsonParser failed" + filename);
            UtilsFile.deleteFiles(filePath);
            return false;
        }
        // Reached only after a good parse; the file just read is also the download target.
        updateServicesURL(filename);

        return true;
    }

    /**
     * Walks the keys of the map, not those of the JSON, and replaces a value only where the JSON
     * has that key with a non-null value. Putting an existing key doesn't change the map's
     * structure, so the iterator stays valid.
     */
    private static boolean jsonParser(String jsonRet) {
        if (mURLs == null) {
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonRet);
            Iterator<String> it = mURLs.keySet().iterator();
            String key = null;
            while (it.hasNext()) {
                key = it.next();
                if (!jsonObj.isNull(key)) {
                    mURLs.put(key, jsonObj.getString(key));
                    Log.i("tianditu", "set Service URL tag = " + key + " URL = " + mURLs.get(key));
                }
                // tileServiceOrigin always ends up with the JSON's tileService value, whatever its
                // own entry says. This holds for any key order, since the value is read from the
                // JSON; if tileService is absent, getString throws and the whole parse returns
                // false.
                if (key.equals(JSON_KEY_TILE_ORIGIN)) {
                    mURLs.put(key, jsonObj.getString(JSON_KEY_TILE));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Null before initialization or for a key the map lacks.
     */
    private static String getValue(String key) {
        if (mURLs == null) {
            return null;
        }
        return mURLs.get(key);
    }

    public static String getVectorService() {
        return getValue(JSON_KEY_VECTOR);
    }

    /**
     * 得到服务器开放区的地址
     */
    public static String getTileService() {
        return getValue(JSON_KEY_TILE);
    }

    /**
     * 设置开放切片地址
     */
    public static void setTileService(String url) {
        // Needs initLoadServices first, because the map is null before it runs. The new value
        // lives only in memory and is not written to the file.
        mURLs.put(JSON_KEY_TILE, url);
    }


    /**
     * 开放区地址设置不了提供稳定区的服务地址
     *
     * @return
     */
    public static String getTileServiceOrigin() {
        return getValue(JSON_KEY_TILE_ORIGIN);
    }

    /**
     * 获得Notice地址
     *
     * @return
     */
    public static String getNoticeService() {
        return getValue(JSON_KEY_NOTICE);
    }

    /**
     * 获得图层URL
     *
     * @return
     */
    public static String getLayerService() {
        return getValue(JSON_KEY_LAYER);
    }

    /**
     * 获得离线地图URL
     *
     * @return
     */
    public static String getOfflineMapService() {
        return getValue(JSON_KEY_OFFLINEMAP);
    }

    /**
     * 获得分类URL
     *
     * @return
     */
    public static String getCategoryService() {
        return getValue(JSON_KEY_CATEGORY);
    }


    /**
     * 获得更新URL
     *
     * @return
     */
    public static String getUpdateService() {
        return getValue(JSON_KEY_UPDATE);
    }

    /***
     * 获取反馈URL
     *
     * @return
     */
    public static String getFeedbackService() {
        return getValue(JSON_KEY_FEEDBACK);
    }

    /***
     * 获取查询URL
     *
     * @return
     */
    public static String getSearchService() {
        return getValue(JSON_KEY_SEARCH);
    }

    /**
     * 获取驾车导航URL
     *
     * @return
     */
    public static String getDrivingService() {
        return getValue(JSON_KEY_DRIVING);
    }

    /***
     * 获取上传URL
     *
     * @return
     */
    public static String getUploadService() {
        return getValue(JSON_KEY_UPLOAD);
    }

    /***
     * 获取天气城市ID升级url
     *
     * @return
     */
    public static String getWeathercityService() {
        return getValue(JSON_KEY_WEATHERCITY);
    }

    /**
     * 获取更新路径
     *
     * @return
     */
    public static String getJsonURL() {
        return getValue(JSON_KEY_URL);
    }

    /**
     * 更新服务接口URL
     */
    private static void updateServicesURL(String JsonFile) {
        // The file and 1 go to isNeedsUpdateFile. The download source is getJsonURL(), which the
        // JSON itself may have replaced, and its target is the same file.
        if (UtilsURLToFile.isNeedsUpdateFile(JsonFile, 1)) {
            new UtilsURLToFile().StartDownLoadThread(getJsonURL(), JsonFile, null);
        }
    }
}
