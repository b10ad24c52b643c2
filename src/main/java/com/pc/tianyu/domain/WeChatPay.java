/*
 * Serializable holder for the order number only; serialVersionUID is fixed at 1.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

/**
 * 微信支付订单：订单号
 */
public class WeChatPay implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderNo;

	public String getOrderNo() {
		return orderNo;
	}
}
