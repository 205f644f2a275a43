/*
 * Reads one image from assets.
 */
package com.fenvalio.maps.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取
 */
public class UtilsBitmap {
	/** 读取assets中的图片, 没有时返回null */
	public static Bitmap decodeAssetFile(Context context, String path) {
		try (InputStream in = context.getAssets().open(path)) {
			// Returns null both when the asset is missing and, as BitmapFactory does, when the
			// bytes are not a decodable image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
