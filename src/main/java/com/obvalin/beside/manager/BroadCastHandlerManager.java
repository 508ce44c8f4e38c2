/*
 * Coordinates broadcast work: each public method starts an AsyncTask that calls GetData or queries
 * the content providers in the background, and posts its outcome to the DataMonitor singleton from
 * onPostExecute instead of returning it. Busy flags are set by the public entry points and cleared
 * by the matching task's onPostExecute, so a repeat request made before completion is dropped.
 * Sends go to SendQueueService through beginStartingService, which takes a static partial wake
 * lock that the service gives back through finishStartingService. Failed-send counts drive
 * sendStateNotification, which reuses one Notification object per manager.
 */
package com.obvalin.beside.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.SendTypeResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.NewDynamicNoticeInfo;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.model.SendType;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.service.SendQueueService;
import com.obvalin.beside.ui.activity.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.BroadcastQueueDraftBoxActivity;
import com.obvalin.beside.ui.activity.ReportBroadcastActivity;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * Every inner task uses mContext to build GetData clients, reach the content resolver and load
 * resources, so all requests run under the Context given to the constructor.
 */
public class BroadCastHandlerManager extends Observable {
	
	private final static String TAG = BroadCastHandlerManager.class.getSimpleName();
	
	private Context mContext;
	
    private NotificationManager mNotificationManager;
    /**
     * Created lazily on the first sendStateNotification call and changed in place on every later
     * call, so person and group notifications share this one object and differ only by
     * notification id.
     */
    private Notification mNotification;
    
	
	//==== report process ===//
	private long lastReportBroadcastId = -1;
	/**
	 * The lastReport fields keep the most recent report so reportBroadcast can spot a duplicate;
	 * completion resets only isReporting, never these values.
	 */
	private String lastReportContent = "";
	private long lastReportInfoId = -1;
	private long lastReportUserId = -1;
	private boolean isReporting;
	
	//===delete process===//
	private long lastDeleteBroadcastId = -1;
	/**
	 * Delete counterpart of the report fields: it records the last marker and message ids, and
	 * only isDeletinging is cleared when the task ends.
	 */
	private long lastDeleteMarkerId = -1;
	private boolean isDeletinging;
	
	
	/**
	 * Each flag is cleared in its task's onPostExecute; the marker flag is also cleared by
	 * cancelGetMakerBroadcastsRequest, because a cancelled AsyncTask does not reach onPostExecute.
	 */
	private boolean isLoadingMyBroadcasts;
	private boolean isLoadingMarkerBroadcasts;
	
	
	/**
	 * Holds the latest marker list task so it can be cancelled; every new load replaces it.
	 */
	private GetMarkerBroadcastsList mGetMarkerBroadcastsList;
	
	public BroadCastHandlerManager(Context mContext){
		this.mContext = mContext;
	}
	
			
	/**
	 * Results go only into the SendTypeDB provider and the BesideInitUtil instance; no DataMonitor
	 * event follows.
	 */
	public void getAllSendTypes(){
		new GetAllSendType().execute();
	
	}
	
	
	/**
	 * A repeated report with the same ids and reason from the report screen is ignored
	 * while a report is in progress.
	 */
	public void reportBroadcast(Activity context, boolean fromPerson, long marker_id,long message_id,long infoId,String content, int type){
		// A duplicate needs all three ids to match, the content to match ignoring case (null
		// matches only null), a report still running and a caller that is ReportBroadcastActivity.
		// Example: marker 5, message 7, info 9 with "spam" and then "SPAM" while the first is
		// pending counts as a duplicate; the same call from another activity is sent again.
		if( lastReportBroadcastId == marker_id && lastReportInfoId == message_id && lastReportUserId == infoId && 
				((lastReportContent != null && lastReportContent.equalsIgnoreCase(content)) || (lastReportContent == null && content == null)) && isReporting
				&& context instanceof ReportBroadcastActivity){
			((ReportBroadcastActivity) context).dismissLoadingDialog();
			ToastUtils.showLongToast(context, "您已经用同样的原因举报过一次了!");
		}else{
			isReporting = true;
			lastReportBroadcastId = marker_id;
			lastReportInfoId = message_id;
			lastReportUserId = infoId;
			lastReportContent = content;
			// Arguments go as strings in the order marker, message, info, content, type, which
			// ReportBroadCastTask reads as params[0] to params[4].
			new ReportBroadCastTask(fromPerson).execute(marker_id +"",message_id+"",infoId+"",content, type+"");
		}
	}
	
	
	public void deleteBroadcast(BroadcastDetailActivity context,boolean fromPerson, long  marker_id, long  message_id){
		// A delete with the same message and marker ids while one is pending only dismisses the
		// caller's loading dialog; no message is shown.
		if(lastDeleteBroadcastId == message_id && lastDeleteMarkerId == marker_id && isDeletinging){
			context.dismissLoadingDialog();
		}else{
			isDeletinging = true;
			lastDeleteBroadcastId = message_id;
			lastDeleteMarkerId = marker_id;
			new DeleteBroadCastTask(fromPerson).execute(marker_id+"",message_id+"");
		}
	}
	
