/*
 * Moves files to and from a server, mostly in chunks of 32768 bytes, and runs each transfer as a
 * FutureTask on one of two executors, one for uploads and one for downloads. Every HTTP exchange
 * goes through the caller's callback execute method, and data, progress and the final outcome come
 * back through the same callback. The done hook of every task turns an exception or a cancellation
 * into onError. Plain uploads take the next offset from an XML uri element and write a breakpoint
 * file on failure, so a later call can resume. Group uploads first ask whether the file, keyed by
 * its MD5, is already stored, and send chunks only if it is not. Each download clears queued
 * downloads before it is submitted, and cancelAll shuts both executors down for good.
 */
package cn.com.prinofen.notice;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.FileMd5Util;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.prinofen.util.PausableThreadPoolExecutor;
import cn.com.prinofen.util.StringCharUtil;
import cn.com.prinofen.util.NamedThreadFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance owns its own two executors, offset setting and blocked-extension list. upload
 * reads the last two on the calling thread when it is called, not later when its task runs.
 */
public final class UpDownloader {

    /**
     * Characters from which uploadChunk picks the 30 characters of each multipart boundary; the
     * static initializer at the end of the class fills it in.
     */
    private static final char[] ALPHABET;

    /**
     * Extensions that upload refuses, compared ignoring case; null blocks nothing. Only upload
     * reads this list; the group variants never do.
     */
    private String[] blockedExtensions;
    /**
     * Runs the tasks of all three upload methods, so plain, group and audio uploads queue behind
     * one another. It is declared as ThreadPoolExecutor but built as a PausableThreadPoolExecutor.
     */
    private final ThreadPoolExecutor uploadExecutor;
    /**
     * Runs the tasks of all three download methods, each of which clears this executor's queue
     * before it submits.
     */
    private final PausableThreadPoolExecutor downloadExecutor;
    private final String tag = "UpDownloader";
    /**
     * Guard read only by upload: while the value lies from 0 up to but not including the file
     * length, upload refuses the file. The default of -1 lets every upload through. The upload
     * task keeps its own local offset and never reads this field.
     */
    private long offset = -1L;

    /**
     * Receives a download's chunks and its outcome; the transfer itself is delegated to execute,
     * so the caller decides how requests are sent.
     */
    public interface DownloadCallback {
        /**
         * Called once for each chunk received with status 200 and a body, with the bytes and the
         * file position of their first byte, e.g. 32768 for the second chunk of download.
         */
        public void onData(byte[] datas, long offset);

        /**
         * The first argument is how far the transfer has got and the second is the total length
         * passed to the download method; each method below shows how it computes the first value.
         */
        public void onProgress(long offset, long length);

        /**
         * May be called by the task body, or separately by done when the task throws or is
         * cancelled.
         */
        public void onError();

        /**
         * Performs one HTTP request and returns its response; every caller in this class treats a
         * null return like a failed request.
         */
        public HttpResponse2 execute(HttpRequest request);
    }

    /**
     * Receives an upload's outcome; as with DownloadCallback, every request travels through
     * execute.
     */
    public interface UploadCallback {
        /**
         * Receives the download URL reported by the server: from the uri element for upload, or
         * url plus ?id= plus the id for the group variants.
         */
        public void onSuccess(String downloadUrl);

        public void onError();

        public HttpResponse2 execute(HttpRequest request);
    }

