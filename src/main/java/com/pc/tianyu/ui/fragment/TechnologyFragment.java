/*
 * Plain fragment with no title bar that only inflates the frg_tec layout and has no behaviour of
 * its own.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pc.tianyu.R;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 详细技术
 */
public class TechnologyFragment extends SupportFragment {

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.frg_tec, null);
	}

}
