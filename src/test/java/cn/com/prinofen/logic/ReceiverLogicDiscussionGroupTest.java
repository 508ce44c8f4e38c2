package cn.com.prinofen.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.activity.DiscussGroupConversationActivity;
import cn.com.prinofen.activity.DiscussGroupInfoActivity;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import android.os.Environment;

import cn.com.prinofen.protobuf.group.DGSendImageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.group.DGShareMultimediaFile;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.ProviderUris;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.ImServer;

/** What Alice's app does with the pushes of a discussion group Bob (another IM client) runs. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverLogicDiscussionGroupTest {

	private Harness h;
	private Harness.Device bob;
	private String group;

	@Before
	public void aliceIsInBobsGroup() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		h = new Harness();
		bob = new Harness.Device(ImServer.accounts().find("13800000002").userId, "bob123", "PC");
		group = bob.discussionGroup("Weekend", ImServer.accounts().find("13800000001").userId);
		h.login("13800000001", "alice123");
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.discussionGroupUri, "group_uri=?", group)));
	}

	@After
	public void tearDown() throws Exception {
		bob.close();
		h.close();
	}

	private String column(android.net.Uri table, String column, String where, String... args) {
		Cursor row = h.app.getContentResolver().query(table, new String[] { column }, where, args, null);
		try {
			return row.moveToFirst() ? row.getString(0) : null;
		} finally {
			row.close();
		}
	}

	/** Bob's client puts a file among the group files, as UpDownloader does; returns its address. */
	private static String upload(byte[] data, String md5, boolean audio) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL(Harness.servers().http.base() + "/grouppic/upload.aspx?id="
				+ md5 + "&filesize=" + data.length + (audio ? "&type=audio" : "")).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Cookie", "ssic=" + ImServer.accounts().find("13800000002").credential);
		post.setRequestProperty("x-obvalin-range", "bytes=0-" + data.length);
		try (OutputStream out = post.getOutputStream()) {
			out.write(data);
		}
		try (InputStream in = post.getInputStream()) {
			Matcher file = Pattern.compile("url=\"([^\"]+)\" id=\"([^\"]+)\" next=\"fin\"")
					.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(file.find());
			return file.group(1) + "?id=" + file.group(2);
		}
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	@Test
	public void textPictureAndVoiceOfAnotherMemberAreStored() throws Exception {
		DGSendMessageReqArgs text = new DGSendMessageReqArgs();
		text.setTargetGroupUri(group);
		text.setMessageId("dg-text-1");
		text.setContentType("text/plain");
		text.setMessageContent("Bring water");
		bob.request(40107, text);
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.messageUri, "target=? AND content=?", group, "Bring water")));
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.recentConversationUri, "target=? AND content=?", group, "Bob:Bring water")));

		// a picture: the full one among the group files, the preview in the message
		byte[] full = new byte[3000];
		Arrays.fill(full, (byte) 7);
		byte[] preview = "preview".getBytes(StandardCharsets.US_ASCII);
		String name = md5(full) + ".jpg";
		DGSendImageReqArgs image = new DGSendImageReqArgs();
		image.setHeadTargetGroupUri(group);
		image.setHeadMessageId("dg-image-1");
		image.setFileUrl(upload(full, md5(full), false));
		image.setFileSize(String.valueOf(full.length));
		image.setImageName(name);
		image.setThumbTrue("true");
		image.setThumData(Base64.getEncoder().encodeToString(preview));
		bob.request(40108, image);
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.messageViewUri, "target=? AND rich_message_type=2 AND url IS NOT NULL", group)));
		String shown = column(ProviderUris.messageViewUri, "content", "target=? AND rich_message_type=2", group);
		assertArrayEquals(preview, Files.readAllBytes(new File(shown).toPath()));
		assertEquals(image.getFileUrl(), column(ProviderUris.messageViewUri, "url", "target=? AND rich_message_type=2", group));

		// a voice: the file without its AMR header among the group files
		byte[] amr = new byte[6 + 1600];
		System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, amr, 0, 6);
		byte[] body = Arrays.copyOfRange(amr, 6, amr.length);
		DGShareMultimediaFile file = new DGShareMultimediaFile();
		file.setFileName("1700000000000.amr");
		file.setFileId(md5(amr));
		file.setFileSize(String.valueOf(body.length));
		file.setFileTime("2");
		file.setFileUrl(upload(body, md5(amr), true));
		DGSendMultimediaReqArgs voice = new DGSendMultimediaReqArgs();
		voice.setHeadTargetGroupUri(group);
		voice.setHeadMessageId("dg-voice-1");
		voice.setShareMultimediaFile(file);
		bob.request(40109, voice);
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.messageViewUri, "target=? AND rich_message_type=3", group)));
		String saved = column(ProviderUris.messageViewUri, "content", "target=? AND rich_message_type=3", group);
		assertArrayEquals(amr, Files.readAllBytes(new File(saved).toPath()));
		assertEquals("2", column(ProviderUris.messageViewUri, "time_long", "target=? AND rich_message_type=3", group));
	}

	@Test
	public void joinsLeavesRenameAndTheEndOfTheGroupByOthersReachAlice() throws Exception {
		int carolId = ImServer.accounts().find("13800000003").userId;
		List<Intent> joined = h.listen("cn.com.prinofen.logic.ReceiverLogic.ACTION_DG_JOIN");
		DGInviteJoinGroupReqArgs.User carol = new DGInviteJoinGroupReqArgs.User();
		carol.setUserId(carolId);
		DGInviteJoinGroupReqArgs invite = new DGInviteJoinGroupReqArgs();
		invite.setGroupUri(group);
		invite.setGroupUsers(new ArrayList<DGInviteJoinGroupReqArgs.User>(Arrays.asList(carol)));
		bob.request(40102, invite);
		assertEquals("Carol", h.first(joined).getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_DG_RESPONSE_RESAULT"));
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.discussionGroupRelationshipUri, "group_uri=? AND user_id=?", group, "" + carolId)));
		assertEquals("Carol", column(ProviderUris.messageUri, "content", "target=? AND member_action=1", group));
		// the join notice takes its place in the chat's order, after what came before
		assertTrue(column(ProviderUris.messageUri, "send_sort_key", "target=? AND member_action=1", group) != null);

		DGUpdateGroupInfoReqArgs rename = new DGUpdateGroupInfoReqArgs();
		rename.setUri(group);
		rename.setName("Weekend hikes");
		bob.request(40104, rename);
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.discussionGroupUri, "group_uri=? AND group_name=?", group, "Weekend hikes")));
		assertEquals("Weekend hikes", column(ProviderUris.messageUri, "content", "target=? AND member_action=3", group));

		Harness.Device carolsPhone = new Harness.Device(carolId, "carol123", "PC");
		DGQuitGroupReqArgs quit = new DGQuitGroupReqArgs();
		quit.setGroupUri(group);
		carolsPhone.request(40103, quit);
		carolsPhone.close();
		assertTrue(h.pumpUntil(h.rowOf(ProviderUris.messageUri, "target=? AND member_action=2", group)));
		assertEquals(0, count(ProviderUris.discussionGroupRelationshipUri, "group_uri=? AND user_id=?", group, "" + carolId));

		// Bob leaves too, while Alice has the group's chat and info open: the group is ended
		ActivityController<DiscussGroupConversationActivity> chat = Robolectric.buildActivity(DiscussGroupConversationActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", group)).setup();
		final DiscussGroupInfoActivity info = Robolectric.buildActivity(DiscussGroupInfoActivity.class,
				new Intent().putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", group)).setup().get();
		final Dialog before = ShadowDialog.getLatestDialog();
		bob.request(40103, quit);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("Everyone else left the group \"Weekend hikes\"",
				((TextView) notice.findViewById(R.id.textview_middle)).getText().toString());
		assertEquals(0, count(ProviderUris.discussionGroupUri, "group_uri=?", group));
		assertEquals(0, count(ProviderUris.messageUri, "target=?", group));
		assertTrue(!chat.get().isFinishing() && !info.isFinishing());
		notice.findViewById(R.id.button_right).performClick();
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chat.get().isFinishing() && info.isFinishing();
			}
		}));
	}

	private int count(android.net.Uri table, String where, String... args) {
		Cursor rows = h.app.getContentResolver().query(table, null, where, args, null);
		try {
			return rows.getCount();
		} finally {
			rows.close();
		}
	}
}
