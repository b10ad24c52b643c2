/*
 * Binds Ad items to rows that show either a news-style text block or a full-width advertisement
 * banner, plus a read count and a thumbnail. convert skips position 0, sends the six content types
 * to getAdType and gives "advertise" items a banner whose click may report the view to the server
 * before opening the detail page. The adapter-wide type string decides the thumbnail styling, and
 * login data comes from shared preferences.
 */
package com.pc.tianyu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.AdInfo;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.DialogOnClick;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.AdImageViewFullScreen;
import com.pc.tianyu.view.RoundedImageView;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

/**
 * 资讯Adapter
 */
public class TravelAdAdapter extends KJAdAdapterEx {

	private SupportFragment kj;
	private String type;
	private KJHttp kjh;
	private Context context;

	public TravelAdAdapter(AbsListView view, List<Ad> mDatas, int itemLayoutId,
			SupportFragment kj, String type, Context context) {
		super(view, mDatas, itemLayoutId);
		this.kj = kj;
		this.type = type;
		this.context = context;
		kjh = new KJHttp();
	}

	@Override
	public void convert(AdapterHolder helper, final Ad item, boolean isScrolling) {
		// The row at position 0 is left unbound; only later positions get text, images and
		// listeners.
		if (helper.getPosition() != 0) {
			// getAdviceType must be non-null, since equals is called on it.
			if (item.getAdviceType().equals("travel")) {// 旅游
				getAdType(helper, item);
			} else if (item.getAdviceType().equals("house")) {// 房屋
				getAdType(helper, item);
			} else if (item.getAdviceType().equals("media")) {// 传媒
				getAdType(helper, item);
			} else if (item.getAdviceType().equals("joke")) {// 段子
				getAdType(helper, item);
			} else if (item.getAdviceType().equals("game")) {// 游戏
				getAdType(helper, item);
			} else if (item.getAdviceType().equals("news")) {// 资讯
				getAdType(helper, item);
			} else if (item.getAdviceType().equals("advertise")) {// 广告
				helper.getView(R.id.ad_view).setVisibility(View.GONE);
				helper.getView(R.id.news_view).setVisibility(View.VISIBLE);
				helper.setText(R.id.item_news_tv_name, item.getTitle());
				helper.setText(R.id.item_news_tv_desc, item.getGeneral());
				helper.setText(
						R.id.item_news_date,
						StringUtils.friendlyTime(item.getPublishTime())
								+ "  |  ");
				// These later visibility calls take effect, so an advertise row ends with the
				// banner area shown and the news text area hidden.
				helper.getView(R.id.ad_view).setVisibility(View.VISIBLE);
				helper.getView(R.id.news_view).setVisibility(View.GONE);
				if (item.getAdvertiseImg() != null
						&& !"".equals(item.getAdvertiseImg())) {
					final AdImageViewFullScreen view = helper
							.getView(R.id.adimgview);
					// Every "|" is removed from the stored path before the host prefix is added,
					// so "a|b.jpg" becomes "ab.jpg".
					String adUrl = "http://www.host.example/"
							+ item.getAdvertiseImg().replace("|", "");
					System.out.println("插播图------》" + adUrl);
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					int width = display.getWidth();// 获取屏幕像素宽度
					// The banner is requested at one third of the screen width, so a
					// 1080-pixel-wide screen gives 1080 by 360.
					int height = width / 3;
					view.setBackgroundResource(R.drawable.news_ad_default_ad);
					KJBitmap.instance().display(view, adUrl, width, height);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The detail page gets a copy carrying the id as a string, the info,
							// and the advertise type in the advice-type slot.
							final Ad ad = new Ad();
							ad.setId(item.getId() + "");
							ad.setInfo(item.getInfo());
							ad.setAdviceType(item.getAdvertiseType());

							// When logged in, the server is sent the user id, the ad id and the
							// stored city, which defaults to "成都".
							boolean isLogin = (Boolean) SharedPreferencesUtils
									.getParam(mCxt, "isLogin", false);
							if (isLogin) { // 如果是登陆用户
								HttpParams params = new HttpParams();
								params.put("userId", getUserId());
								params.put("advertiseId", ad.getId());
								String location = (String) SharedPreferencesUtils
										.getParam(mCxt, "city", "成都");
								params.put("location", location);
								kjh.post("http://www.host.example/api/getAdvertiseInfo", params, new HttpCallBack() {
									
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										// A non-null body is parsed as AdInfo; if it carries a
										// point value, the award dialog is shown first, and the
										// detail page opens either way. A null body only shows a
										// toast and opens nothing.
										if(t != null){
											System.out.println("t------>" + t);
											AdInfo adInfo = new Gson().fromJson(t, AdInfo.class);
											AdInfo.Datas data = adInfo.getData();
											if(data != null && data.getAdversitePoint() != null){
												data.getAdversitePoint();
												DialogOnClick onClick = new DialogOnClick();
												onClick.getDialog(context);
												onClick.setText("恭喜你获得" + data.getAdversitePoint() + "个绩点");
												view.toAdDetail(ad, kj);
											}else{
												view.toAdDetail(ad, kj);
											}
										}else{
											ViewInject.toast("获取数据失败！");
										}
									}
								});
							} else { // 如果是未登陆用户
								view.toAdDetail(ad, kj);
							}
						}
					});
				}
			}

			// A missing or empty visit count shows as zero.
			if (item.getVisitCount() == null
					|| item.getVisitCount().equals("")) {// 阅读数
				helper.setText(R.id.item_news_readnumebr, "阅读(" + 0 + ")");
			} else {
				helper.setText(R.id.item_news_readnumebr,
						"阅读(" + item.getVisitCount() + ")");
			}

			String imgUrl = "";
			if (item.getImg() != null && !"".equals(item.getImg())) {
				imgUrl = "http://www.host.example/"
						+ item.getImg().replace("|", "");
				System.out.println("url------->" + item.getImg());
			}

			RoundedImageView imgv = helper.getView(R.id.item_news_head);
			// This tests the adapter's own type field, not the item's; in game mode the thumbnail
			// gets corner radius 10, border width 1 and no oval clipping.
			if (type.equals("game")) {// 游戏
				imgv.setVisibility(View.GONE);// Sets the visibility state of this view to GONE
				imgv.setVisibility(View.VISIBLE);
				imgv.setCornerRadius(10);
				imgv.setBorderWidth(1);
				imgv.setOval(false);
				showHeadImg(imgUrl, imgv, item);
			} else {
				imgv.setVisibility(View.VISIBLE);
				showHeadImg(imgUrl, imgv, item);
			}
		}
	}

	/**
	 * A memory-cached image is shown at once; otherwise the default picture is set before the load
	 * starts, so the row never shows a recycled image while waiting. The thumbnail is hidden when
	 * the item has no image at all.
	 */
	private void showHeadImg(String url, ImageView img, Ad item) {
		Bitmap cached = KJBitmap.instance().getMemoryCache(url); // 获取缓存图片
		if (cached != null) {
			KJBitmap.instance().displayCacheOrDefult(img, url,
					R.drawable.news_item_default_pic); //使用一个已缓存或者默认的图片到view
		} else {
			img.setImageResource(R.drawable.news_item_default_pic); //改变img图标
			KJBitmap.instance().display(img, url,
					R.drawable.news_item_default_pic, 0, 0, null);
		}
		if (item.getImg() == null || "".equals(item.getImg())) {
			img.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Login type "tel" reads the stored UserInfo and turns its numeric id into a string; any other
	 * type reads ThirdInfo. The matching stored object must exist, since its id is read directly.
	 */
	private String getUserId() {
            String userId;
        if(SharedPreferencesUtils.getLoginType(context).equals("tel")) { // 如果是手机注册用户

            UserInfo userInfo = SharedPreferencesUtils.getObject(context, "userInfo", UserInfo.class);
            userId = userInfo.getId() + "";
        } else { // 第三方登陆用户

            ThirdInfo userInfo = SharedPreferencesUtils.getObject(context, "thirdInfo", ThirdInfo.class);
            userId = userInfo.getId();
        }
        return userId;
    }
	
	/**
	 * 旅游、房屋、传媒、段子、游戏、资讯
	 */
	private void getAdType(AdapterHolder helper, Ad item) {
		helper.getView(R.id.ad_view).setVisibility(View.GONE);
		helper.getView(R.id.news_view).setVisibility(View.VISIBLE);
		helper.setText(R.id.item_news_tv_name, item.getTitle());
		helper.setText(R.id.item_news_tv_desc, item.getGeneral());
		helper.setText(R.id.item_news_date,
				StringUtils.friendlyTime(item.getPublishTime()) + "  |  ");
	}
}
