/*
 * Runs XML-over-HTTP POST requests on a worker thread and delivers either the parsed reply or a
 * user-facing error message to the response object held by this handler. sendRequest and
 * sendBackgroundRequest hand the request to ThreadUtils; the worker registers it in one of two
 * static lists, builds the URL from the request's RequestObject annotation or from
 * MyApp.properties, adds Basic authorization unless the request class carries LoginProp, posts the
 * body produced by NDWrapper and parses the reply with NDParser. The two lists are shared by every
 * instance and guarded by the HttpHandler.class lock, so the static cancel methods can flag and
 * disconnect in-flight requests. setResponse must be called before sending, since the worker
 * reports through mSLResponse.
 */
package com.huawei.nd.http;

import android.text.TextUtils;

import com.huawei.nd.annotation.LoginProp;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.mgr.LoginReq;
import com.huawei.nd.exception.FieldNotInitException;
import com.huawei.nd.exception.UnknownTypeException;
import com.huawei.nd.util.Base64;
import com.huawei.nd.util.Log;
import com.huawei.nd.util.MyApp;
import com.huawei.nd.util.ThreadUtils;
import com.huawei.nd.xml.NDParser;
import com.huawei.nd.xml.NDWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import org.dom4j.DocumentException;

/**
 * <br>
 * Http处理器。<br>
 * 封装Http请求，并解析响应
 * <br>
 * 
 */
public class HttpHandler {
    private static final String TAG = HttpHandler.class.getName();

    /**
     * Requests currently in flight, foreground in cancelableList and background in backgroundList;
     * each is added when its worker starts and removed in its finally block, and every access
     * holds the HttpHandler.class lock.
     */
    private static final LinkedList<NDRequest<?>> cancelableList = new LinkedList<NDRequest<?>>();
    private static final LinkedList<NDRequest<?>> backgroundList = new LinkedList<NDRequest<?>>();

    private NDResponse<?> mSLResponse;

    /**
     * 取消所有请求<br>
     * 如果请求已连接中，则断开连接
     */
    public static synchronized void cancelAllRequests() {
        // The cancel flag is set before disconnecting, so the IOException a disconnect may raise
        // in the worker ends in silence: the worker reports errors only while the flag is false.
        for (int i = 0; i < cancelableList.size(); i++) {
            NDRequest<?> req = cancelableList.get(i);
            req.setCancel(true);
            req.disconnect();
        }
        for (int i = 0; i < backgroundList.size(); i++) {
            NDRequest<?> req = backgroundList.get(i);
            req.setCancel(true);
            req.disconnect();
        }
    }

    /**
     * Background requests are left running; only cancelAllRequests reaches them.
     */
    public static synchronized void cancelForegroundRequests() {
        for (int i = 0; i < cancelableList.size(); i++) {
            NDRequest<?> req = cancelableList.get(i);
            req.setCancel(true);
            req.disconnect();
        }
    }

    public void sendBackgroundRequest(NDRequest<?> request) {
        sendRequest(request, true);
    }

    public void sendRequest(NDRequest<?> request) {
        sendRequest(request, false);
    }

    public NDResponse<?> getResponse() {
        return mSLResponse;
    }

    /**
     * Requires the wrapped response object to be non-null and annotated with ResponseObject, the
     * same kind of check the worker applies to request objects.
     */
    public void setResponse(NDResponse<?> base) {
        mSLResponse = base;

        // 设置响应时，检查响应对象是否可用
        if (null == mSLResponse.getResponse().getClass().getAnnotation(ResponseObject.class)) {
            throw new RuntimeException("Wrong response object type: "
                    + mSLResponse.getResponse().getClass().getName());
        }
    }

