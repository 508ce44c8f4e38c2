package cn.com.prinofen.protobuf.multimedia;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class MMCreateConvReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String adapaterUri;

    @ProtoMember(2)
    private byte audioChannel;

    @ProtoMember(3)
    private String audioType;

    @ProtoMember(4)
    private short bitRate;

    @ProtoMember(5)
    private String callId;

    @ProtoMember(6)
    private int contentLength;

    @ProtoMember(7)
    private String contentType;

    @ProtoMember(8)
    private String convId;

    @ProtoMember(9)
    private String fromEpid;

    @ProtoMember(10)
    private int fromUserId;

    @ProtoMember(11)
    private boolean sendNotify;

    @ProtoMember(12)
    private List<Integer> toUserId;

    @ProtoMember(13)
    private int version;

    public String getAdapaterUri() {
        return adapaterUri;
    }

    public void setAdapaterUri(String adapaterUri) {
        this.adapaterUri = adapaterUri;
    }

    public byte getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(byte audioChannel) {
        this.audioChannel = audioChannel;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public short getBitRate() {
        return bitRate;
    }

    public void setBitRate(short bitRate) {
        this.bitRate = bitRate;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getFromEpid() {
        return fromEpid;
    }

    public void setFromEpid(String fromEpid) {
        this.fromEpid = fromEpid;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public boolean isSendNotify() {
        return sendNotify;
    }

    public void setSendNotify(boolean sendNotify) {
        this.sendNotify = sendNotify;
    }

    public List<Integer> getToUserId() {
        return toUserId;
    }

    public void setToUserId(List<Integer> toUserId) {
        this.toUserId = toUserId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
