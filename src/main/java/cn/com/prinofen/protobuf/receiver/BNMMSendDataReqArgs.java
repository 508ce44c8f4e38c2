/*
 * One numbered data packet of a conversation, holding a sender ID, a conversation ID, a packet
 * number and raw bytes under tags 1 to 4. compareTo orders packets by packet number alone, so
 * sorting a list of them puts the byte chunks in packet order.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.Arrays;

/**
 * 
 * @description 给接收端解析BNMMSendData协议
 */
public class BNMMSendDataReqArgs extends ProtoEntity implements Comparable<BNMMSendDataReqArgs> {
    @ProtoMember(1)
    private int senderUserid;

    @ProtoMember(2)
    private String convId;

    @ProtoMember(3)
    private int packageNumber;

    @ProtoMember(4)
    private byte[] data;

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so a large payload yields a very long string; null
        // data prints "null".
        return new StringBuilder("BNMMSendDataArgs [senderUserid=").append(senderUserid).append(", convId=")
                .append(convId).append(", packageNumber=").append(packageNumber).append(", data=")
                .append(Arrays.toString(data)).append("]").toString();
    }

    
    public int getSenderUserid() {
        return senderUserid;
    }

    public void setSenderUserid(int senderUserid) {
        this.senderUserid = senderUserid;
    }


    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    /**
     * Returns the array itself, not a copy, so a caller writing into it alters this packet.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }


    // 按包序号排序
    @Override
    public int compareTo(BNMMSendDataReqArgs o) {
        // Compares explicitly rather than subtracting, so extreme values cannot overflow. Example:
        // 3 against 7 gives -1 and 7 against 3 gives 1. Sender and convId are ignored, so packets
        // from different conversations with equal numbers compare as 0, and a null argument throws
        // NullPointerException.
        return packageNumber == o.getPackageNumber() ? 0 : (packageNumber > o.getPackageNumber() ? 1 : -1);
    }

}
