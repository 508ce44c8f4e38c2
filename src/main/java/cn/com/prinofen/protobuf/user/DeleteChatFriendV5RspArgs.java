package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DeleteChatFriendV5RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private List<Integer> chatFriendUserIds;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<Integer> getChatFriendUserIds() {
        return chatFriendUserIds;
    }

    public void setChatFriendUserIds(List<Integer> chatFriendUserIds) {
        this.chatFriendUserIds = chatFriendUserIds;
    }
}
