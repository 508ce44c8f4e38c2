/*
 * Hosts the screen for composing and sending a broadcast: a text body checked against a 4000-unit
 * limit, either one video or a grid of images, an optional landmark found by a location lookup or
 * picked on a map, and a permission toggle. Media are added through chained activity results:
 * gallery or camera, then ImageProcessorActivity, then into the attachment grid, and the preview
 * screens can edit or remove what was added. The field attachmentList is reassigned to
 * AttachmentTypeAdapter's list after each change, so the two usually refer to one ArrayList, which
 * may end with an add-image item that is stripped before previewing or sending. The landmark row
 * moves through the states DEFAULT, REQUESTING, SUCCESS and FAILED, with a 10-second timeout, and
 * marker results arrive through onUpdateData. Send checks video duration, video size and text
 * length, then passes everything to the broadcast handler manager and finishes.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.manager.MarkerAttentionManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.SendType;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.PopMenuDialog;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ffmpeg.android.MediaUtils;

/**
 * 发广播Activity
 */
public class SendBroadcastActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag for the URI and path traces written in onActivityResult.
     */
    private static final String TAG = SendBroadcastActivity.class.getSimpleName();

    /**
     * Upper bound for mInputCount, which is the length that SmsMessage.calculateLength reports for
     * the trimmed text; onTextChanged and the send branch of onClick both compare against it.
     */
    private static final int SEND_BROADCAST_WORD_NUMBER = 4000;

    private Button mSendBroadcastButton;
    /**
     * Length of the trimmed body as counted by the text watcher. When it is zero and the
     * attachment list is empty, the send button stays disabled and a back press leaves without the
     * discard dialog.
     */
    private int mInputCount;

    /**
     * Root of the content layout; only its parent is used, for the forced redraw on the one device
     * model checked in onActivityResult.
     */
    private View mRootView;
    private EditText mBroadcastContentEditText;

    /**
     * edittext相关属性
     */
    private View mEditTextParent;
    /**
     * Height of the text box captured on the first global layout pass and kept as a baseline.
     * contentEditTextHeight holds the latest measured height, and the edit-box click branch
     * compares the two to choose between hiding and showing the keyboard.
     */
    private float initialContentEditTextHeight;
    private float contentEditTextHeight;
    /**
     * Makes the layout listener record initialContentEditTextHeight only once.
     */
    private boolean firstFlag = true;

    /**
     * Modes held in mAttmentType. In changeAddAttmentButtonState, NONE hides the grid and enables
     * all three add buttons, VIDEO disables them all, and PHOTO blocks video but keeps gallery and
     * camera enabled.
     */
    private static final int BROADCAST_ATTMENT_TYPE_NONE = 0;
    private static final int BROADCAST_ATTMENT_TYPE_VIDEO = 1;
    private static final int BROADCAST_ATTMENT_TYPE_PHOTO = 2;

    /**
     * 当前附件类型
     */
    private int mAttmentType;

    /**
     * 附件list对应的GridView相关属性
     */
    private GridView mAttchmentGridView;
    /**
     * The three add buttons under the text box; changeAddAttmentButtonState enables or disables
     * them according to the mode and how full the list is.
     */
    private ImageView mVideoImageView;
    private ImageView mPhotoGalleryImageView;
    private ImageView mPhotoCameraImageView;

    /**
     * 放置图片、视频数据的列表
     */
    private ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();

    /**
     * Backs the attachment grid. attachmentList is reassigned to this adapter's list after each
     * add, so the activity and the adapter usually share one ArrayList.
     */
    private AttachmentTypeAdapter attachmentTypeAdapter;

    /**
     * 请求码
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1;
    /**
     * These codes route each result in onActivityResult. Gallery (1) and camera (2) both lead on
     * to processing (3), whose output becomes an image attachment; 4 returns a recorded video, and
     * 6 and 7 return from image and video preview.
     */
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 2;
    public static final int REQUEST_CODE_PROCESS_IMAGE = 3;
    public static final int REQUEST_CODE_RECORD_VIDEO = 4;
    public static final int REQUEST_CODE_PREVIEW_IMAGE = 6;
    public static final int REQUEST_CODE_PREVIEW_VIDEO = 7;

    /**
     * Request code for MapAroundTagActivity. Its result carries a marker id and name, and an id of
     * -1 means nothing was chosen.
     */
    public static final int REQUEST_CODE_GET_MARK_NAME = 5;

    /**
     * 发送的视频附件路径
     */
    private String mSendAttachmentVideoPath = null;

    /**
     * 发送广播类型的GridView对应的Adapter
     */
    private BroadCastTypeAdapter mBroadCastTypeAdapter;

    /**
     * 发送广播类型的GridView
     */
    private GridView mBroadCastTypeGridView;

    /**
     * 选择广播类型Dialog
     */
    private PopMenuDialog mBroadCastTypeDialog;

    /**
     * Used only by the deprecated loading-dialog helpers, which create it lazily on first show.
     */
    private ProgressDialogF mProgressDialog;


    /**
     * 广播类型
     */
    private int mSendBroadcastType = 0;

    /**
     * 选择的地标ID
     */
    private long mSendChosenMarkerId = -1;

    /**
     * 地标与权限相关
     */
    private RelativeLayout mBroadCastMakerLayout;
    /**
     * Shows the landmark name or a location status text, with a left icon set by
     * changeLocationState. Clicking it either starts a lookup or opens the map picker, depending
     * on the state.
     */
    private TextView mBroadCastMakerName;
    /**
     * Sent as permission value 1 when checked and 0 when unchecked.
     */
    private ToggleButton mPermissionToggleButton;

    /**
     * The divider and the delete label are visible only in the SUCCESS state; the label resets the
     * row to DEFAULT.
     */
    private View mPositionDivider;
    private TextView mDeletePositionView;

    /**
     * Lookup states held in mBroadcastLocationState. changeLocationState maps each one to an icon
     * and to the visibility of the delete label, and FAILED and DEFAULT also reset
     * mSendChosenMarkerId to -1.
     */
    private static final int BROADCAST_LOCATION_DEFAULT = 1;
    private static final int BROADCAST_LOCATION_REQUESTING = 2;
    private static final int BROADCAST_LOCATION_FAILED = 3;
    private static final int BROADCAST_LOCATION_SUCCESS = 4;

    /**
     * Saved by onSaveInstanceState, so a restored screen can resume a lookup that was still
     * pending.
     */
    private int mBroadcastLocationState = BROADCAST_LOCATION_DEFAULT;

    /**
     * 输入法管理器
     */
    private InputMethodManager mInputMethodManager;

    /**
     * 定位超时
     */
    private Handler mTimeOutHandler;

    /**
     * 定位超时任务
     */
    private Runnable mTimeOutRunnable;

    /**
     * 当前视频大小限制（字节）
     */
    private static final long VIDEO_SIZE_MAX = 1024 * 1024 * 5L;

    /**
     * 当前视频时长限制
     */
    private static final long VIDEO_DURATON_MAX = 1000 * 7L - 1L;

    /**
     * 来源的类型:从人还是从群
     */
    private boolean mSendFromPerson;
    /**
     * Group target, read from the start intent only when mSendFromPerson is false. Otherwise they
     * keep their defaults (null and 0), and those values are still passed to sendBroadcast.
     */
    private String mGroupUri;
    private long mGroupId;

    /**
     * Intent extra keys for callers. FROM_PERSON defaults to true when it is absent, and the group
     * id and uri are read only when it is false.
     */
    public static final String EXTRA_SEND_BROADCAST_FROM_PERSON = "send_broadcast_from_person";
    public static final String EXTRA_SEND_BROADCAST_GROUP_ID = "send_broadcast_group_id";
    public static final String EXTRA_SEND_BROADCAST_GROUP_URI = "send_broadcast_group_uri";
    public static final String EXTRA_SEND_BROADCAST_GROUP_NAME = "send_broadcast_group_name";

    /**
     * Fetched from the BesideInitUtil singleton each time a location fix reaches
     * useLocationDoSomething.
     */
    private MarkerAttentionManager mMarkerAttentionManager;

    // window软键盘
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Builds the screen in a fixed order: intent extras, then initActivityView (which creates
     * attachmentTypeAdapter), then initBroadcastMakerView, then an optional supplied attachment,
     * which needs the adapter to exist already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.beside_activity_sendbroadcast);
        mContext = this;

        final Intent intent = getIntent();
        // Extras are read only on a fresh start. After recreation the same fields come back
        // through onRestoreInstanceState, so intent values do not overwrite the restored ones.
        if (savedInstanceState == null && intent != null) {
            mSendFromPerson = getIntent().getBooleanExtra(EXTRA_SEND_BROADCAST_FROM_PERSON, true);
            if (!mSendFromPerson) {
                mGroupId = getIntent().getLongExtra(EXTRA_SEND_BROADCAST_GROUP_ID, 0L);
                mGroupUri = getIntent().getStringExtra(
                        EXTRA_SEND_BROADCAST_GROUP_URI);
            }
        }

        // Fetched before initActivityView, because that method calls showSoftKeyBoard, which uses
        // it.
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the window attributes so the edit-box click branch can record in softInputMode
        // which keyboard state it last asked for.
        mLayoutParams = getWindow().getAttributes();

        initActivityView(savedInstanceState);

        initBroadcastMakerView();

        // Default mode; the supplied attachment below may switch it to PHOTO or VIDEO.
        mAttmentType = BROADCAST_ATTMENT_TYPE_NONE;

        // A photo or video taken on a feed screen (com.obvalin.beside.attachment_send) comes
        // along to be sent, as one picked on this screen would.
        final Attachment takenAttachment = savedInstanceState == null && intent != null
                ? (Attachment) intent.getSerializableExtra("com.obvalin.beside.attachment_send") : null;
        // A video also sets mSendAttachmentVideoPath, because the send checks and the video
        // preview read the path from that field rather than from the list.
        if (takenAttachment != null) {
            final boolean isVideo = takenAttachment.localType == Attachment.TYPE_ATTCHMENT_VIDEO;
            if (isVideo) {
                mSendAttachmentVideoPath = takenAttachment.localAttachmentUri;
            }
            attachmentTypeAdapter.addAttachmentType(takenAttachment);
            attachmentTypeAdapter.notifyDataSetChanged();
            // Points attachmentList at the adapter's list. For an image, that list now also ends
            // with the add-image item.
            attachmentList = attachmentTypeAdapter.getAttachmentTypes();
            showOrHintSendButton();
            mAttmentType = isVideo ? BROADCAST_ATTMENT_TYPE_VIDEO : BROADCAST_ATTMENT_TYPE_PHOTO;
            // For an image the list is rechecked: image plus add-image item makes two items, which
            // is not full, so PHOTO mode applies. For a video the flag is forced true and all add
            // buttons are disabled.
            changeAddAttmentButtonState(!isVideo, isVideo);
        }
    }

    /**
     * Saves the whole draft. Every key written here must match the key read back in
     * onRestoreInstanceState, including the spelling "intputCount".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("broadcastType", mSendBroadcastType);
        outState.putInt("intputCount", mInputCount);
        outState.putLong("sendChosenMarkerId", mSendChosenMarkerId);
        outState.putString("attachmentVideoPath", mSendAttachmentVideoPath);
        outState.putString("broadcastContent", mBroadcastContentEditText.getText().toString());
        outState.putString("broadCastMakerName", mBroadCastMakerName.getText().toString());
        // The adapter's list is saved as it is, so a trailing add-image item is saved and restored
        // with the real items.
        outState.putSerializable("attachmentList", attachmentTypeAdapter.getAttachmentTypes());
        outState.putInt("broadcastLocationState", mBroadcastLocationState);
        outState.putString("positionText", mDeletePositionView.getText().toString());
        outState.putBoolean("permissionState", mPermissionToggleButton.isChecked());
        outState.putInt("attmentType", mAttmentType);
        outState.putBoolean("sendFromPerson", mSendFromPerson);
        outState.putLong("groupId", mGroupId);
        outState.putString("groupUri", mGroupUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate has built the views, so the values set here override what onCreate
     * produced from defaults.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mSendBroadcastType = savedInstanceState.getInt("broadcastType");
        mInputCount = savedInstanceState.getInt("intputCount");
        mSendChosenMarkerId = savedInstanceState.getLong("sendChosenMarkerId");
        mSendAttachmentVideoPath = savedInstanceState.getString("attachmentVideoPath");
        // Setting the text fires the text watcher, which recomputes mInputCount from the restored
        // body.
        mBroadcastContentEditText.setText(savedInstanceState.getString("broadcastContent"));
        attachmentList = (ArrayList<Attachment>) savedInstanceState.getSerializable("attachmentList");
        mBroadcastLocationState = savedInstanceState.getInt("broadcastLocationState");
        // Applies the restored state to the label and icon. For FAILED or DEFAULT this also resets
        // mSendChosenMarkerId to -1 right after it was restored.
        changeLocationState(savedInstanceState.getString("broadCastMakerName"));
        // A lookup that was pending at save time is started again with a fresh 10-second timeout;
        // postDelayed takes milliseconds, so 10 * 1000 is 10 s.
        if (mBroadcastLocationState == BROADCAST_LOCATION_REQUESTING) {
            mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
            mTimeOutHandler.postDelayed(mTimeOutRunnable, 10 * 1000);
            requestLocation();
        }
        mDeletePositionView.setText(savedInstanceState.getString("positionText"));
        mPermissionToggleButton.setChecked(savedInstanceState.getBoolean("permissionState"));
        // setAttachmentTypes makes the restored list the adapter's list, so the adapter and
        // attachmentList share it again.
        attachmentTypeAdapter.setAttachmentTypes(attachmentList);
        attachmentTypeAdapter.notifyDataSetChanged();
        mAttmentType = savedInstanceState.getInt("attmentType");
        mSendFromPerson = savedInstanceState.getBoolean("sendFromPerson");
        mGroupId = savedInstanceState.getLong("groupId");
        mGroupUri = savedInstanceState.getString("groupUri");

        // onCreate did not read the flag on restore and left the row hidden, so the restored value
        // decides visibility here, as in initBroadcastMakerView.
        if (mSendFromPerson) {
            mBroadCastMakerLayout.setVisibility(View.VISIBLE);
        }

        showOrHintSendButton();
        // Recomputes the add buttons from the list. An empty list sets mAttmentType back to NONE.
        changeAddAttmentButtonState(true, false);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen is paused, including when a picker, camera or
        // preview activity is started.
        hideSoftKeyBoard(mBroadcastContentEditText);
        super.onPause();
    }

    //#########软键盘管理#########
    private void showSoftKeyBoard() {
        // toggleSoftInput flips the keyboard rather than only showing it, so a call made while the
        // keyboard is already up can hide it.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Uses the view's window token to hide the keyboard; a null view is ignored.
     */
    private void hideSoftKeyBoard(final View v) {
        if (v != null) {
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //添加activity有关属性
    private void initActivityView(Bundle savedInstanceState) {
        // Sets up the title-bar send button, the text box with its watcher and layout listener,
        // the broadcast-type popup and grid, and the attachment grid with its add buttons.
        setTitle(ResourceIds.Strings.sendbroadcast_title);

        final View rightView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_button_sendbroadcast, null);
        setTitleRightView(rightView);
        mSendBroadcastButton = (Button) rightView.findViewById(ResourceIds.Id.button_send_broadcast_id);
        mSendBroadcastButton.setOnClickListener(this);
        // Starts disabled; showOrHintSendButton enables it once there is text or an attachment.
        mSendBroadcastButton.setEnabled(false);

        // The whole right-hand title view also goes to onClick, where only matching ids have an
        // effect.
        mTitleRightView.setOnClickListener(this);

        mRootView = findViewById(ResourceIds.Id.activity_sendbroadcast_view_id);

        mBroadcastContentEditText = (EditText) findViewById(ResourceIds.id.sendbroadcast_edittext_content_id);
        mBroadcastContentEditText.addTextChangedListener(sendWordNumberListener());

        mEditTextParent = findViewById(ResourceIds.id.sendbroadcast_relativelayout_edittext_parent_id);
        mEditTextParent.setOnClickListener(this);

        // Global layout fires on every layout pass. The first pass sets the baseline height, and
        // every pass updates the current height.
        mBroadcastContentEditText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstFlag) {
                            firstFlag = false;
                            initialContentEditTextHeight = mBroadcastContentEditText.getMeasuredHeight();
                        }
                        contentEditTextHeight = mBroadcastContentEditText.getMeasuredHeight();
                    }
                });
        // Focus is requested before the keyboard is shown, so typing goes to the text box at once.
        mBroadcastContentEditText.requestFocus();
        showSoftKeyBoard();

        // Builds a cancellable popup holding a grid of broadcast types backed by
        // BroadCastTypeAdapter.
        mBroadCastTypeAdapter = new BroadCastTypeAdapter(SendBroadcastActivity.this);
        View view = getLayoutInflater().inflate(ResourceIds.Layout2.beside_dialog_broadcast_type_view, null);
        mBroadCastTypeGridView = (GridView) view.findViewById(ResourceIds.Id.beside_dialog_broadcast_type_view_id);
        mBroadCastTypeDialog = new PopMenuDialog(mContext);
        mBroadCastTypeDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBroadCastTypeDialog.setCancelable(true);
        mBroadCastTypeDialog.setCanceledOnTouchOutside(true);
        mBroadCastTypeGridView.setAdapter(mBroadCastTypeAdapter);
        mBroadCastTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports a separate event code for each of the first six positions. Later
                // positions report nothing but still set the type below.
                switch (position) {
                    case 0:
                        BesideInitUtil.reportWrapper(90400003L);
                        break;
                    case 1:
                        BesideInitUtil.reportWrapper(90400004L);
                        break;
                    case 2:
                        BesideInitUtil.reportWrapper(90400005L);
                        break;
                    case 3:
                        BesideInitUtil.reportWrapper(90400006L);
                        break;
                    case 4:
                        BesideInitUtil.reportWrapper(90400007L);
                        break;
                    case 5:
                        BesideInitUtil.reportWrapper(90400008L);
                        break;
                    default:
                        break;
                }

                // The item's level becomes the type sent with the broadcast, and its content
                // becomes the text hint. Empty content leaves the current hint.
                mSendBroadcastType = ((SendType) mBroadCastTypeGridView.getItemAtPosition(position)).level;
                String content = ((SendType) mBroadCastTypeGridView.getItemAtPosition(position)).content;
                if (!TextUtils.isEmpty(content)) {
                    mBroadcastContentEditText.setHint(content);
                }
                dismissBroadcastTypeDialog();
            }
        });

        // Created here, before onCreate or onActivityResult add any attachment to it.
        attachmentTypeAdapter = new AttachmentTypeAdapter(SendBroadcastActivity.this);
        mAttchmentGridView = (GridView) findViewById(ResourceIds.id.sendbroadcast_attachment_gridview_id);
        mAttchmentGridView.setAdapter(attachmentTypeAdapter);
        mAttchmentGridView.setOnItemClickListener(attachmentItemClickListener());

        mVideoImageView = (ImageView) findViewById(ResourceIds.id.sendbroadcast_add_video_id);
        mVideoImageView.setOnClickListener(this);

        mPhotoGalleryImageView = (ImageView) findViewById(ResourceIds.id.sendbroadcast_add_photo_gallery_id);
        mPhotoGalleryImageView.setOnClickListener(this);

        mPhotoCameraImageView = (ImageView) findViewById(ResourceIds.id.sendbroadcast_add_photo_camera_id);
        mPhotoCameraImageView.setOnClickListener(this);
    }

    //###############地标相关#############
    private void changeLocationState(final String name) {
        // Writes the label text, then shapes the row for mBroadcastLocationState. Callers set the
        // state first and then call this with the matching text.
        mBroadCastMakerName.setText(name);
        switch (mBroadcastLocationState) {
            case BROADCAST_LOCATION_REQUESTING:
                mBroadCastMakerName.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceIds.Drawable2.beside_send_broadcast_position_request, 0, 0, 0);
                mDeletePositionView.setVisibility(View.GONE);
                mPositionDivider.setVisibility(View.GONE);
                break;

            case BROADCAST_LOCATION_FAILED:
                // A failed lookup drops any chosen marker, so a send then carries -1.
                mSendChosenMarkerId = -1;
                mBroadCastMakerName.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceIds.Drawable2.beside_send_broadcast_position_request, 0, 0, 0);
                mDeletePositionView.setVisibility(View.GONE);
                mPositionDivider.setVisibility(View.GONE);
                break;

            // Only SUCCESS shows the delete label and the divider and clears the left icon. The
            // marker id stays as the caller set it.
            case BROADCAST_LOCATION_SUCCESS:
                mBroadCastMakerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mDeletePositionView.setVisibility(View.VISIBLE);
                mPositionDivider.setVisibility(View.VISIBLE);
                break;

            case BROADCAST_LOCATION_DEFAULT:
                mSendChosenMarkerId = -1;
                mBroadCastMakerName.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceIds.Drawable2.beside_send_broadcast_position_default, 0, 0, 0);
                mDeletePositionView.setVisibility(View.GONE);
                mPositionDivider.setVisibility(View.GONE);
                break;

            // An unknown state changes only the label text.
            default:
                break;
        }
    }

    //###########附件相关##############
    /**
     * 状态只有三个： NONE PHOTO VIDEO
     * 
     * @param needRecheckAttachmentlist
     * 			当需要重新check附件列表的，就根据附件列表重新计算标记
     * @param flagIsOK
     * 			check的标记
     */
    private void changeAddAttmentButtonState(boolean needRecheckAttachmentlist, boolean flagIsOK) {
        // With recheck on, flagIsOK is recomputed from the list and the incoming value is ignored.
        // With recheck off the caller's flag is used as it is, so mAttmentType must already match
        // the list.
        if (needRecheckAttachmentlist) {
            // A null or empty list forces NONE, so the grid hides and all add buttons come back.
            if (null == attachmentList || attachmentList.isEmpty()) {
                // 没有附件
                mAttmentType = BROADCAST_ATTMENT_TYPE_NONE;
                flagIsOK = false;
            } else {
                int attachmentListSize = attachmentList.size();
                // Nine items count as full only when the last one is a real attachment; eight
                // images plus the add-image item still allow more. Example: [img×8, add] gives
                // false and [img×9] gives true.
                if (attachmentListSize == 9) {
                    // 最后一项是否为添加图片按钮
                    if (attachmentList.get(attachmentListSize - 1).localType == Attachment.TYPE_ATTACHMENT_IMAGE_ADD) {
                        flagIsOK = false;
                    } else {
                        flagIsOK = true;
                    }
                } else {
                    // A single item counts as full only when it is a video. A lone image normally
                    // comes with its add-image item, which makes two items.
                    if (attachmentListSize == 1) {
                        // 唯一一项是否为视频
                        if (attachmentList.get(0).localType == Attachment.TYPE_ATTCHMENT_VIDEO) {
                            flagIsOK = true;
                        } else {
                            flagIsOK = false;
                        }
                    } else {
                        flagIsOK = false;
                    }
                }
            }
        }

        // Full: the grid is shown and all three add buttons are disabled, whatever the mode.
        if (flagIsOK) {
            mAttchmentGridView.setVisibility(View.VISIBLE);
            mVideoImageView.setEnabled(false);
            mPhotoGalleryImageView.setEnabled(false);
            mPhotoCameraImageView.setEnabled(false);
        } else {
            // Not full: the mode decides. NONE hides the grid and enables all buttons, VIDEO
            // disables all, and PHOTO disables only video so more images can be added.
            switch (mAttmentType) {
                case BROADCAST_ATTMENT_TYPE_NONE:
                    mAttchmentGridView.setVisibility(View.GONE);
                    mVideoImageView.setEnabled(true);
                    mPhotoGalleryImageView.setEnabled(true);
                    mPhotoCameraImageView.setEnabled(true);
                    break;

                case BROADCAST_ATTMENT_TYPE_VIDEO:
                    mAttchmentGridView.setVisibility(View.VISIBLE);
                    mVideoImageView.setEnabled(false);
                    mPhotoGalleryImageView.setEnabled(false);
                    mPhotoCameraImageView.setEnabled(false);
                    break;
                case BROADCAST_ATTMENT_TYPE_PHOTO:
                    mAttchmentGridView.setVisibility(View.VISIBLE);
                    mVideoImageView.setEnabled(false);
                    mPhotoGalleryImageView.setEnabled(true);
                    mPhotoCameraImageView.setEnabled(true);
                    break;

                default:
                    break;
            }
        }
    }

    //#########地标相关################
    @Override
    public void useLocationDoSomething(final double longitude, final double latitude, final float derect, float radius) {
        // After the base class handles the fix, asks the marker manager for landmarks near the
        // given coordinates. onUpdateData turns the around-marker update into the SUCCESS or
        // FAILED state.
        super.useLocationDoSomething(longitude, latitude, derect, radius);
        mMarkerAttentionManager = BesideInitUtil.getBesideInitUtilInstance().mAttentionMarkerManager;
        mMarkerAttentionManager.setContext(SendBroadcastActivity.this);
        mMarkerAttentionManager.getAroundMakers(longitude, latitude);
    }

    private void showOrHintSendButton() {
        // Enables send when there is any counted text (mInputCount above 0) or any list item. The
        // add-image item counts too, but this file only adds it next to images.
        if (mInputCount <= 0 && attachmentList.size() <= 0) {
            mSendBroadcastButton.setEnabled(false);
        } else {
            mSendBroadcastButton.setEnabled(true);
        }
    }

    /**
     * 文本编辑监听器
     */
    private TextWatcher sendWordNumberListener() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With use7bitOnly false, calculateLength counts for SMS encoding, and index 1 is
                // the number of code units. The limit is therefore measured in those units, not in
                // characters, on the trimmed text; whitespace-only text gives 0.
                int[] textNumberResult = SmsMessage.calculateLength(s.toString().trim(), false);
                mInputCount = textNumberResult[1];
                if (mInputCount > SEND_BROADCAST_WORD_NUMBER) {
                    mSendBroadcastButton.setEnabled(false);
                }
                showOrHintSendButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * 附加栏点击监听器
     */
    private AdapterView.OnItemClickListener attachmentItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The item comes from the adapter, so the position indexes its list. The item type
                // decides between image preview, video preview and adding more images.
                final Attachment attachmentItem = (Attachment) parent.getAdapter().getItem(position);
                switch (attachmentItem.localType) {
                    case Attachment.TYPE_ATTCHMENT_IMAGE:
                        BesideInitUtil.reportWrapper(90400016L);    // 点击广播照片预览

                        final Intent intent = new Intent(SendBroadcastActivity.this, BroadcastImagePreviewActivity.class);
                        // The trailing add-image item is dropped from the shared list here. The
                        // preview result later rebuilds the list, adding the item back when fewer
                        // than nine images remain.
                        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST", attachmentList);
                        final int size = attachmentList.size();
                        if (attachmentList.get(size - 1).localType == Attachment.TYPE_ATTACHMENT_IMAGE_ADD) {
                            attachmentList.remove(size - 1);
                        }
                        // The start item is the grid position, which matches the image index
                        // because the add-image item sits after the images.
                        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", position);
                        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE",
                                BroadcastImagePreviewActivity.EXTRA_PREVIEW_FROM_SENDBROADCAST);
                        startActivityForResult(intent, REQUEST_CODE_PREVIEW_IMAGE);
                        break;

                    case Attachment.TYPE_ATTCHMENT_VIDEO:
                        // The preview needs the stored path. Without one, a toast reports that the
                        // video is missing.
                        if (!TextUtils.isEmpty(mSendAttachmentVideoPath)) {
                            BesideInitUtil.reportWrapper(90400013L);    // 点击广播视频预览

                            final Intent videoIntent = new Intent(SendBroadcastActivity.this, VideoPlayActivity.class);
                            videoIntent.putExtra("com.obvalin.beside.videopath", mSendAttachmentVideoPath);
                            startActivityForResult(videoIntent, REQUEST_CODE_PREVIEW_VIDEO);
                        } else {
                            ToastUtils.showLongToast(SendBroadcastActivity.this, ResourceIds.StringRes.videorecord_videonoexist);
                        }
                        break;

                    // The add-image item opens the take-photo or choose-from-album dialog.
                    case Attachment.TYPE_ATTACHMENT_IMAGE_ADD:
                        showAddImgAttachmentDialog();
                        BesideInitUtil.reportWrapper(90400011L);  //添加广播图片
                        break;

                    default:
                        break;
                }
            }
        };
    }

    //###############广播类型相关#################
    private void initBroadcastMakerView() {
        // Finds the parts of the landmark row, shows the row only for person sends, puts the state
        // in DEFAULT, and builds the timeout task that the lookup and restore paths post.
        mBroadCastMakerLayout = (RelativeLayout) findViewById(ResourceIds.id.sendbroadcast_relativelayout_maker_parent_id);
        if (mSendFromPerson) {
            mBroadCastMakerLayout.setVisibility(View.VISIBLE);
        }
        mBroadCastMakerName = (TextView) findViewById(ResourceIds.id.sendbroadcast_maker_name_id);
        mBroadCastMakerName.setOnClickListener(this);
        mPositionDivider = findViewById(ResourceIds.id.sendbroadcast_field_divider_position_id);
        mDeletePositionView = (TextView) findViewById(ResourceIds.id.sendbroadcast_delete_position_id);
        mDeletePositionView.setOnClickListener(this);
        mPermissionToggleButton = (ToggleButton) findViewById(ResourceIds.id.sendbroadcast_permission_state_id);
        mBroadcastLocationState = BROADCAST_LOCATION_DEFAULT;
        changeLocationState(getString(ResourceIds.Strings.send_broadcast_content_location_default));
        // Created on the main thread in onCreate, so the timeout runs on the UI thread and may
        // update views.
        mTimeOutHandler = new Handler();
        // 定位超时后显示定位失败
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs 10 seconds after a lookup starts unless onUpdateData removed it first. It
                // moves the row to FAILED, which also clears the marker id.
                mBroadcastLocationState = BROADCAST_LOCATION_FAILED;
                changeLocationState(getString(ResourceIds.Strings.send_broadcast_content_location_failed));
            }
        };
    }

    /**
     * 发送广播类型（弹出框已移除）
     */
    private void showBroadcastTypeDialog() {
    }

    private void dismissBroadcastTypeDialog() {
        // Dismisses only when the dialog exists and is showing.
        if (mBroadCastTypeDialog != null && mBroadCastTypeDialog.isShowing()) {
            mBroadCastTypeDialog.dismiss();
        }
    }

    //########## 点击事件 ##########
    @Override
    public void onClick(View v) {
        // A single handler for every clickable view, split by view id.
        final int id = v.getId();

        if (id == ResourceIds.id.sendbroadcast_maker_name_id) {
            BesideInitUtil.reportWrapper(90400009L);    // 选择地标
            // The landmark label acts by state: DEFAULT starts a lookup, FAILED and SUCCESS open
            // the map picker, and REQUESTING ignores the tap.
            switch (mBroadcastLocationState) {
                case BROADCAST_LOCATION_DEFAULT:
                    // 开始定位
                    mBroadcastLocationState = BROADCAST_LOCATION_REQUESTING;
                    changeLocationState(getString(ResourceIds.Strings.send_broadcast_content_location_requesting));
                    // Any earlier timeout is removed before a new one is posted, so only one
                    // 10-second timer is pending.
                    mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
                    mTimeOutHandler.postDelayed(mTimeOutRunnable, 10 * 1000);
                    requestLocation();
                    break;

                case BROADCAST_LOCATION_FAILED:
                case BROADCAST_LOCATION_SUCCESS:
                    final Intent intent = new Intent(SendBroadcastActivity.this, MapAroundTagActivity.class);
                    // Passes the current marker so the picker can preselect it. The value -1 means
                    // none, so the extra is left out.
                    if(mSendChosenMarkerId != -1){
                        intent.putExtra("com.obvalin.beside.map_landmark_selected", mSendChosenMarkerId);
                    }
                    intent.putExtra("start_activity_from", 2);
                    intent.putExtra("start_activity_flag", 1);
                    startActivityForResult(intent, REQUEST_CODE_GET_MARK_NAME);
                    break;

                default:
                    break;
            }
        } else if (id == ResourceIds.Id.button_send_broadcast_id) {
            // 发送
            BesideInitUtil.reportWrapper(90400012L);    // 发布广播

            //视频检查
            if(mSendAttachmentVideoPath!=null){
                // The duration string from MediaUtils is parsed as a long, and a null or empty
                // string skips this check. The limit is 6999 (7 × 1000 − 1), so "6500" passes
                // while "7000" shows the duration toast and stops the send.
                String time = MediaUtils.getVideoDuration(mSendAttachmentVideoPath);
                if(time!=null && ! time.equals("") && Long.parseLong(time)>VIDEO_DURATON_MAX){
                    ToastUtils.showShortToast(SendBroadcastActivity.this, ResourceIds.StringRes.toast_send_video_time_max);
                    return;
                }
                // Next comes the file size check: more than 5,242,880 bytes (5 × 1024 × 1024)
                // stops the send with a toast.
                if(judgeVideoLength(mSendAttachmentVideoPath)){
                    ToastUtils.showShortToast(SendBroadcastActivity.this, ResourceIds.StringRes.toast_send_video_size_max);
                    return;
                }
            }

            //文字检查
            if (mInputCount > SEND_BROADCAST_WORD_NUMBER) {
                ToastUtils.showShortToast(SendBroadcastActivity.this, ResourceIds.Strings.toast_input_word_number_outof_limit);
            } else {
                // Content counts as empty when there is no counted text and the list is empty;
                // otherwise the send goes ahead.
                if (mInputCount <= 0 && attachmentList.size() <= 0) {
                    ToastUtils.showShortToast(SendBroadcastActivity.this, ResourceIds.StringRes.toast_send_content_cannot_be_empty);
                } else {
                    // 去掉末尾的添加图片按钮
                    if (null != attachmentList && !attachmentList.isEmpty()) {
                        // The add-image item is removed from the shared list, so only real
                        // attachments are sent.
                        final int size = attachmentList.size();
                        if (attachmentList.get(size - 1).localType == Attachment.TYPE_ATTACHMENT_IMAGE_ADD) {
                            attachmentList.remove(size - 1);
                        }
                    }
                    // The text is trimmed, matching what mInputCount measured.
                    String content = mBroadcastContentEditText.getText().toString().trim();
                    // Passes 0 for a person send and 1 for a group send, the permission toggle as
                    // 1 or 0, the marker id (-1 when none) with the label text, and the chosen
                    // type. finish() follows this call directly.
                    BesideInitUtil.getBesideInitUtilInstance().mBroadCastHandlerManager.sendBroadcast(mSendFromPerson ? 0 : 1,
                            mSendChosenMarkerId,
                            mBroadCastMakerName.getText().toString(),
                            mGroupId,
                            mGroupUri,
                            mPermissionToggleButton.isChecked() ? 1 : 0, mSendBroadcastType, content, attachmentList);
                    finish();
                }
            }
        } else if (id == ResourceIds.id.sendbroadcast_delete_position_id) {
            BesideInitUtil.reportWrapper(90400026L);    // 广播删除地标

            // Deleting the landmark returns the row to DEFAULT, which also clears
            // mSendChosenMarkerId.
            mBroadcastLocationState = BROADCAST_LOCATION_DEFAULT;
            changeLocationState(getString(ResourceIds.Strings.send_broadcast_content_location_default));
        } else if (id == ResourceIds.id.sendbroadcast_add_video_id) {
            // 录制视频
            BesideInitUtil.reportWrapper(90400010L);    // 拍摄视频

            // On versions below the one checked by hasHoneycomb, only a version toast is shown and
            // the recorder is not started.
            if (!UIUtils.hasHoneycomb()) {
                ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_version_low);
                return;
            }

            if (UIUtils.hasGingerbread()) {
                final Intent intent = new Intent(SendBroadcastActivity.this, VideoCaptureActivity.class);
                try {
                    // A missing activity is caught and reported with a toast instead of ending the
                    // screen.
                    startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_not_found_activity);
                }
            } else {
                // 出提示，系统版本过低
                ToastUtils.showLongToast(SendBroadcastActivity.this, ResourceIds.StringRes.videorecord_osversionislow);
            }
        } else if (id == ResourceIds.id.sendbroadcast_add_photo_gallery_id) {
            // 从手机相册中选择
            BesideInitUtil.reportWrapper(90400011L);    // 从手机相册中添加图片
            selectLocalImage();
        } else if (id == ResourceIds.id.sendbroadcast_add_photo_camera_id) {
            // 拍摄图像
            BesideInitUtil.reportWrapper(90700000L);    // 拍照
            captureImage();
        } else if (id == ResourceIds.id.sendbroadcast_edittext_content_id) {
            // When the current height differs from the first-measured height and the last
            // requested mode is not HIDDEN, the keyboard is taken to be up and is hidden;
            // otherwise it is shown. softInputMode records which way this branch last went.
            if ((contentEditTextHeight != initialContentEditTextHeight) && (mLayoutParams.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)) {
                hideSoftKeyBoard(mBroadcastContentEditText);
                BesideInitUtil.reportWrapper(90400023L);    // 点击广播编辑框，隐藏键盘
                mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
            } else {
                showSoftKeyBoard();
                mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
        } else if (id == ResourceIds.id.sendbroadcast_relativelayout_edittext_parent_id) {
            // Tapping the area around the text box brings up the keyboard.
            showSoftKeyBoard();
        }
    }

    /**
     * 判断视频大小是否超出限制(5M);true表示超出，false表示不超出
     * 
     * @param path
     * 			视频文件的路径
     * @return 路径为空或超出限制时返回true
     */
    private boolean judgeVideoLength(String path) {
        // A null path counts as too large. A file that does not exist has length 0 and passes.
        if(path== null) return true;
        File file = new File(path);
        if(file.length()> VIDEO_SIZE_MAX){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 添加图片
     */
    private void showAddImgAttachmentDialog() {
        // The order of the items matters: index 0 is the camera and index 1 is the album, matching
        // the switch below.
        final String[] items = {
                getString(ResourceIds.Strings.choose_take_photo), getString(ResourceIds.Strings.choose_get_photo_from_album)
        };
        final AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(getString(ResourceIds.Strings.take_photo_title));
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        BesideInitUtil.reportWrapper(3270800001L);  // 拍照
                        // 拍摄图像
                        captureImage();
                        break;

                    case 1:
                        BesideInitUtil.reportWrapper(3270800003L);  // 从手机相册中选择
                        // 从手机相册中选择
                        selectLocalImage();
                        break;
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        final Dialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * 拍照
     */
    protected void captureImage() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The photo is written into an external "image_cache" directory, created if missing, under
        // a name built from the current time in milliseconds.
        final File dir = ImageCache.getExternalDiskCacheDir(SendBroadcastActivity.this, "image_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 这里直接拍摄照片的URI
        BesideInitUtil.imgFileUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".PNG"));
        // The target Uri is kept in the static BesideInitUtil.imgFileUri, so the
        // REQUEST_CODE_CAPTURE_IMAGE branch can find the file after the camera returns.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
        // 返回Bitmap
        intent.putExtra("return-data", true);

        // 目前使用所获取的是拍照后的原图的URI
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
        } catch (final ActivityNotFoundException ane) {
            ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_not_found_activity);
        }
    }

    /**
     * 从手机相册中选择图片
     */
    protected void selectLocalImage() {
        // Asks any app that can return an image through ACTION_GET_CONTENT. The returned Uri is
        // then passed on to processing.
        final Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */

        try {
            startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
        } catch (final ActivityNotFoundException ane) {
            ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_not_found_activity);
        }
    }

    /**
     * 处理选图、拍照、图片处理、视频、地标与预览的返回结果
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each request code is handled only for RESULT_OK, so cancelled pickers and previews leave
        // the draft unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_IMAGE:
                    // Sony Ericsson X10i上需要强制刷新窗口
                    if ("Sony Ericsson".equals(Build.MANUFACTURER) && "X10i".equals(Build.MODEL)) {
                        final ViewParent activityView = mRootView.getParent();
                        if (activityView != null) {
                            final View view = (View) activityView;
                            view.invalidate();
                        }
                    }

                    // The album Uri goes to ImageProcessorActivity as a string with
                    // type_from_album, and the processed output comes back under
                    // REQUEST_CODE_PROCESS_IMAGE.
                    if (data != null) {
                        final Uri sourceUri = data.getData();
                        LogSystem.d(TAG, "从系统相册选择的图片URI " + sourceUri);

                        final Intent processIntent = new Intent();
                        processIntent.setClass(SendBroadcastActivity.this, ImageProcessorActivity.class);
                        processIntent.putExtra("type_from", "type_from_album");
                        processIntent.putExtra("entirePath", sourceUri.toString());
                        startActivityForResult(processIntent, REQUEST_CODE_PROCESS_IMAGE);
                    }
                    break;

                case REQUEST_CODE_CAPTURE_IMAGE:
                    // Depends on the static Uri set by captureImage; when it is null the result is
                    // dropped.
                    if (BesideInitUtil.imgFileUri != null) {
                        //拍照点击完成计数
                        BesideInitUtil.reportWrapper(3270800002L);
                        LogSystem.d(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                        // When the camera returns that same Uri, no scan broadcast is sent. In
                        // every other case, data missing included, a media-scan intent for the
                        // file is broadcast.
                        if ((data != null) && (data.getData() != null) && data.getData().equals(BesideInitUtil.imgFileUri)) {
                            LogSystem.d(TAG, "返回了数据,无需刷新图库");
                        } else {
                            // 发广播通知图库,让其更新
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, BesideInitUtil.imgFileUri));
                        }

                        final Intent processIntent = new Intent();
                        processIntent.setClass(SendBroadcastActivity.this, ImageProcessorActivity.class);
                        processIntent.putExtra("type_from", "type_from_capture");
                        processIntent.putExtra("entirePath", BesideInitUtil.imgFileUri.toString());
                        startActivityForResult(processIntent, REQUEST_CODE_PROCESS_IMAGE);
                    }
                    break;

                case REQUEST_CODE_PROCESS_IMAGE:
                    // Sony Ericsson X10i上需要强制刷新窗口
                    if (("Sony Ericsson".equals(Build.MANUFACTURER)) && ("X10i".equals(Build.MODEL))) {
                        final ViewParent activityView = mRootView.getParent();
                        if (activityView != null) {
                            final View view = (View) activityView;
                            view.invalidate();
                        }
                    }

                    // A missing result means processing failed, so nothing is added.
                    if (data == null) {
                        ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_process_image_failed);
                        return;
                    }

                    // Processing returns a full-size path and a thumbnail path. The grid draws the
                    // thumbnail, and the full path becomes localAttachmentUri.
                    final String imagePath = data.getStringExtra("big_img_out_path");
                    final String thumbPath = data.getStringExtra("thumb_img_out_path");
                    LogSystem.d(TAG, "send : " + imagePath + "\n" + thumbPath);
                    final Attachment attachment = new Attachment();
                    attachment.localType = Attachment.TYPE_ATTCHMENT_IMAGE;
                    attachment.type = Attachment.TYPE_ATTCHMENT_IMAGE;
                    attachment.localAttachmentUri = imagePath;
                    attachment.localThumbUri = thumbPath;
                    // Added as an image, so the adapter keeps the add-image item at the end while
                    // the list is under nine entries.
                    attachmentTypeAdapter.addAttachmentType(attachment);

                    attachmentTypeAdapter.notifyDataSetChanged();
                    attachmentList = attachmentTypeAdapter.getAttachmentTypes();
                    showOrHintSendButton();
                    mAttmentType = BROADCAST_ATTMENT_TYPE_PHOTO;
                    // Recheck sets the buttons from the list; for example, [img, add] stays in
                    // PHOTO mode with gallery and camera enabled.
                    changeAddAttmentButtonState(true, false);
                    break;

                case REQUEST_CODE_RECORD_VIDEO:
                    // 拍摄完成视频后改变附件
                    final String result = data.getStringExtra("video_result_key");
                    if ("video_result_fail".equals(result)) {
                        // 拍摄失败
                        ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_system_problem);
                    } else {

                        // The path is kept both in the field, which the send checks and the
                        // preview use, and in the attachment.
                        mSendAttachmentVideoPath = data.getStringExtra("com.obvalin.beside.videopath");
                        final Attachment videoAttachment = new Attachment();
                        videoAttachment.localType = Attachment.TYPE_ATTCHMENT_VIDEO;
                        videoAttachment.type = Attachment.TYPE_ATTCHMENT_VIDEO;
                        videoAttachment.localAttachmentUri = mSendAttachmentVideoPath;
                        videoAttachment.localThumbUri = data.getStringExtra("com.obvalin.beside.video_thumb_path");
                        attachmentTypeAdapter.addAttachmentType(videoAttachment);
                        attachmentTypeAdapter.notifyDataSetChanged();
                        attachmentList = attachmentTypeAdapter.getAttachmentTypes();
                        showOrHintSendButton();
                        mAttmentType = BROADCAST_ATTMENT_TYPE_VIDEO;
                        // Forced full: a video blocks all three add buttons.
                        changeAddAttmentButtonState(false, true);
                    }
                    break;

                case REQUEST_CODE_GET_MARK_NAME:
                    String markName = data.getStringExtra("result_marker_name");
                    long markerId = data.getLongExtra("result_marker_id",-1);
                    // An id of -1 means the picker returned without a choice. A FAILED row then
                    // goes back to DEFAULT so the user can try again, while a SUCCESS row keeps
                    // its marker.
                    if(markerId == -1){
                        //当取不到ID说明没有选择地标
                        if(mBroadcastLocationState == BROADCAST_LOCATION_FAILED){
                            mBroadcastLocationState = BROADCAST_LOCATION_DEFAULT;
                            changeLocationState(getString(ResourceIds.Strings.send_broadcast_content_location_default));
                        }
                        return;
                    }
                    // A chosen marker moves the row to SUCCESS, which shows the delete label.
                    mSendChosenMarkerId = markerId;
                    mBroadcastLocationState = BROADCAST_LOCATION_SUCCESS;
                    changeLocationState(markName);
                    break;

                case REQUEST_CODE_PREVIEW_IMAGE:
                    // The preview returns the remaining images, and the adapter rebuilds its list
                    // from them. Example: 3 returned gives [img×3, add]; 0 returned gives an empty
                    // list, and the recheck then sets NONE.
                    @SuppressWarnings("unchecked")
                    final ArrayList<Attachment> attachments = (ArrayList<Attachment>) data.getSerializableExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST");
                    //更换图片列表
                    attachmentList.clear();
                    attachmentTypeAdapter.resetAttachmentsWhenImagePreviewReturn(attachments);
                    attachmentTypeAdapter.notifyDataSetChanged();
                    attachmentList = attachmentTypeAdapter.getAttachmentTypes();
                    showOrHintSendButton();
                    changeAddAttmentButtonState(true, false);
                    break;

                case REQUEST_CODE_PREVIEW_VIDEO:
                    // Only a deletion changes the draft: the list and the video path are cleared
                    // and the mode goes to NONE, which hides the grid and enables all add buttons.
                    if (data.getBooleanExtra("com.obvalin.beside.video_delete", false)) {
                        BesideInitUtil.reportWrapper(90400014L);    // 广播预览视频删除

                        //视频删除
                        attachmentList.clear();
                        mSendAttachmentVideoPath = null;
                        attachmentTypeAdapter.notifyDataSetChanged();

                        mAttmentType = BROADCAST_ATTMENT_TYPE_NONE;
                        changeAddAttmentButtonState(false, false);
                    }

                    // Runs for both outcomes and disables send when the video was the only content
                    // and there is no text.
                    showOrHintSendButton();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the local type-string arrays held by the type adapter.
        super.onDestroy();
        mBroadCastTypeAdapter.releaseResource();
    }

    @Override
    public void onUpdateData(int type, int result, Object data) {
        // Only the around-marker update is handled here. It ends a pending lookup by removing the
        // timeout.
        super.onUpdateData(type, result, data);
        if (type == DataMonitor.DATA_TYPE_NOTIFY_AROUND_MARKER_LIST) {
            if (result == DataMonitor.ACT_TYPE_OPERATION_UPDATE) {
                mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
                // A Marker payload fills the row with its id and name. Any other payload, null
                // included, marks the lookup FAILED.
                if (data != null && data instanceof Marker) {
                    Marker makers = (Marker) data;
                    mSendChosenMarkerId = makers.id;
                    mBroadcastLocationState = BROADCAST_LOCATION_SUCCESS;
                    changeLocationState(makers.name);
                } else {
                    mBroadcastLocationState = BROADCAST_LOCATION_FAILED;
                    changeLocationState(getString(ResourceIds.Strings.send_broadcast_content_location_failed));
                }
            }
        }
    }

    /**
     * With no text and no list items, the back press goes straight to the default behaviour;
     * otherwise a discard dialog asks first. The dialog is built in both cases but shown only in
     * the second.
     */
    @Override
    public void onBackPressed() {
        // 隐藏软键盘
        hideSoftKeyBoard(mBroadcastContentEditText);

        BesideInitUtil.reportWrapper(90400000L);    // 广播编辑页：关闭操作页面

        final AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(getString(ResourceIds.Strings.broadcast_operation_delete_editor_title));
        builder.setCancelable(true);
        builder.setPositiveButton(ResourceIds.Strings.give_up, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                BesideInitUtil.reportWrapper(90400019L);    // 点击广播编辑页放弃编辑弹出框：确定

                // Discard finishes the screen and hands the attachment list to
                // FileUtils.deleteWasteAttachment on a new thread, so that work runs off the UI
                // thread.
                finish();
                if (null != attachmentList && attachmentList.size() > 0) {
                    new Thread(new Runnable() {  @Override
                        public void run() {
                            FileUtils.deleteWasteAttachment(attachmentList);
                    }

                    }).start();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                BesideInitUtil.reportWrapper(90400020L);    // 点击广播编辑页放弃编辑弹出框：取消
            }
        });
        final Dialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        // The check is mInputCount == 0, so any counted text or any list item, the add-image item
        // included, brings up the dialog.
        if ((mInputCount == 0) && (attachmentList.size() <= 0)) {
            super.onBackPressed();
        } else {
            alert.show();
        }
    }

    @Deprecated
    private void showLoadingDialog(int messageId) {
        // Reuses one indeterminate progress dialog that outside touches cannot dismiss.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
            }
        });
        mProgressDialog.setMessage(getString(messageId));
        mProgressDialog.show();
    }

    @Deprecated
    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 发送广播GridView适配器
     */
    class AttachmentTypeAdapter extends BaseAdapter {
        /**
         * The adapter owns the list shown in the grid, plus one add-image item (addImgMore) of
         * type IMAGE_ADD that sits after the images while more can be added.
         */
        private Context mContext;
        private ArrayList<Attachment> attachmentTypes;

        /**
         * 添加图片按钮项
         */
        private Attachment addImgMore;


        /**
         * Starts with an empty list. The add-image item is made once and reused, so remove(Object)
         * finds that same instance.
         */
        public AttachmentTypeAdapter(Context mContext) {
            this.mContext = mContext;
            addImgMore = new Attachment();
            addImgMore.localType = Attachment.TYPE_ATTACHMENT_IMAGE_ADD;
            attachmentTypes = new ArrayList<Attachment>();
        }

        /**
         * Clears the old list before replacing it. attachmentList usually refers to that old list,
         * so the activity field is emptied too unless it is reassigned.
         */
        public void setAttachmentTypes(ArrayList<Attachment> attachmentTypes) {
            if (this.attachmentTypes != null && !this.attachmentTypes.isEmpty()) {
                this.attachmentTypes.clear();
            }
            this.attachmentTypes = attachmentTypes;
        }

        public ArrayList<Attachment> getAttachmentTypes() {
            return attachmentTypes;
        }

        /**
         * A video is appended as it is, with no add-image item. An image added to an empty list
         * gives [image, add]. Otherwise, while the list has at most nine items, a trailing
         * add-image item is removed, the image is appended, and the add-image item is added back
         * if the list is under nine. Example: [img×8, add] is 9, then 8, then 9, with no add-image
         * item. Other types are ignored.
         */
        public void addAttachmentType(Attachment attachmentType) {
            if (attachmentType.localType == Attachment.TYPE_ATTCHMENT_VIDEO) {
                attachmentTypes.add(attachmentType);
            } else if (attachmentType.localType == Attachment.TYPE_ATTCHMENT_IMAGE) {
                if (attachmentTypes.isEmpty()) {
                    attachmentTypes.add(attachmentType);
                    attachmentTypes.add(addImgMore);
                } else {
                    if (attachmentTypes.size() <= 9){
                        // getCount() − 1 is the last index, the same as size − 1 here.
                        final Attachment tempAttachment = attachmentTypes.get(getCount() - 1);

                        if(tempAttachment.localType == addImgMore.localType) {
                            attachmentTypes.remove(tempAttachment);
                        }
                        attachmentTypes.add(attachmentType);							//添加进数据集，排在添加图片加号的前面
                        if(attachmentTypes.size() < 9) {
                            attachmentTypes.add(addImgMore);
                        }
                    }
                }
            }
        }

        /**
         * Rebuilds the list from the preview's result. Empty input leaves the grid empty;
         * otherwise the images are copied in and the add-image item is appended when there are
         * fewer than nine.
         */
        public void resetAttachmentsWhenImagePreviewReturn(final ArrayList<Attachment> attachments) {
            attachmentTypes.clear();

            if (!attachments.isEmpty()) {
                attachmentTypes.addAll(attachments);
                if (attachments.size() < 9) {
                    attachmentTypes.add(addImgMore);
                }
            }
        }

        @Override
        public int getCount() {
            // A null list counts as zero items.
            return (attachmentTypes == null) ? 0 : attachmentTypes.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null rather than throwing.
            if (position < attachmentTypes.size()) {
                return attachmentTypes.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows. The video badge is hidden first, so a recycled video row does
            // not keep it on an image.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(ResourceIds.Layout2.beside_item_add_attachment_send_broadcast, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(ResourceIds.Id.attachment_type_function);
            final ImageView videoIconIv = (ImageView) convertView.findViewById(ResourceIds.Id.attachment_type_play_video);

            final Attachment attachmentItem = attachmentTypes.get(position);
            videoIconIv.setVisibility(View.GONE);
            switch (attachmentItem.localType) {
                case Attachment.TYPE_ATTCHMENT_IMAGE:
                    imageView.setBackgroundColor(0);
                    // The thumbnail is decoded from localThumbUri each time a row is bound.
                    imageView.setImageBitmap(BitmapUtils.getImageDataByUri(mContext, attachmentItem.localThumbUri));
                    break;

                case Attachment.TYPE_ATTCHMENT_VIDEO:
                    imageView.setBackgroundColor(0);
                    final Bitmap videoThumb = BitmapUtils.getImageDataByUri(mContext, attachmentItem.localThumbUri);
                    imageView.setImageBitmap(videoThumb);
                    videoIconIv.setVisibility(View.VISIBLE);
                    break;

                case Attachment.TYPE_ATTACHMENT_IMAGE_ADD:
                    imageView.setBackgroundColor(0);
                    imageView.setImageResource(ResourceIds.Drawable2.beside_add_attachment_button_drawable);
                    break;

                default:
                    break;
            }
            return convertView;
        }

    }

    /**
     * 发送消息类型页面GridView适配器
     *
     */
    class BroadCastTypeAdapter extends BaseAdapter {
        /**
         * The adapter uses the SendType list from the BesideInitUtil singleton, or, when that list
         * is null or empty, two local string arrays of titles and bodies; typeIsLocal records
         * which source is in use.
         */
        private List<String> mBroadCastTypes;
        public String[] mBroadCastTypeBodys;

        private boolean typeIsLocal = false;
        /**
         * The field initializer runs before the constructor body, so the constructor's null or
         * empty test sees this reference. Later reassignment of the singleton's field is not seen.
         */
        private List<SendType> sendTypeList = BesideInitUtil.getBesideInitUtilInstance().sendTypes;
        public BroadCastTypeAdapter(Context mContext) {
            if(sendTypeList==null||sendTypeList.size()<=0){
                typeIsLocal = true;
                mBroadCastTypes = Arrays.asList(getResources().getStringArray(ResourceIds.StringRes.broadcast_type_title));
                mBroadCastTypeBodys = getResources().getStringArray(ResourceIds.StringRes.broadcast_type_body);
            }
        }

        /**
         * Called from onDestroy. Afterwards getCount returns 0 in local mode.
         */
        public void releaseResource(){
            mBroadCastTypeBodys = null;
            mBroadCastTypes = null;
        }

        @Override
        public int getCount() {
            // Counts the source chosen at construction, giving 0 when it is null.
            if(typeIsLocal){
                return mBroadCastTypes!=null?mBroadCastTypes.size():0;
            }else{
                return sendTypeList!=null?sendTypeList.size():0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Local mode returns a String title and the other mode returns a SendType;
            // out-of-range positions return null.
            if(typeIsLocal){
                if(position < mBroadCastTypes.size()){
                    return mBroadCastTypes.get(position);
                }
            }else if(position < sendTypeList.size()){
                return sendTypeList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(ResourceIds.Layout2.beside_item_broadcast_type, null);
            }
            TextView textView = (TextView) convertView.findViewById(ResourceIds.id.textview_broadcast_type_title_id);

            // Server types with status 0 keep their cell but hide the title. A null entry leaves
            // the recycled title as it was.
            if (typeIsLocal) {
                textView.setText(mBroadCastTypes.get(position));
            }else{
                SendType type = sendTypeList.get(position);
                if(type!=null){
                    if(type.status!=0){
                        textView.setText(type.name);
                        textView.setVisibility(View.VISIBLE);
                    }else{
                        textView.setVisibility(View.GONE);
                    }
                }
            }
            // The touch listener returns false, so the touch is not consumed and still reaches the
            // grid's item click.
            textView.setOnTouchListener(sendTypeImgSelector(position));
            return convertView;
        }

        private View.OnTouchListener sendTypeImgSelector(final int position) {
            return new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    event.getAction();
                    return false;
                }
            };
        }
    }
}
