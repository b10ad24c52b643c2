/*
 * Pairs a resource name with a text string; both come from the constructor and can be replaced
 * through setters.
 */
package com.pc.tianyu.domain;

public class Emoji {
	
	private String resName;
	private String text;
	
	public Emoji(String resName, String text) {
		super();
		this.resName = resName;
		this.text = text;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
}
