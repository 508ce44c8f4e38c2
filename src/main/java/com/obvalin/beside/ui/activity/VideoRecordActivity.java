/*
 * Shows a full-screen camera preview and records video while the user holds a finger on the
 * preview or on the push hint, then lets them confirm, retake or discard the result. onResume
 * initialises the VideoModule with the preview, this activity and the progress bar, and starts the
 * preview; onStop releases the recorder and camera. Touch down and up drive startRecord and
 * stopRecord; the stop button asks the module to join the recording and enters STATUS_STOPPING.
 * changeStatus is the only method that swaps the panels and the isCanRecord flag for each
 * RecordStatus. Confirming returns the video path and a thumbnail path as the result.
 */
package com.obvalin.beside.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.video.VideoModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.ffmpeg.android.MediaUtils;

/**
 * 视频录制
 */
public class VideoRecordActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "VideoRecordActivity";
    /**
     * 预览
     */
    private SurfaceView mPreview;
    /**
     * 推送说明
     */
    private TextView mAlertPush;
    /**
     * 进度圈
     */
    private ProgressBar mProgressBar;
    /**
     * 确定
     */
    private Button mOK;
    /**
     * 重录
     */
    private Button mReRecord;
    /**
     * 切换摄像机
     */
    private ImageView mSwitch;
    /**
     * Close button; it either finishes at once or opens the exit dialog, depending on whether
     * recorded data exists.
     */
    private ImageView mClose;
    /**
     * 是否可录制
     */
    private boolean isCanRecord = true;
    /**
     * Shown only in STATUS_CANSTOP, where the stop-record button lives.
     */
    private View mStopPanel;
    /**
     * Visible only in the two HASSTOPPED states, after recording has ended.
     */
    private View mViewPanel;
    private Button mStopRecord;
    /**
     * Plays the finished file in STATUS_HASSTOPPED_SUCCESS, and onCompletion restarts it so it
     * loops.
     */
    private VideoView mVideoPlay = null;

    /**
     * Set in initdata, which must run before initview because initview uses it for the camera
     * check and the progress dialog.
     */
    private Context mContext;

    /**
     * Decoded once from a raw resource and handed to MediaUtils.getVideoFrame when the thumbnail
     * is built on confirm.
     */
    private Bitmap mDefaultBitmap;

    /**
     * 各种状态的记录
     */
    public enum RecordStatus {
        STATUS_NORMAL, // 初始化小圈，可以录制
        STATUS_CANSTOP, // 录制圈完了，点击停止录制进入视图预览
        STATUS_STOPPING, // 视频处理中过程中
        STATUS_HASSTOPPED_SUCCESS, // 停止过程了，视频处理OK了，并可以预览的状态
        STATUS_HASSTOPPED_FAIL, // 视频处理失败，只能按右上角X退出或者重拍，无法点击确定
    }

    /**
     * onResume resets this to STATUS_NORMAL anyway, so the initial value only matters before the
     * first resume.
     */
    private RecordStatus mRecordStatus = RecordStatus.STATUS_NORMAL;

    /**
     * ffmpeg控制器
     */
    VideoModule mVideomodule = new VideoModule();
    Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.Layout2.beside_activity_video_record);
        // Order matters: initview would pass a null mContext to checkDeviceHasTwoCamera and
        // ProgressDialogF if initdata ran second.
        initdata();
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the views to preview mode every time the activity comes back, before the camera
        // is reopened.
        changeStatus(RecordStatus.STATUS_NORMAL);
        try {
            // A RuntimeException while opening or previewing the camera ends the activity with a
            // toast.
            mVideomodule.init(mPreview, VideoRecordActivity.this, mProgressBar);
            mVideomodule.startPreview();
        } catch (RuntimeException e) {
            // 连接摄像头异常
            ToastUtils.showLongToast(VideoRecordActivity.this, ResourceIds.StringRes.videorecord_connectcameraerror);
            finish();
        }
        // Runs after the try block, so it runs even when the catch has already called finish.
        mVideomodule.deleteRecordFile();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 正在预览录制好的视频时停止播放
        if (mRecordStatus == RecordStatus.STATUS_HASSTOPPED_SUCCESS) {
            // The VideoView is only playing in the success state, so that is the only state that
            // needs stopping.
            mVideoPlay.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        /**
         * 这和onResume相对应，在退到桌面或者有电话打进来的时候走一下
         */
        mVideomodule.releaseMediaRecorder();
        // Together with the release above, this frees the camera each time the activity is no
        // longer visible, and onResume reopens it.
        mVideomodule.closeCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initview() {

        mPreview = (SurfaceView) findViewById(ResourceIds.Id.beside_video_record_videopreview);
        mAlertPush = (TextView) findViewById(ResourceIds.Id.beside_video_record_video_pushalert);
        mProgressBar = (ProgressBar) findViewById(ResourceIds.Id.beside_video_record_video_progress);
        mOK = (Button) findViewById(ResourceIds.Id.beside_video_record_video_sure);
        mOK.setOnClickListener(VideoRecordActivity.this);
        mReRecord = (Button) findViewById(ResourceIds.Id.beside_video_record_video_rerecord);
        mClose = (ImageView) findViewById(ResourceIds.Id.beside_video_record_video_close);
        mSwitch = (ImageView) findViewById(ResourceIds.Id.beside_video_record_video_switch);

        mStopPanel = findViewById(ResourceIds.Id.beside_video_record_videorecord_stoppanel);
        mViewPanel = findViewById(ResourceIds.Id.beside_video_record_videorecord_viewpanel);

        mStopRecord = (Button) findViewById(ResourceIds.Id.beside_video_record_videorecord_stoprecord);

        mVideoPlay = (VideoView) findViewById(ResourceIds.Id.beside_video_record_videoplay_view);
        mVideoPlay.setOnErrorListener(this);
        mVideoPlay.setOnCompletionListener(this);

        mStopRecord.setOnClickListener(VideoRecordActivity.this);

        // The switch button appears only when the device reports a front camera and at least two
        // cameras.
        if (checkDeviceHasTwoCamera(mContext)) {
            mSwitch.setVisibility(View.VISIBLE);
            mSwitch.setOnClickListener(VideoRecordActivity.this);
        } else {
            mSwitch.setVisibility(View.GONE);
        }
        mClose.setOnClickListener(VideoRecordActivity.this);
        mReRecord.setOnClickListener(VideoRecordActivity.this);

        // Both the hint text and the preview drive recording through onTouch.
        mAlertPush.setOnTouchListener(VideoRecordActivity.this);
        mPreview.setOnTouchListener(VideoRecordActivity.this);

        mProgressBar.setProgress(0);

        // Not cancelable, so the user cannot dismiss it while the video is being processed. It is
        // shown in STATUS_STOPPING and dismissed in either HASSTOPPED state.
        mProgressDialog = new ProgressDialogF(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(ResourceIds.StringRes.videorecord_dealvideos);

        AlertDialogF.Builder exitDialogBuilder = new AlertDialogF.Builder(this);
        exitDialogBuilder.setTitle(getString(ResourceIds.StringRes.videorecord_cancelvideofiles));
        exitDialogBuilder.setCancelable(true);
        exitDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //执行任务，异步删除
                new DeleteFileTask().execute(mVideomodule.getCurrentCreateVideoFilePath());

                // Chooses the report code by whether recording had already ended when the user
                // chose to discard.
                if (mRecordStatus == RecordStatus.STATUS_HASSTOPPED_SUCCESS
                        || mRecordStatus == RecordStatus.STATUS_HASSTOPPED_FAIL) {
                    BesideInitUtil.reportWrapper(3270700003L);// 视频-说播放页面-不使用该视频
                } else {
                    BesideInitUtil.reportWrapper(3270700008L);// 视频-说录制页面-取消录制
                }
            }
        });
        exitDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mRecordStatus == RecordStatus.STATUS_HASSTOPPED_SUCCESS
                        || mRecordStatus == RecordStatus.STATUS_HASSTOPPED_FAIL) {
                    // 视频-说播放页面-返回
                    BesideInitUtil.reportWrapper(3270700004L);
                } else {
                    // 视频-说录制页面-继续录制
                    BesideInitUtil.reportWrapper(3270700009L);
                }
                // Cancel only closes the dialog; recording or playback carries on as before.
                mAlertDialog.cancel();
            }
        });

        mAlertDialog = exitDialogBuilder.create();
        mAlertDialog.setCanceledOnTouchOutside(true);

        AlertDialogF.Builder reRecordDialogBuilder = new AlertDialogF.Builder(VideoRecordActivity.this);
        reRecordDialogBuilder.setTitle(getString(ResourceIds.StringRes.videorecord_cancelvideofiles));
        reRecordDialogBuilder.setCancelable(true);
        reRecordDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 确认清除并重新录制
                BesideInitUtil.reportWrapper(3270700011L);
                // Confirming runs the full reset and then deletes the recording.
                reRecord();
            }
        });
        reRecordDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消重录
                BesideInitUtil.reportWrapper(3270700012L);
                mReRecordAlertDialog.cancel();
            }
        });
        mReRecordAlertDialog = reRecordDialogBuilder.create();
        mReRecordAlertDialog.setCanceledOnTouchOutside(true);
    }

    Dialog mAlertDialog = null;
    Dialog mReRecordAlertDialog = null;

    ProgressDialogF mProgressDialog;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourceIds.Id.beside_video_record_video_rerecord) {
            BesideInitUtil.reportWrapper(90600004L);// 视频-说播放页面-重拍
            // 已有录制的视频时先弹框确认
            File file = new File(mVideomodule.getCurrentCreateVideoFilePath());
            // A confirmation is needed only when a joined file already exists on disk; otherwise
            // the reset happens at once.
            if (file.exists()) {
                if (!mReRecordAlertDialog.isShowing()) {
                    mReRecordAlertDialog.show();
                }
            } else {
                reRecord();
            }
        } else if (id == ResourceIds.Id.beside_video_record_video_sure) {

            // 录制的视频用于发送
            BesideInitUtil.reportWrapper(90600005L);// 视频-说播放页面-确认使用该视频

            Intent intentData = new Intent();
            String videopath = mVideomodule.getCurrentCreateVideoFilePath();
            intentData.putExtra("com.obvalin.beside.videopath", videopath);
            // Extracts a frame from the recorded file, with mDefaultBitmap passed along, and saves
            // it under the "thumb" name. This runs on the UI thread before the result is set.
            String videoThumbPath = BitmapUtils.saveImage(MediaUtils.getVideoFrame(videopath, mDefaultBitmap), "thumb");
            intentData.putExtra("com.obvalin.beside.video_thumb_path", videoThumbPath);// 视频封面的path
            setResult(Activity.RESULT_OK, intentData);

            finish();
        } else if (id == ResourceIds.Id.beside_video_record_video_pushalert) {
            mAlertPush.setVisibility(View.GONE);
        } else if (id == ResourceIds.Id.beside_video_record_video_close) {
            File file = new File(mVideomodule.getCurrentCreateVideoFilePath());
            // 如果当前文件存在，或者fileindex大于0，则弹出dialog来确认是否退出
            if (file.exists() || mVideomodule.fileindex > 0) {
                // 统计点：
                if (mRecordStatus == RecordStatus.STATUS_HASSTOPPED_SUCCESS
                        || mRecordStatus == RecordStatus.STATUS_HASSTOPPED_FAIL) {
                    //     该点击是在有新的视频录制完成后点击退出
                    BesideInitUtil.reportWrapper(90600001L);
                } else {
                    //    该点击是视频录制还未完成的时候，点击X退出
                    BesideInitUtil.reportWrapper(3270700007L);
                }

                if (!mAlertDialog.isShowing()) {
                    mAlertDialog.show();
                }

            } else {
                finish();
            }
        } else if (id == ResourceIds.Id.beside_video_record_video_switch) {
            // 视频-说录制页面-切换摄像头
            BesideInitUtil.reportWrapper(90600002L);

            // After switching, it runs the same reset sequence as reRecord (state, recorder,
            // camera, init, preview) but does not delete the recording.
            mVideomodule.switchCamera();
            changeStatus(RecordStatus.STATUS_NORMAL);
            mVideomodule.releaseMediaRecorder();
            mVideomodule.closeCamera();
            mVideomodule.init(mPreview, VideoRecordActivity.this, mProgressBar);
            mVideomodule.startPreview();
            mProgressBar.setProgress(0);

        } else if (id == ResourceIds.Id.beside_video_record_videorecord_stoprecord) {
            // 视频-说录制页面-停止录制
            BesideInitUtil.reportWrapper(90600003L);

            // If the module reports it cannot join, the tap does nothing and the state stays as it
            // was.
            if (mVideomodule.isCanConnection()) {
                changeStatus(RecordStatus.STATUS_STOPPING);
                // The current time in milliseconds, as a string, is passed to the join call.
                mVideomodule.videoFileConn(String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {

        int id = v.getId();

        // In both HASSTOPPED states isCanRecord is false, so touches are ignored but still
        // consumed.
        if (isCanRecord) {
            if (id == ResourceIds.Id.beside_video_record_video_pushalert) {
                mAlertPush.setVisibility(View.GONE);
            }

            switch (evt.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // 视频-说录制页面-按下录制按钮
                    BesideInitUtil.reportWrapper(90600000L);

                    // SD卡不可用
                    if (ImageCache.isExternalStorageRemovable()) {
                        String state = Environment.getExternalStorageState();
                        if (state.equals(Environment.MEDIA_UNMOUNTED)) {
                            ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_sdcard_unavailable_str);
                            break;
                        }
                    }

                    mAlertPush.setVisibility(View.GONE);
                    mVideomodule.startRecord();
                    break;

                // UP and CANCEL both stop recording, so a gesture taken over by the system also
                // ends the clip.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mVideomodule.stopRecord();
                    break;
                default:
                    break;
            }
        }

        // Returning true for ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
        return true;
    }

    /**
     * 状态转换
     *
     * @param state
     */
    public void changeStatus(RecordStatus state) {

        // The state is stored before the views change, so onPause and the dialog handlers always
        // see the latest state.
        mRecordStatus = state;
        switch (state) {
            case STATUS_NORMAL: // 普通模式，初始的时候，重拍都用
                mVideoPlay.setVisibility(View.GONE);
                mPreview.setVisibility(View.VISIBLE);
                isCanRecord = true;

                mStopPanel.setVisibility(View.GONE);
                mViewPanel.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                // Restores the switch button that STATUS_HASSTOPPED_SUCCESS hid, again only on
                // devices with two cameras.
                if (checkDeviceHasTwoCamera(mContext)) {
                    mSwitch.setVisibility(View.VISIBLE);
                }
                // SD卡在录制过程中被拔走
                if (ImageCache.isExternalStorageRemovable()) {
                    String sdcard_state = Environment.getExternalStorageState();
                    if (sdcard_state.equals(Environment.MEDIA_UNMOUNTED)) {
                        ToastUtils.showShortToast(mContext, ResourceIds.StringRes.toast_sdcard_unavailable_str);
                        finish();
                    }
                }

                break;

            case STATUS_CANSTOP: // 可以停止录制了

                // Only this branch is posted to the UI thread, so changeStatus(STATUS_CANSTOP) may
                // be called from another thread. The other branches touch views directly and need
                // the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        mStopPanel.setVisibility(View.VISIBLE);
                        mViewPanel.setVisibility(View.GONE);
                    }
                });

                break;

            case STATUS_STOPPING: // 停止中

                // Only the modal dialog changes here; the result state is set through a later
                // changeStatus call.
                mProgressDialog.show();
                break;
            case STATUS_HASSTOPPED_SUCCESS: // 处理成功，播放录制的视频

                mPreview.setVisibility(View.GONE);
                mVideoPlay.setVisibility(View.VISIBLE);
                isCanRecord = false;
                mProgressDialog.dismiss();

                mStopPanel.setVisibility(View.GONE);
                mViewPanel.setVisibility(View.VISIBLE);
                mOK.setVisibility(View.VISIBLE);

                // Plays the joined file whose path the module reports.
                mVideoPlay.setVideoPath(mVideomodule.getCurrentCreateVideoFilePath());
                mVideoPlay.start();
                mSwitch.setVisibility(View.GONE);
                break;
            case STATUS_HASSTOPPED_FAIL:

                // On failure the preview comes back and OK is hidden, leaving only retake or
                // close. The VideoView is not hidden in this branch.
                mPreview.setVisibility(View.VISIBLE);
                isCanRecord = false;
                mProgressDialog.dismiss();

                mStopPanel.setVisibility(View.GONE);
                mViewPanel.setVisibility(View.VISIBLE);
                mOK.setVisibility(View.GONE);
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videorecord_dealvideofail);
                break;
        }
    }

    private void initdata() {
        mContext = VideoRecordActivity.this;
        // The drawable id is read as a raw stream, decoded, and the stream is closed; an
        // IOException on close is only printed.
        InputStream inputstream = getResources().openRawResource(
                ResourceIds.Drawable2.beside_send_vedio_default_icon);
        mDefaultBitmap = BitmapFactory.decodeStream(inputstream);
        try {
            inputstream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera.getNumberOfCameras exists from API level 9.
     */
    @TargetApi(9)
    private boolean checkDeviceHasTwoCamera(Context context) {
        if (checkIsHasFrontCamera(context)) {
            // For example, a device with a front camera feature but one reported camera returns
            // false, and one with two cameras returns true.
            if (Camera.getNumberOfCameras() >= 2) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private boolean checkIsHasFrontCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Same exit rule as the close button, but without the report calls.
        File file = new File(mVideomodule.getCurrentCreateVideoFilePath());
        // 如果当前文件存在，或者fileindex大于0，则弹出dialog来确认是否退出
        if (file.exists() || mVideomodule.fileindex > 0) {
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        ToastUtils.showShortToast(mContext, ResourceIds.StringRes.videorecord_videoerror);
        // Returning false reports the error as not handled by this listener.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Restarting on completion makes the preview loop until the user decides.
        mVideoPlay.start();
    }

    /**
     * 重拍删除操作
     */
    private void reRecord() {
        // isCanRecord is also set by STATUS_NORMAL in changeStatus, so recording is re-enabled
        // before the camera restarts.
        isCanRecord = true;
        // 重新打开摄像头
        changeStatus(RecordStatus.STATUS_NORMAL);
        mVideomodule.releaseMediaRecorder();
        mVideomodule.closeCamera();
        mVideomodule.init(mPreview, VideoRecordActivity.this, mProgressBar);
        mVideomodule.startPreview();
        // The old recording is deleted only after the preview has been restarted.
        mVideomodule.deleteRecordFile();
        mProgressBar.setProgress(0);
    }

    class DeleteFileTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            // A null or empty path, or a missing file, yields false, which sends onPostExecute to
            // the temp-file fallback.
            if (!TextUtils.isEmpty(params[0])) {
                File curfile = new File(params[0]);
                if (curfile.exists()) {
                    return curfile.delete();
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videoplay_deletesuccess);
            } else {

                // When the main file was not deleted, success is still reported if the module's
                // temporary files could be removed.
                if (mVideomodule.deleteTempFiles()) {
                    ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videoplay_deletesuccess);
                } else {
                    ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videoplay_deletefail);
                }
            }
            // The activity finishes whatever the outcome of the deletion.
            finish();
        }
    }
}
