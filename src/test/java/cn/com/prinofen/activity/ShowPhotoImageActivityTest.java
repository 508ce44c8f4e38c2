package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BitmapUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.ImAccounts;
import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class ShowPhotoImageActivityTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	@Test
	public void aPhotoFromTheGalleryIsCroppedAndUploadedAsMyPortrait() throws Exception {
		h = new Harness();
		h.login("13800000001", "alice123");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		profile.findViewById(R.id.relativelayout_top).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.relativelayout_byfileselect_id).performClick();
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

		File photo = File.createTempFile("photo", ".png");
		Bitmap picked = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLUE);
		BitmapUtil.saveBitmap(picked, Bitmap.CompressFormat.PNG, photo);
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals(ShowPhotoImageActivity.class.getName(), crop.getComponent().getClassName());

		final ShowPhotoImageActivity cropper = Robolectric.buildActivity(ShowPhotoImageActivity.class, crop).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) cropper.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
		assertTrue(h.pumpUntil(cropper::isFinishing));

		ImAccounts.Account alice = ImServer.accounts().find("13800000001");
		assertTrue(Harness.servers().http.files.portraits.containsKey(String.valueOf(alice.userId)));
		assertTrue(PrinofenStore.UserPreferences.getUserFile().isFile());
		assertEquals(UserInfoActivity.REQUEST_CODE_CUT_PHOTO_RESULT, shadowOf(cropper).getResultCode());

		// the profile loads the new portrait once, not over and over
		final AtomicInteger changes = new AtomicInteger();
		h.app.getContentResolver().registerContentObserver(ProviderUris.userUri, true,
				new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						changes.incrementAndGet();
					}
				});
		Robolectric.buildActivity(UserInfoActivity.class).setup();
		assertFalse(h.pumpUntil(() -> changes.get() > 3, 2000));
	}

	@Test
	public void aCameraShotIsCroppedFromItsFileWhichIsThenDeleted() throws Exception {
		h = new Harness();
		// the camera writes to the phone's storage, which has room
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Robolectric.setupContentProvider(ConversationActivityMediaTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
		h.login("13800000001", "alice123");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		profile.findViewById(R.id.relativelayout_top).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.relativelayout_bycamere_id).performClick();
		Intent camera = shadowOf(profile).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap taken = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		BitmapUtil.saveBitmap(taken, Bitmap.CompressFormat.PNG, shot);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals(1, crop.getIntExtra(ShowPhotoImageActivity.EXTERA_IMAGE_TYPE, -1));
		assertEquals(shot.getPath(), crop.getStringExtra(ShowPhotoImageActivity.EXTERA_SHOW_IMAGE_DATA));
		Robolectric.buildActivity(ShowPhotoImageActivity.class, crop).setup().pause().stop().destroy();
		assertTrue(!shot.exists());
	}
}
