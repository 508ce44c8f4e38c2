/*
 * Lists OpenAPI apps whose open_status is "0", each row with an icon, name, description and
 * download button. The cursor is managed by the activity and watched by a ContentObserver. Each
 * change is posted to the main handler, which requeries the cursor and calls updateApp to switch
 * between the list with its hint and an empty layout. Icons start as a default drawable. When the
 * SD card is mounted, an icon is read from a file cached under the public openApi directory, or
 * fetched by AsyncImageLoader and saved to that file if it is missing. A row's button carries its
 * cursor position in its tag, so onClick can read downloadUrl.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.File;

/**
 * 展示可获取的OpenApi应用列表
 */
public class OpenApiAppListActivity extends BaseActivity implements
		View.OnClickListener {

	private AsyncImageLoader mAsyncImageLoader;

	private LinearLayout mListEmpty;
	/** 列表展示之数据适配器 */
	private MyAdapter mAdapter;

	/* 展示OpenApi应用之列表 */
	private ListView mListView;

	/* 展示OpenApi应用之提示文本 */
	private TextView mListHint;

	/**
	 * Created on the main thread in doInitList; it backs the ContentObserver and also runs the
	 * posted requery.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openapi_list);

		mAsyncImageLoader = new AsyncImageLoader();
		mListView = (ListView) findViewById(R.id.listview_openapi_List);
		mListEmpty = (LinearLayout) this.findViewById(R.id.openapi_app_list_empty);
		mListHint = (TextView) this.findViewById(R.id.openapi_applist_hint);
		doInitList();
	}

	/**
	 * 初始化列表
	 */
	private void doInitList() {

		Cursor cursor = getContentResolver().query(ProviderUris.openapiUri,
				null, "open_status = ?",
				new String[] { "0" },
				"last_operate_time");
		startManagingCursor(cursor);

		mHandler = new Handler();
		mAdapter = new MyAdapter(this, cursor);
		if (mAdapter.getCursor() != null) {
			mAdapter.getCursor().registerContentObserver(
					new ContentObserver(mHandler) {
						@Override
						public final void onChange(boolean selfChange) {
							super.onChange(selfChange);
							mHandler.post(new Runnable() {
								@Override
								public final void run() {
									// The closed check guards against a change that is posted
									// after onDestroy has closed the cursor.
									if ((mAdapter.getCursor() != null)
											&& !mAdapter.getCursor().isClosed()) {
										mAdapter.getCursor().requery();
										updateApp();
									}
								}
							});
						}
					});
		}
		// Runs once before the adapter is attached, so the empty layout shows at once when no
		// status "0" rows exist.
		updateApp();
		mListView.setAdapter(mAdapter);
	}
	
	private void updateApp() {
		// A count of zero hides the list and hint and shows mListEmpty; any positive count
		// reverses that.
		if (mAdapter.getCursor().getCount() <= 0) {
			mListView.setVisibility(View.GONE);
			mListHint.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mListHint.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.button_showapp_list:
			// The tag holds the row position set in bindView; getItem returns the adapter cursor
			// moved to that row, and downloadUrl is read from it.
			Cursor cursor = (Cursor) mAdapter.getItem((Integer) source.getTag());
			String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
			NetworkUtils.startDownload(this, downloadUrl);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first and closes managed cursors, so the isClosed check in
		// closeCursor skips a second close.
		if (mAdapter != null) {
			mAdapter.closeCursor();
		}
		mAsyncImageLoader.release();
	}

	class MyAdapter extends CursorAdapter {

		public MyAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ListItemHolder holder = (ListItemHolder) view.getTag();
			// Row views and their buttons are reused, so each bind overwrites the button tag with
			// the current row's position.
			int position = cursor.getPosition();
			String url = cursor.getString(cursor
					.getColumnIndex("mainIcon"));
			holder.description.setText(cursor.getString(cursor.getColumnIndex("open_desc")));
			String fileName = cursor.getString(cursor
					.getColumnIndex("open_name"));
			holder.title.setText(fileName);
			holder.button.setTag(position);
			// The default icon is decoded first, so a row still shows an image when the SD card is
			// absent.
			Bitmap bitmap = BitmapFactory.decodeResource(
					OpenApiAppListActivity.this.getResources(),
					R.drawable.ams_app_default);
			if (NetworkUtils.isSdcardMounted()) {
				// The cache file is named by open_name, the same name the load listener in setImg
				// saves under, so an icon fetched once is read from disk on later binds.
				File bitmapFile = new File(PrinofenStore.getPublicDir(PrinofenStore.openApiDir), fileName);
				if (bitmapFile.exists()) {
					bitmap = BitmapFactory.decodeFile(bitmapFile
							.getAbsolutePath());
				} else {
					setImg(url, fileName, holder.icon);
				}
			}
			holder.icon.setImageBitmap(bitmap);
		}

		private void setImg(final String url, final String fileName,
				final ImageView imageView) {
			// Any exception from loadUrl is caught and ignored, so binding carries on.
			try {
				mAsyncImageLoader.loadUrl(
						url,
						imageView,
						new cn.com.prinofen.util.AsyncImageLoader.Builder()
								.setImageListener(
										new cn.com.prinofen.util.AsyncImageLoader.ImageListener() {
											@Override
											public final void onImageLoaded(
													ImageView imageView,
													Bitmap bitmap) {
												imageView
														.setImageBitmap(bitmap);
											}
										})
								.setLoadListener(
										new cn.com.prinofen.util.AsyncImageLoader.LoadListener() {
											@Override
											public final void onLoaded(
													String urlStr, Bitmap bitmap) {
												if (NetworkUtils.isSdcardMounted()) {
													if (urlStr != null) {
														// Saves as PNG only if the SD card is still mounted
														// and the loader reports a non-null URL, writing to
														// the same path bindView checks.
														BitmapUtil
																.saveBitmap(
																		bitmap,
																		Bitmap.CompressFormat.PNG,
																		new File(
																				PrinofenStore.getPublicDir(PrinofenStore.openApiDir),
																				fileName));
													}
												}
											}
										}));
			} catch (Exception e) {
			}
		}

		final class ListItemHolder {
			ImageView icon;
			Button button;
			TextView title;
			TextView description;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ListItemHolder holder = new ListItemHolder();
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.item_showapp_list, null);
			holder.icon = (ImageView) contentView
					.findViewById(R.id.imgView_showapp_list);
			holder.title = (TextView) contentView
					.findViewById(R.id.text_title_showapp_list);
			holder.button = (Button) contentView
					.findViewById(R.id.button_showapp_list);
			// Every row's button routes to the activity's onClick, which tells rows apart by the
			// position tag.
			holder.button.setOnClickListener(OpenApiAppListActivity.this);
			holder.description = (TextView) contentView
					.findViewById(R.id.text_desc_showapp_list);
			contentView.setTag(holder);
			return contentView;
		}
		
		public void closeCursor() {
			Cursor cursor = getCursor();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
}
