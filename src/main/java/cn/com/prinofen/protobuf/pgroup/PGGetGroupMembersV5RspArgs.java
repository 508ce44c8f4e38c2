package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGGetGroupMembersV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private List<PGGetGroupMembersGroupRsp> groups;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<PGGetGroupMembersGroupRsp> getGroups() {
        return groups;
    }

    public void setGroups(List<PGGetGroupMembersGroupRsp> groups) {
        this.groups = groups;
    }
}
