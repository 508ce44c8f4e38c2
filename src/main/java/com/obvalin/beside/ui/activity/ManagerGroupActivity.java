package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.prinofen.ResourceIds;
import cn.com.prinofen.dialog.ProgressDialogF;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.adapter.BesideGroupListAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.network.GetData;

import java.util.ArrayList;

/**
 * 管理我的群：给我的群标记（或换）地标
 */
public class ManagerGroupActivity extends BaseActivity {

    /**
     * Intent extra: ArrayList<PersonGroupData> of the user's groups.
     */
    public static final String MY_GROUP_LIST = "mygrouplist";

    private static final int REQUEST_CODE_GET_MARK = 1;

    private ArrayList<PersonGroupData> mMyGroupList;

    private CustomListView mGroupListView;

    private BesideGroupListAdapter mGroupListAdapter;

    private ProgressDialogF mLoadingProgressDialog;

    /**
     * The group whose mark button was pressed, waiting for its landmark.
     */
    private PersonGroupData mMarkingGroup;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ResourceIds.Layout2.beside_activity_besidepersonlist);
        setTitle(ResourceIds.Strings.mygroup_title);
        requestWindowNoRightTitle();

        mMyGroupList = (ArrayList<PersonGroupData>) getIntent().getSerializableExtra(MY_GROUP_LIST);
        if (mMyGroupList == null) {
            mMyGroupList = new ArrayList<PersonGroupData>();
        }
        findViewById(ResourceIds.Id.activity_besideperson_no_data_view_id).setVisibility(View.GONE);
        mGroupListView = (CustomListView) findViewById(ResourceIds.Id.activity_besideperson_listview_id);
        mGroupListAdapter = new BesideGroupListAdapter(this, mMyGroupList,
                BesideGroupListAdapter.BESIDE_GROUP_IMAGE_TYPE_MANAGER);
        mGroupListAdapter.setmOnGetMarknameButtonListener(new OnGetMarknameButtonListener());
        mGroupListView.setAdapter(mGroupListAdapter);
        // The list comes with the intent; there is nothing to pull.
        mGroupListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mGroupListView.onRefreshComplete();
            }
        });

        mLoadingProgressDialog = new ProgressDialogF(this);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.setMessage(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GET_MARK && resultCode == Activity.RESULT_OK && data != null
                && mMarkingGroup != null) {
            long markerId = data.getLongExtra("result_marker_id", -1);
            String markerName = data.getStringExtra("result_marker_name");
            if (markerId > 0 && markerId != mMarkingGroup.getMarkerid()) {
                mLoadingProgressDialog.show();
                new MarkGroup(mMarkingGroup, markerId, markerName).execute();
            }
        }
    }

    /**
     * Mark button of a row (its tag is the group): pick the landmark for the group.
     */
    public class OnGetMarknameButtonListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            mMarkingGroup = (PersonGroupData) view.getTag();
            Intent intent = new Intent(mContext, MapAroundTagActivity.class);
            if (mMarkingGroup.getMarkerid() != 0) {
                intent.putExtra("com.obvalin.beside.map_landmark_selected", mMarkingGroup.getMarkerid());
            }
            intent.putExtra("start_activity_from", 3);
            intent.putExtra("start_activity_flag", 1);
            startActivityForResult(intent, REQUEST_CODE_GET_MARK);
        }
    }

    /**
     * Puts a group on a landmark; on success the group row and the groups-nearby screen
     * (DataMonitor DATA_TYPE_NOTIFY_BESIDE_GROUP_LANDMARK / ACT_TYPE_OPERATION_UPDATE) take the new landmark.
     */
    class MarkGroup extends AsyncTask<Void, Void, BesidePersonGroupListResponse> {

        private PersonGroupData group;

        private long markerId;

        private String markerName;

        MarkGroup(PersonGroupData group, long markerId, String markerName) {
            this.group = group;
            this.markerId = markerId;
            this.markerName = markerName;
        }

        @Override
        protected BesidePersonGroupListResponse doInBackground(Void... params) {
            return new GetData(mContext).addBesideGroup(Config.beside_group_add_url(),
                    group.getGroupuri(), markerId,
                    BesideInitUtil.getBesideInitUtilInstance().mLongitude,
                    BesideInitUtil.getBesideInitUtilInstance().mLatitude);
        }

        @Override
        protected void onPostExecute(BesidePersonGroupListResponse response) {
            if (mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
            if (response != null && response.status == 200) {
                group.setMarkerid(markerId);
                group.setMarkername(markerName);
                if (response.data != null && response.data.length > 0) {
                    group.setDistance(response.data[0].getDistance());
                }
                mGroupListAdapter.notifyDataSetChanged();
                DataMonitor.getInstance().notifyDataListener(DataMonitor.DATA_TYPE_NOTIFY_BESIDE_GROUP_LANDMARK, DataMonitor.ACT_TYPE_OPERATION_UPDATE, group);
            } else if (response != null && response.status == 207) {
                ToastUtils.showShortToast(mContext, ResourceIds.Strings.beside_group_add_landmark_unused_message);
            } else {
                ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_serverbad);
            }
        }
    }
}
