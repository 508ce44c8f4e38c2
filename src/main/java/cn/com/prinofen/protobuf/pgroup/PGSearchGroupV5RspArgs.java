package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGSearchGroupV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private int groupCount;

    @ProtoMember(3)
    private List<PGSearchGroupRsp> groupList;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public List<PGSearchGroupRsp> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<PGSearchGroupRsp> groupList) {
        this.groupList = groupList;
    }
}
