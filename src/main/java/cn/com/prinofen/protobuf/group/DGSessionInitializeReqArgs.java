package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGSessionInitializeReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private String groupAttributes;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getGroupAttributes() {
        return groupAttributes;
    }

    public void setGroupAttributes(String groupAttributes) {
        this.groupAttributes = groupAttributes;
    }
}
