/*
 * An Android activity that shows a feed of BroadCastNews items and lets the user start new posts
 * from it. The first page comes from GetNewBroadcasts, which is started directly or after a
 * location fix through needRequestLocationOrRefersh. That task pushes the list into the adapter,
 * saves a copy to DynamicCache, and drives the empty and failure tip through loadDataShowView.
 * Scrolling to the end runs GetNextPageNewBroadcasts, which appends to the same
 * mListBroadCastNews. Video, camera and album results come back through onActivityResult and are
 * forwarded as an Attachment to SendBroadcastActivity. A receiver and a content-provider query
 * keep a notice banner in step with unread notices, and the menu key opens two pop-up dialogs
 * together.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.prinofen.NoticeUIState;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.adapter.BesideBroadcastListAdapter;
import com.obvalin.beside.ui.adapter.BesidePopMenuAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Receives two kinds of scroll callbacks from CustomListView: one toggles the failed-send banner
 * and the other switches the bottom bar background. The protected fields mCurrentTypeUri,
 * mFromPerson, mGroupId and mGroupUri choose which feed is requested, cached and passed on to the
 * detail screen.
 */
public class BesideBroadcastListActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnListViewScrollListener, CustomListView.OnScrollChangeStateLinstener {

    private final String TAG = BesideBroadcastListActivity.class.getSimpleName();
    /**
     * Request codes sent with startActivityForResult and matched in the single switch in
     * onActivityResult, so each must stay distinct.
     */
    private final int REQUEST_CODE_RECORD_VIDEO = 1;
    private final int REQUEST_CODE_SELECT_IMAGE = 2;
    private final int REQUEST_CODE_CAPTURE_IMAGE = 3;
    private final int REQUEST_CODE_PROCESS_IMAGE = 4;
    private final int REQUEST_CODE_VISIT_BROADCAST_DETAIL = 5;
    /**
     * Action that the receiver registered in onCreate filters on; each matching broadcast makes
     * refreshNoticeTip query the unread notice count again.
     */
    public static String ACTION_NEW_NOTICE = "service_come_new_notice";
    private LinearLayout mSendBroadCastController;
    private LinearLayout mVideoBroacastImageView;
    private LinearLayout mPhotoBroadcastImageView;
    private LinearLayout mDefaultBroadcastImageView;
    public BesideBroadcastListAdapter mBesideBroadCastListAdapter;
    protected ProgressDialogF mProgressDialog;
    public CustomListView mBroadCastListView;
    private LinearLayout mTipsLayout;
    private TextView mTipsError;
    private View mOverFootView;
    /**
     * Set only by loadDataShowView: true after a failed load that left the list empty, false when
     * the server returned no items, and read when the error tip is tapped to decide whether to
     * retry.
     */
    private boolean mCanRefresh;
    /**
     * getNewBroadcasts starts a task only while this is true; it is set before each request and
     * cleared when the progress dialog is cancelled.
     */
    protected boolean mIsResponseCallback;// 当期页面是否已经退出，从而可以决定是否继续执行后续
    /**
     * Replaced by the first page in GetNewBroadcasts.onProgressUpdate and extended by each next
     * page; its size decides whether a finished request shows a tip.
     */
    private ArrayList<BroadCastNews> mListBroadCastNews = new ArrayList<BroadCastNews>(); // 获取到的动态消息列表
    private TextView mSendBroadNumberToast;
    /**
     * True only while the last setSendFailedToast call had a positive count; the scroll handler
     * changes the banner only when it is set.
     */
    private boolean mSendBroadNumberToastEnable = false;
    private PopMenuDialog mSettingPopMenuDialog;

    /**
     * Cleared when the network is unavailable, so that an empty cache result shows the failure tip
     * at once instead of leaving the progress dialog up for a location answer.
     */
    private boolean mIsRequestLocation = true; // 是否会请求地理位置
    protected boolean mNeedLocation; // 刷新前是否需要请求地理位置
    /**
     * Kept so that cancelling the progress dialog can reach the most recently started task.
     */
    private GetNewBroadcasts mGetNewBroadcasts; // 获取最新动态消息

