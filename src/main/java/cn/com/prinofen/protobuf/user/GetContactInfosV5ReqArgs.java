package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetContactInfosV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<GetContactInfoV5Req> contactList;

    public List<GetContactInfoV5Req> getContactList() {
        return contactList;
    }

    public void setContactList(List<GetContactInfoV5Req> contactList) {
        this.contactList = contactList;
    }
}
