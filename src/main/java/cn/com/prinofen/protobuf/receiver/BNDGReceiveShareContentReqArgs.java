package cn.com.prinofen.protobuf.receiver;

import cn.com.prinofen.protobuf.group.DGShareContent;
import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNDGReceiveShareContentReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private DGShareContent shareContent;

    public DGShareContent getShareContent() {
        return shareContent;
    }

    public void setShareContent(DGShareContent shareContent) {
        this.shareContent = shareContent;
    }
}
