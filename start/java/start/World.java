/*
 * Steps that act as the servers or the world around the device, for Run (its step() hands them
 * here). The stand-in servers run outside Robolectric's sandbox: Start leaves their standin.Servers
 * object in the system properties under "start.servers", and these steps reach it by reflection.
 * The vendor stand-ins (stubs/java) are the app's own classes and are called directly.
 *
 *   say TEXT                   the user says TEXT: the speech recognizer hears it (at once while it
 *                              listens to the microphone, else at its next recognition)
 *   uplog [URL]                network management asks for the RCS logs (SciUplogCb.notifyUplog)
 *                              to be uploaded to URL (default: the HTTP stand-in's /uplog); each
 *                              upload that reaches the HTTP stand-in is printed with its files
 *   push notice MOBILE "TITLE" TEXT
 *                              the IM stand-in sends the user a community notice (system message
 *                              type 5) reading TEXT; the web page it opens (TITLE and TEXT) is
 *                              served by the HTTP stand-in under /pages/
 *   push public MOBILE SID "TITLE" IMAGE TEXT
 *                              public account SID sends the user a rich message: TITLE, the image
 *                              and TEXT; IMAGE is a file, served by the HTTP stand-in as
 *                              /images/ and its name, or the name of an image served there already
 *   elsewhere MOBILE PASSWORD PC|ANDROID
 *                              the user logs in on another client of that type (a PC is told of,
 *                              another phone takes the account: the IM stand-in kicks this one)
 */
package start;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.huawei.sci.SciUplogCb;
import com.iflytek.speech.SpeechRecognizer;

import cn.com.prinofen.service.Harness;

final class World {
    /** The user's other clients (elsewhere), kept logged in for the run. */
    private static final List<Harness.Device> clients = new ArrayList<>();
    /** The log uploads that the HTTP stand-in had and that are printed. */
    private static int logsSeen;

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
        case "elsewhere": {
            String[] w = words(arg, 3);
            Object account = w == null ? null : call(call(servers("im"), "accounts"), "find", w[0]);
            if (account == null) {
                return "elsewhere MOBILE PASSWORD PC|ANDROID, with MOBILE an account";
            }
            clients.add(new Harness.Device((Integer) servers("imPort"), account.getClass().getField("userId").getInt(account), w[1], w[2]));
            return null;
        }
        default:
            return "unknown step";
        }
    }

    /** Called as time passes (Run.follow): prints the log uploads that reached the HTTP stand-in. */
    static void follow() {
        try {
            Object http = servers("http");
            List<?> uploads = (List<?>) http.getClass().getField("logUploads").get(http);
            for (; logsSeen < uploads.size(); logsSeen++) {
                byte[] zip = (byte[]) uploads.get(logsSeen);
                List<String> names = new ArrayList<>();
                try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                        names.add(e.getName());
                    }
                }
                System.out.println("   the HTTP stand-in got the logs: " + zip.length + " bytes, " + names);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String push(String arg) throws Exception {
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
            return (Boolean) call(im, "systemMessage", w[1], "5", w[3], base + path) ? null : "no account " + w[1];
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
        return "push notice MOBILE \"TITLE\" TEXT, or push public MOBILE SID \"TITLE\" IMAGE TEXT";
    }

    /** A field of the stand-ins' standin.Servers (loaded outside the sandbox). */
    private static Object servers(String field) throws Exception {
        Object servers = System.getProperties().get("start.servers");
        return servers.getClass().getField(field).get(servers);
    }

    private static Object call(Object target, String method, Object... args) throws Exception {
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
