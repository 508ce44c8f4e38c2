package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNAsynPGGetGroupInfoV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<BNAsynPGGetGroupInfoV5Group> groupsGroupList;

    public List<BNAsynPGGetGroupInfoV5Group> getGroupsGroupList() {
        return groupsGroupList;
    }

    public void setGroupsGroupList(List<BNAsynPGGetGroupInfoV5Group> groupsGroupList) {
        this.groupsGroupList = groupsGroupList;
    }
}
