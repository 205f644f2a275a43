/*
 * Shows an icon at a geographic position and turns touches on it into click and drag callbacks.
 * draw hands the DrawableOption, the icon and the position to the renderer. Both onTap and a press
 * in onTouchEvent project the marker and the touch into screen pixels. They then test the touch
 * against the icon's rectangle, which is placed by the option's anchor and padded out to a minimum
 * size taken from the system touch slop. A drag runs only when setDraggable(true) and a drag
 * listener are both set: a hit on press sets mAction, moves update mPosition, and release reports
 * the end.
 */
package com.fenvalio.android.maps.overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.android.maps.renderoption.DrawableOption;

import javax.microedition.khronos.opengles.GL10;

public final class MarkerOverlay extends Overlay
{
	/**
	 * Its anchor X and Y are multiplied by the icon width and height in getTopLeft, so they decide
	 * where the icon rectangle sits around the projected position.
	 */
	private DrawableOption mOption;
	
	//图标对象
    private Drawable mIcon;
    //图标宽度
    private int mWidth;
    //图标高度
    private int mHeight;
    //标注中心位置
    private GeoPoint mPosition;
    //点击操作
    private OnMarkerClickListener mClickListener;
    //拖拽操作
	private OnMarkerDragListener mDragListener;
	//是否在进行拖拽操作
	private boolean mAction;
	//点击响应扩大范围
	private int mDeflatTop;
	/**
	 * Set only by setDefaultDeflat, which runs again before each hit test, so the padding follows
	 * the current icon size and device touch slop.
	 */
	private int mDeflatRight;
	private int mDeflatBottom;
	private int mDeflatLeft;
	//标注标题
	private String mTitle;
	//标注是否可拖拽
	private boolean mIsDraggable;
	
	/**
     * 地图标注接口，点击操作
     */
    public interface OnMarkerClickListener
    {
    	/**
    	 * 监听地图标注点击事件
    	 * @param marker 被点击的标注
    	 * @return 是否已处理此事件
    	 */
    	public boolean onMarkerClick(MarkerOverlay marker);
    }
    
	/**
     * 地图标注接口，拖拽操作
     */
	public interface OnMarkerDragListener
	{
		/**
		 * 监听地图标注拖动开始
		 * @param marker 被拖拽的标注
		 */
		public void onMarkerDragStart(MarkerOverlay marker);
		
		/**
		 * 监听地图标注拖动中
		 * @param marker 被拖拽的标注
		 */
		public void onMarkerDrag(MarkerOverlay marker);
		
		/**
		 * 监听地图标注拖动结束
		 * @param marker 被拖拽的标注
		 */
		public void onMarkerDragEnd(MarkerOverlay marker);
	}
	
	/**
	 * With draggable false and no listeners, onTouchEvent goes straight to the base class until
	 * setDraggable(true) and a drag listener are both supplied.
	 */
	public MarkerOverlay()
	{
		mAction = false;
		mClickListener = null;
		mDragListener = null;
		
		mOption = new DrawableOption();		
		mIsDraggable = false;
	}
	
	/**
	 * 设置地图标注绘制属性
	 * @param option 地图标注绘制属性
	 */
	public void setOption(DrawableOption option)
	{
		mOption = option;
	}
	
	/**
	 * 获取地图标注绘制属性
	 * @return 地图标注绘制属性
	 */
	public DrawableOption getOption()
	{
		return mOption;
	}
	
	/**
	 * 设置地图标注中心位置
	 * @param point 标注中心位置
	 */
	public void setPosition(GeoPoint point)
	{
		if (point != null)
		{
			mPosition = point;
		}
	}
	
	/**
	 * 获取地图标注中心位置
	 * @return 地图标注中心位置
	 */
	public GeoPoint getPosition()
	{
		return mPosition;
	}	

	/**
	 * 设置地图标注图标
	 * @param icon 标注图标
	 */
    public void setIcon(Drawable icon)
    {
    	if (icon == null)
    	{
    		return;
    	}
    	mIcon = icon;
    	// Width and height stay 0 until a non-null icon is set; a zero-size icon still gets a hit
    	// area from the touch-slop padding.
    	mWidth = icon.getIntrinsicWidth();
    	mHeight = icon.getIntrinsicHeight();
    }
    
	/**
	 * 获取地图标注图标
	 * @return 地图标注图标
	 */
    public Drawable getIcon()
    {
    	return mIcon;
    }
    
	/**
	 * 获取地图标注图标宽度
	 * @return 地图标注图标宽度
	 */
    public int getWidth()
    {
    	return mWidth;
    }
    
	/**
	 * 获取地图标注图标高度
	 * @return 地图标注图标高度
	 */
    public int getHeight()
    {
    	return mHeight;
    }

    /**
     * 设置地图标注标题
     * @param title 地图标注标题
     */
	public void setTitle(String title)
	{
		if (title != null)
			mTitle = title;
	}
	
	/**
	 * 获取地图标注标题
     * @return  地图标注标题
	 */
	public String getTitle()
	{
		return mTitle;
	}
	
    /**
     * 设置标注是否可拖拽
     * @param flag true可拖拽，false不可拖拽
     */
	public void setDraggable(boolean flag)
	{
		mIsDraggable = flag;
	}
	
	/**
	 * 判断标注是否可拖拽
	 * @return true可拖拽，false不可拖拽
	 */
	public boolean isDraggable()
	{
		return mIsDraggable;
	}
	
	/**
	 * 设置地图标注点击监听操作
	 * @param l 地图标注点击接口监听
	 */
	public void setClickListener(OnMarkerClickListener l)
	{
		mClickListener = l;
	}
	
