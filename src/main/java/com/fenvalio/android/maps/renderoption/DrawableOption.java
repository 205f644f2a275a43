package com.fenvalio.android.maps.renderoption;

/**
 * 图标绘制参数
 * 
 */
public class DrawableOption {
	/** 常规状态 */
	public final static int STATE_NORMAL = 0;
	/** 按下状态 */
	public final static int STATE_PRESSED = 1;
	/** 选中状态 */
	public final static int STATE_SELECTED = 2;
	/** 焦点状态 */
	public final static int STATE_FOCUSED = 3;

	/**
	 * 图标anchor横坐标，小于0或者大于1忽略设置，anchorx与anchory同为0.0说明anchor锚点位于左上角，同为1.0说明anchor锚点位于螺栓位置
	 */
	private float mAnchorX = 0.5f;
	/**
	 * 图标anchor纵坐标，小于0或者大于1忽略设置，anchorx与anchory同为0.0说明anchor锚点位于左上角，同为1.0说明anchor锚点位于螺栓位置
	 */
	private float mAnchorY = 1.0f;
	/** 图标旋转角度，逆时针旋转，范围0-360 */
	private float mRotate = 0;
	/** 图标动画播放间隔，为0是表示不播放动画 */
	private int mPeriod = 0;
	/** 图标状态，可选值为 STATE_NORMAL，STATE_PRESSED，STATE_SELECTED，STATE_FOCUSED */
	private int mState = STATE_NORMAL;

	public DrawableOption() {

	}

	/**
	 * 设置图标anchor
	 * 
	 * @param x
	 *            图标anchor横坐标，小于0或者大于1忽略设置，anchorx与anchory同为0.0说明anchor锚点位于左上角，
	 *            同为1.0说明anchor锚点位于螺栓位置
	 * @param y
	 *            图标anchor纵坐标，小于0或者大于1忽略设置，anchorx与anchory同为0.0说明anchor锚点位于左上角，
	 *            同为1.0说明anchor锚点位于螺栓位置
	 */
	public void setAnchor(float x, float y) {
		// Both coordinates are checked before either is stored, so one out-of-range value leaves
		// the whole anchor unchanged; NaN passes both tests and is stored.
		if (x < 0 || x > 1)
			return;
		if (y < 0 || y > 1)
			return;
		mAnchorX = x;
		mAnchorY = y;
	}

	/**
	 * 获取图标anchor横坐标
	 * 
	 * @return 图标anchor横坐标
	 */
	public float getAnchorX() {
		return mAnchorX;
	}

	/**
	 * 获取图标anchor纵坐标
	 * 
	 * @return 图标anchor纵坐标
	 */
	public float getAnchorY() {
		return mAnchorY;
	}

	/**
	 * 设置图标旋转角度
	 * 
	 * @param rotate
	 *            图标旋转角度，逆时针旋转，范围0-360
	 */
	public void setRotate(float rotate) {
		// Negative angles are first lifted into the positive range, then reduced modulo 360. For
		// example, -30 becomes 330, and 725 becomes 5.
		while (rotate < 0)
			rotate += 360;
		mRotate = rotate % 360;
	}

	/**
	 * 获取图标旋转角度
	 * 
	 * @return 图标旋转角度
	 */
	public float getRotate() {
		return mRotate;
	}

	/**
	 * 设置图标动画播放间隔
	 * 
	 * @param period
	 *            图标动画播放间隔，单位为ms。为0时表示不播放动画，小于0时忽略设置
	 */
	public void setPeriod(int period) {
		// A negative period is ignored and the previous value is kept, while 0 is accepted.
		if (period >= 0)
			mPeriod = period;
	}

	/**
	 * 获取图标动画播放间隔
	 * 
	 * @return 图标动画播放间隔
	 */
	public int getPeriod() {
		return mPeriod;
	}

	/**
	 * 设置图标状态
	 * 
	 * @param state
	 *            图标状态，可选值为 STATE_NORMAL，STATE_PRESSED，STATE_SELECTED，STATE_FOCUSED
	 */
	public void setState(int state) {
		// An unknown state resets the state to STATE_NORMAL rather than keeping the previous
		// state.
		if (state == STATE_NORMAL || state == STATE_PRESSED
				|| state == STATE_SELECTED || state == STATE_FOCUSED)
			mState = state;
		else
			mState = STATE_NORMAL;
	}

	/**
	 * 获取图标状态，可选值为 STATE_NORMAL，STATE_PRESSED，STATE_SELECTED，STATE_FOCUSED
	 * 
	 * @return 图标状态
	 */
	public int getState() {
		return mState;
	}
}
