package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetPubPlatformListReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private int listType;

    @ProtoMember(2)
    private int listVersion;

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getListVersion() {
        return listVersion;
    }

    public void setListVersion(int listVersion) {
        this.listVersion = listVersion;
    }
}
