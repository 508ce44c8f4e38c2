/*
 * Opens a TCP connection to a host[:port] address and runs a background thread that reads protocol
 * entities from the socket one at a time, handing each to the listener. connect and close are
 * synchronized on the instance, and the receive loop and close also share `lock` and the
 * `connected` flag. The reader holds `lock` while parsing, so close shuts down the socket's
 * streams before taking `lock` to close it. If the receive task fails, the listener gets a null
 * entity as the failure signal; cancellation by close does not notify it.
 */
package cn.com.prinofen.http;

import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.ProtocolInferface;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NamedThreadFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Socket client that connects to <code>address</code> and runs a receive task
 * delivering parsed entities to its {@link Listener}.
 */
public final class SocketClient {
	/** address <code>String</code> in the form host[:port] */
	public String address;

	/** socket connect status */
	boolean connected;

	/** socket outputStream */
	OutputStream outputStream;

	/** input stream, read data from socket */
	InputStream inputStream;

	/** receive task */
	private FutureTask<?> receiveTask;

	/** client socket */
	private Socket socket;

	/** LogTag default SocketClient */
	private final String logTag = "SocketClient";

	/** connect timeout default 30s */
	int connectTimeout = 30000;

	/** lock */
	final Object lock = new Object();

	/** listener <code>Listener</code>.onReceive(entity) */
	final Listener listener;

	/** factory for the receive thread */
	private final NamedThreadFactory threadFactory;

	/**
	 * 
	 * @param listener received data listener {@link Listener}
	 */
	public SocketClient(Listener listener) {
		this.listener = listener;
		this.threadFactory = new NamedThreadFactory(logTag);
	}

	/**
	 * connect to the server at <code>address</code>; if connected, set
	 * <code>outputStream</code> and <code>inputStream</code> and start the
	 * receive task
	 * 
	 * @return whether the socket is connected
	 */
	public final synchronized boolean connect() {
		if (PrinofenLog.enabled)
			PrinofenLog.debug(logTag, "connect.mIsConnected = " + connected + ", mAddress = " + address);

		if (!this.connected && !TextUtils.isEmpty(this.address)) {
			String ip = null;
			int port = 0;
			int rightIndex = this.address.indexOf(':');
			if (rightIndex > 0) {
				ip = this.address.substring(0, rightIndex).trim();
				port = Integer.parseInt(this.address.substring(rightIndex + 1).trim());
			} else if (rightIndex < 0) {
				ip = this.address;
			}
			if (ip != null) {
				try {
					this.socket = new Socket();
					this.socket.connect(new InetSocketAddress(ip, port), this.connectTimeout);
					PrinofenLog.error(getClass().getName(), "==========connect==========" + this.socket.hashCode());
					try {
						// A failure to set these options is only logged and the connection is
						// kept; SO_LINGER on with zero time makes close reset the connection and
						// drop unsent data.
						this.socket.setSendBufferSize(65536);
						this.socket.setReceiveBufferSize(65536);
						this.socket.setTcpNoDelay(true);
						this.socket.setSoLinger(true, 0);
					} catch (SocketException e) {
						if (PrinofenLog.enabled)
							PrinofenLog.error(logTag, "connect.SocketException" + e.getMessage());
					}

					this.inputStream = this.socket.getInputStream();
					this.outputStream = this.socket.getOutputStream();
					this.connected = this.socket.isConnected();
				} catch (IOException e) {
					if (PrinofenLog.enabled)
						PrinofenLog.error(logTag, "connect.IOException" + e);
					this.connected = false;
				}
			}

			// The receive task is started only when a listener exists, since it exists solely to
			// deliver entities to it.
			if (this.connected && this.listener != null) {
				this.receiveTask = new FutureTask<Void>(new Callable<Void>() {
					@Override
					public Void call() throws IOException {
						// connected is checked again inside `lock` so that once close has cleared
						// it under the same lock, the loop breaks instead of parsing a closed
						// stream.
						while (SocketClient.this.connected) {
							synchronized (SocketClient.this.lock) {
								if (SocketClient.this.connected) {
									ProtocolInferface.ProtocolEntity entity = ProtocolInferface.parserProtocolEntity(SocketClient.this.inputStream);
									// A null entity or a size of zero or less ends the task with
									// an EOFException, which done() turns into onReceive(null).
									if (entity == null) {
										throw new EOFException("mSocketReceiveTask.mInputStream.read bytes is -1.");
									} else if (entity.packageSize <= 0) {
										throw new EOFException("mSocketReceiveTask.packageSize = " + entity.packageSize);
									}
									if (PrinofenLog.enabled) {
										PrinofenLog.debug(logTag, "mSocketReceiveTask.entity = " + entity);
										PrinofenLog.debug(logTag, "receive.bytes.length = " + FileUtil.formatSize(entity.packageSize));
									}
									SocketClient.this.listener.onReceive(entity);
								} else {
									break;
								}
							}
						}
						return null;
					}
				}) {
					@Override
					protected void done() {
						try {
							get();
						} catch (InterruptedException e) {
							if (PrinofenLog.enabled)
								PrinofenLog.errorWithThrowable(logTag, "InterruptedException", e);
						} catch (ExecutionException e) {
							if (e.getCause() instanceof EOFException) {
								if (PrinofenLog.enabled)
									PrinofenLog.errorWithThrowable(logTag, "EOFException", e);
							} else {
								if (PrinofenLog.enabled)
									PrinofenLog.errorWithThrowable(logTag, "Exception", e);
							}
							// Only an execution failure notifies the listener, with null; the
							// InterruptedException and CancellationException branches only log.
							SocketClient.this.listener.onReceive(null);
						} catch (CancellationException e) {
							if (PrinofenLog.enabled)
								PrinofenLog.errorWithThrowable(logTag, "CancellationException", e);
						}
					}
				};
				// The task runs on its own thread from the factory, so connect returns without
				// waiting for data.
				this.threadFactory.newThread(this.receiveTask).start();
			}
		}

		if (PrinofenLog.enabled)
			PrinofenLog.debug(logTag, "connect.isConnected = " + this.connected);

		return this.connected;
	}

