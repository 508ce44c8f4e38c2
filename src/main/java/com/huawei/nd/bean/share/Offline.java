package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 离线任务
 * 
 */
@ValueObject
public class Offline {
}
