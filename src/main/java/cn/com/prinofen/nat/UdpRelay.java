/*
 * Opens a UDP relay session: it picks a free local port, binds a datagram socket there, publishes
 * that address to SdpData, wraps the socket in a TransferConnect aimed at the relay, and starts a
 * ConnectionTask thread once the channel connects. The running flag refuses a second start until
 * releaseLocalPort clears it, and releaseLocalPort asks the connection to stop on the chosen local
 * port.
 */
package cn.com.prinofen.nat;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.avlib.SdpData;
import cn.com.prinofen.net.IPEndPoint;
import cn.com.prinofen.net.PortUtil;
import cn.com.prinofen.transfer.TransferConnect;

import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpRelay {
	public boolean running = false;// 是否正在运行中
	public IPEndPoint localAddr;// 本地地址
	private final RelayListener listener;
	public static UdpRelay instance;
	TransferConnect relay;//UDP连接类

	public UdpRelay(RelayListener listener) {
		super();
		this.listener = listener;
	}

	public final void startRelay(long userName, long peerName, String stunPassword, String sessionKey, IPEndPoint relayAddr) {
		log("startUdpRelay into ");
		if (null == relayAddr) {
			log("startUdpRelay() udpRelayAddr=null error return");
			return;
		}
		if (running) {
			log("startUdpRelay rleady start");
			return;
		}
		// Set before the remaining checks, so running stays true on every later return except a
		// failed socket open.
		running = true;
		log("UDPRelayConnection userName=" + userName + "  ,peerName=" + peerName + " ,port=" + relayAddr.port + " ,ip="
				+ relayAddr.address.getHostAddress());
		// An existing connected relay is kept as is and no new socket is opened.
		if (relay != null && relay.channel != null && relay.channel.isConnected()) {
			log("startUdpRelay mTransferConnect.isRunning() , return");
			return;
		}
		DatagramSocket udpSocket = openRelaySocket();
		if (udpSocket == null) {
			log("startUdpRelay fail, cannot get udp relay socket ");
			running = false;
			return;
		}
		log("UDPRelayConnection ip addr=" + relayAddr.address.getHostAddress() + ",port=" + relayAddr.port);
		relay = new TransferConnect(udpSocket, relayAddr, userName, peerName, stunPassword, sessionKey,
				TransferConnect.ConnectType.UDP, listener);

		TransferConnect.log("doConnection start into ");
		boolean connected = relay.channel.connect(relay.socket);
		// The task thread is built either way but only started when connect reports success.
		Thread thread = new Thread(new TransferConnect.ConnectionTask(relay));
		if (connected) {
			thread.start();
		}
	}

	/**
	 * 释放中继连接：通知中继关闭数据通道。在后台线程中调用。
	 */
	public final void releaseLocalPort(int port) {
		if (running) {
			log("stopUdpRelay() port=" + port + " ,mTransferConnect=" + relay + " ,mUserLocalAddr.getPort()=" + localAddr.port);
			if (relay != null) {
				// Stops on localAddr.port, the port openRelaySocket chose; the port argument only
				// appears in the log.
				relay.stop(localAddr.port);
			}
			running = false;
		}
	}

	/****
	 * LOG 输出，日志开启时输出
	 */
	public static void log(String str) {
		if (PrinofenLog.enabled) {
			PrinofenLog.error("FxNat", str);
		}
	}

	/**
	 * Obtain a udp socket for connected to UDP Relay
	 */
	private DatagramSocket openRelaySocket() {
		log("obtainUdpRelaySocket() into");
		// findFreePort signals failure with -1.
		int port = PortUtil.findFreePort();
		if (port == -1) {
			log("obtainUdpRelaySocket() port = -1 ,return");
			return null;
		}
		DatagramSocket socket = null;
		try {
			// localAddr is the wildcard address with the chosen port, and it is handed to SdpData
			// only after the socket opens.
			localAddr = new IPEndPoint(InetAddress.getByName("0.0.0.0"), port);
			socket = new DatagramSocket(port);
		} catch (Exception e) {
			log("obtainUdpRelaySocket() exception" + socket + ",port=" + port + " ,return");
			return null;
		}
		localAddr.port = port;
		log("obtainUdpRelaySocket() get a socket:" + socket + ",port=" + port);
		SdpData.getInstance().setUserLocalAddr(localAddr);
		return socket;
	}

	public interface RelayListener {

		void onUDPRelayCommResult(boolean isSuccess, String key, IPEndPoint ipEndPoint);

		void onReleaseResult(boolean isSuccess, boolean isExecuted);
	}
}
