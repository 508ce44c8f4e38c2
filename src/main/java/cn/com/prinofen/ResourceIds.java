/*
 * Maps resource names to int identifiers, grouped by kind into nested final classes: strings,
 * attribute arrays, styles, layouts, view ids, drawables, dimensions, animations and colours.
 * Nothing is computed. Every int field is a constant variable, so javac copies its literal into
 * each class that reads it, and a changed value reaches a caller only when that caller is
 * recompiled. The Styleable arrays are the exception: they are ordinary arrays read at run time,
 * paired with index constants. Many names repeat across classes with the same value, but a shared
 * name can also carry different values in different classes.
 */
package cn.com.prinofen;

/**
 * Holds no fields or methods of its own. Every nested class is static, so a member is reached as
 * ResourceIds.Strings.ok or similar with no instance. Because the int fields are constant
 * variables they can serve as case labels in a switch statement. The arrays in Styleable cannot.
 */
public final class ResourceIds {

	/**
	 * String ids for screens and shared messages, with values from 2131427328
	 * (maparoundtag_activity_title) to 2131428383 (voip_remaining_time). Neither alphabet nor
	 * value decides the declaration order. Code must therefore look an id up by name and must
	 * never infer it from a neighbour's value.
	 */
	public static final class Strings {
		/**
		 * activity_add_contact_category_by_account (2131428056) starts a run with the next three
		 * fields at …057, …058 and …059. activity_dg_getmember is declared a few lines down but
		 * holds …055, just below this run.
		 */
		public static final int activity_add_contact_category_by_account = 2131428056;
		public static final int activity_add_contact_category_by_two_dimension_code = 2131428057;
		public static final int activity_add_contact_category_by_public_account = 2131428058;
		public static final int activity_add_public_platform_no_search_result = 2131428059;
		/**
		 * activity_add_public_platform_title and _title_new (2131428136, …137) sit far from the
		 * other add-contact entries. Values …138 to …141 continue across classes:
		 * StringRes.public_platfrom_search_button_text, Text.following, StringRes.unfollow and,
		 * here, activity_base_public_platform_search_hint.
		 */
		public static final int activity_add_public_platform_title = 2131428136;
		public static final int activity_add_public_platform_title_new = 2131428137;
		public static final int activity_dg_getmember = 2131428055;
		/**
		 * 2131427758 sits between Text.activity_setting_updateinfo_title (…757) and
		 * StringRes.toast_conversation_setting_open_camera_fail (…759). A single value run can
		 * therefore draw on all three string classes.
		 */
		public static final int activity_dialog_conversation_sendimage_title = 2131427758;
		/**
		 * Every id from 2131427602 to 2131427635 is declared in Strings, each exactly once, but in
		 * an order of its own. activity_base_send_failed and activity_base_apply_failed (…608,
		 * …609) are declared far below the exit entries they follow in value.
		 */
		public static final int activity_base_menu_exit = 2131427602;
		public static final int activity_mapround_progress_dialog_body = 2131427496;
		public static final int activity_broadcastlist_progress_dialog_body = 2131427497;
		public static final int activity_broadcastlist_progress_dialog_body2 = 2131427498;
		public static final int activity_crop_image_dialog_title = 2131427500;
		public static final int activity_conversation_no_content = 2131427603;
		public static final int activity_base_exit_dialog_title = 2131427605;
		public static final int activity_base_exit_dialog_exit_to_background = 2131427606;
		public static final int activity_base_exit_dialog_exit_all = 2131427607;
		/**
		 * Its value, 2131427604, is one above activity_conversation_no_content (…603) and one
		 * below the exit-dialog title (…605). It is still declared after all three exit-dialog
		 * entries.
		 */
		public static final int activity_base_menu_logout = 2131427604;
		public static final int activity_base_public_platform_search_hint = 2131428141;
		/**
		 * The two login buttons and the first four login errors rise by one in declaration order,
		 * from activity_login_button_register at 2131427615 to activity_login_password_error at
		 * …620.
		 */
		public static final int activity_login_button_register = 2131427615;
		public static final int activity_login_button_login = 2131427616;
		public static final int activity_login_name_or_password_format_error = 2131427617;
		public static final int activity_login_name_error = 2131427618;
		public static final int activity_login_name_not_cmcc = 2131427619;
		public static final int activity_login_password_error = 2131427620;
		/**
		 * Here declaration runs against value. client_version_too_low is 2131427623,
		 * is_system_blacklist …622 and user_not_exist …621, and
		 * user_not_exist_in_server_compartment then resumes at …624.
		 */
		public static final int activity_login_client_version_too_low = 2131427623;
		public static final int activity_login_is_system_blacklist = 2131427622;
		public static final int activity_login_user_not_exist = 2131427621;
		public static final int activity_login_user_not_exist_in_server_compartment = 2131427624;
		/**
		 * The input prompts hold 2131427611, …612 and …613, and login_timeout, declared after
		 * them, holds …610. activity_login_forget_password (…614) is declared much lower and fills
		 * the value between the prompts and the register button at …615.
		 */
		public static final int activity_login_please_input_name = 2131427611;
		public static final int activity_login_please_input_phone_name = 2131427612;
		public static final int activity_login_please_input_password = 2131427613;
		public static final int activity_login_login_timeout = 2131427610;
		/**
		 * The record end and cancel labels (2131428313, …314) follow
		 * StringRes.textview_all_contact at …312. They come just before the StringRes home-tab
		 * labels, which take …315 to …320.
		 */
		public static final int activity_audiotransformTotext_record_end = 2131428313;
		public static final int activity_audiotransformTotext_record_cancel = 2131428314;
		/**
		 * activity_map_title is 2131427957, and the next declared field jumps to …959.
		 * activity_map_init_failed, declared three lines later, holds …958, and activity_map_send
		 * closes the run at …963.
		 */
		public static final int activity_map_title = 2131427957;
		public static final int activity_map_location_failed_title = 2131427959;
		public static final int activity_map_location_failed_description = 2131427960;
		public static final int activity_map_init_failed = 2131427958;
		public static final int activity_map_key_failed = 2131427961;
		public static final int activity_map_waiting = 2131427962;
		public static final int activity_map_send = 2131427963;
		public static final int activity_brower_full_screen = 2131427991;
		public static final int activity_brower_home = 2131427992;
		public static final int activity_login_forget_password = 2131427614;
		/**
		 * From login_frequent (2131427625) to name_or_password_error (…635), eleven fields rise by
		 * one in both declaration and value. This is one of the few stretches in Strings where
		 * position and value agree.
		 */
		public static final int activity_login_login_frequent = 2131427625;
		public static final int activity_login_user_identity_changed = 2131427626;
		public static final int activity_login_dont_allow_multiple_sign_on = 2131427627;
		public static final int activity_login_is_logged_in_multiple_clients = 2131427628;
		public static final int activity_login_is_logged_in_not_support_multiple_clients = 2131427629;
		public static final int activity_login_user_locked = 2131427630;
		public static final int activity_login_server_maintains = 2131427631;
		public static final int activity_login_not_cm_account_binding_success = 2131427632;
		public static final int activity_login_cm_account_unbinding_success = 2131427633;
		public static final int activity_login_email_changed = 2131427634;
		public static final int activity_login_name_or_password_error = 2131427635;
		/**
		 * activity_feedback_submit (2131428023) falls inside the feedback run declared further
		 * down: toast_fondnumber_empty …021, title …022, hint …024, successful_toast …025 and
		 * fail_toast …026.
		 */
		public static final int activity_feedback_submit = 2131428023;
		/**
		 * Ids 2131428002 to 2131428020 all belong to activity_openapi_* fields here, each used
		 * once. share …002 and share_title …003 start the run. sent, canceled, rejected and the
		 * sent_* variants take …004 to …011. done is …012, available …013, and the button and menu
		 * labels take …014 to …020.
		 */
		public static final int activity_openapi_done = 2131428012;
		/**
		 * activity_audio_expired (2131428150) and the can_not_to_text message (…151) are adjacent.
		 * The to_text_failed and is_only_for messages declared right after them jump to …325 and
		 * …326.
		 */
		public static final int activity_audio_expired = 2131428150;
		public static final int activity_base_conversation_ui_audio_file_can_not_to_text = 2131428151;
		public static final int activity_base_conversation_ui_audio_file_to_text_failed = 2131428325;
		public static final int activity_base_conversation_ui_audio_is_only_for = 2131428326;
		public static final int activity_openapi_available = 2131428013;
		public static final int activity_openapi_sent = 2131428004;
		public static final int activity_openapi_canceled = 2131428005;
		public static final int activity_openapi_rejected = 2131428006;
		public static final int activity_openapi_sent_image = 2131428007;
		public static final int activity_openapi_sent_music = 2131428008;
		public static final int activity_openapi_sent_video = 2131428009;
		public static final int activity_openapi_sent_webpage = 2131428010;
		public static final int activity_openapi_sent_appmsg = 2131428011;
		public static final int activity_openapi_share = 2131428002;
		public static final int activity_openapi_share_title = 2131428003;
		public static final int activity_openapi_button_done = 2131428014;
		public static final int activity_openapi_button_available = 2131428015;
		public static final int activity_openapi_conversation_add = 2131428016;
		public static final int activity_openapi_more = 2131428017;
		public static final int activity_openapi_from = 2131428018;
		public static final int activity_openapi_more_title = 2131428019;
		public static final int activity_openapi_play_error = 2131428020;
		/**
		 * The openapi list and info titles (2131428335, …336) lie well outside the …002 to …020
		 * run that holds the other openapi names.
		 */
		public static final int activity_openapi_list_title = 2131428335;
		public static final int activity_openapi_info_title = 2131428336;
		/**
		 * activity_login_obvalin_sms_password (2131428124) is declared here, but its three
		 * variants _dict, _error and _much are declared much lower at …125, …126 and …127. Value
		 * …128 onward belongs to the sms login entries in Text.
		 */
		public static final int activity_login_obvalin_sms_password = 2131428124;
		/**
		 * accountsync_lable is 2131428321, and StringRes.permlab_samplesyncadapterAuth takes the
		 * next value, …322.
		 */
		public static final int accountsync_lable = 2131428321;
		public static final int activity_feedback_title = 2131428022;
		public static final int activity_feedback_hint = 2131428024;
		public static final int activity_feedback_toast_fondnumber_empty = 2131428021;
		public static final int activity_feedback_fail_toast = 2131428026;
		public static final int activity_feedback_successful_toast = 2131428025;
		/**
		 * The edit-username ids cover 2131428027 to …034 without a break, but declaration scatters
		 * them: title …027, toast_successful …031, progress_add_buddy …030, progress_dialog_body
		 * …029, submit …028, region …033, toast_fail …032, image_out_area …034.
		 */
		public static final int activity_editusername_title = 2131428027;
		public static final int activity_editusername_toast_successful = 2131428031;
		public static final int activity_editusername_progress_add_buddy = 2131428030;
		public static final int activity_editusername_progress_dialog_body = 2131428029;
		public static final int activity_editusername_submit = 2131428028;
		public static final int activity_editusername_region = 2131428033;
		public static final int activity_editusername_toast_fail = 2131428032;
		public static final int activity_editusername_image_out_area = 2131428034;
		/**
		 * The impresa and gender labels share one run, 2131428035 to …041. The hint is …035, the
		 * impresa title …036, and the gender title and its three choices …037 to …040.
		 * activity_editimpresa_textsize, declared between the two groups, takes the last value,
		 * …041.
		 */
		public static final int activity_editimpresa_title = 2131428036;
		public static final int activity_editimpresa_hint = 2131428035;
		public static final int activity_editimpresa_textsize = 2131428041;
		public static final int activity_editgender_title = 2131428037;
		public static final int activity_editgender_secret = 2131428038;
		public static final int activity_editgender_male = 2131428039;
		public static final int activity_editgender_female = 2131428040;
		public static final int aboutfetion = 2131428353;
		public static final int acount_manage = 2131428338;
		/**
		 * Its value, 2131427679, lies inside the registration run that Text declares from …664 to
		 * …696. It sits between Text.activity_register_error (…678) and
		 * Text.activity_register_hint_1 (…680), so code reading this one id must name Strings, not
		 * Text.
		 */
		public static final int activity_register_already_register_prinofen = 2131427679;
		/**
		 * The about-screen labels take 2131427647 to …650. Text.bind_mobilenumber holds …646 just
		 * below them and Text.dialog_dredge_vip holds …651 just above.
		 */
		public static final int activity_about_prinofen_voice = 2131427647;
		public static final int activity_about_prinofen_version = 2131427648;
		public static final int activity_about_prinofen_url = 2131427649;
		public static final int activity_about_prinofen_right = 2131427650;
		/**
		 * The sms-password login group rises from 2131428113 to …123 in declaration order, except
		 * at …120. That value is StringRes.notification_messages_default_title, so the dialog
		 * title declared after login_password_come (…119) takes …121.
		 */
		public static final int activity_get_sms_password = 2131428113;
		public static final int activity_login_sms_password = 2131428114;
		public static final int activity_login_sms_wait = 2131428115;
		public static final int activity_login_sms_network_error = 2131428116;
		public static final int activity_login_sms_iscmcc_hint = 2131428117;
		public static final int activity_login_sms_phone_not_register = 2131428118;
		public static final int activity_login_sms_login_password_come = 2131428119;
		public static final int activity_login_sms_dialog_title = 2131428121;
		public static final int activity_login_sms_dialog_message = 2131428122;
		public static final int activity_login_sms_dialog_button = 2131428123;
		public static final int activity_login_obvalin_sms_password_dict = 2131428125;
		public static final int activity_login_obvalin_sms_password_error = 2131428126;
		public static final int activity_login_obvalin_sms_password_much = 2131428127;
		/**
		 * Bulk-sms ids 2131427839 through …857 are all declared in Strings, each once. The run
		 * includes activity_popmenu_system_bulksms_delete (…848), whose name lacks the bulksms
		 * prefix. dialog_more (…844) is declared after dialog_forward (…845).
		 */
		public static final int activity_bulksms_button_sms_send = 2131427839;
		public static final int activity_bulksms_sender = 2131427840;
		public static final int activity_bulksms_add_hint = 2131427842;
		public static final int activity_bulksms_send_message_empty = 2131427841;
		public static final int activity_bulksms_dialog_titile = 2131427843;
		public static final int activity_bulksms_dialog_forward = 2131427845;
		public static final int activity_bulksms_dialog_more = 2131427844;
		public static final int activity_bulksms_dialog_delete = 2131427846;
		public static final int activity_bulksms_dialog_delete_all = 2131427847;
		public static final int activity_bulksms_list_empty = 2131427849;
		public static final int activity_bulksms_list_empty_send = 2131427850;
		public static final int activity_bulksms_clean_info = 2131427851;
		public static final int activity_bulksms_clean_title = 2131427852;
		public static final int activity_popmenu_system_bulksms_delete = 2131427848;
		public static final int activity_bulksms_contact = 2131427853;
		public static final int activity_bulksms_send_success = 2131427854;
		public static final int activity_bulksms_send_failed = 2131427856;
		public static final int activity_bulksms_send_proceed = 2131427855;
		public static final int activity_bulksms_yesterday = 2131427857;
		/**
		 * The contact-info messages run 2131427888 to …896. del_contact_title (…891) is declared
		 * before del_contact_prompt (…890), so the order of the two lines does not give the order
		 * of the values.
		 */
		public static final int activity_contact_info_send_message = 2131427888;
		public static final int activity_contact_info_del_contact = 2131427889;
		public static final int activity_contact_info_del_contact_title = 2131427891;
		public static final int activity_contact_info_del_contact_prompt = 2131427890;
		public static final int activity_contact_info_delete = 2131427892;
		public static final int activity_contact_info_del_contact_success = 2131427893;
		public static final int activity_contact_info_del_contact_fail = 2131427894;
		public static final int activity_contact_info_delete_msg = 2131427895;
		public static final int activity_contact_info_del_contact_and_me_prompt = 2131427896;
		/**
		 * A second contact-info run covers 2131428207 to …218. Its lowest, activity_contact_modfiy
		 * (…207), is declared after local_name (…212) and save (…208). StringRes.switch_on and
		 * switch_off take the next two values, …219 and …220.
		 */
		public static final int activity_contact_info_local_name = 2131428212;
		public static final int activity_contact_info_save = 2131428208;
		public static final int activity_contact_modfiy = 2131428207;
		public static final int activity_contact_info_add_black_list = 2131428209;
		public static final int activity_contact_info_add_star_icon = 2131428210;
		public static final int activity_contact_info_show_name = 2131428211;
		public static final int activity_contact_info_move_to_group = 2131428213;
		public static final int activity_contact_info_move_to_group_fail = 2131428215;
		public static final int activity_contact_info_move_to_group_success = 2131428214;
		public static final int activity_contact_info_no_group_to_move = 2131428216;
		public static final int activity_contact_info_basic_service_status_stop = 2131428217;
		public static final int activity_contact_info_beizhu = 2131428218;
		/**
		 * These two (2131427608, …609) sit between the exit-dialog ids ending at …607 and
		 * activity_login_login_timeout at …610. They complete the Strings-only run that starts at
		 * …602.
		 */
		public static final int activity_base_send_failed = 2131427608;
		public static final int activity_base_apply_failed = 2131427609;
		/**
		 * 2131427756 closes a run that starts at activity_conversation_button_default_expression
		 * (…717), in which every value up to here is declared in Strings. The next value, …757, is
		 * Text.activity_setting_updateinfo_title.
		 */
		public static final int activity_delete_record_dialog_body_message = 2131427756;
		/**
		 * is_speaking (2131427742) is followed in declaration by the three audio_to_text messages
		 * at …745 to …747. is_recognizing and press_to_speak, declared after those, hold …743 and
		 * …744.
		 */
		public static final int activity_conversation_is_speaking = 2131427742;
		public static final int activity_conversation_audio_to_text_result = 2131427745;
		public static final int activity_conversation_audio_to_text_nonetwork = 2131427746;
		public static final int activity_conversation_audio_to_text_server_busy = 2131427747;
		public static final int activity_conversation_is_recognizing = 2131427743;
		public static final int activity_conversation_press_to_speak = 2131427744;
		public static final int activity_conversation_message_resend = 2131427748;
		public static final int activity_conversation_message_resend_content = 2131427749;
		public static final int activity_conversation_send_sms_hint = 2131427750;
		public static final int activity_conversation_no_receive_sms = 2131427751;
		public static final int activity_conversation_no_send_sms = 2131427752;
		public static final int activity_conversation_no_send_sms_for_stranger = 2131427753;
		public static final int activity_conversation_send_sms_frequently = 2131427754;
		public static final int activity_conversation_max_express_num = 2131427755;
		public static final int activity_image_show_failed = 2131427761;
		public static final int activity_image_lable = 2131427762;
		/**
		 * The expression buttons, the send button and the record-audio labels take 2131427717 to
		 * …726 in declaration order. record_countdown_time, declared next, jumps to …741, and
		 * bottom_image and bottom_express then resume at …727 and …728.
		 */
		public static final int activity_conversation_button_default_expression = 2131427717;
		public static final int activity_conversation_button_char_expression = 2131427718;
		public static final int activity_conversation_button_classic_expression = 2131427719;
		public static final int activity_conversation_button_dynamic_expression = 2131427720;
		public static final int activity_conversation_button_send_message = 2131427721;
		public static final int activity_conversation_record_audio_start = 2131427722;
		public static final int activity_conversation_record_audio_begin = 2131427723;
		public static final int activity_conversation_record_audio_error = 2131427724;
		public static final int activity_conversation_record_audio_retry = 2131427725;
		public static final int activity_conversation_button_record_audio_end = 2131427726;
		public static final int activity_conversation_record_countdown_time = 2131427741;
		public static final int activity_conversation_bottom_image = 2131427727;
		public static final int activity_conversation_bottom_express = 2131427728;
		/**
		 * copy_msg is declared first but holds the highest of the four message-menu ids:
		 * delete_msg …772, delete_allmsg …773, copy_msg …774, msg_title …775.
		 */
		public static final int activity_conversation_copy_msg = 2131427774;
		public static final int activity_conversation_delete_msg = 2131427772;
		public static final int activity_conversation_delete_allmsg = 2131427773;
		public static final int activity_conversation_msg_title = 2131427775;
		/**
		 * The dynamic-emotion loading messages (2131428053, …054) lie between Text's userinfo
		 * photo entries, which end at …052, and activity_dg_getmember at …055.
		 */
		public static final int activity_conversation_loading_dynamic_emotion = 2131428053;
		public static final int activity_conversation_loading_dynamic_emotion_fault = 2131428054;
		/**
		 * The image-preview wait prompt, declared last, is the lowest of the three at 2131427501,
		 * followed by save_success …502 and save_failed …503. activity_crop_image_dialog_title
		 * holds …500, just below.
		 */
		public static final int activity_image_preview_save_success = 2131427502;
		public static final int activity_image_preview_save_failed = 2131427503;
		public static final int activity_image_preview_save_wait_prompt = 2131427501;
		/**
		 * The bottom-bar entries are declared roughly against their values: sms_bible …733,
		 * send_sms …732, map …730, voiceconver …731, camera …729. The popmenu entries that follow
		 * rise in step from …734 to …740.
		 */
		public static final int activity_conversation_bottom_sms_bible = 2131427733;
		public static final int activity_conversation_bottom_send_sms = 2131427732;
		public static final int activity_conversation_bottom_map = 2131427730;
		public static final int activity_conversation_bottom_voiceconver = 2131427731;
		public static final int activity_conversation_bottom_camera = 2131427729;
		public static final int activity_conversation_popmenu_callphone = 2131427734;
		public static final int activity_conversation_popmenu_validatefriends = 2131427735;
		public static final int activity_conversation_popmenu_friend_message = 2131427736;
		public static final int activity_conversation_popmenu_delete_record_message = 2131427737;
		public static final int activity_conversation_popmenu_chat = 2131427738;
		public static final int activity_conversation_popmenu_video = 2131427739;
		public static final int activity_conversation_popmenu_conversation_history_record = 2131427740;
		/**
		 * The discussion-group values from 2131428256 to …286 mix these Strings fields with Text's
		 * dg_toast_* entries. For example, Strings …259 and …260 sit next to
		 * Text.dg_toast_dg_not_exist at …261, and Text.loading at …285 sits between
		 * dgname_modified (…284) and activity_multiselect_dg_creating (…286).
		 */
		public static final int activity_dg_conversation_dgname_modified = 2131428284;
		public static final int activity_dg_conversation_someone_exit = 2131428282;
		public static final int activity_dg_conversation_someone_join = 2131428281;
		public static final int activity_dg_conversation_system_message = 2131428283;
		public static final int activity_dg_conversation_toast_msg_sensitive = 2131428259;
		public static final int activity_dg_conversation_toast_picture_number_uplimit = 2131428260;
		public static final int activity_dg_conversation_toast_response_timeout = 2131428266;
		public static final int activity_dg_conversation_toast_sendmsg_frequnce_uplimit = 2131428267;
		public static final int activity_dg_info_clear_char_recorder = 2131428277;
		public static final int activity_dg_info_clear_recorder = 2131428275;
		public static final int activity_dg_info_exit_group = 2131428279;
		public static final int activity_dg_info_invited_join = 2131428278;
		public static final int activity_dg_info_is_exit_group = 2131428276;
		public static final int activity_dg_info_modify_group_name = 2131428280;
		public static final int activity_dg_info_title = 2131428271;
		public static final int activity_dg_list_new = 2131428273;
		public static final int activity_dg_list_new_dg = 2131428274;
		public static final int activity_dg_list_title = 2131428272;
		/**
		 * activity_group_message_notify (2131428183) follows Text's setting switch labels at …181
		 * and …182. It comes just before Text.contact_info_title at …184.
		 */
		public static final int activity_group_message_notify = 2131428183;
		/**
		 * activity_multiselect_dg_creating (2131428286) is the highest of the discussion-group
		 * strings. The other three multiselect toasts are scattered well below it:
		 * can_add_xxperson …270, dg_create_failed …264 and more_than_createtimes …256.
		 */
		public static final int activity_multiselect_dg_creating = 2131428286;
		public static final int activity_multiselect_dg_toast_can_add_xxperson = 2131428270;
		public static final int activity_multiselect_dg_toast_dg_create_failed = 2131428264;
		public static final int activity_multiselect_dg_toast_more_than_createtimes = 2131428256;
		/**
		 * The public-group list labels take 2131428292 to …298: title …292, join …293, cancel
		 * …294, join_group …295, join_tip …296, and the two join prompts …297 and …298.
		 * Declaration order follows none of these.
		 */
		public static final int activity_pg_list_cancel = 2131428294;
		public static final int activity_pg_list_join = 2131428293;
		public static final int activity_pg_list_join_group = 2131428295;
		public static final int activity_pg_list_join_pggroup_prompt = 2131428297;
		public static final int activity_pg_list_join_pggroup_prompt_2 = 2131428298;
		public static final int activity_pg_list_join_tip = 2131428296;
		public static final int activity_pg_list_title = 2131428292;
		/**
		 * The search entries pair up by value rather than by declaration: by_num …304 with
		 * by_num_hint …306, and by_key …305 with by_key_hint …307. StringRes.pgdg_title holds
		 * …308, right after them.
		 */
		public static final int activity_pg_search_by_key = 2131428305;
		public static final int activity_pg_search_by_key_hint = 2131428307;
		public static final int activity_pg_search_by_num = 2131428304;
		public static final int activity_pg_search_by_num_hint = 2131428306;
		/**
		 * The public-platform ids fall in two runs, 2131428142 to …149 and 2131428163 to …173.
		 * description (…142) and two_dimension_code (…143) are the lowest, and the two not_accept
		 * messages (…172, …173) the highest, although they are declared first.
		 */
		public static final int activity_public_platform_contact_cancel_attention_not_accept = 2131428172;
		public static final int activity_public_platform_contact_clear_history_not_accept = 2131428173;
		public static final int activity_public_platform_contact_info_address = 2131428167;
		public static final int activity_public_platform_contact_info_attention = 2131428146;
		public static final int activity_public_platform_contact_info_attention_fail = 2131428148;
		public static final int activity_public_platform_contact_info_attention_success = 2131428147;
		public static final int activity_public_platform_contact_info_cancel_attention = 2131428149;
		public static final int activity_public_platform_contact_info_cancel_attention_fail = 2131428171;
		public static final int activity_public_platform_contact_info_cancel_attention_success = 2131428170;
		public static final int activity_public_platform_contact_info_delete_chat_record = 2131428145;
		public static final int activity_public_platform_contact_info_description = 2131428142;
		public static final int activity_public_platform_contact_info_email = 2131428166;
		public static final int activity_public_platform_contact_info_industry = 2131428168;
		public static final int activity_public_platform_contact_info_notify_switch = 2131428169;
		public static final int activity_public_platform_contact_info_pix = 2131428164;
		public static final int activity_public_platform_contact_info_send_message = 2131428144;
		public static final int activity_public_platform_contact_info_tel = 2131428165;
		public static final int activity_public_platform_contact_info_title = 2131428163;
		public static final int activity_public_platform_contact_info_two_dimension_code = 2131428143;
		/**
		 * The value 2131427567 is also held by Text.app_name, so either reference yields the same
		 * id.
		 */
		public static final int app_name = 2131427567;
		/**
		 * From here the names drop the activity_ prefix. Each name from here down to
		 * toast_no_broadcast_send_by_me is also declared in Text or StringRes with the same value.
		 * The voip_* names and welcome_string below are declared only in Strings.
		 */
		public static final int beside_group_add_landmark_unused_message = 2131427455;
		public static final int beside_notice_tip = 2131427534;
		public static final int beside_person_group_toast_message = 2131427504;
		public static final int beside_person_page_my_page_no_broadcast = 2131427552;
		public static final int beside_person_page_personal_page_no_broadcast = 2131427553;
		public static final int beside_person_page_title_1_my_dynamic = 2131427554;
		public static final int beside_person_page_title_my_page = 2131427550;
		public static final int beside_person_page_title_personal_page = 2131427551;
		public static final int beside_person_title_1_person_dynamic = 2131427555;
		public static final int besidebroadcast_title = 2131427346;
		public static final int besidegroup_dialog_clean_ok = 2131427444;
		public static final int besidegroup_dialog_clean_title = 2131427442;
		public static final int besidegroup_no_data_str = 2131427441;
		public static final int besidegroup_title = 2131427440;
		public static final int besideperson_no_data_str = 2131427438;
		public static final int besideperson_title = 2131427436;
		public static final int broadcast_detail_dialog_del_wait_prompt = 2131427395;
		public static final int broadcast_detail_title = 2131427353;
		public static final int broadcast_isdeleteimage = 2131427398;
		public static final int broadcast_operation_delete_editor_title = 2131427397;
		public static final int broadcast_operation_delete_title = 2131427396;
		/**
		 * The two queue-delete messages here (…524, …525) are shared with Text. A third one,
		 * broadcast_queue_delete_all_queue at …523, is declared only in Text.
		 */
		public static final int broadcast_queue_delete_all_queue_message = 2131427524;
		public static final int broadcast_queue_delete_one_queue_message = 2131427525;
		public static final int broadcast_queue_draftbox_network_invailable = 2131427517;
		public static final int broadcast_queue_draftbox_title2 = 2131427515;
		public static final int broadcast_queue_no_send_failed = 2131427522;
		public static final int broadcast_queue_send_result_failed = 2131427521;
		/**
		 * The queue send results here are sending …518, success …520 and failed …521. Value …519
		 * is broadcast_queue_send_result_waiting, which is declared only in Text.
		 */
		public static final int broadcast_queue_send_result_sending = 2131427518;
		public static final int broadcast_queue_send_result_success = 2131427520;
		public static final int broadcast_queue_send_state_notification = 2131427526;
		public static final int broadcast_queue_send_state_notification_group_title = 2131427528;
		public static final int broadcast_queue_send_state_notification_person_title = 2131427527;
		public static final int choicegroup_title = 2131427448;
		public static final int choose_get_photo_from_album = 2131427494;
		public static final int choose_landmark = 2131427457;
		public static final int choose_take_photo = 2131427493;
		public static final int click_keybord_querykey_to_query = 2131427468;
		public static final int commen_size_string = 2131427351;
		/**
		 * The comment-operation ids here are title …400, delete …401, reply …403 and delete_title
		 * …408. Value …402 is comment_operation_copy, declared only in Text, so code needing the
		 * copy label must reference Text. StringRes holds the failure and success toasts …404 to
		 * …407 between them.
		 */
		public static final int comment_operation_delete = 2131427401;
		public static final int comment_operation_delete_title = 2131427408;
		public static final int comment_operation_reply = 2131427403;
		public static final int comment_operation_title = 2131427400;
		public static final int create_landmark = 2131427458;
		public static final int create_landmark_failed = 2131427460;
		public static final int create_landmark_success = 2131427459;
		/**
		 * The four pull-list header labels hold down …365, up …366, refreshing …367 and
		 * refresh_time …368. Text declares the same four names with the same values, though in a
		 * different order.
		 */
		public static final int custom_listview_header_down = 2131427365;
		public static final int custom_listview_header_refresh_time = 2131427368;
		public static final int custom_listview_header_refreshing = 2131427367;
		public static final int custom_listview_header_up = 2131427366;
		public static final int find_navigation_title_prompt = 2131427536;
		public static final int give_up = 2131427334;
		public static final int group_member_size = 2131427454;
		public static final int landmark_group_no_data_str = 2131427450;
		public static final int manager_group_nojoin_mark = 2131427452;
		/**
		 * maparoundtag_activity_title holds 2131427328, the lowest value in Strings, and
		 * network_error holds …330. Value …329 between them is
		 * Text.maparoundtag_mapmanager_init_error.
		 */
		public static final int maparoundtag_activity_title = 2131427328;
		public static final int maparoundtag_map_network_error = 2131427330;
		public static final int mybroadcast_title = 2131427349;
		public static final int mygroup_title = 2131427446;
		public static final int not_found_landmark_aroundhere = 2131427467;
		public static final int notice_dialog_clean_ok = 2131427478;
		public static final int notice_dialog_clean_title = 2131427477;
		public static final int notice_dialog_delete_ok = 2131427491;
		public static final int notice_dialog_delete_title = 2131427490;
		public static final int notice_get_boardcast_detail_failed = 2131427489;
		public static final int notice_my_dynamic_content = 2131427488;
		public static final int notice_type_boardcast_new_response = 2131427484;
		public static final int notice_type_comment_new_comment = 2131427485;
		public static final int notice_type_new_broadcast = 2131427481;
		public static final int notify_loadfail = 2131427339;
		public static final int notify_loadfail_nonewbroadcast = 2131427340;
		/**
		 * ok (2131427333) and give_up (…334) are adjacent values. StringRes.ok and Text.give_up
		 * repeat them exactly.
		 */
		public static final int ok = 2131427333;
		public static final int popup_menu_delete_comment = 2131427357;
		public static final int popup_menu_reply = 2131427360;
		public static final int popup_menu_report_comment = 2131427359;
		public static final int popup_menu_sign = 2131427341;
		/**
		 * The filter labels here are friend …545 and beside …546. The third filter,
		 * StringRes.popupmenu_filtertype_all_str at …544, is declared only in StringRes.
		 */
		public static final int popupmenu_filtertype_beside_str = 2131427546;
		public static final int popupmenu_filtertype_friend_str = 2131427545;
		/**
		 * The report ids here are title …377, success …378, reporting …379 and content_hint …381.
		 * StringRes declares these four too and adds report_broacast_failed at …380.
		 */
		public static final int report_broacast_content_hint = 2131427381;
		public static final int report_broacast_reporting = 2131427379;
		public static final int report_broacast_success = 2131427378;
		public static final int report_broacast_title = 2131427377;
		public static final int search_landmark_word_number_max10 = 2131427469;
		/**
		 * The location status strings are default …382, requesting …383 and failed …384.
		 * requesting is declared last even though its value lies between the other two.
		 */
		public static final int send_broadcast_content_location_default = 2131427382;
		public static final int send_broadcast_content_location_failed = 2131427384;
		public static final int send_broadcast_content_location_requesting = 2131427383;
		public static final int send_comment_to_broadcast_content_ban_empty = 2131427409;
		public static final int sendbroadcast_title = 2131427347;
		public static final int take_photo_title = 2131427492;
		/**
		 * The relative-time labels cover …369 to …373: justnow …369, hour_in …370, hour_out …371,
		 * yesterday …372 and day_before_yesterday …373. StringRes declares the same five names
		 * with the same values.
		 */
		public static final int time_day_before_yesterday = 2131427373;
		public static final int time_hour_in = 2131427370;
		public static final int time_hour_out = 2131427371;
		public static final int time_justnow = 2131427369;
		public static final int time_yesterday = 2131427372;
		public static final int title_landmark = 2131427456;
		public static final int title_notification = 2131427472;
		public static final int toast_change_cover_failed = 2131427512;
		public static final int toast_comment_operation_reply_failed = 2131427404;
		public static final int toast_get_location_failed_please_retry_later = 2131427386;
		public static final int toast_input_word_number_outof_limit = 2131427505;
		public static final int toast_no_broadcast_send_by_me = 2131427387;
		/**
		 * The voip ids span 2131428362 (voip_tips) to …383 (voip_remaining_time) and are declared
		 * alphabetically rather than by value. The voip_* fields use every value in that span
		 * except …382, which is Text.call_open_phone.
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
		 * welcome_string (2131428352) is declared only in Strings. StringRes.personinfother takes
		 * the value just below it.
		 */
		public static final int welcome_string = 2131428352;
	}

