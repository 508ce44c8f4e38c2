package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGGroupRegV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<PGGroupRegGroupReq> groups;

    public List<PGGroupRegGroupReq> getGroups() {
        return groups;
    }

    public void setGroups(List<PGGroupRegGroupReq> groups) {
        this.groups = groups;
    }
}
