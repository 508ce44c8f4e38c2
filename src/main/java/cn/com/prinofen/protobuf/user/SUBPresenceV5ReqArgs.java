package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class SUBPresenceV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String self;

    @ProtoMember(2)
    private String buddy;

    @ProtoMember(3)
    private String version;

    @ProtoMember(4)
    private DGGroupContent dgGroupContact;

    @ProtoMember(5)
    private GGroupContact pgGroupContact;

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public String getBuddy() {
        return buddy;
    }

    public void setBuddy(String buddy) {
        this.buddy = buddy;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DGGroupContent getDgGroupContact() {
        return dgGroupContact;
    }

    public void setDgGroupContact(DGGroupContent dgGroupContact) {
        this.dgGroupContact = dgGroupContact;
    }

    public GGroupContact getPgGroupContact() {
        return pgGroupContact;
    }

    public void setPgGroupContact(GGroupContact pgGroupContact) {
        this.pgGroupContact = pgGroupContact;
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
