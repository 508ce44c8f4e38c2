/*
 * The app in its host, as Android runs it: Robolectric builds the Application from the manifest;
 * this launches the launcher activity (action MAIN), delivers each startService to its service,
 * follows each startActivity to the activity it starts (and each finish back to the one below,
 * with its result, to a tab's activity when that asked), tells an activity's views whether its
 * window is shown (its surface views get their surface), has each shown view compute its scroll
 * as a drawn frame does (a swiped pager ends on its page), sets off alarms when they are due, and prints each screen it reaches: class,
 * title, the visible texts, the dialogs, popups and windows it added on top, new toasts and notifications. Started by Start, which passes the navigation
 * address (start.navUrl) and the steps (start.script), one a line or split by ';':
 *
 *   type TARGET TEXT       give a field the focus and set its text, the cursor after it (TARGET: a view id name, or "its hint")
 *   tap TARGET | hold TARGET   click / long-click a view by id name, by its text, or (one with
 *                          neither, printed so) by @drawable/NAME (a list row: the list's item
 *                          click); a clickable view drawn over it takes the touch, as under a
 *                          finger; a disabled view fails the step
 *   tap ID #N | hold ID #N     the cell at position N (from 0) of list or grid ID (one with no id and no text)
 *   tap link TEXT          a finger on TEXT in a shown text where a clickable span holds it (a link in a message)
 *   swipe [back] [ID]      to the next (previous) page of a ViewPager
 *   scroll [ID]            drag a list or a scrolling screen (the first shown, or ID) up to its end (its next page)
 *   pull [ID]              fling a list to its top and pull it down (history, refresh)
 *   back | key NAME        press BACK / a key (KEYCODE_NAME, e.g. key MENU) on the window with the
 *                          focus (in a tab, the tab's activity first)
 *   start ARGS | broadcast ARGS    an intent: -a ACTION -n CLASS (.x = cn.com.prinofen.x) -d URI
 *                          -t TYPE -f FLAGS -e KEY TEXT --ei KEY INT --el KEY LONG --ez KEY BOOL --eu KEY URI
 *   wait SECONDS | wait screen NAME [S] | wait text TEXT | wait broadcast ACTION [S]
 *                          (NAME: the top activity's simple name or its tab's; S default 20; TEXT: on the
 *                          screen or in a toast shown since the latest step that is no wait)
 *   print | shot FILE.png  print the screen again / draw it into a PNG
 *   say TEXT | uplog [URL] | push notice|invite|public ... | elsewhere ... | peer ... | server im down|up
 *                          the servers and the world (World)
 *   press, release, network, sim, code, pick, photo, contact, accounts   the device's (see Device);
 *                          press TARGET MS: a hold of MS milliseconds, released at once after it
 *   notification [TEXT] | phone ringing NUMBER|offhook|idle | proximity near|far   the device's too
 *   install, content, share    other apps on the phone (see Device)
 *
 * A step that fails (no such view, a wait that times out) ends the run with status 1, as does a
 * crash (printed with '!!'; the app's own handler has its time, then its toast and crash file are printed).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.store.PrinofenStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabActivity.class,
        RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class,
        Device.Recorder.class })
public class Run {
    private static final long TICK = 20;
    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

    /** An activity on the back stack, with the one that started it for a result. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
        int state;
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Map<String, Integer> lastStartIds = new HashMap<>();
    private final Set<String> notices = new HashSet<>();
    private Application app;
    private int toasts, broadcastMark, toastMark, startId, screens;
    private long clock = System.nanoTime();
    private String lastPrinted = "";
    private static Thread.UncaughtExceptionHandler ownHandler;
    private static long crashTime = Long.MAX_VALUE;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The navigation setting, before the launcher starts: every server address comes from that server.
        PrinofenStore.AppPreferences.putAppString("NAV_URL", System.getProperty("start.navUrl"));
        // The device: an SD card with room on it and a position (pictures, voice, files, location).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.915);
        here.setLongitude(116.404);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // A crash on any thread is shown before the app's own handler deals with it.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(ownHandler = (thread, e) -> {
            report("uncaught on thread " + thread.getName(), e);
            System.setProperty("start.crashed", "true");
            crashTime = Math.min(crashTime, System.currentTimeMillis() / 1000 * 1000);
            if (appHandler != null) {
                appHandler.uncaughtException(thread, e);
            }
        });
        // The handler's time after a crash: when it ends the process, Start has Run print what it showed and wrote.
        System.getProperties().put("start.crashShown", (Runnable) this::crashShown);
        // Robolectric's SDK 35 ActivityThread cannot start an activity inside another (a tab of a
        // TabActivity) while the SDK-sandbox activity flag is on: it asks its unset system context.
        Class<?> flagsType = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        Field flags = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
        flags.setAccessible(true);
        flags.set(null, Proxy.newProxyInstance(flagsType.getClassLoader(), new Class<?>[] { flagsType }, (p, m, a) -> false));

        // A finger works it: the device is in touch mode.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);

        // An older client's data (the property older=FILE), on the device before the first start.
        if (System.getProperty("older") != null) {
            Device.get(app).older(System.getProperty("older"));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launch " + launch.getComponent().getShortClassName() + " " + show(launch));
        app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        tick();
        settle(2000);
        print(true);
        int n = 0;
        for (String line : System.getProperty("start.script", "").split("\n|(?<!\\\\);")) {
            line = line.replace("\\;", ";").trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("== step " + (++n) + ": " + line);
            int printed = screens;
            String failure = null;
            try {
                failure = step(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
            } catch (RuntimeException e) {
                crash(e);
            }
            if (failure != null) {
                print(false);
                throw new AssertionError("step " + n + " (" + line + "): " + failure);
            }
            // After a step that has shown its new screen already, only what changed since.
            print(screens != printed);
        }
    }

    /** Runs one step; returns why it failed, or null. */
    private String step(String verb, String arg) throws Exception {
        if (!verb.equals("wait")) {
            broadcastMark = shadowOf(app).getBroadcastIntents().size();
            toastMark = shadowOf(app).getShownToasts().size();
        }
        switch (verb) {
        case "type": {
            String[] t = arg.startsWith("\"") ? arg.substring(1).split("\"\\s*", 2) : arg.split("\\s+", 2);
            View v = find(t[0]);
            if (!(v instanceof EditText)) {
                return "no text field " + t[0];
            }
            v.requestFocus();
            ((EditText) v).setText(""); // what was there is cleared, then the keyboard commits the text at the cursor
            ((EditText) v).getText().insert(0, t.length > 1 ? t[1] : "");
            ((EditText) v).setSelection(((EditText) v).length()); // the cursor after the typed text
            break;
        }
        case "tap":
        case "hold": {
            if (verb.equals("tap") && arg.startsWith("link ")) {
                String failure = touchLink(arg.substring(5).trim());
                if (failure != null) {
                    return failure;
                }
                break;
            }
            View v = arg.matches(".+\\s#[0-9]+") ? cell(arg) : find(arg.replaceAll("^\"|\"$", ""));
            if (v == null) {
                return "nothing to tap: " + arg;
            }
            if (!click(v, verb.equals("hold"))) {
                return arg + " is disabled";
            }
            break;
        }
        case "swipe": {
            boolean back = arg.startsWith("back");
            String id = back ? arg.substring(4).trim() : arg;
            View pager = id.isEmpty() ? null : find(id);
            for (View v : shownViews()) {
                pager = pager == null && v instanceof ViewPager ? v : pager;
            }
            if (!(pager instanceof ViewPager)) {
                return "no pages to swipe";
            }
            ((ViewPager) pager).setCurrentItem(((ViewPager) pager).getCurrentItem() + (back ? -1 : 1));
            break;
        }
        case "back":
            arg = "BACK";
        case "key": {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase());
            // To the topmost window that takes the focus (a popup may not); in an activity with
            // tabs the focus is in the tab's activity, which has the key first.
            View window = null;
            for (View w : windows()) {
                boolean focusable = !(w.getLayoutParams() instanceof WindowManager.LayoutParams)
                        || (((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
                window = window == null && focusable ? w : window;
            }
            Activity tab = top() instanceof ActivityGroup ? ((ActivityGroup) top()).getCurrentActivity() : null;
            for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                KeyEvent e = new KeyEvent(0, 0, action, code, 0);
                if (window != null && (tab == null || window != top().getWindow().getDecorView()
                        || !tab.getWindow().getDecorView().dispatchKeyEvent(e))) {
                    window.dispatchKeyEvent(e);
                }
            }
            break;
        }
        case "scroll":
        case "pull": {
            View list = arg.isEmpty() ? null : find(arg);
            for (View v : shownViews()) {
                list = list == null && (v instanceof AbsListView || v instanceof ScrollView && verb.equals("scroll")) ? v : list;
            }
            if (!(list instanceof AbsListView || list instanceof ScrollView && verb.equals("scroll"))) {
                return "no list to " + verb;
            }
            // A finger drags it up till it stops at its end; or it is flung to its top and pulled down.
            View l = list;
            Supplier<String> at = () -> l.getScrollY() + " " + (l instanceof AbsListView ? ((AbsListView) l).getFirstVisiblePosition() : 0) + " "
                    + (l instanceof AbsListView && ((AbsListView) l).getChildCount() > 0 ? ((AbsListView) l).getChildAt(0).getTop() : 0);
            if (verb.equals("pull")) {
                ((AbsListView) l).setSelection(0);
                tick();
                drag(l, l.getRootView().getHeight());
            }
            for (String before = ""; verb.equals("scroll") && !before.equals(at.get());) {
                before = at.get();
                drag(l, -2 * l.getHeight() / 3);
                tick();
            }
            break;
        }
        case "start":
        case "broadcast": {
            Intent intent;
            try {
                intent = intent(arg);
            } catch (RuntimeException e) {
                return "bad intent: " + e;
            }
            if (verb.equals("broadcast")) {
                app.sendBroadcast(intent);
            } else if (top() != null) {
                top().startActivity(intent);
            } else {
                app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            break;
        }
        case "server":
        case "say":
        case "uplog":
        case "push":
        case "peer":
        case "elsewhere": {
            String failure = World.step(verb, arg);
            if (failure != null) {
                return failure;
            }
            break;
        }
        case "press":
            if (arg.matches(".+\\s[0-9]+")) {
                // A hold of MS milliseconds: the finger lifts after it (a step's settle would hold it longer).
                String failure = Device.get(app).step(verb, arg, find(arg.replaceFirst("\\s+[0-9]+$", "").replaceAll("^\"|\"$", "")));
                if (failure != null) {
                    return failure;
                }
                settle(Long.parseLong(arg.replaceFirst(".*\\s", "")));
                verb = "release";
            }
        case "release":
        case "network":
        case "sim":
        case "pick":
        case "photo":
        case "code":
        case "contact":
        case "accounts": {
            String failure = Device.get(app).step(verb, arg, verb.matches("press|code") ? find(arg.replaceAll("^\"|\"$", "")) : null);
            if (failure != null) {
                return failure;
            }
            break;
        }
        case "notification":
        case "phone":
        case "proximity": {
            String failure = Device.get(app).step(verb, arg, null);
            if (failure != null) {
                return failure;
            }
            break;
        }
        case "install":
        case "content":
        case "share": {
            String failure = Device.get(app).apps(verb, arg);
            if (failure != null) {
                return failure;
            }
            break;
        }
        case "wait":
            return waitFor(arg);
        case "print":
            lastPrinted = "";
            return null;
        case "shot": {
            // Drawn by Robolectric's native graphics (Start turns them on for a script with a shot).
            List<View> windows = windows();
            View root = windows.get(0);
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

    private String waitFor(String arg) throws InterruptedException {
        String[] t = arg.split("\\s+", 2);
        if (t[0].matches("[0-9.]+")) {
            settle((long) (Double.parseDouble(t[0]) * 1000));
            return null;
        }
        String what = t.length > 1 ? t[1] : "";
        long secs = 20;
        if (!t[0].equals("text") && what.matches(".*\\s[0-9]+")) {
            secs = Long.parseLong(what.substring(what.lastIndexOf(' ') + 1));
            what = what.substring(0, what.lastIndexOf(' ')).trim();
        }
        String target = what;
        BooleanSupplier done;
        if (t[0].equals("screen")) {
            done = () -> top() != null && (" " + name(top()) + " ").contains(" " + target + " ");
        } else if (t[0].equals("text")) {
            done = () -> screen().contains(target) || toastsSince().contains(target);
        } else if (t[0].equals("broadcast")) {
            done = () -> shadowOf(app).getBroadcastIntents().stream().skip(broadcastMark).anyMatch(i -> target.equals(i.getAction()));
        } else {
            return "wait for what? " + t[0];
        }
        for (long end = System.currentTimeMillis() + secs * 1000; !done.getAsBoolean(); tick()) {
            if (System.currentTimeMillis() > end) {
                return "timed out after " + secs + " s";
            }
        }
        return null;
    }

    /** The texts of the toasts shown since the latest step other than a wait. */
    private String toastsSince() {
        StringBuilder t = new StringBuilder();
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (Toast toast : shown.subList(Math.min(toastMark, shown.size()), shown.size())) {
            if (toast.getView() != null) {
                describe(toast.getView(), t);
            }
            t.append(Objects.toString(ReflectionHelpers.getField(shadowOf(toast), "text"), "")).append('\n');
        }
        return t.toString();
    }

    /** The cell at position N (from 0) of the list or grid ID, given as "ID #N", brought into view; or null. */
    private View cell(String arg) throws InterruptedException {
        View list = find(arg.replaceFirst("\\s+#[0-9]+$", "").replaceAll("^\"|\"$", ""));
        int n = Integer.parseInt(arg.replaceFirst(".*#", ""));
        if (!(list instanceof AdapterView) || n >= ((AdapterView<?>) list).getCount()) {
            return null;
        }
        AdapterView<?> l = (AdapterView<?>) list;
        if (n < l.getFirstVisiblePosition() || n > l.getLastVisiblePosition()) {
            l.setSelection(n);
            tick();
        }
        return l.getChildAt(n - l.getFirstVisiblePosition());
    }

    /** A finger down and up on the middle of TEXT in a shown text where a clickable span holds it (a link in a message). */
    private String touchLink(String text) {
        for (View v : shownViews()) {
            CharSequence s = v instanceof TextView ? ((TextView) v).getText() : "";
            int at = s.toString().indexOf(text);
            Layout layout = v instanceof TextView ? ((TextView) v).getLayout() : null;
            if (at < 0 || layout == null || !(s instanceof Spanned) || ((Spanned) s).getSpans(at, at + text.length(), ClickableSpan.class).length == 0) {
                continue;
            }
            TextView t = (TextView) v;
            int mid = at + text.length() / 2, line = layout.getLineForOffset(mid);
            float x = layout.getPrimaryHorizontal(mid) + t.getTotalPaddingLeft() - t.getScrollX();
            float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + t.getTotalPaddingTop() - t.getScrollY();
            tap(t, x, y, 100);
            return null;
        }
        return "no link " + text;
    }

    /** Lets time pass: the main looper runs what is due while the app's threads work. */
    private void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
            tick();
        }
    }

    /** The looper's clock keeps up with real time, the time of the app's threads and of the servers. */
    private void tick() throws InterruptedException {
        Thread.sleep(TICK);
        long now = System.nanoTime();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            frame();
            follow();
        } catch (RuntimeException e) {
            crash(e);
        }
        clock = now;
    }

    /**
     * A frame, as the screen draws one: drawing asks each shown view to compute its scroll, which
     * moves a pager's or a list's smooth scroll on (the views' drawing itself is left out: far too slow here).
     */
    private void frame() {
        for (View v : shownViews()) {
            v.computeScroll();
        }
    }

    /** What the app throws on its main thread goes to the app's own handler, as on a device; the run ends when it ends the process, or after it. */
    private void crash(Throwable e) {
        // The app's process has App's handler (Run's passes it on): the service, which puts its own in its place, has a process of its own.
        ownHandler.uncaughtException(Thread.currentThread(), e);
        crashShown();
        throw new AssertionError("the app crashed");
    }

    /** What the app's handler showed (its toast) and wrote (crash files) since the crash. */
    private void crashShown() {
        print(true);
        File[] files = PrinofenStore.getPublicDir(PrinofenStore.crashDir).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.lastModified() >= crashTime) {
                try {
                    System.out.println("   crash file " + f.getName() + ": " + Files.readAllLines(f.toPath()).get(0));
                } catch (IOException | IndexOutOfBoundsException e) {
                    System.out.println("   crash file " + f.getName() + ": " + e);
                }
            }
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

    /** Delivers started and stopped services, started activities and finished ones, as Android would. */
    private void follow() {
        Device.get(app).follow();
        World.follow(app);
        // Alarms go off when their time comes (an RTC one by the wall clock, the others by the device's).
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
            if (a.triggerAtTime <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(a);
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo ri = intent.getComponent() == null ? app.getPackageManager().resolveService(intent, 0) : null;
            String name = ri != null ? ri.serviceInfo.name : intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                System.out.println("   (no service for " + show(intent) + ")");
                continue;
            }
            ServiceController<?> s = services.get(name);
            if (s == null) {
                services.put(name, s = Robolectric.buildService(load(name, Service.class), intent).create());
            }
            lastStartIds.put(name, ++startId);
            s.withIntent(intent).startCommand(0, startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> s = services.remove(intent.getComponent().getClassName());
            if (s != null) {
                s.destroy();
            }
        }
        // A service that stopped itself (with its latest start id, or with none) is destroyed.
        for (String name : new ArrayList<>(services.keySet())) {
            ShadowService s = shadowOf(services.get(name).get());
            int id = Math.max(s.getStopSelfId(), s.getStopSelfResultId());
            if (s.isStoppedBySelf() && (id == 0 || id == lastStartIds.get(name))) {
                services.remove(name).destroy();
            }
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            launch(started.intent, started.requestCode);
        }
        // A finished activity goes; the one below comes back, with the result if it asked for one.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            pause(s);
            if (wasTop && !stack.isEmpty()) {
                Screen below = stack.get(stack.size() - 1);
                if (below.state == STOPPED) {
                    below.controller.restart();
                    appVisible(below, true);
                }
                // The result goes to the activity that asked: the one below or a tab's activity in it.
                if (s.requestCode >= 0 && s.caller != null && (s.caller == below.controller.get() || s.caller.getParent() == below.controller.get())) {
                    ShadowActivity result = shadowOf(s.controller.get());
                    shadowOf(s.caller).callOnActivityResult(s.requestCode, result.getResultCode(), parcelled(result.getResultIntent()));
                }
                below.controller.resume();
                below.state = RESUMED;
            }
            stop(s);
            s.controller.destroy();
            if (wasTop) {
                print(false);
            }
        }
    }

    private static void pause(Screen s) {
        if (s.state == RESUMED) {
            s.controller.pause();
            s.state = PAUSED;
        }
    }

    private static void stop(Screen s) {
        pause(s);
        if (s.state == PAUSED) {
            s.controller.stop();
            s.state = STOPPED;
            appVisible(s, false);
        }
    }

    /**
     * Tells the views of the activity's window that it is shown or hidden (a Chronometer runs only
     * in a shown window), as Android does when the activity starts and stops. Robolectric's window
     * stays hidden; shown, it would be drawn at every change, far too slowly here.
     */
    private static void appVisible(Screen s, boolean visible) {
        View decor = s.controller.get().getWindow().getDecorView();
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Field visibility = info.getType().getDeclaredField("mWindowVisibility");
            visibility.setAccessible(true);
            if (info.get(decor) != null) {
                visibility.setInt(info.get(decor), visible ? View.VISIBLE : View.GONE);
                decor.dispatchWindowVisibilityChanged(visible ? View.VISIBLE : View.GONE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        surfaces(decor, visible);
    }

    private static final Set<SurfaceView> surfaces = new HashSet<>();

    /** A shown window's surface views get their surface (created, then its format and size), a hidden one's lose it, as on Android. */
    private static void surfaces(View decor, boolean visible) {
        List<View> all = new ArrayList<>();
        shown(decor, all);
        for (View v : visible ? all : new ArrayList<View>(surfaces)) {
            if (v instanceof SurfaceView && (visible ? surfaces.add((SurfaceView) v) : v.getRootView() == decor && surfaces.remove(v))) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                    if (visible) {
                        c.surfaceCreated(holder);
                        c.surfaceChanged(holder, holder.getRequestedFormat(), v.getWidth(), v.getHeight());
                    } else {
                        c.surfaceDestroyed(holder);
                    }
                }
            }
        }
    }

    /** Starts the activity the intent names or resolves to, or brings an existing one back as its flags and launch mode say. */
    private void launch(Intent intent, int requestCode) {
        Activity child = RealTabs.RealActivity.fromChild.remove(intent);
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            System.out.println("   -> outside the app: " + show(intent));
            Device.get(app).outside(intent, requestCode, child != null ? child : top());
            return;
        }
        Class<? extends Activity> cls = load(cn.getClassName(), Activity.class);
        int mode;
        try {
            mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (Exception e) {
            mode = ActivityInfo.LAUNCH_MULTIPLE;
        }
        int flags = intent.getFlags();
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Screen existing = null;
        for (Screen s : stack) {
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                s.controller.get().finish();
            } else if (s.controller.get().getClass() == cls && !s.controller.get().isFinishing()) {
                existing = s;
            }
        }
        boolean reuse = existing != null && ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0
                || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || existing == top && ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP));
        System.out.println("   -> " + cls.getSimpleName() + (reuse ? " (again) " : " ") + show(intent));
        if (top != null) {
            pause(top);
        }
        if (reuse) {
            for (int i = stack.indexOf(existing) + 1; i < stack.size() && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0; i++) {
                stack.get(i).controller.get().finish();
            }
            stack.remove(existing);
            stack.add(existing);
            if (existing.state == STOPPED) {
                existing.controller.restart();
                appVisible(existing, true);
            }
            existing.controller.newIntent(parcelled(intent)).resume();
            existing.state = RESUMED;
        } else {
            Screen s = new Screen();
            s.caller = child != null ? child : top == null ? null : top.controller.get();
            s.requestCode = requestCode;
            s.controller = Robolectric.buildActivity(cls, parcelled(intent));
            stack.add(s);
            s.controller.setup();
            appVisible(s, true);
        }
        if (top != null && top != existing && !top.controller.get().isFinishing()) {
            stop(top);
        }
        shadowOf(Looper.getMainLooper()).idle();
        print(false);
    }

    /** A copy of the intent as Android hands it from one activity to another: through a parcel (null stays null). */
    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name + " is not in the build", e);
        }
    }

    private static String show(Intent intent) {
        return ((intent.getAction() != null ? " " + intent.getAction() : "") + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.getType() != null ? " type " + intent.getType() : "")
                + (intent.getFlags() != 0 ? " flags 0x" + Integer.toHexString(intent.getFlags()) : "")
                + (intent.getExtras() != null ? " " + intent.getExtras() : "")).trim();
    }

    private Intent intent(String args) {
        Intent intent = new Intent();
        String[] a = args.split("\\s+");
        for (int i = 0; i < a.length; i++) {
            switch (a[i]) {
            case "-a": intent.setAction(a[++i]); break;
            case "-d": intent.setDataAndType(Uri.parse(a[++i]), intent.getType()); break;
            case "-t": intent.setDataAndType(intent.getData(), a[++i]); break;
            case "-f": intent.addFlags(Integer.decode(a[++i])); break;
            case "-n": intent.setClassName(app, a[++i].startsWith(".") ? "cn.com.prinofen" + a[i] : a[i]); break;
            case "-e": case "--es": intent.putExtra(a[++i], a[++i]); break;
            case "--ei": intent.putExtra(a[++i], Integer.parseInt(a[++i])); break;
            case "--el": intent.putExtra(a[++i], Long.parseLong(a[++i])); break;
            case "--ez": intent.putExtra(a[++i], Boolean.parseBoolean(a[++i])); break;
            case "--eu": intent.putExtra(a[++i], Uri.parse(a[++i])); break;
            default: throw new IllegalArgumentException(a[i]);
            }
        }
        return intent;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The activity's class, and that of the one shown inside it (its tab's). */
    private static String name(Activity a) {
        Activity inner = a instanceof ActivityGroup ? ((ActivityGroup) a).getCurrentActivity() : null;
        return a.getClass().getSimpleName() + (inner != null ? " > " + inner.getClass().getSimpleName() : "");
    }

    /** The dialogs shown over the top activity (or over one inside it), topmost first. */
    private List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Activity owner = d.getOwnerActivity();
            while (owner != null && owner.getParent() != null) {
                owner = owner.getParent();
            }
            if (d.isShowing() && (owner == null || owner == top()) && !out.contains(d)) {
                out.add(d);
            }
        }
        return out;
    }

    /** The windows on screen, topmost first: the popups over them, the dialogs, then the top activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        // A window the app added itself (WindowManager.addView: a hint overlay) lies over its activity and the dialogs shown before it.
        List<View> added = WindowManagerGlobal.getInstance().getWindowViews();
        for (View v : added) {
            if (overlay(v) && owner(v.getContext()) == top()) {
                int i = 0;
                while (i < roots.size() - 1 && added.indexOf(roots.get(i)) > added.indexOf(v)) {
                    i++;
                }
                roots.add(i, v);
            }
        }
        // A popup (a window of the panel kinds: PopupWindow, a spinner's list) is shown over the window that holds its anchor.
        List<View> popups = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            for (View under : roots) {
                if (popup(v) && v.isShown() && ((WindowManager.LayoutParams) v.getLayoutParams()).token == under.getWindowToken()) {
                    popups.add(0, v);
                }
            }
        }
        roots.addAll(0, popups);
        return roots;
    }

    /** A shown application window that is neither an activity's nor a dialog's. */
    private static boolean overlay(View root) {
        int type = root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
        return type > WindowManager.LayoutParams.TYPE_BASE_APPLICATION && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW && root.isShown()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getWindow().getDecorView() == root);
    }

    /** The activity on the back stack that context C belongs to (for one inside another, a tab's, the outer one), or null. */
    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        Activity a = c instanceof Activity ? (Activity) c : null;
        while (a != null && a.getParent() != null) {
            a = a.getParent();
        }
        return a;
    }

    private static boolean popup(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    private List<View> shownViews() {
        List<View> all = new ArrayList<>();
        for (View root : windows()) {
            shown(root, all);
        }
        return all;
    }

    /** V and the views in it that are shown (of a pager's pages, the one in view). */
    private static void shown(View v, List<View> out) {
        if (v.getVisibility() == View.VISIBLE) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (!(v instanceof ViewPager) || child.getGlobalVisibleRect(new Rect())) {
                    shown(child, out);
                }
            }
        }
    }

    /** The first shown view, topmost window first, with the id name TARGET, else with TARGET as its text or hint. */
    private View find(String target) {
        int id = target.matches("[0-9]+") ? Integer.parseInt(target)
                : app.getResources().getIdentifier(target.replaceFirst("^android:", ""), "id",
                        target.startsWith("android:") ? "android" : app.getPackageName());
        List<View> all = shownViews();
        for (View v : all) {
            if (id != 0 && v.getId() == id) {
                return v;
            }
        }
        for (View v : all) {
            if (v instanceof TextView && (target.equals(((TextView) v).getText().toString().trim())
                    || v instanceof EditText && target.equals(String.valueOf(((EditText) v).getHint())))
                    || target.equals(String.valueOf(v.getContentDescription()))) {
                return v;
            }
        }
        for (View v : all) {
            if (target.replaceFirst("^@drawable/", "").equals(drawable(v))) {
                return v;
            }
        }
        return null;
    }

    /** The name of the drawable that V shows (an image's, else its background's), or null. */
    private static String drawable(View v) {
        Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
        try {
            return d == null || shadowOf(d).getCreatedFromResId() == 0 ? null : v.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
        } catch (RuntimeException e) {
            return null; // not from a resource, or drawn by native graphics
        }
    }

    /** Clicks V, or the first clickable view around it; a list row gets its list's item click. False: that view is disabled. */
    private boolean click(View v, boolean longClick) {
        View window = overlayOver(v);
        if (window != null) {
            // A window the app added over V's (a hint overlay) takes the finger: it is touched where V is.
            int[] at = new int[2], w = new int[2];
            v.getLocationOnScreen(at);
            window.getLocationOnScreen(w);
            tap(window, at[0] - w[0] + v.getWidth() / 2f, at[1] - w[1] + v.getHeight() / 2f, longClick ? 1000 : 100);
            return true;
        }
        for (View c = over(v); c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (!c.isEnabled() && (c.getParent() instanceof AdapterView || (longClick ? c.isLongClickable() : c.isClickable() || c.hasOnClickListeners()))) {
                return false;
            } else if (c.getParent() instanceof AdapterView && !(longClick ? c.isLongClickable() : c.hasOnClickListeners())) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                if (!longClick) {
                    list.performItemClick(c, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, c, position, list.getItemIdAtPosition(position));
                }
                return true;
            } else if (longClick ? c.isLongClickable() : c.isClickable() || c.hasOnClickListeners()) {
                if (longClick) {
                    c.performLongClick();
                } else {
                    c.performClick();
                }
                return true;
            }
        }
        return true;
    }

    /** The topmost window the app added itself (WindowManager.addView) over V's middle, V's own window included, or null. */
    private View overlayOver(View v) {
        int[] at = new int[2], w = new int[2];
        v.getLocationOnScreen(at);
        for (View window : windows()) {
            window.getLocationOnScreen(w);
            if (overlay(window) && at[0] + v.getWidth() / 2 >= w[0] && at[0] + v.getWidth() / 2 < w[0] + window.getWidth()
                    && at[1] + v.getHeight() / 2 >= w[1] && at[1] + v.getHeight() / 2 < w[1] + window.getHeight()) {
                return window;
            } else if (window == v.getRootView()) {
                return null;
            }
        }
        return null;
    }

    /** What a finger on V's middle touches: a clickable view drawn over it (a later sibling of V or of a view around it), else V. */
    private static View over(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
        for (View c = v; c.getParent() instanceof ViewGroup && !(c.getParent() instanceof AdapterView); c = (View) c.getParent()) {
            ViewGroup p = (ViewGroup) c.getParent();
            for (int i = p.getChildCount() - 1; p.getChildAt(i) != c; i--) {
                View o = p.getChildAt(i);
                o.getLocationOnScreen(at);
                if (o.isShown() && o.isClickable() && x >= at[0] && x < at[0] + o.getWidth() && y >= at[1] && y < at[1] + o.getHeight()) {
                    return o;
                }
            }
        }
        return v;
    }

    /** A finger down at (X, Y) in V and up there after HOLD milliseconds. */
    private static void tap(View v, float x, float y, long hold) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent e = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? hold : 0), action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A finger put on V, moved DY pixels down (up when negative) and held still before it lifts: no fling. */
    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 1 : v.getHeight() - 1;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Prints the screen (or that it is unchanged, unless quiet), then new toasts and notifications. */
    private void print(boolean quietIfSame) {
        String text = screen();
        System.out.print(!text.equals(lastPrinted) ? text : quietIfSame ? "" : "   (screen unchanged)\n");
        screens += text.equals(lastPrinted) ? 0 : 1;
        lastPrinted = text;
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            StringBuilder t = new StringBuilder();
            if (shown.get(toasts).getView() != null) {
                describe(shown.get(toasts).getView(), t);
            }
            System.out.println("   toast: " + (t.length() > 0 ? t.toString().trim().replace("\n", " ") : ShadowToast.getTextOfLatestToast()));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            String line = "   notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | ticker " + n.tickerText;
            // One with no text at all (a foreground service's) is left out.
            if (!line.endsWith("null | null | ticker null") && notices.add(line)) {
                System.out.println(line);
            }
        }
    }

    /** The top activity: its class, title and the texts of its windows, topmost first. */
    private String screen() {
        Activity a = top();
        if (a == null) {
            return "-- no screen\n";
        }
        StringBuilder sb = new StringBuilder("-- screen " + name(a) + "  title \"" + a.getTitle() + "\"\n");
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            sb.append(i < roots.size() - 1 ? (popup(roots.get(i)) ? "   popup:\n" : overlay(roots.get(i)) ? "   window:" + pictures(roots.get(i)) + "\n" : "   dialog:\n") : roots.size() > 1 ? "   under it:\n" : "");
            describe(roots.get(i), sb);
        }
        return sb.toString();
    }

    /** The pictures a window shows (a hint overlay has nothing else), by drawable name. */
    private static String pictures(View root) {
        List<View> all = new ArrayList<>();
        shown(root, all);
        StringBuilder sb = new StringBuilder();
        for (View v : all) {
            sb.append(v instanceof ImageView && drawable(v) != null ? " @drawable/" + drawable(v) : "");
        }
        return sb.toString();
    }

    /** A line per shown text: [#id: "text"] fields, (#id label) buttons, [x] checks, texts, {#id} other clickables. */
    private static void describe(View v, StringBuilder sb) {
        List<View> all = new ArrayList<>();
        shown(v, all);
        for (View c : all) {
            String id = "";
            try {
                id = c.getId() > 0 ? "#" + c.getResources().getResourceEntryName(c.getId()) : "";
            } catch (RuntimeException e) {
                // an id without a name
            }
            String line = null;
            if (c instanceof ViewPager && ((ViewPager) c).getAdapter() != null) {
                line = "<pages " + id + ": " + (((ViewPager) c).getCurrentItem() + 1) + " of " + ((ViewPager) c).getAdapter().getCount() + ">";
            } else if (c instanceof WebView) {
                line = "<web page " + shadowOf((WebView) c).getLastLoadedUrl() + ">";
            } else if (c instanceof EditText) {
                EditText e = (EditText) c;
                String t = e.getTransformationMethod() instanceof PasswordTransformationMethod ? e.getText().toString().replaceAll(".", "*")
                        : e.getText().toString();
                line = "[" + id + ": " + (t.isEmpty() && e.getHint() != null ? "hint \"" + e.getHint() + "\"" : "\"" + t + "\"") + "]";
            } else if (c instanceof CompoundButton) {
                line = (((CompoundButton) c).isChecked() ? "[x] " : "[ ] ") + id + " " + ((TextView) c).getText();
            } else if (c instanceof Button) {
                // One with neither id nor text (a title-bar button the code builds) goes by its drawable's name.
                line = id.isEmpty() && ((TextView) c).getText().length() == 0 && drawable(c) != null ? "{@drawable/" + drawable(c) + "}"
                        : "(" + id + " " + ((TextView) c).getText() + ")";
            } else if (c instanceof TextView && ((TextView) c).getText().length() > 0) {
                line = ((TextView) c).getText() + (c.isClickable() && !id.isEmpty() ? "  (" + id + ")" : "");
            } else if (c.isClickable() && !(c instanceof AdapterView || c instanceof TextView)) {
                // One without an id (a title-bar button the code builds) goes by its drawable's name.
                String name = !id.isEmpty() ? id : drawable(c) != null ? "@drawable/" + drawable(c) : "";
                List<View> inside = new ArrayList<>();
                shown(c, inside);
                if (!name.isEmpty() && inside.stream().noneMatch(x -> x instanceof TextView && ((TextView) x).getText().length() > 0)) {
                    line = "{" + name + "}";
                }
            }
            if (line != null) {
                sb.append("   | ").append(line.replace("\n", " / ")).append('\n');
            }
        }
    }
}
