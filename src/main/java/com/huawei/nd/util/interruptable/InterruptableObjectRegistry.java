/*
 * Maps keys to Interruptable objects in a ConcurrentHashMap; interrupt sets a key's flag and
 * interrupted reads it back. List registration creates or takes one value per key and overwrites
 * existing entries, while single registration keeps any existing entry. interrupt also waits, for
 * a limited time, for a thread attached to that key to end.
 */
package com.huawei.nd.util.interruptable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述：具有中断能力的对象注册表<br/>
 * 
 * 注意，注册时，应保证注册表里交互的是同一个Key
 */
public class InterruptableObjectRegistry<K, V extends Interruptable>
		implements Registry<K, V> {

	private ConcurrentHashMap<K, V> registryMap;

	public InterruptableObjectRegistry() {
		registryMap = new ConcurrentHashMap<K, V>();
	}

	@Override
	public boolean register(List<K> keys) {
		return register(keys, (List<? super Interruptable>) null);
	}

	@Override
	public boolean register(List<K> keys, List<? super Interruptable> values) {
		if (values == null) {
			// With no values given, each key gets its own fresh AbstractInterruptable, so
			// re-registering a key through this path replaces its entry with an uninterrupted one.
			values = new ArrayList<Interruptable>(keys.size());
			for (int i = 0; i < keys.size(); i++)
				values.add(new AbstractInterruptable());
		}
		registerFor(keys, values);
		return true;
	}

	/*
	 * 设置上下文
	 */
	private <T> void registerFor(List<K> keys, List<T> values) {
		// values must hold at least as many items as keys; extra values are ignored, and fewer
		// make get throw IndexOutOfBoundsException.
		int n = keys.size();

		for (int i = 0; i < n; i++) {
			registryMap.put(keys.get(i), (V) values.get(i));
		}
	}

	@Override
	public boolean register(K key, V value) {
		if (value == null)
			return false;
		// putIfAbsent leaves an existing entry in place, yet true is returned either way.
		registryMap.putIfAbsent(key, value);
		return true;
	}

	@Override
	public boolean unregister(K key) {
		if (!registryMap.containsKey(key))
			return false;
		registryMap.remove(key);
		return true;
	}

	@Override
	public boolean interrupt(K key) {
		if (key == null || !registryMap.containsKey(key))
			return false;
		Interruptable interrupable = registryMap.get(key);

		if (interrupable != null) {
			interrupable.interrupt();
			if (interrupable.attachedThread() != null) {
				Thread workingThread = interrupable.attachedThread();
				try {
					// join blocks the caller up to 5000 ms; if the thread is still running then,
					// or the wait is interrupted, the method still returns true and the entry
					// stays registered.
					workingThread.join(5000);
				} catch (java.lang.InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public boolean interrupted(K key) {
		boolean interrupted = false;
		if (registryMap.containsKey(key)) {
			Interruptable interrupable = registryMap.get(key);
			if (interrupable != null)
				interrupted = interrupable.isInterrupted();
		}
		return interrupted;
	}

	@Override
	public void attachThread(K key, Thread thread) {
		if (registryMap.containsKey(key)) {
			Interruptable interrupble = registryMap.get(key);
			if (interrupble != null)
				interrupble.attachThread(thread);
		}

	}

	@Override
	public V getInterruptable(K key) {
		return registryMap.get(key);
	}

	@Override
	public void clear() {
		registryMap.clear();
	}

}
