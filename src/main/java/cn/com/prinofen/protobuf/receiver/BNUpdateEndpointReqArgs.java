package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNUpdateEndpointReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<BNChangedEndpoint> changedEndpointList;

    public List<BNChangedEndpoint> getChangedEndpointList() {
        return changedEndpointList;
    }

    public void setChangedEndpointList(List<BNChangedEndpoint> changedEndpointList) {
        this.changedEndpointList = changedEndpointList;
    }
}
