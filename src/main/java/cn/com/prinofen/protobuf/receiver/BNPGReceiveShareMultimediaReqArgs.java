package cn.com.prinofen.protobuf.receiver;

import cn.com.prinofen.protobuf.pgroup.PGShareMultimediaFile;
import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNPGReceiveShareMultimediaReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String fromGroupUri;

    @ProtoMember(2)
    private PGShareMultimediaFile shareMultimediaFile;

    public String getFromGroupUri() {
        return fromGroupUri;
    }

    public void setFromGroupUri(String fromGroupUri) {
        this.fromGroupUri = fromGroupUri;
    }

    public PGShareMultimediaFile getShareMultimediaFile() {
        return shareMultimediaFile;
    }

    public void setShareMultimediaFile(PGShareMultimediaFile shareMultimediaFile) {
        this.shareMultimediaFile = shareMultimediaFile;
    }
}
