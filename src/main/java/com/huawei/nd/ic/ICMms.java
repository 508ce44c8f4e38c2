/*
 * Moves messages between the local store, reached through DBHandler, and a remote message service,
 * reached through ICMsg, covering backup, restore, sync, listing, upload, download and deletion.
 * Creator hands out ClientMMS, which unwraps each NDRequest and passes the typed request and the
 * caller's observers to a new UniHandler. Every operation ClientMMS calls runs on its own thread,
 * sends ICMsg requests with the handler as observer, and blocks in lock() until update() stores
 * the reply and calls wake(). Progress goes out as fresh NDResponse snapshots through
 * notifyLoaded, followed by one final response per operation.
 */
package com.huawei.nd.ic;

import android.text.TextUtils;

import com.huawei.nd.bean.mms.BackupMMSReq;
import com.huawei.nd.bean.mms.BackupMMSResp;
import com.huawei.nd.bean.mms.BackupProgressResp;
import com.huawei.nd.bean.mms.DelMMSReq;
import com.huawei.nd.bean.mms.DownloadMMSReq;
import com.huawei.nd.bean.mms.DownloadMMSResp;
import com.huawei.nd.bean.mms.DownloadMultiMMSReq;
import com.huawei.nd.bean.mms.DownloadMultiMMSResp;
import com.huawei.nd.bean.mms.DownloadMultiMmsProgessResp;
import com.huawei.nd.bean.mms.GetMMSListReq;
import com.huawei.nd.bean.mms.GetMMSListResq;
import com.huawei.nd.bean.mms.MMSMsg;
import com.huawei.nd.bean.mms.RestoreMMSReq;
import com.huawei.nd.bean.mms.RestoreMMSResp;
import com.huawei.nd.bean.mms.RestoreProgressResp;
import com.huawei.nd.bean.mms.SyncMMSReq;
import com.huawei.nd.bean.mms.SyncMMSResq;
import com.huawei.nd.bean.mms.SyncProgressResp;
import com.huawei.nd.bean.mms.UploadMMSReq;
import com.huawei.nd.bean.mms.UploadMMSResp;
import com.huawei.nd.bean.mms.UploadMultiMMSReq;
import com.huawei.nd.bean.mms.UploadMultiMMSResp;
import com.huawei.nd.bean.mms.UploadMultiProgressResp;
import com.huawei.nd.bean.msg.AddUniMsgReq;
import com.huawei.nd.bean.msg.AddUniMsgResp;
import com.huawei.nd.bean.msg.DelUniMsgReq;
import com.huawei.nd.bean.msg.DelUniMsgResp;
import com.huawei.nd.bean.msg.GetUniMsgByIDReq;
import com.huawei.nd.bean.msg.GetUniMsgByIDResp;
import com.huawei.nd.bean.msg.GetUniMsgReq;
import com.huawei.nd.bean.msg.GetUniMsgResp;
import com.huawei.nd.bean.share.MsgCtn;
import com.huawei.nd.bean.share.UniMsg;
import com.huawei.nd.bean.share.UploadResult;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.DBHandler;
import com.huawei.nd.util.ErrorInfo;
import com.huawei.nd.util.FileTransfer;
import com.huawei.nd.util.Log;
import com.huawei.nd.util.MyApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Results are never returned: each method delivers them asynchronously to the observers registered
 * on the passed NDRequest, and the request's payload must be the request class the implementation
 * casts to.
 */
public interface ICMms {
	/** 备份 */
	void backupMMS(NDRequest<?> req);

	/** 恢复 */
	void restoreMMS(NDRequest<?> req);

	/** 同步 */
	void syncMMS(NDRequest<?> req);

	/** 获取云空间中短彩信列表 */
	void getMMSList(NDRequest<?> req);

	/** 上传短彩信 */
	void uploadMMS(NDRequest<?> req);

	/** 下载短彩信 */
	void downloadMMS(NDRequest<DownloadMMSReq> req);

	/**
	 * Fetches several remote messages by ID, saves the ones that convert into the local store and
	 * reports progress after each ID.
	 */
	void downloadMultiMMS(NDRequest<DownloadMultiMMSReq> req);

	/** 删除短彩信 */
	void delMMS(NDRequest<?> req);

	/** 上传多条短彩信 */
	void uploadMultiMMS(NDRequest<?> req);

	/**
	 * Factory holder; the private constructor keeps it from being instantiated.
	 */
	public static class Creator {

		private Creator() {
		}

		/**
		 * Builds a new ClientMMS on each call, so callers share no state through this factory.
		 */
		public static ICMms getInstance() {
			return new ClientMMS();
		}

		/**
		 * Each method casts req.getRequest() to its operation's request class, so a mismatched
		 * payload fails with ClassCastException on the caller's thread before any worker thread
		 * starts.
		 */
		public static class ClientMMS implements ICMms {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

			@Override
			public void backupMMS(NDRequest<?> req) {
				final BackupMMSReq mmsReq = (BackupMMSReq) req.getRequest();

				// A fresh UniHandler per call keeps its result fields and wake flag private to
				// this one operation, because the handler's blocking handshake assumes one
				// outstanding request at a time.
				final UniHandler msg = new UniHandler();
				msg.backup(mmsReq, req.getObservers());

			}

			@Override
			public void restoreMMS(NDRequest<?> req) {
				final RestoreMMSReq mmsreq = (RestoreMMSReq) req.getRequest();

				final UniHandler msg = new UniHandler();
				msg.restore(mmsreq, req.getObservers());

			}

			@Override
			public void syncMMS(NDRequest<?> req) {
				final SyncMMSReq mmsreq = (SyncMMSReq) req.getRequest();

				UniHandler msg = new UniHandler();
				msg.sync(mmsreq, req.getObservers());

			}

			@Override
			public void getMMSList(NDRequest<?> req) {
				final GetMMSListReq msgReq = (GetMMSListReq) req.getRequest();
				final UniHandler msg = new UniHandler();
				msg.getmmsList(msgReq, req.getObservers());

			}

			@Override
			public void uploadMMS(NDRequest<?> req) {
				final UploadMMSReq msgReq = (UploadMMSReq) req.getRequest();

				final UniHandler msg = new UniHandler();
				msg.uploadmms(msgReq, req.getObservers());

			}

			@Override
			public void downloadMMS(NDRequest<DownloadMMSReq> req) {
				final DownloadMMSReq msgReq = req.getRequest();
				final UniHandler msg = new UniHandler();
				msg.downloadmms(msgReq, req.getObservers());
			}

			@Override
			public void downloadMultiMMS(NDRequest<DownloadMultiMMSReq> req) {
				final DownloadMultiMMSReq msgReq = req.getRequest();
				final UniHandler msg = new UniHandler();
				msg.downloadmultimms(msgReq, req.getObservers());

			}

