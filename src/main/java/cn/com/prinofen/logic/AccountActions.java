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
  final PrinofenService service;

  public AccountActions(PrinofenService paramPrinofenService)
  {
    this.service = paramPrinofenService;
    ArrayList localArrayList = new ArrayList();
    localArrayList.add("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER");
    localArrayList.add("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS");
    localArrayList.add("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE");
    this.service.registerAction(this, localArrayList);
  }

  @Override
  public final void onIntent(Intent paramIntent)
  {
    String str1 = paramIntent.getAction();
    if ("cn.com.prinofen.logic.AccountLogic.ACTION_GETSMSCODE".equals(str1))
    {
      String str5 = paramIntent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER");
      String str6 = paramIntent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_PICCODE");
      String str7 = paramIntent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_PICSESSIONID");
      StringBuffer localStringBuffer1 = new StringBuffer();
      String str9 = ServerConfig.getValue(this.service, AccountSession.getLoginName(), "get-sms-code-2-url", null);
      localStringBuffer1.append("PicCertSessionId=").append(encodeParam(str7)).append("&PicCertCode=").append(encodeParam(str6)).append("&MobileNo=").append(encodeParam(str5));
      HttpRequest localHttpRequest3 = new HttpRequest(str9, HttpRequest.POST, new NetworkManager.HttpResponseCallback()
      {
        @Override
        public final void onResponse(HttpResponse2 paramHttpResponse2)
        {
          paramIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", paramHttpResponse2.statusCode);
          if (paramHttpResponse2.body != null)
            paramIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE", new String(paramHttpResponse2.body));
          service.sendBroadcast(paramIntent);
        }
      });
      localHttpRequest3.setBody(localStringBuffer1.toString().getBytes());
      localHttpRequest3.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
      localHttpRequest3.setHeader("Accept-Language", "");
      this.service.sendHttpRequest(localHttpRequest3);
    }
    else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER".equals(str1))
    {
      String str2 = paramIntent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_SMSCODE");
      String str3 = paramIntent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_INPUTPASSWORD");
      String str4 = paramIntent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER");
      StringBuffer localStringBuffer2 = new StringBuffer();
      String str6 = ServerConfig.getValue(this.service, AccountSession.getLoginName(), "net-sub-service", null);
      if (ClientInfo.getNetworkType(this.service) == ClientInfo.NETWORK_WAP)
      {
        str6 = ServerConfig.getValue(this.service, AccountSession.getLoginName(), "sub-service", null);
      }
      localStringBuffer2.append("MobileNo=").append(encodeParam(str4)).append("&Password=").append(encodeParam(str3)).append("&ValidateCode=").append(encodeParam(str2)).append("&RequestSource=Client.Mobile.RichClient.Android.").append("&SendSuccessNotifySms=1").append("&Sub139=false").append("&ExternalOrderFlag=0");
      HttpRequest localHttpRequest2 = new HttpRequest(str6, HttpRequest.POST, new NetworkManager.HttpResponseCallback()
      {
        @Override
        public final void onResponse(HttpResponse2 paramHttpResponse2)
        {
          paramIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", paramHttpResponse2.statusCode);
          if (paramHttpResponse2.body != null)
          {
            paramIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE", new String(paramHttpResponse2.body));
          }
          service.sendBroadcast(paramIntent);
        }
      });
      localHttpRequest2.setBody(localStringBuffer2.toString().getBytes());
      localHttpRequest2.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
      localHttpRequest2.setHeader("Accept-Language", "");
      this.service.sendHttpRequest(localHttpRequest2);
    }
    else if ("cn.com.prinofen.logic.AccountLogic.ACTION_ORDER_STATUS".equals(str1))
    {
      String str2 = paramIntent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER");
      String str4 = ServerConfig.getValue(this.service, AccountSession.getLoginName(), "get-svc-order-status", null);
      StringBuffer localStringBuffer = new StringBuffer().append(str4).append("?").append("SvcCode").append("=").append("Imps").append("&").append("MobileNo").append("=").append(encodeParam(str2));
      HttpRequest localHttpRequest1 = new HttpRequest(localStringBuffer.toString(), HttpRequest.GET, new NetworkManager.HttpResponseCallback()
      {
        @Override
        public final void onResponse(HttpResponse2 paramHttpResponse2)
        {
          paramIntent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", paramHttpResponse2.statusCode);
          if (paramHttpResponse2.body != null)
            paramIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE", new String(paramHttpResponse2.body));
          service.sendBroadcast(paramIntent);
        }
      });
      localHttpRequest1.setHeader("Content-Type", "text/plain");
      this.service.sendHttpRequest(localHttpRequest1);
    }
  }

  private static String encodeParam(String paramString)
  {
    try
    {
      return URLEncoder.encode(String.valueOf(paramString), "UTF-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      throw new IllegalStateException(localUnsupportedEncodingException);
    }
  }
}
