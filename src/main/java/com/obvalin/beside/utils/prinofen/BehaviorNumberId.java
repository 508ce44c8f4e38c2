/*
 * Holds a flat table of long constants used as identifiers; nothing here computes or stores
 * anything else. There are no methods and no state, so callers read the fields directly. Each
 * field is a compile-time constant, so the Java compiler copies its value into every class that
 * uses it, and a changed number only takes effect in classes that are recompiled. Values are
 * unique except for the pairs noted below, where two names share one number and cannot be told
 * apart by value.
 */
package com.obvalin.beside.utils.prinofen;

/**
 * No constructor is declared, so Java supplies a public no-argument one; instances carry no
 * fields, and all access goes through the static constants.
 */
public class BehaviorNumberId {
    /**
     * Numbers in the 3270xxxxxx range exceed Integer.MAX_VALUE (2147483647), so they need the L
     * suffix and a long wherever they are stored; narrowing 3270200003L to int gives 3270200003
     * minus 4294967296, which is -1024767293. Declaration order does not follow numeric order, as
     * the next line's 3270200002 shows, so nothing should rely on position.
     */
    public static final long BESIDE_BROADCAST_REFRESH = 3270200003L;
    public static final long BESIDE_BROADCAST_SENDING = 3270200002L;
    public static final long BESIDE_BROADCAST_LOAD_MORE = 3270200004L;
    public static final long BESIDE_BROADCAST_VIDEO_BUTTON = 3270200005L;
    public static final long BESIDE_BROADCAST_PHOTO_BUTTON = 3270200006L;
    public static final long BESIDE_BROADCAST_PHOTO_CAMERA_BUTTON = 3270200007L;
    public static final long BESIDE_BROADCAST_PHOTO_ALBUMS_BUTTON = 3270200008L;
    public static final long BESIDE_BROADCAST_EIDTTEXT_BUTTON = 3270200009L;
    /**
     * These two names carry BROADCAST but continue the 3270300001 to 3270300014 series shared with
     * the reply constants below, so grouping by value and grouping by name prefix give different
     * sets.
     */
    public static final long BESIDE_BROADCAST_DELETE_YES_BUTTON = 3270300012L;
    public static final long BESIDE_BROADCAST_DELETE_NO_BUTTON = 3270300013L;
    public static final long BESIDE_REPLY_COMMON = 3270300002L;
    public static final long BESIDE_DELETE_MYREPLY = 3270300006L;
    public static final long BESIDE_DELETE_MYREPLY_NO_BUTTON = 3270300008L;
    public static final long BESIDE_DELETE_MYREPLY_YES_BUTTON = 3270300007L;
    public static final long BESIDE_REPLY_BACK = 3270300001L;
    public static final long BESIDE_LOAD_MORE_REPLY = 3270300005L;
    public static final long BESIDE_REPLY_SEND_BUTTON = 3270300004L;
    public static final long BESIDE_REPLY_BROADCAST = 3270300003L;
    public static final long BESIDE_PRESS_REPLY_PHOTO = 3270300009L;
    /**
     * BESIDE_MAIN is 3270000000, and the BESIDE_PERSON constants from REFRESH to CLICK_PORTRAIT
     * take the seven values directly after it, 3270000001 to 3270000007.
     */
    public static final long BESIDE_MAIN = 3270000000L;
    public static final long BESIDE_MAIN_BACK = 3270100001L;
    public static final long BESIDE_MAIN_MORE = 3270100002L;
    public static final long BESIDE_MAIN_BESIDE_BROADCAST_NAV = 3270100003L;
    public static final long BESIDE_MAIN_BESIDE_MYMARKER_NAV = 3270100004L;
    public static final long BESIDE_MAIN_BESIDE_MYBROADCAST_NAV = 3270100005L;
    public static final long BESIDE_MAIN_BESIDE_BESIDEMAP_NAV = 3270100006L;
    public static final long BESIDE_MAIN_BESIDE_PEOPLE_NAV = 3270100007L;
    public static final long BESIDE_MAIN_BESIDE_GROUP_NAV = 3270100008L;
    public static final long BESIDE_MAIN_NOFITY__NAV = 3270100009L;
    /**
     * BESIDE_PERSON_BASE and BESIDE_PERSON_BACKBUTTON both equal 91400000L, so a switch over these
     * constants can list only one of them as a case label, because the compiler rejects duplicate
     * case values.
     */
    public static final long BESIDE_PERSON_BASE = 91400000L;
    public static final long BESIDE_PERSON_BACKBUTTON = 91400000L;
    public static final long BESIDE_PERSON_REFRESH = 3270000001L;
    public static final long BESIDE_PERSON_LOOKBUTTON = 3270000002L;
    public static final long BESIDE_PERSON_CLICK_PERSON = 3270000003L;
    public static final long BESIDE_PERSON_CLEAN_POSITION_OK = 3270000004L;
    public static final long BESIDE_PERSON_CLEAN_POSITION_CANCEL = 3270000005L;
    public static final long BESIDE_PERSON_LOAD_MORE = 3270000006L;
    public static final long BESIDE_PERSON_CLICK_PORTRAIT = 3270000007L;
    /**
     * Same value as BESIDE_VIDEORECORD_PRESS_SCREENRECORD (90600000L); the other recording
     * constants run 90600001 to 90600005, while the yes and no answers further down use the
     * separate 32707000xx series.
     */
    public static final long BESIDE_VIDERRECORD_MAIN = 90600000L;
    public static final long BESIDE_VIDEORECORD_SWITCHCAMERA = 90600002L;
    public static final long BESIDE_VIDEORECORD_STOPRECORD = 90600003L;
    public static final long BESIDE_VIDEORECORD_RERECORD = 90600004L;
    public static final long BESIDE_VIDEORECORD_YESBUTTON = 90600005L;
    public static final long BESIDE_VIDEORECORD_PRESS_SCREENRECORD = 90600000L;
    public static final long BESIDE_VIDEORECORD_EXITBUTTON = 90600001L;
    /**
     * The 32707000xx values here are not contiguous: 3, 4, 7, 8, 9, 11 and 12 are used as final
     * digits, so adding a constant means checking each used number rather than taking the one
     * after the last line.
     */
    public static final long BESIDE_VIDEOPLAY_EXITBUTTON = 3270700007L;
    public static final long BESIDE_VIDEOPLAY_EXITBUTTON_YES = 3270700008L;
    public static final long BESIDE_VIDEOPLAY_EXITBUTTON_NO = 3270700009L;
    public static final long BESIDE_VIDEORECORD_GIVEUP_YES = 3270700003L;
    public static final long BESIDE_VIDEORECORD_GIVEUP_NO = 3270700004L;
    public static final long BESIDE_VIDEORECORD_RERECORD_YES = 3270700011L;
    public static final long BESIDE_VIDEORECORD_RERECORD_NO = 3270700012L;
    /**
     * BESIDE_BROADCAST_DETAIL and BESIDE_BROADCAST_DETAIL_BACK share 90300000L; the rest of the
     * detail block runs 90300007 to 90300017, except MORE and MORE_DELETE, which sit at 3270300010
     * and 3270300011.
     */
    public static final long BESIDE_BROADCAST_DETAIL = 90300000L;
    public static final long BESIDE_BROADCAST_DETAIL_BACK = 90300000L;
    public static final long BESIDE_BROADCAST_DETAIL_SEND_BUTTON = 90300008L;
    public static final long BESIDE_BROADCAST_DETAIL_REPLY_COMMON = 90300007L;
    public static final long BESIDE_BROADCAST_DETAIL_LOAD_MORE_REPLY = 90300009L;
    public static final long BESIDE_BROADCAST_DETAIL_CLICK_MORE = 90300010L;
    public static final long BESIDE_BROADCAST_DETAIL_CLICK_MORE_DELETE = 90300011L;
    public static final long BESIDE_BROADCAST_DETAIL_CLICK_MORE_REPORT = 90300012L;
    public static final long BESIDE_BROADCAST_DETAIL_DELETE_NO_BUTTON = 90300013L;
    public static final long BESIDE_BROADCAST_DETAIL_DELETE_MY_REPLY = 90300014L;
    public static final long BESIDE_BROADCAST_DETAIL_DELETE_MY_REPLY_NO_BUTTON = 90300015L;
    public static final long BESIDE_BROADCAST_DETAIL_DELETE_OTHER_REPLY = 90300016L;
    public static final long BESIDE_BROADCAST_DETAIL_DELETE_OTHER_REPLY_NO_BUTTON = 90300017L;
    public static final long BESIDE_BROADCAST_DETAIL_MORE = 3270300010L;
    public static final long BESIDE_BROADCAST_DETAIL_MORE_DELETE = 3270300011L;
    public static final long BESIDE_REPORT_BROADCAST = 3270300014L;
    /**
     * BESIDE_PERSONAL_PAGE and BESIDE_PERSONAL_PAGE_BACK share 90100000L, with the remaining
     * values following at 90100005 to 90100012 and gaps between.
     */
    public static final long BESIDE_PERSONAL_PAGE = 90100000L;
    public static final long BESIDE_PERSONAL_PAGE_BACK = 90100000L;
    public static final long BESIDE_PERSONAL_PAGE_BESIDE_PEOPLE_NAV = 90100005L;
    public static final long BESIDE_PERSONAL_PAGE_BESIDE_GROUP_NAV = 90100006L;
    public static final long BESIDE_PERSONAL_PAGE_BESIDE_DYNAMIC = 90100009L;
    public static final long BESIDE_PERSONAL_PAGE_BESIDE_NOTIFYCATION = 90100010L;
    public static final long BESIDE_PERSONAL_PAGE_BESIDE_RECOMMEND_CONTACT = 90100011L;
    public static final long BESIDE_PERSONAL_PAGE_BESIDE_PERSONAL_PAGE = 90100012L;
    /**
     * BESIDE_SEND_BROADCAST_MAIN and BESIDE_SEND_BROADCAST_BACK both equal 90400000L. Most
     * send-broadcast values lie between 90400002 and 90400026, but the preview back and slide
     * constants use 3270500018 to 3270500025, so a range check on 904xxxxx alone would miss them.
     */
    public static final long BESIDE_SEND_BROADCAST_MAIN = 90400000L;
    public static final long BESIDE_SEND_BROADCAST_BACK = 90400000L;
    public static final long BESIDE_SEND_BROADCAST_TYPE_BUTTON = 90400002L;
    public static final long BESIDE_SEND_BROADCAST_TYPE_QUESTION = 90400003L;
    public static final long BESIDE_SEND_BROADCAST_TYPE_CATE = 90400004L;
    public static final long BESIDE_SEND_BROADCAST_TYPE_TRAVEL = 90400005L;
    public static final long BESIDE_SEND_BROADCAST_TYPE_TATTLE = 90400006L;
    public static final long BESIDE_SEND_BROADCAST_TYPE_MOVIES = 90400007L;
    public static final long BESIDE_SEND_BROADCAST_TYPE_OTHERS = 90400008L;
    public static final long BESIDE_SEND_BROADCAST_CHOOSE_MARKER = 90400009L;
    public static final long BESIDE_SEND_BROADCAST_VIDEO_RECORD = 90400010L;
    public static final long BESIDE_SEND_BROADCAST_ADD_PICTURE = 90400011L;
    public static final long BESIDE_SEND_BROADCAST_SEND_BUTTON = 90400012L;
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_VIDEO = 90400013L;
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_VIDEO_DEL = 90400014L;
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_VIDEO_BACK = 3270500018L;
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE = 90400016L;
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE_DEL = 90400017L;
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE_BACK = 3270500021L;
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE_SLIDE_LEFT = 3270500024L;
    public static final long BESIDE_SEND_BROADCAST_PREVIEW_PICTURE_SLIDE_RIGHT = 3270500025L;

