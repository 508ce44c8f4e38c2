package cn.com.prinofen.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.prinofen.App;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PullDownRefreshListView;

/**
 * 会话界面的基类。
 * Holds the conversation's target and sid from the start intent, keeps the app's current chat
 * target while the screen is in front (its new messages then raise no notification and leave no
 * unread count), and declares the send operations that each kind of conversation implements.
 */
public class BaseConversationActivity extends BaseActivity implements
		PullDownRefreshListView.OnRefreshListener {

	/** 会话对象：用户id、讨论组uri或群uri */
	protected String mTarget;

	/** 会话对象的sid */
	protected String sid;

	/** 输入模式：0 消息，1 短信 */
	protected int mInputMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTarget = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		sid = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
		// requestPrinofenFeature has already chosen the default mode; the list's row may ask
		// for the SMS page instead.
		mInputMode = getIntent().getIntExtra(
				"cn.com.prinofen.activity.SmsBibleListActivity.ACTIVITY_INPUT_MODE", mInputMode);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((App) getApplication()).setChatTarget(mTarget);
		// 进入会话即为已读
		if (!TextUtils.isEmpty(mTarget)) {
			ContentValues values = new ContentValues();
			values.put("unread_count", 0);
			int rows = getContentResolver().update(ProviderUris.recentConversationUri, values,
					"target=? AND unread_count>0", new String[] { mTarget });
			if (rows > 0) {
				((App) getApplication()).updateUnreadNotification(false);
			}
		}
	}

	@Override
	protected void onPause() {
		((App) getApplication()).setChatTarget(null);
		super.onPause();
	}

	public String getTarget() {
		return mTarget;
	}

	/**
	 * The action a message of this conversation is sent (and resent) with; null when the screen
	 * sends none.
	 */
	protected String getSendMessageAction() {
		return null;
	}

	protected void sendPrinofenTextMessage(String message, boolean needClear) {
	}

	protected void sendPrinofenSMSMessage(String message, boolean needClear) {
	}

	protected void sendPrinofenMediaMessage(String target, MediaMsg media) {
	}

	/**
	 * Marks the audio message as played.
	 */
	protected void updateAudioPlayStatus(long messageId) {
	}

	/**
	 * Sends the stored message with this row id again.
	 */
	public void resendMessage(int id) {
	}

	/**
	 * The message list was pulled down: older messages are wanted.
	 */
	@Override
	public void onRefresh() {
	}
}
