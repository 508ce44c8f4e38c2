package com.huawei.nd.ic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.nd.bean.file.CopyReq;
import com.huawei.nd.bean.file.GetFilesBySuffixReq;
import com.huawei.nd.bean.file.GetFilesByTypeReq;
import com.huawei.nd.bean.file.GetThumbnailReq;
import com.huawei.nd.bean.file.GetThumbnailResp;
import com.huawei.nd.bean.file.LsReq;
import com.huawei.nd.bean.file.LsResp;
import com.huawei.nd.bean.file.MakedirReq;
import com.huawei.nd.bean.file.MkdirsReq;
import com.huawei.nd.bean.file.MoveReq;
import com.huawei.nd.bean.file.RemoveReq;
import com.huawei.nd.bean.file.RemoveResp;
import com.huawei.nd.bean.mgr.FeedbackReq;
import com.huawei.nd.bean.mgr.FeedbackResp;
import com.huawei.nd.bean.mgr.OprLogReq;
import com.huawei.nd.bean.share.CatalogInfo;
import com.huawei.nd.bean.share.ContentInfo;
import com.huawei.nd.bean.share.NewCtlg;
import com.huawei.nd.bean.share.ThbnlURL;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.util.ErrorInfo;
import com.huawei.nd.util.Feedback;
import com.huawei.nd.util.FileTransfer;
import com.huawei.nd.util.MyApp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Disk requests sent through HttpHandler (catalogs, lists, thumbnails, op log, cancel) and feedback. */
public class DiskRequestTest extends DiskTestBase {

    @Test
    public void catalogsAreCreatedCopiedMovedListedAndDeleted() throws Exception {
        String notes = upload(randomFile("notes.txt", 2000));
        String photo = upload(randomFile("photo.png", 3000));
        MakedirReq mkdir = new MakedirReq();
        mkdir.setOwnerMSISDN(USER);
        mkdir.setParentcatalogID("");
        mkdir.setNewcatalogName("docs");
        String docs = send(mkdir, LsResp.class).getCatalogList()[0].getCatalogID();

        CopyReq copy = new CopyReq();
        copy.setMsisdn(USER);
        copy.setContentInfoList(new String[] {notes});
        copy.setNewCatalogID(docs);
        assertEquals(0, send(copy, LsResp.class).getResultCode());
        MoveReq move = new MoveReq();
        move.setMsisdn(USER);
        move.setContentInfoList(new String[] {photo});
        move.setNewCatalogID(docs);
        assertEquals(0, send(move, RemoveResp.class).getResultCode());
        assertEquals("docs/ notes.txt", names(ls("")));
        assertEquals("photo.png notes.txt", names(ls(docs)));

        RemoveReq remove = new RemoveReq();
        remove.setOwnerMSISDN(USER);
        remove.setCatalogIDs(new String[] {docs});
        assertEquals(0, send(remove, RemoveResp.class).getResultCode());
        assertEquals("notes.txt", names(ls("")));

        OprLogReq log = new OprLogReq();
        log.setUserBehaviorLog(new String[] {"20240101120000|mkdir|docs", "20240101120100|remove|docs"});
        assertEquals(0, send(log, RemoveResp.class).getResultCode());
    }

    @Test
    public void filesByTypeOrSuffixAndThumbnails() throws Exception {
        File png = new File(tmp.getRoot(), "photo.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        String photo = upload(png);
        String notes = upload(randomFile("notes.txt", 2000));
        upload(randomFile("song.mp3", 5000));

        GetFilesByTypeReq byType = new GetFilesByTypeReq();
        byType.setMSISDN(USER);
        byType.setContentType(1);
        assertEquals("photo.png", names(send(byType, LsResp.class)));
        GetFilesBySuffixReq bySuffix = new GetFilesBySuffixReq();
        bySuffix.setMSISDN(USER);
        bySuffix.setContentSuffix("txt,mp3");
        assertEquals("notes.txt song.mp3", names(send(bySuffix, LsResp.class)));

        GetThumbnailReq thumbs = new GetThumbnailReq();
        thumbs.setMsisdn(USER);
        thumbs.setContentID(new String[] {photo, notes});
        thumbs.setPicSize(new String[] {"32"});
        ThbnlURL[] urls = send(thumbs, GetThumbnailResp.class).getThbnlURL();
        assertEquals(1, urls.length);
        assertEquals(photo, urls[0].getContentID());
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(new FileTransfer(null).downloadFile(urls[0].getUrl())));
        assertEquals("32x24", thumb.getWidth() + "x" + thumb.getHeight());
    }

