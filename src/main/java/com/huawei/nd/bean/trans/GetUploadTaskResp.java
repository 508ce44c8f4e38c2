/*
 * Response listing upload tasks: a result code, a description and an array of the nested
 * UploadTaskInfo type. Each UploadTaskInfo holds a task ID, an upload URL and an array of
 * FileUploadInfo. The outer array is named array with the element name uploadTaskInfo. Each inner
 * array is named fileUploadInfos with the element name fileUploadInfo.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.annotation.ValueObject;
import com.huawei.nd.bean.share.FileUploadInfo;

/**
 * 
 * 属性说明：
 * 获取离线上传任务
 * 
 */
@ResponseObject
public class GetUploadTaskResp {
	
	/**
	 * 属性说明： 结果码
	 */
	private int resultCode;

	/**
	 * 属性说明： 结果描述
	 */
	private String desc;
	

	/**
	 * The field UploadInfos starts with a capital letter. setUploadInfos assigns it without a this
	 * prefix because its parameter has a different name.
	 */
	@ArrayDesc(arrName = "array", eleName="uploadTaskInfo")
	private UploadTaskInfo[] UploadInfos;
	

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public String getDescription() {
		return desc;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}
		

	public UploadTaskInfo[] getUploadInfos() {
		return UploadInfos;
	}

	public void setUploadInfos(UploadTaskInfo[] ulploadInfos) {
		UploadInfos = ulploadInfos;
	}

	/**
	 * This is a static nested type, so its instances need no enclosing GetUploadTaskResp. It is
	 * marked ValueObject like the shared beans.
	 */
	@ValueObject
	public static class UploadTaskInfo {
		
		/**
		 * 属性说明： 任务ID
		 */
		private String taskID;
		
		
		/**
		 * 属性说明： 文件上传地址
		 */
		private String uploadURL;
		
		
		/**
		 * 属性说明： 文件信息
		 */
		@ArrayDesc(arrName = "fileUploadInfos", eleName="fileUploadInfo")
		private FileUploadInfo[] fileUploadInfos;


		public String getTaskID() {
			return taskID;
		}


		public void setTaskID(String taskID) {
			this.taskID = taskID;
		}


		public String getUploadURL() {
			return uploadURL;
		}


		public void setUploadURL(String uploadURL) {
			this.uploadURL = uploadURL;
		}


		public FileUploadInfo[] getFileUploadInfos() {
			return fileUploadInfos;
		}


		public void setFileUploadInfos(FileUploadInfo[] fileUploadInfos) {
			this.fileUploadInfos = fileUploadInfos;
		}

		
		
	}

}
