/*
 * Lets a logged-in user post text and up to PublicWay.num pictures. Tapping the add button opens
 * the system image picker. Each returned image is decoded, recompressed as JPEG, Base64-encoded
 * into pictures and shown as a thumbnail ahead of the button. The send action calls
 * onMenuTextClick, which checks login and content, builds the request from the stored user for the
 * current login type, posts it with KJHttp, and on an OK status returns result code 201 with
 * result send_success.
 */
package com.pc.tianyu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppConfig;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.photo.util.PublicWay;
import com.pc.tianyu.utils.Base64Coder;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 发布共赢圈信息：文字和最多三张图片，成功后返回"send_success"
 */
public class SendMsgActivity extends TitleBarActivity {
	/**
	 * Request code for the picker; onActivityResult ignores results with any other code.
	 */
	private static final int SELECT_PIC_BY_PICK_PHOTO = 1;

	@BindView(id = R.id.sendmsg_text)
	private EditText mText;
	@BindView(id = R.id.sendmsg_imgs)
	private LinearLayout mImgs;
	@BindView(id = R.id.sendmsg_add, click = true)
	private ImageView mAdd;
	/** 已选图片的Base64数据 */
	private final List<String> pictures = new ArrayList<String>();
	private KJHttp kjh;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_sendmsg);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// cacheTime is 0 so that replies are not reused from KJHttp's cache.
		config.cacheTime = 0;
		kjh = new KJHttp(config);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mImgBack.setImageResource(R.drawable.a_news_detail_back);
		mTvTitle.setText(R.string.win);
		mTvMenu.setText(R.string.send);
		mTvMenu.setVisibility(View.VISIBLE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v == mAdd) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or null data adds nothing.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			// 图库返回的是图片的 Uri
			Bitmap photo = null;
			try {
				// Decodes the full-size image; only an IOException is caught, and it leaves photo
				// null.
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
			}
			if (photo == null) {
				// 读不出来就不添加
				return;
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// JPEG at quality 60 for the upload; the Bitmap itself stays uncompressed for the
			// thumbnail.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			// The Base64 text is added to pictures in pick order.
			pictures.add(new String(Base64Coder.encodeLines(stream.toByteArray())));
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setImageBitmap(photo);
			// Inserting at childCount - 1 puts each thumbnail before the last child. With two
			// thumbnails plus the button, index 2 places the third just ahead of it. The thumbnail
			// copies the add button's size.
			mImgs.addView(img, mImgs.getChildCount() - 1, new LinearLayout.LayoutParams(mAdd.getLayoutParams()));
			// Once the count reaches PublicWay.num the button is hidden, so no further picks can
			// start.
			if (pictures.size() >= PublicWay.num) {
				mAdd.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onMenuTextClick() {
		// A missing isLogin preference defaults to false.
		boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
		String val = mText.getText().toString();
		if (!isLogin) {
			ViewInject.toast("请登录后在发布心情");
		} else if (pictures.isEmpty() && val.length() == 0) {
			ViewInject.toast("请输入发布内容或者图片");
		} else {
			HttpParams h = new HttpParams();
			// Phone-login users send the integer id and userName, and other logins send
			// ThirdInfo's string id and nickname. getObject must return a stored object under the
			// matching key.
			if (SharedPreferencesUtils.getLoginType(aty).equals("tel")) {
				UserInfo userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
				// intValue unboxes the id, so a null id throws here.
				h.put("userId", userinfo.getId().intValue());
				h.put("userName", userinfo.getUserName());
			} else {
				ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(aty, "thirdInfo", ThirdInfo.class);
				h.put("userId", thirdInfo.getId());
				h.put("userName", thirdInfo.getUserNick());
			}
			h.put("circleInfo", val);
			// userLocation is always the fixed unknown text.
			h.put("userLocation", "未知");
			// Pictures are joined with commas in pick order; with no pictures the value is an
			// empty string.
			h.put("circleImg", TextUtils.join(",", pictures));
			// The city falls back to the default text when none was ever stored.
			h.put("location", (String) SharedPreferencesUtils.getParam(aty, "city", "成都"));
			kjh.post(AppConfig.SENDCIRCLEINFO, h, false, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					ObjDataEntity<Object> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<Object>>() {
					}.getType());
					// The status check ignores case.
					if (d.getStatus().equalsIgnoreCase("OK")) {
						Intent intent = new Intent();
						intent.putExtra("result", "send_success");
						// Result code 201 with the extra result set to send_success, so the caller
						// must check for 201, not RESULT_OK.
						setResult(201, intent);
						finish();
					}
					// The server's message is shown whether or not the status was OK, so the user
					// sees it even after finish.
					ViewInject.toast(d.getMessage());
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					// Any network or server failure shows one fixed message and keeps the screen
					// open, so the user can send again.
					ViewInject.toast("服务器异常");
				}
			});
		}
	}
}
