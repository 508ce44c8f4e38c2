/*
 * Binds rows of a system-message cursor to list items, choosing each row's text, colours, buttons,
 * click handlers and portrait from its operation type, message type and operation result. newView
 * inflates a row and caches its child views in a ViewHolder kept as the view's tag. bindView reads
 * the row's columns, resets state a reused row may still carry, and then applies the branches.
 * Most clicks go to the owning activity, which reads the message id, user id and type from view
 * tags. Refuse and info clicks instead open a refusal screen for a result. Portraits load through
 * the inherited loadContactPhoto and loadGroupPhoto, using cache files in the portrait directory.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.AddBuddyRefusedActivity;
import cn.com.prinofen.activity.SystemMessageListActivity;
import cn.com.prinofen.speech.PrinofenImageLoader.PortraitRequest;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.fetionyh.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统消息 Adapter
 * @ClassName: SystemMesssageAdapter <BR>
 */
public class SystemMesssageAdapter extends BaseSyncLoadAdapter {

    /**
     * Used only as the tag for the debug log in bindView.
     */
    private static final String TAG = "SystemMesssageAdapter";

    /**
     * Kept as the activity type because it serves as the click and long-click listener for rows,
     * supplies strings and colours, and launches the refusal screen for a result.
     */
    private final SystemMessageListActivity mActivity;

    /**
     * Portrait cache files go here. Contacts use relatedID plus the png suffix; groups use the MD5
     * of relatedID plus the same suffix.
     */
    private final File mPortraitDir;

    /**
     * The activity is stored both as the base adapter's context and as the typed listener used
     * throughout bindView.
     */
    public SystemMesssageAdapter(final SystemMessageListActivity context, final Cursor c) {
        super(context, c);
        mActivity = context;
        mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
    }

    /** 昨天 */
    private final String YESTERDAY = "昨天";

