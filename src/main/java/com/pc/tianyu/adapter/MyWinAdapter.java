/*
 * Lists the user's circle posts, each with its author name, a decoded and shortened description,
 * the publish time and an optional image, and deletes a post after confirmation. convert fills the
 * row and wires the delete button to showAlertDialog. Confirming calls delCircleInfo, which posts
 * the circle id together with the user id from getUserId and the stored city. On an OK status the
 * post is removed from mDatas and the list refreshes, and since getCount reads mDatas the row goes
 * away.
 */
package com.pc.tianyu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppContext;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.CircleInfo;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.ExitDialog;
import com.pc.tianyu.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;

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

public class MyWinAdapter extends KJAdapter<CircleInfo> {
	private Collection<CircleInfo> mDatas;
	private Context ctx;
	private KJHttp kjh;

	public MyWinAdapter(AbsListView view, Collection<CircleInfo> mDatas,
			int itemLayoutId,Context ctx) {
		super(view, mDatas, itemLayoutId);
		this.ctx=ctx;
		this.mDatas = mDatas;
		HttpConfig config =new HttpConfig();
		kjh=new KJHttp(config);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void convert(AdapterHolder helper, final CircleInfo item,
			boolean isScrolling) {
		helper.setText(R.id.item_collection_tv_name,item.getUserName());
		String info =item.getCircleInfo();
		   try {
			if(info!=null){
				// Decoded as UTF-8; a malformed escape throws IllegalArgumentException, which is
				// caught, and info keeps its raw text.
				info=URLDecoder.decode(info,"UTF-8");
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Text longer than 20 characters is cut to its first 20 followed by "...", so a
		// 25-character text shows 20 characters and the dots.
		if(info!=null&&info.length()>20){
			info=info.substring(0,20)+"...";
		}
		helper.setText(R.id.item_collection_tv_desc,info);
		helper.setText(R.id.item_ad_readnumebr,StringUtils.friendlyTime(item.getPublishTime()));
		// Without an image the view is set to GONE so the row collapses; with one it is made
		// visible again, because a recycled row may have hidden it.
		if(item.getCircleImg()!=null&&!"".equals(item.getCircleImg())){
			String url ="";
			if(item.getCircleImg()!=null&&!"".equals(item.getCircleImg())){
				url ="http://www.app-host.example/"+item.getCircleImg();
			}
			ImageView  imgv = helper.getView(R.id.item_collection_head);
			imgv.setVisibility(View.VISIBLE);
			imgv.setBackgroundResource(R.drawable.news_item_default_pic);
			// While scrolling, only the cached bitmap or the default is shown; when idle, any
			// pending load for this url is cancelled before a new load at the view's current size.
			if(isScrolling){
				System.out.println("url------->"+url);
				KJBitmap.instance().displayCacheOrDefult(imgv, url,
						R.drawable.news_item_default_pic);
			}else{
				KJBitmap.instance().cancel(url);
				System.out.println("url------->"+url);
				KJBitmap.instance().display(imgv,url,R.drawable.news_item_default_pic,imgv.getWidth() , imgv.getHeight(), null);
			}
		}else{
			helper.getView(R.id.item_collection_head).setVisibility(View.GONE);
		}
		helper.getView(R.id.item_collection_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(item.getId(),item);
			}
		});
	}

	public void showAlertDialog(final Integer id,final CircleInfo item) {
		ExitDialog.Builder builder = new ExitDialog.Builder(ctx);
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
		   @Override
		    public void onClick(DialogInterface dialog, int which) { 
			   delCircleInfo(id,item);
			   dialog.dismiss();
		    }
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();                
		    }
		});
		  ExitDialog exitDialog = builder.create();
	      Window window = exitDialog.getWindow();
	      window.setWindowAnimations(R.style.main_menu_animstyle);
	      WindowManager.LayoutParams lp = window.getAttributes();
	      window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
	      lp.x = 0; // 新位置X坐标
	      lp.y = 0; // 新位置Y坐标
	      lp.width = AppContext.screenW; // 宽度
	      
	      lp.alpha = 1.0f; // 透明度
	      window.setAttributes(lp);
	      exitDialog.setCanceledOnTouchOutside(true);
	      exitDialog.show();
	}
	
	private void delCircleInfo(Integer id,final CircleInfo item) {
		// 是否登录判断
		boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(
				ctx, "isLogin", false);
		// Does nothing at all unless the stored login flag is true.
		if (isLogin) {
			HttpParams params = new HttpParams();
			// Unboxes id, so the item's id must not be null.
			params.put("circleId", id.intValue());
			String location = (String) SharedPreferencesUtils.getParam(mCxt,
					"city", "成都");
			params.put("location",location);
			params.put("userId", getUserId());
			final LoadingDialog loadingDialog = LoadingDialog.createDialog(ctx);
			loadingDialog.setCanceledOnTouchOutside(false);
	        loadingDialog.show();
	        kjh.cleanCache();
			kjh.post("http://www.app-host.example/api/delCircle", params,false,new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("t=："+t);
					System.out.println("删除:"+t);
					if(t!=null){
						ObjDataEntity<Object> d = GsonUtils.fromJson(t,new TypeToken<ObjDataEntity<Object>>(){}.getType());
						// Only an "OK" status removes the post; other statuses just show the
						// server message.
						if(d.getStatus().equals("OK")){
							mDatas.remove(item);
							notifyDataSetChanged();
							ViewInject.toast(d.getMessage());
						}else{
							ViewInject.toast(d.getMessage());
						}
					}
					loadingDialog.dismiss();
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					System.out.println("strMsg----->"+strMsg);
					// On network failure the post stays in the list and the loading dialog is
					// still dismissed.
					ViewInject.toast("网络连接失败");
			        loadingDialog.dismiss();
				}
			});
			
		}
	}


	/**
	 * 获取用户id
	 */
	private String getUserId() {
		// Login type "tel" takes the numeric id from the stored UserInfo; any other type takes the
		// id from ThirdInfo, and whichever object is needed must be stored.
		String userId ="";
		if(SharedPreferencesUtils.getLoginType(ctx).equals("tel")){
			UserInfo userInfo = SharedPreferencesUtils.getObject(mCxt,
				"userInfo", UserInfo.class);
			userId = String.valueOf(userInfo.getId());
		}else{
			ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(ctx,"thirdInfo",ThirdInfo.class);
			userId = thirdInfo.getId();
		}
		return userId;
	}
}
