/*
 * Form screen for a personal registration record: it binds name, sex, nation, education, school,
 * contact and reason fields from frg_registration. The one piece of behaviour is a TextWatcher
 * that caps the reason text at 200 characters and keeps the count label up to date.
 */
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
	@BindView(id = R.id.registration_name)
	private EditText mName;
	@BindView(id = R.id.sex)
	private RadioGroup mSex;
	@BindView(id = R.id.man)
	private RadioButton mMan;
	@BindView(id = R.id.woman)
	private RadioButton mWoman;
	@BindView(id = R.id.registration_nation)
	private EditText mNatione;
	@BindView(id = R.id.registration_edu)
	private EditText mEdu;
	@BindView(id = R.id.registration_register)
	private EditText mRegister;
	@BindView(id = R.id.registration_school)
	private EditText mSchool;
	@BindView(id = R.id.registration_major)
	private EditText mMajor;
	@BindView(id = R.id.registration_tel)
	private EditText mTel;
	@BindView(id = R.id.registration_current_place)
	private EditText mCurPlace;
	@BindView(id = R.id.registration_wechat)
	private EditText mWeChat;
	@BindView(id = R.id.registration_email)
	private EditText mEmail;
	@BindView(id = R.id.registration_qq)
	private EditText mQq;
	@BindView(id = R.id.registration_resion)
	private EditText mResion;
	@BindView(id = R.id.count)
	private TextView mCount;
	@BindView(id = R.id.registration_submit)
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

	/**
	 * beforeTextChanged keeps the text in temp, and afterTextChanged shows temp.length() as
	 * "n/200" on mCount. At 200 or more it warns and deletes the character just before the
	 * selection end. Example: with the cursor at 200, the character at index 199 is removed.
	 */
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
			// The selection is captured before deleting, because the deletion range and the
			// restored cursor are both based on it.
			editStart = mResion.getSelectionStart();
			editEnd = mResion.getSelectionEnd();
			mCount.setText(temp.length() + "/200字");
			if (temp.length() >= 200) {
				ViewInject.toast("您输入的字数已经超过字数！");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editEnd;
				// Setting the text again makes any attached watcher fire a second time. By then
				// the length has dropped below 200, so the trimming branch does not repeat.
				mResion.setText(s);
				mResion.setSelection(tempSelection);
			}
		}
	};
}
