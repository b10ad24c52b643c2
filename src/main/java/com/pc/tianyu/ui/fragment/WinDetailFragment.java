/*
 * Shows one circle post passed in through the host's bundle under "circleInfo", loads its comment
 * list from the server, and lets a logged-in user write or reply to comments. initData must run
 * before initWidget, because initWidget reads the post, the HTTP client and the login flag that
 * the earlier steps prepare. Comment loading goes through the asynchronous KJHttp client and
 * merges results into the sorted set mDatas behind ComentAdapter. Sending a comment uses a
 * blocking HttpClient call on a worker thread. On success it clears the input through mHandler on
 * the UI thread and calls refresh again. Praise requests share the same login gate and update the
 * praise count label from the server's answer.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.adapter.ComentAdapter;
import com.pc.tianyu.adapter.MyGridAdapter;
import com.pc.tianyu.domain.CircleComment;
import com.pc.tianyu.domain.CircleImg;
import com.pc.tianyu.domain.CircleInfo;
import com.pc.tianyu.domain.CirclePraise;
import com.pc.tianyu.domain.Coment;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.MyKJActivity;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.KeyboardUtil;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.utils.ShowEmoji;
import com.pc.tianyu.utils.Utility;
import com.pc.tianyu.utils.Utils;
import com.pc.tianyu.view.EmojiEditText;
import com.pc.tianyu.view.NoScrollGridView;
import com.pc.tianyu.view.TitlePopup;
import com.pc.tianyu.view.TouchScrollView;
import com.pc.tianyu.widget.EmptyLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Relies on TitleBarFragment to call inflaterView, initData and initWidget in turn, and to route
 * clicks on views bound with click = true into widgetClick.
 */
