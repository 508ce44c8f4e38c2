/*
 * The app in its host, as Android runs it: Robolectric has built the Application from the
 * manifest; this launches the launcher activity (action MAIN), delivers each startService to its
 * service, follows each startActivity to the activity it starts (and each finish back to the one
 * below, with its result), and prints each screen it reaches: class, title, visible texts, the
 * dialogs on top, new toasts and notifications. Started by Start, which passes the navigation
 * address (start.navUrl) and the steps (start.script), one a line or split by ';':
 *
 *   type TARGET TEXT       set the text of an EditText (TARGET: a view id name, or the hint/text)
 *   tap TARGET             click a view by id name or by its text (a list row: item click)
 *   hold TARGET            long-click, the same way
 *   swipe [back] [ID]      to the next (previous) page of a ViewPager
 *   back | key NAME        press BACK / a key (KEYCODE_NAME, e.g. key MENU) on the top window
 *   menu [TITLE]           open the options menu (print its items) / choose an item
 *   start ARGS | broadcast ARGS    an intent: -a ACTION -n CLASS -d URI -t TYPE -f FLAGS
 *                          -e KEY TEXT --ei KEY INT --el KEY LONG --ez KEY BOOL
 *   wait SECONDS | wait screen NAME [S] | wait text TEXT | wait broadcast ACTION [S]
 *                          (a screen: the top activity's simple name; default 20 s)
 *   print | shot FILE.png  print the screen / draw it to a PNG (needs robolectric.graphicsMode=NATIVE)
 *
 * A step that fails (no such view, a wait that times out) ends the run with status 1.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.store.PrinofenStore;

@RunWith(RobolectricTestRunner.class)
public class Run {
    private static final long TICK = 20;
    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

    /** An activity on the back stack, with the one that started it for a result. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
        int state; // RESUMED, PAUSED or STOPPED

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Set<String> notices = new HashSet<>();
    private Application app;
    private RoboMenu menu;
    private int toasts, broadcastMark, startId;
    private String lastPrinted = "";

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Shows a crash on any thread before the app's own handler deals with it.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            report("uncaught on thread " + thread.getName(), e);
            if (appHandler != null) {
                appHandler.uncaughtException(thread, e);
            }
        });
        // Robolectric's SDK 35 ActivityThread fails to launch an activity inside another (the
        // LocalActivityManager of a TabActivity) while the SDK-sandbox activity flag is on, as it
        // asks its unset system context; with the flag off the tabs get their activities.
        Class<?> flagsType = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        Field flags = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
        flags.setAccessible(true);
        flags.set(null, Proxy.newProxyInstance(flagsType.getClassLoader(), new Class<?>[] { flagsType }, (p, m, a) -> false));
        // The navigation setting: every server address the app uses comes from this server.
        PrinofenStore.AppPreferences.putAppString("NAV_URL", System.getProperty("start.navUrl"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launch " + launch.getComponent().getShortClassName() + " " + show(launch));
        app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle(1500);
        if (!lastPrinted.equals(screen())) {
            print();
        }
        int n = 0;
        for (String line : System.getProperty("start.script", "").split("\n|(?<!\\\\);")) {
            line = line.replace("\\;", ";").trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("== step " + (++n) + ": " + line);
            String failure = step(line);
            if (failure != null) {
                print();
                throw new AssertionError("step " + n + " (" + line + "): " + failure);
            }
            print();
        }
    }

    /** Runs one step; returns why it failed, or null. */
    private String step(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        if (!w[0].equals("wait")) {
            broadcastMark = shadowOf(app).getBroadcastIntents().size();
        }
        switch (w[0]) {
        case "type": {
            // The target is one word, or "quoted" (a hint or text with spaces).
            String[] t = arg.startsWith("\"") ? arg.substring(1).split("\"\\s*", 2) : arg.split("\\s+", 2);
            View v = find(t[0]);
            if (!(v instanceof EditText)) {
                return "no text field " + t[0];
            }
            v.requestFocus();
            ((EditText) v).setText(t.length > 1 ? t[1] : "");
            break;
        }
        case "tap":
        case "hold": {
            View v = find(arg.replaceAll("^\"|\"$", ""));
            if (v == null) {
                return "nothing to tap: " + arg;
            }
            click(v, w[0].equals("hold"));
            break;
        }
        case "swipe": {
            // To the next page of a ViewPager (the one with the id given, else the first shown);
            // "swipe back [ID]" to the page before.
            boolean back = arg.startsWith("back");
            String id = back ? arg.substring(4).trim() : arg;
            View v = id.isEmpty() ? null : find(id);
            if (v == null) {
                List<View> all = new ArrayList<>();
                for (View root : windows()) {
                    shown(root, all);
                }
                for (View c : all) {
                    if (v == null && c instanceof ViewPager) {
                        v = c;
                    }
                }
            }
            if (!(v instanceof ViewPager)) {
                return "no pages to swipe";
            }
            ViewPager pager = (ViewPager) v;
            pager.setCurrentItem(pager.getCurrentItem() + (back ? -1 : 1));
            break;
        }
        case "back":
            arg = "BACK";
        case "key": {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase());
            Object top = topDialog() != null ? topDialog() : top();
            if (top == null) {
                return "no window";
            }
            for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                KeyEvent e = new KeyEvent(0, 0, action, code, 0);
                if (top instanceof Dialog) {
                    ((Dialog) top).dispatchKeyEvent(e);
                } else {
                    ((Activity) top).dispatchKeyEvent(e);
                }
            }
            break;
        }
        case "menu": {
            Activity a = top();
            if (arg.isEmpty() || menu == null) {
                menu = new RoboMenu(a);
                a.onCreateOptionsMenu(menu);
                a.onPrepareOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    System.out.println("   menu: " + menu.getItem(i).getTitle());
                }
            }
            if (!arg.isEmpty()) {
                MenuItem item = null;
                for (int i = 0; i < menu.size(); i++) {
                    if (arg.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                        item = menu.getItem(i);
                    }
                }
                if (item == null) {
                    return "no menu item " + arg;
                }
                a.onOptionsItemSelected(item);
                menu = null;
            }
            break;
        }
        case "start":
        case "broadcast": {
            Intent intent = intent(arg);
            if (w[0].equals("broadcast")) {
                app.sendBroadcast(intent);
            } else if (top() != null) {
                top().startActivity(intent);
            } else {
                app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            break;
        }
        case "wait": {
            String[] t = arg.split("\\s+");
            if (t[0].matches("[0-9.]+")) {
                settle((long) (Double.parseDouble(t[0]) * 1000));
                return null;
            }
            String what = t.length > 1 ? arg.substring(t[0].length()).trim() : "";
            long secs = 20;
            if (!t[0].equals("text") && t.length > 2 && t[t.length - 1].matches("[0-9]+")) {
                secs = Long.parseLong(t[t.length - 1]);
                what = what.substring(0, what.length() - t[t.length - 1].length()).trim();
            }
            final String target = what;
            BooleanSupplier done;
            if (t[0].equals("screen")) {
                done = () -> top() != null && top().getClass().getSimpleName().equals(target);
            } else if (t[0].equals("text")) {
                done = () -> screenText().contains(target);
            } else if (t[0].equals("broadcast")) {
                done = () -> {
                    List<Intent> sent = shadowOf(app).getBroadcastIntents();
                    for (int i = broadcastMark; i < sent.size(); i++) {
                        if (target.equals(sent.get(i).getAction())) {
                            return true;
                        }
                    }
                    return false;
                };
            } else {
                return "wait what? " + t[0];
            }
            long end = System.currentTimeMillis() + secs * 1000;
            while (!done.getAsBoolean()) {
                if (System.currentTimeMillis() > end) {
                    return "timed out after " + secs + " s";
                }
                tick();
            }
            return null;
        }
        case "print":
            lastPrinted = "";
            if (arg.equals("tree")) {
                for (View root : windows()) {
                    tree(root, "   ");
                }
            }
            return null;
        case "shot": {
            View root = topDialog() != null ? topDialog().getWindow().getDecorView() : top().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(arg)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return null;
        }
        default:
            return "unknown step";
        }
        settle(500);
        return null;
    }

    /** Lets time pass: the main looper runs what is due while the app's threads work. */
    private void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += TICK) {
            tick();
        }
    }

    private void tick() {
        try {
            Thread.sleep(TICK);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
            follow();
        } catch (Throwable e) {
            report("uncaught on the main thread", e);
        }
    }

    private static void report(String what, Throwable e) {
        while (e.getCause() != null && e.getCause() != e) {
            e = e.getCause();
        }
        System.out.println("!! " + what + ": " + e);
        StackTraceElement[] trace = e.getStackTrace();
        for (int i = 0; i < Math.min(12, trace.length); i++) {
            System.out.println("!!     at " + trace[i]);
        }
    }

    /** Delivers started and stopped services and started and finished activities, as Android would. */
    private void follow() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName cn = intent.getComponent();
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
                cn = ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            }
            if (cn == null) {
                System.out.println("   (no service for " + intent + ")");
                continue;
            }
            ServiceController<?> s = services.get(cn.getClassName());
            if (s == null) {
                s = Robolectric.buildService(load(cn.getClassName(), android.app.Service.class), intent).create();
                services.put(cn.getClassName(), s);
            }
            s.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> s = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (s != null) {
                s.destroy();
            }
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            launch(started.intent, started.requestCode);
        }
        // Finished activities go; the one below comes back and gets the result.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            pause(s);
            Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (wasTop && below != null) {
                if (below.state == STOPPED) {
                    below.controller.restart();
                }
                if (s.requestCode >= 0 && s.caller == below.activity()) {
                    ShadowActivity shadow = shadowOf(s.activity());
                    shadowOf(below.activity()).callOnActivityResult(s.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                below.controller.resume();
                below.state = RESUMED;
            }
            stop(s);
            s.controller.destroy();
            if (wasTop) {
                print();
            }
        }
    }

    private void pause(Screen s) {
        if (s.state == RESUMED) {
            s.controller.pause();
            s.state = PAUSED;
        }
    }

    private void stop(Screen s) {
        pause(s);
        if (s.state == PAUSED) {
            s.controller.stop();
            s.state = STOPPED;
        }
    }

    private void launch(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            System.out.println("   -> outside the app: " + show(intent));
            return;
        }
        Class<? extends Activity> cls = load(cn.getClassName(), Activity.class);
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (Exception e) {
            // not declared: a standard launch
        }
        int flags = intent.getFlags();
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Screen existing = null;
        for (Screen s : stack) {
            if (s.activity().getClass() == cls && !s.activity().isFinishing()) {
                existing = s;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : stack) {
                s.activity().finish();
            }
            existing = null;
        }
        boolean reuse = existing != null && ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || existing == top && ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP));
        System.out.println("   -> " + cls.getSimpleName() + (reuse ? " (again) " : " ") + show(intent));
        if (top != null) {
            pause(top);
        }
        if (reuse) {
            if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0) {
                for (int i = stack.indexOf(existing) + 1; i < stack.size(); i++) {
                    stack.get(i).activity().finish();
                }
            }
            stack.remove(existing);
            stack.add(existing);
            if (existing.state == STOPPED) {
                existing.controller.restart();
            }
            existing.controller.newIntent(intent).resume();
            existing.state = RESUMED;
        } else {
            Screen s = new Screen();
            s.caller = top == null ? null : top.activity();
            s.requestCode = requestCode;
            s.controller = Robolectric.buildActivity(cls, intent);
            try {
                s.controller.setup();
            } catch (RuntimeException e) {
                report(cls.getSimpleName() + " failed to start", e);
                return;
            }
            stack.add(s);
        }
        if (top != null && top != existing && !top.activity().isFinishing()) {
            stop(top);
        }
        shadowOf(Looper.getMainLooper()).idle();
        print();
    }

    private static String show(Intent intent) {
        String s = (intent.getAction() != null ? " " + intent.getAction() : "") + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.getType() != null ? " type " + intent.getType() : "") + (intent.getFlags() != 0 ? " flags 0x" + Integer.toHexString(intent.getFlags()) : "")
                + (intent.getExtras() != null ? " " + intent.getExtras() : "");
        return s.trim();
    }

    private <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name + " is not in the build");
        }
    }

    private Intent intent(String args) {
        Intent intent = new Intent();
        String[] a = args.trim().split("\\s+");
        for (int i = 0; i < a.length; i++) {
            switch (a[i]) {
            case "-a": intent.setAction(a[++i]); break;
            case "-d": intent.setData(Uri.parse(a[++i])); break;
            case "-t": intent.setType(a[++i]); break;
            case "-f": intent.addFlags(Integer.decode(a[++i])); break;
            case "-n": intent.setClassName(app, a[++i].startsWith(".") ? "cn.com.prinofen" + a[i] : a[i]); break;
            case "-e": case "--es": intent.putExtra(a[++i], a[++i]); break;
            case "--ei": intent.putExtra(a[++i], Integer.parseInt(a[++i])); break;
            case "--el": intent.putExtra(a[++i], Long.parseLong(a[++i])); break;
            case "--ez": intent.putExtra(a[++i], Boolean.parseBoolean(a[++i])); break;
            default: throw new IllegalArgumentException("intent argument " + a[i]);
            }
        }
        return intent;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** The dialogs shown over the top activity (or one it holds, as a tab), topmost first. */
    private List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Activity owner = d.getOwnerActivity();
            while (owner != null && owner.getParent() != null) {
                owner = owner.getParent();
            }
            if (d.isShowing() && d.getWindow() != null && (owner == null || owner == top())) {
                out.add(d);
            }
        }
        return out;
    }

    private Dialog topDialog() {
        return dialogs().isEmpty() ? null : dialogs().get(0);
    }

    /** The windows on screen, topmost first: showing dialogs, then the top activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The first shown view, topmost window first, with the id name TARGET, else with TARGET as its text or hint. */
    private View find(String target) {
        int id = target.matches("[0-9]+") ? Integer.parseInt(target)
                : app.getResources().getIdentifier(target.replaceFirst("^android:", ""), "id",
                        target.startsWith("android:") ? "android" : app.getPackageName());
        List<View> all = new ArrayList<>();
        for (View root : windows()) {
            shown(root, all);
        }
        for (View v : all) {
            if (id != 0 && v.getId() == id) {
                return v;
            }
        }
        for (View v : all) {
            if (v instanceof TextView && (target.equals(String.valueOf(((TextView) v).getText()).trim())
                    || v instanceof EditText && target.equals(String.valueOf(((TextView) v).getHint())))
                    || target.equals(String.valueOf(v.getContentDescription()))) {
                return v;
            }
        }
        return null;
    }

    private static void shown(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Of a pager's pages only the one in view.
                if (!(g instanceof ViewPager) || g.getChildAt(i).getGlobalVisibleRect(new Rect())) {
                    shown(g.getChildAt(i), out);
                }
            }
        }
    }

    /** Clicks V, or the first clickable view around it; a list row gets the list's item click. */
    private static void click(View v, boolean longClick) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !(longClick ? c.isLongClickable() : c.hasOnClickListeners())) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                if (!longClick) {
                    list.performItemClick(c, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, c, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (longClick ? c.isLongClickable() : (c.isClickable() || c.hasOnClickListeners())) {
                if (longClick) {
                    c.performLongClick();
                } else {
                    c.performClick();
                }
                return;
            }
        }
        v.performClick();
    }

    private String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            describe(root, sb);
        }
        return sb.toString();
    }

    private static void tree(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? Integer.toHexString(v.getId()) : "")
                + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tree(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Prints the screen (or that it is unchanged), then new toasts and notifications. */
    private void print() {
        String text = screen();
        System.out.print(text.equals(lastPrinted) ? "   (screen unchanged)\n" : text);
        lastPrinted = text;
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            View v = shown.get(toasts).getView();
            StringBuilder t = new StringBuilder();
            if (v != null) {
                describe(v, t);
            }
            System.out.println("   toast: " + (v != null ? t.toString().trim().replace("\n", " ") : ShadowToast.getTextOfLatestToast()));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String line = "   notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + (n.tickerText != null ? " (" + n.tickerText + ")" : "");
            if (notices.add(line)) {
                System.out.println(line);
            }
        }
    }

    /** The top activity: class, title and the texts of its windows, topmost first. */
    private String screen() {
        Activity a = top();
        StringBuilder sb = new StringBuilder();
        if (a == null) {
            sb.append("-- no screen\n");
        } else {
            sb.append("-- screen ").append(a.getClass().getSimpleName()).append("  title \"").append(a.getTitle()).append("\"\n");
            List<View> roots = windows();
            for (int i = 0; i < roots.size(); i++) {
                sb.append(i < roots.size() - 1 ? "   dialog:\n" : roots.size() > 1 ? "   under it:\n" : "");
                describe(roots.get(i), sb);
            }
        }
        return sb.toString();
    }

    /** One line per shown text: [#id: "text"] fields, (#id label) buttons, [x] checks, plain texts, {#id} other clickables. */
    private static void describe(View v, StringBuilder sb) {
        List<View> all = new ArrayList<>();
        shown(v, all);
        for (View c : all) {
            String id = "";
            if (c.getId() > 0) {
                try {
                    id = "#" + c.getResources().getResourceEntryName(c.getId());
                } catch (Exception e) {
                    // an id without a name
                }
            }
            String line = null;
            if (c instanceof ViewPager && ((ViewPager) c).getAdapter() != null) {
                line = "<pages " + id + ": " + (((ViewPager) c).getCurrentItem() + 1) + " of " + ((ViewPager) c).getAdapter().getCount() + ">";
            } else if (c instanceof EditText) {
                CharSequence t = ((EditText) c).getText();
                line = "[" + id + ": " + (t.length() > 0 ? "\"" + t + "\"" : "hint \"" + ((EditText) c).getHint() + "\"") + "]";
            } else if (c instanceof TextView) {
                CharSequence t = ((TextView) c).getText();
                if (c instanceof CompoundButton) {
                    line = (((CompoundButton) c).isChecked() ? "[x] " : "[ ] ") + id + " " + t;
                } else if (c instanceof Button) {
                    line = "(" + id + " " + t + ")";
                } else if (t.length() > 0) {
                    line = t + (c.isClickable() && !id.isEmpty() ? "  (" + id + ")" : "");
                }
            } else if (!id.isEmpty() && c.isClickable() && !(c instanceof ViewGroup && ((ViewGroup) c).getChildCount() > 0)) {
                line = "{" + id + "}";
            }
            if (line != null) {
                sb.append("   | ").append(line.replace("\n", " / ")).append('\n');
            }
        }
    }
}
