package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNPGGroupListV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String version;

    @ProtoMember(2)
    private List<BNPGGroupListReq> groups;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<BNPGGroupListReq> getGroups() {
        return groups;
    }

    public void setGroups(List<BNPGGroupListReq> groups) {
        this.groups = groups;
    }
}
