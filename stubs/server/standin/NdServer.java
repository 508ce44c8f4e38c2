/*
 * Stand-in for the network-disk servers that com.huawei.nd talks to (the AAS login server and
 * the OSE "richlifeApp" XML API, with the file store behind the upload and download addresses it
 * hands out). XML over HTTP POST on loopback; files, catalogs, upload and offline tasks, messages,
 * operation logs, feedback and sessions are kept in memory. Request element names are matched
 * without regard to case.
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
 *   GET  /thumbnail/<id>/<size>  a stored picture scaled to fit size ("w" or "wxh" pixels), PNG
 *   POST /feedback               feedback (headers ssic = a login token, actionType...; body
 *                                <feedback> with CDATA title and content); replies
 *                                ["1","..."] when stored, ["0","reason"] when not
 *
 * Each user's disk is a tree of catalogs under the root catalog "" (an empty catalog ID names
 * the root). getDisk, creatCatalog, creatMultiCatalog, copyContentCatalog and the lists by type
 * or suffix answer with <catalogList>/<contentList> and <nodeCount>; list ranges are
 * startNumber..endNumber, 1-based and inclusive, all when startNumber is below 1. Content types:
 * 1 picture, 2 audio, 3 video, 4 document, 5 other (from the name's suffix). A message that is
 * stored again with the same fields (its IDs aside) keeps its first copy.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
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
    private final Map<String, Content> contents = new LinkedHashMap<>();
    private final Map<String, Catalog> catalogs = new LinkedHashMap<>();
    private final Map<String, Content> tasks = new LinkedHashMap<>();
    private final Map<String, Offline> offlineTasks = new LinkedHashMap<>();
    private final Map<String, Msg> messages = new LinkedHashMap<>();
    private final Map<String, List<String>> oprLogs = new HashMap<>();
    /** Stored feedback: {user, actionType, title, content}. */
    private final List<String[]> feedbacks = new ArrayList<>();

    /** A stored file: the bytes arrive through its upload task. A message attachment has no catalog. */
    private static class Content {
        String id, owner, name, catalogID;
        long size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        boolean complete() {
            return data.size() == size;
        }
    }

    /** A catalog of a user's disk; parentID "" is the root. */
    private static class Catalog {
        String id, owner, name, parentID;
    }

    /** An offline download task: the address to fetch and the state the client last set. */
    private static class Offline {
        String id, owner, url;
        int state;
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
            } else if (path.startsWith("/thumbnail/") && "GET".equals(method)) {
                String[] parts = path.substring("/thumbnail/".length()).split("/");
                thumbnail(ex, parts[0], parts.length > 1 ? parts[1] : "");
            } else if ("POST".equals(method) && path.equals("/feedback")) {
                send(ex, 200, feedback(ex).getBytes(StandardCharsets.UTF_8));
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
                return reply(OK, contentInfo(c));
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
            case "getUploadTask": {
                StringBuilder sb = new StringBuilder();
                int n = 0;
                for (Map.Entry<String, Content> t : tasks.entrySet()) {
                    Content c = t.getValue();
                    if (c.owner.equals(user) && c.catalogID != null) {
                        n++;
                        sb.append("<uploadTaskInfo><taskID>").append(t.getKey()).append("</taskID><uploadURL>").append(base())
                                .append("/upload/").append(t.getKey()).append("</uploadURL><fileUploadInfos length=\"1\">")
                                .append("<fileUploadInfo><contentName>").append(esc(c.name)).append("</contentName><contentSize>")
                                .append(c.size).append("</contentSize></fileUploadInfo></fileUploadInfos></uploadTaskInfo>");
                    }
                }
                return reply(OK, "<array length=\"" + n + "\">" + sb + "</array>");
            }
            case "addOffLineTask": {
                String url = text(req, "url");
                if (url.isEmpty()) {
                    return reply(BAD_PARAM, "");
                }
                Offline o = new Offline();
                o.id = newId("offline");
                o.owner = user;
                o.url = url;
                offlineTasks.put(o.id, o);
                return reply(OK, "");
            }
            case "getOffLineTask": {
                StringBuilder sb = new StringBuilder();
                int n = 0;
                for (Offline o : offlineTasks.values()) {
                    if (o.owner.equals(user)) {
                        n++;
                        sb.append("<offline><taskID>").append(o.id).append("</taskID><url>").append(esc(o.url))
                                .append("</url><state>").append(o.state).append("</state></offline>");
                    }
                }
                return reply(OK, "<array length=\"" + n + "\">" + sb + "</array>");
            }
            case "updateOffLineTask": {
                // Every named task must be the user's; then each takes the state asked for.
                List<Offline> found = new ArrayList<>();
                for (Element e : children(req, "array", "offline")) {
                    Offline o = offlineTasks.get(text(e, "taskID"));
                    if (o == null || !o.owner.equals(user)) {
                        return reply(BAD_PARAM, "");
                    }
                    found.add(o);
                }
                if (found.isEmpty()) {
                    return reply(BAD_PARAM, "");
                }
                for (Offline o : found) {
                    o.state = intText(req, "state", 0);
                }
                return reply(OK, "");
            }
            case "getDisk":
                return getDisk(req, user);
            case "creatCatalog": {
                String name = text(req, "newcatalogName");
                if (name.isEmpty() || catalog(text(req, "parentcatalogID"), user) == null) {
                    return reply(BAD_PARAM, "");
                }
                List<Catalog> made = new ArrayList<>();
                made.add(newCatalog(user, name, text(req, "parentcatalogID")));
                return reply(OK, listing(made, new ArrayList<>(), 1));
            }
            case "creatMultiCatalog": {
                Element body = child(req, "creatMultiCatalogReq");
                List<Element> news = body == null ? new ArrayList<>() : children(body, "newCtlgLst", "newCtlg");
                for (Element e : news) {
                    if (text(e, "ctlgName").isEmpty() || catalog(text(e, "parentCtlgID"), user) == null) {
                        return reply(BAD_PARAM, "");
                    }
                }
                if (news.isEmpty()) {
                    return reply(BAD_PARAM, "");
                }
                List<Catalog> made = new ArrayList<>();
                for (Element e : news) {
                    made.add(newCatalog(user, text(e, "ctlgName"), text(e, "parentCtlgID")));
                }
                return reply(OK, listing(made, new ArrayList<>(), made.size()));
            }
            case "copyContentCatalog":
                return copyOrMove(req, user, true);
            case "moveContentCatalog":
                return copyOrMove(req, user, false);
            case "delCatalogContent": {
                List<Catalog> gs = ownCatalogs(items(req, "catalogIDs", "ID"), user);
                List<Content> cs = ownContents(items(req, "contentIDs", "ID"), user);
                if (gs == null || cs == null || gs.isEmpty() && cs.isEmpty()) {
                    return reply(BAD_PARAM, "");
                }
                for (Content c : cs) {
                    contents.remove(c.id);
                }
                for (Catalog g : gs) {
                    delete(g);
                }
                return reply(OK, "");
            }
            case "getContentInfosByType":
            case "getAllContentInfosBySuffix":
                return contentsBy(req, user);
            case "getMutiCtnThbnlURLs":
                return thumbnailUrls(req, user);
            case "recordOprLogEx": {
                List<String> log = items(req, "userBehaviorLog", "item");
                if (log.isEmpty()) {
                    return reply(BAD_PARAM, "");
                }
                oprLogs.computeIfAbsent(user, k -> new ArrayList<>()).addAll(log);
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
        if (catalog(text(req, "parentCatalogID"), user) == null) {
            return reply(BAD_PARAM, "");
        }
        String catalogID = text(req, "newCatalogName").isEmpty() ? text(req, "parentCatalogID")
                : newCatalog(user, text(req, "newCatalogName"), text(req, "parentCatalogID")).id;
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
        for (Msg old : messages.values()) {
            if (old.owner.equals(user) && sameMsg(old, m) && (old.attachment == null || old.attachment.complete())) {
                return reply(OK, "<msgID>" + old.msgID + "</msgID>");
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
            m.attachment = newContent(user, m.msgID, size, null);
            String taskID = newTask(m.attachment);
            upld = "<rslt><upld><uploadTaskID>" + taskID + "</uploadTaskID><redirectionUrl>" + base() + "/upload/"
                    + taskID + "</redirectionUrl></upld></rslt>";
        }
        messages.put(m.msgID, m);
        return reply(OK, upld + "<msgID>" + m.msgID + "</msgID>");
    }

    /** Whether two messages hold the same fields, the phone's own ID (oID) aside. */
    private static boolean sameMsg(Msg a, Msg b) {
        Map<String, String> fa = new HashMap<>(a.fields);
        Map<String, String> fb = new HashMap<>(b.fields);
        fa.remove("oID");
        fb.remove("oID");
        return fa.equals(fb);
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

    // ---- disk

    /** The user's catalog of this ID ("" = the root), or null. */
    private Catalog catalog(String id, String user) {
        if (id.isEmpty()) {
            Catalog root = new Catalog();
            root.id = "";
            root.owner = user;
            return root;
        }
        Catalog c = catalogs.get(id);
        return c != null && c.owner.equals(user) ? c : null;
    }

    private Catalog newCatalog(String owner, String name, String parentID) {
        Catalog c = new Catalog();
        c.id = newId("ctlg");
        c.owner = owner;
        c.name = name;
        c.parentID = parentID;
        catalogs.put(c.id, c);
        return c;
    }

    /** The user's catalogs of these IDs, or null when one is not. */
    private List<Catalog> ownCatalogs(List<String> ids, String user) {
        List<Catalog> list = new ArrayList<>();
        for (String id : ids) {
            Catalog c = id.isEmpty() ? null : catalog(id, user);
            if (c == null) {
                return null;
            }
            list.add(c);
        }
        return list;
    }

    /** The user's complete disk contents of these IDs, or null when one is not. */
    private List<Content> ownContents(List<String> ids, String user) {
        List<Content> list = new ArrayList<>();
        for (String id : ids) {
            Content c = contents.get(id);
            if (c == null || !c.owner.equals(user) || c.catalogID == null || !c.complete()) {
                return null;
            }
            list.add(c);
        }
        return list;
    }

    private List<Catalog> subCatalogs(String id, String user) {
        List<Catalog> list = new ArrayList<>();
        for (Catalog c : catalogs.values()) {
            if (c.owner.equals(user) && c.parentID.equals(id)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The user's complete contents in catalog id, or in any catalog when id is null. */
    private List<Content> diskContents(String id, String user) {
        List<Content> list = new ArrayList<>();
        for (Content c : contents.values()) {
            if (c.owner.equals(user) && c.catalogID != null && (id == null || c.catalogID.equals(id)) && c.complete()) {
                list.add(c);
            }
        }
        return list;
    }

    /** Whether catalog id is ancestor or lies below it. */
    private boolean within(String id, String ancestor) {
        for (Catalog c = catalogs.get(id); c != null; c = catalogs.get(c.parentID)) {
            if (c.id.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    private void delete(Catalog g) {
        for (Catalog sub : subCatalogs(g.id, g.owner)) {
            delete(sub);
        }
        contents.values().removeIf(c -> g.id.equals(c.catalogID));
        tasks.values().removeIf(c -> g.id.equals(c.catalogID));
        catalogs.remove(g.id);
    }

    private Content copy(Content c, String catalogID) {
        Content n = newContent(c.owner, c.name, c.size, catalogID);
        n.data.writeBytes(c.data.toByteArray());
        return n;
    }

    private Catalog copy(Catalog g, String parentID, List<Content> copied) {
        Catalog n = newCatalog(g.owner, g.name, parentID);
        for (Catalog sub : subCatalogs(g.id, g.owner)) {
            copy(sub, n.id, copied);
        }
        for (Content c : diskContents(g.id, g.owner)) {
            copied.add(copy(c, n.id));
        }
        return n;
    }

    /** copyContentCatalog and moveContentCatalog: contents and catalogs into newCatalogID. */
    private String copyOrMove(Element req, String user, boolean copy) {
        Catalog target = catalog(text(req, "newCatalogID"), user);
        List<Catalog> gs = ownCatalogs(items(req, "catalogInfoList", "ID"), user);
        List<Content> cs = ownContents(items(req, "contentInfoList", "ID"), user);
        if (target == null || gs == null || cs == null || gs.isEmpty() && cs.isEmpty()) {
            return reply(BAD_PARAM, "");
        }
        for (Catalog g : gs) {
            // A catalog cannot go into itself or below itself.
            if (within(target.id, g.id)) {
                return reply(BAD_PARAM, "");
            }
        }
        if (!copy) {
            for (Content c : cs) {
                c.catalogID = target.id;
            }
            for (Catalog g : gs) {
                g.parentID = target.id;
            }
            return reply(OK, "");
        }
        List<Catalog> newCatalogs = new ArrayList<>();
        List<Content> newContents = new ArrayList<>();
        for (Catalog g : gs) {
            newCatalogs.add(copy(g, target.id, new ArrayList<>()));
        }
        for (Content c : cs) {
            newContents.add(copy(c, target.id));
        }
        return reply(OK, listing(newCatalogs, newContents, newCatalogs.size() + newContents.size()));
    }

    private String getDisk(Element req, String user) {
        String id = text(req, "catalogID");
        if (catalog(id, user) == null) {
            return reply(BAD_PARAM, "");
        }
        int type = intText(req, "contentType", 0);
        List<Object> nodes = new ArrayList<>(subCatalogs(id, user));
        for (Content c : diskContents(id, user)) {
            if (type == 0 || contentType(c.name) == type) {
                nodes.add(c);
            }
        }
        List<Catalog> gs = new ArrayList<>();
        List<Content> cs = new ArrayList<>();
        for (Object o : range(nodes, intText(req, "startNumber", -1), intText(req, "endNumber", -1))) {
            if (o instanceof Catalog) {
                gs.add((Catalog) o);
            } else {
                cs.add((Content) o);
            }
        }
        return reply(OK, listing(gs, cs, nodes.size()));
    }

    /** getContentInfosByType (contentType, 0 = all) and getAllContentInfosBySuffix (contentSuffix "jpg,png"). */
    private String contentsBy(Element req, String user) {
        int type = intText(req, "contentType", 0);
        List<String> suffixes = new ArrayList<>();
        for (String suffix : text(req, "contentSuffix").toLowerCase().split("[,;| ]+")) {
            if (!suffix.replace(".", "").isEmpty()) {
                suffixes.add(suffix.replace(".", ""));
            }
        }
        if ("getAllContentInfosBySuffix".equals(req.getTagName()) && suffixes.isEmpty()) {
            return reply(BAD_PARAM, "");
        }
        List<Content> found = new ArrayList<>();
        for (Content c : diskContents(null, user)) {
            if ((type == 0 || contentType(c.name) == type) && (suffixes.isEmpty() || suffixes.contains(suffix(c.name)))) {
                found.add(c);
            }
        }
        List<Content> page = range(found, intText(req, "startNumber", 0), intText(req, "endNumber", 0));
        return reply(OK, listing(new ArrayList<>(), page, found.size()));
    }

    /** getMutiCtnThbnlURLs: a thumbnail address for each picture among contentid, at each picSize. */
    private String thumbnailUrls(Element req, String user) {
        List<String> ids = new ArrayList<>();
        List<String> sizes = new ArrayList<>();
        for (Node a = req.getFirstChild(); a != null; a = a.getNextSibling()) {
            for (Node n = "array".equals(a.getNodeName()) ? a.getFirstChild() : null; n != null; n = n.getNextSibling()) {
                if ("contentid".equalsIgnoreCase(n.getNodeName())) {
                    ids.add(n.getTextContent().trim());
                } else if ("picSize".equalsIgnoreCase(n.getNodeName())) {
                    sizes.add(n.getTextContent().trim());
                }
            }
        }
        List<Content> cs = ownContents(ids, user);
        if (cs == null || cs.isEmpty() || sizes.isEmpty()) {
            return reply(BAD_PARAM, "");
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Content c : cs) {
            for (String size : sizes) {
                if (contentType(c.name) == 1) {
                    n++;
                    sb.append("<thbnlURL><contentID>").append(c.id).append("</contentID><url>").append(base())
                            .append("/thumbnail/").append(c.id).append('/').append(esc(size)).append("</url></thbnlURL>");
                }
            }
        }
        return reply(OK, "<array length=\"" + n + "\">" + sb + "</array>");
    }

    private static <T> List<T> range(List<T> all, int b, int e) {
        if (b < 1) {
            return all;
        }
        int end = e < b ? all.size() : Math.min(e, all.size());
        return b <= end ? all.subList(b - 1, end) : new ArrayList<>();
    }

    private static String listing(List<Catalog> gs, List<Content> cs, int nodeCount) {
        StringBuilder sb = new StringBuilder("<catalogList length=\"" + gs.size() + "\">");
        for (Catalog g : gs) {
            sb.append("<catalogInfo><catalogID>").append(g.id).append("</catalogID><catalogName>").append(esc(g.name))
                    .append("</catalogName></catalogInfo>");
        }
        sb.append("</catalogList><contentList length=\"").append(cs.size()).append("\">");
        for (Content c : cs) {
            sb.append(contentInfo(c));
        }
        return sb.append("</contentList><nodeCount>").append(nodeCount).append("</nodeCount>").toString();
    }

    private static String contentInfo(Content c) {
        return "<contentInfo><contentID>" + esc(c.id) + "</contentID><contentName>" + esc(c.name) + "</contentName><contentSize>"
                + c.size + "</contentSize><catalogID>" + esc(c.catalogID) + "</catalogID></contentInfo>";
    }

    private static String suffix(String name) {
        return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    private static int contentType(String name) {
        String s = suffix(name);
        if (s.matches("jpg|jpeg|png|gif|bmp")) {
            return 1;
        } else if (s.matches("mp3|amr|wav|aac|mid")) {
            return 2;
        } else if (s.matches("mp4|3gp|avi|rmvb")) {
            return 3;
        } else if (s.matches("txt|doc|docx|xls|xlsx|ppt|pptx|pdf")) {
            return 4;
        }
        return 5;
    }

    /** A stored picture scaled to fit size ("w" or "wxh"), as PNG. */
    private void thumbnail(HttpExchange ex, String contentID, String size) throws IOException {
        BufferedImage image;
        synchronized (this) {
            Content c = contents.get(contentID);
            image = c == null || !c.complete() ? null : ImageIO.read(new ByteArrayInputStream(c.data.toByteArray()));
        }
        Matcher m = Pattern.compile("(\\d+)(?:[xX*](\\d+))?").matcher(size);
        if (image == null || !m.matches() || Integer.parseInt(m.group(1)) == 0) {
            send(ex, 404, new byte[0]);
            return;
        }
        int w = Integer.parseInt(m.group(1));
        int h = m.group(2) == null ? w : Math.max(1, Integer.parseInt(m.group(2)));
        double scale = Math.min(1.0, Math.min((double) w / image.getWidth(), (double) h / image.getHeight()));
        BufferedImage thumb = new BufferedImage(Math.max(1, (int) Math.round(image.getWidth() * scale)),
                Math.max(1, (int) Math.round(image.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(image, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        send(ex, 200, out.toByteArray());
    }

    /** Stores one feedback when its ssic is a login token and it has content. */
    private synchronized String feedback(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String user = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("ssic")));
        String title = cdata(body, "title");
        String content = cdata(body, "content");
        if (user == null) {
            return "[\"0\",\"unknown session\"]";
        }
        if (content == null || content.trim().isEmpty()) {
            return "[\"0\",\"no content\"]";
        }
        feedbacks.add(new String[] {user, ex.getRequestHeaders().getFirst("actionType"), title, content});
        return "[\"1\",\"feedback received\"]";
    }

    private static String cdata(String xml, String element) {
        Matcher m = Pattern.compile("<" + element + "><!\\[CDATA\\[(.*?)\\]\\]></" + element + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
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
            if (n instanceof Element && n.getNodeName().equalsIgnoreCase(name)) {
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