	public void getMarkerBroadcastList(long marker_id, long timestamp){
		if(!isLoadingMarkerBroadcasts){
			isLoadingMarkerBroadcasts = true;
			// The timestamp becomes the task's offset, and an offset of -1 makes the task also
			// post the marker subscription flag.
			mGetMarkerBroadcastsList = new GetMarkerBroadcastsList(timestamp);
			mGetMarkerBroadcastsList.execute(marker_id);
		}
	}
	
	/**
	 * Loads a page of the user's own broadcasts (offset: the last broadid shown, -1 for the
	 * first page); the response, null or the IOException follows as DataMonitor
	 * DATA_TYPE_NOTIFY_GET_MY_BROADCAST_LIST / ACT_TYPE_OPERATION_SUCCEED.
	 * While a load is in progress, further requests are dropped.
	 */
	public void getMyBroadcastList(long offset){
		if(!isLoadingMyBroadcasts){
			isLoadingMyBroadcasts = true;
			// The current user id from BesideInitUtil becomes params[0] of the task.
			new GetMyBroadcastsList(offset).execute(BesideInitUtil.getUserId());
		}
	}
	
	public void cancelGetMakerBroadcastsRequest(){
		if(mGetMarkerBroadcastsList != null){
			// responseRequest is cleared before cancelling so that work already past the network
			// call posts neither the subscription flag nor the list; the busy flag is reset here
			// because a cancelled task skips onPostExecute.
			mGetMarkerBroadcastsList.responseRequest = false;
			mGetMarkerBroadcastsList.cancel(true);
			isLoadingMarkerBroadcasts = false;
		}
	}
	
	public void sendBroadcast(int from_person_or_group,
								long marker_id,
								String marker_name,
								long group_id,
								String group_uri,
								int permission,
								int type,
								String content,
								ArrayList<Attachment> attachments){
		
		// SendQueueService reads these extras under the same keys, so renaming a key here must be
		// matched there.
		Intent intent = new Intent();
		intent.setClass(mContext, SendQueueService.class);
		intent.putExtra("from_person_or_group", from_person_or_group);
		intent.putExtra("marker_id", marker_id);
		intent.putExtra("marker_name", marker_name);
		intent.putExtra("group_id", group_id);
		intent.putExtra("group_uri", group_uri);
		intent.putExtra("permission", permission);
		intent.putExtra("type", type);
		intent.putExtra("attachments", attachments);
		// The request code selects the service action: SEND_BROADCAST_TYPE_NEW is a new send,
		// SEND_BROADCAST_TYPE_ALL_FAILED resends all failed sends, and
		// SEND_BROADCAST_TYPE_ONE_FAILED resends the one request passed in.
		intent.putExtra("send_broadcast_request", SendQueueService.SEND_BROADCAST_TYPE_NEW);
		intent.putExtra("content", content);
		
		// noBattery is true, so the wake lock is taken and the service started while holding
		// mStartingServiceSync.
		beginStartingService(mContext, intent, true);
		
	}
	
