/*
 * Callback for received bytes; size counts the valid leading bytes of data.
 */
package cn.com.prinofen.nat.transport;

public interface DataListener2 {
	void onData(byte[] data, int size);
}
