/*
 * Holds the parsed reward reply; data is null when the reply has no data object, so check it
 * before reading adversitePoint.
 */
package com.pc.tianyu.domain;

/**
 * 看完广告后的奖励回复：{"data":{"adversitePoint":"5"}}，adversitePoint 为 null 表示没有奖励。
 */
public class AdInfo {
	private Datas data;

	public Datas getData() {
		return data;
	}

	public static class Datas {
		private String adversitePoint;

		public String getAdversitePoint() {
			return adversitePoint;
		}
	}
}
