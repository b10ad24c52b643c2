/*
 * Generic wrapper for a single-object reply. T is the type of data, so callers build a TypeToken
 * with the full parameterized type, as SendMsgActivity does with Object.
 */
package com.pc.tianyu.domain;

/**
 * 回复外壳：{"status":"OK","message":"…","data":{…}}，成功时 status 为 "OK"。
 * status 是公有字段，WinDetailFragment 直接读 d.status。
 */
public class ObjDataEntity<T> {
	public String status;
	private String message;
	private T data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