	/**
	 * close the socket
	 * 
	 * <pre>
	 * 1   cancel <code>receiveTask</code>
	 * 2   shut down and close <code>Socket</code>
	 * </pre>
	 * 
	 * @return whether the socket is closed
	 */
	public final synchronized boolean close() {
		if (this.connected) {
			// cancel(true) marks the task cancelled and interrupts its thread, so done() takes the
			// CancellationException path and the listener is not told.
			if (this.receiveTask != null && !this.receiveTask.isCancelled()) {
				this.receiveTask.cancel(true);
			}
			if (this.socket != null && !this.socket.isClosed()) {
				try {
					if (!this.socket.isInputShutdown()) {
						this.socket.shutdownInput();
					}

					if (!this.socket.isOutputShutdown()) {
						this.socket.shutdownOutput();
					}
					// Closing and updating connected under `lock` keeps the receive loop from
					// starting a parse while the socket is being closed.
					synchronized (this.lock) {
						this.socket.close();
						this.connected = !this.socket.isClosed();
						PrinofenLog.error(getClass().getName(), "==========close==========" + this.socket.hashCode());
					}
				} catch (IOException e) {
					if (PrinofenLog.enabled)
						PrinofenLog.error(logTag, "close.Exception : " + e.getMessage());
					// On any error the socket is closed again and connected is forced false,
					// because connect does nothing while connected is true.
					try {
						this.socket.close();
					} catch (IOException ignored) {
					}
					synchronized (this.lock) {
						this.connected = false;
					}
				}
			}
			if (PrinofenLog.enabled)
				PrinofenLog.debug(logTag, "close.isClosed = " + !this.connected);
		}
		// Also true when the client was never connected.
		return !this.connected;
	}

	/**
	 * Receives the data read by the client
	 * 
	 * @see SocketClient#SocketClient(Listener)
	 */
	public interface Listener {
		/**
		 * on receive
		 * 
		 * @param entity received data, or null when the receive task failed
		 */
		void onReceive(ProtocolInferface.ProtocolEntity entity);
	}
}
