/*
 * Handles three account requests that arrive as intents: fetching an SMS code, registering a
 * mobile number, and querying a service order's status. Each branch reads the intent's string
 * extras, URL-encodes them into a form body or query string, and takes its endpoint from
 * ServerConfig under the current login name. The HTTP callback writes the response status and body
 * text into the same incoming intent and broadcasts it through the service, so the reply keeps the
 * original action and extras.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.service.PrinofenService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class AccountActions extends BaseLogic
{
  /**
   * Used to look up configuration, send the HTTP requests and broadcast the replies.
   */
  final PrinofenService service;

  public AccountActions(PrinofenService service)
  {
    this.service = service;
    ArrayList actions = new ArrayList();
    actions.add("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER");
    actions.add("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS");
    actions.add("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE");
    // Registers this object with the service for exactly the three action strings that onIntent
    // compares against.
    this.service.registerAction(this, actions);
  }

  @Override
  public final void onIntent(Intent intent)
  {
    String action = intent.getAction();
    if ("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE".equals(action))
    {
      String mobileNumber = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER");
      String picCode = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_PICCODE");
      String picSessionId = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_PICSESSIONID");
      StringBuffer body = new StringBuffer();
      String url = ServerConfig.getValue(this.service, AccountSession.getLoginName(), "get-sms-code-2-url", null);
      // Every value passes through encodeParam, so the body is pure ASCII and the default-charset
      // getBytes below yields the same bytes as UTF-8.
      body.append("PicCertSessionId=").append(encodeParam(picSessionId)).append("&PicCertCode=").append(encodeParam(picCode)).append("&MobileNo=").append(encodeParam(mobileNumber));
      HttpRequest request = new HttpRequest(url, HttpRequest.POST, new NetworkManager.HttpResponseCallback()
      {
        @Override
        public final void onResponse(HttpResponse2 response)
        {
          // The callback reuses the request intent, so the broadcast carries the original action
          // plus the status code and server text.
          intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.statusCode);
          // With no body, the error-message extra is not set by this callback.
          if (response.body != null)
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE", new String(response.body));
          service.sendBroadcast(intent);
        }
      });
      request.setBody(body.toString().getBytes());
      request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
      request.setHeader("Accept-Language", "");
      this.service.sendHttpRequest(request);
    }
    else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER".equals(action))
    {
      String smsCode = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SMSCODE");
      String password = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_INPUTPASSWORD");
      String mobileNumber = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER");
      StringBuffer body = new StringBuffer();
      String url = ServerConfig.getValue(this.service, AccountSession.getLoginName(), "net-sub-service", null);
      // On a WAP connection the "sub-service" endpoint replaces the "net-sub-service" one.
      if (ClientInfo.getNetworkType(this.service) == ClientInfo.NETWORK_WAP)
      {
        url = ServerConfig.getValue(this.service, AccountSession.getLoginName(), "sub-service", null);
      }
      // The three user values are encoded; the remaining fields are fixed constants appended
      // as-is.
      body.append("MobileNo=").append(encodeParam(mobileNumber)).append("&Password=").append(encodeParam(password)).append("&ValidateCode=").append(encodeParam(smsCode)).append("&RequestSource=Client.Mobile.RichClient.Android.").append("&SendSuccessNotifySms=1").append("&Sub139=false").append("&ExternalOrderFlag=0");
      HttpRequest request = new HttpRequest(url, HttpRequest.POST, new NetworkManager.HttpResponseCallback()
      {
        @Override
        public final void onResponse(HttpResponse2 response)
        {
          intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.statusCode);
          if (response.body != null)
          {
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE", new String(response.body));
          }
          service.sendBroadcast(intent);
        }
      });
      request.setBody(body.toString().getBytes());
      request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
      request.setHeader("Accept-Language", "");
      this.service.sendHttpRequest(request);
    }
    else if ("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS".equals(action))
    {
      String mobileNumber = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER");
      String url = ServerConfig.getValue(this.service, AccountSession.getLoginName(), "get-svc-order-status", null);
      // Builds a GET query such as url + "?SvcCode=Imps&MobileNo=" + the encoded number; only the
      // number needs encoding.
      StringBuffer urlBuilder = new StringBuffer().append(url).append("?").append("SvcCode").append("=").append("Imps").append("&").append("MobileNo").append("=").append(encodeParam(mobileNumber));
      HttpRequest request = new HttpRequest(urlBuilder.toString(), HttpRequest.GET, new NetworkManager.HttpResponseCallback()
      {
        @Override
        public final void onResponse(HttpResponse2 response)
        {
          intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.statusCode);
          if (response.body != null)
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE", new String(response.body));
          service.sendBroadcast(intent);
        }
      });
      // This request sends no body, only the query string.
      request.setHeader("Content-Type", "text/plain");
      this.service.sendHttpRequest(request);
    }
  }

  private static String encodeParam(String value)
  {
    try
    {
      // String.valueOf turns a missing (null) extra into the text "null", which is then sent. The
      // encoder uses form encoding, so "a b&c" becomes "a+b%26c".
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // Java platforms always support UTF-8, so this only turns the checked exception into an
      // unchecked one.
      throw new IllegalStateException(e);
    }
  }
}
