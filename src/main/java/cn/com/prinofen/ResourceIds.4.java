package cn.com.prinofen;

/**
 * Holder for integer ids. It only nests the Strings table and has no state or behaviour of its
 * own. It is final, so it cannot be extended to add or override ids.
 */
public final class ResourceIds {

    /** String resource ids. */
    public static final class Strings {
        /**
         * The fields from here through the one just before voip_allow_numpublic are blank finals
         * whose values come from the static block below. Because of that they are not constant
         * variables. Callers read the current value at run time instead of a copy made at compile
         * time, so a new number here takes effect without recompiling the readers. The other side
         * of this is that they cannot serve as switch case labels or annotation values. Their
         * first read from outside triggers initialization of Strings.
         */
        public static final int activity_broadcastlist_progress_dialog_body;
        public static final int activity_broadcastlist_progress_dialog_body2;
        public static final int activity_crop_image_dialog_title;
        public static final int activity_editusername_image_out_area;
        public static final int activity_image_preview_save_failed;
        public static final int activity_image_preview_save_success;
        public static final int activity_image_preview_save_wait_prompt;
        public static final int activity_mapround_progress_dialog_body;
        public static final int app_name;
        public static final int beside_group_add_landmark_unused_message;
        public static final int beside_notice_tip;
        public static final int beside_person_group_toast_message;
        public static final int beside_person_page_my_page_no_broadcast;
        public static final int beside_person_page_personal_page_no_broadcast;
        public static final int beside_person_page_title_1_my_dynamic;
        public static final int beside_person_page_title_my_page;
        public static final int beside_person_page_title_personal_page;
        public static final int beside_person_title_1_person_dynamic;
        public static final int besidebroadcast_title;
        public static final int besidegroup_dialog_clean_ok;
        public static final int besidegroup_dialog_clean_title;
        public static final int besidegroup_no_data_str;
        public static final int besidegroup_title;
        public static final int besideperson_no_data_str;
        public static final int besideperson_title;
        public static final int broadcast_detail_dialog_del_wait_prompt;
        public static final int broadcast_detail_title;
        public static final int broadcast_isdeleteimage;
        public static final int broadcast_operation_delete_editor_title;
        public static final int broadcast_operation_delete_title;
        public static final int broadcast_queue_delete_all_queue_message;
        public static final int broadcast_queue_delete_one_queue_message;
        public static final int broadcast_queue_draftbox_network_invailable;
        public static final int broadcast_queue_draftbox_title2;
        public static final int broadcast_queue_no_send_failed;
        public static final int broadcast_queue_send_result_failed;
        public static final int broadcast_queue_send_result_sending;
        public static final int broadcast_queue_send_result_success;
        public static final int broadcast_queue_send_state_notification;
        public static final int broadcast_queue_send_state_notification_group_title;
        public static final int broadcast_queue_send_state_notification_person_title;
        public static final int choicegroup_title;
        public static final int choose_get_photo_from_album;
        public static final int choose_landmark;
        public static final int choose_take_photo;
        public static final int click_keybord_querykey_to_query;
        public static final int commen_size_string;
        public static final int comment_operation_delete;
        public static final int comment_operation_delete_title;
        public static final int comment_operation_reply;
        public static final int comment_operation_title;
        public static final int create_landmark;
        public static final int create_landmark_failed;
        public static final int create_landmark_success;
        public static final int custom_listview_header_down;
        public static final int custom_listview_header_refresh_time;
        public static final int custom_listview_header_refreshing;
        public static final int custom_listview_header_up;
        public static final int find_navigation_title_prompt;
        public static final int give_up;
        public static final int group_member_size;
        public static final int landmark_group_no_data_str;
        public static final int manager_group_nojoin_mark;
        public static final int maparoundtag_activity_title;
        public static final int maparoundtag_map_network_error;
        public static final int mybroadcast_title;
        public static final int mygroup_title;
        public static final int not_found_landmark_aroundhere;
        public static final int notice_dialog_clean_ok;
        public static final int notice_dialog_clean_title;
        public static final int notice_dialog_delete_ok;
        public static final int notice_dialog_delete_title;
        public static final int notice_get_boardcast_detail_failed;
        public static final int notice_my_dynamic_content;
        public static final int notice_type_boardcast_new_response;
        public static final int notice_type_comment_new_comment;
        public static final int notice_type_new_broadcast;
        public static final int notify_loadfail;
        public static final int notify_loadfail_nonewbroadcast;
        public static final int ok;
        public static final int popup_menu_delete_comment;
        public static final int popup_menu_reply;
        public static final int popup_menu_report_comment;
        public static final int popup_menu_sign;
        public static final int popupmenu_filtertype_beside_str;
        public static final int popupmenu_filtertype_friend_str;
        public static final int report_broacast_content_hint;
        public static final int report_broacast_reporting;
        public static final int report_broacast_success;
        public static final int report_broacast_title;
        public static final int search_landmark_word_number_max10;
        public static final int send_broadcast_content_location_default;
        public static final int send_broadcast_content_location_failed;
        public static final int send_broadcast_content_location_requesting;
        public static final int send_comment_to_broadcast_content_ban_empty;
        public static final int sendbroadcast_title;
        public static final int take_photo_title;
        public static final int time_day_before_yesterday;
        public static final int time_hour_in;
        public static final int time_hour_out;
        public static final int time_justnow;
        public static final int time_yesterday;
        public static final int title_landmark;
        public static final int title_notification;
        public static final int toast_change_cover_failed;
        public static final int toast_comment_operation_reply_failed;
        public static final int toast_get_location_failed_please_retry_later;
        public static final int toast_input_word_number_outof_limit;
        public static final int toast_no_broadcast_send_by_me;
        /**
         * Fields from here down are given their values in the declaration itself, so each is a
         * compile-time constant. The compiler copies the number into every class that reads it.
         * Changing a value here has no effect on those classes until they are recompiled as well.
         * These fields can be used as switch case labels and annotation values. Reading one does
         * not start initialization of Strings.
         */
        public static final int voip_allow_numpublic = 2131428368;
        public static final int voip_allow_un2G = 2131428367;
        public static final int voip_allow_useless = 2131428378;
        public static final int voip_allow_vip = 2131428366;
        public static final int voip_call_cancel = 2131428376;
        public static final int voip_call_refuse = 2131428379;
        public static final int voip_call_timeout = 2131428380;
        public static final int voip_call_wait = 2131428373;
        public static final int voip_calling = 2131428377;
        public static final int voip_calltime = 2131428374;
        public static final int voip_calltime_exception = 2131428375;
        public static final int voip_cancel = 2131428365;
        public static final int voip_confirm = 2131428364;
        public static final int voip_invite_public = 2131428370;
        public static final int voip_limit_vip = 2131428371;
        public static final int voip_net_error = 2131428372;
        public static final int voip_outcall_failed = 2131428363;
        public static final int voip_remaining_time = 2131428383;
        public static final int voip_tips = 2131428362;
        public static final int voip_tobe_vip = 2131428369;
        public static final int voip_userable_no = 2131428381;
        /**
         * This is also a constant expression, so the rule about inlining and recompiling stated at
         * voip_allow_numpublic applies here too. Its number is lower than every voip_ value even
         * though it is declared after them. Declaration order says nothing about numeric order
         * anywhere in this table.
         */
        public static final int welcome_string = 2131428352;

