package com.obvalin.beside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;
import cn.com.prinofen.activity.UserInfoActivity;
import cn.com.prinofen.analytics.ActionStatistics;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.manager.BesideGroupManager;
import com.obvalin.beside.manager.CommentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.DirDbModel;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.MediaStore;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.service.SendQueueService;
import com.obvalin.beside.ui.activity.BesideGroupActivity;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.BesidePersonActivity;
import com.obvalin.beside.ui.activity.BesidePersonBroadcastListActivity;
import com.obvalin.beside.ui.activity.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity;
import com.obvalin.beside.ui.activity.BroadcastQueueDraftBoxActivity;
import com.obvalin.beside.ui.activity.ChoiceGroupActivity;
import com.obvalin.beside.ui.activity.ImageProcessorActivity;
import com.obvalin.beside.ui.activity.LandmarkGroupActivity;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.MarkerAroundBroadcastListActivity;
import com.obvalin.beside.ui.activity.MarkerAttentionActivity;
import com.obvalin.beside.ui.activity.MyBroadcastListActivity;
import com.obvalin.beside.ui.activity.PersonalPageActivity;
import com.obvalin.beside.ui.activity.ReportBroadcastActivity;
import com.obvalin.beside.ui.activity.SendBroadcastActivity;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.activity.VideoPlayActivity;
import com.obvalin.beside.ui.activity.VideoRecordActivity;
import com.obvalin.beside.ui.adapter.BesideBroadcastListAdapter;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.VideoDiskUtils;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.BehaviorNumberId;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the nearby module (see BesideTestBase for the setup). */
@RunWith(RobolectricTestRunner.class)
public class BesideJobsTest extends BesideTestBase {

