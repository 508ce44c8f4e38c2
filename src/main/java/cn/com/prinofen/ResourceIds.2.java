package cn.com.prinofen;

/**
 * Holds only the nested Text class. Each field initialised with a literal is a compile-time
 * constant, so javac copies its value into every class that reads it. Changing a value here has no
 * effect on callers that are already compiled until they are recompiled.
 */
public final class ResourceIds {

	/**
	 * Static and nested, so callers read the fields as ResourceIds.Text.name without any outer
	 * instance. There are no constructors or methods here, only int constants.
	 */
	public static final class Text {

		/**
		 * Values in this register group do not follow declaration order, so callers must go by
		 * name and never by arithmetic on a neighbouring value. For example, title_phone is
		 * 2131427665 and title_other_way is 2131427666, then phone_input_cmcc (2131427668) is
		 * declared before phone_input (2131427667).
		 */
		public static final int activity_register_title_phone = 2131427665;
		public static final int activity_register_title_other_way = 2131427666;
		public static final int activity_register_phone_input_cmcc = 2131427668;
		public static final int activity_register_phone_input = 2131427667;
		public static final int activity_register_button = 2131427664;
		public static final int activity_register_title_password = 2131427669;
		public static final int activity_register_title_code = 2131427670;
		public static final int activity_register_ok = 2131427671;
		public static final int activity_register_network_error = 2131427672;
		public static final int activity_register_phone_error = 2131427673;
		public static final int activity_register_input_smscode = 2131427674;
		public static final int activity_register_password = 2131427675;
		public static final int activity_register_password_desc = 2131427676;
		public static final int activity_register_password_info = 2131427677;
		public static final int activity_register_error = 2131427678;
		/**
		 * get_smscode holds 2131427683 although it sits between error (2131427678) and hint_1
		 * (2131427680). No register constant here holds 2131427679, so the values in this group
		 * are not contiguous either.
		 */
		public static final int activity_register_get_smscode = 2131427683;
		public static final int activity_register_hint_1 = 2131427680;
		public static final int activity_register_hint_register = 2131427681;
		public static final int activity_register_wait = 2131427682;
		/**
		 * The 430, 431, 400 and 104 suffixes are part of the names only. Their values run
		 * 2131427684, 2131427685, 2131427686 and 2131427689, interleaved with dialog_400
		 * (2131427687) and smscode_ok (2131427688).
		 */
		public static final int activity_register_smscode_message_430 = 2131427684;
		public static final int activity_register_smscode_message_431 = 2131427685;
		public static final int activity_register_smscode_message_400 = 2131427686;
		public static final int activity_register_smscode_dialog_400 = 2131427687;
		public static final int activity_register_smscode_ok = 2131427688;
		public static final int activity_register_smscode_message_104 = 2131427689;
		public static final int activity_register_fetionservice = 2131427690;
		public static final int activity_register_other_ways = 2131427691;
		public static final int activity_register_fetionservice_webview = 2131427692;
		public static final int activity_register_sms_desc = 2131427693;
		public static final int activity_register_send_sms = 2131427694;
		public static final int activity_register_web_desc = 2131427695;
		public static final int activity_register_web_url = 2131427696;

		/**
		 * These four values fall as declared, from 2131428180 down to 2131428177. Voice notify
		 * (2131428179) therefore sorts below vibrator notify even though it is listed after it.
		 */
		public static final int activity_setting_new_message_vibrator_notify = 2131428180;
		public static final int activity_setting_new_message_voice_notify = 2131428179;
		public static final int activity_setting_next_time = 2131428178;
		public static final int activity_setting_online_with_other = 2131428177;

		public static final int activity_setting_rights = 2131428176;
		public static final int activity_setting_copyright = 2131428174;
		public static final int activity_setting_copyright_link = 2131428175;

		/**
		 * feedback (2131427984) lies far from the other setting values, which sit between
		 * 2131428174 and 2131428182. The activity_setting_ prefix does not mark a numeric range.
		 */
		public static final int activity_setting_feedback = 2131427984;

		/**
		 * updateinfo_title (2131427757) is also outside the 2131428174–2131428182 span used by
		 * most setting constants.
		 */
		public static final int activity_setting_updateinfo_title = 2131427757;

		/**
		 * On and off are adjacent values, 2131428181 and 2131428182, just above the notify group.
		 */
		public static final int activity_setting_switch_on = 2131428181;
		public static final int activity_setting_switch_off = 2131428182;

