package com.obvalin.beside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.BesidePersonActivity;
import com.obvalin.beside.ui.activity.BesidePersonBroadcastListActivity;
import com.obvalin.beside.ui.activity.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.ChoiceGroupActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.network.GetData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rules the nearby jobs rest on: feed cache and pages, cache purge, per-user data, notices. */
@RunWith(RobolectricTestRunner.class)
public class BesideRulesTest extends BesideTestBase {

    @Test
    public void feedShowsTheCachedPageFirstAndKeepsItWhenTheServerIsDown() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        post("Cached", 0);
        logIn(BOB, "13800000002", "ck-bob");
        BesidePersonBroadcastListActivity first = Robolectric.buildActivity(BesidePersonBroadcastListActivity.class)
                .setup().get();
        waitFor("the feed", posts(first, "Cached"));

        server.stop();
        ActivityController<BesidePersonBroadcastListActivity> again = Robolectric.buildActivity(
                BesidePersonBroadcastListActivity.class).create();
        // shown from the cache while the screen is being created, before any answer
        assertEquals(list(again.get()).toString(), "[Cached]");
        again.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Cached]", list(again.get()).toString());
        server.start(0);
    }

    @Test
    public void feedLoadsTenPostsAPageAndTheRestAtTheEnd() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        for (int i = 1; i <= 12; i++) {
            post("Post " + i, 0);
        }
        logIn(BOB, "13800000002", "ck-bob");
        BesidePersonBroadcastListActivity feed = Robolectric.buildActivity(BesidePersonBroadcastListActivity.class)
                .setup().get();
        final List<String> firstPage = new ArrayList<String>();
        for (int i = 12; i >= 3; i--) {
            firstPage.add("Post " + i);
        }
        waitFor("the first page", posts(feed, firstPage.toArray(new String[0])));

        ListView view = (ListView) feed.findViewById(ResourceIds.id.listview_broadcast);
        view.setSelection(view.getCount() - 1);
        view.layout(0, 0, 480, 800);
        ((AbsListView.OnScrollListener) view).onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        firstPage.add("Post 2");
        firstPage.add("Post 1");
        waitFor("the second page", posts(feed, firstPage.toArray(new String[0])));
    }

    @Test
    public void todaysCacheFolderIsKeptWhenItsRowIsMissing() throws Exception {
        waitForCacheFolders();
        // today's pictures, whose folder lost its row (the module's data was cleared)
        File today = new File(ImageCache.getExternalCacheDir(app), UIUtils.getYearMonthDayName(System.currentTimeMillis()));
        File picture = new File(today, "picture");
        picture.createNewFile();
        app.getContentResolver().delete(BesideContract.DirDBModelDB.CONTENT_URI, null, null);

        restartModule();
        waitForCacheFolders();
        assertTrue(picture.exists());
        restartModule();
        waitForCacheFolders();
        assertTrue(picture.exists());
    }

    @Test
    public void noticesAreCappedAtTwentyForEachUserAlone() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        notice("Carol", "For Alice", 7, 1);
        logIn(BOB, "13800000002", "ck-bob");
        for (int i = 2; i <= 22; i++) {
            notice("Carol", "For Bob " + i, 8, i);
        }
        Cursor bobs = app.getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, new String[] { "content" },
                null, null, "mposttime asc");
        assertEquals(20, bobs.getCount());
        bobs.moveToFirst();
        assertEquals("For Bob 3", bobs.getString(0));
        bobs.close();
        logIn(ALICE, "13800000001", "ck-alice");
        Cursor alices = app.getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, null, null, null, null);
        assertEquals(1, alices.getCount());
        alices.close();
    }

    @Test
    public void noticeBoxStillShowsTheRestAfterADeleteAndComingBack() throws Exception {
        logIn(BOB, "13800000002", "ck-bob");
        notice("Alice", "Older", 7, 1000);
        notice("Carol", "Newer", 8, 2000);
        ActivityController<BesideNotificationActivity> box = Robolectric.buildActivity(
                BesideNotificationActivity.class).setup();
        final ListView list = (ListView) box.get().findViewById(ResourceIds.Id.beside_notification_listview_id);
        waitFor("the notices", notices(list, "Newer", "Older"));
        list.getAdapter().getView(0, null, list).findViewById(ResourceIds.Id.item_beside_about_me_parent_layout_id)
                .performLongClick();
        chooseItem(0);
        waitFor("the one left", notices(list, "Older"));

        box.pause().stop();
        box.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notices(list, "Older").call());
    }

    @Test
    public void commentOnTheNoticedPostClearsItsNotice() throws Exception {
        logIn(BOB, "13800000002", "ck-bob");
        long broadid = post("My kite", 0);
        notice("Alice", "Nice kite", broadid, 1000);
        notice("Carol", "Windy", 99, 2000);
        BesideNotificationActivity box = Robolectric.buildActivity(BesideNotificationActivity.class).setup().get();
        final ListView list = (ListView) box.findViewById(ResourceIds.Id.beside_notification_listview_id);
        waitFor("the notices", notices(list, "Windy", "Nice kite"));
        list.getAdapter().getView(1, null, list).findViewById(ResourceIds.Id.item_beside_about_me_parent_layout_id)
                .performClick();
        final BroadcastDetailActivity detail = Robolectric.buildActivity(BroadcastDetailActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        waitFor("the post", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(ResourceIds.id.textview_broadcast_message_id)).length() > 0;
            }
        });
        ((EditText) detail.findViewById(ResourceIds.Id.beside_dialog_comment_edittext_id)).setText("Thanks!");
        detail.findViewById(ResourceIds.Id.beside_dialog_comment_imageview_id).performClick();
        waitFor("the notice cleared", notices(list, "Windy"));
    }

    @Test
    public void feedBehindTheDetailTakesTheNewComment() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        final long broadid = post("Picnic?", 0);
        logIn(BOB, "13800000002", "ck-bob");
        final BesidePersonBroadcastListActivity feed = Robolectric.buildActivity(
                BesidePersonBroadcastListActivity.class).setup().get();
        waitFor("the feed", posts(feed, "Picnic?"));
        final BroadcastDetailActivity detail = Robolectric.buildActivity(BroadcastDetailActivity.class,
                new android.content.Intent(app, BroadcastDetailActivity.class)
                        .putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, broadid)
                        .putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, ALICE)).setup().get();
        waitFor("the post", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(ResourceIds.id.textview_broadcast_message_id)).length() > 0;
            }
        });
        ((EditText) detail.findViewById(ResourceIds.Id.beside_dialog_comment_edittext_id)).setText("Count me in");
        detail.findViewById(ResourceIds.Id.beside_dialog_comment_imageview_id).performClick();
        final ListView list = (ListView) feed.findViewById(ResourceIds.id.listview_broadcast);
        waitFor("the comment in the feed", new Callable<Boolean>() {
            public Boolean call() {
                BroadCastNews news = post(list);
                return news != null && news.commentlist.size() == 1
                        && "Count me in".equals(news.commentlist.get(0).content);
            }
        });
    }

    @Test
    public void openingPeopleNearbySharesNothingUntilAllowed() throws Exception {
        logIn(BOB, "13800000002", "ck-bob");
        locateAt(116.401, 39.901);
        BesidePersonActivity people = Robolectric.buildActivity(BesidePersonActivity.class).setup().get();
        final View noShare = people.findViewById(ResourceIds.Id.activity_besideperson_no_share_view_id);
        waitFor("the share question", new Callable<Boolean>() {
            public Boolean call() {
                return noShare.getVisibility() == View.VISIBLE;
            }
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new GetData(app).getOrCloseUserShare(Config.get_user_share_position_switch()).data[0]
                .getLswitch());
    }

    @Test
    public void choosingMyGroupForALandmarkWithoutAnAnswerClosesTheChoice() throws Exception {
        server.addGroup(30001, "sip:PG30001@groups", "Quiet readers", BOB, new ArrayList<Long>());
        logIn(BOB, "13800000002", "ck-bob");
        PersonGroupData mine = new GetData(app).getMyCreateGroupList(Config.my_group_url()).data[0];
        ArrayList<PersonGroupData> unmarked = new ArrayList<PersonGroupData>();
        unmarked.add(mine);
        final ChoiceGroupActivity choice = Robolectric.buildActivity(ChoiceGroupActivity.class,
                new android.content.Intent(app, ChoiceGroupActivity.class).putExtra(ChoiceGroupActivity.CURRENT_MARK_ID, park)
                        .putExtra(ChoiceGroupActivity.CURRENT_MARK_NAME, "Park")
                        .putExtra(ChoiceGroupActivity.MY_UNMARK_GROUP_LIST, unmarked)).setup().get();
        ListView list = (ListView) choice.findViewById(ResourceIds.Id.activity_besideperson_listview_id);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(ResourceIds.Id.item_besideperson_choiceflag_id).performClick();
        server.stop();
        ((android.view.ViewGroup) choice.findViewById(ResourceIds.Id.beside_view_title_right_id)).getChildAt(0)
                .performClick();
        waitFor("the choice to close", new Callable<Boolean>() {
            public Boolean call() {
                return choice.isFinishing();
            }
        });
        server.start(0);
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> list(android.app.Activity screen) {
        return contents((ListView) screen.findViewById(ResourceIds.id.listview_broadcast));
    }

    private static Callable<Boolean> posts(final android.app.Activity screen, String... texts) {
        final List<String> expected = java.util.Arrays.asList(texts);
        return new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(list(screen));
            }
        };
    }

    private static Callable<Boolean> notices(final ListView list, String... texts) {
        final List<String> expected = java.util.Arrays.asList(texts);
        return new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = new ArrayList<String>();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(
                            ResourceIds.Id.item_beside_notice_content_id)).getText().toString());
                }
                return expected.equals(shown);
            }
        };
    }

    private static void chooseItem(int position) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(cn.com.fetionyh.R.id.listview_middle);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }
}
