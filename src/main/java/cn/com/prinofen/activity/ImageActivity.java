/*
 * Shows a single image in one of three modes picked by the launching intent's action. In edit mode
 * the source at EXTRA_URI is re-saved and compressed into new files, and the big copy's path is
 * returned to the caller. In show mode the thumbnail appears at once while the full image is
 * decoded in the background. In download mode a separate action supplies the big image path, and
 * the title button copies that file into the camera folder. Show and edit mode report back through
 * a Handler message, while download mode updates its views directly from its own task.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.io.File;

/**
 * 图片查看activity包括裁剪和压缩图片功能
 * 
 * public static final String EXTRA_URI ,是原始图片的路径 public static final String
 * EXTRA_URI_THUMBNAIL , 是缩略图路径
 * 
 */
public class ImageActivity extends BaseActivity
{

    /**
     * 传入ACTION_EDIT表示进入编辑模式，可以裁剪图片
     */
    public static final String ACTION_EDIT      = "ACTION_EDIT";

    /**
     * 传入ACTION_SHOW表示进入显示模式只可以看图，不用下载图片
     */
    public static final String ACTION_SHOW      = "ACTION_SHOW";

    /**
     * 传入ACTION_DOWNLOAD表示进入下载模式可以保存下载的图片
     */
    public static final String ACTION_DOWNLOAD  = "ACTION_DOWNLOAD";

    /**
     * 编辑过的图片 的路径
     */
    public static final String EXTRA_EDITED_URI = "EXTRA_EDITED_URI";

    /**
     * 原始图片 路径
     */
    public static final String EXTRA_URI        = "EXTRA_URI";

    /**
     * 原始图片缩略图 路径
     */
    public static final String EXTRA_URI_THUMBNAIL = "EXTRA_URI_THUMBNAIL";

    /**
     * The only message code the handler acts on; arg1 of that message is 1 in edit mode and 0 in
     * show mode.
     */
    private static final int MSG_IMAGE_LOADED = 1;

    private String mUri;                                                                     // 图片的地址

    private String mUriThumbnail; // 图片缩列图

    private String mEditedUri; // 图片裁剪后的地址

    private String mAction; // 图片显示的图片状态

    private Button mButton;

    private ImageView mImageView; // 图片显示窗口

    private ProgressBar mProgressBar; // 显示图片显示进度条

    /**
     * Set from the download action's result, and falls back to the thumbnail path when that result
     * has no path; the download button's background copy reads it.
     */
    private String mBigImagePath; // 大图片的路径

    /**
     * Assigned last in onCreate; the tasks post to it from onPostExecute, which runs on the UI
     * thread only after onCreate has returned, so it is set by then.
     */
    private Handler handler;

    /**
     * Load task of the active mode; the button click cancels it, and in download mode its being
     * non-null makes the click copy the big file in the background instead of copying the
     * thumbnail directly.
     */
    private AsyncTask<?, ?, ?> mAsyncTask;

    /**
     * Copy task started by the download button; cancelled and cleared on back.
     */
    private AsyncTask<?, ?, ?> mSaveIamgeSyncTask;