	/**
	 * Pairs each attribute-id array with int constants naming positions in it.
	 * PageControlView_dotsize is 1, so PageControlView[PageControlView_dotsize] is 2130771969.
	 * Unlike every other field in ResourceIds, the arrays are read at run time rather than copied
	 * into callers.
	 */
	public static final class Styleable {
	    /**
	     * Four attribute ids, 2130771968 to …971, in ascending order, read through the four
	     * PageControlView_* constants below at positions 0 to 3. If the entries were reordered
	     * without renumbering those constants, each index would return another attribute's id.
	     */
	    public static final int[] PageControlView = {
	    	2130771968,	2130771969,	2130771970,
	    	2130771971
	    };
		/**
		 * Position 0 selects 2130771968. marginLeft and dotsize at 0 and 1 come before the
		 * feinnobeside variants at 2 and 3, and that order must match the array entries above.
		 */
		public static final int PageControlView_marginLeft = 0;
		public static final int PageControlView_dotsize = 1;
		public static final int PageControlView_feinnobesideMarginLeft = 2;
		public static final int PageControlView_feinnobesideDotsize = 3;
	    public static final int[] SlideDrawPanel = {
	    	2130771972,	2130771973,	2130771974,	2130771975,
	        2130771976,	2130771977,	2130771978,	2130771979
	    };
		public static final int SlideDrawPanel_animationDuration = 0;
		public static final int SlideDrawPanel_position = 1;
		public static final int SlideDrawPanel_handle = 2;
		public static final int SlideDrawPanel_content = 3;
		public static final int SlideDrawPanel_linearFlying = 4;
		public static final int SlideDrawPanel_weight = 5;
		public static final int SlideDrawPanel_openedHandle = 6;
		public static final int SlideDrawPanel_closedHandle = 7;
	    public static final int[] SmoothButton = {
	    	2130771980,	2130771981,	2130771982,
	    	2130771983
	    };
		public static final int SmoothButton_transitionDrawable = 0;
		public static final int SmoothButton_transitionDrawableLength = 1;
		public static final int SmoothButton_transitionTextColorUp = 2;
		public static final int SmoothButton_transitionTextColorDown = 3;
	    public static final int[] Switcher = {
	        2130771972,	2130771984,	2130771985,	2130771986
	    };
		public static final int Switcher_animationDuration = 0;
		public static final int Switcher_idleTimeout = 1;
		public static final int Switcher_decreaseButton = 2;
		public static final int Switcher_increaseButton = 3;
	}

	public static final class Style {
		public static final int AppBaseTheme = 2131492864;
		public static final int Button = 2131492904;
		public static final int DottedLine = 2131492915;
		public static final int ObvalinBesideTheme = 2131492865;
		public static final int ObvalinBesideTheme_Activity = 2131492867;
		public static final int ObvalinBesideTheme_Animation_InputMethod = 2131492869;
		public static final int ObvalinBesideTheme_Dialog = 2131492866;
		public static final int ObvalinBesideTheme_Dialog_PopMenu = 2131492868;
	    /**
	     * Its ID, 2131492870, is two above ObvalinBesideTheme_Dialog_PopMenu (2131492868), not one,
	     * so the two cannot be derived from each other by offset.
	     */
		public static final int ObvalinBesideTheme_Dialog_PopMenu_Follow_System = 2131492870;
		public static final int PrinofenBesideTheme_Button = 2131492871;
		public static final int PrinofenBesideTheme_EditText = 2131492872;
		public static final int PrinofenTheme_Comment_Name = 2131492873;
		public static final int PrinofenThemeDialogTextView = 2131492874;
		public static final int PrinofenTheme_TextView = 2131492876;
		public static final int PrinofenTheme_EditText = 2131492877;
		public static final int PrinofenTheme_Button = 2131492878;
		public static final int PrinofenTheme_Button_TitleBar = 2131492879;
		public static final int PrinofenTheme_CheckBox = 2131492880;
		public static final int PrinofenTheme_RadioButton = 2131492881;
		public static final int PrinofenTheme_ListView = 2131492882;
		public static final int PrinofenTheme_GridView = 2131492883;
		public static final int PrinofenTheme_LittleProgressBar = 2131492884;
		public static final int PrinofenTheme_ProgressBar = 2131492885;
		public static final int PrinofenTheme_Dialog_Alert = 2131492887;
	    /**
	     * It sits between PrinofenTheme_Dialog_Alert (2131492887) and PrinofenTheme_Dialog_Progress
	     * (2131492890), both of which are set in the static block.
	     */
		public static final int PrinofenTheme_Dialog_Toast = 2131492889;
		public static final int PrinofenTheme_Dialog_Progress = 2131492890;
		public static final int PrinofenTheme = 2131492875;
		public static final int PrinofenTheme_Dialog_PopMenu = 2131492891;
		public static final int PrinofenTheme_Dialog_PopMenu_New = 2131492892;
		public static final int PrinofenTheme_Dialog_ExitMenu = 2131492893;
		public static final int PrinofenTheme_Dialog_Float = 2131492894;
		public static final int PrinofenTheme_Dialog = 2131492886;
		public static final int PrinofenTheme_Animation_ExitMenu = 2131492897;
		public static final int PrinofenTheme_Activity_Launch = 2131492895;
		public static final int PrinofenTheme_Animation_InputMethod = 2131492896;
		public static final int PrinofenTheme_Activity_ListView = 2131492898;
		public static final int Item = 2131492908;
		public static final int Item_group_setting = 2131492909;
		public static final int ItemButton = 2131492914;
		public static final int ItemMiddle = 2131492912;
		public static final int ItemSingle = 2131492910;
		public static final int ItemTop = 2131492911;
		public static final int ItemUnder = 2131492913;
		public static final int MyDialog = 2131492916;
		public static final int popmenu_item = 2131492900;
		public static final int popmenu_item_arrow = 2131492901;
		public static final int popmenu_item_layout = 2131492899;
		public static final int popmenu_item_txt = 2131492902;
		public static final int popmenu_line = 2131492903;
		public static final int listView_title_style = 2131492917;
		public static final int ButtonBlue = 2131492905;
		public static final int ButtonYellow = 2131492906;
		public static final int ButtonRed = 2131492907;
		/**
		 * Its ID, 2131492888, falls inside the PrinofenTheme_Dialog run, between
		 * PrinofenTheme_Dialog_Alert (2131492887) and PrinofenTheme_Dialog_Toast (2131492889).
		 */
		public static final int prinofen_dialog_alert = 2131492888;
	}

	public static final class Text {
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
		public static final int activity_register_get_smscode = 2131427683;
		public static final int activity_register_hint_1 = 2131427680;
		public static final int activity_register_hint_register = 2131427681;
		public static final int activity_register_wait = 2131427682;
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
		public static final int activity_setting_new_message_vibrator_notify = 2131428180;
		public static final int activity_setting_new_message_voice_notify = 2131428179;
		public static final int activity_setting_next_time = 2131428178;
		public static final int activity_setting_online_with_other = 2131428177;
		public static final int activity_setting_rights = 2131428176;
		public static final int activity_setting_copyright = 2131428174;
		public static final int activity_setting_copyright_link = 2131428175;
		public static final int activity_setting_feedback = 2131427984;
		public static final int activity_setting_updateinfo_title = 2131427757;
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
		public static final int activity_select_contacts_toast_limit_reched = 2131428427;
		public static final int activity_select_contacts_toast_no_enable = 2131428428;
		public static final int activity_select_contacts_choose_all = 2131428429;
		public static final int activity_select_contacts_choose_clear = 2131428430;
		public static final int activity_sms_login_edittext_password_input = 2131428128;
		public static final int activity_sms_login_dailog_title = 2131428129;
		public static final int activity_sms_login_dailog_message = 2131428130;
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
		public static final int app_name = 2131427567;
		public static final int notification_latest_version = 2131427977;
		public static final int logout_account = 2131427983;
		public static final int no_prompt_updateinfo_next_time = 2131427978;
		public static final int audio_music_mode = 2131427979;
		public static final int audio_call_mode = 2131427980;
		public static final int hint_address_search = 2131427951;
		public static final int custom_listview_header_up = 2131427366;
		public static final int custom_listview_header_down = 2131427365;
		public static final int custom_listview_header_refreshing = 2131427367;
		public static final int custom_listview_header_refresh_time = 2131427368;
		public static final int besidebroadcast_title = 2131427346;
		public static final int broadcast_operation_delete_title = 2131427396;
		public static final int broadcast_operation_delete_editor_title = 2131427397;
		public static final int comment_operation_title = 2131427400;
		public static final int comment_operation_delete_title = 2131427408;
		public static final int comment_operation_copy = 2131427402;
		public static final int comment_operation_delete = 2131427401;
		public static final int comment_operation_reply = 2131427403;
		public static final int besidegroup_title = 2131427440;
		public static final int besidegroup_no_data_str = 2131427441;
		public static final int besideperson_title = 2131427436;
		public static final int besideperson_no_data_str = 2131427438;
		public static final int landmark_group_no_data_str = 2131427450;
		public static final int create_landmark_content = 2131427471;
		public static final int create_landmark = 2131427458;
		public static final int clear_conversation_confirm = 2131427591;
		public static final int choicegroup_title = 2131427448;
		public static final int mygroup_title = 2131427446;
		public static final int besidegroup_title_right_menu_str = 2131427443;
		public static final int besideperson_no_share_position_str = 2131427437;
		public static final int besideperson_no_share_get_data_str = 2131427439;
		public static final int landmark_listview_footview_text1 = 2131427449;
		public static final int landmark_listview_footview_text2 = 2131427451;
		public static final int not_found_landmark_aroundhere = 2131427467;
		public static final int create_landmark_success = 2131427459;
		public static final int create_landmark_failed = 2131427460;
		public static final int maparoundtag_activity_title = 2131427328;
		public static final int maparoundtag_map_network_error = 2131427330;
		public static final int maparoundtag_mapmanager_init_error = 2131427329;
		public static final int beside_guide_map_attention_mark_view_text_str = 2131427532;
		public static final int guide_besidegroup_add_location_textview = 2131427530;
		public static final int guide_besidegroup_add_location_button = 2131427531;
		public static final int menu_settring_string = 2131427533;
		public static final int find_navigation_title_prompt = 2131427536;
		public static final int find_navigation_dynamic_prompt = 2131427537;
		public static final int find_navigation_related_me_prompt = 2131427538;
		public static final int find_navigation_add_friend_prompt = 2131427539;
		public static final int find_navigation_beside_group_prompt = 2131427540;
		public static final int find_navigation_beside_person_prompt = 2131427541;
		public static final int beside_notice_tip = 2131427534;
		public static final int broadcast_detail_title = 2131427353;
		public static final int broadcast_detail_dialog_titil = 2131427392;
		public static final int broadcast_detail_dialog_operation_report = 2131427393;
		public static final int broadcast_detail_dialog_operation_delete = 2131427394;
		public static final int broadcast_detail_dialog_del_wait_prompt = 2131427395;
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
		public static final int beside_person_page_title_my_page = 2131427550;
		public static final int beside_person_page_title_personal_page = 2131427551;
		public static final int beside_person_page_title_1_my_dynamic = 2131427554;
		public static final int beside_person_title_1_person_dynamic = 2131427555;
		public static final int beside_person_join_group = 2131427556;
		public static final int beside_person_other_join_group = 2131427557;
		public static final int beside_person_self_no_join_group = 2131427558;
		public static final int beside_person_other_no_join_group = 2131427559;
		public static final int beside_person_page_my_page_no_broadcast = 2131427552;
		public static final int beside_person_page_personal_page_no_broadcast = 2131427553;
		public static final int beside_group_add_landmark_unused_message = 2131427455;
		public static final int beside_person_group_toast_message = 2131427504;
		public static final int notice_dialog_delete_title = 2131427490;
		public static final int notice_dialog_delete_ok = 2131427491;
		public static final int notice_dialog_clean_title = 2131427477;
		public static final int notice_dialog_clean_ok = 2131427478;
		public static final int notice_get_boardcast_detail_failed = 2131427489;
		public static final int notice_type_new_broadcast = 2131427481;
		public static final int beside_navigation_group_dym = 2131427543;
		public static final int broadcast_isdeleteimage = 2131427398;
		public static final int notice_my_dynamic_content = 2131427488;
		public static final int manager_group_nojoin_mark = 2131427452;
		public static final int broadcast_queue_send_state_notification_person_title = 2131427527;
		public static final int broadcast_queue_send_state_notification_group_title = 2131427528;
		public static final int broadcast_queue_send_state_notification = 2131427526;
		public static final int broadcast_queue_send_result_sending = 2131427518;
		public static final int broadcast_queue_send_result_waiting = 2131427519;
		public static final int broadcast_queue_send_result_success = 2131427520;
		public static final int broadcast_queue_send_result_failed = 2131427521;
		public static final int broadcast_queue_no_send_failed = 2131427522;
		public static final int broadcast_queue_delete_one_queue_message = 2131427525;
		public static final int broadcast_queue_delete_all_queue_message = 2131427524;
		public static final int broadcast_queue_delete_all_queue = 2131427523;
		public static final int broadcast_queue_draftbox_title = 2131427514;
		public static final int broadcast_queue_draftbox_title2 = 2131427515;
		public static final int broadcast_queue_draftbox_network_invailable = 2131427517;
		public static final int broadcast_queue_draftbox_toast_message = 2131427516;
		public static final int choose_get_photo_from_album = 2131427494;
		public static final int choose_take_photo = 2131427493;
		public static final int notice_no_data_toast = 2131427476;
		public static final int choose_landmark = 2131427457;
		public static final int notice_type_boardcast_share = 2131427486;
		public static final int notice_source_content_broadcast = 2131427479;
		public static final int notice_source_content_landmark = 2131427487;
		public static final int notice_type_landmark_new_boardcast = 2131427483;
		public static final int notice_type_attention_landmark = 2131427482;
		public static final int notice_type_boardcast_new_response = 2131427484;
		public static final int notice_type_comment_new_comment = 2131427485;
		public static final int notice_type_your_friend = 2131427480;
		public static final int mybroadcast_title = 2131427349;
		public static final int give_up = 2131427334;
		public static final int notification_config_attention_to_new_broadcast_at_sign_marker = 2131427474;
		public static final int notification_config_attention_to_comments_about_mine = 2131427475;
		public static final int besidegroup_dialog_clean_title = 2131427442;
		public static final int besidegroup_dialog_clean_cancel = 2131427445;
		public static final int besidegroup_dialog_clean_ok = 2131427444;
		public static final int group_member_size = 2131427454;
		public static final int commen_size_string = 2131427351;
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
		public static final int click_keybord_querykey_to_query = 2131427468;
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

