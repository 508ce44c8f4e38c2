/*
 * Sends file-transfer requests and passes their replies to the observers that each request
 * carries. Most calls build an HttpHandler and a typed NDResponse, copy the request's observers
 * onto the response and send. Pause and delete calls run on ThreadUtils and interrupt a transfer
 * registered under an ID in MyApp.registry. Upload and download take two stages: ClientTrans
 * observes the first reply itself and keeps the request in a map until update() runs, then either
 * starts a transfer thread or hands the result or error to the request's observers.
 */
package com.huawei.nd.ic;

import com.huawei.nd.bean.trans.AddOffLineTaskResp;
import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.GetContentInfoResp;
import com.huawei.nd.bean.trans.GetOffLineTaskResp;
import com.huawei.nd.bean.trans.GetUploadTaskResp;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.bean.trans.ResumeUploadFileResp;
import com.huawei.nd.bean.trans.UpFileFirstResultResp;
import com.huawei.nd.bean.trans.UpdateOffLineTaskResp;
import com.huawei.nd.bean.trans.UploadFileReq;
import com.huawei.nd.bean.trans.UploadFileResp;
import com.huawei.nd.bean.trans.DelUploadTaskReq;
import com.huawei.nd.bean.trans.DelUploadTaskResp;
import com.huawei.nd.bean.trans.PauseUploadReq;
import com.huawei.nd.bean.trans.PauseUploadResp;
import com.huawei.nd.bean.trans.PauseDownloadReq;
import com.huawei.nd.bean.trans.PauseDownloadResp;
import com.huawei.nd.bean.trans.DelDownloadTaskReq;
import com.huawei.nd.bean.trans.DelDownloadTaskResp;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.DownLoadFileThread;
import com.huawei.nd.util.MyApp;
import com.huawei.nd.util.ResumeDownloadFileThread;
import com.huawei.nd.util.ResumeUpLoadFileThread;
import com.huawei.nd.util.ThreadUtils;
import com.huawei.nd.util.UpLoadFileThread;
import com.huawei.nd.util.interruptable.proxy.NDProxy;

import java.util.Arrays;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Transfer operations that each take one NDRequest and return void, so results come back only
 * through the observers notified on the response objects.
 */
public interface ICTrans {

    /**
     * 添加离线下载任务
     *
     * @param request request
     */
    void addOffLineTask(NDRequest<?> request);

    /**
     * 删除下载任务
     *
     * @param request request
     */
    void delDownloadTask(NDRequest<?> request);

    /**
     * 删除上传任务
     *
     * @param request request
     */
    void delUploadTask(NDRequest<?> request);

    /**
     * 下载文件
     *
     * @param request request
     */
    void downloadFile(NDRequest<?> request);

    /**
     * 获取文件 信息
     *
     * @param request request
     */
    void getContentInfo(NDRequest<?> request);

    /**
     * 获取离线任务列表
     *
     * @param request request
     */
    void getOffLineTask(NDRequest<?> request);

    /**
     * 获取上传任务
     *
     * @param request request
     */
    void getUploadTask(NDRequest<?> request);

    /**
     * 暂停下载
     *
     * @param request request
     */
    void pauseDownload(NDRequest<?> request);

    /**
     * 暂停上传
     *
     * @param request request
     */
    void pauseUpload(NDRequest<?> request);

    /**
     * 续传下载文件
     *
     * @param request request
     */
    void resumeDownloadFile(NDRequest<?> request);

    /**
     * 断点续传上传文件
     *
     * @param request request
     */
    void resumeUploadFile(NDRequest<?> request);

    /**
     * 更新离线任务
     *
     * @param request request
     */
    void updateOffLineTask(NDRequest<?> request);

    /**
     * 上传文件
     *
     * @param request request
     */
    void uploadFile(NDRequest<?> request);

    /**
     * 透过Creator获得代理后的对象
     */
    class Creator {
        private Creator() {
        }

        /**
         * Each call builds a new ClientTrans with its own pending map and request fields, and
         * callers get the object NDProxy.getProxyObject makes from it rather than the ClientTrans
         * itself.
         */
        public static ICTrans newInstance() {
            return NDProxy.getProxyObject(new ClientTrans());
        }

        /**
         * 实体对象
         */
        static class ClientTrans implements ICTrans, Observer {
            /**
             * The request of each first-stage response still waiting for its reply. update() takes
             * it out into ndRequestUpload or ndRequestDownload, so transfers started one after
             * another each go on with their own request.
             */
            private final Map<Observable, NDRequest<?>> pending = new ConcurrentHashMap<Observable, NDRequest<?>>();
            /**
             * Request of the upload whose first-stage reply update() is handling; it is set from
             * pending at the start of that branch and read by addObsrverUpload, so that helper is
             * only valid after this assignment within the same synchronized update().
             */
            private NDRequest<UploadFileReq> ndRequestUpload;// 上传文件
            /**
             * Download counterpart of ndRequestUpload, read by addObserverDownLoad after update()
             * assigns it.
             */
            private NDRequest<DownloadFileReq> ndRequestDownload;

