/*
 * Hosts one page at a time. The static postShow methods pack a SimpleBackPage value and an
 * optional Bundle into an Intent. initWidget turns that value back into a TitleBarFragment, places
 * it in main_content, and the page reads its Bundle back with getBundleData. Title-bar clicks, the
 * back key and activity results all go to that single currentFragment. The page styles the bar by
 * calling setTitleBar from its onResume.
 */
package com.pc.tianyu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.fragment.TitleBarFragment;
import com.pc.tianyu.ui.fragment.TitleBarFragment.ActionBarRes;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 简单回退界面：按SimpleBackPage的编号显示一个TitleBarFragment，标题栏由该页面的ActionBarRes决定
 */
public class SimpleBackActivity extends TitleBarActivity {

	public static String CONTENT_KEY = "sba_content_key";
	public static String DATA_KEY = "sba_datat_key";

	private TitleBarFragment currentFragment;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_simple_back);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// A missing extra gives -1, and that value is still passed to getPageByValue. Any
		// exception from the lookup or from newInstance is rethrown with the value in the message,
		// so a bad page id stops the activity instead of leaving main_content empty.
		int value = getIntent().getIntExtra(CONTENT_KEY, -1);
		try {
			currentFragment = (TitleBarFragment) SimpleBackPage.getPageByValue(value).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot open page " + value, e);
		}
		changeFragment(R.id.main_content, currentFragment);
	}

	/**
	 * 按页面的ActionBarRes设置标题栏
	 */
	public void setTitleBar(ActionBarRes res) {
		mRlTitleBar.setBackgroundResource(res.titlebarbgImageId);
		mImgBack.setImageResource(res.backImageId);
		mTvTitle.setText(res.title);
		mImgMenu.setImageResource(res.menuImageId);
		// A zero menuImageId means the page has no menu icon, so the view is hidden rather than
		// left as an empty hit area. The menu text uses the separate isshow flag instead.
		mImgMenu.setVisibility(res.menuImageId == 0 ? View.GONE : View.VISIBLE);
		mTvMenu.setText(res.menuText);
		mTvMenu.setVisibility(res.isshow ? View.VISIBLE : View.GONE);
	}

	// 得到Intent数据
	public Bundle getBundleData() {
		return getIntent().getBundleExtra(DATA_KEY);
	}

	@Override
	protected void onBackClick() {
		currentFragment.onBackClick();
	}

	@Override
	protected void onMenuClick() {
		currentFragment.onMenuClick();
	}

	@Override
	protected void onMenuTextClick() {
		currentFragment.onMenuTextClick();
	}

	/**
	 * The back key goes to the page instead of super, so the activity closes only when the page's
	 * onBackClick closes it. The base TitleBarFragment version does nothing.
	 */
	@Override
	public void onBackPressed() {
		currentFragment.onBackClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页面以Fragment身份发起的请求由FragmentActivity转交，其余的转交给当前页面
		if ((requestCode >> 16) == 0) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static Intent pageIntent(Context cxt, SimpleBackPage page, Bundle data) {
		Intent intent = new Intent(cxt, SimpleBackActivity.class);
		intent.putExtra(CONTENT_KEY, page.getValue());
		intent.putExtra(DATA_KEY, data);
		return intent;
	}

	public static void postShowWith(Context cxt, SimpleBackPage page) {
		postShowWith(cxt, page, null);
	}

	public static void postShowWith(Context cxt, SimpleBackPage page, Bundle data) {
		Intent intent = pageIntent(cxt, page, data);
		// Starting an activity from a non-Activity context, such as the application context, needs
		// FLAG_ACTIVITY_NEW_TASK because there is no calling task to join.
		if (!(cxt instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		cxt.startActivity(intent);
	}

	public static void postShowForResult(SupportFragment fragment, int requestCode, SimpleBackPage page) {
		postShowForResult(fragment, requestCode, page, null);
	}

	public static void postShowForResult(SupportFragment fragment, int requestCode, SimpleBackPage page,
			Bundle data) {
		postShowForResultAsV4Fragment(fragment, requestCode, page, data);
	}

	public static void postShowForResultAsV4Fragment(Fragment fragment, int requestCode, SimpleBackPage page,
			Bundle data) {
		// Calling startActivityForResult on the fragment rather than on its activity makes the
		// result come back to that fragment's onActivityResult.
		fragment.startActivityForResult(pageIntent(fragment.getActivity(), page, data), requestCode);
	}

	public static void postShowForResult(Activity aty, int requestCode, SimpleBackPage page) {
		aty.startActivityForResult(pageIntent(aty, page, null), requestCode);
	}
}
