package com.obvalin.beside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;
import cn.com.prinofen.activity.UserInfoActivity;
import cn.com.prinofen.notice.NoticeParser;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataListener;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.manager.CommentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.prinofen.Prinofen2BesideService;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.service.SendQueueService;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.BesidePersonBroadcastListActivity;
import com.obvalin.beside.ui.activity.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.MyBroadcastListActivity;
import com.obvalin.beside.ui.activity.SendBroadcastActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.prinofen.Account;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BesideServer;

/**
 * The nearby module as the host starts it (App.onCreate and the init service it starts), against
 * the nearby stand-in server on loopback. Alice (1001) and Bob (1002) are friends.
 */
@RunWith(RobolectricTestRunner.class)
public class BesideJobsTest {

    private static final long ALICE = 1001;
    private static final long BOB = 1002;

    private BesideServer server;
    private Application app;
    private final List<Object[]> events = new ArrayList<Object[]>();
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
                .add(BOB, "Bob", "ck-bob").befriend(ALICE, BOB));
        server.start(0);
        server.addMarker("Park", "Beijing", "Beijing", 116.40, 39.90);
        app = RuntimeEnvironment.getApplication();
        // each test has a new application; the module's singleton would keep the last one's
        Field instance = BesideInitUtil.class.getDeclaredField("mBesideInitUtilInstatance");
        instance.setAccessible(true);
        instance.set(null, null);

        // App.onCreate has handed the application to the channel and asked for the init service
        runStartedService(Prinofen2BesideService.class);
        DataMonitor.getInstance().registerDataListener(listener);
    }

    @After
    public void tearDown() {
        DataMonitor.getInstance().unregisterListener(listener);
        server.stop();
    }

    @Test
    public void photoPostIsSentThroughTheQueueAndShowsInTheFriendsFeed() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.401);
        here.setLatitude(39.901);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        Attachment photo = new Attachment();
        photo.localType = 1;
        photo.type = 1;
        photo.localAttachmentUri = file("photo.jpg").getPath();
        photo.localThumbUri = file("photo_thumb.jpg").getPath();
        final SendBroadcastActivity compose = Robolectric.buildActivity(SendBroadcastActivity.class,
                new Intent(app, SendBroadcastActivity.class).putExtra("com.obvalin.beside.attachment_send", photo))
                .setup().get();
        ((EditText) compose.findViewById(ResourceIds.id.sendbroadcast_edittext_content_id)).setText("Sunny in the park");
        final TextView landmark = (TextView) compose.findViewById(ResourceIds.id.sendbroadcast_maker_name_id);
        landmark.performClick();
        waitFor("the landmark nearby", new Callable<Boolean>() {
            public Boolean call() {
                return "Park".equals(landmark.getText().toString());
            }
        });
        compose.findViewById(ResourceIds.Id.button_send_broadcast_id).performClick();
        runStartedService(SendQueueService.class);
        waitForEvent(23, 1048576);

        logIn(BOB, "13800000002", "ck-bob");
        BesidePersonBroadcastListActivity feed = Robolectric.buildActivity(BesidePersonBroadcastListActivity.class)
                .setup().get();
        final ListView list = (ListView) feed.findViewById(ResourceIds.id.listview_broadcast);
        waitFor("the friends feed", new Callable<Boolean>() {
            public Boolean call() {
                return post(list) != null;
            }
        });
        BroadCastNews news = post(list);
        assertEquals("Sunny in the park", news.content);
        assertEquals(ALICE, news.userid);
        assertEquals("Park", news.markername);
        assertEquals(1, news.images.size());
        assertTrue(news.images.get(0).thumburi_s.startsWith(server.baseUrl()));
    }

    @Test
    public void commentIsAddedAndDeleted() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        long broadid = post("Who wants to play?", 0);
        logIn(BOB, "13800000002", "ck-bob");
        CommentManager comments = new CommentManager(app);

        comments.sendCommentToBroadcast(true, 1, broadid, null, "Me!", 0, 0);
        CommentListResponse added = (CommentListResponse) waitForEvent(32, 1048576);
        assertEquals(200, added.status);
        assertEquals("Me!", added.data[0].content);
        assertEquals(broadid, added.data[0].broadid);
        assertEquals(1, detail(broadid).commentlist.size());

        comments.deleteComment(null, true, broadid, added.data[0].id);
        OneCommentResponse deleted = (OneCommentResponse) waitForEvent(32, 1048578);
        assertEquals(200, deleted.status);
        assertEquals(0, detail(broadid).commentlist.size());
    }

    @Test
    public void noticePushLandsInTheNoticeBox() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        long broadid = post("Lost a red umbrella", 0);
        logIn(BOB, "13800000002", "ck-bob");
        new CommentManager(app).sendCommentToBroadcast(true, 1, broadid, null, "I saw one at the gate", 0, 0);
        waitForEvent(32, 1048576);

        // what the host's ReceiverLogic does with a "BesideNotify" push
        logIn(ALICE, "13800000001", "ck-alice");
        List<String> pushed = server.takeNotices(ALICE);
        assertEquals(1, pushed.size());
        PrinofenBesideChannel.getChannelInstance().saveNofityToDB(
                new NoticeParser().parse(pushed.get(0).getBytes("UTF-8")));
        runStartedService(Prinofen2BesideService.class);

        BesideNotificationActivity box = Robolectric.buildActivity(BesideNotificationActivity.class).setup().get();
        final ListView list = (ListView) box.findViewById(ResourceIds.Id.beside_notification_listview_id);
        waitFor("the notice box", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("I saw one at the gate",
                ((TextView) row.findViewById(ResourceIds.Id.item_beside_notice_content_id)).getText().toString());
    }

    @Test
    public void profileShowsTheThreeNewestPictures() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        for (int i = 1; i <= 4; i++) {
            post("Picture " + i, 1);
        }
        post("No picture", 0);

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        final LinearLayout pictures = (LinearLayout) profile.findViewById(cn.com.fetionyh.R.id.image_body_layout);
        waitFor("the nearby pictures", new Callable<Boolean>() {
            public Boolean call() {
                return pictures.getChildCount() == 3;
            }
        });
        List<String> thumbs = PrinofenBesideChannel.getChannelInstance().getRecentNewsImg((int) ALICE);
        assertEquals(4, thumbs.size());
        BroadCastNews newestWithPicture = new GetData(app).getUserBroadCastNews(
                Config.get_broadcast_list_rich(), ALICE, 1, -1).data[0];
        assertEquals("Picture 4", newestWithPicture.content);
        assertEquals(newestWithPicture.images.get(0).thumburi_s, thumbs.get(0));
    }

    @Test
    public void myPostsListLoadsAndOpensThePostTapped() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        long broadid = post("Mine", 0);
        MyBroadcastListActivity mine = Robolectric.buildActivity(MyBroadcastListActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(ResourceIds.id.listview_broadcast);
        waitFor("my posts", new Callable<Boolean>() {
            public Boolean call() {
                return post(list) != null;
            }
        });
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(BroadcastDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(broadid, opened.getLongExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, -1));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * What the host does at login: the user's row and navigation info in its provider (the
     * nearby server's address among them), then the account broadcasts the module listens to.
     */
    private void logIn(long userId, String mobile, String ckey) {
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

    /** A post at the park straight through GetData; returns its broadid. */
    private long post(String content, int pictures) throws Exception {
        Attachment[] attachments = new Attachment[pictures];
        for (int i = 0; i < pictures; i++) {
            attachments[i] = new Attachment();
            attachments[i].localType = 1;
            attachments[i].localAttachmentUri = file("p" + i + ".jpg").getPath();
        }
        return new GetData(app).sendBroadCastNews(true, 1, 0, null, 1, content, attachments).data[0].broadid;
    }

    private BroadCastNews detail(long broadid) throws Exception {
        return new GetData(app).getOneBroadCastDetail(true, Account.getUserId(), broadid, 100).data[0];
    }

    private File file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 1, 2, 3, 4 });
        out.close();
        return file;
    }

    private void runStartedService(Class<?> service) {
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

    private Object waitForEvent(final int dataType, final int operationType) throws Exception {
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

    private static BroadCastNews post(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BroadCastNews) {
                return (BroadCastNews) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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