    @Test
    public void moduleStartsWithTheAppTracksTheLoginAndPurgesWeekOldCache() throws Exception {
        assertNotNull(BesideInitUtil.getBesideInitUtilInstance().getImageFetcher());
        logIn(ALICE, "13800000001", "ck-alice");
        assertEquals(ALICE, Account.getUserId());
        assertEquals("ck-alice", Account.getCredential());

        // a day folder of eight days ago, with its row and a picture recorded in it
        waitForCacheFolders();
        File cache = ImageCache.getExternalCacheDir(app);
        File old = new File(cache, "20000101");
        old.mkdirs();
        new File(old, "picture").createNewFile();
        HappySQL.addVO(app.getContentResolver(), BesideContract.DirDBModelDB.CONTENT_URI,
                new DirDbModel("20000101", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
        MediaStore picture = new MediaStore();
        picture.key = "picture";
        picture.url = "http://example.invalid/picture";
        picture.dirname = "20000101";
        HappySQL.addVO(app.getContentResolver(), BesideContract.MediatStoreDB.CONTENT_URI, picture);

        // the app starts again
        restartModule();
        waitForCacheFolders();
        assertTrue(new File(cache, UIUtils.getYearMonthDayName(System.currentTimeMillis())).isDirectory());
        assertTrue(!old.exists());
        assertEquals(null, HappySQL.sql2VO(app.getContentResolver(), BesideContract.MediatStoreDB.CONTENT_URI,
                MediaStore.class, null, "dirname = ?", new String[] { "20000101" }, null));
        assertEquals(1, HappySQL.sql2VOList(app.getContentResolver(), BesideContract.DirDBModelDB.CONTENT_URI,
                DirDbModel.class).size());
    }

    @Test
    public void myNameIsFollowedAgainAfterACancelledLogin() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        rename(ALICE, "Alice");
        app.sendBroadcast(new Intent(Account.ACTION_CANCEL_LOGIN));
        logIn(ALICE, "13800000001", "ck-alice");
        rename(ALICE, "Alicia");
        assertEquals("Alicia", Account.getUserName());
    }

    private void rename(long userId, String name) {
        ContentValues nick = new ContentValues();
        nick.put("nick_name", name);
        app.getContentResolver().update(Uri.parse("content://cn.com.prinofen.provider/user"), nick, "_id=?",
                new String[] { String.valueOf(userId) });
    }

    @Test
    public void feedFilterSwitchesToPostsNearbyAndIsKept() throws Exception {
        long harbour = server.addMarker("Harbour", "Shanghai", "Shanghai", 121.47, 31.23);
        logIn(ALICE, "13800000001", "ck-alice");
        postAt(harbour, "At the harbour");
        logIn(CAROL, "13800000003", "ck-carol");
        post("Kites in the park", 0);
        logIn(BOB, "13800000002", "ck-bob");
        locateAt(116.401, 39.901);

        BesidePersonBroadcastListActivity feed = Robolectric.buildActivity(BesidePersonBroadcastListActivity.class)
                .setup().get();
        waitForPosts(feed, "At the harbour");
        feed.findViewById(ResourceIds.Id.beside_linearlayout_middle).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(
                ResourceIds.Id.beside_popupmenu_filtertype_listview_id);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        waitForPosts(feed, "Kites in the park");
        assertEquals("Posts nearby", title(feed));

        BesidePersonBroadcastListActivity again = Robolectric.buildActivity(BesidePersonBroadcastListActivity.class)
                .setup().get();
        assertEquals("Posts nearby", title(again));
        waitForPosts(again, "Kites in the park");
    }

    @Test
    public void feedHeaderChangesMyCoverOpensMyPageAndShowsNewNotices() throws Exception {
        logIn(BOB, "13800000002", "ck-bob");
        BesidePersonBroadcastListActivity feed = Robolectric.buildActivity(BesidePersonBroadcastListActivity.class)
                .setup().get();
        // cover: a picture from the gallery, framed, uploaded
        feed.findViewById(ResourceIds.Id.beside_dynamic_list_user_cover_id).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("cover.jpg"))));
        ShadowActivity.IntentForResult frame = shadowOf(feed).getNextStartedActivityForResult();
        final ShowPhotoImageActivity framing = Robolectric.buildActivity(ShowPhotoImageActivity.class, frame.intent)
                .setup().get();
        waitFor("the picture to frame", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) framing.findViewById(ResourceIds.id.showimage)).getDrawable() != null;
            }
        });
        ((ViewGroup) framing.findViewById(ResourceIds.Id.beside_view_title_right_id)).getChildAt(0).performClick();
        waitFor("the framed picture", new Callable<Boolean>() {
            public Boolean call() {
                return framing.isFinishing();
            }
        });
        shadowOf(feed).receiveResult(frame.intent, shadowOf(framing).getResultCode(),
                shadowOf(framing).getResultIntent());
        waitFor("the new cover", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new GetData(app).getPersonInfo(BOB).data[0].originalUri != null;
            }
        });

        // my page
        feed.findViewById(ResourceIds.Id.beside_dynamic_list_user_portrait_id).performClick();
        Intent page = shadowOf(feed).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(BOB, page.getLongExtra("extra_userid", 0));

        // a comment on my post: the notice bar, which opens the notice box
        notice("Alice", "Nice", 7, 1);
        View bar = feed.findViewById(ResourceIds.id.top_notice_id);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("1 new notices", ((TextView) feed.findViewById(ResourceIds.id.notice_content_id)).getText().toString());
        bar.performClick();
        assertEquals(BesideNotificationActivity.class.getName(),
                shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedMenuOpensTheNearbyScreensAndQuickPosts() throws Exception {
        logIn(BOB, "13800000002", "ck-bob");
        BesidePersonBroadcastListActivity feed = Robolectric.buildActivity(BesidePersonBroadcastListActivity.class)
                .setup().get();
        Class<?>[] screens = { MarkerAttentionActivity.class, BesidePersonActivity.class, MapAroundTagActivity.class,
                BesideGroupActivity.class, MyBroadcastListActivity.class };
        for (int i = 1; i <= screens.length; i++) {
            feed.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.popmenu_gridview);
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            assertEquals(screens[i - 1].getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        }
        // the menu key offers the settings too; the app's side opens them
        feed.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View settings = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            settings = shown.isShowing() && settings == null ? shown.findViewById(ResourceIds.id.popomenu_base_option) : settings;
        }
        settings.performClick();
        List<Intent> sent = shadowOf(feed.getApplication()).getBroadcastIntents();
        assertEquals("cn.com.prinofen.action.show_settingactivity", sent.get(sent.size() - 1).getAction());
        feed.findViewById(cn.com.fetionyh.R.id.imageview_fabudefault_id).performClick();
        assertEquals(SendBroadcastActivity.class.getName(),
                shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        feed.findViewById(cn.com.fetionyh.R.id.imageview_video_button_id).performClick();
        assertEquals(VideoRecordActivity.class.getName(),
                shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personPageShowsTheProfileAndPostsAndOnMyOwnLetsMePost() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        post("Morning run", 0);
        logIn(BOB, "13800000002", "ck-bob");
        // as the host's profile screens open it
        Intent open = new Intent("com.prinofen.beside.personal.page").putExtra("extra_userid", ALICE);
        assertEquals(PersonalPageActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        final PersonalPageActivity alices = Robolectric.buildActivity(PersonalPageActivity.class, open).setup().get();
        waitForPosts(alices, "Morning run");
        waitFor("the name", new Callable<Boolean>() {
            public Boolean call() {
                return "Alice".equals(((TextView) alices.findViewById(ResourceIds.Id.beside_personal_page_name))
                        .getText().toString());
            }
        });
        assertEquals(View.INVISIBLE, alices.findViewById(ResourceIds.Id.beside_view_title_right_id).getVisibility());

        PersonalPageActivity mine = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(open).putExtra("extra_userid", BOB)).setup().get();
        assertEquals("My page", title(mine));
        mine.findViewById(ResourceIds.Id.beside_view_title_right_id).performClick();
        assertEquals(SendBroadcastActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postDetailTakesCommentsAndRepliesReportsAndDeletes() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        final long broadid = post("Lost a red umbrella", 1);
        logIn(BOB, "13800000002", "ck-bob");
        final BroadcastDetailActivity bobs = openDetail(broadid, ALICE);
        assertEquals(View.VISIBLE, bobs.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one)
                .getVisibility());
        comment(bobs, "Is it yours at the gate?");
        waitFor("the comment", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return detail(broadid).commentlist.size() == 1;
            }
        });
        // report the post
        bobs.findViewById(ResourceIds.Id.beside_view_title_right_id).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.broadcast_detail_popmenu_del_id)
                .getVisibility());
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.broadcast_detail_popmenu_report_id).performClick();
        final ReportBroadcastActivity report = Robolectric.buildActivity(ReportBroadcastActivity.class,
                shadowOf(bobs).getNextStartedActivityForResult().intent).setup().get();
        report.findViewById(ResourceIds.Id.beside_report_reason_ads_id).performClick();
        report.findViewById(ResourceIds.id.report_send_comment_button_id).performClick();
        waitFor("the report", new Callable<Boolean>() {
            public Boolean call() {
                return report.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());

        // Alice replies to Bob's comment, then deletes her post
        logIn(ALICE, "13800000001", "ck-alice");
        final BroadcastDetailActivity alices = openDetail(broadid, ALICE);
        final ListView comments = (ListView) alices.findViewById(ResourceIds.Id.beside_activity_detail_comments_listview_id);
        waitFor("the comments", new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter().getCount() > comments.getHeaderViewsCount() + comments.getFooterViewsCount();
            }
        });
        View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        row.findViewById(ResourceIds.Id.comment_img_more_id).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResourceIds.Id.broadcast_detail_popmenu_reply_id).performClick();
        EditText input = (EditText) alices.findViewById(ResourceIds.Id.beside_dialog_comment_edittext_id);
        comment(alices, input.getText() + "yes, thanks!");
        waitFor("the reply", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return detail(broadid).commentlist.size() == 2;
            }
        });
        BroadCastNews withReply = detail(broadid);
        assertEquals(withReply.commentlist.get(0).id, withReply.commentlist.get(1).commentid);

        alices.findViewById(ResourceIds.Id.beside_view_title_right_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.broadcast_detail_popmenu_del_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.com.fetionyh.R.id.button_right).performClick();
        waitFor("the deletion", new Callable<Boolean>() {
            public Boolean call() {
                return alices.isFinishing();
            }
        });
        assertEquals(broadid, ((BroadCastNews) shadowOf(alices).getResultIntent()
                .getSerializableExtra("com.obvalin.beside.del_broadcast")).broadid);
        assertEquals(404, new GetData(app).getOneBroadCastDetail(true, ALICE, broadid, 100).status);
    }

    @Test
    public void keepingAnothersCommentIsCountedApartFromDeletingIt() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        final long broadid = post("Lost a red umbrella", 0);
        logIn(BOB, "13800000002", "ck-bob");
        comment(openDetail(broadid, ALICE), "Is it yours at the gate?");
        waitFor("the comment", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return detail(broadid).commentlist.size() == 1;
            }
        });
        logIn(ALICE, "13800000001", "ck-alice");
        final ListView comments = (ListView) openDetail(broadid, ALICE).findViewById(
                ResourceIds.Id.beside_activity_detail_comments_listview_id);
        waitFor("the comments", new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter().getCount() > comments.getHeaderViewsCount() + comments.getFooterViewsCount();
            }
        });
        comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments)
                .findViewById(ResourceIds.Id.comment_img_more_id).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResourceIds.Id.broadcast_detail_popmenu_del_id).performClick();
        ActionStatistics.snapshot();
        ShadowDialog.getLatestDialog().findViewById(cn.com.fetionyh.R.id.button_left).performClick();
        Map<Integer, Integer> counted = ActionStatistics.snapshot();
        assertTrue(counted.containsKey((int) BehaviorNumberId.BESIDE_BROADCAST_DETAIL_DELETE_OTHER_REPLY_NO_BUTTON));
        assertTrue(!counted.containsKey((int) BehaviorNumberId.BESIDE_BROADCAST_DETAIL_DELETE_OTHER_REPLY));
    }

    @Test
    public void noticeBoxShowsNewestFirstMarksReadOpensThePostAndDeletes() throws Exception {
        logIn(BOB, "13800000002", "ck-bob");
        notice("Alice", "Older", 7, 1000);
        notice("Carol", "Newer", 8, 2000);
        BesideNotificationActivity box = Robolectric.buildActivity(BesideNotificationActivity.class).setup().get();
        final ListView list = (ListView) box.findViewById(ResourceIds.Id.beside_notification_listview_id);
        waitForNotices(list, "Newer", "Older");
        Cursor unread = app.getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, null, "notice_status=0",
                null, null);
        assertEquals(0, unread.getCount());
        unread.close();

        noticeRow(list, 0).performClick();
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(BroadcastDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, opened.getLongExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, -1));

        noticeRow(list, 1).performLongClick();
        chooseFirstItem();
        waitForNotices(list, "Newer");
        box.findViewById(ResourceIds.Id.beside_view_title_right_id).performClick();
        chooseFirstItem();
        final View none = box.findViewById(cn.com.fetionyh.R.id.beside_notification_no_data_id);
        waitFor("the empty box", new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void failedPostGoesToTheDraftBoxAndIsResentOrDeleted() throws Exception {
        logIn(BOB, "13800000002", "ck-bob");
        locateAt(116.401, 39.901);
        // the server turns the post away (an expired credential) until the login is renewed
        compose("Tennis at six? Friends only", true, "expired");
        waitForFailedSends(1);

        final BesidePersonBroadcastListActivity feed = Robolectric.buildActivity(
                BesidePersonBroadcastListActivity.class).setup().get();
        final View failedBar = feed.findViewById(cn.com.fetionyh.R.id.view_newbroadcast_number_toast_id);
        waitFor("the failed-send bar", new Callable<Boolean>() {
            public Boolean call() {
                return failedBar.getVisibility() == View.VISIBLE;
            }
        });
        failedBar.performClick();
        BroadcastQueueDraftBoxActivity drafts = Robolectric.buildActivity(BroadcastQueueDraftBoxActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        waitForDrafts(drafts, "Tennis at six? Friends only");
        Account.setCredential("ck-bob");
        draftRow(drafts).findViewById(ResourceIds.Id.item_besidebroadcast_result_toast_resend_button_id).performClick();
        runStartedService(SendQueueService.class);
        waitForFailedSends(0);
        waitFor("the resent post", new Callable<Boolean>() {
            public Boolean call() {
                return new GetData(app).getMyAroundBroadCastNews(Config.get_broadcast_list_friend_url(), 0, 0, 0, 10,
                        16, -1, 0).data.length == 1;
            }
        });
        logIn(CAROL, "13800000003", "ck-carol");
        assertEquals(0, new GetData(app).getMyAroundBroadCastNews(Config.get_broadcast_list_all_url(), 0, 0, 0, 10,
                16, -1, 0).data.length);

        // another one fails, and is deleted from the draft box
        logIn(BOB, "13800000002", "ck-bob");
        compose("Never mind", false, "expired");
        waitForFailedSends(1);
        drafts = Robolectric.buildActivity(BroadcastQueueDraftBoxActivity.class).setup().get();
        waitForDrafts(drafts, "Never mind");
        draftRow(drafts).findViewById(ResourceIds.Id.beside_item_broadcast_content_view_id).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(cn.com.fetionyh.R.id.button_right).performClick();
        waitForFailedSends(0);
        Account.setCredential("ck-bob");
        assertEquals(1, new GetData(app).getMyAroundBroadCastNews(Config.get_broadcast_list_friend_url(), 0, 0, 0, 10,
                16, -1, 0).data.length);
    }

    @Test
    public void queueStopsAfterAFailedPostIsResentTwiceOffline() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.reSendOneFailedBroadcast(new SendRequest(0,
                DataMonitor.ACT_SEND_BROADCAST_RESULT_SEND_FAILED, park, 0, null, "Park", 0, 1, "Kites", 1));
        Intent resend = shadowOf(app).getNextStartedService();
        while (!SendQueueService.class.getName().equals(resend.getComponent().getClassName())) {
            resend = shadowOf(app).getNextStartedService();
        }
        final SendQueueService queue = Robolectric.buildService(SendQueueService.class, resend).create()
                .startCommand(0, 1).startCommand(0, 2).get();
        waitFor("the queue's stop", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(queue).getStopSelfResultId() == 2;
            }
        });
    }

    @Test
    public void textPostWithoutALandmarkIsSent() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        SendBroadcastActivity compose = Robolectric.buildActivity(SendBroadcastActivity.class).setup().get();
        ((EditText) compose.findViewById(ResourceIds.id.sendbroadcast_edittext_content_id)).setText("Anyone around?");
        compose.findViewById(ResourceIds.Id.button_send_broadcast_id).performClick();
        runStartedService(SendQueueService.class);
        waitForEvent(23, 1048576);
    }

    @Test
    public void photoIsPickedRotatedPreviewedAndRemovedAndAPostedOneSaved() throws Exception {
        logIn(BOB, "13800000002", "ck-bob");
        BesidePersonBroadcastListActivity feed = Robolectric.buildActivity(BesidePersonBroadcastListActivity.class)
                .setup().get();
        feed.findViewById(cn.com.fetionyh.R.id.imageview_photo_button_id).performClick();
        chooseItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("pick.jpg"))));
        ShadowActivity.IntentForResult process = shadowOf(feed).getNextStartedActivityForResult();
        final ImageProcessorActivity editor = Robolectric.buildActivity(ImageProcessorActivity.class, process.intent)
                .setup().get();
        waitFor("the picture", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) editor.findViewById(cn.com.fetionyh.R.id.image_processor_imgshow)).getDrawable() != null;
            }
        });
        editor.findViewById(cn.com.fetionyh.R.id.rotate_right_click).performClick();
        editor.findViewById(cn.com.fetionyh.R.id.image_processor_ok_click).performClick();
        waitFor("the saved picture", new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        Intent edited = shadowOf(editor).getResultIntent();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited.getStringExtra("big_img_out_path"), size);
        assertEquals(48, size.outWidth);
        assertEquals(64, size.outHeight);
        assertTrue(new File(edited.getStringExtra("thumb_img_out_path")).isFile());

        // into the compose screen, previewed there and removed
        shadowOf(feed).receiveResult(process.intent, Activity.RESULT_OK, edited);
        SendBroadcastActivity compose = Robolectric.buildActivity(SendBroadcastActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        GridView attachments = (GridView) compose.findViewById(ResourceIds.id.sendbroadcast_attachment_gridview_id);
        assertEquals(1, ((Attachment) attachments.getAdapter().getItem(0)).localType);
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        ShadowActivity.IntentForResult previewing = shadowOf(compose).getNextStartedActivityForResult();
        final BroadcastImagePreviewActivity preview = Robolectric.buildActivity(BroadcastImagePreviewActivity.class,
                previewing.intent).setup().get();
        assertTrue(preview.findViewById(ResourceIds.Id.imageview_save_or_delete_id).isShown());
        preview.findViewById(ResourceIds.Id.imageview_save_or_delete_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.com.fetionyh.R.id.button_right).performClick();
        waitFor("the preview to close", new Callable<Boolean>() {
            public Boolean call() {
                return preview.isFinishing();
            }
        });
        shadowOf(compose).receiveResult(previewing.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        for (int i = 0; i < attachments.getAdapter().getCount(); i++) {
            assertTrue(((Attachment) attachments.getAdapter().getItem(i)).localType != 1);
        }

        // a posted picture at full size, saved to the phone's pictures
        long broadid = post("Sunset", 1);
        BroadcastDetailActivity detail = openDetail(broadid, BOB);
        detail.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one).performClick();
        final BroadcastImagePreviewActivity full = Robolectric.buildActivity(BroadcastImagePreviewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final View save = full.findViewById(ResourceIds.Id.imageview_save_or_delete_id);
        waitFor("the full picture", new Callable<Boolean>() {
            public Boolean call() {
                return save.isShown();
            }
        });
        save.performClick();
        waitFor("the saved toast", new Callable<Boolean>() {
            public Boolean call() {
                return full.getString(ResourceIds.Strings.activity_image_preview_save_success).equals(
                        ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(BitmapUtils.isExistInSystemImageFile(detail(broadid).images.get(0).datauri));
    }

    @Test
    public void videoIsPlayedFromTheServerAndSavedOrLocallyAndDeleted() throws Exception {
        final long broadid = postClip();

        // remote: downloaded, played, saved to the phone's videos
        logIn(BOB, "13800000002", "ck-bob");
        BroadcastDetailActivity detail = openDetail(broadid, ALICE);
        detail.findViewById(ResourceIds.Id.four_imageview_broadcast_image_list_id_one).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        final VideoPlayActivity remote = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        final View save = remote.findViewById(ResourceIds.Id.video_save);
        waitFor("the downloaded video", new Callable<Boolean>() {
            public Boolean call() {
                return save.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.INVISIBLE, remote.findViewById(ResourceIds.Id.video_delete).getVisibility());
        save.performClick();
        final String url = detail(broadid).videos.get(0).datauri;
        waitFor("the saved video", new Callable<Boolean>() {
            public Boolean call() {
                return VideoDiskUtils.isExistInSystemVieoFile(url);
            }
        });

        // local: a recorded clip on the compose screen, played and deleted
        Attachment recorded = new Attachment();
        recorded.localType = 2;
        recorded.type = 2;
        recorded.localAttachmentUri = file("recorded.mp4").getPath();
        recorded.localThumbUri = picture("recorded.jpg").getPath();
        SendBroadcastActivity compose = Robolectric.buildActivity(SendBroadcastActivity.class,
                new Intent(app, SendBroadcastActivity.class).putExtra("com.obvalin.beside.attachment_send", recorded))
                .setup().get();
        GridView attachments = (GridView) compose.findViewById(ResourceIds.id.sendbroadcast_attachment_gridview_id);
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        ShadowActivity.IntentForResult playing = shadowOf(compose).getNextStartedActivityForResult();
        final VideoPlayActivity local = Robolectric.buildActivity(VideoPlayActivity.class, playing.intent).setup().get();
        local.findViewById(ResourceIds.Id.video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.com.fetionyh.R.id.button_right).performClick();
        waitFor("the deleted clip", new Callable<Boolean>() {
            public Boolean call() {
                return local.isFinishing();
            }
        });
        assertTrue(!new File(recorded.localAttachmentUri).exists());
        shadowOf(compose).receiveResult(playing.intent, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
        for (int i = 0; i < attachments.getAdapter().getCount(); i++) {
            assertTrue(((Attachment) attachments.getAdapter().getItem(i)).localType != 2);
        }
    }

    /** Alice posts a video clip near the park; the post's id. */
    private long postClip() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        Attachment clip = new Attachment();
        clip.localType = 2;
        clip.type = 2;
        clip.localAttachmentUri = file("clip.mp4").getPath();
        clip.localThumbUri = picture("clip.jpg").getPath();
        return new GetData(app).sendBroadCastNews(true, park, 0, null, 1, "Kites", clip).data[0].broadid;
    }

    @Test
    public void videoDownloadLeftForHomeGoesOnOnReturn() throws Exception {
        final long broadid = postClip();
        // a slow network: the download has not got far when the user presses Home
        final CountDownLatch home = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                try {
                    home.await();
                } catch (InterruptedException e) {
                }
                return null;
            }
        }.execute();
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class).putExtra("com.obvalin.beside.videourl",
                        detail(broadid).videos.get(0).datauri)).setup();
        player.pause().stop();
        home.countDown();
        player.restart().resume();
        final View save = player.get().findViewById(ResourceIds.Id.video_save);
        waitFor("the downloaded video", new Callable<Boolean>() {
            public Boolean call() {
                return save.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void peopleNearbyAfterSharingMyPositionOpenAsProfileOrChat() throws Exception {
        // Alice and Carol near the park have shared their positions
        logIn(ALICE, "13800000001", "ck-alice");
        new GetData(app).getBesidePersonGroupList(Config.beside_person_url(), 116.402, 39.902, 0);
        logIn(CAROL, "13800000003", "ck-carol");
        new GetData(app).getBesidePersonGroupList(Config.beside_person_url(), 116.41, 39.91, 0);
        logIn(BOB, "13800000002", "ck-bob");
        locateAt(116.401, 39.901);

        final BesidePersonActivity people = Robolectric.buildActivity(BesidePersonActivity.class).setup().get();
        final View noShare = people.findViewById(ResourceIds.Id.activity_besideperson_no_share_view_id);
        waitFor("the share question", new Callable<Boolean>() {
            public Boolean call() {
                return noShare.getVisibility() == View.VISIBLE;
            }
        });
        people.findViewById(ResourceIds.Id.activity_besideperson_allow_share_button_id).performClick();
        final ListView list = (ListView) people.findViewById(ResourceIds.Id.activity_besideperson_listview_id);
        waitFor("the people nearby", new Callable<Boolean>() {
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE
                        && list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2;
            }
        });
        View alice = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        View carol = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("Alice", ((TextView) alice.findViewById(ResourceIds.Id.item_besideperson_nickname_id)).getText()
                .toString());

        alice.findViewById(ResourceIds.Id.item_besideperson_portrait_id).performClick();
        assertHostScreen(people, "cn.com.prinofen.action.contactinfo", "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
                "1001");
        alice.findViewById(ResourceIds.Id.item_besideperson_portrait_right_view_id).performClick();
        assertHostScreen(people, "cn.com.prinofen.action.conversation",
                "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "1001");
        carol.findViewById(ResourceIds.Id.item_besideperson_portrait_right_view_id).performClick();
        assertHostScreen(people, "cn.com.prinofen.action.contactinfo", "cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
                "1003");

        // no longer sharing
        people.findViewById(ResourceIds.Id.beside_view_title_right_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.beside_popupmenu_clean_position_textview_id)
                .performClick();
        chooseFirstItem();
        waitFor("sharing off", new Callable<Boolean>() {
            public Boolean call() {
                return noShare.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, new GetData(app).getOrCloseUserShare(Config.get_user_share_position_switch()).data[0]
                .getLswitch());
    }

    @Test
    public void groupsNearbyByLandmarkOpenAsInfoOrChatAndMineIsPutOnTheLandmark() throws Exception {
        server.addGroup(30001, "sip:PG30001@groups", "Quiet readers", BOB, new ArrayList<Long>());
        server.addGroup(30002, "sip:PG30002@groups", "Hiking friends", ALICE, java.util.Arrays.asList(BOB));
        logIn(ALICE, "13800000001", "ck-alice");
        new GetData(app).addBesideGroup(Config.beside_group_add_url(), "sip:PG30002@groups", park, 116.40, 39.90);
        logIn(BOB, "13800000002", "ck-bob");
        locateAt(116.401, 39.901);

        BesideGroupActivity groups = Robolectric.buildActivity(BesideGroupActivity.class).setup().get();
        final ListView list = (ListView) groups.findViewById(ResourceIds.Id.activity_besideperson_listview_id);
        waitForGroups(list, "Hiking friends");
        View hiking = groupRow(list, 0);
        assertEquals("Park", ((TextView) hiking.findViewById(ResourceIds.Id.item_besidegroup_loadmark_name_id)).getText()
                .toString());
        hiking.findViewById(ResourceIds.Id.item_besideperson_portrait_id).performClick();
        Intent info = shadowOf(groups).getNextStartedActivity();
        assertEquals("cn.com.prinofen.action.pggroup.show_pgroupinfo", info.getAction());
        assertNotNull(app.getPackageManager().resolveActivity(info, 0));
        hiking.findViewById(ResourceIds.Id.item_besideperson_portrait_right_view_id).performClick();
        assertHostScreen(groups, "cn.com.prinofen.action.groupconversation",
                "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "sip:PG30002@groups");

        // my group on the park: the landmark's groups, then the choice of mine
        hiking.findViewById(ResourceIds.Id.item_besideperson_landmark_view_id).performClick();
        LandmarkGroupActivity landmark = Robolectric.buildActivity(LandmarkGroupActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        ((ViewGroup) landmark.findViewById(ResourceIds.Id.beside_view_title_right_id)).getChildAt(0).performClick();
        final ChoiceGroupActivity choice = Robolectric.buildActivity(ChoiceGroupActivity.class,
                shadowOf(landmark).getNextStartedActivity()).setup().get();
        ListView mine = (ListView) choice.findViewById(ResourceIds.Id.activity_besideperson_listview_id);
        groupRow(mine, 0).findViewById(ResourceIds.Id.item_besideperson_choiceflag_id).performClick();
        ((ViewGroup) choice.findViewById(ResourceIds.Id.beside_view_title_right_id)).getChildAt(0).performClick();
        waitFor("the choice", new Callable<Boolean>() {
            public Boolean call() {
                return choice.isFinishing();
            }
        });
        waitForGroups(list, "Hiking friends", "Quiet readers");
    }

    @Test
    public void aGroupAfterAnUnmarkedOneShowsItsLandmarkAgain() {
        List<PersonGroupData> groups = new ArrayList<PersonGroupData>();
        for (long marker : new long[] { 5, 0, 5 }) {
            PersonGroupData group = new PersonGroupData();
            group.setMarkerid(marker);
            group.setMarkername(marker == 0 ? "" : "Park");
            groups.add(group);
        }
        Map<Integer, String> headers = new BesideGroupManager(app).filterDataList(groups);
        assertEquals("Park", headers.get(2));
    }

    @Test
    public void landmarkFeedIsFollowedAndListedAndANewLandmarkIsCreatedForAPost() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        post("Kites over the park", 0);
        logIn(BOB, "13800000002", "ck-bob");
        locateAt(116.401, 39.901);

        // places nearby (the menu's map), then the park's feed, followed
        MapAroundTagActivity places = Robolectric.buildActivity(MapAroundTagActivity.class,
                new Intent(app, MapAroundTagActivity.class).putExtra("start_activity_from", 1)
                        .putExtra("start_activity_flag", 2)).setup().get();
        ListView found = (ListView) places.findViewById(ResourceIds.id.listview_makerlist_id);
        waitForLandmarks(found, "Park");
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        MarkerAroundBroadcastListActivity parkFeed = Robolectric.buildActivity(MarkerAroundBroadcastListActivity.class,
                shadowOf(places).getNextStartedActivity()).setup().get();
        waitForPosts(parkFeed, "Kites over the park");
        assertTrue(parkFeed.findViewById(ResourceIds.Id.beside_view_title_right_item_id).isShown());
        parkFeed.findViewById(ResourceIds.Id.beside_view_title_right_id).performClick();
        waitFor("the park followed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new GetData(app).getAttentionMarkerList().data.length == 1;
            }
        });
        MarkerAttentionActivity followed = Robolectric.buildActivity(MarkerAttentionActivity.class).setup().get();
        waitForLandmarks((ListView) followed.findViewById(ResourceIds.id.listview_landmark_attention), "Park");
        parkFeed.findViewById(ResourceIds.Id.beside_view_title_right_id).performClick();
        waitFor("the park unfollowed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new GetData(app).getAttentionMarkerList().data.length == 0;
            }
        });

        // a landmark of my own for a post
        final SendBroadcastActivity compose = Robolectric.buildActivity(SendBroadcastActivity.class).setup().get();
        final TextView landmark = (TextView) compose.findViewById(ResourceIds.id.sendbroadcast_maker_name_id);
        landmark.performClick();
        waitFor("the landmark nearby", new Callable<Boolean>() {
            public Boolean call() {
                return "Park".equals(landmark.getText().toString());
            }
        });
        landmark.performClick();
        ShadowActivity.IntentForResult picking = shadowOf(compose).getNextStartedActivityForResult();
        final MapAroundTagActivity pick = Robolectric.buildActivity(MapAroundTagActivity.class, picking.intent)
                .setup().get();
        waitForLandmarks((ListView) pick.findViewById(ResourceIds.id.listview_makerlist_id), "Park");
        ((EditText) pick.findViewById(ResourceIds.Id.edittext_search)).setText("Lake");
        ((ViewGroup) pick.findViewById(ResourceIds.Id.beside_view_title_right_id)).getChildAt(0).performClick();
        waitFor("the new landmark", new Callable<Boolean>() {
            public Boolean call() {
                return pick.isFinishing();
            }
        });
        shadowOf(compose).receiveResult(picking.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("Lake", landmark.getText().toString());
    }

    @Test
    public void nearbyDataIsKeptApartForEachLoggedInUser() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        post("Alice was here", 0);
        notice("Carol", "Hi Alice", 7, 1000);
        waitForPosts(Robolectric.buildActivity(BesidePersonBroadcastListActivity.class).setup().get(), "Alice was here");
        // the feed stores her profile on a task of its own, filed under whoever is logged in then
        waitFor("Alice's profile", new Callable<Boolean>() {
            public Boolean call() {
                return rows(BesideContract.PersonalInforDB.CONTENT_URI) == 1;
            }
        });
        assertEquals(1, rows(BesideContract.NoticeDB.CONTENT_URI));
        assertEquals(1, rows(BesideContract.DynamicDB.CONTENT_URI));

        logIn(BOB, "13800000002", "ck-bob");
        assertEquals(0, rows(BesideContract.NoticeDB.CONTENT_URI));
        assertEquals(0, rows(BesideContract.DynamicDB.CONTENT_URI));
        assertEquals(0, rows(BesideContract.PersonalInforDB.CONTENT_URI));
        BesideNotificationActivity box = Robolectric.buildActivity(BesideNotificationActivity.class).setup().get();
        final View none = box.findViewById(cn.com.fetionyh.R.id.beside_notification_no_data_id);
        waitFor("Bob's empty notice box", new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });

        logIn(ALICE, "13800000001", "ck-alice");
        assertEquals(1, rows(BesideContract.NoticeDB.CONTENT_URI));
        assertEquals(1, rows(BesideContract.DynamicDB.CONTENT_URI));
        assertEquals(1, rows(BesideContract.PersonalInforDB.CONTENT_URI));
    }

    @Test
    public void photoPostIsSentThroughTheQueueAndShowsInTheFriendsFeed() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        locateAt(116.401, 39.901);
        // my feed, empty, shows the post once it is sent
        final BesidePersonBroadcastListActivity mine = Robolectric.buildActivity(
                BesidePersonBroadcastListActivity.class).setup().get();
        waitFor("the empty feed", new Callable<Boolean>() {
            public Boolean call() {
                return mine.findViewById(ResourceIds.Id.activity_common_broadcast_error_layout).isShown();
            }
        });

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
        assertTrue(mine.findViewById(ResourceIds.id.listview_broadcast).isShown());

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

    @Test
    public void aPostOfTheNextPageIsDeleted() {
        ArrayList<BroadCastNews> page = new ArrayList<BroadCastNews>();
        for (long id = 1; id <= 3; id++) {
            page.add(new BroadCastNews());
            page.get(page.size() - 1).broadid = id;
        }
        BesideBroadcastListAdapter adapter = new BesideBroadcastListAdapter(Robolectric.buildActivity(Activity.class)
                .setup().get(), new ArrayList<BroadCastNews>(page.subList(0, 1)), 1, false, false, 2);
        adapter.addListDataAndRefresh(new ArrayList<BroadCastNews>(page.subList(1, 3)));
        adapter.deleteOneBroadcast(page.get(2));
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void tappingTheRefreshHeaderOfMyPostsOpensNothing() throws Exception {
        logIn(ALICE, "13800000001", "ck-alice");
        post("Mine", 0);
        MyBroadcastListActivity mine = Robolectric.buildActivity(MyBroadcastListActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(ResourceIds.id.listview_broadcast);
        waitFor("my posts", new Callable<Boolean>() {
            public Boolean call() {
                return post(list) != null;
            }
        });
        assertTrue(list.getHeaderViewsCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void backAfterARecordedSegmentAsksBeforeDiscardingIt() {
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        View preview = recorder.findViewById(ResourceIds.Id.beside_video_record_videopreview);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        recorder.onBackPressed();
        assertTrue(!recorder.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(ResourceIds.Id.beside_textview_title)).getText().toString();
    }

    private static void waitForPosts(android.app.Activity screen, String... texts) throws Exception {
        final ListView list = (ListView) screen.findViewById(ResourceIds.id.listview_broadcast);
        final List<String> expected = java.util.Arrays.asList(texts);
        waitFor("the posts " + expected, new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(contents(list));
            }
        });
    }

    /** The detail screen of a post, as a list opens it, once the post is shown. */
    private BroadcastDetailActivity openDetail(long broadid, long author) throws Exception {
        final BroadcastDetailActivity detail = Robolectric.buildActivity(BroadcastDetailActivity.class,
                new Intent(app, BroadcastDetailActivity.class)
                        .putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, broadid)
                        .putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, author)).setup().get();
        waitFor("the post", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(ResourceIds.id.textview_broadcast_message_id)).length() > 0;
            }
        });
        return detail;
    }

    private static void comment(BroadcastDetailActivity detail, String text) {
        ((EditText) detail.findViewById(ResourceIds.Id.beside_dialog_comment_edittext_id)).setText(text);
        detail.findViewById(ResourceIds.Id.beside_dialog_comment_imageview_id).performClick();
    }

    private static View noticeRow(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(
                ResourceIds.Id.item_beside_about_me_parent_layout_id);
    }

    private static void waitForNotices(final ListView list, String... texts) throws Exception {
        final List<String> expected = java.util.Arrays.asList(texts);
        waitFor("the notices " + expected, new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = new ArrayList<String>();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(
                            ResourceIds.Id.item_beside_notice_content_id)).getText().toString());
                }
                return expected.equals(shown);
            }
        });
    }

    /** The next screen opened is the host's one for action, with the extra as the host reads it. */
    private void assertHostScreen(android.app.Activity from, String action, String extra, String value) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(action, next.getAction());
        assertEquals(value, next.getStringExtra(extra));
        assertNotNull(app.getPackageManager().resolveActivity(next, 0));
    }

    private static View groupRow(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static void waitForGroups(final ListView list, String... names) throws Exception {
        final List<String> expected = java.util.Arrays.asList(names);
        waitFor("the groups " + expected, new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = new ArrayList<String>();
                for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                    shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(
                            ResourceIds.Id.item_besideperson_nickname_id)).getText().toString());
                }
                return list.getVisibility() == View.VISIBLE && expected.equals(shown);
            }
        });
    }

    private static void waitForLandmarks(final ListView list, final String name) throws Exception {
        waitFor("the landmark " + name, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0
                        && ((Marker) list.getAdapter().getView(0, null, list).getTag()).name.equals(name);
            }
        });
    }

    private int rows(Uri table) {
        Cursor cursor = app.getContentResolver().query(table, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Picks the only item of the list dialog shown last. */
    private static void chooseFirstItem() {
        chooseItem(0);
    }

    private static void chooseItem(int position) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(cn.com.fetionyh.R.id.listview_middle);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /**
     * A text post at the landmark nearby, written on the compose screen and handed to the send
     * queue; the credential in force from the tap on send on is sendKey.
     */
    private void compose(String text, boolean friendsOnly, String sendKey) throws Exception {
        SendBroadcastActivity compose = Robolectric.buildActivity(SendBroadcastActivity.class).setup().get();
        ((EditText) compose.findViewById(ResourceIds.id.sendbroadcast_edittext_content_id)).setText(text);
        ((android.widget.ToggleButton) compose.findViewById(ResourceIds.id.sendbroadcast_permission_state_id))
                .setChecked(friendsOnly);
        final TextView landmark = (TextView) compose.findViewById(ResourceIds.id.sendbroadcast_maker_name_id);
        landmark.performClick();
        waitFor("the landmark nearby", new Callable<Boolean>() {
            public Boolean call() {
                return "Park".equals(landmark.getText().toString());
            }
        });
        Account.setCredential(sendKey);
        compose.findViewById(ResourceIds.Id.button_send_broadcast_id).performClick();
        runStartedService(SendQueueService.class);
    }

    private void waitForFailedSends(final int count) throws Exception {
        waitFor(count + " failed sends", new Callable<Boolean>() {
            public Boolean call() {
                Cursor failed = app.getContentResolver().query(BesideContract.SendQueueDB.CONTENT_URI, null,
                        "state = 1048585 and send_notice = 1", null, null);
                Cursor all = app.getContentResolver().query(BesideContract.SendQueueDB.CONTENT_URI, null, null, null,
                        null);
                boolean done = failed.getCount() == count && all.getCount() == count;
                failed.close();
                all.close();
                return done;
            }
        });
    }

    private static void waitForDrafts(android.app.Activity drafts, final String text) throws Exception {
        final ListView list = (ListView) drafts.findViewById(ResourceIds.id.listview_broadcast);
        waitFor("the draft " + text, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1
                        && text.equals(((TextView) draftRow((android.app.Activity) list.getContext()).findViewById(
                                ResourceIds.id.textview_broadcast_message_id)).getText().toString());
            }
        });
    }

    private static View draftRow(android.app.Activity drafts) {
        ListView list = (ListView) drafts.findViewById(ResourceIds.id.listview_broadcast);
        int row = list.getHeaderViewsCount();
        return list.getAdapter().getView(row, null, list);
    }
}
