/*
 * Inflates the frg_gossip layout and adds no data loading, list setup or click handling of its
 * own.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pc.tianyu.R;

import org.kymjs.kjframe.ui.SupportFragment;

public class GossipFragment extends SupportFragment {

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_gossip, null);
	}

}
