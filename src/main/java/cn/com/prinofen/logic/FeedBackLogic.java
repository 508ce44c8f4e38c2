/*
 * Sends user feedback to the server and reports the HTTP result back through a broadcast. The
 * constructor registers the submit action with the service, so the service routes that action to
 * onIntent. onIntent builds an XML body from the intent's title and content extras and posts it to
 * the address stored in server configuration under "feedback-address". Account credential and sid
 * headers go with the request. When the response arrives, its status code is put on the same
 * intent and broadcast.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager.HttpResponseCallback;
import cn.com.prinofen.service.PrinofenService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * FeedBackLogic
 */
public final class FeedBackLogic extends BaseLogic
{

  final PrinofenService service;

  public FeedBackLogic(PrinofenService service)
  {
    this.service = service;
    List<String> actions = new ArrayList<String>();
    actions.add("cn.com.prinofen.logic.FeedBackLogic.ACTION_SUBMIT");
    this.service.registerAction(this, actions);
  }

  @Override
  public final void onIntent(final Intent intent)
  {
    String action = intent.getAction();
    if (action.equals("cn.com.prinofen.logic.FeedBackLogic.ACTION_SUBMIT"))
    {
      // The address is read for the current login name with a null default; unlike the open API
      // branches, nothing here checks it for emptiness before building the request.
      String url = ServerConfig.getValue(this.service,
          AccountSession.getLoginName(), "feedback-address", null);
      HttpRequest req = new HttpRequest(url,
          HttpRequest.POST,
          new HttpResponseCallback()
          {

            @Override
            public void onResponse(HttpResponse2 response)
            {
              // The original intent is reused, so receivers get the submitted title and content
              // extras along with the status code.
              intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.statusCode);
              service.sendBroadcast(intent);
            }
          });
      req.setHeader("feedback_domain", "127.0.0.1");
      req.setHeader("Ssic", AccountSession.getCredential());
      req.setHeader("prinofenId", String.valueOf(AccountSession.getSid()));
      req.setHeader("actionType", "1");
      String title = intent.getStringExtra(
          "cn.com.prinofen.logic.FeedBackLogic.EXTRA_CONTENT_TITLE");
      String content = intent
          .getStringExtra("cn.com.prinofen.logic.FeedBackLogic.EXTRA_CONTENT");
      // Title and content go into the CDATA sections, with any section terminator split across
      // two sections. A missing extra is joined as the text "null".
      String body = "<feedback><title><![CDATA[" + cdata(title)
          + "]]></title><content><![CDATA[" + cdata(content)
          + "]]></content></feedback>";
      try
      {
        // UTF-8 is tried first; if that encoding is unsupported, the body falls back to the
        // platform default charset.
        req.setBody(body.getBytes("UTF-8"));
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
        req.setBody(body.getBytes());
      }

      this.service.sendHttpRequest(req);
    }
  }

  /**
   * Example: "a]]>b" becomes "a]]]]><![CDATA[>b". The first section ends after "a]]" and the next
   * starts with ">b", so a parser reads back "a]]>b".
   */
  private static String cdata(String text)
  {
    return String.valueOf(text).replace("]]>", "]]]]><![CDATA[>");
  }

}
