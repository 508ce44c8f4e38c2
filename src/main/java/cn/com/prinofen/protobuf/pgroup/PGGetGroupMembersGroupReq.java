/*
 * Batch request for group member information, holding one attributes string under tag 1 beside a
 * list of PGGetGroupMembersReq entries under tag 2.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 批量的获取群成员信息
 */
public class PGGetGroupMembersGroupReq extends ProtoEntity {

    @ProtoMember(1)
    private String attributes;

    /**
     * Stored and returned by reference; when never set it stays null, not empty.
     */
    @ProtoMember(2)
    private List<PGGetGroupMembersReq> groupMembers;

    public List<PGGetGroupMembersReq> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(List<PGGetGroupMembersReq> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

}