            private ClientTrans() {
            }

            /**
             * First stage of an upload: the reply is parsed as UpFileFirstResultResp and goes to
             * update() on this object, not to the request's observers, which only hear from the
             * second-stage response built there.
             */
            @Override
            public void uploadFile(NDRequest<?> request) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<UpFileFirstResultResp> ndResponse = new NDResponse<>(UpFileFirstResultResp.class);
                // The request is stored and this object registered as observer before sendRequest,
                // so a reply delivered at any point after sending finds its request; otherwise
                // pending.remove would give null and the observer helpers would have no request to
                // read.
                pending.put(ndResponse, request);

                httpHandler.setResponse(ndResponse);
                ndResponse.addObserver(this);
                httpHandler.sendRequest(request);
            }

            /**
             * Same first-stage pattern as uploadFile; here the DownloadFileResp reply object
             * itself is later reused by update() instead of a new one.
             */
            @Override
            public void downloadFile(NDRequest<?> request) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<DownloadFileResp> ndResponse = new NDResponse<>(DownloadFileResp.class);
                pending.put(ndResponse, request);
                httpHandler.setResponse(ndResponse);
                ndResponse.addObserver(this);
                httpHandler.sendRequest(request);

            }

            /**
             * One-stage call: the request's observers are copied onto the response before sending,
             * so they receive the parsed GetContentInfoResp directly and ClientTrans keeps no
             * state for it.
             */
            @Override
            public void getContentInfo(NDRequest<?> request) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<GetContentInfoResp> ndResponse = new NDResponse<GetContentInfoResp>(GetContentInfoResp.class);

                httpHandler.setResponse(ndResponse);
                for (Observer observer : request.getObservers())
                    ndResponse.addObserver(observer);

