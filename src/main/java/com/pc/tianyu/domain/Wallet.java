/*
 * Holds one prize record. compareTo uses only id, so changing getFlag in place keeps the TreeSet
 * consistent.
 */
package com.pc.tianyu.domain;

/**
 * 一条中奖记录（钱包项）。WalletFragment 用 TreeSet 存放：按 id 从大到小（新的在前），
 * 同一个 id 只留一条；getFlag 会在原对象上改，不参与排序。
 */
public class Wallet implements Comparable<Wallet> {
	private Integer id;
	private String prizeMoney;
	private String prizeTime;
	private int getFlag;

	public Integer getId() {
		return id;
	}

	public String getPrizeMoney() {
		return prizeMoney;
	}

	public String getPrizeTime() {
		return prizeTime;
	}

	public int getGetFlag() {
		return getFlag;
	}

	public void setGetFlag(int getFlag) {
		this.getFlag = getFlag;
	}

	/**
	 * id 大的（新的）在前；id 相同即同一条记录。
	 */
	@Override
	public int compareTo(Wallet another) {
		// Ids 10 and 12 sort as 12 then 10. A null id throws NullPointerException.
		return another.id.compareTo(id);
	}
}
