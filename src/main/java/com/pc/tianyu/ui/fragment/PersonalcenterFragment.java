/*
 * Shows the signed-in user's profile on the personal-center screen and routes taps either to login
 * or to the account sub-pages. All profile data comes from SharedPreferences. "isLogin" gates
 * everything, and the login type picks between the phone account stored under "userInfo" and the
 * third-party account stored under "thirdInfo". shuaxin() is the full redraw that most other paths
 * end with. onActivityResult is the hub: login, modify and register results refresh the view or
 * trigger dologin(). Gallery and camera results lead to a 150x150 square crop, whose bitmap is
 * JPEG-compressed, Base64-encoded and posted by postWithFile(). showAlertDialog() is the logout
 * path, clearing the flag and resetting the view through getState().
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pc.tianyu.AppContext;
import com.pc.tianyu.R;
import com.pc.tianyu.domain.ObjDataEntity;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.ThirdInfo;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.Login;
import com.pc.tianyu.ui.Main;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.Base64Coder;
import com.pc.tianyu.utils.GsonUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.ExitDialog;
import com.pc.tianyu.view.SetHeadImgDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.RoundImageView;

@SuppressLint("NewApi")
public class PersonalcenterFragment extends SupportFragment
{
    public static int REGISTERREQCODE = 20;
    /**
     * Request code used when Login is started from the host activity rather than from this
     * fragment.
     */
    private final static int LOGINREQCODE = 10;

    /**
     * CAMERA is the request code for picking an existing image with ACTION_PICK. TAKE_PHOTO is the
     * camera capture. The crop uses the literal code 3.
     */
    private static final int CAMERA = 1;
    private static final int TAKE_PHOTO = 2;
    /**
     * Avatar view. Tapping it opens the upload dialog, but only when the user is logged in.
     */
    @BindView(click = true, id = R.id.find_img_head)
    private RoundImageView mImgHead;

    @BindView(id = R.id.personal_name)
    private TextView personal_name;
    @BindView(id = R.id.user_age)
    private TextView mAge;
    @BindView(id = R.id.gender)
    private ImageView gender;

    /**
     * Made visible whenever a logged-in profile is drawn, and hidden again by getState() on
     * logout.
     */
    @BindView(id = R.id.personal_login)
    private LinearLayout mLayout;
    @BindView(click = true, id = R.id.find_plugin_1)
    private RelativeLayout find_plugin_1;
    @BindView(click = true, id = R.id.personal_title)
    private TextView personal_title; // 个性签名

    @BindView(click = true, id = R.id.find_plugin_2)
    private RelativeLayout find_plugin_2;
    @BindView(click = true, id = R.id.find_plugin_5)
    private RelativeLayout find_plugin_5;
    @BindView(click = true, id = R.id.find_plugin_6)
    private RelativeLayout find_plugin_6;
    /**
     * URL of the avatar last requested in shuaxin(), kept so that onDestroy() can cancel that
     * load.
     */
    private String mImageHeadUrl;
    /**
     * Cached copy of the "isLogin" preference. Every handler re-reads the preference before
     * acting, so the field is only as current as the last read.
     */
    private boolean isLogin;
    private int flag = 0;
    private KJHttp kjh;
    /**
     * Host activity cast to Main. The fragment writes to Main's mExit and menuText views, so it
     * only works when attached to Main.
     */
    private Main aty;

    @SuppressLint("DefaultLocale")
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Assigned here because every later method dereferences aty.
        aty = (Main) getActivity();
        return View.inflate(aty, R.layout.personal_frg, null);
    }

    @Override
    protected void initData()
    {
        super.initData();
        kjh = new KJHttp(new HttpConfig());

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The stored object may be null if no phone login has ever been saved, which is why it is
        // checked before use.
        UserInfo userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
        // userInfo is the last phone user's: only a phone user who is logged in is shown from it
        if (userinfo != null && (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false)
                && SharedPreferencesUtils.getLoginType(aty).equals("tel"))
        {
            personal_name.setText(userinfo.getUserNick());

            // A null or empty signature shows the placeholder at the larger size 20. A real
            // signature uses size 15.
            if (userinfo.getUserSign() == null || "".equals(userinfo.getUserSign()))
            {
                personal_title.setTextSize(20);
                personal_title.setText("等待完善");
            }
            else
            {
                personal_title.setTextSize(15);
                String userSign = userinfo.getUserSign();
                // Signatures over 20 characters are cut. For example, a 25-character signature
                // shows its first 20 characters followed by "...".
                if (userSign.length() > 20)
                {
                    personal_title.setText(userSign.substring(0, 20) + "...");
                }
                else
                {
                    personal_title.setText(userSign);
                }
            }
            // Age is written only when present; otherwise the previous text stays.
            if (userinfo.getUserAge() != null)
                mAge.setText(String.valueOf(userinfo.getUserAge()));
            // "男" selects the man icon and "女" the woman icon. Any other value, or null, leaves
            // the current icon unchanged.
            if (userinfo.getUserSex() != null && userinfo.getUserSex().equals("男"))
            {
                gender.setImageResource(R.drawable.man);
            }
            else if (userinfo.getUserSex() != null && userinfo.getUserSex().equals("女"))
            {
                gender.setImageResource(R.drawable.woman);
            }
        }
    }

    @Override
    protected void widgetClick(View v)
    {
        super.widgetClick(v);
        // Every action except settings re-reads "isLogin" and sends a logged-out user to Login
        // instead of the requested page.
        switch (v.getId())
        {
            case R.id.find_img_head:
                isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
                if (isLogin)
                {
                    showDialog();
                }
                else
                {
                    Toast.makeText(aty, "请登录后上传头像", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.personal_title:
                isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
                if (!isLogin)
                {
                    aty.startActivityForResult(new Intent(aty, Login.class), LOGINREQCODE);
                }
                else
                {
                    // personal_title and find_plugin_1 do the same thing: open the user-info page
                    // with request code 6. Code 6 has no case in the switch in onActivityResult,
                    // so only its "result" extra is acted on.
                    SimpleBackActivity.postShowForResult(PersonalcenterFragment.this, 6, SimpleBackPage.UserInfo);
                }
                break;
            case R.id.find_plugin_1:
                isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
                if (!isLogin)
                {
                    aty.startActivityForResult(new Intent(aty, Login.class), LOGINREQCODE);
                }
                else
                {
                    SimpleBackActivity.postShowForResult(PersonalcenterFragment.this, 6, SimpleBackPage.UserInfo);
                }
                break;

            case R.id.find_plugin_2:
                isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
                if (!isLogin)
                {
                    aty.startActivityForResult(new Intent(aty, Login.class), LOGINREQCODE);
                }
                else
                {
                    // The collection page uses request code 4, which is also matched only through
                    // the "result" extra.
                    SimpleBackActivity.postShowForResult(PersonalcenterFragment.this, 4, SimpleBackPage.Collection, null);
                }
                break;

            case R.id.find_plugin_5:
                isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
                if (!isLogin)
                {
                    aty.startActivityForResult(new Intent(aty, Login.class), LOGINREQCODE);
                }
                else
                {
                    // MyWin is opened without waiting for a result.
                    SimpleBackActivity.postShowWith(aty, SimpleBackPage.MyWin);
                }
                break;
            case R.id.find_plugin_6:
                // Settings opens regardless of login state.
                SimpleBackActivity.postShowWith(aty, SimpleBackPage.Setting);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the id source by login type. The phone account's id is converted with
     * String.valueOf, while the third-party id is used as it is. This assumes the object matching
     * the current login type has been stored.
     */
    private String getUserId()
    {
        String userId;
        if (SharedPreferencesUtils.getLoginType(aty).equals("tel"))
        {
            UserInfo userInfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
            userId = String.valueOf(userInfo.getId());
        }
        else
        {
            ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(aty, "thirdInfo", ThirdInfo.class);
            userId = thirdInfo.getId();
        }
        return userId;
    }

    @Override
    protected void initWidget(View parentView)
    {
        super.initWidget(parentView);
        // Drawing from preferences here means the first display already reflects any saved login.
        shuaxin();
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri)
    {

        // Sends the image to the system crop action with a 1:1 ratio and a 150x150 output. Because
        // return-data is true, the cropped bitmap comes back inside the result Intent's extras
        // under "data" rather than as a file, which is where setPicToView() reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // Started from the fragment with code 3, so the crop result is handled by case 3 in
        // onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata)
    {
        Bundle extras = picdata.getExtras();
        // If the crop returns no extras, nothing is uploaded.
        if (extras != null)
        {

            Bitmap photo = extras.getParcelable("data");

            // This drawable is handed to postWithFile() and only shown once the server accepts the
            // upload.
            Drawable drawable = new BitmapDrawable(
                    photo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 60. The compressed bytes are Base64-encoded into lines and sent as
            // the "file" form value.
            photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            postWithFile(new String(Base64Coder.encodeLines(stream.toByteArray())), drawable);

        }
    }


    /**
     * Signs in with the account and password returned from registration. On an "OK" status it
     * stores the login flag, the user object and the login type "tel", fills the visible fields,
     * then calls shuaxin(). Any other status only shows a toast.
     */
    @SuppressLint("DefaultLocale")
    private void dologin(String telphone, String pwd)
    {
        KJHttp kjh = new KJHttp(new HttpConfig());
        HttpParams params = new HttpParams();
        params.put("userName", telphone);
        params.put("userPwd", pwd);
        // Uses the saved city, falling back to "成都" when none has been stored.
        String location = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
        params.put("location", location);

        kjh.post("https://app.example/api/userLogin", params, false, new HttpCallBack()
        {
            @Override
            public void onSuccess(String t)
            {
                KJLoger.debug("t=：" + t);
                System.out.println("登录返回信息:" + t);
                if (t != null)
                {
                    // The response is parsed as an ObjDataEntity wrapping a UserInfo, whose status
                    // decides success.
                    ObjDataEntity<UserInfo> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<UserInfo>>()
                    {
                    }.getType());

                    if (d.getStatus().equals("OK"))
                    {
                        mLayout.setVisibility(View.VISIBLE);
                        UserInfo userInfo = d.getData();
                        isLogin = true;
                        // All three preferences are written before shuaxin() runs at the end,
                        // because shuaxin() reads exactly these values.
                        SharedPreferencesUtils.setParam(aty, "isLogin", isLogin);
                        SharedPreferencesUtils.setObject(aty, "userInfo", userInfo);
                        SharedPreferencesUtils.setLoginType(aty, "tel");
                        aty.mExit.setText("注销");
                        ViewInject.toast(""+userInfo.getUserName());

                        // An empty or missing nickname falls back to the account name.
                        if (userInfo.getUserNick() == null || "".equals(userInfo.getUserNick()))
                        {
                            personal_name.setText(userInfo.getUserName());
                        }
                        else
                        {
                            personal_name.setText(userInfo.getUserNick());
                        }
                        if (userInfo.getUserAge() != null)
                            mAge.setText(String.valueOf(userInfo.getUserAge()));
                        if (userInfo.getUserSex() != null && userInfo.getUserSex().equals("男"))
                        {
                            gender.setImageResource(R.drawable.man);
                        }
                        else if (userInfo.getUserSex() != null && userInfo.getUserSex().equals("女"))
                        {
                            gender.setImageResource(R.drawable.woman);
                        }
                        // shuaxin() rewrites these fields with its own formatting and also loads
                        // the avatar.
                        shuaxin();
                    }
                    else
                    {
                        ViewInject.toast("帐号异常，请重新登陆");
                    }

                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg)
            {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast("网络连接失败");
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Two independent passes follow. The "result" extra is checked for any request code, then
        // the request code itself selects the image steps.
        if (data != null)
        {
            String result = data.getStringExtra("result");
            // "login_success" and "modify_success" both refresh through personOnActRes().
            // "register_success" is compared ignoring case and logs in with the "account" and
            // "pwd" extras.
            if ((result != null && result.equals("login_success"))
                    || (result != null && result.equals("modify_success")))
            {
                personOnActRes(data);
            }
            else if (result != null && result.equalsIgnoreCase("register_success"))
            {
                dologin(data.getStringExtra("account"), data.getStringExtra("pwd"));
            }
        }
        // Main hands on the code as FragmentActivity made it: the fragment's index above the low 16 bits
        switch (requestCode & 0xffff)
        {
            // A gallery pick passes its content Uri to the crop. A cancelled pick returns null
            // data, and nothing happens.
            case CAMERA:
                if (data != null)
                {
                    startPhotoZoom(data.getData());
                }
                break;
            // The capture was written to the file named in EXTRA_OUTPUT in showDialog(), so the
            // crop is started on that same file and the Intent is not consulted.
            case TAKE_PHOTO:
                startPhotoZoom(Uri.fromFile(FileUtils.getSaveFile("Tianyu", "headtmp.jpg")));
                break;
            // The crop result carries the bitmap that gets uploaded.
            case 3:
                if (data != null)
                    setPicToView(data);
                break;
            default:
                break;
        }

        // The superclass is called only after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refreshes the screen after a login or profile edit. Third-party logins go straight to
     * shuaxin(). The phone path fills the fields first but also ends in shuaxin(), which redraws
     * the name, signature, avatar and age, so shuaxin()'s formatting is what stays visible.
     */
    public void personOnActRes(Intent data)
    {
        isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
        if (isLogin)
        {
            aty.mExit.setText("注销");
            mLayout.setVisibility(View.VISIBLE);
            String loginType = SharedPreferencesUtils.getLoginType(aty);
            mLayout.setVisibility(View.VISIBLE);
            if (!loginType.equals("tel"))
            {
                shuaxin();
                return;
            }
            UserInfo userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
            personal_name.setText(userinfo.getUserNick());
            if (userinfo.getUserSign() == null || userinfo.getUserSign().equals(""))
            {
                personal_title.setTextSize(20);
                personal_title.setText("等待完善");
            }
            else
            {
                personal_title.setTextSize(15);
                String userSign = userinfo.getUserSign();
                if (userSign.length() > 20)
                {
                    personal_title.setText(userSign.substring(0, 20) + "...");
                }
            }
            // Requests the stored avatar at the view's current size, with me_tou_1 shown until it
            // loads.
            KJBitmap.instance().display(mImgHead, userinfo.getUserImg(), R.drawable.me_tou_1, mImgHead.getWidth(), mImgHead.getHeight(),
                    null);
            Integer userAge = userinfo.getUserAge();

            ViewInject.toast("年龄" + userAge);
            if (userinfo.getUserAge() != null)
                mAge.setText(String.valueOf(userinfo.getUserAge()));
            shuaxin();
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels any avatar load still pending for the URL that shuaxin() last requested.
        KJBitmap.instance().cancel(mImageHeadUrl);
    }

    /**
     * Redraws the whole profile from preferences. When logged in, it loads the avatar with the
     * a_mine_logo placeholder and shows the nickname, or the account name if the nickname is
     * empty. It shows the signature, or "等待完善" at size 20 when there is none. menuText is hidden
     * in every branch. When logged out, only menuText is touched; clearing the other views is
     * getState()'s job.
     */
    private void shuaxin()
    {
        isLogin = (Boolean) SharedPreferencesUtils.getParam(aty, "isLogin", false);
        String loginType = SharedPreferencesUtils.getLoginType(aty);
        if (isLogin)
        {
            mLayout.setVisibility(View.VISIBLE);
            // Size 15 is the default for a real signature; the empty-signature branches raise it
            // to 20.
            personal_title.setTextSize(15);
            if (loginType.equals("tel"))
            {
                mLayout.setVisibility(View.VISIBLE);
                UserInfo userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
                // Kept in the field so that onDestroy() can cancel this load.
                mImageHeadUrl = userinfo.getUserImg();
                KJBitmap.instance().display(mImgHead, mImageHeadUrl, R.drawable.a_mine_logo, mImgHead.getWidth(), mImgHead.getHeight(),
                        null);
                if (userinfo.getUserNick() == null || "".equals(userinfo.getUserNick()))
                {
                    personal_name.setText(userinfo.getUserName());
                }
                else
                {
                    personal_name.setText(userinfo.getUserNick());
                }
                String userSign = userinfo.getUserSign();
                if (userSign == null || "".equals(userSign))
                {
                    personal_title.setTextSize(20);
                    personal_title.setText("等待完善");
                }
                else
                {
                    // The limit here is 30 characters rather than the 20 used elsewhere. For
                    // example, a 45-character signature shows its first 30 characters followed by
                    // "...".
                    if (userSign.length() > 30)
                    {
                        userSign = userSign.substring(0, 30) + "...";
                        personal_title.setText(userSign);
                    }
                    else
                    {
                        personal_title.setText(userinfo.getUserSign());
                    }
                }
                if (userinfo.getUserSex() != null && userinfo.getUserSex().equals("男"))
                {
                    gender.setImageResource(R.drawable.man);
                }
                else if (userinfo.getUserSex() != null && userinfo.getUserSex().equals("女"))
                {
                    gender.setImageResource(R.drawable.woman);
                }
                if (userinfo.getUserAge() != null)
                    mAge.setText("" + userinfo.getUserAge());
                aty.menuText.setVisibility(View.GONE);
            }
            else
            {
                // The third-party branch mirrors the phone branch field for field, reading a
                // ThirdInfo instead.
                ThirdInfo thirdInfo = SharedPreferencesUtils.getObject(aty, "thirdInfo", ThirdInfo.class);
                System.out.print("---->" + thirdInfo);
                mImageHeadUrl = thirdInfo.getUserImg();
                KJBitmap.instance().display(mImgHead, mImageHeadUrl, R.drawable.a_mine_logo, mImgHead.getWidth(), mImgHead.getHeight(),
                        null);
                if (thirdInfo.getUserNick() == null || "".equals(thirdInfo.getUserNick()))
                {
                    personal_name.setText(thirdInfo.getUserName());
                }
                else
                {
                    personal_name.setText(thirdInfo.getUserNick());
                }
                String userSign = thirdInfo.getUserSign();
                if (userSign == null || "".equals(userSign))
                {
                    personal_title.setTextSize(20);
                    personal_title.setText("等待完善");
                }
                else
                {
                    if (userSign.length() > 30)
                    {
                        userSign = userSign.substring(0, 30) + "...";
                        personal_title.setText(userSign);
                    }
                    else
                    {
                        personal_title.setText(thirdInfo.getUserSign());
                    }
                }
                if (thirdInfo.getUserSex() != null && thirdInfo.getUserSex().equals("男"))
                {
                    gender.setImageResource(R.drawable.man);
                }
                else if (thirdInfo.getUserSex() != null && thirdInfo.getUserSex().equals("女"))
                {
                    gender.setImageResource(R.drawable.woman);
                }
                if (thirdInfo.getUserAge() != null)
                    mAge.setText("" + thirdInfo.getUserAge());
                aty.menuText.setVisibility(View.GONE);
            }
        }
        else
        {
            aty.menuText.setVisibility(View.GONE);
        }
    }


    /**
     * 传递表单及文件
     */
    private void postWithFile(String tp, final Drawable drawable)
    {
        // Read before the request and captured by the callback, so the success path updates this
        // copy and writes it back.
        final UserInfo userinfo = SharedPreferencesUtils.getObject(aty, "userInfo", UserInfo.class);
        KJHttp kjh = new KJHttp(new HttpConfig());
        HttpParams params = new HttpParams();
        params.put("userId", getUserId());
        params.put("file", tp);
        String location = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
        params.put("location", location);
        kjh.post("https://app.example/api/addUserImg", params, new HttpCallBack()
        {
            @Override
            public void onSuccess(String t)
            {
                super.onSuccess(t);
                if (t != null)
                {

                    ObjDataEntity<UserInfo> d = GsonUtils.fromJson(t, new TypeToken<ObjDataEntity<UserInfo>>()
                    {
                    }.getType());

                    if (d.getStatus().equals("OK"))
                    {
                        // The local drawable is shown only after the server accepts the upload, so
                        // a rejected image never replaces the old avatar.
                        mImgHead.setImageDrawable(drawable);
                        if (SharedPreferencesUtils.getLoginType(aty).equals("tel"))
                        {
                            userinfo.setUserImg(d.getData().getUserImg());
                            SharedPreferencesUtils.setObject(aty, "userInfo", userinfo);
                        }
                        else
                        {
                            SharedPreferencesUtils.setObject(aty, "thirdInfo", d.getData());
                        }
                        ViewInject.toast("上传头像成功！");
                    }
                    else
                    {
                        // On a non-OK status the server's own message is shown.
                        ViewInject.toast(d.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg)
            {
                super.onFailure(errorNo, strMsg);
                System.out.println("error=" + strMsg);
                ViewInject.toast("上传头像失败！");
            }
        });
    }

    /**
     * Bottom-sheet dialog offering the gallery, the camera or cancel. Each choice dismisses the
     * dialog before starting its activity from this fragment, so the result returns to
     * onActivityResult.
     */
    private void showDialog()
    {
        SetHeadImgDialog.Builder builder = new SetHeadImgDialog.Builder(aty);
        builder.setPositiveButton("相册", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CAMERA);
            }
        });

        builder.setTakepicButton("拍照", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // This file must be the same one that the TAKE_PHOTO case in onActivityResult
                // passes to the crop.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getSaveFile("Tianyu", "headtmp.jpg")));
                startActivityForResult(cameraIntent, TAKE_PHOTO);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        SetHeadImgDialog dialog = builder.create();
        Window window = dialog.getWindow();

        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        // Docking at the bottom left with x and y at zero, plus a width of AppContext.screenW,
        // stretches the buttons across the full screen width.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // 以下这两句是为了保证按钮可以水平满屏
        wl.x = 0;
        wl.y = 0;

        // 设置宽度
        wl.width = AppContext.screenW;
        // The attributes are applied through onWindowAttributesChanged, whereas showAlertDialog()
        // uses window.setAttributes.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Logout confirmation. Confirming clears only the "isLogin" flag; the stored user objects and
     * login type stay in preferences. The flag is written before shuaxin() runs, so shuaxin()
     * takes its logged-out branch instead of redrawing the profile.
     */
    public void showAlertDialog()
    {
        ExitDialog.Builder builder = new ExitDialog.Builder(aty);
        builder.setPositiveButton("注销此帐号", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                isLogin = false;
                SharedPreferencesUtils.setParam(aty, "isLogin", isLogin);
                aty.mExit.setText("注册");
                getState();
                shuaxin();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ViewInject.toast("注销帐号取消");
                dialog.dismiss();
            }
        });

        ExitDialog exitDialog = builder.create();
        Window window = exitDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        lp.x = 0;
        lp.y = 0;
        lp.width = AppContext.screenW;
        lp.alpha = 1.0f;
        window.setAttributes(lp);

        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.show();
    }

    /**
     * Puts the views into the logged-out state: login prompt, empty age, no gender icon, hidden
     * layout and the default avatar. It also signs the analytics profile off.
     */
    public void getState()
    {

        personal_title.setTextSize(20);
        personal_title.setText("请点击登录");
        mAge.setText("");
        gender.setImageDrawable(null);
        mLayout.setVisibility(View.GONE);// 隐藏登录按钮
        mImgHead.setImageResource(R.drawable.me_tou_1);// 显示默认头像

        MobclickAgent.onProfileSignOff();// 友盟统计账号还原为未登录状态
    }
}