	/**
	 * 设置地图标注拖拽监听操作
	 * @param l 地图标注拖拽接口监听
	 */
	public void setDragListener(OnMarkerDragListener l)
	{
		mDragListener = l;
	}

	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) 
	{
		if (shadow)
		{
			return;
		}
		
		if (mOption == null || mPosition == null)
		{
			return;
		}

		mapView.getMapViewRender().drawDrawable(gl, mOption, mIcon, mPosition);
	}
	
    /**
     * Moves the projected center back by the anchor share of the icon size, for example center
     * (100, 200), anchor (0.5, 1.0) and a 40x60 icon give top-left (80, 140); the float result is
     * truncated by the int cast.
     */
    private Point getTopLeft(int centerX, int centerY) 
    {
        Point point = new Point(centerX, centerY);
        float anchorU = mOption.getAnchorX();
        float anchorV = mOption.getAnchorY();
        point.x = (int)(centerX - anchorU * mWidth);
        point.y = (int)(centerY - anchorV * mHeight);
        return point;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) 
	{
		if (!mIsDraggable || mDragListener == null)
		{
			return super.onTouchEvent(event, mapView);
		}
		float x = event.getX();
		float y = event.getY();
		// Computed before the switch because the move case uses it as the new marker position; the
		// press case converts it back to pixels for the hit test.
		GeoPoint touchPoint = mapView.getProjection().fromPixels((int)x, (int)y);
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Padding is recalculated on every press so the hit area matches the current icon
			// size.
			this.setDefaultDeflat(mapView.getContext());
			Projection projection = mapView.getProjection();
			Point p1 = projection.toPixels(mPosition, null);
			Point p2 = projection.toPixels(touchPoint, null);
			//判断是否是在点击标注操作,是的话进行标注拖拽
			if (this.isTap(p1, p2))
			{
				// Stays set after release, because only a new press assigns it again, so only
				// moves that follow a press landing on the marker drag it.
				mAction = true;
				mDragListener.onMarkerDragStart(this);				
			}
			else
			{
				mAction = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mAction)
			{
				// setPosition ignores null, so a touch that cannot be projected leaves the marker
				// where it was.
				this.setPosition(touchPoint);
				// Requests a redraw so draw shows the marker at its new position.
				mapView.postInvalidate();
				mDragListener.onMarkerDrag(this);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mAction)
			{
				mDragListener.onMarkerDragEnd(this);
			}			
			break;
		}

		// Every touch, handled as a drag or not, still returns the base Overlay result.
		return super.onTouchEvent(event, mapView);
	}

	@Override
	public boolean onTap(GeoPoint mapPt, MapView mapView) 
	{
		if (mClickListener != null)
		{
			// Padding is refreshed here too, because a tap can come without any earlier press
			// through onTouchEvent.
			this.setDefaultDeflat(mapView.getContext());
			Projection projection = mapView.getProjection();
			Point point1 = projection.toPixels(mPosition, null);
			Point point2 = projection.toPixels(mapPt, null);
			//判断是否是在点击标注
			if (this.isTap(point1, point2))
			{
				// The listener's boolean result does not change what onTap returns, which always
				// comes from the base class.
				mClickListener.onMarkerClick(this);
			}
		}

		return super.onTap(mapPt, mapView);
	}
	
    /**
     * 判断点击位置是否落在标注(扩大后的)范围内
     * @param point1 标注中心的屏幕坐标
     * @param point2 点击位置的屏幕坐标
     * @return 是否点中标注
     */
    private boolean isTap(Point point1, Point point2) 
    {
    	// Android Rect.contains treats left and top as inside and right and bottom as outside, and
    	// it rejects empty rectangles.
    	Rect rect = getDeflatBound(point1);
    	if (rect.contains(point2.x, point2.y))
    	{
    		return true;
    	}

		return false;
	}
    
    /**
     * The minimum hit length is twice the scaled touch slop. Each side of an icon smaller than
     * that gets half the shortfall. For example, a slop of 8 gives 16, and a 10-pixel-wide icon
     * gets 3 on the left and on the right, for a box 16 wide. An odd shortfall loses a pixel to
     * integer division, and an icon of 16 or more gets no padding.
     */
    private void setDefaultDeflat(Context context)
    {
    	int virtualDimensOfFat = 2;
    	int lengthOfFat = ViewConfiguration.get(context).getScaledTouchSlop() * virtualDimensOfFat;
    	int fatX = mWidth;
    	int fatY = mHeight;
    	if (mWidth < lengthOfFat)
    	{
    		fatX = (lengthOfFat - mWidth) / 2;
    	}
    	else
    	{
    		fatX = 0;
    	}
    	if (mHeight < lengthOfFat)
    	{
    		fatY = (lengthOfFat - mHeight) / 2;
    	}
    	else
    	{
    		fatY = 0;
    	}
    	mDeflatLeft = fatX;
    	mDeflatTop = fatY;
        mDeflatRight = fatX;
        mDeflatBottom = fatY;
    }
    
    /**
     * Grows the anchored icon rectangle outward by the padding from setDefaultDeflat, so callers
     * must run that method first for the padding to be current.
     */
    private Rect getDeflatBound(Point point)
    {
    	Rect rect = getBound(point);
        rect.left -= this.mDeflatLeft;
        rect.top -= this.mDeflatTop;
        rect.right += this.mDeflatRight;
        rect.bottom += this.mDeflatBottom;
        return rect;
    }
    
	/**
	 * The rectangle spans exactly the icon's intrinsic width and height from the anchored
	 * top-left.
	 */
	private Rect getBound(Point point)
	{
	    Rect rect = new Rect();
	    Point screenPt = getTopLeft(point.x, point.y);
	    rect.left = screenPt.x;
	    rect.top = screenPt.y;
	    rect.right = screenPt.x + mWidth;
	    rect.bottom = screenPt.y + mHeight;
	    return rect;
	}
}
