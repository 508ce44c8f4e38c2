/*
 * The device around the app in the start (Run hands it these steps): plain stand-ins for what a
 * phone has and Robolectric lacks or keeps silent.
 *
 *   press TARGET | release     a finger down on a view (by id name or text), then up again (hold
 *                          to talk, the video recorder); `wait S` between them holds it
 *   network off | network on   the active network goes down / comes back, with Android's sticky
 *                          CONNECTIVITY_ACTION broadcast
 *   sim NUMBER             the SIM's number: each SMS a stand-in sends to it (ImAccounts.sms of the
 *                          stand-ins that Start put in the system properties) arrives as Android
 *                          delivers one, 2 s later, SMS_RECEIVED with its PDUs, from the service
 *                          number 12520, and is printed
 *   code TARGET            types the code in the latest SMS that arrived (its first 4 to 8 digits)
 *                          into a field, as the user who reads it
 *   pick FILE | photo FILE     the gallery / the camera app that an activity opened (GET_CONTENT or
 *                          PICK for an image / IMAGE_CAPTURE) returns the picture FILE to it: the
 *                          gallery copies it to the SD card and answers with its content://media
 *                          row, the camera writes it to EXTRA_OUTPUT (or returns a thumbnail);
 *                          the result goes to the activity that asked (a tab's own, not its host)
 *   contact NUMBER NAME    a contact in the phone's address book (ContactsContract: the provider
 *                          of the screen tests, PhoneBook), with observers told
 *   notification [TEXT]    a tap on the latest shown notification (or the latest whose title or
 *                          text holds TEXT) in the status bar: its content intent is sent, and an
 *                          auto-cancel one goes
 *   phone ringing NUMBER | phone offhook | phone idle
 *                          the phone's own line: the call state reaches the PhoneStateListeners of
 *                          every context (app, activities), then Android's PHONE_STATE broadcast
 *                          goes out; the number only to an app that holds READ_CALL_LOG (Android 9 on)
 *   proximity near|far     the proximity sensor (0 or 5 cm) tells its listeners; a new listener has
 *                          the current reading (far at first), as Android gives it when it starts
 *   install PACKAGE VERSION [NAME] [openapi APP_ID] [plugin]
 *                          another app on the phone (PackageManager; NAME its label): an activity
 *                          PACKAGE.Main, its launcher, answering the open-API content action
 *                          (cn.com.prinofen.openapi.ACTION_GET_CONTENT, APP_ID in its meta-data)
 *                          and/or the plugin category (cn.com.prinofen.category.plugin.LAUNCHER);
 *                          again: updated to VERSION
 *   content text TEXT | content picture FILE
 *                          the installed app that the app asked for content returns TEXT or the
 *                          picture FILE (its path): ACTION_SET_CONTENT with MediaMessage's bundle in MSG_CONTENT
 *   share PACKAGE text TEXT | share PACKAGE picture FILE
 *                          the installed app PACKAGE sends TEXT or the picture FILE into the app
 *                          (it starts ACTION_SET_CONTENT with that bundle)
 *   accounts               prints the device's accounts (AccountManager) and their contact sync settings
 *
 * Always there: a microphone that hears a 440 Hz tone in real time (AudioRecord), a speaker that
 * plays any file that exists and prints it (MediaPlayer; an AMR file lasts as long as its frames;
 * a player on the voice-call stream plays on the earpiece; a raw resource goes by its name), a
 * vibrator that prints each pattern it is given,
 * a back and a front camera, whose recorder (MediaRecorder, Recorder) writes the microphone's
 * samples (16-bit PCM, no frames) to its output file, read back as one audio track
 * (MediaExtractor) with its length (MediaMetadataRetriever), and Wi-Fi's DHCP details (all zero).
 * Before the launch, the property older=FILE puts an older client's data on the device (older).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import cn.com.prinofen.activity.PhoneBook;
import cn.com.prinofen.openapi.message.ImageMessage;
import cn.com.prinofen.openapi.message.MediaMessage;
import cn.com.prinofen.openapi.message.TextMessage;

public class Device {
    private static Device device;

    private final Application app;
    private final PhoneBook book = PhoneBook.install();
    private final Gallery gallery;
    private View pressed;
    private float pressX, pressY;
    private long pressTime;
    private NetworkInfo lost;
    /** The latest connectivity broadcast (sticky), and the registrations that have had it. */
    private Intent sticky;
    private final Set<ShadowApplication.Wrapper> stickyHad = new HashSet<>();
    private String sim, lastSms = "";
    private int smsSeen, smsDelivered, contacts;
    private final List<Long> smsDue = new ArrayList<>();
    /** What an activity opened outside the app and waits for: the gallery's and the camera's. */
    private Asked galleryAsked, cameraAsked;
    /** The pattern the vibrator was given last; the caller of the ringing line; the proximity sensor, its reading and the listeners that have had it. */
    private long[] vibrated;
    private String caller;
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private float distance = 5;
    private final Set<SensorEventListener> proximityHad = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The player made last on each thread (the one a data source is being given to). */
    private static final ThreadLocal<MediaPlayer> made = new ThreadLocal<>();
    /** The installed app that the app asked for content (content answers it). */
    private Asked partnerAsked;

    private static final class Asked {
        Activity activity;
        int requestCode;
        Intent intent;
    }

    /** The device of this run, set up the first time it is asked for. */
    static Device get(Application app) {
        if (device == null) {
            device = new Device(app);
        }
        return device;
    }

    private Device(Application app) {
        this.app = app;
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        gallery = Robolectric.buildContentProvider(Gallery.class).create(media).get();
        ShadowAudioRecord.setSourceProvider(Device::microphone);
        ShadowMediaPlayer.setMediaInfoProvider(Device::speaker);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC); // Android's default stream (Robolectric's is 0, the voice call's)
            made.set(player);
        });
        shadowOf(proximity).setMaximumRange(5);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        for (int facing : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT }) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // The audio service's vibrate setting: Android's default on a phone with a vibrator (only when silent), not off.
        try {
            Method getService = AudioManager.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object audio = getService.invoke(null);
            Class<?> type = Class.forName("android.media.IAudioService");
            Field service = AudioManager.class.getDeclaredField("sService");
            service.setAccessible(true);
            service.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                    (p, m, a) -> m.getName().equals("getVibrateSetting") ? AudioManager.VIBRATE_SETTING_ONLY_SILENT : m.invoke(audio, a)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Wi-Fi's DHCP details: Android gives them (all zero off Wi-Fi), Robolectric none.
        shadowOf((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    /** Runs a step of the device (V: the view a press names); returns why it failed, or null. */
    String step(String verb, String arg, View v) throws Exception {
        switch (verb) {
        case "press":
            if (v == null) {
                return "nothing to press: " + arg;
            }
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            pressed = v;
            pressX = at[0] + v.getWidth() / 2f;
            pressY = at[1] + v.getHeight() / 2f;
            pressTime = SystemClock.uptimeMillis();
            touch(MotionEvent.ACTION_DOWN);
            return null;
        case "release":
            if (pressed == null) {
                return "no finger down";
            }
            touch(MotionEvent.ACTION_UP);
            pressed = null;
            return null;
        case "network":
            return network(arg.equals("on") ? true : arg.equals("off") ? false : null);
        case "sim":
            sim = arg;
            smsSeen = smsDelivered = 0;
            smsDue.clear();
            shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setLine1Number(arg);
            return null;
        case "code": {
            // The user reads the code (the first 4 to 8 digits) off the latest SMS and types it.
            Matcher code = Pattern.compile("\\b[0-9]{4,8}\\b").matcher(lastSms);
            if (!(v instanceof EditText)) {
                return "no text field " + arg;
            }
            if (!code.find()) {
                return "no code in the latest SMS: " + lastSms;
            }
            v.requestFocus();
            ((EditText) v).setText(code.group());
            return null;
        }
        case "pick":
        case "photo":
            return answer(verb.equals("pick") ? galleryAsked : cameraAsked, new File(arg));
        case "contact": {
            String[] t = arg.split("\\s+", 2);
            if (t.length < 2) {
                return "contact NUMBER NAME";
            }
            book.add(++contacts, t[1], t[0]);
            app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            return null;
        }
        case "notification":
            return openNotification(arg);
        case "phone":
            return phone(arg);
        case "proximity":
            if (!arg.matches("near|far")) {
                return "proximity near|far";
            }
            distance = arg.equals("near") ? 0 : 5;
            System.out.println("   proximity: " + arg + " (" + distance + " cm), " + proximityHad.size() + " listening");
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                    .sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { distance }).build(), proximity);
            return null;
        case "accounts":
            for (Account a : AccountManager.get(app).getAccounts()) {
                System.out.println("   account " + a.name + " (" + a.type + "): " + ContactsContract.AUTHORITY + " syncable "
                        + ContentResolver.getIsSyncable(a, ContactsContract.AUTHORITY) + ", sync automatically "
                        + ContentResolver.getSyncAutomatically(a, ContactsContract.AUTHORITY) + ", periodic "
                        + ContentResolver.getPeriodicSyncs(a, ContactsContract.AUTHORITY).size());
            }
            System.out.println("   " + AccountManager.get(app).getAccounts().length + " accounts, master sync "
                    + ContentResolver.getMasterSyncAutomatically());
            return null;
        default:
            return "unknown step";
        }
    }

    /** The finger on the pressed view, as the window hands it the event (in the view's own coordinates). */
    private void touch(int action) {
        int[] at = new int[2];
        pressed.getLocationOnScreen(at);
        MotionEvent e = MotionEvent.obtain(pressTime, SystemClock.uptimeMillis(), action, pressX - at[0], pressY - at[1], 0);
        pressed.dispatchTouchEvent(e);
        e.recycle();
    }

    private String network(Boolean up) {
        if (up == null) {
            return "network on|off";
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(cm);
        NetworkInfo info;
        if (up) {
            if (lost == null) {
                return null;
            }
            info = lost;
            lost = null;
        } else {
            if (cm.getActiveNetworkInfo() == null) {
                return null;
            }
            lost = cm.getActiveNetworkInfo();
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, lost.getType(), lost.getSubtype(), true,
                    NetworkInfo.State.DISCONNECTED);
        }
        shadow.setActiveNetworkInfo(up ? info : null);
        shadow.setNetworkInfo(info.getType(), info);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, info.getType());
        if (!up) {
            change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        }
        // Sticky: a receiver registered later has it too, as on Android from the main looper once
        // registerReceiver has returned (follow), not inside it as Robolectric's sticky broadcasts.
        sticky = change;
        stickyHad.addAll(shadowOf(app).getRegisteredReceivers());
        app.sendBroadcast(change);
        System.out.println("   network " + (up ? "up" : "down"));
        return null;
    }

    /** A tap on the latest shown notification (holding TEXT): its content intent goes, as from the status bar. */
    private String openNotification(String text) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification latest = null;
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            String shown = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (n.contentIntent != null && shown.contains(text) && (latest == null || sbn.getPostTime() >= latest.getPostTime())) {
                latest = sbn;
            }
        }
        if (latest == null) {
            return "no notification to open" + (text.isEmpty() ? "" : " with " + text);
        }
        System.out.println("   opens the notification " + latest.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
        if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(latest.getTag(), latest.getId());
        }
        latest.getNotification().contentIntent.send();
        return null;
    }

    /** The phone's call state, to the listeners of each context's TelephonyManager and then in Android's PHONE_STATE broadcast. */
    private String phone(String arg) throws Exception {
        String[] t = arg.split("\\s+");
        List<String> states = Arrays.asList(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK);
        int state = states.indexOf(t[0].toUpperCase());
        if (state < 0 || state == TelephonyManager.CALL_STATE_RINGING && t.length < 2) {
            return "phone ringing NUMBER | phone offhook | phone idle";
        }
        caller = state == TelephonyManager.CALL_STATE_RINGING ? t[1] : caller;
        // Android 9 on gives the number only to an app that holds READ_CALL_LOG (asked in the manifest: granted at install below API 23).
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        String number = asked != null && Arrays.asList(asked).contains("android.permission.READ_CALL_LOG") ? caller : null;
        List<Context> contexts = new ArrayList<>(Collections.singletonList(app));
        Field activities = ActivityThread.class.getDeclaredField("mActivities");
        activities.setAccessible(true);
        for (Object record : ((Map<?, ?>) activities.get(RuntimeEnvironment.getActivityThread())).values()) {
            Field activity = record.getClass().getDeclaredField("activity");
            activity.setAccessible(true);
            contexts.add((Context) activity.get(record));
        }
        Set<TelephonyManager> lines = Collections.newSetFromMap(new IdentityHashMap<>());
        Method registered = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        registered.setAccessible(true);
        int listeners = 0;
        for (Context c : contexts) {
            TelephonyManager line = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            if (lines.add(line)) {
                for (Object l : (Iterable<?>) registered.invoke(shadowOf(line), PhoneStateListener.LISTEN_CALL_STATE)) {
                    listeners++;
                }
                shadowOf(line).setCallState(state, number != null ? number : "");
            }
        }
        System.out.println("   phone: " + t[0] + (caller != null ? " (" + caller + ")" : "") + ", to " + listeners + " call-state listeners and the PHONE_STATE broadcast");
        Intent change = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, states.get(state));
        if (number != null) {
            change.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(change);
        caller = state == TelephonyManager.CALL_STATE_IDLE ? null : caller;
        return null;
    }

    /** Called as time passes (Run.follow): a new receiver has the sticky connectivity broadcast; SMS sent to the SIM's number arrive, 2 s later as over a network. */
    void follow() {
        // The vibrator shows each pattern it is given; a new proximity listener has the current reading.
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        if (shadowOf(vibrator).getPattern() != null && shadowOf(vibrator).getPattern() != vibrated) {
            vibrated = shadowOf(vibrator).getPattern();
            System.out.println("   vibrator: " + Arrays.toString(vibrated) + " ms" + (shadowOf(vibrator).getRepeat() >= 0 ? ", repeating" : ""));
        }
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        proximityHad.retainAll(shadowOf(sensors).getListeners());
        for (SensorEventListener l : shadowOf(sensors).getListeners()) {
            if (shadowOf(sensors).hasListener(l, proximity) && proximityHad.add(l)) {
                l.onSensorChanged(SensorEventBuilder.newBuilder(proximity, new float[] { distance }).build());
            }
        }
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (sticky != null && w.intentFilter.matchAction(sticky.getAction()) && stickyHad.add(w)) {
                w.broadcastReceiver.onReceive(w.context, sticky);
            }
        }
        if (sim == null) {
            return;
        }
        List<?> texts;
        try {
            texts = (List<?>) World.call(World.call(World.servers("im"), "accounts"), "sms", sim);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (; smsSeen < texts.size(); smsSeen++) {
            smsDue.add(SystemClock.uptimeMillis() + 2000);
        }
        for (; smsDelivered < smsSeen && smsDue.get(smsDelivered) <= SystemClock.uptimeMillis(); smsDelivered++) {
            String text = (String) texts.get(smsDelivered);
            lastSms = text;
            System.out.println("   sms to " + sim + " from 12520: " + text);
            List<byte[]> pdus = new ArrayList<>();
            for (int i = 0; i < text.length(); i += 70) {
                pdus.add(pdu("12520", text.substring(i, Math.min(text.length(), i + 70))));
            }
            Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus.toArray()).putExtra("format", "3gpp");
            app.sendOrderedBroadcast(sms, null);
        }
    }

    /** An SMS-DELIVER PDU (3GPP TS 23.040): no service centre, the sender, now, the text in UCS-2. */
    private static byte[] pdu(String from, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] p = new byte[4 + (from.length() + 1) / 2 + 3 + 7 + 1 + body.length];
        int n = 0;
        p[n++] = 0;
        p[n++] = 0x04;
        p[n++] = (byte) from.length();
        p[n++] = (byte) 0x81;
        for (int i = 0; i < from.length(); i += 2) {
            p[n++] = (byte) ((from.charAt(i) - '0') | (i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf) << 4);
        }
        p[n++] = 0;
        p[n++] = 0x08;
        Calendar now = Calendar.getInstance();
        for (int v : new int[] { now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0 }) {
            p[n++] = (byte) (v / 10 | (v % 10) << 4);
        }
        p[n++] = (byte) body.length;
        System.arraycopy(body, 0, p, n, body.length);
        return p;
    }

    /**
     * Called for an activity's intent that leads outside the app (Run.launch): the gallery or the
     * camera opens for it when it asked for a result.
     */
    void outside(Intent intent, int requestCode, Activity top) {
        String type = intent.getType() != null ? intent.getType() : String.valueOf(intent.getData());
        boolean image = type.contains("image");
        if (intent.getComponent() != null) {
            System.out.println("   -> " + intent.getComponent().flattenToShortString() + " opens");
        }
        if (requestCode < 0 || top == null) {
            return;
        }
        Asked asked = new Asked();
        // A tab's activity asks through its tab host, and gets the result itself.
        asked.activity = top instanceof ActivityGroup && ((ActivityGroup) top).getCurrentActivity() != null
                ? ((ActivityGroup) top).getCurrentActivity() : top;
        asked.requestCode = requestCode;
        asked.intent = intent;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            cameraAsked = asked;
            System.out.println("   -> the camera (photo FILE takes the picture)");
        } else if (image && (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction()))) {
            galleryAsked = asked;
            System.out.println("   -> the gallery (pick FILE chooses the picture)");
        } else if ("cn.com.prinofen.openapi.ACTION_GET_CONTENT".equals(intent.getAction())) {
            partnerAsked = asked;
            System.out.println("   (content text TEXT | content picture FILE answers it)");
        }
    }

    /** The other apps' steps: install, content, share (see above); returns why one failed, or null. */
    String apps(String verb, String arg) {
        String[] t = arg.split("\\s+");
        PackageManager pm = app.getPackageManager();
        if (verb.equals("install") && t.length >= 2) {
            PackageInfo info = new PackageInfo();
            info.packageName = t[0];
            info.versionName = t[1];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = t[0];
            info.applicationInfo.nonLocalizedLabel = t[0];
            info.applicationInfo.metaData = new Bundle();
            List<IntentFilter> filters = new ArrayList<>();
            filters.add(new IntentFilter(Intent.ACTION_MAIN));
            filters.get(0).addCategory(Intent.CATEGORY_LAUNCHER);
            for (int i = 2; i < t.length; i++) {
                if (t[i].equals("openapi") && i + 1 < t.length) {
                    info.applicationInfo.metaData.putString("cn.com.prinofen.openapi.APP_ID", t[++i]);
                    filters.add(new IntentFilter("cn.com.prinofen.openapi.ACTION_GET_CONTENT"));
                    filters.get(filters.size() - 1).addCategory(Intent.CATEGORY_DEFAULT);
                } else if (t[i].equals("plugin")) {
                    filters.add(new IntentFilter(Intent.ACTION_MAIN));
                    filters.get(filters.size() - 1).addCategory("cn.com.prinofen.category.plugin.LAUNCHER");
                } else {
                    info.applicationInfo.nonLocalizedLabel = t[i];
                }
            }
            ComponentName main = new ComponentName(t[0], t[0] + ".Main");
            shadowOf(pm).removePackage(t[0]);
            shadowOf(pm).installPackage(info);
            shadowOf(pm).addActivityIfNotPresent(main);
            for (IntentFilter f : filters) {
                shadowOf(pm).addIntentFilterForActivity(main, f);
            }
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + t[0])));
            return null;
        }
        boolean share = verb.equals("share");
        int k = share ? 1 : 0;
        if (!verb.matches("content|share") || t.length < k + 2 || !t[k].matches("text|picture")) {
            return "install PACKAGE VERSION [NAME] [openapi APP_ID] [plugin], content text|picture TEXT|FILE, share PACKAGE text|picture TEXT|FILE";
        }
        Asked asked = partnerAsked;
        String pkg = share ? t[0] : asked == null ? null : asked.intent.getComponent().getPackageName();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(String.valueOf(pkg), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return share ? "no app " + pkg : "no installed app was asked for content";
        }
        String rest = arg.split("\\s+", k + 2)[k + 1];
        MediaMessage message = new MediaMessage();
        if (t[k].equals("text")) {
            message.content = new TextMessage(rest);
        } else if (new File(rest).isFile()) {
            ImageMessage image = new ImageMessage();
            image.imagePath = new File(rest).getAbsolutePath();
            message.content = image;
        } else {
            return "no file " + rest;
        }
        Intent content = new Intent("cn.com.prinofen.openapi.ACTION_SET_CONTENT").putExtra("MSG_CONTENT", message.toBundle())
                .putExtra("cn.com.prinofen.openapi.APP_ID", info.metaData == null ? null : info.metaData.getString("cn.com.prinofen.openapi.APP_ID"))
                .putExtra("APPNAME", String.valueOf(pm.getApplicationLabel(info))).putExtra("PACKAGE_NAME", pkg);
        if (share) {
            System.out.println("   " + pkg + " sends its " + t[k]);
            app.startActivity(content.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return null;
        }
        partnerAsked = null;
        System.out.println("   <- " + asked.activity.getClass().getSimpleName() + " gets " + pkg + "'s " + t[k]);
        shadowOf(asked.activity).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, content);
        return null;
    }

    /** The gallery or the camera returns the picture to the activity that asked for it. */
    private String answer(Asked asked, File picture) throws IOException {
        if (asked == null || asked.activity.isFinishing()) {
            return "no activity is waiting for a picture";
        }
        if (!picture.isFile()) {
            return "no file " + picture;
        }
        Intent result = null;
        if (asked == galleryAsked) {
            galleryAsked = null;
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File copy = new File(dir, picture.getName());
            Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            result = new Intent().setData(gallery.add(copy));
        } else {
            cameraAsked = null;
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null && "file".equals(output.getScheme())) {
                Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (output != null) {
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    Files.copy(picture.toPath(), out);
                }
            } else {
                Bitmap full = BitmapFactory.decodeFile(picture.getPath());
                if (full == null) {
                    return "not a picture: " + picture;
                }
                float scale = Math.min(1f, 160f / Math.max(full.getWidth(), full.getHeight()));
                result = new Intent().putExtra("data", Bitmap.createScaledBitmap(full, Math.max(1, (int) (full.getWidth() * scale)),
                        Math.max(1, (int) (full.getHeight() * scale)), true));
            }
        }
        System.out.println("   <- " + asked.activity.getClass().getSimpleName() + " gets " + picture.getName());
        shadowOf(asked.activity).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, result);
        return null;
    }

    /** The microphone: a 440 Hz tone at the recorder's rate, as fast as time passes. */
    private static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
        return microphone(record.getSampleRate() > 0 ? record.getSampleRate() : 8000, Math.max(1, record.getChannelCount()));
    }

    private static ShadowAudioRecord.AudioRecordSource microphone(int rate, int channels) {
        return new ShadowAudioRecord.AudioRecordSource() {
            long start, given;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Real time: Robolectric's SystemClock.sleep would move the device's clock on instead.
                if (start == 0) {
                    start = System.nanoTime();
                }
                long due;
                while ((due = (System.nanoTime() - start) / 1000000 * rate / 1000 * channels * 2 - given) < 2 && blocking) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return 0;
                    }
                }
                int n = (int) Math.min(size & ~1, Math.max(0, due & ~1));
                for (int i = 0; i < n; i += 2) {
                    long sample = (given + i) / 2 / channels;
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / rate));
                    buffer[offset + i] = (byte) s;
                    buffer[offset + i + 1] = (byte) (s >> 8);
                }
                given += n;
                return n;
            }
        };
    }

    /** The speaker: plays a file that exists (an AMR file for its frames' 20 ms each, any other for 5 s). */
    private static ShadowMediaPlayer.MediaInfo speaker(DataSource source) {
        String name;
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            name = (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        File file = new File(name.startsWith("file:") ? Uri.parse(name).getPath() : name);
        if (name.startsWith("/") && !file.isFile()) {
            return null;
        }
        int ms = 5000;
        try {
            byte[] data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (new String(data, 0, Math.min(6, data.length), StandardCharsets.ISO_8859_1).equals("#!AMR\n")) {
                int[] sizes = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
                ms = 0;
                for (int i = 6; i < data.length; i += 1 + sizes[(data[i] >> 3) & 0xf]) {
                    ms += 20;
                }
            }
        } catch (IOException e) {
            return null;
        }
        // A raw resource (android.resource://PACKAGE/ID) goes by its name; a player on the voice-call stream plays on the earpiece.
        Uri uri = Uri.parse(name);
        if ("android.resource".equals(uri.getScheme()) && String.valueOf(uri.getLastPathSegment()).matches("[0-9]+")) {
            name = RuntimeEnvironment.getApplication().getResources().getResourceName(Integer.parseInt(uri.getLastPathSegment()));
        }
        boolean earpiece = made.get() != null && shadowOf(made.get()).getTheAudioStreamType() == AudioManager.STREAM_VOICE_CALL;
        System.out.println("   " + (earpiece ? "earpiece: " : "speaker: ") + name + " (" + ms / 1000.0 + " s)");
        return new ShadowMediaPlayer.MediaInfo(ms, 0);
    }

    /**
     * The older client's data before the first start (the property older=FILE), which
     * PrinofenDatabaseHelper imports (V4DataMerger) when it makes its database: FILE's line
     * `user MOBILE PASSWORD` is the owner (prinofen_android's saved login 12291/12292, owner 12306,
     * m_user_id its user id), each line `message TARGET yyyy-MM-ddTHH:mm in|out TEXT` a text of a
     * chat with TARGET (an account's mobile stands for its user id), in order: the database
     * recordData (version 6) with recordTable, coversation and lastMessage.
     */
    void older(String file) throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("recordData"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS recordTable (_id INTEGER PRIMARY KEY, owner TEXT, mtype INTEGER, time INTEGER, type TEXT, data TEXT,"
                + " sender_uri TEXT, picture_url TEXT, thumnail_url TEXT, storedURL TEXT, listening INTEGER, download_url TEXT,"
                + " download_filesize TEXT, timeLength TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS coversation (conversation_id INTEGER PRIMARY KEY, chat_record_identifier TEXT UNIQUE, hide INTEGER,"
                + " conversation_type INTEGER, unread_msg INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS lastMessage (type TEXT, owner TEXT, data TEXT, time INTEGER, PRIMARY KEY (type, owner))");
        db.setVersion(6);
        String owner = null;
        int n = 0;
        for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
            String[] w = line.trim().split("\\s+", 5);
            if (w[0].equals("user") && w.length == 3 && World.userId(w[1]) != null) {
                owner = w[1];
                app.getSharedPreferences("prinofen_android", Context.MODE_PRIVATE).edit().putString("12291", owner).putString("12292", w[2])
                        .putString("12306", owner).putString("m_user_id", String.valueOf(World.userId(owner))).commit();
            } else if (w[0].equals("message") && w.length == 5 && owner != null && w[3].matches("in|out")) {
                Integer target = World.userId(w[1]);
                String chat = owner + "_" + (target != null ? target : w[1]);
                long time;
                try {
                    time = LocalDateTime.parse(w[2]).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                } catch (DateTimeParseException e) {
                    db.close();
                    throw e;
                }
                boolean in = w[3].equals("in");
                db.execSQL("INSERT INTO recordTable (owner, mtype, time, type, data, sender_uri, listening) VALUES (?,1,?,?,?,?,0)",
                        new Object[] { owner, time, chat, w[4], "sip:" + (in ? w[1] : owner) });
                db.execSQL("INSERT OR IGNORE INTO coversation (chat_record_identifier, hide, conversation_type, unread_msg) VALUES (?,0,1,0)",
                        new Object[] { chat });
                db.execSQL("UPDATE coversation SET unread_msg = unread_msg + ? WHERE chat_record_identifier = ?", new Object[] { in ? 1 : 0, chat });
                db.execSQL("INSERT OR REPLACE INTO lastMessage VALUES (?,?,?,?)", new Object[] { chat, owner, w[4], time });
                n++;
            } else if (!w[0].isEmpty() && !w[0].startsWith("#")) {
                db.close();
                throw new IllegalArgumentException(file + ": `user MOBILE PASSWORD` (an account), then `message TARGET TIME in|out TEXT`: " + line);
            }
        }
        db.close();
        System.out.println("   the older client's data: " + n + " messages of " + owner);
    }

    /**
     * The camera's recorder: while it records, the microphone (at the recorder's rate, 8000 Hz by
     * default) fills its output file with 16-bit PCM when it stops, and MediaExtractor reads the
     * file as one audio/raw track of those samples (MediaMetadataRetriever: their duration).
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private ShadowAudioRecord.AudioRecordSource mic;

        @Implementation
        @Override
        protected void start() {
            super.start();
            mic = microphone(rate(), Math.max(1, getAudioChannels()));
            mic.readInByteArray(new byte[0], 0, 0, false);
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            ByteArrayOutputStream heard = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = mic.readInByteArray(buffer, 0, buffer.length, false)) > 0;) {
                heard.write(buffer, 0, n);
            }
            try {
                Files.write(new File(getOutputPath()).toPath(), heard.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(getOutputPath()),
                    MediaFormat.createAudioFormat("audio/raw", rate(), Math.max(1, getAudioChannels())), heard.toByteArray());
            long ms = heard.size() * 1000L / (rate() * 2 * Math.max(1, getAudioChannels()));
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(getOutputPath()), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(ms));
            System.out.println("   recorder: " + getOutputPath() + " (" + heard.size() + " bytes, " + ms / 1000.0 + " s)");
        }

        private int rate() {
            return getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        }
    }

    /** The gallery's pictures (MediaStore's images): content://media/external/images/media/N, and the scans of files. */
    public static final class Gallery extends ContentProvider {
        private final List<File> images = new ArrayList<>();

        synchronized Uri add(File image) {
            if (!images.contains(image)) {
                images.add(image);
            }
            return Uri.parse("content://media/external/images/media/" + (images.indexOf(image) + 1));
        }

        private synchronized File image(Uri uri) {
            String id = uri.getLastPathSegment();
            int i = id != null && id.matches("[0-9]+") ? Integer.parseInt(id) - 1 : -1;
            return i >= 0 && i < images.size() ? images.get(i) : null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // A scanned file (the camera's EXTRA_OUTPUT) joins the gallery and keeps its file uri.
            Bundle out = new Bundle();
            if ("scan_file".equals(method)) {
                add(new File(arg));
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            }
            return out;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection
                    : new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE };
            MatrixCursor c = new MatrixCursor(columns);
            boolean one = String.valueOf(uri.getLastPathSegment()).matches("[0-9]+");
            for (int i = 0; i < images.size(); i++) {
                File f = images.get(i);
                if (one && image(uri) != f) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int k = 0; k < columns.length; k++) {
                    switch (columns[k]) {
                    case MediaStore.Images.Media._ID: row[k] = i + 1; break;
                    case MediaStore.Images.Media.DATA: row[k] = f.getPath(); break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[k] = f.getName(); break;
                    case MediaStore.Images.Media.MIME_TYPE: row[k] = type(f); break;
                    case MediaStore.Images.Media.SIZE: row[k] = f.length(); break;
                    default: break;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = image(uri);
            if (f == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        private static String type(File f) {
            String n = f.getName().toLowerCase();
            return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg";
        }

        @Override
        public String getType(Uri uri) {
            File f = image(uri);
            return f == null ? null : type(f);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
