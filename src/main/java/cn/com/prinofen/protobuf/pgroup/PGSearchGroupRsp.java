package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGSearchGroupRsp extends ProtoEntity {

    @ProtoMember(1)
    private String uri;

    @ProtoMember(2)
    private String name;

    @ProtoMember(3)
    private String introduce;

    @ProtoMember(4)
    private int currentMemberCount;

    @ProtoMember(5)
    private String getGroupPortraitHds;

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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getCurrentMemberCount() {
        return currentMemberCount;
    }

    public void setCurrentMemberCount(int currentMemberCount) {
        this.currentMemberCount = currentMemberCount;
    }

    public String getGetGroupPortraitHds() {
        return getGroupPortraitHds;
    }

    public void setGetGroupPortraitHds(String getGroupPortraitHds) {
        this.getGroupPortraitHds = getGroupPortraitHds;
    }
}
