package cn.com.solvitro.jkq.main.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;

import java.util.List;

/**
 * Supplies GridItem entries to a grid: text, icon and a mask overlay that is shown for disabled
 * items.
 */
public class ServiceAdapter extends BaseAdapter{
	private Context mContext;
	private List<GridItem> mGridItems;
	
	public ServiceAdapter(Context context,List<GridItem> gridItems){
		mContext=context;
		mGridItems=gridItems;
	}
	@Override
	public int getCount() {
		
		return mGridItems.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mGridItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so ids are stable only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   // A new cell is inflated on every call rather than reusing convertView. If the list is
	   // empty, convertView is returned unchanged.
	   View view = convertView;
        if (mGridItems.size()>0){
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_first_griditem, null);
            TextView textView = (TextView) view.findViewById(R.id.maintext);
            ImageView imageView = (ImageView) view.findViewById(R.id.mainicon);
            textView.setText(mGridItems.get(position).getSrcContent());
            imageView.setImageResource(mGridItems.get(position).getSrcid());
            LinearLayout mask=(LinearLayout)view.findViewById(R.id.mask);
            if(mGridItems.get(position).isEnable()){
                mask.setVisibility(View.GONE);
            }else{
                mask.setVisibility(View.VISIBLE);
            }
        }
        return view;
	}
	

}
