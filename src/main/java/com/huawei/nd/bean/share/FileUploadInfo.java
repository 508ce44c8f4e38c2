package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 上传任务的文件信息
 * 
 */
@ValueObject
public class FileUploadInfo {
}
