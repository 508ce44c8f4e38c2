/*
 * Keeps the local open-platform app table in step with the server and with the apps installed on
 * the device. The root action posts an XML description of the client, the user and the stored root
 * version to a configured address. The list action fetches the app list for the stored list
 * version. Each response is written to a file in the public open API directory when external
 * storage is mounted, then parsed. The original intent is broadcast only when the parser reports
 * an update. After either request is queued, syncInstalledApps marks packages of installed share
 * components with status "2" in the openapi provider. Status "0" rows stand for listed apps that
 * are not installed.
 */
package cn.com.prinofen.logic;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager.HttpResponseCallback;
import cn.com.prinofen.openapi.plugin.AppComponentResolver;
import cn.com.prinofen.parse.xml.AppListParser;
import cn.com.prinofen.parse.xml.AppListResult;
import cn.com.prinofen.parse.xml.OpenApiRootParser;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;

import com.obvalin.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * OpenApiLogic
 */
public final class OpenApiLogic extends BaseLogic
{
  /**
   * Static, so the value is shared across instances. The response callback reads it when the
   * response arrives, not when the request was built.
   */
  static String lastAppListVersion;
  static String rootAppVersion;

  private final String logTag = "OpenApiLogic";

  final PrinofenService service;

  public OpenApiLogic(PrinofenService service)
  {
    this.service = service;
    List<String> actions = new ArrayList<String>();
    actions.add("cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_ROOT");
    actions.add("cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_LIST");
    this.service.registerAction(this, actions);
  }

  @Override
  public final void onIntent(final Intent intent)
  {
    String action = intent.getAction();

    // 获取开放平台根配置
    if ("cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_ROOT".equals(action))
    {
      // If this address is missing or empty, handling stops before syncInstalledApps runs.
      String url = ServerConfig.getValue(
          this.service, AccountSession.getLoginName(),
          "get-ams-config", null);
      if (TextUtils.isEmpty(url))
      {
        return;
      }
      // A missing or empty stored version becomes "0". The value is sent in the openapi element
      // and is also handed to parseOpenApi.
      rootAppVersion = PrinofenStore.AppPreferences.getAppString(
          "ROOT_APP_VERSION",
          null);
      if (StringUtils.isEmpty(rootAppVersion))
      {
        rootAppVersion = "0";
      }
      // With no stored version, the body reads <config><client type="android" version="V"
      // platform="android" oemtag="O"/><user uid="U"/><openapi version="0"/></config>, where V, O
      // and U are the client version, OEM name and current user id.
      StringBuffer buffer = new StringBuffer();
      buffer.append("<config><client type=\"android\" ");
      buffer.append("version=\"").append(
          ClientInfo.getVersion(this.service));
      buffer.append("\" platform=\"android\" ");
      buffer.append("oemtag=\"").append(
          ClientInfo.oemName).append(
          "\"/><user uid=\"");
      buffer.append(PrinofenService.getCurrentUserId()).append(
          "\"/>");

      buffer.append("<openapi version=\"");
      buffer.append(rootAppVersion).append("\"/>");
      buffer.append("</config>");

      HttpRequest req = new HttpRequest(url,
          HttpRequest.POST,
          new HttpResponseCallback()
          {

            @Override
            public void onResponse(HttpResponse2 response)
            {
              byte[] bytes = response.body;

              OpenApiRootParser parser = new OpenApiRootParser();
              // The response is saved and becomes parser input only when external storage is
              // mounted and the body is non-null; otherwise no input stream is assigned here.
              if (NetworkUtils.isSdcardMounted())
              {
                File dir = PrinofenStore.getPublicDir(PrinofenStore.openApiDir);
                File desFile = new File(dir,
                    "openapiRoot.xml");
                if (null != bytes)
                {
                  FileUtil
                      .writeFile(desFile, bytes, false);
                  parser.inputStream = new ByteArrayInputStream(
                      bytes, 0,
                      bytes.length);
                }
              }
              // parseOpenApi runs even when no input stream was assigned. A broadcast needs both
              // an input stream and the updated flag.
              parser.parseOpenApi(rootAppVersion);
              if (parser.inputStream != null
                  && parser.updated)
              {
                service.sendBroadcast(intent);
              }
              return;
            }
          });
      req.setBody(buffer.toString().getBytes());
      req.setHeader("Content-Type",
          "application/x-www-form-urlencoded; charset=utf-8");
      req.setHeader("Accept-Language", "zh-cn");
      this.service.sendHttpRequest(req);

      // Runs right after the request is queued, without waiting for the response, so it works on
      // the rows that exist at this moment.
      syncInstalledApps();
      return;
    }
    // 去服务器获取应用列表
    if ("cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_LIST".equals(action))
    {

      // The list address comes from app preferences under "GET_APP_LIST". When it is absent,
      // handling returns and no sync happens.
      String url = PrinofenStore.AppPreferences.getAppString(
              "GET_APP_LIST", null);
      if (TextUtils.isEmpty(url))
        return;

      lastAppListVersion = PrinofenStore.AppPreferences.getAppString(
              "GET_APP_LIST_VERSION",
              null);

      StringBuffer buffer = new StringBuffer();
      buffer.append(url);
      buffer.append("?type=1");
      // With no stored version the URL becomes url?type=1&version=0&pagesize=0&curpage=0.
      buffer.append("&version=")
          .append(StringUtils.isEmpty(lastAppListVersion) ? 0
              : lastAppListVersion);
      buffer.append("&pagesize=0");
      buffer.append("&curpage=0");
      HttpRequest req = new HttpRequest(
          buffer.toString(), HttpRequest.GET,
          new HttpResponseCallback()
          {

            @Override
            public void onResponse(HttpResponse2 response)
            {
              if (PrinofenLog.enabled)
              {
                PrinofenLog.debug(logTag,
                    "Get Open API LIST "
                        + response.statusCode);
              }

              byte[] bytes = response.body;
              AppListResult result = new AppListResult();
              AppListParser parser = new AppListParser();
              if (NetworkUtils.isSdcardMounted())
              {
                File dir = PrinofenStore.getPublicDir(PrinofenStore.openApiDir);
                File desFile = new File(dir,
                    "openapiList.xml");
                if (null != bytes)
                {
                  FileUtil
                      .writeFile(desFile, bytes, false);
                  parser.inputStream = new ByteArrayInputStream(
                      bytes, 0,
                      bytes.length);
                }
              }
              // Without parser input, nothing is deleted or inserted and no broadcast is sent.
              if (parser.inputStream != null)
              {
                AppListResult appListResult = parser
                    .parseAppList(lastAppListVersion);
                // On an update, all status "0" rows are removed first. Each listed app whose
                // package is not installed then gets a fresh status "0" row. Installed apps and
                // rows with other statuses are left to syncInstalledApps.
                if (parser.updated)
                {
                  ArrayList<AppListResult.AppListItem> appList = appListResult.apps;
                  // 删除状态为未安装的应用
                  service.getContentResolver().delete(
                      ProviderUris.openapiUri,
                      "open_status=?",
                      new String[] { "0" });
                  for (int i = 0; i < appList.size(); i++)
                  {
                    // 设置状态为未安装
                    if (!NetworkUtils.isAppInstalled(
                        service,
                        appList.get(i)
                            .androidPackage))
                    {
                      ContentValues values = new ContentValues();
                      values.put("open_name",
                          appList.get(i).appName);
                      values.put("open_app_id",
                          appList.get(i)
                              .appId);
                      values.put("officialWebsite",
                          appList.get(i)
                              .officialWebsite);
                      values.put("mainIcon",
                          appList.get(i)
                              .mainIcon);
                      values.put("suffixIcon",
                          appList.get(i)
                              .suffixIcon);
                      values.put("downloadUrl",
                          appList.get(i)
                              .downloadUrl);
                      values.put("open_package",
                          appList.get(i)
                              .androidPackage);
                      values.put("androidSign",
                          appList.get(i)
                              .androidSign);
                      values.put("open_desc",
                          appList.get(i)
                              .desc);
                      values.put("createTime",
                          appList.get(i)
                              .createTime);

                      // last_operate_time holds the current epoch milliseconds as a string.
                      values.put("open_status", "0");
                      values.put(
                          "last_operate_time",
                          String.valueOf(System
                              .currentTimeMillis()));
                      service.getContentResolver().insert(
                          ProviderUris.openapiUri, values);
                    }
                  }
                  // Broadcast once per updated list, after all inserts are done, so receivers see
                  // the rebuilt table.
                  service.sendBroadcast(intent);
                }
              }
            }
          });

      this.service.sendHttpRequest(req);

      // As in the root branch, the sync runs before the list response is handled.
      syncInstalledApps();
    }
  }

