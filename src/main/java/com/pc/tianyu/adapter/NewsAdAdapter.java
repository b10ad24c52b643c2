/*
 * Fills a feed that mixes news rows and advertisement banners in one item layout, switching
 * between the two sub-views per item. convert leaves position 0 untouched; for other rows, an item
 * with a null advertise type gets the news view, and any other item gets a banner sized to the
 * display width. Tapping a banner builds an Ad from the item. When the user is logged in, it first
 * posts a request for the ad info and shows a points dialog if points were awarded, then opens the
 * ad detail. Otherwise it opens the detail at once.
 */
package com.pc.tianyu.adapter;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.AdInfo;
import com.pc.tianyu.domain.NewsAd;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.DialogOnClick;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.AdImageViewFullScreen;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class NewsAdAdapter extends KJAdapterEx<NewsAd> {
	private SupportFragment kj;
	private Context context;
	private KJHttp kjh;
	
	public NewsAdAdapter(AbsListView view, List<NewsAd> mDatas,
			int itemLayoutId, SupportFragment kj, Context context) {
		super(view, mDatas, itemLayoutId);
		this.kj = kj;
		this.context =context;
		kjh = new KJHttp();
	}

	@Override
	public void convert(AdapterHolder helper, final NewsAd item, boolean isScrolling) {
		// Nothing is set for position 0, so that row shows whatever its layout already holds.
		if(helper.getPosition()!=0){
			if(item.getAdvertiseType()==null){
				helper.getView(R.id.ad_view).setVisibility(View.GONE);
				helper.getView(R.id.news_view).setVisibility(View.VISIBLE);
				helper.setText(R.id.item_news_tv_name,item.getTitle());
				String info =item.getGeneral();
				
				// Descriptions longer than 20 characters are cut to 20 and followed by "...".
				if(info!=null&&info.length()>20){
					info=info.substring(0,20)+"...";
				}
				helper.setText(R.id.item_news_tv_desc,info);
				helper.setText(R.id.item_news_date,StringUtils.friendlyTime(item.getPublishTime())+"  |  ");
				// A null or empty visit count shows as zero reads.
				if(item.getVisitCount()!=null&&!item.getVisitCount().equals("")){
					helper.setText(R.id.item_news_readnumebr,"阅读("+item.getVisitCount()+")");
				}else{
					helper.setText(R.id.item_news_readnumebr,"阅读(0)");
				}
				String url ="";
				if(item.getImg()!=null&&!"".equals(item.getImg())){
					// '|' characters are removed, not split on, so "a|b.jpg" becomes "ab.jpg"
					// after the host prefix.
					url ="http://www.app-host.example/"+item.getImg().replace("|", "");
				}
				ImageView  imgv = helper.getView(R.id.item_news_head);
				imgv.setVisibility(View.VISIBLE);
				if(KJBitmap.instance().getMemoryCache(url)!=null){
					KJBitmap.instance().displayCacheOrDefult(imgv, url,R.drawable.news_item_default_pic);
				}else{
					imgv.setBackgroundResource(R.drawable.news_item_default_pic);
					KJBitmap.instance().display(imgv,url);
				}
				// The load is still started for an empty path, but the view is then hidden.
				if(item.getImg()==null||"".equals(item.getImg())){
					imgv.setVisibility(View.GONE);
				}
			}else{
				helper.getView(R.id.ad_view).setVisibility(View.VISIBLE);
				helper.getView(R.id.news_view).setVisibility(View.GONE);
				if(item.getAdvertiseImg()!=null&&!"".equals(item.getAdvertiseImg())){
					final String url ="http://www.app-host.example/"+item.getAdvertiseImg().replace("|", "");
					final AdImageViewFullScreen adImg = helper.getView(R.id.adimgview);
					System.out.println("context----->"+context);
					WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				    Display display = manager.getDefaultDisplay();
				    int width=display.getWidth();
				    // The banner is four times as wide as it is tall; a 1080-pixel-wide display
				    // gives a height of 270.
				    int height = width/4;
					adImg.setBackgroundResource(R.drawable.news_ad_default_ad);
					KJBitmap.instance().display(adImg,url,width,height);
					adImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Built at tap time from the bound item, so the detail screen gets
							// that item's id, info and advertise type.
							final Ad ad = new Ad();
							ad.setId(item.getId()+"");
							ad.setInfo(item.getInfo());
							ad.setAdviceType(item.getAdvertiseType());
							boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(mCxt, "isLogin", false);
							if(isLogin){
								HttpParams params = new HttpParams();
								params.put("userId", getUserId());
								params.put("advertiseId", ad.getId());
								String location = (String) SharedPreferencesUtils.getParam(context, "city", "成都");
								params.put("location", location);
								// This callback has no onFailure override, so a failed request
								// never reaches toAdDetail.
								kjh.post("http://www.app-host.example/api/getAdvertiseInfo", params,new HttpCallBack() {
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										if(t!=null){
											System.out.println("t------>"+t);
											AdInfo adInfo = new Gson().fromJson(t, AdInfo.class);
											AdInfo.Datas data = adInfo.getData();
											// A non-null point value shows the congratulation
											// dialog before the detail opens; without it the
											// detail opens directly.
											if(data!=null&&data.getAdversitePoint()!=null){
												data.getAdversitePoint();
												DialogOnClick onClick = new DialogOnClick();
												onClick.getDialog(context);
												onClick.setText("恭喜你获得" + data.getAdversitePoint() + "个绩点");
												adImg.toAdDetail(ad, kj);
											}else{
												adImg.toAdDetail(ad, kj);
											}
										}else{
											// A null body only shows a toast and does not open the
											// detail.
											ViewInject.toast("获取数据失败！");
										}
									}
								});
							}else{
								adImg.toAdDetail(ad, kj);
							}
						}
					});
				}
			}
		}
	}
	/**
	 * 获取用户id
	 */
	private String getUserId() {
		String userId ="";
		// Login type "tel" reads the stored UserInfo and turns its id into a string; any other
		// type reads the id from the stored ThirdInfo.
		if(SharedPreferencesUtils.getLoginType(context).equals("tel")){
			UserInfo userInfo = SharedPreferencesUtils.getObject(context,
				"userInfo", UserInfo.class);
			userId = userInfo.getId()+"";
		}else{
			ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(context,"thirdInfo",ThirdInfo.class);
			userId = thirdInfo.getId();
		}
		return userId;
	}

}
