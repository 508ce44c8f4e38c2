package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PresenceInfo extends ProtoEntity {

    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String smsOnlineStatus;

    @ProtoMember(3)
    private String base;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSmsOnlineStatus() {
        return smsOnlineStatus;
    }

    public void setSmsOnlineStatus(String smsOnlineStatus) {
        this.smsOnlineStatus = smsOnlineStatus;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }
}
