/*
 * Binds a row of image views to a comma-separated list of image paths, puts the fixed host in
 * front of relative paths, hides the row when there are no paths, and opens a gallery at the
 * tapped picture. convert splits and normalizes the paths into the strings field, then shows and
 * loads a path in each child view that has one and hides the rest. onPicClick captures the array
 * as it is at bind time, so each row's listeners keep that row's list.
 */
package com.pc.tianyu.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.CircleImg;
import com.pc.tianyu.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MyGridAdapter extends KJAdapter<CircleImg> {
	private Collection<CircleImg> mDatas;
	/**
	 * Rebuilt on every convert call; it only holds the paths of the row being bound.
	 */
	private String[] strings;
	private ImageView[] imgs;
	private String host;
	
	public MyGridAdapter(AbsListView view, Collection<CircleImg> mDatas, int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
		this.mDatas = mDatas;
	}

	@Override
	public void convert(AdapterHolder helper,final CircleImg item,boolean isScrolling) {
		String url = item.getUrl();
		// A null url gives an empty array, so the prefix loop is skipped.
		strings = url == null ? new String[0] : url.split(",");
		host= "http://www.app-host.example/";
		for(int i = 0;i<strings.length;i++){
			// Paths that already begin with "http" are kept as they are; any other path gets the
			// host prefix in front.
			if(!strings[i].startsWith("http")){
				strings[i]=host+strings[i];
			}
		}
		LinearLayout layout = helper.getView(R.id.iv_user_img);
		// Every child of the layout is cast to ImageView, so the layout must hold only image
		// views.
		imgs = new ImageView[layout.getChildCount()];
		for (int i = 0; i < layout.getChildCount(); i++) {
			imgs[i] = (ImageView) layout.getChildAt(i);
		}
		if(StringUtils.isEmpty(url)||url==null){
			layout.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < imgs.length; i++) {
				// Views beyond the path count become INVISIBLE and keep their space; with three
				// views and two paths, the third is hidden.
				if (i < strings.length) {
					imgs[i].setVisibility(View.VISIBLE);
					onPicClick(imgs[i], strings[i], i);
					showImg(strings[i],imgs[i]);
				} else {
					imgs[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	private void showImg(String url, ImageView image) {
        if (KJBitmap.instance().getMemoryCache(url) != null) {
            KJBitmap.instance().displayCacheOrDefult(image, url,
                    R.drawable.news_item_default_pic);
        } else {
            image.setImageResource(R.drawable.news_item_default_pic);
            KJBitmap.instance().display(image, url);
        }
    }
	private void onPicClick(View view, String url, final int position) {
		// Holds the array of this bind; the next convert assigns a new array, so earlier listeners
		// keep their own URLs.
		final String[] itemUrls = strings;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> urls = new ArrayList<String>();
				for (String itemUrl : itemUrls) {
					urls.add(itemUrl);
				}
				// position is the tapped view's index, which is also the index of its path in the
				// list.
				UIHelper.toGalleryImgs(mCxt, urls, position);
			}
		});
	}
}
