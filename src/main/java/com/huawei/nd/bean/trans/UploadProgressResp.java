package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ResponseObject;

/**
 * <br>
 * 上传进度信息响应
 * <br>
 * 
 */
@ResponseObject
public class UploadProgressResp {
    private int resultCode;

    private String description;

    private int totalSize;

    private int uploadedSize;

    private String contentID;

    /**
     * 上传任务ID
     */
    private String taskID;

    /**
     * @return the resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @param resultCode
     *            the resultCode to set
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the totalSize
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * @param totalSize
     *            the totalSize to set
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @return the uploadedSize
     */
    public int getUploadedSize() {
        return uploadedSize;
    }

    /**
     * @param uploadedSize
     *            the uploadedSize to set
     */
    public void setUploadedSize(int uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    /**
     * @return the contentID
     */
    public String getContentID() {
        return contentID;
    }

    /**
     * @param contentID
     *            the contentID to set
     */
    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    /**
     * @return the taskID
     */
    public String getUploadTaskID() {
        return taskID;
    }

    /**
     * @param taskID
     *            the taskID to set
     */
    public void setUploadTaskID(String taskID) {
        this.taskID = taskID;
    }

}
