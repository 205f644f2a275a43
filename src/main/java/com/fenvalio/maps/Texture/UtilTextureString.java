package com.fenvalio.maps.Texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Texture that renders a text title. The bitmap is sized to the title's text bounds and drawn
 * again for each state as it is needed.
 */
public class UtilTextureString extends UtilTextureBase {

    private Typeface mFont;
    private int      mFontSize;
    private int[]    mColor = null;
    private int[]    mBKColor = null; //背景颜色，用于底色
    /**
     * Default values only; both constructors overwrite them.
     */
    private int      mMaxWidth = Integer.MAX_VALUE; //最大宽度，默认无穷大
    private int      mMaxLines = 1; //最多多少行，默认一行

    //绘制相关
    private String   mTitle;
    private Paint    mPaint = null;
    // 描边相关属性
    private int      mStrokeWidth;
    private int[]    mStrokeColor = null;
    private Paint    mStrokePaint;

    
    /**
     * 构造函数
     * @param font 字体
     * @param fontSize 字体大小
     * @param color 文本色, 其成员数量应不小于状态数</br>
     * STATE_NORMAL = 0;   正常时的颜色</br>
     * STATE_PRESSED = 1;  按下后的颜色</br>
     * STATE_SELECTED= 2;  选中后的颜色</br>
     * STATE_FOCUSED = 3;  焦点下的颜色</br>
     * @param bgColor 背景色, 其成员数量应不小于状态数</br>
     * TEXTURE_STATE_NORMAL = 0;</br>
     * TEXTURE_STATE_PRESSED = 1;</br>
     * TEXTURE_STATE_SELECTED= 2;</br>
     * TEXTURE_STATE_FOCUSED = 3;</br>
     * @param maxWidth 最大宽度
     * @param maxLines 最多行数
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
    public UtilTextureString(Typeface font, int fontSize, int[] color, int[] bgColor, int maxWidth, int maxLines, BoundType boundType) {
        super(boundType);

        mFont     = font;
        mFontSize = fontSize;
        mColor    = color;
        mBKColor  = bgColor;
        mMaxWidth = maxWidth;
        mMaxLines = maxLines;
    }
    
    /**
     * 构造函数
     * @param font 字体
     * @param fontSize 字体大小
     * @param color 文本色, 其成员数量应不小于状态数</br>
     * STATE_NORMAL = 0;   正常时的颜色</br>
     * STATE_PRESSED = 1;  按下后的颜色</br>
     * STATE_SELECTED= 2;  选中后的颜色</br>
     * STATE_FOCUSED = 3;  焦点下的颜色</br>
     * @param bgColor 背景色, 其成员数量应不小于状态数</br>
     * TEXTURE_STATE_NORMAL = 0;</br>
     * TEXTURE_STATE_PRESSED = 1;</br>
     * TEXTURE_STATE_SELECTED= 2;</br>
     * TEXTURE_STATE_FOCUSED = 3;</br>
     * @param maxWidth 最大宽度
     * @param maxLines 最多行数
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
     * @param strokeWidth 描边宽度，0为不描边
     * @param strokeColor 描边颜色
     */
    public UtilTextureString(Typeface font, int fontSize, int[] color, int[] bgColor, int maxWidth, int maxLines, BoundType boundType, int strokeWidth, int[] strokeColor) {
        super(boundType);

        mFont     = font;
        mFontSize = fontSize;
        mColor    = color;
        mBKColor  = bgColor;
        mMaxWidth = maxWidth;
        mMaxLines = maxLines;
        // A strokeWidth of 0 turns stroking off, and strokeColor is then not read.
        mStrokeWidth = strokeWidth;
        mStrokeColor = strokeColor;
    }
  