    /**
     * Declared out of numeric order (26, 20, 19, 23), so the highest value in this block is not
     * the last one written.
     */
    public static final long BESIDE_SEND_BROADCAST_DEL_MARKER = 90400026L;
    public static final long BESIDE_SEND_BROADCAST_BACK_CANCEL = 90400020L;
    public static final long BESIDE_SEND_BROADCAST_BACK_GIVEUP = 90400019L;
    public static final long BESIDE_SEND_BROADCAST_RETURN_KEYBORD = 90400023L;


    /**
     * BESIDE_PERSONAL_BASE and BESIDE_PERSONAL_BACK share 92000000L; PUBLISH, UPDATE_PAGE and
     * CLICK_PHOTO add 1, 2 and 3 to that base.
     */
    public static final long BESIDE_PERSONAL_BASE = 92000000L;
    public static final long BESIDE_PERSONAL_PUBLISH = 92000001L;
    public static final long BESIDE_PERSONAL_UPDATE_PAGE = 92000002L;
    public static final long BESIDE_PERSONAL_CLICK_PHOTO = 92000003L;
    public static final long BESIDE_PERSONAL_BACK = 92000000L;


    /**
     * The blocks from here down to BESIDE_EXPLORE_LISTVIEW_SELECTED_ONE each use their own prefix,
     * 32711 through 32714, with final digits counting up from 1 in declaration order.
     */
    public static final long BESIDE_SENDDRAFT_BACKBUTTON = 3271100001L;
    public static final long BESIDE_SENDDRAFT_LONGPRESS = 3271100002L;
    public static final long BESIDE_SENDDRAFT_LONGPRESS_DEL = 3271100003L;
    public static final long BESIDE_SENDDRAFT_LONGPRESS_CANCEL = 3271100004L;

