/*
 * Binds cursor rows to portrait images by giving Universal Image Loader URLs tagged with extra
 * query parameters, then reads those parameters back in the load listeners to learn which user id
 * a finished or failed download belonged to. Ids that downloaded go into mUserCache and ids that
 * failed with a UtilException go into mNotFoundCache; both kinds also go into mAllCache. A
 * debounced SyncDbTask on the Handler then calls synDB, which writes need_download_photo flags for
 * those ids to four content-provider tables and empties the two pending sets. Subclasses supply
 * the cursor handling and must implement closeCursor, which destory calls before shutting down the
 * shared loader.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.prinofen.App;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.speech.PrinofenImageLoader;
import cn.com.prinofen.speech.PrinofenImageLoader.PortraitRequest;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ImageLoaderHelper;
import cn.com.prinofen.util.UtilException;
import cn.com.fetionyh.R;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract cursor adapter and filter listener whose subclasses call loadPhoto or loadWithVersion
 * per row. They rely on the caches below to avoid downloading the same user's portrait twice while
 * the adapter lives.
 */
public abstract class BaseSyncLoadAdapter extends CursorAdapter implements
        CursorFilter.FilterListener {
    private static final String TAG = "BaseSyncLoadAdapter";
    protected Context mContext;
    /**
     * Process-wide ImageLoader singleton that initImageLoader reconfigures, so every adapter
     * shares one configuration and one disc cache.
     */
    protected ImageLoader mImageloader;
    private final PrinofenImageLoader mPrinofenImageloader;
    /**
     * User ids whose portrait downloaded but whose state is not yet written; synDB writes 0 for
     * them and then clears the set.
     */
    protected Set<Integer> mUserCache = null;
    /**
     * Every user id that has succeeded or failed a download in this adapter. It is never cleared,
     * so loadWithVersion skips further downloads for these ids for the adapter's lifetime.
     */
    protected Set<Integer> mAllCache = null;
    /**
     * User ids whose download failed with a UtilException. synDB writes 3 for them and clears the
     * set, but it only runs when a successful download schedules it.
     */
    protected Set<Integer> mNotFoundCache = null;
    /**
     * Bound to the looper of the thread that constructs the adapter; SyncDbTask runs on that
     * thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * A single reusable task, so removeCallbacks can cancel a pending sync before re-posting it; a
     * burst of completions then collapses into one database write.
     */
    private final SyncDbTask mTask = new SyncDbTask();
    /**
     * Maps an ImageView's hashCode to the URL last requested for it, or to an empty string. The
     * loadWithVersion completion callback compares against it to tell whether a recycled view now
     * belongs to another row.
     */
    private final ConcurrentHashMap<Integer, String> mCacheMap = new ConcurrentHashMap<Integer, String>();

    /**
     * The context must be an Activity, because its Application is handed to PrinofenImageLoader.
     * initImageLoader runs on every construction and replaces any earlier configuration of the
     * shared loader.
     */
    public BaseSyncLoadAdapter(Context context, Cursor c, ListView listview) {
        super(context, c);
        this.mContext = context;
        this.mUserCache = new HashSet<Integer>();
        this.mAllCache = new HashSet<Integer>();
        this.mNotFoundCache = new HashSet<Integer>();

        mImageloader = ImageLoader.getInstance();

        initImageLoader();
        
        mPrinofenImageloader = PrinofenImageLoader.getInstance(((Activity) context).getApplication());
    }

    public BaseSyncLoadAdapter(Context context, Cursor c) {
        this(context, c, null);
    }

    /**
     * Closes the cursor through the subclass, then destroys the shared ImageLoader. Another
     * adapter that uses it afterwards needs initImageLoader again, which its constructor does.
     */
    public void destory() {
        this.closeCursor();
        mImageloader.destroy();
    }

    /**
     * Displays url into imageView and takes a user id from the file name's prefix before its first
     * dot, e.g. "42.jpg" gives 42. A file name without a dot makes the method return without
     * touching the view, and a non-numeric prefix makes Integer.parseInt throw
     * NumberFormatException. A null file leaves userId 0, which disables both cache checks.
     */
    public void loadPhoto(final String url, final ImageView imageView,
            final DisplayImageOptions options, final File file) {
        int userId = 0;
        if (file != null) {
            String fileName = file.getName();
            int index = fileName.indexOf(".");

            if (index == -1) {
                return;
            }
            userId = Integer.parseInt(fileName.substring(0, index));
        }

        DisplayImageOptions realOptions = options;

        // A user already recorded as not found keeps the stub on failure and gets
        // extraForDownloader false, which is later encoded as isdownload=false.
        if (userId != 0 && mNotFoundCache.contains(userId)) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(
                        "image_loader_tag",
                        "file=" + file.getName()
                                + " download 404,don't download");
            }

            realOptions = new DisplayImageOptions.Builder().cloneFrom(options).extraForDownloader(false)
                    .showImageOnFail(options.getStubImage()).build();

        }

        // An already downloaded user also gets extraForDownloader false. This clones realOptions,
        // so a not-found override made just above is kept.
        if (userId != 0 && mUserCache.contains(userId)) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("image_loader_tag", "file="
                        + file.getName()
                        + " has download complete,don't download");

            }

            realOptions = new DisplayImageOptions.Builder().cloneFrom(realOptions).extraForDownloader(false).build();
        }

        // The appended parameters travel with the request and come back as imageUri in the
        // listener. Example: url u, extra true and file 42.jpg give
        // u&isdownload=true&generator_key=42.jpg. An extra that is null or not a Boolean yields
        // isdownload=false, and a null file yields generator_key=null.
        String realUrl = url
                + "&isdownload="
                + Boolean.TRUE.equals(realOptions.getExtraForDownloader())
                + "&generator_key="
                + ((file != null) ? file.getName() : null);
        mImageloader.displayImage(realUrl, imageView, realOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        Map<String, String> map = ImageLoaderHelper
                                .parseQueryParams(imageUri);
                        // Only requests tagged isdownload=true with a dotted generator key are
                        // recorded; e.g. generator_key=42.jpg adds 42 to mUserCache and mAllCache.
                        if (!map.isEmpty()) {
                            if (Boolean
                                    .parseBoolean(map.get("isdownload"))) {
                                String generatorKey = map.get("generator_key");
                                if (!TextUtils.isEmpty(generatorKey)
                                        && generatorKey.indexOf(".") != -1) {
                                    mUserCache
                                            .add(Integer.parseInt(generatorKey
                                                    .substring(
                                                            0,
                                                            generatorKey
                                                                    .indexOf("."))));
                                    mAllCache
                                            .add(Integer.parseInt(generatorKey
                                                    .substring(
                                                            0,
                                                            generatorKey
                                                                    .indexOf("."))));
                                    // Cancels any pending sync and reschedules it three seconds
                                    // out, so synDB runs once after the last completion of a
                                    // burst.
                                    mHandler.removeCallbacks(mTask);
                                    mHandler.postDelayed(mTask, 3000);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        if (failReason != null) {
                            Throwable t = failReason.getCause();
                            // Only a UtilException cause marks the user as not found; other
                            // failures are just logged, and the id stays eligible for another
                            // attempt.
                            if (t instanceof UtilException) {

                                String generatorKey = ImageLoaderHelper
                                        .parseQueryParams(imageUri).get(
                                                "generator_key");
                                if (PrinofenLog.enabled) {
                                    PrinofenLog.debug(
                                            "image_loader_tag",
                                            "generator_key=" + generatorKey
                                                    + " download failed,"
                                                    + "msg = " + t.getMessage());

                                }
                                // No sync is scheduled on failure, so not-found ids wait until the
                                // next successful download posts SyncDbTask.
                                if (!TextUtils.isEmpty(generatorKey)
                                        && generatorKey.indexOf(".") != -1) {
                                mNotFoundCache.add(Integer.parseInt(generatorKey
                                        .substring(0,
                                                generatorKey.indexOf("."))));
                                mAllCache
                                        .add(Integer.parseInt(generatorKey
                                                .substring(0,
                                                        generatorKey.indexOf(
                                                                "."))));
                                }
                            } else {
                                if (PrinofenLog.enabled) {
                                    PrinofenLog.debug("image_loader_tag",
                                            " download failed,type = "
                                                    + failReason.getType()
                                                    + " exception = "
                                                    + failReason.getCause());

                                }
                            }
                        }
                    }
                });
    }
    
    /**
     * The three request-based loaders all pass the PortraitRequest to the same
     * PrinofenImageLoader.load and differ only in name.
     */
    public void loadContactPhoto(PortraitRequest request) {
        mPrinofenImageloader.load(request);
    }
    
    public void loadGroupPhoto(PortraitRequest request) {
        mPrinofenImageloader.load(request);
    }
    
    public void loadUserPhoto(PortraitRequest request) {
        mPrinofenImageloader.load(request);
    }

    /**
     * Both path-based variants delegate to loadPortrait with the caller's stub resource.
     */
    public void loadOtherPhoto(final ImageView imageView, final String path,
            final int stubId) {
        mPrinofenImageloader.loadPortrait(imageView, path, stubId);
    }

    public void loadDissGroupPhoto(final ImageView imageView,
            final String path, int stubId) {
    	mPrinofenImageloader.loadPortrait(imageView, path, stubId);
    }
    
    /**
     * Shows the best local portrait at once and downloads a new one in the background when version
     * is 1 or the file is missing. Version 1 means changed and 0 means unchanged; any other value
     * is handled as a 404 and only shows a placeholder. With a non-null url and version 0 or 1,
     * file must be non-null, because its path and name are read unconditionally.
     */
    public void loadWithVersion(int version, final String url,
            final ImageView imageView, final DisplayImageOptions displayOptions,
            final File file) {
        boolean download = false;
        download = (version == 1) ? true : false;
        String realUrl = null;
        if (url == null) {
            // Recording an empty string stops any download still in flight for this view from
            // being shown, since its imageUri can no longer match.
            mCacheMap.put(imageView.hashCode(), "");
            if (file != null && file.exists()) {
                // The stub id is passed here even when shouldShowStubImage is false; a stub of 0
                // falls back to default_icon_contact inside loadLocalBitmap.
                loadLocalBitmap(file, imageView, displayOptions.getStubImage());
            } else {
                if (displayOptions.shouldShowStubImage()) {
                    imageView.setImageResource(displayOptions.getStubImage());
                } else {
                    imageView.setImageResource(R.drawable.default_icon_contact);
                }
            }
        } else {
            // The userid parameter carries the file name, e.g. u&isdownload=true&userid=42.jpg,
            // which the listener parses back to 42. Without a file, realUrl stays null.
            realUrl = (file != null) ? url + "&isdownload=" + download
                    + "&userid=" + file.getName() : null;
            mCacheMap.put(imageView.hashCode(),
                    (realUrl != null) ? realUrl : "");
            // 1: version changed, 0: unchanged; anything else is a 404 status
            if (version != 1
                    && version != 0) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug(
                            "image_loader_tag",
                            "fileName = "
                                    + ((file == null) ? "" : file.getName())
                                    + " is 404 status, don't download,user default image");
                }
                if (displayOptions.shouldShowStubImage()) {
                    imageView.setImageResource(displayOptions.getStubImage());
                } else {
                    imageView
                            .setImageResource(R.drawable.contact_default);
                }
            } else {
                // The backup path inserts PrinofenStore.oldSuffix before the last dot of the full
                // path, e.g. /dir/42.jpg becomes /dir/42<suffix>.jpg. It holds the previous
                // portrait while a new one downloads.
                StringBuffer backUpFileName = new StringBuffer(
                        file.getAbsolutePath());
                backUpFileName.insert(backUpFileName.lastIndexOf("."),
                        PrinofenStore.oldSuffix);

                File oldFile = new File(backUpFileName.toString());

                // The order of preference is the current file, then the backup, then the stub or
                // contact_default, so the view shows something while a download runs.
                if (file.exists()) {
                    loadLocalBitmap(file, imageView, (displayOptions
                            .shouldShowStubImage()) ? displayOptions
                            .getStubImage() : 0);
                } else {
                    if (oldFile.exists()) {

                        loadLocalBitmap(oldFile, imageView, (displayOptions
                                .shouldShowStubImage()) ? displayOptions
                                .getStubImage() : 0);
                    } else {

                        if (displayOptions.shouldShowStubImage()) {
                            imageView
                                    .setImageResource(displayOptions
                                            .getStubImage());
                        } else {
                            imageView
                                    .setImageResource(R.drawable.contact_default);
                        }
                    }

                }

                // With no stored user id above zero, no download starts; the local image has
                // already been shown regardless.
                if (AccountSession
                        .getStoredUserId() <= 0) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug("image_loader_tag",
                                "current user is not login,download photo can't work");
                    }
                } else {

                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug(
                                "image_loader_tag",
                                "fileName = " + file.getName() + " is download = "
                                        + ((download || !file.exists()) ? true : false));
                    }
                    // A download starts when the version changed or no current file exists. An id
                    // already in mAllCache has succeeded or failed during this adapter's life and
                    // is skipped; a name without a dot bypasses that check.
                    if (download || !file.exists()) {
                        int dot = file.getName().indexOf(".");
                        if (dot != -1 && mAllCache.contains(Integer.parseInt(file.getName().substring(0, dot)))) {
                            if (PrinofenLog.enabled) {
                                PrinofenLog.debug(
                                        "image_loader_tag",
                                        "userId=" + file.getName()
                                                + " has download complete,don't download");

                            }
                        } else {
                            // Moving the current file to the backup path keeps it available as the
                            // fallback for later binds. The evict call drops any bitmap App cached
                            // under the current path, so stale data is not reused.
                            if (file.exists()) {
                                file.renameTo(oldFile);
                            }
                            mContext.getApplicationContext();
                            App.evictCachedBitmap(file
                                    .getAbsolutePath());
                            // loadImage does not bind to a view, so the callback sets the bitmap
                            // itself after checking that the view still wants this URL.
                            mImageloader.loadImage(realUrl, displayOptions,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri, View view,
                                                Bitmap loadedImage) {
                                            // A mismatch means the ImageView was rebound to
                                            // another row or URL after the request; setting the
                                            // bitmap then would show the wrong portrait.
                                            boolean reused = false;
                                            if (!imageUri
                                                    .equals(mCacheMap.get(imageView
                                                            .hashCode()))) {
                                                reused = true;
                                            }
                                            if (PrinofenLog.enabled) {
                                                PrinofenLog.debug(
                                                        "image_loader_tag",
                                                        "file.getName()="
                                                                + file.getName()
                                                                + " reused = " + reused);
                                            }
                                            if (!reused) {
                                                imageView
                                                        .setImageBitmap(loadedImage);
                                            }

                                            Map<String, String> map = ImageLoaderHelper
                                                    .parseQueryParams(imageUri);
                                            // Same bookkeeping as in loadPhoto, but keyed by the
                                            // userid parameter and with a one-second debounce.
                                            if (!map.isEmpty()) {
                                                if (Boolean.parseBoolean(map
                                                        .get("isdownload"))) {
                                                    String userId = map
                                                            .get("userid");
                                                    if (!TextUtils
                                                            .isEmpty(userId)
                                                            && userId.indexOf(".") != -1) {
                                                        mUserCache
                                                                .add(Integer
                                                                        .parseInt(userId
                                                                                .substring(
                                                                                        0,
                                                                                        userId.indexOf("."))));
                                                        mAllCache.add(Integer
                                                                .parseInt(userId
                                                                        .substring(
                                                                                0,
                                                                                userId.indexOf("."))));
                                                        mHandler.removeCallbacks(mTask);
                                                        mHandler.postDelayed(
                                                                mTask, 1000);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onLoadingFailed(
                                                String imageUri, View view,
                                                FailReason failReason) {
                                            if (failReason != null) {
                                                Throwable t = failReason
                                                        .getCause();
                                                // UtilException failures record the id as not found;
                                                // no sync is posted here either.
                                                if (t instanceof UtilException) {

                                                    String userId = ImageLoaderHelper
                                                            .parseQueryParams(
                                                                    imageUri)
                                                            .get("userid");
                                                    if (PrinofenLog.enabled) {
                                                        PrinofenLog.debug(
                                                                "image_loader_tag",
                                                                "userId="
                                                                        + userId
                                                                        + " download failed,"
                                                                        + "msg = "
                                                                        + t.getMessage());

                                                    }
                                                    mNotFoundCache
                                                            .add(Integer.parseInt(userId
                                                                    .substring(
                                                                            0,
                                                                            userId.indexOf("."))));
                                                    mAllCache
                                                            .add(Integer.parseInt(userId
                                                                    .substring(
                                                                            0,
                                                                            userId.indexOf("."))));
                                                } else {
                                                    if (PrinofenLog.enabled) {
                                                        PrinofenLog.debug(
                                                                "image_loader_tag",
                                                                " download failed,type = "
                                                                        + failReason
                                                                                .getType()
                                                                        + " exception = "
                                                                        + failReason
                                                                                .getCause());

                                                    }
                                                }
                                            }
                                        }
                                    });
                        }

                    }
                }
            }
        }
    }

    /**
     * Reads through App's bitmap cache. When no bitmap comes back it shows stubId, or
     * default_icon_contact when stubId is 0. The background is set on every call, whichever branch
     * ran.
     */
    protected void loadLocalBitmap(final File file, final ImageView imageView,
            int stubId) {
        mContext.getApplicationContext();
		Bitmap bitmap = App
                .loadCachedBitmap(file);

        if (bitmap == null) {
            if (stubId != 0) {
                imageView.setImageResource(stubId);
            } else {
                imageView
                        .setImageResource(R.drawable.default_icon_contact);
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }

        imageView.setBackgroundResource(R.drawable.contact_background_default);
    }

    /**
     * Universal Image Loader ignores init on an already initialised instance, so the singleton is
     * destroyed first to make this configuration apply. The disc cache is unbounded, lives in the
     * public portrait directory (created here if missing) and names its files with
     * ImageLoaderHelper's key generator.
     */
    public void initImageLoader() {

        if (mImageloader.isInited()) {
            mImageloader.destroy();
        }

        File portraitDir = PrinofenStore.getPublicDir(PrinofenStore.portraitDir);

        if (!portraitDir.exists()) {
            portraitDir.mkdirs();
        }

        ImageLoaderConfiguration config = ImageLoaderHelper
                .createLoaderConfig(mContext)
                .discCache(
                        new UnlimitedDiscCache(portraitDir, ImageLoaderHelper
                                .getKeyGenerator())).build();

        mImageloader.init(config);
    }

    /**
     * Runs synDB on the Handler's thread; it is posted only from the success callbacks.
     */
    private final class SyncDbTask implements Runnable {

        @Override
        public void run() {
            synDB();
        }

    }

    /**
     * Flushes both pending sets to the contact, system contact, group member and recommended
     * friend tables, writing 0 for downloaded ids and 3 for not-found ids. Each set becomes an SQL
     * IN list, e.g. {7, 9} gives user_id in (7,9), in HashSet iteration order. An empty set is
     * skipped, because in () is not valid SQL.
     */
    public void synDB() {
        ContentValues contentValues = new ContentValues(1);
        if (!mUserCache.isEmpty()) {
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(TAG,
                        "sync no download status to db,content = " + mUserCache);
            }
            String ids = "("
                    + TextUtils.join(",", mUserCache.toArray())
                    + ")";

            contentValues.put("need_download_photo", 0);
            mContext.getContentResolver().update(
                    ProviderUris.contactUri, contentValues,
                    "user_id in " + ids, null);

            mContext.getContentResolver().update(
                    ProviderUris.systemContactUri, contentValues,
                    "user_id in " + ids, null);

            mContext.getContentResolver().update(
                    ProviderUris.groupMemberUri, contentValues,
                    "user_id in " + ids, null);

            mContext.getContentResolver().update(
                    ProviderUris.recommendFriendsUri, contentValues,
                    "user_id in " + ids, null);

            mUserCache.clear();
        }

        if (!mNotFoundCache.isEmpty()) {
            // Drops the value used for the downloaded set before the not-found flag is written.
            contentValues.clear();
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(TAG,
                        "sync not found status to db,content = " + mNotFoundCache);
            }

            String ids = "("
                    + TextUtils.join(",", mNotFoundCache.toArray()) + ")";

            contentValues.put("need_download_photo", 3);
            mContext.getContentResolver().update(
                    ProviderUris.contactUri, contentValues,
                    "user_id in " + ids, null);

            mContext.getContentResolver().update(
                    ProviderUris.systemContactUri, contentValues,
                    "user_id in " + ids, null);

            mContext.getContentResolver().update(
                    ProviderUris.groupMemberUri, contentValues,
                    "user_id in " + ids, null);

            mContext.getContentResolver().update(
                    ProviderUris.recommendFriendsUri, contentValues,
                    "user_id in " + ids, null);
            mNotFoundCache.clear();

        }

    }

    /**
     * Subclasses close their cursor here; destory calls it before destroying the loader.
     */
    public abstract void closeCursor();

}
