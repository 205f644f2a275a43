/*
 * Supplies a grid with one thumbnail cell per image location string. The adapter keeps its own
 * copy of the list, which the constructor or setmImageIds sets. Each getView call builds a
 * fixed-size ImageView, and the shared ImageLoader fills it from the web or from a local file. The
 * loader uses one set of display options built at construction.
 */
package cn.com.solvitro.jkq.personsquare;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.solvitro.jkq.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced wholesale by setmImageIds; a string's index in this list is both its item position
	 * and its id.
	 */
	private ArrayList<String> mImageIds = new ArrayList();
	private static int defaultImgID = 1000;
	private int imgwidth;
	private int imgheigh;
	private LayoutInflater listContainer;// 视图容器
	private static int fileID = 11110;
	private boolean ishiddenAddPic = false;

	public boolean ishiddenAddPic() {
		return ishiddenAddPic;
	}

	public void setIshiddenAddPic(boolean ishiddenAddPic) {
		this.ishiddenAddPic = ishiddenAddPic;
	}

	ImageLoader imageLoader;
	DisplayImageOptions options;

	public GridAdapter(Context context, ArrayList<String> imageIds) {
		this(context);
		setmImageIds(imageIds);
	}

	public GridAdapter(Context context) {
		mContext = context;
		listContainer = LayoutInflater.from(mContext);
		imgwidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.thumbnail_pic_width);
		imgheigh = mContext.getResources().getDimensionPixelSize(
				R.dimen.thumbnail_pic_hight);
		imageLoader = ImageLoader.getInstance();
		// The same default drawable covers loading, an empty address and failure. Results are
		// cached in memory and on disk, and a corner radius of 0 draws them square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shoplogodefault)
				.showImageForEmptyUri(R.drawable.shoplogodefault)
				.showImageOnFail(R.drawable.shoplogodefault).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	public int getCount() {
		return mImageIds.size();
	}

	public Object getItem(int position) {
		return mImageIds.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setmImageIds(ArrayList<String> newmImageIds) {
		mImageIds.clear();
		// A shallow copy, so later changes to the caller's list do not show until the list is set
		// again; the notify call makes the grid ask again for count and views.
		mImageIds = (ArrayList<String>) newmImageIds.clone();
		notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ImageView imageView;
		imageView = new ImageView(mContext);
		imageView.setLayoutParams(new AbsListView.LayoutParams(imgwidth, imgheigh));
		imageView.setAdjustViewBounds(false);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		String imgsrc = mImageIds.get(position);
		imageView.setTag(mImageIds.get(position));
		if (imgsrc.contains("http")) {
			imageLoader.displayImage(imgsrc, imageView, options);
		} else {
			Uri uri = Uri.fromFile(new File(mImageIds.get(position)));
			imageLoader.displayImage(String.valueOf(uri), imageView, options);
		}

		return imageView;
	}

}