	public void reSendAllFailedBroadcast(){
		Intent intent = new Intent();
		intent.setClass(mContext, SendQueueService.class);
		intent.putExtra("send_broadcast_request", SendQueueService.SEND_BROADCAST_TYPE_ALL_FAILED);
		
		beginStartingService(mContext, intent, true);
	}
	
	public void reSendOneFailedBroadcast(SendRequest send_request){
		Intent intent = new Intent();
		intent.setClass(mContext, SendQueueService.class);
		// Only the request and the action code travel; the service gets every other detail from
		// the SendRequest.
		intent.putExtra("send_broadcast_sendrequest", send_request);
		intent.putExtra("send_broadcast_request", SendQueueService.SEND_BROADCAST_TYPE_ONE_FAILED);
		
		beginStartingService(mContext, intent, true);
	}
	
	/**
	 * Lock shared by the start path and finishStartingService, so creating and acquiring the wake
	 * lock never interleaves with its release.
	 */
	static final Object mStartingServiceSync = new Object();
	/**
	 * One process-wide wake lock, created on the first service start and kept for the life of the
	 * process.
	 */
	static PowerManager.WakeLock mStartingService;
	
    /**
     * Start the service to process the current event notifications, acquiring
     * the wake lock before returning to ensure that the service will run.
     */
    public static void beginStartingService(Context context, Intent intent,
            boolean noBattery) {
        // With noBattery false, the lazy creation and acquire in startService run without holding
        // mStartingServiceSync.
        if (noBattery) {
            synchronized (mStartingServiceSync) {
            	startService(context, intent);
            }
        } else {
            startService(context, intent);
        }
    }
    /**
     * Called back by the service when it has finished processing notifications,
     * releasing the wake lock if the service is now stopping.
     */
    public static void finishStartingService(Service service, int startId) {
        synchronized (mStartingServiceSync) {
            if (mStartingService != null) {
                // stopSelfResult returns true only when startId is the service's latest start, so
                // the wake lock is released only after the last queued start is handled and
                // earlier completions leave it held.
                if (service.stopSelfResult(startId)) {
                    mStartingService.release();
                }
            }
        }
    }
    
    private static void startService(Context context, Intent intent){
    	if (mStartingService == null) {
            PowerManager pm = (PowerManager)context.getSystemService(
                    Context.POWER_SERVICE);
            mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingSendService");
            // Because the lock is not reference counted, any number of acquire calls are undone by
            // the single release in finishStartingService.
            mStartingService.setReferenceCounted(false);
        }
        // The lock is taken before startService so the CPU stays awake until the service runs; it
        // has no timeout and is held until finishStartingService releases it.
        mStartingService.acquire();
        context.startService(intent);
    }
	
