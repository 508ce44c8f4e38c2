package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DGGroupRegRequest extends ProtoEntity {

    @ProtoMember(1)
    private String groupAttributes;

    @ProtoMember(2)
    private String groupPersonalAttributes;

    @ProtoMember(3)
    private List<DGGroupRegGroup> groupList;

    public String getGroupAttributes() {
        return groupAttributes;
    }

    public void setGroupAttributes(String groupAttributes) {
        this.groupAttributes = groupAttributes;
    }

    public String getGroupPersonalAttributes() {
        return groupPersonalAttributes;
    }

    public void setGroupPersonalAttributes(String groupPersonalAttributes) {
        this.groupPersonalAttributes = groupPersonalAttributes;
    }

    public List<DGGroupRegGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<DGGroupRegGroup> groupList) {
        this.groupList = groupList;
    }
}
