package com.huawei.nd.test;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/**
 * 
 * 组装测试用的请求
 * 
 */
@Order(sort = "name,child,ids,code")
@RequestObject(command = "testBean")
public class TestBeanReq {

	/**
	 * 属性说明： 名称
	 */
	private String name;

	/**
	 * 属性说明： 子对象
	 */
	private TestChild child;

	/**
	 * 属性说明： ID列表
	 */
	@ArrayDesc(arrName = "ids", eleName = "id")
	private String[] ids;

	/**
	 * 属性说明： 代码
	 */
	private int code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TestChild getChild() {
		return child;
	}

	public void setChild(TestChild child) {
		this.child = child;
	}

	public String[] getIds() {
		return ids;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
