package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGHandleInviteJoinGroupV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private String inviteeNickname;

    @ProtoMember(3)
    private String inviterNickname;

    @ProtoMember(4)
    private String inviterUri;

    @ProtoMember(5)
    private String action;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getInviteeNickname() {
        return inviteeNickname;
    }

    public void setInviteeNickname(String inviteeNickname) {
        this.inviteeNickname = inviteeNickname;
    }

    public String getInviterNickname() {
        return inviterNickname;
    }

    public void setInviterNickname(String inviterNickname) {
        this.inviterNickname = inviterNickname;
    }

    public String getInviterUri() {
        return inviterUri;
    }

    public void setInviterUri(String inviterUri) {
        this.inviterUri = inviterUri;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
