package cn.com.prinofen;

/*
 * Drawable resource identifiers.
 */
public final class ResourceIds {
	/**
	 * Every constant is a compile-time constant, so Java copies its value into each class that
	 * reads it when that class is compiled. Changing a value here has no effect on
	 * already-compiled callers until they are rebuilt. Names are matched exactly as spelled, so
	 * renaming any field, even just its spelling, breaks every reference to it. Fields are listed
	 * alphabetically by name, not by value. Every value shares the upper half 0x7f02 and differs
	 * only in the lower 16 bits, so no two fields here hold the same number. Because the top byte
	 * is 0x7f, below 0x80, each value is a positive int; for example 0x7f0201ab is 2130837931.
	 */
	public static final class Drawable2 {
		/**
		 * This field opens a second numeric block, with lower halves from 0x0395 to 0x03ad (917 to
		 * 941). Its members are scattered through the alphabetical list, for example here, at the
		 * sms and video buttons, the d_ entries and the dialog_float entries. The block has gaps:
		 * 0x7f020399 and 0x7f02039a are not defined in this class. Do not assume the block is
		 * contiguous or that a field's neighbour in the list is its numeric neighbour.
		 */
		public static final int button_background_disabled=0x7f02039f;
		public static final int button_background_disabled_black=0x7f0203a6;
		public static final int button_background_disabled_red=0x7f0203a3;
		/**
		 * Within this group, light_normal and light_pressed (0x39b, 0x39c) come before disabled
		 * (0x39f), which comes before normal and pressed (0x3a0, 0x3a1). Value order does not
		 * follow name order.
		 */
		public static final int button_background_light_normal=0x7f02039b;
		public static final int button_background_light_pressed=0x7f02039c;
		public static final int button_background_normal=0x7f0203a0;
		public static final int button_background_normal_black=0x7f0203a5;
		public static final int button_background_normal_red=0x7f0203a2;
		public static final int button_background_pressed=0x7f0203a1;
		public static final int button_background_pressed_black=0x7f0203a7;
		public static final int button_background_pressed_red=0x7f0203a4;
		/**
		 * This field opens the main run, with lower halves from 0x01ab to 0x032d (427 to 813).
		 * That run has 387 entries with no gaps, and each value is one more than the one before it
		 * in this list. For example, button_bg is 0x01ab, button_bg_black is 0x01ac and
		 * button_bg_common is 0x01ad. Fields from the second block sit between run members without
		 * breaking the sequence. For example, button_sms_background_pressed (0x3a9) falls between
		 * 0x1c3 and 0x1c4.
		 */
		public static final int button_bg=0x7f0201ab;
		public static final int button_bg_black=0x7f0201ac;
		public static final int button_bg_common=0x7f0201ad;
		public static final int button_bg_disable=0x7f0201ae;
		public static final int button_bg_hover=0x7f0201af;
		public static final int button_bg_light=0x7f0201b0;
		public static final int button_bg_red=0x7f0201b1;
		public static final int button_clear_drawable=0x7f0201b2;
		public static final int button_confirm_bar_bg=0x7f0201b3;
		public static final int button_contact_info_background=0x7f0201b4;
		public static final int button_contactinfo_add_buddy=0x7f0201b5;
		public static final int button_contactinfo_icon_save_mobile_number=0x7f0201b6;
		public static final int button_contactinfo_icon_send_message=0x7f0201b7;
		public static final int button_dial_mobile=0x7f0201b8;
		public static final int button_dialog=0x7f0201b9;
		public static final int button_edit_drawable=0x7f0201ba;
		public static final int button_guide_start=0x7f0201bb;
		public static final int button_map=0x7f0201bc;
		public static final int button_multiselect_ok=0x7f0201bd;
		public static final int button_multiselect_ok_hover=0x7f0201be;
		public static final int button_multiselect_ok_normal=0x7f0201bf;
		public static final int button_pgroup_icon_add_group=0x7f0201c0;
		public static final int button_public_mobile=0x7f0201c1;
		public static final int button_search_pgroup_drawable=0x7f0201c2;
		public static final int button_search_pgroup_no_result_drawable=0x7f0201c3;
		/**
		 * These sms button values belong to the 0x039x–0x03ax block, not the main run.
		 * button_sms_bg on the line after them returns to the run at 0x1c4.
		 */
		public static final int button_sms_background_normal=0x7f0203a8;
		public static final int button_sms_background_pressed=0x7f0203a9;
		public static final int button_sms_bg=0x7f0201c4;
		public static final int button_video_background_normal=0x7f0203aa;
		public static final int button_video_background_pressed=0x7f0203ab;
		/**
		 * Here the value order is reversed against the name order. end_normal is 0x3ad and
		 * end_pressed is 0x3ac. Code that treats normal as pressed minus one would get the wrong
		 * drawable for this pair.
		 */
		public static final int button_video_end_normal=0x7f0203ad;
		public static final int button_video_end_pressed=0x7f0203ac;
		public static final int button_voice_input=0x7f0201c5;
		public static final int call_in=0x7f0201c6;
		public static final int call_out=0x7f0201c7;
		public static final int call_phone=0x7f0201c8;
		public static final int callout=0x7f0201c9;
		public static final int callout_m=0x7f0201ca;
		public static final int callout_p=0x7f0201cb;
		/**
		 * Despite the height and width in these names, both values belong to the same 0x7f02
		 * drawable range as every other field. They are resource identifiers, not pixel sizes.
		 */
		public static final int camera_crop_height=0x7f0201cc;
		public static final int camera_crop_width=0x7f0201cd;
		public static final int capsule_left=0x7f0201ce;
		public static final int capsule_x_normal=0x7f0201cf;
		public static final int chat_bubble_left_selector=0x7f0201d0;
		public static final int chat_bubble_right_selector=0x7f0201d1;
		public static final int chat_sms_bubble_right_selector=0x7f0201d2;
		public static final int chat_trans_audio=0x7f0201d3;
		public static final int chat_trans_bubble=0x7f0201d4;
		public static final int chat_trans_bubble_reverse=0x7f0201d5;
		public static final int chat_trans_disable=0x7f0201d6;
		public static final int chat_trans_normal=0x7f0201d7;
		public static final int checkbox_multiselect=0x7f0201d8;
		public static final int checkbox_multiselected_checked=0x7f0201d9;
		public static final int checkbox_multiselected_noraml=0x7f0201da;
		public static final int clear_drawable_hover=0x7f0201db;
		public static final int clear_drawable_normal=0x7f0201dc;
		public static final int comm_btn_blue_selector=0x7f0201dd;
		public static final int comm_btn_red_selector=0x7f0201de;
		public static final int comm_btn_yellow_selector=0x7f0201df;
		public static final int comm_edit_input_selector=0x7f0201e0;
		public static final int comm_item_middle_selector=0x7f0201e1;
		public static final int comm_item_middle_sms_selector=0x7f0201e2;
		public static final int comm_item_single_selector=0x7f0201e3;
		public static final int comm_item_top_selector=0x7f0201e4;
		public static final int comm_item_under_selector=0x7f0201e5;
		public static final int common_bottom_bg_selector=0x7f0201e6;
		public static final int common_right_dialog_icon_selector=0x7f0201e7;
		public static final int common_right_dialog_selector=0x7f0201e8;
		public static final int common_switch_left_active=0x7f0201e9;
		public static final int common_switch_left_normal=0x7f0201ea;
		public static final int common_switch_right_active=0x7f0201eb;
		public static final int common_switch_right_normal=0x7f0201ec;
		public static final int comoon_title_bg=0x7f0201ed;
		public static final int contact_and_conversationlist_header_addfriend=0x7f0201ee;
		public static final int contact_and_conversationlist_header_back=0x7f0201ef;
		public static final int contact_and_conversationlist_header_back_press=0x7f0201f0;
		public static final int contact_and_conversationlist_header_bg=0x7f0201f1;
		public static final int contact_and_conversationlist_header_more=0x7f0201f2;
		public static final int contact_and_conversationlist_header_more_drawable=0x7f0201f3;
		public static final int contact_and_conversationlist_header_more_hover=0x7f0201f4;
		public static final int contact_background_default=0x7f0201f5;
		public static final int contact_default=0x7f0201f6;
		public static final int control_focus=0x7f0201f7;
		public static final int control_unfocus=0x7f0201f8;
		public static final int conversation_bg=0x7f0201f9;
		public static final int conversation_bottom_add_drawable=0x7f0201fa;
		public static final int conversation_bottom_arrow_drawable_down=0x7f0201fb;
		public static final int conversation_bottom_arrow_drawable_up=0x7f0201fc;
		public static final int conversation_bottom_arrow_hover=0x7f0201fd;
		public static final int conversation_bottom_arrow_normal=0x7f0201fe;
		public static final int conversation_bottom_arrow_up_hover=0x7f0201ff;
		public static final int conversation_bottom_arrow_up_normal=0x7f020200;
		public static final int conversation_bottom_arrow_up_normal_press=0x7f020201;
		public static final int conversation_bottom_audio=0x7f020202;
		public static final int conversation_bottom_audio_drawable=0x7f020203;
		public static final int conversation_bottom_audio_hover=0x7f020204;
		public static final int conversation_bottom_camera_drawable=0x7f020205;
		public static final int conversation_bottom_camera_hover=0x7f020206;
		public static final int conversation_bottom_camera_normal=0x7f020207;
		public static final int conversation_bottom_express_drawable=0x7f020208;
		public static final int conversation_bottom_image=0x7f020209;
		public static final int conversation_bottom_image_drawable=0x7f02020a;
		public static final int conversation_bottom_image_hover=0x7f02020b;
		public static final int conversation_bottom_keyboard_drawable=0x7f02020c;
		public static final int conversation_bottom_keyboard_hover=0x7f02020d;
		public static final int conversation_bottom_keyboard_norma_press=0x7f02020e;
		public static final int conversation_bottom_keyboard_press=0x7f02020f;
		public static final int conversation_bottom_keyborad_normal=0x7f020210;
		public static final int conversation_bottom_main_bg=0x7f020211;
		public static final int conversation_bottom_map_drawable=0x7f020212;
		public static final int conversation_bottom_sendsms=0x7f020213;
		public static final int conversation_bottom_sendsms_drawable=0x7f020214;
		public static final int conversation_bottom_sendsms_hover=0x7f020215;
		public static final int conversation_bottom_smsbible_drawable=0x7f020216;
		public static final int conversation_bottom_smsbible_new=0x7f020217;
		public static final int conversation_bottom_smsbible_small_drawable=0x7f020218;
		public static final int conversation_default_icon=0x7f020219;
		public static final int conversation_image_mesage_icon_fail=0x7f02021a;
		public static final int conversation_image_message_icon_default=0x7f02021b;
		public static final int conversation_layout_bg=0x7f02021c;
		public static final int conversation_messagecontent_bg_left=0x7f02021d;
		public static final int conversation_messagecontent_bg_left_hover=0x7f02021e;
		public static final int conversation_messagecontent_bg_right=0x7f02021f;
		public static final int conversation_messagecontent_bg_right_hover=0x7f020220;
		public static final int conversation_sms_bottom_arrow_drawable_down=0x7f020221;
		public static final int conversation_sms_bottom_arrow_drawable_up=0x7f020222;
		public static final int conversation_sms_bottom_arrow_hover=0x7f020223;
		public static final int conversation_sms_bottom_arrow_normal=0x7f020224;
		public static final int conversation_sms_bottom_arrow_up_hover=0x7f020225;
		public static final int conversation_sms_bottom_arrow_up_normal=0x7f020226;
		public static final int conversation_sms_messagecontent_bg_right=0x7f020227;
		public static final int conversation_sms_messagecontent_bg_right_hover=0x7f020228;
		public static final int conversationlist_default_icon=0x7f020229;
		public static final int conversationlist_header_more=0x7f02022a;
		public static final int conversationlist_header_more_drawable=0x7f02022b;
		public static final int conversationlist_header_more_hover=0x7f02022c;
		public static final int convert_camera=0x7f02022d;
		/**
		 * This group comes from the second block and is not in name order by value. d_white is
		 * 0x397 and d_disable is 0x398, although disable sorts first by name.
		 */
		public static final int d_black=0x7f020395;
		public static final int d_blue=0x7f020396;
		public static final int d_disable=0x7f020398;
		public static final int d_white=0x7f020397;
		/**
		 * The main run resumes here at 0x22e, directly after convert_camera at 0x22d. The four d_
		 * fields above do not take any numbers from the run.
		 */
		public static final int default_icon_background_contact=0x7f02022e;
		public static final int default_icon_contact=0x7f02022f;
		public static final int delete_conversationlist_icon=0x7f020230;
		public static final int dg_add_friend=0x7f020231;
		public static final int dg_tip=0x7f020232;
		public static final int dial_mobile_normal=0x7f020233;
		public static final int dial_mobile_press=0x7f020234;
		public static final int dialog_alert_titlebar=0x7f020235;
		public static final int dialog_bg=0x7f020236;
		/**
		 * This pair is also from the second block, at 0x39d and 0x39e. The fields on either side,
		 * dialog_bg (0x236) and dibiao (0x237), are consecutive in the main run.
		 */
		public static final int dialog_float_background_normal=0x7f02039d;
		public static final int dialog_float_background_pressed=0x7f02039e;
		public static final int dibiao=0x7f020237;
		public static final int dotted_line=0x7f020238;
		public static final int download_g=0x7f020239;
		public static final int edit_hover=0x7f02023a;
		public static final int edit_input_normal=0x7f02023b;
		public static final int edit_input_press=0x7f02023c;
		public static final int edit_nomarl=0x7f02023d;
		public static final int edit_user_info_item_drawable=0x7f02023e;
		public static final int expression_backspace_hover=0x7f02023f;
		public static final int expression_backspace_normal=0x7f020240;
		public static final int expression_backspace_selector=0x7f020241;
		public static final int expression_item_bg_selector=0x7f020242;
		public static final int expression_tab_select=0x7f020243;
		public static final int fabu_bg=0x7f020244;
		public static final int fenggexian=0x7f020245;
		public static final int prinofen_datepicker_down_btn=0x7f020246;
		public static final int prinofen_datepicker_down_normal=0x7f020247;
		public static final int prinofen_datepicker_down_selected=0x7f020248;
		public static final int prinofen_datepicker_input=0x7f020249;
		public static final int prinofen_datepicker_input_normal=0x7f02024a;
		/**
		 * The tab before this name is only whitespace and does not change the field's name or
		 * value.
		 */
		public static final int 	prinofen_datepicker_input_selected=0x7f02024b;
		public static final int prinofen_datepicker_up_btn=0x7f02024c;
		public static final int prinofen_datepicker_up_normal=0x7f02024d;
		public static final int prinofen_datepicker_up_selected=0x7f02024e;
		public static final int prinofen_openapi_location_img=0x7f02024f;
		public static final int prinofen_switch_subview=0x7f020250;
		public static final int friend_info_hover=0x7f020251;
		public static final int friend_info_normal=0x7f020252;
		public static final int friend_message=0x7f020253;
		public static final int gold=0x7f020254;
		public static final int group_list_background=0x7f020255;
		public static final int group_no_group_tip=0x7f020256;
		public static final int group_title_background=0x7f020257;
		public static final int group_title_hover=0x7f020258;
		public static final int guide_start=0x7f020259;
		public static final int guide_start_pressed=0x7f02025a;
		public static final int headmost=0x7f02025b;
		public static final int ic_launcher=0x7f02025c;
		public static final int icn_settings_arrow=0x7f02025d;
		public static final int icn_settings_arrow_pressed=0x7f02025e;
		public static final int icon2=0x7f02025f;
		public static final int icon_add_contacts=0x7f020260;
		public static final int icon_add_contacts_pressed=0x7f020261;
		public static final int icon_add_contacts_selector=0x7f020262;
		public static final int icon_addfriend_contactlist=0x7f020263;
		public static final int icon_addfriend_hover=0x7f020264;
		public static final int icon_addfriend_normal=0x7f020265;
		public static final int icon_addfriends_normal=0x7f020266;
		public static final int icon_addfriends_press=0x7f020267;
		public static final int icon_address=0x7f020268;
		public static final int icon_an=0x7f020269;
		public static final int icon_an_close=0x7f02026a;
		public static final int icon_back_internet_active=0x7f02026b;
		public static final int icon_boy=0x7f02026c;
		public static final int icon_contact_group=0x7f02026d;
		public static final int icon_contact_publicplatform=0x7f02026e;
		public static final int icon_contact_recommend=0x7f02026f;
		public static final int icon_contact_search=0x7f020270;
		public static final int icon_contact_system=0x7f020271;
		public static final int icon_contactinfo_add_buddy_hover=0x7f020272;
		public static final int icon_contactinfo_add_buddy_normal=0x7f020273;
		public static final int icon_contactinfo_call_hover=0x7f020274;
		public static final int icon_contactinfo_call_normal=0x7f020275;
		public static final int icon_contactinfo_chat_hover=0x7f020276;
		public static final int icon_contactinfo_chat_normal=0x7f020277;
		public static final int icon_contactinfo_move_to_group=0x7f020278;
		public static final int icon_contactinfo_show_name=0x7f020279;
		public static final int icon_contactlist_group_select_down=0x7f02027a;
		public static final int icon_contactlist_group_select_up=0x7f02027b;
		public static final int icon_delete=0x7f02027c;
		public static final int icon_delete_contact=0x7f02027d;
		public static final int icon_discuss_group=0x7f02027e;
		public static final int icon_discuss_group_new=0x7f02027f;
		public static final int icon_empty=0x7f020280;
		public static final int icon_friend_info=0x7f020281;
		public static final int icon_girl=0x7f020282;
		public static final int icon_group=0x7f020283;
		public static final int icon_hang_up=0x7f020284;
		public static final int icon_home_internet_active=0x7f020285;
		public static final int icon_invite_normal=0x7f020286;
		public static final int icon_invite_press=0x7f020287;
		public static final int icon_message_group=0x7f020288;
		public static final int icon_move=0x7f020289;
		public static final int icon_mute=0x7f02028a;
		public static final int icon_mute_press=0x7f02028b;
		public static final int icon_next_internet_active=0x7f02028c;
		public static final int icon_noaddress=0x7f02028d;
		public static final int icon_personinfo=0x7f02028e;
		public static final int icon_pgroup_add_hover=0x7f02028f;
		public static final int icon_pgroup_add_normal=0x7f020290;
		public static final int icon_pgroup_info=0x7f020291;
		public static final int icon_pgroup_list=0x7f020292;
		public static final int icon_pgroup_list_header=0x7f020293;
		public static final int icon_pgroup_number=0x7f020294;
		public static final int icon_pgroup_shield=0x7f020295;
		public static final int icon_phone_normal=0x7f020296;
		public static final int icon_public_platform_info_right=0x7f020297;
		public static final int icon_publicplatform=0x7f020298;
		public static final int icon_refresh_internet_active=0x7f020299;
		public static final int icon_remark=0x7f02029a;
		public static final int icon_scroller_bg=0x7f02029b;
		public static final int icon_scroller_search_normal=0x7f02029c;
		public static final int icon_search=0x7f02029d;
		public static final int icon_search_clear_hover=0x7f02029e;
		public static final int icon_search_clear_normal=0x7f02029f;
		public static final int icon_search_micphone_hover=0x7f0202a0;
		public static final int icon_search_micphone_normal=0x7f0202a1;
		public static final int icon_search_pgroup_hover=0x7f0202a2;
		public static final int icon_search_pgroup_normal=0x7f0202a3;
		public static final int icon_setting=0x7f0202a4;
		public static final int icon_sms_helper=0x7f0202a5;
		public static final int icon_speaker=0x7f0202a6;
		public static final int icon_speaker_press=0x7f0202a7;
		public static final int icon_speaker_press_video=0x7f0202a8;
		public static final int icon_start_bg=0x7f0202a9;
		public static final int icon_start_prinofen_logo=0x7f0202aa;
		public static final int icon_userinfo_set_hover=0x7f0202ab;
		public static final int icon_userinfo_set_normal=0x7f0202ac;
		public static final int icon_v=0x7f0202ad;
		public static final int icon_v2=0x7f0202ae;
		public static final int icon_video_calll_in=0x7f0202af;
		public static final int icon_video_calll_out=0x7f0202b0;
		public static final int icon_video_record_in=0x7f0202b1;
		public static final int icon_video_record_out=0x7f0202b2;
		public static final int icon_vip=0x7f0202b3;
		public static final int image_default_icon=0x7f0202b4;
		public static final int image_download=0x7f0202b5;
		public static final int imageview_edit_userinfo=0x7f0202b6;
		public static final int imageview_search_clear=0x7f0202b7;
		public static final int imageview_search_micphone=0x7f0202b8;
		public static final int imageview_title_back=0x7f0202b9;
		public static final int imageview_user_info_photo_setting=0x7f0202ba;
		public static final int img_edit_normal=0x7f0202bb;
		public static final int img_edit_press=0x7f0202bc;
		public static final int indicator_autocrop=0x7f0202bd;
		public static final int input_bg=0x7f0202be;
		public static final int input_box=0x7f0202bf;
		public static final int input_box_close=0x7f0202c0;
		public static final int internal_guide_view_1=0x7f0202c1;
		public static final int internal_guide_view_2=0x7f0202c2;
		public static final int internal_guide_view_details=0x7f0202c3;
		public static final int internal_guide_view_friends=0x7f0202c4;
		public static final int internal_guide_view_message_details=0x7f0202c5;
		public static final int internal_guide_view_video=0x7f0202c6;
		public static final int invite_friends=0x7f0202c7;
		public static final int item_middle_normal=0x7f0202c8;
		public static final int item_middle_press=0x7f0202c9;
		public static final int item_single_normal=0x7f0202ca;
		public static final int item_single_press=0x7f0202cb;
		public static final int item_system_message_bg=0x7f0202cc;
		public static final int item_top_normal=0x7f0202cd;
		public static final int item_top_press=0x7f0202ce;
		public static final int item_under_normal=0x7f0202cf;
		public static final int item_under_press=0x7f0202d0;
		public static final int jinbei=0x7f0202d1;
		public static final int left_audio_animation=0x7f0202d2;
		public static final int left_audio_noplay_icon=0x7f0202d3;
		public static final int line2=0x7f0202d4;
		public static final int line4=0x7f0202d5;
		public static final int list_divider=0x7f0202d6;
		public static final int list_item_press=0x7f0202d7;
		public static final int list_selector_background=0x7f0202d8;
		public static final int list_selector_background_pressed=0x7f0202d9;
		public static final int list_separator=0x7f0202da;
		public static final int list_sms_selector_background=0x7f0202db;
		public static final int listview_item_selector=0x7f0202dc;
		public static final int loading=0x7f0202dd;
		public static final int login_input_box_sms=0x7f0202de;
		public static final int login_line=0x7f0202df;
		public static final int login_password=0x7f0202e0;
		public static final int login_user_name=0x7f0202e1;
		public static final int main_control_focus=0x7f0202e2;
		public static final int main_control_unfocus=0x7f0202e3;
		public static final int map_marker=0x7f0202e4;
		public static final int map_pop=0x7f0202e5;
		public static final int mark=0x7f0202e6;
		public static final int media_msg_location_bg=0x7f0202e7;
		public static final int menu_bg=0x7f0202e8;
		public static final int message_conten_layout_back=0x7f0202e9;
		public static final int message_content_edit_back=0x7f0202ea;
		public static final int more_bg=0x7f0202eb;
		public static final int msg_send_time=0x7f0202ec;
		public static final int msg_unrean_mark=0x7f0202ed;
		public static final int msm_send_button_drawable=0x7f0202ee;
		public static final int msm_send_button_drawable_un=0x7f0202ef;
		public static final int multiselect_no_friend=0x7f0202f0;
		public static final int network_status_arrow_right=0x7f0202f1;
		public static final int no_bulksms_list_empty=0x7f0202f2;
		public static final int no_conversationlist_icon=0x7f0202f3;
		public static final int no_pubfriend=0x7f0202f4;
		public static final int no_public_friend_icon=0x7f0202f5;
		public static final int no_recommend_friends_icon=0x7f0202f6;
		public static final int no_selected_icon=0x7f0202f7;
		public static final int no_smsbiblelist_icon=0x7f0202f8;
		public static final int no_system_contact_list_icon=0x7f0202f9;
		public static final int nocontact_tip=0x7f0202fa;
		public static final int nosearch_contact_tip=0x7f0202fb;
		public static final int note_letter_bg=0x7f0202fc;
		public static final int notifacation_bar_expandedview_image=0x7f0202fd;
		public static final int notifacation_bar_image=0x7f0202fe;
		public static final int openapi_expression_hover=0x7f0202ff;
		public static final int openapi_expression_normal=0x7f020300;
		public static final int openapi_info_green_selector=0x7f020301;
		public static final int openapi_logo=0x7f020302;
		public static final int openapi_play=0x7f020303;
		public static final int openapi_smsbible_hover=0x7f020304;
		public static final int openapi_smsbible_normal=0x7f020305;
		public static final int openapi_smsbible_small_hover=0x7f020306;
		public static final int openapi_smsbible_small_normal=0x7f020307;
		public static final int openapi_stop=0x7f020308;
		public static final int pagecontrol_dot_select=0x7f020309;
		public static final int pagecontrol_dot_unselect=0x7f02030a;
		public static final int personal_default=0x7f02030b;
		public static final int pinglun_button=0x7f02030c;
		public static final int popmenu_item=0x7f02030d;
		public static final int popmenu_item_pressed=0x7f02030e;
		public static final int popup_line=0x7f02030f;
		public static final int popup_menu_item_drawable=0x7f020310;
		public static final int popupwindow_voip_bg=0x7f020311;
		public static final int poupwindow_line=0x7f020312;
		public static final int progress_bar_layer=0x7f020313;
		public static final int progress_rotate=0x7f020314;
		public static final int progress_round=0x7f020315;
		public static final int public_friend_icon=0x7f020316;
		public static final int public_mobile_normal=0x7f020317;
		public static final int public_mobile_press=0x7f020318;
		public static final int public_platform_white_button_selector_background=0x7f020319;
		public static final int publicplat_iconform_more=0x7f02031a;
		public static final int publicplat_iconform_more_pressed=0x7f02031b;
		public static final int publicplatform_header_more_drawable=0x7f02031c;
		public static final int radiobutton_checked=0x7f02031d;
		public static final int radiobutton_prinofen_expression_type=0x7f02031e;
		public static final int radiobutton_left_icon_drawable=0x7f02031f;
		public static final int radiobutton_right_icon_drawable=0x7f020320;
		public static final int radiobutton_selector=0x7f020321;
		public static final int radiobutton_unchecked=0x7f020322;
		public static final int record_audio_bg=0x7f020323;
		public static final int record_audio_icon=0x7f020324;
		public static final int record_audio_icon_dark_yellow=0x7f020325;
		public static final int record_audio_icon_yellow=0x7f020326;
		public static final int record_audio_icon_yellow_hover=0x7f020327;
		public static final int refresh_contact=0x7f020328;
		public static final int refuse_content=0x7f020329;
		public static final int refused_line=0x7f02032a;
		public static final int register_dot=0x7f02032b;
		public static final int remind_new=0x7f02032c;
		/**
		 * This is the last and highest value of the main run, 0x7f02032d. Everything in this class
		 * above 0x32d belongs to the second block, which starts at 0x395.
		 */
		public static final int requst_public_number=0x7f02032d;
	}
}
