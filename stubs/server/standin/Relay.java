/*
 * Stand-in for the media relay of video chat (the servers in the "multiple-turn" navigation value
 * and in the peer SDP's a=udptransfer line). UDP and TCP on the same loopback port, speaking the
 * app's stun codec (cn.com.prinofen.stun; clients nat.transport.TurnTransfer and TcpTransfer):
 *
 *   1 or 2  shared secret / allocate (USERNAME = session id, PASSWORD = TURN credential) -> 258
 *   3       allocate, after 258 (REALM = the peer's id)  -> 259, PASSWORD = a new 16-byte session
 *           key; a sender that already holds a session gets its key again
 *   9       channel bind (USERNAME, PASSWORD = session key) -> 265; the key's session takes two
 *           bound peers
 *   33      close: the sender leaves its session; the other peers of it get 0x0131
 *   errors  0x0110 | request type (0x0111 for 1 and 2)
 *
 * Anything else a bound peer sends goes, as it is, to the other bound peer of its session; to a
 * peer that has allocated but not bound yet it goes wrapped in a 7 message with a DATA attribute.
 */
package standin;

import cn.com.prinofen.nat.transport.TurnTransfer;
import cn.com.prinofen.stun.StringUtils;
import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.TransactionId;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Relay {
    private static final int SHARED_SECRET_RESPONSE = 258;
    private static final int ALLOCATE_RESPONSE = 259;
    private static final int CHANNEL_BIND_RESPONSE = 265;

    private DatagramSocket udp;
    private ServerSocket tcp;
    private final SecureRandom random = new SecureRandom();
    private final Map<SocketAddress, Peer> udpPeers = new HashMap<>();
    /** user name of a peer between its 1/2 and its 3 */
    private final Map<Peer, String> pending = new HashMap<>();
    private final Map<Peer, Session> sessions = new HashMap<>();
    private final Map<String, Session> byKey = new HashMap<>();

    private static class Session {
        byte[] key;
        Peer allocator;
        final List<Peer> bound = new ArrayList<>();
    }

    private abstract static class Peer {
        abstract void send(byte[] data) throws IOException;
    }

    private class UdpPeer extends Peer {
        final SocketAddress address;

        UdpPeer(SocketAddress address) {
            this.address = address;
        }

        @Override
        void send(byte[] data) throws IOException {
            udp.send(new DatagramPacket(data, data.length, address));
        }
    }

    private static class TcpPeer extends Peer {
        final Socket socket;

        TcpPeer(Socket socket) {
            this.socket = socket;
        }

        @Override
        void send(byte[] data) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        }
    }

    /** Starts UDP and TCP on 127.0.0.1:port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(port, 50, loopback);
        udp = new DatagramSocket(new InetSocketAddress(loopback, tcp.getLocalPort()));
        thread(this::receiveUdp);
        thread(this::acceptTcp);
        return tcp.getLocalPort();
    }

    public void stop() {
        udp.close();
        try {
            tcp.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "relay");
        t.setDaemon(true);
        t.start();
    }

    private void receiveUdp() {
        byte[] buf = new byte[64 * 1024];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                continue;
            }
            Peer peer;
            synchronized (this) {
                peer = udpPeers.computeIfAbsent(packet.getSocketAddress(), UdpPeer::new);
            }
            handle(peer, Arrays.copyOf(packet.getData(), packet.getLength()));
        }
    }

    private void acceptTcp() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                thread(() -> readTcp(new TcpPeer(socket)));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void readTcp(TcpPeer peer) {
        byte[] buf = new byte[64 * 1024];
        int have = 0;
        try (Socket socket = peer.socket) {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buf, have, buf.length - have)) > 0) {
                have += n;
                while (have > 0) {
                    int len = have < 20 || !hasCookie(buf) ? have : 20 + ((buf[2] & 0xFF) << 8 | (buf[3] & 0xFF));
                    if (len > have) {
                        break;
                    }
                    handle(peer, Arrays.copyOf(buf, len));
                    System.arraycopy(buf, len, buf, 0, have - len);
                    have -= len;
                }
            }
        } catch (IOException e) {
            // connection gone
        }
        synchronized (this) {
            leave(peer);
        }
    }

    private static boolean hasCookie(byte[] b) {
        return b.length >= 8 && b[4] == 0x21 && b[5] == 0x12 && b[6] == (byte) 0xA4 && b[7] == 0x42;
    }

    private static StunMessage parse(byte[] data) {
        if (data.length < 20 || !hasCookie(data)) {
            return null;
        }
        try {
            return TurnTransfer.parse(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void handle(Peer from, byte[] data) {
        StunMessage msg = parse(data);
        int type = msg == null ? -1 : msg.getType();
        try {
            if (type == StunMessage.BINDING_REQUEST || type == StunMessage.ALLOCATE_REQUEST) {
                StunAttribute user = msg.getAttribute(StunAttribute.USERNAME);
                if (user == null || user.getLength() == 0) {
                    reply(from, msg, 0x0110 | StunMessage.BINDING_REQUEST, null);
                    return;
                }
                pending.put(from, StringUtils.toHex(user.getValue()));
                reply(from, msg, SHARED_SECRET_RESPONSE, null);
            } else if (type == StunMessage.ALLOCATE_RESPONSE) {
                Session session = sessions.get(from);
                if (session == null && pending.remove(from) != null) {
                    session = new Session();
                    session.key = new byte[16];
                    random.nextBytes(session.key);
                    session.allocator = from;
                    sessions.put(from, session);
                    byKey.put(StringUtils.toHex(session.key), session);
                }
                if (session == null) {
                    reply(from, msg, 0x0110 | type, null);
                } else {
                    reply(from, msg, ALLOCATE_RESPONSE, new StunAttribute(StunAttribute.PASSWORD, session.key));
                }
            } else if (type == StunMessage.CHANNEL_BIND_REQUEST) {
                StunAttribute key = msg.getAttribute(StunAttribute.PASSWORD);
                Session session = key == null ? null : byKey.get(StringUtils.toHex(key.getValue()));
                if (session == null || (!session.bound.contains(from) && session.bound.size() == 2)) {
                    reply(from, msg, 0x0110 | type, null);
                    return;
                }
                if (!session.bound.contains(from)) {
                    session.bound.add(from);
                    sessions.put(from, session);
                }
                reply(from, msg, CHANNEL_BIND_RESPONSE, null);
            } else if (type == StunMessage.CLOSE_CHANNEL_REQUEST) {
                leave(from);
            } else {
                Session session = sessions.get(from);
                if (session == null || !session.bound.contains(from)) {
                    return;
                }
                for (Peer peer : session.bound) {
                    if (peer != from) {
                        peer.send(data);
                    }
                }
                if (session.allocator != null && session.allocator != from && !session.bound.contains(session.allocator)) {
                    StunMessage wrapped = new StunMessage(StunMessage.REFRESH_REQUEST);
                    wrapped.setTransactionId(new TransactionId());
                    wrapped.addAttribute(new StunAttribute(StunAttribute.DATA, data));
                    session.allocator.send(wrapped.toBytes());
                }
            }
        } catch (IOException e) {
            // the peer's socket is gone; it is dropped when it closes or its session ends
        }
    }

    /** Takes the peer out of its session and tells the others; the last one out ends it. */
    private void leave(Peer peer) {
        pending.remove(peer);
        Session session = sessions.remove(peer);
        if (session == null) {
            return;
        }
        session.bound.remove(peer);
        if (session.allocator == peer) {
            session.allocator = null;
        }
        List<Peer> others = new ArrayList<>(session.bound);
        if (session.allocator != null && !others.contains(session.allocator)) {
            others.add(session.allocator);
        }
        if (others.isEmpty()) {
            byKey.remove(StringUtils.toHex(session.key));
        }
        StunMessage closed = new StunMessage(0x0110 | StunMessage.CLOSE_CHANNEL_REQUEST);
        closed.setTransactionId(new TransactionId());
        for (Peer other : others) {
            try {
                other.send(closed.toBytes());
            } catch (IOException e) {
                // gone as well
            }
        }
    }

    private static void reply(Peer to, StunMessage request, int type, StunAttribute attribute) throws IOException {
        StunMessage response = new StunMessage(type);
        response.setTransactionId(request.getTransactionId());
        if (attribute != null) {
            response.addAttribute(attribute);
        }
        to.send(response.toBytes());
    }
}
