/*
 * Persists map view settings in two SharedPreferences files: center, scale, SDK version and
 * first-run time go in one, map type and selected layers in the other. Every method works through
 * the static mContext, so SetMainActivity must run first. Until then, setters return false or do
 * nothing, and getters return defaults. Layers are stored as one comma-joined string and split
 * back on read.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.ArrayList;

public class MapSettingsShareData {

    protected static final String SHARED_PREFERENCES_NAME_SETTINGS = "settings";
    private static final String SHARED_PREFERENCES_NAME_LAYER = "layer";
    private static final String PREF_KEY_MAPCENTER_X = "mapcenterx";
    private static final String PREF_KEY_MAPCENTER_Y = "mapcentery";
    private static final String PREF_KEY_MAP_SCALE = "mapscale";
    private static final String PREF_KEY_SDK_VER = "sdkver";
    private static final String PREF_KEY_MAPTYPE = "maptype";
    private static final String PREF_KEY_LAYERS = "selectedlayers";
    private static final String PREF_KEY_FIRST_TIME = "firsttime";
    private static final String RESULT_MAPCENTERX_DEFAULT = "116.40";
    private static final String RESULT_MAPCENTERY_DEFAULT = "39.90";
    private static final int RESULT_MAPSCALE_DEFAULT = 12;
    private static final String RESULT_SDK_VERSION = "1.0";
    private static final int RESULT_MAPTYPE_VECTOR = 2;
    private static final String RESULT_LAYERS_DEFAULT = "地名";
    /**
     * Static and used by every method; the Context passed in is kept for the life of the process.
     */
    protected static Context mContext;

    public static void SetMainActivity(Context context) {
        mContext = context;
    }

    /**
     * Coordinates are stored as strings made by String.valueOf, so 116.397 is stored as "116.397".
     * The result of commit is ignored, so true only means a context was set.
     */
    public static boolean SetMapCenter(double dMapCenterX, double dMapCenterY, int nMapScale) {
        if (mContext == null) {
            return false;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        String strMapCenterX = String.valueOf(dMapCenterX);
        spEditor.putString(PREF_KEY_MAPCENTER_X, strMapCenterX);
        String strMapCenterY = String.valueOf(dMapCenterY);
        spEditor.putString(PREF_KEY_MAPCENTER_Y, strMapCenterY);
        spEditor.putInt(PREF_KEY_MAP_SCALE, nMapScale);
        spEditor.commit();
        return true;
    }

    /**
     * Writes x into dMapCenter[0] and y into dMapCenter[1] and returns the scale, so the array
     * needs at least two slots. Without a context or an array it returns 2 and leaves the array
     * unchanged.
     */
    public static int GetMapCenter(double[] dMapCenter) {
        if (mContext == null) {
            return RESULT_MAPTYPE_VECTOR;
        }
        if (dMapCenter == null) {
            return RESULT_MAPTYPE_VECTOR;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, mContext.MODE_PRIVATE);
        String strMapCenterX = sp.getString(PREF_KEY_MAPCENTER_X, RESULT_MAPCENTERX_DEFAULT);
        // The string is parsed as a float and then widened, so the value read back has float
        // precision: "116.397" returns close to 116.397, not exactly it.
        dMapCenter[0] = Float.valueOf(strMapCenterX).doubleValue();
        String strMapCenterY = sp.getString(PREF_KEY_MAPCENTER_Y, RESULT_MAPCENTERY_DEFAULT);
        dMapCenter[1] = Float.valueOf(strMapCenterY).doubleValue();
        return sp.getInt(PREF_KEY_MAP_SCALE, RESULT_MAPSCALE_DEFAULT);
    }

    public static boolean SetSDKVersion(String sdkVer) {
        if (mContext == null) {
            return false;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(PREF_KEY_SDK_VER, sdkVer);
        spEditor.commit();
        return true;
    }

    public static String GetSDKVersion() {
        if (mContext == null) {
            return RESULT_SDK_VERSION;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, mContext.MODE_PRIVATE);
        return sp.getString(PREF_KEY_SDK_VER, RESULT_SDK_VERSION);
    }

    /**
     * Map type is kept in the layer file, not the settings file; GetMapType reads the same key
     * with 2 as the default.
     */
    public static boolean SetMapType(int nMapType) {
        if (mContext == null) {
            return false;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, mContext.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putInt(PREF_KEY_MAPTYPE, nMapType);
        spEditor.commit();
        return true;
    }

    public static int GetMapType() {
        if (mContext == null) {
            return RESULT_MAPTYPE_VECTOR;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, mContext.MODE_PRIVATE);
        return sp.getInt(PREF_KEY_MAPTYPE, RESULT_MAPTYPE_VECTOR);
    }

    /**
     * Joins the non-null, non-empty names, each one followed by a comma: {"a", null, "b"} becomes
     * "a,b,". An empty result stores the text "null", which GetLayersSelected turns into no
     * layers.
     */
    public static boolean SetLayersSelected(String[] strLayers) {
        if (mContext == null) {
            return false;
        }
        String strTemp = new String();
        if (strLayers != null && strLayers.length > 0) {
            for (int i = 0; i < strLayers.length; i++) {
                if (strLayers[i] != null && strLayers[i].length() != 0) {
                    strTemp = strTemp + strLayers[i] + ",";
                }
            }
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, mContext.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        if (strTemp != null && strTemp.length() != 0) {
            spEditor.putString(PREF_KEY_LAYERS, strTemp);
        } else {
            spEditor.putString(PREF_KEY_LAYERS, "null");
        }
        spEditor.commit();
        return true;


    }

    /**
     * Splits the stored text at each comma: "a,b," gives {"a", "b"}. With nothing stored, the
     * default single layer comes back; after an empty selection was stored, the result is null.
     */
    public static String[] GetLayersSelected() {
        if (mContext == null) {
            return null;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, mContext.MODE_PRIVATE);
        String strTemp = sp.getString(PREF_KEY_LAYERS, RESULT_LAYERS_DEFAULT);

        if (strTemp == null) {
            return null;
        }

        ArrayList<String> arrList = new ArrayList<String>();
        while (strTemp.contains(",")) {
            arrList.add(strTemp.substring(0, strTemp.indexOf(",")));
            strTemp = strTemp.substring(strTemp.indexOf(",") + 1);
        }
        // What follows the trailing comma, and the "null" that marks an empty selection, are no
        // layers.
        if (strTemp.length() != 0 && !strTemp.equals("null")) {
            arrList.add(strTemp);
        }
        int nLen = arrList.size();
        String[] arrLayers = null;
        // Null, not an empty array, when no layer is found.
        if (nLen > 0) {
            arrLayers = new String[nLen];
            for (int i = 0; i < nLen; i++) {
                arrLayers[i] = arrList.get(i);
            }
        }
        return arrLayers;
    }

    public static void SetFirstTime() {
        if (mContext == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, mContext.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        // Overwritten on each call, so the stored time is that of the latest call.
        long curTime = System.currentTimeMillis();
        spEditor.putLong(PREF_KEY_FIRST_TIME, curTime);
        spEditor.commit();
    }

    /**
     * 0 means no time was stored or no context is set.
     */
    public static long GetFirstTime() {
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, mContext.MODE_PRIVATE);
        return sp.getLong(PREF_KEY_FIRST_TIME, 0);
    }

    /**
     * Built by hand from the data directory and the package name, in the form
     * /data/data/<package>/files/ with a trailing slash.
     */
    public static String getPackageFilesPath() {
        if (mContext == null) {
            return null;
        }
        String rootDir = Environment.getDataDirectory().toString();
        String fileDir = rootDir + "/data/";
        fileDir = fileDir + mContext.getPackageName();
        fileDir = fileDir + "/files/";
        return fileDir;
    }
}
