/*
 * Settings screen that binds its rows by view id and dispatches their clicks in widgetClick. A
 * switch stored under the show_ad preference starts or stops LockService. The bind-phone and
 * password rows work only when the isLogin preference is true. The cache row wipes the save folder
 * on a background thread and reports back through a Handler on the main thread. The update row
 * fetches a version document with KJHttp and, when AppUtils reports a newer version, offers to
 * start UpdataService; initData must run first because it creates the HTTP client.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.lockscreen.LockService;
import com.pc.tianyu.receiver.UpdataService;
import com.pc.tianyu.ui.ModifyPwd;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.AppUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.LoadingDialog;
import com.pc.tianyu.view.UISwitchButton;

import java.io.File;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 设置
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class SettingFragment extends TitleBarFragment {


	// Created when the cache row is tapped and dismissed by handler once deletion finishes, so the
	// COMPLETED case relies on it having been set by then.
	LoadingDialog loadingDialog;
	@BindView(id = R.id.on_ad_show)
	private UISwitchButton on_ad_show;

	@BindView(click = true, id = R.id.modify_bind)
	private RelativeLayout mModifyBind;

	@BindView(click = true, id = R.id.modify_pwd)
	private RelativeLayout mModifyPwd;

	@BindView(click = true, id = R.id.account_setting_cache)
	private View account_setting_cache;

	@BindView(click = true, id = R.id.account_setting_about)
	private View account_setting_about;

	@BindView(click = true, id = R.id.account_setting_update)
	private View account_setting_update;

	@BindView(click = true, id = R.id.account_setting_copyright)
	private View account_setting_copyright;

	@BindView(id = R.id.check_img)
	private ImageView mCheckImg;

	// Address passed to UpdataService when the user accepts the update dialog; it is fixed here
	// rather than read from the version document.
	final String downloadurl= "https://www.updates.example/download/fishsky.apk";
	private String downloadurl_part2;
	private KJHttp kjHttp;

	// Message code that DeleteCacheThread sends to handler after the save folder has been removed.
	private static final int COMPLETED = 0;
	private static final String NOTIFICATION_SERVICE = null;
	private static final int UPDATE = 1;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(outsideAty, R.layout.frg_setting, null);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		outsideAty.backFinish();
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// A cache time of zero keeps repeated version checks from being answered out of KJHttp's
		// cache.
		config.cacheTime = 0;
		kjHttp = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Restores the switch from the stored show_ad flag, which defaults to off, before the
		// listener is attached, so this restore neither starts nor stops the service.
		on_ad_show.setChecked((Boolean) SharedPreferencesUtils.getParam(
				outsideAty, "show_ad", false));
		on_ad_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the preference and the service in step: turning on stores true and starts
				// LockService, turning off stores false and stops it.
				if (isChecked) {
					SharedPreferencesUtils.setParam(outsideAty, "show_ad", true);
					outsideAty.startService(new Intent(outsideAty,
							LockService.class));

				} else {
					SharedPreferencesUtils
							.setParam(outsideAty, "show_ad", false);
					System.out.println("LockService shutdown");
					outsideAty.stopService(new Intent(outsideAty,
							LockService.class));

				}
			}
		});
	}

	@Override
	protected void widgetClick(View pView) {
		// Login state is read again on every click, so a login made elsewhere takes effect without
		// recreating the fragment.
		boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(outsideAty,
				"isLogin", false);
		Bundle data = new Bundle();

		super.widgetClick(pView);
		switch (pView.getId()) {
		case R.id.modify_bind:
			if (!isLogin) {
				ViewInject.toast("请登录后在更改绑定手机号码");
			} else {
				// Changing the bound number is allowed only when the stored login type equals tel;
				// any other login type gets a toast instead.
				if (SharedPreferencesUtils.getLoginType(outsideAty)
						.equals("tel")) {
					SimpleBackActivity.postShowWith(outsideAty,
							SimpleBackPage.ModifyBind, data);
				} else {
					ViewInject.toast("请用手机号码登录");
				}
			}
			break;
		case R.id.modify_pwd:
			if (!isLogin) {
				ViewInject.toast("请登录后在更改密码");
			} else {

				startActivity(new Intent(outsideAty, ModifyPwd.class));
			}

			break;
		case R.id.account_setting_update:
			updateApk();
			break;
		case R.id.account_setting_cache:
			// Touches outside the dialog don't close it, so it stays up until handler's COMPLETED
			// case dismisses it.
			loadingDialog = LoadingDialog.createDialog(outsideAty);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();

			// Deletion runs off the main thread, and its result reaches the UI only through
			// handler.
			new DeleteCacheThread().start();

			break;
		case R.id.account_setting_copyright:
			data.putString("infoval", "版权协议");
			SimpleBackActivity.postShowWith(outsideAty,
					SimpleBackPage.Copyright, data);
			break;
		case R.id.account_setting_about:
			data.putString("infoval", "关于天鱼");
			SimpleBackActivity.postShowWith(outsideAty,
					SimpleBackPage.Copyright, data);
			break;
		}
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.setting);
	}

	// Created on the main thread, so handleMessage runs there and can dismiss the dialog and show
	// a toast after the worker thread finishes.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("msg=" + msg.what);
			switch (msg.what) {
			case COMPLETED:
				loadingDialog.dismiss();
				ViewInject.toast("缓存删除成功");
				break;
			}
		}
	};

	public class DeleteCacheThread extends Thread {

		@Override
		public void run() {
			// Removes the whole save folder, the same folder download writes the apk into, and
			// only then signals completion.
			deleteFile(FileUtils.getSaveFolder("Tianyu"));
			handler.sendEmptyMessage(COMPLETED);
		}
	}

	// Recursive delete that ignores missing paths. A file goes through AppUtils.deleteFile, and a
	// directory has each child removed first. The entry itself is deleted last, because
	// File.delete fails on a directory that still holds children.
	private void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				AppUtils.deleteFile(file);
			} else if (file.isDirectory()) {
				File[] children = file.listFiles();
				for (int i = 0; i < children.length; i++) {
					deleteFile(children[i]);
				}
			}
			file.delete();
		}

	}

	/**
	 * 从服务器获取版本信息并检查更新
	 */
	private void updateApk() {
		// The answer comes back through the callback. On success the body goes to checkVersion,
		// and any failure shows a network or server error toast.
		kjHttp.get("https://www.updates.example//download/ver.json",
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						KJLoger.debug("检测更新===" + t);
						checkVersion(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("网络出错或者服务器异常");
					}
				});
	}

	/**
	 * 根据服务器返回的版本信息校验是否需要更新
	 * 
	 * @param json
	 *            服务器返回的版本信息
	 */
	private void checkVersion(String json) {
		downloadurl_part2=AppUtils.getVersionName(outsideAty,json);
		// A newer version shows the check image and the download prompt; otherwise the image is
		// hidden and an up-to-date toast is shown.
		if (AppUtils.checkVersion(outsideAty,json)) {// true 有新版本，提示更新
			mCheckImg.setVisibility(View.VISIBLE);
			showUpdataDialog();
		} else {// 已是最新版本
			mCheckImg.setVisibility(View.GONE);
			ViewInject.toast("当前版本为最新版本了");
		}
	}

	/*
	 * 检查到有新版本会开提示用户更新
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(outsideAty);
		builder.setTitle("天鱼");
		builder.setMessage("检测到最新版本");
		System.out.println("downloadurl=https://www.updates.example//download/fishsky.apk");
		builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				KJLoger.debug("下载开始：");
				
				// The download is handed to UpdataService with downloadurl as an extra, so it
				// carries on after the dialog closes.
				Intent intent = new Intent(outsideAty,UpdataService.class);
				intent.putExtra("downloadurl", downloadurl);
				outsideAty.startService(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show(); 
	}

	/**
	 * 下载服务器上最新的apk
	 * @param url
	 */
	private void download(final String url) {
		final ProgressDialog m_pDialog = new ProgressDialog(outsideAty);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setProgress(0);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.show();
		// Any leftover temporary file and any earlier apk in the save folder are deleted before
		// downloading, so an old file can't be installed in place of the new one.
		final File folder = FileUtils.getSaveFolder("Tianyu");
		File tempFile = new File(folder + "/Skyfish.apk.tmp");
		
		if (tempFile.exists()) {
			tempFile.delete();
		}

		ViewInject.toast("正在为您下载新版本");
		File file = new File(FileUtils.getSaveFolder("Tianyu")+"/Skyfish.apk");
		if (file.exists()) {
			file.delete();
		}
		kjHttp.cleanCache();
		kjHttp.download(folder + "/Skyfish.apk", url, new HttpCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Multiplies before dividing so integer division still yields a percentage: 512 of
				// 2048 bytes gives 51200 / 2048 = 25.
				int progress = (int) (current * 100 / count);
				m_pDialog.setProgress(progress);
			}

			@Override
			public void onSuccess(byte[] t) {
				super.onSuccess(t);
				m_pDialog.dismiss();
				// Installs from the same path the download wrote to, only after the whole body has
				// arrived.
				SystemTool.installApk(outsideAty,
						new File(folder + "/Skyfish.apk"));
			}
		});

	}
}