    /*
     * String resource identifiers used by the app.
     */
	public static final class StringRes {
		public static final int notification_messages_default_title = 2131428120;
		public static final int notification_messages_string = 2131427972;
		public static final int notification_multi_login = 2131427974;
		public static final int notification_multi_login_tip = 2131427975;
		public static final int notification_multi_neutral_button = 2131427976;
		public static final int notification_title = 2131427970;
		public static final int notification_title_userName = 2131427971;
		public static final int notifyAgreeVideo = 2131428412;
		public static final int notifyRefuseVideo = 2131428413;
		public static final int notify_create_user_exception = 2131428392;
		public static final int notify_data_format_exception = 2131428393;
		public static final int notify_device_unable = 2131428399;
		public static final int notify_invalid_user = 2131428394;
		public static final int notify_invite_error = 2131428401;
		public static final int notify_invite_timeout = 2131428404;
		public static final int notify_loadfail = 2131427339;
		public static final int notify_loadfail_nonewbroadcast = 2131427340;
		public static final int notify_server_exception = 2131428395;
		public static final int notify_server_hangup = 2131428405;
		public static final int notify_server_hangup_network_break = 2131428406;
		public static final int notify_server_timeout = 2131428403;
		public static final int notify_session_not_find = 2131428391;
		public static final int notify_version_unable = 2131428402;
		public static final int notify_your_device_unable = 2131428400;
		public static final int oem = 2131427565;
		public static final int ok = 2131427333;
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
		public static final int popup_menu_delete_comment = 2131427357;
		public static final int popup_menu_myaround_group = 2131427345;
		public static final int popup_menu_myaround_people = 2131427344;
		public static final int popup_menu_mybroadcast = 2131427343;
		public static final int popup_menu_reply = 2131427360;
		public static final int popup_menu_report_broad = 2131427358;
		public static final int popup_menu_report_comment = 2131427359;
		public static final int popup_menu_searchbeside = 2131427342;
		public static final int popup_menu_share = 2131427355;
		public static final int popup_menu_sign = 2131427341;
		public static final int popupmenu_filtertype_all_str = 2131427544;
		public static final int popupmenu_filtertype_beside_str = 2131427546;
		public static final int popupmenu_filtertype_friend_str = 2131427545;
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
		public static final int report_broacast_content_hint = 2131427381;
		public static final int report_broacast_failed = 2131427380;
		public static final int report_broacast_reporting = 2131427379;
		public static final int report_broacast_success = 2131427378;
		public static final int report_broacast_title = 2131427377;
		public static final int saving_image = 2131427862;
		public static final int search_landmark_word_number_max10 = 2131427469;
		public static final int search_maker_hint = 2131427331;
		public static final int select_broacast_send_button = 2131427388;
		public static final int select_broacast_send_maker_name = 2131427453;
		public static final int select_broacast_type_title = 2131427374;
		public static final int self_introduction0 = 2131428240;
		public static final int self_introduction1 = 2131428242;
		public static final int send_broacast_default_content = 2131427376;
		public static final int send_broadcast_add_position_str = 2131427547;
		public static final int send_broadcast_content_location_default = 2131427382;
		public static final int send_broadcast_content_location_failed = 2131427384;
		public static final int send_broadcast_content_location_requesting = 2131427383;
		public static final int send_broadcast_getting_position_str = 2131427548;
		public static final int send_broadcast_successful = 2131427389;
		public static final int send_comment_to_broadcast_content_ban_empty = 2131427409;
		public static final int send_low_version_tip = 2131428423;
		public static final int send_video_back = 2131428414;
		public static final int sendbroadcast_title = 2131427347;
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
		public static final int take_photo_title = 2131427492;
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
		public static final int time_day_before_yesterday = 2131427373;
		public static final int time_hour_in = 2131427370;
		public static final int time_hour_out = 2131427371;
		public static final int time_justnow = 2131427369;
		public static final int time_yesterday = 2131427372;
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
		public static final int title_landmark = 2131427456;
		public static final int title_login = 2131427575;
		public static final int title_notification = 2131427472;
		public static final int title_notification_config = 2131427473;
		public static final int title_openapi_add = 2131427594;
		public static final int title_register = 2131427577;
		public static final int title_send_message = 2131427588;
		public static final int title_send_sms = 2131427587;
		public static final int title_sms_login = 2131428131;
		public static final int title_vientiane = 2131427585;
		public static final int toast_add_buddy_error_404 = 2131428227;
		public static final int toast_add_buddy_error_406 = 2131428228;
		public static final int toast_add_buddy_error_486 = 2131428229;
		public static final int toast_add_buddy_error_520 = 2131428230;
		public static final int toast_add_buddy_error_520_messge = 2131428231;
		public static final int toast_add_buddy_invite_sucess = 2131428234;
		public static final int toast_add_buddy_request_sucess = 2131428233;
		public static final int toast_add_buddy_sucess = 2131428235;
		public static final int toast_addbuddy_error_500 = 2131428232;
		public static final int toast_audio_file_error_alert = 2131427768;
		public static final int toast_buddy_already = 2131428237;
		public static final int toast_buddy_capacity_blocked = 2131428238;
		public static final int toast_change_cover_failed = 2131427512;
		public static final int toast_comment_operation_delete_failed = 2131427405;
		public static final int toast_comment_operation_reply_failed = 2131427404;
		public static final int toast_contact_delete = 2131427797;
		public static final int toast_contact_name_null = 2131428246;
		public static final int toast_conversation_send_picture_format = 2131427763;
		public static final int toast_conversation_setting_open_camera_fail = 2131427759;
		public static final int toast_conversation_setting_open_galary_fail = 2131427760;
		public static final int toast_entry_prinofen_desc_null = 2131428244;
		public static final int toast_entry_phone_num_error = 2131428226;
		public static final int toast_entry_self_error = 2131428236;
		public static final int toast_get_location_failed_please_retry_later = 2131427386;
		public static final int toast_image_preview_noexist = 2131427495;
		public static final int toast_input_word_number_outof_limit = 2131427505;
		public static final int toast_networkbad = 2131427337;
		public static final int toast_no_broadcast_send_by_me = 2131427387;
		public static final int toast_no_sign_landmark = 2131427465;
		public static final int toast_nosdcard_alert = 2131427765;
		public static final int toast_nosdcard_audio_error_alert = 2131427767;
		public static final int toast_nosdcard_image_error_alert = 2131427766;
		public static final int toast_not_found_activity = 2131427513;
		public static final int toast_not_found_landmark_aroundhere_click_keybord_query = 2131427470;
		public static final int toast_not_found_landmark_click_and_create = 2131427466;
		public static final int toast_operation_delete_failed = 2131427407;
		public static final int toast_operation_delete_success = 2131427406;
		public static final int toast_pg_send_msg_not_invited_relationship = 2131428303;
		public static final int toast_pg_send_msg_response_timeout = 2131428302;
		public static final int toast_pg_send_msg_sensitive_word = 2131428301;
		public static final int toast_pg_send_msg_uplimit_frequence = 2131428299;
		public static final int toast_pg_send_msg_uplimit_imagenumber = 2131428300;
		public static final int toast_pg_sms_daily_limit = 2131428327;
		public static final int toast_pg_sms_monthly_limit = 2131428333;
		public static final int toast_pg_sms_not_cm_user = 2131428334;
		public static final int toast_pleast_choose_one_landmark_before_send = 2131427385;
		public static final int toast_process_image_failed = 2131427509;
		public static final int toast_save_image_fail = 2131427770;
		public static final int toast_save_image_success = 2131427771;
		public static final int toast_savetosystem_fail = 2131427336;
		public static final int toast_savetosystem_success = 2131427335;
		public static final int toast_sdcard_unavailable_str = 2131427529;
		public static final int toast_send_content_cannot_be_empty = 2131427506;
		public static final int toast_send_video_size_max = 2131427508;
		public static final int toast_send_video_time_max = 2131427507;
		public static final int toast_serverbad = 2131427338;
		public static final int toast_space_not_enough = 2131427769;
		public static final int toast_system_contact_add_friend = 2131427926;
		public static final int toast_system_contact_already_friend = 2131427925;
		public static final int toast_system_contact_refreshed = 2131427932;
		public static final int toast_system_problem = 2131427511;
		public static final int toast_version_low = 2131427510;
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
		public static final int videoplay_delete_operation_title = 2131427430;
		public static final int videoplay_deletefail = 2131427432;
		public static final int videoplay_deletesuccess = 2131427431;
		public static final int videoplay_deletevideo = 2131427433;
		public static final int videoplay_downloadvideo_fail = 2131427434;
		public static final int videoplay_videodescr = 2131427429;
		public static final int videorecord_cancelvideofiles = 2131427426;
		public static final int videorecord_connectcameraerror = 2131427423;
		public static final int videorecord_dealvideofail = 2131427427;
		public static final int videorecord_dealvideos = 2131427424;
		public static final int videorecord_length_tip = 2131427428;
		public static final int videorecord_maxonemintues = 2131427416;
		public static final int videorecord_osversionislow = 2131427435;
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
		public static final int videorecord_videoerror = 2131427417;
		public static final int videorecord_videonoexist = 2131427425;
		public static final int ah_city_name_array = 2131165214;
		public static final int ah_city_telcode_array = 2131165213;
		public static final int bj_city_name_array = 2131165216;
		public static final int bj_city_telcode_array = 2131165215;
		public static final int broadcast_filter_type = 2131165202;
		public static final int broadcast_type_body = 2131165201;
		public static final int broadcast_type_title = 2131165200;
		public static final int bulksms_menu = 2131165191;
		public static final int call_telephone = 2131165190;
		public static final int char_smiley_resid_array = 2131165281;
		public static final int classic_fetionexpression_array = 2131165287;
		public static final int classic_fetionexpression_code_array = 2131165285;
		public static final int classic_fetionexpression_frame_array = 2131165286;
		public static final int contact_online_status_str = 2131165184;
		public static final int contact_online_status_str_new = 2131165185;
		public static final int contact_relationship = 2131165192;
		public static final int contact_source_str = 2131165186;
		public static final int country_code_array = 2131165205;
		public static final int country_name_array = 2131165206;
		public static final int cq_city_name_array = 2131165218;
		public static final int cq_city_telcode_array = 2131165217;
		public static final int default_city_name_array = 2131165212;
		public static final int default_city_telcode_array = 2131165211;
		public static final int fast_letter_index_letters = 2131165197;
		public static final int fj_city_name_array = 2131165220;
		public static final int fj_city_telcode_array = 2131165219;
		public static final int gd_city_name_array = 2131165222;
		public static final int gd_city_telcode_array = 2131165221;
		public static final int group_message_block_str = 2131165187;
		public static final int group_status = 2131165193;
		public static final int gs_city_name_array = 2131165224;
		public static final int gs_city_telcode_array = 2131165223;
		public static final int gx_city_name_array = 2131165226;
		public static final int gx_city_telcode_array = 2131165225;
		public static final int gz_city_name_array = 2131165228;
		public static final int gz_city_telcode_array = 2131165227;
		public static final int ha_city_name_array = 2131165230;
		public static final int ha_city_telcode_array = 2131165229;
		public static final int hb_city_name_array = 2131165232;
		public static final int hb_city_telcode_array = 2131165231;
		public static final int he_city_name_array = 2131165234;
		public static final int he_city_telcode_array = 2131165233;
		public static final int hi_city_name_array = 2131165236;
		public static final int hi_city_telcode_array = 2131165235;
		public static final int hk_city_name_array = 2131165238;
		public static final int hk_city_telcode_array = 2131165237;
		public static final int hl_city_name_array = 2131165240;
		public static final int hl_city_telcode_array = 2131165239;
		public static final int hn_city_name_array = 2131165242;
		public static final int hn_city_telcode_array = 2131165241;
		public static final int jl_city_name_array = 2131165244;
		public static final int jl_city_telcode_array = 2131165243;
		public static final int js_city_name_array = 2131165246;
		public static final int js_city_telcode_array = 2131165245;
		public static final int jx_city_name_array = 2131165248;
		public static final int jx_city_telcode_array = 2131165247;
		public static final int ln_city_name_array = 2131165250;
		public static final int ln_city_telcode_array = 2131165249;
		public static final int mo_city_name_array = 2131165252;
		public static final int mo_city_telcode_array = 2131165251;
		public static final int new_fetionexpression_array = 2131165284;
		public static final int new_fetionexpression_code_array = 2131165282;
		public static final int new_fetionexpression_frame_array = 2131165283;
		public static final int nm_city_name_array = 2131165254;
		public static final int nm_city_telcode_array = 2131165253;
		public static final int nx_city_name_array = 2131165256;
		public static final int nx_city_telcode_array = 2131165255;
		public static final int popup_menu_resource = 2131165204;
		public static final int popup_menu_title = 2131165203;
		public static final int province_city_name_array_ids = 2131165210;
		public static final int province_city_telcode_array_ids = 2131165209;
		public static final int province_code_array = 2131165207;
		public static final int province_name_array = 2131165208;
		public static final int qh_city_name_array = 2131165258;
		public static final int qh_city_telcode_array = 2131165257;
		public static final int sc_city_name_array = 2131165260;
		public static final int sc_city_telcode_array = 2131165259;
		public static final int sd_city_name_array = 2131165262;
		public static final int sd_city_telcode_array = 2131165261;
		public static final int select_location_special = 2131165198;
		public static final int select_location_special_code = 2131165199;
		public static final int set_photo_mode = 2131165189;
		public static final int sh_city_name_array = 2131165264;
		public static final int sh_city_telcode_array = 2131165263;
		public static final int sn_city_name_array = 2131165266;
		public static final int sn_city_telcode_array = 2131165265;
		public static final int str_gender = 2131165188;
		public static final int sx_city_name_array = 2131165268;
		public static final int sx_city_telcode_array = 2131165267;
		public static final int system_message_answer_buddy = 2131165194;
		public static final int system_message_answer_invited_joingroup = 2131165196;
		public static final int system_message_public_mobile = 2131165195;
		public static final int tj_city_name_array = 2131165270;
		public static final int tj_city_telcode_array = 2131165269;
		public static final int tw_city_name_array = 2131165272;
		public static final int tw_city_telcode_array = 2131165271;
		public static final int xj_city_name_array = 2131165274;
		public static final int xj_city_telcode_array = 2131165273;
		public static final int xz_city_name_array = 2131165276;
		public static final int xz_city_telcode_array = 2131165275;
		public static final int yn_city_name_array = 2131165278;
		public static final int yn_city_telcode_array = 2131165277;
		public static final int zj_city_name_array = 2131165280;
		public static final int zj_city_telcode_array = 2131165279;
	}

	public static final class Layout2 {
		public static final int activity_about = 2130903040;
		public static final int activity_add_contact = 2130903041;
		public static final int activity_add_contact_category = 2130903042;
		public static final int activity_add_public_account = 2130903043;
		public static final int activity_ams = 2130903044;
		public static final int activity_ams_applist = 2130903045;
		public static final int activity_ams_browser = 2130903046;
		public static final int activity_authenticator = 2130903047;
		public static final int activity_base = 2130903048;
		public static final int activity_base_call = 2130903049;
		public static final int activity_base_preference = 2130903050;
		public static final int activity_common_title = 2130903051;
		public static final int activity_contact = 2130903052;
		public static final int activity_contact_and_conversationlist = 2130903053;
		public static final int activity_contact_info = 2130903054;
		public static final int activity_conversation = 2130903055;
		public static final int activity_conversationlist = 2130903056;
		public static final int activity_cropimage = 2130903057;
		public static final int activity_dg_name_modification = 2130903058;
		public static final int activity_dialog_audio_to_text = 2130903059;
		public static final int activity_discussconversation = 2130903060;
		public static final int activity_discussgroup_add_button = 2130903061;
		public static final int activity_discussgroup_info = 2130903062;
		public static final int activity_discussgrouplist = 2130903063;
		public static final int activity_edit_user_info = 2130903064;
		public static final int activity_editimpresa = 2130903065;
		public static final int activity_editusername = 2130903066;
		public static final int activity_feedback = 2130903067;
		public static final int activity_group_member = 2130903068;
		public static final int activity_image = 2130903069;
		public static final int activity_ims_audio = 2130903070;
		public static final int activity_internal_guide = 2130903071;
		public static final int activity_login = 2130903072;
		public static final int activity_map = 2130903073;
		public static final int activity_multiselect = 2130903074;
		public static final int activity_mutilsms_conversation = 2130903075;
		public static final int activity_mutilsms_list = 2130903076;
		public static final int activity_nmnotify = 2130903077;
		public static final int activity_openapi_add = 2130903078;
		public static final int activity_openapi_info = 2130903079;
		public static final int activity_openapi_list = 2130903080;
		public static final int activity_pgdg_group = 2130903081;
		public static final int activity_pggroup_list = 2130903082;
		public static final int activity_pggroup_search_list = 2130903083;
		public static final int activity_pgroup_info = 2130903084;
		public static final int activity_privacyinfo = 2130903085;
		public static final int activity_public_platform_contact_info = 2130903086;
		public static final int activity_publicplatform_show = 2130903087;
		public static final int activity_recommend_friends = 2130903088;
		public static final int activity_register = 2130903089;
		public static final int activity_searchfriend = 2130903090;
		public static final int activity_select_contact = 2130903091;
		public static final int activity_selectprovince = 2130903092;
		public static final int activity_setting = 2130903093;
		public static final int activity_setting_group_message = 2130903094;
		public static final int activity_setting_group_message_group_item = 2130903095;
		public static final int activity_setting_group_message_group_none_item = 2130903096;
		public static final int activity_sms_login = 2130903097;
		public static final int activity_smsbible = 2130903098;
		public static final int activity_smsbible_list = 2130903099;
		public static final int activity_splash = 2130903100;
		public static final int activity_start = 2130903101;
		public static final int activity_system_contact = 2130903102;
		public static final int activity_system_message_list = 2130903103;
		public static final int activity_tab_find = 2130903104;
		public static final int activity_tab_main = 2130903105;
		public static final int activity_user_info = 2130903106;
		public static final int activity_userinfo_showphoto = 2130903107;
		public static final int activity_video_chat = 2130903108;
		public static final int activity_voip_chat = 2130903109;
		public static final int add_buddy_refused = 2130903110;
		public static final int alertdialog_edit_text = 2130903111;
		public static final int beside_activity_base = 2130903112;
		public static final int beside_activity_beside_notification = 2130903113;
		public static final int beside_activity_besidebroadcastlist = 2130903114;
		public static final int beside_activity_besidepersonlist = 2130903115;
		public static final int beside_activity_broadcast_detail = 2130903116;
		public static final int beside_activity_broadcast_report = 2130903117;
		public static final int beside_activity_crop_image = 2130903118;
		public static final int beside_activity_find_navigation = 2130903119;
		public static final int beside_activity_image_preview = 2130903120;
		public static final int beside_activity_image_processor = 2130903121;
		public static final int beside_activity_landmark_attention = 2130903122;
		public static final int beside_activity_maparoundtag = 2130903123;
		public static final int beside_activity_personal_page = 2130903124;
		public static final int beside_activity_sendbroadcast = 2130903125;
		public static final int beside_activity_vedio_capture = 2130903126;
		public static final int beside_activity_video_play = 2130903127;
		public static final int beside_activity_video_record = 2130903128;
		public static final int beside_button_delete_all_broadcast_queue = 2130903129;
		public static final int beside_button_sendbroadcast = 2130903130;
		public static final int beside_customlistview_head = 2130903131;
		public static final int beside_dialog_alert = 2130903132;
		public static final int beside_dialog_alert_select_dialog_item = 2130903133;
		public static final int beside_dialog_alert_select_dialog_multichoice = 2130903134;
		public static final int beside_dialog_alert_select_dialog_singlechoice = 2130903135;
		public static final int beside_dialog_beside_person_clean_view = 2130903136;
		public static final int beside_dialog_broadcast_type_view = 2130903137;
		public static final int beside_dialog_popmenu_besidebroadcastlist = 2130903138;
		public static final int beside_dialog_popmenu_broadcastdetail = 2130903139;
		public static final int beside_dialog_popmenu_clean_position = 2130903140;
		public static final int beside_dialog_popmenu_exit = 2130903141;
		public static final int beside_dialog_popmenu_filtertype = 2130903142;
		public static final int beside_dialog_popmenu_listview_item = 2130903143;
		public static final int beside_dialog_progress = 2130903144;
		public static final int beside_dialog_response_broadcast = 2130903145;
		public static final int beside_guide_besidegroup_add_location = 2130903146;
		public static final int beside_guide_map_attention_mark_view = 2130903147;
		public static final int beside_item_add_attachment_send_broadcast = 2130903148;
		public static final int beside_item_beside_notification = 2130903149;
		public static final int beside_item_beside_notification2 = 2130903150;
		public static final int beside_item_besidebroadcast = 2130903151;
		public static final int beside_item_besidegroup_landmark = 2130903152;
		public static final int beside_item_besideperson = 2130903153;
		public static final int beside_item_broad_list_comment = 2130903154;
		public static final int beside_item_broadcast_comment = 2130903155;
		public static final int beside_item_broadcast_image_four = 2130903156;
		public static final int beside_item_broadcast_image_nine = 2130903157;
		public static final int beside_item_broadcast_type = 2130903158;
		public static final int beside_item_maker = 2130903159;
		public static final int beside_item_maparound_searchbox = 2130903160;
		public static final int beside_item_my_follow_sign = 2130903161;
		public static final int beside_item_popup_menu_mainpage = 2130903162;
		public static final int beside_item_viewpage_preview = 2130903163;
		public static final int beside_landmark_listview_footview = 2130903164;
		public static final int beside_layout_popmenu_main = 2130903165;
		public static final int beside_listview_foot_view = 2130903166;
		public static final int beside_listview_item_divider = 2130903167;
		public static final int beside_listview_over_foot_view = 2130903168;
		public static final int beside_report_button = 2130903169;
		public static final int beside_view_broad_list_header_view = 2130903170;
		public static final int beside_view_map_popupview = 2130903171;
		public static final int beside_view_nocomment_layout = 2130903172;
		public static final int beside_view_personal_header_view = 2130903173;
		public static final int beside_widget_title_bar = 2130903174;
		public static final int common_confirm_bar = 2130903175;
		public static final int common_video_bottom = 2130903176;
		public static final int conversation_listview_item = 2130903177;
		public static final int dialog_alert = 2130903178;
		public static final int dialog_alert_select_dialog_item = 2130903179;
		public static final int dialog_alert_select_dialog_multichoice = 2130903180;
		public static final int dialog_alert_select_dialog_singlechoice = 2130903181;
		public static final int dialog_contact_del = 2130903182;
		public static final int dialog_conversation_record_audio = 2130903183;
		public static final int dialog_exit = 2130903184;
		public static final int dialog_prinofen_invite_dialog = 2130903185;
		public static final int dialog_gender = 2130903186;
		public static final int dialog_optional_upgrade = 2130903187;
		public static final int dialog_popmenu_bulksmslist = 2130903188;
		public static final int dialog_popmenu_contactinfo = 2130903189;
		public static final int dialog_popmenu_contactinfo_new = 2130903190;
		public static final int dialog_popmenu_conversation = 2130903191;
		public static final int dialog_popmenu_conversation_contactlist = 2130903192;
		public static final int dialog_popmenu_exit = 2130903193;
		public static final int dialog_popmenu_pgdg = 2130903194;
		public static final int dialog_popmenu_pgdglist = 2130903195;
		public static final int dialog_popmenu_public_plateform = 2130903196;
		public static final int dialog_popmenu_search_pgroup = 2130903197;
		public static final int dialog_popmenu_systemcontact = 2130903198;
		public static final int dialog_popup_network_status = 2130903199;
		public static final int dialog_progress = 2130903200;
		public static final int dialog_userphone = 2130903201;
		public static final int prinofen_audio_to_text_view_layout = 2130903202;
		public static final int prinofen_context_item = 2130903203;
		public static final int prinofen_context_item_divider = 2130903204;
		public static final int prinofen_context_root = 2130903205;
		public static final int prinofen_date_picker = 2130903206;
		public static final int prinofen_expression_view_pager = 2130903207;
		public static final int prinofen_number_picker = 2130903208;
		public static final int prinofen_openapi_view_pager = 2130903209;
		public static final int group_dialog_item = 2130903210;
		public static final int group_dialog_listview = 2130903211;
		public static final int item_add_contact = 2130903212;
		public static final int item_ams_gridview = 2130903213;
		public static final int item_call_telephone = 2130903214;
		public static final int item_contact = 2130903215;
		public static final int item_contact_choose_all = 2130903216;
		public static final int item_contact_header = 2130903217;
		public static final int item_contact_other = 2130903218;
		public static final int item_contact_searchbox = 2130903219;
		public static final int item_conversation_openapi_gridview = 2130903220;
		public static final int item_conversationlist = 2130903221;
		public static final int item_dg_grouplist = 2130903222;
		public static final int item_discussgroup_member = 2130903223;
		public static final int item_multiselected = 2130903224;
		public static final int item_multismslist = 2130903225;
		public static final int item_new_guide_image = 2130903226;
		public static final int item_openapi_bottom = 2130903227;
		public static final int item_openapi_info_gridview = 2130903228;
		public static final int item_openapi_share_image = 2130903229;
		public static final int item_openapi_share_other = 2130903230;
		public static final int item_pg_group_search_list = 2130903231;
		public static final int item_pg_grouplist = 2130903232;
		public static final int item_pgdg_parent = 2130903233;
		public static final int item_pgdg_son = 2130903234;
		public static final int item_public_platform = 2130903235;
		public static final int item_publicplatform_searchbox = 2130903236;
		public static final int item_recommendfriends_footerview = 2130903237;
		public static final int item_selectprovince = 2130903238;
		public static final int item_showapp_list = 2130903239;
		public static final int item_smsbible = 2130903240;
		public static final int item_smsbible_footer = 2130903241;
		public static final int item_smsbible_list = 2130903242;
		public static final int item_smsbible_me = 2130903243;
		public static final int item_system_message_listview = 2130903244;
		public static final int item_viewpager_dynamic_fetionexpression_item = 2130903245;
		public static final int item_viewpager_fetionexpression = 2130903246;
		public static final int item_viewpager_fetionexpression_item = 2130903247;
		public static final int item_viewpager_message = 2130903248;
		public static final int item_viewpager_sms = 2130903249;
		public static final int listview_top_contact = 2130903250;
		public static final int multiselect_header_view = 2130903251;
		public static final int new_account = 2130903252;
		public static final int new_guide = 2130903253;
		public static final int openapi_share_message_location_alert = 2130903254;
		public static final int openapi_share_message_text_alert = 2130903255;
		public static final int participant_item = 2130903256;
		public static final int personal_dyamic_layout = 2130903257;
		public static final int popup_window_audio_to_text = 2130903258;
		public static final int popupwindow_voip_login = 2130903259;
		public static final int portrait_nickname_moodphase = 2130903260;
		public static final int pubfriend_item_contact = 2130903261;
		public static final int public_platform_search_header_view = 2130903262;
		public static final int select_friend_item = 2130903263;
		public static final int title_bar_contacts = 2130903264;
		public static final int view_dotted_line = 2130903265;
		public static final int widget_buklsms_multiselect_layout = 2130903266;
		public static final int widget_call_bar = 2130903267;
		public static final int widget_contact_header_view = 2130903268;
		public static final int widget_dg_guideview = 2130903269;
		public static final int widget_dialog_dg_edittext = 2130903270;
		public static final int widget_dialog_edittext = 2130903271;
		public static final int widget_dialog_vericode = 2130903272;
		public static final int widget_list_section = 2130903273;
		public static final int widget_map_pop = 2130903274;
		public static final int widget_multiselect_guid_view = 2130903275;
		public static final int widget_pulldown_listview_head = 2130903276;
		public static final int widget_style_button = 2130903277;
		public static final int widget_systemcontact_header_view = 2130903278;
		public static final int widget_title_bar = 2130903279;
	}

