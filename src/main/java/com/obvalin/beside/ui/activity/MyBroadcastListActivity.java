/*
 * Shows the user's own broadcasts in a pull-to-refresh list and offers buttons for composing new
 * video, photo or text broadcasts. List data arrives asynchronously through onUpdateData. A pull
 * refresh requests the list with -1, and reaching the last row requests more with the broadid of
 * the last shown item. mRequestMoreStatus, set before each request, decides whether a response
 * replaces or appends the adapter contents. Capture and album flows chain activities by request
 * code: the picked or captured image goes through ImageProcessorActivity, whose result becomes an
 * Attachment handed to SendBroadcastActivity. A count of broadcasts that failed to send drives a
 * banner linking to the draft box, which scrolling shows or hides.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.ui.adapter.BesideBroadcastListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens for clicks on its own buttons and, through the adapter, on comment-count views inside
 * rows, and also receives the list's scroll distances and scroll-state changes.
 */
public class MyBroadcastListActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnListViewScrollListener, CustomListView.OnScrollChangeStateLinstener {

    private static final String                 TAG                                      = MyBroadcastListActivity.class
                                                                                                 .getSimpleName();

    public static final String                  EXTRA_BROADCAST_MODEL                    = "extra_broadcast";
    public static final String                  EXTRA_IS_MY_BROADCAST                    = "is_my_broadcast";

    /**
     * Created in initBroadCastList, so onCreate must run that before any result or data callback
     * touches the adapter.
     */
    private BesideBroadcastListAdapter          mBesideBroadCastListAdapter;

    /**
     * Set up in initBroadCastList; onResume relies on onCreate having already done this.
     */
    private CustomListView                      mBroadCastListView;

    private TextView                            mTipsError;

    /**
     * Doubles as a retry button: a click reloads only while mCanRefresh is true.
     */
    private LinearLayout                        mTipsLayout;

    /**
     * Banner with the count of broadcasts that failed to send; tapping it opens the draft box.
     */
    private TextView                            mSendBroadNumberToast;
    /**
     * Bottom bar whose background changes between scrolling and idle in scrollChangeState.
     */
    private LinearLayout                        mSendBroadCastController;

    /**
     * Added when a load-more request starts and removed when a response arrives, so its presence
     * makes handleEvent skip a second load-more while one is pending.
     */
    private View                                mRequestMoreFootView;
    /**
     * Set to 1 by the last-item handler and to 0 by an online pull refresh, and read only when a
     * status 200 response arrives.
     */
    private int                                 mRequestMoreStatus                       = 0;                                       // 0单击刷新，1滚动加载

    // 请求码区分
    private static final int                    REQUEST_CODE_RECORD_VIDEO                = 1;
    /**
     * These codes must stay distinct, since onActivityResult picks its branch by switching on
     * them.
     */
    private static final int                    REQUEST_CODE_SELECT_IMAGE                = 2;
    private static final int                    REQUEST_CODE_CAPTURE_IMAGE               = 3;
    private static final int                    REQUEST_CODE_PROCESS_IMAGE               = 4;
    private static final int                    REQUEST_CODE_VISIT_BROADCAST_DETAIL      = 5;

    /**
     * True only while the last reported failed count was above zero, so scrolling never brings the
     * banner back when nothing failed.
     */
    private boolean                             mSendBroadNumberToastEnable              = false;
    /**
     * Starts false, so tapping the tips area before any response arrives does nothing; failures
     * set it true and an empty first page sets it false.
     */
    private boolean                             mCanRefresh;

    private LinearLayout                        mVideoBroacastImageView;
    private LinearLayout                        mPhotoBroadcastImageView;
    private LinearLayout                        mDefaultBroadcastImageView;

