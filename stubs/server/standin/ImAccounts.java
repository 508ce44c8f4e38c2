/*
 * Data of the stand-in IM server (ImServer), in memory: the accounts with their contacts and the
 * pushes waiting for them, the public accounts ("robots"), the discussion and public groups, and
 * the SMS "sent" to each mobile number. The HTTP stand-ins use the same data in-process through
 * ImServer.accounts() (create an account, find one by login name or credential, read the SMS a
 * number got). Seeded from a text file (accounts.txt beside this file), one record a line:
 *
 *   user MOBILE PASSWORD NICKNAME...              an account; userIds count up from 1001, sid is
 *                                                 700000000 + userId
 *   buddy MOBILE MOBILE                           two accounts that are each other's contact
 *   robot SID NICKNAME...                         a public account (userIds from 5001)
 *   pgroup ID OWNER_MOBILE JOIN LIMIT NAME...     a public group; JOIN 1: anyone joins, 2: the
 *                                                 owner approves (while there is room), 3: closed
 *   pmember ID MOBILE                             a member of public group ID
 *   follow MOBILE SID                             the user follows public account SID
 *   cgroup MOBILE ID NAME...                      a group (ID: digits) of the user's contact list
 *   ingroup MOBILE MOBILE ID                      puts a contact into groups ("1;2")
 *   block MOBILE MOBILE                           the first user blocks the second
 *   chat MOBILE MOBILE                            the second user is a stranger the first chats with
 *   asks MOBILE MOBILE                            the first user asked the second to be a contact
 *   shows MOBILE MOBILE                           the first user lets the second see the mobile number
 *   balance MOBILE SERVICE AMOUNT                 IMS balance of a service ("101", "102")
 *   carrier MOBILE CARRIER REGION                 the user's carrier and its region (default CMCC,
 *                                                 region CN.bj)
 *   release HIGHEST COMPATIBLE TEXT...            a published client release (Servers hands it to
 *                                                 HttpStandIn unless the system property release)
 */