			@Override
			public void delMMS(NDRequest<?> req) {
				final DelMMSReq msgReq = (DelMMSReq) req.getRequest();
				final UniHandler msg = new UniHandler();
				msg.delmms(msgReq, req.getObservers());

			}

			@Override
			public void uploadMultiMMS(NDRequest<?> req) {
				final UploadMultiMMSReq msgReq = (UploadMultiMMSReq) req.getRequest();
				final UniHandler msg = new UniHandler();
				msg.uploadmultimms(msgReq, req.getObservers());
			}
		}

		/**
		 * Observer that turns the asynchronous ICMsg callbacks into blocking steps: a worker
		 * thread sends a request with this handler attached, calls lock(), and then reads
		 * resultCode, description or tempResp, which update() filled in before waking it.
		 */
		@SuppressWarnings({"rawtypes", "unchecked"})
		static class UniHandler implements Observer {
			// Page size: remote lists are fetched PICE messages at a time, and getLoop uses it to
			// turn a message count into a number of pages.
			private static final int PICE = 100;// 分页获取，每页条数

			// Catalog filters sent as ctlg; list, sync and restore query every entry in order and
			// add up the results, and only the first entry's pass may clear the local store.
			static final String[] GET_MMS_CTLG_TYPE = {"", "3"};

			protected static final String TAG = UniHandler.class.getName();

			// Set by update() on any error reply; downloadmultimms is the only reader and clears
			// it after each failed ID.
			public boolean isErrorHappened = false;

			// Code of the latest reply, written by update() and read after lock(); it is not reset
			// before a request, so it only reflects the reply that ended the wait, and uploadmms
			// also overwrites it with -1 on local failures.
			public int resultCode = 0;

			public String description = "";

			private Object lock = new Object();

			// Set by wake() and cleared by lock(), so a reply that arrives before lock() is
			// entered is not missed.
			private boolean woken = false;

			// The NDResponse of the latest reply; for add replies it is only set when no ErrorInfo
			// arrived, while the other reply types set it in both cases.
			NDResponse<?> tempResp = null;

			// Instances come only from the ClientMMS methods in this file.
			private UniHandler() {

			}

			/**
			 * 备份消息列表
			 *
			 * @param req      备份短彩信请求参数
			 * @param observer 观察者列表
			 */
			public void backup(final BackupMMSReq req, final List<Observer> observer) {
				// Both response objects are created on the caller's thread; the final one gets its
				// observers only after the loop, so they see one completion notice after all
				// progress notices.
				NDResponse<BackupMMSResp> resp = new NDResponse(BackupMMSResp.class);
				final BackupMMSResp response = resp.getResponse();
				NDResponse<BackupProgressResp> progresResp = new NDResponse<BackupProgressResp>(
						BackupProgressResp.class);
				final BackupProgressResp progressResp = progresResp.getResponse();

				new Thread() {
					private ICMsg icMsg = ICMsg.Creator.newInstance();

					public void run() {
						DBHandler dbh = DBHandler.getInstance();
						// Every local message of the account is uploaded one after another, each
						// add waited for before the next one starts.
						MMSMsg[] mmsMsgs = dbh.getMMSMsg(req.getAccount());
						int succCount = 0;
						int failCount = 0;
						for (int i = 0; i < mmsMsgs.length; i++) {
							try {
								UniMsg msg = dbh.MMS2UniMsg(mmsMsgs[i]);
								AddUniMsgReq req1 = new AddUniMsgReq();
								req1.setMsg(msg);
								req1.setUsrType(req.getUsrType());
								NDRequest ndreq = new NDRequest(req1);
								ndreq.addObserver(UniHandler.this);
								icMsg.addUniMsgs(ndreq);
								// Blocks until update() handles the add reply; resultCode then
								// holds that reply's code.
								lock();
								// backupCount rises for every message that gets an add reply,
								// successful or not, but not when an exception occurs. Example:
								// three messages where the second add returns a nonzero code and
								// the third's attachment upload throws give sucCount 1, failCount
								// 2 and backupCount 2.
								if (resultCode == 0) {
									uploadAttach(msg);
									succCount++;
								} else {
									failCount++;
								}
								response.setBackupCount(response.getBackupCount() + 1);
							} catch (Exception e) {
								failCount++;
							}

							// A progress snapshot goes out after every message, whatever its
							// outcome, with totalNum equal to the number of local messages read.
							progressResp.setResultCode(0);
							progressResp.setDescription("");
							progressResp.setFailCount(failCount);
							progressResp.setSucCount(succCount);
							progressResp.setTotalNum(mmsMsgs.length);
							notifyLoaded(progressResp, observer);
							// Dropping the processed entry lets it be collected while the rest of
							// the loop runs.
							mmsMsgs[i] = null;
						}
						// The final result is 0 even when every message failed; per-message
						// outcomes are only in the progress counts.
						response.setResultCode(0);
						response.setDescription("");
						for (int i = 0; i < observer.size(); i++) {
							resp.addObserver(observer.get(i));
						}
						resp.notifyLoaded();
					}
				}.start();
			}

