/*
 * Application subclass whose onCreate runs once per process, before any activity is created. It
 * records the screen size, initialises ChannelDb, points the bitmap and HTTP caches at the
 * AppConfig folders and installs CrashHandler. Its public static fields serve as app-wide shared
 * state.
 */
package com.pc.tianyu;

import android.app.Application;

import com.pc.tianyu.domain.Ad;
import com.pc.tianyu.utils.ChannelDb;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.http.HttpConfig;

public class AppContext extends Application {

    //屏幕宽度
    public static int screenW;
    //屏幕高度
    public static int screenH;
    //是否登录
    public static boolean isLogin = false;

    public static List<Ad> adlist = new ArrayList<Ad>();
    public static Ad ad = new Ad();
    public static String currentCity;

    @Override
    public void onCreate() {
        super.onCreate();
        screenW = getResources().getDisplayMetrics().widthPixels;
        screenH = getResources().getDisplayMetrics().heightPixels;
        // 初始化数据库
        ChannelDb.init();
        // Set here so the cache folders are in place before any screen loads images or makes
        // cached requests.
        BitmapConfig.CACHEPATH = AppConfig.imgCachePath;
        HttpConfig.CACHEPATH = AppConfig.httpCachePath;
        CrashHandler.create(this);
    }
}
