/*
 * Holds a news item's id, title and body text; id is an Integer, so it is null when missing.
 */
package com.pc.tianyu.domain;

/**
 * 新闻详情（getNewsInfo 返回的 data）。
 */
public class News {
	private Integer id;
	private String title;
	private String info;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}
}
