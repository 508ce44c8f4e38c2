package cn.com.prinofen.http;

import cn.com.prinofen.protobuf.ClientInfoMap;

public final class SocketRequest<ReqArgs, RspArgs> {
	/** socket request command */
	public int cmd;

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SocketRequest [cmd=");
		builder.append(cmd);
		builder.append(", msgId=");
		builder.append(msgId);
		builder.append(", makeSendTime=");
		builder.append(makeSendTime);
		builder.append(", timeout=");
		builder.append(timeout);
		builder.append(", upTime = ");
		builder.append(getUpTime());
		builder.append(", isEncrypted=");
		builder.append(encrypted);
		builder.append(", reqArgs =");
		builder.append(reqArgs);
		builder.append(", onSocketResponse=");
		builder.append(onSocketResponse);
		builder.append("]");
		return builder.toString();
	}

	/** socket request sequence id */
	short msgId;

	/** time the request was sent to the socket server */
	long makeSendTime;
	/** request arguments */
	ReqArgs reqArgs;
	/** socket request timeout */
	public long timeout;

	/** socket request encrypted? encryp-true, decryp-false(default) */
	boolean encrypted;
	/** callback for the response to this request */
	final NetworkManager.ResponseCallback<RspArgs> onSocketResponse;

	public SocketRequest(ReqArgs reqArgs, NetworkManager.ResponseCallback<RspArgs> onSocketResponse) {
		this.reqArgs = reqArgs;
		if (this.reqArgs != null) {
			// cmd is derived from the type of the request arguments. With null arguments it stays
			// 0.
			this.cmd = ClientInfoMap.getCmdFromProtoEntity(reqArgs);
		}
		this.onSocketResponse = onSocketResponse;
	}

	public SocketRequest(NetworkManager.ResponseCallback<RspArgs> onSocketResponse) {
		// This form has no request arguments and always uses command 10105.
		this.cmd = 10105;
		this.onSocketResponse = onSocketResponse;
	}

	/**
	 * time elapsed since the request was sent
	 * 
	 * @return long[current time - send time ms., 0 if not sent]
	 */
	public final long getUpTime() {
		// Sent at 1000 ms and read at 1500 ms gives 500. An unsent request (send time 0) gives 0.
		return (this.makeSendTime != 0L ? (System.currentTimeMillis() - this.makeSendTime) : 0L);
	}

	/** equals [msgId] */
	@Override
	public final boolean equals(Object o) {
		// Requests are equal by msgId alone. The command, arguments and type parameters are
		// ignored.
		if (o instanceof SocketRequest<?, ?>) {
			SocketRequest<?, ?> req = (SocketRequest<?, ?>) o;
			return req.msgId == this.msgId;
		}
		return false;
	}
}
