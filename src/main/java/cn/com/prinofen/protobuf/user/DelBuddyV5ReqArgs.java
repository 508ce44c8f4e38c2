package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DelBuddyV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<DelBuddyV5Buddy> buddies;

    public List<DelBuddyV5Buddy> getBuddies() {
        return buddies;
    }

    public void setBuddies(List<DelBuddyV5Buddy> buddies) {
        this.buddies = buddies;
    }
}
