package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class RequestSMSVerifyCodeReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private long mobileno;

    @ProtoMember(2)
    private String randomKa;

    public long getMobileno() {
        return mobileno;
    }

    public void setMobileno(long mobileno) {
        this.mobileno = mobileno;
    }

    public String getRandomKa() {
        return randomKa;
    }

    public void setRandomKa(String randomKa) {
        this.randomKa = randomKa;
    }
}
