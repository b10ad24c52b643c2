/*
 * Binds Ad items into item_media rows that show a title and, when the item has an image path, a
 * non-oval rounded picture loaded through KJBitmap. refresh swaps in a new list, with null
 * becoming empty, and redraws. refreshSide replaces the held SlideShowView with a newly built one
 * for the same context.
 */
package com.pc.tianyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.view.RoundedImageView;
import com.pc.tianyu.widget.SlideShowView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class MediaAdapter extends BaseAdapter {
	private List<Ad> medias;
	private LayoutInflater inflater;
	/**
	 * Package-private and built in the constructor; refreshSide is the only shown method that
	 * replaces it.
	 */
	SlideShowView sliderView = null;
	private Context context;
	public MediaAdapter(List<Ad> medias,Context context){
		this.medias = medias;
		this.context=context;
		inflater = LayoutInflater.from(context);
		sliderView = new SlideShowView(context, null, 0);
	}
	public void refresh(List<Ad> datas) {
		this.medias = datas == null ? new ArrayList<Ad>(0) : datas;
		notifyDataSetChanged();
	}
	public void refreshSide(){
		sliderView =null;
		sliderView= new SlideShowView(context, null, 0);
	}
	@Override
	public int getCount() {
		return medias.size();
	}

	@Override
	public Ad getItem(int position) {
		return medias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_media, null);
			holder = new ViewHolder();

			holder.mHeadImg = convertView.findViewById(R.id.media_head_img);
			holder.mTitleTv = convertView.findViewById(R.id.media_tltle);
			holder.mLayout = convertView.findViewById(R.id.media_layout);
		
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		
		Ad item =getItem(position);
		
			holder.mTitleTv.setText(item.getTitle());
		
		
		String imageUrl = item.getImg();
		// A null image path hides media_layout; an image path shows it again on a recycled view.
		if(imageUrl!=null){
			holder.mLayout.setVisibility(View.VISIBLE);
			// All '|' separators are stripped before the host prefix is added, so "|a.png" becomes
			// the prefix plus "a.png".
			imageUrl ="http://www.app.example/"+imageUrl.replace("|", "");
			
			// Border width 1 and setOval(false) are reapplied on every bind, so a recycled row's
			// picture keeps the same bordered, non-oval shape.
			holder.mHeadImg.setBorderWidth(1.0f);
			holder.mHeadImg.setOval(false);
		
			
			KJBitmap.instance().display(holder.mHeadImg, imageUrl);
			
		}else{
			holder.mLayout.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	public class ViewHolder{
		TextView mTitleTv;
		RoundedImageView mHeadImg;
		RelativeLayout mLayout;
	}

}
