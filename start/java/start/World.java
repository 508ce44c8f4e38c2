/*
 * Steps that act as the servers or the world around the device, for Run (its step() hands them
 * here). The stand-in servers run outside Robolectric's sandbox: Start leaves their standin.Servers
 * object in the system properties under "start.servers", and these steps reach it by reflection.
 * The vendor stand-ins (stubs/java) are the app's own classes and are called directly.
 *
 *   say TEXT                   the user says TEXT: the speech recognizer hears it (at once while it
 *                              listens to the microphone, else at its next recognition)
 *   uplog [URL]                network management asks for the RCS logs (SciUplogCb.notifyUplog)
 *                              to be uploaded to URL (default: the HTTP stand-in's /uplog, which
 *                              prints what it gets)
 *   push notice MOBILE "TITLE" TEXT
 *                              the IM stand-in sends the user a community notice (system message
 *                              type 5) reading TEXT; the web page it opens (TITLE and TEXT) is
 *                              served by the HTTP stand-in under /pages/
 *   push notice MOBILE TYPE ...
 *                              a system message of the system message list's TYPE: 0 or more an
 *                              operator notice of that type ("TITLE" TEXT as above; 1 a web notice
 *                              that links its page); -1 FROM [TEXT] the user FROM asks to be a
 *                              buddy, -2 FROM asks to see the number, -3 FROM shows its number (as
 *                              the user asked), -9 FROM [TEXT] refuses the user's buddy request
 *                              (FROM on a PC client for the step); -4 GROUP 1|2 the owner of public
 *                              group GROUP lets the user in or refuses, -5 GROUP invites the user
 *   push invite MOBILE GROUP   the owner of public group GROUP (e.g. 20002) invites the user (on the
 *                              group's web page): the IM stand-in sends the invitation
 *   push remove MOBILE GROUP   the owner of public group GROUP removes the user: the IM stand-in
 *                              sends its members the member-deleted push
 *   push public MOBILE SID "TITLE" IMAGE TEXT
 *                              public account SID sends the user a rich message: TITLE, the image
 *                              and TEXT; IMAGE is a file, served by the HTTP stand-in as
 *                              /images/ and its name, or the name of an image served there already
 *   elsewhere MOBILE PASSWORD PC|ANDROID
 *                              the user logs in on another client of that type (a PC is told of,
 *                              another phone takes the account: the IM stand-in kicks this one)
 *   peer MOBILE PASSWORD say|rename|leave|invite GROUP [TEXT|NAME|MOBILE]
 *                              another user, on a PC client logged in for the step, writes TEXT to
 *                              discussion group GROUP (its uri, sip:DG...) or to the user whose
 *                              mobile GROUP is, renames it, leaves it or invites the user MOBILE into it
 *   server im down|up          the IM stand-in goes away (its connections closed, new ones refused)
 *                              and comes back on its port; from down till the app is online again,
 *                              each login it tries is printed with the seconds since down and
 *                              since its last one
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.huawei.sci.SciUplogCb;
import com.iflytek.speech.SpeechRecognizer;
import com.obvalin.serialization.protobuf.ProtoEntity;

import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyReq;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionRequestV5Req;
import cn.com.prinofen.protobuf.user.PermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5ReqArgs;
import cn.com.prinofen.service.Harness;

final class World {
    /** The user's other clients (elsewhere), kept logged in for the run. */
    private static final List<Harness.Device> clients = new ArrayList<>();
    /** The IM stand-in is down (server im down); since when (while the app's logins are watched), its last login, the broadcasts seen. */
    private static boolean imDown;
    private static long downAt = -1, lastLogin = -1;
    private static int broadcastsSeen;

    private World() {
    }

    /** Runs one step; returns why it failed, or null. */
    static String step(String verb, String arg) throws Exception {
        switch (verb) {
        case "say":
            SpeechRecognizer.hear(arg);
            return null;
        case "uplog": {
            String url = arg.isEmpty() ? System.getProperty("start.navUrl") + "/uplog" : arg;
            System.out.println("   network management asks for the logs at " + url);
            SciUplogCb.notifyUplog(url);
            return null;
        }
        case "push":
            return push(arg);
        case "peer":
            return peer(arg);
        case "server":
            return server(arg);
        case "elsewhere": {
            String[] w = words(arg, 3);
            Integer userId = w == null ? null : userId(w[0]);
            if (userId == null) {
                return "elsewhere MOBILE PASSWORD PC|ANDROID, with MOBILE an account";
            }
            clients.add(new Harness.Device((Integer) servers("imPort"), userId, w[1], w[2]));
            return null;
        }
        default:
            return "unknown step";
        }
    }

    private static String push(String arg) throws Exception {
        Matcher typed = Pattern.compile("(notice\\s+\\S+)\\s+(-?[0-9]+)(\\s.*|)").matcher(arg);
        if (typed.matches() && typed.group(2).startsWith("-")) {
            return listed(typed.group(1).substring(6).trim(), Integer.parseInt(typed.group(2)), typed.group(3).trim());
        }
        String type = typed.matches() ? typed.group(2) : "5";
        arg = typed.matches() ? typed.group(1) + typed.group(3) : arg;
        Object http = servers("http");
        Object im = servers("im");
        String base = (String) call(http, "base");
        String[] w = words(arg, arg.startsWith("public ") ? 5 : 3);
        if (w != null && w[0].equals("notice")) {
            String path;
            synchronized (http) { // the lock its requests are answered under
                path = "/pages/notice-" + ((Map<?, ?>) http.getClass().getField("pages").get(http)).size() + ".html";
                call(http, "page", path, w[2], w[3]);
            }
            return (Boolean) call(im, "systemMessage", w[1], type, w[3], base + path) ? null : "no account " + w[1];
        } else if (w != null && w[0].equals("invite") && w[2].matches("[0-9]+")) {
            return (Boolean) call(im, "pgInvite", Integer.valueOf(w[2]), w[1]) ? null : "no account " + w[1] + ", no group " + w[2] + " or in it";
        } else if (w != null && w[0].equals("remove") && w[2].matches("[0-9]+")) {
            return (Boolean) call(im, "pgRemove", Integer.valueOf(w[2]), w[1]) ? null : "no account " + w[1] + ", no group " + w[2] + ", not in it or its owner";
        } else if (w != null && w[0].equals("public") && w[2].matches("[0-9]+")) {
            Object files = http.getClass().getField("files").get(http);
            @SuppressWarnings("unchecked")
            Map<String, byte[]> images = (Map<String, byte[]>) files.getClass().getField("images").get(files);
            Path file = Paths.get(w[4]);
            String name = file.getFileName().toString();
            synchronized (http) {
                if (Files.isRegularFile(file)) {
                    images.put(name, Files.readAllBytes(file));
                } else if (!images.containsKey(name)) {
                    return "no image " + w[4];
                }
            }
            return (Boolean) call(im, "publicAccountMessage", w[1], Integer.valueOf(w[2]), w[3], base + "/images/" + name, w[5])
                    ? null : "no account " + w[1] + " or public account " + w[2];
        }
        return "push notice MOBILE [TYPE] \"TITLE\" TEXT, push invite|remove MOBILE GROUP, or push public MOBILE SID \"TITLE\" IMAGE TEXT";
    }

    /**
     * push notice MOBILE TYPE ... for the system message list's own types (below 0): the group's
     * owner answers or invites through the IM stand-in, another user sends its request from a PC client.
     */
    private static String listed(String mobile, int type, String rest) throws Exception {
        String[] w = words(rest, 1);
        Object user = call(call(servers("im"), "accounts"), "find", mobile);
        Integer from = w == null ? null : userId(w[0]);
        ProtoEntity body = null;
        int cmd = 0;
        if (user != null && type == -4 && w != null && w[0].matches("[0-9]+") && w[1].matches("[12]")) {
            return (Boolean) call(servers("im"), "pgApprove", Integer.valueOf(w[0]), mobile, Integer.valueOf(w[1])) ? null
                    : "no group " + w[0] + " whose owner approves, or the user is in it";
        } else if (type == -5 && w != null) {
            return push("invite " + mobile + " " + w[0]);
        } else if (user != null && from != null && type == -1) {
            AddBuddyV5BuddyReq buddy = new AddBuddyV5BuddyReq();
            buddy.setUri((String) call(user, "uri"));
            buddy.setDesc(w[1].isEmpty() ? null : w[1]);
            AddBuddyV5ReqArgs add = new AddBuddyV5ReqArgs();
            add.setBuddies(Collections.singletonList(buddy));
            body = add;
            cmd = 20102;
        } else if (user != null && from != null && type == -2) {
            PermissionRequestV5Req ask = new PermissionRequestV5Req();
            ask.setUserId(userId(mobile));
            ask.setPermission("identity=1");
            PermissionRequestV5ReqArgs asks = new PermissionRequestV5ReqArgs();
            asks.setBuddies(Collections.singletonList(ask));
            body = asks;
            cmd = 20110;
        } else if (user != null && from != null && type == -3) {
            PermissionResponseV5ReqArgs show = new PermissionResponseV5ReqArgs();
            show.setUserId(userId(mobile));
            show.setPermission("identity=1");
            body = show;
            cmd = 20111;
        } else if (user != null && from != null && type == -9) {
            ContactRequestV5ReqArgs refuse = new ContactRequestV5ReqArgs();
            refuse.setUserId(userId(mobile));
            refuse.setResult(2);
            refuse.setReason(w[1]);
            body = refuse;
            cmd = 20107;
        }
        if (body == null) {
            return "push notice MOBILE -1|-2|-3|-9 FROM [TEXT] or -4 GROUP 1|2 or -5 GROUP, with MOBILE and FROM accounts";
        }
        Object account = call(call(servers("im"), "accounts"), "find", w[0]);
        return fromPc(from, (String) account.getClass().getField("password").get(account), cmd, body);
    }

    /** The user sends BODY as command CMD from a PC client logged in for the step; null when the IM stand-in answers 200, else why not. */
    private static String fromPc(int userId, String password, int cmd, ProtoEntity body) throws Exception {
        Harness.Device client = new Harness.Device((Integer) servers("imPort"), userId, password, "PC");
        try {
            ProtoEntity answer = client.request(cmd, body);
            int status = answer instanceof AddBuddyV5RspArgs ? ((AddBuddyV5RspArgs) answer).getBuddies().get(0).getStatusCode()
                    : (Integer) call(answer, "getStatusCode");
            return status == 200 ? null : "the IM stand-in answered " + status;
        } finally {
            client.close();
        }
    }

    private static String peer(String arg) throws Exception {
        String[] w = words(arg, 4);
        Integer account = w == null ? null : userId(w[0]);
        Integer other = w == null || w[4].isEmpty() ? null : userId(w[4]);
        ProtoEntity body = null;
        int cmd = 0;
        Integer to = w == null ? null : userId(w[3]);
        if (account != null && w[2].equals("say") && to != null && !w[4].isEmpty()) {
            SendOfflineV5ReqArgs say = new SendOfflineV5ReqArgs();
            say.setUserId(to);
            say.setMessageId(UUID.randomUUID().toString());
            say.setContentType("text/plain");
            say.setContent(w[4]);
            body = say;
            cmd = 30101;
        } else if (account != null && w[2].equals("say") && !w[4].isEmpty()) {
            DGSendMessageReqArgs say = new DGSendMessageReqArgs();
            say.setTargetGroupUri(w[3]);
            say.setMessageId(UUID.randomUUID().toString());
            say.setContentType("text/plain");
            say.setMessageContent(w[4]);
            body = say;
            cmd = 40107;
        } else if (account != null && w[2].equals("rename") && !w[4].isEmpty()) {
            DGUpdateGroupInfoReqArgs rename = new DGUpdateGroupInfoReqArgs();
            rename.setUri(w[3]);
            rename.setName(w[4]);
            body = rename;
            cmd = 40104;
        } else if (account != null && w[2].equals("leave")) {
            DGQuitGroupReqArgs leave = new DGQuitGroupReqArgs();
            leave.setGroupUri(w[3]);
            body = leave;
            cmd = 40103;
        } else if (account != null && w[2].equals("invite") && other != null) {
            DGInviteJoinGroupReqArgs.User user = new DGInviteJoinGroupReqArgs.User();
            user.setUserId(other);
            DGInviteJoinGroupReqArgs invite = new DGInviteJoinGroupReqArgs();
            invite.setGroupUri(w[3]);
            invite.setGroupUsers(Collections.singletonList(user));
            body = invite;
            cmd = 40102;
        }
        if (body == null) {
            return "peer MOBILE PASSWORD say|rename|leave|invite GROUP [TEXT|NAME|MOBILE], with MOBILE an account";
        }
        return fromPc(account, w[1], cmd, body);
    }

    /** The IM stand-in stops (ImServer.stop: its connections closed, its port shut) or listens on its port again. */
    private static String server(String arg) throws Exception {
        if (!arg.matches("im (down|up)")) {
            return "server im down|up";
        }
        if (arg.endsWith("down") != imDown) {
            imDown = !imDown;
            if (imDown) {
                downAt = SystemClock.uptimeMillis();
                lastLogin = -1;
                call(servers("im"), "stop");
            } else {
                call(servers("im"), "start", servers("imPort"));
            }
        }
        System.out.println("   the IM stand-in is " + (imDown ? "down" : "up"));
        return null;
    }

    /** Called as time passes (Run.follow): from server im down till the app is online, its logins (ACTION_LOGIN_STATUS) are printed. */
    static void follow(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            Intent i = sent.get(broadcastsSeen);
            int status = i.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", 0);
            if (downAt >= 0 && "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS".equals(i.getAction())) {
                long now = SystemClock.uptimeMillis();
                System.out.println(status == 3 ? "   its login fails" : String.format("   the app %s, %.1f s after the IM stand-in went down%s",
                        status == 1 ? "logs in" : "is online", (now - downAt) / 1000.0,
                        status == 1 && lastLogin >= 0 ? String.format(" (%.1f s after its last login)", (now - lastLogin) / 1000.0) : ""));
                lastLogin = status == 1 ? now : lastLogin;
                downAt = status == 2 ? -1 : downAt;
            }
        }
    }

    /** The user id of the IM stand-in's account with this mobile number, or null. */
    static Integer userId(String mobile) throws Exception {
        Object account = call(call(servers("im"), "accounts"), "find", mobile);
        return account == null ? null : account.getClass().getField("userId").getInt(account);
    }

    /** A field of the stand-ins' standin.Servers (loaded outside the sandbox). */
    static Object servers(String field) throws Exception {
        Object servers = System.getProperties().get("start.servers");
        return servers.getClass().getField(field).get(servers);
    }

    static Object call(Object target, String method, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The first n words of s (a word in "quotes" may hold spaces, the quotes go), then the rest; null if fewer. */
    private static String[] words(String s, int n) {
        String[] w = new String[n + 1];
        Matcher m = Pattern.compile("\\s*(\"([^\"]*)\"|\\S+)").matcher(s);
        int end = 0;
        for (int i = 0; i < n; i++) {
            if (!m.find()) {
                return null;
            }
            w[i] = m.group(2) != null ? m.group(2) : m.group(1);
            end = m.end();
        }
        w[n] = s.substring(end).trim();
        return w;
    }
}
