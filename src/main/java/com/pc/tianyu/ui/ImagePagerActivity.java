/*
 * Full-screen image viewer: reads a list of image URLs and a start index from the launching intent
 * and pages through them, one ImageDetailFragment per URL. A text indicator shows the 1-based page
 * number and the total and is refreshed whenever a page is selected. The current page is saved on
 * teardown and, after recreation, wins over the intent's index.
 */
package com.pc.tianyu.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.ui.fragment.ImageDetailFragment;
import com.pc.tianyu.view.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_OBJ = "imges";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	public ArrayList<String> urls;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// The caller must supply EXTRA_IMAGE_URLS; the loop below calls size() directly and throws
		// if the extra is missing.
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		
		mPager = findViewById(R.id.pager);
		for (int i = 0; i < urls.size(); i++) {
			System.out.println("urls------>"+urls.get(i));
		}
		
		mPager = findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));

		indicator = findViewById(R.id.indicator);

		// The format string takes the page number and the total, so a five-image set first shows 1
		// and 5.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// position is 0-based, so selecting the third of five pages shows 3 and 5.
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

		});
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// A saved position from onSaveInstanceState overrides the intent's index so rotation keeps
		// the page in view.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Reads its URL list from the activity's intent when the adapter is created; getCount returns
	 * 0 when that list is null.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);;
		private String url;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<String> imageUrls){
			super(fm);
			
			
		}

		@Override
		public int getCount() {
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment built from the URL at that position.
			return ImageDetailFragment.newInstance(urls.get(position));
		}
		
	}
	
	/**
	 * Keeps a URL array but reports zero pages and returns no fragment, so a pager given this
	 * adapter shows nothing.
	 */
	private class ImageAdapter extends FragmentStatePagerAdapter{
		
		public String[] imgUrl;

		public ImageAdapter(FragmentManager fm, String[] url) {
			super(fm);
			imgUrl = url;
		}

		@Override
		public Fragment getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return 0;
		}
		
	}

}
