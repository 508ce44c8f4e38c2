/*
 * Shows an image under a fixed 260-pixel square cutting frame, lets the user drag it with one
 * finger and pinch-scale it with two, and uploads the framed part as the user's portrait. Each
 * touch event edits the shared mMatrix, which is applied to the ImageView afterwards;
 * changeImageLocal then shifts it so the image stays aligned with the frame, whose bounds are
 * built on the first touch. On OK, getBitmap crops a window screenshot to where image and frame
 * overlap. The crop is scaled to 180 by 180, PNG-encoded and sent as an action whose result
 * showHint handles. Status-bar and title-bar heights convert view coordinates to window
 * coordinates.
 */
package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.view.CutPhotoView;
import cn.com.fetionyh.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Listens to touches on mImageView itself, registered in onCreate.
 */
public class ShowPhotoImageActivity extends BaseActivity implements View.OnTouchListener {
	
	/**
	 * Broadcast action that showHint sends once the upload reports success.
	 */
	public static final String	ACTION_USER_PORTRAIT_CHANGED	= "cn.com.prinofen.activity.ShowPhotoImageActivity";
	
	/**
	 * Intent extra holding an int: 1 loads the path from EXTERA_SHOW_IMAGE_DATA and deletes that
	 * file on destroy, 2 loads it without tracking, and any other value, including the -1 default
	 * when missing, loads nothing.
	 */
	public static final String	EXTERA_IMAGE_TYPE				= "cn.com.prinofen.ShowPhotoImageActivity.IMAGETYPE";
	
	/**
	 * Intent extra holding the file path of the image to display.
	 */
	public static final String	EXTERA_SHOW_IMAGE_DATA			= "cn.com.prinofen.activity.ShowPhotoImageActivity.DATA";
	
	/**
	 * 切图框
	 */
	CutPhotoView				mCutPhotoView;
	
	private Bitmap				mBitmap;
	
	/**
	 * 当前编辑图片
	 */
	private ImageView 			mImageView;

	/**
	 * 切图框的范围
	 */
	private RectBounds			mCutPhotoViewRectangle;
	
	/**
	 * 确定按钮
	 */
	Button						mButtonOkView;
	
	/** 当前图片的范围 */
	private RectBounds mImageViewRectangle;
	
	private ProgressDialogF		mProgressDialog;
	
	/*** 变换矩阵 **/
	Matrix						mMatrix				= new Matrix();
	
	/**
	 * Copy of mMatrix taken when a drag or pinch starts; each move rebuilds mMatrix from it, so
	 * offsets and scale factors apply against the gesture's start instead of piling up per event.
	 */
	Matrix						savedMatrix			= new Matrix();
	
	/*** start = 拖拽起点, mid = 缩放中心点 ***/
	PointF						start				= new PointF();
	PointF						mid					= new PointF();
	
	/** 只拖拽 **/
	static final int			DRAG				= 1;
	
	static final int			NONE				= 0;
	
	/** 双指缩放 **/
	static final int			ZOOM				= 2;
	
	/**
	 * Finger distance at the second finger's press; a pinch's scale is the current distance
	 * divided by this.
	 */
	float						oldDist				= 1;
	
	/** 状态栏高度 **/
	int							mStatusBarHeight;

	/**
	 * Bounds of the drawable held by mImageView, set in showMiddle and re-read on each finger
	 * release; while null, touches never start a drag, the clamp does nothing and the crop yields
	 * null.
	 */
	Rect mBitmapRect;
	
	/**
	 * Width of the loaded bitmap; whether it exceeds 260 decides how far a pinch may shrink the
	 * image.
	 */
	private int mBitmapOriginWidth;
	
	private int mBitmapOriginHeight;
	
	private Bitmap bitmap ;
	
	/**
	 * Gesture state (NONE, DRAG or ZOOM), set on finger presses and reset on any release.
	 */
	int mode = NONE;
	
