package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 目录信息
 * 
 */
@ValueObject
public class CatalogInfo {
}
