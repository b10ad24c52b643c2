// Stand-in for the KJFrame library class SupportFragment, written from this project's callers.
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类。onCreateView 依次：inflaterView() 得到根 View，在根 View 里注入 @BindView 字段
 * （click=true 的点击交给本 Fragment），initData()，initWidget(根 View)。onClick 转给 widgetClick。
 */
public abstract class SupportFragment extends Fragment implements View.OnClickListener {
	private View rootView;

	/** 返回本 Fragment 的根 View */
	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	/** 初始化数据，在 initWidget 之前 */
	protected void initData() {
	}

	/** 初始化控件，@BindView 字段已注入 */
	protected void initWidget(View parentView) {
	}

	/** click=true 的控件以及 setOnClickListener(this) 的控件的点击 */
	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/** 在本 Fragment 的根 View 里找控件（根 View 此时可能还没接到 Activity 上） */
	protected View bindView(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * support-v4 r7 的 Fragment 还不能嵌套，没有 getChildFragmentManager()：这里给出宿主 Activity 的
	 * FragmentManager，子页面（如 ViewPager 里的 Fragment）直接加到 Activity 上，容器按 id 在 Activity 里找。
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflaterView(inflater, container, savedInstanceState);
		AnnotateUtil.initBindView(this, rootView, this);
		initData();
		initWidget(rootView);
		return rootView;
	}
}