	String messageUserId  = "";
	
	private final String fTag= "ShowPhotoImageActivity"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载进度
		mProgressDialog = new ProgressDialogF(this);
		// Indeterminate and not closed by an outside touch, so it stays up until showHint or the
		// no-crop branch dismisses it.
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		mProgressDialog.setMessage(getString(R.string.activity_editusername_progress_dialog_body));
		
		// 设置Activity内容
		setContentView(R.layout.activity_userinfo_showphoto);
		this.setTitle(R.string.activity_image_lable);
		
		mCutPhotoView = (CutPhotoView) findViewById(R.id.cutphotoview);
		mImageView = (ImageView) findViewById(R.id.showimage);
		mImageView.setOnTouchListener(this);
		
		// 设置保存按钮
		mButtonOkView = (Button) LayoutInflater.from(this).inflate(R.layout.widget_style_button,
				null);
		mButtonOkView.setText(android.R.string.ok);
		mButtonOkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed in showHint once the action answers, or below if there is nothing to
				// crop.
				mProgressDialog.show();

				// Null when no image has been shown yet or when the image does not overlap the
				// frame.
				final Bitmap loadedBitmap = getBitmap();

				if (null != loadedBitmap) {
					final int bitmapWidth = loadedBitmap.getWidth();
					final int bitmapHeight = loadedBitmap.getHeight();

					Matrix matrix = new Matrix();
					// Separate factors for width and height force a 180 by 180 result whatever the
					// crop's shape: a 260 by 260 crop scales by about 0.69 both ways, while a 260
					// by 130 crop is also stretched vertically by about 1.38.
					float scaleWidth = ((float) 180 / bitmapWidth);
					float scaleHeight = ((float) 180 / bitmapHeight);
					matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例

					final Bitmap resizeBmp = Bitmap.createBitmap(loadedBitmap, 0, 0, bitmapWidth,
							bitmapHeight, matrix, true);

					// PNG is lossless, so compress ignores the quality argument of 60 below.
					final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// 转化为byte数组
					resizeBmp.compress(Bitmap.CompressFormat.PNG, 60, bytes);
	
					final byte[] imageBytes = bytes.toByteArray();
						
					// The raw bytes travel in the intent; the callback hands the result intent to
					// showHint together with the same scaled bitmap, which is what gets saved on
					// success.
					Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT");
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT", imageBytes);
					sendAction(intent, new ActionCallback() {
						@Override
						public final void onActionResult(Intent intent) {
							showHint(intent, resizeBmp);
						}
					});
				} else {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastHelper.makeToast(ShowPhotoImageActivity.this,
							R.string.activity_editusername_image_out_area, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		requestWindowTitle(false, mButtonOkView);
		messageUserId = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		// 选择图片或者已经上传的图片，
		int imageType = getIntent().getIntExtra(EXTERA_IMAGE_TYPE, -1);
			// -1 when the extra is absent, which falls to default and leaves the view empty.
			switch (imageType) {
			// 相册
			case 1:
				final String portraitPath = getIntent().getStringExtra(EXTERA_SHOW_IMAGE_DATA);
				// An empty or missing path closes the screen at once in the album case.
				if (TextUtils.isEmpty(portraitPath)) {
					this.finish();
					return;
				} else {
					AsyncTask<Void, Void, Bitmap> asyncTask = new AsyncTask<Void, Void, Bitmap>() {
						
						@Override
						protected Bitmap doInBackground(Void... params) {
							// Remembered so onDestroy can delete this file; only this branch sets
							// it.
							mPictureFile = new File(portraitPath);
							return BitmapUtil.decodeFile(mPictureFile);
						}
						
						@Override
						protected void onPostExecute(Bitmap bitmap) {
							// A failed decode leaves the view empty and mBitmapRect null, so drags
							// never start and OK shows the out-of-area toast.
							if (bitmap != null) {
								mImageView.setImageBitmap(bitmap);
								// Runs after setImageBitmap so the drawable whose bounds
								// showMiddle reads already exists.
								showMiddle(mImageView, bitmap);
							}
						}
					};
					asyncTask.execute();
				}
				break;
			// 头像
			case 2:
				/* 加异步任务*/				
				final AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
					// Same as the album branch, but the path is read on the background thread and
					// not kept, so onDestroy leaves this file in place.
					protected Bitmap doInBackground(Void... params) {
						String dataPath = getIntent().getStringExtra(EXTERA_SHOW_IMAGE_DATA);
						File iconPath = new File(dataPath);
						return BitmapUtil.decodeFile(iconPath);
					}
					protected void onPostExecute(Bitmap bitmap) {
						if (bitmap != null) {
							mImageView.setImageBitmap(bitmap);
							showMiddle(mImageView, bitmap);
						}
					}
				};
				task.execute();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Records the bitmap's size and the drawable bounds, then translates mMatrix so the unscaled
	 * bitmap is centred in the view. Example: a 720 by 1200 view and a 400 by 300 bitmap give an
	 * offset of (160, 450); a bitmap larger than the view gets a negative offset. The translation
	 * is added to whatever mMatrix already holds.
	 */
	private void showMiddle(ImageView view, Bitmap bitmap) {
		//内容框宽
		int layoutWidth =  view.getWidth();
		//内容框高
		int layoutHeight = view.getHeight();
		
		//bitmap宽
		mBitmapOriginWidth = bitmap.getWidth();
		//bitmap高
		mBitmapOriginHeight = bitmap.getHeight(); 
		mBitmapRect = view.getDrawable().getBounds();
		
		// A view not yet laid out reports zero size, so the display size is used instead, with
		// fixed pixel amounts taken off the height.
		if (layoutWidth <= 0 || layoutHeight <= 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			layoutWidth = metrics.widthPixels;
			layoutHeight = metrics.heightPixels - 50 - 16;
		}
		
		if (layoutWidth > 0 && layoutHeight > 0) {
			final int initialOffsetX = (layoutWidth / 2)  - bitmap.getWidth() / 2;
			final int initialOffsetY = (layoutHeight / 2) - bitmap.getHeight() / 2;
			mMatrix.postTranslate(initialOffsetX, initialOffsetY);
			view.setImageMatrix(mMatrix);
		}
	}
	
	/**
	 * 回收bitmap
	 * 
	 * @param bitmap
	 */
	private void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
    /**
     * 临时图片文件，销毁时删除
     */
    private File mPictureFile;
	
	@Override
    protected void onDestroy() {
		// Only the album branch's file is deleted; exceptions are printed and do not stop the
		// destroy.
		File pictureFile = mPictureFile;
		if (PrinofenLog.enabled) {
			PrinofenLog.debug("FileUtil", "deleteFile.file = " + pictureFile);
		}
		try {
			if (pictureFile != null && pictureFile.isFile() && pictureFile.exists()) {
				pictureFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		recycle(bitmap);
	}

	
	/**
	 * Returning true claims every event, which keeps the later moves and releases of the gesture
	 * coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer index so second-finger presses and releases match their
		// cases whichever finger they come from.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 开始点下
		case MotionEvent.ACTION_DOWN: 
			// Refreshed before the frame bounds below read it.
			getBarHeight();
			if (mCutPhotoViewRectangle == null) {
				// Built once on the first press, because RectBounds calls update from its
				// constructor, and never recomputed; changeImageLocal reads it without a null
				// check, which holds because every gesture begins with ACTION_DOWN.
				mCutPhotoViewRectangle = new RectBounds() {
					@Override
					void update() {
						// 裁减空间
						int cutRectLength = 260;
						// cutPhotoView 宽和高
						int cutPhotoViewLength = mCutPhotoView.getWidth();
						int cutPhotoViewHeight = mCutPhotoView.getHeight();
						// cutRect 得外切正方形
						left = (cutPhotoViewLength - cutRectLength) / 2;
						// Top and bottom are centred in the cut view and then shifted by the
						// status and title bars into window coordinates, while left and right stay
						// in view coordinates. Example: a 720 by 1000 view with bars of 50 and 96
						// gives (230, 516) to (490, 776).
						top = (cutPhotoViewHeight - cutRectLength) / 2 + mStatusBarHeight + mTitleBarView.getHeight();
						right = (cutPhotoViewLength - cutRectLength) / 2 + cutRectLength;
						bottom = (cutPhotoViewHeight - cutRectLength) / 2 + cutRectLength +  mStatusBarHeight + mTitleBarView.getHeight();
						if(PrinofenLog.enabled){PrinofenLog.debug(fTag,"(" + left + "," + top + ") ---- (" + right + "," + bottom+ ")");}
					}
				};
			}
			// 如果按住的是图像，则进入拖拽状态
			if (inTheImageViewArea(event.getX(), event.getY())) {
				// 保存当前的状态
				savedMatrix.set(mMatrix);
				// Touch coordinates are in the image view's own space; a press outside the scaled
				// image skips this block and leaves mode as it was, normally NONE.
				start.set(event.getX(), event.getY());
				// 标记为：拖拽
				mode = DRAG;
			}
			break;
		// 放开附在屏幕上的手指
		case MotionEvent.ACTION_UP:
			// 放开第二点
		case MotionEvent.ACTION_POINTER_UP:
			// 放开后，不再拖拽或缩放
			mode = NONE;
			// Any release ends both drag and zoom, even while one finger of a pinch is still down.
			if(view != null && view.getDrawable() != null) {
				mBitmapRect = view.getDrawable().getBounds();
			}
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			// 拖拽
			if (mode == DRAG) {
				// Rebuilt from the copy saved at the press, so the translation equals the total
				// finger travel since then.
				mMatrix.set(savedMatrix);
				mMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			// 缩放
			else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					float[] values = new float[9];
					mMatrix.getValues(values);
					// 得到缩放倍数
					float scale = newDist / oldDist;
					// Example: fingers pressed 100 apart and now 150 apart give a scale of 1.5
					// around their starting midpoint. Enlarging stops once the current horizontal
					// scale reaches 3; the test uses the scale before this step, so one step can
					// pass 3.
					if (scale > 1) {
						if (values[Matrix.MSCALE_X] >= 3) {
						} else {
							mMatrix.set(savedMatrix);
							mMatrix.postScale(scale, scale, mid.x, mid.y);
						}
					} else {
						if (scale != 1 && scale < 1) {
							// A bitmap wider than 260 may shrink while its scaled width or height
							// is still at least 260, a narrower one only while it is scaled above
							// 1; both tests use the scale before this step, so the result can land
							// below those limits.
							if(mBitmapOriginWidth > 260) {
								if (values[Matrix.MSCALE_X] * mBitmapOriginWidth >= 260 || values[Matrix.MSCALE_Y] * mBitmapOriginHeight >= 260) {
									mMatrix.set(savedMatrix);
									mMatrix.postScale(scale, scale, mid.x, mid.y);
								}
							} else {
								if (values[Matrix.MSCALE_X] <= 1) {
								} else {
									mMatrix.set(savedMatrix);
									mMatrix.postScale(scale, scale, mid.x, mid.y);
								}
							}
						}
					}
				}
			}
			// Runs after every move, even with no drag or zoom under way, to pull the image back
			// into line with the frame.
			changeImageLocal();
			break;
		// 第二个手指按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// Later scales divide by this, so a near-zero start would give huge ratios; presses 10
			// pixels apart or closer do not start a zoom.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(mMatrix);
				// 中心点
				 midPoint(mid, event);
				// 标记为：缩放
				mode = ZOOM;
			}
			break;
		default:
			break;
		}
		// The matrix, possibly corrected by changeImageLocal, is applied to the view for every
		// event type.
		view.setImageMatrix(mMatrix);
		return true;
	}
	
	/**
	 * 屏幕间触摸事件间的距离
	 * 
	 * @param event
	 * @return
	 * 
	 */
	private float spacing(MotionEvent event) {
		// Straight-line distance between pointers 0 and 1; it is only called on a second-finger
		// press or while in ZOOM, which any release ends, so both pointers exist.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * 两点间的中点（用于图像缩放）
	 * 
	 * @param point
	 * @param event
	 * 
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	

	
	/**
	 * Crops a screenshot of the whole window to the overlap of the cutting frame and the moved
	 * image, both in window coordinates. Example: a 720 by 1000 frame view, bars of 50 and 96, and
	 * a 400 by 400 drawable at scale 1 translated to (100, 300) give a frame of x 230 to 490 and y
	 * 516 to 776, an image of x 100 to 500 and y 446 to 846, and a 260 by 260 crop.
	 */
	private Bitmap getBitmap() {
		Bitmap resultBitmap = null;
		if (mBitmapRect != null) {
			// The bar height must be current before frame and image positions are shifted by it.
			getBarHeight( );
			// 当前屏幕
			Bitmap currentBitmap = takeScreenShot();
			// 内容框宽
			int cutoutFrameWidth =  mCutPhotoView.getWidth();
			// 内容框高
			int cutoutFrameHeight = mCutPhotoView.getHeight();
			
			// 切图框坐标
			int cutoutFrameTop = (cutoutFrameWidth - 260) / 2;
			// cutoutFrameTop holds the frame's left x, cutoutFrameRight its top y and
			// cutoutFrameLeft its bottom y, each vertical value shifted by the bars into window
			// coordinates.
			int cutoutFrameRight = (cutoutFrameHeight - 260) / 2 +  mStatusBarHeight + mTitleBarView.getHeight();
			int cutoutFrameLeft = (cutoutFrameHeight - 260) / 2 + 260 + mStatusBarHeight + mTitleBarView.getHeight();
			
			float[] values = new float[9];
			mMatrix.getValues(values);
			
			
			// 图片左上角 图片坐标与切图框坐标转换时 Y轴 增加 title的高度（系统状态栏的高度）
			final int xLeftTop = (int) values[Matrix.MTRANS_X];
			// Image corners are the matrix translation plus the drawable size times its scale;
			// only y is shifted by the bars.
			final int yLeftTop = (int) values[Matrix.MTRANS_Y]  + mStatusBarHeight + mTitleBarView.getHeight();
			// 图片右下角,,图片坐标与切图框坐标转换时 Y轴 增加 title的高度（系统状态栏的高度）
			final int xRightTop =  (int) (values[Matrix.MTRANS_X] + mBitmapRect.width() * values[Matrix.MSCALE_X]);
			final int yRightTop =  (int) (values[Matrix.MTRANS_Y] + mBitmapRect.height() * values[Matrix.MSCALE_X]) + mStatusBarHeight + mTitleBarView.getHeight();
			// 当图片在切图框内时
			int left = Math.max(cutoutFrameTop, xLeftTop);
			int top = Math.max(cutoutFrameRight, yLeftTop);
			int right = Math.min(cutoutFrameTop + 260, xRightTop);
			int bottom = Math.min(cutoutFrameLeft, yRightTop);
			// An empty or inverted overlap returns null, which onClick turns into a toast.
			if (left < right && top < bottom) {
				resultBitmap = Bitmap.createBitmap(currentBitmap, left, top, right - left , bottom - top);
			}
		}
		return resultBitmap;
	}
	
	//获得状态栏高度
	private void getBarHeight( ) {
        Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top inset is taken as the status bar height and kept for the
		// coordinate conversions.
		mStatusBarHeight = frame.top;
	}
	
	private Bitmap takeScreenShot( ) {        
		 // The decor view's drawing cache holds the whole window, bars included, which is why the
		 // crop rectangle uses window coordinates.
		 View rootView = this.getWindow().getDecorView(); 
		 rootView.setDrawingCacheEnabled(true);         
		 rootView.buildDrawingCache();         
		 return rootView.getDrawingCache();
	}
	
	
	/**
	 * 处理头像上传结果
	 */
	private void showHint(Intent intent, Bitmap bitmap) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Only a status code of 200 counts as success; the -1 default for a missing extra and
		// every other code show a failure toast and keep the screen open.
		switch (intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
		case 200:
			// 用户头像新保存
			File userImageFile = PrinofenStore.UserPreferences.getUserFile();
			// The same bitmap is written to two files: the user preference file and a PNG named
			// after the user id in the public portrait directory.
			BitmapUtil.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, userImageFile);
			
			// 用户头像新保存
			File userPngPortraitFile = new File(PrinofenStore.getPublicDir(PrinofenStore.portraitDir),
					PrinofenStore.getUserId() + PrinofenStore.pngSuffix);
			BitmapUtil.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, userPngPortraitFile);
			// 移除缓存的图片
			App app = (App) getApplication();
			if (app != null) {
				// Cached copies keyed by both file paths are evicted so later loads read the new
				// files.
				App.evictCachedBitmap(userPngPortraitFile.getAbsolutePath());
				App.evictCachedBitmap(PrinofenStore.UserPreferences.getUserFile().getAbsolutePath());
				}
			// The new bitmap is also put into the image loader under the account's URI.
			PrinofenImageLoader.getInstance(this.getApplication()).put(AccountSession.getUri(), bitmap);

			
			// 刷新对话内容以及主页
			ContentResolver cr = getContentResolver();
			// Observers of these two URIs are told to reload.
			cr.notifyChange(ProviderUris.recentConversationUri, null);
			cr.notifyChange(ProviderUris.messageViewUri, null);
			
			// 更新头像
			sendBroadcast(new Intent(ACTION_USER_PORTRAIT_CHANGED));
			// Result code 116 carries back the starting intent.
			setResult(116, getIntent());
			this.finish();
			break;
		default:
			ToastHelper.makeToast(this, R.string.activity_editusername_toast_fail,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * 变换图片坐标，让图片不离开切图框
	 */
	private void changeImageLocal() {
		// Without drawable bounds nothing is known of the image's size, so no correction is made.
		if (mBitmapRect == null) {
			return;
		}
		
		// The first call fills the bounds through the RectBounds constructor and later calls
		// refresh them; either way they reflect mMatrix before the corrections below.
		if (mImageViewRectangle == null) {
			// 变换之后的范围
			mImageViewRectangle = new RectBounds() {
				@Override
				void update() {
					if (mBitmapRect != null) {
						float[] values = new float[9];
						mMatrix.getValues(values);
						left = values[Matrix.MTRANS_X];
						// Shifted by the bars into window coordinates to match the frame bounds;
						// left and right stay unshifted.
						top = values[Matrix.MTRANS_Y] + + mStatusBarHeight + mTitleBarView.getHeight();
						right = left + mBitmapRect.width() * values[Matrix.MSCALE_X];
						bottom = top + mBitmapRect.height() * values[Matrix.MSCALE_Y] ;
						 width = (int)(right - left);
						 height = (int)(bottom - top);
						if(PrinofenLog.enabled){PrinofenLog.debug(fTag,"(" + left + "," + top + ") -- (" + right + "," + bottom+ ")");}
					}
				}
			};
		} else {
			mImageViewRectangle.update();
		}
		
		if(PrinofenLog.enabled){PrinofenLog.debug(fTag,"mImageViewRectangle.rentLength ================= " + mImageViewRectangle.width);}
		
		// An image wider than the frame must cover it, so a left or right edge inside the frame is
		// pushed out to the frame edge. Example: frame x 230 to 490 and image x 300 to 700, width
		// 400, move the image by -70 to start at 230. An image 260 wide or less is instead kept
		// inside the frame.
		if (mImageViewRectangle.width > 260) {
			if (mImageViewRectangle.left > mCutPhotoViewRectangle.left) {
				mMatrix.postTranslate(mCutPhotoViewRectangle.left - mImageViewRectangle.left, 0);
			} else if (mImageViewRectangle.right < mCutPhotoViewRectangle.right) {
				mMatrix.postTranslate(mCutPhotoViewRectangle.right - mImageViewRectangle.right, 0);
			}
		} else {
			if (mImageViewRectangle.left < mCutPhotoViewRectangle.left) {
				mMatrix.postTranslate(mCutPhotoViewRectangle.left - mImageViewRectangle.left, 0);
			} else if (mImageViewRectangle.right > mCutPhotoViewRectangle.right) {
				mMatrix.postTranslate(mCutPhotoViewRectangle.right - mImageViewRectangle.right, 0);
			}
		}
		
		// The vertical rule is the same, using height and the top and bottom edges.
		if (mImageViewRectangle.height > 260) {
			if (mImageViewRectangle.top > mCutPhotoViewRectangle.top) {
				mMatrix.postTranslate(0, mCutPhotoViewRectangle.top - mImageViewRectangle.top);
			} else if (mImageViewRectangle.bottom < mCutPhotoViewRectangle.bottom) {
				mMatrix.postTranslate(0, mCutPhotoViewRectangle.bottom - mImageViewRectangle.bottom);
			}
		}else {
			if (mImageViewRectangle.top < mCutPhotoViewRectangle.top) {
				mMatrix.postTranslate(0, mCutPhotoViewRectangle.top - mImageViewRectangle.top);
			} else if (mImageViewRectangle.bottom > mCutPhotoViewRectangle.bottom) {
				mMatrix.postTranslate(0, mCutPhotoViewRectangle.bottom - mImageViewRectangle.bottom);
			}
		}
	}
	
	/**
	 * 判断点击位置是否在imageview的范围内
	 * 
	 * @param xTouch 触摸屏幕X坐标
	 * @param yTouch 触摸屏幕Y坐标
	 * @return 如果在返回true，否则返回false
	 */
	private boolean inTheImageViewArea(float xTouch, float yTouch) {
		// Compares the touch against the scaled image rectangle in view coordinates, end edges
		// excluded; a zero-size or flipped rectangle, or no bounds yet, counts as outside.
		if (mBitmapRect != null) {

			float[] values = new float[9];
			mMatrix.getValues(values);
			// 图片左上角
			final float xLeftTop = values[Matrix.MTRANS_X];
			final float yLeftTop = values[Matrix.MTRANS_Y];
			// 图片右下角
			final float xRightBottom = xLeftTop +  mBitmapRect.width() * values[Matrix.MSCALE_X];
			final float yRightBottom = yLeftTop +  mBitmapRect.height() * values[Matrix.MSCALE_Y];
			// 是否在图片的范围内 在则返回true 不在则返回false
			if (!(xLeftTop < xRightBottom && yLeftTop < yRightBottom)) {
				return false;
			}
			return xTouch >= xLeftTop && xTouch < xRightBottom && yTouch >= yLeftTop && yTouch < yRightBottom;
		}
		return false;
	}

	/* Rect 范围 */
	abstract class RectBounds {
		/**
		 * Calling update here means each anonymous subclass has its fields filled as soon as it is
		 * created.
		 */
		public RectBounds() {
			update();
		}

		float	left;

		float	top;

		float	right;

		float	bottom;

		/**
		 * Only the image-bounds subclass sets width and height; the frame bounds leave them at
		 * zero.
		 */
		int 	width;
		
		int 	height;

		abstract void update();
	}
}
