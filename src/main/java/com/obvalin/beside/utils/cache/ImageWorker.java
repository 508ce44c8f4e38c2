package com.obvalin.beside.utils.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvalin.beside.utils.UIUtils;

import java.lang.ref.WeakReference;

/**
 * Loads images into ImageViews off the UI thread: the memory cache first, else processBitmap
 * (supplied by the subclass) in the background, with a placeholder shown meanwhile. A view that is
 * rebound to another image cancels its earlier load.
 */
public abstract class ImageWorker {

    protected Context mContext;

    protected ImageCache mImageCache;

    protected Bitmap mLoadingBitmap;

    /**
     * Told where a loaded image is stored (its local file path) and its bitmap, or that it
     * failed.
     */
    public interface DownloadImageCallBack {
        void downloadSuccess(String localPath, Bitmap bitmap);

        void downloadFail();
    }

    protected ImageWorker(Context context) {
        mContext = context;
    }

    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.close();
        }
    }

    public void loadImage(ImageData data, ImageView imageView, Bitmap loadingBitmap,
            DownloadImageCallBack callBack) {
        load(data, data == null ? null : data.url, imageView, loadingBitmap == null ? null
                : new BitmapDrawable(mContext.getResources(), loadingBitmap), callBack);
    }

    public void loadImage(ImageData data, ImageView imageView, int resId,
            DownloadImageCallBack callBack) {
        load(data, data == null ? null : data.url, imageView, getDrawable(resId), callBack);
    }

    /**
     * Loads a picture file of this device (e.g. one still waiting to be sent).
     */
    public void loadImage(String path, ImageView imageView, int resId) {
        load(path, path, imageView, getDrawable(resId), null);
    }

    private Drawable getDrawable(int resId) {
        try {
            return mContext.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * @param data what processBitmap gets: an ImageData, or the path of a local file
     * @param url its url or path, whose hash keys the memory cache
     */
    @TargetApi(11)
    private void load(Object data, String url, ImageView imageView, Drawable loading,
            DownloadImageCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            cancelWork(imageView);
            imageView.setImageDrawable(loading);
            if (callBack != null) {
                callBack.downloadFail();
            }
            return;
        }
        String key = ImageCache.hashKeyForDisk(url);
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
        if (bitmap != null) {
            cancelWork(imageView);
            imageView.setImageBitmap(bitmap);
            if (callBack != null) {
                callBack.downloadSuccess(ICSDiskLruCache.getFilePathFromUrl(url), bitmap);
            }
            return;
        }
        BitmapWorkerTask running = getTask(imageView);
        if (running != null) {
            if (key.equals(running.mKey)) {
                return;
            }
            running.cancel(true);
        }
        BitmapWorkerTask task = new BitmapWorkerTask(imageView, data, url, key, callBack);
        imageView.setImageDrawable(new AsyncDrawable(loading, task));
        if (UIUtils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Makes the bitmap of an image in the background; null when it cannot be had.
     */
    protected abstract Bitmap processBitmap(Object data);

    private static void cancelWork(ImageView imageView) {
        BitmapWorkerTask task = getTask(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    private static BitmapWorkerTask getTask(ImageView imageView) {
        if (imageView != null && imageView.getDrawable() instanceof AsyncDrawable) {
            return ((AsyncDrawable) imageView.getDrawable()).mTask.get();
        }
        return null;
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {

        private final Object mData;

        private final String mUrl;

        private final String mKey;

        private final WeakReference<ImageView> mImageView;

        private final DownloadImageCallBack mCallBack;

        BitmapWorkerTask(ImageView imageView, Object data, String url, String key,
                DownloadImageCallBack callBack) {
            mImageView = new WeakReference<ImageView>(imageView);
            mData = data;
            mUrl = url;
            mKey = key;
            mCallBack = callBack;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            if (!isCancelled()) {
                bitmap = processBitmap(mData);
            }
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToMemCache(mKey, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                return;
            }
            ImageView imageView = mImageView.get();
            if (imageView != null && getTask(imageView) == this) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageDrawable(((AsyncDrawable) imageView.getDrawable()).mLoading);
                }
            }
            if (mCallBack != null) {
                if (bitmap != null) {
                    mCallBack.downloadSuccess(ICSDiskLruCache.getFilePathFromUrl(mUrl), bitmap);
                } else {
                    mCallBack.downloadFail();
                }
            }
        }
    }

    /**
     * Placeholder that remembers the task loading into its view.
     */
    private static class AsyncDrawable extends LayerDrawable {

        private final WeakReference<BitmapWorkerTask> mTask;

        private final Drawable mLoading;

        AsyncDrawable(Drawable loading, BitmapWorkerTask task) {
            super(new Drawable[] { loading != null ? loading : new ColorDrawable(Color.TRANSPARENT) });
            mLoading = loading;
            mTask = new WeakReference<BitmapWorkerTask>(task);
        }
    }
}
