// Stand-in for the Huawei RCS SDK's call core (com.huawei.rcs.call._CallApi). It places no real
// call and carries no media: a call to a well-formed tel: or sip: address, made while the login
// stand-in is connected and no other call is up, goes outgoing and is answered at once by the far
// end (the stand-in); hanging up ends it. No call ever comes in. Each change is sent as the local broadcast
// com.huawei.rcs.call.STATUS_CHANGED (see CallSession). initiateApi also loads the native
// stand-ins (one library, made by the build from stubs/native), where the audio device's natives
// (com.huawei.AudioDeviceAndroid) live.
package com.huawei.rcs.call;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.login.LoginApi;

public class _CallApi {

    private static Context context;
    private static long nextId = 1;
    private static final Map<Long, CallSession> sessions = new HashMap<Long, CallSession>();
    private static CallSession fgSession;
    private static boolean callLogInsertSysDb;
    private static int camera;
    private static int cameraRotate = -1;

    public static synchronized void initiateApi(Context ctx) {
        System.loadLibrary("fxavlib");
        context = ctx.getApplicationContext();
    }

    public static CallSession initiateAudioCall(String uri) {
        return startCall(uri, false);
    }

    /** The extended parameters give the scheme for an address written without one. */
    public static CallSession initiateAudioCallWithExtParas(String uri, Intent extParas) {
        int format = extParas == null ? 0 : extParas.getIntExtra(CallApi.EN_CALL_AUDIO_EXTPARAS_URI_FORMAT, 0);
        if (uri != null && uri.indexOf(':') < 0) {
            if (format == CallApi.URI_FORMAT_SIP) {
                uri = "sip:" + uri;
            } else if (format == CallApi.URI_FORMAT_TEL) {
                uri = "tel:" + uri;
            }
        }
        return startCall(uri, false);
    }

    public static CallSession initiateVideoCallX(String uri) {
        return startCall(uri, true);
    }

    public static CallSession initiateVideoShare(String uri) {
        return startCall(uri, true);
    }

    private static synchronized CallSession startCall(String uri, boolean video) {
        String number = peerNumber(uri);
        CallSession session = new CallSession(nextId++, new PeerInfo(number), video);
        if (context == null || !LoginApi.isImsConnected()) {
            session.errCode = 1;
        } else if (number == null) {
            session.errCode = 2;
        } else if (fgSession != null) {
            session.errCode = 3;
        } else {
            sessions.put(session.id, session);
            fgSession = session;
            setStatus(session, CallSession.STATUS_OUTGOING);
            session.connectedDate = System.currentTimeMillis();
            setStatus(session, CallSession.STATUS_CONNECTED);
        }
        return session;
    }

    /** The number or user of a tel: or sip: address, or null when the address is malformed. */
    private static String peerNumber(String uri) {
        if (uri == null) {
            return null;
        }
        if (uri.startsWith("tel:")) {
            String number = uri.substring(4);
            // E.164: at most 15 digits; a bare country code ("tel:+86") is no number.
            return number.matches("\\+?[0-9]{5,15}") ? number : null;
        }
        if (uri.startsWith("sip:")) {
            String user = uri.substring(4);
            int at = user.indexOf('@');
            if (at >= 0) {
                user = user.substring(0, at);
            }
            return user.length() > 0 ? user : null;
        }
        return null;
    }

    static synchronized void endCall(CallSession session) {
        if (session.status == CallSession.STATUS_IDLE) {
            return;
        }
        int type = session.video ? CallLog.TYPE_VIDEO_OUTGOING : CallLog.TYPE_AUDIO_OUTGOING;
        long duration = session.connectedDate == 0 ? 0 : (System.currentTimeMillis() - session.connectedDate) / 1000;
        CallLogs.getInstance().add(new CallLog(session.getPeer(), String.valueOf(session.getOccurDate()),
                String.valueOf(duration), type, true, String.valueOf(session.id)));
        sessions.remove(session.id);
        if (fgSession == session) {
            fgSession = null;
        }
        setStatus(session, CallSession.STATUS_IDLE);
    }

    private static void setStatus(CallSession session, int newStatus) {
        Intent intent = new Intent(CallApi.EVENT_CALL_STATUS_CHANGED);
        intent.putExtra(CallApi.PARAM_CALL_SESSION, session);
        intent.putExtra(CallApi.PARAM_OLD_STATUS, session.status);
        intent.putExtra(CallApi.PARAM_NEW_STATUS, newStatus);
        session.status = newStatus;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static synchronized CallSession getFgCallSession() {
        return fgSession;
    }

    public static synchronized CallSession getCallSessionById(long callId) {
        return sessions.get(callId);
    }

    public static synchronized void setCallLogInsertSysDb(boolean insert) {
        callLogInsertSysDb = insert;
    }

    public static synchronized boolean isCallLogInsertSysDb() {
        return callLogInsertSysDb;
    }

    // Video views: plain surfaces, as nothing renders into them here.
    public static SurfaceView createLocalVideoView(Context ctx) {
        return new SurfaceView(ctx);
    }

    public static void deleteLocalVideoView(SurfaceView view) {
    }

    public static SurfaceView createRemoteVideoView(Context ctx) {
        return new SurfaceView(ctx);
    }

    public static void deleteRemoteVideoView(SurfaceView view) {
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public static synchronized int getCamera() {
        return camera;
    }

    public static synchronized void switchCamera() {
        int count = getCameraCount();
        if (count > 0) {
            camera = (camera + 1) % count;
        }
    }

    public static synchronized void switchCameraTo(int cameraId) {
        if (cameraId >= 0 && cameraId < getCameraCount()) {
            camera = cameraId;
        }
    }

    public static synchronized int getCameraRotate() {
        return cameraRotate >= 0 ? cameraRotate : getCameraRotateById(camera);
    }

    public static int getCameraRotateById(int cameraId) {
        if (cameraId < 0 || cameraId >= getCameraCount()) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    public static synchronized int setCameraRotate(int rotate) {
        cameraRotate = rotate;
        return 0;
    }

    public static void switchSpeaker() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(!am.isSpeakerphoneOn());
    }

    public static void switchSpeakerTo(int route) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (route == CallApi.AUDIO_ROUTE_BLUETOOTH) {
            am.setSpeakerphoneOn(false);
            am.setBluetoothScoOn(true);
            am.startBluetoothSco();
        } else {
            if (am.isBluetoothScoOn()) {
                am.setBluetoothScoOn(false);
                am.stopBluetoothSco();
            }
            am.setSpeakerphoneOn(route == CallApi.AUDIO_ROUTE_HANDFREE);
        }
    }
}
