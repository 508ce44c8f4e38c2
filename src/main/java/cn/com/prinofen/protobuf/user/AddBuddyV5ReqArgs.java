package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class AddBuddyV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<AddBuddyV5BuddyReq> buddies;

    public List<AddBuddyV5BuddyReq> getBuddies() {
        return buddies;
    }

    public void setBuddies(List<AddBuddyV5BuddyReq> buddies) {
        this.buddies = buddies;
    }
}
