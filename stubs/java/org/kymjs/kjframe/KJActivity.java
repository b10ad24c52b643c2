// Stand-in for the KJFrame library class KJActivity, written from this project's callers.
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * Activity 基类。onCreate 依次：aty = this，登记到 KJActivityStack，setRootView()，注入 @BindView 字段，
 * initData()，initWidget()。click=true 的控件点击时调 widgetClick(v)。
 */
public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {
	/** 就是 this，setRootView 之前已设好 */
	protected KJActivity aty;

	/** changeFragment 当前显示的 Fragment */
	private SupportFragment currentKJFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		KJActivityStack.create().addActivity(this);
		setRootView();
		AnnotateUtil.initBindView(this);
		initData();
		initWidget();
	}

	/** 设置界面，通常调 setContentView */
	public abstract void setRootView();

	/** 初始化数据，在 initWidget 之前 */
	public void initData() {
	}

	/** 初始化控件，@BindView 字段已注入 */
	public void initWidget() {
	}

	/** click=true 的控件的点击 */
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	protected void onDestroy() {
		KJActivityStack.create().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 在容器 containerId 里显示 targetFragment：隐藏当前的，首次时加入、之后显示，并立即执行，
	 * 所以返回后 targetFragment.isAdded() 为 true。
	 */
	protected void changeFragment(int containerId, SupportFragment targetFragment) {
		if (targetFragment == currentKJFragment) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (currentKJFragment != null) {
			transaction.hide(currentKJFragment);
		}
		if (targetFragment.isAdded()) {
			transaction.show(targetFragment);
		} else {
			transaction.add(containerId, targetFragment);
		}
		transaction.commit();
		fm.executePendingTransactions();
		currentKJFragment = targetFragment;
	}
}
