/*
 * Keeps groups of peer addresses, shuffles each group while putting one name first, and prints the
 * groups back to back.
 */
package cn.com.prinofen.nat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PeerAddressList {
	public List<PeerAddressGroup> groups = new ArrayList<>();

	// 打乱每组地址的顺序，并把名称匹配的地址移到组首
	public final void prioritize(String name) {
		for (PeerAddressGroup group : groups) {
			Collections.shuffle(group.addresses);
			for (int i = 0; i < group.addresses.size(); i++) {
				PeerAddress peerAddress = group.addresses.get(i);
				if (peerAddress.name.equalsIgnoreCase(name)) {
					// remove(i) then add(0, …) shifts the earlier entries up one, so index i+1 is
					// still the next unchecked entry; with several matches the last one found ends
					// first.
					group.addresses.remove(i);
					group.addresses.add(0, peerAddress);
				}
			}
		}
	}

	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		for (PeerAddressGroup group : groups) {
			stringBuilder.append(group);
		}
		return stringBuilder.toString();
	}
}
