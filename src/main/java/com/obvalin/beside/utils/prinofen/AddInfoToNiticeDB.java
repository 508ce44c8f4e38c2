/*
 * Announces a new notice with an ACTION_NEW_NOTICE broadcast, then stores it in the notice table
 * through HappySQL.addVO.
 */
package com.obvalin.beside.utils.prinofen;

import android.content.Context;
import android.content.Intent;

import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BesideBroadcastListActivity;
import com.obvalin.beside.utils.sql.HappySQL;

public class AddInfoToNiticeDB {

    public static void addOneNoticeToDB(Context context, NoticeData noticeData) {

        // The intent carries no data and is sent before the insert, so receivers must read
        // NoticeDB themselves.
        final Intent broadcastIntent = new Intent(BesideBroadcastListActivity.ACTION_NEW_NOTICE);
        context.sendBroadcast(broadcastIntent);

        HappySQL.addVO(context.getContentResolver(),
                BesideContract.NoticeDB.CONTENT_URI, noticeData);
    }
}
