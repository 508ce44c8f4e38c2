package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AddBuddyV5BuddyReq extends ProtoEntity {

    @ProtoMember(1)
    private String uri;

    @ProtoMember(2)
    private String buddyLists;

    @ProtoMember(3)
    private String localName;

    @ProtoMember(4)
    private String desc;

    @ProtoMember(5)
    private int exposeMobileNo;

    @ProtoMember(6)
    private int addBuddyPhraseId;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBuddyLists() {
        return buddyLists;
    }

    public void setBuddyLists(String buddyLists) {
        this.buddyLists = buddyLists;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getExposeMobileNo() {
        return exposeMobileNo;
    }

    public void setExposeMobileNo(int exposeMobileNo) {
        this.exposeMobileNo = exposeMobileNo;
    }

    public int getAddBuddyPhraseId() {
        return addBuddyPhraseId;
    }

    public void setAddBuddyPhraseId(int addBuddyPhraseId) {
        this.addBuddyPhraseId = addBuddyPhraseId;
    }
}
