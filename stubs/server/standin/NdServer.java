/*
 * Stand-in for the network-disk servers that com.huawei.nd talks to (the AAS login server and
 * the OSE "richlifeApp" XML API, with the file store behind the upload and download addresses it
 * hands out). XML over HTTP POST on loopback; files, upload tasks, messages and sessions are kept
 * in memory.
 *
 *   POST /tellin/thirdlogin.do   login (msisdn, dycpwd): the reply is AES/ECB hex with the key
 *                                first16(MD5HEX(MD5HEX(dycpwd) + fixedCode)); fixedCode is the
 *                                value the client has in MyApp.fixedCode
 *   POST /richlifeApp/...        OSE commands, the root element names the command; the caller
 *                                must send "Authorization: Basic b64(accessName:user:token:1)"
 *                                with a token from login, else HTTP 401
 *   POST /upload/<taskID>        a block of an upload (Content-Range: bytes start-end/total);
 *                                replies the bytes received so far; GET replies the same count
 *   GET  /download/<id>/<name>   a stored file (Range: bytes=n- gives 206)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NdServer {
    private static final int OK = 0;
    private static final int BAD_PARAM = 200000400;
    private static final int AUTH_FAILED = 200000401;
    /** Separator line of the getUniMsgByID reply (XML part, then the attachment in base64). */
    private static final String BOUNDARY = "-----------------------------7d9950509b4";

    private final String fixedCode;
    private HttpServer server;
    private ExecutorService executor;
    private int nextId = 1;

    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Content> contents = new HashMap<>();
    private final Map<String, Content> tasks = new HashMap<>();
    private final Map<String, List<String>> offlineTasks = new HashMap<>();
    private final Map<String, Msg> messages = new LinkedHashMap<>();

    /** A stored file: the bytes arrive through its upload task. */
    private static class Content {
        String id, owner, name, catalogID;
        long size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        boolean complete() {
            return data.size() == size;
        }
    }

    /** A stored message: its simple fields as sent, and the content holding its attachment. */
    private static class Msg {
        String msgID, owner;
        final Map<String, String> fields = new LinkedHashMap<>();
        Content attachment;
    }

    public NdServer(String fixedCode) {
        this.fixedCode = fixedCode;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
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

    private String base() {
        return "http://127.0.0.1:" + getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/upload/")) {
                upload(ex, path.substring("/upload/".length()), method);
            } else if (path.startsWith("/download/") && "GET".equals(method)) {
                download(ex, path.substring("/download/".length()).split("/")[0]);
            } else if ("POST".equals(method) && path.equals("/tellin/thirdlogin.do")) {
                Element req = parse(ex.getRequestBody());
                if (req == null) {
                    send(ex, 400, new byte[0]);
                } else {
                    send(ex, 200, login(req).getBytes(StandardCharsets.UTF_8));
                }
            } else if ("POST".equals(method) && path.startsWith("/richlifeApp/")) {
                String user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
                Element req = parse(ex.getRequestBody());
                if (user == null) {
                    send(ex, 401, new byte[0]);
                } else if (req == null) {
                    send(ex, 400, new byte[0]);
                } else {
                    String reply = command(req, user);
                    send(ex, reply == null ? 404 : 200,
                            reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
    }

    // ---- AAS

    private synchronized String login(Element req) {
        String msisdn = text(req, "msisdn");
        String dycpwd = text(req, "dycpwd");
        if (msisdn.isEmpty() || dycpwd.isEmpty()) {
            return "<root><return>" + AUTH_FAILED + "</return><desc>msisdn and dycpwd are required</desc></root>";
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, msisdn);
        String xml = "<root><return>0</return><desc></desc><loginid>" + newId("login") + "</loginid><token>" + token
                + "</token><userid>" + esc(msisdn) + "</userid></root>";
        try {
            String key = md5Hex(md5Hex(dycpwd) + fixedCode).substring(0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(xml.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of a valid "Basic b64(accessName:user:token:1)" header, else null. */
    private synchronized String authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] parts;
        try {
            parts = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":");
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (parts.length != 4 || parts[0].isEmpty() || !"1".equals(parts[3])) {
            return null;
        }
        return parts[1].equals(sessions.get(parts[2])) ? parts[1] : null;
    }

    // ---- OSE

    /** The reply to one command, or null for a command this server does not offer. */
    private synchronized String command(Element req, String user) {
        switch (req.getTagName()) {
            case "pcUploadFileRequest":
                return uploadRequest(req, user);
            case "downloadRequest": {
                Content c = contents.get(text(req, "contentID"));
                if (c == null || !c.complete()) {
                    return reply(BAD_PARAM, "");
                }
                if (!c.owner.equals(user)) {
                    return reply(AUTH_FAILED, "");
                }
                return reply(OK, "<String>" + esc(downloadUrl(c)) + "</String>");
            }
            case "getContentInfo": {
                Content c = contents.get(text(req, "contentID"));
                if (c == null || !c.owner.equals(user)) {
                    return reply(BAD_PARAM, "");
                }
                return reply(OK, "<contentInfo><contentID>" + esc(c.id) + "</contentID><contentName>" + esc(c.name)
                        + "</contentName><contentSize>" + c.size + "</contentSize><catalogID>" + esc(c.catalogID)
                        + "</catalogID></contentInfo>");
            }
            case "delUploadTask": {
                Content c = tasks.get(text(req, "uploadTaskID"));
                if (c == null || !c.owner.equals(user)) {
                    return reply(BAD_PARAM, "");
                }
                tasks.remove(text(req, "uploadTaskID"));
                if (!c.complete()) {
                    contents.remove(c.id);
                }
                return reply(OK, "");
            }
            case "addOffLineTask": {
                String url = text(req, "url");
                if (url.isEmpty()) {
                    return reply(BAD_PARAM, "");
                }
                offlineTasks.computeIfAbsent(user, k -> new ArrayList<>()).add(url);
                return reply(OK, "");
            }
            case "addMsg":
                return addMsg(req, user);
            case "getUniMsg":
                return getUniMsg(req, user);
            case "getUniMsgByID":
                return getUniMsgByID(req, user);
            case "delCatalogMsg": {
                for (String id : items(req, "msgIDs", "ID")) {
                    Msg m = messages.get(id);
                    if (m != null && m.owner.equals(user)) {
                        messages.remove(id);
                        if (m.attachment != null) {
                            contents.remove(m.attachment.id);
                        }
                    }
                }
                return reply(OK, "");
            }
            default:
                return null;
        }
    }

    private String uploadRequest(Element req, String user) {
        List<Element> infos = children(req, "uploadContentList", "uploadContentInfo");
        // One file per upload task: the task's blocks are that file's bytes.
        if (infos.size() != 1 || text(infos.get(0), "contentName").isEmpty()) {
            return reply(BAD_PARAM, "");
        }
        long size;
        try {
            size = Long.parseLong(text(infos.get(0), "contentSize"));
        } catch (NumberFormatException e) {
            return reply(BAD_PARAM, "");
        }
        String catalogID = text(req, "newCatalogName").isEmpty() ? text(req, "parentCatalogID") : newId("ctlg");
        Content c = newContent(user, text(infos.get(0), "contentName"), size, catalogID);
        String taskID = newTask(c);
        return reply(OK, "<uploadResult><uploadTaskID>" + taskID + "</uploadTaskID><redirectionUrl>" + base()
                + "/upload/" + taskID + "</redirectionUrl><newContentIDList length=\"1\"><newContent><contentID>" + c.id
                + "</contentID></newContent></newContentIDList><catalogIDList length=\"1\"><String>" + esc(catalogID)
                + "</String></catalogIDList></uploadResult>");
    }

    private String addMsg(Element req, String user) {
        Element uniMsg = child(req, "uniMsg");
        if (uniMsg == null) {
            return reply(BAD_PARAM, "");
        }
        Msg m = new Msg();
        m.owner = user;
        m.msgID = newId("msg");
        for (Node n = uniMsg.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !"ctnLst".equals(n.getNodeName()) && !"msgID".equals(n.getNodeName())) {
                m.fields.put(n.getNodeName(), n.getTextContent());
            }
        }
        String upld = "";
        if (!children(uniMsg, "ctnLst", "msgCtn").isEmpty()) {
            long size;
            try {
                size = Long.parseLong(m.fields.getOrDefault("sz", "0"));
            } catch (NumberFormatException e) {
                return reply(BAD_PARAM, "");
            }
            m.attachment = newContent(user, m.msgID, size, m.fields.getOrDefault("ctlg", ""));
            String taskID = newTask(m.attachment);
            upld = "<rslt><upld><uploadTaskID>" + taskID + "</uploadTaskID><redirectionUrl>" + base() + "/upload/"
                    + taskID + "</redirectionUrl></upld></rslt>";
        }
        messages.put(m.msgID, m);
        return reply(OK, upld + "<msgID>" + m.msgID + "</msgID>");
    }

    private String getUniMsg(Element req, String user) {
        String ctlg = text(req, "ctlg");
        List<Msg> found = new ArrayList<>();
        int unread = 0;
        for (Msg m : messages.values()) {
            if (m.owner.equals(user) && ctlg.equals(m.fields.getOrDefault("ctlg", ""))) {
                found.add(m);
                if ("0".equals(m.fields.get("rdFlg"))) {
                    unread++;
                }
            }
        }
        StringBuilder body = new StringBuilder("<result><count>" + found.size() + "</count><unrdMsgSum>" + unread
                + "</unrdMsgSum>");
        // numFlg 2 asks for the count alone; otherwise records bNum..eNum (1-based, inclusive).
        if (!"2".equals(text(req, "numFlg"))) {
            int b = Math.max(1, intText(req, "bNum", 1));
            int e = Math.min(found.size(), intText(req, "eNum", found.size()));
            List<Msg> page = b <= e ? found.subList(b - 1, e) : new ArrayList<>();
            body.append("<msgLst length=\"").append(page.size()).append("\">");
            for (Msg m : page) {
                body.append(uniMsg(m));
            }
            body.append("</msgLst>");
        }
        return reply(OK, body.append("</result>").toString());
    }

    private String getUniMsgByID(Element req, String user) {
        Msg m = messages.get(text(req, "msgID"));
        String xml;
        String data = "";
        if (m == null || !m.owner.equals(user)) {
            xml = reply(BAD_PARAM, "");
        } else {
            xml = reply(OK, "<uniMsgDtlWithAtt><uniMsgDtl>" + uniMsg(m) + "</uniMsgDtl></uniMsgDtlWithAtt>");
            if (m.attachment != null) {
                data = Base64.getEncoder().encodeToString(m.attachment.data.toByteArray());
            }
        }
        return BOUNDARY + "\r\nContent-Type: text/xml\r\n\r\n" + xml + "\r\n" + BOUNDARY
                + "\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: base64\r\n\r\n" + data
                + "\r\n" + BOUNDARY + "--\r\n";
    }

    private String uniMsg(Msg m) {
        StringBuilder sb = new StringBuilder("<uniMsg><msgID>" + m.msgID + "</msgID>");
        for (Map.Entry<String, String> f : m.fields.entrySet()) {
            sb.append('<').append(f.getKey()).append('>').append(esc(f.getValue())).append("</").append(f.getKey())
                    .append('>');
        }
        if (m.attachment != null) {
            sb.append("<ctnLst length=\"1\"><msgCtn><url>").append(esc(downloadUrl(m.attachment)))
                    .append("</url></msgCtn></ctnLst>");
        }
        return sb.append("</uniMsg>").toString();
    }

    // ---- file store

    private void upload(HttpExchange ex, String taskID, String method) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        long received;
        synchronized (this) {
            Content c = tasks.get(taskID);
            if (c == null) {
                send(ex, 404, new byte[0]);
                return;
            }
            if ("POST".equals(method)) {
                String range = ex.getRequestHeaders().getFirst("Content-Range");
                long start;
                try {
                    start = Long.parseLong(range.substring("bytes ".length(), range.indexOf('-')));
                } catch (RuntimeException e) {
                    send(ex, 400, new byte[0]);
                    return;
                }
                if (c.data.size() + body.length > c.size) {
                    send(ex, 400, new byte[0]);
                    return;
                }
                // A block that does not start where the file ends is not taken; the reply tells
                // the client where to go on from.
                if (start == c.data.size()) {
                    c.data.write(body);
                }
                if (c.complete()) {
                    tasks.remove(taskID);
                }
            }
            received = c.data.size();
        }
        send(ex, 200, String.valueOf(received).getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange ex, String contentID) throws IOException {
        byte[] data;
        synchronized (this) {
            Content c = contents.get(contentID);
            data = (c == null || !c.complete()) ? null : c.data.toByteArray();
        }
        if (data == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            send(ex, 200, data);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= data.length) {
            send(ex, 416, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        byte[] part = new byte[data.length - from];
        System.arraycopy(data, from, part, 0, part.length);
        send(ex, 206, part);
    }

    private Content newContent(String owner, String name, long size, String catalogID) {
        Content c = new Content();
        c.id = newId("cnt");
        c.owner = owner;
        c.name = name;
        c.size = size;
        c.catalogID = catalogID;
        contents.put(c.id, c);
        return c;
    }

    private String newTask(Content c) {
        String taskID = newId("task");
        tasks.put(taskID, c);
        return taskID;
    }

    private String downloadUrl(Content c) {
        return base() + "/download/" + c.id + "/" + URLEncoder.encode(c.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ---- XML

    private static String reply(int resultCode, String body) {
        return "<root resultCode=\"" + resultCode + "\" desc=\"\">" + body + "</root>";
    }

    private static Element parse(InputStream in) throws IOException {
        byte[] body = in.readAllBytes();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static Element child(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? "" : c.getTextContent().trim();
    }

    private static int intText(Element e, String name, int def) {
        try {
            return Integer.parseInt(text(e, name));
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /** The items of an array written as &lt;arrName length="n"&gt;&lt;eleName&gt;.. under e. */
    private static List<Element> children(Element e, String arrName, String eleName) {
        List<Element> list = new ArrayList<>();
        Element arr = child(e, arrName);
        for (Node n = arr == null ? null : arr.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(eleName)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static List<String> items(Element e, String arrName, String eleName) {
        List<String> list = new ArrayList<>();
        for (Element item : children(e, arrName, eleName)) {
            list.add(item.getTextContent().trim());
        }
        return list;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5Hex(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
