/*
 * Gathers the app's log files into a zip with a generated device report and configuration files,
 * then posts the zip over HTTP or HTTPS to a URL from the native log library. The library drives
 * this through the callback that initialApi registers. A notify callback saves the URL in the
 * "setting_config" preferences and sends a local broadcast. A file-closed callback copies the
 * filled log on a worker thread. A caller then runs uploadLog, which calls readyUploadInfo,
 * getLogUrl, uploadLogHttp and handlerResult in turn. The static mContext, mFilePath and fileDir
 * are shared by all steps, so initialApi must run first.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciUplogCb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class UpLogApi {
    /**
     * Preference key, inside the "setting_config" file, under which the notified upload URL is
     * stored until an upload succeeds.
     */
    private static final String UPLOAD_LOG_URL_TAG = "upload_log_url_tag";

    /**
     * Return codes of uploadLog: 0 here, or the negative UPLOAD_FAILED_* values below. The
     * RESULT_* values are different codes that are passed back to the library through
     * notifyUploadLogResult.
     */
    public static final int UPLOAD_SUCCESS = 0;

    // 日志上传成功后清除的标记
    public static final String CRASH_TAG = "crash_tag";

    // 上传文件不存在
    public static final int UPLOAD_FAILED_FILE_DISEXIST = -1;

    // http上传超时
    public static final int UPLOAD_FAILED_TIME_OUT = -2;

    // http建立连接失败
    public static final int UPLOAD_FAILED_HTTP_FAILED = -3;

    // 日志上传成功
    public static final int RESULT_SUCCESS = 900;
    
    // 日志上传失败
    public static final int RESULT_FAILED = 952;
    
    //日志上传取消（无网络）
    public static final int RESULT_USERCANCELED = 902;
    private static final String TAG = UpLogApi.class.getSimpleName();

    /**
     * Marks a log that has already been repaired and copied. copyLog2ZipPath prepends it, and the
     * other methods use it to tell processed logs from raw ones.
     */
    private static final String COMPRESS_PREFIX = "En_";

    private static final String COMPRESS_SUFFIX_NAME_ZIP = "zip";
    
    /**
     * Plain suffix used in endsWith tests, so any name ending in "log" matches, including longer
     * extensions that end in those letters. It also forms the ".log" extension of repaired copies.
     */
    private static final String COMPRESS_SUFFIX = "log";

    private static final String HTTP_CHARSET = "UTF-8";

    private static final int HTTP_PORT = 80;

    private static final int HTTPS_PORT = 443;

    /**
     * Paths relative to the app's data directory "/data/data/<package>"; readyUploadInfo adds each
     * one to the zip only if it exists.
     */
    private static final String paramPlistFileName = "/conf/param.plist";

    private static final String provisionFileName = "/provision.xml";

    private static final String provisionsFileName = "/provisions.xml";

    /**
     * Set by initialApi. While it is null, getLogUrl returns null, saveUrl does nothing and
     * readyUploadInfo stops before zipping.
     */
    private static Context mContext = null;

    // 上传Log连接超时（ms）
    private static final int CONNECTION_TIME_OUT = 20000;

    // 上传Log连接时间超时（ms）
    private static final int SOCKET_WAIT_TIME = CONNECTION_TIME_OUT * 3 + 15000;

    /**
     * Must be called before any upload. It stores the context used for preferences, device info
     * and broadcasts, and it registers the callback through which the library starts uploads and
     * hands over filled log files.
     */
    public static void initialApi(Context context) {
        mContext = context;
        
        SciUplogCb.setCallback(sciUplogCb);
    }

    /**
     * Entry points called by the native log library. Only the notify and file-closed callbacks
     * act; the result callback only logs.
     */
    private static SciUplogCb.Callback sciUplogCb = new SciUplogCb.Callback() {
        @Override
        public final void sciUplogCbUplogNotify(String logUrl) {
            SciLog.d(TAG, "access sciUplogCbUplogNotify");
            // Saves the URL and then broadcasts, so that a receiver which calls uploadLog finds
            // the URL in preferences.
            startUpLoadLogBroadcast(logUrl);
        }

        @Override
        public final void sciUplogCbUplogResult(int result) {
            SciLog.d(TAG, "access sciUplogCbUplogResult");
        }

        @Override
        public final void sciUplogCbUplogFileClosed(String fileName) {
            SciLog.d(TAG, "access sciUplogCbUplogFileClosed");
            // Runs the copy on a new thread so the library's callback returns at once.
            startCopyLogFile(fileName);
        }
    };



    /**
     * A count below 2 is refused locally: the method returns 1 without calling the library.
     * Otherwise it returns the library's result.
     */
    public static int setLogFileCount(int fileCount) {
        if (fileCount < 2) {
            return 1;
        }

        return SciUplog.setLogFileCount(fileCount);
    }

    /**
     * 更新Log上传的结果
     * 
     * @param result
     *            Log上传的结果
     * @return 0 : 成功
     */
    private static int notifyUploadLogResult(int result) {
        return SciUplog.result(result);
    }

    /**
     * 获取Log上传的Url
     * 
     * @param url
     *            获取到的Url
     * @return 0 : 成功
     */
    private static int getAutoLogUploadUrl(String[] url) {
        return SciUplog.getUrl(url);
    }

    
    //上传文件夹路径
    private static String mFilePath = "";

    public static String getCurrentLogPath() {
        // An empty override, which is the initial value, falls back to the library's path.
        return !TextUtils.isEmpty(mFilePath) ? mFilePath : SciSys
                .getCurLogPath();
    }
    
    public static void setCurrentLogPath(String path){
        mFilePath = path;
    }
    public static String getLogPathInWorkPath() {
        return SciSys.getLogPathInWorkPath();
    }

    public static String getLogPathInSDCard() {
        return SciSys.getLogPathInSDCard();
    }

    /** 关闭UpLogApi相关资源 **/
    public static void closeApi() {
    
    }
    
    /**
     * 上传日志
     * 
     * @param maxSize
     *            日志或者文件的最大值(注意:不包括异常日志)(以Byte为单位)
     * @return int<br>
     *         {@link #UPLOAD_FAILED_FILE_DISEXIST 上传的文件不存在}<br>
     *         {@link #UPLOAD_FAILED_HTTP_FAILED Http上传失败}<br>
     *         {@link #UPLOAD_SUCCESS 上传成功}
     */
    public int uploadLog(int maxSize) {
        SciLog.d(TAG, "====================Sltart upload log========================");
        // 准备上传相关文件并压缩
        readyUploadInfo(maxSize);

        // 获取后台配置的上传LogUrl
        String logUploadUrl = getLogUrl();

        // 使用Http的方式将zip文件上传给网管
        int result = uploadLogHttp(logUploadUrl, getZipPath());
        
        //处理上传后的结果
        handlerResult(result);

        SciLog.d(TAG, "====================End upload log========================");
        return result;
    }
    
    /**
     * 根据上传结果，进行相应的后续处理
     * @param result 上传结果
     */
    private void handlerResult(int result) {
        // 删除压缩包文件
        SysApi.FileUtils.deleteFile(getZipPath());

        switch (result) {
            case UPLOAD_SUCCESS:
                notifyUploadLogResult(RESULT_SUCCESS);
                if (mContext != null) {
                    SharedPreferences mPref = mContext.getSharedPreferences(
                            "setting_config",
                            Context.MODE_PRIVATE);
                    // 删除保存的上传日志地址以及CRASH_TAG
                    mPref.edit().putString(UPLOAD_LOG_URL_TAG, null).commit();
                    // Each preference write uses its own editor and commit, so the two keys are
                    // written synchronously, one after the other.
                    mPref.edit().putBoolean(CRASH_TAG, false).commit();
                }
                break;
            default:
                notifyUploadLogResult(RESULT_FAILED);
                break;
        }
    }
    
    /**
     * Prefers the URL stored by the notify callback and falls back to the library's URL. It
     * returns "" when neither is available, and then the URL constructor in uploadLogHttp throws,
     * giving UPLOAD_FAILED_HTTP_FAILED.
     */
    private String getLogUrl() {
        String loguploadUrl = null;
        if (mContext == null) {
            return null;
        }
        SharedPreferences profile = mContext.getSharedPreferences("setting_config",
                Context.MODE_PRIVATE);
        loguploadUrl = profile.getString(UPLOAD_LOG_URL_TAG, "");
        if (TextUtils.isEmpty(loguploadUrl)) {
            String[] url = new String[1];
            if (getAutoLogUploadUrl(url) == 0) {
                loguploadUrl = url[0];
            }
        }
        return loguploadUrl;
    }

    
    /**
     * 准备上传的日志文件
     * 
     * @param maxSize
     *            Log的最大值(注意:该值并不包括异常log)
     */
    private void readyUploadInfo(int maxSize) {
        SciLog.d(TAG, "readyUploadInfo() start!, maxSize = " + maxSize);

        // 首先复制当前最后Log
        copyLastLog();

        // 取得需要上传的文件的list
        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        // Returning here leaves no new zip, so the upload that follows fails with
        // UPLOAD_FAILED_FILE_DISEXIST.
        if (null == allFile) {
            SciLog.d(TAG, "readyUploadInfo(), allFile is null, upload failed!");
            return;
        }

        // 检查文件大小是否超标,需要上传的文件,且根据修改时间从新旧排序
        List<String> files = checkFileSize(allFile, maxSize);

        if (mContext == null) {
            SciLog.d(TAG, "readyUploadInfo(), mContext is null, upload failed!");
            return;
        }
        // 创建设备信息
        createDeviceInfo(mContext);

        // 将设备信息日志加入到上传的list中
        if (SysApi.FileUtils.isFileExist(getDeviceInfoSaveFileDir(mContext))) {
            files.add(getDeviceInfoSaveFileDir(mContext));
        }

        // 加入 provisions.xml 文件到待上传文件list中
        String dataPath = "/data/data/" + mContext.getApplicationContext().getPackageName();
        if (SysApi.FileUtils.isFileExist(dataPath + provisionsFileName)) {
            files.add(dataPath + provisionsFileName);
        }

        // 加入 provision.xml 文件到待上传文件list中
        if (SysApi.FileUtils.isFileExist(dataPath + provisionFileName)) {
            files.add(dataPath + provisionFileName);
        }

        // 将param.plist加入到上传的list中
        if (SysApi.FileUtils.isFileExist(dataPath + paramPlistFileName)) {
            files.add(dataPath + paramPlistFileName);
        }

        // 将crashreport.txt加入到上传的list中
        if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + crashLogFileName)) {
            files.add(getCurrentLogPath() + crashLogFileName);
        }

        // 将SDKCrashreport.txt 加入到上传的list中
        if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + sdkCrashLogFileNmae)) {
            files.add(getCurrentLogPath() + sdkCrashLogFileNmae);
        }

        // 先删除已有的log压缩包
        if (SysApi.FileUtils.isFileExist(getZipPath())) {
            // Removes any earlier zip so that zipFiles writes a fresh archive.
            SysApi.FileUtils.deleteFile(getZipPath());
        }

        // 压缩日志文件
        logZipFiles(files);

        SciLog.d(TAG, "readyUploadInfo() end!");
    }
    
    /**
     * @param needZippedFiles
     *            要压缩的文件
     */
    private void logZipFiles(List<String> needZippedFiles) {
        File zipFile = new File(getZipPath());

        if (needZippedFiles.size() == 0) return;
        
        ArrayList<File>zipList=new ArrayList<File>();
        for(int i=0;i<needZippedFiles.size();i++){
            zipList.add(new File(needZippedFiles.get(i)));
        }
        Object[]sss=zipList.toArray();
        File[] fileArray = new File[sss.length];
        for (int i = 0; i < sss.length; ++i) {
            fileArray[i] = (File)sss[i];
            Log.e("km", "sss[i]"+fileArray[i]);
        }  
       
        SysApi.FileUtils.zipFiles(fileArray, zipFile);
    }


    
    /**
     * 获取压缩文件的路径
     */
    private String getZipPath() {
        // Plain concatenation with no separator, so this gives ".../log.zip" only when the current
        // log path ends with a separator.
        return getCurrentLogPath() + "log.zip";
    }
    
    
    /**
     * Per-instance watchdog for the running POST. startTimer replaces it, and uploadLogHttp
     * cancels it on each path that follows a successful client call.
     */
    private Timer mTimer = null;

    /**
     * Called from the library's notify callback with the server URL. The intent is sent through
     * LocalBroadcastManager, so only receivers inside this app get it.
     */
    private static void startUpLoadLogBroadcast(String logUrl) {
        Intent upLogIntent = new Intent("com.huawei.rcs.log.UPLOAD_REQUEST");
        upLogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SciLog.d(TAG, "uploadLogUrl = " + logUrl);
        
        saveUrl(logUrl);

        // 客户端收到网管通知后应调用上传日志接口
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(upLogIntent);
    }
    
    
    /**
     * Writes the URL with commit before the broadcast goes out, so the stored value is already
     * there when a receiver reads it. It does nothing without a context.
     */
    private static void saveUrl(String logUrl) {
        if (mContext == null) {
            SciLog.e(TAG, "mContext == null");
            return;
        }

        SharedPreferences mPref = mContext.getSharedPreferences(
                "setting_config", Context.MODE_PRIVATE);
        // save UploadLog Url
        mPref.edit().putString(UPLOAD_LOG_URL_TAG, logUrl).commit();
    }

    /**
     * The worker thread runs copyFilledLog, which takes the class lock and so cannot overlap
     * copyLastLog or another copy.
     */
    private static void startCopyLogFile(final String LogFileName) {
        Thread chooseThread = new Thread(new Runnable() {
            @Override
            public final void run() {
                copyFilledLog(LogFileName);
            }
        });

        chooseThread.start();
    }
    
    /**
     * 复制以前最后的Log
     */
    public static synchronized void copyLastLog() {
        SciLog.d(TAG, "----------------------------------------");
        // 在复制前将原始日志全部刷新到文件里
        int result = SciUplog.getFlushLog();
        if (result != 0) {
            SciLog.d(TAG, "getFlushLog() failed.");
        }
        
        // 取得别的目录（work目录）的文件列表
        List<String> others = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), null, true);
        // Nothing is done when the work directory is empty or cannot be listed.
        if (others == null || others.size() <= 0) return;

        // 未压缩的Log文件修复后拷贝到压缩目录，其它文件在有SDCard时移动到压缩目录
        for (String fileName : others) {
            // Files that are already processed, or that do not end in "log", are moved only when
            // external storage exists; otherwise they stay. Raw logs are repaired into the current
            // log path and kept in place (isDelete false), because the library may still be
            // writing them.
            if (fileName.contains(COMPRESS_PREFIX)
                    || !fileName.endsWith(COMPRESS_SUFFIX)) {
                if (SysApi.FileUtils.isExistSDCard()) {
                    moveFile2ZipPath(fileName);
                }
                continue;
            }

            copyLog2ZipPath(fileName, false);
        }
    }


    /** 拷贝写满后的Log文件并删除原始文件 **/
    private static synchronized void copyFilledLog(String fileName) {
        long fileLastMod = new File(fileName).lastModified();

        copyLog2ZipPath(fileName, true);

        checkOtherFile(fileLastMod);
    }

    /**
     * 检查未处理的文件并进行相应处理
     * @param fileLastMod
     */
    private static void checkOtherFile(long fileLastMod) {
        SciLog.d(TAG, "checkOtherFile() start! modifyTime = " + fileLastMod);
        
        List<String> others = SysApi.FileUtils.getListFiles(getLogPathInWorkPath(), "", true);
        if (others == null || others.size() <= 1) return;
        
        // True when logs are kept in the work directory itself; then there is nowhere to move
        // files and the move step is skipped.
        boolean inZip = getCurrentLogPath().equals(getLogPathInWorkPath());

        for (String other : others) {
            // 当前Log目录不是work目录时，将已压缩的文件、txt和zip文件移动到当前Log目录
            if (!inZip
                    && (other.contains(COMPRESS_PREFIX)
                    || other.endsWith(".txt") || other
                    .endsWith(COMPRESS_SUFFIX_NAME_ZIP))) {
                moveFile2ZipPath(other);

                continue;
            }

            if (other.contains(COMPRESS_PREFIX) || !other.endsWith(COMPRESS_SUFFIX)) {
                continue;
            }
            
            File file = new File(other);
            if (file.lastModified() < fileLastMod) {
                copyLog2ZipPath(other, true);
            }
        }
    }

    
    /**
     * 移动文件到压缩目录
     * @param filePath 待移动文件路径
     */
    private static void moveFile2ZipPath(String filePath) {
        SciLog.d(TAG, " moveFile2ZipPath() start! file is " + filePath);

        // 获取原始Log文件名称
        String desFileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        File tmpFile = new File(filePath);
        if (!tmpFile.exists()) {
            SciLog.d(TAG, " copyZip2CurPath() failed! file : " + filePath
                    + " not exist!");
            return;
        }

        File dstFile = new File(getCurrentLogPath() + desFileName);
        // 目标文件存在且最新，删除原始文件
        if (dstFile.exists() && dstFile.lastModified() > tmpFile.lastModified()) {
            tmpFile.delete();
        } else {
            SysApi.FileUtils.copyfile(tmpFile, dstFile, true);
            // 删除原始文件
            tmpFile.delete();
            SciLog.d(TAG, " moveFile2ZipPath() end!");
        }
    }

    /**
     * 将Log文件修复后拷贝到log压缩包的目录
     * 
     * @param filePath
     *            拷贝的文件路径
     */
    private static synchronized void copyLog2ZipPath(String filePath, boolean isDelete) {
        SciLog.d(TAG, "copyLogToCurPath() start! filePath = " + filePath
                + " ,isDelete = " + isDelete);

        // 文件名为空、已压缩的Log、zip和txt文件不需要拷贝
        if (TextUtils.isEmpty(filePath)
                || filePath.contains(COMPRESS_PREFIX)
                && filePath.endsWith(COMPRESS_SUFFIX)
                || filePath.endsWith(COMPRESS_SUFFIX_NAME_ZIP)
                || filePath.endsWith(".txt")) {
            return;
        }

        try {
            // 获取原始Log文件名称
            String fileName = filePath.substring(filePath
                    .lastIndexOf("/") + 1, filePath.length());

            File file = new File(filePath);
            // 定制压缩Log文件名称
            String desLogFileName = COMPRESS_PREFIX
                    + fileName.substring(0, fileName.lastIndexOf(".") + 1)
                    + COMPRESS_SUFFIX;

            File dstFile = SysApi.FileUtils.createFile(getCurrentLogPath()
                    + File.separator + desLogFileName);   

            // 对Log进行修复后，利用库将Log拷贝到压缩临时路径下面
            int result = SciUplog.fixupXLogFile(filePath, dstFile.getPath());
            if (result != 0) {
                SciLog.d(TAG, "fixupXLogFile() failed. result = " + result);
            }
            
            // 删除Log文件
            if (isDelete && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            SciLog.e(TAG, "copyLogToCurPath() failed! error message : "
                    + e.getMessage());
        }
    }
    
    /**
     * 判断取得的文件是否OK，总大小超过文件大小的最大值后，就不再加入更旧的文件，以免
     * 文件过大造成无法上传的状况
     * 
     * @param files
     *            待检查文件list
     * @param fileMaxSize
     *            文件的最大值
     * @return 满足大小条件的list
     */
    private List<String> checkFileSize(List<String> files, int fileMaxSize) {
        SciLog.d(TAG, " checkFileSize() start!, fileMaxSize = " + fileMaxSize);
        if (null == files) {
            return null;
        }
        
        SciLog.d(TAG, "checkFileSize(), cur files are : " + files);
        
        List<String> resultFiles = new ArrayList<String>();
        int totalSize = 0;
        final Map<Long, String> map = new TreeMap<Long, String>();
        try {
            // 根据文件修改时间从新到旧排序
            for (String temp : files) {
                if ((!temp.contains(COMPRESS_PREFIX) && !temp
                        .contains(COMPRESS_SUFFIX_NAME_ZIP))
                        || temp.equals(getZipPath())) {
                    continue;
                }

                long key = new File(temp).lastModified();
                while (map.containsKey(key * (-1))) {
                    key--;
                }
                map.put(key * (-1), temp);

            }

            for (Map.Entry<Long, String> entry : map.entrySet()) {
                File file = new File(entry.getValue());
                // The limit is checked before a file is added, so the file that crosses it is
                // still included. With a maximum of 100 and sizes 60, 50 and 30, the first two are
                // kept for a total of 110 and the third is dropped.
                if (totalSize > fileMaxSize) {
                    break;
                }
                
                totalSize += file.length();
                resultFiles.add(entry.getValue());
            }

            SciLog.d(TAG, " checkFileSize() end! result files are : " + resultFiles);
        } catch (Exception e) {
            SciLog.e(TAG, "checkFileSize() failed! error message : " + e.getMessage());
        }

        return resultFiles;
    }

    
    /**
     * Http 上传 Log
     * 
     * @param logUploadUrl
     *            上传文件的Url
     * @param zipPath
     *            上传文件的路径
     * @return 0 : 成功<br>
     *         -1 : 上传的文件不存在<br>
     *         -3 : http请求失败
     */
    private int uploadLogHttp(String logUploadUrl, String zipPath) {
        SciLog.d(TAG, " uploadLogHttp() start! logUrl = " + logUploadUrl
                + ", filePath = " + zipPath);
        File file = new File(zipPath);
        if (!file.exists()) {
            SciLog.e(TAG, "uploadLogHttp(), file does not exist! file path is " + zipPath);
            return UPLOAD_FAILED_FILE_DISEXIST;
        }
        
        URL url;
        try {
            url = new URL(logUploadUrl);
        } catch (MalformedURLException e) {
            SciLog.e(TAG, "uploadLogHttp(), new URL failed! error message :" + e.getMessage()
                    + ",logUrl = " + logUploadUrl);
            return UPLOAD_FAILED_HTTP_FAILED;
        }

        /*------------------ set auth start ---------------*/
        Credentials creds = new UsernamePasswordCredentials("UPLOAD_USERNAME", "UPLOAD_PASSWORD");

        String host = url.getHost();
        // getPort returns -1 when the URL has no explicit port, and AuthScope treats -1 as any
        // port.
        int port = url.getPort();
        AuthScope as = new AuthScope(host, port, "FileStore Authenticate");
        BasicCredentialsProvider bcp = new BasicCredentialsProvider();
        bcp.setCredentials(as, creds);
        HttpClient client = getNewHttpClient();
        ((AbstractHttpClient) client).setCredentialsProvider(bcp);

        /*------------------set auth end ---------------*/

        /* 创建http协议相关对象进行数据提交 **/
        HttpPost post = new HttpPost(logUploadUrl);

        MultipartEntity multipartEntity = new MultipartEntity();
        FileBody fileBody = new FileBody(file);
        multipartEntity.addPart("file", fileBody);
        post.setEntity(multipartEntity);

        HttpResponse response = null;
        try {
            // The timer is started before execute, so a request that hangs past 5 minutes is
            // aborted from the timer thread and execute then throws.
            startTimer(post);
            response = client.execute(post);
        } catch (ClientProtocolException e) {
            SciLog.e(TAG, "http connectioned first time failed! ClientProtocolException message is "
                    + e.getMessage());
            client.getConnectionManager().shutdown();
            mTimer.cancel();
            return UPLOAD_FAILED_HTTP_FAILED;
        } catch (IOException e) {
            SciLog.e(TAG, "http connectioned first time failed! IOException message is "
                + e.getMessage());
            try {
                // The retry reuses the same post and the same running timer, so both attempts
                // share one 5-minute limit.
                response = client.execute(post);
            } catch (ClientProtocolException e1) {
                SciLog.e(TAG,
                        "http connectioned second time failed! ClientProtocolException message is "
                                + e1.getMessage());
                client.getConnectionManager().shutdown();
                mTimer.cancel();
                return UPLOAD_FAILED_HTTP_FAILED;
            } catch (IOException e1) {
                SciLog.e(TAG,
                        "http connectioned second time failed! IOException message is "
                                + e1.getMessage());
                client.getConnectionManager().shutdown();
                mTimer.cancel();
                return UPLOAD_FAILED_HTTP_FAILED;
            }
        }
        
        // 服务器返回非200时判定上传失败
        if (response != null) {
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                SciLog.e(TAG, 
                        "http connectioned second time failed! The server returns statusCode is "
                                + response.getStatusLine().getStatusCode());
                client.getConnectionManager().shutdown();
                mTimer.cancel();
                return UPLOAD_FAILED_HTTP_FAILED;
            }
        }
        
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
        mTimer.cancel();
        return UPLOAD_SUCCESS;
    }
    
    /***
     * 开启5分钟的定时器，超时后中止尚未完成的上传请求。
     * @param post
     */
    private void startTimer(final HttpPost post) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // 开启定时器，5分钟一个
        try {
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    LogApi.d(TAG, "startTimer(), time out.");
                    if (post != null) {
                        LogApi.d(TAG, "startTimer(), abort post request.");
                        post.abort();
                    }
                }
            }, 300000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a thread-safe client with HTTP 1.1, UTF-8, 20 s connect and 75 s read timeouts, with
     * "http" on port 80 and "https" on port 443. If any of the listed key or TLS setup exceptions
     * occurs, it returns a plain DefaultHttpClient without these settings.
     */
    private static HttpClient getNewHttpClient() {
        SciLog.d(TAG, " getNewHttpClient() start!");
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null gives an empty keystore, which is only handed to the parent
            // constructor; the sockets themselves come from the overriding class below.
            trustStore.load(null, null);

            // 使用系统默认的证书校验建立https连接
            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            // 校验服务器主机名
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, UpLogApi.HTTP_CHARSET);
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIME_OUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_WAIT_TIME);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), UpLogApi.HTTP_PORT));
            registry.register(new Scheme("https", sf, UpLogApi.HTTPS_PORT));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (KeyStoreException e) {
            SciLog.e(TAG, "KeyStoreException message is " + e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            SciLog.e(TAG, "NoSuchAlgorithmException message is " + e.getMessage(), e);
        } catch (CertificateException e) {
            SciLog.e(TAG, "CertificateException message is " + e.getMessage(), e);
        } catch (IOException e) {
            SciLog.e(TAG, "IOException message is " + e.getMessage(), e);
        } catch (KeyManagementException e) {
            SciLog.e(TAG, "KeyManagementException message is " + e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            SciLog.e(TAG, "UnrecoverableKeyException message is " + e.getMessage(), e);
        }

        return new DefaultHttpClient();
    }
    
    /**
     * Creates the HTTPS sockets from its own TLS SSLContext instead of from the keystore given to
     * the parent. The context is initialised with null managers and a null random source, so JSSE
     * uses its default key and trust managers.
     */
    private static class SSLSocketFactoryEx extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, 
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException {
            return sslContext.getSocketFactory()
                    .createSocket(socket, host, port, autoClose);
        }
    }
    
    // 设备信息start
    private static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    private final static String crashLogFileName = "crashreport.txt";

    private final static String sdkCrashLogFileNmae = "SDKCrashreport.txt";

    /** * 设备系统信息头 */
    private static final String OPERATION_SYSTEM_INFORMATION = "****************** Operation System Information ******************";

    /** * 操作系统名称 */
    private static final String OPERATION_SYSTEM_NAME = "Operation System Name:";

    /** * 设备硬件信息头 */
    private static final String HARDWARE_MODEL = "************************* Hardware Model *************************";

    /** * 硬件型号名称 */
    private static final String HARDWARE_MODEL_NAME = "Hardware Model Name:";

    /** * 屏幕分辨率信息头 */
    private static final String SCREEN_RESOLUTION = "*********************** Screen Resolution ***********************";

    /** * 屏幕分辨率 */
    private static final String SCREEN_RESOLUTION_SIZE = "Screen Resolution Size:";

    /** * CPU信息 */
    private static final String CPU_INFO = "The Following Is CPU Information:";

    /** * 内存信息 */
    private static final String MEMORY_SIZE = "Memory Size:";

    /** * 网络信息头 */
    private static final String NETWORK_INFORMATION = "********************** Network Information **********************";

    /** * 网络类型 */
    private static final String NETWORK_TYPE = "Network type:";

    /** * 局域网IP */
    private static final String IP_ADDRESS = "IP Address:";

    /** * Mac地址 */
    private static final String MAC_ADDRESS = "MAC Address:";

    /** * DNS:domain name system */
    private static final String DNS = "DNS:";

    /** * DNS:domain name system */
    private static final String DNS_ALTERNATE = "Alternate DNS:";

    /** * 网关:gateway */
    private static final String GATEWAY = "Gateway:";

    /** * 路由信息 */
    private static final String ROUTE_TABLE = "Route Table:";

    /** * 端口信息 */
    private static final String PORT_TABLE = "Port Table:";

    /** * RCS相关信息 */
    private static final String RCS_INFORMATION = "************************ RCS Information ************************";

    /** * RCS 版本信息 */
    private static final String RCS_VERSION = "RCS Version:";


    /**
     * Returns the package versionCode, or 0 when the package cannot be found.
     */
    private static int getCurVersion(Context context) {
        PackageInfo pinfo = null;
        int versionCode = 0;

        try {
        	pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        if(null != pinfo) {
        	versionCode = pinfo.versionCode;
        }

        return versionCode;
    }

    /**
     * Formats the default display's pixel size as "width*height", for example "1080*1920".
     */
    private static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth + "*" + screenHeight;
    }

    private static String getOSName() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Reads only the first line of /proc/cpuinfo and joins the whitespace-separated fields from
     * the third one onward, each followed by a space. For example, "Processor : ARMv7 rev 1" gives
     * "ARMv7 rev 1 ". On an error it returns whatever was gathered, possibly "".
     */
    private static String getCpuName() {
        String path = "/proc/cpuinfo";
        String line = "";
        String[] cpuInfo = {
                ""
        };
        String[] fields;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(
                    path), 8192);
            line = reader.readLine();
            if (null != line) {
                fields = line.split("\\s+");
                for (int i = 2; i < fields.length; i++) {
                    cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
                }
            }
        } catch (Exception e) {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return cpuInfo[0];
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuInfo[0];
    }

    /**
     * Takes the second field of the first line of /proc/meminfo, a kB count, and multiplies it by
     * 1024 to get bytes. For example, "MemTotal: 2048000 kB" gives 2097152000 bytes, which is
     * formatted for display. On any error 0 bytes is formatted.
     */
    private static String getTotalMemory(Context context) {
        String path = "/proc/meminfo";
        String line = "";
        long initial_memory = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new FileReader(path), 8192);
            line = reader.readLine();
            if (null != line) {
                String[] fields = line.split("\\s+");
                initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;
            }
        } catch (Exception e) {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return Formatter.formatFileSize(context, initial_memory);
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Formatter.formatFileSize(context, initial_memory);
    }

    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    /**
     * Returns the active network's type name, or "no network" when there is no active network or
     * it is unavailable.
     */
    private static String getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return connMgr.getActiveNetworkInfo().getTypeName();
        } else {
            return "no network";
        }
    }

    /**
     * Returns the Wi-Fi interface's MAC address, or a fixed message when the Wi-Fi service,
     * connection info or address is missing.
     */
    private static String getLocalMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return "no network";
        }

        WifiInfo info = wifiManager.getConnectionInfo();
        if (null == info) {
            return "no network";
        } else {
            String address = info.getMacAddress();
            if (null == address) {
                return "mac address is null";
            } else {
                return address;
            }
        }
    }

    /**
     * Returns "" when there is no Wi-Fi service. Otherwise it builds CRLF-separated lines for
     * network type, IP, MAC, both DNS servers and the gateway taken from the Wi-Fi DHCP info,
     * followed by the route and port tables.
     */
    private static String getNetworkInfo(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        String networkInfo = "";
        if (null == wifi) {
            return networkInfo;
        }

        DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        networkInfo = NETWORK_TYPE
                + getNetworkType(context)
                + "\r\n"
                + IP_ADDRESS
                + SysApi.NetUtils.getIP(context)
                + "\r\n"
                + MAC_ADDRESS
                + getLocalMacAddress(context)
                + "\r\n"
                + DNS
                + intToIp(dhcpInfo.dns1)
                + "\r\n"
                + DNS_ALTERNATE
                + intToIp(dhcpInfo.dns2)
                + "\r\n" + GATEWAY
                + intToIp(dhcpInfo.gateway)
                + "\r\n" + ROUTE_TABLE + "\r\n" + getRouteTable()
                + "\r\n" + PORT_TABLE + "\r\n" + getPortTable()
                + "\r\n";

        return networkInfo;
    }

    private static String getRouteTable() {
        return cmd("/system/bin/cat", "/proc/net/route");
    }

    private static String getPortTable() {
        return cmd("/system/bin/netstat");
    }

    /**
     * Runs the command in /system/bin with stderr merged into stdout and collects all output in
     * 1024-byte chunks. It returns "" if starting or reading fails, and null only when the process
     * has no input stream.
     */
    private static String cmd(String... command) {
        InputStream fis = null;

        byte[] line = new byte[1024];

        String info = "";

        try {
            ProcessBuilder builder = new ProcessBuilder(command);

            builder.directory(new File("/system/bin/"));

            builder.redirectErrorStream(true);
            Process process = builder.start();

            fis = process.getInputStream();

            if (null == fis) {
                return null;
            }

            int len;
            while ((len = fis.read(line)) != -1) {
                info += new String(line, 0, len);
            }
        } catch (Exception e) {
            SciLog.e(TAG, "CMDExecute run failed! error message : " + e.getMessage(), e);

            e.printStackTrace();
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (Exception ex) {
            }
        }

        return info;
    }

    /***
     * 取得设备硬件信息(包括设备系统相关信息，设备硬件相关信息，网络相关信息，RCS相关信息)
     */
    private static void createDeviceInfo(Context context) {

        fileDir = getDeviceInfoSaveFileDir(context);
        createFile(fileDir);
        String info = HARDWARE_MODEL + "\r\n" + HARDWARE_MODEL_NAME + getDeviceModel()
                + "\r\n" + "\r\n" + "\r\n"
                + SCREEN_RESOLUTION + "\r\n" + SCREEN_RESOLUTION_SIZE
                + getScreenResolution(context) + "\r\n" + "\r\n"
                + "\r\n" + OPERATION_SYSTEM_INFORMATION + "\r\n"
                + OPERATION_SYSTEM_NAME + getOSName() + "\r\n" + CPU_INFO
                + getCpuName() + "\r\n" + MEMORY_SIZE + getTotalMemory(context)
                + "\r\n" + "\r\n" + "\r\n"
                + NETWORK_INFORMATION + "\r\n" + getNetworkInfo(context)
                + "\r\n" + "\r\n" + "\r\n"
                + RCS_INFORMATION + "\r\n" + RCS_VERSION + getCurVersion(context)
                + "\r\n";
        printInfo(info);
    }

    /**
     * Shared between createDeviceInfo, which sets it, and printInfo, which reads it.
     */
    private static String fileDir = "";

    /**
     * Appends the text and a trailing CRLF to fileDir, creating the file if needed. Errors are
     * printed and not passed to the caller.
     */
    private static void printInfo(String info) {
        PrintWriter pw = null;
        try {
            File file = new File(fileDir);
            if (!file.exists()) {
                file.createNewFile();
            }
            pw = new PrintWriter(new FileWriter(file, true));
            pw.print(info);
            pw.print("\r\n");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Leaves an empty file at the path. An existing file is deleted and created again, but only if
     * the delete succeeds. When the delete fails, the old content stays and printInfo appends
     * after it. A missing parent directory is created.
     */
    private static void createFile(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                if (file.delete()) {
                    File parentDir = new File(file.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdir();
                    }
                    file.createNewFile();
                }
            } else {
                if (!file.exists()) {
                    File parentDir = new File(file.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a file path, not a directory: RCS/log/device.info on external storage when it
     * exists, otherwise under the app's data directory.
     */
    private static String getDeviceInfoSaveFileDir(Context context) {
        String sdcardDir = "";
        if (SysApi.FileUtils.isExistSDCard()) {
            sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "RCS" + File.separator
                    + "log" + File.separator
                    + "device.info";
        } else {
            sdcardDir = "/data/data/" + context.getPackageName() + File.separator
                    + "RCS" + File.separator
                    + "log" + File.separator
                    + "device.info";
        }

        return sdcardDir;
    }

    // 设备信息end
    
}
