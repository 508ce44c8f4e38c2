/*
 * Loads an image whose path comes in the intent and shows it under a crop frame; when OK is
 * pressed, it returns the framed region as a PNG file path. Loading compresses the source into a
 * "result_" copy beside it, decodes that copy off the main thread and hands the bitmap to
 * PrinofenImageView.showMiddle with the crop view and title bar. OK takes a screenshot of the
 * whole window, cuts out the frame area using the status bar and title bar heights, and saves the
 * result on a background thread. The path goes back under IMG_BIG_OUT_PATH. onDestroy deletes the
 * compressed copy and, for type 1, the source file too.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.com.prinofen.ResourceIds;

import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.view.CutPhotoView;
import com.obvalin.beside.ui.view.PrinofenImageView;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description:此页面加载指定图片，并将图片输出给请求页
 */
public class ShowPhotoImageActivity extends BaseActivity {

    private CutPhotoView mCutPhotoView;

    private PrinofenImageView mPrinofenImageView;

    private Button mButtonOkView;

    /**
     * Top of the visible window frame, filled by getBarHeight just before each crop.
     */
    private int mStatusBarHeight;

    private ProgressDialogF mProgressDialog;

    /**
     * Set only for image type 1, so only that type's input file is deleted in onDestroy.
     */
    private File mFromCameraFile;

    /**
     * Compressed copy placed in the same folder as the source, named "result_" plus the source
     * name; deleted in onDestroy for both types.
     */
    private File mOutFile;

    /**
     * Application context, used only for the toast in the OK handler.
     */
    private Context mContext;

    public static final String EXTERA_SHOW_IMAGE_DATA =
            "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA";

    public static final String EXTERA_IMAGE_TYPE =
            "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE";

    /**
     * 输出图片的地址
     */
    public static final String IMG_BIG_OUT_PATH = "big_img_out_path";

    public static final String IMG_OUPUT_DATA = "img_output_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.beside_activity_crop_image);

        setTitle(ResourceIds.Strings.activity_crop_image_dialog_title);

        mCutPhotoView = (CutPhotoView)findViewById(ResourceIds.Id.cutphotoview);
        mPrinofenImageView = (PrinofenImageView)findViewById(ResourceIds.id.showimage);

        mContext = getApplicationContext();

        mButtonOkView = (Button)LayoutInflater.from(this).inflate(ResourceIds.Layout2.widget_style_button, null);
        mButtonOkView.setText(android.R.string.ok);
        mButtonOkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The crop runs on the main thread because it reads the window's drawing cache;
                // only the PNG write goes to the background.
                showLoadingDialog();
                final Bitmap outBitmap = getBitmap();
                if (null != outBitmap) {
                    int width = outBitmap.getWidth();
                    int height = outBitmap.getHeight();
                    Matrix matrix = new Matrix();
                    // A scale of 1 keeps the cropped width and height unchanged in the copy passed
                    // to saveImage.
                    matrix.postScale(1F, 1F);
                    final Bitmap scaled = Bitmap.createBitmap(outBitmap, 0, 0, width, height, matrix, true);
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            // The tag becomes part of the file name, giving "<millis>_express.png"
                            // in the image cache folder.
                            return saveImage(scaled, "express");
                        }

