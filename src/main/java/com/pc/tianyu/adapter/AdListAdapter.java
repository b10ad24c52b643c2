/*
 * Plain BaseAdapter that shows each Ad's image and name in an item_adlist row. Inflated rows are
 * reused through a ViewHolder stored as the row's tag, and refresh swaps in a new list and
 * redraws.
 */
package com.pc.tianyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class AdListAdapter extends BaseAdapter {

	private List<Ad> datas;
	private Context context;

	public AdListAdapter(List<Ad> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	/**
	 * A null list becomes an empty one, so getCount and getItem keep working. The constructor
	 * makes no such check, so it must be given a non-null list.
	 */
	public void refresh(List<Ad> datas) {
		this.datas = datas == null ? new ArrayList<Ad>() : datas;
		notifyDataSetChanged();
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
		// Ids are simply positions, so they change whenever refresh supplies data in a different
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adlist, null);
			holder = new ViewHolder();
			holder.mImg = convertView.findViewById(R.id.ad_img);
			holder.mName = convertView.findViewById(R.id.ad_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Ad ad = getItem(position);
		String img = ad.getAdvertiseImg();
		// Only a non-null path starts a load; with a null path, the image view keeps whatever the
		// recycled row last showed. Every '|' is removed, so "|b.png" gives the root followed by
		// b.png.
		if (img != null) {
			img = "http://www.appserver.example/" +  img.replace("|", "");
			System.out.println("img----->" + img);
			KJBitmap.instance().display(holder.mImg, img);
		} 
		holder.mName.setText(ad.getAdvertiseName());
		return convertView;
	}

	class ViewHolder {
		ImageView mImg;
		TextView mName;
	}

}
