package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNPermissionRequestV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<RequestEvent> events;

    public List<RequestEvent> getEvents() {
        return events;
    }

    public void setEvents(List<RequestEvent> events) {
        this.events = events;
    }
}
