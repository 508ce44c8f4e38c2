/*
 * Stand-in for the app's XML feeds, on HttpStandIn's port, built from the data kept here and in
 * ImAccounts: the app centre (AMS) config and the open-API root and app list (AmsLogic,
 * OpenApiLogic, AmsConfigParser, OpenApiRootParser, AppListParser), the SMS bible (SmsBibleLogic),
 * the public accounts directory (AddPublicPlatformActivity, PublicPlatformContactInfoActivity,
 * OpenUserListParser, XmlStatusParser) and recommended friends (RecommendFriendsActivity,
 * RecommendFriendsParser). Each config carries a version made from its content: a client that
 * sends the version it has gets the bare version back.
 *
 *   POST /ams/GetConfig.aspx       <vientiane version/>: the apps, banner and browser home;
 *                                  <openapi version/>: the open-API addresses
 *   GET  /openapi/GetAppList.aspx?type=1&version=  the partner apps
 *   GET  /apps/NAME.apk            an app's package
 *   POST /dxbd/GetBible.aspx       <tab id pageindex pagesize/>: the tabs and one page of a tab
 *   POST /dxbd/CheckUpdate.aspx    <dxbd/>: the bible's version and whether it has content
 *   GET  /HttpInterface/Mobile/recommend?c=&p=, search?c=&key=, info?c=&openSid=   public accounts
 *        (10 a page, <results><totalpage/><item>..</item></results>); addFriend, delFriend
 *        ?c=&openSid= follow or unfollow (<results><status>200|404</status></results>)
 *   GET  /bossbuddy/GetBossBuddy.aspx?c=&count=&page=&updatever=  people the caller may know: in
 *        the caller's address book, or contacts of the caller's contacts; 521 when updatever is
 *        current; 401 without a valid credential
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpFeeds {
    /** An app of the app centre (AmsConfigParser's names); type 1 web, 2 native (launch = package). */
    public static class AmsApp {
        public String name, type, status = "0", icon, url, launch, version, desc, owner = "Prinofen", fullScreen = "0";
    }

    /** A partner app of the open API (AppListParser's names). */
    public static class OpenApp {
        public String appName, appId, officialWebsite, mainIcon, suffixIcon, downloadUrl, androidPackage, androidSign,
                desc, createTime;
    }

    private final HttpStandIn http;
    public final List<AmsApp> amsApps = new ArrayList<>();
    /** The app centre banner: {name, content, url}. */
    public final List<String[]> banners = new ArrayList<>();
    public final List<OpenApp> openApps = new ArrayList<>();
    public final Map<String, byte[]> packages = new HashMap<>();
    /** SMS bible: tab name -> messages. Tab ids count from 1 in this order. */
    public final Map<String, List<String>> bible = new LinkedHashMap<>();

    HttpFeeds(HttpStandIn http) {
        this.http = http;
        amsApp("Business", "1", "/pages/business.html", null, "Plans, balance and services");
        amsApp("News", "1", "/pages/news.html?from=ams", null, "Today's headlines");
        amsApp("Cloud", "2", "/apps/cloud.apk", "org.example.cloud", "Keep your photos in the cloud");
        banners.add(new String[] { "Welcome", "New: animated emotions in chat", "/pages/fettion_url.html" });
        openApp("Notes", "1001", "org.example.notes", "Write a note and share it in a chat");
        openApp("Photos", "1002", "org.example.photos", "Pick a photo from your albums");
        String[] lines = { "Good morning, have a fine day!", "Thinking of you today.", "All the best for the new week.",
                "Take care and keep warm.", "Happy birthday, many happy returns!" };
        bible.put("Greetings", messages("Greeting", lines, 15));
        bible.put("Holidays", messages("Holiday", new String[] { "Happy new year!", "Enjoy the holidays.",
                "Safe travels home." }, 13));
        bible.put("Thanks", messages("Thanks", new String[] { "Thank you so much.", "Thanks for your help." }, 4));
        http.context("/ams/", this::ams);
        http.context("/openapi/", this::openApi);
        http.context("/apps/", this::apk);
        http.context("/dxbd/", this::bible);
        http.context("/HttpInterface/Mobile/", this::publicAccounts);
        http.context("/bossbuddy/", this::recommend);
    }

    private static List<String> messages(String name, String[] lines, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(name + " " + i + ": " + lines[(i - 1) % lines.length]);
        }
        return list;
    }

    /** An app with an icon; url and icon are paths on this server. */
    private void amsApp(String name, String type, String path, String launch, String desc) {
        AmsApp a = new AmsApp();
        a.name = name;
        a.type = type;
        a.url = path;
        a.launch = launch;
        a.version = "1.0";
        a.desc = desc;
        a.icon = icon(name.toLowerCase(), new Color(name.hashCode() | 0xff000000));
        if (launch != null) {
            packages.put(path.substring("/apps/".length()), new byte[] { 'P', 'K', 3, 4 });
        }
        amsApps.add(a);
    }

    private void openApp(String name, String id, String pkg, String desc) {
        OpenApp a = new OpenApp();
        a.appName = name;
        a.appId = id;
        a.officialWebsite = "/pages/" + name.toLowerCase() + ".html";
        http.page(a.officialWebsite, name, desc);
        a.mainIcon = icon(name.toLowerCase(), new Color(name.hashCode() | 0xff000000));
        a.suffixIcon = icon(name.toLowerCase() + "-small", new Color(name.hashCode() | 0xff000000));
        a.downloadUrl = "/apps/" + name.toLowerCase() + ".apk";
        packages.put(name.toLowerCase() + ".apk", new byte[] { 'P', 'K', 3, 4 });
        a.androidPackage = pkg;
        a.androidSign = HttpStandIn.md5(pkg);
        a.desc = desc;
        a.createTime = "2013-01-01 00:00:00";
        openApps.add(a);
    }

    /** Stores a plain icon under /images/NAME.png and returns its path. */
    private String icon(String name, Color color) {
        http.files.images.put(name + ".png", HttpFiles.image(color, 48, "png"));
        return "/images/" + name + ".png";
    }

    /** A path on this server as a URL; a whole URL stays. */
    private String url(String path) {
        return path == null || path.startsWith("http") ? path : http.base() + path;
    }

    private static String el(String name, String text) {
        return text == null ? "" : "<" + name + ">" + HttpStandIn.esc(text) + "</" + name + ">";
    }

    private static String version(String content) {
        return String.valueOf(content.hashCode() & 0x7fffffff);
    }

    // ---- app centre and open API

    private void ams(HttpExchange ex) throws IOException {
        String req = HttpStandIn.text(ex);
        StringBuilder content = new StringBuilder();
        String element;
        if (req.contains("<vientiane")) {
            element = "vientiane";
            content.append("<images>");
            for (String[] b : banners) {
                content.append("<type value=\"H\">").append(el("name", b[0])).append(el("content", b[1]))
                        .append(el("url", url(b[2]))).append("</type>");
            }
            content.append("</images><apps>");
            for (AmsApp a : amsApps) {
                content.append("<app>").append(el("name", a.name)).append(el("type", a.type)).append(el("status", a.status))
                        .append(el("icon", url(a.icon))).append(el("url", url(a.url))).append(el("launch", a.launch))
                        .append(el("version", a.version)).append(el("desc", a.desc)).append(el("owner", a.owner))
                        .append(el("fullScreen", a.fullScreen)).append("</app>");
            }
            content.append("</apps>").append(el("home", url("/pages/fettion_url.html")));
        } else if (req.contains("<openapi")) {
            element = "openapi";
            content.append(el("getAppList", url("/openapi/GetAppList.aspx")));
        } else {
            HttpStandIn.send(ex, 400, null, null);
            return;
        }
        String v = version(content.toString());
        boolean current = v.equals(HttpStandIn.attr(req, element, "version"));
        HttpStandIn.sendXml(ex, 200, "<config><" + element + " version=\"" + v + "\">" + (current ? "" : content)
                + "</" + element + "></config>");
    }

    private void openApi(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().endsWith("/GetAppList.aspx")) {
            HttpStandIn.send(ex, 404, null, null);
            return;
        }
        StringBuilder apps = new StringBuilder("<apps>");
        for (OpenApp a : openApps) {
            apps.append("<app>").append(el("appName", a.appName)).append(el("appId", a.appId))
                    .append(el("officialWebsite", url(a.officialWebsite))).append(el("mainIcon", url(a.mainIcon)))
                    .append(el("suffixIcon", url(a.suffixIcon))).append(el("downloadUrl", url(a.downloadUrl)))
                    .append(el("androidPackage", a.androidPackage)).append(el("androidSign", a.androidSign))
                    .append(el("desc", a.desc)).append(el("createTime", a.createTime)).append("</app>");
        }
        apps.append("</apps>");
        String v = version(apps.toString());
        boolean current = v.equals(HttpStandIn.query(ex).get("version"));
        HttpStandIn.sendXml(ex, 200, "<openPlatform version=\"" + v + "\">" + (current ? "" : apps) + "</openPlatform>");
    }

    private void apk(HttpExchange ex) throws IOException {
        byte[] apk = packages.get(ex.getRequestURI().getPath().substring("/apps/".length()));
        HttpStandIn.send(ex, apk == null ? 404 : 200, "application/vnd.android.package-archive", apk);
    }

    // ---- SMS bible

    private void bible(HttpExchange ex) throws IOException {
        String req = HttpStandIn.text(ex);
        StringBuilder tabs = new StringBuilder("<tabs>");
        int id = 1;
        for (Map.Entry<String, List<String>> tab : bible.entrySet()) {
            tabs.append("<tab id=\"").append(id++).append("\" name=\"").append(HttpStandIn.esc(tab.getKey()))
                    .append("\" count=\"").append(tab.getValue().size()).append("\"/>");
        }
        tabs.append("</tabs>");
        String v = version(bible.toString());
        if (ex.getRequestURI().getPath().endsWith("/CheckUpdate.aspx")) {
            HttpStandIn.sendXml(ex, 200, "<results><dxbd version=\"" + v + "\" updated=\"" + (bible.isEmpty() ? 0 : 1)
                    + "\"/></results>");
            return;
        }
        String tabId = HttpStandIn.attr(req, "tab", "id");
        String index = HttpStandIn.attr(req, "tab", "pageindex");
        String size = HttpStandIn.attr(req, "tab", "pagesize");
        if (tabId == null || !tabId.matches("\\d+") || index == null || !index.matches("\\d+") || size == null
                || !size.matches("\\d+")) {
            HttpStandIn.send(ex, 400, null, null);
            return;
        }
        int t = Integer.parseInt(tabId), page = Integer.parseInt(index), n = Integer.parseInt(size);
        List<String> messages = t >= 1 && t <= bible.size() ? new ArrayList<>(bible.values()).get(t - 1) : new ArrayList<>();
        StringBuilder xml = new StringBuilder("<results version=\"" + v + "\">").append(tabs);
        xml.append("<messages tab-id=\"").append(t).append("\" pageindex=\"").append(page).append("\" pagesize=\"").append(n)
                .append("\" total=\"").append(messages.size()).append("\">");
        for (int i = (page - 1) * n; i >= 0 && i < messages.size() && i < page * n; i++) {
            xml.append("<message id=\"").append(t).append('-').append(i + 1).append("\">")
                    .append(HttpStandIn.esc(messages.get(i))).append("</message>");
        }
        HttpStandIn.sendXml(ex, 200, xml.append("</messages></results>").toString());
    }

    // ---- public accounts

    private void publicAccounts(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/HttpInterface/Mobile/".length());
        Map<String, String> q = HttpStandIn.query(ex);
        ImAccounts.Account a = http.accounts.byCredential(q.get("c"));
        if (a == null) {
            HttpStandIn.send(ex, 401, null, null);
            return;
        }
        List<ImAccounts.Account> robots = new ArrayList<>();
        synchronized (http.accounts) {
            for (ImAccounts.Account r : http.accounts.byId.values()) {
                if (r.robot) {
                    robots.add(r);
                }
            }
        }
        ImAccounts.Account robot = null;
        for (ImAccounts.Account r : robots) {
            if (String.valueOf(r.sid).equals(q.get("openSid"))) {
                robot = r;
            }
        }
        Set<Integer> followed;
        synchronized (http.accounts) {
            followed = new LinkedHashSet<>(a.follows);
        }
        List<ImAccounts.Account> items = new ArrayList<>();
        int pages = 1;
        switch (action) {
        case "recommend":
            // 10 a page; the accounts the user does not follow come first.
            List<ImAccounts.Account> sorted = new ArrayList<>(robots);
            sorted.sort((x, y) -> Boolean.compare(followed.contains(x.userId), followed.contains(y.userId)));
            int p = q.get("p") != null && q.get("p").matches("\\d+") ? Math.max(1, Integer.parseInt(q.get("p"))) : 1;
            pages = Math.max(1, (sorted.size() + 9) / 10);
            items = sorted.subList(Math.min(sorted.size(), (p - 1) * 10), Math.min(sorted.size(), p * 10));
            break;
        case "search":
            String key = q.get("key") == null ? "" : q.get("key").trim().toLowerCase();
            for (ImAccounts.Account r : robots) {
                if (!key.isEmpty() && (String.valueOf(r.sid).contains(key) || r.nickname.toLowerCase().contains(key)
                        || r.impresa != null && r.impresa.toLowerCase().contains(key))) {
                    items.add(r);
                }
            }
            break;
        case "info":
            if (robot != null) {
                items.add(robot);
            }
            break;
        case "addFriend":
        case "delFriend":
            synchronized (http.accounts) {
                if (robot != null && (action.equals("addFriend") ? a.follows.add(robot.userId) : a.follows.remove(robot.userId))) {
                    a.followVersion++;
                }
            }
            HttpStandIn.sendXml(ex, 200, "<results><status>" + (robot == null ? 404 : 200) + "</status></results>");
            return;
        default:
            HttpStandIn.send(ex, 404, null, null);
            return;
        }
        StringBuilder xml = new StringBuilder("<results>");
        if (action.equals("recommend")) {
            xml.append(el("totalpage", String.valueOf(pages)));
        }
        for (ImAccounts.Account r : items) {
            xml.append("<item>").append(el("openSid", String.valueOf(r.sid))).append(el("openShowId", String.valueOf(r.sid)))
                    .append(el("nickname", r.nickname)).append(el("verify", "1"))
                    .append(el("isFriend", followed.contains(r.userId) ? "1" : "0"))
                    .append(el("description", r.impresa == null ? r.nickname : r.impresa)).append(el("mood", r.impresa))
                    .append(el("portrait", url(icon("pa-" + r.sid, new Color(r.nickname.hashCode() | 0xff000000)))))
                    .append("</item>");
        }
        HttpStandIn.sendXml(ex, 200, xml.append("</results>").toString());
    }

    // ---- recommended friends

    private void recommend(HttpExchange ex) throws IOException {
        Map<String, String> q = HttpStandIn.query(ex);
        ImAccounts.Account me = http.accounts.byCredential(q.get("c"));
        if (me == null) {
            HttpStandIn.send(ex, 401, null, null);
            return;
        }
        StringBuilder buddies = new StringBuilder();
        int total = 0;
        int count = q.get("count") != null && q.get("count").matches("\\d+") ? Integer.parseInt(q.get("count")) : 100;
        int page = q.get("page") != null && q.get("page").matches("\\d+") ? Integer.parseInt(q.get("page")) : 0;
        synchronized (http.accounts) {
            for (ImAccounts.Account other : http.accounts.byId.values()) {
                if (other.robot || other == me || me.contacts.containsKey(other.userId)) {
                    continue;
                }
                boolean inBook = other.mobile != null && me.addressBook.containsKey(Long.valueOf(other.mobile));
                boolean bothWay = inBook && me.mobile != null && other.addressBook.containsKey(Long.valueOf(me.mobile));
                int common = 0;
                for (ImAccounts.Contact c : me.contacts.values()) {
                    ImAccounts.Account friend = http.accounts.byId.get(c.userId);
                    if (c.relation == 1 && friend != null && friend.contacts.containsKey(other.userId)) {
                        common++;
                    }
                }
                if (!inBook && common == 0) {
                    continue;
                }
                if (total++ / Math.max(1, count) != page) {
                    continue;
                }
                // RecommendFriendsParser reads the attributes by position, in this order.
                buddies.append("<buddy type=\"").append(inBook ? "addressbook" : "space").append("\" uid=\"").append(other.userId).append("\" sid=\"")
                        .append(other.sid).append("\" name=\"").append(HttpStandIn.esc(other.nickname)).append("\" friendCount=\"")
                        .append(common).append("\" bossCount=\"0\" addressBook=\"").append(inBook ? 1 : 0)
                        .append("\" bothWay=\"").append(bothWay ? 1 : 0).append("\" userInfoEx=\"\"><mobileNo value=\"")
                        .append(inBook ? other.mobile : "").append("\"/></buddy>");
            }
        }
        String updatever = version(buddies.toString());
        if (updatever.equals(q.get("updatever"))) {
            HttpStandIn.send(ex, 521, null, null);
            return;
        }
        // RecommendFriendsParser reads buddy-info's attributes by position: updatever, then the total.
        HttpStandIn.sendXml(ex, 200, "<results><buddy-info updatever=\"" + updatever + "\" totalcount=\"" + total
                + "\">" + buddies
                + "</buddy-info></results>");
    }
}
