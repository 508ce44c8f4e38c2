package cn.com.prinofen.logic;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.protobuf.message.ReceiveMessageResponseRspArgs;

final class ReceiverLogic$1
  implements NetworkManager.ResponseCallback
{
  final ReceiverLogic this$0;

  ReceiverLogic$1(ReceiverLogic paramReceiverLogic)
  {
    this.this$0 = paramReceiverLogic;
  }

  @Override
  public final void onResponse(boolean paramBoolean, Object paramObject, int paramInt)
  {
    ReceiveMessageResponseRspArgs localReceiveMessageResponseRspArgs = (ReceiveMessageResponseRspArgs)paramObject;
    if (PrinofenLog.enabled)
    {
      String str = "receive message response is " + (localReceiveMessageResponseRspArgs == null ? null : Integer.valueOf(localReceiveMessageResponseRspArgs.getStatusCode()));
      PrinofenLog.debug("ReceiverLogic", str);
    }
    if (localReceiveMessageResponseRspArgs != null)
    {
      localReceiveMessageResponseRspArgs.getStatusCode();
    }
  }
}
