package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNDGInviteJoinGroupReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String inviteGroupUri;

    @ProtoMember(2)
    private String inviteGroupName;

    @ProtoMember(3)
    private int inviteGroupCurrentMemberCount;

    @ProtoMember(4)
    private int inviteGroupLimitMemberCount;

    public String getInviteGroupUri() {
        return inviteGroupUri;
    }

    public void setInviteGroupUri(String inviteGroupUri) {
        this.inviteGroupUri = inviteGroupUri;
    }

    public String getInviteGroupName() {
        return inviteGroupName;
    }

    public void setInviteGroupName(String inviteGroupName) {
        this.inviteGroupName = inviteGroupName;
    }

    public int getInviteGroupCurrentMemberCount() {
        return inviteGroupCurrentMemberCount;
    }

    public void setInviteGroupCurrentMemberCount(int inviteGroupCurrentMemberCount) {
        this.inviteGroupCurrentMemberCount = inviteGroupCurrentMemberCount;
    }

    public int getInviteGroupLimitMemberCount() {
        return inviteGroupLimitMemberCount;
    }

    public void setInviteGroupLimitMemberCount(int inviteGroupLimitMemberCount) {
        this.inviteGroupLimitMemberCount = inviteGroupLimitMemberCount;
    }
}
