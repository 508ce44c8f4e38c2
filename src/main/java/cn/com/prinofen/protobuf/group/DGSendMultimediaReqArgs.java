package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGSendMultimediaReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String headTargetGroupUri;

    @ProtoMember(2)
    private String headMessageId;

    @ProtoMember(3)
    private DGShareMultimediaFile shareMultimediaFile;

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

    public DGShareMultimediaFile getShareMultimediaFile() {
        return shareMultimediaFile;
    }

    public void setShareMultimediaFile(DGShareMultimediaFile shareMultimediaFile) {
        this.shareMultimediaFile = shareMultimediaFile;
    }
}
