package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class Reg2V5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String platform;

    @ProtoMember(2)
    private String version;

    @ProtoMember(3)
    private String oem;

    @ProtoMember(4)
    private String response;

    @ProtoMember(5)
    private long mobileno;

    @ProtoMember(6)
    private int regType;

    @ProtoMember(7)
    private String isolateOnline;

    @ProtoMember(8)
    private String caps;

    @ProtoMember(9)
    private String events;

    @ProtoMember(10)
    private String userVer;

    @ProtoMember(11)
    private String userParam;

    @ProtoMember(12)
    private int status;

    @ProtoMember(13)
    private String machineCode;

    @ProtoMember(14)
    private String clientIpAddr;

    @ProtoMember(15)
    private String credentialDomains;

    @ProtoMember(16)
    private int apn;

    @ProtoMember(17)
    private String capsex;

    @ProtoMember(18)
    private String statistics;

    @ProtoMember(19)
    private String contactListVersion;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOem() {
        return oem;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public long getMobileno() {
        return mobileno;
    }

    public void setMobileno(long mobileno) {
        this.mobileno = mobileno;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public String getIsolateOnline() {
        return isolateOnline;
    }

    public void setIsolateOnline(String isolateOnline) {
        this.isolateOnline = isolateOnline;
    }

    public String getCaps() {
        return caps;
    }

    public void setCaps(String caps) {
        this.caps = caps;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getUserVer() {
        return userVer;
    }

    public void setUserVer(String userVer) {
        this.userVer = userVer;
    }

    public String getUserParam() {
        return userParam;
    }

    public void setUserParam(String userParam) {
        this.userParam = userParam;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getClientIpAddr() {
        return clientIpAddr;
    }

    public void setClientIpAddr(String clientIpAddr) {
        this.clientIpAddr = clientIpAddr;
    }

    public String getCredentialDomains() {
        return credentialDomains;
    }

    public void setCredentialDomains(String credentialDomains) {
        this.credentialDomains = credentialDomains;
    }

    public int getApn() {
        return apn;
    }

    public void setApn(int apn) {
        this.apn = apn;
    }

    public String getCapsex() {
        return capsex;
    }

    public void setCapsex(String capsex) {
        this.capsex = capsex;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getContactListVersion() {
        return contactListVersion;
    }

    public void setContactListVersion(String contactListVersion) {
        this.contactListVersion = contactListVersion;
    }

    /**
     * Joins presence attribute names into the ';'-separated list the server reads, e.g.
     * formatParam("sid", "nick-name") gives "sid;nick-name".
     */
    public static String formatParam(String... params) {
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(param);
        }
        return builder.toString();
    }
}