    public DynamicCache mDynamicCache = null; // 动态消息缓存
    protected String mCurrentTypeUri = Config.get_broadcast_list_friend_url(); // 获取过滤类型，默认为好友
    protected boolean mFromPerson; // 是否来自个人动态
    protected long mGroupId = 0; // 群列表用
    protected String mGroupUri = ""; // 群列表用
    // 用于显示消息中心的新消息提示
    private View mNoticeView;
    private View mNoticeViewCloser;
    private TextView mNoticeContent;
    // 个人动态列表用到
    protected View mHeaderView;
    protected ImageView mCover;
    protected ImageView mPortraitView;
    protected TextView mName;
    private View footView;
    private GridView menuGrid;
    private PopMenuDialog mMenuPopMenuDialog;
    /**
     * Cache category set by loadCacheDynamic from mCurrentTypeUri (11, 12, 13 or 31). It stays 0
     * until that method runs. GetNewBroadcasts caches its results under whatever value the field
     * holds at that moment, and the detail screen receives the same value.
     */
    int mDynamicBelongType;
    private ServiceComeNewNotice mServiceComeNewNotice;
    private TextView mOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_besidebroadcastlist);
        mNoticeView = findViewById(R.id.top_notice_id);
        mNoticeViewCloser = findViewById(R.id.notice_close_id);
        mNoticeContent = (TextView) findViewById(R.id.notice_content_id);
        mNoticeViewCloser.setOnClickListener(this);
        mNoticeView.setOnClickListener(this);
        // Must be assigned before initBroadCastList and initPopUpMenu run, because both use
        // mContext for adapters and network checks.
        mContext = this;
        mDynamicCache = new DynamicCache(BesideBroadcastListActivity.this);
        mServiceComeNewNotice = new ServiceComeNewNotice();
        registerReceiver(mServiceComeNewNotice, new IntentFilter(ACTION_NEW_NOTICE));
        mSendBroadCastController = (LinearLayout) this.findViewById(R.id.send_broadcast_controller_bottom);

        mVideoBroacastImageView = (LinearLayout) this.findViewById(R.id.imageview_video_button_id);
        mVideoBroacastImageView.setOnClickListener(this);

        mPhotoBroadcastImageView = (LinearLayout) this.findViewById(R.id.imageview_photo_button_id);
        mPhotoBroadcastImageView.setOnClickListener(this);

        mDefaultBroadcastImageView = (LinearLayout) this.findViewById(R.id.imageview_fabudefault_id);
        mDefaultBroadcastImageView.setOnClickListener(this);

        // 服务器连接失败显示提示
        mTipsLayout = (LinearLayout) this.findViewById(R.id.activity_common_broadcast_error_layout);
        mTipsLayout.setOnClickListener(this);
        mTipsError = (TextView) this.findViewById(R.id.activity_common_broadcast_error_tips);

        mSendBroadNumberToast = (TextView) this.findViewById(R.id.view_newbroadcast_number_toast_id);
        mSendBroadNumberToast.setOnClickListener(this);

        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling clears mIsResponseCallback so that no new fetch starts, and clears
        // responseRequest so that a running task skips its network call and UI update. It then
        // cancels the task and leaves the screen through onTitleBackPressed.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mIsResponseCallback = false;
                if (mGetNewBroadcasts != null) {
                    mGetNewBroadcasts.responseRequest = false;
                    mGetNewBroadcasts.cancel(true);
                }
                onTitleBackPressed();
            }
        });
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));
        // Stays up until a cached list appears, a network result arrives, or the offline path in
        // needRequestLocationOrRefersh dismisses it.
        showProgressDialog();

        initBroadCastList();

        // NoticeUIStateImpl forwards each callback to the matching ui* method of this activity.
        BesideInitUtil.getBesideInitUtilInstance().registerNoticeUIStateChangeListener(
                new NoticeUIStateImpl());

        initPopUpMenu();

        // Bottom-anchored settings dialog; onKeyDown shows it together with the top grid menu.
        mSettingPopMenuDialog = new PopMenuDialog(BesideBroadcastListActivity.this,
                R.style.PrinofenTheme_Dialog_ExitMenu);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.beside_dialog_popmenu_exit, null);
        layout.setFocusableInTouchMode(true);
        mSettingPopMenuDialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mSettingPopMenuDialog.setDialogLoaction(null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mSettingPopMenuDialog.setCanceledOnTouchOutside(true);
        // While the dialog is open, a menu key press closes it and consumes the event; all other
        // keys pass through to default handling.
        mSettingPopMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_MENU == keyCode && event.getAction() == KeyEvent.ACTION_DOWN
                        && mSettingPopMenuDialog.isShowing()) {
                    mSettingPopMenuDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        mOption = (TextView) layout.findViewById(R.id.popomenu_base_option);
        // Both menus are closed before the settings screen opens, so neither dialog is left over
        // this activity.
        mOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mMenuPopMenuDialog.dismiss();
                mSettingPopMenuDialog.dismiss();
                new UISwitch().showSettingActivity(BesideBroadcastListActivity.this);
            }
        });
    }

    /**
     * 根据网络状态请求地理位置或直接刷新
     */
    protected void needRequestLocationOrRefersh() {
        if (NetworkHelpers.isNetworkAvailable(mContext)) {
            mIsResponseCallback = true;
            if (mNeedLocation) {
                requestLocation();
            } else {
                // 如果是刷新,则直接调用网络请求获取最新动态消息
                getNewBroadcasts();
            }
        } else {
            // 网络不可用在处理
            mIsRequestLocation = false;
            dismissProgressDialog();
            mBroadCastListView.onRefreshComplete();
            mBroadCastListView.removeFooterView(mOverFootView);
            loadDataShowView(false, true);
        }
    }

    /**
     * Reads the cache on the calling thread. A non-empty result replaces the list and dismisses
     * the dialog. An empty result shows the failure tip only when no location request is pending;
     * otherwise the dialog stays up for the network answer.
     */
    protected void getDynamicCacheTask() {
        ArrayList<BroadCastNews> result = loadCacheDynamic();
        if (null != result && result.size() > 0) {
            dismissProgressDialog();
            mBroadCastListView.setAdapter(mBesideBroadCastListAdapter);
            mBesideBroadCastListAdapter.setListAndRefresh(result);
            mBesideBroadCastListAdapter.notifyDataSetChanged();
        } else if (!mIsRequestLocation) {
            dismissProgressDialog();
            loadDataShowView(false, false);
        }
    }
    
    /**
     * Does the same work as getDynamicCacheTask, but runs the cache read in doInBackground and
     * applies the result on the UI thread.
     */
    class DynamicCacheTask extends AsyncTask<Long, Void, ArrayList<BroadCastNews>>{

        @Override
        protected ArrayList<BroadCastNews> doInBackground(Long... params) {
            
            return loadCacheDynamic();
        }
        
        @Override
        protected void onPostExecute(ArrayList<BroadCastNews> result) {
            super.onPostExecute(result);
            
            if(null != result && result.size()>0){
                dismissProgressDialog();
                mBroadCastListView.setAdapter(mBesideBroadCastListAdapter);
                mBesideBroadCastListAdapter.setListAndRefresh(result);
                mBesideBroadCastListAdapter.notifyDataSetChanged();
            }else if(!mIsRequestLocation){
                dismissProgressDialog();
                loadDataShowView(false, false);
            }
        }
    }

    /**
     * Maps the current feed URL to a cache category and checks the friend URL first. For example,
     * the around URL gives 13, and any unmatched URL keeps the default 11. The category is given
     * to the adapter, then the cached rows are queried and converted into BroadCastNews objects.
     */
    public ArrayList<BroadCastNews> loadCacheDynamic() {

        mDynamicBelongType = 11;
        if (mCurrentTypeUri.equals(Config.get_broadcast_list_friend_url())) {
            mDynamicBelongType = 12;
        } else if (mCurrentTypeUri.equals(Config.get_broadcast_list_around_url())) {
            mDynamicBelongType = 13;
        } else if (mCurrentTypeUri.equals(Config.get_group_boradcast_list_all_url())) {
            mDynamicBelongType = 31;
        }

        mBesideBroadCastListAdapter.setmBroadcastBelongType(mDynamicBelongType);

        List evtList = mDynamicCache.queryDynamicCache(mDynamicBelongType);
        return mDynamicCache.makeBroadCastNews(evtList);
    }

    /**
     * 显示加载定位/刷新的模态对话框
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * 关闭模态对话框
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Builds the top-anchored grid menu dialog that onKeyDown opens along with the settings
     * dialog.
     */
    private void initPopUpMenu() {
        // GridView设置adapter并监听，item被击时启动activity
        BesidePopMenuAdapter adapter = new BesidePopMenuAdapter(mContext);
        ViewGroup mRoot = (ViewGroup) getLayoutInflater().inflate(R.layout.beside_layout_popmenu_main, null,
                false);
        menuGrid = (GridView) mRoot.findViewById(R.id.popmenu_gridview);// 菜单选项网格
        menuGrid.setAdapter(adapter);
        // No item listener is attached yet, so this click starts nothing; position 0 also returns
        // early in the listener set below.
        menuGrid.performItemClick(menuGrid, 0, 0); // 点击菜单第一项

        // The menu key shows the grid at the top (onKeyDown), over the settings at the bottom.
        mMenuPopMenuDialog = new PopMenuDialog(this, R.style.PrinofenTheme_Dialog_ExitMenu);
        mMenuPopMenuDialog.setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mMenuPopMenuDialog.setDialogLoaction(null, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mMenuPopMenuDialog.setCanceledOnTouchOutside(true);

        // Closes both menus first, then targets one screen per grid position, with
        // FLAG_ACTIVITY_CLEAR_TOP so that an existing instance is reused. Position 0 returns
        // without starting anything. Positions 1 to 5 each call reportWrapper with their own code
        // before launching.
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuPopMenuDialog.dismiss();
                mSettingPopMenuDialog.dismiss();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                switch (position) {

                    case 0:
                        return;
                    case 1:
                        BesideInitUtil.reportWrapper(3270100004L);
                        intent.setClass(mContext, MarkerAttentionActivity.class);
                        break;
                    case 2:
                        BesideInitUtil.reportWrapper(3270100007L);
                        intent.setClass(mContext, BesidePersonActivity.class);
                        break;
                    case 3:
                        BesideInitUtil.reportWrapper(3270100006L);
                        intent.setClass(mContext, MapAroundTagActivity.class);
                        intent.putExtra("start_activity_from", 1);
                        intent.putExtra("start_activity_flag", 2);
                        break;
                    case 4:
                        BesideInitUtil.reportWrapper(3270100008L);
                        intent.setClass(mContext, BesideGroupActivity.class);
                        break;
                    case 5:
                        BesideInitUtil.reportWrapper(3270100005L);
                        intent.setClass(mContext, MyBroadcastListActivity.class);
                        break;

                }
                // A failed launch is caught and printed, so the user stays on this screen.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Consumes every key event that reaches the grid, so none of them gets the view's default
        // key handling.
        menuGrid.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            BesideInitUtil.reportWrapper(3270100002L);
            mSettingPopMenuDialog.show();
            mMenuPopMenuDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showFilterTypeDialog() {

    }

    /**
     * Marks unread notices of subtype 2 or 3 as read. The where clause matches the one
     * refreshNoticeTip counts with, so the two stay in sync.
     */
    private void updateNoticeUnRead() {
        ContentValues value = new ContentValues();
        value.put("notice_status", 1);
        String where = "notice_status=0 and subtype in (2,3)";
        getContentResolver().update(BesideContract.NoticeDB.CONTENT_URI, value, where, null);
    }

    /**
     * Counts unread notices with the same filter as updateNoticeUnRead. For example, 3 rows put 3
     * into the tip text and show the banner, which also hides the failed-send banner. A count of
     * 0, including a null cursor, hides the banner and runs the read-marking update. The cursor is
     * closed in finally even if setText throws.
     */
    private void refreshNoticeTip() {
        int count = 0;
        Cursor c = null;
        try {
            String where = "notice_status=0 and subtype in (2,3)";
            c = getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI, null, where, null, null);
            if (c != null) {
                count = c.getCount();
                mNoticeContent.setText(getString(R.string.beside_notice_tip, count));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LogSystem.d(TAG, "notice count = " + count);
        if (count > 0) {
            mNoticeView.setVisibility(View.VISIBLE);
            mSendBroadNumberToast.setVisibility(View.GONE);
        } else {
            mNoticeView.setVisibility(View.GONE);
            updateNoticeUnRead();
        }
    }

    protected void dismissFilterTypeDialog() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁时关闭模态窗口和过滤窗口,并注销广播接收器
        dismissProgressDialog();
        dismissFilterTypeDialog();
        mMenuPopMenuDialog.dismiss();
        unregisterReceiver(mServiceComeNewNotice);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // 目标activity已在栈中时,清除其上的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (v.getId() == R.id.imageview_video_button_id) {
            BesideInitUtil.reportWrapper(3270200005L);
            // Video recording is offered only when UIUtils.hasGingerbread holds; otherwise a toast
            // explains that the OS version is too low.
            if (UIUtils.hasGingerbread()) {
                intent.setClass(this, VideoRecordActivity.class);
                startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
            } else {
                ToastUtils.showLongToast(mContext, R.string.videorecord_osversionislow);
            }
        } else if (v.getId() == R.id.imageview_photo_button_id) {
            BesideInitUtil.reportWrapper(3270200006L);
            showAddImgAttachmentDialog();

        } else if (v.getId() == R.id.imageview_fabudefault_id) {
            BesideInitUtil.reportWrapper(3270200009L);
            intent.setClass(this, SendBroadcastActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.activity_common_broadcast_error_layout) {
            if (mCanRefresh) {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    showProgressDialog();
                    mIsResponseCallback = true;
                    requestLocation();
                } else {
                    dismissProgressDialog();
                    loadDataShowView(false, false);
                }
            }
        } else if (v.getId() == R.id.view_newbroadcast_number_toast_id) {
            BesideInitUtil.reportWrapper(3270200002L);
            intent.putExtra("send_broadcast_from_person", mFromPerson);
            intent.setClass(this, BroadcastQueueDraftBoxActivity.class);
            startActivity(intent);

            BesideInitUtil.reportWrapper(90200019L);
        } else if (v.getId() == R.id.notice_close_id) {
            mNoticeView.setVisibility(View.GONE);
            BesideInitUtil.reportWrapper(90200018L);
        } else if (v.getId() == R.id.top_notice_id) {
            intent.putExtra("send_broadcast_from_person", mFromPerson);
            intent.setClass(this, BesideNotificationActivity.class);
            startActivity(intent);
            mNoticeView.setVisibility(View.GONE);
            updateNoticeUnRead();
            BesideInitUtil.reportWrapper(90200017L);
        }
    }

    /**
     * 点击发布照片动态
     */
    private void showAddImgAttachmentDialog() {
        final String[] items = new String[] {
                getString(R.string.choose_take_photo), getString(R.string.choose_get_photo_from_album)
        };
        AlertDialogF.Builder canChooseDialogBuilder = new AlertDialogF.Builder(
                BesideBroadcastListActivity.this);
        canChooseDialogBuilder.setTitle(getString(R.string.take_photo_title));
        canChooseDialogBuilder.setCancelable(true);
        canChooseDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        BesideInitUtil.reportWrapper(3270200007L);
                        captureImage();
                        break;
                    case 1:
                        BesideInitUtil.reportWrapper(3270200008L);
                        selectLocalImage();
                        break;
                    default:
                        break;
                }

            }
        });
        canChooseDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        Dialog mSendTypeChooseDialog = canChooseDialogBuilder.create();
        mSendTypeChooseDialog.setCanceledOnTouchOutside(true);
        mSendTypeChooseDialog.show();
    }

    /**
     * The photo goes to a file named after the current millisecond in the external image cache
     * directory, and the directory is created first if it is missing. The file URI is kept in the
     * static BesideInitUtil.imgFileUri, because onActivityResult reads it from there and not from
     * the returned intent.
     */
    protected void captureImage() {

        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mediaStorageDir = ImageCache.getExternalDiskCacheDir(this, "image_cache");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        BesideInitUtil.imgFileUri = Uri.fromFile(new File(mediaStorageDir, System.currentTimeMillis()
                + ".PNG"));
        it.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
        it.putExtra("return-data", true);
        startActivityForResult(it, REQUEST_CODE_CAPTURE_IMAGE);
    }

    protected void selectLocalImage() {
        // 调用系统图片选择器

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECORD_VIDEO:
                    // 获取录像后的视频和其截图输出，构造发送消息，跳转到发布广播页下
                    String mOutPutData = data.getStringExtra("com.obvalin.beside.videopath");
                    Attachment attachment = new Attachment();
                    attachment.localType = Attachment.TYPE_ATTCHMENT_VIDEO;
                    attachment.type = Attachment.TYPE_ATTCHMENT_VIDEO;
                    attachment.localAttachmentUri = mOutPutData;
                    attachment.localThumbUri = data
                            .getStringExtra("com.obvalin.beside.video_thumb_path");
                    Intent intent = new Intent();
                    intent.setClass(this, SendBroadcastActivity.class);
                    intent.putExtra("com.obvalin.beside.attachment_send", attachment);
                    startActivity(intent);
                    break;
                case REQUEST_CODE_SELECT_IMAGE:
                    if (data != null) {
                        Uri uri = data.getData();
                        LogSystem.d(TAG, "从系统相册选择的图片URI " + uri);
                        Intent processImageIntent = new Intent();
                        processImageIntent.setClass(this, ImageProcessorActivity.class);
                        processImageIntent.putExtra("type_from", "type_from_album");
                        processImageIntent.putExtra("entirePath", uri.toString());
                        startActivityForResult(processImageIntent, REQUEST_CODE_PROCESS_IMAGE);
                    }
                    break;
                case REQUEST_CODE_CAPTURE_IMAGE:
                    if (BesideInitUtil.imgFileUri != null) {
                        LogSystem.d(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                        // When the camera returns the same URI as the output file, the media scan
                        // broadcast is skipped. Otherwise a scan is requested so the new file
                        // shows up in the gallery.
                        if (data != null && data.getData() != null
                                && data.getData().equals(BesideInitUtil.imgFileUri)) {
                            LogSystem.d(TAG, "返回了数据,无需刷新图库");
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    BesideInitUtil.imgFileUri));
                        }

                        Intent processIntent = new Intent();
                        processIntent.setClass(this, ImageProcessorActivity.class);
                        processIntent.putExtra("type_from", "type_from_capture");
                        processIntent.putExtra("entirePath",
                                BesideInitUtil.imgFileUri.toString()); // 设置原始图片绝对路径
                        startActivityForResult(processIntent, REQUEST_CODE_PROCESS_IMAGE);
                    } else {
                        LogSystem.e(TAG, "imgFileUri is null");
                    }
                    break;
                case REQUEST_CODE_PROCESS_IMAGE:
                    // ImageProcessorActivity returns the full-size and thumbnail output paths,
                    // which become the local attachment and local thumbnail URIs.
                    String big_img_out_path = data.getStringExtra("big_img_out_path");
                    String thumb_img_out_path = data.getStringExtra("thumb_img_out_path");
                    LogSystem.d(TAG, "send : " + big_img_out_path + "\n" + thumb_img_out_path);
                    Attachment imgAttachment = new Attachment();
                    imgAttachment.localType = Attachment.TYPE_ATTCHMENT_IMAGE;
                    imgAttachment.type = Attachment.TYPE_ATTCHMENT_IMAGE;
                    imgAttachment.localAttachmentUri = big_img_out_path;
                    imgAttachment.localThumbUri = thumb_img_out_path;
                    Intent it = new Intent();
                    it.setClass(this, SendBroadcastActivity.class);
                    it.putExtra("com.obvalin.beside.attachment_send", imgAttachment);
                    startActivity(it);
                    break;
                // The detail screen returns the deleted broadcast as a serializable extra, and the
                // adapter drops it from the visible list.
                case REQUEST_CODE_VISIT_BROADCAST_DETAIL:
                    if (data != null) {
                        BroadCastNews mBroadcast = (BroadCastNews) data
                                .getSerializableExtra("com.obvalin.beside.del_broadcast");
                        mBesideBroadCastListAdapter.deleteOneBroadcast(mBroadcast);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUpdateData(int what, int operationType, Object obj) {
        super.onUpdateData(what, operationType, obj);
        if (what == DataMonitor.DATA_TYPE_NOTIFY_GET_NEW_BROADCAST_LIST) {
            if (operationType == DataMonitor.ACT_TYPE_OPERATION_UPDATE && obj instanceof BroadCastNews) {
                BroadCastNews mBroadCastNews = (BroadCastNews) obj;
                mBesideBroadCastListAdapter.updateOneBroadcast(mBroadCastNews.broadid,
                        mBroadCastNews.comments);
            }
        } else if (what == DataMonitor.DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW) {
            // Starts true, and each handled server status clears it: 200 applies the change and
            // 206 shows the server's own error message instead.
            boolean toast = true;
            dismissProgressDialog();
            mBesideBroadCastListAdapter.dimissLoadingDialog();
            switch (operationType) {
                case DataMonitor.ACT_TYPE_OPERATION_ADD: {
                    // 发布评论的返回结果
                    if (obj != null && obj instanceof CommentListResponse) {
                        CommentListResponse result = (CommentListResponse) obj;
                        if (result.status == 200) {
                            // 发布成功，关闭输入框
                            toast = false;
                            mBesideBroadCastListAdapter.dimissResponseDialog();
                            // Only the first element of result.data is added, and it is added to
                            // the broadcast that matches the current feed URL.
                            mBesideBroadCastListAdapter.addOneComment(result.data[0], mCurrentTypeUri);

                        } else if (result.status == 206) {
                            // 提示服务器返回的错误信息
                            toast = false;
                            ToastUtils.showLongToast(mContext, result.errormsg);
                        }
                    }
                    if (toast && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    }
                    break;
                }
                case DataMonitor.ACT_TYPE_OPERATION_DELETE: {
                    toast = true;
                    if (obj != null && obj instanceof OneCommentResponse) {
                        OneCommentResponse result = (OneCommentResponse) obj;
                        if (result.status == 200) {
                            toast = false;
                            mBesideBroadCastListAdapter.deleteOneComment(result.data, mCurrentTypeUri);
                        }
                    }
                    if (toast && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    }
                    break;
                }
            }
        }

    }
    /**
     * Two footers are inflated here. footView marks a next-page load in progress, and
     * mOverFootView marks the end of the list. The adapter starts with an empty list. The personal
     * feed also gets a header with the user's portrait and name.
     */
    private void initBroadCastList(){
        footView = getLayoutInflater().inflate(
                R.layout.beside_listview_foot_view, null);
        mOverFootView = getLayoutInflater().inflate(R.layout.beside_listview_over_foot_view, null);
        mBroadCastListView = (CustomListView) findViewById(R.id.listview_broadcast);
        mBesideBroadCastListAdapter = new BesideBroadcastListAdapter(this,
                new ArrayList<BroadCastNews>(), 1, true,
                mFromPerson, 1);
        mBesideBroadCastListAdapter.setmBroadcastBelongType(mDynamicBelongType);

        if (mFromPerson) {
            // 如果是来自用户自己的动态消息则需要加headview
            mHeaderView = getLayoutInflater().inflate(
                    R.layout.beside_view_broad_list_header_view, null);
            mCover = (ImageView) mHeaderView
                    .findViewById(R.id.beside_dynamic_list_user_cover_id);
            mPortraitView = (ImageView) mHeaderView
                    .findViewById(R.id.beside_dynamic_list_user_portrait_id);
            mName = (TextView) mHeaderView.findViewById(R.id.beside_dynamic_list_user_name_id);
            mCover.setOnClickListener(this);
            mPortraitView.setOnClickListener(this);
            // The image fetcher is created on first use. Any exception during loading is printed,
            // so the list is still built without the portrait.
            try {
                if (BesideInitUtil.getBesideInitUtilInstance().getImageFetcher() == null) {
                    BesideInitUtil.getBesideInitUtilInstance().initImageFetcher(mContext);
                }
                BesideInitUtil
                        .getBesideInitUtilInstance()
                        .getImageFetcher()
                        .loadImage(Account.getLoginUserPhotoUri(), mPortraitView,
                                R.drawable.beside_contact_default,
                                ImageData.ImageSource.INTERNET, null);
            } catch (Exception e){
                e.printStackTrace();
            }
            mName.setText(Account.getUserName());
            mName.setOnClickListener(this);
            mBroadCastListView.addHeaderView(mHeaderView);
        }
        mBroadCastListView.setAdapter(mBesideBroadCastListAdapter);
        mBesideBroadCastListAdapter.setmOnCommentClickListener(this);
        mBesideBroadCastListAdapter.setmGroupUri(mGroupUri);
        mBroadCastListView.setOnListViewScrollListener(this); // 底部栏卷起效果
        mBroadCastListView.setmOnScrollChangeStateLinstener(this);
        // The footer count serves as a lock. With no footer, a loading footer is added and the
        // next page is requested after the broadid of the last adapter item. With a footer already
        // present, whether loading or end-of-list, the event is only completed. The end-of-list
        // footer therefore blocks paging until GetNewBroadcasts removes it.
        mBroadCastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

            @Override
            public void handleEvent() {
                BesideInitUtil.reportWrapper(90200003L);
                if (mBroadCastListView.getFooterViewsCount() == 0) {
                    mBroadCastListView.addFooterView(footView);
                    try {
                        long lastItemID = ((BroadCastNews) mBesideBroadCastListAdapter
                                .getItem(mBesideBroadCastListAdapter.getCount() - 1)).broadid;
                        new GetNextPageNewBroadcasts(lastItemID).execute(0l);
                    } catch (RejectedExecutionException mReEx) {
                    }
                } else {
                    mBroadCastListView.handEventComplete();
                }
            }
        });
        // Pull-to-refresh fetches only with a network connection; offline it just ends the refresh
        // animation.
        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BesideInitUtil.reportWrapper(90200002L);
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    mIsResponseCallback = true;
                    needRequestLocationOrRefersh();
                } else {
                    mBroadCastListView.onRefreshComplete();

                }
            }
        });
        // Rows carry their BroadCastNews as a tag under R.id.textview_broadcast_message_id. Views
        // without that tag, such as the person header, are ignored.
        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BesideInitUtil.reportWrapper(3270400001L);
                if (view.getTag(R.id.textview_broadcast_message_id) != null) {
                    doGoToBroadcastDetailUI(view, (BroadCastNews) view
                            .getTag(R.id.textview_broadcast_message_id));
                }
            }
        });
    }
    
    /**
     * 处理点击动态后转到动态详情页面的逻辑
     * @param v
     * @param news
     */
    public void doGoToBroadcastDetailUI(View v, BroadCastNews news) {
            Intent pID = new Intent(this, BroadcastDetailActivity.class);
            pID.putExtra("send_broadcast_from_person", mFromPerson);
            pID.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, news.broadid);
            pID.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, news.userid);
            pID.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, mDynamicBelongType);
            pID.putExtra("send_broadcast_group_id", mGroupId);
            pID.putExtra("send_broadcast_group_uri", mGroupUri);
            pID.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
            startActivityForResult(pID, REQUEST_CODE_VISIT_BROADCAST_DETAIL);
    }
    
    @Override
    public void useLocationDoSomething(double longitude, double latitude, float derect, float radius) {
        getNewBroadcasts();
        super.useLocationDoSomething(longitude, latitude, derect, radius);
    }

    /**
     * 获取最新广播消息
     */
    protected void getNewBroadcasts() {
        if (mIsResponseCallback) {
            mGetNewBroadcasts = new GetNewBroadcasts();
            mGetNewBroadcasts.execute(0L);
        }
    }

    /**
     * A positive count builds the text from the count and the failed-result string, prefixed with
     * the network-unavailable message when offline. The banner is shown unless the notice banner
     * is visible, which takes precedence. An already visible banner with the same text is left
     * untouched. A count of 0 or less disables and hides it.
     */
    public void setSendFailedToast(int number) {
        LogSystem.e(TAG, "===setSendFailedToast===count==" + number);
        if (number > 0) {
            mSendBroadNumberToastEnable = true;
            String display = "";
            if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                display = mContext.getString(R.string.broadcast_queue_draftbox_network_invailable);
            }
            display += String.format(
                    mContext.getString(R.string.broadcast_queue_send_state_notification),
                    number,
                    mContext.getString(R.string.broadcast_queue_send_result_failed));

            if (mSendBroadNumberToast.getVisibility() == View.VISIBLE) {
                // 已经显示，当且仅当显示内容改变时更新
                if (!mSendBroadNumberToast.getText().toString().equals(display)) {
                    mSendBroadNumberToast.setText(display);
                    if (mNoticeView.getVisibility() == View.VISIBLE) {
                        mSendBroadNumberToast.setVisibility(View.GONE);
                    } else {
                        mSendBroadNumberToast.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // 第一次显示
                mSendBroadNumberToast.setText(display);
                if (mNoticeView.getVisibility() == View.VISIBLE) {
                    mSendBroadNumberToast.setVisibility(View.GONE);
                } else {
                    mSendBroadNumberToast.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mSendBroadNumberToastEnable = false;
            if (mSendBroadNumberToast.getVisibility() != View.GONE) {
                mSendBroadNumberToast.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onListViewScrollListener(float mCurrentY, float mDifferentY) {
        if (mSendBroadNumberToastEnable) {
            if (mCurrentY < 100) {
                if (mDifferentY > 100) {
                    if (mNoticeView.getVisibility() == View.VISIBLE) {
                        mSendBroadNumberToast.setVisibility(View.GONE);
                    } else {
                        mSendBroadNumberToast.setVisibility(View.VISIBLE);
                    }
                } else if (mDifferentY < -100) {
                    mSendBroadNumberToast.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Registered in onCreate for ACTION_NEW_NOTICE; the action check inside repeats the filter
     * before the notice count is refreshed.
     */
    class ServiceComeNewNotice extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_NEW_NOTICE)) {
                refreshNoticeTip();
            }

        }

    }

    /**
     * 获取最新动态消息的异步任务
     */
    class GetNewBroadcasts extends AsyncTask<Long, ArrayList<BroadCastNews>, ArrayList<BroadCastNews>> {

        BroadCastNewsResponse newsResponse = null;

        /**
         * Cleared by the progress dialog's cancel listener. It is checked before and after the
         * request and again in onProgressUpdate, so a cancelled task neither fetches nor touches
         * the list.
         */
        private boolean responseRequest = true;

        @Override
        protected void onPostExecute(ArrayList<BroadCastNews> result) {
            dismissProgressDialog();
            mBroadCastListView.onRefreshComplete();
            mBroadCastListView.removeFooterView(mOverFootView);
            if (newsResponse != null && newsResponse.status == 200) {
                if (result == null) {
                    if (mListBroadCastNews.size() <= 0) {
                        // 显示无数据消息
                        loadDataShowView(true, true);
                    }
                }
            } else {
                if (mListBroadCastNews.size() <= 0) {
                    loadDataShowView(false, true);
                }
            }
            super.onPostExecute(result);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onProgressUpdate(ArrayList<BroadCastNews>... progress) {
            // The list published by doInBackground arrives as progress[0]. A non-empty list
            // replaces mListBroadCastNews and the adapter contents; an empty list shows the
            // no-new-broadcasts tip.
            ArrayList<BroadCastNews> mBroadCastNews = progress[0];
            // 要根据具体实例对象配置加载效果
            dismissProgressDialog();

            if (responseRequest) {
                if (mBroadCastNews != null && newsResponse.status == 200) {
                    if (mBroadCastNews.size() > 0) {
                        loadDataShowView(true, false);
                        mListBroadCastNews = mBroadCastNews;
                        mBesideBroadCastListAdapter.setListAndRefresh(mListBroadCastNews);
                    } else {
                        loadDataShowView(true, true);
                    }
                } else {
                    loadDataShowView(false, false);
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ArrayList<BroadCastNews> doInBackground(Long... params) {

            if (NetworkHelpers.isNetworkAvailable(mContext) && responseRequest) {
                // Requests the newest page with -1L as the last broadcast id and 0 as the final
                // argument; the next-page task passes a real id and 1.
                newsResponse = new GetData(BesideBroadcastListActivity.this).getMyAroundBroadCastNews(
                        mCurrentTypeUri, mGroupId, getLongitude(), getLatitude(), 10,
                        16, -1L,
                        0);
                if (responseRequest && newsResponse != null && newsResponse.status == 200) {
                    ArrayList<BroadCastNews> mBroadNews = new ArrayList<BroadCastNews>();
                    if (newsResponse.data != null) {
                        for (BroadCastNews temp : newsResponse.data) {
                            mBroadNews.add(temp);
                        }
                    }

                    publishProgress(mBroadNews);
                    // The cache receives its own copy of the list, not the one just published to
                    // the UI. The cache write comes after publishProgress, so the list update does
                    // not wait for it.
                    ArrayList<BroadCastNews> mList = new ArrayList<BroadCastNews>();
                    mList.addAll(mBroadNews);
                    mDynamicCache.cacheDynamic(mList, mDynamicBelongType, 0L);
                    return mBroadNews;
                }
            }
            return null;
        }
    }

    /**
     * Requests the page after lastBroadcastId, without checking the network first. Any non-null
     * response has its data returned whatever its status; only a null response yields null.
     */
    class GetNextPageNewBroadcasts extends
            AsyncTask<Long, Void, ArrayList<BroadCastNews>> {

        private long lastBroadcastId;

        public GetNextPageNewBroadcasts(long lastBroadcastId) {
            this.lastBroadcastId = lastBroadcastId;
        }

        BroadCastNewsResponse newsResponse = null;

        @Override
        protected ArrayList<BroadCastNews> doInBackground(Long... params) {
            newsResponse = new GetData(BesideBroadcastListActivity.this).getMyAroundBroadCastNews(
                    mCurrentTypeUri, mGroupId, getLongitude(), getLatitude(),
                    10, 16, lastBroadcastId,
                    1);
            if (newsResponse != null) {
                ArrayList<BroadCastNews> mBroadNews = new ArrayList<BroadCastNews>();
                if (newsResponse.data != null) {
                    for (BroadCastNews temp : newsResponse.data) {
                        mBroadNews.add(temp);
                    }
                }
                return mBroadNews;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BroadCastNews> result) {
            // The loading footer is always removed, which lets the next end-of-list scroll retry.
            // New items are appended to mListBroadCastNews. An empty page with status 200 adds the
            // end-of-list footer and shows a toast. An empty or failed result with another status
            // just ends the load.
            mBroadCastListView.handEventComplete();
            mBroadCastListView.removeFooterView(footView);
            if (result != null && result.size() > 0) {
                mListBroadCastNews.addAll(result);
                mBesideBroadCastListAdapter.setListAndRefresh(mListBroadCastNews);
                mBroadCastListView.onRefreshComplete();
            } else if (newsResponse != null && newsResponse.status == 200) {
                mBroadCastListView.addFooterView(mOverFootView);
                ToastUtils.showLongToast(mContext,
                        R.string.beside_person_group_toast_message);
            }
        }

    }

    /**
     * With dataBack set, the list is shown and the tip hidden; if isNullData is also set and the
     * adapter is empty, the no-new-broadcasts tip shows and retry is disabled. Without dataBack,
     * only an empty adapter shows the failure tip and enables retry. For example, (false, true)
     * with 5 items loaded changes nothing.
     */
    protected void loadDataShowView(boolean dataBack, boolean isNullData) {
        if (dataBack) {
            mBroadCastListView.setVisibility(View.VISIBLE);
            mTipsLayout.setVisibility(View.GONE);
            if (isNullData) {
                if (mBesideBroadCastListAdapter.getCount() == 0) {
                    mBroadCastListView.setVisibility(View.GONE);
                    mTipsLayout.setVisibility(View.VISIBLE);
                    mCanRefresh = false;
                    mTipsError.setText(R.string.notify_loadfail_nonewbroadcast);
                }
            }

        } else {
            if (mBesideBroadCastListAdapter.getCount() == 0) {
                mBroadCastListView.setVisibility(View.GONE);
                mTipsLayout.setVisibility(View.VISIBLE);
                mCanRefresh = true;
                mTipsError.setText(R.string.notify_loadfail);
            }

        }
    }

    /**
     * NoticeUIStateImpl forwards its callbacks to these four public methods. They do nothing in
     * this class and can be overridden.
     */
    public void uiOnResume() {

    }

    public void uiOnPause() {

    }

    public void uiNoData() {

    }

    public void uiRecentTitle(String title) {

    }
   
    /**
     * Adapts NoticeUIState callbacks to the enclosing activity's ui* methods; one instance is
     * registered in onCreate.
     */
    private class NoticeUIStateImpl implements NoticeUIState {

        @Override
        public void uiOnResume() {
            BesideBroadcastListActivity.this.uiOnResume();
            
        }

        @Override
        public void uiOnPause() {
            BesideBroadcastListActivity.this.uiOnPause();
            
        }

        @Override
        public void uiNoData() {
            BesideBroadcastListActivity.this.uiNoData();
        }

        @Override
        public void uiRecentTitle(String title) {
            BesideBroadcastListActivity.this.uiRecentTitle(title);
        }

        @Override
        public boolean equals(Object o) {
            return true;
        }
        
    }
    
    
    @Override
    protected void onTitleBackPressed() {
        BesideInitUtil.reportWrapper(90200000L);
        super.onTitleBackPressed();
    }

    @Override
    public void scrollChangeState(int flag) {

        if(flag == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || flag == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
            mSendBroadCastController.setBackgroundColor(getResources().getColor(R.color.beside_bottom_controller_bg));
        }else{
            mSendBroadCastController.setBackgroundResource(R.drawable.fabu_bg);
        }
        
    }
}
