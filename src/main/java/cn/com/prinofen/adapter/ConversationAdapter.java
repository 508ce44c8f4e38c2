/*
 * Binds chat message rows from a cursor into the view holders set up by the base adapter: text,
 * media, voice clips, video chat, portraits and time labels. bindView first runs a
 * MessageViewBinder chain for send status, bubble side, tip and content, then sets visibility by
 * message_type and rich_message_type. It tags the views with MessageItem or message ids for the
 * long-press and click handlers, and reads the previous row's send_sort_key to decide the time
 * label. The three query overrides give the base class the contact table, the columns uri and
 * need_download_photo, and a user_id selection.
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

/**
 * 消息会话列表
 */
public class ConversationAdapter extends BaseConversationAdapter {

	private final PullDownRefreshListView listView;

	public ConversationAdapter(Context context, Cursor cursor,
			PullDownRefreshListView listView, View.OnClickListener onClick) {
		super(context, cursor, listView, onClick);
		this.listView = listView;
	}

	@Override
	protected int getImageLoaderFlag(boolean received) {
		// The same flag, 0, for sent and received messages.
		return 0;
	}
	
	@Override
	protected Uri getSelectTable() {
		return ProviderUris.contactUri;
	}

	@Override
	protected String[] getProjection() {
		return new String[] { "uri",
				"need_download_photo" };
	}

