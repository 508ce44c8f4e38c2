package cn.com.prinofen;

// Drawable resource ID constants for the beside UI and related images.
public final class ResourceIds {
    /**
     * Every initialized field here is a static final int set from a constant literal, so Java
     * treats it as a compile-time constant and copies the number into each class that reads it.
     * Code compiled against this class keeps the old number after a value here changes, until that
     * code is recompiled too.
     */
    public static final class Drawable2 {
		public static final int beside_adapter_attachment_video_default_bg;

		/**
		 * The low halves rise by exactly one from each declared field to the next, and this holds
		 * across the uninitialized declarations too. After 0x7f02003c come 0x3e and 0x3f, which
		 * leaves 0x3d unused by any initialized field in between. Within this class, a value maps
		 * to a single field.
		 */
		public static final int beside_add_attachment_btn_normal=0x7f02003b;

		/**
		 * The _normal value (0x3b) and the _pressed value (0x3c) are adjacent because of the name
		 * ordering, not because of any link between them. Code must not compute one of them by
		 * adding or subtracting 1 from the other.
		 */
		public static final int beside_add_attachment_btn_pressed=0x7f02003c;

		public static final int beside_add_attachment_button_drawable;

		public static final int beside_add_baiqian=0x7f02003e;

		public static final int beside_add_baiqian_hover=0x7f02003f;

		public static final int beside_add_broadcast_type_icon_drawable=0x7f020040;

		public static final int beside_add_defalut_broadcast_button_drawable;

		public static final int beside_add_home_plus=0x7f020042;

		public static final int beside_add_photo_broadcast_button_drawable=0x7f020043;

		public static final int beside_add_video_broadcast_button_drawable=0x7f020044;

		public static final int beside_alertdialog_button_left=0x7f020045;

		public static final int beside_alertdialog_button_left_hover=0x7f020046;

		public static final int beside_alertdialog_button_right=0x7f020047;

		public static final int beside_alertdialog_button_right_hover=0x7f020048;

		public static final int beside_arrow;

		public static final int beside_back_arrow_hover_iocn=0x7f02004a;

		public static final int beside_back_arrow_icon_drawable=0x7f02004b;

		public static final int beside_back_arrow_iocn=0x7f02004c;

		public static final int beside_baiqian_selector=0x7f02004d;

		public static final int beside_base_header_back_hover=0x7f02004e;

		public static final int beside_base_header_back_normal=0x7f02004f;

		public static final int beside_base_header_more_drawable=0x7f020050;

		public static final int beside_base_header_more_hover=0x7f020051;

		public static final int beside_base_header_more_normal=0x7f020052;

		public static final int beside_base_header_right_button_drawable=0x7f020053;

		public static final int beside_base_header_right_button_hover=0x7f020054;

		public static final int beside_base_header_right_button_normal=0x7f020055;

		public static final int beside_base_header_right_text_color=0x7f020056;

		public static final int beside_bg_common2_repeat=0x7f020057;

		public static final int beside_bg_draw=0x7f020058;

		public static final int beside_bg_draw_repeat=0x7f020059;

		public static final int beside_bg_video_repeat=0x7f02005a;

		public static final int beside_blak_button=0x7f02005b;

		public static final int beside_blak_button_hover=0x7f02005c;

		public static final int beside_body_bottom_bg=0x7f02005d;

		public static final int beside_body_main_bg=0x7f02005e;

		public static final int beside_broacast_tag_bg=0x7f02005f;

		public static final int beside_broad_detail_comment_menu_selector=0x7f020060;

		public static final int beside_broadcast_big_default_show;

		public static final int beside_broadcast_comment_button_drawable=0x7f020062;

		public static final int beside_broadcast_comments_bg=0x7f020063;

		public static final int beside_broadcast_conten_bg=0x7f020064;

		public static final int beside_broadcast_data_over_bg=0x7f020065;

		public static final int beside_broadcast_delete=0x7f020066;

		public static final int beside_broadcast_detail_menu_delete=0x7f020067;

		public static final int beside_broadcast_detail_menu_delete_drawable=0x7f020068;

		public static final int beside_broadcast_detail_menu_delete_hover=0x7f020069;

		public static final int beside_broadcast_detail_menu_reply=0x7f02006a;

		public static final int beside_broadcast_detail_menu_reply_drawable=0x7f02006b;