    private void sendRequest(final NDRequest<?> slRequest, final boolean isBackground) {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                String msg = "";
                try {
                    if (null == slRequest) {
                        throw new RuntimeException("The SLRequest object is null");
                    }
                    // Clears any flag left by an earlier cancel, so a request object can be sent
                    // again.
                    slRequest.setCancel(false);
                    synchronized (HttpHandler.class) {
                        if (isBackground) {
                            backgroundList.add(slRequest);
                        } else {
                            cancelableList.add(slRequest);
                        }
                    }
                    Thread.sleep(50);

                    if (!slRequest.getRequest().getClass().isAnnotationPresent(RequestObject.class)) {
                        throw new RuntimeException("Wrong request object type: "
                                + slRequest.getRequest().getClass().getName());
                    }

                    // With MyApp.properties present, the annotation's server value picks the AAS
                    // or OSE host and port; any other value leaves hwUrl empty, so new URL gets
                    // only a path such as "/x", throws MalformedURLException and the user sees the
                    // address error.
                    String server = "";
                    String hwUrl = "";
                    String hwPath = "";
                    // 从properties中拿服务器地址和端口
                    if (null != MyApp.properties) {
                        RequestObject annotation = slRequest.getRequest().getClass()
                                .getAnnotation(RequestObject.class);
                        server = annotation.server();

                        if ("AAS".equals(server)) {
                            hwUrl = "http://" + MyApp.properties.getAasAddr() + ":"
                                    + MyApp.properties.getAasPort();
                            hwPath = annotation.hwPath();

                        } else if ("OSE".equals(server)) {
                            hwUrl = "http://" + MyApp.properties.getOseAddr() + ":"
                                    + MyApp.properties.getOsePort();
                            hwPath = annotation.hwPath();

                        }
                    } else {
                        hwUrl = slRequest.getRequest().getClass().getAnnotation(RequestObject.class)
                                .hwUrl();
                        hwPath = slRequest.getRequest().getClass().getAnnotation(RequestObject.class)
                                .hwPath();
                    }

                    if (hwUrl.length() > 0 && hwUrl.endsWith("/")) {
                        hwUrl = hwUrl.substring(0, hwUrl.length() - 1);
                    }
                    if (!hwPath.startsWith("/")) {
                        hwPath = "/" + hwPath;
                    }

                    Log.i(TAG, "===connect: " + hwUrl + hwPath);

                    URL url = new URL(hwUrl + hwPath);

                    conn = (HttpURLConnection) url.openConnection();
                    // Storing the connection on the request lets disconnect(), called from the
                    // cancel methods, abort it while it is connecting or waiting.
                    slRequest.setConnection(conn);
                    slRequest.startTimeOutCount();

                    conn.addRequestProperty("charset", "UTF-8");
                    conn.setRequestMethod("POST");

                    // 登录请求时保存动态密码
                    if (slRequest.getRequest() instanceof LoginReq) {
                        // The dynamic password of a login request is saved globally before the
                        // request is sent.
                        MyApp.fxToken = ((LoginReq) slRequest.getRequest()).getDycpwd();
                    }

                    // makeAuthInfo throws IllegalArgumentException when the stored access name,
                    // user name or token is empty, which ends in the generic error message; such a
                    // request is never sent.
                    if (!slRequest.getRequest().getClass().isAnnotationPresent(LoginProp.class)) {
                        // 请求附加的认证信息
                        makeAuthInfo(conn, MyApp.accessName, MyApp.userName, MyApp.rcsToken, 1);
                    }

                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.connect();

                    // Post xml request
                    postRequest(conn.getOutputStream(), slRequest);
                    // get server response
                    int responseCode = conn.getResponseCode();

                    // The connection is detached once the status is known; a request cancelled by
                    // then returns with no callback, while the finally block still unregisters it
                    // and disconnects.
                    slRequest.setConnection(null);
                    if (slRequest.isCancel()) {
                        Log.i(TAG, "The request has been canceled!");
                        return;
                    }

                    // Any status other than 200 becomes an IOException and is reported as a
                    // network connection error.
                    if (responseCode != 200) {
                        throw new IOException("Response code is " + responseCode + " not 200!");
                    }

                    parseHttpResponse(conn.getInputStream());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } catch (MalformedURLException e) {// 请求地址错误
                    e.printStackTrace();
                    msg = "网络地址不正确！";
                } catch (IOException e) {
                    e.printStackTrace();
                    msg = "网络连接错误！";
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } catch (IllegalAccessException e) {// 反射访问受限
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } catch (UnknownTypeException e) {
                    e.printStackTrace();
                    msg = "未知网络请求数据类型错误！";
                } catch (FieldNotInitException e) {
                    e.printStackTrace();
                    msg = "网络请求格式错误，请检查数据是否填写完整！";
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } catch (DocumentException e) {
                    e.printStackTrace();
                    msg = "未知错误，您可以返回重试，或者致电咨询我们的客服！";
                } finally {
                    // Runs on success, error and the cancelled early return alike, so the lists
                    // only ever hold requests still in progress.
                    synchronized (HttpHandler.class) {
                        if (isBackground) {
                            backgroundList.remove(slRequest);
                        } else {
                            cancelableList.remove(slRequest);
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // An empty message means the reply was parsed and notifyLoaded was already called;
                // a cancelled request reports nothing, even when its disconnect caused an
                // exception.
                if (!slRequest.isCancel() && !TextUtils.isEmpty(msg)) {
                    mSLResponse.notifyError(msg);
                }
            }
        });
    }

