// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span has an effect.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	/**
	 * Ignored: fixes come back in plain degrees, while the Baidu SDK converts them to the
	 * requested coordinate type, such as bd09ll.
	 */
	public void setCoorType(String type) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String name) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}
}
