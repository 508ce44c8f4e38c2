/*
 * Shows a list of SMS text categories read from a content provider, with a fixed favorites header
 * row on top. On creation it queries the category table and shows any rows at once, while
 * `sendAction` asks for the categories to be updated. If the table was empty, it waits under a
 * progress dialog and fills the list when the callback arrives. Tapping a row opens
 * `SmsBibleListActivity` for that category. An OK result from that screen is passed back to this
 * activity's own caller.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.SmsBibleAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

public class SmsBibleActivity extends BaseActivity
{

	/**
	 * Request code used both to start the category list screen and to recognise its reply in
	 * `onActivityResult`.
	 */
	public static final int SHOW_SMSLIST_BIBLE = 106;

	private Intent mIntent;

	private ListView mListView;
	private SmsBibleAdapter mAdapter;

	private View mFavoriteView;
	private TextView mFavoriteTextView;
	private ImageView mMoreImageview;
	private TextView mFavoriteTextViewNumber;
	private Context mContext;

	/**
	 * True only when the category table was empty at creation, which tells the update callback it
	 * must query and attach the adapter itself.
	 */
	private boolean isFrist = false;

	/**
	 * Reads the category name, tab id and message count that the adapter stored as view tags, and
	 * forwards them as extras.
	 */
	class SmsBibleOnItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			String name = null;
			// Position 0 is the header view added in `onCreate`, so it defaults to the favorites
			// label; a name tag on the view still takes precedence.
			if (position == 0)
			{
				name = getResources().getString(R.string.activity_smsbible_favorite);
			}
			else
			{
				name = null;
			}
			if (view.getTag(R.id.textview_smsbible_name) != null)
			{
				name = (String) view.getTag(R.id.textview_smsbible_name);
			}
			// Rows without these tags send 0 for the tab id and the message count.
			int tabId = 0;
			if (view.getTag(R.id.imageview_smiley_image) != null)
			{
				tabId = (Integer) view.getTag(R.id.imageview_smiley_image);
			}
			int msgCount = 0;
			if (view.getTag(R.id.textview_smsbible_content) != null)
			{
				msgCount = (Integer) view.getTag(R.id.textview_smsbible_content);
			}

			// Reuses the intent that launched this activity, so any extras it arrived with are
			// also passed along to the list screen.
			mIntent.setClass(SmsBibleActivity.this, SmsBibleListActivity.class);
			mIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_NAME", name);
			mIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID", tabId);
			mIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCOUNT", msgCount);
			((Activity) mContext).startActivityForResult(mIntent, SHOW_SMSLIST_BIBLE);

		}

	}

	private View mLinearlayoutSmsbibleNo;

	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smsbible);
		mContext = this;
		mIntent = getIntent();

		mListView = (ListView) findViewById(R.id.listview_smsbible);
		mListView.setOnItemClickListener(new SmsBibleOnItemClickListener());
		setTitle(R.string.activity_smsbible_title);

		mFavoriteView = getLayoutInflater().inflate(R.layout.item_smsbible_me, null);
		mFavoriteTextView = (TextView) mFavoriteView.findViewById(R.id.textview_smsbible_name);
		mMoreImageview = (ImageView) mFavoriteView.findViewById(R.id.imageview_smsbible_exp);
		mFavoriteTextViewNumber = (TextView) mFavoriteView.findViewById(R.id.textview_smsbible_number);
		mLinearlayoutSmsbibleNo = findViewById(R.id.linearlayout_smsbible_no);

		// The header is added before any adapter is set, the order that older platform versions
		// require.
		mListView.addHeaderView(mFavoriteView);

		Intent intent = new Intent("cn.com.prinofen.logic.SmsBibleLogic.ACTION_UPDATE_SMSBIBLETAB");
		// Queried synchronously; its row count decides whether the list can be shown immediately
		// or must wait for the update.
		Cursor cursor = getContentResolver().query(ProviderUris.smsbibleTabUri, null, null, null, null);

		// 进度条
		{
			mProgressDialog = new ProgressDialogF(SmsBibleActivity.this);
			// 系统为我们提供的一个旋转轮圈进度
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the waiting dialog closes the activity, because the list has nothing to
			// show yet.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog)
				{
					finish();
				}
			});
		}
		// With no cached rows, the empty-state view stays visible behind the dialog until the
		// callback runs.
		if (cursor.getCount() == 0)
		{
			isFrist = true;
			mProgressDialog.setMessage(getString(R.string.hint_waiting));
			mProgressDialog.show();
		}
		else
		{
			mLinearlayoutSmsbibleNo.setVisibility(View.GONE);
			mAdapter = new SmsBibleAdapter(mContext, cursor);
			mListView.setAdapter(mAdapter);
		}

		// The callback first hides the empty-state view. On a first load it re-queries and shows
		// the empty-state view again if there are still no rows. It closes the dialog even if the
		// query throws.
		sendAction(intent, new ActionCallback() {

			@Override
			public void onActionResult(Intent intent)
			{
				intent.getIntExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_STATUS_CODE", 0);
				mLinearlayoutSmsbibleNo.setVisibility(View.GONE);
				try
				{

					if (isFrist)
					{
						Cursor cursor = getContentResolver().query(ProviderUris.smsbibleTabUri, null, null, null, null);
						mAdapter = new SmsBibleAdapter(mContext, cursor);
						mListView.setAdapter(mAdapter);
						isFrist = false;
						if (PrinofenLog.enabled)
						{
							PrinofenLog.debug("TAG","ff:"+cursor.getCount());
						}
						if(cursor==null||cursor.getCount()==0){
							mLinearlayoutSmsbibleNo.setVisibility(View.VISIBLE);
						}
					}
				}
				catch (Exception e)
				{
					if (PrinofenLog.enabled)
					{
						PrinofenLog.error("SmsBibleActivity", e.getMessage());
					}
				}
				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
			}

		});

		// Ties the first cursor's lifecycle to the activity; cursors opened later belong to the
		// adapter.
		startManagingCursor(cursor);
	}

	/**
	 * Counts the rows of the message table, projecting only `_id`; for example, 3 rows give "(3)"
	 * and no rows clear the number. The cursor is closed in every case.
	 */
	private void initFavoriteCount()
	{
		Cursor cursor = null;
		try
		{
			String sql = "_id";
			cursor = getContentResolver().query(ProviderUris.smsbibleMessageUri, new String[] { sql }, null, null, null);
			String str = getResources().getString(R.string.activity_smsbible_favorite);
			mFavoriteTextView.setText(str);
			if (cursor != null && cursor.getCount() > 0)
			{
				mFavoriteTextViewNumber.setText("(" + cursor.getCount() + ")");
			}
			else
			{
				mFavoriteTextViewNumber.setText(null);
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, so the count reflects changes made while the list screen was open.
		initFavoriteCount();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// mAdapter stays null until a list adapter has been attached.
		if (mAdapter != null)
		{
			mAdapter.closeCursor();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case SHOW_SMSLIST_BIBLE:
				// Other results, or an OK without data, leave this screen open so another category
				// can be chosen.
				if (resultCode == RESULT_OK && data != null)
				{
					setResult(RESULT_OK, data);
					finish();
				}
		}
	}

}
