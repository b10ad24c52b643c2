/*
 * Shows an information page: an introduction text ending in a clickable "了解更多" link, plus a join
 * button. initWidget builds the text, and widgetClick opens the JoinIn page through
 * SimpleBackActivity and waits for its result.
 */
package com.pc.tianyu.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.ClickSpan;

import org.kymjs.kjframe.ui.BindView;

public class ServiceFallFragment extends TitleBarFragment {
    @BindView(id = R.id.service_img)
    private ImageView mImg;
    @BindView(id = R.id.service_intraduce)
    private TextView mIntraduce;
    /**
     * click = true routes taps to widgetClick, which identifies this button by comparing the view
     * reference.
     */
    @BindView(id = R.id.service_to_join, click = true)
    private Button mToJoin;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {

        return LayoutInflater.from(outsideAty).inflate(
                R.layout.frg_servicefall, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        String intraduce = "    云帆APP、云帆网、云帆社区（中国网络广告运营平台）是中国广告业的共享经济。中国网络广告运营平台运营中心致力于搭建全媒体实时广告资源闭环交易平台。通过技术和模式创新，把广告投放资源采购环节标准化、流程化，广告主直接与媒体对接....";
        SpannableString spannableString = new SpannableString("了解更多");
        // The ClickSpan covers all four characters, from 0 to the string's length;
        // INCLUSIVE_EXCLUSIVE means text inserted at its start would join the span, while text
        // added after it would not.
        spannableString.setSpan(new ClickSpan(this, "了解更多"), 0,
                spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mIntraduce.append(intraduce);
        // The link is appended after the introduction, so it always ends the text.
        mIntraduce.append(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickSpan, and the link
        // would not respond.
        mIntraduce.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        if (v == mToJoin) {
            // The JoinIn page is opened with request code 7, so its result comes back to this
            // fragment.
            SimpleBackActivity.postShowForResult(this, 7,
                    SimpleBackPage.JoinIn);
        }
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        actionBarRes.backImageId = R.drawable.a_news_detail_back;
        actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
        actionBarRes.title = "落地服务商";
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // backFinish on the host activity closes this page.
        outsideAty.backFinish();
    }
}
