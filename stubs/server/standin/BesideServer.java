/*
 * Stand-in for the "nearby" JSON API (the server of com.obvalin.beside, reached through GetData;
 * the paths are those of com.obvalin.beside.utils.Config under the base address, which the
 * navigation hands out as "mylife-server-address", e.g. http://127.0.0.1:PORT/beside).
 * HTTP POST on loopback, form fields (or multipart for uploads) with "ckey", the user's
 * credential; every reply is JSON {"status":200,"errormsg":...,"data":[...]}, HTTP 200. Users
 * come from an Accounts lookup (credential -> user, names, friends); broadcasts, comments,
 * landmarks, positions, covers, groups on landmarks, reports, notices and uploaded files are kept
 * in memory.
 *
 *   /broadcast/friend, /broadcast/all, /broadcast/around   feeds: mine and my friends' / all I may
 *        see / those posted at a landmark within 5 km of longt,lat; newest first, count per page,
 *        offset = the last broadid of the page before. range 1 posts are seen by the poster's
 *        friends only.
 *   /broadcast/mark (mid)   a landmark's feed, markerissub = 1 when I follow it
 *   /broadcast/user, /broadcast/mine (uid)   one user's posts; /broadcast/rich (uid) those with
 *        pictures; /broadcast/last   my newest visible one; /broadcast/detail (bid) one with its
 *        comments
 *   /broadcast/send   mid (-1: no landmark), range, type, content, pictures 1_1.., videos 2_k
 *        (thumbnail) + 2_k+1; replies the stored post with the addresses of its files (GET
 *        /beside/files/NAME)
 *   /broadcast/delete (id), /broadcast/report (bid, infoid, uid, content, reason), /broadcast/types
 *   /comment/send (content, parentid, bid), /comment/delete (bid, id): a comment on someone's post
 *        leaves that user a notice (subtype 2), a reply to someone's comment leaves its writer one
 *        (subtype 3); takeNotices gives them out as the XML the IM server pushes ("BesideNotify"),
 *        noticeListener is told when one is left
 *   /group/... the same for group posts (groupid / groupuri), /group/around, /group/mine,
 *        /group/mark (groupuri, mid), /group/marker (mid)
 *   /marker/around, /marker/attention, /marker/query (keyword), /marker/sign (id, status),
 *        /marker/create (name, longt, lat)
 *   /person/info (userid), /person/cover?ckey= (picture 1_1), /person/around (longt, lat: also
 *        shares my position), /person/share_switch, /person/share_close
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongConsumer;

import javax.imageio.ImageIO;

public class BesideServer {

    /** Who a credential belongs to, and the users' names and friendships. */
    public interface Accounts {
        /** The userId of a credential, or null. */
        Long userOf(String ckey);

        String nickname(long userId);

        boolean friends(long a, long b);
    }

    /** Accounts kept here, for a server used on its own. */
    public static class MemoryAccounts implements Accounts {
        private final Map<String, Long> credentials = new HashMap<>();
        private final Map<Long, String> names = new HashMap<>();
        private final Set<String> friendships = new HashSet<>();

        public synchronized MemoryAccounts add(long userId, String nickname, String ckey) {
            names.put(userId, nickname);
            credentials.put(ckey, userId);
            return this;
        }

        public synchronized MemoryAccounts befriend(long a, long b) {
            friendships.add(Math.min(a, b) + ":" + Math.max(a, b));
            return this;
        }

        public synchronized Long userOf(String ckey) {
            return ckey == null ? null : credentials.get(ckey);
        }

        public synchronized String nickname(long userId) {
            return names.get(userId);
        }

        public synchronized boolean friends(long a, long b) {
            return friendships.contains(Math.min(a, b) + ":" + Math.max(a, b));
        }
    }

    private static final double AROUND_METERS = 5000;
    private static final int PERSON_PAGE = 20;

    static class Attachment {
        int type;
        String datauri, thumburiS, thumburiM;
    }

    static class Broadcast {
        long broadid, userid, markerid, groupid, time;
        int range, type;
        String content, markername;
        double longt, lat;
        final List<Attachment> images = new ArrayList<>();
        final List<Attachment> videos = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        long id, userid, broadid, parentid, groupid, time;
        String content;
    }

    static class Marker {
        long id, creator;
        String name, province = "", city = "";
        double longt, lat;
    }

    static class Person {
        boolean sharing;
        double longt, lat;
        String originalUri, thumbUri;
        int aroundPage;
    }

    static class Group {
        long groupid, owner, markerid;
        String groupuri, groupname, category = "", introduction = "";
        double longt, lat;
        final Set<Long> members = new HashSet<>();
    }

    private final Accounts accounts;
    /** Told the user each time a notice is left for them (Servers has the IM server push it). */
    public volatile LongConsumer noticeListener;
    private HttpServer server;
    private ExecutorService executor;
    private long nextId = 1;

    private final Map<Long, Broadcast> broadcasts = new LinkedHashMap<>();
    private final Map<Long, Marker> markers = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final Map<Long, Person> persons = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, List<String>> notices = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> types = new ArrayList<>();

    public BesideServer(Accounts accounts) {
        this.accounts = accounts;
        String[] names = { "Chat", "Question", "For sale", "Event", "Help", "Mood" };
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", i + 1);
            t.put("level", i + 1);
            t.put("name", names[i]);
            t.put("content", "");
            t.put("status", 1);
            types.add(t);
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/beside/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The base address the client is to be given. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/beside";
    }

    /** A landmark, e.g. to seed the server; returns its id. */
    public synchronized long addMarker(String name, String province, String city, double longt, double lat) {
        Marker m = new Marker();
        m.id = nextId++;
        m.name = name;
        m.province = province;
        m.city = city;
        m.longt = longt;
        m.lat = lat;
        markers.put(m.id, m);
        return m.id;
    }

    /** A public group of the IM server that may be put on a landmark. */
    public synchronized void addGroup(long groupid, String groupuri, String name, long owner, Collection<Long> members) {
        Group g = new Group();
        g.groupid = groupid;
        g.groupuri = groupuri;
        g.groupname = name;
        g.owner = owner;
        g.members.add(owner);
        g.members.addAll(members);
        groups.put(groupuri, g);
    }

    /**
     * The notices left for a user since the last call, as the &lt;notifyitem .../&gt; documents
     * the IM server pushes with event type "BesideNotify".
     */
    public synchronized List<String> takeNotices(long userId) {
        List<String> list = notices.remove(userId);
        return list == null ? new ArrayList<String>() : list;
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/beside".length());
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring("/files/".length()));
                }
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
                return;
            }
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> parts = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, form, parts);
            } else {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), form);
            }
            Map<String, Object> reply;
            synchronized (this) {
                Long me = accounts.userOf(form.get("ckey"));
                reply = me == null ? status(401, "not logged in") : dispatch(path, me, form, parts);
            }
            if (reply == null) {
                send(ex, 404, new byte[0]);
            } else {
                send(ex, 200, json(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
    }

    private Map<String, Object> dispatch(String path, long me, Map<String, String> f, Map<String, byte[]> parts) {
        switch (path) {
        case "/broadcast/friend":
        case "/broadcast/all":
        case "/broadcast/around":
            return feed(path, me, f);
        case "/broadcast/mark": {
            long mid = num(f, "mid");
            Map<String, Object> r = page(me, f, b -> b.markerid == mid && b.groupid == 0, 0, 0, false);
            r.put("markerissub", followed(me).contains(mid) ? 1 : 0);
            return r;
        }
        case "/broadcast/user":
        case "/broadcast/mine": {
            long uid = num(f, "uid");
            return page(me, f, b -> b.userid == uid && b.groupid == 0, 0, 0, false);
        }
        case "/broadcast/rich": {
            long uid = num(f, "uid");
            return page(me, f, b -> b.userid == uid && b.groupid == 0 && !b.images.isEmpty(), 0, 0, false);
        }
        case "/broadcast/last":
            f.put("count", "1");
            return page(me, f, b -> b.groupid == 0, 0, 0, false);
        case "/broadcast/detail":
        case "/group/broadcast/detail": {
            Broadcast b = broadcasts.get(num(f, "bid"));
            if (b == null || !visible(me, b)) {
                return status(404, "no such post");
            }
            return data(news(me, b, true, 0, 0, false));
        }
        case "/group/broadcast/all": {
            long groupid = num(f, "groupid");
            return page(me, f, b -> b.groupid == groupid, 0, 0, false);
        }
        case "/broadcast/types":
            return withData(status(200, null), new ArrayList<Object>(types));
        case "/broadcast/send":
        case "/group/broadcast/send":
            return sendBroadcast(me, f, parts, path.startsWith("/group"));
        case "/broadcast/delete":
        case "/group/broadcast/delete": {
            Broadcast b = broadcasts.get(num(f, path.startsWith("/group") ? "bid" : "id"));
            if (b == null) {
                return status(404, "no such post");
            }
            if (b.userid != me) {
                return status(403, "not your post");
            }
            broadcasts.remove(b.broadid);
            return data(commentJson(me, null));
        }
        case "/broadcast/report":
        case "/group/broadcast/report": {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("by", me);
            for (String key : new String[] { "bid", "infoid", "uid", "content", "reason" }) {
                report.put(key, f.get(key));
            }
            reports.add(report);
            return status(200, null);
        }
        case "/comment/send":
        case "/group/comment/send":
            return sendComment(me, f, path.startsWith("/group"));
        case "/comment/delete":
        case "/group/comment/delete":
            return deleteComment(me, f, path.startsWith("/group"));
        case "/marker/around":
            return markers(me, f, null);
        case "/marker/query":
            return markers(me, f, f.get("keyword"));
        case "/marker/attention": {
            List<Object> list = new ArrayList<>();
            for (long id : followed(me)) {
                if (markers.containsKey(id)) {
                    list.add(markerJson(me, markers.get(id)));
                }
            }
            return withData(status(200, null), list);
        }
        case "/marker/sign": {
            Marker m = markers.get(num(f, "id"));
            if (m == null) {
                return status(404, "no such landmark");
            }
            if ("1".equals(f.get("status"))) {
                followed(me).add(m.id);
            } else {
                followed(me).remove(m.id);
            }
            return data(markerJson(me, m));
        }
        case "/marker/create": {
            String name = f.get("name");
            if (name == null || name.trim().isEmpty()) {
                return status(400, "a landmark needs a name");
            }
            long id = addMarker(name.trim(), "", "", dbl(f, "longt"), dbl(f, "lat"));
            markers.get(id).creator = me;
            return data(markerJson(me, markers.get(id)));
        }
        case "/person/info": {
            long uid = f.containsKey("userid") ? num(f, "userid") : me;
            return data(personJson(me, uid));
        }
        case "/person/cover": {
            byte[] picture = parts.get("1_1");
            if (picture == null) {
                return status(400, "no picture");
            }
            Person p = person(me);
            p.originalUri = store(picture, "jpg");
            p.thumbUri = store(thumbnail(picture, 240), "jpg");
            return data(personJson(me, me));
        }
        case "/person/around":
            return personsAround(me, f);
        case "/person/share_switch":
        case "/person/share_close": {
            if (path.endsWith("close")) {
                person(me).sharing = false;
            }
            Map<String, Object> sw = new LinkedHashMap<>();
            sw.put("userid", me);
            sw.put("lswitch", person(me).sharing ? 1 : 0);
            return data(sw);
        }
        case "/group/around":
            return groupsAround(me, f);
        case "/group/mine": {
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.owner == me) {
                    list.add(groupJson(me, g, f));
                }
            }
            return withData(list.isEmpty() ? status(211, "you have no groups") : status(200, null), list);
        }
        case "/group/mark": {
            Group g = groups.get(f.get("groupuri"));
            Marker m = markers.get(num(f, "mid"));
            if (g == null || g.owner != me) {
                return status(403, "not your group");
            }
            if (m == null) {
                return status(207, "no such landmark");
            }
            g.markerid = m.id;
            g.longt = m.longt;
            g.lat = m.lat;
            return data(groupJson(me, g, f));
        }
        case "/group/marker": {
            long mid = num(f, "mid");
            List<Object> list = new ArrayList<>();
            if (!"1".equals(f.get("status"))) {
                for (Group g : groups.values()) {
                    if (g.markerid == mid) {
                        list.add(groupJson(me, g, f));
                    }
                }
            }
            Map<String, Object> r = withData(status(200, null), list);
            r.put("more", 0);
            return r;
        }
        default:
            return null;
        }
    }

    private interface Filter {
        boolean accept(Broadcast b);
    }

    private Map<String, Object> feed(String path, long me, Map<String, String> f) {
        if (path.endsWith("friend")) {
            return page(me, f, b -> b.groupid == 0 && (b.userid == me || accounts.friends(me, b.userid)), 0, 0, false);
        }
        if (path.endsWith("all")) {
            return page(me, f, b -> b.groupid == 0, 0, 0, false);
        }
        double longt = dbl(f, "longt");
        double lat = dbl(f, "lat");
        return page(me, f, b -> b.groupid == 0 && b.markerid != 0
                && meters(longt, lat, b.longt, b.lat) <= AROUND_METERS,
                longt, lat, true);
    }

    /** Visible posts that pass the filter, newest first, after offset, at most count. */
    private Map<String, Object> page(long me, Map<String, String> f, Filter filter, double longt, double lat,
            boolean withDistance) {
        long offset = f.containsKey("offset") ? num(f, "offset") : Long.MAX_VALUE;
        int count = f.containsKey("count") ? (int) num(f, "count") : Integer.MAX_VALUE;
        List<Broadcast> all = new ArrayList<>(broadcasts.values());
        List<Object> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && list.size() < count; i--) {
            Broadcast b = all.get(i);
            if (b.broadid < offset && visible(me, b) && filter.accept(b)) {
                list.add(news(me, b, false, longt, lat, withDistance));
            }
        }
        return withData(status(200, null), list);
    }

    private boolean visible(long me, Broadcast b) {
        if (b.groupid != 0) {
            for (Group g : groups.values()) {
                if (g.groupid == b.groupid) {
                    return g.members.contains(me);
                }
            }
            return false;
        }
        return b.range == 0 || b.userid == me || accounts.friends(me, b.userid);
    }

    private Map<String, Object> sendBroadcast(long me, Map<String, String> f, Map<String, byte[]> parts, boolean group) {
        Broadcast b = new Broadcast();
        if (group) {
            Group g = groups.get(f.get("groupuri"));
            if (g == null || !g.members.contains(me)) {
                return status(403, "not a member of the group");
            }
            b.groupid = g.groupid;
        } else {
            Marker m = markers.get(num(f, "mid"));
            if (m == null && num(f, "mid") > 0) {
                return status(400, "no such landmark");
            }
            // mid -1: a post without a landmark (markerid 0), placed nowhere (not among posts nearby)
            m = m != null ? m : new Marker();
            b.markerid = m.id;
            b.markername = m.name;
            b.longt = m.longt;
            b.lat = m.lat;
            b.range = (int) num(f, "range");
        }
        b.type = (int) num(f, "type");
        b.content = f.get("content") == null ? "" : f.get("content");
        for (int i = 1; parts.containsKey("1_" + i); i++) {
            byte[] picture = parts.get("1_" + i);
            Attachment a = new Attachment();
            a.type = 1;
            a.datauri = store(picture, "jpg");
            a.thumburiS = store(thumbnail(picture, 120), "jpg");
            a.thumburiM = store(thumbnail(picture, 320), "jpg");
            b.images.add(a);
        }
        for (int k = 1; parts.containsKey("2_" + k) && parts.containsKey("2_" + (k + 1)); k += 2) {
            Attachment a = new Attachment();
            a.type = 2;
            a.thumburiS = store(parts.get("2_" + k), "jpg");
            a.thumburiM = a.thumburiS;
            a.datauri = store(parts.get("2_" + (k + 1)), "mp4");
            b.videos.add(a);
        }
        if (b.content.trim().isEmpty() && b.images.isEmpty() && b.videos.isEmpty()) {
            return status(400, "an empty post");
        }
        b.broadid = nextId++;
        b.userid = me;
        b.time = System.currentTimeMillis();
        broadcasts.put(b.broadid, b);
        return data(news(me, b, false, 0, 0, false));
    }

    private Map<String, Object> sendComment(long me, Map<String, String> f, boolean group) {
        Broadcast b = broadcasts.get(num(f, group ? "broadcastid" : "bid"));
        String content = f.get("content");
        if (b == null || !visible(me, b)) {
            return status(206, "the post no longer exists");
        }
        if (content == null || content.trim().isEmpty()) {
            return status(206, "a comment needs some text");
        }
        Comment c = new Comment();
        c.id = nextId++;
        c.userid = me;
        c.broadid = b.broadid;
        c.groupid = b.groupid;
        c.parentid = num(f, "parentid");
        c.time = System.currentTimeMillis();
        c.content = content;
        b.comments.add(c);
        if (b.userid != me) {
            notice(b.userid, 2, me, b, c);
        }
        for (Comment parent : b.comments) {
            if (parent.id == c.parentid && parent.userid != me && parent.userid != b.userid) {
                notice(parent.userid, 3, me, b, c);
            }
        }
        List<Object> list = new ArrayList<>();
        list.add(commentJson(me, c));
        return withData(status(200, null), list);
    }

    private Map<String, Object> deleteComment(long me, Map<String, String> f, boolean group) {
        // user posts: bid = the post, id = the comment; group posts: bid = the comment
        long commentId = num(f, group ? "bid" : "id");
        for (Broadcast b : broadcasts.values()) {
            if (!group && b.broadid != num(f, "bid")) {
                continue;
            }
            for (Iterator<Comment> it = b.comments.iterator(); it.hasNext();) {
                Comment c = it.next();
                if (c.id == commentId) {
                    if (c.userid != me && b.userid != me) {
                        return status(403, "not your comment");
                    }
                    it.remove();
                    return data(commentJson(me, c));
                }
            }
        }
        return status(404, "no such comment");
    }

    private void notice(long to, int subtype, long from, Broadcast b, Comment c) {
        String name = name(from);
        String xml = "<notifyitem author=\"" + xml(name) + "\" content=\"" + xml(c.content)
                + "\" markid=\"" + b.markerid + "\" mauthorid=\"" + b.userid + "\" mmarkname=\""
                + xml(b.markername == null ? "" : b.markername) + "\" mportraiturl=\"\" mposttime=\"" + c.time
                + "\" msourcecontent=\"" + xml(b.content) + "\" mtitle=\""
                + xml(name + (subtype == 2 ? " commented on your post" : " replied to your comment"))
                + "\" postid=\"" + b.broadid + "\" subtype=\"" + subtype + "\"/>";
        notices.computeIfAbsent(to, k -> new ArrayList<>()).add(xml);
        LongConsumer l = noticeListener;
        if (l != null) {
            l.accept(to);
        }
    }

    private Map<String, Object> markers(long me, Map<String, String> f, String keyword) {
        double longt = dbl(f, "longt");
        double lat = dbl(f, "lat");
        List<Marker> list = new ArrayList<>();
        for (Marker m : markers.values()) {
            if (keyword != null ? m.name.contains(keyword) : meters(longt, lat, m.longt, m.lat) <= AROUND_METERS) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Double.compare(meters(longt, lat, a.longt, a.lat), meters(longt, lat, b.longt, b.lat)));
        List<Object> out = new ArrayList<>();
        for (Marker m : list) {
            out.add(markerJson(me, m));
        }
        return withData(status(200, null), out);
    }

    private Map<String, Object> personsAround(long me, Map<String, String> f) {
        Person mine = person(me);
        mine.sharing = true;
        mine.longt = dbl(f, "longt");
        mine.lat = dbl(f, "lat");
        List<Long> near = new ArrayList<>();
        for (Map.Entry<Long, Person> e : persons.entrySet()) {
            Person p = e.getValue();
            if (e.getKey() != me && p.sharing && meters(mine.longt, mine.lat, p.longt, p.lat) <= AROUND_METERS) {
                near.add(e.getKey());
            }
        }
        near.sort((a, b) -> Double.compare(meters(mine.longt, mine.lat, persons.get(a).longt, persons.get(a).lat),
                meters(mine.longt, mine.lat, persons.get(b).longt, persons.get(b).lat)));
        mine.aroundPage = "1".equals(f.get("status")) ? mine.aroundPage + 1 : 0;
        List<Object> list = new ArrayList<>();
        int from = mine.aroundPage * PERSON_PAGE;
        for (int i = from; i < near.size() && i < from + PERSON_PAGE; i++) {
            Map<String, Object> p = personJson(me, near.get(i));
            p.put("distance", distance(meters(mine.longt, mine.lat, persons.get(near.get(i)).longt,
                    persons.get(near.get(i)).lat)));
            list.add(p);
        }
        Map<String, Object> r = withData(status(200, null), list);
        r.put("more", near.size() > from + PERSON_PAGE ? 1 : 0);
        return r;
    }

    private Map<String, Object> groupsAround(long me, Map<String, String> f) {
        double longt = dbl(f, "longt");
        double lat = dbl(f, "lat");
        List<Group> list = new ArrayList<>();
        if (!"1".equals(f.get("status"))) {
            for (Group g : groups.values()) {
                if (g.markerid != 0 && meters(longt, lat, g.longt, g.lat) <= AROUND_METERS) {
                    list.add(g);
                }
            }
        }
        list.sort((a, b) -> a.markerid != b.markerid ? Long.compare(a.markerid, b.markerid)
                : Long.compare(a.groupid, b.groupid));
        List<Object> out = new ArrayList<>();
        for (Group g : list) {
            out.add(groupJson(me, g, f));
        }
        Map<String, Object> r = withData(status(200, null), out);
        r.put("more", 0);
        return r;
    }

    // ------------------------------------------------------------------ JSON shapes

    private Map<String, Object> news(long me, Broadcast b, boolean withComments, double longt, double lat,
            boolean withDistance) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("broadid", b.broadid);
        n.put("userid", b.userid);
        n.put("username", name(b.userid));
        n.put("portraituri", "");
        n.put("time", b.time);
        n.put("isown", b.userid == me ? 1 : 0);
        n.put("broadtype", b.userid == me || accounts.friends(me, b.userid) ? 1 : 3);
        n.put("content", b.content);
        n.put("markerid", b.markerid);
        n.put("markername", b.markername);
        n.put("groupid", b.groupid);
        n.put("longt", b.longt);
        n.put("lat", b.lat);
        if (withDistance) {
            n.put("distance", distance(meters(longt, lat, b.longt, b.lat)));
        }
        n.put("comments", b.comments.size());
        List<Object> images = new ArrayList<>();
        for (Attachment a : b.images) {
            images.add(attachmentJson(a));
        }
        n.put("images", images);
        List<Object> videos = new ArrayList<>();
        for (Attachment a : b.videos) {
            videos.add(attachmentJson(a));
        }
        n.put("videos", videos);
        List<Object> comments = new ArrayList<>();
        if (withComments) {
            for (Comment c : b.comments) {
                comments.add(commentJson(me, c));
            }
        }
        n.put("commentlist", comments);
        return n;
    }

    private Map<String, Object> attachmentJson(Attachment a) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("type", a.type);
        j.put("datauri", a.datauri);
        j.put("thumburi_s", a.thumburiS);
        j.put("thumburi_m", a.thumburiM);
        return j;
    }

    private Map<String, Object> commentJson(long me, Comment c) {
        Map<String, Object> j = new LinkedHashMap<>();
        if (c == null) {
            return j;
        }
        j.put("id", c.id);
        j.put("commentid", c.parentid);
        j.put("userid", c.userid);
        j.put("isown", c.userid == me ? 1 : 0);
        j.put("username", name(c.userid));
        j.put("portraituri", "");
        j.put("broadid", c.broadid);
        j.put("groupid", c.groupid);
        j.put("time", c.time);
        j.put("content", c.content);
        return j;
    }

    private Map<String, Object> markerJson(long me, Marker m) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("name", m.name);
        j.put("province", m.province);
        j.put("city", m.city);
        j.put("content", "");
        j.put("status", followed(me).contains(m.id) ? 1 : 0);
        j.put("longt", m.longt);
        j.put("lat", m.lat);
        int count = 0;
        for (Broadcast b : broadcasts.values()) {
            if (b.markerid == m.id) {
                count++;
            }
        }
        j.put("count", count);
        return j;
    }

    private Map<String, Object> personJson(long me, long uid) {
        Person p = person(uid);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("userid", uid);
        j.put("nickname", name(uid));
        j.put("sex", "");
        j.put("portraituri", "");
        j.put("originalUri", p.originalUri);
        j.put("thumbUri", p.thumbUri);
        j.put("isFriend", uid != me && accounts.friends(me, uid) ? 1 : 0);
        j.put("lswitch", p.sharing ? 1 : 0);
        return j;
    }

    private Map<String, Object> groupJson(long me, Group g, Map<String, String> f) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("groupid", g.groupid);
        j.put("groupuri", g.groupuri);
        j.put("groupname", g.groupname);
        j.put("category", g.category);
        j.put("introduction", g.introduction);
        j.put("members", g.members.size());
        j.put("markerid", g.markerid);
        j.put("markername", markers.containsKey(g.markerid) ? markers.get(g.markerid).name : "");
        j.put("identity", g.owner == me ? 1 : g.members.contains(me) ? 3 : 0);
        j.put("portraiturl", "");
        if (f.containsKey("longt") && g.markerid != 0) {
            j.put("distance", distance(meters(dbl(f, "longt"), dbl(f, "lat"), g.longt, g.lat)));
        }
        return j;
    }

    private Map<String, Object> status(int status, String errormsg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        if (errormsg != null) {
            r.put("errormsg", errormsg);
        }
        return r;
    }

    private Map<String, Object> withData(Map<String, Object> reply, List<Object> data) {
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> data(Map<String, Object> item) {
        List<Object> list = new ArrayList<>();
        list.add(item);
        return withData(status(200, null), list);
    }

    private Set<Long> followed(long me) {
        return follows.computeIfAbsent(me, k -> new HashSet<>());
    }

    private Person person(long uid) {
        return persons.computeIfAbsent(uid, k -> new Person());
    }

    private String name(long uid) {
        String name = accounts.nickname(uid);
        return name == null ? String.valueOf(uid) : name;
    }

    // ------------------------------------------------------------------ files and helpers

    /** Keeps an uploaded file and returns its address. */
    private String store(byte[] data, String ext) {
        String name = (nextId++) + "." + ext;
        files.put(name, data);
        return baseUrl() + "/files/" + name;
    }

    /** The picture scaled so that its longer side is at most size; the bytes as they are when
     *  they are no picture ImageIO reads. */
    static byte[] thumbnail(byte[] picture, int size) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(picture));
            if (in == null) {
                return picture;
            }
            double scale = Math.min(1.0, (double) size / Math.max(in.getWidth(), in.getHeight()));
            int w = Math.max(1, (int) (in.getWidth() * scale));
            int h = Math.max(1, (int) (in.getHeight() * scale));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(in, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            return picture;
        }
    }

    static double meters(double longt1, double lat1, double longt2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(longt2 - longt1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String distance(double meters) {
        return meters < 1000 ? Math.round(meters) + "m" : String.format(Locale.US, "%.1fkm", meters / 1000);
    }

    private static long num(Map<String, String> f, String key) {
        try {
            return Long.parseLong(f.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double dbl(Map<String, String> f, String key) {
        try {
            return Double.parseDouble(f.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        appendJson(sb, o);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void appendJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                appendJson(sb, e.getKey());
                sb.append(':');
                appendJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<Object>) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                appendJson(sb, item);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
            }
            sb.append('"');
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body: text parts go to form, file parts to parts. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form,
            Map<String, byte[]> parts) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        if (boundary.indexOf(';') >= 0) {
            boundary = boundary.substring(0, boundary.indexOf(';')).trim();
        }
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    parts.put(name, content);
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
