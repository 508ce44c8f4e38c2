package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetContactInfosV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private List<GetContactInfoV5Rsp> contactList;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<GetContactInfoV5Rsp> getContactList() {
        return contactList;
    }

    public void setContactList(List<GetContactInfoV5Rsp> contactList) {
        this.contactList = contactList;
    }
}
