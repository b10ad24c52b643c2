/*
 * Confirms a withdrawal request. The user types a six-character password into a grid view. It is
 * compared, ignoring case, with the money password in the UserInfo passed through the activity
 * bundle. A match checks the stored bank fields and then posts them with the password. initData
 * must run before any input, since it creates the HTTP client and reads userInfo.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.GridPasswordView;
import com.pc.tianyu.view.LoadingDialog;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 用于个人中心--提现申请
 *
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class PasswordTixianFragment extends TitleBarFragment {
	private SimpleBackActivity aty;
	@BindView(id = R.dimen.y122)
	private GridPasswordView password;
	private UserInfo userInfo;// 用户信息
	private KJHttp kjh;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		aty = (SimpleBackActivity) getActivity();
		return View.inflate(aty, R.layout.frg_validata_password, null);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		aty.backFinish();
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		// userInfo is only set when the activity supplies a bundle, yet the listener reads it on
		// every six-character entry.
		Bundle bundle = aty.getBundleData();
		if (bundle != null) {
			userInfo = (UserInfo) bundle.get("userInfo");
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onMaxLength(String psw) {
			}


			@Override
			public void onChanged(String psw) {
				// Nothing happens below six characters; at six, for example "abc123" matches a
				// stored "ABC123" because case is ignored, and any other value only shows a toast.
				if (psw.length() == 6
						&& psw.equalsIgnoreCase(userInfo.getMoneyPwd())) {
					tixian(psw);
				} else if (psw.length() == 6
						&& !psw.equalsIgnoreCase(userInfo.getMoneyPwd())) {
					ViewInject.toast("提现密码输入有误！");
				}
			}
		});
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.validatapwd);
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
	}

	/**
	 * 提现
	 */
	private void tixian(String psw) {
		// Fields are checked in order and the first missing one shows its own long toast and stops
		// the request; the id is rejected only when null, while the bank and amount fields are
		// also rejected when empty.
		if (userInfo.getId() == null) {
			ViewInject.longToast("用户id不存在");
		} else if (userInfo.getBankUser() == null
				|| "".equals(userInfo.getBankUser())) {
			ViewInject.longToast("银行预留名字不存在");
		} else if (userInfo.getBankName() == null
				|| "".equals(userInfo.getBankName())) {
			ViewInject.longToast("银行名称不存在");
		} else if (userInfo.getBankNo() == null
				|| "".equals(userInfo.getBankNo())) {
			ViewInject.longToast("银行卡号不存在");
		} else if (userInfo.getUserMoney() == null
				|| "".equals(userInfo.getUserMoney())) {
			ViewInject.longToast("提现金额不存在");
		} else {
			HttpParams params = new HttpParams();
			// The id is sent as a plain int through intValue.
			params.put("userId", userInfo.getId().intValue());// 用户id
			params.put("userName", userInfo.getUserName());
			params.put("bankUser", userInfo.getBankUser());// 用户姓名
			params.put("bankName", userInfo.getBankName());// 开户银行
			params.put("bankNo", userInfo.getBankNo());// 银行账号
			params.put("userMoney", userInfo.getUserMoney());// 提现金额
			params.put("moneyPwd", psw);// 提现密码
			// The city saved in shared preferences is sent as the location, with the given default
			// when none was stored.
			String location = (String) SharedPreferencesUtils.getParam(aty,
					"city", "成都");
			params.put("location", location);
			final LoadingDialog dd = LoadingDialog.createDialog(outsideAty);
			// Outside taps cannot close the dialog, so it stays up until a success or failure
			// callback dismisses it.
			dd.setCanceledOnTouchOutside(false);
			dd.show();
			kjh.cleanCache();
			kjh.post("https://www.app.example//api/getMoney", params, false,
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							KJLoger.debug("t=：" + t);
							System.out.println("收藏:" + t);
							if (t != null) {
								ObjDataEntity<Object> d = GsonUtils.fromJson(
										t,
										new TypeToken<ObjDataEntity<Object>>() {
										}.getType());
								dd.dismiss();
								// Any status other than "OK" leaves the screen open and shows the
								// server's message instead.
								if (d.getStatus().equals("OK")) {
									ViewInject.toast("提现申请成功，24小时内转账");
									Intent intent = new Intent();
									intent.putExtra("result", "tixian_success");
									// Result code 1 with the "result" extra set to
									// "tixian_success" lets the launching screen detect a
									// completed request.
									aty.setResult(1, intent);
									aty.finish();
								} else {
									ViewInject.toast(d.getMessage());
								}
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// On a network failure the dialog closes and the screen stays open, so
							// a new entry can trigger another request.
							ViewInject.toast("网络连接失败");
							dd.dismiss();
						}
					});
		}
	}

}