		public static final int beside_broadcast_detail_menu_reply_hover=0x7f02006c;

		public static final int beside_broadcast_detail_menu_report=0x7f02006d;

		public static final int beside_broadcast_detail_menu_report_drawable=0x7f02006e;

		public static final int beside_broadcast_detail_menu_report_hover=0x7f02006f;

		public static final int beside_broadcast_detail_menu_share=0x7f020070;

		public static final int beside_broadcast_item_bg=0x7f020071;

		public static final int beside_broadcast_mark_comment_view_bg=0x7f020072;

		public static final int beside_broadcast_send_result_sending=0x7f020073;

		public static final int beside_broadcast_send_result_sending_drawable=0x7f020074;

		public static final int beside_broadcast_send_result_toast_bg=0x7f020075;

		public static final int beside_broadcast_send_result_waiting_1=0x7f020076;

		public static final int beside_broadcast_send_result_waiting_2=0x7f020077;

		public static final int beside_broadcast_send_result_waiting_3=0x7f020078;

		public static final int beside_broadcast_send_result_waiting_drawable=0x7f020079;

		public static final int beside_broadcast_type_icon=0x7f02007a;

		public static final int beside_broadcastlist_filtertype_dimiss;

		public static final int beside_broadcastlist_filtertype_show;

		public static final int beside_button_bg_common=0x7f02007d;

		public static final int beside_button_bg_disable=0x7f02007e;

		public static final int beside_button_bg_hover=0x7f02007f;

		public static final int beside_button_confirm_bar_bg=0x7f020080;

		public static final int beside_camera_hover_icon=0x7f020081;

		public static final int beside_camera_icon=0x7f020082;

		public static final int beside_change_camear=0x7f020083;

		public static final int beside_close_hover_icon=0x7f020084;

		public static final int beside_close_icon=0x7f020085;

		public static final int beside_common_back=0x7f020086;

		public static final int beside_common_back_p=0x7f020087;

		public static final int beside_common_back_selector=0x7f020088;

		public static final int beside_common_background_2=0x7f020089;

		public static final int beside_contact_default;

		public static final int beside_contact_default2=0x7f02008b;

		public static final int beside_contact_default_bg=0x7f02008c;

		public static final int beside_customlistview_headview_bg=0x7f02008d;

		public static final int beside_default_error=0x7f02008e;

		public static final int beside_del_hover_icon=0x7f02008f;

		public static final int beside_del_icon=0x7f020090;

		public static final int beside_delete_button_drawable;

		public static final int beside_dialog_bg=0x7f020092;

		public static final int beside_dialog_clean_position_drawable=0x7f020093;

		public static final int beside_fabu_dibiao=0x7f020094;

		public static final int beside_fabu_home=0x7f020095;

		public static final int beside_fabu_home_hover=0x7f020096;

		public static final int beside_filtertype_dialog_bg=0x7f020097;

		public static final int beside_filtertype_item_divider=0x7f020098;

		public static final int beside_filtertype_item_drawable=0x7f020099;

		public static final int beside_filtertype_item_hover=0x7f02009a;

		public static final int beside_filtertype_text_color=0x7f02009b;

		public static final int beside_find_close_selector=0x7f02009c;

		public static final int beside_find_go_selector=0x7f02009d;

		public static final int beside_find_item_bottom_bg=0x7f02009e;

		public static final int beside_find_item_bottom_bg_press=0x7f02009f;

		public static final int beside_find_item_bottom_selector=0x7f0200a0;

		public static final int beside_find_item_single_bg=0x7f0200a1;

		public static final int beside_find_item_single_bg_press=0x7f0200a2;

		public static final int beside_find_item_single_selector=0x7f0200a3;

		public static final int beside_find_item_top_bg=0x7f0200a4;

		public static final int beside_find_item_top_bg_press=0x7f0200a5;

		public static final int beside_find_item_top_selector=0x7f0200a6;

		public static final int beside_find_myself_selector;

		public static final int beside_find_navigation_unread_msg_count_bg=0x7f0200a8;

		public static final int beside_floating_layer_drawable=0x7f0200a9;

		public static final int beside_follow_hover_icon_top;

		public static final int beside_follow_icon=0x7f0200ab;

		public static final int beside_follow_icon_top=0x7f0200ac;

		public static final int beside_follw_hover_icon_top=0x7f0200ad;

