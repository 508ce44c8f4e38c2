package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DGInviteJoinGroupReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String groupUri;

    @ProtoMember(2)
    private List<DGInviteJoinGroupReqArgs.User> groupUsers;

    public String getGroupUri() {
        return groupUri;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public List<DGInviteJoinGroupReqArgs.User> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<DGInviteJoinGroupReqArgs.User> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public static class User extends ProtoEntity {

        @ProtoMember(1)
        private String nickname;

        @ProtoMember(2)
        private int userId;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
