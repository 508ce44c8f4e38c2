/*
 * Shows one group chat, the group row is looked up by the target taken from the launching intent.
 * In onCreate that row's identity picks which features to request, and the title and message-list
 * queries are started. Text, SMS and recorded audio leave as intents sent through sendAction, each
 * carrying the target, and callbacks turn returned status codes into toasts or a dialog. SMS input
 * mode is allowed only when the current user's carrier check passes. onResume closes the screen
 * once the group row can no longer be found.
 */
package cn.com.prinofen.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.PGConversationAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.logic.MessageSendLogic;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import cn.com.prinofen.view.gif.EmojiFormatter;
import cn.com.fetionyh.R;

import java.io.File;

/**
 * 飞信群聊会话页面Activity
 *
 */
public class PGGroupConversationActivity extends BaseConversationUiActivity {

	/**
	 * Tag used for the debug log written when reading the group name fails.
	 */
	public static final String TAG = "PGGroupConversationActivity";

	/*
	 * (非 Javadoc) <p>Title: onCreate</p>
	 * 
	 * @param savedInstanceState
	 * 
	 * @see cn.com.prinofen.activity.BaseConversationUiActivity#onCreate(android.
	 * os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The target is the group's uri; every query below filters on it and every outgoing intent
		// carries it, so a missing extra leaves all of them working on null.
		mTarget = getIntent().getStringExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		Cursor mGroupsCursor = null;
		try {
			mGroupsCursor = getContentResolver().query(ProviderUris.pgGroupUri,null, "uri=?",new String[] { mTarget }, null);
			// If the query returns nothing or the cursor is null, the narrower feature set is
			// requested, the same as for an unknown identity.
			if (mGroupsCursor != null && mGroupsCursor.moveToFirst()) {
				final int type = mGroupsCursor.getInt(mGroupsCursor.getColumnIndex("identity"));
				// identity 1 or 2 gets the full title button set
				if (type != 1 && type != 2)
					requestPrinofenFeature(FEATURE_MESSAGE | FEATURE_AUDIO);
				else
					requestPrinofenFeature(FEATURE_MESSAGE | FEATURE_SMS | FEATURE_AUDIO);
			}else
				requestPrinofenFeature(FEATURE_MESSAGE | FEATURE_AUDIO);
		} finally {
			// The cursor is closed in finally so it is released even if reading the identity
			// column throws.
			if (mGroupsCursor != null)
				mGroupsCursor.close();
		}

		// Features are requested before super.onCreate is called.
		super.onCreate(savedInstanceState);

		// Abilities 0, 1, 2, 3 and 5 are the same set that onInputModeSwitch adds again when
		// switching back to mode 0.
		addAbility(0);
		addAbility(1);
		addAbility(2);
		addAbility(3);
		addAbility(5);

		// The two tokens tell the query handler which result is the group row and which is the
		// message list.
		mQueryHandler.startQuery(TOKEN_QUERY_CONVERSATION_TITLE, null,
				ProviderUris.pgGroupUri, null, "uri = ? ",
				new String[] { mTarget }, null);
		mQueryHandler.startQuery(TOKEN_QUERY_NEXTPAGE_CHATRECORDER, null,
				ProviderUris.messageViewUri, null, "target = ? ",
				new String[] { mTarget }, null);
		// Marks this screen's type for code in the base class that checks mTypeOfActivity.
		this.mTypeOfActivity = TYPE_PGGROUPCONVERSATIONACTIVITY;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cursor groupsCursor = null;
		try {
			// Runs on every resume, not only the first, so the screen closes whenever the group
			// row has gone or the query returns a null cursor.
			groupsCursor = getContentResolver().query(ProviderUris.pgGroupUri, null, "uri = ? ", new String[] { mTarget }, null);
			if (groupsCursor == null || groupsCursor.getCount() == 0)
				finish();
		} finally {
			if (groupsCursor != null)
				groupsCursor.close();
		}
	}

	@Override
	public void recordFinish(File recordFile, long recordSize, long duration,String fileName) {
		final String md5 = FileMd5Util.computeFileMd5(recordFile);
		final Intent sendAudioMessageIntent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEND_GROUP_AUDIO_MESSAGE");
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE","audio");
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", fileName);
		// fileName goes out as the message content, while the file's own name on disk goes in the
		// audio file name extra, so the two can differ.
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_NAME", recordFile.getName());
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_MD5", md5);
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_SIZE", recordSize);
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_TIME", duration);
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_RATE", 12200);
		sendAudioMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PRAGMA", md5 + "xz4BBcV");
		sendAction(sendAudioMessageIntent);
	}

	/*
	 * (非 Javadoc) <p>Title: getConversationAdapter</p> <p>Description:
	 * 获取群聊页面消息Adapter</p>
	 * 
	 * @param groupConversationCursor
	 * 
	 * @return
	 * 
	 * @see
	 * cn.com.prinofen.activity.BaseConversationUiActivity#getConversationAdapter
	 * (android.database.Cursor)
	 */
	@Override
	protected CursorAdapter getConversationAdapter(
			Cursor groupConversationCursor) {
		// Group messages are shown with a PGConversationAdapter that uses the shared list view and
		// the base message-body click listener.
		return new PGConversationAdapter(this, groupConversationCursor,
				mConversationListView, mMessageBodyClickListener);
	}

