/*
 * Plays one video, either from a local file path or from a URL, which is downloaded into a disk
 * cache first. onCreate binds the views, then reads the intent extras to pick one of two modes. A
 * local or cached file goes straight to changeStatus(STATUS_NORMAL); a missing one starts
 * DownloadVideoTask, whose onPostExecute then calls changeStatus with the result. changeStatus is
 * the single place that shows or hides widgets and loads the video. Save and delete run in their
 * own AsyncTasks, and every exit goes through setResult2Caller, which sends back whether the file
 * was deleted.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.VideoDiskUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.ffmpeg.android.MediaUtils;

/*
 * 视频播放界面Activity
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, View.OnClickListener {
    public static final String TAG = VideoPlayActivity.class.getSimpleName();

    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    private TextView mDisplayDownloadPersent;
    private TextView mVideoLoadErrorAlert;
    private ImageView mBack, mSave, mDelVideoBtn;
    /**
     * Each state maps to one set of visible widgets in changeStatus; STATUS_DOWNLOADFAIL is set
     * only when the download task returns false.
     */
    private enum DoStatus {
        STATUS_NORMAL, STATUS_DOWNLOADING, STATUS_PLAYING, STATUS_PAUSE, STATUS_DOWNLOADFAIL
    }//当前操作状态

    /**
     * Starts at STATUS_NORMAL; onResume reads it to decide whether a cancelled download must be
     * started again.
     */
    private DoStatus mCurSatus = DoStatus.STATUS_NORMAL;
    private TextView mVideoDisplay;
    private ProgressDialogF mProgressDialog = null;

    private float mPersent = 0.0f;// 下载进度百分比

    /**
     * Set from the intent extra in path mode, or derived from the URL by
     * VideoDiskUtils.getVideoFilePath in URL mode; the download task also writes it from its
     * worker thread.
     */
    private String mCurPlayVideoFileName = ""; //当前视频的file路径

    private String mCurPlayVideoUrl = ""; //当前播放视频的url
    private Context mContext;

    //连接超时时间
    private static final int TIME_OUT = 30 * 1000;
    //读取超时阀值 3分钟
    private static final int READ_TIME_OUT = 3 * 60 * 1000;

    /**
     * Stays null unless a download was started; onStop cancels it and onResume replaces it with a
     * new task.
     */
    private DownloadVideoTask mDownloadVideoTask = null; //下载任务

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.beside_activity_video_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTitleBarView.setVisibility(View.GONE);
        // 设置全屏


        intiview();
        // Must run after intiview, because intidata calls changeStatus, which touches the views
        // that intiview looks up.
        intidata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a download is still running no video path has been set yet, so this start has
        // nothing to play.
        mVideoView.start();
        // A download that onStop cancelled starts again on return.
        if (mCurSatus == DoStatus.STATUS_DOWNLOADING && mDownloadVideoTask.isCancelled()) {
            mDownloadVideoTask = new DownloadVideoTask();
            mDownloadVideoTask.execute(mCurPlayVideoUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) interrupts the worker, and the read loop stops on isCancelled and deletes
        // the partial file. After a cancel, AsyncTask calls onCancelled instead of onPostExecute,
        // so mCurSatus stays STATUS_DOWNLOADING and onResume restarts the download from byte zero.
        if (mDownloadVideoTask != null && !mDownloadVideoTask.isCancelled()) {
            mDownloadVideoTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player held by the VideoView when the screen is destroyed.
        mVideoView.stopPlayback();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes the screen with delete=false, so the caller knows the file is still there.
        setResult2Caller(false);
        BesideInitUtil.reportWrapper(3270500018L);
    }

    private void intidata() {

        // Path mode and URL mode are told apart by which of these two extras is non-empty; the
        // path wins when both are given.
        mCurPlayVideoFileName = getIntent().getStringExtra("com.obvalin.beside.videopath");

        mCurPlayVideoUrl = getIntent().getStringExtra("com.obvalin.beside.videourl");

        mContext = VideoPlayActivity.this;

        // In path mode, a file that does not exist leads to no state change, so nothing is loaded
        // and the layout stays as inflated.
        if (!TextUtils.isEmpty(mCurPlayVideoFileName)) {//如果播放文件不为空
            if (new File(mCurPlayVideoFileName).exists()) {//存在文件
                changeStatus(DoStatus.STATUS_NORMAL);
            }
        } else {
            if (!TextUtils.isEmpty(mCurPlayVideoUrl)) {
                // In URL mode the cache path is computed first; an existing cached file plays at
                // once, otherwise it is downloaded to that same path.
                mCurPlayVideoFileName = VideoDiskUtils.getVideoFilePath(mContext, mCurPlayVideoUrl);//获取视频的本地文件路径
                if (new File(mCurPlayVideoFileName).exists()) {//存在文件
                    changeStatus(DoStatus.STATUS_NORMAL);
                } else {
                    changeStatus(DoStatus.STATUS_DOWNLOADING);
                    mDownloadVideoTask = new DownloadVideoTask();
                    mDownloadVideoTask.execute(mCurPlayVideoUrl);
                }
            }
        }

        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        //如果有地址，隐藏删除按钮
        if (!TextUtils.isEmpty(mCurPlayVideoUrl)) {
            // Delete is offered only in path mode; a URL-backed video can be saved but not
            // deleted.
            mDelVideoBtn.setVisibility(View.INVISIBLE);
        } else {
            mDelVideoBtn.setVisibility(View.VISIBLE);
        }
    }

    private void intiview() {

        mVideoView = (VideoView) findViewById(ResourceIds.Id.videoplay_view_id);
        mProgressBar = (ProgressBar) findViewById(ResourceIds.Id.download_progress);

        mBack = (ImageView) findViewById(ResourceIds.Id.video_back);
        mSave = (ImageView) findViewById(ResourceIds.Id.video_save);

        mDisplayDownloadPersent = (TextView) findViewById(ResourceIds.Id.download_process_persent);
        mVideoDisplay = (TextView) findViewById(ResourceIds.Id.video_descr);

        // Built once and not cancelable; it is shown while DeleteFileTask runs and is closed in
        // that task's onPostExecute.
        mProgressDialog = new ProgressDialogF(VideoPlayActivity.this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(ResourceIds.StringRes.videoplay_deletevideo);

        mDelVideoBtn = (ImageView) findViewById(ResourceIds.Id.video_delete);
        mDelVideoBtn.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mVideoLoadErrorAlert = (TextView) findViewById(ResourceIds.Id.video_loaderror);

    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == ResourceIds.Id.video_back) {
            BesideInitUtil.reportWrapper(3270400006L);
            setResult2Caller(false);
        } else if (id == ResourceIds.Id.video_save) {
            BesideInitUtil.reportWrapper(3270400005L);
            // Disabled so repeated taps cannot start several saves; SaveFileTask.onPostExecute
            // turns it back on whatever the result.
            mSave.setEnabled(false);
            if (!TextUtils.isEmpty(mCurPlayVideoUrl)) {
                //保存到库中
                new SaveFileTask().execute(mCurPlayVideoFileName, mCurPlayVideoUrl);
            }
        } else if (id == ResourceIds.Id.video_delete) {
            // Playback is paused while the confirm dialog is open; the dismiss listener below
            // resumes it.
            mVideoView.pause();

            // The file is checked before the dialog opens; an empty path or a missing file only
            // shows the delete-failed toast.
            if (!TextUtils.isEmpty(mCurPlayVideoFileName) && new File(mCurPlayVideoFileName).exists()) {

                AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
                builder.setTitle(getString(ResourceIds.StringRes.videoplay_delete_operation_title));
                builder.setCancelable(true);
                // 添加AlertDialog.Builder对象的setPositiveButton()方法,添加&quot;是&quot;按钮
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress dialog covers the delete, so the user cannot act until
                        // DeleteFileTask finishes.
                        mProgressDialog.show();
                        new DeleteFileTask().execute(mCurPlayVideoFileName);
                    }
                });
                // 添加AlertDialog.Builder对象的setNegativeButton()方法,添加&quot;否&quot;按钮
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mVideoView.start();
                    }
                });
                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                // Runs on every dismissal, whether by a button, the back key or an outside touch,
                // and restarts playback 500 ms later.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mVideoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mVideoView.start();
                            }
                        }, 500);
                    }
                });
                alertDialog.show();
            } else {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videoplay_deletefail);
            }
        }
    }

    /**
     * 改变状态
     *
     * @param status
     */
    private void changeStatus(DoStatus status) {
        // Hides the progress widgets first; each case then sets the rest of its own layout.
        invisibleAllView();
        mCurSatus = status;
        switch (mCurSatus) {
            case STATUS_NORMAL:
                mVideoLoadErrorAlert.setVisibility(View.GONE);
                // Save appears only for a URL-backed video that VideoDiskUtils does not already
                // report as present in the system video folder.
                if (!TextUtils.isEmpty(mCurPlayVideoUrl) && !VideoDiskUtils.isExistInSystemVieoFile(mCurPlayVideoUrl)) {
                    mSave.setVisibility(View.VISIBLE);
                } else {
                    mSave.setVisibility(View.INVISIBLE);
                }
                mVideoView.setVideoPath(mCurPlayVideoFileName);
                // The duration comes back as a millisecond string and may be null, in which case
                // getVideoDescr returns null.
                String time_duration = MediaUtils.getVideoDuration(mCurPlayVideoFileName);
                File videoFile = new File(mCurPlayVideoFileName);
                mVideoDisplay.setVisibility(View.VISIBLE);
                // The description is set only when the file exists; the text view is shown either
                // way.
                if (videoFile.exists()) {
                    mVideoDisplay.setText(getVideoDescr(videoFile.length(), time_duration));
                }
                mProgressBar.setVisibility(View.GONE);
                mDisplayDownloadPersent.setVisibility(View.GONE);
                mVideoView.start();
                break;
            // No video path is set in this state; onProgressUpdate fills the percent text as bytes
            // arrive.
            case STATUS_DOWNLOADING:
                mProgressBar.setVisibility(ProgressBar.VISIBLE);
                mVideoLoadErrorAlert.setVisibility(View.GONE);
                mDisplayDownloadPersent.setVisibility(View.VISIBLE);
                mVideoDisplay.setVisibility(View.GONE);
                mSave.setVisibility(View.INVISIBLE);
                break;
            case STATUS_DOWNLOADFAIL:
                mVideoLoadErrorAlert.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(ProgressBar.GONE);
                mDisplayDownloadPersent.setVisibility(View.GONE);
                mVideoDisplay.setVisibility(View.GONE);
                break;
            // Reached from onCompletion; calling start on a finished player plays again from the
            // beginning, so the video loops.
            case STATUS_PAUSE:
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mDisplayDownloadPersent.setVisibility(View.GONE);
                mVideoDisplay.setVisibility(View.VISIBLE);
                mVideoView.start();
                break;
            case STATUS_PLAYING:
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mDisplayDownloadPersent.setVisibility(View.GONE);
                mVideoDisplay.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Turns bytes read into a whole percent string, for example progress 512000 of 1024000 gives
     * 0.5 * 100 = 50, so "50%". The int cast truncates, so 999 of 1000 shows "99%".
     */
    private String getParent(int progress, int maxLenght){
        String parent = String.valueOf((int)((progress / (float)(maxLenght)) * 100));
        return new StringBuilder(parent).append("%").toString();
    }

    /**
     * The duration string is in milliseconds, for example "12500" becomes 12.5 and then 12 whole
     * seconds in the formatted text; a null duration returns null.
     */
    private String getVideoDescr(long size, String duration) {
        if (duration == null) {
            return null;
        }
        float time = Float.parseFloat(duration) / 1000;
        return getString(ResourceIds.StringRes.videoplay_videodescr, String.valueOf((int)time));
    }

    private void checkNetWork() {
    }

    /**
     * 异步下载文件
     * <p/>
     */
    class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Set from the Content-Length header on the worker thread and read on the UI thread in
         * onProgressUpdate to scale progress.
         */
        int filesize = 0;
        @Override
        protected Boolean doInBackground(String... params) {

            InputStream bis = null;
            FileOutputStream fos = null;
            try {
                int progress = 0;
                // 获得存储卡的路径
                String videoUrl = params[0];
                // The cache path is recomputed from the URL, so a download restarted from onResume
                // writes to the same file as the first attempt.
                mCurPlayVideoFileName = VideoDiskUtils.getVideoFilePath(mContext, videoUrl);
                // 计算视频大小参数
                URL myURL = new URL(videoUrl);
                URLConnection conn = myURL.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(READ_TIME_OUT);
                conn.connect();
                bis = conn.getInputStream();
                filesize = conn.getContentLength();

                // Rejects an unknown length (getContentLength returns -1) or zero, so the percent
                // division in getParent never divides by zero.
                if (filesize <= 0) {
                    throw new RuntimeException("can not get file szie!");
                }

                if (bis == null) {
                    throw new RuntimeException("stream is null");
                }
                // 把数据存入路径+文件名
                fos = new FileOutputStream(mCurPlayVideoFileName);
                // Reads 1 KB at a time; progress holds the total number of bytes written so far,
                // and that total is published after each write.
                byte buf[] = new byte[1024];
                while (!isCancelled()) {
                    // 写入到文件中
                    int read = bis.read(buf);

                    // End of stream means the whole file was written, so the task returns true and
                    // onPostExecute plays it.
                    if(read == -1){
                        return true;
                    }

                    fos.write(buf, 0, read);
                    progress += read;

                    // 发布已下载的字节数
                    publishProgress(progress);
                }
                // 下载被取消，删除未完成的文件
                File file = new File(mCurPlayVideoFileName);
                // The loop only ends here after a cancel, so the half-written file is removed;
                // this true value is never delivered, because onCancelled runs in place of
                // onPostExecute.
                if (file.exists()) {
                    file.delete();
                }
                return true;
            } catch (Exception e) {
                // Any failure, including a connect timeout after TIME_OUT or a read stall longer
                // than READ_TIME_OUT, removes the partial file and returns false, which leads to
                // STATUS_DOWNLOADFAIL.
                LogSystem.e(TAG, "video download error " + e.toString());
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videoplay_downloadvideo_fail);
                File file = new File(mCurPlayVideoFileName);
                if (file.exists()) {
                    file.delete();
                }
                return false;
            } finally {
                // Runs on every exit, including the early return at end of stream, so both streams
                // are closed whether the download succeeded, failed or was cancelled.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception ex) {
                        LogSystem.e(TAG, "error: " + ex.getMessage(), ex);
                    }
                }

                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the running byte total published by doInBackground.
            super.onProgressUpdate(values);
            //下载进度百分比
            mDisplayDownloadPersent.setText(getParent(values[0], filesize));
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On success the file now exists at mCurPlayVideoFileName, so STATUS_NORMAL loads and
            // plays it.
            if (aBoolean) {
                changeStatus(DoStatus.STATUS_NORMAL);
            } else {
                changeStatus(DoStatus.STATUS_DOWNLOADFAIL);
            }
        }
    }

    /**
     * 是否播放结束 Called to indicate the end of a media file has been reached
     * while streaming.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // The end of playback switches to STATUS_PAUSE, which starts the video again.
        changeStatus(DoStatus.STATUS_PAUSE);
    }

    /**
     * 视频的错误处理 Called to indicate an error.
     *
     * @param what   错误类型
     * @param extra  错误代码
     * @return 是否处理了这个错误
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        LogSystem.d(TAG, "onError()" + "what = " + what + " extra = " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and the looping restart is not triggered.
        return true;
    }

    /**
     * 保存文件 Async
     */
    class SaveFileTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the local file and params[1] is its URL; an empty path returns false
            // without touching the disk.
            if (!TextUtils.isEmpty(params[0])) {
                return VideoDiskUtils.saveToSystemVideoDir(params[0], mContext, params[1]);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_savetosystem_success);
                // After a successful copy the save button is hidden, matching the check in
                // changeStatus for videos already in the system folder.
                mSave.setVisibility(View.INVISIBLE);
            } else {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.toast_savetosystem_fail);
            }
            mSave.setEnabled(true);
        }
    }

    /**
     * 删除文件的异步任务
     * <p/>
     */
    class DeleteFileTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            // Returns false when the path is empty or the file is already gone; otherwise it
            // returns the result of File.delete.
            if (!TextUtils.isEmpty(params[0])) {
                File file = new File(params[0]);
                if (file.exists()) {
                    return file.delete();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mProgressDialog.cancel();
            if (aBoolean) {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videoplay_deletesuccess);
                // A successful delete closes the screen with delete=true so the caller can drop
                // the entry.
                setResult2Caller(true);
            } else {
                ToastUtils.showLongToast(mContext, ResourceIds.StringRes.videoplay_deletefail);
            }
        }
    }

    /**
     * 设置结果并关闭界面
     *
     * @param delete
     */
    private void setResult2Caller(boolean delete) {
        // The result is always RESULT_OK; only the boolean extra tells the caller whether the file
        // was deleted.
        Intent intent = new Intent();
        intent.putExtra("com.obvalin.beside.video_delete", delete);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void invisibleAllView() {
        // Hides only the download progress widgets; the other views are set by each case in
        // changeStatus.
        mProgressBar.setVisibility(View.GONE);
        mDisplayDownloadPersent.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed here, reported and turned into a result; repeats from
        // holding the key return false and are not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult2Caller(false);
            BesideInitUtil.reportWrapper(3270500018L);
            return true;
        }
        return false;
    }
}
