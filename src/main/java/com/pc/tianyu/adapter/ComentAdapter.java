/*
 * KJAdapter for circle comments. Each row gets a friendly publish time, the commenter's name, the
 * URL-decoded comment text and the commenter's icon. The icon uses the same scroll-aware loading
 * as the ad pictures.
 */
package com.pc.tianyu.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.CircleComment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ComentAdapter extends KJAdapter<CircleComment> {
	public ComentAdapter(AbsListView view, Collection<CircleComment> mDatas,
			int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
	}

	@Override
	public void convert(AdapterHolder helper, final CircleComment item,
			boolean isScrolling) {
		helper.setText(R.id.item_time,
				StringUtils.friendlyTime(item.getPublishTime()));
		helper.setText(R.id.item_name, item.getUserName());
		String content = item.getCommentInfo();
		try {
			// Comment text is stored percent-encoded: decoding turns '+' into a space and %XX
			// sequences into UTF-8 characters. Java always supports UTF-8, so the catch branch,
			// which would leave the text undecoded, is never reached in practice.
			content   =  URLDecoder.decode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		helper.setText(R.id.item_desc, content);
		String url = "";
		if (item.getUserIcon() != null) {
			url = item.getUserIcon();
		}
		System.out.println("urlll------>" + url);
		ImageView imgv = helper.getView(R.id.headImg);
			imgv.setBackgroundResource(R.drawable.a_mine_logo);
			// The a_mine_logo placeholder shows while scrolling and while loading. A comment with
			// no icon leaves url empty.
			if (isScrolling) {
				KJBitmap.instance().displayCacheOrDefult(imgv, url,
						R.drawable.a_mine_logo);
			} else {
				KJBitmap.instance().cancel(url);
				KJBitmap.instance().display(imgv, url,
						R.drawable.a_mine_logo, imgv.getWidth(),
						imgv.getHeight(), null);
			}
	}
}
