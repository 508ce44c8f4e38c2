package cn.com.prinofen;

/**
 * Numeric resource identifiers, grouped by resource kind into nested classes. The fields
 * initialized at declaration are compile-time constants, so code that uses them gets the number
 * copied in when it is compiled. A changed value here reaches such a caller only after that caller
 * is recompiled.
 */
public final class ResourceIds {

	/**
	 * String resource IDs. Declaration order does not follow numeric order: activity_dg_getmember
	 * (2131428055) comes after activity_add_public_platform_title_new (2131428137), and
	 * activity_base_menu_logout (2131427604) comes several lines after 2131427605 to 2131427607.
	 * Look these up by name, never by position or by adding an offset to a neighbour.
	 */
	public static final class Strings {
		public static final int activity_add_contact_category_by_account = 2131428056;
		public static final int activity_add_contact_category_by_two_dimension_code = 2131428057;
		public static final int activity_add_contact_category_by_public_account = 2131428058;
		public static final int activity_add_public_platform_no_search_result = 2131428059;
		public static final int activity_add_public_platform_title = 2131428136;
		public static final int activity_add_public_platform_title_new = 2131428137;
		public static final int activity_dg_getmember = 2131428055;
		public static final int activity_dialog_conversation_sendimage_title = 2131427758;
		public static final int activity_base_menu_exit = 2131427602;
		public static final int activity_mapround_progress_dialog_body;
		public static final int activity_broadcastlist_progress_dialog_body;
		public static final int activity_broadcastlist_progress_dialog_body2;
		public static final int activity_crop_image_dialog_title;
		public static final int activity_conversation_no_content = 2131427603;
		public static final int activity_base_exit_dialog_title = 2131427605;
		public static final int activity_base_exit_dialog_exit_to_background = 2131427606;
		public static final int activity_base_exit_dialog_exit_all = 2131427607;
		public static final int activity_base_menu_logout = 2131427604;
		public static final int activity_base_public_platform_search_hint = 2131428141;
		public static final int activity_login_button_register = 2131427615;
		public static final int activity_login_button_login = 2131427616;
		public static final int activity_login_name_or_password_format_error = 2131427617;
		public static final int activity_login_name_error = 2131427618;
		public static final int activity_login_name_not_cmcc = 2131427619;
		public static final int activity_login_password_error = 2131427620;
		public static final int activity_login_client_version_too_low = 2131427623;
		public static final int activity_login_is_system_blacklist = 2131427622;
		public static final int activity_login_user_not_exist = 2131427621;
		public static final int activity_login_user_not_exist_in_server_compartment = 2131427624;
		public static final int activity_login_please_input_name = 2131427611;
		public static final int activity_login_please_input_phone_name = 2131427612;
		public static final int activity_login_please_input_password = 2131427613;
		public static final int activity_login_login_timeout = 2131427610;

		public static final int activity_audiotransformTotext_record_end = 2131428313;
		public static final int activity_audiotransformTotext_record_cancel = 2131428314;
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
		public static final int activity_feedback_submit = 2131428023;
		public static final int activity_openapi_done = 2131428012;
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
		public static final int activity_openapi_list_title = 2131428335;
		public static final int activity_openapi_info_title = 2131428336;
		public static final int activity_login_obvalin_sms_password = 2131428124;
		public static final int accountsync_lable = 2131428321;
		public static final int activity_feedback_title = 2131428022;
		public static final int activity_feedback_hint = 2131428024;
		public static final int activity_feedback_toast_fondnumber_empty = 2131428021;
		public static final int activity_feedback_fail_toast = 2131428026;
		public static final int activity_feedback_successful_toast = 2131428025;

		public static final int activity_editusername_title = 2131428027;
		public static final int activity_editusername_toast_successful = 2131428031;
		public static final int activity_editusername_progress_add_buddy = 2131428030;
		public static final int activity_editusername_progress_dialog_body = 2131428029;
		public static final int activity_editusername_submit = 2131428028;

		public static final int activity_editusername_region = 2131428033;
		public static final int activity_editusername_toast_fail = 2131428032;
		public static final int activity_editusername_image_out_area;

		public static final int activity_editimpresa_title = 2131428036;
		public static final int activity_editimpresa_hint = 2131428035;
		public static final int activity_editimpresa_textsize = 2131428041;

		public static final int activity_editgender_title = 2131428037;
		public static final int activity_editgender_secret = 2131428038;
		public static final int activity_editgender_male = 2131428039;
		public static final int activity_editgender_female = 2131428040;

