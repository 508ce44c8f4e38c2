package cn.com.prinofen;

/**
 * Reference to resource id.
 */
public final class ResourceIds {

    /**
     * Each constant is a static final int with a constant initializer, so javac copies the number
     * into every class that reads it. Changing a value here only takes effect in a caller once
     * that caller is recompiled.
     */
    public static final class Id {
        /**
         * Names are listed alphabetically, but the values follow no order. Look a value up by its
         * name; never compute it from a neighbour's value.
         */
        public static final int about_me_reply_my_dynamic_name_id = 2131231317;
        public static final int activity_besideperson_allow_share_button_id = 2131231182;
        public static final int activity_besideperson_listview_id = 2131231180;
        public static final int activity_besideperson_no_data_image_id = 2131231184;
        public static final int activity_besideperson_no_data_textview_id = 2131231185;
        public static final int activity_besideperson_no_data_view_id = 2131231183;
        public static final int activity_besideperson_no_share_view_id = 2131231181;
        /** 全局查询错误布局界面按钮 **/
        public static final int activity_common_broadcast_error_btn = 2131231230;
        /** 全局查询错误布局界面 **/
        public static final int activity_common_broadcast_error_layout = 2131231168;
        /** 全局查询错误布局界面提示文本 **/
        public static final int activity_common_broadcast_error_tips = 2131231169;
        public static final int activity_sendbroadcast_view_id = 2131231231;
        public static final int attachment_type_function = 2131231308;
        public static final int attachment_type_play_video = 2131231309;
        public static final int baiduMapView = 2131231225;
        public static final int baiduMapView_parent_id = 2131231224;
        public static final int beside_activity_detail_comments_listview_id = 2131231187;
        public static final int beside_activity_detail_delete_view_id = 2131231186;
        public static final int beside_activity_detail_response_dialog_view_id = 2131231188;
        public static final int beside_activity_image_preview_textview_id = 2131231215;
        public static final int beside_dialog_broadcast_type_view_id = 2131231290;
        /**
         * The beside_dialog_* ids cover 2131231276 to 2131231286 with no gaps, in a different
         * order from the alphabetical names. In value order they are linearlayout_top (276),
         * imageview_title_icon (277), textview_title (278), view_divider (279),
         * linearlayout_middle (280), textview_middle (281), listview_middle (282),
         * linearlayout_bottom (283), and then button_left, button_middle and button_right (284 to
         * 286).
         */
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
        public static final int beside_dynamic_list_user_cover_id = 2131231406;
        public static final int beside_dynamic_list_user_name_id = 2131231409;
        public static final int beside_dynamic_list_user_portrait_id = 2131231408;
        public static final int beside_item_broadcast_content_view_id = 2131231320;
        public static final int beside_item_broadcast_mark_parent_view_id = 2131231332;
        public static final int beside_layout_widget_title_bar = 2131231162;
        public static final int beside_linearlayout_base = 2131231161;
        public static final int beside_linearlayout_left = 2131231425;
        public static final int beside_linearlayout_middle = 2131231427;
        public static final int beside_notification_listview_id = 2131231164;
        public static final int beside_notification_no_data_id = 2131231163;
        public static final int beside_person_page_title_1 = 2131231424;
        /** 个人详情页面，个人地区控件 */
        public static final int beside_personal_page_area = 2131231417;
        /** 个人详情页面，个人星座控件 */
        public static final int beside_personal_page_constellation = 2131231415;
        /** 个人详情页面，个人封面控件 */
        public static final int beside_personal_page_cover = 2131231418;
        /** 个人详情页面，个人头像设置控件 */
        public static final int beside_personal_page_header = 2131231419;
        public static final int beside_personal_page_mood = 2131231413;
        /** 个人详情页面，个人昵称控件 */
        public static final int beside_personal_page_name = 2131231412;
        /** 个人详情页面，个人性别控件 */
        public static final int beside_personal_page_sex = 2131231414;
        public static final int beside_popupmenu_clean_position_textview_id = 2131231299;
        public static final int beside_popupmenu_filtertype_listview_id = 2131231301;
        public static final int beside_popupmenu_filtertype_textview_id = 2131231302;
        /** 广告type,标识的id **/
        public static final int beside_report_reason_ads_id = 2131231191;
        /** 色情type,标识的id **/
        public static final int beside_report_reason_erotica_id = 2131231190;
        /** 其他type,标识的id **/
        public static final int beside_report_reason_other_id = 2131231192;
        /** 反动type,标识的id **/
        public static final int beside_report_reason_reaction_id = 2131231189;
        public static final int beside_textview_title = 2131231428;
        public static final int beside_video_record_video_close = 2131231256;
        public static final int beside_video_record_video_progress = 2131231259;
        /** 地缘广播拍照视频录制提示的id **/
        public static final int beside_video_record_video_pushalert = 2131231245;
        public static final int beside_video_record_video_rerecord = 2131231265;
        public static final int beside_video_record_video_sure = 2131231266;
        public static final int beside_video_record_video_switch = 2131231258;
        public static final int beside_video_record_video_time_length = 2131231246;
        /**
         * The video record ids are not one unbroken run. They go 2131231244 (view), 245
         * (pushalert), 246 (time_length), then jump to 256 (close), 258 (switch) and 259
         * (progress). No value in this group can be derived from another.
         */
        public static final int beside_video_record_video_view = 2131231244;
        // 视频预览界面
        public static final int beside_video_record_videoplay_view = 2131231263;
        public static final int beside_video_record_videopreview = 2131231261;
        public static final int beside_video_record_videorecord_stoppanel = 2131231267;
        public static final int beside_video_record_videorecord_stoprecord = 2131231268;
        public static final int beside_video_record_videorecord_viewpanel = 2131231264;
        public static final int beside_view_title_right_id = 2131231430;
        public static final int beside_view_title_right_item_id = 2131231431;
        public static final int broadcast_detail_popmenu_del_id = 2131231297;
        public static final int broadcast_detail_popmenu_reply_id = 2131231298;
        public static final int broadcast_detail_popmenu_report_id = 2131231296;
        public static final int broadcast_loading_id = 2131231400;
        public static final int broadcast_previewimage_id = 2131231401;
        /** picture preview loading bar **/
        public static final int broadcast_previewimage_loading_id = 2131231403;
        /** search layout **/
        public static final int button_clear_search = 2131231395;
        /** 删除所有待发送对话 **/
        public static final int button_delete_all_broadcast_queue_id = 2131231269;
        public static final int button_send_broadcast_id = 2131231270;
        /**
         * Writing final static instead of static final changes nothing. This field is still a
         * compile-time constant like the others.
         */
        public final static int checkbox_item = 2131231288;
        public static final int comment_imageview_userphoto_id = 2131231365;
        public static final int comment_img_more_id = 2131231368;
        public static final int comment_item_content_id = 2131231364;
        public static final int comment_item_name_id = 2131231363;
        public static final int comment_item_view_id = 2131231362;
        public static final int comment_textview_content_id = 2131231369;
        public static final int comment_textview_time_id = 2131231367;
        public static final int comment_username_id = 2131231366;
        public static final int cutphotoview = 2131231133;
        public static final int download_process_persent = 2131231249;
        public static final int download_progress = 2131231248;
        /** search layout **/
        public static final int edittext_search = 2131231394;
        /**
         * These names spell numbers as words, so alphabetical order (four, one, one_play_video,
         * three, two) is not numeric order. The values rise with the number: one 2131231370,
         * one_play_video 2131231371, two 2131231372, three 2131231374, four 2131231375.
         */
        public static final int four_imageview_broadcast_image_list_id_four = 2131231375;
        public static final int four_imageview_broadcast_image_list_id_one = 2131231370;
        public static final int four_imageview_broadcast_image_list_id_one_play_video = 2131231371;
        public static final int four_imageview_broadcast_image_list_id_three = 2131231374;
        public static final int four_imageview_broadcast_image_list_id_two = 2131231372;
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
        /**
         * This is the lowest value in this class, 2131230745. The highest shown is
         * view_discussgroup_guid at 2131231744, so the values here fall within a span of 1000.
         */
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

