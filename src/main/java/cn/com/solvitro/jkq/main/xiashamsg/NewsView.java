/*
 * Shows one Sight as a news row inflated from fragment_first_news, with an icon, a title and a
 * time line. initData stores the record and uses DownLoadPic's local copy of the image when one
 * exists, otherwise requesting a download. The shared ImageLoader then sets the bitmap when
 * loading completes, while title and time are copied from the record directly.
 */
package cn.com.solvitro.jkq.main.xiashamsg;

import android.content.Context;
import android.graphics.Bitmap;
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

public class NewsView extends LinearLayout {
    private ImageView img;
    private TextView title;
    private TextView time;
    private Sight mMediaBean;
    private Context mContext;

    public NewsView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public NewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView(){
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_first_news,null);
        img = (ImageView) v.findViewById(R.id.newsicon);
        title = (TextView) v.findViewById(R.id.newstitle);
        time = (TextView) v.findViewById(R.id.newstime);
        addView(v);
    }

    public void initData(Sight msgBean) {
        // A null record returns at once and leaves the row unchanged.
        if (msgBean == null) {
            return;
        }
        mMediaBean = msgBean;

        DownLoadPic downLoadPic = new DownLoadPic();
        ImageLoader imageLoader = SoftApplication.getInstance().getImageLoader();
        if(!TextUtils.isEmpty(mMediaBean.getImg())){
            String imgString = mMediaBean.getImg();
            // Only strings that contain ".jpg" or ".png" anywhere, ignoring case, are loaded; any
            // other non-empty string hides the icon, and an empty one leaves it untouched.
            if(imgString.toLowerCase().trim().lastIndexOf(".jpg") != -1 || imgString.toLowerCase().trim().lastIndexOf(".png") != -1){
                // A local copy turns the string into a file URI built from getPicPath; without one
                // a download is requested and the original string is passed to the loader.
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
                        // This path never changes visibility, so the icon keeps whatever
                        // visibility an earlier call left.
                        img.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            } else {
                img.setVisibility(GONE);
            }
        }
        // An empty title or time leaves the text from an earlier call in place.
        if(!TextUtils.isEmpty(msgBean.getTitle())){
            title.setText(msgBean.getTitle());
        }
        if(!TextUtils.isEmpty(msgBean.getText2())){
            time.setText(msgBean.getText2());
        }
    }
}