	/**
	 * 发送状态通知栏<br/>
	 * @param fromPerson 个人 or 群组
	 * @param count	 通知栏条目
	 */
	public void sendStateNotification(boolean fromPerson, int state, int count){
		// A string resource id serves as the notification id, so person and group states each take
		// one slot and a new state replaces the old one.
		int notification_id = 0;
		if(fromPerson){
			notification_id = ResourceIds.Strings.broadcast_queue_send_state_notification_person_title;
		}else{
			notification_id = ResourceIds.Strings.broadcast_queue_send_state_notification_group_title;
		}
		
		if(mNotificationManager == null){
			mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(mNotification == null){
			mNotification = new Notification();
			mNotification.icon = ResourceIds.Drawable2.beside_queue_send_state_notification_icon;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		
		Log.i(TAG, "==sendStateNotification==count=="+count);
		// A count of zero or less removes the notification for that side.
		if(count <= 0){
			mNotificationManager.cancel(notification_id);
		}else{
			String state_text = "";
			PendingIntent pd = null;
			// Sending and success cancel the current entry and post again with no content intent;
			// only the failed state attaches a PendingIntent to the draft box with the fromPerson
			// extra. An unrecognised state posts with an empty state text.
			if(state == DataMonitor.ACT_SEND_BROADCAST_RESULT_SENDDING){
				mNotificationManager.cancel(notification_id);
				state_text = mContext.getString(ResourceIds.Strings.broadcast_queue_send_result_sending);
			}else if(state == DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_FAILED){
				state_text = mContext.getString(ResourceIds.Strings.broadcast_queue_send_result_failed);
				Intent intent = new Intent(mContext, BroadcastQueueDraftBoxActivity.class);
				intent.putExtra("send_broadcast_from_person", fromPerson);
				pd = PendingIntent.getActivity(mContext,0,intent,Intent.FLAG_ACTIVITY_NEW_TASK); 
			}else if(state == DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_SUCCESS){
				mNotificationManager.cancel(notification_id);
				state_text = mContext.getString(ResourceIds.Strings.broadcast_queue_send_result_success);
			}
			
			// The format gets the count and then the state text, so a count of 3 with the failed
			// state shows 3 beside the failed text.
			mNotification.tickerText = String.format(mContext.getString(ResourceIds.Strings.broadcast_queue_send_state_notification), count, state_text);
			mNotification.setLatestEventInfo(mContext, mContext.getString(notification_id), mNotification.tickerText, pd);
			mNotificationManager.notify(notification_id, mNotification);
		}
	}
	
	/**
	 * Only dataMonitorType 0 or 1 counts person failures; any other value gives counts of {-1, -1}
	 * and posts nothing.
	 */
	public void getSendFailedBroadcasts(Context context, int dataMonitorType){
		new GetSendFailedBroadcasts(dataMonitorType).execute(context);
	}
	
	public void getNewDynamicOrAboutNotice(Context context){
		new NewDynamicOrAboutMeNoticeTask().execute(context);
	}
	
	
	//=============================  inner class and their methods (use as methods)=================================//
	
	class GetAllSendType extends AsyncTask<String, Void, Object>{
		@Override
		protected Object doInBackground(String... params) {
			try{
				// Reads the send types already cached in the provider.
				List<SendType> lSendType = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.SendTypeDB.CONTENT_URI, SendType.class);
					// When the table is empty, six local defaults are seeded from two parallel
					// string arrays, which must each hold at least six entries; an index error
					// here is not caught because only IOException is handled.
					if(lSendType == null || lSendType.size() <= 0){
						String [] types = mContext.getResources().getStringArray(ResourceIds.StringRes.broadcast_type_title);
						String [] descs = mContext.getResources().getStringArray(ResourceIds.StringRes.broadcast_type_body);
						
						// The first two constructor arguments both take the position number, 1 to
						// 6, and the type_from is set to "from_local".
						SendType st1 = new SendType(1,1,types[0], descs[0],1, "from_local");
						SendType st2 = new SendType(2,2,types[1], descs[1],1, "from_local");
						SendType st3 = new SendType(3,3,types[2], descs[2],1, "from_local");
						SendType st4 = new SendType(4,4,types[3], descs[3],1, "from_local");
						SendType st5 = new SendType(5,5,types[4], descs[4],1, "from_local");
						SendType st6 = new SendType(6,6,types[5], descs[5],1, "from_local");
						
						HappySQL.addVO(mContext.getContentResolver(), BesideContract.SendTypeDB.CONTENT_URI, st1);
						HappySQL.addVO(mContext.getContentResolver(), BesideContract.SendTypeDB.CONTENT_URI, st2);
						HappySQL.addVO(mContext.getContentResolver(), BesideContract.SendTypeDB.CONTENT_URI, st3);
						HappySQL.addVO(mContext.getContentResolver(), BesideContract.SendTypeDB.CONTENT_URI, st4);
						HappySQL.addVO(mContext.getContentResolver(), BesideContract.SendTypeDB.CONTENT_URI, st5);
						HappySQL.addVO(mContext.getContentResolver(), BesideContract.SendTypeDB.CONTENT_URI, st6);
						
						BesideInitUtil.getBesideInitUtilInstance().mSendTypeLocal = true;
						BesideInitUtil.getBesideInitUtilInstance().sendTypes = Arrays.asList(st1, st2, st3, st4, st5, st6);
						LogSystem.d(TAG, "broadcast sendtype local init ok");
						
					}
				
					// The server is asked even right after seeding, so server types overwrite the
					// local defaults when the fetch succeeds.
					SendTypeResponse sendTypeResponse = new GetData(mContext).getAllSendTypes();
					if(sendTypeResponse != null && sendTypeResponse.status == 200 
							&& sendTypeResponse.data != null && sendTypeResponse.data.length > 0){
						
						boolean sendTypeNeedUpdate = true;
						// lSendType is the list read before seeding, so after seeding it is empty,
						// the comparison is skipped and the server list is always written.
						if(lSendType != null && !lSendType.isEmpty()){
							sendTypeNeedUpdate = 
								!BesideUtils.SendTypeEquals(lSendType.toArray(new SendType[lSendType.size()]), sendTypeResponse.data);
						}
						
						if(sendTypeNeedUpdate){
							LogSystem.d(TAG, "broadcast sendtype need update");
							for(SendType type : sendTypeResponse.data){
								type.type_from = "from_net";
								// Each server type is written with selection "id=<id>" and marked
								// from_net before the shared list is swapped.
								HappySQL.updateVO(mContext.getContentResolver(), BesideContract.SendTypeDB.CONTENT_URI, type, "id=" + type.id, null);
							}
							
							BesideInitUtil.getBesideInitUtilInstance().mSendTypeLocal = false;
							BesideInitUtil.getBesideInitUtilInstance().sendTypes = Arrays.asList(sendTypeResponse.data);
						}
						 
					}
			}catch(IOException e){
				e.printStackTrace();
				// The returned exception reaches onPostExecute, which ignores it, so a failed
				// fetch leaves the local types in place.
				return e;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}


	/**
	 * report broadcast if success or failed should notify observer
	 */
	private class ReportBroadCastTask extends AsyncTask<String, Void, Object> {

		private boolean fromPerson;
		
		public ReportBroadCastTask(boolean fromPerson) {
			this.fromPerson = fromPerson;
		}
		
		@Override
		protected Object doInBackground(String... params) {
			Object result;
			try{
				// The payload is whatever GetData returns, or the IOException itself, so listeners
				// must check its type.
				result = new GetData(mContext).reportBroadcast(fromPerson,params[0], params[1], params[2], params[3], params[4]);
				return result;
			}catch(IOException e){
				e.printStackTrace();
				result = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared on the UI thread after success or failure alike, which ends the
			// duplicate-report window.
			isReporting = false;
			DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_REPORT_BROADCAST_RESULT, DataMonitor.ACT_TYPE_OPERATION_UPDATE, result);
		}
	}
	
	private class DeleteBroadCastTask extends AsyncTask<String, Void, Object> {
		
		private boolean fromPerson;
		public DeleteBroadCastTask(boolean fromPerson) {
			this.fromPerson = fromPerson;
		}
		
		@Override
		protected Object doInBackground(String... params) {
			Object result;
			try{
				result = new GetData(mContext).deleteBroadcast(fromPerson, params[0], params[1]);
				return result;
			}catch(IOException e){
				e.printStackTrace();
				result = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Clears the delete guard after any outcome, so the same ids can be deleted again.
			isDeletinging = false;
			DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_DELETE_BROADCAST_RESULT, DataMonitor.ACT_TYPE_OPERATION_UPDATE, result);
		}
	}
	
	
	private class GetMyBroadcastsList extends AsyncTask<Long, Void, Object> {
		private long offset;
		
		public GetMyBroadcastsList(long offset) {
			this.offset = offset;
		}
		
		@Override
		protected Object doInBackground(Long... params) {
			try{
				// Pages of 10 broadcasts, starting after the offset given to getMyBroadcastList.
				return new GetData(mContext).getUserBroadCastNews(Config.get_broadcast_list_user_url(), params[0], 10, offset);
			}catch(IOException e){
				e.printStackTrace();
				return e;
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			isLoadingMyBroadcasts = false;
			DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_GET_MY_BROADCAST_LIST, DataMonitor.ACT_TYPE_OPERATION_SUCCEED, result);
		}
	}
	
	private class GetMarkerBroadcastsList extends AsyncTask<Long, Void, Object> {
		private long offset;
		private boolean responseRequest = true;
		
		public GetMarkerBroadcastsList(long offset) {
			this.offset = offset;
		}
		
		@Override
		protected Object doInBackground(Long... params) {
			Object result;
			try{
				// Marker pages hold up to 100 entries; the offset is the timestamp passed to
				// getMarkerBroadcastList.
				result = new GetData(mContext).getMakerBroadCastNews(params[0], 0, 100, offset);
				// Any exception, including a failed cast, is caught by the broad catch below and
				// delivered as the result.
				BroadCastNewsResponse response = (BroadCastNewsResponse)result;
				if(response != null && response.status == 200){
					// An offset of -1 marks the first page. Only then is the subscription flag
					// sent to listener DATA_TYPE_NOTIFY_MARKER_AROUND_BROADCAST with code ACT_TYPE_OPERATION_UPDATE, before the list itself.
					if(offset == -1 && responseRequest){
						DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_MARKER_AROUND_BROADCAST, DataMonitor.ACT_TYPE_OPERATION_UPDATE, response.markerissub);
					}
				}else{
					// A null response or any status other than 200 is delivered as a null payload.
					result = null;
				}
				return result;
			}catch(Exception e){
				e.printStackTrace();
				result = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			isLoadingMarkerBroadcasts = false;
			if(responseRequest){
				DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_MARKER_AROUND_BROADCAST, DataMonitor.ACT_TYPE_OPERATION_SUCCEED, result);
			}
		}
	}
	
	
	private class GetSendFailedBroadcasts extends AsyncTask<Context, Void, int[]> {
		int dataMonitorType = 0;
		
		public GetSendFailedBroadcasts(int dataMonitorType) {
			this.dataMonitorType = dataMonitorType;
		}
		
		@Override
		protected int[] doInBackground(Context... contexts) {
			Context context = contexts[0];
			
			// -1 marks a slot that was not counted; the second slot is never filled by this task.
			int[] counts = {-1,-1};
			if(dataMonitorType == 0 || dataMonitorType == 1){
				counts[0] = 0;
				// Counts send queue rows that match this fixed state and flag filter; the result
				// is sent out as the person-side failed count.
				Cursor cursor = context.getContentResolver().query(BesideContract.SendQueueDB.CONTENT_URI, null, 
						"state = 1048585 and from_person_or_group = 0 and send_notice = 1",
						null, null);
				if(cursor != null){
					// The count is taken only when the cursor has a first row, so an empty result
					// stays 0.
					if(cursor.moveToFirst()){
						counts[0] = cursor.getCount();
					}
					cursor.close();
				}
			}
			
			return counts;
		}
		
		@Override
		protected void onPostExecute(int[] result) {
			if(result != null && result.length > 0){
				// Code ACT_SEND_BROADCAST_RESULT_DB_CHANGED is sent whenever a count was taken, even a count of 0.
				if(result[0] >= 0){
					DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT, DataMonitor.ACT_SEND_BROADCAST_RESULT_DB_CHANGED, null);
				}
				
				// With the count 0, listeners get DB_CHANGED and DB_NUMBER 0, and
				// sendStateNotification cancels the person notification; a count of 2 posts the
				// failed notification with 2.
				if(dataMonitorType == 0 || dataMonitorType == 1){
					DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT, DataMonitor.ACT_SEND_BROADCAST_RESULT_DB_NUMBER, result[0]);
					sendStateNotification(true, DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_FAILED, result[0]);
				}
			}
		}
	}
	
