/*
 * Shows the reward pool. It first fetches the pool total from url and writes it into textView1;
 * from that success callback only, it sets up the ad banner and then loads the pool entries from
 * list_url into a list. The list starts hidden and becomes visible once the ad view's close image
 * is tapped. Both requests clear the cache first on a client whose cache time is 0, and their
 * failure handlers only call the base class.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppContext;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.PandInfoAdapter;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.PandInfo;
import com.pc.tianyu.domain.RewardTotal;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.Utils;
import com.pc.tianyu.view.AdImageView;
import com.pc.tianyu.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressLint("NewApi")
public class RewardFragment extends SupportFragment {

    @BindView(id = R.dimen.y109)
    private ListView pandinfolist;

    public static final String url = "http://www.app-backend.example/Skyfish/api/getPondTotle";

    public static final String list_url = "http://www.app-backend.example/Skyfish/api/getPondInfo";

    private PandInfoAdapter adapter;

    private KJHttp kjh;

    @BindView(id = R.dimen.y11)
    private AdImageView adImageView;

    /**
     * Requires the host activity to be Main, since inflaterView casts getActivity() to it.
     */
    private Main aty;

    @BindView(id = R.dimen.x288)
    private EmptyLayout mEmptyLayout;

    /**
     * Backs PandInfoAdapter; every list response is appended here before the adapter is created or
     * refreshed.
     */
    private List<PandInfo> mData = new ArrayList<PandInfo>();

    @BindView(id = R.dimen.x273)
    private TextView textView1;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        aty = (Main) getActivity();
        return View.inflate(aty, R.layout.frg_reward, null);
    }

    @Override
    protected void initData() {
        super.initData();
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Tapping the empty layout sets error type 2 and reruns the total request, which in turn
        // reloads the list.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });
        listViewPreference();
        fillUI();
        // The list stays hidden behind the ad view until the close handler below shows it.
        pandinfolist.setVisibility(View.GONE);

        adImageView.getCloseImg().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        adImageView.CloseAdImageViewClick();
                        pandinfolist.setVisibility(View.VISIBLE);

                    }
                });
    }

    private void listViewPreference() {
    }

    private void fillUI() {
        refresh();
    }

    /**
     * Fetches the pool entries. It is reached only after the total request succeeds, so a failed
     * total leaves the list unloaded and the empty layout not dismissed.
     */
    private void loadPandInfo() {
        HttpParams h = new HttpParams();
        kjh.cleanCache();
        kjh.get(list_url, h, false, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                KJLoger.debug("列表=：" + t);
                System.out.println("11=：" + t);
                if (t != null) {
                    DataEntity<PandInfo> d = GsonUtils.fromJson(t, new TypeToken<DataEntity<PandInfo>>() {
                    }.getType());
                    mData.addAll(d.getData());
                    // The first response creates the adapter over mData; later responses pass the
                    // same list to refresh.
                    if (adapter == null) {
                        adapter = new PandInfoAdapter(pandinfolist, mData, R.layout.item_pandinfo);
                        System.out.println("adaterCount--->" + adapter.getCount());
                        pandinfolist.setAdapter(adapter);
                    } else {
                        adapter.refresh(mData);
                    }
                }
                // This is the only place the empty layout is dismissed.
                mEmptyLayout.dismiss();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    /**
     * Each successful call sets the banner image and replaces its click listener, so repeated
     * reloads do not stack handlers.
     */
    private void refresh() {
        HttpParams h = new HttpParams();
        kjh.cleanCache();
        kjh.get(url, h, false, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                KJLoger.debug("json=：" + t);
                System.out.println("json=：" + t);
                if (t != null) {
                    ObjDataEntity<RewardTotal> d = GsonUtils.fromJson(t,
                            new TypeToken<ObjDataEntity<RewardTotal>>() {
                            }.getType());
                    RewardTotal total = d.getData();
                    textView1.setText(total.getPondTotle());
                }

                adImageView.getBgimg().setImageResource(R.drawable.a_jiang_banner);

                adImageView.getBgimg().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Clicking the banner opens the detail page for the ad that
                                // Utils.getRomAdId returns from AppContext.adlist, passed under
                                // the "addetail" key with request code 1; nothing happens when it
                                // returns null.
                                Ad ad = Utils.getRomAdId(AppContext.adlist);

                                if (ad != null) {
                                    Bundle data = new Bundle();
                                    data.putSerializable("addetail", ad);
                                    SimpleBackActivity
                                            .postShowForResult(RewardFragment.this, 1, SimpleBackPage.AdDetail, data);
                                }

                            }
                        });
                loadPandInfo();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

}
