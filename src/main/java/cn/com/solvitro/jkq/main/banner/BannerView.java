/*
 * Shows a horizontally paged image carousel with a row of dots and a separate cursor dot that
 * slides under the current page. setFiles hands in the image records; initData then rebuilds the
 * dots and one page view per record, installs a fresh adapter and rewires the page listener.
 * buildImageView picks each image's source: a local copy of a remote image, the remote address
 * while a copy is downloaded, a local file, or a placeholder. The cursor's travel distance comes
 * from its own measured width, read just before it is drawn, and moveCursorTo animates between the
 * slots of the old and new page.
 */
package cn.com.solvitro.jkq.main.banner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.main.view.myselfviewpager.ScalePageTransformer;
import cn.com.solvitro.jkq.utils.DownLoadPic;

import com.solvitro.android.fastdevframework.tools.DensityUtils;
import com.solvitro.android.fastdevframework.view.moreshapeimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout {
    /**
     * Kept for building child views and reading resources in initView, initData and
     * buildImageView.
     */
    private Context mContext;
    private ViewPager pager;
    private LinearLayout dotContain;
    private BannerPagerAdapter adapter;
    /**
     * A single marker drawn over the dot row; it is moved by animation rather than by swapping dot
     * images.
     */
    private ImageView curDot;
    /**
     * Index of the page the cursor marks now; moveCursorTo animates from this slot, so it must be
     * updated after each move.
     */
    private int curPos = 0;
    /**
     * Cursor width in pixels, used as the distance between dot slots; it stays 0 until the first
     * pre-draw pass, so a move before then has no visible travel.
     */
    private int offset;
    /**
     * Replaced whole by setFiles; each record's img value drives buildImageView.
     */
    private List<Pageimg> files = new ArrayList<>();
    ///存放view
    private List<View> views = new ArrayList<View>();
    /**
     * Builds the views and runs initData once with the empty list, so the pager already has an
     * adapter, but no dots or pages.
     */
    public BannerView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
    }
    /**
     * Used when inflated from a layout; only the views are built here, and pages appear after
     * setFiles.
     */
    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }
    /**
     * The list is kept as given, not copied, and every page and dot is rebuilt from it.
     */
    public void setFiles(List<Pageimg> files) {
        this.files = files;
        initData();
    }
    /**
     * Clearing first lets setFiles be called again without dots or pages piling up from the
     * previous list.
     */
    private void initData() {
        dotContain.removeAllViews();
        views.clear();
        // Each record gets one dot and one page, in list order, so dot i and page i match.
        if (files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                //游标
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.dot1_w);
                //游标布局
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                imageView.setLayoutParams(params);
                // 2dp of horizontal padding on each side spaces the dots; the weight of 1 spreads
                // them evenly across the row.
                int padding = DensityUtils.dp2px(getContext(), 2);
                imageView.setPadding(padding, 0, padding, 0);
                dotContain.addView(imageView);
                View carouselView = buildImageView(files.get(i));
                views.add(carouselView);
            }
        }
        //以游标宽度作为移动偏移量
        curDot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                offset = curDot.getWidth();
                // Read once per initData, so listeners do not pile up.
                curDot.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // A new adapter over the rebuilt list, so the pager does not keep page views from an
        // earlier list.
        adapter = new BannerPagerAdapter(views);
        pager.setAdapter(adapter);
        // The new adapter starts at page zero, and so does the cursor.
        moveCursorTo(0);
        curPos = 0;
        pager.clearAnimation();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter's count equals the list size, so the modulo leaves the position
                // unchanged; for three records, page 2 gives 2.
                int pos = position % files.size();
                moveCursorTo(pos);
                curPos = pos;
                super.onPageSelected(position);
            }
        });
    }
    /**
     * Slides the cursor from slot curPos to slot pos, and the caller updates curPos afterwards.
     * With an offset of 20px, moving from page 1 to page 3 goes from x=20 to x=60 over 300ms, and
     * fillAfter keeps it at 60 once the animation ends.
     */
    private void moveCursorTo(int pos) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(offset * curPos, offset * pos, 0, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        curDot.startAnimation(animationSet);
    }
    /**
     * Returns the rounded image view itself as the page. A remote address is shown from its local
     * copy if one exists; otherwise it loads from the network while a copy is downloaded for
     * later. Any other value is taken as a file path, and if no file is there, the placeholder
     * drawable is used.
     */
    private View buildImageView(Pageimg pageimg) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        RoundedImageView imageView = new RoundedImageView(mContext);
        imageView.setRadius(20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = (int)mContext.getResources().getDimension (R.dimen.fab_margin);
        params.setMargins(margin,margin,margin,margin);
        DownLoadPic downLoadPic = new DownLoadPic();
        if (pageimg.getImg().contains("http")) {
            if(downLoadPic.isExistPic(pageimg.getImg())){
                // getPicPath is read from the same DownLoadPic instance, right after isExistPic
                // checks that address.
                Uri imageUri = Uri.fromFile(new File(downLoadPic.getPicPath()));
                SoftApplication.getInstance().getImageLoader().displayImage("" + imageUri, imageView, SoftApplication.getInstance().getOptions());
            }else {
                SoftApplication.getInstance().getImageLoader().displayImage(pageimg.getImg(), imageView, SoftApplication.getInstance().getOptions());
                //最后下载
                downLoadPic.downLoadPic(pageimg.getImg());
            }
        } else {
            //本地图片判断
            File mFile = new File(pageimg.getImg());
            //若该文件存在
            if (mFile != null && mFile.isFile()) {
                Uri imageUri = Uri.fromFile(mFile);
                SoftApplication.getInstance().getImageLoader().displayImage("" + imageUri, imageView, SoftApplication.getInstance().getOptions());
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.pictures_no));
            }
        }
        FrameLayout.LayoutParams moredetail = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = (int)mContext.getResources().getDimension(R.dimen.diverheight);
        moredetail.setMargins(padding,padding,padding,padding);
        return imageView;
    }

    /**
     * Inflates with no parent and then adds the content to this layout, so the banner's own layout
     * settings come from here rather than from the inflated file.
     */
    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.bannerview, null);
        dotContain = (LinearLayout) contentView.findViewById(R.id.dot_contain);
        pager = (ViewPager) contentView.findViewById(R.id.contentPager);
        //设置切页动画
        pager.setPageTransformer(false, new ScalePageTransformer());
        //设置切页间距
        pager.setPageMargin(-DensityUtils.dp2px(mContext, 10));
        curDot = (ImageView) contentView.findViewById(R.id.cur_dot);
        addView(contentView);
    }

    /**
     * Serves the prebuilt views directly, so each page is one fixed view instance that is added
     * when needed and removed when dropped.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<View> views;

        public BannerPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position % views.size()));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Log.e("tag","instantiateItem = "+position);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            View view = views.get(position % views.size());
            ((ViewPager) container).addView(view, 0);
            return views.get(position % views.size());
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so position is not restored by the adapter.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
