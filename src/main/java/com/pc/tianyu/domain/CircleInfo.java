/*
 * Holds one parsed post. serialVersionUID is fixed at 1 so a serialized copy stays readable while
 * the fields are unchanged. compareTo uses only id, so TreeSet order and duplicate detection
 * ignore every other field.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

/**
 * 共赢圈的一条帖子（circleInfo 是 URL 编码的文字，circleImg 是逗号分隔的图片路径）。
 * 放进 Bundle，所以可序列化；MyWinFragment 用 TreeSet 分页累积：按 id 从大到小（新的在前），同一个 id 只留一条。
 */
public class CircleInfo implements Serializable, Comparable<CircleInfo> {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String userName;
	private String circleInfo;
	private String publishTime;
	private String circleImg;
	private String userIcon;
	private String userLocation;
	/**
	 * praiseCount is the only mutable field, so after a like the count can be changed on the
	 * object already in the set without moving it.
	 */
	private int praiseCount;

	public Integer getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getCircleInfo() {
		return circleInfo;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getCircleImg() {
		return circleImg;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	/**
	 * id 大的（新的）在前；id 相同即同一条帖子。
	 */
	@Override
	public int compareTo(CircleInfo another) {
		// For this.id 3 and another.id 5 this returns 1, which places 3 after 5. A null id on
		// either side throws NullPointerException.
		return another.id.compareTo(id);
	}
}
