package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;
import cn.com.prinofen.dialog.ProgressDialogF;

import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.ui.adapter.MarkerListAdapter;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.network.GetData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 附近的地标：列出所在位置附近的地标，可按名称（拼音）筛选、按关键字查询、新建地标。
 * start_activity_flag 1 选一个地标返回（result_marker_id / result_marker_name），2 打开地标的广播。
 */
public class MapAroundTagActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_START_FROM = "start_activity_from";

    public static final String EXTRA_START_FLAG = "start_activity_flag";

    public static final String EXTRA_SELECTED_MARKER = "com.obvalin.beside.map_landmark_selected";

    private static final int FLAG_PICK = 1;

    private int mStartFlag;

    private EditText mSearchEditText;

    private View mClearSearchButton;

    private View mErrorLayout;

    private TextView mErrorTips;

    private ListView mMarkerListView;

    private Button mCreateButton;

    private MarkerListAdapter mMarkerListAdapter;

    private ProgressDialogF mProgressDialog;

    private double mLongitude;

    private double mLatitude;

    private boolean mHasLocation;

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openMarker((Marker) view.getTag(), false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(ResourceIds.Layout2.beside_activity_maparoundtag);
        setTitle(ResourceIds.Strings.maparoundtag_activity_title);
        mStartFlag = getIntent().getIntExtra(EXTRA_START_FLAG, FLAG_PICK);

        mCreateButton = new Button(this);
        mCreateButton.setText(ResourceIds.Strings.create_landmark);
        mCreateButton.setOnClickListener(this);
        setTitleRightView(mCreateButton);

        mSearchEditText = (EditText) findViewById(ResourceIds.Id.edittext_search);
        mClearSearchButton = findViewById(ResourceIds.Id.button_clear_search);
        mErrorLayout = findViewById(ResourceIds.id.query_markerlist_error_layout);
        mErrorTips = (TextView) findViewById(ResourceIds.id.query_markerlist_error_tips);
        mMarkerListView = (ListView) findViewById(ResourceIds.id.listview_makerlist_id);

        mMarkerListAdapter = new MarkerListAdapter(this);
        mMarkerListAdapter.setListView(mMarkerListView);
        mMarkerListAdapter.setOneMarkerSelected(getIntent().getLongExtra(EXTRA_SELECTED_MARKER, -1L));
        mMarkerListView.setAdapter(mMarkerListAdapter);
        mErrorLayout.setOnClickListener(this);
        mClearSearchButton.setOnClickListener(this);
        mClearSearchButton.setVisibility(View.GONE);

        // Typing filters the landmarks shown; the search key asks the server.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mClearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                mMarkerListView.setOnItemClickListener(mItemClickListener);
                mMarkerListAdapter.getFilter().filter(s.toString().trim());
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = mSearchEditText.getText().toString().trim();
                    if (keyword.length() > 10) {
                        ToastUtils.showShortToast(mContext, ResourceIds.Strings.search_landmark_word_number_max10);
                    } else if (keyword.length() > 0 && mHasLocation) {
                        showLoadingDialog();
                        new QueryMarkers(keyword).execute();
                    }
                    return true;
                }
                return false;
            }
        });

        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
        showLoadingDialog();
        requestLocation();
    }

    @Override
    public void useLocationDoSomething(double longitude, double latitude, float derect, float radius) {
        super.useLocationDoSomething(longitude, latitude, derect, radius);
        mLongitude = longitude;
        mLatitude = latitude;
        mHasLocation = true;
        new QueryMarkers(null).execute();
    }

    @Override
    public void onClick(View v) {
        if (v == mCreateButton) {
            String name = mSearchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(name) || !mHasLocation) {
                ToastUtils.showShortToast(mContext, ResourceIds.StringRes.search_maker_hint);
            } else if (name.length() > 10) {
                ToastUtils.showShortToast(mContext, ResourceIds.Strings.search_landmark_word_number_max10);
            } else {
                showLoadingDialog();
                new CreateMarker(name).execute();
            }
        } else if (v == mClearSearchButton) {
            mSearchEditText.setText("");
        } else if (v == mErrorLayout && mHasLocation) {
            showLoadingDialog();
            new QueryMarkers(null).execute();
        }
    }

    /**
     * Picking returns the landmark; browsing opens its broadcasts.
     */
    private void openMarker(Marker marker, boolean localCreate) {
        if (marker == null || (marker.localCreate && marker.id == -999)) {
            return;
        }
        if (mStartFlag == FLAG_PICK) {
            Intent data = new Intent();
            data.putExtra("result_marker_id", marker.id);
            data.putExtra("result_marker_name", marker.name);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, MarkerAroundBroadcastListActivity.class);
            intent.putExtra(MarkerAroundBroadcastListActivity.EXTRA_MAKER, marker);
            intent.putExtra(MarkerAroundBroadcastListActivity.LOCAL_CREATE, localCreate);
            startActivity(intent);
        }
    }

    private void showMarkers(List<Marker> markers) {
        if (markers.isEmpty()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorTips.setText(ResourceIds.StringRes.toast_not_found_landmark_click_and_create);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
        mMarkerListAdapter.setListData(markers);
        mMarkerListAdapter.setFilterQueryListData(markers);
        mMarkerListView.setOnItemClickListener(mItemClickListener);
        mMarkerListAdapter.notifyDataSetChanged();
    }

    private void showLoadingDialog() {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The landmarks around the position, or those matching a keyword.
     */
    class QueryMarkers extends AsyncTask<Void, Void, MarkerResponse> {

        private String keyword;

        QueryMarkers(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected MarkerResponse doInBackground(Void... params) {
            try {
                GetData getData = new GetData(mContext);
                if (keyword == null) {
                    return getData.getMyAroundMakerList(mLongitude, mLatitude);
                }
                return getData.queryLandmarksByKeyword(String.valueOf(mLongitude),
                        String.valueOf(mLatitude), keyword);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(MarkerResponse response) {
            dismissLoadingDialog();
            if (response != null && response.status == 200) {
                mMarkerListAdapter.mListDataFromQuery = keyword != null;
                showMarkers(response.data == null ? new ArrayList<Marker>()
                        : new ArrayList<Marker>(Arrays.asList(response.data)));
            } else {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorTips.setText(ResourceIds.Strings.maparoundtag_map_network_error);
            }
        }
    }

    class CreateMarker extends AsyncTask<Void, Void, MarkerResponse> {

        private String name;

        CreateMarker(String name) {
            this.name = name;
        }

        @Override
        protected MarkerResponse doInBackground(Void... params) {
            try {
                return new GetData(mContext).createLandMark(name, String.valueOf(mLongitude),
                        String.valueOf(mLatitude));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(MarkerResponse response) {
            dismissLoadingDialog();
            if (response != null && response.status == 200 && response.data != null
                    && response.data.length > 0) {
                ToastUtils.showShortToast(mContext, ResourceIds.Strings.create_landmark_success);
                Marker marker = response.data[0];
                marker.localCreate = true;
                openMarker(marker, true);
            } else {
                ToastUtils.showShortToast(mContext, ResourceIds.Strings.create_landmark_failed);
            }
        }
    }
}
