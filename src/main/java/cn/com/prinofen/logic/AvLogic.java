/*
 * Drives the client side of audio/video call signalling over the socket connection: invite, reply,
 * acknowledge, hang-up and cancel from either side, answers to the peer's keep-alives, and UDP
 * relay failure. Each action in onIntent builds a protobuf request from the static call state
 * (call id, message id, sequence, peer id), sends it through the service, and several report the
 * result by broadcast. An invite resets callSeq to 1. The acknowledge, hang-up, cancel, UDP-bind
 * and keep-alive requests each increment it first. A reply or acknowledgement with status 200
 * sends a first keep-alive, and its successful answer starts a repeating timer. Hang-up, cancel
 * and onStop stop the timer.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.NetworkManager.ResponseCallback;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.avchat.AVAckV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVAckV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5RspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelRspArgs;
import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public final class AvLogic extends BaseLogic {
    /**
     * Tag for the debug log lines of this class.
     */
    private final String tag = "AVLogic";

    final PrinofenService service;
    /**
     * Static like the call state below, so every instance shares it; an invite sets it true and it
     * is cleared once a reply gets its answer.
     */
    public static boolean sessionActive = true;
    /**
     * Set true by each invite.
     */
    public static boolean connected = true;

    /** 会话ID */
    public static String callId;
    /** 消息ID */
    public static String messageId;
    /** 会话序列号 */
    public static int callSeq = 0;
    /** 对方用户id */
    public static int toUserId;
    public static boolean pending = false;
    public static String sessionInfo;

    /**
     * Used in place of the current call state only when a reply carries status 444.
     */
    public static String lastCallId;
    public static int lastCallSeq = 0;
    public static int fromUserId;

    /**
     * Seconds between keep-alives; the timer multiplies it by 1000.
     */
    private final long keepAlivePeriod = 120;
    /**
     * Milliseconds taken off the first timer delay, so the first timed keep-alive goes out at
     * 110000 ms rather than 120000 ms.
     */
    private final long ackTimeout = 10000;
    /**
     * Milliseconds the service is given to answer one keep-alive request.
     */
    private final long keepAliveTimeout = 60000;

    /**
     * Registers the actions that onIntent dispatches on.
     */
    public AvLogic(PrinofenService service) {
        this.service = service;
        List<String> actions = new ArrayList<String>();
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AV_UDP_BIND_FAILED");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_REPLY");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_CANCEL_SESSION");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_KEEP_ALIVE");
        actions.add("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE");
        this.service.registerAction(this, actions);
    }

    @Override
    public void onIntent(final Intent intent) {
        String action = intent.getAction();
        if ("cn.com.prinofen.logic.AVLogic.ACTION_AVINVITE".equals(action)) {
            sessionActive = true;
            connected = true;
            // Fresh random ids start a new call, and later requests in the same call reuse them
            // from the static fields.
            callId = UUID.randomUUID().toString();
            messageId = UUID.randomUUID().toString();
            // 获取请求参数
            toUserId = intent.getIntExtra("AVInvite_toUserId", -1);
            // The sequence restarts with each invite, so the invite itself goes out as 1.
            callSeq = 0;
            callSeq++;
            String bodyStr = intent.getStringExtra("sdpBody");
            // 封装消息请求
            AVInviteV5ReqArgs request = new AVInviteV5ReqArgs();
            request.setCallID(callId);
            request.setCallSeq(callSeq);
            request.setMessageID(messageId);
            request.setResourceOption(request.getResourceOption());
            request.setToUserId(toUserId);
            request.setSdpBody(bodyStr);
            // 发送
            SocketRequest socketRequest = new SocketRequest<>(request,
                    new ResponseCallback<AVInviteV5RspArgs>() {

                        @Override
                        public void onResult(boolean result, AVInviteV5RspArgs rsp,
                                int sessionId) {
                            // A failed or empty result broadcasts nothing. Otherwise the status is
                            // turned into an error string and the original intent is rebroadcast
                            // with it.
                            if (result && rsp != null) {
                                int statusCode = rsp.getStatusCode();
                                if (PrinofenLog.enabled) {
                                    PrinofenLog.debug(tag, "会话邀请响应:statusCode=" + statusCode);
                                }
                                String errStr = AVInviteV5RspArgs.getAVInviteV5RspErrStr(statusCode);
                                intent.putExtra("AVLogic_rsp_err_str", errStr);
                                service.sendBroadcast(intent);
                            }
                        }
                    });
            service.sendRequest(socketRequest);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(tag, "发起会话邀请！");
            }

        } else if ("cn.com.prinofen.logic.AVLogic.ACTION_REPLY".equals(action)) {
            // 获取请求参数
            String bodyStr = intent.getStringExtra("sdpBody");
            AVReplyV5ReqArgs request = new AVReplyV5ReqArgs();
            // 获取应答状态码
            final int intExtra = intent.getIntExtra("AVAnswer_statuscode", -1);
            // 封装应答消息
            if (intExtra == 444) {
                request.setCallID(lastCallId);
                request.setCallSeq(lastCallSeq);
                request.setFromUserId(fromUserId);
            } else {
                callId = intent.getStringExtra("callID");
                callSeq = intent.getIntExtra("callSeq", 0);
                toUserId = intent.getIntExtra("toUserID", 0);
                messageId = intent.getStringExtra("messageID");
                request.setCallID(callId);
                request.setCallSeq(callSeq);
                // The peer id read into toUserId is sent in the from-user field.
                request.setFromUserId(toUserId);
            }
            request.setSdpBody(bodyStr);
            // A missing status extra is sent as -1.
            request.setStatusCode(intExtra);
            // 发送
            SocketRequest socketRequest = new SocketRequest<>(request,
                    new ResponseCallback<AVReplyV5RspArgs>() {

                        @Override
                        public void onResult(boolean successed, AVReplyV5RspArgs rsp,
                                int sessionId) {
                            if (successed && rsp != null) {
                                if (PrinofenLog.enabled) {
                                    PrinofenLog.debug(tag,
                                            "会话应答响应:statusCode=" + rsp.getStatusCode());
                                }
                                // Only a reply sent with status 200 starts keep-alives. The flag
                                // is set first so that the keep-alive's answer may start the
                                // timer.
                                if (intExtra == 200) {
                                    keepAliveWanted = true;
                                    sendKeepAlive(toUserId);
                                }
                                // Cleared for any answered reply, whatever status was sent.
                                AvLogic.sessionActive = false;
                                int statusCode = rsp.getStatusCode();
                                String errStr = AVInviteV5RspArgs.getAVInviteV5RspErrStr(statusCode);
                                intent.putExtra("AVLogic_rsp_err_str", errStr);
                                intent.putExtra("statusCode", statusCode);
                                service.sendBroadcast(intent);
                            }
                        }
                    });
            service.sendRequest(socketRequest);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(tag, "发起会话应答" + intExtra);
            }

        } else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CONFIRM".equals(action)) {
            AVAckV5ReqArgs request = new AVAckV5ReqArgs();
            request.setCallID(callId);
            // Pre-increment: after an invite at 1, the acknowledgement goes out as 2.
            request.setCallSeq(++callSeq);
            request.setMessageID(messageId);
            request.setToUserId(toUserId);
            SocketRequest socketRequest = new SocketRequest<>(request,
                    new ResponseCallback<AVAckV5RspArgs>() {

                        @Override
                        public void onResult(boolean successed, AVAckV5RspArgs rsp,
                                int sessionId) {
                            if (successed) {
                                int statusCode = rsp.getStatusCode();
                                // A 200 starts keep-alives without a broadcast; any other status
                                // is reported by rebroadcasting the intent with it.
                                switch (statusCode) {
                                    case 200:
                                        keepAliveWanted = true;
                                        sendKeepAlive(toUserId);
                                        break;

                                    default:
                                        sendStatus(intent, statusCode);
                                        break;
                                }
                            }
                        }
                    });
            service.sendRequest(socketRequest);

        } else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAC_BYE".equals(action)) {
            UACAVByeReqArgs request = new UACAVByeReqArgs();
            request.setCallID(callId);
            request.setCallSeq(++callSeq);
            request.setMessageID(messageId);
            request.setToUserId(toUserId);
            SocketRequest socketRequest = new SocketRequest<>(request,
                    new ResponseCallback<UACAVByeRspArgs>() {

                        @Override
                        public void onResult(boolean successed, UACAVByeRspArgs rsp,
                                int sessionId) {
                            if (successed) {
                                int statusCode = rsp.getStatusCode();
                                if (PrinofenLog.enabled) {
                                    PrinofenLog.debug(tag, "终止音视频通话响应：statusCode=!" + statusCode);
                                }
                                sendStatus(intent, statusCode);
                            }
                        }
                    });
            service.sendRequest(socketRequest);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(tag, "终止音视频通话!");
            }
            // Keep-alives stop as soon as the hang-up is sent, without waiting for its answer.
            stopKeepAlive();

        } else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_UAS_BYE".equals(action)) {
            // Answers the peer's hang-up with status 200. The notification's seq extra (default
            // -1) and a fixed code go to sendRequestWithPriority, and no response callback is
            // attached.
            int sessionId = intent.getIntExtra("seq", -1);
            UASAVByeRspArgs rsp = new UASAVByeRspArgs();
            rsp.setStatusCode(200);
            SocketRequest socketRequest = new SocketRequest<>(rsp,
                    null);
            service.sendRequestWithPriority(socketRequest, 50137,
                    sessionId);
            stopKeepAlive();

        } else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_CANCEL_SESSION".equals(action)) {
            final int cancelToUserId = AvLogic.toUserId;
            // 请求信息
            UACAVCancelReqArgs request = new UACAVCancelReqArgs();
            callSeq++;
            request.setCallID(callId);
            request.setCallSeq(callSeq);
            request.setMessageID(messageId);
            request.setToUserId(cancelToUserId);
            // 发送
            SocketRequest socketRequest = new SocketRequest<>(request,
                    new ResponseCallback<UACAVCancelRspArgs>() {

                        @Override
                        public void onResult(boolean result, UACAVCancelRspArgs rsp, int sessionId) {
                            if (result && rsp != null) {
                                int statesCode = rsp.getStatusCode();
                                Intent i = new Intent();
                                i.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLER_CANCEL_SESSION");
                                // A new intent, not the incoming one, is broadcast, and the status
                                // goes under the error-string key as an int.
                                i.putExtra("AVLogic_rsp_err_str", statesCode);
                                service.sendBroadcast(i);
                            }
                        }
                    });
            service.sendRequest(socketRequest);
            stopKeepAlive();

        } else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION".equals(action)) {
            // The same 200 answer pattern as for the peer's hang-up, with its own fixed code.
            int sessionId = intent.getIntExtra("seq", -1);
            UASAVCancelRspArgs rsp = new UASAVCancelRspArgs();
            rsp.setStatusCode(200);
            SocketRequest socketRequest = new SocketRequest<>(rsp,
                    null);
            service.sendRequestWithPriority(socketRequest,
                    50139, sessionId);
            stopKeepAlive();

        } else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE".equals(action)) {
            // Peer keep-alives are answered at once with 200 and change no local state.
            int sessionId = intent.getIntExtra("seq", -1);
            UASAVCancelRspArgs rsp = new UASAVCancelRspArgs();
            rsp.setStatusCode(200);
            SocketRequest socketRequest = new SocketRequest<>(rsp,
                    null);
            service.sendRequestWithPriority(socketRequest,
                    50141, sessionId);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(tag, "收到会话心跳通知后直接回应答码200");
            }

        } else if ("cn.com.prinofen.logic.AVLogic.ACTION_AV_UDP_BIND_FAILED".equals(action)) {
            // 封装消息体
            UACAVUdpBindReqArgs reqBody = new UACAVUdpBindReqArgs();
            reqBody.setCallID(callId);
            reqBody.setCallSeq(++callSeq);
            reqBody.setToUserId(toUserId);
            reqBody.setMessageID(messageId);
            // Reports a failed UDP relay binding to the current peer within the current call,
            // using the next sequence number.
            reqBody.setUdpRelayStatus("Failed");
            SocketRequest socketRequest = new SocketRequest<>(reqBody,
                    new ResponseCallback<UACAVUdpBindRspArgs>() {

                        @Override
                        public void onResult(boolean result, UACAVUdpBindRspArgs rsp,
                                int sessionId) {
                            if (result && rsp != null) {
                                rsp.getStatusCode();
                            }
                        }
                    });
            service.sendRequest(socketRequest);
        }
    }

    /**
     * Each call uses the next sequence number and a 60-second answer timeout. A successful answer
     * starts the repeating timer only while keepAliveWanted is set. Once a timer exists,
     * startKeepAliveTimer does nothing, so later answers leave the schedule as it is. Timed calls
     * run on the Timer's thread.
     */
    private void sendKeepAlive(final int toUserId) {
        UACAVKeepaliveReqArgs request = new UACAVKeepaliveReqArgs();
        callSeq++;
        request.setCallID(callId);
        request.setCallSeq(callSeq);
        request.setMessageID(messageId);
        request.setToUserId(toUserId);
        SocketRequest socketRequest = new SocketRequest<>(request,
                new ResponseCallback<UACAVCancelRspArgs>() {

                    @Override
                    public void onResult(boolean result, UACAVCancelRspArgs rsp, int sessionId) {
                        if (result && rsp != null) {
                            // The flag is checked under the same lock that stopKeepAlive takes, so
                            // an answer that arrives after a stop cannot start a new timer.
                            synchronized (AvLogic.this) {
                                if (keepAliveWanted) {
                                    startKeepAliveTimer(toUserId);
                                }
                            }
                            int statusCode = rsp.getStatusCode();
                            if (PrinofenLog.enabled) {
                                PrinofenLog.debug(tag, "发送会话心跳响应:statusCode=" + statusCode);
                            }
                        }
                    }
                });
        socketRequest.timeout = keepAliveTimeout;
        service.sendRequest(socketRequest);
        if (PrinofenLog.enabled) {
            PrinofenLog.debug(tag, "发送会话心跳！");
        }

    }

    Timer keepAliveTimer;
    TimerTask keepAliveTask;
    /**
     * Set before each first keep-alive and cleared by stopKeepAlive; it decides whether a
     * keep-alive answer may start the timer.
     */
    private volatile boolean keepAliveWanted;

    /**
     * Creates the timer once per session: the first run comes after 110000 ms and then every
     * 120000 ms, each run sending another keep-alive to the same peer.
     */
    private synchronized void startKeepAliveTimer(final int toUserId) {
        if (keepAliveTimer == null) {
            keepAliveTimer = new Timer();
            keepAliveTask = new TimerTask() {

                @Override
                public void run() {
                    sendKeepAlive(toUserId);
                }
            };
            keepAliveTimer.schedule(keepAliveTask, keepAlivePeriod * 1000 - ackTimeout,
                    keepAlivePeriod * 1000);
        }
    }

    private synchronized void stopKeepAlive() {
        keepAliveWanted = false;
        if (keepAliveTimer != null) {
            // A cancelled java.util.Timer cannot be rescheduled. Clearing the fields lets the next
            // start create a new one; with no timer only the flag above is cleared.
            keepAliveTimer.cancel();
            keepAliveTimer = null;
            keepAliveTask = null;
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(tag, "视频会话心跳结束！");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the logic also cancels any running keep-alive timer.
        stopKeepAlive();
    }

    /**
     * Writes the status under the BaseLogic status key on the given intent, so the intent's
     * earlier extras are broadcast too.
     */
    public void sendStatus(Intent intent, int statusCode) {
        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
        service.sendBroadcast(intent);
    }

}
