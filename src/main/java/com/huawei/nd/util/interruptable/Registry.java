package com.huawei.nd.util.interruptable;

import java.util.List;

/**
 * 类描述：控制器操作接口<br/>
 * 
 * 类功能描述：通过XXX_Id 寻找到Interruptable对象，并设置其中断标记 <br/>
 */
public interface Registry<K, V> {

	/**
	 * 注册key列表<br/>
	 * 
	 * @param keys
	 *            key的List
	 */
	boolean register(List<K> keys);

	/**
	 * 将传入的可以中断对象作为上下文，进行注册<br/>
	 * 
	 * 
	 * @param keyList
	 *            key的List
	 * @param values
	 *            Interruptable对象列表
	 */
	boolean register(List<K> keyList, List<? super Interruptable> values);

	/**
	 * 注册key及其对应的Interruptable对象.<br/>
	 * 
	 * @param key
	 * @param value
	 */
	@Deprecated
	boolean register(K key, V value);

	/**
	 * 注销对key的注册<br/>
	 * 
	 * @param key
	 */
	boolean unregister(K key);

	/**
	 * 设置指定key绑定的中断标志<br/>
	 * 
	 * @param key
	 */
	boolean interrupt(K key);

	/**
	 * 是否中断.
	 * 
	 * @param key
	 */
	boolean interrupted(K key);

	/**
	 * 给工作线程注册标志.
	 * 
	 * @param key
	 * @param value
	 *            工作线程
	 */
	void attachThread(K key, Thread value);

	/**
	 * 获取中断对象<br/>
	 * 
	 * @param key
	 */
	V getInterruptable(K key);

	/**
	 * 清空上下文注册表<br/>
	 * 
	 */
	void clear();

}
