/*
 * Displays a paged, pull-to-refresh list of broadcasts for the marker passed in the starting
 * intent, and offers text, photo and video entry points for composing a new broadcast. onCreate
 * binds the views and reads the extras, then initBroadCastList builds the adapter and list
 * listeners and sends the first request through the shared broadcast handler manager. Results come
 * back asynchronously through onUpdateData, keyed by resource and cmd. mRequestMoreStatus is set
 * just before each request and tells the response handler whether to replace the list or append a
 * page. Photo and video flows chain through startActivityForResult: capture or pick, then image
 * processing, then SendBroadcastActivity with an Attachment.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.manager.MarkerAttentionManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.ui.adapter.BesideBroadcastListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the broadcasts around a marker and lets the user publish new ones.
 */
public class MarkerAroundBroadcastListActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnListViewScrollListener, CustomListView.OnScrollChangeStateLinstener {
    private static final String TAG = MarkerAroundBroadcastListActivity.class.getSimpleName();
    /**
     * Extra carrying the marker to show.
     */
    public final static String EXTRA_MAKER = "extra_maker";

    /**
     * Extra telling whether the marker was just created locally.
     */
    public static final String LOCAL_CREATE = "local_create";

    public static final String EXTRA_BROADCAST_MODEL = "extra_broadcast";

    /**
     * Read from EXTRA_MAKER in onCreate. Its id keys every list request, and its status is
     * overwritten when a follow-state update arrives. When the extra is absent this stays null,
     * and initViewNoGuideView then skips building the list entirely.
     */
    private Marker mMarker;

    /**
     * Shared instance taken from BesideInitUtil. onCreate points its context at this activity
     * before anything else uses it, and the title right view's click hands mMarker to it.
     */
    private MarkerAttentionManager markerAttentionManager;

    /**
     * Bottom compose bar. scrollChangeState gives it a solid colour while the list is being
     * scrolled and the fabu_bg drawable once scrolling stops.
     */
    private LinearLayout mSendBroadCastController;
    private LinearLayout mDefaultBroadcastImageView;
    private LinearLayout mPhotoBroadcastImageView;
    private LinearLayout mVideoBroacastImageView;
    /**
     * Error or empty-state panel. It is shown on load failures and on an empty first page. Tapping
     * it retries the first page, but only while mCanRefresh is true.
     */
    private LinearLayout mTipsLayout;
    private TextView mTipsError;
    /**
     * Bar that reports how many queued broadcasts failed to send. Tapping it opens
     * BroadcastQueueDraftBoxActivity, and setSendFailedToast and scroll gestures control whether
     * it is visible.
     */
    private TextView mSendBroadNumberToast;

    /**
     * The position of each entry in items must match the switch below. Index 0 launches the camera
     * and index 1 opens the gallery picker, and any other index does nothing.
     */
    private void showAddImgAttachmentDialog() {
        final String[] items = new String[] {
                getString(ResourceIds.Strings.choose_take_photo), getString(ResourceIds.Strings.choose_get_photo_from_album)
        };
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(getString(ResourceIds.Strings.take_photo_title));
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        captureImage();
                        break;
                    }
                    case 1: {
                        selectLocalImage();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Cancelling, including a tap outside the dialog, closes it without starting either flow.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        Dialog phoneDialog = builder.create();
        phoneDialog.setCanceledOnTouchOutside(true);
        phoneDialog.show();
    }

