package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.service.Harness;
import cn.com.prinofen.store.PrinofenStore;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Open-API apps: partner apps on the phone found and switched on, the others offered for download. */
@RunWith(RobolectricTestRunner.class)
public class OpenApiAppAddActivityTest {

	private Harness h;

	@After
	public void tearDown() throws Exception {
		h.close();
	}

	/** A partner app on the phone: it answers the open-API content action and names its app id. */
	private void install(String pkg, String label, String appId) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("cn.com.prinofen.openapi.APP_ID", appId);
		shadowOf(h.app.getPackageManager()).installPackage(info);
		ComponentName picker = new ComponentName(pkg, pkg + ".Pick");
		shadowOf(h.app.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter filter = new IntentFilter("cn.com.prinofen.openapi.ACTION_GET_CONTENT");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(h.app.getPackageManager()).addIntentFilterForActivity(picker, filter);
	}

	private static String title(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.openapi_grid_title)).getText()
				.toString();
	}

	@Test
	public void anInstalledPartnerAppIsOfferedAndSwitchedOnOthersAreListedForDownload() throws Exception {
		h = new Harness();
		// the feeds are kept on the phone's storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		h.login("13800000001", "alice123");
		install("org.example.notes", "Notes", "1001");

		ActivityController<OpenApiAppAddActivity> controller = Robolectric.buildActivity(OpenApiAppAddActivity.class).setup();
		final OpenApiAppAddActivity screen = controller.get();
		final GridView available = (GridView) screen.findViewById(R.id.openapi_gridview_available);
		GridView done = (GridView) screen.findViewById(R.id.openapi_gridview_done);
		assertTrue(h.pumpUntil(() -> available.getAdapter().getCount() == 1
				&& PrinofenStore.AppPreferences.getAppString("GET_APP_LIST", null) != null));
		assertEquals("Notes", title(available, 0));

		// the app's card switches it on
		available.performItemClick(available.getAdapter().getView(0, null, available), 0, available.getAdapter().getItemId(0));
		Intent card = shadowOf(screen).getNextStartedActivity();
		OpenApiAppInfoActivity info = Robolectric.buildActivity(OpenApiAppInfoActivity.class, card).setup().get();
		assertEquals("Notes", ((TextView) info.findViewById(R.id.text_openapi_name)).getText().toString());
		info.findViewById(R.id.button_openapi_change_type).performClick();
		assertTrue(info.isFinishing());
		assertTrue(h.pumpUntil(() -> done.getAdapter().getCount() == 1 && available.getAdapter().getCount() == 0));

		// more: the partner apps not on the phone, to download
		screen.findViewById(R.id.button_openapi_add_more).performClick();
		Intent more = shadowOf(screen).getNextStartedActivity();
		final OpenApiAppListActivity list = Robolectric.buildActivity(OpenApiAppListActivity.class, more).setup().get();
		final ListView apps = (ListView) list.findViewById(R.id.listview_openapi_List);
		assertTrue(h.pumpUntil(() -> apps.getAdapter().getCount() == 1));
		// its icon is kept once downloaded (a row bound while it is written would read half a file)
		final File icon = new File(PrinofenStore.getPublicDir(PrinofenStore.openApiDir), "Photos");
		assertTrue(h.pumpUntil(() -> {
			try {
				return ImageIO.read(icon) != null;
			} catch (IOException e) {
				return false;
			}
		}));
		shadowOf(apps).populateItems();
		assertEquals("Photos", ((TextView) apps.getChildAt(0).findViewById(R.id.text_title_showapp_list)).getText().toString());
		apps.getChildAt(0).findViewById(R.id.button_showapp_list).performClick();
		Intent download = shadowOf(list).getNextStartedActivity();
		assertEquals(Harness.servers().http.base() + "/apps/photos.apk", download.getDataString());
	}
}