	public static final class Id {
		public static final int CodeText = 2131231036;
		public static final int RelativeLayout = 2131231640;
		public static final int about_prinofen_url = 2131230762;
		public static final int about_go = 2131231065;
		public static final int about_me_dynamic_from_group_id = 2131231319;
		public static final int about_me_reply_my_dynamic_name_id = 2131231317;
		public static final int aboutfetion = 2131231064;
		public static final int activity_besideperson_allow_share_button_id = 2131231182;
		public static final int activity_besideperson_listview_id = 2131231180;
		public static final int activity_besideperson_no_data_image_id = 2131231184;
		public static final int activity_besideperson_no_data_textview_id = 2131231185;
		public static final int activity_besideperson_no_data_view_id = 2131231183;
		public static final int activity_besideperson_no_share_view_id = 2131231181;
		public static final int activity_common_broadcast_error_btn = 2131231230;
		public static final int activity_common_broadcast_error_layout = 2131231168;
		public static final int activity_common_broadcast_error_tips = 2131231169;
		public static final int activity_contact_info_bottom_1 = 2131230831;
		public static final int activity_contact_info_bottom_2 = 2131230834;
		public static final int activity_contact_info_personal_dyamic_layout = 2131230830;
		public static final int activity_contact_info_phone_layout = 2131230816;
		public static final int activity_contact_info_region_layout = 2131230823;
		public static final int activity_contact_info_region_title = 2131230824;
		public static final int activity_contact_info_source_layout = 2131230827;
		public static final int activity_contact_info_source_title = 2131230828;
		public static final int activity_sendbroadcast_view_id = 2131231231;
		public static final int activity_setting_syn_pc = 2131231052;
		public static final int addContact_to_addressbook = 2131230765;
		public static final int add_recipient = 2131230931;
		public static final int address = 2131231706;
		public static final int again = 2131230847;
		public static final int ams_app_list_empty = 2131230778;
		public static final int ams_applist_hint = 2131230779;
		public static final int ams_grid_img = 2131231581;
		public static final int ams_grid_title = 2131231582;
		public static final int ams_gridview = 2131230777;
		public static final int attachment_type_function = 2131231308;
		public static final int attachment_type_play_video = 2131231309;
		public static final int audio_send_author_name = 2131231458;
		public static final int baiduMapView = 2131231225;
		public static final int baiduMapView_parent_id = 2131231224;
		public static final int beside_activity_detail_comments_listview_id = 2131231187;
		public static final int beside_activity_detail_delete_view_id = 2131231186;
		public static final int beside_activity_detail_response_dialog_view_id = 2131231188;
		public static final int beside_activity_image_preview_textview_id = 2131231215;
		public static final int beside_broadcast_list_sendbroadcast_id = 2131231166;
		public static final int beside_broadcast_list_sendbroadcast_view_id = 2131231165;
		public static final int beside_dialog_broadcast_type_view_id = 2131231290;
		public static final int beside_dialog_button_left = 2131231284;
		public static final int beside_dialog_button_middle = 2131231285;
		public static final int beside_dialog_button_right = 2131231286;
		public static final int beside_dialog_comment_edittext_id = 2131231305;
		public static final int beside_dialog_comment_imageview_id = 2131231304;
		public static final int beside_dialog_imageview_title_icon = 2131231277;
		public static final int beside_dialog_linearlayout_bottom = 2131231283;
		public static final int beside_dialog_linearlayout_middle = 2131231280;
		public static final int beside_dialog_linearlayout_top = 2131231276;
		public static final int beside_dialog_listview_middle = 2131231282;
		public static final int beside_dialog_textview_middle = 2131231281;
		public static final int beside_dialog_textview_title = 2131231278;
		public static final int beside_dialog_view_divider = 2131231279;
		public static final int beside_dynamic_list_headview_id = 2131231405;
		public static final int beside_dynamic_list_user_cover_id = 2131231406;
		public static final int beside_dynamic_list_user_name_id = 2131231409;
		public static final int beside_dynamic_list_user_portrait_id = 2131231408;
		public static final int beside_dynamic_list_user_portrait_linearlayout_id = 2131231407;
		public static final int beside_guide_map_attention_mark_view_id = 2131231307;
		public static final int beside_imageview_left = 2131231426;
		public static final int beside_item_broadcast_content_view_id = 2131231320;
		public static final int beside_item_broadcast_list_content_view_id = 2131231325;
		public static final int beside_item_broadcast_list_photo_view_id = 2131231321;
		public static final int beside_item_broadcast_mark_parent_view_id = 2131231332;
		public static final int beside_layout_widget_title_bar = 2131231162;
		public static final int beside_linearlayout_base = 2131231161;
		public static final int beside_linearlayout_left = 2131231425;
		public static final int beside_linearlayout_middle = 2131231427;
		public static final int beside_no_group_tip = 2131231422;
		public static final int beside_notification_listview_id = 2131231164;
		public static final int beside_notification_no_data_id = 2131231163;
		public static final int beside_person_page_title_1 = 2131231424;
		public static final int beside_personal_page_age = 2131231416;
		public static final int beside_personal_page_area = 2131231417;
		public static final int beside_personal_page_constellation = 2131231415;
		public static final int beside_personal_page_cover = 2131231418;
		public static final int beside_personal_page_header = 2131231419;
		public static final int beside_personal_page_info_panel = 2131231411;
		public static final int beside_personal_page_mood = 2131231413;
		public static final int beside_personal_page_name = 2131231412;
		public static final int beside_personal_page_sex = 2131231414;
		public static final int beside_popupmenu_clean_position_textview_id = 2131231299;
		public static final int beside_popupmenu_filtertype_listview_id = 2131231301;
		public static final int beside_popupmenu_filtertype_textview_id = 2131231302;
		public static final int beside_report_reason_ads_id = 2131231191;
		public static final int beside_report_reason_erotica_id = 2131231190;
		public static final int beside_report_reason_other_id = 2131231192;
		public static final int beside_report_reason_reaction_id = 2131231189;
		public static final int beside_textview_notice_id = 2131231429;
		public static final int beside_textview_title = 2131231428;
		public static final int beside_video_record_flCameraRecord = 2131231260;
		public static final int beside_video_record_linearlayout_left = 2131231255;
		public static final int beside_video_record_video_close = 2131231256;
		public static final int beside_video_record_video_progress = 2131231259;
		public static final int beside_video_record_video_pushalert = 2131231245;
		public static final int beside_video_record_video_rerecord = 2131231265;
		public static final int beside_video_record_video_sure = 2131231266;
		public static final int beside_video_record_video_switch = 2131231258;
		public static final int beside_video_record_video_thumbnail = 2131231262;
		public static final int beside_video_record_video_time_length = 2131231246;
		public static final int beside_video_record_video_view = 2131231244;
		public static final int beside_video_record_videoplay_view = 2131231263;
		public static final int beside_video_record_videopreview = 2131231261;
		public static final int beside_video_record_videorecord_stoppanel = 2131231267;
		public static final int beside_video_record_videorecord_stoprecord = 2131231268;
		public static final int beside_video_record_videorecord_viewpanel = 2131231264;
		public static final int beside_video_record_view_title_right_id = 2131231257;
		public static final int beside_view_title_right_id = 2131231430;
		public static final int beside_view_title_right_item_id = 2131231431;
		public static final int big_zero_show = 2131231135;
		public static final int block_group_list = 2131231074;
		public static final int block_message_layout = 2131231073;
		public static final int bottom = 2131230756;
		public static final int bottom_layout1 = 2131231435;
		public static final int bottom_layout2 = 2131231437;
		public static final int bottom_line = 2131231584;
		public static final int broadcast_detail_popmenu_del_id = 2131231297;
		public static final int broadcast_detail_popmenu_reply_id = 2131231298;
		public static final int broadcast_detail_popmenu_report_id = 2131231296;
		public static final int broadcast_loading_id = 2131231400;
		public static final int broadcast_previewimage_id = 2131231401;
		public static final int broadcast_previewimage_loading_id = 2131231403;
		public static final int bt_end_call = 2131231726;
		public static final int bt_receicer = 2131231729;
		public static final int bt_refuse = 2131231728;
		public static final int btnPhoneNext = 2131231030;
		public static final int btn_agreen = 2131231684;
		public static final int btn_codeNext = 2131231038;
		public static final int btn_dg_clear_record = 2131230864;
		public static final int btn_dg_exit = 2131230866;
		public static final int btn_getSmsCode = 2131231037;
		public static final int btn_layout = 2131231682;
		public static final int btn_login = 2131230911;
		public static final int btn_multiselect_submit = 2131230927;
		public static final int btn_multisms_send = 2131230939;
		public static final int btn_newGuideLogin = 2131231705;
		public static final int btn_newGuideRegister = 2131231704;
		public static final int btn_passwordNext = 2131231041;
		public static final int btn_pgroup_add_group = 2131230981;
		public static final int btn_pgroup_info_exit = 2131230984;
		public static final int btn_pgroup_record_clear = 2131230979;
		public static final int btn_pgroup_send_message = 2131230977;
		public static final int btn_refused = 2131231683;
		public static final int btn_register = 2131230910;
		public static final int btn_register_send_sms = 2131231043;
		public static final int btn_settinglogout = 2131231066;
		public static final int btn_sms_login = 2131231081;
		public static final int bulkSms_viewpager_openapi = 2131230934;
		public static final int bulk_sms_layout = 2131231513;
		public static final int bulksmsLayout = 2131231524;
		public static final int bulksms_conversationList = 2131230932;
		public static final int bulksms_conversationListView = 2131230933;
		public static final int bulksms_list_empty_layout = 2131230936;
		public static final int button_clear_search = 2131231395;
		public static final int button_confirm_cancel = 2131231432;
		public static final int button_confirm_ok = 2131231433;
		public static final int button_contact_option = 2131231595;
		public static final int button_delete_all_broadcast_queue_id = 2131231269;
		public static final int button_discussgroup_add = 2131230858;
		public static final int button_expression_backspace = 2131231688;
		public static final int button_item_option = 2131231638;
		public static final int button_left = 2131231489;
		public static final int button_middle = 2131231490;
		public static final int button_modify_localname = 2131230999;
		public static final int button_openapi_add_more = 2131230950;
		public static final int button_openapi_change_type = 2131230954;
		public static final int button_public_platform_info_action_attention = 2131231019;
		public static final int button_public_platform_info_cancel_attention = 2131231017;
		public static final int button_public_platform_info_clear_history = 2131231018;
		public static final int button_public_platform_info_message = 2131231015;
		public static final int button_right = 2131231491;
		public static final int button_send_broadcast_id = 2131231270;
		public static final int button_showapp_list = 2131231666;
		public static final int button_sms_send = 2131231695;
		public static final int call_state_tv = 2131231137;
		public static final int capsule_left = 2131231708;
		public static final int capsule_right = 2131231709;
		public static final int checkBox = 2131231623;
		public static final int checkBoxChooseAll = 2131231597;
		public static final int checkbox = 2131231494;
		public static final int checkboxDes = 2131231509;
		public static final int checkbox_item = 2131231288;
		public static final int checkupdate_go = 2131231056;
		public static final int clear_all = 2131231535;
		public static final int clear_all_info = 2131231531;
		public static final int comment_imageview_userphoto_id = 2131231365;
		public static final int comment_img_more_id = 2131231368;
		public static final int comment_item_content_id = 2131231364;
		public static final int comment_item_name_id = 2131231363;
		public static final int comment_item_view_id = 2131231362;
		public static final int comment_textview_content_id = 2131231369;
		public static final int comment_textview_time_id = 2131231367;
		public static final int comment_username_id = 2131231366;
		public static final int common_confirm_bar_root = 2131230851;
		public static final int contactImageView = 2131231578;
		public static final int contactImageView_root = 2131231577;
		public static final int contactLayout = 2131230804;
		public static final int contact_cmcc_tag = 2131230726;
		public static final int contact_fesion_tag = 2131230728;
		public static final int contact_groupid_tag = 2131230724;
		public static final int contact_info_line = 2131230826;
		public static final int contact_name_tag = 2131230723;
		public static final int contact_phone_tag = 2131230727;
		public static final int contact_sid_tag = 2131230721;
		public static final int contact_status_tag = 2131230722;
		public static final int contact_userid_tag = 2131230720;
		public static final int contactandconver_page_control = 2131230813;
		public static final int content = 2131231151;
		public static final int content_desc = 2131231152;
		public static final int conversationLayout = 2131230836;
		public static final int conversationListLayout = 2131230843;
		public static final int conversationListListView = 2131230844;
		public static final int conversation_bottom_padding_view = 2131231691;
		public static final int conversation_bottom_showAudioImageView = 2131231692;
		public static final int conversation_id_tag = 2131230725;
		public static final int conversation_image_sign = 2131230744;
		public static final int conversation_image_tag = 2131230743;
		public static final int conversation_message_category = 2131230734;
		public static final int conversation_openapi_gridview = 2131231632;
		public static final int conversation_type_tag = 2131230732;
		public static final int conversation_unreadmsg_tag = 2131230735;
		public static final int conversation_viewpager_openapi = 2131230840;
		public static final int create_group = 2131231528;
		public static final int cursor_position_tag = 2131230746;
		public static final int cutphotoview = 2131231133;
		public static final int day = 2131231547;
		public static final int decrement = 2131231567;
		public static final int default_group_list = 2131231070;
		public static final int default_layout = 2131231069;
		public static final int del_both_layout = 2131231493;
		public static final int del_contact = 2131231517;
		public static final int delete = 2131231753;
		public static final int delete_contact = 2131231518;
		public static final int desc = 2131231635;
		public static final int dg_memeber_root = 2131231619;
		public static final int dialog_bt_accpet = 2131231504;
		public static final int dialog_bt_refuse = 2131231503;
		public static final int dialog_edittext = 2131231740;
		public static final int dialog_prinofen_picture = 2131231500;
		public static final int dialog_gender_id_gendergroup = 2131231505;
		public static final int dialog_invite_info = 2131231502;
		public static final int dialog_invite_title = 2131231501;
		public static final int discard = 2131230848;
		public static final int discuss_viewpager_openapi = 2131230857;
		public static final int download_process_persent = 2131231249;
		public static final int download_progress = 2131231248;
		public static final int edittext_display_name = 2131230766;
		public static final int edittext_id_feedback = 2131230886;
		public static final int edittext_id_imageButton = 2131230885;
		public static final int edittext_id_impresa = 2131230880;
		public static final int edittext_id_username = 2131230884;
		public static final int edittext_impresa_edit = 2131231160;
		public static final int edittext_myname = 2131230768;
		public static final int edittext_number = 2131230764;
		public static final int edittext_search = 2131231394;
		public static final int edittext_sms_content = 2131231694;
		public static final int edittext_username_edit = 2131231158;
		public static final int emptylayout_dynamic_emotion = 2131231549;
		public static final int emptyprogressbar_dynamic_emotion = 2131231550;
		public static final int emptytextview_dynamic_emotion = 2131231551;
		public static final int end_video_btn = 2131230799;
		public static final int et_id_dg_name = 2131230849;
		public static final int et_id_impresa = 2131230873;
		public static final int et_id_nick_name = 2131230872;
		public static final int expressionPageControl = 2131231554;
		public static final int expression_gridview_default = 2131231690;
		public static final int fastLetterIndexView = 2131230811;
		public static final int fastLetterIndexView_contactlist = 2131230923;
		public static final int feedback_go = 2131231061;
		public static final int feedback_settinglogout = 2131231060;
		public static final int feixinhao_textview = 2131231116;
		public static final int prinofenExpressLayout = 2131231548;
		public static final int prinofen_expression_tab = 2131231555;
		public static final int prinofen_group = 2131231696;
		public static final int prinofen_version = 2131230761;
		public static final int fetionmemberdis = 2131230774;
		public static final int forget_password = 2131230912;
		public static final int four_imageview_broadcast_image_list_id_four = 2131231375;
		public static final int four_imageview_broadcast_image_list_id_one = 2131231370;
		public static final int four_imageview_broadcast_image_list_id_one_play_video = 2131231371;
		public static final int four_imageview_broadcast_image_list_id_three = 2131231374;
		public static final int four_imageview_broadcast_image_list_id_two = 2131231372;
		public static final int four_imageview_broadcast_image_list_two_row_view_id = 2131231373;
		public static final int framelayout_map_pop = 2131230916;
		public static final int framelayout_receive_user_photo = 2131231445;
		public static final int framelayout_send_user_photo = 2131231477;
		public static final int friend_icon_iv = 2131231136;
		public static final int friend_info = 2131231530;
		public static final int gmsetting_go = 2131230947;
		public static final int graphical = 2131230906;
		public static final int gridview_dg_members = 2131230860;
		public static final int group_item = 2131231573;
		public static final int group_list = 2131231420;
		public static final int group_message_item = 2131231075;
		public static final int group_message_item_line = 2131231079;
		public static final int group_messge_box_layout = 2131231068;
		public static final int group_name_textview = 2131231077;
		public static final int group_photo_imageview = 2131231076;
		public static final int group_tip_message_textview = 2131231078;
		public static final int groupmessagesetting = 2131230946;
		public static final int guide_besidegroup_add_button_id = 2131231306;
		public static final int guide_layout = 2131230901;
		public static final int guide_textview = 2131230869;
		public static final int guide_textview_1 = 2131230960;
		public static final int guide_textview_add = 2131230870;
		public static final int hangup_bt = 2131231439;
		public static final int head_arrowImageView = 2131231272;
		public static final int head_contentLayout = 2131231271;
		public static final int head_lastUpdatedTextView = 2131231275;
		public static final int head_progressBar = 2131231273;
		public static final int head_tipsTextView = 2131231274;
		public static final int header_text = 2131231743;
		public static final int help_go = 2131231059;
		public static final int hideBottomLayout = 2131230839;
		public static final int horizontallist_selected_friend = 2131231047;
		public static final int ib_id_dg_name_clear = 2131230850;
		public static final int icon = 2131231585;
		public static final int id_find_add_friend_go = 2131231208;
		public static final int id_find_add_friend_layout = 2131231207;
		public static final int id_find_beside_group_go = 2131231201;
		public static final int id_find_beside_group_layout = 2131231200;
		public static final int id_find_beside_person_go = 2131231203;
		public static final int id_find_beside_person_layout = 2131231202;
		public static final int id_find_dynamic_layout = 2131231196;
		public static final int id_find_img_dynamic_go = 2131231197;
		public static final int id_find_img_msg_tip = 2131231199;
		public static final int id_find_img_new_dynamic_photo = 2131231198;
		public static final int id_find_related_me_go = 2131231205;
		public static final int id_find_related_me_layout = 2131231204;
		public static final int id_find_related_me_mes_count = 2131231206;
		public static final int image = 2131230845;
		public static final int imageView_voice_search = 2131231660;
		public static final int image_body_layout = 2131231710;
		public static final int image_loaderror = 2131231402;
		public static final int image_openapi_info = 2131230951;
		public static final int image_preview_controller_title = 2131231210;
		public static final int image_preview_viewpager = 2131231214;
		public static final int image_priview_okid = 2131230736;
		public static final int image_processor_back_click = 2131231217;
		public static final int image_processor_imgshow = 2131231216;
		public static final int image_processor_ok_click = 2131231220;
		public static final int image_view_internal_guide = 2131230902;
		public static final int imagepreview_page_control = 2131231213;
		public static final int imageview = 2131230915;
		public static final int imageview_arrow_right = 2131231538;
		public static final int imageview_audio_msg_normal = 2131231460;
		public static final int imageview_audio_search = 2131230883;
		public static final int imageview_audio_to_text = 2131231462;
		public static final int imageview_audio_to_text_gray = 2131231543;
		public static final int imageview_backpreview_id = 2131231211;
		public static final int imageview_classicexpression = 2131231560;
		public static final int imageview_contact_avatar = 2131231599;
		public static final int imageview_contact_option = 2131231594;
		public static final int imageview_contact_option_parent = 2131231603;
		public static final int imageview_contact_root = 2131231598;
		public static final int imageview_dg_memberhead = 2131231620;
		public static final int imageview_dibiaoicon_id = 2131231333;
		public static final int imageview_dynamicexpression = 2131231563;
		public static final int imageview_edit_pgroup_info_name = 2131230968;
		public static final int imageview_edit_userinfo_birthday_id = 2131231122;
		public static final int imageview_edit_userinfo_gender_id = 2131231128;
		public static final int imageview_edit_userinfo_impresa_id = 2131231113;
		public static final int imageview_edit_userinfo_nickname_id = 2131231108;
		public static final int imageview_edit_userinfo_province_id = 2131231125;
		public static final int imageview_fabudefault_id = 2131231176;
		public static final int imageview_group_avatar = 2131231046;
		public static final int imageview_groupavatar = 2131231617;
		public static final int imageview_groupavatar_root = 2131231616;
		public static final int imageview_icon = 2131231723;
		public static final int imageview_left = 2131230800;
		public static final int imageview_magnifier = 2131231393;
		public static final int imageview_marker_item_icon = 2131231391;
		public static final int imageview_msg_image = 2131231456;
		public static final int imageview_msg_send_failed = 2131231448;
		public static final int imageview_msg_send_sms = 2131231450;
		public static final int imageview_msg_unread = 2131231478;
		public static final int imageview_newexpression = 2131231557;
		public static final int imageview_openapi_play = 2131231473;
		public static final int imageview_openapi_stop = 2131231474;
		public static final int imageview_pgdg_avatar = 2131231646;
		public static final int imageview_pgdg_root = 2131231645;
		public static final int imageview_pgroup_edit_notice = 2131230970;
		public static final int imageview_pgroup_info_portrait = 2131230964;
		public static final int imageview_pgroup_look_members = 2131230974;
		public static final int imageview_pgroup_look_members1 = 2131231106;
		public static final int imageview_pgroup_look_members2 = 2131231112;
		public static final int imageview_pgroup_look_members3 = 2131231115;
		public static final int imageview_pgroup_look_members4 = 2131231118;
		public static final int imageview_pgroup_look_members5 = 2131231121;
		public static final int imageview_pgroup_look_members6 = 2131231124;
		public static final int imageview_pgroup_look_members7 = 2131231127;
		public static final int imageview_pgroup_look_members8 = 2131231130;
		public static final int imageview_phone_number = 2131230821;
		public static final int imageview_photo_button_id = 2131231175;
		public static final int imageview_portrait = 2131230994;
		public static final int imageview_public_platform_search = 2131231721;
		public static final int imageview_receive_user_photo = 2131231446;
		public static final int imageview_right = 2131230802;
		public static final int imageview_right_divider = 2131231750;
		public static final int imageview_save_or_delete_id = 2131231212;
		public static final int imageview_search = 2131231659;
		public static final int imageview_send_user_photo = 2131231480;
		public static final int imageview_smiley_image = 2131231687;
		public static final int imageview_smsbible_exp = 2131231672;
		public static final int imageview_smsbible_store = 2131231677;
		public static final int imageview_smspassword_veripic = 2131231741;
		public static final int imageview_start_prinofen_logo = 2131231089;
		public static final int imageview_title_icon = 2131231483;
		public static final int imageview_user_photo = 2131231611;
		public static final int imageview_userinfo_portrait = 2131231107;
		public static final int imageview_userinfo_vip = 2131231111;
		public static final int imageview_userphoto_id = 2131231322;
		public static final int imageview_verify = 2131230995;
		public static final int imageview_video_button_id = 2131231174;
		public static final int imageview_vip_status = 2131231716;
		public static final int imagview_public_platform_info_tel = 2131231005;
		public static final int imgView_openapi = 2131231634;
		public static final int imgView_openapi_image_thumb = 2131231468;
		public static final int imgView_openapi_other = 2131231472;
		public static final int imgView_showapp_list = 2131231665;
		public static final int img_call_from = 2131231139;
		public static final int img_prinofen_logo = 2131230759;
		public static final int img_go_btn = 2131231423;
		public static final int img_id_user_portrait = 2131230871;
		public static final int img_validate_code = 2131230908;
		public static final int imgview_ams_browser_back = 2131230785;
		public static final int imgview_ams_browser_forward = 2131230786;
		public static final int imgview_ams_browser_home = 2131230784;
		public static final int imgview_ams_browser_refresh = 2131230788;
		public static final int imgview_to_padding_it = 2131230787;
		public static final int increment = 2131231565;
		public static final int input_search_layoutroot = 2131231392;
		public static final int intercome_download = 2131231752;
		public static final int invitesetting = 2131230992;
		public static final int item_add_contact = 2131231576;
		public static final int item_ams_layout = 2131231580;
		public static final int item_beside_about_me_parent_layout_id = 2131231315;
		public static final int item_beside_friend_ingroup_id = 2131231361;
		public static final int item_beside_notice_content_id = 2131231314;
		public static final int item_beside_notice_info_id = 2131231311;
		public static final int item_beside_notice_reply_comment_id = 2131231316;
		public static final int item_beside_notice_source_content_id = 2131231313;
		public static final int item_beside_notice_time_id = 2131231310;
		public static final int item_beside_notice_user_portrait_id = 2131231312;
		public static final int item_beside_reply_prompt = 2131231318;
		public static final int item_besidebroadcast_result_toast_delete_broadcast_button_id = 2131231343;
		public static final int item_besidebroadcast_result_toast_id = 2131231338;
		public static final int item_besidebroadcast_result_toast_resend_button_id = 2131231341;
		public static final int item_besidebroadcast_result_toast_sending_image_id = 2131231340;
		public static final int item_besidebroadcast_result_toast_text_id = 2131231342;
		public static final int item_besidebroadcast_result_toast_waiting_image_id = 2131231339;
		public static final int item_besidegroup_loadmark_distance_id = 2131231345;
		public static final int item_besidegroup_loadmark_name_id = 2131231344;
		public static final int item_besideperson_age_id = 2131231358;
		public static final int item_besideperson_choiceflag_id = 2131231350;
		public static final int item_besideperson_distance_id = 2131231356;
		public static final int item_besideperson_flag_parent_id = 2131231349;
		public static final int item_besideperson_friend_id = 2131231355;
		public static final int item_besideperson_landmark_view_id = 2131231347;
		public static final int item_besideperson_markflag_id = 2131231351;
		public static final int item_besideperson_members_id = 2131231359;
		public static final int item_besideperson_moodphrase_id = 2131231360;
		public static final int item_besideperson_nickname_id = 2131231354;
		public static final int item_besideperson_portrait_id = 2131231348;
		public static final int item_besideperson_portrait_right_view_id = 2131231352;
		public static final int item_besideperson_sex_id = 2131231357;
		public static final int item_besideperson_sex_parent_id = 2131231353;
		public static final int item_besideperson_view_id = 2131231346;
		public static final int item_follow_sign_landmark_address = 2131231397;
		public static final int item_follow_sign_landmark_name = 2131231396;
		public static final int item_header_view_choose_all = 2131231697;
		public static final int item_header_view_message = 2131231737;
		public static final int item_header_view_pgdg_group = 2131231738;
		public static final int item_header_view_publicplatform = 2131231739;
		public static final int item_header_view_recommend = 2131231747;
		public static final int item_header_view_recommend_friends = 2131231736;
		public static final int item_header_view_search = 2131231698;
		public static final int item_header_view_searchno = 2131231746;
		public static final int item_layout = 2131231512;
		public static final int item_myself_trends = 2131231131;
		public static final int item_popup_menu_function_icon = 2131231398;
		public static final int item_popup_menu_function_text = 2131231399;
		public static final int item_smsbible_linl = 2131231669;
		public static final int iv_audio_anim = 2131230895;
		public static final int iv_audio_avatar = 2131230892;
		public static final int iv_audio_out = 2131231724;
		public static final int iv_contact_verify = 2131231720;
		public static final int iv_pgdg_arrow = 2131231644;
		public static final int iv_pgroup_shield = 2131231647;
		public static final int iv_silence = 2131231734;
		public static final int iv_speaker = 2131231732;
		public static final int join_group_count = 2131231421;
		public static final int landmark_attention_error_layout = 2131231221;
		public static final int landmark_attention_error_tips = 2131231222;
		public static final int layout = 2131231094;
		public static final int layout_audio_to_text = 2131230852;
		public static final int layout_broadcast_list_comment_id = 2131231337;
		public static final int layout_broadcast_messagebody_id = 2131231326;
		public static final int layout_contact_option = 2131231593;
		public static final int layout_content = 2131230798;
		public static final int layout_dialog_popup_network_status = 2131230797;
		public static final int layout_expression_view_pager = 2131231572;
		public static final int layout_icon = 2131231499;
		public static final int layout_id_address = 2131230878;
		public static final int layout_id_birthday = 2131230876;
		public static final int layout_id_gender = 2131230874;
		public static final int layout_image_four = 2131231330;
		public static final int layout_image_openapi_other = 2131231471;
		public static final int layout_image_six = 2131231331;
		public static final int layout_reject_reason = 2131231153;
		public static final int layout_reject_result = 2131231155;
		public static final int layout_top = 2131231138;
		public static final int layout_way_viewgroup = 2131230769;
		public static final int layout_widget_title_bar = 2131230796;
		public static final int left = 2131230757;
		public static final int linearLayout1 = 2131230996;
		public static final int linearLayout_selected_friend = 2131230925;
		public static final int linear_listview_contact_group = 2131231574;
		public static final int linear_pgroup_info_receive_massage = 2131230975;
		public static final int linear_pgroup_look_members = 2131230972;
		public static final int linear_pgroup_name = 2131230965;
		public static final int linearlayout_audio_file_to_text = 2131231711;
		public static final int linearlayout_audio_to_text = 2131231461;
		public static final int linearlayout_base = 2131230795;
		public static final int linearlayout_bottom = 2131231488;
		public static final int linearlayout_by_ratio = 2131231467;
		public static final int linearlayout_continue_read_id = 2131231329;
		public static final int linearlayout_expression_root = 2131231552;
		public static final int linearlayout_followsign_id = 2131231291;
		public static final int linearlayout_id_deleteallcontent = 2131230881;
		public static final int linearlayout_left = 2131231749;
		public static final int linearlayout_location = 2131231464;
		public static final int linearlayout_media_message = 2131231463;
		public static final int linearlayout_middle = 2131231485;
		public static final int linearlayout_msg_content = 2131231452;
		public static final int linearlayout_msg_layout = 2131231444;
		public static final int linearlayout_myaround_group_id = 2131231295;
		public static final int linearlayout_myaround_people_id = 2131231294;
		public static final int linearlayout_mybroadcast_id = 2131231293;
		public static final int linearlayout_openapi_image = 2131231466;
		public static final int linearlayout_openapi_root = 2131231568;
		public static final int linearlayout_popmenu_systemcontact = 2131231534;
		public static final int linearlayout_public_platform_detail = 2131231001;
		public static final int linearlayout_public_platform_info_buttons = 2131231016;
		public static final int linearlayout_public_platform_notify = 2131231012;
		public static final int linearlayout_rich_msg_layout = 2131231459;
		public static final int linearlayout_right = 2131231751;
		public static final int linearlayout_searchbeside_id = 2131231292;
		public static final int linearlayout_separator = 2131231719;
		public static final int linearlayout_smsbible_no = 2131231083;
		public static final int linearlayout_smsbiblelist = 2131231087;
		public static final int linearlayout_smsbiblelist_no = 2131231084;
		public static final int logo = 2131231209;
		public static final int use_img = 2131231149;
		public static final int userinfolayout = 2131231714;
		public static final int username = 2131230904;
		public static final int username_edit = 2131230790;
		public static final int username_fixed = 2131230791;
		public static final int username_view = 2131231157;
		public static final int validateFriendConversationLayout = 2131231522;
		public static final int validate_code = 2131230907;
		public static final int verify_icon = 2131231655;
		public static final int videoTime = 2131231140;
		public static final int video_back = 2131231252;
		public static final int video_delete = 2131231254;
		public static final int video_descr = 2131231251;
		public static final int video_icon = 2131231442;
		public static final int video_loaderror = 2131231250;
		public static final int video_message = 2131231443;
        /** 保存 **/
		public static final int video_save = 2131231253;
		public static final int videoplay_view_id = 2131231247;
		public static final int view_1 = 2131231625;
		public static final int view_2 = 2131231630;
		public static final int view_audio_chat = 2131231519;
		public static final int view_between_add_exit = 2131230983;
		public static final int view_between_clear_add = 2131230980;
		public static final int view_discussgroup_guid = 2131231744;
		public static final int view_divider = 2131231484;
		public static final int view_layer = 2131231592;
		public static final int view_msg_view_left = 2131231479;
		public static final int view_newbroadcast_failed_number_toast_id = 2131231229;
        /** 新动态提示View */
		public static final int view_newbroadcast_nofity_id = 2131231171;
        /** 新动态提示数字View */
		public static final int view_newbroadcast_number_toast_id = 2131231167;
		public static final int view_norecommend = 2131231027;
		public static final int view_receive_layer = 2131231447;
		public static final int view_send_layer = 2131231481;
		public static final int view_textview_message = 2131231453;
		public static final int viewholder_tag = 2131230745;
		public static final int viewpagerContactAndConversationList = 2131230812;
		public static final int viewpagerFetionexpression = 2131231553;
		public static final int viewpager_message_changer = 2131230838;
		public static final int viewpager_openapi_root = 2131231569;
		public static final int volumeAnimationView = 2131231495;
		public static final int webview_ams_browser = 2131230782;
		public static final int webview_navigate = 2131230781;
		public static final int webview_progressbar = 2131230783;
		public static final int welcom = 2131231062;
		public static final int welcom_go = 2131231063;
		public static final int year = 2131231545;
		public static final int zero_show = 2131231134;
	}