                httpHandler.sendRequest(request);
            }

            /**
             * Same one-stage pattern as getContentInfo, parsing GetOffLineTaskResp.
             */
            @Override
            public void getOffLineTask(NDRequest<?> request) {
                HttpHandler httpHandler = new HttpHandler();

                NDResponse<GetOffLineTaskResp> ndResponse = new NDResponse<GetOffLineTaskResp>(GetOffLineTaskResp.class);

                httpHandler.setResponse(ndResponse);
                for (Observer observer : request.getObservers())
                    ndResponse.addObserver(observer);

                httpHandler.sendRequest(request);

            }

            /**
             * Same one-stage pattern, parsing UpdateOffLineTaskResp.
             */
            @Override
            public void updateOffLineTask(NDRequest<?> request) {
                HttpHandler httpHandler = new HttpHandler();

                NDResponse<UpdateOffLineTaskResp> ndResponse = new NDResponse<UpdateOffLineTaskResp>(UpdateOffLineTaskResp.class);

                httpHandler.setResponse(ndResponse);
                for (Observer observer : request.getObservers())
                    ndResponse.addObserver(observer);

                httpHandler.sendRequest(request);
            }

            /**
             * Same one-stage pattern, parsing AddOffLineTaskResp.
             */
            @Override
            public void addOffLineTask(NDRequest<?> request) {
                HttpHandler httpHandler = new HttpHandler();

                NDResponse<AddOffLineTaskResp> ndResponse = new NDResponse<AddOffLineTaskResp>(AddOffLineTaskResp.class);

                httpHandler.setResponse(ndResponse);
                for (Observer observer : request.getObservers())
                    ndResponse.addObserver(observer);

                httpHandler.sendRequest(request);

            }

            /**
             * Runs on ThreadUtils rather than the caller's thread; the upload registered under the
             * task ID is interrupted first, then the delete request is sent, and the boolean from
             * interrupt is not used, so the request goes out whether or not anything was
             * interrupted.
             */
            @Override
            public void delUploadTask(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        HttpHandler httpHandler = new HttpHandler();

                        NDResponse<DelUploadTaskResp> ndResponse = new NDResponse<DelUploadTaskResp>(
                                DelUploadTaskResp.class);

                        httpHandler.setResponse(ndResponse);
                        for (Observer observer : request.getObservers())
                            ndResponse.addObserver(observer);

                        // The request payload has to be a DelUploadTaskReq; anything else throws
                        // ClassCastException on the worker thread.
                        DelUploadTaskReq delUploadTaskReq = (DelUploadTaskReq) request.getRequest();
                        MyApp.registry.interrupt(delUploadTaskReq.getUploadTaskID());
                        httpHandler.sendRequest(request);
                    }
                });

            }

            /**
             * Same one-stage pattern as getContentInfo, parsing GetUploadTaskResp.
             */
            @Override
            public void getUploadTask(NDRequest<?> request) {
                HttpHandler httpHandler = new HttpHandler();

                NDResponse<GetUploadTaskResp> ndResponse = new NDResponse<GetUploadTaskResp>(GetUploadTaskResp.class);

                httpHandler.setResponse(ndResponse);
                for (Observer observer : request.getObservers())
                    ndResponse.addObserver(observer);

                httpHandler.sendRequest(request);
            }

            /**
             * No HttpHandler here: a fresh ResumeUploadFileResp response and the request go to
             * ResumeUpLoadFileThread, run through ThreadUtils, and no observers are copied in this
             * method; the raw NDRequest cast drops the wildcard type.
             */
            @Override
            public void resumeUploadFile(final NDRequest<?> request) {
                final NDResponse<ResumeUploadFileResp> ndResponse = new NDResponse<ResumeUploadFileResp>(
                        ResumeUploadFileResp.class);
                ResumeUpLoadFileThread resumeThread = new ResumeUpLoadFileThread(ndResponse,
                        (NDRequest) request);
                ThreadUtils.execute(resumeThread);

            }

            /**
             * Like resumeUploadFile, but ResumeDownloadFileThread takes the request first and the
             * response second.
             */
            @Override
            public void resumeDownloadFile(final NDRequest<?> request) {

                final NDResponse<ResumeDownloadFileResp> ndResponse = new NDResponse<ResumeDownloadFileResp>(
                        ResumeDownloadFileResp.class);
                ResumeDownloadFileThread resumeThread = new ResumeDownloadFileThread((NDRequest) request, ndResponse);
                ThreadUtils.execute(resumeThread);

            }

            /**
             * Handles the first-stage replies of uploadFile and downloadFile; synchronized so the
             * shared ndRequestUpload and ndRequestDownload fields stay tied to the reply being
             * handled until the helpers have read them. A null arg means success; any other value
             * is treated as an error and passed on as its string form.
             */
            @Override
            public synchronized void update(Observable observable, Object arg) {
                if (observable instanceof NDResponse<?>) {
                    // Detached first because each response is watched for one reply only: the
                    // download response is passed on to DownLoadFileThread or notified again
                    // below, and without this those notifications would re-enter update() and find
                    // nothing left in pending.
                    observable.deleteObserver(this);
                    // In the upload branch the request's observers never see the first reply; they
                    // get a new UploadFileResp response, either from UpLoadFileThread or filled
                    // here with the failure.
                    if (((NDResponse<?>) observable).getResponse() instanceof UpFileFirstResultResp) {
                        ndRequestUpload = (NDRequest<UploadFileReq>) pending.remove(observable);
                        NDResponse<?> ndResponseUpload = new NDResponse<UploadFileResp>(UploadFileResp.class);
                        UploadFileResp uploadFileResp = (UploadFileResp) ndResponseUpload.getResponse();

                        if (arg == null) {
                            UpFileFirstResultResp resp = (UpFileFirstResultResp) ((NDResponse<?>) observable)
                                    .getResponse();

                            // Result code 0 means the first stage succeeded: the upload task ID
                            // goes into MyApp.registry, the registry that pauseUpload and
                            // delUploadTask interrupt by ID, and UpLoadFileThread carries on with
                            // the first reply and the request.
                            if (resp.getResultCode() == 0) {
                                MyApp.registry.register(Arrays.asList(resp.getUploadResult().getUploadTaskID()));
                                UpLoadFileThread upLoadFileThread = new UpLoadFileThread(
                                        resp, ndRequestUpload);
                                ThreadUtils.execute(upLoadFileThread);
                            } else {
                                // A non-zero code, say 5 with a server description, is copied with
                                // that description onto the new UploadFileResp, and observers get
                                // notifyLoaded rather than notifyError, so they must check the
                                // result code.
                                uploadFileResp.setResultCode(resp.getResultCode());
                                uploadFileResp.setDescription(resp.getDescription());

                                addObsrverUpload(ndResponseUpload);

                                ndResponseUpload.notifyLoaded();
                            }
                        } else {
                            // Transport error: observers get notifyError with the text of arg, and
                            // the new response gets no result code or description from this
                            // branch.
                            addObsrverUpload(ndResponseUpload);
                            ndResponseUpload.notifyError("" + arg);
                        }
                    }
                    // The download branch keeps the first reply object, so on success
                    // DownLoadFileThread receives the response already holding the server's
                    // result.
                    if (((NDResponse<?>) observable).getResponse() instanceof DownloadFileResp) {
                        NDResponse<DownloadFileResp> ndResponseDownload = (NDResponse<DownloadFileResp>) observable;
                        ndRequestDownload = (NDRequest<DownloadFileReq>) pending.remove(observable);
                        DownloadFileResp fileResp = ndResponseDownload.getResponse();
                        if (arg == null) {
                            if (fileResp.getResultCode() == 0) {
                                DownLoadFileThread downLoadFileThread = new DownLoadFileThread(ndResponseDownload,
                                        ndRequestDownload);
                                ThreadUtils.execute(downLoadFileThread);

                            } else {
                                // Non-zero result: observers receive the server's DownloadFileResp
                                // unchanged through notifyLoaded.
                                addObserverDownLoad(ndResponseDownload);
                                ndResponseDownload.notifyLoaded();

                            }
                        } else {
                            // Transport error: observers are attached to the same reply object and
                            // get notifyError with the text of arg.
                            addObserverDownLoad(ndResponseDownload);
                            ndResponseDownload.notifyError("" + arg);
                        }
                    }
                }
            }

            /**
             * Uses the observers of the download request being answered. Null entries are skipped.
             */
            private void addObserverDownLoad(NDResponse<DownloadFileResp> ndResponseDownload) {
                for (Observer observer : ndRequestDownload.getObservers()) {
                    if (observer != null)
                        ndResponseDownload.addObserver(observer);
                }
            }

            /**
             * Copies the non-null observers of ndRequestUpload onto the given response; it takes
             * NDResponse<?> because update() passes the UploadFileResp response it builds.
             */
            private void addObsrverUpload(NDResponse<?> ndResponseUpload) {
                for (Observer observer : ndRequestUpload.getObservers()) {
                    if (observer != null)
                        ndResponseUpload.addObserver(observer);
                }
            }

            /**
             * Answered locally with no server call: the boolean from interrupting the task ID in
             * MyApp.registry decides the outcome. On false the result code becomes -1; on true
             * only the description is set, so the result code keeps whatever value the new
             * PauseUploadResp starts with.
             */
            @Override
            public void pauseUpload(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final NDResponse<PauseUploadResp> ndResponse = new NDResponse<PauseUploadResp>(PauseUploadResp.class);
                        PauseUploadResp pauseUploadResp = ndResponse.getResponse();

                        PauseUploadReq pauseUploadReq = (PauseUploadReq) request.getRequest();

                        if (!MyApp.registry.interrupt(pauseUploadReq.getTaskID())) {
                            pauseUploadResp.setResultCode(-1);
                            pauseUploadResp.setDescription("user pause failed.");
                        } else
                            pauseUploadResp.setDescription("user pause succeed.");

                        // Observers are attached only after the response is filled and right
                        // before notifyLoaded, so they are notified once, with the final values.
                        for (Observer observer : request.getObservers())
                            ndResponse.addObserver(observer);

                        ndResponse.notifyLoaded();
                    }
                });
            }

            /**
             * Same as pauseUpload, but the registry entry is looked up by the request's content
             * ID.
             */
            @Override
            public void pauseDownload(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final NDResponse<PauseDownloadResp> ndResponse = new NDResponse<PauseDownloadResp>(PauseDownloadResp.class);
                        PauseDownloadResp resp = ndResponse.getResponse();

                        PauseDownloadReq req = (PauseDownloadReq) request.getRequest();

                        if (!MyApp.registry.interrupt(req.getContentID())) {
                            resp.setResultCode(-1);
                            resp.setDescription("user pause failed.");
                        } else
                            resp.setDescription("user pause succeed.");

                        for (Observer observer : request.getObservers())
                            ndResponse.addObserver(observer);

                        ndResponse.notifyLoaded();
                    }
                });
            }

            /**
             * Like pauseDownload, this only interrupts the registry entry for the content ID and
             * reports the outcome; unlike delUploadTask, no request is sent to the server.
             */
            @Override
            public void delDownloadTask(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final NDResponse<DelDownloadTaskResp> ndResponse = new NDResponse<DelDownloadTaskResp>(DelDownloadTaskResp.class);
                        DelDownloadTaskResp resp = ndResponse.getResponse();

                        DelDownloadTaskReq req = (DelDownloadTaskReq) request.getRequest();

                        if (!MyApp.registry.interrupt(req.getContentID())) {
                            resp.setResultCode(-1);
                            resp.setDescription("delete uploadtask failed.");
                        } else
                            resp.setDescription("delete uploadtask succeed.");

                        for (Observer observer : request.getObservers())
                            ndResponse.addObserver(observer);

                        ndResponse.notifyLoaded();
                    }
                });
            }

        }
    }
}
