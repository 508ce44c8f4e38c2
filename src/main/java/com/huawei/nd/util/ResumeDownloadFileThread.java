package com.huawei.nd.util;

import android.text.TextUtils;

import com.huawei.nd.bean.share.DownloadTask;
import com.huawei.nd.bean.trans.ResumeDownloadFileReq;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.interruptable.Interruptable;

import java.io.File;
import java.util.Observer;

/**
 * 断点续传下载：从已下载文件的末尾继续下载到新的下载地址，结束时以ResumeDownloadFileResp通知请求的观察者；
 * 被中断时不通知
 */
public class ResumeDownloadFileThread implements Runnable {
    private NDRequest<ResumeDownloadFileReq> request;
    private NDResponse<ResumeDownloadFileResp> resp;

    public ResumeDownloadFileThread(NDRequest<ResumeDownloadFileReq> request, NDResponse<ResumeDownloadFileResp> resp) {
        this.request = request;
        this.resp = resp;
    }

    public void run() {
        ResumeDownloadFileReq req = request.getRequest();
        DownloadTask task = req.getDownloadTasks();
        String contentID = task.getDownloadTasks().getContentID();
        Interruptable interruptable = MyApp.registry.getInterruptable(contentID);
        if (interruptable != null) {
            interruptable.attachThread(Thread.currentThread());
        }

        String url = task.getDownloadURL();
        File file = FileTransfer.targetFile(TextUtils.isEmpty(req.getSavedPath()) ? "/sdcard" : req.getSavedPath(), url);
        boolean interrupted = false;
        int ret = -1;
        try {
            ret = new FileTransfer(interruptable).downLoadFile(url, file, file.length());
        } catch (com.huawei.nd.util.interruptable.InterruptedException e) {
            interrupted = true;
        }
        MyApp.registry.unregister(contentID);

        if (!interrupted) {
            ResumeDownloadFileResp bean = resp.getResponse();
            if (ret == 0) {
                bean.setResultCode(0);
                bean.setDescription("");
            } else {
                bean.setResultCode(-1);
                bean.setDescription(contentID + "下载失败");
            }
            for (Observer observer : request.getObservers()) {
                resp.addObserver(observer);
            }
            resp.notifyLoaded();
        }
    }
}
