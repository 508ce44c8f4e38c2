package cn.com.prinofen.net;

import cn.com.prinofen.PrinofenLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP终点。
 * 
 */
public final class IPEndPoint {
	/**
	 * IP地址。
	 */
	public InetAddress address;
	/**
	 * 端口号。
	 */
	public int port;

	/**
	 * 构造IPEndPoint。
	 */
	public IPEndPoint() {
		try {
			// Wildcard address with port 0; a literal IP needs no DNS lookup.
			this.address = InetAddress.getByName("0.0.0.0");
		} catch (UnknownHostException e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.errorWithThrowable("IPEndPoint", "UnknownHostException", e);
			}
		}
		this.port = 0;
	}

	/**
	 * 构造IPEndPoint。
	 * 
	 * @param ip IP地址。
	 * @param port 端口号。
	 */
	public IPEndPoint(String ip, int port) {
		try {
			// A hostname here triggers a blocking DNS lookup. On failure address stays null.
			this.address = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.errorWithThrowable("IPEndPoint", "UnknownHostException", e);
			}
		}
		this.port = port;
	}

	/**
	 * 构造IPEndPoint。
	 * 
	 * @param address IP地址。
	 * @param port 端口号。
	 */
	public IPEndPoint(InetAddress address, int port) {
		this.address = address;
		this.port = port;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("udp://").append(this.address != null ? this.address.getHostAddress() : "null").append(":").append(this.port);
		return sb.toString();
	}
}
