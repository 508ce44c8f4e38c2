package cn.com.prinofen;

/**
 * Holds Android resource IDs as int constants, grouped by nested class. Each value follows the
 * standard 0xPPTTEEEE layout: a package byte, then a type byte, then a 16-bit entry index. Every
 * value here starts with 0x7F, the package byte Android gives an app's own resources. The numbers
 * must match the IDs of the packaged resources. If an ID matches nothing, inflating that layout
 * throws Resources.NotFoundException and findViewById returns null. If it matches a different
 * entry, the wrong resource loads without any error.
 */
public final class ResourceIds {

    /**
     * Layout IDs. All of them share the high half 0x7F03. Their entry indexes run in alphabetical
     * order of the field names, with no gap and no repeat, from 0x0000 to 0x00EF (240 entries). A
     * new entry must take an index that no other field here uses.
     */
    public static final class Layout2 {
        /**
         * 2130903040 is 0x7F030000: package 0x7F, type 0x03, entry 0.
         */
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
        /**
         * Fields declared without a value, like this one, are blank finals set in the static block
         * below. That makes them not compile-time constants. They cannot serve as switch case
         * labels or annotation values, and other classes read them at run time instead of copying
         * the number into their own bytecode. Each must be assigned exactly once in that block, or
         * the class does not compile.
         */
        public static final int beside_activity_base;
        public static final int beside_activity_beside_notification;
        public static final int beside_activity_besidebroadcastlist;
        public static final int beside_activity_besidepersonlist;
        public static final int beside_activity_broadcast_detail;
        public static final int beside_activity_broadcast_report;
        public static final int beside_activity_crop_image;
        public static final int beside_activity_find_navigation;
        public static final int beside_activity_image_preview;
        public static final int beside_activity_image_processor;
        public static final int beside_activity_landmark_attention;
        public static final int beside_activity_maparoundtag;
        public static final int beside_activity_personal_page;
        public static final int beside_activity_sendbroadcast;
        public static final int beside_activity_vedio_capture;
        public static final int beside_activity_video_play;
        public static final int beside_activity_video_record;
        public static final int beside_button_delete_all_broadcast_queue;
        public static final int beside_button_sendbroadcast;
        public static final int beside_customlistview_head;
        public static final int beside_dialog_alert;
        public static final int beside_dialog_alert_select_dialog_item;
        public static final int beside_dialog_alert_select_dialog_multichoice;
        public static final int beside_dialog_alert_select_dialog_singlechoice;
        /**
         * Initialised fields, by contrast, are constants that javac copies into every class that
         * uses them. Changing the number here therefore has no effect on callers until they are
         * recompiled. This one, 2130903136 (entry 0x60), sits between the blank finals set to
         * 2130903135 and 2130903137, which keeps the run unbroken.
         */
        public static final int beside_dialog_beside_person_clean_view = 2130903136;
        public static final int beside_dialog_broadcast_type_view;
        public static final int beside_dialog_popmenu_besidebroadcastlist = 2130903138;
        public static final int beside_dialog_popmenu_broadcastdetail;
        public static final int beside_dialog_popmenu_clean_position;
        public static final int beside_dialog_popmenu_exit;
        public static final int beside_dialog_popmenu_filtertype;
        public static final int beside_dialog_popmenu_listview_item;
        public static final int beside_dialog_progress;
        public static final int beside_dialog_response_broadcast;
        public static final int beside_guide_besidegroup_add_location;
        public static final int beside_guide_map_attention_mark_view = 2130903147;
        public static final int beside_item_add_attachment_send_broadcast;
        public static final int beside_item_beside_notification = 2130903149;
        public static final int beside_item_beside_notification2;
        public static final int beside_item_besidebroadcast;
        public static final int beside_item_besidegroup_landmark = 2130903152;
        public static final int beside_item_besideperson;
        public static final int beside_item_broad_list_comment;
        public static final int beside_item_broadcast_comment;
        public static final int beside_item_broadcast_image_four = 2130903156;
        public static final int beside_item_broadcast_image_nine = 2130903157;
        public static final int beside_item_broadcast_type;
        public static final int beside_item_maker;
        public static final int beside_item_maparound_searchbox = 2130903160;
        public static final int beside_item_my_follow_sign;
        public static final int beside_item_popup_menu_mainpage;
        public static final int beside_item_viewpage_preview;
        public static final int beside_landmark_listview_footview;
        public static final int beside_layout_popmenu_main;
        public static final int beside_listview_foot_view;
        public static final int beside_listview_item_divider = 2130903167;
        public static final int beside_listview_over_foot_view;
        public static final int beside_report_button;
        public static final int beside_view_broad_list_header_view;
        public static final int beside_view_map_popupview;
        public static final int beside_view_nocomment_layout;
        public static final int beside_view_personal_header_view;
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
        public static final int widget_style_button;
        public static final int widget_systemcontact_header_view = 2130903278;
        /**
         * Last layout: 2130903279 - 2130903040 = 239 = 0xEF, the highest entry index in this
         * class.
         */
        public static final int widget_title_bar = 2130903279;

