package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

final class ReceiverLogic$2
  implements UpDownloader.DownloadCallback
{
  final ReceiverLogic this$0;
  final ContentResolver val$resolver;
  final String val$timeLong;
  final String val$target;

  ReceiverLogic$2(ReceiverLogic paramReceiverLogic, ContentResolver paramContentResolver, String paramString1, String paramString2)
  {
    this.this$0 = paramReceiverLogic;
    this.val$resolver = paramContentResolver;
    this.val$timeLong = paramString1;
    this.val$target = paramString2;
  }

  @Override
  public final void onData(byte[] paramArrayOfByte, long paramLong)
  {
    String str1 = PrinofenStore.getPublicDir(PrinofenStore.messageAudioDir) + File.separator + System.currentTimeMillis() + "";
    UUID.randomUUID().toString();
    try
    {
      FileUtil.deleteFile(new File(str1));
      FileOutputStream localFileOutputStream = new FileOutputStream(new File(str1));
      if (paramLong == 0L)
        localFileOutputStream.write(new byte[0]);
      localFileOutputStream.write(paramArrayOfByte);
      localFileOutputStream.close();
      if (this.this$0.pendingValues != null)
      {
        this.this$0.pendingValues.put("content", str1);
        Uri localUri = this.val$resolver.insert(ProviderUris.messageUri, this.this$0.pendingValues);
        ContentValues localContentValues2 = new ContentValues();
        localContentValues2.put("conversation_id", Long.valueOf(ContentUris.parseId(localUri)));
        localContentValues2.put("rich_message_type", Integer.valueOf(3));
        localContentValues2.put("save_path", str1);
        localContentValues2.put("convid", Long.valueOf(ContentUris.parseId(localUri)));
        localContentValues2.put("time_long", this.val$timeLong);
        this.val$resolver.insert(ProviderUris.richTextMessageUri, localContentValues2);
        ContentValues localContentValues3 = new ContentValues();
        localContentValues3.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        localContentValues3.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
        localContentValues3.put("target", this.val$target);
        localContentValues3.put("message_category", Integer.valueOf(4));
        localContentValues3.put("sender_nickname", this.this$0.pendingValues.getAsString("sender_nick_name"));
        localContentValues3.put("message_type", Integer.valueOf(3));
        ReceiverLogic.access$5100(this.this$0, localContentValues3);
        Intent localIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        localIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", this.val$target);
        localIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 4);
        this.this$0.service.sendBroadcast(localIntent);
        return;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public final void onError()
  {
  }

  @Override
  public final HttpResponse2 execute(HttpRequest paramHttpRequest)
  {
    return this.this$0.service.getHttpResult(paramHttpRequest);
  }

  @Override
  public final void onProgress(long paramLong1, long paramLong2)
  {
  }
}
