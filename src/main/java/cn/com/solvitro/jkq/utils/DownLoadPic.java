/*
 * Downloads a picture from a web address into a temp folder under the app picture directory and
 * checks whether it is already there. The cache file name is the text after the last "/" of the
 * address, so downLoadPic and isExistPic agree on the path. isExistPic also decodes the file and
 * keeps the bitmap and path for the getters.
 */
package cn.com.solvitro.jkq.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.com.solvitro.request.HttpRequest;

import com.solvitro.android.fastdevframework.tools.SdcardInfo;

import java.io.File;

public class DownLoadPic {
	// 地址 为 http 或 https才会进行下载。
	private Bitmap picBitmap;
	private String picPath;
	/**
	 * Each instance's own listener, so it hears only its own downloads.
	 */
	private OnDownLoadListener mOnDownLoadListener;

	public interface OnDownLoadListener {
		public void onSuccess(String result);

		public void onErrorMsg(String errorMsg);
	}

	public void downLoadPic(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.contains("http") || url.contains("https")) {
				String fileName = url.substring(url.lastIndexOf("/") + 1,
						url.length());
				File filetemp = new File(SdcardInfo.File_Pic + "/temp");
				if (!filetemp.exists()) {
					filetemp.mkdirs();
				}
				final String defile = filetemp + "/" + fileName;
				File file = new File(defile);
				if (file.exists()) {
					// A file under 1024 bytes counts as a broken earlier download and is fetched
					// again; a larger one ends the call with no listener callback.
					if (file.length() < 1024) {
						file.delete();
					} else {
						return;
					}
				}
				try {

					HttpRequest request = new HttpRequest();
					request.downLoadFile(url, filetemp.getAbsolutePath(), fileName);

					request.setOnResponseLister(new HttpRequest.OnResponseLister() {

						@Override
						public void onResponse(Object obj) {
							if (mOnDownLoadListener != null) {
								// The success callback gets the local file path, not the response
								// object.
								mOnDownLoadListener.onSuccess(defile);
							}
						}

						@Override
						public void onError(Object obj) {
							if (mOnDownLoadListener != null) {
								// String.valueOf turns a null error object into "null" rather than
								// throwing.
								mOnDownLoadListener.onErrorMsg(String
										.valueOf(obj));
							}
						}

						@Override
						public void onDownLoad(float progress, long total) {

						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * @return the mOnDownLoadListener
	 */
	public OnDownLoadListener getOnDownLoadListener() {
		return mOnDownLoadListener;
	}

	/**
	 * @param onDownLoadListener
	 *            the mOnDownLoadListener to set
	 */
	public void setOnDownLoadListener(OnDownLoadListener onDownLoadListener) {
		this.mOnDownLoadListener = onDownLoadListener;
	}

	/**
	 * 判断图片是否已经存在了
	 */
	public boolean isExistPic(String url) {
		// Uses the same size limit as the download: a file of 1024 bytes or more counts as there.
		if (!TextUtils.isEmpty(url)) {
			String fileName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			String defile = SdcardInfo.File_Pic + "/temp/" + fileName;
			File file = new File(defile);
			if (!file.exists()) {
				return false;
			} else {
				if (file.length() >= 1024) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at a quarter of each side, so an 800x600 file yields a 200x150
					// bitmap with a sixteenth of the pixels.
					options.inSampleSize = 4;
					picBitmap = BitmapFactory.decodeFile(
							file.getAbsolutePath(), options);
					picPath = file.getAbsolutePath();
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * @return the picBitmap
	 */
	public Bitmap getPicBitmap() {
		return picBitmap;
	}

	/**
	 * @return the picPath
	 */
	public String getPicPath() {
		return picPath;
	}

}
