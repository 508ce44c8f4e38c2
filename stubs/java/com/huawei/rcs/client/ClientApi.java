// Stand-in for the Huawei RCS SDK's client registry (com.huawei.rcs.client.ClientApi). It keeps the
// tips version the app last showed in shared preferences; the tips count as new until one is saved.
package com.huawei.rcs.client;

import android.content.Context;
import android.content.SharedPreferences;

public class ClientApi {

    private static Context context;

    public static synchronized void initiateApi(Context ctx, String version) {
        context = ctx.getApplicationContext();
    }

    public static synchronized void closeApi() {
        context = null;
    }

    public static synchronized boolean isTipsVersionChanged() {
        return context != null && prefs().getString("tip_version", null) == null;
    }

    public static synchronized void saveCurTipVersion(String version) {
        if (context != null) {
            prefs().edit().putString("tip_version", version).commit();
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("rcs_client", Context.MODE_PRIVATE);
    }
}
