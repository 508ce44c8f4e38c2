package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class ContactListInfo01 extends ProtoEntity {

    @ProtoMember(1)
    private String version;

    @ProtoMember(2)
    private int pageIndex;

    @ProtoMember(3)
    private int pageCount;

    @ProtoMember(4)
    private List<Buddy> buddies;

    @ProtoMember(5)
    private List<Buddy> chatfriends;

    @ProtoMember(6)
    private List<Buddy> blackList;

    @ProtoMember(7)
    private List<Buddy> pubPlatformList;

    @ProtoMember(8)
    private List<ContactGroup> contactGroup;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<Buddy> getBuddies() {
        return buddies;
    }

    public void setBuddies(List<Buddy> buddies) {
        this.buddies = buddies;
    }

    public List<Buddy> getChatfriends() {
        return chatfriends;
    }

    public void setChatfriends(List<Buddy> chatfriends) {
        this.chatfriends = chatfriends;
    }

    public List<Buddy> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<Buddy> blackList) {
        this.blackList = blackList;
    }

    public List<Buddy> getPubPlatformList() {
        return pubPlatformList;
    }

    public void setPubPlatformList(List<Buddy> pubPlatformList) {
        this.pubPlatformList = pubPlatformList;
    }

    public List<ContactGroup> getContactGroup() {
        return contactGroup;
    }

    public void setContactGroup(List<ContactGroup> contactGroup) {
        this.contactGroup = contactGroup;
    }
}
