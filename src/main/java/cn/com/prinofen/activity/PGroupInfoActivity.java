/*
 * Shows one group's info card and starts the join, quit and message-policy actions for it. When
 * the provider holds a row for the group's uri, the card is filled from that row and refreshed
 * through a content observer, and the row's identity column decides which buttons stay visible.
 * Without a row the card becomes a preview built from a PersonGroupData or plain extras, where
 * only joining is offered. Each action goes out as an intent through sendAction behind the shared
 * progress dialog, and its result arrives in a show*Result handler that closes the dialog, shows a
 * toast and updates or deletes provider rows.
 */
package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import com.obvalin.beside.model.PersonGroupData;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class PGroupInfoActivity extends BaseActivity {

	/**
	 * Compared with the launching intent's action in the send-message handler; on a match the card
	 * was opened from a conversation, and pressing send closes the card instead of opening another
	 * conversation.
	 */
	public static final String ACTION_FROM_CONVERSATION = "ACTION_FROM_CONVERSATION";

	/**
	 * Extra keys read in onCreate and showPGroupInfoFromUri; SHOW_INFO_BY_URI wins over the
	 * conversation-target uri, and the name, introduce and members extras fill the preview when no
	 * PersonGroupData was passed.
	 */
	public static final String SHOW_INFO_BY_URI = "SHOW_INFO_BY_URI";
	public static final String SHOW_INFO_NAME = "SHOW_INFO_NAME";
	public static final String SHOW_INFO_INTRODUCE = "SHOW_INFO_INTRODUCE";
	public static final String SHOW_INFO_MEMBERS = "SHOW_INFO_MEMBERS";
	public static final String SHOW_INFO_PHOTO_URL = "SHOW_INFO_PHOTO_URL";

	private static final String fTag = "PGroupInfoActivity";

	private ImageView mPGroupNameEdit;
	private TextView mPGroupVerify;
	private ImageView mPGroupNoticeEdit;
	private ImageView mPGroupLookMembers;

	private TextView mPGroupNameTextView;
	private TextView mPGroupIDTextView;
	private TextView mPGroupNoticeTextView;

	private TextView mPGroupMembersNumTextView;
	private View mPGroupLookMembersLinear;
	private RelativeLayout mPGroupReceiveMessageLiear;

	private View btn_pgroup_send_message;
	private View btn_pgroup_add_group;
	private View btn_pgroup_record_clear;
	private View btn_pgroup_info_exit;
	private TextView pgroup_info_setting_massage_textview;

	private ImageView mPortraitImageView;
	/**
	 * Cursor over the group's local row. It is non-null only after initData found a row, so
	 * showJoinResult can treat null as the preview mode.
	 */
	private Cursor mCursor;

	private String mPGroupName;
	private String mPGroupID;
	private String mPGroupNoticeContent;
	private String mPGroupIntroduceContent;
	private String mPGroupMemberNum;
	/**
	 * Set to true only when the row's identity is 4. It switches the exit dialog and exit toasts
	 * to the delete wording and makes the notice field show the introduction instead of the
	 * bulletin.
	 */
	private boolean mIsApplyer;
	private String mUri;

	private File mPortraitDir;
	private int mIdentity;

	private Handler mHandler;

	private View view_between_clear_add;
	private View view_between_add_exit;

	private TextView textview_pgroup_info_exit;
	/** 头像加载组件 **/
	private PrinofenImageLoader mPrinofenImageloader;
	/**
	 * Last msg_receive_policy read from the row; the code maps 1 to 3 onto the dialog items and
	 * leaves it at -1 until a row is read.
	 */
	int notify_status =-1;
	/** 加载等待对话框 **/
	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pgroup_info);

		// The directory is created up front so the portrait File built in updateUserInfoInTime
		// always has a parent directory.
		mPortraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);
		if (!mPortraitDir.exists())
			mPortraitDir.mkdirs();

		mPrinofenImageloader = PrinofenImageLoader.getInstance(getApplication());

		setTitle(R.string.textview_pgroup_info);
		findViews();

		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));

		// The conversation-target extra may hold a String uri or a PersonGroupData; if the String
		// read throws, mUri stays null and the PersonGroupData branch below runs.
		try {
			mUri = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		} catch (ClassCastException e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.error(fTag, e.getMessage());
			}
		}
		String uri = getIntent().getStringExtra(SHOW_INFO_BY_URI);
		PersonGroupData data = null;
		if (mUri == null) {
			data = (PersonGroupData) getIntent().getExtras().get("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			if (data != null && uri == null){
				uri = data.getGroupuri();
			}
		}
		// With a uri, a probe query picks the mode: an existing row goes to initData, which runs
		// its own query and keeps that cursor, and no row builds the preview. The probe cursor is
		// closed in finally on both paths.
		if (uri != null) {
			mUri = uri;
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(ProviderUris.pgGroupUri, null, "uri=?", new String[] { uri },
						null);
				if (cursor != null && cursor.getCount() > 0) {
					initData();
				} else {
					showPGroupInfoFromUri(uri, data);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} else {
			// No explicit uri: mUri from the string extra is used as is, and initData closes the
			// activity if no row matches it.
			initData();
		}

	}

	/**
	 * Listeners wired here read mUri when clicked, not when attached, so they see the uri that
	 * onCreate settles after this call.
	 */
	private void findViews() {
		mPortraitImageView = (ImageView) findViewById(R.id.imageview_pgroup_info_portrait);
		mPGroupNameTextView = (TextView) findViewById(R.id.textview_pgroup_info_name);
		mPGroupVerify = (TextView) findViewById(R.id.textview_verify);
		mPGroupNameEdit = (ImageView) findViewById(R.id.imageview_edit_pgroup_info_name);
		// Empty handler; updateUserInfoInTime hides this icon (INVISIBLE) whenever a row is shown.
		mPGroupNameEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mPGroupIDTextView = (TextView) findViewById(R.id.textview_pgroup_num);

		mPGroupNoticeTextView = (TextView) findViewById(R.id.textview_pgroup_info_notice);
		mPGroupNoticeEdit = (ImageView) findViewById(R.id.imageview_pgroup_edit_notice);
		mPGroupNoticeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mPGroupLookMembersLinear = findViewById(R.id.linear_pgroup_look_members);
		mPGroupMembersNumTextView = (TextView) findViewById(R.id.textview_pgroup_info_members_num);
		mPGroupLookMembers = (ImageView) findViewById(R.id.imageview_pgroup_look_members);
		mPGroupLookMembersLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PGroupInfoActivity.this, PGroupMemberActivity.class);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
				startActivity(intent);

				ActionStatistics.record(412020003);

			}
		});

		btn_pgroup_send_message = findViewById(R.id.btn_pgroup_send_message);
		btn_pgroup_send_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String action = getIntent().getAction();
				// Opened from a conversation, send just returns there; from anywhere else a new
				// conversation screen is started for mUri.
				if (!TextUtils.isEmpty(action) && action.equals(ACTION_FROM_CONVERSATION)) {
					finish();
				} else {
					Intent intent = new Intent(PGroupInfoActivity.this, PGGroupConversationActivity.class);
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
					startActivity(intent);
				}
			}
		});

		btn_pgroup_record_clear = findViewById(R.id.btn_pgroup_record_clear);
		btn_pgroup_record_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionStatistics.record(412020014);
				new AlertDialogF.Builder(PGroupInfoActivity.this).setTitle(R.string.dg_group_delete_dialog_title)
						.setMessage(R.string.textview_pgroup_info_record_clear_ask)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActionStatistics.record(412020015);
								ContentResolver contentResolver = getContentResolver();
								// Rich-text rows go first because their subquery finds
								// conversation ids through the message rows of this target;
								// deleting messages first would leave those rich-text rows
								// unmatched.
								contentResolver
										.delete(ProviderUris.richTextMessageUri,
												"conversation_id in (select _id from message where target = ?) ",
												new String[] { mUri });
								contentResolver.delete(ProviderUris.messageUri, "target = ? ", new String[] { mUri });
								// 删除最近会话
								contentResolver.delete(ProviderUris.recentConversationUri,
										"target = ?", new String[] { mUri });
							}

						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActionStatistics.record(412020016);
								dialog.dismiss();
							}
						}).show();

			}
		});

		mPGroupReceiveMessageLiear = (RelativeLayout) findViewById(R.id.linear_pgroup_info_receive_massage);
		pgroup_info_setting_massage_textview = (TextView) findViewById(R.id.pgroup_info_setting_massage_textview);
		// Created once per activity and shared by every opening of the policy dialog, so a choice
		// from an earlier opening is still present later.
		final HashMap myHashMap = new HashMap();
		mPGroupReceiveMessageLiear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionStatistics.record(412020004);
				AlertDialogF.Builder builder = new AlertDialogF.Builder(PGroupInfoActivity.this);
				builder.setTitle(R.string.user_info_header_set_title_group_message);
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request goes out only if some item was picked, in this opening or an
						// earlier one.
						if (myHashMap != null && !myHashMap.isEmpty()) {
							int status = (Integer) myHashMap.get(mUri);
							mProgressDialog.show();
								Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO");
								intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);
								// The chosen policy travels under the conversation-target key;
								// showChangeInfoResult reads it back from the result under the
								// same key.
								intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", status);
								// 更新个人信息的次数统计
								ActionStatistics.record(412020008);
								sendAction(intent, new ActionCallback() {
									@Override
									public void onActionResult(Intent result) {
										showChangeInfoResult(result);
									}
								});
						}
						dialog.dismiss();
					}
				});
				// The preselected index is notify_status - 1, so a stored policy of 2 checks the
				// second item.
				builder.setSingleChoiceItems(getResources().getStringArray(R.array.group_message_block_str), notify_status - 1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item index maps to policy index + 1, the same 1 to 3 scheme
								// updateUserInfoInTime reads; e.g. the third item stores 3 under
								// mUri.
								int status = 0;
								switch (which) {
								case 0:
									status = 1;
									ActionStatistics.record(412020005);
									break;
								case 1:
									status = 2;
									ActionStatistics.record(412020006);
									break;
								case 2:
									status = 3;
									ActionStatistics.record(412020007);
									break;
								default:
									break;
								}
								myHashMap.put(mUri, status);
							}
						});
				builder.create().show();
			}
		});
		btn_pgroup_add_group = findViewById(R.id.btn_pgroup_add_group);
		btn_pgroup_add_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击加入群之后，显示一个后台处理加入群的请求的dialog
				mProgressDialog.show();
				Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP");
				intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mUri);
				// The nickname is taken from the SHOW_INFO_NAME extra of the launching intent,
				// which only the preview path fills.
				intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME", getIntent().getStringExtra(SHOW_INFO_NAME));
				
				sendAction(intent, new ActionCallback() {

					@Override
					public void onActionResult(Intent result) {
						showJoinResult(result);
					}
				});
			}
		});

		textview_pgroup_info_exit = (TextView) findViewById(R.id.textview_pgroup_info_exit);
		// 退出编辑按钮，退出群或者删除群。
		btn_pgroup_info_exit = findViewById(R.id.btn_pgroup_info_exit);
		btn_pgroup_info_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionStatistics.record(412020017);
				// Title and message depend on mIsApplyer, so identity 4 gets the delete wording
				// and every other identity gets the quit wording.
				new AlertDialogF.Builder(PGroupInfoActivity.this)
						.setTitle(mIsApplyer ? R.string.textview_pgroup_info_delete : R.string.textview_pgroup_info_exit)
						.setMessage(mIsApplyer ? R.string.textview_pgroup_info_delete_ask : R.string.textview_pgroup_info_exit_ask)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActionStatistics.record(412020019);
								mProgressDialog.show();

								// Unlike the join request, the quit request carries the uri under
								// the conversation-target key.
								Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT");
								intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUri);
								sendAction(intent, new ActionCallback() {
									@Override
									public void onActionResult(Intent result) {
										showExitResult(result);
									}
								});
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActionStatistics.record(412020018);

							}
						}).show();

			}
		});

		view_between_clear_add = findViewById(R.id.view_between_clear_add);
		view_between_add_exit = findViewById(R.id.view_between_add_exit);
	}

	/**
	 * Handles the quit result after closing the progress dialog; a missing status code reads as -1
	 * and is treated as failure.
	 */
	private void showExitResult(Intent intent) {
		dismissDialog();
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

		switch (statusCode) {
		case 200: {
			// Only 200 removes local data: the group row, then rich text before messages for the
			// same subquery reason as clearing history, then the recent conversation, and the card
			// closes.
			ToastHelper.makeToast(this, (mIsApplyer ? R.string.textview_pgroup_info_delete_success : R.string.textview_pgroup_info_exit_success),
					Toast.LENGTH_SHORT).show();
			// 删掉本地的群数据，以及跟个群的所有聊天记录。
			ContentResolver contentResolver = getContentResolver();
			// 删除群
			contentResolver.delete(ProviderUris.pgGroupUri, "uri = ? ", new String[] { mUri });
			// 删除富文本消息
			contentResolver.delete(ProviderUris.richTextMessageUri,
					"conversation_id in (select _id from message where target = ?) ", new String[] { mUri });
			// 删除消息
			String where = "target = ? ";
			String[] whereArgs = new String[] { mUri };
			contentResolver.delete(ProviderUris.messageUri, where, whereArgs);
			// 删除最近会话
			contentResolver.delete(ProviderUris.recentConversationUri, "target = ?",
					new String[] { mUri });
			finish();
			break;
		}
		default:
			ToastHelper.makeToast(this, mIsApplyer ? R.string.textview_pgroup_info_delete_fail : R.string.textview_pgroup_info_exit_fail,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Only 200 writes the new policy into the local row; that update fires the cursor observer,
	 * which redraws the policy label.
	 */
	private void showChangeInfoResult(Intent intent) {

		dismissDialog();
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (statusCode) {
		case 200: {
			ContentValues values = new ContentValues();
			values.put("msg_receive_policy", intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", 1));
			getContentResolver().update(ProviderUris.pgGroupUri, values, "uri=?", new String[] { mUri });
			break;
		}
		default:
			ToastHelper.makeToast(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Maps each join status code to a toast; 409 depends on VIP state and unlisted codes fall to
	 * the default branch.
	 */
	private void showJoinResult(Intent intent) {
		dismissDialog();
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (statusCode) {
		case 200: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_ok, Toast.LENGTH_SHORT).show();
			// A preview has no row to follow; the join has written one, so the card is built again
			// from it and shows the new role.
			if (mCursor == null)
				recreate();
			break;
		}
		case 202: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_reapply_sucess, Toast.LENGTH_SHORT).show();
			break;
		}
		case 1: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_agreed, Toast.LENGTH_SHORT).show();
			break;
		}
		case 2: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_refused, Toast.LENGTH_SHORT).show();
			break;
		}
		case 3: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_wait_verify, Toast.LENGTH_SHORT).show();
			break;
		}
		case 400: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_request_format_error, Toast.LENGTH_SHORT).show();
			break;
		}
		case 401: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_sensitive_word, Toast.LENGTH_SHORT).show();
			break;
		}
		case 404: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join__not_exist, Toast.LENGTH_SHORT).show();
			break;
		}
		case 520: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_out_number, Toast.LENGTH_SHORT).show();
			break;
		}
		case 409: {
			// 提示开通vip可以加入更多的群
			if (AccountSession.isVip()) {
				ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_excess_total_vip, Toast.LENGTH_SHORT).show();
			} else {
				// For a non-VIP user the 409 case shows a dialog whose positive button opens the
				// VIP page.
				new AlertDialogF.Builder(this).setTitle(R.string.title_kicked)
						.setMessage(R.string.textview_pgroup_info_join_excess_total)
						.setPositiveButton(R.string.textview_pgroup_info_open_vip, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								AmsBrowserActivity.openVip(PGroupInfoActivity.this);
								dialog.dismiss();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();

			}
			break;
		}
		case 521: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_all_refused, Toast.LENGTH_SHORT).show();
			break;
		}
		case 403: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join__forbidden, Toast.LENGTH_SHORT).show();
			break;
		}
		case 523: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_need_beapplied, Toast.LENGTH_SHORT).show();
			break;
		}
		case 461: {
			ActionStatistics.record(412020021);
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_already_member, Toast.LENGTH_SHORT).show();
			break;
		}
		case 416: {
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_highrank_freeze, Toast.LENGTH_SHORT).show();
			break;
		}
		case 522:
			ActionStatistics.record(412020022);
			ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_send_max_limit, Toast.LENGTH_SHORT).show();
			break;
		default: {
			// Arrays.binarySearch needs SC_SERVER_INNER_ERROR sorted ascending. A non-negative
			// index means the code is listed and shows the inner-error toast; any other code,
			// including a missing one read as -1, shows the generic failure toast.
			int index = Arrays.binarySearch(PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR, statusCode);
			if (index >= 0 && index < PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR.length) {
				ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_SHORT).show();
			} else {
				ToastHelper.makeToast(this, R.string.textview_pgroup_info_join_send_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	/**
	 * Queries the group row again and keeps this cursor for the life of the activity;
	 * startManagingCursor ties it to the activity lifecycle.
	 */
	private void initData() {
		mHandler = new Handler();
		mCursor = getContentResolver().query(ProviderUris.pgGroupUri, null, "uri=?", new String[] { mUri },
				null);
		if (mCursor != null && mCursor.getCount() > 0) {
			startManagingCursor(mCursor);
			// The Handler was made on the main thread in onCreate, so onChange runs there and may
			// touch views. The isClosed check skips notifications that arrive after onDestroy
			// closed the cursor.
			mCursor.registerContentObserver(new ContentObserver(mHandler) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					if (mCursor != null && !mCursor.isClosed()) {
						mCursor.requery();
						updateUserInfoInTime(mCursor);
					}
				}
			});
			updateUserInfoInTime(mCursor);
		} else {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
			// No row for mUri: the cursor is released and the card closes.
			finish();
		}
	}

	/**
	 * Redraws the card from the first row of the cursor, both on first load and after each
	 * requery.
	 */
	private void updateUserInfoInTime(Cursor c) {
		if (c != null && c.moveToFirst()) {
			mIdentity = c.getInt(c.getColumnIndex("identity"));
			// Identity 1 hides add and exit; 2 and 3 hide only add; 4 and 5 hide send, clear, the
			// policy row and the member arrow and make the member row unclickable. Other values
			// change no buttons.
			switch (mIdentity) {
			case 1:
				// 不用显示按钮
				btn_pgroup_add_group.setVisibility(View.GONE);
				btn_pgroup_info_exit.setVisibility(View.GONE);
				view_between_clear_add.setVisibility(View.GONE);
				view_between_add_exit.setVisibility(View.GONE);
				break;
			case 2:
			case 3:
				// 显示退出群
				btn_pgroup_add_group.setVisibility(View.GONE);
				view_between_clear_add.setVisibility(View.GONE);
				break;
			// The only case that shows the verify label and sets mIsApplyer.
			case 4:
				// 屏蔽消息接收设置，查看成员不可点击
				btn_pgroup_record_clear.setVisibility(View.GONE);
				btn_pgroup_send_message.setVisibility(View.GONE);
				mPGroupLookMembersLinear.setClickable(false);
				mPGroupLookMembers.setVisibility(View.GONE);
				mPGroupReceiveMessageLiear.setVisibility(View.GONE);
				view_between_clear_add.setVisibility(View.GONE);
				// 显示退出群改为删除群
				mPGroupVerify.setVisibility(View.VISIBLE);
				textview_pgroup_info_exit.setText(getResources().getString(R.string.textview_pgroup_info_delete));
				mIsApplyer = true;
				break;
			// Same as 4, but it leaves the verify label and mIsApplyer unchanged.
			case 5:
				// 屏蔽消息接收设置，查看成员不可点击，不能发送消息
				btn_pgroup_record_clear.setVisibility(View.GONE);
				btn_pgroup_send_message.setVisibility(View.GONE);
				mPGroupLookMembersLinear.setClickable(false);
				mPGroupLookMembers.setVisibility(View.GONE);
				mPGroupReceiveMessageLiear.setVisibility(View.GONE);
				view_between_clear_add.setVisibility(View.GONE);
				// 显示退出群改为删除群
				textview_pgroup_info_exit.setText(getResources().getString(R.string.textview_pgroup_info_delete));
				break;
			}
			// 设置群信息

			mPGroupNameEdit.setVisibility(View.INVISIBLE);
			mPGroupNoticeEdit.setVisibility(View.INVISIBLE);
			// 显示群号 群名 群通知，群成员数
			mPGroupName = c.getString(c.getColumnIndex("name"));
			mPGroupNameTextView.setText(mPGroupName);
			mPGroupID = c.getString(c.getColumnIndex("group_id"));
			mPGroupIDTextView.setText(String.format(getString(R.string.textview_pgroup_info_num), mPGroupID));

			mPGroupMemberNum = c.getString(c.getColumnIndex("current_member_count"));
			mPGroupMembersNumTextView.setText(mPGroupMemberNum);

			mPGroupNoticeContent = c.getString(c.getColumnIndex("bulletin"));
			mPGroupIntroduceContent = c.getString(c.getColumnIndex("introduce"));
			String uri = c.getString(c.getColumnIndex("uri"));

			// 根据身份填入群介绍和群公告
			if (mIsApplyer) {
				mPGroupNoticeTextView.setText(mPGroupIntroduceContent);
			} else {
				mPGroupNoticeTextView.setText(mPGroupNoticeContent);
			}

			// 加载群头像
			int need_Download_Group_Photo = c.getInt(c.getColumnIndex("need_download_group_photo"));
			// The cached portrait lives in the portrait dir, named by the MD5 of the row's uri
			// plus the png suffix.
			File portrait = new File(mPortraitDir, FileMd5Util.computeStringMd5(uri) + PrinofenStore.pngSuffix);

			 notify_status = c.getInt(c.getColumnIndexOrThrow("msg_receive_policy"));

			String[] notify_str_array = getResources().getStringArray(R.array.group_message_block_str); 
			String notify_str=null;
			// Policies 1, 2 and 3 pick array items 0, 1 and 2; any other value leaves the label
			// text null.
			switch (notify_status) {
			case 1:
				notify_str= notify_str_array[0];
				break;
			case 2:
				notify_str= notify_str_array[1];
				break;
			case 3:
				notify_str= notify_str_array[2];
				break;
			}
			pgroup_info_setting_massage_textview.setText(notify_str);
			PrinofenImageLoader.PortraitRequest request = new PrinofenImageLoader.PortraitRequest(uri, -1,
					mPortraitImageView, need_Download_Group_Photo, portrait, R.drawable.icon_pgroup_list,
					R.drawable.icon_pgroup_list, 1);
			mPrinofenImageloader.load(request);
		} else {
			// No row after moving to first: only the portrait loads, with no local file, a 0
			// download flag and 5 as the last argument, the same request updatePhoto sends.
			PrinofenImageLoader.PortraitRequest request = new PrinofenImageLoader.PortraitRequest(mUri, -1,
					mPortraitImageView, 0, null, R.drawable.icon_pgroup_list,
					R.drawable.icon_pgroup_list, 5);
			mPrinofenImageloader.load(request);
		}
	}

	/**
	 * Preview for a group with no local row: every control except add is hidden and the fields
	 * come from the PersonGroupData, or from the SHOW_INFO extras when it is null.
	 */
	private void showPGroupInfoFromUri(String uri, PersonGroupData personGroupData) {
		btn_pgroup_record_clear.setVisibility(View.GONE);
		btn_pgroup_send_message.setVisibility(View.GONE);
		btn_pgroup_info_exit.setVisibility(View.GONE);
		mPGroupLookMembersLinear.setClickable(false);
		mPGroupLookMembers.setVisibility(View.GONE);
		mPGroupReceiveMessageLiear.setVisibility(View.GONE);
		view_between_clear_add.setVisibility(View.GONE);
		view_between_add_exit.setVisibility(View.GONE);
		if (personGroupData != null) {
			mPGroupNameTextView.setText(personGroupData.getGroupname());
			mPGroupNoticeTextView.setText(personGroupData.getIntroduction());
			mPGroupMembersNumTextView.setText(String.valueOf(personGroupData.getMembers()));
			mPGroupIDTextView.setText(String.format(getString(R.string.textview_pgroup_info_num),
					String.valueOf(personGroupData.getGroupid())));
		} else {
			mPGroupNameTextView.setText(getIntent().getStringExtra(SHOW_INFO_NAME));
			mPGroupNoticeTextView.setText(getIntent().getStringExtra(SHOW_INFO_INTRODUCE));
			mPGroupMembersNumTextView.setText(getIntent().getStringExtra(SHOW_INFO_MEMBERS));
			// The shown number is the uri id with its first "PG" removed, e.g. an id of PG123
			// shows 123.
			mPGroupIDTextView.setText(String.format(getString(R.string.textview_pgroup_info_num),
					NetworkUtils.getUriId(uri).replaceFirst("PG", "")));
		}
		updatePhoto(NetworkUtils.getUriId(uri), uri);
	}

	/**
	 * Sends a portrait request with no local file; the group's uri is the key.
	 */
	private void updatePhoto(String uriid, final String uri) {

		PrinofenImageLoader.PortraitRequest request = new PrinofenImageLoader.PortraitRequest(uri, -1,
				mPortraitImageView, 0, null, R.drawable.icon_pgroup_list,
				R.drawable.icon_pgroup_list, 5);
		mPrinofenImageloader.load(request);
	}

	/**
	 * Each result handler calls this first, so the dialog closes whatever the status code; the
	 * isShowing check makes the call harmless when the dialog is not open.
	 */
	private void dismissDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		// The cursor is closed here only if still open, and mUri's row observer then ignores later
		// notifications through its isClosed check.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are only counted in statistics; the key is still passed on for normal
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActionStatistics.record(412020001);
		}
		return super.onKeyDown(keyCode, event);
	}
}
