package cn.com.prinofen.protobuf.receiver;

import cn.com.prinofen.protobuf.group.DGShareMultimediaFile;
import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNDGReceiveShareMultimediaRequest extends ProtoEntity {

    @ProtoMember(1)
    private String fromGroupUri;

    @ProtoMember(2)
    private DGShareMultimediaFile shareMultimediaFile;

    public String getFromGroupUri() {
        return fromGroupUri;
    }

    public void setFromGroupUri(String fromGroupUri) {
        this.fromGroupUri = fromGroupUri;
    }

    public DGShareMultimediaFile getShareMultimediaFile() {
        return shareMultimediaFile;
    }

    public void setShareMultimediaFile(DGShareMultimediaFile shareMultimediaFile) {
        this.shareMultimediaFile = shareMultimediaFile;
    }
}