		public static final int activity_save_photo_wait_prompt = 2131427499;
		public static final int activity_show_image_title = 2131427776;

		public static final int activity_selectprovince_title = 2131428043;
		public static final int activity_select_province_special = 2131428045;
		public static final int activity_select_country_title = 2131428042;
		public static final int activity_select_city_title = 2131428044;

		public static final int activity_userinfo_edit_birthday_title = 2131428046;
		public static final int activity_userinfo_edit_birthday_out = 2131428048;
		public static final int activity_userinfo_edit_birthday_error = 2131428047;
		public static final int activity_userinfo_edit_birthday_illegal = 2131428049;

		public static final int activity_userinfo_edit_photo_title = 2131428050;
		public static final int activity_userinfo_edit_photo_by_camera = 2131428051;
		public static final int activity_userinfo_edit_photo_by_fileselect = 2131428052;

		/**
		 * This group holds the largest value in the class: choose_clear is 2131428430.
		 */
		public static final int activity_select_contacts_toast_limit_reched = 2131428427;
		public static final int activity_select_contacts_toast_no_enable = 2131428428;
		public static final int activity_select_contacts_choose_all = 2131428429;
		public static final int activity_select_contacts_choose_clear = 2131428430;

		public static final int activity_sms_login_edittext_password_input = 2131428128;
		public static final int activity_sms_login_dailog_title = 2131428129;
		public static final int activity_sms_login_dailog_message = 2131428130;

		/**
		 * The first three vientiane values are out of order: add is 2131427908, add_pg is
		 * 2131427909, and add_success is 2131427906. my_app (2131428323) and my_default
		 * (2131428324) sit far above the rest of the group.
		 */
		public static final int activity_vientiane_add = 2131427908;
		public static final int activity_vientiane_add_pg = 2131427909;
		public static final int activity_vientiane_add_success = 2131427906;
		public static final int activity_vientiane_delete = 2131427907;
		public static final int activity_vientiane_download = 2131427910;
		public static final int activity_vientiane_update = 2131427911;
		public static final int activity_vientiane_run = 2131427912;
		public static final int activity_vientiane_updated_info = 2131427914;
		public static final int activity_vientiane_download_info = 2131427913;
		public static final int activity_vientiane_delete_info = 2131427915;
		public static final int activity_vientiane_no_item = 2131427916;
		public static final int activity_vientiane_applist_hint = 2131427917;
		public static final int activity_vientiane_applist_empty = 2131427918;
		public static final int activity_vientiane_my_app = 2131428323;
		public static final int activity_vientiane_my_default = 2131428324;

		public static final int activity_smsbible_title = 2131427993;
		public static final int activity_smsbible_favorite = 2131427996;
		public static final int activity_smsbible_nosmsbiblelist_click = 2131427994;
		public static final int activity_smsbible_nosmsbiblelist_add = 2131427995;
		public static final int activity_smsbible_loading = 2131427997;
		public static final int activity_smsbible_loadfail = 2131427998;
		public static final int activity_smsbibletable_loadfail = 2131427999;

		public static final int map_more_info = 2131428000;
		public static final int map_more_no_appliaction = 2131428001;

		public static final int new_guide_view_button = 2131427990;
		public static final int fettion_version = 2131427985;
		public static final int fettion_url = 2131427986;
		public static final int fettion_help_url = 2131427987;
		public static final int app_name;
		public static final int notification_latest_version = 2131427977;
		public static final int logout_account = 2131427983;
		public static final int no_prompt_updateinfo_next_time = 2131427978;
		public static final int audio_music_mode = 2131427979;
		public static final int audio_call_mode = 2131427980;
		public static final int hint_address_search = 2131427951;
		public static final int custom_listview_header_up;
		public static final int custom_listview_header_down;
		public static final int custom_listview_header_refreshing;
		public static final int custom_listview_header_refresh_time;
		public static final int besidebroadcast_title;
		public static final int broadcast_operation_delete_title;
		public static final int broadcast_operation_delete_editor_title;
		public static final int comment_operation_title;
		public static final int comment_operation_delete_title;
		public static final int comment_operation_copy = 2131427402;
		public static final int comment_operation_delete;
		public static final int comment_operation_reply;
		public static final int besidegroup_title;
		public static final int besidegroup_no_data_str;
		public static final int besideperson_title;
		public static final int besideperson_no_data_str;
		public static final int landmark_group_no_data_str;
		public static final int create_landmark_content = 2131427471;
		public static final int create_landmark;
		public static final int clear_conversation_confirm = 2131427591;
		public static final int choicegroup_title;
		public static final int mygroup_title;
		public static final int besidegroup_title_right_menu_str = 2131427443;
		public static final int besideperson_no_share_position_str = 2131427437;
		public static final int besideperson_no_share_get_data_str = 2131427439;
		public static final int landmark_listview_footview_text1 = 2131427449;
		public static final int landmark_listview_footview_text2 = 2131427451;
		public static final int not_found_landmark_aroundhere;
		public static final int create_landmark_success;
		public static final int create_landmark_failed;

