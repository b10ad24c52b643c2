/*
 * Backs a list of circle posts: each row shows the author, decoded text, location, friendly time,
 * avatar, an optional image grid, a like count and up to five comments. Comments load
 * asynchronously per row in initDatas, and the callback binds them only if the row's list view
 * still carries the same post as its tag, so a recycled row keeps out another post's late reply.
 * Tapping a row's comment icon stores that post in current, asks the server whether the user has
 * liked it, sets the popup's first label from the answer and shows the popup. Choosing like posts
 * a praise and moves current's count up or down by that label, and choosing comment opens the
 * detail page. The stored login type decides whether the user id comes from the saved UserInfo or
 * ThirdInfo.
 */
package com.pc.tianyu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.CircleComment;
import com.pc.tianyu.domain.CircleImg;
import com.pc.tianyu.domain.CircleInfo;
import com.pc.tianyu.domain.CirclePraise;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.utils.Util;
import com.pc.tianyu.utils.Utility;
import com.pc.tianyu.view.ActionItem;
import com.pc.tianyu.view.NoScrollGridView;
import com.pc.tianyu.view.NoScrollListview;
import com.pc.tianyu.view.TitlePopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 朋友圈列表的适配器
 */
public class WeChatShowAdapter extends BaseAdapter {

    /**
     * Comments from every successful load, across all rows, pile up here, since the shown code
     * only adds to it; the TreeSet orders and drops duplicates by CircleComment's own comparison.
     */
    private final Set<CircleComment> mDatas = new TreeSet<>();

    /**
     * Swaps in a new post list, turning null into an empty list so getCount never sees null, then
     * redraws every visible row.
     */
    public void refresh(List<CircleInfo> datas) {
        this.datas = datas == null ? new ArrayList<CircleInfo>(0) : datas;
        notifyDataSetChanged();
    }

    /**
     * The constructor stores its list as given, so a null there makes getCount throw until refresh
     * supplies a list.
     */
    private List<CircleInfo> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private KJHttp kjh;
    /**
     * Re-read from preferences before each network action, so a login or logout elsewhere takes
     * effect on the next tap.
     */
    private boolean isLogin;
    /**
     * Filled from preferences by the icon click handler and addCirclePraise; the popup's like
     * branch reads its id for "tel" logins, so it depends on an earlier icon tap.
     */
    private UserInfo userinfo;
    private TitlePopup titlePopup;
    /**
     * One field shared by all rows; each comment load replaces it, so it holds only the comments
     * of the row bound most recently.
     */
    private ComentAdapter adapter;
    private boolean isPraise;
    /**
     * The post whose comment icon was tapped last; the popup's like and comment actions and the
     * praise count change all apply to it.
     */
    private CircleInfo current;
    /**
     * When true, avatars come only from cache or the default image; nothing in this class assigns
     * it, so rows always take the full-load path.
     */
    private boolean isScrolling;
    private Activity aty;
    private int curPosition;

