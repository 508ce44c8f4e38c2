/*
 * Shows a checkable list of groups taken from the intent and adds the checked ones to the landmark
 * given by CURRENT_MARK_ID and CURRENT_MARK_NAME. The title-bar confirm button starts disabled and
 * is wired to onClick only while OnCheckGroupListener finds a true entry in the clicked view's
 * boolean tag. Confirming runs AddBesideGroup, which posts each checked group to the server in
 * turn on a background thread and stores the distance and landmark on each group that succeeds.
 * Back on the UI thread it notifies DataMonitor listeners or shows a toast for each result, then
 * finishes the activity.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.adapter.BesideGroupListAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.network.GetData;

import java.util.ArrayList;

/**
 * 多选地标页面
 */
public class ChoiceGroupActivity extends BaseActivity implements View.OnClickListener
{

	// 无数据存在
	public static final int						STATE_NO_DATA					= 0x02;

	// 正在加载数据中
	public static final int						STATE_LOADING					= 0x01;

	// 正常显示列表
	public static final int						STATE_NORMAL					= 0x03;

	/**
	 * Intent extra keys read in onCreate; the caller must fill all three.
	 */
	public static final String					CURRENT_MARK_ID					= "current_mark_id";

	public static final String					CURRENT_MARK_NAME				= "current_mark_name";

	public static final String					MY_UNMARK_GROUP_LIST			= "my_unmark_group_list";

	private long								mCurrentMarkId;

	private String								mCurrentMarkName;

	/**
	 * The same list feeds the adapter's rows and its check-box state.
	 */
	private ArrayList<PersonGroupData>			mMyUnmarkGroupListData;

	// 多选地标列表
	private CustomListView						mChoiceGroupListView;

	// 确定按钮
	private Button								mRightButton;

	// no data
	private View								mNoDataView;

	private ProgressDialogF						mLoadingProgressDialog;

	private BesideGroupListAdapter				mChoiceGroupListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 不要移除
		mContext = this;

		setContentView(ResourceIds.Layout2.beside_activity_besidepersonlist);
		setTitle(ResourceIds.Strings.choicegroup_title);
		// getExtras() must be non-null; a missing mark id reads as 0.
		mCurrentMarkId = getIntent().getExtras().getLong(CURRENT_MARK_ID);
		mCurrentMarkName = getIntent().getExtras().getString(CURRENT_MARK_NAME);
		mMyUnmarkGroupListData = (ArrayList<PersonGroupData>) getIntent()
				.getSerializableExtra(MY_UNMARK_GROUP_LIST);

		mRightButton = new Button(mContext);
		mRightButton.setFocusable(false);
		mRightButton.setText(android.R.string.ok);
		// Stays disabled with no listener until OnCheckGroupListener sees a checked row.
		mRightButton.setEnabled(false);
		mRightButton.setClickable(false);

		setTitleRightView(mRightButton);

		mNoDataView = findViewById(ResourceIds.Id.activity_besideperson_no_data_view_id);
		mChoiceGroupListView = (CustomListView) findViewById(ResourceIds.Id.activity_besideperson_listview_id);

		mLoadingProgressDialog = new ProgressDialogF(
				this);
		mLoadingProgressDialog.setIndeterminate(true);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.setMessage(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);

