/*
 * Shows two grids of OpenAPI apps read from openapiUri: rows with open_status "1" fill the done
 * grid and rows with "2" fill the available grid. Both grids are ordered by last_operate_time. On
 * creation the activity sends a root request through sendAction, builds the grids and binds their
 * item clicks. Tapping an item in either grid opens OpenApiAppInfoActivity with that row's id. The
 * more button sends a list-update request and then opens OpenApiAppListActivity. Each adapter
 * keeps its cursor until onDestroy closes it.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AsyncImageLoader;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

/**
 * 定义OpenApi添加应用展示界面
 */
public class OpenApiAppAddActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key under which the clicked row's _id travels as a string;
	 * OpenApiAppInfoActivity reads it back with this same constant.
	 */
	public static final String EXTRA_API_ID = "cn.com.prinofen.OpenApiAddActivity.EXTRA_API_ID";

	/* 添加OpenAPi应用按钮 */
	private Button mOpenApiMore;

	/* 展示已添加OpenAPi应用的Grid列表 */
	private GridView mGridViewDone;

	/* 展示可以添加OpenAPi应用的Grid列表 */
	private GridView mGridViewAvailable;

	/* 加载已添加OpenAPi应用Adapter */
	private OpenApiAdapter mAdapterDone;

	/* 加载可以添加OpenAPi应用Adapter */
	private OpenApiAdapter mAdapterAvaliable;

	/* 引用之Context */
	private Context mContext;
	
	/* 添加OpenAPi图标加载 */
	private AsyncImageLoader mAsyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_openapi_add);
		setTitle(R.string.activity_openapi_list_title);
		mAsyncImageLoader = new AsyncImageLoader();
		
		mGridViewDone = (GridView) findViewById(R.id.openapi_gridview_done);
		mGridViewAvailable = (GridView) findViewById(R.id.openapi_gridview_available);
		mOpenApiMore = (Button) findViewById(R.id.button_openapi_add_more);
		mOpenApiMore.setOnClickListener(this);
		getOpenApiRoot();
		doInitGridView();
		doBindListener();

	}

	/**
	 * 初始化GirdView
	 */
	private void doInitGridView() {
		// The SQL order is ascending, so a row whose last_operate_time was just stamped with the
		// current time by OpenApiAppInfoActivity lists after older rows.
		Cursor cursor = getContentResolver().query(ProviderUris.openapiUri,
				null, "open_status = ?",
				new String[] { "1" },
				"last_operate_time");
		// Each adapter is created once and keeps the cursor it was built with; onDestroy is where
		// that cursor gets closed.
		if (mAdapterDone == null)
			mAdapterDone = new OpenApiAdapter(mContext, cursor);
		mGridViewDone.setAdapter(mAdapterDone);
		Cursor availableCursor = getContentResolver().query(ProviderUris.openapiUri,
				null, "open_status = ?",
				new String[] { "2" },
				"last_operate_time");
		if (mAdapterAvaliable == null)
			mAdapterAvaliable = new OpenApiAdapter(mContext, availableCursor);
		mGridViewAvailable.setAdapter(mAdapterAvaliable);
	}

	/**
	 * 请求获取OpenApi根数据
	 */
	private void getOpenApiRoot() {
		Intent intent = new Intent("cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_ROOT");
		sendAction(intent);
	}

	/**
	 * 更新OpenApi应用列表
	 */
	private void updateOpenApiList() {
		Intent intent = new Intent("cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_LIST");
		sendAction(intent);
	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.button_openapi_add_more:
			updateOpenApiList();
			Intent intent = new Intent();
			intent.setClass(this, OpenApiAppListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加 Events 绑定点击事件
	 */
	private void doBindListener() {
		mGridViewAvailable
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						/* 得到ID后启动应用展示Activity */
						Intent intent = new Intent();
						intent.setClass(OpenApiAppAddActivity.this,
								OpenApiAppInfoActivity.class);
						// CursorAdapter.getItemId returns the row's _id column; it is turned into
						// a String because the info activity passes it as the argument of "_id = ?
						// ".
						intent.putExtra(EXTRA_API_ID, ""
								+ mAdapterAvaliable.getItemId(position));
						startActivity(intent);
					}
				});
		mGridViewDone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/* 得到ID后启动应用展示Activity */
				Intent intent = new Intent();
				intent.setClass(OpenApiAppAddActivity.this,
						OpenApiAppInfoActivity.class);
				intent.putExtra(EXTRA_API_ID, ""
						+ mAdapterDone.getItemId(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 数据适配器
	 */
	class OpenApiAdapter extends CursorAdapter {

		public OpenApiAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The holder was attached in newView, so binding only reads open_package and fills in
			// the icon and name that NetworkUtils returns for that package.
			AddItemHolder holder = (AddItemHolder) view.getTag();
			String packageName = cursor.getString(cursor
					.getColumnIndex("open_package"));
			holder.icon
					.setImageDrawable(NetworkUtils.getAppIcon(OpenApiAppAddActivity.this, packageName));
			holder.title
					.setText(NetworkUtils.getAppName(OpenApiAppAddActivity.this, packageName));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.item_openapi_info_gridview, null);
			AddItemHolder holder = new AddItemHolder();
			holder.icon = (ImageView) contentView
					.findViewById(R.id.openapi_grid_img);
			holder.title = (TextView) contentView
					.findViewById(R.id.openapi_grid_title);
			contentView.setTag(holder);
			return contentView;
		}

		private final class AddItemHolder {
			ImageView icon;
			TextView title;
		}

		/**
		 * Closes the current cursor; the isClosed check makes a second call do nothing.
		 */
		public void closeCursor() {
			Cursor cursor = getCursor();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The two grid cursors come from plain queries the activity does not manage, so they are
		// closed here before super.onDestroy.
		if (mAdapterDone != null) {
			mAdapterDone.closeCursor();
		}
		if (mAdapterAvaliable != null) {
			mAdapterAvaliable.closeCursor();
		}
		mAsyncImageLoader.release();
		super.onDestroy();
	}
}
