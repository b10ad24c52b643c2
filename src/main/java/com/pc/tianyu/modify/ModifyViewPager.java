/*
 * Supplies pages from a fixed list in order. getCount follows the list size, and the empty
 * destroyItem override keeps every page attached once it is created.
 */
package com.pc.tianyu.modify;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页新闻频道的 ViewPager 适配器：按顺序翻给定的 Fragment，翻走的页不拆掉
 * （HouseFragmnet 的视图一销毁就会结束所在 Activity，所以页面要一直留着）。
 */
public class ModifyViewPager extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public ModifyViewPager(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/** 不 detach，页面和它的视图保留 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
