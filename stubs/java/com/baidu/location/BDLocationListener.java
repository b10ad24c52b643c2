/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device/online location service not
 * usable here. Written from this project's callers only.
 */
package com.baidu.location;

/**
 * Told each location the client finds.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
