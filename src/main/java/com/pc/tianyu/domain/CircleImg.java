/*
 * Mutable holder for a single image URL that the caller sets.
 */
package com.pc.tianyu.domain;

/**
 * 共赢圈详情九宫格里的一张图（界面用，不来自 JSON）。
 */
public class CircleImg {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
