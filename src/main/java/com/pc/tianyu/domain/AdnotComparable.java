/*
 * Serializable ad record holding an Integer id, display strings and the masterId/masterName pair.
 * Two instances are equal exactly when their ids are equal, with two null ids counting as equal,
 * whatever the other fields hold.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

/**
 * 和Ad的区别就是没有实现Comparable
 */
public class AdnotComparable  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String advertiseName;
	private String adviceType;
	private String advertiseImg;
	private String advertiseInfo;
	private String visitCount;
	private String masterId;
	private String masterName;
	private String publishTime;
	private String advertiseText;
	/**
	 * Integer rather than int, so an unset id stays null, which equals() treats as a value of its
	 * own.
	 */
	private Integer id;
	
	
	public String getAdvertiseName() {
		return advertiseName;
	}
	public void setAdvertiseName(String advertiseName) {
		this.advertiseName = advertiseName;
	}
	public String getAdviceType() {
		return adviceType;
	}
	public void setAdviceType(String adviceType) {
		this.adviceType = adviceType;
	}
	public String getAdvertiseImg() {
		return advertiseImg;
	}
	public void setAdvertiseImg(String advertiseImg) {
		this.advertiseImg = advertiseImg;
	}
	public String getAdvertiseInfo() {
		return advertiseInfo;
	}
	public void setAdvertiseInfo(String advertiseInfo) {
		this.advertiseInfo = advertiseInfo;
	}
	public String getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}
	public String getMasterId() {
		return masterId;
	}
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}
	public String getMasterName() {
		return masterName;
	}
	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getAdvertiseText() {
		return advertiseText;
	}
	public void setAdvertiseText(String advertiseText) {
		this.advertiseText = advertiseText;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof AdnotComparable){
			Integer otherId = ((AdnotComparable) o).id;
			// Null-safe id match: ids 5 and 5 give true, null and null give true, and null and 5
			// give false. A null argument or any other type fails the instanceof check above and
			// returns false.
			if(this.id == null ? otherId == null : this.id.equals(otherId)){
				return true;
			}
			
		}
		return false;
	}
	
}
