/*
 * Loads the picture named by a URI in the launching intent and compresses it on a background task
 * before showing it full screen. A content URI is first resolved to a file path through the media
 * provider. The user can pan and pinch, or turn the picture 90 degrees either way; a turn marks it
 * changed, so confirming re-encodes the turned bitmap before a thumbnail is made from the
 * compressed file. originalBitmap and mCompressPath are filled by the load task and read by
 * rotation and the save task, so loading must finish first. mIsGo decides whether the two output
 * paths go back through setResult.
 */
package com.obvalin.beside.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import cn.com.prinofen.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像处理：压缩并预览拍摄或从相册选取的图片，确定后生成大图和缩略图
 */
public class ImageProcessorActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = ImageProcessorActivity.class.getSimpleName();
    /**
     * Largest width or height, in pixels, that createOriginalBitmap lets a sampled decode keep.
     */
    public static final int sampleSize = 2000;
    
    /**
     * Intent extra key whose value is parsed as a URI string (file or content scheme), not a plain
     * path.
     */
    public static final String IMG_ENTIRE_PATH = "entirePath";
    
    private ImageView            mImageView;
    
    private LinearLayout backLayout;
    private RelativeLayout     okLayout;
    private RelativeLayout     rotateLeftLayout, rotateRightLayout;
    
    /**
     * type_from_capture 、type_from_album
     */
    public static final String TYPE_FROM              = "type_from";
    
    //调用系统摄像头拍照
    public static final String IMAGE_FROM_CAPTURE = "type_from_capture";
    //调用系统相册获取
    public static final String IMAGE_FROM_ALBUM   = "type_from_album";
    
    /**
     * 处理完毕后的大图片的路径
     */
    public static final String IMG_BIG_OUT_PATH       = "big_img_out_path";
    /**
     * 处理完毕后的缩略图的路径
     */
    public static final String IMG_THUMB_OUT_PATH  = "thumb_img_out_path";
    
    
    /**
     * Raw URI string from the intent; mRealPath holds the resolved file path.
     */
    private String             entireFilePath = null; //原始文件的路径
    /**
     * Extra turn in degrees that initData applies to the loaded bitmap; when zero the bitmap is
     * shown as decoded.
     */
    int mDegrees;
    private Bitmap originalBitmap;
    /**
     * Intermediate PNG from saveImage, kept so the next call can delete it before writing a new
     * one.
     */
    private File mTempFile;
    
    //对传进来的图片进行压缩处理所得的输出地址
    private String mCompressPath;
    
    /**
     * Starts as the URI's path, which is enough for a file URI, and is replaced by the media DATA
     * column for a content URI.
     */
    private String mRealPath;//从相册中过来的图片的真实路径
    
    /**
     * Set by each turn; tells SaveImageTask that mCompressPath no longer matches what is shown and
     * must be rewritten.
     */
    private boolean mIsChange = false;//是否改变了
    /**
     * Set by the confirm button and cleared by the back key and by the dialog's dismiss listener;
     * SaveImageTask only returns a result while it is true.
     */
    private boolean mIsGo = false;//是否点击了确定
    
    private int mMaxSize = 500 * 1024;//文件的最大容忍度大小
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.beside_activity_image_processor);
        
        //每次“打开”的时候，都要去把缓存清空
        BesideInitUtil.getBesideInitUtilInstance().getImageFetcher().getImageCache()
        .clearCaches();
        // Full screen with the base title bar hidden leaves the whole window for the preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTitleBarView.setVisibility(View.GONE);
        mImageView = (ImageView)findViewById(R.id.image_processor_imgshow);
        backLayout = (LinearLayout)findViewById(R.id.image_processor_back_click);
        okLayout = (RelativeLayout)findViewById(R.id.image_processor_ok_click);
        rotateLeftLayout = (RelativeLayout)findViewById(R.id.rotate_left_click);
        rotateRightLayout = (RelativeLayout)findViewById(R.id.rotate_right_click);
        backLayout.setOnClickListener(this);
        okLayout.setOnClickListener(this);
        rotateLeftLayout.setOnClickListener(this);
        rotateRightLayout.setOnClickListener(this);
        entireFilePath = getIntent().getStringExtra(IMG_ENTIRE_PATH);
        imageType = getIntent().getStringExtra(TYPE_FROM);
        // Throws if the extra is missing, so callers must always supply IMG_ENTIRE_PATH.
        Uri fileUri= Uri.parse(entireFilePath);
        mRealPath = fileUri.getPath();
        LogSystem.d(TAG, "Uri getPath() : " + mRealPath);
        
        // Only content URIs need a provider query; for those, getPath gives a provider path rather
        // than a file on disk.
        if(ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())){
            Cursor cursor = getContentResolver()
                    .query(fileUri, null, null, null, null);
            if (cursor != null) {
                int index = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // The DATA column can be absent or the cursor empty; then mRealPath keeps the URI
                // path and compression will likely fail, ending the activity.
                if (cursor.moveToFirst() && index >= 0) {
                    mRealPath = cursor.getString(index);
                }
                LogSystem.d(TAG, "come from album realPath is : " + mRealPath);
                cursor.close();
            }
        }
        DisplayMetrics mPhone = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mPhone);
        
        // Screen size is handed to the loader, which does the compression and decode off the main
        // thread.
        getResizedImageData(this,fileUri, 100 , mPhone.widthPixels, mPhone.heightPixels );
    }

    /**
     * Runs after the load task succeeds; a null bitmap ends the activity at once.
     */
    private void initData() {
        
        if(originalBitmap == null){
            LogSystem.e(TAG,"bitmap is null !");
            finish();
        }else{
            
            if (mDegrees != 0){
                rotateImage(mDegrees);
            } else {
                // CENTER_INSIDE is forced only when the bitmap is larger than the view on either
                // side, so smaller pictures keep the layout's own scale type.
                if (originalBitmap.getHeight() > mImageView.getHeight() || originalBitmap.getWidth() > mImageView.getWidth()){
	                mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	            }
	            mImageView.setImageBitmap(originalBitmap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(originalBitmap != null){
            originalBitmap.recycle();
        }
        //如果位图来自照相，那么销毁的时候要删掉原图
        if(imageType.equals(IMAGE_FROM_CAPTURE)&&mRealPath != null){
            FileUtils.deleteFile(mRealPath);
        }
        dismissLoadingDialog();
    }

    /**
     * 按 sampleSize 对原图采样后解码
     */
    @Deprecated
    private Bitmap createOriginalBitmap(){
        Bitmap org = null;
        InputStream is = null;
        try{
            BitmapFactory.Options opt = new BitmapFactory.Options();
            is = getContentResolver().openInputStream(Uri.parse(entireFilePath));
            opt.inJustDecodeBounds = true;//只读取大小
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(is, null, opt);
            int imgWidth = opt.outWidth;
            int imgHeight = opt.outHeight;
            LogSystem.d(TAG, "第一次压缩的宽高: " + imgWidth + "X"+imgHeight);
            
            int imageSample = 1;
            // Example: 4500x3000 gives sample 2 (2250 still over 2000), then 4 (1125x750), so the
            // picture is decoded at a quarter size.
            while(imgWidth/imageSample > sampleSize||imgHeight/imageSample > sampleSize){
                imageSample *= 2;
            }
            BitmapFactory.Options decodeOpt = new BitmapFactory.Options();
            decodeOpt.inSampleSize = imageSample;
            decodeOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = getContentResolver().openInputStream(Uri.parse(entireFilePath));
            org = BitmapFactory.decodeStream(is, null, decodeOpt);
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            if (is != null){
                try{
                    is.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return org;
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.image_processor_back_click){
			// Reports a numeric event id, then closes without setting a result.
			BesideInitUtil.reportWrapper(90700001L);
            finish();
        }else if(v.getId() == R.id.image_processor_ok_click){
			BesideInitUtil.reportWrapper(90700002L);
            mIsGo = true;
            //保存图片
            SaveImageTask saveImageTask = new SaveImageTask();
            // The task's constructor shows the progress dialog, so it must be built here on the
            // main thread.
            saveImageTask.execute();
        }else if(v.getId() == R.id.rotate_left_click){
			BesideInitUtil.reportWrapper(3270800006L);
            // Left turns counter-clockwise, right turns clockwise; each turn rotates the current
            // bitmap again, so two right turns give 180 degrees.
            rotateImage(-90);
        }else if(v.getId() == R.id.rotate_right_click){
			BesideInitUtil.reportWrapper(3270800004L);
            rotateImage(90);
        }
    }
    
    /**
     * 保存图片：先写成临时 PNG，再压缩到缓存目录，返回压缩后文件的路径，失败返回空串
     */
    private String saveImage(Bitmap image,String savePath,boolean isThumImg){
        FileOutputStream fos = null;
        File imageDirHome = ImageCache.getExternalDiskCacheDir(this, "image_cache");
        File newFile = null;
        if(!imageDirHome.exists()){
            imageDirHome.mkdirs();
        }
        if(mTempFile!=null&&mTempFile.exists()){
            FileUtils.deleteFile(mTempFile);
        }
        // Names start with the current time in milliseconds so repeated saves don't overwrite each
        // other.
        mTempFile = new File(imageDirHome,System.currentTimeMillis()+"_temp_" + savePath + ".png");
        newFile = new File(imageDirHome,System.currentTimeMillis()+"_" + savePath + ".png");
        try{
            fos = new FileOutputStream(mTempFile);
            if(!image.isRecycled()){
                // PNG is lossless, so the quality argument has no effect; size reduction happens
                // in the following BitmapUtils step.
                boolean isCompress = image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                if(isCompress){
                    // Flushing before the shrink step ensures the temp file is complete when it is
                    // read back.
                    fos.flush();
                }else{
                    return "";
                }
            }else{
                return "";
            }
            boolean isSaved;
            if(isThumImg){
                isSaved = BitmapUtils.compressImageTo200KBThum(mTempFile,newFile);
            }else{
                isSaved = BitmapUtils.compressImageTo200KB(mTempFile,newFile);
            }
            if(!isSaved){
                return "";
            }
            return newFile.getAbsolutePath();
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            if(fos != null){
                try{
                    fos.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
    
    //rotate
    private void rotateImage(int degrees){
        mIsChange = true;
        Matrix matrix = new Matrix(); 
        matrix.setRotate(degrees, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2); 
        try{
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true); 
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageView.setImageBitmap(originalBitmap); 
    }

    // 显示加载对话框
    private void showLoadingDialog(int resId) {
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialogF(this);
        }
        mProgressDialog.setIndeterminate(true);
        // Outside touches can't close it, though the cancel listener does nothing, so cancelling
        // only dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal clears the confirm flag.
                mIsGo = false;
                Log.i(TAG, "dialog on dimiss misGo = " + mIsGo);
                
            }
            
        });
        mProgressDialog.setMessage(getString(resId));
        mProgressDialog.show();
    }
    
    private void dismissLoadingDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }
    
    private ProgressDialogF mProgressDialog;
    /**
     * Pans and pinch-zooms the image view by editing its image matrix. It reads scale from
     * values[0] and translation from values[2] and values[5], treating scale as equal on both
     * axes. Modes move from DRAG on first touch to ZOOM on a second finger and to NONE when a
     * finger lifts.
     */
    class ImageMulitPointTouchListener implements View.OnTouchListener {
        
        private int viewWidth       = 0;
        private int viewHeight      = 0;
        private int imageWidth      = 0;
        private int imageHeight      = 0;        
        private Matrix matrix      = new Matrix();
        private Matrix savedMatrix = new Matrix();
        // 无
        static final int       NONE       = 0;
        // 拖
        static final int       DRAG       = 1;
        // 缩放
        static final int       ZOOM       = 2;
        int                    mode       = NONE;
        // 拖拉照片模式
        private PointF            start      = new PointF();
        // 缩放照片模式
        private PointF            mid        = new PointF();
        private float             oldDist    = 1f;
        private boolean moveable = false;
        
        
        public ImageMulitPointTouchListener(int imgW, int imgH) {
            
            imageWidth = imgW;
            imageHeight = imgH;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        
            ImageView view = (ImageView)v;
            // Setting CENTER_CROP on every touch makes the view rebuild its matrix each time the
            // layout is measured again.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            // Snapshot of the matrix before this event; the MOVE branch uses it to decide whether
            // the picture can be panned.
            float[] values = new float[9];  
            view.getImageMatrix().getValues(values);             
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
            
            switch(event.getAction()&MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:// 主点按下
                    // savedMatrix and start anchor the gesture, so each move event applies the
                    // total offset from the first touch rather than adding step by step.
                    matrix.set(view.getImageMatrix());
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:// 副点按下
                    oldDist = spacing(event);                    
                    // A second finger within 10 px of the first is ignored, so a near-zero
                    // distance never becomes the divisor of the zoom ratio.
                    if(oldDist > 10f){
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:// 副点松开
                    mode = NONE;                    
                    
                    // Tidies the picture when a finger lifts. Example with a 1080x1920 view and a
                    // 1000x2000 image at scale 0.5: the 500 px width is centred at x 290 and the
                    // 1000 px height at y 460. Then, since 0.5 is below min 0.96 (1920/2000), the
                    // picture is scaled up 1.92 times about the view centre.
                    matrix.set(view.getImageMatrix());
                    matrix.getValues(values);
                    float min = 0f;
                    // min fits the longer image side to the view height; for a wider image that
                    // still uses the height, not the width.
                    if(imageHeight>imageWidth){
                        min = viewHeight / (float)imageHeight;
                    }else{
                        min = viewHeight / (float)imageWidth;
                    }

                    if (values[0] * imageWidth <= viewWidth) {
                        values[2] = (viewWidth - values[0] * imageWidth)/2;
                        matrix.setValues(values);
                    }
                    if (values[0] * imageHeight <= viewHeight) {
                        values[5] = (viewHeight - values[0] * imageHeight)/2;
                        matrix.setValues(values);
                    }

                    // A picture larger than the view may not leave a gap at its left or top edge;
                    // the next two checks do the same for the right and bottom edges.
                    if (values[0] * imageWidth > viewWidth && values[2] > 0) {
                        values[2] = 0;
                        matrix.setValues(values);
                    }
                    if (values[0] * imageHeight > viewHeight &&values[5] > 0) {
                        values[5] = 0;
                        matrix.setValues(values);
                    }
                    if (values[0] * imageWidth > viewWidth
                            && values[2] < viewWidth
                            - values[0] * imageWidth) {
                        values[2] = viewWidth - values[0] * imageWidth;
                        matrix.setValues(values);
                    }
                    if (values[0] * imageHeight > viewHeight
                            && values[5] < viewHeight - values[0]
                            * imageHeight) {
                        values[5] = viewHeight - values[0] * imageHeight;
                        matrix.setValues(values);
                    }
                    
                    if(values[0]<min){
                        float xmin = min/values[0];
                        matrix.postScale(xmin, xmin, viewWidth / 2, viewHeight / 2);
                    }

                    view.setImageMatrix(matrix);
                    view.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:// 主点按下并移动
                    if(mode == DRAG){
                        
                        //超出范围不考虑！
                        if((imageWidth*values[0] < viewWidth)||(imageHeight*values[0] < viewHeight)){
                            moveable = false;
                        }else{
                            moveable = true;
                        }
                        
                        if(moveable){                            
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                            
                            matrix.getValues(values);
                            float x = values[0] * imageWidth;
                            float y = values[0] * imageHeight;
                            
                            if((imageWidth*values[0] > viewWidth)&&(imageHeight*values[0] > viewHeight)){                            
                                //X
                                if(values[2] <= 0&&values[5] <= 0&&values[2] >= viewWidth - x && values[5] >= viewHeight - y){
                                               view.setImageMatrix(matrix);
                                }
                            }
                            
                        }else{
                            
                            if (imageWidth*values[0] > viewWidth) {
                                matrix.set(savedMatrix);
                                // Vertical offset is kept at zero so a picture narrower in height
                                // than the view can't drift up or down.
                                matrix.postTranslate(event.getX() - start.x, 0);//注意，此处Y轴不变化
                                
                                matrix.getValues(values);
                                float x = values[0] * imageWidth;
                                
                                if(values[2] <= 0&&values[2] >= viewWidth - x){
                                           view.setImageMatrix(matrix);
                                }
                            } else if (imageHeight*values[0] > viewHeight) {
                                matrix.set(savedMatrix);
                                matrix.postTranslate(0, event.getY() - start.y);//注意，x轴不变化
                                
                                matrix.getValues(values);
                                float y = values[0] * imageHeight;
                                
                                if(values[5] <= 0&&values[5] >= viewHeight - y){
                                    view.setImageMatrix(matrix);
                                }
                            }
                            
                            
                        }                        
                    }else if(mode == ZOOM){// 副点按下并移动
                        float newDist = spacing(event);// 计算缩放比例
                        // The ratio is measured against the spacing at second-finger down and
                        // applied to savedMatrix, so zoom doesn't build up across events.
                        float scale = newDist / oldDist;
                        matrix.set(savedMatrix);
                        // Zoom is centred on the view, not on the point between the fingers.
                        matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);// 以视图中心缩放
                        view.setImageMatrix(matrix);
                    }
                    break;
            }
            return true;// 返回处理结果
        }
        
        /**
         * Straight-line distance between pointers 0 and 1; the caller must ensure a second pointer
         * exists.
         */
        private float spacing(MotionEvent event) {
        
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return FloatMath.sqrt(x * x + y * y);
        }
        
        /**
         * Writes the average of the two pointer positions into the given point.
         */
        private void midPoint(PointF point, MotionEvent event) {
        
            float x1 = event.getX(0) + event.getX(1);
            float y1 = event.getY(0) + event.getY(1);
            point.set(x1 / 2, y1 / 2);
        }
    }
    
    /**
     * 用于保存文件：由压缩后的大图生成缩略图，返回大图和缩略图的路径
     */
    class SaveImageTask extends AsyncTask<Void, Void, Object>{

        public SaveImageTask(){
            showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body2);
        }
        
        @Override
        protected Object doInBackground(Void... params) {
            // This relies on mCompressPath, which the load task sets only when compression
            // succeeded. A rotated picture is saved again first.
            if (mIsChange) {
                mCompressPath = saveImage(originalBitmap, "compress", false);
                if (mCompressPath.length() == 0) {
                    return null;
                }
            }
            File compressedFile = new File(mCompressPath);
            
            // The thumbnail is shrunk from the compressed big file, not from the bitmap, and its
            // return value isn't checked, so the path is returned either way.
            File thumbFile = createImageFile("thumb");
            BitmapUtils.compressImageTo200KBThum(compressedFile, thumbFile);
            String thumbPath = thumbFile.getAbsolutePath();
            
            LogSystem.d(TAG, " thumbPath : " + thumbPath);
            // Index 0 is the big picture and index 1 the thumbnail, matching the extras read in
            // onPostExecute.
            return new String[]{mCompressPath,thumbPath};
        }
        
        @Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			LogSystem.d(TAG, "SaveImageTask  mIsGo==" + mIsGo);
			
			// A null result from a failed re-save just closes the dialog and leaves the screen
			// open; so does a back press or dismissal that cleared mIsGo.
			if(result instanceof String[] && mIsGo){
				LogSystem.d(TAG, "SaveImageTask  save ok");

				String[] path = (String[]) result;

				Intent intent = new Intent();
				intent.putExtra(IMG_BIG_OUT_PATH, path[0]);
				intent.putExtra(IMG_THUMB_OUT_PATH, path[1]);
				setResult(RESULT_OK, intent);
				finish();
			}
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing the flag here means a save that finishes after back is pressed won't set a
        // result.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            mIsGo = false;
            LogSystem.d(TAG, "back  misgo ==" + mIsGo);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 把图片压缩到 200KB 左右后解码显示
     * 
     * @param context
     * @param uri
     * @param maxSize
     * @param width
     * @param height
     */
    private void getResizedImageData(final Context context,
            final Uri uri, final int maxSize, final int width, final int height) {
        
        showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body);
        new AsyncTask<Void,Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                // An empty or null path skips work and reports failure.
                if(mRealPath!=null&&!mRealPath.equals("")){
                    final File src = new File(mRealPath);
                    //进行压缩
                    final File dest = createImageFile("compress");
                    boolean result = BitmapUtils.compressImageTo200KB(src, dest, ImageProcessorActivity.this);
                    if(result){
                        mCompressPath = dest.getAbsolutePath();
                        // The preview is decoded from the compressed copy, so what is shown
                        // matches what will be saved if no turn is made.
                        originalBitmap = BitmapFactory.decodeFile(mCompressPath);
                    }
                    return result;
                }
                return false;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                dismissLoadingDialog();
                if (result) {
                    initData();
                } else {
                    // Failure still returns RESULT_OK but with no data intent, so callers must
                    // check the data before reading the output paths.
                    setResult(RESULT_OK, null);
                    finish();
                }
            };
        }.execute();
    }
    
    /**
     * Value of the TYPE_FROM extra; onDestroy compares it to IMAGE_FROM_CAPTURE.
     */
    private String imageType;
    
    /**
     * Returns a File in the image_cache folder named by current time and flag with a .jpg suffix;
     * it creates the folder if needed but not the file.
     */
    private File createImageFile(String flag) {
        File imageDirHome = ImageCache.getExternalDiskCacheDir(this, "image_cache");
        if(!imageDirHome.exists()){
            imageDirHome.mkdirs();
        }
        return new File(imageDirHome, System.currentTimeMillis() + "_" + flag +".jpg");
    }

}