	/**
	 * 获取聊天窗口标题即群名称
	 * 
	 * @return 群名称
	 * @see cn.com.prinofen.activity.BaseConversationUiActivity#getConversationTitle()
	 */
	@Override
	protected String getConversationTitle() {
		// Starts from the base title, so it is kept when mNameCursor is null, empty or cannot be
		// read.
		String conversationTitle = super.getConversationTitle();
		try {
			// Reads the "name" column of the first row; any exception here is only logged and the
			// fallback title is returned.
			if (mNameCursor != null && mNameCursor.moveToFirst())
				conversationTitle = mNameCursor.getString(mNameCursor.getColumnIndex("name"));
		}catch (Exception e) {
			if (PrinofenLog.enabled)
				PrinofenLog.debug(TAG,"class PGGroupConversationActivity method getConversationTitle() has exception:"+ e.getMessage());
		}
		return conversationTitle;
	}

	/*
	 * (非 Javadoc) <p>Title: getSendMessageAction</p> <p>Description:
	 * 获取发送飞信消息action</p>
	 * 
	 * @return
	 * 
	 * @see
	 * cn.com.prinofen.activity.BaseConversationUiActivity#getSendMessageAction()
	 */
	@Override
	protected String getSendMessageAction() {
		return "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
	}

	@Override
	protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView() {
		// The right title button opens the group info screen with the ACTION_FROM_CONVERSATION
		// action and the same target.
		final Intent intent = new Intent(PGGroupConversationActivity.this,PGroupInfoActivity.class);
		intent.setAction("ACTION_FROM_CONVERSATION");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		final PrinofenConversationTitleRightContextView.Builder builder = new PrinofenConversationTitleRightContextView.Builder(PGGroupConversationActivity.this);
		builder.setIntent(intent);
		final PrinofenConversationTitleRightContextView prinofenConversationTitleRightContextView = builder.build();
		prinofenConversationTitleRightContextView.setImageResource(R.drawable.selector_imageview_dg_info);
		// A statistic is recorded each time this view is created, not each time it is tapped.
		ActionStatistics.record(412010009);
		return prinofenConversationTitleRightContextView;
	}

	@Override
	protected void sendPrinofenTextMessage(String content, boolean clearInput) {
		// The raw text and its emoji-tagged form are both sent; the tagged form alone decides the
		// content type below.
		final String formatContent = EmojiFormatter.getInstance(getApplicationContext()).toObjectTag(content);
		final Intent sendPrinofenMessageIntent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
		sendPrinofenMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		sendPrinofenMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
		sendPrinofenMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);

		// If emoji turned into object tags, the message is marked text/html-fragment, otherwise
		// text/plain.
		if (MessageSendLogic.isObjectContent(formatContent))
			sendPrinofenMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE","text/html-fragment");
		else
			sendPrinofenMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE","text/plain");

