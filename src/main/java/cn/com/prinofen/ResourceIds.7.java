package cn.com.prinofen;

/**
 * Final holder for view ids, laid out like Android's R class. Every member is static, so code
 * reaches the numbers through the nested class and never needs an instance.
 */
public final class ResourceIds {

    /**
     * The lowercase nested name keeps call sites reading as ResourceIds.id.name. Each field here
     * that is static final with a literal value is a compile-time constant. javac copies that
     * value into every class that reads it, so a changed number reaches another class only after
     * that class is recompiled too.
     */
    public static final class id {
        /**
         * Fields are sorted by name, not by value, and the values are not contiguous. A new
         * entry's number cannot be worked out from its neighbours, and two names next to each
         * other say nothing about how close their numbers are.
         */
        public static final int linearlayout_top = 2131231482;
        public static final int list_empty = 2131230937;
        public static final int listview_add_public_platform = 2131230771;
        public static final int listview_ams_showAppList = 2131230780;
        /**
         * This is the first of the non-final fields. With no initializer it holds 0 until some
         * code assigns it, and 0 is not a valid Android resource id. Because it is not a constant,
         * it cannot appear as a switch case label. It is read from this field each time instead of
         * being copied into callers.
         */
        public static int listview_broadcast;
        public static final int listview_contact_group = 2131231575;
        public static final int listview_discussgroup = 2131230868;
        public static final int listview_id_provincelist = 2131231048;
        /**
         * Non-final with no initializer, so it reads 0 until assigned. Code that copies it into a
         * local or an array keeps whatever value it had at copy time and does not see a later
         * assignment.
         */
        public static int listview_landmark_attention;
        /**
         * Not a constant, so it is 0 until set at runtime. It cannot be used where Java requires a
         * constant expression, such as a case label or an annotation value.
         */
        public static int listview_makerlist_id;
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
        /**
         * Mutable and unset here, so it is 0 until assigned. Any lookup with it before that point
         * is made with 0.
         */
        public static int logo;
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
        /**
         * This and the next field are both non-final with no initializer. Each stays 0 until
         * assigned, so before then they hold equal values and cannot be told apart by value.
         */
        public static int notice_close_id;
        public static int notice_content_id;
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
        /**
         * Non-final, so it is 0 until assigned. Comparisons against a view's id give the right
         * answer only after the assignment has run.
         */
        public static int popmenu_gridview;
        public static final int popomenu_base_exit = 2131231525;
        /**
         * Unset and mutable, unlike its final neighbour above. A switch that handles both must
         * test this one with an if, because only the final field can be a case label.
         */
        public static int popomenu_base_option;
        public static final int popomenu_bulksmslist_delete = 2131231514;
        public static final int popwindow_layout = 2131231510;
        public static final int progress = 2131231662;
        /**
         * This value sits well below the 2131230xxx to 2131231xxx span that every other constant
         * here shares. A range check built from the other values would not include it.
         */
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
        /**
         * Both query_markerlist fields are non-final and default to 0. Until assigned, they
         * compare equal to each other and to every other unset field in this class.
         */
        public static int query_markerlist_error_layout;
        public static int query_markerlist_error_tips;
        public static final int radiobutton_id_gendergroup_female = 2131231508;
        public static final int radiobutton_id_gendergroup_male = 2131231507;
        public static final int radiobutton_id_gendergroup_secret = 2131231506;
        /**
         * Non-final with no initializer, so it is 0 until some code stores a value here.
         */
        public static int radiobutton_item;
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
        /**
         * The three report_ fields are mutable and start at 0. All three need assigning before
         * they can identify distinct views.
         */
        public static int report_content_edittext;
        public static int report_content_number_statistics;
        public static int report_send_comment_button_id;
        public static final int rich_message_type_tag = 2131230754;
        public static final int right = 2131230758;
        public static final int rightConversationSenderImageView_root = 2131231610;
        public static final int right_line = 2131231583;
        public static final int rl_item_contact = 2131231588;
        /**
         * The two rotate_ fields default to 0 and are not constants. A switch over click ids has
         * to test them with if branches.
         */
        public static int rotate_left_click;
        public static int rotate_right_click;
        public static final int save = 2131230846;
        public static final int scroll = 2131230814;
        public static final int search_by_key = 2131231533;
        public static final int search_by_num = 2131231532;
        public static final int search_group = 2131231529;
        public static final int selected_friends_layout = 2131230924;
        public static final int sendMessageButton = 2131230855;
        /**
         * Non-final, so it is 0 until assigned. The sendbroadcast_ fields below are mostly
         * non-final too, apart from the final one with a literal value.
         */
        public static int send_broadcast_controller_bottom;
        public static final int send_message_add_contact = 2131230835;
        public static final int send_message_audio_video_button = 2131230832;
        public static final int send_message_text_button = 2131230833;
        /**
         * Until assignment this reads 0, the same as the other unset sendbroadcast_ fields.
         */
        public static int sendbroadcast_add_photo_camera_id;
        public static int sendbroadcast_add_photo_gallery_id;
        public static int sendbroadcast_add_video_id;
        /**
         * Among the sendbroadcast_ entries, only this one is a compile-time constant. Its value is
         * inlined into callers, while the others are read from their fields at runtime.
         */
        public static final int sendbroadcast_add_vodeo_image_layout_id = 2131231232;
        /**
         * Mutable and unset, so it is 0 until assigned. An id copied out before that stays 0.
         */
        public static int sendbroadcast_attachment_gridview_id;
        public static int sendbroadcast_delete_position_id;
        public static int sendbroadcast_edittext_content_id;
        public static int sendbroadcast_field_divider_position_id;
        public static int sendbroadcast_maker_name_id;
        public static int sendbroadcast_permission_state_id;
        public static int sendbroadcast_relativelayout_edittext_parent_id;
        public static int sendbroadcast_relativelayout_maker_parent_id;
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
        /**
         * Non-final with no initializer, so it defaults to 0.
         */
        public static int showimage;
        public static final int sign_tv = 2131231145;
        /**
         * Declaration order here is alphabetical, so eight comes before five and nine comes before
         * one. An array of these meant to run one through nine has to list them by name, not in
         * declaration order. All of them are non-final, so such an array holds 0s if it is built
         * before they are assigned.
         */
        public static int six_imageview_broadcast_image_list_id_eight;
        public static int six_imageview_broadcast_image_list_id_five;
        public static int six_imageview_broadcast_image_list_id_four;
        public static int six_imageview_broadcast_image_list_id_nine;
        public static int six_imageview_broadcast_image_list_id_one;
        /**
         * Also non-final and 0 until set. It breaks the name pattern of the entries around it, so
         * a loop over the one to nine names would skip it.
         */
        public static int six_imageview_broadcast_image_list_id_one_play_video;
        public static int six_imageview_broadcast_image_list_id_seven;
        public static int six_imageview_broadcast_image_list_id_six;
        public static int six_imageview_broadcast_image_list_id_three;
        public static int six_imageview_broadcast_image_list_id_two;
        /**
         * The row view fields are non-final as well and read 0 until assigned.
         */
        public static int six_imageview_broadcast_image_list_three_row_view_id;
        public static int six_imageview_broadcast_image_list_two_row_view_id;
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
        /**
         * The textview_broadcast_ fields are all non-final and default to 0. They are read from
         * these fields at runtime rather than inlined.
         */
        public static int textview_broadcast_address_id;
        public static int textview_broadcast_commentsize;
        public static int textview_broadcast_distance_id;
        public static int textview_broadcast_message_id;
        public static int textview_broadcast_time_id;
        public static int textview_broadcast_type_id;
        public static int textview_broadcast_type_title_id;
        public static int textview_broadcast_username_id;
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
        /**
         * Non-final with no initializer, so it is 0 until assigned.
         */
        public static int textview_item;
        public static final int textview_loading = 2131231745;
        public static final int textview_localname = 2131231717;
        public static final int textview_location_address = 2131231465;
        /**
         * The textview_maker_ pair are mutable and 0 until assigned. Until then they cannot be
         * told apart from each other by value.
         */
        public static int textview_maker_address_id;
        public static int textview_maker_name_id;
        public static final int textview_map_pop = 2131230917;
        /**
         * Non-final, so it reads 0 until set. The textview_ fields around it are final constants,
         * and only those can be case labels.
         */
        public static int textview_message;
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
        /**
         * Unset and mutable, so it holds 0 until assigned.
         */
        public static int textview_overlay_title;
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
        /**
         * Non-final with no initializer. Until assigned it reads 0, the same as every other unset
         * field in this class.
         */
        public static int top_notice_id;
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
}
