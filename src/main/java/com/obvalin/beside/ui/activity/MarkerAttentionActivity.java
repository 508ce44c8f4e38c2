/*
 * Shows the markers the user follows as a list. onCreate binds the views, takes the shared
 * attention-marker manager, builds a progress dialog and then calls loadFollowSigns.
 * loadFollowSigns shows the dialog and fills the list from whatever the manager returns straight
 * away. If that result is null or empty, the dialog stays up until onUpdateData receives the
 * attention-marker update notification, which shows either the fetched list or an error or empty
 * tip. Tapping the tip layout reloads, and tapping a row opens the broadcast list for that row's
 * marker.
 */
package com.obvalin.beside.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.manager.MarkerAttentionManager;
import com.obvalin.beside.model.Marker;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.IOException;
import java.util.List;

public class MarkerAttentionActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = MarkerAttentionActivity.class
			.getSimpleName();

	private ProgressDialogF mProgressDialog;

	private LinearLayout mTipsLayout;

	private TextView mTipsError;

	private ListView mLandmarkListView;

	private MarkerAttentionManager markerAttentionManager;

	/**
	 * Holds only the locally read list; the list delivered to onUpdateData goes straight to the
	 * adapter and never updates this field.
	 */
	private List<Marker> markerAttentionList = null;

	private MyMarkerListAdapter markerListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.Layout2.beside_activity_landmark_attention);
		// onUpdateData uses mContext for the network check and the toasts, so it must be set
		// before any update can arrive.
		mContext = this;

		mTitleRightView.setVisibility(View.INVISIBLE);
		setTitle(ResourceIds.Strings.popup_menu_sign);

		mTipsLayout = (LinearLayout) findViewById(ResourceIds.Id.landmark_attention_error_layout);
		mTipsError = (TextView) findViewById(ResourceIds.Id.landmark_attention_error_tips);
		mLandmarkListView = (ListView) findViewById(ResourceIds.id.listview_landmark_attention);

		mTipsLayout.setOnClickListener(this);
		// The list starts hidden and is made visible only after a non-empty list is read, either
		// locally or in onUpdateData.
		mLandmarkListView.setVisibility(View.GONE);

		markerListAdapter = new MyMarkerListAdapter(this);
		mLandmarkListView.setAdapter(markerListAdapter);
		mLandmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BesideInitUtil
						.reportWrapper(3271300002L);
				Intent intent = new Intent(MarkerAttentionActivity.this,
						MarkerAroundBroadcastListActivity.class);
				// The marker comes from the row view's tag, which getView sets to the item at that
				// position, so no adapter lookup is needed here.
				intent.putExtra("extra_maker",
						(Marker) view.getTag());
				startActivity(intent);
			}
		});
		markerAttentionManager = BesideInitUtil.getBesideInitUtilInstance()
				.mAttentionMarkerManager;
		// The manager is shared through the init singleton, so it is pointed at this activity
		// before any read.
		markerAttentionManager.setContext(this);

		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog
				.setMessage(getString(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body));

		loadFollowSigns();
	}

	private void loadFollowSigns() {
		// 无论是第一次加载还是重新加载，都显示提示框，直到成功读取到地标数据
		showLoadingDialog();
		// The read returns at once. A null or empty result leaves the dialog showing and the tip
		// layout unchanged, so the screen waits for onUpdateData.
		markerAttentionList = markerAttentionManager.getAttentionMarkers();
		if (markerAttentionList != null && markerAttentionList.size() > 0) {
			// 说明本地有地标
			dismissLoadingDialog();

			mTipsLayout.setVisibility(View.GONE);
			mLandmarkListView.setVisibility(View.VISIBLE);
			LogSystem.d(TAG, "read from local");
			markerListAdapter.setListData(markerAttentionList);
			markerListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onUpdateData(int flag, int msg, Object obj) {
		super.onUpdateData(flag, msg, obj);
		// Only this flag and action pair is handled; every other notification goes only to the
		// base class.
		if (flag == DataMonitor.DATA_TYPE_NOTIFY_ATTENTION_MARKER_LISTVIEW
				&& msg == DataMonitor.ACT_TYPE_OPERATION_UPDATE) {
			dismissLoadingDialog();
			if ((obj instanceof IOException)) {
				// The toast appears only when the network is up and the exception message is not
				// the literal string "null". When offline, only the tip text below is shown, and
				// that tip appears for every IOException.
				if (NetworkHelpers.isNetworkAvailable(mContext)
						&& !"null".equals(((IOException) obj).getMessage())) {
					LogSystem.e(TAG, "GetAttentionMarkerList respone Code "
							+ ((IOException) obj).getMessage());
					ToastUtils.showLongToast(mContext,
							ResourceIds.StringRes.toast_serverbad);
				}
				// 显示加载失败信息
				mTipsLayout.setVisibility(View.VISIBLE);
				mTipsError.setText(ResourceIds.Strings.notify_loadfail);
			} else {
				// 请求成功，读取到地标数据
				LogSystem.d(TAG, "read from net");
				// Any result that is not an IOException is cast to a marker list unchecked; a null
				// result falls into the empty branch.
				List<Marker> marker = (List<Marker>) obj;

				if (marker != null && marker.size() > 0) {
					mTipsLayout.setVisibility(View.GONE);
					mLandmarkListView.setVisibility(View.VISIBLE);
					markerListAdapter.setListData(marker);
					markerListAdapter.notifyDataSetChanged();
				} else {
					// 读到数据为空，显示提示
					mTipsLayout.setVisibility(View.VISIBLE);
					mTipsError
							.setText(ResourceIds.StringRes.toast_no_sign_landmark);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the tip layout registers this listener, so it works as a retry button.
		if (view.getId() == ResourceIds.Id.landmark_attention_error_layout) {
			loadFollowSigns();
		}
	}

	private void showLoadingDialog() {
		// Both guards make show and dismiss safe to repeat, so a retry can call loadFollowSigns
		// while the dialog is already up.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		// The report is sent after the base back handling has run.
		BesideInitUtil
				.reportWrapper(3271300001L);
	}

	/**
	 * setListData keeps the caller's list reference rather than a copy. addItem and addList change
	 * that same list, so setListData must be called first.
	 */
	class MyMarkerListAdapter extends BaseAdapter {

		private Context context;

		private List<Marker> followSigns;

		public MyMarkerListAdapter(Context context) {
			this.context = context;
		}

		public void setListData(List<Marker> followSigns) {
			this.followSigns = followSigns;
		}

		public void addItem(Marker item) {
			followSigns.add(item);
		}

		public void addList(List<Marker> items) {
			followSigns.addAll(items);
		}

		@Override
		public int getCount() {
			// Returning zero for a null list lets the ListView be bound before any data arrives.
			return followSigns == null ? 0 : followSigns.size();
		}

		@Override
		public Object getItem(int position) {
			// A position at or past the end returns null instead of throwing.
			if (position < followSigns.size()) {
				return followSigns.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Recycled rows are reused; a new row is inflated with no parent.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						ResourceIds.Layout2.beside_item_my_follow_sign, null);
			}
			TextView nametv = (TextView) view
					.findViewById(ResourceIds.Id.item_follow_sign_landmark_name);
			TextView addrtv = (TextView) view
					.findViewById(ResourceIds.Id.item_follow_sign_landmark_address);
			nametv.setText(followSigns.get(position).name);
			// Province and city are joined with no separator, so "A" and "B" show as "AB".
			addrtv.setText(followSigns.get(position).province
					+ followSigns.get(position).city);
			// The tag is read by the item click listener to find the row's marker.
			view.setTag(followSigns.get(position));
			return view;
		}
	}
}
