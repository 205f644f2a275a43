/*
 * Keeps up to four texture handles, one for each state index 0 to 3, and loads each one only when
 * DrawTexture first needs it, through the abstract loadTexture(int). Subclasses implement that
 * method by building a bitmap and passing it to loadTexture(Bitmap, int). getTopLeft turns an
 * anchor point into the image's top-left corner from the bound type and then adds the offset.
 * Drawing, getBound and isTap all use it, so the drawn image and its tap area stay in the same
 * place. Release frees and zeroes each nonzero handle, so a later draw loads the texture again.
 */
package com.fenvalio.maps.Texture;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.Label.MapLabelMan;

import javax.microedition.khronos.opengles.GL10;

public abstract class UtilTextureBase extends UtilTexture {

    public static final int TEXTURE_STATE_NORMAL    = 0;
    public static final int TEXTURE_STATE_PRESSED   = 1;
    public static final int TEXTURE_STATE_SELECTED  = 2;
    public static final int TEXTURE_STATE_FOCUSED   = 3;

    /**
     * 对应点在image的位置
     *
     */
    public enum BoundType {
    	BOUND_TYPE_INIT,
    	BOUND_TYPE_LEFTTOP,		//对应点为图片左上角
    	BOUND_TYPE_LEFTCENTER,	//对应点为图片左中
    	BOUND_TYPE_LEFTBOTTOM,	//对应点为左底
    	BOUND_TYPE_RIGHTTOP,	//对应点为右上角
    	BOUND_TYPE_RIGHTCENTER,	//对应点为右中
    	BOUND_TYPE_RIGHTBOTTOM,	//对应点为右底
    	BOUND_TYPE_CENTER,		//对应点为正中
    	BOUND_TYPE_TOP_CENTER,	//对应点为上中
    	BOUND_TYPE_BOTTOM_CENTER//对应点为底中
    }
	
    protected int mState;
	protected int mWidth;
	protected int mHeight;
	protected long[] mTexture;

	protected int mOffsetX; //x偏移量
	protected int mOffsetY; //y偏移量
	protected int mDeflatLeft, mDeflatTop, mDeflatRight, mDeflatBottom;	// 响应点击的范围偏移量，正负都可
	protected BoundType mBoundType;			  // 对应点在image的位置
	
	/**
	 * 加载纹理
	 */
	public abstract boolean loadTexture(int state);
	/**
	 * 判断是否加载纹理
	 */
	protected boolean isLoadTexture(int state) {
		
		// A zero handle means "not loaded", and until the first bitmap load creates the array no
		// state counts as loaded.
		if (mTexture == null) return false;
		
		int nSize = mTexture.length;
		return (state >= 0 && state < nSize && mTexture[state] != 0);
	}
	/**
	 * 加载纹理
	 */
	protected boolean loadTexture(Bitmap bitmap, int state) {
		
		if (mTexture == null){
			// Four slots, indexed by the TEXTURE_STATE constants; an out-of-range state leaves the
			// array untouched and returns false.
			mTexture = new long[4];
			
			// 初始化
			int nSize = mTexture.length;
			for (int i=0; i<nSize; ++i) 
				mTexture[i] = 0;
		}

		int nSize = mTexture.length;
		if (state >= 0 && state < nSize) {
			// Only the converted bitmap is recycled after the handle is created; the caller's
			// bitmap is left alone.
			Bitmap bmp = MapLabelMan.create2NBitmap(bitmap);
			if (bmp != null) {
				mTexture[state] = AndroidJni.CreateTexture(bmp);
				bmp.recycle();
				return true;
			}
		}
		return false;
	}
	
	public UtilTextureBase() {
		this(BoundType.BOUND_TYPE_CENTER);
	}
	
	public UtilTextureBase(BoundType boundType) {
		mBoundType = boundType;
		mWidth = 0;
		mHeight = 0;
		mTexture = null;
		mState = TEXTURE_STATE_NORMAL;
		mOffsetX = 0;
		mOffsetY = 0;
	}

	@Override
	public void Release() {
		
		if (mTexture == null) return;
		
		int nSize = mTexture.length;
		for (int i=0; i<nSize; ++i) {
			if (mTexture[i] != 0) {
				AndroidJni.ReleaseTexture(mTexture[i]);
				mTexture[i] = 0;
			}
		}
	}
	
	public int getWidth(){return mWidth;}
	public int getHeight(){return mHeight;}
	
	/**
	 * Any value other than the four state constants falls back to normal, so setState(7) stores 0.
	 */
	public void setState(int state) {
		if(state != TEXTURE_STATE_NORMAL && state != TEXTURE_STATE_PRESSED
		&& state != TEXTURE_STATE_SELECTED && state != TEXTURE_STATE_FOCUSED)
		{
			state = TEXTURE_STATE_NORMAL;
		}
		mState = state;
	}
	public int getState(){return mState;}
	
