package com.pc.tianyu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 绩点页的 ViewPager 适配器：按顺序翻给定的 Fragment。
 */
public class PointViewpagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	public PointViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
