/*
 * Binds each message row of a conversation list from cursor columns, driving a MessageViewBinder
 * chain for send status, bubble style, tip text, content, voice length and time label. Voice
 * messages (rich type 3) get a play icon that loops only for the message whose id matches the one
 * currently playing, with separate layouts for the user's own and received messages. Rows are
 * tagged with MessageItem and id objects, so these values stay on the views after the cursor moves
 * on. The portrait comes either from the public-friend loader or from the base class's photo
 * loader, which the overrides below point at the contact table by user id.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.com.prinofen.adapter.ConversationViewHelper.MessageViewBinder;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.TextAndTimeUtils;
import cn.com.prinofen.view.PullDownRefreshListView;
import cn.com.fetionyh.R;

public class PGConversationAdapter extends BaseConversationAdapter {

	public PGConversationAdapter(Context context, Cursor cursor,
			PullDownRefreshListView listView, View.OnClickListener clickListener) {
		super(context, cursor, listView, clickListener);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// Holds the time-label visibility chosen at the end of the method.
		int visibility=0;
		ViewHolder holder=(ViewHolder)view.getTag();
		
		String savePath=cursor.getString(cursor.getColumnIndex("save_path"));
		String sendFlag=cursor.getString(cursor.getColumnIndex("send_flag"));
		int messageType=cursor.getInt(cursor.getColumnIndex("message_type"));
		int sendStatus=cursor.getInt(cursor.getColumnIndex("send_status"));
		String senderId=cursor.getString(cursor.getColumnIndex("sender_user_id"));
		int richMessageType=cursor.getInt(cursor.getColumnIndex("rich_message_type"));
		String content=cursor.getString(cursor.getColumnIndex("content"));
		int messageCategory=cursor.getInt(cursor.getColumnIndex("message_category"));
		String url=cursor.getString(cursor.getColumnIndex("receive_user_url"));
		String conversationContent=cursor.getString(cursor.getColumnIndex("audio_content"));
		String conversationId=cursor.getString(cursor.getColumnIndex("conversation_id"));
		String senderName=cursor.getString(cursor.getColumnIndex("sender_nick_name"));
		long messageId = cursor.getLong(cursor.getColumnIndex("_id"));
		// Each binder call returns a binder, and the returned one is kept for the next call in the
		// chain.
		MessageViewBinder binder=new MessageViewBinder(holder, context).setSendStatus(sendStatus, messageType);
		binder=binder.applyBubbleStyle(sendFlag, messageType);
		binder=binder.setTipText(senderName).setMessageContent(messageCategory,messageType,richMessageType,content);
		holder.textMessageView.setVisibility(View.VISIBLE);
		holder.audioMessageLayout.setVisibility(View.GONE);
		// Types 2 and 5 hide the text bubble; the line above shows it for every other type, which
		// also resets recycled rows.
		if(2==messageType||5==messageType){
			holder.textMessageView.setVisibility(View.GONE);
		}
		// For types 1 and 6, the MessageItem is built from the text on screen after the media
		// content is applied, so for type 6 it carries the parsed media text; if parsing returns
		// null, the text set by the binder remains.
		if(messageType==1||messageType==6){
			MediaMsg media=MediaMsg.parse(content);
			if(media!=null&&messageType==6){
				holder.messageText.setText(media.content);
			}
			
			MessageItem mi=new MessageItem(messageType, richMessageType, sendFlag, content, holder.messageText.getText().toString(), messageId, savePath, 
					cursor.getInt(cursor.getColumnIndex("click_status")), cursor.getString(cursor.getColumnIndex("content_type")),
					cursor.getString(cursor.getColumnIndex("url")),true);
			holder.messageText.setTag(mi);
		}
		holder.authorNameText.setVisibility(View.GONE);
		// A send flag of "1" marks messages sent by the user; any other value, including null,
		// counts as received.
		boolean sendByMe="1".equals(sendFlag);
		// rich message type 3 is a voice message
		if(richMessageType==3){
			holder.audioMessageLayout.setVisibility(View.VISIBLE);
			holder.senderText.setVisibility(View.GONE);
			int status=cursor.getInt(cursor.getColumnIndex("click_status"));
			String voiceDuration = cursor.getString(cursor.getColumnIndex("time_long"));
			if(sendByMe){
				// Only the row whose id equals the currently playing message id gets the looping
				// animation; other rows get the static icon, which also resets recycled rows.
				if(messageId==getMessae_ID_playing()){
					holder.audioNormalIcon.setImageDrawable(
							context.getResources().getDrawable(R.anim.play_audio));
					
					final AnimationDrawable anim=(AnimationDrawable)holder.audioNormalIcon.getDrawable();
					anim.setOneShot(false);
					// The restart is posted to run after this binding, and it stops first because
					// AnimationDrawable.start() does nothing on an animation that is already
					// running.
					holder.audioNormalIcon.post(new Runnable() {  
			            public void run() {  
			            	anim.stop();  
			            	anim.start();  
			            }  
			        }); 
				}else{
					holder.audioNormalIcon.setImageDrawable(
						context.getResources().getDrawable(R.drawable.left_audio_animation));
				}
			holder.audioLengthLeftText.setVisibility(View.VISIBLE);
			holder.audioLengthRightText.setVisibility(View.GONE);

			// On the user's own voice messages, click_status 1 hides the unread dot and any other
			// value shows it.
			if(status==1){
				holder.unreadIcon.setVisibility(View.GONE);
			}
			else{
				holder.unreadIcon.setVisibility(View.VISIBLE);
			}
				binder=binder.setVoiceDuration(view,voiceDuration, true);
				ConversationInfo info=new ConversationInfo();
				info.labelText=savePath;
				info.detailText=conversationContent;
				info.extraText=conversationId;
				// The voice-to-text area is tagged with the save path, the audio text and the
				// conversation id, so it carries them after the cursor moves on.
				holder.audioToTextLayout.setTag(info);
				holder.audioToTextLayout.setVisibility(View.VISIBLE);
				holder.senderText.setVisibility(View.GONE);
				holder.authorNameText.setVisibility(View.VISIBLE);
				holder.authorNameText.setText(senderName);

			}else{
			if(messageId==getMessae_ID_playing()){

					holder.audioNormalIcon.setImageDrawable(
							context.getResources().getDrawable(R.anim.right_play_audio));
					final AnimationDrawable anim=(AnimationDrawable)holder.audioNormalIcon.getDrawable();
					anim.setOneShot(false);
					holder.audioNormalIcon.post(new Runnable() {  
			            public void run() {  
			            	anim.stop();  
			            	anim.start();  
			            }  
			        }); 
				}else{
					holder.audioNormalIcon.setImageDrawable(
							context.getResources().getDrawable(R.drawable.right_audio_animation));
				}
				holder.audioLengthRightText.setVisibility(View.VISIBLE);
				holder.audioLengthLeftText.setVisibility(View.GONE);
				// Received voice rows never show the unread dot, the author name or the
				// voice-to-text area.
				holder.unreadIcon.setVisibility(View.GONE);
				binder=binder.setVoiceDuration(view,voiceDuration, false);
				
				holder.authorNameText.setVisibility(View.GONE);
				holder.audioToTextLayout.setVisibility(View.GONE);
				holder.senderText.setVisibility(View.GONE);
				holder.authorNameText.setVisibility(View.GONE);
			}
			
		}else{
			// Non-voice rows hide every voice element; the sender text appears only on the user's
			// own messages.
			holder.audioLengthLeftText.setVisibility(View.GONE);
			holder.audioLengthRightText.setVisibility(View.GONE);
			holder.unreadIcon.setVisibility(View.GONE);
			holder.authorNameText.setVisibility(View.VISIBLE);
			if(sendByMe){
				holder.senderText.setVisibility(View.VISIBLE);
			}else{
				holder.senderText.setVisibility(View.GONE);
			}
		}
		
		if(messageCategory==4){
			// Category 4 rows use the public-friend portrait loader; senderId must be numeric text
			// here, since it is parsed to an int.
			loadPublicFriendPhoto(sendFlag, Integer.parseInt(senderId), holder);
		}else{
			
			loadPhoto(sendByMe, url, senderId,holder);
		}
		holder.receiveLayer.setTag(R.id.conversation_image_tag, senderId);
		// The content layout gets its own MessageItem for every message type, built from the same
		// values as the one tagged on the text view.
		holder.msgContentLayout.setTag(new MessageItem(messageType, richMessageType, sendFlag, content, 
				holder.messageText.getText().toString(), 
				cursor.getLong(cursor.getColumnIndex("_id")), 
				savePath, 
				cursor.getInt(cursor.getColumnIndex("click_status")),
				cursor.getString(cursor.getColumnIndex("content_type")),
				cursor.getString(cursor.getColumnIndex("url")),true));
		
		// The row id, read as an int, is tagged on both the failed-send marker and the message
		// image, so the message can be found from either view.
		int id=cursor.getInt(cursor.getColumnIndex("_id"));
		holder.sendFailedView.setTag(Integer.valueOf(id));
		holder.msgImage.setTag(Integer.valueOf(id));

		// Java evaluates the first argument before moveToPrevious runs, so this row's
		// send_sort_key is read first and then the previous row's, with 0 passed on the first row;
		// the move comes last because it leaves the cursor on another row.
		String timeStr = TextAndTimeUtils.formatMessageTime(
				cursor.getLong(cursor.getColumnIndex("send_sort_key")), 
				(cursor.moveToPrevious()) ? cursor.getLong(cursor.getColumnIndex("send_sort_key")):0);
		// The time label is shown only when the formatter returns non-empty text; otherwise it is
		// hidden.
		if(!TextUtils.isEmpty(timeStr)){
			visibility=View.VISIBLE;
			binder.setTimeText(timeStr, visibility);
		}else{
			visibility=View.GONE;
			binder.setTimeText(timeStr, visibility);
		}
	}
	
	/**
	 * Returns the text from index 4 up to the first '@'; for example, abcd123@x gives 123. The uri
	 * must contain '@' at index 4 or later, or substring throws.
	 */
	private String cutOutSidFromUri(String uri){
		return uri.substring(4, uri.indexOf('@'));
	}

	/**
	 * The three overrides below give the base class the contact table, the uri and
	 * need_download_photo columns, and a user_id=? selection.
	 */
	@Override
	protected Uri getSelectTable() {
		return ProviderUris.contactUri;
	}


	@Override
	protected String[] getProjection() {
		return new String[]{"uri","need_download_photo"};
	}


	@Override
	protected String getSelection() {
		return "user_id=?";
	}

	/**
	 * Returns 0 for the user's own messages and 5 for all others; the base class receives this
	 * value through the override.
	 */
	@Override
	protected int getImageLoaderFlag(boolean sendByMe) {
		return sendByMe?0:5;
	}
	@Override
	public void closeCursor() {
		// Closes the current cursor only when one is present and still open.
		Cursor cursor=getCursor();
		if(cursor!=null&&!cursor.isClosed()){
			cursor.close();
		}
	}	
}
