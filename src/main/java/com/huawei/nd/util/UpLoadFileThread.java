package com.huawei.nd.util;

import com.huawei.nd.bean.share.NewContent;
import com.huawei.nd.bean.share.UploadContentInfo;
import com.huawei.nd.bean.share.UploadResult;
import com.huawei.nd.bean.trans.UpFileFirstResultResp;
import com.huawei.nd.bean.trans.UploadFileReq;
import com.huawei.nd.bean.trans.UploadFileResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.interruptable.Interruptable;

import java.io.File;
import java.util.Observer;

/**
 * 上传请求被服务器接受后，把文件上传到服务器给出的地址：
 * 上传中以UploadProgressResp、结束时以UploadFileResp通知请求的观察者；被暂停或删除（中断）时不通知
 */
public class UpLoadFileThread implements Runnable {
    private UpFileFirstResultResp firstResp;
    private NDRequest<UploadFileReq> ndRequestUpload;

    public UpLoadFileThread(UpFileFirstResultResp firstResp, NDRequest<UploadFileReq> ndRequestUpload) {
        this.firstResp = firstResp;
        this.ndRequestUpload = ndRequestUpload;
    }

    public void run() {
        UploadResult result = firstResp.getUploadResult();
        String taskID = result.getUploadTaskID();
        Interruptable interruptable = MyApp.registry.getInterruptable(taskID);
        if (interruptable != null) {
            interruptable.attachThread(Thread.currentThread());
        }

        UploadContentInfo info = ndRequestUpload.getRequest().getUploadContentList()[0];
        NewContent[] contents = result.getNewContentIDList();
        String contentID = (contents != null && contents.length > 0) ? contents[0].getContentID() : null;

        boolean interrupted = false;
        int ret = -1;
        try {
            ret = new FileTransfer(interruptable).upLoadFile(result.getRedirectionUrl(), new File(info.getFilePath()), 0,
                    taskID, contentID, ndRequestUpload.getObservers());
        } catch (com.huawei.nd.util.interruptable.InterruptedException e) {
            interrupted = true;
        }
        MyApp.registry.unregister(taskID);

        if (!interrupted) {
            NDResponse<UploadFileResp> resp = new NDResponse<UploadFileResp>(UploadFileResp.class);
            UploadFileResp bean = resp.getResponse();
            if (ret == 0) {
                bean.setResultCode(0);
                bean.setDescription("");
            } else {
                bean.setResultCode(-1);
                bean.setDescription(info.getContentName() + "上传失败");
            }
            for (Observer observer : ndRequestUpload.getObservers()) {
                resp.addObserver(observer);
            }
            resp.notifyLoaded();
        }
    }
}
