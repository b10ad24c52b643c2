/*
 * Point record that cannot be changed. Example: currentPoint 10 with allPoint 110 means the
 * balance is 110 after this entry.
 */
package com.pc.tianyu.domain;

/**
 * 绩点明细的一条：type 0 微信支付、1 支付宝支付、2 绩点众筹，其他显示 remarks；
 * allPoint 是这条之后的余额，currentPoint 是这条的数量。
 */
public class PointDetail {
	private int type;
	private String remarks;
	private String createDate;
	private int allPoint;
	private int currentPoint;

	public int getType() {
		return type;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getAllPoint() {
		return allPoint;
	}

	public int getCurrentPoint() {
		return currentPoint;
	}
}
