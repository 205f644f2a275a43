/*
 * Lets the user choose a location on a map and returns it to the caller as an activity result. The
 * map opens at zoom 16 with a device-location overlay and a marker overlay. The first GPS fix
 * starts a reverse geocode, each tap moves the marker and geocodes again, and the latest
 * successful result becomes the "place" text. okposition returns the tapped point, or else the GPS
 * fix, together with place. Back returns only a tapped point, and cancelposition returns no data.
 * A usage hint is shown until the user picks "不再提示".
 */
package cn.com.solvitro.jkq.personsquare;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.sharedpreference.SoftSetting;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;
import com.fenvalio.android.maps.renderoption.DrawableOption;

import javax.microedition.khronos.opengles.GL10;

public class MapActivity extends AppCompatActivity implements
        TGeoDecode.OnGeoResultListener {
    private MapView mMapView = null;
    /**
     * The latest fix from the location overlay, null until the first one arrives.
     */
    private Location gpsLocation;
    private MyLocationOverlay myLocation;
    private MyOverlay mOverlay = null;
    /**
     * Created lazily by searchGeoDecode; while it is null, the next location update triggers a
     * geocode.
     */
    private TGeoDecode mGeoDecode;
    /**
     * Text from the latest successful reverse geocode, "" until one succeeds.
     */
    private String place="";
    private SoftSetting mSoftSetting;
    private HescMaterialDialog mHescMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.getController().setZoom(16);
        myLocation = new LocationOverlay(this, mMapView);
        myLocation.enableMyLocation();
        mMapView.getController().setCenter(myLocation.getMyLocation());
        mMapView.addOverlay(myLocation);

        mOverlay = new MyOverlay();
        mMapView.addOverlay(mOverlay);
        mSoftSetting=new SoftSetting(this);
        mHescMaterialDialog=new HescMaterialDialog(this);
        // The hint appears only while the stored preference is true. The negative button turns it
        // off for later visits, and the positive button leaves it unchanged.
        if(mSoftSetting.getRedisplayPreference()){
            mHescMaterialDialog.showDialog("位置选择", "点击屏幕可选取爆料地点", "知道了", "不再提示", new HescMaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(HescMaterialDialog dialog) {
                    super.onPositive(dialog);
                }

                @Override
                public void onNegative(HescMaterialDialog dialog) {
                    super.onNegative(dialog);
                    mSoftSetting.setRedisplayPreference(false);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates stop with the screen.
        myLocation.disableMyLocation();
        super.onDestroy();
    }

    class LocationOverlay extends MyLocationOverlay {

        public LocationOverlay(Context context, MapView mapView) {
            super(context, mapView);
        }

        @Override
        public void onLocationChanged(Location location) {
            super.onLocationChanged(location);
            gpsLocation = location;
            // Only the first fix is geocoded, because searchGeoDecode sets mGeoDecode; later fixes
            // just update gpsLocation.
            if (mGeoDecode == null) {
                // GeoPoint takes microdegrees: a latitude of 31.5 becomes 31500000, and the int
                // cast truncates any finer fraction.
                GeoPoint geoPoint = new GeoPoint(
                        (int) (gpsLocation.getLatitude() * 1E6),
                        (int) (gpsLocation.getLongitude() * 1E6));
                searchGeoDecode(geoPoint);
            }
        }

        @Override
        protected boolean dispatchTap() {
            return true;
        }
    }

    @Override
    public void onGeoDecodeResult(TGeoAddress result, int errorCode) {
        // A non-zero error code or a null result leaves place as it was, so a failed lookup keeps
        // the previous text.
        if (errorCode != 0) {
            return;
        }
        if (result == null) {
            return;
        }
        // Parts are joined with "的" and "附近"; a null part would appear as "null" through string
        // concatenation.
        place= result.getRoadName()+result.getAddress()+"的"+result.getPoiName()+"附近";
    }

    private void searchGeoDecode(GeoPoint point) {
        if (mGeoDecode == null) {
            mGeoDecode = new TGeoDecode(this);
        }
        // The activity, which implements the result listener, is given to the decoder, and a copy
        // of the point's E6 coordinates is searched.
        mGeoDecode.search(new GeoPoint(point.getLatitudeE6(), point
                .getLongitudeE6()));
    }

    public class MyOverlay extends Overlay {
        /**
         * The marker shown at the tapped point.
         */
        private Drawable mDrawable = getResources().getDrawable(
                R.drawable.location);
        private DrawableOption mOption = null;
        private GeoPoint mGeoPoint;

        public MyOverlay() {
            mOption = new DrawableOption();
            // Anchor (0.5, 1.0) puts the bottom centre of the drawable on the point.
            mOption.setAnchor(0.5f, 1.0f);
        }

        public void setGeoPoint(GeoPoint geoPoint) {
            mGeoPoint = geoPoint;
        }

        public GeoPoint getGeoPoint() {
            return mGeoPoint;
        }

        public void draw(GL10 gl, MapView mapView, boolean shadow) {
            // Only the non-shadow pass draws the marker.
            if (shadow) {
                return;
            }
            mapView.getMapViewRender().drawDrawable(gl, mOption, mDrawable, mGeoPoint);
        }

        public boolean onLongPress(GeoPoint point, MapView mapView) {
            return super.onLongPress(point, mapView);
        }

        /**
         * Each tap moves the marker, starts a new reverse geocode and returns true to consume the
         * tap.
         */
        public boolean onTap(GeoPoint point, MapView mapView) {
            mGeoPoint = point;
            searchGeoDecode(mGeoPoint);
            return true;
        }

        public boolean onTouchEvent(MotionEvent event, MapView mapView) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return super.onTouchEvent(event, mapView);
        }

        public boolean onKeyDown(int keyCode, KeyEvent event, MapView view) {
            return super.onKeyDown(keyCode, event, view);
        }

        public boolean onKeyUp(int keyCode, KeyEvent event, MapView view) {
            return super.onKeyUp(keyCode, event, view);
        }

        public boolean isVisible() {
            return super.isVisible();
        }

        public void setVisible(boolean flag) {
            super.setVisible(flag);
        }
    };

    @Override
    public void onBackPressed() {
        // Back returns the coordinates without "place", while okposition returns them plus
        // "place".
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();// 创建一个Bundle对象，用来存放数据
        // Coordinates go back in degrees: a longitude of 121500000 E6 returns x = 121.5. Unlike
        // okposition, back has no GPS fallback and reports canceled when nothing was tapped.
        if (mOverlay.getGeoPoint() != null) {
            bundle.putDouble("x", mOverlay.getGeoPoint().getLongitudeE6() / 1e6);
            bundle.putDouble("y", mOverlay.getGeoPoint().getLatitudeE6() / 1e6);
            this.setResult(RESULT_OK, intent);
        } else {
            this.setResult(RESULT_CANCELED, intent);
        }
        // The extras still reach the caller after setResult, because the same Intent object was
        // passed and the result is delivered on finish.
        intent.putExtras(bundle);// 把数据添加到Intent中去
        finish();// 关闭本界面activity
    }

    public void okposition(View view) {
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();// 创建一个Bundle对象，用来存放数据
        // A tapped point takes priority. place may come from that tap's geocode, from the first
        // GPS fix, or still be "" if no lookup has succeeded.
        if (mOverlay.getGeoPoint() != null) {
            bundle.putDouble("x", mOverlay.getGeoPoint().getLongitudeE6()
                    / 1e6);
            bundle.putDouble("y", mOverlay.getGeoPoint().getLatitudeE6()
                    / 1e6);
            bundle.putString("place",place);
            this.setResult(RESULT_OK, intent);
        } else if (gpsLocation != null) {
            bundle.putDouble("x", gpsLocation.getLongitude());
            bundle.putDouble("y", gpsLocation.getLatitude());
            bundle.putString("place",place);
            this.setResult(RESULT_OK, intent);
        } else {
            this.setResult(RESULT_CANCELED, intent);
        }
        intent.putExtras(bundle);// 把数据添加到Intent中去
        finish();// 关闭本界面activity
    }

    public void cancelposition(View view) {
        // Finishing without setResult gives the caller RESULT_CANCELED and no data.
        finish();// 关闭本界面activity
    }

}
