package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AddressBookRsp extends ProtoEntity {

    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private int isCMCC;

    @ProtoMember(3)
    private int sid;

    @ProtoMember(4)
    private int subPrinofen;

    @ProtoMember(5)
    private long mobile;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsCMCC() {
        return isCMCC;
    }

    public void setIsCMCC(int isCMCC) {
        this.isCMCC = isCMCC;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSubPrinofen() {
        return subPrinofen;
    }

    public void setSubPrinofen(int subPrinofen) {
        this.subPrinofen = subPrinofen;
    }

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }
}
