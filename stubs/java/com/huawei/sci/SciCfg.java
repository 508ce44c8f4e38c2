// Stand-in for the Huawei RCS SDK's client settings (com.huawei.sci.SciCfg): keeps what the app
// sets; nothing is sent anywhere.
package com.huawei.sci;

public class SciCfg {

    private static String userAgent;
    private static int userType;
    private static SciCfgLogin loginCfg;

    public static int setUserAgent(String ua) {
        userAgent = ua;
        return 0;
    }

    public static int setUserType(int type) {
        userType = type;
        return 0;
    }

    public static int setSciLoginCfg(SciCfgLogin cfg) {
        loginCfg = cfg;
        return 0;
    }
}