  /**
   * For each installed share component from AppComponentResolver, looks up provider rows by
   * package name. If the first row has status "0", every row for that package is set to "2". If no
   * row exists, a new status "2" row is inserted using the map key as app id and the component's
   * short class name as its name. A package whose first row has any other status is left
   * unchanged.
   */
  private void syncInstalledApps()
  {
    Map<String, ComponentName> ooApis = AppComponentResolver.resolveShareComponents(service);
    if (ooApis != null)
    {
      // The raw iterator relies on the map's key being a String and its value a ComponentName; the
      // casts below depend on that.
      Iterator iterator = ooApis.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry) iterator.next();
        String key = (String) entry.getKey();
        ComponentName value = (ComponentName) entry
            .getValue();
        String pkgName = value.getPackageName();
        Cursor cursor = null;
        try
        {
          cursor = this.service.getContentResolver()
              .query(
                  ProviderUris.openapiUri,
                  null,
                  "open_package=?",
                  new String[] { pkgName },
                  null);
          ContentValues values = new ContentValues();
          // 用户已安装，如果在开放平台中存在，覆盖状态即可
          if (cursor != null && cursor.moveToFirst()
              && "0".equals(cursor.getString(cursor.getColumnIndex("open_status"))))
          {
            values.put("open_status", "2");
            this.service.getContentResolver().update(
                ProviderUris.openapiUri,
                values,
                "open_package=?",
                new String[] { pkgName });
          }
          else
          {
            // A null cursor is treated like an empty result, so the package is inserted.
            if (cursor == null || cursor.getCount() <= 0)
            {
              values.put("open_package", pkgName);
              values.put("open_app_id", key);
              values.put("open_name",
                  ((ComponentName) entry.getValue()).getShortClassName());
              values.put("open_status", "2");
              values.put(
                  "last_operate_time",
                  String.valueOf(System.currentTimeMillis()));
              this.service.getContentResolver().insert(
                  ProviderUris.openapiUri, values);
            }
          }
        }
        finally
        {
          // Closed in finally so the cursor is released even if the update or insert throws.
          if (cursor != null)
          {
            cursor.close();
          }
        }
      }
    }
  }

}
