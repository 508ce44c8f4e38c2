/*
 * Wraps a list of peer addresses and prints them braced and semicolon-separated, for example
 * {a|h:1;b|h:2}.
 */
package cn.com.prinofen.nat;

import java.util.List;

public final class PeerAddressGroup {
	public List<PeerAddress> addresses;

	public PeerAddressGroup(List<PeerAddress> addresses) {
		this.addresses = addresses;
	}

	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		for (PeerAddress peerAddress : addresses) {
			stringBuilder.append(peerAddress).append(";");
		}
		// Guarded so an empty group prints {} without deleting the opening brace.
		if (!addresses.isEmpty()) {
			stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
		}
		return stringBuilder.append("}").toString();
	}
}
