/*
 * Holds one parsed favourite. Order and equality inside a TreeSet depend only on id, so two
 * entries with the same id become one even if their titles differ.
 */
package com.pc.tianyu.domain;

/**
 * 一条收藏。CollectionFragment 用 TreeSet 存放，每次刷新拿到整个列表：
 * 按 id 从大到小（新收藏在前）排序，同一个 id 只留一条。
 */
public class Collect implements Comparable<Collect> {
	private Integer id;
	private String newsId;
	private String adviceType;
	private String newsTitle;
	private String newsImg;
	private String collectTime;

	public Integer getId() {
		return id;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getAdviceType() {
		return adviceType;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getNewsImg() {
		return newsImg;
	}

	public String getCollectTime() {
		return collectTime;
	}

	/**
	 * id 大的（新的）在前；id 相同即同一条收藏。
	 */
	@Override
	public int compareTo(Collect another) {
		// Descending by id: for ids 2 and 4, the entry with 2 gets 4.compareTo(2) = 1, so 4 comes
		// first. A null id throws NullPointerException.
		return another.id.compareTo(id);
	}
}
