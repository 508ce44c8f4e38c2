/*
 * Shows the groups near the user's location, grouped under landmark headers, along with the user's
 * own groups. In onCreate the activity builds its views and asks for a location if the network is
 * up. The fix arrives in useLocationDoSomething, which starts two AsyncTasks. GetMyGroupList loads
 * the user's groups and picks out the unmarked ones, which control the guide header and the title
 * button. GetBesideGroupList loads a fresh page or appends the next page, then rebuilds the
 * index-to-header map the adapter reads. Landmark changes pushed through onUpdateData edit
 * mGroupList and re-sort it in the background with SortFilterGroupList. switchLayout moves the
 * screen between the loading, no-data, list and error states.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.manager.BesideGroupManager;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.PersonGroupListData;
import com.obvalin.beside.ui.adapter.BesideGroupListAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.CustomListView.OnRefreshListener;
import com.obvalin.beside.ui.view.CustomListView.OnScrollLastItemLinstener;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles three views, told apart by id: the title's right view, the no-data view and
 * the guide's add button.
 */
public class BesideGroupActivity extends BaseActivity implements OnClickListener {
    private final String TAG = BesideGroupActivity.class.getSimpleName();
    // Layout View
    private View mNoDataView;
    private ImageView mNoDataImage;
    private TextView mNoDataTextView;
    private CustomListView mGroupListView;

    private BesideGroupListAdapter mBesideGroupListAdapter;
    private GetBesideGroupList mGetBesideGroupList;
    private GetMyGroupList mGetMyGroupList;
    private ArrayList<PersonGroupData> mGroupList;
    private View mAddLocationGuide;
    private Button mAddLocationGuideButton;
    /**
     * True only after the last accepted my-group load found at least one unmarked group; the guide
     * button does nothing while it is false.
     */
    private boolean mIsGuideEnable = false;

    /**
     * Filled by GetMyGroupList and handed to ManagerGroupActivity; the title's right view is shown
     * and clickable only while this list is non-empty.
     */
    private ArrayList<PersonGroupData> mMyGroupList;
    /**
     * The subset of my groups with marker id 0 and no marker name, handed to LandmarkGroupActivity
     * when a landmark is clicked.
     */
    private ArrayList<PersonGroupData> mMyUnmarkGroupList;
    private ProgressDialogF mLoadingProgressDialog;

    /**
     * The style is also passed as the last argument of getBesidePersonGroupList, and it decides
     * whether a result replaces the list or is appended to it.
     */
    public static final int GET_DATA_LOADING_FRESH = 0;
    public static final int GET_DATA_LOADING_MORE = 1;

    private int mCurrentLoadingStyle = -1;
    /**
     * -1 means no fix has arrived yet; onResume reloads my groups only once both coordinates
     * differ from -1.
     */
    private double mLongitude = -1;
    private double mLatitude = -1;
    // 服务器返回的是否还有更多数据
    private int mHasMoreData = 0;

    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_DATA = 2;
    public static final int STATE_NORMAL = 3;
    public static final int STATE_ERROR = 4;
    public static final int SERVER_RETURN_HAS_MORE_DATA_TRUE = 1;
    public static final int SERVER_RETURN_HAS_MORE_DATA_FALSE = 0;
    public static final int REQUEST_CODE_UPDATE_MY_GROUP = 1;
    public static final int REQUEST_CODE_UPDATE_MY_UMMARK_GROUP = 2;

