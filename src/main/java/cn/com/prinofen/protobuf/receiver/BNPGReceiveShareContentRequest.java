package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNPGReceiveShareContentRequest extends ProtoEntity {

    @ProtoMember(1)
    private PGShareContent shareContent;

    public PGShareContent getShareContent() {
        return shareContent;
    }

    public void setShareContent(PGShareContent shareContent) {
        this.shareContent = shareContent;
    }
}
