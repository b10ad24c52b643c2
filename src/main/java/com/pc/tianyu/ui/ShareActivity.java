/*
 * Share screen: each platform button in widgetClick calls share with its SHARE_MEDIA constant.
 * share builds one Umeng ShareAction with the app icon, a fixed title, text and link, and reports
 * the outcome through toasts from umShareListener. onActivityResult passes results on to
 * UMShareAPI, which needs them to finish the share flow after the other app returns.
 */
package com.pc.tianyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.pc.tianyu.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ShareActivity extends MyKJActivity {
    @BindView(id=R.id.share_wechant,click=true)
    private CheckedTextView mWeChat;
    @BindView(id=R.id.share_frends,click=true)
    private CheckedTextView mFriends;
    @BindView(id=R.id.share_qq,click=true)
    private CheckedTextView mQQ;
    @BindView(id=R.id.share_kongjian,click=true)
    private CheckedTextView mKongJian;
    @BindView(id=R.id.share_sina,click=true)
    private CheckedTextView mSina;
    @BindView(id=R.id.share_scan,click=true)
    private CheckedTextView mScan;
    @BindView(id=R.id.share_back,click=true)
    private ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.frg_share);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        // share_scan is bound as clickable but has no case here, so tapping it only runs the
        // superclass handling.
        switch(v.getId()) {
            case R.id.share_back:
                finish();
                break;
            case R.id.share_wechant:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_frends:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_kongjian:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * Content is identical for every platform and only the target platform changes. The image is
     * loaded from the app icon drawable through the base context.
     */
    private void share(SHARE_MEDIA platform) {
        UMImage image = new UMImage(getBaseContext(), R.drawable.appicon);//资源文件
        String url= "http://www.appsite.example/static/regist/shareR.html";
        new ShareAction(this).setPlatform(platform)
                .setCallback(umShareListener).withTitle("天鱼")
                .withText("天鱼APP打破了传统的互联网广告业务单向推送内容之困境，实现精准用户的良性互动，培养用户与产品的持久情感与收益。")
                .withTargetUrl(url).withMedia(image)
                .share();
    }

    /**
     * Each outcome shows its own toast; errors also print the throwable to standard output.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ViewInject.toast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ViewInject.toast("分享错误！");
            System.out.println("arg1------>"+t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ViewInject.toast("分享取消！");
        }
    };

    /**
     * 友盟分享回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call is made after super so the share SDK receives the same request code, result
        // code and data that the activity got.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
