/*
 * Shows one image in the viewer. newInstance stores the URL in the fragment arguments, and
 * onCreateView inflates frg_image_detail and hands that view and the URL to KJBitmap.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pc.tianyu.R;

import org.kymjs.kjframe.KJBitmap;

/**
 * 图片浏览中的一张图片
 */
public class ImageDetailFragment extends Fragment {

	/**
	 * The URL goes into the arguments rather than a field because arguments are kept when the
	 * system recreates the fragment through its no-argument constructor.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View image = inflater.inflate(R.layout.frg_image_detail, container, false);
		KJBitmap.instance().display(image, getArguments().getString("url"));
		return image;
	}
}
