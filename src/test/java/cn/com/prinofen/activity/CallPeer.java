package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import cn.com.prinofen.nat.UdpRelay;
import cn.com.prinofen.net.IPEndPoint;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.avchat.AVAckV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVAckV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.transfer.TransferConnect;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.ImAccounts;
import standin.ImServer;

/**
 * The other side of a video call with the app: a client of the IM stand-in (Harness.Device) that
 * speaks the call signalling, and reaches the relay stand-in with the app's own relay client.
 */
public final class CallPeer {
	private final Harness h;
	public final Harness.Device device;
	public final ImAccounts.Account account;
	/** the socket the peer reached the relay from, bound again for media once the relay client let it go */
	private DatagramSocket media;
	private int mediaPort;

	public CallPeer(Harness h, String mobile, String password) throws IOException {
		this.h = h;
		account = ImServer.accounts().find(mobile);
		device = new Harness.Device(account.userId, password, "ANDROID");
	}

	public void close() throws IOException {
		if (media != null) {
			media.close();
		}
		device.close();
	}

	/** Waits for the app's chat with the peer to end with this call note (its text and send flag). */
	public void assertNote(String note) throws Exception {
		if (!h.pumpUntil(() -> notes().endsWith(note))) {
			assertEquals(note, notes());
		}
	}

	/** The call notes in the app's chat with the peer, oldest first, as "text (send flag)" joined by '|'. */
	public String notes() {
		Cursor c = h.app.getContentResolver().query(ProviderUris.messageUri, new String[] { "content", "send_flag" },
				"target=? and message_type=7", new String[] { String.valueOf(account.userId) }, "_id");
		StringBuilder notes = new StringBuilder();
		try {
			while (c.moveToNext()) {
				notes.append(notes.length() == 0 ? "" : "|").append(c.getString(0)).append(" (").append(c.getString(1)).append(')');
			}
		} finally {
			c.close();
		}
		return notes.toString();
	}

	/** Waits for a push of this cmd, pumping the app meanwhile. */
	public PBObject await(final int cmd) throws Exception {
		final PBObject[] got = new PBObject[1];
		assertTrue("push " + cmd, h.pumpUntil(() -> (got[0] = device.pushed(cmd)) != null));
		return got[0];
	}

	/** Sends a request while the app is pumped (the answer may wait for the app), and returns the answer. */
	public ProtoEntity request(final int cmd, final ProtoEntity body) throws Exception {
		final Object[] answer = new Object[1];
		Thread t = new Thread(() -> {
			try {
				answer[0] = device.request(cmd, body);
			} catch (IOException e) {
				answer[0] = e;
			}
		});
		t.start();
		assertTrue("answer " + cmd, h.pumpUntil(() -> !t.isAlive()));
		if (answer[0] instanceof IOException) {
			throw (IOException) answer[0];
		}
		return (ProtoEntity) answer[0];
	}

	/** Acknowledges a bye, cancel, keep-alive or bind-failure push with 200, as the app does. */
	public void ack(PBObject push) throws IOException {
		ProtoEntity ok;
		if (push.getCMD() == 50137) {
			UASAVByeRspArgs bye = new UASAVByeRspArgs();
			bye.setStatusCode(200);
			ok = bye;
		} else if (push.getCMD() == 50143) {
			UASAVUdpBindRspArgs bind = new UASAVUdpBindRspArgs();
			bind.setStatusCode(200);
			ok = bind;
		} else {
			UASAVCancelRspArgs rsp = new UASAVCancelRspArgs();
			rsp.setStatusCode(200);
			ok = rsp;
		}
		device.answer(push, ok);
	}

	/** The peer's SDP: its URI, with the relay and the session key when key is given, audio and (if video) video. */
	public String sdp(String key, boolean video) {
		return "v=1\r\no=" + account.uri() + " " + account.userId + " " + account.userId + " IN IP4 media.example\r\n"
				+ "a=ice-ufrag:" + account.sid + "\r\n"
				+ (key == null ? "" : "a=udptransfer:CMC|127.0.0.1:" + Harness.servers().relayPort + "\r\na=session:" + key + "\r\n")
				+ "m=audio 0 RTP/AVP 1\r\na=rtpmap:1 ISAC/8000\r\n"
				+ (video ? "m=video 0 RTP/AVP 2\r\na=rtpmap:2 VP8/90000\r\n" : "");
	}

	private String callId;
	private int callSeq;
	private int nextCall;

