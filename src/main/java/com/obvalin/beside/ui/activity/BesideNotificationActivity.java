/*
 * Lists notices of subtypes 2 and 3 from the notice content provider, newest first, and lets the
 * user open a notice, delete one or clear them. Loads run in GetNoticeData. Each insert or delete
 * runs in AddOrDeleteNoticeData, whose onPostExecute starts a new load, so every change ends with
 * a fresh query and a dismissed progress dialog. The delete mode, the target notice id and the
 * last opened post id are activity fields shared by the dialogs, the click listeners, the
 * DataMonitor callback and the background task, so callers must set them before calling
 * addOrDeleteNoticeData. Between onResume and onPause a ContentObserver refreshes the list when
 * the provider changes, and each NoticeUIState held by BesideInitUtil is told of resume, pause,
 * the empty state and a new most recent title.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.prinofen.NoticeUIState;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.adapter.NoticeListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.sql.HappySQL;

/**
 * Screen for the notice list; clicks on the title's right view come in through onClick below.
 */
public class BesideNotificationActivity extends BaseActivity implements View.OnClickListener
{
    public static final String EXTRA_BROADCAST_DELETE = "extra_broadcast_delete";

    /** 显示加载进度框的消息  */
    public static final int MSG_SHOW_DIALOG = 0x01;

    /**
     * Values of the subtype column. The list query keeps only 2 and 3, while the item click
     * handler handles all four the same way.
     */
    public static final int NOTICE_TYPE_BOARDCAST_NEW_RESPONSE = 2;
    public static final int NOTICE_TYPE_COMMENT_NEW_COMMENT = 3;
    public static final int NOTICE_TYPE_BOARDCAST_SHARE = 4;
    public static final int NOTICE_TYPE_LANDMARK_NEW_BOARDCAST = 1;

    private NoticeListAdapter mNoticeListAdapter;
    private ListView mNoticeListView;
    private ProgressDialogF mLoadingProgressDialog;
    private Dialog mDialogCleanInfo;
    private Dialog mDialogDeleteNotice;
    private TextView mTipsNoData;
    private Cursor mCursor;
    private GetNoticeData mGetNoticeData;
    /**
     * _id of the notice a delete targets. It is set by a long press, by opening a notice, or to 0
     * by the clear-all dialog, and onPause compares it with mRecentNotice_id.
     */
    private long mDeleteNotice_id = -1L;
    /**
     * _id of the adapter's first row, the newest by mposttime. It is refreshed after each
     * non-empty load or requery and stays -1 until then.
     */
    private long mRecentNotice_id = -1L;

