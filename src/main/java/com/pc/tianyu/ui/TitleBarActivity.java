/*
 * Base activity that wires the three clickable parts of the shared title bar to overridable hooks.
 * initData looks up the bar views and registers the activity as their click listener. widgetClick
 * maps the clicked view id to onBackClick, onMenuClick or onMenuTextClick. A subclass layout that
 * lacks these ids gets null views, and the listener calls then throw.
 */
package com.pc.tianyu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pc.tianyu.R;

/**
 * 带标题栏(layout/titlebar)的Activity基类：返回、菜单图标和菜单文字的点击交给对应的回调
 */
public abstract class TitleBarActivity extends MyKJActivity {

	protected RelativeLayout mRlTitleBar;
	protected ImageView mImgBack;
	protected TextView mTvTitle;
	protected ImageView mImgMenu;
	protected TextView mTvMenu;

	@Override
	public void initData() {
		super.initData();
		mRlTitleBar = findViewById(R.id.titlebar);
		mImgBack = findViewById(R.id.titlebar_img_back);
		mTvTitle = findViewById(R.id.titlebar_text_title);
		mImgMenu = findViewById(R.id.titlebar_img_menu);
		mTvMenu = findViewById(R.id.titlebar_text_menu);
		mImgBack.setOnClickListener(this);
		mImgMenu.setOnClickListener(this);
		mTvMenu.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			onBackClick();
			break;
		case R.id.titlebar_img_menu:
			onMenuClick();
			break;
		case R.id.titlebar_text_menu:
			onMenuTextClick();
			break;
		}
	}

	/**
	 * Only the back icon has a default action. The menu hooks are empty, so a subclass overrides
	 * just what its bar uses.
	 */
	protected void onBackClick() {
		backFinish();
	}

	protected void onMenuClick() {
	}

	protected void onMenuTextClick() {
	}
}
