/*
 * Lists the messages stored behind ProviderUris.systemMessageUri, newest first, and lets the user
 * answer them. Each answer is sent with sendAction and written back as msg_operation_result, 1 for
 * accepted and 2 for refused, so the list can show the message as handled. The "system_target"
 * recent-conversation row is kept in step: its unread count is zeroed on resume and pause, it is
 * deleted once no message remains, and on pause it is rebuilt from the newest remaining message
 * when deletions may have removed the one it showed. mDelOldId carries that deletion state from
 * deleteMessage to onPause.
 */
package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.prinofen.App;
import cn.com.prinofen.adapter.SystemMesssageAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

import com.obvalin.util.StringUtils;

public class SystemMessageListActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Request code whose result in onActivityResult marks a message as refused.
	 */
	public static final int REQUESTCODE = 10000;
	/**
	 * Option index for acceptance; the accept extra is this plus one, giving 1, the same value a
	 * dialog tap on option 0 sends.
	 */
	private static final int AGREE = 0;

	private SystemMesssageAdapter mAdapter;
	private ListView mListView;

	/**
	 * Sentinel meaning nothing has been deleted since the recent-conversation summary was last
	 * checked.
	 */
	private final long fNODEL = -1;
	/**
	 * Highest _id deleted since the last pause; onPause compares it with the newest remaining
	 * message to decide whether the summary must be rebuilt.
	 */
	private long mDelOldId = fNODEL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message_list);
		mListView = (ListView) findViewById(R.id.listview_message_list);
		// Sorted by msg_create_time descending so the newest message is on top;
		// startManagingCursor ties the cursor to the activity lifecycle.
		Cursor cursor = getContentResolver().query(ProviderUris.systemMessageUri, null,
				null, null, "msg_create_time DESC");
		startManagingCursor(cursor);
		mAdapter = new SystemMesssageAdapter(this, cursor);
		mListView.setAdapter(mAdapter);
		setTitle(R.string.system_message_title);
	}

	@Override
	protected void onPause() {
		// 设置最近会话中的未读消息数量为0
		ContentValues contentValues = new ContentValues(1);
		contentValues.put("unread_count", 0);
		getContentResolver().update(ProviderUris.recentConversationUri, contentValues,
				"target=?",
				new String[] { "system_target" });
		// 更新最近会话
		pauseDelUpdateRecentConversation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			mAdapter.closeCursor();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContentValues contentValues = new ContentValues(1);
		contentValues.put("unread_count", 0);
		// The unread notification is refreshed only when a recent-conversation row was actually
		// updated; with no such row nothing is refreshed.
		int updateCount = getContentResolver().update(ProviderUris.recentConversationUri,
				contentValues, "target= ?",
				new String[] { "system_target" });
		if (updateCount > 0) {
			((App) getApplication()).updateUnreadNotification(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts MainActivity and still passes the key on to the default handling, so this
		// screen also closes as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SystemMessageListActivity.this,
					MainActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// Each clickable view carries its message kind under the R.id.main_content_layout tag;
		// views without it are ignored.
		Integer index_message = (Integer) v
				.getTag(R.id.main_content_layout);
		if (index_message == null) {
			return;
		}
		int index = index_message.intValue();
		switch (id) {
		case R.id.imageview_user_photo:
			// Only kind -1 messages open the sender's contact page from the photo.
			if (index == -1) {
				String userId = (String) v.getTag(R.id.system_message_userid);
				Intent intent = new Intent(this, ContactInfoActivity.class);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
				startActivity(intent);
			}
			break;
		case R.id.btn_agreen:
			// The agree button answers at once, without a dialog; its user and message ids are
			// tags on the button, parsed from their string form.
			final Integer userId = Integer.valueOf(v.findViewById(R.id.btn_agreen)
					.getTag(R.id.system_message_userid).toString());
			final Integer messageId = Integer.valueOf(v
					.findViewById(R.id.btn_agreen).getTag(
							R.id.system_message_messageid).toString());
			Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST");
			intent.putExtra("accept", AGREE + 1);
			if (messageId != null)
				intent.putExtra("messageId", messageId);
			if (userId != null)
				intent.putExtra("userId", userId);
			sendAction(intent);
			ContentValues contentValues = new ContentValues();
			// Marking the row 1 right after sending lets the adapter show the request as handled.
			contentValues.put("msg_operation_result", 1);

			getContentResolver().update(ProviderUris.systemMessageUri, contentValues,
					"_id=?",
					new String[] { String.valueOf(messageId) });
			ActionStatistics.record(405020012);
			break;
		case R.id.main_content_layout:
		case R.id.system_msg_bottom:
			// Both the whole item and its bottom area route by message kind; the ids below are
			// read from tags on the system_msg_bottom view.
			switch (index) {
			case -4: {
				String pgStatus = v.findViewById(
						R.id.main_content_layout).getTag(R.id.tag_pg_status).toString();
				// 分组状态为1时直接进入群会话
				if(!StringUtils.isEmpty(pgStatus) && 1 == Integer.parseInt(pgStatus))
				{
					String groupUri = v.findViewById(R.id.system_msg_bottom)
							.getTag(R.id.system_message_group_groupuri).toString();
					Intent pgGroupIntent = new Intent(SystemMessageListActivity.this,
							PGGroupConversationActivity.class);
					pgGroupIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupUri);
					startActivity(pgGroupIntent);
    				// This break leaves the kind switch, so opening the group skips the statistics
    				// record below.
    				break;
				}
				// Reached only when the group status is empty or not 1.
				ActionStatistics.record(405020014);
			}
				break;
			case -1: {
				final Integer userId_message = Integer.valueOf(v
						.findViewById(R.id.system_msg_bottom).getTag(
								R.id.system_message_userid).toString());
				final Integer messageId_message = Integer.valueOf(v
						.findViewById(R.id.system_msg_bottom).getTag(
								R.id.system_message_messageid).toString());
				
				// The option index plus one becomes the accept value: option 0 sends 1 and marks
				// the row 1, and any other option sends which+1 and marks it 2.
				new AlertDialogF.Builder(SystemMessageListActivity.this)
						.setTitle(R.string.system_message_answer_title_buddy)
						.setItems(R.array.system_message_answer_buddy,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST");
										intent.putExtra(
												"accept",
												which + 1);
										if (messageId_message != null)
											intent.putExtra("messageId",
													messageId_message);
										if (userId_message != null)
											intent.putExtra(
													"userId",
													userId_message);
										sendAction(intent);
										ContentValues contentValues_message = new ContentValues();
										if (which == 0) {
											ActionStatistics.record(405020012);
											contentValues_message
													.put("msg_operation_result",
															1);
										} else {
											ActionStatistics.record(405020013);
											contentValues_message
													.put("msg_operation_result",
															2);
										}

										getContentResolver()
												.update(ProviderUris.systemMessageUri,
														contentValues_message,
														"_id=?",
														new String[] { String
																.valueOf(messageId_message) });
										dialog.dismiss();
										// Removing the listener stops a second answer to the same
										// message from this view.
										v.setOnClickListener(null);
									}
								}).show();
			}
				break;
			case -2: {
				ActionStatistics.record(405020001);
				final Integer userId_mobile = Integer.valueOf(v
						.findViewById(R.id.system_msg_bottom).getTag(
								R.id.system_message_userid).toString());
				final Integer messageId_mobile = Integer.valueOf(v
						.findViewById(R.id.system_msg_bottom).getTag(
								R.id.system_message_messageid).toString());
				
				new AlertDialogF.Builder(this)
						.setTitle(R.string.system_message_answer_mobile)
						.setItems(R.array.system_message_public_mobile,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											Intent intent = new Intent(
													"cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE");
											if (messageId_mobile != null)
												intent.putExtra(
														"messageId",
														messageId_mobile);
											if (userId_mobile != null)
												intent.putExtra(
														"userId",
														userId_mobile);
											// The callback is empty, so the row is marked accepted
											// without waiting for any result.
											sendAction(
													intent,
													new ActionCallback() {

														@Override
														public void onActionResult(
																Intent data) {

														}
													});
											
											ActionStatistics.record(405020002);
											ContentValues contentValues_mobile = new ContentValues();
											contentValues_mobile
													.put("msg_operation_result",
															1);

											getContentResolver()
													.update(ProviderUris.systemMessageUri,
															contentValues_mobile,
															"_id=?",
															new String[] { String
																	.valueOf(messageId_mobile) });
											dialog.dismiss();
											v.setOnClickListener(null);
											
											break;

										case 1:
											
											// Refusing sends nothing; it only records the event
											// and marks the row 2.
											ActionStatistics.record(405020003);
											ContentValues contentValues_mobile1 = new ContentValues();
											contentValues_mobile1
													.put("msg_operation_result",
															2);

											getContentResolver()
													.update(ProviderUris.systemMessageUri,
															contentValues_mobile1,
															"_id=?",
															new String[] { String
																	.valueOf(messageId_mobile) });
											
											dialog.dismiss();
											v.setOnClickListener(null);
											break;
										}
									}
								}).show();
			}
				break;
			case -3: {
				Integer userId_message = Integer.valueOf(v.findViewById(
						R.id.system_msg_bottom).getTag(R.id.system_message_userid).toString());
				Integer messageid_message = Integer.valueOf(v.findViewById(
						R.id.system_msg_bottom).getTag(
						R.id.system_message_messageid).toString());
				// Opens a one-to-one conversation whose target is the sender's user id as a
				// string.
				Intent intent_message = new Intent(SystemMessageListActivity.this,
						ConversationActivity.class);
				intent_message.putExtra(
						"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
						String.valueOf(userId_message));
				startActivity(intent_message);
			}
				break;
			case 1:
				ActionStatistics.record(405020004);
				// The link address is stored under a string resource id used as the tag key.
				String address = v.findViewById(
						R.id.system_msg_bottom).getTag(
						R.string.system_message_address).toString();
				Intent mIntent = new Intent(this, AmsBrowserActivity.class);
				mIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", address);
				startActivity(mIntent);
				break;
			case -5: // 邀请加入群
			{
				ActionStatistics.record(405020009);
				// 消息id
				final Integer messageId_mobile = Integer.valueOf(v.findViewById(
						R.id.system_msg_bottom).getTag(
						R.id.system_message_messageid).toString());
				// 消息对应的群uri
				final String groupUri = v
						.findViewById(R.id.system_msg_bottom)
						.getTag(R.id.system_message_group_groupuri).toString();
				final String inviteeNickName = v
						.findViewById(R.id.system_msg_bottom)
						.getTag(R.id.system_message_group_my_nickname)
						.toString();
				final String inviterUri = v
						.findViewById(R.id.system_msg_bottom)
						.getTag(R.id.system_message_group_inviter_uri)
						.toString();
				final String inviterNickName = v
						.findViewById(R.id.system_msg_bottom)
						.getTag(R.id.system_message_group_inviter_nickname)
						.toString();
				
				// 分组状态为1时直接跳转到该群聊界面
				int pgStatus = Integer.parseInt(v.findViewById(
						R.id.system_msg_bottom).getTag(R.id.tag_pg_status)
						.toString());
				if (1 == pgStatus) {
					ActionStatistics.record(405020017);
					Intent pgGroupIntent = new Intent(
							SystemMessageListActivity.this,
							PGGroupConversationActivity.class);
					pgGroupIntent.putExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupUri);
					startActivity(pgGroupIntent);
					return;
				}

				// The answer carries the group uri and both parties' uri and nickname fields along
				// with the accept value.
				new AlertDialogF.Builder(SystemMessageListActivity.this)
						.setTitle(R.string.system_message_answer_title_invited_joingroup)
						.setItems(R.array.system_message_answer_invited_joingroup,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP");
										intent.putExtra(
												"accept",
												which + 1);
										if (messageId_mobile != null)
											intent.putExtra("messageId",
													messageId_mobile);
										intent.putExtra(
												"groupUri", groupUri);
										intent.putExtra(
												"inviteeNickname", inviteeNickName);
										intent.putExtra(
												"inviterUri", inviterUri);
										intent.putExtra(
												"inviterNickname", inviterNickName);

										sendAction(intent);
										// The update below matches msg_sender_identifier rather
										// than _id, so every stored message from that group gets
										// the same result; after acceptance the item stays
										// clickable.
										ContentValues contentValues_message = new ContentValues();
										if (which == 0) {
											ActionStatistics.record(405020011);
											contentValues_message
													.put("msg_operation_result",
															1);
										} else {
											//不同意时不再响应点击事件
											v.setOnClickListener(null);
											ActionStatistics.record(405020010);
											contentValues_message
													.put("msg_operation_result",
															2);
										}

										//直接更新是否操作过的状态
										getContentResolver()
												.update(ProviderUris.systemMessageUri,
														contentValues_message,
														"msg_sender_identifier=?",
														new String[] { groupUri });
										
										dialog.dismiss();
									}
								}).show();
			}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Items without a message id tag show no menu on long press.
		Integer id = (Integer) v.getTag(R.id.system_message_messageid);
		if (null != id) {
			// The Integer tag is turned into a long through its string form for deleteMessage.
			final long msgId = Long.parseLong(String.valueOf(id));
			new AlertDialogF.Builder(this)
					.setTitle(R.string.activity_conversation_msg_title)
					.setItems(new String[] { (getString(R.string.activity_conversation_delete_msg)) },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteMessage(msgId);
								}
							}).show();
		}

		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * Deletes one message by _id and keeps the largest deleted id: deleting 7 and then 12 leaves
	 * mDelOldId at 12, and deleting 5 afterwards keeps 12. If no message remains, the
	 * recent-conversation row is removed and the screen is left.
	 */
	public void deleteMessage(long id) {

		int delCount = getContentResolver().delete(
				ContentUris.withAppendedId(ProviderUris.systemMessageUri, id), null, null);
		if (0 < delCount) {
			if (id > mDelOldId) {
				mDelOldId = id;
			}
		}

		Cursor cs = null;
		try {
			cs = getContentResolver().query(ProviderUris.systemMessageUri, null, null,
					null, null);
			// A null cursor is treated the same as an empty table.
			if (null == cs || 0 >= cs.getCount()) {
				delSystemMessageRecent();
				return;
			}
		} finally {
			if (null != cs) {
				cs.close();
			}

		}
	}

	/**
	 * Resets the marker first so the pause that follows does not rebuild a summary for a row that
	 * no longer exists.
	 */
	private void delSystemMessageRecent() {
		mDelOldId = fNODEL;
		getContentResolver().delete(ProviderUris.recentConversationUri,
				"target=?",
				new String[] { "system_target" });
		onTitleBackPressed();
	}

	/**
	 * Does work only after a deletion; the marker is cleared before querying so the next pause
	 * starts fresh.
	 */
	private void pauseDelUpdateRecentConversation() {
		if (fNODEL != mDelOldId) {
			long delOldId = mDelOldId;
			mDelOldId = fNODEL;

			ContentResolver contentResolver = getContentResolver();
			// The aggregate Max(msg_create_time) yields one row; column 5 is an _id and column 0
			// is empty when no message exists.
			String[] projection = {
					"Max(msg_create_time)",
					"msg_type",
					"msg_content",
					"msg_title",
					"msg_operation_result", 
					"_id" };
			Cursor cor = contentResolver.query(ProviderUris.systemMessageUri, projection,
					null, null, null);
			if (null != cor && cor.moveToFirst() && !TextUtils.isEmpty(cor.getString(0))) {
				// Example: deletions peaked at 12; if the returned _id is 15 the summary still
				// stands and nothing changes, but if it is 10 the deleted 12 may have been the one
				// shown, so the summary is rebuilt.
				if (cor.getInt(5) > delOldId) {
					// 最新一条消息的id大于被删除的消息id，无需更新最近会话
					cor.close();
					return;
				}
				// 更新最近聊天
				ContentValues values = new ContentValues();
				int messageType = cor.getInt(1);
				values.put("message_type", messageType);
				// message_status is set only for type -4 messages; other types store null.
				Integer  msgOpResult=null;
				if(-4==messageType){
					msgOpResult=cor.getInt(4);
				}
				values.put("message_status",
						msgOpResult);

				// The summary content prefers msg_title and falls back to msg_content, while
				// display_title always takes msg_content.
				String titleContent = cor.getString(2);
				String titleCon = cor.getString(3);
				values.put("content",
						TextUtils.isEmpty(titleCon) ? titleContent
								: titleCon);
				values.put("display_title",
						titleContent);

				contentResolver.update(
						ProviderUris.recentConversationUri, values,
						"target=?",
						new String[] { "system_target" });
			}
			if (null != cor) {
				cor.close();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for REQUESTCODE marks the message as refused (2). The refusal screen sends the
		// messageId extra as an int.
		if (requestCode == REQUESTCODE && data != null) {
			ActionStatistics.record(405020010);
			ContentValues contentValues = new ContentValues();
			contentValues.put("msg_operation_result",
					2);
			// -1 is used when the extra is missing.
			int messageId = data.getIntExtra("messageId", -1);
			getContentResolver().update(ProviderUris.systemMessageUri, contentValues,
					"_id=?", new String[] { String.valueOf(messageId) });
			ActionStatistics.record(405020013);
		}
	}
}
