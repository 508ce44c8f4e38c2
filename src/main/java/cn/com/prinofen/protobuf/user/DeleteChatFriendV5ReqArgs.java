package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DeleteChatFriendV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private List<Integer> chatFriendUserIds;

    public List<Integer> getChatFriendUserIds() {
        return chatFriendUserIds;
    }

    public void setChatFriendUserIds(List<Integer> chatFriendUserIds) {
        this.chatFriendUserIds = chatFriendUserIds;
    }
}