        static {
            // Assigns the blank finals declared above, filling the gaps between the initialised
            // fields. For example, beside_activity_base takes 2130903112, right after
            // alertdialog_edit_text at 2130903111. Moving a value from here onto its declaration
            // turns the field into an inlined constant, with the recompile rule that brings.
            beside_activity_base = 2130903112;
            beside_activity_beside_notification = 2130903113;
            beside_activity_besidebroadcastlist = 2130903114;
            beside_activity_besidepersonlist = 2130903115;
            beside_activity_broadcast_detail = 2130903116;
            beside_activity_broadcast_report = 2130903117;
            beside_activity_crop_image = 2130903118;
            beside_activity_find_navigation = 2130903119;
            beside_activity_image_preview = 2130903120;
            beside_activity_image_processor = 2130903121;
            beside_activity_landmark_attention = 2130903122;
            beside_activity_maparoundtag = 2130903123;
            beside_activity_personal_page = 2130903124;
            beside_activity_sendbroadcast = 2130903125;
            beside_activity_vedio_capture = 2130903126;
            beside_activity_video_play = 2130903127;
            beside_activity_video_record = 2130903128;
            beside_button_delete_all_broadcast_queue = 2130903129;
            beside_button_sendbroadcast = 2130903130;
            beside_customlistview_head = 2130903131;
            beside_dialog_alert = 2130903132;
            beside_dialog_alert_select_dialog_item = 2130903133;
            beside_dialog_alert_select_dialog_multichoice = 2130903134;
            beside_dialog_alert_select_dialog_singlechoice = 2130903135;
            beside_dialog_broadcast_type_view = 2130903137;
            beside_dialog_popmenu_broadcastdetail = 2130903139;
            beside_dialog_popmenu_clean_position = 2130903140;
            beside_dialog_popmenu_exit = 2130903141;
            beside_dialog_popmenu_filtertype = 2130903142;
            beside_dialog_popmenu_listview_item = 2130903143;
            beside_dialog_progress = 2130903144;
            beside_dialog_response_broadcast = 2130903145;
            beside_guide_besidegroup_add_location = 2130903146;
            beside_item_add_attachment_send_broadcast = 2130903148;
            beside_item_beside_notification2 = 2130903150;
            beside_item_besidebroadcast = 2130903151;
            beside_item_besideperson = 2130903153;
            beside_item_broad_list_comment = 2130903154;
            beside_item_broadcast_comment = 2130903155;
            beside_item_broadcast_type = 2130903158;
            beside_item_maker = 2130903159;
            beside_item_my_follow_sign = 2130903161;
            beside_item_popup_menu_mainpage = 2130903162;
            beside_item_viewpage_preview = 2130903163;
            beside_landmark_listview_footview = 2130903164;
            beside_layout_popmenu_main = 2130903165;
            beside_listview_foot_view = 2130903166;
            beside_listview_over_foot_view = 2130903168;
            beside_report_button = 2130903169;
            beside_view_broad_list_header_view = 2130903170;
            beside_view_map_popupview = 2130903171;
            beside_view_nocomment_layout = 2130903172;
            beside_view_personal_header_view = 2130903173;
            // Takes 2130903277, between widget_pulldown_listview_head at 2130903276 and
            // widget_systemcontact_header_view at 2130903278.
            widget_style_button = 2130903277;
        }
    }

