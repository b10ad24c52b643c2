/*
 * Binds a list of Ad items into item_head rows showing a title, a summary clipped to 30
 * characters, and an image in either the left or the right image slot. Rows are recycled through a
 * ViewHolder stored as the view tag. The slot is chosen by the type string, so setType has to
 * supply a non-null value before any row with an image is drawn, because getView calls type.equals
 * on it.
 */
package com.pc.tianyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class HeadTypeAdapter extends BaseAdapter {
	private Context context;
	private  List<Ad> datas;
	private LayoutInflater inflater;
	/**
	 * Scratch array that every getView call with an image rewrites; it holds the split image paths
	 * of the row being bound.
	 */
	private String[] imgsUrls;
	private String type;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public HeadTypeAdapter(Context context, List<Ad> datas){
		this.context = context;
		this.datas =datas;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Ad getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView =inflater.inflate(R.layout.item_head, null);
			holder = new ViewHolder();
			holder.mLeftImg = convertView.findViewById(R.id.item_left_img);
			holder.mRightImg = convertView.findViewById(R.id.item_right_img);
			holder.mTitle = convertView.findViewById(R.id.item_title_tv);
			holder.mGeneral = convertView.findViewById(R.id.item_general_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Ad item = getItem(position);
		
		holder.mTitle.setText(item.getTitle());
		String general = item.getGeneral();
		// Summaries longer than 30 characters are cut to their first 30 and followed by "...", so
		// a 35-character summary shows as 33 characters.
		if(general.length()>30){
			 general  = general.substring(0, 30)+"...";
			 holder.mGeneral.setText(general);
		}else{
			 holder.mGeneral.setText(item.getGeneral());
		}
		
		String url = item.getImg();
		if(url!=null&&!"".equals(url)){
			
			// image paths come as a '|'-separated list with a leading separator
			imgsUrls = url.substring(1, url.length()).replace("|", ",").split(",");
                  // Splitting example: "|a.jpg|b.jpg" loses its first character, becomes
                  // "a.jpg,b.jpg" and splits into two paths. Each pass prefixes the fixed host and
                  // sends the result to the same image view, so the last path is the one requested
                  // last.
                  for (int i = 0; i < imgsUrls.length; i++) {
                	  	  url ="http://www.app.example/"+imgsUrls[i];
                	  	 // "left" shows mLeftImg and hides mRightImg, and any other value does the
                	  	 // reverse, so whenever an image is bound a recycled row never keeps both
                	  	 // slots visible.
                	  	 if(type.equals("left")){
                	  		 holder.mLeftImg.setVisibility(View.VISIBLE);
        				   holder.mRightImg.setVisibility(View.GONE);
        				   KJBitmap.instance().display(holder.mLeftImg, url);
                	  	 }else{
                	  		 holder.mLeftImg.setVisibility(View.GONE);
     					   holder.mRightImg.setVisibility(View.VISIBLE);
     					   KJBitmap.instance().display(holder.mRightImg, url);
                	  	 }
				}

			

		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView mLeftImg,mRightImg;
		TextView mTitle,mGeneral;
	}

}
