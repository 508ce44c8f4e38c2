/*
 * Hosts a WebView that loads the URL from the ACTION_URL extra, keeps navigation to the start host
 * or the home host inside the view and sends other links to an external viewer. onCreate resolves
 * the title and the home URL from the extras or the preferences, installs the page, progress and
 * download callbacks, then loads the page. The page callbacks keep the back, forward and refresh
 * buttons in step with the WebView history. The static vipWebPage and openVip helpers build
 * credential-bearing URLs from server config and start this activity with the same URL as both
 * page and home.
 */
package cn.com.prinofen.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.net.URLEncoder;

public class AmsBrowserActivity extends BaseActivity implements View.OnClickListener {
	public static final String BUSINESS_URL = "http://203.0.113.10/icm-mobile-v5/index.jsp";
	public static final String BUSINESS_BG_FLAG = "203.0.113.10/icm-mobile-v5/";
	public static final String BUSINESS_M_BG_FLAG = "203.0.113.10/icm-mobile-v5/index.jsp";
	public static final String BUSINESS_HOME = "http://203.0.113.10/icm-mobile-v5/web/homepage/backHomepage.jhtml";
	public static final String BUSINESS_URL_TEST = "http://203.0.113.20/icm-mobile-v5/index.jsp";
	public static final String BUSINESS_BG_FLAG_TEST = "203.0.113.20/icm-mobile-v5/";
	public static final String BUSINESS_M_BG_FLAG_TEST = "203.0.113.20/icm-mobile-v5/index.jsp";
	public static final String BUSINESS_HOME_TEST = "http://203.0.113.20/icm-mobile-v5/web/homepage/backHomepage.jhtml";
	/**
	 * Intent extra keys shared with callers such as AmsActivity; ACTION_URL and ACTION_HOME carry
	 * full URLs and ACTION_TITLE the title text.
	 */
	public static final String ACTION_URL = "cn.com.prinofen.logic.AccountLogic.URL_IMG";
	public static final String ACTION_TITLE = "cn.com.prinofen.logic.AccountLogic.ACTION_TITLE";
	public static final String ACTION_NAVIGATE = "cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE";
	public static final String ACTION_HOME = "cn.com.prinofen.logic.AccountLogic.ACTION_HOME";

	private Context mContext;
	private WebView mWebView;
	private ImageView mBack, mHome, mFroward, mRefresh;
	/**
	 * Target of the home button: the ACTION_HOME extra, else the BROWSER_HOME preference, else a
	 * URL built from a string resource.
	 */
	private String mHomeURL;
	/**
	 * Host of the first loaded URL; together with the home URL's host it decides which links stay
	 * inside the WebView.
	 */
	private String mStartHost;
	private LinearLayout mNavigate;
	private ProgressBar mViewProgress;
	private ZoomButtonsController mZoomButtonsController;

	private final String fTag = "AmsBrowserActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String defaultTitle = getString(R.string.title_ams_brower);
		setContentView(R.layout.activity_ams_browser);
		// getExtras() is dereferenced directly, so this activity must be started with at least one
		// extra; the title falls back to the default resource when ACTION_TITLE is absent.
		setTitle(getIntent().getExtras().getString(ACTION_TITLE) != null ? getIntent().getExtras().getString(ACTION_TITLE)
				: defaultTitle);

		mContext = this;
		// 给WebView设置主页
		String url = getIntent().getExtras().getString(ACTION_HOME);
		if (url != null) {
			mHomeURL = url;
		} else {
			if (PrinofenStore.UserPreferences.getString("BROWSER_HOME", null) != null) {
				mHomeURL = PrinofenStore.UserPreferences.getString("BROWSER_HOME", null);
			} else {
				mHomeURL = PrinofenStore.navUrl(getString(R.string.fettion_url));
			}
		}

		mNavigate = (LinearLayout) findViewById(R.id.webview_navigate);
		mViewProgress = (ProgressBar) findViewById(R.id.webview_progressbar);
		mWebView = (WebView) findViewById(R.id.webview_ams_browser);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links to any other host, or with no host at all, go to the system ACTION_VIEW
				// handler and are dropped if nothing can open them; returning true in both
				// branches means this method, not the WebView, decides every load.
				if (!isTrustedHost(url)) {
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public final void onPageStarted(WebView view, String url, Bitmap favicon) {
				mViewProgress.setVisibility(View.VISIBLE);
				// canGoBackOrForward(0) checks that a current history entry exists, so refresh is
				// enabled once any page has been loaded.
				mFroward.setEnabled(view.canGoForward());
				mBack.setEnabled(view.canGoBack());
				mRefresh.setEnabled(view.canGoBackOrForward(0));
			}

			@Override
			public final void onPageFinished(WebView view, String url) {
				mViewProgress.setVisibility(View.GONE);
				mFroward.setEnabled(view.canGoForward());
				mBack.setEnabled(view.canGoBack());
				mRefresh.setEnabled(view.canGoBackOrForward(0));
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public final void onProgressChanged(WebView view, int newProgress) {
				mViewProgress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads the page starts are passed to NetworkUtils by URL only; user agent,
				// MIME type and length are not used.
				NetworkUtils.startDownload(mContext, url);
			}
		});

