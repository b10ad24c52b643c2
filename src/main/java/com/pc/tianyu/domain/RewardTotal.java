/*
 * Plain holder pairing an Integer id with the pondTotle string, each with a getter and setter.
 */
package com.pc.tianyu.domain;

public class RewardTotal {
	private Integer id;
	private String pondTotle;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPondTotle() {
		return pondTotle;
	}

	public void setPondTotle(String pondTotle) {
		this.pondTotle = pondTotle;
	}

}