			// Uploads the local messages selected by SMS and MMS ids on a worker thread, using the
			// same add-then-attachment sequence as backup.
			public void uploadmultimms(final UploadMultiMMSReq req, final List<Observer> observer) {

				NDResponse<UploadMultiProgressResp> progresResp = new NDResponse<UploadMultiProgressResp>(
						UploadMultiProgressResp.class);
				final UploadMultiProgressResp progressResp = progresResp.getResponse();

				new Thread() {
					public void run() {
						ICMsg icMsg = ICMsg.Creator.newInstance();

						// Selected messages are looked up by user plus separate SMS and MMS id
						// arrays.
						MMSMsg[] mmsMsgs = DBHandler.getInstance().getMulitMMSMsg(req.getUsr(), req.getSmsids(),
								req.getMmsids());
						int succCount = 0;
						int failCount = 0;
						// The total comes from the requested id counts, not from how many messages
						// the store returned, so missing ones surface only in the closing
						// snapshot. Example: 3 SMS ids and 2 MMS ids with 4 found and 3 uploaded
						// give a running failCount of 1 but a closing failCount of 5 - 3 = 2.
						int totalNum = req.getSmsids().length + req.getMmsids().length;
						// With no messages found, no per-message progress is sent and the closing
						// snapshot reports every requested id as failed.
						if (null != mmsMsgs) {
							for (MMSMsg msg : mmsMsgs) {
								try {
									UniMsg uniMsg = DBHandler.getInstance().MMS2UniMsg(msg);
									AddUniMsgReq req1 = new AddUniMsgReq();
									req1.setMsg(uniMsg);
									// User type is always 0 here, whereas backup, sync and
									// uploadmms take it from the request.
									req1.setUsrType(0);
									NDRequest ndreq = new NDRequest(req1);
									ndreq.addObserver(UniHandler.this);

									icMsg.addUniMsgs(ndreq);
									lock();
									if (resultCode == 0) {
										uploadAttach(uniMsg);
										succCount++;
									} else {
										failCount++;
									}

								} catch (Exception e) {
									failCount++;
								}

								progressResp.setResultCode(0);
								progressResp.setDescription("");
								progressResp.setFailCount(failCount);
								progressResp.setSucCount(succCount);
								progressResp.setTotalNum(totalNum);
								notifyLoaded(progressResp, observer);
							}
						}

						// Closing snapshot recomputes failures as totalNum minus successes.
						progressResp.setResultCode(0);
						progressResp.setDescription("");
						progressResp.setFailCount(totalNum - succCount);
						progressResp.setSucCount(succCount);
						progressResp.setTotalNum(totalNum);
						notifyLoaded(progressResp, observer);

						NDResponse<UploadMultiMMSResp> multiResp = new NDResponse<UploadMultiMMSResp>(
								UploadMultiMMSResp.class);

						UploadMultiMMSResp response = multiResp.getResponse();
						response.setResultCode(0);
						response.setDescription("");
						for (int i = 0; i < observer.size(); i++) {
							multiResp.addObserver(observer.get(i));
						}
						multiResp.notifyLoaded();
					}
				}.start();

			}

			// Runs on a worker thread and writes all fetched messages to the local store in one
			// batch after every ID has been tried.
			public void downloadmultimms(final DownloadMultiMMSReq req, final List<Observer> observer) {

				new Thread() {

					// The progress bean lives in the thread object and is reused for every
					// snapshot; notifyLoaded copies it, so observers never receive this instance.
					final NDResponse<DownloadMultiMmsProgessResp> progressResp = new NDResponse<DownloadMultiMmsProgessResp>(
							DownloadMultiMmsProgessResp.class);
					final DownloadMultiMmsProgessResp progressRespBean = progressResp.getResponse();

					public void run() {
						List<MMSMsg> mmsList = new ArrayList<MMSMsg>();
						NDResponse resp = new NDResponse(DownloadMultiMMSResp.class);
						DownloadMultiMMSResp response = (DownloadMultiMMSResp) resp.getResponse();
						String usr = req.getUsr();
						int succCount = 0;
						int failCount = 0;
						// Progress total is the number of requested IDs; a repeated ID is fetched
						// and counted again.
						int totalCount = req.getMsgids().length;
						for (String msgid : req.getMsgids()) {
							try {
								boolean flag = true;
								GetUniMsgByIDReq req1 = new GetUniMsgByIDReq();
								req1.setAccount(usr);
								req1.setMsgID(msgid);
								NDRequest ndreq = new NDRequest(req1);
								ndreq.addObserver(UniHandler.this);
								ICMsg.Creator.newInstance().getUniMsgByID(ndreq);
								// Waits for update() to deliver the by-ID reply into tempResp.
								lock();
								// The only path that checks and resets isErrorHappened and clears
								// tempResp, so one failed ID does not mark later ones as failed.
								if (isErrorHappened) {
									flag = false;
									failCount++;
									isErrorHappened = false;
									tempResp = null;
								} else {
									GetUniMsgByIDResp tempResp1 = (GetUniMsgByIDResp) tempResp.getResponse();
									UniMsg msg = null;
									// When the reply carries a message, its first content item is
									// filled from its URL if it has a URL but no bytes yet; a
									// reply without a message counts as a failure.
									if (tempResp1.getMsg() != null) {
										msg = tempResp1.getMsg().getMsg();
										MsgCtn[] ctnLst = msg.getCtnLst();
										if (ctnLst != null && ctnLst.length > 0) {
											String url = ctnLst[0].getUrl();
											if (!TextUtils.isEmpty(url) && (ctnLst[0].getDatas() == null
													|| ctnLst[0].getDatas().length == 0)) {

												FileTransfer fs = new FileTransfer(null);

												byte[] datas = fs.downloadFile(url);
												ctnLst[0].setDatas(datas);
											}
										}
									} else {
										failCount++;
										flag = false;
									}
									// flag stays true only when a message came back; the ID still
									// fails if converting it to the local form yields null.
									if (flag) {
										MMSMsg gotMMSMsg = null;
										if (msg != null) {
											gotMMSMsg = DBHandler.getInstance().UniMsg2MMS(msg);
										} else {
											flag = false;
											failCount++;
										}
										if (flag) {
											if (gotMMSMsg != null) {
												mmsList.add(gotMMSMsg);
												succCount++;
											} else {
												failCount++;
											}
										}
									}
								}
							} catch (Exception e) {
								// Any exception while handling an ID, including a failed download,
								// counts as one failure and the loop moves on.
								Log.w(TAG, "===coleman-debug-resotre failed:" + e.toString());
								failCount++;
							}
							progressRespBean.setResultCode(0);
							progressRespBean.setDescription("");
							progressRespBean.setFailCount(failCount);
							progressRespBean.setSucCount(succCount);
							progressRespBean.setTotalNum(totalCount);

							notifyLoaded(progressRespBean, observer);

						}
						// Converted messages are saved together, so none is written until all IDs
						// have been tried.
						MMSMsg[] msgarr = mmsList.toArray(new MMSMsg[0]);
						DBHandler.getInstance().setMMSMsg(msgarr);
						progressRespBean.setResultCode(0);
						progressRespBean.setDescription("");
						// Failures here equal total minus successes, which matches the running
						// count because each ID lands in exactly one of the two counts.
						progressRespBean.setFailCount(totalCount - succCount);
						progressRespBean.setSucCount(succCount);
						progressRespBean.setTotalNum(totalCount);

						notifyLoaded(progressRespBean, observer);

						response.setResultCode(0);
						response.setDescription("");
						for (int i = 0; i < observer.size(); i++) {
							resp.addObserver(observer.get(i));
						}
						resp.notifyLoaded();
					}
				}.start();

			}

