package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNAsynPGGetGroupInfoV5Group extends ProtoEntity {

    @ProtoMember(1)
    private String uri;

    @ProtoMember(2)
    private String name;

    @ProtoMember(3)
    private String bulletin;

    @ProtoMember(4)
    private String category;

    @ProtoMember(5)
    private String createTime;

    @ProtoMember(6)
    private int currentMemberCount;

    @ProtoMember(7)
    private String destroyTime;

    @ProtoMember(8)
    private int enableMemberInvited;

    @ProtoMember(9)
    private String getGroupPortraitHds;

    @ProtoMember(10)
    private int groupRank;

    @ProtoMember(11)
    private int groupType;

    @ProtoMember(12)
    private String introduce;

    @ProtoMember(13)
    private int joinApprovedType;

    @ProtoMember(14)
    private int limitMemberCount;

    @ProtoMember(15)
    private int maxRank;

    @ProtoMember(16)
    private String portraitCrc;

    @ProtoMember(17)
    private int searchable;

    @ProtoMember(18)
    private String setGroupPortraitHds;

    @ProtoMember(19)
    private String attributesVersion;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCurrentMemberCount() {
        return currentMemberCount;
    }

    public void setCurrentMemberCount(int currentMemberCount) {
        this.currentMemberCount = currentMemberCount;
    }

    public String getDestroyTime() {
        return destroyTime;
    }

    public void setDestroyTime(String destroyTime) {
        this.destroyTime = destroyTime;
    }

    public int getEnableMemberInvited() {
        return enableMemberInvited;
    }

    public void setEnableMemberInvited(int enableMemberInvited) {
        this.enableMemberInvited = enableMemberInvited;
    }

    public String getGetGroupPortraitHds() {
        return getGroupPortraitHds;
    }

    public void setGetGroupPortraitHds(String getGroupPortraitHds) {
        this.getGroupPortraitHds = getGroupPortraitHds;
    }

    public int getGroupRank() {
        return groupRank;
    }

    public void setGroupRank(int groupRank) {
        this.groupRank = groupRank;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getJoinApprovedType() {
        return joinApprovedType;
    }

    public void setJoinApprovedType(int joinApprovedType) {
        this.joinApprovedType = joinApprovedType;
    }

    public int getLimitMemberCount() {
        return limitMemberCount;
    }

    public void setLimitMemberCount(int limitMemberCount) {
        this.limitMemberCount = limitMemberCount;
    }

    public int getMaxRank() {
        return maxRank;
    }

    public void setMaxRank(int maxRank) {
        this.maxRank = maxRank;
    }

    public String getPortraitCrc() {
        return portraitCrc;
    }

    public void setPortraitCrc(String portraitCrc) {
        this.portraitCrc = portraitCrc;
    }

    public int getSearchable() {
        return searchable;
    }

    public void setSearchable(int searchable) {
        this.searchable = searchable;
    }

    public String getSetGroupPortraitHds() {
        return setGroupPortraitHds;
    }

    public void setSetGroupPortraitHds(String setGroupPortraitHds) {
        this.setGroupPortraitHds = setGroupPortraitHds;
    }

    public String getAttributesVersion() {
        return attributesVersion;
    }

    public void setAttributesVersion(String attributesVersion) {
        this.attributesVersion = attributesVersion;
    }
}
