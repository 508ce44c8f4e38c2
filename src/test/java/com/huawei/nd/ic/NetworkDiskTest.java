package com.huawei.nd.ic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.nd.bean.share.ContentInfo;
import com.huawei.nd.bean.share.DownloadTask;
import com.huawei.nd.bean.share.FileDownload;
import com.huawei.nd.bean.share.FileUpload;
import com.huawei.nd.bean.share.Offline;
import com.huawei.nd.bean.share.UploadTask;
import com.huawei.nd.bean.trans.AddOffLineTaskReq;
import com.huawei.nd.bean.trans.AddOffLineTaskResp;
import com.huawei.nd.bean.trans.DelDownloadTaskReq;
import com.huawei.nd.bean.trans.DelDownloadTaskResp;
import com.huawei.nd.bean.trans.DelUploadTaskReq;
import com.huawei.nd.bean.trans.DelUploadTaskResp;
import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.GetContentInfoReq;
import com.huawei.nd.bean.trans.GetContentInfoResp;
import com.huawei.nd.bean.trans.GetOffLineTaskReq;
import com.huawei.nd.bean.trans.GetOffLineTaskResp;
import com.huawei.nd.bean.trans.GetUploadTaskReq;
import com.huawei.nd.bean.trans.GetUploadTaskResp;
import com.huawei.nd.bean.trans.GetUploadTaskResp.UploadTaskInfo;
import com.huawei.nd.bean.trans.PauseDownloadReq;
import com.huawei.nd.bean.trans.PauseDownloadResp;
import com.huawei.nd.bean.trans.PauseUploadReq;
import com.huawei.nd.bean.trans.PauseUploadResp;
import com.huawei.nd.bean.trans.ResumeDownloadFileReq;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.bean.trans.ResumeUploadFileReq;
import com.huawei.nd.bean.trans.ResumeUploadFileResp;
import com.huawei.nd.bean.trans.UpdateOffLineTaskReq;
import com.huawei.nd.bean.trans.UpdateOffLineTaskResp;
import com.huawei.nd.bean.trans.UploadFileReq;
import com.huawei.nd.bean.trans.UploadFileResp;
import com.huawei.nd.bean.trans.UploadProgressResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.ErrorInfo;
import com.huawei.nd.util.MyApp;
import com.huawei.nd.xml.NDWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

/** Uploads, downloads, their tasks, content info and offline tasks (ICTrans). */
public class NetworkDiskTest extends DiskTestBase {

    @Test
    public void uploadedFileDownloadsUnchanged() throws Exception {
        File src = randomFile("notes.bin", 150 * 1024);
        String contentID = upload(src);
        assertArrayEquals(Files.readAllBytes(src.toPath()), download(contentID, "notes.bin"));
    }

    @Test
    public void uploadSendsTagsAndResourceIDsUnderTheirOwnNames() throws Exception {
        UploadFileReq req = uploadReq(tmp.newFile("tagged.txt"));
        req.getUploadContentList()[0].setContentTAGList(new String[] { "work" });
        req.getUploadContentList()[0].setResCID(new String[] { "c1" });
        String xml = NDWrapper.wrap(request(req)).toString("UTF-8");
        assertTrue(xml, xml.contains("<contentTAGList>work</contentTAGList>"));
        assertTrue(xml, xml.contains("<resCID length=\"1\"><ID>c1</ID></resCID>"));
    }

    @Test
    public void rejectedRequestReachesObserverAsErrorInfo() throws Exception {
        MyApp.rcsToken = "no-such-session";
        ICTrans.Creator.newInstance().uploadFile(request(uploadReq(tmp.newFile("a.txt"))));
        Object data = next(UploadFileResp.class)[1];
        assertTrue(data instanceof ErrorInfo);
        assertEquals("网络连接错误！", ((ErrorInfo) data).getDescripe());
    }

    @Test
    public void pausedUploadIsListedAndResumes() throws Exception {
        File src = randomFile("big.bin", 200 * 1024);
        ICTrans trans = ICTrans.Creator.newInstance();
        NDRequest<UploadFileReq> up = request(uploadReq(src));
        up.addObserver(pauseAtFirstBlock(trans));
        trans.uploadFile(up);
        assertEquals(0, response(PauseUploadResp.class).getResultCode());
        assertFalse(seen(UploadFileResp.class));

        UploadTaskInfo[] tasks = uploadTasks(trans);
        assertEquals(1, tasks.length);
        assertEquals("big.bin " + 200 * 1024, tasks[0].getFileUploadInfos()[0].getContentName() + " "
                + tasks[0].getFileUploadInfos()[0].getContentSize());
        trans.resumeUploadFile(request(resumeReq(tasks[0], src)));
        assertEquals(0, response(ResumeUploadFileResp.class).getResultCode());
        assertNull(uploadTasks(trans));
        String contentID = ((UploadProgressResp) seenFirst(UploadProgressResp.class)).getContentID();
        assertArrayEquals(Files.readAllBytes(src.toPath()), download(contentID, "big.bin"));
    }

