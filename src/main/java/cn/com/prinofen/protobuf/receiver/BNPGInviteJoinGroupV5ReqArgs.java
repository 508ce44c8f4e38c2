package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNPGInviteJoinGroupV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String inviteGroupUri;

    @ProtoMember(2)
    private String inviteGroupName;

    @ProtoMember(3)
    private String inviteInviterUri;

    @ProtoMember(4)
    private String inviteInviterNickname;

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

    public String getInviteInviterUri() {
        return inviteInviterUri;
    }

    public void setInviteInviterUri(String inviteInviterUri) {
        this.inviteInviterUri = inviteInviterUri;
    }

    public String getInviteInviterNickname() {
        return inviteInviterNickname;
    }

    public void setInviteInviterNickname(String inviteInviterNickname) {
        this.inviteInviterNickname = inviteInviterNickname;
    }
}
