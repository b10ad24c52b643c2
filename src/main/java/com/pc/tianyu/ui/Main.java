/*
 * Hosts five bottom-tab fragments in one activity and drives a shared title bar whose widgets
 * change with the visible fragment. Tab clicks, back navigation and result callbacks all go
 * through changeFragment, which records currentFragment; setTitleBar and setRadioButtonSelector
 * then read that field to restyle the bar and check the matching button. On startup it checks for
 * an app update, takes a single location fix to learn the city, and fetches that city's weather on
 * a worker thread, posting the text and icon back to the title bar views. A back press opens a
 * two-second window in which a second press exits the app.
 */
package com.pc.tianyu.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RadioButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.pc.tianyu.AppContext;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.Weather;
import com.pc.tianyu.modify.ModifyNewsFragment;
import com.pc.tianyu.receiver.UpdataService;
import com.pc.tianyu.ui.fragment.CountPoint;
import com.pc.tianyu.ui.fragment.PersonalcenterFragment;
import com.pc.tianyu.ui.fragment.PointFragment;
import com.pc.tianyu.ui.fragment.WinFragment;
import com.pc.tianyu.utils.AppUtils;
import com.pc.tianyu.utils.KJAnimations;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressLint("NewApi") public class Main extends MainTitleBarActivity {

	/**
	 * Public keys for extras; only DATA_KEY is read here, by getBundleData.
	 */
	public static String CONTENT_KEY = "sba_content_key";
	public static String DATA_KEY = "sba_datat_key";
	/**
	 * COMPLETED is sent by TitleBarThread but has no case in myHandler, so it only reaches
	 * super.handleMessage.
	 */
	private final static int COMPLETED = 0;
	private final static int UPDATE = 1;
	/**
	 * NEWS shares the value 1 with UPDATE, but the two are never compared with each other; the tab
	 * constants are the indices changeFragmentAtIndex accepts.
	 */
	private final static int NEWS = 1;
	private final static int GUIDE = 2;
	private final static int USERCENTER = 3;
	private final static int NORMAL = 4;
	
	@BindView(click = true, id = R.id.bottombar_content1)
	private RadioButton mRbtnContent1;
	@BindView(click = true, id = R.id.bottombar_content2)
	private RadioButton mRbtnContent2;
	@BindView(click = true, id = R.id.bottombar_content3)
	private RadioButton mRbtnContent3;
	@BindView(click = true, id = R.id.bottombar_content4)
	private RadioButton mRbtnContent4;
	@BindView(click = true, id = R.id.bottombar_content5)
	private RadioButton mRbtnContent5;

	/**
	 * The fragment last passed to changeFragment. setTitleBar, setRadioButtonSelector,
	 * onBackClick, the menu handlers and onActivityResult all branch on its runtime type.
	 */
	private SupportFragment currentFragment;

	private SupportFragment contentFragment1;
	private SupportFragment contentFragment2;
	private SupportFragment contentFragment3;
	private SupportFragment contentFragment4;
	private SupportFragment contentFragment5;
    /**
     * True during the two-second window after the first back press; onKeyDown sets it and
     * onBackTimeRunnable clears it.
     */
    private boolean isOnKeyBacking;

    private float titleBarHeight;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * One-shot flag: initWidget sets it, and the first location callback clears it, so later
     * periodic fixes are ignored.
     */
    private boolean isNeedFresh;
    /**
     * 1 before any fix, 2 after a city was found, 3 when the fix had no city.
     */
    private int locateProcess = 1;
    /**
     * Created as a field, so the Handler binds to the thread that builds the activity; setTitleBar
     * therefore runs on that thread even when TitleBarThread sends the message.
     */
    Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				setTitleBar();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Used from onResume to refresh the title bar by way of a message rather than a direct call.
	 */
	public class TitleBarThread extends Thread {
		@Override
		public void run() {
			Message m = myHandler.obtainMessage();
			m.what = UPDATE;
			m.arg1 = 1;
			myHandler.sendMessage(m);
			myHandler.sendEmptyMessage(COMPLETED);
		}
	}
	
    /**
     * Runs two seconds after the first back press unless a second press removes it, then closes
     * the exit window and animates the tip away.
     */
    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            cancleExit();
        }
    };

	@Override
	public void setRootView() {
		KJLoger.debug("setRootView");
		setContentView(R.layout.aty_main);
	}
	
	private KJHttp kjh;
	private String versionName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 update();
	}

	// 检测更新
	private void update() {
		// The callback passes the raw response text to checkVersion; nothing is done on failure.
		kjh.get("https://www.updates.example//download/ver.json",
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						checkVersion(t);
					}
				});
	}
	
	private  void checkVersion(String t){
		// versionName is stored from the response before the comparison, whatever the comparison
		// returns.
		versionName = AppUtils.getVersionName(aty, t);
		if(AppUtils.checkVersion(aty, t)){
			showUpdataDialog();
		}
	
	}

	/**
	 * The positive button hands the download address to UpdataService as the "downloadurl" extra;
	 * the negative button has an empty body, so the dialog just closes.
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(aty);
		builer.setTitle("天鱼");
		builer.setMessage("检测到最新版本");;
        System.out.println("downloadurl=http://www.updates.example//download/fishsky.apk");
		builer.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(aty, UpdataService.class);
		   		intent.putExtra("downloadurl","https://www.updates.example/download/fishsky.apk");		   	
		   		aty.startService(intent);
			}
		});
			builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		
			}
		});
			AlertDialog dialog = builer.create();
			dialog.show();
	}

	/**
	 * Content3 maps to PersonalcenterFragment and content4 to CountPoint, matching the ids
	 * widgetClick sends to changeFragmentAtIndex, not the button numbering.
	 */
	private void setRadioButtonSelector() {
		if (currentFragment instanceof ModifyNewsFragment) {
			mRbtnContent1.setChecked(true);
		} else if (currentFragment instanceof PointFragment) {
			mRbtnContent2.setChecked(true);
		} else if (currentFragment instanceof CountPoint) {
			mRbtnContent4.setChecked(true);
		} else if (currentFragment instanceof PersonalcenterFragment) {
			mRbtnContent3.setChecked(true);
		} else if (currentFragment instanceof WinFragment) {
			mRbtnContent5.setChecked(true);
		}
	}

	@Override
	public void initData() {
		super.initData();
		KJLoger.debug("initData");
		// cacheTime 0 makes every kjh request, including the update check, go to the network.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		// All five fragments are created once and reused; switching tabs swaps these same
		// instances.
		contentFragment1 = new ModifyNewsFragment();
		contentFragment2 = new PointFragment();
		contentFragment3 = new PersonalcenterFragment();
		contentFragment4 = new CountPoint();
		contentFragment5 = new WinFragment();
		// Read once here; showExitTip and cancleExit use it as the slide distance of the title
		// animations.
		titleBarHeight = getResources().getDimension(R.dimen.titlebar_height);
	}

	private String currentCity;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (currentFragment instanceof ModifyNewsFragment) {
			String newcurrentCity = data == null ? null : data.getStringExtra("currentcity");
			if (newcurrentCity != null && !"".equals(newcurrentCity)) {
				currentCity = newcurrentCity;
				AppContext.currentCity = currentCity;
                SharedPreferencesUtils.setParam(aty, "city", currentCity);
                menuText.setText(currentCity);
				
				new Thread() {
					public void run() {
						showTianqi();
					};
				}.start();
			}
		} else {
			// Every other tab forwards the result to its own fragment, for example
			// PersonalcenterFragment.REGISTERREQCODE after Register finishes.
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
//	商向上取整
	public int getMyInt(int a,int b){
		return ((double)a)/b > a/b ? (a/b + 1) : (a/b);
	}
	/**
	 * Written on the worker thread and read later inside the posted icon Runnable.
	 */
	private String turnResult;
	/**
	 * Blocking network call; every caller runs it on a new Thread, which is why view updates below
	 * go through post. Nothing happens when currentCity is null.
	 */
	private void showTianqi() {
		String date;
		String todayWeather;
	String content;
		String urlStr = "http://api.map.baidu.com/telematics/v3/weather?location="+ currentCity + "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";
		StringBuffer body = null;
		StringBuffer buffer = null;
		if(currentCity != null){
			HttpClient client = new DefaultHttpClient();
			buffer = new StringBuffer();
			try {
				HttpResponse response = client.execute(new HttpGet(urlStr));
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				// body stays null when the response has no lines, which skips parsing altogether.
				while((content=br.readLine())!=null)
				{
					body = buffer.append(content);
				}
				if(body != null){
					Gson gson = new Gson();
					Weather weather = gson.fromJson(body.toString(), Weather.class);
					List<Weather.Result> results = weather.getResults();
					// Only the first result and its first day are used; an empty list throws, and
					// the RuntimeException catch below absorbs it.
					date = results.get(0).getWeather_data().get(0).getDate();
					todayWeather = results.get(0).getWeather_data().get(0).getWeather();
					// Drops the first 14 characters and the last one of the date; a date shorter
					// than 15 characters throws StringIndexOutOfBoundsException, which is also
					// caught below.
					final String tianqi = date.substring(14, date.length()-1)+"   "+todayWeather;
					// For a changing forecast the part after the first "转" picks the icon, so
					// "多云转晴" yields "晴"; the loop only repeats that same assignment.
					if(todayWeather.contains("转")){
						String[] turn = todayWeather.split("转");
						for (int i = 0; i < turn.length; i++) {
							turnResult = turn[1];	
						}
					}else {
						turnResult = todayWeather;
					}
					mWeatherImg.post(new Runnable() {
						@Override
						public void run() {
							// Any text not listed leaves the icon as it was.
							if(turnResult != null){
								if(turnResult.equals("多云")){
									mWeatherImg.setImageResource(R.drawable.duoyun);
									
								}else if(turnResult.equals("暴雪")) {
									mWeatherImg.setImageResource(R.drawable.baoxue);
								}else if(turnResult.equals("暴雨")) {
									mWeatherImg.setImageResource(R.drawable.baoyu);
								}else if(turnResult.equals("大暴雨")) {
									mWeatherImg.setImageResource(R.drawable.dabaoyu);
								}else if(turnResult.equals("大雪")) {
									mWeatherImg.setImageResource(R.drawable.daxue);
								}else if(turnResult.equals("冻雨")) {
									mWeatherImg.setImageResource(R.drawable.dongyu);
								}else if(turnResult.equals("大雨")) {
									mWeatherImg.setImageResource(R.drawable.dayu);
								}else if(turnResult.equals("浮沉")) {
									mWeatherImg.setImageResource(R.drawable.fuchen);
								}else if(turnResult.equals("雷阵雨")) {
									mWeatherImg.setImageResource(R.drawable.leizhenyu);
								}else if(turnResult.equals("雷阵雨伴有冰雹")) {
									mWeatherImg.setImageResource(R.drawable.lzybybb);
								}else if(turnResult.equals("霾")) {
									mWeatherImg.setImageResource(R.drawable.mai);
								}else if(turnResult.equals("强沙尘暴")) {
									mWeatherImg.setImageResource(R.drawable.qiangshachenbao);
								}else if(turnResult.equals("晴")) {
									mWeatherImg.setImageResource(R.drawable.qing);
								}else if(turnResult.equals("沙尘暴")) {
									mWeatherImg.setImageResource(R.drawable.shachenbao);
								}else if(turnResult.equals("特大暴雨")) {
									mWeatherImg.setImageResource(R.drawable.tedabaoyu);
								}else if(turnResult.equals("雾")) {
									mWeatherImg.setImageResource(R.drawable.wu);
								}else if(turnResult.equals("小雪")) {
									mWeatherImg.setImageResource(R.drawable.xiaoxue);
								}else if(turnResult.equals("小雨")) {
									mWeatherImg.setImageResource(R.drawable.xiaoyu);
								}else if(turnResult.equals("扬沙")) {
									mWeatherImg.setImageResource(R.drawable.yangsha);
								}else if(turnResult.equals("阴")) {
									mWeatherImg.setImageResource(R.drawable.yin);
								}else if(turnResult.equals("雨夹雪")) {
									mWeatherImg.setImageResource(R.drawable.yujiaxue);
								}else if(turnResult.equals("阵雪")) {
									mWeatherImg.setImageResource(R.drawable.zhenxue);
								}else if(turnResult.equals("中雪")) {
									mWeatherImg.setImageResource(R.drawable.zhongxue);
								}else if(turnResult.equals("中雨")) {
									mWeatherImg.setImageResource(R.drawable.zhongyu);
								}
							}
						}
					});
					backText.post(new Runnable() {
						@Override
						public void run() {
							// tianqi is built by concatenation and is never null, so this only
							// hides backText when the string is empty.
							if (tianqi != null && !tianqi.equals("")) {
								backText.setText(tianqi);
							} else {
								backText.setVisibility(View.GONE);
							}
						}		
					});
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) { // 天气接口回复出错或格式不对
				e.printStackTrace();
			}
		}
	}	
	
	@Override
	public void initWidget() {
		super.initWidget();
		KJLoger.debug("initWidget");
		// The news tab is shown first; setTitleBar is called directly when the fragment is not yet
		// added, since changeFragment only calls it for added fragments.
		changeFragment(contentFragment1);
		if (!contentFragment1.isAdded()) {
			setTitleBar();
		}
		// Resetting these before start means the first fix received is the one that sets the city.
		isNeedFresh = true;
		locateProcess = 1;
		mLocationClient = new LocationClient(getApplicationContext()); 
		mMyLocationListener = new MyLocationListener();
		// The listener is registered and the options applied before start so the first callback
		// already uses them.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mVibrator =( Vibrator ) getApplicationContext ().getSystemService ( VIBRATOR_SERVICE);		
		InitLocation();
		mLocationClient.start();
	}
	
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor="";
	
	private void InitLocation(){

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);//设置返回的定位结果坐标系
		// Requests repeat every 1000 ms, but isNeedFresh limits handling to the first fix.
		int span=1000;
		
		option.setScanSpan(span);//设置发起定位请求的间隔(毫秒)
		option.setIsNeedAddress(true);//需要地址信息
		option.setOpenGps(true);//使用gps
		option.setLocationNotify(true);//gps有效时输出GPS结果
		option.setIgnoreKillProcess(true);//stop时不杀死定位进程

		mLocationClient.setLocOption(option);
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// location is dereferenced without a null check.
			if (isNeedFresh) {
				isNeedFresh = false;
				if (location.getCity()==null) {
					locateProcess=3;
					menuText.setText("选择城市");
					menuText.setVisibility(View.VISIBLE);
					ViewInject.toast("定位失败！");
				}else {
					// Drops the last character of the city name and trims, so "X市" becomes "X";
					// the result sets the menu text and starts a weather fetch on a new thread.
					currentCity = location.getCity().substring(0, location.getCity().length()-1).trim();
					AppContext.currentCity = currentCity;
					locateProcess = 2;
					// 定位成功
					System.out.println("currentCity---->"+currentCity);
					menuText.setText(currentCity);
					menuText.setVisibility(View.VISIBLE);
					menuText.getPaint().setUnderlineText(false);
					if (currentCity != null && !"".equals(currentCity)) {
						new Thread() {
							public void run() {
								showTianqi();
							};
						}.start();
					}
				}
			}
		}
	}
	
	public Vibrator mVibrator;
	public void showKeyword() {
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.bottombar_content1:
			// The news tab reloads the weather each time it is selected, on its own thread.
			changeFragmentAtIndex(NEWS);
			new Thread() {
				public void run() {
					showTianqi();
				};
			}.start();
			break;
		case R.id.bottombar_content2:
			changeFragmentAtIndex(GUIDE);	
			if (!contentFragment2.isAdded()) {
				setTitleBar();
			}
			break;
		case R.id.bottombar_content4:
			changeFragmentAtIndex(NORMAL);
			if (!contentFragment4.isAdded()) {
				setTitleBar();
			}
			break;
		case R.id.bottombar_content5:
			// The literal 5 selects WinFragment; there is no named constant for it.
			changeFragmentAtIndex(5);
			if (!contentFragment5.isAdded()) {
				setTitleBar();
			}
			break;
		case R.id.bottombar_content3:
			changeFragmentAtIndex(USERCENTER);
			if (!contentFragment3.isAdded()) {
				setTitleBar();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		
		if (currentFragment instanceof PointFragment) {
			changeFragmentAtIndex(NEWS);
		} else {
			if (currentFragment instanceof ModifyNewsFragment){
				changeFragmentAtIndex(NEWS);
			}else
			if (currentFragment instanceof PersonalcenterFragment) {
				changeFragmentAtIndex(NEWS);
			}else 
			if (currentFragment instanceof CountPoint) {
				changeFragmentAtIndex(NEWS);
			}else
			if (currentFragment instanceof WinFragment) {
				changeFragmentAtIndex(NEWS);
			}
		}
	}

	@Override
	protected void onMenuTextClick() {
		super.onMenuTextClick();
		// On the news tab the menu text opens LocateCity with the current city; on the personal
		// tab it relies on setTitleBar having written "注册" into mExit when logged out, and
		// otherwise shows the fragment's dialog.
		if (currentFragment instanceof ModifyNewsFragment) {
			Intent intent = new Intent(this, LocateCity.class);
			intent.putExtra("currentCity", currentCity);
			this.startActivityForResult(intent, 1);
		} else if (currentFragment instanceof PersonalcenterFragment) {
			if (mExit.getText().equals("注册")) {
				aty.startActivityForResult(new Intent(aty,Register.class), PersonalcenterFragment.REGISTERREQCODE);
			} else {
				((PersonalcenterFragment)currentFragment).showAlertDialog();
			}
		}
	}
	
	@Override
	protected void onMenuClick() {
		super.onMenuClick();  
		if (currentFragment instanceof WinFragment) {
			startActivityForResult(new Intent(aty,SendMsgActivity.class), 1);
		}
	}

	/**
	 * Any index outside 1 to 5 switches nothing but still refreshes the title bar and the radio
	 * buttons.
	 */
	public void changeFragmentAtIndex(int index) {
		if (index == 1) {
			changeFragment(contentFragment1);
		} else if (index == 2) {
			changeFragment(contentFragment2);
		} else if (index == 3) {
			changeFragment(contentFragment3);
		} else if (index == 4) {
			changeFragment(contentFragment4);
		} else if (index == 5) {
			changeFragment(contentFragment5);
		}
		
		setTitleBar();
		setRadioButtonSelector();
	}

	/**
	 * currentFragment is set before the swap so the setTitleBar call after it styles the bar for
	 * the new fragment.
	 */
	public void changeFragment(SupportFragment targetFragment) {
		currentFragment = targetFragment;
		super.changeFragment(R.id.main_content, targetFragment);
		if (currentFragment.isAdded()) {
			setTitleBar();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		TitleBarThread thread = new TitleBarThread();
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed and the client stopped before super.onDestroy so no fix arrives
		// for a destroyed activity.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * Each branch sets only some widgets and relies on the rest keeping their state from before;
	 * for example the PersonalcenterFragment branch does not touch mImgBack. Any widget a new
	 * branch cares about has to be set explicitly.
	 */
	private void setTitleBar() {
		if (currentFragment instanceof ModifyNewsFragment) {
			mTvTitle.setText("");
			mJoin.setVisibility(View.VISIBLE);
			mAction.setVisibility(View.VISIBLE);
			backText.setVisibility(View.VISIBLE);
			mWeatherImg.setVisibility(View.VISIBLE);
			mLocation.setVisibility(View.VISIBLE);
			mExit.setVisibility(View.GONE);
			menuText.setVisibility(View.VISIBLE);
			if (currentCity != null && !currentCity.equals("")) {
				menuText.setText(currentCity);
				menuText.getPaint().setUnderlineText(false);
			} else {
				menuText.setVisibility(View.GONE);
			}
			mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_color_lightskyblue));
			mImgMenu.setImageDrawable(null);
			mImgMenu.setVisibility(View.VISIBLE);
		}else if (currentFragment instanceof PointFragment) {
			menuText.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mWeatherImg.setVisibility(View.GONE);
			mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_color_lightskyblue));  
			mTvTitle.setText("众筹");
			backText.setVisibility(View.GONE);
			mExit.setVisibility(View.GONE);
			mLocation.setVisibility(View.GONE);
			mImgMenu.setImageDrawable(null);
			mImgMenu.setVisibility(View.GONE);
			mImgBack.setImageResource(R.drawable.a_news_detail_back);
			mImgBack.setVisibility(View.GONE);
			mJoin.setVisibility(View.GONE);
			mAction.setVisibility(View.GONE);
			
		}else if (currentFragment instanceof CountPoint) {
			menuText.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mWeatherImg.setVisibility(View.GONE);
			mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_color_lightskyblue));  
			mTvTitle.setText("绩点");
			backText.setVisibility(View.GONE);
			mExit.setVisibility(View.GONE);
			mLocation.setVisibility(View.GONE);
			mImgMenu.setImageDrawable(null);
			mImgMenu.setVisibility(View.GONE);
			mImgBack.setImageResource(R.drawable.a_news_detail_back);
			mImgBack.setVisibility(View.GONE);
			mJoin.setVisibility(View.GONE);
			mAction.setVisibility(View.GONE);
			
		}else if (currentFragment instanceof PersonalcenterFragment) {
			menuText.setVisibility(View.GONE);
			mLocation.setVisibility(View.GONE);
			mWeatherImg.setVisibility(View.GONE);
			mTvTitle.setVisibility(View.VISIBLE);
			mRlTitleBar.setBackgroundResource(R.drawable.me_bg_up);
			mTvTitle.setText(getResources().getString(R.string.personal));
			mExit.setVisibility(View.VISIBLE); 
			  
			// The stored flag decides the mExit label, and onMenuTextClick reads that label back
			// to choose between Register and the logout dialog.
			boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
			if (isLogin) {
				mExit.setText(getResources().getString(R.string.exit));
			} else {
				mExit.setText("注册");
			}
			mJoin.setVisibility(View.GONE);
			mAction.setVisibility(View.GONE);
			backText.setVisibility(View.GONE);
			mImgMenu.setImageDrawable(null);
			mImgMenu.setVisibility(View.GONE);
		}else if(currentFragment instanceof WinFragment){
			mTvTitle.setVisibility(View.VISIBLE);
			menuText.setVisibility(View.GONE);
			mExit.setVisibility(View.GONE);
			mJoin.setVisibility(View.GONE);
			mAction.setVisibility(View.GONE);
			mWeatherImg.setVisibility(View.GONE);
			mLocation.setVisibility(View.GONE);
			mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_color_lightskyblue));    
			backText.setVisibility(View.GONE);
			mTvTitle.setText(getResources().getString(R.string.win));
			mImgMenu.setImageResource(R.drawable.a_share_top_right);
			mImgMenu.setVisibility(View.VISIBLE);
		} 
	}

	/**
	 * Reverses showExitTip: the title slides back in and the tip slides away, hidden only when its
	 * animation ends.
	 */
	private void cancleExit() {
		mTvTitle.startAnimation(KJAnimations.getTranslateAnimation(0, 0, titleBarHeight, 0, 300));
		Animation anim2 = KJAnimations.getTranslateAnimation(0, 0, titleBarHeight, 300, 0);
		anim2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				mTvDoubleClickTip.setVisibility(View.GONE);
			}
		});
		mTvDoubleClickTip.startAnimation(anim2);
	}

	private void showExitTip() {
		mWeatherImg.setVisibility(View.GONE);
		backText.setVisibility(View.GONE);
		mTvTitle.setVisibility(View.GONE);
		mTvDoubleClickTip.setTextSize(17);
		mTvDoubleClickTip.setVisibility(View.VISIBLE);
		mTvTitle.startAnimation(KJAnimations.getTranslateAnimation(0, 0, 0, titleBarHeight, 300));
		mTvDoubleClickTip.startAnimation(KJAnimations.getTranslateAnimation(0, 0, titleBarHeight, 0, 300));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, because isBack stays true on that path.
		boolean isBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	// A second press within two seconds cancels the pending reset and exits the whole app
        	// through KJActivityStack.
        	if (isOnKeyBacking) {
                mMainLoopHandler.removeCallbacks(onBackTimeRunnable);
                isOnKeyBacking = false;
                KJActivityStack.create().AppExit(aty);
            } else {
                // A first press shows the tip and schedules onBackTimeRunnable to close the window
                // after 2000 ms.
                isOnKeyBacking = true;
                showExitTip();
                mMainLoopHandler.postDelayed(onBackTimeRunnable, 2000);
            }
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
		return isBack;
		
	}
	
	// 得到Intent数据
	public Bundle getBundleData() {
		// Returns the bundle stored under DATA_KEY in the launching Intent.
		return getIntent().getBundleExtra(DATA_KEY);
	}
}