                        @Override
                        protected void onPostExecute(String filePath) {
                            dismissLoadingDialog();
                            // An empty path means the save failed; the dialog closes and the
                            // activity stays open with no message.
                            if (!TextUtils.isEmpty(filePath)) {
                                Intent data = new Intent();
                                data.putExtra(IMG_BIG_OUT_PATH, filePath);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }
                        }

                    }.execute();

                } else {
                    // getBitmap returns null when the image rect is missing or the crop region
                    // does not fit the screenshot.
                    dismissLoadingDialog();
                    ToastUtils.showShortToast(mContext,ResourceIds.Strings.activity_editusername_image_out_area);
                }

            }
        });
        setTitleRightView(mButtonOkView);

        // 初始化进度对话框
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(ResourceIds.Strings.activity_broadcastlist_progress_dialog_body));

        // Each loading branch closes this dialog in onPostExecute.
        showLoadingDialog();

        // Both types compress then decode. Type 1 also deletes its source later and finishes on an
        // empty path; type 2 finishes with RESULT_OK and no data if decoding yields nothing.
        switch (getIntent().getIntExtra(EXTERA_IMAGE_TYPE, -1)) {
            case 1:
                final String picturePath = getIntent().getStringExtra(EXTERA_SHOW_IMAGE_DATA);

                // Finishing without calling setResult returns the default RESULT_CANCELED to the
                // caller.
                if (TextUtils.isEmpty(picturePath)) {
                    finish();
                    break;
                }

                new AsyncTask<Void, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        // Assigned on the background thread; onDestroy later reads them to delete
                        // the files.
                        mFromCameraFile = new File(picturePath);
                        mOutFile =
                            new File(mFromCameraFile.getParentFile(), "result_"
                                    + mFromCameraFile.getName());
                        // The success flag is ignored here; if no copy was written, decodeFile
                        // returns null and nothing is shown.
                        BitmapUtils.compressImageTo200KB(mFromCameraFile, mOutFile);
                        Bitmap bitmap = null;
                        try {
                            // On OutOfMemoryError the code runs a GC and finalization and tries
                            // once more; a second failure leaves the bitmap null.
                            bitmap = BitmapFactory.decodeFile(mOutFile.getAbsolutePath());
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            System.runFinalization();
                            try {
                                bitmap = BitmapFactory.decodeFile(mOutFile.getAbsolutePath());
                            } catch (OutOfMemoryError e1) {
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        dismissLoadingDialog();
                        // On null the dialog closes but the screen stays empty and the activity
                        // remains open.
                        if (result != null) {
                            mPrinofenImageView.setImageBitmap(result);
                            mPrinofenImageView.showMiddle(mCutPhotoView, mTitleBarView, result,
                                    getWindowManager().getDefaultDisplay());
                        }
                    }

                }.execute();

                break;

            case 2:
                new AsyncTask<Void, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        File file =
                                new File(getIntent().getStringExtra(EXTERA_SHOW_IMAGE_DATA));
                        mOutFile = new File(file.getParentFile(), "result_" + file.getName());
                        Bitmap bitmap = null;
                        // Unlike type 1, decoding is attempted only when compression reports
                        // success.
                        if (BitmapUtils.compressImageTo200KB(file, mOutFile)) {
                            try {
                                bitmap = BitmapFactory.decodeFile(mOutFile.getAbsolutePath());
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                System.runFinalization();
                                try {
                                    bitmap = BitmapFactory.decodeFile(mOutFile.getAbsolutePath());
                                } catch (OutOfMemoryError oe) {
                                }
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        dismissLoadingDialog();
                        if (result == null) {
                            // The caller gets RESULT_OK with no Intent, so no output path is
                            // delivered.
                            setResult(Activity.RESULT_OK, null);
                            finish();
                        } else {
                            mPrinofenImageView.setImageBitmap(result);
                            mPrinofenImageView.showMiddle(mCutPhotoView, mTitleBarView, result,
                                    getWindowManager().getDefaultDisplay());
                        }
                    }
                }.execute();

                break;
            default:
                break;

        }

    }

    private void showLoadingDialog() {
        // The isShowing check keeps repeated calls from showing the dialog again.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        // This deletes the type-1 input file itself, not just the compressed copy.
        if (mFromCameraFile != null) {
            FileUtils.deleteFile(mFromCameraFile);
        }
        if (mOutFile != null) {
            FileUtils.deleteFile(mOutFile);
        }
        super.onDestroy();
    }

    /**
     * Crops the frame area from a full-window screenshot. With frame side L, cut view height H,
     * status bar S and title bar T, top = (H-L)/2 + S + T + 1 and the final height works out to L
     * - 2. For example, H=1000, L=700, S=50 and T=100 give top 301 and height 698, taken from x=1
     * with width = view width - 2.
     */
    private Bitmap getBitmap() {
        Bitmap result = null;
        Rect rect = mPrinofenImageView.getBitmapRect();

        if (rect != null) {
            int final_lenght = mPrinofenImageView.getRentLength();
            // Must run before the offsets below, which read mStatusBarHeight.
            getBarHeight();
            Bitmap bitmap = takeScreenShot();
            // A one-pixel inset on the left and right keeps the frame border out of the output.
            int _left_right = 1;
            int _left_top =
                    (mCutPhotoView.getHeight() - final_lenght) / 2 + mStatusBarHeight
                            + mTitleBarView.getHeight() + 1;
            int width = mCutPhotoView.getWidth() - _left_right * 2;
            int height =
                    _left_top
                            + (mCutPhotoView.getHeight() - final_lenght) / 2 + final_lenght - _left_top
                            - 1 + mStatusBarHeight + mTitleBarView.getHeight();

            // A null screenshot or a region outside the screenshot throws here; the exception is
            // caught and getBitmap returns null.
            try {
                result = Bitmap.createBitmap(bitmap, _left_right, _left_top, width, height - _left_top);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    private void getBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        mStatusBarHeight = frame.top;
    }

    /**
     * Returns the decor view's drawing cache, so its coordinates start at the window top, above
     * the status bar; this is why getBitmap adds S and T.
     */
    private Bitmap takeScreenShot() {
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Writes the bitmap as a PNG at quality 100 into the image cache folder, creating the folder
     * if needed. It returns the file path whenever the stream opens, even if compress reports
     * false, and returns "" when opening or writing throws.
     */
    private String saveImage(Bitmap photo, String spath) {
        // 缓存地址存储库
        File cacheDir = ImageCache.getExternalDiskCacheDir(this, "image_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File cacheFile =
            new File(cacheDir, String.valueOf(System.currentTimeMillis()) + "_" + spath
                    + ".png");
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(cacheFile);
            if (photo.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
                fout.flush();
            }
            return cacheFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

}
