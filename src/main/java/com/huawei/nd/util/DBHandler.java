package com.huawei.nd.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.nd.bean.mms.IMsg;
import com.huawei.nd.bean.mms.MMSAddr;
import com.huawei.nd.bean.mms.MMSMsg;
import com.huawei.nd.bean.mms.MMsg;
import com.huawei.nd.bean.mms.SMsg;
import com.huawei.nd.bean.share.MsgCtn;
import com.huawei.nd.bean.share.UniMsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <br>
 * 手机短彩信库的读写（content://sms、content://mms），以及短彩信与云端通用消息（UniMsg）的转换。<br>
 * 短信为云端目录""中mType为1的消息，彩信为目录"3"中mType为2的消息，彩信的第一个非SMIL部分作为附件
 * <br>
 */
public class DBHandler {
    private static final String TAG = DBHandler.class.getName();

    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri MMS_URI = Uri.parse("content://mms");

    private static final String SMS_CTLG = "";
    private static final String MMS_CTLG = "3";
    private static final int SMS_TYPE = 1;
    private static final int MMS_TYPE = 2;

    /** 短信type：1 收件箱，2 已发送 */
    private static final int SMS_INBOX = 1;
    private static final int SMS_SENT = 2;
    /** 彩信msg_box：1 收件箱，2 已发送 */
    private static final int MMS_INBOX = 1;
    private static final int MMS_SENT = 2;
    /** 彩信地址类型 */
    private static final int ADDR_FROM = 137;
    private static final int ADDR_TO = 151;
    /** 彩信PDU类型：128 发送请求，132 接收的彩信 */
    private static final int PDU_SEND_REQ = 128;
    private static final int PDU_RETRIEVE_CONF = 132;

    private static DBHandler instance;

    private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

    public static synchronized DBHandler getInstance() {
        if (null == instance) {
            instance = new DBHandler();
        }
        return instance;
    }

    private DBHandler() {
    }

    /**
     * 手机中的全部短信和彩信
     */
    public MMSMsg[] getMMSMsg(String usr) {
        List<MMSMsg> list = new ArrayList<MMSMsg>();
        querySms(usr, null, null, list);
        queryMms(usr, null, null, list);
        return list.toArray(new MMSMsg[0]);
    }

    /**
     * 按ID取手机中的短信和彩信，不存在的ID略过
     */
    public MMSMsg[] getMulitMMSMsg(String usr, String[] smsids, String[] mmsids) {
        List<MMSMsg> list = new ArrayList<MMSMsg>();
        if (null != smsids) {
            for (String id : smsids) {
                querySms(usr, "_id=?", new String[] {id}, list);
            }
        }
        if (null != mmsids) {
            for (String id : mmsids) {
                queryMms(usr, "_id=?", new String[] {id}, list);
            }
        }
        return list.toArray(new MMSMsg[0]);
    }

