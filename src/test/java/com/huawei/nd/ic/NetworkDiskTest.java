package com.huawei.nd.ic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.huawei.nd.bean.mms.BackupMMSReq;
import com.huawei.nd.bean.mms.BackupMMSResp;
import com.huawei.nd.bean.mms.GetMMSListReq;
import com.huawei.nd.bean.mms.GetMMSListResq;
import com.huawei.nd.bean.mms.SMsg;
import com.huawei.nd.bean.share.UploadContentInfo;
import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.UploadFileReq;
import com.huawei.nd.bean.trans.UploadFileResp;
import com.huawei.nd.bean.trans.UploadProgressResp;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.ErrorInfo;
import com.huawei.nd.util.MyApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.NdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkDiskTest {
    private static final String USER = "13900000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private NdServer server;

    /** Every notification the observer got: {response object, data}. */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

    private final Observer observer = (o, data) -> events.add(new Object[] {((NDResponse<?>) o).getResponse(), data});

    @Before
    public void setUp() throws Exception {
        server = new NdServer("app-fixed-code");
        int port = server.start(0);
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
        NDResponse<LoginResp> resp = new NDResponse<LoginResp>(LoginResp.class);
        resp.addObserver(observer);
        HttpHandler handler = new HttpHandler();
        handler.setResponse(resp);
        handler.sendRequest(new NDRequest<LoginReq>(login));
        assertNull(next(LoginResp.class)[1]);
        MyApp.userName = USER;
        MyApp.accessName = "prinofen";
        MyApp.rcsToken = resp.getResponse().getToken();
        assertNotNull(MyApp.rcsToken);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadedFileDownloadsUnchanged() throws Exception {
        byte[] bytes = new byte[150 * 1024];
        new Random(7).nextBytes(bytes);
        File src = tmp.newFile("notes.bin");
        Files.write(src.toPath(), bytes);
        ICTrans trans = ICTrans.Creator.newInstance();

        NDRequest<UploadFileReq> up = new NDRequest<UploadFileReq>(uploadReq(src));
        up.addObserver(observer);
        trans.uploadFile(up);
        String contentID = ((UploadProgressResp) next(UploadProgressResp.class)[0]).getContentID();
        Object[] uploaded = next(UploadFileResp.class);
        assertNull(uploaded[1]);
        assertEquals(0, ((UploadFileResp) uploaded[0]).getResultCode());

        File dir = tmp.newFolder("down");
        DownloadFileReq down = new DownloadFileReq();
        down.setContentID(contentID);
        down.setSavedPath(dir.getPath());
        NDRequest<DownloadFileReq> request = new NDRequest<DownloadFileReq>(down);
        request.addObserver(observer);
        trans.downloadFile(request);
        assertEquals(0, ((DownloadFileResp) next(DownloadFileResp.class)[0]).getResultCode());
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "notes.bin").toPath()));
    }

    @Test
    public void backedUpSmsAreListed() throws Exception {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        insertSms("13800000002", "see you at six", 1);
        insertSms("13800000003", "on my way", 2);
        ICMms mms = ICMms.Creator.getInstance();

        BackupMMSReq backup = new BackupMMSReq();
        backup.setAccount(USER);
        NDRequest<BackupMMSReq> request = new NDRequest<BackupMMSReq>(backup);
        request.addObserver(observer);
        mms.backupMMS(request);
        assertEquals(2, ((BackupMMSResp) next(BackupMMSResp.class)[0]).getBackupCount());

        GetMMSListReq list = new GetMMSListReq();
        list.setType(1);
        list.setAccount(USER);
        list.setbNum(1);
        list.seteNum(100);
        NDRequest<GetMMSListReq> listRequest = new NDRequest<GetMMSListReq>(list);
        listRequest.addObserver(observer);
        mms.getMMSList(listRequest);
        GetMMSListResq listed = (GetMMSListResq) next(GetMMSListResq.class)[0];
        assertEquals(2, listed.getNum());
        SMsg first = (SMsg) listed.getMsgs()[0].getMsg();
        SMsg second = (SMsg) listed.getMsgs()[1].getMsg();
        assertEquals("13800000002 see you at six 1", first.getAddress() + " " + first.getBody() + " " + first.getType());
        assertEquals("13800000003 on my way 2", second.getAddress() + " " + second.getBody() + " " + second.getType());
    }

    @Test
    public void rejectedRequestReachesObserverAsErrorInfo() throws Exception {
        MyApp.rcsToken = "no-such-session";
        NDRequest<UploadFileReq> up = new NDRequest<UploadFileReq>(uploadReq(tmp.newFile("a.txt")));
        up.addObserver(observer);
        ICTrans.Creator.newInstance().uploadFile(up);
        Object data = next(UploadFileResp.class)[1];
        assertTrue(data instanceof ErrorInfo);
        assertEquals("网络连接错误！", ((ErrorInfo) data).getDescripe());
    }

    private static UploadFileReq uploadReq(File file) {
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

    private void insertSms(String address, String body, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("type", type);
        values.put("read", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    /** Waits for the next notification carrying a response of the given type. */
    private Object[] next(Class<?> type) throws InterruptedException {
        while (true) {
            Object[] event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type.getSimpleName(), event);
            if (type.isInstance(event[0])) {
                return event;
            }
        }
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
