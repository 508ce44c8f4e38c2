package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.widget.EditText;

import cn.com.prinofen.adapter.BasePubFriendAdapter;
import cn.com.prinofen.store.ProviderUris;

import java.lang.ref.WeakReference;

/**
 * 公共平台好友列表界面的基类。
 * The followed public accounts below a search box: a background query of public_platform with the
 * screen's condition (appendSelection) whose cursor goes to mAdapter.
 */
public class BasePublicPlatformShowActivity extends BaseActivity {

	private static final int PUBLIC_PLATFORM_QUERY_TOKEN = 0x1;

	/** 搜索框text */
	protected EditText mEditTextSearch;

	/** 公共平台列表适配器，由子类设置 */
	protected BasePubFriendAdapter mAdapter;

	private BackgroundQueryHandler mBackgroundQueryHandler;

	/**
	 * Starts the query of public_platform rows that match the selection.
	 */
	public void startQueryContact(String selection) {
		// while the box holds a keyword, the adapter's filter makes the query, narrowed by it
		if (mEditTextSearch != null && mEditTextSearch.getText().length() > 0) {
			mAdapter.getFilter().filter(mEditTextSearch.getText());
			return;
		}
		if (mBackgroundQueryHandler == null) {
			mBackgroundQueryHandler = new BackgroundQueryHandler(this);
		}
		mBackgroundQueryHandler.cancelOperation(PUBLIC_PLATFORM_QUERY_TOKEN);
		mBackgroundQueryHandler.startQuery(PUBLIC_PLATFORM_QUERY_TOKEN, null,
				ProviderUris.publicPlatformUri, null, selection, null, null);
	}

	/**
	 * 添加查询组合
	 */
	public String appendSelection() {
		return null;
	}

	/**
	 * Called with true when the query gave rows, false otherwise.
	 */
	protected void refreshSearchResult(boolean isResult) {
	}

	@Override
	protected void onDestroy() {
		if (mBackgroundQueryHandler != null) {
			mBackgroundQueryHandler.cancelOperation(PUBLIC_PLATFORM_QUERY_TOKEN);
		}
		super.onDestroy();
	}

	/**
	 * 异步查询
	 */
	private static final class BackgroundQueryHandler extends AsyncQueryHandler {
		private final WeakReference<BasePublicPlatformShowActivity> activityRef;

		public BackgroundQueryHandler(BasePublicPlatformShowActivity activity) {
			super(activity.getContentResolver());
			activityRef = new WeakReference<BasePublicPlatformShowActivity>(activity);
		}

		@Override
		protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
			final BasePublicPlatformShowActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing() && activity.mAdapter != null) {
				activity.refreshSearchResult(cursor != null && cursor.getCount() > 0);
				if (cursor != null) {
					cursor.setNotificationUri(activity.getContentResolver(), ProviderUris.publicPlatformUri);
					activity.mAdapter.changeCursor(cursor);
				}
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}
}
