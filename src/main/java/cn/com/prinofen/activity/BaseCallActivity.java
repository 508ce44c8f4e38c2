/*
 * Base for call screens. It hides the shared title bar, routes bottom-bar clicks and check changes
 * to itself, and shows the contact's portrait. The portrait comes from a local PNG named after the
 * user id, from the server when the contact row is flagged or the file is missing, or from both. A
 * downloaded portrait is saved, and the row's flag is cleared, only on a fast network. The hang-up
 * and end-video buttons finish the screen.
 */
package cn.com.prinofen.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.view.BottomBar;
import cn.com.fetionyh.R;

import java.io.File;
import java.net.URLEncoder;

/**
 * 所有电话拨打的基类页面
 * 
 */
public class BaseCallActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * 一些初始化共有的部分视图
	 */
	// BottomBar实例
	protected BottomBar bottomBar;

	protected ImageView ivContactIcon;

	// 头像是否要下载
	private boolean isNeedDownloadPhoto;
	/**
	 * Filled from the contact row in setPortrait; mUri goes into the portrait request, and mId
	 * picks the row to update after a download.
	 */
	private String mUri;
	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 拨打电话公共页面的标头不显示 其他的最大化
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The subclass layout must contain the bottom bar and portrait ids, and the starting
		// intent must carry the user id extra that setPortrait reads.
		super.setContentView(layoutResID);
		mTitleBarView.setVisibility(View.GONE);
		bottomBar = (BottomBar) findViewById(R.id.bottom);
		bottomBar.setOnClickListener(this);
		bottomBar.setOnCheckedChangeListener(this);
		ivContactIcon = (ImageView) findViewById(R.id.friend_icon_iv);
		setPortrait();
	}

	// 设置联系人头像，本地没有时从网络下载并保存
	private void setPortrait() {
		final AsyncImageLoader imageLoader = new AsyncImageLoader();
		final String baseUrl = ServerConfig
				.getValue(this, AccountSession.getLoginName(),
						"portrait-url", null);
		// Placeholders are the contact uri, the pixel size and the URL-encoded credential; the
		// pattern is appended to the configured portrait base URL.
		String format = "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";
		final String portraitUrl = baseUrl + format;
		String userId = getIntent().getStringExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		final File file = new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir),
				userId + PrinofenStore.pngSuffix);
		// The contact's row gives its uri, its row id and whether its portrait is to be fetched.
		Cursor contact = getContentResolver().query(ProviderUris.contactUri,
				new String[] { "uri", "_id", "need_download_photo" }, "user_id = ?",
				new String[] { String.valueOf(userId) }, null);
		// With no matching row, mUri stays null and the flag false, so only the local file is
		// tried, and the download branch returns at the empty-uri check.
		if (contact != null) {
			if (contact.moveToFirst()) {
				mUri = contact.getString(0);
				mId = contact.getInt(1);
				isNeedDownloadPhoto = contact.getInt(2) == 1;
			}
			contact.close();
		}
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(
					"",
					"bindView.userId = " + userId
							+ ", isNeedDownloadPhoto = "
							+ isNeedDownloadPhoto + ", file.exists() = "
							+ file.exists());
		}
		// Both branches can run. Not flagged with the file present loads it locally. Flagged with
		// the file present shows it, then refreshes from the server. Not flagged with the file
		// missing shows the default icon if loadFile returns null, then tries the server.
		if (!isNeedDownloadPhoto || file.exists()) {
			// 本地加载头像
			Bitmap bitmap = imageLoader.loadFile(file);
			if (bitmap != null) {
				ivContactIcon.setImageBitmap(bitmap);
			} else {
				ivContactIcon.setImageResource(R.drawable.default_icon_contact);
			}
		}
		if (isNeedDownloadPhoto || !file.exists()) {
			// 加载网络头像
			if (!AccountSession.isOnline()) {
				// 离线状态
				return;
			}
			if (TextUtils.isEmpty(mUri)) {
				// 地址为空
				return;
			}
			if (TextUtils.isEmpty(AccountSession.getCredential())) {
				// 凭证为空
				return;
			}
			// Requests a 64 px portrait; the image listener shows it whether or not it gets saved.
			imageLoader.loadUrl(
					String.format(portraitUrl, mUri, 64,
							URLEncoder.encode(AccountSession.getCredential())),
					ivContactIcon,
					new AsyncImageLoader.Builder()
							.setImageListener(new AsyncImageLoader.ImageListener() {
								@Override
								public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
									imageView.setImageBitmap(bitmap);
								}
							})
							.setLoadListener(new AsyncImageLoader.LoadListener() {
								@Override
								public final void onLoaded(String url,
										Bitmap bitmap) {
									// Clearing need_download_photo after a successful save lets
									// later opens use the local file alone.
									if (bitmap != null) {
										if (NetworkUtils.isFastNetwork()
												&& BitmapUtil
														.saveBitmap(bitmap,
																Bitmap.CompressFormat.PNG,
																file)) {
											ContentValues values = new ContentValues();
											values.put(
													"need_download_photo",
													0);
											getContentResolver()
													.update(Uri
															.withAppendedPath(
																	ProviderUris.contactUri,
																	String.valueOf(mId)),
															values, null, null);
										}
									}
								};
							}));
		}
	}

	/**
	 * Both the end-video and hang-up buttons simply finish the screen; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_video_btn:
			finish();
			break;
		case R.id.hangup_bt:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
