package com.huawei.nd.ic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.nd.bean.mms.BackupMMSReq;
import com.huawei.nd.bean.mms.BackupMMSResp;
import com.huawei.nd.bean.mms.DelMMSReq;
import com.huawei.nd.bean.mms.DownloadMMSReq;
import com.huawei.nd.bean.mms.DownloadMMSResp;
import com.huawei.nd.bean.mms.DownloadMultiMMSReq;
import com.huawei.nd.bean.mms.DownloadMultiMMSResp;
import com.huawei.nd.bean.mms.DownloadMultiMmsProgessResp;
import com.huawei.nd.bean.mms.GetMMSListReq;
import com.huawei.nd.bean.mms.GetMMSListResq;
import com.huawei.nd.bean.mms.MMSMsg;
import com.huawei.nd.bean.mms.RestoreMMSReq;
import com.huawei.nd.bean.mms.RestoreMMSResp;
import com.huawei.nd.bean.mms.RestoreProgressResp;
import com.huawei.nd.bean.mms.SMsg;
import com.huawei.nd.bean.mms.SyncMMSReq;
import com.huawei.nd.bean.mms.SyncMMSResq;
import com.huawei.nd.bean.mms.SyncProgressResp;
import com.huawei.nd.bean.mms.UploadMMSReq;
import com.huawei.nd.bean.mms.UploadMMSResp;
import com.huawei.nd.bean.mms.UploadMultiMMSReq;
import com.huawei.nd.bean.mms.UploadMultiMMSResp;
import com.huawei.nd.bean.mms.UploadMultiProgressResp;
import com.huawei.nd.bean.msg.DelUniMsgResp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/** The phone's SMS and MMS kept on the disk (ICMms). */
public class DiskMmsTest extends DiskTestBase {
    private static final Uri SMS = Uri.parse("content://sms");
    private static final Uri MMS = Uri.parse("content://mms");

    private final ICMms mms = ICMms.Creator.getInstance();

    private ContentResolver resolver;

    @Before
    public void setUpStores() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void backedUpSmsAreListed() throws Exception {
        insertSms("13800000002", "see you at six", 1);
        insertSms("13800000003", "on my way", 2);
        BackupMMSReq backup = new BackupMMSReq();
        backup.setAccount(USER);
        mms.backupMMS(request(backup));
        assertEquals(2, response(BackupMMSResp.class).getBackupCount());

        MMSMsg[] listed = list();
        assertEquals(2, listed.length);
        SMsg first = (SMsg) listed[0].getMsg();
        SMsg second = (SMsg) listed[1].getMsg();
        assertEquals("13800000002 see you at six 1", first.getAddress() + " " + first.getBody() + " " + first.getType());
        assertEquals("13800000003 on my way 2", second.getAddress() + " " + second.getBody() + " " + second.getType());
    }

    @Test
    public void restoreAndSyncReportProgress() throws Exception {
        insertSms("13800000002", "see you at six", 1);
        BackupMMSReq backup = new BackupMMSReq();
        backup.setAccount(USER);
        mms.backupMMS(request(backup));
        response(BackupMMSResp.class);
        clearPhone();
        insertSms("13800000003", "on my way", 2);

        SyncMMSReq sync = new SyncMMSReq();
        sync.setAccount(USER);
        mms.syncMMS(request(sync));
        assertEquals(2, response(SyncMMSResq.class).getSyncCount());
        SyncProgressResp synced = last(SyncProgressResp.class);
        assertEquals("1 2/2", synced.getType() + " " + synced.getSucCount() + "/" + synced.getTotalNum());
        assertEquals("see you at six|on my way", smsBodies());

        clearPhone();
        RestoreMMSReq restore = new RestoreMMSReq();
        restore.setAccount(USER);
        mms.restoreMMS(request(restore));
        assertEquals(2, response(RestoreMMSResp.class).getRestoreCount());
        RestoreProgressResp restored = last(RestoreProgressResp.class);
        assertEquals("2/2", restored.getSucCount() + "/" + restored.getTotalNum());
        assertEquals("see you at six|on my way", smsBodies());
    }

    @Test
    public void severalMessagesAreUploadedListedDownloadedAndDeleted() throws Exception {
        String sms = insertSms("13800000002", "see you at six", 1);
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3, (byte) 0xff};
        String mmsId = insertMms("13800000004", "holiday", picture);
        UploadMultiMMSReq up = new UploadMultiMMSReq();
        up.setUsr(USER);
        up.setSmsids(new String[] {sms});
        up.setMmsids(new String[] {mmsId});
        mms.uploadMultiMMS(request(up));
        assertEquals(0, response(UploadMultiMMSResp.class).getResultCode());
        assertEquals(2, last(UploadMultiProgressResp.class).getSucCount());
        assertEquals(2, count());

        MMSMsg[] listed = list();
        clearPhone();
        DownloadMultiMMSReq down = new DownloadMultiMMSReq();
        down.setUsr(USER);
        down.setMsgids(new String[] {listed[0].getContentID(), listed[1].getContentID()});
        mms.downloadMultiMMS(request(down));
        assertEquals(0, response(DownloadMultiMMSResp.class).getResultCode());
        assertEquals(2, last(DownloadMultiMmsProgessResp.class).getSucCount());
        assertEquals("see you at six", smsBodies());
        assertArrayEquals(picture, mmsPart());

