package cn.com.prinofen;

/**
 * Resource identifier constants. The nested Id class holds the view and
 * widget identifier constants used by the app.
 */
public final class ResourceIds {

/**
 * Every field given a value here is a static final int set from a constant expression. Java
 * therefore copies the number into each class that reads it when that class is compiled. If you
 * change a value without recompiling those readers, they keep the old number, and nothing fails at
 * run time. The fields are plain ints, so the type system does not tie a field to any view, and
 * passing the wrong constant still compiles.
 */
public static final class Id {
        /**
         * Fields are listed in case-sensitive character order of their names, not in order of
         * value. For example, bt_receicer (2131231729) comes before bt_refuse (2131231728).
         * Position in the list says nothing about the number, so place a new field by its name.
         */
        public static final int bt_receicer = 2131231729;
        /**
         * btn_refused (2131231683), bt_refuse (2131231728) and dialog_bt_refuse (2131231503) are
         * three separate constants with near-identical names. Each holds a different value, so one
         * cannot stand in for another.
         */
        public static final int bt_refuse = 2131231728;
        /**
         * In this ordering, uppercase letters sort before underscore, and underscore sorts before
         * lowercase. btnPhoneNext comes before btn_agreen because 'P' is below '_'.
         * bulkSms_viewpager_openapi comes before bulk_sms_layout for the same reason, and
         * bulk_sms_layout comes before bulksmsLayout because '_' is below 's'.
         */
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
        public static final int button_clear_search;
        public static final int button_confirm_cancel = 2131231432;
        public static final int button_confirm_ok = 2131231433;
        public static final int button_contact_option = 2131231595;
        public static final int button_delete_all_broadcast_queue_id;
        public static final int button_discussgroup_add = 2131230858;
        public static final int button_expression_backspace = 2131231688;
        public static final int button_item_option = 2131231638;
        /**
         * button_left, button_middle and button_right are consecutive: 2131231489, 2131231490 and
         * 2131231491. This does not hold for every left/right pair. imageview_left is 2131230800
         * and imageview_right is 2131230802, which leaves a gap of one.
         */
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
        public static final int button_send_broadcast_id;
        public static final int button_showapp_list = 2131231666;
        public static final int button_sms_send = 2131231695;
        public static final int call_state_tv = 2131231137;
        /**
         * capsule_left (2131231708) and capsule_right (2131231709) are adjacent, with left one
         * below right.
         */
        public static final int capsule_left = 2131231708;
        public static final int capsule_right = 2131231709;
        /**
         * checkBox (2131231623), checkBoxChooseAll (2131231597) and checkbox (2131231494) differ
         * only in letter case, yet each holds its own value. Using the wrong one compiles and
         * points at a different id.
         */
        public static final int checkBox = 2131231623;
        public static final int checkBoxChooseAll = 2131231597;
        public static final int checkbox = 2131231494;
        public static final int checkboxDes = 2131231509;
        public static final int checkbox_item;
        public static final int checkupdate_go = 2131231056;
        public static final int clear_all = 2131231535;
        public static final int clear_all_info = 2131231531;
        public static final int comment_imageview_userphoto_id;
        public static final int comment_img_more_id;
        public static final int comment_item_content_id;
        public static final int comment_item_name_id;
        public static final int comment_item_view_id;
        public static final int comment_textview_content_id;
        public static final int comment_textview_time_id;
        public static final int comment_username_id;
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
        /**
         * The nine values from 2131230720 to 2131230728 are consecutive and all different. They
         * are the eight contact_*_tag fields plus conversation_id_tag at 2131230725. Any code that
         * tells two of them apart relies on the values staying distinct, so a changed value must
         * not land on one of its neighbours.
         */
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
        public static final int cutphotoview;
        public static final int day = 2131231547;
        public static final int decrement = 2131231567;
        public static final int default_group_list = 2131231070;
        public static final int default_layout = 2131231069;
        public static final int del_both_layout = 2131231493;
        public static final int del_contact = 2131231517;
        /**
         * delete holds the largest value in this list, 2131231753, and contact_userid_tag holds
         * the smallest, 2131230720. Both are below Integer.MAX_VALUE (2147483647), so each literal
         * fits an int without a long suffix. A literal above 2147483647 assigned to one of these
         * int fields would not compile.
         */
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
        public static final int download_process_persent;
        public static final int download_progress;
        public static final int edittext_display_name = 2131230766;
        public static final int edittext_id_feedback = 2131230886;
        public static final int edittext_id_imageButton = 2131230885;
        public static final int edittext_id_impresa = 2131230880;
        public static final int edittext_id_username = 2131230884;
        public static final int edittext_impresa_edit = 2131231160;
        public static final int edittext_myname = 2131230768;
        public static final int edittext_number = 2131230764;
        public static final int edittext_search;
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
        /**
         * fastLetterIndexView (2131230811) and fastLetterIndexView_contactlist (2131230923) are
         * distinct values. The suffix marks a separate id, not a variant of the same one.
         */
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
        public static final int four_imageview_broadcast_image_list_id_four;
        public static final int four_imageview_broadcast_image_list_id_one;
        public static final int four_imageview_broadcast_image_list_id_one_play_video;
        public static final int four_imageview_broadcast_image_list_id_three;
        public static final int four_imageview_broadcast_image_list_id_two;
        public static final int four_imageview_broadcast_image_list_two_row_view_id;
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
        public static final int guide_besidegroup_add_button_id;
        public static final int guide_layout = 2131230901;
        public static final int guide_textview = 2131230869;
        public static final int guide_textview_1 = 2131230960;
        public static final int guide_textview_add = 2131230870;
        public static final int hangup_bt = 2131231439;
        public static final int head_arrowImageView;
        public static final int head_contentLayout = 2131231271;
        public static final int head_lastUpdatedTextView;
        public static final int head_progressBar;
        public static final int head_tipsTextView;
        public static final int header_text = 2131231743;
        public static final int help_go = 2131231059;
        public static final int hideBottomLayout = 2131230839;
        public static final int horizontallist_selected_friend = 2131231047;
        public static final int ib_id_dg_name_clear = 2131230850;
        public static final int icon = 2131231585;
        public static final int id_find_add_friend_go = 2131231208;
        public static final int id_find_add_friend_layout;
        public static final int id_find_beside_group_go = 2131231201;
        public static final int id_find_beside_group_layout;
        public static final int id_find_beside_person_go = 2131231203;
        public static final int id_find_beside_person_layout;
        public static final int id_find_dynamic_layout;
        public static final int id_find_img_dynamic_go = 2131231197;
        public static final int id_find_img_msg_tip;
        public static final int id_find_img_new_dynamic_photo;
        public static final int id_find_related_me_go = 2131231205;
        public static final int id_find_related_me_layout;
        public static final int id_find_related_me_mes_count;
        public static final int image = 2131230845;
        public static final int imageView_voice_search = 2131231660;
        public static final int image_body_layout = 2131231710;
        public static final int image_loaderror;
        public static final int image_openapi_info = 2131230951;
        public static final int image_preview_controller_title = 2131231210;
        public static final int image_preview_viewpager;
        public static final int image_priview_okid = 2131230736;
        public static final int image_processor_back_click;
        public static final int image_processor_imgshow;
        public static final int image_processor_ok_click;
        public static final int image_view_internal_guide = 2131230902;
        public static final int imagepreview_page_control;
        public static final int imageview = 2131230915;
        public static final int imageview_arrow_right = 2131231538;
        public static final int imageview_audio_msg_normal = 2131231460;
        public static final int imageview_audio_search = 2131230883;
        public static final int imageview_audio_to_text = 2131231462;
        public static final int imageview_audio_to_text_gray = 2131231543;
        public static final int imageview_backpreview_id;
        public static final int imageview_classicexpression = 2131231560;
        public static final int imageview_contact_avatar = 2131231599;
        public static final int imageview_contact_option = 2131231594;
        public static final int imageview_contact_option_parent = 2131231603;
        public static final int imageview_contact_root = 2131231598;
        public static final int imageview_dg_memberhead = 2131231620;
        public static final int imageview_dibiaoicon_id;
        public static final int imageview_dynamicexpression = 2131231563;
        public static final int imageview_edit_pgroup_info_name = 2131230968;
        public static final int imageview_edit_userinfo_birthday_id = 2131231122;
        public static final int imageview_edit_userinfo_gender_id = 2131231128;
        /**
         * The imageview_edit_userinfo_* fields are not consecutive. Nickname is 2131231108,
         * impresa 2131231113, birthday 2131231122, province 2131231125 and gender 2131231128.
         * Their value order differs from their declaration order, so refer to each one by name.
         */
        public static final int imageview_edit_userinfo_impresa_id = 2131231113;
        public static final int imageview_edit_userinfo_nickname_id = 2131231108;
        public static final int imageview_edit_userinfo_province_id = 2131231125;
        public static final int imageview_fabudefault_id;
        public static final int imageview_group_avatar = 2131231046;
        public static final int imageview_groupavatar = 2131231617;
        public static final int imageview_groupavatar_root = 2131231616;
        public static final int imageview_icon = 2131231723;
        public static final int imageview_left = 2131230800;
        public static final int imageview_magnifier = 2131231393;
        public static final int imageview_marker_item_icon;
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
        /**
         * The numbered members1 to members8 fields are not one evenly spaced run. members1 is
         * 2131231106 and members2 is 2131231112, a step of 6. From there each step is 3:
         * 2131231115, 2131231118 and so on up to members8 at 2131231130. The unnumbered field,
         * 2131230974, is far from all of them. The n-th field cannot be computed as members1 plus
         * an offset, so refer to each one by name.
         */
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
        public static final int imageview_photo_button_id;
        public static final int imageview_portrait = 2131230994;
        public static final int imageview_public_platform_search = 2131231721;
        public static final int imageview_receive_user_photo = 2131231446;
        public static final int imageview_right = 2131230802;
        public static final int imageview_right_divider = 2131231750;
        public static final int imageview_save_or_delete_id;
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
        public static final int imageview_userphoto_id;
        public static final int imageview_verify = 2131230995;
        public static final int imageview_video_button_id;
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
        /**
         * These five fields run in value order home 2131230784, back 2131230785, forward
         * 2131230786, imgview_to_padding_it 2131230787, refresh 2131230788. They are declared in
         * the order back, forward, home, imgview_to_padding_it, refresh. This is a concrete case
         * of name order differing from value order.
         */
        public static final int imgview_ams_browser_home = 2131230784;
        public static final int imgview_ams_browser_refresh = 2131230788;
        public static final int imgview_to_padding_it = 2131230787;
        /**
         * increment (2131231565) is two below decrement (2131231567), even though it is declared
         * later.
         */
        public static final int increment = 2131231565;
        public static final int input_search_layoutroot = 2131231392;
        public static final int intercome_download = 2131231752;
        public static final int invitesetting = 2131230992;
        public static final int item_add_contact = 2131231576;
        public static final int item_ams_layout = 2131231580;
        public static final int item_beside_about_me_parent_layout_id;
        public static final int item_beside_friend_ingroup_id = 2131231361;
        public static final int item_beside_notice_content_id;
        public static final int item_beside_notice_info_id = 2131231311;
        public static final int item_beside_notice_reply_comment_id;
        public static final int item_beside_notice_source_content_id;
        public static final int item_beside_notice_time_id;
        public static final int item_beside_notice_user_portrait_id;
        public static final int item_beside_reply_prompt;
        public static final int item_besidebroadcast_result_toast_delete_broadcast_button_id = 2131231343;
        public static final int item_besidebroadcast_result_toast_id;
        public static final int item_besidebroadcast_result_toast_resend_button_id;
        public static final int item_besidebroadcast_result_toast_sending_image_id;
        public static final int item_besidebroadcast_result_toast_text_id;
        public static final int item_besidebroadcast_result_toast_waiting_image_id;
        public static final int item_besidegroup_loadmark_distance_id;
        public static final int item_besidegroup_loadmark_name_id;
        public static final int item_besideperson_age_id;
        public static final int item_besideperson_choiceflag_id;
        public static final int item_besideperson_distance_id;
        public static final int item_besideperson_flag_parent_id;
        public static final int item_besideperson_friend_id;
        public static final int item_besideperson_landmark_view_id;
        public static final int item_besideperson_markflag_id;
        public static final int item_besideperson_members_id;
        public static final int item_besideperson_moodphrase_id;
        public static final int item_besideperson_nickname_id;
        public static final int item_besideperson_portrait_id;
        public static final int item_besideperson_portrait_right_view_id;
        public static final int item_besideperson_sex_id;
        public static final int item_besideperson_sex_parent_id = 2131231353;
        public static final int item_besideperson_view_id = 2131231346;
        public static final int item_follow_sign_landmark_address;
        public static final int item_follow_sign_landmark_name;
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
        public static final int item_popup_menu_function_icon;
        public static final int item_popup_menu_function_text;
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
        public static final int landmark_attention_error_layout;
        public static final int landmark_attention_error_tips;
        public static final int layout = 2131231094;
        public static final int layout_audio_to_text = 2131230852;
        public static final int layout_broadcast_list_comment_id;
        public static final int layout_broadcast_messagebody_id = 2131231326;
        public static final int layout_contact_option = 2131231593;
        public static final int layout_content = 2131230798;
        public static final int layout_dialog_popup_network_status = 2131230797;
        public static final int layout_expression_view_pager = 2131231572;
        public static final int layout_icon = 2131231499;
        public static final int layout_id_address = 2131230878;
        public static final int layout_id_birthday = 2131230876;
        public static final int layout_id_gender = 2131230874;
        public static final int layout_image_four;
        public static final int layout_image_openapi_other = 2131231471;
        public static final int layout_image_six;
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
        public static final int linearlayout_continue_read_id;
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
    }
}
