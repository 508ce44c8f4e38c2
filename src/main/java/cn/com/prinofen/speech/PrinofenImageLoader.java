package cn.com.prinofen.speech;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.util.BitmapUtil;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NamedThreadFactory;
import cn.com.prinofen.util.NetworkUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 头像加载器：依次从内存缓存、头像文件和头像服务器（导航配置 "portrait-url"）加载联系人、群和自己的头像。
 * <p>
 * 下载的头像写入请求给出的文件。ImageView 在列表中复用，只有仍在等待同一uri的视图才会被设置。
 * </p>
 */
public final class PrinofenImageLoader {
    private static final String TAG = "PrinofenImageLoader";
    /** 头像服务的请求格式：uri、尺寸、URL编码后的凭证 */
    private static final String PORTRAIT_FORMAT = "hds/GetPortrait.aspx?Uri=%1$s&Size=%2$s&c=%3$s";

    private static PrinofenImageLoader instance;
    /** ImageView.hashCode() 到该视图最近一次请求的uri */
    private static final Map<Integer, String> requests = new ConcurrentHashMap<Integer, String>();

    private final Context context;
    private final Handler mainHandler;
    private final LruCache<String, Bitmap> memoryCache;
    /** 本次运行中已重新下载过的uri，need_download 为1的请求不再重复下载 */
    private final Set<String> downloaded = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService executor;
    private final HttpClient2 httpClient;

    /**
     * 设置了回调的请求由回调显示头像，否则直接设置到ImageView。
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap bitmap, ImageView imageView);
    }

    /**
     * 头像请求。
     */
    public static final class PortraitRequest {
        public final String uri;
        public final int userId;
        public final ImageView imageView;
        /** 1 重新下载，0 有文件时用文件否则下载，其它值只用文件 */
        public final int needDownload;
        public final File file;
        public final int defaultResId;
        public final int errorResId;
        /** 头像种类：5 为群资料页的大头像，其它为列表头像 */
        public final int type;
        public ImageCallback callback;

        public PortraitRequest(String uri, int userId, ImageView imageView, int needDownload, File file,
                int defaultResId, int errorResId, int type) {
            this.uri = uri;
            this.userId = userId;
            this.imageView = imageView;
            this.needDownload = needDownload;
            this.file = file;
            this.defaultResId = defaultResId;
            this.errorResId = errorResId;
            this.type = type;
        }

        /**
         * Applies a loaded portrait to the request's view.
         */
        Runnable showBitmap(final int position, final String url, final Bitmap loaded) {
            return new Runnable() {
                @Override
                public void run() {
                    // Does nothing unless PrinofenImageLoader.isRequestValid still accepts this
                    // position and url.
                    if (PrinofenImageLoader.isRequestValid(position, url)) {
                        if (loaded != null) {
                            if (callback != null) {
                                callback.imageLoaded(loaded, imageView);
                            } else {
                                imageView.setImageBitmap(loaded);
                            }
                        } else {
                            // A null bitmap shows the request's default resource.
                            imageView.setImageResource(defaultResId);
                        }
                    }
                }
            };
        }

        Runnable showDefault(final int position, final String url) {
            return new Runnable() {
                @Override
                public void run() {
                    // Shows the default resource only if PrinofenImageLoader.isRequestValid still
                    // accepts this position and url.
                    if (PrinofenImageLoader.isRequestValid(position, url)) {
                        imageView.setImageResource(defaultResId);
                    }
                }
            };
        }
    }

