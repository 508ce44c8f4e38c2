/*
 * Stand-in for the IM server the app reaches at the navigation value "smartphone-adapter-v5"
 * ("host:port"). TCP on loopback, the app's own frame codec (ProtocolInferface, PBObject) and
 * message classes (cn.com.prinofen.protobuf.*, command table in ClientInfoMap); one thread a
 * connection, all data in ImAccounts. A request is answered with the same cmd and its seq; pushes
 * go to every logged-in connection of a user, or wait in the user's queue until the next
 * presence subscription (1:1 messages until the receiver acknowledges them with 30104; contact
 * changes go to logins only, the contact list at login carries them).
 *
 *   account   10101 login (password digest or SMS code, as ClientInfo.Crypto builds them; 403 and
 *             the server time when the client's clock is off), 10102 keep-alive, 10103 SMS code
 *             (recorded as an SMS to the number), 10104 key exchange, 10105 logout; a second
 *             login of the same client type kicks the first (90109), another type is told (90111)
 *   contacts  20101-20113: contact list (groups, blocked users) and presence (90120, 90126),
 *             add/accept/refuse buddy (90106, 90116; a number without an account gets an SMS
 *             invitation), permission to see the mobile number (90104, 90105), address book
 *   messages  30101-30110: offline messages (90108, image 90103), SMS 280 (486 past the day's
 *             free ones), bulk SMS, public accounts (the account answers with 90121), IMS
 *             password and balance
 *   groups    40101-40109 discussion groups (90150-90160; one left with a single member is deleted,
 *             90152), 60101-60110 public groups (90162-90194)
 *   calls     50130-50142 relayed to the other party (50131-50144); bye, cancel, keep-alive and UDP
 *             bind are answered with the status of the other party's ack
 *   voice     70101-70105, relayed as 90102, 90112 and 90115
 */
package standin;

import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.ProtocolInferface;
import cn.com.prinofen.protobuf.account.*;
import cn.com.prinofen.protobuf.avchat.*;
import cn.com.prinofen.protobuf.group.*;
import cn.com.prinofen.protobuf.message.*;
import cn.com.prinofen.protobuf.multimedia.*;
import cn.com.prinofen.protobuf.pgroup.*;
import cn.com.prinofen.protobuf.receiver.*;
import cn.com.prinofen.protobuf.user.*;
import cn.com.prinofen.protobuf.user.pulllistandinfo.*;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.ImAccounts.Account;

public class ImServer {
    static final int KEEP_ALIVE_SECONDS = 240;
    private static final String TEST_REALM = "test.realm.example";
    private static final String[] REALMS = { ImAccounts.DOMAIN, TEST_REALM };
    private static ImAccounts accounts;

    private final ImAccounts store = accounts();
    private final Map<Integer, List<Conn>> sessions = new HashMap<>();
    private final Set<Conn> connections = new HashSet<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, Voice> voices = new HashMap<>();
    private int nextConv = 1;
    private ServerSocket server;

