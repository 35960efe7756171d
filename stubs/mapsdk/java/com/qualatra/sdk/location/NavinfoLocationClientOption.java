/* Stand-in for the location SDK's request options; only the interval (setMillis) matters to the stand-in. */
package com.qualatra.sdk.location;

public class NavinfoLocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	long millis = 1000;

	public void setLocMode(LocationMode mode) {
	}

	public void setCoordinateType(int type) {
	}

	public void setRequestLevel(int level) {
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}
}