	public static final class id {
		public static final int linearlayout_top = 2131231482;
		public static final int list_empty = 2131230937;
		public static final int listview_add_public_platform = 2131230771;
		public static final int listview_ams_showAppList = 2131230780;
		public static final int listview_broadcast = 2131231170;
		public static final int listview_contact_group = 2131231575;
		public static final int listview_discussgroup = 2131230868;
		public static final int listview_id_provincelist = 2131231048;
		public static final int listview_landmark_attention = 2131231223;
		public static final int listview_makerlist_id = 2131231228;
		public static final int listview_message_list = 2131231093;
		public static final int listview_middle = 2131231487;
		public static final int listview_openapi_List = 2131230957;
		public static final int listview_pggroup = 2131230959;
		public static final int listview_pggroup_no_result = 2131230962;
		public static final int listview_smsbible = 2131231082;
		public static final int listview_smsbiblelist = 2131231088;
		public static final int ll_audio_surplus_time = 2131230899;
		public static final int ll_audio_tee = 2131230897;
		public static final int ll_call_state = 2131231730;
		public static final int ll_contact_info_mobilenumber = 2131230818;
		public static final int ll_hang_up = 2131231735;
		public static final int ll_public_platform_info_tel = 2131231003;
		public static final int ll_receiver = 2131231727;
		public static final int ll_silence = 2131231733;
		public static final int ll_speaker = 2131231731;
		public static final int loading = 2131231661;
		public static final int loading_iv = 2131231146;
		public static final int login = 2131230903;
		public static final int logo = 2131231209;
		public static final int lv_pgdg_group = 2131230958;
		public static final int mConversationListView = 2131230837;
		public static final int mMessageContentEditText = 2131230854;
		public static final int main_bottom = 2131231095;
		public static final int main_content_layout = 2131231678;
		public static final int main_layout = 2131231609;
		public static final int mapview = 2131230914;
		public static final int mediaViewButton = 2131230853;
		public static final int mediaViewButton_sms = 2131231693;
		public static final int message = 2131230789;
		public static final int message_bottom = 2131230793;
		public static final int message_type_tag = 2131230753;
		public static final int message_video_and_chat = 2131231441;
		public static final int month = 2131231546;
		public static final int move_to_group = 2131231516;
		public static final int multiSmsListView = 2131230938;
		public static final int multi_select_linear = 2131230929;
		public static final int multiselect_content_view = 2131230919;
		public static final int multiselect_eidt = 2131230930;
		public static final int multisms_conversationLayout = 2131230928;
		public static final int multisms_list = 2131230935;
		public static final int mute_checkbox = 2131231438;
		public static final int name = 2131231699;
		public static final int name_tv = 2131231141;
		public static final int nav_layout = 2131231701;
		public static final int nav_view = 2131231702;
		public static final int new_guide = 2131230913;
		public static final int new_guide_buttons = 2131230909;
		public static final int new_guide_image = 2131231631;
		public static final int newguide_page_control = 2131231703;
		public static final int nick = 2131231150;
		public static final int nmnofity = 2131231049;
		public static final int nmnsetting_go = 2131231050;
		public static final int noContactListLayout = 2131230805;
		public static final int noContactListLayoutAdd = 2131230806;
		public static final int noConversationListLayout = 2131230842;
		public static final int noPubfriendListLayout = 2131231020;
		public static final int noSearchContactList = 2131230807;
		public static final int noSearchContactList_Search = 2131230810;
		public static final int noSearchPubfriendList = 2131231021;
		public static final int no_selected_firend_icon = 2131230926;
		public static final int normal_img = 2131231142;
		public static final int notice_close_id = 2131231179;
		public static final int notice_content_id = 2131231178;
		public static final int num = 2131231700;
		public static final int ok_button = 2131230794;
		public static final int openapi_app_list_empty = 2131230955;
		public static final int openapi_applist_hint = 2131230956;
		public static final int openapi_grid_img = 2131231604;
		public static final int openapi_grid_img_prompt = 2131231606;
		public static final int openapi_grid_img_selected = 2131231605;
		public static final int openapi_grid_title = 2131231607;
		public static final int openapi_gridview_available = 2131230949;
		public static final int openapi_gridview_done = 2131230948;
		public static final int openapi_shared_text = 2131231707;
		public static final int openapi_view_pagecontrol = 2131231570;
		public static final int openapi_viewpager = 2131231571;
		public static final int parent = 2131231544;
		public static final int password = 2131230905;
		public static final int passwordText = 2131231040;
		public static final int password_edit = 2131230792;
		public static final int password_view = 2131231159;
		public static final int personinfodis = 2131230773;
		public static final int pgroup_info_setting_massage_textview = 2131230976;
		public static final int pgroup_search_button = 2131230961;
		public static final int phoneText = 2131231029;
		public static final int phoneTipLinear = 2131231032;
		public static final int pinnedheaderlistview_contact = 2131230808;
		public static final int pinnedheaderlistview_contactlist = 2131230921;
		public static final int pinnedheaderlistview_groupmember = 2131230890;
		public static final int pinnedheaderlistview_recommend = 2131231026;
		public static final int popmenu_arrow = 2131231511;
		public static final int popmenu_gridview = 2131231404;
		public static final int popomenu_base_exit = 2131231525;
		public static final int popomenu_base_option = 2131231300;
		public static final int popomenu_bulksmslist_delete = 2131231514;
		public static final int popwindow_layout = 2131231510;
		public static final int progress = 2131231662;
		public static final int progress_small_title_right = 16842752;
		public static final int progressbar = 2131230891;
		public static final int progressbar_map_pop = 2131230918;
		public static final int progressbar_popup_window = 2131231712;
		public static final int progressbar_smsbible_footerview_loading = 2131231673;
		public static final int pubf_alpha_number = 2131231651;
		public static final int pubf_icon_root = 2131231653;
		public static final int pubfriend_fastLetterListView = 2131231023;
		public static final int pubfriend_icon = 2131231654;
		public static final int pubfriend_info = 2131231656;
		public static final int pubfriend_info_layout = 2131231652;
		public static final int pubfriend_list_view = 2131231022;
		public static final int pubfriend_tv_feel = 2131231658;
		public static final int pubfriend_tv_name = 2131231657;
		public static final int pubfriend_tv_toast_index = 2131231024;
		public static final int public_platform = 2131230770;
		public static final int query_markerlist_error_layout = 2131231226;
		public static final int query_markerlist_error_tips = 2131231227;
		public static final int radiobutton_id_gendergroup_female = 2131231508;
		public static final int radiobutton_id_gendergroup_male = 2131231507;
		public static final int radiobutton_id_gendergroup_secret = 2131231506;
		public static final int radiobutton_item = 2131231289;
		public static final int ralative_msg_content_par = 2131231451;
		public static final int recent_conversationLayout = 2131230841;
		public static final int recent_conversation_top_tag = 2131230737;
		public static final int recent_conversation_type_tag = 2131230733;
		public static final int recommend_background = 2131231025;
		public static final int recommend_friend_title = 2131231722;
		public static final int recommend_friends_mobileNo = 2131230731;
		public static final int recommend_friends_name = 2131230729;
		public static final int recommend_friends_sid = 2131230730;
		public static final int recordAudioButton = 2131230856;
		public static final int recordView = 2131231496;
		public static final int record_audio_hint = 2131231497;
		public static final int record_audio_over = 2131231498;
		public static final int refresh_contact = 2131231536;
		public static final int refued_reson = 2131231154;
		public static final int registerInOtherWays = 2131231042;
		public static final int registerInputCode = 2131231034;
		public static final int registerInputPassword = 2131231039;
		public static final int registerInputPhone = 2131231028;
		public static final int relatevitelayout_classicexpression = 2131231559;
		public static final int relatevitelayout_dg_name = 2131230861;
		public static final int relatevitelayout_dynamicexpression = 2131231562;
		public static final int relatevitelayout_newexpression = 2131231556;
		public static final int relativeLayout_audio_message = 2131231457;
		public static final int relativeLayout_smsbible_item = 2131231675;
		public static final int relativelayout_bycamere_id = 2131231539;
		public static final int relativelayout_byfileselect_id = 2131231541;
		public static final int relativelayout_contact_info = 2131231591;
		public static final int relativelayout_contactlist = 2131230920;
		public static final int relativelayout_expression = 2131231689;
		public static final int relativelayout_item_contact = 2131231622;
		public static final int relativelayout_joingroup = 2131231045;
		public static final int relativelayout_openapi = 2131231633;
		public static final int relativelayout_openapi_other = 2131231469;
		public static final int relativelayout_smiley_image = 2131231686;
		public static final int relativelayout_top = 2131230963;
		public static final int remaining_time_tv = 2131231148;
		public static final int report_content_edittext = 2131231193;
		public static final int report_content_number_statistics = 2131231195;
		public static final int report_send_comment_button_id = 2131231194;
		public static final int rich_message_type_tag = 2131230754;
		public static final int right = 2131230758;
		public static final int rightConversationSenderImageView_root = 2131231610;
		public static final int right_line = 2131231583;
		public static final int rl_item_contact = 2131231588;
		public static final int rotate_left_click = 2131231218;
		public static final int rotate_right_click = 2131231219;
		public static final int save = 2131230846;
		public static final int scroll = 2131230814;
		public static final int search_by_key = 2131231533;
		public static final int search_by_num = 2131231532;
		public static final int search_group = 2131231529;
		public static final int selected_friends_layout = 2131230924;
		public static final int sendMessageButton = 2131230855;
		public static final int send_broadcast_controller_bottom = 2131231173;
		public static final int send_message_add_contact = 2131230835;
		public static final int send_message_audio_video_button = 2131230832;
		public static final int send_message_text_button = 2131230833;
		public static final int sendbroadcast_add_photo_camera_id = 2131231234;
		public static final int sendbroadcast_add_photo_gallery_id = 2131231235;
		public static final int sendbroadcast_add_video_id = 2131231233;
		public static final int sendbroadcast_add_vodeo_image_layout_id = 2131231232;
		public static final int sendbroadcast_attachment_gridview_id = 2131231238;
		public static final int sendbroadcast_delete_position_id = 2131231241;
		public static final int sendbroadcast_edittext_content_id = 2131231237;
		public static final int sendbroadcast_field_divider_position_id = 2131231242;
		public static final int sendbroadcast_maker_name_id = 2131231243;
		public static final int sendbroadcast_permission_state_id = 2131231240;
		public static final int sendbroadcast_relativelayout_edittext_parent_id = 2131231236;
		public static final int sendbroadcast_relativelayout_maker_parent_id = 2131231239;
		public static final int separatorTextView = 2131231590;
		public static final int separator_view = 2131231681;
		public static final int settingPublicMNotifyLayout = 2131230944;
		public static final int settingVibratorNotifyLayout = 2131230942;
		public static final int setting_publicmotofriendlayout = 2131230987;
		public static final int settingcheckupdate = 2131231055;
		public static final int settingcheckupdatelayout = 2131231054;
		public static final int settingcomputeronlinelayout = 2131231051;
		public static final int settingdis = 2131230776;
		public static final int settingdivier1 = 2131230767;
		public static final int settingdivier2 = 2131230775;
		public static final int settingdivier3 = 2131230991;
		public static final int settingdivier4 = 2131230993;
		public static final int settinghelp = 2131231058;
		public static final int settinghelpdivier = 2131231540;
		public static final int settinghelplayout = 2131231057;
		public static final int settingpublicbirthdaytofriendLayout = 2131230989;
		public static final int settingstrangerscontactlayout = 2131230985;
		public static final int settingvoicenotifylayout = 2131230940;
		public static final int show_name = 2131231515;
		public static final int show_num_group_list = 2131231072;
		public static final int show_num_layout = 2131231071;
		public static final int showimage = 2131231132;
		public static final int sign_tv = 2131231145;
		public static final int six_imageview_broadcast_image_list_id_eight = 2131231386;
		public static final int six_imageview_broadcast_image_list_id_five = 2131231382;
		public static final int six_imageview_broadcast_image_list_id_four = 2131231381;
		public static final int six_imageview_broadcast_image_list_id_nine = 2131231387;
		public static final int six_imageview_broadcast_image_list_id_one = 2131231376;
		public static final int six_imageview_broadcast_image_list_id_one_play_video = 2131231377;
		public static final int six_imageview_broadcast_image_list_id_seven = 2131231385;
		public static final int six_imageview_broadcast_image_list_id_six = 2131231383;
		public static final int six_imageview_broadcast_image_list_id_three = 2131231379;
		public static final int six_imageview_broadcast_image_list_id_two = 2131231378;
		public static final int six_imageview_broadcast_image_list_three_row_view_id = 2131231384;
		public static final int six_imageview_broadcast_image_list_two_row_view_id = 2131231380;
		public static final int small_zero_show = 2131231143;
		public static final int smiley = 2131231587;
		public static final int smspassword = 2131231080;
		public static final int speaker_checkbox = 2131231436;
		public static final int startConversationLayout = 2131231523;
		public static final int state_tv = 2131231147;
		public static final int switch_camera = 2131231144;
		public static final int switch_group_message_notify = 2131231067;
		public static final int switch_online_with_other = 2131231053;
		public static final int switch_public_mo = 2131230988;
		public static final int switch_public_platform_info_notify = 2131231014;
		public static final int switch_publicbirthday = 2131230990;
		public static final int switch_publicmessage = 2131230945;
		public static final int switch_stranger_contact = 2131230986;
		public static final int switch_vibrator_notify = 2131230943;
		public static final int switch_voice_notify = 2131230941;
		public static final int system_message_group_groupuri = 2131230748;
		public static final int system_message_group_inviter_nickname = 2131230750;
		public static final int system_message_group_inviter_uri = 2131230749;
		public static final int system_message_group_my_nickname = 2131230751;
		public static final int system_message_messageid = 2131230752;
		public static final int system_message_userid = 2131230747;
		public static final int system_msg_bottom = 2131231685;
		public static final int tab_bottom = 2131231434;
		public static final int tab_iv_beside = 2131231102;
		public static final int tab_iv_beside_tip = 2131231103;
		public static final int tab_iv_conversation = 2131231097;
		public static final int tab_iv_conversation_tip = 2131231098;
		public static final int tab_iv_firend = 2131231100;
		public static final int tab_iv_more = 2131231105;
		public static final int tab_ll_beside = 2131231101;
		public static final int tab_ll_conversation = 2131231096;
		public static final int tab_ll_firend = 2131231099;
		public static final int tab_ll_more = 2131231104;
		public static final int tag_dg_uri = 2131230738;
		public static final int tag_pg_nickname = 2131230742;
		public static final int tag_pg_status = 2131230740;
		public static final int tag_pg_uri = 2131230739;
		public static final int tag_pg_version = 2131230741;
		public static final int text = 2131231586;
		public static final int textPrinofenService = 2131231033;
		public static final int textOtherWays = 2131231031;
		public static final int text_desc_openapi = 2131231637;
		public static final int text_desc_openapi_ohter = 2131231475;
		public static final int text_desc_showapp_list = 2131231668;
		public static final int text_openapi_info = 2131230953;
		public static final int text_openapi_name = 2131230952;
		public static final int text_title_openapi = 2131231636;
		public static final int text_title_openapi_other = 2131231470;
		public static final int text_title_showapp_list = 2131231667;
		public static final int textveiw_no_result = 2131230772;
		public static final int textview = 2131231492;
		public static final int textview_audio_file_to_text = 2131231713;
		public static final int textview_audio_msg_long_left = 2131231476;
		public static final int textview_audio_msg_long_right = 2131231449;
		public static final int textview_audio_tip = 2131231542;
		public static final int textview_broadcast_address_id = 2131231334;
		public static final int textview_broadcast_commentsize = 2131231336;
		public static final int textview_broadcast_distance_id = 2131231335;
		public static final int textview_broadcast_message_id = 2131231328;
		public static final int textview_broadcast_time_id = 2131231324;
		public static final int textview_broadcast_type_id = 2131231327;
		public static final int textview_broadcast_type_title_id = 2131231388;
		public static final int textview_broadcast_username_id = 2131231323;
		public static final int textview_bulk_sms_status = 2131231629;
		public static final int textview_bulk_sms_time = 2131231628;
		public static final int textview_classicexpression = 2131231561;
		public static final int textview_con_info_province = 2131230825;
		public static final int textview_contact_info_address_list_name = 2131230819;
		public static final int textview_contact_info_fetionid = 2131230815;
		public static final int textview_contact_info_mobile = 2131230817;
		public static final int textview_contact_info_mobilenumber = 2131230820;
		public static final int textview_contact_info_requst_number = 2131230822;
		public static final int textview_contact_moodphrase = 2131231596;
		public static final int textview_contact_nickname = 2131231579;
		public static final int textview_contact_relationship = 2131231601;
		public static final int textview_contact_status = 2131231602;
		public static final int textview_contactnickname = 2131231624;
		public static final int textview_conversation_send_time = 2131231440;
		public static final int textview_description = 2131231000;
		public static final int textview_dg_membername = 2131231621;
		public static final int textview_dg_name = 2131230863;
		public static final int textview_dynamicexpression = 2131231564;
		public static final int textview_group_receivepolicy = 2131231642;
		public static final int textview_groupinfo = 2131231639;
		public static final int textview_groupmember_emptyview = 2131230888;
		public static final int textview_groupname = 2131231618;
		public static final int textview_groupstatus = 2131231641;
		public static final int textview_id_fontnumber = 2131230887;
		public static final int textview_id_impresa_fontnumber = 2131230882;
		public static final int textview_impresa = 2131230997;
		public static final int textview_item = 2131231287;
		public static final int textview_loading = 2131231745;
		public static final int textview_localname = 2131231717;
		public static final int textview_location_address = 2131231465;
		public static final int textview_maker_address_id = 2131231390;
		public static final int textview_maker_name_id = 2131231389;
		public static final int textview_map_pop = 2131230917;
		public static final int textview_message = 2131231303;
		public static final int textview_middle = 2131231486;
		public static final int textview_msg_content = 2131231614;
		public static final int textview_msg_content_tip = 2131231680;
		public static final int textview_msg_count = 2131231612;
		public static final int textview_msg_sender = 2131231454;
		public static final int textview_msg_text = 2131231455;
		public static final int textview_msg_time = 2131231615;
		public static final int textview_msg_user = 2131231679;
		public static final int textview_multisms_content = 2131231627;
		public static final int textview_multisms_sender = 2131231626;
		public static final int textview_network_status = 2131231537;
		public static final int textview_new_broadcastsize_id = 2131231172;
		public static final int textview_newexpression = 2131231558;
		public static final int textview_nicheng = 2131231109;
		public static final int textview_nick_name = 2131231600;
		public static final int textview_nickname = 2131230998;
		public static final int textview_noSearchContactList = 2131231092;
		public static final int textview_noSearchGroupmember = 2131230889;
		public static final int textview_no_dg_members = 2131230859;
		public static final int textview_online_status = 2131231718;
		public static final int textview_overlay_title = 2131231410;
		public static final int textview_pgdg_name = 2131231650;
		public static final int textview_pgdg_receivepolicy = 2131231649;
		public static final int textview_pgdg_status = 2131231648;
		public static final int textview_pgroup_add_group = 2131230982;
		public static final int textview_pgroup_info_exit = 2131230867;
		public static final int textview_pgroup_info_members_num = 2131230973;
		public static final int textview_pgroup_info_name = 2131230966;
		public static final int textview_pgroup_info_notice = 2131230971;
		public static final int textview_pgroup_num = 2131230969;
		public static final int textview_pgroup_record_clear = 2131230865;
		public static final int textview_pgroup_send_message = 2131230978;
		public static final int textview_public_platform_info_address = 2131231009;
		public static final int textview_public_platform_info_address_hint = 2131231008;
		public static final int textview_public_platform_info_email = 2131231007;
		public static final int textview_public_platform_info_email_hint = 2131231006;
		public static final int textview_public_platform_info_industry = 2131231011;
		public static final int textview_public_platform_info_industry_hint = 2131231010;
		public static final int textview_public_platform_info_notify_switch = 2131231013;
		public static final int textview_public_platform_info_tel = 2131231004;
		public static final int textview_public_platform_info_tel_hint = 2131231002;
		public static final int textview_register_hint_register = 2131231035;
		public static final int textview_reject_result = 2131231156;
		public static final int textview_right = 2131230801;
		public static final int textview_selectprovince_listitem_provincename = 2131231664;
		public static final int textview_sex = 2131231715;
		public static final int textview_smsbible_content = 2131231676;
		public static final int textview_smsbible_footerview_loading = 2131231674;
		public static final int textview_smsbible_name = 2131231670;
		public static final int textview_smsbible_number = 2131231671;
		public static final int textview_smsbiblelist_hint1 = 2131231085;
		public static final int textview_smsbiblelist_hint2 = 2131231086;
		public static final int textview_smspassword_chang = 2131231742;
		public static final int textview_source_content = 2131230829;
		public static final int textview_systemcontact_emptyview = 2131231090;
		public static final int textview_systemcontact_emptyview_logo = 2131231091;
		public static final int textview_time_tip = 2131231608;
		public static final int textview_title = 2131230803;
		public static final int textview_toast_index = 2131230809;
		public static final int textview_toast_index_contactlist = 2131230922;
		public static final int textview_user_name = 2131231613;
		public static final int textview_userinfo_birthday = 2131231123;
		public static final int textview_userinfo_fetionid = 2131231117;
		public static final int textview_userinfo_gender = 2131231129;
		public static final int textview_userinfo_impresa = 2131231114;
		public static final int textview_userinfo_mobile = 2131231119;
		public static final int textview_userinfo_mobilenumber = 2131231120;
		public static final int textview_userinfo_nickname = 2131231110;
		public static final int textview_userinfo_province = 2131231126;
		public static final int textview_verify = 2131230967;
		public static final int timepicker_input = 2131231566;
		public static final int title_main_layout = 2131231748;
		public static final int top = 2131230755;
		public static final int top_notice_id = 2131231177;
		public static final int tv_audio_chat = 2131231520;
		public static final int tv_audio_dynamic = 2131230894;
		public static final int tv_audio_name = 2131230893;
		public static final int tv_audio_prompt = 2131230896;
		public static final int tv_audio_surplus_time = 2131230900;
		public static final int tv_audio_time = 2131231725;
		public static final int tv_audio_time_prompt = 2131230898;
		public static final int tv_create_dg = 2131231526;
		public static final int tv_create_pg = 2131231527;
		public static final int tv_dg_label = 2131230862;
		public static final int tv_prinofen_copyright = 2131230763;
		public static final int tv_prinofen_voice = 2131230760;
		public static final int tv_id_address = 2131230879;
		public static final int tv_id_birthday = 2131230877;
		public static final int tv_id_gender = 2131230875;
		public static final int tv_item_contact_header = 2131231589;
		public static final int tv_pgdg_name = 2131231643;
		public static final int tv_register_go_web = 2131231044;
		public static final int tv_video_chat = 2131231521;
		public static final int txt_loading = 2131231663;
	}