        static {
            // The language requires each blank final declared above to be assigned exactly once in
            // this block. A missing assignment or a second one for the same name stops the class
            // from compiling. Moving a value up into its declaration turns that field into an
            // inlined constant like the voip_ ones, with the recompilation rule those carry. The
            // block runs once, when Strings is first initialized, before any outside code can see
            // these fields. A field read through this class therefore never shows its default of
            // zero.
            activity_broadcastlist_progress_dialog_body = 2131427497;
            activity_broadcastlist_progress_dialog_body2 = 2131427498;
            activity_crop_image_dialog_title = 2131427500;
            activity_editusername_image_out_area = 2131428034;
            activity_image_preview_save_failed = 2131427503;
            activity_image_preview_save_success = 2131427502;
            activity_image_preview_save_wait_prompt = 2131427501;
            activity_mapround_progress_dialog_body = 2131427496;
            app_name = 2131427567;
            beside_group_add_landmark_unused_message = 2131427455;
            beside_notice_tip = 2131427534;
            beside_person_group_toast_message = 2131427504;
            beside_person_page_my_page_no_broadcast = 2131427552;
            beside_person_page_personal_page_no_broadcast = 2131427553;
            beside_person_page_title_1_my_dynamic = 2131427554;
            beside_person_page_title_my_page = 2131427550;
            beside_person_page_title_personal_page = 2131427551;
            beside_person_title_1_person_dynamic = 2131427555;
            besidebroadcast_title = 2131427346;
            besidegroup_dialog_clean_ok = 2131427444;
            besidegroup_dialog_clean_title = 2131427442;
            besidegroup_no_data_str = 2131427441;
            besidegroup_title = 2131427440;
            besideperson_no_data_str = 2131427438;
            besideperson_title = 2131427436;
            broadcast_detail_dialog_del_wait_prompt = 2131427395;
            broadcast_detail_title = 2131427353;
            broadcast_isdeleteimage = 2131427398;
            broadcast_operation_delete_editor_title = 2131427397;
            broadcast_operation_delete_title = 2131427396;
            broadcast_queue_delete_all_queue_message = 2131427524;
            broadcast_queue_delete_one_queue_message = 2131427525;
            broadcast_queue_draftbox_network_invailable = 2131427517;
            broadcast_queue_draftbox_title2 = 2131427515;
            broadcast_queue_no_send_failed = 2131427522;
            broadcast_queue_send_result_failed = 2131427521;
            broadcast_queue_send_result_sending = 2131427518;
            broadcast_queue_send_result_success = 2131427520;
            broadcast_queue_send_state_notification = 2131427526;
            broadcast_queue_send_state_notification_group_title = 2131427528;
            broadcast_queue_send_state_notification_person_title = 2131427527;
            choicegroup_title = 2131427448;
            choose_get_photo_from_album = 2131427494;
            choose_landmark = 2131427457;
            choose_take_photo = 2131427493;
            click_keybord_querykey_to_query = 2131427468;
            commen_size_string = 2131427351;
            comment_operation_delete = 2131427401;
            comment_operation_delete_title = 2131427408;
            comment_operation_reply = 2131427403;
            comment_operation_title = 2131427400;
            create_landmark = 2131427458;
            create_landmark_failed = 2131427460;
            create_landmark_success = 2131427459;
            custom_listview_header_down = 2131427365;
            custom_listview_header_refresh_time = 2131427368;
            custom_listview_header_refreshing = 2131427367;
            custom_listview_header_up = 2131427366;
            find_navigation_title_prompt = 2131427536;
            give_up = 2131427334;
            group_member_size = 2131427454;
            landmark_group_no_data_str = 2131427450;
            manager_group_nojoin_mark = 2131427452;
            maparoundtag_activity_title = 2131427328;
            maparoundtag_map_network_error = 2131427330;
            mybroadcast_title = 2131427349;
            mygroup_title = 2131427446;
            not_found_landmark_aroundhere = 2131427467;
            notice_dialog_clean_ok = 2131427478;
            notice_dialog_clean_title = 2131427477;
            notice_dialog_delete_ok = 2131427491;
            notice_dialog_delete_title = 2131427490;
            notice_get_boardcast_detail_failed = 2131427489;
            notice_my_dynamic_content = 2131427488;
            notice_type_boardcast_new_response = 2131427484;
            notice_type_comment_new_comment = 2131427485;
            notice_type_new_broadcast = 2131427481;
            notify_loadfail = 2131427339;
            notify_loadfail_nonewbroadcast = 2131427340;
            ok = 2131427333;
            popup_menu_delete_comment = 2131427357;
            popup_menu_reply = 2131427360;
            popup_menu_report_comment = 2131427359;
            popup_menu_sign = 2131427341;
            popupmenu_filtertype_beside_str = 2131427546;
            popupmenu_filtertype_friend_str = 2131427545;
            report_broacast_content_hint = 2131427381;
            report_broacast_reporting = 2131427379;
            report_broacast_success = 2131427378;
            report_broacast_title = 2131427377;
            search_landmark_word_number_max10 = 2131427469;
            send_broadcast_content_location_default = 2131427382;
            send_broadcast_content_location_failed = 2131427384;
            send_broadcast_content_location_requesting = 2131427383;
            send_comment_to_broadcast_content_ban_empty = 2131427409;
            sendbroadcast_title = 2131427347;
            take_photo_title = 2131427492;
            time_day_before_yesterday = 2131427373;
            time_hour_in = 2131427370;
            time_hour_out = 2131427371;
            time_justnow = 2131427369;
            time_yesterday = 2131427372;
            title_landmark = 2131427456;
            title_notification = 2131427472;
            toast_change_cover_failed = 2131427512;
            toast_comment_operation_reply_failed = 2131427404;
            toast_get_location_failed_please_retry_later = 2131427386;
            toast_input_word_number_outof_limit = 2131427505;
            toast_no_broadcast_send_by_me = 2131427387;
            toast_no_sign_landmark = 2131427465;
            toast_not_found_activity = 2131427513;
            toast_not_found_landmark_click_and_create = 2131427466;
            toast_operation_delete_failed = 2131427407;
            toast_operation_delete_success = 2131427406;
            toast_process_image_failed = 2131427509;
            toast_savetosystem_fail = 2131427336;
            toast_savetosystem_success = 2131427335;
            toast_sdcard_unavailable_str = 2131427529;
            toast_send_content_cannot_be_empty = 2131427506;
            toast_send_video_size_max = 2131427508;
            toast_send_video_time_max = 2131427507;
            toast_serverbad = 2131427338;
            toast_system_problem = 2131427511;
            toast_version_low = 2131427510;
            videoplay_delete_operation_title = 2131427430;
            videoplay_deletefail = 2131427432;
            videoplay_deletesuccess = 2131427431;
            videoplay_deletevideo = 2131427433;
            videoplay_downloadvideo_fail = 2131427434;
            videoplay_videodescr = 2131427429;
            videorecord_cancelvideofiles = 2131427426;
            videorecord_connectcameraerror = 2131427423;
            videorecord_dealvideofail = 2131427427;
            videorecord_dealvideos = 2131427424;
            videorecord_osversionislow = 2131427435;
            videorecord_videoerror = 2131427417;
            videorecord_videonoexist = 2131427425;
        }
    }
}