    /**
     * The body is built in memory first so it can be logged, except for login requests, whose XML
     * holds the password; the stream is closed before the caller reads the response code.
     */
    private void postRequest(OutputStream os, NDRequest<?> req) throws IllegalArgumentException,
            IllegalAccessException, UnknownTypeException, FieldNotInitException, IOException {

        ByteArrayOutputStream out = NDWrapper.wrap(req);
        // 登录请求含有密码，不记录其内容
        Log.i(TAG,
                "---request: " + req.getRequest().getClass().getName() + "\n===reqXml:"
                        + (req.getRequest() instanceof LoginReq ? "" : out.toString()));
        os.write(out.toByteArray());
        os.flush();
        os.close();
    }

    private void parseHttpResponse(InputStream is) throws IllegalStateException, IOException,
            IllegalArgumentException, IllegalAccessException, InstantiationException,
            UnknownTypeException, FieldNotInitException, ClassNotFoundException, SecurityException,
            NoSuchFieldException, DocumentException {

        // notifyLoaded is reached only when parsing succeeds; any parse exception skips it and
        // goes to the worker's error path instead.
        NDParser.parse(mSLResponse, is);
        mSLResponse.notifyLoaded();

    }

    /**
     * 生成http访问请求认证信息
     * 在httpconnection的connect请求前调用。<br/>
     * httpconnection.connect();
     * 
     * @param conn
     *            HttpURLConnection
     * @param evsAccount
     *            接入名
     * @param account
     *            用户名
     * @param token
     *            令牌
     * @param type
     *            认证方式
     */
    public static void makeAuthInfo(HttpURLConnection conn, String evsAccount, String account,
            String token, int type) {

        // All three values must be non-empty, whatever the type.
        if (TextUtils.isEmpty(evsAccount) || TextUtils.isEmpty(account)
                || TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("accessName、userName、token cannot be empty");
        }

        String authStr = "";

        // Only type 1 builds credentials; for any other type the header is sent as "Basic " with
        // nothing after it. For example, access "a", user "u", token "t" give "a:u:t:1", which is
        // then Base64-encoded.
        if (1 == type) {
            // 组织认证字符串: accessName:userName:token:type
            String credentials = evsAccount.concat(":" + account).concat(":" + token)
                    .concat(":" + String.valueOf(type));

            try {
                authStr = Base64.encodeToString(credentials.getBytes("UTF-8"), 2);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Falls back to the platform default charset, which for plain ASCII credentials
                // yields the same bytes.
                authStr = Base64.encodeToString(credentials.getBytes(), 2);
            }
        }
        // HttpURLConnection accepts request properties only before it connects, which is why the
        // worker calls this method before connect().
        conn.setRequestProperty("Authorization", "Basic " + authStr);

    }

}
