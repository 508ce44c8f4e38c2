package com.huawei.nd.ic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.nd.bean.mgr.LoginReq;
import com.huawei.nd.bean.mgr.LoginResp;
import com.huawei.nd.bean.mgr.SetPropertiesReq;
import com.huawei.nd.bean.share.UploadContentInfo;
import com.huawei.nd.bean.trans.UploadFileReq;
import com.huawei.nd.bean.trans.UploadFileResp;
import com.huawei.nd.bean.trans.UploadProgressResp;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.MyApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.NdServer;

/** Setup shared by the network-disk tests: the stand-in on a free port and a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class DiskTestBase {
    protected static final String USER = "13900000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected NdServer server;

    protected int port;

    /** Every notification the observer got: {response object, data}. */
    protected final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

    /** The response objects of all notifications, in order. */
    protected final List<Object> seen = new ArrayList<Object>();

    protected final Observer observer = (o, data) -> {
        synchronized (seen) {
            seen.add(((NDResponse<?>) o).getResponse());
        }
        events.add(new Object[] {((NDResponse<?>) o).getResponse(), data});
    };

    @Before
    public void setUp() throws Exception {
        server = new NdServer("app-fixed-code");
        port = server.start(0);
        MyApp.context = RuntimeEnvironment.getApplication();
        MyApp.fixedCode = "app-fixed-code";
        SetPropertiesReq props = new SetPropertiesReq();
        props.setAasAddr("127.0.0.1");
        props.setAasPort(String.valueOf(port));
        props.setOseAddr("127.0.0.1");
        props.setOsePort(String.valueOf(port));
        MyApp.properties = props;

        // AAS login: the reply is encrypted with the key made from the dynamic password and fixedCode.
        LoginReq login = new LoginReq();
        login.setMsisdn(USER);
        login.setDycpwd("246810");
        MyApp.userName = USER;
        MyApp.accessName = "prinofen";
        MyApp.rcsToken = send(login, LoginResp.class).getToken();
        assertNotNull(MyApp.rcsToken);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends req through HttpHandler and waits for its reply, which must come without an error. */
    protected <T> T send(Object req, Class<T> type) throws InterruptedException {
        Object[] event = exchange(req, type);
        assertNull(event[1]);
        return type.cast(event[0]);
    }

    /** Sends req through HttpHandler and waits for the notification: {response object, data}. */
    protected Object[] exchange(Object req, Class<?> type) throws InterruptedException {
        HttpHandler handler = new HttpHandler();
        handler.setResponse(observed(type));
        handler.sendRequest(new NDRequest<Object>(req));
        return next(type);
    }

    /** A response of this type carrying the shared observer. */
    protected <T> NDResponse<T> observed(Class<T> type) {
        NDResponse<T> resp = new NDResponse<T>(type);
        resp.addObserver(observer);
        return resp;
    }

    /** A request carrying the shared observer. */
    protected <T> NDRequest<T> request(T req) {
        NDRequest<T> request = new NDRequest<T>(req);
        request.addObserver(observer);
        return request;
    }

    protected File randomFile(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Uploads file to the disk root and returns its content ID. */
    protected String upload(File file) throws Exception {
        ICTrans.Creator.newInstance().uploadFile(request(uploadReq(file)));
        String contentID = response(UploadProgressResp.class).getContentID();
        assertNull(next(UploadFileResp.class)[1]);
        return contentID;
    }

    protected static UploadFileReq uploadReq(File file) {
        UploadContentInfo info = new UploadContentInfo();
        info.setFilePath(file.getPath());
        info.setContentName(file.getName());
        info.setContentSize((int) file.length());
        UploadFileReq req = new UploadFileReq();
        req.setOwnerMSISDN(USER);
        req.setFileCount(1);
        req.setTotalSize((int) file.length());
        req.setUploadContentList(info);
        return req;
    }

    /** Waits for the next notification carrying a response of the given type. */
    protected Object[] next(Class<?> type) throws InterruptedException {
        while (true) {
            Object[] event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type.getSimpleName(), event);
            if (type.isInstance(event[0])) {
                return event;
            }
        }
    }

    /** The response of the next notification of the given type, which must carry no error. */
    protected <T> T response(Class<T> type) throws InterruptedException {
        Object[] event = next(type);
        assertNull(event[1]);
        return type.cast(event[0]);
    }

    /** Whether any notification so far carried a response of the given type. */
    protected boolean seen(Class<?> type) {
        synchronized (seen) {
            for (Object o : seen) {
                if (type.isInstance(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The device's SMS store (content://sms), which Robolectric has no provider for. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, type INTEGER,"
                    + " read INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("sms", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("sms", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("sms", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
