// Stand-in for Baidu Map's engine listener (com.baidu.mapapi.MKGeneralListener).
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
