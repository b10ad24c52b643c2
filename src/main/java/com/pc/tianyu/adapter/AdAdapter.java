/*
 * Binds Ad items into list rows through KJAdapter: each row shows the ad's title and info. When
 * the ad has an image, the row loads the picture, hides the news_view block and makes the picture
 * open the AdDetail page. Without an image, the row shows news_view with an empty picture that
 * does nothing when tapped. The fragment passed in is kept only to start that detail page for a
 * result.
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

public class AdAdapter extends KJAdapter<Ad>
{
	private SupportFragment kf;

	public AdAdapter(AbsListView view, Collection<Ad> mDatas,
			int itemLayoutId, SupportFragment kf,String advertiseType)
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

		helper.setText(R.id.item_news_tv_desc,
				item.getInfo());
		String advertiseImg = item.getImg();



				// Null and empty image strings both take the branch without a picture.
				if(advertiseImg!=null&&!"".equals(advertiseImg)){

						// Every '|' is removed before the server root is put in front, so "|a.jpg"
						// and "a.jpg|" both become the root followed by a.jpg.
						String url = "http://www.appserver.example/"
								+ advertiseImg.replace("|", "");
						System.out.println("url------->" + url);
						ImageView imgv = helper.getView(R.id.item_news_head);
						// A bitmap already held in memory is shown at once. Otherwise the default
						// picture is set as the background and a full load is started.
						if (KJBitmap.instance().getMemoryCache(url) != null)
						{
							KJBitmap.instance().displayCacheOrDefult(imgv, url,
									R.drawable.item_ad_default_ad_h);
						} else
						{
							imgv.setBackgroundResource(R.drawable.item_ad_default_ad_h);
							KJBitmap.instance().display(imgv, url,
									R.drawable.item_ad_default_ad_h, 0, 0, null);
						}
						helper.getView(R.id.news_view).setVisibility(View.GONE);

						imgv.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Bundle data = new Bundle();
								// Uses the same key, request code 1 and page as AdMoreAdapter, so
								// both lists open the detail page the same way; the whole Ad is
								// passed as a Serializable.
								data.putSerializable("addetail", item);
								SimpleBackActivity.postShowForResult(kf, 1,
										SimpleBackPage.AdDetail, data);
							}
						});

				}else{
						// a recycled row drops the picture and tap of the ad it showed before
						ImageView imgv = helper.getView(R.id.item_news_head);
						imgv.setImageDrawable(null);
						imgv.setOnClickListener(null);
						helper.getView(R.id.news_view).setVisibility(View.VISIBLE);
				}


	}
}
