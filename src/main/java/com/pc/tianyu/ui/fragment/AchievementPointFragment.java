/*
 * Shows the signed-in user's achievement point balance and opens the detail and deposit pages.
 * initData builds an HTTP client and then calls getRemain, which posts the user id and a location
 * to the points endpoint. The success callback parses the body into an Entity and writes its
 * integer into mRemain. getUserId reads the id from stored UserInfo after a "tel" login, or from
 * stored ThirdInfo otherwise.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Entity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class AchievementPointFragment extends TitleBarFragment {
	@BindView(id = R.id.remain_tv)
	private TextView mRemain;
	@BindView(click = true, id = R.id.point_detail)
	private RelativeLayout mPointDetail;
	@BindView(click = true, id = R.id.point_remain)
	private RelativeLayout mPointRemain;
	@BindView(click = true, id = R.id.deposit)
	private RelativeLayout mDeposit;
	/**
	 * Last balance received from the server; it stays 0 until the first successful response.
	 */
	private int data;
	/**
	 * Created in initData; getRemain posts through it, so it must be set before that call.
	 */
	private KJHttp kjh;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// No parent is passed, so the root layout's own layout parameters are not applied here.
		return LayoutInflater.from(this.outsideAty).inflate(R.layout.frg_achiewenebt, null);
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.achievment);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		// Runs after the base back handling and finishes the hosting activity.
		outsideAty.backFinish();
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// The point_remain row is bound as clickable but has no case, so its clicks fall through
		// to default and do nothing.
		switch (v.getId()) {
		case R.id.point_detail:// 点击成就明细
			SimpleBackActivity.postShowWith(outsideAty, SimpleBackPage.PointDetail);
			break;
		case R.id.deposit:// 点击押金
			SimpleBackActivity.postShowWith(outsideAty, SimpleBackPage.Deposit);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig httpConfig = new HttpConfig();
		// A cache time of zero keeps the balance from being served out of the client cache, so
		// each open asks the server again.
		httpConfig.cacheTime = 0;
		kjh = new KJHttp(httpConfig);
		getRemain();
	}

	private void getRemain() {
		String url = "http://www.appserver.example/api/getUserPoint";
		HttpParams params = new HttpParams();
		String userId = getUserId();
		params.put("userId", userId);
		String location = (String) SharedPreferencesUtils.getParam(this.outsideAty, "city", "成都");
		location = "成都";
		params.put("location", location);
		// The request is asynchronous; if the body is not valid JSON, Gson throws and the text is
		// never set.
		kjh.post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Entity entity = new Gson().fromJson(t, Entity.class);
				data = entity.getData();
				// The integer is shown as decimal text, so a balance of 120 appears as "120".
				mRemain.setText(String.valueOf(data));
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
		});
	}

	private String getUserId() {
		String userId;
		// Any login type other than "tel", such as a third-party login, takes the ThirdInfo
		// branch.
		if (SharedPreferencesUtils.getLoginType(this.outsideAty).equals("tel")) {
			UserInfo userInfo = SharedPreferencesUtils.getObject(outsideAty, "userInfo", UserInfo.class);
			// The numeric id becomes a String so that both branches give the same type for the
			// request parameter.
			userId = String.valueOf(userInfo.getId());
		} else {
			ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(outsideAty, "thirdInfo", ThirdInfo.class);
			userId = thirdInfo.getId();
		}
		return userId;
	}

}