    private PrinofenImageLoader(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 8 * 1024 * 1024);
        this.memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory(TAG));
        this.httpClient = new HttpClient2();
        this.httpClient.setReadTimeout(10000);
    }

    public static synchronized PrinofenImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PrinofenImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 该视图最近一次请求的是否仍是这个uri。
     * 
     * @param position ImageView.hashCode()
     */
    public static boolean isRequestValid(int position, String url) {
        return url != null && url.equals(requests.get(position));
    }

    /**
     * 加载头像：内存中有时立即显示，否则先显示默认图，在后台读文件或下载后显示。
     */
    public void load(final PortraitRequest request) {
        if (request.imageView == null) {
            return;
        }
        final int position = request.imageView.hashCode();
        final String uri = request.uri;
        if (TextUtils.isEmpty(uri)) {
            requests.remove(position);
            request.imageView.setImageResource(request.defaultResId);
            return;
        }
        requests.put(position, uri);
        Bitmap cached = memoryCache.get(uri);
        if (cached != null && (request.needDownload != 1 || downloaded.contains(uri))) {
            request.showBitmap(position, uri, cached).run();
            return;
        }
        request.imageView.setImageResource(request.defaultResId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isRequestValid(position, uri)) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = loadBitmap(request);
                } catch (Exception e) {
                    PrinofenLog.error(TAG, "load.uri = " + uri + ", " + e);
                }
                mainHandler.post(bitmap != null ? request.showBitmap(position, uri, bitmap)
                        : request.showDefault(position, uri));
            }
        });
    }

    /**
     * 显示本地图片文件，文件不存在或无法解码时显示stubId。
     */
    public void loadPortrait(ImageView imageView, String path, int stubId) {
        load(new PortraitRequest(path, -1, imageView, -1, TextUtils.isEmpty(path) ? null : new File(path), stubId,
                stubId, 0));
    }

    /**
     * 放入新头像（如刚下载或刚修改的头像），之后的请求直接使用。
     */
    public void put(String uri, Bitmap bitmap) {
        if (uri != null && bitmap != null) {
            memoryCache.put(uri, bitmap);
            downloaded.add(uri);
        }
    }

    /**
     * 停止加载并清空缓存，之后 getInstance 会创建新的加载器。
     */
    public void release() {
        executor.shutdownNow();
        memoryCache.evictAll();
        downloaded.clear();
        requests.clear();
        synchronized (PrinofenImageLoader.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private Bitmap loadBitmap(PortraitRequest request) throws Exception {
        String uri = request.uri;
        boolean forced = request.needDownload == 1 && !downloaded.contains(uri);
        Bitmap bitmap = null;
        if (!forced && request.file != null && request.file.isFile()) {
            bitmap = BitmapUtil.decodeFile(request.file);
        }
        if (bitmap == null && (forced || request.needDownload == 0)) {
            byte[] data = null;
            try {
                data = download(uri, request.type == 5 ? 96 : 64);
            } catch (Exception e) {
                if (!forced) {
                    throw e;
                }
                PrinofenLog.error(TAG, "loadBitmap.uri = " + uri + ", " + e);
            }
            bitmap = BitmapUtil.decodeBytes(data);
            if (bitmap != null) {
                if (request.file != null) {
                    FileUtil.writeFile(request.file, data, false);
                }
                downloaded.add(uri);
            }
        }
        if (bitmap == null && forced) {
            bitmap = memoryCache.get(uri);
            if (bitmap == null && request.file != null && request.file.isFile()) {
                bitmap = BitmapUtil.decodeFile(request.file);
            }
        }
        if (bitmap != null) {
            memoryCache.put(uri, bitmap);
        }
        return bitmap;
    }

    private byte[] download(String uri, int size) throws Exception {
        String base = ServerConfig.getValue(context, AccountSession.getLoginName(), "portrait-url", null);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        String credential = AccountSession.getCredential();
        String url = String.format(base + PORTRAIT_FORMAT, uri, size,
                URLEncoder.encode(credential == null ? "" : credential, "UTF-8"));
        HttpRequest httpRequest = new HttpRequest(url, HttpRequest.GET);
        httpRequest.setHeader("Accept", "*/*");
        HttpResponse2 response = httpClient.sendWithProxy(httpRequest, NetworkUtils.useProxy(context));
        if (PrinofenLog.enabled) {
            PrinofenLog.debug(TAG, "download.url = " + url + ", statusCode = "
                    + (response == null ? "null" : String.valueOf(response.statusCode)));
        }
        if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
            return response.body;
        }
        return null;
    }
}
