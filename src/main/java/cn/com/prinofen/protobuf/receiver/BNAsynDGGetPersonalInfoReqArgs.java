/*
 * Carries the groups fetched at login as a list tagged 1. Each Group entry holds a status code, a
 * URI and a message receive policy under its own tags 1 to 3. Printing the outer object delegates
 * to the list, which calls Group.toString for each entry.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 登陆时取群信息
 */
public class BNAsynDGGetPersonalInfoReqArgs extends ProtoEntity {
    @ProtoMember(1)
    private List<Group> groupList;

    /**
     * Delegates to the list; a null list (a request with no groups) prints "null". An empty list
     * prints "[]".
     */
    @Override
    public String toString()
    {
        return String.valueOf(groupList);
    }
    
    /**
     * Returns the list itself, so changes made by the caller show up in this request.
     */
    public List<Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    /**
     * Static, so entries need no enclosing instance. It extends ProtoEntity like the outer class,
     * so it can sit as an element of the tagged list.
     */
    public static class Group extends ProtoEntity
    {
        @ProtoMember(1)
        private int groupStatusCode;
        
        @ProtoMember(2)
        private String groupUri;
        
        @ProtoMember(3)
        private int groupMsgRecvPolicy;

        @Override
        public String toString()
        {
            // Joins with '|'. Example: status 1, uri "g" and policy 0 print
            // "groupStatusCode=1|groupUri=g|groupMsgRecvPolicy=0"; two such entries in the list
            // print inside brackets, separated by ", ".
            return "groupStatusCode=" + groupStatusCode + "|groupUri=" + groupUri + "|groupMsgRecvPolicy=" + groupMsgRecvPolicy;
        }
        
        public int getGroupStatusCode() {
            return groupStatusCode;
        }

        public void setGroupStatusCode(int groupStatusCode) {
            this.groupStatusCode = groupStatusCode;
        }

        public String getGroupUri() {
            return groupUri;
        }

        public void setGroupUri(String groupUri) {
            this.groupUri = groupUri;
        }

        public int getGroupMsgRecvPolicy() {
            return groupMsgRecvPolicy;
        }

        public void setGroupMsgRecvPolicy(int groupMsgRecvPolicy) {
            this.groupMsgRecvPolicy = groupMsgRecvPolicy;
        }
    }
}
