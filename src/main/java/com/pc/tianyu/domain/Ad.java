/*
 * Serializable data holder for one ad or news item, with every field a String except the int point
 * value. Mod_NewsFragment builds one from a NewsAd, filling only id, info and adviceType, and puts
 * it in a Bundle under "addetail" for the ad detail page. compareTo orders instances by their
 * string id in reverse.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

public class Ad implements Serializable,Comparable<Ad> {
	/**
	 * Kept at 1 so serialized copies, such as those put in a Bundle, still deserialize after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String advertiseName;
	private String id;
	private String title;
	private String general;
	private String info;
	private String img;
	private String visitCount;
	private String publishTime;
	private String url;
	private String adviceType;
	private String advertiseType;
	private String advertiseImg;
	private String advertiseInfo;
	/**
	 * The only numeric field; it stays 0 until set.
	 */
	private int adversitePoint;

	public int getAdversitePoint() {
		return adversitePoint;
	}

	public void setAdversitePoint(int adversitePoint) {
		this.adversitePoint = adversitePoint;
	}

	public String getAdvertiseInfo() {
		return advertiseInfo;
	}
	public void setAdvertiseInfo(String advertiseInfo) {
		this.advertiseInfo = advertiseInfo;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGeneral() {
		return general;
	}
	public void setGeneral(String general) {
		this.general = general;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAdviceType() {
		return adviceType;
	}
	public void setAdviceType(String adviceType) {
		this.adviceType = adviceType;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Newest id first, so a TreeSet of Ads keeps each Ad once.
	 */
	@Override
	public int compareTo(Ad another) {
		// Compares ids as strings with the operands swapped, giving descending lexicographic
		// order, so "9" sorts before "10" and "b" before "a". Equal ids give 0, so a sorted set
		// holds one Ad per id. A null id on either side throws NullPointerException.
		return another.id.compareTo(id);
	}

	public void setOrder(int order) {
		
	}
	public String getAdvertiseName() {
		return advertiseName;
	}
	public void setAdvertiseName(String advertiseName) {
		this.advertiseName = advertiseName;
	}
	public String getAdvertiseType() {
		return advertiseType;
	}
	public void setAdvertiseType(String advertiseType) {
		this.advertiseType = advertiseType;
	}
	public String getAdvertiseImg() {
		return advertiseImg;
	}

	public void setAdvertiseImg(String advertiseImg) {
		this.advertiseImg = advertiseImg;
	}
}
