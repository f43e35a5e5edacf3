// Stand-in for the Baidu location SDK's LocationClientOption (not served).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    /** Under 1000 ms the client locates once; else it locates again every scanSpan ms. */
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Ignored here; the SDK converts fixes to it.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
