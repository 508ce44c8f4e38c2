package cn.com.prinofen.transfer;

import cn.com.prinofen.net.IPEndPoint;
import cn.com.prinofen.stun.StringUtils;

/**
 * 执行 doConnection 的任务。
 * 
 */
public final class TransferConnect$1 implements Runnable {
	final TransferConnect connect;

	public TransferConnect$1(TransferConnect connect) {
		this.connect = connect;
	}

	/**
	 * Authenticates when there is no shared key and binds when caller. For UDP it reports the
	 * result, then releases on success or stops on failure. Exceptions are only logged, so the
	 * listener may get no callback at all.
	 */
	@Override
	public final void run() {
		boolean backResult = false;
		TransferConnect.log("doConnection start running ");
		try {
			if (StringUtils.isEmpty(connect.channel.getSharedKey())) {
				backResult = connect.channel.authenticate();
			} else {
				TransferConnect.log("doConnection start mCurrentChannel.getSessionKey()->" + connect.channel.getSharedKey());
			}

			// For a caller this overwrites any authenticate result; the bind outcome alone decides
			// success.
			if (connect.isCaller) {
				TransferConnect.log("iscaller  start bindChannel");
				backResult = connect.channel.bindChannel();
			}

			// Read after authenticate and bind, so the listener gets the key as it stands after
			// those calls.
			String sessionKey = connect.channel.getSharedKey();
			TransferConnect.log("start back result=" + backResult + ":sessionKey=" + sessionKey);

			if (connect.connectType == TransferConnect.ConnectType.UDP) {
				TransferConnect.log("Transfer notify onUDPRelayCommResult");
				connect.listener.onUDPRelayCommResult(backResult, sessionKey, new IPEndPoint(connect.channel.getRelayHost(), connect.channel.getRelayPort()));
			}

			if (backResult) {
				if (connect.isCaller) {
					connect.release();
				} else {
					boolean bindChannel = connect.channel.bindChannel();
					TransferConnect.log("not caller  start bindChannel=" + bindChannel);
					if (bindChannel) {
						connect.release();
						connect.listener.onReleaseResult(false, true);
					} else {
						TransferConnect.log("start() stopsocket");
						// socket.getPort() is the connected remote port, or -1 when the socket is
						// not connected.
						connect.stop3(connect.socket.getPort());
					}
				}
			} else {
				TransferConnect.log("start() stopsocket");
				connect.stop3(connect.socket.getPort());
			}
		} catch (Exception localException) {
			TransferConnect.log("doConnection run exception =" + localException);
		}
	}
}
