/*
 * Base for pages shown by SimpleBackActivity. onAttach keeps the host as outsideAty, so a page
 * attached to any other activity fails with a ClassCastException. On every onResume, a fresh
 * ActionBarRes is filled by setActionBarRes and pushed to the activity's title bar, so fields a
 * page leaves unset stay 0, null or false. The activity forwards back, menu and menu-text clicks
 * to the empty hooks here.
 */
package com.pc.tianyu.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.pc.tianyu.ui.SimpleBackActivity;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * SimpleBackActivity中页面的基类：页面在setActionBarRes中给出标题栏的样式，并接收标题栏的点击
 */
public abstract class TitleBarFragment extends SupportFragment {

	/** 标题栏样式 */
	public class ActionBarRes {
		public CharSequence title;
		public int backImageId;
		public int titlebarbgImageId;
		public int menuImageId;
		public CharSequence menuText;
		public boolean isshow;
	}

	/** 文字中可点击的一段 */
	public static class Clickable extends com.pc.tianyu.ui.Clickable {
		public Clickable(View.OnClickListener l, int color) {
			super(l, color);
		}
	}

	protected SimpleBackActivity outsideAty;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		outsideAty = (SimpleBackActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBarRes actionBarRes = new ActionBarRes();
		setActionBarRes(actionBarRes);
		outsideAty.setTitleBar(actionBarRes);
	}

	protected void setActionBarRes(ActionBarRes actionBarRes) {
	}

	public void onBackClick() {
	}

	public void onMenuClick() {
	}

	public void onMenuTextClick() {
	}
}