        DelMMSReq del = new DelMMSReq();
        del.setMSISDN(USER);
        del.setContentID(listed[0].getContentID());
        mms.delMMS(request(del));
        assertEquals(0, response(DelUniMsgResp.class).getResultCode());
        assertEquals(1, count());
    }

    /** A text keeps its lines, blank ones and ones like section headers too, through upload and download. */
    @Test
    public void textKeepsItsLines() throws Exception {
        String body = "first line\nContent-Type: none\n\nlast line";
        UploadMMSReq up = new UploadMMSReq();
        up.setUsr(USER);
        up.setIndex(0);
        up.setId(insertSms("13800000002", body, 1));
        mms.uploadMMS(request(up));
        assertEquals(0, response(UploadMMSResp.class).getResultCode());

        clearPhone();
        DownloadMMSReq down = new DownloadMMSReq();
        down.setUsr(USER);
        down.setId(list()[0].getContentID());
        mms.downloadMMS(request(down));
        assertEquals(0, response(DownloadMMSResp.class).getResultCode());
        assertEquals(body, smsBodies());
    }

    private MMSMsg[] list() throws InterruptedException {
        GetMMSListReq list = new GetMMSListReq();
        list.setType(1);
        list.setAccount(USER);
        list.setbNum(1);
        list.seteNum(100);
        mms.getMMSList(request(list));
        return response(GetMMSListResq.class).getMsgs();
    }

    private int count() throws InterruptedException {
        GetMMSListReq list = new GetMMSListReq();
        list.setType(0);
        list.setAccount(USER);
        mms.getMMSList(request(list));
        return response(GetMMSListResq.class).getNum();
    }

    /** The last notification so far carrying a response of this type. */
    private <T> T last(Class<T> type) {
        synchronized (seen) {
            for (int i = seen.size() - 1; i >= 0; i--) {
                if (type.isInstance(seen.get(i))) {
                    return type.cast(seen.get(i));
                }
            }
        }
        return null;
    }

    private void clearPhone() {
        resolver.delete(SMS, null, null);
        resolver.delete(MMS, null, null);
    }

    private String insertSms(String address, String body, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("type", type);
        values.put("read", 1);
        return resolver.insert(SMS, values).getLastPathSegment();
    }

    /** A received MMS from address with one part holding data. */
    private String insertMms(String address, String subject, byte[] data) throws Exception {
        ContentValues pdu = new ContentValues();
        pdu.put("date", System.currentTimeMillis() / 1000);
        pdu.put("msg_box", 1);
        pdu.put("read", 1);
        pdu.put("sub", subject);
        String id = resolver.insert(MMS, pdu).getLastPathSegment();
        ContentValues addr = new ContentValues();
        addr.put("address", address);
        addr.put("type", 137);
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), addr);
        ContentValues part = new ContentValues();
        part.put("mid", id);
        part.put("ct", "image/png");
        try (OutputStream os = resolver.openOutputStream(resolver.insert(Uri.parse("content://mms/" + id + "/part"), part))) {
            os.write(data);
        }
        return id;
    }

    private String smsBodies() {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = resolver.query(SMS, new String[] {"body"}, null, null, "date")) {
            while (c.moveToNext()) {
                sb.append(sb.length() == 0 ? "" : "|").append(c.getString(0));
            }
        }
        return sb.toString();
    }

    /** The data of the one MMS part on the phone. */
    private byte[] mmsPart() throws Exception {
        try (Cursor c = resolver.query(Uri.parse("content://mms/part"), new String[] {"_id"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            try (InputStream is = resolver.openInputStream(Uri.parse("content://mms/part/" + c.getLong(0)))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                is.transferTo(out);
                return out.toByteArray();
            }
        }
    }

    /** The device's MMS store (content://mms: messages, their addresses and parts), which Robolectric lacks. */
    public static class MmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, date INTEGER, msg_box INTEGER, read INTEGER, sub TEXT,"
                    + " m_cls TEXT, st INTEGER, m_type INTEGER)");
            db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER,"
                    + " charset INTEGER)");
            db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            if (path.size() == 2 && "addr".equals(path.get(1))) {
                return db.query("addr", projection, "msg_id=?", new String[] {path.get(0)}, null, null, order);
            }
            return db.query(path.isEmpty() ? "pdu" : "part", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<String> path = uri.getPathSegments();
            if (path.isEmpty()) {
                return ContentUris.withAppendedId(uri, db.insert("pdu", null, values));
            }
            if ("addr".equals(path.get(1))) {
                values.put("msg_id", path.get(0));
                return ContentUris.withAppendedId(uri, db.insert("addr", null, values));
            }
            values.put("mid", path.get(0));
            Uri part = Uri.parse("content://mms/part/" + db.insert("part", null, values));
            // The part's data, read and written through the resolver's streams.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            ShadowContentResolver streams = Shadows.shadowOf(getContext().getContentResolver());
            streams.registerOutputStreamSupplier(part, () -> data);
            streams.registerInputStreamSupplier(part, () -> new ByteArrayInputStream(data.toByteArray()));
            return part;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            db.delete("addr", null, null);
            db.delete("part", null, null);
            return db.delete("pdu", null, null);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
