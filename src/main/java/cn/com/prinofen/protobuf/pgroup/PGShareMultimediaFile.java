package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGShareMultimediaFile extends ProtoEntity {

    @ProtoMember(1)
    private String fileBitrate;

    @ProtoMember(2)
    private String fileId;

    @ProtoMember(3)
    private String fileName;

    @ProtoMember(4)
    private String filePragma;

    @ProtoMember(5)
    private String fileResult;

    @ProtoMember(6)
    private String fileSize;

    @ProtoMember(7)
    private String fileTime;

    @ProtoMember(8)
    private String fileUrl;

    public String getFileBitrate() {
        return fileBitrate;
    }

    public void setFileBitrate(String fileBitrate) {
        this.fileBitrate = fileBitrate;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePragma() {
        return filePragma;
    }

    public void setFilePragma(String filePragma) {
        this.filePragma = filePragma;
    }

    public String getFileResult() {
        return fileResult;
    }

    public void setFileResult(String fileResult) {
        this.fileResult = fileResult;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
