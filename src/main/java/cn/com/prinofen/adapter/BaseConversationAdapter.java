/*
 * Base list adapter for a conversation screen. newView inflates one row layout, caches its child
 * views in a ViewHolder and routes taps on the portraits, the failed-send marker and the video row
 * back to this adapter's onClick. onLongClick opens a copy/delete/delete-all menu from the
 * MessageItem tag. Deletions go through the activity's content resolver, and single deletions
 * remember the highest deleted id so pauseDelUpdateRecentConversation can later rewrite the
 * recent-conversation summary. The portrait loaders look up user data and pass requests to
 * inherited image loaders, with subclasses supplying the query table, projection, selection and
 * loader flag.
 */
package cn.com.prinofen.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.ContactInfoActivity;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.activity.UserInfoActivity;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.speech.PrinofenImageLoader.PortraitRequest;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionLoader;
import cn.com.prinofen.view.AnimationTextView;
import cn.com.fetionyh.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.net.URLEncoder;

/**
 * Subclasses supply the four abstract hooks used by loadPhoto: which table to query for a received
 * portrait, which columns, which selection, and which loader flag to put in each PortraitRequest.
 */
public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter
		implements OnClickListener, OnLongClickListener {

	/**
	 * The constructor casts the context to this type, so the adapter can only be built with a
	 * BaseConversationUiActivity; any other Context throws ClassCastException. Every dialog,
	 * activity start and content-resolver call goes through it.
	 */
	private final BaseConversationUiActivity mBaseActivity;
	/**
	 * May be null; when set, newView attaches it to the message body and the audio-to-text area of
	 * every row.
	 */
	private final OnClickListener mOnMessageBodyClickListener;
	/**
	 * Format template with three positional slots: the portrait uri, the size and the URL-encoded
	 * credential. For example, loadPublicFriendPhoto fills it as (uri, 64, credential), giving a
	 * query ending in "Size=64&c=<encoded credential>".
	 */
	protected final String mPortraitUrl;
	/**
	 * Directory where received portraits are saved as <userId> plus the PNG suffix, as built in
	 * loadPhoto and loadPublicFriendPhoto.
	 */
	protected final File mPortraitDir;
	/**
	 * Only stored and returned through the getter and setter below; nothing else in this class
	 * reads it.
	 */
	private long messae_ID_playing;

	public BaseConversationAdapter(Context context, Cursor cursor, ListView listView,
			OnClickListener listener) {
		super(context, cursor, listView);
		mBaseActivity = (BaseConversationUiActivity) context;
		mOnMessageBodyClickListener = listener;
		// The server-configured base address is read per login name, and the fixed portrait path
		// and query are appended to it.
		mPortraitUrl = ServerConfig.getValue(context,
				AccountSession.getLoginName(), "portrait-url", null)
				+ "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
		mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The row is inflated with no parent, so it is not attached until the ListView adds it.
		LayoutInflater mInflater = LayoutInflater.from(context);
		final View contentView = mInflater
				.inflate(R.layout.conversation_listview_item, null);
		ViewHolder holder = new ViewHolder();
		holder.rootLayout = (LinearLayout) contentView;
		holder.msgLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_msg_layout);
		holder.sendTimeText = (TextView) contentView
				.findViewById(R.id.textview_conversation_send_time);
		holder.receivePhotoFrame = contentView
				.findViewById(R.id.framelayout_receive_user_photo);
		holder.sendPhotoFrame = contentView.findViewById(R.id.framelayout_send_user_photo);
		holder.contentLayout = (RelativeLayout) contentView
				.findViewById(R.id.ralative_msg_content_par);
		holder.msgContentLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_msg_content);
        holder.messageText = (AnimationTextView)contentView.findViewById(R.id.textview_msg_text);
        holder.sendFailedView = contentView
				.findViewById(R.id.imageview_msg_send_failed);
		holder.leftView = contentView.findViewById(R.id.view_msg_view_left);
		holder.themeView = contentView.findViewById(R.id.progress_small_title_right);
		holder.receivePhoto = (ImageView) contentView
				.findViewById(R.id.imageview_receive_user_photo);
		holder.sendPhoto = (ImageView) contentView
				.findViewById(R.id.imageview_send_user_photo);
		holder.msgImage = (ImageView) contentView
				.findViewById(R.id.imageview_msg_image);
        holder.authorNameText = (TextView)contentView.findViewById(R.id.audio_send_author_name);
		holder.audioMessageLayout = (LinearLayout) contentView
				.findViewById(R.id.relativeLayout_audio_message);
		holder.richMsgLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_rich_msg_layout);
		holder.audioToTextLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_audio_to_text);
		holder.audioLengthLeftText = (TextView) contentView
				.findViewById(R.id.textview_audio_msg_long_left);
		holder.audioLengthRightText = (TextView) contentView
				.findViewById(R.id.textview_audio_msg_long_right);
		holder.unreadIcon = (ImageView) contentView
				.findViewById(R.id.imageview_msg_unread);
		holder.audioNormalIcon = (ImageView) contentView
				.findViewById(R.id.imageview_audio_msg_normal);
		holder.mediaMessageLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_media_message);

		holder.openApiOtherLayout = (RelativeLayout) contentView
				.findViewById(R.id.relativelayout_openapi_other);
		holder.locationLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_location);
		holder.locationAddressText = (TextView) contentView
				.findViewById(R.id.textview_location_address);
		holder.openApiImageLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_openapi_image);
		holder.openApiImageThumb = (ImageView) contentView
				.findViewById(R.id.imgView_openapi_image_thumb);

		holder.openApiOtherTitleText = (TextView) contentView
				.findViewById(R.id.text_title_openapi_other);
		holder.openApiOtherIcon = (ImageView) contentView
				.findViewById(R.id.imgView_openapi_other);
		holder.openApiOtherImageLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_image_openapi_other);
		holder.openApiOtherDescText = (TextView) contentView
				.findViewById(R.id.text_desc_openapi_ohter);
		holder.sendSmsIcon = (ImageView) contentView
				.findViewById(R.id.imageview_msg_send_sms);
		holder.sendLayer = contentView.findViewById(R.id.view_send_layer);
		holder.receiveLayer = contentView.findViewById(R.id.view_receive_layer);
		holder.senderText = (TextView) contentView
				.findViewById(R.id.textview_msg_sender);
		holder.textMessageView = contentView.findViewById(R.id.view_textview_message);

		// These three views, and the video row below, send their clicks to this adapter's onClick,
		// which tells them apart by view id.
		holder.sendLayer.setOnClickListener(this);
		holder.receiveLayer.setOnClickListener(this);

		holder.sendFailedView.setOnClickListener(this);

		// The audio length labels are stored as keyed tags on the content layout, so a click
		// handler that only receives that layout can still reach them.
		holder.msgContentLayout.setTag(R.id.textview_audio_msg_long_left, holder.audioLengthLeftText);
		holder.msgContentLayout.setTag(R.id.textview_audio_msg_long_right, holder.audioLengthRightText);

		// 音视频
		holder.videoChatLayout = (LinearLayout) contentView
				.findViewById(R.id.message_video_and_chat);
		holder.videoIcon = (ImageView) contentView.findViewById(R.id.video_icon);
		holder.videoMessageText = (TextView) contentView.findViewById(R.id.video_message);
		holder.videoChatLayout.setOnClickListener(this);

		// The text view is tagged on the content layout under its own id so that onLongClick,
		// which receives the layout, can turn off that text's link handling.
		holder.msgContentLayout.setOnLongClickListener(this);
		holder.msgContentLayout.setTag(R.id.textview_msg_text, holder.messageText);

		// Without a listener, taps on the message body and the audio-to-text area are not handled
		// by this adapter at all.
		if (mOnMessageBodyClickListener != null) {
			holder.msgContentLayout.setOnClickListener(mOnMessageBodyClickListener);
			holder.audioToTextLayout.setOnClickListener(mOnMessageBodyClickListener);
		}

        // The author name starts hidden in every new row.
        holder.authorNameText.setVisibility(View.GONE);
		// The holder is kept as the row's tag so a recycled row can find its child views again
		// without new lookups.
		contentView.setTag(holder);
		// 条目本身消费触摸事件
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener is only set on contentView, so this check always passes and the row
				// itself takes every touch that reaches it.
				if (v == contentView)
					return true;
				return false;
			}
		});
		return contentView;
	}

	
	/**
	 * Plain accessor pair for the stored message id; no logic is attached.
	 */
	public long getMessae_ID_playing() {
		return messae_ID_playing;
	}


	public void setMessae_ID_playing(long messae_ID_playing) {
		this.messae_ID_playing = messae_ID_playing;
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Kept final so the resend dialog's callback can read this view's tag after onClick has
		// returned.
		final View view = v;
		Intent intent = new Intent();
		switch (v.getId()) {
		// Tapping the video row looks up the target's nick name in the contacts provider and asks
		// for confirmation before anything is started.
		case R.id.message_video_and_chat:
			ActionStatistics.record(419020006);
			ContentResolver contentResolver = mBaseActivity
					.getContentResolver();
			Cursor cursor = contentResolver.query(ProviderUris.contactUri,
					null, "user_id = ? ",
					new String[] { mBaseActivity.getTarget() }, null);
			String nickName = null;
			try {

				// If the contact has no row, nickName stays null and is still passed to the
				// message format.
				if (cursor != null && cursor.moveToFirst()) {
					nickName = cursor.getString(cursor
							.getColumnIndex("nick_name"));
				}
			} finally {

				if (cursor != null) {
					cursor.close();
				}
			}

			String content = String.format(
					mBaseActivity.getString(R.string.send_video_back),
					nickName);
			new AlertDialogF.Builder(mBaseActivity)
					.setTitle(R.string.contact_info_chat_audio_viedo)
					.setMessage(content)
					.setNegativeButton(R.string.dialog_cantel,
							new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ActionStatistics.record(419020007);
								}
							})
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog,
										int which) {
									// Confirming only broadcasts this action string; the adapter
									// starts no call itself and leaves that to whatever receives
									// the broadcast.
									Intent intent = new Intent(
											"cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV");
									mBaseActivity.sendBroadcast(intent);

									ActionStatistics.record(419020008);
								}
							}).show();
			break;

		// Tapping the other party's portrait opens a profile screen; the user id comes from the
		// view's conversation_image_tag.
		case R.id.view_receive_layer:
			ActionStatistics.record(406010005);

			switch (mBaseActivity.mTypeOfActivity) {
			// For a public account conversation the public platform profile is opened instead of
			// the contact profile.
			case BaseConversationUiActivity.TYPE_PUBLICFRIENDCONVERSATIONACTIVITY:
				// 公共帐号
				intent.setClass(mBaseActivity,
						PublicPlatformContactInfoActivity.class);
				String userSid = v.getTag(R.id.conversation_image_tag)
						.toString();
				// Only a positive numeric id opens the profile; for example an id of "0" opens
				// nothing.
				if (!TextUtils.isEmpty(userSid) && Integer.parseInt(userSid) > 0) {
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", v.getTag(
							R.id.conversation_image_tag).toString());
					mBaseActivity.startActivity(intent);
				}
				break;
			default:
				intent.setClass(mBaseActivity, ContactInfoActivity.class);
				String userId = "";
				// Here a missing tag leaves userId empty, and no profile is opened.
				if (v.getTag(R.id.conversation_image_tag) != null) {
					userId = v.getTag(R.id.conversation_image_tag)
							.toString();
				}
				if (!TextUtils.isEmpty(userId)
						&& Integer.parseInt(userId) > 0) {
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
							v.getTag(R.id.conversation_image_tag).toString());
					mBaseActivity.startActivity(intent);
				}
				break;
			}

			break;
		// Tapping one's own portrait opens the user's profile with no extras.
		case R.id.view_send_layer:
				intent.setClass(mBaseActivity, UserInfoActivity.class);
				mBaseActivity.startActivity(intent);
			break;
		case R.id.imageview_msg_send_failed:
			switch (mBaseActivity.mTypeOfActivity) {
			// The resend statistic is recorded only in a one-to-one conversation, but the resend
			// dialog is shown in every conversation type.
			case BaseConversationUiActivity.TYPE_CONVERSATIONACTIVITY:
				ActionStatistics.record(406010023);
				break;
			}

			new AlertDialogF.Builder(mBaseActivity)
					.setTitle(R.string.activity_conversation_message_resend)
					.setMessage(
							R.string.activity_conversation_message_resend_content)
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton(
							R.string.activity_conversation_message_resend,
							new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog,
										int which) {
									// The failed-send marker's tag must hold the row position as
									// an Integer; with no tag, confirming does nothing.
									Object obj = view.getTag();
									if (obj != null) {
										int position = (Integer) obj;
										mBaseActivity
												.resendMessage(position);
									}
								}
							}).show();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// With no message view uri the menus are skipped, but the link stripping below still runs.
		if (ProviderUris.messageViewUri != null) {
			Object obj = v.getTag();
			if (obj == null) {
				return false;
			}
			// Only views tagged with a MessageItem get a menu; any other tag returns false early,
			// which also skips the link stripping.
			if (!(obj instanceof MessageItem)) {
				return false;
			}
			final MessageItem item = (MessageItem) obj;
			// Converts the id through its string form, giving the same value as item.id.
			final long messageId = Long.parseLong(String.valueOf(item.id));
			int messageType = item.messageType;
			String mimeType = item.mimeType;
			final String serverId = item.serverId;
			final String rawContent = item.rawContent;
			// Copy is offered only for message types 1 or 6 with a plain-text, SMS or
			// HTML-fragment mime type and no emotion pattern in the raw content. Every other
			// message gets a menu with only the two delete items.
			if ((messageType == 1
					|| messageType == 6)
					&& ("text/plain".equals(mimeType)
							|| "text/sms".equals(mimeType) || "text/html-fragment"
								.equals(mimeType))
					&& !EmotionLoader.containsPattern(item.rawContent, mContext)) {
				ActionStatistics.record(406010006);
				new AlertDialogF.Builder(mBaseActivity)
						.setTitle(
								mBaseActivity
										.getString(R.string.activity_conversation_msg_title))
						.setItems(
								new String[] {
										mBaseActivity
												.getString(R.string.activity_conversation_copy_msg),
										mBaseActivity
												.getString(R.string.activity_contact_info_delete_msg),
										mBaseActivity
												.getString(R.string.activity_conversation_delete_allmsg) },
								new DialogInterface.OnClickListener() {

									@SuppressWarnings("deprecation")
									@Override
									public final void onClick(DialogInterface dialog,
											int which) {
										// Item order is copy (0), delete (1), delete all (2);
										// position 0 falls through to default and copies the
										// displayed content, not the raw content.
										switch (which) {
										case 1:
											deleteMessage(messageId, rawContent,
													serverId);
											ActionStatistics
													.record(406010008);
											break;
										case 2:
											deleteAllMessage();
											break;
										default:
											ClipboardManager clipboard = (ClipboardManager) mBaseActivity
													.getSystemService(Context.CLIPBOARD_SERVICE);
											clipboard.setText(item.content);
											ActionStatistics
													.record(406010007);
											break;
										}
									}
								}).show();
			} else {

				new AlertDialogF.Builder(mBaseActivity)
						.setTitle(R.string.activity_conversation_msg_title)
						.setItems(
								new String[] {
										mBaseActivity
												.getString(R.string.activity_contact_info_delete_msg),
										mBaseActivity
												.getString(R.string.activity_conversation_delete_allmsg) },
								new DialogInterface.OnClickListener() {

									@Override
									public final void onClick(DialogInterface dialog,
											int which) {
										// In this shorter menu, delete is 0 and delete all is 1.
										switch (which) {
										case 0:
											deleteMessage(messageId, rawContent,
													serverId);
											break;
										case 1:
											deleteAllMessage();
											break;
										default:
											break;
										}
									}
								}).show();
			}
		}

		/*
		 * 长按后去掉消息文字的链接点击效果
		 */
		if (v != null) {
			// The long press reaches the content layout, and the text view tagged on it has its
			// links turned off so that releasing the press does not also follow a link.
			Object obj = v.getTag(R.id.textview_msg_text);
			if (obj != null) {
				if (obj instanceof AnimationTextView) {
					((AnimationTextView) obj).setAutoLinkMask(0);
					((AnimationTextView) obj).setLinksClickable(false);
					((AnimationTextView) obj).setMovementMethod(null);
				}
			}

		}
		// Covers a long press delivered straight to the text view rather than to its layout.
		if (v != null && v instanceof AnimationTextView) {
			((AnimationTextView) v).setAutoLinkMask(0);
			((AnimationTextView) v).setLinksClickable(false);
			((AnimationTextView) v).setMovementMethod(null);
		}
		// Returning true marks the long press as consumed for every view that got past the early
		// returns.
		return true;
	}

	/**
	 * Deletes one row by appending the id to the message uri. A successful delete keeps the
	 * highest deleted id; for example deleting 12 and then 9 leaves mDelOldId at 12, which
	 * pauseDelUpdateRecentConversation later compares against.
	 */
	public void deleteMessage(long id, String target, String serverId) {
		Uri messageUri = ProviderUris.messageUri;
		if (messageUri != null) {

			// 删除消息
			int ret = mBaseActivity.getContentResolver().delete(
					ContentUris.withAppendedId(messageUri,  id), null, null);
			// 删除大于0 记下最大的已删消息id，稍后更新recent conversation
			if (ret > 0) {
				if (id > mDelOldId) {
					mDelOldId = id;
				}
			}
		}

	}
	
	/**
	 * The delete-all statistic is recorded for every type except bulk SMS. Dispatch is by the
	 * activity type, and an unknown type deletes nothing.
	 */
	private void deleteAllMessage() {
		if (mBaseActivity.mTypeOfActivity != BaseConversationUiActivity.TYPE_BULKSMSCONVERSATIONACTIVITY) {
			ActionStatistics.record(406010009);
		}
		
		switch (mBaseActivity.mTypeOfActivity) {
		case BaseConversationUiActivity.TYPE_CONVERSATIONACTIVITY:
			//删除飞信消息
			deleteConversationAllMessage();
			
			break;
		case BaseConversationUiActivity.TYPE_DISCUSSGROUPCONVERSATIONACTIVITY:
			//删除讨论组消息
			deleteDiscussgroupAllMessage();
			
			break;
		case BaseConversationUiActivity.TYPE_PGGROUPCONVERSATIONACTIVITY:
			//删除群消息
			deletePgGroupAllMessage();
			
			break;
		case BaseConversationUiActivity.TYPE_PUBLICFRIENDCONVERSATIONACTIVITY:
			//删除公共帐号消息
			deletePublicFriendAllMessage();
			
			break;
		case BaseConversationUiActivity.TYPE_BULKSMSCONVERSATIONACTIVITY:
			//删除普通短信消息
			deleteBulkSMSAllMessage();
			
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Asks before clearing a public account history. Rich-text rows are deleted first because
	 * their selection finds conversation ids by a subquery on the message table; once the messages
	 * are gone that subquery would match nothing. The recent-conversation row is removed last.
	 */
	private void deletePublicFriendAllMessage() {
		new AlertDialogF.Builder(mBaseActivity)
				.setTitle(R.string.dialog_title_alert)
				.setMessage(
						R.string.activity_public_platform_contact_clear_history_not_accept)
				.setPositiveButton(android.R.string.ok, 
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog,
								int which) {
							String userId = mBaseActivity.getTarget();
							dialog.dismiss();
							ContentResolver contentResolver = mBaseActivity.getContentResolver();
							//删除相关的富文本消息
							contentResolver.delete(
									ProviderUris.richTextMessageUri,
									"conversation_id in (select _id from message where target = "
											+ userId  + ") ", null);

							// 删除本地所有的跟该公共号有关的消息
							contentResolver.delete(
									ProviderUris.messageUri,
									"target = ? ",
									new String[] { userId });
							
							//删除recent_conversation表中相关记录
							contentResolver.delete(ProviderUris.recentConversationUri,
									"target = ?",
									new String[] {userId});

							ActionStatistics.record(406010010);

						}
					})
				.setNegativeButton(android.R.string.cancel, 
					new DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							ActionStatistics.record(406010011);
						}
					}).show();
	}
	
	/**
	 * On confirm, every row behind the bulk SMS uri is deleted with no selection; no statistic is
	 * recorded for either button.
	 */
	private void deleteBulkSMSAllMessage() {
		new AlertDialogF.Builder(mBaseActivity)
				.setTitle(R.string.activity_bulksms_clean_title)
				.setMessage(R.string.activity_bulksms_clean_info)
				.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog,
								int which) {

							mBaseActivity.getContentResolver().delete(
									ProviderUris.bulkSmsMessageUri, null, null);
						}
					})
				.setNegativeButton(android.R.string.cancel, 
					new DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
	}
	
	/**
	 * Same confirm-then-delete order as the other multi-step clears: rich-text rows through the
	 * message subquery, then the messages, then the recent-conversation row. Here the target is
	 * quoted inside the subquery.
	 */
	private void deletePgGroupAllMessage() {
		new AlertDialogF.Builder(mBaseActivity)
				.setTitle(R.string.dg_group_delete_dialog_title)
				.setMessage(R.string.textview_pgroup_info_record_clear_ask)
				.setPositiveButton(android.R.string.ok, 
					new DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog,
								int which) {
							String target = mBaseActivity.getTarget();
							ActionStatistics.record(406010010);
							ContentResolver contentResolver = mBaseActivity.getContentResolver();
							contentResolver.delete(
									ProviderUris.richTextMessageUri,
									"conversation_id in (select _id from message where target = '"
											+ target
											+ "') ", null);
							contentResolver
									.delete(ProviderUris.messageUri,
											"target = ? ",
											new String[] { target });
							contentResolver.delete(ProviderUris.recentConversationUri,
									"target = ?",
									new String[]{target});
					}
				}).setNegativeButton(android.R.string.cancel, 
					new DialogInterface.OnClickListener() {

						@Override
						public final void onClick(DialogInterface dialog,
								int which) {
							ActionStatistics.record(406010011);
					}
				}).show();
	}
	
	/**
	 * Deletes the discussion group's messages and its recent-conversation row immediately, with no
	 * confirmation dialog.
	 */
	private void deleteDiscussgroupAllMessage() {
		String deleteDraftGroupId = mBaseActivity.getTarget();
		ContentResolver resolver = mBaseActivity
				.getContentResolver();
		resolver.delete(ProviderUris.messageUri,
				"target=?",
				new String[] { deleteDraftGroupId });
		resolver.delete(ProviderUris.recentConversationUri,
				"target=?",
				new String[] { deleteDraftGroupId });
		
	}
	
	/**
	 * Confirms, then clears a one-to-one conversation in the same three steps: rich-text rows
	 * found through the message subquery, the messages, then the recent-conversation row.
	 */
	private void deleteConversationAllMessage() {
		new AlertDialogF.Builder(mBaseActivity)
		.setTitle(R.string.dialog_title_alert)
		.setMessage(
				R.string.activity_delete_record_dialog_body_message)
		.setPositiveButton(android.R.string.ok, 
			new DialogInterface.OnClickListener() {

				@Override
				public final void onClick(DialogInterface dialog,
						int which) {
					String target = mBaseActivity.getTarget();
					ActionStatistics
							.record(406010010);
					ContentResolver contentResolver = mBaseActivity.getContentResolver();

					contentResolver.delete(
							ProviderUris.richTextMessageUri,
							"conversation_id in (select _id from message where target = "
									+ target + ") ", null);

					contentResolver.delete(ProviderUris.messageUri,
							"target = ? ",
							new String[] { target });
					
					//删除recent_conversation表中相关记录
					contentResolver.delete(ProviderUris.recentConversationUri,
							"target = ?",
							new String[]{target});
				}
		})
		.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActionStatistics.record(406010011);
			}
		}).show();
	}
	
	/**
	 * Does nothing unless a single-message delete succeeded since the last call. The marker is
	 * reset before the query, so a second call with no new delete returns at once.
	 */
	public void pauseDelUpdateRecentConversation() {
		if (mDelOldId != NODEL) {
			long oldId = mDelOldId;
			mDelOldId = NODEL;
			String target = mBaseActivity.getTarget();
			if (!TextUtils.isEmpty(target)) {
				// 查询并更新recent_conversation
				ContentResolver cr = mBaseActivity
						.getContentResolver();
				// In SQLite, the bare columns beside Max(create_date) are taken from the row
				// holding that maximum. With no messages left, the aggregate still yields one row
				// whose first column is null.
				Cursor newConv = cr.query(
						ProviderUris.messageViewUri, new String[] {
								"Max(create_date)",
								"content",
								"rich_message_type",
								"_id" }, "target=?", new String[] { target }, null);
				try {
					if (newConv != null && newConv.moveToFirst()) {
						ContentValues cvs = null;
						// 如果表中有记录，更新为表中的最新消息
						if (!TextUtils.isEmpty(newConv.getString(0))) {

							// 最新消息的_id大于删掉的消息时跳过
							if (newConv.getInt(3) > oldId) {
								return;
							}
							
							cvs = new ContentValues();
							String richType = newConv.getString(2);
							// A plain message is stored as type "1" with its text. A rich message
							// keeps its rich type and an empty content.
							if (TextUtils.isEmpty(richType)) {
								cvs.put("message_type", "1");
								cvs.put("content",
										newConv.getString(1));
							} else {
								cvs.put("message_type",
										richType);
								cvs.put("content", "");
							}
						} else {
							// The conversation is now empty, so the summary becomes an empty type
							// "1" entry.
							cvs = new ContentValues();
							cvs.put("message_type", "1");
							cvs.put("content", "");
						}
						cr.update(ProviderUris.recentConversationUri, cvs,
								"target=?",
								new String[] { target });
					}
				} finally {
					if (newConv != null) {
						newConv.close();
					}
				}
			}
		}
	}

	/**
	 * -1 means no single-message delete is pending; deleteMessage only raises it.
	 */
	private static final long NODEL = -1;
	private long mDelOldId = NODEL;// 删除消息时更新
	

	private String getSidFromUri(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return "";
		}
		int sidStart = "sip:".length();
		int atIndex = uri.indexOf('@');
		return uri.substring(sidStart, atIndex);
	}

	/**
	 * Builds and starts a portrait load for one row. receive picks the other party's or the user's
	 * own image view, and the user id decides both the cache file name and the database lookup.
	 */
	protected void loadPhoto(boolean receive, String uri, String userId,
			ViewHolder holder) {
		if (receive) {
			// 用户Id为空或只有一位时从uri中取sid
			if (TextUtils.isEmpty(userId) || userId.length() == 1) {
				userId = getSidFromUri(uri);
			}
		} else {
			userId = String.valueOf(AccountSession.getStoredUserId());
		}
		final ImageView iconView = receive ? holder.receivePhoto
				: holder.sendPhoto;
		final File saveFile = new File(mPortraitDir, userId
				+ PrinofenStore.pngSuffix);

		Cursor cursor = null;
		try {
			// The subclass hooks must select on exactly one placeholder, bound to the user id, and
			// their projection's first two columns are read as the uri and the sync flag.
			if (receive) {

				// 顯示接收條目
				cursor = mContext.getContentResolver().query(getSelectTable(),
						getProjection(), getSelection(),
						new String[] { String.valueOf(userId) }, null);
			} else {

				// 顯示發送條目
				cursor = mContext.getContentResolver().query(
						ProviderUris.userUri,
						new String[] { "uri",
								"need_sync_photo" },
						"_id=?",
						new String[] { String.valueOf(userId) }, null);
			}
			// With no matching row these defaults stand: the contact counts as absent and the sync
			// flag is 1.
			boolean contactAlive = false;
			int syncFlag = 1;
			if (cursor != null && cursor.moveToFirst()) {
				contactAlive = true;
				// The database uri replaces the passed one when that is empty, and always for
				// one's own messages.
				if (TextUtils.isEmpty(uri) || !receive) {
					uri = cursor.getString(0);
				}
				syncFlag = cursor.getInt(1);
			}

			// An empty id becomes 0 in the request.
			int userIdInt = TextUtils.isEmpty(userId) ? 0 : Integer
					.valueOf(userId);
			if (PrinofenLog.enabled)
				PrinofenLog.debug(
						"BaseConversationAdapter", this
								+ "isReceive === " + receive + " userId = "
								+ userIdInt + "-- downloadStatus = " + syncFlag
								+ "--senderUri = " + uri);

			if (receive) {
				// In a group conversation a sender with no contact row but a known uri still
				// loads, with sync flag and loader flag 0. A sender with a row loads normally, and
				// a sender with neither gets the default icon.
				if (mBaseActivity.mTypeOfActivity == BaseConversationUiActivity.TYPE_PGGROUPCONVERSATIONACTIVITY) {
					if ((cursor == null || cursor.getCount() == 0)
							&& !TextUtils.isEmpty(uri)) {
						loadPhoto(new PortraitRequest(uri, userIdInt, iconView,
								0, saveFile,
								R.drawable.default_icon_contact,
								R.drawable.default_icon_contact, 0));
					} else if (cursor != null && cursor.getCount() != 0) {
						loadPhoto(new PortraitRequest(uri, userIdInt, iconView,
								syncFlag, saveFile,
								R.drawable.default_icon_contact,
								R.drawable.default_icon_contact,
								getImageLoaderFlag(contactAlive)));
					} else {
						loadOtherPhoto(iconView,
								"R.id.imageview_receive_user_photo",
								R.drawable.default_icon_contact);
					}
				} else {
					loadPhoto(new PortraitRequest(uri, userIdInt, iconView,
							syncFlag, saveFile,
							R.drawable.default_icon_contact,
							R.drawable.default_icon_contact,
							getImageLoaderFlag(contactAlive)));
				}
			} else {
				// One's own portrait goes to the separate user loader with a fixed flag of 6
				// instead of getImageLoaderFlag.
				loadUserPhoto(new PortraitRequest(uri, userIdInt, iconView,
						syncFlag, saveFile, R.drawable.default_icon_contact,
						R.drawable.default_icon_contact,
						6));
		    }
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Loads the portrait for a public account conversation row. convType "1" means a received
	 * message, which shows the account's image; anything else shows the user's own portrait.
	 */
	@SuppressWarnings("deprecation")
	protected void loadPublicFriendPhoto(String convType, int contactId,
			ViewHolder holder) {
		Cursor cursor = null;
		try {
			File saveFile;
			File defalutPortraitFile;
			String loadPortraitUrl;
			boolean isReceiveMsg = "1".equals(convType);
			int userId = !isReceiveMsg ? AccountSession.getStoredUserId()
					: contactId;
			ImageView iconView = isReceiveMsg ? holder.receivePhoto
					: holder.sendPhoto;
			if (isReceiveMsg) {
				saveFile = new File(mPortraitDir, userId
						+ PrinofenStore.pngSuffix);
			} else {
				//发送的消息，使用用户头像
				saveFile = PrinofenStore.UserPreferences.getUserFile();
			}
			if (isReceiveMsg) {
				cursor = mContext.getContentResolver().query(
						 ProviderUris.publicPlatformUri,
						new String[] { "uri",
								"open_sid",
								"need_download_photo",
								"portrait_crc" },
						"user_id=?",
						new String[] { String.valueOf(userId) }, null);
				if (cursor != null && cursor.moveToFirst()) {
					String side = cursor.getString(cursor
							.getColumnIndex("uri"));
					String userIdInt = String.valueOf(cursor.getInt(cursor
							.getColumnIndex("open_sid")));
					int downloadStatus = cursor.getInt(cursor
							.getColumnIndex("need_download_photo"));
					int isCrCEmpty = cursor.getInt(cursor
							.getColumnIndex("portrait_crc"));
					// A portrait_crc of 0 selects the shared default avatar file. Otherwise the
					// cached file is named after open_sid with the JPG suffix, under pubimage in
					// the root directory.
					if (isCrCEmpty == 0x0) {
						defalutPortraitFile = new File(
								PrinofenStore.getPublicDir(
										PrinofenStore.rootDir)
										.getAbsolutePath() + "/pubimage/",
								"defalut_avatar.jpg");
					} else {
						defalutPortraitFile = new File(
								PrinofenStore.getPublicDir(
										PrinofenStore.rootDir)
										.getAbsolutePath() + "/pubimage/",
								TextUtils.isEmpty(userIdInt) ? "default"
										: userIdInt + PrinofenStore.jpgSuffix);
					}
					// A URL is built only when a credential exists; the one-argument
					// URLEncoder.encode is the deprecated overload covered by the annotation on
					// this method.
					if (!TextUtils.isEmpty(AccountSession.getCredential())) {
						loadPortraitUrl = String.format(mPortraitUrl, side, 64,
								URLEncoder.encode(AccountSession.getCredential()));
					} else {
						loadPortraitUrl = null;
					}
					// A local file is shown when no URL can be built, the account has no portrait
					// (crc 0) or the file is already cached. Only a missing file triggers a forced
					// download into that same file, falling back to icon_publicplatform on failure.
					if (loadPortraitUrl == null) {
						loadLocalBitmap(defalutPortraitFile, iconView,
								R.drawable.default_icon_contact);
					} else if (defalutPortraitFile.exists() || isCrCEmpty == 0x0) {
						loadLocalBitmap(defalutPortraitFile, iconView,
								R.drawable.default_icon_contact);
					} else {
					    // Disk and memory caching with a fail image form the base options, and the
					    // clone adds the downloader extra while leaving the base unchanged.
					    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory().showImageOnFail(R.drawable.icon_publicplatform).build();
						loadPhoto(loadPortraitUrl, iconView,
								new DisplayImageOptions.Builder().cloneFrom(defaultOptions).extraForDownloader(true).build(), defalutPortraitFile);
					}
				}
			} else {

				// 顯示發送條目
				cursor = mContext.getContentResolver().query(
						ProviderUris.userUri,
						new String[] { "uri",
								"need_sync_photo" },
						"_id=?",
						new String[] { String.valueOf(userId) }, null);
				// If the user has no row, no portrait is loaded for sent messages.
				if (cursor != null && cursor.moveToFirst()) {
					int syncFlag = cursor.getInt(1);
					String uri = cursor.getString(0);
					loadPhoto(new PortraitRequest(uri, userId, iconView,
							syncFlag, saveFile, R.drawable.default_icon_contact,
							R.drawable.default_icon_contact,
							getImageLoaderFlag(true)));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Overridable entry point for portrait requests; by default it forwards to the inherited
	 * contact loader.
	 */
	protected void loadPhoto(PortraitRequest request) {
		loadContactPhoto(request);
	}

	/**
	 * Its result becomes the loader flag of a PortraitRequest. loadPhoto passes whether a contact
	 * row was found, and loadPublicFriendPhoto passes true.
	 */
	protected abstract int getImageLoaderFlag(boolean receive);

	/**
	 * Columns 0 and 1 of this projection are read as the portrait uri and the sync flag.
	 */
	protected abstract String[] getProjection();

	/**
	 * The content uri queried for a received message's sender.
	 */
	protected abstract Uri getSelectTable();

	/**
	 * Must contain exactly one placeholder, which loadPhoto binds to the user id.
	 */
	protected abstract String getSelection();

	/**
	 * One instance per inflated row, filled by newView and kept as the row's tag. Every field is a
	 * child view of that row.
	 */
	public static final class ViewHolder {
		public LinearLayout rootLayout;
		public TextView sendTimeText;
		public LinearLayout msgLayout;
		public RelativeLayout contentLayout;
		public LinearLayout msgContentLayout;
		public LinearLayout richMsgLayout;
		public LinearLayout audioMessageLayout;
		public LinearLayout audioToTextLayout;
		public ImageView audioNormalIcon;
		public TextView audioLengthLeftText;
		public TextView audioLengthRightText;
		public ImageView unreadIcon;
		public TextView authorNameText;
		public AnimationTextView messageText;
		public LinearLayout mediaMessageLayout;
		public LinearLayout locationLayout;
		public TextView locationAddressText;
		public LinearLayout openApiImageLayout;
		public RelativeLayout openApiOtherLayout;
		public TextView openApiOtherTitleText;
		public ImageView openApiOtherIcon;
		public LinearLayout openApiOtherImageLayout;
		public TextView openApiOtherDescText;
		public ImageView openApiImageThumb;
		public ImageView msgImage;
		public View receivePhotoFrame;
		public View sendPhotoFrame;
		public ImageView receivePhoto;
		public ImageView sendPhoto;
		public View themeView;
		public View sendFailedView;
		public View sendLayer;
		public View receiveLayer;
		public TextView senderText;
		public View textMessageView;
		public View leftView;
		public ImageView sendSmsIcon;
        public LinearLayout videoChatLayout;
        public ImageView videoIcon;
        public TextView videoMessageText;
	}
	
	/**
	 * Holds three display strings and has no behaviour of its own.
	 */
	public final class ConversationInfo {
		public String labelText;
		public String detailText;
		public String extraText;
	}

	/**
	 * A class represents message item.
	 */
	public final class MessageItem {
		/**
		 * onLongClick offers copy only when this is 1 or 6 and mimeType is one of the three text
		 * types.
		 */
		public int messageType;
		public int state;
		public String conversationSid;
		public String rawContent;
		/**
		 * content is what gets copied to the clipboard, while rawContent is what the emotion check
		 * and deleteMessage receive.
		 */
		public String content;
		/**
		 * Row id used by deleteMessage to build the single-message delete uri.
		 */
		public long id;
		public String serverId;
		public int sendType;
		public String mimeType;
		public String conversationGroupId;
		public boolean isLeft;

		/**
		 * Assigns every argument straight to its field, without checking or converting any of
		 * them.
		 */
		public MessageItem(int messageType, int state, String conversationSid,
				String rawContent, String content, long id,
				String serverId, int sendType, String mimeType,
				String conversationGroupId, boolean isLeft) {
			this.messageType = messageType;
			this.state = state;
			this.conversationSid = conversationSid;
			this.rawContent = rawContent;
			this.content = content;
			this.id = id;
			this.serverId = serverId;
			this.sendType = sendType;
			this.mimeType = mimeType;
			this.conversationGroupId = conversationGroupId;
			this.isLeft = isLeft;
		}

	}

}
