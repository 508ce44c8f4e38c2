// Stand-in for Baidu Map's geocoding result (com.baidu.mapapi.search.MKAddrInfo).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public String strAddr;
    public GeoPoint geoPt;
}