		public static final int aboutfetion = 2131428353;
		public static final int acount_manage = 2131428338;
		public static final int activity_register_already_register_prinofen = 2131427679;
		public static final int activity_about_prinofen_voice = 2131427647;
		public static final int activity_about_prinofen_version = 2131427648;
		public static final int activity_about_prinofen_url = 2131427649;
		public static final int activity_about_prinofen_right = 2131427650;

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
		public static final int activity_contact_info_send_message = 2131427888;
		public static final int activity_contact_info_del_contact = 2131427889;
		public static final int activity_contact_info_del_contact_title = 2131427891;
		public static final int activity_contact_info_del_contact_prompt = 2131427890;

		public static final int activity_contact_info_delete = 2131427892;
		public static final int activity_contact_info_del_contact_success = 2131427893;
		public static final int activity_contact_info_del_contact_fail = 2131427894;
		public static final int activity_contact_info_delete_msg = 2131427895;
		public static final int activity_contact_info_del_contact_and_me_prompt = 2131427896;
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
		public static final int activity_base_send_failed = 2131427608;
		public static final int activity_base_apply_failed = 2131427609;
		public static final int activity_delete_record_dialog_body_message = 2131427756;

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
		public static final int activity_conversation_copy_msg = 2131427774;
		public static final int activity_conversation_delete_msg = 2131427772;
		public static final int activity_conversation_delete_allmsg = 2131427773;
		public static final int activity_conversation_msg_title = 2131427775;
		public static final int activity_conversation_loading_dynamic_emotion = 2131428053;
		public static final int activity_conversation_loading_dynamic_emotion_fault = 2131428054;
		public static final int activity_image_preview_save_success;
		public static final int activity_image_preview_save_failed;
		public static final int activity_image_preview_save_wait_prompt;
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
		public static final int activity_group_message_notify = 2131428183;
		public static final int activity_multiselect_dg_creating = 2131428286;
		public static final int activity_multiselect_dg_toast_can_add_xxperson = 2131428270;
		public static final int activity_multiselect_dg_toast_dg_create_failed = 2131428264;
		public static final int activity_multiselect_dg_toast_more_than_createtimes = 2131428256;

		public static final int activity_pg_list_cancel = 2131428294;
		public static final int activity_pg_list_join = 2131428293;
		public static final int activity_pg_list_join_group = 2131428295;
		public static final int activity_pg_list_join_pggroup_prompt = 2131428297;
		public static final int activity_pg_list_join_pggroup_prompt_2 = 2131428298;
		public static final int activity_pg_list_join_tip = 2131428296;
		public static final int activity_pg_list_title = 2131428292;
		public static final int activity_pg_search_by_key = 2131428305;
		public static final int activity_pg_search_by_key_hint = 2131428307;
		public static final int activity_pg_search_by_num = 2131428304;
		public static final int activity_pg_search_by_num_hint = 2131428306;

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
	}

	/**
	 * Each int[] lists the attribute IDs of one styleable group, and the int constants after it
	 * are indexes into that array. An index constant must equal its attribute's position in the
	 * array. If an element is inserted, removed or reordered without renumbering the indexes,
	 * lookups return a different attribute or run past the end. The array references are final,
	 * but any code holding an array can still overwrite its elements.
	 */
	public static final class Styleable {

	    /**
	     * Four attributes at indexes 0 to 3, with IDs rising by one from 2130771968.
	     */
	    public static final int[] PageControlView = {
	    	2130771968,	2130771969,	2130771970,
	    	2130771971
	    };
	    /**
	     * PageControlView[PageControlView_marginLeft] is 2130771968; the next three indexes follow
	     * the array order.
	     */
	    public static final int PageControlView_marginLeft = 0;
	    public static final int PageControlView_dotsize = 1;
	    public static final int PageControlView_feinnobesideMarginLeft = 2;
	    public static final int PageControlView_feinnobesideDotsize = 3;

