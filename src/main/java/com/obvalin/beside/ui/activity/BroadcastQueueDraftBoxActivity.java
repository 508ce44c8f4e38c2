/*
 * Lists queued broadcasts that match state 1048585, send_notice = 1 and the person or group mode
 * taken from the intent, newest first, and lets the user delete them all, delete one after a long
 * press, or resend one. Queries and deletes run on AsyncTasks against the send-queue content
 * provider. GetDraftBoxData swaps the result cursor into the adapter and toggles the empty tips
 * and the delete-all button. Neither delete task reloads the list itself; a reload happens when
 * onUpdateData gets a DB-changed result notice. mFromPerson and mCurrentSendRequest are shared
 * between the click handlers and the background tasks.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.adapter.BesideQueueDraftAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;

import java.io.File;
import java.util.List;

/**
 * 发送失败队列草稿箱列表页面
 */
public class BroadcastQueueDraftBoxActivity extends BaseActivity implements View.OnClickListener
{
	// 标题栏删除按钮
	private Button				mDeleteAllBroadcastButton;

	/**
	 * Rows come from the cursor that GetDraftBoxData hands to mBesideQueueDraftAdapter.
	 */
	private CustomListView		mBroadCastQueueListView;

	// 发送失败列表适配器
	private BesideQueueDraftAdapter mBesideQueueDraftAdapter;

	/**
	 * Made visible by showNoDataView(true) when the query finds no rows, and hidden otherwise.
	 */
	private LinearLayout		mTipsLayout;

	private TextView			mTipsError;

	// 快速消息和自定义消息布局，在草稿箱页面不显示
	private LinearLayout		mQuickSendView;

	/**
	 * Set by OneQueueLongClick just before the delete-one dialog opens; that dialog's positive
	 * button reads it, so it holds the request of the most recent long press.
	 */
	private SendRequest			mCurrentSendRequest;

	/**
	 * Shown in onCreate and on resend; only GetDraftBoxData.onPostExecute and onDestroy dismiss
	 * it, so after a resend it stays up until a DB-changed notice triggers a reload.
	 */
	private ProgressDialogF		mProgressDialog;

	// 删除所有任务，弹出对话框
	private Dialog				mDeleteAllBroadcastDialog;

	// 删除当前任务，弹出对话框
	private Dialog				mDeleteOneBroadcastDialog;

	// 记录群发 个人，记录群发 短链 任务
	private boolean				mFromPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(ResourceIds.Layout2.beside_activity_besidebroadcastlist);

		// 不要删除
		mContext = this;

		// -----------------设置标题栏-----------------------
		setTitle(ResourceIds.Strings.broadcast_queue_draftbox_title2);
		View view = getLayoutInflater().inflate(ResourceIds.Layout2.beside_button_delete_all_broadcast_queue, null);
		setTitleRightView(view);
		mDeleteAllBroadcastButton = (Button) view.findViewById(ResourceIds.Id.button_delete_all_broadcast_queue_id);
		mDeleteAllBroadcastButton.setOnClickListener(this);
		// Stays disabled until a query returns at least one row.
		mDeleteAllBroadcastButton.setEnabled(false);
		mTitleRightView.setOnClickListener(this);
		requestWindowNoRightTitle();

