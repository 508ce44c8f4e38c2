/*
 * Binds one row of a discussion-group message cursor into a recycled chat row whose ViewHolder is
 * already on the view's tag. bindView reads the row's columns and pushes send status, bubble
 * style, sender tip, time header, voice duration, body text and system text through a chained
 * MessageViewBinder. It also switches the voice, unread, author and text views on the holder
 * directly. To decide the time header it peeks at the previous row and then steps the cursor back.
 * Avatars go through the base class's loadPhoto and loadDissGroupPhoto, and the overrides at the
 * end answer the base class's hooks.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.com.prinofen.adapter.ConversationViewHelper.MessageViewBinder;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.TextAndTimeUtils;
import cn.com.prinofen.view.PullDownRefreshListView;
import cn.com.fetionyh.R;

/**
 * 讨论组聊天adapter.
 * 
 */
public class DGConversationAdapter extends BaseConversationAdapter {

    public DGConversationAdapter(Context context, Cursor c,
            PullDownRefreshListView listView, View.OnClickListener conversationClickListener) {
        super(context, c, listView, conversationClickListener);
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

        // The view must carry the ViewHolder that the base class's newView put on its tag; a view
        // without that tag fails at the first holder access below.
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        String content = cursor.getString(cursor.getColumnIndex("content"));
        String senderNickName = cursor.getString(cursor
                .getColumnIndex("sender_nick_name"));
        String senderUserId = cursor.getString(cursor
                .getColumnIndex("sender_user_id"));
        String audioPath = cursor.getString(cursor.getColumnIndex("save_path"));
        int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        String receiveUserUrl = cursor.getString(cursor
                .getColumnIndex("receive_user_url"));
        String audioToText = cursor.getString(cursor
                .getColumnIndex("audio_content"));
        String converId = cursor.getString(cursor.getColumnIndex("conversation_id"));
        long messageId = cursor.getLong(cursor.getColumnIndex("_id"));

        // The plain tag of receiveLayer gets the sender id; a second copy goes under
        // conversation_image_tag near the end of this method.
        holder.receiveLayer.setTag(senderUserId);
        String sendFlag = cursor.getString(cursor.getColumnIndex("send_flag"));
        int sendStatus = cursor.getInt(cursor.getColumnIndex("send_status"));
        // Each binder setter hands back a binder, so later steps reassign binder and keep
        // extending the same chain.
        MessageViewBinder binder = new MessageViewBinder(holder, context)
                .setSendStatus(sendStatus, messageType)
                .applyBubbleStyle(sendFlag, messageType).setTipText(senderNickName);

        long sendSortKey = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
        long preSendSortKey = 0l;
        // Peeks at the previous row's sort key and then moves back. From row 5 the cursor goes to
        // 4 and back to 5; from row 0 moveToPrevious returns false at position -1, the previous
        // key stays 0, and moveToNext returns to row 0. Every later column read relies on this
        // restore.
        if (cursor.moveToPrevious()) {
            preSendSortKey = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
        }
        cursor.moveToNext();
        String timeStr = TextAndTimeUtils.formatMessageTime(sendSortKey, preSendSortKey);
       
        // An empty result from formatMessageTime hides the time header; any other text shows it.
        if (!TextUtils.isEmpty(timeStr)) {
            binder = binder.setTimeText(timeStr, View.VISIBLE);
        } else {
            binder = binder.setTimeText(timeStr, View.GONE);
        }

        // Rows are recycled, so the audio block and author name start hidden and are switched on
        // only by the branches below.
        holder.audioMessageLayout.setVisibility(View.GONE);
        holder.authorNameText.setVisibility(View.GONE);
        
        int richMessageType = cursor.getInt(cursor
                .getColumnIndex("rich_message_type"));

        // 显示语音布局
        boolean isMessageSend = "1".equals(sendFlag);
        // Rich type 3 rows get the audio layout; every other type falls to the else branch, which
        // hides the audio length, unread and author views.
        if (richMessageType == 3) {//语音聊天Type为3
            holder.audioMessageLayout.setVisibility(View.VISIBLE);
            int clickStaus = cursor
                    .getInt(cursor.getColumnIndex("click_status"));
            String timeLong = cursor.getString(cursor
                    .getColumnIndex("time_long"));
            if (isMessageSend) {
                // The row whose id matches the base class's playing message id gets a looping
                // frame animation. The start is posted so it runs on a later UI pass after the
                // image view holds the drawable, and stop() first makes start() begin again from
                // the first frame.
                if (messageId == getMessae_ID_playing()) {
                    holder.audioNormalIcon.setImageDrawable(context
                            .getResources().getDrawable(R.anim.play_audio));
                    final AnimationDrawable frameAnimation = (AnimationDrawable) holder.audioNormalIcon
                            .getDrawable();
                    frameAnimation.setOneShot(false);
                    holder.audioNormalIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.stop();
                            frameAnimation.start();
                        }
                    });
                } else {
                    holder.audioNormalIcon.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.drawable.left_audio_animation));
                }
                holder.audioLengthLeftText.setVisibility(View.VISIBLE);
                holder.audioLengthRightText.setVisibility(View.GONE);
                // click_status 1 hides the unread dot; any other value, including 0, shows it.
                if (clickStaus == 1) {
                    holder.unreadIcon.setVisibility(View.GONE);
                } else {
                    holder.unreadIcon.setVisibility(View.VISIBLE);
                }
                
                binder = binder.setVoiceDuration(convertView, timeLong, true);

                // Voice path, transcribed text and conversation id ride on the audio-to-text
                // layout's tag for whatever reads it on click.
                final ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.labelText = audioPath;
                conversationInfo.detailText = audioToText;
                conversationInfo.extraText = converId;
                
                holder.audioToTextLayout.setTag(conversationInfo);
                holder.audioToTextLayout.setVisibility(View.VISIBLE);
                holder.senderText.setVisibility(View.GONE);
                holder.authorNameText.setVisibility(View.VISIBLE);                
                holder.authorNameText.setText(senderNickName);
                
            } else {
                // Any send_flag other than "1" mirrors the branch above with the right-side icon
                // and length text, and never shows the unread dot, author name or audio-to-text
                // layout.
                if (messageId == getMessae_ID_playing()) {
                    holder.audioNormalIcon.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.anim.right_play_audio));
                    final AnimationDrawable frameAnimation = (AnimationDrawable) holder.audioNormalIcon
                            .getDrawable();
                    frameAnimation.setOneShot(false);
                    holder.audioNormalIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.stop();
                            frameAnimation.start();
                        }
                    });
                } else {
                    holder.audioNormalIcon.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.drawable.right_audio_animation));
                }
                holder.audioLengthRightText.setVisibility(View.VISIBLE);
                holder.audioLengthLeftText.setVisibility(View.GONE);
                holder.unreadIcon.setVisibility(View.GONE);
                binder = binder.setVoiceDuration(convertView, timeLong, false);
                holder.audioToTextLayout.setVisibility(View.GONE);
                holder.senderText.setVisibility(View.GONE);
                holder.authorNameText.setVisibility(View.GONE);
            }
        } else {
            holder.audioLengthLeftText.setVisibility(View.GONE);
            holder.audioLengthRightText.setVisibility(View.GONE);
            holder.unreadIcon.setVisibility(View.GONE);
            holder.authorNameText.setVisibility(View.GONE);
            if (isMessageSend) {
                holder.senderText.setVisibility(View.VISIBLE);
            } else {
                holder.senderText.setVisibility(View.GONE);

            }
        }

        // The text message view shows only for send_flag "0" with a message type other than 2 and
        // 5: flag "0" with type 1 shows it, while flag "0" with type 5, or flag "1" with any type,
        // hides it.
        if ("0".equals(sendFlag) && 2 != messageType&&5 != messageType) {
            holder.textMessageView.setVisibility(View.VISIBLE);
        } else {
            holder.textMessageView.setVisibility(View.GONE);
        }
        
        int memberAction = cursor.getInt(cursor.getColumnIndex("member_action"));
        int messageCategory = cursor.getInt(cursor.getColumnIndex("message_category"));
        // Content is bound for every message type; type 3 rows additionally get system-message
        // text from member_action in the next step.
        binder = binder.setMessageContent(messageCategory, messageType, richMessageType, content);
        
        if (messageType == 3) {
            binder = binder.setSystemMessage(memberAction, content);
        } else {
            // Non-system rows reset to the default avatar first, so a recycled view drops the
            // previous row's picture before loadPhoto runs.
            holder.receivePhoto.setImageResource(R.drawable.conversation_default_icon);
        }
        if (messageType == 3) {
            // System rows set the fixed system icon directly and again through loadDissGroupPhoto,
            // keyed by a string naming that resource.
            holder.receivePhoto.setImageResource(R.drawable.system_message);
            loadDissGroupPhoto(holder.receivePhoto,
                    "R.drawable.system_message", R.drawable.system_message);
        } else {
            loadPhoto(isMessageSend, receiveUserUrl, senderUserId, holder);
        }

        // _id is read again as an int and tagged on the failed-send marker and the message image,
        // so whatever reads those tags can identify the row.
        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        holder.receiveLayer.setTag(R.id.conversation_image_tag, senderUserId);
        holder.sendFailedView.setTag(rowId);
        // Built after setMessageContent so that messageText already holds the text bound for this row.
        holder.msgContentLayout.setTag(new MessageItem(messageType, richMessageType, sendFlag, content, holder.messageText
                .getText().toString(),messageId,audioPath, 
                cursor.getInt(cursor.getColumnIndex("click_status")),cursor.getString(cursor.getColumnIndex("content_type")),
                cursor.getString(cursor.getColumnIndex("content_type")), false));

        holder.msgImage.setTag(rowId);
    }

    @Override
    protected Uri getSelectTable() {
        // Base-class hooks: the contacts table as source, read through the uri and
        // need_download_photo columns and filtered by one user_id argument.
        return ProviderUris.contactUri;
    }

    @Override
    protected String[] getProjection() {
        return new String[] { "uri", "need_download_photo" };
    }

    @Override
    protected String getSelection() {
        return "user_id=?";
    }

    @Override
    protected int getImageLoaderFlag(boolean flag) {
        return flag ? 0 : 5;
    }

    @Override
    public void closeCursor() {
        // Closes the current cursor only when present and open, so a second call does nothing.
        Cursor cursor = getCursor();
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