    public static final long BESIDE_REPORTBROADCAST_BACKBUTTON = 3271200001L;
    public static final long BESIDE_REPORTBROADCAST_EDITCONTENT = 3271200002L;
    public static final long BESIDE_REPORTBROADCAST_SEND = 3271200003L;

    public static final long BESIDE_CANCERNMARKER_BACKBUTTON = 3271300001L;
    public static final long BESIDE_CANCERNMARKER_CLICKSOMEMARKER = 3271300002L;

    public static final long BESIDE_EXPLORE_BACK_BUTTON = 3271400001L;
    public static final long BESIDE_EXPLORE_SEARCH = 3271400002L;
    public static final long BESIDE_EXPLORE_SEARCH_BACK = 3271400003L;
    public static final long BESIDE_EXPLORE_SEARCH_DO_SEARCH = 3271400004L;
    public static final long BESIDE_EXPLORE_CREATE_SHOW_DIALOG = 3271400005L;
    public static final long BESIDE_EXPLORE_CREATE_DO_CREATE = 3271400006L;
    public static final long BESIDE_EXPLORE_CREATE_CANCEL_BACK = 3271400007L;
    public static final long BESIDE_EXPLORE_MAP_MARKER_CLICK = 3271400008L;
    public static final long BESIDE_EXPLORE_MAP_MARKER_OVERLAY_CLICK = 3271400009L;
    public static final long BESIDE_EXPLORE_LISTVIEW_SELECTED_ONE = 3271400010L;