			/**
			 * 恢复短彩信方法
			 *
			 * @param req      恢复短彩信请求参数
			 * @param observer 观察者列表
			 */
			public void downloadmms(final DownloadMMSReq req, final List<Observer> observer) {
				// Fetches one message by ID, fills its first content item from its URL when the
				// bytes are missing, converts it and writes it to the local store.
				new Thread() {
					public void run() {
						NDResponse resp = new NDResponse(DownloadMMSResp.class);
						DownloadMMSResp response = (DownloadMMSResp) resp.getResponse();
						boolean flag = true;
						try {
							String usr = req.getUsr();
							GetUniMsgByIDReq req1 = new GetUniMsgByIDReq();
							req1.setAccount(usr);
							req1.setMsgID(req.getId());
							NDRequest ndreq = new NDRequest(req1);
							ndreq.addObserver(UniHandler.this);
							ICMsg.Creator.newInstance().getUniMsgByID(ndreq);
							lock();
							// Unlike downloadmultimms, isErrorHappened is not consulted; the reply
							// in tempResp is read directly, and any exception while reading it
							// ends in the failure branch.
							GetUniMsgByIDResp tempResp1 = (GetUniMsgByIDResp) tempResp.getResponse();
							UniMsg msg = null;
							if (tempResp1.getMsg() != null) {
								msg = tempResp1.getMsg().getMsg();
								MsgCtn[] ctnLst = msg.getCtnLst();
								if (ctnLst != null && ctnLst.length > 0) {
									String url = ctnLst[0].getUrl();
									if (!TextUtils.isEmpty(url) && (ctnLst[0].getDatas() == null
											|| ctnLst[0].getDatas().length == 0)) {

										FileTransfer fs = new FileTransfer(null);

										byte[] datas = fs.downloadFile(url);
										ctnLst[0].setDatas(datas);
									}
								}
							}
							MMSMsg gotMMSMsg = null;
							if (msg != null) {
								gotMMSMsg = DBHandler.getInstance().UniMsg2MMS(msg);
							}

							// Only a successfully converted message is stored; a reply without a
							// message or a null conversion sets the failure result.
							if (gotMMSMsg != null) {
								MMSMsg[] msgarr = {gotMMSMsg};
								DBHandler.getInstance().setMMSMsg(msgarr);
							} else {
								flag = false;
							}

						} catch (Exception e) {
							Log.w(TAG, "===coleman-debug-resotre failed:" + e.toString());
							flag = false;
						}

						// The outcome maps to 0, or to -1 with a fixed message.
						if (flag) {
							response.setResultCode(0);
							response.setDescription("");
						} else {
							response.setResultCode(-1);
							response.setDescription("\u4e0b\u8f7d\u77ed\u5f69\u4fe1\u5931\u8d25");
						}

						for (int i = 0; i < observer.size(); i++) {
							resp.addObserver(observer.get(i));
						}
						resp.notifyLoaded();
					}
				}.start();
			}

			/**
			 * 删除短彩信方法
			 *
			 * @param req      删除短彩信请求参数
			 * @param observer 观察的队列
			 */
			public void delmms(final DelMMSReq req, final List<Observer> observer) {
				new Thread() {
					public void run() {

						// The deletion request takes the MSISDN as account and the content IDs as
						// message IDs.
						DelUniMsgReq req1 = new DelUniMsgReq();
						req1.setAccount(req.getMSISDN());
						req1.setMsgIDs(req.getContentID());
						NDRequest ndreq = new NDRequest(req1);
						ndreq.addObserver(UniHandler.this);
						ICMsg.Creator.newInstance().delUniMsg(ndreq);
						lock();
						// Result code and description come straight from update(): an ErrorInfo
						// reaches observers as -1 with its text, and a service error with its own
						// code.
						NDResponse resp = new NDResponse(DelUniMsgResp.class);
						DelUniMsgResp response = (DelUniMsgResp) resp.getResponse();
						response.setResultCode(resultCode);
						response.setDescription(description);

						for (int i = 0; i < observer.size(); i++) {
							resp.addObserver(observer.get(i));
						}
						resp.notifyLoaded();
					}
				}.start();
			}

			/**
			 * 上传短彩信 短彩信存储格式可能要归一化
			 *
			 * @param req      添加短彩信请求参数
			 * @param observer 观察者队列
			 */
			public void uploadmms(final UploadMMSReq req, final List<Observer> observer) {
				new Thread() {
					public void run() {
						try {
							// Looks up one local message by user, index and id; a missing message
							// is turned into an exception so the catch reports -1.
							MMSMsg mmsMsg = DBHandler.getInstance().getSingleMMSMsg(req.getUsr(), req.getIndex(),
									req.getId());
							if (null == mmsMsg) {
								throw new Exception();
							} else {
								UniMsg msg = DBHandler.getInstance().MMS2UniMsg(mmsMsg);
								AddUniMsgReq req1 = new AddUniMsgReq();
								req1.setMsg(msg);
								req1.setUsrType(req.getUsrType());
								NDRequest ndreq = new NDRequest(req1);
								ndreq.addObserver(UniHandler.this);
								ICMsg.Creator.newInstance().addUniMsgs(ndreq);
								lock();
								// The attachment follows only a successful add; a nonzero add code
								// and its description pass through to observers unchanged.
								if (resultCode == 0) {
									uploadAttach(msg);
								}
							}
						} catch (Exception e) {
							// Any failure, including an exception from uploadAttach, replaces the
							// result with -1 and an empty description.
							resultCode = -1;
							description = "";
						}
						NDResponse resp = new NDResponse(UploadMMSResp.class);
						UploadMMSResp response = (UploadMMSResp) resp.getResponse();
						response.setResultCode(resultCode);
						response.setDescription(description);

						for (int i = 0; i < observer.size(); i++) {
							resp.addObserver(observer.get(i));
						}
						resp.notifyLoaded();
					}
				}.start();
			}

			/**
			 * 获取彩云短彩信列表 目前值支持分页的方式获取列表
			 *
			 * @param req      请求短彩信列表参数
			 * @param observer 观察者队列
			 */
			public void getmmsList(final GetMMSListReq req, final List<Observer> observer) {
				new Thread() {
					public void run() {
						// Type 0 returns only the total count summed over catalogs, with an empty
						// message array; type 1 returns the messages in the bNum..eNum window; any
						// other type sends no response at all.
						if (req.getType() == 0) {
							int count = 0;
							for (int i = 0; i < GET_MMS_CTLG_TYPE.length; i++) {
								String type = GET_MMS_CTLG_TYPE[i];
								count += getUniMsgNum(req.getAccount(), type);
							}

							NDResponse resp = new NDResponse(GetMMSListResq.class);
							GetMMSListResq response = (GetMMSListResq) resp.getResponse();
							response.setResultCode(0);
							response.setDescription("");
							response.setNum(count);
							response.setMsgs(new MMSMsg[0]);

							for (int i = 0; i < observer.size(); i++) {
								resp.addObserver(observer.get(i));
							}
							resp.notifyLoaded();
						} else if (req.getType() == 1) {
							String account = req.getAccount();
							int b = req.getbNum();
							int e = req.geteNum();
							ArrayList<MMSMsg> mmsList = new ArrayList<MMSMsg>();

							for (int i = 0; i < GET_MMS_CTLG_TYPE.length; i++) {
								String type = GET_MMS_CTLG_TYPE[i];
								// The same window is requested from each catalog and the results
								// are appended in catalog order, so the list can hold up to one
								// window's worth per catalog.
								GetUniMsgResp msgResp = getUniMsgs(account, type, b, e);
								UniMsg[] msgs = msgResp.getResult() != null ? msgResp.getResult().getMsgLst() : null;
								if (msgs != null && msgs.length > 0) {
									// Passing null observers and a null progress object makes
									// addToMMSList only collect messages, sending no progress
									// snapshots.
									addToMMSList(msgs, mmsList, null, null);
								}
							}
							NDResponse resp = new NDResponse(GetMMSListResq.class);
							GetMMSListResq response = (GetMMSListResq) resp.getResponse();
							response.setResultCode(0);
							response.setDescription("");
							// Num is the list size, which can be smaller than the number of
							// messages returned when some do not convert.
							response.setNum(mmsList.size());
							response.setMsgs(mmsList.toArray(new MMSMsg[0]));

							for (int i = 0; i < observer.size(); i++) {
								resp.addObserver(observer.get(i));
							}
							resp.notifyLoaded();
						}
					}
				}.start();
			}

