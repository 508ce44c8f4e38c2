package cn.com.prinofen;

/**
 * Holder for int constants grouped by nested class. Every field is a compile-time constant, so
 * javac copies the number into each class that reads it. Changing a value here only reaches other
 * classes once they are recompiled; until then they keep the old number. Being constants, the
 * fields can also serve as case labels in a switch.
 */
public final class ResourceIds {
    /**
     * Every value in this class has 0x7f0a in its upper 16 bits and differs only in the lower
     * half, which runs from 0x0000 to 0x00b7. There are 184 fields and exactly 184 slots in that
     * range (0xb8 = 184). Fields are sorted by name, not by value, so find the current highest
     * value before picking one for a new field.
     */
    public static final class Dimen {
        /**
         * Name order and value order differ here: the height field at 0x008f comes before the size
         * field at 0x008e.
         */
        public static final int alert_dialog_textview_height_max = 0x7f0a008f;
        public static final int alert_dialog_textview_size = 0x7f0a008e;
        /**
         * The class of a value can be read back from its upper half. For example, 0x7f0a0092 >>>
         * 16 = 0x7f0a, and 0x7f0a0092 & 0xffff = 0x0092 = 146.
         */
        public static final int ams_activity_app_textview_size = 0x7f0a0092;
        public static final int bcdetail_comment_content_text_size = 0x7f0a007b;
        public static final int bcdetail_comment_input_text_size = 0x7f0a007c;
        public static final int bcdetail_comment_time_text_size = 0x7f0a007a;
        public static final int bcdetail_comment_username_text_size = 0x7f0a0079;
        public static final int bcdetail_comment_userphoto_imageview_size = 0x7f0a0078;
        public static final int beside_broadcast_report_edittext_minheight = 0x7f0a0055;
        public static final int beside_broadcast_report_reason_margin_right = 0x7f0a0057;
        public static final int beside_broadcast_report_reason_size = 0x7f0a0056;
        public static final int beside_broadcast_report_view_marginleft = 0x7f0a0052;
        public static final int beside_broadcast_report_view_margintop = 0x7f0a0051;
        public static final int beside_broadcast_report_view_paddingbottom = 0x7f0a0054;
        public static final int beside_broadcast_report_view_paddingleft = 0x7f0a0053;
        public static final int beside_custom_listview_logo_height = 0x7f0a0064;
        public static final int beside_customlistview_headview_arrow_marginright = 0x7f0a004d;
        public static final int beside_customlistview_headview_arrow_width = 0x7f0a004e;
        public static final int beside_customlistview_headview_content_margintop = 0x7f0a004c;
        public static final int beside_customlistview_headview_lastupdate_marginbottom = 0x7f0a004f;
        public static final int beside_customlistview_headview_lastupdate_margintop = 0x7f0a0050;
        public static final int beside_customlistview_headview_margintop = 0x7f0a004b;
        public static final int beside_cut_personal_page_view_height = 0x7f0a0061;
        public static final int beside_cut_phont_view_height = 0x7f0a0060;
        public static final int beside_cut_phont_view_margin_height = 0x7f0a0062;
        public static final int beside_filtertype_item_bg_arrow_height = 0x7f0a005f;
        public static final int beside_filtertype_item_height = 0x7f0a005d;
        public static final int beside_filtertype_item_text_size = 0x7f0a005e;
        public static final int beside_filtertype_listview_height = 0x7f0a005b;
        public static final int beside_filtertype_listview_width = 0x7f0a005c;
        public static final int beside_find_menu_item_height = 0x7f0a005a;
        public static final int beside_guide_map_attention_mark_view_click_height = 0x7f0a0041;
        public static final int beside_guide_map_attention_mark_view_click_width = 0x7f0a0042;
        public static final int beside_guide_map_attention_mark_view_image_height = 0x7f0a0043;
        public static final int beside_listview_divider_height = 0x7f0a0013;
        public static final int beside_notice_item_portrait_height = 0x7f0a004a;
        public static final int beside_notice_listview_marginleft = 0x7f0a0049;
        public static final int beside_notice_nodata_title_margintop = 0x7f0a0048;
        public static final int beside_owner_itemview_height = 0x7f0a006b;
        public static final int beside_personal_page_empty_view_height = 0x7f0a0081;
        public static final int beside_report_resion_margin_left = 0x7f0a0063;
        /**
         * This is 0x0001, listed before the 0x0000 entry on the next line only because of name
         * order.
         */
        public static final int beside_titlebar_backview_marginleft = 0x7f0a0001;
        /**
         * Lowest value in this class, 0x7f0a0000.
         */
        public static final int beside_titlebar_height = 0x7f0a0000;
        public static final int beside_titlebar_menuview_marginright = 0x7f0a0007;
        public static final int beside_titlebar_titleview_minheight = 0x7f0a0002;
        public static final int beside_titlebar_titleview_minwidth = 0x7f0a0003;
        public static final int beside_titlebar_titleview_notice_marginleft = 0x7f0a0006;
        public static final int beside_titlebar_titleview_notice_margintop = 0x7f0a0005;
        public static final int beside_titlebar_titleview_title_margintop = 0x7f0a0004;
        public static final int beside_titlebar_titleview_title_size = 0x7f0a0008;
        /**
         * Fields are resolved by exact spelling wherever they are read. Renaming one here breaks
         * every reference to it until those references are renamed too.
         */
        public static final int besideperson_beside_person_maigin_top = 0x7f0a0069;
        public static final int besideperson_distance_size = 0x7f0a001f;
        public static final int besideperson_dsitance_padding_bottom = 0x7f0a0011;
        public static final int besideperson_dsitance_padding_top = 0x7f0a0010;
        public static final int besideperson_flag_parent_height = 0x7f0a0018;
        public static final int besideperson_flag_parent_width = 0x7f0a0019;
        public static final int besideperson_itemview_height = 0x7f0a0009;
        public static final int besideperson_moodphrase_padding_bottom = 0x7f0a0012;
        public static final int besideperson_moodphrase_size = 0x7f0a0020;
        public static final int besideperson_nickname_max_width = 0x7f0a006a;
        public static final int besideperson_nickname_size = 0x7f0a001e;
        public static final int besideperson_no_share_button_height = 0x7f0a001d;
        public static final int besideperson_no_share_button_padding_bottom = 0x7f0a001b;
        public static final int besideperson_no_share_button_padding_left = 0x7f0a001c;
        public static final int besideperson_no_share_button_padding_top = 0x7f0a001a;
        public static final int besideperson_portrait_maigin_right = 0x7f0a000c;
        public static final int besideperson_portrait_maigin_top = 0x7f0a000b;
        public static final int besideperson_portrait_width = 0x7f0a000a;
        public static final int besideperson_sex_height = 0x7f0a000d;
        public static final int besideperson_sex_padding_right = 0x7f0a000f;
        public static final int besideperson_sex_width = 0x7f0a000e;
        public static final int broadcast_comment_content_text_size = 0x7f0a0077;
        public static final int broadcast_image_list_one = 0x7f0a0037;
        public static final int broadcast_image_list_three_six_nine = 0x7f0a0039;
        public static final int broadcast_image_list_two_four = 0x7f0a0038;
        public static final int broadcast_item_content_lineSpacingExtra = 0x7f0a0076;
        public static final int broadcast_item_content_text_size = 0x7f0a0075;
        public static final int broadcast_item_dibiao_image_paddingtop = 0x7f0a0074;
        public static final int broadcast_item_distance_margintop = 0x7f0a0070;
        public static final int broadcast_item_marker_distance_text_size = 0x7f0a0073;
        public static final int broadcast_item_marker_name_text_maxwidth = 0x7f0a0072;
        public static final int broadcast_item_marker_name_text_size = 0x7f0a0071;
        public static final int broadcast_item_time_text_size = 0x7f0a006f;
        public static final int broadcast_item_username_text_size = 0x7f0a006e;
        public static final int broadcast_item_userphoto_imageview_size = 0x7f0a006d;
        public static final int broadcast_send_result_image_width = 0x7f0a003b;
        public static final int broadcast_send_result_toast_height = 0x7f0a003a;
        public static final int bulk_popmenu_margin_top = 0x7f0a00a6;
        public static final int common_text_size_default = 0x7f0a006c;
        public static final int conversation_item_message = 0x7f0a00b0;
        public static final int conversion_cont_express_size = 0x7f0a009f;
        public static final int fast_letter_index_view_width = 0x7f0a0085;
        public static final int prinofen_contextmenu_item_divider_height = 0x7f0a008c;
        public static final int prinofen_contextmenu_item_height = 0x7f0a008b;
        public static final int prinofen_contextmenu_item_width = 0x7f0a008a;
        public static final int find_navigation_userphoto_imageview_size = 0x7f0a0082;
        /**
         * This field (0x00b6) and friends_icon_paddingRight (0x00a9) are separate constants that
         * differ by one word in the name. Both are plain int, so the compiler accepts either one
         * wherever the other was meant.
         */
        public static final int friends_icon_icon_paddingRight = 0x7f0a00b6;
        public static final int friends_icon_paddingBottom = 0x7f0a00aa;
        public static final int friends_icon_paddingLeft = 0x7f0a00a7;
        public static final int friends_icon_paddingRight = 0x7f0a00a9;
        public static final int friends_icon_paddingTop = 0x7f0a00a8;
        public static final int function_bottom_height = 0x7f0a0083;
        public static final int guide_besidegroup_add_location_button_size = 0x7f0a0040;
        public static final int guide_besidegroup_add_location_height = 0x7f0a003c;
        public static final int guide_besidegroup_add_location_textview_padding_bottom = 0x7f0a003f;
        public static final int guide_besidegroup_add_location_textview_padding_top = 0x7f0a003e;
        public static final int guide_besidegroup_add_location_top_view_height = 0x7f0a003d;
        public static final int home_activity_app_textview_size = 0x7f0a0091;
        public static final int home_activity_bottom_textview_size = 0x7f0a0090;
        public static final int home_icon_bottom_icon_padding = 0x7f0a00a5;
        public static final int item_contact_text_view_size = 0x7f0a0098;
        public static final int item_conversation_openapi_gridview_textview_size = 0x7f0a0096;
        public static final int item_dg_grouplis_text_view_size = 0x7f0a0099;
        public static final int item_openapi_bottom_marginTop = 0x7f0a00b2;
        public static final int item_pg_grouplist_text_view_size = 0x7f0a009a;
        public static final int item_viewpager_message_button_marginbottom = 0x7f0a009e;
        public static final int item_viewpager_message_image_view_marginbottom = 0x7f0a009d;
        public static final int item_viewpager_message_mediaviewbutton_margin_left = 0x7f0a009c;
        public static final int item_viewpager_message_view_width = 0x7f0a009b;
        public static final int landmark_listview_footview_height = 0x7f0a0014;
        public static final int landmark_listview_footview_image_height = 0x7f0a0015;
        public static final int landmark_listview_footview_padding_left = 0x7f0a0017;
        public static final int landmark_listview_footview_padding_top = 0x7f0a0016;
        public static final int layoutRatio_width = 0x7f0a0089;
        public static final int list_item_textview_user_name_size = 0x7f0a008d;
        public static final int maparoundtagactivity_popupview_margin_bottom = 0x7f0a0058;
        public static final int maparoundtagactivity_popupview_margin_right = 0x7f0a0059;
        public static final int nickname_status_confirm_widthmax = 0x7f0a0087;
        public static final int nickname_status_no_confirm_widthmax = 0x7f0a0088;
        public static final int page_controller_gap_margin_left = 0x7f0a0086;
        public static final int popmenu_arrow = 0x7f0a00ac;
        /**
         * Highest value in this class, 0x7f0a00b7. A field added after it would take 0x00b8 unless
         * that value is already in use.
         */
        public static final int popmenu_arrow_conversation_list = 0x7f0a00b7;
        public static final int popmenu_gridview_spacing = 0x7f0a0047;
        public static final int popmenu_gridview_width = 0x7f0a0046;
        public static final int popmenu_item_height = 0x7f0a0045;
        public static final int popmenu_item_imageview_margintop = 0x7f0a0065;
        public static final int popmenu_item_text_marginBottom = 0x7f0a0067;
        public static final int popmenu_item_text_marginTop = 0x7f0a0066;
        public static final int popmenu_item_text_size = 0x7f0a0068;
        public static final int popmenu_item_width = 0x7f0a0044;
        public static final int popmenu_margin_top = 0x7f0a00ab;
        public static final int popomenu_base_exit_text_view_size = 0x7f0a0097;
        public static final int public_plat_search_text = 0x7f0a00b1;
        public static final int select_location_activity_textview_size = 0x7f0a0093;
        public static final int selected_frined_icon = 0x7f0a00af;
        public static final int selected_frined_layout = 0x7f0a00ae;
        public static final int sendbc_ui_input_text_size = 0x7f0a007d;
        public static final int sendbc_ui_input_wordnum_text_size = 0x7f0a007f;
        public static final int sendbc_ui_markername_text_size = 0x7f0a007e;
        public static final int sendbc_ui_sendtype_text_size = 0x7f0a0080;
        public static final int sendbroadcast_add_attachment_button_Width = 0x7f0a0024;
        public static final int sendbroadcast_add_attachment_button_marginleft = 0x7f0a002b;
        public static final int sendbroadcast_add_attachment_gridview_columnWidth = 0x7f0a0021;
        public static final int sendbroadcast_add_attachment_gridview_horizontalSpacing = 0x7f0a0025;
        public static final int sendbroadcast_add_attachment_gridview_item_margin_left = 0x7f0a0023;
        public static final int sendbroadcast_add_attachment_gridview_item_margin_top = 0x7f0a0022;
        public static final int sendbroadcast_add_attachment_gridview_verticalSpacing = 0x7f0a0026;
        public static final int sendbroadcast_add_attachment_layout_minheight = 0x7f0a0027;
        public static final int sendbroadcast_add_attachment_layout_paddingbottom = 0x7f0a002a;
        public static final int sendbroadcast_add_attachment_layout_paddingleft = 0x7f0a0028;
        public static final int sendbroadcast_add_attachment_layout_paddingtop = 0x7f0a0029;
        public static final int sendbroadcast_broadcasttype_name_marginleft = 0x7f0a002c;
        public static final int sendbroadcast_delete_position_marginleft = 0x7f0a0035;
        public static final int sendbroadcast_delete_position_margintop = 0x7f0a0036;
        public static final int sendbroadcast_maker_name_drawablepadding = 0x7f0a0032;
        public static final int sendbroadcast_permission_state_paddingleft = 0x7f0a0031;
        public static final int sendbroadcast_permission_state_width = 0x7f0a0030;
        public static final int sendbroadcast_position_field_divider_height = 0x7f0a0033;
        public static final int sendbroadcast_position_field_divider_width = 0x7f0a0034;
        public static final int sendbroadcast_relativelayout_maker_parent_height = 0x7f0a002d;
        public static final int sendbroadcast_relativelayout_maker_parent_marginbottom = 0x7f0a002f;
        public static final int sendbroadcast_relativelayout_maker_parent_marginleft = 0x7f0a002e;
        public static final int setting_activity_textview_size = 0x7f0a0094;
        public static final int smsbible_activity_textview_size = 0x7f0a0095;
        public static final int title_menu_item_drawable_padding_text = 0x7f0a00a4;
        public static final int title_menu_item_height = 0x7f0a00a0;
        public static final int title_menu_item_padding_left = 0x7f0a00a1;
        public static final int title_menu_item_padding_right = 0x7f0a00a2;
        public static final int title_menu_item_text_size = 0x7f0a00a3;
        public static final int title_size = 0x7f0a00ad;
        public static final int titlebar_right_margin = 0x7f0a00b4;
        public static final int voip_avatar_marginTop = 0x7f0a00b3;
        public static final int voip_tee_marginTop = 0x7f0a00b5;
        public static final int window_title_height = 0x7f0a0084;
    }

