/*
 * Holds one named peer address with its candidate ports and renders it as text like
 * name|host:p1,p2.
 */
package cn.com.prinofen.nat;

import java.util.List;

public final class PeerAddress {
	public List<Integer> ports;
	public String address;
	String name;

	public PeerAddress(String name, List<Integer> ports, String address) {
		this.ports = ports;
		this.address = address;
		this.name = name;
	}

	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(name).append("|").append(address).append(":");
		for (Integer port : ports) {
			stringBuilder.append(port).append(",");
		}
		// Drops the trailing comma; with an empty port list it removes the colon instead, giving
		// name|host.
		stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
		return stringBuilder.toString();
	}
}
