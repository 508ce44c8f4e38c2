package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.prinofen.adapter.BaseContactAdapter;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.store.ProviderUris;
import cn.com.fetionyh.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人界面的基类。
 * The contact list of a picker: the search box text, the chosen group and the picker's own
 * condition (appendSelection) make one background query whose cursor goes to mAdapter.
 */
public class BaseContactActivity extends BaseActivity {

	public static final String ALL_GROUP_ID = "-1";

	public static final String DEFAULT_GROUP_ID = "-2";

	protected static final int CONTACT_QUERY_TOKEN = 0x1;

	protected static final int CONTACT_GROUP_QUERY_TOKEN = 0x2;

	/** 搜索框text */
	protected EditText mEditTextSearch;

	/** 联系人列表适配器，由子类设置 */
	protected BaseContactAdapter mAdapter;

	/** 分组标识 */
	public String mSelectGroupId;

	/** 联系人分组title */
	protected String mContactTitle;

	/** 当前分组中已选中的联系人数 */
	protected int mCurGroupSelectedCount;

	private BackgroundQueryHandler mBackgroundQueryHandler;

	private PopMenuDialog mGroupDialog;

	/**
	 * 初始化联系人查询
	 * 
	 * @param selfSelection 附加的查询条件
	 */
	public void startQueryContact(String selfSelection) {
		if (mBackgroundQueryHandler == null) {
			mBackgroundQueryHandler = new BackgroundQueryHandler(this);
		}
		mBackgroundQueryHandler.cancelOperation(CONTACT_QUERY_TOKEN);
		mBackgroundQueryHandler.cancelOperation(CONTACT_GROUP_QUERY_TOKEN);

		String content = mEditTextSearch == null ? null : mEditTextSearch.getText().toString();
		List<String> args = new ArrayList<String>();
		String selection;
		Uri uri;
		int token;
		if (mSelectGroupId == null || ALL_GROUP_ID.equals(mSelectGroupId) || TextUtils.isEmpty(mSelectGroupId)) {
			uri = ProviderUris.contactUri;
			selection = "contact_status=1";
			token = CONTACT_QUERY_TOKEN;
		} else {
			uri = ProviderUris.contactGroupViewUri;
			if (DEFAULT_GROUP_ID.equals(mSelectGroupId)) {
				selection = "(group_id is null or group_id=0) and contact_status=1";
			} else {
				selection = "group_id=? and contact_status=1";
				args.add(mSelectGroupId);
			}
			token = CONTACT_GROUP_QUERY_TOKEN;
		}
		if (!TextUtils.isEmpty(content)) {
			// "ab" becomes "%a%b%"
			StringBuilder filter = new StringBuilder("%");
			for (int i = 0; i < content.length(); i++) {
				filter.append(content.charAt(i)).append("%");
			}
			selection = selection
					+ " and ((sort_key LIKE ? or mobile_no LIKE ? or sid LIKE ? or nick_name LIKE ? or local_name LIKE ?))";
			for (int i = 0; i < 5; i++) {
				args.add(filter.toString());
			}
		}
		if (!TextUtils.isEmpty(selfSelection)) {
			selection = selection + " and (" + selfSelection + ")";
		}
		selection = selection + " and is_blocked=0";
		mBackgroundQueryHandler.startQuery(token, null, uri, null,
				selection, args.toArray(new String[args.size()]), null);
	}

	/**
	 * 添加动态条件用作过滤
	 */
	public String appendSelection() {
		return null;
	}

	/**
	 * Called with true when the query gave rows, false otherwise.
	 */
	protected void refreshSearchResult(boolean isResult) {
	}

	/**
	 * 显示联系人分组选择框
	 */
	protected void onContactGroupClick() {
		if (mGroupDialog == null) {
			mGroupDialog = new PopMenuDialog(this);
		}
		// The first two entries are fixed, "-1" for all contacts and "-2" for the default group.
		final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderUris.contactGroupUri, null, null, null, "group_sort_key");
			Map<String, String> map = new HashMap<String, String>();
			map.put("group_name", getString(R.string.textview_all_contact));
			map.put("group_id", ALL_GROUP_ID);
			data.add(map);

			// 默认分组
			map = new HashMap<String, String>();
			map.put("group_name", getString(R.string.textview_default_group_name));
			map.put("group_id", DEFAULT_GROUP_ID);
			data.add(map);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					map = new HashMap<String, String>();
					map.put("group_name", cursor.getString(cursor.getColumnIndex("group_name")));
					map.put("group_id", String.valueOf(cursor.getInt(cursor.getColumnIndex("group_id"))));
					data.add(map);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		View pmenu = LayoutInflater.from(this).inflate(R.layout.group_dialog_listview, null);
		LinearLayout layout = (LinearLayout) pmenu.findViewById(R.id.linear_listview_contact_group);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGroupDialog.dismiss();
			}
		});
		ListView listview = (ListView) pmenu.findViewById(R.id.listview_contact_group);
		listview.setAdapter(new SimpleAdapter(this, data, R.layout.group_dialog_item,
				new String[] { "group_name" }, new int[] { R.id.group_item }) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View group = super.getView(position, convertView, parent);
				TextView tv = (TextView) group.findViewById(R.id.group_item);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mGroupDialog.dismiss();
						Map<String, String> map = data.get(position);
						mContactTitle = map.get("group_name");
						mSelectGroupId = map.get("group_id");
						startQueryContact(appendSelection());
						setTitle(mContactTitle);
					}
				});
				return group;
			}
		});

		mGroupDialog.setContentView(pmenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mGroupDialog.setDialogLoaction(null, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mGroupDialog.setCanceledOnTouchOutside(true);
		mGroupDialog.show();
	}

	@Override
	protected void onDestroy() {
		if (mBackgroundQueryHandler != null) {
			mBackgroundQueryHandler.cancelOperation(CONTACT_QUERY_TOKEN);
			mBackgroundQueryHandler.cancelOperation(CONTACT_GROUP_QUERY_TOKEN);
		}
		super.onDestroy();
	}

	/**
	 * 异步查询
	 */
	private static final class BackgroundQueryHandler extends AsyncQueryHandler {
		private final WeakReference<BaseContactActivity> activityRef;

		public BackgroundQueryHandler(BaseContactActivity activity) {
			super(activity.getContentResolver());
			activityRef = new WeakReference<BaseContactActivity>(activity);
		}

		/**
		 * Once the activity is gone or finishing, the cursor is closed. Otherwise it goes to mAdapter,
		 * told of changes to the table it came from.
		 */
		@Override
		protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
			final BaseContactActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing() && activity.mAdapter != null) {
				activity.refreshSearchResult(cursor != null && cursor.getCount() > 0);
				if (cursor != null) {
					cursor.setNotificationUri(activity.getContentResolver(),
							CONTACT_GROUP_QUERY_TOKEN == token ? ProviderUris.contactGroupViewUri
									: ProviderUris.contactUri);
					activity.mAdapter.changeCursor(cursor);
				}
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}
}