    @Test
    public void pausedDownloadResumes() throws Exception {
        File src = randomFile("song.mp3", 150 * 1024);
        String contentID = upload(src);
        File dir = tmp.newFolder("down");
        ICTrans trans = ICTrans.Creator.newInstance();
        trans.downloadFile(request(downloadReq(contentID, dir)));
        PauseDownloadReq pause = new PauseDownloadReq();
        pause.setContentID(contentID);
        trans.pauseDownload(request(pause));
        assertEquals(0, response(PauseDownloadResp.class).getResultCode());
        awaitStopped(contentID);
        assertFalse(seen(DownloadFileResp.class));

        trans.resumeDownloadFile(request(resumeDownloadReq(contentID, dir)));
        assertEquals(0, response(ResumeDownloadFileResp.class).getResultCode());
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(dir, "song.mp3").toPath()));
    }

    @Test
    public void contentInfoAndOfflineTasks() throws Exception {
        String contentID = upload(randomFile("report.pdf", 3000));
        ICTrans trans = ICTrans.Creator.newInstance();
        GetContentInfoReq info = new GetContentInfoReq();
        info.setContentID(contentID);
        info.setOwnerMSISDN(USER);
        trans.getContentInfo(request(info));
        ContentInfo content = response(GetContentInfoResp.class).getContentInfo();
        assertEquals("report.pdf 3000", content.getContentName() + " " + content.getContentSize());

        AddOffLineTaskReq add = new AddOffLineTaskReq();
        add.setMSISDN(USER);
        add.setUrl("http://example.invalid/movie.mp4");
        trans.addOffLineTask(request(add));
        assertEquals(0, response(AddOffLineTaskResp.class).getResultCode());
        Offline[] tasks = offlineTasks(trans);
        assertEquals("http://example.invalid/movie.mp4 0", tasks[0].getUrl() + " " + tasks[0].getState());

        UpdateOffLineTaskReq update = new UpdateOffLineTaskReq();
        update.setMSISDN(USER);
        update.setOffLine(tasks);
        update.setState(2);
        trans.updateOffLineTask(request(update));
        assertEquals(0, response(UpdateOffLineTaskResp.class).getResultCode());
        tasks = offlineTasks(trans);
        assertEquals(1, tasks.length);
        assertEquals(2, tasks[0].getState());
    }

    /** A download resumes from the length already saved; a resume of a content the disk lacks fails. */
    @Test
    public void resumedDownloadGoesOnFromSavedLength() throws Exception {
        File src = randomFile("clip.mp4", 100 * 1024);
        byte[] bytes = Files.readAllBytes(src.toPath());
        String contentID = upload(src);
        File dir = tmp.newFolder("down");
        Files.write(new File(dir, "clip.mp4").toPath(), Arrays.copyOf(bytes, 30000));
        ICTrans trans = ICTrans.Creator.newInstance();
        trans.resumeDownloadFile(request(resumeDownloadReq(contentID, dir)));
        assertEquals(0, response(ResumeDownloadFileResp.class).getResultCode());
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));

        trans.resumeDownloadFile(request(resumeDownloadReq("cnt-none", dir)));
        assertEquals(-1, response(ResumeDownloadFileResp.class).getResultCode());
    }

    /** Pause and delete act on the task they name: a resumed upload too; unknown tasks fail. */
    @Test
    public void pauseAndDeleteStopTheirTask() throws Exception {
        File src = randomFile("big.bin", 200 * 1024);
        ICTrans trans = ICTrans.Creator.newInstance();
        NDRequest<UploadFileReq> up = request(uploadReq(src));
        up.addObserver(pauseAtFirstBlock(trans));
        trans.uploadFile(up);
        assertEquals(0, response(PauseUploadResp.class).getResultCode());
        UploadTaskInfo task = uploadTasks(trans)[0];
        NDRequest<ResumeUploadFileReq> resume = request(resumeReq(task, src));
        resume.addObserver(pauseAtFirstBlock(trans));
        trans.resumeUploadFile(resume);
        assertEquals(0, response(PauseUploadResp.class).getResultCode());
        assertFalse(seen(ResumeUploadFileResp.class));

        DelUploadTaskReq del = new DelUploadTaskReq();
        del.setAccount(USER);
        del.setUploadTaskID(task.getTaskID());
        trans.delUploadTask(request(del));
        assertEquals(0, response(DelUploadTaskResp.class).getResultCode());
        assertNull(uploadTasks(trans));
        trans.resumeUploadFile(request(resumeReq(task, src)));
        assertEquals(-1, response(ResumeUploadFileResp.class).getResultCode());
        PauseUploadReq pause = new PauseUploadReq();
        pause.setTaskID(task.getTaskID());
        trans.pauseUpload(request(pause));
        assertEquals(-1, response(PauseUploadResp.class).getResultCode());

        String contentID = upload(src);
        trans.downloadFile(request(downloadReq(contentID, tmp.newFolder("down"))));
        DelDownloadTaskReq delDownload = new DelDownloadTaskReq();
        delDownload.setContentID(contentID);
        trans.delDownloadTask(request(delDownload));
        assertEquals(0, response(DelDownloadTaskResp.class).getResultCode());
        awaitStopped(contentID);
        trans.delDownloadTask(request(delDownload));
        assertEquals(-1, response(DelDownloadTaskResp.class).getResultCode());
        assertFalse(seen(DownloadFileResp.class));
    }

    /** Transfers started one after another through one ICTrans each go on with their own request. */
    @Test
    public void uploadsStartedTogetherKeepTheirOwnFiles() throws Exception {
        File first = randomFile("first.bin", 70 * 1024);
        File second = randomFile("second.bin", 90 * 1024);
        ICTrans trans = ICTrans.Creator.newInstance();
        NDRequest<UploadFileReq> one = new NDRequest<UploadFileReq>(uploadReq(first));
        NDRequest<UploadFileReq> two = new NDRequest<UploadFileReq>(uploadReq(second));
        String[] ids = new String[2];
        one.addObserver(contentIdInto(ids, 0));
        two.addObserver(contentIdInto(ids, 1));
        trans.uploadFile(one);
        trans.uploadFile(two);
        assertEquals(0, response(UploadFileResp.class).getResultCode());
        assertEquals(0, response(UploadFileResp.class).getResultCode());
        assertArrayEquals(Files.readAllBytes(first.toPath()), download(ids[0], "first.bin"));
        assertArrayEquals(Files.readAllBytes(second.toPath()), download(ids[1], "second.bin"));
    }

    /** Pauses the upload at its first block, holding that block's thread until the pause flag is set. */
    private Observer pauseAtFirstBlock(ICTrans trans) {
        AtomicBoolean paused = new AtomicBoolean();
        return (o, data) -> {
            Object resp = ((NDResponse<?>) o).getResponse();
            if (resp instanceof UploadProgressResp && paused.compareAndSet(false, true)) {
                String taskID = ((UploadProgressResp) resp).getUploadTaskID();
                PauseUploadReq pause = new PauseUploadReq();
                pause.setTaskID(taskID);
                trans.pauseUpload(request(pause));
                for (int i = 0; i < 500 && !MyApp.registry.interrupted(taskID); i++) {
                    LockSupport.parkNanos(10000000L);
                }
            }
        };
    }

    private Observer contentIdInto(String[] ids, int index) {
        return (o, data) -> {
            Object resp = ((NDResponse<?>) o).getResponse();
            if (resp instanceof UploadProgressResp) {
                ids[index] = ((UploadProgressResp) resp).getContentID();
            }
            observer.update(o, data);
        };
    }

    /** Waits until the transfer of this key has ended and left the registry. */
    private static void awaitStopped(String key) {
        for (int i = 0; i < 500 && MyApp.registry.getInterruptable(key) != null; i++) {
            LockSupport.parkNanos(10000000L);
        }
        assertNull(MyApp.registry.getInterruptable(key));
    }

    private Object seenFirst(Class<?> type) {
        synchronized (seen) {
            for (Object o : seen) {
                if (type.isInstance(o)) {
                    return o;
                }
            }
        }
        return null;
    }

    private UploadTaskInfo[] uploadTasks(ICTrans trans) throws InterruptedException {
        GetUploadTaskReq req = new GetUploadTaskReq();
        req.setAccount(USER);
        trans.getUploadTask(request(req));
        return response(GetUploadTaskResp.class).getUploadInfos();
    }

    private Offline[] offlineTasks(ICTrans trans) throws InterruptedException {
        GetOffLineTaskReq req = new GetOffLineTaskReq();
        req.setMSISDN(USER);
        trans.getOffLineTask(request(req));
        return response(GetOffLineTaskResp.class).getOffline();
    }

    private byte[] download(String contentID, String name) throws Exception {
        File dir = tmp.newFolder();
        ICTrans.Creator.newInstance().downloadFile(request(downloadReq(contentID, dir)));
        assertEquals(0, response(DownloadFileResp.class).getResultCode());
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    private static DownloadFileReq downloadReq(String contentID, File dir) {
        DownloadFileReq down = new DownloadFileReq();
        down.setContentID(contentID);
        down.setSavedPath(dir.getPath());
        return down;
    }

    private static ResumeDownloadFileReq resumeDownloadReq(String contentID, File dir) {
        FileDownload file = new FileDownload();
        file.setContentID(contentID);
        DownloadTask task = new DownloadTask();
        task.setDownloadTasks(file);
        ResumeDownloadFileReq req = new ResumeDownloadFileReq();
        req.setMsisdn(USER);
        req.setOwnerMsisdn(USER);
        req.setDownloadTasks(task);
        req.setSavedPath(dir.getPath());
        return req;
    }

    private static ResumeUploadFileReq resumeReq(UploadTaskInfo info, File file) {
        FileUpload fu = new FileUpload();
        fu.setfName(file.getPath());
        UploadTask task = new UploadTask();
        task.setTaskID(info.getTaskID());
        task.setUploadURL(info.getUploadURL());
        task.setFileUploads(fu);
        ResumeUploadFileReq req = new ResumeUploadFileReq();
        req.setUploadTasks(task);
        return req;
    }
}
