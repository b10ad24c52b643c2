/*
 * Recharge page opened through SimpleBackActivity with a Bundle holding the number of points. It
 * shows the points and price, and the pay button posts an order to AppConfig.WECHATORDER. On an OK
 * reply, the first returned order number is passed to PayService.pay. A true result sets RESULT_OK
 * and closes the page so the caller's onActivityResult can react; any other outcome leaves the
 * page open with a toast.
 */
package com.pc.tianyu.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppConfig;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.domain.WeChatPay;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import billing.PayService;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 支付充值的绩点：向服务器下单，再交给微信支付
 */
public class PayFragment extends TitleBarFragment {
	@BindView(id = R.id.pay_point)
	private TextView mPoint;
	@BindView(id = R.id.pay_price)
	private TextView mPrice;
	@BindView(id = R.id.pay_btn, click = true)
	private Button mPayBtn;
	private int point;
	private KJHttp kjHttp;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return LayoutInflater.from(outsideAty).inflate(R.layout.frg_pay, null);
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.achievment_pay);
	}

	@Override
	public void onBackClick() {
		// super.onBackClick is empty, so backFinish is what closes the page, for both the back
		// icon and the back key.
		super.onBackClick();
		outsideAty.backFinish();
	}

	@Override
	protected void initData() {
		super.initData();
		// Requires the page to be opened with a Bundle; without one, getBundleData returns null
		// and this line throws. A Bundle without "point" gives 0.
		point = outsideAty.getBundleData().getInt("point");
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjHttp = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mPoint.setText("充值" + point + "绩点");
		// point / 100 is integer division done before the 0.98 factor, so 250 points shows 2 *
		// 0.98 = 1.96 and 1000 points shows 9.8.
		mPrice.setText("应付：" + point / 100 * 0.98 + "元");
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		if (v == mPayBtn) {
			order();
		}
	}

	/** 下单后支付 */
	private void order() {
		HttpParams params = new HttpParams();
		// The user id comes from whichever stored object matches the login type: UserInfo for
		// "tel", ThirdInfo otherwise.
		if (SharedPreferencesUtils.getLoginType(outsideAty).equals("tel")) {
			params.put("userId", SharedPreferencesUtils.getObject(outsideAty, "userInfo", UserInfo.class).getId() + "");
		} else {
			params.put("userId", SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class).getId());
		}
		params.put("point", point);
		// Falls back to the default city string when no city has been saved.
		params.put("location", (String) SharedPreferencesUtils.getParam(outsideAty, "city", "成都"));
		kjHttp.post(AppConfig.WECHATORDER, params, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DataEntity<WeChatPay> d = GsonUtils.fromJson(t, new TypeToken<DataEntity<WeChatPay>>() {
				}.getType());
				// Comparing from the literal side means a reply with no status counts as a failure
				// instead of throwing.
				if (!"OK".equals(d.getStatus())) {
					ViewInject.toast(d.getMessage());
					return;
				}
				// Only the first entry of the reply's data list is used.
				if (PayService.pay(d.getData().get(0).getOrderNo())) {
					ViewInject.toast("支付成功");
					outsideAty.setResult(Activity.RESULT_OK);
					outsideAty.backFinish();
				} else {
					ViewInject.toast("支付未完成");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络连接失败");
			}
		});
	}
}