    /**
     * View IDs, all with the high half 0x7F08. The fields are sorted by name but their numbers are
     * not, so neighbouring fields say nothing about which numbers are free. No two numbers in this
     * class repeat. Two views sharing an ID would make findViewById return whichever matching view
     * it reaches first.
     */
    public static final class Id {
        /**
         * Upper-case names come first because the sort is by character code, where 'C' and 'R'
         * precede every lower-case letter. 2131231036 is 0x7F08013C, entry 316.
         */
        public static final int CodeText = 2131231036;
        public static final int RelativeLayout = 2131231640;
        /**
         * 2131230762 is 0x7F08002A, entry 42, far below its neighbours at entries 345 and 599.
         * This shows again that the name order and the number order are unrelated.
         */
        public static final int about_prinofen_url = 2131230762;
        public static final int about_go = 2131231065;
        public static final int about_me_dynamic_from_group_id = 2131231319;
        public static final int about_me_reply_my_dynamic_name_id;
        public static final int aboutfetion = 2131231064;
        public static final int activity_besideperson_allow_share_button_id;
        public static final int activity_besideperson_listview_id;
        public static final int activity_besideperson_no_data_image_id;
        public static final int activity_besideperson_no_data_textview_id;
        public static final int activity_besideperson_no_data_view_id;
        public static final int activity_besideperson_no_share_view_id;
        public static final int activity_common_broadcast_error_btn;
        public static final int activity_common_broadcast_error_layout;
        public static final int activity_common_broadcast_error_tips;
        public static final int activity_contact_info_bottom_1 = 2131230831;
        public static final int activity_contact_info_bottom_2 = 2131230834;
        public static final int activity_contact_info_personal_dyamic_layout = 2131230830;
        public static final int activity_contact_info_phone_layout = 2131230816;
        public static final int activity_contact_info_region_layout = 2131230823;
        public static final int activity_contact_info_region_title = 2131230824;
        public static final int activity_contact_info_source_layout = 2131230827;
        public static final int activity_contact_info_source_title = 2131230828;
        public static final int activity_sendbroadcast_view_id;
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
        public static final int attachment_type_function;
        public static final int attachment_type_play_video;
        public static final int audio_send_author_name = 2131231458;
        public static final int baiduMapView;
        public static final int baiduMapView_parent_id;
        public static final int beside_activity_detail_comments_listview_id;
        public static final int beside_activity_detail_delete_view_id;
        public static final int beside_activity_detail_response_dialog_view_id;
        public static final int beside_activity_image_preview_textview_id;
        public static final int beside_broadcast_list_sendbroadcast_id = 2131231166;
        public static final int beside_broadcast_list_sendbroadcast_view_id = 2131231165;
        public static final int beside_dialog_broadcast_type_view_id;
        public static final int beside_dialog_button_left;
        public static final int beside_dialog_button_middle;
        public static final int beside_dialog_button_right;
        public static final int beside_dialog_comment_edittext_id;
        public static final int beside_dialog_comment_imageview_id;
        public static final int beside_dialog_imageview_title_icon;
        public static final int beside_dialog_linearlayout_bottom;
        public static final int beside_dialog_linearlayout_middle;
        public static final int beside_dialog_linearlayout_top;
        public static final int beside_dialog_listview_middle;
        public static final int beside_dialog_textview_middle;
        public static final int beside_dialog_textview_title;
        public static final int beside_dialog_view_divider;
        public static final int beside_dynamic_list_headview_id = 2131231405;
        public static final int beside_dynamic_list_user_cover_id;
        public static final int beside_dynamic_list_user_name_id;
        public static final int beside_dynamic_list_user_portrait_id;
        public static final int beside_dynamic_list_user_portrait_linearlayout_id = 2131231407;
        public static final int beside_guide_map_attention_mark_view_id = 2131231307;
        public static final int beside_imageview_left = 2131231426;
        public static final int beside_item_broadcast_content_view_id;
        public static final int beside_item_broadcast_list_content_view_id = 2131231325;
        public static final int beside_item_broadcast_list_photo_view_id = 2131231321;
        public static final int beside_item_broadcast_mark_parent_view_id;
        public static final int beside_layout_widget_title_bar;
        public static final int beside_linearlayout_base;
        public static final int beside_linearlayout_left;
        public static final int beside_linearlayout_middle;
        public static final int beside_no_group_tip = 2131231422;
        public static final int beside_notification_listview_id;
        public static final int beside_notification_no_data_id;
        public static final int beside_person_page_title_1;
        public static final int beside_personal_page_age = 2131231416;
        public static final int beside_personal_page_area;
        public static final int beside_personal_page_constellation;
        public static final int beside_personal_page_cover;
        public static final int beside_personal_page_header;
        public static final int beside_personal_page_info_panel = 2131231411;
        public static final int beside_personal_page_mood;
        public static final int beside_personal_page_name;
        public static final int beside_personal_page_sex;
        public static final int beside_popupmenu_clean_position_textview_id;
        public static final int beside_popupmenu_filtertype_listview_id;
        public static final int beside_popupmenu_filtertype_textview_id;
        public static final int beside_report_reason_ads_id;
        public static final int beside_report_reason_erotica_id;
        public static final int beside_report_reason_other_id;
        public static final int beside_report_reason_reaction_id;
        public static final int beside_textview_notice_id = 2131231429;
        public static final int beside_textview_title;
        public static final int beside_video_record_flCameraRecord = 2131231260;
        public static final int beside_video_record_linearlayout_left = 2131231255;
        public static final int beside_video_record_video_close;
        public static final int beside_video_record_video_progress;
        public static final int beside_video_record_video_pushalert;
        public static final int beside_video_record_video_rerecord;
        public static final int beside_video_record_video_sure;
        public static final int beside_video_record_video_switch;
        public static final int beside_video_record_video_thumbnail = 2131231262;
        public static final int beside_video_record_video_time_length;
        public static final int beside_video_record_video_view;
        public static final int beside_video_record_videoplay_view;
        public static final int beside_video_record_videopreview;
        public static final int beside_video_record_videorecord_stoppanel;
        public static final int beside_video_record_videorecord_stoprecord;
        public static final int beside_video_record_videorecord_viewpanel;
        public static final int beside_video_record_view_title_right_id = 2131231257;
        public static final int beside_view_title_right_id;
        public static final int beside_view_title_right_item_id;
        public static final int big_zero_show = 2131231135;
        public static final int block_group_list = 2131231074;
        public static final int block_message_layout = 2131231073;
        public static final int bottom = 2131230756;
        public static final int bottom_layout1 = 2131231435;
        public static final int bottom_layout2 = 2131231437;
        public static final int bottom_line = 2131231584;
        public static final int broadcast_detail_popmenu_del_id;
        public static final int broadcast_detail_popmenu_reply_id;
        public static final int broadcast_detail_popmenu_report_id;
        public static final int broadcast_loading_id;
        public static final int broadcast_previewimage_id;
        public static final int broadcast_previewimage_loading_id;
        /**
         * 2131231726 is 0x7F0803EE, entry 1006, the highest number in this class. The lowest is
         * bottom at 2131230756, entry 36. The entry index has 16 bits, so one type can hold at
         * most 65536 entries.
         */
        public static final int bt_end_call = 2131231726;
    }

}