    /** Drawable file config. **/
	public static final class Drawable2 {
		public static final int about_logo = 2130837504;
		public static final int activity_about_bg = 2130837505;
		public static final int activity_ams_add = 2130837506;
		public static final int activity_ams_add_hover = 2130837507;
		public static final int activity_ams_add_normal = 2130837508;
		public static final int activity_audio_anim1 = 2130837509;
		public static final int activity_audio_anim2 = 2130837510;
		public static final int activity_audio_anim3 = 2130837511;
		public static final int activity_audio_anim4 = 2130837512;
		public static final int activity_audio_bg = 2130837513;
		public static final int activity_audio_hang_up = 2130837514;
		public static final int activity_audio_mute = 2130837515;
		public static final int activity_bg = 2130837516;
		public static final int activity_conversation_bottom_map_normal = 2130837517;
		public static final int activity_conversation_bottom_map_pressed = 2130837518;
		public static final int activity_conversation_bottom_voice_input_hover = 2130837519;
		public static final int activity_conversation_bottom_voice_input_normal = 2130837520;
		public static final int activity_conversation_pager_normal = 2130837521;
		public static final int activity_conversation_pager_select = 2130837522;
		public static final int activity_home_bg = 2130837523;
		public static final int activity_home_msg_tip = 2130837524;
		public static final int activity_home_photo = 2130837525;
		public static final int activity_smsbible_store = 2130837526;
		public static final int activity_smsbible_store_hover = 2130837527;
		public static final int add_friends = 2130837528;
		public static final int add_recipient_hover = 2130837529;
		public static final int add_recipient_normal = 2130837530;
		public static final int alertdialog_button_left = 2130837531;
		public static final int alertdialog_button_left_hover = 2130837532;
		public static final int alertdialog_button_right = 2130837533;
		public static final int alertdialog_button_right_hover = 2130837534;
		public static final int ams_add_drawable = 2130837535;
		public static final int ams_app_default = 2130837536;
		public static final int ams_brower_back = 2130837537;
		public static final int ams_brower_back_honer = 2130837538;
		public static final int ams_brower_forward = 2130837539;
		public static final int ams_brower_forward_hover = 2130837540;
		public static final int ams_brower_home = 2130837541;
		public static final int ams_brower_home_hover = 2130837542;
		public static final int ams_brower_refresh = 2130837543;
		public static final int ams_brower_refresh_hover = 2130837544;
		public static final int ams_img_background = 2130837545;
		public static final int ams_img_background_pressed = 2130837546;
		public static final int ams_item_selector = 2130837547;
		public static final int ams_title_default = 2130837548;
		public static final int app_list_empty = 2130837549;
		public static final int arrow = 2130837550;
		public static final int arrow_press = 2130837551;
		public static final int audio_to_text_bottom_yellow_selector = 2130837552;
		public static final int autio_play_animation1 = 2130837553;
		public static final int autio_play_animation2 = 2130837554;
		public static final int autio_play_animation3 = 2130837555;
		public static final int autio_play_animation4 = 2130837556;
		public static final int autio_play_animation5 = 2130837557;
		public static final int autio_play_animation6 = 2130837558;
		public static final int bar_controlmiddle_active_bg = 2130837559;
		public static final int bar_controlmiddle_normal_bg = 2130837560;
		public static final int base_title_back = 2130837561;
		public static final int beside_adapter_attachment_video_default_bg = 2130837562;
		public static final int beside_add_attachment_btn_normal = 2130837563;
		public static final int beside_add_attachment_btn_pressed = 2130837564;
		public static final int beside_add_attachment_button_drawable = 2130837565;
		public static final int beside_add_baiqian = 2130837566;
		public static final int beside_add_baiqian_hover = 2130837567;
		public static final int beside_add_broadcast_type_icon_drawable = 2130837568;
		public static final int beside_add_defalut_broadcast_button_drawable = 2130837569;
		public static final int beside_add_home_plus = 2130837570;
		public static final int beside_add_photo_broadcast_button_drawable = 2130837571;
		public static final int beside_add_video_broadcast_button_drawable = 2130837572;
		public static final int beside_alertdialog_button_left = 2130837573;
		public static final int beside_alertdialog_button_left_hover = 2130837574;
		public static final int beside_alertdialog_button_right = 2130837575;
		public static final int beside_alertdialog_button_right_hover = 2130837576;
		public static final int beside_arrow = 2130837577;
		public static final int beside_back_arrow_hover_iocn = 2130837578;
		public static final int beside_back_arrow_icon_drawable = 2130837579;
		public static final int beside_back_arrow_iocn = 2130837580;
		public static final int beside_baiqian_selector = 2130837581;
		public static final int beside_base_header_back_hover = 2130837582;
		public static final int beside_base_header_back_normal = 2130837583;
		public static final int beside_base_header_more_drawable = 2130837584;
		public static final int beside_base_header_more_hover = 2130837585;
		public static final int beside_base_header_more_normal = 2130837586;
		public static final int beside_base_header_right_button_drawable = 2130837587;
		public static final int beside_base_header_right_button_hover = 2130837588;
		public static final int beside_base_header_right_button_normal = 2130837589;
		public static final int beside_base_header_right_text_color = 2130837590;
		public static final int beside_bg_common2_repeat = 2130837591;
		public static final int beside_bg_draw = 2130837592;
		public static final int beside_bg_draw_repeat = 2130837593;
		public static final int beside_bg_video_repeat = 2130837594;
		public static final int beside_blak_button = 2130837595;
		public static final int beside_blak_button_hover = 2130837596;
		public static final int beside_body_bottom_bg = 2130837597;
		public static final int beside_body_main_bg = 2130837598;
		public static final int beside_broacast_tag_bg = 2130837599;
		public static final int beside_broad_detail_comment_menu_selector = 2130837600;
		public static final int beside_broadcast_big_default_show = 2130837601;
		public static final int beside_broadcast_comment_button_drawable = 2130837602;
		public static final int beside_broadcast_comments_bg = 2130837603;
		public static final int beside_broadcast_conten_bg = 2130837604;
		public static final int beside_broadcast_data_over_bg = 2130837605;
		public static final int beside_broadcast_delete = 2130837606;
		public static final int beside_broadcast_detail_menu_delete = 2130837607;
		public static final int beside_broadcast_detail_menu_delete_drawable = 2130837608;
		public static final int beside_broadcast_detail_menu_delete_hover = 2130837609;
		public static final int beside_broadcast_detail_menu_reply = 2130837610;
		public static final int beside_broadcast_detail_menu_reply_drawable = 2130837611;
		public static final int beside_broadcast_detail_menu_reply_hover = 2130837612;
		public static final int beside_broadcast_detail_menu_report = 2130837613;
		public static final int beside_broadcast_detail_menu_report_drawable = 2130837614;
		public static final int beside_broadcast_detail_menu_report_hover = 2130837615;
		public static final int beside_broadcast_detail_menu_share = 2130837616;
		public static final int beside_broadcast_item_bg = 2130837617;
		public static final int beside_broadcast_mark_comment_view_bg = 2130837618;
		public static final int beside_broadcast_send_result_sending = 2130837619;
		public static final int beside_broadcast_send_result_sending_drawable = 2130837620;
		public static final int beside_broadcast_send_result_toast_bg = 2130837621;
		public static final int beside_broadcast_send_result_waiting_1 = 2130837622;
		public static final int beside_broadcast_send_result_waiting_2 = 2130837623;
		public static final int beside_broadcast_send_result_waiting_3 = 2130837624;
		public static final int beside_broadcast_send_result_waiting_drawable = 2130837625;
		public static final int beside_broadcast_type_icon = 2130837626;
		public static final int beside_broadcastlist_filtertype_dimiss = 2130837627;
		public static final int beside_broadcastlist_filtertype_show = 2130837628;
		public static final int beside_button_bg_common = 2130837629;
		public static final int beside_button_bg_disable = 2130837630;
		public static final int beside_button_bg_hover = 2130837631;
		public static final int beside_button_confirm_bar_bg = 2130837632;
		public static final int beside_camera_hover_icon = 2130837633;
		public static final int beside_camera_icon = 2130837634;
		public static final int beside_change_camear = 2130837635;
		public static final int beside_close_hover_icon = 2130837636;
		public static final int beside_close_icon = 2130837637;
		public static final int beside_common_back = 2130837638;
		public static final int beside_common_back_p = 2130837639;
		public static final int beside_common_back_selector = 2130837640;
		public static final int beside_common_background_2 = 2130837641;
		public static final int beside_contact_default = 2130837642;
		public static final int beside_contact_default2 = 2130837643;
		public static final int beside_contact_default_bg = 2130837644;
		public static final int beside_customlistview_headview_bg = 2130837645;
		public static final int beside_default_error = 2130837646;
		public static final int beside_del_hover_icon = 2130837647;
		public static final int beside_del_icon = 2130837648;
		public static final int beside_delete_button_drawable = 2130837649;
		public static final int beside_dialog_bg = 2130837650;
		public static final int beside_dialog_clean_position_drawable = 2130837651;
		public static final int beside_fabu_dibiao = 2130837652;
		public static final int beside_fabu_home = 2130837653;
		public static final int beside_fabu_home_hover = 2130837654;
		public static final int beside_filtertype_dialog_bg = 2130837655;
		public static final int beside_filtertype_item_divider = 2130837656;
		public static final int beside_filtertype_item_drawable = 2130837657;
		public static final int beside_filtertype_item_hover = 2130837658;
		public static final int beside_filtertype_text_color = 2130837659;
		public static final int beside_find_close_selector = 2130837660;
		public static final int beside_find_go_selector = 2130837661;
		public static final int beside_find_item_bottom_bg = 2130837662;
		public static final int beside_find_item_bottom_bg_press = 2130837663;
		public static final int beside_find_item_bottom_selector = 2130837664;
		public static final int beside_find_item_single_bg = 2130837665;
		public static final int beside_find_item_single_bg_press = 2130837666;
		public static final int beside_find_item_single_selector = 2130837667;
		public static final int beside_find_item_top_bg = 2130837668;
		public static final int beside_find_item_top_bg_press = 2130837669;
		public static final int beside_find_item_top_selector = 2130837670;
		public static final int beside_find_myself_selector = 2130837671;
		public static final int beside_find_navigation_unread_msg_count_bg = 2130837672;
		public static final int beside_floating_layer_drawable = 2130837673;
		public static final int beside_follow_hover_icon_top = 2130837674;
		public static final int beside_follow_icon = 2130837675;
		public static final int beside_follow_icon_top = 2130837676;
		public static final int beside_follw_hover_icon_top = 2130837677;
		public static final int beside_follw_icon_top = 2130837678;
		public static final int beside_gender_man = 2130837679;
		public static final int beside_gender_woman = 2130837680;
		public static final int beside_goin = 2130837681;
		public static final int beside_group_broadcast_list_sendbroadcast_bg = 2130837682;
		public static final int beside_group_broadcast_list_sendbroadcast_button_drawable = 2130837683;
		public static final int beside_group_broadcast_list_sendbroadcast_button_hover = 2130837684;
		public static final int beside_group_broadcast_list_sendbroadcast_button_normal = 2130837685;
		public static final int beside_group_choice_default = 2130837686;
		public static final int beside_group_choice_drawable = 2130837687;
		public static final int beside_group_choice_hover = 2130837688;
		public static final int beside_group_default = 2130837689;
		public static final int beside_group_info_item_bg = 2130837690;
		public static final int beside_group_info_item_selector = 2130837691;
		public static final int beside_group_list_bg = 2130837692;
		public static final int beside_group_manager_default = 2130837693;
		public static final int beside_group_manager_hover = 2130837694;
		public static final int beside_group_mark_default = 2130837695;
		public static final int beside_group_mark_drawable = 2130837696;
		public static final int beside_group_mark_hover = 2130837697;
		public static final int beside_group_no_data_image_drawable = 2130837698;
		public static final int beside_group_right_title_default = 2130837699;
		public static final int beside_group_right_title_drawable = 2130837700;
		public static final int beside_group_right_title_hover = 2130837701;
		public static final int beside_group_tab_bg = 2130837702;
		public static final int beside_group_unmark_default = 2130837703;
		public static final int beside_group_unmark_drawable = 2130837704;
		public static final int beside_group_unmark_hover = 2130837705;
		public static final int beside_guide_map_attention_mark_click = 2130837706;
		public static final int beside_guide_map_attention_mark_image = 2130837707;
		public static final int beside_home_page_title_userprofile_drawable = 2130837708;
		public static final int beside_home_page_title_userprofile_hover = 2130837709;
		public static final int beside_home_page_title_userprofile_normal = 2130837710;
		public static final int beside_hot_maker = 2130837711;
		public static final int beside_ic_launcher = 2130837712;
		public static final int beside_icon_floating_layer_hover = 2130837713;
		public static final int beside_icon_floating_layer_normal = 2130837714;
		public static final int beside_icon_search = 2130837715;
		public static final int beside_icon_search_clear_hover = 2130837716;
		public static final int beside_icon_search_clear_normal = 2130837717;
		public static final int beside_image_loading_progress = 2130837718;
		public static final int beside_image_processor_angle_anti_cw = 2130837719;
		public static final int beside_image_processor_angle_cw = 2130837720;
		public static final int beside_image_processor_back = 2130837721;
		public static final int beside_image_processor_ok = 2130837722;
		public static final int beside_imageview_search_clear = 2130837723;
		public static final int beside_img_broad_detail_comment = 2130837724;
		public static final int beside_img_broad_detail_comment_hover = 2130837725;
		public static final int beside_img_broad_detail_comment_menu = 2130837726;
		public static final int beside_img_broad_detail_comment_menu_hover = 2130837727;
		public static final int beside_img_broad_detail_comment_menu_normal = 2130837728;
		public static final int beside_img_broad_detail_location = 2130837729;
		public static final int beside_img_broad_detail_menu_press = 2130837730;
		public static final int beside_img_broad_detail_title_menu = 2130837731;
		public static final int beside_img_broad_detail_title_menu_normal = 2130837732;
		public static final int beside_img_broadcast_menu_bg = 2130837733;
		public static final int beside_img_broadcast_menu_item_press = 2130837734;
		public static final int beside_img_find_add_friend = 2130837735;
		public static final int beside_img_find_beside_group = 2130837736;
		public static final int beside_img_find_beside_person = 2130837737;
		public static final int beside_img_find_close = 2130837738;
		public static final int beside_img_find_close_press = 2130837739;
		public static final int beside_img_find_dynamic = 2130837740;
		public static final int beside_img_find_go = 2130837741;
		public static final int beside_img_find_go_press = 2130837742;
		public static final int beside_img_find_msg_tip = 2130837743;
		public static final int beside_img_find_my_group = 2130837744;
		public static final int beside_img_find_myself = 2130837745;
		public static final int beside_img_find_myself_press = 2130837746;
		public static final int beside_img_find_related_me = 2130837747;
		public static final int beside_input_bg = 2130837748;
		public static final int beside_item_besidegroup_landmark_bg = 2130837749;
		public static final int beside_item_besidegroup_landmark_drawable = 2130837750;
		public static final int beside_item_besideperson_persongroup_drawable = 2130837751;
		public static final int beside_item_notice_drawable = 2130837752;
		public static final int beside_item_notification_bg = 2130837753;
		public static final int beside_landmark_attention_icon = 2130837754;
		public static final int beside_landmark_listview_foorview_bg = 2130837755;
		public static final int beside_landmark_listview_foorview_image = 2130837756;
		public static final int beside_landmark_listview_footview_drawable = 2130837757;
		public static final int beside_line_gray = 2130837758;
		public static final int beside_list_item_bg_drawable = 2130837759;
		public static final int beside_list_selector_background = 2130837760;
		public static final int beside_list_selector_background_pressed = 2130837761;
		public static final int beside_listview_background = 2130837762;
		public static final int beside_listview_divider_bg = 2130837763;
		public static final int beside_load_base = 2130837764;
		public static final int beside_location_gotomap_pressed = 2130837765;
		public static final int beside_logo = 2130837766;
		public static final int beside_map_landmark_selected = 2130837767;
		public static final int beside_mm_title_btn_menu_normal = 2130837768;
		public static final int beside_my_dynamic_bg = 2130837769;
		public static final int beside_my_dynamic_main_bg = 2130837770;
		public static final int beside_my_maker = 2130837771;
		public static final int beside_myaround_group = 2130837772;
		public static final int beside_myaround_people = 2130837773;
		public static final int beside_mybroadcast_icon = 2130837774;
		public static final int beside_nocomment_icon = 2130837775;
		public static final int beside_notice_icon = 2130837776;
		public static final int beside_notify_bg = 2130837777;
		public static final int beside_other_maker = 2130837778;
		public static final int beside_pageview_controller_noselect = 2130837779;
		public static final int beside_pageview_controller_select = 2130837780;
		public static final int beside_paizhaofanhui_hover_iocn42 = 2130837781;
		public static final int beside_paizhaofanhui_iocn42 = 2130837782;
		public static final int beside_paizhaoqueding_hover_iocn42 = 2130837783;
		public static final int beside_paizhaoqueding_iocn42 = 2130837784;
		public static final int beside_person_friend = 2130837785;
		public static final int beside_person_no_data_image_drawable = 2130837786;
		public static final int beside_person_no_share_button_default = 2130837787;
		public static final int beside_person_no_share_button_drawable = 2130837788;
		public static final int beside_person_no_share_button_hover = 2130837789;
		public static final int beside_person_no_share_image_drawable = 2130837790;
		public static final int beside_person_right_title_default = 2130837791;
		public static final int beside_person_right_title_drawable = 2130837792;
		public static final int beside_person_right_title_hover = 2130837793;
		public static final int beside_person_sex_female = 2130837794;
		public static final int beside_person_sex_male = 2130837795;
		public static final int beside_person_sex_unknown = 2130837796;
		public static final int beside_personal_page_default_cover = 2130837797;
		public static final int beside_photo_camera_button_drawable = 2130837798;
		public static final int beside_photo_camera_hover_icon = 2130837799;
		public static final int beside_photo_camera_icon = 2130837800;
		public static final int beside_photo_gallery_button_drawable = 2130837801;
		public static final int beside_photo_home = 2130837802;
		public static final int beside_photo_home_hover = 2130837803;
		public static final int beside_photo_hover_icon = 2130837804;
		public static final int beside_photo_icon = 2130837805;
		public static final int beside_play_icon = 2130837806;
		public static final int beside_pop = 2130837807;
		public static final int beside_popmenu_background_color = 2130837808;
		public static final int beside_popmenu_boradcast_around_drawable = 2130837809;
		public static final int beside_popmenu_broadcast_mine_drawable = 2130837810;
		public static final int beside_popmenu_explore_around_drawable = 2130837811;
		public static final int beside_popmenu_group_around_drawable = 2130837812;
		public static final int beside_popmenu_icon_guangbo = 2130837813;
		public static final int beside_popmenu_icon_guangbo_hover = 2130837814;
		public static final int beside_popmenu_icon_guanzhu = 2130837815;
		public static final int beside_popmenu_icon_guanzhu_hover = 2130837816;
		public static final int beside_popmenu_icon_qun = 2130837817;
		public static final int beside_popmenu_icon_qun_hover = 2130837818;
		public static final int beside_popmenu_icon_ren = 2130837819;
		public static final int beside_popmenu_icon_ren_hover = 2130837820;
		public static final int beside_popmenu_icon_tansuo = 2130837821;
		public static final int beside_popmenu_icon_tansuo_hover = 2130837822;
		public static final int beside_popmenu_icon_wodeguangbo = 2130837823;
		public static final int beside_popmenu_icon_wodeguangbo_hover = 2130837824;
		public static final int beside_popmenu_marker_attention_drawable = 2130837825;
		public static final int beside_popmenu_person_around_drawable = 2130837826;
		public static final int beside_popup_menu_item_drawable = 2130837827;
		public static final int beside_processbar_emoticon_download = 2130837828;
		public static final int beside_progress_rotate = 2130837829;
		public static final int beside_progress_round = 2130837830;
		public static final int beside_progressbar_none = 2130837831;
		public static final int beside_progressbar_start = 2130837832;
		public static final int beside_queue_send_state_notification_icon = 2130837833;
		public static final int beside_rec = 2130837834;
		public static final int beside_record_bg = 2130837835;
		public static final int beside_report_reason_default = 2130837836;
		public static final int beside_report_reason_drawable = 2130837837;
		public static final int beside_report_reason_hover = 2130837838;
		public static final int beside_report_text_color = 2130837839;
		public static final int beside_rotate_to_left_normal = 2130837840;
		public static final int beside_rotate_to_left_pressed = 2130837841;
		public static final int beside_rotate_to_right_normal = 2130837842;
		public static final int beside_rotate_to_right_pressed = 2130837843;
		public static final int beside_save_button_drawable = 2130837844;
		public static final int beside_save_hover_iocn42 = 2130837845;
		public static final int beside_save_iocn42 = 2130837846;
		public static final int beside_search_beside_icon = 2130837847;
		public static final int beside_selector_alertdialog_button_left = 2130837848;
		public static final int beside_selector_alertdialog_button_mid = 2130837849;
		public static final int beside_selector_alertdialog_button_right = 2130837850;
		public static final int beside_selector_button_blue = 2130837851;
		public static final int beside_selector_text_enable = 2130837852;
		public static final int beside_send_broacast_add_attarchment_bg = 2130837853;
		public static final int beside_send_broacast_add_type_bg = 2130837854;
		public static final int beside_send_broadcast_delete_location_default = 2130837855;
		public static final int beside_send_broadcast_delete_location_drawable = 2130837856;
		public static final int beside_send_broadcast_delete_location_hover = 2130837857;
		public static final int beside_send_broadcast_failed_icon = 2130837858;
		public static final int beside_send_broadcast_permission_default = 2130837859;
		public static final int beside_send_broadcast_permission_drawable = 2130837860;
		public static final int beside_send_broadcast_permission_hover = 2130837861;
		public static final int beside_send_broadcast_position_default = 2130837862;
		public static final int beside_send_broadcast_position_field_divider = 2130837863;
		public static final int beside_send_broadcast_position_request = 2130837864;
		public static final int beside_send_broadcast_title_bg = 2130837865;
		public static final int beside_send_broadcast_type_body_bg = 2130837866;
		public static final int beside_send_broadcast_type_body_bg_repeat_drawable = 2130837867;
		public static final int beside_send_broadcast_type_body_bottom_bg = 2130837868;
		public static final int beside_send_broadcast_type_body_bottom_bg_repeat_drawable = 2130837869;
		public static final int beside_send_broadcast_type_title_bg_repeat_drawable = 2130837870;
		public static final int beside_send_comment_button_drawable = 2130837871;
		public static final int beside_send_hover_icon = 2130837872;
		public static final int beside_send_icon = 2130837873;
		public static final int beside_send_image_default_icon = 2130837874;
		public static final int beside_send_vedio_default_icon = 2130837875;
		public static final int beside_thumb = 2130837876;
		public static final int beside_titlebar_background = 2130838420;
		public static final int beside_titlebar_delete_drawable = 2130837877;
		public static final int beside_titlebar_delete_hover = 2130837878;
		public static final int beside_titlebar_delete_normal = 2130837879;
		public static final int beside_unfollow_hover_icon_top = 2130837880;
		public static final int beside_unfollow_icon_top = 2130837881;
		public static final int beside_video_back_hover = 2130837882;
		public static final int beside_video_back_icon = 2130837883;
		public static final int beside_video_bg = 2130837884;
		public static final int beside_video_boxbg = 2130837885;
		public static final int beside_video_btn_normal = 2130837886;
		public static final int beside_video_btn_pressed = 2130837887;
		public static final int beside_video_btn_selector = 2130837888;
		public static final int beside_video_button_drawable = 2130837889;
		public static final int beside_video_ctrpanel_bg = 2130837890;
		public static final int beside_video_home = 2130837891;
		public static final int beside_video_home_hver = 2130837892;
		public static final int beside_video_hover_icon = 2130837893;
		public static final int beside_video_icon = 2130837894;
		public static final int beside_video_normal = 2130837895;
		public static final int beside_video_pause = 2130837896;
		public static final int beside_video_play = 2130837897;
		public static final int beside_video_play_pressed = 2130837898;
		public static final int beside_video_recording = 2130837899;
		public static final int beside_video_recording_bg = 2130837900;
		public static final int beside_video_save_hover = 2130837901;
		public static final int beside_video_save_icon = 2130837902;
		public static final int beside_video_toptitle_bg = 2130837903;
		public static final int beside_videoplay_back_drawable = 2130837904;
		public static final int beside_videoplay_save_drawable = 2130837905;
		public static final int beside_videorecord_btn_drawable = 2130837906;
		public static final int beside_videorecord_cameraswitch_drawable = 2130837907;
		public static final int beside_videorecord_close_drawable = 2130837908;
		public static final int bg_body = 2130837909;
		public static final int bg_gray = 2130837910;
		public static final int bg_more = 2130837911;
		public static final int bg_more_pressed = 2130837912;
		public static final int bg_rightmenu = 2130837913;
		public static final int bg_rightmenu_press = 2130837914;
		public static final int bronze = 2130837915;
		public static final int btn_add_recipient = 2130837916;
		public static final int btn_blue_normal = 2130837917;
		public static final int btn_blue_press = 2130837918;
		public static final int btn_browser_draw_control_center_bg = 2130837919;
		public static final int btn_disable = 2130837920;
		public static final int btn_red_normal = 2130837921;
		public static final int btn_red_press = 2130837922;
		public static final int btn_scroller_search = 2130837923;
		public static final int btn_yellow_normal = 2130837924;
		public static final int btn_yellow_press = 2130837925;
		public static final int bulksms_list_empty = 2130837926;
		public static final int button_amsbrower_back = 2130837927;
		public static final int button_amsbrower_forward = 2130837928;
		public static final int button_amsbrower_home = 2130837929;
		public static final int button_amsbrower_refresh = 2130837930;
		public static final int button_background_disabled = 2130838431;
		public static final int button_background_disabled_black = 2130838438;
		public static final int button_background_disabled_red = 2130838435;
		public static final int button_background_light_normal = 2130838427;
		public static final int button_background_light_pressed = 2130838428;
		public static final int button_background_normal = 2130838432;
		public static final int button_background_normal_black = 2130838437;
		public static final int button_background_normal_red = 2130838434;
		public static final int button_background_pressed = 2130838433;
		public static final int button_background_pressed_black = 2130838439;
		public static final int button_background_pressed_red = 2130838436;
		public static final int button_bg = 2130837931;
		public static final int button_bg_black = 2130837932;
		public static final int button_bg_common = 2130837933;
		public static final int button_bg_disable = 2130837934;
		public static final int button_bg_hover = 2130837935;
		public static final int button_bg_light = 2130837936;
		public static final int button_bg_red = 2130837937;
		public static final int button_clear_drawable = 2130837938;
		public static final int button_confirm_bar_bg = 2130837939;
		public static final int button_contact_info_background = 2130837940;
		public static final int button_contactinfo_add_buddy = 2130837941;
		public static final int button_contactinfo_icon_save_mobile_number = 2130837942;
		public static final int button_contactinfo_icon_send_message = 2130837943;
		public static final int button_dial_mobile = 2130837944;
		public static final int button_dialog = 2130837945;
		public static final int button_edit_drawable = 2130837946;
		public static final int button_guide_start = 2130837947;
		public static final int button_map = 2130837948;
		public static final int button_multiselect_ok = 2130837949;
		public static final int button_multiselect_ok_hover = 2130837950;
		public static final int button_multiselect_ok_normal = 2130837951;
		public static final int button_pgroup_icon_add_group = 2130837952;
		public static final int button_public_mobile = 2130837953;
		public static final int button_search_pgroup_drawable = 2130837954;
		public static final int button_search_pgroup_no_result_drawable = 2130837955;
		public static final int button_sms_background_normal = 2130838440;
		public static final int button_sms_background_pressed = 2130838441;
		public static final int button_sms_bg = 2130837956;
		public static final int button_video_background_normal = 2130838442;
		public static final int button_video_background_pressed = 2130838443;
		public static final int button_video_end_normal = 2130838445;
		public static final int button_video_end_pressed = 2130838444;
		public static final int button_voice_input = 2130837957;
		public static final int call_in = 2130837958;
		public static final int call_out = 2130837959;
		public static final int call_phone = 2130837960;
		public static final int callout = 2130837961;
		public static final int callout_m = 2130837962;
		public static final int callout_p = 2130837963;
		public static final int camera_crop_height = 2130837964;
		public static final int camera_crop_width = 2130837965;
		public static final int capsule_left = 2130837966;
		public static final int capsule_x_normal = 2130837967;
		public static final int chat_bubble_left_selector = 2130837968;
		public static final int chat_bubble_right_selector = 2130837969;
		public static final int chat_sms_bubble_right_selector = 2130837970;
		public static final int chat_trans_audio = 2130837971;
		public static final int chat_trans_bubble = 2130837972;
		public static final int chat_trans_bubble_reverse = 2130837973;
		public static final int chat_trans_disable = 2130837974;
		public static final int chat_trans_normal = 2130837975;
		public static final int checkbox_multiselect = 2130837976;
		public static final int checkbox_multiselected_checked = 2130837977;
		public static final int checkbox_multiselected_noraml = 2130837978;
		public static final int clear_drawable_hover = 2130837979;
		public static final int clear_drawable_normal = 2130837980;
		public static final int comm_btn_blue_selector = 2130837981;
		public static final int comm_btn_red_selector = 2130837982;
		public static final int comm_btn_yellow_selector = 2130837983;
		public static final int comm_edit_input_selector = 2130837984;
		public static final int comm_item_middle_selector = 2130837985;
		public static final int comm_item_middle_sms_selector = 2130837986;
		public static final int comm_item_single_selector = 2130837987;
		public static final int comm_item_top_selector = 2130837988;
		public static final int comm_item_under_selector = 2130837989;
		public static final int common_bottom_bg_selector = 2130837990;
		public static final int common_right_dialog_icon_selector = 2130837991;
		public static final int common_right_dialog_selector = 2130837992;
		public static final int common_switch_left_active = 2130837993;
		public static final int common_switch_left_normal = 2130837994;
		public static final int common_switch_right_active = 2130837995;
		public static final int common_switch_right_normal = 2130837996;
		public static final int comoon_title_bg = 2130837997;
		public static final int contact_and_conversationlist_header_addfriend = 2130837998;
		public static final int contact_and_conversationlist_header_back = 2130837999;
		public static final int contact_and_conversationlist_header_back_press = 2130838000;
		public static final int contact_and_conversationlist_header_bg = 2130838001;
		public static final int contact_and_conversationlist_header_more = 2130838002;
		public static final int contact_and_conversationlist_header_more_drawable = 2130838003;
		public static final int contact_and_conversationlist_header_more_hover = 2130838004;
		public static final int contact_background_default = 2130838005;
		public static final int contact_default = 2130838006;
		public static final int control_focus = 2130838007;
		public static final int control_unfocus = 2130838008;
		public static final int conversation_bg = 2130838009;
		public static final int conversation_bottom_add_drawable = 2130838010;
		public static final int conversation_bottom_arrow_drawable_down = 2130838011;
		public static final int conversation_bottom_arrow_drawable_up = 2130838012;
		public static final int conversation_bottom_arrow_hover = 2130838013;
		public static final int conversation_bottom_arrow_normal = 2130838014;
		public static final int conversation_bottom_arrow_up_hover = 2130838015;
		public static final int conversation_bottom_arrow_up_normal = 2130838016;
		public static final int conversation_bottom_arrow_up_normal_press = 2130838017;
		public static final int conversation_bottom_audio = 2130838018;
		public static final int conversation_bottom_audio_drawable = 2130838019;
		public static final int conversation_bottom_audio_hover = 2130838020;
		public static final int conversation_bottom_camera_drawable = 2130838021;
		public static final int conversation_bottom_camera_hover = 2130838022;
		public static final int conversation_bottom_camera_normal = 2130838023;
		public static final int conversation_bottom_express_drawable = 2130838024;
		public static final int conversation_bottom_image = 2130838025;
		public static final int conversation_bottom_image_drawable = 2130838026;
		public static final int conversation_bottom_image_hover = 2130838027;
		public static final int conversation_bottom_keyboard_drawable = 2130838028;
		public static final int conversation_bottom_keyboard_hover = 2130838029;
		public static final int conversation_bottom_keyboard_norma_press = 2130838030;
		public static final int conversation_bottom_keyboard_press = 2130838031;
		public static final int conversation_bottom_keyborad_normal = 2130838032;
		public static final int conversation_bottom_main_bg = 2130838033;
		public static final int conversation_bottom_map_drawable = 2130838034;
		public static final int conversation_bottom_sendsms = 2130838035;
		public static final int conversation_bottom_sendsms_drawable = 2130838036;
		public static final int conversation_bottom_sendsms_hover = 2130838037;
		public static final int conversation_bottom_smsbible_drawable = 2130838038;
		public static final int conversation_bottom_smsbible_new = 2130838039;
		public static final int conversation_bottom_smsbible_small_drawable = 2130838040;
		public static final int conversation_default_icon = 2130838041;
		public static final int conversation_image_mesage_icon_fail = 2130838042;
		public static final int conversation_image_message_icon_default = 2130838043;
		public static final int conversation_layout_bg = 2130838044;
		public static final int conversation_messagecontent_bg_left = 2130838045;
		public static final int conversation_messagecontent_bg_left_hover = 2130838046;
		public static final int conversation_messagecontent_bg_right = 2130838047;
		public static final int conversation_messagecontent_bg_right_hover = 2130838048;
		public static final int conversation_sms_bottom_arrow_drawable_down = 2130838049;
		public static final int conversation_sms_bottom_arrow_drawable_up = 2130838050;
		public static final int conversation_sms_bottom_arrow_hover = 2130838051;
		public static final int conversation_sms_bottom_arrow_normal = 2130838052;
		public static final int conversation_sms_bottom_arrow_up_hover = 2130838053;
		public static final int conversation_sms_bottom_arrow_up_normal = 2130838054;
		public static final int conversation_sms_messagecontent_bg_right = 2130838055;
		public static final int conversation_sms_messagecontent_bg_right_hover = 2130838056;
		public static final int conversationlist_default_icon = 2130838057;
		public static final int conversationlist_header_more = 2130838058;
		public static final int conversationlist_header_more_drawable = 2130838059;
		public static final int conversationlist_header_more_hover = 2130838060;
		public static final int convert_camera = 2130838061;
		public static final int d_black = 2130838421;
		public static final int d_blue = 2130838422;
		public static final int d_disable = 2130838424;
		public static final int d_white = 2130838423;
		public static final int default_icon_background_contact = 2130838062;
		public static final int default_icon_contact = 2130838063;
		public static final int delete_conversationlist_icon = 2130838064;
		public static final int dg_add_friend = 2130838065;
		public static final int dg_tip = 2130838066;
		public static final int dial_mobile_normal = 2130838067;
		public static final int dial_mobile_press = 2130838068;
		public static final int dialog_alert_titlebar = 2130838069;
		public static final int dialog_bg = 2130838070;
		public static final int dialog_float_background_normal = 2130838429;
		public static final int dialog_float_background_pressed = 2130838430;
		public static final int dibiao = 2130838071;
		public static final int dotted_line = 2130838072;
		public static final int download_g = 2130838073;
		public static final int edit_hover = 2130838074;
		public static final int edit_input_normal = 2130838075;
		public static final int edit_input_press = 2130838076;
		public static final int edit_nomarl = 2130838077;
		public static final int edit_user_info_item_drawable = 2130838078;
		public static final int expression_backspace_hover = 2130838079;
		public static final int expression_backspace_normal = 2130838080;
		public static final int expression_backspace_selector = 2130838081;
		public static final int expression_item_bg_selector = 2130838082;
		public static final int expression_tab_select = 2130838083;
		public static final int fabu_bg = 2130838084;
		public static final int fenggexian = 2130838085;
		public static final int prinofen_datepicker_down_btn = 2130838086;
		public static final int prinofen_datepicker_down_normal = 2130838087;
		public static final int prinofen_datepicker_down_selected = 2130838088;
		public static final int prinofen_datepicker_input = 2130838089;
		public static final int prinofen_datepicker_input_normal = 2130838090;
		public static final int prinofen_datepicker_input_selected = 2130838091;
		public static final int prinofen_datepicker_up_btn = 2130838092;
		public static final int prinofen_datepicker_up_normal = 2130838093;
		public static final int prinofen_datepicker_up_selected = 2130838094;
		public static final int prinofen_openapi_location_img = 2130838095;
		public static final int prinofen_switch_subview = 2130838096;
		public static final int friend_info_hover = 2130838097;
		public static final int friend_info_normal = 2130838098;
		public static final int friend_message = 2130838099;
		public static final int gold = 2130838100;
		public static final int group_list_background = 2130838101;
		public static final int group_no_group_tip = 2130838102;
		public static final int group_title_background = 2130838103;
		public static final int group_title_hover = 2130838104;
		public static final int guide_start = 2130838105;
		public static final int guide_start_pressed = 2130838106;
		public static final int headmost = 2130838107;
		public static final int ic_launcher = 2130838108;
		public static final int icn_settings_arrow = 2130838109;
		public static final int icn_settings_arrow_pressed = 2130838110;
		public static final int icon2 = 2130838111;
		public static final int icon_add_contacts = 2130838112;
		public static final int icon_add_contacts_pressed = 2130838113;
		public static final int icon_add_contacts_selector = 2130838114;
		public static final int icon_addfriend_contactlist = 2130838115;
		public static final int icon_addfriend_hover = 2130838116;
		public static final int icon_addfriend_normal = 2130838117;
		public static final int icon_addfriends_normal = 2130838118;
		public static final int icon_addfriends_press = 2130838119;
		public static final int icon_address = 2130838120;
		public static final int icon_an = 2130838121;
		public static final int icon_an_close = 2130838122;
		public static final int icon_back_internet_active = 2130838123;
		public static final int icon_boy = 2130838124;
		public static final int icon_contact_group = 2130838125;
		public static final int icon_contact_publicplatform = 2130838126;
		public static final int icon_contact_recommend = 2130838127;
		public static final int icon_contact_search = 2130838128;
		public static final int icon_contact_system = 2130838129;
		public static final int icon_contactinfo_add_buddy_hover = 2130838130;
		public static final int icon_contactinfo_add_buddy_normal = 2130838131;
		public static final int icon_contactinfo_call_hover = 2130838132;
		public static final int icon_contactinfo_call_normal = 2130838133;
		public static final int icon_contactinfo_chat_hover = 2130838134;
		public static final int icon_contactinfo_chat_normal = 2130838135;
		public static final int icon_contactinfo_move_to_group = 2130838136;
		public static final int icon_contactinfo_show_name = 2130838137;
		public static final int icon_contactlist_group_select_down = 2130838138;
		public static final int icon_contactlist_group_select_up = 2130838139;
		public static final int icon_delete = 2130838140;
		public static final int icon_delete_contact = 2130838141;
		public static final int icon_discuss_group = 2130838142;
		public static final int icon_discuss_group_new = 2130838143;
		public static final int icon_empty = 2130838144;
		public static final int icon_friend_info = 2130838145;
		public static final int icon_girl = 2130838146;
		public static final int icon_group = 2130838147;
		public static final int icon_hang_up = 2130838148;
		public static final int icon_home_internet_active = 2130838149;
		public static final int icon_invite_normal = 2130838150;
		public static final int icon_invite_press = 2130838151;
		public static final int icon_message_group = 2130838152;
		public static final int icon_move = 2130838153;
		public static final int icon_mute = 2130838154;
		public static final int icon_mute_press = 2130838155;
		public static final int icon_next_internet_active = 2130838156;
		public static final int icon_noaddress = 2130838157;
		public static final int icon_personinfo = 2130838158;
		public static final int icon_pgroup_add_hover = 2130838159;
		public static final int icon_pgroup_add_normal = 2130838160;
		public static final int icon_pgroup_info = 2130838161;
		public static final int icon_pgroup_list = 2130838162;
		public static final int icon_pgroup_list_header = 2130838163;
		public static final int icon_pgroup_number = 2130838164;
		public static final int icon_pgroup_shield = 2130838165;
		public static final int icon_phone_normal = 2130838166;
		public static final int icon_public_platform_info_right = 2130838167;
		public static final int icon_publicplatform = 2130838168;
		public static final int icon_refresh_internet_active = 2130838169;
		public static final int icon_remark = 2130838170;
		public static final int icon_scroller_bg = 2130838171;
		public static final int icon_scroller_search_normal = 2130838172;
		public static final int icon_search = 2130838173;
		public static final int icon_search_clear_hover = 2130838174;
		public static final int icon_search_clear_normal = 2130838175;
		public static final int icon_search_micphone_hover = 2130838176;
		public static final int icon_search_micphone_normal = 2130838177;
		public static final int icon_search_pgroup_hover = 2130838178;
		public static final int icon_search_pgroup_normal = 2130838179;
		public static final int icon_setting = 2130838180;
		public static final int icon_sms_helper = 2130838181;
		public static final int icon_speaker = 2130838182;
		public static final int icon_speaker_press = 2130838183;
		public static final int icon_speaker_press_video = 2130838184;
		public static final int icon_start_bg = 2130838185;
		public static final int icon_start_prinofen_logo = 2130838186;
		public static final int icon_userinfo_set_hover = 2130838187;
		public static final int icon_userinfo_set_normal = 2130838188;
		public static final int icon_v = 2130838189;
		public static final int icon_v2 = 2130838190;
		public static final int icon_video_calll_in = 2130838191;
		public static final int icon_video_calll_out = 2130838192;
		public static final int icon_video_record_in = 2130838193;
		public static final int icon_video_record_out = 2130838194;
		public static final int icon_vip = 2130838195;
		public static final int image_default_icon = 2130838196;
		public static final int image_download = 2130838197;
		public static final int imageview_edit_userinfo = 2130838198;
		public static final int imageview_search_clear = 2130838199;
		public static final int imageview_search_micphone = 2130838200;
		public static final int imageview_title_back = 2130838201;
		public static final int imageview_user_info_photo_setting = 2130838202;
		public static final int img_edit_normal = 2130838203;
		public static final int img_edit_press = 2130838204;
		public static final int indicator_autocrop = 2130838205;
		public static final int input_bg = 2130838206;
		public static final int input_box = 2130838207;
		public static final int input_box_close = 2130838208;
		public static final int internal_guide_view_1 = 2130838209;
		public static final int internal_guide_view_2 = 2130838210;
		public static final int internal_guide_view_details = 2130838211;
		public static final int internal_guide_view_friends = 2130838212;
		public static final int internal_guide_view_message_details = 2130838213;
		public static final int internal_guide_view_video = 2130838214;
		public static final int invite_friends = 2130838215;
		public static final int item_middle_normal = 2130838216;
		public static final int item_middle_press = 2130838217;
		public static final int item_single_normal = 2130838218;
		public static final int item_single_press = 2130838219;
		public static final int item_system_message_bg = 2130838220;
		public static final int item_top_normal = 2130838221;
		public static final int item_top_press = 2130838222;
		public static final int item_under_normal = 2130838223;
		public static final int item_under_press = 2130838224;
		public static final int jinbei = 2130838225;
		public static final int left_audio_animation = 2130838226;
		public static final int left_audio_noplay_icon = 2130838227;
		public static final int line2 = 2130838228;
		public static final int line4 = 2130838229;
		public static final int list_divider = 2130838230;
		public static final int list_item_press = 2130838231;
		public static final int list_selector_background = 2130838232;
		public static final int list_selector_background_pressed = 2130838233;
		public static final int list_separator = 2130838234;
		public static final int list_sms_selector_background = 2130838235;
		public static final int listview_item_selector = 2130838236;
		public static final int loading = 2130838237;
		public static final int login_input_box_sms = 2130838238;
		public static final int login_line = 2130838239;
		public static final int login_password = 2130838240;
		public static final int login_user_name = 2130838241;
		public static final int main_control_focus = 2130838242;
		public static final int main_control_unfocus = 2130838243;
		public static final int map_marker = 2130838244;
		public static final int map_pop = 2130838245;
		public static final int mark = 2130838246;
		public static final int media_msg_location_bg = 2130838247;
		public static final int menu_bg = 2130838248;
		public static final int message_conten_layout_back = 2130838249;
		public static final int message_content_edit_back = 2130838250;
		public static final int more_bg = 2130838251;
		public static final int msg_send_time = 2130838252;
		public static final int msg_unrean_mark = 2130838253;
		public static final int msm_send_button_drawable = 2130838254;
		public static final int msm_send_button_drawable_un = 2130838255;
		public static final int multiselect_no_friend = 2130838256;
		public static final int network_status_arrow_right = 2130838257;
		public static final int no_bulksms_list_empty = 2130838258;
		public static final int no_conversationlist_icon = 2130838259;
		public static final int no_pubfriend = 2130838260;
		public static final int no_public_friend_icon = 2130838261;
		public static final int no_recommend_friends_icon = 2130838262;
		public static final int no_selected_icon = 2130838263;
		public static final int no_smsbiblelist_icon = 2130838264;
		public static final int no_system_contact_list_icon = 2130838265;
		public static final int nocontact_tip = 2130838266;
		public static final int nosearch_contact_tip = 2130838267;
		public static final int note_letter_bg = 2130838268;
		public static final int notifacation_bar_expandedview_image = 2130838269;
		public static final int notifacation_bar_image = 2130838270;
		public static final int openapi_expression_hover = 2130838271;
		public static final int openapi_expression_normal = 2130838272;
		public static final int openapi_info_green_selector = 2130838273;
		public static final int openapi_logo = 2130838274;
		public static final int openapi_play = 2130838275;
		public static final int openapi_smsbible_hover = 2130838276;
		public static final int openapi_smsbible_normal = 2130838277;
		public static final int openapi_smsbible_small_hover = 2130838278;
		public static final int openapi_smsbible_small_normal = 2130838279;
		public static final int openapi_stop = 2130838280;
		public static final int pagecontrol_dot_select = 2130838281;
		public static final int pagecontrol_dot_unselect = 2130838282;
		public static final int personal_default = 2130838283;
		public static final int pinglun_button = 2130838284;
		public static final int popmenu_item = 2130838285;
		public static final int popmenu_item_pressed = 2130838286;
		public static final int popup_line = 2130838287;
		public static final int popup_menu_item_drawable = 2130838288;
		public static final int popupwindow_voip_bg = 2130838289;
		public static final int poupwindow_line = 2130838290;
		public static final int progress_bar_layer = 2130838291;
		public static final int progress_rotate = 2130838292;
		public static final int progress_round = 2130838293;
		public static final int public_friend_icon = 2130838294;
		public static final int public_mobile_normal = 2130838295;
		public static final int public_mobile_press = 2130838296;
		public static final int public_platform_white_button_selector_background = 2130838297;
		public static final int publicplat_iconform_more = 2130838298;
		public static final int publicplat_iconform_more_pressed = 2130838299;
		public static final int publicplatform_header_more_drawable = 2130838300;
		public static final int radiobutton_checked = 2130838301;
		public static final int radiobutton_prinofen_expression_type = 2130838302;
		public static final int radiobutton_left_icon_drawable = 2130838303;
		public static final int radiobutton_right_icon_drawable = 2130838304;
		public static final int radiobutton_selector = 2130838305;
		public static final int radiobutton_unchecked = 2130838306;
		public static final int record_audio_bg = 2130838307;
		public static final int record_audio_icon = 2130838308;
		public static final int record_audio_icon_dark_yellow = 2130838309;
		public static final int record_audio_icon_yellow = 2130838310;
		public static final int record_audio_icon_yellow_hover = 2130838311;
		public static final int refresh_contact = 2130838312;
		public static final int refuse_content = 2130838313;
		public static final int refused_line = 2130838314;
		public static final int register_dot = 2130838315;
		public static final int remind_new = 2130838316;
		public static final int requst_public_number = 2130838317;
	}