			/**
			 * 同步短彩信
			 *
			 * @param req      同步请求参数
			 * @param observer 观察者队列
			 */
			public void sync(final SyncMMSReq req, final List<Observer> observer) {
				// sRsp wraps the one SyncProgressResp that both phases update; the sync helper
				// reaches it through sRsp.getResponse().
				NDResponse sRsp = new NDResponse(SyncProgressResp.class);
				for (int i = 0; i < observer.size(); i++) {
					sRsp.addObserver(observer.get(i));
				}
				final SyncProgressResp response = (SyncProgressResp) sRsp.getResponse();
				new Thread() {
					private ICMsg icMsg = ICMsg.Creator.newInstance();

					public void run() {
						DBHandler dbh = DBHandler.getInstance();
						MMSMsg[] mmsMsgs = dbh.getMMSMsg(req.getAccount());
						int succCount = 0;
						int failCount = 0;
						// Upload phase: every local message is added remotely the same way backup
						// does it, with progress measured against the local message count.
						for (int i = 0; i < mmsMsgs.length; i++) {
							try {
								UniMsg msg = dbh.MMS2UniMsg(mmsMsgs[i]);
								AddUniMsgReq req1 = new AddUniMsgReq();
								req1.setMsg(msg);
								req1.setUsrType(req.getUsrType());
								NDRequest ndreq = new NDRequest(req1);
								ndreq.addObserver(UniHandler.this);
								icMsg.addUniMsgs(ndreq);
								lock();
								// The attachment is uploaded only after a successful add. A throw
								// here lands in the catch and is counted once as a failure.
								if (resultCode == 0) {
									uploadAttach(msg);
									succCount++;
								} else {
									failCount++;
								}
							} catch (Exception e) {
								failCount++;
							}

							response.setResultCode(0);
							response.setDescription("");
							response.setFailCount(failCount);
							response.setSucCount(succCount);
							response.setTotalNum(mmsMsgs.length);
							notifyLoaded(response, observer);
							mmsMsgs[i] = null;
						}

						String usr = req.getAccount();
						NDResponse resp = new NDResponse(SyncMMSResq.class);
						SyncMMSResq response1 = (SyncMMSResq) resp.getResponse();
						try {
							// Counts for all catalogs are gathered first, so totalNum covers both
							// catalogs before any page is pulled.
							int ctlgs = GET_MMS_CTLG_TYPE.length;
							int[] nums = new int[ctlgs];
							int totalCount = 0;
							for (int i = 0; i < ctlgs; i++) {
								String type = GET_MMS_CTLG_TYPE[i];
								nums[i] = getUniMsgNum(usr, type);
								totalCount += nums[i];
							}
							// Counters restart and type becomes 1 for the download phase, so
							// snapshots from here on differ from those of the upload phase.
							response.setType(1);
							response.setTotalNum(totalCount);
							response.setFailCount(0);
							response.setSucCount(0);
							for (int i = 0; i < ctlgs; i++) {
								String type = GET_MMS_CTLG_TYPE[i];
								// Only the first catalog's pass may clear the local store; if that
								// pass writes nothing, nothing is cleared and the second catalog's
								// messages are added to what is already stored.
								sync(usr, type, response1, sRsp, observer, i == 0, nums[i]);
							}

						} catch (Exception e) {
							// A failure in the download phase is only logged; the completion
							// response still reports 0.
							Log.i(TAG, "===coleman-debug-sync failed: " + e.toString());
						}
						response1.setResultCode(0);
						response1.setDescription("");
						for (int i = 0; i < observer.size(); i++) {
							resp.addObserver(observer.get(i));
						}
						resp.notifyLoaded();
					}
				}.start();
			}

			// Pulls count messages of one catalog page by page, converting and writing each
			// non-empty page; syncCount grows by what addToMMSList returns.
			final void sync(String usr, String type, SyncMMSResq response1, NDResponse<SyncProgressResp> response,
			                List<Observer> observer, boolean clear, int count) {
				int t = getLoop(count, PICE);
				for (int i = 0; i < t; i++) {
					UniMsg[] msgs = getUniMsgs(usr, type, i);
					if (msgs != null && msgs.length > 0) {
						List<MMSMsg> mmsList = new ArrayList<MMSMsg>(msgs.length);
						int num = addToMMSList(msgs, mmsList, observer, response);
						response1.setSyncCount(response1.getSyncCount() + num);
						// The local store is cleared at most once per call, just before the first
						// page that produced a converted message is written; clear is a local
						// copy, so later pages append.
						if (clear && mmsList.size() > 0) {
							DBHandler.getInstance().deleteAllMMS();
							clear = false;
						}
						DBHandler.getInstance().setMMSMsg(mmsList.toArray(new MMSMsg[0]));
					} else {
						// An empty or missing page counts its whole expected size as failed: PICE
						// for inner pages, the remainder for the last. Example: count 250 gives 3
						// pages, and an empty last page adds 250 - 2 * 100 = 50 failures.
						SyncProgressResp progressResp = response.getResponse();
						int failCount = progressResp.getFailCount();
						if (i == t - 1) {
							progressResp.setFailCount(failCount + (count - i * PICE));
						} else {
							progressResp.setFailCount(failCount + PICE);
						}
						progressResp.setResultCode(0);
						progressResp.setDescription("");
						notifyLoaded(progressResp, observer);
					}
				}
			}

