package cn.com.prinofen;

/**
 * Holds integer identifiers, grouped by kind in nested classes and read as
 * ResourceIds.StringRes.name. Because the class is final, no subclass can add entries or shadow
 * existing ones.
 */
public final class ResourceIds {

    /*
     * String resource identifiers used by the app.
     */
    public static final class StringRes {
        /**
         * Each field with an initializer is a compile-time constant, so javac copies its number
         * into every class that reads it. Changing a value here reaches only callers that are
         * recompiled with it; a caller built earlier keeps the old number.
         */
        public static final int notification_messages_default_title = 2131428120;
        /**
         * Numeric values do not follow the listing order. For example, the entry above is
         * 2131428120, while this one is lower at 2131427972. Nothing may rely on neighbouring
         * names having neighbouring or increasing values.
         */
        public static final int notification_messages_string = 2131427972;
        public static final int notification_multi_login = 2131427974;
        public static final int notification_multi_login_tip = 2131427975;
        public static final int notification_multi_neutral_button = 2131427976;
        public static final int notification_title = 2131427970;
        public static final int notification_title_userName = 2131427971;
        /**
         * Entries are sorted by name in code-point order, not by value. Uppercase letters sort
         * before the underscore, so notifyAgreeVideo and notifyRefuseVideo come before
         * notify_create_user_exception. Insert new names at their code-point position.
         */
        public static final int notifyAgreeVideo = 2131428412;
        public static final int notifyRefuseVideo = 2131428413;
        public static final int notify_create_user_exception = 2131428392;
        public static final int notify_data_format_exception = 2131428393;
        public static final int notify_device_unable = 2131428399;
        public static final int notify_invalid_user = 2131428394;
        public static final int notify_invite_error = 2131428401;
        public static final int notify_invite_timeout = 2131428404;
        /**
         * A field declared without an initializer is not a constant expression. It cannot serve as
         * a switch case label, and callers read it at run time instead of getting a copied number.
         * Adding an initializer changes both of these things.
         */
        public static final int notify_loadfail;
        public static final int notify_loadfail_nonewbroadcast;
        public static final int notify_server_exception = 2131428395;
        public static final int notify_server_hangup = 2131428405;
        public static final int notify_server_hangup_network_break = 2131428406;
        public static final int notify_server_timeout = 2131428403;
        public static final int notify_session_not_find = 2131428391;
        public static final int notify_version_unable = 2131428402;
        public static final int notify_your_device_unable = 2131428400;
        public static final int oem = 2131427565;
        public static final int ok;
        public static final int pay_attention_to_failed = 2131427462;
        public static final int pay_attention_to_success = 2131427461;
        public static final int permdesc_samplesyncadapterAuth = 2131427898;
        public static final int permission_write = 2131427332;
        public static final int permlab_samplesyncadapterAuth = 2131428322;
        public static final int person_dyimic = 2131427570;
        public static final int personinfother = 2131428351;
        public static final int pg_dg_group = 2131427581;
        public static final int pg_group = 2131427582;
        public static final int pg_sms_size_limit = 2131428332;
        public static final int pg_sms_toplimit_prompt = 2131428328;
        public static final int pg_sms_toplimit_prompt_close = 2131428330;
        public static final int pg_sms_toplimit_prompt_dredge_prinofen = 2131428331;
        public static final int pg_sms_toplimit_prompt_group = 2131428329;
        public static final int pgdg_title = 2131428308;
        public static final int phone_call_error_input_number = 2131428205;
        public static final int phonenumber_cannot_null = 2131428155;
        public static final int please_wait = 2131427861;
        public static final int popmenu_system_contact_refresh = 2131427924;
        public static final int popup_menu_delete_broad = 2131427356;
        /**
         * This entry has no number while its neighbours do. Code that uses both kinds together
         * must not assume they behave the same way under the constant rules described above.
         */
        public static final int popup_menu_delete_comment;
        public static final int popup_menu_myaround_group = 2131427345;
        public static final int popup_menu_myaround_people = 2131427344;
        public static final int popup_menu_mybroadcast = 2131427343;
        public static final int popup_menu_reply;
        public static final int popup_menu_report_broad = 2131427358;
        public static final int popup_menu_report_comment;
        public static final int popup_menu_searchbeside = 2131427342;
        public static final int popup_menu_share = 2131427355;
        public static final int popup_menu_sign;
        /**
         * Under the same ordering, the underscore sorts before lowercase letters. That is why
         * every popup_menu_ name comes before every popupmenu_ name.
         */
        public static final int popupmenu_filtertype_all_str = 2131427544;
        public static final int popupmenu_filtertype_beside_str;
        public static final int popupmenu_filtertype_friend_str;
        public static final int progress_adding = 2131427922;
        public static final int progress_inviting = 2131427923;
        public static final int progress_loading = 2131427921;
        public static final int progress_refresh_system_contact = 2131427931;
        public static final int public_look = 2131428248;
        public static final int public_platform = 2131427583;
        public static final int public_platfrom_search_button_text = 2131428138;
        public static final int public_search = 2131428249;
        public static final int publicmessage = 2131428354;
        public static final int publicplatform_title = 2131428162;
        public static final int receive = 2131428386;
        public static final int recommend_activity_addressbook = 2131427949;
        public static final int recommend_activity_space = 2131427948;
        public static final int recommend_activity_stranger = 2131427950;
        public static final int recommend_activity_wait_validation = 2131427947;
        public static final int recommend_friends = 2131427941;
        public static final int record_time_too_short = 2131427988;
        public static final int record_waiting = 2131427989;
        public static final int refresh_address_logo = 2131427937;
        public static final int refued_reson = 2131428425;
        public static final int refued_reson_limit = 2131428426;
        public static final int refuse = 2131428387;
        public static final int refuse_notify = 2131428398;
        public static final int relate_me_group_title = 2131427447;
        public static final int relogin = 2131427574;
        public static final int report_broacast_content_hint;
        public static final int report_broacast_failed = 2131427380;
        public static final int report_broacast_reporting;
        public static final int report_broacast_success;
        public static final int report_broacast_title;
        public static final int saving_image = 2131427862;
        public static final int search_landmark_word_number_max10;
        public static final int search_maker_hint = 2131427331;
        public static final int select_broacast_send_button = 2131427388;
        public static final int select_broacast_send_maker_name = 2131427453;
        public static final int select_broacast_type_title = 2131427374;
        public static final int self_introduction0 = 2131428240;
        public static final int self_introduction1 = 2131428242;
        public static final int send_broacast_default_content = 2131427376;
        public static final int send_broadcast_add_position_str = 2131427547;
        public static final int send_broadcast_content_location_default;
        public static final int send_broadcast_content_location_failed;
        public static final int send_broadcast_content_location_requesting;
        public static final int send_broadcast_getting_position_str = 2131427548;
        public static final int send_broadcast_successful = 2131427389;
        public static final int send_comment_to_broadcast_content_ban_empty;
        public static final int send_low_version_tip = 2131428423;
        public static final int send_video_back = 2131428414;
        public static final int sendbroadcast_title;
        public static final int set_user_photo = 2131427858;
        public static final int setting_button = 2131428356;
        public static final int setting_center = 2131428339;
        public static final int setting_check_update = 2131427981;
        public static final int setting_prinofenSMS = 2131428357;
        public static final int setting_help = 2131427982;
        public static final int setting_invite = 2131428361;
        public static final int setting_open_camera_fail = 2131427864;
        public static final int setting_publicbirthdaytofriend = 2131428360;
        public static final int setting_publicmotofriend = 2131428359;
        public static final int setting_stranger_contact = 2131428358;
        public static final int show_invite = 2131428385;
        public static final int sure_number = 2131427777;
        public static final int switch_off = 2131428220;
        public static final int switch_on = 2131428219;
        public static final int system_message_add_buddy = 2131427823;
        public static final int system_message_address = 2131427827;
        public static final int system_message_answer_accept_buddy = 2131427815;
        public static final int system_message_answer_accept_invited_joingroup = 2131427820;
        public static final int system_message_answer_accept_mobile = 2131427817;
        public static final int system_message_answer_mobile = 2131427835;
        public static final int system_message_answer_mobile_accept = 2131427836;
        public static final int system_message_answer_mobile_ignore = 2131427837;
        public static final int system_message_answer_reject_buddy = 2131427816;
        public static final int system_message_answer_reject_invited_joingroup = 2131427821;
        public static final int system_message_answer_reject_mobile = 2131427818;
        public static final int system_message_answer_title_buddy = 2131427814;
        public static final int system_message_answer_title_invited_joingroup = 2131427819;
        public static final int system_message_approve_accept = 2131427828;
        public static final int system_message_approve_joingroup_accept = 2131427831;
        public static final int system_message_approve_joingroup_reject = 2131427832;
        public static final int system_message_approve_recent_joingroup_accept = 2131427834;
        public static final int system_message_approve_recent_joingroup_reject = 2131427833;
        public static final int system_message_invited_joingroup = 2131427829;
        public static final int system_message_invited_recent_joingroup = 2131427830;
        public static final int system_message_list_accept = 2131427811;
        public static final int system_message_list_accepted = 2131427808;
        public static final int system_message_list_apply_operation = 2131427806;
        public static final int system_message_list_ignore = 2131427810;
        public static final int system_message_list_info = 2131427813;
        public static final int system_message_list_my_operation = 2131427807;
        public static final int system_message_list_operation = 2131427805;
        public static final int system_message_list_reject = 2131427812;
        public static final int system_message_list_rejected = 2131427809;
        public static final int system_message_list_treated = 2131427804;
        public static final int system_message_mobile = 2131427825;
        public static final int system_message_public_mobile_response = 2131427826;
        public static final int system_message_rejuect_buddy = 2131427824;
        public static final int system_message_title = 2131427822;
        public static final int system_message_your_friends = 2131427838;
        public static final int take_photo_title;
        public static final int text_buddy_information = 2131428243;
        public static final int textview_address_title = 2131427701;
        public static final int textview_all_contact = 2131428312;
        public static final int textview_chat_title = 2131427700;
        public static final int textview_clear_all_session = 2131427799;
        public static final int textview_contact_and_conversationlist_title_contact = 2131428310;
        public static final int textview_contact_and_conversationlist_title_conversationlist = 2131428309;
        public static final int textview_contact_title = 2131427699;
        public static final int textview_default_group_name = 2131428311;
        public static final int textview_prinofen_group = 2131428060;
        public static final int textview_prinofen_group_search = 2131428106;
        public static final int textview_prinofen_group_search_button_text = 2131428108;
        public static final int textview_prinofen_group_search_fail = 2131428110;
        public static final int textview_prinofen_group_search_hint = 2131428107;
        public static final int textview_prinofen_group_search_no_result = 2131428109;
        public static final int textview_home_app = 2131428319;
        public static final int textview_home_beside = 2131428317;
        public static final int textview_home_contact = 2131428315;
        public static final int textview_home_conversation = 2131428316;
        public static final int textview_home_greeting = 2131428320;
        public static final int textview_home_more = 2131428318;
        public static final int textview_message_type_map = 2131427787;
        public static final int textview_pgroup_info = 2131428061;
        public static final int textview_pgroup_info_add_group = 2131428079;
        public static final int textview_pgroup_info_chat_clear = 2131428065;
        public static final int textview_pgroup_info_clear = 2131428066;
        public static final int textview_pgroup_info_delete = 2131428078;
        public static final int textview_pgroup_info_delete_ask = 2131428077;
        public static final int textview_pgroup_info_delete_fail = 2131428075;
        public static final int textview_pgroup_info_delete_success = 2131428074;
        public static final int textview_pgroup_info_exit = 2131428071;
        public static final int textview_pgroup_info_exit_ask = 2131428076;
        public static final int textview_pgroup_info_exit_fail = 2131428073;
        public static final int textview_pgroup_info_exit_success = 2131428072;
        public static final int textview_pgroup_info_introduce = 2131428080;
        public static final int textview_pgroup_info_ioto_char = 2131428067;
        /**
         * The double underscore sorts before any single-underscore suffix, so the join__ entries
         * come first in this group. Renaming either form moves the entry to a different position.
         */
        public static final int textview_pgroup_info_join__forbidden = 2131428086;
        public static final int textview_pgroup_info_join__not_exist = 2131428085;
        public static final int textview_pgroup_info_join_agreed = 2131428094;
        public static final int textview_pgroup_info_join_all_refused = 2131428097;
        public static final int textview_pgroup_info_join_already_member = 2131428084;
        public static final int textview_pgroup_info_join_excess_total = 2131428098;
        public static final int textview_pgroup_info_join_excess_total_vip = 2131428099;
        public static final int textview_pgroup_info_join_highrank_freeze = 2131428087;
        public static final int textview_pgroup_info_join_need_beapplied = 2131428090;
        public static final int textview_pgroup_info_join_ok = 2131428100;
        public static final int textview_pgroup_info_join_out_number = 2131428088;
        public static final int textview_pgroup_info_join_reapply_sucess = 2131428089;
        public static final int textview_pgroup_info_join_refused = 2131428095;
        public static final int textview_pgroup_info_join_request_format_error = 2131428091;
        public static final int textview_pgroup_info_join_send_fail = 2131428082;
        public static final int textview_pgroup_info_join_send_max_limit = 2131428083;
        public static final int textview_pgroup_info_join_send_success = 2131428081;
        public static final int textview_pgroup_info_join_sensitive_word = 2131428092;
        public static final int textview_pgroup_info_join_server_inner_error = 2131428093;
        public static final int textview_pgroup_info_join_wait_verify = 2131428096;
        public static final int textview_pgroup_info_notice = 2131428062;
        public static final int textview_pgroup_info_num = 2131428101;
        public static final int textview_pgroup_info_open_vip = 2131428103;
        public static final int textview_pgroup_info_receive_messages = 2131428070;
        public static final int textview_pgroup_info_record_clear = 2131428064;
        public static final int textview_pgroup_info_record_clear_ask = 2131428069;
        public static final int textview_pgroup_info_see_members = 2131428063;
        public static final int textview_pgroup_info_send_message = 2131428068;
        public static final int textview_pgroup_info_update_fail = 2131428102;
        public static final int textview_pgroup_info_verify = 2131428104;
        public static final int textview_recent_conversation_audio_msg = 2131427789;
        public static final int textview_recent_conversation_draft = 2131427800;
        public static final int textview_recent_conversation_file_msg = 2131427792;
        public static final int textview_recent_conversation_img_msg = 2131427788;
        public static final int textview_recent_conversation_video_msg = 2131427790;
        public static final int textview_recent_conversation_viop_msg = 2131427791;
        public static final int textview_recent_delete = 2131427798;
        public static final int textview_recent_message_top = 2131427803;
        public static final int textview_recent_space_msg = 2131427794;
        public static final int textview_recent_system_add_buddy = 2131427795;
        public static final int textview_recent_system_msg = 2131427793;
        public static final int textview_recent_system_rejuect_buddy = 2131427796;
        public static final int textview_recent_top = 2131427801;
        public static final int textview_recent_top_cancel = 2131427802;
        public static final int textview_register_web = 2131427709;
        public static final int textview_time_msg_yesterday = 2131427785;
        public static final int textview_time_tip_before = 2131427786;
        public static final int textview_time_tip_today = 2131427783;
        public static final int textview_time_tip_yesterday = 2131427784;
        public static final int time_day_before_yesterday;
        public static final int time_hour_in;
        public static final int time_hour_out;
        public static final int time_justnow;
        public static final int time_yesterday;
        public static final int tips_location = 2131427964;
        public static final int tips_title = 2131427661;
        public static final int tips_video_chat_staring = 2131427663;
        public static final int tips_video_not_in_wifi = 2131427662;
        public static final int title_about = 2131427576;
        public static final int title_add_friend = 2131427928;
        public static final int title_address = 2131427929;
        public static final int title_address_contact = 2131427920;
        public static final int title_ams_brower = 2131427595;
        public static final int title_app_manager = 2131427586;
        public static final int title_blocked_notice = 2131427930;
        public static final int title_bulk_sms_conversation = 2131427593;
        public static final int title_bulk_sms_list = 2131427592;
        public static final int title_choose_friend = 2131427919;
        public static final int title_clear_conversation_menu = 2131427590;
        public static final int title_conversation_menu_message = 2131427589;
        public static final int title_kicked = 2131427578;
        public static final int title_landmark;
        public static final int title_login = 2131427575;
        public static final int title_notification;
        public static final int title_notification_config = 2131427473;
        public static final int title_openapi_add = 2131427594;
        public static final int title_register = 2131427577;
        public static final int title_send_message = 2131427588;
        public static final int title_send_sms = 2131427587;
        public static final int title_sms_login = 2131428131;
        public static final int title_vientiane = 2131427585;
        /**
         * These names differ only by a trailing number. When an entry is chosen from that number,
         * each suffix must match its own field, and a suffix with no field has no entry here.
         */
        public static final int toast_add_buddy_error_404 = 2131428227;
        public static final int toast_add_buddy_error_406 = 2131428228;
        public static final int toast_add_buddy_error_486 = 2131428229;
        public static final int toast_add_buddy_error_520 = 2131428230;
        public static final int toast_add_buddy_error_520_messge = 2131428231;
        public static final int toast_add_buddy_invite_sucess = 2131428234;
        public static final int toast_add_buddy_request_sucess = 2131428233;
        public static final int toast_add_buddy_sucess = 2131428235;
        /**
         * This name is spelled addbuddy, not add_buddy like its siblings, so it sorts after all
         * the toast_add_buddy_ entries. A search by the add_buddy prefix will not find it.
         */
        public static final int toast_addbuddy_error_500 = 2131428232;
        public static final int toast_audio_file_error_alert = 2131427768;
        public static final int toast_buddy_already = 2131428237;
        public static final int toast_buddy_capacity_blocked = 2131428238;
        public static final int toast_change_cover_failed;
        public static final int toast_comment_operation_delete_failed = 2131427405;
        public static final int toast_comment_operation_reply_failed;
        public static final int toast_contact_delete = 2131427797;
        public static final int toast_contact_name_null = 2131428246;
        public static final int toast_conversation_send_picture_format = 2131427763;
        public static final int toast_conversation_setting_open_camera_fail = 2131427759;
        public static final int toast_conversation_setting_open_galary_fail = 2131427760;
        public static final int toast_entry_prinofen_desc_null = 2131428244;
        public static final int toast_entry_phone_num_error = 2131428226;
        public static final int toast_entry_self_error = 2131428236;
        public static final int toast_get_location_failed_please_retry_later;
        public static final int toast_image_preview_noexist = 2131427495;
        public static final int toast_input_word_number_outof_limit;
        public static final int toast_networkbad = 2131427337;
        public static final int toast_no_broadcast_send_by_me;
        public static final int toast_no_sign_landmark;
        public static final int toast_nosdcard_alert = 2131427765;
        public static final int toast_nosdcard_audio_error_alert = 2131427767;
        public static final int toast_nosdcard_image_error_alert = 2131427766;
        public static final int toast_not_found_activity;
        public static final int toast_not_found_landmark_aroundhere_click_keybord_query = 2131427470;
        public static final int toast_not_found_landmark_click_and_create;
        public static final int toast_operation_delete_failed;
        public static final int toast_operation_delete_success;
        public static final int toast_pg_send_msg_not_invited_relationship = 2131428303;
        public static final int toast_pg_send_msg_response_timeout = 2131428302;
        public static final int toast_pg_send_msg_sensitive_word = 2131428301;
        public static final int toast_pg_send_msg_uplimit_frequence = 2131428299;
        public static final int toast_pg_send_msg_uplimit_imagenumber = 2131428300;
        public static final int toast_pg_sms_daily_limit = 2131428327;
        public static final int toast_pg_sms_monthly_limit = 2131428333;
        public static final int toast_pg_sms_not_cm_user = 2131428334;
        public static final int toast_pleast_choose_one_landmark_before_send = 2131427385;
        public static final int toast_process_image_failed;
        public static final int toast_save_image_fail = 2131427770;
        public static final int toast_save_image_success = 2131427771;
        public static final int toast_savetosystem_fail;
        public static final int toast_savetosystem_success;
        public static final int toast_sdcard_unavailable_str;
        public static final int toast_send_content_cannot_be_empty;
        public static final int toast_send_video_size_max;
        public static final int toast_send_video_time_max;
        public static final int toast_serverbad;
        public static final int toast_space_not_enough = 2131427769;
        public static final int toast_system_contact_add_friend = 2131427926;
        public static final int toast_system_contact_already_friend = 2131427925;
        public static final int toast_system_contact_refreshed = 2131427932;
        public static final int toast_system_problem;
        public static final int toast_version_low;
        public static final int ui_activity_authenticating = 2131427900;
        public static final int ui_activity_title = 2131427899;
        public static final int unfollow = 2131428140;
        public static final int user_info = 2131428337;
        public static final int user_info_header_set_title = 2131428157;
        public static final int user_info_header_set_title_group_message = 2131428158;
        public static final int user_info_request_mobile = 2131428159;
        public static final int user_info_request_mobile_error = 2131428161;
        public static final int user_info_request_mobile_hint = 2131428160;
        public static final int user_info_setting_name_impresa = 2131427866;
        public static final int user_info_title = 2131427865;
        public static final int user_info_vip_textview = 2131427874;
        public static final int user_message_setting_apply_public = 2131427876;
        public static final int user_message_setting_brithday_textview = 2131427880;
        public static final int user_message_setting_brithday_textview2 = 2131427883;
        public static final int user_message_setting_prinofen_image = 2131427871;
        public static final int user_message_setting_prinofen_level_textview = 2131427873;
        public static final int user_message_setting_fetionnumber = 2131427867;
        public static final int user_message_setting_fetionnumber_textview = 2131427870;
        public static final int user_message_setting_gender_textview = 2131427878;
        public static final int user_message_setting_hometown_textview = 2131427881;
        public static final int user_message_setting_hometown_textview2 = 2131427884;
        public static final int user_message_setting_impresa_textview = 2131427868;
        public static final int user_message_setting_impresa_textview2 = 2131427877;
        public static final int user_message_setting_myself_trends = 2131427879;
        public static final int user_message_setting_name_textview = 2131427875;
        public static final int user_message_setting_phonenumber_textview = 2131427872;
        public static final int user_message_setting_source_textview = 2131427882;
        public static final int user_message_setting_userinfo_nickname = 2131427869;
        public static final int user_message_update_fail = 2131427887;
        public static final int user_message_update_infor_prompt = 2131427885;
        public static final int user_message_update_success = 2131427886;
        public static final int version = 2131427564;
        public static final int video_create_connection = 2131428390;
        public static final int video_create_connection_inviter = 2131428389;
        public static final int video_hangup = 2131428420;
        public static final int video_mute = 2131428421;
        public static final int video_speaker = 2131428422;
        public static final int video_waiting_response = 2131428388;
        public static final int videoplay_delete_operation_title;
        public static final int videoplay_deletefail;
        public static final int videoplay_deletesuccess;
        public static final int videoplay_deletevideo;
        public static final int videoplay_downloadvideo_fail;
        public static final int videoplay_videodescr;
        public static final int videorecord_cancelvideofiles;
        public static final int videorecord_connectcameraerror;
        public static final int videorecord_dealvideofail;
        public static final int videorecord_dealvideos;
        public static final int videorecord_length_tip = 2131427428;
        public static final int videorecord_maxonemintues = 2131427416;
        public static final int videorecord_osversionislow;
        public static final int videorecord_playvideo = 2131427421;
        public static final int videorecord_pushalert = 2131427413;
        public static final int videorecord_record = 2131427410;
        public static final int videorecord_record_complete = 2131427411;
        public static final int videorecord_recordagain = 2131427412;
        public static final int videorecord_recorderror = 2131427418;
        public static final int videorecord_recordingpause_send = 2131427414;
        public static final int videorecord_recordvideo = 2131427419;
        public static final int videorecord_recordvideo_send = 2131427415;
        public static final int videorecord_sendvideo = 2131427420;
        public static final int videorecord_stoprecord = 2131427422;
        public static final int videorecord_videoerror;
        public static final int videorecord_videonoexist;
    }
}
