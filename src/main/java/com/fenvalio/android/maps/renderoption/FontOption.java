package com.fenvalio.android.maps.renderoption;

import android.graphics.Point;
import android.graphics.Typeface;

import com.fenvalio.android.Overlay.TextManager;

/**
 * 文字绘制参数
 * 
 */
public class FontOption {
	/** 文字对齐方向，文字居中对齐 */
	public static final int ALIGN_CENTER_HORIZONTAL = 0;
	/** 文字对齐方向，文字居中对齐 */
	public static final int ALIGN_CENTER_VERTICAL = 0;
	/** 文字对齐方向，文字左对齐 */
	public static final int ALIGN_LEFT = 1;
	/** 文字对齐方向，文字右对齐 */
	public static final int ALIGN_RIGHT = 2;
	/** 文字对齐方向，文字上对齐 */
	public static final int ALIGN_TOP = 1;
	/** 文字对齐方向，文字下对齐 */
	public static final int ALIGN_BOTTOM = 2;

	/** 距离图标X方向像素偏移 */
	private int mOffsetX = 0;
	/** 距离图标Y方向像素偏移 */
	private int mOffsetY = 0;
	/** 字符旋转角度 */
	private float mRotate = 0;
	/** 文字typeface */
	private Typeface mTypeface = Typeface.create(Typeface.SANS_SERIF,
			Typeface.ITALIC);
	/** 字体大小 */
	private int mFontSize = 16;
	/** 字体填充颜色，默认为透明(0) */
	private int mFillColor = 0;
	/** 字体颜色，默认为黑色(0xFF000000) */
	private int mFontColor = 0xFF000000;
	/** 字体描边颜色，默认为透明(0) */
	private int mStrokeColor = 0;
	/** 字体描边线宽 */
	private int mStrokeWidth = 0;

	/**
	 * 文字对齐方向，可以同时分别对水平和纵向方向设置，默认设置文字绘制坐标位于文字中心位置，
	 * 水平方向可选ALIGN_CENTER_HORIZONTAL,ALIGN_LEFT,ALIGN_RIGHT ,
	 * 垂直方向可选ALIGN_CENTER_VERTICAL,ALIGN_TOP,ALIGN_BOTTOM
	 */
	private int mAlignX = ALIGN_CENTER_HORIZONTAL;
	/**
	 * The horizontal and vertical alignment constants share the values 0, 1 and 2, so each field
	 * must be read only against its own axis's constants.
	 */
	private int mAlignY = ALIGN_CENTER_VERTICAL;

	public FontOption() {
		mOffsetX = 0;
		mOffsetY = 0;
		mRotate = 0;
	}

	/**
	 * 设置字体typeface
	 * 
	 * @param typeface
	 *            字体typeface
	 */
	public void setFontTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

	/**
	 * 获取字体typeface
	 * 
	 * @return 字体typeface
	 */
	public Typeface getFontTypeface() {
		return mTypeface;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param size
	 *            设置字体大小
	 */
	public void setFontSize(int size) {
		mFontSize = size;
	}

	/**
	 * 获取字体大小
	 * 
	 * @return 字体大小
	 */
	public int getFontSize() {
		return mFontSize;
	}

	/**
	 * 设置字体填充颜色,默认为透明
	 * 
	 * @param color
	 *            字体填充颜色
	 */
	public void setFillColor(int color) {
		mFillColor = color;
	}

	/**
	 * 获取字体填充颜色
	 * 
	 * @return 字体填充颜色
	 */
	public int getFillColor() {
		return mFillColor;
	}

	/**
	 * 设置字体颜色，默认为黑色(0xFF000000)
	 * 
	 * @param color
	 *            字体颜色
	 */
	public void setFontColor(int color) {
		mFontColor = color;
	}

	/**
	 * 获取字体颜色，默认为黑色(0xFF000000)
	 * 
	 * @return 字体颜色
	 */
	public int getFontColor() {
		return mFontColor;
	}

	/**
	 * 设置字体描边颜色
	 * 
	 * @param color
	 *            字体描边颜色
	 */
	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

	/**
	 * 获取字体描边颜色
	 * 
	 * @return 字体描边颜色
	 */
	public int getStrokeColor() {
		return mStrokeColor;
	}

	/**
	 * 设置字体描边线宽
	 * 
	 * @param width
	 *            字体描边线宽
	 */
	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
	}

	/**
	 * 获取字体描边线宽
	 * 
	 * @return 字体描边线宽
	 */
	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	/**
	 * 设置文字对齐方向
	 * 
	 * @param alignX
	 *            水平方向文字对齐方向，默认设置文字绘制坐标位于文字中心位置，
	 *            可选ALIGN_CENTER_HORIZONTAL,ALIGN_LEFT ,ALIGN_RIGHT
	 * @param alignY
	 *            垂直方向文字对齐方向，默认设置文字绘制坐标位于文字中心位置，
	 *            可选ALIGN_CENTER_VERTICAL,ALIGN_TOP,ALIGN_BOTTOM
	 */
	public void setAlign(int alignX, int alignY) {
		mAlignX = alignX;
		mAlignY = alignY;
	}

