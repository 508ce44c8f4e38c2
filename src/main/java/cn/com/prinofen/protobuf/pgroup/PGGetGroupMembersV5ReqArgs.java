package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGGetGroupMembersV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<PGGetGroupMembersGroupReq> groups;

    public List<PGGetGroupMembersGroupReq> getGroups() {
        return groups;
    }

    public void setGroups(List<PGGetGroupMembersGroupReq> groups) {
        this.groups = groups;
    }
}
