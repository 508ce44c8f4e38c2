package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetContactInfoV5Rsp extends ProtoEntity {

    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String uri;

    @ProtoMember(3)
    private String sid;

    @ProtoMember(4)
    private String nickName;

    @ProtoMember(5)
    private String impresa;

    @ProtoMember(6)
    private String portraitCrc;

    @ProtoMember(7)
    private String gender;

    @ProtoMember(8)
    private String birthDate;

    @ProtoMember(9)
    private String userRegion;

    @ProtoMember(10)
    private String mobileNo;

    @ProtoMember(11)
    private String carrier;

    @ProtoMember(12)
    private int scoreLevel;

    @ProtoMember(13)
    private int basicServiceStatus;

    @ProtoMember(14)
    private String version;

    @ProtoMember(15)
    private GetContactInfoV5Rsp.BaseInfo baseInfo;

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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getBasicServiceStatus() {
        return basicServiceStatus;
    }

    public void setBasicServiceStatus(int basicServiceStatus) {
        this.basicServiceStatus = basicServiceStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public GetContactInfoV5Rsp.BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(GetContactInfoV5Rsp.BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public static class BaseInfo extends ProtoEntity {

        @ProtoMember(1)
        private int onlineStatus;

        public int getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }
    }
}
