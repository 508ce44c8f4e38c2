package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DelBuddyV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private List<DelBuddyV5BuddyRsp> buddies;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<DelBuddyV5BuddyRsp> getBuddies() {
        return buddies;
    }

    public void setBuddies(List<DelBuddyV5BuddyRsp> buddies) {
        this.buddies = buddies;
    }
}
