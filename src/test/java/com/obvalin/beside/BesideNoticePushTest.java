package com.obvalin.beside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.fetionyh.R;
import cn.com.prinofen.activity.ConversationListActivity;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.prinofen.Account;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;
import standin.Servers;

/** Nearby notices as the IM server pushes them to a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class BesideNoticePushTest {

    private static Servers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        ImServer.resetAccounts();
        servers = Servers.start(true);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void commentOnMyPostIsPushedStoredAndShownOnTheNearbyTabAndConversation() throws Exception {
        final BesideHost host = new BesideHost(servers);
        host.login("13800000002", "bob123");
        Config.initBaseUrl(host.app, String.valueOf(Account.getUserId()));
        String bobKey = Account.getCredential();
        long park = servers.beside.addMarker("Park", "Beijing", "Beijing", 116.40, 39.90);
        final long broadid = new GetData(host.app).sendBroadCastNews(true, park, 0, null, 1, "Lost a red umbrella",
                new com.obvalin.beside.model.Attachment[0]).data[0].broadid;
        PrinofenStore.UserPreferences.putBoolean("FIRST_ENTER_BESIDE", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tip = main.findViewById(R.id.tab_iv_beside_tip);
        assertTrue(tip.getVisibility() != View.VISIBLE);

        // Alice, logged in elsewhere, comments on Bob's post
        ImServer.accounts().find("13800000001").credential = "ck-alice";
        Account.setCredential("ck-alice");
        new GetData(host.app).sendBroadCastComment(true, park, broadid, null, "I saw one at the gate", 0, 0);
        Account.setCredential(bobKey);

        // the push thread hands the notice to the module before it writes the conversation row
        host.pumpUntil("the nearby tab badge and conversation", new Callable<Boolean>() {
            public Boolean call() {
                Cursor row = host.app.getContentResolver().query(ProviderUris.recentConversationUri, null,
                        "target=?", new String[] { "default_chattarget_nearby" }, null);
                try {
                    return tip.getVisibility() == View.VISIBLE && row.getCount() > 0;
                } finally {
                    row.close();
                }
            }
        });
        Cursor notice = host.app.getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, null, null, null, null);
        assertTrue(notice.moveToFirst());
        assertEquals("I saw one at the gate", notice.getString(notice.getColumnIndex("content")));
        assertEquals(broadid, notice.getLong(notice.getColumnIndex("postid")));
        notice.close();
        Cursor row = host.app.getContentResolver().query(ProviderUris.recentConversationUri,
                new String[] { "display_title", "content", "unread_count" }, "target=?",
                new String[] { "default_chattarget_nearby" }, null);
        assertTrue(row.moveToFirst());
        assertEquals("Nearby", row.getString(0));
        assertEquals("Alice commented on your post", row.getString(1));
        assertEquals(1, row.getInt(2));
        row.close();

        // the row opens the notices
        ConversationListActivity recent = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView list = (ListView) recent.findViewById(R.id.conversationListListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(list).performItemClick(0);
        assertEquals(BesideNotificationActivity.class.getName(),
                shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
    }
}
