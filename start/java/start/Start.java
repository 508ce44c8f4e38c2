/*
 * The start: runs the app in Robolectric, its host, against the stand-in servers, from the
 * launcher activity, optionally driven by a script of steps (see Run for the steps).
 *
 *   start/run [-f FILE] [STEPS...]     (STEPS: steps split by ';' or new lines)
 *
 * It starts the stand-ins (standin.Servers) on free loopback ports, hands their navigation address
 * and the steps to Run as system properties and runs Run under RobolectricTestRunner (Robolectric
 * builds its Android environment only around a JUnit method).
 */
package start;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.Servers;

public class Start {
    public static void main(String[] args) throws Exception {
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if ("-f".equals(args[i]) && i + 1 < args.length) {
                script.append(new String(Files.readAllBytes(Paths.get(args[++i])), StandardCharsets.UTF_8));
            } else {
                script.append(args[i]);
            }
            script.append('\n');
        }
        if (script.toString().matches("(?s)(.*[\n;])?\\s*(shot|tap\\s+link)\\s.*")) {
            // Drawing a view into a bitmap, and where a text's characters lie (a link touched), need Robolectric's native graphics.
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        if (System.getProperty("start.log") != null) {
            // The app's own log and stack traces go to the log file; screens and steps stay here.
            System.setErr(new PrintStream(new FileOutputStream(System.getProperty("start.log")), true));
            System.out.println("the app's log: " + System.getProperty("start.log"));
        }
        Servers servers = Servers.start(true);
        System.out.println("stand-ins on loopback: IM server 127.0.0.1:" + servers.imPort
                + ", HTTP (navigation, registration, files, feeds, pages) " + servers.http.base()
                + ", media relay (UDP and TCP) 127.0.0.1:" + servers.relayPort
                + ", network disk 127.0.0.1:" + servers.ndPort + ", nearby " + servers.beside.baseUrl());
        System.setProperty("start.navUrl", servers.http.base());
        // The stand-ins themselves, for steps that act as the servers or the world around the device
        // (Run's classes are loaded again inside Robolectric's sandbox: it reaches them by reflection).
        System.getProperties().put("start.servers", servers);
        System.setProperty("start.script", script.toString());
        boolean[] done = new boolean[1];
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!done[0]) {
                try {
                    if (Boolean.getBoolean("start.crashed")) {
                        // What the app's crash handler showed and wrote in its time.
                        ((Runnable) System.getProperties().get("start.crashShown")).run();
                    }
                } finally {
                    System.out.println("== the app ended the process");
                    if (Boolean.getBoolean("start.crashed")) {
                        Runtime.getRuntime().halt(1);
                    }
                }
            }
        }));
        Result result = new JUnitCore().run(Run.class);
        done[0] = true;
        for (Failure failure : result.getFailures()) {
            // A failed step says why; anything else shows where.
            System.out.println("!! " + (failure.getException() instanceof AssertionError ? failure.getMessage() : failure.getTrace()));
        }
        servers.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