		mBroadCastQueueListView = (CustomListView) findViewById(ResourceIds.id.listview_broadcast);
		mTipsLayout = (LinearLayout) findViewById(ResourceIds.Id.activity_common_broadcast_error_layout);
		mTipsError = (TextView) findViewById(ResourceIds.Id.activity_common_broadcast_error_tips);
		mTipsError.setText(ResourceIds.Strings.broadcast_queue_no_send_failed);
		mTipsError.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(ResourceIds.Drawable2.beside_broadcast_big_default_show),
				null, null);

		// 取消快速消息和自定义消息布局
		mQuickSendView = (LinearLayout) findViewById(ResourceIds.id.send_broadcast_controller_bottom);
		// The list layout is shared with the send screen, so its bottom send controls are hidden
		// here.
		mQuickSendView.setVisibility(View.GONE);

		// Defaults to true, so an intent without this extra shows person-mode rows
		// (from_person_or_group = 0).
		mFromPerson = getIntent().getBooleanExtra(
				"send_broadcast_from_person", true);

		// The adapter starts with no cursor; rows arrive later through changeCursor, and resend
		// clicks reach this activity's onClick.
		mBesideQueueDraftAdapter = new BesideQueueDraftAdapter(mContext,
				mFromPerson,
				null, true, this);

		mBesideQueueDraftAdapter.setmOnClickListener(this);

		mBroadCastQueueListView.setAdapter(mBesideQueueDraftAdapter);

		// ------------------long click-------------------------
		mBesideQueueDraftAdapter.setmOneQueueLongClick(new OneQueueLongClick());

		// -------------------删除全部任务

		AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
		builder.setTitle(getString(ResourceIds.Strings.broadcast_queue_delete_all_queue_message));
		builder.setCancelable(true);
		builder.setPositiveButton(ResourceIds.Strings.ok,
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Delete-all reads no parameters, so it is executed with none.
						new DelDBBroadCast(true).execute();
					}
				});
		builder.setNegativeButton(
				android.R.string.cancel,
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog,
							int which)
					{
					}
				});

		mDeleteAllBroadcastDialog = builder.create();
		mDeleteAllBroadcastDialog
				.setCancelable(true);
		mDeleteAllBroadcastDialog
				.setCanceledOnTouchOutside(true);
		// ---------------删除当前任务
		builder = new AlertDialogF.Builder(this);
		builder.setTitle(getString(ResourceIds.Strings.broadcast_queue_delete_one_queue_message));
		builder.setCancelable(true);
		builder.setPositiveButton(ResourceIds.Strings.comment_operation_delete,
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Passes the request saved by the last long press.
						new DelDBBroadCast(false)
								.execute(mCurrentSendRequest);
					}
				});
		builder.setNegativeButton(
				android.R.string.cancel,
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog,
							int which)
					{
					}
				});
		mDeleteOneBroadcastDialog = builder.create();
		mDeleteOneBroadcastDialog
				.setCancelable(true);
		mDeleteOneBroadcastDialog
				.setCanceledOnTouchOutside(true);

		// progressdialog
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body));
		// The loading dialog covers the first query; GetDraftBoxData dismisses it when done.
		showLoadingDialog(mProgressDialog);
		new GetDraftBoxData()
				.execute(mContext);
	}

	private void showLoadingDialog(Dialog dialog)
	{
		// The same show-if-hidden helper opens the confirmation dialogs, so repeated clicks don't
		// stack them.
		if (null != dialog && !dialog.isShowing())
		{
			dialog.show();
		}

	}

	private void dimissLoadingDialog(Dialog dialog)
	{
		if (null != dialog && dialog.isShowing())
		{
			dialog.dismiss();
		}

	}

	@Override
	public void onUpdateData(int msgType, int changeType, Object data)
	{
		super.onUpdateData(msgType, changeType, data);
		// Reloads the list only for the person or group send result with changeType
		// ACT_SEND_BROADCAST_RESULT_DB_CHANGED. DelDBBroadCast has no onPostExecute, so after a delete or resend this path and onCreate are the only places
		// the list is reloaded.
		if (msgType == DataMonitor.DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT || msgType == DataMonitor.DATA_TYPE_NOTIFY_SEND_GROUP_BROADCAST_RESULT)
		{
			if (DataMonitor.ACT_SEND_BROADCAST_RESULT_DB_CHANGED == changeType)
			{
				if (null != mBesideQueueDraftAdapter)
				{
					// Each notice starts a fresh query, and its onPostExecute replaces the
					// adapter's cursor.
					new GetDraftBoxData()
							.execute(mContext);
				}
			}

		}
	}

	class GetDraftBoxData extends AsyncTask<Context, Void, Cursor>
	{
		@Override
		protected Cursor doInBackground(Context... params)
		{
			String fromWhere;
			// true selects person rows (0) and false selects group rows (1); DelDBBroadCast maps
			// the flag the same way.
			if (mFromPerson)
			{
				fromWhere = "from_person_or_group = 0";
			}
			else
			{
				fromWhere = "from_person_or_group = 1";
			}

			// Runs off the UI thread. The selection matches the delete-all filter, so delete-all
			// removes the rows this list shows.
			Cursor c = params[0].getContentResolver().query(
					BesideContract.SendQueueDB.CONTENT_URI, null,
					"state = 1048585" + " and "
							+ fromWhere + " and "
							+ "send_notice = 1",
					null, "time desc");

			return c;
		}

		@Override
		protected void onPostExecute(Cursor c)
		{

			// moveToFirst is false for an empty cursor, which is then closed, and the adapter is
			// cleared.
			if (null != c && c.moveToFirst())
			{
				mDeleteAllBroadcastButton.setEnabled(true);
				mBesideQueueDraftAdapter.changeCursor(c);
				mBesideQueueDraftAdapter.notifyDataSetChanged();
				showNoDataView(false);
			}
			else
			{
				if (null != c)
				{
					c.close();
				}
				mBesideQueueDraftAdapter.changeCursor(null);
				mDeleteAllBroadcastButton.setEnabled(false);
				showNoDataView(true);
			}

			// Dismissed in both branches, so the loading dialog always ends with a query.
			dimissLoadingDialog(mProgressDialog);

		}
	}

	private void showNoDataView(boolean show)
	{
		if (null != mTipsLayout)
		{
			if (show)
			{
				mTipsLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mTipsLayout.setVisibility(View.GONE);
			}
		}
	}

	class DelDBBroadCast extends AsyncTask<SendRequest, Void, Void>
	{
		/**
		 * When true, every row matching the list filter is deleted and params is ignored;
		 * otherwise params[0] names the row.
		 */
		private boolean	deleteAllFlag;

		public DelDBBroadCast(boolean deleteAll)
		{
			deleteAllFlag = deleteAll;
		}

		@Override
		protected Void doInBackground(SendRequest... params)
		{
			if (deleteAllFlag)
			{
				String where;
				if (mFromPerson)
				{
					where = "from_person_or_group = 0";
				}
				else
				{
					where = "from_person_or_group = 1";
				}
				// 删除所有数据
				mContext.getContentResolver().delete(
						BesideContract.SendQueueDB.CONTENT_URI,
						"state = 1048585 and " + where + " and send_notice = 1",
						null);
			}
			else
			{
				// delete item
				SendRequest req = params[0];
				// Removes a single row by the request's uuid; params[0] must be non-null.
				mContext.getContentResolver().delete(
						BesideContract.SendQueueDB.CONTENT_URI,
						"uuid = " + "'" + req.uuid
								+ "'", null);
			}

			return null;
		}
	}

	/**
	 * For each attachment, deletes the original file at datauri and one thumbnail, thumburi_m when
	 * set and otherwise thumburi_s. Files that don't exist and empty paths are skipped; the list
	 * must be non-null.
	 */
	private void deleteFile(List<Attachment> attatchments)
	{
		for (Attachment att : attatchments)
		{
			// 原图路径
			if(!TextUtils.isEmpty(att.datauri)){
				File file = new File(att.datauri);
				if (file.exists())
				{
					file.delete();
				}
			}
			// 缩略图路径，优先取 thumburi_m
			String uri = TextUtils.isEmpty(att.thumburi_m) ? att.thumburi_s
					: att.thumburi_m;
			if (!TextUtils.isEmpty(uri))
			{
				File file = new File(uri);
				if (file.exists())
				{
					file.delete();
				}
			}
		}
	}

	@Override
	protected void onTitleBackPressed()
	{
		super.onTitleBackPressed();

		// Reports a fixed event id after the default back handling.
		BesideInitUtil.reportWrapper(3271100001L);
	}

	// -------------queuedraft adapter click---------

	public class OneQueueLongClick implements View.OnLongClickListener
	{

		@Override
		public boolean onLongClick(View v)
		{
			// Views without a SendRequest tag open nothing, but the long press is still consumed
			// because true is returned.
			Object obj = v.getTag();
			if (null != obj && obj instanceof SendRequest)
			{
				mCurrentSendRequest = (SendRequest) obj;

				showLoadingDialog(mDeleteOneBroadcastDialog);
			}
			return true;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the delete-all button and the adapter's resend buttons are handled; other ids fall
		// through.
		if (v.getId() == ResourceIds.Id.button_delete_all_broadcast_queue_id)
		{
			showLoadingDialog(mDeleteAllBroadcastDialog);
		}
		else if (v.getId() == ResourceIds.Id.item_besidebroadcast_result_toast_resend_button_id)
		{
			Object tag = v.getTag();
			if (null != tag && tag instanceof SendRequest)
			{
				// The resend runs through the shared broadcast handler manager; the list refreshes
				// when its DB-changed result notice reaches onUpdateData.
				showLoadingDialog(mProgressDialog);
				SendRequest req = (SendRequest) tag;
				BesideInitUtil.getBesideInitUtilInstance().
						mBroadCastHandlerManager
						.reSendOneFailedBroadcast(req);
			}
		}
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();

		// Closes any dialog still showing as the activity is destroyed.
		dimissLoadingDialog(mProgressDialog);
		dimissLoadingDialog(mDeleteAllBroadcastDialog);
		dimissLoadingDialog(mDeleteOneBroadcastDialog);
	}

}