    /**
     * Creates the external image_cache directory if needed and names the target file after the
     * current millisecond time with a .PNG suffix. The Uri is kept in the static
     * BesideInitUtil.imgFileUri rather than in a field because onActivityResult reads it back from
     * there. The camera is told to write to that Uri through EXTRA_OUTPUT.
     */
    protected void captureImage() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File outputImage = ImageCache.getExternalDiskCacheDir(this, "image_cache");
        // mkdirs runs here so the camera has an existing directory to write the file into.
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }
        BesideInitUtil.imgFileUri = Uri.fromFile(new File(outputImage, System.currentTimeMillis() + ".PNG"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
    }

    protected void selectLocalImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Created lazily on the first showLoadingDialog call and reused afterwards, so at most one
     * loading dialog exists per activity.
     */
    private ProgressDialogF mProgressDialog;

    /**
     * Reuses the single dialog, reapplies its settings and replaces the message with the given
     * string resource on every call. Touches outside the dialog do not close it, and its cancel
     * listener does nothing.
     */
    private void showLoadingDialog(int res) {
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialogF(MarkerAroundBroadcastListActivity.this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgressDialog.setMessage(getString(res));
        mProgressDialog.show();
    }

    /**
     * Guarded on null and isShowing, so every response path and onDestroy can call it whether or
     * not a dialog was ever shown.
     */
    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Order matters here: the layout must be set before findViewById, and mMarker and
     * isLocalCreate must be read from the intent before initViewNoGuideView decides how to load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.beside_activity_besidebroadcastlist);
        markerAttentionManager = BesideInitUtil.getBesideInitUtilInstance().mAttentionMarkerManager;
        markerAttentionManager.setContext(this);
        // mContext is set before any listener runs, because the refresh, paging and click paths
        // use it for network checks, toasts and intents.
        mContext = this;
        requestWindowNoRightTitle();
        findViewById(ResourceIds.Id.beside_linearlayout_middle).setOnClickListener(this);
        mSendBroadCastController = (LinearLayout) findViewById(ResourceIds.id.send_broadcast_controller_bottom);
        mVideoBroacastImageView = (LinearLayout) findViewById(ResourceIds.Id.imageview_video_button_id);
        mVideoBroacastImageView.setOnClickListener(this);
        mPhotoBroadcastImageView = (LinearLayout) findViewById(ResourceIds.Id.imageview_photo_button_id);
        mPhotoBroadcastImageView.setOnClickListener(this);
        mDefaultBroadcastImageView = (LinearLayout) findViewById(ResourceIds.Id.imageview_fabudefault_id);
        mDefaultBroadcastImageView.setOnClickListener(this);
        mTipsLayout = (LinearLayout) findViewById(ResourceIds.Id.activity_common_broadcast_error_layout);
        mTipsLayout.setOnClickListener(this);
        mTipsError = (TextView) findViewById(ResourceIds.Id.activity_common_broadcast_error_tips);
        mSendBroadNumberToast = (TextView) findViewById(ResourceIds.Id.view_newbroadcast_number_toast_id);
        mSendBroadNumberToast.setOnClickListener(this);
        // the follow / unfollow button
        mTitleRightView.setOnClickListener(this);

        mMarker = (Marker) getIntent().getSerializableExtra(EXTRA_MAKER);
        isLocalCreate = getIntent().getBooleanExtra(LOCAL_CREATE, false);
        // Falls back to 12 when the extra is absent. The value is only stored and later forwarded
        // to the broadcast detail screen.
        mBroadcastBelongType = getIntent().getIntExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 12);

        initViewNoGuideView();
    }

    /**
     * When mMarker is null no list, adapter or request is created, and the title falls back to the
     * generic broadcast title. For a locally created marker the loading dialog is skipped, because
     * initBroadCastList shows the list's own refreshing header instead.
     */
    private void initViewNoGuideView() {
        if (mMarker != null) {
            if (isLocalCreate) {// a freshly created marker shows the list's own refresh state instead of a dialog
                initBroadCastList(mMarker.id);
            } else {
                showLoadingDialog(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
                initBroadCastList(mMarker.id);
            }
            setTitle(mMarker.name);
        } else {
            setTitle(ResourceIds.Strings.besidebroadcast_title);
        }
    }

    /**
     * mBroadCastListView is still null when no marker was supplied, hence the check. The call runs
     * on every resume, including the first one right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBroadCastListView != null) {
            mBroadCastListView.doRelease2RefreshAuto();
        }
    }

    /**
     * Any loading dialog still open is dismissed so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * Each start-for-result path uses its own code, so onActivityResult can tell the video,
     * gallery, camera, image-processing and detail-screen returns apart.
     */
    private static final int REQUEST_CODE_RECORD_VIDEO = 1;
    private static final int REQUEST_CODE_SELECT_IMAGE = 2;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 3;
    private static final int REQUEST_CODE_PROCESS_IMAGE = 4;
    private static final int REQUEST_CODE_VISIT_BROADCAST_DETAIL = 5;

    /**
     * Handles clicks from the title right view, the failed-send bar, the three compose buttons and
     * the tips panel. The adapter also sends comment-count clicks here through
     * setmOnCommentClickListener(this). The intent is built with FLAG_ACTIVITY_CLEAR_TOP up front,
     * but only the branches that start an activity use it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final int id = v.getId();
        if (id == ResourceIds.Id.beside_view_title_right_id) {
            markerAttentionManager.signLandMark(mMarker);
        } else if (id == ResourceIds.Id.view_newbroadcast_number_toast_id) { // open the queue of unsent broadcasts
            intent.putExtra("send_broadcast_from_person", true);
            intent.setClass(mContext, BroadcastQueueDraftBoxActivity.class);
            startActivity(intent);
        } else if (id == ResourceIds.Id.imageview_video_button_id) {// video broadcast
            BesideInitUtil.reportWrapper(3270200005L);
            // video recording needs Gingerbread or later
            if (UIUtils.hasGingerbread()) {
                intent.setClass(mContext, VideoRecordActivity.class);
                // The recorded paths return under REQUEST_CODE_RECORD_VIDEO and are wrapped into a
                // video Attachment.
                startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
            } else {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videorecord_osversionislow);
            }
        } else if (id == ResourceIds.Id.imageview_photo_button_id) {// photo broadcast
            BesideInitUtil.reportWrapper(3270200006L);
            // The chosen option leads to either the camera or the gallery, and both then pass
            // through ImageProcessorActivity.
            showAddImgAttachmentDialog();
        } else if (id == ResourceIds.Id.imageview_fabudefault_id) {// text broadcast
            BesideInitUtil.reportWrapper(3270200009L);
            intent.setClass(mContext, SendBroadcastActivity.class);
            startActivity(intent);
        } else if (id == ResourceIds.Id.beside_linearlayout_middle) {

        } else if (id == ResourceIds.Id.activity_common_broadcast_error_layout) {
            // The retry needs a marker and mCanRefresh. mCanRefresh is false after a successful
            // but empty first page, so tapping the "no broadcasts" tip does not refetch. The
            // status is reset to 0 so the response replaces the list, and -1 is the same
            // first-page argument the pull-to-refresh path uses.
            if (mMarker != null && mCanRefresh) {
                showLoadingDialog(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
                mRequestMoreStatus = 0;
                BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.getMarkerBroadcastList(mMarker.id, -1);
            }
        } else if (v.getId() == ResourceIds.id.textview_broadcast_commentsize) {
            // Only views whose tag holds a BroadCastNews open the detail screen, and other tagged
            // views are ignored.
            if (v.getTag() != null && (v.getTag() instanceof BroadCastNews)) {
                BroadCastNews model = (BroadCastNews) v.getTag();
                doGoToBroadcastDetailUI(v, model);
            }
        }
    }

    /**
     * Only RESULT_OK is processed, so a cancelled camera, picker, editor or detail screen leaves
     * the list untouched. Each request code advances one step of a compose flow or applies a
     * deletion made on the detail screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Attachment att = null;
            Intent intent = null;
            switch (requestCode) {
                case REQUEST_CODE_RECORD_VIDEO:
                    // The recorder returns file paths for the video and its thumbnail. Both become
                    // a video Attachment, which is handed straight to SendBroadcastActivity
                    // without an editing step.
                    String videoPath = data.getStringExtra("com.obvalin.beside.videopath");
                    String thumbPath = data.getStringExtra("com.obvalin.beside.video_thumb_path");
                    att = new Attachment();
                    att.localType = Attachment.TYPE_ATTCHMENT_VIDEO;
                    att.type = Attachment.TYPE_ATTCHMENT_VIDEO;
                    att.localAttachmentUri = videoPath;
                    att.localThumbUri = thumbPath;
                    intent = new Intent();
                    intent.setClass(this, SendBroadcastActivity.class);
                    intent.putExtra("com.obvalin.beside.attachment_send", att);
                    startActivity(intent);
                    break;
                case REQUEST_CODE_SELECT_IMAGE:
                    // The picked content Uri is passed as a string to ImageProcessorActivity,
                    // tagged as coming from the album. The processed result returns under
                    // REQUEST_CODE_PROCESS_IMAGE.
                    Uri uri = data.getData();
                    LogSystem.d(TAG, "\u4ece\u7cfb\u7edf\u76f8\u518c\u9009\u62e9\u7684\u56fe\u7247URI " + uri);
                    intent = new Intent();
                    intent.setClass(this, ImageProcessorActivity.class);
                    intent.putExtra("type_from", "type_from_album");
                    intent.putExtra("entirePath", uri.toString());
                    startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                    break;
                case REQUEST_CODE_CAPTURE_IMAGE:
                    // imgFileUri is the static set by captureImage. If it is null, only an error
                    // is logged and the flow stops.
                    if (BesideInitUtil.imgFileUri != null) {
                        LogSystem.d(TAG, "\u62cd\u7167\u540e\u62ff\u5230\u7684\u56fe\u7247URI " + BesideInitUtil.imgFileUri);
                        // When the camera echoes back the same Uri that was requested, no media
                        // scan is sent. Otherwise ACTION_MEDIA_SCANNER_SCAN_FILE is broadcast for
                        // the file. In both cases the file is then forwarded for processing,
                        // tagged as coming from the camera.
                        if (data != null && data.getData() != null && data.getData().equals(BesideInitUtil.imgFileUri)) {
                            LogSystem.d(TAG, "\u8fd4\u56de\u4e86\u6570\u636e,\u65e0\u9700\u5237\u65b0\u56fe\u5e93");
                        } else {
                            // let the media scanner pick up the new photo
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, BesideInitUtil.imgFileUri));
                        }
                        intent = new Intent();
                        intent.setClass(this, ImageProcessorActivity.class);
                        intent.putExtra("type_from", "type_from_capture");
                        intent.putExtra("entirePath", BesideInitUtil.imgFileUri.toString());
                        startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                    } else {
                        LogSystem.e(TAG, "imgFileUri is null");
                    }
                    break;
                case REQUEST_CODE_PROCESS_IMAGE:
                    // The two paths returned by ImageProcessorActivity become an image Attachment
                    // for SendBroadcastActivity, the same hand-off the video branch uses.
                    String smallPath = data.getStringExtra("big_img_out_path");
                    String bigPath = data.getStringExtra("thumb_img_out_path");
                    LogSystem.d(TAG, "send : " + smallPath + "\n" + bigPath);
                    att = new Attachment();
                    att.localType = Attachment.TYPE_ATTCHMENT_IMAGE;
                    att.type = Attachment.TYPE_ATTCHMENT_IMAGE;
                    att.localAttachmentUri = smallPath;
                    att.localThumbUri = bigPath;
                    intent = new Intent();
                    intent.setClass(this, SendBroadcastActivity.class);
                    intent.putExtra("com.obvalin.beside.attachment_send", att);
                    startActivity(intent);
                    break;
                case REQUEST_CODE_VISIT_BROADCAST_DETAIL:
                    if (data != null) {
                        // The detail screen returns the broadcast it deleted under this extra, and
                        // the adapter then drops it from the visible list.
                        BroadCastNews deleteModel = (BroadCastNews) data
                                .getSerializableExtra("com.obvalin.beside.del_broadcast");
                        mBesideBroadCastListAdapter.deleteOneBroadcast(deleteModel);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives asynchronous results as a resource type, a command and a payload object. The
     * resource type selects the feature and cmd selects the outcome, and super runs first.
     */
    @Override
    public void onUpdateData(int resource, int cmd, Object object) {
        super.onUpdateData(resource, cmd, object);
        switch (resource) {
            case DataMonitor.DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT:
                if (cmd == DataMonitor.ACT_SEND_BROADCAST_RESULT_DB_NUMBER) {
                    // The payload is the number of failed sends recorded in the database. It
                    // drives the visibility and text of the failed-send bar.
                    int count = ((Integer) object).intValue();
                    setSendFailedToast(count);
                }
                break;
            case DataMonitor.DATA_TYPE_NOTIFY_GET_NEW_BROADCAST_LIST:
                if (cmd == DataMonitor.ACT_TYPE_OPERATION_UPDATE && (object instanceof BroadCastNews)) {
                    BroadCastNews model = (BroadCastNews) object;
                    // Refreshes only the comment count of the broadcast matching broadid, with no
                    // reload.
                    mBesideBroadCastListAdapter.updateOneBroadcast(model.broadid, model.comments);
                }
                break;
            case DataMonitor.DATA_TYPE_NOTIFY_REPLY_COMMENTS_LISTVIEW:
                // isHasError starts as true, so any outcome not explicitly handled below falls
                // through to the server-error toast. That toast only appears when the network is
                // up, so an offline failure is silent.
                boolean isHasError = true;
                boolean is201Error = false;
                // Both this activity's dialog and the adapter's own loading dialog are closed
                // before the outcome is examined, so neither is left open on any path.
                dismissLoadingDialog();
                mBesideBroadCastListAdapter.dimissLoadingDialog();
                switch (cmd) {
                    case DataMonitor.ACT_TYPE_OPERATION_ADD:// a comment was added
                        if (object != null && (object instanceof CommentListResponse)) {
                            CommentListResponse response = (CommentListResponse) object;
                            // Status 200 closes the adapter's reply dialog and adds the first
                            // returned comment. Status 206 shows the server's errormsg instead of
                            // the generic toast. Any other status, a null payload or a wrong type
                            // counts as an error.
                            if (response.status == 200) {
                                mBesideBroadCastListAdapter.dimissResponseDialog();
                                mBesideBroadCastListAdapter.addOneComment(response.data[0], Config.get_broadcast_list_mark_url());
                                isHasError = false;
                            } else if (response.status == 206) {
                                ToastUtils.showLongToast(mContext, response.errormsg);
                                isHasError = false;
                            }
                        }
                        if (isHasError == true) {
                            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                            }
                        }
                        break;
                    case DataMonitor.ACT_TYPE_OPERATION_DELETE: {

                        // A delete succeeds only on status 200 with a OneCommentResponse payload.
                        // Everything else, including a null payload, takes the error toast path.
                        if (object != null && (object instanceof OneCommentResponse)) {
                            OneCommentResponse response = (OneCommentResponse) object;
                            if (response.status == 200) {
                                mBesideBroadCastListAdapter.deleteOneComment(response.data, Config.get_broadcast_list_mark_url());
                                isHasError = false;
                            } else {
                                isHasError = true;
                            }
                        } else {
                            isHasError = true;
                        }

                        if (isHasError == true) {
                            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case DataMonitor.DATA_TYPE_NOTIFY_MARKER_AROUND_BROADCAST:
                switch (cmd) {
                    case DataMonitor.ACT_TYPE_OPERATION_UPDATE:
                        // Status 1 sets the follow icon and status 0 sets the unfollow icon, and
                        // both store the value in mMarker. Any other integer changes neither, but
                        // the right view is still made visible.
                        if (object != null && (object instanceof Integer)) {
                            int status = (Integer) object;
                            if (status == 1) {
                                mMarker.status = status;
                                setBackgroundRightView(ResourceIds.Drawable.beside_follow_hover_icon_top);
                            } else if (status == 0) {
                                mMarker.status = status;
                                setBackgroundRightView(ResourceIds.Drawable.beside_unfollow_hover_icon_top);
                            }
                            mTitleRightView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // List response. The end-of-list footer is removed first, so a footer left by
                    // an earlier empty append does not linger after a refresh.
                    case DataMonitor.ACT_TYPE_OPERATION_SUCCEED:// broadcast list response

                        dismissLoadingDialog();
                        mBroadCastListView.removeFooterView(mOverFootView);
                        // A failed request arrives as an Exception. The refresh header and paging
                        // footer are cleared, retry through the tips panel is enabled, and the
                        // load-failure text is shown.
                        if (object instanceof Exception) {
                            mBroadCastListView.onRefreshComplete();
                            mBroadCastListView.handEventComplete();
                            mBroadCastListView.removeFooterView(mRequestMoreFootView);
                            mCanRefresh = true;
                            mTipsLayout.setVisibility(View.VISIBLE);
                            mTipsError.setVisibility(View.VISIBLE);
                            mTipsError.setText(ResourceIds.Strings.notify_loadfail);
                            break;
                        }
                        if (object != null && (object instanceof BroadCastNewsResponse)) {
                            BroadCastNewsResponse retdata = (BroadCastNewsResponse) object;
                            LogSystem.d(TAG, "respone status code : " + retdata.status);
                            mBroadCastListView.onRefreshComplete();
                            mBroadCastListView.handEventComplete();
                            // Removing the paging footer brings the footer count back to zero,
                            // which re-enables the scroll-to-last page trigger.
                            mBroadCastListView.removeFooterView(mRequestMoreFootView);
                            switch (retdata.status) {
                                case 200:
                                    if (retdata.data != null && retdata.data.length > 0) {
                                        mTipsLayout.setVisibility(View.GONE);
                                        mBroadCastListView.setVisibility(View.VISIBLE);

                                        ArrayList<BroadCastNews> list = new ArrayList<BroadCastNews>();
                                        for (BroadCastNews item : retdata.data) {
                                            list.add(item);
                                        }
                                        // Mode 0 replaces the adapter contents, for example after
                                        // a refresh, and mode 1 appends the page that the
                                        // scroll-to-last trigger asked for.
                                        if (mRequestMoreStatus == 0) {
                                            mBesideBroadCastListAdapter.setListAndRefresh(list);
                                        } else if (mRequestMoreStatus == 1) {
                                            mBesideBroadCastListAdapter.addListDataAndRefresh(list);
                                        }
                                    } else {
                                        // An empty first page shows the "no new broadcast" tip
                                        // only when the adapter is also empty, and it disables
                                        // retry. If items are already shown, they are kept and
                                        // nothing else changes.
                                        if (mRequestMoreStatus == 0) {
                                            if (mBesideBroadCastListAdapter.getCount() == 0) {
                                                mBroadCastListView.setVisibility(View.GONE);
                                                mCanRefresh = false;
                                                mTipsLayout.setVisibility(View.VISIBLE);
                                                mTipsError.setVisibility(View.VISIBLE);
                                                mTipsError.setText(ResourceIds.Strings.notify_loadfail_nonewbroadcast);
                                            }
                                        } else if (mRequestMoreStatus == 1) {
                                            // An empty append adds the end footer. Because the
                                            // footer count is then nonzero, no further page
                                            // requests fire until a later response or refresh
                                            // removes it.
                                            mBroadCastListView.addFooterView(mOverFootView);
                                            ToastUtils.showLongToast(mContext, ResourceIds.Strings.beside_person_group_toast_message);
                                        }
                                    }
                                    break;
                                // Statuses 201, 203 and 204 are treated as retryable failures,
                                // with the tip and a server-error toast. Any other status only
                                // clears the refresh header and the paging footer.
                                case 201:
                                case 203:
                                case 204:
                                    mCanRefresh = true;
                                    mTipsLayout.setVisibility(View.VISIBLE);
                                    mTipsError.setVisibility(View.VISIBLE);
                                    mTipsError.setText(ResourceIds.Strings.notify_loadfail);
                                    ToastUtils.showLongToast(this, ResourceIds.StringRes.toast_serverbad);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        } else {
                            // A null payload or an unexpected payload type shows the toast only
                            // when online, and then always shows the retryable failure tip below.
                            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                            }
                            is201Error = true;
                        }
                        if (is201Error) {
                            mCanRefresh = true;
                            mTipsLayout.setVisibility(View.VISIBLE);
                            mTipsError.setVisibility(View.VISIBLE);
                            mTipsError.setText(ResourceIds.Strings.notify_loadfail);
                        }

                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * 0: the next response replaces the list, 1: the next response is appended as the following page.
     */
    private int mRequestMoreStatus = 0;

    /**
     * Created in initBroadCastList, so it is null until a marker has been loaded.
     */
    private BesideBroadcastListAdapter mBesideBroadCastListAdapter;

    private CustomListView mBroadCastListView;

    /**
     * Loading footer added while a next page is requested. Its presence, like that of
     * mOverFootView, blocks further page requests.
     */
    private View mRequestMoreFootView;

    /**
     * End-of-list footer, added when an append returns no items.
     */
    private View mOverFootView;

    /**
     * Whether the marker was just created locally.
     */
    private boolean isLocalCreate = false;

    private LinearLayout mNewBroadcastNofityView;

    /**
     * Gates the tips-panel retry. It is set true after failures and false after an empty first
     * page.
     */
    private boolean mCanRefresh;

    /**
     * Set by setSendFailedToast when failures exist. It allows vertical swipes to show or hide the
     * failed-send bar.
     */
    private boolean mSendBroadNumberToastEnable = false;

    /**
     * Sets up the broadcast list of the given marker and requests its first page.
     *
     * @param makerId
     */
    private void initBroadCastList(final long makerId) {
        mBroadCastListView = (CustomListView) this.findViewById(ResourceIds.id.listview_broadcast);
        mRequestMoreFootView = this.getLayoutInflater().inflate(ResourceIds.Layout2.beside_listview_foot_view, null);
        mOverFootView = this.getLayoutInflater().inflate(ResourceIds.Layout2.beside_listview_over_foot_view, null);
        mBesideBroadCastListAdapter = new BesideBroadcastListAdapter(MarkerAroundBroadcastListActivity.this,
                new ArrayList<BroadCastNews>(), 2, true, true, 3);
        mBroadCastListView.setAdapter(mBesideBroadCastListAdapter);
        // Comment-count clicks inside rows are routed to this activity's onClick, where the view's
        // tag identifies the broadcast.
        mBesideBroadCastListAdapter.setmOnCommentClickListener(this);
        mBroadCastListView.setOnListViewScrollListener(this);
        mBroadCastListView.setmOnScrollChangeStateLinstener(this);

        // Offline, the refresh header is closed at once without a request. Online, it asks for the
        // first page in replace mode.
        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    mRequestMoreStatus = 0;
                    BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.getMarkerBroadcastList(makerId, -1);
                } else {
                    mBroadCastListView.onRefreshComplete();
                }
            }
        });

        mBroadCastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                // The zero-footer check keeps two page requests from overlapping. The broadid of
                // the last loaded item is sent as the paging cursor, while -1 is used for the
                // first page. For example, if the last row has broadid 5000, the request is
                // (makerId, 5000).
                if (mBroadCastListView.getFooterViewsCount() == 0 && NetworkHelpers.isNetworkAvailable(mContext)) {
                    mBroadCastListView.addFooterView(mRequestMoreFootView);
                    mRequestMoreStatus = 1;
                    BroadCastNews model = (BroadCastNews) mBesideBroadCastListAdapter.getItem(mBesideBroadCastListAdapter.getCount() - 1);
                    BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.getMarkerBroadcastList(makerId,
                            model.broadid);
                }
            }
        });

        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carry their BroadCastNews under this tag key. Views without it, such as
                // headers and footers, are ignored.
                if (view.getTag(ResourceIds.id.textview_broadcast_message_id) != null) {
                    BroadCastNews model = (BroadCastNews) view.getTag(ResourceIds.id.textview_broadcast_message_id);
                    doGoToBroadcastDetailUI(view, model);
                }
            }
        });

        // A locally created marker shows the list's refreshing header instead of the loading
        // dialog that initViewNoGuideView would otherwise show.
        if (isLocalCreate) {
            mBroadCastListView.onRefreshing();
        }
        // The first load always uses replace mode with the -1 first-page argument.
        mRequestMoreStatus = 0;
        BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.getMarkerBroadcastList(makerId, -1);
    }

    /**
     * Opens the detail screen for one broadcast with its id, author id and the belong type, with
     * the input method not shown. A deletion made there comes back under
     * REQUEST_CODE_VISIT_BROADCAST_DETAIL.
     */
    private void doGoToBroadcastDetailUI(View v, BroadCastNews model) {

        Intent intent = new Intent(this, BroadcastDetailActivity.class);
        intent.putExtra("send_broadcast_from_person", true);

        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, model.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, model.userid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, mBroadcastBelongType);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);

        startActivityForResult(intent, REQUEST_CODE_VISIT_BROADCAST_DETAIL);

    }

    /**
     * Shows the animated new-broadcast notification bar.
     */
    @Deprecated
    private void initNewBroadCastNofityView() {
        // Looks up the bar, makes it visible and replays the header animation on each call.
        mNewBroadcastNofityView = (LinearLayout) this.findViewById(ResourceIds.Id.view_newbroadcast_nofity_id);
        mNewBroadcastNofityView.setVisibility(View.VISIBLE);
        Animation mNewBroadcastNofityViewAnimation = AnimationUtils.loadAnimation(MarkerAroundBroadcastListActivity.this,
                ResourceIds.AnimRes.beside_header_view_anim);
        mNewBroadcastNofityView.startAnimation(mNewBroadcastNofityViewAnimation);
    }

    /**
     * Defaults to 12, and onCreate overwrites it from the intent extra, also with a default of 12.
     */
    private int mBroadcastBelongType = 12; // belong type passed on to the broadcast detail screen

    /**
     * Only mostly vertical drags count, with a horizontal distance under 100. A distY above 100
     * shows the bar and one below -100 hides it, while anything in between leaves it as it is. For
     * example, disX 30 with distY 150 shows it, and distY -50 changes nothing.
     */
    @Override
    public void onListViewScrollListener(float disX, float distY) {
        if (mSendBroadNumberToastEnable) {
            if (Math.abs(disX) < 100) {
                if (distY > 100) {
                    mSendBroadNumberToast.setVisibility(View.VISIBLE);
                } else if (distY < -100) {
                    mSendBroadNumberToast.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A positive count formats the notification template with the count and the "failed" state
     * string, and prefixes a network-unavailable hint when offline. For example, a count of 3
     * produces the template filled with 3 and that string. Zero or less hides the bar and stops
     * scroll gestures from showing it again.
     */
    private void setSendFailedToast(int failCount) {
        LogSystem.e("BesideBroadcastListActivity", "===setWaitSendToastInfo===count==" + failCount);
        if (failCount > 0) {
            mSendBroadNumberToastEnable = true;
            String attachString = "";
            // prefix a hint when the network is down
            if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                attachString = mContext.getString(ResourceIds.Strings.broadcast_queue_draftbox_network_invailable);
            }

            String broadcast = mContext.getString(ResourceIds.Strings.broadcast_queue_send_state_notification);

            String failStateToString = mContext.getString(ResourceIds.Strings.broadcast_queue_send_result_failed);

            broadcast = String.format(broadcast, failCount, failStateToString);
            broadcast = attachString + broadcast;

            mSendBroadNumberToast.setText(broadcast);
            mSendBroadNumberToast.setVisibility(View.VISIBLE);
        } else {
            mSendBroadNumberToastEnable = false;
            mSendBroadNumberToast.setVisibility(View.GONE);
        }
    }

    /**
     * Fling and touch-scroll give the bar a solid background colour, and the idle state restores
     * the fabu_bg drawable.
     */
    @Override
    public void scrollChangeState(final int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mSendBroadCastController.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.beside_bottom_controller_bg));
        } else {
            mSendBroadCastController.setBackgroundResource(ResourceIds.Drawable.fabu_bg);
        }

    }

    /**
     * After the default back handling, any outstanding marker broadcast list request is cancelled
     * through the shared handler manager.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.cancelGetMakerBroadcastsRequest();
    }
}
