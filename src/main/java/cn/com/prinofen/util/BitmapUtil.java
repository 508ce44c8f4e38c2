package cn.com.prinofen.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片读取、压缩与保存工具。
 * <p>
 * 发送图片时生成两份文件：saveImage 生成的大图（最长边不超过 BIG_IMAGE_SIDE）和 compressImage 生成的缩略图（最长边不超过
 * THUMBNAIL_SIDE）。扩展名为png时保存为PNG，否则为JPEG。
 * </p>
 */
public final class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /** 大图最长边 */
    private static final int BIG_IMAGE_SIDE = 1280;
    /** 缩略图最长边 */
    private static final int THUMBNAIL_SIDE = 160;
    /** 显示用解码的最长边 */
    private static final int DECODE_SIDE = 2048;

    private BitmapUtil() {
    }

    /**
     * 把位图按指定格式保存到文件（JPEG质量90）。
     * 
     * @return 保存成功时为true
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        FileUtil.createFile(file);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean saved = bitmap.compress(format, 90, out);
            out.flush();
            return saved;
        } catch (IOException e) {
            PrinofenLog.error(TAG, "saveBitmap " + file + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 解码图片文件（最长边超过 DECODE_SIDE 时按2的幂缩小），失败时为null。
     */
    public static Bitmap decodeFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return decode(file.getAbsolutePath(), null, DECODE_SIDE);
    }

    public static Bitmap decodeBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return decode(null, data, DECODE_SIDE);
    }

    private static Bitmap decode(String path, byte[] data, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        } else {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return path != null ? BitmapFactory.decodeFile(path, options)
                    : BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            PrinofenLog.error(TAG, "decode " + path + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * 选图或分享的Intent中图片的本地路径，无法解析为文件时为null。
     */
    public static String getImagePath(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream instanceof Uri) {
                uri = (Uri) stream;
            }
        }
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                PrinofenLog.error(TAG, "getImagePath " + uri + ": " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 文件能否解码为图片。
     */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * 由原图生成发送用的大图。
     */
    public static boolean saveImage(File source, File target) {
        return source != null && scale(decode(source.getAbsolutePath(), null, BIG_IMAGE_SIDE), BIG_IMAGE_SIDE, target);
    }

    public static boolean saveImage(byte[] data, File target) {
        return data != null && data.length > 0 && scale(decode(null, data, BIG_IMAGE_SIDE), BIG_IMAGE_SIDE, target);
    }

    /**
     * 由图片生成缩略图。
     */
    public static boolean compressImage(File source, File target) {
        return source != null && scale(decode(source.getAbsolutePath(), null, THUMBNAIL_SIDE * 2), THUMBNAIL_SIDE, target);
    }

    public static boolean compressImage(byte[] data, File target) {
        return data != null && data.length > 0 && scale(decode(null, data, THUMBNAIL_SIDE * 2), THUMBNAIL_SIDE, target);
    }

    private static boolean scale(Bitmap bitmap, int maxSide, File target) {
        if (bitmap == null) {
            return false;
        }
        Bitmap scaled = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > maxSide) {
            float ratio = (float) maxSide / Math.max(width, height);
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                    Math.max(1, Math.round(height * ratio)), true);
        }
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(FileUtil.getExtension(target.getName()))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean saved = saveBitmap(scaled, format, target);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return saved;
    }

    /**
     * 移动文件，不能重命名时复制后删除原文件。
     */
    public static boolean moveFile(File source, File target) {
        if (source == null || !source.exists()) {
            return false;
        }
        FileUtil.createFile(target);
        target.delete();
        if (source.renameTo(target)) {
            return true;
        }
        byte[] data = FileUtil.readBytes(source);
        if (data != null && FileUtil.writeFile(target, data, false)) {
            source.delete();
            return true;
        }
        return false;
    }
}
