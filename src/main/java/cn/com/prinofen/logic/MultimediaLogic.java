/*
 * Sends multimedia conversation requests over the socket channel and issues one data request after
 * each successful login. Two lists are registered with the service: five multimedia actions and
 * two login-result actions, the second through registerAccountNotify, so both kinds arrive at
 * onIntent. Login intents are checked first and end handling. Each multimedia action builds its
 * protobuf request arguments from fixed values and hands a SocketRequest to the service. Responses
 * come back asynchronously through the callbacks. The multimedia callbacks only write a debug
 * line, and no result is broadcast back to the app.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.NetworkManager.ResponseCallback;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;

public final class MultimediaLogic extends BaseLogic
{

  private final PrinofenService service;
  /**
   * Tag for every debug line written by the response callbacks below.
   */
  private final String logTag = "MultimediaLogic";

  public MultimediaLogic(PrinofenService service)
  {
    this.service = service;
    List<String> actions = new ArrayList<String>();
    actions.add("cn.com.prinofen.logic.MessageLogic.ACTION_CREAT_MULTIMEDIA");
    actions.add("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_MULTIMEDIA");
    actions.add("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_FINISH_MULTIMEDIA");
    actions.add("cn.com.prinofen.logic.MessageLogic.ACTION_FINISH_DOWNLOAD_MULTIMEDIA");
    actions.add("cn.com.prinofen.logic.MessageLogic.ACTION_REQUIREDATA_MULTIMEDIA");
    this.service.registerAction(this, actions);

    List<String> actionsLogin = new ArrayList<String>();
    actionsLogin.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
    actionsLogin.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
    this.service.registerAccountNotify(this, actionsLogin);

  }

  @Override
  public final void onIntent(Intent intent)
  {
    String action = intent.getAction();

    // Compares intent.getAction() again rather than the local variable; both hold the same value.
    // Because this branch always returns, a login intent never reaches the multimedia branches.
    if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(intent.getAction())
        || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent
            .getAction()))
    {
      // A missing status extra defaults to -1, so it is handled like a failed login and no request
      // is sent.
      int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
          -1);
      if (200 == statusCode)
      {
        // After login, data is requested for the current user id with call id and content type
        // "1". No conversation id or package index is set here, unlike the require-data action
        // further down.
        MMRequireDataReqArgs requireData = new MMRequireDataReqArgs();
        requireData.setCallId("1");
        requireData.setContentType("1");
        requireData.setFromUserId(PrinofenService.getCurrentUserId());
        SocketRequest requireDataRequest = new SocketRequest(
            requireData, new ResponseCallback()
            {

              @Override
              public void onResult(boolean isRetry,
                  Object response, int requestID)
              {
                // The response is cast straight to the require-data response type, so a response
                // of any other class would throw ClassCastException.
                MMRequireDataRspArgs args = (MMRequireDataRspArgs) response;
                // The status is only read when isRetry is true, and the value is not used
                // afterwards.
                if (isRetry)
                {
                  int code = args.getStatusCode();
                }
              }
            });

        this.service.sendRequest(requireDataRequest);
      }
      // Reached both after a 200 status and for any other status; in the latter case nothing has
      // been sent.
      return;
    }
    else

      // 创建会话
      if ("cn.com.prinofen.logic.MessageLogic.ACTION_CREAT_MULTIMEDIA".equals(action))
      {
        // Every create-conversation field is a constant: AMR audio on channel 0, bit rate 128,
        // empty adapter uri, conversation id and sender epid, sender 0, and notification on.
        MMCreateConvReqArgs reqArgs = new MMCreateConvReqArgs();
        reqArgs.setAdapaterUri("");
        reqArgs.setAudioChannel((byte) 0);
        reqArgs.setAudioType("amr");
        reqArgs.setBitRate((short) 128);
        reqArgs.setCallId("1");
        reqArgs.setContentLength(0);
        reqArgs.setContentType("1");
        reqArgs.setConvId("");
        reqArgs.setFromEpid("");
        reqArgs.setFromUserId(0);
        reqArgs.setSendNotify(true);
        // The recipient list holds exactly one user id, 0.
        List<Integer> tos = new ArrayList<Integer>();
        tos.add(0);
        reqArgs.setToUserId(tos);
        reqArgs.setVersion(0);
        SocketRequest socketRequest = new SocketRequest(
            reqArgs, new ResponseCallback()
            {

              @Override
              public void onResult(boolean isRetry,
                  Object response, int requestID)
              {
                // A line is logged only when isRetry is true, the status is 200 and logging is
                // enabled. Any other status is dropped without a trace.
                MMCreateConvRspArgs args = (MMCreateConvRspArgs) response;
                if (isRetry)
                {
                  int code = args.getStatusCode();
                  if (200 == code && PrinofenLog.enabled)
                  {
                    PrinofenLog.debug(logTag,
                        "createMul.getStatusCode = "
                            + args.getStatusCode());
                  }

                }
              }
            });
        this.service.sendRequest(socketRequest);
      }
      else if ("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_MULTIMEDIA".equals(action))
      {
        // Sends a single package with empty content, count 1 and index 1, for conversation "1"
        // from user 0. The require-data action, by contrast, asks for index 0.
        MMSendDataReqArgs reqArgs = new MMSendDataReqArgs();
        reqArgs.setCallId("1");
        reqArgs.setContent(new byte[] {});
        reqArgs.setContentType("1");
        reqArgs.setConvId("1");
        reqArgs.setFromUserId(0);
        reqArgs.setPkgCount(1);
        reqArgs.setPkgIdx(1);
        SocketRequest socketRequest = new SocketRequest(
            reqArgs, new ResponseCallback()
            {

              @Override
              public void onResult(boolean isRetry,
                  Object response, int requestID)
              {
                MMSendDataRspArgs args = (MMSendDataRspArgs) response;
                if (isRetry)
                {
                  int code = args.getStatusCode();
                  if (200 == code && PrinofenLog.enabled)
                  {
                    PrinofenLog.debug(logTag,
                        "sendData.getStatusCode = "
                            + args.getStatusCode());
                  }
                }
              }
            });
        this.service.sendRequest(socketRequest);
      }
      else if ("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_FINISH_MULTIMEDIA".equals(action))
      {
        // Finishes sending conversation "1" as one package, with time length 10 stored as a short
        // and user 0.
        MMSendFinishReqArgs reqArgs = new MMSendFinishReqArgs();
        reqArgs.setCallId("1");
        reqArgs.setContentType("1");
        reqArgs.setConvId("1");
        reqArgs.setPkgCount(1);
        reqArgs.setTimeLength((short) 10);
        reqArgs.setUserId(0);
        SocketRequest socketRequest = new SocketRequest(
            reqArgs, new ResponseCallback()
            {

              @Override
              public void onResult(boolean isRetry,
                  Object response, int requestID)
              {
                MMSendFinishRspArgs args = (MMSendFinishRspArgs) response;
                if (isRetry)
                {
                  int code = args.getStatusCode();
                  if (200 == code && PrinofenLog.enabled)
                  {
                    PrinofenLog.debug(logTag,
                        "sendFinish.getStatusCode = "
                            + args.getStatusCode());
                  }

                }
              }
            });
        this.service.sendRequest(socketRequest);
      }
      else if ("cn.com.prinofen.logic.MessageLogic.ACTION_FINISH_DOWNLOAD_MULTIMEDIA"
          .equals(action))
      {
        // No setters are called, so the finish-download request carries only the argument object's
        // default field values.
        MMFinishDownloadReqArgs reqArgs = new MMFinishDownloadReqArgs();
        SocketRequest socketRequest = new SocketRequest(
            reqArgs, new ResponseCallback()
            {

              @Override
              public void onResult(boolean isRetry,
                  Object response, int requestID)
              {
                // Same logging rule as the other callbacks: isRetry true, status 200 and logging
                // enabled.
                MMFinishDownloadRspArgs args = (MMFinishDownloadRspArgs) response;
                if (isRetry)
                {
                  int code = args.getStatusCode();
                  if (200 == code && PrinofenLog.enabled)
                  {
                    PrinofenLog.debug(
                        logTag,
                        "finishDownload.getStatusCode = "
                            + args.getStatusCode());
                  }

                }
              }
            });
        this.service.sendRequest(socketRequest);
      }
      else if ("cn.com.prinofen.logic.MessageLogic.ACTION_REQUIREDATA_MULTIMEDIA"
          .equals(action))
      {
        // Requests package 0 of conversation "0" for user 0. The login branch instead uses the
        // current user id and sets no conversation or package.
        MMRequireDataReqArgs reqArgs = new MMRequireDataReqArgs();
        reqArgs.setCallId("1");
        reqArgs.setContentType("1");
        reqArgs.setConvId("0");
        reqArgs.setFromUserId(0);
        reqArgs.setPkgIdx(0);
        SocketRequest socketRequest = new SocketRequest(
            reqArgs, new ResponseCallback()
            {

              @Override
              public void onResult(boolean isRetry,
                  Object response, int requestID)
              {
                MMRequireDataRspArgs args = (MMRequireDataRspArgs) response;
                if (isRetry)
                {
                  int code = args.getStatusCode();
                  if (200 == code && PrinofenLog.enabled)
                  {
                    PrinofenLog.debug(
                        logTag,
                        "requireData.getStatusCode = "
                            + args.getStatusCode());
                  }

                }
              }
            });
        // sendRequest only queues the request; the outcome arrives later in the callback above,
        // after onIntent has returned.
        this.service.sendRequest(socketRequest);
      }
  }

}