	@Override
	protected String getSelection() {
		return "user_id=?";
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHandler = (ViewHolder) view.getTag();

		String savePath = cursor.getString(cursor.getColumnIndex("save_path"));

		// 消息传送标志   0   //发送      1      //接收
		String column_sendFlag = cursor.getString(cursor.getColumnIndex("send_flag"));

		int msgType = cursor.getInt(cursor.getColumnIndex("message_type"));

		// 消息发送状态
		int sendStatus = cursor.getInt(cursor.getColumnIndex("send_status"));

		String target = cursor.getString(cursor.getColumnIndex("target"));//prinofen user id
										  
		//消息体类型
		int richMsgType=cursor.getInt(cursor.getColumnIndex("rich_message_type"));
		String messageContent=cursor.getString(cursor.getColumnIndex("content"));
		int messageCategory = cursor.getInt(cursor.getColumnIndex("message_category"));
		String receive_user_url = cursor.getString(cursor.getColumnIndex("receive_user_url"));
		String mAudioContent = cursor.getString(cursor.getColumnIndex("audio_content"));
		String conversationID = cursor.getString(cursor.getColumnIndex("conversation_id"));
		final long mMessageId = cursor.getLong(cursor.getColumnIndex("_id"));
		// The binder that this chain returns is used again for voice duration and the time label.
		MessageViewBinder mMessageViewBinder = new MessageViewBinder(viewHandler, context).setSendStatus(sendStatus, msgType).applyBubbleStyle(column_sendFlag, msgType).hideTip().setMessageContent(messageCategory, msgType, richMsgType, messageContent);
	
		// Default visibility for a recycled row: text shown, audio hidden.
		viewHandler.textMessageView.setVisibility(View.VISIBLE);
		viewHandler.audioMessageLayout.setVisibility(View.GONE);
		// Type 7 shows the video-chat layout instead of the message layout.
		if (7 == msgType) {
			viewHandler.videoChatLayout.setVisibility(View.VISIBLE);
			viewHandler.msgLayout.setVisibility(View.GONE);
		}
		// Types 2 and 5 hide the text view.
		if ((2 == msgType || 5 == msgType))
			viewHandler.textMessageView.setVisibility(View.GONE);

		// Types 1 and 6 parse the content as a MediaMsg, but only type 6 puts its text on screen.
		// The MessageItem then records whatever text is showing.
		if (msgType == 1
				|| msgType == 6) {
			MediaMsg mediaMsg = MediaMsg.parse(messageContent);
			if(mediaMsg != null){
				if (msgType == 6) {
					viewHandler.messageText.setText(mediaMsg.content);
				}
			}
			viewHandler.messageText.setTag(new MessageItem(msgType, richMsgType, column_sendFlag,
					messageContent, viewHandler.messageText.getText().toString(),
					mMessageId,
					savePath, cursor.getInt(cursor.
							getColumnIndex("click_status")),
					cursor.getString(cursor.getColumnIndex("content_type")), cursor.getString(cursor.
							getColumnIndex("url")),
							true));
		}
		viewHandler.messageText.setOnLongClickListener(this);
		viewHandler.msgContentLayout.setOnLongClickListener(this);
		viewHandler.msgContentLayout.setLongClickable(true);
		// send_flag "1" is received; any other value, null included, counts as sent.
		boolean received = "1".equals(column_sendFlag) ? true : false;

		// Rich type 3 is a voice clip; received ones show on the left with an unread dot, sent
		// ones on the right.
		if(richMsgType==3){
			viewHandler.audioMessageLayout.setVisibility(View.VISIBLE);
			int column_clickstatus = cursor.getInt(cursor
					.getColumnIndex("click_status"));
			String column_time_long = cursor.getString(cursor
					.getColumnIndex("time_long"));
			
			if (received) {
				// The clip playing now gets a looping frame animation. stop then start is posted
				// to the view so it runs after this bind and restarts from the first frame.
				if (mMessageId == getMessae_ID_playing()) {
					viewHandler.audioNormalIcon.setImageDrawable(context.getResources().getDrawable(R.anim.play_audio));
					final AnimationDrawable mFrameAnim = (AnimationDrawable) viewHandler.audioNormalIcon
					.getDrawable();
					mFrameAnim.setOneShot(false);				
					viewHandler.audioNormalIcon.post(new Runnable() {
						@Override
						public void run() {
							mFrameAnim.stop();
							mFrameAnim.start();
						}
					});
				} else {
					viewHandler.audioNormalIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.left_audio_animation));
				}
				viewHandler.audioLengthLeftText.setVisibility(View.VISIBLE);
				viewHandler.audioLengthRightText.setVisibility(View.GONE);
				// click_status 1 means the clip has been played, so the unread dot is hidden.
				if (column_clickstatus == 1) {

					viewHandler.unreadIcon.setVisibility(View.GONE);
				} else {

					viewHandler.unreadIcon.setVisibility(View.VISIBLE);
				}
				mMessageViewBinder = mMessageViewBinder.setVoiceDuration(view, column_time_long, true);
				// Carries save path, recognised text and conversation id for the audio-to-text
				// control.
				ConversationInfo conversationInfo = new ConversationInfo();
				conversationInfo.labelText = savePath;
				conversationInfo.detailText = mAudioContent;
				conversationInfo.extraText = conversationID;
				viewHandler.audioToTextLayout.setTag(conversationInfo);
				viewHandler.audioToTextLayout.setVisibility(View.VISIBLE);
			} else {

				if (mMessageId == getMessae_ID_playing()) {
					viewHandler.audioNormalIcon.setImageDrawable(context.getResources().getDrawable(R.anim.right_play_audio));
					final AnimationDrawable mFrameAnim = (AnimationDrawable) viewHandler.audioNormalIcon
							.getDrawable();
					mFrameAnim.setOneShot(false);				
					viewHandler.audioNormalIcon.post(new Runnable() {
						@Override
						public void run() {
							mFrameAnim.stop();
							mFrameAnim.start();
						}
					});
				} else {
					viewHandler.audioNormalIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.right_audio_animation));
				}
				viewHandler.audioLengthRightText.setVisibility(View.VISIBLE);
				viewHandler.audioLengthLeftText.setVisibility(View.GONE);
				viewHandler.unreadIcon.setVisibility(View.GONE);
				mMessageViewBinder = mMessageViewBinder.setVoiceDuration(view, column_time_long, false);
				viewHandler.audioToTextLayout.setVisibility(View.GONE);
			}
		}else{
			viewHandler.audioLengthLeftText.setVisibility(View.GONE);
			viewHandler.audioLengthRightText.setVisibility(View.GONE);
			viewHandler.unreadIcon.setVisibility(View.GONE);
		}


		// Category 4 loads a public-account portrait; target must parse as an int, or parseInt
		// throws NumberFormatException.
		if (messageCategory==4) {
			loadPublicFriendPhoto(column_sendFlag,
					Integer.parseInt(target), viewHandler);
		} else {
			loadPhoto(received, receive_user_url, target, viewHandler);
		}
		viewHandler.receiveLayer.setTag(R.id.conversation_image_tag, target);

		viewHandler.msgContentLayout.setTag(new MessageItem(msgType, richMsgType, column_sendFlag,
				messageContent, viewHandler.messageText.getText().toString(),
				cursor.getLong(cursor.getColumnIndex("_id")),
				savePath, cursor.getInt(cursor
						.getColumnIndex("click_status")),
						cursor.getString(cursor.getColumnIndex("content_type")),
						cursor.getString(cursor.getColumnIndex("url")),true));
		// The _id is read as an int here for the failed-send and image tags, but as a long for the
		// MessageItem.
		int messageId = cursor.getInt(cursor.getColumnIndex("_id"));
		viewHandler.sendFailedView.setTag(messageId);
		viewHandler.msgImage.setTag(messageId);

		long send_time = cursor.getLong(cursor.getColumnIndex("send_sort_key"));

		// The first row has no previous row, so 0 is passed as the previous time.
		long send_time_pre = 0;

		if(cursor.moveToPrevious()){
			send_time_pre = cursor.getLong(cursor.getColumnIndex("send_sort_key"));
		}

		String string_send_time = TextAndTimeUtils.formatMessageTime(send_time, send_time_pre);

		// formatMessageTime returns empty text when no label is needed, and the time view is then
		// hidden.
		if(!TextUtils.isEmpty(string_send_time)){
			mMessageViewBinder.setTimeText(string_send_time, View.VISIBLE);
		}else{
			mMessageViewBinder.setTimeText(string_send_time, View.GONE);

		}

	}

	@Override
	public void closeCursor() {
		// Closes the current cursor only if it is open.
		Cursor cursor = getCursor();
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}
}
