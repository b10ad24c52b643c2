/*
 * Custom overlay that inflates an image and a close image into itself, and hides the whole overlay
 * when the close image is tapped. Only the two-argument constructor, which layout inflation uses,
 * inflates the layout and fills both child fields; the one-argument constructor leaves them null.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pc.tianyu.R;

public class AdImageView extends RelativeLayout {
    private ImageView bgimg;
    private ImageView closeImg;

    public AdImageView(Context context) {
        super(context, null);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's children become children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ad_imageview, this, true);
        bgimg = findViewById(R.id.bgimg);
        closeImg = findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseAdImageViewClick();
            }
        });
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

    /**
     * Hides the container and each child separately, so making only the container visible again
     * still leaves both images hidden.
     */
    public void CloseAdImageViewClick() {
        setVisibility(View.GONE);
        bgimg.setVisibility(View.GONE);
        closeImg.setVisibility(View.GONE);
    }
}
