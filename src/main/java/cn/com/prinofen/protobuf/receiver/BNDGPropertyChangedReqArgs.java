package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNDGPropertyChangedReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<BNDGPropertyChangedReqArgs.Group> groupList;

    public List<BNDGPropertyChangedReqArgs.Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<BNDGPropertyChangedReqArgs.Group> groupList) {
        this.groupList = groupList;
    }

    public static class Group extends ProtoEntity {

        @ProtoMember(1)
        private String groupUri;

        @ProtoMember(2)
        private String groupName;

        @ProtoMember(3)
        private String groupVersion;

        @ProtoMember(4)
        private String groupMemberMajorVersion;

        @ProtoMember(5)
        private String groupMemberMinorVersion;

        public String getGroupUri() {
            return groupUri;
        }

        public void setGroupUri(String groupUri) {
            this.groupUri = groupUri;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupVersion() {
            return groupVersion;
        }

        public void setGroupVersion(String groupVersion) {
            this.groupVersion = groupVersion;
        }

        public String getGroupMemberMajorVersion() {
            return groupMemberMajorVersion;
        }

        public void setGroupMemberMajorVersion(String groupMemberMajorVersion) {
            this.groupMemberMajorVersion = groupMemberMajorVersion;
        }

        public String getGroupMemberMinorVersion() {
            return groupMemberMinorVersion;
        }

        public void setGroupMemberMinorVersion(String groupMemberMinorVersion) {
            this.groupMemberMinorVersion = groupMemberMinorVersion;
        }
    }
}
