// Stand-in for the Huawei RCS SDK's call peer (com.huawei.rcs.common.PeerInfo).
package com.huawei.rcs.common;

import java.io.Serializable;

public class PeerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String number;

    public PeerInfo(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
