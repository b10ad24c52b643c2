/*
 * Shows a lock view over the keyguard with a live clock and date and a randomly chosen
 * advertisement image. setRootView inflates the layout and starts a background loop that pushes
 * the time to the UI thread every second while mUpdateTime is true. It then hands the view to
 * LockLayer, which covers the screen. getLockImg posts the saved city to the server, turns the
 * returned image paths into URLs in imgs, and loads one of them into the container. An intent with
 * flag=true refreshes the image, and doFinish or onDestroy stop the clock loop and unlock the
 * layer.
 */
package com.pc.tianyu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.DataEntity;
import com.pc.tianyu.domain.OnLockImg;
import com.pc.tianyu.lockscreen.LockLayer;
import com.pc.tianyu.lockscreen.PullRightView;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.LoadImage;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class LockScreen extends MyKJActivity {
	/**
	 * The clock thread reads this flag and the UI thread clears it; volatile makes the loop see
	 * the change and stop.
	 */
	private volatile boolean mUpdateTime = true;
	private View lock = null;
	private LockLayer lockLayer;
	private PullRightView view;
	private KJHttp kjh;
	private List<OnLockImg> data;
	private LoadImage loadImage;
	/**
	 * This list is never cleared, so each fetch appends to it and later random picks draw from
	 * every URL collected so far.
	 */
	private List<String> imgs = new ArrayList<String>();
	private int nextInt;
	private String imgUrl;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only an intent with flag=true triggers a refresh; any other intent is just stored by
		// setIntent.
		boolean flag = intent.getBooleanExtra("flag", false);
		if (flag == true) {
			System.out.println("view=" + view);
			Random random = new Random();
			
			// Resetting to the bundled drawable first means it shows until the downloaded image
			// replaces it, or stays if none arrives.
			view.setBackgroundResource(R.drawable.ad001);
			getLockImg(view);
		}
	}

	@Override
	public void initData() {
		super.initData();

		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);

	};

	@SuppressLint("NewApi")
	@Override
	public void setRootView() {

		// These flags let the window appear above the keyguard and dismiss a non-secure keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		lock = View.inflate(this, R.layout.lock_screen, null);
		view = lock
				.findViewById(R.id.container);
		view.setBackgroundResource(R.drawable.ad001);
		getLockImg(view);
		final TextView mTimeView = lock.findViewById(R.id.time);
		final	TextView mDateView = lock.findViewById(R.id.date);
		//为了简单起见，在此更新屏幕
		new Thread(new Runnable() {
			final	SimpleDateFormat hms = new SimpleDateFormat("HH:mm", Locale.getDefault());
			SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			@Override
			public void run() {

				// Formatting runs on this background thread and only the two setText calls are
				// posted, once per second, until mUpdateTime is false.
				while (mUpdateTime) {
					final String time = hms.format(new Date());
					final String date=ymd.format(new Date());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mTimeView.setText(time);
							mDateView.setText(date);
						}
					});
					// An interrupt only prints the trace; the loop keeps running while mUpdateTime
					// is true.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		// lockLayer is created only here, and doFinish and onDestroy both call unlock on it.
		lockLayer = new LockLayer(this);
		lockLayer.setLockView(lock);
		lockLayer.lock();

	}

	@SuppressLint("NewApi")
	private void getLockImg(final View view) {
		// Each call builds a new KJHttp, replacing the one from initData, and a new LoadImage.
		kjh = new KJHttp();
		loadImage = new LoadImage();

		HttpParams params = new HttpParams();
		// The city saved in preferences is used, with 成都 as the default when none is stored.
		String location = (String) SharedPreferencesUtils.getParam(aty,
				"city", "成都");
		params.put("loaction", location);
		System.out.println("kjh---->" + kjh);
		System.out.println("url---->http://www.host.example/api/getLockAdvertise");
		kjh.post("http://www.host.example/api/getLockAdvertise", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						System.out.println("锁屏广告---->" + response);
						if (response != null) {
							Type type = new TypeToken<DataEntity<OnLockImg>>() {
							}.getType();
							DataEntity<OnLockImg> d = GsonUtils.fromJson(
									response, type);
							// A failed parse or a missing list leaves data null, so the loop below
							// adds nothing.
							data = d == null ? null : d.getData();

							for (int i = 0; data != null && i < data.size(); i++) {
								String img = data.get(i).getImg();
								if (img != null && !img.isEmpty()) {
									// Every '|' is removed and the host prefix is added, so a path
									// like a|b.jpg becomes host/ab.jpg.
									img = img.replace("|", "");
									img = "http://www.host.example/" + img;
									imgs.add(img);
								}
							}
							
							System.out.println("imgs.size()------》"+ imgs.size());
							 // With no URLs the default drawable stays; otherwise nextInt falls in
							 // 0..size-1, so 3 URLs give index 0, 1 or 2.
							 if (imgs.size() != 0) {
								 Random random = new Random();
								 nextInt = random.nextInt(imgs.size());
								for (int i = 0; i < imgs.size(); i++) {
									imgUrl = imgs.get(nextInt);
								}
								loadImage.displayImage(imgUrl, view);
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						System.out.println("errorNo--->" + strMsg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						System.out.println("锁屏广告加载完成");
					}

				});

		
	}

	public void doFinish() {
		// Posting to the view's queue runs the stop, unlock and finish on the UI thread.
		lock.post(new Runnable() {
			@Override
			public void run() {
				mUpdateTime = false;
				lockLayer.unlock();
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The clock thread is stopped and the view removed here too, so they are cleaned up even
		// when the activity ends without doFinish.
		mUpdateTime = false;
		lockLayer.unlock();
		super.onDestroy();
	}

}