    /**
     * BESIDE_CHOOSE_MARKER_MAIN and BESIDE_CHOOSE_MARKER_BACK_BUTTON share 90500000L; the next
     * three follow at 90500001 to 90500003, and the last four jump to 3270600003 through
     * 3270600008.
     */
    public static final long BESIDE_CHOOSE_MARKER_MAIN = 90500000L;
    public static final long BESIDE_CHOOSE_MARKER_BACK_BUTTON = 90500000L;
    public static final long BESIDE_CHOOSE_MARKER_SEARCH = 90500001L;
    public static final long BESIDE_CHOOSE_MARKER_CREATE_SHOW_DIALOG = 90500002L;
    public static final long BESIDE_CHOOSE_MARKER_MAP_MARLER_OVERLAY_CLICK = 90500003L;
    public static final long BESIDE_CHOOSE_MARKER_SEARCH_SELECTED_ONE = 3270600003L;
    public static final long BESIDE_CHOOSE_MARKER_CREATE_DO_CREATE = 3270600005L;
    public static final long BESIDE_CHOOSE_MARKER_MAP_MARKER_CLICK = 3270600006L;
    public static final long BESIDE_CHOOSE_MARKER_LISTVIEW_SELECTED_ONE = 3270600008L;

    /**
     * BESIDE_TAKE_PHOTO_MAIN and BESIDE_TAKE_PHOTO_TAKE share 90700000L, so the base value doubles
     * as the take constant.
     */
    public static final long BESIDE_TAKE_PHOTO_MAIN = 90700000L;
    public static final long BESIDE_TAKE_PHOTO_TAKE = 90700000L;
    public static final long BESIDE_TAKE_PHOTO_TAKE_CANCEL = 90700001L;
    public static final long BESIDE_TAKE_PHOTO_TAKE_SEND = 90700002L;