		// 使能JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 支持缩放
		mWebView.getSettings().setSupportZoom(true);
		// 允许JavaScript自动打开窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 加载插件
		mWebView.getSettings().setPluginsEnabled(true);
		// 不阻止加载网络图片
		mWebView.getSettings().setBlockNetworkImage(false);
		// 使用宽视口
		mWebView.getSettings().setUseWideViewPort(true);
		// 以概览模式加载页面
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// 关闭应用缓存
		mWebView.getSettings().setAppCacheEnabled(false);
		// 初始缩放比例为100%
		mWebView.setInitialScale(100);

		mHome = (ImageView) findViewById(R.id.imgview_ams_browser_home);
		mBack = (ImageView) findViewById(R.id.imgview_ams_browser_back);
		mFroward = (ImageView) findViewById(R.id.imgview_ams_browser_forward);
		mRefresh = (ImageView) findViewById(R.id.imgview_ams_browser_refresh);
		mHome.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mFroward.setOnClickListener(this);
		mRefresh.setOnClickListener(this);

		String load_url = getIntent().getExtras().getString(ACTION_URL);
		// Uri.getHost() may itself return null, for example for a relative string, and then only
		// the home host keeps links inside the WebView.
		mStartHost = load_url != null ? Uri.parse(load_url).getHost() : null;

		mNavigate.setVisibility(View.VISIBLE);
		mWebView.loadUrl(load_url);

		// Exposes the two bridge objects to page scripts under the names credential and portrait.
		mWebView.addJavascriptInterface(new CredentialBridge(), "credential");
		mWebView.addJavascriptInterface(new PortraitBridge(), "portrait");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgview_ams_browser_home:
				if (mHomeURL != null) {
					mWebView.clearHistory();
					// false clears only the in-memory cache and leaves the cached files on disk.
					mWebView.clearCache(false);
					mWebView.loadUrl(mHomeURL);
				}
				break;
			case R.id.imgview_ams_browser_back:
				mWebView.goBack();
				break;
			case R.id.imgview_ams_browser_forward:
				mWebView.goForward();
				break;
			case R.id.imgview_ams_browser_refresh:
				mWebView.reload();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// CookieSyncManager must be created before getInstance can be used; session cookies
			// are then removed before the WebView is destroyed.
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
			mWebView.destroy();
		}
		super.onDestroy();

	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();

		// The statistics code recorded for the title back button depends on whether the title
		// shows the member string, which vipWebPage and openVip set.
		if (mTitleTextView.getText().equals(getString(R.string.prinofen_member))) {
			ActionStatistics.record(419030003);
		} else {
			ActionStatistics.record(405030002);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Records the hardware back press, then leaves the handling to the base class.
			ActionStatistics.record(418040023);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: config value V and credential "a/b" give V?c=a%2Fb&isPhone=0. If getValue returns
	 * its null default, the URL starts with the text "null". The same URL is also the home, so the
	 * home button returns to this page.
	 */
	public static void vipWebPage(Context mContext) {
		Intent intent = new Intent(mContext, AmsBrowserActivity.class);
		String url = ServerConfig.getValue(mContext, AccountSession.getLoginName(), "vip-wap-address", null) + "?c="
				+ URLEncoder.encode(PrinofenStore.UserPreferences.getString("ENCRYPT_CREDENTIAL", ""))
				+ "&isPhone=0";
		intent.putExtra(ACTION_URL, url);
		intent.putExtra(ACTION_TITLE, mContext.getString(R.string.prinofen_member));
		intent.putExtra(ACTION_NAVIGATE, mContext.getString(R.string.activity_brower_full_screen));
		intent.putExtra(ACTION_HOME, url);
		mContext.startActivity(intent);
	}

	/**
	 * Builds its URL the same way as vipWebPage, but from the open-vip-url config key.
	 */
	public static void openVip(Context mContext) {
		Intent intent = new Intent(mContext, AmsBrowserActivity.class);
		String url = ServerConfig.getValue(mContext, AccountSession.getLoginName(), "open-vip-url", null) + "?c="
				+ URLEncoder.encode(PrinofenStore.UserPreferences.getString("ENCRYPT_CREDENTIAL", ""))
				+ "&isPhone=0";
		intent.putExtra(ACTION_URL, url);
		intent.putExtra(ACTION_TITLE, mContext.getString(R.string.prinofen_member));
		intent.putExtra(ACTION_NAVIGATE, mContext.getString(R.string.activity_brower_full_screen));
		intent.putExtra(ACTION_HOME, url);
		mContext.startActivity(intent);
	}

	/**
	 * Example: with start host h1 and home host h2, a link to H1/page stays in the WebView because
	 * case is ignored, while a link to h3 or a string with no host is handed out.
	 */
	private boolean isTrustedHost(String url) {
		String host = url != null ? Uri.parse(url).getHost() : null;
		if (host == null) {
			return false;
		}
		String homeHost = mHomeURL != null ? Uri.parse(mHomeURL).getHost() : null;
		return host.equalsIgnoreCase(mStartHost) || host.equalsIgnoreCase(homeHost);
	}

	final class CredentialBridge {
	}

	final class PortraitBridge {
	}
}