		public static final int maparoundtag_activity_title;
		public static final int maparoundtag_map_network_error;
		/**
		 * The smallest value in the class, 2131427329. The literals shown span 2131427329 to
		 * 2131428430, a width of 1101. Every one is positive and well below Integer.MAX_VALUE
		 * (2147483647).
		 */
		public static final int maparoundtag_mapmanager_init_error = 2131427329;
		public static final int beside_guide_map_attention_mark_view_text_str = 2131427532;
		public static final int guide_besidegroup_add_location_textview = 2131427530;
		public static final int guide_besidegroup_add_location_button = 2131427531;
		public static final int menu_settring_string = 2131427533;

		public static final int find_navigation_title_prompt;
		public static final int find_navigation_dynamic_prompt = 2131427537;
		public static final int find_navigation_related_me_prompt = 2131427538;
		public static final int find_navigation_add_friend_prompt = 2131427539;
		public static final int find_navigation_beside_group_prompt = 2131427540;
		public static final int find_navigation_beside_person_prompt = 2131427541;

		public static final int beside_notice_tip;

		public static final int broadcast_detail_title;
		public static final int broadcast_detail_dialog_titil = 2131427392;
		public static final int broadcast_detail_dialog_operation_report = 2131427393;
		public static final int broadcast_detail_dialog_operation_delete = 2131427394;
		public static final int broadcast_detail_dialog_del_wait_prompt;
		public static final int broadcast_detail_message_show_more = 2131427361;
		public static final int broadcast_detail_message_show_close = 2131427362;
		public static final int broadcast_detail_add_comment_hint = 2131427354;
		public static final int broadcast_distance_string = 2131427352;
		public static final int nocomment_string = 2131427363;
		public static final int new_broadcast_size = 2131427350;
		public static final int load_more_broadcast_foot = 2131427348;
		public static final int broadcast_medialoaderr = 2131427399;
		public static final int delete_broadcast_successful = 2131427390;
		public static final int delete_broadcast_failed = 2131427391;
		public static final int broadcast_type_default = 2131427375;
		public static final int beside_report_broadcast_text = 2131427560;
		public static final int beside_person_page_title_my_page;
		public static final int beside_person_page_title_personal_page;
		public static final int beside_person_page_title_1_my_dynamic;
		public static final int beside_person_title_1_person_dynamic;
		public static final int beside_person_join_group = 2131427556;
		public static final int beside_person_other_join_group = 2131427557;
		public static final int beside_person_self_no_join_group = 2131427558;
		public static final int beside_person_other_no_join_group = 2131427559;
		public static final int beside_person_page_my_page_no_broadcast;
		public static final int beside_person_page_personal_page_no_broadcast;
		public static final int beside_group_add_landmark_unused_message;
		public static final int beside_person_group_toast_message;
		public static final int notice_dialog_delete_title;
		public static final int notice_dialog_delete_ok;
		public static final int notice_dialog_clean_title;
		public static final int notice_dialog_clean_ok;
		public static final int notice_get_boardcast_detail_failed;
		public static final int notice_type_new_broadcast;
		public static final int beside_navigation_group_dym = 2131427543;
		public static final int broadcast_isdeleteimage;
		public static final int notice_my_dynamic_content;
		public static final int manager_group_nojoin_mark;
		public static final int broadcast_queue_send_state_notification_person_title;
		public static final int broadcast_queue_send_state_notification_group_title;
		public static final int broadcast_queue_send_state_notification;
		public static final int broadcast_queue_send_result_sending;
		public static final int broadcast_queue_send_result_waiting = 2131427519;
		public static final int broadcast_queue_send_result_success;
		public static final int broadcast_queue_send_result_failed;
		public static final int broadcast_queue_no_send_failed;
		public static final int broadcast_queue_delete_one_queue_message;
		public static final int broadcast_queue_delete_all_queue_message;
		public static final int broadcast_queue_delete_all_queue = 2131427523;
		public static final int broadcast_queue_draftbox_title = 2131427514;
		public static final int broadcast_queue_draftbox_title2;
		public static final int broadcast_queue_draftbox_network_invailable;
		public static final int broadcast_queue_draftbox_toast_message = 2131427516;
		public static final int choose_get_photo_from_album;
		public static final int choose_take_photo;
		public static final int notice_no_data_toast = 2131427476;
		public static final int choose_landmark;

