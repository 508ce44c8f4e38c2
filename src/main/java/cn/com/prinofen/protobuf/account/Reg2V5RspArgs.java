package cn.com.prinofen.protobuf.account;

import cn.com.prinofen.protobuf.receiver.Personal;
import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class Reg2V5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private String serverTime;

    @ProtoMember(3)
    private Personal personal;

    @ProtoMember(4)
    private String onlineBusinessFlag;

    @ProtoMember(5)
    private String pcActive;

    @ProtoMember(6)
    private String epid;

    @ProtoMember(7)
    private String credentialKernel;

    @ProtoMember(8)
    private List<Reg2RspCredential> credentials;

    @ProtoMember(9)
    private int timeOut;

    @ProtoMember(10)
    private List<String> serviceList;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public Personal getPersonal() {
        return personal;
    }

    public void setPersonal(Personal personal) {
        this.personal = personal;
    }

    public String getOnlineBusinessFlag() {
        return onlineBusinessFlag;
    }

    public void setOnlineBusinessFlag(String onlineBusinessFlag) {
        this.onlineBusinessFlag = onlineBusinessFlag;
    }

    public String getPcActive() {
        return pcActive;
    }

    public void setPcActive(String pcActive) {
        this.pcActive = pcActive;
    }

    public String getEpid() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public String getCredentialKernel() {
        return credentialKernel;
    }

    public void setCredentialKernel(String credentialKernel) {
        this.credentialKernel = credentialKernel;
    }

    public List<Reg2RspCredential> getCredentials() {
        return credentials;
    }

    public void setCredentials(List<Reg2RspCredential> credentials) {
        this.credentials = credentials;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }
}
