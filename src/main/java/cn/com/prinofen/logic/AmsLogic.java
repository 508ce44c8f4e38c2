/*
 * Fetches the per-user app configuration from a server and mirrors it into the app content
 * provider. A login or cached-login notification with status 200, or an explicit get request,
 * reads the screen width and calls requestAms. requestAms posts an XML description of the client,
 * the user and the stored config version to a URL looked up in ServerConfig. The asynchronous
 * response is parsed against that version and width. When the parser reports a change, the app
 * rows not kept by the delete filter are removed, the parsed apps are inserted and the request
 * intent is broadcast.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager.HttpResponseCallback;
import cn.com.prinofen.parse.xml.AmsConfig;
import cn.com.prinofen.parse.xml.AmsConfigParser;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public final class AmsLogic extends BaseLogic {

    /**
     * Log tag used only for the debug output in the response callback.
     */
    private final String tag = "AMSLogic";
    /**
     * Per-instance flag that limits the immediate retry in the response callback: it is set just
     * before the retry request and cleared by the next response, so one failing chain makes at
     * most two requests.
     */
    private boolean amsRetried;
    final PrinofenService service;

    /**
     * Static, so all instances share it. It is null until a config is stored, and a null appended
     * to the request body becomes the text "null".
     */
    static String amsVersion;

    /**
     * Subscribes to the get action directly and to the login and cached-login account
     * notifications; all of them arrive in onIntent.
     */
    public AmsLogic(PrinofenService service) {
        this.service = service;
        List<String> actions = new ArrayList<String>();
        actions.add("cn.com.prinofen.logic.AMSLogic.ACTION_GETAMS");
        this.service.registerAction(this, actions);
        List<String> accountActions = new ArrayList<String>();
        accountActions.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
        accountActions.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
        this.service.registerAccountNotify(this, accountActions);
    }

    @Override
    public void onIntent(final Intent intent) {
        String action = intent.getAction();
        if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action)
                || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent.getAction())) {
            // A missing status extra defaults to -1, so only an explicit 200 starts a fetch.
            int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
            if (200 == statusCode) {
                int width = ((WindowManager) service
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getWidth();
                // A fresh get intent is passed, so a later update broadcast carries the get action
                // rather than the login action.
                requestAms(new Intent("cn.com.prinofen.logic.AMSLogic.ACTION_GETAMS"), width);
            }
        } else if ("cn.com.prinofen.logic.AMSLogic.ACTION_GETAMS".equals(action)) {
            final int width = ((WindowManager) service
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // Here the caller's own intent is kept, and it is the one broadcast after an update.
            requestAms(intent, width);
        }
    }

    /**
     * Returns without sending anything when no URL is configured for the current login name. The
     * callback captures the intent and the width: the width goes to the parser, the intent is
     * rebroadcast, and a retry reuses both.
     */
    final void requestAms(final Intent intent, final int width) {
        String url = ServerConfig.getValue(service, AccountSession.getLoginName(),
                "get-ams-config",
                null);
        if (TextUtils.isEmpty(url))
            return;
        // the version of the config this user has stored
        amsVersion = PrinofenStore.UserPreferences.getString("AMS_VERSION", null);
        // The body is an XML document holding the client version and OEM tag, the current user id
        // and the stored config version.
        StringBuffer sb = new StringBuffer();
        sb.append("<config><client type=\"android\" version=\"");
        sb.append(ClientInfo.getVersion(service));
        sb.append("\" platform=\"android\" oemtag=\"");
        sb.append(ClientInfo.oemName);
        sb.append("\"/><user uid=\"");
        sb.append(PrinofenService.getCurrentUserId());
        sb.append("\"/><vientiane version=\"");
        sb.append(amsVersion);
        sb.append("\"/></config>");
        HttpRequest hr = new HttpRequest(url, HttpRequest.POST,
                new HttpResponseCallback() {

                    @Override
                    public void onResponse(HttpResponse2 response) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug(tag, "Get AMS " + response.statusCode);
                        }
                        // Read again here, so the parser compares against the version stored when
                        // the response arrives, not the one that was sent.
                        amsVersion = PrinofenStore.UserPreferences.getString(
                                "AMS_VERSION",
                                null);
                        // A failed response is retried once, at once, only when no version is
                        // stored. Otherwise a non-200 response with a body still goes to the parser.
                        boolean retry = !amsRetried;
                        amsRetried = false;
                        if (response.statusCode != HttpURLConnection.HTTP_OK && amsVersion == null) {
                            if (retry) {
                                amsRetried = true;
                                requestAms(intent, width);
                            }
                            return;
                        }
                        byte[] iXMLResult = response.body;
                        AmsConfig item = new AmsConfig();
                        AmsConfigParser parser = new AmsConfigParser();
                        // A null body leaves the parser's stream untouched, so the check below
                        // decides whether anything is parsed.
                        if (iXMLResult != null) {
                            parser.inputStream = new ByteArrayInputStream(
                                    iXMLResult,
                                    0, iXMLResult.length);
                        }
                        if (parser.inputStream != null) {
                            // The stored version and the screen width go to the parser, and its
                            // result is used only when it sets updated.
                            item = parser.parseAms(amsVersion, width);
                            if (parser.updated) {
                                ArrayList<AmsConfig.AppItem> apps = item.apps;
                                // Keeps rows whose app_status is 2 or whose icon_url equals
                                // AMS_URL_ADD and deletes the rest before the new list is
                                // inserted.
                                service.getContentResolver().delete(ProviderUris.appUri,
                                        "app_status !=? And icon_url !=? ",
                                        new String[] {
                                                "2", "AMS_URL_ADD"
                                        });
                                ContentValues value = null;
                                for (int index = 0; index < apps.size(); index++) {
                                    value = new ContentValues();
                                    value.put("name", apps.get(index).name);
                                    value.put("type", apps.get(index).type);
                                    value.put("icon_url", apps.get(index).icon);
                                    value.put("app_url", apps.get(index).url);
                                    value.put("package_name", apps.get(index).launch);
                                    value.put("owner", apps.get(index).owner);
                                    value.put("app_version", apps.get(index).version);
                                    value.put("desc", apps.get(index).desc);
                                    value.put("full_screen", apps.get(index).fullScreen);
                                    value.put("app_status", apps.get(index).status);
                                    // Each inserted row gets the current time in milliseconds,
                                    // stored as a decimal string.
                                    value.put("last_operate_time",
                                            String.valueOf(System.currentTimeMillis()));
                                    service.getContentResolver().insert(ProviderUris.appUri,
                                            value);
                                }
                                // The broadcast goes out only after every insert has been issued,
                                // and only when the parser reported a change.
                                service.sendBroadcast(intent);
                            }
                        }
                    }

                });
        // The body and headers must be set before sendHttpRequest hands the request off.
        hr.setBody(sb.toString().getBytes());
        hr.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        hr.setHeader("Accept-Language", "zh-cn");
        service.sendHttpRequest(hr);
    }

}
