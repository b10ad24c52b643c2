package com.pc.tianyu.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pc.tianyu.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class RegistrationActivity extends TitleBarActivity {
	@BindView(id = R.dimen.x91)
	private RelativeLayout mLayout;
	@BindView(id = R.dimen.x92)
	private ScrollView mSv;
	@BindView(id = R.dimen.x94)
	private EditText mName;
	@BindView(id = R.dimen.x95)
	private RadioGroup mSex;
	@BindView(id = R.dimen.x96)
	private RadioButton mMan;
	@BindView(id = R.dimen.x97)
	private RadioButton mWoman;
	@BindView(id = R.dimen.x98)
	private EditText mNatione;
	@BindView(id = R.dimen.x99)
	private EditText mEdu;
	@BindView(id = R.dimen.y100)
	private EditText mRegister;
	@BindView(id = R.dimen.y101)
	private EditText mSchool;
	@BindView(id = R.dimen.y102)
	private EditText mMajor;
	@BindView(id = R.dimen.y1024)
	private EditText mTel;
	@BindView(id = R.dimen.y10)
	private EditText mCurPlace;
	@BindView(id = R.dimen.y105)
	private EditText mWeChat;
	@BindView(id = R.dimen.y104)
	private EditText mEmail;
	@BindView(id = R.dimen.y103)
	private EditText mQq;
	@BindView(id = R.dimen.y106)
	private EditText mResion;
	@BindView(id = R.dimen.y107)
	private TextView mCount;
	@BindView(id = R.dimen.y108)
	private Button mSubmit;

	@Override
	public void setRootView() {
		setContentView(R.layout.frg_registration);
	}

	public RelativeLayout mRlTitleBar;
	public TextView mTvTitle;

	@Override
	public void initWidget() {

	}

	TextWatcher watcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mResion.getSelectionStart();
			editEnd = mResion.getSelectionEnd();
			mCount.setText(temp.length() + "/200字");
			if (temp.length() >= 200) {
				ViewInject.toast("您输入的字数已经超过字数！");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editEnd;
				mResion.setText(s);
				mResion.setSelection(tempSelection);
			}
		}
	};
}
