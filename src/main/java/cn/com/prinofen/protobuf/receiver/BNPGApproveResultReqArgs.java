package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNPGApproveResultReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String authorizeGroupUri;

    @ProtoMember(2)
    private int authorizeApproveResult;

    @ProtoMember(3)
    private String authorizeApproverNickname;

    @ProtoMember(4)
    private String authorizeApplicantNickname;

    public String getAuthorizeGroupUri() {
        return authorizeGroupUri;
    }

    public void setAuthorizeGroupUri(String authorizeGroupUri) {
        this.authorizeGroupUri = authorizeGroupUri;
    }

    public int getAuthorizeApproveResult() {
        return authorizeApproveResult;
    }

    public void setAuthorizeApproveResult(int authorizeApproveResult) {
        this.authorizeApproveResult = authorizeApproveResult;
    }

    public String getAuthorizeApproverNickname() {
        return authorizeApproverNickname;
    }

    public void setAuthorizeApproverNickname(String authorizeApproverNickname) {
        this.authorizeApproverNickname = authorizeApproverNickname;
    }

    public String getAuthorizeApplicantNickname() {
        return authorizeApplicantNickname;
    }

    public void setAuthorizeApplicantNickname(String authorizeApplicantNickname) {
        this.authorizeApplicantNickname = authorizeApplicantNickname;
    }
}
