/*
 * KJAdapter for Ad rows that shows the title and a picture. Clicking the picture opens the
 * AdDetail page with the tapped Ad. How the image is loaded depends on the scroll state that the
 * adapter is given.
 */
package com.pc.tianyu.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.SimpleBackActivity;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class AdMoreAdapter extends KJAdapter<Ad>
{
	private SupportFragment kf;

	public AdMoreAdapter(AbsListView view, Collection<Ad> mDatas,
			int itemLayoutId, SupportFragment kf)
	{
		super(view, mDatas, itemLayoutId);
		this.kf = kf;
	}

	@Override
	public void convert(AdapterHolder helper, final Ad item,
			boolean isScrolling)
	{
		helper.setText(R.id.item_news_tv_name,
				item.getTitle());

		String url = "";
		if (item.getImg() != null && !"".equals(item.getImg()))
		{
			// Only the first character is dropped, so "|ad.jpg" becomes ad.jpg. AdAdapter instead
			// removes every '|'.
			url = "http://www.appserver.example/"
					+ item.getImg()
							.substring(1, item.getImg().length());
		}


		ImageView imgv = helper.getView(R.id.item_news_head);

			imgv.setBackgroundResource(R.drawable.item_ad_default_ad_h);
			// While the list scrolls, only a bitmap cached in memory or the default picture is
			// shown, which avoids network loads. Once scrolling stops, any pending load for this
			// url is cancelled and a new one is sized to the view; the view's width and height are
			// 0 until its first layout.
			if (isScrolling)
			{
				KJBitmap.instance().displayCacheOrDefult(imgv, url,
						R.drawable.item_ad_default_ad_h);
			} else
			{
				KJBitmap.instance().cancel(url);
				KJBitmap.instance().display(imgv, url,
						R.drawable.item_ad_default_ad_h, imgv.getWidth(),
						imgv.getHeight(), null);
			}

		imgv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle data = new Bundle();
				data.putSerializable("addetail", item);
				SimpleBackActivity.postShowForResult(kf, 1,
						SimpleBackPage.AdDetail, data);
			}
		});
	}
}
