package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNAsynDGGetGroupInfoReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<BNAsynDGGetGroupInfoReqArgs.Group> groupList;

    public List<BNAsynDGGetGroupInfoReqArgs.Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<BNAsynDGGetGroupInfoReqArgs.Group> groupList) {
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
        private int groupCurrentMemberCount;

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

        public int getGroupCurrentMemberCount() {
            return groupCurrentMemberCount;
        }

        public void setGroupCurrentMemberCount(int groupCurrentMemberCount) {
            this.groupCurrentMemberCount = groupCurrentMemberCount;
        }
    }
}
