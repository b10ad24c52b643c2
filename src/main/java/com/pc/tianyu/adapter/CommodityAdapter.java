/*
 * Binds Goods to item_crawd_funding rows through a ViewHolder. Each row shows the picture, the
 * name, the current points, a progress bar, the percentage of points raised against the total, and
 * the total itself. Both displayed point counts are divided by 100, while the bar and the
 * percentage use the raw values.
 */
package com.pc.tianyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Goods;
import com.pc.tianyu.utils.LoadImage;

import java.math.BigDecimal;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 商品adapter
 */
public class CommodityAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LoadImage loadImage;
	private BigDecimal decimal;

	public CommodityAdapter(Context context, List<Goods> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The old list is cleared before the reference is replaced, so the list given to the
	 * constructor is also emptied for whoever else holds it. Passing back the same list object
	 * would therefore leave the adapter empty.
	 */
	public void refash(List<Goods> list) {
		this.list.clear();
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Goods getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_crawd_funding, null);
			holder.mGoodssImg = convertView
					.findViewById(R.id.goods_img);
			holder.mGoodssTitle = convertView
					.findViewById(R.id.goods_title);
			holder.mCurPoint = convertView
					.findViewById(R.id.goods_cur_point);
			holder.mPointPb = convertView
					.findViewById(R.id.goods_pb);
			holder.mCurprogress = convertView
					.findViewById(R.id.goods_cur_progress_tv);
			holder.mTotlePoint = convertView
					.findViewById(R.id.goods_totle_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = getItem(position);
		String imageUrl = goods.getImage();
		if (imageUrl != null && !imageUrl.isEmpty()) {
			imageUrl = imageUrl.replace("|", "");
			imageUrl = "http://www.appserver.example/" + imageUrl;
			KJBitmap.instance().display(holder.mGoodssImg, imageUrl);
		} 
		holder.mGoodssTitle.setText(goods.getName());
		// Integer division truncates, so a current value of 250 shows as 2.
		holder.mCurPoint.setText(String.format(
				context.getString(R.string.cur_point),
				(goods.getCurrentPoint()) / 100));
		// When the total is null, the bar, percentage and total are not set, so a recycled row
		// keeps the values of the goods it showed before. A total that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		if (goods.getAllPoint() != null) {
			holder.mPointPb.setMax(Integer.valueOf(goods.getAllPoint()));
			holder.mPointPb.setProgress(goods.getCurrentPoint());

			// 获取当前进度
			double onlinepoint =	goods.getCurrentPoint();
			double totlepoint =		Integer.valueOf(goods.getAllPoint());
			if (onlinepoint != 0) {

				// Percentage is current / total × 100, rounded half-up to one decimal: 250 of 1000
				// gives 25.0 and 1 of 3 gives 33.3. The decimal field is only reused scratch space
				// for each row.
				decimal = new BigDecimal(onlinepoint / totlepoint * 100);
				decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP); // 保留一位小数，并四舍五入
				holder.mCurprogress.setText(String.format(
						context.getString(R.string.cur_progress), decimal + "%"));
			} else {
				// A current value of zero skips the division and prints the double itself, so the
				// text shows 0.0%.
				holder.mCurprogress.setText(String.format(
						context.getString(R.string.cur_progress), onlinepoint+ "%"));
			}

			holder.mTotlePoint
					.setText(String.format(
							context.getString(R.string.all_point),
							(Integer.valueOf(goods.getAllPoint())) / 100));

		}

		return convertView;
	}

	class ViewHolder {
		ImageView mGoodssImg;
		TextView mGoodssTitle;
		TextView mCurPoint;
		TextView mCurprogress;
		TextView mTotlePoint;
		ProgressBar mPointPb;
	}
}