    /**  触发评论的小记ID  */
    private long mBroadcast_id = -1L;
    /**  判断通知是否真的被删除了  */
    private boolean mDeleteFlag = false;
    /**
     * Read once from the launching intent, and true when the extra is absent.
     */
    private boolean mFromPerson;
    /**  1 表示 点击小记的回复后 直接删除本条通知  2表示 删除单条通知消息  3表示 清空所有通知消息  */
    private int mDeleteBroadcast;
    /**
     * The most recently started insert/delete task; a new instance is made for each call because
     * an AsyncTask can execute only once.
     */
    private AddOrDeleteNoticeData mDeleteNoticeData;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_beside_notification);
		// Must be assigned before the adapter and the dialog builders below use it.
		mContext = this;
		setTitle(R.string.title_notification);
		mTitleRightView.setOnClickListener(this);
		// To find view by ID.
        mTipsNoData = (TextView) findViewById(R.id.beside_notification_no_data_id);
        mNoticeListView = (ListView) findViewById(R.id.beside_notification_listview_id);
        // Starts with no cursor; GetNoticeData supplies one after the first query finds rows.
        mNoticeListAdapter = new NoticeListAdapter(mContext,null);
        mNoticeListAdapter.setEnterNoticeItemClick(new EnterNoticeItemClick());
        mNoticeListAdapter.setmDeleteNoticeItemLongClick(new DeleteNoticeItemLongClick());
        
        mNoticeListView.setAdapter(mNoticeListAdapter);
        
        //--------------------------------This is loading dialog.----------------------------------
        // Prepare loadding dialog
        mLoadingProgressDialog = new ProgressDialogF(this);
        mLoadingProgressDialog.setIndeterminate(true);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.setMessage(R.string.activity_broadcastlist_progress_dialog_body);
        
        // This is a choice for diff from Person and  group.
        mFromPerson = getIntent().getBooleanExtra("send_broadcast_from_person", true);
        final CharSequence[] cleanInfo = new CharSequence[]{this.getString(R.string.notice_dialog_clean_ok)};
        
        AlertDialogF.Builder cleanDialogBuilder = new AlertDialogF.Builder(mContext);
        cleanDialogBuilder.setTitle(this.getString(R.string.notice_dialog_clean_title));
        cleanDialogBuilder.setCancelable(true);
        // The list has one item, so which is 0 exactly when the user taps it.
        cleanDialogBuilder.setItems(new CharSequence[] { cleanInfo[0]},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                           // Add report flow
                           BesideInitUtil.reportWrapper(91900002L);
                            
                            // The task receives only a null NoticeData, so mode 3 and target id 0
                            // reach it through these fields.
                            mDeleteBroadcast = 3;
                            mDeleteNotice_id = 0L;
                            addOrDeleteNoticeData(null);
                            break;
                        }
                    }
                });
        mDialogCleanInfo = cleanDialogBuilder.create();
        mDialogCleanInfo.setCanceledOnTouchOutside(true);
        mDialogCleanInfo.setCancelable(true);
        mDialogCleanInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                // Add report flow
                 BesideInitUtil.reportWrapper( 91900003L );
            }
        });
        
        // 删除单条通知的对话框
        AlertDialogF.Builder deleteDialogBuilder = new AlertDialogF.Builder(mContext);
        final CharSequence[] deleteBroadcast = new CharSequence[]{this.getString(R.string.notice_dialog_delete_ok)};
        
        deleteDialogBuilder.setTitle(this.getString(R.string.notice_dialog_delete_title));
        deleteDialogBuilder.setCancelable(true);
        deleteDialogBuilder.setItems(new CharSequence[] { deleteBroadcast[0]},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            // Add report flow
                            BesideInitUtil.reportWrapper( 91900004L );
                            // Mode 2 reuses the mDeleteNotice_id that DeleteNoticeItemLongClick
                            // set just before it showed this dialog.
                            mDeleteBroadcast = 2;
                            addOrDeleteNoticeData(null);
                            break;
                        }
                    }
                });
        mDialogDeleteNotice = deleteDialogBuilder.create();
        mDialogDeleteNotice.setCanceledOnTouchOutside(true);
        mDialogDeleteNotice.setCancelable(true);
        mDialogDeleteNotice.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                // Add report flow
                BesideInitUtil.reportWrapper( 92800004L );
            }
        });
        
		// First load. The observer is registered only in onResume, so provider changes made before
		// then reach the list only through this query.
		getNoticeData();
	}
	
	private void getNoticeData()
    {
        showProgressDialog(mLoadingProgressDialog);
        // A new task each time; the Context is passed so doInBackground can reach the
        // ContentResolver.
        mGetNoticeData = new GetNoticeData(Account.getUserId());
        mGetNoticeData.execute(mContext);
    }
	
	/**
	 * A non-null NoticeData is inserted. Null means a delete chosen by mDeleteBroadcast, which
	 * callers must set first.
	 */
	private void addOrDeleteNoticeData(NoticeData noticeData)
    {
        showProgressDialog(mLoadingProgressDialog);
        mDeleteNoticeData = new AddOrDeleteNoticeData();
        mDeleteNoticeData.execute(noticeData);
    }
	
	  /***
     * This function just to show progress.
     * 
     */
    private void showProgressDialog(Dialog mDialog)
    {
        // The isShowing guard lets a load start while a delete's dialog is still up without
        // showing it twice.
        if (mDialog != null && !mDialog.isShowing())
        {
            mDialog.show();
        }
    }
    
    /***
     * This function just to dismiss progress.
     * 
     */
    private void dimissProgressDiaog(Dialog mDialog)
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }
    
    /**
     * 收到 MSG_SHOW_DIALOG 时显示加载进度框
     */
    Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) 
    	{
            switch (msg.what) 
            {
                // Other message codes are ignored.
                case MSG_SHOW_DIALOG:
                    showProgressDialog(mLoadingProgressDialog);
                    break;
            }       
        }
    };
    
    @Override
    public void onUpdateData(int requestId, int resultType, Object value)
    {
        super.onUpdateData(requestId, resultType, value);
        if (requestId == DataMonitor.DATA_TYPE_NOTIFY_NOTIFICATION_LISTVIEW)
        {
            // A new notice that has a value is stored as NoticeData, and the list is reloaded.
            if (resultType == DataMonitor.ACT_TYPE_OPERATION_ADD &&  value!=null  ) 
            {
            	addOrDeleteNoticeData((NoticeData) value);
            }
        }
        
        // 小记评论成功，删除此条未读
        if (requestId == DataMonitor.DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW)
        {
            // A comment posted successfully (status 200) removes the notices of the
            // broadcast that was last opened from this list.
            if (resultType == DataMonitor.ACT_TYPE_OPERATION_ADD && value != null) 
            {
            	// Only a CommentListResponse with status 200 counts. Mode 1 then deletes by
            	// mBroadcast_id, and the task skips the delete unless that id is above 0, so a
            	// comment made without first opening a notice here deletes nothing.
            	if(value instanceof CommentListResponse && ((CommentListResponse) value ).status == 200 ){
            		 mDeleteBroadcast = 1;
                     addOrDeleteNoticeData(null);	
            	}
            }
        }
    }
    
    @Override
    public void onClick(View clickView)
    {
        if(clickView == mTitleRightView)
        {
            // Add report flow
            BesideInitUtil.reportWrapper( 91900002L );
            // Same guard as the progress dialog, so repeated taps do not stack the clear-all
            // dialog.
            if (mDialogCleanInfo != null && !mDialogCleanInfo.isShowing())
            {
                mDialogCleanInfo.show();
            }
        }
    }
    
    /***
     * This function just to show NoDataView.
     * 
     */
    private void showNoDataView(boolean flag)
    {
        // The empty state hides the list and the clear-all title button, so clearing is not
        // offered when there is nothing to clear.
        if (flag)
        {
            mTipsNoData.setVisibility(View.VISIBLE);
            mNoticeListView.setVisibility(View.GONE);
            mTitleRightView.setVisibility(View.INVISIBLE);
            
            // Both the null check and the empty check run before the loop; the same pattern
            // repeats in onResume and onPause.
            if(BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates() != null && !BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates().isEmpty() ){
	    		for (NoticeUIState noticeUIState : BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates()) {
	    			noticeUIState.uiNoData();
	    		}
	    	}
        }
        else
        {
            mTipsNoData.setVisibility(View.GONE);
            mNoticeListView.setVisibility(View.VISIBLE);
            mTitleRightView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onResume()
    {
    	ContentValues value = new ContentValues();
    	value.put("notice_status", Integer.valueOf(1)); 
    	// Marks every unread (notice_status 0) notice of subtype 2 or 3 as read, before the UI
    	// states are told of the resume.
    	getContentResolver().update(BesideContract.NoticeDB.CONTENT_URI, value, "notice_status =0 and subtype in (2,3)", null);
    
    	if(BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates() != null && !BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates().isEmpty() ){
    		for (NoticeUIState noticeUIState : BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates()) {
    			noticeUIState.uiOnResume();
    		}
    	}
    	// notifyForDescendants is true, so changes to URIs below CONTENT_URI also trigger it.
    	// onPause unregisters it, so the list follows the provider only while this screen is in
    	// the foreground.
    	getContentResolver().registerContentObserver(BesideContract.NoticeDB.CONTENT_URI, true, mNoticeDBObserver);
        super.onResume();

    }
    
    /**
     * new Handler() binds to the thread that builds the activity, the main thread, so onChange
     * runs there and can touch views.
     */
    private ContentObserver mNoticeDBObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
        	// With no open cursor, for example after the last load was empty and its cursor was
        	// closed, a full async load runs instead.
        	if (mCursor == null || mCursor.isClosed()) {
				getNoticeData();
			} else {
				// requery runs the query again on this same cursor on the main thread; when it
				// returns false, the list and the empty view stay as they were.
				if (mCursor.requery()) {
					mRecentNotice_id = mNoticeListAdapter.getItemId(0);
					showNoDataView(mCursor.getCount() <= 0 ? true : false);
					mNoticeListAdapter.changeCursor(mCursor);
				}
			}
        }
    };
    
    
    @Override
    protected void onPause()
    {
    	// 删除这条通知 and 删除之后更新“通知”的标题
    	if(BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates() != null && !BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates().isEmpty() ){
    		for (NoticeUIState noticeUIState : BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates()) {
    			noticeUIState.uiOnPause();
    		}
    		
    		// The first row's mtitle is sent only after a delete that returned 1 and whose id is
    		// at least the first row's id. For example, after deleting 57 the reload makes 52 the
    		// first row, and 57 >= 52 passes; deleting 40 while 57 is first does not. Clearing
    		// mDeleteFlag sends the title only once.
    		if(mDeleteFlag && mDeleteNotice_id >= mRecentNotice_id && mNoticeListAdapter != null && mNoticeListAdapter.getCount() >0 ){
        		mDeleteFlag = false;
        		Cursor cursor = (Cursor)mNoticeListAdapter.getItem(0);
        		for (NoticeUIState noticeUIState : BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates()) {
        			noticeUIState.uiRecentTitle(cursor.getString(cursor.getColumnIndex("mtitle")));
        		}
        	}
    	}
    	// Pairs with the registration in onResume.
    	getContentResolver().unregisterContentObserver(mNoticeDBObserver);
        super.onPause();

    }

    @Override
    protected void onDestroy()
    {
        dimissProgressDiaog(mLoadingProgressDialog);
        // GetNoticeData keeps only non-empty cursors in mCursor and closes empty ones at once, so
        // this covers the one still held by the adapter.
        if ( mCursor != null && !mCursor.isClosed() ) {
			mCursor.close();
		}
        super.onDestroy();

    }
    
    @Override
    protected void onTitleBackPressed() 
    {
        // Add report flow
        BesideInitUtil.reportWrapper( 91900000L );
        super.onTitleBackPressed();
    }
    
	/***
	 * Get a lot of notices.
	 * 
	 * 
	 */
	class GetNoticeData extends AsyncTask<Context, Void, Cursor> 
	{
	    private long mUserId ;
	    public GetNoticeData( long userId ) {
	        mUserId = userId;
        }
	    @Override
		protected Cursor doInBackground(Context... params) {
		    // Runs off the main thread. Sorting by mposttime descending puts the most recent
		    // notice at row 0, which mRecentNotice_id relies on.
		    return params[0].getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, null, "subtype in(2,3) ", null, "mposttime desc");
		}
		@Override
		protected void onPostExecute(Cursor result) {
			
			// A non-empty cursor becomes mCursor and feeds the adapter. An empty one is closed at
			// once, and mCursor keeps its earlier value.
			if(result != null && result.getCount() > 0){
				showNoDataView(false);
				mCursor = result;
				mNoticeListAdapter.changeCursor(mCursor);
				
				// 刷新未读标题
				mRecentNotice_id = mNoticeListAdapter.getItemId(0);
				mNoticeListAdapter.notifyDataSetChanged();
				
			}else{
		         if (result != null) {
		             result.close();
		         }
		         mNoticeListAdapter.notifyDataSetChanged();
		         showNoDataView(true);
			}
			// Dismissed in both branches; this ends the dialog shown by getNoticeData or by
			// addOrDeleteNoticeData.
			dimissProgressDiaog(mLoadingProgressDialog);
		}
	}
	
	public class  EnterNoticeItemClick implements View.OnClickListener{
		@Override
		public void onClick(final View clickView)
		{
			// Add report flow
			BesideInitUtil.reportWrapper( 92800009L );
			// The item view's tag carries its NoticeData; a view without one is ignored.
			NoticeData noticeData = (NoticeData)clickView.getTag();
			if (null == noticeData)
			{
			    return;
			}
			
			switch (noticeData.subtype)
			{
			case NOTICE_TYPE_COMMENT_NEW_COMMENT:
			case NOTICE_TYPE_BOARDCAST_NEW_RESPONSE:			
			case NOTICE_TYPE_BOARDCAST_SHARE:	
			case NOTICE_TYPE_LANDMARK_NEW_BOARDCAST:
			{
				// Add report flow
				BesideInitUtil.reportWrapper( 91900001L );
				long boardcastPerson = -1;
				long Id = -1;
				if (mFromPerson) {
					Id = noticeData.markid;
				} else {
					boardcastPerson = noticeData.groupId;
				}
				
				// The detail screen gets the post id, the author id and belong type 12. The reply
				// button also passes the author name and asks for the input method to be shown.
				Intent intent = new Intent(BesideNotificationActivity.this ,BroadcastDetailActivity.class);
				intent.putExtra("send_broadcast_from_person", true);
				intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, noticeData.postid );
				intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, noticeData.mauthorid );
				intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 12);
				
				// Remembers the post and notice so that a later comment success
				// (DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW) can delete them by postid.
				mBroadcast_id = noticeData.postid;
				mDeleteNotice_id = noticeData._id;
				if (clickView.getId() == R.id.item_beside_notice_reply_comment_id){
					intent.putExtra( BroadcastDetailActivity.EXTRA_BROADCAST_USER_NAME, noticeData.author  );
					intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, true );
				}else {
					intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
				}
				startActivity(intent);
				break;
			}	
			default:
			    break;
			}			
		}
		
	}
	
	class AddOrDeleteNoticeData extends AsyncTask<NoticeData, Void, Void>{
		@Override
		protected Void doInBackground(NoticeData... params)
		{
			
			// Null selects a delete by mode: mode 1 deletes by postid, and modes 2 and 3 both
			// delete by _id using mDeleteNotice_id. mDeleteFlag records whether deleteData
			// returned exactly 1, so a mode 1 delete that returns 2 for two notices of one post
			// leaves it false.
			if (params[0] == null){
				if(mDeleteBroadcast == 1 ){
					if (mBroadcast_id > 0) {
						int result = HappySQL.deleteData(mContext.getContentResolver(), BesideContract.NoticeDB.CONTENT_URI, "postid", mBroadcast_id);
						// Reset, so later mode 1 calls do nothing until another notice is opened.
						mBroadcast_id = -1;
						mDeleteFlag = (result == 1 ? true : false);
					}
				}else if(mDeleteBroadcast == 2){
					int result = HappySQL.deleteData(mContext.getContentResolver(), BesideContract.NoticeDB.CONTENT_URI, "_id", mDeleteNotice_id);
					mDeleteFlag = (result == 1 ? true : false);
				}else if(mDeleteBroadcast == 3){
					int result = HappySQL.deleteData(mContext.getContentResolver(), BesideContract.NoticeDB.CONTENT_URI, "_id", mDeleteNotice_id);
					mDeleteFlag = (result == 1 ? true : false);
				}
			
			}else{
				// An insert leaves mDeleteFlag and the other delete fields untouched.
				HappySQL.addVO(mContext.getContentResolver(), BesideContract.NoticeDB.CONTENT_URI, params[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The insert or delete is kept when the screen has gone; only the reload is skipped.
			if (isFinishing() || isChangingConfigurations()) {
				return;
			}
			// Dismissed here before the reload shows it again; getNoticeData's own onPostExecute
			// dismisses it at the end.
			dimissProgressDiaog(mLoadingProgressDialog);
			getNoticeData();
		}
	}
	
	 public class DeleteNoticeItemLongClick implements View.OnLongClickListener
	    {
	        @Override
	        public boolean onLongClick(View v)
	        {
	            // Add report flow
	            BesideInitUtil.reportWrapper( 92800002L );
	            // The adapter's tag gives the notice; its id is kept until the dialog's delete
	            // choice uses it in mode 2.
	            NoticeData mNoticeData = (NoticeData)v.getTag();
	            mDeleteNotice_id = mNoticeData._id;
	            if (mDialogDeleteNotice != null && !mDialogDeleteNotice.isShowing())
	            {
	                mDialogDeleteNotice.show();
	            }
	            // Returning true consumes the long press, so the item's click listener does not
	            // fire as well.
	            return true;
	        }
	    }
}
