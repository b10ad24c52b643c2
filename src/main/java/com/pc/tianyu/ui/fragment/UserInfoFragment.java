/*
 * Shows and edits the signed-in user's profile: nickname, signature, gender and age. On widget
 * setup it posts the stored user id to the server, and fills the fields from the returned record,
 * which is also cached under "userInfo". Gender and age are picked from a bottom wheel dialog
 * whose confirm button writes the chosen label back into the field. The title bar's finish text
 * posts the edited values. On success it caches the updated record, returns "modify_success" to
 * the host activity and finishes it.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.RegexUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.LoadingDialog;
import com.pc.tianyu.view.TextEditView;
import com.pc.tianyu.view.wheelview.WheelView;
import com.pc.tianyu.view.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class UserInfoFragment extends TitleBarFragment {
	@BindView(id = R.id.nickname)
	private TextEditView nickname;
	@BindView(id = R.id.sign)
	private TextEditView sign;
	@BindView(id = R.id.gender)
	private TextView gender;
	// The order matters: the picker maps index 0 to the first label and index 1 to the second when
	// preselecting from the stored sex.
	private String[] genders = { "男", "女" };
	private LayoutInflater inflater = null;
	@BindView(id = R.id.age)
	private TextView age;
	// Filled once in initWidget with age labels, so index i holds age i + 10.
	private List<String> list = new ArrayList<String>();
	@BindView(id = R.id.bankicon)
	private ImageView bankicon;

	private String userId = null;
	// Replaced by the server record in selectUserInfo; initAlertDialog reads its sex and age to
	// preselect the wheel.
	private UserInfo userInfo = new UserInfo();
	private WheelView one;
	// Reassigned on every picker open; the button listeners read this field, so they act on
	// whichever dialog was created last.
	private AlertDialog alertDialog;
	@BindView(id = R.id.age_layout, click = true)
	private View age_layout;
	@BindView(id = R.id.gender_layout, click = true)
	private View gender_layout;
	// Created in initData and shared by the load and save requests.
	private KJHttp kjh;

	private TextView mModifyPwd;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(outsideAty, R.layout.frg_info, null);
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.person_gerenziliao);
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.menuText = getString(R.string.finish);
		actionBarRes.isshow = true;
		
	}

	// Besides the base behaviour, asks the host activity to finish through backFinish.
	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}

	// The finish text in the title bar is the save action.
	@Override
	public void onMenuTextClick() {
		super.onMenuTextClick();
		modifyUserInfo();
	}

	@Override
	protected void initData() {
		super.initData();
		// The client is built with a cache time of zero.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);

	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		nickname.setTextTitle("昵称");
		sign.setTextTitle("个人签名");
		sign.getEditView().setHint("签写属于自己的个性签名");
		sign.getEditView().setHintTextColor(R.color.hint_color);
		// Produces 50 labels, for ages 10 through 59; initAlertDialog relies on this 10 offset.
		for (int i = 10; i < 60; i++) {
			list.add(i + "岁");
		}

		// The fields stay empty until this request's callback fills them.
		selectUserInfo();

	}

	// Reads the user id from the "userInfo" record cached by selectUserInfo, so that record must
	// exist or getId() fails. Sends the field texts as they stand. Gender is sent as the displayed
	// label.
	private void modifyUserInfo() {
		if (RegexUtils.isNickName(nickname.getText())) {
			HttpParams params = new HttpParams();
			UserInfo userinfo = SharedPreferencesUtils.getObject(outsideAty,
					"userInfo", UserInfo.class);
			SharedPreferencesUtils.getLoginType(getActivity());

			params.put("userId", userinfo.getId().intValue());
			params.put("userSex", gender.getText().toString());
			params.put("userNick", nickname.getText());
			params.put("userAge",
					age.getText().toString().replaceAll("\u5c81", ""));
			System.out.println("age=" + age.getText().toString());

			String location = (String) SharedPreferencesUtils.getParam(outsideAty,
					"city", "成都");
			params.put("location", location);

			params.put("userSign", sign.getText() == null ? "" : sign.getText()
					.toString());

			// bankUser is only sent when the cached record has a non-empty value.
			if (userinfo.getBankUser() != null
					&& !userinfo.getBankUser().equals("")) {
				params.put("bankUser", userinfo.getBankUser());

			}
			// Dismissed in both the status branches and in onFailure.
			final LoadingDialog dd = LoadingDialog.createDialog(outsideAty);
			dd.setCanceledOnTouchOutside(false);
			dd.show();

			kjh.post("http://www.appserver.example/api/editUserInfo", params, false, new HttpCallBack() {

				public void onSuccess(String t) {
					KJLoger.debug("t=：" + t);
					if (t != null) {
						KJLoger.debug("登陆网络请求：" + t);
						ObjDataEntity<UserInfo> d = GsonUtils.fromJson(
								t,
								new TypeToken<ObjDataEntity<UserInfo>>() {
								}.getType());
						// Any status other than "OK" only shows the server's message and leaves
						// the screen open.
						if (d.getStatus().equals("OK")) {

							KJLoger.debug("object：" + d.getData());
							SharedPreferencesUtils.setObject(outsideAty,
									"userInfo", d.getData());
							ViewInject.toast(d.getMessage());
							dd.dismiss();

							// Result code 1 with "modify_success" tells the caller the profile
							// changed before the host activity closes.
							Intent intent = new Intent();
							intent.putExtra("result", "modify_success");
							outsideAty.setResult(1, intent);
							outsideAty.finish();

						} else {
							ViewInject.toast(d.getMessage());
							dd.dismiss();

						}

					}
				}

				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					ViewInject.toast("网络错误");
					dd.dismiss();
				}
			});

		}else{
			ViewInject.toast("昵称格式输入不对");
		}

	}

	// Login type "tel" takes the id from the cached UserInfo. Any other type takes it from the
	// cached ThirdInfo. Either cached object must exist.
	private void selectUserInfo() {
		if (SharedPreferencesUtils.getLoginType(outsideAty).equals("tel")) {
			UserInfo user = SharedPreferencesUtils.getObject(outsideAty,
					"userInfo", UserInfo.class);
			userId = "" + user.getId();
		} else {
			ThirdInfo third = SharedPreferencesUtils.getObject(outsideAty,
					"thirdInfo", ThirdInfo.class);
			userId = third.getId();
		}

		HttpParams params = new HttpParams();
		params.put("userId", userId);
		String location = (String) SharedPreferencesUtils.getParam(outsideAty,
				"city", "成都");
		params.put("location", location);

		kjh.post("http://www.appserver.example/api/editUserInfo", params, false, new HttpCallBack() {

			public void onSuccess(String t) {
				KJLoger.debug("t=：" + t);
				System.out.println("用户返回信息:" + t);
				if (t != null) {
					ObjDataEntity<UserInfo> d = GsonUtils.fromJson(t,
							new TypeToken<ObjDataEntity<UserInfo>>() {
							}.getType());
					if (d.getStatus().equals("OK")) {

						// Overwrites the field that the pickers use for preselection, and the
						// cache that modifyUserInfo reads.
						userInfo = d.getData();

						SharedPreferencesUtils.setObject(outsideAty,
								"userInfo", userInfo);

						nickname.setText(userInfo.getUserNick());
						gender.setText(userInfo.getUserSex());
						// A missing age is shown as "0". A present age is shown as the bare
						// number, without the suffix that the picker labels carry.
						if (userInfo.getUserAge() != null) {
							age.setText(userInfo.getUserAge().toString());
						} else {
							age.setText("0");
						}

						sign.getEditView().setHint("签写属于自己的个性签名");
						sign.getEditView().setHintTextColor(R.color.hint_color);
						sign.setText(userInfo.getUserSign());

					} else {
						ViewInject.toast("没有返回用户信息");

					}
					
				}
			}

			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("网络连接失败");
				

			}
		});

	}

	// Builds one picker for both cases. Arrays shorter than 3 are treated as the gender list, and
	// anything longer as the age list; the confirm listener repeats the same test to choose the
	// target field.
	private void initAlertDialog(final String[] items) {
		LayoutInflater inflater = LayoutInflater.from(outsideAty);
		final View view = inflater.inflate(R.layout.wheelview_one,null);
		one = view.findViewById(R.id.wheelone);
		one.setViewAdapter(new ArrayWheelAdapter<String>(outsideAty, items));
		if (items.length < 3) {
			// Keeps three rows visible even though the gender list holds only two items.
			one.setVisibleItems(3);
			one.setCyclic(false);
			if (userInfo.getUserSex() != null
					&& userInfo.getUserSex().equals("男")) {
				one.setCurrentItem(0);
			} else if (userInfo.getUserSex() != null
					&& userInfo.getUserSex().equals("女")) {
				one.setCurrentItem(1);
			} else {
				one.setCurrentItem(0);
			}
		} else {
			if (userInfo.getUserAge() != null) {
				// Converts the stored age to a list index. For example, age 25 gives 15, which is
				// "25岁", and age 5 gives -5, which is clamped to 0, which is "10岁".
				Integer ca = userInfo.getUserAge() - 10;
				if (ca < 0) {
					ca = 0;
				}
				one.setCurrentItem(ca);
				one.setCyclic(false);
			} else {
				one.setCurrentItem(0);
				one.setCyclic(false);
			}
		}

		one.setInterpolator(new AnticipateOvershootInterpolator());
		view.findViewById(R.id.btnCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				});
		view.findViewById(R.id.btnConfirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (alertDialog != null && alertDialog.isShowing()) {
							// The wheel index is used directly on the same array that fed the
							// adapter, so the written text matches the visible row.
							Integer c = one.getCurrentItem();
							String text = items[c];
							if (items.length < 3) {
								gender.setText(text);
							} else {
								age.setText(text);
							}
							alertDialog.dismiss();
						}

					}
				});

		// The dialog is shown before its window is resized and given content.
		alertDialog = new AlertDialog.Builder(outsideAty).create();
		alertDialog.show();
		
		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		int w = outsideAty.getWindowManager().getDefaultDisplay().getWidth();
		outsideAty.getWindowManager().getDefaultDisplay().getHeight();
		// Spans the full display width, wraps the height and sits at the bottom of the screen.
		params.width = w;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		
		Window window = alertDialog.getWindow();
		window.setAttributes(params);
		window.setContentView(view);
		alertDialog.getWindow().setContentView(view);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			String result = data.getStringExtra("result");

			// Only the "addbank_success" result refreshes the fields. They are reloaded from the
			// cached "userInfo" record rather than from the server.
			if (result != null && result.equalsIgnoreCase("addbank_success")) {
				UserInfo userinfo_result = SharedPreferencesUtils.getObject(
						outsideAty, "userInfo", UserInfo.class);
				System.out.println("userinfo_result="
						+ userinfo_result.getBankNo());
				nickname.setText(userinfo_result.getUserNick());
				gender.setText(userinfo_result.getUserSex());
				if (userinfo_result.getUserAge() != null) {
					age.setText(userinfo_result.getUserAge().toString());
				} else {
					age.setText("0");
				}
				sign.getEditView().setHint("签写属于自己的个性签名");
				sign.getEditView().setHintTextColor(R.color.hint_color);
				sign.setText(userinfo_result.getUserSign());

			}

		}

	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {

		case R.id.gender_layout:
			initAlertDialog(genders);
			break;
		case R.id.age_layout:
			// Passes the age labels as an array so the dialog can use the array's length to tell
			// them from the two gender items.
			initAlertDialog(list.toArray(new String[list.size()]));
			break;

		}

	}

}
