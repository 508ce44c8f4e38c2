package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNPGPermissionChangedV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<BNPGPermissionChangedV5Group> groupList;

    public List<BNPGPermissionChangedV5Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<BNPGPermissionChangedV5Group> groupList) {
        this.groupList = groupList;
    }
}
