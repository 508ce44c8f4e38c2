package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGCreateGroupRspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private String groupUri;

    @ProtoMember(3)
    private String groupVersion;

    @ProtoMember(4)
    private String groupMemberMajorVersion;

    @ProtoMember(5)
    private String groupMemberMinorVersion;

    @ProtoMember(6)
    private String groupListVersion;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getGroupVersion() {
        return groupVersion;
    }

    public void setGroupVersion(String groupVersion) {
        this.groupVersion = groupVersion;
    }

    public String getGroupMemberMajorVersion() {
        return groupMemberMajorVersion;
    }

    public void setGroupMemberMajorVersion(String groupMemberMajorVersion) {
        this.groupMemberMajorVersion = groupMemberMajorVersion;
    }

    public String getGroupMemberMinorVersion() {
        return groupMemberMinorVersion;
    }

    public void setGroupMemberMinorVersion(String groupMemberMinorVersion) {
        this.groupMemberMinorVersion = groupMemberMinorVersion;
    }

    public String getGroupListVersion() {
        return groupListVersion;
    }

    public void setGroupListVersion(String groupListVersion) {
        this.groupListVersion = groupListVersion;
    }
}
