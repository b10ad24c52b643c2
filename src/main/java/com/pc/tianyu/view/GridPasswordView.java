/*
 * A six-cell PIN entry. A hidden EditText holds the real digits, and after every edit its
 * TextWatcher redraws the cells from that text and then notifies the listener. The cells never
 * hold the digits, only a dot or nothing, so the EditText is the single source of the value.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pc.tianyu.R;

/**
 * 6 格密码输入框（提现密码）。下面是一个透明的 EditText 接收输入（点哪里都落到它上面），
 * 上面一排 6 个格子把已输入的字符显示成圆点。
 */
public class GridPasswordView extends FrameLayout {

	/** 输入变化的回调 */
	public interface OnPasswordChangedListener {
		/** 每次输入变化 */
		void onChanged(String psw);

		/** 输满 6 位 */
		void onMaxLength(String psw);
	}

	private static final int LENGTH = 6;
	private static final String DOT = "\u25CF";

	private final EditText mInput;
	private final TextView[] mCells = new TextView[LENGTH];
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInput = new EditText(context);
		// A transparent background and text make the field invisible while it still takes focus
		// and key input.
		mInput.setBackgroundColor(0);
		mInput.setTextColor(0);
		mInput.setCursorVisible(false);
		// The length filter caps input at six characters, so the text can never outgrow the cells.
		mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		// Added first, the field lies under the cell row. The row is not clickable, so taps pass
		// through to the field.
		addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(20);
			cell.setTextColor(0xff333333);
			cell.setBackgroundResource(R.drawable.view_grid_password_cell);
			mCells[i] = cell;
			row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The number class with the password variation asks for a numeric keypad.
		mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				// Cells are refreshed before the listener runs, so the display already matches the
				// text when the listener is called.
				showCells();
				if (mListener != null) {
					mListener.onChanged(psw);
					// This fires on every change that leaves six chars. Deleting the last digit
					// and typing it again therefore reports the full value a second time.
					if (psw.length() == LENGTH) {
						mListener.onMaxLength(psw);
					}
				}
			}
		});
	}

	private void showCells() {
		String psw = mInput.getText().toString();
		for (int i = 0; i < LENGTH; i++) {
			String c = i < psw.length() ? DOT : "";
			mCells[i].setText(c);
		}
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}
}
