/*
 * Shows a message as a short-duration toast through the given context in one call.
 */
package cn.com.solvitro.jkq.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 * 
 */
public class ToastUtils {

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
