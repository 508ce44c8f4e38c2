package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNPermissionResponseV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<ResponseEvent> events;

    public List<ResponseEvent> getEvents() {
        return events;
    }

    public void setEvents(List<ResponseEvent> events) {
        this.events = events;
    }
}
