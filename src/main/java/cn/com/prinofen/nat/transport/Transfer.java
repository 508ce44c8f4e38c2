/*
 * Holds relay session settings and handshake state for a channel and reacts to incoming STUN
 * messages. A subclass supplies write, and its receive path feeds parsed messages to onMessage,
 * which answers a shared-secret response with an allocate message, stores the key from an allocate
 * response, sets allocated or bound under sendLock or recvLock to wake a waiting request, forwards
 * data attributes to handler and releases on a peer close.
 */
package cn.com.prinofen.nat.transport;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.stun.StringUtils;
import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.TransactionId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public abstract class Transfer implements Channel {
	protected boolean connected = false;
	protected boolean closing = false;

	/**
	 * Sent as the REALM attribute of the allocate message.
	 */
	private long sequence;
	long sessionId;
	protected DataListener2 handler;
	protected Object sendLock = new Object();
	protected Object recvLock = new Object();
	/**
	 * Upper bound in milliseconds for each wait on sendLock or recvLock.
	 */
	protected int timeoutMs = 30000;
	protected boolean bound = false;
	protected boolean allocated = false;
	String stunPassword;
	String sharedKey;//allocate消息返回
	String relayHost;
	int relayPort;

	@Override
	public final void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public final void setSequenceValue(long sequence) {
		this.sequence = sequence;
	}

	@Override
	public final void setStunPassword(String stunPassword) {
		this.stunPassword = stunPassword;
	}

	@Override
	public final String getSharedKey() {
		return sharedKey;
	}

	@Override
	public final void setSharedKey(String sharedKey) {
		this.sharedKey = sharedKey;
	}

	@Override
	public final String getRelayHost() {
		return relayHost;
	}

	@Override
	public final void setRelayHost(String relayHost) {
		this.relayHost = relayHost;
	}

	@Override
	public final int getRelayPort() {
		return relayPort;
	}

	@Override
	public final void setRelayPort(int relayPort) {
		this.relayPort = relayPort;
	}

	public abstract void write(byte[] bytearray, int size) throws IOException;

	protected final void sendMessage(StunMessage msg) throws IOException {
		byte[] ba = msg.toBytes();
		write(ba, ba.length);
	}

	// 由请求类型求出对应的错误响应类型
	private static int headerWord(int type) {
		byte[] header = StringUtils.toBytes(type);
		header[0] = 0x01;
		// Forces the first byte to 0x01 and sets 0x10 in the second byte from
		// StringUtils.toBytes(type); if that byte is 0x01 the result is 0x0111, i.e. 273.
		header[1] = (byte) (0x10 | header[1]);
		return header[0] * 256 + header[1];
	}

	@Override
	public final boolean isConnected() {
		return connected;
	}

	public final void onMessage(StunMessage message) {
		logTransfer(("Revice StunMessage.MessageType:" + message.getType()));
		int type = message.getType();
		// Answers with an ALLOCATE_RESPONSE-type message; a send failure is only logged.
		if (type == 258) {// SHARE_SECRET_RESPONSE
			logTransfer("onMessageReviced() SHARE_SECRET_RESPONSE");

			StunMessage allocate = new StunMessage(StunMessage.ALLOCATE_RESPONSE);
			// 写入Realm 值
			allocate.addAttribute(new StunAttribute(StunAttribute.REALM, StringUtils.toBytes(sequence)));
			// 取 UUID 的前 16 个十六进制字符作为事务 ID
			byte[] nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
			allocate.setTransactionId(new TransactionId(nonce));
			try {
				logTransfer("trun send allocket message.");
				sendMessage(allocate);
			} catch (IOException e) {
				logTransfer(("error on onMessageReviced.send allocket message error:" + e.toString()));
			}
		} else if (message.getType() == headerWord(StunMessage.BINDING_REQUEST)) {
			logTransfer("onMessageReviced() SHARED_SECRET Error");
			//通知自身
			synchronized (sendLock) {
				sendLock.notify();
			}
			synchronized (recvLock) {
				recvLock.notify();
			}
		} else if (message.getType() == 259) {
			logTransfer("onMessageReviced() ALLOCATE_RESPONSE");
			ArrayList<StunAttribute> list = message.getAttributesOfType(StunAttribute.PASSWORD);
			if (list != null && list.size() > 0) {
				logTransfer("key=***");
				// The key is kept as a hex string; bindChannel decodes it back with hexToBytes.
				sharedKey = StringUtils.toHex(list.get(0).getValue());
			}
			synchronized (sendLock) {//通知
				// Set inside the lock so authenticate, woken by this notify, reads true.
				allocated = true;
				sendLock.notify();
			}
		} else if (message.getType() == headerWord(StunMessage.ALLOCATE_RESPONSE)) {
			logTransfer("onMessageReviced() ALLOCATE error");
			//通知自身
			synchronized (sendLock) {
				sendLock.notify();
			}
			synchronized (recvLock) {
				recvLock.notify();
			}
		} else if (message.getType() == 265) {
			logTransfer("onMessageReviced() CHANNEL_BIND_RESPONSE");
			synchronized (recvLock) {
				bound = true;
				recvLock.notifyAll();//通知自身。解锁.
			}
		} else if (message.getType() == StunMessage.REFRESH_REQUEST) {
			logTransfer("onMessageReviced() DATA");
			StunAttribute attr = message.getAttribute(StunAttribute.DATA);
			if (attr != null) {
				// handler must already be set; the whole attribute value is delivered.
				handler.onData(attr.getValue(), attr.getValue().length);
			}
		} else if (message.getType() == headerWord(StunMessage.CHANNEL_BIND_REQUEST)) 
		{
			logTransfer("onMessageReviced() StunMessage.CHANNEL_BIND Error");
			//通知自身
			synchronized (sendLock) {
				sendLock.notify();
			}
			synchronized (recvLock) {
				recvLock.notify();
			}
		}
		else if (message.getType() == headerWord(StunMessage.CLOSE_CHANNEL_REQUEST))//对端关闭数据通道
		{
			logTransfer("onMessageReviced() StunMessage.CLOSE_CHANNEL");
			// A close from the peer tears the channel down just as a local close does.
			release();
		}
	}

	/**
	 * Debug 输出
	 * 
	 * @param logmessage
	 *            the build
	 */
	private static void logTransfer(String logmessage) {
		if (PrinofenLog.enabled) {
			PrinofenLog.error("Transfer", logmessage);
		}
	}

	protected static byte[] hexToBytes(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		} else {
			// Upper-casing lets lowercase digits match the table.
			str = str.toUpperCase();
			String hexDigits = "0123456789ABCDEF";
			char[] hexChars = str.toCharArray();
			byte[] d = new byte[str.length() / 2];
			for (int i = 0; i < d.length; i++) {
				int pos = i * 2;
				// Each pair of hex digits gives one byte: "1AF0" yields 1*16+10 = 26 and 15*16+0 =
				// 240, stored as -16; an odd last character is dropped.
				d[i] = (byte) (hexDigits.indexOf(hexChars[pos]) * 16 + hexDigits.indexOf(hexChars[pos + 1]));
			}
			return d;
		}
	}
}