    /**
     * Each new row starts with the buttons hidden and the bottom text shown, but bindView sets
     * both again on every bind, so this is only the initial state.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_system_message_listview, null);
        ViewHolder vh = new ViewHolder();
        vh.timeTip = (TextView)v.findViewById(R.id.textview_time_tip);
        vh.content = (TextView)v.findViewById(R.id.textview_msg_content);
        vh.bottomText = (TextView)v.findViewById(R.id.system_msg_bottom);
        vh.userName = (TextView)v.findViewById(R.id.textview_msg_user);
        vh.contentTip = (TextView)v.findViewById(R.id.textview_msg_content_tip);
        vh.photo = (ImageView)v.findViewById(R.id.imageview_user_photo);
        vh.contentLayout = v.findViewById(R.id.main_content_layout);
        vh.refuseButton = (Button)v.findViewById(R.id.btn_refused);
        vh.agreeButton = (Button)v.findViewById(R.id.btn_agreen);
        vh.buttonLayout = (LinearLayout)v.findViewById(R.id.btn_layout);
        vh.buttonLayout.setVisibility(View.GONE);
        vh.bottomText.setVisibility(View.VISIBLE);

        v.setTag(vh);
        return v;
    }

    /**
     * 转换开始时间
     * @param startTimes 开始时间
     * @return 时间
     */
    private String getTimeDiff(String startTimes) {
        // Starts as the raw string, so any parse failure below returns the stored text unchanged.
        String time = startTimes;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The date-only pattern parses just the leading date and ignores any time part that
            // follows.
            Date starTime = format.parse(startTimes);
            // Formatting and re-parsing now with the date-only pattern gives today's midnight, so
            // the difference counts whole calendar days. For example, a message at 23:50 yesterday
            // seen at 00:10 today gives 1 and shows the yesterday prefix plus 23:50. Integer
            // division drops any remainder, and a future date gives a negative count that falls to
            // the month-day branch.
            int time_daynum = (int)((format.parse(format.format(new Date())).getTime() - starTime
                    .getTime())
                    / (24 * 60 * 60 * 1000));
            // This parse needs the seconds. A value with only a date passes the first parse but
            // throws here, so the raw text is returned.
            Date s_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTimes);
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            if (time_daynum == 0) {
                time = sf.format(s_date);

            }
            else if (time_daynum == 1) {
                // 昨天
                time = YESTERDAY + sf.format(s_date);
            }
            else {
                // 其他
                time = new SimpleDateFormat("MM月dd日 HH:mm").format(s_date);
            }
        } catch (ParseException e) {
            // The exception is only logged, and only when logging is on. The caller still gets the
            // unparsed string.
            if (PrinofenLog.enabled) {
                PrinofenLog.errorWithThrowable(getClass().getCanonicalName(), "ParseException", e);
            }
        }
        return time;
    }

    /**
     * All columns are read before the tag check. The row is then reset, one branch is chosen by
     * operation type (3 versus everything else) to set the status text, and a second switch on
     * message type fills the name, content, tags and portrait. Because it runs later, the second
     * switch can override text the first one set.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // 消息的ID
        int id = cursor.getInt(cursor.getColumnIndex("_id"));

        cursor.getInt(cursor.getColumnIndex("msg_id"));

        // 登录用户和消息相关的昵称或者联系人的ID
        String relatedID = cursor.getString(cursor
                .getColumnIndex("msg_sender_identifier"));

        // 统一标识
        String uri = cursor
                .getString(cursor.getColumnIndex("msg_sender_uri"));
        // 消息的标题
        String title = cursor.getString(cursor.getColumnIndex("msg_title"));

        // 消息的内容
        String content = cursor.getString(cursor.getColumnIndex("msg_content"));

        // 当前人在群里的昵称
        String myNickName = cursor.getString(cursor
                .getColumnIndex("msg_content_extra1"));

        // 备注昵称
        cursor.getString(cursor
                .getColumnIndex("msg_content_extra2"));
        // 消息的类型
        int mType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        // 消息操作的类型
        int mOperationType = cursor.getInt(cursor
                .getColumnIndex("msg_operation_type"));
        // 消息操作的结果
        int operationResult = cursor.getInt(cursor
                .getColumnIndex("msg_operation_result"));
        // 消息的时间
        String createTime = cursor.getString(cursor
                .getColumnIndex("msg_create_time"));

        // Only link messages (operation type 3, message type 1) read this value.
        String url = cursor.getString(cursor.getColumnIndex("msg_url"));

        // 消息的状态
        int msgStatus = cursor
                .getInt(cursor.getColumnIndex("msg_operation_result"));

        cursor.getString(cursor
                .getColumnIndex("begin_time"));

        cursor.getString(cursor
                .getColumnIndex("end_time"));

        // whether it's a auto reply message, 超时自动回复
        cursor.getInt(cursor
                .getColumnIndex("auto"));

        cursor.getString(cursor
                .getColumnIndex("content_type"));

        cursor.getString(cursor
                .getColumnIndex("event_type"));

        cursor.getInt(cursor
                .getColumnIndex("show_once"));

        // A row without a ViewHolder tag is left as it was. The only effect is a debug log.
        if (null == view.getTag()) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(TAG, "bindView() view.getTag() == null");
            }
        }
        else {
            ViewHolder vh = (ViewHolder)view.getTag();

            // The time label comes from getTimeDiff and falls back to the raw column text.
            vh.timeTip.setText(getTimeDiff(createTime));

            // Long clicks on every row go to the activity, whatever the message type.
            vh.contentLayout.setOnLongClickListener(mActivity);
            // 昵称、Uri、好友申请或群说或系统信息的内容
            vh.bottomText.setTag(R.id.system_message_userid, relatedID);
            // The same key set is copied onto the agree button for contact requests, so the
            // activity can read the same data from either view.
            vh.bottomText.setTag(R.id.system_message_group_groupuri, relatedID);
            vh.bottomText.setTag(R.id.system_message_group_inviter_nickname,
                    content);
            vh.bottomText.setTag(R.id.system_message_group_inviter_uri, uri);
            vh.bottomText.setTag(R.id.system_message_group_my_nickname,
                    myNickName);
            // The activity uses this message id to find the row that a click or long click belongs
            // to.
            vh.bottomText.setTag(R.id.system_message_messageid, id);
            vh.bottomText.setTag(R.id.tag_pg_status, operationResult);
            // Clears a listener left by an earlier row. Only type -9 sets a listener on the bottom
            // text again below.
            vh.bottomText.setOnClickListener(null);
            vh.bottomText.setClickable(false);

            // The row itself always carries the message id, whichever branch runs.
            vh.contentLayout.setTag(R.id.system_message_messageid, id);

            // 拒绝和同意不可见
            vh.buttonLayout.setVisibility(View.GONE);
            // Only a contact request (-1) shows the tip; a reused row must not keep another's.
            vh.contentTip.setVisibility(View.GONE);

            // The photo listener is cleared here and set again only for types -9 and -1. Making it
            // clickable again undoes type -4 on a reused row.
            vh.photo.setOnClickListener(null);
            vh.photo.setClickable(true);

            // Operation type 3 hides the bottom text, photo and name, and shows only the content.
            // Only a link message with a non-empty url gets the address line and a row click.
            if (3 == mOperationType) {// 系统消息
                vh.bottomText.setVisibility(View.GONE);
                vh.photo.setVisibility(View.GONE);
                vh.userName.setVisibility(View.GONE);

                // 重置和监听事件
                vh.contentLayout.setOnClickListener(null);
                vh.content.setText(content);

                // 链接消息
                if (1 == mType) {
                    vh.bottomText.setVisibility(View.VISIBLE);
                    vh.bottomText.setGravity(Gravity.LEFT);
                    if (!TextUtils.isEmpty(url)) {
                        vh.bottomText.setText(mActivity.getString(R.string.system_message_address,
                                url));
                        vh.bottomText.setTextColor(mActivity.getResources().getColor(
                                R.color.blue));
                        // The url is stored under a string-resource id used as the tag key, next
                        // to the type tag set below, so the activity's click handler can find the
                        // address.
                        vh.bottomText.setTag(R.string.system_message_address, url);
                        vh.contentLayout.setOnClickListener(mActivity);
                        vh.contentLayout
                                .setTag(R.id.main_content_layout, mType);
                    }
                }
                else {
                    // Non-link messages of this operation type show no bottom text at all.
                    vh.bottomText.setVisibility(View.GONE);
                }
            }
            else {
                // Every other operation type shows a right-aligned status line and the sender
                // name.
                vh.bottomText.setVisibility(View.VISIBLE);
                vh.bottomText.setGravity(Gravity.RIGHT);
                vh.userName.setVisibility(View.VISIBLE);

                // Result 3 is the only value that shows the agree and refuse buttons (message type
                // -1) or, for other types, makes the row clickable at this point. Any other result
                // clears the row click.
                if (3 == msgStatus) {
                    vh.bottomText.setTextColor(mActivity.getResources()
                            .getColor(R.color.blue));
                    if (mType != -1) {
                        vh.contentLayout
                                .setOnClickListener(mActivity);
                    }
                    else {
                        vh.buttonLayout.setVisibility(View.VISIBLE);
                        vh.bottomText.setVisibility(View.GONE);
                        vh.contentLayout
                                .setOnClickListener(null);
                    }
                }
                else {
                    vh.contentLayout
                            .setOnClickListener(null);
                }

                // Results 1, 2, 4 and 5 each set a fixed text and colour and hide the buttons.
                // Result 3 and unknown values keep what was set above. For example, result 2 shows
                // the ignore string for type -2 and the rejected string for any other type.
                switch (msgStatus) {
                    case 1:
                        vh.buttonLayout.setVisibility(View.GONE);
                        vh.bottomText.setVisibility(View.VISIBLE);
                        vh.bottomText.setText(R.string.system_message_list_accepted);
                        vh.bottomText.setTextColor(mActivity.getResources().getColor(
                                R.color.system_msg_content_accept_color));
                        break;
                    case 2:
                        vh.buttonLayout.setVisibility(View.GONE);
                        vh.bottomText.setVisibility(View.VISIBLE);
                        vh.bottomText.setText((mType == -2)
                                ? R.string.system_message_list_ignore
                                : R.string.system_message_list_rejected);
                        vh.bottomText.setTextColor(mActivity.getResources().getColor(
                                R.color.system_msg_content_reject_color));
                        break;
                    case 4:
                        vh.buttonLayout.setVisibility(View.GONE);
                        vh.bottomText.setVisibility(View.VISIBLE);
                        vh.bottomText.setText(R.string.system_message_list_treated);
                        vh.bottomText.setTextColor(mActivity.getResources().getColor(
                                R.color.system_msg_content_accept_color));
                        break;
                    case 5:
                        vh.buttonLayout.setVisibility(View.GONE);
                        vh.bottomText.setVisibility(View.VISIBLE);
                        vh.bottomText.setText(R.string.system_message_list_info);
                        vh.bottomText.setTextColor(mActivity.getResources().getColor(
                                R.color.system_msg_content_accept_color));
                        break;
                    default:
                        break;
                }
            }

            // Message types -9, -2 and -1 share the pending-state handling and the contact
            // portrait load. Types -5 and -4 load group portraits, and type -3 loads a contact
            // portrait.
            switch (mType) {
                case -9:
                case -2:
                case -1:
                    // With result 3, types -9 and -2 become clickable as a whole row. Type -1 does
                    // not, because its own agree and refuse buttons handle the action.
                    if (3 == msgStatus) {
                        vh.bottomText.setText(R.string.system_message_list_apply_operation);
                        if (mType == -1) {
                            vh.contentLayout
                                    .setOnClickListener(null);
                        }
                        else {
                            vh.contentLayout
                                    .setOnClickListener(mActivity);
                        }
                    }
                    // This nested switch sets each of the three types' own text and tags before
                    // the shared portrait load after it.
                    switch (mType) {
                        case -9:
                            // The photo tag -1 lets the activity treat a tap on the photo like a
                            // contact request for that user id.
                            vh.photo.setOnClickListener(mActivity);
                            vh.photo.setTag(R.id.main_content_layout, -1);
                            vh.photo.setTag(R.id.system_message_userid, relatedID);
                            vh.userName.setText(title);
                            vh.content.setText(R.string.system_message_rejuect_buddy);
                            vh.contentLayout
                                    .setTag(R.id.main_content_layout, -1);
                            // For this type the bottom text opens the refusal screen with the info
                            // flag set to true.
                            vh.bottomText.setOnClickListener(new RefusedBtnOnClick(relatedID,
                                    content, uri, title, "" + id, true));
                            break;
                        case -2:
                            // The display name is picked from the contact table in order: local
                            // name, then nickname, then a matching mobile number, then sid. If no
                            // contact row exists, userName stays null and the name view is
                            // cleared.
                            Cursor contactCursor = null;
                            String userName = null;
                            try {
                                contactCursor = mActivity.getContentResolver().query(ProviderUris.contactUri,
                                        null, "user_id = ? ",
                                        new String[] {
                                            String.valueOf(relatedID)
                                        }, null);
                                if (contactCursor != null && contactCursor.moveToFirst()) {
                                    String sid = contactCursor.getString(contactCursor
                                            .getColumnIndex("sid"));
                                    String localName = contactCursor
                                            .getString(contactCursor.getColumnIndex("local_name"));
                                    String nickName = contactCursor
                                            .getString(contactCursor.getColumnIndex("nick_name"));
                                    String mobileNo = contactCursor
                                            .getString(contactCursor.getColumnIndex("mobile_no"));

                                    // isEmpty plus the trim check rejects names made only of
                                    // spaces. A local name of two spaces falls through to the
                                    // nickname.
                                    if (!TextUtils.isEmpty(localName)
                                            && localName.trim().length() > 0) {
                                        userName = localName;
                                    }
                                    else {
                                        if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {
                                            userName = nickName;
                                        }
                                        else {
                                            // The pattern needs a leading 1, one digit
                                            // from 3 to 8, then exactly nine digits, so
                                            // 11 digits in all.
                                            if (!TextUtils.isEmpty(mobileNo)
                                                    && mobileNo.trim().length() > 0
                                                    && StringCharUtil.regexFind(
                                                            "^[1][3-8]\\d{9}$", mobileNo)) {
                                                userName = mobileNo;
                                            }
                                            else {
                                                // When every other choice fails, sid is used without
                                                // being checked, so it can be null or empty.
                                                userName = sid;
                                            }
                                        }
                                    }
                                }
                            } finally {
                                // The lookup cursor is closed in finally, so it is released even
                                // if a column lookup throws.
                                if (contactCursor != null)
                                    contactCursor.close();
                            }
                            vh.userName.setText(userName);
                            vh.content.setText(R.string.system_message_mobile);
                            vh.contentLayout
                                    .setTag(R.id.main_content_layout, -2);
                            break;
                        case -1:// 加飞信好友
                            vh.photo.setOnClickListener(mActivity);
                            vh.photo.setTag(R.id.main_content_layout, -1);
                            vh.photo.setTag(R.id.system_message_userid, relatedID);
                            vh.userName.setText(title);
                            // Only contact requests show this tip. It is hidden at the top of
                            // every bind, and here it is formatted with the sender title.
                            vh.contentTip.setVisibility(View.VISIBLE);
                            vh.contentTip.setText(String.format(context.getText(
                                    R.string.prinofen_user_add_buddy_tip)
                                    .toString(), title));
                            vh.content.setText(R.string.system_message_add_buddy);
                            vh.contentLayout
                                    .setTag(R.id.main_content_layout, -1);
                            // The agree button carries the same tags as the bottom text plus the
                            // message type, so the activity's handler can act on it without the
                            // row.
                            vh.agreeButton.setTag(R.id.system_message_userid, relatedID);
                            vh.agreeButton
                                    .setTag(R.id.system_message_group_groupuri, relatedID);
                            vh.agreeButton.setTag(R.id.system_message_group_inviter_nickname,
                                    content);
                            vh.agreeButton.setTag(R.id.system_message_group_inviter_uri, uri);
                            vh.agreeButton.setTag(R.id.system_message_group_my_nickname,
                                    myNickName);
                            vh.agreeButton.setTag(R.id.system_message_messageid, id);
                            vh.agreeButton.setTag(R.id.tag_pg_status, operationResult);
                            vh.agreeButton.setTag(R.id.system_message_messageid, id);
                            vh.agreeButton.setTag(R.id.main_content_layout, mType);
                            vh.agreeButton.setOnClickListener(mActivity);
                            // The refuse button opens the refusal screen with the info flag set to
                            // false, unlike type -9.
                            vh.refuseButton.setOnClickListener(new RefusedBtnOnClick(relatedID,
                                    content, uri, title, "" + id, false));
                            break;
                        default:
                            break;
                    }
                    // When uri is empty, getUrl looks the sender up in contacts by relatedID and
                    // falls back to relatedID itself.
                    String senderUrl = TextUtils.isEmpty(uri) ? getUrl(uri,
                            relatedID) : uri;
                    File file_personal = new File(mPortraitDir, relatedID
                            + PrinofenStore.pngSuffix);
                    // An empty relatedID becomes 0. Integer.valueOf throws NumberFormatException
                    // for any non-numeric id. The contact request passes 0 as its final argument,
                    // while group requests below pass 1.
                    loadContactPhoto(new PortraitRequest(
                            senderUrl,
                            TextUtils.isEmpty(relatedID) ? 0 : Integer
                                    .valueOf(relatedID), vh.photo, 0,
                            file_personal, R.drawable.default_icon_contact,
                            R.drawable.default_icon_contact, 0));
                    break;
                // Result 1 makes the row clickable, and result 3 puts the pending-operation text
                // in the bottom line. The name and invitation text are set after these checks
                // whatever the result.
                case -5:
                    if (1 == operationResult) {
                        vh.content.setText(mActivity
                                .getString(R.string.system_message_approve_joingroup_accept));
                        vh.contentLayout.setOnClickListener(mActivity);
                    }
                    else if (2 == operationResult) {
                        vh.content.setText(mActivity
                                .getString(R.string.system_message_approve_joingroup_reject));
                    }
                    else if (4 == operationResult) {
                        vh.content.setText(mActivity.getString(R.string.system_message_list_treated));
                    }
                    else if (3 == operationResult) {
                        vh.bottomText.setText(mActivity
                                .getString(R.string.system_message_list_my_operation));
                    }
                    vh.userName.setText(title);
                    vh.content
                            .setText(mActivity.getString(
                                    R.string.system_message_invited_joingroup, content));
                    vh.contentLayout
                            .setTag(R.id.main_content_layout, -5);
                    // Group portraits are cached under the MD5 of relatedID. The request passes
                    // relatedID in the url position and -1 as the id.
                    file_personal = new File(
                            mPortraitDir,
                            FileMd5Util.computeStringMd5(relatedID)
                                    + PrinofenStore.pngSuffix);
                    loadGroupPhoto(new PortraitRequest(
                            relatedID,
                            -1,
                            vh.photo,
                            0,
                            file_personal,
                            R.drawable.icon_pgroup_list,
                            R.drawable.icon_pgroup_list,
                            1));
                    break;
                // Before the load, the photo gets the group icon and stops being clickable. The
                // row is always clickable here, with type and status tags so the activity can act
                // on the result.
                case -4:
                    // Having adjusted the public group is OK, the group update
                    vh.userName.setText(title);
                    vh.photo.setImageResource(R.drawable.icon_pgroup_list);
                    vh.photo.setClickable(false);
                    vh.contentLayout.setOnClickListener(mActivity);
                    if (1 == operationResult) {
                        vh.content.setText(mActivity
                                .getString(R.string.system_message_approve_joingroup_accept));
                    }
                    else if (2 == operationResult) {
                        vh.content.setText(mActivity
                                .getString(R.string.system_message_approve_joingroup_reject));
                    }
                    else if (4 == operationResult) {
                        vh.content.setText(mActivity.getString(R.string.system_message_list_treated));
                    }
                    vh.contentLayout.setTag(R.id.main_content_layout, mType);
                    vh.contentLayout.setTag(R.id.tag_pg_status, operationResult);
                    // The status line is hidden for this type, so the status text set earlier is
                    // never visible.
                    vh.bottomText.setVisibility(View.GONE);
                    file_personal = new File(
                            mPortraitDir,
                            FileMd5Util.computeStringMd5(relatedID)
                                    + PrinofenStore.pngSuffix);
                    loadGroupPhoto(new PortraitRequest(
                            relatedID,
                            -1,
                            vh.photo,
                            0, file_personal,
                            R.drawable.icon_pgroup_list,
                            R.drawable.icon_pgroup_list,
                            1));
                    break;
                // Follows the same contact-portrait path as types -9, -2 and -1, with its own
                // fixed content string.
                case -3:// 手机WAP响应
                    vh.userName.setText(title);
                    vh.content.setText(R.string.system_message_public_mobile_response);
                    vh.contentLayout
                            .setTag(R.id.main_content_layout, -3);
                    senderUrl = TextUtils.isEmpty(uri) ? getUrl(uri,
                            relatedID) : uri;
                    file_personal = new File(mPortraitDir, relatedID
                            + PrinofenStore.pngSuffix);
                    loadContactPhoto(new PortraitRequest(
                            senderUrl,
                            TextUtils.isEmpty(relatedID) ? 0 : Integer
                                    .valueOf(relatedID), vh.photo, 0,
                            file_personal, R.drawable.default_icon_contact,
                            R.drawable.default_icon_contact, 0));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Queries the contact table's uri column for relatedID and returns the first matching row's
     * value. With no row or a null cursor it returns relatedID unchanged.
     */
    private String getUrl(String uri, String relatedID) {
        String senderUrl = relatedID;
        Cursor allContacts = null;
        try {
            allContacts = mContext.getContentResolver().query(ProviderUris.contactUri,
                    new String[] {
                        "uri"
                    }, "user_id=?",
                    new String[] {
                        relatedID
                    }, null);
            if (allContacts != null && allContacts.moveToFirst()) {
                // Only the first row is read. If several contacts share the user id, the others
                // are ignored.
                senderUrl = allContacts.getString(0);
            }
        } finally {
            if (allContacts != null)
                allContacts.close();
        }
        return senderUrl;
    }

    /**
     * Closes the adapter's current cursor only when it exists and is still open. A null or
     * already-closed cursor is a no-op.
     */
    @Override
    public void closeCursor() {
        Cursor oldCursor = getCursor();
        if (null != oldCursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    /**
     * Caches one row's child views so bindView avoids a findViewById call per bind. newView stores
     * it as the row's tag.
     */
    private final class ViewHolder {
        private TextView timeTip;

        private TextView userName;

        private TextView content;

        private TextView bottomText;

        private TextView contentTip;

        private ImageView photo;

        private View contentLayout;

        private Button refuseButton;

        private Button agreeButton;

        private LinearLayout buttonLayout;
    }

    /**
     * Captures one row's values at bind time, so each click carries that row's data. It starts the
     * refusal screen for a result using the activity's request code.
     */
    private class RefusedBtnOnClick implements View.OnClickListener {
        private final String id;

        private final String content;

        private final String uri;

        private final String title;

        private final String msgID;

        /**
         * True when created for the type -9 bottom text and false for the type -1 refuse button.
         * It is passed on as the "type" extra.
         */
        private final boolean isInfo;

        public RefusedBtnOnClick(String id, String content, String uri,
                String title, String msgID, boolean info) {
            this.id = id;
            this.content = content;
            this.uri = uri;
            this.title = title;
            this.msgID = msgID;
            this.isInfo = info;
        }

        @Override
        public void onClick(View v) {
            // The extra keys match the cursor column names the values came from, except "type",
            // which carries the info flag.
            Intent intent = new Intent(mActivity, AddBuddyRefusedActivity.class);
            intent.putExtra("msg_sender_identifier", id);
            intent.putExtra("msg_content", content);
            intent.putExtra("msg_sender_uri", uri);
            intent.putExtra("msg_title", title);
            intent.putExtra("msg_id", msgID);
            intent.putExtra("type", isInfo);
            mActivity.startActivityForResult(intent, SystemMessageListActivity.REQUESTCODE);
        }
    }
}