package standin;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImAccounts {
    public static final String DOMAIN = "prinofen.com.cn";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static class Account {
        public final int userId;
        public final int sid;
        public final String mobile;
        public final boolean robot;
        public String password;
        public String nickname;
        public String impresa;
        public String gender = "0";
        public String birthDate;
        public String userRegion;
        public String portraitCrc;
        public String carrier;
        public String carrierRegion;
        public String smsOnlineStatus = "0.0:0:0";
        /** the credential (ssic) of the last login or keep-alive */
        public String credential;
        public final String imsPassword;
        public final Map<String, Integer> balances = new HashMap<>();
        int personalVersion = 1;
        int contactVersion = 1;
        int dgListVersion = 1;
        int pgListVersion = 1;
        final Map<Integer, Contact> contacts = new LinkedHashMap<>();
        final Set<Integer> chatFriends = new LinkedHashSet<>();
        /** the groups of the contact list (id -> name), and the users this account blocks */
        final Map<String, String> groups = new LinkedHashMap<>();
        final Set<Integer> blocked = new LinkedHashSet<>();
        /** users who may see this account's mobile number */
        final Set<Integer> mobileVisibleTo = new HashSet<>();
        /** users who asked to see the mobile number and got no answer yet */
        final Set<Integer> permissionAskedBy = new HashSet<>();
        final Set<Integer> openConversations = new HashSet<>();
        /** the public accounts (userIds) this user follows, and the version of that list */
        final Set<Integer> follows = new LinkedHashSet<>();
        int followVersion = 1;
        final List<Queued> queue = new ArrayList<>();
        final Map<Long, String> addressBook = new LinkedHashMap<>();
        /** SMS login: the code and key asked for, then the key agreed by the key exchange */
        String smsKa;
        String smsCode;
        String smsKey;
        String keyA;
        String keyB;
        /** public account: the messages and rich texts users sent to it */
        final List<String> received = new ArrayList<>();
        final List<String> richTexts = new ArrayList<>();

        Account(int userId, int sid, String mobile, String password, String nickname, boolean robot) {
            this.userId = userId;
            this.sid = sid;
            this.mobile = mobile;
            this.password = password;
            this.nickname = nickname;
            this.robot = robot;
            this.carrier = robot ? "ROBOT" : "CMCC";
            this.carrierRegion = robot ? null : "CN.bj";
            this.portraitCrc = robot ? "0" : null;
            this.imsPassword = token().substring(0, 8);
        }

        public String uri() {
            return "sip:" + sid + "@" + DOMAIN;
        }
    }

    /** One entry of a contact list: relation 0 asked, 1 both agreed. */
    static class Contact {
        final int userId;
        String localName;
        String buddyLists;
        int relation;

        Contact(int userId, String localName, String buddyLists, int relation) {
            this.userId = userId;
            this.localName = localName;
            this.buddyLists = buddyLists;
            this.relation = relation;
        }
    }

    /** A push waiting for its user; one with an ackId stays until the user acknowledges it. */
    static class Queued {
        final int cmd;
        final ProtoEntity body;
        final String ackId;

        Queued(int cmd, ProtoEntity body, String ackId) {
            this.cmd = cmd;
            this.body = body;
            this.ackId = ackId;
        }
    }

    static class Dg {
        final String uri;
        String name;
        int version = 1;
        int major = 1;
        final int limit = 50;
        /** userId -> nickname in the group */
        final Map<Integer, String> members = new LinkedHashMap<>();

        Dg(String uri, String name) {
            this.uri = uri;
            this.name = name;
        }
    }

    static class Pg {
        final int id;
        final String uri;
        String name;
        String introduce = "";
        String bulletin = "";
        final int join;
        final int limit;
        final int ownerId;
        final String createTime;
        int version = 1;
        int major = 1;
        final Map<Integer, PgMember> members = new LinkedHashMap<>();
        /** users the owner invited who have not answered yet */
        final Set<Integer> invited = new HashSet<>();

        Pg(int id, String name, int join, int limit, int ownerId) {
            this.id = id;
            this.uri = "sip:PG" + id + "@" + DOMAIN;
            this.name = name;
            this.join = join;
            this.limit = limit;
            this.ownerId = ownerId;
            this.createTime = ImServer.now();
        }
    }

    /** identity 1 owner, 3 member */
    static class PgMember {
        final int userId;
        int identity;
        String nickname;
        int msgRecvPolicy = 1;

        PgMember(int userId, int identity, String nickname) {
            this.userId = userId;
            this.identity = identity;
            this.nickname = nickname;
        }
    }

    /** how many public groups a user may be in (no account here has the membership service "50") */
    static final int PG_JOIN_LIMIT = 2;

    final Map<Integer, Account> byId = new LinkedHashMap<>();
    final Map<String, Dg> dgs = new LinkedHashMap<>();
    final Map<String, Pg> pgs = new LinkedHashMap<>();
    private final Map<String, List<String>> sms = new HashMap<>();
    /** how many SMS a user may send to a contact a day; past it the server refuses (486) */
    public int freeSmsPerDay = 10;
    private final Map<String, Integer> smsToday = new HashMap<>();
    private int nextUserId = 1001;
    private final Map<String, Integer> invited = new HashMap<>();
    private int nextRobotId = 5001;
    int nextGroupId = 1001;
    /** The seed's release record: "HIGHEST COMPATIBLE TEXT...", or null. */
    public String release;

    /**
     * Registers a mobile number; returns the new userId (the id kept for the number, if any), or -1
     * when the number has an account.
     */
    public synchronized int create(String mobile, String password) {
        if (find(mobile) != null) {
            return -1;
        }
        int userId = invited.containsKey(mobile) ? invited.get(mobile) : nextUserId++;
        byId.put(userId, new Account(userId, 700000000 + userId, mobile, password, null, false));
        return userId;
    }

    /** The account whose mobile number, sid or userId is the login name, or null. */
    public synchronized Account find(String loginName) {
        for (Account a : byId.values()) {
            if (!a.robot && (loginName.equals(a.mobile) || loginName.equals(String.valueOf(a.sid))
                    || loginName.equals(String.valueOf(a.userId)))) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byCredential(String credential) {
        for (Account a : byId.values()) {
            if (credential != null && credential.equals(a.credential)) {
                return a;
            }
        }
        return null;
    }

    /** Records an SMS sent to a mobile number. */
    public synchronized void sendSms(String mobile, String text) {
        sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(text);
    }

    /** Counts an SMS a user sends to a contact today; false when the day's free ones are used up. */
    synchronized boolean countSms(int userId) {
        String key = userId + "@" + LocalDate.now();
        int sent = smsToday.getOrDefault(key, 0);
        if (sent >= freeSmsPerDay) {
            return false;
        }
        smsToday.put(key, sent + 1);
        return true;
    }

    /** Invites a number without an account by SMS; returns the id kept for the number (from 9001). */
    public synchronized int invite(String mobile, Account from) {
        sendSms(mobile, (from.nickname == null ? from.mobile : from.nickname) + " invites you to Prinofen");
        return keptId(mobile);
    }

    /** The id kept for a number without an account (from 9001): the navigation's, then the account's. */
    public synchronized int keptId(String mobile) {
        return invited.computeIfAbsent(mobile, k -> 9001 + invited.size());
    }

    /** The SMS texts sent to a mobile number, oldest first. */
    public synchronized List<String> sms(String mobile) {
        return new ArrayList<>(sms.getOrDefault(mobile, new ArrayList<>()));
    }

    /** How many pushes wait for a user: not yet acknowledged, or kept for the next login. */
    public synchronized int queued(int userId) {
        return byId.get(userId).queue.size();
    }

    Account byUri(String uri) {
        if (uri == null) {
            return null;
        }
        int start = uri.indexOf(':') + 1;
        int end = uri.indexOf('@') > 0 ? uri.indexOf('@') : uri.length();
        String id = uri.substring(start, end);
        if (uri.startsWith("tel:")) {
            return find(id);
        }
        for (Account a : byId.values()) {
            if (id.equals(String.valueOf(a.sid))) {
                return a;
            }
        }
        return null;
    }

    static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return ImServer.hex(bytes);
    }

    static String smsCode() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    public static ImAccounts load(File seed) throws IOException {
        ImAccounts store = new ImAccounts();
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 2 || f[0].startsWith("#")) {
                continue;
            }
            switch (f[0]) {
            case "user":
                store.byId.get(store.create(f[1], f[2])).nickname = String.join(" ", Arrays.copyOfRange(f, 3, f.length));
                break;
            case "buddy":
                Account a = store.find(f[1]);
                Account b = store.find(f[2]);
                a.contacts.put(b.userId, new Contact(b.userId, null, null, 1));
                b.contacts.put(a.userId, new Contact(a.userId, null, null, 1));
                break;
            case "robot":
                int id = store.nextRobotId++;
                store.byId.put(id, new Account(id, Integer.parseInt(f[1]), null, null,
                        String.join(" ", Arrays.copyOfRange(f, 2, f.length)), true));
                break;
            case "pgroup":
                Account owner = store.find(f[2]);
                Pg g = new Pg(Integer.parseInt(f[1]), String.join(" ", Arrays.copyOfRange(f, 5, f.length)),
                        Integer.parseInt(f[3]), Integer.parseInt(f[4]), owner.userId);
                g.members.put(owner.userId, new PgMember(owner.userId, 1, owner.nickname));
                store.pgs.put(g.uri, g);
                break;
            case "pmember":
                Account m = store.find(f[2]);
                store.pgs.get("sip:PG" + f[1] + "@" + DOMAIN).members.put(m.userId, new PgMember(m.userId, 3, m.nickname));
                break;
            case "follow":
                for (Account r : store.byId.values()) {
                    if (r.robot && f[2].equals(String.valueOf(r.sid))) {
                        store.find(f[1]).follows.add(r.userId);
                    }
                }
                break;
            case "cgroup":
                store.find(f[1]).groups.put(f[2], String.join(" ", Arrays.copyOfRange(f, 3, f.length)));
                break;
            case "ingroup":
                store.find(f[1]).contacts.get(store.find(f[2]).userId).buddyLists = f[3];
                break;
            case "block":
                store.find(f[1]).blocked.add(store.find(f[2]).userId);
                break;
            case "chat":
                store.find(f[1]).chatFriends.add(store.find(f[2]).userId);
                break;
            case "asks":
                store.find(f[1]).contacts.put(store.find(f[2]).userId, new Contact(store.find(f[2]).userId, null, null, 0));
                break;
            case "shows":
                store.find(f[1]).mobileVisibleTo.add(store.find(f[2]).userId);
                break;
            case "balance":
                store.find(f[1]).balances.put(f[2], Integer.valueOf(f[3]));
                break;
            case "carrier":
                store.find(f[1]).carrier = f[2];
                store.find(f[1]).carrierRegion = f[3];
                break;
            case "release":
                store.release = String.join(" ", Arrays.copyOfRange(f, 1, f.length));
                break;
            default:
                throw new IOException("bad seed line: " + line);
            }
        }
        return store;
    }
}
