// Stand-in for the Huawei RCS SDK's login settings and user store (com.huawei.sci.SciLogin).
// Settings are kept in memory by major/minor type; the users are those _LoginApi has logged in.
package com.huawei.sci;

import java.util.HashMap;
import java.util.Map;

import com.huawei.rcs.login._LoginApi;

public class SciLogin {

    private static final Map<String, String> cfg = new HashMap<String, String>();

    public static String[] getAllUser() {
        return _LoginApi.getUserNames();
    }

    public static int delUser(String username) {
        return _LoginApi.removeUser(username) ? 0 : 1;
    }

    public static synchronized int setCfgValue(int major, int minor, String value) {
        cfg.put(major + "/" + minor, value);
        return 0;
    }

    public static synchronized String getCfgValue(int major, int minor) {
        return cfg.get(major + "/" + minor);
    }
}
