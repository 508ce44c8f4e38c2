package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetContactInfoV5Req extends ProtoEntity {

    /** type: the contact is named by userId (the default of a new request). */
    public static final int TYPE_USERID = 0;

    /** type: the contact is named by uri. */
    public static final int TYPE_URI = 1;

    @ProtoMember(1)
    private int userId;

    @ProtoMember(2)
    private String uri;

    @ProtoMember(3)
    private int version;

    @ProtoMember(4)
    private int type;

    @ProtoMember(5)
    private boolean getBaseInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isGetBaseInfo() {
        return getBaseInfo;
    }

    public void setGetBaseInfo(boolean getBaseInfo) {
        this.getBaseInfo = getBaseInfo;
    }
}
