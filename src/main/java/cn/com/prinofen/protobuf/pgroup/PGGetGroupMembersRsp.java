package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupMembersRsp extends ProtoEntity {

    @ProtoMember(1)
    private String uri;

    @ProtoMember(2)
    private String nickname;

    @ProtoMember(3)
    private String iicnickname;

    @ProtoMember(4)
    private int identity;

    @ProtoMember(5)
    private int userId;

    @ProtoMember(6)
    private String t6svcid;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIicnickname() {
        return iicnickname;
    }

    public void setIicnickname(String iicnickname) {
        this.iicnickname = iicnickname;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getT6svcid() {
        return t6svcid;
    }

    public void setT6svcid(String t6svcid) {
        this.t6svcid = t6svcid;
    }
}
