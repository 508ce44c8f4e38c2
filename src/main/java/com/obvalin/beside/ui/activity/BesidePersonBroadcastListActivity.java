/*
 * Shows the broadcast list opened from the current user's own profile, adding a filter popup, a
 * profile header and cover changing on top of the parent list screen. onCreate reads the saved
 * filter (0 is friends' posts without location, 1 is nearby posts with location), loads cached
 * entries and then refreshes. Picking a filter stores it, clears the list and repeats that load.
 * onResume shows the stored profile row and starts GetPersonInfo, which replaces that row and
 * redraws the header from the network. Cover changes run through onActivityResult, from the picker
 * or camera to an image screen and back as request 14, which hands the file to
 * UploadCoverImageTask.
 */
package com.obvalin.beside.ui.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.prinofen.NoticeUIState;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.PersonInfoResponse;
import com.obvalin.beside.manager.BroadCastHandlerManager;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.MediaStore;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.adapter.FilterTypeListAdapter;
import cn.com.prinofen.dialog.PopMenuDialog;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ICSDiskLruCache;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 从个人页面进来的广播列表页面
 */
public class BesidePersonBroadcastListActivity extends BesideBroadcastListActivity {

    /** 保存筛选模式的KEY值 */
    private final String BESIDE_FILTER_TYPE = "beside_filter_type";

    /** 当前待上传的封面文件路径 */
    private String mCurrentCoverFile;

    /**
     * The filter popup: mFilterTypeView is inflated once in onCreate, holds mFilterTypeListView
     * backed by mFilterTypeListAdapter, and is shown inside mFilterTypePopupWindow anchored to the
     * title bar.
     */
    private PopMenuDialog mFilterTypePopupWindow;
    private ListView mFilterTypeListView;
    private FilterTypeListAdapter mFilterTypeListAdapter;
    private View mFilterTypeView;
    /**
     * Title text of the filter chosen at creation, taken from the broadcast_filter_type string
     * array at index mCurrentFilterTypeInt.
     */
    private String mCurrentFilterTypeStr;
    /**
     * 0 for the friends' list and 1 for the nearby list; it mirrors the value saved under
     * BESIDE_FILTER_TYPE and is updated by storeCurrentFilterType.
     */
    private int mCurrentFilterTypeInt;

    /** 在onResume需要判断要不要刷个人信息 */
    private boolean mFreshPersonInfo = false;

    /** 个人页面已被打开 */
    private boolean mEnterPersonPage = false;

    /** 个人页面回退标志 */
    private final int PERSONAL_PAGE_BACK_BESIDE_BROADCAST_LIST = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the parent's onCreate
        // runs.
        mFromPerson = true;
        super.onCreate(savedInstanceState);
        // The title's right button opens the send screen and the middle title area opens the
        // filter popup; both clicks are handled in onClick below.
        setBackgroundRightView(ResourceIds.Drawable2.beside_add_defalut_broadcast_button_drawable);
        mTitleRightView.setOnClickListener(this);

