package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.fetionyh.R;
import cn.com.prinofen.store.PrinofenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AmsBrowserActivityTest {

	private static final String SERVER = "http://127.0.0.1:8099";

	@Test
	public void pageLinksToolbarAndDownloadsWorkInTheBrowser() {
		PrinofenStore.AppPreferences.putAppString("NAV_URL", SERVER);
		String help = SERVER + "/pages/fettion_help_url.html";
		AmsBrowserActivity browser = Robolectric.buildActivity(AmsBrowserActivity.class, new Intent()
				.putExtra(AmsBrowserActivity.ACTION_URL, help).putExtra(AmsBrowserActivity.ACTION_TITLE, "Help")).setup().get();
		assertEquals("Help", ((TextView) browser.findViewById(R.id.textview_title)).getText().toString());
		WebView web = (WebView) browser.findViewById(R.id.webview_ams_browser);
		ShadowWebView page = shadowOf(web);
		assertEquals(help, page.getLastLoadedUrl());

		// a link opens in the browser itself; the progress bar shows while a page loads
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, SERVER + "/pages/news.html"));
		assertEquals(SERVER + "/pages/news.html", page.getLastLoadedUrl());
		View progress = browser.findViewById(R.id.webview_progressbar);
		page.getWebViewClient().onPageStarted(web, SERVER + "/pages/news.html", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		page.setCanGoBack(true);
		page.getWebViewClient().onPageFinished(web, SERVER + "/pages/news.html");
		assertEquals(View.GONE, progress.getVisibility());
		// back is there once there is a page to go back to
		browser.findViewById(R.id.imgview_ams_browser_back).performClick();
		assertEquals(1, page.getGoBackInvocations());
		// home, on the navigation server
		browser.findViewById(R.id.imgview_ams_browser_home).performClick();
		assertEquals(SERVER + "/pages/fettion_url.html", page.getLastLoadedUrl());
		assertTrue(page.wasClearHistoryCalled());

		page.getDownloadListener().onDownloadStart(SERVER + "/apps/notes.apk", "", "", "application/vnd.android.package-archive", 4);
		Intent download = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(SERVER + "/apps/notes.apk", download.getDataString());
	}
}
