/*
 * Builds a vertical scroll of full-width images in code, one for each address in the pics extra.
 * Each image is loaded through the shared image loader and options from SoftApplication. After
 * layout, the view scrolls to the image given by the position extra. Without a pics extra the
 * screen is just an empty scroll view.
 */
package cn.com.solvitro.jkq.main.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

import java.util.ArrayList;

/**
 * 多张图片预览: pics为图片地址(网络地址或本地文件), position为先显示的图片
 */
public class MultiePreViewActivity extends TitleActivity {
    private ArrayList<String> pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图片预览");
        showBackwardView("", true);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        pics = getIntent().getStringArrayListExtra("pics");
        final ScrollView scrollView = new ScrollView(this);
        final LinearLayout line = new LinearLayout(this);
        line.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(line);
        if (pics != null) {
            for (String pic : pics) {
                ImageView imageView = new ImageView(this);
                // Lets the height follow the bitmap's aspect ratio under the wrap-content height
                // set below.
                imageView.setAdjustViewBounds(true);
                line.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                String uri = pic.contains("://") ? pic : "file://" + pic;
                SoftApplication.getInstance().getImageLoader().displayImage(uri, imageView, SoftApplication.getInstance().getOptions());
            }
        }
        setContentView(scrollView);
        final int position = getIntent().getIntExtra("position", 0);
        // Posted so it runs after layout. Before layout every child's getTop is 0, so scrolling
        // would have no effect.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Guards against an out-of-range index. For example, position 5 with 3 images
                // leaves the view at the top.
                if (position < line.getChildCount()) {
                    scrollView.scrollTo(0, line.getChildAt(position).getTop());
                }
            }
        });
    }
}
