/*
 * Request for a bulk short message, holding a list of target user IDs under tag 1 and a text body
 * under tag 2. A list of target user names sits alongside with no ProtoMember tag. The class is
 * also java.io.Serializable with a fixed serialVersionUID.
 */
package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description Bulk Short Message（手机群短信）
 */
public class SendBulkSmsV5ReqArgs extends ProtoEntity implements Serializable {
    /**
     * Kept fixed so that Java serialization sees the class as compatible across changes to it.
     */
    private static final long serialVersionUID = 238537149596241441L;
    /**
     * 
     * ProtoMember(1)
     * 
     * target user id
     */
    @ProtoMember(1)
    private ArrayList<Integer> targetUserIds;

    /**
     * Has no ProtoMember number, unlike the ID list and content, and toString leaves it out.
     */
    private List<String> targetUserNames;

    @Override
    public String toString() {
        // Example: IDs [1, 2] and content "hi" give "SendBulkSmsV5ReqArgs [targetUserIds=[1, 2],
        // content=hi]".
        return "SendBulkSmsV5ReqArgs [targetUserIds=" + targetUserIds + ", content=" + content + "]";
    }

    /**
     * 
     * ProtoMember(2)
     * 
     * body content message
     */
    @ProtoMember(2)
    private String content;

    /**
     * Returns the stored list itself, so edits by the caller change this request.
     */
    public ArrayList<Integer> getTargetUserIds() {
        return this.targetUserIds;
    }

    public List<String> getTargetUserNames() {
        return this.targetUserNames;
    }

    /**
     * Takes a concrete ArrayList, not any List, so callers holding another List type must copy it
     * first.
     */
    public void setTargetUserIds(ArrayList<Integer> targetUserIds) {
        this.targetUserIds = targetUserIds;
    }

    public void setTargetUserNames(List<String> targetUserNames) {
        this.targetUserNames = targetUserNames;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
