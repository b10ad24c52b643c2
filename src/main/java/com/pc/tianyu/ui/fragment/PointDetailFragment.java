/*
 * Shows the user's point history as a pull-to-refresh list that loads pages of 11 entries from the
 * backend. initData builds the KJHttp client, and initWidget sets up the list and calls fillUI,
 * which starts the first load. Pull-down and a tap on the empty layout reload from page 1 through
 * refresh(), while pull-up works out the next page number from how many entries are held. Each
 * non-empty response is appended to the shared mDatas list, which backs PointDetailAdapter from
 * the first non-empty page on. Requests carry the user id from getUserId and the saved city.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.PointDetailAdapter;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.PointDetail;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.widget.EmptyLayout;
import com.pc.tianyu.widget.listview.FooterLoadingLayout;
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
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 积分明细
 */
public class PointDetailFragment extends TitleBarFragment {

    @BindView(id = R.id.empty_layout_point_detail)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.point_detail_list)
    private PullToRefreshList mRefreshLayout;
    private ListView mList;
    private KJHttp kjh;
    private PointDetailAdapter mAdapter;
    private String cache;
    /**
     * Starts at 5, but refresh(int) assigns 11 in both branches before every request, so 5 is
     * never sent.
     */
    private int pageSize = 5;//每页显示条数
    /**
     * The same list is cleared by refresh(), appended to by each non-empty response and handed to
     * the adapter when it is created.
     */
    private final List<PointDetail> mDatas = new ArrayList<>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return LayoutInflater.from(outsideAty).inflate(R.layout.frg_point_detail, null);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        outsideAty.backFinish();
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        actionBarRes.backImageId = R.drawable.a_news_detail_back;
        actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
        actionBarRes.title = getString(R.string.point_detail);
    }

    @Override
    protected void initData() {
        HttpConfig config = new HttpConfig();
        // Hour of day from 0 to 23, or 0 if it cannot be parsed; both bounds are exclusive, so 14
        // gets the 10 second cache while 12 and 22 get 300 seconds.
        int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
        if (hour > 12 && hour < 22) {
            config.cacheTime = 10; // 缓存10秒 ,10秒内不会重复请求网络
        } else {
            config.cacheTime = 300; // 缓存5分钟
        }
        config.useDelayCache = true;
        kjh = new KJHttp(config);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(8);
                refresh();
            }
        });

        // ListPreference assigns mList, which onSuccess needs to attach the adapter, so it runs
        // before fillUI starts the first load.
        ListPreference();
        fillUI();
    }

    /**
     * Takes the ListView out of the pull-to-refresh wrapper, hides its divider and overscroll
     * effects, and enables pull-up loading. It then wires pull-down to a full reload and pull-up
     * to the next page. The overscroll header and footer setters need API level 9, which the
     * annotations cover.
     */
    @SuppressLint("NewApi")
    @TargetApi(9)
    private void ListPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(android.R.color.transparent));// 分割线透明
        mList.setOverscrollFooter(null);// 去除越界滚动的背景图片
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRefreshLayout.setPullLoadEnabled(true);
        // 设置底部加载中title
        ((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("学习不可贪多哦~");

        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // pageSize is 11 by the time this runs, because fillUI already called refresh.
                // The blank first entry of a reload is not counted. With 11 items, 11 % 11 == 0,
                // so page 2 is requested. With 15 items, 15 % 11 == 4, so 15 / 11 + 2 = 3 is
                // requested.
                int size = mDatas.isEmpty() || mDatas.get(0).getCreateDate() != null ? mDatas.size() : mDatas.size() - 1;
                if (size % pageSize != 0) {
                    refresh(size / pageSize + 2); //如果集合中的数量除以每页面显示的条数不等于0，那么继续加载第二页，把剩下的几条数据加入
                } else {
                    refresh(size / pageSize + 1); //否则请求总页数+1页
                }
            }
        });
    }


    /**
     * On the first call mAdapter is still null, so refresh() adds no blank entry and the first
     * page starts at index 0.
     */
    private void fillUI() {
        cache = "";
        StringUtils.isEmpty(cache);
        refresh();
    }

    /**
     * Once an adapter exists, every reload starts the list with one blank PointDetail. Sizes after
     * a reload therefore count one extra item: a full first page of 11 items gives 12 (the
     * pull-up paging leaves it out).
     */
    private void refresh() {
        mDatas.clear();
        if (mAdapter != null) {
            mDatas.add(new PointDetail());
        }
        refresh(1);
    }

    /**
     * Posts one page request with pageNo, pageSize, userId and location, then merges the result in
     * the callback. With index 1 after a reload, mDatas holds only the blank entry, so up to 11
     * fetched items give at most 12. That keeps the list under 13 and the refreshSide branch runs;
     * later pages skip it.
     */
    private void refresh(final int index) {
        HttpParams h = new HttpParams();
        h.put("pageNo", index);
        if (index <= 1) {
            pageSize = 11;
        } else {
            pageSize = 11;
        }
        kjh.cleanCache();
        h.put("pageSize", pageSize);

        String userId = getUserId();
        h.put("userId", userId);

        // City saved under "city", or a fixed default when none is stored.
        String location = (String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都");
        h.put("location", location);
        kjh.post("http://www.app-backend.example//api/getPointList",h, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                if (t != null) {
                    DataEntity<PointDetail> d = GsonUtils.fromJson(t, new TypeToken<DataEntity<PointDetail>>() {
                    }.getType());
                    System.out.println("d----->" + d);
                    // A response with no data counts as a failed connection: nothing is added and
                    // a toast shows, though the empty layout is still dismissed below.
                    if (d.getData() != null && d.getData().size() != 0) {
                        List<PointDetail> data = d.getData();

                        int prevCount = mDatas.size();
                        mDatas.addAll(data);

                        if (mAdapter == null) {
                            // Only the first non-empty response creates the adapter, so later
                            // reloads are the ones that get a blank leading entry.
                            mAdapter = new PointDetailAdapter(mDatas,outsideAty);
                            mList.setAdapter(mAdapter);

                        } else {
                            if (index == 1 && mDatas.size() < 13) {

                                mAdapter.refreshSide();

                            }
                            mAdapter.refresh(mDatas);
                        }

                        // 如果刷新前和刷新后的结果一样就设RefreshView没有更多加载的了
                        if (prevCount == mDatas.size()) {
                            mRefreshLayout.setHasMoreData(false);
                        }
                    } else {
                        ViewInject.toast("网络连接失败~");
                    }
                } else {
                    ViewInject.toast("网络连接失败~");
                }
                mEmptyLayout.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // The network-error view replaces the list only when nothing has been shown yet;
                // if entries are already displayed, a failed page leaves them in place.
                if (mAdapter == null || mAdapter.getCount() <= 0) {
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both pull states are completed on every finish, because the same callback serves
                // requests started by pull-down and by pull-up.
                mRefreshLayout.onPullDownRefreshComplete();
                mRefreshLayout.onPullUpRefreshComplete();
            }
        });
    }


    /**
     * Picks the stored profile by login type: for "tel" it returns the numeric id of the saved
     * UserInfo as a string, otherwise the id of the saved ThirdInfo.
     */
    private String getUserId() {
        String userId = "";
        //首先判断使用哪种登录方式登录，便以此作为key去取用户id
        if (SharedPreferencesUtils.getLoginType(outsideAty).equals("tel")) {
            UserInfo userInfo = SharedPreferencesUtils.getObject(outsideAty, "userInfo", UserInfo.class);
            userId = String.valueOf(userInfo.getId());
        } else {
            ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class);
            userId = thirdInfo.getId();
        }
        return userId;
    }

}
