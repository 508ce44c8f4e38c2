/*
 * Sends the app's server requests over Apache HttpClient and turns each reply into a parsed
 * response object. Each public API method builds its own name/value pairs and posts them through
 * one of two senders. executePost sends a form body with the session key ckey appended.
 * executePostAttachment sends a caller-built multipart entity with a longer read timeout. The
 * method then reads the returned stream into one string with readInputStream, closes it, and
 * passes non-empty text to a JSON handler's parseToBean. httpClientConfig builds a fresh client
 * for every request, routes it through the preferred APN proxy when the network checks call for
 * it, and returns null when no network is available. A null stream or empty body gives a null
 * result, while a non-200 status or a URL without a host raises IOException; some methods rethrow
 * it and others swallow it into null.
 */
package com.obvalin.beside.utils.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideGroupInfoHandler;
import com.obvalin.beside.json.handler.BesidePersonGroupListHandler;
import com.obvalin.beside.json.handler.BroadCastNewsListHandler;
import com.obvalin.beside.json.handler.CommentListHandler;
import com.obvalin.beside.json.handler.MarkerHandler;
import com.obvalin.beside.json.handler.OneCommentHandler;
import com.obvalin.beside.json.handler.PersonInfoHandler;
import com.obvalin.beside.json.handler.SendTypeHandler;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.GroupInfoResponse;
import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.json.response.PersonInfoResponse;
import com.obvalin.beside.json.response.SendTypeResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Each instance wraps one Context and keeps no connection state between calls, because every
 * request builds its own client.
 */
public class GetData {

    private static final String TAG = "GetData";

    /**
     * Charset for form entities, multipart string bodies, the URL-encoded key in uploadCoverImage,
     * and the bytes fed to hashKey.
     */
    private static final String ENCODE_UTF_8 = "UTF-8";

    // 网络连接超时
    private static final int TIME_OUT = 30000;
    // 网络读取超时
    private static final int READ_TIME_OUT = 90000;

    /**
     * Image downloads get twice the normal read timeout: 90000 ms × 2 = 180000 ms.
     */
    private static final int IMAGE_READ_TIME_OUT = READ_TIME_OUT * 2;

    /**
     * The same 180000 ms read limit, applied by httpClientConfig(true) to multipart uploads.
     */
    private static final int SEND_BROADCAST_TIME_OUT = READ_TIME_OUT * 2;

    /**
     * Used to query connectivity and the APN when building clients, and passed to every JSON
     * handler; it is set once in the constructor.
     */
    private Context mContext;
    /**
     * Host-independent paths of the built-in avatar images. executeImageGet compares a URL's path
     * against these keys and skips the download on a match; only whether a key is present matters,
     * and the value is never read.
     */
    private static Map<String, String> alldefaultIconPath;
    /**
     * Prefix shared by every default-icon path: SUFFIX + "/portrait/male.png" gives
     * "/beside/portrait/male.png".
     */
    static final String SUFFIX = "/beside";

    static {
        // Filled once at class load, before any instance exists; nothing else in this class writes
        // to the map.
        alldefaultIconPath = new HashMap<String, String>();
        alldefaultIconPath.put(SUFFIX + "/portrait/group.png", "1");
        alldefaultIconPath.put(SUFFIX + "/portrait/male.png", "1");
        alldefaultIconPath.put(SUFFIX + "/portrait/female.png", "1");
        alldefaultIconPath.put(SUFFIX + "/portrait/unknown.jpg", "1");

        // Runs once per process at class load, so the property is already set before any request
        // made through this class.
        if (!UIUtils.hasFroyo()) {
            // Disable HTTP keep-alive before Froyo.
            System.setProperty("http.keepAlive", "false");
        }
    }

    public GetData(Context context) {
        mContext = context;
    }

    /**
     * Builds a new client with its own connection manager on every call, so connections are never
     * pooled across requests. It returns null when no network is available, and both senders then
     * return a null stream instead of throwing.
     */
    private HttpClient httpClientConfig(boolean isAttachment) {
        // Config the HttpClient http param.
        HttpParams params = new BasicHttpParams();
        // Core related param.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Connection time out.
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
        // Set read time out, image binary big.
        if (isAttachment) {
            // Multipart uploads read with 180000 ms and every other request with 90000 ms; the
            // connect timeout is 30000 ms in both cases.
            HttpConnectionParams.setSoTimeout(params, SEND_BROADCAST_TIME_OUT);
        } else {
            HttpConnectionParams.setSoTimeout(params, READ_TIME_OUT);
        }
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // Reusing connection cache.
        final SchemeRegistry registry = new SchemeRegistry();
        final org.apache.http.conn.scheme.SocketFactory plain = PlainSocketFactory
                .getSocketFactory();
        // Only the plain http scheme is registered, on default port 80; the request URL supplies
        // the host and can name another port.
        registry.register(new Scheme("http", plain, 80));
        // The thread-safe manager lets the returned client be shared between threads, although
        // each call here makes its own.
        final ClientConnectionManager manager = new ThreadSafeClientConnManager(
                params, registry);
        HttpClient client = new DefaultHttpClient(manager, params);

        // Proxy setup needs three things in turn: an available network, a preferred network type
        // other than 1, and useMobile returning true.
        if (NetworkHelpers.isNetworkAvailable(mContext)) {
            // Use the APN proxy when going through a mobile network.
            if (NetworkHelpers.queryPreferedNetworkType(mContext) != 1) {
                // If a common apn is prefered network.
                if (NetworkHelpers.useMobile()) {
                    APN apn = NetworkHelpers.queryPreferedApn(mContext);
                    // The proxy is applied only when both host and port are present and the port
                    // is all digits. Because the port has already been checked as non-empty,
                    // Integer.parseInt only ever sees a digit string such as "80".
                    if (!TextUtils.isEmpty(apn.getProxy())
                            && !TextUtils.isEmpty(apn.getPort())
                            && apn.getPort().matches("[0-9]*")) {
                        // Get the host from the proxy and the port.
                        final HttpHost host = new HttpHost(apn.getProxy(),
                                Integer.parseInt(apn.getPort()));
                        // DEFAULT_PROXY sends every request of this client through the APN proxy.
                        // For example, a proxy host with port "80" becomes HttpHost(host, 80).
                        client.getParams().setParameter(
                                ConnRoutePNames.DEFAULT_PROXY, host);
                    }
                }
            }

        } else {
            // With no network the caller gets null instead of a client, and no request is
            // attempted.
            client = null;
        }

        return client;

    }

