package com.obvalin.beside.utils.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Videos of broadcasts on disk: the cached copy of a video url, and the copy saved to the system
 * video folder.
 */
public class VideoDiskUtils {

    private static final String TAG = "VideoDiskUtils";

    /**
     * Path the video of url is (or is to be) cached at: the video cache folder, named by the hash
     * of the url.
     */
    public static String getVideoFilePath(Context context, String url) {
        File dir = new File(ImageCache.getCacheRoot(context), "video_cache");
        dir.mkdirs();
        return new File(dir, ImageCache.hashKeyForDisk(url) + ".mp4").getAbsolutePath();
    }

    private static File getSystemVideoFile(String url) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "Prinofen");
        return new File(dir, ImageCache.hashKeyForDisk(url) + ".mp4");
    }

    public static boolean isExistInSystemVieoFile(String url) {
        return !TextUtils.isEmpty(url) && getSystemVideoFile(url).exists();
    }

    /**
     * Copies the video at path into the system video folder under the name of url, and lets the
     * gallery know.
     */
    public static boolean saveToSystemVideoDir(String path, Context context, String url) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        File dest = getSystemVideoFile(url);
        InputStream is = null;
        OutputStream os = null;
        try {
            dest.getParentFile().mkdirs();
            is = new FileInputStream(path);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogSystem.e(TAG, "saveToSystemVideoDir " + path, e);
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                LogSystem.e(TAG, "saveToSystemVideoDir close", e);
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return true;
    }
}
