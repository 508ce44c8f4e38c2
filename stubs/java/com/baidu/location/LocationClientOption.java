// Stand-in for Baidu Location's options (com.baidu.location.LocationClientOption). Only the scan
// span (milliseconds between updates) changes what the stand-in client does.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
