/*
 * Full-screen variant of the closable ad overlay: it inflates its own layout, hides itself and
 * both images when the close image is tapped, and can open an ad detail page for a fragment. Only
 * the two-argument constructor inflates and fills the child fields; the one-argument constructor
 * leaves them null.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.ui.SimpleBackActivity;

import org.kymjs.kjframe.ui.SupportFragment;

public class AdImageViewFullScreen extends RelativeLayout {
    private ImageView bgimg;
    private ImageView closeImg;

    public AdImageViewFullScreen(Context context) {
        super(context, null);
    }

    public AdImageViewFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ad_imageviewfullscreen, this, true);
        bgimg = findViewById(R.id.bgimg);
        closeImg = findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseAdImageViewClick();
            }
        });
        // A clickable view consumes the touches it receives, so taps on the overlay do not reach
        // views beneath it.
        setClickable(true);
        setFocusable(true);
    }

    public ImageView getBgimg() {
        return bgimg;
    }
    public void setBgimg(ImageView bgimg) {
        this.bgimg = bgimg;
    }
    public ImageView getCloseImg() {
        return closeImg;
    }
    public void setCloseImg(ImageView closeImg) {
        this.closeImg = closeImg;
    }

    public void CloseAdImageViewClick() {
        setVisibility(View.GONE);
        bgimg.setVisibility(View.GONE);
        closeImg.setVisibility(View.GONE);
    }

    /**
     * Wraps the ad in a Bundle under the key addetail, which requires Ad to be Serializable. It
     * then starts the AdDetail page through SimpleBackActivity on behalf of the given fragment,
     * with request code 4.
     */
    public void toAdDetail(Ad ad, SupportFragment fragment){
        Bundle data = new Bundle();
        data.putSerializable("addetail", ad);
        SimpleBackActivity.postShowForResult(fragment, 4, SimpleBackPage.AdDetail, data);
    }
}
