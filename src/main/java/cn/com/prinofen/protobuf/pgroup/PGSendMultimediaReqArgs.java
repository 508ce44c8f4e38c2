package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGSendMultimediaReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String headTargetGroupUri;

    @ProtoMember(2)
    private String headMessageId;

    @ProtoMember(3)
    private PGShareMultimediaFile shareMultimediaFile;

    public String getHeadTargetGroupUri() {
        return headTargetGroupUri;
    }

    public void setHeadTargetGroupUri(String headTargetGroupUri) {
        this.headTargetGroupUri = headTargetGroupUri;
    }

    public String getHeadMessageId() {
        return headMessageId;
    }

    public void setHeadMessageId(String headMessageId) {
        this.headMessageId = headMessageId;
    }

    public PGShareMultimediaFile getShareMultimediaFile() {
        return shareMultimediaFile;
    }

    public void setShareMultimediaFile(PGShareMultimediaFile shareMultimediaFile) {
        this.shareMultimediaFile = shareMultimediaFile;
    }
}
