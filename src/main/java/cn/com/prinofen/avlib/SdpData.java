/*
 * Keeps one call's negotiated audio and video parameters in a lazily created shared object and
 * converts them to and from a CRLF-separated SDP-style text body. getInstance() creates or returns
 * the shared object. The two generate methods read the local endpoints, NAT type, stream IDs and
 * video settings from it, then store back the sid, password and codec choices they advertise.
 * parseMediaSdpData() fills the peer's fields from a received body. clear() drops the shared
 * reference, so the next getInstance() starts again from the initial field values, while
 * references taken earlier keep the old object. Apart from getInstance(), which is synchronized,
 * the accessors do no locking.
 */
package cn.com.prinofen.avlib;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.nat.NatType;
import cn.com.prinofen.net.IPEndPoint;
import cn.com.prinofen.net.PortUtil;
import cn.com.prinofen.store.PrinofenStore.UserPreferences;

/**
 * The three connection constants are the protocol argument of generateSDPBody(). Only the UDP and
 * TCP relay values add lines there, so DIRECT_CONNECTION and any unknown value produce the same
 * body.
 */
public class SdpData {
    /** 连接方式：直连 */
    public static final int DIRECT_CONNECTION = 0x00;

    /** 连接方式：UDPRelay */
    public static final int UDPRELAY_CONNECTION = 0x01;

    /** 连接方式：TCPRelay */
    public static final int TCPRELAY_CONNECTION = 0x02;

    /**
     * 用于标识是哪个会话实例的
     */
    private final String id;

    /**
     * Null until getInstance() first runs and again after clear(). parseMediaSdpData() reads this
     * field directly instead of calling getInstance(), so getInstance() must have run since the
     * last clear() or that method throws NullPointerException.
     */
    private static SdpData instance = null;

    /**
     * Private, so instances come only from getInstance(), which passes the current time in
     * milliseconds as decimal text for the id.
     */
    private SdpData(String id) {
        this.id = id;

    }

    /** 音视频会话ID */
    private String mAVSessionId;

    /**
     * Both generators send this in an a=handshakekey line, and a parsed peer body replaces it. If
     * it was never set, string concatenation writes the text null.
     */
    private String handshakekey;
    private long callID;

    public String getmAVSessionId() {
        return mAVSessionId;
    }

    public void setmAVSessionId(String mAVSessionId) {
        this.mAVSessionId = mAVSessionId;
    }

    public String getHandshakekey() {
        return handshakekey;
    }

    public void setHandshakekey(String handshakekey) {
        this.handshakekey = handshakekey;
    }

    public long getCallID() {
        return callID;
    }

    public void setCallID(long callID) {
        this.callID = callID;
    }

    public int getCseqID() {
        return cseqID;
    }

    public void setCseqID(int cseqID) {
        this.cseqID = cseqID;
    }

    private int cseqID;

    public boolean isIncludeVideo() {
        return includeVideo;
    }

