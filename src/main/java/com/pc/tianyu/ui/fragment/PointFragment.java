/*
 * Shows a banner above a three-page ViewPager of CrawdFundingFragment lists, typed "isHot",
 * "isNew" and "isCompleted", with one CheckedTextView tab per page in the same order. Tab clicks
 * and swipes both go through switchTab, which moves the pager and moves the check mark, so tabs
 * and pages stay in step. Banner clicks open the ad list page.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.pc.tianyu.R;
import com.pc.tianyu.adapter.PointViewpagerAdapter;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.LoadImage;
import com.pc.tianyu.widget.SlideShowView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class PointFragment extends SupportFragment implements ViewPager.OnPageChangeListener {
    @BindView(click = true, id = R.id.crawd_funding_banner)
    private SlideShowView mBanner;
    @BindView(id = R.id.crawd_funding_viewpage)
    private ViewPager mViewPager;
    private PointViewpagerAdapter mViewpagerAdapter;
    private LoadImage loadImage = new LoadImage();
    private CheckedTextView[] mTabs;
    /**
     * Index of the tab currently checked; it starts at 0, matching the pager's first page.
     */
    int mCurTabIndex;
    private CrawdFundingFragment mFragment;
    
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        return inflater.inflate(R.layout.point_frg, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mViewPager.setOnPageChangeListener(this);
        // initTabs must fill mTabs before any page change can reach switchTab, and tab indexes 0
        // to 2 match the order in which initFragment adds the three pages.
        initTabs();
        initFragment();
    }
    //初始化子fragment集合
    private void initFragment(){
        List<Fragment> fragments = new ArrayList<Fragment>();
        mFragment = new CrawdFundingFragment();
        mFragment.setType("isHot");
        fragments.add(mFragment);
        mFragment = new CrawdFundingFragment();
        mFragment.setType("isNew");
        fragments.add(mFragment);
        mFragment = new CrawdFundingFragment();
        mFragment.setType("isCompleted");
        fragments.add(mFragment);
        mViewpagerAdapter = new PointViewpagerAdapter(this.getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mViewpagerAdapter);
    }

    private void initTabs() {
        mBanner.setmGenre("point");
        // Ids are listed in page order, so mTabs[i] is the tab for pager position i.
        final int[] checkedTextViewIds = {
                R.id.crawd_funding_hottest, R.id.crawd_funding_newest, R.id.crawd_funding_completed };
        mTabs = new CheckedTextView[checkedTextViewIds.length];
        for (int i = 0; i < checkedTextViewIds.length; i++) {
            mTabs[i] = getActivity().findViewById(checkedTextViewIds[i]);
            mTabs[i] = (CheckedTextView) bindView(checkedTextViewIds[i]);
            mTabs[i].setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The banner is bound with click enabled, so its clicks arrive here as well and open the
        // ad list with request code 26.
        if(v == mBanner){
            SimpleBackActivity.postShowForResult(this, 26, SimpleBackPage.AdListFragment);
        } else {
            for (int i = 0; i < mTabs.length; i++) {
                if (v == mTabs[i]) {
                    switchTab(i);
                }
            }
        }
    }
    
    /**
     * Unchecks the old tab before checking the new one, so a repeated call with the same index, as
     * when onPageSelected follows a tab click, leaves that tab checked.
     */
    private void switchTab(int index){
        mViewPager.setCurrentItem(index,true);
        mTabs[mCurTabIndex].setChecked(false);
        mTabs[index].setChecked(true);
        mCurTabIndex = index;
        
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switchTab(position);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls clear on the LoadImage helper when the view is torn down.
        loadImage.clear();
    }
    
}