    /**
     * Every value in this class has 0x7f02 in its upper 16 bits. Unlike Dimen, the lower halves
     * are not contiguous: they jump from 0x0178 to 0x0244 and from 0x0244 to 0x032e. So the field
     * count (147) says nothing about the range, and no free value can be inferred from the count.
     * Both classes use plain int, so a Drawable value passed where a Dimen value is expected still
     * compiles. Only the upper 16 bits tell them apart (0x7f02 here, 0x7f0a there).
     */
    public static final class Drawable {
        /**
         * Lowest value in this class, 0x7f02003a.
         */
        public static final int beside_adapter_attachment_video_default_bg = 0x7f02003a;
        public static final int beside_add_attachment_button_drawable = 0x7f02003d;
        public static final int beside_add_defalut_broadcast_button_drawable = 0x7f020041;
        public static final int beside_arrow = 0x7f020049;
        public static final int beside_broadcast_big_default_show = 0x7f020061;
        public static final int beside_broadcastlist_filtertype_dimiss = 0x7f02007b;
        public static final int beside_broadcastlist_filtertype_show = 0x7f02007c;
        public static final int beside_contact_default = 0x7f02008a;
        public static final int beside_delete_button_drawable = 0x7f020091;
        public static final int beside_find_myself_selector = 0x7f0200a7;
        public static final int beside_follow_hover_icon_top = 0x7f0200aa;
        public static final int beside_goin = 0x7f0200b1;
        public static final int beside_group_default = 0x7f0200b9;
        public static final int beside_group_mark_drawable = 0x7f0200c0;
        public static final int beside_group_no_data_image_drawable = 0x7f0200c2;
        public static final int beside_group_right_title_drawable = 0x7f0200c4;
        public static final int beside_group_unmark_drawable = 0x7f0200c8;
        public static final int beside_home_page_title_userprofile_drawable = 0x7f0200cc;
        public static final int beside_map_landmark_selected = 0x7f020107;
        public static final int beside_other_maker = 0x7f020112;
        public static final int beside_pageview_controller_noselect = 0x7f020113;
        public static final int beside_pageview_controller_select = 0x7f020114;
        public static final int beside_person_no_data_image_drawable = 0x7f02011a;
        public static final int beside_person_sex_female = 0x7f020122;
        public static final int beside_person_sex_male = 0x7f020123;
        public static final int beside_person_sex_unknown = 0x7f020124;
        public static final int beside_personal_page_default_cover = 0x7f020125;
        public static final int beside_popmenu_boradcast_around_drawable = 0x7f020131;
        public static final int beside_popmenu_broadcast_mine_drawable = 0x7f020132;
        public static final int beside_popmenu_explore_around_drawable = 0x7f020133;
        public static final int beside_popmenu_group_around_drawable = 0x7f020134;
        public static final int beside_popmenu_marker_attention_drawable = 0x7f020141;
        public static final int beside_popmenu_person_around_drawable = 0x7f020142;
        public static final int beside_queue_send_state_notification_icon = 0x7f020149;
        public static final int beside_save_button_drawable = 0x7f020154;
        public static final int beside_send_broadcast_position_default = 0x7f020166;
        public static final int beside_send_broadcast_position_request = 0x7f020168;
        public static final int beside_send_comment_button_drawable = 0x7f02016f;
        public static final int beside_send_hover_icon = 0x7f020170;
        public static final int beside_send_image_default_icon = 0x7f020172;
        public static final int beside_send_vedio_default_icon = 0x7f020173;
        public static final int beside_unfollow_hover_icon_top = 0x7f020178;
        /**
         * 0x0244 stands alone between 0x0178 above and 0x032e below. Neighbouring names say
         * nothing about which nearby values are free.
         */
        public static final int fabu_bg = 0x7f020244;
        /**
         * From here on, values mostly rise by one per field in name order, starting at 0x032e. The
         * exceptions are transparent and window_title_background.
         */
        public static final int requst_public_number_hover = 0x7f02032e;
        public static final int right_audio_animation = 0x7f02032f;
        public static final int right_audio_noplay_icon = 0x7f020330;
        public static final int roundlist_single = 0x7f020331;
        public static final int search_by_key = 0x7f020332;
        public static final int search_by_num = 0x7f020333;
        public static final int selector_alertdialog_button_left = 0x7f020334;
        public static final int selector_alertdialog_button_mid = 0x7f020335;
        public static final int selector_alertdialog_button_right = 0x7f020336;
        public static final int selector_dialog_float = 0x7f020337;
        public static final int selector_edit_text = 0x7f020338;
        public static final int selector_imageview_dg_info = 0x7f020339;
        public static final int selector_imageview_publicnumber = 0x7f02033a;
        public static final int selector_pgroup_search_pgroup = 0x7f02033b;
        public static final int selector_pref_more = 0x7f02033c;
        public static final int selector_separator_line = 0x7f02033d;
        public static final int selector_text_detail = 0x7f02033e;
        public static final int selector_text_enable = 0x7f02033f;
        public static final int selector_text_title = 0x7f020340;
        public static final int send = 0x7f020341;
        public static final int send_message_fail_drawable = 0x7f020342;
        public static final int send_message_fail_hover = 0x7f020343;
        public static final int send_message_fail_normal = 0x7f020344;
        public static final int send_p = 0x7f020345;
        public static final int send_sms = 0x7f020346;
        public static final int sendsms_conversationlist_icon = 0x7f020347;
        public static final int setting_outlogin_red_selector = 0x7f020348;
        public static final int silver = 0x7f020349;
        public static final int sms_input_bg = 0x7f02034a;
        public static final int smsbible_rounded_corners_bg = 0x7f02034b;
        public static final int space_message = 0x7f02034c;
        public static final int start_create_buddy_conversation_icon = 0x7f02034d;
        public static final int start_create_conversation_icon = 0x7f02034e;
        public static final int switch_off = 0x7f02034f;
        public static final int switch_on = 0x7f020350;
        public static final int system_message = 0x7f020351;
        public static final int system_message_shape = 0x7f020352;
        public static final int system_msg_bg = 0x7f020353;
        public static final int system_msg_listview_item_selector = 0x7f020354;
        public static final int t_call_disable = 0x7f020355;
        public static final int t_call_normal = 0x7f020356;
        public static final int t_invite = 0x7f020357;
        public static final int t_send_message = 0x7f020358;
        public static final int t_send_sms = 0x7f020359;
        public static final int t_video_calls = 0x7f02035a;
        public static final int t_vip_phone = 0x7f02035b;
        public static final int tab_beside = 0x7f02035c;
        public static final int tab_beside_f = 0x7f02035d;
        public static final int tab_beside_u = 0x7f02035e;
        public static final int tab_bg = 0x7f02035f;
        public static final int tab_conversation = 0x7f020360;
        public static final int tab_conversation_f = 0x7f020361;
        public static final int tab_conversation_u = 0x7f020362;
        public static final int tab_firend = 0x7f020363;
        public static final int tab_firend_f = 0x7f020364;
        public static final int tab_firend_u = 0x7f020365;
        public static final int tab_more = 0x7f020366;
        public static final int tab_more_f = 0x7f020367;
        public static final int tab_more_u = 0x7f020368;
        public static final int textview_multisms_content_back = 0x7f020369;
        public static final int textview_multisms_sender_back = 0x7f02036a;
        public static final int thumb = 0x7f02036b;
        public static final int time_backplane = 0x7f02036c;
        public static final int time_bg_shape = 0x7f02036d;
        public static final int title_back_common = 0x7f02036e;
        public static final int title_back_hover = 0x7f02036f;
        public static final int title_divider = 0x7f020370;
        public static final int title_top = 0x7f020371;
        public static final int titlebar = 0x7f020372;
        public static final int titlebar_button_bg_hover = 0x7f020373;
        public static final int titlebar_button_bg_normal = 0x7f020374;
        public static final int titlebar_icon_refresh = 0x7f020375;
        public static final int titlebar_icon_refresh_p = 0x7f020376;
        public static final int titlebar_icon_return = 0x7f020377;
        public static final int titlebar_icon_return_p = 0x7f020378;
        public static final int toast_bg = 0x7f020379;
        /**
         * At 0x039a this is the highest value in the class. By name it sits between toast_bg
         * (0x0379) and un_read_msg_bg (0x037a), so name order breaks the value sequence here.
         */
        public static final int transparent = 0x7f02039a;
        /**
         * Continues the run from toast_bg: 0x0379 + 1 = 0x037a, skipping the out-of-order
         * transparent above.
         */
        public static final int un_read_msg_bg = 0x7f02037a;
        public static final int unread = 0x7f02037b;
        public static final int user_info_photo_bg = 0x7f02037c;
        public static final int userinfo_header_set = 0x7f02037d;
        public static final int video_bottom_bar_mute = 0x7f02037e;
        public static final int video_bottom_bar_speaker = 0x7f02037f;
        public static final int video_bottom_line = 0x7f020380;
        public static final int video_chat_bg = 0x7f020381;
        public static final int video_chat_bottom_end = 0x7f020382;
        public static final int video_chat_bottom_selector = 0x7f020383;
        public static final int video_chat_logo = 0x7f020384;
        public static final int video_record_bg_selector = 0x7f020385;
        public static final int view_selector_ams_background = 0x7f020386;
        public static final int view_selector_background = 0x7f020387;
        public static final int voice = 0x7f020388;
        public static final int waitting_white = 0x7f020389;
        public static final int welcome_dot_active = 0x7f02038a;
        public static final int welcome_dot_normal = 0x7f02038b;
        public static final int welcome_p1 = 0x7f02038c;
        public static final int welcome_p2 = 0x7f02038d;
        public static final int welcome_p3 = 0x7f02038e;
        public static final int welcome_p4 = 0x7f02038f;
        public static final int widget_roundlist_body = 0x7f020390;
        public static final int widget_roundlist_head = 0x7f020391;
        public static final int widget_roundlist_single = 0x7f020392;
        /**
         * The value sequence that started at 0x032e ends here at 0x0393. 0x0394 through 0x0398
         * appear nowhere in this class.
         */
        public static final int widget_roundlist_tail = 0x7f020393;
        /**
         * Taking "last field plus one" for a new entry would give 0x039a, which transparent
         * already holds.
         */
        public static final int window_title_background = 0x7f020399;
    }
}
