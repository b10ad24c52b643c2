/*
 * Static, in-memory list of channel titles. init fills it once, and getNewsChannel hands out that
 * same list, whose order decides which channel is which.
 */
package com.pc.tianyu.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新闻频道表（内存中）。前五个频道切换主页的固定页面或打开加盟页，其余按广告类型打开广告列表。
 */
public class ChannelDb {

	private static final List<String> channels = new ArrayList<String>();

	/** 在 Application.onCreate 里调用，填入频道表（已填过就不再重复添加） */
	public static void init() {
		// The emptiness check makes repeated init calls harmless instead of appending the titles a
		// second time.
		if (channels.isEmpty()) {
			Collections.addAll(channels, "热点", "广告", "奖池", "共赢圈", "加盟代理",
					"旅游", "房产", "传媒", "段子", "游戏");
		}
	}

	/** @return 频道标题列表，调用方只读 */
	public static List<String> getNewsChannel() {
		return channels;
	}
}