    public void setIncludeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
    }

    /**
     * Every generate and parse call overwrites this with its includeVideo argument. The generators
     * decide whether to emit the m=video section from the argument itself, not from this field.
     */
    private boolean includeVideo;// 是否包含视频邀请

    /**
     * Synchronized so two threads calling this on first use get the same object. The two branches
     * differ only in the debug message, which is logged only while PrinofenLog.enabled is true.
     */
    public static synchronized SdpData getInstance() {
        if (instance == null) {
            instance = new SdpData(String.valueOf(System.currentTimeMillis()));
            if (PrinofenLog.enabled)
                PrinofenLog.debug("VVVVVVVVVVVVVVVVVVV",
                        "初始化SdpData:" + instance + "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%5");
        } else {
            if (PrinofenLog.enabled)
                PrinofenLog.debug("VVVVVVVVVVVVVVVVVVV",
                        "获取SdpData:" + instance + "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%5");
        }
        return instance;
    }

    /**
     * Tells shared-object generations apart: after clear(), the next getInstance() stamps a new
     * creation time, provided the two creations fall in different milliseconds.
     */
    public String getId() {
        return id;
    }

    /** 对端的Uri */
    private String peerUri;

    /** 对端的userID */
    private long peerUserId;
    /** 对端的域名 */
    private String peerUriDomain;
    /** 局域网中的ip */
    private String peerLocalIp;
    /** 对端局域网中的端口 */
    private int peerLocalPort;

    /** 对端传输协议的集合，比如UDPRelay，TCPRelay */
    private String transmissionProtocol;
    /** 本次会话所使用的协议 */
    private String useProtocolName;
    /** 对端的nat转换后的ip */
    private String peerNatIp;
    /**
     * 对端通过nat转换后的port
     */
    private int peerNatProt;
    /** STUN服务器的ip地址 */
    private String remoteServerIp;
    /** STUN服务器的端口 */
    private int remoteServerPort;

    // 会话的状态
    /** 会话的开始时间 */
    private String conversationStartTime;
    /** 会话的结束时间 */
    private String conversationEndTime;

    // 对端要维护的媒体属性
    /** 对端的stun userName */
    private String peerStunUserName;
    /** 对端的stun密码 */
    private String peerStunPassword;
    /** 对端的nat类型 */
    private int peerNatType;
    /** 对端的局域网地址 */
    private IPEndPoint peerCommAddr;

    /** 发起呼叫时的转换ip和转换后的端口 */
    private String ipType;

    /** 媒体能力描述 */
    private String mediaAbility;
    /** 网络类型 */
    private boolean netLinkType;

    /**
     * 清空SdpData，在会话结束的时候
     */
    public void clear() {
        // Nulls only the static reference and leaves this object's fields as they are. Code still
        // holding this instance keeps seeing the old values, while getInstance() builds a fresh
        // object with a new id.
        instance = null;
    }

    /** 非双频请注意当网络切换的时候如果是wifi到3g或者3g到wifi切换需要通图片通知服务切换dialog，body中带入wifi字段 */
    private boolean isNeedNotifyFSShowDialog;

    /**
     * 设置是否需要通知FS修改会话时候的Dialog
     */
    public void setNeedNotifyFSShowDialog(boolean isNeedNotifyFSShowDialog) {
        this.isNeedNotifyFSShowDialog = isNeedNotifyFSShowDialog;
    }

    public boolean isNeedNotifyFSShowDialog() {
        return isNeedNotifyFSShowDialog;
    }

    public String getMediaAbility() {
        return mediaAbility;
    }

    public void setMediaAbility(String mediaAbility) {
        this.mediaAbility = mediaAbility;
    }

    public String getUseProtocolName() {
        return useProtocolName;
    }

    public void setUseProtocolName(String useProtocolName) {
        this.useProtocolName = useProtocolName;
    }

    public String getPeerNatIp() {
        return peerNatIp;
    }

    public void setPeerNatIp(String sNatIp) {
        this.peerNatIp = sNatIp;
    }

    public int getPeerNatProt() {
        return peerNatProt;
    }

    /**
     * Zero means the NAT port is not yet known. parseMediaSdpData() fills the NAT address only
     * while this is 0, so setting it back to 0, or calling clear(), lets a later parse take a new
     * one.
     */
    public void setPeerNatProt(int sNatPort) {
        this.peerNatProt = sNatPort;
    }

    public String getIpType() {
        return ipType;
    }

    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    public String getRemoteServerIp() {
        return remoteServerIp;
    }

    public void setRemoteServerIp(String stunIp) {
        this.remoteServerIp = stunIp;
    }

    public int getRemoteServerPort() {
        return remoteServerPort;
    }

    public void setRemoteServerPort(int stunPort) {
        this.remoteServerPort = stunPort;
    }

    /** 视频帧率 */
    private String videFramerate;

    /** 视频编码格式 */
    private String videoEncodeFormate;
    /** 最大码率 */
    private String maxVideoRate;

    /** 对端音频支持 */
    private String peerSupportAudioData;

    /** 对端视频支持 */
    private String peerSupportVideoData;

    public String getVideFramerate() {
        return videFramerate;
    }

    public void setVideFramerate(String videFramerate) {
        this.videFramerate = videFramerate;
    }

    public String getVideoEncodeFormate() {
        return videoEncodeFormate;
    }

    public void setVideoEncodeFormate(String videoEncodeFormate) {
        this.videoEncodeFormate = videoEncodeFormate;
    }

    public String getMaxVideoRate() {
        return maxVideoRate;
    }

    /** 音频编码识别号 */
    private String audioPayloadTypeNumber;
    /** 视频编码识别号 */
    private String videoPayloadTypeNumber;
    /** 音频编码名称 */
    private String audioEncodeName;
    /** 视频编码名称 */
    private String videoEncodeName;

    public String getPeerSupportAudioData() {
        return peerSupportAudioData;
    }

    public void setPeerSupportAudioData(String audioData) {
        this.peerSupportAudioData = audioData;
    }

    public String getPeerSupportVideoData() {
        return peerSupportVideoData;
    }

    public void setPeerSupportVideoData(String videoData) {
        this.peerSupportVideoData = videoData;
    }

    public String getAudioPayloadTypeNumber() {
        return audioPayloadTypeNumber;
    }

    public void setAudioPayloadTypeNumber(String audioPayloadTypeNumber) {
        this.audioPayloadTypeNumber = audioPayloadTypeNumber;
    }

    public String getVideoPayloadTypeNumber() {
        return videoPayloadTypeNumber;
    }

    public void setVideoPayloadTypeNumber(String videoPayloadTypeNumber) {
        this.videoPayloadTypeNumber = videoPayloadTypeNumber;
    }

    public String getAudioEncodeName() {
        return audioEncodeName;
    }

    public void setAudioEncodeName(String audioEncodeName) {
        this.audioEncodeName = audioEncodeName;
    }

    public String getVideoEncodeName() {
        return videoEncodeName;
    }

    public void setVideoEncodeName(String videoEncodeName) {
        this.videoEncodeName = videoEncodeName;
    }

    public void setMaxVideoRate(String maxVideoRate) {
        this.maxVideoRate = maxVideoRate;
    }

    /**
     * Both generators and the parser set this from AccountSession.getSid(). The generators
     * advertise it as the a=ice-ufrag value.
     */
    private long userSid;
    /**
     * Defaults to 0 until set. The generators write it as the first number of a=nat-type, and
     * choose a=protocol NULL only when it equals NatType.UdpBlocked's value.
     */
    private int userNatType;
    /**
     * When null, the generators substitute a placeholder address and port. Otherwise its host and
     * port fill the c= line, both m= lines and the host candidates.
     */
    private IPEndPoint userLocalAddr;
    /**
     * Supplies the srflx candidate's address and port in both generators, and falls back to the
     * placeholders when null.
     */
    private IPEndPoint userNatAddr;
    /**
     * Filled by the parser from an a=udptransfer line. generateSDPBody() dereferences it without a
     * null check for UDPRELAY_CONNECTION, so it must be set before generating with that protocol.
     */
    private IPEndPoint userRelayServerAddr;
    /**
     * Supplies the raddr and rport values of the srflx candidate. When null, those values fall
     * back to the placeholders.
     */
    private IPEndPoint userStunServerAddr;

    /**
     * The parser fills this from a=session, and generateSDPBody() echoes it in an a=session line,
     * but only for the two relay protocols.
     */
    private String sessionKey;

    private IPEndPoint userCommAddr;

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public int getUserNatType() {
        return userNatType;
    }

    public void setUserNatType(int userNatType) {
        this.userNatType = userNatType;
    }

    public IPEndPoint getUserLocalAddr() {
        return userLocalAddr;
    }

    public void setUserLocalAddr(IPEndPoint userLocalAddr) {
        this.userLocalAddr = userLocalAddr;
    }

    public IPEndPoint getUserNatAddr() {
        return userNatAddr;
    }

    public void setUserNatAddr(IPEndPoint userNatAddr) {
        this.userNatAddr = userNatAddr;
    }

    public IPEndPoint getUserRelayServerAddr() {
        return userRelayServerAddr;
    }

    public void setUserRelayServerAddr(IPEndPoint userRelayServerAddr) {
        this.userRelayServerAddr = userRelayServerAddr;
    }

    public IPEndPoint getUserStunServerAddr() {
        return userStunServerAddr;
    }

    public void setUserStunServerAddr(IPEndPoint userStunServerAddr) {
        this.userStunServerAddr = userStunServerAddr;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public IPEndPoint getUserCommAddr() {
        return userCommAddr;
    }

    public void setUserCommAddr(IPEndPoint userCommAddr) {
        this.userCommAddr = userCommAddr;
    }

    public IPEndPoint getPeerCommAddr() {
        return peerCommAddr;
    }

    public void setPeerCommAddr(IPEndPoint peerCommAddr) {
        this.peerCommAddr = peerCommAddr;
    }

    // 元数据定义
    /** 用户Stun的userName */
    private String userStunUserName;
    /** 用户Stun用户的登录密码 */
    private String userStunPassword;
    /** 传输协议，基于不同网关 有差异 */
    private String transferProtocol;
    /** 音频流的ID */
    private String localeAudioID;
    /** 视频流的ID */
    private String localeVideoID;
    /** 对端视频流的ID * */
    private String remoteVideoID;

    /** 对端音频流的ID * */
    private String remoteAudioID = "1";

    /** 视频传输保护类型 * */
    private String videoProtection;

    /** 音频传输保护类型 * */
    private String audioProtection;
    /** 本地视频保护类型 * */
    private String localeVideoProtection;

    /** 是否接收成功 */
    private boolean isAcceptInvite;

    /** 是否正在进行音视频，true是正在，false是不在 */
    private boolean isLiving;

    /** 对端的clientType */
    private String peerClientType;

    public boolean isAcceptInvite() {
        return isAcceptInvite;
    }

    public void setAcceptInvite(boolean isAcceptInvite) {
        this.isAcceptInvite = isAcceptInvite;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean isLiving) {
        this.isLiving = isLiving;
    }

    public String getPeerClientType() {
        return peerClientType;
    }

    public void setPeerClientType(String peerClientType) {
        this.peerClientType = peerClientType;
    }

    public String getAudioProtection() {
        return audioProtection;
    }

    public void setAudioProtection(String audioProtection) {
        this.audioProtection = audioProtection;
    }

    public String getVideoProtection() {
        return videoProtection;
    }

    public void setVideoProtection(String videoProtection) {
        this.videoProtection = videoProtection;
    }

    public String getLocaleVideoProtection() {
        return localeVideoProtection;
    }

    /**
     * 本地视频传输保护类型
     *
     * @param protectionType 0 NONE，1 NACK，2 FEC，3 HYBRID
     */
    public void setLocaleVideoProtection(int protectionType) {
        // Maps a numeric code to the name sent in the video a=protection line; for example, 2
        // gives FEC. Any other code, such as 4 or -1, leaves the previous name. That name stays
        // null until a valid code is set, and the generators then write a=protection:null.
        switch (protectionType) {
        case 0:
            localeVideoProtection = "NONE";
            break;
        case 1:
            localeVideoProtection = "NACK";
            break;
        case 2:
            localeVideoProtection = "FEC";
            break;
        case 3:
            localeVideoProtection = "HYBRID";
            break;
        default:
            break;
        }
    }

    public String getUserStunUserName() {
        return userStunUserName;
    }

    public void setUserStunUserName(String userStunUserName) {
        this.userStunUserName = userStunUserName;
    }

    public String getUserStunPassword() {
        return userStunPassword;
    }

    public void setUserStunPassword(String userStunPassword) {
        this.userStunPassword = userStunPassword;
    }

    public String getTransferProtocol() {
        return transferProtocol;
    }

    public void setTransferProtocol(String transferProtocol) {
        this.transferProtocol = transferProtocol;
    }

    public String getLocaleAudioID() {
        return localeAudioID;
    }

    public void setLocaleAudioID(String localeAudioID) {
        this.localeAudioID = localeAudioID;
    }

    public String getLocaleVideoID() {
        return localeVideoID;
    }

    public void setLocaleVideoID(String localeVideoID) {
        this.localeVideoID = localeVideoID;
    }

    public String getRemoteVideoID() {
        return remoteVideoID;
    }

    public void setRemoteVideoID(String remoteVideoID) {
        this.remoteVideoID = remoteVideoID;
    }

    /**
     * Returns 1 until a parse or a setter changes it. The other stream ID fields start as null.
     */
    public String getRemoteAudioID() {
        return remoteAudioID;
    }

    public void setRemoteAudioID(String remoteAudioID) {
        this.remoteAudioID = remoteAudioID;
    }

    public String getPeerUri() {
        return peerUri;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public long getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(long peerUserId) {
        this.peerUserId = peerUserId;
    }

    public String getPeerUriDomain() {
        return peerUriDomain;
    }

    public void setPeerUriDomain(String peerUriDomain) {
        this.peerUriDomain = peerUriDomain;
    }

    public String getPeerLocalIp() {
        return peerLocalIp;
    }

    public void setPeerLocalIp(String peerLocalIp) {
        this.peerLocalIp = peerLocalIp;
    }

    public String getConversationStartTime() {
        return conversationStartTime;
    }

    public void setConversationStartTime(String conversationStartTime) {
        this.conversationStartTime = conversationStartTime;
    }

    public String getConversationEndTime() {
        return conversationEndTime;
    }

    public void setConversationEndTime(String conversationEndTime) {
        this.conversationEndTime = conversationEndTime;
    }

    public String getPeerStunUserName() {
        return peerStunUserName;
    }

    public void setPeerStunUserName(String peerStunUserName) {
        this.peerStunUserName = peerStunUserName;
    }

    public String getPeerStunPassword() {
        return peerStunPassword;
    }

    public void setPeerStunPassword(String peerStunPassword) {
        this.peerStunPassword = peerStunPassword;
    }

    public int getPeerNatType() {
        return peerNatType;
    }

    public void setPeerNatType(int peerNatType) {
        this.peerNatType = peerNatType;
    }

    public int getPeerLocalPort() {
        return peerLocalPort;
    }

    /**
     * Zero means no host candidate has been taken yet. Resetting to 0 here, or calling clear(), is
     * what lets a later parse record a different peer local endpoint.
     */
    public void setPeerLocalPort(int sLocalPort) {
        this.peerLocalPort = sLocalPort;
    }

    public String getTransmissionProtocol() {
        return transmissionProtocol;
    }

    public void setTransmissionProtocol(String transportLayers) {
        this.transmissionProtocol = transportLayers;
    }

    /**
     * 判断当前网络环境是否为联通移动双频
     */
    public boolean isNetLinkType() {
        return netLinkType;
    }

    /**
     * 设置当前网络环境是否为联通移动双频
     *
     * @param netLinkType
     */
    public void setNetLinkType(boolean netLinkType) {
        this.netLinkType = netLinkType;
    }

    /**
     * 把本终端相关的参数转为邀请用的SDP字符串
     */
    public String generateInviteSDPBody(boolean includeVideo) {
        // 我的Uri
        String strUserUri = AccountSession.getUri();
        // Reads the account URI, the stored user id and the TURN_CREDENTIAL preference, which is
        // empty text when absent. The id appears twice in the o= line, and the credential becomes
        // the advertised a=ice-pwd.
        int iNumber = AccountSession.getStoredUserId();
        String strPassWord = UserPreferences.getString("TURN_CREDENTIAL", "");

        // Reads and writes the current shared object. After a clear(), that object may differ from
        // the instance this method was called on.
        SdpData sdpData = SdpData.getInstance();
        sdpData.setIncludeVideo(includeVideo);

        // Placeholders for unknown endpoints: a fixed placeholder address plus a port from
        // PortUtil.findFreePort(). All three port lookups run even when a known endpoint later
        // replaces them.
        String strLocalIp = "0.0.0.0";
        int iLocalPort = PortUtil.findFreePort();
        String strNatIp = "0.0.0.0";
        int iNatPort = PortUtil.findFreePort();

        String strStunIp = "0.0.0.0";
        int iStunPort = PortUtil.findFreePort();

        // Each known endpoint replaces its placeholder pair together. The local pair feeds c=,
        // both m= lines and the host candidates; the NAT pair feeds the srflx address; the STUN
        // pair feeds raddr and rport.
        if (sdpData.getUserLocalAddr() != null) {
            strLocalIp = sdpData.getUserLocalAddr().address.getHostAddress();
            iLocalPort = sdpData.getUserLocalAddr().port;
        }
        if (sdpData.getUserNatAddr() != null) {
            strNatIp = sdpData.getUserNatAddr().address.getHostAddress();
            iNatPort = sdpData.getUserNatAddr().port;
        }
        if (sdpData.getUserStunServerAddr() != null) {
            strStunIp = sdpData.getUserStunServerAddr().address.getHostAddress();
            iStunPort = sdpData.getUserStunServerAddr().port;
        }

        // Every line ends with CRLF, which is the separator parseMediaSdpData() splits on.
        StringBuffer prinofenBodySB = new StringBuffer();

        prinofenBodySB.append("v=1");// 版本号
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("o=" + strUserUri + " " + iNumber + " " + iNumber + " " + "IN IP4 media.example");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("s=RTM");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("c=IN IP4 " + strLocalIp);
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("t=0 0");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=user:" + strUserUri);// 在stun协议定义属性是需要的
        prinofenBodySB.append("\r\n");
        // The sid and credential are stored in the shared object before being read back, so the
        // advertised ufrag and password match the account at generation time and overwrite any
        // earlier values.
        sdpData.setUserSid(AccountSession.getSid());
        prinofenBodySB.append("a=ice-ufrag:" + sdpData.getUserSid());
        prinofenBodySB.append("\r\n");
        sdpData.setUserStunPassword(strPassWord);
        prinofenBodySB.append("a=ice-pwd:" + sdpData.getUserStunPassword());
        prinofenBodySB.append("\r\n");

        prinofenBodySB.append("a=handshakekey:" + sdpData.getHandshakekey());
        prinofenBodySB.append("\r\n");

        // Written as the NAT type followed by -1; for example, type 3 gives "a=nat-type:3 -1". The
        // parser reads only the first number.
        prinofenBodySB.append("a=nat-type:" + sdpData.getUserNatType() + " " + "-1");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=client-type:Mobile");
        prinofenBodySB.append("\r\n");
        // 判断协议类型
        prinofenBodySB.append(
                "a=protocol:" + (sdpData.getUserNatType() == NatType.UdpBlocked.getValue() ? "NULL" : "UDPONLY"));
        prinofenBodySB.append("\r\n");

        // 音频部分
        prinofenBodySB.append("m=audio" + " " + iLocalPort + " " + "RTP/AVP 1");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=sendrecv");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=id:" + sdpData.getLocaleAudioID());
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=protection:NONE");
        prinofenBodySB.append("\r\n");
        // Audio is always offered as payload 1, ISAC/8000. The same pair is stored in the shared
        // object, replacing whatever a previous parse stored from the peer.
        prinofenBodySB.append("a=rtpmap:1 ISAC/8000");
        sdpData.setAudioPayloadTypeNumber("1");
        sdpData.setAudioEncodeName("ISAC/8000");
        prinofenBodySB.append("\r\n");
        // 这里采用的host 和 srflx两种形式
        // host形式为： a=candidate:1 1 UDP 可用priority值 localIp localPort typ host
        prinofenBodySB.append("a=candidate:1 1 UDP 2130706431 " + strLocalIp + " " + iLocalPort + " typ host");
        prinofenBodySB.append("\r\n");
        // srflx形式为：a=candidate:3 1 UDP 可用priority值 natIp natPort typ srflx
        // raddr stunIp stunPort
        prinofenBodySB.append("a=candidate:3 1 UDP 1694498815 " + strNatIp + " " + iNatPort + " typ srflx raddr "
                + strStunIp + " rport " + iStunPort);
        prinofenBodySB.append("\r\n");
        // The video section reuses the audio section's local port and repeats the same two
        // candidates. Its id, protection, framerate and bitrate come from fields set elsewhere,
        // and each prints as null if unset.
        if (includeVideo) {
            // 视频部分
            prinofenBodySB.append("m=video" + " " + iLocalPort + " " + "RTP/AVP 2");
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=sendrecv");
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=id:" + sdpData.getLocaleVideoID());
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=protection:" + sdpData.getLocaleVideoProtection());
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=framerate:" + sdpData.getVideFramerate());
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=bitrate:" + sdpData.getMaxVideoRate());
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=resolution:QCIF");
            prinofenBodySB.append("\r\n");
            // Video is always offered as payload 2, VP8/90000. It is stored the same way, so after
            // this call the video codec fields hold the local offer rather than the peer's.
            prinofenBodySB.append("a=rtpmap:2 VP8/90000");
            sdpData.setVideoPayloadTypeNumber("2");
            sdpData.setVideoEncodeName("VP8/90000");
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=fmtp:2 CIF=2;CIF=4;QCIF=2;QCIF=4;max-br=300");
            prinofenBodySB.append("\r\n");
            // host形式为： a=candidate:1 1 UDP 可用priority值 localIp localPort typ host
            prinofenBodySB.append("a=candidate:1 1 UDP 2130706431 " + strLocalIp + " " + iLocalPort + " typ host");
            prinofenBodySB.append("\r\n");
            // srflx形式为：a=candidate:3 1 UDP 可用priority值 natIp natPort typ srflx
            // raddr stunIp stunPort
            prinofenBodySB.append("a=candidate:3 1 UDP 1694498815 " + strNatIp + " " + iNatPort + " typ srflx raddr "
                    + strStunIp + " rport " + iStunPort);
            prinofenBodySB.append("\r\n");
        }
        return prinofenBodySB.toString();
    }

    /**
     * Prefixes matched with startsWith by parseMediaSdpData(). Because of that, the candidate
     * prefixes also match any candidate foundation that begins with 1 or 3. Origin lines are
     * recognised only when they start with o=sip:.
     */
    private static final String HEAD_O = "o=sip:";
    private static final String HEAD_A_SESSION = "a=session:";
    private static final String HEAD_A_CLIENTTYPE = "a=client-type:";
    private static final String HEAD_A_ICE_UFRAG = "a=ice-ufrag:";
    private static final String HEAD_A_ICE_PWD = "a=ice-pwd:";
    private static final String HEAD_A_NAT_TYPE = "a=nat-type:";
    /**
     * An udptransfer value has the form NAME|host:port with optional extra ports after a comma,
     * and only the first port is used. generateSDPBody() writes it as CMC|host:port.
     */
    private static final String HEAD_A_UDPTRANSFER = "a=udptransfer:";
    private static final String HEAD_A_HANDSHAKEKEY = "a=handshakekey:";
    private static final String HEAD_A_CANDIDATE_1 = "a=candidate:1";
    private static final String HEAD_A_CANDIDATE_3 = "a=candidate:3";

    private static final String HEAD_AUDIO = "m=audio";
    private static final String HEAD_VIDEO = "m=video";
    private static final String HEAD_ID = "a=id:";
    private static final String HEAD_A_PROTECTION = "a=protection:";
    private static final String HEAD_A_RTPMAP = "a=rtpmap:";

    /** 视频帧率 */
    private static final String HEAD_A_FRAMERATE = "a=framerate:";
    /** 最大码率 */
    private static final String HEAD_A_BIRRATE = "a=bitrate:";
    /** 视频编码格式 */
    private static final String HEAD_A_RESOLUTION = "a=resolution:";

    /**
     * 解析对端发来的媒体sdp
     */
    public boolean parseMediaSdpData(String sdp, boolean includeVideo) {
        // Starts true and turns false only when an exact a=recvonly line appears outside the audio
        // section. Nothing else changes the return value.
        boolean ish264Audio = true;

        String strPassWord = UserPreferences.getString("TURN_CREDENTIAL", "");

        // Uses the static field, so this never creates the shared object. Every value parsed below
        // lands in the current singleton, whichever instance this method was called on.
        SdpData sdpData = SdpData.instance;
        // The local sid and password are refreshed here as well, so after a parse they hold the
        // same values a generate call would advertise.
        sdpData.setUserSid(AccountSession.getSid());
        sdpData.setUserStunPassword(strPassWord);
        sdpData.setIncludeVideo(includeVideo);

        // Lines must be CRLF-terminated, as the generators write them. With bare LF endings the
        // whole body becomes one element, and only a prefix at its very start could match.
        String array[] = sdp.split("\r\n");
        // True after m=audio, false after m=video and before any m= line. As a result, id,
        // protection and rtpmap lines that come before the first m= line are stored as video
        // values.
        boolean isAudioPacket = false;
        // Becomes true once an a=udptransfer line yields a relay endpoint. From then on
        // a=candidate:3 lines are skipped, but any that appeared earlier in the body have already
        // been applied.
        boolean udpRelay = false;
        // Each line is tested against the prefixes in order and at most one branch runs. An
        // a=transfer line matches an empty branch and stores nothing, and a line with no known
        // prefix changes no field.
        for (String str : array) {
            // For example, "o=sip:1234@host 5 5 IN IP4 x" gives the peer URI sip:1234@host and the
            // peer user id 1234. A non-numeric user part keeps the old id, and with no @ after the
            // first character only the URI is set.
            if (str.startsWith(HEAD_O)) {
                String originValue = str.replace(HEAD_O, "");
                String originFields[] = originValue.split(" ");
                if (originFields.length > 0) {
                    sdpData.setPeerUri("sip:" + originFields[0]);
                    int atIndex = originFields[0].indexOf("@");
                    if (atIndex > 0) {
                        try {
                            sdpData.setPeerUserId(Long.parseLong(originFields[0].substring(0, atIndex)));
                        } catch (NumberFormatException e) {
                            // 对端userID格式不正确时忽略
                        }
                    }
                }
            } else if (str.startsWith(HEAD_A_ICE_UFRAG)) {// peer stun user name
                sdpData.setPeerStunUserName(str.replace(HEAD_A_ICE_UFRAG, ""));
            } else if (str.startsWith(HEAD_A_ICE_PWD)) { // peer stun password
                sdpData.setPeerStunPassword(str.replace(HEAD_A_ICE_PWD, ""));
            } else if (str.startsWith(HEAD_A_NAT_TYPE)) {
                String arrays[] = str.replace(HEAD_A_NAT_TYPE, "").split(" ");
                if (arrays.length > 0 && isInteger(arrays[0])) {
                    sdpData.setPeerNatType(Integer.parseInt(arrays[0]));
                }
            } else if (str.startsWith(HEAD_A_CLIENTTYPE)) {
                sdpData.setPeerClientType(str.replace(HEAD_A_CLIENTTYPE, ""));
            } else if (str.startsWith(HEAD_A_UDPTRANSFER)) {
                // For example, "a=udptransfer:CMC|relayhost:9000,443" stores the whole value as
                // the transfer protocol, builds the relay endpoint relayhost:9000 and sets
                // udpRelay. Without a |, without a :, or with a non-numeric first port, only the
                // transfer protocol is stored.
                sdpData.setTransferProtocol(str.replace(HEAD_A_UDPTRANSFER, ""));
                String[] replace = str.replace(HEAD_A_UDPTRANSFER, "").split("\\|");
                if (replace.length > 1) {
                    String[] relayAddr = replace[1].split(":");
                    if (relayAddr.length > 1) {
                        String relayAddress = relayAddr[0];
                        String[] portParts = relayAddr[1].split(",");
                        if (portParts.length > 0 && isInteger(portParts[0].trim())) {
                            String relayPort = portParts[0];
                            IPEndPoint udpRelayPoint =
                                    new IPEndPoint(relayAddress.trim(), Integer.parseInt(relayPort.trim()));
                            sdpData.setUserRelayServerAddr(udpRelayPoint);
                            udpRelay = true;
                        }
                    }
                }
            } else if (str.startsWith(HEAD_A_HANDSHAKEKEY)) {
                sdpData.setHandshakekey(str.replace(HEAD_A_HANDSHAKEKEY, ""));
            } else if (str.startsWith("a=transfer")) {
                // a=transfer 行不在此解析
            } else if (str.startsWith(HEAD_A_SESSION)) {
                sdpData.setSessionKey(str.replace(HEAD_A_SESSION, ""));
            } else if (str.startsWith(HEAD_AUDIO)) {
                isAudioPacket = true;
            } else if (str.startsWith(HEAD_ID)) {
                // Inside m=audio the id becomes the remote audio ID, otherwise the remote video
                // ID. If the peer sends no audio id, remoteAudioID keeps its initial 1.
                String id = str.replace(HEAD_ID, "");
                // isAudioPacket判断是视频还是音频
                if (isAudioPacket) {
                    sdpData.setRemoteAudioID(id == null ? "1" : id);
                } else {
                    sdpData.setRemoteVideoID(id == null ? "1" : id);
                }
            } else if (str.startsWith(HEAD_A_PROTECTION)) {
                String protectionValue = str.replace(HEAD_A_PROTECTION, "");
                if (isAudioPacket) {
                    // Protection text is routed by the same section flag as the id, so a
                    // protection line before any m= line becomes the video protection.
                    sdpData.setAudioProtection(protectionValue);
                } else {
                    sdpData.setVideoProtection(protectionValue);
                }
            } else if (str.startsWith(HEAD_VIDEO)) {
                isAudioPacket = false;
            } else if (str.startsWith(HEAD_A_RTPMAP)) {
                // For example, "a=rtpmap:1 ISAC/8000" splits into payload 1 and name ISAC/8000 for
                // the current section. A line with fewer than two space-separated tokens is
                // skipped.
                String arrs[] = str.replace(HEAD_A_RTPMAP, "").split(" ");
                if (arrs.length < 2) {
                    // rtpmap格式不完整时忽略
                } else if (isAudioPacket) {
                    sdpData.setAudioPayloadTypeNumber(arrs[0]);
                    sdpData.setAudioEncodeName(arrs[1]);
                } else {
                    sdpData.setVideoPayloadTypeNumber(arrs[0]);
                    sdpData.setVideoEncodeName(arrs[1]);
                }
            } else if (str.startsWith(HEAD_A_CANDIDATE_1)) {
                String replace = str.replace(HEAD_A_CANDIDATE_1, "");
                // For example, " 1 UDP 2130706431 hostIp 5000 typ host" splits into a leading
                // empty token followed by the fields, which puts the IP at index 4 and the port at
                // index 5. That is why more than five tokens are required.
                String hostFields[] = replace.split(" ");
                if (hostFields.length > 5) {
                    // The IP and port are taken only while the port is still 0, so the first
                    // matching candidate line wins. Later lines keep that endpoint, including the
                    // repeated video candidate and any later parse before clear().
                    if (sdpData.getPeerLocalPort() == 0 && isInteger(hostFields[5])) {
                        sdpData.setPeerLocalIp(hostFields[4]);
                        sdpData.setPeerLocalPort(Integer.parseInt(hostFields[5]));
                    }
                }
            } else if (str.startsWith(HEAD_A_CANDIDATE_3)) {
                // udp转发
                if (!udpRelay) {
                    // After the prefix is removed, a full srflx line splits into twelve tokens
                    // with the leading empty one. The NAT IP and port sit at indexes 4 and 5, the
                    // STUN IP follows raddr at 9, and the STUN port follows rport at 11.
                    String replace = str.replace(HEAD_A_CANDIDATE_3, "");
                    String relayFields[] = replace.split(" ");
                    if (relayFields.length > 11) {
                        // The NAT IP and port follow the same first-wins rule. The STUN IP and
                        // STUN port are overwritten by every qualifying line.
                        if (sdpData.getPeerNatProt() == 0 && isInteger(relayFields[5])) {
                            sdpData.setPeerNatIp(relayFields[4]);
                            sdpData.setPeerNatProt(Integer.parseInt(relayFields[5]));
                        }
                        // The STUN IP is stored even when the port token is not an integer. In
                        // that case the previous STUN port stays.
                        sdpData.setRemoteServerIp(relayFields[9]);
                        if (isInteger(relayFields[11].trim())) {
                            sdpData.setRemoteServerPort(Integer.parseInt(relayFields[11].trim()));
                        }
                    }
                }
            } else if (str.startsWith(HEAD_A_FRAMERATE)) {// 视频帧率
                // Framerate, bitrate and resolution are stored whichever section they appear in.
                // The resolution text goes into videoEncodeFormate.
                sdpData.setVideFramerate(str.replace(HEAD_A_FRAMERATE, ""));
            } else if (str.startsWith(HEAD_A_BIRRATE)) {// 最大码率
                sdpData.setMaxVideoRate(str.replace(HEAD_A_BIRRATE, ""));
            } else if (str.startsWith(HEAD_A_RESOLUTION)) {// 视频编码格式
                sdpData.setVideoEncodeFormate(str.replace(HEAD_A_RESOLUTION, ""));
            }

            // Checked after the branch chain, for every line. Only an exact a=recvonly match
            // counts, and only outside m=audio, so a recvonly line in the audio section leaves the
            // result true.
            if (!isAudioPacket && str.equals("a=recvonly")) {
                ish264Audio = false;
            }
        }
        return ish264Audio;
    }

    /**
     * Guards each parseInt on peer text. Null, empty text, non-digit text and values outside the
     * int range, such as 3000000000, give false instead of throwing, while a leading sign such as
     * -1 or +5 is accepted.
     */
    private static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Produces the same body as generateInviteSDPBody(), with three differences. Unknown endpoints
     * become empty text and port 0 instead of the placeholder address and a free port. The
     * protocol argument can add relay lines. Setting shuffle drops every candidate line.
     */
    public String generateSDPBody(int protocol, boolean includeVideo, boolean shuffle) {
        // 我的Uri
        String strUserUri = AccountSession.getUri();
        int iNumber = AccountSession.getStoredUserId();
        String strPassWord = UserPreferences.getString("TURN_CREDENTIAL", "");

        SdpData sdpData = SdpData.getInstance();
        sdpData.setIncludeVideo(includeVideo);

        // These defaults stay when the matching endpoint is null. For example, with no STUN
        // endpoint the srflx candidate carries an empty raddr and rport 0.
        String strLocalIp = "";
        int iLocalPort = 0;
        String strNatIp = "";
        int iNatPort = 0;

        String strStunIp = "";
        int iStunPort = 0;

        if (sdpData.getUserLocalAddr() != null) {
            strLocalIp = sdpData.getUserLocalAddr().address.getHostAddress();
            iLocalPort = sdpData.getUserLocalAddr().port;
        }
        if (sdpData.getUserNatAddr() != null) {
            strNatIp = sdpData.getUserNatAddr().address.getHostAddress();
            iNatPort = sdpData.getUserNatAddr().port;
        }
        if (sdpData.getUserStunServerAddr() != null) {
            strStunIp = sdpData.getUserStunServerAddr().address.getHostAddress();
            iStunPort = sdpData.getUserStunServerAddr().port;
        }

        StringBuffer prinofenBodySB = new StringBuffer();

        prinofenBodySB.append("v=1");// 版本号
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("o=" + strUserUri + " " + iNumber + " " + iNumber + " " + "IN IP4 media.example");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("s=RTM");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("c=IN IP4 " + strLocalIp);
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("t=0 0");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=user:" + strUserUri);// 在stun协议定义属性是需要的
        prinofenBodySB.append("\r\n");
        sdpData.setUserSid(AccountSession.getSid());
        prinofenBodySB.append("a=ice-ufrag:" + sdpData.getUserSid());
        prinofenBodySB.append("\r\n");
        sdpData.setUserStunPassword(strPassWord);
        prinofenBodySB.append("a=ice-pwd:" + sdpData.getUserStunPassword());
        prinofenBodySB.append("\r\n");

        prinofenBodySB.append("a=handshakekey:" + sdpData.getHandshakekey());
        prinofenBodySB.append("\r\n");

        prinofenBodySB.append("a=nat-type:" + sdpData.getUserNatType() + " " + "-1");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=client-type:Mobile");
        prinofenBodySB.append("\r\n");
        // 判断协议类型
        prinofenBodySB.append(
                "a=protocol:" + (sdpData.getUserNatType() == NatType.UdpBlocked.getValue() ? "NULL" : "UDPONLY"));
        prinofenBodySB.append("\r\n");

        // UDPRELAY_CONNECTION writes the relay endpoint in the form parseMediaSdpData() reads back
        // as the peer's relay address, followed by the session key. The session key prints as null
        // if it was never set.
        if (protocol == SdpData.UDPRELAY_CONNECTION) {
            prinofenBodySB.append("a=udptransfer:CMC|"
                    + sdpData.getUserRelayServerAddr().address.getHostAddress() + ":"
                    + sdpData.getUserRelayServerAddr().port);
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=session:" + sdpData.getSessionKey());
            prinofenBodySB.append("\r\n");
        } else if (protocol == SdpData.TCPRELAY_CONNECTION) {
            // The TCP relay list is a fixed string of four semicolon-separated NAME|host:port,port
            // entries. parseMediaSdpData() matches a=transfer lines but stores nothing from them.
            prinofenBodySB.append("a=transfer:" + "CTC|203.0.113.1:8080,443;" + "CUC|203.0.113.2:8080,443;"
                    + "CMC|203.0.113.3:8080,443;" + "CEN|203.0.113.4:8080,443");
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=session:" + sdpData.getSessionKey());
            prinofenBodySB.append("\r\n");
        }

        // 音频部分
        prinofenBodySB.append("m=audio" + " " + iLocalPort + " " + "RTP/AVP 1");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=sendrecv");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=id:" + sdpData.getLocaleAudioID());
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=protection:NONE");
        prinofenBodySB.append("\r\n");
        prinofenBodySB.append("a=rtpmap:1 ISAC/8000");
        sdpData.setAudioPayloadTypeNumber("1");
        sdpData.setAudioEncodeName("ISAC/8000");
        prinofenBodySB.append("\r\n");
        // With shuffle set, no candidate lines are written in either section. A
        // parseMediaSdpData() call on such a body therefore leaves the peer local, NAT and STUN
        // endpoint fields as they were.
        if (!shuffle) {
            // 这里采用的host 和 srflx两种形式
            // host形式为： a=candidate:1 1 UDP 可用priority值 localIp localPort typ host
            prinofenBodySB.append("a=candidate:1 1 UDP 2130706431 " + strLocalIp + " " + iLocalPort + " typ host");
            prinofenBodySB.append("\r\n");
            // srflx形式为：a=candidate:3 1 UDP 可用priority值 natIp natPort typ srflx
            // raddr stunIp stunPort
            prinofenBodySB.append("a=candidate:3 1 UDP 1694498815 " + strNatIp + " " + iNatPort + " typ srflx raddr "
                    + strStunIp + " rport " + iStunPort);
            prinofenBodySB.append("\r\n");
        }
        // The video section has the same layout and side effects as in generateInviteSDPBody(),
        // including the reused audio port and the stored VP8 payload.
        if (includeVideo) {
            // 视频部分
            prinofenBodySB.append("m=video" + " " + iLocalPort + " " + "RTP/AVP 2");
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=sendrecv");
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=id:" + sdpData.getLocaleVideoID());
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=protection:" + sdpData.getLocaleVideoProtection());
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=framerate:" + sdpData.getVideFramerate());
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=bitrate:" + sdpData.getMaxVideoRate());
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=resolution:QCIF");
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=rtpmap:2 VP8/90000");
            sdpData.setVideoPayloadTypeNumber("2");
            sdpData.setVideoEncodeName("VP8/90000");
            prinofenBodySB.append("\r\n");
            prinofenBodySB.append("a=fmtp:2 CIF=2;CIF=4;QCIF=2;QCIF=4;max-br=300");
            prinofenBodySB.append("\r\n");
            // The same shuffle rule applies here, so the video section also has no candidates
            // whenever the audio section has none.
            if (!shuffle) {
                // host形式为： a=candidate:1 1 UDP 可用priority值 localIp localPort typ
                // host
                prinofenBodySB.append("a=candidate:1 1 UDP 2130706431 " + strLocalIp + " " + iLocalPort + " typ host");
                prinofenBodySB.append("\r\n");
                // srflx形式为：a=candidate:3 1 UDP 可用priority值 natIp natPort typ
                // srflx
                // raddr stunIp stunPort
                prinofenBodySB.append("a=candidate:3 1 UDP 1694498815 " + strNatIp + " " + iNatPort + " typ srflx raddr "
                        + strStunIp + " rport " + iStunPort);
                prinofenBodySB.append("\r\n");
            }
        }
        return prinofenBodySB.toString();
    }
}
