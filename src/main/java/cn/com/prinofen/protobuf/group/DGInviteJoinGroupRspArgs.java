package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DGInviteJoinGroupRspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private List<DGInviteJoinGroupRspArgs.User> groupUsers;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<DGInviteJoinGroupRspArgs.User> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<DGInviteJoinGroupRspArgs.User> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public static class User extends ProtoEntity {

        @ProtoMember(1)
        private int statusCode;

        @ProtoMember(2)
        private int userId;

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
