/*
 * Lets a user who logged in by phone number change the password; the back button closes the screen
 * and the OK button runs submit. submit reads isLogin, the login type and the stored UserInfo from
 * SharedPreferences and checks that the two new-password fields match. It then posts the user id,
 * the old and new passwords and the saved city to changePwd. A success toasts, returns code 101
 * with result=modify_success and closes; a failure only prints the message.
 */
package com.pc.tianyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.SharedPreferencesUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 描述：修改密码界面
 */
public class ModifyPwd extends KJActivity {
    @BindView(id = R.id.old_pwd)
    private EditText mOldPwd;
    @BindView(id = R.id.new_pwd)
    private EditText mNewPwd;
    @BindView(id = R.id.agin_new_pwd)
    private EditText mAginPwd;
    @BindView(click = true, id = R.id.modify_back)
    private ImageView mBack;
    @BindView(click = true, id = R.id.btn_ok)
    private Button mOkBtn;
    private KJHttp kjh;
    /**
     * Same code value Login uses for its success result.
     */
    private static final int LOGINRESCODE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_modifypwd);
    }

    @Override
    public void initData() {
        super.initData();

        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;// 设置请求缓存有效时间，为0不缓存
        kjh = new KJHttp(config);

    }

    ;

    @Override
    public void widgetClick(View v) {

        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.modify_back:
                finish();
                break;
            case R.id.btn_ok:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // isLogin defaults to false, so a user who never logged in gets the login prompt.
        boolean isLogin = (Boolean) SharedPreferencesUtils.getParam(aty,
                "isLogin", false);
        String loginType = SharedPreferencesUtils.getLoginType(this);
        if (isLogin) {
            // Only the tel type saved by password login reaches the form; qq or wx logins get a
            // toast.
            if(loginType.equals("tel")){
                // The UserInfo stored by Login's password path supplies the id sent to the server.
                UserInfo userInfo = SharedPreferencesUtils.getObject(this, "userInfo", UserInfo.class);
                Integer id = userInfo.getId();
                String oldPwd = mOldPwd.getText().toString();
                String newPwd = mNewPwd.getText().toString();
                String aginPwd = mAginPwd.getText().toString();
                // Only the two new fields are compared; empty values still go to the server when
                // they match.
                if (newPwd.equals(aginPwd)) {
                    HttpParams params = new HttpParams();
                    params.put("id", id.intValue());
                    params.put("oldUserPwd", oldPwd);
                    params.put("newUserPwd", newPwd);
                    String location = (String) SharedPreferencesUtils.getParam(aty,
                            "city", "成都");
                    params.put("location", location);
                    kjh.post("https://www.host.example/api/changePwd", params,
                            new HttpCallBack() {
                                @Override
                                public void onSuccess(String t) {
                                    // The response body is not inspected; reaching onSuccess is
                                    // enough to report success and close.
                                    super.onSuccess(t);
                                    ViewInject.toast("修改密码成功！");
                                    Intent intent = new Intent();
                                    intent.putExtra("result", "modify_success");
                                    setResult(LOGINRESCODE, intent);
                                    finish();
                                }

                                @Override
                                public void onFailure(int errorNo, String strMsg) {
                                    // On failure the screen stays open and the message is only
                                    // printed to stdout.
                                    super.onFailure(errorNo, strMsg);
                                    System.out.println("strMsg---->" + strMsg);
                                }

                            });
                } else {
                    ViewInject.toast("两次密码输入不相符，请重新输入");
                }

            } else{
                ViewInject.toast("使用手机号登陆才有此功能");
            }
        } else{
            ViewInject.toast("请登录后在使用！");
        }

    }

}
