package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class UploadAddressBookReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<AddressBookReq> addressBookReqList;

    public List<AddressBookReq> getAddressBookReqList() {
        return addressBookReqList;
    }

    public void setAddressBookReqList(List<AddressBookReq> addressBookReqList) {
        this.addressBookReqList = addressBookReqList;
    }
}
