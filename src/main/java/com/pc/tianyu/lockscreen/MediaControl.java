package com.pc.tianyu.lockscreen;

/**
 * 音乐播放器的具体操作封装
 */
public interface MediaControl {

    // 注册管理界面点击回调
    void registerComponent();

    // 撤销管理界面的点击
    void unregisterComponent();

    // 初始化锁屏界面布局控件
    void initViews();

    // 连接播放列表的服务
    void connectMediaService();

}
