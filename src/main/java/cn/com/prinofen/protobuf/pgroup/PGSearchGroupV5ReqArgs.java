package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGSearchGroupV5ReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private String resultAttributes;

    @ProtoMember(2)
    private String sid;

    @ProtoMember(3)
    private String keywords;

    @ProtoMember(4)
    private int pageSize;

    public String getResultAttributes() {
        return resultAttributes;
    }

    public void setResultAttributes(String resultAttributes) {
        this.resultAttributes = resultAttributes;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
