/*
 * Generic wrapper for list replies. T is the element type of data; status, message and data can
 * only be read after parsing.
 */
package com.pc.tianyu.domain;

import java.util.List;

/**
 * 列表回复外壳：{"status":"OK","message":"…","data":[…]}，成功时 status 为 "OK"。
 */
public class DataEntity<T> {
	private String status;
	private String message;
	private List<T> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<T> getData() {
		return data;
	}
}