			/**
			 * 恢复短彩信到手机
			 *
			 * @param req      恢复短彩信到彩云请求参数
			 * @param observer 观察者队列
			 */
			public void restore(final RestoreMMSReq req, final List<Observer> observer) {
				// re wraps the shared RestoreProgressResp and has no observers of its own; every
				// snapshot goes through notifyLoaded, which builds a new response carrying the
				// caller's observers.
				NDResponse re = new NDResponse(RestoreProgressResp.class);
				final RestoreProgressResp restorep = (RestoreProgressResp) re.getResponse();
				new Thread() {
					public void run() {
						NDResponse resp = new NDResponse(RestoreMMSResp.class);
						RestoreMMSResp response = (RestoreMMSResp) resp.getResponse();
						try {
							String usr = req.getAccount();
							int ctlgs = GET_MMS_CTLG_TYPE.length;
							int[] nums = new int[ctlgs];
							int totalCount = 0;
							for (int i = 0; i < ctlgs; i++) {
								String type = GET_MMS_CTLG_TYPE[i];
								nums[i] = getUniMsgNum(usr, type);
								totalCount += nums[i];
							}

							// totalNum covers all catalogs; success and failure counts then
							// accumulate across both catalog passes.
							restorep.setTotalNum(totalCount);
							for (int i = 0; i < ctlgs; i++) {
								String type = GET_MMS_CTLG_TYPE[i];
								// Same clearing rule as sync: only the first catalog's pass may
								// clear the local store.
								restore(usr, type, response, re, observer, i == 0, nums[i]);
							}
						} catch (Exception e) {
							// Any failure is only logged, and the completion response still
							// reports 0.
							Log.w(TAG, "===coleman-debug-resotre failed:" + e.toString());
						}
						response.setResultCode(0);
						response.setDescription("");

						for (int i = 0; i < observer.size(); i++) {
							resp.addObserver(observer.get(i));
						}
						resp.notifyLoaded();
					}
				}.start();
			}

			// Restore counterpart of the sync helper, with the same paging, clearing and
			// empty-page failure rule, accumulating into restoreCount. Example: count 100 gives
			// one page, and if it comes back empty all 100 are counted as failed.
			final void restore(String usr, String type, RestoreMMSResp response,
			                   NDResponse<RestoreProgressResp> restorep, List<Observer> observer, boolean clear, int count) {
				int t = getLoop(count, PICE);
				for (int i = 0; i < t; i++) {
					UniMsg[] msgs = getUniMsgs(usr, type, i);
					if (msgs != null && msgs.length > 0) {
						List<MMSMsg> mmsList = new ArrayList<MMSMsg>(msgs.length);
						int num = addToMMSList(msgs, mmsList, observer, restorep);
						response.setRestoreCount(response.getRestoreCount() + num);

						if (clear && mmsList.size() > 0) {
							DBHandler.getInstance().deleteAllMMS();
							clear = false;
						}
						DBHandler.getInstance().setMMSMsg(mmsList.toArray(new MMSMsg[0]));
					} else {
						RestoreProgressResp restorep1 = restorep.getResponse();
						int failCount = restorep1.getFailCount();
						if (i == t - 1) {
							restorep1.setFailCount(failCount + (count - i * PICE));
						} else {
							restorep1.setFailCount(failCount + PICE);
						}

						restorep1.setResultCode(0);
						restorep1.setDescription("");
						notifyLoaded(restorep1, observer);
					}
				}
			}

			// Ceiling division for positive counts: 250 with 100 gives 3, 200 gives 2, and 0 gives
			// 0, so no page is requested.
			private int getLoop(int count, int num) {
				int y = count / num;
				int z = count % num;
				if (count > 0 && z != 0) {
					return y + 1;
				} else {
					return y;
				}
			}

			// Converts a page of remote messages to local ones, appends non-null results to
			// mmsList and returns how many were handled without an exception. That count includes
			// messages whose conversion gave null, so it can exceed what was appended: 3 messages
			// with one null conversion return 3 and append 2.
			final int addToMMSList(UniMsg[] msgs, List<MMSMsg> mmsList, List<Observer> observer, Object tem) {
				NDResponse response = null;
				SyncProgressResp sRsp = null;
				RestoreProgressResp response1 = null;
				// tem selects the progress object: an NDResponse wrapping RestoreProgressResp or
				// SyncProgressResp gets one snapshot per message, while null or anything else gets
				// none.
				if (tem != null && tem instanceof NDResponse) {
					response = (NDResponse) tem;
					tem = response.getResponse();
					if (tem instanceof RestoreProgressResp) {
						response1 = (RestoreProgressResp) tem;
					} else if (tem instanceof SyncProgressResp) {
						sRsp = (SyncProgressResp) tem;
					}
				}
				int j = 0;
				for (int i = 0; i < msgs.length; i++) {
					try {
						UniMsg tempmsg = msgs[i];
						// For mType 2 messages with a content list, the first item is downloaded
						// from its URL even if it already has bytes; without a content list, the
						// full message is fetched by ID and its first item is downloaded only if
						// its bytes are missing.
						if (tempmsg.getmType() == 2) {
							MsgCtn[] ctnLst = tempmsg.getCtnLst();
							if (ctnLst != null && ctnLst.length > 0) {
								String url = ctnLst[0].getUrl();
								if (!TextUtils.isEmpty(url)) {

									FileTransfer fs = new FileTransfer(null);
									byte[] datas = fs.downloadFile(url);
									ctnLst[0].setDatas(datas);
								}
							} else {
								// The by-ID request is sent without waiting, so lock() must follow
								// before tempResp holds its reply; the fetched message replaces
								// the page entry only when the reply contains one.
								getUniMsgAttach(msgs[i]);
								lock();
								GetUniMsgByIDResp tempResp1 = (GetUniMsgByIDResp) tempResp.getResponse();
								if (tempResp1.getMsg() != null) {
									tempmsg = tempResp1.getMsg().getMsg();
									MsgCtn[] ctnLst1 = tempmsg.getCtnLst();
									if (ctnLst1 != null && ctnLst1.length > 0) {
										String url = ctnLst1[0].getUrl();
										if (!TextUtils.isEmpty(url)
												&& (ctnLst1[0].getDatas() == null || ctnLst1[0].getDatas().length == 0)) {
											FileTransfer fs = new FileTransfer(null);
											byte[] datas = fs.downloadFile(url);
											ctnLst1[0].setDatas(datas);
										}
									}
								}
							}
						}

						MMSMsg m = DBHandler.getInstance().UniMsg2MMS(tempmsg);
						if (m != null) {
							mmsList.add(m);
						}

						if (response1 != null) {
							response1.setSucCount(response1.getSucCount() + 1);
							response1.setResultCode(0);
							response1.setDescription("");
							notifyLoaded(response1, observer);
						} else if (sRsp != null) {
							sRsp.setSucCount(sRsp.getSucCount() + 1);
							sRsp.setResultCode(0);
							sRsp.setDescription("");
							notifyLoaded(sRsp, observer);
						}
						j++;
					} catch (Exception e) {
						// An exception skips this message, adds one failure to the progress object
						// if there is one, and continues with the next message.
						if (response1 != null) {
							response1.setFailCount(response1.getFailCount() + 1);
							response1.setResultCode(0);
							response1.setDescription("");
							notifyLoaded(response1, observer);
						} else if (sRsp != null) {
							sRsp.setFailCount(sRsp.getFailCount() + 1);
							sRsp.setResultCode(0);
							sRsp.setDescription("");
							notifyLoaded(sRsp, observer);
						}
						e.printStackTrace();
					}
				}
				return j;
			}