		public static final int beside_follw_icon_top=0x7f0200ae;

		public static final int beside_gender_man=0x7f0200af;

		public static final int beside_gender_woman=0x7f0200b0;

		public static final int beside_goin;

		public static final int beside_group_broadcast_list_sendbroadcast_bg=0x7f0200b2;

		public static final int beside_group_broadcast_list_sendbroadcast_button_drawable=0x7f0200b3;

		public static final int beside_group_broadcast_list_sendbroadcast_button_hover=0x7f0200b4;

		public static final int beside_group_broadcast_list_sendbroadcast_button_normal=0x7f0200b5;

		public static final int beside_group_choice_default=0x7f0200b6;

		public static final int beside_group_choice_drawable=0x7f0200b7;

		public static final int beside_group_choice_hover=0x7f0200b8;

		public static final int beside_group_default;

		public static final int beside_group_info_item_bg=0x7f0200ba;

		public static final int beside_group_info_item_selector=0x7f0200bb;

		public static final int beside_group_list_bg=0x7f0200bc;

		public static final int beside_group_manager_default=0x7f0200bd;

		public static final int beside_group_manager_hover=0x7f0200be;

		public static final int beside_group_mark_default=0x7f0200bf;

		public static final int beside_group_mark_drawable;

		public static final int beside_group_mark_hover=0x7f0200c1;

		public static final int beside_group_no_data_image_drawable;

		public static final int beside_group_right_title_default=0x7f0200c3;

		public static final int beside_group_right_title_drawable;

		public static final int beside_group_right_title_hover=0x7f0200c5;

		public static final int beside_group_tab_bg=0x7f0200c6;

		public static final int beside_group_unmark_default=0x7f0200c7;

		public static final int beside_group_unmark_drawable;

		public static final int beside_group_unmark_hover=0x7f0200c9;

		public static final int beside_guide_map_attention_mark_click=0x7f0200ca;

		public static final int beside_guide_map_attention_mark_image=0x7f0200cb;

		public static final int beside_home_page_title_userprofile_drawable;

		public static final int beside_home_page_title_userprofile_hover=0x7f0200cd;

		public static final int beside_home_page_title_userprofile_normal=0x7f0200ce;

		public static final int beside_hot_maker=0x7f0200cf;

		public static final int beside_ic_launcher=0x7f0200d0;

		public static final int beside_icon_floating_layer_hover=0x7f0200d1;

		public static final int beside_icon_floating_layer_normal=0x7f0200d2;

		public static final int beside_icon_search=0x7f0200d3;

		public static final int beside_icon_search_clear_hover=0x7f0200d4;

		public static final int beside_icon_search_clear_normal=0x7f0200d5;

		public static final int beside_image_loading_progress=0x7f0200d6;

		public static final int beside_image_processor_angle_anti_cw=0x7f0200d7;

		public static final int beside_image_processor_angle_cw=0x7f0200d8;

		public static final int beside_image_processor_back=0x7f0200d9;

		public static final int beside_image_processor_ok=0x7f0200da;

		public static final int beside_imageview_search_clear=0x7f0200db;

		public static final int beside_img_broad_detail_comment=0x7f0200dc;

		public static final int beside_img_broad_detail_comment_hover=0x7f0200dd;

		public static final int beside_img_broad_detail_comment_menu=0x7f0200de;

		public static final int beside_img_broad_detail_comment_menu_hover=0x7f0200df;

		public static final int beside_img_broad_detail_comment_menu_normal=0x7f0200e0;

		public static final int beside_img_broad_detail_location=0x7f0200e1;

		public static final int beside_img_broad_detail_menu_press=0x7f0200e2;

		public static final int beside_img_broad_detail_title_menu=0x7f0200e3;

		public static final int beside_img_broad_detail_title_menu_normal=0x7f0200e4;

		public static final int beside_img_broadcast_menu_bg=0x7f0200e5;

		public static final int beside_img_broadcast_menu_item_press=0x7f0200e6;

		public static final int beside_img_find_add_friend=0x7f0200e7;

		public static final int beside_img_find_beside_group=0x7f0200e8;

		public static final int beside_img_find_beside_person=0x7f0200e9;

		public static final int beside_img_find_close=0x7f0200ea;

		public static final int beside_img_find_close_press=0x7f0200eb;

		public static final int beside_img_find_dynamic=0x7f0200ec;

