package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNAsynPGGetPersonalInfoV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<BNAsynPGGetPersonalInfoV5PersonalProperty> personalPropertyList;

    public List<BNAsynPGGetPersonalInfoV5PersonalProperty> getPersonalPropertyList() {
        return personalPropertyList;
    }

    public void setPersonalPropertyList(List<BNAsynPGGetPersonalInfoV5PersonalProperty> personalPropertyList) {
        this.personalPropertyList = personalPropertyList;
    }
}