		// The data is already in the intent, so the loading state is replaced by STATE_NORMAL at
		// the end of onCreate. Nothing in this class switches to STATE_NO_DATA, even for an empty
		// list.
		switchLayout(STATE_LOADING);
		mChoiceGroupListAdapter = new BesideGroupListAdapter(this, mMyUnmarkGroupListData,
				3);
		mChoiceGroupListAdapter.setCheckBoxList(mMyUnmarkGroupListData);
		mChoiceGroupListAdapter.setmOnCheckGroupListener(new OnCheckGroupListener());
		mChoiceGroupListView.setAdapter(mChoiceGroupListAdapter);
		switchLayout(STATE_NORMAL);

	}

	/**
	 * 显示加载中的Dialog
	 */
	private void showProgressDialog(Dialog dialog)
	{
		if (null != dialog && !dialog.isShowing())
		{
			dialog.show();
		}

	}

	/**
	 * 取消加载中的Dialog
	 */
	private void dimissProgressDiaog(Dialog dialog)
	{
		if (null != dialog && dialog.isShowing())
		{
			dialog.dismiss();
		}

	}

	/**
	 * 切换Layout 1 for loading,2 for nodata 3 for normal
	 */
	private void switchLayout(int state)
	{

		// Each state shows at most one of the loading dialog, the no-data view and the list.
		switch (state)
		{
			case STATE_LOADING:
				showProgressDialog(mLoadingProgressDialog);
				mNoDataView.setVisibility(View.GONE);
				mChoiceGroupListView.setVisibility(View.GONE);
				break;
			case STATE_NO_DATA:
				dimissProgressDiaog(mLoadingProgressDialog);
				mNoDataView.setVisibility(View.VISIBLE);
				mChoiceGroupListView.setVisibility(View.GONE);
				break;
			case STATE_NORMAL:
				dimissProgressDiaog(mLoadingProgressDialog);
				mNoDataView.setVisibility(View.GONE);
				mChoiceGroupListView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}

	}

	@Override
	public void onClick(View v)
	{
		// The button is matched by reference, because it is created in code and has no layout id.
		if (v == mRightButton)
		{
			// 收集信息
			BesideInitUtil.reportWrapper(93100011L);

			showProgressDialog(mLoadingProgressDialog);
			new AddBesideGroup().execute(new Long[] { 4L });
		}
	}

	// 添加 地标到我的地标中
	class AddBesideGroup extends AsyncTask<Long, Void, int[]>
	{
		ArrayList<PersonGroupData>	checkGroupListData;

		int							checkSize;

		@Override
		protected int[] doInBackground(Long... params)
		{

			// Read on the background thread; checkSize is stored in a field so onPostExecute walks
			// the same count.
			checkGroupListData = mChoiceGroupListAdapter.getCheckGroupList();

			checkSize = checkGroupListData.size();

			int[] resultCode = new int[checkSize];
			for (int i = 0; i < checkSize; i++)
			{
				PersonGroupData data = checkGroupListData.get(i);
				// One blocking request per checked group, made in order, using the current
				// location from the shared init singleton.
				BesidePersonGroupListResponse response = new GetData(
						mContext).addBesideGroup(
						Config.beside_group_add_url(),
						data.getGroupuri(), mCurrentMarkId,
						BesideInitUtil.getBesideInitUtilInstance().mLongitude,
						BesideInitUtil.getBesideInitUtilInstance().mLatitude);
				// No answer (offline, server error) counts as a failure of this group.
				resultCode[i] = response == null ? 0 : response.status;

				// A 200 status requires response.data to hold at least one entry, since its first
				// distance is read.
				if (resultCode[i] == 200)
				{
					// 使用服务器返回的距离
					data.setDistance(response.data[0].getDistance());
					data.setMarkerid(mCurrentMarkId);
					data.setMarkername(mCurrentMarkName);
				}

			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(int[] resultCodes)
		{
			// 通知其它的动作
			if (null != resultCodes)
			{
				// resultCodes has exactly checkSize entries, one per checked group in list order.
				for (int i = 0; i < checkSize; i++)
				{
					int code = resultCodes[i];
					// 200 notifies listeners with DATA_TYPE_NOTIFY_BESIDE_GROUP_LANDMARK and ACT_TYPE_OPERATION_ADD for that group. 207 shows a
					// toast per such group. Any other status produces no feedback.
					if (code == 200)
					{

						// Listeners receive the group object that was updated in doInBackground.
						DataMonitor.getInstance().notifyDataListener(
								DataMonitor.DATA_TYPE_NOTIFY_BESIDE_GROUP_LANDMARK,
								DataMonitor.ACT_TYPE_OPERATION_ADD,
								checkGroupListData.get(i));

					}
					else if (code == 207)
					{
						// Shows one toast for each group that got 207, so several such groups show
						// several toasts.
						Toast.makeText(mContext, ResourceIds.Strings.beside_group_add_landmark_unused_message,
								Toast.LENGTH_SHORT)
								.show();
					}
				}

			}

			// The activity finishes whatever the results were, including when every group failed.
			dimissProgressDiaog(mLoadingProgressDialog);
			// 圆满结束
			ChoiceGroupActivity.this.finish();
		}

	}

	public class OnCheckGroupListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// The tag must be a boolean[] of check states. For example {false, true} enables the
			// button and {false, false} disables it.
			boolean[] list = (boolean[]) v.getTag();
			boolean flag = false;
			for (boolean b : list)
			{
				if (b)
				{
					flag = true;
					break;
				}
			}

			if (flag)
			{
				mRightButton.setEnabled(true);
				mRightButton.setClickable(true);
				// The listener is attached on enable and removed on disable, so a disabled button
				// can't start AddBesideGroup.
				mRightButton.setOnClickListener(ChoiceGroupActivity.this);
			}
			else
			{
				mRightButton.setEnabled(false);
				mRightButton.setClickable(false);
				mRightButton.setOnClickListener(null);
			}
		}

	}

}
