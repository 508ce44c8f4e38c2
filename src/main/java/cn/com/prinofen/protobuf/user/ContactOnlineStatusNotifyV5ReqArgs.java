package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class ContactOnlineStatusNotifyV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<PresenceInfo> presenceinfos;

    public List<PresenceInfo> getPresenceinfos() {
        return presenceinfos;
    }

    public void setPresenceinfos(List<PresenceInfo> presenceinfos) {
        this.presenceinfos = presenceinfos;
    }
}
