/*
 * Wraps an ICTrans and forwards each call to it, adding keys to MyApp.registry for downloads and
 * resumed uploads before they reach the target. A resumed download first requests a fresh download
 * URL with a separate DownloadFileReq. Only when that succeeds is the key registered, the URL
 * written onto the resume task and the target invoked. Otherwise the caller's observers receive a
 * failure response with result code -1.
 */
package com.huawei.nd.util.interruptable.proxy;

import android.text.TextUtils;

import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.ResumeDownloadFileReq;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.bean.trans.ResumeUploadFileReq;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.ic.ICTrans;
import com.huawei.nd.util.MyApp;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 传输接口的代理，在转交请求前注册可中断的任务。
 */
public class NDProxy implements ICTrans {

    private ICTrans target;
    
    private NDProxy(ICTrans target) {
        this.target = target;
    }
    
    /**
     * Each call builds a new proxy, and the proxy keeps no state besides the target.
     */
    public static ICTrans getProxyObject(ICTrans target) {
        return new NDProxy(target);
    }

    @Override
    public void uploadFile(NDRequest<?> ndRequest) {
        // Upload starts are forwarded without registering a key; only resumed uploads get one.
        target.uploadFile(ndRequest);
    }

    @Override
    public void downloadFile(NDRequest<?> ndRequest) {
        DownloadFileReq req = (DownloadFileReq) ndRequest.getRequest();
        final String contentID = req.getContentID();
        // The content ID is in the registry before the target starts the download.
        MyApp.registry.register(Arrays.asList(contentID));
        target.downloadFile(ndRequest);
    }

    @Override
    public void getOffLineTask(NDRequest<?> ndRequest) {
        target.getOffLineTask(ndRequest);
    }

    @Override
    public void addOffLineTask(NDRequest<?> ndRequest) {
        target.addOffLineTask(ndRequest);
    }

    @Override
    public void delUploadTask(NDRequest<?> ndRequest) {
        target.delUploadTask(ndRequest);
    }

    @Override
    public void delDownloadTask(NDRequest<?> ndRequest) {
        target.delDownloadTask(ndRequest);
    }

    @Override
    public void getUploadTask(NDRequest<?> ndRequest) {
        target.getUploadTask(ndRequest);
    }

    @Override
    public void resumeUploadFile(NDRequest<?> ndRequest) {
        ResumeUploadFileReq req = (ResumeUploadFileReq) ndRequest.getRequest();
        // Upload tasks are keyed by task ID, as pauseUpload and delUploadTask look them up.
        MyApp.registry.register(Arrays.asList(req.getUploadTasks().getTaskID()));
        target.resumeUploadFile(ndRequest);
    }

    @Override
    public void resumeDownloadFile(final NDRequest<?> ndRequest) {
        final ResumeDownloadFileReq resumeReq = (ResumeDownloadFileReq) ndRequest.getRequest();
        // The content ID is read from the single download task inside the resume request and
        // serves both as the registry key and as the ID for the URL request below.
        final String contentID = resumeReq.getDownloadTasks().getDownloadTasks().getContentID();

        DownloadFileReq req = new DownloadFileReq();
        req.setAppName("");
        req.setContentID(contentID);
        req.setEntryShareCatalogID("");
        req.setMSISDN(resumeReq.getMisidn());
        req.setOwnerMSISDN(resumeReq.getOwnerMsisdn());
        // A null or empty saved path falls back to /sdcard.
        req.setSavedPath(TextUtils.isEmpty(resumeReq.getSavedPath()) ? "/sdcard" : resumeReq.getSavedPath());

        // This request goes through its own HttpHandler and response, separate from ndRequest, so
        // its result only reaches the observer below.
        NDRequest<DownloadFileReq> tmpRequest = new NDRequest<DownloadFileReq>(req);
        HttpHandler handler = new HttpHandler();
        final NDResponse<DownloadFileResp> resp = new NDResponse<DownloadFileResp>(DownloadFileResp.class);
        handler.setResponse(resp);
        resp.addObserver(new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                NDResponse<DownloadFileResp> resp = (NDResponse<DownloadFileResp>) observable;
                DownloadFileResp r = resp.getResponse();
                // Null data with result code 0 is success. The new URL is stored on the resume
                // task, and only then is the key registered and the target called.
                if (null == data && r.getResultCode() == 0) {
                    String downloadPath = r.getDownloadURL();
                    MyApp.registry.register(Arrays.asList(contentID));
                    resumeReq.getDownloadTasks().setDownloadURL(downloadPath);
                    target.resumeDownloadFile(ndRequest);
                } else {
                    // On failure the target is never called; a ResumeDownloadFileResp with code -1
                    // is handed to the observers attached to the original request.
                    NDResponse<ResumeDownloadFileResp> emptyResp = new NDResponse<ResumeDownloadFileResp>(ResumeDownloadFileResp.class);
                    ResumeDownloadFileResp failResp = emptyResp.getResponse();
                    failResp.setResultCode(-1);
                    failResp.setDescription("Resume download failed!");
                    List<Observer> observers = ndRequest.getObservers();
                    // When the original request has no observers, the failure is not reported
                    // anywhere.
                    if(null != observers && !observers.isEmpty()) {
                        for(Observer o : observers) {
                            emptyResp.addObserver(o);
                        }
                        emptyResp.notifyLoaded();
                        return;
                    }
                }
                
            }
        });
        // The target's resumeDownloadFile is reached only from the observer above, once this URL
        // request's response is delivered.
        handler.sendRequest(tmpRequest);
    }

    @Override
    public void updateOffLineTask(NDRequest<?> ndRequest) {
        target.updateOffLineTask(ndRequest);
    }

    @Override
    public void getContentInfo(NDRequest<?> ndRequest) {
        target.getContentInfo(ndRequest);
    }

    @Override
    public void pauseUpload(NDRequest<?> ndRequest) {
        target.pauseUpload(ndRequest);
    }

    @Override
    public void pauseDownload(NDRequest<?> ndRequest) {
        target.pauseDownload(ndRequest);
    }


}
