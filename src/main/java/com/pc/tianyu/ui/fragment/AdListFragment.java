/*
 * Shows a paged list of ads and opens an ad's detail page when a row is tapped. Each list request
 * posts the page number, a page size of 11 and the stored city (defaulting to 成都) to the ad-list
 * endpoint, appends the returned ads to mDatas and hands that same list to AdListAdapter.
 * Pull-down clears the list and reloads page 1, while pull-up works out the next page from how
 * many items are held. Tapping a row as a logged-in user first posts to the ad-info endpoint and
 * shows a points dialog when the reply carries points. Both requests go through the kjh client
 * built in initData.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.AdListAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.AdInfo;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.DialogOnClick;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.listview.PullToRefreshBase;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressLint("NewApi") public class AdListFragment extends TitleBarFragment{
	@BindView(id=R.id.frg_ad_funding_listview)
	private PullToRefreshList mPullToRefreshList;
	  @BindView(id=R.id.empty_layout_ad)
	  private EmptyLayout mEmptyLayout;
    private ListView mList;
    /**
     * The one list the adapter is built with and refreshed with; refresh() clears it in place
     * rather than replacing it.
     */
    private List<Ad> mDatas = new ArrayList<>();
    private AdListAdapter mAdapter;
    /**
     * Starts at 4, but every list request sets it to 11. With an empty list the pull-up maths
     * gives page 1 for any size.
     */
    private int pageSize = 4;
    private KJHttp kjh;
	private String cache;
	/**
	 * Keeps only the most recent page returned; it is assigned and not read here.
	 */
	private List<Ad> ads;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.frg_adlist,null);
	}
 
	
	@Override
	protected void initData(){
       HttpConfig config =  new HttpConfig();
       // The current hour of day, 0 to 23, falling back to 0 when it cannot be parsed. Hours 13 to
       // 21 give a 10 second cache and every other hour gives 300 seconds.
       int time = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
       if (time > 12 && time < 22) {//第一种情况，中午和晚上缓存10秒
           config.cacheTime = 10;
       } else {
           config.cacheTime = 5 * 60;//其他时间5分钟
       }
        config.useDelayCache = true;
       kjh = new KJHttp(config);
	}
	@Override
	protected void initWidget(View parentView){
		super.initWidget(parentView);
		// Tapping the empty or error layout changes its state and retries from page 1.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(8);
                refresh();
            }
        });
		
	    ListPreference();
		fillUI();
	}
	
private void fillUI() {
	cache = "";
	if (!StringUtils.isEmpty(cache)) {
	} else {
		refresh();
	}
	
}

/**
 * Sets up the list view, its row taps and the pull-to-refresh gestures.
 */
@SuppressLint("NewApi") @TargetApi(9) private void ListPreference() {
	mList = mPullToRefreshList.getRefreshView();
	mList.setDivider(new ColorDrawable(android.R.color.transparent));
	mPullToRefreshList.setPullLoadEnabled(true);
	
	mList.setOverscrollFooter(null);
	mList.setOverscrollHeader(null);
	mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
	 mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, View view,
					                  int position, long id) {
	            final Bundle data = new Bundle();
	            // This bundle is used only on the not-logged-in path; the logged-in path builds
	            // its own after the reply.
	            data.putSerializable("addetail", (Ad)parent.getAdapter().getItem(position));
	      final Ad ad = (Ad) parent.getAdapter().getItem(position);
	      // Login state is read from preferences and defaults to false when unset.
	      boolean isLogin  = (Boolean) SharedPreferencesUtils.getParam(outsideAty,"isLogin", false);

	    	 
	    		 if (isLogin) {
						HttpParams params = new HttpParams(); // 请求参数
						
						// The user id comes from getUserId, which picks the stored phone or
						// third-party account.
						params.put("userId", getUserId());
						params.put("advertiseId", ad.getId());
						
						params.put("location", (String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都"));


				    	// 发起post请求
						kjh.post("http://www.app.example/api/getAdvertiseInfo",
							     params, false, new HttpCallBack() {
					

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								if(t!=null){	
									// The ad is marked as an advertise type before it is put in
									// the bundle, so the detail page receives that type.
									ad.setAdviceType("advertise");
									
									final Bundle data = new Bundle();
									data.putSerializable("addetail", ad);
									String adType =ad.getAdviceType();
									
									 // The reply is parsed into AdInfo so any reward points can be
									 // read.
									 AdInfo adInfo = new Gson().fromJson(t, AdInfo.class);

								  final AdInfo.Datas reward = adInfo == null ? null : adInfo.getData();
									// A returned point value shows the reward dialog before the
									// detail page opens. Without it, or without a data object, the
									// page opens directly.
									if (reward != null && reward.getAdversitePoint()!=null) {

										String points = reward.getAdversitePoint();

										 DialogOnClick onClick = new DialogOnClick();
										 onClick.getDialog(outsideAty);
									     // The dialog is shown and the detail page opens right
									     // away, so both appear together.
									     onClick.setText("恭喜你获得"+points+"个绩点");
									     
									     SimpleBackActivity.postShowWith(AdListFragment.this.outsideAty,
													SimpleBackPage.AdDetail, data);
									}else {
										
								
									SimpleBackActivity.postShowWith(AdListFragment.this.outsideAty,
												SimpleBackPage.AdDetail, data);
									}
								}else {
									ViewInject.toast("获取数据失败！");
								}
								
							}
					
						});
						
					} else {
						// Users who are not logged in skip the info request and get the detail
						// page opened for a result with request code 8.
						SimpleBackActivity.postShowForResult(AdListFragment.this, 8,
								SimpleBackPage.AdDetail, data);
					}
	           
		    }
			
	 });
	 
	mPullToRefreshList
     .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() 
     {
			@Override
			public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
				refresh();
								}
			@Override
			public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				// The next page is the number of full pages held plus one. With 11 items and
				// pageSize 11 this asks for page 2; after a part page (the last one), 15 items ask
				// for page 3, which comes back empty and ends the list.
				if (mDatas.size() % pageSize != 0) {
    				refresh((mDatas.size() / pageSize) + 2);
    			}else{
    				refresh((mDatas.size() / pageSize) + 1);
    			}
					}
		    });
  
 	}
 
 private void refresh() {
	 // Pull-down restarts from page 1. Once the adapter exists, it is told that the list was emptied.
	 mDatas.clear();
	 if (mAdapter != null) {
         mAdapter.refresh(mDatas); 
      }
	 refresh(1);
}