    /**
     * Config gives paths without a server until the host's navigation names one (before login):
     * such a request fails like one the server cannot be reached for.
     */
    private static void checkHost(HttpPost httpPost) throws IOException {
        // getHost() is null when the URL has no authority part, such as a bare path like
        // "/broadcast/list", so the request fails before any connection is tried.
        if (httpPost.getURI().getHost() == null) {
            throw new IOException("no server address: " + httpPost.getURI());
        }
    }

    /**
     * Posts nameValues as a UTF-8 form body with ckey added and returns the raw response stream,
     * unzipped when isGzipRequest is set. It returns null when there is no network, no response or
     * no entity, and throws IOException for a non-200 status or a URL without a host. The caller
     * owns the returned stream and must close it.
     */
    public InputStream executePost(String url, List<NameValuePair> nameValues,
            boolean isGzipRequest) throws IOException {

        InputStream inputStream = null;
        LogSystem.d(TAG, "Requesting URL: " + url);
        // false selects the 90000 ms read timeout. With no network the method returns null here,
        // before the host is even checked.
        HttpClient client = httpClientConfig(false);
        if (client != null) {
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            // A list passed by the caller is used as is and receives the ckey pair, so it grows by
            // one entry on each call. A null list becomes a fresh list holding only ckey.
            if (nameValues != null) {
                formparams = nameValues;
            }

            try {
                HttpPost httpPost = new HttpPost(url);
                // Checked before the body is built, so a URL without a host fails without reading
                // the key or encoding any parameter.
                checkHost(httpPost);

                // Every form post carries ckey as its last field, read from BesideInitUtil at
                // request time.
                formparams.add(new BasicNameValuePair("ckey", BesideInitUtil
                        .getCKEY()));
                // Add Post params.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                        formparams, ENCODE_UTF_8);
                httpPost.setEntity(entity);
                // Accepted Gzip encoding response.
                if (isGzipRequest) {
                    // This only asks the server for gzip. The stream is wrapped in a
                    // GZIPInputStream further down based on the same flag, whatever
                    // Content-Encoding the server actually answers with.
                    httpPost.setHeader("Accept-Encoding", "gzip");
                }

                // Attempt to close the expired connection.
                client.getConnectionManager().closeExpiredConnections();
                // Blocking call that waits up to the connect and read timeouts set in
                // httpClientConfig.
                HttpResponse response = client.execute(httpPost);
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only 200 counts as success; any other code, including other 2xx codes such
                    // as 204, raises IOException.
                    if (statusCode == HttpStatus.SC_OK) {
                        // Get Httpreponse entity.
                        HttpEntity responseEntity = response.getEntity();
                        if (responseEntity != null) {
                            // Get InputStream from Httpreponse.
                            inputStream = responseEntity.getContent();
                            // GZIPInputStream reads the gzip header in its constructor, so a body
                            // that is not gzip fails right here with an IOException.
                            if (inputStream != null && isGzipRequest) {
                                // If gzip param is true is to
                                // Switch the gzip InputStream.
                                inputStream = new GZIPInputStream(inputStream);
                            }
                        }
                    } else {
                        throw new IOException("request return error");
                    }
                }
            } catch (IOException exception) {
                // Prints the trace and rethrows, so callers see the same exception, whether it
                // came from the host check, the encoding, the connection or the status.
                exception.printStackTrace();
                throw exception;
            }
        }