        findViewById(ResourceIds.Id.beside_linearlayout_middle).setOnClickListener(this);
        // The "show" arrow is the closed-popup icon; onClick swaps in the "dimiss" icon when the
        // popup opens, and the dismiss listener swaps it back.
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                ResourceIds.Drawable2.beside_broadcastlist_filtertype_show, 0);

        mContext = this;
        // The saved filter defaults to 0, so a first launch shows the friends' list without asking
        // for location. A stored 1 selects the nearby URL, turns on mNeedLocation and titles the
        // screen with entry 1 of broadcast_filter_type.
        mCurrentFilterTypeInt = mSharedPreferences.getInt(BESIDE_FILTER_TYPE, 0);
        if (mCurrentFilterTypeInt == 0) {
            // 仅关注人动态
            mNeedLocation = false;
            mCurrentTypeUri = Config.get_broadcast_list_friend_url();
        } else if (mCurrentFilterTypeInt == 1) {
            // 身边动态
            mNeedLocation = true;
            mCurrentTypeUri = Config.get_broadcast_list_around_url();
        }
        mCurrentFilterTypeStr = getResources().getStringArray(ResourceIds.StringRes.broadcast_filter_type)[mCurrentFilterTypeInt];
        // Cached broadcasts are loaded before needRequestLocationOrRefersh starts the fresh
        // request for mCurrentTypeUri, so the URI and mNeedLocation must already be set above.
        getDynamicCacheTask();
        this.setTitle(mCurrentFilterTypeStr);
        // 判断是否需要请求位置信息
        needRequestLocationOrRefersh();

        // The manager lives on the shared BesideInitUtil instance and is created here only when it
        // does not exist yet. It is then asked for failed sends with mContext, which must be
        // assigned first.
        if (BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager == null) {
            BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager = new BroadCastHandlerManager(
                    mContext);
        }
        BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager
                .getSendFailedBroadcasts(mContext, 1);

        // Inflated without a parent because the view is handed to the popup through setContentView
        // with explicit wrap-content params.
        mFilterTypeView = this.getLayoutInflater().inflate(ResourceIds.Layout2.beside_dialog_popmenu_filtertype,
                null);
        mFilterTypeListView = (ListView) mFilterTypeView
                .findViewById(ResourceIds.Id.beside_popupmenu_filtertype_listview_id);
        mFilterTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // needRefresh is set only when the chosen filter changes mCurrentTypeUri. Tapping
                // the already active entry just stores it, retitles the screen and reports. Any
                // position beyond 1 always forces a reload with the current URI.
                boolean needRefresh = false;
                if (mFilterTypeListAdapter != null) {
                    mFilterTypeListAdapter.setPressedPostion(position);
                }

                if (position == 0) {
                    // storeCurrentFilterType also closes the popup, so the popup is gone before
                    // any reload starts.
                    storeCurrentFilterType(0);
                    mNeedLocation = false;
                    setTitle(ResourceIds.Strings.popupmenu_filtertype_friend_str);
                    if (!mCurrentTypeUri.equals(Config.get_broadcast_list_friend_url())) {
                        mCurrentTypeUri = Config.get_broadcast_list_friend_url();
                        needRefresh = true;
                    }
                    // Each filter choice passes its own fixed code to reportWrapper, whether or
                    // not the list reloads.
                    BesideInitUtil.reportWrapper(90200014L);
                } else if (position == 1) {
                    storeCurrentFilterType(1);
                    mNeedLocation = true;
                    setTitle(ResourceIds.Strings.popupmenu_filtertype_beside_str);
                    if (!mCurrentTypeUri.equals(Config.get_broadcast_list_around_url())) {
                        mCurrentTypeUri = Config.get_broadcast_list_around_url();
                        needRefresh = true;
                    }
                    BesideInitUtil.reportWrapper(90200015L);
                } else {
                    needRefresh = true;
                }

                if (needRefresh) {
                    // Reload order: show progress, reattach the adapter, empty it so entries from
                    // the other filter vanish, then load the new filter's cache and request fresh
                    // data.
                    showProgressDialog();
                    mBroadCastListView.setAdapter(mBesideBroadCastListAdapter);
                    mBesideBroadCastListAdapter.setListAndRefresh(new ArrayList<>());
                    mBesideBroadCastListAdapter.notifyDataSetChanged();
                    getDynamicCacheTask();
                    needRequestLocationOrRefersh();
                }
            }

        });
        // Built with the saved filter index so the active entry is marked when the popup first
        // opens.
        mFilterTypeListAdapter = new FilterTypeListAdapter(this, mCurrentFilterTypeInt);
        mFilterTypeListView.setAdapter(mFilterTypeListAdapter);

        mFilterTypePopupWindow = new PopMenuDialog(this);
        mFilterTypePopupWindow.setContentView(mFilterTypeView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anchored to the top centre of the title bar; showFilterTypeDialog sets this again before
        // every show.
        mFilterTypePopupWindow.setDialogLoaction(mTitleBarView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mFilterTypePopupWindow.setCanceledOnTouchOutside(true);
        // Runs on every dismissal, including touches outside, so the title arrow returns to its
        // closed icon.
        mFilterTypePopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        ResourceIds.Drawable2.beside_broadcastlist_filtertype_show, 0);
            }
        });
        // Set last so the first onResume after creation loads the profile header.
        mFreshPersonInfo = true;
    }

    /**
     * Fills the header from ps: cover, portrait and nickname. With fromCache true, the cover is
     * decoded straight from the disk-cache file path for originalUri; an OutOfMemoryError leaves
     * the current cover in place. With fromCache false, the cover is fetched from the network only
     * when that file is not already on disk, so a cover already shown from the cache is not
     * reloaded.
     */
    private void refershPersonInfo(PersonInfo ps, boolean fromCache) {
        // 设置封面
        if (!TextUtils.isEmpty(ps.originalUri)) {
            if (fromCache) {
                String path = ICSDiskLruCache.getFilePathFromUrl(ps.originalUri);
                try {
                    Bitmap des = BitmapFactory.decodeFile(path);
                    mCover.setImageBitmap(des);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                if (!judgeUrlInSDCache(ps.originalUri)) {
                    BesideInitUtil
                            .getBesideInitUtilInstance()
                            .getImageFetcher()
                            .loadImage(
                                    ps.originalUri,
                                    mCover,
                                    ResourceIds.Drawable2.beside_personal_page_default_cover,
                                    ImageData.ImageSource.INTERNET, null);
                }
            }
        }

        // The portrait goes through the image fetcher on every call, with the default contact
        // drawable shown until it loads.
        if (!TextUtils.isEmpty(ps.portraituri)) {
            BesideInitUtil.getBesideInitUtilInstance().getImageFetcher()
                    .loadImage(ps.portraituri, mPortraitView,
                            ResourceIds.Drawable2.beside_contact_default, ImageData.ImageSource.INTERNET, null);
        }
        mName.setText(ps.nickname);
    }

    /**
     * 判断URL在不在SD的缓存中
     */
    private boolean judgeUrlInSDCache(String url) {
        // A null path from the cache means no file can exist, so the result is false; otherwise
        // the result tells whether the file is on disk.
        String path = ICSDiskLruCache.getFilePathFromUrl(url);
        if (path != null) {
            File cacheFile = new File(path);
            return cacheFile.exists();
        } else
            return false;
    }

    /**
     * 显示筛选列表对话框
     */
    @Override
    protected void showFilterTypeDialog() {
        super.showFilterTypeDialog();
        // The isShowing check makes a second call while the popup is open do nothing: the popup is
        // neither re-anchored nor shown again.
        if (mFilterTypePopupWindow != null && !mFilterTypePopupWindow.isShowing()) {
            mFilterTypePopupWindow.setDialogLoaction(mTitleBarView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            mFilterTypePopupWindow.show();
        }

    }

    /**
     * 关闭筛选列表对话框
     */
    @Override
    protected void dismissFilterTypeDialog() {
        super.dismissFilterTypeDialog();
        // Only an open popup is dismissed, so storeCurrentFilterType and onDestroy can call this
        // when the popup is already closed.
        if (mFilterTypePopupWindow != null && mFilterTypePopupWindow.isShowing()) {
            mFilterTypePopupWindow.dismiss();
        }
    }

    /**
     * 个人页面是通过这里刷新的
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared at once, so the profile is read only on the first resume after
        // onCreate or after coming back from the personal page.
        if (mFreshPersonInfo) {
            this.mFreshPersonInfo = false;
            // The stored row for the current user is shown first as a quick header; GetPersonInfo
            // then fetches the server copy and redraws the header when it arrives.
            Object ps = HappySQL.sql2VO(getContentResolver(),
                    BesideContract.PersonalInforDB.buildPersonalInfoUri(String.valueOf(Account.getUserId())),
                    PersonInfo.class);
            if (ps != null && ps instanceof PersonInfo) {
                refershPersonInfo((PersonInfo) ps, true);
            }
            GetPersonInfo execute = new GetPersonInfo();
            execute.execute(Account.getUserId());
        }
        // On every resume, each notice row with notice_status 0 and subtype 1 is set to status 1.
        ContentValues values = new ContentValues();
        values.put("notice_status", Integer.valueOf(1));
        this.getContentResolver()
                .update(BesideContract.NoticeDB.CONTENT_URI, values, "notice_status=? and subtype=? ",
                        new String[] {
                                "0",
                                "1"
                        });
        // Each registered NoticeUIState gets uiOnResume after the notice rows are updated; a null
        // or empty list is skipped.
        if (BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates() != null
                && !BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates().isEmpty()) {
            for (NoticeUIState noticeUIState : BesideInitUtil.getBesideInitUtilInstance()
                    .getNoticeUIStates()) {
                noticeUIState.uiOnResume();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called here so the popup is not left showing once the activity is destroyed.
        dismissFilterTypeDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks whose ids are not matched in this chain reach the parent's onClick at the end.
        if (id == ResourceIds.Id.beside_linearlayout_middle) {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    ResourceIds.Drawable2.beside_broadcastlist_filtertype_dimiss, 0);
            showFilterTypeDialog();
        } else if (id == ResourceIds.Id.beside_view_title_right_id) {
            Intent intent = new Intent();
            // With FLAG_ACTIVITY_CLEAR_TOP, if a SendBroadcastActivity is already in the task, the
            // activities above it are closed rather than a second copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("send_broadcast_from_person", true);
            intent.setClass(BesidePersonBroadcastListActivity.this, SendBroadcastActivity.class);
            startActivity(intent);
        } else if (id == ResourceIds.Id.beside_dynamic_list_user_portrait_id
                || id == ResourceIds.Id.beside_dynamic_list_user_name_id) {
            // Setting the flag before leaving makes onResume reload the header on return; the
            // page's result arrives under PERSONAL_PAGE_BACK_BESIDE_BROADCAST_LIST.
            mFreshPersonInfo = true;
            Intent Intent = new Intent();
            Intent.putExtra("extra_userid", Account.getUserId());
            Intent.setClass(BesidePersonBroadcastListActivity.this, PersonalPageActivity.class);
            startActivityForResult(Intent, PERSONAL_PAGE_BACK_BESIDE_BROADCAST_LIST);
        } else if (id == ResourceIds.Id.beside_dynamic_list_user_cover_id) {
            selectCoverImage();
            BesideInitUtil.reportWrapper(90200013L);
        } else {
            super.onClick(v);
        }
    }

    /** The cover's request codes (12 to 14) are apart from those of the quick posts (2 to 4). */
    private void selectCoverImage() {
        // ACTION_GET_CONTENT with an image MIME type lets the user pick from any image provider;
        // the chosen Uri comes back to onActivityResult as request 12.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result other than RESULT_OK stops here for all request codes, including the
        // personal page return and codes handled by the parent, so a cancelled personal page
        // triggers no refresh.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Cover flow uses request codes: 12 is a gallery pick that opens ShowPhotoImageActivity, 13
        // is a camera capture that opens ImageProcessorActivity, and both of those come back as 14,
        // which uploads the processed file.
        switch (requestCode) {
            case 13:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Nothing follows when BesideInitUtil.imgFileUri is null.
                if (BesideInitUtil.imgFileUri != null) {
                    // When the camera did not hand back that same Uri, a media scan of the file is
                    // broadcast so the system indexes it.
                    if (intent == null || null == intent.getData()
                            || !intent.getData().equals(BesideInitUtil.imgFileUri)) {
                        Intent insertIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                BesideInitUtil.imgFileUri);
                        sendBroadcast(insertIntent);
                    }

                    Intent intentCrop = new Intent();
                    intentCrop.setClass(this, ImageProcessorActivity.class);
                    intentCrop.putExtra("type_from",
                            "type_from_capture");
                    // The image screen gets the capture as a Uri string under entirePath, and its
                    // result comes back as request 14.
                    intentCrop.putExtra("entirePath", BesideInitUtil.imgFileUri.toString());
                    startActivityForResult(intentCrop,
                            14);
                }
                break;
            case 12:
                if (resultCode != RESULT_OK || intent == null || intent.getData() == null) {
                    return;
                }
                // Turns the picked Uri into a file path; an empty result ends the flow without a
                // message.
                String result = BitmapUtils.getImagePathByIntent(this, intent);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Intent intentCrop = new Intent(this, ShowPhotoImageActivity.class);
                intentCrop.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", result);
                intentCrop.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE",
                        2);
                startActivityForResult(intentCrop,
                        14);
                break;

            case 14:
                // A missing result intent counts as failed processing and shows a toast, while a
                // missing big_img_out_path ends the flow quietly.
                String coverPath = null;
                if (intent == null) {
                    ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_process_image_failed);
                    return;
                }
                coverPath = intent.getStringExtra("big_img_out_path");
                // Stored in the field before the task starts because the background upload reads
                // mCurrentCoverFile to rename or delete the file.
                mCurrentCoverFile = coverPath;
                if (coverPath != null) {
                    new UploadCoverImageTask().execute(coverPath);
                }
                break;
            case PERSONAL_PAGE_BACK_BESIDE_BROADCAST_LIST:
                if (intent != null) {
                    // The personal page may return a broadcast deleted there, which is removed
                    // from the local list. The list is then refreshed with getNewBroadcasts, even
                    // when no intent came back.
                    BroadCastNews news = (BroadCastNews) intent.getSerializableExtra("com.obvalin.beside.del_broadcast");
                    mBesideBroadCastListAdapter.deleteOneBroadcast(news);
                }
                getNewBroadcasts();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);

        }
    }

    /**
     * 存储当前筛选类型
     */
    private void storeCurrentFilterType(int filterType) {
        // commit writes synchronously, so the choice is saved before the popup closes and any
        // reload begins.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(BESIDE_FILTER_TYPE, filterType);
        editor.commit();
        // Redraws the popup rows with the pressed position set earlier by onItemClick, then
        // records the index and closes the popup.
        mFilterTypeListAdapter.notifyDataSetChanged();
        mCurrentFilterTypeInt = filterType;
        dismissFilterTypeDialog();
    }

    /**
     * 后台数据回调总入口
     */
    @Override
    public void onUpdateData(int dataType, int operationType, Object obj) {
        // toast stays true only when obj is null or not a BroadCastNewsResponse; in that case a
        // server-error toast is shown, but only while the network is available. An empty data
        // array clears the flag without changing the list.
        boolean toast = true;
        // The person and group send results handle ACT_TYPE_OPERATION_ADD and
        // ACT_TYPE_OPERATION_DELETE the same way, and only the first item of the response is used.
        // ACT_SEND_BROADCAST_RESULT_DB_NUMBER under the person result carries an Integer count of
        // failed sends.
        switch (dataType) {
            case DataMonitor.DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT:
                switch (operationType) {
                    case DataMonitor.ACT_TYPE_OPERATION_ADD:
                        if (obj != null && obj instanceof BroadCastNewsResponse) {
                            BroadCastNewsResponse resp = (BroadCastNewsResponse) obj;
                            if (resp.data.length > 0) {
                                // Only the person result runs loadDataShowView(true, false) after
                                // adding; the group branch below adds without it.
                                mBesideBroadCastListAdapter.addOneBroadcast(resp.data[0],
                                        mCurrentTypeUri);
                                loadDataShowView(true, false);
                            }
                            toast = false;
                        }

                        if (toast && NetworkHelpers.isNetworkAvailable(mContext)) {
                            ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                        }

                        break;
                    case DataMonitor.ACT_TYPE_OPERATION_DELETE:
                        if (obj != null && obj instanceof BroadCastNewsResponse) {
                            BroadCastNewsResponse resp = (BroadCastNewsResponse) obj;
                            if (resp.data.length > 0) {
                                mBesideBroadCastListAdapter.deleteOneBroadcast(resp.data[0]);
                            }
                            toast = false;
                        }
                        if (toast && NetworkHelpers.isNetworkAvailable(mContext)) {
                            ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                        }
                        break;
                    case DataMonitor.ACT_SEND_BROADCAST_RESULT_DB_NUMBER:
                        setSendFailedToast((Integer) obj);
                        break;
                    default:
                        break;
                }
                break;
            case DataMonitor.DATA_TYPE_NOTIFY_SEND_GROUP_BROADCAST_RESULT:
                switch (operationType) {
                    case DataMonitor.ACT_TYPE_OPERATION_ADD:
                        if (obj != null && obj instanceof BroadCastNewsResponse) {
                            BroadCastNewsResponse resp = (BroadCastNewsResponse) obj;
                            if (resp.data.length > 0) {
                                mBesideBroadCastListAdapter.addOneBroadcast(resp.data[0],
                                        mCurrentTypeUri);
                            }
                            toast = false;
                        }

                        if (toast && NetworkHelpers.isNetworkAvailable(mContext)) {
                            ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                        }
                        break;
                    case DataMonitor.ACT_TYPE_OPERATION_DELETE:
                        if (obj != null && obj instanceof BroadCastNewsResponse) {
                            BroadCastNewsResponse resp = (BroadCastNewsResponse) obj;
                            if (resp.data.length > 0) {
                                mBesideBroadCastListAdapter.deleteOneBroadcast(resp.data[0]);
                            }
                            toast = false;
                        }
                        if (toast && NetworkHelpers.isNetworkAvailable(mContext)) {
                            ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                super.onUpdateData(dataType, operationType, obj);
                break;
        }
    }

    /**
     * Uploads the processed cover at params[0] and returns the bitmap to show, or null on any
     * failure, which onPostExecute turns into a failure toast. On a 200 response with an
     * originalUri, it updates the profile row and records a MediaStore entry keyed by the disk
     * hash of that URI. It then renames the local file to that key in the same folder, decodes it
     * and adds it to the memory cache under the same key.
     */
    public class UploadCoverImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            PersonInfoResponse personInfoResp = null;
            Bitmap coverBitmap = null;
            try {
                GetData getData = new GetData(BesidePersonBroadcastListActivity.this);
                personInfoResp = getData.uploadCoverImage(params[0]);
                // Any other response, including a null one, deletes the local file; an IOException
                // from the upload keeps the file and returns null.
                if (personInfoResp != null && personInfoResp.status == 200
                        && personInfoResp.data != null && personInfoResp.data.length > 0) {
                    PersonInfo pi = personInfoResp.data[0];
                    if (pi != null && !TextUtils.isEmpty(pi.originalUri)) {
                        HappySQL.updateVO(BesidePersonBroadcastListActivity.this.getContentResolver(),
                                BesideContract.PersonalInforDB.CONTENT_URI, pi, "userid = "
                                        + Account.getUserId(), null);
                        // The hash of pi.originalUri serves as the MediaStore key, the new file
                        // name and the memory-cache key, so all three stay linked.
                        String coverPathFileName = ImageCache.hashKeyForDisk(pi.originalUri);
                        MediaStore tmp = new MediaStore();
                        tmp.key = coverPathFileName;
                        tmp.dirname = BesideInitUtil.SUBDIRNAME;
                        tmp.url = pi.originalUri;
                        tmp.type = 1;
                        HappySQL.addVO(BesidePersonBroadcastListActivity.this.getContentResolver(),
                                BesideContract.MediatStoreDB.CONTENT_URI, tmp);

                        // tempFile stays null when either name is missing, and the decode below
                        // runs only if a file exists under the new name.
                        File tempFile = null;
                        if (mCurrentCoverFile != null && coverPathFileName != null) {
                            File existingFile = new File(mCurrentCoverFile);
                            tempFile = new File(existingFile.getParentFile(), coverPathFileName);
                            existingFile.renameTo(tempFile);
                        }
                        if (tempFile != null && tempFile.exists()) {
                            try {
                                // An OutOfMemoryError while decoding is caught and leaves
                                // coverBitmap null, so the upload and database rows stand but the
                                // failure toast is shown.
                                coverBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                BesideInitUtil.getBesideInitUtilInstance().getImageCache()
                                        .addBitmapToMemCache(coverPathFileName, coverBitmap);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (mCurrentCoverFile != null) {
                    FileUtils.deleteFile(mCurrentCoverFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return coverBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result and a missing mCover both lead to the failure toast.
            if (result != null && mCover != null) {
                mCover.setImageBitmap(result);
            } else {
                ToastUtils.showShortToast(mContext, ResourceIds.Strings.toast_change_cover_failed);
            }
        }
    }

    // 加载并解析个人信息
    class GetPersonInfo extends AsyncTask<Long, Object, PersonInfo> {
        @Override
        protected PersonInfo doInBackground(Long... psObj) {
            PersonInfoResponse resp = null;
            // Without a network connection no request is made and the task returns null, leaving
            // the header from the stored row as it is.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                try {
                    resp = new GetData(mContext).getPersonInfo(psObj[0]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (resp != null && resp.data != null && resp.data.length > 0) {
                PersonInfo pi = resp.data[0];
                if (pi != null) {

                    // The old row for this user is deleted before the new one is added, so the
                    // table keeps one row for the user; onResume reads that same row.
                    HappySQL.deleteData(getContentResolver(),
                            BesideContract.PersonalInforDB.buildPersonalInfoUri(String.valueOf(psObj[0])), null, 0L);

                    HappySQL.addVO(getContentResolver(), BesideContract.PersonalInforDB.CONTENT_URI, pi);
                }
                // pi can be null here, which makes onPostExecute skip the redraw.
                return pi;
            }
            return null;
        }

        @Override
        protected void onPostExecute(PersonInfo result) {
            if (result != null) {
                // fromCache is false here, so the cover is downloaded only when its file is not
                // already on disk.
                refershPersonInfo(result, false);
            }
        }
    }
}
