/*
 * Shows six content pages in a ViewPager together with a horizontally scrolling row of six
 * CheckedTextView tabs, whose array positions match the pages one to one. Tab clicks, swipes and
 * the two arrow images all lead to switchTab and ScrollToX. These share the checked tab
 * mCurTabIndex and the scroll position pair index and x. inflaterView must run before initWidget
 * because initTab looks up views through the stored activity. initTab must run before initFragment
 * because page callbacks index into mTabs.
 */
package com.pc.tianyu.modify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.pc.tianyu.R;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.fragment.DuanZiFragment;
import com.pc.tianyu.ui.fragment.GameFragment;
import com.pc.tianyu.ui.fragment.HouseFragmnet;
import com.pc.tianyu.ui.fragment.MediaFragment;
import com.pc.tianyu.ui.fragment.TravelFragment;
import com.pc.tianyu.utils.LoadImage;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 类名称：ModifyNewsFragment 用来实现仿照头条的Fragment
 */
public class ModifyNewsFragment extends SupportFragment implements
		ViewPager.OnPageChangeListener {
	public List<String> newchannels;
	private Main aty;
	/**
	 * Holds one tab per page, in the same order as the fragments added in initFragment, so a tab's
	 * array index is its page position.
	 */
	private CheckedTextView[] mTabs;
	private int current = 0;
	/**
	 * Holds the position of the checked tab; switchTab unchecks it before checking the new one, so
	 * one tab at a time is checked.
	 */
	private int mCurTabIndex;

	@BindView(id = R.id.mod_frg_ViewPager)
	private ViewPager mViewpager;

	@BindView(id = R.id.mod_news_hvChannel)
	private HorizontalScrollView mHv;

	@BindView(id = R.id.mod_news_leftChannel, click = true)
	private ImageView leftImg;

	@BindView(id = R.id.mod_news_rightChannel, click = true)
	private ImageView rightImg;

	private ModifyViewPager mViewPagerAdapter;

	/**
	 * index is the tab the channel bar has scrolled to and x is its scroll offset in pixels;
	 * ScrollToX moves both together, one tab per call.
	 */
	int index = 0;
	int x = 0;

	private LoadImage loadImage = new LoadImage();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Kept because initTab, run later from initWidget, finds the tab views through this
		// activity.
		aty = (Main) getActivity();
		return inflater.inflate(R.layout.mod_frg_news, null);
	}

	@Override
	protected void initWidget(View parentView) {
		initTab();
		initFragment();
	}

	/**
	 * 初始化ViewPager所加载的Fragment
	 */
	private void initFragment() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new Mod_NewsFragment());
		fragments.add(new TravelFragment());
		fragments.add(new HouseFragmnet());
		fragments.add(new MediaFragment());
		fragments.add(new DuanZiFragment());
		fragments.add(new GameFragment());
		mViewPagerAdapter = new ModifyViewPager(getChildFragmentManager(),
				fragments);
		mViewpager.setAdapter(mViewPagerAdapter);
		// The listener is attached only after page 0 is selected, so this first selection does not
		// reach onPageSelected.
		mViewpager.setCurrentItem(0);
		mViewpager.setOnPageChangeListener(this);
	}

	/**
	 * 初始化顶部的TABLayout
	 */
	@SuppressLint("NewApi")
	private void initTab() {
		// 各个TAB	
		int[] mCheckedTvIds = { R.id.ckTv_hot, R.id.ckTv_travel,
				R.id.chtv_house, R.id.chtv_media, R.id.chtv_duanzi,
				R.id.chtv_game };
		mTabs = new CheckedTextView[mCheckedTvIds.length];
		for (int i = 0; i < mCheckedTvIds.length; i++) {
			mTabs[i] = aty.findViewById(mCheckedTvIds[i]);
			mTabs[i] = (CheckedTextView) bindView(mCheckedTvIds[i]);
			// The fragment handles tab clicks itself in onClick, which matches the clicked view
			// against mTabs by identity.
			mTabs[i].setOnClickListener(this);
		}
	}

	/**
	 * A tab click selects that page; the left arrow moves the channel bar one tab forward and the
	 * right arrow one tab back.
	 */
	public void onClick(View v) {
		super.onClick(v);
		for (int i = 0; i < mTabs.length; i++) {
			if (v == mTabs[i]) {
				switchTab(i);
			}
		}
		if (v == leftImg) {
			preOrNext(0);
		} else if (v == rightImg) {
			preOrNext(1);
		}
	}

	/**
	 * 滚动频道栏
	 * 
	 * @param flag
	 *            0 向后滚动，其他值向前滚动
	 */
	private void preOrNext(int flag) {
		// Flag 0 goes to ScrollToX(0), which increases the offset; any other value decreases it.
		if (flag == 0) {
			ScrollToX(0);

		} else {
			ScrollToX(1);
		}
	}

	private void ScrollToX(int flag) {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The step is the measured width of the tab at index plus 80 pixels; for example, a 120
		// pixel tab moves the bar 200 pixels.
		int width = mTabs[index].getMeasuredWidth();
		width += 80;
		if (flag == 0) {
			// Forward movement stops at the last tab (index 5 of 6), and backward movement stops
			// once the offset is already 0 or less.
			if (index >= mTabs.length - 1) {
				return;
			}
			x += width;
			index++;
		} else {
			if (x <= 0) {
				return;
			}
			// 每个移动的长度
			x -= width;
			index--;
		}
		// Scrolls to the absolute offset x rather than by a relative amount.
		mHv.smoothScrollTo(x, 0);
	}

	public void setRgChannel() {

	}

	/**
	 * 状态改变
	 * 
	 * @param index
	 *            选中的Tab下标
	 */
	private void switchTab(int index) {
		// A page change also fires onPageSelected, which calls this again with the same index and
		// then scrolls the channel bar.
		mViewpager.setCurrentItem(index, true);
		mTabs[mCurTabIndex].setChecked(false);
		mTabs[index].setChecked(true);
		mCurTabIndex = index;
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		switchTab(position);
		// With 6 tabs the split is 6/2-1 = 2, so positions 3 to 5 scroll the bar one tab forward
		// and positions 0 to 2 scroll it two tabs back.
		if (position > mTabs.length / 2 - 1) {
			preOrNext(0);
		} else if (position <= mTabs.length / 2 - 1) {
			preOrNext(1);
			preOrNext(1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Calls clear on the fragment's LoadImage once its view is gone.
		loadImage.clear();
	}
}