	/** The peer calls the app's user (video or audio only); returns the status the server answered. */
	public int invite(int appUserId, boolean video) throws Exception {
		callId = "call-" + account.userId + "-" + ++nextCall;
		callSeq = 1;
		AVInviteV5ReqArgs invite = new AVInviteV5ReqArgs();
		invite.setCallID(callId);
		invite.setCallSeq(callSeq);
		invite.setMessageID(callId);
		invite.setToUserId(appUserId);
		invite.setSdpBody(sdp(null, video));
		return ((AVInviteV5RspArgs) request(50130, invite)).getStatusCode();
	}

	/** The peer's ACK of the app's answer to its invite. */
	public int confirm(int appUserId) throws Exception {
		AVAckV5ReqArgs ack = new AVAckV5ReqArgs();
		ack.setCallID(callId);
		ack.setCallSeq(++callSeq);
		ack.setMessageID(callId);
		ack.setToUserId(appUserId);
		return ((AVAckV5RspArgs) request(50134, ack)).getStatusCode();
	}

	/** The peer cancels its invite; returns the status (the app's acknowledgement). */
	public int cancel(int appUserId) throws Exception {
		UACAVCancelReqArgs cancel = new UACAVCancelReqArgs();
		cancel.setCallID(callId);
		cancel.setCallSeq(++callSeq);
		cancel.setMessageID(callId);
		cancel.setToUserId(appUserId);
		return ((UACAVCancelRspArgs) request(50138, cancel)).getStatusCode();
	}

	/** The peer tells the app it could not bind to the relay; returns the status (the app's acknowledgement). */
	public int bindFailed(int appUserId) throws Exception {
		UACAVUdpBindReqArgs failed = new UACAVUdpBindReqArgs();
		failed.setCallID(callId);
		failed.setCallSeq(++callSeq);
		failed.setMessageID(callId);
		failed.setToUserId(appUserId);
		failed.setUdpRelayStatus("Failed");
		return ((UACAVUdpBindRspArgs) request(50142, failed)).getStatusCode();
	}

	/** The peer hangs up; returns the status (the app's acknowledgement). */
	public int bye(int appUserId) throws Exception {
		UACAVByeReqArgs bye = new UACAVByeReqArgs();
		bye.setCallID(callId);
		bye.setCallSeq(++callSeq);
		bye.setMessageID(callId);
		bye.setToUserId(appUserId);
		return ((UACAVByeRspArgs) request(50136, bye)).getStatusCode();
	}

	/** The peer's answer to an invite of the app. */
	public ProtoEntity reply(BNAVInviteV5ReqArgs invite, int status, String sdp) throws Exception {
		AVReplyV5ReqArgs reply = new AVReplyV5ReqArgs();
		reply.setCallID(invite.getCallID());
		reply.setCallSeq(invite.getCallSeq());
		reply.setFromUserId(invite.getFromUserId());
		reply.setStatusCode(status);
		reply.setSdpBody(sdp);
		return request(50132, reply);
	}

	/**
	 * Reaches the relay with the app's relay client, as a callee (key null: allocates a session)
	 * or as a caller (binds to the session of key). Returns the session key, or null on failure.
	 */
	public String relay(int appUserId, String key) throws Exception {
		if (media != null) {
			media.close();
			media = null;
		}
		DatagramSocket socket = new DatagramSocket();
		mediaPort = socket.getLocalPort();
		final BlockingQueue<String> result = new LinkedBlockingQueue<String>();
		TransferConnect connect = new TransferConnect(socket, new IPEndPoint("127.0.0.1", Harness.servers().relayPort),
				account.sid, appUserId, "credential", key, TransferConnect.ConnectType.UDP, new UdpRelay.RelayListener() {
					@Override
					public void onUDPRelayCommResult(boolean isSuccess, String sessionKey, IPEndPoint relayAddr) {
						result.add(isSuccess ? sessionKey : "");
					}

					@Override
					public void onReleaseResult(boolean isSuccess, boolean isExecuted) {
					}
				});
		connect.channel.connect(connect.socket);
		new Thread(new TransferConnect.ConnectionTask(connect)).start();
		String got = result.poll(10, TimeUnit.SECONDS);
		return got == null || got.isEmpty() ? null : got;
	}

	/** The media socket: the relay client's port, taken over once the relay client let it go. */
	public DatagramSocket media() throws Exception {
		for (int i = 0; media == null; i++) {
			try {
				media = new DatagramSocket(mediaPort);
				media.setSoTimeout(5000);
			} catch (SocketException e) {
				if (i == 30) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		return media;
	}

	/** Length of the next media packet the app's engine sent through the relay. */
	public int receiveMedia() throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		media().receive(packet);
		return packet.getLength();
	}

	/** Sends a media packet to the app through the relay. */
	public void sendMedia() throws Exception {
		byte[] data = new byte[8];
		media().send(new DatagramPacket(data, data.length, java.net.InetAddress.getLoopbackAddress(), Harness.servers().relayPort));
	}
}
