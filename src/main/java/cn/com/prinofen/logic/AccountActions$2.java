package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager;

final class AccountActions$2
  implements NetworkManager.HttpResponseCallback
{
  final AccountActions this$0;
  final Intent val$intent;

  AccountActions$2(AccountActions paramAccountActions, Intent paramIntent)
  {
    this.this$0 = paramAccountActions;
    this.val$intent = paramIntent;
  }

  @Override
  public final void onResponse(HttpResponse2 paramHttpResponse2)
  {
    this.val$intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", paramHttpResponse2.statusCode);
    if (paramHttpResponse2.body != null)
      this.val$intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE", new String(paramHttpResponse2.body));
    this.this$0.service.sendBroadcast(this.val$intent);
  }
}
