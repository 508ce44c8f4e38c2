package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class KeepAliveRspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private int expires;

    @ProtoMember(3)
    private List<Reg2RspCredential> credentials;

    @ProtoMember(4)
    private String credentialKernel;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public List<Reg2RspCredential> getCredentials() {
        return credentials;
    }

    public void setCredentials(List<Reg2RspCredential> credentials) {
        this.credentials = credentials;
    }

    public String getCredentialKernel() {
        return credentialKernel;
    }

    public void setCredentialKernel(String credentialKernel) {
        this.credentialKernel = credentialKernel;
    }
}
