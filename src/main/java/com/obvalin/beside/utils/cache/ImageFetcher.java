/*
 * Turns image requests into sampled bitmaps for an ImageWorker subclass. Each loadImage overload
 * wraps its key, source and bytes in an ImageData and passes it to the inherited loadImage. The
 * processBitmap override then turns that object, or a plain path string, into a Bitmap. Internet
 * images are streamed into a file under the cache's external directory and recorded in the media
 * store table, and camera bytes go to the disk cache. Either file is then decoded toward the size
 * held in the ImageParams.
 */
package com.obvalin.beside.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.MediaStore;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.sql.HappySQL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher extends ImageWorker {

    private static final String TAG = "ImageFetcher";

    /**
     * Used by downloadBitmapToMemory for its input buffer and the output stream's starting
     * capacity; the file download keeps BufferedInputStream's default buffer.
     */
    public static final int IO_BUFFER_SIZE_BYTES = 1024;

    /**
     * Held by reference, so setImageSize also changes the caller's ImageParams object, and any
     * other fetcher sharing it sees the new size.
     */
    private ImageParams mFetcherParams;

    /**
     * Static and created lazily from the first context passed to downloadBitmapToFile, then reused
     * by every fetcher; only that synchronized method touches it.
     */
    private static GetData mGetData;

    public ImageFetcher(Context context, ImageParams params) {
        super(context);
        setParams(params);
    }

    public ImageFetcher(Context context) {
        super(context);
        // Without explicit params the ImageParams defaults apply, so decodes aim at 480 by 800.
        setParams(new ImageParams());
    }

    /**
     * The six overloads differ only in placeholder and callback: those without a placeholder use
     * the inherited mLoadingBitmap, and those without a callback pass null.
     */
    public void loadImage(String localKey, ImageView imageView, Bitmap loadingImg, ImageData.ImageSource imgSource,
            byte[] data) {
        ImageData imageData = new ImageData(localKey, imgSource, data);
        loadImage(imageData, imageView, loadingImg, null);
    }

    public void loadImage(String localKey, ImageView imageView, int resId, ImageData.ImageSource imgSource,
            byte[] data) {
        ImageData imageData = new ImageData(localKey, imgSource, data);
        loadImage(imageData, imageView, resId, null);
    }

    public void loadImage(String localKey, ImageView imageView, ImageData.ImageSource imgSource, byte[] data) {
        ImageData imageData = new ImageData(localKey, imgSource, data);
        loadImage(imageData, imageView, mLoadingBitmap, null);
    }

    public void loadImage(String localKey, ImageView imageView, Bitmap loadingImg, ImageData.ImageSource imgSource,
            byte[] data, DownloadImageCallBack downloadImageCallBack) {
        ImageData imageData = new ImageData(localKey, imgSource, data);
        loadImage(imageData, imageView, loadingImg, downloadImageCallBack);
    }

    public void loadImage(String localKey, ImageView imageView, int resId, ImageData.ImageSource imgSource,
            byte[] data, DownloadImageCallBack downloadImageCallBack) {
        ImageData imageData = new ImageData(localKey, imgSource, data);
        loadImage(imageData, imageView, resId, downloadImageCallBack);
    }

    public void loadImage(String localKey, ImageView imageView, ImageData.ImageSource imgSource, byte[] data,
            DownloadImageCallBack downloadImageCallBack) {
        ImageData imageData = new ImageData(localKey, imgSource, data);
        loadImage(imageData, imageView, mLoadingBitmap, downloadImageCallBack);
    }

    /**
     * Looks only in the memory cache, under the disk-style hash of the key; an empty key or a
     * missing cache gives null without touching disk or network.
     */
    public Bitmap getLoadedThumBitmap(String localKey) {
        Bitmap bitmap = null;
        String key = null;
        if (TextUtils.isEmpty(localKey) == false) {
            key = ImageCache.hashKeyForDisk(localKey);
        }
        if (mImageCache != null && key != null) {
            bitmap = mImageCache.getBitmapFromMemCache(key);
        }
        return bitmap;
    }

    public void setParams(ImageParams params) {
        mFetcherParams = params;
    }

    public void setImageSize(int width, int height) {
        mFetcherParams.mImageWidth = width;
        mFetcherParams.mImageHeight = height;
    }

    /**
     * Square target, for example setImageSize(200) decodes toward 200 by 200.
     */
    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    /**
     * Only INTERNET and CAMERA sources produce a file; any other source leaves downloadedFile null
     * and returns null. Both branches read mImageCache, so it must be set before these sources are
     * processed.
     */
    private Bitmap processBitmap(String key, String url, ImageData.ImageSource imgSource, byte[] data) {
        LogSystem.d(TAG, "processBitmap - " + key);
        File downloadedFile = null;
        Bitmap bitmap = null;
        if (imgSource == ImageData.ImageSource.INTERNET) {
            downloadedFile = downloadBitmapToFile(mContext, key, url, mImageCache.mDirName);
        }else if(imgSource == ImageData.ImageSource.CAMERA){
            downloadedFile = mImageCache.addByteDataToDiskCache(key, data);
        }
        // A failed download or disk write shows up here as null rather than as an exception.
        if (downloadedFile != null) {
            bitmap = decodeSampledBitmapFromFile(downloadedFile.toString(), mFetcherParams.mImageWidth,
                    mFetcherParams.mImageHeight);
        }

        return bitmap;
    }

    /**
     * Here key is used as a file path (a local picture, loaded through the three-argument
     * loadImage); a missing file gives null.
     */
    private Bitmap processBitmap(String key) {
        File downLoadFile = new File(key);
        Bitmap bitmap = null;
        if (downLoadFile.exists()) {
            bitmap = decodeSampledBitmapFromFile(downLoadFile.toString(), mFetcherParams.mImageWidth,
                    mFetcherParams.mImageHeight);
        }
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // Plain strings are treated as local file paths; any other object must be an ImageData or
        // the cast throws ClassCastException.
        if (data instanceof String) {
            return processBitmap((String) data);
        }
        ImageData imageData = (ImageData) data;
        return processBitmap(imageData.localKey, imageData.url, imageData.imageSource, imageData.datas);
    }

    /**
     * Returns the body only on HTTP 200 and only when it fits in maxBytes; with maxBytes 71680, a
     * 72,000-byte body returns null as soon as the running total passes the cap. Any IOException
     * also gives null.
     */
    public static byte[] downloadBitmapToMemory(Context context, String urlString, int maxBytes) {
        disableConnectionReuseIfNecessary();

        ByteArrayOutputStream out = null;
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();

            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE_BYTES);
            out = new ByteArrayOutputStream(IO_BUFFER_SIZE_BYTES);

            int read;
            int totalRead = 0;
            byte[] tmp = new byte[128];
            // Reads in 128-byte chunks and checks the running total before writing, so no more
            // than maxBytes ever reach the buffer.
            while ((read = in.read(tmp)) != -1) {
                totalRead += read;
                if (totalRead > maxBytes) {
                    return null;
                }
                out.write(tmp, 0, read);
            }
        } catch (final IOException e) {
            LogSystem.e(TAG, "Error in downloadBitmapToMemory - " + e);
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                LogSystem.e(TAG, "Error in downloadBitmapToMemory - " + e);
            }
        }
        // Reached only after the loop ends normally, by which point out has been created.
        return out != null ? out.toByteArray() : null;
    }

    /**
     * Synchronized on the class, so only one file download runs at a time across all fetchers,
     * which also guards the lazy creation of mGetData.
     */
    public synchronized static File downloadBitmapToFile(Context context, String key, String urlString,
            String dirName) {
        
        if(mGetData == null){
            mGetData = new GetData(context);
        }
        
        File downloadFile = null;
        // Gives up with null only when storage is both unmounted and removable; non-removable
        // storage goes ahead even when not reported mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && ImageCache.isExternalStorageRemovable()) {
            return null;
        }

        final File cacheDir = ImageCache.getExternalDiskCacheDir(context, dirName);
        // mkdir creates only the last directory level, so the parent must already exist.
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        BufferedOutputStream out = null;
        InputStream in = null;
        try {
            // The key is used as the file name inside the cache directory.
            downloadFile = new File(cacheDir, key);
            if(downloadFile.exists() == false){
                downloadFile.createNewFile();
            }
            
            in = new BufferedInputStream(mGetData.executeImageGet(urlString,false));
            out = new BufferedOutputStream(new FileOutputStream(downloadFile));

            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }

            out.flush();
            // Once the file is complete, records its key, subdirectory and url as a type 1 row
            // through the application's content resolver.
            MediaStore mStore = new MediaStore();
            mStore.key = key;
            mStore.dirname = BesideInitUtil.SUBDIRNAME;
            mStore.url = urlString;
            mStore.type = 1;
            HappySQL.addVO(BesideInitUtil.getBesideInitUtilInstance().getApplication().getContentResolver(),
                    BesideContract.MediatStoreDB.CONTENT_URI, mStore);
            return downloadFile;

        } catch (final IOException e) {
            // After an IOException the partial file is deleted and null returned, so a truncated
            // download is not left in the cache.
            FileUtils.deleteFile(downloadFile);
            LogSystem.e(TAG, "Error in downloadBitmap IO - " + e);
            downloadFile = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    LogSystem.e(TAG, "Error in downloadBitmap close1- " + e1);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    LogSystem.e(TAG, "Error in downloadBitmap close2- " + e1);
                }
            }

        }
        return downloadFile;
    }

    /**
     * Decodes in two passes: bounds only, to size the sample, then the pixels. If the full decode
     * runs out of memory it retries once with a fixed sample size of 4.
     */
    public synchronized static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filename, options);
        } catch (OutOfMemoryError err) {
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(filename, options);
        }
        return bitmap;
    }

    /**
     * Samples so the longer edge lands near 500 pixels using truncating division: a 1200 by 1800
     * image gives 1800/500 = 3.6, cut to 3. Images under 500 on their longer edge keep sample size
     * 1, and running out of memory yields null.
     */
    public synchronized static Bitmap decodeThumbBitmap(File file) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.toString(), options);

        float width = options.outWidth;
        float height = options.outHeight;
        float destWidth = 500;
        float destHeight = 500;

        // Scale图片
        int sampleSize = 0;
        if (height > width) {
            sampleSize = (int) (height / destHeight);
        } else {
            sampleSize = (int) (width / destWidth);
        }
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(file.toString(), decodeOptions);
        } catch (OutOfMemoryError e) {
            LogSystem.d(TAG, "decodeThumbBitmap OutOfMemoryError");
        }
        return bitmap;
    }

    /**
     * Starts from the shorter edge's ratio, then raises the sample until the pixel count fits
     * within twice the requested area. For a 3000 by 2000 image and 480 by 800: round(2000/800) =
     * 3, and 6,000,000/9 is about 666,667, under 768,000, so 3 is kept.
     */
    public static int calculateInSampleSize(

    BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory of the GPU, which
            // has
            // been reported to throw OpenGLRenderer exceptions.
            final float totalPixels = width * height;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // A ratio that rounds to 0 (height 200 against 800 with width 600 over 480) is lifted
            // to 1 here, because dividing by zero gives infinity.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    public static void disableConnectionReuseIfNecessary() {
        // HTTP connection reuse which was buggy pre-froyo
        if (hasHttpConnectionBug()) {
            // This is a system-wide property, so it turns off keep-alive for every
            // HttpURLConnection in the process, not just these downloads.
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Check if OS version has a http URLConnection bug.
     */
    public static boolean hasHttpConnectionBug() {
        return !UIUtils.hasFroyo();
    }

}
