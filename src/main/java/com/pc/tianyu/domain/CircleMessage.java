/*
 * Table row with only an integer id; it carries no other data.
 */
package com.pc.tianyu.domain;

/**
 * 本地 KJDB 表（只被 findAll 查询），id 是主键。
 */
public class CircleMessage {
	private int id;
}