		public static final int notice_type_boardcast_share = 2131427486;
		public static final int notice_source_content_broadcast = 2131427479;
		public static final int notice_source_content_landmark = 2131427487;
		public static final int notice_type_landmark_new_boardcast = 2131427483;
		public static final int notice_type_attention_landmark = 2131427482;
		public static final int notice_type_boardcast_new_response;
		public static final int notice_type_comment_new_comment;
		public static final int notice_type_your_friend = 2131427480;
		public static final int mybroadcast_title;
		public static final int give_up;

		public static final int notification_config_attention_to_new_broadcast_at_sign_marker = 2131427474;
		public static final int notification_config_attention_to_comments_about_mine = 2131427475;
		public static final int besidegroup_dialog_clean_title;
		public static final int besidegroup_dialog_clean_cancel = 2131427445;
		public static final int besidegroup_dialog_clean_ok;
		public static final int group_member_size;

		public static final int commen_size_string;
		public static final int broadcast_delete_message = 2131427364;

		public static final int beside_navigation_my_group = 2131427542;
		public static final int beside_desc_close = 2131427535;

		public static final int image_priview_title_save = 2131427973;

		public static final int norecommend_friend = 2131427897;
		public static final int loading = 2131428285;
		public static final int mis_fection_friend = 2131428415;
		public static final int mis_public_friend = 2131428416;
		public static final int manifest_meta_data_name_is_test = 2131427561;
		public static final int manifest_authorities_prinofen = 2131427563;
		public static final int manifest_process_prinofen_service = 2131427562;
		public static final int debug = 2131427566;
		public static final int address = 2131427579;
		public static final int discuss_group = 2131427580;
		public static final int prinofen_user_add_buddy_tip = 2131427569;
		public static final int hint_search_friends = 2131427645;
		public static final int hint_search = 2131427644;
		public static final int menu_contact_manage_add = 2131428185;
		public static final int contact_info_title = 2131428184;
		public static final int contact_info_call_phone = 2131428187;
		public static final int contact_info_chat = 2131428186;
		public static final int contact_info_chat_call = 2131428188;
		public static final int contact_info_chat_audio_viedo = 2131428189;
		public static final int contact_info_chat_voip = 2131428190;
		public static final int contact_info_permission = 2131428191;
		public static final int contact_info_group_to = 2131428192;
		public static final int contact_info_to_blacklist = 2131428193;
		public static final int contact_info_from_blacklist = 2131428194;
		public static final int contact_info_delete_contact = 2131428195;
		public static final int contact_info_save_to_local = 2131428196;
		public static final int contact_info_add_contact = 2131428206;
		public static final int contact_info_not_public = 2131428197;
		public static final int contact_info_not_public_write = 2131428198;
		public static final int bind_mobilenumber = 2131427646;
		public static final int no_searchcontact_string = 2131427967;
		public static final int add_feition_friends = 2131427939;
		public static final int add_by_num = 2131427940;
		public static final int add_public_platform = 2131427942;
		public static final int add_by_address = 2131427943;
		public static final int add_by_group = 2131427944;
		public static final int add_group = 2131427945;
		public static final int add_search_number_sure = 2131427946;
		public static final int button_add_friend = 2131427927;
		public static final int add_public_friends_learn_more = 2131427968;
		public static final int call_telephone = 2131428154;
		public static final int dialog_dredge_vip = 2131427651;
		public static final int dialog_cantel = 2131427652;
		public static final int dialog_ok = 2131427653;
		public static final int dialog_dredge_for_vip = 2131427654;
		public static final int dialog_call_voip_error = 2131427655;
		public static final int dialog_call_voip_error_not_cmcc = 2131427656;
		public static final int dialog_call_voip_error_no_phoneno = 2131427657;
		public static final int dialog_call_voip_error_no_friend_phoneno = 2131427658;
		public static final int dialog_call_voip_error_cmwap = 2131427659;
		public static final int dialog_call_voip_error_notime = 2131427660;
		public static final int no_contact_tip = 2131427956;
		public static final int dialog_contact_add_friend_request = 2131427953;
		public static final int dialog_contact_add_friend_not_accept = 2131427952;
		public static final int dialog_contact_blocked = 2131427954;
		public static final int dialog_positivebtn_ok = 2131427955;
		public static final int dialog_send_image_title = 2131427933;
		public static final int dialog_send_image_tip = 2131427934;
		public static final int dialog_send_content_tip = 2131427935;
		public static final int no_address_tip = 2131427936;
		public static final int choose_all = 2131427938;
		public static final int certify_information = 2131428241;
		public static final int enter_hint_number = 2131428223;
		public static final int add_contact_has_no_number = 2131428225;
		public static final int add_contact_des_limit = 2131428224;
		public static final int add_contact_title = 2131428221;
		public static final int add_contact_way_title = 2131428222;
		public static final int add_contact_choose_group = 2131428245;
		public static final int dialog_title_alert = 2131427764;
		public static final int following = 2131428139;
		public static final int multi_select_uid_is_null = 2131428247;
		public static final int nativecode_error_toast_network_timeout = 2131428250;
		public static final int nativecode_error_toast_network_not_connected = 2131428251;
		public static final int nativecode_error_toast_request_send_failed = 2131428252;
		public static final int nativecode_error_toast_request_failed = 2131428253;
		public static final int dg_toast_more_than_group_limit = 2131428257;
		public static final int dg_toast_theme_sensitive = 2131428258;
		public static final int dg_toast_dg_not_exist = 2131428261;
		public static final int dg_toast_dg_name_null = 2131428262;
		public static final int dg_toast_dg_name_not_change = 2131428263;
		public static final int dg_toast_not_member = 2131428265;
		public static final int dg_toast_more_than_groupmember_limit = 2131428268;
		public static final int dg_toast_more_than_invited_times = 2131428269;
		public static final int dg_group_delete_dialog_title = 2131428132;
		public static final int dg_group_delete_dialog_button = 2131428135;
		public static final int dg_group_delete_dialog_message = 2131428133;
		public static final int dg_group_quit_dialog_message = 2131428134;
		public static final int dg_create_guide_prompt_mainstring = 2131428254;
		public static final int dg_create_guide_prompt_add = 2131428255;
		public static final int groupmsetting = 2131428355;
		public static final int prinofen_user = 2131427568;
		public static final int mis_dg_change_title = 2131428419;
		public static final int mis_contacts = 2131428417;
		public static final int mis_pgdg_search = 2131428418;
		public static final int group_member = 2131428111;
		public static final int no_pgroup_member_tip = 2131428105;
		public static final int group_member_search_hint = 2131428112;
		public static final int invite_title = 2131428384;
		public static final int cancel_video = 2131428397;
		public static final int apply_open = 2131428424;
		public static final int close_video = 2131428396;
		public static final int connect_fial = 2131428410;
		public static final int cancel_session_toast = 2131428407;
		public static final int has_refuse_videochat = 2131428409;
		public static final int has_cancel_videochat = 2131428408;
		public static final int multimedia_can_not_show_message = 2131428411;
		public static final int call_open_phone = 2131428382;
		public static final int multiselect_text_gotosee = 2131428287;
		public static final int multiselect_text_noselect_friend = 2131428288;
		public static final int no_contactlist_string = 2131427965;
		public static final int no_contactlist_add = 2131427966;
		public static final int no_more_information = 2131427969;

