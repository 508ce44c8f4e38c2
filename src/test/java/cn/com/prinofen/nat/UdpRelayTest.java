package cn.com.prinofen.nat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.prinofen.net.IPEndPoint;
import cn.com.prinofen.stun.StunMessage;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Relay;

/** The app's relay client (UdpRelay → TransferConnect → TurnTransfer) against the relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UdpRelayTest {
	private Relay relay;
	private IPEndPoint relayAddr;
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		relay = new Relay();
		relayAddr = new IPEndPoint("127.0.0.1", relay.start(0));
	}

	@After
	public void tearDown() {
		relay.stop();
	}

	private UdpRelay client(final String name) {
		return new UdpRelay(new UdpRelay.RelayListener() {
			@Override
			public void onUDPRelayCommResult(boolean isSuccess, String key, IPEndPoint ipEndPoint) {
				events.add(name + " " + isSuccess + " " + key);
			}

			@Override
			public void onReleaseResult(boolean isSuccess, boolean isExecuted) {
				events.add(name + " released " + isExecuted);
			}
		});
	}

	private String next() throws InterruptedException {
		return events.poll(10, TimeUnit.SECONDS);
	}

	/** The media engine takes over the port the relay client bound from once it lets it go. */
	private static DatagramSocket takeOver(int port) throws Exception {
		for (int i = 0; ; i++) {
			try {
				DatagramSocket socket = new DatagramSocket(port);
				socket.setSoTimeout(5000);
				return socket;
			} catch (SocketException e) {
				if (i == 30) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	private byte[] passOn(DatagramSocket from, DatagramSocket to, String text) throws Exception {
		from.send(new DatagramPacket(text.getBytes(), text.length(), InetAddress.getLoopbackAddress(), relayAddr.port));
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		to.receive(packet);
		byte[] data = new byte[packet.getLength()];
		System.arraycopy(packet.getData(), 0, data, 0, data.length);
		return data;
	}

	@Test
	public void calleeAllocatesCallerBindsAndDataPassesUntilClosed() throws Exception {
		UdpRelay callee = client("callee");
		callee.startRelay(2002, 1001, "credential", null, relayAddr);
		String[] allocated = next().split(" ");
		assertEquals("true", allocated[1]);
		String key = allocated[2];
		assertEquals(32, key.length());
		assertEquals("callee released true", next());

		UdpRelay caller = client("caller");
		caller.startRelay(1001, 2002, "credential", key, relayAddr);
		assertEquals("caller true " + key, next());

		DatagramSocket calleeMedia = takeOver(callee.localAddr.port);
		DatagramSocket callerMedia = takeOver(caller.localAddr.port);
		assertEquals("ping", new String(passOn(callerMedia, calleeMedia, "ping")));
		assertEquals("pong", new String(passOn(calleeMedia, callerMedia, "pong")));

		// hanging up: the callee's engine lets the port go and the relay client closes the channel
		calleeMedia.close();
		callee.releaseLocalPort(callee.localAddr.port);
		DatagramPacket closed = new DatagramPacket(new byte[512], 512);
		callerMedia.receive(closed);
		assertEquals(0x0131, (closed.getData()[0] & 0xFF) << 8 | (closed.getData()[1] & 0xFF));
		assertFalse(callee.running);
		callerMedia.close();
	}

	@Test
	public void bindWithAKeyTheRelayNeverGaveFails() throws Exception {
		client("caller").startRelay(1001, 2002, "credential", "00112233445566778899AABBCCDDEEFF", relayAddr);
		String result = next();
		assertTrue(result, result.startsWith("caller false"));
	}

	@Test
	public void aMessageWithNoTransactionIdSetStillSerialises() {
		assertEquals(20, new StunMessage(StunMessage.CLOSE_CHANNEL_REQUEST).toBytes().length);
	}
}
