package com.fenvalio.maps.Overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Map overlay that draws one texture at an anchor point and answers tap and long press inside its
 * box; by default only tap is enabled.
 */
public class TextureOverlay extends Overlay {
	protected UtilTextureDrawable mDrawable = null;
	protected float               mRotate;

	
	//区分的标识符
    private int MASK_TAP_FLAG      = 0x01; //是否响应OnTap事件
    /**
     * Each flag is one bit of mFlags, so the four switches are independent and share one int.
     */
    private int MASK_LONGPRESS_FLAG= 0x02; //是否响应OnLongPress事件
    private int MASK_DRAG_FLAG     = 0x04; //对象是否可在屏幕上拖拽
    private int MASK_ROTATE_FLAG   = 0x08; //对象是否已经旋转
    private int mFlags             = 0;
    
    //参数
    protected Point                mCenterPoint = new Point(); //对象中心点
	
	public TextureOverlay() {
		//默认支持tap事件
		mFlags = MASK_TAP_FLAG;
	}

	/**
	 * 从Drawable中加载
	 * 此接口决定了此图标的位置是针对drawable还是针对图片
	 * @param context	上下文环境
	 * @param drawable	
	 * @param boundType 对应点在image的位置， </br>
	 * BOUND_TYPE_INIT                     没有设置，由子类自己确定  </br>
	 * BOUND_TYPE_LEFTTOP                  对应点为图片左上角 </br>
	 * BOUND_TYPE_LEFTCENTER               对应点为图片左中 </br>
	 * BOUND_TYPE_LEFTBOTTOM               对应点为左底 </br>
	 * BOUND_TYPE_RIGHTTOP                 对应点为右上角 </br>
	 * BOUND_TYPE_RIGHTCENTER              对应点为右中 </br>
	 * BOUND_TYPE_RIGHTBOTTOM              对应点为右底 </br>
	 * BOUND_TYPE_CENTER                   对应点为正中 </br>
	 * BOUND_TYPE_TOP_CENTER               对应点为上中 </br>
	 * BOUND_TYPE_BOTTOM_CENTER            对应点为底中
	 */
	public void setTexture(Context context, Drawable drawable, UtilTextureBase.BoundType boundType) {
		//绘制类中缓存一份
		onReleaseDrawable();
		// The old drawable is released first so its GL textures are freed before the reference is
		// replaced.
		mDrawable = new UtilTextureDrawable(context, drawable, boundType);
	}
	
	/**
	 * 从asset中加载
	 * 此接口决定了此图标的位置是针对drawable还是针对图片
	 * @param context	上下文环境
	 * @param filename	文件名
	 * @param boundType 对应点在image的位置，详情见setTexture(Context context, Drawable drawable, BoundType  imageType)
	 */
	public void setTexture(Context context, String filename, UtilTextureBase.BoundType boundType) {
		//绘制类中缓存一份
		onReleaseDrawable();
		mDrawable = new UtilTextureDrawable(context, filename, boundType);
	}
	
	/**
	 * 从资源中加载
	 * @param context	上下文环境
	 * @param id 		资源ID
	 * @param boundType 对应点在image的位置，详情见setTexture(Context context, Drawable drawable, BoundType  imageType)
	 */
	public void setTexture(Context context, int id, UtilTextureBase.BoundType boundType) {
		//绘制类中缓存一份
		onReleaseDrawable();
		mDrawable = new UtilTextureDrawable(context, id, boundType);
	}
	
	/**
	 * 设置纹理Drawable针对对应点的偏移值
	 * @param offsetX   x偏移值，+值为向右偏移， -值为向左偏移
	 * @param offsetY   y偏移值, +值为向下偏移,   -值为向上偏移
	 */
	public void setOffset(int offsetX, int offsetY) {
		UtilTextureDrawable drawable = getTexture();
		if (drawable != null)
			drawable.setOffset(offsetX, offsetY);
	}
	
	/**
	 * 设置响应tap的范围
	 * @param left      左边的偏移范围
	 * @param top   	顶部的偏移范围
	 * @param right     右边的偏移范围
	 * @param bottom    底部的偏移范围
	 */
	public void setDeflat(int left, int top, int right, int bottom) {
		UtilTextureDrawable drawable = getTexture();
		if (drawable != null)
			drawable.setDeflat(left, top, right, bottom);
	}
	
	/**
	 * Frees the textures and clears the reference, so getTexture() returns null until a new
	 * texture is set.
	 */
	private void onReleaseDrawable() {
		if (mDrawable != null) {
			mDrawable.Release();
			mDrawable = null;
		}
	}
	
	@Override
	public void onRemoved() {
		if (mDrawable != null)
			mDrawable.Release();
		// Only the GL textures are released here; mDrawable keeps its size, so it can reload
		// textures on the next draw.
		super.onRemoved();
	}
	
	@Override
	public void draw(GL10 gl, MapView mapview, boolean shadow) {
		// Nothing is drawn in the shadow pass, so each texture is drawn once per frame.
		if (shadow)
			return;

		UtilTextureDrawable drawable = getTexture();
		if (drawable != null)
			drawable.DrawTexture(gl, getCenterPoint(mapview), mRotate);
	}