	private class NewDynamicOrAboutMeNoticeTask extends AsyncTask<Context, Void, NewDynamicNoticeInfo> {
		
		@Override
		protected NewDynamicNoticeInfo doInBackground(Context... contexts) {
			Context context = contexts[0];
			// Fields left unset keep their defaults when a query finds no rows or throws.
			NewDynamicNoticeInfo info = new NewDynamicNoticeInfo();
			
			Cursor aboutMeCursor = null;
			Cursor friendCursor = null;
			Cursor groupCursor = null;
			try{
				// Counts unread notices of subtypes 2 and 3; the friend and group queries below
				// read the portrait URL of the newest unread row by mposttime.
				aboutMeCursor = context.getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, null, 
						"notice_status =0 and subtype in (2,3)", 
						null, null);
				if(aboutMeCursor != null && aboutMeCursor.moveToFirst()){
					info.aboutMeCount = aboutMeCursor.getCount();
					Log.i(TAG, "==NewDynamicOrAboutMeNoticeTask about me cursor ==="+ info.aboutMeCount);
				}else{
					Log.i(TAG, "==NewDynamicOrAboutMeNoticeTask about me cursor ===0");
				}
				
				friendCursor = context.getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, null, 
						"notice_status=? and subtype=? ", 
						new String[]{"0", "1"}, "mposttime desc");
				if(friendCursor != null && friendCursor.moveToFirst()){
					info.friendPhotoUrl = friendCursor.getString(friendCursor.getColumnIndex("mportraiturl"));
					Log.i(TAG, "==NewDynamicOrAboutMeNoticeTask my friend cursor ==="+info.friendPhotoUrl);
				}
				
