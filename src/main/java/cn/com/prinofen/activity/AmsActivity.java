/*
 * Shows a grid of application entries read from the app content provider and sends each tap either
 * to the in-app browser or to an installed package. onCreate first asks the logic layer to refresh
 * the list through getAms. It then inflates the layout, wires the three header shortcuts, builds
 * the cursor-backed adapter in doInitList and attaches the grid listeners in doBindListener, whose
 * click handler reads rows through mAdapter. A content observer requeries the cursor on the
 * main-thread handler, so provider changes reach the grid. Web entries get URLs built from stored
 * credentials; package entries are launched, or offered for download or update when missing or at
 * a different version.
 */
package cn.com.prinofen.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.adapter.AmsAdapter;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.openapi.plugin.PluginLauncher;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.net.URLEncoder;

public class AmsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 打开上下文菜单
	 */
	protected static final int CONTEXTMENU_OPEN = 0;
	/**
	 * 删除菜单
	 */
	protected static final int CONTEXTMENU_DELETEITEM = 1;

	/**
	 * Wraps the cursor from doInitList and stays null when the provider query returns null;
	 * onDestroy closes its cursor.
	 */
	private AmsAdapter mAdapter;
	private GridView mGridView;

	private View mPdisview; // 个人信息
	private View mFdisview; // 飞信VIP
	private View mSdisview; // 设置

	/**
	 * Created in doInitList; the content observer is bound to it, and the observer also posts its
	 * requery through it.
	 */
	private Handler mHandler;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Fires the list refresh request; the grid shows whatever rows the provider already holds
		// and picks up later changes through the observer registered in doInitList.
		getAms();

		setContentView(R.layout.activity_ams);
		requestWindowNoTitle(true);

		mPdisview = findViewById(R.id.personinfodis);
		mPdisview.setOnClickListener(this);
		mFdisview = findViewById(R.id.fetionmemberdis);
		mFdisview.setOnClickListener(this);
		mSdisview = findViewById(R.id.settingdis);
		mSdisview.setOnClickListener(this);

		mGridView = (GridView) findViewById(R.id.ams_gridview);

		// Must run after mGridView is found, because the adapter is handed the grid and then set
		// on it.
		doInitList();
		doBindListener();
		// INVISIBLE rather than GONE, so the left title view keeps its space in the title bar.
		mTitleViewLeft.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the activity behind the others through the application object, then still
		// falls through to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mApp.moveActivityToBack(this);
		}

		return super.onKeyDown(keyCode, event);
	}

	private void doInitList() {
		Cursor cursor = null;
		// When the stored ONLINEBUSSINESS flag equals "1", only rows with app_status 0 are listed;
		// when the flag is missing or has any other value, every row except the one with the given
		// name literal is listed. Both queries sort by last_operate_time, ascending by SQL
		// default.
		String bussiness = PrinofenStore.UserPreferences.getString("ONLINEBUSSINESS", null);
		if (bussiness != null && bussiness.equals("1")) {
			cursor = getContentResolver().query(ProviderUris.appUri, null, "app_status = ?", new String[] { "0" },
					"last_operate_time");
		} else {
			cursor = getContentResolver().query(ProviderUris.appUri, null, "name <> ?", new String[] { "飞信营业厅" },
					"last_operate_time");
		}
		// Hands the cursor to the activity so it is deactivated and requeried along with the
		// activity's stop and restart.
		startManagingCursor(cursor);
		mHandler = new Handler();
		if (null != cursor) {
			// Final copy so the anonymous observer and the posted runnable can capture the cursor.
			final Cursor observedCursor = cursor;
			cursor.registerContentObserver(new ContentObserver(mHandler) {
				@Override
				public final void onChange(boolean selfChange) {
					super.onChange(selfChange);
					// The requery is posted rather than run inline, and is skipped once the cursor
					// has been closed, so a late change notice after teardown does nothing.
					mHandler.post(new Runnable() {
						@Override
						public final void run() {
							if (observedCursor != null && !observedCursor.isClosed()) {
								observedCursor.requery();
							}
						}
					});
				}
			});
			mAdapter = new AmsAdapter(this, cursor, mGridView);
			mGridView.setAdapter(mAdapter);
		}
	}

	/* 发送获取AMS应用列表的请求 */
	private void getAms() {
		Intent intent = new Intent("cn.com.prinofen.logic.AMSLogic.ACTION_GETAMS");
		sendAction(intent);
	}

	private void doBindListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast means getItem yields the cursor positioned at the tapped row; every
				// column below is looked up by name on that row.
				Cursor c = (Cursor) mAdapter.getItem(position);
				if (c != null) {
					final String name = c.getString(c.getColumnIndex("name"));
					// type "1" marks a web entry opened in AmsBrowserActivity; any other type
					// value is treated as a native package identified by package_name.
					if (c.getString(c.getColumnIndex("type")).equals("1")) {
						// Known web entries are matched by display name against string resources;
						// each appends its own credential to app_url and records its own
						// statistics code.
						if (name.equals(getString(R.string.prinofen_business))) {
							String provcode = PrinofenStore.UserPreferences.getString("CARRIERREGION", null);
							// Example: base URL U with credential "a b" gives U?c=a+b, then
							// &req=34&v=<version>&provcode=<region> is appended; if CARRIERREGION
							// is unset the text "null" is appended as the region.
							String cred_url = c.getString(c.getColumnIndex("app_url")) + "?c="
									+ URLEncoder.encode(PrinofenStore.UserPreferences.getString("ENCRYPT_CREDENTIAL", ""));
							String new_url = cred_url + "&req=34&v=" + ClientInfo.getVersion(AmsActivity.this) + "&provcode=" + provcode;
							Intent intent = new Intent();
							intent.setClass(AmsActivity.this, AmsBrowserActivity.class);
							intent.putExtra(AmsBrowserActivity.ACTION_URL, new_url);
							intent.putExtra(AmsBrowserActivity.ACTION_TITLE, getString(R.string.prinofen_business));
							// This entry passes the literal "0" as the navigate extra, where the
							// other named entries pass the full-screen string resource.
							intent.putExtra(AmsBrowserActivity.ACTION_NAVIGATE, "0");
							startActivity(intent);
							ActionStatistics.record(418030004);
						} else if (name.equals(getString(R.string.prinofen_tongchuang))) {
							String appURL = c.getString(c.getColumnIndex("app_url"));
							Intent intent = new Intent(AmsActivity.this, AmsBrowserActivity.class);
							intent.putExtra(AmsBrowserActivity.ACTION_NAVIGATE, getString(R.string.activity_brower_full_screen));
							intent.putExtra(
									AmsBrowserActivity.ACTION_URL,
									appURL
											+ "?c="
											+ URLEncoder.encode(PrinofenStore.UserPreferences.getString("ENCRYPT_CREDENTIAL",
													"")));
							intent.putExtra(AmsBrowserActivity.ACTION_TITLE, getString(R.string.prinofen_tongchuang));
							startActivity(intent);
							ActionStatistics.record(418030005);
						} else if (name.equals(getString(R.string.prinofen_pay))) {
							String appURL = c.getString(c.getColumnIndex("app_url"));
							Intent intent = new Intent(AmsActivity.this, AmsBrowserActivity.class);
							intent.putExtra(AmsBrowserActivity.ACTION_NAVIGATE, getString(R.string.activity_brower_full_screen));
							intent.putExtra(
									AmsBrowserActivity.ACTION_URL,
									appURL
											+ "?c="
											+ URLEncoder.encode(PrinofenStore.UserPreferences.getString("EPAY_CREDENTIAL",
													"")));
							intent.putExtra(AmsBrowserActivity.ACTION_TITLE, getString(R.string.prinofen_pay));
							startActivity(intent);
							ActionStatistics.record(418030006);
						} else if (name.equals(getString(R.string.prinofen_news))) {
							String appURL = c.getString(c.getColumnIndex("app_url"));
							Intent intent = new Intent(AmsActivity.this, AmsBrowserActivity.class);
							intent.putExtra(AmsBrowserActivity.ACTION_NAVIGATE, getString(R.string.activity_brower_full_screen));
							intent.putExtra(
									AmsBrowserActivity.ACTION_URL,
									appURL
											+ "&c="
											+ URLEncoder.encode(PrinofenStore.UserPreferences.getString("ENCRYPT_CREDENTIAL",
													"")));
							intent.putExtra(AmsBrowserActivity.ACTION_TITLE, getString(R.string.prinofen_news));
							startActivity(intent);
							ActionStatistics.record(418030008);
						} else if (name.equals(getString(R.string.prinofen_weibo))) {
							String appURL = c.getString(c.getColumnIndex("app_url"));
							Intent intent = new Intent(AmsActivity.this, AmsBrowserActivity.class);
							intent.putExtra(AmsBrowserActivity.ACTION_NAVIGATE, getString(R.string.activity_brower_full_screen));
							intent.putExtra(
									AmsBrowserActivity.ACTION_URL,
									appURL
											+ "/index/header/SSO/prinofen?c="
											+ URLEncoder.encode(PrinofenStore.UserPreferences.getString("MICROBLOG_CREDENTIAL",
													"")));
							intent.putExtra(AmsBrowserActivity.ACTION_TITLE, getString(R.string.prinofen_weibo));
							startActivity(intent);
							ActionStatistics.record(418030011);
						} else {
							Intent intent = new Intent();
							intent.setClass(AmsActivity.this, AmsBrowserActivity.class);
							intent.putExtra(AmsBrowserActivity.ACTION_URL, c.getString(c.getColumnIndex("app_url")));
							intent.putExtra(AmsBrowserActivity.ACTION_TITLE, c.getString(c.getColumnIndex("name")));
							intent.putExtra(AmsBrowserActivity.ACTION_NAVIGATE, c.getString(c.getColumnIndex("full_screen")));
							startActivity(intent);
						}
					} else {
						final String packagename = c.getString(c.getColumnIndex("package_name"));
						final String appUrl = c.getString(c.getColumnIndex("app_url"));
						// The installed version name is compared as a string with the row's
						// app_version; any difference, not only an older install, brings up the
						// update dialog.
						String versionName = NetworkUtils.getAppVersionName(AmsActivity.this, packagename);
						boolean isInstalled = NetworkUtils.isAppInstalled(mContext, packagename);
						if (isInstalled) {
							if (!c.getString(c.getColumnIndex("app_version")).equals(versionName)) {
								// Update dialog: the positive button starts downloading app_url,
								// the negative one runs the installed version as it is.
								new AlertDialogF.Builder(AmsActivity.this)
										.setTitle(R.string.activity_vientiane_update)
										.setMessage(R.string.activity_vientiane_updated_info)
										.setPositiveButton(R.string.activity_vientiane_download,
												new DialogInterface.OnClickListener() {
													@Override
													public final void onClick(DialogInterface dialog, int which) {
														NetworkUtils.startDownload(mContext,
																appUrl);
													}
												})
										.setNegativeButton(R.string.activity_vientiane_run,
												new DialogInterface.OnClickListener() {
													@Override
													public final void onClick(DialogInterface dialog, int which) {
														// Launch order: a package PluginLauncher reports a
														// launcher activity for is started as a plugin, the
														// entry named like the cloud string goes through
														// intoMcloud, and anything else goes through
														// NetworkUtils.launchApp.
														if (PluginLauncher.hasLauncherActivity(mContext, packagename)) {
															PluginLauncher.launchPluginActivity(mContext, packagename);
														} else if (name.equals(getString(R.string.prinofen_cloudy))) {
															intoMcloud();
														} else {
															NetworkUtils.launchApp(mContext, packagename);
														}
													}
												}).show();
							} else {
								if (PluginLauncher.hasLauncherActivity(mContext, packagename)) {
									PluginLauncher.launchPluginActivity(mContext, packagename);
								} else if (name.equals(getString(R.string.prinofen_cloudy))) {
									intoMcloud();
								} else {
									NetworkUtils.launchApp(mContext, packagename);
								}
							}
						} else {
							// Package not installed: OK starts downloading from app_url; Cancel
							// only dismisses the dialog.
							new AlertDialogF.Builder(AmsActivity.this).setTitle(R.string.activity_vientiane_download)
									.setMessage(R.string.activity_vientiane_download_info)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public final void onClick(DialogInterface dialog, int which) {
											NetworkUtils.startDownload(mContext, appUrl);
										}
									}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public final void onClick(DialogInterface dialog, int which) {
										}
									}).show();
						}
					}
				}
			}
		});

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so it triggers nothing further on the
				// grid.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		if (null != mAdapter) {
			// Re-initialises the adapter's image loader on every return to the foreground, before
			// the base class resume runs.
			mAdapter.initImageLoader();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mAdapter) {
			// Runs after the base teardown; skipped when the query never produced an adapter.
			mAdapter.closeCursor();
		}
	}

	@Override
	public void onClick(View v) {
		// Each header shortcut opens its own screen and records a distinct statistics code; the
		// VIP page URL is built inside AmsBrowserActivity.vipWebPage.
		switch (v.getId()) {
			case R.id.personinfodis:
				Intent intent = new Intent();
				intent.setClass(this, UserInfoActivity.class);
				startActivity(intent);
				ActionStatistics.record(418030001);
				break;
			case R.id.fetionmemberdis:
				AmsBrowserActivity.vipWebPage(AmsActivity.this);
				ActionStatistics.record(418030002);
				break;
			case R.id.settingdis:
				Intent settingIntent = new Intent();
				settingIntent.setClass(this, SettingActivity.class);
				startActivity(settingIntent);
				ActionStatistics.record(418030003);
				break;
			default:
				break;
		}

	}

	/**
	 * Hands the stored cloud credential to an external app through an implicit action; if no app
	 * handles the action, the exception is swallowed and nothing happens.
	 */
	private void intoMcloud() {
		Intent cloudytIntent = new Intent();
		cloudytIntent.setAction("com.chinamobile.mcloud.client.business.login.activity.ExternalCallActivity");
		cloudytIntent.putExtra("SSO_CREDENTIAL", AccountSession.getMcloudCredential());
		try {
			startActivity(cloudytIntent);
			// Called by hand, and only after startActivity has succeeded.
			onUserLeaveHint();
		} catch (ActivityNotFoundException e) {
			// 未安装对应客户端时忽略
		}
	}
}
