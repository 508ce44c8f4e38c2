/*
 * Conversation screen for a discussion group, built on BaseConversationUiActivity. onCreate turns
 * on the message and audio features and registers input abilities. It then starts a query of the
 * message view for mTarget and publishes itself in the static instance field. onResume starts a
 * group-name query and sets the title from mNameCursor. Text, media and recorded audio are each
 * sent by filling an intent with extras and handing it to sendAction. Only text sends register a
 * callback, which turns the status code in the response into a toast.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.DGConversationAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.logic.MessageSendLogic;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import cn.com.prinofen.view.gif.EmojiFormatter;
import cn.com.fetionyh.R;

import java.io.File;

public class DiscussGroupConversationActivity extends BaseConversationUiActivity
{
	public static final String TAG = "DiscussGroupConversationActivity";
	/**
	 * Holds the most recently created instance. It is assigned at the end of onCreate and cleared in onDestroy.
	 */
	public static DiscussGroupConversationActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The two feature flags are combined with bitwise OR into one mask before the base class
		// is created.
		requestPrinofenFeature(FEATURE_MESSAGE | FEATURE_AUDIO);
		super.onCreate(savedInstanceState);
		
		// 添加该Activity所包含的功能
		addAbility(0);
		// Abilities 0, 1, 2, 3 and 5 are added; 4 is not. Mode 0 in onInputModeSwitch adds back
		// exactly this set.
		addAbility(1);
		addAbility(2);
		addAbility(3);
		addAbility(5);
		
		// mTarget is read only after super.onCreate has returned. The query has no projection, so
		// it returns all columns, and it has no sort order. The token lets the query handler tell
		// this result apart from the title query started in onResume.
		mQueryHandler.startQuery(TOKEN_QUERY_NEXTPAGE_CHATRECORDER, null, ProviderUris.messageViewUri,
		        null, "target = ? ", new String[] { mTarget }, null);
        registerFinishActivityReceiver(mTarget);

		// 设置界面类型为讨论组
		mTypeOfActivity = TYPE_DISCUSSGROUPCONVERSATIONACTIVITY;
		instance = this;
	}
	
	@Override
	protected void onDestroy()
	{
		// The identity check stops an older instance that is destroyed late from clearing a newer
		// one that has already replaced it.
		if(instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected String getSendMessageAction()
	{
		// This is the same action string that sendPrinofenTextMessage builds its intent with.
		return "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
	}
	
	@Override
	protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView()
	{
		// The title's right-hand view opens the group info screen for the same conversation
		// target.
		Intent intent = new Intent(this , DiscussGroupInfoActivity.class);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		PrinofenConversationTitleRightContextView.Builder builder = new PrinofenConversationTitleRightContextView.Builder(this);
		builder.setIntent(intent);
		PrinofenConversationTitleRightContextView currentPrinofenConversationTitleRightContextView = builder.build();
		currentPrinofenConversationTitleRightContextView.setImageResource(R.drawable.selector_imageview_dg_info);
		return currentPrinofenConversationTitleRightContextView;
	}
	
	/**
	 * 模式切换响应函数
	 * 
	 * @param currentMode
	 *            进入的模式
	 */
	@Override
	protected void onInputModeSwitch(int currentMode)
	{
		super.onInputModeSwitch(currentMode);
		switch(currentMode)
		{
			// Case 0 has no break, so it falls through: mode 0 adds abilities 0, 1, 2, 3 and 5,
			// mode 1 adds only 3 and 5, and any other mode adds nothing beyond what super does.
			case 0:
				addAbility(0);
				addAbility(1);
				addAbility(2);
			case 1:
				addAbility(3);
				addAbility(5);
				break;
		}
	}

    public void startQueryInfo(int token, final Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
    	
    }

    private void doInitDgSession(String groupUri) {
    	// needInit starts as true, so a group with no row in the discussion-group table still gets
    	// the init action. A row with need_init equal to 0 suppresses it, and a value of 1 keeps
    	// it.
    	boolean needInit = true;
    	
    	Cursor cursor = null;
    	try{
    		cursor = getContentResolver().query(ProviderUris.discussionGroupUri, 
        			new String[]{"need_init"}, 
        			"group_uri=?", 
        			new String[]{groupUri}, 
        			null);
    	
    		if(cursor.moveToFirst()){
    			needInit = cursor.getInt(cursor.getColumnIndex("need_init")) == 1 ? true : false;
    		}
    	}finally{
    		// The cursor is closed in finally, so it is released even if reading the column
    		// throws.
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    	
    	if(needInit){
    	 	Intent initIntent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INIT_SESSION");
            initIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", groupUri);
            sendAction(initIntent);
    	}
    }
    
    private void initCursor(String groupUri){
    	
    }
    
    @Override
	protected void onResume()
	{
		// This token queries the group name for this target. TOKEN_QUERY_NEXTPAGE_CHATRECORDER in
		// onCreate queries the message view.
		mQueryHandler.startQuery(TOKEN_QUERY_CONVERSATION_TITLE, null,
		        ProviderUris.discussionGroupUri, new String[] {
			        "group_name",
		        }, "group_uri=?", new String[] { mTarget }, null);
		// The title is taken from mNameCursor as it stands when this line runs, right after the
		// name query has been started.
		setTitle(getConversationTitle());
		super.onResume();
	}
	
	@Override
	protected CursorAdapter getConversationAdapter(Cursor cursor)
	{
		return new DGConversationAdapter(this , cursor , mConversationListView , mMessageBodyClickListener);
	}
	
	/**
	 * 取讨论组名称作为会话标题
	 */
	@Override
	protected String getConversationTitle()
	{
		// The base title is the fallback. It is kept when mNameCursor is null, has no rows, or
		// throws while being read. The exception is only logged, and only when logging is enabled.
		String conversationTitle = super.getConversationTitle();
		try
		{
			if(mNameCursor != null)
			{
				if(mNameCursor.moveToFirst())
				{
					conversationTitle = mNameCursor.getString(mNameCursor.getColumnIndex("group_name"));
				}
			}
		}
		catch(Exception e)
		{
			if(PrinofenLog.enabled)
			{
				PrinofenLog.debug(TAG, "class " + TAG + " method getConversationTitle() has exception:"
				        + e.getMessage());
			}
		}
		return conversationTitle;
	}
	
	@Override
	protected void sendPrinofenTextMessage(String message, boolean isClearText)
	{
		// Both the raw text and its emoji object-tag form are sent, so the receiving logic has
		// each version.
		String formatMessage = EmojiFormatter.getInstance(getApplicationContext()).toObjectTag(message);
		Intent sendMessageIntent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
		sendMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatMessage);
		sendMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", message);
		// false marks this as a first send rather than a resend.
		sendMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
		// Content holding object tags goes as text/html-fragment with rich-text detail type 0. All
		// other content goes as text/plain.
		if(MessageSendLogic.isObjectContent(formatMessage))
		{
			sendMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
			        "text/html-fragment");
			sendMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE",
			        0);
		}
		else
		{
			sendMessageIntent
			        .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
		}
		sendAction(sendMessageIntent, new ActionCallback() {
			@Override
			public final void onActionResult(Intent response)
			{
				// isServerCode decides which of the two code tables is used. When both extras are
				// missing, the response reads as a local code of -1, which matches no case and
				// shows nothing.
				boolean isServerCode = response.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
				int statusCode = response.getIntExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE", -1);
				if (isServerCode)
				{
					switch(statusCode)
					{
						case 403:
							ToastHelper.makeToast(DiscussGroupConversationActivity.this , R.string.dg_toast_not_member , Toast.LENGTH_SHORT).show();
							break;
						case 404:
							ToastHelper.makeToast(DiscussGroupConversationActivity.this , R.string.dg_toast_dg_not_exist , Toast.LENGTH_SHORT).show();
							break;
						case 406:
							ToastHelper.makeToast(DiscussGroupConversationActivity.this , R.string.activity_dg_conversation_toast_msg_sensitive , Toast.LENGTH_SHORT).show();
							break;
						case 433:
							ToastHelper.makeToast(DiscussGroupConversationActivity.this , R.string.activity_dg_conversation_toast_sendmsg_frequnce_uplimit , Toast.LENGTH_SHORT).show();
							break;
						case 482:
							ToastHelper.makeToast(DiscussGroupConversationActivity.this , R.string.activity_dg_conversation_toast_picture_number_uplimit , Toast.LENGTH_SHORT).show();
							break;
						case 504:
							ToastHelper.makeToast(DiscussGroupConversationActivity.this , R.string.activity_dg_conversation_toast_response_timeout , Toast.LENGTH_SHORT).show();
							break;
						// Server codes other than the six listed produce no toast. They are only
						// logged, and only when logging is enabled.
						default:
							if (PrinofenLog.enabled)
							{
								PrinofenLog.debug(TAG , "错误消息码:" + statusCode);
							}
							break;
					}
				}
				else
				{
					// Only the local codes -100 and -102 show a toast. Any other local code is
					// silently ignored.
					switch(statusCode)
					{
						case -100:
							ToastHelper.makeToast(DiscussGroupConversationActivity.this , R.string.nativecode_error_toast_network_timeout, Toast.LENGTH_SHORT).show();
							break;
						case -102:
							ToastHelper.makeToast(DiscussGroupConversationActivity.this , R.string.nativecode_error_toast_request_send_failed, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		});
		// The input box is cleared here regardless of the send's outcome, which arrives later in
		// the callback.
		if(isClearText)
		{
			mMessageContentEditText.setText(null);
		}
	}
	
	@Override
	protected void sendPrinofenMediaMessage(String target, MediaMsg msg)
	{
		// Media goes through the message logic's offline-send action, not a group action. It uses
		// the target argument instead of mTarget, and no callback is attached, so failures show no
		// toast here.
		final Intent sendMediaMessageIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		sendMediaMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", MediaMsg.build(msg));
		sendMediaMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
		sendMediaMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
		        "text/object");
		sendAction(sendMediaMessageIntent);
	}
	
	@Override
	public void recordFinish(File audioFile, long audioFileSize, long time, String filePath)
	{
		String md5 = FileMd5Util.computeFileMd5(audioFile);
		Intent sendAudioIntent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SEND_GROUP_AUDIO_MESSAGE");
		sendAudioIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendAudioIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "audio");
		sendAudioIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", filePath);
		sendAudioIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_NAME", audioFile.getName());
		sendAudioIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_MD5", md5);
		sendAudioIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_SIZE", audioFileSize);
		sendAudioIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_TIME", time);
		sendAudioIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_RATE", 12200);
		sendAudioIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PRAGMA", md5 + "xz4BBcV");
		sendAction(sendAudioIntent);
	}
	
	@Override
	protected void onTitleBackPressed()
	{
		super.onTitleBackPressed();
		// The keyboard is hidden using the edit box's window token after the base back handling
		// has run. Two statistics events are then recorded.
		InputMethodManager im = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		im.hideSoftInputFromWindow(mMessageContentEditText.getWindowToken(), 0);
		ActionStatistics.record(413020001);
		ActionStatistics.record(413020002);
	}
}
