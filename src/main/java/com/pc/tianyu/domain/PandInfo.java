/*
 * Serializable prize record with an Integer id, level, count and prizePro string, ordered by
 * ascending id.
 */
package com.pc.tianyu.domain;

import java.io.Serializable;

public class PandInfo implements Serializable,Comparable<PandInfo> {

	private Integer id;
	private String prizeLeve;
	private Integer prizeCount;
	private String prizePro;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPrizeLeve() {
		return prizeLeve;
	}

	public void setPrizeLeve(String prizeLeve) {
		this.prizeLeve = prizeLeve;
	}

	public Integer getPrizeCount() {
		return prizeCount;
	}

	public void setPrizeCount(Integer prizeCount) {
		this.prizeCount = prizeCount;
	}

	public String getPrizePro() {
		return prizePro;
	}

	public void setPrizePro(String prizePro) {
		this.prizePro = prizePro;
	}

	@Override
	public int compareTo(PandInfo another) {
		// Subtracts the unboxed ids, so id 3 against id 7 gives -4 and 3 sorts first. A null id
		// throws NullPointerException on unboxing.
		return this.id - another.id;
	}
	

}