		public static final int alert_dialog_impresa = 2131428153;
		public static final int alert_dialog_username = 2131428152;
		public static final int name_cannot_null = 2131428156;
		public static final int enter_hint_display_name = 2131428239;
		public static final int button_ok_call = 2131428203;
		public static final int cannot_connect = 2131428204;
		public static final int ip_call_item_direct = 2131428199;
		public static final int ip_call_item_edit = 2131428202;
		/**
		 * The digits ending these two names carry no order. with_17951 holds 2131428200 and
		 * with_12593 holds 2131428201, between direct (2131428199) and edit (2131428202).
		 */
		public static final int ip_call_item_with_12593 = 2131428201;
		public static final int ip_call_item_with_17951 = 2131428200;

		public static final int begin_conversation_string_button = 2131427782;
		public static final int convesationlist_menu_create_buddy_conversation = 2131427779;
		public static final int convesationlist_menu_createconversation = 2131427778;
		public static final int convesationlist_menu_delete_conversation = 2131427780;
		public static final int no_conversationlist_string = 2131427781;

		public static final int button_text_send_broadcast = 2131427549;
		public static final int cancle_pay_attention_to_failed = 2131427464;
		public static final int cancle_pay_attention_to_success = 2131427463;
		public static final int click_keybord_querykey_to_query;

