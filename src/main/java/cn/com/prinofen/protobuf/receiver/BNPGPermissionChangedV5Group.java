package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNPGPermissionChangedV5Group extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private List<BNPGPermissionChangedV5GroupMember> groupMemberList;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public List<BNPGPermissionChangedV5GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<BNPGPermissionChangedV5GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }
}
