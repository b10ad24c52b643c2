/*
 * Holds one list row that is either a news item or an inline ad. advertiseType tells them apart,
 * and the advertise fields only matter for ads. id and info have setters so a row can be filled in
 * after parsing. serialVersionUID is fixed at 1 because copies are serialized.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

/**
 * 新闻列表的一行：新闻（advertiseType 为 null）或插在列表里的广告。
 * 放进 Bundle、存进 SharedPreferences，所以可序列化。
 */
public class NewsAd implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String title;
	private String general;
	private String info;
	private String img;
	private String publishTime;
	private String visitCount;
	private String adviceType;
	private String type;
	private String advertiseType;
	private String advertiseInfo;
	private String advertiseImg;
	/**
	 * order has a setter but no getter in this class.
	 */
	private int order;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getGeneral() {
		return general;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImg() {
		return img;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getVisitCount() {
		return visitCount;
	}

	public String getAdviceType() {
		return adviceType;
	}

	public String getType() {
		return type;
	}

	public String getAdvertiseType() {
		return advertiseType;
	}

	public String getAdvertiseInfo() {
		return advertiseInfo;
	}

	public String getAdvertiseImg() {
		return advertiseImg;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
