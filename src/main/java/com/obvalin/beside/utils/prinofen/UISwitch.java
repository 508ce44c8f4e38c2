/*
 * Turns a user id, a group object or a settings request into an Android Intent with a fixed action
 * string, then either starts an activity or sends a broadcast. The two lookup methods pick the
 * action from a boolean flag and hand off to one private helper that attaches at most one extra
 * and starts the activity.
 */
package com.obvalin.beside.utils.prinofen;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvalin.beside.model.PersonGroupData;

public class UISwitch {

    /**
     * With flag true, the caller's own id opens the userinfo action with no extra, because the
     * helper skips a null extra name; any other id opens contactinfo. With flag false the id goes
     * to the conversation action. Ids travel as decimal text, so 42 becomes "42".
     */
    public void lookupOrConversationPersonData(Context context,
            boolean flag, long userId) {
        if (flag) {
            if (Account.getUserId() == userId) {
                startAtivityWithExtras(context, "cn.com.prinofen.action.userinfo",
                        null, new StringBuilder(String.valueOf(userId)).toString());
            } else {
                startAtivityWithExtras(context, "cn.com.prinofen.action.contactinfo",
                        "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
                        new StringBuilder(String.valueOf(userId)).toString());
            }
        } else {
            startAtivityWithExtras(context, "cn.com.prinofen.action.conversation",
                    "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                    new StringBuilder(String.valueOf(userId)).toString());
        }
    }

    public void lookupOrConversationGroupData(Context context,
            boolean flag, PersonGroupData groupData) {
        if (flag) {
            // Passes the whole PersonGroupData as the extra; flag false instead passes only
            // getGroupuri(), which is attached only if it is a String, so a null uri leaves the
            // intent without an extra.
            startAtivityWithExtras(context, "cn.com.prinofen.action.pggroup.show_pgroupinfo",
                    "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupData);
        } else {
            startAtivityWithExtras(context, "cn.com.prinofen.action.groupconversation",
                    "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                    groupData.getGroupuri());
        }
    }

    /**
     * Sends a broadcast rather than starting an activity, so nothing opens unless a receiver for
     * this action is registered.
     */
    public void showSettingActivity(Context context) {
        context.sendBroadcast(new Intent("cn.com.prinofen.action.show_settingactivity"));
    }

    private void startAtivityWithExtras(Context context, String action,
            String extraName, Object value) {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(extraName)) {
            if (value instanceof String) {
                intent.putExtra(extraName, String.valueOf(value));
            } else if (value instanceof PersonGroupData) {
                intent.putExtra(extraName, (PersonGroupData) value);
            }
        }
        // Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.setFlags(0x20000);
        // Any failure to start, such as no activity matching the action, is printed and swallowed,
        // so callers get no signal that navigation failed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
