/*
 * Response to a group join application, holding statusCode, statusCodeValue and a URI under tags 1
 * to 3, with named int constants for result codes. Internal errors span eight codes held in one
 * array, so recognising them needs a membership test rather than a single comparison. getString
 * flattens the three fields into one '#'-joined string. Nothing here checks a received code
 * against the constants.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGApplyGroupV5RspArgs extends ProtoEntity {

	/**
     * 返回结果:同意加入群
     */
    public static final int SC_VALUE_AGREED = 1;

    /**
     * 返回结果:拒绝加入群
     */
    public static final int SC_VALUE_REFUSED = 2;

    /**
     * 返回结果:等待验证
     */
    public static final int SC_VALUE_WAIT_VERIFY = 3;

    /**
     * 返回结果:二次申请成功
     */
    public static final int SC_REAPPLY_SUCESS = 202;

    /**
     * 返回结果:请求格式不对
     */
    public static final int SC_REQUST_FORMAT_ERROR = 400;
    
    /**
     * 返回结果:群状态异常
     */
    public static final int SC_GROUPSTATUS_FORBIDDEN = 403;

    /**
     * 返回结果:群信息不存在
     */
    public static final int SC_GROUP_NOT_EXIST = 404;

    /**
     * 返回结果:申请语包含敏感词
     */
    public static final int SC_SENSITIVE_WORD = 401;
    
    /**
     * 返回结果:高等级群冻结中
     */
    public static final int SC_HIGHRANK_GROUP_FREEZE = 416;
    
    /**
     * 返回结果:该用户已经存在于该群
     */
    public static final int SC_ALLREADY_GROUPNUMBER = 461;

    /**
     * 返回结果:群成员个数超过限制
     */
    public static final int SC_MEMBERCOUNT_OUTNUMBER = 520;

    /**
     * 返回结果:群个数超过限制
     */
    public static final int SC_EXCESS_TOTAL = 409;

    /**
     * 返回结果:程序内部错误
     */
    public static final int SC_SERVER_INNER_ERROR[] = {500, 511, 512, 513, 514, 515, 516, 517};
    
    /**
     * 返回结果:验证方式全是拒绝方式
     */
    public static final int SC_VERIFY_WAY_ALLREFUSED = 521;
    
    /**
     * 返回结果:人数达上限，不接受申请
     */
    public static final int SC_APPLY_OUTNUMBER = 522;
    
    /**
     * 返回结果:拒绝加入超级群
     */
    public static final int SC_REFUSE_NEED_BEAPPLIED = 523;
    
    /**
     * Both codes are primitive ints and read 0 when unset, a value that none of the result
     * constants above uses.
     */
    @ProtoMember(1)
    private int statusCode;
    @ProtoMember(2)
    private int statusCodeValue;
    @ProtoMember(3)
    private String uri;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCodeValue() {
        return statusCodeValue;
    }

    public void setStatusCodeValue(int statusCodeValue) {
        this.statusCodeValue = statusCodeValue;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
    
    /**
     * 得到申请结果的字符串
     * 
     * @return 申请结果字符串
     */
    public String getString()
    {
    	// A null uri becomes an empty tail, so the string always has two '#' separators. Example:
    	// statusCode 1, statusCodeValue 3 and uri "g1" give "1#3#g1", and with uri null they give
    	// "1#3#". A uri that itself contains '#' yields more than three parts when split.
    	String result = statusCode + "#" + statusCodeValue + "#" + (uri == null ? "" : uri);
    	
    	return result;
    }
}
