/*
 * Sets up one relay channel per instance and runs its connection handshake on a worker through
 * ConnectionTask. The constructor picks TurnTransfer for UDP and TcpTransfer otherwise, and loads
 * it with the relay address, the ids, the shared key and the STUN password. ConnectionTask then
 * authenticates or binds, reports the UDP outcome to the listener, and ends with release on
 * success or stop on failure. The channel field is shared state: stop sets it to null, so later
 * release or stop calls no longer reach the channel.
 */
package cn.com.prinofen.transfer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.nat.UdpRelay;
import cn.com.prinofen.net.IPEndPoint;
import cn.com.prinofen.stun.StringUtils;
import cn.com.prinofen.nat.transport.Channel;
import cn.com.prinofen.nat.transport.TcpTransfer;
import cn.com.prinofen.nat.transport.TurnTransfer;

import java.net.DatagramSocket;

/**
 * TransferConnect
 * 
 */
public final class TransferConnect {
	public Channel channel = null;
	public final DatagramSocket socket;

	/**
	 * True when a shared key was given; a caller binds at once, while other sides authenticate
	 * first and bind only after that succeeds.
	 */
	boolean isCaller;

	final ConnectType connectType;

	final UdpRelay.RelayListener listener;

	/**
	 * Builds the channel and copies the relay endpoint, ids, key and STUN password into it; no
	 * connection is made here.
	 */
	public TransferConnect(DatagramSocket socket, IPEndPoint relayUdp, long fromId, long toId, String stunPassword, String sharedKey, ConnectType connectType, UdpRelay.RelayListener listener) {
		log("TransferConnect() into");
		isCaller = StringUtils.isEmpty(sharedKey) ? false : true;
		if (channel != null) {
			release();
		}

		this.socket = socket;
		this.connectType = connectType;
		if (this.connectType == ConnectType.UDP) {
			channel = new TurnTransfer();
		} else {
			channel = new TcpTransfer();
		}
		this.listener = listener;
		// relayUdp and its address must be non-null, since both are dereferenced here; an
		// IPEndPoint built from a host that could not be resolved leaves address null.
		log("ip=" + relayUdp.address.getHostAddress());
		channel.setRelayHost(relayUdp.address.getHostAddress());
		channel.setRelayPort(relayUdp.port);

		channel.setSessionId(fromId);
		channel.setSequenceValue(toId);
		channel.setSharedKey(sharedKey);
		channel.setStunPassword(stunPassword);

	}

	/**
	 * 执行 doConnection 的任务。
	 * 
	 */
	public static final class ConnectionTask implements Runnable {
		final TransferConnect connect;

		public ConnectionTask(TransferConnect connect) {
			this.connect = connect;
		}

		/**
		 * Authenticates when there is no shared key and binds when caller. For UDP it reports the
		 * result, then releases on success or stops on failure. On an exception the channel is
		 * stopped and, for UDP, a failed result is reported if none was reported yet.
		 */
		@Override
		public final void run() {
			boolean backResult = false;
			boolean notified = false;
			TransferConnect.log("doConnection start running ");
			try {
				// An empty key means this side must authenticate; with a key, backResult stays
				// false unless the caller bind below succeeds.
				if (StringUtils.isEmpty(connect.channel.getSharedKey())) {
					backResult = connect.channel.authenticate();
				} else {
					TransferConnect.log("doConnection start mCurrentChannel.getSessionKey()->" + connect.channel.getSharedKey());
				}

				if (connect.isCaller) {
					TransferConnect.log("iscaller  start bindChannel");
					backResult = connect.channel.bindChannel();
				}

				// Read after authentication, so the listener receives the key the channel holds at
				// this point.
				String sessionKey = connect.channel.getSharedKey();
				TransferConnect.log("start back result=" + backResult + ":sessionKey=" + sessionKey);

				if (connect.connectType == TransferConnect.ConnectType.UDP) {
					TransferConnect.log("Transfer notify onUDPRelayCommResult");
					connect.listener.onUDPRelayCommResult(backResult, sessionKey, new IPEndPoint(connect.channel.getRelayHost(), connect.channel.getRelayPort()));
					notified = true;
				}

				if (backResult) {
					if (connect.isCaller) {
						connect.release();
					} else {
						// A non-caller binds only after authentication has succeeded, and this is
						// the only path that fires onReleaseResult.
						boolean bindChannel = connect.channel.bindChannel();
						TransferConnect.log("not caller  start bindChannel=" + bindChannel);
						if (bindChannel) {
							connect.release();
							connect.listener.onReleaseResult(false, true);
						} else {
							TransferConnect.log("start() stopsocket");
							// DatagramSocket.getPort gives the connected remote port, or -1 when
							// the socket is not connected, and that value is what closeRemote
							// receives.
							connect.stop(connect.socket.getPort());
						}
					}
				} else {
					TransferConnect.log("start() stopsocket");
					connect.stop(connect.socket.getPort());
				}
			} catch (Exception localException) {
				TransferConnect.log("doConnection run exception =" + localException);
				// notified keeps the UDP listener from getting a second result when the exception
				// comes after the first report, for example from bindChannel or release.
				if (!notified && connect.connectType == TransferConnect.ConnectType.UDP && connect.channel != null) {
					connect.listener.onUDPRelayCommResult(false, connect.channel.getSharedKey(), new IPEndPoint(connect.channel.getRelayHost(), connect.channel.getRelayPort()));
				}
				connect.stop(connect.socket.getPort());
			}
		}
	}

	public enum ConnectType {
		TCP, UDP
	}

	public static void log(String logmsg) {
		if (PrinofenLog.enabled) {
			// Every message goes out at error level, and only while logging is enabled.
			PrinofenLog.error("TransferConnect", logmsg);
		}
	}

	public final void release() {
		if (channel != null) {
			channel.release();
		}
	}

	public final void stop(int port) {
		log("stop() mCurrentChannel=" + channel + " ,port=" + port);
		if (channel != null) {
			channel.closeRemote(port);
			channel = null;
		}
	}

}
