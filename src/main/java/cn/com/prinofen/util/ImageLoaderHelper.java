/*
 * Configures the image loader library for this app. createLoaderConfig returns a builder set up
 * with a single low-priority download thread, LIFO task order, a network downloader backed by one
 * shared HttpClient2, and a memory cache keyed by URL with its c parameter removed.
 * parseQueryParams is the shared query-string parser. The memory cache uses it to strip keys, and
 * the file-name generator uses it to name disk-cache files by the URL's generator_key value. The
 * downloader throws IOException when it is given Boolean.FALSE as extra data, and UtilException on
 * a 404 response.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.HttpClient2;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片下载的辅助类
 */
public final class ImageLoaderHelper {
    /**
     * One client serves every downloader instance through this static field.
     */
    private static HttpClient2 httpClient = new HttpClient2();

    private static UrlKeyFileNameGenerator keyGenerator = new UrlKeyFileNameGenerator();

    public static ImageLoaderConfiguration.Builder createLoaderConfig(Context context) {
        // Returns the builder, not a built configuration, so callers can add options before
        // build(). A pool size of 1 runs downloads one at a time, and LIFO loads the most recently
        // requested image first.
        return new ImageLoaderConfiguration.Builder(context).threadPoolSize(1).threadPriority(Thread.MIN_PRIORITY)
                .imageDownloader(new NetworkImageDownloader(context))
                .tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
                .memoryCache(new UrlKeyMemoryCache());
    }

    /**
     * 缓存key生成器
     */
    public static UrlKeyFileNameGenerator getKeyGenerator() {
        return keyGenerator;
    }

    /**
     * 缓存key的生成器实现
     * 
     */
    public final static class UrlKeyFileNameGenerator implements FileNameGenerator {
        /**
         * The constructor is private, so the only instance is the static keyGenerator returned by
         * getKeyGenerator.
         */
        private UrlKeyFileNameGenerator() {
        }

        @Override
        public final String generate(String imageUri) {
            return parseQueryParams(imageUri).get("generator_key");
        }
    }

    /**
     * 解析和url有关的键值对参数
     */
    public static Map<String, String> parseQueryParams(String url) {
        // Never returns null; an empty map means no usable parameters. A null url throws, because
        // indexOf is called on it.
        Map<String, String> retval = new HashMap<String, String>();
        if (url.indexOf("?") != -1) {
            String[] vars = null;
            // Splits on every '?', so only the text between the first and second '?' is treated as
            // the query.
            String[] array = url.split("\\?");
            // A URL ending in '?' splits into a single piece, because split drops trailing empty
            // strings, so it yields an empty map.
            if (array.length < 2) {
                return retval;
            }
            String query = array[1];
            if (query.indexOf("&") != -1) {
                vars = query.split("&");
                for (String var : vars) {
                    // A pair needs text on both sides of '='. "a" and "a=" are dropped, and
                    // "a=b=c" keeps only "b" because the value is the second piece. A later
                    // duplicate key overwrites an earlier one.
                    String[] var_value = var.split("=");
                    if (var_value != null && var_value.length > 1) {
                        retval.put(var_value[0], var_value[1]);
                    }
                }
            } else if (query.indexOf("=") != -1) {
                // A query with a single pair follows the same rules: "x=1" gives {x=1}.
                vars = query.split("=");
                if (vars != null && vars.length > 1) {
                    retval.put(vars[0], vars[1]);
                }
            }

        }

        return retval;
    }

    /**
     * 基于原生网络的实现
     * 
     */
    public final static class NetworkImageDownloader extends BaseImageDownloader {
        public NetworkImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected final InputStream getStreamFromNetwork(String imageUri, Object extra)
                throws IOException {

            // extraForDownloader FALSE: the caller wants the cached file or the stub, no download.
            if (Boolean.FALSE.equals(extra)) {
                // Throwing here makes the loader treat this as a failed download instead of
                // fetching the image.
                throw new IOException("no download wanted for " + imageUri);
            }
            HttpRequest req = new HttpRequest(imageUri.toString(), HttpRequest.GET);
            req.setHeader("Accept", "*/*");
            req.setStream(true);
            req.prepare();

            InputStream inputStream = null;
            // NetworkUtils.useProxy decides proxy use for each request.
            HttpResponse2 rsp = httpClient.sendWithProxy(req, NetworkUtils.useProxy(context));
            // Any status below 400 returns the response stream, and 404 throws UtilException. Any
            // other status of 400 or above falls through and returns null.
            if (rsp.statusCode < 400) {
                inputStream = rsp.inputStream;
            } else if (rsp.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug("image_loader_tag", "http response 404,uri = "
                            + imageUri);
                }
                throw new UtilException(imageUri + " is 404 exception");
            }

            return inputStream;
        }

    }

    /**
     * 以去掉c参数后的url为key的图片内存缓存
     */
    public final static class UrlKeyMemoryCache extends LargestLimitedMemoryCache {

        public UrlKeyMemoryCache() {
            // 15000 is passed as the size limit to LargestLimitedMemoryCache.
            super(15000);
        }

        @Override
        public final boolean put(String key, Bitmap value) {
            // put and get must normalise keys the same way, or a bitmap stored under one form of a
            // URL would miss on lookup. A key with no query, or whose query yields no pairs, is
            // used unchanged.
            String query = stripKeyParam(key);
            if (!TextUtils.isEmpty(query)) {
                key = query;
            }
            boolean result = super.put(key, value);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("image_loader_tag", "put bitmap to memory,key = " + key
                        + " value = " + value + " put result = " + result);
            }
            return result;
        }

        @Override
        public final Bitmap get(String key) {

            String query = stripKeyParam(key);
            if (!TextUtils.isEmpty(query)) {
                key = query;
            }
            Bitmap result = super.get(key);
            if (PrinofenLog.enabled) {
                PrinofenLog.debug("image_loader_tag", "get bitmap from memory,key = " + key
                        + " value = " + result);
            }
            return result;
        }

        /**
         * 去掉url中的c参数
         */
        private static String stripKeyParam(String path) {
            // Rebuilds the URL from the parsed map, so parameter order follows HashMap iteration
            // rather than the original order. put and get still agree because both rebuild keys
            // the same way. For example, "/p?c=5&id=7" becomes "/p?id=7".
            String retval = null;
            if (!TextUtils.isEmpty(path) && path.indexOf("?") != -1) {
                String base_address = path.substring(0, path.indexOf("?"));
                Map<String, String> keyQueryMap = parseQueryParams(path);
                if (!keyQueryMap.isEmpty()) {
                    StringBuffer sb = new StringBuffer(base_address);
                    sb.append("?");
                    for (Map.Entry<String, String> entry : keyQueryMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (TextUtils.equals(key, "c")) {
                            continue;
                        }
                        sb.append(key).append("=").append(value).append("&");
                    }

                    // Removes the trailing '&'. When c was the only parameter, it removes the '?'
                    // instead, so "/p?c=5" becomes "/p".
                    sb.deleteCharAt(sb.length() - 1);
                    retval = sb.toString();
                }

            }
            return retval;
        }
    }

}
