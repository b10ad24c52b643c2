/*
 * Holds one parsed crowdfunding item and cannot be changed after parsing. allPoint arrives as
 * text, so callers must parse it before comparing it with currentPoint. A missing currentPoint
 * reads as 0.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

/**
 * 众筹商品。放进 Bundle，所以可序列化。allPoint 是数字字符串，currentPoint 是整数。
 */
public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String remark;
	private String image;
	private String allPoint;
	private int currentPoint;
	private String endTime;
	private String introduce;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public String getImage() {
		return image;
	}

	public String getAllPoint() {
		return allPoint;
	}

	public int getCurrentPoint() {
		return currentPoint;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getIntroduce() {
		return introduce;
	}
}
