package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.FieldProp;
import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 消息内容元素：附件地址及附件数据
 * 
 */
@ValueObject
public class MsgCtn {

	/**
	 * 属性说明： 附件下载地址
	 */
	private String url;

	/**
	 * 属性说明： 附件数据，不在XML中传送
	 */
	@FieldProp(hide = true)
	private byte[] datas;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getDatas() {
		return datas;
	}

	public void setDatas(byte[] datas) {
		this.datas = datas;
	}
}
