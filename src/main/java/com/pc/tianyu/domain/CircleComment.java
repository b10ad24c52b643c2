/*
 * Holds one parsed comment. compareTo orders by id only, so a TreeSet sorts by id descending and
 * treats two objects with the same id as duplicates even if their other fields differ.
 */
package com.pc.tianyu.domain;

/**
 * 共赢圈的一条评论（commentInfo 是 URL 编码的文字）。WinDetailFragment 和 WeChatAdapter
 * 用 TreeSet 存放（WeChatAdapter 的集合里有多个帖子的评论）：按 id 从大到小（新的在前），同一个 id 只留一条。
 */
public class CircleComment implements Comparable<CircleComment> {
	private Integer id;
	private String userName;
	private String publishTime;
	private String commentInfo;
	private String userIcon;

	public String getUserName() {
		return userName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getCommentInfo() {
		return commentInfo;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/**
	 * id 大的（新的）在前；id 相同即同一条评论。
	 */
	@Override
	public int compareTo(CircleComment another) {
		// The operands are reversed to give descending order: for this.id 7 and another.id 9 this
		// returns 9.compareTo(7) = 1, so 7 sorts after 9. id must be non-null on both sides.
		return another.id.compareTo(id);
	}
}
