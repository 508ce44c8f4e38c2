/*
 * Runs a chat screen with one public account. It queries the account's profile and its message
 * history for mTarget, and sends an open action when the account has no recent-conversation row.
 * It also adds a title-bar icon that drops down a menu. Typed text goes out as a
 * PUBLIC_PLATFORM_MESSAGE action addressed to mUserId, and leaving with back sends a close action
 * for the same id. The title comes from the profile cursor through a fixed order of fallbacks. The
 * menu either opens the account's details or, after confirmation, deletes the account's whole
 * history.
 */
package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.PopupWindowUtils;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.fetionyh.R;

public class PublicPlatformConversationActivity extends
		BaseConversationUiActivity
{

	private static final String TAG = "PublicPlatformConversationActivity";

	/**
	 * Built once in onCreate through createPoupWindow and reused for every tap on the title icon;
	 * onKeyDown checks it for null before use.
	 */
	private PopupWindow popupWindow;
	/**
	 * Read from the CONVERSATION_TARGET extra; the open, close and send actions are addressed to
	 * this id, while the queries, the details screen and the deletes use mTarget.
	 */
	private String mUserId;
	private MyListener myListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Feature and activity type are set before super.onCreate, so both are already in place
		// when the base onCreate runs.
		requestPrinofenFeature(FEATURE_MESSAGE);
		mTypeOfActivity = TYPE_PUBLICFRIENDCONVERSATIONACTIVITY;
		super.onCreate(savedInstanceState);
		
		// The test extra is shown as a long toast only when the TAG extra names one of these two
		// callers.
		if("IMSAudioActivity".equals(getIntent().getStringExtra("TAG"))){
			ToastHelper.makeToast(this, getIntent().getStringExtra("test"), Toast.LENGTH_LONG).show();
		}else if("ContactInfoActivity".equals(getIntent().getStringExtra("TAG"))){
			ToastHelper.makeToast(this, getIntent().getStringExtra("test"), Toast.LENGTH_LONG).show();
		}

		addAbility(1);
		addAbility(2);

		// 查询公共号信息
		mQueryHandler.startQuery(
				TOKEN_QUERY_CONVERSATION_TITLE,
				null,
				ProviderUris.publicPlatformUri,
				null,
				"user_id = ? ",
				new String[]
				{ mTarget }, null);
		// The two tokens tell the two async query results apart.
		mQueryHandler.startQuery(TOKEN_QUERY_NEXTPAGE_CHATRECORDER, null, ProviderUris.messageViewUri, null,
				"target = ? ", new String[]
				{ mTarget }, null);

		// 最近会话中没有该公共号时打开与它的对话
		Intent intent = getIntent();
		if (intent != null)
		{
			mUserId = intent
					.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			Cursor cursor = null;
			try
			{
				String[] mProjection = {"target"};
				String selection = "target=?";
					// With no target id, no query runs and the cursor stays null, so the open
					// action below is still sent, with a null id.
					if (mUserId != null)
					{
						cursor = getContentResolver().query(ProviderUris.recentConversationUri, mProjection, 
								selection, new String[] { mUserId }, null);
					}
					// A null or empty result means the account has no recent-conversation row yet,
					// as on a first chat, so the open action is sent; a matching row skips it.
					if (cursor == null || !(true == cursor.moveToFirst()))
					{
							sendOpenPublicConersation(mUserId);
					}
			}
			finally
			{
				// Closed in finally, so the cursor is released even if the query or the open
				// action throws.
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		createPoupWindow();
	}

	/**
	 * 公共号更多windows
	 */
	private void createPoupWindow()
	{
		// 实现一个内部类，它继承View.OnClickListener这个接口
		myListener = new MyListener();
		// 获取LayoutInflater实例
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// 获取R.layout.dialog_popmenu_public_plateform的一个实例
		ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(
				R.layout.dialog_popmenu_public_plateform, null, true);
		// 创建一个popupwindow的实例，第一个参数为“显示具体内容”，第二个为具体的宽。第三个是高
		popupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setPopViewEvent(viewGroup);
	}

	/**
	 * 公共号更多windows的点击事件
	 */
	private void setPopViewEvent(ViewGroup popupWindowFirst)
	{
		popupWindowFirst.findViewById(R.id.friend_info).setOnClickListener(
				myListener);
		popupWindowFirst.findViewById(R.id.clear_all_info).setOnClickListener(
				myListener);
		final ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.publicplatform_header_more_drawable);
		iv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 设置该popupwindow出现的位置
				popupWindow.showAsDropDown(
						iv,
						0,
						(int) getResources().getDimension(
								R.dimen.popmenu_margin_top));
				popupWindow.update();

			}
		});
		requestWindowTitle(true, iv);

		// A tap on this layout outside the two menu items closes the popup.
		RelativeLayout layout = (RelativeLayout) popupWindowFirst
				.findViewById(R.id.popwindow_layout);
		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PopupWindowUtils.dismiss(popupWindow);
			}

		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected String getSendMessageAction()
	{
		return "cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE";
	}

	@Override
	protected String getConversationTitle()
	{
		// The base title is the fallback when mNameCursor is null or empty, or when reading its
		// columns throws.
		String conversationTitle = super.getConversationTitle();
		try
		{
			
			if (mNameCursor != null)
			{
				if (mNameCursor.moveToFirst())
				{
					String openSid = mNameCursor.getString(mNameCursor
							.getColumnIndex("open_sid"));
					String localName = mNameCursor.getString(mNameCursor
							.getColumnIndex("local_name"));
					String nickName = mNameCursor.getString(mNameCursor
							.getColumnIndex("nick_name"));
					String mobileNo = mNameCursor.getString(mNameCursor
							.getColumnIndex("mobile_no"));
					// Order is local_name, then nick_name, then a mobile_no that matches the
					// pattern, then open_sid; whitespace-only values count as empty, so local_name
					// "  " with nick_name "Bob" gives "Bob".
					try
					{
						if (!TextUtils.isEmpty(localName)&& localName.trim().length()>0)
						{
							return localName;
						}
						else if (!TextUtils.isEmpty(nickName)&& nickName.trim().length()>0)
						{
							return nickName;
						}
						else if (!TextUtils.isEmpty(mobileNo)&& mobileNo.trim().length()>0)
						{
							// The pattern anchors both ends: a 1, one digit 3–8, then
							// nine digits, e.g. 13812345678. A number that fails falls through to
							// open_sid.
							if(StringCharUtil.regexFind("^[1][3-8]\\d{9}$", mobileNo)){
								return mobileNo;
							}
						}
						return openSid;
					}
					catch (Exception e)
					{
						// 列已读出后出错时以openSid作为标题
						conversationTitle = openSid;
						// Rethrown so that the outer catch logs it; the title returned is then
						// openSid, set on the line above.
						throw e;
					}
				}
			}
		}
		catch (Exception e)
		{
			if (PrinofenLog.enabled)
				PrinofenLog
						.debug(TAG,
								"class PublicPlatformConversationActivity method getConversationTitle() has exception:"
										+ e.getMessage());
		}
		return conversationTitle;
	}

	
	@Override
	protected void sendPrinofenTextMessage(String messageBody, boolean notClear)
	{
		// The text field is emptied only when notClear is true; otherwise the typed text stays in
		// place.
		sendPublicPlatformMsg(messageBody);
		if (notClear)
			mMessageContentEditText.setText("");
	}

	/**
	 * 打开和公共号的对话
	 */
	public void sendOpenPublicConersation(String userId)
	{
		Intent selfSettingIntent = new Intent(
				"cn.com.prinofen.logic.PublicPlatformLogic.OPEN_PUBLIC_PLATFORM_CONVERSATION");
		selfSettingIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				userId);
		// The callback body is empty, so nothing on this screen reacts to the action's result.
		sendAction(selfSettingIntent, new ActionCallback()
		{
			@Override
			public void onActionResult(Intent intent)
			{

			}

		});

	}

	 /**
	    *关闭和公共号的对话;
	    */
	public void sendClosePublicConersation()
	{
		// Uses the mUserId field from onCreate rather than a parameter, so it always closes the
		// conversation this screen was opened for.
		Intent selfSettingIntent = new Intent(
				"cn.com.prinofen.logic.PublicPlatformLogic.CLOSE_PUBLIC_PLATFORM_CONVERSATION");
		selfSettingIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				mUserId);
		sendAction(selfSettingIntent, new ActionCallback()
		{
			@Override
			public void onActionResult(Intent intent)
			{

			}

		});

	}

	@Override
	protected CursorAdapter getConversationAdapter(Cursor cursor)
	{
		return new ConversationAdapter(this, cursor, mConversationListView,
				mMessageBodyClickListener);
	}

	
	/**
	 * 发送公共号消息
	 */
	public void sendPublicPlatformMsg(String mMsgContent)
	{
		// Same action string that getSendMessageAction returns; the content type is fixed to
		// text/plain, so this method sends text only.
		Intent sendMessageIntent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE");
		sendMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				mUserId);
		sendMessageIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/plain");

		sendMessageIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
				mMsgContent);

		sendAction(sendMessageIntent, new ActionCallback()
		{
			@Override
			public void onActionResult(Intent intent)
			{
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// First back press: an open menu is dismissed and the key is consumed, so the screen
		// stays; with no menu, the close action is sent and super handles the key. A repeated
		// press (repeat count above 0) sends close and reaches super even while the menu is
		// showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (popupWindow != null && popupWindow.isShowing())
			{
				PopupWindowUtils.dismiss(popupWindow);
				return true;
			}
			else
			{
				sendClosePublicConersation();
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			sendClosePublicConersation();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 标题栏回退时隐藏软键盘 {@inheritDoc}
	 */
	@Override
	protected void onTitleBackPressed()
	{
		super.onTitleBackPressed();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the message field's window token, so the keyboard opened for typing is the one
		// hidden.
		imm.hideSoftInputFromWindow(mMessageContentEditText.getWindowToken(), 0);
	}

	/**
	 * 跳转监听事件
	 */
	private class MyListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.friend_info:
				// 跳转到详细的好友DetailInfo界面
				PopupWindowUtils.dismiss(popupWindow);
				Intent intent = new Intent(PublicPlatformConversationActivity.this,
						PublicPlatformContactInfoActivity.class);
				// Passes mTarget, not mUserId, as the account the details screen shows.
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
				PublicPlatformConversationActivity.this.startActivity(intent);
				break;
			// 消除所有的消息，两个列表都要进行相对应的删除;
			case R.id.clear_all_info:
				PopupWindowUtils.dismiss(popupWindow);
				AlertDialogF.Builder builder = new AlertDialogF.Builder(
						PublicPlatformConversationActivity.this);
				builder.setTitle(R.string.dialog_title_alert)
						.setMessage(R.string.activity_delete_record_dialog_body_message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{

										ContentResolver mcrResolver = getContentResolver();

										// Rich-text rows go first because their filter selects
										// message ids for mTarget; deleting the message rows first
										// would leave that subquery empty and the rich-text rows
										// in place.
										mcrResolver
												.delete(ProviderUris.richTextMessageUri,
														"conversation_id in (select _id from message where target = ?) ",
														new String[]
														{ mTarget });
										mcrResolver
										.delete(ProviderUris.messageUri,
												"target = ? ",
												new String[]
												{ mTarget });
										// Removing the recent row as well means a later visit
										// finds no row, so onCreate sends the open action again.
										mcrResolver
												.delete(ProviderUris.recentConversationUri,
														"target = ?",
														new String[]
														{ mTarget });

									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{
										// Do nothing.
									}
								}).show();
				break;
			default:
				break;
			}
		}
	}
}
