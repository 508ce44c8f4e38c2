/*
 * Starts the stand-in servers on loopback. The nd server (NdServer) listens on the port in the
 * system property nd.port (default 8090) and shares the fixed code in nd.fixedCode with the client.
 * The media relay (Relay) listens on UDP and TCP at the port in relay.port (default 3478).
 * The IM server (ImServer) listens on im.port (default 8010). The HTTP stand-ins (HttpStandIn with
 * HttpFiles and HttpFeeds) listen on http.port (default 8080) and hand out the other addresses in
 * the navigation config: the app reaches them when its app preference NAV_URL is
 * "http://127.0.0.1:<http.port>". The "nearby" server (BesideServer) listens on beside.port (default
 * 8020); the navigation hands out its address as mylife-server-address, and the IM server pushes
 * the notices it leaves ("BesideNotify").
 * A client release is published when the system property release (else the seed's release record)
 * reads "HIGHEST COMPATIBLE TEXT...": the navigation and version replies offer it, and its download
 * link serves the file named by release.apk (none given: the link answers 404).
 *
 * Tests start them all on free ports with Servers.start(true) and stop them with stop().
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Servers {
    public final NdServer nd = new NdServer(System.getProperty("nd.fixedCode", ""));
    public final Relay relay = new Relay();
    public final ImServer im = new ImServer();
    public final BesideServer beside = new BesideServer(new BesideImAccounts(ImServer.accounts()));
    public final HttpStandIn http = new HttpStandIn(ImServer.accounts());
    public int ndPort, relayPort, imPort, besidePort, httpPort;

    /** Starts every stand-in, on free ports or on the ports of the system properties. */
    public static Servers start(boolean freePorts) throws IOException {
        Servers s = new Servers();
        s.ndPort = s.nd.start(freePorts ? 0 : Integer.getInteger("nd.port", 8090));
        s.relayPort = s.relay.start(freePorts ? 0 : Integer.getInteger("relay.port", 3478));
        s.imPort = s.im.start(freePorts ? 0 : Integer.getInteger("im.port", 8010));
        s.http.imAddress = "127.0.0.1:" + s.imPort;
        s.http.relayPort = s.relayPort;
        s.besidePort = s.beside.start(freePorts ? 0 : Integer.getInteger("beside.port", 8020));
        s.http.besideUrl = s.beside.baseUrl();
        s.beside.noticeListener = userId -> s.im.pushBesideNotices(userId, s.beside.takeNotices(userId));
        BesideImAccounts.addGroups(ImServer.accounts(), s.beside);
        s.httpPort = s.http.start(freePorts ? 0 : Integer.getInteger("http.port", 8080));
        String release = System.getProperty("release", ImServer.accounts().release);
        if (release != null) {
            String[] r = release.trim().split("\\s+", 3);
            String apk = System.getProperty("release.apk");
            s.http.release = new HttpStandIn.Release(r[0], r[1], r[2], apk == null ? null : Files.readAllBytes(Paths.get(apk)));
        }
        return s;
    }

    public void stop() {
        http.stop();
        beside.stop();
        im.stop();
        relay.stop();
        nd.stop();
    }

    public static void main(String[] args) throws Exception {
        Servers s = start(false);
        System.out.println("nd server on 127.0.0.1:" + s.ndPort);
        System.out.println("media relay (UDP and TCP) on 127.0.0.1:" + s.relayPort);
        System.out.println("IM server on 127.0.0.1:" + s.imPort);
        System.out.println("nearby server on " + s.beside.baseUrl());
        System.out.println("HTTP stand-ins (navigation, registration, files, feeds, pages) on " + s.http.base()
                + "; set the app preference NAV_URL to it");
    }
}
