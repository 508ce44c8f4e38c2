package com.huawei.nd.util;

import com.huawei.nd.bean.share.UploadTask;
import com.huawei.nd.bean.trans.ResumeUploadFileReq;
import com.huawei.nd.bean.trans.ResumeUploadFileResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.interruptable.Interruptable;

import java.io.File;
import java.io.IOException;
import java.util.Observer;

/**
 * 断点续传上传：向任务的上传地址询问已收到的字节数，从该处继续上传文件；
 * 上传中以UploadProgressResp、结束时以ResumeUploadFileResp通知请求的观察者；被中断时不通知
 */
public class ResumeUpLoadFileThread implements Runnable {
    private NDResponse<ResumeUploadFileResp> resp;
    private NDRequest<ResumeUploadFileReq> request;

    public ResumeUpLoadFileThread(NDResponse<ResumeUploadFileResp> resp, NDRequest<ResumeUploadFileReq> request) {
        this.resp = resp;
        this.request = request;
    }

    public void run() {
        UploadTask task = request.getRequest().getUploadTasks();
        String fileName = task.getFileUploads().getfName();
        Interruptable interruptable = MyApp.registry.getInterruptable(task.getTaskID());
        if (interruptable != null) {
            interruptable.attachThread(Thread.currentThread());
        }
        FileTransfer trans = new FileTransfer(interruptable);

        boolean interrupted = false;
        int ret = -1;
        try {
            long offset = trans.getUploadedSize(task.getUploadURL());
            ret = trans.upLoadFile(task.getUploadURL(), new File(fileName), offset, task.getTaskID(), null,
                    request.getObservers());
        } catch (IOException e) {
            Log.w(ResumeUpLoadFileThread.class.getName(), "resume upload failed: " + e);
        } catch (com.huawei.nd.util.interruptable.InterruptedException e) {
            interrupted = true;
        }
        MyApp.registry.unregister(task.getTaskID());

        if (!interrupted) {
            ResumeUploadFileResp bean = resp.getResponse();
            if (ret == 0) {
                bean.setResultCode(0);
                bean.setDescription("");
            } else {
                bean.setResultCode(-1);
                bean.setDescription(fileName + "上传失败");
            }
            for (Observer observer : request.getObservers()) {
                resp.addObserver(observer);
            }
            resp.notifyLoaded();
        }
    }
}
