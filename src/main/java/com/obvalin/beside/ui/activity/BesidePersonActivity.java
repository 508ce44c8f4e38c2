/*
 * Shows a list of nearby people groups fetched from the server, gated on whether the user shares
 * their position. onCreate builds the views and dialogs, shows the loading state and starts
 * GetOrCloseUserSharePosition to query the share switch. If sharing is on, requestLocation is
 * called; each location that arrives through useLocationDoSomething starts GetBesidePersonInfo,
 * which either replaces the list (refresh) or appends to it (load more). Both tasks end by picking
 * one of five layout states through switchLayout. mIsSharePosition, mHasMoreData and
 * mPersonListData are shared between the tasks, the list callbacks and the click handler; the
 * title-right menu leads to a confirmation that turns sharing off.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.adapter.BesidePersonListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BesidePersonActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Popup menu anchored to the title bar; its only entry opens mDialogCleanPosition.
	 */
	private PopMenuDialog mDialogCleanInfo;
	/**
	 * One-item confirmation list; choosing the item closes position sharing on the server.
	 */
	private Dialog mDialogCleanPosition;
	private View mCleanPositionView;
	/**
	 * Attached only while a load-more request is pending, so a footer count of zero means no
	 * load-more is in flight.
	 */
	private View mLoadMoreFootView;

	private TextView mNoDataText;
	private ImageView mNoDataImage;

	private TextView mCleanPositionTexgtView;
	private View mNoShareView;
	private View mNoDataView;
	private Button mAllowButton;
	private CustomListView mPersonListView;
	private BesidePersonListAdapter mBesidePersonListAdapter;
	private GetBesidePersonInfo mGetBesidePersonInfo;
	private GetOrCloseUserSharePosition mGetOrCloseUserSharePosition;
	/**
	 * The same instance is handed to the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<PersonGroupData> mPersonListData;
	private ProgressDialogF mLoadingProgressDialog;

	/**
	 * Set from the server's switch value or by the allow button. It decides the auto refresh in
	 * onResume, the title-right visibility and whether a failed list load shows the error view.
	 */
	private boolean mIsSharePosition = false;
	private int mLoadingStyle = -1;//0 刷新 1加载更多
	/**
	 * Overwritten from result.more on every successful list response. It starts at 0, so scrolling
	 * to the end before any data arrives only shows the toast.
	 */
	private int mHasMoreData = 0;//0已加载完毕 1还有更多
	/**
	 * Written only by the location callback; 0.0 until the first location arrives.
	 */
	private double mLongitude;
	private double mLatitude;

	/**
	 * Layout states consumed by switchLayout.
	 */
	public static final int STATE_NO_SHARE = 1;
	public static final int STATE_NO_DATA = 2;
	public static final int STATE_LOADING = 3;
	public static final int STATE_NORMAL = 4;
	public static final int STATE_ERROR = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout2.beside_activity_besidepersonlist);
		setTitle(ResourceIds.Strings.besideperson_title);
		mContext = this;
		mTitleRightView.setVisibility(View.INVISIBLE);
		mTitleRightView.setOnClickListener(this);
		mNoShareView = findViewById(ResourceIds.Id.activity_besideperson_no_share_view_id);
		mNoDataView = findViewById(ResourceIds.Id.activity_besideperson_no_data_view_id);
		mNoDataView.setOnClickListener(this);
		mNoDataImage = (ImageView)findViewById(ResourceIds.Id.activity_besideperson_no_data_image_id);
		mNoDataText = (TextView)findViewById(ResourceIds.Id.activity_besideperson_no_data_textview_id);
		mPersonListView = (CustomListView)findViewById(ResourceIds.Id.activity_besideperson_listview_id);
		mAllowButton = (Button)mNoShareView.findViewById(ResourceIds.Id.activity_besideperson_allow_share_button_id);
		mAllowButton.setOnClickListener(this);

		/**load more*/
		mLoadMoreFootView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_listview_foot_view, null);
		// The adapter is built on this list before any data exists and later reads the rows added
		// to it.
		mPersonListData = new ArrayList<PersonGroupData>();
		mBesidePersonListAdapter = new BesidePersonListAdapter(this,mPersonListData);
		mPersonListView.setAdapter(mBesidePersonListAdapter);
		//刷新回调接口
		mPersonListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reports an event code, then reloads the first page in refresh style.
				BesideInitUtil.reportWrapper(3270000001L);
				loadingData(0);
			}
		});

		//加载更多
		mPersonListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

			@Override
			public void handleEvent() {

				BesideInitUtil.reportWrapper(3270000006L);

				// With no more data, the scroll event is ended at once. Otherwise a load starts
				// only when no footer is attached; a second scroll while the first load-more is
				// pending sees one footer and does nothing.
				if (mHasMoreData == 0) {
					mPersonListView.handEventComplete();
					ToastUtils.showLongToast(mContext, ResourceIds.Strings.beside_person_group_toast_message);
				}else {
					if(mPersonListView.getFooterViewsCount() == 0){
						mPersonListView.addFooterView(mLoadMoreFootView);
						loadingData(1);
					}
				}
			}
		});

		// Content of the popup menu; the text view's clicks go to onClick.
		mCleanPositionView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_dialog_popmenu_clean_position, null);
		mCleanPositionTexgtView = (TextView)mCleanPositionView.findViewById(ResourceIds.Id.beside_popupmenu_clean_position_textview_id);
		mCleanPositionTexgtView.setOnClickListener(this);

		mDialogCleanInfo = new PopMenuDialog(mContext);
		mDialogCleanInfo.setContentView(mCleanPositionView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Anchored at the top right of the title bar; onClick applies the anchor again before each
		// show.
		mDialogCleanInfo.setDialogLoaction(mTitleBarView,Gravity.RIGHT| Gravity.TOP);
		mDialogCleanInfo.setCanceledOnTouchOutside(true);
		mDialogCleanInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				BesideInitUtil.reportWrapper(3270000005L);
			}
		});
		mDialogCleanInfo.setCancelable(true);

		// With a single item, which is only ever 0.
		String[] items = {getString(ResourceIds.Strings.besidegroup_dialog_clean_ok)};
		AlertDialogF.Builder builder = new AlertDialogF.Builder(mContext);
		builder.setTitle(getString(ResourceIds.Strings.besidegroup_dialog_clean_title));
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					BesideInitUtil.reportWrapper(3270000004L);
					// mLoadingProgressDialog is read when the item is clicked, after onCreate has
					// assigned it below, so it is not null here. The task's onPostExecute
					// dismisses it.
					showProgressDialog(mLoadingProgressDialog);
					getUserSharePosition(false);
					break;
				}
			}
		});
		mDialogCleanPosition = builder.create();
		mDialogCleanPosition.setCanceledOnTouchOutside(true);
		mDialogCleanPosition.setCancelable(true);

		mLoadingProgressDialog = new ProgressDialogF(this);
		mLoadingProgressDialog.setIndeterminate(true);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.setMessage(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
		// The progress dialog is shown and all three content views are hidden until the
		// share-status query answers.
		switchLayout(STATE_LOADING);
		getUserSharePosition(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only while sharing: the list request itself shares the position it sends.
		if (mPersonListView!=null && mIsSharePosition) {
			mPersonListView.doRelease2RefreshAuto();
		}
	}

	@Override
	public void useLocationDoSomething(double longitude, double latitude, float derect, float radius) {
		// Each location delivered triggers a refresh-style load, so the list is replaced with
		// results for the newest coordinates.
		this.mLongitude = longitude;
		this.mLatitude = latitude;
		loadingData(0);
		super.useLocationDoSomething(longitude, latitude, derect, radius);
	}

	/**
	 * 查询或关闭共享位置状态
	 * @param switchValue true:查询 false:关闭
	 */
	private void getUserSharePosition(boolean switchValue){
		// A new task is created on every call because an AsyncTask instance can execute only once;
		// the field keeps only the latest one.
		mGetOrCloseUserSharePosition = new GetOrCloseUserSharePosition();
		mGetOrCloseUserSharePosition.execute(switchValue);
	}

	private void loadingData(int loadingStyle){
		// Must be set before the task is constructed, because the task copies this field in its
		// initializer.
		mLoadingStyle = loadingStyle;
		mGetBesidePersonInfo = new GetBesidePersonInfo();
		mGetBesidePersonInfo.execute(4L);
	}

	/**
	 * Every state sets the visibility of the no-share view, the no-data view and the list, and
	 * every state except LOADING dismisses the progress dialog. ERROR reuses the no-data view with
	 * its image hidden, and NO_DATA makes the image visible again after an ERROR.
	 */
	private void switchLayout(int state) {
		switch (state) {
		case STATE_NO_SHARE:// 无共享/关闭
			dimissProgressDiaog(mLoadingProgressDialog);
			mNoShareView.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.GONE);
			mPersonListView.setVisibility(View.GONE);
			break;
		case STATE_NO_DATA:// 无数据
			dimissProgressDiaog(mLoadingProgressDialog);
			mNoDataImage.setVisibility(View.VISIBLE);
			mNoDataImage.setImageResource(ResourceIds.Drawable2.beside_person_no_data_image_drawable);
			mNoDataText.setText(ResourceIds.Strings.besideperson_no_data_str);
			mNoShareView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mPersonListView.setVisibility(View.GONE);
			break;
		case STATE_LOADING:// loading 到服务器获取
			showProgressDialog(mLoadingProgressDialog);
			mNoShareView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.GONE);
			mPersonListView.setVisibility(View.GONE);
			break;
		case STATE_NORMAL:// 正常
			dimissProgressDiaog(mLoadingProgressDialog);
			mNoShareView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.GONE);
			mPersonListView.setVisibility(View.VISIBLE);
			break;
		case STATE_ERROR:// 到服务器获取失败
			dimissProgressDiaog(mLoadingProgressDialog);
			mNoDataImage.setVisibility(View.GONE);
			mNoDataText.setText(ResourceIds.Strings.notify_loadfail);
			mNoShareView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mPersonListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	class GetOrCloseUserSharePosition extends AsyncTask<Boolean,Void,BesidePersonGroupListResponse>{

		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
		 */
		boolean getFlag;
		@Override
		protected BesidePersonGroupListResponse doInBackground(Boolean... params) {
			getFlag = params[0];
			BesidePersonGroupListResponse getBesidePersonGroupListResponse = null;
			// Stays null when offline, and onPostExecute handles that like a failed request.
			if (NetworkHelpers.isNetworkAvailable(mContext)) {
				GetData data = new GetData(mContext);
				// true selects the query URL, false the close URL.
				getBesidePersonGroupListResponse = data.getOrCloseUserShare(getFlag?Config.get_user_share_position_switch():Config.close_user_share_position());
			}
			return getBesidePersonGroupListResponse;
		}

		@Override
		protected void onPostExecute(BesidePersonGroupListResponse result) {
			if (result!=null&&result.status==200) {
				PersonGroupData[] personGroupDatas = result.data;
				// Sharing counts as on only when the first element exists and its switch is 1. Any
				// other successful reply counts as off, including a successful close, which
				// therefore lands on NO_SHARE.
				if (personGroupDatas!=null&&personGroupDatas.length>0&&personGroupDatas[0]!=null&&personGroupDatas[0].getLswitch()==1) {
					mTitleRightView.setVisibility(View.VISIBLE);
					mIsSharePosition = true;
					requestLocation();
				}else{
					mTitleRightView.setVisibility(View.INVISIBLE);
					mIsSharePosition = false;
					// Emptying the rows means a later empty refresh shows NO_DATA instead of
					// keeping rows from before sharing was off.
					if (mPersonListData!=null&&!mPersonListData.isEmpty()) {
						mPersonListData.clear();
					}
					switchLayout(STATE_NO_SHARE);
				}
			}else{
				// A failed query shows the error view, which can be tapped to retry. A failed
				// close only removes the progress dialog and leaves the current view.
				if (getFlag) {
					switchLayout(STATE_ERROR);
				}else{
					dimissProgressDiaog(mLoadingProgressDialog);
				}
				// The toast appears only when the network is up, so offline failures pass without
				// a message.
				if (NetworkHelpers.isNetworkAvailable(mContext)) {
					ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
				}
			}
		}

	}

	class GetBesidePersonInfo extends AsyncTask<Long, Void, BesidePersonGroupListResponse> {
		/**
		 * Runs at construction on the calling thread, fixing the style for this task even if
		 * another loadingData call changes the field later.
		 */
		private final int mTaskLoadingStyle = mLoadingStyle;
		@Override
		protected BesidePersonGroupListResponse doInBackground(Long... params) {
			GetData data = null;
			if (NetworkHelpers.isNetworkAvailable(mContext)) {
				data = new GetData(mContext);
				// The coordinates are read from the activity fields when the task runs; the style
				// is the one given to loadingData. useLocationDoSomething must store the
				// coordinates before calling loadingData.
				return data.getBesidePersonGroupList(Config.beside_person_url(),mLongitude,mLatitude,mTaskLoadingStyle);
			}
			return null;
		}

		@Override
		protected void onPostExecute(BesidePersonGroupListResponse result) {
			// Success needs status 200 and a non-null data array; anything else takes the failure
			// branch below.
			if (result != null && result.data != null && result.status == 200) {
				int length = result.data.length;
				mHasMoreData = result.more;
				// The style is the one captured when this task was created, so it matches the
				// loadingData call that started this task.
				if (mTaskLoadingStyle==0) {
					mPersonListView.onRefreshComplete();
					if (mIsSharePosition) {
						mTitleRightView.setVisibility(View.VISIBLE);
					}
					//刷新
					if (length>0) {
						if (mPersonListData!=null&&!mPersonListData.isEmpty()) {
							mPersonListData.clear();
						}
						mPersonListData.addAll(Arrays.asList(result.data));
						mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
						switchLayout(STATE_NORMAL);
					}else{
						if (mPersonListData!=null&&(!mPersonListData.isEmpty())) {
							switchLayout(STATE_NORMAL);
							mPersonListView.setSelection(0);
						}else{
							switchLayout(STATE_NO_DATA);
						}
					}
				}else if (mTaskLoadingStyle==1) {
					//加载更多
					if (length>0) {
						// Load more appends, then removes the footer so the next scroll to the end
						// can start another request.
						mPersonListData.addAll(Arrays.asList(result.data));
						mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
					}
					mPersonListView.handEventComplete();
					mPersonListView.removeFooterView(mLoadMoreFootView);
					switchLayout(STATE_NORMAL);
				}
			}else{
				// Ends whichever gesture started this task, so the list's refresh header or
				// load-more state is not left spinning.
				if (mTaskLoadingStyle==0) {
					mPersonListView.onRefreshComplete();
				}else{
					mPersonListView.handEventComplete();
					mPersonListView.removeFooterView(mLoadMoreFootView);
				}
				// While sharing, existing rows stay visible after a failure, and only an empty
				// list falls back to the error view.
				if (mIsSharePosition) {
					if (mPersonListData!=null&&(!mPersonListData.isEmpty())) {
						switchLayout(STATE_NORMAL);
					}else{
						switchLayout(STATE_ERROR);
					}
				}else{
					// Not sharing: the layout is left as it is and only the title button and
					// progress dialog are cleared.
					mTitleRightView.setVisibility(View.INVISIBLE);
					dimissProgressDiaog(mLoadingProgressDialog);
				}
				if (NetworkHelpers.isNetworkAvailable(mContext)) {
					ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
				}
			}
		}
	}

	/**
	 * Also used for the popup menu; the isShowing check skips a second show.
	 */
	private void showProgressDialog(Dialog dialog) {
		if (dialog!=null&&!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * The isShowing check skips dismissing a dialog that is not shown.
	 */
	private void dimissProgressDiaog(Dialog dialog) {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Id.beside_view_title_right_id) {
			// The anchor is set again before each show.
			mDialogCleanInfo.setDialogLoaction(mTitleBarView,Gravity.RIGHT| Gravity.TOP);
			showProgressDialog(mDialogCleanInfo);
		}else if (id == ResourceIds.Id.activity_besideperson_allow_share_button_id) {
			BesideInitUtil.reportWrapper(3270000002L);
			if (NetworkHelpers.isNetworkAvailable(mContext)) {
				// Sharing is marked on locally without asking the server, and the list is loaded
				// once a location arrives. When offline, the tap does nothing.
				mIsSharePosition = true;
				showProgressDialog(mLoadingProgressDialog);
				requestLocation();
			}
		}else if (id == ResourceIds.Id.activity_besideperson_no_data_view_id) {
			// Retry path for the no-data and error views: when sharing, fetch a new location;
			// otherwise query the share status again.
			if (NetworkHelpers.isNetworkAvailable(mContext)) {
				showProgressDialog(mLoadingProgressDialog);
				if (mIsSharePosition) {
					requestLocation();
				}else{
					getUserSharePosition(true);
				}
			}
		}else if (id == ResourceIds.Id.beside_popupmenu_clean_position_textview_id) {
			// The popup is closed first, so only the confirmation dialog is showing.
			dimissProgressDiaog(mDialogCleanInfo);
			if (mDialogCleanPosition!=null&&!mDialogCleanPosition.isShowing()) {
				mDialogCleanPosition.show();
			}
		}
	}

	@Override
	protected void onTitleBackPressed() {
		// Reports an event code before the default back handling.
		BesideInitUtil.reportWrapper(91400000L);
		super.onTitleBackPressed();
	}
}