        static {
            four_imageview_broadcast_image_list_two_row_view_id = 2131231373;
            guide_besidegroup_add_button_id = 2131231306;
            head_arrowImageView = 2131231272;
            head_lastUpdatedTextView = 2131231275;
            head_progressBar = 2131231273;
            head_tipsTextView = 2131231274;
            id_find_add_friend_layout = 2131231207;
            id_find_beside_group_layout = 2131231200;
            id_find_beside_person_layout = 2131231202;
            id_find_dynamic_layout = 2131231196;
            id_find_img_msg_tip = 2131231199;
            id_find_img_new_dynamic_photo = 2131231198;
            id_find_related_me_layout = 2131231204;
            id_find_related_me_mes_count = 2131231206;
            image_loaderror = 2131231402;
            image_preview_viewpager = 2131231214;
            image_processor_back_click = 2131231217;
            image_processor_imgshow = 2131231216;
            image_processor_ok_click = 2131231220;
            imagepreview_page_control = 2131231213;
            imageview_backpreview_id = 2131231211;
            imageview_dibiaoicon_id = 2131231333;
            imageview_fabudefault_id = 2131231176;
            imageview_marker_item_icon = 2131231391;
            imageview_photo_button_id = 2131231175;
            imageview_save_or_delete_id = 2131231212;
            imageview_userphoto_id = 2131231322;
            imageview_video_button_id = 2131231174;
            item_beside_about_me_parent_layout_id = 2131231315;
            item_beside_notice_content_id = 2131231314;
            item_beside_notice_reply_comment_id = 2131231316;
            item_beside_notice_source_content_id = 2131231313;
            item_beside_notice_time_id = 2131231310;
            item_beside_notice_user_portrait_id = 2131231312;
            item_beside_reply_prompt = 2131231318;
            item_besidebroadcast_result_toast_id = 2131231338;
            item_besidebroadcast_result_toast_resend_button_id = 2131231341;
            item_besidebroadcast_result_toast_sending_image_id = 2131231340;
            item_besidebroadcast_result_toast_text_id = 2131231342;
            item_besidebroadcast_result_toast_waiting_image_id = 2131231339;
            item_besidegroup_loadmark_distance_id = 2131231345;
            item_besidegroup_loadmark_name_id = 2131231344;
            item_besideperson_age_id = 2131231358;
            item_besideperson_choiceflag_id = 2131231350;
            item_besideperson_distance_id = 2131231356;
            item_besideperson_flag_parent_id = 2131231349;
            item_besideperson_friend_id = 2131231355;
            item_besideperson_landmark_view_id = 2131231347;
            item_besideperson_markflag_id = 2131231351;
            item_besideperson_members_id = 2131231359;
            item_besideperson_moodphrase_id = 2131231360;
            item_besideperson_nickname_id = 2131231354;
            item_besideperson_portrait_id = 2131231348;
            item_besideperson_portrait_right_view_id = 2131231352;
            item_besideperson_sex_id = 2131231357;
            item_follow_sign_landmark_address = 2131231397;
            item_follow_sign_landmark_name = 2131231396;
            item_popup_menu_function_icon = 2131231398;
            item_popup_menu_function_text = 2131231399;
            landmark_attention_error_layout = 2131231221;
            landmark_attention_error_tips = 2131231222;
            layout_broadcast_list_comment_id = 2131231337;
            layout_image_four = 2131231330;
            layout_image_six = 2131231331;
            linearlayout_continue_read_id = 2131231329;
            listview_broadcast = 2131231170;
            listview_landmark_attention = 2131231223;
            listview_makerlist_id = 2131231228;
            notice_close_id = 2131231179;
            notice_content_id = 2131231178;
            popmenu_gridview = 2131231404;
            popomenu_base_option = 2131231300;
            query_markerlist_error_layout = 2131231226;
            query_markerlist_error_tips = 2131231227;
            radiobutton_item = 2131231289;
            report_content_edittext = 2131231193;
            report_content_number_statistics = 2131231195;
            report_send_comment_button_id = 2131231194;
            rotate_left_click = 2131231218;
            rotate_right_click = 2131231219;
            send_broadcast_controller_bottom = 2131231173;
            sendbroadcast_add_photo_camera_id = 2131231234;
            sendbroadcast_add_photo_gallery_id = 2131231235;
            sendbroadcast_add_video_id = 2131231233;
            sendbroadcast_attachment_gridview_id = 2131231238;
            sendbroadcast_delete_position_id = 2131231241;
            sendbroadcast_edittext_content_id = 2131231237;
            sendbroadcast_field_divider_position_id = 2131231242;
            sendbroadcast_maker_name_id = 2131231243;
            sendbroadcast_permission_state_id = 2131231240;
            sendbroadcast_relativelayout_edittext_parent_id = 2131231236;
            sendbroadcast_relativelayout_maker_parent_id = 2131231239;
            showimage = 2131231132;
            six_imageview_broadcast_image_list_id_eight = 2131231386;
            six_imageview_broadcast_image_list_id_five = 2131231382;
            six_imageview_broadcast_image_list_id_four = 2131231381;
            six_imageview_broadcast_image_list_id_nine = 2131231387;
            six_imageview_broadcast_image_list_id_one = 2131231376;
            six_imageview_broadcast_image_list_id_one_play_video = 2131231377;
            six_imageview_broadcast_image_list_id_seven = 2131231385;
            six_imageview_broadcast_image_list_id_six = 2131231383;
            six_imageview_broadcast_image_list_id_three = 2131231379;
            six_imageview_broadcast_image_list_id_two = 2131231378;
            six_imageview_broadcast_image_list_three_row_view_id = 2131231384;
            six_imageview_broadcast_image_list_two_row_view_id = 2131231380;
            textview_broadcast_address_id = 2131231334;
            textview_broadcast_commentsize = 2131231336;
            textview_broadcast_distance_id = 2131231335;
            textview_broadcast_message_id = 2131231328;
            textview_broadcast_time_id = 2131231324;
            textview_broadcast_type_id = 2131231327;
            textview_broadcast_type_title_id = 2131231388;
            textview_broadcast_username_id = 2131231323;
            textview_item = 2131231287;
            textview_maker_address_id = 2131231390;
            textview_maker_name_id = 2131231389;
            textview_message = 2131231303;
            textview_overlay_title = 2131231410;
            top_notice_id = 2131231177;
        }
    }