    /**
     * Built once when the class loads from the external storage root plus /DCIM/Camera/; saved
     * copies keep the source file's name.
     */
    private static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    /**
     * Holds the decoded download-mode bitmap after a successful load; it is only cleared on back.
     */
    private Bitmap mDownloadBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        mImageView = (ImageView) findViewById(R.id.image);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mAction = getIntent().getAction();
        // The action chooses the title-bar button: edit mode gets an inflated styled button
        // labelled OK, download mode gets a download-icon button that stays disabled until the big
        // image decodes, and any other action gets an invisible one.
        if (mAction.equals(ACTION_EDIT))
        {
            mButton = (Button) LayoutInflater.from(this).inflate(R.layout.widget_style_button, null);
            mButton.setText(android.R.string.ok);
            setTitle(R.string.activity_image_lable);
        }
        else if (mAction.equals(ACTION_DOWNLOAD))
        {
            mButton = new Button(this);
            mButton.setBackgroundResource(R.drawable.download_g);
            mButton.setEnabled(false);
            setTitle(R.string.activity_show_image_title);
        }
        else
        {
            mButton = new Button(this);
            mButton.setBackgroundResource(R.drawable.download_g);
            mButton.setVisibility(View.INVISIBLE);
            setTitle(R.string.activity_show_image_title);
        }
        mButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // cancel(true) does not clear the field, and on a task that has already finished
                // it has no effect, so the download branch below still sees a non-null mAsyncTask.
                if (mAsyncTask != null)
                {
                    mAsyncTask.cancel(true);
                }
                if (ACTION_EDIT.equals(mAction))
                {
                    // mEditedUri is set only when the edit task has both saved and compressed the
                    // image; the handler enables this button only after that task has finished.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_EDITED_URI, mEditedUri));
                    finish();
                }
                else if (ACTION_SHOW.equals(mAction))
                {
                    finish();
                }
                else if (ACTION_DOWNLOAD.equals(mAction))
                {
                    ActionStatistics.record(409010001);

                    if (NetworkUtils.isSdcardMounted()) // 判断有没有外置sd卡
                    {
                        // 判断有没有内存空间
                        if (NetworkUtils.hasEnoughSpace())
                        {
                            // In download mode a non-null task exists only once the download
                            // action has returned a non-empty path, so the big file is copied off
                            // the UI thread; without a task the thumbnail is copied directly on
                            // the UI thread.
                            if (mAsyncTask != null)
                            {
                                if (mBigImagePath != null)
                                {
                                    mSaveIamgeSyncTask = new AsyncTask<Void, Void, Boolean>()
                                    {

                                        @Override
                                        protected void onPreExecute()
                                        {

                                        }

                                        @Override
                                        protected Boolean doInBackground(Void... params)
                                        {
                                            File old = new File(mBigImagePath);
                                            if (old.exists())
                                            {
                                                File newFile = new File(SAVE_PATH, old.getName());
                                                // A file of the same name already in the camera
                                                // folder counts as saved and is not overwritten, so
                                                // saving twice reports success both times.
                                                if (newFile.exists())
                                                {
                                                    return true;
                                                }
                                                else
                                                {
                                                    return FileUtil.writeFile(newFile, FileUtil.readBytes(old), false);
                                                }
                                            }

                                            // A missing source file yields false and the failure
                                            // toast.
                                            return false;
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean result)
                                        {
                                            if (result)
                                            {
                                                ToastHelper.makeToast(ImageActivity.this,
                                                                      getString(R.string.toast_save_image_success), Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                            {
                                                ToastHelper.makeToast(ImageActivity.this,
                                                                      getString(R.string.toast_save_image_fail), Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }.execute();
                                }
                            }
                            else
                            {
                                // If the thumbnail file does not exist, neither toast is shown.
                                File old = new File(mUriThumbnail);
                                if (old.exists())
                                {
                                    File newFile = new File(SAVE_PATH, old.getName());
                                    if (newFile.exists())
                                    {
                                        ToastHelper.makeToast(ImageActivity.this,
                                                              getString(R.string.toast_save_image_success), Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        if (FileUtil.writeFile(newFile, FileUtil.readBytes(old), false))
                                        {
                                            ToastHelper.makeToast(ImageActivity.this,
                                                                  getString(R.string.toast_save_image_success), Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            ToastHelper.makeToast(ImageActivity.this,
                                                                  getString(R.string.toast_save_image_fail), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            }
                        }
                        else
                        {
                            ToastHelper.makeToast(ImageActivity.this,
                                                  getString(R.string.toast_space_not_enough), Toast.LENGTH_SHORT).show();
                            ActionStatistics.record(409010007);
                        }
                    }
                    else
                    {
                        ToastHelper.makeToast(ImageActivity.this,
                                              getString(R.string.toast_nosdcard_image_error_alert),
                                              Toast.LENGTH_SHORT).show();
                        ActionStatistics.record(409010006);
                    }
                    // Recorded after every download click whatever the outcome, including a
                    // missing card or too little space.
                    ActionStatistics.record(406010017);
                }
            }
        });
        requestWindowTitle(false, mButton);
        // The extras are read before any mode's task starts, because each task reads them.
        mUri = getIntent().getStringExtra(EXTRA_URI);
        mUriThumbnail = getIntent().getStringExtra(EXTRA_URI_THUMBNAIL);
        // 显示模式： 不用下载图片
        if (ACTION_SHOW.equals(mAction))
        {
            mAsyncTask = new AsyncTask<Void, Void, Bitmap>()
            {

                @Override
                protected void onPreExecute()
                {
                    mButton.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.VISIBLE);
                    // The thumbnail is shown at once so the screen is not blank while the full
                    // image decodes.
                    mImageView.setImageDrawable(new BitmapDrawable(mUriThumbnail));
                }

                @Override
                protected Bitmap doInBackground(Void... params)
                {
                    // An empty EXTRA_URI gives a null bitmap, which makes the handler show the
                    // failure toast and finish.
                    if (!TextUtils.isEmpty(mUri))
                    {
                        return BitmapUtil.decodeFile(new File(mUri));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap)
                {
                    Message msg = new Message();
                    msg.what = MSG_IMAGE_LOADED;
                    msg.obj = bitmap;
                    msg.arg1 = 0;
                    // Going through the handler shares the display and failure handling with edit
                    // mode; arg1 0 leaves the image view alone because show mode already made it
                    // visible.
                    handler.sendMessage(msg);
                }

            }.execute();
            // 编辑模式
        }
        else if (ACTION_EDIT.equals(mAction))
        {
            mAsyncTask = new AsyncTask<Void, Void, Bitmap>()
            {

                @Override
                protected void onPreExecute()
                {
                    mButton.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The view stays hidden until the edited image is decoded; arg1 1 in the
                    // message makes it visible again.
                    mImageView.setVisibility(View.GONE);
                }

                @Override
                protected Bitmap doInBackground(Void... param)
                {
                    if (!TextUtils.isEmpty(mUri))
                    {
                        // Both output names share one timestamp base and the lowercased source
                        // extension: with a time of 123456 and an extension of JPG, the big file
                        // is 123456 + bigSuffix + .jpg and the thumbnail 123456.jpg, both in the
                        // public message image directory.
                        String suffix = FileUtil.getExtension(mUri);
                        if (!TextUtils.isEmpty(suffix))
                        {
                            suffix = suffix.toLowerCase();
                        }
                        String filename = String.valueOf(System.currentTimeMillis());
                        File editedBig = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
                                                  filename + PrinofenStore.bigSuffix + "." + suffix);
                        File editedThumbnail = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir),
                                                        filename + "." + suffix);

                        // The thumbnail is compressed from the saved big copy, not from the
                        // source; if either step fails the task returns null and mEditedUri stays
                        // unset.
                        if (BitmapUtil.saveImage(new File(mUri), editedBig))
                        {
                            if (BitmapUtil.compressImage(editedBig, editedThumbnail))
                            {
                                mEditedUri = editedBig.getAbsolutePath();
                                return BitmapUtil.decodeFile(editedBig);
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap)
                {
                    Message msg = new Message();
                    msg.what = MSG_IMAGE_LOADED;
                    msg.obj = bitmap;
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }

            }.execute();
            // 下载模式
        }
        else if (ACTION_DOWNLOAD.equals(mAction))
        {
            mButton.setEnabled(false);
            mButton.setBackgroundResource(R.drawable.download_g);
            mProgressBar.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            // The thumbnail sits under the progress bar while the action fetches the full image.
            mImageView.setImageDrawable(new BitmapDrawable(mUriThumbnail));
            Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_IMAGE");
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
                            getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID"));
            // The callback's intent carries the big image path under EXTRA_IMAGE_PATH; the
            // conversation id extra is passed through unchanged from this activity's own intent.
            sendAction(intent, new BaseActivity.ActionCallback()
            {

                @Override
                public void onActionResult(Intent intent)
                {
                    mBigImagePath = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
                    if (!TextUtils.isEmpty(mBigImagePath))
                    {
                        // mAsyncTask is assigned here only after a path has arrived, which is what
                        // the download click checks.
                        mAsyncTask = new AsyncTask<Void, Void, Bitmap>()
                        {

                            @Override
                            protected Bitmap doInBackground(Void... params)
                            {
                                return BitmapUtil.decodeFile(new File(mBigImagePath));
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap)
                            {
                                // On success the button is enabled and switched to its active
                                // icon; on a null bitmap only the progress bar is hidden and the
                                // button stays disabled.
                                if (bitmap != null)
                                {
                                    mImageView.setImageBitmap(bitmap);
                                    mProgressBar.setVisibility(View.GONE);
                                    mDownloadBitmap = bitmap;
                                    mButton.setEnabled(true);
                                    mButton.setBackgroundResource(R.drawable.image_download);
                                }
                                else
                                {
                                    mProgressBar.setVisibility(View.GONE);
                                }

                            }
                        }.execute();
                    }
                    else
                    {
                        mProgressBar.setVisibility(View.GONE);
                        // Without a path the thumbnail becomes the copy source, and the button
                        // stays disabled.
                        mBigImagePath = mUriThumbnail;
                    }
                }
            });
        }

        handler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                Bitmap bitmap = (Bitmap) msg.obj;
                switch (msg.what)
                {
                case MSG_IMAGE_LOADED:
                    if (msg.arg1 == 1)
                    {
                        mImageView.setVisibility(View.VISIBLE);
                    }
                    // The button is enabled even when decoding failed, but in that case the
                    // activity finishes right after the toast.
                    mButton.setEnabled(true);
                    if (null != bitmap)
                    {
                        mImageView.setImageBitmap(bitmap);
                        mProgressBar.setVisibility(View.GONE);
                    }
                    else
                    {
                        mProgressBar.setVisibility(View.GONE);
                        ToastHelper.makeToast(ImageActivity.this, R.string.activity_image_show_failed, Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                    break;
                }
                super.handleMessage(msg);
            }

        };

    }

    @Override
    public void onBackPressed()
    {
        // Both tasks are cancelled and their fields cleared, so no later click or callback reuses
        // them.
        if (mAsyncTask != null)
        {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        if (mSaveIamgeSyncTask != null)
        {
            mSaveIamgeSyncTask.cancel(true);
            mSaveIamgeSyncTask = null;
        }

        if (mDownloadBitmap != null)
        {
            mDownloadBitmap = null;
        }

        if (ACTION_EDIT.equals(mAction))
        {
            // Edit mode reports a cancel, so no EXTRA_EDITED_URI reaches the caller.
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    /**
     * 点击返回按钮的回调 重写该方法
     */
    @Override
    protected void onTitleBackPressed()
    {
        // Runs the base title-bar back handling first and then records three counters.
        super.onTitleBackPressed();
        ActionStatistics.record(409010002);
        ActionStatistics.record(406010016);
        ActionStatistics.record(409010003);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only touches that no view consumed reach this method, and only their down action is
        // counted, giving one record per such tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            ActionStatistics.record(409010004);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // The back key is counted on key down and then passed unchanged to the base class; the
            // single case needs no break.
            ActionStatistics.record(409010002);
        }
        return super.onKeyDown(keyCode, event);
    }

}