	/**
	 * Hit test in screen pixels against the texture placed at getCenterPoint(); returns false when
	 * there is no texture or no anchor.
	 */
	private boolean isTap(Point tapPoint, MapView mapView){
		UtilTextureDrawable drawable = getTexture();
		if (drawable == null)
			return false;

		Point point = getCenterPoint(mapView);
		if (point == null)
			return false;
				
		// A rotated image no longer fits its unrotated rectangle, so a square centred on the
		// anchor is used instead. This square ignores the bound type, offset and deflat margins.
		if (isRotateEnable()) { //对象已经旋转，以正方形范围响应事件
			Point pt = new Point();
			//正方形的边长取宽高中的较大值
			int radius = drawable.getWidth() > drawable.getHeight() ? drawable.getWidth() : drawable.getHeight();
			// Example: a 40x20 image anchored at (100,100) uses side 40, so the square runs from
			// (80,80) to (120,120).
			pt.x = point.x - radius / 2;
			pt.y = point.y - radius / 2;
			
			//点击在正方形内
			if (tapPoint.x >= pt.x && tapPoint.y >= pt.y &&
				tapPoint.x <= pt.x + radius && tapPoint.y <= pt.y + radius)
				return true;
		}
		else {
			// The drawable's own test applies the bound type, offset and deflat margins.
			if (drawable != null) {
				if (drawable.isTap(point, tapPoint))
					return true;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
        //开启OnTap事件后，响应OnTap事件
        Point point = mapView.getProjection().toPixels(p, null);
        // The projection runs before the flag check, so it happens even when taps are disabled.
        if (!isTapEnable())
        	return false;
        
        // Returning true tells the map that this overlay handled the event.
        return isTap(point, mapView);
	}
	
	@Override
	public boolean onLongPress(GeoPoint p, MapView mapView) {
        //开启OnLongPress事件后，响应OnLongPress事件
        Point point = mapView.getProjection().toPixels(p, null);
        // Long press uses the same hit area as tap; only the enabling flag differs.
        if (!isLongPressEnable())
        	return false;
        return isTap(point, mapView);
	}
	
	//得到绘制对象
	public UtilTextureDrawable getTexture() {
		return mDrawable;
	}
	
	/**
	 * 得到宽度
	 * @return width 宽度
	 */
	public int getWidth() {
		// Returns 0 when no texture has been set.
		UtilTextureDrawable drawable = getTexture();
		if (drawable == null)
			return 0;
		return drawable.getWidth();
	}
	
	/**
	 * 得到高度
	 * @return height 高度
	 */
	public int getHeight() {
		UtilTextureDrawable drawable = getTexture();
		if (drawable == null)
			return 0;
		return drawable.getHeight();
	}
	
	/**
	 * 设置对象的中心点
	 * @param x
	 * @param y
	 */
	public void setCenterPoint(int x, int y) {
		// The fields are set in place, so a Point that getCenterPoint() returned earlier also sees
		// the new values.
		mCenterPoint.x = x;
		mCenterPoint.y = y;
	}
	
	/**
	 * 得到对象的中心点
	 * @return point 对象的中心点
	 */
	public Point getCenterPoint(MapView mapview) {
		//先提供接口，需指出对象锚点，假定为中心
		//派生类重载产生，gPoint与之类似，确定了图标中心点
		return mCenterPoint;
	}
	
	/**
	 * 设置旋转参数，会自动设置Rotate为true
	 * @param rotate    旋转参数，角度制
	 */
	public void setRotate(float rotate) {
		// Setting any angle, even 0, switches hit testing to the square test until
		// setRotateEnable(false) is called.
		setRotateEnable(true);
		mRotate = rotate;
	}
	
	/**
	 * 得到旋转参数，角度制
	 */
	protected float getRotate() {
		return mRotate;
	}
	
	public void setTapEnable(boolean enable) {
		if (enable)
        	mFlags |= MASK_TAP_FLAG;
        else
        	mFlags &= (~MASK_TAP_FLAG);
	}
	
	public boolean isTapEnable() {
		return (mFlags & MASK_TAP_FLAG) == MASK_TAP_FLAG;
	}
	
	public void setLongPressEnable(boolean enable) {
		if (enable)
        	mFlags |= MASK_LONGPRESS_FLAG;
        else
        	mFlags &= (~MASK_LONGPRESS_FLAG);
	}
	
	public boolean isLongPressEnable() {
		return (mFlags & MASK_LONGPRESS_FLAG) == MASK_LONGPRESS_FLAG;
	}
	
	public void setDragEnable(boolean enable) {
		if (enable) {
			mFlags |= MASK_DRAG_FLAG;
        }
        else {
        	mFlags &= (~MASK_DRAG_FLAG);
        }
	}
	
	public boolean isDragEnable() {
		return (mFlags & MASK_DRAG_FLAG) == MASK_DRAG_FLAG;
	}

	

	public void setRotateEnable(boolean enable) {
		if (enable)
        	mFlags |= MASK_ROTATE_FLAG;
        else
        	mFlags &= (~MASK_ROTATE_FLAG);
	}
	
	public boolean isRotateEnable() {
		return (mFlags & MASK_ROTATE_FLAG) == MASK_ROTATE_FLAG;
	}
}
