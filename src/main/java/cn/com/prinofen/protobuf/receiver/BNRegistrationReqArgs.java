package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNRegistrationReqArgs extends ProtoEntity {

    /** eventTypeValue of the push that ends this login because the account logged in elsewhere. */
    public static final String EVENT_KICKED = "deregistered";

    @ProtoMember(1)
    private String eventTypeValue;

    public String getEventTypeValue() {
        return eventTypeValue;
    }

    public void setEventTypeValue(String eventTypeValue) {
        this.eventTypeValue = eventTypeValue;
    }

    /**
     * Whether a registration event means this client was logged out by another login of the
     * same account. "disconnect", "unsubscribed" and "password-changed" are not kicks.
     */
    public static boolean isKicked(String eventType) {
        return EVENT_KICKED.equals(eventType);
    }
}