		/**
		 * The btn_ group mixes ranges: most values lie between 2131427703 and 2131427716, but
		 * reelect (2131427859) and retake (2131427860) sit well above them.
		 */
		public static final int btn_login = 2131427703;
		public static final int btn_logout = 2131427712;
		public static final int btn_phone_next = 2131427713;
		public static final int btn_pic_code_next = 2131427714;
		public static final int btn_reelect = 2131427859;
		public static final int btn_register = 2131427704;
		public static final int btn_register_done = 2131427715;
		public static final int btn_register_email = 2131427706;
		public static final int btn_register_sms = 2131427705;
		public static final int btn_resetpassword_done = 2131427716;
		public static final int btn_retake = 2131427860;
		public static final int btn_send_register_sms = 2131427707;
		public static final int btn_send_register_web = 2131427708;
		public static final int btn_setpassword = 2131427710;
		public static final int btn_setpassword_hint = 2131427711;
		public static final int dialog_login_tip = 2131427702;

		/**
		 * The edittext_ values are not in name order. phone_input is 2131427637 and username_input
		 * is 2131427636, while resetpassword_input (2131427697) and search_hint (2131427698) lie
		 * about sixty above the rest.
		 */
		public static final int edittext_code_input = 2131427638;
		public static final int edittext_password_input = 2131427641;
		public static final int edittext_password_register = 2131427639;
		public static final int edittext_phone_input = 2131427637;
		public static final int edittext_resetpassword_input = 2131427697;
		public static final int edittext_search_hint = 2131427698;
		public static final int edittext_smscode_register = 2131427640;
		public static final int edittext_username_input = 2131427636;
		public static final int edittext_validate_code_input = 2131427643;
		public static final int edittext_validate_piccode_input = 2131427642;

		/**
		 * This login group is numbered in reverse of declaration, with username_label lowest at
		 * 2131427901 and newaccount_text highest at 2131427905.
		 */
		public static final int login_activity_loginfail_text_pwmissing = 2131427904;
		public static final int login_activity_newaccount_text = 2131427905;
		public static final int login_activity_ok_button = 2131427903;
		public static final int login_activity_password_label = 2131427902;
		public static final int login_activity_username_label = 2131427901;

		public static final int hint_crash_exit = 2131427597;
		public static final int hint_kicked = 2131427573;
		public static final int hint_login_failed_relogin = 2131427601;
		public static final int hint_login_timeout = 2131427572;
		public static final int hint_network_disconnected = 2131427600;
		public static final int hint_network_disconnected_setting = 2131427599;
		public static final int hint_no_applications = 2131427598;
		public static final int hint_service_crash_exit = 2131427596;
		public static final int hint_waiting = 2131427571;

		public static final int dialog_updateinfo_button_cancel = 2131428291;
		public static final int dialog_updateinfo_button_ok = 2131428290;
		public static final int dialog_updateinfo_title = 2131428289;

		/**
		 * Ordered by name here, not by value. The values run from 2131428340 (business) to
		 * 2131428349 (email), with cloudy at 2131428348.
		 */
		public static final int prinofen_business = 2131428340;
		public static final int prinofen_cloudy = 2131428348;
		public static final int prinofen_email = 2131428349;
		public static final int prinofen_lingxi = 2131428346;
		public static final int prinofen_member = 2131428341;
		public static final int prinofen_mm = 2131428343;
		public static final int prinofen_news = 2131428345;
		public static final int prinofen_pay = 2131428342;
		public static final int prinofen_tongchuang = 2131428344;
		public static final int prinofen_weibo = 2131428347;

		public static final int message_helper = 2131427584;
		public static final int multiface_crop_help = 2131427863;
		public static final int new_message_notify = 2131428350;
	}
}
