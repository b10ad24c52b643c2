/*
 * Shows the current city passed in the currentCity extra and returns the tapped list entry to the
 * caller under currentcity with RESULT_OK. The two keys differ in case.
 */
package com.pc.tianyu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.tianyu.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 选择城市：选中的城市以"currentcity"返回给主界面
 */
public class LocateCity extends TitleBarActivity {
	@BindView(id = R.id.locate_current)
	private TextView mCurrent;
	@BindView(id = R.id.locate_list)
	private ListView mList;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_locatecity);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mImgBack.setImageResource(R.drawable.a_news_detail_back);
		mTvTitle.setText("选择城市");
		String currentCity = getIntent().getStringExtra("currentCity");
		// A missing extra shows the not-located text.
		mCurrent.setText("当前城市：" + (currentCity == null ? "未定位" : currentCity));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The cast requires the list's adapter to return String items.
				data.putExtra("currentcity", (String) parent.getItemAtPosition(position));
				setResult(RESULT_OK, data);
				// Calling finish right after setResult delivers the result to the caller's
				// onActivityResult.
				finish();
			}
		});
	}
}
