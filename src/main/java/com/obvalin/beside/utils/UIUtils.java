package com.obvalin.beside.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.View;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity;
import com.obvalin.beside.ui.activity.VideoPlayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UIUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * "Just now" under a minute, minutes under an hour, hours today, then yesterday and the day
     * before with the clock time, else the date.
     */
    public static String getTimeAgo(long time, Context context) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long midnight = today.getTimeInMillis();
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        if (diff < MINUTE) {
            return context.getString(ResourceIds.Strings.time_justnow);
        } else if (diff < HOUR) {
            return context.getString(ResourceIds.Strings.time_hour_in, diff / MINUTE);
        } else if (time >= midnight) {
            return context.getString(ResourceIds.Strings.time_hour_out, diff / HOUR);
        } else if (time >= midnight - DAY) {
            return context.getString(ResourceIds.Strings.time_yesterday, clock);
        } else if (time >= midnight - 2 * DAY) {
            return context.getString(ResourceIds.Strings.time_day_before_yesterday, clock);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Name of the day folder for a time, e.g. "20130521".
     */
    public static String getYearMonthDayName(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    public static boolean isPast7Days(long time) {
        return System.currentTimeMillis() - time > 7 * DAY;
    }

    @TargetApi(9)
    public static void setOrientationHint(MediaRecorder recorder) {
        if (hasGingerbread()) {
            recorder.setOrientationHint(90);
        }
    }

    public static void unLockCamera(Camera camera) {
        camera.unlock();
    }

    /**
     * 描述：点击广播中的图片或视频：第一个附件是视频时播放它，否则从点击的那张开始预览图片
     * 
     * @param currentView 点击的图片
     * @param attachMentList 广播的附件
     */
    public static void attachMentViewClick(Activity mActivity, View currentView, ArrayList<Attachment> attachMentList)
    {
        Intent mVideoIntent = new Intent(mActivity, VideoPlayActivity.class);
        Intent mImageIntent = new Intent(mActivity, BroadcastImagePreviewActivity.class);
        mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST", attachMentList);
        mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE", BroadcastImagePreviewActivity.EXTRA_PREVIEW_FROM_RECEIVEBROADCAST);

        boolean playVideo = false;
        //--------------------图片处理-----------------
        /** 处理第一张图片 */
        if ((currentView.getId() == ResourceIds.Id.four_imageview_broadcast_image_list_id_one) || (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_one))
        {
            if (attachMentList.get(0).type == Attachment.TYPE_ATTCHMENT_IMAGE/* 1 表示是图片，2表示视频 */)
            {
                mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 1);
            }
            else if (attachMentList.get(0).type == Attachment.TYPE_ATTCHMENT_VIDEO/* 1 表示是图片，2表示视频 */)
            {
                playVideo = true;
                mVideoIntent.putExtra("com.obvalin.beside.videourl", attachMentList.get(0).datauri);
            }
        }
        /** 处理第二张图片 */
        else if ((currentView.getId() == ResourceIds.Id.four_imageview_broadcast_image_list_id_two) || (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_two))
        {
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 2);
        }
        /** 处理第三张图片 */
        else if ((currentView.getId() == ResourceIds.Id.four_imageview_broadcast_image_list_id_three) || (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_three))
        {
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 3);
        }
        /** 处理第四张图片 */
        else if ((currentView.getId() == ResourceIds.Id.four_imageview_broadcast_image_list_id_four) || (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_four))
        {
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 4);
        }

        /** 处理第五张图片 */
        else if (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_five)
        {
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 5);
        }

        /** 处理第六张图片 */
        else if (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_six)
        {
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 6);
        }

        /** 处理第七张图片 */
        else if (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_seven)
        {
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 7);
        }

        /** 处理第八张图片 */
        else if (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_eight)
        {
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 8);
        }

        /** 处理第九张图片 */
        else if (currentView.getId() == ResourceIds.id.six_imageview_broadcast_image_list_id_nine)
        {
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 9);
        }

        if (playVideo == true)
        {
            mActivity.startActivity(mVideoIntent);
            BesideInitUtil.reportWrapper(90200021l);
        }
        else
        {
            // The slots above count from 1, the preview's pages from 0.
            mImageIntent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM",
                    mImageIntent.getIntExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", 1) - 1);
            mActivity.startActivity(mImageIntent);
            BesideInitUtil.reportWrapper(90200020l);
        }
    }
}
