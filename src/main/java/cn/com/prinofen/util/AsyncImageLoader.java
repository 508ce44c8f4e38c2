/*
 * Downloads images over HTTP on a single background thread and decodes local image files through a
 * small in-memory cache. loadUrl wraps each download in a FutureTask and records it in
 * pendingTasks, keyed by URL, so a URL already in flight is skipped; it then runs the task on
 * urlExecutor. When the task finishes, done() can swap in a provider's bitmap, posts the UI
 * callbacks through mainHandler, calls the load listener and removes the URL from pendingTasks.
 * loadFile is synchronous and keeps decoded bitmaps in bitmapCache behind soft references. release
 * shuts down both executors, clears the task maps and recycles every cached bitmap that can still
 * be reached.
 */
package cn.com.prinofen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载管理器。
 * 
 */
public final class AsyncImageLoader {
    // <editor-fold defaultstate="collapsed" desc="常量">
    /** 日志打印标签 */
    private final String TAG = "AsyncImageLoader";
    /** 线程池的线程存活时间*/
    private final int THREAD_KEEP_ALIVE_TIME = 1;

    /** 最大线程池大小*/
    private final int MAX_POOL_SIZE = 1;
    /** 挂起任务数*/
    int maxFutureTasks = 8;
    /** 最近请求任务队列大小 */
    private final int MAX_KEYED_TASKS = 10;
    /** 最大Bitmap 缓存数*/
    private final int MAX_BITMAPS = 20;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="字段">
    private final Map<String, SoftReference<Bitmap>> bitmapCache;
    /** 挂起任务集合 */
    final Map<String, Future<?>> pendingTasks;
    /** 最近请求任务集合 */
    private final Map<String, Future<?>> recentTasks;
    /** 下载线程池 */
    private final ThreadPoolExecutor urlExecutor;
    /** 另一线程池，仅在 release 时关闭 */
    private ThreadPoolExecutor fileExecutor;
    /** 主线程句柄 */
    final Handler mainHandler;
    /** 网络库 */
    final HttpClient2 httpClient;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="监听器接口与实现类,Builder类">
    public interface LoadListener {
        /**
         * Called on the thread that completes the download task, not posted to the main thread,
         * with the requested URL and the downloaded bitmap, which is null when the download or
         * decode failed.
         */
        public void onLoaded(String path, Bitmap bitmap);
    }

    public interface BitmapProvider {
        /**
         * Called without arguments after a download decodes to a bitmap; a non-null result that
         * differs from the download replaces it in the image callbacks and causes the downloaded
         * bitmap to be recycled.
         */
        public Bitmap provide();
    }

    public interface ImageListener {
        /**
         * Invoked on the main thread through mainHandler, and only when a decoded bitmap is
         * available.
         */
        public void onImageLoaded(final ImageView imageView, final Bitmap bitmap);
    }

    /**
     * loadUrl 使用的参数构建器。
     */
    public static final class Builder {
        /**
         * Options read by the task's done() callback; a new Builder starts with displayDirectly
         * false and the listeners and provider null, and a null or false option skips its step.
         */
        private final class Params {
            /**是否直接将图片设置到imageView上.*/
            boolean displayDirectly;
            /**表示图片加载完毕的侦听器.*/
            ImageListener imageListener;
            /**位图提供器*/
            BitmapProvider bitmapProvider;
            /**加载完成监听器*/
            LoadListener loadListener;
        }
        /**使用参数*/
        final Params params;

        /**
         * 设置图片加载完毕的侦听器。
         * 
         * @param listener 图片加载完毕的侦听器。
         * @return Builder。
         */
        public Builder setImageListener(ImageListener listener) {
            params.imageListener = listener;
            return this;
        }

        /**
         * 设置加载侦听器
         * @param listener  Listener
         * @return Builder
         */
        public Builder setLoadListener(LoadListener listener) {
            params.loadListener = listener;
            return this;
        }

        /**
         * Each Builder owns one Params, so a Builder passed to several loadUrl calls shares the
         * same options across all of them.
         */
        public Builder() {
            params = new Params();
        }
    };

    // </editor-fold>