    /**
     * Both executors get the same settings apart from their thread names and log text.
     */
    public UpDownloader() {
        // The LinkedBlockingQueue has no size bound, so rejection comes mainly once the executor
        // is shut down, for example after cancelAll. Cancelling the rejected FutureTask runs its
        // done hook, where get throws CancellationException and onError is reported, so the caller
        // still hears back.
        uploadExecutor = new PausableThreadPoolExecutor(1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ExecutorUpload"), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                if (r instanceof FutureTask) {
                    ((FutureTask<?>) r).cancel(true);
                }
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug(tag, "mExecutorUpload.rejectedExecution.r = " + r);
                }
            }
        });
        // Rejection is handled as for the upload executor, so a download submitted after cancelAll
        // also ends in onError.
        downloadExecutor = new PausableThreadPoolExecutor(1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ExecutorDownload"), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                if (r instanceof FutureTask) {
                    ((FutureTask<?>) r).cancel(true);
                }
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug(tag, "mExecutorDownload.rejectedExecution.r = " + r);
                }
            }
        });
    }

    /**
     * 设置偏移量，默认为-1
     * 
     * @param offset
     *            偏移量
     */
    public final void setOffset(long offset) {
        // Only later upload calls see the new value; tasks already queued are not affected.
        this.offset = offset;
    }

    /**
     * 设置上传文件的后缀名黑名单，以此方法指定的文件不能上传
     * 
     * @param blockedExtensions
     *            文件后缀名黑名单
     */
    public final void setBlockedExtensions(String[] blockedExtensions) {
        // The array is kept by reference, so later changes to its elements affect later upload
        // calls.
        this.blockedExtensions = blockedExtensions;
    }

    /**
     * 对非群文件的上传方式
     * 
     * @param url
     *            上传的url
     * @param file
     *            文件路径，不能为空
     * @param ssic
     *            ssic
     * @param callback
     *            回调
     */
    public final void upload(final String url, 
            final File file, 
            final String ssic, 
            final UploadCallback callback) {
        // These checks run on the calling thread before anything is queued. A missing url or file,
        // a file that does not exist, or an offset field from 0 up to the file length all end the
        // call with onError. Example: after setOffset(100), a 5000-byte file fails at once, while
        // the default of -1 lets it go on.
        FutureTask<Void> task;
        // 仅在偏移量无效（默认-1）时才继续上传
        if (url == null 
                || file == null 
                || !file.exists() 
                || (offset >= 0 && offset < file.length())) {
            callback.onError();
            return;
        }

        // A file whose extension matches any entry, ignoring case, is refused. A file with no
        // extension is never blocked, because its empty-extension check fails before any
        // comparison.
        boolean valid = true;
        if (blockedExtensions != null) {
            final String extension = FileUtil.getExtension(file.getName());
            for (String item : blockedExtensions) {
                if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase(item)) {
                    valid = false;
                    break;
                }
            }
        }
        // The ssic check comes after the extension scan; both failures end the same way, with
        // onError and no task queued.
        if (!valid || ssic == null) {
            callback.onError();
            return;
        }
        
        // The body runs on an upload executor thread, so every callback from here is invoked on
        // that thread, not on the caller's.
        task = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final String jpgExtension = "jpg";
                final String pngExtension = "png";
                // Local position of the next byte to send; it shadows the offset field and starts
                // at 0 unless a breakpoint record supplies another value.
                long offset = 0L;
                String downloadUrl = null;
                // Starts as the caller's url and is replaced by the server's upload URL, either
                // from the first chunk's reply or from a breakpoint record.
                String uploadUrl = url;
                final String extension = FileUtil.getExtension(file.getName());
                // Stays null when the extension is empty or unknown to MimeTypeMap; it becomes the
                // Content-Type inside each multipart part.
                String mime = null;
                if (!TextUtils.isEmpty(extension)) {
                    mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                }
                
                // Size statistics are recorded only for jpg or png files with a known MIME type.
                // Lengths below 51200, 102400, 153600 and 204800 bytes fall into the first four
                // buckets and anything larger into the fifth, each with its own statistics code.
                // Example: a 120000-byte png records the third code.
                if (mime != null && (extension.equalsIgnoreCase(jpgExtension) || extension.equalsIgnoreCase(pngExtension))) {
                    if (file.length() < 51200L) {
                        ActionStatistics.record(421010001);
                    } else if (file.length() >= 51200L
                            && file.length() < 102400L) {
                        ActionStatistics.record(421010002);
                    } else if (file.length() >= 102400L
                            && file.length() < 153600L) {
                        ActionStatistics.record(421010003);
                    } else if (file.length() >= 153600L
                            && file.length() < 204800L) {
                        ActionStatistics.record(421010004);
                    } else if (file.length() >= 204800L) {
                        ActionStatistics.record(421010005);
                    }
                }

                if (PrinofenLog.enabled) {
                    PrinofenLog.debug(tag, "upload downloadUrl ============= " + downloadUrl);
                }

                if (!TextUtils.isEmpty(downloadUrl)) {// 已经上传成功,直接返回
                    callback.onSuccess(downloadUrl);
                    return null;
                }

                // The breakpoint record lives in the public external storage directory named by
                // rootDir plus uploadDir, under the uploaded file's own name, so two files with
                // the same name share one record. deleteBreakpoint builds the same path.
                final File breakpointFile = new File(Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir
                        + PrinofenStore.uploadDir), file.getName());
                String[] breakpoint = null;
                if (breakpointFile.exists()) {
                    // The record is text of the form offset,uploadUrl,downloadUrl, as written by
                    // the failure branches below; its three fields are read by index.
                    breakpoint = FileUtil.readText(breakpointFile).split(",");
                }
                if (breakpoint != null) {
                    // Resuming happens only for an offset above 0; a record holding 0 leaves the
                    // normal path from byte 0 to run.
                    offset = NetworkUtils.parseLong(breakpoint[0]);
                    if (offset > 0) { // 从本地记录的点开始上传
                        // Resuming reuses the upload and download URLs from the record, so chunks
                        // go to the URL recorded for the interrupted upload.
                        uploadUrl = breakpoint[1];
                        downloadUrl = breakpoint[2];
                        // 计算结束索引
                        long endRange = offset + 32768 <= file.length() ? 32768 : file.length() - offset;
                        // endRange becomes the index of the chunk's last byte: the chunk length
                        // plus the offset, minus one. Example: offset 65536 in a 70000-byte file
                        // gives a 4464-byte chunk and an endRange of 69999.
                        endRange = endRange + offset - 1;
                        byte[] data = FileUtil.readRange(file, offset, endRange);

                        String[] result = uploadChunk(uploadUrl, file.getName(), ssic, mime, offset, data, callback);
                        // A three-element result means the server accepted the resumed chunk. Both
                        // the single-element {"0"} from uploadChunk (a 404 on a non-zero offset)
                        // and null take the else branch.
                        if (result != null && result.length != 1) {// 接口返回成功
                            // The record is removed once the server accepts the chunk; if a later
                            // chunk fails, the loop below writes a new one.
                            deleteBreakpoint(file);
                            String next = result[2];

                            if ("accomplished".equals(next)) {
                                callback.onSuccess(downloadUrl);
                                return null;
                            }

                            // A numeric next position carries the resumed upload into the loop
                            // below with an offset above 0, so the loop keeps the recorded
                            // uploadUrl and downloadUrl instead of taking them from a reply.
                            if (StringCharUtil.isDigitsOnly(next)) {
                                offset = Long.parseLong(next);
                                file.length();
                            }

                        } else {
                            // A failed resume restarts from byte 0 at the caller's url. The record
                            // is deleted only when the server answered 404; after other failures
                            // it stays on disk until the next write or deletion.
                            offset = 0;
                            uploadUrl = url;
                            downloadUrl = null;
                            // The single-element marker exists only for a 404 reply, so this is
                            // the one failure that removes the stale record.
                            if (result != null && result.length == 1) { // 接口要求重新上传
                                deleteBreakpoint(file);
                            }
                        }
                    }
                }
                
                // Main loop: each pass sends one chunk and then moves offset to the server's
                // next-start-position, so the server's reply, not the chunk size, decides each
                // step. Example: for a 70000-byte file whose server reports the byte after each
                // chunk, the chunks are 0-32767, 32768-65535 and 65536-69999, and the third reply
                // says accomplished.
                while (offset < file.length()) {
                    // 计算结束索引
                    long endRange = offset + 32768 <= file.length() ? 32768 : file.length() - offset;
                    // Same inclusive end index as in the resume step above.
                    endRange = endRange + offset - 1;
                    byte[] data = FileUtil.readRange(file, offset, endRange);

                    String[] result = uploadChunk(uploadUrl, file.getName(), ssic, mime, offset, data, callback);
                    // Only a parsed uri element gives three entries; null or the {"0"} marker goes
                    // to the breakpoint-saving code after this block.
                    if (result != null && result.length == 3) {
                        // The URLs from the first chunk's reply are used for every later chunk and
                        // for any breakpoint record.
                        if (offset == 0) {
                            uploadUrl = result[0];
                            downloadUrl = result[1];
                        }
                        
                        String next = result[2];
                        // When next says accomplished, the code skips to the success call below;
                        // when it is numeric, the loop continues from that byte.
                        if (!"accomplished".equals(next)) { // 上传到最后时此字段值为accomplished
                            if (StringCharUtil.isDigitsOnly(next)) {
                                offset = Long.parseLong(next);
                                file.length();
                                continue;
                            }
                            // 进行到这里说明上传出现了异常，比如断网，那就要记录当前已上传成功的文件长度，下次发送请求时再续传
                            if (!breakpointFile.exists()) {
                                FileUtil.createFile(breakpointFile);
                            }
                            // The record is written only when the server replied but gave no
                            // usable next position. createFile runs only if the record is missing,
                            // then writeText stores offset,uploadUrl,downloadUrl, where offset is
                            // the first byte of the chunk just sent.
                            FileUtil.writeText(breakpointFile, offset + "," + uploadUrl + "," + downloadUrl);
                            callback.onError();
                            return null;
                        }
                        // Reached only when next equals accomplished; downloadUrl is the one from
                        // the first chunk's reply or from the breakpoint record.
                        callback.onSuccess(downloadUrl);
                        return null;
                    }
                    // 进行到这里说明上传出现了异常，比如断网，那就要记录当前已上传成功的文件长度，下次发送请求时再续传
                    if (!breakpointFile.exists()) {
                        FileUtil.createFile(breakpointFile);
                    }
                    // Same record as above, written after a null reply, a non-200 reply or the 404
                    // marker: the stored offset is the first byte of the chunk that failed, which
                    // is where a later upload call resumes.
                    FileUtil.writeText(breakpointFile, offset + "," + uploadUrl + "," + downloadUrl);
                    callback.onError();
                    return null;// 结束当前循环
                }
                // Reached when the loop ends without a return. This happens, for example, with an
                // empty file, where offset 0 is not below length 0: no request is sent and no
                // callback fires.
                return null;
            }
        }) {
            // Turns any exception thrown by call, and any cancellation (including one from the
            // rejection handler or cancelAll), into onError. A normal return leaves all reporting
            // to the body.
            @Override
            protected void done() {
                try {
                    get();
                } catch (final InterruptedException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "upload.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final ExecutionException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "upload.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final CancellationException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "upload.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                }
            }

            // Delegates to FutureTask.cancel, which also runs done, so a cancelled upload reports
            // onError.
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return super.cancel(mayInterruptIfRunning);
            }

            // The task's identity is the file: hashCode returns the File's hash code.
            @Override
            public int hashCode() {
                return file.hashCode();
            }

            // Any non-null object with the same hash code counts as equal, so two upload tasks for
            // the same File are equal.
            @Override
            public boolean equals(Object o) {
                return (o == null) ? false : hashCode() == o.hashCode();
            }
        };
        // Queued behind earlier uploads; unlike the download methods, this step neither clears the
        // queue nor checks for a pending task.
        uploadExecutor.execute(task);
    }

    /**
     * 对群文件的上传方式
     * 
     * @param url
     *            第一步取上传URL的地址
     * @param groupUrl
     *            第二步群文件请求的URL
     * @param action
     *            action
     * @param agent
     *            x-obvalin-agent
     * @param file
     *            文件名称，不能为空
     * @param ssic
     *            ssic
     * @param callback
     *            回调
     */
    public final void uploadForGroup(final String url, 
            final String groupUrl, 
            final String action, 
            final String agent, 
            final File file, 
            final String ssic, 
            final UploadCallback callback) {
        // Every argument must be non-null and the file must exist; otherwise onError is sent on
        // the calling thread and no task is queued. Neither extension blocking nor the offset
        // field applies here.
        FutureTask<Void> task;
        if (url == null 
                || groupUrl == null 
                || action == null 
                || agent == null 
                || file == null 
                || (file != null && !file.exists())
                || ssic == null) {
            callback.onError();
            return;
        }

        task = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String downloadUrl = null;

                // The MD5 identifies the file to the server: it names the file in requestUploadUrl
                // and is the id query parameter of every chunk URL.
                final String fileMD5 = FileMd5Util.computeFileMd5(file);
                final long length = file.length();
                // The extension, lowercased when present, is both the suffix after the MD5 in the
                // lookup request and the key for the MIME type lookup.
                String type = FileUtil.getExtension(file.getName());
                if (!TextUtils.isEmpty(type)) {
                    type = type.toLowerCase();
                }
                // First asks whether the server already holds the file; a non-empty answer means
                // no file bytes are sent at all.
                downloadUrl = requestUploadUrl(url, ssic, action, agent, fileMD5, type, callback);
                
                if (TextUtils.isEmpty(downloadUrl)) {
                    long offset = 0L;
                    // The chunk URL carries the file's identity and total size, and each chunk
                    // adds only its range header. Example: a 70000-byte file gives
                    // groupUrl?id=<md5>&filesize=70000.
                    String chunkUrl = groupUrl + "?id=" + fileMD5 + "&filesize=" + length;
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);

                    while (offset < file.length()) {
                        // 计算结束索引
                        long endRange = offset + 32768 <= file.length() ? 32768 : file.length() - offset;
                        // Index of the chunk's last byte, as in upload; uploadGroupChunk builds
                        // its range header from offset and the data length, not from this value.
                        endRange = endRange + offset - 1;
                        byte[] data = FileUtil.readRange(file, offset, endRange);

                        String[] result = uploadGroupChunk(chunkUrl, ssic, action, agent, mime, offset, data, callback);
                        // Two entries mean the server answered with a file element under status 1
                        // or 4007. Any other outcome ends the upload with onError, and since no
                        // breakpoint is kept, a retry starts again from byte 0.
                        if (result != null && result.length == 2) {
                            String next = result[1];
                            // fin completes the upload and reports the url?id= built from this
                            // reply, not anything from requestUploadUrl.
                            if ("fin".equals(next)) {
                                callback.onSuccess(result[0]);
                                return null;
                            }

                            // A numeric next moves to that byte; a value that is neither fin nor
                            // numeric leaves offset unchanged, so the same chunk is sent again.
                            if (StringCharUtil.isDigitsOnly(next)) {
                                offset = Long.parseLong(next);
                                file.length();
                            }

                        } else {
                            // 进行到这里说明上传出现了异常，比如断网
                            callback.onError();
                            return null;// 结束当前循环
                        }
                    }
                } else {
                    // The file is already stored, so success is reported with the URL from the
                    // lookup.
                    callback.onSuccess(downloadUrl);
                    return null;
                }
                // Reached when the loop ends without fin, for example with an empty file; no
                // callback fires.
                return null;
            }
        }) {
            // Same mapping of exceptions and cancellation to onError as in upload.
            @Override
            protected void done() {
                try {
                    get();
                } catch (final InterruptedException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "uploadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final ExecutionException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "uploadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final CancellationException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "uploadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                }
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return super.cancel(mayInterruptIfRunning);
            }

            // Same file-based identity as the upload task.
            @Override
            public int hashCode() {
                return file.hashCode();
            }

            @Override
            public boolean equals(Object o) {
                return (o == null) ? false : hashCode() == o.hashCode();
            }
        };
        // Goes onto the shared upload executor, behind any plain or audio uploads already queued.
        uploadExecutor.execute(task);
    }

    /**
     * 对群Audio的上传方式
     * 
     * @param url
     *            第一步取上传URL的地址(群发送语音消息索要语音下载url的地址)
     * @param groupUrl
     *            第二步群文件请求的URL
     * @param action
     *            action
     * @param agent
     *            x-obvalin-agent
     * @param file
     *            文件名称，不能为空
     * @param ssic
     *            ssic
     * @param callback
     *            回调
     */
    public final void uploadAudioForGroup(final String url, 
            final String groupUrl, 
            final String action, 
            final String agent, 
            final File file, 
            final String ssic, 
            final UploadCallback callback) {
        FutureTask<Void> task;
        // Same argument checks as uploadForGroup.
        if (url == null || groupUrl == null || action == null || agent == null || file == null || (file != null && !file.exists())
                || ssic == null) {
            callback.onError();
            return;
        }

        task = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String downloadUrl = null;

                // The MD5 covers the whole file, including the first 6 bytes, which are never
                // sent.
                final String fileMD5 = FileMd5Util.computeFileMd5(file);
                // The size announced to the server leaves out the file's first 6 bytes. Example: a
                // 1006-byte file is announced as filesize=1000.
                final long length = file.length() - 6;
                String type = FileUtil.getExtension(file.getName());
                if (!TextUtils.isEmpty(type)) {
                    type = type.toLowerCase();
                }
                downloadUrl = requestUploadUrl(url, ssic, action, agent, fileMD5, type, callback);

                if (TextUtils.isEmpty(downloadUrl)) {
                    // Sending starts at byte 6 of the file; every position given to the server is
                    // this offset minus 6.
                    long offset = 6;
                    String chunkUrl = groupUrl + "?id=" + fileMD5 + "&filesize=" + length;
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);

                    while (offset < file.length()) {
                        // No chunking here: each request reads from offset to the file length in
                        // one piece.
                        long endRange = file.length();
                        byte[] data = FileUtil.readRange(file, offset, endRange);
                        // Server-relative range in the query string. Example: for the 1006-byte
                        // file, the first request carries &range=0-1000 and readRange is given 6
                        // and 1006.
                        String range = "&range=" + (offset-6) + "-" + (endRange-6);

                        // The URL gains the range and type=audio parameters, and uploadAudioChunk
                        // receives the server-relative offset for its range header.
                        String[] result = uploadAudioChunk(chunkUrl + range + "&type=audio", ssic, action, agent, mime, (offset-6), data, callback);
                        if (result != null && result.length == 2) {
                            String next = result[1];
                            if ("fin".equals(next)) {
                                callback.onSuccess(result[0]);
                                return null;
                            }

                            if (StringCharUtil.isDigitsOnly(next)) {
                                // The server's next value counts from byte 6, so 6 is added back
                                // to get a file position. Example: next 400 resumes from file byte
                                // 406.
                                offset = 6 + Long.parseLong(next);
                                file.length();
                            }

                        } else {
                            // 进行到这里说明上传出现了异常，比如断网
                            callback.onError();
                            return null;// 结束当前循环
                        }
                    }
                } else {
                    callback.onSuccess(downloadUrl);
                    return null;
                }
                return null;
            }
        }) {
            // Same mapping of exceptions and cancellation to onError as the other upload tasks;
            // its log text names uploadForGroup.
            @Override
            protected void done() {
                try {
                    get();
                } catch (final InterruptedException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "uploadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final ExecutionException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "uploadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final CancellationException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "uploadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                }
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return super.cancel(mayInterruptIfRunning);
            }

            @Override
            public int hashCode() {
                return file.hashCode();
            }

            @Override
            public boolean equals(Object o) {
                return (o == null) ? false : hashCode() == o.hashCode();
            }
        };
        // Goes onto the shared upload executor, like the other two upload methods.
        uploadExecutor.execute(task);
    }
    
    
    /**
     * Sends one audio body and parses the reply the same way as uploadGroupChunk, returning
     * {url?id=id, next} or null. It differs only by the extra action header.
     */
    private static String[] uploadAudioChunk(final String url, 
            final String ssic, 
            final String action, 
            final String agent, 
            final String type, 
            final long offset, 
            final byte[] data, 
            final UploadCallback callback) {
        String[] result = null;

        if (data != null) {
            HttpRequest c = new HttpRequest(url, HttpRequest.POST);
            c.setHeader("Content-Type", type);
            c.setHeader("Cookie", "ssic=" + ssic);
            // The action header value is the MD5 of the fixed string Action-Upload, computed for
            // each request.
            c.setHeader("x-obvalin-action", FileMd5Util.computeStringMd5("Action-Upload"));
            c.setHeader("x-obvalin-agent", action + " " + agent);
            // The range end is offset plus the data length. Example: a server offset of 0 with
            // 1000 bytes gives bytes=0-1000.
            c.setHeader("x-obvalin-range", "bytes=" + offset + "-" + (offset + data.length));
            c.setBody(data);

            c.setConnectTimeout(6000);
            c.setReadTimeout(60000);

            final HttpResponse2 response = callback.execute(c);

            if (response != null && 200 == response.statusCode) {
                final byte[] body = response.body;
                if (body != null) {
                    try {
                        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        final XmlPullParser parser = factory.newPullParser();
                        parser.setInput(new ByteArrayInputStream(body, 0, body.length), "UTF-8");
                        int eventType = parser.getEventType();

                        String status = null;
                        while (XmlPullParser.END_DOCUMENT != eventType) {
                            switch (eventType) {
                            case XmlPullParser.START_TAG:
                                final String name = parser.getName();
                                // status comes from the results element; a file element seen
                                // afterwards produces a result only if that status is all digits
                                // and equals 1 or 4007.
                                if ("results".equals(name)) {
                                    status = parser.getAttributeValue(null, "status");
                                } else if ("file".equals(name)) {
                                    if (StringCharUtil.isDigitsOnly(status)) {
                                        if (1 == Integer.parseInt(status) || 4007 == Integer.parseInt(status)) {
                                            // If several file elements qualify, the last one wins.
                                            result = new String[] { parser.getAttributeValue(null, "url") + "?id="
                                                    + parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "next"), };
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                            }
                            eventType = parser.next();
                        }
                    } catch (final XmlPullParserException e) {
                        // Parse errors are only printed; any result built before the error is
                        // still returned.
                        e.printStackTrace();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // null means no data, no response, a non-200 status or no qualifying file element.
        return result;
    }
    
    
    

    /**
     * Posts one chunk as the multipart form field UploadFile. Returns {upload, download,
     * next-start-position} from the reply's uri element, {"0"} when the server answers 404 for a
     * chunk that starts after byte 0, and null otherwise.
     */
    private static String[] uploadChunk(final String url, 
            final String fileName, 
            final String ssic, 
            final String type, 
            final long offset, 
            final byte[] data, 
            final UploadCallback callback) {
        String[] result = null;

        if (data != null) {
            final HttpRequest c = new HttpRequest(url, HttpRequest.POST);

            // A new 30-character boundary for every request, drawn from ALPHABET with a new
            // Random.
            final StringBuffer boundary = new StringBuffer();
            Random random = new Random();
            for (int i = 0; i < 30; i++) {
                boundary.append(ALPHABET[random.nextInt(ALPHABET.length)]);
            }

            c.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Inclusive byte range of this chunk. Example: offset 32768 with 32768 bytes gives
            // bytes=32768-65535.
            c.setHeader("Range", "bytes=" + offset + "-" + (offset + data.length - 1));
            c.setHeader("Cookie", "ssic=" + ssic);

            ByteArrayOutputStream b = null;
            try {
                final StringBuffer header = new StringBuffer();
                // Multipart layout: the opening boundary line, the part's Content-Disposition with
                // the file name, its Content-Type, a blank line, the raw chunk, then the closing
                // boundary followed by two dashes.
                header.append("--").append(boundary).append("\r\n");
                header.append("Content-Disposition: form-data; name=\"UploadFile\"; filename=\"").append(fileName).append("\"\r\n");
                header.append("Content-Type: ").append(type).append("\r\n\r\n");

                b = new ByteArrayOutputStream();
                b.write(header.toString().getBytes("UTF-8"));
                b.write(data);

                // The builder is emptied and reused for the closing boundary.
                header.setLength(0);
                header.append("\r\n--").append(boundary).append("--\r\n");
                b.write(header.toString().getBytes("UTF-8"));
                header.setLength(0);
                b.flush();
                c.setBody(b.toByteArray());
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if (b != null) {
                    try {
                        b.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 6 seconds to connect and 60 seconds to read, the same values used by every chunk and
            // download request in this class; requestUploadUrl sets none.
            c.setConnectTimeout(6000);
            c.setReadTimeout(60000);

            final HttpResponse2 response = callback.execute(c);

            if (response != null && 200 == response.statusCode) {
                final byte[] body = response.body;
                if (body != null) {
                    try {
                        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        final XmlPullParser parser = factory.newPullParser();
                        parser.setInput(new ByteArrayInputStream(body, 0, body.length), "UTF-8");
                        int eventType = parser.getEventType();

                        while (XmlPullParser.END_DOCUMENT != eventType) {
                            switch (eventType) {
                            case XmlPullParser.START_TAG:
                                // Only the uri element matters; if it appears more than once, the
                                // last occurrence is returned.
                                if ("uri".equals(parser.getName())) {
                                    result = new String[] { 
                                            parser.getAttributeValue(null, "upload"), 
                                            parser.getAttributeValue(null, "download"),
                                            parser.getAttributeValue(null, "next-start-position"), };
                                }
                                break;
                            default:
                                break;
                            }
                            eventType = parser.next();
                        }
                    } catch (final XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (response != null && 404 == response.statusCode) {
                // The 404 marker is produced only for a non-zero offset, and upload treats it as a
                // signal to restart and drop its record; a 404 at offset 0 returns null like any
                // other failure.
                if (offset > 0) {
                    result = new String[] { "0" };
                }
            }
        }
        return result;
    }

    /**
     * Asks the server whether a file with the given MD5 and extension is already stored. Returns
     * url?id=id from a file element with status 1, or null for every other outcome, which makes
     * the caller start sending chunks.
     */
    private static String requestUploadUrl(final String url, 
            final String ssic, 
            final String action, 
            final String agent, 
            final String fileMD5, 
            final String type, 
            final UploadCallback callback) {
        String downloadUrl = null;

        final HttpRequest c = new HttpRequest(url, HttpRequest.POST);
        c.setHeader("Content-Type", "text/xml");
        c.setHeader("Cookie", "ssic=" + ssic);
        c.setHeader("x-obvalin-agent", action + " " + agent);

        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        xml.append("<args>");
        xml.append("<files>");
        // The file id is the MD5, a dot and the extension. Example: a png file gives
        // id="<md5>.png".
        xml.append("<file id=\"").append(fileMD5).append('.').append(type).append("\"/>");
        xml.append("</files>");
        xml.append("</args>");

        try {
            c.setBody(xml.toString().getBytes("UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        xml.setLength(0);

        final HttpResponse2 response = callback.execute(c);

        if (response != null && 200 == response.statusCode) {
            final byte[] body = response.body;
            if (body != null) {
                try {
                    final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    final XmlPullParser parser = factory.newPullParser();
                    parser.setInput(new ByteArrayInputStream(body, 0, body.length), "UTF-8");
                    int eventType = parser.getEventType();

                    while (XmlPullParser.END_DOCUMENT != eventType) {
                        switch (eventType) {
                        case XmlPullParser.START_TAG:
                            final String name = parser.getName();
                            if ("file".equals(name)) {
                                // Here the status sits on the file element itself, unlike the
                                // chunk replies, where it comes from results; only status 1 is
                                // accepted.
                                final String status = parser.getAttributeValue(null, "status");
                                if (StringCharUtil.isDigitsOnly(status)) {
                                    if (1 == Integer.parseInt(status)) {
                                        downloadUrl = parser.getAttributeValue(null, "url") + "?id=" + parser.getAttributeValue(null, "id");
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                        }
                        eventType = parser.next();
                    }
                } catch (final XmlPullParserException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // null when there is no response, the status is not 200, the body is missing or no file
        // element has status 1.
        return downloadUrl;
    }

    /**
     * Downloads url in 32768-byte Range requests with inclusive ends and hands each body to onData
     * with its start position; length must be the total size known to the caller.
     */
    public final void download(final String url, 
            final long length, 
            final String ssic, 
            final DownloadCallback callback) {
        FutureTask<Void> task;
        // Only url and ssic are checked; length is not, and a length of 0 or 1 lets the loop send
        // nothing, with no callback at all.
        if (url == null || ssic == null) {
            callback.onError();
            return;
        }
        task = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Despite its name, offset holds only the size of the first chunk, capped at
                // length.
                long offset = length < 32768 ? length : 32768;
                long start = 0L;
                long end = offset - 1;

                // The loop runs while the window is non-empty and inside the file. Example for
                // length 70000: 0-32767, then 32768-65535, then 65536-69999; after that start
                // becomes 70000, end stays 69999 and the loop stops.
                while (start < end && start < length && end < length) {
                    HttpRequest c = new HttpRequest(url, HttpRequest.GET);
                    c.setHeader("Cookie", "ssic=" + ssic);
                    c.setHeader("Range", "bytes=" + start + "-" + end);

                    c.setConnectTimeout(6000);
                    c.setReadTimeout(60000);

                    final HttpResponse2 response = callback.execute(c);

                    if (response != null && 200 == response.statusCode) {
                        final byte[] body = response.body;

                        if (body != null) {
                            String fileType = null;
                            String disposition = null;
                            String fileName = null;

                            final List<String> lists = response.headers.get("Content-Type");
                            if (lists != null && !lists.isEmpty()) {
                                fileType = lists.get(0);
                            }
                            if (!TextUtils.isEmpty(fileType)) {
                            }

                            final List<String> list = response.headers.get("Content-Disposition");
                            if (list != null && !list.isEmpty()) {
                                disposition = list.get(0);
                            }
                            if (!TextUtils.isEmpty(disposition)) {
                                disposition = disposition.trim();
                                if (disposition.contains("filename=\"") && disposition.contains("\"")) {
                                    final int index = disposition.indexOf("filename=\"") + "filename=\"".length();
                                    fileName = disposition.substring(index, disposition.indexOf("\"", index));
                                }
                            }
                            // The data is handed over before start moves, so onData always
                            // receives the first byte position of this chunk.
                            callback.onData(body, start);
                            start = end + 1;
                            // The next end is the smaller of start+32768 and length, minus one,
                            // which keeps end inclusive.
                            end = (start + 32768 > length ? length : start + 32768) - 1;
                            // Progress reports start after it has moved, i.e. the number of bytes
                            // requested so far: 32768 after the first chunk of a 70000-byte file.
                            callback.onProgress(start, length);
                            continue;
                        }
                    }
                    // A 404 ends the download without onError; a null response, any other status,
                    // or a 200 without a body reports onError.
                    if (response == null || 404 != response.statusCode) {
                        callback.onError();
                    }
                    break;
                }
                return null;
            }
        }) {
            @Override
            protected void done() {
                try {
                    get();
                } catch (final InterruptedException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "download.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final ExecutionException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "download.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final CancellationException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "download.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                }
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return super.cancel(mayInterruptIfRunning);
            }

            // Download tasks are identified by url, so two tasks for the same url are equal.
            @Override
            public int hashCode() {
                return url.hashCode();
            }

            @Override
            public boolean equals(Object o) {
                return (o == null) ? false : hashCode() == o.hashCode();
            }
        };
        // Queued downloads that have not started are discarded before the new one is added, so
        // only downloads already running remain ahead of it. They are removed without cancel, so
        // their done hooks do not run.
        if (!downloadExecutor.getQueue().isEmpty()) {
            downloadExecutor.getQueue().clear();
        }
        // When isPending returns true for this task, nothing is submitted and the callback hears
        // nothing from this call.
        if (!downloadExecutor.isPending(task)) {
            downloadExecutor.execute(task);
        }
    }

    /**
     * 群文件下载
     * 
     * @param url
     *            downloadURL
     * @param length
     *            文件大小
     * @param filePath
     *            文件路径及名称
     * @param ssic
     *            ssic
     * @param action
     *            action
     * @param agent
     *            x-obvalin-agent
     * @param callback
     *            回调
     */
    public final void downloadForGroup(final String url, 
            final long length, 
            final String filePath, 
            final String ssic, 
            final String action, 
            final String agent, 
            final DownloadCallback callback) {
        FutureTask<Void> task;
        // Unlike download, length must be positive and action and agent are required; filePath is
        // not checked.
        if (url == null || length <= 0 || action == null || agent == null || ssic == null) {
            callback.onError();
            return;
        }

        task = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String mime = FileUtil.getExtension(filePath);
                if (!TextUtils.isEmpty(mime)) {
                    mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mime.toLowerCase());
                }
                // Here end is the start of the next chunk, not its last byte. Example for length
                // 70000: the ranges are 0-32768, 32768-65536 and 65536-70000.
                long end = length < 32768 ? length : 32768;
                long start = 0L;
                
                // end may equal length here, unlike in download; the loop stops once start reaches
                // length.
                while (start < end && start < length && end <= length) {
                    HttpRequest c = new HttpRequest(url, HttpRequest.GET);
                    c.setHeader("Cookie", "ssic=" + ssic);
                    c.setHeader("x-obvalin-agent", action + " " + agent);
                    // The range travels in the x-obvalin-range header instead of the standard
                    // Range header used by download.
                    c.setHeader("x-obvalin-range", "bytes=" + start + "-" + end);

                    c.setConnectTimeout(6000);
                    c.setReadTimeout(60000);

                    HttpResponse2 response = callback.execute(c);
                    if (response != null && 200 == response.statusCode) {
                        byte[] data = response.body;
                        if (data != null) {
                            // onData gets the chunk's start, and onProgress then gets its end,
                            // which is the number of bytes covered so far.
                            callback.onData(data, start);
                            
                            long next = end + 32768 > length ? length : end + 32768;
                            callback.onProgress(end, length);
                            start = end;
                            end = next;
                            continue;
                        }
                    }
                    // A 250 reply whose results element has status 2001 ends the task quietly. Any
                    // other outcome, including a 200 without a body, reports onError once and
                    // leaves the loop.
                    if (response != null && 250 == response.statusCode) {
                        final byte[] body = response.body;
                        if (body != null) {
                            String status = null;
                            try {
                                final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                final XmlPullParser parser = factory.newPullParser();
                                parser.setInput(new ByteArrayInputStream(body, 0, body.length), "UTF-8");

                                int eventType = parser.getEventType();
                                while (XmlPullParser.END_DOCUMENT != eventType) {
                                    switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        final String name = parser.getName();
                                        if ("results".equals(name)) {
                                            status = parser.getAttributeValue(null, "status");
                                        }
                                        break;
                                    default:
                                        break;
                                    }
                                    eventType = parser.next();
                                }
                            } catch (final XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (final IOException e) {
                                e.printStackTrace();
                            }
                            // A non-numeric status or any number other than 2001 falls through to
                            // onError below.
                            if (StringCharUtil.isDigitsOnly(status) && 2001 == Integer.parseInt(status)) {
                                // 状态2001时无需额外处理
                                return null;
                            }
                        }
                    }
                    callback.onError();
                    break;
                }
                return null;
            }
        }) {
            @Override
            protected void done() {
                try {
                    get();
                } catch (final InterruptedException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "downloadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final ExecutionException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "downloadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final CancellationException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "downloadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                }
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return super.cancel(mayInterruptIfRunning);
            }

            @Override
            public int hashCode() {
                return url.hashCode();
            }

            @Override
            public boolean equals(Object o) {
                return (o == null) ? false : hashCode() == o.hashCode();
            }
        };
        // Same queue clearing and pending check as download; because the executor is shared,
        // starting a group download also drops queued plain downloads.
        if (!downloadExecutor.getQueue().isEmpty()) {
            downloadExecutor.getQueue().clear();
        }
        if (!downloadExecutor.isPending(task)) {
            downloadExecutor.execute(task);
        }
    }

    /**
     * 群语音下载
     * 
     * @param url
     *            downloadURL
     * @param length
     *            文件大小
     * @param filePath
     *            文件路径及名称
     * @param ssic
     *            ssic
     * @param action
     *            action
     * @param agent
     *            x-obvalin-agent
     * @param callback
     *            回调
     */
    public final void downloadAudioForGroup(final String url,
            final long length, 
            final String filePath, 
            final String ssic, 
            final String action, 
            final String agent, 
            final DownloadCallback callback) {
        FutureTask<Void> task;
        // Same argument checks as downloadForGroup.
        if (url == null || length <= 0 || action == null || agent == null || ssic == null) {
            callback.onError();
            return;
        }
         
        task = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String mime = FileUtil.getExtension(filePath);
                if (!TextUtils.isEmpty(mime)) {
                    mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mime.toLowerCase());
                }
                // The whole file is requested at once: end starts at length, so a successful first
                // reply moves start to length and ends the loop.
                long end = length;
                long start = 0L;
                String rang = "&range=";
                String type = "&type=audio";

                while (start < end && start < length && end <= length) {
                    // The range is sent twice, as range and type=audio query parameters appended
                    // to url and as the range header. Example for length 1000:
                    // url&range=0-1000&type=audio.
                    HttpRequest c = new HttpRequest(url+rang+start+"-"+end+type, HttpRequest.GET);
                    c.setHeader("Cookie", "ssic=" + ssic);
                    // The action header carries the MD5 of the fixed string Action-Download.
                    c.setHeader("x-obvalin-action", FileMd5Util.computeStringMd5("Action-Download"));
                    c.setHeader("x-obvalin-agent", action + " " + agent);
                    c.setHeader("x-obvalin-range", "bytes=" + start + "-" + end);

                    c.setConnectTimeout(6000);
                    c.setReadTimeout(60000);

                    final HttpResponse2 response = callback.execute(c);

                    if (response != null && 200 == response.statusCode) {
                        final byte[] body = response.body;
                        if (body != null) {
                            // The single body covers the whole file, so onData is called once with
                            // start 0 and onProgress once with length.
                            callback.onData(body, start);
                            
                            long next = end + 32768 > length ? length : end + 32768;
                            callback.onProgress(end, length);
                            start = end;
                            end = next;
                            continue;
                        }
                    }
                    // A 250 reply with any body ends the task without onError, whatever its
                    // status; only other replies, or a 250 without a body, report onError.
                    if (response != null && 250 == response.statusCode) {
                        final byte[] body = response.body;
                        if (body != null) {
                            String status = null;
                            try {
                                final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                final XmlPullParser parser = factory.newPullParser();
                                parser.setInput(new ByteArrayInputStream(body, 0, body.length), "UTF-8");

                                int eventType = parser.getEventType();
                                while (XmlPullParser.END_DOCUMENT != eventType) {
                                    switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        final String name = parser.getName();
                                        if ("results".equals(name)) {
                                            status = parser.getAttributeValue(null, "status");
                                        }
                                        break;
                                    default:
                                        break;
                                    }
                                    eventType = parser.next();
                                }
                            } catch (final XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (final IOException e) {
                                e.printStackTrace();
                            }
                            if (StringCharUtil.isDigitsOnly(status) && 2001 == Integer.parseInt(status)) {
                                // 状态2001时无需额外处理
                            }
                            return null;
                        }
                    }
                    callback.onError();
                    break;
                }
                return null;
            }
        }) {
            @Override
            protected void done() {
                try {
                    get();
                } catch (final InterruptedException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "downloadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final ExecutionException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "downloadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                } catch (final CancellationException e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error(tag, "downloadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    }
                    callback.onError();
                }
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return super.cancel(mayInterruptIfRunning);
            }

            @Override
            public int hashCode() {
                return url.hashCode();
            }

            @Override
            public boolean equals(Object o) {
                return (o == null) ? false : hashCode() == o.hashCode();
            }
        };
        // Clears the queue and checks for a pending task exactly as the other download methods do.
        if (!downloadExecutor.getQueue().isEmpty()) {
            downloadExecutor.getQueue().clear();
        }
        if (!downloadExecutor.isPending(task)) {
            downloadExecutor.execute(task);
        }
    }

    
    /**
     * Posts one raw chunk to the group chunk URL. Returns {url?id=id, next} from a file element
     * that follows a results element with status 1 or 4007, and null otherwise.
     */
    private static String[] uploadGroupChunk(final String url, 
            final String ssic, 
            final String action, 
            final String agent, 
            final String type, 
            final long offset, 
            final byte[] data, 
            final UploadCallback callback) {
        String[] result = null;

        if (data != null) {
            HttpRequest c = new HttpRequest(url, HttpRequest.POST);
            c.setHeader("Content-Type", type);
            c.setHeader("Cookie", "ssic=" + ssic);
            c.setHeader("x-obvalin-agent", action + " " + agent);
            // The range end is the offset plus the chunk length, one past the last byte. Example:
            // offset 0 with 32768 bytes gives bytes=0-32768, whereas upload's Range header for the
            // same chunk ends at 32767.
            c.setHeader("x-obvalin-range", "bytes=" + offset + "-" + (offset + data.length));
            c.setBody(data);

            c.setConnectTimeout(6000);
            c.setReadTimeout(60000);

            final HttpResponse2 response = callback.execute(c);

            // Parsing mirrors uploadAudioChunk: status is taken from results, and a later file
            // element supplies the URL, id and next position.
            if (response != null && 200 == response.statusCode) {
                final byte[] body = response.body;
                if (body != null) {
                    try {
                        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        final XmlPullParser parser = factory.newPullParser();
                        parser.setInput(new ByteArrayInputStream(body, 0, body.length), "UTF-8");
                        int eventType = parser.getEventType();

                        String status = null;
                        while (XmlPullParser.END_DOCUMENT != eventType) {
                            switch (eventType) {
                            case XmlPullParser.START_TAG:
                                final String name = parser.getName();
                                if ("results".equals(name)) {
                                    status = parser.getAttributeValue(null, "status");
                                } else if ("file".equals(name)) {
                                    if (StringCharUtil.isDigitsOnly(status)) {
                                        if (1 == Integer.parseInt(status) || 4007 == Integer.parseInt(status)) {
                                            result = new String[] { parser.getAttributeValue(null, "url") + "?id="
                                                    + parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "next"), };
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                            }
                            eventType = parser.next();
                        }
                    } catch (final XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stops an executor for good and cancels the tasks it had queued but not yet started.
     */
    private static void cancelExecutor(ThreadPoolExecutor executor) {
        final List<Runnable> list;
        // shutdownNow interrupts the workers and returns the queued tasks; cancelling each one
        // runs its done hook, which reports onError.
        if ((list = executor.shutdownNow()) != null) {
            // The cast holds for everything this class submits, because every method queues a
            // FutureTask.
            for (Runnable r : list) {
                ((FutureTask<?>) r).cancel(true);
            }
            list.clear();
        }
    }

    /**
     * After this the instance cannot transfer again: later calls are rejected by the shut-down
     * executors and end in onError through the rejection handlers.
     */
    public final void cancelAll() {
        cancelExecutor(uploadExecutor);
        cancelExecutor(downloadExecutor);
    }

    // 删除该文件对应的断点记录
    private static void deleteBreakpoint(File file) {
        // Builds the same path that upload uses for its breakpoint record, from the file name
        // only, so this removes the record of any file with that name.
        final File breakpointFile = new File(Environment.getExternalStoragePublicDirectory(PrinofenStore.rootDir
                + PrinofenStore.uploadDir), file.getName());
        if (breakpointFile.exists()) {
            breakpointFile.delete();
        }
    }

    static {
        // Fills ALPHABET with the 64 characters that multipart boundaries are drawn from.
        ALPHABET = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    }

}