	    /**
	     * Eight attributes, 2130771972 to 2130771979 in ascending order, so the valid indexes are
	     * 0 to 7.
	     */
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
	    /**
	     * Highest index of SlideDrawPanel; it equals the array length minus one (8 - 1).
	     */
	    public static final int SlideDrawPanel_closedHandle =7;
	    /**
	     * Four attributes, 2130771980 to 2130771983, continuing from SlideDrawPanel's last ID;
	     * indexes 0 to 3 below.
	     */
	    public static final int[] SmoothButton = {
	    	2130771980,	2130771981,	2130771982,
	    	2130771983
	    };
	    /**
	     * SmoothButton[SmoothButton_transitionDrawable] is 2130771980, and the length attribute at
	     * index 1 is 2130771981.
	     */
	    public static final int SmoothButton_transitionDrawable = 0;
	    public static final int SmoothButton_transitionDrawableLength = 1;
	    public static final int SmoothButton_transitionTextColorUp = 2;
	    public static final int SmoothButton_transitionTextColorDown = 3;

	    /**
	     * The first element, 2130771972, is the same ID as SlideDrawPanel[0], and both groups name
	     * index 0 animationDuration, so the two groups share that attribute. For example,
	     * Switcher[Switcher_animationDuration] and
	     * SlideDrawPanel[SlideDrawPanel_animationDuration] both yield 2130771972. Changing it in
	     * only one array would split them. The other three IDs (2130771984 to 2130771986) come
	     * after SmoothButton's last ID, 2130771983, so this array stays in ascending order too.
	     */
	    public static final int[] Switcher = {
	        2130771972,	2130771984,	2130771985,	2130771986
	    };
	    /**
	     * Same index as SlideDrawPanel_animationDuration and the same attribute ID at that
	     * position.
	     */
	    public static final int Switcher_animationDuration = 0;
	    public static final int Switcher_idleTimeout = 1;
	    public static final int Switcher_decreaseButton = 2;
	    public static final int Switcher_increaseButton = 3;
	};

	/**
	 * Style resource IDs. Every value, including the four set in the static block, lies between
	 * 2131492864 and 2131492917, and no two fields share a value.
	 */
	public static final class Style {
	    public static final int AppBaseTheme = 2131492864;
	    public static final int Button = 2131492904;
	    public static final int DottedLine = 2131492915;
	    public static final int ObvalinBesideTheme = 2131492865;
	    public static final int ObvalinBesideTheme_Activity = 2131492867;
	    public static final int ObvalinBesideTheme_Animation_InputMethod = 2131492869;
	    public static final int ObvalinBesideTheme_Dialog = 2131492866;
	    /**
	     * Blank final; it gets 2131492868 in the static block at the end of this class. That keeps
	     * it out of constant expressions, unlike the initialized fields around it.
	     */
	    public static final int ObvalinBesideTheme_Dialog_PopMenu;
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
	    /**
	     * Blank final; it gets 2131492887 in the static block below, so it is not a compile-time
	     * constant.
	     */
	    public static final int PrinofenTheme_Dialog_Alert;
	    /**
	     * It sits between PrinofenTheme_Dialog_Alert (2131492887) and PrinofenTheme_Dialog_Progress
	     * (2131492890), both of which are set in the static block.
	     */
	    public static final int PrinofenTheme_Dialog_Toast = 2131492889;
	    /**
	     * Blank final; it gets 2131492890 in the static block below, so it is not a compile-time
	     * constant.
	     */
	    public static final int PrinofenTheme_Dialog_Progress;
	    public static final int PrinofenTheme = 2131492875;
	    public static final int PrinofenTheme_Dialog_PopMenu = 2131492891;
	    public static final int PrinofenTheme_Dialog_PopMenu_New = 2131492892;
	    /**
	     * Blank final; it gets 2131492893 in the static block below, so it is not a compile-time
	     * constant.
	     */
	    public static final int PrinofenTheme_Dialog_ExitMenu;
	    public static final int PrinofenTheme_Dialog_Float = 2131492894;
	    /**
	     * The base dialog style, 2131492886, is declared after several of its named variants
	     * (2131492887 to 2131492894), so source order says nothing about the numeric sequence.
	     */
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

	    static {
	        // These four fields are blank finals assigned here, not at declaration, so they are
	        // not compile-time constants. They cannot be used as switch case labels or annotation
	        // values, and callers read them from this class at run time instead of having the
	        // number copied in. Each must be assigned exactly once in this block, or the class
	        // does not compile.
	        ObvalinBesideTheme_Dialog_PopMenu = 2131492868;
	        PrinofenTheme_Dialog_Alert = 2131492887;
	        PrinofenTheme_Dialog_ExitMenu = 2131492893;
	        PrinofenTheme_Dialog_Progress = 2131492890;
	    }
	}

}
