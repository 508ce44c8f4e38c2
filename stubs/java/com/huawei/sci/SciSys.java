// Stand-in for the Huawei RCS SDK's system queries (com.huawei.sci.SciSys): the server login
// status comes from the login stand-in (1 registered, 0 not); log folders lie on external storage.
package com.huawei.sci;

import android.os.Environment;

import com.huawei.rcs.login._LoginApi;

public class SciSys {

    public static int getServerLoginStatus() {
        return _LoginApi.isImsConnected() ? 1 : 0;
    }

    public static String getCurLogPath() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? getLogPathInSDCard() : getLogPathInWorkPath();
    }

    public static String getLogPathInWorkPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/RCS/work/";
    }

    public static String getLogPathInSDCard() {
        return Environment.getExternalStorageDirectory().getPath() + "/RCS/log/";
    }
}