			// Sends a snapshot of a progress object: its counters are copied into a new NDResponse
			// of the same class with the observers attached, so observers never share the worker's
			// mutable object. Only the five progress classes are handled; null or another class is
			// ignored, and only the sync snapshot carries a type.
			final void notifyLoaded(Object progress, List<Observer> observer) {
				if (null != progress) {
					if (progress instanceof RestoreProgressResp) {
						RestoreProgressResp response = (RestoreProgressResp) progress;
						int resultCode = response.getResultCode();
						String des = response.getDescription();
						int totalNum = response.getTotalNum();
						int succNum = response.getSucCount();
						int failNum = response.getFailCount();

						NDResponse resp = new NDResponse(RestoreProgressResp.class);
						addObserver(resp, observer);
						RestoreProgressResp rsp = (RestoreProgressResp) resp.getResponse();
						rsp.setResultCode(resultCode);
						rsp.setDescription(des);
						rsp.setTotalNum(totalNum);
						rsp.setSucCount(succNum);
						rsp.setFailCount(failNum);
						resp.notifyLoaded();
					} else if (progress instanceof SyncProgressResp) {
						SyncProgressResp response = (SyncProgressResp) progress;
						int resultCode = response.getResultCode();
						String des = response.getDescription();
						int totalNum = response.getTotalNum();
						int succNum = response.getSucCount();
						int failNum = response.getFailCount();
						int type = response.getType();

						NDResponse resp = new NDResponse(SyncProgressResp.class);
						addObserver(resp, observer);
						SyncProgressResp rsp = (SyncProgressResp) resp.getResponse();
						rsp.setResultCode(resultCode);
						rsp.setDescription(des);
						rsp.setTotalNum(totalNum);
						rsp.setSucCount(succNum);
						rsp.setFailCount(failNum);
						rsp.setType(type);
						resp.notifyLoaded();

					} else if (progress instanceof BackupProgressResp) {
						BackupProgressResp response = (BackupProgressResp) progress;
						int resultCode = response.getResultCode();
						String des = response.getDescription();
						int totalNum = response.getTotalNum();
						int succNum = response.getSucCount();
						int failNum = response.getFailCount();

						NDResponse resp = new NDResponse(BackupProgressResp.class);
						addObserver(resp, observer);
						BackupProgressResp rsp = (BackupProgressResp) resp.getResponse();
						rsp.setResultCode(resultCode);
						rsp.setDescription(des);
						rsp.setTotalNum(totalNum);
						rsp.setSucCount(succNum);
						rsp.setFailCount(failNum);
						resp.notifyLoaded();

					} else if (progress instanceof UploadMultiProgressResp) {
						UploadMultiProgressResp response = (UploadMultiProgressResp) progress;
						int resultCode = response.getResultCode();
						String des = response.getDescription();
						int totalNum = response.getTotalNum();
						int succNum = response.getSucCount();
						int failNum = response.getFailCount();

						NDResponse resp = new NDResponse(UploadMultiProgressResp.class);
						addObserver(resp, observer);
						UploadMultiProgressResp rsp = (UploadMultiProgressResp) resp.getResponse();
						rsp.setResultCode(resultCode);
						rsp.setDescription(des);
						rsp.setTotalNum(totalNum);
						rsp.setSucCount(succNum);
						rsp.setFailCount(failNum);
						resp.notifyLoaded();

					} else if (progress instanceof DownloadMultiMmsProgessResp) {
						DownloadMultiMmsProgessResp response = (DownloadMultiMmsProgessResp) progress;
						int resultCode = response.getResultCode();
						String des = response.getDescription();
						int totalNum = response.getTotalNum();
						int succNum = response.getSucCount();
						int failNum = response.getFailCount();

						NDResponse resp = new NDResponse(DownloadMultiMmsProgessResp.class);
						addObserver(resp, observer);
						DownloadMultiMmsProgessResp rsp = (DownloadMultiMmsProgessResp) resp.getResponse();
						rsp.setResultCode(resultCode);
						rsp.setDescription(des);
						rsp.setTotalNum(totalNum);
						rsp.setSucCount(succNum);
						rsp.setFailCount(failNum);
						resp.notifyLoaded();

					}
				}
			}

			// A null observer list attaches nothing instead of failing.
			@SuppressWarnings("unchecked")
			private void addObserver(NDResponse<?> resp, List<Observer> observer) {
				if (observer != null) {
					for (int i = 0; i < observer.size(); i++) {
						resp.addObserver(observer.get(i));
					}
				}
			}

			// Fetches page skip of one catalog: skip 0 asks for 1..100 and skip 2 for 201..300.
			// Returns null when the reply has no result.
			private UniMsg[] getUniMsgs(String usr, String type, int skip) {
				GetUniMsgReq req = getUniMsgReq(usr, type, 0, skip * PICE + 1, (skip + 1) * PICE);
				req.setAccount(usr);
				NDRequest iReq = new NDRequest(req);
				iReq.addObserver(this);
				ICMsg.Creator.newInstance().getUniMsg(iReq);
				lock();
				GetUniMsgResp tempResp1 = (GetUniMsgResp) tempResp.getResponse();

				UniMsg[] msgs = null;
				if (tempResp1.getResult() != null) {
					msgs = tempResp1.getResult().getMsgLst();
				}
				return msgs;
			}

			// Fetches an arbitrary bNum..eNum window and returns the whole reply; callers must
			// handle a missing result themselves.
			final GetUniMsgResp getUniMsgs(String usr, String type, int b, int e) {
				GetUniMsgReq req = getUniMsgReq(usr, type, 0, b, e);
				NDRequest iReq = new NDRequest(req);
				iReq.addObserver(this);
				ICMsg.Creator.newInstance().getUniMsg(iReq);
				lock();
				return (GetUniMsgResp) tempResp.getResponse();
			}

