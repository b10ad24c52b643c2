/*
 * Lets a logged-in user compose a post of text and, when tp holds encoded image data, a picture,
 * and sends it to the server when the title bar's menu text is tapped. initData builds the KJHttp
 * client that postCircleInfo later uses, so it has to run before any send. postCircleInfo reads
 * the login flag, the stored user and the city from SharedPreferences and posts them with the text
 * and tp. On an "OK" status it hands result code 201 back to the host activity and closes it.
 * Tapping the add-image view opens a bottom dialog with gallery, camera and cancel buttons.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppContext;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.AdImageViewFullScreen;
import com.pc.tianyu.view.SetHeadImgDialog;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 此fragment，是发布朋友圈信息
 */
@SuppressLint("NewApi")
public class SendWinMsgFragment extends TitleBarFragment {
    /**
     * click = true makes the binder route taps on this view to widgetClick, which opens the
     * picture dialog.
     */
    @BindView(click = true, id = R.id.addimg)
    private ImageView addimg;
    @BindView(id = R.id.info)
    private EditText info;
    private KJHttp kjh;
    /**
     * Encoded image data sent as circleImg; null means the post has no picture, which is accepted
     * only when the text box is not empty.
     */
    private String tp = null;
    @BindView(id = R.dimen.y11)
    private AdImageViewFullScreen adImageView;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        return View.inflate(outsideAty, R.layout.friends_circle_send, null);
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
        actionBarRes.backImageId = R.drawable.a_news_detail_back;
        actionBarRes.menuText = getString(R.string.send);
        actionBarRes.isshow = true;
    }

    @Override
    public void onMenuTextClick() {
        super.onMenuTextClick();
        // Sending starts only from the title bar's menu text, which setActionBarRes sets to the
        // send string.
        postCircleInfo();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // backFinish on the host activity closes the page; unlike a successful send, no result is
        // set here.
        outsideAty.backFinish();
    }

    @Override
    protected void initData() {
        super.initData();

        // The client is built once here with a cache time of zero, and postCircleInfo also clears
        // its cache before every send.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        config.useDelayCache = true;
        kjh = new KJHttp(config);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.addimg:
            showDialog();
            break;

        default:
            break;
        }
    }

    /**
     * 发布个节信息
     */
    private void postCircleInfo() {
        // The flag defaults to false, so a device that never stored it is treated as logged out
        // and nothing is sent.
        boolean isLogin = (boolean) SharedPreferencesUtils.getParam(outsideAty,
                "isLogin", false);
        if (isLogin) {

            String val = info.getText().toString();
            // A post is rejected only when both parts are missing: with tp null and an empty box
            // the toast shows; with any text, or with tp set and an empty box, the request goes
            // out and circleInfo is then "".
            if (tp == null && (val == null || val.length() == 0)) {
                ViewInject.toast("请输入发布内容或者图片");
            } else {
                // The stored user supplies the id, unboxed to an int, and the name; userLocation
                // is sent as a fixed text, while location comes from the saved city and falls back
                // to a fixed default.
                UserInfo userinfo = SharedPreferencesUtils
                        .getObject(outsideAty, "userInfo", UserInfo.class);
                HttpParams h = new HttpParams();
                h.put("userId", userinfo.getId().intValue());
                h.put("userName", userinfo.getUserName());
                h.put("circleInfo", val);
                h.put("userLocation", "未知");
                h.put("circleImg", tp);
                String location = (String) SharedPreferencesUtils.getParam(
                        outsideAty, "city", "成都");
                h.put("location", location);
                kjh.cleanCache();
                kjh.post("http://www.appsite.example/api/addCircleInfo", h, false, new HttpCallBack() {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        System.out.println("列表=" + t);
                        // The reply is parsed as an ObjDataEntity with an untyped payload; only
                        // its status and message are read.
                        ObjDataEntity<Object> d = GsonUtils
                                .fromJson(
                                        t,
                                        new TypeToken<ObjDataEntity<Object>>() {
                                        }.getType());
                        // Status is matched ignoring case, so "ok" also counts as success.
                        if (d.getStatus().equalsIgnoreCase("OK")) {

                            Intent intent = new Intent();
                            intent.putExtra("result", "send_success");
                            outsideAty.setResult(201, intent);

                            outsideAty.finish();
                        }
                        // The server's message is toasted whether or not the status was OK, so a
                        // refused post still shows the server's reason.
                        ViewInject.toast(d.getMessage());
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // Every failure gives the same fixed toast; errorNo and strMsg are not
                        // shown to the user.
                        ViewInject.toast("服务器异常");
                    }

                });
            }
        } else {
            ViewInject.toast("请登录后在发布心情");
        }
    }

    /**
     * Builds the picture-source dialog; each of its three buttons dismisses it when tapped.
     */
    private void showDialog() {
        SetHeadImgDialog.Builder builder = new SetHeadImgDialog.Builder(
                outsideAty);
        builder.setPositiveButton("图库", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setTakepicButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        SetHeadImgDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // LEFT | BOTTOM gravity with x and y at 0 pins the dialog to the bottom-left corner, and a
        // width of AppContext.screenW stretches it across the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        wl.x = 0;
        wl.y = 0;
        wl.width = AppContext.screenW;

        // The changed attributes are pushed to the window before show, so the dialog appears with
        // them already applied.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
