/*
 * Lists point-balance entries, one row per PointDetail, showing the source of the points, the
 * time, the balance and a signed amount. getView reuses recycled rows through a tagged ViewHolder
 * and rebinds every field each call. refresh replaces the list and redraws, and refreshSide
 * replaces the held SlideShowView with a new one built on the stored context.
 */
package com.pc.tianyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.PointDetail;
import com.pc.tianyu.widget.SlideShowView;

import java.util.ArrayList;
import java.util.List;

public class PointDetailAdapter extends BaseAdapter {

    /**
     * Must be non-null when given to the constructor; only refresh maps null to an empty list.
     */
    private List<PointDetail> pointdetail;
    private LayoutInflater inflater;
    SlideShowView sliderView = null;
    private Context context;

    public PointDetailAdapter(List<PointDetail> pointdetail, Context context) {
        super();
        this.pointdetail = pointdetail;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void refresh(List<PointDetail> datas) {
        this.pointdetail = datas == null ? new ArrayList<PointDetail>(0) : datas;
        notifyDataSetChanged();
    }

    /**
     * Drops the current SlideShowView reference and builds a fresh one from the context saved in
     * the constructor.
     */
    public void refreshSide() {
        sliderView = null;

        sliderView = new SlideShowView(this.context);

    }

    @Override
    public int getCount() {
        return pointdetail.size();
    }

    @Override
    public PointDetail getItem(int position) {
        return pointdetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pointdetail, null);
            holder = new ViewHolder();
            holder.mPointSource = convertView.findViewById(R.id.point_source);
            holder.mPointPublishTime = convertView.findViewById(R.id.point_publish_time);
            holder.mPointRemain = convertView.findViewById(R.id.point_remain);
            holder.mPointCount = convertView.findViewById(R.id.point_count);
            holder.mGoodsTitle = convertView.findViewById(R.id.goods_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PointDetail points = getItem(position);
        int type = points.getType();
        
        // Type codes 0, 1 and 2 map to fixed source labels; any other value shows the entry's
        // remarks text instead, which may be null.
        if(type == 0){

            holder.mPointSource.setText("微信支付");
        } else if(type == 1){

            holder.mPointSource.setText("支付宝支付");
        } else if (type == 2){

            holder.mPointSource.setText("绩点众筹");
        } else {

            holder.mPointSource.setText(points.getRemarks());
        }

        holder.mPointPublishTime.setText(points.getCreateDate());
        holder.mPointRemain.setText("余额：" + points.getAllPoint());

        String remarks = points.getRemarks();
        // The sign comes from the remarks, not the type: remarks containing "减绩点" give a minus
        // prefix and anything else a plus, so such remarks with current point 5 show "-5". When
        // remarks is null the count view is not set, and a recycled row keeps its previous amount.
        if (remarks != null) {

            if (remarks.contains("减绩点")) {

                holder.mPointCount.setText("-" + points.getCurrentPoint());
            } else {
                holder.mPointCount.setText("+" + points.getCurrentPoint());
            }
        }

        return convertView;
    }

    class ViewHolder {

        private TextView mPointSource;
        private TextView mPointPublishTime;
        private TextView mPointRemain;
        private TextView mPointCount;
        private TextView mGoodsTitle;
    }
}
