/*
 * Shows one Sight as a card inflated from fragment_first_mediaview, with an image, a title and a
 * time line. initData must follow construction. It stores the record, resolves the image through a
 * local copy or a download request, and hands it to the shared ImageLoader. The loader's
 * completion callback sets the bitmap and, for type "2", replaces it with a copy that has a play
 * icon drawn in the centre.
 */
package cn.com.solvitro.jkq.main.xiashamsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.utils.DownLoadPic;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class MediaView extends LinearLayout {
    private ImageView img;
    private TextView title;
    private TextView time;
    private Sight mMediaBean;
    private Context mContext;

    public MediaView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MediaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView(){
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_first_mediaview,null);
        img = (ImageView) v.findViewById(R.id.video);
        title = (TextView) v.findViewById(R.id.videotitle);
        time = (TextView) v.findViewById(R.id.videotime);
        addView(v);
    }

    public void initData(Sight msgBean) {
        if (msgBean == null) {
            return;
        }
        mMediaBean = msgBean;
        DownLoadPic downLoadPic = new DownLoadPic();
        ImageLoader imageLoader = SoftApplication.getInstance().getImageLoader();
        if(!TextUtils.isEmpty(mMediaBean.getImg())){
            String imgString = mMediaBean.getImg();
            // The test only asks whether ".jpg" or ".png" appears anywhere in the lower-cased
            // string, so a name like Photo.JPG passes; any other non-empty string hides the image.
            if(imgString.toLowerCase().trim().lastIndexOf(".jpg") != -1 || imgString.toLowerCase().trim().lastIndexOf(".png") != -1){
            img.setVisibility(View.VISIBLE);
            // When a local copy exists, a file URI built from getPicPath on the same DownLoadPic
            // instance replaces the remote string; otherwise a download is requested and the
            // original string is displayed.
            if(downLoadPic.isExistPic(mMediaBean.getImg())){
                imgString = String.valueOf(Uri.fromFile(new File(downLoadPic.getPicPath())));
            }else{
                downLoadPic.downLoadPic(imgString);
            }
            imageLoader.displayImage(imgString, img, SoftApplication.getInstance().getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    img.setImageBitmap(loadedImage);
                    // mMediaBean is read only when loading finishes, so the record from the latest
                    // initData call decides whether the icon is drawn.
                    if(mMediaBean.getType().equals("2")){
                        Bitmap bitmap = addVideoIcon(loadedImage);
                        if(bitmap != null) img.setImageBitmap(bitmap);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            } else {
                img.setVisibility(View.GONE);
            }
        }
        // An empty title or time leaves the previous text in place, so a card refilled with a
        // record lacking these keeps the old values.
        if(!TextUtils.isEmpty(msgBean.getTitle())){
            title.setText(msgBean.getTitle());
        }
        if(!TextUtils.isEmpty(msgBean.getText2())){
            time.setText(msgBean.getText2());
        }
    }

    /**
     * 在图片中央叠加播放图标
     */
    private Bitmap addVideoIcon(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The copy matches the source size but uses RGB_565, which has no alpha channel. The
        // source is recycled once drawn, so it cannot be used afterwards.
        Bitmap newbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newbitmap);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(bitmap, 0, 0, null);

        if(bitmap != null){
            bitmap.recycle();
        }

        Bitmap playIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_play);

        int iconWidth = playIcon.getWidth();
        int iconHeight = playIcon.getHeight();

        // Integer halving centres the icon: a 400x300 image with a 64x64 icon gives left 168 and
        // top 118. An icon larger than the image gets negative offsets and is cropped.
        int left = (width - iconWidth)/2;
        int top = (height-iconHeight)/2;

        canvas.drawBitmap(playIcon, left, top, null);

        return newbitmap;
    }
}