        // The stream is still open and bound to the response entity; callers read it fully and
        // close it.
        return inputStream;

    }

    /**
     * Sends a caller-built entity with the longer 180000 ms read timeout. Unlike executePost it
     * adds no ckey, so the caller must put the key into the entity or the URL, as
     * sendBroadCastNews and uploadCoverImage do. The null results, the status check and the gzip
     * handling match executePost.
     */
    public InputStream executePostAttachment(String url, HttpEntity entity,
            boolean isGzipRequest) throws IOException {
        InputStream inputStream = null;
        HttpClient client = httpClientConfig(true);
        if (client != null) {
            try {
                HttpPost httpPost = new HttpPost(url);
                checkHost(httpPost);
                // Accepted Gzip encoding response.
                if (isGzipRequest) {
                    httpPost.setHeader("Accept-Encoding", "gzip");
                }
                // Assign httppost entity.
                httpPost.setEntity(entity);

                // Attempt to close the expired connection.
                client.getConnectionManager().closeExpiredConnections();
                HttpResponse response = client.execute(httpPost);
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    // HttpURLConnection.HTTP_OK and HttpStatus.SC_OK are both 200, so the success
                    // test is the same as in executePost.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        HttpEntity httpEntity = response.getEntity();
                        if (httpEntity != null) {
                            inputStream = httpEntity.getContent();
                            if (inputStream != null && isGzipRequest) {
                                // Switch the gzip InputStream.
                                inputStream = new GZIPInputStream(inputStream);
                            }
                        }
                    } else {
                        throw new IOException("request return error");
                    }
                }
            } catch (IOException exception) {
                // Rethrown without printing; the callers log it themselves.
                throw exception;
            }

        }

        return inputStream;
    }

    /**
     * Downloads one image and returns its stream or null; every failure is logged and turned into
     * null rather than thrown. It builds its own DefaultHttpClient and does not run the
     * network-availability check used by httpClientConfig.
     */
    public InputStream executeImageGet(String url, boolean isGzipRequest) {
        InputStream inputStream = null;
        // A URL with a "{0}" placeholder gets the session key substituted. The default-icon check
        // below runs only for URLs that skip this branch, which includes "{0}" URLs while the key
        // is null.
        if (url != null && url.indexOf("{0}") != -1
                && BesideInitUtil.getCKEY() != null) {
            // The one-argument URLEncoder.encode uses the platform default charset. For example,
            // ".../img?ckey={0}" becomes ".../img?ckey=" followed by the encoded key.
            url = url.replace("{0}", URLEncoder.encode(BesideInitUtil.getCKEY()));
        } else {
            if (TextUtils.isEmpty(url)) {
                return inputStream;
            } else {
                try {
                    String path = url.replace("http://", "").replace("https://",
                            "");
                    int i = path.indexOf("/");
                    if (i == -1) {
                        return inputStream;
                    }
                    path = path.substring(i);
                    LogSystem.i(TAG, "path =" + path);
                    if (alldefaultIconPath.get(path) != null) {
                        return inputStream;
                    }
                } catch (Exception e) {
                    // A parsing failure here is only printed, and the download then goes ahead
                    // with the unchanged URL.
                    e.printStackTrace();
                }
            }
        }
        LogSystem.i(TAG, "url =" + url);
        // A fresh default client per image. With no network, the failure surfaces inside execute
        // and comes back as null through the catch below.
        HttpClient client = new DefaultHttpClient();
        if (NetworkHelpers.queryPreferedNetworkType(mContext) != 1
                && NetworkHelpers.useMobile()) {
            APN apn = NetworkHelpers.queryPreferedApn(mContext);
            if (!TextUtils.isEmpty(apn.getProxy())
                    && !TextUtils.isEmpty(apn.getPort())
                    && apn.getPort().matches("[0-9]*")) {
                final HttpHost host = new HttpHost(apn.getProxy(),
                        Integer.parseInt(apn.getPort()));
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        host);
            }
        }
        // Set on the client's own params after construction: 30000 ms to connect and 180000 ms to
        // read.
        HttpConnectionParams.setConnectionTimeout(client.getParams(),
                TIME_OUT);
        HttpConnectionParams.setSoTimeout(client.getParams(),
                IMAGE_READ_TIME_OUT);

        HttpGet httpGet;
        try {
            httpGet = new HttpGet(url);
            // Accepted Gzip encoding response.
            if (isGzipRequest) {
                httpGet.setHeader("Accept-Encoding", "gzip");
            }
            httpGet.addHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            // The status line is not inspected, so the content of any response that carries an
            // entity is returned as the image stream.
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = null;
            if (response != null) {
                entity = response.getEntity();
            }
            if (entity != null) {
                inputStream = entity.getContent();
            }
            if (inputStream != null && isGzipRequest) {
                inputStream = new GZIPInputStream(inputStream);
            }
        } catch (Exception e) {
            LogSystem.e(TAG, "executeImageGet response  : " + e.getMessage() +  " : " + url );
            // Only a stream opened before the failure needs closing, for example when the gzip
            // wrapper rejects the body; the method then returns null.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                inputStream = null;
            }
        }

        return inputStream;
    }

    /**
     * Fetches one broadcast's detail. For a user broadcast, mid is sent as uid together with
     * count; for a group broadcast, mid is sent as groupid and count is not sent. id is always
     * sent as bid.
     */
    public BroadCastNewsResponse getOneBroadCastDetail(boolean isuser,
            long mid, long id, int count) throws IOException {
        String url = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (isuser) {
            url = Config.get_one_broadcast_detail();
            params.add(new BasicNameValuePair("uid", String.valueOf(mid)));
            params.add(new BasicNameValuePair("count", String.valueOf(count)));
        } else {
            url = Config.get_group_boradcast_detail_url();
            params.add(new BasicNameValuePair("groupid", String.valueOf(mid)));
        }
        params.add(new BasicNameValuePair("bid", String.valueOf(id)));
        // A null stream, as when there is no network, leaves json empty and the method returns
        // null. A read failure is printed and rethrown.
        InputStream is = executePost(url, params, false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                // Close failures are only printed, so they never replace a result that was read
                // successfully.
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        BroadCastNewsListHandler handler = new BroadCastNewsListHandler(
                mContext);
        BroadCastNewsResponse response = null;
        // Parsing is skipped for an empty body, and the handler is built either way.
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "getMakerOneBroadCastDetail json string =" + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    // 获取BroadCast给定标记用户
    public BroadCastNewsResponse getMakerBroadCastNews(long id, int status,
            int count, long offset) throws IOException {
        // id is sent as mid and status as filter. offset is added only when it is above 0, so
        // passing 0 or a negative value leaves it out.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", String.valueOf(id)));
        params.add(new BasicNameValuePair("filter", String.valueOf(status)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        if (offset > 0) {
            params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        }
        try {
            // The outer catch only prints and rethrows. The method returns null when there is no
            // stream or the body is empty.
            InputStream is = executePost(Config.get_broadcast_list_mark_url(),
                    params, false);
            if (is != null) {
                try {
                    BroadCastNewsListHandler handler = new BroadCastNewsListHandler(
                            mContext);
                    String json = readInputStream(is);
                    BroadCastNewsResponse response = null;
                    if (!TextUtils.isEmpty(json)) {
                        LogSystem.d(TAG, "getMakerBroadCastNews json string ="
                                + json);
                        response = handler.parseToBean(json);
                        // Returning from inside the try still runs the finally block, so the
                        // stream is closed before the caller gets the response.
                        return response;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }

    }

    /**
     * Sends no parameters of its own; executePost turns the null list into one holding only ckey.
     */
    public SendTypeResponse getAllSendTypes() throws IOException {
        InputStream is = executePost(Config.get_all_broadcast_type_url(), null,
                false);
        SendTypeResponse response = null;
        if (is != null) {
            try {
                SendTypeHandler handler = new SendTypeHandler(mContext);
                String json = readInputStream(is);
                if (!TextUtils.isEmpty(json)) {
                    LogSystem.d(TAG, "get all broadcast type json string ="
                            + json);
                    response = handler.parseToBean(json);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Collects the small-thumbnail URI of every image in the user's broadcasts, in broadcast
     * order. It returns null when the response or its data is empty, or after three failed
     * attempts.
     */
    public List<String> getPersonalNewestImg(long uid) {
        List<String> list = null;
        int count = 0;

        // Only retries when the request throws; up to three attempts.
        do {
            try {
                BroadCastNewsResponse response = getUserBroadCastNews(
                        Config.get_broadcast_list_rich(), uid, -1, -1);
                if (response == null) {
                    LogSystem.d(TAG, "getBroadCastNews, response is null");
                    // break leaves the do-while at once. count rises only in the catch, so a null
                    // response is never retried.
                    break;
                } else {
                    BroadCastNews[] news = response.data;
                    if (news == null || news.length == 0) {
                        LogSystem
                                .d(TAG,
                                        "getBroadCastNews, response.data is null or length is 0");
                        break;
                    } else {
                        list = new ArrayList<String>();
                        for (int i = 0; i < news.length; i++) {
                            List<Attachment> attas = news[i].images;
                            // One list entry per attachment, so a broadcast with three images adds
                            // three URIs.
                            for (Attachment atta : attas) {
                                list.add(atta.thumburi_s);
                                LogSystem.d(TAG,
                                        "getBroadCastNews, url = "
                                                + atta.thumburi_s);
                            }
                        }
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Three IOExceptions in a row take count to 1, 2 and then 3. The loop test 3 < 3
                // then fails, and list stays null.
                ++count;
                LogSystem.d(TAG,
                        "getBroadCastNews is exception ,try agine,try time = "
                                + count);
            }
        } while (count < 3);
        LogSystem.d(TAG, "getBroadCastNews finished,image count = "
                + ((list == null) ? 0 : list.size()));

        return list;
    }

    // 获取用户BroadCast
    public BroadCastNewsResponse getUserBroadCastNews(String pUrl, long userid,
            int pCount, long pOffset) throws IOException {
        // Posts to the caller's pUrl. count and offset are added only when above 0; for example,
        // pCount 20 with pOffset -1 sends count, uid and ckey.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (pCount > 0) {
            params.add(new BasicNameValuePair("count", String.valueOf(pCount)));
        }
        if (pOffset > 0) {
            params.add(new BasicNameValuePair("offset", String
                    .valueOf(pOffset)));
        }
        params.add(new BasicNameValuePair("uid", String.valueOf(userid)));

        InputStream is = executePost(pUrl, params, false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        BroadCastNewsListHandler handler = new BroadCastNewsListHandler(
                mContext);
        BroadCastNewsResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "get mybroadcast json string =" + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    // 获取我关注的范围内最新的广播
    public BroadCastNews getNewestBroadCast(String url, String range) {
        // range is the only parameter of its own, and the request goes to
        // Config.get_last_dynamic_url().
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("range", range));
        try {
            Log.i("getnewest", "newest url:::"
                    + Config.get_last_dynamic_url());
            InputStream is = executePost(Config.get_last_dynamic_url(), params,
                    false);
            if (is != null) {

                String json = "";
                try {
                    BroadCastNewsListHandler handler = new BroadCastNewsListHandler(
                            mContext);
                    json = readInputStream(is);
                    if (!TextUtils.isEmpty(json)) {
                        LogSystem.d(TAG, "getLastDynamic json string =" + json);
                        Log.i("getnewest", "json" + json);

                        BroadCastNewsResponse response = handler
                                .parseToBean(json);
                        // Only the first broadcast of the parsed list is returned. An empty list,
                        // a missing stream or any IOException gives null, and no exception reaches
                        // the caller.
                        if (response.data != null && response.data.length > 0) {
                            return response.data[0];
                        }

                    }
                } catch (IOException e) {
                    Log.i("getnewest", "json get exception");
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    // 根据即时位置获取附近的BroadCast && 获取群广播信息
    public BroadCastNewsResponse getMyAroundBroadCastNews(String url,
            long groupId, double longt, double lat, int count, int clientType,
            long offset, int status) {
        // The endpoint decides which parameters are sent, matched with String.equals against the
        // Config URLs. The group-list URL sends groupid and status only. Any other URL sends
        // offset, count and clienttype, and the around URL also adds longt and lat.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (url.equals(Config.get_group_boradcast_list_all_url())) {
            params.add(new BasicNameValuePair("groupid", String
                    .valueOf(groupId)));
            params.add(new BasicNameValuePair("status", String.valueOf(status)));
        } else {

            // Only -1 leaves offset out here, so an offset of 0 is sent, whereas the other list
            // calls send offset only when it is above 0.
            if (offset != -1) {
                params.add(new BasicNameValuePair("offset", String
                        .valueOf(offset)));
            }
            params.add(new BasicNameValuePair("count", String.valueOf(count)));
            params.add(new BasicNameValuePair("clienttype", String
                    .valueOf(clientType)));
            if (url.equals(Config.get_broadcast_list_around_url())) {
                Log.i(TAG, "==getMyAroundBroadCastNews=longt=" + longt
                        + "=lat=" + lat);
                // String.valueOf(double) prints the shortest text that parses back to the same
                // double, so 40.0 is sent as "40.0".
                params.add(new BasicNameValuePair("longt", String
                        .valueOf(longt)));
                params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
            }
        }
        // Every IOException, including a read failure, is printed and turned into null.
        try {
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    BroadCastNewsListHandler handler = new BroadCastNewsListHandler(
                            mContext);
                    String json = readInputStream(is);
                    BroadCastNewsResponse response = null;
                    if (!TextUtils.isEmpty(json)) {
                        LogSystem.d(TAG,
                                "getMyAroundBroadCastNews json string =" + json);
                        response = handler.parseToBean(json);
                        return response;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Posts only ckey to the caller's URL. Read failures are swallowed and leave json empty, so
     * every failure path returns null instead of throwing.
     */
    public BesidePersonGroupListResponse getOrCloseUserShare(String url) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            String json = "";
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
                    mContext);
            if (!TextUtils.isEmpty(json)) {
                LogSystem.d(TAG, "getOrCloseUserShare json string =" + json);
                BesidePersonGroupListResponse response = handler
                        .parseToBean(json);
                return response;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public GroupInfoResponse getGroupInfo(String url, String groupUri) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // String.valueOf turns a null groupUri into the text "null", and that text is what gets
        // sent.
        params.add(new BasicNameValuePair("groupuri", String.valueOf(groupUri)));
        try {
            String json = "";
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            BesideGroupInfoHandler handler = new BesideGroupInfoHandler(mContext);
            if (!TextUtils.isEmpty(json)) {
                LogSystem.d(TAG, "getGroupInfo json string =" + json);
                return handler.parseToBean(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Paged by begin and count instead of offset. All three values are always sent, including 0 or
     * negative ones.
     */
    public BesidePersonGroupListResponse getFriendGroupList(String url,
            int begin, int count, int clienttype) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        params.add(new BasicNameValuePair("clienttype", String
                .valueOf(clienttype)));
        // The logged line joins the URL and the parameters like a query string for reading only;
        // the request itself sends them as a form body.
        Log.e("++++++++++++", "=============" + url
                + "&begin=" + String.valueOf(begin)
                + "&count=" + String.valueOf(count) + "&clienttype="
                + String.valueOf(clienttype));
        try {
            String json = "";
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
                    mContext);
            if (!TextUtils.isEmpty(json)) {
                LogSystem.d(TAG, "getBesidePersonGroupList json string ="
                        + json);
                return handler.parseToBean(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request shape and failure handling as getFriendGroupList; only the URL passed in and
     * the log line differ.
     */
    public BesidePersonGroupListResponse getHotGroupList(String url, int begin,
            int count, int clienttype) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        params.add(new BasicNameValuePair("clienttype", String.valueOf(clienttype)));
        Log.e(TAG,"----------" + url
                + "&begin=" + String.valueOf(begin)
                + "&count=" + String.valueOf(count) + "&clienttype="
                + String.valueOf(clienttype));
        try {
            String json = "";
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
                    mContext);
            if (!TextUtils.isEmpty(json)) {
                LogSystem.d(TAG, "getBesidePersonGroupList json string ="
                        + json);
                return handler.parseToBean(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends position and status as form fields, and any IOException comes back as null.
     */
    public BesidePersonGroupListResponse getBesidePersonGroupList(String url,
            double longt, double lat, int status) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("longt", String.valueOf(longt)));
        params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        params.add(new BasicNameValuePair("status", String.valueOf(status)));
        try {
            String json = "";
            Log.e(TAG, "+++++++++++" + url
                    + "&longt=" + String.valueOf(longt)
                    + "&lat=" + String.valueOf(lat) + "&status="
                    + String.valueOf(status));
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
                    mContext);
            if (!TextUtils.isEmpty(json)) {
                LogSystem.d(TAG, "getBesidePersonGroupList json string ="
                        + json);
                BesidePersonGroupListResponse response = handler
                        .parseToBean(json);

                return response;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists groups for mid filtered by status. A null result covers no network, an empty body and
     * a failed request alike.
     */
    public BesidePersonGroupListResponse getMarkGroupList(String url, long mid,
            int status) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", String.valueOf(mid)));
        params.add(new BasicNameValuePair("status", String.valueOf(status)));
        try {
            String json = "";
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
                    mContext);
            if (!TextUtils.isEmpty(json)) {
                LogSystem.d(TAG, "getMarkGroupList json string =" + json);
                return handler.parseToBean(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overload with no parameters of its own, so only ckey is posted.
     */
    public BesidePersonGroupListResponse getMyCreateGroupList(String url) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String json = "";
        Log.e("++++++++++++", "+++++++++++" + url);
        try {
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
                    mContext);
            if (!TextUtils.isEmpty(json)) {
                LogSystem.d(TAG, "getMyCreateGroupList json string =" + json);
                return handler.parseToBean(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overload that adds the caller's longt and lat to the same kind of request.
     */
    public BesidePersonGroupListResponse getMyCreateGroupList(String url,
            double longt, double lat) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("longt", String.valueOf(longt)));
        params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        try {
            String json = "";
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
                    mContext);
            if (!TextUtils.isEmpty(json)) {
                LogSystem.d(TAG, "getMyCreateGroupList json string =" + json);
                return handler.parseToBean(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends groupuri, mid and position, and parses the reply as a group list response.
     */
    public BesidePersonGroupListResponse addBesideGroup(String url,
            String groupuri, long mid, double longt, double lat) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("groupuri", groupuri));
        params.add(new BasicNameValuePair("mid", String.valueOf(mid)));
        params.add(new BasicNameValuePair("longt", String.valueOf(longt)));
        params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        try {
            String json = "";
            InputStream is = executePost(url, params, false);
            if (is != null) {
                try {
                    json = readInputStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The handler is created only when there is a body to parse.
            if (!TextUtils.isEmpty(json)) {
                BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(
                        mContext);
                LogSystem.d(TAG, "addBesideGroup json string =" + json);
                return handler.parseToBean(json);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 发布BroadCast
    public BroadCastNewsResponse sendBroadCastNews(boolean isUser, long mid,
            int status, String groupUri, int type, String atuhor,
            Attachment... attachment) throws IOException, RuntimeException {
        // Publishes a post. isUser picks both the endpoint and the target fields: mid plus status
        // sent as range for a user, or groupuri for a group. With attachments the post goes as
        // multipart through executePostAttachment; otherwise it goes as a form through
        // executePost.
        String url = null;
        if (isUser) {
            url = Config.send_broadcast_url();
        } else {
            url = Config.send_group_boradcast_url();
        }
        InputStream is = null;
        // A non-empty varargs array takes the multipart path. A call with no attachments passes an
        // empty array, which takes the form path just as null does.
        if (attachment != null && attachment.length > 0) {
            try {
                MultipartEntity httpEntity = new MultipartEntity();
                LogSystem.e(TAG, "BesideInitUtil.getCKEY() is empty = "
                        + TextUtils.isEmpty(BesideInitUtil.getCKEY()));
                // executePostAttachment adds no key, so ckey is written into the multipart body
                // here.
                httpEntity.addPart("ckey", new StringBody(BesideInitUtil.getCKEY(),
                        Charset.forName(ENCODE_UTF_8)));
                if (isUser) {
                    httpEntity.addPart("mid", new StringBody(String
                            .valueOf(mid), Charset.forName(ENCODE_UTF_8)));
                    httpEntity.addPart("range", new StringBody(String
                            .valueOf(status), Charset.forName(ENCODE_UTF_8)));
                } else {
                    httpEntity.addPart("groupuri", new StringBody(String
                            .valueOf(groupUri), Charset.forName(ENCODE_UTF_8)));
                }
                httpEntity.addPart("type", new StringBody(String.valueOf(type),
                        Charset.forName(ENCODE_UTF_8)));
                // atuhor carries the post text and is sent as "content" on both paths.
                httpEntity.addPart("content", new StringBody(atuhor, Charset
                        .forName(ENCODE_UTF_8)));

                // Image parts and video parts are counted separately, each from 1, under the
                // prefixes 1_ and 2_.
                int imageCount = 1;// image count
                int videoCount = 1;// video count
                for (int i = 0; i < attachment.length; i++) {
                    // Only image/jpeg and video/mp4 attachments are sent, matched ignoring case;
                    // any other type is skipped without error.
                    if (attachment[i].getMimeType().equalsIgnoreCase(
                            "image/jpeg")) {
                        File file = new File(attachment[i].localAttachmentUri);
                        httpEntity.addPart("1_" + imageCount, new FileBody(file,
                                file.getName(), attachment[i].getMimeType(),
                                ENCODE_UTF_8));
                        imageCount++;
                    } else if (attachment[i].getMimeType().equalsIgnoreCase(
                            "video/mp4")) {
                        // The thumb of video
                        File file = new File(attachment[i].localThumbUri);
                        // Each video takes two consecutive 2_ indexes, thumbnail first.
                        // Attachments [jpeg, mp4, jpeg, mp4] give parts 1_1, 2_1 (thumb), 2_2
                        // (video), 1_2, 2_3 (thumb) and 2_4 (video).
                        httpEntity.addPart("2_" + videoCount, new FileBody(file,
                                file.getName(), "image/jpeg", ENCODE_UTF_8));
                        videoCount++;
                        // The attachment of video
                        file = new File(attachment[i].localAttachmentUri);
                        httpEntity.addPart("2_" + videoCount, new FileBody(
                                file, file.getName(), attachment[i]
                                        .getMimeType(), ENCODE_UTF_8));
                        videoCount++;
                    }
                }
                // Send HttpPost.
                is = executePostAttachment(url, httpEntity, false);

            } catch (RuntimeException e) {
                // Runtime failures, such as those raised while building parts, are logged and
                // rethrown unchanged.
                LogSystem.e(TAG, "sendBroadCastNews RunTimeEx", e);
                throw e;
            } catch (IOException e) {
                LogSystem.e(TAG, "sendBroadCastNews IOException", e);
                throw e;
            }
        } else {
            // Form path: the same fields without ckey, which executePost appends.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (isUser) {
                params.add(new BasicNameValuePair("mid", String.valueOf(mid)));
                params.add(new BasicNameValuePair("range", String
                        .valueOf(status)));
            } else {
                params.add(new BasicNameValuePair("groupuri", String
                        .valueOf(groupUri)));
            }
            params.add(new BasicNameValuePair("type", String.valueOf(type)));
            params.add(new BasicNameValuePair("content", atuhor));
            is = executePost(url, params, false);
        }

        // Both paths share the reading and parsing below. Read failures are rethrown, while close
        // failures are only printed.
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        BroadCastNewsListHandler handler = new BroadCastNewsListHandler(
                mContext);
        BroadCastNewsResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "send broadcast json string =" + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    // 评论 + 留言
    public CommentListResponse sendBroadCastComment(boolean isuser, long mid,
            long id, String groupUri, String content, long cid,
            long parentuid) throws IOException {
        // content, and cid sent as parentid, go with every comment. A user broadcast adds mid, id
        // as bid, and parentuid; a group broadcast adds groupuri and id as broadcastid.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = null;
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("parentid", String.valueOf(cid)));
        if (isuser) {
            url = Config.send_broadcast_comment_url();
            params.add(new BasicNameValuePair("mid", String.valueOf(mid)));
            params.add(new BasicNameValuePair("bid", String.valueOf(id)));
            params.add(new BasicNameValuePair("parentuid", String
                    .valueOf(parentuid)));
        } else {
            url = Config.send_group_boradcast_add_comment_url();
            params.add(new BasicNameValuePair("groupuri", String
                    .valueOf(groupUri)));
            params
                    .add(new BasicNameValuePair("broadcastid", String
                            .valueOf(id)));
        }

        InputStream is = executePost(url, params, false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        CommentListHandler handler = new CommentListHandler(mContext);
        CommentListResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "sendBroadCastComment json string =" + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    /**
     * The field names depend on isuser. A user comment sends mid as bid and id as id; a group
     * comment sends mid as groupid and id as bid. The reply is parsed as a single-comment
     * response.
     */
    public OneCommentResponse deleteBroadCastComment(boolean isuser, long mid,
        long id

    ) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = null;
        if (isuser) {
            url = Config.delete_broadcast_comment_url();
            params.add(new BasicNameValuePair("bid", String.valueOf(mid)));
            params.add(new BasicNameValuePair("id", String.valueOf(id)));
        } else {
            url = Config.delete_group_boradcast_comment_url();
            params.add(new BasicNameValuePair("groupid", String.valueOf(mid)));
            params.add(new BasicNameValuePair("bid", String.valueOf(id)));
        }
        InputStream is = executePost(url, params, false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        OneCommentHandler handler = new OneCommentHandler(mContext);
        OneCommentResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "delete comment json string =" + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    /**
     * Both if tests check isuser: the first picks the URL, and the second adds mid as bid for
     * users only. The other fields map as follows: bid to infoid, mycontent to uid, yourcontent to
     * content, and type to reason.
     */
    public OneCommentResponse reportBroadcast(boolean isuser, String mid, String bid,
            String mycontent, String yourcontent, String type
            ) throws IOException {
        OneCommentResponse response = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = null;
        if (isuser) {
            url = Config.report_broadcast_url();
        } else {
            url = Config.report_group_boradcast_url();
        }
        if (isuser) {
            params.add(new BasicNameValuePair("bid", mid));
        }
        params.add(new BasicNameValuePair("infoid", bid));
        params.add(new BasicNameValuePair("uid", mycontent));
        params.add(new BasicNameValuePair("content", yourcontent));
        params.add(new BasicNameValuePair("reason", type));
        InputStream is = executePost(url, params, false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        OneCommentHandler handler = new OneCommentHandler(mContext);
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "report broadcast json string = " + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    /**
     * A user broadcast is deleted by bid alone, sent as id; a group broadcast sends mid as groupid
     * and bid as bid.
     */
    public OneCommentResponse deleteBroadcast(boolean isuser, String mid,
                                                 String bid

            ) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = null;
         /* "id": 广播id
         */
        if (isuser) {
            url = Config.delete_broadcast_url();
            params.add(new BasicNameValuePair("id", bid));
        } else {
            url = Config.delete_group_boradcast_url();
            params.add(new BasicNameValuePair("groupid", mid));
            params.add(new BasicNameValuePair("bid", bid));
        }
        InputStream is = executePost(url, params, false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        OneCommentHandler handler = new OneCommentHandler(mContext);
        OneCommentResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "delete broadcast json string = " + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    // 获取附近的标记
    public MarkerResponse getMyAroundMakerList(double longt, double lat)
            throws IOException {
        // Position goes as longt and lat. Read failures are rethrown, and an empty body gives
        // null.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("longt", String.valueOf(longt)));
        params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        Log.i(TAG, "==getMyAroundMakerList=longt=" + longt + "=lat=" + lat);
        InputStream is = executePost(Config.get_marker_myaround_url(), params,
                false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MarkerHandler handler = new MarkerHandler(mContext);
        MarkerResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "getMyAroundMakerList json string =" + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    // 获取我关注的标记
    public MarkerResponse getAttentionMarkerList() throws IOException {
        // The list stays empty, so only ckey is posted.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        InputStream is = executePost(Config.my_attention_markers_url(),
                params, false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MarkerHandler handler = new MarkerHandler(mContext);
        MarkerResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "getAttentionMarkerList json string = " + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    // 查询所有的Maker（校园、景点等）
    public MarkerResponse queryLandmarksByKeyword(String longt, String lat,
            String mKeyword) throws IOException {
        // Coordinates arrive as strings and are sent unchanged, whereas the double-based calls
        // format them with String.valueOf.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("longt", longt));
        params.add(new BasicNameValuePair("lat", lat));
        params.add(new BasicNameValuePair("keyword", mKeyword));

        InputStream is = executePost(Config.query_marker_by_keyword(), params,
                false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MarkerHandler handler = new MarkerHandler(mContext);
        MarkerResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "queryLandmarksByKeyword json string = " + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    // 标记／取消关注
    public MarkerResponse signLandMark(String mid, String type)
            throws IOException {
        // mid is sent as id and type as status.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", mid));
        params.add(new BasicNameValuePair("status", type));

        InputStream is = executePost(Config.pay_attention_to_marker_url(),
                params, false);
        String json = "";
        if (is != null) {
            try {
                // Parsing runs inside the try, so the stream is closed in finally even after the
                // return below. A missing stream makes the method return null.
                json = readInputStream(is);
                MarkerHandler handler = new MarkerHandler(mContext);
                MarkerResponse response = null;
                if (!TextUtils.isEmpty(json)) {
                    LogSystem.d(TAG, "signLandMark json string = " + json);
                    response = handler.parseToBean(json);
                }
                return response;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Creates a landmark from a name and string coordinates sent unchanged, and parses the reply
     * as a marker response.
     */
    public MarkerResponse createLandMark(String name, String longt, String lat)
            throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("longt", longt));
        params.add(new BasicNameValuePair("lat", lat));

        InputStream is = executePost(Config.create_landmarker_url(), params,
                false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MarkerHandler handler = new MarkerHandler(mContext);
        MarkerResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "createLandMark json string = " + json);
            response = handler.parseToBean(json);
        }
        return response;
    }

    public PersonInfoResponse getPersonInfo(long mid) throws IOException {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A mid of 0 or less leaves userid out, so only ckey is posted.
        if (mid > 0) {
            params.add(new BasicNameValuePair("userid", String.valueOf(mid)));
        }

        InputStream is = executePost(Config.get_person_info_url(), params, false);
        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        PersonInfoResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "getPersonInfo json string = " + json);
            response = new PersonInfoHandler(mContext).parseToBean(json);
        }
        return response;
    }

    // 上传背景图片
    public PersonInfoResponse uploadCoverImage(String image) throws IOException {

        // Uploads one JPEG file as multipart part 1_1 with the 180000 ms read timeout. Here the
        // key travels in the URL rather than in the body.
        InputStream is = null;
        try {
            MultipartEntity httpEntity = new MultipartEntity();
            LogSystem.e(TAG, "BesideInitUtil.getCKEY() is empty = "
                    + TextUtils.isEmpty(BesideInitUtil.getCKEY()));
            // "ckey=" is appended straight onto the configured URL with no separator added, and
            // the key is URL-encoded as UTF-8.
            String url = Config.upload_cover_image_url() + "ckey="
                    + URLEncoder.encode(BesideInitUtil.getCKEY(), ENCODE_UTF_8);
            int imageCount = 1;// image count
            File file = new File(image);
            httpEntity.addPart("1_" + imageCount, new FileBody(file, file
                    .getName(), "image/jpeg", ENCODE_UTF_8));

            // Send HttpPost.
            is = executePostAttachment(url, httpEntity, false);

        } catch (RuntimeException e) {
            LogSystem.e(TAG, "uploadCoverImage RunTimeEx", e);
            throw e;
        } catch (IOException e) {
            LogSystem.e(TAG, "uploadCoverImage IOException", e);
            throw e;
        }

        String json = "";
        if (is != null) {
            try {
                json = readInputStream(is);
            } catch (IOException e) {
                throw e;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    // Here a close failure is rethrown, whereas the other methods only print it.
                    throw e;
                }
            }
        }
        PersonInfoResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            LogSystem.d(TAG, "uploadCoverImage json string = " + json);
            response = new PersonInfoHandler(mContext).parseToBean(json);
        }
        return response;
    }

    /**
     * Reads the whole stream line by line and joins the lines without their terminators, so a body
     * of "ab\ncd" becomes "abcd". It decodes with the platform default charset and leaves closing
     * the stream to the caller.
     */
    private static String readInputStream(InputStream inputStream)
            throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Reads in 1024-char chunks and keeps line breaks, so "ab\ncd" stays "ab\ncd". It uses the
     * default charset and does not close the stream.
     */
    private static String readInputStream2(InputStream is) throws IOException {
        char[] buffer = new char[1024];
        StringBuilder sb = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(is);
        int read;
        while ((read = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, read);
        }
        return sb.toString();
    }

    /**
     * True when the active network is connected or connecting; a null active network counts as
     * offline.
     */
    @SuppressWarnings("unused")
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing GetData.
     */
    class ComparatorParams implements Comparator<NameValuePair> {
        /**
         * Orders params by name, ignoring case; null params compare as equal.
         */
        @Override
        public int compare(NameValuePair name1, NameValuePair name2) {
            if (null != name1 && null!= name2) {
                // For example, "ckey" sorts before "Count" because 'k' < 'o' once case is ignored,
                // and "uid" against "UID" gives 0.
                return name1.getName().compareToIgnoreCase(name2.getName());
            }
            return 0;
        }
    }

    /**
     * Builds "package/versionName (versionCode) (gzip)", such as "pkg/1.2 (12) (gzip)". If the
     * package lookup fails it falls back to "unknown" and 0.
     */
    private static String buildUserAgent(Context context) {
        String versionName = "unknown";
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context
                    .getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            // Ignore this exception.
        }

        return context.getPackageName() + "/" + versionName + " ("
                + versionCode + ") " + "(gzip)";
    }

    /**
     * Returns the SHA-1 hex hash key of the url.
     */
    public static String hashKey(String url) throws UnsupportedEncodingException {
        String key = "";
        try {
            // SHA-1 produces 20 bytes, which become 40 hex characters. A null url feeds no input,
            // so every null url gets the same key. If SHA-1 is unavailable the result stays empty.
            final MessageDigest digest = MessageDigest.getInstance("SHA-1");
            if (url != null) {
                // getBytes with a charset name can throw UnsupportedEncodingException, which the
                // method declares instead of catching.
                digest.update(url.getBytes(ENCODE_UTF_8));
            }
            key = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            LogSystem.e(TAG, "hashKey NoSuchAlgorithmException ", e);
        }

        return key;
    }

    /**
     * Produces lowercase hex with exactly two characters per byte, so the output length is twice
     * the input length.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255. For example, -1 gives 255,
            // which is "ff", and 10 gives "a", which is padded below to "0a".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