	/**
	 * 获取文字水平方向对齐方向
	 * 
	 * @return 文字水平方向对齐方向
	 */
	public int getAlignX() {
		return mAlignX;
	}

	/**
	 * 获取文字垂直方向对齐方向
	 * 
	 * @return 文字垂直方向对齐方向
	 */
	public int getAlignY() {
		return mAlignY;
	}

	/**
	 * 距离图标X方向像素偏移
	 * 
	 * @param offx
	 *            距离图标X方向像素偏移
	 * @param offy
	 *            距离图标Y方向像素偏移
	 */
	public void setOffset(int offx, int offy) {
		mOffsetX = offx;
		mOffsetY = offy;
	}

	/**
	 * 获取距离图标X方向像素偏移
	 * 
	 * @return 距离图标X方向像素偏移
	 */
	public int getOffsetX() {
		return mOffsetX;
	}

	/**
	 * 获取距离图标Y方向像素偏移
	 * 
	 * @return 距离图标Y方向像素偏移
	 */
	public int getOffsetY() {
		return mOffsetY;
	}

	/**
	 * 设置文字旋转角度
	 * 
	 * @param rotate
	 *            文字旋转角度
	 */
	public void setTextRotate(float rotate) {
		mRotate = rotate;
	}

	/**
	 * 获取获取文字旋转角度
	 * 
	 * @return 文字旋转角度
	 */
	public float getTextRotate() {
		return mRotate;
	}

	/**
	 * Two nulls are equal, and one null against a non-null value is unequal.
	 */
	boolean objectEquals(Object a, Object b) {
		if (a == b)
			return true;
		if (a != null && b != null)
			return a.equals(b);
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		// This casts without a type or null check, so a null or non-FontOption argument throws.
		// The comparison ignores mAlignX/mAlignY being swapped only because each field is compared
		// separately. hashCode is not overridden.
		FontOption op = (FontOption) obj;
		if (op.mAlignX != mAlignX)
			return false;
		if (op.mAlignY != mAlignY)
			return false;
		if (op.mOffsetX != mOffsetX)
			return false;
		if (op.mOffsetY != mOffsetY)
			return false;
		if (op.mRotate != mRotate)
			return false;
		if (!objectEquals(op.mTypeface, mTypeface))
			return false;
		if (op.mFontSize != mFontSize)
			return false;
		if (op.mFillColor != mFillColor)
			return false;
		if (op.mFontColor != mFontColor)
			return false;
		if (op.mStrokeColor != mStrokeColor)
			return false;
		if (op.mStrokeWidth != mStrokeWidth)
			return false;
		return true;
	}

	/**
	 * 根据当前文字对齐方向计算文字left top位置
	 * 
	 * @param texture
	 *            文字图块信息
	 * @param x
	 *            文字GL绘制横坐标
	 * @param y
	 *            文字GL绘制纵坐标
	 * @return 文字GL绘制左上角位置
	 */
	public Point getTopLeft(TextManager.TextTexture texture, int x, int y) {
		// Any alignment value outside the known constants leaves that coordinate at the raw x or y
		// before the offset is added.
		Point p = new Point(x, y);
		switch (mAlignX) {
		case FontOption.ALIGN_CENTER_HORIZONTAL:
			// This uses integer halving. With a width of 31 and x=100, the result is p.x = 100 -
			// 15 = 85.
			p.x = x - texture.mWidth / 2;
			break;
		case FontOption.ALIGN_LEFT:
			// ALIGN_LEFT places the whole text to the left of x, so the anchor ends up at the
			// text's right edge. ALIGN_RIGHT, by contrast, starts the text at x.
			p.x = x - texture.mWidth;
			break;
		case FontOption.ALIGN_RIGHT:
			p.x = x;
			break;
		default:
			break;
		}
		switch (mAlignY) {
		case FontOption.ALIGN_CENTER_VERTICAL:
			p.y = y - texture.mHeight / 2;
			break;
		case FontOption.ALIGN_TOP:
			p.y = y - texture.mHeight;
			break;
		case FontOption.ALIGN_BOTTOM:
			// ALIGN_BOTTOM starts the text at y, as ALIGN_RIGHT does for x.
			p.y = y;
			break;
		default:
			break;
		}
		// The offsets are applied after alignment, in the same pixel units as x and y.
		p.x += mOffsetX;
		p.y += mOffsetY;
		return p;
	}
}
