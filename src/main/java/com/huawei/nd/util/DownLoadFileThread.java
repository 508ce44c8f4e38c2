/*
 * Runs one file download. It attaches the current thread to the interruptable registered for the
 * request's content ID and hands the work to FileTransfer. It then writes the outcome into the
 * response bean and notifies the request's observers. An interrupted download is unregistered but
 * sends no notification.
 */
package com.huawei.nd.util;

import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.interruptable.Interruptable;

import java.util.Observer;

public class DownLoadFileThread  implements Runnable {
    private NDResponse<DownloadFileResp> resp;
    private NDRequest<DownloadFileReq> ndRequestDownload;
    private DownloadFileResp bean;
    
    public DownLoadFileThread(NDResponse<DownloadFileResp> resp, 
    		NDRequest<DownloadFileReq> ndRequestDownload) {
        this.resp = resp;
        this.ndRequestDownload = ndRequestDownload;
        // bean is the same object the response carries, so the result code set here is what
        // observers read.
        bean = resp.getResponse();
    }

    public void run() {
        
    	String fileName = ndRequestDownload.getRequest().getContentID();
        Interruptable interruptable = MyApp.registry.getInterruptable(fileName);
        FileTransfer trans = new FileTransfer(interruptable);
        if (interruptable != null) {
            // With no registry entry for the content ID, no thread is attached and FileTransfer
            // receives null.
            interruptable.attachThread(Thread.currentThread());
        }

        boolean interrupted = false;
        int result = 0;
        try {
            result = trans.downLoadFile(bean, ndRequestDownload);
        } catch (com.huawei.nd.util.interruptable.InterruptedException e) {
            interrupted = true;
        }
        // Unregistered whether or not the download was interrupted.
        MyApp.registry.unregister(fileName);
        
        if (!interrupted)
        {
            // A FileTransfer result of 0 means success; any other value becomes -1 with a failure
            // message naming the content ID.
            if (result == 0)
            {
            	bean.setResultCode(0);
            	bean.setDescription("");
            }            
            else
            {
            	bean.setResultCode(-1);
            	bean.setDescription(ndRequestDownload.getRequest().getContentID() + "下载失败");
            }
            
            for (Observer observer : ndRequestDownload.getObservers()) {
                resp.addObserver(observer);
            }
            resp.notifyLoaded();
        }
    }
}