public class WinDetailFragment extends TitleBarFragment {
    /**
     * Created lazily on the first successful refresh, so null means no list has been shown yet;
     * the refresh failure path uses that to decide whether to show the network error.
     */
    private ComentAdapter adapter;
    private SimpleBackActivity aty;
    @BindView(id = R.id.headImg)
    private ImageView headImg;
    @BindView(id = R.id.pushtime)
    private TextView pushtime;
    @BindView(id = R.id.userName)
    private TextView userName;
    @BindView(id = R.id.location)
    private TextView location;
    @BindView(id = R.id.comentlist)
    private ListView comentlist;
    @BindView(id = R.id.tv_share_names)
    private TextView tv_share_names;
    @BindView(id = R.id.content)
    private TextView content;
    @BindView(id = R.id.heart)
    private View heart;
    @BindView(id = R.id.et_sendmessage)
    private EmojiEditText info;
    @BindView(id = R.id.btn_send, click = true)
    private Button btn_send;
    @BindView(id = R.id.gridView)
    private NoScrollGridView gridview;
    @BindView(id = R.dimen.y149)
    private LinearLayout mCommentLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.rl_input)
    private View rl_input;
    private TitlePopup titlePopup = null;
    private CircleInfo circleInfo;
    private UserInfo userinfo;
    private String url;
    /**
     * Read once in initWidget from shared preferences; gates replying, praising and sending, so a
     * login made while this screen is open is not seen until it is rebuilt.
     */
    private boolean isLogin;
    private List<Coment> coments;
    @BindView(id = R.id.scrollview)
    private TouchScrollView scrollview;
    private KJHttp kjh;
    @BindView(id = R.id.coment, click = true)
    private ImageView coment;

    /**
     * Written and then read on the same worker thread in widgetClick; it is reset before every
     * send so an earlier success cannot be reported for a later attempt.
     */
    private boolean isSend;
    /**
     * The sender identity fields are refilled by sendComent on each send from whichever stored
     * profile matches the login type.
     */
    private String nickname;
    private String id;
    private String userImg;
    private String text;
    /**
     * Registered with the host when a reply starts and unregistered in onDestroyView, so the host
     * does not keep calling into a destroyed view.
     */
    private MyKJActivity.MyOnTouchListener myOnTouchListener;

    /**
     * A TreeSet with no comparator orders by CircleComment's own compareTo and drops entries that
     * compare equal, so repeated refreshes merge the server list instead of appending copies.
     */
    private final Set<CircleComment> mDatas = new TreeSet<CircleComment>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage can touch the input view even when the message comes from the send thread;
     * what 100 means a comment was accepted.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                info.setText("");
            }
        };
    };

    @SuppressLint("NewApi")
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast requires the fragment to be hosted by SimpleBackActivity; any other host throws
        // ClassCastException here before the layout is inflated.
        aty = (SimpleBackActivity) getActivity();

        return View.inflate(aty, R.layout.friends_circle_detail, null);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        aty.backFinish();
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
        actionBarRes.backImageId = R.drawable.a_news_detail_back;
    }

    @Override
    protected void initData() {
        super.initData();

        // A zero cache time, together with the cleanCache call before each post, keeps comment and
        // praise answers from being served out of an earlier cached response.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        config.useDelayCache = true;
        kjh = new KJHttp(config);

        // circleInfo stays null when the host passes no bundle, and initWidget dereferences it
        // straight away, so the host must always supply "circleInfo".
        Bundle bundle = aty.getBundleData();
        if (bundle != null) {
            circleInfo = (CircleInfo) bundle.get("circleInfo");

        }
        userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        aty.unregisterMyOnTouchListener(myOnTouchListener);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // The stored value is unboxed from Object with false as the default, so a user who never
        // logged in counts as logged out.
        isLogin = (Boolean) SharedPreferencesUtils.getParam(outsideAty, "isLogin", false);

        heart.setVisibility(View.VISIBLE);

        // The label is built from the count carried in the bundle; the praise callbacks later
        // rewrite it with the adjusted count.
        tv_share_names.setText("已有" + circleInfo.getPraiseCount() + "人点赞");

        // Post text is stored URL-encoded; decoding as UTF-8 turns "%E4..." sequences back into
        // characters and '+' into spaces, and the raw text is shown if decoding throws.
        String circleContent = circleInfo.getCircleInfo();
        try {
            circleContent = URLDecoder.decode(circleContent, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        content.setText(circleContent);
        userName.setText(circleInfo.getUserName());
        location.setText(circleInfo.getUserLocation());
        pushtime.setText(StringUtils.friendlyTime(circleInfo.getPublishTime()));
        // With no icon path, url stays null, which also makes onDestroy skip cancelling an avatar
        // load.
        if (circleInfo.getUserIcon() != null && !"".equals(circleInfo.getUserIcon())) {
            url = "http://www.host.example" + circleInfo.getUserIcon();
        }
        // The default avatar is set first so something shows while KJBitmap fetches the remote
        // image, which uses the same drawable as its loading placeholder.
        headImg.setImageResource(R.drawable.a_mine_logo);
        KJBitmap.instance().display(headImg, url, R.drawable.a_mine_logo, headImg.getWidth(),
                headImg.getHeight(), null);

        gridview.setVisibility(View.VISIBLE);
        // Every image goes into a single CircleImg. The loop's setUrl calls are all overwritten at
        // the end, so the item holds the whole prefixed string. For example, "a/b.jpg" becomes the
        // host plus "/a/b.jpg".
        List<CircleImg> cis = new ArrayList<CircleImg>();
        CircleImg c = new CircleImg();
        if (circleInfo.getCircleImg() != null) {
            gridview.setVisibility(View.VISIBLE);
            String url_grid = "http://www.host.example/" + circleInfo.getCircleImg();
            String[] urls = url_grid.split("/");
            for (int i = 0; i < urls.length; i++) {
                if (urls[i].contains("http://www.host.example//")) {
                    urls[i] = "http://www.host.example/" + urls[i];
                }
                c.setUrl(urls[i]);
            }
            c.setUrl(url_grid);
            cis.add(c);
            gridview.setAdapter(new MyGridAdapter(gridview, cis, R.layout.user_img_item));
        } else {
            gridview.setVisibility(View.GONE);
        }
        // The first comment load starts here, after circleInfo and kjh are ready.
        refresh();
        comentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replying needs the flag read above; tapping a row while logged out only shows a
                // login prompt.
                if (isLogin) {
                    CircleComment circleComment = (CircleComment) parent.getAdapter().getItem(
                            position);
                    // Only a "tel" login builds the reply prefix from the stored UserInfo name, in
                    // the form "<me>回复<them>:". The hint naming the replied-to user is set for
                    // every login type.
                    if (SharedPreferencesUtils.getLoginType(aty).equals("tel")) {
                        text = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class).getUserName()
                                + "回复" + circleComment.getUserName() + ":";
                    }
                    info.setHint("回复" + circleComment.getUserName() + ":");
                    Utils.showKeyword(info, rl_input);
                    // Registered on every tap, while onDestroyView unregisters it once.
                    aty.registerMyOnTouchListener(myOnTouchListener);
                } else {
                    ViewInject.toast("请登录后进行评论或回复");
                }

            }

        });
    }

    /**
     * Shows the comment bar, moves focus to the input and opens the soft keyboard for it, in that
     * order, because the keyboard attaches to the focused view.
     */
    private void showEditComment() {
        mCommentLayout.setVisibility(View.VISIBLE);
        info.setFocusable(true);
        info.requestFocus();
        KeyboardUtil.showSoftKeyboard(outsideAty, info);
    }

    /**
     * Toggles the current user's praise on a post. If the returned isPraise matches the response's
     * own status text, ignoring case, the post counts as praised: the count goes up and popup
     * action 0 is relabelled to cancel. Otherwise the count goes down. For example, count 5 with
     * isPraise "ok" and status "OK" gives 6.
     */
    private void addCirclePraise(int circleId, int userId) {
        if (isLogin) {
            HttpParams h = new HttpParams();
            h.put("circleId", circleId);
            h.put("userId", userId);
            // No default city here, so a missing preference sends a null location.
            String location = (String) SharedPreferencesUtils.getParam(aty, "city", null);
            h.put("location", location);
            if (location == null && "".equals(location)) {
            }
            // 清楚缓存
            kjh.cleanCache();
            // 发送POST请求
            kjh.post("http://www.host.example/api/addCirclePraise", h, false, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    KJLoger.debug("add列表=：" + t);
                    System.out.println("add11=：" + t);
                    if (t != null) {
                        ObjDataEntity<CirclePraise> d = GsonUtils.fromJson(t,
                                new TypeToken<ObjDataEntity<CirclePraise>>() {
                                }.getType());
                        if (d.getStatus().equalsIgnoreCase("ok")) {
                            if (d.getData().getIsPraise().equalsIgnoreCase(d.status)) {
                                titlePopup.getAction(0).setItemTv("取消");
                                int count = circleInfo.getPraiseCount() + 1;
                                circleInfo.setPraiseCount(count);
                                tv_share_names.setText("已有" + count + "人点赞");
                            } else {
                                titlePopup.getAction(0).setItemTv("点赞");
                                int count = circleInfo.getPraiseCount() - 1;
                                circleInfo.setPraiseCount(count);
                                tv_share_names.setText("已有" + count + "人点赞");
                            }
                        }
                    }

                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    System.out.println("error=" + strMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }
            });
        } else {
            ViewInject.toast("请登录后在操作！");
        }
    }

    /**
     * Asks the server whether the user already praised the post, sending the stored city with "成都"
     * as the default; v is not used by the request.
     */
    private void checkCirclePraise(int circleId, int userId, final View v) {

        if (isLogin) {
            HttpParams h = new HttpParams();
            h.put("circleId", circleId);
            h.put("userId", userId);
            // 清楚缓存
            kjh.cleanCache();
            String location = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
            h.put("location", location);
            // 发送POST请求
            kjh.post("http://www.host.example/api/checkPraise", h, false, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    KJLoger.debug("check列表=：" + t);
                    System.out.println("check11=：" + t);
                    if (t != null) {
                        ObjDataEntity<CirclePraise> d = GsonUtils.fromJson(t,
                                new TypeToken<ObjDataEntity<CirclePraise>>() {
                                }.getType());
                        d.getStatus().equalsIgnoreCase("ok");
                    }

                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    ViewInject.toast("网络链接出现问题");
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }
            });
        } else {
            ViewInject.toast("请登录后在操作！");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a still pending avatar download for this post so it does not finish into a
        // destroyed view.
        if (url != null) {
            KJBitmap.instance().cancel(url);
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_send:
                // The empty check runs on the UI thread before any network work, so a blank input
                // never starts a thread.
                String comment = info.getText().toString();
                if (comment == null || "".equals(comment)) {
                    ViewInject.toast("请输入评论容");
                } else {
                    // sendComent makes a blocking HttpClient call, which Android refuses on the
                    // main thread, so the whole send, the result toast and hiding the keyboard run
                    // on this worker thread.
                    new Thread() {
                        public void run() {
                            isSend = false;
                            sendComent();
                            ViewInject.toast(isSend ? "发送评论成功" : "发送评论失败");

                            InputMethodManager imm = (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(info.getWindowToken(), 0);
                        };
                    }.start();

                }
                break;

            default:
                break;
        }
    }

    private void sendComent() {
        if (isLogin) {
            // The typed text is passed through ShowEmoji before posting, and that converted value
            // is what the server receives as commentInfo.
            String val = ShowEmoji.showEmoji(info.getText().toString());
            System.out.println("val-------->" + val);
            if (val == null && "".equals(val)) {
                ViewInject.toast("请输入评论容");
            } else {
                // The sender's identity follows the login type. "tel" logins use the stored
                // UserInfo, falling back from nickname to user name when the nickname is null.
                // Other logins use the stored ThirdInfo.
                if (SharedPreferencesUtils.getLoginType(aty).equals("tel")) {
                    UserInfo userinfo = SharedPreferencesUtils.getObject(aty, "userInfo",
                            UserInfo.class);
                    nickname = userinfo.getUserNick();
                    // The numeric id is turned into text by concatenation because form pairs take
                    // only strings.
                    id = userinfo.getId() + "";
                    if (nickname == null) {
                        nickname = userinfo.getUserName();
                    }
                    userImg = userinfo.getUserImg();
                } else {
                    ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(outsideAty, "thirdInfo",
                            ThirdInfo.class);
                    nickname = thirdInfo.getUserNick();
                    id = thirdInfo.getId();
                    userImg = thirdInfo.getUserImg();
                }

                HttpPost httpPost = new HttpPost("http://www.host.example/api/addCircleComment");

                // Missing city defaults to "成都", matching the refresh and check requests.
                String location = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");

                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("userId", id));
                pairs.add(new BasicNameValuePair("userName", nickname));
                pairs.add(new BasicNameValuePair("location", location));
                pairs.add(new BasicNameValuePair("commentInfo", val));
                pairs.add(new BasicNameValuePair("circleId", circleInfo.getId() + ""));
                try {
                    // The form is encoded as UTF-8 so Chinese names, locations and comment text
                    // reach the server intact.
                    httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(httpPost);
                    // Only an HTTP 200 body is parsed. isSend becomes true only when it parses to
                    // status "OK" in any case; any other status code leaves it false.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        ObjDataEntity<Object> d = GsonUtils.fromJson(EntityUtils.toString(response.getEntity()),
                                new TypeToken<ObjDataEntity<Object>>() {
                                }.getType());
                        isSend = d != null && "OK".equalsIgnoreCase(d.getStatus());
                    }
                    // On success the input is cleared through the UI-thread handler and the list
                    // reloaded, so the new comment appears without leaving the screen.
                    if (isSend) {
                        mHandler.sendEmptyMessage(100);
                        refresh();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        } else {
            ViewInject.toast("请登录后在发布心情");
        }

    }

    /**
     * Fetches all comments of the current post for the stored city and shows them. getId is
     * unboxed with intValue, so a post without an id throws here.
     */
    private void refresh() {
        HttpParams h = new HttpParams();
        h.put("circleId", circleInfo.getId().intValue());
        String location = (String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都");
        h.put("location", location);
        // 清楚缓存
        kjh.cleanCache();
        // 发送POST请求
        kjh.post("http://www.host.example/api/getCircleCommentList", h, false, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                System.out.println("列表=" + t);
                // Unlike sendComent, this checks status with exact case, so only "OK" counts as
                // success.
                DataEntity<CircleComment> d = GsonUtils.fromJson(t,
                        new TypeToken<DataEntity<CircleComment>>() {
                        }.getType());
                if (d.getStatus().equals("OK")) {
                    mDatas.size();
                    List<CircleComment> datas = d.getData();
                    // A null data list leaves the merged set unchanged while still treating the
                    // response as success.
                    if (datas != null) {
                        mDatas.addAll(datas);
                    }
                    // The first success builds the adapter from this response's list. Later
                    // refreshes hand it the whole merged set, so comments seen earlier stay
                    // listed.
                    if (adapter == null) {
                        adapter = new ComentAdapter(comentlist, datas,
                                R.layout.friends_coment_item);
                        comentlist.setAdapter(adapter);
                    } else {
                        adapter.refresh(mDatas);
                    }
                    // The list sits inside a scroll view, so its height is recomputed from its
                    // children after each data change to show every row.
                    Utility.setListViewHeightBasedOnChildren(comentlist);
                } else {
                    ViewInject.toast("获取评论列表失败！");
                }
                // Dismissed on every parsed answer, success or server-side failure, so the loading
                // view never stays over the content.
                mEmptyLayout.dismiss();

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

                // The network error is only shown when nothing is displayed yet; comments already
                // on screen are kept after a failed refresh.
                if (adapter == null || adapter.getCount() <= 0) {
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Builds three fixed sample comments with ids 1 to 3 into coments.
     */
    private void setdata() {
        coments = new ArrayList<Coment>();
        for (int i = 0; i < 3; i++) {
            Coment c = new Coment();
            c.setId(i + 1);
            c.setName("007");
            c.setReplay_name("what");
            c.setContext("nice to meet you");
            c.setPublishTime("2015-11-11");
            coments.add(c);
        }

    }

    /**
     * Scrolls a container so the bottom of an inner view lines up with the container's bottom.
     */
    class ScrollToInnerRunnable implements Runnable {

        private final View scroll;
        private final View inner;

        ScrollToInnerRunnable(View scroll, View inner) {
            this.scroll = scroll;
            this.inner = inner;
        }

        @Override
        public void run() {
            // Either view may be gone by the time this posted runnable runs, so it then does
            // nothing.
            if (scroll == null || inner == null) {
                return;
            }

            // For example, inner measured at 1500 and scroll height 800 give scrollTo(0, 700). An
            // inner of 600 gives -200, which is clamped to 0 so a short child is never scrolled
            // past the top.
            int offset = inner.getMeasuredHeight() - scroll.getHeight();
            if (offset < 0) {
                offset = 0;
            }

            scroll.scrollTo(0, offset);
        }
    }

}
