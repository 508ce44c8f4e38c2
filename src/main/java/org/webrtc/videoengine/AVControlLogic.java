/*
 * Drives the set-up of an audio/video call over a UDP relay and reports each step to a UI Handler
 * as integer message codes. initConnect creates or reuses the shared UdpRelay and picks a relay
 * server from the saved relay setting. startAVSession then arms the static session flag, and
 * startInvite starts the caller's 62-second answer timer. The caller starts its relay in
 * recvie200OK and the callee in send183Response; relay callbacks then post 200 OK, ACK or failure
 * events, and handleSuccessStartTrans posts the media endpoints at most once per session.
 * resetConnect cancels the timer, releases the port, clears the flags and disarms the session
 * flag, so relay results that arrive later are dropped.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.avlib.SdpData;
import cn.com.prinofen.nat.PeerAddress;
import cn.com.prinofen.nat.PeerAddressGroup;
import cn.com.prinofen.nat.PeerAddressList;
import cn.com.prinofen.nat.UdpRelay;
import cn.com.prinofen.net.IPEndPoint;
import cn.com.prinofen.net.PortUtil;
import cn.com.prinofen.transfer.TransferConnect.ConnectType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AVControlLogic {
    /**
     * Posted by the relay listener right after EVENT_CREATE_CHANNEL_FAIL when the relay connection
     * fails.
     */
    public static final int EVENT_UDP_BIND_FAIL = -1;
    public static final int EVENT_START_TRANSPORT = 1;
    public static final int EVENT_GET_ADDRESS_RESULT = 2;
    /**
     * Set to 1 by startAVSession and back to 0 by resetConnect; relay results and release results
     * are acted on only while it is non-zero.
     */
    public static int CONFLICTMEDIAINVATE = 0;

    /* 收到对方同意会话邀请 */
    public static final int EVENT_INVITING_AGREE = 3;

    /* 通知音视频对方地址 */
    public static final int EVENT_START_AUDIO_TRANSPORT = 4;
    public static final int EVENT_GET_ADDRESS_AUDIO_RESULT = 5;

    /* 视频请求对方同意+建立会话 */
    public static final int EVENT_INVITING_AUDIO_AGREE = 7;
    public static final int EVENT_GET_ADDRESS_VIDEO_RESULT = 6;


    /* 关闭会话 */
    public static final int EVENT_FINISH_VIDEO_ACTIVITY = 8;
    public static final int EVENT_FINISH_AUDIO_ACTIVITY = 9;

    public static final int EVENT_RECEIVE_INVITE_183 = 10;
    /**
     * Posted when the callee's relay connects, telling the UI to answer with a 200 OK.
     */
    public static final int EVENT_SEND_200OK = 11;
    /**
     * Posted when the caller's relay connects after the peer's 200 OK was already recorded.
     */
    public static final int EVENT_SEND_ACK = 12;

    /**
     * Posted by finishAVSession for a caller that hung up before the peer answered; every other
     * hang-up gets EVENT_COLSE_REQ.
     */
    public static final int EVENT_CANCEL_REQ = 13;
    public static final int EVENT_COLSE_REQ = 14;
    public static final int EVENT_CREATE_CHANNEL_FAIL = 15;
    /**
     * Posted from the invite timer thread when no 200 OK arrived within 62 seconds.
     */
    public static final int EVENT_CALL_TIME_OUT = -2;

    /**
     * 标记是否有主叫方
     */
    private boolean mIsCaller = false;
    /**
     * 标记用户服务器协商是否成功
     */
    private boolean mIsUserCommSuccessed = false;
    /**
     * 标记对端服务器协商是否成功
     */
    private boolean mIsPeerCommSuccessed = false;
    /**
     * 标记是否已向对方发送200OK消息
     */
    private boolean mHas200OKSended = false;

    /**
     * Last result passed to onReleaseResult; it is the only way a callee passes the first check in
     * handleSuccessStartTrans.
     */
    private boolean mReleaseResult = false;

    private static AVControlLogic instance = null;

    /**
     * Static UdpRelay set by initConnect and never cleared here; recvie200OK and send183Response
     * dereference it, so initConnect must run before them.
     */
    private static UdpRelay mComm;

    /**
     * One-shot answer timer created by startInvite and cancelled either by recvie200OK or by
     * resetConnect.
     */
    private Timer overTime = null;

    private AVControlLogic() {
    }

    public void setmIsCaller(boolean mIsCaller) {
        this.mIsCaller = mIsCaller;
    }

    /**
     * Creates the single instance lazily on the first call; later calls return it unchanged.
     */
    public static AVControlLogic getInstance(Context context) {
        if (instance == null) {
            instance = new AVControlLogic();
        }
        return instance;
    }

    public boolean isCaller() {
        return mIsCaller;
    }

    /**
     * 是否开始了音视频传输
     */
    private boolean isAlreadyStartTrans = false;

    /**
     * 音视频邀请对方手机号
     */
    private String mTargetUri = "";

    /**
     * 用于管理音视频界面的Handler
     */
    private Handler mHandler = null;

    /**
     * The handler receives every event code this class posts; while it is null, those messages are
     * built and dropped.
     */
    public void setHandler(Handler handler) {
        instance.mHandler = handler;
    }

    /**
     * Cancelling the timer first keeps a late timeout from ending a call that has been answered.
     * Only the caller starts its relay here, with the session key taken from the parsed SDP; a
     * callee just records the peer as ready.
     */
    public void recvie200OK(String sdpdata) {
        if (overTime != null) {
            overTime.cancel();
            overTime = null;
        }
        SdpData.getInstance().parseMediaSdpData(sdpdata, true);
        mIsPeerCommSuccessed = true;
        if (mIsCaller) {
            mComm.startRelay(SdpData.getInstance().getUserSid(),
                    SdpData.getInstance().getPeerUserId(),
                    SdpData.getInstance().getUserStunPassword(),
                    SdpData.getInstance().getSessionKey(),
                    SdpData.getInstance().getUserRelayServerAddr());
        }
    }

    /**
     * Prefers the port of the local address recorded in SdpData and falls back to a newly found
     * free port when none is set.
     */
    private int getLocalPort() {
        int localport;
        if (SdpData.getInstance().getUserLocalAddr() != null) {
            localport = SdpData.getInstance().getUserLocalAddr().port;
        } else {
            localport = PortUtil.findFreePort();
        }
        return localport;
    }

    /**
     * 开始音视频会话
     *
     * @param targeturi 对方URI
     * @param isVideo   是否包含视频
     */
    public void startAVSession(String targeturi, boolean isVideo) {
        // Setting the static flag below makes the relay listener start acting on results for this
        // session.
        SdpData.getInstance().setLiving(true);
        mTargetUri = targeturi;
        SdpData.getInstance().setIncludeVideo(isVideo);
        SdpData.getInstance().setPeerUri(mTargetUri);
        CONFLICTMEDIAINVATE = 1;
    }

    public void refuseAVInvite() {
        stopConnection();
    }

    /**
     * The opening check lets a caller through at once, while a callee waits for a successful
     * release. Because isAlreadyStartTrans is set before the video check, an audio-only session is
     * marked as started too but posts nothing.
     */
    public void handleSuccessStartTrans() {
        // 仅当为主叫方或释放成功时开启音视频传输，且只开启一次
        if (!mIsCaller && !mReleaseResult) {
            return;
        }
        if (isAlreadyStartTrans) {
            return;
        }
        isAlreadyStartTrans = true;
        // Both endpoints were stored in SdpData by the relay listener when the connection
        // succeeded.
        IPEndPoint userCommAddr = SdpData.getInstance().getUserCommAddr();
        IPEndPoint userRelayServerAddr = SdpData.getInstance().getUserRelayServerAddr();
        if (SdpData.getInstance().isIncludeVideo()) {
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = EVENT_START_TRANSPORT;
                // Holds four strings in a fixed order: comm host, comm port, relay host, relay
                // port; a port of 5000 travels as "5000".
                Object[] paramsString = new Object[4];
                paramsString[0] = userCommAddr.address.getHostAddress();
                paramsString[1] = String.valueOf(userCommAddr.port);

                paramsString[2] = userRelayServerAddr.address.getHostAddress();
                paramsString[3] = String.valueOf(userRelayServerAddr.port);
                msg.obj = paramsString;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The port number is resolved on the calling thread, and the release then runs on a new
     * thread, so the caller does not block on UdpRelay.
     */
    public void stopConnection() {
        if (mComm != null) {
            final UdpRelay comm = mComm;
            final int localPort = getLocalPort();
            UdpRelay.log("stopAll() port=" + localPort);
            // 在后台线程中释放连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    comm.releaseLocalPort(localPort);
                }
            }).start();
        }
    }

    /**
     * Dropping the session flag to 0 first means any relay result still in flight is ignored by
     * mListener.
     */
    public void resetConnect() {
        CONFLICTMEDIAINVATE = 0;

        if (overTime != null) {
            overTime.cancel();
            overTime = null;
        }
        stopConnection();
        mIsCaller = false;
        isAlreadyStartTrans = false;
        mIsPeerCommSuccessed = false;
        mIsUserCommSuccessed = false;
        mHas200OKSended = false;
        SdpData.getInstance().setAcceptInvite(false);
        SdpData.getInstance().setPeerNatProt(0);
        SdpData.getInstance().setPeerLocalPort(0);
        SdpData.getInstance().setNeedNotifyFSShowDialog(false);
        SdpData.getInstance().setSessionKey(null);
    }

    /**
     * 通知video activity创建channel失败
     */
    private void sendUDPBindFail() {
        Message msg = new Message();
        msg.what = EVENT_CREATE_CHANNEL_FAIL;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Starts the callee's relay with a null session key, unlike recvie200OK, which passes the key
     * from the peer's SDP.
     */
    public void send183Response() {
        mComm.startRelay(SdpData.getInstance().getUserSid(),
                SdpData.getInstance().getPeerUserId(),
                SdpData.getInstance().getUserStunPassword(),
                null,
                SdpData.getInstance().getUserRelayServerAddr());
    }

    /**
     * 开始视频邀请 开启定时器
     */
    public void startInvite() {
        // 被叫无需参与该过程
        if (mIsCaller) {
            overTime = new Timer();
            overTime.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Fires once after 62000 ms on the Timer's own thread; Handler.sendMessage
                    // hands the timeout message over to the handler's thread.
                    if (!mIsPeerCommSuccessed) {
                        //超时
                        finishCurrentActivity(EVENT_CALL_TIME_OUT);
                    }
                }
            }, 62 * 1000);
        }
        SdpData.getInstance().setHandshakekey(UUID.randomUUID().toString());
    }

    /**
     * 通知当前activity finish
     *
     * @param what 消息类型
     */
    public void finishCurrentActivity(int what) {
        Message msg = new Message();
        msg.what = what;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * A caller whose peer has not yet sent 200 OK cancels with EVENT_CANCEL_REQ; a caller after
     * the answer, and any callee, closes with EVENT_COLSE_REQ.
     */
    public void finishAVSession() {
        if (mIsCaller && !mIsPeerCommSuccessed) {
            Message msg = new Message();
            msg.what = EVENT_CANCEL_REQ;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        } else if (mIsCaller && mIsPeerCommSuccessed) {
            Message msg = new Message();
            msg.what = EVENT_COLSE_REQ;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        } else {
            // 被动方
            Message msg = new Message();
            msg.what = EVENT_COLSE_REQ;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Given to UdpRelay only when initConnect creates the shared relay; its callbacks update this
     * singleton's flags and post events.
     */
    private final UdpRelay.RelayListener mListener = new UdpRelay.RelayListener() {

        @Override
        public void onUDPRelayCommResult(boolean connected, String sessionKey,
                                         IPEndPoint relayAddr) {
            if (CONFLICTMEDIAINVATE != 0) {
                if (connected) {
                    // On success the local address becomes the comm address that
                    // handleSuccessStartTrans later sends to the UI.
                    SdpData.getInstance().setUserCommAddr(
                            SdpData.getInstance().getUserLocalAddr());
                    SdpData.getInstance().setSessionKey(sessionKey);
                    SdpData.getInstance().setUserRelayServerAddr(relayAddr);
                    // The caller posts ACK and starts transport only when the peer's 200 OK is
                    // already recorded. recvie200OK sets that flag before starting the caller's
                    // relay, so the callback from that relay finds it set.
                    if (mIsCaller) {
                        mIsUserCommSuccessed = true;
                        if (mIsPeerCommSuccessed) {
                            if (mHandler != null) {
                                Message msg = new Message();
                                msg.what = EVENT_SEND_ACK;
                                mHandler.sendMessage(msg);
                            }
                            handleSuccessStartTrans();
                        }
                    } else {
                        // A callee has no 200 OK from the other side to wait for; it reports that
                        // its own 200 OK can go out, and its transport starts later from
                        // onReleaseResult.
                        mHas200OKSended = true;
                        if (mHandler != null) {
                            Message msg = new Message();
                            msg.what = EVENT_SEND_200OK;
                            mHandler.sendMessage(msg);
                        }
                    }
                } else {
                    // Two messages are posted on failure, EVENT_CREATE_CHANNEL_FAIL first and
                    // EVENT_UDP_BIND_FAIL second, both only if a handler is set.
                    mIsUserCommSuccessed = false;
                    sendUDPBindFail();
                    finishCurrentActivity(EVENT_UDP_BIND_FAIL);
                }
            }
        }

        // Session-key results are ignored; the key used here arrives through onUDPRelayCommResult
        // instead.
        public void onGetRelaySessionKeyResult(ConnectType ct,
                                               String peerSessionKey) {
        }

        @Override
        public void onReleaseResult(boolean media, boolean result) {
            // A callee starts transport only after a successful release. The media flag must be
            // false for this call to start it; a release after resetConnect is ignored like a
            // relay result.
            mReleaseResult = result;
            if (!media && result && CONFLICTMEDIAINVATE != 0) {
                handleSuccessStartTrans();
            }
        }
    };

    public void stopAVMessageTip() {
        SdpData.getInstance().setLiving(false);
    }

    public void initConnect(Context context) {
        if (mComm == null) {
            // mListener is handed over only when this call creates UdpRelay.instance. An existing
            // instance is reused as is.
            UdpRelay.RelayListener listener = mListener;
            if (UdpRelay.instance == null) {
                UdpRelay.instance = new UdpRelay(listener);
            }
            mComm = UdpRelay.instance;
        }
        // Reads the relay list saved under the current login name; when the setting is absent the
        // default is used, and no groups are built from it.
        String multiturn = ServerConfig.getValue(context,
                AccountSession.getLoginName(), "multiple-turn", "");
        PeerAddressList table = new PeerAddressList();

        if (multiturn != null) {
            // The saved value looks like "{n1|h1:p1,p2;n2|h2:p3}{n3|h3:p4}". Dropping "{" and
            // splitting on "}" gives one string per group, ";" separates entries and "|" separates
            // a name from "host:ports". That example yields two PeerAddressGroups, holding two peers and
            // one peer.
            String[] lines = multiturn.replace("{", "").trim().split("\\}");
            for (String line : lines) {
                List<PeerAddress> addresses = new ArrayList<>();
                for (String addressPart : line.trim().split(";")) {
                    String[] item = addressPart.split("\\|");
                    // An entry without exactly one "|" or exactly one ":" is skipped. A port that
                    // is not a number throws NumberFormatException out of initConnect.
                    if (item.length == 2) {
                        String[] addressAndPort = item[1].split(":");
                        if (addressAndPort.length == 2) {
                            String name = item[0].trim();
                            String address = addressAndPort[0].trim();

                            List<Integer> ports = new ArrayList<>();
                            for (String part : addressAndPort[1].split(",")) {
                                ports.add(Integer.parseInt(part.trim()));
                            }

                            if (ports.size() > 0) {
                                Collections.shuffle(ports);
                                addresses.add(new PeerAddress(name, ports, address));
                            }
                        }
                    }
                }

                if (addresses.size() > 0) {
                    Collections.shuffle(addresses);
                    table.groups.add(new PeerAddressGroup(addresses));
                }
            }
            // Ports, peers and lists are all shuffled, so each call may pick a different first
            // relay and port. Only prioritize runs after the shuffle.
            Collections.shuffle(table.groups);
        }
        // Runs on the table whether or not any groups were parsed.
        table.prioritize("CMC");

        PeerAddressGroup ptpl = null;
        // With no group, neither the relay server address nor the local address is touched.
        if (table.groups != null && table.groups.size() > 0) {
            ptpl = table.groups.get(0);
        }



        if (ptpl != null) {
            // Takes the first peer's first port after all the shuffles; for a peer listing ports
            // p1,p2, either one can come first.
            String peerAddress = ptpl.addresses.get(0).address;
            int port = ptpl.addresses.get(0).ports.get(0);
            IPEndPoint ipEndPoint = new IPEndPoint(peerAddress, port);
            SdpData.getInstance().setUserRelayServerAddr(ipEndPoint);
            UdpRelay comm = mComm;
            int localPort = PortUtil
                    .findFreePort();
            try {
                // Binds to the wildcard address on a newly found free port; if the lookup throws,
                // the failure is logged and localAddr keeps its previous value.
                comm.localAddr = new IPEndPoint(InetAddress.getByName("0.0.0.0"), localPort);
            } catch (UnknownHostException e) {
                UdpRelay.log("initLocalAddr fail");
            }
        }
    }
}
