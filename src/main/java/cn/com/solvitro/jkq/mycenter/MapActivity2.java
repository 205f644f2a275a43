/*
 * Shows a tiled map held to a fixed extent, draws the outlines of every region feature in
 * SoftApplication.mRegionPathGeo, and returns a chosen point to the caller as "x"/"y" extras.
 * onCreate reads the launch bundle (a start point, whether it is a GPS fix, and the preview and
 * main-map flags). On Android 6.0 and above it requests external storage write permission before
 * calling loadMap, so the map and buttons are set up only once access is granted. The start view
 * is the passed point, or else the first vertex of the first region feature. Buttons jump to a
 * random region, open layers, switch gesture modes or recenter on GPS.
 */
package cn.com.solvitro.jkq.mycenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ZoomControls;

import cn.com.solvitro.gpslibrary.model.GpsForUser;
import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.main.square.RegionPathGeo;
import cn.com.solvitro.jkq.sharedpreference.SoftSetting;
import cn.com.solvitro.maplibrary.model.MapExtent;
import cn.com.solvitro.maplibrary.model.MapPoint;
import cn.com.solvitro.maplibrary.view.MapView;
import cn.com.solvitro.maplibrary.view.iMapView;

import cn.com.solvitro.jkq.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MapActivity2 extends Activity implements View.OnClickListener {

    private Button fullmapIbtn, gpsIbtn, chooseIbtn;
    private ImageButton layersIbtn, queryLayersIbtn;
    private MapView mMapView;
    GpsForUser mGpsForUser;
    MapExtent mMapExtent;
    /**
     * Start point used only when no location was passed in; it stays 0,0 if region data is absent.
     */
    private double gpsx, gpsy;
    private boolean isyulan;
    public ZoomControls zoomControls;
    public final int MY_PERMISSIONS_REQUEST_SDCARD = 100;

    private boolean isGps = true;

    private MapPoint hadLocation = null;
    /**
     * Coordinates of one region feature, nested four deep; the innermost list holds x at index 0
     * and y at index 1.
     */
    private List<List<List<List<Double>>>> doubles = new ArrayList<>();
    /**
     * One path per top-level coordinate entry of every feature; drawRegion rebuilds it and hands
     * it to the map view.
     */
    private List<List<MapPoint>> regionPoints = new ArrayList<>();
    /**
     * Read from the launch bundle and left at 0 when no point was passed; okposition also returns
     * these when the map has no location.
     */
    private double locationx, locationy;
    private boolean mainmap;
    private MapPoint mapPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map2);

        if(new SoftSetting(this).getIsfirstMap()){
            ToastUtils.showShort(this,"首次使用地图需要加载时间哦，请耐心等候。");
            new SoftSetting(this).setIsfirstmap(false);
        }


        mGpsForUser = SoftApplication.getGpsForUser();
        // The extent is fixed here and applied in initMapSource, so every launch shows the same
        // bounded area whatever point is passed.
        mMapExtent = new MapExtent(119.24767, 28.92838, 119.74754, 29.18449);
        //获取上个页面传递过来的值
        Bundle bundle = this.getIntent().getExtras();
        // getDouble returns 0.0 for a missing key, so the point and both flags are read only when
        // strx and stry are both nonzero; with stry 0 the flags keep their defaults (isGps true,
        // isyulan false).
        if (bundle.getDouble("strx") != 0.0 && bundle.getDouble("stry") != 0) {
            locationx = bundle.getDouble("strx");
            locationy = bundle.getDouble("stry");
            isGps = bundle.getBoolean("isgps");
            isyulan = bundle.getBoolean("isyulan");
            Log.e("@@@", "locationx:" + locationx + "--locationy" + locationy);

        }

        //预览的地图为主页面的地图
        mainmap = bundle.getBoolean("mainmap", false);


        // Below Android 6.0 the permission is granted at install, so the map loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            //这个说明系统版本在6.0之下，不需要动态获取权限。
            loadMap();
        }


    }


    /**
     * initMapSource assigns mMapView, which the zoom listeners set up in initView call, so this
     * order is needed; if permission is refused neither runs and the buttons stay unwired.
     */
    private void loadMap() {
        initMapSource();
        initView();
    }

    //初始化地图
    private void initMapSource() {
        mMapView = (MapView) findViewById(R.id.mapview);
        //设置地图范围
        mMapView.setMapArea(mMapExtent);
        getPartUrl();


        // The base and annotation layer sources are each given as two URLs joined by "@#@"; the
        // middle source is empty.
        mMapView.initMap(
                this,
                "http://srv2.zjditu.cn/ZJEMAP_2D/wmts?layer=TDT_ZJEMAP@#@http://srv2.zjditu.cn/ZJEMAP_2D/wmts?layer=TDT_ZJEMAP",
                "",
                "http://srv3.zjditu.cn/ZJEMAPANNO_2D/wmts?layer=TDT_ZJEMAPANNO@#@http://srv3.zjditu.cn/ZJEMAPANNO_2D/wmts?layer=TDT_ZJEMAPANNO", iMapView.MapType.TIANDI);

        // Keeps the first feature's coordinates so its first vertex can serve as the start point
        // below.
        if (SoftApplication.mRegionPathGeo != null && SoftApplication.mRegionPathGeo.getFeatures() != null && SoftApplication.mRegionPathGeo.getFeatures().size() > 0) {
            doubles = SoftApplication.mRegionPathGeo.getFeatures().get(0).getGeometry().getCoordinates();
        }
        drawRegion();

        mMapView.setMapMinLevel(1);


        //判断显示以前浏览过的地图
        if (locationx > 0 && locationy > 0) {
            // A passed point with both coordinates above 0 is shown as a GPS fix or as a
            // previously chosen location, depending on isGps.
            mapPoint = new MapPoint(locationx, locationy);
            if (isGps) {
                mMapView.showGpsLocation(mapPoint);
            } else {
                mMapView.showHadLocation(mapPoint);
                hadLocation = mapPoint;
            }

        } else {
            try {
                if (SoftApplication.mRegionPathGeo != null && SoftApplication.mRegionPathGeo.getFeatures() != null && SoftApplication.mRegionPathGeo.getFeatures().size() > 0) {
                    // doubles[0][0][0] is the first vertex; an empty list at any level throws, and
                    // the catch falls back to the device location.
                    gpsx = doubles.get(0).get(0).get(0).get(0);
                    gpsy = doubles.get(0).get(0).get(0).get(1);
                }
            } catch (Exception e) {
                // Without a fix yet, gpsx/gpsy stay 0 as when the region is absent.
                Location mLocation = mGpsForUser.getLocation();
                if (mLocation != null) {
                    gpsx = mLocation.getLongitude();
                    gpsy = mLocation.getLatitude();
                }
            }
            // When neither a passed point nor region data exists, this centres on 0,0 unless the
            // fallback above found a fix.
            MapPoint point = new MapPoint(gpsx, gpsy);

            mMapView.showGpsLocation(point);
        }

    }

    //取消上传坐标
    public void cancelposition(View view){
        // Finishing without setResult gives the caller RESULT_CANCELED.
        finish();
    }
    //确定上传坐标
    public void okposition(View view){
        // Prefers the point the map view holds; otherwise it returns the passed point, which is
        // 0,0 when the map was opened without one.
        MapPoint location = mMapView.getLocation();
        Intent intent=getIntent();
        Bundle  bundle=new Bundle();
        if(location!=null){
            bundle.putDouble("x",location.getX());
            bundle.putDouble("y",location.getY());
        }else {
            bundle.putDouble("x",locationx);
            bundle.putDouble("y",locationy);
        }
        // The result reuses the launching intent, so its original extras travel back with x and y;
        // extras added after setResult still arrive because the same Intent object is returned.
        setResult(Activity.RESULT_OK,intent);
        intent.putExtras(bundle);
        finish();
    }
    public String getPartUrl() {
        return "";
    }

    /**
     * Flattens the middle two nesting levels into one path per top-level entry. For example,
     * [[[[1,2],[3,4]],[[5,6]]]] becomes one path of three points, (1,2), (3,4) and (5,6), all
     * drawn with the same 3-pixel blue stroke.
     */
    private void drawRegion() {
        if (SoftApplication.mRegionPathGeo != null) {
            List<RegionPathGeo.FeaturesBean> featuresBeans = SoftApplication.mRegionPathGeo.getFeatures();
            if (featuresBeans != null && featuresBeans.size() > 0) {
                final Paint paint = new Paint();
                //画笔类
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLUE);
                paint.setStrokeWidth(3f);
                // Cleared first so a repeated call replaces the paths instead of adding
                // duplicates.
                regionPoints.clear();
                for (int i = 0; i < featuresBeans.size(); i++) {
                    List<List<List<List<Double>>>> coordinates = featuresBeans.get(i).getGeometry().getCoordinates();
                    for (int j = 0; j < coordinates.size(); j++) {
                        List<List<List<Double>>> lists1 = coordinates.get(j);
                        List<MapPoint> mapPoints1 = new ArrayList<>();
                        for (int k = 0; k < lists1.size(); k++) {
                            List<List<Double>> lists2 = lists1.get(k);
                            for (int l = 0; l < lists2.size(); l++) {
                                List<Double> doubles = lists2.get(l);
                                MapPoint mapPoint = new MapPoint(doubles.get(0), doubles.get(1));
                                mapPoint.setPaint(paint);
                                mapPoints1.add(mapPoint);
                            }
                        }
                        regionPoints.add(mapPoints1);
                    }
                }
                mMapView.setPathMapPoints(regionPoints);

            }
        } else {
            ToastUtils.showShort(this, "网格数据正在加载中，请稍候");
        }

    }

    /**
     * Wires the five side buttons and the zoom controls to this activity and the map view, then
     * hides buttons according to the launch flags.
     */
    private void initView() {
        fullmapIbtn = (Button) findViewById(R.id.fullmap_btn);
        fullmapIbtn.setOnClickListener(this);
        layersIbtn = (ImageButton) findViewById(R.id.maplayer_btn);
        layersIbtn.setOnClickListener(this);
        queryLayersIbtn = (ImageButton) findViewById(R.id.qlayerinfo_btn);
        queryLayersIbtn.setOnClickListener(this);
        gpsIbtn = (Button) findViewById(R.id.gps_btn);
        gpsIbtn.setOnClickListener(this);
        chooseIbtn = (Button) findViewById(R.id.seclocation_btn);
        chooseIbtn.setOnClickListener(this);
        zoomControls = (ZoomControls) findViewById(R.id.zoomcontrols);

        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapView.zoomIn();
            }
        });
        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapView.zoomOut();
            }
        });
        //如果是预览的话，右边的按钮全部隐藏
        if (isyulan) {
            // Preview mode hides all five side buttons, leaving only zoom controls.
            fullmapIbtn.setVisibility(View.GONE);
            layersIbtn.setVisibility(View.GONE);
            queryLayersIbtn.setVisibility(View.GONE);
            gpsIbtn.setVisibility(View.GONE);
            chooseIbtn.setVisibility(View.GONE);
        }

        //主页面的地图，右边的三个图层按钮 删除
        if (mainmap) {
            // The main-map flag hides three buttons; when both flags are set, all five end up
            // hidden.
            layersIbtn.setVisibility(View.GONE);
            queryLayersIbtn.setVisibility(View.GONE);
            chooseIbtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Picks a feature at random, overwrites doubles with its coordinates and shows the grid
        // area at its first vertex; with no region data the tap does nothing.
        if (v == fullmapIbtn) {
            if (SoftApplication.mRegionPathGeo != null && SoftApplication.mRegionPathGeo.getFeatures() != null && SoftApplication.mRegionPathGeo.getFeatures().size() > 0) {
                Random random = new Random();
                int i = random.nextInt(SoftApplication.mRegionPathGeo.getFeatures().size());

                doubles = SoftApplication.mRegionPathGeo.getFeatures().get(i).getGeometry().getCoordinates();
                MapPoint point = new MapPoint(doubles.get(0).get(0).get(0).get(0), doubles.get(0).get(0).get(0).get(1));
                mMapView.showGridArea(point);

            }

        } else if (v == layersIbtn) {
            mMapView.showLayers();

        } else if (v == queryLayersIbtn) {
            mMapView.setCurgesture(MapView.Map_Gesture.PARTQUERY);

        } else if (v == gpsIbtn) {
            // With no location fix yet, the tap has no effect.
            Location mLocation = mGpsForUser.getLocation();
            if (mLocation != null) {
                MapPoint point = new MapPoint(mLocation.getLongitude(), mLocation.getLatitude());
                mMapView.showGpsLocation(point);
            }

        } else if (v == chooseIbtn) {
            mMapView.setCurgesture(MapView.Map_Gesture.CHOOSELOCATION);
        }
    }


    /**
     * Loads the map only when write access is already held; otherwise loading waits for
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_SDCARD);
        } else {
            //已经有了写的权限，进行逻辑操作
            loadMap();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SDCARD:
                // The map loads only if the first result is a grant; a refusal leaves the layout
                // without a map and shows no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //已经有了写的权限
                    loadMap();
                }

                break;
        }
    }

}