    /**
     * 构造并初始化实例。
     */
    public AsyncImageLoader() {

        // Caps the file cache at MAX_BITMAPS paths in insertion order: putting a 21st distinct
        // path evicts the path inserted first, while putting an existing path again does not move
        // it.
        bitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected final boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                boolean removed = false;
                // The size is checked after the new entry is added, so the map briefly holds
                // MAX_BITMAPS + 1 entries before the eldest is dropped.
                if (this.size() > MAX_BITMAPS) {
                    this.remove(eldest.getKey());
                    removed = true;
                }
                return removed;
            }
        };

        /**
         * 挂起任务集合
         * <p>
         * key : 图片URL
         * </p>
         * <p>
         * value : future
         * </p>
         * */
        pendingTasks = Collections.synchronizedMap(new LinkedHashMap<String, Future<?>>() {
            private static final long serialVersionUID = 1L;

            // Bounds in-flight downloads at maxFutureTasks: when a ninth URL is put, the oldest
            // pending future is cancelled with interruption and dropped, so its done() runs, gets
            // a CancellationException from get() and only logs it.
            @Override
            protected final boolean removeEldestEntry(Map.Entry<String, Future<?>> eldest) {
                boolean removed = false;
                if (this.size() > maxFutureTasks) {
                    if (eldest != null && eldest.getValue() != null) {
                        eldest.getValue().cancel(true);
                    }
                    // Returning true lets LinkedHashMap itself drop the eldest entry once the new
                    // one has been inserted.
                    removed = true;
                }
                return removed;
            }
        });

        /**
         * 最近任务集合
         * <p>
         * value : future
         * </p>
         * */
        recentTasks = new LinkedHashMap<String, Future<?>>() {
            private static final long serialVersionUID = 1L;

            // Uses the same eviction as pendingTasks but is capped at MAX_KEYED_TASKS (ten
            // entries), and this map is not wrapped in a synchronized view.
            @Override
            protected final boolean removeEldestEntry(Map.Entry<String, Future<?>> eldest) {
                boolean removed = false;
                if (this.size() > MAX_KEYED_TASKS) {
                    if (eldest != null && eldest.getValue() != null) {
                        eldest.getValue().cancel(true);
                    }
                    removed = true;
                }
                return removed;
            }
        };

        // 1个线程，无界任务队列
        urlExecutor = new ThreadPoolExecutor(0, MAX_POOL_SIZE, THREAD_KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(TAG, 10));

        // 1个线程，无界任务队列
        fileExecutor = new ThreadPoolExecutor(0, MAX_POOL_SIZE, THREAD_KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(TAG, 10));

        // View callbacks are posted here because done() runs on the download thread, or on the
        // thread that cancelled the task, and views must only be changed on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // One client serves every download from this loader; urlExecutor runs at most one task at
        // a time, so its requests do not overlap.
        httpClient = new HttpClient2();
        httpClient.setReadTimeout(5000);
    }

    /**
     * 下载图片<font color=green>（异步方法）</font>。
     * 
     * <pre>
     * 1、url为空或该url已在下载中时不做任何处理。
     * 2、图片下载完毕会调用builder中设置的侦听器。
     * 3、若设置了直接显示，图片下载完毕后会直接设置到imageView上。
     * </pre>
     * 
     * @param url 图片URL。
     * @param imageView 图片显示的imageView。
     * @param builder 加载参数。
     */
    public final void loadUrl(final String url, final ImageView imageView, final Builder builder) {
        // A URL already present in pendingTasks is ignored, so repeated calls while it downloads
        // queue no duplicate; null or empty URLs are ignored as well.
        if (!TextUtils.isEmpty(url) && !pendingTasks.containsKey(url)) {
            FutureTask<Bitmap> futureTask = new FutureTask<Bitmap>(new Callable<Bitmap>() {
                @Override
                public final Bitmap call() throws Exception {
                    HttpRequest request = new HttpRequest(url, HttpRequest.GET);
                    request.setHeader("Accept", "*/*");
                    // The proxy decision is made per request from the image view's context, so
                    // imageView must not be null even when only listeners are used.
                    HttpResponse2 response = httpClient.sendWithProxy(request, NetworkUtils.useProxy(imageView.getContext()));
                    if (PrinofenLog.enabled) {
                        PrinofenLog.debug(TAG, "loadUrl.futureTask.call.url = " + url + ", response.getResponseCode() = " + (response == null ? "" : response.statusCode));
                    }
                    // Only HTTP 200 with a non-empty body is decoded; any other status, a null
                    // response or an empty body yields null, which done() treats as a failed load.
                    if (response != null && HttpURLConnection.HTTP_OK == response.statusCode) {
                        byte[] bytes = response.body;
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug(TAG, "loadUrl.futureTask.call.bytes = " + (bytes == null ? "" : bytes.length));
                        }
                        if (bytes != null && bytes.length > 0) {
                            Bitmap bitmap = null;
                            try {
                                // decodeByteArray returns null for bytes it cannot decode, so a
                                // body that is not an image also ends as null.
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            } catch (Exception e) {
                                // 二进制不是有效的图片
                            }
                            return bitmap;
                        }
                    }
                    return null;
                }
            }) {
                /**
                 * @see java.util.concurrent.FutureTask#done()
                 */
                @Override
                protected final void done() {
                    try {
                        // get() does not block here because done() runs after the task has
                        // completed; it rethrows a failure in call() as ExecutionException and a
                        // cancellation as CancellationException.
                        final Bitmap bitmap = get();
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug(TAG, "loadUrl.futureTask.done.bitmap = " + bitmap);
                        }
                        Bitmap processed = null;
                        // The provider is consulted only after a successful download and is given
                        // nothing from it.
                        if (bitmap != null && builder.params.bitmapProvider != null) {
                            processed = builder.params.bitmapProvider.provide();
                        }
                        // When the provider returns a different bitmap, the downloaded one is
                        // recycled, and the image listener and direct display below then use the
                        // processed bitmap instead.
                        if (processed != null && processed != bitmap) {
                            bitmap.recycle();
                        }
                        // processed can only be non-null when bitmap is, so this test passes
                        // exactly when the download decoded.
                        if (bitmap != null || processed != null) {
                            if (builder.params.imageListener != null) {
                                final Bitmap fBitmapProcessed = processed;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        builder.params.imageListener.onImageLoaded(imageView, fBitmapProcessed == null ? bitmap : fBitmapProcessed);
                                    }
                                });
                            }

                            // Setting the bitmap on the view is posted after the image listener's
                            // post, so on the main thread the listener runs first.
                            if (builder.params.displayDirectly) {
                                final Bitmap fBitmapProcessed = processed;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(fBitmapProcessed == null ? bitmap : fBitmapProcessed);
                                    }
                                });
                            }
                        }

                        // The load listener also runs for a null result, but not when get()
                        // throws, and it receives the downloaded bitmap rather than the processed
                        // one.
                        if (builder.params.loadListener != null) {
                            builder.params.loadListener.onLoaded(url, bitmap);
                        }
                    } catch (InterruptedException e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug(TAG, "loadUrl.done.InterruptedException.e = " + e.getMessage());
                        }
                    } catch (ExecutionException e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug(TAG, "loadUrl.done.ExecutionException.e = " + e.getMessage());
                        }
                    } catch (CancellationException e) {
                        if (PrinofenLog.enabled) {
                            PrinofenLog.debug(TAG, "loadUrl.done.CancellationException.e = " + e.getMessage());
                        }
                    } finally {
                        // Removing the URL in finally, for success, failure and cancellation
                        // alike, lets a later loadUrl for the same URL download it again.
                        pendingTasks.remove(url);
                    }
                }
            };
            // Registering before execute makes the duplicate check above see this URL at once;
            // this put may also evict and cancel the oldest pending task once more than
            // maxFutureTasks are registered.
            pendingTasks.put(url, futureTask);
            // 添加url下载任务
            urlExecutor.execute(futureTask);
        }
    }

    /**
     * 从本地文件中加载图片<font color=green>（同步方法）</font>。
     * <p>
     * 1. 优先从内存中获取，<br>
     * 2. 如果找不到，则尝试从磁盘读取<br>
     * 3. 如果都读取不到，那么返回null。<br>
     * </p>
     * 
     * @param file 图片文件。
     * @return Bitmap。
     */
    public final Bitmap loadFile(File file) {
        Bitmap bitmap = null;
        // The absolute path is the cache key, so different File objects that name the same path
        // share one entry; file must not be null.
        String path = file.getAbsolutePath();
        if (bitmapCache.containsKey(path)) {
            // The soft reference may have been cleared by the garbage collector, or the bitmap
            // recycled by a caller or by release; in either case the file is decoded again below.
            bitmap = bitmapCache.get(path).get();
            if (bitmap != null && !bitmap.isRecycled()) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug(TAG, "loadFile for cache.fileName = " + path);
                }
                return bitmap;
            }
        }

        try {
            // decodeFile returns null for a missing or undecodable file; that null is still
            // cached, and a later call finds the empty reference and tries the file again.
            bitmap = BitmapFactory.decodeFile(path);
            SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(bitmap);
            bitmapCache.put(path, bitmapRef);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug(TAG, "loadFile for file.fileName = " + path);
            }
        } catch (Exception e) {
        }

        // Returns null when the file could not be read or decoded.
        return bitmap;
    }

    /**
     * 释放资源
     */
    public final void release() {
        if (urlExecutor != null && !urlExecutor.isShutdown()) {
            // shutdown lets queued downloads finish but makes the executor reject new ones.
            urlExecutor.shutdown();
        }
        if (fileExecutor != null && !fileExecutor.isShutdown()) {
            fileExecutor.shutdown();
        }
        // 集合也清除，为下次重用
        if (pendingTasks != null) {
            // Clearing drops the entries without cancelling their futures; running tasks still
            // reach done() and remove their URL from the now-empty map.
            pendingTasks.clear();
        }
        if (recentTasks != null) {
            recentTasks.clear();
        }
        // 图片缓存清理
        if (bitmapCache != null) {
            // Every bitmap still reachable from the cache is recycled, including any that a caller
            // got from loadFile and still holds.
            for (SoftReference<Bitmap> ref : bitmapCache.values()) {
                if (ref != null) {
                    Bitmap cached = ref.get();
                    if (cached != null)
                        cached.recycle();
                }
            }
            bitmapCache.clear();
        }
    }
}