    /** The data every stand-in shares; loaded from the seed file (system property im.seed). */
    public static synchronized ImAccounts accounts() {
        if (accounts == null) {
            try {
                accounts = ImAccounts.load(new File(System.getProperty("im.seed", "stubs/server/standin/accounts.txt")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return accounts;
    }

    /** Drops the shared data; the next accounts() (or new ImServer) loads the seed again. */
    public static synchronized void resetAccounts() {
        accounts = null;
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread(() -> {
            while (true) {
                try {
                    Conn c = new Conn(server.accept());
                    synchronized (store) {
                        connections.add(c);
                    }
                    thread(c::run);
                } catch (IOException e) {
                    return;
                }
            }
        });
        return server.getLocalPort();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (store) {
            for (Conn c : new ArrayList<>(connections)) {
                c.close();
            }
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "im-server");
        t.setDaemon(true);
        t.start();
    }

    private static class Call {
        final int caller;
        final int callee;
        final String messageId;

        Call(int caller, int callee, String messageId) {
            this.caller = caller;
            this.callee = callee;
            this.messageId = messageId;
        }
    }

    private static class Voice {
        final int from;
        final List<Integer> to;
        final Set<Integer> downloading;
        final Map<Integer, byte[]> chunks = new TreeMap<>();

        Voice(int from, List<Integer> to) {
            this.from = from;
            this.to = to;
            this.downloading = new HashSet<>(to);
        }
    }

    private class Conn {
        final Socket socket;
        final PBObject pb = new PBObject((byte) 1, false, "SERVER", "");
        final Map<Integer, Consumer<ProtoEntity>> acks = new HashMap<>();
        int userId;
        String clientType = "";
        int loginType;
        boolean testRealm;
        String smsCode;
        String contactVersion;
        /** while a request of this connection is handled: its pushes, sent after the answer */
        List<Object[]> held;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                ProtocolInferface.ProtocolEntity e;
                while ((e = ProtocolInferface.parserProtocolEntity(in)) != null) {
                    PBObject frame = ProtocolInferface.parserBody(e);
                    synchronized (store) {
                        onFrame(this, e.seq, frame);
                    }
                }
            } catch (IOException e) {
                // the connection ends
            } finally {
                synchronized (store) {
                    connections.remove(this);
                    leave(this);
                    for (Consumer<ProtoEntity> ack : new ArrayList<>(acks.values())) {
                        ack.accept(null);
                    }
                    acks.clear();
                }
                close();
            }
        }

        /** Writes a frame; answerSeq is the seq of the frame answered, -1 for a push. Returns the seq sent. */
        synchronized int send(int cmd, ProtoEntity body, int answerSeq) {
            pb.setCMD(cmd);
            pb.setEntity(body);
            pb.setUserId(userId);
            if (answerSeq >= 0) {
                pb.setFormat();
                pb.setResponseSeq(answerSeq);
            } else {
                pb.resetFormat();
            }
            try {
                byte[] bytes = ProtocolInferface.wrapper(pb);
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
            return pb.getMsgId();
        }

        int push(int cmd, ProtoEntity body) {
            if (held != null) {
                held.add(new Object[] { cmd, body });
                return -1;
            }
            return send(cmd, body, -1);
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    private void onFrame(Conn c, int seq, PBObject frame) {
        if (frame.isFormat()) {
            Consumer<ProtoEntity> ack = c.acks.remove(seq);
            if (ack != null) {
                ack.accept(frame.getEntity());
            }
            return;
        }
        int cmd = frame.getCMD();
        c.held = new ArrayList<>();
        ProtoEntity rsp;
        try {
            rsp = handle(c, cmd, frame.getEntity(), frame, seq);
        } catch (RuntimeException e) {
            e.printStackTrace();
            rsp = status(cmd, 500);
        }
        List<Object[]> held = c.held;
        c.held = null;
        if (rsp != null) {
            c.send(cmd, rsp, seq);
        }
        for (Object[] push : held) {
            c.send((Integer) push[0], (ProtoEntity) push[1], -1);
        }
    }

    private ProtoEntity handle(Conn c, int cmd, ProtoEntity body, PBObject frame, int seq) {
        if (c.userId == 0 && cmd != 10101 && cmd != 10103) {
            return status(cmd, 401);
        }
        Account a = store.byId.get(c.userId);
        switch (cmd) {
        case 10101:
            return login(c, (Reg2V5ReqArgs) body, frame);
        case 10102:
            return keepAlive(a, (KeepAliveReqArgs) body);
        case 10103:
            return smsCode((RequestSMSVerifyCodeReqArgs) body);
        case 10104:
            return exchangeKey(c, a, (ExchangeRandomKeyV5ReqArgs) body);
        case ClientInfoMap.CMD_UNREGISTER:
            leave(c);
            return status(cmd, 200);
        case 20101:
            return subscribe(c, a);
        case 20102:
            return addBuddy(a, (AddBuddyV5ReqArgs) body);
        case 20103:
            return delBuddy(a, (DelBuddyV5ReqArgs) body);
        case 20104:
            return delChatFriend(a, (DeleteChatFriendV5ReqArgs) body);
        case 20105:
            return setUserInfo(a, (SetUserInfoV5ReqArgs) body);
        case 20106:
            return setContactInfo(a, (SetContactInfoV5ReqArgs) body);
        case 20107:
            return contactRequest(c, a, (ContactRequestV5ReqArgs) body);
        case 20108:
            return contactInfos(a, (GetContactInfosV5ReqArgs) body);
        case 20109: {
            Account t = user(((GetContactInfoOnLineStatusV5ReqArgs) body).getContactId());
            GetContactInfoOnLineStatusV5RspArgs r = new GetContactInfoOnLineStatusV5RspArgs();
            r.setStatusCode(t == null ? 404 : 200);
            r.setOnline(t != null && online(t.userId));
            return r;
        }
        case 20110:
            return permissionRequest(a, (PermissionRequestV5ReqArgs) body);
        case 20111:
            return permissionResponse(a, (PermissionResponseV5ReqArgs) body);
        case 20112:
            return addressBook(a, (UploadAddressBookReqArgs) body);
        case 20113:
            return publicList(a, (GetPubPlatformListReqArgs) body);
        case 30101:
            return sendOffline(c, a, (SendOfflineV5ReqArgs) body);
        case 30102: {
            SendSMSV5ReqArgs req = (SendSMSV5ReqArgs) body;
            Account t = user(req.getUserId());
            if (t != null && !store.countSms(a.userId)) {
                return status(cmd, 486);
            }
            if (t != null) {
                store.sendSms(t.mobile, req.getContent());
            }
            return status(cmd, t == null ? 404 : 280);
        }
        case 30103: {
            SendBulkSmsV5ReqArgs req = (SendBulkSmsV5ReqArgs) body;
            int sent = 0;
            for (int id : req.getTargetUserIds() == null ? new ArrayList<Integer>() : req.getTargetUserIds()) {
                Account t = user(id);
                if (t != null) {
                    store.sendSms(t.mobile, req.getContent());
                    sent++;
                }
            }
            return status(cmd, sent > 0 ? 200 : 404);
        }
        case 30104: {
            String id = ((ReceiveMessageResponseReqArgs) body).getMessageId();
            return status(cmd, a.queue.removeIf(q -> id != null && id.equals(q.ackId)) ? 200 : 404);
        }
        case 30105:
            return publicMessage(a, (PublicPlatformMsgV5ReqArgs) body);
        case 30106: {
            RichTextInfoV5ReqArgs req = (RichTextInfoV5ReqArgs) body;
            Account r = robot(req.getTargetUserId());
            if (r != null) {
                r.richTexts.add(req.getEvent() + ":" + req.getContext());
            }
            return status(cmd, r == null ? 404 : 200);
        }
        case 30107: {
            Account r = robot(((OpenPublicPlatformV5ReqArgs) body).getDesUserId());
            if (r != null) {
                a.openConversations.add(r.userId);
            }
            return status(cmd, r == null ? 404 : 200);
        }
        case 30108:
            return status(cmd, a.openConversations.remove(((ClosePublicPlatformV5ReqArgs) body).getDesUserId()) ? 200 : 404);
        case 30109:
            return imsPassword(c, a);
        case 30110: {
            GetImsBalanceRspArgs r = new GetImsBalanceRspArgs();
            List<ServiceInfo> list = new ArrayList<>();
            for (String service : String.valueOf(((GetImsBalanceReqArgs) body).getAttributes()).split("\\|")) {
                ServiceInfo info = new ServiceInfo();
                info.setUsableAmount(String.valueOf(a.balances.getOrDefault(service, 0)));
                list.add(info);
            }
            r.setStatusCode(200);
            r.setServiceInfoList(list);
            return r;
        }
        case 40101:
            return dgCreate(a, (DGCreateGroupReqArgs) body);
        case 40102:
            return dgInvite(a, (DGInviteJoinGroupReqArgs) body);
        case 40103:
            return dgQuit(a, ((DGQuitGroupReqArgs) body).getGroupUri());
        case 40104:
            return dgUpdate(a, (DGUpdateGroupInfoReqArgs) body);
        case 40105:
            return dgMembers(a, (DGGetGroupMembersReqArgs) body);
        case 40106:
            return status(cmd, dg(a, ((DGSessionInitializeReqArgs) body).getGroupUri()) == null ? 404 : 200);
        case 40107: {
            DGSendMessageReqArgs req = (DGSendMessageReqArgs) body;
            return dgSend(c, a, cmd, req.getTargetGroupUri(), req.getMessageId(), req.getContentType(), req.getMessageContent(), 0, null);
        }
        case 40108: {
            DGSendImageReqArgs req = (DGSendImageReqArgs) body;
            DGShareContentThumb thumb = new DGShareContentThumb();
            thumb.setFilename(req.getImageName());
            thumb.setData(req.getThumData());
            thumb.setThumb(req.getThumbTrue());
            DGShareContentFile file = new DGShareContentFile();
            file.setFilename(req.getImageName());
            file.setFilesize(req.getFileSize());
            file.setUrl(req.getFileUrl());
            DGShareContent content = new DGShareContent();
            content.setThumb(thumb);
            content.setFile(file);
            BNDGReceiveShareContentReqArgs share = new BNDGReceiveShareContentReqArgs();
            share.setShareContent(content);
            return dgSend(c, a, cmd, req.getHeadTargetGroupUri(), req.getHeadMessageId(), "text/html-fragment",
                    object("IMG", req.getImageName()), 90160, share);
        }
        case 40109: {
            DGSendMultimediaReqArgs req = (DGSendMultimediaReqArgs) body;
            BNDGReceiveShareMultimediaRequest share = new BNDGReceiveShareMultimediaRequest();
            share.setFromGroupUri(req.getHeadTargetGroupUri());
            share.setShareMultimediaFile(req.getShareMultimediaFile());
            return dgSend(c, a, cmd, req.getHeadTargetGroupUri(), req.getHeadMessageId(), "text/html-fragment",
                    object("AUDIO", req.getShareMultimediaFile() == null ? null : req.getShareMultimediaFile().getFileName()), 90150, share);
        }
        case 50130:
            return avInvite(a, (AVInviteV5ReqArgs) body);
        case 50132:
            return avReply(c, a, (AVReplyV5ReqArgs) body);
        case 50134: {
            AVAckV5ReqArgs req = (AVAckV5ReqArgs) body;
            Call call = calls.get(req.getCallID());
            if (call == null || call.caller != a.userId) {
                return status(cmd, 481);
            }
            pushOnline(call.callee, 50135, req);
            return status(cmd, 200);
        }
        case 50136: {
            UACAVByeReqArgs req = (UACAVByeReqArgs) body;
            return avRelay(c, cmd, seq, req.getCallID(), req.getToUserId(), 50137, null);
        }
        case 50138: {
            UACAVCancelReqArgs req = (UACAVCancelReqArgs) body;
            UASAVCancelReqArgs push = new UASAVCancelReqArgs();
            push.setCallID(req.getCallID());
            push.setCallSeq(req.getCallSeq());
            push.setFromUserId(a.userId);
            return avRelay(c, cmd, seq, req.getCallID(), req.getToUserId(), 50139, push);
        }
        case 50140: {
            UACAVKeepaliveReqArgs req = (UACAVKeepaliveReqArgs) body;
            UASAVKeepaliveReqArgs push = new UASAVKeepaliveReqArgs();
            push.setCallSeq(req.getCallSeq());
            return avRelay(c, cmd, seq, req.getCallID(), req.getToUserId(), 50141, push);
        }
        case 50142: {
            UACAVUdpBindReqArgs req = (UACAVUdpBindReqArgs) body;
            return avRelay(c, cmd, seq, req.getCallID(), req.getToUserId(), 50143, null);
        }
        case 60101:
            return pgSearch((PGSearchGroupV5ReqArgs) body);
        case 60102:
            return pgApply(c, a, (PGApplyGroupV5ReqArgs) body);
        case 60103:
            return pgQuit(c, a, ((PGQuitGroupV5ReqArgs) body).getUri());
        case 60104:
            return pgMembers(a, (PGGetGroupMembersV5ReqArgs) body);
        case 60105:
            return pgPersonal(a, (PGUpdatePersonalInfoV5ReqArgs) body);
        case 60106: {
            PGUACMsgV5ReqArgs req = (PGUACMsgV5ReqArgs) body;
            return pgSend(c, a, cmd, req.getTargetUri(), req.getMessageId(), req.getContentType(), req.getContent(), false, 0, null);
        }
        case 60107: {
            PGSendSmsV5ReqArgs req = (PGSendSmsV5ReqArgs) body;
            return pgSend(c, a, cmd, req.getTargetUri(), ImAccounts.token(), "text/plain", req.getContent(), true, 0, null);
        }
        case 60108: {
            PGSendImageReqArgs req = (PGSendImageReqArgs) body;
            PGShareContentThumb thumb = new PGShareContentThumb();
            thumb.setFilename(req.getImageName());
            thumb.setData(req.getThumData());
            thumb.setThumb(req.getThumbTrue());
            PGShareContentFile file = new PGShareContentFile();
            file.setFilename(req.getImageName());
            file.setFilesize(req.getFileSize());
            file.setUrl(req.getFileUrl());
            PGShareContent content = new PGShareContent();
            content.setThumb(thumb);
            content.setFile(file);
            BNPGReceiveShareContentRequest share = new BNPGReceiveShareContentRequest();
            share.setShareContent(content);
            return pgSend(c, a, cmd, req.getHeadTargetGroupUri(), req.getHeadMessageId(), "text/html-fragment",
                    object("IMG", req.getImageName()), false, 90194, share);
        }
        case 60109: {
            PGSendMultimediaReqArgs req = (PGSendMultimediaReqArgs) body;
            BNPGReceiveShareMultimediaReqArgs share = new BNPGReceiveShareMultimediaReqArgs();
            share.setFromGroupUri(req.getHeadTargetGroupUri());
            share.setShareMultimediaFile(req.getShareMultimediaFile());
            return pgSend(c, a, cmd, req.getHeadTargetGroupUri(), req.getHeadMessageId(), "text/html-fragment",
                    object("AUDIO", req.getShareMultimediaFile() == null ? null : req.getShareMultimediaFile().getFileName()),
                    false, 90193, share);
        }
        case 60110:
            return pgInvited(c, a, (PGHandleInviteJoinGroupV5ReqArgs) body);
        case 70101:
            return mmCreate(a, (MMCreateConvReqArgs) body);
        case 70102: {
            MMSendDataReqArgs req = (MMSendDataReqArgs) body;
            Voice v = voices.get(req.getConvId());
            if (v == null || v.from != a.userId) {
                return status(cmd, 404);
            }
            v.chunks.put(req.getPkgIdx(), req.getContent());
            for (int to : v.to) {
                deliver(user(to), 90112, chunk(req.getConvId(), v, req.getPkgIdx()), null, null);
            }
            return status(cmd, 200);
        }
        case 70103: {
            MMSendFinishReqArgs req = (MMSendFinishReqArgs) body;
            Voice v = voices.get(req.getConvId());
            if (v == null || v.from != a.userId) {
                return status(cmd, 404);
            }
            List<Integer> lacks = new ArrayList<>();
            for (int i = 1; i <= req.getPkgCount(); i++) {
                if (!v.chunks.containsKey(i)) {
                    lacks.add(i);
                }
            }
            MMSendFinishRspArgs r = new MMSendFinishRspArgs();
            r.setStatusCode(lacks.isEmpty() ? 200 : 201);
            r.setLacks(lacks);
            if (lacks.isEmpty()) {
                BNMMSendFinishReqArgs push = new BNMMSendFinishReqArgs();
                push.setConvId(req.getConvId());
                push.setLength(req.getTimeLength());
                for (int to : v.to) {
                    deliver(user(to), 90115, push, null, null);
                }
            }
            return r;
        }
        case 70104: {
            MMRequireDataReqArgs req = (MMRequireDataReqArgs) body;
            Voice v = voices.get(req.getConvId());
            if (v == null || !v.to.contains(a.userId) || !v.chunks.containsKey(req.getPkgIdx())) {
                return status(cmd, 404);
            }
            c.push(90112, chunk(req.getConvId(), v, req.getPkgIdx()));
            return status(cmd, 200);
        }
        case 70105: {
            String convId = ((MMFinishDownloadReqArgs) body).getConvId();
            Voice v = voices.get(convId);
            if (v == null || !v.downloading.remove(a.userId)) {
                return status(cmd, 404);
            }
            if (v.downloading.isEmpty()) {
                voices.remove(convId);
            }
            return status(cmd, 200);
        }
        default:
            return status(cmd, 501);
        }
    }

    // ---- account and session

    private ProtoEntity login(Conn c, Reg2V5ReqArgs req, PBObject frame) {
        Reg2V5RspArgs rsp = new Reg2V5RspArgs();
        boolean sms = req.getRegType() == 1;
        Account a = sms && req.getMobileno() != 0 ? store.find(String.valueOf(req.getMobileno())) : user(frame.getUserId());
        if (a == null) {
            rsp.setStatusCode(404);
            return rsp;
        }
        String[] p = String.valueOf(req.getResponse()).split("%");
        String time = null;
        String realm = null;
        if (sms && p.length == 2) {
            String key = req.getMobileno() == 0 ? a.smsKey : a.smsCode == null ? null : deriveKey(a.smsKa, a.smsCode);
            time = key != null && hmac(key, p[0]).equals(p[1]) ? p[0] : null;
        } else if (!sms && p.length == 3) {
            for (String r : REALMS) {
                byte[] clientKey = clientKey(a.userId, r, a.password);
                if (hmac(hex(md5(clientKey)), hex(clientKey) + "%" + p[0] + "%" + p[1]).equals(p[2])) {
                    realm = r;
                    time = p[1];
                }
            }
        }
        if (time == null) {
            rsp.setStatusCode(401);
            return rsp;
        }
        Date date = parse(time);
        if (date == null || Math.abs(date.getTime() - System.currentTimeMillis()) > 10 * 60 * 1000L) {
            rsp.setStatusCode(403);
            rsp.setServerTime(now());
            return rsp;
        }
        leave(c);
        boolean wasOnline = online(a.userId);
        for (Conn old : new ArrayList<>(sessions(a.userId))) {
            if (old.clientType.equalsIgnoreCase(frame.getClientType())) {
                BNRegistrationReqArgs kick = new BNRegistrationReqArgs();
                kick.setEventTypeValue(BNRegistrationReqArgs.EVENT_KICKED);
                old.push(90109, kick);
                sessions(a.userId).remove(old);
                old.userId = 0;
                old.close();
            } else {
                old.push(90111, endpoint("register", frame.getClientType()));
                if ("PC".equalsIgnoreCase(frame.getClientType())) {
                    BNPCActiveChangeArgs pc = new BNPCActiveChangeArgs();
                    pc.setPcActive("1");
                    old.push(90124, pc);
                }
            }
        }
        String pcActive = "0";
        for (Conn other : sessions(a.userId)) {
            pcActive = "PC".equalsIgnoreCase(other.clientType) ? "1" : pcActive;
        }
        c.userId = a.userId;
        c.clientType = frame.getClientType();
        c.loginType = req.getRegType();
        c.testRealm = TEST_REALM.equals(realm);
        c.smsCode = sms && req.getMobileno() != 0 ? a.smsCode : null;
        c.contactVersion = req.getContactListVersion();
        a.smsCode = sms ? null : a.smsCode;
        sessions.computeIfAbsent(a.userId, k -> new ArrayList<>()).add(c);
        if (!wasOnline) {
            presence(a, true);
        }
        rsp.setStatusCode(200);
        rsp.setPersonal(personal(a));
        rsp.setCredentials(credentials(a, req.getCredentialDomains()));
        rsp.setCredentialKernel(a.credential);
        rsp.setEpid(ImAccounts.token().substring(0, 8));
        rsp.setPcActive(pcActive);
        rsp.setTimeOut(KEEP_ALIVE_SECONDS);
        return rsp;
    }

    private ProtoEntity keepAlive(Account a, KeepAliveReqArgs req) {
        KeepAliveRspArgs rsp = new KeepAliveRspArgs();
        rsp.setStatusCode(200);
        rsp.setExpires(KEEP_ALIVE_SECONDS);
        rsp.setCredentials(credentials(a, req.getDomains()));
        rsp.setCredentialKernel(a.credential);
        return rsp;
    }

    private ProtoEntity smsCode(RequestSMSVerifyCodeReqArgs req) {
        Account a = store.find(String.valueOf(req.getMobileno()));
        if (a == null) {
            return status(10103, 404);
        }
        a.smsKa = req.getRandomKa();
        a.smsCode = ImAccounts.smsCode();
        store.sendSms(a.mobile, a.smsCode + " is your Prinofen SMS sign-in password");
        // 285: code sent (what the client's SMS login takes as success)
        return status(10103, 285);
    }

    private ProtoEntity exchangeKey(Conn c, Account a, ExchangeRandomKeyV5ReqArgs req) {
        ExchangeRandomKeyV5RspArgs rsp = new ExchangeRandomKeyV5RspArgs();
        if (c.smsCode == null || req.getRandomKeyC() == null) {
            rsp.setStatusCode(403);
            return rsp;
        }
        String d = ImAccounts.token();
        a.keyA = req.getRandomKeyC();
        a.keyB = deriveKey(d + ":" + a.keyA, c.smsCode + ":" + a.userId);
        a.smsKey = deriveKey(a.keyA, a.keyB);
        rsp.setStatusCode(200);
        rsp.setRandomKeyD(d);
        return rsp;
    }

    /** Ends the login of a connection: the others of the user are told, or its buddies see it go offline. */
    private void leave(Conn c) {
        Account a = user(c.userId);
        if (a == null || !sessions(a.userId).remove(c)) {
            return;
        }
        c.userId = 0;
        if (sessions(a.userId).isEmpty()) {
            sessions.remove(a.userId);
            presence(a, false);
            calls.values().removeIf(call -> call.caller == a.userId || call.callee == a.userId);
        }
        for (Conn other : sessions(a.userId)) {
            other.push(90111, endpoint("unregister", c.clientType));
            if ("PC".equalsIgnoreCase(c.clientType)) {
                BNPCActiveChangeArgs pc = new BNPCActiveChangeArgs();
                pc.setPcActive("0");
                other.push(90124, pc);
            }
        }
    }

    private static BNUpdateEndpointReqArgs endpoint(String action, String deviceType) {
        BNChangedEndpoint e = new BNChangedEndpoint();
        e.setAction(action);
        e.setIsSelf("false");
        e.setDeviceType(deviceType);
        List<BNChangedEndpoint> list = new ArrayList<>();
        list.add(e);
        BNUpdateEndpointReqArgs push = new BNUpdateEndpointReqArgs();
        push.setChangedEndpointList(list);
        return push;
    }

    private List<Reg2RspCredential> credentials(Account a, String domains) {
        a.credential = ImAccounts.token();
        List<Reg2RspCredential> list = new ArrayList<>();
        for (String domain : String.valueOf(domains).split(";")) {
            Reg2RspCredential credential = new Reg2RspCredential();
            credential.setDomain(domain);
            credential.setC(a.credential);
            list.add(credential);
        }
        return list;
    }

    private static Personal personal(Account a) {
        Personal p = new Personal();
        p.setUserId(a.userId);
        p.setSid(a.sid);
        p.setUri(a.uri());
        p.setMobileNo(a.mobile);
        p.setNickname(a.nickname);
        p.setCarrier(a.carrier);
        p.setCarrierRegion(a.carrierRegion);
        p.setVersion(a.personalVersion);
        p.setPortraitCrc(a.portraitCrc);
        p.setImpresa(a.impresa);
        p.setGender(a.gender);
        p.setBirthDate(a.birthDate);
        p.setUserRegion(a.userRegion);
        p.setSmsOnlineStatus(a.smsOnlineStatus);
        return p;
    }

    // ---- contacts and presence

    /** The answer to the presence subscription; then the lists, states and waiting pushes. */
    private ProtoEntity subscribe(Conn c, Account a) {
        if (!String.valueOf(a.contactVersion).equals(c.contactVersion)) {
            c.push(90120, collection("ContactList", contactList(a, false)));
            c.contactVersion = String.valueOf(a.contactVersion);
        }
        ContactListInfo01 agreed = contactList(a, true);
        if (!agreed.getBuddies().isEmpty()) {
            c.push(90120, collection("Presence", agreed));
        }
        List<PresenceInfo> states = new ArrayList<>();
        for (ImAccounts.Contact ct : a.contacts.values()) {
            if (ct.relation == 1 && online(ct.userId)) {
                states.add(presenceInfo(user(ct.userId), true));
            }
        }
        if (!states.isEmpty()) {
            ContactOnlineStatusNotifyV5ReqArgs push = new ContactOnlineStatusNotifyV5ReqArgs();
            push.setPresenceinfos(states);
            c.push(90126, push);
        }
        List<String> dgUris = new ArrayList<>();
        List<BNAsynDGGetGroupInfoReqArgs.Group> dgInfos = new ArrayList<>();
        for (ImAccounts.Dg g : store.dgs.values()) {
            if (g.members.containsKey(a.userId)) {
                dgUris.add(g.uri);
                dgInfos.add(dgInfo(g));
            }
        }
        BNDGGetGroupListReqArgs dgList = new BNDGGetGroupListReqArgs();
        dgList.setVersion(String.valueOf(a.dgListVersion));
        dgList.setUriList(dgUris);
        c.push(90155, dgList);
        if (!dgInfos.isEmpty()) {
            BNAsynDGGetGroupInfoReqArgs push = new BNAsynDGGetGroupInfoReqArgs();
            push.setGroupList(dgInfos);
            c.push(90157, push);
        }
        List<BNPGGroupListReq> pgList = new ArrayList<>();
        List<BNAsynPGGetGroupInfoV5Group> pgInfos = new ArrayList<>();
        List<BNAsynPGGetPersonalInfoV5PersonalProperty> personal = new ArrayList<>();
        for (ImAccounts.Pg g : store.pgs.values()) {
            ImAccounts.PgMember m = g.members.get(a.userId);
            if (m != null) {
                BNPGGroupListReq item = new BNPGGroupListReq();
                item.setUri(g.uri);
                item.setIdentity(m.identity);
                pgList.add(item);
                pgInfos.add(pgInfo(g));
                BNAsynPGGetPersonalInfoV5PersonalProperty prop = new BNAsynPGGetPersonalInfoV5PersonalProperty();
                prop.setGroupUri(g.uri);
                prop.setGroupNickname(m.nickname);
                prop.setMsgRecvPolicy(m.msgRecvPolicy);
                personal.add(prop);
            }
        }
        if (!pgList.isEmpty()) {
            BNPGGroupListV5ReqArgs list = new BNPGGroupListV5ReqArgs();
            list.setVersion(String.valueOf(a.pgListVersion));
            list.setGroups(pgList);
            c.push(90176, list);
            BNAsynPGGetGroupInfoV5ReqArgs infos = new BNAsynPGGetGroupInfoV5ReqArgs();
            infos.setGroupsGroupList(pgInfos);
            c.push(90162, infos);
            BNAsynPGGetPersonalInfoV5ReqArgs props = new BNAsynPGGetPersonalInfoV5ReqArgs();
            props.setPersonalPropertyList(personal);
            c.push(90163, props);
        }
        for (ImAccounts.Queued q : new ArrayList<>(a.queue)) {
            c.push(q.cmd, q.body);
            if (q.ackId == null) {
                a.queue.remove(q);
            }
        }
        return status(20101, 200);
    }

    private ContactListInfo01 contactList(Account a, boolean agreedOnly) {
        List<Buddy> buddies = new ArrayList<>();
        for (ImAccounts.Contact ct : a.contacts.values()) {
            if (!agreedOnly || ct.relation == 1) {
                buddies.add(buddy(a, user(ct.userId), ct, null));
            }
        }
        List<Buddy> chatFriends = new ArrayList<>();
        for (int id : agreedOnly ? new LinkedHashSet<Integer>() : a.chatFriends) {
            chatFriends.add(buddy(a, user(id), null, null));
        }
        ContactListInfo01 list = new ContactListInfo01();
        list.setVersion(String.valueOf(a.contactVersion));
        list.setPageIndex(1);
        list.setPageCount(1);
        list.setBuddies(buddies);
        list.setChatfriends(chatFriends);
        if (!agreedOnly) {
            List<ContactGroup> groups = new ArrayList<>();
            for (Map.Entry<String, String> g : a.groups.entrySet()) {
                ContactGroup group = new ContactGroup();
                group.setId(g.getKey());
                group.setName(g.getValue());
                groups.add(group);
            }
            List<Buddy> blocked = new ArrayList<>();
            for (int id : a.blocked) {
                blocked.add(buddy(a, user(id), a.contacts.get(id), null));
            }
            list.setContactGroup(groups);
            list.setBlackList(blocked);
        }
        return list;
    }

    private static BNNotifyCollectionReqArgs collection(String type, ContactListInfo01 list) {
        BNNotifyCollectionReqArgs push = new BNNotifyCollectionReqArgs();
        push.setType(type);
        push.setContactList(list);
        return push;
    }

    /** Tells the viewer's logins that contact b was added, updated or removed; the contact list at login carries it otherwise. */
    private void syncContact(Account viewer, Account b, String action) {
        List<Buddy> buddies = new ArrayList<>();
        buddies.add(buddy(viewer, b, viewer.contacts.get(b.userId), action));
        ContactListInfo01 list = new ContactListInfo01();
        list.setBuddies(buddies);
        pushOnline(viewer.userId, 90120, collection("SyncUserInfo", list));
    }

    private Buddy buddy(Account viewer, Account b, ImAccounts.Contact ct, String action) {
        Buddy x = new Buddy();
        x.setUserId(b.userId);
        x.setUri(b.uri());
        x.setSid(b.sid);
        x.setNickName(b.nickname);
        x.setImpresa(b.impresa);
        x.setPortraitCrc(b.portraitCrc);
        x.setCarrier(b.carrier);
        x.setSmsOnlineStatus(b.smsOnlineStatus);
        x.setPersonalVersion(b.personalVersion);
        x.setAction(action);
        if (mobileVisible(viewer, b)) {
            x.setMobileNo(b.mobile);
        }
        if (ct != null) {
            x.setLocalName(ct.localName);
            x.setRelationStatus(String.valueOf(ct.relation));
            x.setContactListId(ct.buddyLists);
        }
        return x;
    }

    private static boolean mobileVisible(Account viewer, Account b) {
        return viewer.userId == b.userId || b.mobileVisibleTo.contains(viewer.userId);
    }

    private static PresenceInfo presenceInfo(Account a, boolean online) {
        PresenceInfo info = new PresenceInfo();
        info.setUserId(a.userId);
        info.setSmsOnlineStatus(a.smsOnlineStatus);
        info.setBase(online ? "400" : "0");
        return info;
    }

    private static ContactOnlineStatusNotifyV5ReqArgs onlineStatus(Account a, boolean online) {
        List<PresenceInfo> list = new ArrayList<>();
        list.add(presenceInfo(a, online));
        ContactOnlineStatusNotifyV5ReqArgs push = new ContactOnlineStatusNotifyV5ReqArgs();
        push.setPresenceinfos(list);
        return push;
    }

    /** The buddies of a that are online see it come online or go offline. */
    private void presence(Account a, boolean online) {
        for (Account b : store.byId.values()) {
            ImAccounts.Contact ct = b.contacts.get(a.userId);
            if (ct != null && ct.relation == 1 && a.contacts.containsKey(b.userId)) {
                pushOnline(b.userId, 90126, onlineStatus(a, online));
            }
        }
    }

    private ProtoEntity addBuddy(Account a, AddBuddyV5ReqArgs req) {
        List<AddBuddyV5BuddyRsp> results = new ArrayList<>();
        for (AddBuddyV5BuddyReq item : req.getBuddies() == null ? new ArrayList<AddBuddyV5BuddyReq>() : req.getBuddies()) {
            Account b = store.byUri(item.getUri());
            ImAccounts.Contact ct = b == null ? null : a.contacts.get(b.userId);
            AddBuddyV5BuddyRsp r = new AddBuddyV5BuddyRsp();
            String number = String.valueOf(item.getUri()).substring(String.valueOf(item.getUri()).indexOf(':') + 1);
            if (b == null && item.getUri().startsWith("tel:") && number.matches("1[3-8]\\d{9}")) {
                // a number without an account is invited by SMS; the answer names the id kept for it
                r.setStatusCode(200);
                r.setUserId(String.valueOf(store.invite(number, a)));
                results.add(r);
                continue;
            }
            r.setStatusCode(b == null || b.robot ? 404 : b == a ? 400 : ct != null && ct.relation == 1 ? 521 : 200);
            if (r.getStatusCode() == 200) {
                r.setUserId(String.valueOf(b.userId));
                a.contacts.put(b.userId, new ImAccounts.Contact(b.userId, item.getLocalName(), item.getBuddyLists(), 0));
                a.contactVersion++;
                if (item.getExposeMobileNo() == 1) {
                    a.mobileVisibleTo.add(b.userId);
                }
                BNAddBuddyApplicationV5ReqArgs push = new BNAddBuddyApplicationV5ReqArgs();
                push.setUri(a.uri());
                push.setUserId(a.userId);
                push.setDesc(item.getDesc() == null ? a.nickname : item.getDesc());
                push.setTime(now());
                push.setType(item.getExposeMobileNo());
                deliver(b, 90106, push, null, null);
            }
            results.add(r);
        }
        AddBuddyV5RspArgs rsp = new AddBuddyV5RspArgs();
        rsp.setStatusCode(200);
        rsp.setBuddies(results);
        return rsp;
    }

    /** The answer of a (who was asked) to the buddy request of req.getUserId(). */
    private ProtoEntity contactRequest(Conn c, Account a, ContactRequestV5ReqArgs req) {
        Account asker = user(req.getUserId());
        ImAccounts.Contact asked = asker == null ? null : asker.contacts.get(a.userId);
        ContactRequestV5RspArgs rsp = new ContactRequestV5RspArgs();
        if (asked == null || asked.relation != 0) {
            rsp.setStatusCode(404);
            return rsp;
        }
        rsp.setStatusCode(200);
        rsp.setUserId(asker.userId);
        rsp.setLocaName(asker.nickname);
        asker.contactVersion++;
        if (req.getResult() == 1) {
            asked.relation = 1;
            a.contacts.put(asker.userId, new ImAccounts.Contact(asker.userId, null, req.getBuddyLists(), 1));
            a.contactVersion++;
            if (req.getExposeMobileNo() == 1) {
                a.mobileVisibleTo.add(asker.userId);
            }
            rsp.setRelationStatus(1);
            syncContact(asker, a, "add");
            syncContact(a, asker, "update");
            if (online(a.userId)) {
                pushOnline(asker.userId, 90126, onlineStatus(a, true));
            }
            if (online(asker.userId)) {
                pushOnline(a.userId, 90126, onlineStatus(asker, true));
            }
        } else {
            asker.contacts.remove(a.userId);
            BNSystemNotifyReqArgs push = new BNSystemNotifyReqArgs();
            push.setEventTypeValue("AddBuddyRefused");
            push.setEventContentValue("<events><event type=\"AddBuddyRefused\"><application user-id=\"" + a.userId
                    + "\" uri=\"" + a.uri() + "\" reason=\"" + xml(req.getReason()) + "\"/></event></events>");
            deliver(asker, 90116, push, null, null);
            rsp.setRelationStatus(2);
        }
        rsp.setContactsVersion(String.valueOf(a.contactVersion));
        return rsp;
    }

    private ProtoEntity delBuddy(Account a, DelBuddyV5ReqArgs req) {
        List<DelBuddyV5BuddyRsp> results = new ArrayList<>();
        for (DelBuddyV5Buddy item : req.getBuddies() == null ? new ArrayList<DelBuddyV5Buddy>() : req.getBuddies()) {
            Account b = user(item.getUserId());
            DelBuddyV5BuddyRsp r = new DelBuddyV5BuddyRsp();
            r.setUserId(String.valueOf(item.getUserId()));
            r.setStatusCode(a.contacts.remove(item.getUserId()) == null ? 404 : 200);
            if (r.getStatusCode() == 200) {
                a.contactVersion++;
                if (item.getDeleteBoth() == 1 && b.contacts.containsKey(a.userId)) {
                    syncContact(b, a, "remove");
                    b.contacts.remove(a.userId);
                    b.contactVersion++;
                }
            }
            results.add(r);
        }
        DelBuddyV5RspArgs rsp = new DelBuddyV5RspArgs();
        rsp.setStatusCode(200);
        rsp.setBuddies(results);
        return rsp;
    }

    private ProtoEntity delChatFriend(Account a, DeleteChatFriendV5ReqArgs req) {
        List<Integer> removed = new ArrayList<>();
        for (int id : req.getChatFriendUserIds() == null ? new ArrayList<Integer>() : req.getChatFriendUserIds()) {
            if (a.chatFriends.remove(id)) {
                removed.add(id);
                a.contactVersion++;
            }
        }
        DeleteChatFriendV5RspArgs rsp = new DeleteChatFriendV5RspArgs();
        rsp.setStatusCode(removed.isEmpty() ? 404 : 200);
        rsp.setChatFriendUserIds(removed);
        return rsp;
    }

    private ProtoEntity setUserInfo(Account a, SetUserInfoV5ReqArgs req) {
        a.nickname = req.getNickname() != null ? req.getNickname() : a.nickname;
        a.impresa = req.getImpresa() != null ? req.getImpresa() : a.impresa;
        a.gender = req.getGender() != null ? req.getGender() : a.gender;
        a.birthDate = req.getBirthDate() != null ? req.getBirthDate() : a.birthDate;
        a.userRegion = req.getUserRegion() != null ? req.getUserRegion() : a.userRegion;
        a.personalVersion++;
        for (Account b : store.byId.values()) {
            ImAccounts.Contact ct = b.contacts.get(a.userId);
            if (ct != null && ct.relation == 1 && online(b.userId)) {
                syncContact(b, a, "update");
            }
        }
        SetUserInfoV5RspArgs rsp = new SetUserInfoV5RspArgs();
        rsp.setStatusCode(200);
        rsp.setNickname(a.nickname);
        rsp.setImpresa(a.impresa);
        rsp.setGender(a.gender.matches("\\d+") ? Integer.parseInt(a.gender) : 0);
        rsp.setBirthDate(a.birthDate);
        rsp.setUserRegion(a.userRegion);
        return rsp;
    }

    private ProtoEntity setContactInfo(Account a, SetContactInfoV5ReqArgs req) {
        List<SetContactInfoV5Rsp> results = new ArrayList<>();
        for (SetContactInfoV5Req item : req.getContacts() == null ? new ArrayList<SetContactInfoV5Req>() : req.getContacts()) {
            ImAccounts.Contact ct = a.contacts.get(item.getUserId());
            if (ct == null) {
                continue;
            }
            ct.localName = item.getLocalName() != null ? item.getLocalName() : ct.localName;
            ct.buddyLists = item.getBuddyLists() != null ? item.getBuddyLists() : ct.buddyLists;
            if ("identity=1".equals(item.getPermission())) {
                a.mobileVisibleTo.add(item.getUserId());
            }
            SetContactInfoV5Rsp r = new SetContactInfoV5Rsp();
            r.setUserId(item.getUserId());
            r.setLocalName(ct.localName);
            results.add(r);
            // the user's clients learn the contact's new name and groups
            syncContact(a, user(item.getUserId()), "update");
        }
        if (!results.isEmpty()) {
            a.contactVersion++;
        }
        SetContactInfoV5RspArgs rsp = new SetContactInfoV5RspArgs();
        rsp.setStatusCode(results.isEmpty() ? 404 : 200);
        rsp.setContactListVersion(String.valueOf(a.contactVersion));
        rsp.setContacts(results);
        return rsp;
    }

    private ProtoEntity contactInfos(Account a, GetContactInfosV5ReqArgs req) {
        List<GetContactInfoV5Rsp> results = new ArrayList<>();
        for (GetContactInfoV5Req item : req.getContactList() == null ? new ArrayList<GetContactInfoV5Req>() : req.getContactList()) {
            Account t = item.getType() == GetContactInfoV5Req.TYPE_URI ? store.byUri(item.getUri()) : store.byId.get(item.getUserId());
            if (t == null) {
                continue;
            }
            GetContactInfoV5Rsp r = new GetContactInfoV5Rsp();
            r.setUserId(t.userId);
            r.setUri(t.uri());
            r.setSid(String.valueOf(t.sid));
            r.setNickName(t.nickname);
            r.setImpresa(t.impresa);
            r.setPortraitCrc(t.portraitCrc);
            r.setGender(t.gender);
            r.setBirthDate(t.birthDate);
            r.setUserRegion(t.userRegion);
            r.setCarrier(t.carrier);
            r.setVersion(String.valueOf(t.personalVersion));
            if (mobileVisible(a, t)) {
                r.setMobileNo(t.mobile);
            }
            if (item.isGetBaseInfo()) {
                GetContactInfoV5Rsp.BaseInfo base = new GetContactInfoV5Rsp.BaseInfo();
                base.setOnlineStatus(online(t.userId) ? 400 : 0);
                r.setBaseInfo(base);
            }
            results.add(r);
        }
        GetContactInfosV5RspArgs rsp = new GetContactInfosV5RspArgs();
        rsp.setStatusCode(results.isEmpty() ? 404 : 200);
        rsp.setContactList(results);
        return rsp;
    }

    private ProtoEntity permissionRequest(Account a, PermissionRequestV5ReqArgs req) {
        int asked = 0;
        for (PermissionRequestV5Req item : req.getBuddies() == null ? new ArrayList<PermissionRequestV5Req>() : req.getBuddies()) {
            Account t = user(item.getUserId());
            if (t != null) {
                t.permissionAskedBy.add(a.userId);
                RequestEvent event = new RequestEvent();
                event.setUserId(a.userId);
                List<RequestEvent> events = new ArrayList<>();
                events.add(event);
                BNPermissionRequestV5ReqArgs push = new BNPermissionRequestV5ReqArgs();
                push.setEvents(events);
                deliver(t, 90104, push, null, null);
                asked++;
            }
        }
        return status(20110, asked > 0 ? 200 : 404);
    }

    private ProtoEntity permissionResponse(Account a, PermissionResponseV5ReqArgs req) {
        Account asker = user(req.getUserId());
        if (asker == null || !a.permissionAskedBy.remove(asker.userId)) {
            return status(20111, 403);
        }
        a.mobileVisibleTo.add(asker.userId);
        ResponseEvent event = new ResponseEvent();
        event.setUserId(a.userId);
        event.setPermission("identity");
        List<ResponseEvent> events = new ArrayList<>();
        events.add(event);
        BNPermissionResponseV5ReqArgs push = new BNPermissionResponseV5ReqArgs();
        push.setEvents(events);
        deliver(asker, 90105, push, null, null);
        return status(20111, 200);
    }

    private ProtoEntity addressBook(Account a, UploadAddressBookReqArgs req) {
        List<AddressBookRsp> found = new ArrayList<>();
        for (AddressBookReq item : req.getAddressBookReqList() == null ? new ArrayList<AddressBookReq>() : req.getAddressBookReqList()) {
            a.addressBook.put(item.getMobile(), item.getName());
            Account t = store.find(String.valueOf(item.getMobile()));
            if (t != null && t.mobile.equals(String.valueOf(item.getMobile()))) {
                AddressBookRsp r = new AddressBookRsp();
                r.setUserId(t.userId);
                r.setSid(t.sid);
                r.setIsCMCC("CMCC".equals(t.carrier) ? 1 : 0);
                r.setSubPrinofen(1);
                r.setMobile(item.getMobile());
                found.add(r);
            }
        }
        UploadAddressBookRspArgs rsp = new UploadAddressBookRspArgs();
        rsp.setStatusCode(200);
        rsp.setAddressBookRspList(found);
        return rsp;
    }

    // ---- messages and public accounts

    private ProtoEntity sendOffline(Conn c, Account a, SendOfflineV5ReqArgs req) {
        Account t = user(req.getUserId());
        SendOfflineV5RspArgs rsp = new SendOfflineV5RspArgs();
        if (t == null || req.getMessageId() == null || req.getMessageId().isEmpty()) {
            rsp.setStatusCode(t == null ? 404 : 400);
            return rsp;
        }
        ImAccounts.Contact ct = a.contacts.get(t.userId);
        if ((ct == null || ct.relation != 1) && a.chatFriends.add(t.userId)) {
            a.contactVersion++;
        }
        deliver(t, 90108, offline(a, a, req, null), req.getMessageId(), null);
        if (req.getImageInfo() != null) {
            MMSendImageNotifArgs info = req.getImageInfo();
            BNMMSendImageNotifyReqArsg image = new BNMMSendImageNotifyReqArsg();
            image.setFileType(info.getFileType());
            image.setImgData(info.getPreviewImage());
            image.setFileName(info.getFileName());
            image.setFileSize(info.getFileSize());
            image.setDownloadUri(info.getFileUri());
            deliver(t, 90103, image, null, null);
        }
        for (Conn other : sessions(a.userId)) {
            if (other != c) {
                other.push(90108, offline(a, t, req, "cc"));
            }
        }
        rsp.setStatusCode(200);
        return rsp;
    }

    /** A message from a as the push its receiver gets; for a copy to a's other logins, peer is the receiver. */
    private static BNReceiveOfflineV5ReqArgs offline(Account a, Account peer, SendOfflineV5ReqArgs req, String al) {
        BNReceiveOfflineV5ReqArgs push = new BNReceiveOfflineV5ReqArgs();
        push.setUserId(peer.userId);
        push.setSid(peer.sid);
        push.setSenderUri(a.uri());
        push.setSenderNickname(a.nickname);
        push.setMessageId(req.getMessageId());
        push.setContext(req.getContent());
        push.setContentType(req.getContentType());
        push.setEvent(req.getEvent());
        push.setSentdate(now());
        push.setAl(al);
        return push;
    }

    /** A message to a public account: stored with it, and the account answers the sender. */
    private ProtoEntity publicMessage(Account a, PublicPlatformMsgV5ReqArgs req) {
        Account r = robot(req.getTargetUserId());
        if (r == null) {
            return status(30105, 404);
        }
        String context = String.valueOf(req.getContext());
        int start = context.indexOf("context=\"");
        String text = start < 0 ? context : unxml(context.substring(start + 9, context.indexOf('"', start + 9)));
        r.received.add(a.userId + ":" + text);
        String answer = "<p>" + xml(r.nickname + " #" + r.received.size() + ": " + text) + "</p>";
        BNPublicPlatformMsgV5ReqArgs push = new BNPublicPlatformMsgV5ReqArgs();
        push.setFromUserId(r.userId);
        push.setContextType(req.getContextType());
        push.setContext("<msg> <info time=\"" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + "\" displayname=\"" + xml(r.nickname) + "\" context=\"" + xml(answer) + "\"/></msg>");
        deliver(a, 90121, push, null, null);
        return status(30105, 200);
    }

    /** The public accounts a follows; one a no longer follows is listed as "remove". */
    private ProtoEntity publicList(Account a, GetPubPlatformListReqArgs req) {
        PubPlatformList list = new PubPlatformList();
        list.setVersion(a.followVersion);
        if (req.getListVersion() != a.followVersion) {
            List<ContactSummaryInfo> items = new ArrayList<>();
            for (Account r : store.byId.values()) {
                if (r.robot) {
                    ContactSummaryInfo item = new ContactSummaryInfo();
                    item.setAction(a.follows.contains(r.userId) ? "add" : "remove");
                    item.setUserId(r.userId);
                    item.setUri(r.uri());
                    item.setLocalName(r.nickname);
                    item.setRelationStatus(1);
                    items.add(item);
                }
            }
            list.setItems(items);
        }
        GetPubPlatformListRspArgs rsp = new GetPubPlatformListRspArgs();
        rsp.setStatusCode(200);
        rsp.setPlist(list);
        return rsp;
    }

    /** The IMS password, AES-encrypted with the key VoipLogic derives from the login secret. */
    private ProtoEntity imsPassword(Conn c, Account a) {
        GetIMSPasswordRspArgs rsp = new GetIMSPasswordRspArgs();
        String key;
        if (c.loginType == 1) {
            key = a.keyA == null ? null : hex(md5(sha1((a.keyA + ":" + a.keyB).getBytes(StandardCharsets.UTF_8))));
        } else {
            key = hex(md5(clientKey(a.userId, c.testRealm ? "femoo.amigo.bjmcc.net" : ImAccounts.DOMAIN, a.password)));
        }
        if (key == null) {
            rsp.setStatusCode(403);
            return rsp;
        }
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            rsp.setPassword(hex(aes.doFinal(a.imsPassword.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        rsp.setStatusCode(200);
        return rsp;
    }

    // ---- voice messages

    private ProtoEntity mmCreate(Account a, MMCreateConvReqArgs req) {
        List<Integer> to = req.getToUserId() == null ? new ArrayList<Integer>() : req.getToUserId();
        MMCreateConvRspArgs rsp = new MMCreateConvRspArgs();
        for (int id : to) {
            if (user(id) == null) {
                rsp.setStatusCode(404);
                return rsp;
            }
        }
        if (to.isEmpty()) {
            rsp.setStatusCode(404);
            return rsp;
        }
        String convId = nextConv++ + "." + a.userId;
        voices.put(convId, new Voice(a.userId, to));
        BNMMCreateConvReqArgs push = new BNMMCreateConvReqArgs();
        push.setConvId(convId);
        push.setFromUserId(a.userId);
        push.setToUserIds(to);
        push.setAudioType(req.getAudioType());
        push.setBitRate(String.valueOf(req.getBitRate()));
        push.setAudioChannel(String.valueOf(req.getAudioChannel()));
        push.setVersion(req.getVersion());
        push.setContentType(req.getContentType() != null && req.getContentType().matches("\\d+") ? Integer.parseInt(req.getContentType()) : 0);
        push.setDatetime(now());
        for (int id : to) {
            deliver(user(id), 90102, push, null, null);
        }
        rsp.setStatusCode(200);
        rsp.setConvId(convId);
        return rsp;
    }

    private static BNMMSendDataReqArgs chunk(String convId, Voice v, int index) {
        BNMMSendDataReqArgs push = new BNMMSendDataReqArgs();
        push.setSenderUserid(v.from);
        push.setConvId(convId);
        push.setPackageNumber(index);
        push.setData(v.chunks.get(index));
        return push;
    }

    // ---- calls

    private ProtoEntity avInvite(Account a, AVInviteV5ReqArgs req) {
        Account b = user(req.getToUserId());
        if (b == null || b == a || !online(b.userId) || req.getCallID() == null) {
            return status(50130, 404);
        }
        // a callee already in a call is rung all the same: its client answers 444 (busy)
        calls.put(req.getCallID(), new Call(a.userId, b.userId, req.getMessageID()));
        BNAVInviteV5ReqArgs push = new BNAVInviteV5ReqArgs();
        push.setCallID(req.getCallID());
        push.setCallSeq(req.getCallSeq());
        push.setFromUserId(a.userId);
        push.setMessageID(req.getMessageID());
        push.setSdpBody(req.getSdpBody());
        for (Conn s : sessions(b.userId)) {
            s.push(50131, push);
        }
        return status(50130, 200);
    }

    /** The callee's answer goes to the caller; the callee's other logins hear how it was answered. */
    private ProtoEntity avReply(Conn c, Account a, AVReplyV5ReqArgs req) {
        Call call = calls.get(req.getCallID());
        if (call == null || call.callee != a.userId) {
            return status(50132, 481);
        }
        BNAVAnswerV5ReqArgs push = new BNAVAnswerV5ReqArgs();
        push.setCallID(req.getCallID());
        push.setCallSeq(req.getCallSeq());
        push.setToUserId(a.userId);
        push.setStatusCode(req.getStatusCode());
        push.setSdpBody(req.getSdpBody());
        for (Conn s : sessions(call.caller)) {
            s.push(50133, push);
        }
        if (req.getStatusCode() < 200) {
            // a provisional answer (183): the call goes on ringing
            return status(50132, 200);
        }
        BNAVReqArgs notice = new BNAVReqArgs();
        notice.setMessageID(call.messageId);
        notice.setType(req.getStatusCode() == 200 ? "AgreeVideo" : "RefuseVideo");
        notice.setClientType(c.clientType);
        notice.setInviteUser(String.valueOf(call.caller));
        for (Conn s : sessions(a.userId)) {
            if (s != c) {
                s.push(50144, notice);
            }
        }
        if (req.getStatusCode() != 200) {
            calls.remove(req.getCallID());
        }
        return status(50132, 200);
    }

    /**
     * Relays a bye, cancel, keep-alive or UDP bind failure to the other party of the call; the
     * request is answered with the status of its ack (408 when the other party leaves first).
     */
    private ProtoEntity avRelay(Conn c, int cmd, int seq, String callId, int toUserId, int pushCmd, ProtoEntity push) {
        Call call = calls.get(callId);
        int peer = call == null ? 0 : call.caller == c.userId ? call.callee : call.callee == c.userId ? call.caller : 0;
        if (peer == 0 || peer != toUserId) {
            return status(cmd, 481);
        }
        if (cmd == 50136 || cmd == 50138) {
            calls.remove(callId);
        }
        if (!online(peer)) {
            return status(cmd, 404);
        }
        boolean[] answered = { false };
        for (Conn s : sessions(peer)) {
            int pushSeq = s.push(pushCmd, push);
            s.acks.put(pushSeq, ack -> {
                if (!answered[0]) {
                    answered[0] = true;
                    c.send(cmd, status(cmd, ack == null ? 408 : statusCode(ack)), seq);
                }
            });
        }
        return null;
    }

    // ---- discussion groups

    private ImAccounts.Dg dg(Account a, String uri) {
        ImAccounts.Dg g = uri == null ? null : store.dgs.get(uri);
        return g != null && g.members.containsKey(a.userId) ? g : null;
    }

    private static BNAsynDGGetGroupInfoReqArgs.Group dgInfo(ImAccounts.Dg g) {
        BNAsynDGGetGroupInfoReqArgs.Group info = new BNAsynDGGetGroupInfoReqArgs.Group();
        info.setGroupUri(g.uri);
        info.setGroupName(g.name);
        info.setGroupVersion(String.valueOf(g.version));
        info.setGroupCurrentMemberCount(g.members.size());
        return info;
    }

    private ProtoEntity dgCreate(Account a, DGCreateGroupReqArgs req) {
        ImAccounts.Dg g = new ImAccounts.Dg("sip:DG" + store.nextGroupId++ + "@" + ImAccounts.DOMAIN, req.getGroupName());
        g.members.put(a.userId, a.nickname);
        store.dgs.put(g.uri, g);
        a.dgListVersion++;
        DGCreateGroupRspArgs rsp = new DGCreateGroupRspArgs();
        rsp.setStatusCode(200);
        rsp.setGroupUri(g.uri);
        rsp.setGroupVersion(String.valueOf(g.version));
        rsp.setGroupMemberMajorVersion(String.valueOf(g.major));
        rsp.setGroupMemberMinorVersion("0");
        rsp.setGroupListVersion(String.valueOf(a.dgListVersion));
        return rsp;
    }

    private ProtoEntity dgInvite(Account a, DGInviteJoinGroupReqArgs req) {
        ImAccounts.Dg g = dg(a, req.getGroupUri());
        DGInviteJoinGroupRspArgs rsp = new DGInviteJoinGroupRspArgs();
        if (g == null) {
            rsp.setStatusCode(404);
            return rsp;
        }
        List<DGInviteJoinGroupRspArgs.User> results = new ArrayList<>();
        for (DGInviteJoinGroupReqArgs.User u : req.getGroupUsers() == null ? new ArrayList<DGInviteJoinGroupReqArgs.User>() : req.getGroupUsers()) {
            Account b = user(u.getUserId());
            DGInviteJoinGroupRspArgs.User r = new DGInviteJoinGroupRspArgs.User();
            r.setUserId(u.getUserId());
            r.setStatusCode(b == null ? 404 : g.members.containsKey(b.userId) ? 409 : g.members.size() >= g.limit ? 486 : 200);
            results.add(r);
            if (r.getStatusCode() != 200) {
                continue;
            }
            BNDGJoinGroupReqArgs joined = new BNDGJoinGroupReqArgs();
            joined.setGroupUri(g.uri);
            joined.setGroupMemberId(String.valueOf(b.userId));
            joined.setGroupMemberNickname(b.nickname);
            joined.setGroupMemberUri(b.uri());
            joined.setGroupProtraitCrc(b.portraitCrc);
            joined.setGroupMemberMajorVersion(String.valueOf(++g.major));
            for (int m : g.members.keySet()) {
                if (m != a.userId) {
                    pushOnline(m, 90154, joined);
                }
            }
            g.members.put(b.userId, b.nickname);
            b.dgListVersion++;
            BNDGInviteJoinGroupReqArgs invited = new BNDGInviteJoinGroupReqArgs();
            invited.setInviteGroupUri(g.uri);
            invited.setInviteGroupName(g.name);
            invited.setInviteGroupCurrentMemberCount(g.members.size());
            invited.setInviteGroupLimitMemberCount(g.limit);
            pushOnline(b.userId, 90153, invited);
        }
        rsp.setStatusCode(200);
        rsp.setGroupUsers(results);
        return rsp;
    }

    private ProtoEntity dgQuit(Account a, String uri) {
        ImAccounts.Dg g = dg(a, uri);
        if (g == null) {
            return status(40103, 404);
        }
        g.members.remove(a.userId);
        a.dgListVersion++;
        BNDGExitGroupReqArgs push = new BNDGExitGroupReqArgs();
        push.setGroupUri(g.uri);
        push.setGroupExitMemberId(String.valueOf(a.userId));
        push.setGroupExitMemberNickname(a.nickname);
        push.setGroupMemberMajorVersion(String.valueOf(++g.major));
        for (int m : g.members.keySet()) {
            pushOnline(m, 90151, push);
        }
        if (g.members.size() == 1) {
            // a discussion group needs two: the one left is told that the others ended it
            int last = g.members.keySet().iterator().next();
            BNDGGroupDeletedReqArgs deleted = new BNDGGroupDeletedReqArgs();
            deleted.setGroupUri(g.uri);
            deleted.setGroupName(g.name);
            deleted.setGroupSource("foreign");
            g.members.clear();
            user(last).dgListVersion++;
            pushOnline(last, 90152, deleted);
        }
        if (g.members.isEmpty()) {
            store.dgs.remove(g.uri);
        }
        return status(40103, 200);
    }

    private ProtoEntity dgUpdate(Account a, DGUpdateGroupInfoReqArgs req) {
        ImAccounts.Dg g = dg(a, req.getUri());
        DGUpdateGroupInfoRspArgs rsp = new DGUpdateGroupInfoRspArgs();
        if (g == null) {
            rsp.setStatusCode(404);
            return rsp;
        }
        g.name = req.getName();
        g.version++;
        BNDGPropertyChangedReqArgs.Group changed = new BNDGPropertyChangedReqArgs.Group();
        changed.setGroupUri(g.uri);
        changed.setGroupName(g.name);
        changed.setGroupVersion(String.valueOf(g.version));
        changed.setGroupMemberMajorVersion(String.valueOf(g.major));
        changed.setGroupMemberMinorVersion("0");
        List<BNDGPropertyChangedReqArgs.Group> list = new ArrayList<>();
        list.add(changed);
        BNDGPropertyChangedReqArgs push = new BNDGPropertyChangedReqArgs();
        push.setGroupList(list);
        for (int m : g.members.keySet()) {
            if (m != a.userId) {
                pushOnline(m, 90156, push);
            }
        }
        rsp.setStatusCode(200);
        rsp.setUri(g.uri);
        rsp.setVersion(String.valueOf(g.version));
        return rsp;
    }

    private ProtoEntity dgMembers(Account a, DGGetGroupMembersReqArgs req) {
        ImAccounts.Dg g = dg(a, req.getUri());
        DGGetGroupMembersRspArgs rsp = new DGGetGroupMembersRspArgs();
        if (g == null) {
            rsp.setStatusCode(404);
            return rsp;
        }
        List<DGGetGroupMembers> members = new ArrayList<>();
        for (int id : g.members.keySet()) {
            DGGetGroupMembers m = new DGGetGroupMembers();
            m.setUserId(id);
            m.setUri(user(id).uri());
            members.add(m);
        }
        rsp.setStatusCode(200);
        rsp.setUri(g.uri);
        rsp.setMembersMajorVersion(String.valueOf(g.major));
        rsp.setMembersMinorVersion("0");
        rsp.setMembers(members);
        return rsp;
    }

    /** A message to a discussion group: every other member, and a's other logins, get it (and the share push). */
    private ProtoEntity dgSend(Conn c, Account a, int cmd, String uri, String messageId, String contentType, String content,
            int shareCmd, ProtoEntity share) {
        ImAccounts.Dg g = dg(a, uri);
        if (g == null) {
            return status(cmd, 404);
        }
        BNDGReceiveMessageReqArgs push = new BNDGReceiveMessageReqArgs();
        push.setMessageId(messageId);
        push.setFromGroupUri(g.uri);
        push.setSenderUri(a.uri());
        push.setSenderUserId(a.userId);
        push.setNickName(g.members.get(a.userId));
        push.setContentType(contentType);
        push.setMessageContent(content);
        for (int m : g.members.keySet()) {
            deliver(user(m), 90159, push, null, c);
            if (share != null) {
                deliver(user(m), shareCmd, share, null, c);
            }
        }
        if (cmd != 40108) {
            return status(cmd, 200);
        }
        DGSendImageRspArgs rsp = new DGSendImageRspArgs();
        rsp.setStatusCode(200);
        rsp.setTargetGroupUri(g.uri);
        rsp.setSendDatetime(now());
        rsp.setMessageId(messageId);
        return rsp;
    }

    // ---- public groups

    private ImAccounts.Pg pg(Account a, String uri) {
        ImAccounts.Pg g = uri == null ? null : store.pgs.get(uri);
        return g != null && g.members.containsKey(a.userId) ? g : null;
    }

    private BNAsynPGGetGroupInfoV5Group pgInfo(ImAccounts.Pg g) {
        BNAsynPGGetGroupInfoV5Group info = new BNAsynPGGetGroupInfoV5Group();
        info.setUri(g.uri);
        info.setName(g.name);
        info.setBulletin(g.bulletin);
        info.setIntroduce(g.introduce);
        info.setCreateTime(g.createTime);
        info.setCurrentMemberCount(g.members.size());
        info.setJoinApprovedType(g.join);
        info.setLimitMemberCount(g.limit);
        info.setGroupRank(1);
        info.setMaxRank(1);
        info.setGroupType(1);
        info.setSearchable(1);
        info.setPortraitCrc("0");
        info.setAttributesVersion(String.valueOf(g.version));
        return info;
    }

    private ProtoEntity pgSearch(PGSearchGroupV5ReqArgs req) {
        String key = req.getKeywords() == null ? null : req.getKeywords().toLowerCase();
        List<PGSearchGroupRsp> found = new ArrayList<>();
        for (ImAccounts.Pg g : store.pgs.values()) {
            boolean byNumber = req.getSid() != null && req.getSid().equals(String.valueOf(g.id));
            boolean byKey = key != null && (g.name.toLowerCase().contains(key) || g.introduce.toLowerCase().contains(key));
            if ((byNumber || byKey) && (req.getPageSize() <= 0 || found.size() < req.getPageSize())) {
                PGSearchGroupRsp r = new PGSearchGroupRsp();
                r.setUri(g.uri);
                r.setName(g.name);
                r.setIntroduce(g.introduce);
                r.setCurrentMemberCount(g.members.size());
                found.add(r);
            }
        }
        PGSearchGroupV5RspArgs rsp = new PGSearchGroupV5RspArgs();
        rsp.setStatusCode(200);
        rsp.setGroupCount(found.size());
        rsp.setGroupList(found);
        return rsp;
    }

    /**
     * JOIN 1 joins at once (200, value 1 "agreed"); JOIN 2 answers 200 with value 3 "waiting for
     * verification", then the owner approves (the group has room, or the answer was 520) and the
     * applicant gets the approval push; JOIN 3 refuses all.
     */
    private ProtoEntity pgApply(Conn c, Account a, PGApplyGroupV5ReqArgs req) {
        ImAccounts.Pg g = req.getUri() == null ? null : store.pgs.get(req.getUri());
        PGApplyGroupV5RspArgs rsp = new PGApplyGroupV5RspArgs();
        rsp.setUri(req.getUri());
        rsp.setStatusCode(g == null ? 404 : g.members.containsKey(a.userId) ? 461 : g.join == 3 ? 521
                : pgCount(a) >= ImAccounts.PG_JOIN_LIMIT ? 409 : g.members.size() >= g.limit ? 520 : 200);
        if (rsp.getStatusCode() == 200 && g.join == 1) {
            rsp.setStatusCodeValue(1);
            pgJoin(c, a, g, req.getNickname());
        } else if (rsp.getStatusCode() == 200) {
            rsp.setStatusCodeValue(3);
            Account owner = user(g.ownerId);
            BNPGApproveResultReqArgs push = new BNPGApproveResultReqArgs();
            push.setAuthorizeGroupUri(g.uri);
            push.setAuthorizeApproveResult(1);
            push.setAuthorizeApproverNickname(owner.nickname);
            push.setAuthorizeApplicantNickname(req.getNickname());
            deliver(a, 90175, push, null, null);
            pgJoin(c, a, g, req.getNickname());
        }
        return rsp;
    }

    private void pgJoin(Conn c, Account a, ImAccounts.Pg g, String nickname) {
        for (int m : g.members.keySet()) {
            BNPGJoinGroupV5ReqArgs joined = new BNPGJoinGroupV5ReqArgs();
            joined.setGroupUri(g.uri);
            pushOnline(m, 90182, joined);
        }
        g.members.put(a.userId, new ImAccounts.PgMember(a.userId, 3, nickname == null ? a.nickname : nickname));
        g.invited.remove(a.userId);
        g.major++;
        a.pgListVersion++;
        List<BNPGGroupListReq> groups = new ArrayList<>();
        for (ImAccounts.Pg mine : store.pgs.values()) {
            if (mine.members.containsKey(a.userId)) {
                BNPGGroupListReq item = new BNPGGroupListReq();
                item.setUri(mine.uri);
                item.setIdentity(mine.members.get(a.userId).identity);
                groups.add(item);
            }
        }
        BNPGGroupListV5ReqArgs mine = new BNPGGroupListV5ReqArgs();
        mine.setVersion(String.valueOf(a.pgListVersion));
        mine.setGroups(groups);
        deliver(a, 90176, mine, null, null);
        List<BNAsynPGGetGroupInfoV5Group> list = new ArrayList<>();
        list.add(pgInfo(g));
        BNAsynPGGetGroupInfoV5ReqArgs info = new BNAsynPGGetGroupInfoV5ReqArgs();
        info.setGroupsGroupList(list);
        deliver(a, 90162, info, null, null);
    }

    private int pgCount(Account a) {
        int n = 0;
        for (ImAccounts.Pg g : store.pgs.values()) {
            n += g.members.containsKey(a.userId) ? 1 : 0;
        }
        return n;
    }

    /** The answer to an owner's invitation: action "1" joins, any other declines. */
    private ProtoEntity pgInvited(Conn c, Account a, PGHandleInviteJoinGroupV5ReqArgs req) {
        ImAccounts.Pg g = req.getGroupUri() == null ? null : store.pgs.get(req.getGroupUri());
        PGHandleInviteJoinGroupV5RspArgs rsp = new PGHandleInviteJoinGroupV5RspArgs();
        rsp.setGroupUri(req.getGroupUri());
        rsp.setAction(req.getAction());
        rsp.setStatusCode(g == null || !g.invited.contains(a.userId) ? 404 : !"1".equals(req.getAction()) ? 200
                : g.members.size() >= g.limit ? 520 : 200);
        if (rsp.getStatusCode() == 200 && "1".equals(req.getAction())) {
            pgJoin(c, a, g, req.getInviteeNickname());
        } else if (g != null) {
            g.invited.remove(a.userId);
        }
        return rsp;
    }

    /**
     * The owner of public group id invites a user (what the owner does on the group's web page):
     * the user gets the invitation push 90180, now or at the next login, and answers it with
     * 60110. Returns false when the group, the owner or the user is unknown, or the user is in.
     */
    public boolean pgInvite(int id, String inviteeMobile) {
        synchronized (store) {
            ImAccounts.Pg g = store.pgs.get("sip:PG" + id + "@" + ImAccounts.DOMAIN);
            Account to = store.find(inviteeMobile);
            if (g == null || to == null || g.members.containsKey(to.userId)) {
                return false;
            }
            Account owner = user(g.ownerId);
            g.invited.add(to.userId);
            BNPGInviteJoinGroupV5ReqArgs push = new BNPGInviteJoinGroupV5ReqArgs();
            push.setInviteGroupUri(g.uri);
            push.setInviteGroupName(g.name);
            push.setInviteInviterUri(owner.uri());
            push.setInviteInviterNickname(owner.nickname);
            deliver(to, 90180, push, null, null);
            return true;
        }
    }

    /** The owner renames public group id: its online members get the presence push 90190. */
    public boolean pgRename(int id, String name) {
        synchronized (store) {
            ImAccounts.Pg g = store.pgs.get("sip:PG" + id + "@" + ImAccounts.DOMAIN);
            if (g == null) {
                return false;
            }
            g.name = name;
            g.version++;
            BNPGPresenceChangedV5Group changed = new BNPGPresenceChangedV5Group();
            changed.setUri(g.uri);
            changed.setName(name);
            changed.setGroupAttributesVersion(String.valueOf(g.version));
            List<BNPGPresenceChangedV5Group> list = new ArrayList<>();
            list.add(changed);
            BNPGPresenceChangedV5ReqArgs push = new BNPGPresenceChangedV5ReqArgs();
            push.setGroupList(list);
            for (int m : g.members.keySet()) {
                pushOnline(m, 90190, push);
            }
            return true;
        }
    }

    /** The owner gives a member of public group id another role (identity 2 manager, 3 member): push 90191. */
    public boolean pgSetIdentity(int id, String mobile, int identity) {
        synchronized (store) {
            ImAccounts.Pg g = store.pgs.get("sip:PG" + id + "@" + ImAccounts.DOMAIN);
            Account a = store.find(mobile);
            if (g == null || a == null || !g.members.containsKey(a.userId)) {
                return false;
            }
            g.members.get(a.userId).identity = identity;
            a.pgListVersion++;
            BNPGPermissionChangedV5GroupMember member = new BNPGPermissionChangedV5GroupMember();
            member.setUserId(a.userId);
            member.setIdentity(identity);
            List<BNPGPermissionChangedV5GroupMember> members = new ArrayList<>();
            members.add(member);
            BNPGPermissionChangedV5Group changed = new BNPGPermissionChangedV5Group();
            changed.setGroupUri(g.uri);
            changed.setGroupMemberList(members);
            List<BNPGPermissionChangedV5Group> list = new ArrayList<>();
            list.add(changed);
            BNPGPermissionChangedV5ReqArgs push = new BNPGPermissionChangedV5ReqArgs();
            push.setGroupList(list);
            for (int m : g.members.keySet()) {
                pushOnline(m, 90191, push);
            }
            return true;
        }
    }

    /** The owner deletes public group id: its online members get the push 90178 (the others a shorter list at login). */
    public boolean pgDelete(int id) {
        synchronized (store) {
            ImAccounts.Pg g = store.pgs.remove("sip:PG" + id + "@" + ImAccounts.DOMAIN);
            if (g == null) {
                return false;
            }
            BNPGGroupDeletedV5ReqArgs push = new BNPGGroupDeletedV5ReqArgs();
            push.setGroupUri(g.uri);
            for (int m : g.members.keySet()) {
                user(m).pgListVersion++;
                pushOnline(m, 90178, push);
            }
            return true;
        }
    }

    /**
     * The owner of public group id removes the member mobile (on the group's web page): the
     * members, the removed one too, get the member-deleted push 90192, as when one quits. Returns
     * false when the group or the user is unknown, the user is not in it or is its owner.
     */
    public boolean pgRemove(int id, String mobile) {
        synchronized (store) {
            ImAccounts.Pg g = store.pgs.get("sip:PG" + id + "@" + ImAccounts.DOMAIN);
            Account a = store.find(mobile);
            if (g == null || a == null || !g.members.containsKey(a.userId) || g.ownerId == a.userId) {
                return false;
            }
            pgQuit(null, a, g.uri);
            return true;
        }
    }

    /**
     * The owner of public group id answers the user's application (on the group's web page, in a
     * group whose owner approves): result 1 lets the user in, 2 refuses; the user gets the result
     * push 90175. Returns false when the group or the user is unknown or the user is in it.
     */
    public boolean pgApprove(int id, String mobile, int result) {
        synchronized (store) {
            ImAccounts.Pg g = store.pgs.get("sip:PG" + id + "@" + ImAccounts.DOMAIN);
            Account a = store.find(mobile);
            if (g == null || a == null || g.members.containsKey(a.userId) || g.join != 2) {
                return false;
            }
            BNPGApproveResultReqArgs push = new BNPGApproveResultReqArgs();
            push.setAuthorizeGroupUri(g.uri);
            push.setAuthorizeApproveResult(result);
            push.setAuthorizeApproverNickname(user(g.ownerId).nickname);
            push.setAuthorizeApplicantNickname(a.nickname);
            deliver(a, 90175, push, null, null);
            if (result == 1) {
                pgJoin(null, a, g, a.nickname);
            }
            return true;
        }
    }

    private ProtoEntity pgQuit(Conn c, Account a, String uri) {
        ImAccounts.Pg g = pg(a, uri);
        if (g == null) {
            return status(60103, 404);
        }
        BNPGDeleteMemberV5Member member = new BNPGDeleteMemberV5Member();
        member.setGroupUri(g.uri);
        member.setUserId(a.userId);
        member.setMemberListMajorVersion(String.valueOf(++g.major));
        List<BNPGDeleteMemberV5Member> list = new ArrayList<>();
        list.add(member);
        BNPGDeleteMemberV5ReqArgs push = new BNPGDeleteMemberV5ReqArgs();
        push.setMemberList(list);
        for (int m : g.members.keySet()) {
            pushOnline(m, 90192, push);
        }
        g.members.remove(a.userId);
        a.pgListVersion++;
        if (g.members.isEmpty()) {
            store.pgs.remove(g.uri);
        }
        return status(60103, 200);
    }

    private ProtoEntity pgMembers(Account a, PGGetGroupMembersV5ReqArgs req) {
        List<PGGetGroupMembersGroupRsp> groups = new ArrayList<>();
        for (PGGetGroupMembersGroupReq group : req.getGroups() == null ? new ArrayList<PGGetGroupMembersGroupReq>() : req.getGroups()) {
            for (PGGetGroupMembersReq item : group.getGroupMembers() == null ? new ArrayList<PGGetGroupMembersReq>() : group.getGroupMembers()) {
                ImAccounts.Pg g = pg(a, item.getGroupUri());
                if (g == null) {
                    continue;
                }
                List<PGGetGroupMembersRsp> members = new ArrayList<>();
                for (ImAccounts.PgMember m : g.members.values()) {
                    PGGetGroupMembersRsp r = new PGGetGroupMembersRsp();
                    r.setUri(user(m.userId).uri());
                    r.setNickname(m.nickname);
                    r.setIdentity(m.identity);
                    r.setUserId(m.userId);
                    members.add(r);
                }
                PGGetGroupMembersGroupRsp r = new PGGetGroupMembersGroupRsp();
                r.setMemberListMajorVersion(String.valueOf(g.major));
                r.setMemberListMinorVersion("0");
                r.setMembers(members);
                groups.add(r);
            }
        }
        PGGetGroupMembersV5RspArgs rsp = new PGGetGroupMembersV5RspArgs();
        rsp.setStatusCode(groups.isEmpty() ? 404 : 200);
        rsp.setGroups(groups);
        return rsp;
    }

    private ProtoEntity pgPersonal(Account a, PGUpdatePersonalInfoV5ReqArgs req) {
        List<PGUpdatePersonalInfoRsp> results = new ArrayList<>();
        for (PGUpdatePersonalInfoReq item : req.getPersonalProperties() == null ? new ArrayList<PGUpdatePersonalInfoReq>() : req.getPersonalProperties()) {
            ImAccounts.Pg g = pg(a, item.getGroupUri());
            if (g != null) {
                ImAccounts.PgMember m = g.members.get(a.userId);
                m.nickname = item.getGroupNickname() != null ? item.getGroupNickname() : m.nickname;
                m.msgRecvPolicy = item.getMsgRecvPolicy();
                PGUpdatePersonalInfoRsp r = new PGUpdatePersonalInfoRsp();
                r.setMsgRecvPolicy(m.msgRecvPolicy);
                results.add(r);
            }
        }
        PGUpdatePersonalInfoV5RspArgs rsp = new PGUpdatePersonalInfoV5RspArgs();
        rsp.setStatusCode(results.isEmpty() ? 404 : 200);
        rsp.setPersonalProperties(results);
        return rsp;
    }

    /**
     * A message (or SMS) to a public group: the other members (but those who block the group,
     * receive policy 3) and a's other logins get it.
     */
    private ProtoEntity pgSend(Conn c, Account a, int cmd, String uri, String messageId, String contentType, String content,
            boolean sms, int shareCmd, ProtoEntity share) {
        ImAccounts.Pg g = pg(a, uri);
        if (g == null) {
            return status(cmd, 404);
        }
        BNPGReceiveMessageV5ReqArgs push = new BNPGReceiveMessageV5ReqArgs();
        push.setMessageId(messageId);
        push.setFromGroupUri(g.uri);
        push.setSenderUri(a.uri());
        push.setSenderUserId(a.userId);
        push.setSenderNickname(g.members.get(a.userId).nickname);
        push.setContentType(contentType);
        push.setMessageContent(content);
        push.setFromSmsUp(sms);
        for (int m : g.members.keySet()) {
            if (m != a.userId && g.members.get(m).msgRecvPolicy == 3) {
                // the member blocks the group's messages
                continue;
            }
            if (sms && m != a.userId) {
                store.sendSms(user(m).mobile, content);
            }
            deliver(user(m), 90189, push, null, c);
            if (share != null) {
                deliver(user(m), shareCmd, share, null, c);
            }
        }
        if (cmd != 60106 && cmd != 60108) {
            return status(cmd, sms ? 280 : 200);
        }
        PGSendImageRspArgs image = new PGSendImageRspArgs();
        PGUACMsgV5RspArgs text = new PGUACMsgV5RspArgs();
        image.setStatusCode(200);
        image.setTargetGroupUri(g.uri);
        image.setSendDatetime(now());
        image.setMessageId(messageId);
        text.setStatusCode(200);
        text.setTargetGroupUri(g.uri);
        text.setSendDatetime(image.getSendDatetime());
        text.setMessageId(messageId);
        return cmd == 60108 ? image : text;
    }

    // ---- helpers

    private List<Conn> sessions(int userId) {
        return sessions.getOrDefault(userId, new ArrayList<>());
    }

    private boolean online(int userId) {
        return !sessions(userId).isEmpty();
    }

    private Account user(int userId) {
        Account a = store.byId.get(userId);
        return a == null || a.robot ? null : a;
    }

    private Account robot(int userId) {
        Account a = store.byId.get(userId);
        return a != null && a.robot ? a : null;
    }

    /**
     * Pushes to every login of the user except one; a user without login gets it at the next
     * presence subscription. A push with an ackId waits until the user acknowledges it.
     */
    private void deliver(Account to, int cmd, ProtoEntity body, String ackId, Conn except) {
        List<Conn> list = sessions(to.userId);
        if (ackId != null || list.isEmpty()) {
            to.queue.add(new ImAccounts.Queued(cmd, body, ackId));
        }
        for (Conn s : list) {
            if (s != except) {
                s.push(cmd, body);
            }
        }
    }

    /**
     * The operator's notice to a user (system message 90114, now or at the next login): type "1" a
     * web notice with its page, "5" a community notice; returns false for an unknown number.
     */
    public boolean systemMessage(String mobile, String type, String content, String url) {
        synchronized (store) {
            Account a = store.find(mobile);
            if (a == null) {
                return false;
            }
            BNSystemMessageReqArgs push = new BNSystemMessageReqArgs();
            push.setMsgId(ImAccounts.token());
            push.setMsgType(type);
            push.setMsgContent(content);
            push.setMsgUrl(url);
            deliver(a, 90114, push, null, null);
            return true;
        }
    }

    /**
     * A public account's rich message to a user (90121, now or at the next login): the title, the
     * image at imageUrl and the text, as HTML; returns false for an unknown number or account sid.
     */
    public boolean publicAccountMessage(String mobile, int sid, String title, String imageUrl, String text) {
        synchronized (store) {
            Account a = store.find(mobile);
            Account r = null;
            for (Account x : store.byId.values()) {
                r = x.robot && x.sid == sid ? x : r;
            }
            if (a == null || r == null) {
                return false;
            }
            String html = "<p><b>" + xml(title) + "</b></p><p><img src=\"" + xml(imageUrl) + "\"/></p><p>" + xml(text) + "</p>";
            BNPublicPlatformMsgV5ReqArgs push = new BNPublicPlatformMsgV5ReqArgs();
            push.setFromUserId(r.userId);
            push.setContextType("text/html-fragment");
            push.setContext("<msg> <info time=\"" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + "\" displayname=\"" + xml(r.nickname) + "\" context=\"" + xml(html) + "\"/></msg>");
            deliver(a, 90121, push, null, null);
            return true;
        }
    }

    /**
     * The notices the "nearby" server left for a user (BesideServer.takeNotices), pushed as the
     * system notice "BesideNotify" (90116); a user without login gets them at the next presence
     * subscription.
     */
    public void pushBesideNotices(long userId, List<String> notices) {
        synchronized (store) {
            Account a = user((int) userId);
            for (String xml : a == null ? new ArrayList<String>() : notices) {
                BNSystemNotifyReqArgs push = new BNSystemNotifyReqArgs();
                push.setEventTypeValue("BesideNotify");
                push.setEventContentValue(xml);
                deliver(a, 90116, push, null, null);
            }
        }
    }

    /** Pushes to the user's logins; membership notices need no queue, the lists at login carry them. */
    private void pushOnline(int userId, int cmd, ProtoEntity body) {
        for (Conn s : sessions(userId)) {
            s.push(cmd, body);
        }
    }

    /** The answer of cmd (its class from ClientInfoMap) with only the status code set. */
    static ProtoEntity status(int cmd, int code) {
        Class<? extends ProtoEntity> type = ClientInfoMap.getBodyClass(cmd, false, true);
        if (type == null) {
            return null;
        }
        try {
            ProtoEntity e = type.getDeclaredConstructor().newInstance();
            type.getMethod("setStatusCode", int.class).invoke(e, code);
            return e;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int statusCode(ProtoEntity e) {
        try {
            return (Integer) e.getClass().getMethod("getStatusCode").invoke(e);
        } catch (ReflectiveOperationException ex) {
            return 500;
        }
    }

    private static String object(String type, String id) {
        return "<OBJECT TYPE=\"" + type + "\" ID=\"" + xml(id) + "\"></OBJECT>";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String unxml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /** SHA1(userId as 4 bytes little-endian + SHA1(realm:password)), the key of the login digest. */
    private static byte[] clientKey(int userId, String realm, String password) {
        byte[] inner = sha1((realm + ":" + password).getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[4 + inner.length];
        for (int i = 0; i < 4; i++) {
            all[i] = (byte) (userId >> (8 * i));
        }
        System.arraycopy(inner, 0, all, 4, inner.length);
        return sha1(all);
    }

    private static String deriveKey(String a, String b) {
        return hex(sha1((a + ":" + b).getBytes(StandardCharsets.UTF_8)));
    }

    private static String hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(byte[] data) {
        return digest("SHA-1", data);
    }

    private static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
