/*
 * Carries a relay session over TCP: connect opens a socket to the relay and starts a daemon reader
 * thread, after which authenticate and bindChannel each send one STUN request and block on a lock
 * until onMessage in the base class wakes them or the timeout ends. Before binding, the reader
 * reassembles STUN messages from the stream and hands each to onMessage; after binding it passes
 * raw reads to handler, which bindChannel sets to this object. authenticate goes first, since
 * bindChannel sends the shared key the allocate response stored.
 */
package cn.com.prinofen.nat.transport;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.stun.StringUtils;
import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.TransactionId;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.UUID;

/***
 * TCP穿透通道,实现了TCP的穿透和数据传送
 * 
 */
public final class TcpTransfer extends Transfer {
	private OutputStream output;
	InputStream input;
	private Socket socket;

	/**
	 * Reassembly buffer: bytes accumulate here until a whole message (20-byte header plus body) is
	 * present, and surplus bytes stay for the next call.
	 */
	private final ArrayList<Byte> pending = new ArrayList<Byte>();// 用来保存粘包数据
	/**
	 * Each socket read takes at most 30720 bytes.
	 */
	final byte[] buffer = new byte[30 * 1024];

	public TcpTransfer() {

	}

	@Override
	public final boolean connect(DatagramSocket s) {

		try {
			socket = new Socket();
			// The DatagramSocket argument is not used; the TCP socket goes to relayHost and
			// relayPort set beforehand.
			socket.connect(new InetSocketAddress(relayHost, relayPort));
			input = socket.getInputStream();
			output = socket.getOutputStream();
			Thread recver = new Thread(new Runnable() {
				@Override
				public final void run() {
					StunMessage temp;
					try {
						while (connected) {
							int length = input.read(buffer);
							if (length <= 0) {
								break;
							}
							if (!bound) {
								temp = parseMessages(buffer, 0, length);
								while (temp != null) {
									onMessage(temp);
									// A zero-length call adds nothing but pulls the next complete
									// message already buffered; the loop stops once a message
									// binds the channel.
									temp = bound ? null : parseMessages(buffer, 0, 0);
								}
							} else {
								// After binding, each read is passed on unparsed.
								handler.onData(buffer, length);
							}
						}
					} catch (Exception e) {
						if (PrinofenLog.enabled) {
							PrinofenLog.errorWithThrowable("TcpTransfer", "Exception", e);
						}
					}
					if (PrinofenLog.enabled) {
						PrinofenLog.debug("TcpTransfer", "while end " + connected);
					}
				}
			});
			// Set before the thread starts so its loop condition holds on the first check.
			connected = true;
			recver.setDaemon(true);
			recver.start();
		} catch (IOException e) {
			connected = false;
			if (PrinofenLog.enabled) {
				PrinofenLog.errorWithThrowable("TcpTransfer", "IOException", e);
			}
			return false;
		}
		return true;
	}// connect()