	public static final class Dimen {
		public static final int alert_dialog_textview_height_max = 2131361935;
		public static final int alert_dialog_textview_size = 2131361934;
		public static final int ams_activity_app_textview_size = 2131361938;
		public static final int bcdetail_comment_content_text_size = 2131361915;
		public static final int bcdetail_comment_input_text_size = 2131361916;
		public static final int bcdetail_comment_time_text_size = 2131361914;
		public static final int bcdetail_comment_username_text_size = 2131361913;
		public static final int bcdetail_comment_userphoto_imageview_size = 2131361912;
		public static final int beside_broadcast_report_edittext_minheight = 2131361877;
		public static final int beside_broadcast_report_reason_margin_right = 2131361879;
		public static final int beside_broadcast_report_reason_size = 2131361878;
		public static final int beside_broadcast_report_view_marginleft = 2131361874;
		public static final int beside_broadcast_report_view_margintop = 2131361873;
		public static final int beside_broadcast_report_view_paddingbottom = 2131361876;
		public static final int beside_broadcast_report_view_paddingleft = 2131361875;
		public static final int beside_custom_listview_logo_height = 2131361892;
		public static final int beside_customlistview_headview_arrow_marginright = 2131361869;
		public static final int beside_customlistview_headview_arrow_width = 2131361870;
		public static final int beside_customlistview_headview_content_margintop = 2131361868;
		public static final int beside_customlistview_headview_lastupdate_marginbottom = 2131361871;
		public static final int beside_customlistview_headview_lastupdate_margintop = 2131361872;
		public static final int beside_customlistview_headview_margintop = 2131361867;
		public static final int beside_cut_personal_page_view_height = 2131361889;
		public static final int beside_cut_phont_view_height = 2131361888;
		public static final int beside_cut_phont_view_margin_height = 2131361890;
		public static final int beside_filtertype_item_bg_arrow_height = 2131361887;
		public static final int beside_filtertype_item_height = 2131361885;
		public static final int beside_filtertype_item_text_size = 2131361886;
		public static final int beside_filtertype_listview_height = 2131361883;
		public static final int beside_filtertype_listview_width = 2131361884;
		public static final int beside_find_menu_item_height = 2131361882;
		public static final int beside_guide_map_attention_mark_view_click_height = 2131361857;
		public static final int beside_guide_map_attention_mark_view_click_width = 2131361858;
		public static final int beside_guide_map_attention_mark_view_image_height = 2131361859;
		public static final int beside_listview_divider_height = 2131361811;
		public static final int beside_notice_item_portrait_height = 2131361866;
		public static final int beside_notice_listview_marginleft = 2131361865;
		public static final int beside_notice_nodata_title_margintop = 2131361864;
		public static final int beside_owner_itemview_height = 2131361899;
		public static final int beside_personal_page_empty_view_height = 2131361921;
		public static final int beside_report_resion_margin_left = 2131361891;
		public static final int beside_titlebar_backview_marginleft = 2131361793;
		public static final int beside_titlebar_height = 2131361792;
		public static final int beside_titlebar_menuview_marginright = 2131361799;
		public static final int beside_titlebar_titleview_minheight = 2131361794;
		public static final int beside_titlebar_titleview_minwidth = 2131361795;
		public static final int beside_titlebar_titleview_notice_marginleft = 2131361798;
		public static final int beside_titlebar_titleview_notice_margintop = 2131361797;
		public static final int beside_titlebar_titleview_title_margintop = 2131361796;
		public static final int beside_titlebar_titleview_title_size = 2131361800;
		public static final int besideperson_beside_person_maigin_top = 2131361897;
		public static final int besideperson_distance_size = 2131361823;
		public static final int besideperson_dsitance_padding_bottom = 2131361809;
		public static final int besideperson_dsitance_padding_top = 2131361808;
		public static final int besideperson_flag_parent_height = 2131361816;
		public static final int besideperson_flag_parent_width = 2131361817;
		public static final int besideperson_itemview_height = 2131361801;
		public static final int besideperson_moodphrase_padding_bottom = 2131361810;
		public static final int besideperson_moodphrase_size = 2131361824;
		public static final int besideperson_nickname_max_width = 2131361898;
		public static final int besideperson_nickname_size = 2131361822;
		public static final int besideperson_no_share_button_height = 2131361821;
		public static final int besideperson_no_share_button_padding_bottom = 2131361819;
		public static final int besideperson_no_share_button_padding_left = 2131361820;
		public static final int besideperson_no_share_button_padding_top = 2131361818;
		public static final int besideperson_portrait_maigin_right = 2131361804;
		public static final int besideperson_portrait_maigin_top = 2131361803;
		public static final int besideperson_portrait_width = 2131361802;
		public static final int besideperson_sex_height = 2131361805;
		public static final int besideperson_sex_padding_right = 2131361807;
		public static final int besideperson_sex_width = 2131361806;
		public static final int broadcast_comment_content_text_size = 2131361911;
		public static final int broadcast_image_list_one = 2131361847;
		public static final int broadcast_image_list_three_six_nine = 2131361849;
		public static final int broadcast_image_list_two_four = 2131361848;
		public static final int broadcast_item_content_lineSpacingExtra = 2131361910;
		public static final int broadcast_item_content_text_size = 2131361909;
		public static final int broadcast_item_dibiao_image_paddingtop = 2131361908;
		public static final int broadcast_item_distance_margintop = 2131361904;
		public static final int broadcast_item_marker_distance_text_size = 2131361907;
		public static final int broadcast_item_marker_name_text_maxwidth = 2131361906;
		public static final int broadcast_item_marker_name_text_size = 2131361905;
		public static final int broadcast_item_time_text_size = 2131361903;
		public static final int broadcast_item_username_text_size = 2131361902;
		public static final int broadcast_item_userphoto_imageview_size = 2131361901;
		public static final int broadcast_send_result_image_width = 2131361851;
		public static final int broadcast_send_result_toast_height = 2131361850;
		public static final int bulk_popmenu_margin_top = 2131361958;
		public static final int common_text_size_default = 2131361900;
		public static final int conversation_item_message = 2131361968;
		public static final int conversion_cont_express_size = 2131361951;
		public static final int fast_letter_index_view_width = 2131361925;
		public static final int prinofen_contextmenu_item_divider_height = 2131361932;
		public static final int prinofen_contextmenu_item_height = 2131361931;
		public static final int prinofen_contextmenu_item_width = 2131361930;
		public static final int find_navigation_userphoto_imageview_size = 2131361922;
		public static final int friends_icon_icon_paddingRight = 2131361974;
		public static final int friends_icon_paddingBottom = 2131361962;
		public static final int friends_icon_paddingLeft = 2131361959;
		public static final int friends_icon_paddingRight = 2131361961;
		public static final int friends_icon_paddingTop = 2131361960;
		public static final int function_bottom_height = 2131361923;
		public static final int guide_besidegroup_add_location_button_size = 2131361856;
		public static final int guide_besidegroup_add_location_height = 2131361852;
		public static final int guide_besidegroup_add_location_textview_padding_bottom = 2131361855;
		public static final int guide_besidegroup_add_location_textview_padding_top = 2131361854;
		public static final int guide_besidegroup_add_location_top_view_height = 2131361853;
		public static final int home_activity_app_textview_size = 2131361937;
		public static final int home_activity_bottom_textview_size = 2131361936;
		public static final int home_icon_bottom_icon_padding = 2131361957;
		public static final int item_contact_text_view_size = 2131361944;
		public static final int item_conversation_openapi_gridview_textview_size = 2131361942;
		public static final int item_dg_grouplis_text_view_size = 2131361945;
		public static final int item_openapi_bottom_marginTop = 2131361970;
		public static final int item_pg_grouplist_text_view_size = 2131361946;
		public static final int item_viewpager_message_button_marginbottom = 2131361950;
		public static final int item_viewpager_message_image_view_marginbottom = 2131361949;
		public static final int item_viewpager_message_mediaviewbutton_margin_left = 2131361948;
		public static final int item_viewpager_message_view_width = 2131361947;
		public static final int landmark_listview_footview_height = 2131361812;
		public static final int landmark_listview_footview_image_height = 2131361813;
		public static final int landmark_listview_footview_padding_left = 2131361815;
		public static final int landmark_listview_footview_padding_top = 2131361814;
		public static final int layoutRatio_width = 2131361929;
		public static final int list_item_textview_user_name_size = 2131361933;
		public static final int maparoundtagactivity_popupview_margin_bottom = 2131361880;
		public static final int maparoundtagactivity_popupview_margin_right = 2131361881;
		public static final int nickname_status_confirm_widthmax = 2131361927;
		public static final int nickname_status_no_confirm_widthmax = 2131361928;
		public static final int page_controller_gap_margin_left = 2131361926;
		public static final int popmenu_arrow = 2131361964;
		public static final int popmenu_arrow_conversation_list = 2131361975;
		public static final int popmenu_gridview_spacing = 2131361863;
		public static final int popmenu_gridview_width = 2131361862;
		public static final int popmenu_item_height = 2131361861;
		public static final int popmenu_item_imageview_margintop = 2131361893;
		public static final int popmenu_item_text_marginBottom = 2131361895;
		public static final int popmenu_item_text_marginTop = 2131361894;
		public static final int popmenu_item_text_size = 2131361896;
		public static final int popmenu_item_width = 2131361860;
		public static final int popmenu_margin_top = 2131361963;
		public static final int popomenu_base_exit_text_view_size = 2131361943;
		public static final int public_plat_search_text = 2131361969;
		public static final int select_location_activity_textview_size = 2131361939;
		public static final int selected_frined_icon = 2131361967;
		public static final int selected_frined_layout = 2131361966;
		public static final int sendbc_ui_input_text_size = 2131361917;
		public static final int sendbc_ui_input_wordnum_text_size = 2131361919;
		public static final int sendbc_ui_markername_text_size = 2131361918;
		public static final int sendbc_ui_sendtype_text_size = 2131361920;
		public static final int sendbroadcast_add_attachment_button_Width = 2131361828;
		public static final int sendbroadcast_add_attachment_button_marginleft = 2131361835;
		public static final int sendbroadcast_add_attachment_gridview_columnWidth = 2131361825;
		public static final int sendbroadcast_add_attachment_gridview_horizontalSpacing = 2131361829;
		public static final int sendbroadcast_add_attachment_gridview_item_margin_left = 2131361827;
		public static final int sendbroadcast_add_attachment_gridview_item_margin_top = 2131361826;
		public static final int sendbroadcast_add_attachment_gridview_verticalSpacing = 2131361830;
		public static final int sendbroadcast_add_attachment_layout_minheight = 2131361831;
		public static final int sendbroadcast_add_attachment_layout_paddingbottom = 2131361834;
		public static final int sendbroadcast_add_attachment_layout_paddingleft = 2131361832;
		public static final int sendbroadcast_add_attachment_layout_paddingtop = 2131361833;
		public static final int sendbroadcast_broadcasttype_name_marginleft = 2131361836;
		public static final int sendbroadcast_delete_position_marginleft = 2131361845;
		public static final int sendbroadcast_delete_position_margintop = 2131361846;
		public static final int sendbroadcast_maker_name_drawablepadding = 2131361842;
		public static final int sendbroadcast_permission_state_paddingleft = 2131361841;
		public static final int sendbroadcast_permission_state_width = 2131361840;
		public static final int sendbroadcast_position_field_divider_height = 2131361843;
		public static final int sendbroadcast_position_field_divider_width = 2131361844;
		public static final int sendbroadcast_relativelayout_maker_parent_height = 2131361837;
		public static final int sendbroadcast_relativelayout_maker_parent_marginbottom = 2131361839;
		public static final int sendbroadcast_relativelayout_maker_parent_marginleft = 2131361838;
		public static final int setting_activity_textview_size = 2131361940;
		public static final int smsbible_activity_textview_size = 2131361941;
		public static final int title_menu_item_drawable_padding_text = 2131361956;
		public static final int title_menu_item_height = 2131361952;
		public static final int title_menu_item_padding_left = 2131361953;
		public static final int title_menu_item_padding_right = 2131361954;
		public static final int title_menu_item_text_size = 2131361955;
		public static final int title_size = 2131361965;
		public static final int titlebar_right_margin = 2131361972;
		public static final int voip_avatar_marginTop = 2131361971;
		public static final int voip_tee_marginTop = 2131361973;
		public static final int window_title_height = 2131361924;
	}

