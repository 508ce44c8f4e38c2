/*
 * A started service that sends broadcast requests to the server and stops itself once every
 * request it handled has reported a final result. onStartCommand hands each intent to a handler on
 * a background thread. For a new post, the handler builds a SendRequest and stores it as a
 * provider row; for a single failed request, it re-marks the stored row; for all failed requests,
 * it reloads the stored rows in an AsyncTask. Each request is submitted to BroadCastSendManager
 * when the network is up, or recorded as failed and reported straight back when it is not. The
 * observer registered on the manager gathers results by uuid and compares them with the submit
 * list to decide when to shut the manager down and end the service.
 */
package com.obvalin.beside.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.manager.BroadCastHandlerManager;
import com.obvalin.beside.manager.BroadCastSendManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.sql.HappySQL;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 发送广播至服务器
 */
public class SendQueueService extends Service {
	
	/**
	 * Overwritten with the startId of each message the handler takes, so stopping the service
	 * always passes the most recently handled start.
	 */
	private int mServiceId = 0;
	private Context mContext;
    /**
     * The handler's looper belongs to the HandlerThread made in onCreate, so intents are handled
     * one at a time in arrival order, off the main thread.
     */
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    
    /**
     * Sends the requests and reports each result back through the registered observer.
     */
    private BroadCastSendManager mSendManager;
    /**
     * Each request handed to the manager, at most once per uuid; entries are never removed before
     * onDestroy, so this count is what the observer waits for.
     */
    private List<SendRequest> sendRequestSubmitList;
    /**
     * The latest result the manager reports back for each request, kept unique by uuid. It is
     * compared by count with the submit list.
     */
    private List<SendRequest> sendRequestReturnList;
    private Observer observer;

    private static final String TAG = SendQueueService.class.getSimpleName();

    // 发送类型
    public static final String SEND_BROADCAST_TYPE = "send_broadcast_request";
    /**
     * The intent types choose the handler branch; an intent without the extra is treated as NEW.
     */
    public static final int SEND_BROADCAST_TYPE_NEW = 0;
    public static final int SEND_BROADCAST_TYPE_ALL_FAILED = 1;
    public static final int SEND_BROADCAST_TYPE_ONE_FAILED = 2;
    
    /**
     * Extra key for the serialized SendRequest that only the ONE_FAILED branch reads.
     */
    public static final String SEND_BROADCAST_SENDREQUEST = "send_broadcast_sendrequest";

    /**
     * Extras read by the NEW branch; if missing, marker_id falls back to 1, type to 1, the other
     * numbers to 0 and the strings to null.
     */
    public static final String SEND_FROM_PERSON_OR_GROUP = "from_person_or_group";
    public static final String SEND_GROUP_ID = "group_id";
    public static final String SEND_GROUP_URI = "group_uri";
    public static final String SEND_MARKER_ID = "marker_id";
    public static final String SEND_MARKER_NAME = "marker_name";
    public static final String SEND_PERMISSION = "permission";
    public static final String SEND_TYPE = "type";
    public static final String SEND_CONTENT = "content";
    public static final String SEND_ATTACHMENT = "attachments";
    
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is controlled only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogSystem.d(TAG, "SendService onCreate");
		mContext = this;
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        mSendManager = new BroadCastSendManager(this);
        // The handler thread, the resend-all task and the send threads' results all use both lists.
        sendRequestSubmitList = new CopyOnWriteArrayList<SendRequest>();
        sendRequestReturnList = new CopyOnWriteArrayList<SendRequest>();
        
