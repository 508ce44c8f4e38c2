/*
 * Decodes a conversation request that carries audio settings (type, bit rate, time and channel)
 * along with a conversation ID and recipient IDs under tags 1 to 6. Sender ID, version, content
 * type and al follow under tags 7 to 10. Bit rate and channel are strings, so no numeric form is
 * enforced. toString shows only the first six fields.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 
 * @description 给接收端解析BNMMCreateConv协议
 */
public class BNMMCreateConvReqArgs extends ProtoEntity {
    
    @ProtoMember(1)
    private String audioType;

    /**
     * Text, not a number; this class does no numeric conversion on it.
     */
    @ProtoMember(2)
    private String bitRate;

    @ProtoMember(3)
    private String datetime;

    @ProtoMember(4)
    private String audioChannel;

    @ProtoMember(5)
    private String convId;

    /**
     * Null when absent, and stored and returned by reference, not copied.
     */
    @ProtoMember(6)
    private List<Integer> toUserIds;
    
    /**
     * From here the fields are primitive ints, so a missing value reads 0 and cannot be told apart
     * from an explicit 0.
     */
    @ProtoMember(7)
    private int fromUserId;
    
    @ProtoMember(8)
    private int version;
    
    @ProtoMember(9)
    private int contentType;
    
    @ProtoMember(10)
    private String al;

    @Override
    public String toString() {
        // Labels the output "BNMMCreateConvArgs" and prints only tags 1 to 6. fromUserId, version,
        // contentType and al never appear, so logs built from this cannot show them.
        return new StringBuilder("BNMMCreateConvArgs [audioType=").append(audioType).append(", bitRate=").append(bitRate)
                .append(", datetime=").append(datetime).append(", audioChannel=").append(audioChannel).append(", convId=")
                .append(convId).append(", toUserIds=").append(toUserIds).append("]").toString();
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getAl() {
        return al;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public String getAudioType() {
        return this.audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getBitRate() {
        return this.bitRate;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public String getDatetime() {
        return this.datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAudioChannel() {
        return this.audioChannel;
    }

    public void setAudioChannel(String audioChannel) {
        this.audioChannel = audioChannel;
    }

    public String getConvId() {
        return this.convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public List<Integer> getToUserIds() {
        return this.toUserIds;
    }

    public void setToUserIds(List<Integer> toUserIds) {
        this.toUserIds = toUserIds;
    }
}
