package cn.com.prinofen.activity;

import static cn.com.prinofen.activity.ConversationActivityTest.bob;
import static cn.com.prinofen.activity.ConversationActivityTest.sendStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.media.MediaMsg;
import cn.com.prinofen.openapi.message.ImageMessage;
import cn.com.prinofen.openapi.message.LocationMessage;
import cn.com.prinofen.openapi.message.MediaMessage;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5RspArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendImageNotifArgs;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.view.PrinofenAudioToTextViewLayout;
import cn.com.prinofen.view.PrinofenEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.HttpFiles;
import standin.ImServer;

/**
 * Pictures, voice and places in Alice's chat with Bob, as the chat's panel and the screens it
 * opens send them through the service to the stand-in servers; Bob is another client of the IM
 * stand-in where he sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityMediaTest {

	private Harness h;

	private ConversationActivity chat;

	@Before
	public void openChatWithBob() throws Exception {
		// the phone has its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		h = new Harness();
		h.login("13800000001", "alice123");
		// the rows of the chat refer to the user's own row
		assertTrue(h.pumpUntil(ServiceDriver.userStored()));
		// each test starts with no messages (the store outlives a test)
		h.app.getContentResolver().delete(ProviderUris.richTextMessageUri, null, null);
		h.app.getContentResolver().delete(ProviderUris.messageUri, null, null);
		// and a proximity sensor
		shadowOf((SensorManager) h.app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		chat = ConversationActivityTest.chatWith(bob()).get();
	}

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	/** The phone's media store, as far as a camera request asks it: it files the photo's place. */
	public static final class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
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

	/** Taps the item of the chat's panel (0 emoticons, 1 gallery, 2 camera, 4 location). */
	private void panel(int item) {
		chat.findViewById(R.id.mediaViewButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		GridView grid = (GridView) chat.findViewById(R.id.conversation_openapi_gridview);
		shadowOf(grid).populateItems();
		shadowOf(grid).performItemClick(item);
	}

	/** A photo as a camera leaves it: width x height, one colour, JPEG. */
	private static File photo(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** Runs the image editor the chat opened until it is done, taps its OK and hands the result back. */
	private void edit(Intent editor) throws Exception {
		assertEquals(ImageActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(ImageActivity.ACTION_EDIT, editor.getAction());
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
		assertTrue(image.isFinishing());
		shadowOf(chat).receiveResult(editor, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
	}

	@Test
	public void aPhotoFromTheGalleryIsScaledDownAndSentAndTheCameraLeadsToTheSameEditor() throws Exception {
		panel(1);
		Intent gallery = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.jpg"), 2560, 1920);
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent editor = shadowOf(chat).getNextStartedActivity();
		assertEquals(picked.getPath(), editor.getStringExtra(ImageActivity.EXTRA_URI));
		edit(editor);

		// the row shows the thumbnail; the full picture is uploaded, then the message goes out
		final Cursor[] row = new Cursor[1];
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor cursor = h.app.getContentResolver().query(ProviderUris.messageViewUri, null,
						"target=? AND rich_message_type=2 AND send_status=1", new String[] { bob() }, null);
				if (cursor.moveToFirst()) {
					row[0] = cursor;
					return true;
				}
				cursor.close();
				return false;
			}
		}));
		String thumbnail = row[0].getString(row[0].getColumnIndex("content"));
		String big = row[0].getString(row[0].getColumnIndex("save_path"));
		row[0].close();
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(big, size);
		assertEquals(1280, size.outWidth);
		BitmapFactory.decodeFile(thumbnail, size);
		assertEquals(160, size.outWidth);
		HttpFiles.StoredFile uploaded = null;
		for (HttpFiles.StoredFile file : Harness.servers().http.files.shared.values()) {
			uploaded = file;
		}
		assertEquals(new File(big).length(), uploaded.size);
		assertEquals(new File(big).length(), uploaded.data.size());

		// the camera's picture goes to the same editor
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		panel(2);
		Intent camera = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(output.getPath()), 640, 480);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(output.getPath(), shadowOf(chat).getNextStartedActivity().getStringExtra(ImageActivity.EXTRA_URI));
	}

	/** Bob's phone puts a file on the file server for Alice, as UpDownloader does; returns its address. */
	private static String upload(byte[] data, String name) throws Exception {
		String boundary = "----picture";
		HttpURLConnection post = (HttpURLConnection) new URL(Harness.servers().http.base() + "/share/upload.aspx?FileSize="
				+ data.length + "&To=" + ImServer.accounts().find("13800000001").sid).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Cookie", "ssic=" + ImServer.accounts().find("13800000002").credential);
		post.setRequestProperty("Range", "bytes=0-" + (data.length - 1));
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(data);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		}
		try (InputStream in = post.getInputStream()) {
			Matcher download = Pattern.compile("download=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(download.find());
			return download.group(1);
		}
	}

	@Test
	public void aReceivedPictureOpensDownloadsFullSizeAndIsSavedToTheGallery() throws Exception {
		// Bob sends a picture from his PC, as the app does: the file first, then the message with its preview
		Harness.Device bob = new Harness.Device(Integer.parseInt(bob()), "bob123", "PC");
		File big = photo(new File(h.app.getCacheDir(), "beach_big.jpg"), 1280, 960);
		byte[] full = Files.readAllBytes(big.toPath());
		String name = FileMd5Util.computeFileMd5(big) + ".jpg";
		SendOfflineV5ReqArgs message = new SendOfflineV5ReqArgs();
		message.setUserId(Integer.valueOf(ImServer.accounts().find("13800000001").userId));
		message.setMessageId("picture-1");
		message.setContentType("text/html-fragment");
		message.setContent("<OBJECT TYPE=\"IMG\" ID=\"" + name + "\">[picture]</OBJECT>");
		MMSendImageNotifArgs image = new MMSendImageNotifArgs();
		image.setFileName(name);
		image.setFileSize(String.valueOf(full.length));
		image.setFileUri(upload(full, big.getName()));
		image.setPreviewImage(Base64.getEncoder().encodeToString(
				Files.readAllBytes(photo(new File(h.app.getCacheDir(), "beach.jpg"), 160, 120).toPath())));
		image.setFileType("direct-send-image");
		message.setImageInfo(image);
		assertEquals(200, ((SendOfflineV5RspArgs) bob.request(30101, message)).getStatusCode());
		bob.close();

		final ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		final String thumbnail = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), name).getPath();
		// the message, then its preview and the address of the full picture
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = h.app.getContentResolver().query(ProviderUris.messageViewUri, new String[] { "url" }, "content=?",
						new String[] { thumbnail }, null);
				try {
					return row.moveToFirst() && row.getString(0) != null && ConversationActivityTest.rowView(list, thumbnail) != null;
				} catch (AssertionError notYetListed) {
					return false;
				} finally {
					row.close();
				}
			}
		}));
		View row = ConversationActivityTest.rowView(list, thumbnail);
		// the preview shows in the bubble
		for (View v = row.findViewById(R.id.imageview_msg_image); v != row; v = (View) v.getParent()) {
			assertEquals(View.VISIBLE, v.getVisibility());
		}
		row.findViewById(R.id.linearlayout_msg_content).performClick();
		Intent show = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImageActivity.ACTION_DOWNLOAD, show.getAction());
		final ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, show).setup().get();
		final View save = ((ViewGroup) viewer.findViewById(R.id.linearlayout_right)).getChildAt(0);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return save.isEnabled();
			}
		}));
		save.performClick();
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return viewer.getString(R.string.toast_save_image_success).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// the full picture, as Bob sent it, is the one kept with the message
		Cursor rich = h.app.getContentResolver().query(ProviderUris.messageViewUri, new String[] { "save_path" }, "content=?",
				new String[] { thumbnail }, null);
		assertTrue(rich.moveToFirst());
		assertTrue(Arrays.equals(full, Files.readAllBytes(new File(rich.getString(0)).toPath())));
		rich.close();
	}

	@Test
	public void heldToTalkTheVoiceGoesOutInChunksAndALostChunkIsSentAgain() throws Exception {
		// the link loses the second chunk once
		final List<Integer> chunksSent = new CopyOnWriteArrayList<Integer>();
		h.lost = new Predicate<Intent>() {
			@Override
			public boolean test(Intent intent) {
				if (intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN", -1) != 1) {
					return false;
				}
				int index = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT_INDEX", -1);
				chunksSent.add(index);
				return index == 2 && chunksSent.indexOf(2) == chunksSent.size() - 1;
			}
		};

		holdToTalkThreeSeconds(h, chat);

		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor voice = h.app.getContentResolver().query(ProviderUris.messageViewUri, new String[] { "send_status" },
						"target=? AND rich_message_type=3 AND send_flag=0", new String[] { bob() }, null);
				try {
					return voice.moveToFirst() && voice.getInt(0) == 1;
				} finally {
					voice.close();
				}
			}
		}));
		assertEquals(Arrays.asList(1, 2, 3, 2), chunksSent);
	}

	/** The user holds the talk button while the microphone hears three seconds (150 frames of 20 ms). */
	static void holdToTalkThreeSeconds(Harness h, Activity chat) throws Exception {
		final AtomicInteger frames = Harness.microphoneHears(150);
		chat.findViewById(R.id.conversation_bottom_showAudioImageView).performClick();
		View talk = chat.findViewById(R.id.recordAudioButton);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frames.get() >= 150;
			}
		}));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Bob talks from his PC: the voice opens a conversation, comes in two chunks of a second and is
	 * closed; returns the path and the seconds of the voice row it makes in Alice's chat.
	 */
	private String[] bobSendsAVoice() throws Exception {
		Harness.Device bob = new Harness.Device(Integer.parseInt(bob()), "bob123", "PC");
		MMCreateConvReqArgs create = new MMCreateConvReqArgs();
		create.setAudioType("amr");
		create.setContentType("1");
		create.setFromUserId(Integer.parseInt(bob()));
		create.setToUserId(new ArrayList<Integer>(Arrays.asList(ImServer.accounts().find("13800000001").userId)));
		String conversation = ((MMCreateConvRspArgs) bob.request(70101, create)).getConvId();
		byte[] second = new byte[1600];
		for (int frame = 0; frame < 50; frame++) {
			second[frame * 32] = (byte) 0x3c;
		}
		for (int index = 1; index <= 2; index++) {
			MMSendDataReqArgs chunk = new MMSendDataReqArgs();
			chunk.setConvId(conversation);
			chunk.setPkgIdx(index);
			chunk.setContentType("1");
			chunk.setContent(Base64.getEncoder().encode(second));
			bob.request(70102, chunk);
		}
		MMSendFinishReqArgs finish = new MMSendFinishReqArgs();
		finish.setConvId(conversation);
		finish.setPkgCount(2);
		finish.setTimeLength((short) 2);
		assertEquals(200, ((MMSendFinishRspArgs) bob.request(70103, finish)).getStatusCode());
		bob.close();

		final String[] voice = new String[2];
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = h.app.getContentResolver().query(ProviderUris.messageViewUri, new String[] { "content", "time_long" },
						"target=? AND rich_message_type=3 AND send_flag=1", new String[] { bob() }, null);
				try {
					if (row.moveToFirst()) {
						voice[0] = row.getString(0);
						voice[1] = row.getString(1);
					}
					return voice[0] != null;
				} finally {
					row.close();
				}
			}
		}));
		return voice;
	}

	@Test
	public void aReceivedVoicePlaysOnTheSpeakerAndOnTheEarpieceNearTheEar() throws Exception {
		String[] voice = bobSendsAVoice();
		assertEquals("2", voice[1]);
		assertEquals(6 + 3200, new File(voice[0]).length());

		// a tap plays it on the speaker; held to the ear it goes on from the earpiece
		final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice[0]), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		ConversationActivityTest.rowView(list, voice[0]).findViewById(R.id.linearlayout_msg_content).performClick();
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
			}
		}));
		assertEquals(AudioManager.STREAM_MUSIC, players.get(0).getTheAudioStreamType());
		SensorManager sensors = (SensorManager) h.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build());
		ShadowMediaPlayer earpiece = players.get(players.size() - 1);
		assertEquals(AudioManager.STREAM_VOICE_CALL, earpiece.getTheAudioStreamType());
		assertEquals(ShadowMediaPlayer.State.STARTED, earpiece.getState());

		// played to its end, it no longer counts as unheard
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Cursor heard = h.app.getContentResolver().query(ProviderUris.messageViewUri, new String[] { "click_status" },
				"content=?", new String[] { voice[0] }, null);
		assertTrue(heard.moveToFirst());
		assertEquals(1, heard.getInt(0));
		heard.close();
	}

	@Test
	public void myPlaceIsPickedOnTheMapAndSentAndTheMessageOpensTheMapThere() throws Exception {
		// the phone knows where it is
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.915);
		here.setLongitude(116.404);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		panel(4);
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), pick.getComponent().getClassName());
		final MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
		// the map key is refused (the key check stands); the map still finds the place
		assertEquals(map.getString(R.string.activity_map_key_failed), ShadowToast.getTextOfLatestToast());
		final View send = ((ViewGroup) map.findViewById(R.id.linearlayout_right)).getChildAt(0);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return send.isClickable();
			}
		}));
		send.performClick();
		assertTrue(map.isFinishing());
		shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		final String[] sent = new String[1];
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = h.app.getContentResolver().query(ProviderUris.messageViewUri, new String[] { "content" },
						"target=? AND rich_message_type=8 AND send_status=1", new String[] { bob() }, null);
				try {
					sent[0] = row.moveToFirst() ? row.getString(0) : null;
					return sent[0] != null;
				} finally {
					row.close();
				}
			}
		}));
		MediaMsg place = MediaMsg.parse(sent[0]);
		assertEquals("116.404,39.915", place.title);
		assertEquals("39.915000, 116.404000", place.description);

		// the location message opens the map on that place, from where a map app can take over
		ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		ConversationActivityTest.rowView(list, sent[0]).findViewById(R.id.linearlayout_msg_content).performClick();
		Intent show = shadowOf(chat).getNextStartedActivity();
		assertEquals(116.404f, show.getFloatExtra(MapActivity.LONGITUDE, -1), 0.0001);
		assertEquals(39.915f, show.getFloatExtra(MapActivity.LATITUDE, -1), 0.0001);
		MapActivity shown = Robolectric.buildActivity(MapActivity.class, show).setup().get();
		((ViewGroup) shown.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		assertEquals("geo:39.915,116.404?z=16", shadowOf(shown).getNextStartedActivity().getDataString());
	}

	/** Picks Bob in a contact picker that another app opened, and confirms the send. */
	private void pickBobAndConfirm(Activity picker) throws Exception {
		final ListView contacts = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return contacts.getCount() - contacts.getHeaderViewsCount() == 1;
			}
		}));
		shadowOf(contacts).populateItems();
		final Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(contacts).performItemClick(contacts.getHeaderViewsCount());
		// a picture is readied in the background before its dialog shows
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before;
			}
		}));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(picker.isFinishing());
	}

	/** Whether a message of this type and rich type went out to Bob. */
	private Callable<Boolean> sentToBob(final String contentType, final int richType) {
		return h.rowOf(ProviderUris.messageViewUri, "target=? AND content_type=? AND rich_message_type=? AND send_status=1",
				bob(), contentType, String.valueOf(richType));
	}

	@Test
	public void textAndPicturesSharedFromOtherAppsGoToThePickedContact() throws Exception {
		SelectContactsActivity text = Robolectric.buildActivity(SelectContactsActivity.class, new Intent(Intent.ACTION_SEND)
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, "A link worth reading")).setup().get();
		pickBobAndConfirm(text);
		assertTrue(h.pumpUntil(sendStatus("A link worth reading", 1)));

		File picture = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/shared.jpg"), 800, 600);
		MultiselectActivity image = Robolectric.buildActivity(MultiselectActivity.class, new Intent(Intent.ACTION_SEND)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))).setup().get();
		pickBobAndConfirm(image);
		assertTrue(h.pumpUntil(sentToBob("text/html-fragment", 2)));
	}

	@Test
	public void partnerAppsSendThroughThePickerAndInsertIntoTheChatFromItsStrip() throws Exception {
		// a partner app, installed and switched on in the app's list of open-API apps
		PackageManager packages = h.app.getPackageManager();
		PackageInfo partner = new PackageInfo();
		partner.packageName = "com.example.partner";
		partner.applicationInfo = new ApplicationInfo();
		partner.applicationInfo.packageName = partner.packageName;
		partner.applicationInfo.metaData = new Bundle();
		partner.applicationInfo.metaData.putString("cn.com.prinofen.openapi.APP_ID", "partner-7");
		shadowOf(packages).installPackage(partner);
		ComponentName pick = new ComponentName(partner.packageName, "com.example.partner.PickActivity");
		shadowOf(packages).addActivityIfNotPresent(pick);
		shadowOf(packages).addIntentFilterForActivity(pick, new IntentFilter("cn.com.prinofen.openapi.ACTION_GET_CONTENT"));
		ContentValues app = new ContentValues();
		app.put("open_package", partner.packageName);
		app.put("open_app_id", "partner-7");
		app.put("open_name", "Partner");
		app.put("open_status", "1");
		h.app.getContentResolver().insert(ProviderUris.openapiUri, app);

		// the partner app hands a place to the app, to a contact picked in it
		MediaMessage place = new MediaMessage();
		place.content = new LocationMessage(39.9f, 116.4f, "Tiananmen Square");
		SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class,
				new Intent("cn.com.prinofen.openapi.ACTION_SET_CONTENT").putExtra("cn.com.prinofen.openapi.APP_ID", "partner-7")
						.putExtra("MSG_CONTENT", place.toBundle())).setup().get();
		pickBobAndConfirm(picker);
		assertEquals(1, shadowOf(picker).getResultCode());
		assertTrue(h.pumpUntil(sentToBob("text/object", 8)));

		// in the chat, the strip opens the partner app, and what it gives back is sent
		chat = ConversationActivityTest.chatWith(bob()).get();
		panel(6);
		Intent getContent = shadowOf(chat).getNextStartedActivity();
		assertEquals(pick, getContent.getComponent());
		MediaMessage picture = new MediaMessage();
		ImageMessage image = new ImageMessage();
		image.imageBytes = Files.readAllBytes(photo(new File(h.app.getCacheDir(), "partner.jpg"), 300, 200).toPath());
		picture.content = image;
		shadowOf(chat).receiveResult(getContent, Activity.RESULT_OK, new Intent("cn.com.prinofen.openapi.ACTION_SET_CONTENT")
				.putExtra("cn.com.prinofen.openapi.APP_ID", "partner-7").putExtra("MSG_CONTENT", picture.toBundle()));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		assertTrue(h.pumpUntil(sentToBob("text/object", 2)));
	}

	@Test
	public void aVoiceIsTurnedIntoTextAndTheAnswerIsKept() throws Exception {
		String[] voice = bobSendsAVoice();
		final ListView list = (ListView) chat.findViewById(R.id.mConversationListView);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > list.getHeaderViewsCount();
			}
		}));
		View bubble = list.getChildAt(list.getChildCount() - 1);
		bubble.findViewById(R.id.linearlayout_audio_to_text).performClick();
		// the recognizer here knows no words: the voice is kept as one that can't be turned into text
		final String none = chat.getString(R.string.activity_base_conversation_ui_audio_file_can_not_to_text);
		assertTrue(h.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Cursor row = h.app.getContentResolver().query(ProviderUris.messageViewUri, new String[] { "audio_content" },
						"rich_message_type=3 AND send_flag=1", null, null);
				try {
					return row.moveToFirst() && none.equals(row.getString(0));
				} finally {
					row.close();
				}
			}
		}));
		PopupWindow answer = shadowOf(h.app).getLatestPopupWindow();
		assertTrue(answer.isShowing());
		assertEquals(none, ((TextView) answer.getContentView().findViewById(R.id.textview_audio_file_to_text)).getText().toString());
	}

	@Test
	public void dictationHearsNothingHereAndLeavesTheInputAsItWas() throws Exception {
		PrinofenEditText input = (PrinofenEditText) chat.findViewById(R.id.mMessageContentEditText);
		input.setText("Hello");
		panel(5);
		PrinofenAudioToTextViewLayout dictation = (PrinofenAudioToTextViewLayout) chat.findViewById(R.id.layout_audio_to_text);
		assertTrue(dictation.isShown());
		assertEquals(chat.getString(R.string.activity_conversation_is_speaking), dictation.getStateString());
		// a tap ends the speaking; the recognizer answers with no words
		dictation.performClick();
		assertEquals(chat.getString(R.string.activity_conversation_is_recognizing), dictation.getStateString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(chat.getString(R.string.activity_conversation_press_to_speak), dictation.getStateString());
		assertEquals("Hello", input.getText().toString());
	}
}
