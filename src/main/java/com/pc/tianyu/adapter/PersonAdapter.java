/*
 * Feeds a list of JoinPerson entries to a list view, one row per person with avatar, display name
 * and support count. getView inflates item_person only when no recycled view is offered, caches
 * the child views in a ViewHolder stored as the tag, and rebinds data on every call; refresh swaps
 * the backing list and asks the list to redraw.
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
import com.pc.tianyu.domain.JoinPerson;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class PersonAdapter extends BaseAdapter{

	/**
	 * Kept exactly as the constructor receives it, so it must be non-null there; only refresh
	 * turns null into an empty list.
	 */
	private List<JoinPerson> datas;
	private LayoutInflater inflater;
	private Context context;
	
	public PersonAdapter(List<JoinPerson> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void refresh(List<JoinPerson> datas) {
        this.datas = datas == null ? new ArrayList<JoinPerson>(0) : datas;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public JoinPerson getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_person,null);
			holder = new ViewHolder();
			holder.mHeadImg = convertView.findViewById(R.id.person_headImg);
			holder.mNickName = convertView.findViewById(R.id.person_nickName);
			holder.mCount = convertView.findViewById(R.id.person_support_count);
			holder.mPublishTime = convertView.findViewById(R.id.person_publishTime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		JoinPerson person = getItem(position);
		String userImg = person.getUserImg();
		// With no image URL the ImageView is left untouched, so a recycled row keeps the image it
		// last showed.
		if(userImg != null){
			KJBitmap.instance().display(holder.mHeadImg, userImg);
		}
		 String userNick = person.getUserNick();
	        // Falls back to the user name when no nickname is set.
	        if(userNick == null) {
	            holder.mNickName.setText(person.getUserName());
	        } else {
	            holder.mNickName.setText(person.getUserNick());
	        }
		
		// Points are divided by 100 with integer division, so 250 points shows 2 and 99 shows 0.
		holder.mCount.setText("支持" + String.valueOf(person.getPoint() / 100) + "份");
		
		return convertView;
	}
	
	class ViewHolder{
		private ImageView mHeadImg;
		private TextView mNickName;
		private TextView mCount;
		private TextView mPublishTime;
	}

}
