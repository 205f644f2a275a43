/*
 * A compass texture overlay that turns with the map and switches to a 3D image whenever the map is
 * tilted. Tapping it steps the view back toward flat north-up: the first tap on a rotated map
 * clears both rotation and tilt, and a tap on an unrotated but tilted map clears only the tilt.
 */
package com.fenvalio.maps.Overlay;

import android.content.Context;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

public class CompassOverlay extends TextureOverlay {
    private UtilTextureDrawable mRotate = null;
    private UtilTextureDrawable mRotate3D = null;
    private Controller mController = null;

    public CompassOverlay(Context context, Controller controller) {
        mController = controller;
        mRotate = new UtilTextureDrawable(context, "icon_compass.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
        mRotate3D = new UtilTextureDrawable(context, "icon_compass3D.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
        setRotateEnable(true);
    }

    public void setRotatePoint(int x, int y) {
        int width = mRotate.getWidth();
        int height = mRotate.getHeight();
        // Both images are placed in one square whose side is the largest dimension of either. For
        // example, 40x48 and 56x56 give size 56 and center 28.
        int size = (width > height) ? width : height;
        int width3D = mRotate3D.getWidth();
        int height3D = mRotate3D.getHeight();
        int size3D = (width3D > height3D) ? width3D : height3D;

        size = (size > size3D) ? size : size3D;
        int center = size / 2;
        // The center point is moved by half the square, so (x,y) acts as the square's top-left
        // corner.
        setCenterPoint(x + center, y + center);//需要根据当前拼接起来的图片的尺寸和centerx,centery共同决定现在的显示位置，这里应该转换出来的是以图片中心为中心的位置
        // Each side gets half the padding to the square plus center. For a 40x48 image in 56, that
        // is 36 horizontally and 32 vertically.
        mRotate.setDeflat((size - width) / 2 + center, (size - height) / 2 + center, (size - width) / 2 + center, (size - height) / 2 + center);
        mRotate3D.setDeflat((size - width3D) / 2 + center, (size - height3D) / 2 + center, (size - width3D) / 2 + center, (size - height3D) / 2 + center);
    }

    @Override
    public UtilTextureDrawable getTexture() {
        // Exact float comparison: any nonzero look-down angle selects the 3D image.
        if (mController.GetMapLookDownAngle() == 0) {
            return mRotate;
        } else {
            return mRotate3D;
        }
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        // Rotation is read from the MapView each frame before the base class draws.
        setRotate(mapView.getMapRotation());
        super.draw(gl, mapView, shadow);
    }

    //旋转角度为0, 则判断俯视角是否为0,如果不为0,就设定为0; 旋转角度不为0, 则旋转角和俯视角都恢复为0.
    @Override
    public boolean onTap(GeoPoint geoPoint, MapView mapView) {
        // The reset runs only when the base class reports the tap as a hit on the compass.
        if(super.onTap(geoPoint, mapView)) {
            float oldRotate = mController.GetMapRotate();
            float oldLookDown = mController.GetMapLookDownAngle();
            float rotate = oldRotate;
            float lookDown = oldLookDown;
            if (rotate == 0) {
                if (lookDown != 0) {
                    lookDown = 0;
                }
            } else {
                rotate = 0;
                lookDown = 0;
            }
            // Nothing is sent when both values are unchanged. The rotation reset is dropped if the
            // controller has rotation disabled, but the tilt reset still goes through the MapView.
            if (rotate != oldRotate || lookDown != oldLookDown) {
                mController.SetMapRotate(rotate, false);
                mapView.setLookDownAngle(lookDown);
                mapView.invalidate();
            }
            return true;
        }
        return false;
    }
}
