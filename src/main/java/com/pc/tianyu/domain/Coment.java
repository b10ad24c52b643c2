/*
 * Write-only holder for a mock comment. It has setters but no getters, so the values set here are
 * never read back through this class.
 */
package com.pc.tianyu.domain;

/**
 * 评论的本地模拟数据（只在 WinDetailFragment.setdata 里构造）。
 */
public class Coment {
	private int id;
	private String name;
	private String replay_name;
	private String context;
	private String publishTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReplay_name(String replay_name) {
		this.replay_name = replay_name;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
