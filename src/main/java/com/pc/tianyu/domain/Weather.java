/*
 * Mirrors the nested reply as results, then weather_data inside each result. Today's entry is read
 * as getResults().get(0).getWeather_data().get(0).
 */
package com.pc.tianyu.domain;

import java.util.List;

/**
 * 百度天气接口的回复（只取 Main 读到的部分）：
 * {"results":[{"weather_data":[{"date":"周三 09月16日 (实时：24℃)","weather":"多云"}]}]}
 */
public class Weather {
	private List<Result> results;

	public List<Result> getResults() {
		return results;
	}

	public static class Result {
		private List<WeatherData> weather_data;

		public List<WeatherData> getWeather_data() {
			return weather_data;
		}

		/** 一天的天气。 */
		public static class WeatherData {
			private String date;
			private String weather;

			public String getDate() {
				return date;
			}

			public String getWeather() {
				return weather;
			}
		}
	}
}