    public WeChatShowAdapter(List<CircleInfo> datas, Context context) {
        this.datas = datas;// 数据源
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        // A cache time of zero makes every request reach the server; each call also runs
        // cleanCache first.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);

        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(mContext, Util.dip2px(mContext, 145.0F), Util.dip2px(mContext, 35.0F));
        // 给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(mContext, "赞", R.drawable.circle_praise));
        // Index 0 is like and index 1 is comment; onItemClick branches on this position, and
        // checkCirclePraise relabels action 0.
        titlePopup.addAction(new ActionItem(mContext, "评论", R.drawable.circle_comment));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            private String id;

            @Override
            public void onItemClick(ActionItem item, int position) {
                /** 实现点赞和取消点赞 */
                if (current != null) {
                    // For like, the user id is worked out here, but addCirclePraise ignores the id
                    // it receives and reads preferences again.
                    if (position == 0) {
                        // 点击赞
                        if (SharedPreferencesUtils.getLoginType(mContext).equals("tel")) {
                            id = "" + userinfo.getId();
                        } else {
                            id = SharedPreferencesUtils.getObject(mContext, "thirdInfo",
                                    ThirdInfo.class).getId();
                        }
                        addCirclePraise(current.getId(), id);
                    } else {
                        /** 跳转到评论页面 */
                        Bundle bundle = new Bundle();
                        // The detail page receives the tapped post under the key "circleInfo", the
                        // same key the "more" link uses.
                        bundle.putSerializable("circleInfo", current);
                        SimpleBackActivity.postShowWith(mContext, SimpleBackPage.WinDetail, bundle);
                        System.out.println("1=" + item.mTitle.toString());
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CircleInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // ViewHolder pattern: views are looked up once per inflated row and reused through the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wechat, null);
            viewHolder = new ViewHolder();
            viewHolder.mHeadImg = convertView.findViewById(R.id.head_img);
            viewHolder.mUserName = convertView.findViewById(R.id.username);
            viewHolder.mLocation = convertView.findViewById(R.id.location);
            viewHolder.mContent = convertView.findViewById(R.id.content);
            viewHolder.mGridView = convertView.findViewById(R.id.gridView);
            viewHolder.mPushtime = convertView.findViewById(R.id.pushtime);
            viewHolder.mComent = convertView.findViewById(R.id.coment);
            viewHolder.mLayout = convertView.findViewById(R.id.rl_good_comment);
            viewHolder.mGood_img = convertView.findViewById(R.id.good_img);
            viewHolder.mComment_img = convertView.findViewById(R.id.comment_img);
            viewHolder.mIv_share_heart = convertView.findViewById(R.id.iv_share_heart);
            viewHolder.mTv_share_names = convertView.findViewById(R.id.tv_share_names);
            viewHolder.mListView = convertView.findViewById(R.id.adapter_listview);
            viewHolder.mMore = convertView.findViewById(R.id.more);
            viewHolder.mHeartLayout = convertView.findViewById(R.id.heart);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CircleInfo item = getItem(position);

        // Post text arrives URL-encoded; for example "a+b%21" becomes "a b!". If decoding throws,
        // the raw text is shown.
        String circleInfo = item.getCircleInfo();
        if (circleInfo != null) {
            try {
                circleInfo = URLDecoder.decode(circleInfo, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        viewHolder.mContent.setText(circleInfo);
        viewHolder.mUserName.setText(item.getUserName());
        // A null location shows as "未知".
        String location = "未知";
        if (item.getUserLocation() == null) {
            location = "未知";
        } else {
            location = item.getUserLocation();
        }
        viewHolder.mLocation.setText(location);
        if (item.getPublishTime() != null) {
            viewHolder.mPushtime.setText(StringUtils.friendlyTime(item.getPublishTime()));
        }

        String userurl = item.getUserIcon();
        // The default avatar background is set on every bind, also when the post has no icon URL.
        viewHolder.mHeadImg.setBackgroundResource(R.drawable.a_mine_logo);
        if (userurl != null) {
            if (isScrolling) {
                KJBitmap.instance().displayCacheOrDefult(viewHolder.mHeadImg, userurl,
                        R.drawable.a_mine_logo);
            } else {
                // Any pending load for this URL is cancelled before a fresh full load starts.
                KJBitmap.instance().cancel(userurl);
                KJBitmap.instance().display(viewHolder.mHeadImg, userurl, R.drawable.a_mine_logo,
                        viewHolder.mHeadImg.getWidth(), viewHolder.mHeadImg.getHeight(), null);
            }
        }
        // The image path is appended to the server base, so "x.jpg" becomes that base followed by
        // "x.jpg".
        final String url_grid = "http://www.app-server.example/" + item.getCircleImg();

        // 处理图片
        if (item.getCircleImg() != null && !"".equals(item.getCircleImg())) {
            viewHolder.mGridView.setVisibility(View.VISIBLE);
            List<CircleImg> cis = new ArrayList<CircleImg>();
            CircleImg circleImg = new CircleImg();
            String[] url = url_grid.split("/");
            for (int i = 0; i < url.length; i++) {
                if (url[i].contains("http://www.app-server.example/")) {
                    url[i] = "http://www.app-server.example/" + url[i];
                }
                circleImg.setUrl(url[i]);
            }

            // Whatever the loop set, the single CircleImg ends with url_grid, so the grid always
            // gets exactly one image per post.
            circleImg.setUrl(url_grid);
            cis.add(circleImg);
            viewHolder.mGridView.setAdapter(new MyGridAdapter(viewHolder.mGridView, cis,
                    R.layout.user_img_item));

        } else {
            viewHolder.mGridView.setVisibility(View.GONE);
        }
        // The comment icon starts the praise check and popup flow for this row's post.
        onPicClick(viewHolder.mComent, item);

        viewHolder.mHeartLayout.setVisibility(View.VISIBLE);
        // A zero or negative count both read as zero likes.
        if (item.getPraiseCount() > 0) {
            viewHolder.mTv_share_names.setText("有" + item.getPraiseCount() + "喜欢");
        } else {
            viewHolder.mTv_share_names.setText("有" + "0" + "喜欢");
        }

        // The tag is what the comment callback compares by reference to tell whether this row
        // still shows the same post.
        viewHolder.mListView.setTag(item);
        // Each bind sends a request, including every rebind caused by notifyDataSetChanged after a
        // like.
        initDatas(item, curPosition, viewHolder.mListView);

        // The request has not returned yet, so this counts the adapter already on the list view,
        // possibly another post's for a recycled row; with at most five shown, "more" appears only
        // at exactly five.
        if (viewHolder.mListView.getCount() < 5) {
            viewHolder.mMore.setVisibility(View.GONE);
        } else {
            viewHolder.mMore.setVisibility(View.VISIBLE);
        }

        // "More" opens the detail page for this row's post.
        viewHolder.mMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("circleInfo", item);
                SimpleBackActivity.postShowWith(mContext, SimpleBackPage.WinDetail, bundle);
            }
        });
        return convertView;
    }

    class ViewHolder {

        ImageView mHeadImg;
        TextView mUserName;
        TextView mLocation;
        TextView mContent;
        NoScrollGridView mGridView;
        TextView mPushtime;
        ImageView mComent;
        RelativeLayout mLayout;
        ImageView mGood_img, mComment_img, mIv_share_heart;
        TextView mTv_share_names, mMore;
        NoScrollListview mListView;
        RelativeLayout mHeartLayout;

    }

    /**
     * Posts the post id and stored city to the comment list endpoint; on an OK status it records
     * the comments, then, if the row still shows this post, binds up to the first five and resizes
     * the list to fit them.
     */
    private void initDatas(final CircleInfo item, final int position, final NoScrollListview listview) {

        HttpParams h = new HttpParams();
        // Without an id the request is sent with no circleId.
        if (item.getId() != null) {
            h.put("circleId", item.getId().intValue());

        }
        kjh.cleanCache();
        // The city defaults to "成都" when none was stored.
        String location = (String) SharedPreferencesUtils.getParam(mContext, "city", "成都");
        h.put("location", location);
        kjh.post("http://www.app-server.example/api/getCircleCommentList", h, false, new HttpCallBack() {
            @SuppressLint("WrongCall")
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                System.out.println("列表=" + t);
                DataEntity<CircleComment> d = GsonUtils.fromJson(t,
                        new TypeToken<DataEntity<CircleComment>>() {
                        }.getType());
                if (d.getStatus().equals("OK")) {
                    int start = datas.size();

                    // From here datas is the local comment list, shadowing the field.
                    List<CircleComment> datas = d.getData();
                    if (datas != null) {
                        mDatas.addAll(datas);
                    }
                    // Reference comparison: if the row was recycled for another post while the
                    // request ran, the reply is dropped from the view.
                    if (listview.getTag() == item) {
                        // Because adapter is assigned just before the check, the else branch is
                        // the one that runs.
                        adapter = new ComentAdapter(listview, datas, R.layout.friends_coment_item);
                        listview.setAdapter(adapter);
                        if (adapter == null) {
                            for (int i = 0; i < datas.size(); i++) {
                                View listItem = adapter.getView(i, null, listview);
                                listItem.measure(0, 0);
                                int totalHeight = listItem.getMeasuredHeight();
                                WindowManager windowManager = aty.getWindowManager();
                                int width = windowManager.getDefaultDisplay().getWidth();
                                listview.onMeasure(width, totalHeight);
                                adapter = new ComentAdapter(listview, datas,
                                        R.layout.friends_coment_item);
                                listview.setAdapter(adapter);
                            }
                        } else {
                            /** 获取的listview取前5条数据 */
                            List<CircleComment> comments = new ArrayList<CircleComment>();
                            // Only the first five are shown; with eight comments, items 0 to 4 are
                            // copied and refreshed, while three are refreshed as they are.
                            if (adapter.getCount() > 5) {
                                for (int i = 0; i < 5; i++) {
                                    comments.add(datas.get(i));
                                }
                                adapter.refresh(comments);
                            } else {
                                adapter.refresh(datas);
                            }

                        }
                        // The comment list sits inside a list row, so its height is set from its
                        // children to show every item.
                        Utility.setListViewHeightBasedOnChildren(listview);
                    }

                } else {
                    ViewInject.toast("获取评论列表失败！");
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // The toast depends on the shared adapter, which reflects whichever row loaded
                // last, not this row.
                if (adapter == null || adapter.getCount() <= 0) {

                    ViewInject.toast("获取评论列表失败！");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /*** 点赞接口 */
    private void addCirclePraise(int circleId, String userId) {
        // Re-checks login, resolves the user id from the stored login type, posts the praise with
        // the city, and on an OK reply changes current's count.
        isLogin = (boolean) SharedPreferencesUtils.getParam(mContext, "isLogin", false);
        if (isLogin) {
            String userid = "";
            if (SharedPreferencesUtils.getLoginType(mContext).equals("tel")) {
                userinfo = SharedPreferencesUtils.getObject(mContext, "userInfo", UserInfo.class);
                userid = userinfo.getId() + "";

            } else {
                userid = SharedPreferencesUtils.getObject(mContext, "thirdInfo", ThirdInfo.class)
                        .getId();
            }
            HttpParams h = new HttpParams();
            h.put("circleId", circleId);
            h.put("userId", userid);
            String location = (String) SharedPreferencesUtils.getParam(mContext, "city", "成都");
            h.put("location", location);

            kjh.cleanCache();
            kjh.post("http://www.app-server.example/api/addCirclePraise", h, false, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    KJLoger.debug("列表=：" + t);
                    System.out.println("11=：" + t);
                    if (t != null) {
                        ObjDataEntity<CirclePraise> d = GsonUtils.fromJson(t,
                                new TypeToken<ObjDataEntity<CirclePraise>>() {
                                }.getType());
                        if (d.getStatus().equalsIgnoreCase("ok")) {
                            // The label set by checkCirclePraise picks the direction: "点赞" means
                            // not liked yet, so a count of 3 becomes 4; any other label lowers it,
                            // 3 to 2.
                            if (titlePopup.getAction(0).getItemTv().equals("点赞")) {
                                current.setPraiseCount(current.getPraiseCount() + 1);
                                // Redrawing rebinds all visible rows, which also reloads their
                                // comments.
                                notifyDataSetChanged();

                            } else {
                                current.setPraiseCount(current.getPraiseCount() - 1);
                                notifyDataSetChanged();

                            }
                        }
                    }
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
        } else {
            // Shown when the stored login flag is false; no request is sent.
            ViewInject.toast("请登录后在操作！");

        }
    }

    /**
     * Binds the tap on a row's comment icon; the post is captured per bind, so a recycled view
     * always acts on its latest post.
     */
    private void onPicClick(View view, final CircleInfo item) {
        view.setOnClickListener(new View.OnClickListener() {

            private String id;

            @Override
            public void onClick(View v) {
                // current is set before the login check, so it changes even when the user is not
                // logged in.
                current = item;
                isLogin = (boolean) SharedPreferencesUtils.getParam(mContext, "isLogin", false);
                if (isLogin) {
                    if (SharedPreferencesUtils.getLoginType(mContext).equals("tel")) {
                        userinfo = SharedPreferencesUtils.getObject(mContext, "userInfo",
                                UserInfo.class);
                        id = userinfo.getId() + "";

                    } else {
                        id = SharedPreferencesUtils.getObject(mContext, "thirdInfo",
                                ThirdInfo.class).getId();
                    }
                    checkCirclePraise(current.getId(), id, v);
                } else {
                    ViewInject.toast("请登录后进行此操作！");
                }

            }
        });

    }

    /**
     * Asks the server whether this user liked the post, sets the popup's first label to "点赞" or
     * "取消" from the reply message, then shows the popup anchored at the tapped view.
     */
    private void checkCirclePraise(int circleId, String userId, final View v) {
        isLogin = (boolean) SharedPreferencesUtils.getParam(mContext, "isLogin", false);
        if (isLogin) {
            HttpParams h = new HttpParams();
            h.put("circleId", circleId);
            h.put("userId", userId);
            String location = (String) SharedPreferencesUtils.getParam(mContext, "city", "成都");
            h.put("location", location);

            kjh.cleanCache();
            kjh.post("http://www.app-server.example/api/checkPraise", h, false, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    KJLoger.debug("列表=：" + t);
                    System.out.println("11=：" + t);
                    if (t != null) {
                        ObjDataEntity<CirclePraise> d = GsonUtils.fromJson(t,
                                new TypeToken<ObjDataEntity<CirclePraise>>() {
                                }.getType());
                        if (d.getStatus().equalsIgnoreCase("ok")) {
                            // Only the exact message "未点赞" counts as not liked; any other message
                            // means liked.
                            if (d.getMessage().equals("未点赞")) {
                                titlePopup.getAction(0).setItemTv("点赞");
                            } else {
                                titlePopup.getAction(0).setItemTv("取消");
                            }

                        }
                        // The popup is shown for any non-null reply, even with a non-OK status,
                        // keeping the label from the previous check.
                        titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                        titlePopup.show(v);

                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    // A failed request shows a toast and no popup.
                    ViewInject.toast("网络链接出现问题");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } else {
            // When the login flag is false, the toast shown is the network message.
            ViewInject.toast("网络链接出现问题");

        }
    }
}