    private View mLoadMoreFootView;
    private SortFilterGroupList mSortFilterGroupList;
    private BesideGroupManager mBesideGroupManager;
    /**
     * Maps a list index to the landmark name shown above that item, or to "markhide" when the item
     * has the same marker id as the item before it.
     */
    private Map<Integer, String> mNeedHeadViewPosition;
    /**
     * Set to false when there is no network at creation, which makes onCreate end in the error
     * layout.
     */
    private boolean mIsRequestLocation = true;
    /**
     * Size of mGroupList after the last successful load or re-sort; a load-more uses it to find
     * the last old item.
     */
    private int mGroupListCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.beside_activity_besidepersonlist);
        setTitle(ResourceIds.Strings.besidegroup_title);
        setBackgroundRightView(ResourceIds.Drawable2.beside_group_right_title_drawable);
        // Kept hidden until GetMyGroupList returns a non-empty group list.
        mTitleRightView.setVisibility(View.INVISIBLE);
        mContext = this;
        // Without network no location is requested; in that case the no-data view's click handler
        // requests it later, once a network is up.
        if (NetworkHelpers.isNetworkAvailable(mContext)) {
            requestLocation();
        } else {
            mIsRequestLocation = false;
        }
        mNoDataView = findViewById(ResourceIds.Id.activity_besideperson_no_data_view_id);
        mNoDataView.setOnClickListener(this);
        mNoDataImage = (ImageView) findViewById(ResourceIds.Id.activity_besideperson_no_data_image_id);
        mNoDataTextView = (TextView) findViewById(ResourceIds.Id.activity_besideperson_no_data_textview_id);
        mGroupListView = (CustomListView) findViewById(ResourceIds.Id.activity_besideperson_listview_id);

        // The view is inflated with no parent, so the XML root's layout params are dropped; the
        // explicit AbsListView params give the header its height.
        mAddLocationGuide = LayoutInflater.from(mContext).inflate(ResourceIds.Layout2.beside_guide_besidegroup_add_location, null);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(ResourceIds.Dimen.guide_besidegroup_add_location_height));
        mAddLocationGuide.setLayoutParams(lp);
        mAddLocationGuideButton = (Button) mAddLocationGuide
                .findViewById(ResourceIds.Id.guide_besidegroup_add_button_id);
        mAddLocationGuideButton.setOnClickListener(this);

        mLoadMoreFootView = getLayoutInflater()
                .inflate(ResourceIds.Layout2.beside_listview_foot_view, null);
        mLoadingProgressDialog = new ProgressDialogF(this);
        mLoadingProgressDialog.setIndeterminate(true);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.setMessage(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
        mBesideGroupManager = new BesideGroupManager(this);
        // Shows the progress dialog and hides both the list and the no-data view until the first
        // result arrives.
        switchLayout(STATE_LOADING);
        // init Data
        mGroupList = new ArrayList<PersonGroupData>();
        mMyGroupList = new ArrayList<PersonGroupData>();
        mMyUnmarkGroupList = new ArrayList<PersonGroupData>();
        mBesideGroupListAdapter = new BesideGroupListAdapter(this, mGroupList, 1);
        mBesideGroupListAdapter
                .setmOnLandMarkClickListener(new OnLandMarkClickListener());
        // The guide is added hidden; GetMyGroupList later makes it visible or removes it,
        // depending on whether unmarked groups exist.
        if (mGroupListView.getHeaderViewsCount() != 2) {
            try {
                mAddLocationGuide.setVisibility(View.GONE);
                mGroupListView.addHeaderView(mAddLocationGuide);
            } catch (IllegalArgumentException e) {
                LogSystem.w(TAG, "addHeaderView = " + e.toString());
            }
        }
        mGroupListView.setAdapter(mBesideGroupListAdapter);
        mGroupListView
                .setOnScrollLastLinstener(new OnScrollLastItemLinstener() {
                    public void handleEvent() {
                        //[91500012]加载更多的次数
                        BesideInitUtil.reportWrapper(91500012);
                        // When the server has reported no more data, the scroll event is closed
                        // and a toast is shown. Otherwise the footer acts as a guard: a page is
                        // requested only while no footer is attached. Every load-more branch of
                        // onPostExecute removes the footer, so repeated scroll-end events do not
                        // start overlapping page loads.
                        if (mHasMoreData == SERVER_RETURN_HAS_MORE_DATA_FALSE) {
                            mGroupListView.handEventComplete();
                            ToastUtils.showLongToast(mContext, ResourceIds.Strings.beside_person_group_toast_message);
                        } else {
                            if (mGroupListView.getFooterViewsCount() == 0) {
                                mGroupListView.addFooterView(mLoadMoreFootView);
                                loadingBesideGroupData(GET_DATA_LOADING_MORE);
                            }
                        }
                    }
                });
        mGroupListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //[91500001]下拉刷新列表的次数
                BesideInitUtil.reportWrapper(91500001);
                loadingBesideGroupData(GET_DATA_LOADING_FRESH);
            }
        });

        // The error layout's text is the load-failure string, and tapping the no-data view retries
        // the location request.
        if (!mIsRequestLocation) {
            switchLayout(STATE_ERROR);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGroupListView != null) {
            mGroupListView.doRelease2RefreshAuto();
        }
        // After the first fix, my groups are reloaded on each resume; before it,
        // useLocationDoSomething starts that load.
        if (mLongitude != -1 && mLatitude != -1) {
            loadingMyGroupData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling with true means AsyncTask will not call onPostExecute for these tasks, so
        // none of them touches the views of a destroyed activity.
        dimissProgressDiaog(mLoadingProgressDialog);
        if (mGetBesideGroupList != null) {
            mGetBesideGroupList.cancel(true);
        }
        if (mGetMyGroupList != null) {
            mGetMyGroupList.cancel(true);
        }
        if (mSortFilterGroupList != null) {
            mSortFilterGroupList.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void useLocationDoSomething(double longitude, double latitude,
                                       float derect, float radius) {
        // The background tasks read these fields when they build their requests; the copies on the
        // shared BesideInitUtil instance are written as well.
        mLongitude = longitude;
        mLatitude = latitude;
        BesideInitUtil.getBesideInitUtilInstance().mLongitude = longitude;
        BesideInitUtil.getBesideInitUtilInstance().mLatitude = latitude;

        // Each fix reloads my groups and starts a fresh first page of nearby groups.
        loadingMyGroupData();
        loadingBesideGroupData(GET_DATA_LOADING_FRESH);
        super.useLocationDoSomething(longitude, latitude, derect, radius);
    }

    /**
     * invoking the get beside group list async
     *
     * @param loadingStyle
     */
    private void loadingBesideGroupData(int loadingStyle) {
        // The task copies this field when it is created, so it must be set before the task is
        // created.
        mCurrentLoadingStyle = loadingStyle;
        mGetBesideGroupList = new GetBesideGroupList();
        mGetBesideGroupList.execute(new Long[]{4l});
    }

    private void loadingMyGroupData() {
        mGetMyGroupList = new GetMyGroupList();
        mGetMyGroupList.execute();
    }

    /**
     * switch Layout for different state
     *
     * @param STATE_TYPE
     */
    private void switchLayout(int STATE_TYPE) {
        // NO_DATA and ERROR both dismiss the dialog and hide the list. NO_DATA shows the
        // empty-list image and text, while ERROR hides the image and shows the load-failure text.
        // Values with no matching case change nothing.
        switch (STATE_TYPE) {
            case STATE_LOADING:
                showProgressDialog(mLoadingProgressDialog);
                mNoDataView.setVisibility(View.GONE);
                mGroupListView.setVisibility(View.GONE);
                break;
            case STATE_NO_DATA:
                dimissProgressDiaog(mLoadingProgressDialog);
                mNoDataImage.setVisibility(View.VISIBLE);
                mNoDataImage.setImageResource(ResourceIds.Drawable2.beside_group_no_data_image_drawable);
                mNoDataTextView.setText(ResourceIds.Strings.besidegroup_no_data_str);
                mNoDataView.setVisibility(View.VISIBLE);
                mGroupListView.setVisibility(View.GONE);
                break;
            case STATE_NORMAL:
                dimissProgressDiaog(mLoadingProgressDialog);
                mNoDataView.setVisibility(View.GONE);
                mGroupListView.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                dimissProgressDiaog(mLoadingProgressDialog);
                mNoDataImage.setVisibility(View.GONE);
                mNoDataTextView.setText(ResourceIds.Strings.notify_loadfail);
                mNoDataView.setVisibility(View.VISIBLE);
                mGroupListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Null-safe, and it calls show only when the dialog is not already showing, so repeated
     * loading states do not stack.
     */
    private void showProgressDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Calls dismiss only while the dialog is showing, so every non-loading state can call this
     * freely.
     */
    private void dimissProgressDiaog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == ResourceIds.Id.beside_view_title_right_id) {
            BesideInitUtil.reportWrapper(91500008);
            // The listener is only attached while the list is non-empty, but this check still
            // blocks opening the manager screen with an empty list.
            if (mMyGroupList == null || mMyGroupList.isEmpty()) {
                return;
            }
            Intent managerGroupIntent = new Intent(mContext,
                    ManagerGroupActivity.class);
            managerGroupIntent.putExtra("mygrouplist", mMyGroupList);
            startActivity(managerGroupIntent);
        } else if (view.getId() == ResourceIds.Id.activity_besideperson_no_data_view_id) {
            // The progress dialog stays up until a new fix triggers the loads and their results
            // call switchLayout.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                showProgressDialog(mLoadingProgressDialog);
                requestLocation();
            }
        } else if (view.getId() == ResourceIds.Id.guide_besidegroup_add_button_id) {
            BesideInitUtil.reportWrapper(93100005);
            // Opens the same manager screen as the title button, but only when the last my-group
            // load found unmarked groups.
            if (mIsGuideEnable == true) {
                if (mMyGroupList == null || mMyGroupList.isEmpty()) {
                    return;
                }
                Intent managerGroupIntent = new Intent(mContext,
                        ManagerGroupActivity.class);
                managerGroupIntent.putExtra("mygrouplist", mMyGroupList);
                startActivity(managerGroupIntent);
            }
        }
    }

    class GetBesideGroupList extends
            AsyncTask<Long, Void, BesidePersonGroupListResponse> {
        /**
         * Copied from the activity field when the task is constructed, so later changes to that
         * field do not affect what this request asks for.
         */
        private final int mTaskLoadingStyle = mCurrentLoadingStyle;

        @Override
        protected BesidePersonGroupListResponse doInBackground(Long... params) {
            // 联网的前提下，可以获取数据
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                return new GetData(mContext).getBesidePersonGroupList(
                        Config.beside_group_url(), mLongitude, mLatitude,
                        mTaskLoadingStyle);
            }
            return null;
        }

        @Override
        protected void onPostExecute(BesidePersonGroupListResponse responseObj) {
            // Resets the shared field to this task's style, so every branch below acts for the
            // request this result belongs to.
            mCurrentLoadingStyle = mTaskLoadingStyle;
            if (responseObj != null && responseObj.status == 200) {
                mHasMoreData = responseObj.more;
                List<PersonGroupData> groupList = Arrays
                        .asList(responseObj.data);
                int groupListSize = groupList.size();
                if (groupListSize > 0) {
                    // 置为-1，以便遍历时判断相邻群的地标是否相同
                    long currentMarkId = -1L;
                    int initCount = 0;
                    if (mCurrentLoadingStyle == GET_DATA_LOADING_FRESH) {
                        if (mGroupList != null && !mGroupList.isEmpty()) {
                            mGroupList.clear();
                        }
                    } else if (mCurrentLoadingStyle == GET_DATA_LOADING_MORE) {
                        // Load-more scans only the new items and seeds currentMarkId with the last
                        // old item's marker. A page that continues the same landmark then gets no
                        // second header. Example: 10 old items ending with marker 7, followed by
                        // new markers 7, 7, 9. Indexes 10 and 11 get "markhide", and index 12 gets
                        // marker 9's name.
                        initCount = mGroupListCount;
                        int lastOldIndex = initCount - 1;
                        currentMarkId = mGroupList.get(lastOldIndex).getMarkerid();
                        mGroupListView.handEventComplete();
                        mGroupListView.removeFooterView(mLoadMoreFootView);
                    }
                    mGroupList.addAll(groupList);
                    // From here the size is that of the whole list, so the loop runs from
                    // initCount to the end, which covers exactly the items just added.
                    groupListSize = mGroupList.size();
                    mGroupListCount = mGroupList.size();
                    if (mNeedHeadViewPosition == null) {
                        mNeedHeadViewPosition = new HashMap<Integer, String>();
                    }
                    // Fresh example: markers 3, 3, 8, 8, 8 give index 0 marker 3's name, index 1
                    // "markhide", index 2 marker 8's name, and indexes 3 and 4 "markhide".
                    for (int groupIndex = initCount; groupIndex < groupListSize; ++groupIndex) {
                        PersonGroupData group = mGroupList.get(groupIndex);
                        long markId = group.getMarkerid();
                        if (markId == currentMarkId) {
                            mNeedHeadViewPosition.put(groupIndex, "markhide");
                            currentMarkId = markId;
                        } else {
                            mNeedHeadViewPosition.put(groupIndex, group.getMarkername());
                            currentMarkId = markId;
                        }
                    }
                    mGroupListView.onRefreshComplete();
                    // The header map is handed to the adapter before the list, so the refreshed
                    // rows are drawn with the new headers.
                    mBesideGroupListAdapter.setmNeedHeadViewPosition(mNeedHeadViewPosition, true);
                    mBesideGroupListAdapter.refreshListAdapter(mGroupList);
                    switchLayout(STATE_NORMAL);
                } else if (groupListSize == 0) {
                    // An empty fresh page shows the no-data layout only when nothing is already
                    // loaded; otherwise the existing list stays on screen.
                    if (mCurrentLoadingStyle == GET_DATA_LOADING_FRESH) {
                        mGroupListView.onRefreshComplete();
                        if (mGroupList == null || mGroupList.isEmpty()) {
                            switchLayout(STATE_NO_DATA);
                        } else {
                            switchLayout(STATE_NORMAL);
                        }
                    } else if (mCurrentLoadingStyle == GET_DATA_LOADING_MORE) {
                        mGroupListView.handEventComplete();
                        mGroupListView.removeFooterView(mLoadMoreFootView);
                        switchLayout(STATE_NORMAL);
                    }
                } else {
                    switchLayout(STATE_NO_DATA);
                }
            } else {
                // Reached for a null response or a status other than 200. The pull-to-refresh or
                // load-more state is closed according to which kind of request this was.
                if (mCurrentLoadingStyle == GET_DATA_LOADING_FRESH) {
                    mGroupListView.onRefreshComplete();
                } else {
                    mGroupListView.handEventComplete();
                    mGroupListView.removeFooterView(mLoadMoreFootView);
                }
                // Existing rows are kept on failure; the error layout is shown only when there is
                // nothing to display.
                if (mGroupList == null || mGroupList.isEmpty()) {
                    switchLayout(STATE_ERROR);
                } else {
                    switchLayout(STATE_NORMAL);
                }
                // The server toast appears only while the network is available, so an offline
                // failure shows only the error layout.
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    ToastUtils.showLongToast(mContext,
                            ResourceIds.StringRes.toast_serverbad);
                }
            }
        }


    }

    class GetMyGroupList extends
            AsyncTask<Void, Void, PersonGroupListData> {
        @Override
        protected PersonGroupListData doInBackground(Void... params) {
            // 联网的前提下，可以获取数据
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                BesidePersonGroupListResponse responseGroupList = new GetData(
                        mContext).getMyCreateGroupList(Config.my_group_url(),
                                mLongitude, mLatitude);
                if (responseGroupList != null) {
                    PersonGroupListData personGroupListData = new PersonGroupListData();
                    // Status and message are copied even when the data array is empty.
                    // onPostExecute can then accept the response and clear both lists.
                    personGroupListData.setMyGroupState(responseGroupList.status);
                    personGroupListData.setMyGroupMessage(responseGroupList.errormsg);
                    PersonGroupData[] responseDatas = responseGroupList.data;
                    if (responseDatas != null && responseDatas.length > 0) {
                        List<PersonGroupData> myGroupList = Arrays.asList(responseDatas);
                        personGroupListData.setMygrouplist(myGroupList);
                        List<PersonGroupData> myUnmarkGroupList = new ArrayList<PersonGroupData>();
                        for (PersonGroupData group : myGroupList) {
                            // Unmarked means marker id 0 and a null or empty name. These objects
                            // are the same references as in myGroupList, so their identity change
                            // appears in both lists.
                            if (group.getMarkerid() == 0 && (group.getMarkername() == null || group.getMarkername().equals(""))) {
                                // 1表示未标记群
                                group.setIdentity(1);
                                myUnmarkGroupList.add(group);
                            }
                        }
                        personGroupListData.setMyunmarkgrouplist(myUnmarkGroupList);
                    }
                    return personGroupListData;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(PersonGroupListData responseObj) {
            // Statuses 200 and 211 are both accepted. Any other status, or a null result, disables
            // the guide and removes its header.
            if (responseObj != null && (responseObj.getMyGroupState() == 200 || responseObj.getMyGroupState() == 211)) {
                List<PersonGroupData> myGroupResultList = responseObj.getMygrouplist();
                // Both lists are cleared and refilled. An accepted response with no groups
                // therefore leaves them empty and hides the title button and the guide.
                if (mMyGroupList != null && !mMyGroupList.isEmpty()) {
                    mMyGroupList.clear();
                }
                if (myGroupResultList != null && !myGroupResultList.isEmpty()) {
                    mMyGroupList.addAll(myGroupResultList);
                }
                if (mMyGroupList.isEmpty()) {
                    mTitleRightView.setVisibility(View.INVISIBLE);
                    mTitleRightView.setOnClickListener(null);
                } else {
                    mTitleRightView.setVisibility(View.VISIBLE);
                    mTitleRightView.setOnClickListener(BesideGroupActivity.this);
                }

                List<PersonGroupData> myUnMarkResultList = responseObj.getMyunmarkgrouplist();
                if (mMyUnmarkGroupList != null && !mMyUnmarkGroupList.isEmpty()) {
                    mMyUnmarkGroupList.clear();
                }
                if (myUnMarkResultList != null && !myUnMarkResultList.isEmpty()) {
                    mMyUnmarkGroupList.addAll(myUnMarkResultList);
                }
                if (mMyUnmarkGroupList.isEmpty()) {
                    //没有未标记群的时候，提示条不显示
                    mIsGuideEnable = false;
                    // Once removed, the guide is not added back by this class, since only onCreate
                    // calls addHeaderView.
                    mGroupListView.removeHeaderView(mAddLocationGuide);
                } else {
                    mIsGuideEnable = true;
                    mAddLocationGuide.setVisibility(View.VISIBLE);
                }

            } else {
                // onPostExecute error for AsyncTask , we think this as request server error
                mIsGuideEnable = false;
                mGroupListView.removeHeaderView(mAddLocationGuide);
            }
        }
    }

    @Override
    public void onUpdateData(int target, int what, Object obj) {
        // ACT_TYPE_OPERATION_ADD adds a newly created group. ACT_TYPE_OPERATION_UPDATE updates an
        // existing one. Both need a non-null PersonGroupData.
        if (target == DataMonitor.DATA_TYPE_NOTIFY_BESIDE_GROUP_LANDMARK) {
            if (what == DataMonitor.ACT_TYPE_OPERATION_ADD && obj != null) {
                // The dialog shown here is dismissed when SortFilterGroupList finishes and calls
                // switchLayout with STATE_NORMAL.
                showProgressDialog(mLoadingProgressDialog);
                updateMyGroupList((PersonGroupData) obj, true);
            }else if (what == DataMonitor.ACT_TYPE_OPERATION_UPDATE && obj != null) {
                showProgressDialog(mLoadingProgressDialog);
                updateMyGroupList((PersonGroupData) obj, false);
            }
        }
    }

    /**
     * For an update, only the first group with a matching id gets the new marker id, name and
     * distance; if no group matches, the list is left as it was but is still re-sorted. For a
     * create, the group is appended. Either way the list is re-sorted so its landmark headers are
     * rebuilt.
     */
    private void updateMyGroupList(PersonGroupData group, boolean isCreate) {
        if (!isCreate) {
            for (PersonGroupData currentGroup : mGroupList) {
                if (currentGroup.getGroupid() == group.getGroupid()) {
                    currentGroup.setMarkerid(group.getMarkerid());
                    currentGroup.setMarkername(group.getMarkername());
                    currentGroup.setDistance(group.getDistance());
                    break;
                }
            }
        } else {
            mGroupList.add(group);
        }
        mSortFilterGroupList = new SortFilterGroupList();
        // The task gets a copy, so the sort on the background thread never works on the mGroupList
        // instance the adapter is showing.
        mSortFilterGroupList.execute(new ArrayList<PersonGroupData>(mGroupList));
    }

    class SortFilterGroupList extends
            AsyncTask<ArrayList<PersonGroupData>, Void, ArrayList<PersonGroupData>> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the UI thread.
         */
        private Map<Integer, String> mSortedHeadViewPosition;

        @Override
        protected ArrayList<PersonGroupData> doInBackground(
                ArrayList<PersonGroupData>... groupListResult) {
            ArrayList<PersonGroupData> newGroupList = groupListResult[0];
            ArrayList<PersonGroupData> sortList = mBesideGroupManager
                    .sortDataList(newGroupList);
            mSortedHeadViewPosition = mBesideGroupManager
                    .filterDataList(sortList);
            return sortList;
        }

        @Override
        protected void onPostExecute(ArrayList<PersonGroupData> result) {
            // The sorted list replaces mGroupList, and mGroupListCount is updated with it so the
            // next load-more starts scanning after the last sorted item. The header map is
            // replaced as a whole.
            mGroupList = result;
            mGroupListCount = result.size();
            mNeedHeadViewPosition = mSortedHeadViewPosition;
            mBesideGroupListAdapter.setmNeedHeadViewPosition(mNeedHeadViewPosition,
                    true);
            mBesideGroupListAdapter.refreshListAdapter(result);
            switchLayout(STATE_NORMAL);
        }

    };

    @Override
    protected void onTitleBackPressed() {
        //[91500000]标题返回按钮的点击数
        BesideInitUtil.reportWrapper(91500000);
        super.onTitleBackPressed();
    }

    public class OnLandMarkClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold the group's PersonGroupData; its marker id and
            // name, plus the current unmarked groups, go to LandmarkGroupActivity.
            PersonGroupData labelPersonGroupData = (PersonGroupData) view.getTag();
            long markerId = labelPersonGroupData.getMarkerid();
            String markerName = labelPersonGroupData.getMarkername();
            Intent landMarkGroupIntent = new Intent(mContext, LandmarkGroupActivity.class);
            landMarkGroupIntent.putExtra("current_mark_id", markerId);
            landMarkGroupIntent.putExtra("current_mark_name", markerName);
            landMarkGroupIntent.putExtra("my_unmark_group_list", mMyUnmarkGroupList);
            BesideGroupActivity.this.startActivity(landMarkGroupIntent);
        }
    }
}