	public void DrawTexture(GL10 gl, Point point, float angle)
	{
		if (point == null) return;

		// The short-circuit loads only when no handle exists yet; if loading fails nothing is
		// drawn, and the next frame tries again.
		if (isLoadTexture(mState) || loadTexture(mState)) {
			Point pt = getTopLeft(point);
			AndroidJni.DrawTexture(mTexture[mState], pt.x, pt.y, point.x, point.y, angle);
		}
	}
	/**
	 * Same as the Point overload, minus the null check, which int anchors do not need.
	 */
	public void DrawTexture(GL10 gl, int anchorX, int anchorY, float angle)
	{
		if (isLoadTexture(mState) || loadTexture(mState)) {
			Point pt = getTopLeft(anchorX, anchorY);
			AndroidJni.DrawTexture(mTexture[mState], pt.x, pt.y, anchorX, anchorY, angle);
		}
	}
	
	/**
	 * Rect.contains includes left and top but excludes right and bottom, and an empty rectangle
	 * never contains a point.
	 */
	public boolean isTap(Point anchorPoint, Point tapPoint) {
		//获取包围矩形
		Rect rect = getDeflatBound(anchorPoint);
		//判断
		if (rect.contains(tapPoint.x, tapPoint.y))
			return true;
		return false;
	}
	
	public Rect getBound(Point anchorPoint) {
		Rect rect = new Rect();
		Point topleft = getTopLeft(anchorPoint);
		rect.left   = topleft.x;
		rect.top    = topleft.y;
		rect.right  = topleft.x + getWidth();
		rect.bottom = topleft.y + getHeight();
		return rect;
	}
	
	
	/**
	 * Positive values grow the rectangle outward and negative ones shrink it; a 20x20 image at
	 * top-left (100,100) with all four values 5 gives (95,95,125,125).
	 */
	public Rect getDeflatBound(Point anchorPoint) {
		Rect rect = getBound(anchorPoint);
		rect.left -= mDeflatLeft;
		rect.top  -= mDeflatTop;
		rect.right += mDeflatRight;
		rect.bottom += mDeflatBottom;
		return rect;
	}
	
	private Point getTopLeft(Point point) {
		return getTopLeft(point.x, point.y);
	}
	
	/**
	 * For CENTER, a 40x20 image anchored at (100,100) starts at (80,90); BOTTOM_CENTER gives
	 * (80,80); INIT matches no case, so the anchor itself is the top-left corner.
	 */
	private Point getTopLeft(int anchorX, int anchorY) {
		Point pt = new Point(anchorX, anchorY);
		
		/*
		 * BoundType为INIT时，对应点即为左上角
		 */
		switch(mBoundType) {
		case BOUND_TYPE_LEFTTOP:
		case BOUND_TYPE_LEFTCENTER:
		case BOUND_TYPE_LEFTBOTTOM:
			pt.x = anchorX;
			break;
		case BOUND_TYPE_RIGHTTOP:
		case BOUND_TYPE_RIGHTCENTER:
		case BOUND_TYPE_RIGHTBOTTOM:
			pt.x = anchorX - getWidth();
			break;
		case BOUND_TYPE_CENTER:
		case BOUND_TYPE_TOP_CENTER:
		case BOUND_TYPE_BOTTOM_CENTER:
			// Integer division rounds odd sizes down, so a width of 41 shifts left by 20.
			pt.x = anchorX - getWidth() / 2;
			break;
		default:
			break;
		}
			
		switch(mBoundType) {
		case BOUND_TYPE_LEFTTOP:
		case BOUND_TYPE_RIGHTTOP:
		case BOUND_TYPE_TOP_CENTER:
			pt.y = anchorY;
			break;
		case BOUND_TYPE_LEFTCENTER:
		case BOUND_TYPE_RIGHTCENTER:
		case BOUND_TYPE_CENTER:
			pt.y = anchorY - getHeight() / 2;
			break;
		case BOUND_TYPE_LEFTBOTTOM:
		case BOUND_TYPE_RIGHTBOTTOM:
		case BOUND_TYPE_BOTTOM_CENTER:
			pt.y = anchorY - getHeight();
			break;
		default:
			break;
		}
			
		/*
		 * 加上偏移值
		 */
		pt.x += mOffsetX;
		pt.y += mOffsetY;
		
		return pt;
	}
	
	public BoundType getBoundType() {
		return mBoundType;
	}
	
	/**
	 * 设置纹理bitmap针对对应点的偏移值
	 * @param x x偏移值，+值为向右偏移， -值为向左偏移
	 * @param y y偏移值, +值为向下偏移,   -值为向上偏移
	 */
	public void setOffset(int x, int y) {
		// Because getTopLeft adds these values, the offset moves the tap rectangle along with the
		// drawn image.
		mOffsetX = x;
		mOffsetY = y;
	}
	
	/**
	 * 设置点击响应的范围，默认图片的大小
	 * @param left  左边范围
	 * @param top   上部范围 
	 * @param right 右边范围
	 * @param bottom 底部范围
	 */
	public void setDeflat(int left, int top, int right, int bottom) {
		mDeflatLeft   = left;
		mDeflatTop    = top;
		mDeflatRight  = right;
		mDeflatBottom = bottom;
	}
}
