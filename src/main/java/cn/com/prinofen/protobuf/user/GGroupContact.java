package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GGroupContact extends ProtoEntity {

    @ProtoMember(1)
    private String groupAttr;

    @ProtoMember(2)
    private String groupCaps;

    @ProtoMember(3)
    private PGGroupListV5ReqArgs groupList;

    @ProtoMember(4)
    private PGGroupRegV5ReqArgs groupReg;

    public String getGroupAttr() {
        return groupAttr;
    }

    public void setGroupAttr(String groupAttr) {
        this.groupAttr = groupAttr;
    }

    public String getGroupCaps() {
        return groupCaps;
    }

    public void setGroupCaps(String groupCaps) {
        this.groupCaps = groupCaps;
    }

    public PGGroupListV5ReqArgs getGroupList() {
        return groupList;
    }

    public void setGroupList(PGGroupListV5ReqArgs groupList) {
        this.groupList = groupList;
    }

    public PGGroupRegV5ReqArgs getGroupReg() {
        return groupReg;
    }

    public void setGroupReg(PGGroupRegV5ReqArgs groupReg) {
        this.groupReg = groupReg;
    }
}