		public static final int beside_img_find_go=0x7f0200ed;

		public static final int beside_img_find_go_press=0x7f0200ee;

		public static final int beside_img_find_msg_tip=0x7f0200ef;

		public static final int beside_img_find_my_group=0x7f0200f0;

		public static final int beside_img_find_myself=0x7f0200f1;

		public static final int beside_img_find_myself_press=0x7f0200f2;

		public static final int beside_img_find_related_me=0x7f0200f3;

		public static final int beside_input_bg=0x7f0200f4;

		public static final int beside_item_besidegroup_landmark_bg=0x7f0200f5;

		public static final int beside_item_besidegroup_landmark_drawable=0x7f0200f6;

		public static final int beside_item_besideperson_persongroup_drawable=0x7f0200f7;

		public static final int beside_item_notice_drawable=0x7f0200f8;

		public static final int beside_item_notification_bg=0x7f0200f9;

		public static final int beside_landmark_attention_icon=0x7f0200fa;

		public static final int beside_landmark_listview_foorview_bg=0x7f0200fb;

		public static final int beside_landmark_listview_foorview_image=0x7f0200fc;

		public static final int beside_landmark_listview_footview_drawable=0x7f0200fd;

		public static final int beside_line_gray=0x7f0200fe;

		public static final int beside_list_item_bg_drawable=0x7f0200ff;

		public static final int beside_list_selector_background=0x7f020100;

		public static final int beside_list_selector_background_pressed=0x7f020101;

		public static final int beside_listview_background=0x7f020102;

		public static final int beside_listview_divider_bg=0x7f020103;

		public static final int beside_load_base=0x7f020104;

		public static final int beside_location_gotomap_pressed=0x7f020105;

		public static final int beside_logo=0x7f020106;

		public static final int beside_map_landmark_selected;

		public static final int beside_mm_title_btn_menu_normal=0x7f020108;

		public static final int beside_my_dynamic_bg=0x7f020109;

		public static final int beside_my_dynamic_main_bg=0x7f02010a;

		public static final int beside_my_maker=0x7f02010b;

		public static final int beside_myaround_group=0x7f02010c;

		public static final int beside_myaround_people=0x7f02010d;

		public static final int beside_mybroadcast_icon=0x7f02010e;

		public static final int beside_nocomment_icon=0x7f02010f;

		public static final int beside_notice_icon=0x7f020110;

		public static final int beside_notify_bg=0x7f020111;

		public static final int beside_other_maker;

		public static final int beside_pageview_controller_noselect;

		public static final int beside_pageview_controller_select;

		public static final int beside_paizhaofanhui_hover_iocn42=0x7f020115;

		public static final int beside_paizhaofanhui_iocn42=0x7f020116;

		public static final int beside_paizhaoqueding_hover_iocn42=0x7f020117;

		public static final int beside_paizhaoqueding_iocn42=0x7f020118;

		public static final int beside_person_friend=0x7f020119;

		public static final int beside_person_no_data_image_drawable;

		public static final int beside_person_no_share_button_default=0x7f02011b;

		public static final int beside_person_no_share_button_drawable=0x7f02011c;

		public static final int beside_person_no_share_button_hover=0x7f02011d;

		public static final int beside_person_no_share_image_drawable=0x7f02011e;

		public static final int beside_person_right_title_default=0x7f02011f;

		public static final int beside_person_right_title_drawable=0x7f020120;

		public static final int beside_person_right_title_hover=0x7f020121;

		public static final int beside_person_sex_female;

		public static final int beside_person_sex_male;

		public static final int beside_person_sex_unknown;

		public static final int beside_personal_page_default_cover;

		public static final int beside_photo_camera_button_drawable=0x7f020126;

		public static final int beside_photo_camera_hover_icon=0x7f020127;

		public static final int beside_photo_camera_icon=0x7f020128;

		public static final int beside_photo_gallery_button_drawable=0x7f020129;

		public static final int beside_photo_home=0x7f02012a;

		public static final int beside_photo_home_hover=0x7f02012b;

		public static final int beside_photo_hover_icon=0x7f02012c;

		public static final int beside_photo_icon=0x7f02012d;

		public static final int beside_play_icon=0x7f02012e;

		public static final int beside_pop=0x7f02012f;

		public static final int beside_popmenu_background_color=0x7f020130;

		public static final int beside_popmenu_boradcast_around_drawable;

