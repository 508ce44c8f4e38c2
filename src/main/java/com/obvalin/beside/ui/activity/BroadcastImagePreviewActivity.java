/*
 * Shows a full-screen, swipeable preview of the image attachments passed in through the intent, in
 * one of two modes read from EXTRA_PREVIEW_TYPE. Send mode decodes local files on background
 * threads through a soft-reference cache, and lets the user delete the current image after a
 * confirm dialog. Receive mode loads each image through the shared ImageFetcher with a cached
 * thumbnail as placeholder, and lets the user save the downloaded file to the system image folder.
 * The page listener, the adapter's handler, the delete dialog and the save button all share
 * listAttachment and mCurrentPage. Every exit shown here goes through setResult2Caller, which
 * hands the possibly shortened list back with RESULT_OK.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.Attachment;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.view.PageControlView;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.cache.ImageWorker;
import com.obvalin.beside.utils.log.LogSystem;
import com.polites.android.GestureImageView;
import com.polites.android.GestureImageViewListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens for both clicks and touches so that the full-screen text overlay can tell a tap, which
 * closes the preview, from a horizontal drag, which does not.
 */
public class BroadcastImagePreviewActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private static final String TAG = BroadcastImagePreviewActivity.class.getSimpleName();

	public static final String EXTRA_ATTACHMENT_START_ITEM = "com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM";
	/**
	 * Key for both the incoming list and the list returned to the caller in setResult2Caller.
	 */
	public static final String EXTRA_ATTACHMENT_PATHLIST = "com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST";
	public static final String EXTRA_PREVIEW_TYPE = "com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE";
	/**
	 * If the intent has no preview type, onCreate falls back to send mode.
	 */
	public static final int EXTRA_PREVIEW_FROM_SENDBROADCAST = 0;
	public static final int EXTRA_PREVIEW_FROM_RECEIVEBROADCAST = 1;

	private ViewPager mViewPager;
	private ImageView mImageViewBackPreview;
	private ImageView mImageViewDeleteOrSave;

	/**
	 * Replaced in onCreate by the intent's list, which may be null.
	 */
	private ArrayList<Attachment> listAttachment = new ArrayList<Attachment>();
	private ViewPager.OnPageChangeListener mPreviewPageChangeListener;
	private ImageFetcher mImageFetcher;
	/**
	 * Index of the visible page. onPageSelected updates it, and delete, save and the load-result
	 * handler read it.
	 */
	private int mCurrentPage;
	private MyPagerAdapter pageViewAdapter;
	private PageControlView pageControl;
	/**
	 * Stays -1 only until onCreate reads the intent.
	 */
	private int previewFromType = -1;
	private ProgressDialogF mProgressDialog;
	private Handler mBitmapHandler;
	/**
	 * Bitmap cache keyed by file path and created lazily. The soft references let the garbage
	 * collector reclaim bitmaps under memory pressure, and every access locks on the map itself
	 * because decoding threads write to it.
	 */
	private HashMap<String, SoftReference<Bitmap>> mAttachmentMap;
	private View mOnClickTextview;
	/**
	 * Drag detection state for the overlay, written in onTouch and read in onClick.
	 */
	private float mDownX = 0;
	private boolean mIsConsume = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowNoTitle(true);
		setContentView(ResourceIds.Layout2.beside_activity_image_preview);
		mContext = this;

		mOnClickTextview = findViewById(ResourceIds.Id.beside_activity_image_preview_textview_id);
		mOnClickTextview.setOnClickListener(this);
		mOnClickTextview.setOnTouchListener(this);
		mImageFetcher = BesideInitUtil.getBesideInitUtilInstance()
				.getImageFetcher();

		mImageViewDeleteOrSave = (ImageView) findViewById(ResourceIds.Id.imageview_save_or_delete_id);
		mImageViewDeleteOrSave.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(ResourceIds.Id.image_preview_viewpager);

		mImageViewBackPreview = (ImageView) findViewById(ResourceIds.Id.imageview_backpreview_id);
		mImageViewBackPreview.setOnClickListener(this);

		pageControl = (PageControlView) findViewById(ResourceIds.Id.imagepreview_page_control);
		pageControl.initImageSourceId(
				ResourceIds.Drawable2.beside_pageview_controller_noselect,
				ResourceIds.Drawable2.beside_pageview_controller_select);

		// The progress dialog is shown only around the synchronous save in onClick.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(ResourceIds.Strings.activity_image_preview_save_wait_prompt);
		
		// This is null when the extra is missing, which the size check below guards against.
		listAttachment = (ArrayList<Attachment>) getIntent()
				.getSerializableExtra(EXTRA_ATTACHMENT_PATHLIST);
		previewFromType = getIntent()
				.getIntExtra(EXTRA_PREVIEW_TYPE,
						EXTRA_PREVIEW_FROM_SENDBROADCAST);
		// Send mode shows the delete icon at once. Receive mode sets the save icon but keeps it
		// hidden until a page proves it has a downloaded local file.
		switch (previewFromType) {
		case EXTRA_PREVIEW_FROM_SENDBROADCAST:
			mImageViewDeleteOrSave
					.setImageResource(ResourceIds.Drawable2.beside_delete_button_drawable);
			mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
			break;
		case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST:
			mImageViewDeleteOrSave
					.setImageResource(ResourceIds.Drawable2.beside_save_button_drawable);
			mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
			break;
		}

		// With a null or empty list no adapter is set, so no pages exist and onPageSelected never
		// fires.
		if (listAttachment != null && listAttachment.size() > 0) {
			int nStartAttachmentPosition = getIntent().getIntExtra(
					EXTRA_ATTACHMENT_START_ITEM, 0);

			// Drop the first attachment of type 2, which is not an image
			for (Attachment attachment : listAttachment) {
				// Only the first video attachment is removed, and the loop breaks right after the
				// removal so the for-each iterator is never advanced past a structural change. In
				// receive mode the start index drops by one, clamped at zero: a start of 3 becomes
				// 2, and a start of 0 stays 0.
				if (Attachment.TYPE_ATTCHMENT_VIDEO == attachment.type) {
					listAttachment.remove(attachment);
					if(previewFromType == EXTRA_PREVIEW_FROM_RECEIVEBROADCAST)
					   nStartAttachmentPosition = Math.max(0, nStartAttachmentPosition-1);
					break;
				}
			}
			pageControl.setCount(listAttachment.size());
			pageControl.snapCurrentIndex(nStartAttachmentPosition);
			mCurrentPage = nStartAttachmentPosition;
			pageViewAdapter = new MyPagerAdapter();
			mViewPager.setAdapter(pageViewAdapter);
			mViewPager.setCurrentItem(nStartAttachmentPosition);
		}

		mPreviewPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageControl.snapCurrentIndex(position);
				// Direction comes from comparing the previous page with the new one. A lower index
				// counts as a left swipe; anything else, including the same index, counts as a
				// right swipe.
				if (mCurrentPage > position) {
					LogSystem.d(TAG, "向左滑动");
					BesideInitUtil.reportWrapper(3270500024L);
				}
				else {
					LogSystem.d(TAG, "向右滑动");
					BesideInitUtil.reportWrapper(3270500025L);
				}

				// This must run after the comparison above, which needs the old value.
				mCurrentPage = position;

				// In receive mode the save button is visible only when the image is not yet in the
				// system image folder and its downloaded local file exists on disk.
				if (previewFromType == EXTRA_PREVIEW_FROM_RECEIVEBROADCAST) {
					if (!BitmapUtils.isExistInSystemImageFile(listAttachment
							.get(position).datauri)) {
						if (TextUtils.isEmpty(listAttachment.get(position).localAttachmentUri)
								|| !new File(listAttachment.get(position).localAttachmentUri).exists()) {
							mImageViewDeleteOrSave
									.setVisibility(View.INVISIBLE);
						} else {
							mImageViewDeleteOrSave
									.setVisibility(View.VISIBLE);
						}
					} else {
						mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};

		mViewPager.setOnPageChangeListener(mPreviewPageChangeListener);

		AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
		builder.setTitle(getString(ResourceIds.Strings.broadcast_isdeleteimage));
		builder.setCancelable(true);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deleting rebuilds the adapter and reselects the same index, so that
						// index now shows the item that followed the deleted one. Deleting the
						// only remaining item leaves the list empty and closes the preview,
						// returning that empty list.
						if (listAttachment.size() > 1) {
							if (mCurrentPage == 0) {
								listAttachment.remove(0);
								pageControl.setCount(listAttachment.size());
								pageControl.snapCurrentIndex(0);
								pageViewAdapter = new MyPagerAdapter();
								mViewPager.setAdapter(pageViewAdapter);
								mViewPager.setCurrentItem(0);
							} else {
								listAttachment.remove(mCurrentPage);							
								pageControl.setCount(listAttachment.size());
								pageControl.snapCurrentIndex(mCurrentPage);
								pageViewAdapter = new MyPagerAdapter();
								mViewPager.setAdapter(pageViewAdapter);
								mViewPager.setCurrentItem(mCurrentPage);
							}					
					   } else {
							listAttachment.remove(0);
							setResult2Caller();
						}
						BesideInitUtil.reportWrapper(90400017L);
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mAlertDialog.cancel();
					}
				});

		// The dialog is built once and reused. onClick shows it only when it is not already
		// showing.
		mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
	}

	private Dialog mAlertDialog;

	@Override
	protected void onResume() {
		super.onResume();
		switch (previewFromType) {
		case EXTRA_PREVIEW_FROM_SENDBROADCAST:
			break;
		case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST:
			break;
		}
	}

	private void checkNetWork() {
	}

	/**
	 * Serves the bitmap for a file path from the soft-reference cache, or decodes it on a new
	 * thread on a miss. The result is posted back to the main thread, where it replaces the
	 * placeholder view with the zoomable view. If decoding returns null or runs out of memory, the
	 * placeholder stays visible. A null result is cached as an empty reference, so the next call
	 * decodes again.
	 */
	private void getSoftReferenceBitmap(final String key, final ImageView imageview, final ImageView sacleImage) {
		if (mAttachmentMap == null) {
			mAttachmentMap = new HashMap<String, SoftReference<Bitmap>>();
		}
		// The handler is created on the first call, which comes from instantiateItem on the UI
		// thread. It is bound to that thread's looper, so the posted view updates run there.
		if (mBitmapHandler == null) {
			mBitmapHandler = new Handler();
		}
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Bitmap bitmap = null;
				synchronized (mAttachmentMap) {
					// An empty key skips the cache lookup, but a decode of that path is still
					// attempted.
					if (!TextUtils.isEmpty(key) && mAttachmentMap.containsKey(key)) {
						SoftReference<Bitmap> reference = mAttachmentMap.get(key);
						if (reference != null) {
							bitmap = reference.get();
						}
					}
				}
				if (bitmap == null) {
					try {
						bitmap = BitmapFactory.decodeFile(key);
						synchronized (mAttachmentMap) {
							mAttachmentMap.put(key, new SoftReference<Bitmap>(bitmap));
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				final Bitmap finalBitmap = bitmap;
				mBitmapHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (finalBitmap != null) {
							imageview.setVisibility(View.GONE);
							sacleImage.setVisibility(View.VISIBLE);
							sacleImage.setImageBitmap(finalBitmap);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Message codes sent from the download callbacks to the adapter's handler.
	 */
	private static final int MSG_LOADIMG_SUCCESS =1;
	private static final int MSG_LOADIMG_FAILED  =2;

	/**
	 * Builds one page per attachment straight from listAttachment. Deletion replaces the whole
	 * adapter instead of notifying it.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Created with the adapter on the UI thread, so view changes for download results are
		 * applied on that thread whichever thread the callbacks run on.
		 */
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				final Viewholder holder = (Viewholder) msg.obj;

				switch (msg.what) {
				case MSG_LOADIMG_SUCCESS:
				{
					if (null != holder) {
						mOnClickTextview.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
						holder.loadErrAlert.setVisibility(View.GONE);
						holder.imageView.setVisibility(View.VISIBLE);
						holder.loadingView.setVisibility(View.GONE);
					}
					// Same save-button rule as onPageSelected, but it checks the current page
					// rather than the page whose load finished.
					if (previewFromType == EXTRA_PREVIEW_FROM_RECEIVEBROADCAST) {
						if (!BitmapUtils
								.isExistInSystemImageFile(listAttachment.get(
										mCurrentPage).datauri)) {
							if (TextUtils.isEmpty(listAttachment.get(mCurrentPage).localAttachmentUri)
									|| !new File(listAttachment.get(mCurrentPage).localAttachmentUri).exists()) {
								mImageViewDeleteOrSave
										.setVisibility(View.INVISIBLE);
							} else {
								mImageViewDeleteOrSave
										.setVisibility(View.VISIBLE);
							}
						} else {
							mImageViewDeleteOrSave
									.setVisibility(View.INVISIBLE);
						}
					}
				}
					break;
				case MSG_LOADIMG_FAILED:
				{
					// The save button is hidden if no local file exists. The error text is shown
					// and then hidden again after 2000 ms.
					if (TextUtils.isEmpty(listAttachment.get(mCurrentPage).localAttachmentUri)
							|| !new File(listAttachment.get(mCurrentPage).localAttachmentUri).exists()) {
						mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
					}
					if(null != holder)
					{
						mOnClickTextview.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
						holder.loadErrAlert.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								holder.loadErrAlert.setVisibility(View.GONE);
							}
						}, 2000);
					}
				}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};

		private BitmapFactory.Options opts = new BitmapFactory.Options();

		public MyPagerAdapter() {

			opts.inPurgeable = true;
			opts.inInputShareable = true;

			opts.inPreferredConfig = Bitmap.Config.RGB_565;
		}

		@Override
		public int getCount() {
			return listAttachment.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its inflated root view, which instantiateItem both adds and
			// returns.
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			View imageLayout = getLayoutInflater().inflate(
					ResourceIds.Layout2.beside_item_viewpage_preview, null);
			final GestureImageView imageView = (GestureImageView) imageLayout
					.findViewById(ResourceIds.Id.broadcast_previewimage_id);
			final ImageView loadingView = (ImageView) imageLayout
					.findViewById(ResourceIds.Id.broadcast_loading_id);
			ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(ResourceIds.Id.broadcast_previewimage_loading_id);
			TextView loadErrAlert = (TextView) imageLayout
					.findViewById(ResourceIds.Id.image_loaderror);


			imageView.setGestureImageViewListener(new GestureImageViewListener() {

				@Override
				public void onTouch(float x, float y) {
				}

				@Override
				public void onScale(float scale) {
				}

				// While the image's x position lies strictly between its two boundaries, the view
				// two levels up is told not to intercept touches, so panning the zoomed image
				// wins. Outside that range, interception is allowed again and a swipe can change
				// pages.
				@Override
				public void onPosition(float x, float y) {
					float mBoundaryLeft = imageView.getBoundaryLeft();
					float mBoundaryRight = imageView.getBoundaryRight();
					if (x < Math.max(mBoundaryLeft, mBoundaryRight)
							&& x > Math.min(mBoundaryLeft, mBoundaryRight)) {
						if (imageView.getParent() != null
								&& imageView.getParent().getParent() != null)
							imageView.getParent().getParent()
									.requestDisallowInterceptTouchEvent(true);// 中心点
					} else {
						if (imageView.getParent() != null
								&& imageView.getParent().getParent() != null)
							imageView.getParent().getParent()
									.requestDisallowInterceptTouchEvent(false);
					}
				}
			});
			final Viewholder viewholder = new Viewholder();
			viewholder.imageView = imageView;
			viewholder.progressBar = progressBar;
			viewholder.loadErrAlert = loadErrAlert;
			viewholder.loadingView = loadingView;

			switch (previewFromType) {
			case EXTRA_PREVIEW_FROM_SENDBROADCAST:
			{
				// Send mode hides the overlay and shows a default icon until the decoded local
				// file replaces it.
				mOnClickTextview.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loadingView.setImageResource(ResourceIds.Drawable2.beside_send_image_default_icon);
				getSoftReferenceBitmap(listAttachment.get(position).
						localAttachmentUri, loadingView, imageView);
				break;
			}
			case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST:
			{
				// Receive mode shows the tap-to-close overlay. It stays until a load result hides
				// it.
				mOnClickTextview.setVisibility(View.VISIBLE);
				String key = "";
				final Attachment attachment = listAttachment.get(position);
				// The medium thumbnail is preferred and the small one is the fallback. The cached
				// bitmap serves as the placeholder while the full image downloads.
				key = TextUtils.isEmpty(attachment.thumburi_m) ? attachment.thumburi_s :
				attachment.thumburi_m;
				
				Bitmap loadedThumBitmap = mImageFetcher.getLoadedThumBitmap(key);
				mImageFetcher.loadImage(
								listAttachment.get(position).datauri,
								loadingView,
								loadedThumBitmap,
								ImageData.ImageSource.INTERNET,
								null,
								new ImageWorker.DownloadImageCallBack() {
	
									@Override
									public void downloadSuccess(
											String localAttachmentUrl,
											Bitmap bitmap) {
										Message msg = mHandler.obtainMessage();
										msg.what = MSG_LOADIMG_SUCCESS;
										msg.obj = viewholder;
										imageView.setImageBitmap(bitmap);
										// Recording the downloaded path is what later lets the
										// save button appear and the save find its source file.
										listAttachment.get(position).localAttachmentUri = localAttachmentUrl;
										mHandler.sendMessage(msg);
									}
	
									@Override
									public void downloadFail() {
										Message msg = mHandler.obtainMessage();
										msg.what = MSG_LOADIMG_FAILED;
										msg.obj = viewholder;
										mHandler.sendMessage(msg);
	
									}
	
								});
				break;
			}
			default:
				break;
			}
			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no pager state across recreation.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Groups a page's views so the handler can update them from a message's obj field.
	 */
	class Viewholder {
		GestureImageView imageView;
		ProgressBar progressBar;
		TextView loadErrAlert;
		ImageView loadingView;
	}

	/**
	 * Returns false so the click listener still receives the gesture. A horizontal move over 20 px
	 * between down and up marks it as a drag: a down at 100 and an up at 130 gives 30, which is
	 * over 20, so the following click does not close.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == ResourceIds.Id.beside_activity_image_preview_textview_id) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mIsConsume = false;
				mDownX = event.getX();
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (Math.abs(event.getX()-mDownX) > 20) {
					mIsConsume = true;
				}
				mDownX = 0;
			}
		}
		return false;
	}
	

	@Override
	public void onClick(View view) {
		
		LogSystem.e(TAG, "onClick");
		if (view.getId() == ResourceIds.Id.imageview_backpreview_id) {
			BesideInitUtil.reportWrapper(3270400009L);
			setResult2Caller();

		} else if(view.getId() == ResourceIds.Id.imageview_save_or_delete_id){
			switch (previewFromType) {
			case EXTRA_PREVIEW_FROM_SENDBROADCAST:
				if (!mAlertDialog.isShowing()) {
					mAlertDialog.show();
				}
				break;
			case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST:
			{
				BesideInitUtil.reportWrapper(3270400008L);
				// A negative page index is clamped to 0 before the lookup.
				int pos = mCurrentPage > 0 ? mCurrentPage : 0;
				String uri = listAttachment.get(pos).localAttachmentUri;
				if (!TextUtils.isEmpty(uri) && new File(uri).exists()) {
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					String filePath = listAttachment.get(mCurrentPage > 0 ? mCurrentPage
							: 0).localAttachmentUri;
					String writePath = listAttachment.get(mCurrentPage > 0 ? mCurrentPage
							: 0).datauri;
					// The save runs on the UI thread between showing and dismissing the dialog,
					// and its result decides whether the save button stays visible.
					boolean isSavesuccess = BitmapUtils.saveToSystemImageDir(filePath, this, writePath);
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (isSavesuccess) {
						mImageViewDeleteOrSave.setVisibility(View.INVISIBLE);
						ToastUtils
								.showShortToast(this,ResourceIds.Strings.activity_image_preview_save_success);
					} else {
						mImageViewDeleteOrSave.setVisibility(View.VISIBLE);
						ToastUtils
								.showShortToast(this,ResourceIds.Strings.activity_image_preview_save_failed);
					}
				}

			}
				break;
			}

		} else if (view.getId() == ResourceIds.Id.beside_activity_image_preview_textview_id) {
			if (!mIsConsume) {
				setResult2Caller();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key acts. Returning true consumes it, so the
		// default back handling does not finish the activity a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult2Caller();
			BesideInitUtil.reportWrapper(3270500021L);

			return true;
		}
		return false;
	}

	/**
	 * Returns the current list, with any deletions, under the same key the caller used as input,
	 * then finishes.
	 */
	private void setResult2Caller() {

		Intent intent = new Intent();
		intent.putExtra(EXTRA_ATTACHMENT_PATHLIST, listAttachment);
		setResult(RESULT_OK, intent);
		finish();
	}

}