    /**
     * An equal title keeps the textures loaded. Any change releases them, so they are redrawn on
     * the next draw.
     */
    public void setTitle(String title) {
    	//不需要重新绘制
    	if (mTitle == null && title == null)
    		return;
    	if (mTitle != null && title != null && mTitle.equals(title))
    		return;
    		    	
    	//有刷新或者初次加载
		Release();
		// A null title only clears the old one, which Release has done.
		if (title == null)
			return;
		
		// The fill paint is built once, using the font settings from the constructor.
		if (mPaint == null) {
	 	    mPaint = new Paint();
	        mPaint.setTypeface(mFont);
	        mPaint.setAntiAlias(true);
	        mPaint.setFakeBoldText(true);
	        mPaint.setTextSize(mFontSize);
	        mPaint.setTextAlign(Paint.Align.LEFT);
		}
		
		// 设置描边
        if(mStrokeWidth != 0) {
            // A new stroke paint is created on every title change while stroking is on.
            mStrokePaint = new Paint();
            mStrokePaint.setTypeface(mFont);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setFakeBoldText(true);
            mStrokePaint.setTextSize(mFontSize);
            mStrokePaint.setStrokeWidth(mStrokeWidth);
        }

        mTitle = title;
        //计算文本大小
        Rect rect = new Rect();
        // The size is the tight text bounds, so glyph parts outside them, such as the stroke edge,
        // can be clipped.
        mPaint.getTextBounds(title, 0, title.length(), rect);

        mWidth  = rect.width();
        mHeight = rect.height();
    }
	
	@Override
	public void Release() {
		
		//先释放纹理
		super.Release();
		
		// A size of 0 after Release means no title size has been measured, so the title goes too
		// and the next setTitle measures it again.
		mWidth = 0;
		mHeight = 0;
		mTitle = null;
	}
	
	@Override
	public boolean loadTexture(int state) {
		if (mTitle == null || mTitle.length() == 0 ||
			mColor == null) return false;

		// Only states with an entry in mColor get a texture; the color array length sets how many
		// states are supported.
		int nSize = mColor.length;
		if (state >= 0 && state < nSize) {
	        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
	        
	        float x = 0;
	        // Centres the font's top to bottom extent vertically. Example: height 20, top -15,
	        // bottom 4 gives baseline (20-19)/2+15=15.
	        float y = (mHeight - fm.bottom + fm.top)/2 - fm.top;

	        Bitmap img = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
	        Canvas process = new Canvas(img);

			//绘制背景矩形
			mPaint.setColor(getBKColor(state));
			// The background is filled first and the fill paint is recolored afterwards, so the
			// text lands on top.
			process.drawRect(0, 0, mWidth, mHeight, mPaint);
	        	
			// 绘制文本描边
	        if(mStrokeWidth != 0) {
	            
	            mStrokePaint.setColor(getStrokeColor(state));
	            // The stroke is drawn before the fill so the fill color stays visible inside the
	            // outline.
	            process.drawText(mTitle,  x, y, mStrokePaint);
	        }
	        
	        mPaint.setColor(getColor(state));
	        process.drawText(mTitle, x, y, mPaint);

			// The base class uploads a copy of img; img itself is not recycled here.
			return loadTexture(img, state);
        }
        return false;
	}
	
	/**
	 * Falls back to entry 0 for a missing state, and to 0 (transparent) when there is no array or
	 * it is empty.
	 */
	private int getColor(int state) {
		if (mColor != null) {
			int nSize = mColor.length;
			if (state >= 0 && state < nSize)
				return mColor[state];
			else if (nSize > 0)
				return mColor[0];
		}
		return 0;
	}
	
	private int getBKColor(int state) {
		if (mBKColor != null) {
			int nSize = mBKColor.length;
			if (state >= 0 && state < nSize)
				return mBKColor[state];
			else if (nSize > 0)
				return mBKColor[0];
		}
		return 0;
	}
	
	private int getStrokeColor(int state) {
        if (mStrokeColor != null) {
            int nSize = mStrokeColor.length;
            if (state >= 0 && state < nSize)
                return mStrokeColor[state];
            else if (nSize > 0)
                return mStrokeColor[0];
        }
        return 0;
    }

}