		public static final int beside_popmenu_broadcast_mine_drawable;

		public static final int beside_popmenu_explore_around_drawable;

		public static final int beside_popmenu_group_around_drawable;

		public static final int beside_popmenu_icon_guangbo=0x7f020135;

		public static final int beside_popmenu_icon_guangbo_hover=0x7f020136;

		public static final int beside_popmenu_icon_guanzhu=0x7f020137;

		public static final int beside_popmenu_icon_guanzhu_hover=0x7f020138;

		public static final int beside_popmenu_icon_qun=0x7f020139;

		public static final int beside_popmenu_icon_qun_hover=0x7f02013a;

		public static final int beside_popmenu_icon_ren=0x7f02013b;

		public static final int beside_popmenu_icon_ren_hover=0x7f02013c;

		public static final int beside_popmenu_icon_tansuo=0x7f02013d;

		public static final int beside_popmenu_icon_tansuo_hover=0x7f02013e;

		public static final int beside_popmenu_icon_wodeguangbo=0x7f02013f;

		public static final int beside_popmenu_icon_wodeguangbo_hover=0x7f020140;

		public static final int beside_popmenu_marker_attention_drawable;

		public static final int beside_popmenu_person_around_drawable;

		public static final int beside_popup_menu_item_drawable=0x7f020143;

		public static final int beside_processbar_emoticon_download=0x7f020144;

		public static final int beside_progress_rotate=0x7f020145;

		public static final int beside_progress_round=0x7f020146;

		public static final int beside_progressbar_none=0x7f020147;

		public static final int beside_progressbar_start=0x7f020148;

		public static final int beside_queue_send_state_notification_icon;

		public static final int beside_rec=0x7f02014a;

		public static final int beside_record_bg=0x7f02014b;

		public static final int beside_report_reason_default=0x7f02014c;

		public static final int beside_report_reason_drawable=0x7f02014d;

		public static final int beside_report_reason_hover=0x7f02014e;

		public static final int beside_report_text_color=0x7f02014f;

		public static final int beside_rotate_to_left_normal=0x7f020150;

		public static final int beside_rotate_to_left_pressed=0x7f020151;

		public static final int beside_rotate_to_right_normal=0x7f020152;

		public static final int beside_rotate_to_right_pressed=0x7f020153;

		public static final int beside_save_button_drawable;

		public static final int beside_save_hover_iocn42=0x7f020155;

		public static final int beside_save_iocn42=0x7f020156;

		public static final int beside_search_beside_icon=0x7f020157;

		public static final int beside_selector_alertdialog_button_left=0x7f020158;

		public static final int beside_selector_alertdialog_button_mid=0x7f020159;

		public static final int beside_selector_alertdialog_button_right=0x7f02015a;

		public static final int beside_selector_button_blue=0x7f02015b;

		public static final int beside_selector_text_enable=0x7f02015c;

		public static final int beside_send_broacast_add_attarchment_bg=0x7f02015d;

		public static final int beside_send_broacast_add_type_bg=0x7f02015e;

		public static final int beside_send_broadcast_delete_location_default=0x7f02015f;

		public static final int beside_send_broadcast_delete_location_drawable=0x7f020160;

		public static final int beside_send_broadcast_delete_location_hover=0x7f020161;

		public static final int beside_send_broadcast_failed_icon=0x7f020162;

		public static final int beside_send_broadcast_permission_default=0x7f020163;

		public static final int beside_send_broadcast_permission_drawable=0x7f020164;

		public static final int beside_send_broadcast_permission_hover=0x7f020165;

		public static final int beside_send_broadcast_position_default;

		public static final int beside_send_broadcast_position_field_divider=0x7f020167;

		public static final int beside_send_broadcast_position_request;

		public static final int beside_send_broadcast_title_bg=0x7f020169;

		public static final int beside_send_broadcast_type_body_bg=0x7f02016a;

		public static final int beside_send_broadcast_type_body_bg_repeat_drawable=0x7f02016b;

		public static final int beside_send_broadcast_type_body_bottom_bg=0x7f02016c;

		public static final int beside_send_broadcast_type_body_bottom_bg_repeat_drawable=0x7f02016d;

		public static final int beside_send_broadcast_type_title_bg_repeat_drawable=0x7f02016e;

		public static final int beside_send_comment_button_drawable;

