package com.huawei.nd.util;

import android.net.Uri;

import com.huawei.nd.bean.share.UploadResult;
import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.UploadProgressResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.interruptable.InterruptedException;
import com.huawei.nd.util.interruptable.Interruptable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Observer;

/**
 * <br>
 * 文件传输。<br>
 * 文件内容与服务器给出的地址之间的上传和下载：上传为分块POST（Content-Range: bytes 起-止/总长，
 * 应答为已收到的字节数），续传前GET上传地址得到已收到的字节数；下载为GET，续传时带Range。
 * 每块之间检查中断标志，已中断时抛出InterruptedException
 * <br>
 */
public class FileTransfer {
    private static final String TAG = FileTransfer.class.getName();

    /** 上传块大小 */
    private static final int BLOCK_SIZE = 64 * 1024;

    private static final int TIME_OUT = 30 * 1000;

    private final Interruptable interruptable;

    /**
     * @param interruptable
     *            任务的中断标志，可为null（不可中断）
     */
    public FileTransfer(Interruptable interruptable) {
        this.interruptable = interruptable;
    }

    /**
     * 下载地址上的全部内容
     */
    public byte[] downloadFile(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("Response code is " + conn.getResponseCode() + " not 200!");
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            copy(conn.getInputStream(), baos);
            return baos.toByteArray();
        } catch (InterruptedException e) {
            throw new IOException("interrupted");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 将内容上传到添加消息时服务器给出的地址
     * 
     * @return 0成功，-1失败
     */
    public int upLoadFile(UploadResult upld, byte[] content) {
        byte[] data = (null == content) ? new byte[0] : content;
        try {
            return upLoadBlock(upld.getRedirectionUrl(), data, data.length, 0, data.length) == data.length ? 0 : -1;
        } catch (IOException e) {
            Log.w(TAG, "upload failed: " + e);
            return -1;
        }
    }

    /**
     * 从offset起分块上传文件，每块上传后以UploadProgressResp通知观察者
     * 
     * @return 0成功，-1失败
     */
    public int upLoadFile(String url, File file, long offset, String taskID, String contentID,
            List<Observer> observers) throws InterruptedException {
        long total = file.length();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            long skipped = 0;
            while (skipped < offset) {
                long n = is.skip(offset - skipped);
                if (n <= 0) {
                    return -1;
                }
                skipped += n;
            }
            long sent = offset;
            byte[] buf = new byte[BLOCK_SIZE];
            do {
                checkInterrupted();
                int len = 0;
                int n;
                while (len < buf.length && (n = is.read(buf, len, buf.length - len)) > 0) {
                    len += n;
                }
                if (upLoadBlock(url, buf, len, sent, total) != sent + len) {
                    return -1;
                }
                sent += len;

                NDResponse<UploadProgressResp> progress = new NDResponse<UploadProgressResp>(UploadProgressResp.class);
                UploadProgressResp resp = progress.getResponse();
                resp.setTotalSize((int) total);
                resp.setUploadedSize((int) sent);
                resp.setContentID(contentID);
                resp.setUploadTaskID(taskID);
                for (Observer observer : observers) {
                    progress.addObserver(observer);
                }
                progress.notifyLoaded();
            } while (sent < total);
            return 0;
        } catch (IOException e) {
            Log.w(TAG, "upload failed: " + e);
            return -1;
        } finally {
            close(is);
        }
    }

    /**
     * 服务器已收到的上传字节数
     */
    public long getUploadedSize(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("Response code is " + conn.getResponseCode() + " not 200!");
            }
            return Long.parseLong(readText(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 下载内容到请求的保存路径（为目录时保存为其中与下载地址末段同名的文件）
     * 
     * @return 0成功，-1失败
     */
    public int downLoadFile(DownloadFileResp resp, NDRequest<DownloadFileReq> request) throws InterruptedException {
        String url = resp.getDownloadURL();
        return downLoadFile(url, targetFile(request.getRequest().getSavedPath(), url), 0);
    }

    /**
     * 从offset起下载到文件，offset大于0且服务器给出部分内容时追加到文件末尾
     * 
     * @return 0成功，-1失败
     */
    public int downLoadFile(String url, File file, long offset) throws InterruptedException {
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            conn = open(url);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                Log.w(TAG, "download failed, response code " + code);
                return -1;
            }
            os = new FileOutputStream(file, offset > 0 && code == 206);
            copy(conn.getInputStream(), os);
            return 0;
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + e);
            return -1;
        } finally {
            close(os);
            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    /**
     * 下载保存的文件
     */
    public static File targetFile(String savedPath, String url) {
        File file = new File(savedPath);
        if (file.isDirectory()) {
            file = new File(file, new File(Uri.parse(url).getLastPathSegment()).getName());
        }
        return file;
    }

    /**
     * 上传一块，返回服务器已收到的字节数
     */
    private long upLoadBlock(String url, byte[] data, int len, long start, long total) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(len);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Content-Range", "bytes " + start + "-" + Math.max(start, start + len - 1) + "/" + total);
            OutputStream os = conn.getOutputStream();
            os.write(data, 0, len);
            os.close();
            if (conn.getResponseCode() != 200) {
                throw new IOException("Response code is " + conn.getResponseCode() + " not 200!");
            }
            return Long.parseLong(readText(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        return conn;
    }

    private void copy(InputStream is, OutputStream os) throws IOException, InterruptedException {
        try {
            byte[] buf = new byte[BLOCK_SIZE];
            int len;
            while ((len = is.read(buf)) != -1) {
                checkInterrupted();
                os.write(buf, 0, len);
            }
        } finally {
            is.close();
        }
    }

    private void checkInterrupted() throws InterruptedException {
        if (null != interruptable && interruptable.isInterrupted()) {
            throw new InterruptedException();
        }
    }

    private static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int len;
        while ((len = is.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        is.close();
        return baos.toString("UTF-8").trim();
    }

    private static void close(java.io.Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (IOException e) {
                // 关闭失败不影响传输结果
            }
        }
    }
}
