/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device/online location service not
 * usable here. Written from this project's callers only.
 */
package com.baidu.location;

/**
 * How to locate. The stand-in has no positioning to tune: LocationClient reports once whatever
 * these say, so the setters keep nothing.
 */
public class LocationClientOption {
	/**
	 * Only Hight_Accuracy is here; the SDK's enum also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}
}
