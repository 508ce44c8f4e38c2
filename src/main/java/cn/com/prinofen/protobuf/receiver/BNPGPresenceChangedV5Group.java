package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNPGPresenceChangedV5Group extends ProtoEntity {

    @ProtoMember(1)
    private String uri;

    @ProtoMember(2)
    private String name;

    @ProtoMember(3)
    private String bulletin;

    @ProtoMember(4)
    private String category;

    @ProtoMember(5)
    private String introduce;

    @ProtoMember(6)
    private String groupAttributesVersion;

    @ProtoMember(7)
    private String portraitCrc;

    @ProtoMember(8)
    private int enableSearched;

    @ProtoMember(9)
    private int validType;

    @ProtoMember(10)
    private List<BNPGPresenceChangedV5GroupMember> memberList;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getGroupAttributesVersion() {
        return groupAttributesVersion;
    }

    public void setGroupAttributesVersion(String groupAttributesVersion) {
        this.groupAttributesVersion = groupAttributesVersion;
    }

    public String getPortraitCrc() {
        return portraitCrc;
    }

    public void setPortraitCrc(String portraitCrc) {
        this.portraitCrc = portraitCrc;
    }

    public int getEnableSearched() {
        return enableSearched;
    }

    public void setEnableSearched(int enableSearched) {
        this.enableSearched = enableSearched;
    }

    public int getValidType() {
        return validType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public List<BNPGPresenceChangedV5GroupMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<BNPGPresenceChangedV5GroupMember> memberList) {
        this.memberList = memberList;
    }
}