	public static final class Drawable {
		public static final int beside_adapter_attachment_video_default_bg = 2130837562;
		public static final int beside_add_attachment_button_drawable = 2130837565;
		public static final int beside_add_defalut_broadcast_button_drawable = 2130837569;
		public static final int beside_arrow = 2130837577;
		public static final int beside_broadcast_big_default_show = 2130837601;
		public static final int beside_broadcastlist_filtertype_dimiss = 2130837627;
		public static final int beside_broadcastlist_filtertype_show = 2130837628;
		public static final int beside_contact_default = 2130837642;
		public static final int beside_delete_button_drawable = 2130837649;
		public static final int beside_find_myself_selector = 2130837671;
		public static final int beside_follow_hover_icon_top = 2130837674;
		public static final int beside_goin = 2130837681;
		public static final int beside_group_default = 2130837689;
		public static final int beside_group_mark_drawable = 2130837696;
		public static final int beside_group_no_data_image_drawable = 2130837698;
		public static final int beside_group_right_title_drawable = 2130837700;
		public static final int beside_group_unmark_drawable = 2130837704;
		public static final int beside_home_page_title_userprofile_drawable = 2130837708;
		public static final int beside_map_landmark_selected = 2130837767;
		public static final int beside_other_maker = 2130837778;
		public static final int beside_pageview_controller_noselect = 2130837779;
		public static final int beside_pageview_controller_select = 2130837780;
		public static final int beside_person_no_data_image_drawable = 2130837786;
		public static final int beside_person_sex_female = 2130837794;
		public static final int beside_person_sex_male = 2130837795;
		public static final int beside_person_sex_unknown = 2130837796;
		public static final int beside_personal_page_default_cover = 2130837797;
		public static final int beside_popmenu_boradcast_around_drawable = 2130837809;
		public static final int beside_popmenu_broadcast_mine_drawable = 2130837810;
		public static final int beside_popmenu_explore_around_drawable = 2130837811;
		public static final int beside_popmenu_group_around_drawable = 2130837812;
		public static final int beside_popmenu_marker_attention_drawable = 2130837825;
		public static final int beside_popmenu_person_around_drawable = 2130837826;
		public static final int beside_queue_send_state_notification_icon = 2130837833;
		public static final int beside_save_button_drawable = 2130837844;
		public static final int beside_send_broadcast_position_default = 2130837862;
		public static final int beside_send_broadcast_position_request = 2130837864;
		public static final int beside_send_comment_button_drawable = 2130837871;
		public static final int beside_send_hover_icon = 2130837872;
		public static final int beside_send_image_default_icon = 2130837874;
		public static final int beside_send_vedio_default_icon = 2130837875;
		public static final int beside_unfollow_hover_icon_top = 2130837880;
		public static final int fabu_bg = 2130838084;
		public static final int requst_public_number_hover = 2130838318;
		public static final int right_audio_animation = 2130838319;
		public static final int right_audio_noplay_icon = 2130838320;
		public static final int roundlist_single = 2130838321;
		public static final int search_by_key = 2130838322;
		public static final int search_by_num = 2130838323;
		public static final int selector_alertdialog_button_left = 2130838324;
		public static final int selector_alertdialog_button_mid = 2130838325;
		public static final int selector_alertdialog_button_right = 2130838326;
		public static final int selector_dialog_float = 2130838327;
		public static final int selector_edit_text = 2130838328;
		public static final int selector_imageview_dg_info = 2130838329;
		public static final int selector_imageview_publicnumber = 2130838330;
		public static final int selector_pgroup_search_pgroup = 2130838331;
		public static final int selector_pref_more = 2130838332;
		public static final int selector_separator_line = 2130838333;
		public static final int selector_text_detail = 2130838334;
		public static final int selector_text_enable = 2130838335;
		public static final int selector_text_title = 2130838336;
		public static final int send = 2130838337;
		public static final int send_message_fail_drawable = 2130838338;
		public static final int send_message_fail_hover = 2130838339;
		public static final int send_message_fail_normal = 2130838340;
		public static final int send_p = 2130838341;
		public static final int send_sms = 2130838342;
		public static final int sendsms_conversationlist_icon = 2130838343;
		public static final int setting_outlogin_red_selector = 2130838344;
		public static final int silver = 2130838345;
		public static final int sms_input_bg = 2130838346;
		public static final int smsbible_rounded_corners_bg = 2130838347;
		public static final int space_message = 2130838348;
		public static final int start_create_buddy_conversation_icon = 2130838349;
		public static final int start_create_conversation_icon = 2130838350;
		public static final int switch_off = 2130838351;
		public static final int switch_on = 2130838352;
		public static final int system_message = 2130838353;
		public static final int system_message_shape = 2130838354;
		public static final int system_msg_bg = 2130838355;
		public static final int system_msg_listview_item_selector = 2130838356;
		public static final int t_call_disable = 2130838357;
		public static final int t_call_normal = 2130838358;
		public static final int t_invite = 2130838359;
		public static final int t_send_message = 2130838360;
		public static final int t_send_sms = 2130838361;
		public static final int t_video_calls = 2130838362;
		public static final int t_vip_phone = 2130838363;
		public static final int tab_beside = 2130838364;
		public static final int tab_beside_f = 2130838365;
		public static final int tab_beside_u = 2130838366;
		public static final int tab_bg = 2130838367;
		public static final int tab_conversation = 2130838368;
		public static final int tab_conversation_f = 2130838369;
		public static final int tab_conversation_u = 2130838370;
		public static final int tab_firend = 2130838371;
		public static final int tab_firend_f = 2130838372;
		public static final int tab_firend_u = 2130838373;
		public static final int tab_more = 2130838374;
		public static final int tab_more_f = 2130838375;
		public static final int tab_more_u = 2130838376;
		public static final int textview_multisms_content_back = 2130838377;
		public static final int textview_multisms_sender_back = 2130838378;
		public static final int thumb = 2130838379;
		public static final int time_backplane = 2130838380;
		public static final int time_bg_shape = 2130838381;
		public static final int title_back_common = 2130838382;
		public static final int title_back_hover = 2130838383;
		public static final int title_divider = 2130838384;
		public static final int title_top = 2130838385;
		public static final int titlebar = 2130838386;
		public static final int titlebar_button_bg_hover = 2130838387;
		public static final int titlebar_button_bg_normal = 2130838388;
		public static final int titlebar_icon_refresh = 2130838389;
		public static final int titlebar_icon_refresh_p = 2130838390;
		public static final int titlebar_icon_return = 2130838391;
		public static final int titlebar_icon_return_p = 2130838392;
		public static final int toast_bg = 2130838393;
		public static final int transparent = 2130838426;
		public static final int un_read_msg_bg = 2130838394;
		public static final int unread = 2130838395;
		public static final int user_info_photo_bg = 2130838396;
		public static final int userinfo_header_set = 2130838397;
		public static final int video_bottom_bar_mute = 2130838398;
		public static final int video_bottom_bar_speaker = 2130838399;
		public static final int video_bottom_line = 2130838400;
		public static final int video_chat_bg = 2130838401;
		public static final int video_chat_bottom_end = 2130838402;
		public static final int video_chat_bottom_selector = 2130838403;
		public static final int video_chat_logo = 2130838404;
		public static final int video_record_bg_selector = 2130838405;
		public static final int view_selector_ams_background = 2130838406;
		public static final int view_selector_background = 2130838407;
		public static final int voice = 2130838408;
		public static final int waitting_white = 2130838409;
		public static final int welcome_dot_active = 2130838410;
		public static final int welcome_dot_normal = 2130838411;
		public static final int welcome_p1 = 2130838412;
		public static final int welcome_p2 = 2130838413;
		public static final int welcome_p3 = 2130838414;
		public static final int welcome_p4 = 2130838415;
		public static final int widget_roundlist_body = 2130838416;
		public static final int widget_roundlist_head = 2130838417;
		public static final int widget_roundlist_single = 2130838418;
		public static final int widget_roundlist_tail = 2130838419;
		public static final int window_title_background = 2130838425;
	}

	public static final class AnimRes {
		public static final int audio_anim = 2130968576;
		public static final int beside_activity_left_in = 2130968577;
		public static final int beside_activity_left_out = 2130968578;
		public static final int beside_activity_right_in = 2130968579;
		public static final int beside_activity_right_out = 2130968580;
		public static final int beside_anim_broadcast_plus_in = 2130968581;
		public static final int beside_anim_broadcast_plus_out = 2130968582;
		public static final int beside_anim_default_broadcast_in = 2130968583;
		public static final int beside_anim_default_broadcast_out = 2130968584;
		public static final int beside_anim_photo_broadcast_in = 2130968585;
		public static final int beside_anim_photo_broadcast_out = 2130968586;
		public static final int beside_anim_video_broadcast_in = 2130968587;
		public static final int beside_anim_video_broadcast_out = 2130968588;
		public static final int beside_exitmenu_dialog_enter_anim = 2130968589;
		public static final int beside_exitmenu_dialog_exit_anim = 2130968590;
		public static final int beside_header_view_anim = 2130968591;
		public static final int beside_popmenu_dialog_enter_anim = 2130968592;
		public static final int beside_popmenu_dialog_exit_anim = 2130968593;
		public static final int beside_rotate = 2130968594;
		public static final int beside_sign_view_hint_anim = 2130968595;
		public static final int beside_zoom_enter = 2130968596;
		public static final int beside_zoom_exit = 2130968597;
		public static final int exitmenu_dialog_enter_anim = 2130968598;
		public static final int exitmenu_dialog_exit_anim = 2130968599;
		public static final int fade_in = 2130968600;
		public static final int loading_white = 2130968601;
		public static final int play_audio = 2130968602;
		public static final int play_voip_loading = 2130968603;
		public static final int popmenu_dialog_enter_anim = 2130968604;
		public static final int popmenu_dialog_exit_anim = 2130968605;
		public static final int right_play_audio = 2130968606;
		public static final int translate_up = 2130968607;
	}

	/**
	 * Fields are listed by name, but values are not in that order. The lowest, 2131296256, belongs
	 * to beside_titlebar_right_text_enable_color, and the highest, 2131296384, to
	 * prinofen_expression_tab_text_selector. Sorting by name says nothing about the numbers.
	 */
	public static final class ColorRes {
		public static final int audio_play_time_textcolor = 2131296359;
		public static final int audio_record_color = 2131296339;
		public static final int audio_record_color_gray = 2131296340;
		public static final int audio_record_color_yellow = 2131296341;
		public static final int beside_bottom_controller_bg = 2131296292;
		public static final int beside_filtertype_text_default = 2131296300;
		public static final int beside_filtertype_text_hover = 2131296301;
		public static final int beside_filtertype_text_shadow_color = 2131296302;
		public static final int beside_find_navigation_bg = 2131296293;
		public static final int beside_find_navigation_item_bg = 2131296294;
		public static final int beside_find_navigation_item_bg_press = 2131296295;
		public static final int beside_find_navigation_item_divide = 2131296297;
		public static final int beside_find_navigation_item_stroke = 2131296296;
		public static final int beside_find_navigation_unread_msg_count_bg = 2131296298;
		public static final int beside_guide_map_attention_mark_view_background = 2131296290;
		public static final int beside_guide_map_attention_mark_view_text_color = 2131296291;
		public static final int beside_listview_divider_bottom_color = 2131296276;
		public static final int beside_listview_divider_top_color = 2131296275;
		public static final int beside_report_edittext_color = 2131296304;
		public static final int beside_report_rediobutton_color = 2131296305;
		public static final int beside_report_text_disable = 2131296306;
		public static final int beside_report_text_enable = 2131296307;
		public static final int beside_report_text_press = 2131296308;
		public static final int beside_report_view_bg = 2131296303;
		public static final int beside_title_selected_color = 2131296259;
		public static final int beside_title_unselected_color = 2131296260;
		public static final int beside_titlebar_color = 2131296258;
		public static final int beside_titlebar_right_text_disable_color = 2131296257;
		public static final int beside_titlebar_right_text_enable_color = 2131296256;
		public static final int beside_top_float_bg = 2131296299;
		public static final int besideperson_distance_color = 2131296274;
		public static final int besideperson_nickname_color = 2131296273;
		public static final int black = 2131296312;
		public static final int blue = 2131296313;
		public static final int blue_separator = 2131296314;
		public static final int broadcast_content_color = 2131296264;
		public static final int broadcast_list_comment_content_color = 2131296267;
		public static final int broadcast_list_comment_name_color = 2131296266;
		public static final int broadcast_maker_color = 2131296265;
		public static final int broadcast_medialoaderror = 2131296270;
		public static final int broadcast_send_result_text_color = 2131296285;
		public static final int broadcast_sendtime_color = 2131296263;
		public static final int broadcast_username_color = 2131296262;
		public static final int buddy_nike_name_color = 2131296348;
		public static final int button_disable_color = 2131296370;
		public static final int common_bottom_bg_normal = 2131296373;
		public static final int common_bottom_bg_pressed = 2131296374;
		public static final int contact_list_item_normal_bg = 2131296311;
		public static final int contact_manager_btn_bg = 2131296322;
		public static final int conversation_time_color = 2131296351;
		public static final int default_bg_color = 2131296269;
		public static final int dialog_divider = 2131296352;
		public static final int edithint_gray = 2131296329;
		public static final int editor_user_infor_content_color = 2131296375;
		public static final int expression_item_press_color = 2131296369;
		public static final int fast_letter_index_view_latters_normal = 2131296309;
		public static final int fast_letter_index_view_latters_pressed = 2131296310;
		public static final int prinofen_expression_tab_text_selector = 2131296384;
		public static final int gold = 2131296261;
		public static final int gray_333333 = 2131296331;
		public static final int gray_474747 = 2131296334;
		public static final int gray_666666 = 2131296332;
		public static final int gray_6A6A6A = 2131296333;
		public static final int gray_7d7d7d = 2131296326;
		public static final int gray_8a8a8a = 2131296325;
		public static final int gray_E9ECF3 = 2131296328;
		public static final int gray_e8e8e8 = 2131296327;
		public static final int grey = 2131296336;
		public static final int guide_besidegroup_add_location_button_color = 2131296289;
		public static final int guide_besidegroup_add_location_color = 2131296287;
		public static final int guide_besidegroup_add_location_top_view_color = 2131296288;
		public static final int landmark_listview_footview_background_color = 2131296278;
		public static final int landmark_listview_footview_text_color = 2131296277;
		public static final int left_audio_no_play_textviewcolor = 2131296358;
		public static final int left_audio_play_textviewcolor = 2131296360;
		public static final int listview_item_bg = 2131296343;
		public static final int listview_item_gray_line = 2131296323;
		public static final int listview_item_gray_line_hover = 2131296324;
		public static final int listview_item_nomarl = 2131296346;
		public static final int listview_item_press = 2131296347;
		public static final int listview_item_press_background_color = 2131296279;
		public static final int listview_item_text_color = 2131296344;
		public static final int listview_scrollbar_color = 2131296356;
		public static final int login_edittext_highlight_color = 2131296357;
		public static final int login_textview_color = 2131296380;
		public static final int message_send_info = 2131296330;
		public static final int more_gridview_bg_color = 2131296377;
		public static final int more_gridview_item_bg_color = 2131296378;
		public static final int more_gridview_item_bg_pressed_color = 2131296379;
		public static final int msg_text_content_color = 2131296376;
		public static final int navigation_item_text_color = 2131296268;
		public static final int nickname_black = 2131296315;
		public static final int notice_time_color = 2131296286;
		public static final int notify_font_color = 2131296284;
		public static final int openapi_green = 2131296318;
		public static final int openapi_green_hover = 2131296319;
		public static final int popmenu_item_press_color = 2131296345;
		public static final int popup_menu_background_color_hover_mainpage = 2131296272;
		public static final int popup_menu_background_color_mainpage = 2131296271;
		public static final int pref_category = 2131296338;
		public static final int public_item_pressed = 2131296382;
		public static final int public_textview_color_middle = 2131296381;
		public static final int radiobutton_expression_pressed_color = 2131296362;
		public static final int radiobutton_expression_text_normal_color = 2131296364;
		public static final int radiobutton_expression_text_pressed_color = 2131296363;
		public static final int red = 2131296316;
		public static final int right_audio_play_textviewcolor = 2131296361;
		public static final int search_box_edittext_hint = 2131296321;
		public static final int send_broadcast_tips_color = 2131296280;
		public static final int sendbroadcast_permission_state_color = 2131296282;
		public static final int sendbroadcast_permission_text_color = 2131296283;
		public static final int sendbroadcast_view_bg_color = 2131296281;
		public static final int setting_activity_red = 2131296317;
		public static final int setting_activity_red_hover = 2131296320;
		public static final int sms_login_textview_disabled_color = 2131296372;
		public static final int sms_login_textview_highlight_color = 2131296371;
		public static final int smsbible_background_normal_color = 2131296367;
		public static final int smsbible_background_pressed_color = 2131296368;
		public static final int smsbible_number_text_color = 2131296366;
		public static final int smsbible_title_text_color = 2131296365;
		public static final int system_msg_content_accept_color = 2131296354;
		public static final int system_msg_content_color = 2131296353;
		public static final int system_msg_content_reject_color = 2131296355;
		public static final int titlebar_titleview_text_color = 2131296342;
		public static final int transparent = 2131296337;
		public static final int view_item_normal = 2131296350;
		public static final int view_item_pressed = 2131296349;
		public static final int webview_bottom_color = 2131296383;
		public static final int white = 2131296335;
	}
}