	@Override
	public final boolean authenticate() {
		try {
			if (socket != null && connected) {
				StunMessage allocate = new StunMessage(StunMessage.BINDING_REQUEST);
				// Transaction id: the first 16 hex characters of a random UUID, as 16 ASCII bytes.
				byte[] nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
				byte[] username = StringUtils.toBytes(sessionId);
				byte[] password = StringUtils.isEmpty(stunPassword) ? null : stunPassword.getBytes();
				allocate.setTransactionId(new TransactionId(nonce));
				allocate.addAttribute(new StunAttribute(StunAttribute.USERNAME, username));
				allocate.addAttribute(new StunAttribute(StunAttribute.PASSWORD, password));
				// Sending while holding sendLock means the reader cannot notify before this thread
				// waits, so a quick response is not missed.
				synchronized (sendLock) {
					sendMessage(allocate);
					sendLock.wait(timeoutMs);
				}
				// allocated is set by onMessage on a type-259 response; a timeout, an error
				// response or release returns without setting it.
				return allocated;
			}
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.errorWithThrowable("TcpTransfer", "Exception", e);
			}
		}
		return false;
	}

	@Override
	public final boolean bindChannel() {
		try {
			StunMessage allocate = new StunMessage(StunMessage.CHANNEL_BIND_REQUEST);
			byte[] nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
			byte[] username = StringUtils.toBytes(sessionId);
			// The key is the hex string stored from the allocate response, decoded to bytes; if
			// unset, hexToBytes gives null.
			byte[] password = hexToBytes(sharedKey);
			allocate.setTransactionId(new TransactionId(nonce));
			allocate.addAttribute(new StunAttribute(StunAttribute.USERNAME, username));
			allocate.addAttribute(new StunAttribute(StunAttribute.PASSWORD, password));
			synchronized (recvLock) {
				sendMessage(allocate);
				recvLock.wait(timeoutMs);
			}
			// From here the reader hands raw reads to onData below, even when binding failed.
			handler = this;
			return bound;
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.errorWithThrowable("TcpTransfer", "Exception", e);
			}
		}
		return false;
	}

	@Override
	public final void write(byte[] data, int size) throws IOException {
		output.write(data, 0, size);
		output.flush();
	}

	@Override
	public final void closeRemote(int port) {
		// Ten passes with 200 ms sleeps, about 2 s in all, opening a socket to the local host on
		// the given port whenever the field is null or closed.
		for (int i = 0; i < 10; i++) {
			if (socket == null || socket.isClosed()) {
				socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(InetAddress.getLocalHost().getHostName(), port));
				} catch (IOException e) {
					if (PrinofenLog.enabled) {
						PrinofenLog.errorWithThrowable("TcpTransfer", "IOException", e);
					}
				}
			}

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				if (PrinofenLog.enabled) {
					PrinofenLog.errorWithThrowable("TcpTransfer", "InterruptedException", e);
				}
			}
		}

		StunMessage message = new StunMessage(StunMessage.CLOSE_CHANNEL_REQUEST);// 关闭数据通道
		byte[] nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
		message.setTransactionId(new TransactionId(nonce));
		// The close request is sent five times 50 ms apart, each failure only logged, and then the
		// channel is released.
		for (int i = 0; i < 5; i++) {
			try {
				sendMessage(message);
				Thread.sleep(50);
			} catch (Exception e) {
				if (PrinofenLog.enabled) {
					PrinofenLog.errorWithThrowable("TcpTransfer", "Exception", e);
				}
			}
		}
		release();
	}

	@Override
	public final void release() {
		// Cleared first so the reader loop exits, then both locks are notified so a waiting
		// authenticate or bindChannel returns at once.
		connected = false;
		synchronized (sendLock) {
			sendLock.notifyAll();
		}
		synchronized (recvLock) {
			recvLock.notifyAll();
		}
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.errorWithThrowable("TcpTransfer", "Exception", e);
			}
		}
	}

	/**
	 * start is not used; bytes are always copied from index 0 of message.
	 */
	public final StunMessage parseMessages(final byte[] message, int start, int length) throws Exception {
		if (message == null) {
			throw new Exception();
		}
		if (message.length < length) {
			throw new Exception();
		}
		for (int i = 0; i < length; i++) {
			pending.add(message[i]);
		}
		// 数据不足一个完整消息时留待下次读取
		if (pending.size() >= 20) {
			// Body length is bytes 2 and 3 big-endian; e.g. 0x00, 0x18 gives 24, so 44 buffered
			// bytes are needed.
			int messageLength = StringUtils.toUnsigned(pending.get(2)) * 256
					+ StringUtils.toUnsigned(pending.get(3));
			if (pending.size() >= (messageLength + 20)) {
				StunMessage s = null;
				int offset = 20;
				byte bytes[] = new byte[messageLength + 20];
				Byte temp[] = new Byte[messageLength + 20];
				// 复制byte[]
				System.arraycopy(StringUtils.listToBytes(pending), 0, bytes, 0, messageLength + 20);
				System.arraycopy(pending.toArray(), 0, temp, 0, messageLength + 20);
				int size = messageLength + 20;
				for (int i = 0; i < size; i++) {
					pending.remove(0);
				}
				s = new StunMessage(StringUtils.toUnsigned(bytes[0]) * 256
						+ StringUtils.toUnsigned(bytes[1]));
				s.getTransactionId().readFrom(bytes);

				// 读取属性
				while ((offset - 16) < messageLength) {
					int attrLength = StringUtils.toUnsigned(bytes[offset + 2]) * 256
							+ StringUtils.toUnsigned(bytes[offset + 3]);
					if ((attrLength < 0) || ((offset + attrLength) - 16 > messageLength)) {
						break;
					}
					int attrType = StringUtils.toUnsigned(bytes[offset]) * 256
							+ StringUtils.toUnsigned(bytes[offset + 1]);
					StunAttribute a = new StunAttribute(attrType, attrLength);
					for (int i = 0; i < attrLength; i++) {
						a.getValue()[i] = bytes[offset + 4 + i];
					}
					s.addAttribute(a);
					offset += (4 + a.getLength());
				}
				return s;
			}

		}
		return null;
	}

	@Override
	public final void onData(byte[] data, int size) {
		StunMessage temp = null;
		try {
			temp = parseMessages(data, 0, size);
		} catch (Exception e) {
			if (PrinofenLog.enabled) {
				PrinofenLog.errorWithThrowable("TcpTransfer", "Exception", e);
			}
		}
		if (temp != null) {
			if (PrinofenLog.enabled) {
				PrinofenLog.debug("TcpTransfer", temp.toString());
			}
		}
	}
}
