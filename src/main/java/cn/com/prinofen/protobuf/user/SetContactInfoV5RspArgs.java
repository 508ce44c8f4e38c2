package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class SetContactInfoV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private String contactListVersion;

    @ProtoMember(3)
    private List<SetContactInfoV5Rsp> contacts;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContactListVersion() {
        return contactListVersion;
    }

    public void setContactListVersion(String contactListVersion) {
        this.contactListVersion = contactListVersion;
    }

    public List<SetContactInfoV5Rsp> getContacts() {
        return contacts;
    }

    public void setContacts(List<SetContactInfoV5Rsp> contacts) {
        this.contacts = contacts;
    }
}
