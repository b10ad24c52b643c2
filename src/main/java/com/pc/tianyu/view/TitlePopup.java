/*
 * A popup that keeps a list of ActionItem entries and turns them into a horizontal row of
 * TextViews each time show is called. Tapping an entry dismisses the popup and passes the item and
 * its index to the listener. The width and height fixed in the constructor are also used to place
 * the popup beside its anchor.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈式的横排弹窗：一排 ActionItem，出现在锚点 View 的左边，点一项即关闭并回调。
 */
public class TitlePopup extends PopupWindow {

	/** 点击弹窗中某一项的回调 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final Context mContext;
	private final LinearLayout mRow;
	private final List<ActionItem> mActions = new ArrayList<ActionItem>();
	private OnItemOnClickListener mListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		// Being focusable and outside-touchable together lets a tap outside the popup, or the back
		// key, close it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// 有背景时点外面才会关闭
		setBackgroundDrawable(new ColorDrawable(0));
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		mRow.setBackgroundColor(0xff4c5154);
		setContentView(mRow);
	}

	public void addAction(ActionItem action) {
		mActions.add(action);
	}

	public ActionItem getAction(int position) {
		return mActions.get(position);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mListener = listener;
	}

	/** 在 anchor 左边、与其垂直居中处弹出；每次弹出都按各项当前的文字重建这一排 */
	public void show(View anchor) {
		buildRow();
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		// Leaves a ten pixel gap to the anchor's left. For example, an anchor at x 600 and a popup
		// width of 300 give x 290.
		int x = loc[0] - getWidth() - 10;
		// Centers the popup vertically on the anchor. For example, an anchor top of 500, an anchor
		// height of 40 and a popup height of 80 give y 480.
		int y = loc[1] - (getHeight() - anchor.getHeight()) / 2;
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	private void buildRow() {
		mRow.removeAllViews();
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mActions.size(); i++) {
			final ActionItem item = mActions.get(i);
			final int position = i;
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(0xffffffff);
			tv.setTextSize(14);
			tv.setText(item.mTitle);
			tv.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
			tv.setCompoundDrawablePadding(pad / 2);
			tv.setPadding(pad, 0, pad, 0);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called with no null check, so it must be set before the
					// popup is shown.
					dismiss();
					mListener.onItemClick(item, position);
				}
			});
			// Zero width with weight 1 gives every entry an equal share of the popup width.
			mRow.addView(tv, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}
}
