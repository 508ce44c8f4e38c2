/*
 * Response to handling a group invitation, holding a status code, the group URI and an action
 * string under tags 1 to 3.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * @description 对超级群邀请处理响应参数
 */
public class PGHandleInviteJoinGroupV5RspArgs extends ProtoEntity {
    @ProtoMember(1)
    private int statusCode;
    
    @ProtoMember(2)
    private String groupUri;
    
    /**
     * Any string is accepted. The class defines no allowed values for it, and it is null until
     * set.
     */
    @ProtoMember(3)
    private String action;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
    
}
