package com.huawei.nd.test;

import com.huawei.nd.annotation.ValueObject;

/**
 * 
 * 组装测试用的子对象
 * 
 */
@ValueObject
public class TestChild {

	/**
	 * 属性说明： 名称
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
