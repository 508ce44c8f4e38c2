package cn.com.prinofen.nat.transport;

import java.net.DatagramSocket;

/**
 * 中继通道：UDP（TurnTransfer）与 TCP（TcpTransfer）的共同操作。
 * 绑定成功后通道把收到的数据交给自身的 onData。
 */
public interface Channel extends DataListener2 {
	boolean connect(DatagramSocket socket);

	/** 向中继申请会话，成功后 getSharedKey 返回会话密钥 */
	boolean authenticate();

	/** 用会话密钥绑定数据通道 */
	boolean bindChannel();

	/** 关闭本地连接 */
	void release();

	/** 通知中继关闭数据通道，然后关闭本地连接 */
	void closeRemote(int port);

	boolean isConnected();

	void setSessionId(long sessionId);

	void setSequenceValue(long sequence);

	void setStunPassword(String stunPassword);

	String getSharedKey();

	void setSharedKey(String sharedKey);

	String getRelayHost();

	void setRelayHost(String relayHost);

	int getRelayPort();

	void setRelayPort(int relayPort);
}
