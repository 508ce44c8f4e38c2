/*
 * Runs a client's socket and HTTP traffic through pausable thread pools and matches each socket
 * reply to its request by message id. sendSocketRequest frames a request on the shared pbObject
 * under sendLock and queues a SocketRequestTask. That task's done method writes the bytes and
 * schedules a ResponseTimeoutTask on socketRequestTimer, keyed by msgId. Packets from SocketClient
 * are parsed by a SocketResponseTask, which either pushes them to a ReceiverLogic handler or
 * cancels the matching timer and reports success. Network loss pauses the request pool and closes
 * the socket; resumeSocketRequest later resends pending send-message requests or fails them all.
 */
package cn.com.prinofen.http;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.logic.BaseLogic;
import cn.com.prinofen.logic.ReceiverLogic;
import cn.com.prinofen.protobuf.BitConverter;
import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.ProtocolInferface;
import cn.com.prinofen.protobuf.ProtocolInferface.ProtocolEntity;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.HandlerTaskScheduler;
import cn.com.prinofen.util.NamedThreadFactory;
import cn.com.prinofen.util.PausableThreadPoolExecutor;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class NetworkManager {
	private final String tag = "NetworkManager";

	/**
	 * Handlers keyed by the logic id that BitConverter.getLogicId takes from a reply's command;
	 * only ids 5 and 9 are looked up here, and those entries must be ReceiverLogic because
	 * SocketResponseTask casts them.
	 */
	final Map<Integer, BaseLogic> logicHandlers;
	/**
	 * Upper bound on getQueueSize; sendSocketRequest and sendHttpRequest refuse new work at 512 or
	 * more and report -104 through the callback instead of queueing.
	 */
	private final int maxQueueSize = 512;

	final SocketQueueListener queueListener;


	/**
	 * Runs resumeSocketRequest; onNetworkChanged schedules this same instance 5000 ms after a loss
	 * and cancels it on reconnect, so one shared object is needed for both calls.
	 */
	private final Runnable resumeTask;

	/**
	 * Written by onNetworkChanged and read on pool threads by the request callables, which fail
	 * the request when it is false.
	 */
	boolean isNetworkConnected;
	private int apnType;
	/**
	 * The single framing object for outgoing packets; the build methods fill its command, entity
	 * and encryption flag, wrap it and reset it, so two builds must never overlap.
	 */
	public final PBObject pbObject;

	private final byte[] optionBytes;

	/**
	 * Zero-length array used only as a monitor; it serializes packet building on pbObject and the
	 * scans of socketRequestTimer's scheduled tasks.
	 */
	public final byte[] sendLock = new byte[0];

	/**
	 * Holds one ResponseTimeoutTask per written socket request, keyed by msgId; this class
	 * schedules nothing else on it, which every cast to ResponseTimeoutTask relies on.
	 */
	public final HandlerTaskScheduler socketRequestTimer;
	/**
	 * 只要断网就把当前socket请求丢掉的timer
	 */
	public final HandlerTaskScheduler sensitivityTimer;

	public final SocketClient socketClient;
	final ConnectionListener connectionListener;

	/** 拦截账户请求. */
	public final PausableThreadPoolExecutor accountExecutor;
	/** 拦截socket请求. */
	public final PausableThreadPoolExecutor socketRequestExecutor;
	/** 拦截在线状态上传Socket响应. */
	public final PausableThreadPoolExecutor presenceResponseExecutor;
	/** 拦截Socket响应. */
	public final PausableThreadPoolExecutor socketResponseExecutor;

	private final HttpClient2 httpClient;
	public final PausableThreadPoolExecutor httpRequestExecutor;

	private final String charset = "UTF-8";
	private final String language = "zh";

	public NetworkManager(final Map<Integer, BaseLogic> logicHandlers,
			String userId, ConnectionListener connListener,
			SocketQueueListener queueListener) {
		this.logicHandlers = logicHandlers;
		this.connectionListener = connListener;
		this.queueListener = queueListener;

		// The four-byte array is kept in optionBytes and also handed to pbObject through
		// setOption.
		byte[] tmpOptionBytes = this.optionBytes = new byte[4];
		this.pbObject = new PBObject((byte) 1, true, "ANDROID", userId);
		this.pbObject.setOption(tmpOptionBytes);

		this.socketRequestTimer = new HandlerTaskScheduler("TaskManagerSocketRequest");
		this.sensitivityTimer = new HandlerTaskScheduler("TaskManagerSensitivityTimeOver");
		this.resumeTask = new Runnable() {
			@Override
			public final void run() {
				resumeSocketRequest();
			}
		};

		this.socketClient = new SocketClient(new SocketClient.Listener() {
			@Override
			public final void onReceive(ProtocolEntity pbEntity) {
				// 异常、断网或被踢
				if (pbEntity == null && !AccountSession.isKicked()) {
					// Reached when a read produced no entity and the account was not kicked: the
					// socket is closed and the request pool paused before pending requests are
					// failed.
					disconnectSocket();
					pauseSocketRequest();

					synchronized (NetworkManager.this.sendLock) {
						// Send-message requests are skipped, so only the other pending requests
						// receive onResult(false, null, -102) before the timer list is cleared.
						List<Runnable> tmpTasks = socketRequestTimer.getScheduledTasks();

						if (PrinofenLog.enabled)
							PrinofenLog.error(tag, "cancelNotSendMessageSocketRequest.tasks.size = " + (tmpTasks == null ? 0 : tmpTasks.size()));

						if (tmpTasks != null && !tmpTasks.isEmpty()) {
							for (Runnable task : tmpTasks) {
								if (!ClientInfoMap.isSendMessageCmd(((ResponseTimeoutTask) task).getRequestTask().callable.request.cmd)) {
									((ResponseTimeoutTask) task).getRequestTask().notifyCancelled(-102);
								}
							}
							tmpTasks.clear();
						}
					}

					if (NetworkManager.this.connectionListener != null) {
						NetworkManager.this.connectionListener.onDisconnected();
					}

					return;
				}

				// A null entity after a kick ends here with no disconnect, pause or listener call.
				if (pbEntity == null) return;

				// 被踢
				if (pbEntity.cmd == 90109) {
					// Once set, later null reads skip the disconnect branch above.
					AccountSession.setKicked(true);
				}

				// 登录响应
				if (ClientInfoMap.isLoginAndLogoutCmd(pbEntity.cmd)) {
					// Login and logout replies share the account pool with login and logout
					// requests, presence replies get their own pool, and the rest go to the
					// general response pool; those last two start paused.
					accountExecutor.execute(new SocketResponseTask(new SocketResponseCallable(pbEntity)));
				} else if (ClientInfoMap.isPresenceResponseCmd(pbEntity.cmd)) {
					presenceResponseExecutor.execute(new SocketResponseTask(new SocketResponseCallable(pbEntity)));
				} else {
					socketResponseExecutor.execute(new SocketResponseTask(new SocketResponseCallable(pbEntity)));
				}
			}
		});
		this.socketClient.connectTimeout = 22500;

		this.httpClient = new HttpClient2();
		this.httpClient.setAcceptCharset(this.charset);
		this.httpClient.setAcceptLanguage(this.language);

		/**
		 * 创建 账户/Socket/HTTP 请求线程池
		 */
		this.accountExecutor = new PausableThreadPoolExecutor(
				1,
				10000L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory("ExecutorAccount"),
				new RejectedExecutionHandler() {
					// Each rejection handler cancels the refused FutureTask, so a refused
					// SocketRequestTask or HttpRequestTask still reaches its caller as a -102
					// failure through the overridden cancel.
					@Override
					public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
						if (r instanceof FutureTask<?>) {
							((FutureTask<?>) r).cancel(true);
						}
						if (PrinofenLog.enabled)
							PrinofenLog.debug(tag, "mExecutorAccount.rejectedExecution.r = " + r);
					}
				});

		// Socket requests queue here; the pool is paused right after creation, so queued requests
		// wait until resumeSocketRequest resumes it.
		this.socketRequestExecutor = new PausableThreadPoolExecutor(
				1,
				5L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory("ExecutorSocketRequest"),
				new RejectedExecutionHandler() {
					@Override
					public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
						if (r instanceof FutureTask<?>) {
							((FutureTask<?>) r).cancel(true);
						}
						if (PrinofenLog.enabled)
							PrinofenLog.error(tag, "ExecutorSocketRequest.rejectedExecution.r = " + r);
					}
				});
		this.pauseSocketRequest();

		// 负责响应在线状态
		this.presenceResponseExecutor = new PausableThreadPoolExecutor(
				1,
				5L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory("ExecutorSocketResponsePresence"),
				new RejectedExecutionHandler() {
					@Override
					public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
						if (r instanceof FutureTask<?>) {
							((FutureTask<?>) r).cancel(true);
						}
						if (PrinofenLog.enabled)
							PrinofenLog.error(tag, "ExecutorSocketResponsePresence.rejectedExecution.r = " + r);
					}
				});
		// Incoming replies queue in this pool until it is resumed; the general response pool below
		// starts paused the same way.
		this.presenceResponseExecutor.pause();

		// 负责响应其他请求
		this.socketResponseExecutor = new PausableThreadPoolExecutor(
				3,
				5L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory("ExecutorSocketResponse"),
				new RejectedExecutionHandler() {
					@Override
					public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
						if (r instanceof FutureTask<?>) {
							((FutureTask<?>) r).cancel(true);
						}
						if (PrinofenLog.enabled)
							PrinofenLog.error(tag, "ExecutorSocketResponse.rejectedExecution.r = " + r);
					}
				});
		this.socketResponseExecutor.pause();

		// HTTP threads are created at maximum priority, and unlike the socket request pool this
		// one starts running.
		this.httpRequestExecutor = new PausableThreadPoolExecutor(
				3,
				5L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new NamedThreadFactory("ExecutorHttpRequest", Thread.MAX_PRIORITY),
				new RejectedExecutionHandler() {
					@Override
					public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
						if (r instanceof FutureTask<?>) {
							((FutureTask<?>) r).cancel(true);
						}
						if (PrinofenLog.enabled)
							PrinofenLog.error(tag, "ExecutorHttpRequest.rejectedExecution.r = " + r);
					}
				});
	}

	/**
	 * Sums running plus queued tasks of the socket request, HTTP and both response pools, leaving
	 * out the account pool. A done method running in a counted pool still counts its own task, so
	 * a result of 1 there means nothing else is pending.
	 */
	public final int getQueueSize() {
		int res = 0;

		int socketRequestCount = this.socketRequestExecutor.getActiveCount()
				+ this.socketRequestExecutor.getQueue().size();;
		int httpRequestCount = this.httpRequestExecutor.getActiveCount()
				+ this.httpRequestExecutor.getQueue().size();;
		int socketResponsePresenceCount = this.presenceResponseExecutor.getActiveCount()
				+ this.presenceResponseExecutor.getQueue().size();
		int socketResponseCount = this.socketResponseExecutor.getActiveCount()
				+ this.socketResponseExecutor.getQueue().size();

		if (PrinofenLog.enabled)
			PrinofenLog.debug(tag, "getQueueSize.socketRequestCount = " + socketRequestCount
					+ ", httpRequestCount = " + httpRequestCount
					+ ", socketResponsePresenceCount = " + socketResponsePresenceCount
					+ ", socketResponseCount = " + socketResponseCount);

		res = socketRequestCount + httpRequestCount + socketResponsePresenceCount + socketResponseCount;

		return res;
	}

	/**
	 * Fires when a socket reply does not arrive in time; a matching reply removes it first through
	 * socketRequestTimer.cancel(msgId). Requests without a callback get no timeout notice.
	 */
	public final class ResponseTimeoutTask extends TimerTask {
		private final SocketRequestTask requestTask;

		private ResponseTimeoutTask(SocketRequestTask socketRequest) {
			this.requestTask = socketRequest;
		}

		public final SocketRequestTask getRequestTask() {
			return this.requestTask;
		}

		@Override
		public final void run() {
			if (this.requestTask.callable.request.onSocketResponse != null) {
				this.requestTask.notifyCancelled(-100);
			}
		}
	}

	/**
	 * Its callable only reads the network flag; the reconnect, timer scheduling and write happen
	 * in done, which runs on the pool thread right after call when the task completes normally.
	 * Only SocketRequestCallable is passed in this class, and the methods read callable without a
	 * null check.
	 */
	public final class SocketRequestTask extends FutureTask<Boolean> {
		SocketRequestCallable callable;

		public SocketRequestTask(Callable<Boolean> callable) {
			super(callable);

			if (callable instanceof SocketRequestCallable) {
				this.callable = (SocketRequestCallable) callable;
			}
		}

		@Override
		protected final void done() {
			try {
				// get returns the flag from call, and false is reported as -101; a task cancelled
				// earlier makes get throw CancellationException, handled below.
				if (!get() || isCancelled()) {
					this.notifyCancelled(-101);
					return;
				}

				// 服务器配置请求
				if (ClientInfoMap.isNeedSocketConnectCmd(this.callable.request.cmd)) {
					// For commands needing a fresh connection, other pending requests of the same
					// kind lose their timers (this task's own msgId is skipped), then the socket
					// is closed and reopened; a failed connect cancels this task, reporting -102.
					synchronized (sendLock) {
						List<Runnable> tmpTasks = socketRequestTimer.getScheduledTasks();

						if (tmpTasks != null && !tmpTasks.isEmpty()) {
							for (Runnable task : tmpTasks) {
								ResponseTimeoutTask responseTask = (ResponseTimeoutTask) task;

								if (this.callable.request.msgId == responseTask.getRequestTask().callable.request.msgId)
									continue;

								if (ClientInfoMap.isNeedSocketConnectCmd(responseTask.getRequestTask().callable.request.cmd)) {
									responseTask.getRequestTask().cancelTimer();
								}
							}

							tmpTasks.clear();
						}
					}

					socketClient.close();

					if (!socketClient.connect()) {
						this.cancel(true);
						return;
					}
				}

				SocketRequest request = this.callable.request;
				// Set only once, so a request resent after a write failure keeps its first send
				// time.
				if (request.makeSendTime <= 0)
					request.makeSendTime = System.currentTimeMillis();

				if (PrinofenLog.enabled)
					PrinofenLog.debug(tag, "send.task = " + this);

				SocketClient client = socketClient;
				byte[] bytes = this.callable.bytes;
				if (PrinofenLog.enabled)
					PrinofenLog.debug("SocketClient", "send.mIsConnected = " + client.connected
							+ ", bytes.length = " + FileUtil.formatSize(bytes == null ? 0 : bytes.length));

				long futureTaskTime;
				// An explicit request timeout wins; otherwise getTimeout gives 60000 ms, or 180000
				// ms for send-message commands.
				if (this.callable.request.timeout > 0)
					futureTaskTime = this.callable.request.timeout;
				else
					futureTaskTime = getTimeout(this.callable.request.cmd);

				// The response timer is keyed by msgId, and SocketResponseTask uses that key to
				// match the reply, so it is set before the write: a quick reply finds it. The
				// delay subtracts time already spent, so a 60000 ms timeout with 15000 ms of up
				// time fires after 45000 ms.
				socketRequestTimer.scheduleWithKey(
						this.callable.request.msgId,
						new ResponseTimeoutTask(this),
						futureTaskTime - this.callable.request.getUpTime());
				// With no open stream or with bytes that failed to build, nothing is written but
				// the timer stays, so a caller with a callback later gets -100 from
				// ResponseTimeoutTask.
				if (client.outputStream != null && bytes != null) {
					client.outputStream.write(bytes);
					client.outputStream.flush();
				}
			} catch (InterruptedException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "InterruptedException", e);
				// Cancelling goes through the override, so the caller receives -102.
				this.cancel(true);
			} catch (ExecutionException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "ExecutionException", e);
				this.cancel(true);
			} catch (CancellationException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "CancellationException", e);
				// Nothing to report here: a cancel already notified the caller before done ran.
				return;
			} catch (IOException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "IOException", e);
				// A failed write closes the socket, then either gives up or queues the same
				// request again.
				disconnectSocket();

				long futureTaskTime;
				if (this.callable.request.timeout > 0)
					futureTaskTime = this.callable.request.timeout;
				else
					futureTaskTime = getTimeout(this.callable.request.cmd);

				// Login and logout requests and requests out of time fail with -102; for example a
				// plain command with timeout 0 gets 60000 ms, so an up time of 61000 ms cancels
				// instead of retrying.
				if (ClientInfoMap.isLoginAndLogoutCmd(this.callable.request.cmd)
						|| this.callable.request.getUpTime() >= futureTaskTime) {
					this.cancel(true);
					return;
				}

				if (connectionListener == null) {
					this.cancel(true);
					return;
				}

				// Retry path: drop the current timer, pause the request pool, tell the listener,
				// then resubmit; sendSocketRequest rebuilds the bytes and stores pbObject's msgId
				// on the request again, and the new task waits in the paused pool.
				this.cancelTimer();
				pauseSocketRequest();
				connectionListener.onDisconnected();

				sendSocketRequest(this.callable.request);
			}
		}

		/**
		 * Notifies before super.cancel, so the caller hears -102 even if the task already
		 * finished; for a pending task super.cancel then runs done, whose get throws
		 * CancellationException and returns.
		 */
		@Override
		public final boolean cancel(boolean mayInterruptIfRunning) {
			this.notifyCancelled(-102);
			return super.cancel(mayInterruptIfRunning);
		}

		/**
		 * The one failure path for socket requests: removes the timer by msgId, calls
		 * onResult(false, null, code), and signals queue end when the timer holds exactly one
		 * task. Codes used: -100 from ResponseTimeoutTask, -101 when offline, -102 from cancel,
		 * -104 from the queue cap.
		 */
		public void notifyCancelled(int nativeStatusCode) {
			if (PrinofenLog.enabled)
				PrinofenLog.warn(tag, "cancel.nativeStatusCode = " + nativeStatusCode + ", " + this);

			this.cancelTimer();
			if (this.callable.request.onSocketResponse != null) {
				this.callable.request.onSocketResponse.onResult(false, null, nativeStatusCode);
			}

			if (socketRequestTimer.size() == 1 && queueListener != null) {
				queueListener.onQueueEnd();
			}
		}

		private void cancelTimer() {
			if (PrinofenLog.enabled)
				PrinofenLog.warn(tag, "cancelTimer.task = " + this);
			socketRequestTimer.cancel(this.callable.request.msgId);
		}

		@Override
		public final String toString() {
            // Debug text only; the user id comes from pbObject, not from the request.
            ProtoEntity pbEntity = this.callable.request.reqArgs;
            StringBuffer sb = new StringBuffer();
            sb.append("SocketRequestTask [");
            sb.append("userId = ").append(pbObject.getUserId());
            sb.append(", cmdName = ").append(pbEntity == null ? null : pbEntity.getClass().getName());
            sb.append(", cmd = ").append(this.callable.request.cmd);
            sb.append(", packageSize = ").append(FileUtil.formatSize(this.callable.bytes == null ? 0
                    : this.callable.bytes.length));
            sb.append(", request = ").append(this.callable.request);
            sb.append(", pbEntity = ").append(pbEntity != null ? pbEntity.toString() : null);
            sb.append("]");
            return sb.toString();
		}
	}

	/**
	 * Holds the request and its prebuilt bytes; call only signals queue start and returns whether
	 * the network is up at run time, leaving the send to SocketRequestTask.done.
	 */
	public final class SocketRequestCallable implements Callable<Boolean> {
		private final SocketRequest<ProtoEntity, ProtoEntity> request;
		private final byte[] bytes;

		public SocketRequestCallable(SocketRequest<?, ?> request, byte[] bytes) {
			this.request = (SocketRequest<ProtoEntity, ProtoEntity>) request;
			this.bytes = bytes;
		}

		@Override
		public final Boolean call() throws Exception {
			if (queueListener != null) {
				queueListener.onQueueStart();
			}
			return NetworkManager.this.isNetworkConnected;
		}
	}

	/**
	 * Parses one incoming packet on a response pool and routes the result in done.
	 */
	private final class SocketResponseTask extends FutureTask<PBObject> {
		SocketResponseCallable callable;

		private SocketResponseTask(Callable<PBObject> callable) {
			super(callable);

			this.callable = (SocketResponseCallable) callable;
		}

		@Override
		protected final void done() {
			try {
				// A parse that yields null is dropped without any callback.
				if (get() == null || isCancelled())
					return;

				final int logicType = BitConverter.getLogicId(this.callable.result.getCMD());

				if (PrinofenLog.enabled)
					PrinofenLog.debug(tag, "receive.task = " + this);

				// 接收消息
				if (9 == logicType
						|| (5 == logicType && ClientInfoMap.isReceiverMsgCmd(this.callable.result.getCMD()))) {
					// Logic type 9, or type 5 with a receiver-message command, is a server push:
					// it goes to the ReceiverLogic registered for that type and never touches the
					// request timers.
					if (NetworkManager.this.logicHandlers.containsKey(logicType)) {
						((ReceiverLogic) NetworkManager.this.logicHandlers.get(logicType)).onSocketResponse
								(new SocketPacket(this.callable.result.getCMD(), this.callable.entity.seq, this.callable.result.getEntity()));
					}
					return;
				}

				// The reply's msgId finds and removes the pending timeout; null means that entry
				// is already gone through a timeout or a cancel, and the reply is dropped.
				final ResponseTimeoutTask responseTask = (ResponseTimeoutTask) socketRequestTimer.cancel(this.callable.result.getMsgId());
				if (responseTask == null)
					return;

				SocketRequest request = responseTask.getRequestTask().callable.request;

				if (request.onSocketResponse != null) {
					// -1 is the code passed on success.
					request.onSocketResponse.onResult(true, this.callable.result.getEntity(), -1);
				}
			} catch (InterruptedException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "InterruptedException", e);
			} catch (ExecutionException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "ExecutionException", e);
			} catch (CancellationException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "CancellationException", e);
			} finally {
				// Runs whether or not the reply was used, so onQueueEnd fires when the last
				// counted task finishes.
				if (getQueueSize() == 1 && queueListener != null)
					queueListener.onQueueEnd();
			}
		}

		@Override
		public final String toString() {
            ProtoEntity pbEntity = this.callable.result.getEntity();
            StringBuffer sb = new StringBuffer();
            sb.append("SocketResponseTask [");
            sb.append("mParseTime = ").append(this.callable.parseTime);
            sb.append(", packageSize = ").append(FileUtil.formatSize(this.callable.result.getPackageSize()));
            sb.append(", userId = ").append(this.callable.result.getUserId());
            sb.append(", cmdName = ").append(pbEntity == null ? null : pbEntity.getClass().getName());
            sb.append(", cmd = ").append(this.callable.result.getCMD());
            sb.append(", msgId = ").append(this.callable.result.getMsgId());
            sb.append(", pbEntity = ").append(pbEntity != null ? pbEntity.toString() : null);
            sb.append("]");
            return sb.toString();
		}
	};

	/**
	 * Parses the body and keeps the result and the parse duration in ms; done reads result after
	 * get returns, and toString shows both.
	 */
	private final class SocketResponseCallable implements Callable<PBObject> {
		private PBObject result;
		private long parseTime;
		private final ProtocolEntity entity;

		private SocketResponseCallable(ProtocolEntity pbEntity) {
			this.entity = pbEntity;
		}

		@Override
		public final PBObject call() throws Exception {
			if (queueListener != null) {
				queueListener.onQueueStart();
			}
			long beginParseTime = System.currentTimeMillis();

			this.result = ProtocolInferface.parserBody(this.entity);

			this.parseTime = System.currentTimeMillis() - beginParseTime;

			return this.result;
		}
	};

	/**
	 * shutdownNow returns tasks that never started; each is cancelled so SocketRequestTask and
	 * HttpRequestTask callers get -102. Every queued item must be a FutureTask, as all submissions
	 * in this class are.
	 */
	public static void shutdownExecutor(ThreadPoolExecutor executor) {
		List<Runnable> list = executor.shutdownNow();
		if (PrinofenLog.enabled)
			PrinofenLog.error("NetworkManager", "shutdownNow.list.size() = " + (list == null ? 0 : list.size()));

		if (list != null) {
			for (Runnable r : list) {
				((FutureTask<?>) r).cancel(true);
			}
			list.clear();
		}
	}

	private static final long SECOND_IN_MS = 1000;
	private static final long MINUTE_IN_MS = 60 * SECOND_IN_MS;

	/**
	 * Default reply timeout, used only when request.timeout is not positive: 60000 ms, tripled to
	 * 180000 ms for send-message commands.
	 */
	static long getTimeout(int cmd) {
		long timeout = MINUTE_IN_MS;

		if (ClientInfoMap.isSendMessageCmd(cmd)) {
			timeout = MINUTE_IN_MS * 3;
		}

		return timeout;
	}

	/**
	 * A loss pauses requests and closes the socket at once but waits 5000 ms before
	 * resumeSocketRequest settles the pending requests; a reconnect within that window cancels the
	 * pending resume.
	 */
	public final void onNetworkChanged(boolean isConnected, int apnType) {
		// 连接 VS 断开 状态切换
		this.isNetworkConnected = isConnected;
		this.apnType = apnType;

		if (PrinofenLog.enabled)
			PrinofenLog.debug(tag, "onNetworkChanged.mIsNetworkConnected = "
					+ this.isNetworkConnected + ", mCurrentApnType = " + this.apnType);

		if (this.isNetworkConnected) {
			this.sensitivityTimer.cancel(this.resumeTask);
		} else {
			pauseSocketRequest();
			disconnectSocket();

			// 只要断网就把当前socket请求丢掉
			this.sensitivityTimer.schedule(this.resumeTask, 5000L);
		}
	}

	/**
	 * Resumes the request pool, then handles requests still awaiting replies: while connected,
	 * unexpired send-message requests are resent; while offline, all fail with -101. From the
	 * sensitivity timer it runs only if no reconnect cancelled it.
	 */
	public final void resumeSocketRequest() {
		if (PrinofenLog.enabled)
			PrinofenLog.debug(tag, "resumeSocketRequest.mExecutorSocketRequest = " + this.socketRequestExecutor);
		this.socketRequestExecutor.resume();

		List<SocketRequest> list = null;
		synchronized (this.sendLock) {
			List<Runnable> tmpTasks = socketRequestTimer.getScheduledTasks();

			if (PrinofenLog.enabled)
				PrinofenLog.error(tag, "resumeSocketRequest.tasks.size = " + (tmpTasks == null ? 0 : tmpTasks.size()));

			if (tmpTasks == null || tmpTasks.isEmpty())
				return;

			// Example: a send-message request with timeout 0 gets 180000 ms; at 30000 ms up time
			// it is resent, at 200000 ms it is skipped.
			if (this.isNetworkConnected) {
				list = new ArrayList<SocketRequest>();
				for (Runnable task : tmpTasks) {
					long futureTaskTime;
					if (((ResponseTimeoutTask) task).getRequestTask().callable.request.timeout > 0)
						futureTaskTime = ((ResponseTimeoutTask) task).getRequestTask().callable.request.timeout;
					else
						futureTaskTime = getTimeout(((ResponseTimeoutTask) task).getRequestTask().callable.request.cmd);

					if (ClientInfoMap.isSendMessageCmd(((ResponseTimeoutTask) task).getRequestTask().callable.request.cmd)
							&& ((ResponseTimeoutTask) task).getRequestTask().callable.request.getUpTime() < futureTaskTime) {

						if (!((ResponseTimeoutTask) task).getRequestTask().isCancelled()) {
							((ResponseTimeoutTask) task).getRequestTask().cancelTimer();

							list.add(((ResponseTimeoutTask) task).getRequestTask().callable.request);
						}
					}
				}
			} else {
				for (Runnable task : tmpTasks) {
					((ResponseTimeoutTask) task).getRequestTask().notifyCancelled(-101);
				}
			}

			tmpTasks.clear();

			if (list == null)
				return;
		}
	
		// Resent after the lock is released; each call rebuilds the bytes and enqueues a fresh
		// task.
		for (SocketRequest socketRequest : list) {
			sendSocketRequest(socketRequest);
		}

		list.clear();
	}

	public final void pauseSocketRequest() {
		if (PrinofenLog.enabled)
			PrinofenLog.debug(tag, "pauseSocketRequest.mExecutorSocketRequest = " + this.socketRequestExecutor);
		this.socketRequestExecutor.pause();
	}

	public final void disconnectSocket() {
		this.socketClient.close();
	}

	/**
	 * Bytes and msgId are set before the queue check, so a refused request still carries a msgId;
	 * the refusal calls onResult(false, null, -104) on the calling thread.
	 */
	public final void sendSocketRequest(SocketRequest<?, ?> request) {
		synchronized (this.sendLock) {
			byte[] bytes = buildSocketBytes(request);

			SocketRequestTask socketTask = new SocketRequestTask(new SocketRequestCallable(request, bytes));
			if (getQueueSize() >= this.maxQueueSize) {
				socketTask.notifyCancelled(-104);
				return;
			}

			// A login or logout request drops presence replies not yet started and runs on the
			// account pool, which is never paused here and not counted against the cap.
			if (ClientInfoMap.isLoginAndLogoutCmd(request.cmd)) {
				this.presenceResponseExecutor.getQueue().clear();
				this.accountExecutor.execute(socketTask);
			} else {
				this.socketRequestExecutor.execute(socketTask);
			}
		}
	}

	/**
	 * Caller must hold sendLock because pbObject is shared. On a wrapping error the bytes are null
	 * yet msgId is still copied; the reset keeps one request's fields from leaking into the next
	 * build.
	 */
	private byte[] buildSocketBytes(SocketRequest<?, ?> request) {
		byte[] bytes = null;
		this.pbObject.setCMD(request.cmd);
		this.pbObject.setEntity((ProtoEntity) request.reqArgs);
		this.pbObject.setEncrypte(request.encrypted);

		try {
            bytes = ProtocolInferface.wrapper(this.pbObject);
        } catch (Exception e) {
        	if (PrinofenLog.enabled)
        		PrinofenLog.errorWithThrowable(tag, "buildSocketBytes.Exception", e);
            bytes = null;
        }

		request.msgId = pbObject.getMsgId();

		this.pbObject.setCMD(-1);
		this.pbObject.setEntity(null);
		this.pbObject.setEncrypte(false);

		return bytes;
	}

	/**
	 * Same build as buildSocketBytes plus the format and response sequence; seq goes into the
	 * command field. It takes no lock itself, so a caller that may run alongside sendSocketRequest
	 * must hold sendLock.
	 */
	public final byte[] buildSocketBytesWithSeq(SocketRequest<?, ?> request, boolean isSeq, int seq, int msgId) {
		byte[] bytes = null;
		this.pbObject.setCMD(seq);
		this.pbObject.setEntity((ProtoEntity) request.reqArgs);
		this.pbObject.setEncrypte(request.encrypted);
		this.pbObject.setFormat();
		try {
			this.pbObject.setResponseSeq(msgId);
			bytes = ProtocolInferface.wrapper(this.pbObject);
		} catch (Exception e) {
			if (PrinofenLog.enabled)
				PrinofenLog.errorWithThrowable(tag, "buildSocketBytes.Exception", e);
			bytes = null;
		}

		request.msgId = pbObject.getMsgId();

		this.pbObject.setResponseSeq(-1);
		this.pbObject.setCMD(-1);
		this.pbObject.setEntity(null);
		this.pbObject.setEncrypte(false);
		this.pbObject.resetFormat();

		return bytes;
	}

	/**
	 * Same 512 cap as socket requests; a refusal reports HttpResponse2(-104) through the request's
	 * callback.
	 */
	public final void sendHttpRequest(HttpRequest request) {
		HttpRequestTask httpTask = new HttpRequestTask(new HttpRequestCallable(request));
		if (getQueueSize() >= this.maxQueueSize) {
			httpTask.notifyCancelled(-104);
			return;
		}

		this.httpRequestExecutor.execute(httpTask);
	}
	
	/**
	 * Runs synchronously on the caller's thread, outside the pools and the queue count.
	 */
	public final HttpResponse2 executeHttpRequest(HttpRequest request) throws IOException {
		return this.httpClient.sendDirect(request);
	}

	private final class HttpRequestCallable implements Callable<HttpResponse2> {
		private final HttpRequest request;

		private HttpRequestCallable(HttpRequest request) {
			this.request = request;
		}

		@Override
		public final HttpResponse2 call() throws Exception {
			if (queueListener != null) {
				queueListener.onQueueStart();
			}
			HttpResponse2 res;
			if (isNetworkConnected) {
				this.request.prepare();
				res = executeHttpRequest(this.request);
			} else {
				res = new HttpResponse2(-101);
			}
			return res;
		}
	}

	private final class HttpRequestTask extends FutureTask<HttpResponse2> {
		private final HttpRequestCallable callable;

		private HttpRequestTask(Callable<HttpResponse2> callable) {
			super(callable);

			this.callable = (HttpRequestCallable) callable;
		}

		@Override
		protected final void done() {
			try {
				// A null response or a cancelled task gives no callback.
				HttpResponse2 response = get();
				if (response == null || isCancelled())
					return;

				if (this.callable.request.getCallback() != null)
					this.callable.request.getCallback().onResponse(response);
			} catch (InterruptedException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "InterruptedException", e);
				return;
			} catch (ExecutionException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "ExecutionException", e);

				// A retry resubmits the same request object as a new task, subject to the queue
				// cap; otherwise a socket timeout reports -100 and any other error reports -102
				// through cancel.
				if (this.callable.request.shouldRetry()) {
					sendHttpRequest(this.callable.request);
				} else {
					if (e.getCause() instanceof SocketTimeoutException) {
						this.notifyCancelled(-100);
						return;
					} 
					this.cancel(true);
				}
				return;
			} catch (CancellationException e) {
				if (PrinofenLog.enabled)
					PrinofenLog.errorWithThrowable(tag, "CancellationException", e);
				return;
			} finally {
				// Runs on every exit, so the last counted HTTP task signals onQueueEnd.
				if (getQueueSize() == 1 && queueListener != null)
					queueListener.onQueueEnd();
			}
		}

		@Override
		public final boolean cancel(boolean mayInterruptIfRunning) {
			// Calls back with -102 before cancelling, so the callback fires even when the task had
			// already completed.
			this.notifyCancelled(-102);
			return super.cancel(mayInterruptIfRunning);
		}

		private void notifyCancelled(int nativeStatusCode) {
			if (PrinofenLog.enabled)
				PrinofenLog.warn(tag, "cancel.nativeStatusCode = " + nativeStatusCode + ", " + this);

			if (this.callable.request.getCallback() != null)
				this.callable.request.getCallback()
						.onResponse(new HttpResponse2(nativeStatusCode));
		}

		@Override
		public final String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("HttpRequestTask [");
            sb.append("request = ").append(this.callable.request);
            sb.append("]");
            return sb.toString();
		}
	}

	/**
	 * Told when the socket drops on a null read, or after a failed write that will be retried.
	 */
	public interface ConnectionListener {
		public void onDisconnected();
	}

	/**
	 * onQueueStart runs at the start of every callable; onQueueEnd runs when a finishing task sees
	 * itself as the last one.
	 */
	public interface SocketQueueListener {
		public void onQueueStart();
		public void onQueueEnd();
	}

	public interface HttpResponseCallback {
		public void onResponse(HttpResponse2 response);
	}

	/** The response callback to be notified when result is ready. */
	public interface ResponseCallback<RspArgs> {
		/**
		 * On success isSuccess is true and nativeStatusCode is -1; on failure the entity is null
		 * and the code is negative.
		 */
		public void onResult(
				boolean isSuccess, RspArgs pbEntity, int nativeStatusCode);
	}
}
