package cn.com.prinofen;

/**
 * Groups int resource identifiers by kind in nested classes. No code here reads or checks the
 * numbers, so each value must stay exactly as assigned for lookups elsewhere to resolve.
 */
public final class ResourceIds {
	/**
	 * Ids here run consecutively from 2130968576 (audio_anim) to 2130968607 (translate_up), one
	 * per name in name order: 607 - 576 + 1 = 32 entries. A new entry inserted by name would shift
	 * every later value.
	 */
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
		/**
		 * A blank final, unlike the initialized fields around it. It is set only in the static
		 * block below, so it is not a compile-time constant. Other classes read it at run time
		 * instead of inlining it, and it cannot serve as a switch case label or annotation value.
		 */
		public static final int beside_bottom_controller_bg;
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
		/**
		 * Blank final assigned in the static block below. Removing that assignment, or adding a
		 * second one, stops the class from compiling.
		 */
		public static final int popup_menu_background_color_hover_mainpage;
		/**
		 * Blank final like the one above. Its id, 2131296271, is one less than the hover variant's
		 * 2131296272.
		 */
		public static final int popup_menu_background_color_mainpage;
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
		/**
		 * Blank final. Because it is not a constant, reading it triggers initialization of
		 * ColorRes.
		 */
		public static final int transparent;
		public static final int view_item_normal = 2131296350;
		public static final int view_item_pressed = 2131296349;
		public static final int webview_bottom_color = 2131296383;
		public static final int white = 2131296335;

		static {
			// Each blank final declared above must be assigned exactly once here. Changing one of
			// these values takes effect without recompiling classes that read it. Changing an
			// initialized constant does not reach classes compiled against the old value.
			beside_bottom_controller_bg = 2131296292;
			popup_menu_background_color_hover_mainpage = 2131296272;
			popup_menu_background_color_mainpage = 2131296271;
			transparent = 2131296337;
		}
	}

	/**
	 * Most array ids come in pairs per short prefix, with the telcode array one below the name
	 * array. For example, ah_city_telcode_array is 2131165213 and ah_city_name_array is
	 * 2131165214. Renumbering one half of a pair breaks that offset.
	 */
	public static final class StringRes {
		public static final int ah_city_name_array = 2131165214;
		public static final int ah_city_telcode_array = 2131165213;
		public static final int bj_city_name_array = 2131165216;
		public static final int bj_city_telcode_array = 2131165215;
		/**
		 * Blank final assigned in the static block at the end of this class. It is not a
		 * compile-time constant, so it cannot be a case label.
		 */
		public static final int broadcast_filter_type;
		public static final int broadcast_type_body;
		public static final int broadcast_type_title;
		public static final int bulksms_menu = 2131165191;
		public static final int call_telephone = 2131165190;
		public static final int char_smiley_resid_array = 2131165281;
		/**
		 * The classic expression arrays form a run of three: code 2131165285, frame 2131165286,
		 * array 2131165287. The new_ set below follows the same order at 2131165282 to 2131165284.
		 */
		public static final int classic_fetionexpression_array = 2131165287;
		public static final int classic_fetionexpression_code_array = 2131165285;
		public static final int classic_fetionexpression_frame_array = 2131165286;
		public static final int contact_online_status_str = 2131165184;
		public static final int contact_online_status_str_new = 2131165185;
		public static final int contact_relationship = 2131165192;
		public static final int contact_source_str = 2131165186;
		/**
		 * The code array sits one below the name array here too: 2131165205 against 2131165206.
		 */
		public static final int country_code_array = 2131165205;
		public static final int country_name_array = 2131165206;
		public static final int cq_city_name_array = 2131165218;
		public static final int cq_city_telcode_array = 2131165217;
		/**
		 * The default pair follows the telcode-then-name order: 2131165211 then 2131165212.
		 */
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
		public static final int popup_menu_title;
		/**
		 * These two ids, 2131165209 (telcode) and 2131165210 (name), sit just below the first
		 * per-prefix pair, default at 2131165211.
		 */
		public static final int province_city_name_array_ids = 2131165210;
		public static final int province_city_telcode_array_ids = 2131165209;
		/**
		 * The code array sits one below the name array here too: 2131165207 against 2131165208.
		 */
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

		static {
			// The four blank finals of StringRes get their only assignment here. The three
			// broadcast ids run 2131165200 (title), 2131165201 (body), 2131165202 (filter type),
			// so the field order above does not follow the numbers.
			broadcast_filter_type = 2131165202;
			broadcast_type_body = 2131165201;
			broadcast_type_title = 2131165200;
			// popup_menu_title, 2131165203, sits one below popup_menu_resource, 2131165204, which
			// is initialized in its declaration.
			popup_menu_title = 2131165203;
		}
	}
}
