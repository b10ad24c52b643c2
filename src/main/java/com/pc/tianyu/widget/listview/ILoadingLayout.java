package com.pc.tianyu.widget.listview;

/**
 * Define the behavior of the PullToRefresh loading footerView or headerView<br/>
 * 定义PullToRefresh加载的行为
 */
public interface ILoadingLayout {

    /**
     * 表示loadingLayout 的状态
     */
    public static enum State {
        /**
         * 没有状态
         */
        NONE,

        /**
         * 重置状态
         */
        RESET,

        /**
         * 下拉刷新状态
         */
        PULL_TO_REFRESH,

        /**
         * 释放刷新状态
         */
        RELEASE_TO_REFRESH,

        /**
         * 刷新状态
         */
        REFRESHING,

        /**
         * 加载状态
         */
        @Deprecated
        LOADING,

        /**
         * 没有更多数据时的状态
         */
        NO_MORE_DATA,
    }

    /**
     * 设置状态
     */
    public void setState(final State state);

    /**
     * 获取当前状态的状态
     */
    public State getState();

    /**
     * 显示拉动的值<br/>
     * 根据拉动的距离动态的显示.
     *
     * @param pullOffset       百分比
     */
    public void onPull(float pullOffset);

    /**
     * 得到loadinglayout大小.
     */
    public int getContentSize();
}
