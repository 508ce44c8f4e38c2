package com.obvalin.beside.utils.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Bitmaps in memory (LRU, an eighth of the heap) and image files on external storage. Files are
 * kept in day folders (BesideInitUtil.SUBDIRNAME) under the image cache folder, which
 * BesideInitUtil.initDir purges after seven days; the mediastore table records which day folder
 * holds the file of a url.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    /**
     * Name of the cache folder of the images.
     */
    public String mDirName;

    private LruCache<String, Bitmap> mMemoryCache;

    private ICSDiskLruCache mDiskCache;

    public ImageCache(Context context, String dirName) {
        mDirName = dirName;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
            }
        };
        try {
            mDiskCache = ICSDiskLruCache.open(getExternalDiskCacheDir(context, dirName),
                    new File(context.getCacheDir(), dirName));
        } catch (IOException e) {
            LogSystem.e(TAG, "open disk cache", e);
        }
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    /**
     * Writes bytes (a camera picture) to the disk cache under key; null when it cannot be written.
     */
    public File addByteDataToDiskCache(String key, byte[] data) {
        if (mDiskCache == null || key == null || data == null) {
            return null;
        }
        ICSDiskLruCache.Editor editor = mDiskCache.edit(key);
        OutputStream out = null;
        try {
            out = editor.newOutputStream();
            out.write(data);
            return editor.getFile(false);
        } catch (Exception e) {
            LogSystem.e(TAG, "addByteDataToDiskCache " + key, e);
            return null;
        } finally {
            ICSDiskLruCache.closeQuietly(out);
        }
    }

    public void clearCaches() {
        mMemoryCache.evictAll();
    }

    public void close() {
        clearCaches();
        if (mDiskCache != null) {
            try {
                mDiskCache.close();
            } catch (IOException e) {
                LogSystem.e(TAG, "close disk cache", e);
            }
        }
    }

    /**
     * The app's external cache folder, or its internal one when there is no external storage.
     */
    static File getCacheRoot(Context context) {
        File root = context.getExternalCacheDir();
        return root != null ? root : context.getCacheDir();
    }

    /**
     * Folder of the day folders of the image cache.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = new File(getCacheRoot(context), "image_cache");
        dir.mkdirs();
        return dir;
    }

    /**
     * Today's folder of the named cache (e.g. "image_cache", "video"), created when missing.
     */
    public static File getExternalDiskCacheDir(Context context, String uniqueName) {
        File dir = new File(new File(getCacheRoot(context), uniqueName), BesideInitUtil.SUBDIRNAME);
        dir.mkdirs();
        return dir;
    }

    /**
     * A day folder of the image cache.
     */
    public static File getExternalDiskCacheImageSubDir(Context context, String dirName) {
        return new File(getExternalCacheDir(context), dirName);
    }

    /**
     * Cache key (SHA-1 hex) of a url; also the name of its file on disk.
     */
    public static String hashKeyForDisk(String url) {
        try {
            return GetData.hashKey(url);
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }

    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        if (UIUtils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }
}
