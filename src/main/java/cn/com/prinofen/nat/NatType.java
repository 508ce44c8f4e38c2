/*
 * Enumerates NAT classifications with integer codes, registering each constant in a static
 * code-to-constant map as it is built.
 */
package cn.com.prinofen.nat;

import java.util.HashMap;

public enum NatType {
	OpenInternet(2),
	FullCone(3),
	RestrictedCone(5),
	PortRestrictedCone(4),
	SymmetricUdpFirewall(6),
	Symmetric(7),
	UdpBlocked(1);

	private static HashMap<Integer, NatType> lookup;
	private int value;

	// 枚举常量构造时静态字段尚未初始化，所以按需创建映射表
	private static synchronized HashMap<Integer, NatType> getLookup() {
		if (lookup == null) {
			lookup = new HashMap<>();
		}
		return lookup;
	}

	NatType(int value) {
		this.value = value;
		// The seven codes are distinct, so no map entry is overwritten.
		getLookup().put(value, this);
	}

	public final int getValue() {
		return value;
	}
}
