package com.obvalin.beside.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private static final int MAX_BYTES = 200 * 1024;

    /**
     * Longest side of a picture that is sent, and of its thumbnail.
     */
    private static final int MAX_SIDE = 1024;
    private static final int THUMB_SIDE = 240;

    public static boolean compressImageTo200KB(File src, File dest) {
        return compress(src, dest, MAX_SIDE);
    }

    public static boolean compressImageTo200KB(File src, File dest, Context context) {
        return compress(src, dest, MAX_SIDE);
    }

    public static boolean compressImageTo200KBThum(File src, File dest) {
        return compress(src, dest, THUMB_SIDE);
    }

    /**
     * Decodes src scaled to at most maxSide, then writes it to dest as JPEG at the highest quality
     * that keeps it within 200 KB.
     */
    private static boolean compress(File src, File dest, int maxSide) {
        if (src == null || !src.exists() || dest == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            LogSystem.e(TAG, "compress OutOfMemoryError");
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxSide) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    bitmap.getWidth() * maxSide / longest,
                    bitmap.getHeight() * maxSide / longest, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return write(out.toByteArray(), dest);
    }

    private static boolean write(byte[] data, File dest) {
        OutputStream os = null;
        try {
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            os = new FileOutputStream(dest);
            os.write(data);
            return true;
        } catch (IOException e) {
            LogSystem.e(TAG, "write " + dest, e);
            return false;
        } finally {
            close(os);
        }
    }

    private static boolean copy(File src, File dest) {
        InputStream is = null;
        OutputStream os = null;
        try {
            dest.getParentFile().mkdirs();
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            LogSystem.e(TAG, "copy " + src + " to " + dest, e);
            return false;
        } finally {
            close(is);
            close(os);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Decodes the picture at a file path or content/file uri; null when it cannot be read.
     */
    public static Bitmap getImageDataByUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            if (uri.startsWith("content:") || uri.startsWith("file:")) {
                InputStream is = context.getContentResolver().openInputStream(Uri.parse(uri));
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    close(is);
                }
            }
            return BitmapFactory.decodeFile(uri);
        } catch (Exception e) {
            LogSystem.e(TAG, "getImageDataByUri " + uri, e);
        } catch (OutOfMemoryError e) {
            LogSystem.e(TAG, "getImageDataByUri OutOfMemoryError");
        }
        return null;
    }

    /**
     * File path of the picture a gallery returned: the file uri's path, or the data column of
     * the media row it names.
     */
    public static String getImagePathByIntent(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogSystem.e(TAG, "getImagePathByIntent " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes a bitmap as JPEG to today's image cache folder; the name starts with prefix. Returns
     * the file path, or null when nothing was written.
     */
    public static String saveImage(Bitmap bitmap, String prefix) {
        if (bitmap == null) {
            return null;
        }
        File dir = ImageCache.getExternalDiskCacheDir(BesideInitUtil.getBesideInitUtilInstance()
                .getApplication(), "image_cache");
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return write(out.toByteArray(), file) ? file.getAbsolutePath() : null;
    }

    /**
     * File in the system picture folder that a downloaded picture of url is saved as.
     */
    private static File getSystemImageFile(String url) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Prinofen");
        return new File(dir, ImageCache.hashKeyForDisk(url) + ".jpg");
    }

    public static boolean isExistInSystemImageFile(String url) {
        return !TextUtils.isEmpty(url) && getSystemImageFile(url).exists();
    }

    /**
     * Copies a downloaded picture into the system picture folder and lets the gallery know.
     */
    public static boolean saveToSystemImageDir(String filePath, Context context, String url) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return false;
        }
        File dest = getSystemImageFile(url);
        if (!copy(new File(filePath), dest)) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return true;
    }
}
