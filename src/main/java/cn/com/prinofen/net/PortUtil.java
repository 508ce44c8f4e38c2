/*
 * Finds a free UDP port by binding and closing a DatagramSocket on random ports from 10000 to
 * 29999, for up to 10000 tries, else returns -1.
 */
package cn.com.prinofen.net;

import java.net.DatagramSocket;
import java.util.Random;

/**
 * 可用端口号探测器。
 * 
 */
public final class PortUtil {
	/**
	 * 获取一个可用端口号。
	 * 
	 * @return 可用端口号，如果找不到可用端口，则返回-1。
	 */
	public static int findFreePort() {
		Random random = new Random();
		for (int i = 0; i < 10000; i++) {
			try {
				int port = random.nextInt(20000) + 10000;
				new DatagramSocket(port).close();
				return port;
			} catch (Exception e) {
				// 端口不可用，换一个重试
				continue;
			}
		}
		return -1;
	}
}
