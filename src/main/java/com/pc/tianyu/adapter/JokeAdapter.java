/*
 * Shows Ad items as joke rows with a title, a summary and an optional picture. Animated GIFs are
 * loaded through a KJHttp download into a GifImageView, and still pictures through KJBitmap. Each
 * row's share icon opens a ShareDialog whose buttons send the item to a social platform through
 * ShareAction, reporting to the UMShareListener passed in. The context must be a Main activity,
 * because the constructor and every share action cast it and onResultLinstener starts activities
 * from it.
 */
package com.pc.tianyu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.tianyu.AppContext;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class JokeAdapter extends BaseAdapter {
	private Context context;
	private List<Ad> jokes;
	private LayoutInflater inflater;
	private KJHttp kjh;
	private String url;
	private GifDrawable drawable = null;
	private ListView listView;
	private UMShareListener umShareListener;
	/**
	 * Public constant; inside onResultLinstener the requestCode parameter shadows it.
	 */
	public static final int requestCode = 1;
	private Main activity;
	
	public JokeAdapter(List<Ad> jokes,Context context,ListView listView,UMShareListener umShareListener){
		this.jokes = jokes;
		this.context=context;
		this.listView=listView;
		this.umShareListener=umShareListener;
		inflater = LayoutInflater.from(context);
		kjh = new KJHttp(new HttpConfig());
		activity=(Main)context;
	}
	
	
	@Override
	public int getCount() {
		return jokes.size();
	}

	@Override
	public Ad getItem(int position) {
		return jokes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void refresh(List<Ad> datas) {
		this.jokes = datas == null ? new ArrayList<Ad>(0) : datas;
		notifyDataSetChanged();
	}
	
    /**
     * Starts the given intent for a result from the Main activity under the caller's requestCode,
     * not the class constant.
     */
    public void onResultLinstener(int requestCode,int resultCode, Context context, Intent data){
    	activity.startActivityForResult(data, requestCode);
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView ==null){
			convertView =inflater.inflate(R.layout.item_joke, null);
			holder = new ViewHolder();
			holder.mGeneral = convertView.findViewById(R.id.joke_general);
			holder.mTitle = convertView.findViewById(R.id.joke_title);
			holder.mGifImageView = convertView.findViewById(R.id.joke_gif);
			holder.mShare = convertView.findViewById(R.id.joke_share);
			holder.mLayout = convertView.findViewById(R.id.joke_layout);
			holder.mImg = convertView.findViewById(R.id.joke_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Ad item = getItem(position);
		
	
			holder.mGeneral.setText(item.getGeneral());
			holder.mTitle.setText(item.getTitle());
		
	if(item.getImg()!=null){
		holder.mLayout.setVisibility(View.VISIBLE);
	}else{
		holder.mLayout.setVisibility(View.GONE);
	}
			
			// The listener is reattached on every bind, so a recycled row opens the dialog for its
			// current position, not the one it was first built for.
			OnclickShare(holder.mShare, position);
	
			if(item.getImg()!=null){
				 url ="http://www.app.example/"+item.getImg();
    
				// Every '|' is removed, so "|a.gif" becomes the host prefix plus "a.gif". A path
				// made only of separators leaves the bare prefix, which hides both image views.
				url = url.replace("|", "");
				if(url.equals("http://www.app.example/")){
					holder.mGifImageView.setVisibility(View.GONE);
					holder.mImg.setVisibility(View.GONE);
				}else{
				// Any URL containing "gif" goes to the GIF view. Tagging the view with its URL
				// first lets the download callback check that the row still shows this item after
				// recycling.
				if(url.contains("gif")){
					holder.mGifImageView.setTag(url);
					holder.mGifImageView.setVisibility(View.VISIBLE);
					holder.mImg.setVisibility(View.GONE);
					showGif(holder.mGifImageView, url);
				}else{
					holder.mGifImageView.setVisibility(View.GONE);
					holder.mImg.setVisibility(View.VISIBLE);
					
					KJBitmap.instance().display(holder.mImg, url);
				}
				}
		
			}
		
		
		return convertView;
	}
	
	
	
	private void OnclickShare(ImageView mShare,final int position){
		mShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlertShareDialog(position);
				
			}
		});
	}
	
	private void showAlertShareDialog(final int position) {
		
		// Login state and user come from shared preferences; isLogin defaults to false when
		// absent, which leaves loginName empty.
		boolean isLogin= (Boolean) SharedPreferencesUtils.getParam(context, "isLogin", false);
		String loginName ="";
		if(isLogin){
			 UserInfo user = SharedPreferencesUtils.getObject(context, "userInfo", UserInfo.class);
			 loginName = user.getUserName();
		}
		
		ShareDialog.Builder builder = new ShareDialog.Builder(context);
		// This button only closes the dialog.
		builder.setTianyuButton("天鱼共赢圈", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		final Ad item = getItem(position);

		// Every share uses the app icon as its image and a link built from the item's id and
		// adviceType.
		final UMImage image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon));
		final String shareUrl = "http://ser.app.example/news.html?id="+item.getId()+"&adviceType="+item.getAdviceType();
		
		builder.setWxpyqButton("微信朋友圈", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The four share buttons build the same ShareAction (icon, title, summary, link)
				// and differ only in the SHARE_MEDIA platform; umShareListener receives the
				// result.
				new ShareAction((Main)context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener).withMedia(image)
				.withTitle(item.getTitle()).withTargetUrl(shareUrl)
				.withText(item.getGeneral()).
				setListenerList(umShareListener, umShareListener).share();
			}
		});
		
		 builder.setWxButton("微信好友", new DialogInterface.OnClickListener() {
			

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction((Main)context).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener).withMedia(image)
				.withTitle(item.getTitle()).withTargetUrl(shareUrl)
				.withText(item.getGeneral()).
				setListenerList(umShareListener, umShareListener).share();
			}
		});		 
		builder.setQqzoneButton("QQ空间", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction((Main)context).setPlatform(SHARE_MEDIA.QZONE)
				.setCallback(umShareListener).withMedia(image)
				.withTitle(item.getTitle()).withTargetUrl(shareUrl)
				.withText(item.getGeneral()).
				setListenerList(umShareListener, umShareListener).share();
			}
		});		 
		builder.setQqButton("QQ好友", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ShareAction((Main)context).setPlatform(SHARE_MEDIA.QQ)
				.setCallback(umShareListener).withMedia(image)
				.withTitle(item.getTitle()).withTargetUrl(shareUrl)
				.withText(item.getGeneral()).
				setListenerList(umShareListener, umShareListener).share();
			}
		});
	
		builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ShareDialog shareDialog = builder.create();
		// The window is adjusted after create and before show. It is anchored to the bottom-left
		// at offset 0,0, takes the full width from AppContext.screenW and is fully opaque.
		Window window = shareDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = AppContext.screenW; // 宽度
		lp.alpha = 1.0f; // 透明度
		window.setAttributes(lp);
		 shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();
		
	}
	
	private void showGif(final GifImageView gifImageView,final String url){
		
		// Posts to the image URL with empty params and, on success, decodes the returned bytes as
		// a GIF. On an IOException the stack trace is printed and nothing is shown.
		kjh.post(url, new HttpParams(), new HttpCallBack() {
            
			@Override
			public void onSuccess(byte[] t) {
				
				super.onSuccess(t);
				try {
					drawable = new GifDrawable(t);
					
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// The drawable field is overwritten by each download. The animation starts here,
				// but it is attached only if the view's tag still equals this URL, so a row
				// recycled for another item keeps its newer image.
				drawable.start();
				
				if(gifImageView.getTag().equals(url)){
					gifImageView.setImageDrawable(drawable);
					gifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				
			}
			
		});
		// System.gc() is only a request to the VM, and it runs as soon as the post call returns.
		System.gc();
	}

	public class ViewHolder {
		TextView mGeneral, mTitle;
		ImageView mShare,mImg;
		WebView  mWebView;
		LinearLayout mLayout;
		GifImageView mGifImageView;
		
	}

	

	
	
}
