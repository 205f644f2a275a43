/*
 * Fills a pager with one ImageView per drawable resource id held in mList, reusing a recycled view
 * when one is passed in; tapping a page shows a short toast with the string at the same index in
 * strList.
 */
package cn.com.solvitro.jkq.main.view.myselfviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 为viewPager添加数据
 */

public class TubatuAdapter extends RecyclingPagerAdapter{
    private Context mContext;
    private List<Integer> mList;
    private List<String> strList;
    public TubatuAdapter(Context context, List<String> strList){
        // Starts empty, so getCount is zero until addAll supplies ids.
        mList = new ArrayList<>();
        mContext = context;
        this.strList = strList;

    }

    /**
     * 添加数据
     */
    public void addAll(List<Integer> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ImageView imageView;
        if(convertView == null){
            imageView = new ImageView(mContext);
        }else{
            // The cast requires any reused view to be an ImageView.
            imageView = (ImageView) convertView;
        }
        imageView.setTag(position);
        imageView.setImageResource(mList.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // strList must hold at least as many entries as mList, since the same position
                // indexes both lists.
                Toast.makeText(mContext,strList.get(position),Toast.LENGTH_SHORT).show();
            }
        });
        return imageView;
    }
    @Override
    public int getCount() {
        return mList.size();
    }
}
