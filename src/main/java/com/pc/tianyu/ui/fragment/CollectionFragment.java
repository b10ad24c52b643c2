/*
 * Shows the signed-in user's saved collection in a pull-to-refresh list and opens a detail page
 * when an entry is tapped. initData builds the KJHttp client, then initWidget wires the list and
 * empty-layout listeners and calls fillUI, which starts the first request. Pulling down, pulling
 * up and tapping the empty layout all go through refresh, which posts the user id and city and
 * replaces the shared mDatas set with the returned list. The adapter is created on the first
 * successful response and afterwards only refreshed with that same set.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.MyCollectionNewsAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.Collect;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.NewsAd;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.listview.FooterLoadingLayout;
import com.pc.tianyu.widget.listview.PullToRefreshBase;
import com.pc.tianyu.widget.listview.PullToRefreshList;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/**
 *{个人中心}：我的收藏
 */
@SuppressLint("NewApi")
public class CollectionFragment extends TitleBarFragment {
    @BindView(id = R.id.collectNewslist)
    private PullToRefreshList mRefreshLayout;

    private ListView mList;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Holds the entries currently shown; as a TreeSet it orders them and keeps once any entries
     * its ordering treats as equal, so the shown count can be lower than the server list length.
     */
    private final Set<Collect> mDatas = new TreeSet<Collect>();
    private MyCollectionNewsAdapter adapter;
    /**
     * Created in initData; refresh uses it without a null check, so it has to exist before any
     * request starts.
     */
    private KJHttp kjh;
    /**
     * Set from the first entry of each parsed response, or null when that response is empty.
     */
    private String adviceType;

    private String cache;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return View.inflate(outsideAty, R.layout.frg_collection, null);
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        actionBarRes.backImageId = R.drawable.a_news_detail_back;
        actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
        actionBarRes.title = getString(R.string.person_wodeshoucang);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        outsideAty.backFinish();
    }

    @Override
    protected void initData() {
        super.initData();
        HttpConfig config = new HttpConfig();
        // The hour is parsed with 0 as fallback; only values strictly between 12 and 22 (13 to 21)
        // give a cache time of 10, all others 300, so "14" gives 10 while "12" and "22" give 300.
        String hour = StringUtils.getDataTime("HH"); // 当前的时间点，用于设置不同的缓存时间
        if (StringUtils.toInt(hour, 0) > 12 && StringUtils.toInt(hour, 0) < 22) {
            config.cacheTime = 10;
        } else {
            config.cacheTime = 5 * 60;
        }
        config.useDelayCache = true; // 设置在访问网络失败的时候使用缓存
        kjh = new KJHttp(config);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2); // 加载中
                refresh();
            }
        });

        // Runs before fillUI because it assigns mList, which the request callback later gives the
        // adapter.
        listViewPreference();

        fillUI();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(android.R.color.transparent)); // 设置item间距
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Both pull directions call the same full reload, so pulling up refetches the whole list
        // rather than a next page.
        mRefreshLayout.setPullLoadEnabled(true); // 上拉刷新开关
        ((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
                .setNoMoreDataText("学习不可贪多哦~");

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle data = new Bundle();
                Collect collect = (Collect) parent.getAdapter()
                        .getItem(position);
                // News entries open the news page with a NewsAd whose id comes from
                // Integer.valueOf(newsId), so newsId must be a numeric string; other types open
                // the ad page with id and type passed as given, both with request code 1.
                if (collect.getAdviceType().equals("news")) {
                    NewsAd newsad=new NewsAd();
                    newsad.setId(Integer.valueOf(collect.getNewsId()));
                    data.putSerializable("newsdetail", newsad);
                    SimpleBackActivity.postShowForResult(CollectionFragment.this, 1, SimpleBackPage.NewsDetail, data);
                } else {
                    Ad ad = new Ad();
                    ad.setId(collect.getNewsId());
                    ad.setAdviceType(collect.getAdviceType());
                    data.putSerializable("addetail", ad);
                    SimpleBackActivity.postShowForResult(CollectionFragment.this, 1, SimpleBackPage.AdDetail, data);
                }
            }
        });

        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refresh();
                    }
                });
    }


    private void fillUI() {
        // cache is set to an empty string just before the check, so the branch is always taken and
        // the first load always goes to the network.
        cache = "";

        if (StringUtils.isEmpty(cache)) {
            // 无网络缓存
            refresh();
        }
    }

    private void refresh() {
        // The login flag defaults to false; without it no request is sent, only a toast is shown,
        // and none of the callbacks below run.
        boolean isLogin = (boolean) SharedPreferencesUtils.getParam(outsideAty,"isLogin",false);
        if (isLogin) {
            String uId="";
            // Phone logins take the id from the stored UserInfo, any other login type from the
            // stored ThirdInfo; it is sent as userId together with the stored city, which defaults
            // to "成都".
            if (SharedPreferencesUtils.getLoginType(outsideAty).equals("tel")){
                uId = SharedPreferencesUtils.getObject(outsideAty, "userInfo", UserInfo.class).getId() + "";
            }else {
                uId = SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class).getId();
            }
            HttpParams params = new HttpParams();
            params.put("userId", uId);
            String city = (String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都");
            params.put("location", city);
            // Empties the client's cache first so this post reads the server's current list rather
            // than an earlier stored answer.
            kjh.cleanCache();
            kjh.post("http://www.collect-service.example/api/getCollectList", params, false, new HttpCallBack() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    KJLoger.debug("111=" + t);
                    if (t != null) {
                        DataEntity<Collect> recordData = GsonUtils.fromJson(t, new TypeToken<DataEntity<Collect>>() {
                        }.getType());
                        if (recordData != null && recordData.getData() != null) {
                            // The old size is taken before the set is replaced so the new size can
                            // be compared with it below.
                            int lastDataCount = mDatas.size();
                            List<Collect> datas = recordData.getData();
                            adviceType = datas.isEmpty() ? null : datas.get(0).getAdviceType();
                            // The server sends the whole list, so it replaces the one shown.
                            mDatas.clear();
                            mDatas.addAll(datas);
                            // 判断此次获取到的数据跟上次是否一致
                            if (lastDataCount == mDatas.size()) {
                                // 无更多数据
                                mRefreshLayout.setHasMoreData(false);
                                // Equal sizes mean "no more data": showing 5 entries and receiving
                                // 5 again reaches here, and so does a first load that returns
                                // nothing, since 0 equals 0.
                                ViewInject.toast("没有更多的数据了");
                            }
                            // Built once, on the first parsed response; later responses only hand
                            // the same set to refresh.
                            if (adapter == null) {
                                adapter = new MyCollectionNewsAdapter(mList, mDatas,
                                        R.layout.item_collection, outsideAty);
                                mList.setAdapter(adapter);
                            } else {
                                adapter.refresh(mDatas);
                            }
                        }

                    }
                    // Dismissed after every success, even when the body was null or could not be
                    // parsed.
                    mEmptyLayout.dismiss();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    System.out.println("errorNo=" + errorNo + "--strMsg="
                            + strMsg);
                    // The network-error state appears only when nothing is listed yet; entries
                    // already on screen stay and the failure is only printed.
                    if (adapter == null || adapter.getCount() <= 0) {
                        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR); // 无数据
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Both completion calls are made because either pull direction may have
                    // started this request, and onFinish follows success and failure alike.
                    mRefreshLayout.onPullDownRefreshComplete();// 控件刷新完成
                    mRefreshLayout.onPullUpRefreshComplete();// 控件刷新完成
                }
            });

        } else {
            ViewInject.toast("登录超时，请重新登录");
        }

    }
}
