package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PubPlatformList extends ProtoEntity {

    @ProtoMember(1)
    private int version;

    @ProtoMember(2)
    private List<ContactSummaryInfo> items;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<ContactSummaryInfo> getItems() {
        return items;
    }

    public void setItems(List<ContactSummaryInfo> items) {
        this.items = items;
    }
}
