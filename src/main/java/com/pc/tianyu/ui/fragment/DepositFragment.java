/*
 * Screen for buying points. Three preset options and a free-entry field both set pointStr, and
 * each change shows an original price of points/100 yuan and a price at 0.98 of that. The pay
 * button passes the point count in a Bundle to the Pay page with request code 20. On setup it
 * fetches the user's remaining points with a zero-cache client and shows them. refreData posts the
 * user id, a point count and the city to a WeChat pay endpoint and stores the parsed pay data
 * under "wechatpay".
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.Entity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.domain.WeChatPay;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.AppUtils;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 功能：充值积分
 *
 */
public class DepositFragment extends TitleBarFragment{
	@BindView(id=R.id.dposit_otherpoint)
	private EditText mPoint;
	/**
	 * Filled in initWidget in the order of checkedIds; the array index is what curCheckEdId
	 * stores.
	 */
	private CheckedTextView[] points;
	private View view;
	/**
	 * Index into points, starting at 0, so the first preset click unchecks option 0 before
	 * checking the tapped one.
	 */
	private int curCheckEdId;
	@BindView(id=R.id.cost_price)
	private TextView mCostPrice;
	@BindView(id=R.id.now_size)
	private TextView mNowSize;
	@BindView(id=R.id.point_pay_btn)
	private Button mPayBtn;
	/**
	 * The latest selected or typed amount. The text watcher, onClick and refreData all share it,
	 * and whichever wrote last decides what is sent.
	 */
	private String pointStr;
	private boolean isClick=false;
	private KJHttp kjHttp;
	/**
	 * Remaining point balance as returned by the server, shown in mRemain.
	 */
	private int data;
	@BindView(id=R.id.dposit_remain)
	private TextView mRemain;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Kept because initWidget looks up the preset options through this view.
		view=LayoutInflater.from(outsideAty).inflate(R.layout.frg_deposit, null);
		return view;
	}
	
	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId=R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.achievment_pay);
	}
	
	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}
	
	@Override
	protected void initData() {
		super.initData();
		HttpConfig config=new HttpConfig();
		// Zero cache time, so the balance and pay requests are not answered from an earlier
		// response.
		config.cacheTime=0;
		kjHttp=new KJHttp(config);
		// kjHttp must be assigned first, because getPointRemain posts with it.
		getPointRemain();
	}
	
	private void refreData(){
	HttpParams params=new HttpParams();
	String userid;
		// Same id choice as getUserId: "tel" uses the stored UserInfo, anything else the stored
		// ThirdInfo.
		if(SharedPreferencesUtils.getLoginType(outsideAty).equals("tel")){
			userid=SharedPreferencesUtils.getObject(outsideAty, "userInfo", UserInfo.class).getId().toString();
		}else{
			userid=SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class).getId().toString();
		}
		params.put("userId", userid);
		// Keeps the first four characters, e.g. "12345" becomes "1234"; a string shorter than four
		// characters makes subSequence throw.
		pointStr=(String) pointStr.subSequence(0, 4);
		params.put("point", pointStr);
		String location=(String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都");
		params.put("location", location);
		kjHttp.post("http://www.shop.example/api/weixinPay", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DataEntity<WeChatPay> data=GsonUtils.fromJson(t, new TypeToken<DataEntity<WeChatPay>>() {}.getType());
				if(data!=null){
				// Saved only when parsing gave a non-null entity; nothing is saved for a failed
				// parse.
				SharedPreferencesUtils.setObject(outsideAty, "wechatpay", data.getData());
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
	
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mPayBtn.setOnClickListener(this);
		// The order of these ids fixes which index each preset has in points.
		int[] checkedIds={R.id.dposit_onepoint,R.id.dposit_twopoint,R.id.dposit_treepoint};
		points=new CheckedTextView[checkedIds.length];
		for(int i=0;i<checkedIds.length;i++){
			points[i]=view.findViewById(checkedIds[i]);
			points[i].setOnClickListener(this);
		}
		mPoint.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after every edit; when the digits come back null or empty, the price
				// texts keep their previous values.
				pointStr = mPoint.getText().toString();
				pointStr=AppUtils.getStringNum(pointStr);
				if(pointStr==null||"".equals(pointStr)){
				}else{
					// Integer division first: "1000" gives 1000/100 = 10, then 10*0.98 shows
					// "9.8元" beside an original of 10 yuan.
					double price=(Integer.valueOf(pointStr))/100*0.98;
					mCostPrice.setText("(原价："+Integer.valueOf(pointStr)/100+"元)");
					mNowSize.setText(price+"元");
				}
			}
		});
	}
	//获取所剩余积分
		private void getPointRemain() {
			HttpParams params=new HttpParams();
			String userId = getUserId();
			String location=(String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都");
			params.put("location", location);
			params.put("userId", userId);
			kjHttp.post("http://www.shop.example/api/getUserPoint", params, new HttpCallBack(){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// A null body only toasts; otherwise Entity.getData becomes the shown balance.
					if(t!=null){
					Gson gson=new Gson();
					Entity remain=gson.fromJson(t, Entity.class);
					data = remain.getData();
					mRemain.setText("余额："+data);
					System.out.println("data------->"+data);
					}else{
						ViewInject.toast("网络连接错误~");
					}
				}
			});
		}
		
		private String getUserId() {
			String userId;
			if(SharedPreferencesUtils.getLoginType(outsideAty).equals("tel")){
				UserInfo  userInfo = SharedPreferencesUtils.getObject(outsideAty, "userInfo",UserInfo.class);
				// The numeric id is turned into a string by concatenation.
				userId = userInfo.getId()+"";
			}else{
				ThirdInfo thirdInfo=SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class);
				userId =thirdInfo.getId();
			}
			return userId;
		}
		
	@Override
	public void onClick(View v) {
		// Only the tapped preset moves the check mark and index, and its label's digits then
		// replace pointStr with the same price maths as the text watcher.
		for(int j=0;j<points.length;j++){
			if(v==points[j]){
				points[curCheckEdId].setChecked(false);
				points[j].setChecked(true);
				curCheckEdId = j;
				pointStr = points[j].getText().toString();
				System.out.println("pointStr------>"+pointStr);
				pointStr=AppUtils.getStringNum(pointStr);
				if(pointStr==null||"".equals(pointStr)){
				}else{
					double price=(Integer.valueOf(pointStr))/100*0.98;
					mCostPrice.setText("(原价："+Integer.valueOf(pointStr)/100+"元)");
					mNowSize.setText(price+"元");
				}
			}
		}
		if(v==mPayBtn){
			Bundle data=new Bundle();
			mPoint.setClickable(true);
			// With no amount chosen, the fixed 1000-point label is passed through getStringNum
			// instead.
			if(pointStr==null||"".equals(1000)){
				pointStr=AppUtils.getStringNum("1000绩点");
				}else{
				pointStr=AppUtils.getStringNum(pointStr);
				}
			// The Pay page opens only for a non-empty result, and Integer.valueOf throws if that
			// result is not a valid int.
			if(pointStr!=null && !"".equals(pointStr)){
			data.putInt("point", Integer.valueOf(pointStr));
			SimpleBackActivity.postShowForResult(this,20, SimpleBackPage.Pay,data);
			}
		}
	}
}