		ActionStatistics.record(412010004);
		sendAction(sendPrinofenMessageIntent, new ActionCallback() {
			@Override
			public void onActionResult(Intent results) {
				// Both defaults lead to no toast: a missing flag counts as a server code, but a
				// missing status defaults to 0, which matches no case.
				final boolean isServerCode = results.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", true);
				final int pgSendMsgStatusCode = results.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
				if (isServerCode)
					switch (pgSendMsgStatusCode) {
					case 406:
						ToastHelper.makeToast(PGGroupConversationActivity.this,R.string.toast_pg_send_msg_sensitive_word, Toast.LENGTH_SHORT);
						break;
					case 504:
						ToastHelper.makeToast(PGGroupConversationActivity.this,R.string.toast_pg_send_msg_response_timeout, Toast.LENGTH_SHORT);
						break;
					case 433:
						ToastHelper.makeToast(PGGroupConversationActivity.this,R.string.toast_pg_send_msg_uplimit_frequence, Toast.LENGTH_SHORT);
						break;
					case 481:
						ToastHelper.makeToast(PGGroupConversationActivity.this,R.string.toast_pg_send_msg_not_invited_relationship, Toast.LENGTH_SHORT);
						break;
					case 482:
						ToastHelper.makeToast(PGGroupConversationActivity.this,R.string.toast_pg_send_msg_uplimit_imagenumber, Toast.LENGTH_SHORT);
						break;
					}
			}
		});
		// The input is cleared right after the send is dispatched, without waiting for the
		// callback.
		if (clearInput)
			mMessageContentEditText.setText(null);
	}

	@Override
	protected void sendPrinofenSMSMessage(String smsMessage, boolean clearInput) {
		// Empty or null SMS text is ignored entirely, so nothing is sent, cleared or recorded.
		if (!TextUtils.isEmpty(smsMessage)) {
			final Intent sendPrinofenMessageIntent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
			sendPrinofenMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", smsMessage);
			sendPrinofenMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
			// Sent through the same group send action as text, but marked text/sms so it is told
			// apart from chat text.
			sendPrinofenMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE","text/sms");
			// The SMS box is cleared before the send result is known.
			mSmsContentEditText.setText("");

			ActionStatistics.record(412010005);
			sendAction(sendPrinofenMessageIntent, new ActionCallback() {
				@Override
				public void onActionResult(Intent data) {
					// A missing status defaults to -1, so only an explicit 486 opens the VIP
					// dialog.
					final int sendSMSStatusCode = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					if (sendSMSStatusCode == 486)
						showRemoveobstaclesfromVip(PGGroupConversationActivity.this,true);
				}
			});
			// The list is repositioned as soon as the send is dispatched.
			positionListView();
		}
	}

	@Override
	protected void onInputModeSwitch(int mNextInputMode) {
		// The base switch runs first; the abilities for the new mode are added after it.
		super.onInputModeSwitch(mNextInputMode);
		switch (mNextInputMode) {
		case 0:
			addAbility(0);
			addAbility(1);
			addAbility(2);
			addAbility(3);
			addAbility(5);
			break;
		// SMS mode adds only abilities 3 and 5 and records a statistic; other modes add nothing
		// here.
		case 1:
			addAbility(3);
			addAbility(5);
			ActionStatistics.record(412010003);
			break;
		default:
			break;
		}
	}

	/*
	 * (非 Javadoc) <p>Title: canSwitchToInputMode</p> <p>Description:
	 * 判断是否可以切换普通/短信模式</p>
	 * 
	 * @param nextInputModel
	 * 
	 * @return
	 * 
	 * @see
	 * cn.com.prinofen.activity.BaseConversationUiActivity#canSwitchToInputMode
	 * (int)
	 */
	@Override
	protected boolean canSwitchToInputMode(int nextInputModel) {
		// The base result is kept only for modes other than 0 and 1.
		boolean allowSwitchToInputModel = super
				.canSwitchToInputMode(nextInputModel);
		switch (nextInputModel) {
		// 可以切换到普通
		case 0:
			allowSwitchToInputModel = true;
			break;
		// 切换到短信模式
		case 1:
			// SMS mode depends on the carrier check; when it fails a toast is shown and the same
			// statistic as a mode-1 switch is recorded.
			allowSwitchToInputModel = isCM();
			if (!allowSwitchToInputModel) {
				ToastHelper.makeToast(PGGroupConversationActivity.this,R.string.toast_pg_sms_not_cm_user, Toast.LENGTH_SHORT).show();
				ActionStatistics.record(412010003);
			}
			break;
		default:
			break;
		}
		return allowSwitchToInputModel;
	}

	/**
	 * 判断是否为移动用户
	 * 
	 * @return boolean true:是移动用户；false:非移动用户
	 */
	private boolean isCM() {
		Cursor cursor = null;
		try {
			// Looks up the current user's row by appending the stored user id to the user uri and
			// reads only its carrier column.
			Uri queryUri = ContentUris.withAppendedId(ProviderUris.userUri, Long.valueOf(PrinofenStore.getUserId()));
			cursor = getContentResolver().query(queryUri,new String[] { "carrier" }, null, null, null);
			// Returns true for "CMCC" or "CMHK", false for any other carrier or a null value, and
			// true when no row is found or the cursor is null.
			if (cursor != null && cursor.moveToFirst()) {
				final String carrier = cursor.getString(0);
				if ("CMCC".equals(carrier)|| "CMHK".equals(carrier))
					return true;
				else
					return false;
			} else
				return true;
		} finally {
			// The finally block closes the cursor after the return value has been chosen.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		// After the base back handling, the soft keyboard is hidden using the message box's window
		// token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMessageContentEditText.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The statistic is recorded for the back key only; every key, back included, is then
		// passed to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			ActionStatistics.record(412010001);
		return super.onKeyDown(keyCode, event);
	}

}