				groupCursor = context.getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, null, 
						"notice_status =0 and subtype=4", 
						null, "mposttime desc");
				if(groupCursor != null && groupCursor.moveToFirst()){
					info.groupPhotoUrl = groupCursor.getString(groupCursor.getColumnIndex("mportraiturl"));
					Log.i(TAG, "==my group cursor ==="+info.groupPhotoUrl);
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.i(TAG, "==NewDynamicOrAboutMeNoticeTask my group cursor  ===exception");
			}finally{
				if(aboutMeCursor != null){
					aboutMeCursor.close();
				}
				if(friendCursor != null){
					friendCursor.close();
				}
				if(groupCursor != null){
					groupCursor.close();
				}
			}
			
			Log.i(TAG, "==NewDynamicOrAboutMeNoticeTask result "+info.toString());
			return info;
		}
		
		
		@Override
		protected void onPostExecute(NewDynamicNoticeInfo result) {
			super.onPostExecute(result);
			
			if(result != null){
				// Only the about-me count and friend photo decide the tip, so unread group notices
				// alone leave it invisible.
				if(result.aboutMeCount == 0 && TextUtils.isEmpty(result.friendPhotoUrl)){
					BesideInitUtil.changeTipVisibile(View.INVISIBLE);
					Log.i(TAG, "new notice no have  == set tip invisibile");
				}else{
					BesideInitUtil.changeTipVisibile(View.VISIBLE);
					Log.i(TAG, "new notice have == set tip visibile");
				}
                Log.i(TAG, "==NewDynamicOrAboutMeNoticeTask onPostExecute result "+result);
				// The action code is 0, and the full info object goes to the
				// DATA_TYPE_NOTIFY_NAVIGATE_NEW_NOTICE listeners.
				DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_NAVIGATE_NEW_NOTICE, 0, result);
			}else{
				Log.i(TAG, "==NewDynamicOrAboutMeNoticeTask onPostExecute result ==null");
			}
		}
	}
	
	
}
