/*
 * Wraps an Android Drawable, taken directly, decoded from an asset file under a density folder, or
 * loaded by resource id, and records its width and height. Each state's texture is built by
 * setting the matching drawable state and uploading the bitmap of the drawable's current layer.
 * The default tap margins widen images smaller than twice the touch slop.
 */
package com.fenvalio.maps.Texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;

import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsBitmap;

public class UtilTextureDrawable extends UtilTextureBase {
	
	private Drawable mDrawable;						  //绘制对象
	
	public UtilTextureDrawable(BoundType imageType) {
		super(imageType);
	}
	
	public UtilTextureDrawable(Context context, Drawable drawable, BoundType imageType) { 
		super(imageType);
		
		// With no drawable, the size stays 0 and loadTexture returns false, so nothing is drawn.
		if (drawable == null) return;
				
		//绘制图片
		mDrawable = drawable;
		if (mDrawable != null) {
			mWidth = mDrawable.getIntrinsicWidth();
			mHeight = mDrawable.getIntrinsicHeight();
			//计算边界
			setDefaultDeflat(context);
		}
	}
	
	public UtilTextureDrawable(Context context, String filename, BoundType imageType)
	{
		super(imageType);
		
		String folder = DeviceInfo.getAssetPath(DeviceInfo.getResDensity(context));
		Bitmap img = UtilsBitmap.decodeAssetFile(context, folder + filename);

		if (img == null) return;

		//绘制图片
		mDrawable = new BitmapDrawable(context.getResources(), img);
		if (mDrawable != null) {
			mWidth = img.getWidth();
			mHeight = img.getHeight();
			//计算边界
			setDefaultDeflat(context);
		}
	}
	
	public UtilTextureDrawable(Context context, int resId, BoundType imageType) {
		super(imageType);
		
		// Resource id 0 is treated as "no image".
		if (resId == 0) return;
		
		//绘制图片
		mDrawable = context.getResources().getDrawable(resId);
		if (mDrawable != null) {
			mWidth = mDrawable.getIntrinsicWidth();
			mHeight = mDrawable.getIntrinsicHeight();
			
			//设置边界
			setDefaultDeflat(context);
		}
	}
	
	/**
	 * If the doubled touch slop were 32, a 20-pixel-wide image gets (32-20)/2 = 6 extra on each
	 * side, making it 32 wide; a 40-pixel one gets 0.
	 */
	private void setDefaultDeflat(Context context) {
		if (context == null) {
			setDeflat(0, 0, 0, 0);
			return;
		}
		
		int slop = ViewConfiguration.get(context).getScaledTouchSlop();
		slop *= 2;
		
		int width = getWidth();
		int height= getHeight();

		width = (width < slop) ? (slop - width) / 2 : 0;
		height= (height < slop) ? (slop - height) / 2 : 0;

		setDeflat(width, height, width, height);
	}
	
	@Override
	public boolean loadTexture(int state) {
		if (mDrawable == null) return false;
		
		boolean bLoad = false;
		// Row index matches the TEXTURE_STATE constants; the empty row selects the drawable's
		// default look for normal.
		int[][] states = {
			{},
			{android.R.attr.state_pressed},
			{android.R.attr.state_selected},
			{android.R.attr.state_focused}
		};
		
		int nSize = states.length;
		if (state >= 0 && state < nSize) {
			// 设置对应的状态
			mDrawable.setState(states[state]);
			// 加载纹理贴图
			Drawable drawable = mDrawable.getCurrent();
			if (drawable == null) return false;
			
			// The current drawable for the state must be a BitmapDrawable, or the cast throws
			// ClassCastException.
			bLoad = loadTexture(((BitmapDrawable)drawable).getBitmap(), state);
		}
		return bLoad;
	}
}
