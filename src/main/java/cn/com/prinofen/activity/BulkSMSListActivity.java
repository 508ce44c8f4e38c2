/*
 * Shows stored bulk SMS records from the content provider in a cursor-backed list, or an empty
 * layout when there are none. Tapping a row, or picking from its long-press menu, reopens
 * BulkSMSConversationActivity prefilled with that record's recipients, its text, or both. The menu
 * can also delete one record or, after a confirmation dialog, all of them. updateContent copies
 * the chosen row into mUserIds, mSendContent and mStatus, and the click handlers read those
 * fields, so it must run before each intent is built. The broadcast receiver is registered only
 * between onResume and onPause.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.prinofen.adapter.BulkSMSListAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

import java.util.ArrayList;

/**
 * 短信的列表界面
 * */

public class BulkSMSListActivity extends BaseActivity implements View.OnClickListener {

	private Context					mContext;
	private BroadcastReceiver		mBroadcastReceiver;
	private Button					mButtonSend;
	private ListView				mListView;
	private BulkSMSListAdapter	mAdapter;
	/**
	 * send_status of the row last loaded by updateContent; a value of 1 stops a plain tap from
	 * prefilling the text.
	 */
	private int						mStatus;
	private IntentFilter			mIntentFilter;
	/**
	 * Starts as the query cursor and is then replaced by the cursor that mAdapter.getItem returns
	 * for the chosen row.
	 */
	private Cursor				mCursor;
	private RelativeLayout			mBulkSMSempty;
	private String					mSendContent;
	/**
	 * Recipient IDs parsed from the chosen row's target_user_ids.
	 */
	private ArrayList<Integer>		mUserIds;
	private ArrayList<String>		mUserNames;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls that follow.
		setContentView(R.layout.activity_mutilsms_list);
		mContext = this;
		mBulkSMSempty = (RelativeLayout) findViewById(R.id.bulksms_list_empty_layout);
		requestWindowTitle(false, null);
		doFindView();
		doBindListener();
		// doInit runs last because it uses mListView and mButtonSend from doFindView.
		doInit();
	}

	/**
	 * 初始化重要参数
	 * */
	private void doInit() {
		doInitList();
		mButtonSend.setOnClickListener(this);
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS".equals(intent.getAction())) {
				}
			}
		};
	}

	/**
	 * listview随内容刷新显示
	 * */
	public void updatePosition() {
		int count = mAdapter.getCount();
		// A count of zero swaps the list for the empty layout. Otherwise the selection is aimed at
		// the end so the newest rows show.
		if (count <= 0) {
			mListView.setVisibility(View.GONE);
			mBulkSMSempty.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mBulkSMSempty.setVisibility(View.GONE);
			mListView.setSelection(count);
		}
	}

	/**
	 * 数据库的cursor
	 * */
	private void doInitList() {
		mCursor = getContentResolver().query(ProviderUris.bulkSmsMessageUri, null, null, null, null);
		// The activity manages this cursor across its lifecycle, and onDestroy also closes it.
		startManagingCursor(mCursor);
		// The adapter is built only once, so a repeat call keeps the first cursor inside the
		// adapter.
		if (null == mAdapter) {
			mAdapter = new BulkSMSListAdapter(mContext, mCursor);
		}
		mListView.setAdapter(mAdapter);
		updatePosition();
	}

	/**
	 * 遍历内容界面，用于改变内容并传送
	 * */
	private void updateContent(int position) {
		if (mCursor != null) {
			mCursor = (Cursor) mAdapter.getItem(position);
			String targetUserIds = mCursor.getString(mCursor.getColumnIndex("target_user_ids"));
			mSendContent = mCursor.getString(mCursor.getColumnIndex("content"));
			ArrayList<Integer> userIds = new ArrayList<Integer>();
			// The IDs are stored semicolon-separated, e.g. 12;34 gives [12, 34]; a part that is
			// not an integer makes parseInt throw NumberFormatException.
			String[] targetUserId = targetUserIds.split(";");
			for (int i = 0; i < targetUserId.length; i++) {
				userIds.add(Integer.parseInt(targetUserId[i]));
			}
			mUserIds = userIds;
			mStatus = mCursor.getInt(mCursor.getColumnIndex("send_status"));
		}
	}

	/**
	 * bind一系列监听
	 * */
	private void doBindListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// Loads the row's fields first, because the intent below is built from them.
				updateContent(position);
				ActionStatistics.record(414010016);
				Intent intent = new Intent(mContext, BulkSMSConversationActivity.class);
				intent.putIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID, mUserIds);
				intent.putStringArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_NAME, mUserNames);
				// Rows with status 1 open with recipients only; any other status also prefills the
				// text for editing.
				if (mStatus != 1) {
					intent.putExtra(BulkSMSConversationActivity.SEND_CONTENT, mSendContent);
				}
				// If an instance already exists in the task it is moved to the front rather than
				// created, so its onCreate does not rerun with these extras.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}

		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				updateContent(position);
				String title = null;
				// Dialog title is the first 8 characters plus "...", e.g. 12 characters of text
				// give 8 characters and "...".
				if (mSendContent.length() > 8) {
					title = mSendContent.subSequence(0, 8) + "...";
				} else {
					title = mSendContent;
				}
				ActionStatistics.record(414010017);
				new AlertDialogF.Builder(BulkSMSListActivity.this).setTitle(title).setItems(R.array.bulksms_menu, new DialogInterface.OnClickListener() {
					
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						Intent intent;
						switch (which) {
						// Menu choices by index: 0 reuses only the text, 1 reuses only the
						// recipients, 2 deletes this row, 3 asks to delete all rows.
						case 0:
							ActionStatistics.record(414010019);
							intent = new Intent(mContext, BulkSMSConversationActivity.class);
							intent.putExtra(BulkSMSConversationActivity.SEND_CONTENT, mSendContent);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							break;
						case 1:
							ActionStatistics.record(414010018);
							intent = new Intent(mContext, BulkSMSConversationActivity.class);
							intent.putIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID, mUserIds);
							intent.putStringArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_NAME, mUserNames);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							break;
						case 2:
							ActionStatistics.record(414010020);
							// The row id from the adapter is appended to the provider URI so only
							// that record is deleted.
							getContentResolver().delete(ContentUris.withAppendedId(ProviderUris.bulkSmsMessageUri, mAdapter.getItemId(position)), null, null);
							break;
						case 3:
							ActionStatistics.record(414010021);
							deleteAllBulkSMS();
						}
						dialog.dismiss();
					}
				}).show();
				return true;
			}

		});
	}

	/**
	 * 初始化元件
	 * */
	private void doFindView() {
		mListView = (ListView) findViewById(R.id.multiSmsListView);
		mButtonSend = (Button) findViewById(R.id.btn_multisms_send);
	}

	/**
	 * 替代onclick
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_multisms_send:
			Intent intent = new Intent(mContext, BulkSMSConversationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			ActionStatistics.record(414010010);
			break;
		case R.id.popomenu_bulksmslist_delete:
			deleteAllBulkSMS();
			break;
		case R.id.textview_bulk_sms_status:
			// The view's tag is read as the row position; a tag that is not an Integer throws
			// ClassCastException.
			updateContent((Integer)v.getTag());
			intent = new Intent(mContext, BulkSMSConversationActivity.class);
			intent.putIntegerArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_ID, mUserIds);
			intent.putStringArrayListExtra(BulkSMSConversationActivity.SELECTED_CONTACT_NAME, mUserNames);
			// Unlike a row tap, this path prefills the text whatever the send status is.
			intent.putExtra(BulkSMSConversationActivity.SEND_CONTENT, mSendContent);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 删除所有的短信界面
	 * */
	private void deleteAllBulkSMS() {
		// Nothing is deleted until the user confirms; cancel only closes the dialog.
		new AlertDialogF.Builder(this).setTitle(R.string.activity_bulksms_clean_title).setMessage(R.string.activity_bulksms_clean_info).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// 删除所有会话
				getContentResolver().delete(ProviderUris.bulkSmsMessageUri, null, null);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public final void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	@Override
	protected void onResume() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_BULK_SMS");
		// Registered here and unregistered in onPause, so the two calls stay paired.
		registerReceiver(mBroadcastReceiver, mIntentFilter);
		// Refreshes the empty or list state, since deletions may have changed the count while the
		// activity was away.
		updatePosition();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes both the activity's cursor and the adapter's cursor.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		if (mAdapter != null) {
			mAdapter.closeCursor();
		}
	}
}