    /**
     * Marked deprecated so uses of this name draw compiler warnings; the value stays reachable and
     * is still inlined into any class that references it.
     */
    @Deprecated
    public static final long BESIDE_SEND_BROADCAST_EDIT_CONTENT = 3270500004L;

    /**
     * Seven consecutive values, 3270800001 to 3270800007, in declaration order, though the preview
     * back value sits between the two rotation values.
     */
    public static final long BESIDE_UPLOADIMAGE_CAMERABUTTON = 3270800001L;
    public static final long BESIDE_UPLOADIMAGE_TAKEPICTURE = 3270800002L;
    public static final long BESIDE_UPLOADIMAGE_PHONEALBUMS = 3270800003L;
    public static final long BESIDE_UPLOADIMAGE_PREVIEWIMAGE_CLOCKWISE = 3270800004L;
    public static final long BESIDE_UPLOADIMAGE_PREVIEWIMAGE_BACK = 3270800005L;
    public static final long BESIDE_UPLOADIMAGE_PREVIEWIMAGE_COUNTERCLOCKWISE = 3270800006L;
    public static final long BESIDE_UPLOADIMAGE_PREVIEWIMAGE_YESBUTTON = 3270800007L;

    /**
     * The notice constants mix two series: LONGCLICK, LONGCLICK_CANCEL, CLICK and CLICK_PORTRAIT
     * use 928000xx, the others 919000xx, and BESIDE_NOTICE_BASE shares 91900000L with
     * BESIDE_NOTICE_BACKBUTTON.
     */
    public static final long BESIDE_NOTICE_LONGCLICK = 92800002L;
    public static final long BESIDE_NOTICE_LONGCLICK_CANCEL = 92800004L;
    public static final long BESIDE_NOTICE_BASE = 91900000L;
    public static final long BESIDE_NOTICE_REBACK = 91900001L;
    public static final long BESIDE_NOTICE_BACKBUTTON = 91900000L;
    public static final long BESIDE_NOTICE_CLEANALL = 91900002L;
    public static final long BESIDE_NOTICE_CLEANALL_CANCEL = 91900003L;
    public static final long BESIDE_NOTICE_LONGCLICK_DELETE = 91900004L;
    public static final long BESIDE_NOTICE_CLICK = 92800009L;
    public static final long BESIDE_NOTICE_CLICK_PORTRAIT = 92800008L;

