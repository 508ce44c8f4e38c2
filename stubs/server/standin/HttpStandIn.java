/*
 * Stand-in for the app's HTTP servers, on one loopback port (the app reaches it through the app
 * preference NAV_URL, see PrinofenStore.navUrl): the navigation server, which hands out every
 * other address, the registration server, the report servers (feedback, error report, behaviour
 * log) and the web pages the in-app browser opens. HttpFiles (portraits, shared files, group files
 * and voice, the emotion pack) and HttpFeeds (AMS and open-API config, SMS bible, public accounts,
 * recommended friends) add their paths to the same server. Accounts are the IM stand-in's
 * (ImAccounts); the rest is kept in memory here.
 *
 *   POST /navigation/getnetsystemconfig.aspx  NavXmlCodec's request: the user id of the login
 *        name (for a mobile number without an account, the id kept for it) and each section (servers, parameters, service-no, mobile-no, ims) whose version
 *        differs from the one sent; the client section when a newer release is published. Without
 *        section versions (AccountLogic's version check) the reply is the client section alone.
 *   GET  /registration/GetSvcOrderStatus.aspx?SvcCode=Imps&MobileNo=  status 101 = has an account
 *   POST /registration/GetSmsCode.aspx        PicCertSessionId, PicCertCode, MobileNo: sends a code
 *        by SMS (ImAccounts.sms) when the session id is the UUID form of
 *        MD5(MobileNo%yyyy/MM/dd$PicCertCode); 202 with error-code 430 (registered), 431 (asked
 *        again within a minute), 423 (bad picture code)
 *   POST /registration/Subscribe.aspx         MobileNo, Password, ValidateCode: creates the account;
 *        a wrong code gives error code -104, the third wrong one 400, a registered number 409
 *   POST /report/feedback.aspx, /report/error.aspx, /report/behavior.aspx   stored (an error report also printed)
 *   POST /uplog                               the RCS logs (UpLogApi): the zip in the multipart
 *        form's one part, stored and printed
 *   GET  /pages/NAME.html, /license/, /vip/wap.aspx, /vip/open.aspx, /client/NAME   pages, client
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpStandIn {
    /**
     * A published client release: the navigation and version replies offer it to older clients;
     * its download link serves apk (null: none, 404).
     */
    public static class Release {
        public final String highest, compatible, description;
        public final byte[] apk;

        public Release(String highest, String compatible, String description, byte[] apk) {
            this.highest = highest;
            this.compatible = compatible;
            this.description = description;
            this.apk = apk;
        }
    }

    public final ImAccounts accounts;
    /** Addresses of the other stand-ins that the navigation config hands out. */
    public String imAddress, besideUrl;
    public int relayPort;
    public Release release;
    /** The stand-ins that share this server: files and portraits, XML feeds. */
    public final HttpFiles files;
    public final HttpFeeds feeds;
    /** The "parameters" section (limits the app reads). */
    public final Map<String, String> parameters = new LinkedHashMap<>();
    /** Mobile number ranges [low, high] that may use SMS-password login. */
    public final List<long[]> mobileRanges = new ArrayList<>();
    /** Web pages by path: {title, text}. */
    public final Map<String, String[]> pages = new LinkedHashMap<>();
    /** Stored reports: feedback {sid, userId, title, content}, errors {userId, client, stack}. */
    public final List<String[]> feedbacks = new ArrayList<>();
    public final List<String[]> errorReports = new ArrayList<>();
    /** Behaviour log: user id -> event id -> count, summed over uploads. */
    public final Map<String, Map<String, Integer>> behaviour = new HashMap<>();
    /** Uploaded RCS log zips, as sent. */
    public final List<byte[]> logUploads = new ArrayList<>();

    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, HttpHandler> contexts = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private static class SmsCode {
        final String code;
        final long sentAt;
        int wrong;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    public HttpStandIn(ImAccounts accounts) {
        this.accounts = accounts;
        parameters.put("max-msg-length", "500");
        parameters.put("max-sms-length", "350");
        parameters.put("batch-sms-max-receivers", "50");
        parameters.put("max-discussgroup-user-count", "50");
        parameters.put("max-join-discussgroup-count", "20");
        parameters.put("max-share-content-size", String.valueOf(2 * 1024 * 1024));
        parameters.put("forbidden-share-content-type", "exe;bat;com;apk");
        for (long prefix : new long[] { 134, 135, 136, 137, 138, 139, 147, 150, 151, 152, 157, 158, 159, 182, 183, 187, 188 }) {
            mobileRanges.add(new long[] { prefix * 100000000L, prefix * 100000000L + 99999999L });
        }
        page("/pages/fettion_url.html", "Prinofen", "News and services for Prinofen users.");
        page("/pages/fettion_help_url.html", "Help", "How to add contacts, chat in groups and send SMS.");
        page("/pages/activity_about_prinofen_url.html", "About Prinofen", "Prinofen keeps you in touch by chat, SMS and calls.");
        page("/pages/activity_register_web_url.html", "Register on the web", "Enter your mobile number to get an account.");
        page("/license/", "Terms of service", "Use the service lawfully; messages are kept until they are delivered.");
        page("/pages/business.html", "Business", "Your plan, your balance and the services you have ordered.");
        page("/pages/news.html", "News", "Today's headlines.");
        page("/vip/wap.aspx", "Membership", "Members send more SMS and join more groups.");
        page("/vip/open.aspx", "Become a member", "Order membership for your number.");
        context("/navigation/getnetsystemconfig.aspx", this::navigation);
        context("/registration/", this::registration);
        context("/report/", this::report);
        context("/uplog", this::uplog);
        context("/pages/", this::page);
        context("/license/", this::page);
        context("/vip/", this::page);
        context("/client/", this::client);
        files = new HttpFiles(this);
        feeds = new HttpFeeds(this);
    }

    public void page(String path, String title, String text) {
        pages.put(path, new String[] { title, text });
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        for (Map.Entry<String, HttpHandler> c : contexts.entrySet()) {
            server.createContext(c.getKey(), c.getValue());
        }
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** This server's address, e.g. "http://127.0.0.1:8080" (the value for NAV_URL). */
    public String base() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The verification code last sent to a mobile number for registration, or null. */
    public synchronized String smsCode(String mobile) {
        SmsCode c = smsCodes.get(mobile);
        return c == null ? null : c.code;
    }

    /** Adds a path family; its handler runs under this object's lock and answers 500 on a fault. */
    void context(String path, HttpHandler handler) {
        contexts.put(path, ex -> {
            try {
                synchronized (this) {
                    handler.handle(ex);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, null, null);
            } finally {
                ex.close();
            }
        });
    }

    // ---- navigation

    private void navigation(HttpExchange ex) throws IOException {
        String req = text(ex);
        String version = attr(req, "client", "version");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        if (!req.contains("<servers")) {
            // The version check sends no sections: it gets the client section alone.
            xml.append("<config>").append(clientSection(version, true)).append("</config>");
            sendXml(ex, 200, xml.toString());
            return;
        }
        String mobile = attr(req, "user", "mobile-no");
        String login = mobile != null ? mobile : attr(req, "user", "sid");
        ImAccounts.Account account = login == null ? null : accounts.find(login);
        // a mobile number without an account gets the id kept for it (the one it registers under)
        int uid = account != null ? account.userId : mobile != null ? accounts.keptId(mobile) : 0;
        xml.append("<config").append(uid == 0 ? "" : " uid=\"" + uid + "\"").append(">");
        Map<String, String> sections = new LinkedHashMap<>();
        sections.put("servers", items(servers()));
        sections.put("parameters", items(parameters()));
        sections.put("service-no", "");
        StringBuilder ranges = new StringBuilder();
        for (long[] r : mobileRanges) {
            ranges.append("<item key=\"").append(r[0]).append("\" value=\"").append(r[1]).append("\"/>");
        }
        sections.put("mobile-no", ranges.toString());
        Map<String, String> ims = new LinkedHashMap<>();
        ims.put("sbc-addr", "127.0.0.1:5060");
        sections.put("ims", items(ims));
        for (Map.Entry<String, String> s : sections.entrySet()) {
            String v = String.valueOf(s.getValue().hashCode() & 0x7fffffff);
            xml.append('<').append(s.getKey()).append(" version=\"").append(v).append("\">");
            // A section whose version the client already has goes without its content.
            if (!v.equals(attr(req, s.getKey(), "version"))) {
                xml.append(s.getValue());
            }
            xml.append("</").append(s.getKey()).append('>');
        }
        xml.append(clientSection(version, false)).append("</config>");
        sendXml(ex, 200, xml.toString());
    }

    /** Every address the app reads from the navigation config. */
    private Map<String, String> servers() {
        String b = base();
        Map<String, String> m = new LinkedHashMap<>();
        m.put("smartphone-adapter-v5", imAddress);
        m.put("portrait-url", b + "/portrait/");
        m.put("get-sms-code-2-url", b + "/registration/GetSmsCode.aspx");
        m.put("net-sub-service", b + "/registration/Subscribe.aspx");
        m.put("sub-service", b + "/registration/Subscribe.aspx");
        m.put("get-svc-order-status", b + "/registration/GetSvcOrderStatus.aspx");
        m.put("get-ams-config", b + "/ams/GetConfig.aspx");
        m.put("dxbd-url", b + "/dxbd/GetBible.aspx");
        m.put("check-app-update-url", b + "/dxbd/CheckUpdate.aspx");
        m.put("feedback-address", b + "/report/feedback.aspx");
        m.put("mobile-error-url", b + "/report/error.aspx");
        m.put("mobile-behavior-url", b + "/report/behavior.aspx");
        m.put("get-bossbuddy-url", b + "/bossbuddy/GetBossBuddy.aspx");
        m.put("upload-share-content", b + "/share/upload.aspx");
        m.put("multiple-check-grouppic-url", "{CMC|" + b + "/grouppic/check.aspx}");
        m.put("multiple-upload-grouppic-url", "{CMC|" + b + "/grouppic/upload.aspx}");
        m.put("system-emotion-info-url", b + "/emotion/");
        m.put("vip-wap-address", b + "/vip/wap.aspx");
        m.put("open-vip-url", b + "/vip/open.aspx");
        m.put("mylife-server-address", besideUrl);
        m.put("multiple-turn", relayPort == 0 ? null : "{CMC|127.0.0.1:" + relayPort + "}");
        return m;
    }

    private Map<String, String> parameters() {
        Map<String, String> m = new LinkedHashMap<>(parameters);
        StringBuilder dist = new StringBuilder();
        for (long[] r : mobileRanges) {
            dist.append(dist.length() == 0 ? "" : ";").append(r[0]).append('-').append(r[1]);
        }
        m.put("mobile-no-dist", dist.toString());
        return m;
    }

    private static String items(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (e.getValue() != null) {
                sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
            }
        }
        return sb.toString();
    }

    /**
     * The published release for a client of this version: in the navigation reply only when it is
     * newer (compared as the app compares, ignoring case), in the version check always.
     */
    private String clientSection(String version, boolean always) {
        Release r = release;
        if (r == null || version == null || (!always && version.compareToIgnoreCase(r.highest) >= 0)) {
            return always ? "<client version=\"" + esc(version) + "\"/>" : "";
        }
        return "<client version=\"" + esc(version) + "\"><highest>" + esc(r.highest) + "</highest><compatible>"
                + esc(r.compatible) + "</compatible><desc>" + esc(r.description) + "</desc><install-uri>" + base()
                + "/client/Prinofen-" + esc(r.highest) + ".apk</install-uri></client>";
    }

    private void client(HttpExchange ex) throws IOException {
        Release r = release;
        if (r != null && r.apk != null && ex.getRequestURI().getPath().equals("/client/Prinofen-" + r.highest + ".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", r.apk);
        } else {
            send(ex, 404, null, null);
        }
    }

    // ---- registration

    private void registration(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/GetSvcOrderStatus.aspx")) {
            String mobile = query(ex).get("MobileNo");
            if (mobile == null || !"Imps".equals(query(ex).get("SvcCode"))) {
                send(ex, 400, null, null);
                return;
            }
            // 101: the number has subscribed (has an account); 102: it has not.
            String status = accounts.find(mobile) != null ? "101" : "102";
            sendXml(ex, 200, "<results><order svc-code=\"Imps\" status=\"" + status + "\"/></results>");
        } else if (path.endsWith("/GetSmsCode.aspx")) {
            Map<String, String> form = form(text(ex));
            String mobile = form.get("MobileNo");
            String picCode = form.get("PicCertCode");
            String session = form.get("PicCertSessionId");
            if (mobile == null || picCode == null || !picSession(mobile, picCode, 0).equals(session)
                    && !picSession(mobile, picCode, -1).equals(session)) {
                sendXml(ex, 202, "<results error-code=\"423\"/>");
            } else if (accounts.find(mobile) != null) {
                sendXml(ex, 202, "<results error-code=\"430\"/>");
            } else if (smsCodes.containsKey(mobile) && System.currentTimeMillis() - smsCodes.get(mobile).sentAt < 60000) {
                sendXml(ex, 202, "<results error-code=\"431\"/>");
            } else {
                String code = ImAccounts.smsCode();
                smsCodes.put(mobile, new SmsCode(code, System.currentTimeMillis()));
                accounts.sendSms(mobile, "Your Prinofen verification code is " + code);
                sendXml(ex, 200, "<results status=\"200\"/>");
            }
        } else if (path.endsWith("/Subscribe.aspx")) {
            Map<String, String> form = form(text(ex));
            String mobile = form.get("MobileNo");
            String password = form.get("Password");
            SmsCode code = mobile == null ? null : smsCodes.get(mobile);
            if (mobile == null || password == null || password.isEmpty()) {
                send(ex, 400, null, null);
            } else if (accounts.find(mobile) != null) {
                send(ex, 409, null, null);
            } else if (code == null || !code.code.equals(form.get("ValidateCode"))) {
                if (code != null && ++code.wrong >= 3) {
                    // Too many wrong codes: the code is dropped and a new one must be asked for.
                    smsCodes.remove(mobile);
                    send(ex, 400, null, null);
                } else {
                    sendXml(ex, 200, "<results><error code=\"-104\"/></results>");
                }
            } else {
                smsCodes.remove(mobile);
                ImAccounts.Account a = accounts.find(String.valueOf(accounts.create(mobile, password)));
                sendXml(ex, 200, "<results><user sid=\"" + a.sid + "\" user-id=\"" + a.userId + "\" mobile-no=\""
                        + a.mobile + "\"/></results>");
            }
        } else {
            send(ex, 404, null, null);
        }
    }

    /** RegisterActivity's picture-code session id for a day (0 = today, -1 = yesterday). */
    private static String picSession(String mobile, String picCode, int day) {
        String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + day * 86400000L));
        String md5 = md5(mobile + "%" + date + "$" + picCode).toUpperCase();
        return md5.substring(0, 8) + '-' + md5.substring(8, 12) + '-' + md5.substring(12, 16) + '-'
                + md5.substring(16, 20) + '-' + md5.substring(20);
    }

    // ---- reports

    private void report(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = text(ex);
        if (path.endsWith("/feedback.aspx")) {
            ImAccounts.Account a = accounts.byCredential(ex.getRequestHeaders().getFirst("Ssic"));
            String title = cdata(body, "title");
            String content = cdata(body, "content");
            if (a == null) {
                send(ex, 401, null, null);
            } else if (content == null) {
                send(ex, 400, null, null);
            } else {
                feedbacks.add(new String[] { ex.getRequestHeaders().getFirst("prinofenId"), String.valueOf(a.userId), title,
                        content });
                send(ex, 200, null, null);
            }
        } else if (path.endsWith("/error.aspx")) {
            errorReports.add(new String[] { ex.getRequestHeaders().getFirst("x-user-id"),
                    ex.getRequestHeaders().getFirst("x-client-info"), body });
            System.out.println("   the HTTP stand-in got an error report at /error.aspx: user " + ex.getRequestHeaders().getFirst("x-user-id")
                    + ", " + body.split("\n")[0].trim());
            send(ex, 200, null, null);
        } else if (path.endsWith("/behavior.aspx")) {
            String uid = attr(body, "trace", "uid");
            if (uid == null || ex.getRequestHeaders().getFirst("Credence") == null) {
                send(ex, 400, null, null);
                return;
            }
            Map<String, Integer> counts = behaviour.computeIfAbsent(uid, k -> new HashMap<>());
            Matcher m = Pattern.compile("<event id=\"(\\d+)\" count=\"(\\d+)\"").matcher(body);
            while (m.find()) {
                counts.merge(m.group(1), Integer.valueOf(m.group(2)), Integer::sum);
            }
            send(ex, 200, null, null);
        } else {
            send(ex, 404, null, null);
        }
    }

    private void uplog(HttpExchange ex) throws IOException {
        String[] part = "POST".equals(ex.getRequestMethod()) ? HttpFiles.multipart(ex) : null;
        if (part == null) {
            send(ex, 400, null, null);
            return;
        }
        logUploads.add(part[2].getBytes(StandardCharsets.ISO_8859_1));
        System.out.println("   the HTTP stand-in got logs at /uplog: " + part[0] + ", " + part[2].length() + " bytes");
        send(ex, 200, null, null);
    }

    private static String cdata(String xml, String element) {
        Matcher m = Pattern.compile("<" + element + "><!\\[CDATA\\[(.*?)\\]\\]></" + element + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    // ---- pages

    private void page(HttpExchange ex) throws IOException {
        String[] page = pages.get(ex.getRequestURI().getPath());
        if (page == null) {
            send(ex, 404, null, null);
            return;
        }
        String text = page[1];
        ImAccounts.Account a = accounts.byCredential(query(ex).get("c"));
        if (a != null) {
            text = "For " + (a.nickname == null ? String.valueOf(a.sid) : a.nickname) + ". " + text;
        }
        String html = "<html><head><title>" + esc(page[0]) + "</title></head><body><h1>" + esc(page[0]) + "</h1><p>"
                + esc(text) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers shared by HttpFiles and HttpFeeds

    static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String text(HttpExchange ex) throws IOException {
        return new String(body(ex), StandardCharsets.UTF_8);
    }

    /** The query parameters, decoded; a value may hold ':' and ';' unencoded, as the app sends them. */
    static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    /** The value of a cookie in the Cookie header, or null. */
    static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** An attribute of the first such element in a piece of XML, or null. */
    static String attr(String xml, String element, String name) {
        Matcher m = Pattern.compile("<\\s*" + element + "\\b[^>]*?\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void sendXml(HttpExchange ex, int status, String xml) throws IOException {
        send(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = body == null || body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
