/*
 * Reuses ModifyViewPager unchanged: pages come from the given list in order and are never detached
 * when swiped away.
 */
package com.pc.tianyu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pc.tianyu.modify.ModifyViewPager;

import java.util.List;

/**
 * 众筹页的 ViewPager 适配器：按顺序翻给定的 Fragment。
 */
public class PointViewpagerAdapter extends ModifyViewPager {

	public PointViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
