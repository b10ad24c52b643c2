/*
 * Composes and sends a text-and-picture post, with the picture taken by the camera or picked from
 * the gallery. Tapping the add-image view opens a bottom dialog: its gallery button starts a
 * GET_CONTENT picker, and its camera button first inserts an empty MediaStore row into photoUri
 * and asks the camera to write there. onActivityResult passes successful results to doPhoto, which
 * turns either source into an Intent carrying a Uri for setPicToView. That method decodes the
 * image, shows it on the add-image view and stores a Base64 JPEG in tp. postCircleInfo then sends
 * tp as circleImg with the text, user and city, and on an "OK" status returns result code 201 to
 * the host activity and finishes it.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.pc.tianyu.utils.Base64Coder;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.AdImageViewFullScreen;
import com.pc.tianyu.view.SetHeadImgDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 发布朋友图文信息
 */
@SuppressLint("NewApi")
public class SendWinMsgFragment_bak extends TitleBarFragment {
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
     * Base64 text of the last decoded picture; each new picture overwrites it, and a failed decode
     * leaves the previous value in place. null means no picture, which is allowed only together
     * with non-empty text.
     */
    private String tp = null;
    @BindView(id = R.id.adimgview)
    private AdImageViewFullScreen adImageView;

    /**
     * 拍照获取图片
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /**
     * 从相册中选择
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static final String KEY_PHOTO_PATH = "photo_path";
    private static final String TAG = "SelectPicActivity";
    private Intent lastIntent;
    /**
     * Uri of the MediaStore row created for the current camera shot; the camera writes the image
     * to it, doPhoto reads from it, and onActivityResult deletes it when the shot is cancelled.
     */
    private Uri photoUri;
    private String picPath;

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

        HttpConfig config = new HttpConfig();
        // The client is built once here with a cache time of zero, and postCircleInfo also clears
        // its cache before every send.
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
            // the toast shows; with any text, or with a chosen picture and an empty box, the
            // request goes out and circleInfo is then "".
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
                // The server receives the Base64 JPEG text left by setPicToView, or null when no
                // picture was chosen.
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
     * 选取照片
     */
    private void showDialog() {
        SetHeadImgDialog.Builder builder = new SetHeadImgDialog.Builder(
                outsideAty);
        builder.setPositiveButton("图库", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pickPhoto();
            }
        });
        builder.setTakepicButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                takePhoto();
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

    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        // The camera is started only when external storage is mounted, because the shot goes into
        // the external images collection; otherwise a toast appears and photoUri keeps its earlier
        // value.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent captureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Inserting empty ContentValues creates the row first, and EXTRA_OUTPUT tells the
            // camera to write the full image to that Uri rather than return it in the result
            // Intent, which is why doPhoto reads photoUri instead of data for camera results.
            photoUri = outsideAty.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(captureIntent, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            ViewInject.toast("内存卡不存在");
        }
    }

    private void pickPhoto() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(photoPickerIntent, SELECT_PIC_BY_PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored, but for a cancelled camera shot the empty
        // MediaStore row is removed. super still runs for every result so the base class sees it.
        if (resultCode == Activity.RESULT_OK) {
            doPhoto(requestCode, data);
        } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && photoUri != null) {
            // the shot was not taken: the empty row made for it goes
            outsideAty.getContentResolver().delete(photoUri, null, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理从相册选择的图片
     */
    private void doPhoto(int requestCode, Intent data) {
        // A camera shot was written to photoUri; a gallery pick comes back as the Intent's Uri.
        if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
            // Wrapping photoUri in a fresh Intent lets setPicToView read both sources the same
            // way, through getData.
            setPicToView(new Intent().setData(photoUri));
        } else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {

            // Only a gallery result is checked for a missing Intent, since a camera result is read
            // from photoUri instead.
            if (data == null) {
                ViewInject.toast("选择图片文件出错");
                return;
            }

            setPicToView(data);
        }
    }

    /**
     * 将返回的图片显示在按钮上，并把其Base64数据留给发布
     */
    private void setPicToView(Intent picdata) {
        // The picture is read from the Intent's Uri. If it cannot be read, nothing changes.
        Bitmap photo = null;
        try {
            // openInputStream throws FileNotFoundException, an IOException, for a Uri that cannot
            // be opened; it is caught and photo stays null. decodeStream returns null for data
            // that is not an image, which also leaves the view and tp unchanged.
            InputStream in = outsideAty.getContentResolver().openInputStream(picdata.getData());
            photo = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photo != null) {
            Drawable drawable = new BitmapDrawable(photo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 60 on the 0 to 100 scale shrinks the upload; the compressed bytes,
            // not the shown bitmap, are what gets encoded, so the server gets a lossy copy.
            photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            // 这个是关键，转化过程
            tp = new String(Base64Coder.encodeLines(stream.toByteArray()));
            // The full-size bitmap becomes the add-image view's background, replacing its icon as
            // a preview of what will be sent.
            addimg.setBackground(drawable);
        }
    }
}
