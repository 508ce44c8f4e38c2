package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ExchangeRandomKeyV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private long mobileno;

    @ProtoMember(2)
    private String randomKeyC;

    @ProtoMember(3)
    private int type;

    public long getMobileno() {
        return mobileno;
    }

    public void setMobileno(long mobileno) {
        this.mobileno = mobileno;
    }

    public String getRandomKeyC() {
        return randomKeyC;
    }

    public void setRandomKeyC(String randomKeyC) {
        this.randomKeyC = randomKeyC;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
