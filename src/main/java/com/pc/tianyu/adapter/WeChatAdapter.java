/*
 * Binds a list of circle posts to rows. Each row shows the decoded text, author, location,
 * relative time, avatar, a one-image grid, a like count and a comment list that is fetched from
 * the server for that row. One shared TitlePopup with two actions opens from a row's comment
 * button. The tap stores that row's post in current, asks the server whether the user has liked
 * it, then shows the popup. The first action sends a like toggle for current and adjusts its
 * count; the second opens a detail page. The fields listview, adapter, current and id are shared
 * by all rows and callbacks, so each holds only the latest row or tap.
 */
package com.pc.tianyu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class WeChatAdapter extends KJAdapter<CircleInfo> {
	/**
	 * Shared by every request in this adapter; cacheTime 0 plus the cleanCache call before each
	 * post keep responses from being served from cache.
	 */
	private KJHttp kjh;
	private NoScrollListview listview;
	private ComentAdapter adapter;
	/**
	 * Last position passed to getItem, which convert hands on to initDatas.
	 */
	private int curPosition;
	private TextView moreTv;
	/**
	 * Post whose comment button was tapped last; popup actions and like callbacks act on it, and
	 * the popup listener ignores clicks while it is still null.
	 */
	private CircleInfo current;
	/**
	 * Read once here; onPicClick reloads it on each tap for "tel" logins.
	 */
	private UserInfo userinfo;
	private Activity aty;
	private TitlePopup titlePopup;
	public WeChatAdapter(AbsListView view, Collection<CircleInfo> mDatas, int itemLayoutId, Activity main) {
		super(view, mDatas, itemLayoutId);
		aty=main;
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		userinfo=SharedPreferencesUtils.getObject(main, "userInfo", UserInfo.class);
		//实例化标题栏弹窗
		titlePopup = new TitlePopup(main, Util.dip2px(main, 145), Util.dip2px(main, 35));


		// Order matters: the first action is index 0, which the listener tests as position 0 and
		// the praise callbacks relabel through getAction(0).
		titlePopup.addAction(new ActionItem(main, "赞", R.drawable.circle_praise));
		titlePopup.addAction(new ActionItem(main, "评论", R.drawable.circle_comment));

		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {
				if(current!=null){
					if (position==0) {
						// A "tel" login uses the numeric id of the stored UserInfo; any other
						// login uses the stored ThirdInfo id. Either way the result goes into the
						// shared id field.
						if(SharedPreferencesUtils.getLoginType(mCxt).equals("tel")){
							id=""+userinfo.getId();
						}else{
							ThirdInfo thirdinfo=SharedPreferencesUtils.getObject(mCxt, "thirdInfo", ThirdInfo.class);
							id=thirdinfo.getId();
						}

						addCirclePraise(current.getId(), id);
					}else{
						// The second action passes current under the key "circleInfo" as a
						// Serializable to the detail page.
						android.os.Bundle bundle=new android.os.Bundle();
						bundle.putSerializable("circleInfo", current);
						SimpleBackActivity.postShowWith(main, SimpleBackPage.WinDetail,bundle );
						System.out.println("1="+item.mTitle.toString());
					}
				}
			}
		});
	}
	@Override
	public CircleInfo getItem(int position) {
		// Records the position before delegating, so curPosition follows the most recent lookup.
		curPosition=position;
		return super.getItem(position);
	}
	/**
	 * User id string from the latest tap, reused by the popup's first action.
	 */
	private String id;
	@Override
	public void convert(AdapterHolder helper, CircleInfo item, boolean isScrolling) {
		TextView content=helper.getView(R.id.content);
		TextView userName=helper.getView(R.id.username);
		String circleInfo=item.getCircleInfo();
		// Post text arrives URL-encoded, so "a%20b" becomes "a b" and "+" becomes a space; if
		// decoding throws, the raw text is shown.
		try {
			circleInfo=URLDecoder.decode(circleInfo, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		content.setText(circleInfo);
		userName.setText(item.getUserName());
		TextView location=helper.getView(R.id.location);
		System.out.println("textview="+location);
		// A null location shows a fixed placeholder instead of blank text.
		location.setText(item.getUserLocation()==null?"未知":item.getUserLocation());
		TextView pushtime=helper.getView(R.id.pushtime);
		pushtime.setText(StringUtils.friendlyTime(item.getPublishTime()));
		String userurl="";
		// A null or empty icon leaves userurl empty, so KJBitmap falls back to the default
		// drawable.
		if(item.getUserIcon()==null||"".equals(item.getUserIcon())){
		}else{
			userurl ="http://www.circleapp.example/"+item.getUserIcon();
		}
		/** 头像 */ 
		ImageView userimgv=helper.getView(R.id.head_img);
		userimgv.setBackgroundResource(R.drawable.a_mine_logo);
		// While the list scrolls, only a cached avatar or the default is shown, with no network
		// load. Once idle, any pending load for this url is cancelled and a full display is
		// started at the view's size.
		if (isScrolling) {
			KJBitmap.instance().displayCacheOrDefult(userimgv, userurl, R.drawable.a_mine_logo);
		}else{
			KJBitmap.instance().cancel(userurl);
			KJBitmap.instance().display(userimgv, userurl, R.drawable.a_mine_logo,userimgv.getWidth(),userimgv.getHeight(),null);
		}
		//九宫格
		String url_grid="http://www.circleapp.example/"+item.getCircleImg();
		NoScrollGridView gridview = helper.getView(R.id.gridView);
		// No image hides the grid. Otherwise a one-item list is built whose CircleImg holds
		// url_grid, and it is shown through MyGridAdapter.
		if(item.getCircleImg() == null || "".equals(item.getCircleImg())) {
			gridview.setVisibility(View.GONE);

		}else{
			gridview.setVisibility(View.VISIBLE); 
			List<CircleImg> cis=new ArrayList<CircleImg>();
			CircleImg ci=new CircleImg();
			String url[]=url_grid.split("/");
			for (int i = 0; i < url.length; i++) {
				if(url[i].contains("http://www.circleapp.example/") ){
					url[i]="http://www.circleapp.example/"+url[i];
				}
				ci.setUrl(url[i]);
			}
			ci.setUrl(url_grid);
			cis.add(ci);
			gridview.setAdapter(new MyGridAdapter(gridview, cis, R.layout.user_img_item));
		}
		// Wires the comment button that opens the like/comment popup for this row's post.
		onPicClick(helper.getView(R.id.coment), item);
		helper.getView(R.id.heart).setVisibility(View.VISIBLE);
		TextView heartnames=helper.getView(R.id.tv_share_names);
		heartnames.setText("有"+item.getPraiseCount()+"喜欢");
		//评论列表
		listview=helper.getView(R.id.adapter_listview);
		listview.setTag(item);
		initDatas(item,curPosition);

		// The listener captures this row's item, not current, so the detail page always opens the
		// post of the row that was tapped.
		moreTv=helper.getView(R.id.more);
		if(listview.getCount()<5){
			moreTv.setVisibility(View.GONE);
		}else{
			moreTv.setVisibility(View.VISIBLE);
			final CircleInfo clickedItem = item;
			moreTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					android.os.Bundle bundle=new android.os.Bundle();
					bundle.putSerializable("circleInfo", clickedItem);
					SimpleBackActivity.postShowWith(aty, SimpleBackPage.WinDetail,bundle );
				}});
		}
	}
	public static String unicodeString(String text) {
		List<String> list = new ArrayList<String>();
		final Matcher matcher = Pattern.compile("\\\\u[0-9,a-z,A-Z]{4}").matcher(text);
		while (matcher.find()) {
			list.add(matcher.group());
		}
		for (int i = 0; i < list.size(); i++) {
			text = text.replace(list.get(i),
					String.valueOf((char) Integer.parseInt(list.get(i).substring(2, 6), 16)));
		}
		return text;
	}
	/**
	 * Collects every comment fetched across all rows. A TreeSet needs CircleComment to be
	 * Comparable, and it keeps comments that compare equal only once.
	 */
	private final Set<CircleComment> mDatas = new TreeSet<CircleComment>();

	/**
	 * The local copy of listview pins the row that started the request, because the field may
	 * point at another row by the time the reply arrives.
	 */
	private void initDatas(final CircleInfo item, final int position) {
		final NoScrollListview listview=this.listview;
		HttpParams h=new HttpParams();
		h.put("circleId", item.getId().intValue());
		String location=(String) SharedPreferencesUtils.getParam(mCxt, "city", "成都");
		h.put("location", location);
		//缓存清理
		kjh.cleanCache();
		kjh.post("http://www.circleapp.example/api/getCircleCommentList",h, false,new HttpCallBack() {
			@SuppressLint("WrongCall")
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("列表="+t);


				// Unlike the praise calls, this status check is case-sensitive.
				DataEntity<CircleComment> d=GsonUtils.fromJson(t, new TypeToken<DataEntity<CircleComment>>(){}.getType());
				if(d.getStatus().equals("OK")){
					int size =mDatas.size();
					List<CircleComment> datas=d.getData();
					if(datas!=null){
						mDatas.addAll(datas);
					}
					// Binds only if the list is still tagged with this same post object; a
					// recycled row tagged with another post is left alone.
					if(listview.getTag()==item){
						adapter=new ComentAdapter(listview, datas, R.layout.friends_coment_item);
						listview.setAdapter(adapter);
						if(adapter==null){
							for (int i = 0; i < datas.size(); i++) {  
								View listItem=adapter.getView(i, null, listview);  
								listItem.measure(0, 0);  
								int totalHeight=listItem.getMeasuredHeight(); 
								WindowManager  windowManager=aty.getWindowManager();
								int width=windowManager.getDefaultDisplay().getWidth();
								listview.onMeasure(width, totalHeight);

								adapter=new ComentAdapter(listview, datas, R.layout.friends_coment_item);
								listview.setAdapter(adapter);  
							} 

						}else{
							List<CircleComment> comments=new ArrayList<CircleComment>();
							// Shows at most five comments: with 8 comments, indices 0 to 4 are
							// refreshed into the list; with 5 or fewer, all are shown.
							if(adapter.getCount()>5){
								for (int i = 0; i < 5; i++) {
									comments.add(datas.get(i));
								}
								adapter.refresh(comments);
							}else{
								adapter.refresh(datas);
							}
						}

						// The list sits inside a scrolling row, so its height is set from its
						// children to show every item.
						Utility.setListViewHeightBasedOnChildren(listview);
					}
				}else{
					ViewInject.toast("获取评论列表失败！");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Shows the failure toast only when the shared comment adapter has nothing
				// displayed.
				if(adapter==null||adapter.getCount()<=0){
					ViewInject.toast("获取评论列表失败！");
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * 添加点赞
	 * @param circleId
	 * @param userId
	 */
	private void addCirclePraise(int circleId, String userId) {
		// Sends nothing unless the stored login flag is set; an unset or empty city falls back to
		// a fixed default.
		boolean isLogin=(Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
		if(isLogin){
			if(SharedPreferencesUtils.getLoginType(aty).equals("tel")){

			}else{


			}


			HttpParams h=new HttpParams();
			h.put("circleId", circleId);
			h.put("userId", userId);
			String location=(String) SharedPreferencesUtils.getParam(aty, "city", null);
			if(location==null || "".equals(location)){
				location="成都";
			}
			h.put("location", location);
			//缓存清理
			kjh.cleanCache();
			kjh.post("http://www.circleapp.example/api/addCirclePraise",h, false,new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					KJLoger.debug("列表=："+t);
					System.out.println("11=："+t);
					if(t!=null){
						ObjDataEntity<CirclePraise> d=GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<CirclePraise>>(){}.getType());
						if(d.getStatus().equalsIgnoreCase("ok")){
							// When the returned isPraise equals the status ignoring case, the post
							// counts as liked: the label switches to cancel and the count rises,
							// e.g. 3 to 4. Otherwise the count drops by one. notifyDataSetChanged
							// rebinds the rows, which refetches their comments.
							if(d.getData().getIsPraise().equalsIgnoreCase(d.getStatus())){
								titlePopup.getAction(0).setItemTv("取消");
								current.setPraiseCount(current.getPraiseCount()+1);
								notifyDataSetChanged();
							}else{
								titlePopup.getAction(0).setItemTv("点赞");
								current.setPraiseCount(current.getPraiseCount()-1);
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
		}else{
			ViewInject.toast("请登录后在操作！");
		}
	}
	/**
	 * 检查已点赞
	 * @param circleId
	 * @param userId
	 */
	private void checkCirclePraise(int circleId, String userId,final View v) {
		boolean isLogin=(Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
		if(isLogin){
			HttpParams h=new HttpParams();
			h.put("circleId", circleId);
			h.put("userId", userId);
			String location=(String) SharedPreferencesUtils.getParam(aty, "city", null);
			if(location==null || "".equals(location)){
				location="成都";
			}
			h.put("location", location);
			//缓存清理
			kjh.cleanCache();
			kjh.post("http://www.circleapp.example/api/checkPraise",h, false,new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					KJLoger.debug("列表=："+t);
					System.out.println("11=："+t);
					if(t!=null){
						ObjDataEntity<CirclePraise> d=GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<CirclePraise>>(){}.getType());
						if(d.getStatus().equalsIgnoreCase("ok")){
							// The message text alone decides the label of the first action, so the
							// popup reflects whether the user has already liked the post.
							if(d.getMessage().equals("未点赞")){
								titlePopup.getAction(0).setItemTv("点赞");
							}else{
								titlePopup.getAction(0).setItemTv("取消");
							}
						}
						//点赞评论
						titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
						titlePopup.show(v);
					}
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					// On failure only a toast is shown and the popup stays closed.
					ViewInject.toast("网络链接出现问题");
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}else{
			ViewInject.toast("请登录后在操作！");
		}
	}
	private void onPicClick(View view, final CircleInfo item) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the async check so that both popup actions target this row's post.
				current=item;
				boolean isLogin=(Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
				if(isLogin){
					// The id is chosen the same way as in the popup listener, but the UserInfo is
					// reloaded first so that a later login is picked up.
					if(SharedPreferencesUtils.getLoginType(mCxt).equals("tel")){
						userinfo=SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
						id=""+userinfo.getId();
					}else{
						ThirdInfo thirdinfo=SharedPreferencesUtils.getObject(mCxt, "thirdInfo", ThirdInfo.class);
						id=thirdinfo.getId();
					}
					//检查已点赞
					checkCirclePraise(current.getId(), id,v);
				}else{
					ViewInject.toast("请登录后进行此操作！");
				}
			}
		});
	}

}
