package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 缩略图地址
 * 
 */
@ValueObject
public class ThbnlURL {
}
