package com.obvalin.beside;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import cn.com.prinofen.notice.NoticeParser;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataListener;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.prinofen.Prinofen2BesideService;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.service.SendQueueService;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.prinofen.Account;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.BesideServer;

/**
 * The nearby module as the host starts it (App.onCreate and the init service it starts), against
 * the nearby stand-in server on loopback, with a landmark "Park". Alice (1001) and Bob (1002) are
 * friends, Carol (1003) is neither's.
 */
abstract class BesideTestBase {

    static final long ALICE = 1001;
    static final long BOB = 1002;
    static final long CAROL = 1003;

    BesideServer server;
    long park;
    Application app;
    /** The threads the module's starts did the cache folders on. */
    private final List<Thread> startThreads = new ArrayList<Thread>();
    final List<Object[]> events = new ArrayList<Object[]>();
    private final DataListener listener = new DataListener() {
        @Override
        public void onUpdateData(int dataType, int operationType, Object data) {
            events.add(new Object[] { dataType, operationType, data });
        }

        @Override
        public void onReleaseListener() {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new BesideServer(new BesideServer.MemoryAccounts().add(ALICE, "Alice", "ck-alice")
                .add(BOB, "Bob", "ck-bob").add(CAROL, "Carol", "ck-carol").befriend(ALICE, BOB));
        server.start(0);
        park = server.addMarker("Park", "Beijing", "Beijing", 116.40, 39.90);
        app = RuntimeEnvironment.getApplication();
        // each test has a new application; the module's singletons would keep the last one's
        // (and its screens as listeners), App.onCreate has asked for the init service
        Field monitor = DataMonitor.class.getDeclaredField("mInstance");
        monitor.setAccessible(true);
        monitor.set(null, null);
        restartModule();
        DataMonitor.getInstance().registerDataListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // nothing of the module may run on into the next test: Robolectric makes the module's
        // provider at its first query, with the application of that moment; a query between two
        // tests makes it with none, and it stays for the rest of the class
        waitFor("the module's background work", new Callable<Boolean>() {
            public Boolean call() {
                return moduleIdle();
            }
        });
        DataMonitor.getInstance().unregisterListener(listener);
        server.stop();
    }

    // ------------------------------------------------------------------ helpers

    /**
     * What the host does at login: the user's row and navigation info in its provider (the
     * nearby server's address among them), then the account broadcasts the module listens to.
     */
    void logIn(long userId, String mobile, String ckey) {
        ContentValues user = new ContentValues();
        user.put("_id", userId);
        user.put("mobile_no", mobile);
        app.getContentResolver().insert(Uri.parse("content://cn.com.prinofen.provider/user"), user);
        Uri navInfo = Uri.parse("content://cn.com.prinofen.provider/nav_info");
        app.getContentResolver().delete(navInfo, "account_name=?", new String[] { mobile });
        ContentValues nav = new ContentValues();
        nav.put("account_name", mobile);
        nav.put("nav_key", "mylife-server-address");
        nav.put("nav_value", server.baseUrl());
        app.getContentResolver().insert(navInfo, nav);
        app.sendBroadcast(new Intent(Account.ACTION_GET_NAV_INFO).putExtra(Account.EXTRA_USER_ID, (int) userId));
        app.sendBroadcast(new Intent(Account.ACTION_LOGIN).putExtra(Account.EXTRA_IS_ONLINE, true)
                .putExtra(Account.EXTRA_CREDENTIAL, ckey));
        shadowOf(Looper.getMainLooper()).idle();
        // as each nearby screen does when it opens (BaseActivity)
        Config.initBaseUrl(app, String.valueOf(userId));
    }

    /** The module as App.onCreate starts it: a new instance, initialised by the init service. */
    void restartModule() throws Exception {
        Field instance = BesideInitUtil.class.getDeclaredField("mBesideInitUtilInstatance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (shadowOf(app).peekNextStartedService() == null) {
            PrinofenBesideChannel.getChannelInstance().initBeside();
        }
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        runStartedService(Prinofen2BesideService.class);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // initBeside's folder thread is a plain one, so named Thread-<n>
            if (!running.contains(thread) && thread.getName().matches("Thread-\\d+")) {
                startThreads.add(thread);
            }
        }
    }

