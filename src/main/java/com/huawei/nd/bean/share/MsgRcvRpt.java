package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 消息回执
 * 
 */
@ValueObject
public class MsgRcvRpt {
}
