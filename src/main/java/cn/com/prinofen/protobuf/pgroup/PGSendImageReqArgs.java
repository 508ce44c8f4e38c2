package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGSendImageReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String headTargetGroupUri;

    @ProtoMember(2)
    private String headMessageId;

    @ProtoMember(3)
    private String fileUrl;

    @ProtoMember(4)
    private String fileId;

    @ProtoMember(5)
    private String filePragma;

    @ProtoMember(6)
    private String fileSize;

    @ProtoMember(7)
    private String imageName;

    @ProtoMember(8)
    private String thumbSize;

    @ProtoMember(9)
    private String thumbTrue;

    @ProtoMember(10)
    private String thumData;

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

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePragma() {
        return filePragma;
    }

    public void setFilePragma(String filePragma) {
        this.filePragma = filePragma;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(String thumbSize) {
        this.thumbSize = thumbSize;
    }

    public String getThumbTrue() {
        return thumbTrue;
    }

    public void setThumbTrue(String thumbTrue) {
        this.thumbTrue = thumbTrue;
    }

    public String getThumData() {
        return thumData;
    }

    public void setThumData(String thumData) {
        this.thumData = thumData;
    }
}
