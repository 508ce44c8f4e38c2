package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ExchangeRandomKeyV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private String randomKeyD;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRandomKeyD() {
        return randomKeyD;
    }

    public void setRandomKeyD(String randomKeyD) {
        this.randomKeyD = randomKeyD;
    }
}
