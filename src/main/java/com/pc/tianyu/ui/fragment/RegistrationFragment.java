/*
 * Shows a form of personal fields whose views are bound by id annotations, and keeps the reason
 * field under 200 characters. After the widgets are set up, a text watcher is attached to the
 * reason field. After each edit it writes the current length out of 200 into the counter label. At
 * 200 or more it shows a toast, deletes the excess just before the cursor, writes the text back
 * and puts the cursor back.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pc.tianyu.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Each field takes the view with the id in its annotation; only the reason field and the counter
 * are used in this class.
 */
public class RegistrationFragment extends SupportFragment {
    @BindView(id = R.id.registration_name)
    private EditText mName;
    @BindView(id = R.id.sex)
    private RadioGroup mSex;
    @BindView(id = R.id.man)
    private RadioButton mMan;
    @BindView(id = R.id.woman)
    private RadioButton mWoman;
    @BindView(id = R.id.registration_tel)
    private EditText mTel;
    @BindView(id = R.id.registration_wechat)
    private EditText mWeChat;
    @BindView(id = R.id.registration_qq)
    private EditText mQq;
    @BindView(id = R.id.registration_current_place)
    private EditText mCurPlace;
    @BindView(id = R.id.registration_edu)
    private EditText mEdu;
    @BindView(id = R.id.registration_school)
    private EditText mSchool;
    @BindView(id = R.id.registration_major)
    private EditText mMajor;
    @BindView(id = R.id.registration_register)
    private EditText mRegister;
    @BindView(id = R.id.registration_nation)
    private EditText mNatione;
    @BindView(id = R.id.registration_email)
    private EditText mEmail;
    @BindView(id = R.id.registration_resion)
    private EditText mResion;
    @BindView(id = R.id.registration_submit)
    private Button mSubmit;
    @BindView(id = R.id.count)
    private TextView mCount;


    @SuppressLint("InflateParams")
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // Inflating with no parent means the root layout's parameters are not applied here, which
        // is the lint warning suppressed above.
        return inflater.inflate(R.layout.frg_registration, null);
    }


    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // mResion is dereferenced here, so it must already hold its view at this point.
        mResion.addTextChangedListener(watcher);
    }


    // Shows the character count of the reason field and cuts input at 200 characters.
    TextWatcher watcher = new TextWatcher() {

        // Set in beforeTextChanged and read in afterTextChanged to get the length that is shown
        // and checked.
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
            // The cursor or selection bounds decide which characters are removed below.
            editStart = mResion.getSelectionStart();
            editEnd = mResion.getSelectionEnd();
            // With 57 characters the label reads 57/200字.
            mCount.setText(temp.length() + "/" + 200 + "字");
            if (temp.length() >= 200) {
                ViewInject.toast("您输入的字数已经超过字数！");
                // Removes the characters just before the cursor that reach past 199, plus any
                // selected range.
                int cut = temp.length() - 199;
                // With 203 characters, the cursor at 150 and no selection, cut is 4, so characters
                // 146 to 149 go and 199 remain.
                s.delete(editStart - cut, editEnd);
                int tempSelection = editStart - cut;
                // The text written back has 199 characters, below the 200 check, so the change
                // this causes does not cut again.
                mResion.setText(s);
                // Puts the cursor where the removed characters were.
                mResion.setSelection(tempSelection);
            }

        }
    };
}