    /**
     * BESIDE_GROUP_BASE and BESIDE_GROUP_BACKBUTTON share 91500000L; values 91500001 to 91500016
     * follow with gaps at 3 and 7, while ADD_MY_GROUP, ADD_MY_GROUP_OK and GROUP_ADD_LANDMARK move
     * to 931000xx.
     */
    public static final long BESIDE_GROUP_BASE = 91500000L;
    public static final long BESIDE_GROUP_BACKBUTTON = 91500000L;
    public static final long BESIDE_GROUP_REFRESH = 91500001L;
    public static final long BESIDE_GROUP_CLICK_GROUP = 91500002L;
    public static final long BESIDE_LANDMARK_GROUP = 91500004L;
    public static final long BESIDE_LANDMARK_GROUP_BACKBUTTON = 91500005L;
    public static final long BESIDE_LANDMARK_GROUP_CLICK_GROUP = 91500006L;
    public static final long BESIDE_MANAGER_GROUP = 91500008L;
    public static final long BESIDE_MANAGER_GROUP_BACKBUTTON = 91500009L;
    public static final long BESIDE_MANAGER_GROUP_ADD_MARK = 91500010L;
    public static final long BESIDE_MANAGER_GROUP_EDIT_MARK = 91500011L;
    public static final long BESIDE_GROUP_LOAD_MORE = 91500012L;
    public static final long BESIDE_GROUP_CLICK_PORTRAIT = 91500013L;
    public static final long BESIDE_MANAGER_GROUP_CLICK_PORTRAIT = 91500014L;
    public static final long BESIDE_MANAGER_GROUP_CLICK_GROUP = 91500015L;
    public static final long BESIDE_LANDMARK_GROUP_CLICK_PORTRAIT = 91500016L;
    public static final long BESIDE_LANDMARK_GROUP_ADD_MY_GROUP = 93100010L;
    public static final long BESIDE_LANDMARK_GROUP_ADD_MY_GROUP_OK = 93100011L;
    public static final long BESIDE_GROUP_ADD_LANDMARK = 93100005L;
    /**
     * These five take 3271700001 to 3271700005, with each ON value directly followed by its OFF
     * value.
     */
    public static final long BESIDE_NOTICE_SETTING_BACKBUTTON = 3271700001L;
    public static final long BESIDE_NOTICE_SETTING_COMMANT_ON = 3271700002L;
    public static final long BESIDE_NOTICE_SETTING_COMMANT_OFF = 3271700003L;
    public static final long BESIDE_NOTICE_SETTING_BOARDCAST_ON = 3271700004L;
    public static final long BESIDE_NOTICE_SETTING_BOARDCAST_OFF = 3271700005L;
    /**
     * BESIDE_BROADCAST_LIST and BESIDE_BROADCAST_LIST_BACK share 90200000L; the list block
     * interleaves 902000xx values with 32704000xx values, and 90200020 is declared last although
     * 90200021 appears before it.
     */
    public static final long BESIDE_BROADCAST_LIST = 90200000L;
    public static final long BESIDE_BROADCAST_LIST_BACK = 90200000L;
    public static final long BESIDE_BROADCAST_LIST_REFRESH = 90200002L;
    public static final long BESIDE_BROADCAST_LIST_LOAD_MORE = 90200003L;
    public static final long BESIDE_BROADCAST_LIST_IMAGE = 3270400007L;
    public static final long BESIDE_BROADCAST_LIST_IMAGE_SAVE = 3270400008L;
    public static final long BESIDE_BROADCAST_LIST_IMAGE_BACK = 3270400009L;
    public static final long BESIDE_BROADCAST_LIST_IMAGE_LEFT = 3270400010L;
    public static final long BESIDE_BROADCAST_LIST_IMAGE_RIGHT = 3270400011L;
    public static final long BESIDE_BROADCAST_LIST_AMIGO_DYNAMIC = 90200014L;
    public static final long BESIDE_BROADCAST_LIST_BESIDE_DYNAMIC = 90200015L;
    public static final long BESIDE_BROADCAST_LIST_ALL_DYNAMIC = 90200016L;
    public static final long BESIDE_BROADCAST_LIST_CLICK_DYNAMIC_FLOATING_LAYER = 90200017L;
    public static final long BESIDE_BROADCAST_LIST_CLOSE_DYNAMIC_FLOATING_LAYER = 90200018L;
    public static final long BESIDE_BROADCAST_LIST_SEND_BROADCAST_FAILED_LAYER = 90200019L;
    public static final long BESIDE_BROADCAST_LIST_MAKER = 3270400002L;
    public static final long BESIDE_BROADCAST_LIST_PRESS_PHOTO = 3270400001L;
    /**
     * These two use their own 32710000xx series, separate from the 32704000xx list values around
     * them.
     */
    public static final long BESIDE_MARKER_BROADCASTLIST_MAKE = 3271000001L;
    public static final long BESIDE_MARKER_BROADCASTLIST_UNMAKE = 3271000002L;
    public static final long BESIDE_BROADCAST_LIST_REPLY_SEND_BUTTON = 90200012L;
    public static final long BESIDE_BROADCAST_LIST_PRESS_PORTRAIT = 90200013L;
    public static final long BESIDE_BROADCAST_LIST_VIDEO_BACK = 3270400006L;
    public static final long BESIDE_BROADCAST_LIST_VIDEO_SAVE = 3270400005L;
    public static final long BESIDE_BROADCAST_LIST_VIDEO = 3270400004L;
    public static final long BESIDE_BROADCAST_LIST_DETAIL = 3270400003L;
    public static final long BESIDE_BROADCAST_LIST_VIDEO_PLAY = 90200021L;

    public static final long BESIDE_BROADCAST_LIST_PHOTO_PRIVIEW = 90200020L;
}
