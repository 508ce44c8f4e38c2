/*
 * Runs a long-lived foreground Android service that owns the socket connection manager, a table of
 * logic modules and two listener registries keyed by intent action. Start commands are queued on a
 * single-thread executor, and contact changes are posted to a background handler thread; both end
 * in handleAction, which passes each intent to the listeners registered for its action. Broadcasts
 * sent through the service also reach account listeners for login-related actions. Those listeners
 * set the online state, pause or resume socket traffic, drop the connection or start a new login.
 * Destruction or a crash stops the logic modules, cancels queued socket work and shuts the
 * executors down, and onDestroy then kills the process.
 */
package cn.com.prinofen.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.IntentListener;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.logic.AccountActions;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.logic.AmsLogic;
import cn.com.prinofen.logic.AvLogic;
import cn.com.prinofen.logic.BaseLogic;
import cn.com.prinofen.logic.FeedBackLogic;
import cn.com.prinofen.logic.FileLogic;
import cn.com.prinofen.logic.GroupLogic;
import cn.com.prinofen.logic.MessageSendLogic;
import cn.com.prinofen.logic.MultimediaLogic;
import cn.com.prinofen.logic.OpenApiLogic;
import cn.com.prinofen.logic.PublicPlatformLogic;
import cn.com.prinofen.logic.ReceiverLogic;
import cn.com.prinofen.logic.SmsBibleLogic;
import cn.com.prinofen.logic.SmsPasswordLogic;
import cn.com.prinofen.logic.UserLogic;
import cn.com.prinofen.logic.VoipLogic;
import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ExceptionHandler;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.MultiValueMap;
import cn.com.prinofen.util.NamedThreadFactory;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.PausableThreadPoolExecutor;
import cn.com.prinofen.util.WakeLockHolder;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PrinofenService extends Service {
    private final String tag = "FetionService1";
    private AccountLogic accountLogic;
    private AccountActions accountActions;
    private AmsLogic amsLogic;
    private AvLogic avLogic;
    private FeedBackLogic feedBackLogic;
    private FileLogic fileLogic;
    private SmsPasswordLogic smsPasswordLogic;
    private Handler handler;
    HandlerThread handlerThread;
    private WakeLockHolder wakeLockHelper;
    private MultimediaLogic multimediaLogic;
    private MessageSendLogic messageSendLogic;
    private ReceiverLogic receiverLogic;
    private OpenApiLogic openApiLogic;
    private ConnectivityReceiver connectivityReceiver;
    private UserLogic userLogic;
    /**
     * Action-to-listeners registry read by handleAction; it is filled through registerAction and
     * locked on itself while dispatching.
     */
    private MultiValueMap<String, IntentListener> actionListeners;
    private VoipLogic voipLogic;
    private PublicPlatformLogic publicPlatformLogic;
    /**
     * Single-thread pool that runs handleAction for every start command, one intent at a time, in
     * arrival order.
     */
    private PausableThreadPoolExecutor accountExecutor;
    private GroupLogic groupLogic;
    private SmsBibleLogic smsBibleLogic;
    /**
     * Logic modules keyed mostly by their own hashCode; the same map is handed to NetworkManager,
     * so entries must be in place before the manager is built.
     */
    private Map<Integer, BaseLogic> logics;
    private NetworkManager networkManager;
    /**
     * Action-to-listeners registry for login-related events, fed by sendBroadcast rather than by
     * start commands.
     */
    private MultiValueMap<String, IntentListener> accountListeners;
    private Looper looper;

    @Override
    public void onCreate() {
        // Installs a crash handler whose CrashListener writes the stack trace, reports it and
        // releases resources.
        ExceptionHandler exHandler = new ExceptionHandler("FetionService1");
        exHandler.register(2000L, new CrashListener());

        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "onCreate.processName = " + NetworkUtils.getProcessName(this) + ", processId = " + Process.myPid() + ", isTest = " + PrinofenService.isTest());
        }

        // 线程池
        accountExecutor = new PausableThreadPoolExecutor(1, 10000L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("FetionService1"), new RejectedExecutionHandler() {
            // The work queue has no bound, so rejection mainly happens after shutdown; cancelling
            // a rejected FutureTask lets anything waiting on its result see a cancellation instead
            // of waiting on work that never runs.
            public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                if ((r instanceof FutureTask)) {
                    ((FutureTask<?>)r).cancel(true);
                }

                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("FetionService1", "mExecutorAccount.rejectedExecution.r = " + r);
                }
            }
        });
        // The wake lock is acquired when the socket queue starts, released when it ends, and
        // released once more in releaseResources.
        wakeLockHelper = new WakeLockHolder(this, "FetionService1");
        // 广播注册
        actionListeners = new MultiValueMap<String, IntentListener>(8);
        accountListeners = new MultiValueMap<String, IntentListener>(8);

        // A concurrent map, because the network manager reads these modules from its own threads
        // while the service can clear the map during teardown.
        logics = new ConcurrentHashMap<Integer, BaseLogic>();
        accountLogic = new AccountLogic(this);
        logics.put(accountLogic.hashCode(), accountLogic);
        groupLogic = new GroupLogic(this);
        logics.put(groupLogic.hashCode(), groupLogic);
        fileLogic = new FileLogic(this);
        logics.put(fileLogic.hashCode(), fileLogic);
        messageSendLogic = new MessageSendLogic(this);
        logics.put(messageSendLogic.hashCode(), messageSendLogic);
        multimediaLogic = new MultimediaLogic(this);
        logics.put(multimediaLogic.hashCode(), multimediaLogic);
        userLogic = new UserLogic(this);
        logics.put(userLogic.hashCode(), userLogic);
        receiverLogic = new ReceiverLogic(this);
        // ReceiverLogic is stored under the fixed keys 9 and 5 instead of its hash, so a lookup by
        // either key reaches the same instance.
        logics.put(9, receiverLogic);
        logics.put(5, receiverLogic);
        amsLogic = new AmsLogic(this);
        logics.put(amsLogic.hashCode(), amsLogic);
        openApiLogic = new OpenApiLogic(this);
        logics.put(openApiLogic.hashCode(), openApiLogic);
        accountActions = new AccountActions(this);
        logics.put(accountActions.hashCode(), accountActions);
        feedBackLogic = new FeedBackLogic(this);
        logics.put(feedBackLogic.hashCode(), feedBackLogic);
        smsBibleLogic = new SmsBibleLogic(this);
        logics.put(smsBibleLogic.hashCode(), smsBibleLogic);
        publicPlatformLogic = new PublicPlatformLogic(this);
        logics.put(publicPlatformLogic.hashCode(), publicPlatformLogic);
        smsPasswordLogic = new SmsPasswordLogic(this);
        logics.put(smsPasswordLogic.hashCode(), smsPasswordLogic);
        voipLogic = new VoipLogic(this);
        logics.put(voipLogic.hashCode(), voipLogic);
        connectivityReceiver = new ConnectivityReceiver();
        // System-level receiver for connectivity changes; onDestroy unregisters it before
        // releasing resources.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        avLogic = new AvLogic(this);
        logics.put(avLogic.hashCode(), avLogic);

        // 注册广播
        final CommonActionListener commonActionListener = new CommonActionListener();

        // Lets a start command carrying the connectivity action also reach CommonActionListener
        // through handleAction.
        List<String> _actions = new ArrayList<String>();
        _actions.add("android.net.conn.CONNECTIVITY_CHANGE");
        registerAction(commonActionListener, _actions);
        // These actions reach CommonActionListener only through notifyAccountListeners, that is,
        // when the service itself broadcasts them.
        List<String> _actions2 = new ArrayList<String>();
        _actions2.add("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO");
        _actions2.add("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN");
        _actions2.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT");
        _actions2.add("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");
        _actions2.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
        _actions2.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
        _actions2.add("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN");
        _actions2.add("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE");
        registerAccountNotify(commonActionListener, _actions2);

        /* 连接管理器 */
        networkManager = new NetworkManager(logics, ClientInfo.getInfo(this), new NetworkManager.ConnectionListener() {

            // Runs when the socket connection drops: the account is marked offline and a new login
            // is started right away.
            public final void onDisconnected() {
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("FetionService1", "TryLoginProxy.tryLogin");
                }

                AccountSession.setOnline(false);
                accountLogic.tryLogin();
            }

        }, new NetworkManager.SocketQueueListener() {

            // Keeps the CPU awake while socket work is queued. Because the lock is acquired only
            // when it is not already held, repeated queue starts do not stack acquisitions, and
            // the release in onQueueEnd can free it.
            public final void onQueueStart() {
                if (wakeLockHelper != null) {
                    WakeLockHolder holder = wakeLockHelper;
                    if (holder.wakeLock != null) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug(holder.tag, "acquireWakeLock.mWakeLock.isHeld() = " + holder.wakeLock.isHeld());
                        }
                        if (!holder.wakeLock.isHeld()) {
                            holder.wakeLock.acquire();
                        }
                    }
                }
            }

            public final void onQueueEnd() {
                if (wakeLockHelper != null) {
                    wakeLockHelper.release();
                }
            }
        });
        // Runs only after networkManager exists, because it writes the stored user id and the
        // configured socket address into the manager. The address may be null when the config has
        // no value.
        setUserAndAddress(AccountSession.getStoredUserId(), ServerConfig.getValue(this, AccountSession.getLoginName(), "smartphone-adapter-v5", null));
        // Seeds the manager with the current network state, since the connectivity receiver only
        // reports later changes.
        networkManager.onNetworkChanged(NetworkUtils.isNetworkAvailable(this), ClientInfo.getNetworkType(this));
        handlerThread = new HandlerThread("FetionService1", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        // The handler must exist before the contacts observer below, which both runs on it and
        // posts to it.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // Every message sent in this file carries an Intent in obj, so the cast holds for
                // them.
                handleAction((Intent) msg.obj);
            }
        };

        // Keeps the service in the foreground with a bare notification using the app icon;
        // stopForeground in releaseResources undoes it.
        this.startForeground(this.hashCode(), new Notification.Builder(this).setSmallIcon(getApplicationInfo().icon).build());

        ContentObserver contactsObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Each contacts change turns into an upload-contacts intent that is dispatched on
                // the handler thread, so it never blocks the start-command executor.
                Message message = new Message();
                Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");
                message.obj = intent;
                handler.sendMessage(message);
            }
        };

        // The second argument is true, so changes below the contacts URI also fire the observer.
        this.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
    }

    /**
     * Reacts to account events broadcast by the service, changing the online flag and the socket
     * state.
     */
    private final class CommonActionListener implements IntentListener {
        public final void onIntent(Intent intent) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("FetionService1", "CommonAction.onHandleAction.intent = " + NetworkUtils.intentToString(intent));
            }

            if (intent != null) {
                final String action = intent.getAction();
                // Stopping the service leads to onDestroy, which tears everything down and kills
                // the process.
                if ("cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(action)) {
                    stopSelf();
                } else if ("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)) {
                    // A registration event always drops the connection. A kick sets the kicked
                    // flag, while "unsubscribed" or "password-changed" also wipe the stored config
                    // for the current login name.
                    AccountSession.setOnline(false);
                    final String eventType = intent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE");
                    if (BNRegistrationReqArgs.isKicked(eventType)) {
                        AccountSession.setKicked(true);
                    } else if ("unsubscribed".equals(eventType) || "password-changed".equals(eventType)) {
                        PrinofenStore.AppPreferences.clearUserConfig(AccountSession.getLoginName());
                    }
                    networkManager.disconnectSocket();
                } else if (!"cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action) && !"cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action)) {
                    if ("cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE".equals(action)) {
                        // A missing status code reads as -1. So any keep-alive reply other than
                        // 200 marks the account offline, holds new requests, drops the connection
                        // and starts a new login, in that order.
                        if (200 != intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
                            AccountSession.setOnline(false);
                            networkManager.pauseSocketRequest();
                            networkManager.disconnectSocket();
                            accountLogic.tryLogin();
                        }
                    }
                } else {
                    // A login result with code 200 resumes outgoing requests and both response
                    // executors. Any other code, including a missing extra that reads as -1, only
                    // drops the socket.
                    if (200 == intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
                        networkManager.resumeSocketRequest();
                        NetworkManager manager = networkManager;
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug("NetworkManager", "resumeSocketResponse.mExecutorSocketResponsePresence = " + manager.presenceResponseExecutor + ", mExecutorSocketResponse = " + manager.socketResponseExecutor);
                        }
                        manager.presenceResponseExecutor.resume();
                        manager.socketResponseExecutor.resume();
                    } else {
                        networkManager.disconnectSocket();
                    }

                }
            }

        }

        private CommonActionListener() {
            super();
        }
    }

    /**
     * Each start intent is queued on the single-thread executor, so handleAction runs off the main
     * thread in start order. An intent that is null, as on a restart, is ignored by handleAction.
     */
    public int onStartCommand(final Intent intent, int flags, int startId) {
        accountExecutor.execute(new Runnable() {
            public final void run() {
                handleAction(intent);
            }

        });
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the system broadcast first, then notifies in-process account listeners for the listed
     * actions on the calling thread.
     */
    public void sendBroadcast(Intent intent) {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "sendBroadcast.intent = " + NetworkUtils.intentToString(intent));
        }

        super.sendBroadcast(intent);
        String action = intent.getAction();
        if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_CANCEL_LOGIN".equals(action) || "cn.com.prinofen.ACTION_KEEP_ALIVE_RESPONSE".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_LOGOUT".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_EXIT".equals(action) || "cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION".equals(action)) {
            notifyAccountListeners(intent);
        }

    }

    /**
     * Listeners run on the calling thread (the start-command executor or the handler thread) in
     * registration order. Both paths lock actionListeners, so a slow listener on one thread delays
     * dispatch on the other.
     */
    public final void handleAction(Intent intent) {
        // 如果是已注册的广播,直接发送
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "onHandleAction.intent = " + NetworkUtils.intentToString(intent));
        }

        if (intent != null) {
            intent.setComponent(null);
            synchronized (actionListeners) {
                String action = intent.getAction();
                // An empty action or one with no listeners is only logged as an error; the intent
                // is dropped.
                if (!TextUtils.isEmpty(action) && actionListeners.containsKey(action)) {
                    List<IntentListener> list = actionListeners.get(action);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (PrinofenLog.enabled) {
                                PrinofenLog.debug("FetionService1", "onHandleAction.listener = " + list.get(i).getClass().getName() + ", action = " + action);
                            }

                            list.get(i).onIntent(intent);
                        }

                    }
                } else if (PrinofenLog.enabled) {
                    PrinofenLog.error("FetionService1", "resolveAction.action = " + action + " is unregister !");
                }
            }
        }
    }

    /**
     * Does nothing when the listener or the list is null, and skips null entries in the list.
     */
    public final void registerAction(IntentListener listener, List<String> actions) {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "registerAction.listener = " + (listener == null ? null : listener.getClass().getName()) + ", actions.size() = " + (actions == null ? 0 : actions.size()));
        }

        if (listener != null && actions != null) {
            Iterator<String> iterator = actions.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                String action = iterator.next();
                if (action != null) {
                    actionListeners.put(action, listener);
                }
            }
        }

    }

    /**
     * Same rules as registerAction, but fills the account registry that sendBroadcast consults.
     */
    public final void registerAccountNotify(IntentListener listener, List<String> actions) {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "registerAccountNotify.listener = " + (listener == null ? null : listener.getClass().getName()) + ", actions.size() = " + (actions == null ? 0 : actions.size()));
        }

        if (listener != null && actions != null) {
            Iterator<String> iterator = actions.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                String action = iterator.next();
                if (action != null) {
                    accountListeners.put(action, listener);
                }
            }
        }

    }

    /**
     * Called from sendBroadcast on the broadcasting thread. The accountListeners lock is held for
     * the whole loop, so concurrent account broadcasts are delivered one at a time.
     */
    private void notifyAccountListeners(Intent intent) {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "accountNotify.intent = " + NetworkUtils.intentToString(intent));
        }

        if (intent != null) {
            String action = intent.getAction();
            synchronized (accountListeners) {
                if (!TextUtils.isEmpty(action) && accountListeners.containsKey(action)) {
                    List<IntentListener> list = accountListeners.get(action);
                    for (int i = 0; i < list.size(); i++) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug("FetionService1", "accountNotify.listener = " + list.get(i).getClass().getName() + ", action = " + action);
                        }

                        list.get(i).onIntent(intent);
                    }

                } else if (PrinofenLog.enabled) {
                    PrinofenLog.error("FetionService1", "accountNotify.action = " + action + " is unregister !");
                }
            }
        }
    }

    /**
     * Normal path; the manager handles queueing and sequencing.
     */
    public final void sendRequest(SocketRequest<?, ?> request) {
        networkManager.sendSocketRequest(request);
    }

    /* 登录和登出命令走单独的线程池 */
    public final void sendRequestWithPriority(SocketRequest<?, ?> request, int throttle, int timestamp) {
        // Building the bytes and queueing the task both happen under sendLock, so no other send
        // can come in between the two steps.
        NetworkManager manager = this.networkManager;
        synchronized (manager.sendLock) {
            byte[] data = manager.buildSocketBytesWithSeq(request, true, throttle, timestamp);
            NetworkManager.SocketRequestTask task = manager.new SocketRequestTask(manager.new SocketRequestCallable(request, data));
            // With 512 or more requests already queued, the task is not run and is cancelled with
            // -104; for example, 511 pending still queues, 512 cancels.
            if (manager.getQueueSize() >= 512) {
                task.notifyCancelled(-104);
            } else if (ClientInfoMap.isLoginAndLogoutCmd(request.cmd)) {
                manager.presenceResponseExecutor.getQueue().clear();
                manager.accountExecutor.execute(task);
            } else {
                manager.socketRequestExecutor.execute(task);
            }
        }
    }

    public final void sendHttpRequest(HttpRequest httpRequest) {
        networkManager.sendHttpRequest(httpRequest);
    }

    /**
     * Runs the HTTP request synchronously on the caller's thread; an IOException is turned into a
     * response with code -102 instead of being thrown.
     */
    public final HttpResponse2 getHttpResult(HttpRequest httpRequest) {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "getHttpResult.httpRequest = " + httpRequest);
        }
        HttpResponse2 response = null;
        try {
            response = networkManager.executeHttpRequest(httpRequest);
        } catch (IOException e) {
            e.printStackTrace();
            response = new HttpResponse2(-102);
        }
        return response;
    }

    /**
     * The service is start-only; it offers no binding interface.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Teardown order is: cancel queued start commands, unregister the connectivity receiver,
     * release resources, then kill the process.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            // shutdownNow returns the tasks that never started; each is cancelled so nothing waits
            // on them.
            List<Runnable> list = accountExecutor.shutdownNow();
            if (list != null) {
                for (Runnable r : list) {
                    ((FutureTask<?>)r).cancel(true);
                }
                list.clear();
            }
        } catch (Exception ignore) {
        }

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        releaseResources();

        int myPid = Process.myPid();
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "onDestroy.myPid = " + myPid);
        }

        // Ending the process ensures that no executor thread or socket outlives the service.
        Process.killProcess(myPid);
    }

    /**
     * Used by both onDestroy and CrashListener to stop modules, clear the registries, cancel
     * pending socket work and shut the manager's executors down.
     */
    private void releaseResources() {
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("FetionService1", "destroy");
        }
        // Stops the handler thread, so contact-change messages posted afterward are not handled.
        looper.quit();
        this.stopForeground(true);

        // ReceiverLogic is stored under both 9 and 5, so its onStop() runs once for each key.
        if (!logics.isEmpty()) {
            for (Map.Entry<Integer, BaseLogic> entry : logics.entrySet()) {
                entry.getValue().onStop();
            }
            logics.clear();
        }
        // Clearing both registries means any dispatch that runs later finds no listeners.
        actionListeners.clear();
        accountListeners.clear();
        NetworkManager manager = this.networkManager;
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("NetworkManager", "destroy");
        }
        manager.disconnectSocket();
        // 取消所有未发送的 socket 请求
        synchronized (manager.sendLock) {
            List<Runnable> tasks = new ArrayList<Runnable>();
            manager.socketRequestExecutor.getQueue().drainTo(tasks);
            if (PrinofenLog.enabled) {
                PrinofenLog.error("NetworkManager", "canceAllSocketRequest.tasks.size = " + (tasks == null ? 0 : tasks.size()));
            }
            if (tasks != null && !tasks.isEmpty()) {
                for (Runnable r : tasks) {
                    ((NetworkManager.SocketRequestTask) r).notifyCancelled(-102);
                }
                tasks.clear();
            }
        }
        // All five manager executors are shut down after the queue is cancelled, so nothing left
        // in it is started on the way out.
        NetworkManager.shutdownExecutor(manager.accountExecutor);
        NetworkManager.shutdownExecutor(manager.socketRequestExecutor);
        NetworkManager.shutdownExecutor(manager.presenceResponseExecutor);
        NetworkManager.shutdownExecutor(manager.socketResponseExecutor);
        NetworkManager.shutdownExecutor(manager.httpRequestExecutor);
        PrinofenLog.shutdown();
        // The wake lock is released last, so the CPU stays awake through the rest of teardown.
        wakeLockHelper.release();
    }

    /**
     * On an uncaught exception, announces the crash, saves and possibly uploads the stack trace,
     * then releases resources.
     */
    private final class CrashListener implements ExceptionHandler.CrashCallback {
        public final void onCrash(Throwable ex) {
            sendBroadcast(new Intent("cn.com.prinofen.service.PrinofenService.ACTION_SERVICE_CRASH"));
            if (NetworkUtils.isSdcardMounted()) {
                // The timestamp goes down to milliseconds, so repeated crashes get separate files.
                File crashFile = new File(PrinofenStore.getPublicDir(PrinofenStore.crashDir), "crash-service-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + PrinofenStore.logSuffix);

                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                ex.printStackTrace(printWriter);
                String crashLog = stringWriter.toString();
                // The report is uploaded only when a network is available and a positive stored
                // user id exists; the file is written either way.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext()) && AccountSession.getStoredUserId() > 0) {
                    new ClientInfo.Builder();
                    ClientInfo.Builder.sendErrorReport(getApplicationContext(), crashLog, AccountSession.getStoredUserId(), ServerConfig.getValue(PrinofenService.this, AccountSession.getLoginName(), "mobile-error-url", null));
                }

                FileUtil.writeText(crashFile, crashLog);
            }
            // Runs even when no SD card is mounted, so resources are always released after a
            // crash.
            releaseResources();
        }

        private CrashListener() {
            super();
        }

        /**
         * Kills the service process once the crash handler has finished.
         */
        public final void onTerminate() {
            int myPid = Process.myPid();
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("FetionService1", "onTerminate.myPid = " + myPid);
            }

            Process.killProcess(myPid);
        }
    }

    /**
     * Sets the user id and socket address that the network manager uses for its connection.
     */
    public final void setUserAndAddress(int userId, String socketAddress) {
        networkManager.pbObject.setUserId(userId);
        NetworkManager manager = this.networkManager;
        if (PrinofenLog.enabled) {
            PrinofenLog.debug("NetworkManager", "setSocketAddress.address = " + socketAddress);
        }
        manager.socketClient.address = socketAddress;
    }

    /**
     * Returns the sid of the first contact row whose user_id matches, or null when the query
     * returns no cursor or no rows. The cursor is always closed.
     */
    public final String getSidByUserId(int userId) {
        String sid = null;
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(ProviderUris.contactUri, new String[]{"sid"}, "user_id = ?", new String[]{String.valueOf(userId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                sid = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sid;
    }

    /**
     * Returns null for null or empty text; text that is not a number makes parseInt throw
     * NumberFormatException.
     */
    public final String getSidByUserIdText(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            int intUserId = Integer.parseInt(userId);
            return this.getSidByUserId(intUserId);
        }
        return null;
    }

    /**
     * Reads the stored user id from AccountSession; it is not tied to any live service instance.
     */
    public static int getCurrentUserId() {
        return AccountSession.getStoredUserId();
    }

    public static boolean isTest() {
        return PrinofenStore.isTest();
    }

    /**
     * Turns connectivity broadcasts into calls on the network manager and then the account logic,
     * in that order.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if(PrinofenLog.enabled) {
                PrinofenLog.debug("FetionService1", "ConnectivityReceiver.onReceive.intent = " + NetworkUtils.intentToString(intent));
            }

            if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
                boolean connected;
                // If the broadcast's NetworkInfo is missing or not connected, the receiver still
                // checks for any other network. For example, Wi-Fi dropping while mobile data is
                // up still yields connected = true.
                if(networkInfo != null && networkInfo.isConnected()) {
                    connected = true;
                } else {
                    connected = NetworkUtils.isNetworkAvailable(context);
                }

                // The type comes from the broadcast's own NetworkInfo, even when connected was
                // decided by the fallback check.
                int networkType = ClientInfo.toNetworkType(networkInfo);
                networkManager.onNetworkChanged(connected, networkType);
                accountLogic.onNetworkChanged(connected, networkType);
            }
        }
    }


}