private void refresh(final int index) {
	
	HttpParams h = new HttpParams();
	h.put("pageNo", index);
	// Both branches give 11, so every page, including the first, asks for 11 items.
	if (index <= 1) {
		pageSize = 11;
	}else {
		pageSize = 11;
	}
	h.put("pageSize", pageSize);
	h.put("location", (String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都"));
	
	

	// The client cache is cleared before each list request, so the reply comes from the server and
	// not from the cached copy set up in initData.
	kjh.cleanCache();
	kjh.post("http://www.app.example/api/getAdvertiseList", h, new HttpCallBack() {

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			KJLoger.debug("广告列表----->："+t);
			if (t != null) {
				DataEntity<Ad> d = GsonUtils.fromJson(t,new TypeToken<DataEntity<Ad>>() {
				}.getType());
				if (d != null && d.getData() != null) {
					ads=d.getData();
					// The size before appending shows whether this page added anything. If it
					// added nothing, for example an empty page after the last one, loading more is
					// switched off.
					int startSize = mDatas.size();
					mDatas.addAll(d.getData());
					if (mAdapter == null) {
						mAdapter = new AdListAdapter(mDatas,AdListFragment.this.outsideAty);
						mList.setAdapter(mAdapter);

					} else {
						mAdapter.refresh(mDatas);
                    }
					if (startSize == mDatas.size()) {
	    				mPullToRefreshList.setHasMoreData(false);
	    				ViewInject.toast("没有更多的数据了");
	    			}
				} else {
					// A reply that cannot be parsed, or that has no data, leaves the list as it
					// was and shows a toast.
					ViewInject.toast("没有更多数据！");
				}

			}
			// The empty layout is dismissed on every success, even when the reply text is null.
			mEmptyLayout.dismiss();
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			// The network error view is shown only when nothing has been loaded yet. A failed
			// later page keeps the rows already shown.
			if (mAdapter == null || mAdapter.getCount() <= 0) {
				mEmptyLayout
						.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
		
		
		@Override
		public void onFinish() {
			super.onFinish();
			// Both indicators are stopped, whichever gesture started the request.
			mPullToRefreshList.onPullDownRefreshComplete();
			mPullToRefreshList.onPullUpRefreshComplete();
		}


	});
	
}

private String getUserId() {
	String userId;
	// A "tel" login reads the stored UserInfo and turns its id into a string. Any other login type
	// reads the stored ThirdInfo id.
	if (SharedPreferencesUtils.getLoginType(this.outsideAty).equals("tel")) {
		UserInfo userInfo = SharedPreferencesUtils.getObject(
				outsideAty, "userInfo", UserInfo.class);
		userId = userInfo.getId() + "";
	} else {
		ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(
				outsideAty, "thirdInfo", ThirdInfo.class);
		userId = thirdInfo.getId();
	}
	
	return userId;
}




@Override
protected void setActionBarRes(ActionBarRes actionBarRes) {
	actionBarRes.backImageId = R.drawable.a_news_detail_back;
	actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
	actionBarRes.title = "广告列表";


}

@Override
public void onBackClick() {
	super.onBackClick();
	// After the base back handling, the host activity is finished as well.
	outsideAty.backFinish();


}


}
