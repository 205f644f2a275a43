/*
 * Wraps the native map engine calls in AndroidJni for scale, centre, offset, rotation, tilt,
 * labels and animation. It also keeps a little Java-side state: the last view size, a
 * rotation-enable flag, and a completion Message or Runnable for pan animations. animateTo starts
 * an animated move and stores the completion target, and the engine reports back through
 * animateCallBack, which fires it only when the MOVE bit is set. Animated moves and zooms hide
 * labels first. scrollBy projects a screen drag into GL screen coordinates, lets TestMapOffset
 * adjust it, and then applies it with moveMapOffset.
 */
package com.fenvalio.maps.Map;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.GeoPointEx;

public class Controller {
    /**
     * Animation types are bit flags, so a callback type can carry both ZOOM and MOVE, for example
     * 3. animateCallBack tests the MOVE bit with a mask.
     */
    private static int EMapAnimateType_NONE = 0x00;
    private static int EMapAnimateType_ZOOM = 0x01;
    private static int EMapAnimateType_MOVE = 0x02;

    /**
     * Set by initSize and ResizeGLScene. getWidth and getHeight return these cached values without
     * asking the engine.
     */
    private int mWidth, mHeight;

    /**
     * The completion target stored by animateTo. If both are set, the Message wins and the
     * Runnable is not run.
     */
    private Message mMessage = null;
    private Runnable mRunnable = null;
    /**
     * Starts false, so SetMapRotate does nothing until enableRotate(true) is called.
     */
    private boolean mCanRotate = false;