		public static final int beside_send_hover_icon;

		public static final int beside_send_icon=0x7f020171;

		public static final int beside_send_image_default_icon;

		public static final int beside_send_vedio_default_icon;

		public static final int beside_thumb=0x7f020174;

		/**
		 * This value, 0x7f020394 (low half 916), breaks the running sequence. Its neighbours are
		 * 0x7f020174 (372) and 0x7f020175 (373). A field's position in this list is therefore no
		 * guide to its value, so always read the literal.
		 */
		public static final int beside_titlebar_background=0x7f020394;

		/**
		 * The sequence picks up again here at 0x175, directly after the 0x174 two fields above. So
		 * the 0x394 entry holds none of the slots in this run.
		 */
		public static final int beside_titlebar_delete_drawable=0x7f020175;

		public static final int beside_titlebar_delete_hover=0x7f020176;

		public static final int beside_titlebar_delete_normal=0x7f020177;

		public static final int beside_unfollow_hover_icon_top;

		public static final int beside_unfollow_icon_top=0x7f020179;

		public static final int beside_video_back_hover=0x7f02017a;

		public static final int beside_video_back_icon=0x7f02017b;

		public static final int beside_video_bg=0x7f02017c;

		public static final int beside_video_boxbg=0x7f02017d;

		public static final int beside_video_btn_normal=0x7f02017e;

		public static final int beside_video_btn_pressed=0x7f02017f;

		public static final int beside_video_btn_selector=0x7f020180;

		public static final int beside_video_button_drawable=0x7f020181;

		public static final int beside_video_ctrpanel_bg=0x7f020182;

		public static final int beside_video_home=0x7f020183;

		public static final int beside_video_home_hver=0x7f020184;

		public static final int beside_video_hover_icon=0x7f020185;

		public static final int beside_video_icon=0x7f020186;

		public static final int beside_video_normal=0x7f020187;

		public static final int beside_video_pause=0x7f020188;

		public static final int beside_video_play=0x7f020189;

		public static final int beside_video_play_pressed=0x7f02018a;

		public static final int beside_video_recording=0x7f02018b;

		public static final int beside_video_recording_bg=0x7f02018c;

		public static final int beside_video_save_hover=0x7f02018d;

		public static final int beside_video_save_icon=0x7f02018e;

		public static final int beside_video_toptitle_bg=0x7f02018f;

		public static final int beside_videoplay_back_drawable=0x7f020190;

		public static final int beside_videoplay_save_drawable=0x7f020191;

		public static final int beside_videorecord_btn_drawable=0x7f020192;

		public static final int beside_videorecord_cameraswitch_drawable=0x7f020193;

		public static final int beside_videorecord_close_drawable=0x7f020194;

		/**
		 * The names switch from the beside_ prefix to other prefixes here, yet the values keep
		 * climbing without a break: 0x194 above, then 0x195. The fields stay in name order
		 * throughout, and the value order matches it.
		 */
		public static final int bg_body=0x7f020195;

		public static final int bg_gray=0x7f020196;

		public static final int bg_more=0x7f020197;

		public static final int bg_more_pressed=0x7f020198;

		public static final int bg_rightmenu=0x7f020199;

		public static final int bg_rightmenu_press=0x7f02019a;

		public static final int bronze=0x7f02019b;

		public static final int btn_add_recipient=0x7f02019c;

		public static final int btn_blue_normal=0x7f02019d;

		public static final int btn_blue_press=0x7f02019e;

		public static final int btn_browser_draw_control_center_bg=0x7f02019f;

		public static final int btn_disable=0x7f0201a0;

		public static final int btn_red_normal=0x7f0201a1;

		public static final int btn_red_press=0x7f0201a2;

		public static final int btn_scroller_search=0x7f0201a3;

		public static final int btn_yellow_normal=0x7f0201a4;

		public static final int btn_yellow_press=0x7f0201a5;

		public static final int bulksms_list_empty=0x7f0201a6;

		public static final int button_amsbrower_back=0x7f0201a7;

		public static final int button_amsbrower_forward=0x7f0201a8;

		public static final int button_amsbrower_home=0x7f0201a9;

		/**
		 * This is the highest value in the consecutive run, 0x7f0201aa, with a low half of 426.
		 * Only the 0x394 entry sits above it.
		 */
		public static final int button_amsbrower_refresh=0x7f0201aa;
    }
}
