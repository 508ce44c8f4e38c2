/*
 * Sends queued broadcast posts to the server on a small thread pool, retries failures, and reports
 * each outcome to observers. Requests enter a blocking queue that drops duplicates by uuid. Each
 * submit schedules one task; the task takes whichever request is at the head, checks that its row
 * still exists in the send-queue table, and posts it. On HTTP 200 the row is deleted, uploaded
 * local media files are renamed to keys built from the returned URLs and recorded, and listeners
 * are told. Other results and exceptions go through the retry path, which either requeues the
 * request or gives up and persists the failure state.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.MediaStore;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.VideoDiskUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.Observable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BroadCastSendManager extends Observable {
	
	public static final String TAG = BroadCastSendManager.class.getSimpleName();
	/**
	 * Core size 3, maximum 4, extra threads kept idle for 1 second, and a task queue of 6 slots;
	 * these feed the executor built in the constructor.
	 */
	private int minThread=3;
	private int maxThread=4;
	private int keepAliveTime=1;
	private int queueDeep=6;
	private Context mContext;
	/**
	 * Pending requests, capacity 100; tasks pull from here instead of carrying their own request,
	 * so a request added without a matching submit waits until a task from a later submit takes
	 * it.
	 */
	public BlockingQueue<SendRequest> blockingQueue;
	public ThreadPoolExecutor mThreadPoolExecutor;
	
	public BroadCastSendManager(Context context) {
		mContext = context;
        blockingQueue = new ArrayBlockingQueue<SendRequest>(100);
        // With CallerRunsPolicy, once all 4 threads are busy and 6 tasks are waiting, the
        // submitting thread runs the task itself.
        mThreadPoolExecutor = new ThreadPoolExecutor(minThread, maxThread,
                keepAliveTime, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(queueDeep),
                new ThreadPoolExecutor.CallerRunsPolicy());
	}
	
	@Override
	public void notifyObservers(Object arg) {
		// Observable only notifies while its changed flag is set, so setting it here makes every
		// call reach the observers.
		setChanged();
		super.notifyObservers(arg);
	}

	/**
	 * Enqueues without scheduling a task. A request whose uuid matches one already queued is
	 * dropped, and queued uuids must be non-null for the equals check.
	 */
	public void addToBrockingQueue(SendRequest request){		
		if (blockingQueue == null) {
			blockingQueue = new ArrayBlockingQueue<SendRequest>(100);
		}
		boolean isAdd = true;
		for (SendRequest req : blockingQueue) {
			if (req.uuid.equals(request.uuid)) {
				isAdd = false;
				break;
			}
		}
		if (isAdd) {
			LogSystem.e(TAG, "==addToBrockingQueue==");
			// add throws IllegalStateException once 100 requests are queued.
			blockingQueue.add(request);
		}
	}

	public void addToBrockingQueueAndSubmit(SendRequest request) {

		if (blockingQueue == null) {
			blockingQueue = new ArrayBlockingQueue<SendRequest>(100);
		}
		boolean isAdd = true;
		for (SendRequest req : blockingQueue) {
			if (req.uuid.equals(request.uuid)) {
				isAdd = false;
				break;
			}
		}
		if (isAdd) {
			LogSystem.e(TAG, "==addToBrockingQueue==submit==");
			blockingQueue.add(request);
			// The task takes the queue head, which is this request only if nothing was waiting
			// before it.
			mThreadPoolExecutor.submit(newRequestCall());
		}
	}

	/**
	 * Gives up after five attempts. Trace: a first failure arrives with retry_time 0, is saved as
	 * failed, incremented to 1 and resubmitted; failures at 1, 2 and 3 resubmit with 2, 3 and 4;
	 * at 4 the boundary branch sets event type 4, notifies, saves, and stops without incrementing.
	 */
	private void retryAddToBrockingQueue(SendRequest request, Exception e) {
		LogSystem.e(TAG, "retry Times : " + request.retry_time);
		boolean retrysAtBoundary = false;
		if (request.retry_time > 3) {
			request.send_event_type = 4;
			request.send_notice = 1;
			notifyObservers(request);
			retrysAtBoundary = true;
			LogSystem.e(
					TAG,
					"服务器内部异常或者未连接网络,连续发送5次失败,该任务取消.");
		}

		request.state = DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_FAILED;
		if (!retrysAtBoundary) {
			request.send_notice = 0;
		}

		// This write happens only at retry_time 0 and 4; the branches below write in their own
		// cases.
		if (request.retry_time == 0 || request.retry_time == 4) {
			HappySQL.updateVO(mContext.getContentResolver(),BesideContract.SendQueueDB.CONTENT_URI, request,
					"uuid like '"+request.uuid+"'", null);
		}

		if (!retrysAtBoundary) {
			request.retry_time++;
			// For IO errors, a missing file (event type 3) or no network (type 1) ends the retries
			// at once and reports the request; non-IO errors skip both checks.
			if (e != null && e instanceof IOException) {
				if (e instanceof FileNotFoundException) {
					request.send_event_type = 3;
					request.send_notice = 1;
					HappySQL.updateVO(mContext.getContentResolver(),BesideContract.SendQueueDB.CONTENT_URI, request,
							"uuid like '"+request.uuid+"'", null);
					notifyObservers(request);
					return;
				}
				if (!NetworkHelpers.isNetworkAvailable(mContext)) {
					request.send_event_type = 1;
					request.send_notice = 1;
					HappySQL.updateVO(mContext.getContentResolver(),BesideContract.SendQueueDB.CONTENT_URI, request,
							"uuid like '"+request.uuid+"'", null);
					notifyObservers(request);
					return;
				}
			}

			// With a network the request is requeued by uuid and a fresh task is submitted;
			// without one it stops as type 1.
			if (NetworkHelpers.isNetworkAvailable(mContext)) {
				request.send_event_type = 0;
				addToBrockingQueueAndSubmit(request);
			} else {
				request.send_event_type = 1;
				request.send_notice = 1;
				HappySQL.updateVO(mContext.getContentResolver(),BesideContract.SendQueueDB.CONTENT_URI, request,
						"uuid like '"+request.uuid+"'", null);
				notifyObservers(request);
			}
		}
	}
		
    public void shutdown(){
    	mThreadPoolExecutor.shutdown();
    }

	/**
	 * Each task handles one request and blocks in take until one is queued, so a task that finds
	 * the queue empty holds a pool thread until the next add.
	 */
	private Callable<SendRequest> newRequestCall() {
		return new Callable<SendRequest>() {

			@Override
			public SendRequest call() {
				SendRequest sendRequest = null;
				BroadCastNewsResponse newsRes = null;
				Cursor cursor = null;
				try {
					sendRequest = blockingQueue.take();
					LogSystem.e(TAG, "try newRequestCall()..retry_time===="
							+ sendRequest.retry_time);
					cursor = mContext.getContentResolver().query(
							BesideContract.SendQueueDB.CONTENT_URI, null,
							"uuid like '"+sendRequest.uuid+"'", null, null);
					// Sends only while the request's row still exists in the send-queue table; if
					// the row was removed, the request is taken off the queue and returned unsent.
					if (cursor.moveToFirst()) {
						LogSystem.e(TAG, "cursor.moveToFirst()");
						// The request moves to the sending state only on the first attempt, and
						// the sending notification is shown only if it was still in the default
						// state.
						if (sendRequest.retry_time == 0) {
							if (sendRequest.state == DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_DEFAULT) {
								BesideInitUtil.getBesideInitUtilInstance()
										.mBroadCastHandlerManager
										.sendStateNotification(
												sendRequest.from_person_or_group == 0,
												DataMonitor.ACT_SEND_BROADCAST_RESULT_SENDDING, 1);
							}
							sendRequest.send_notice = 0;
							sendRequest.state = DataMonitor.ACT_SEND_BROADCAST_RESULT_SENDDING;
						}
						
						GetData getData = new GetData(mContext);
						newsRes = getData.sendBroadCastNews(
										(sendRequest.from_person_or_group == 0),
										sendRequest.marker_id,
										sendRequest.permission,
										sendRequest.group_uri,
										sendRequest.type,
										sendRequest.content, 
										sendRequest.attachments
										);
					}
				} catch (SocketException e) {
					// Every failure, whatever its type, goes to the retry path; SocketException,
					// being an IOException, then also gets the missing-file and network checks
					// there.
					LogSystem.e(TAG, "SocketException", e);
					retryAddToBrockingQueue(sendRequest, e);
				} catch (IOException e) {
					LogSystem.e(TAG, "IOException", e);
					retryAddToBrockingQueue(sendRequest, e);
				} catch (InterruptedException e) {
					LogSystem.e(TAG, "InterruptedException", e);
					retryAddToBrockingQueue(sendRequest, e);
				} catch (RuntimeException e) {
					LogSystem.e(TAG, "RuntimeException", e);
					retryAddToBrockingQueue(sendRequest, e);
				} finally {
					// The result is handled in finally, so this also runs after a catch; newsRes
					// stays null when the send threw or the row was missing, and then nothing more
					// happens.
					if (cursor != null) {
						cursor.close();
					}
					if (newsRes != null) {
						if (newsRes.status == HttpURLConnection.HTTP_OK) {

							// The queue row is deleted before the media bookkeeping, so a failure
							// there leaves no row to resend.
							mContext.getContentResolver()
									.delete(BesideContract.SendQueueDB.CONTENT_URI,
											"uuid like '" + sendRequest.uuid + "'", null);
							
							/**记录媒体文件*/
							if (sendRequest.attachments != null) {
								// Attachments are taken to be ordered videos first, then images,
								// and returned media are matched by index. Example: attachments
								// [V, I1, I2] give videosNum 1, so news.videos[0] maps to index 0
								// and news.images[1] to index 1 + 1 = 2.
								int videosNum = 0;
								for (Attachment attas : sendRequest.attachments) {
									if (attas.localType == Attachment.TYPE_ATTCHMENT_VIDEO) {
										videosNum++;
									}
								}				
								LogSystem.d(TAG, "Send Attachments Contains Videos : "+ videosNum);
								
								for (BroadCastNews news : newsRes.data) {
									for (int videosNumInner = 0; videosNumInner < news.videos.size(); videosNumInner++) {
										Attachment videoAttach = sendRequest.attachments[videosNumInner];
										Attachment videoReturn = news.videos.get(videosNumInner);
										reNameAttachmentAndSaveDB(videoAttach, videoReturn, true);
									}
									for (int j = 0; j < news.images.size(); j++) {
										Attachment imaAttach = sendRequest.attachments[j + videosNum];
										Attachment imaReturn = news.images.get(j);
										// Images use the medium thumbnail only when the post has
										// exactly one image; videos always pass true.
										reNameAttachmentAndSaveDB(imaAttach, imaReturn, news.images.size() == 1);
									}
								}
							}			
							
							LogSystem.d(TAG, "发送广播成功删除数据库记录");
							sendRequest.state = DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_SUCCESS;
							
							// from_person_or_group 0 selects the person result channel; any other
							// value selects the group channel.
							if (sendRequest.from_person_or_group == 0) {
								DataMonitor.getInstance().notifyDataListener(
										DataMonitor.DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT, DataMonitor.ACT_TYPE_OPERATION_ADD, newsRes);
							} else {
								DataMonitor.getInstance().notifyDataListener(
										DataMonitor.DATA_TYPE_NOTIFY_SEND_GROUP_BROADCAST_RESULT, DataMonitor.ACT_TYPE_OPERATION_ADD, newsRes);
							}
							ToastUtils.showShortToast(mContext, "发送成功");
							notifyObservers(sendRequest);
						} else {
							LogSystem.e(TAG, "send broadcast failed, server respone code "
									+ newsRes.status);
							// A non-200 reply retries with no exception, so only the network check
							// applies.
							retryAddToBrockingQueue(sendRequest, null);
						}
						LogSystem.d(TAG, "发送广播结束更新时的Flag : " + sendRequest.uuid);
					}
				}
				return sendRequest;
			}
		};
	}
	
	/**
	 * Moves an uploaded local file and its thumbnail, within their own directories, to names
	 * derived by ImageCache.hashKeyForDisk from the server's URLs. Each successful rename is
	 * recorded as a MediatStoreDB row pairing that key with the URL; a file that is absent or
	 * fails to rename is left unrecorded.
	 */
	private void reNameAttachmentAndSaveDB(final Attachment attroot,
			final Attachment attach, boolean single) {
		File loFile = new File(attroot.localAttachmentUri);
		File thFile = new File(attroot.localThumbUri);
		
		if (loFile.exists()) {
			File from = new File(loFile.getParentFile(),
					ImageCache.hashKeyForDisk(attach.datauri));
			
			// The video is copied to the system video folder before the rename below, while it is
			// still at its local path.
			if (attroot.localType == Attachment.TYPE_ATTCHMENT_VIDEO) {
				boolean suc = VideoDiskUtils.saveToSystemVideoDir(
						(attroot.localAttachmentUri), mContext, attach.datauri);
				
				LogSystem.d(TAG, "发送带视频的广播成功后 保存录制的视频到系统相册 " + suc);
			}
			
			if (loFile.renameTo(from)) {
				MediaStore m = new MediaStore();
				m.dirname = BesideInitUtil.SUBDIRNAME;
				m.key = from.getName();
				m.url = attach.datauri;
				m.type = attroot.localType;
				HappySQL.addVO(mContext.getContentResolver(),
						BesideContract.MediatStoreDB.CONTENT_URI, m);
			}
		}
		if (thFile.exists()) {
			
			String img_url = attach.thumburi_s;
			// single picks the medium thumbnail URL, falling back to the small one when the medium
			// is empty.
			if (single) {
				img_url = (TextUtils.isEmpty(attach.thumburi_m))?attach.thumburi_s:attach.thumburi_m;
			}
			
			File to = new File(thFile.getParentFile(),
					ImageCache.hashKeyForDisk(img_url));
			if (thFile.renameTo(to)) {
				MediaStore m = new MediaStore();
				m.dirname = BesideInitUtil.SUBDIRNAME;
				m.key = to.getName();
				m.url = img_url;
				m.type = attroot.localType;
				HappySQL.addVO(mContext.getContentResolver(),
						BesideContract.MediatStoreDB.CONTENT_URI, m);
			}
		}
	}

	private boolean judgeRequestLegal(SendRequest request){
		if (request != null && request.uuid != null && request.time > 0
				&& request.marker_id > 0 ) {
			return true;
		}
		return false;
	}
}
