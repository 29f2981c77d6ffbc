// Stand-in for the Baidu location SDK's request options: only the scan span changes what the stand-in client does.
package com.baidu.location;

public class LocationClientOption {
	/** Milliseconds between fixes while started; below 1000 means a single fix. */
	int scanSpan = 0;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