    /**
     * 取一条短信（index为0）或彩信，不存在时返回null
     */
    public MMSMsg getSingleMMSMsg(String usr, int index, String id) {
        List<MMSMsg> list = new ArrayList<MMSMsg>();
        if (0 == index) {
            querySms(usr, "_id=?", new String[] {id}, list);
        } else {
            queryMms(usr, "_id=?", new String[] {id}, list);
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 手机短彩信转为云端消息
     */
    public UniMsg MMS2UniMsg(MMSMsg mmsMsg) {
        UniMsg msg = new UniMsg();
        msg.setUsr(mmsMsg.getUsr());
        msg.setMsgID(mmsMsg.getContentID());
        IMsg m = mmsMsg.getMsg();
        if (m instanceof SMsg) {
            SMsg sms = (SMsg) m;
            boolean in = sms.getType() == SMS_INBOX;
            msg.setmType(SMS_TYPE);
            msg.setCtlg(SMS_CTLG);
            msg.setoID(String.valueOf(sms.getId()));
            msg.setDrct(in ? 1 : 0);
            msg.setSnd(in ? sms.getAddress() : mmsMsg.getUsr());
            msg.setRcv(in ? mmsMsg.getUsr() : sms.getAddress());
            msg.setT(sms.getDate());
            msg.setTxt(sms.getBody());
            msg.setRdFlg(sms.getRead());
        } else {
            MMsg mms = (MMsg) m;
            boolean in = mms.getM_type() == 1;
            msg.setmType(MMS_TYPE);
            msg.setCtlg(MMS_CTLG);
            msg.setoID(String.valueOf(mms.getId()));
            msg.setDrct(mms.getM_type());
            msg.setSnd(in ? mms.getAddress() : mmsMsg.getUsr());
            msg.setRcv(in ? mmsMsg.getUsr() : mms.getAddress());
            msg.setT(mms.getDate());
            msg.setTtl(mms.getSub());
            msg.setmCls(mms.getM_cls());
            msg.setRdFlg(mms.getRead());
            msg.setState(mms.getSt());
            MsgCtn ctn = new MsgCtn();
            ctn.setDatas(mms.getDatas());
            msg.setCtnLst(new MsgCtn[] {ctn});
            msg.setcNum(1);
            msg.setSz(null == mms.getDatas() ? 0 : mms.getDatas().length);
        }
        return msg;
    }

    /**
     * 云端消息转为手机短彩信，既非短信也非彩信时返回null
     */
    public MMSMsg UniMsg2MMS(UniMsg msg) {
        boolean in = msg.getDrct() == 1;
        String peer = in ? msg.getSnd() : msg.getRcv();
        IMsg m;
        if (msg.getmType() == SMS_TYPE) {
            SMsg sms = new SMsg();
            sms.setAddress(peer);
            sms.setBody(msg.getTxt());
            sms.setDate(msg.getT());
            sms.setType(in ? SMS_INBOX : SMS_SENT);
            sms.setRead(msg.getRdFlg());
            m = sms;
        } else if (msg.getmType() == MMS_TYPE) {
            MMsg mms = new MMsg();
            mms.setAddress(peer);
            mms.setDate(msg.getT());
            mms.setM_type(in ? 1 : 0);
            mms.setMsg_box(in ? MMS_INBOX : MMS_SENT);
            mms.setSub(msg.getTtl());
            mms.setM_cls(msg.getmCls());
            mms.setRead(msg.getRdFlg());
            mms.setSt(msg.getState());
            MMSAddr addr = new MMSAddr();
            addr.setAddress(peer);
            addr.setType(in ? ADDR_FROM : ADDR_TO);
            mms.setMmsAddrs(new MMSAddr[] {addr});
            MsgCtn[] ctnLst = msg.getCtnLst();
            if (null != ctnLst && ctnLst.length > 0) {
                mms.setDatas(ctnLst[0].getDatas());
            }
            m = mms;
        } else {
            return null;
        }
        MMSMsg mmsMsg = new MMSMsg();
        mmsMsg.setContentID(msg.getMsgID());
        mmsMsg.setUsr(msg.getUsr());
        mmsMsg.setMsg(m);
        return mmsMsg;
    }

    /**
     * 把短彩信写入手机
     */
    public void setMMSMsg(MMSMsg[] msgs) {
        ContentResolver resolver = MyApp.context.getContentResolver();
        for (MMSMsg mmsMsg : msgs) {
            if (mmsMsg.getMsg() instanceof SMsg) {
                SMsg sms = (SMsg) mmsMsg.getMsg();
                ContentValues values = new ContentValues();
                values.put("address", sms.getAddress());
                values.put("body", sms.getBody());
                values.put("date", parseTime(sms.getDate()));
                values.put("type", sms.getType());
                values.put("read", sms.getRead());
                resolver.insert(SMS_URI, values);
            } else if (mmsMsg.getMsg() instanceof MMsg) {
                insertMms(resolver, (MMsg) mmsMsg.getMsg());
            }
        }
    }

    /**
     * 删除手机中的全部短信和彩信
     */
    public void deleteAllMMS() {
        ContentResolver resolver = MyApp.context.getContentResolver();
        resolver.delete(SMS_URI, null, null);
        resolver.delete(MMS_URI, null, null);
    }

    private void querySms(String usr, String selection, String[] args, List<MMSMsg> list) {
        Cursor c = MyApp.context.getContentResolver().query(SMS_URI,
                new String[] {"_id", "address", "body", "date", "type", "read"}, selection, args, "date");
        if (null == c) {
            return;
        }
        try {
            while (c.moveToNext()) {
                SMsg sms = new SMsg();
                sms.setId(c.getLong(0));
                sms.setAddress(c.getString(1));
                sms.setBody(c.getString(2));
                sms.setDate(formatTime(c.getLong(3)));
                sms.setType(c.getInt(4));
                sms.setRead(c.getInt(5));
                list.add(newMMSMsg(usr, sms));
            }
        } finally {
            c.close();
        }
    }

    private void queryMms(String usr, String selection, String[] args, List<MMSMsg> list) {
        ContentResolver resolver = MyApp.context.getContentResolver();
        Cursor c = resolver.query(MMS_URI, new String[] {"_id", "date", "msg_box", "read", "sub", "m_cls", "st"},
                selection, args, "date");
        if (null == c) {
            return;
        }
        try {
            while (c.moveToNext()) {
                MMsg mms = new MMsg();
                long id = c.getLong(0);
                mms.setId(id);
                // 彩信时间以秒为单位
                mms.setDate(formatTime(c.getLong(1) * 1000));
                mms.setMsg_box(c.getInt(2));
                mms.setM_type(c.getInt(2) == MMS_INBOX ? 1 : 0);
                mms.setRead(c.getInt(3));
                mms.setSub(c.getString(4));
                mms.setM_cls(c.getString(5));
                mms.setSt(c.getInt(6));
                mms.setMmsAddrs(queryMmsAddrs(resolver, id));
                for (MMSAddr addr : mms.getMmsAddrs()) {
                    if (addr.getType() == (mms.getM_type() == 1 ? ADDR_FROM : ADDR_TO)) {
                        mms.setAddress(addr.getAddress());
                        break;
                    }
                }
                mms.setDatas(queryMmsData(resolver, id));
                list.add(newMMSMsg(usr, mms));
            }
        } finally {
            c.close();
        }
    }

    private MMSAddr[] queryMmsAddrs(ContentResolver resolver, long id) {
        List<MMSAddr> addrs = new ArrayList<MMSAddr>();
        Cursor c = resolver.query(Uri.parse("content://mms/" + id + "/addr"), new String[] {"address", "type"}, null,
                null, null);
        if (null != c) {
            try {
                while (c.moveToNext()) {
                    MMSAddr addr = new MMSAddr();
                    addr.setAddress(c.getString(0));
                    addr.setType(c.getInt(1));
                    addrs.add(addr);
                }
            } finally {
                c.close();
            }
        }
        return addrs.toArray(new MMSAddr[0]);
    }

    /**
     * 彩信第一个非SMIL部分的数据：文本部分取其text，其他部分读取其文件
     */
    private byte[] queryMmsData(ContentResolver resolver, long id) {
        Cursor c = resolver.query(Uri.parse("content://mms/part"), new String[] {"_id", "ct", "text"}, "mid=?",
                new String[] {String.valueOf(id)}, "_id");
        if (null == c) {
            return null;
        }
        try {
            while (c.moveToNext()) {
                if ("application/smil".equals(c.getString(1))) {
                    continue;
                }
                if (null != c.getString(2)) {
                    return c.getString(2).getBytes("UTF-8");
                }
                InputStream is = resolver.openInputStream(Uri.parse("content://mms/part/" + c.getLong(0)));
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    return baos.toByteArray();
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "read mms part failed: " + e);
        } finally {
            c.close();
        }
        return null;
    }

    private void insertMms(ContentResolver resolver, MMsg mms) {
        ContentValues values = new ContentValues();
        values.put("date", parseTime(mms.getDate()) / 1000);
        values.put("msg_box", mms.getMsg_box());
        values.put("read", mms.getRead());
        values.put("sub", mms.getSub());
        values.put("m_cls", mms.getM_cls());
        values.put("st", mms.getSt());
        values.put("m_type", mms.getM_type() == 1 ? PDU_RETRIEVE_CONF : PDU_SEND_REQ);
        Uri uri = resolver.insert(MMS_URI, values);
        if (null == uri) {
            return;
        }
        String id = uri.getLastPathSegment();
        if (null != mms.getMmsAddrs()) {
            for (MMSAddr addr : mms.getMmsAddrs()) {
                ContentValues av = new ContentValues();
                av.put("address", addr.getAddress());
                av.put("type", addr.getType());
                av.put("charset", 106);
                resolver.insert(Uri.parse("content://mms/" + id + "/addr"), av);
            }
        }
        if (null != mms.getDatas()) {
            ContentValues pv = new ContentValues();
            pv.put("mid", id);
            pv.put("ct", "application/octet-stream");
            Uri part = resolver.insert(Uri.parse("content://mms/" + id + "/part"), pv);
            if (null != part) {
                try {
                    OutputStream os = resolver.openOutputStream(part);
                    try {
                        os.write(mms.getDatas());
                    } finally {
                        os.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "write mms part failed: " + e);
                }
            }
        }
    }

    private static MMSMsg newMMSMsg(String usr, IMsg msg) {
        MMSMsg mmsMsg = new MMSMsg();
        mmsMsg.setUsr(usr);
        mmsMsg.setMsg(msg);
        return mmsMsg;
    }

    private synchronized String formatTime(long millis) {
        return format.format(new Date(millis));
    }

    /**
     * 无时间或格式不对时取当前时间
     */
    private synchronized long parseTime(String time) {
        try {
            return null == time ? System.currentTimeMillis() : format.parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
