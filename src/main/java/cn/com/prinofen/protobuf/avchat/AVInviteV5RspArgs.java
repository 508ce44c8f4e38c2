package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AVInviteV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Text shown to the user for the status code of an invite or reply response: null while the
     * call goes on (1xx and 200), otherwise why it ended.
     */
    public static String getAVInviteV5RspErrStr(int statusCode) {
        if (statusCode >= 100 && statusCode <= 200) {
            return null;
        }
        switch (statusCode) {
            case 404:
                return "The contact is not online";
            case 408:
                return "The contact did not answer";
            case 486:
                return "The contact is busy";
            case 603:
                return "The contact declined the call";
            default:
                return "The video call failed (" + statusCode + ")";
        }
    }
}
