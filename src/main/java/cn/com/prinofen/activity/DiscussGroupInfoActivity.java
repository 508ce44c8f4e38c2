/*
 * Shows the detail screen of one discussion group: its name, a grid of members and buttons to
 * rename, invite, clear history and exit. doInit reads the group uri from the launching intent and
 * loads the name from the provider, with a content observer that keeps the label current. It also
 * asks the server for the member list, and only after a server 200 starts an async query whose
 * result BackgroundQueryHandler binds to the grid adapter. Clicks go through onClick, dialogs are
 * built by id in onCreateDialog, and results from the name and contact-selection screens return
 * through onActivityResult keyed by request code. mCurrentDgUri and mNewGroupName are the state
 * shared by all of these paths.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.adapter.DiscussGroupMemeberAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.NoneScrollGridView;
import cn.com.fetionyh.R;

import com.obvalin.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 讨论组详细信息
 */
public class DiscussGroupInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/** 群成员查询标记 */
	protected static final int DG_MEMBER_INFO_QUERY_TOKEN = 0;
	
	/**
	 * Ids handed to showDialog and switched on in onCreateDialog; rename is 0, clear is 1, exit is
	 * 2, so each dialog gets its own id.
	 */
	private static final int DIALOG_CLEAR_RECORDER = 1;
	private static final int DIALOG_EXIT_GROUP = DIALOG_CLEAR_RECORDER + 1;
	private static final int DIALOG_RENAME_GROUPNAME = 0;

	private static final int TEXT_LENGTH = 10;

	private NoneScrollGridView mGridViewMembers;
	private View mTextViewGetMember;
	private TextView mTextViewDgName;
	private View mViewInvited;
	private View mViewClearChatRecorder;
	private View mViewExitDg;
	private View mViewDgName;
	/**
	 * Turns non-server status codes into toasts; on timeout-style codes it also hides the
	 * placeholder text.
	 */
	private ErrorToaster mInnerUtils;
	private Context mContext;
	/**
	 * Taken from the conversation target extra and used as the key for every query, delete and
	 * action here; it is null when the extra is missing, in which case initDgName does nothing.
	 */
	private String mCurrentDgUri;
	private DiscussGroupMemeberAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Kept open so its content observer can requery it on change; closed in onDestroy.
	 */
	private Cursor mNameCursor;
	private Cursor mInfoCursor;
	private BackgroundQueryHandler mBackgroundQueryHandler;
	/**
	 * Last known group name; the rename dialog compares the input with it to skip unchanged names,
	 * and rename results update it.
	 */
	private String mNewGroupName;

	/**
	 * Number of contact-info lookups still pending from getAllStrangerInfo; each callback lowers
	 * it and the member query reruns when it reaches zero.
	 */
	private int mGetDgMemberCount;
	/** 修改讨论组名称的request code */
	public static final int REQUEST_DG_NAME = 100;
	public static final String FROM_ACTIVITY = "from_activity";

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// doInitView must run before doInit because doInit's callbacks write to the views, and the
		// receiver is registered last because mCurrentDgUri is only set inside doInit.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discussgroup_info);
		doInitView();
		doInit();
		registerFinishActivityReceiver(mCurrentDgUri);
	}

	/** init view */
	private void doInitView() {
		setTitle(R.string.activity_dg_info_title);
		mViewClearChatRecorder = findViewById(R.id.btn_dg_clear_record);
		mViewClearChatRecorder.setOnClickListener(this);

		mGridViewMembers = (NoneScrollGridView) findViewById(R.id.gridview_dg_members);
		// The grid stays hidden, with the placeholder shown, until onQueryComplete receives a
		// non-empty cursor.
		mGridViewMembers.setVisibility(View.GONE);

		mTextViewGetMember = findViewById(R.id.textview_no_dg_members);
		mTextViewGetMember.setVisibility(View.VISIBLE);

		mTextViewDgName = (TextView) findViewById(R.id.textview_dg_name);

		mViewExitDg = findViewById(R.id.btn_dg_exit);
		mViewExitDg.setOnClickListener(this);

		mViewDgName = findViewById(R.id.relatevitelayout_dg_name);
		mViewDgName.setOnClickListener(this);
	}

	/** init the data of the screen */
	private void doInit() {
		// The handler, query handler and error toaster must exist before initDgName and the action
		// callback below use them.
		mContext = this;
		mHandler = new Handler();
		mBackgroundQueryHandler = new BackgroundQueryHandler(this);
		mInnerUtils = new ErrorToaster();
		mCurrentDgUri = getIntent().getStringExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");

		// The name comes straight from the local provider, while the member list waits for the
		// server reply.
		initDgName(mCurrentDgUri);
		Intent intent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_MEMBER");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
		// When the server flag is false the status is a local code handed to ErrorToaster;
		// otherwise 200 starts the local member query, 403 and 404 show toasts, and other codes
		// change nothing, so the grid fills only after a server 200.
		sendAction(intent, new BaseActivity.ActionCallback() {

			@Override
			public void onActionResult(Intent intent) {
				final int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
						-1);
				boolean isServiceCode = intent.getBooleanExtra(
						"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
				if (!isServiceCode) {
					mInnerUtils.showErrorToast(statusCode, mContext);
				} else {
					switch (statusCode) {
					case 200:
						getDgMemberInfo();
						break;
					case 403:
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_not_member,
								Toast.LENGTH_SHORT).show();
						break;
					case 404:
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_dg_not_exist,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/** get all stranger from database */
	private void getAllStrangerInfo() {
		Cursor cursor = null;
		String[] projection = new String[] { "nick_name",
				"user_id" };
		try {
			// Reset before scanning so the counter reflects only lookups started by this pass.
			mGetDgMemberCount = 0;
			cursor = getContentResolver().query(
					ProviderUris.discussionGroupMemberUri, projection, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String nickName = cursor
							.getString(cursor
									.getColumnIndex("nick_name")); // 获得昵称
					String userId = cursor.getString(cursor
							.getColumnIndex("user_id")); // 获得用户id
					// Example: three member rows, two with empty nicknames, set the counter to 2
					// and start two lookups; the grid is loaded now and reloaded once both
					// callbacks return.
					if (nickName == null || nickName.length() <= 0) { // 若昵称为空，则通过用户id获得对应昵称
						mGetDgMemberCount++;
						getStrangerInfo(userId);
					}

				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs at once with whatever names exist, so the grid is filled before any lookup returns.
		getDgMemberInfo();
	}

	/**
	 * get stranger information by Id
	 * 
	 * @param strangerId
	 *            the id of stranger(friend)
	 */
	private void getStrangerInfo(String strangerId) {
		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_USERID",
				Integer.parseInt(strangerId));
		sendAction(intent, new BaseActivity.ActionCallback() {

			@Override
			public void onActionResult(Intent intent) {
				String userSid = intent
						.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
				String nick = intent
						.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
				ContentValues values = new ContentValues();
				values.put("nick_name", nick);
				// The update matches rows by the sid returned in the result, not by the user id
				// that was requested.
				getContentResolver().update(ProviderUris.discussionGroupMemberUri,
						values, "sid = ?",
						new String[] { userSid });

				// Callbacks may return in any order; only the one that brings the counter to zero
				// reloads the members.
				mGetDgMemberCount--;
				if (mGetDgMemberCount == 0) {
					getDgMemberInfo();
				}
			}
		});
	}

	/**
	 * get the name of discussion group by group uri
	 * 
	 * @param dgUri
	 *            the uri of discussion group
	 */
	private void initDgName(String dgUri) {
		// A null uri leaves mNameCursor null, which the observer and onDestroy both check for.
		if (dgUri == null) {
			return;
		}
		mNameCursor = getContentResolver().query(
				ProviderUris.discussionGroupUri, null,
				"group_uri=?",
				new String[] { mCurrentDgUri }, null);
		// On change the observer posts to mHandler, requeries and shows the first row's
		// group_name; a blank or null name leaves the previous label.
		mNameCursor.registerContentObserver(new ContentObserver(mHandler) {

			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mNameCursor != null && !mNameCursor.isClosed()) {
							mNameCursor.requery();
							if (mNameCursor.moveToFirst()) {
								mNewGroupName = mNameCursor
										.getString(mNameCursor
												.getColumnIndex("group_name"));
								if (mNewGroupName != null
										&& !StringUtils.isBlank(mNewGroupName
												.trim())) {
									mTextViewDgName.setText(mNewGroupName);
								}
							}
						}
					}
				});
			}
		});
		// Initial fill; when no row matches the uri the label keeps its layout text.
		if (mNameCursor.moveToFirst()) {
			mNewGroupName = mNameCursor.getString(mNameCursor
					.getColumnIndex("group_name"));
			if (mNewGroupName != null
					&& !StringUtils.isBlank(mNewGroupName.trim())) {
				mTextViewDgName.setText(mNewGroupName);
			}
		}
	}

	/** get all discussion group member information */
	private void getDgMemberInfo() {
		// Drops a query with this token that is still waiting to run, so repeated calls do not
		// pile up results.
		mBackgroundQueryHandler.cancelOperation(DG_MEMBER_INFO_QUERY_TOKEN);
		// Selects members whose user_id appears in relationship rows for this group, e.g.
		// group_uri x gives user_id in (select user_id from discussion_group_relationship where
		// group_uri='x'); the uri is concatenated, so sqlEscapeString quotes it, and
		// String.valueOf turns null into the text null.
		String where = "user_id in (" + "select "
				+ "user_id" + " from "
				+ "discussion_group_relationship" + " where "
				+ "group_uri" + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(mCurrentDgUri)) + ")";
		mBackgroundQueryHandler.startQuery(DG_MEMBER_INFO_QUERY_TOKEN, null,
				ProviderUris.discussionGroupMemberUri, null, where, null, null);
	}

	/** dialog of ok or cancel */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// An unknown id yields null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CLEAR_RECORDER:
			dialog = showClearRecorderDialog();
			break;
		case DIALOG_RENAME_GROUPNAME:
			dialog = showRenameDialog();
			break;
		case DIALOG_EXIT_GROUP:
			dialog = showExitDgGroupDialog();
			break;
		default:
			break;
		}
		return dialog;
	}

	/** show the dialog of whether to clear the chat records */
	private Dialog showClearRecorderDialog() {
		AlertDialogF.Builder builder = new AlertDialogF.Builder(mContext);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// removeDialog discards the cached dialog so the next showDialog builds a
						// new one.
						doClearRecorder();
						removeDialog(DIALOG_CLEAR_RECORDER);
						ActionStatistics
								.record(413030009);
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								removeDialog(DIALOG_CLEAR_RECORDER);
								ActionStatistics
										.record(413030010);
							}
						})
				.setMessage(R.string.activity_dg_info_clear_recorder)
				.setTitle(R.string.dialog_title_alert);
		return builder.create();
	}

	/** show the dialog of modify the name of dg group */
	private Dialog showRenameDialog() {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the edit area fills the dialog width.
		View view = getLayoutInflater().inflate(
				R.layout.widget_dialog_dg_edittext, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, -2);
		view.setLayoutParams(layoutParams);
		final EditText editText = (EditText) view
				.findViewById(R.id.dialog_edittext);
		// The field and mNewGroupName both take the current label, so the OK check compares
		// against what the user saw.
		mNewGroupName = mTextViewDgName.getText().toString();
		editText.setText(mNewGroupName);
		NetworkUtils.showKeyboard(editText);

		AlertDialogF.Builder builder = new AlertDialogF.Builder(mContext);
		builder.setTitle(R.string.mis_dg_change_title)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String dgName = editText.getText().toString();
								// An unchanged name sends nothing and closes the dialog.
								if (dgName.equals(mNewGroupName)) {
									return;
								}
								// Whitespace-only input is rejected with a toast and the field is
								// reset to the old name.
								if (dgName != null && dgName.trim().length() > 0) {
									Intent intent = new Intent(
											"cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO");
									intent.putExtra(
											"cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME", dgName);
									intent.putExtra(
											"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
											mCurrentDgUri);
									sendAction(intent,
											new BaseActivity.ActionCallback() {

												@Override
												public void onActionResult(
														Intent intent) {
													// Same local/server split as doInit; on 200 the
													// label takes the name echoed back in the result,
													// and 406 adds the sensitive-theme toast.
													final int statusCode = intent
															.getIntExtra(
																	"cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
																	-1);
													boolean isServiceCode = intent
															.getBooleanExtra(
																	"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
																	false);
													if (!isServiceCode) {
														mInnerUtils
																.showErrorToast(
																		statusCode,
																		mContext);
													} else {
														switch (statusCode) {
														case 200:
															String dgName = intent
																	.getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME");
															if (dgName != null
																	&& !StringUtils
																			.isBlank(dgName.trim())) {
																mTextViewDgName
																		.setText(dgName);
																mNewGroupName = dgName;
															}
															break;
														case 406:
															ToastHelper
																	.makeToast(
																			mContext,
																			R.string.dg_toast_theme_sensitive,
																			Toast.LENGTH_SHORT)
																	.show();
															break;
														case 403:
															ToastHelper
																	.makeToast(
																			mContext,
																			R.string.dg_toast_not_member,
																			Toast.LENGTH_SHORT)
																	.show();
															break;
														case 404:
															ToastHelper
																	.makeToast(
																			mContext,
																			R.string.dg_toast_dg_not_exist,
																			Toast.LENGTH_SHORT)
																	.show();
															break;
														default:
															break;
														}
													}
												}
											});
								} else {
									ToastHelper.makeToast(mContext,
											R.string.dg_toast_dg_name_null,
											Toast.LENGTH_SHORT).show();
									editText.setText(mNewGroupName);
								}
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCustomView(view);
		return builder.create();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relatevitelayout_dg_name:
			// The name screen receives the current label and uri; its result comes back under
			// REQUEST_DG_NAME.
			mNewGroupName = mTextViewDgName.getText().toString();
			Intent intent_name = new Intent(this,
					DiscussGroupNameActivity.class);
			intent_name.putExtra("dg_name", mNewGroupName);
			intent_name.putExtra("dg_uri", mCurrentDgUri);
			startActivityForResult(intent_name, REQUEST_DG_NAME);
			ActionStatistics.record(413030005);
			break;
		case R.id.btn_dg_exit:
			showDialog(DIALOG_EXIT_GROUP);
			ActionStatistics.record(413030011);
			break;
		case R.id.btn_dg_clear_record:
			showDialog(DIALOG_CLEAR_RECORDER);
			ActionStatistics.record(413030008);
			break;
		case R.id.view_layer:
			// The adapter stores the view holder under viewholder_tag and the cursor row under
			// cursor_position_tag on holder.layer.
			DiscussGroupMemeberAdapter.MemberViewHolder holder = (DiscussGroupMemeberAdapter.MemberViewHolder) view
					.getTag(R.id.viewholder_tag);

			Integer position = (Integer) holder.layer
					.getTag(R.id.cursor_position_tag);
			// -1001 marks the invite item
			if (-1001 == position.intValue()) {
				doInvitedFriend();
				ActionStatistics.record(413030004);
			} else {
				ActionStatistics.record(413030003);
				// The stored position is an index into the adapter's cursor; it is moved there
				// before user_id is read.
				mAdapter.getCursor().moveToPosition(position);
				String userId = mAdapter.getCursor().getString(mAdapter.getCursor()
						.getColumnIndex("user_id"));
				Intent intent = new Intent();
				// When the row's user_id matches getUserId(-1) as text, ignoring case,
				// UserInfoActivity opens with no extras; any other member opens
				// ContactInfoActivity with the user id.
				if (String.valueOf(getUserId(-1)).equalsIgnoreCase(userId)) {
					intent.setClass(mContext, UserInfoActivity.class);
				} else {
					intent.setClass(mContext, ContactInfoActivity.class);
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
				}
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/** quit the discussion group and go to the dg group list screen */
	private void doExitDgGroup() {
		Intent intent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_QUITGROUP");
		// Reads the target from the launching intent again, which is the same value held in
		// mCurrentDgUri.
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", getIntent()
				.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		sendAction(intent, new ActionCallback() {

			@Override
			public void onActionResult(Intent intent) {
				final int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
						-1);
				boolean isServiceCode = intent.getBooleanExtra(
						"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
				if (!isServiceCode) {
					mInnerUtils.showErrorToast(statusCode, mContext);
				} else {
					switch (statusCode) {
					// On success opens the group list screen and finishes this one.
					case 200:
						Intent intent_exit = new Intent(mContext,
								PgDgListActivity.class);
						startActivity(intent_exit);
						finish();
						break;
					case 403:
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_not_member,
								Toast.LENGTH_SHORT).show();
						break;
					case 404:
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_dg_not_exist,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/** show the dialog of exit dg group */
	private Dialog showExitDgGroupDialog() {
		AlertDialogF.Builder builder = new AlertDialogF.Builder(mContext);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK sends the quit action, then at once finishes this screen and the
						// conversation screen held in its static instance, clearing that
						// reference; the action's result arrives later.
						doExitDgGroup();
						finish();
						if (DiscussGroupConversationActivity.instance != null) {
							DiscussGroupConversationActivity.instance.finish();
							DiscussGroupConversationActivity.instance = null;
						}
						ActionStatistics
								.record(413030012);
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								removeDialog(DIALOG_EXIT_GROUP);
								ActionStatistics
										.record(413030013);
							}
						})
				.setMessage(R.string.activity_dg_info_is_exit_group)
				.setTitle(R.string.dialog_title_alert);
		return builder.create();
	}

	/**
	 * invite friend to dgroup group
	 */
	private void doInvitedFriend() {
		// User ids of the current relationship rows go to the selection screen as already-selected
		// contacts.
		ArrayList<Integer> memberIds = new ArrayList<Integer>();
		String[] selectionArgs = { mCurrentDgUri };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					ProviderUris.discussionGroupRelationshipUri, null,
					"group_uri" + "=?",
					selectionArgs, null);
			while (cursor.moveToNext()) {
				memberIds
						.add(cursor.getInt(cursor
								.getColumnIndex("user_id")));
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		Intent intent = new Intent(this, SelectContactsActivity.class);
		intent.putIntegerArrayListExtra("selected_contact",
				memberIds);
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", SelectContactsActivity.FROM_DGINFO_ACTIVITY);
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE",
				SelectContactsActivity.SELECTED_MODE_MULTISELECT);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mCurrentDgUri);
		// Request code 0 returns to onActivityResult, where any code other than REQUEST_DG_NAME is
		// handled as an invitation result.
		startActivityForResult(intent, 0);
	}

	/** clear the conversation and record of the screen */
	private void doClearRecorder() {
		// Removes both the stored messages and the recent-conversation entry whose target is this
		// group.
		getContentResolver().delete(ProviderUris.messageUri,
				"target" + "=?", new String[] { mCurrentDgUri });
		getContentResolver().delete(ProviderUris.recentConversationUri,
				"target" + "=?", new String[] { mCurrentDgUri });
	}

	/** 
	 * handles the renamed group name and the friends selected for invitation
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rename result: a RESULT_OK with data sets the label and mNewGroupName; the method
		// returns either way.
		if (requestCode == REQUEST_DG_NAME) {
			if (Activity.RESULT_OK == resultCode && data != null) {
				String name = data.getStringExtra("dg_name");
				mTextViewDgName.setText(name);
				mNewGroupName = name;
			}
			return;
		}
		ArrayList<Integer> selectedFriendIds;
		// The selected ids go out in the invite action with the after-create flag false; the
		// callback toasts on 522, 403, 409 and 404 without checking the server flag, and any other
		// code shows nothing.
		if (RESULT_OK == resultCode && data != null) {
			selectedFriendIds = data.getIntegerArrayListExtra("selected_contact");
			Intent intent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_INVITEJOINGROUP");
			intent.putIntegerArrayListExtra(
					"cn.com.prinofen.logic.GroupLogic.EXTRA_DG_SELECT_FRIENDS", selectedFriendIds);
			intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_URI", mCurrentDgUri);
			intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_AFTER_CREATE_DG", false);
			sendAction(intent, new ActionCallback() {

				@Override
				public void onActionResult(Intent intent) {
					final int statusCode = intent.getIntExtra(
							"cn.com.prinofen.logic.GroupLogic.EXTRA_STATUS_CODE",
							-1);
					switch (statusCode) {
					case 522:
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_more_than_invited_times,
								Toast.LENGTH_SHORT).show();
						break;
					case 403:
						ToastHelper
								.makeToast(mContext,
										R.string.dg_toast_not_member,
										Toast.LENGTH_SHORT).show();
						break;
					case 409:
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_more_than_groupmember_limit,
								Toast.LENGTH_SHORT).show();
						break;
					case 404:
						ToastHelper.makeToast(mContext,
								R.string.dg_toast_dg_not_exist,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**{@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's cursor is closed only if still open before closeCursor is called on the
		// adapter.
		if (mNameCursor != null) {
			mNameCursor.close();
		}
		if (mInfoCursor != null) {
			mInfoCursor.close();
		}
		if (mAdapter != null && mAdapter.getCursor() != null
				&& !mAdapter.getCursor().isClosed()) {
			mAdapter.getCursor().close();
		}
		if (mAdapter != null) {
			mAdapter.closeCursor();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onTitleBackPressed() {
		// Base handling runs first, then two statistics events are recorded.
		super.onTitleBackPressed();
		ActionStatistics
				.record(413030001);
		ActionStatistics.record(413030002);
	}

	/** write a inner class to toast network error */
	private final class ErrorToaster {

		/**
		 * -102 shows the request-send-failed toast and leaves the placeholder visible; -100 and
		 * every other code show the timeout toast and hide the placeholder.
		 */
		public void showErrorToast(int nativeCode, Context context) {
			switch (nativeCode) {
			case -100:
				ToastHelper.makeToast(context,
						R.string.nativecode_error_toast_network_timeout,
						Toast.LENGTH_SHORT).show();
				mTextViewGetMember.setVisibility(View.GONE);
				break;
			case -102:
				ToastHelper.makeToast(context,
						R.string.nativecode_error_toast_request_send_failed,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				ToastHelper.makeToast(context,
						R.string.nativecode_error_toast_network_timeout,
						Toast.LENGTH_SHORT).show();
				mTextViewGetMember.setVisibility(View.GONE);
				break;
			}
		}
	}

	/** 
	 * write a inner class to get background query handler 
	 * see also {@link AsyncQueryHandler}
	 */
	private final class BackgroundQueryHandler extends AsyncQueryHandler {

		/**
		 * Held weakly so a pending query does not keep the activity alive; it is checked again
		 * when the result arrives.
		 */
		protected final WeakReference<Activity> activityRef;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            The Context to use when running background queries
		 */
		public BackgroundQueryHandler(Context context) {
			super(context.getContentResolver());
			// The cast needs the context to be an Activity; the handler is constructed with the
			// activity itself.
			activityRef = new WeakReference<Activity>((Activity) context);
		}

		/**
		 * Called when an asynchronous query is completed.
		 * 
		 * @param token
		 *            The token to identify the query
		 */
		@Override
		protected final void onQueryComplete(int token, Object cookie,
				Cursor cursor) {
			// With the activity gone or finishing nothing will take the cursor, so it is closed
			// here.
			Activity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			if (cursor == null) {
				return;
			}
			if (token == DG_MEMBER_INFO_QUERY_TOKEN) {
				// Ties the cursor to the relationship uri, so changes notified there mark these
				// member results as changed.
				cursor.setNotificationUri(getContentResolver(),
						ProviderUris.discussionGroupRelationshipUri);
				// The first result creates and attaches the adapter; later results swap the cursor
				// on the same adapter.
				if (mAdapter == null) {
					mAdapter = new DiscussGroupMemeberAdapter(mContext,
							mGridViewMembers, cursor);
					mGridViewMembers.setAdapter(mAdapter);
				} else {
					mAdapter.changeCursor(cursor);
				}
				// An empty result shows the placeholder again and hides the grid.
				if (cursor.getCount() > 0) {
					mTextViewGetMember.setVisibility(View.GONE);
					mGridViewMembers.setVisibility(View.VISIBLE);
				} else {
					mTextViewGetMember.setVisibility(View.VISIBLE);
					mGridViewMembers.setVisibility(View.GONE);
				}
			}
		}
	}

}