    /** A cancelled request stays unanswered; a background request goes on past cancelForegroundRequests. */
    @Test
    public void cancelledRequestIsNotAnswered() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            MyApp.properties.setOsePort(String.valueOf(silent.getLocalPort()));
            new HttpHandler() {
                {
                    setResponse(observed(LsResp.class));
                    sendRequest(new NDRequest<LsReq>(lsReq("")));
                }
            };
            Socket stalled = silent.accept();
            MyApp.properties.setOsePort(String.valueOf(port));
            HttpHandler background = new HttpHandler();
            background.setResponse(observed(LsResp.class));
            background.sendBackgroundRequest(new NDRequest<LsReq>(lsReq("")));
            HttpHandler.cancelForegroundRequests();

            assertEquals(0, response(LsResp.class).getResultCode());
            String xml = "<root resultCode=\"0\" desc=\"\"></root>";
            try {
                stalled.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + xml.length() + "\r\n\r\n" + xml)
                        .getBytes(StandardCharsets.US_ASCII));
            } catch (IOException hungUp) {
                // the cancel closed the connection
            }
            assertNull(events.poll(500, TimeUnit.MILLISECONDS));
        }
    }

    /** Result codes come back with their description; a request the library cannot form gives ErrorInfo. */
    @Test
    public void failuresReachTheCaller() throws Exception {
        RemoveReq remove = new RemoveReq();
        remove.setOwnerMSISDN(USER);
        remove.setContentIDs(new String[] {"cnt-none"});
        RemoveResp removed = send(remove, RemoveResp.class);
        assertEquals("200000400 消息语法错误或者消息参数错误", removed.getResultCode() + " " + removed.getDescription());

        MkdirsReq mkdirs = new MkdirsReq();
        mkdirs.setAccount(USER);
        mkdirs.setNewCtlgLst(new NewCtlg[] {newCtlg("music"), null});
        Object data = exchange(mkdirs, LsResp.class)[1];
        assertTrue(data instanceof ErrorInfo);
        assertEquals("网络请求格式错误，请检查数据是否填写完整！", data.toString());
        mkdirs.setNewCtlgLst(new NewCtlg[] {newCtlg("music"), newCtlg("video")});
        assertEquals(2, send(mkdirs, LsResp.class).getCatalogList().length);
        assertEquals("music/ video/", names(ls("")));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackReq req = new FeedbackReq();
        req.setUrl("http://127.0.0.1:" + port + "/feedback");
        req.setSsic(MyApp.rcsToken);
        req.setActiontype(2);
        req.setTitle("无");
        req.setContent("Upload stops at 90%");
        new Feedback().send(request(req));
        FeedbackResp sent = response(FeedbackResp.class);
        assertEquals("0 feedback received", sent.getResultCode() + " " + sent.getDescription());

        req.setContent("");
        new Feedback().send(request(req));
        FeedbackResp refused = response(FeedbackResp.class);
        assertEquals("-1 no content", refused.getResultCode() + " " + refused.getDescription());
    }

    private LsResp ls(String catalogID) throws InterruptedException {
        return send(lsReq(catalogID), LsResp.class);
    }

    private static LsReq lsReq(String catalogID) {
        LsReq ls = new LsReq();
        ls.setMSISDN(USER);
        ls.setCatalogID(catalogID);
        return ls;
    }

    private static NewCtlg newCtlg(String name) {
        NewCtlg ctlg = new NewCtlg();
        ctlg.setParentCtlgID("");
        ctlg.setCtlgName(name);
        return ctlg;
    }

    /** "name/" for each catalog, then each content name, space separated. */
    private static String names(LsResp ls) {
        StringBuilder sb = new StringBuilder();
        for (CatalogInfo c : ls.getCatalogList() == null ? new CatalogInfo[0] : ls.getCatalogList()) {
            sb.append(' ').append(c.getCatalogName()).append('/');
        }
        for (ContentInfo c : ls.getContentList() == null ? new ContentInfo[0] : ls.getContentList()) {
            sb.append(' ').append(c.getContentName());
        }
        return sb.toString().trim();
    }
}
