package com.obvalin.beside.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.prinofen.util.NavInfoHelper;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;

/**
 * Addresses of the beside server. The base address is the navigation value
 * "mylife-server-address" of the logged-in user; every getter appends its path to it.
 */
public class Config {

    private static String sBaseUrl = "";

    /**
     * Reads the base address from the host's navigation info; keeps the last one known when
     * the host has none for this user.
     */
    public static void initBaseUrl(Context context, String userId) {
        String url = NavInfoHelper.queryServerAddress(context, userId);
        if (TextUtils.isEmpty(url)) {
            url = PrinofenBesideChannel.getChannelInstance().getBesideBaseUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            sBaseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            PrinofenBesideChannel.getChannelInstance().setBesideBaseUrl(sBaseUrl);
        }
    }

    /**
     * 所有广播
     */
    public static String get_broadcast_list_all_url() {
        return sBaseUrl + "/broadcast/all";
    }

    /**
     * 附近的广播 (longt, lat)
     */
    public static String get_broadcast_list_around_url() {
        return sBaseUrl + "/broadcast/around";
    }

    /**
     * 好友的广播
     */
    public static String get_broadcast_list_friend_url() {
        return sBaseUrl + "/broadcast/friend";
    }

    /**
     * 地标的广播 (mid)
     */
    public static String get_broadcast_list_mark_url() {
        return sBaseUrl + "/broadcast/mark";
    }

    /**
     * 某人的广播 (uid)
     */
    public static String get_broadcast_list_other_url() {
        return sBaseUrl + "/broadcast/user";
    }

    /**
     * 我的广播 (uid)
     */
    public static String get_broadcast_list_user_url() {
        return sBaseUrl + "/broadcast/mine";
    }

    /**
     * 某人带图片的最新广播 (uid)
     */
    public static String get_broadcast_list_rich() {
        return sBaseUrl + "/broadcast/rich";
    }

    /**
     * 群广播 (groupid)
     */
    public static String get_group_boradcast_list_all_url() {
        return sBaseUrl + "/group/broadcast/all";
    }

    /**
     * 最新的一条广播 (range)
     */
    public static String get_last_dynamic_url() {
        return sBaseUrl + "/broadcast/last";
    }

    /**
     * 广播详情 (uid, bid)
     */
    public static String get_one_broadcast_detail() {
        return sBaseUrl + "/broadcast/detail";
    }

    /**
     * 群广播详情 (groupid, bid)
     */
    public static String get_group_boradcast_detail_url() {
        return sBaseUrl + "/group/broadcast/detail";
    }

    /**
     * 广播类型
     */
    public static String get_all_broadcast_type_url() {
        return sBaseUrl + "/broadcast/types";
    }

    /**
     * 发广播
     */
    public static String send_broadcast_url() {
        return sBaseUrl + "/broadcast/send";
    }

    /**
     * 发群广播
     */
    public static String send_group_boradcast_url() {
        return sBaseUrl + "/group/broadcast/send";
    }

    /**
     * 评论广播
     */
    public static String send_broadcast_comment_url() {
        return sBaseUrl + "/comment/send";
    }

    /**
     * 评论群广播
     */
    public static String send_group_boradcast_add_comment_url() {
        return sBaseUrl + "/group/comment/send";
    }

    /**
     * 删除广播
     */
    public static String delete_broadcast_url() {
        return sBaseUrl + "/broadcast/delete";
    }

    /**
     * 删除群广播
     */
    public static String delete_group_boradcast_url() {
        return sBaseUrl + "/group/broadcast/delete";
    }

    /**
     * 删除评论
     */
    public static String delete_broadcast_comment_url() {
        return sBaseUrl + "/comment/delete";
    }

    /**
     * 删除群广播的评论
     */
    public static String delete_group_boradcast_comment_url() {
        return sBaseUrl + "/group/comment/delete";
    }

    /**
     * 举报广播
     */
    public static String report_broadcast_url() {
        return sBaseUrl + "/broadcast/report";
    }

    /**
     * 举报群广播
     */
    public static String report_group_boradcast_url() {
        return sBaseUrl + "/group/broadcast/report";
    }

    /**
     * 附近的地标
     */
    public static String get_marker_myaround_url() {
        return sBaseUrl + "/marker/around";
    }

    /**
     * 我关注的地标
     */
    public static String my_attention_markers_url() {
        return sBaseUrl + "/marker/attention";
    }

    /**
     * 按关键字查地标
     */
    public static String query_marker_by_keyword() {
        return sBaseUrl + "/marker/query";
    }

    /**
     * 关注／取消关注地标
     */
    public static String pay_attention_to_marker_url() {
        return sBaseUrl + "/marker/sign";
    }

    /**
     * 创建地标
     */
    public static String create_landmarker_url() {
        return sBaseUrl + "/marker/create";
    }

    /**
     * 个人信息
     */
    public static String get_person_info_url() {
        return sBaseUrl + "/person/info";
    }

    /**
     * 上传封面；调用者在后面直接接上 ckey=...
     */
    public static String upload_cover_image_url() {
        return sBaseUrl + "/person/cover?";
    }

    /**
     * 附近的人
     */
    public static String beside_person_url() {
        return sBaseUrl + "/person/around";
    }

    /**
     * 附近的群
     */
    public static String beside_group_url() {
        return sBaseUrl + "/group/around";
    }

    /**
     * 给群标记地标
     */
    public static String beside_group_add_url() {
        return sBaseUrl + "/group/mark";
    }

    /**
     * 我的群
     */
    public static String my_group_url() {
        return sBaseUrl + "/group/mine";
    }

    /**
     * 地标上的群 (mid)
     */
    public static String mark_group_url() {
        return sBaseUrl + "/group/marker";
    }

    /**
     * 位置共享开关
     */
    public static String get_user_share_position_switch() {
        return sBaseUrl + "/person/share_switch";
    }

    /**
     * 关闭位置共享
     */
    public static String close_user_share_position() {
        return sBaseUrl + "/person/share_close";
    }
}