    /**
     * Until the module's start has gone through the cache folders: its thread for them has ended
     * (the send types alone tell nothing, the start's AsyncTask sets them too).
     */
    void waitForCacheFolders() throws Exception {
        waitFor("the cache folders", new Callable<Boolean>() {
            public Boolean call() {
                return startsDone();
            }
        });
    }

    private boolean startsDone() {
        for (Thread thread : startThreads) {
            if (thread.isAlive()) {
                return false;
            }
        }
        return true;
    }

    /** No AsyncTask queued or running, no thread in the module's code, the starts done. */
    private boolean moduleIdle() {
        shadowOf(Looper.getMainLooper()).idle();
        Object tasks = ReflectionHelpers.getStaticField(AsyncTask.class, "sDefaultExecutor");
        synchronized (tasks) {
            if (ReflectionHelpers.getField(tasks, "mActive") != null
                    || !((Collection<?>) ReflectionHelpers.getField(tasks, "mTasks")).isEmpty()) {
                return false;
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.obvalin.beside.")) {
                    return false;
                }
            }
        }
        return startsDone();
    }

    /** Where the phone is (the location stand-in reads LocationManager). */
    void locateAt(double longitude, double latitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** A text post at a landmark straight through GetData; returns its broadid. */
    long postAt(long marker, String content) throws Exception {
        return new GetData(app).sendBroadCastNews(true, marker, 0, null, 1, content).data[0].broadid;
    }

    /** A post at the park straight through GetData; returns its broadid. */
    long post(String content, int pictures) throws Exception {
        Attachment[] attachments = new Attachment[pictures];
        for (int i = 0; i < pictures; i++) {
            attachments[i] = new Attachment();
            attachments[i].localType = 1;
            attachments[i].localAttachmentUri = file("p" + i + ".jpg").getPath();
        }
        return new GetData(app).sendBroadCastNews(true, park, 0, null, 1, content, attachments).data[0].broadid;
    }

    BroadCastNews detail(long broadid) throws Exception {
        return new GetData(app).getOneBroadCastDetail(true, Account.getUserId(), broadid, 100).data[0];
    }

    /** A small JPEG picture in the app's cache folder. */
    File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** A notice as the host's ReceiverLogic hands a "BesideNotify" push to the module. */
    void notice(String author, String content, long postid, long posttime) throws Exception {
        notice("<notifyitem author=\"" + author + "\" content=\"" + content + "\" markid=\"" + park
                + "\" mauthorid=\"" + Account.getUserId() + "\" mmarkname=\"Park\" mportraiturl=\"\" mposttime=\""
                + posttime + "\" msourcecontent=\"My post\" mtitle=\"" + author + " commented on your post\" postid=\""
                + postid + "\" subtype=\"2\"/>");
    }

    void notice(String xml) throws Exception {
        PrinofenBesideChannel.getChannelInstance().saveNofityToDB(new NoticeParser().parse(xml.getBytes("UTF-8")));
        runStartedService(Prinofen2BesideService.class);
    }

    File file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 1, 2, 3, 4 });
        out.close();
        return file;
    }

    void runStartedService(Class<?> service) {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !service.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service.getSimpleName() + " was not started", started);
        if (service == SendQueueService.class) {
            Robolectric.buildService(SendQueueService.class, started).create().startCommand(0, 1);
        } else {
            Robolectric.buildService(Prinofen2BesideService.class, started).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object waitForEvent(final int dataType, final int operationType) throws Exception {
        final Object[][] found = new Object[1][];
        waitFor("event " + dataType + "/" + operationType, new Callable<Boolean>() {
            public Boolean call() {
                for (Object[] e : events) {
                    if ((Integer) e[0] == dataType && (Integer) e[1] == operationType) {
                        found[0] = e;
                    }
                }
                return found[0] != null;
            }
        });
        events.remove(found[0]);
        return found[0][2];
    }

    /** The texts of the posts a list shows, top down. */
    static List<String> contents(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BroadCastNews) {
                texts.add(((BroadCastNews) list.getAdapter().getItem(i)).content);
            }
        }
        return texts;
    }

    static BroadCastNews post(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BroadCastNews) {
                return (BroadCastNews) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