    /** Drawable file config. **/
    public static final class Drawable2 {
        /**
         * Drawable constants are also compile-time ints, and callers inline them the same way.
         * They must match the drawable resources they name.
         */
        public static final int about_logo = 2130837504;
        public static final int activity_about_bg = 2130837505;
        public static final int activity_ams_add = 2130837506;
        public static final int activity_ams_add_hover = 2130837507;
        public static final int activity_ams_add_normal = 2130837508;
        /**
         * anim1 to anim4 hold 2130837509 to 2130837512. Reaching anim2 to anim4 by adding 1 to 3
         * to anim1 is only correct while this one-step spacing holds. Refer to each name instead.
         */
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
        /**
         * This name ends in honer while its neighbours end in hover. Callers must use it exactly
         * as written.
         */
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
        /**
         * autio_play_animation1 to 6 hold 2130837553 to 2130837558, one apart. Adding a frame
         * between them would shift every later drawable value in this class.
         */
        public static final int autio_play_animation1 = 2130837553;
        public static final int autio_play_animation2 = 2130837554;
        public static final int autio_play_animation3 = 2130837555;
        public static final int autio_play_animation4 = 2130837556;
        public static final int autio_play_animation5 = 2130837557;
        public static final int autio_play_animation6 = 2130837558;
        public static final int bar_controlmiddle_active_bg = 2130837559;
        public static final int bar_controlmiddle_normal_bg = 2130837560;
        public static final int base_title_back = 2130837561;
    }
}
