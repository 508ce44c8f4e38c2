package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class OpenPublicPlatformV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String clientType;

    @ProtoMember(2)
    private int desUserId;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public int getDesUserId() {
        return desUserId;
    }

    public void setDesUserId(int desUserId) {
        this.desUserId = desUserId;
    }
}
