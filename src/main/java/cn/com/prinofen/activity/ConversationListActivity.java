/*
 * Shows the user's recent conversations from the recent-conversation content provider through
 * ConversationListAdapter, and sends each tapped row to the screen that matches the category
 * stored in the row's view tags. onCreate builds the title's "more" button and its popup menu,
 * queries the cursor, wires the adapter, then attaches the row click listener half a second later
 * through a Handler. Long-pressing a row offers pin or unpin, deleting that conversation, or
 * clearing every conversation for the stored user. Each deletion ends in NotifyMainActivity, which
 * broadcasts once no row has unread messages. The popup menu starts contact selection, whose
 * result is forwarded to ConversationActivity, or opens bulk SMS depending on the user's carrier
 * column.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.ConversationListAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.PopupWindowUtils;
import cn.com.fetionyh.R;

import com.obvalin.beside.application.BesideInitUtil;

/**
 * 消息列表
 * 
 */
public class ConversationListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 当显示最近用户消息列表的时候，Unread_count为0的时候，通知MainActivity刷新
	 */
	public static final String NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE = "cn.com.prinofen.activity.ConversationListActivity.ACTION_LOGIN_FOR_CACHE";
	/**
	 * onActivityResult matches this code to forward the chosen contacts into ConversationActivity.
	 */
	private final static int REQUEST_CODE_SELECTED_CONTACT = 2;// 进入选择联系人界面的请求码

	private ListView mConversationListView;
	private View mNoConversationListView;
	private ConversationListAdapter mRecentConversationAdapter;

	/**
	 * Set by the category-1 view_layer click to the row's group id tag, or null when that tag is
	 * absent, and passed on to ContactInfoActivity.
	 */
	private String mGroupId;

	/**
	 * Cursor of recent conversation list
	 */
	private Cursor recentConversationCursor;
	private ImageButton mButtonMore;
	private PopMenuDialog mPopMenuDialog;
	/**
	 * Built once in initButtonMoreItem, shown under mButtonMore, and dismissed by a tap on its
	 * background, by either menu row, by the clear-all option, or by the back key.
	 */
	private PopupWindow popupWindow;

	/**
	 * Reassigned by each NotifyMainActivity call and closed there before that method returns.
	 */
	private Cursor cursor;

	private View mBulkSMSLayout;

	private View mStartConversationLayout;

	// 延迟设置列表条目的点击监听
	private final Handler ClickDelayHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			mConversationListView
					.setOnItemClickListener(new ConversatioListOnItemclickLinstener());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversationlist);

		initWidget();
		initButtonMoreItem();
		updateTitleUI();
		validateRecentList();

		// handleMessage ignores the message's what value. The delay only defers attaching the
		// listener by 500 ms.
		ClickDelayHandler.sendEmptyMessageDelayed(1, 500);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The popup covers the whole window (MATCH_PARENT both ways) and is focusable, so its outer
	 * layout can catch taps anywhere outside the menu rows.
	 */
	private void initButtonMoreItem() {
		ViewGroup navigation = (ViewGroup) ((LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_popmenu_conversation_contactlist, null, true);
		popupWindow = new PopupWindow(navigation, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setPopViewEvent(navigation);
	}

	/**
	 * Both menu rows share this activity's onClick. The full-size popwindow_layout root closes the
	 * popup when its empty area is tapped.
	 */
	private void setPopViewEvent(ViewGroup navigation) {
		mStartConversationLayout = navigation
				.findViewById(R.id.startConversationLayout);
		mStartConversationLayout.setOnClickListener(this);
		mBulkSMSLayout = navigation.findViewById(R.id.bulksmsLayout);
		mBulkSMSLayout.setOnClickListener(this);

		RelativeLayout popwindow_layout = (RelativeLayout) navigation
				.findViewById(R.id.popwindow_layout);
		popwindow_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowUtils.dismiss(popupWindow);
			}
		});
	}

	/**
	 * mButtonMore is created in code rather than found in the layout, so it must exist before
	 * updateTitleUI hands it to requestWindowTitle. onCreate keeps that order.
	 */
	private void initWidget() {
		mButtonMore = new ImageButton(this);

		mButtonMore
				.setBackgroundResource(R.drawable.conversationlist_header_more_drawable);
		mButtonMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionStatistics
						.record(405040001);

				// Opens the menu below the button, offset downward by the popmenu_margin_top
				// dimension converted to whole pixels by the int cast.
				popupWindow.showAsDropDown(
						mButtonMore,
						0,
						(int) (ConversationListActivity.this.getResources()
								.getDimension(R.dimen.popmenu_margin_top)));
				popupWindow.update();

			}
		});
		mConversationListView = (ListView) findViewById(R.id.conversationListListView);

		// The row's main_layout child carries the tags the adapter sets: user id, message
		// category, top time and display name.
		mConversationListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View view, int arg2, long arg3) {
						ActionStatistics
								.record(405010001);
						View filedView = view.findViewById(R.id.main_layout);
						String[] buttonText = null;
						if (filedView != null) {
							final String userId = (String) filedView
									.getTag(R.id.contact_userid_tag);
							int msgCategory = (Integer) filedView
									.getTag(R.id.conversation_message_category);
							// top_time
							String filedString = (String) filedView
									.getTag(R.id.recent_conversation_top_tag);
							// An empty or "0" top time means the row is unpinned, so the first
							// option pins it. Any other value, such as a stored millisecond
							// timestamp, makes the first option unpin.
							if (TextUtils.isEmpty(filedString)
									|| filedString.equals("0")) {
								buttonText = new String[] {
										getString(R.string.textview_recent_top),
										getString(R.string.textview_recent_delete),
										getString(R.string.textview_clear_all_session) };
							} else {
								buttonText = new String[] {
										getString(R.string.textview_recent_top_cancel),
										getString(R.string.textview_recent_delete),
										getString(R.string.textview_clear_all_session) };
							}
							// Captured so the dialog callback can tell, by comparing strings,
							// whether option 0 pins or unpins.
							final String topLabel = buttonText[0];
							String nickName = null;

							// Category 3 rows have no name tag to show, so the dialog title uses
							// the fixed system-message string.
							switch (msgCategory) {
							case 3: // 系统消息
								nickName = getString(R.string.textview_recent_system_msg);
								break;
							default:
								nickName = (String) filedView
										.getTag(R.id.textview_user_name);
								break;
							}
							new AlertDialogF.Builder(getCurrentContext())
									.setTitle(nickName)
									.setItems(buttonText,
											new DialogInterface.OnClickListener() {
												@Override
												public final void onClick(
														DialogInterface dialog,
														int which) {
													switch (which) {
													case 0: {
														if (PrinofenLog.enabled) {
															PrinofenLog
																	.debug("liugang",
																			"which=="
																					+ which);
														}
														// Pinning stores the current time in milliseconds as
														// a string, and unpinning stores "0", the value the
														// check above reads as unpinned. The update applies
														// to every recent row whose target equals userId.
														ContentValues contentValues = new ContentValues();
														if (topLabel
																.equals(getString(R.string.textview_recent_top))) {
															contentValues
																	.put("message_top_time",
																			String.valueOf(System
																					.currentTimeMillis()));
															ActionStatistics
																	.record(405010006);

														} else {
															contentValues
																	.put("message_top_time",
																			"0");
															ActionStatistics
																	.record(405010007);
														}
														getContentResolver().update(ProviderUris.recentConversationUri,
																		contentValues,
																		"target=?",
																		new String[] { userId });

														break;
													}
														// remove
													case 1:
														// Removes the conversation row and also every stored
														// message with the same target. The unread check
														// then runs on what remains.
														getContentResolver()
																.delete(ProviderUris.recentConversationUri,
																		"target=?",
																		new String[] { userId });
														getContentResolver()
																.delete(ProviderUris.messageUri,
																		"target=?",
																		new String[] { userId });
														NotifyMainActivity();
														ActionStatistics
																.record(405010002);
														break;
													// The clear-all choice asks for confirmation first.
													// OK deletes recent rows and messages whose ower_id
													// is the stored user id, cancels this app's
													// notification with id 1, and re-checks unread
													// state. Cancel only records a statistic.
													case 2:
														PopupWindowUtils
																.dismiss(popupWindow);
														new AlertDialogF.Builder(
																getCurrentContext())
																.setTitle(
																		R.string.dialog_title_alert)
																.setMessage(
																		R.string.clear_conversation_confirm)
																.setPositiveButton(
																		android.R.string.ok,
																		new DialogInterface.OnClickListener() {
																			@Override
																			public final void onClick(
																					DialogInterface dialog,
																					int which) {
																				getContentResolver()
																						.delete(ProviderUris.recentConversationUri,
																								"ower_id=?",
																								new String[] { String
																										.valueOf(AccountSession.getStoredUserId()) });
																				getContentResolver()
																						.delete(ProviderUris.messageUri,
																								"ower_id=?",
																								new String[] { String
																										.valueOf(AccountSession.getStoredUserId()) });
																				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
																				notificationManager
																						.cancel(1);
																				NotifyMainActivity();

																				ActionStatistics
																						.record(405010005);
																			}
																		})
																.setNegativeButton(
																		android.R.string.cancel,
																		new DialogInterface.OnClickListener() {
																			@Override
																			public final void onClick(
																					DialogInterface dialog,
																					int which) {
																				ActionStatistics
																						.record(405010004);
																			}
																		})
																.show();
														ActionStatistics
																.record(405010003);
														break;
													default:
														break;
													}
												}
											}).show();
						}
						// Recorded on every long press, even when the row has no main_layout.
						// Returning true consumes the event, so no item click follows it.
						ActionStatistics
								.record(405010009);
						return true;
					}
				});
	}

	/**
	 * 没有未读消息时通知主页面刷新
	 */
	private void NotifyMainActivity() {
		// Counts rows with unread_count above zero across the whole recent table, with no owner
		// filter. The broadcast is sent only when that count is zero. A null cursor sends nothing.
		cursor = getContentResolver().query(ProviderUris.recentConversationUri,
				null, "unread_count" + "> 0",
				null, null);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				sendBroadcast(new Intent(NOTIFY_MAINACTIVITY_REMOVE_NEWMESSAGE));
			}
			cursor.close();
		}

	}

	/**
	 * Validate the recent list
	 */
	public void validateRecentList() {

		// The adapter reads these columns from the cursor, so a column it needs must be listed
		// here.
		String[] columns = new String[] {
				"_id",
				"message_category",
				"message_type",
				"target",
				"last_active_date",
				"message_status",
				"unread_count",
				"display_title",
				"sid",
				"content",
				"sender_nickname",
				"conversation_type",
				"message_top_time",
				"receive_user_url" };
		// Kept in a field so onDestroy can close it. The query runs synchronously on the UI thread
		// during onCreate.
		recentConversationCursor = getContentResolver().query(
				ProviderUris.recentConversationUri, columns, null, null, null);

		initRecentConversationAdapter();
	}

	/**
	 * The listener passed here handles the adapter's view_layer views and opens info screens
	 * instead of conversations. Categories 1, 2, 4 and 5 open contact, discussion-group, PGroup
	 * and public-platform info. Category 3 is made non-clickable.
	 */
	private void initRecentConversationAdapter() {
		mRecentConversationAdapter = new ConversationListAdapter(this,
				recentConversationCursor, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.view_layer: {
							switch ((Integer) v
									.getTag(R.id.conversation_message_category)) {
							case 1: {
								v.setClickable(true);
								Intent intent = new Intent(
										getCurrentContext(),
										ContactInfoActivity.class);
								// Without a user id tag, ContactInfoActivity starts with no extras
								// at all, and mGroupId keeps its previous value.
								if (v.getTag(R.id.contact_userid_tag) != null) {
									intent.putExtra(
											"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
											v.getTag(R.id.contact_userid_tag)
													.toString());
									Object group_id = v
											.getTag(R.id.contact_groupid_tag);
									mGroupId = group_id == null ? null
											: group_id.toString();
									intent.putExtra(
											"cn.com.prinofen.logic.BaseMessageLogic.CONTACT_INFO_TARGET_GROUP_ID",
											mGroupId);
								}
								startActivity(intent);
								break;
							}
							case 3: {
								v.setClickable(false);
								break;
							}
							case 2: {
								v.setClickable(true);
								Intent intent = new Intent(
										getCurrentContext(),
										DiscussGroupInfoActivity.class);
								intent.putExtra(
										"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
										v.getTag(R.id.contact_userid_tag)
												.toString());
								startActivity(intent);
								break;
							}
							case 5: {
								v.setClickable(true);
								Intent intent = new Intent(
										ConversationListActivity.this,
										PublicPlatformContactInfoActivity.class);
								if (v.getTag(R.id.contact_userid_tag) != null) {
									intent.putExtra(
											"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
											v.getTag(R.id.contact_userid_tag)
													.toString());
								}
								// The sid extra is added only when the row has a sid tag,
								// independently of the user id extra.
								if (v.getTag(R.id.contact_sid_tag) != null) {
									intent.putExtra(
											"public_platform_contact_open_sid",
											v.getTag(R.id.contact_sid_tag)
													.toString());
								}
								ActionStatistics
										.record(405010008);
								startActivity(intent);
								break;
							}
							case 4:{
								v.setClickable(true);
								Intent intent = new Intent(
										getCurrentContext(),
										PGroupInfoActivity.class);
								intent.putExtra(
										"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
										v.getTag(R.id.contact_userid_tag)
												.toString());
								startActivity(intent);
								break;
							}
							default:
								break;
							}
							break;
						}
						default:
							break;
						}
					}
				});
		// Must run after the adapter is built, because it reads the adapter's row count. Both
		// calls happen before the list receives the adapter.
		updateEmptyView();
		mConversationListView.setAdapter(mRecentConversationAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The placeholder view is looked up once and cached. It is shown exactly when the adapter
	 * reports zero rows.
	 */
	public void updateEmptyView() {
		if (mNoConversationListView == null) {
			mNoConversationListView = findViewById(R.id.noConversationListLayout);
		}

		if (mRecentConversationAdapter.getCount() > 0) {
			mNoConversationListView.setVisibility(View.GONE);
		} else {
			mNoConversationListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the left title view's space in the layout, unlike GONE, so the title does
	 * not shift.
	 */
	private void updateTitleUI() {
		setTitle(R.string.textview_contact_and_conversationlist_title_conversationlist);
		setTitleDrawable(null);
		requestWindowTitle(true, mButtonMore);
		mTitleViewLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * Re-applies the title when an intent reaches an existing instance of this activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		updateTitleUI();
		super.onNewIntent(intent);
	}

	/**
	 * Handles the two popup menu rows wired in setPopViewEvent. Both close the popup before
	 * starting anything.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.startConversationLayout:
			PopupWindowUtils.dismiss(popupWindow);
			intent = new Intent(this, SelectContactsActivity.class);
			// The selection screen opens in multi-select mode. onActivityResult later switches the
			// same extra to single mode before forwarding.
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", SelectContactsActivity.SELECTED_MODE_MULTISELECT);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", SelectContactsActivity.FROM_CONVERSATION_LIST_ACTIVITY);
			startActivityForResult(intent, REQUEST_CODE_SELECTED_CONTACT);
			ActionStatistics.record(405040003);
			break;
		case R.id.bulksmsLayout:
			PopupWindowUtils.dismiss(popupWindow);
			// The carrier stays null when the query returns no cursor or no row, which leads to
			// the same toast as an unsupported carrier.
			String carrier = null;
			// The user row is found by PrinofenStore.getUserId() parsed as a long, so a non-numeric
			// id throws NumberFormatException.
			Cursor cursor = getContentResolver().query(
					ContentUris.withAppendedId(ProviderUris.userUri,
							Long.valueOf(PrinofenStore.getUserId())),
					new String[] { "carrier" }, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					carrier = cursor.getString(0);
				}
				cursor.close();
			}
			if (null != carrier) {
				// Only these two carrier codes open the bulk SMS list. REORDER_TO_FRONT brings an
				// existing instance of that screen forward instead of stacking a new one.
				if (carrier.equals("CMCC")
						|| carrier.equals("CMHK")) {
					intent = new Intent(getCurrentContext(),
							BulkSMSListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);

				} else {
					ToastHelper
							.makeToast(this, "此帐号不能发送飞信短信", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				ToastHelper
						.makeToast(this, "此帐号不能发送飞信短信", Toast.LENGTH_SHORT)
						.show();
			}
			// Recorded in all three outcomes: the list opened, an unsupported carrier, or no
			// carrier found.
			ActionStatistics
					.record(405040009);
			break;

		}
	}

	/**
	 * Only the first back press (repeat count 0) is handled. If the popup is showing, it closes
	 * and the key is consumed. Otherwise the activity is moved to the back through mApp, and the
	 * key still goes on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popupWindow != null && popupWindow.isShowing()) {
				PopupWindowUtils.dismiss(popupWindow);
				return true;
			} else {
				mApp.moveActivityToBack(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The adapter closes its own cursor first. The field cursor is then closed if it is still
	 * open, and cleared so no later code can reuse a closed cursor.
	 */
	@Override
	protected void onDestroy() {

		if (mRecentConversationAdapter != null) {
			mRecentConversationAdapter.closeCursor();
		}

		if (recentConversationCursor != null
				&& !recentConversationCursor.isClosed()) {
			if (recentConversationCursor != null
					&& !recentConversationCursor.isClosed()) {
				recentConversationCursor.close();
			}
			recentConversationCursor = null;
		}

		super.onDestroy();
	}

	/**
	 * Lets anonymous listeners and the inner class get the activity as a Context without writing
	 * ConversationListActivity.this.
	 */
	private Context getCurrentContext() {
		return this;
	}

	/**
	 * Appends the display size in pixels for the current orientation. For example, with a 720x1280
	 * display, "page" becomes "page?resolution=720x1280" and "page?a=1" becomes
	 * "page?a=1&resolution=720x1280".
	 */
	private String modifyUrlWithScreenSize(String url) {
		String params = "resolution=" + getWindowManager().getDefaultDisplay().getWidth() + "x"
				+ getWindowManager().getDefaultDisplay().getHeight();
		if (url.indexOf("?") == -1)
			return url + "?" + params;
		else
			return url + "&" + params;
	}

	/**
	 * Runs only for a RESULT_OK result that carries data. Cancelled or empty results start
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECTED_CONTACT: {
			if (Activity.RESULT_OK == resultCode && data != null) {
				// Every extra from the selection result is copied onto the new intent. The mode is
				// set to single first, so the conversation screen receives that value.
				data.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", SelectContactsActivity.SELECTED_MODE_SINGLE);
				Intent intent = new Intent(this, ConversationActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Routes a row tap by its message category tag to the matching conversation screen. Unread
	 * counts are passed as integers parsed from the row's unread tag string.
	 */
	class ConversatioListOnItemclickLinstener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView,
				int position, long id) {
			ActionStatistics
					.record(405010001);
			Intent intent = null;
			switch ((Integer) itemView
					.getTag(R.id.conversation_message_category)) {
			// Nothing opens when the row has no user id tag.
			case 1: // 一个人的
				if (itemView.getTag(R.id.contact_userid_tag) != null) {

					intent = new Intent(getCurrentContext(),
							ConversationActivity.class);
					intent.putExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							itemView.getTag(R.id.contact_userid_tag)
									.toString());
					Object type = itemView
							.getTag(R.id.recent_conversation_type_tag);
					if (type != null) {
						intent.putExtra(
								"cn.com.prinofen.activity.SmsBibleListActivity.ACTIVITY_INPUT_MODE",
								(Integer) type);
					}

					// The contact's sid comes from the first contacts row whose user_id matches.
					// The finally block closes the cursor even if the query or the read throws.
					Cursor cursorSid = null;
					try {
						cursorSid = getContentResolver().query(
								ProviderUris.contactUri,
								new String[] { "sid" },
								"user_id=?",
								new String[] { itemView
										.getTag(R.id.contact_userid_tag)
										.toString() }, null);
						if (cursorSid != null && cursorSid.moveToFirst()) {
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
									cursorSid.getString(0));
						}
					} finally {
						if (cursorSid != null) {
							cursorSid.close();
							cursorSid = null;
						}
					}
					if (itemView.getTag(R.id.conversation_unreadmsg_tag) != null) {
						intent.putExtra(
								"cn.com.prinofen.logic.MessageLogic.EXTRA_UNREAD_MESSAGE",
								Integer.valueOf(itemView.getTag(
										R.id.conversation_unreadmsg_tag)
										.toString()));
					}
					startActivity(intent);
				}
				break;
			// The system message list opens with no extras.
			case 3: // 系统消息
				intent = new Intent(getCurrentContext(),
						SystemMessageListActivity.class);
				startActivity(intent);
				break;
			case 2: // 讨论组
				intent = new Intent(getCurrentContext(),
						DiscussGroupConversationActivity.class);
				if (itemView.getTag(R.id.contact_userid_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", itemView
							.getTag(R.id.contact_userid_tag).toString());
				}
				if (itemView.getTag(R.id.conversation_unreadmsg_tag) != null) {
					intent.putExtra(
							"cn.com.prinofen.logic.GroupLogic.EXTRA_DG_UNREAD_MSG",
							Integer.valueOf(itemView.getTag(
									R.id.conversation_unreadmsg_tag)
									.toString()));
				}
				startActivity(intent);
				break;
			case 5: // 公众号
				intent = new Intent(getCurrentContext(),
						PublicPlatformConversationActivity.class);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", itemView
						.getTag(R.id.contact_userid_tag).toString());
				startActivity(intent);
				break;
			// This category uses the same unread extra key as discussion groups but opens
			// PGGroupConversationActivity.
			case 4: // 群公告新消息
				intent = new Intent(getCurrentContext(),
						PGGroupConversationActivity.class);
				if (itemView.getTag(R.id.contact_userid_tag) != null) {
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", itemView
							.getTag(R.id.contact_userid_tag).toString());
				}
				if (itemView.getTag(R.id.conversation_unreadmsg_tag) != null) {
					intent.putExtra(
							"cn.com.prinofen.logic.GroupLogic.EXTRA_DG_UNREAD_MSG",
							Integer.valueOf(itemView.getTag(
									R.id.conversation_unreadmsg_tag)
									.toString()));
				}
				startActivity(intent);
				break;
			// Acts only when the row carries a tag_dg_uri. It clears unread_count on the
			// "space_target" row, tells App to update the unread notification only when a row
			// changed, and opens the browser at the resolution-tagged URL.
			case 6: // 空间消息
				ActionStatistics.record(405030001);
				Intent item = new Intent();
				if (itemView.getTag(R.id.tag_dg_uri) != null) {
					ContentValues values = new ContentValues(1);
					values.put("unread_count", 0);
					int result = getContentResolver().update(
							ProviderUris.recentConversationUri, values,
							"target= ?",
							new String[] { "space_target"});
					if(result > 0) {
						// 通知主页面有未读消息数量减少
						((App) getApplication()).updateUnreadNotification(false);
					}
					item.setClass(ConversationListActivity.this, AmsBrowserActivity.class);
					item.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG",
							modifyUrlWithScreenSize(itemView.getTag(
									R.id.tag_dg_uri).toString()));
					// The debug line rebuilds the URL a second time, so its text matches the extra
					// passed to the browser.
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(
								"ConversationListActivity",
								"space url = "
										+ modifyUrlWithScreenSize(itemView
												.getTag(R.id.tag_dg_uri)
												.toString()));
					}
					item.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE",
							getString(R.string.textview_recent_space_msg));
					startActivity(item);
				}
				break;
			default:
				// The "nearby" row stands for the nearby feed's notices: their screen keeps the row
				// (NoticeUIState in App), so the row opens it.
				if ("default_chattarget_nearby".equals(itemView.getTag(R.id.contact_userid_tag))) {
					startActivity(new Intent(getCurrentContext(), BesideInitUtil.getBesideInitUtilInstance().getNoticeUIClass()));
				}
				break;
			}
			// Recorded for every tap, whatever the category, including rows that open nothing.
			ActionStatistics
					.record(405010009);
		}
	}
}
