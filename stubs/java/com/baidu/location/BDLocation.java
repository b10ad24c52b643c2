/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device/online location service not
 * usable here. Written from this project's callers only.
 */
package com.baidu.location;

/**
 * A found location; only its city is kept.
 */
public class BDLocation {
	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	/** The city with its suffix, e.g. "成都市"; null when the city is not known. */
	public String getCity() {
		return city;
	}
}
