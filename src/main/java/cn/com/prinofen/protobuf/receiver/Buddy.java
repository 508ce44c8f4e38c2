package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class Buddy extends ProtoEntity {

    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String uri;

    @ProtoMember(3)
    private int sid;

    @ProtoMember(4)
    private String nickName;

    @ProtoMember(5)
    private String localName;

    @ProtoMember(6)
    private String mobileNo;

    @ProtoMember(7)
    private String impresa;

    @ProtoMember(8)
    private String portraitCrc;

    @ProtoMember(9)
    private String carrier;

    @ProtoMember(10)
    private String smsOnlineStatus;

    @ProtoMember(11)
    private String relationStatus;

    @ProtoMember(12)
    private int personalVersion;

    @ProtoMember(13)
    private String services;

    @ProtoMember(14)
    private String contactListId;

    @ProtoMember(15)
    private String action;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getImpresa() {
        return impresa;
    }

    public void setImpresa(String impresa) {
        this.impresa = impresa;
    }

    public String getPortraitCrc() {
        return portraitCrc;
    }

    public void setPortraitCrc(String portraitCrc) {
        this.portraitCrc = portraitCrc;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getSmsOnlineStatus() {
        return smsOnlineStatus;
    }

    public void setSmsOnlineStatus(String smsOnlineStatus) {
        this.smsOnlineStatus = smsOnlineStatus;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(String relationStatus) {
        this.relationStatus = relationStatus;
    }

    public int getPersonalVersion() {
        return personalVersion;
    }

    public void setPersonalVersion(int personalVersion) {
        this.personalVersion = personalVersion;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getContactListId() {
        return contactListId;
    }

    public void setContactListId(String contactListId) {
        this.contactListId = contactListId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
