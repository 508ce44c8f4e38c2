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

	boolean isCaller;

	final ConnectType connectType;

	final UdpRelay.RelayListener listener;

	/**
	 * Builds the channel and copies the relay endpoint, ids, key and transData into it; no
	 * connection is made here.
	 */
	public TransferConnect(DatagramSocket socket, IPEndPoint relayUdp, long fromId, long toId, String transData, String sharedKey, ConnectType connectType, UdpRelay.RelayListener listener) {
		log("TransferConnect() into");
		// Caller exactly when a non-empty shared key is given; the run task then binds the channel
		// instead of authenticating.
		isCaller = StringUtils.isEmpty(sharedKey) ? false : true;
		if (channel != null) {
			release();
		}

		this.socket = socket;
		this.connectType = connectType;
		// Any value other than UDP, null included, selects TcpTransfer.
		if (this.connectType == ConnectType.UDP) {
			channel = new TurnTransfer();
		} else {
			channel = new TcpTransfer();
		}
		this.listener = listener;
		// relayUdp.address must be non-null; an IPEndPoint whose lookup failed throws
		// NullPointerException here.
		log("ip=" + relayUdp.address.getHostAddress());
		channel.setRelayHost(relayUdp.address.getHostAddress());
		channel.setRelayPort(relayUdp.port);

		channel.setSequence(fromId);
		channel.setSequenceValue(toId);
		channel.setSharedKey(sharedKey);
		channel.setServerHost(transData);

	}

	public enum ConnectType {
		TCP, UDP
	}

	public static void log(String logmsg) {
		if (PrinofenLog.enabled) {
			PrinofenLog.error("TransferConnect", logmsg);
		}
	}

	public final void release() {
		if (channel != null) {
			channel.release();
		}
	}

	/**
	 * Closes the remote side and drops the channel, so later calls and release() do nothing.
	 */
	public final void stop3(int callerId) {
		log("stop() mCurrentChannel=" + channel + " ,port=" + callerId);
		if (channel != null) {
			channel.closeRemote(callerId);
			channel = null;
		}
	}

}
