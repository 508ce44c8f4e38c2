package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 新建目录
 * 
 */
@ValueObject
public class NewCtlg {
}