			// Builds a list query in which only account, catalog, numFlg and the bNum..eNum window
			// vary and every other filter is fixed; numFlg is 0 for message lists and 2 for the
			// count query.
			private GetUniMsgReq getUniMsgReq(String usr, String type, int numFlg, int b, int e) {
				GetUniMsgReq req = new GetUniMsgReq();
				req.setAccount(usr);
				req.setCtlg(type);
				req.setlType("20");
				req.setNumFlg(numFlg);
				req.setSrt(0);
				req.setdFlg(0);
				req.setRdFlg(0);
				req.setRcv("");
				req.setSnd("");
				req.setbTime("");
				req.seteTime("");
				req.setT("");
				req.setmType(5);
				req.setbNum(b);
				req.seteNum(e);
				return req;
			}

			// Asks for the number of messages in one catalog, returning the reply's count, or 0 if
			// the reply has no result.
			final int getUniMsgNum(String account, String type) {
				GetUniMsgReq req = getUniMsgReq(account, type, 2, 1, PICE);
				NDRequest iReq = new NDRequest(req);
				iReq.addObserver(this);
				ICMsg.Creator.newInstance().getUniMsg(iReq);
				lock();
				GetUniMsgResp tempResp1 = (GetUniMsgResp) tempResp.getResponse();
				if (tempResp1.getResult() != null) {
					return tempResp1.getResult().getCount();
				}
				return 0;
			}

			// Dispatches on the class of the reply wrapped by the observable. A non-null data is
			// taken as ErrorInfo and recorded as result -1 with its text; otherwise the reply's
			// own code is recorded, and a nonzero code also records its description. A reply of
			// any other class changes nothing and wakes no waiting thread.
			@SuppressWarnings({"rawtypes"})
			@Override
			public void update(Observable observable, Object data) {

				if (observable instanceof NDResponse) {
					if (((NDResponse) observable).getResponse() instanceof AddUniMsgResp) {
						try {
							if (data != null) {
								ErrorInfo error = (ErrorInfo) data;
								isErrorHappened = true;
								resultCode = -1;
								description = error.getDescripe();
							} else {

								@SuppressWarnings("unchecked")
								AddUniMsgResp response = (AddUniMsgResp) ((NDResponse) observable).getResponse();
								resultCode = response.getResultCode();
								if (resultCode != 0) {
									isErrorHappened = true;
									description = response.getDescription();
								}

								tempResp = (NDResponse<?>) observable;
							}
						} finally {
							// wake() sits in finally, so the waiting thread is released even if
							// reading the add reply throws.
							wake();
						}
					} else if (((NDResponse) observable).getResponse() instanceof GetUniMsgResp) {
						if (data != null) {
							ErrorInfo error = (ErrorInfo) data;
							isErrorHappened = true;
							resultCode = -1;
							description = error.getDescripe();
						} else {
							@SuppressWarnings("unchecked")
							GetUniMsgResp response = (GetUniMsgResp) ((NDResponse) observable).getResponse();
							resultCode = response.getResultCode();
							if (resultCode != 0) {
								isErrorHappened = true;
								description = response.getDescription();
							}
						}

						tempResp = (NDResponse<?>) observable;

						wake();// 唤醒
					} else if (((NDResponse) observable).getResponse() instanceof DelUniMsgResp) {
						if (data != null) {
							ErrorInfo error = (ErrorInfo) data;
							isErrorHappened = true;
							resultCode = -1;
							description = error.getDescripe();
						} else {
							@SuppressWarnings("unchecked")
							DelUniMsgResp response = (DelUniMsgResp) ((NDResponse) observable).getResponse();
							resultCode = response.getResultCode();
							if (resultCode != 0) {
								isErrorHappened = true;
								description = response.getDescription();
							}
						}

						tempResp = (NDResponse<?>) observable;
						wake();// 唤醒
					} else if (((NDResponse) observable).getResponse() instanceof GetUniMsgByIDResp) {
						if (data != null) {
							ErrorInfo error = (ErrorInfo) data;
							isErrorHappened = true;
							resultCode = -1;
							description = error.getDescripe();
						} else {
							@SuppressWarnings("unchecked")
							GetUniMsgByIDResp response = (GetUniMsgByIDResp) ((NDResponse) observable).getResponse();
							resultCode = response.getResultCode();
							if (resultCode != 0) {
								isErrorHappened = true;
								description = response.getDescription();
							}
						}

						tempResp = (NDResponse<?>) observable;
						wake();// 唤醒
					}
				}

			}

			// Sets woken under the monitor and wakes the thread blocked in lock().
			private void wake() {
				synchronized (lock) {
					// 唤醒等待
					woken = true;
					lock.notifyAll();
				}
			}

			// Returns once woken is set and then clears it, so each lock() needs a wake() that
			// came after the previous lock() returned; a reply delivered before this call is still
			// seen. If the wait is interrupted, the exception is printed, woken is cleared anyway
			// and the caller continues with whatever the fields hold.
			final void lock() {
				synchronized (lock) {
					try {
						while (!woken) {
							lock.wait();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					woken = false;
				}
			}

			private void getUniMsgAttach(UniMsg msg) {
				GetUniMsgByIDReq req1 = new GetUniMsgByIDReq();
				// The account is MyApp.userName, not the user passed to the operation.
				req1.setAccount(MyApp.userName);
				req1.setMsgID(msg.getMsgID());
				NDRequest ndreq = new NDRequest(req1);
				ndreq.addObserver(this);
				ICMsg.Creator.newInstance().getUniMsgByID(ndreq);
			}

			// Must run right after a successful add reply, because it reads the upload target from
			// the AddUniMsgResp in tempResp. When the reply names an upload target and the message
			// has content, the first item's bytes are sent with FileTransfer, and a nonzero
			// transfer result throws a RuntimeException that every caller counts as a failure.
			// Without an upload target, nothing is sent and the method returns normally.
			final void uploadAttach(UniMsg msg) {
				AddUniMsgResp response = (AddUniMsgResp) tempResp.getResponse();
				if (response.getRslt() != null) {
					if (response.getRslt().getUpld() != null) {
						UploadResult upld = response.getRslt().getUpld();
						// 上传文件
						if (msg != null) {
							MsgCtn[] ctnLst = msg.getCtnLst();
							if (ctnLst != null && ctnLst.length > 0) {
								byte[] content = ctnLst[0].getDatas();
								FileTransfer fs = new FileTransfer(null);
								int upLoadResult = fs.upLoadFile(upld, content);
								if (upLoadResult != 0) {
									throw new RuntimeException("\u4e0a\u4f20\u6587\u4ef6\u5931\u8d25");
								}
							}
						}
					}
				}

			}
		}
	}
}
