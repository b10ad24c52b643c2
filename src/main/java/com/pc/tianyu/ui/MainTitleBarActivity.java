/*
 * Base activity for the main screen's title bar. initData looks up the bar's views by id and sends
 * their clicks through KJActivity's widgetClick. Back and menu clicks go to hooks that subclasses
 * override, while join and action open fixed SimpleBackActivity pages directly. mMainLoopHandler
 * gives subclasses a handler bound to the main looper.
 */
package com.pc.tianyu.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.SimpleBackPage;

import org.kymjs.kjframe.KJActivity;

/**
 * 主界面标题栏(layout/main_titlebar)：天气、城市、加盟和签到图标、注册/注销文字、再按一次退出的提示
 */
public abstract class MainTitleBarActivity extends KJActivity {

	protected RelativeLayout mRlTitleBar;
	protected ImageView mImgBack;
	protected TextView backText;
	protected ImageView mWeatherImg;
	protected TextView mTvTitle;
	protected TextView mTvDoubleClickTip;
	protected ImageView mImgMenu;
	protected View mJoin;
	protected View mAction;
	protected View mLocation;
	public TextView menuText;
	public TextView mExit;

	protected final Handler mMainLoopHandler = new Handler(Looper.getMainLooper());

	@Override
	public void initData() {
		super.initData();
		// These ids must exist in the subclass's layout; a missing id leaves the field null, and
		// the listener loop below then throws.
		mRlTitleBar = findViewById(R.id.titlebar);
		mImgBack = findViewById(R.id.titlebar_img_back);
		backText = findViewById(R.id.titlebar_text_back);
		mWeatherImg = findViewById(R.id.titlebar_img_weather);
		mTvTitle = findViewById(R.id.titlebar_text_title);
		mTvDoubleClickTip = findViewById(R.id.titlebar_doubleclick_tip);
		mImgMenu = findViewById(R.id.titlebar_img_menu);
		mJoin = findViewById(R.id.titlebar_join);
		mAction = findViewById(R.id.titlebar_action);
		mLocation = findViewById(R.id.titlebar_img_location);
		menuText = findViewById(R.id.titlebar_text_menu);
		mExit = findViewById(R.id.titlebar_exit);
		// The weather image, title, tip and location views are looked up but get no click listener
		// here.
		View[] clickable = { mImgBack, backText, mImgMenu, mJoin, mAction, menuText, mExit };
		for (View v : clickable) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The image and text variants share one case, so both parts of a button act the same.
		switch (v.getId()) {
		case R.id.titlebar_img_back:
		case R.id.titlebar_text_back:
			onBackClick();
			break;
		case R.id.titlebar_img_menu:
			onMenuClick();
			break;
		case R.id.titlebar_text_menu:
		case R.id.titlebar_exit:
			onMenuTextClick();
			break;
		case R.id.titlebar_join:
			// These two open pages directly without a hook, so a subclass can change them only by
			// overriding widgetClick.
			SimpleBackActivity.postShowWith(this, SimpleBackPage.ServiceFall);
			break;
		case R.id.titlebar_action:
			SimpleBackActivity.postShowWith(this, SimpleBackPage.Sign);
			break;
		}
	}

	/**
	 * Empty by default, so a subclass that does not override it ignores the click.
	 */
	protected void onBackClick() {
	}

	protected void onMenuClick() {
	}

	protected void onMenuTextClick() {
	}
}
