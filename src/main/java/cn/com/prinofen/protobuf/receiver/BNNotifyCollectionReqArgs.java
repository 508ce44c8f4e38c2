/*
 * Notification that bundles user data: personal info, a contact list, quota frequencies, a type
 * string, a score and a PC online status under tags 1 to 6. The TYPE_ constants name three types:
 * Presence, ContactList and SyncUserInfo. Nothing here requires type to hold one of them, or ties
 * which other fields are filled to the type. toString covers every field except onlineStatusPC.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNNotifyCollectionReqArgs extends ProtoEntity {

    /** Presence. */
    public static final String TYPE_PRESENCE = "Presence";

    /** ContactList. */
    public static final String TYPE_CONTACT_LIST = "ContactList";

    /** SyncUserInfo. */
    public static final String TYPE_SYNC_USER_INFO = "SyncUserInfo";

    /**
     * 
     * ProtoMember(1)
     * <p>
     * Personal
     */
    @ProtoMember(1)
    private Personal personal;

    /**
     * 
     * ProtoMember(2)
     * <p>
     * ContactList
     */
    @ProtoMember(2)
    private ContactListInfo01 contactList;

    /**
     * 
     * ProtoMember(3)
     * <p>
     * QuotaFrequency
     */
    @ProtoMember(3)
    private List<UserInfoQuotaFrequency> quotaFrequency;

    /**
     * 
     * ProtoMember(4)
     * <p>
     * Type
     */
    @ProtoMember(4)
    private String type;
    
    /**
     * 
     * ProtoMember(5)
     * <p>
     * Score
     */
    @ProtoMember(5)
    private UserInfoScore score;

    /**
     * 
     * ProtoMember(6)
     * <p>
     * onlineStatusPC
     */
    @ProtoMember(6)
    private String onlineStatusPC;
    
    
    @Override
    public String toString() {
        // Nested objects print through their own toString and null fields print "null";
        // onlineStatusPC is left out.
        return new StringBuilder("BNNotifyCollectionReqArgs [personal=").append(personal).append(", contactList=")
                .append(contactList).append(", quotaFrequency=").append(quotaFrequency).append(", type=").append(type)
                .append(", score=").append(score).append("]").toString();
    }


    /**
     * May hold one of the TYPE_ names or any other string; this class does not validate it, so
     * compare it with the constants using equals.
     */
    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Personal getPersonal() {
        return this.personal;
    }

    public void setPersonal(Personal personal) {
        this.personal = personal;
    }

    public ContactListInfo01 getContactList() {
        return this.contactList;
    }

    public void setContactList(ContactListInfo01 contactList) {
        this.contactList = contactList;
    }

    /**
     * Null when no quota entries were set, and returned by reference.
     */
    public List<UserInfoQuotaFrequency> getQuotaFrequency() {
        return this.quotaFrequency;
    }

    public void setQuotaFrequency(List<UserInfoQuotaFrequency> quotaFrequency) {
        this.quotaFrequency = quotaFrequency;
    }

    /**
     * Null when the notification carries no score.
     */
    public UserInfoScore getScore() {
        return this.score;
    }

    public void setScore(UserInfoScore score) {
        this.score = score;
    }


    /**
     * Not included in toString, so logged instances will not show it.
     */
    public String getOnlineStatusPC() {
        return onlineStatusPC;
    }


    public void setOnlineStatusPC(String onlineStatusPC) {
        this.onlineStatusPC = onlineStatusPC;
    }

}
