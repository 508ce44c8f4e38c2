package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import cn.com.prinofen.protobuf.group.DGSendMessageReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGShareContentFile;
import cn.com.prinofen.protobuf.group.DGShareMultimediaFile;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveShareContentReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveShareMultimediaRequest;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.android.controller.ActivityController;
import standin.HttpFiles;

import cn.com.fetionyh.R;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveMessageReqArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PrinofenEditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.ImServer;

/** Alice chats in Bob's discussion group; Bob is another client of the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscussGroupConversationActivityTest {

	private Harness h;
	private Harness.Device bob;
	private String group;
	private DiscussGroupConversationActivity chat;

	@Before
	public void openTheGroupsChat() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		h = new Harness();
		bob = new Harness.Device(ImServer.accounts().find("13800000002").userId, "bob123", "PC");
		group = bob.discussionGroup("Weekend", ImServer.accounts().find("13800000001").userId);
		h.login("13800000001", "alice123");
		// the group comes with the lists after login
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.discussionGroupUri, "group_uri=?", group)));
		chat = Robolectric.buildActivity(DiscussGroupConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", group)).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		bob.close();
		h.close();
	}

	/** The first message push of the group that Bob's client has got, waiting for it. */
	/** Bob writes a text to the group from his own client. */
	private void bobWrites(String messageId, String content) throws Exception {
		DGSendMessageReqArgs text = new DGSendMessageReqArgs();
		text.setTargetGroupUri(group);
		text.setMessageId(messageId);
		text.setContentType("text/plain");
		text.setMessageContent(content);
		bob.request(40107, text);
	}

	private BNDGReceiveMessageReqArgs bobGets() throws Exception {
		final PBObject[] push = new PBObject[1];
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				push[0] = bob.pushed(90159);
				return push[0] != null;
			}
		}));
		return (BNDGReceiveMessageReqArgs) push[0].getEntity();
	}

	@Test
	public void textWithAnEmoticonReachesTheOtherMember() throws Exception {
		PrinofenEditText field = (PrinofenEditText) chat.findViewById(R.id.mMessageContentEditText);
		field.setText("Hike at eight");
		field.setSelection(field.getText().length());
		chat.findViewById(R.id.mediaViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		GridView panel = (GridView) chat.findViewById(R.id.conversation_openapi_gridview);
		shadowOf(panel).populateItems();
		shadowOf(panel).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GridView faces = (GridView) chat.findViewById(R.id.expression_gridview_default);
		shadowOf(faces).populateItems();
		shadowOf(faces).performItemClick(0);
		chat.findViewById(R.id.sendMessageButton).performClick();

		BNDGReceiveMessageReqArgs message = bobGets();
		assertEquals(group, message.getFromGroupUri());
		assertEquals("text/html-fragment", message.getContentType());
		assertEquals("Hike at eight <OBJECT TYPE=\"CE\" NAME=\"smile\" ID=\"001\">/smile</OBJECT>", message.getMessageContent());
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = h.app.getContentResolver().query(ProviderUris.messageViewUri, new String[] { "send_status" },
						"target=? AND content=?", new String[] { group, "Hike at eight /smile" }, null);
				try {
					return row.moveToFirst() && row.getInt(0) == 1;
				} finally {
					row.close();
				}
			}
		}));
	}

	@Test
	public void aTextOfAnotherMemberShowsInTheChat() throws Exception {
		bobWrites("dg-text-1", "Bring water");
		final ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(list).populateItems();
				for (int i = 0; i < list.getChildCount(); i++) {
					TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.textview_msg_text);
					if (shown != null && shown.isShown() && "Bring water".equals(shown.getText().toString())) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	@Test
	public void aRenameByAnotherMemberRetitlesTheOpenChatWithHistory() throws Exception {
		bobWrites("dg-text-2", "Maps are in the car");
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.messageViewUri, "target=? AND content=?", group, "Maps are in the car")));
		// the chat opened on its history loads a page of it
		final DiscussGroupConversationActivity again = Robolectric.buildActivity(DiscussGroupConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", group)).setup().get();
		h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, 1000);
		DGUpdateGroupInfoReqArgs rename = new DGUpdateGroupInfoReqArgs();
		rename.setUri(group);
		rename.setName("Book swap");
		bob.request(40104, rename);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Book swap".equals(again.getTitle().toString());
			}
		}));
	}

	@Test
	public void aTextToAGroupTheServerDoesNotKnowIsMarkedFailedWithANotice() throws Exception {
		final DiscussGroupConversationActivity gone = Robolectric.buildActivity(DiscussGroupConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "sip:DG9999@prinofen.com.cn"))
				.setup().get();
		((PrinofenEditText) gone.findViewById(R.id.mMessageContentEditText)).setText("Anyone there?");
		gone.findViewById(R.id.sendMessageButton).performClick();
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gone.getString(R.string.dg_toast_dg_not_exist).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		Cursor row = h.app.getContentResolver().query(ProviderUris.messageUri, new String[] { "send_status" }, "content=?",
				new String[] { "Anyone there?" }, null);
		assertTrue(row.moveToFirst());
		assertEquals(3, row.getInt(0));
		row.close();
	}

	@Test
	public void aPictureAndAVoiceGoUpToTheGroupFilesAndReachTheOtherMember() throws Exception {
		// a picture from the gallery, through the editor
		chat.findViewById(R.id.mediaViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		GridView panel = (GridView) chat.findViewById(R.id.conversation_openapi_gridview);
		shadowOf(panel).populateItems();
		shadowOf(panel).performItemClick(1);
		Intent gallery = shadowOf(chat).getNextStartedActivity();
		File picked = photo(new File(h.app.getCacheDir(), "hill.jpg"), 800, 600);
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent editor = shadowOf(chat).getNextStartedActivity();
		ActivityController<ImageActivity> screen = Robolectric.buildActivity(ImageActivity.class, editor).setup();
		final ImageActivity image = screen.get();
		final ViewGroup title = (ViewGroup) image.findViewById(R.id.linearlayout_right);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return title.getChildAt(0).isEnabled();
			}
		}));
		title.getChildAt(0).performClick();
		shadowOf(chat).receiveResult(editor, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());

		BNDGReceiveMessageReqArgs message = bobGets();
		assertTrue(message.getMessageContent(), message.getMessageContent().startsWith("<OBJECT TYPE=\"IMG\""));
		final PBObject[] share = new PBObject[1];
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				share[0] = bob.pushed(90160);
				return share[0] != null;
			}
		}));
		DGShareContentFile file = ((BNDGReceiveShareContentReqArgs) share[0].getEntity()).getShareContent().getFile();
		String id = file.getFilename().split("\\.")[0];
		HttpFiles.StoredFile stored = Harness.servers().http.files.groupFiles.get(id);
		assertNotNull(file.getFilename(), stored);
		assertEquals(Long.parseLong(file.getFilesize()), stored.data.size());

		// three seconds held to talk
		ConversationActivityMediaTest.holdToTalkThreeSeconds(h, chat);

		message = bobGets();
		assertTrue(message.getMessageContent(), message.getMessageContent().startsWith("<OBJECT TYPE=\"AUDIO\""));
		final PBObject[] voice = new PBObject[1];
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				voice[0] = bob.pushed(90150);
				return voice[0] != null;
			}
		}));
		DGShareMultimediaFile audio = ((BNDGReceiveShareMultimediaRequest) voice[0].getEntity()).getShareMultimediaFile();
		stored = Harness.servers().http.files.groupFiles.get(audio.getFileId());
		assertNotNull(audio.getFileId(), stored);
		assertEquals(Long.parseLong(audio.getFileSize()), stored.data.size());
	}

	/** A photo as a camera leaves it: one colour, JPEG. */
	private static File photo(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}
}
