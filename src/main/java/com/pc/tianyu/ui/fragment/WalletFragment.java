/*
 * Shows the user's wallet: a pull-to-refresh list of wallet items, a total balance and a withdraw
 * button. On setup it fetches the item list and the balance over HTTP, sending the user id and the
 * saved city from shared preferences. Tapping an unclaimed item posts it to the server, which
 * returns the new balance, and the item is then marked as claimed. The balance string userMoney is
 * shared state: the balance, claim and activity-result paths write it, and the claim and withdraw
 * paths read it. Withdrawing asks for confirmation in a dialog, then opens a password-check page
 * for a result, and a success result resets the shown balance to zero.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.WalletAdapter;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.domain.Wallet;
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
 * 现金中心
 */
@SuppressLint("NewApi")
public class WalletFragment extends TitleBarFragment {

    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    @BindView(id = R.id.walletlist)
    private PullToRefreshList mRefreshLayout;

    /**
     * Shows the same balance string that is kept in userMoney; every path that changes one also
     * changes the other.
     */
    @BindView(id = R.id.totalprice)
    private TextView totalprice;

    @BindView(id = R.id.tixian, click = true)
    private Button tixian;

    /**
     * Set to empty in fillUI and read only there.
     */
    private String cache;
    /**
     * Created in initData. It must exist before refresh, setTotalMoney or updateTotalMoney run,
     * since all three post through it.
     */
    private KJHttp kjh;
    private ListView mList;
    private WalletAdapter adapter;
    /**
     * Collects items across loads. A TreeSet with no comparator drops items that compare equal
     * under Wallet's natural ordering, and refresh relies on that to tell whether a response added
     * anything.
     */
    private final Set<Wallet> mDatas = new TreeSet<Wallet>();
    /**
     * Balance as the server returned it, kept as a string. Null or "0" blocks withdrawal, and
     * updateTotalMoney parses it to send the current total.
     */
    private String userMoney;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return View.inflate(outsideAty, R.layout.frg_wallet, null);
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        actionBarRes.titlebarbgImageId=R.color.titlebar_color_lightskyblue;
        actionBarRes.title = getString(R.string.person_wodeqianbao);
        actionBarRes.backImageId=R.drawable.a_news_detail_back;
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        outsideAty.backFinish();
    }

    @Override
    protected void initData() {
        super.initData();
        // Cache lifetime depends on the hour of day. For hours 13 to 21 it is 10, and otherwise it
        // is 300, which the inline note calls five minutes. For example, at hour 14 the lifetime
        // is 10, while at hour 12 it is 300 because 12 > 12 is false.
        HttpConfig config = new HttpConfig();
        int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
        if (hour > 12 && hour < 22) {
            config.cacheTime = 10;
        } else {
            config.cacheTime = 5 * 60;// 5分钟
        }
        config.useDelayCache = true;
        kjh = new KJHttp(config);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Tapping the empty or error layout retries the list load after setting error type 2 on
        // it.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });
        listViewPreference();
        fillUI();
        setTotalMoney();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.tixian:
          tixianDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reacts to any returned intent whose "result" extra equals "tixian_success", ignoring case,
     * whatever the request code. The displayed balance and userMoney are then both set to "0"
     * without asking the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       if (data!=null) {
           String result=data.getStringExtra("result");
           if (result!=null && result.equalsIgnoreCase("tixian_success")) {
            userMoney="0";
            totalprice.setText("0");
        }
       }
    }

    /**
     * 提现对话框确定提现?
     */
    private void tixianDialog() {
        new AlertDialog.Builder(outsideAty)
                .setTitle("确认提现么？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                validataMoneyPwd();
                            }

                        })
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                            }
                        }).show();
    }

    /**
     * 提现校验安全密码
     */
    private void validataMoneyPwd(){
        // Compares strings, so only the exact text "0" or a null balance counts as nothing to
        // withdraw. The current balance is copied into the stored user info and sent to the
        // password page with request code 1, and the reply comes back through onActivityResult.
        if (userMoney!=null && !userMoney.equals("0")) {
            UserInfo userInfo= SharedPreferencesUtils.getObject(outsideAty, "userInfo", UserInfo.class);
            //余额不为0时跳转到安全密码校验页面，否则提示余额不足
            Bundle data=new Bundle();
            userInfo.setUserMoney(userMoney);
            data.putSerializable("userInfo", userInfo);
            SimpleBackActivity.postShowForResult(WalletFragment.this,1, SimpleBackPage.ValiadataPwd, data);
        } else {
            ViewInject.toast("提现金额不足！");
        }
    }

    /**
     * 设置列表属性
     */
    private void listViewPreference() {

        mList = mRefreshLayout.getRefreshView();
        // The transparent divider and the disabled over-scroll leave the rows with no separator
        // and no edge glow.
        mList.setDivider(new ColorDrawable(android.R.color.transparent));
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        mRefreshLayout.setPullLoadEnabled(true);
        FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) mRefreshLayout
                .getFooterLoadingLayout();
        footerLoadingLayout.setNoMoreDataText("学习不可贪多哦~");

        // 列表点击事件
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Wallet wallet = (Wallet) parent.getAdapter().getItem(position);
                // A get flag of 1 means the item was already claimed, so only a toast is shown.
                // Any other value sends a claim request.
                if (wallet.getGetFlag()==1) {
                    ViewInject.toast("已经加入钱包了！");
                } else {
                    updateTotalMoney(wallet.getId(), wallet.getPrizeMoney(), wallet);
                }
            }
        });
        // 刷新操作
        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Clearing the collected set before reloading makes the next response
                        // count as all new, so the no-more-data check in refresh starts fresh.
                        mDatas.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        refresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Sends the same user id and location as a pull-down, with no page
                        // parameter. Whether more data exists is judged only by whether the
                        // returned items grow mDatas.
                        refresh();
                    }
                });
    }

    /**
     * 缓存为空时从网络加载列表数据
     */
    private void fillUI() {
        cache = "";
        if (StringUtils.isEmpty(cache)) {
            refresh();
        }
    }

    /**
     * 点击列项，更新钱包总额
     * @param id 钱包项id
     * @param money 钱包项金额
     * @param wallet 钱包项实体
     */
    private void updateTotalMoney(Integer id,String money,final Wallet wallet) {
        HttpParams h = new HttpParams();
        UserInfo userinfo = SharedPreferencesUtils.getObject(
                outsideAty, "userInfo", UserInfo.class);
        // The current balance goes to the server as a whole number. For example, "12.7" goes
        // through Double.valueOf and then intValue to become 12, and a null or empty balance
        // becomes 0.
        Integer total=StringUtils.isEmpty(userMoney) ? 0 : Double.valueOf(userMoney).intValue();
      h.put("userId", userinfo.getId().intValue());//userid
      h.put("id",id.intValue());//钱包项id
      h.put("money", money);//钱包项金额
      h.put("userMoney", total.intValue());//用户总金额
      String location = (String) SharedPreferencesUtils.getParam(
              outsideAty, "city", "成都");
      h.put("location", location);// 位置
        // The cache is cleared before each post so that a cached earlier response is not returned
        // in place of a fresh one.
        kjh.cleanCache();
        kjh.post("https://www.walletapp.example//api/updateUserMoney", h, false,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        System.out.println("更新="+t);
                        ObjDataEntity<UserInfo> d = GsonUtils.fromJson(t,
                                new TypeToken<ObjDataEntity<UserInfo>>() {
                                }.getType());
            
                        // On an OK status the server's balance replaces userMoney and the label,
                        // and the tapped item gets flag 1 so that later taps only show a toast.
                        // The adapter already exists here, because a list item could only be
                        // tapped once it was set.
                        if (d.getStatus().equals("OK")) {
                            //更新UI显示
                            userMoney=d.getData().getUserMoney();
                            totalprice.setText(d.getData().getUserMoney());
                            wallet.setGetFlag(1);
                            adapter.notifyDataSetChanged();
                        } else {
                            // 失败提示
                            ViewInject.toast("获取总财富失败！");
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        System.out.println("strMsg="+strMsg);
                        ViewInject.toast("网络连接失败");
                    }
                });
    }

    /**
     * 获取钱包总金额
     */
    private void setTotalMoney() {
        final HttpParams h = new HttpParams();
            // This request sends the user id under the key "id", whereas the list and claim
            // requests use "userId".
            h.put("id",
                    SharedPreferencesUtils
                            .getObject(outsideAty, "userInfo", UserInfo.class)
                            .getId().intValue());
            kjh.cleanCache();
            String location = (String) SharedPreferencesUtils.getParam(
                    outsideAty, "city", "成都");
            h.put("location", location);// 位置
        kjh.post("https://www.walletapp.example//api/getUserMoney", h, false,
                new HttpCallBack() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        System.out.println("t="+t);
                        ObjDataEntity<Object> d = GsonUtils.fromJson(t,
                                new TypeToken<ObjDataEntity<Object>>() {
                                }.getType());
            
                        // The data payload is parsed as a plain Object, and its toString text
                        // becomes both userMoney and the label text.
                        if (d.getStatus().equals("OK")) {
                            //更新UI显示
                            userMoney=d.getData().toString();
                            totalprice.setText(d.getData().toString());
                            } else {
                            // 失败提示
                            ViewInject.toast("获取总财富失败！");
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        System.out.println("strMsg="+strMsg);
                        ViewInject.toast("网络连接失败");
                    }
                });
    }

    /**
     * 获取钱包列表数据
     */
    private void refresh() {
        final HttpParams h;
        Boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(outsideAty,
                "isLogin", false);
        // Without the login flag, only a toast is shown and no request is made.
        if (isLogin) {
            UserInfo userinfo = SharedPreferencesUtils.getObject(outsideAty,
                    "userInfo", UserInfo.class);
            h = new HttpParams();
            h.put("userId", userinfo.getId().intValue());// userid
            String location = (String) SharedPreferencesUtils.getParam(
                    outsideAty, "city", "成都");
            h.put("location", location);// 位置
        } else {
            ViewInject.toast("登录超时，请重新登录");
            return;
        }

        kjh.cleanCache();
        kjh.post("https://www.walletapp.example/api/getWalletList", h, false,
                new HttpCallBack() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        KJLoger.debug("奖金总共：" + t);
                        System.out.println("奖金总共：" + t);
                        if (t != null) {
                            DataEntity<Wallet> d = GsonUtils.fromJson(t,
                                    new TypeToken<DataEntity<Wallet>>() {
                                    }.getType());
                            if (d != null && d.getData() != null) {
                                // Compares the set size before and after adding the response. For
                                // example, if 10 items are held and the response returns those
                                // same 10, the size stays 10, so the list is marked as having no
                                // more data.
                                int prevCount = mDatas.size();
                                List<Wallet> datas = d.getData();
                                mDatas.addAll(datas);
                                if (prevCount == mDatas.size()) {
                                    // 通过数据前后长度一样判断数据全部加载完毕
                                    mRefreshLayout.setHasMoreData(false);
                                    ViewInject.toast("没有更多的数据了");
                                }
                                // The first successful load builds the adapter from this
                                // response's list. Later loads pass the whole accumulated set to
                                // adapter.refresh.
                                if (adapter == null) {
                                    adapter = new WalletAdapter(mList, datas, R.layout.item_wallet);
                                    mList.setAdapter(adapter);
                                } else {
                                    adapter.refresh(mDatas);

                                }
                            }
                        }
                        mEmptyLayout.dismiss();
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        // The network-error state is shown only when nothing is listed yet, so a
                        // failed reload leaves existing rows visible.
                        if (adapter == null || adapter.getCount() <= 0) {
                            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both completions run whichever direction started the load, so neither
                        // pull indicator stays active after a success or a failure.
                        mRefreshLayout.onPullDownRefreshComplete();
                        mRefreshLayout.onPullUpRefreshComplete();
                    }
                });

    }

}