    /**
     * 数据初始化之前调用的接口，传递尺寸
     */
    public void initSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
    /**
     * 更改map的缩放范围
     * @param minx,miny,maxx,maxy
     * @param rect 左top右bottom
     */
    public int setMapViewBound(float minx, float miny, float maxx, float maxy,
    		Rect rect) {
    	// The Rect is passed as left, top, right, bottom, and the native result is returned
    	// unchanged.
    	return AndroidJni.SetMapViewBound(minx, miny, maxx, maxy, rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * 设置当前的地图显示比例尺
     *
     * @param mapscale 准备设置的比例尺
     * @param animate  是否使用缩放动画
     * @return true-成功,false-失败
     */
    public boolean setMapScale(int mapscale, boolean animate) {
        // The native result is not checked; this always returns true.
        AndroidJni.SetMapScale(mapscale, animate);
        return true;
    }

    /**
     * 获取当前的地图比例尺
     *
     * @return 返回当前地图每英寸像素数
     */
    public int getMapScale() {
        return AndroidJni.GetMapScale();
    }
    /**
     * 获取最大比例尺级别
     */
    public int GetMapMaxScale(){
    	return AndroidJni.GetMapMaxScale();
    }
    /**
     * 获取最小比例尺级别
     */
    public int GetMapMinScale(){
    	return AndroidJni.GetMapMinScale();
    }
    /**
     * 移动到指定点，动画缩放到地图显示比例尺，定点缩放
     */
    public int MoveAndZoomTo(PointF point, int scale, int animate) {
        // Labels are hidden before any animated move. This method does not show them again itself.
        if (animate != EMapAnimateType_NONE) {
            SetShowLable(false);
        }
        return AndroidJni.MapMoveAndZoomTo(point.x, point.y, scale, animate);
    }

    /**
     * 移动到指定点
     *
     * @param point   移动到的地图目标位置
     * @param animate 是否执行动画
     */
    private int MoveTo(PointF point, int animate) {
        if (animate != EMapAnimateType_NONE) {
            SetShowLable(false);
        }
        return AndroidJni.MapMoveTo(point.x, point.y, animate);
    }

    /**
     * 动画放大地图比例尺到指定点
     *
     * @param px      屏幕像素坐标x，定点矢量比例尺的坐标点
     * @param py      屏幕像素坐标y，定点矢量比例尺的坐标点
     * @param animate 是否动态缩放
     * @return true - 成功, false - 失败;
     */
    public boolean ZoomInAnimate(int px, int py, int animate) {
        if (animate != EMapAnimateType_NONE) {
            SetShowLable(false);
        }

        // A positive native result means success. Otherwise the labels hidden above are shown
        // again, so a failed zoom does not leave them hidden.
        if (AndroidJni.MapZoomIn(px, py, animate) > 0) {
            return true;
        }

        if (animate != EMapAnimateType_NONE) {
            SetShowLable(true);
        }
        return false;
    }

    /**
     * 动画缩小地图比例尺到指定点
     *
     * @param px      屏幕像素坐标x，定点矢量比例尺的坐标点
     * @param py      屏幕像素坐标y，定点矢量比例尺的坐标点
     * @param animate 是否动态缩放
     * @return true - 成功, false - 失败;
     */
    public boolean ZoomOutAnimate(int px, int py, int animate) {
        if (animate != EMapAnimateType_NONE) {
            SetShowLable(false);
        }

        // Same success rule and label restore as ZoomInAnimate.
        if (AndroidJni.MapZoomOut(px, py, animate) > 0) {
            return true;
        }

        if (animate != EMapAnimateType_NONE) {
            SetShowLable(true);
        }
        return false;
    }

    public int StopAnimate(int type) {
        return AndroidJni.MapStopAnimate(type);
    }

    public int SetZoomScale(int px, int py, float deltaScale) {
        return AndroidJni.SetZoomScale(px, py, deltaScale);
    }

    /**
     * 设置当前的地图中心点
     *
     * @param fx      中心点屏幕点x坐标
     * @param fy      中心点屏幕点y坐标
     * @param animate -是否执行动画
     * @return true-成功, false-失败。
     */
    public boolean setMapCenter(float fx, float fy, boolean animate) {
        // Like setMapScale, this reports true whatever the engine does.
        AndroidJni.SetMapCenter(fx, fy, animate);
        return true;
    }

    public void setMapCenter(GeoPoint geoPoint, boolean bAnimate) {
        // The GeoPoint is converted to engine x/y through GeoPointEx and narrowed to float.
        AndroidJni.SetMapCenter((float) GeoPointEx.getfX(geoPoint), (float) GeoPointEx.getfY(geoPoint), bAnimate);
    }

    public PointF getMapCenter() {
        // The engine fills a two-element array with x and then y.
        float fx[] = new float[2];
        AndroidJni.GetMapCenter(fx);
        return new PointF(fx[0], fx[1]);
    }

    /**
     * 测量偏差换算，0-未修改，非0-已修改。
     */
    public PointF TestMapOffset(float offx, float offy) {
        // off is an in/out array that the engine may rewrite. A nonzero return means it was
        // changed and the adjusted pair is returned; otherwise the result is null.
        float off[] = new float[2];
        off[0] = offx;
        off[1] = offy;
        int iOffChange = AndroidJni.TestMapOffset(off);
        if (iOffChange != 0) {
            return new PointF(off[0], off[1]);
        } else {
            return null;
        }
    }

    /**
     * 设置地图的像素偏移量
     */
    public int SetMapOffset(float offx, float offy, boolean bAnimate) {
        return AndroidJni.SetMapOffset(offx, offy, bAnimate);
    }

    /**
     * 移动地图的像素偏移量
     */
    public int moveMapOffset(float offx, float offy, boolean bAnimate) {
        return AndroidJni.MoveMapOffset(offx, offy, bAnimate);
    }

    /**
     * 设置地图的当前旋转角度
     *
     * @param rotateAngle 地图准备旋转的角度，角度值从正北方向逆时针角度
     * @param bAnimate    是否执行动画
     */
    public void SetMapRotate(float rotateAngle, boolean bAnimate) {
        // Silently ignored while rotation is disabled. CompassOverlay's reset to 0 goes through
        // here as well.
        if (mCanRotate) {
            AndroidJni.SetMapRotate(rotateAngle, bAnimate);
        }
    }

    /**
     * 获取当前地图的旋转角度。
     */
    public float GetMapRotate() {
        //返回角度值为顺时针(从正北方向)
        return AndroidJni.GetMapRotate();
    }

    /**
     * 设置地图的俯视角度
     */
    public void SetMapLookDownAngle(float fLookDownAngle, boolean bAnimate) {
        AndroidJni.SetMapLookDownAngle(fLookDownAngle, bAnimate);
    }

    /**
     * 获取地图的当前俯视角
     */
    public float GetMapLookDownAngle() {
        return AndroidJni.GetMapLookDownAngle();
    }

    public void SetShowLable(boolean showLable) {
        AndroidJni.SetShowLable(showLable);
    }

    public boolean GetShowLable() {
        return AndroidJni.GetShowLable();
    }

    /**
     * 调整地图界面大小回调函数
     */
    public void ResizeGLScene(int width, int height) {
        mWidth = width;
        mHeight = height;
        // The fields are updated first, so getWidth and getHeight already show the new size. The
        // engine is told of the size change before the GL scene is resized.
        AndroidJni.OnSizeChange(width, height, null, true);
        AndroidJni.ResizeGLScene(width, height);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * 平移结束信息
     */
    public void animateCallBack(int type) {
        // type is a bit mask. Only the MOVE bit fires the stored completion; a zoom-only callback
        // does nothing.
        if (type == EMapAnimateType_NONE) {
            return;
        }
        if ((type & EMapAnimateType_MOVE) != 0) {
            if (mMessage != null) {
                // A Message with no target handler is dropped, and the Runnable is not used as a
                // fallback in that case.
                if (mMessage.getTarget() == null) {
                    return;
                }
                mMessage.getTarget().sendMessage(mMessage);
            } else if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }

    /**
     * 平移地图
     */
    public void animateTo(PointF point, Message message, Runnable runnable) {
        // MoveTo is called with a nonzero animate, so labels are hidden, and then the completion
        // targets are replaced. Passing null for both clears the earlier ones.
        MoveTo(point, 1);
        mMessage = message;
        mRunnable = runnable;
    }

    /**
     * 停止动画
     */
    public void stopAnimation(boolean bComplete) {
        // bComplete true passes 1 to the native stop, and false passes 0.
        if (bComplete) {
            StopAnimate(1);
        } else {
            StopAnimate(0);
        }
    }

    public void scrollBy(GLProject project, int x, int y, int width, int height) {
        // A zero delta returns without calling the engine.
        if (x == 0 && y == 0) {
            return;
        }
        int[] src = new int[2];
        int[] target = new int[2];
        // The drag is measured from the screen centre in GL screen space. For example, width 1080,
        // height 1920, x=30, y=-40 projects (540,960) and (570,920) and subtracts them.
        int x1 = width / 2;
        int y1 = height / 2;
        project.Screen2GLScreen(x1, y1, src);
        project.Screen2GLScreen(x1 + x, y1 + y, target);
        PointF point = TestMapOffset((float) (target[0] - src[0]), (float) (target[1] - src[1]));
        // A null result means the offset was not adjusted. An animated zero offset is still sent.
        if (point != null) {
            moveMapOffset(point.x, point.y, true);
        } else {
            moveMapOffset(0, 0, true);
        }
    }

    public void enableRotate(boolean rotate) {
        mCanRotate = rotate;
    }
}
