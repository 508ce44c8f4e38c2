/*
 * Request to deliver a message to one target, holding a client type, a target URI and a numeric
 * user ID, plus a content type and the content itself, tagged 1 to 5.
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PublicPlatformMsgV5ReqArgs extends ProtoEntity {
    @ProtoMember(1)
    private String clientType;
    @ProtoMember(2)
    private String targetUri;
    /**
     * A primitive int, so it reads 0 when never set; a request addressed only by URI still holds 0
     * here.
     */
    @ProtoMember(3)
    private int targetUserId;
    @ProtoMember(4)
    private String contextType;
    @ProtoMember(5)
    private String context;

    /**
     * These accessors come before the others in the class but map to tags 4 and 5; member order
     * has no bearing on the tag numbers.
     */
    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getClientType() {
        return this.clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getTargetUri() {
        return this.targetUri;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    public int getTargetUserId() {
        return this.targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

}