        // Called from the handler thread on the offline paths, from onPostExecute on the main
        // thread, and by the manager for real sends, so it only works with the copy-on-write lists
        // and the manager.
        observer = new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				LogSystem.e(TAG, "===Observer===" + data + "=====size===" + sendRequestSubmitList.size() + "****" + sendRequestReturnList.size());
				// Example: A and B are submitted; A reports FAILED, so the return list holds 1
				// against 2 submitted and nothing happens; B reports SUCCESS, the counts match at
				// 2 and both states are final, so the service stops. If A is resent and reports
				// DEFAULT, it replaces A's entry, and the non-final state keeps the service
				// running.
				if (data != null && (data instanceof SendRequest)) {
					SendRequest sendRequest = (SendRequest) data;
					// A resent request reports again; its newer result replaces the earlier one.
					for (SendRequest returned : sendRequestReturnList) {
						if (returned.uuid.equals(sendRequest.uuid)) {
							sendRequestReturnList.remove(returned);
							break;
						}
					}
					sendRequestReturnList.add(sendRequest);
					// The service stops only when as many results have come back as were submitted
					// and every one is in state ACT_SEND_BROADCAST_RESULT_SEND_FAILED or
					// ACT_SEND_BROADCAST_RESULT_SEND_SUCCESS. Any other state keeps it running.
					if (sendRequestSubmitList.size() == sendRequestReturnList.size()) {
						// 所有已提交的广播都已返回结束状态时才关闭
						boolean isfinish = true;
						for (SendRequest vo : sendRequestReturnList) {
							if (vo.state == DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_FAILED
									|| vo.state == DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_SUCCESS) {
								continue;
							} else {
								isfinish = false;
								break;
							}
						}
						if (isfinish) {
							LogSystem.e(TAG, "发送广播结束准备关闭线程池，Service ");
							// The manager is shut down first; then the service is finished with
							// the latest startId.
							mSendManager.shutdown();
							BroadCastHandlerManager.finishStartingService(SendQueueService.this, mServiceId);
						}
					}
				} else if (sendRequestSubmitList.size() == 0 && sendRequestReturnList.size() == 0) {
					LogSystem.e(TAG, "无发送失败动态 准备关闭线程池，Service ");
					mSendManager.shutdown();
					BroadCastHandlerManager.finishStartingService(SendQueueService.this, mServiceId);
				}
			}
		};
        mSendManager.addObserver(observer);
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // until someone starts it again.
        LogSystem.d(TAG, "SendService onStartCommand");
		// The startId travels in arg1 so the handler can record it before it processes the intent.
		Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        return START_NOT_STICKY;
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogSystem.e(TAG, "SendService onDestroy");
		// The observer is removed before the looper quits so that late results no longer touch the
		// lists being cleared.
		mSendManager.deleteObserver(observer);
		mServiceLooper.quit();
		if (sendRequestReturnList != null) {
			sendRequestReturnList.clear();
		}
		if (sendRequestSubmitList != null) {
			sendRequestSubmitList.clear();
		}
	}

	private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
        	mServiceId = msg.arg1;
        	LogSystem.e(TAG, "mServiceId : " + mServiceId);
        	Intent intent = (Intent) msg.obj;
			// A null intent does nothing apart from updating mServiceId.
			if (intent != null) {
				int type = intent.getIntExtra(SEND_BROADCAST_TYPE, SEND_BROADCAST_TYPE_NEW);
				if (type == SEND_BROADCAST_TYPE_ONE_FAILED) {
					SendRequest vo = (SendRequest) intent.getSerializableExtra(SEND_BROADCAST_SENDREQUEST);
					boolean isNewReq = true;
					// Checking by uuid keeps a resent request from being counted twice, so the
					// submit list and the return list stay comparable one to one.
					for (SendRequest sendRequest : sendRequestSubmitList) {
						if (sendRequest.uuid.equals(vo.uuid)) {
							isNewReq = false;
							break;
						}
					}
					if (isNewReq) {
						sendRequestSubmitList.add(vo);
					}
					// Online, the row is marked ACT_SEND_BROADCAST_RESULT_SEND_DEFAULT with
					// send_notice cleared before it is queued. Offline, it is marked
					// ACT_SEND_BROADCAST_RESULT_SEND_FAILED with send_notice 1 and reported
					// straight back, which lets the observer finish without a network attempt.
					if (vo != null && NetworkHelpers.isNetworkAvailable(mContext)) {
						vo.state = DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_DEFAULT;
						vo.send_notice = 0;
						// The stored row is reset before the request goes back to the manager, so
						// the database no longer shows it as failed while it is being resent.
						HappySQL.updateVO(mContext.getContentResolver(), BesideContract.SendQueueDB.CONTENT_URI, vo, "uuid like ?", new String[] { vo.uuid });
						mSendManager.addToBrockingQueueAndSubmit(vo);
					} else {
						vo.send_notice = 1;
						vo.send_event_type = 1;
						vo.state = DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_FAILED;
						HappySQL.updateVO(mContext.getContentResolver(), BesideContract.SendQueueDB.CONTENT_URI, vo, "uuid like ?", new String[] { vo.uuid });
						mSendManager.notifyObservers(vo);
					}
				} else if (type == SEND_BROADCAST_TYPE_ALL_FAILED) {
					// Loading the stored rows happens in an AsyncTask so that provider queries run
					// off this thread; the result is handled on the main thread.
					new GetSendFailedBroadcast().execute(Account.getUserId());
				} else if (type == SEND_BROADCAST_TYPE_NEW) {
					int from_person_or_group = intent.getIntExtra(SEND_FROM_PERSON_OR_GROUP, 0);
					long group_id = intent.getLongExtra(SEND_GROUP_ID, 0);
					String group_uri = intent.getStringExtra(SEND_GROUP_URI);
			    	long marker_id = intent.getLongExtra(SEND_MARKER_ID, 1L);
			    	String marker_name = intent.getStringExtra(SEND_MARKER_NAME);
			    	int permission = intent.getIntExtra(SEND_PERMISSION, 0);
			    	int content_type = intent.getIntExtra(SEND_TYPE, 1);
			    	String content = intent.getStringExtra(SEND_CONTENT);
			    	Attachment[] attachments = null;

			    	@SuppressWarnings("unchecked")
			    	ArrayList<Attachment> attachmentArray = (ArrayList<Attachment>) intent.getSerializableExtra(SEND_ATTACHMENT);
			    	if (attachmentArray != null && attachmentArray.size() > 0) {
			    		attachments = new Attachment[attachmentArray.size()];
			    		attachments = attachmentArray.toArray(attachments);
					}
			    	
			    	SendRequest vo = new SendRequest(from_person_or_group, DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_DEFAULT, marker_id, 
			    			group_id, group_uri, marker_name, permission, content_type, content, 1, attachments);
					boolean isNewReq = true;
					for (SendRequest sendRequest : sendRequestSubmitList) {
						if (sendRequest.uuid.equals(vo.uuid)) {
							isNewReq = false;
							break;
						}
					}
					if (isNewReq) {
						sendRequestSubmitList.add(vo);
					}
					// The row is inserted before any send or failure update, so the later updateVO
					// calls by uuid find it.
					HappySQL.addVO(mContext.getContentResolver(), BesideContract.SendQueueDB.CONTENT_URI, vo);
					if (NetworkHelpers.isNetworkAvailable(mContext)) {
						mSendManager.addToBrockingQueueAndSubmit(vo);
					} else {
						vo.send_notice = 1;
						vo.send_event_type = 1;
						vo.state = DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_FAILED;
						HappySQL.updateVO(mContext.getContentResolver(), BesideContract.SendQueueDB.CONTENT_URI, vo, "uuid like ?", new String[] { vo.uuid });
						mSendManager.notifyObservers(vo);
					}
				}
			}

        }
    }
    
    /**
     * Resubmits stored send-queue rows whose uuids are not already being tracked, or signals that
     * there is nothing to send.
     */
    class GetSendFailedBroadcast extends AsyncTask<Long, Void, Boolean> {
    	
		@Override
		protected Boolean doInBackground(Long... ids) {
			// Stays true only when the query returns null or no rows, which is the case that
			// triggers the null notification.
			boolean isFree = true;
			// There is no selection, so rows of every state are loaded; the provider keeps to the
			// logged-in user's rows.
			List<SendRequest> lists = HappySQL.querySendQueueData(mContext.getContentResolver(), BesideContract.SendQueueDB.CONTENT_URI, null, null, null, "time asc");
			if (lists != null && !lists.isEmpty()) {
				for (SendRequest vo : lists) {
					boolean isNewReq = true;
					for (SendRequest sendRequest : sendRequestSubmitList) {
						if (sendRequest.uuid.equals(vo.uuid)) {
							isNewReq = false;
							break;
						}
					}
					// Rows whose uuid is already in the submit list are skipped, so a request in
					// flight is not queued twice.
					if (isNewReq) {
						sendRequestSubmitList.add(vo);
						mSendManager.addToBrockingQueueAndSubmit(vo);
					}
				}
				isFree = false;
			}
			return isFree;
		}

		@Override
		protected void onPostExecute(Boolean isfree) {
			if (isfree) {
				// A null report reaches the observer's final branch, which stops the service when
				// both lists are still empty.
				mSendManager.notifyObservers(null);
			}
		}
	}
}
