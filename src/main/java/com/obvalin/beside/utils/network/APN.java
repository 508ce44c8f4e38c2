package com.obvalin.beside.utils.network;

/**
 * Proxy settings of the preferred APN (content://telephony/carriers/preferapn).
 */
public class APN {

    private String proxy;
    private String port;
    private String apn;

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }
}
