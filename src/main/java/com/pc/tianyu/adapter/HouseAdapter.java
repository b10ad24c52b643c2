/*
 * Binds Ad items into item_house rows that show either a house title or a travel summary, plus a
 * strip of image slots filled from the item's '|'-separated image paths. The type string fixed at
 * construction picks which text view is used, and refresh swaps in a new list and redraws. Each
 * row's holder keeps the image views found as children of imgs_layout. getView fills as many of
 * them as there are paths and hides the rest.
 */
package com.pc.tianyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class HouseAdapter extends BaseAdapter {
	private List<Ad> house;
	private Context context;
	private LayoutInflater inflater;
	private String[] imgsUrls;
	private String imgUrl;
	private String type;
	
	public static final int FLAG_LEFT =0;

	public static final int FLAG_Right =1;

	public static final int FLAG_ONE_IMG =2;
	
	public static final int FLAG_NORMAL=3;
	
	public HouseAdapter(List<Ad> house, Context context,String type){
		this.house =house;
		this.context =context;
		this.type = type;
		inflater =LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return house.size();
	}

	@Override
	public Ad getItem(int position) {
		return house.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void refresh(List<Ad> datas) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.house = datas == null ? new ArrayList<Ad>(0) : datas;
		notifyDataSetChanged();
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	
		getViewTypeCount();
		ViewHolder holder;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.item_house, null);
			holder = new ViewHolder();
			
			holder.mHouseTitle = convertView.findViewById(R.id.house_title);
			holder.mTravelTitle = convertView.findViewById(R.id.travel_title);
			holder.mLayout = convertView.findViewById(R.id.imgs_layout);
			holder.mRelayout = convertView.findViewById(R.id.house_layout);
			// The slot count comes from the layout: every child of imgs_layout is cast to
			// ImageView, so that layout must hold only image views.
			holder.imgs = new ImageView[holder.mLayout.getChildCount()];
            for (int i = 0; i < holder.mLayout.getChildCount(); i++) {  
                holder.imgs[i]= (ImageView) holder.mLayout.getChildAt(i);  
            } 
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();
			
		}
		Ad item = getItem(position);
		// Only "house" and "travel" set visibilities; any other type leaves the two title views as
		// the recycled row had them.
		if(type.equals("house")){
			holder.mHouseTitle.setVisibility(View.VISIBLE);
			holder.mTravelTitle.setVisibility(View.GONE);
			holder.mHouseTitle.setText(item.getTitle());
		}else if(type.equals("travel")){
			holder.mHouseTitle.setVisibility(View.GONE);
			holder.mTravelTitle.setVisibility(View.VISIBLE);
			holder.mTravelTitle.setText(item.getGeneral());
		}
		
		final String imgs = item.getImg();
		item.getAdviceType();
	
		// A null image path hides house_layout entirely, while an empty string keeps it visible
		// and hides only the image strip.
		if(imgs!=null){
			holder.mRelayout.setVisibility(View.VISIBLE);
		         if(imgs!=null&&!"".equals(imgs)){
		        	 // image paths come as a '|'-separated list with a leading separator
		        	 imgsUrls = imgs.substring(1, imgs.length()).replace("|", ",").split(",");
 				}
	
			if(imgs!=null&&!"".equals(imgs)){
			holder.mLayout.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < imgsUrls.length; i++) {
				if(imgs!=null&&!"".equals(imgs)){
				imgsUrls[i] ="http://www.app.example/"+imgsUrls[i];
				}else
				{
					imgsUrls[i] =null;
				}
			}
			
			// With three slots and two paths, slots 0 and 1 load their URLs and slot 2 is hidden;
			// paths beyond the slot count are not shown.
			for (int i = 0; i < holder.imgs.length; i++) {
				
				if (i < imgsUrls.length) {
					holder.imgs[i].setVisibility(View.VISIBLE);
					KJBitmap.instance().display(holder.imgs[i], imgsUrls[i]);
				} else {
					holder.imgs[i].setVisibility(View.GONE);
				}
				
			}
		
		}
	
			else {
				holder.mLayout.setVisibility(View.GONE);
				
			}
		}else{
			holder.mRelayout.setVisibility(View.GONE);
			
		}
		
		return convertView;
	}
	private void showImg(ImageView imageView,String imgUrl) {
		System.out.println();
		KJBitmap.instance().display(imageView, imgUrl);
		
	}
	class ViewHolder {
		ImageView[] imgs;
		LinearLayout mLayout,mRelayout;
		TextView mHouseTitle,mTravelTitle;

	}
}
