package com.obvalin.beside.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.adapter.BesideGroupListAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 地标上的群：列出一个地标上的群，可以把我未标记的群加到这个地标上（ChoiceGroupActivity）
 */
public class LandmarkGroupActivity extends BaseActivity implements View.OnClickListener {

    private static final int GET_DATA_LOADING_FRESH = 0;

    private static final int GET_DATA_LOADING_MORE = 1;

    private long mCurrentMarkId;

    private String mCurrentMarkName;

    private ArrayList<PersonGroupData> mMyUnmarkGroupList;

    private ArrayList<PersonGroupData> mGroupList = new ArrayList<PersonGroupData>();

    private CustomListView mGroupListView;

    private View mNoDataView;

    private TextView mNoDataTextView;

    private View mLoadMoreFootView;

    private Button mAddButton;

    private BesideGroupListAdapter mGroupListAdapter;

    /**
     * The server's "more" flag of the last page.
     */
    private int mMore;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ResourceIds.Layout2.beside_activity_besidepersonlist);
        mCurrentMarkId = getIntent().getLongExtra(ChoiceGroupActivity.CURRENT_MARK_ID, 0);
        mCurrentMarkName = getIntent().getStringExtra(ChoiceGroupActivity.CURRENT_MARK_NAME);
        mMyUnmarkGroupList = (ArrayList<PersonGroupData>) getIntent().getSerializableExtra(
                ChoiceGroupActivity.MY_UNMARK_GROUP_LIST);
        setTitle(mCurrentMarkName == null ? "" : mCurrentMarkName);

        // Adding my unmarked groups is offered only while I have some.
        mAddButton = new Button(this);
        mAddButton.setText(ResourceIds.Strings.choicegroup_title);
        mAddButton.setOnClickListener(this);
        setTitleRightView(mAddButton);
        mTitleRightView.setVisibility(mMyUnmarkGroupList == null || mMyUnmarkGroupList.isEmpty()
                ? View.INVISIBLE : View.VISIBLE);

        mNoDataView = findViewById(ResourceIds.Id.activity_besideperson_no_data_view_id);
        ((ImageView) findViewById(ResourceIds.Id.activity_besideperson_no_data_image_id))
                .setImageResource(ResourceIds.Drawable2.beside_group_no_data_image_drawable);
        mNoDataTextView = (TextView) findViewById(ResourceIds.Id.activity_besideperson_no_data_textview_id);
        mNoDataView.setVisibility(View.GONE);
        mLoadMoreFootView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_listview_foot_view, null);

        mGroupListView = (CustomListView) findViewById(ResourceIds.Id.activity_besideperson_listview_id);
        mGroupListAdapter = new BesideGroupListAdapter(this, mGroupList,
                BesideGroupListAdapter.BESIDE_GROUP_IMAGE_TYPE_LANDMARK);
        mGroupListView.setAdapter(mGroupListAdapter);
        mGroupListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetMarkGroupList(GET_DATA_LOADING_FRESH).execute();
            }
        });
        mGroupListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                if (mMore == 1 && mGroupListView.getFooterViewsCount() == 0) {
                    mGroupListView.addFooterView(mLoadMoreFootView);
                    new GetMarkGroupList(GET_DATA_LOADING_MORE).execute();
                } else {
                    mGroupListView.handEventComplete();
                }
            }
        });
        mGroupListView.doRelease2RefreshAuto();
    }

    @Override
    public void onClick(View v) {
        if (v == mAddButton) {
            Intent intent = new Intent(this, ChoiceGroupActivity.class);
            intent.putExtra(ChoiceGroupActivity.CURRENT_MARK_ID, mCurrentMarkId);
            intent.putExtra(ChoiceGroupActivity.CURRENT_MARK_NAME, mCurrentMarkName);
            intent.putExtra(ChoiceGroupActivity.MY_UNMARK_GROUP_LIST, mMyUnmarkGroupList);
            startActivity(intent);
        }
    }

    /**
     * A group of mine that ChoiceGroupActivity put on this landmark joins the list.
     */
    @Override
    public void onUpdateData(int dataType, int operationType, Object data) {
        if (dataType == DataMonitor.DATA_TYPE_NOTIFY_BESIDE_GROUP_LANDMARK && operationType == DataMonitor.ACT_TYPE_OPERATION_ADD && data instanceof PersonGroupData) {
            PersonGroupData group = (PersonGroupData) data;
            if (group.getMarkerid() != mCurrentMarkId) {
                return;
            }
            for (int i = mMyUnmarkGroupList.size() - 1; i >= 0; i--) {
                if (mMyUnmarkGroupList.get(i).getGroupid() == group.getGroupid()) {
                    mMyUnmarkGroupList.remove(i);
                }
            }
            if (mMyUnmarkGroupList.isEmpty()) {
                mTitleRightView.setVisibility(View.INVISIBLE);
            }
            mGroupList.add(0, group);
            mGroupListAdapter.refreshListAdapter(mGroupList);
            mNoDataView.setVisibility(View.GONE);
            mGroupListView.setVisibility(View.VISIBLE);
        }
    }

    class GetMarkGroupList extends AsyncTask<Void, Void, BesidePersonGroupListResponse> {

        private int loadingStyle;

        GetMarkGroupList(int loadingStyle) {
            this.loadingStyle = loadingStyle;
        }

        @Override
        protected BesidePersonGroupListResponse doInBackground(Void... params) {
            return new GetData(mContext).getMarkGroupList(Config.mark_group_url(), mCurrentMarkId,
                    loadingStyle);
        }

        @Override
        protected void onPostExecute(BesidePersonGroupListResponse response) {
            mGroupListView.onRefreshComplete();
            mGroupListView.handEventComplete();
            mGroupListView.removeFooterView(mLoadMoreFootView);
            if (response != null && response.status == 200) {
                mMore = response.more;
                if (loadingStyle == GET_DATA_LOADING_FRESH) {
                    mGroupList.clear();
                }
                if (response.data != null) {
                    mGroupList.addAll(Arrays.asList(response.data));
                }
                mGroupListAdapter.refreshListAdapter(mGroupList);
                mNoDataTextView.setText(ResourceIds.Strings.landmark_group_no_data_str);
            } else {
                mNoDataTextView.setText(ResourceIds.Strings.notify_loadfail);
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                }
            }
            mNoDataView.setVisibility(mGroupList.isEmpty() ? View.VISIBLE : View.GONE);
            mGroupListView.setVisibility(mGroupList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
