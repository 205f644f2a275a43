/*
 * Process-wide entry point. On creation it stores itself in a static field, starts the share SDK
 * and configures the image loader with one shared set of display options. Other classes reach
 * these through the static getInstance. getGpsForUser lazily builds one GpsForUser from that
 * instance, so it needs onCreate to have run first. mRegionPathGeo is a static field with no
 * loading logic in this class.
 */
package cn.com.solvitro.jkq;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import cn.com.solvitro.gpslibrary.model.GpsForUser;
import cn.com.solvitro.jkq.main.square.RegionPathGeo;

import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序入口: 初始化图片加载器和分享组件, 并保存全局数据
 */
public class SoftApplication extends Application {
    private static SoftApplication instance;
    /** 网格区域数据, 由MainActivity加载, MapActivity2显示 */
    public static RegionPathGeo mRegionPathGeo;
    private static GpsForUser gpsForUser;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance and getGpsForUser can be used by code that runs
        // during or after this method.
        instance = this;
        MobSDK.init(this);
        imageLoader = ImageLoader.getInstance();
        // The loader is a singleton, so a loader that has already been configured keeps its
        // configuration and init is skipped.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        // Bitmaps are not kept in the memory cache: some lists recycle the bitmap they are handed.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pictures_no)
                .showImageForEmptyUri(R.drawable.pictures_no)
                .showImageOnFail(R.drawable.pictures_no)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    public static SoftApplication getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    /** GPS是否打开 */
    public boolean isOpenGps() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // False when the location service is unavailable. Only the GPS provider is checked;
        // whether network location is on does not count.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static GpsForUser getGpsForUser() {
        // Created on the first call with the application as its context, then reused on every
        // later call. The context comes from instance, which is set in onCreate.
        if (gpsForUser == null) {
            gpsForUser = new GpsForUser(instance);
        }
        return gpsForUser;
    }
}