    /**
     * Created on first use and reused by later calls to showLoadingDialog.
     */
    private ProgressDialogF mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.beside_activity_besidebroadcastlist);
        setTitle(ResourceIds.Strings.mybroadcast_title);
        requestWindowNoRightTitle();
        mContext = this;
        mTipsLayout = (LinearLayout)findViewById(ResourceIds.Id.activity_common_broadcast_error_layout);
        mTipsError = (TextView)findViewById(ResourceIds.Id.activity_common_broadcast_error_tips);
        mTipsLayout.setOnClickListener(this);

        findViewById(ResourceIds.Id.beside_linearlayout_middle).setOnClickListener(this);
        mSendBroadNumberToast = (TextView)findViewById(ResourceIds.Id.view_newbroadcast_number_toast_id);
        mSendBroadNumberToast.setOnClickListener(this);

        mSendBroadCastController = (LinearLayout)findViewById(ResourceIds.id.send_broadcast_controller_bottom);

        mVideoBroacastImageView = (LinearLayout) findViewById(ResourceIds.Id.imageview_video_button_id);
        mVideoBroacastImageView.setOnClickListener(this);
        mPhotoBroadcastImageView = (LinearLayout) findViewById(ResourceIds.Id.imageview_photo_button_id);
        mPhotoBroadcastImageView.setOnClickListener(this);
        mDefaultBroadcastImageView = (LinearLayout) findViewById(ResourceIds.Id.imageview_fabudefault_id);
        mDefaultBroadcastImageView.setOnClickListener(this);
        // The dialog stays up until the first list response reaches onUpdateData.
        showLoadingDialog(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
        // Must run before onResume, which calls into the list view built here.
        initBroadCastList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the first after onCreate, triggers the refresh listener, so
        // returning from composing or from a detail screen reloads the list from the start.
        mBroadCastListView.doRelease2RefreshAuto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by every branch; each branch that launches an activity sets its own
        // target class, and the clear-top flag goes with it.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (v.getId() == ResourceIds.Id.imageview_video_button_id) {
            // Each button reports its own event code before acting.
            BesideInitUtil.reportWrapper(3270200005L);
            // 打开拍摄功能
            if (UIUtils.hasGingerbread()) {
                intent.setClass(mContext, VideoRecordActivity.class);
                startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
            } else {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videorecord_osversionislow);
            }
        } else if (v.getId() == ResourceIds.Id.imageview_photo_button_id) {
            BesideInitUtil.reportWrapper(3270200006L);
            // 选择拍照还是从相册
            showAddImgAttachmentDialog();
        } else if (v.getId() == ResourceIds.Id.imageview_fabudefault_id) {
            BesideInitUtil.reportWrapper(3270200009L);
            intent.setClass(mContext, SendBroadcastActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourceIds.Id.view_newbroadcast_number_toast_id) {
            // 如果存在发送未成功的广播
            // 跳转到发送列表
            intent.putExtra("send_broadcast_from_person", true);
            intent.setClass(mContext, BroadcastQueueDraftBoxActivity.class);
            startActivity(intent);
        } else if (v.getId() == ResourceIds.Id.activity_common_broadcast_error_layout) {
            // The loading dialog stays until the reload's response dismisses it.
            if (mCanRefresh) {
                showLoadingDialog(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body);
                mBroadCastListView.doRelease2RefreshAuto();
            }
        } else if (v.getId() == ResourceIds.id.textview_broadcast_commentsize) {
            // The instanceof test also rejects a null tag.
            if (v.getTag() != null && v.getTag() instanceof BroadCastNews) {
                doGoToBroadcastDetailUI(v, (BroadCastNews)v.getTag());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled recordings, captures, picks or detail visits
        // leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECORD_VIDEO:
                    // The recorder returns the video path and its thumbnail path; both type fields
                    // of the Attachment are set to video before it is handed to the compose
                    // screen.
                    String videoPhotoUri = data.getStringExtra("com.obvalin.beside.videopath");
                    Attachment hasbeenrecordvideo = new Attachment();
                    hasbeenrecordvideo.localType = Attachment.TYPE_ATTCHMENT_VIDEO;
                    hasbeenrecordvideo.type = Attachment.TYPE_ATTCHMENT_VIDEO;
                    hasbeenrecordvideo.localAttachmentUri = videoPhotoUri;
                    hasbeenrecordvideo.localThumbUri = data.getStringExtra("com.obvalin.beside.video_thumb_path");
                    Intent sendintent = new Intent();
                    sendintent.setClass(this, SendBroadcastActivity.class);
                    sendintent.putExtra("com.obvalin.beside.attachment_send", hasbeenrecordvideo);
                    startActivity(sendintent);
                    break;
                case REQUEST_CODE_SELECT_IMAGE:
                    // The picker's content URI goes to the processor as a string, together with
                    // the album source marker.
                    Uri albumImageUri = data.getData(); 
                    LogSystem.d(TAG, "从系统相册选择的图片URI " + albumImageUri);
                    // 启动图片处理器
                    Intent intent = new Intent();
                    intent.setClass(this, ImageProcessorActivity.class);
                    intent.putExtra("type_from", "type_from_album");
                    intent.putExtra("entirePath", albumImageUri.toString());
                    startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                    break;
                case REQUEST_CODE_CAPTURE_IMAGE:
                    // The capture target URI lives in a static field of BesideInitUtil, which
                    // captureImage fills before launching the camera.
                    if (BesideInitUtil.imgFileUri != null) {
                        LogSystem.d(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                        // If the camera returned the same URI it was given, the gallery is left
                        // alone; otherwise a media-scan broadcast for the file is sent so the
                        // gallery picks up the new picture.
                        if (data != null && data.getData() != null && data.getData().equals(BesideInitUtil.imgFileUri)) {
                            LogSystem.d(TAG, "返回了数据,无需刷新图库");
                        } else {
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                    BesideInitUtil.imgFileUri));
                        }
                        // 启动图片处理器
                        Intent processImageIntent = new Intent();
                        processImageIntent.setClass(this, ImageProcessorActivity.class);
                        processImageIntent.putExtra("type_from", "type_from_capture");
                        processImageIntent.putExtra("entirePath", BesideInitUtil.imgFileUri.toString());
                        startActivityForResult(processImageIntent, REQUEST_CODE_PROCESS_IMAGE);
                    } else {
                        LogSystem.e(TAG, "imgFileUri is null");
                    }
                    break;
                // The processor returns paths for a full-size image and a thumbnail, which become
                // the Attachment's local and thumbnail URIs.
                case REQUEST_CODE_PROCESS_IMAGE:
                    String bigimgPath = data.getStringExtra("big_img_out_path");
                    String thumbimgPath = data.getStringExtra("thumb_img_out_path");
                    LogSystem.d(TAG, "send : " + bigimgPath + "\n" + thumbimgPath);

                    Attachment hasbeentakephoto = new Attachment();
                    hasbeentakephoto.localType = Attachment.TYPE_ATTCHMENT_IMAGE;
                    hasbeentakephoto.type = Attachment.TYPE_ATTCHMENT_IMAGE;
                    hasbeentakephoto.localAttachmentUri = bigimgPath;
                    hasbeentakephoto.localThumbUri = thumbimgPath;

                    Intent sendPhotoIntent = new Intent();
                    sendPhotoIntent.setClass(this, SendBroadcastActivity.class);
                    sendPhotoIntent.putExtra("com.obvalin.beside.attachment_send", hasbeentakephoto);
                    startActivity(sendPhotoIntent);
                    break;
                // Detail returns the broadcast that was deleted there; once it is removed, an
                // empty adapter brings back the tips area with whatever text it last had.
                case REQUEST_CODE_VISIT_BROADCAST_DETAIL:
                    if (data != null) {
                        BroadCastNews model = (BroadCastNews)data.getSerializableExtra("com.obvalin.beside.del_broadcast");
                        mBesideBroadCastListAdapter.deleteOneBroadcast(model);
                        if (mBesideBroadCastListAdapter.getCount() <= 0) {
                            mTipsLayout.setVisibility(View.VISIBLE);
                            mTipsError.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onUpdateData(int msg_id, int msg_code, Object obj) {
        super.onUpdateData(msg_id, msg_code, obj);
        // Only two message ids matter here: list results for this screen and the count of
        // broadcasts that failed to send.
        if (msg_id == DataMonitor.DATA_TYPE_NOTIFY_GET_MY_BROADCAST_LIST) {
            switch (msg_code) {
                // Update messages carry one broadcast's new comment data, applied to the row with
                // the matching broadid.
                case DataMonitor.ACT_TYPE_OPERATION_UPDATE:
                    if (obj instanceof BroadCastNews) {
                        BroadCastNews commentObj = (BroadCastNews)obj;
                        mBesideBroadCastListAdapter.updateOneBroadcast(commentObj.broadid, commentObj.comments);
                    }
                    break;
                // A finished request carries an Exception, a BroadCastNewsResponse or something
                // else; the loading dialog is dismissed first in every case.
                case DataMonitor.ACT_TYPE_OPERATION_SUCCEED:
                    dismissLoadingDialog();
                    if (obj instanceof Exception) {
                        // The server-error toast appears only when the device is online; offline
                        // failures just show the tips area.
                        if (NetworkHelpers.isNetworkAvailable(mContext)) {
                            ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                        }
                        mCanRefresh = true;
                        // Stopping the spinner and removing the footer lets a later load-more
                        // start again.
                        mBroadCastListView.onRefreshComplete();
                        mBroadCastListView.removeFooterView(mRequestMoreFootView);
                        mTipsLayout.setVisibility(View.VISIBLE);
                        mTipsError.setVisibility(View.VISIBLE);
                        mTipsError.setText(ResourceIds.Strings.notify_loadfail);
                    } else {
                        if (obj != null && obj instanceof BroadCastNewsResponse) {
                            BroadCastNewsResponse response = (BroadCastNewsResponse)obj;
                            LogSystem.d(TAG, "respone status code : " + response.status);

                            // Done before the status check, so every status, including ones the
                            // switch ignores, ends the refresh and frees the footer.
                            mBroadCastListView.onRefreshComplete();
                            mBroadCastListView.removeFooterView(mRequestMoreFootView);

                            // 判断返回响应码
                            switch (response.status) {
                                case 200:
                                    // The response array is copied into a list. Mode 0 replaces
                                    // the rows and mode 1 appends them; for example, a load-more
                                    // returning 10 items after 20 shown gives 30 rows.
                                    if (response.data != null && response.data.length > 0) {
                                        // 有效(正常) have data
                                        mTipsLayout.setVisibility(View.GONE);
                                        mBroadCastListView.setVisibility(View.VISIBLE);
                                        ArrayList<BroadCastNews> mLists = new ArrayList<BroadCastNews>();
                                        for (BroadCastNews broadCastNewsItem : response.data) {
                                            mLists.add(broadCastNewsItem);
                                        }
                                        // 设置或添加
                                        if (mRequestMoreStatus == 0) {
                                            mBesideBroadCastListAdapter.setListAndRefresh(mLists);
                                        } else if (mRequestMoreStatus == 1) {
                                            mBesideBroadCastListAdapter.addListDataAndRefresh(mLists);
                                        }
                                    } else {
                                        // not have data
                                        if (mRequestMoreStatus == 0) {
                                            if (mBesideBroadCastListAdapter.getCount() == 0) {
                                                mBroadCastListView.setVisibility(View.GONE);
                                                mCanRefresh = false;
                                                mTipsLayout.setVisibility(View.VISIBLE);
                                                mTipsError.setVisibility(View.VISIBLE);
                                                mTipsError.setText(ResourceIds.Strings.toast_no_broadcast_send_by_me);
                                            }
                                        } else if (mRequestMoreStatus == 1) {
                                            ToastUtils.showLongToast(mContext, ResourceIds.Strings.beside_person_group_toast_message);
                                        }
                                    }
                                    break;
                                // These statuses are treated as load failures and re-enable
                                // tap-to-retry; any other status falls to default and only ends
                                // the refresh.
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
                        } else {
                            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_serverbad);
                            }
                            mCanRefresh = true;
                            mTipsLayout.setVisibility(View.VISIBLE);
                            mTipsError.setVisibility(View.VISIBLE);
                            mTipsError.setText(ResourceIds.Strings.notify_loadfail);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (msg_id == DataMonitor.DATA_TYPE_NOTIFY_SEND_PERSON_BROADCAST_RESULT) {
            // The count comes boxed as an Integer and is unboxed for the banner.
            if (msg_code == DataMonitor.ACT_SEND_BROADCAST_RESULT_DB_NUMBER) {
                setSendFailedToast((Integer)obj);
            }
        }
    }

    private void initBroadCastList() {
        // Inflated once and reused for every load-more.
        mRequestMoreFootView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_listview_foot_view, null);
        mBroadCastListView = (CustomListView)findViewById(ResourceIds.id.listview_broadcast);
        mBesideBroadCastListAdapter = new BesideBroadcastListAdapter(this, new ArrayList<BroadCastNews>(),
                1, false, true, 2);
        mBroadCastListView.setAdapter(mBesideBroadCastListAdapter);
        mBesideBroadCastListAdapter.setmOnCommentClickListener(this);
        mBroadCastListView.setOnListViewScrollListener(this);
        mBroadCastListView.setmOnScrollChangeStateLinstener(this);
        mBroadCastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

            @Override
            public void handleEvent() {
                // The footer count guards against overlapping requests, and nothing is requested
                // while offline.
                if (mBroadCastListView.getFooterViewsCount() == 0 && NetworkHelpers.isNetworkAvailable(mContext)) {
                    mBroadCastListView.addFooterView(mRequestMoreFootView);
                    mRequestMoreStatus = 1;
                    // The last row's broadid marks where to continue; with 20 rows the broadid of
                    // item 19 is sent.
                    BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.getMyBroadcastList(
                            ((BroadCastNews)mBesideBroadCastListAdapter.getItem(mBesideBroadCastListAdapter.getCount() - 1)).broadid);
                }
            }
        });

        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner stops at once and the mode keeps its previous value, but
                // the request is still made.
                if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                    mBroadCastListView.onRefreshComplete();
                } else {
                    mRequestMoreStatus = 0;
                }
                // -1 rather than a broadid asks for the list from its start.
                BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.getMyBroadcastList(-1);
            }
        });
        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows keep their BroadCastNews as a tag under the message-view id, so a click on
                // any row opens its detail.
                if (view.getTag(ResourceIds.id.textview_broadcast_message_id) instanceof BroadCastNews) {
                    doGoToBroadcastDetailUI(view, (BroadCastNews)view.getTag(ResourceIds.id.textview_broadcast_message_id));
                }
            }
        });
    }

    private void doGoToBroadcastDetailUI(View view, BroadCastNews broadCastModel) {
        Intent intent = new Intent(this, BroadcastDetailActivity.class);
        // 设置跳转来源
        intent.putExtra("send_broadcast_from_person", true);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, broadCastModel.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, broadCastModel.userid);
        // The input method opens only when detail is reached from the comment-count view; row
        // clicks pass false.
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, view.getId() == ResourceIds.id.textview_broadcast_commentsize);
        // Started for a result so that a deletion made in detail can be removed from this list.
        startActivityForResult(intent, REQUEST_CODE_VISIT_BROADCAST_DETAIL);
    }

    private void showAddImgAttachmentDialog() {
        String[] arr = new String[] { getString(ResourceIds.Strings.choose_take_photo),
                getString(ResourceIds.Strings.choose_get_photo_from_album)
        };
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(getString(ResourceIds.Strings.take_photo_title));
        builder.setCancelable(true);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The which index follows the array order above: 0 is take photo, 1 is pick from
                // the album.
                switch (which) {
                    case 0:// 拍照
                        captureImage();
                        break;
                    case 1:// 从相册
                        selectLocalImage();
                        break;
                    default:
                        break;
                }
            }
        });
        // Cancelling the dialog has no further effect.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    protected void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The cache directory is created if missing so the camera has a place to write the file.
        File file = ImageCache.getExternalDiskCacheDir(this, "image_cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is the current millisecond count plus ".PNG", so a count of 12345 gives
        // 12345.PNG. The URI is stored statically for onActivityResult to read back.
        BesideInitUtil.imgFileUri = Uri.fromFile(new File(file, System.currentTimeMillis() + ".PNG"));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
        // onActivityResult compares any URI the camera returns with the stored one to decide
        // whether a gallery scan is needed.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
    }

    protected void selectLocalImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    private void showLoadingDialog(int resId) {
        // The same dialog instance is reused, with its settings and message applied again on every
        // call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
        }
        mProgressDialog.setIndeterminate(true);
        // Outside touches do not close it, so it normally stays until dismissLoadingDialog.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgressDialog.setMessage(getString(resId));
        mProgressDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onListViewScrollListener(float distanceX, float distanceY) {
        // Acts only while there are failed sends and horizontal movement is under 100. A vertical
        // distance above 100 shows the banner and one below -100 hides it; for example, 150 shows
        // it, while -30 leaves it as it is.
        if (mSendBroadNumberToastEnable && distanceX < 100) {
            if (distanceY > 100) {
                mSendBroadNumberToast.setVisibility(View.VISIBLE);
            } else if (distanceY < -100) {
                mSendBroadNumberToast.setVisibility(View.GONE);
            }
        }
    }

    private void setSendFailedToast(int waitSendFailedCount) {
        LogSystem.e("BesideBroadcastListActivity", "===setWaitSendToastInfo===count==" + waitSendFailedCount);
        // For example, a count of 3 enables the banner and fills the notification format with 3
        // and the failed-state word, prefixed by the no-network text when offline.
        if (waitSendFailedCount > 0) {
            mSendBroadNumberToastEnable = true;
            String noNetWorkString = "";
            if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                noNetWorkString = mContext.getString(ResourceIds.Strings.broadcast_queue_draftbox_network_invailable);
            }
            mSendBroadNumberToast.setText(noNetWorkString
                    + String.format(mContext.getString(ResourceIds.Strings.broadcast_queue_send_state_notification),
                            waitSendFailedCount,
                            mContext.getString(ResourceIds.Strings.broadcast_queue_send_result_failed)));
            mSendBroadNumberToast.setVisibility(View.VISIBLE);
        } else {
            // A zero count hides the banner and also stops scrolling from showing it again.
            mSendBroadNumberToastEnable = false;
            mSendBroadNumberToast.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollChangeState(int state) {
        // 1、2 为滚动中
        if (state == 2 || state == 1) {
            mSendBroadCastController.setBackgroundColor(getResources().getColor(
                    ResourceIds.ColorRes.beside_bottom_controller_bg));
        } else {
            mSendBroadCastController.setBackgroundResource(ResourceIds.Drawable2.fabu_bg);
        }
    }
}
