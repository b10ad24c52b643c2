/*
 * Shows a list of collected items, each with a title, a friendly collect time and a thumbnail, and
 * lets the user remove one through a confirm dialog pinned to the bottom of the screen. convert
 * chooses one of two image-path rules depending on whether the item has a news id, then wires the
 * row's delete button to showAlertDialog. Confirming calls delCollect, which posts the removal
 * and, on an OK status, takes the item out of mDatas and refreshes the list. getCount reads the
 * same mDatas collection, so a removal shrinks the list directly.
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
import com.pc.tianyu.domain.Collect;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.ExitDialog;
import com.pc.tianyu.view.LoadingDialog;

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

public class MyCollectionNewsAdapter extends KJAdapter<Collect> {
	/**
	 * Kept so getCount and the delete callback work on the collection given to the constructor,
	 * and removals in delCollect change it in place.
	 */
	private Collection<Collect> mDatas;
	private Context ctx;
	private KJHttp kjh;

	public MyCollectionNewsAdapter(AbsListView view, Collection<Collect> mDatas,
			int itemLayoutId,Context ctx) {
		super(view, mDatas, itemLayoutId);
		this.ctx=ctx;
		this.mDatas = mDatas;
		HttpConfig config =new HttpConfig();
		// One KJHttp per adapter, reused by every delete request from its rows.
		kjh=new KJHttp(config);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift after an item is removed.
		return position;
	}

	@Override
	public void convert(AdapterHolder helper, final Collect item, boolean isScrolling) {
		// Items with a non-empty news id store one image path whose first two characters are
		// dropped; the other items store a delimited list of paths.
		if(item.getNewsId()!=null&&!"".equals(item.getNewsId())){
			helper.setText(R.id.item_collection_tv_name,item.getNewsTitle());
			helper.setText(R.id.item_ad_readnumebr,StringUtils.friendlyTime(item.getCollectTime()));
			String url = "";
			if (item.getNewsImg() != null && !"".equals(item.getNewsImg())) {
				// The stored value must be at least two characters long or substring throws; for
				// example "xxpic.jpg" becomes "pic.jpg", appended to the fixed host prefix.
				url = "http://www.app-host.example/"+item.getNewsImg().substring(2,item.getNewsImg().length());
			}
			System.out.println("url="+url);
			ImageView imgv = helper.getView(R.id.item_collection_head);
			//缓存图片
			if(KJBitmap.instance().getMemoryCache(url)!=null){
				KJBitmap.instance().displayCacheOrDefult(imgv, url,R.drawable.news_item_default_pic);
			}else{
				imgv.setBackgroundResource(R.drawable.news_item_default_pic);
                KJBitmap.instance().display(imgv, url,  R.drawable.news_item_default_pic,  0, 0, null);
            }
		}else{
			helper.setText(R.id.item_collection_tv_name,item.getNewsTitle());
			helper.setText(R.id.item_ad_readnumebr,StringUtils.friendlyTime(item.getCollectTime()));
			String url = "";
			if (item.getNewsImg() != null && !"".equals(item.getNewsImg())) {
				// Both '|' and ',' act as separators, so "a|b,c" splits into ["a", "b", "c"].
				url = item.getNewsImg().replace("|", ",");
				String[] imgUrl = url.split(",");
				url = "";
				// the image path is the second segment
				for (int i=1;i<imgUrl.length;i++){
					url = "http://www.app-host.example/"+imgUrl[1];
				}
			}
			ImageView imgv = helper.getView(R.id.item_collection_head);
			//缓存图片
			if(KJBitmap.instance().getMemoryCache(url)!=null){
				System.out.println("imgurl------>"+url);
				KJBitmap.instance().displayCacheOrDefult(imgv, url,R.drawable.news_item_default_pic);
			}else{
				imgv.setBackgroundResource(R.drawable.news_item_default_pic);
				KJBitmap.instance().display(imgv, url,  R.drawable.news_item_default_pic,  0, 0, null);
			}
		}
		// The listener is set again on every bind, so a recycled row deletes the item it currently
		// shows.
		helper.getView(R.id.item_collection_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(item.getId(),item);
			}
		});
	}

	public void showAlertDialog(final Integer id,final Collect item) {
		ExitDialog.Builder builder = new ExitDialog.Builder(ctx);
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
		   @Override
		    public void onClick(DialogInterface dialog, int which) { 
			   // Only starts the request; the list is updated later in the HTTP callbacks.
			   delCollect(id,item);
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
	      // Animation, gravity and size are applied after create and before show, so they take
	      // effect on the first display.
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
	
	private void delCollect(Integer id,final Collect item) {
		// With no stored login flag the method returns without a dialog or a request.
		boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(ctx,
				"isLogin", false);
		if(isLogin){
			// Cannot be dismissed by touching outside; both callbacks dismiss it, whatever the
			// outcome.
			final LoadingDialog loadingDialog = LoadingDialog.createDialog(ctx);
			loadingDialog.setCanceledOnTouchOutside(false);
	        loadingDialog.show();
	        String userId ="";
	        // Login type "tel" reads the stored UserInfo and any other type reads ThirdInfo, so
	        // the matching object must have been saved.
	        if(SharedPreferencesUtils.getLoginType(mCxt).equals("tel")){
				UserInfo info = SharedPreferencesUtils.getObject(ctx,
						"userInfo", UserInfo.class);
				userId = info.getId()+"";
			}else{
				ThirdInfo info = SharedPreferencesUtils.getObject(mCxt, "thirdInfo",
						ThirdInfo.class);
				userId = info.getId();
			}
	        HttpParams params = new HttpParams();
	        params.put("userId",userId);
	        params.put("newsId",item.getNewsId());
	        params.put("adviceType",item.getAdviceType());
	        String location = (String) SharedPreferencesUtils.getParam(
					ctx, "city", "成都");
	        params.put("location",location);
	        kjh.cleanCache();
	        kjh.post("http://www.app-host.example/api/delCollectList", params,false,new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("t-------->："+t);
					System.out.println("删除:"+t);
					if(t!=null){
						ObjDataEntity<Object> d = GsonUtils.fromJson(t,new TypeToken<ObjDataEntity<Object>>(){}.getType());
						// Only an "OK" status removes the item and refreshes; any other status
						// only shows the server's message and leaves the list as it is.
						if(d.getStatus().equals("OK")){
							mDatas.remove(item);
							notifyDataSetChanged();
							ViewInject.toast(d.getMessage());
						}else{
							ViewInject.toast(d.getMessage());
						}
					}
					// Reached for every successful response, including a null body.
					loadingDialog.dismiss();
				}
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					System.out.println("strMsg=" + strMsg);
					// A failed request leaves the item in the list.
					ViewInject.toast("网络连接失败");
			        loadingDialog.dismiss();
				}
			});
		}
	}

}
