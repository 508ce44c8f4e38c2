package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNPGDeleteMemberV5Member extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private int userId;

    @ProtoMember(3)
    private String memberListMajorVersion;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMemberListMajorVersion() {
        return memberListMajorVersion;
    }

    public void setMemberListMajorVersion(String memberListMajorVersion) {
        this.memberListMajorVersion = memberListMajorVersion;
    }
}
