package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

/**
 * CallApi
 */
public class CallApi {
	/**
	 * call status changed
	 */
    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";
    /**
     * new call invitation
     */
    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";
    /**
     * call type changed
     */
    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";
    /**
     * call type change invitation
     */
    public static final String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";
    /**
     * call type change rejected
     */
    public static final String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";
    /**
     * conference entered
     */
    public static final String EVENT_CALL_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";
    /**
     * call qos report
     */
    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";
    /**
     * the camera has been open
     */
    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";
    /**
     * when camera has been switched
     */
    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";
    /**
     * the first data of video stream arrived
     */
    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";

    /**
     * call state
     */
    public static final String PARAM_NEW_STATUS = "new_status";

    /**
     * call state
     */
    public static final String PARAM_OLD_STATUS = "old_status";

    /**
     * call type
     */
    public static final String PARAM_NEW_TYPE = "new_type";

    /**
     * call type
     */
    public static final String PARAM_OLD_TYPE = "old_type";

    /**
     * call session
     */
    public static final String PARAM_CALL_SESSION = "call_session";

    /**
     * call qos
     */
    public static final String PARAM_CALL_QOS = "call_qos";

    /*
     * CONFIG Major Type
     */
    /** ars enable */
    public static final int CONFIG_MAJOR_TYPE_ARS_ENABLE = 0;
    /** call fact uri */
    public static final int CONFIG_MAJOR_TYPE_FACT_URI = 1;
    /** set H264 profile */
    public static final int CONFIG_MAJOR_TYPE_H264_PROFILE = 2;
    /** user agent */
    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 3;
    /** video display type */
    public static final int CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE = 4;
    /** video prefer size */
    public static final int CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE = 5;
    /** SRTP enable */
    public static final int CONFIG_MAJOR_TYPE_SRTP = 6;
    /** Audio codec supported configuration which has minor type */
    public static final int CONFIG_MAJOR_SUPT_AUDIO_CODEC = 11;
    /** Video codec supported configuration which has minor type */
    public static final int CONFIG_MAJOR_SUPT_VIDEO_CODEC = 13;

    /*
     * CONFIG Minor Type
     */
    /** inexistence */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0xFFFF;

    /** SRTP for audio */
    public static final int CONFIG_MINOR_TYPE_SRTP_AUDIO = 1;
    /** SRTP for video */
    public static final int CONFIG_MINOR_TYPE_SRTP_VIDEO = 2;
    /** SRTP for all (audio and video) */
    public static final int CONFIG_MINOR_TYPE_SRTP_ALL = 3;

    /** opus codec */
    public static final int CONFIG_MINOR_AUDIO_CODEC_OPUS = 14;
    /** ilbc codec */
    public static final int CONFIG_MINOR_AUDIO_CODEC_ILBC = 15;
    /** pcmu codec */
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMU = 16;
    /** pcma codec */
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMA = 17;
    /** g729 codec */
    public static final int CONFIG_MINOR_AUDIO_CODEC_G729 = 18;
    /** amr-nb codec */
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR = 19;
    /** amr-wb, is wideband */
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR_WB = 20;
    /** H.264 codec */
    public static final int CONFIG_MINOR_VIDEO_CODEC_H264 = 24;
    /** H.263 codec */
    public static final int CONFIG_MINOR_VIDEO_CODEC_H263 = 25;

    /** Disable SRTP */
    public static final String CFG_CALL_DISABLE_SRTP = "false";
    /** Enable SRTP */
    public static final String CFG_CALL_ENABLE_SRTP = "true";

    /**
     * Avc Baseline Profile (AVC_BASELINE)
     */
    public static final String H264_PROFILE_BASELINE = "66";

    /**
     * Avc High Profile (AVC_HIGH)
     */
    public static final String H264_PROFILE_HIGH = "100";

    /**
     * QoS quality levels, from good (0) to bad (2).
     */
    public static final int QOS_QUALITY_GOOD = 0;
    public static final int QOS_QUALITY_NORMAL = 1;
    public static final int QOS_QUALITY_BAD = 2;

    /**
     * video codec type
     */
    public static final int CALL_VIDEO_H264_CODEC = 0;
    /**
     * These codec ids are separate from the CONFIG_MINOR_VIDEO_CODEC_* values used with setConfig.
     */
    public static final int CALL_VIDEO_H263_CODEC = 1;

    /**
     * video resolution size
     */
    public static final int CALL_VIDEO_SIZE_SQCIF = 0;    // WIDTH-128, HEIGHT-96
    public static final int CALL_VIDEO_SIZE_QCIF = 1;    // WIDTH-176, HEIGHT-144
    public static final int CALL_VIDEO_SIZE_QVGA = 2;    // WIDTH-320, HEIGHE-240
    public static final int CALL_VIDEO_SIZE_525_SIF = 3;    // WIDTH-352, HEIGHT-240,
    public static final int CALL_VIDEO_SIZE_CIF = 4;    // WIDTH-352, HEIGHT-288,
    public static final int CALL_VIDEO_SIZE_525_HHR = 5;    // WIDTH-352, HEIGHT-240,
    public static final int CALL_VIDEO_SIZE_625_HHR = 6;    // WIDTH-352, HEIGHT-288,
    public static final int CALL_VIDEO_SIZE_VGA = 7;    // WIDTH-640, HEIGHT-480,
    public static final int CALL_VIDEO_SIZE_525_4SIF = 8;
    public static final int CALL_VIDEO_SIZE_525_SD = 9;
    public static final int CALL_VIDEO_SIZE_4CIF = 10;
    public static final int CALL_VIDEO_SIZE_625_SD = 11;
    public static final int CALL_VIDEO_SIZE_SVGA = 12;
    public static final int CALL_VIDEO_SIZE_XGA = 13;
    public static final int CALL_VIDEO_SIZE_720P_HD = 14;
    public static final int CALL_VIDEO_SIZE_4VGA = 15;
    public static final int CALL_VIDEO_SIZE_SXGA = 16;
    public static final int CALL_VIDEO_SIZE_525_16SIF = 17;
    public static final int CALL_VIDEO_SIZE_16CIF = 18;
    public static final int CALL_VIDEO_SIZE_4SVGA = 19;
    public static final int CALL_VIDEO_SIZE_1080_HD = 20;
    public static final int CALL_VIDEO_SIZE_2K_1K = 21;
    public static final int CALL_VIDEO_SIZE_2K_1080 = 22;
    public static final int CALL_VIDEO_SIZE_4XGA = 23; // WIDTH-2560,HEIGHT-2048
    public static final int CALL_VIDEO_SIZE_16VGA = 24;// WIDTH-2560,HEIGHT-1920
    public static final int CALL_VIDEO_SIZE_3616_1536 = 25;// WIDTH-3616, HEIGHT-1536
    public static final int CALL_VIDEO_SIZE_3672_1536 = 26;// WIDTH-3672, HEIGHT-1536
    public static final int CALL_VIDEO_SIZE_4K_2K = 27;// WIDTH-4096, HEIGHT-2048
    public static final int CALL_VIDEO_SIZE_4096_2304 = 28;// WIDTH-4096, HEIGHT-2304
    public static final int CALL_VIDEO_SIZE_CTM = 29;
    public static final int CALL_VIDEO_RESOLUTION_SIZE = 29;

    /**
     * extended paras uri key
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    /**
     * extended paras uri_format
     */
    public static final int URI_FORMAT_SIP = 1;

    /**
     * extended paras uri_format
     */
    public static final int URI_FORMAT_TEL = 2;

    /*
     * CONFIG Constant value
     */
    public static final String CFG_VALUE_YES = "1";

    /**
     * Value strings used by get/setCustomCfg for on/off settings such as
     * CFG_CALLLOG_INSERT_SYS_DB.
     */
    public static final String CFG_VALUE_NO = "0";

    /*
     * AUDIO_ROUTE
     */
    public static final int AUDIO_ROUTE_EARPHONE = 0;

    /**
     * Route values for switchSpeakerTo.
     */
    public static final int AUDIO_ROUTE_HANDFREE = 1;

    public static final int AUDIO_ROUTE_BLUETOOTH = 2;

    public static final int AUDIO_ROUTE_DEFAULT = 3;

    /**
     * REJECT_WITH_486_KEY
     */
    public static final String CFG_REJECT_WITH_486 = "RejectWith486";
    /**
     * These keys are not checked here. setCustomCfg passes them straight through to
     * SciCall.setCustomCfg.
     */
    public static final String CFG_486_WARNING_CONTENT = "486Warning";
    public static final String CFG_WARNING_VERSION = "WarningVersion";

    /**
     * CallLogInsertSysDB
     */
    public static final String CFG_CALLLOG_INSERT_SYS_DB = "CallLogInsertSysDB";

    /**
     * Hands the context to _CallApi; every other call in this class goes through _CallApi or
     * SciCall.
     */
    public static void init(Context context) {
        _CallApi.initiateApi(context);
    }

    /**
     * make a audio call
     *
     * @param uri destination
     */
    public static CallSession initiateAudioCall(String uri) {
        return _CallApi.initiateAudioCall(uri);
    }

    /**
     * extParas is forwarded unchanged; EN_CALL_AUDIO_EXTPARAS_URI_FORMAT with URI_FORMAT_SIP or
     * URI_FORMAT_TEL is the extended key defined here.
     */
    public static CallSession initiateAudioCallWithExtParas(String uri, Intent extParas)  {
        return _CallApi.initiateAudioCallWithExtParas(uri, extParas);
    }

    /**
     * make a video call
     *
     * @param uri the destination info
     */
    public static CallSession initiateVideoCall(String uri) {
        return _CallApi.initiateVideoCallX(uri);
    }

    /**
     * @see CallApi#initiateVideoCall(String)
     *
     * @param uri
     * @return
     */
    public static CallSession initiateVideoShare(String uri) {
        // Takes its own _CallApi path, not initiateVideoCallX as used by initiateVideoCall.
        return _CallApi.initiateVideoShare(uri);
    }
    /**
     * create local view object
     *
     * @return SurfaceView
     */
    public static SurfaceView createLocalVideoView(Context context) {
        return _CallApi.createLocalVideoView(context);
    }

    /**
     * delete created local view object
     */
    public static void deleteLocalVideoView(SurfaceView localScreen) {
        _CallApi.deleteLocalVideoView(localScreen);
    }

    /**
     * create remote view object
     *
     * @return SurfaceView
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        return _CallApi.createRemoteVideoView(context);
    }

    /**
     * delete created remote view object
     */
    public static void deleteRemoteVideoView(SurfaceView remoteScreen) {
        _CallApi.deleteRemoteVideoView(remoteScreen);
    }

    /**
     * switch camera between front and back
     */
    public static void switchCamera() {
        _CallApi.switchCamera();
    }

    public static void switchCameraTo(int camera) {
        _CallApi.switchCameraTo(camera);
    }

    public static int getCamera() {
        return _CallApi.getCamera();
    }

    public static int getCameraCount() {
        return _CallApi.getCameraCount();
    }

    /**
     * get current camera rotate degree
     *
     * @return	rotate degree (0 - 360)
     */
    public static int getCameraRotate() {
        return _CallApi.getCameraRotate();
    }

    /**
     * get current camera rotate degree
     *
     * @param cameraId
     * @return	rotate degree (0 - 360)
     */
    public static int getCameraRotateByCameraId(int cameraId) {
        return _CallApi.getCameraRotateById(cameraId);
    }

    /**
     * Set camera rotate degree
     *
     * @param rotate (0 - 360)
     * @return
     */
    public static int setCameraRotate(int rotate) {
        return _CallApi.setCameraRotate(rotate);
    }

    /**
     * get foreground callSession
     *
     * @return CallSession
     */
    public static CallSession getForegroudCallSession() {
        return _CallApi.getFgCallSession();
    }

    public static CallSession getCallSessionById(long callId) {
        return _CallApi.getCallSessionById(callId);
    }

    /**
     * set video maximum bitRate of receiving
     *
     * @param codecType
     * @param maxBitRate
     * @return 0 if suc
     */
    public static int setVideoMaxRecvBitRate(char codecType, long maxBitRate) {
        // The bit rate, size and frame rate setters and getters below call SciCall directly and
        // skip _CallApi, so no arguments are checked here.
        return SciCall.setVideoMaxRecvBitRate(codecType, maxBitRate);
    }

    /**
     * set video maximum bitRate of sending
     *
     * @param codecType
     * @param maxBitRate
     * @return 0 if suc
     */
    public static int setVideoMaxSendBitRate(char codecType, long maxBitRate) {
        return SciCall.setVideoMaxSendBitRate(codecType, maxBitRate);
    }

    /**
     * get video maximum bitRate of receiving
     *
     * @return bitRate
     */
    public static int getVideoMaxRecvBitRate() {

        return SciCall.getVideoMaxRecvBitRate();
    }

    /**
     * get video maximum bitRate of sending
     *
     * @return bitRate
     */
    public static int getVideoMaxSendBitRate() {

        return SciCall.getVideoMaxSendBitRate();
    }

    /**
     * set maximum delt of receiving
     *
     * @param codecType
     * @param maxDelt
     * @return 0 if suc
     */
    public static int setVideoMaxRecvSize(char codecType, long maxDelt) {
        return SciCall.setVideoMaxRecvSize(codecType, maxDelt);
    }

    /**
     * set maximum delt of sending
     *
     * @param codecType
     * @param maxDelt
     * @return 0 if suc
     */
    public static int setVideoMaxSendSize(char codecType, long maxDelt) {
        return SciCall.setVideoMaxSendSize(codecType, maxDelt);
    }

    /**
     * get video maximum delt of receiving
     *
     * @return delt
     */
    public static int getVideoMaxRecvSize() {

        return SciCall.getVideoMaxRecvSize();
    }

    /**
     * get video maximum delt of sending
     *
     * @return delt
     */
    public static int getVideoMaxSendSize() {

        return SciCall.getVideoMaxSendSize();
    }

    /**
     * set maximum frame rate of receiving
     *
     * @param codecType
     * @param frameRate
     * @return
     */
    public static int setVideoMaxRecvFrameRate(char codecType, long frameRate) {
        return SciCall.setVideoMaxRecvFrameRate(codecType, frameRate);
    }

    /**
     * set maximum frame rate of sending
     *
     * @param codecType
     * @param frameRate
     * @return
     */
    public static int setVideoMaxSendFrameRate(char codecType, long frameRate) {
        return SciCall.setVideoMaxSendFrameRate(codecType, frameRate);
    }

    /**
     * get maximum frame rate of receiving
     *
     * @return frameRate
     */
    public static int getVideoMaxRecvFrameRate() {

        return SciCall.getVideoMaxRecvFrameRate();
    }

    /**
     * get maximum frame rate of sending
     *
     * @return frameRate
     */
    public static int getVideoMaxSendFrameRate() {

        return SciCall.getVideoMaxSendFrameRate();
    }


    /**
     * Returns 1 without reaching SciCall when either argument is null or empty; TextUtils.isEmpty
     * covers both cases.
     */
    public static int setCustomCfg(String strName, String strValue) {
        if(TextUtils.isEmpty(strName) || TextUtils.isEmpty(strValue)) {
            SciLog.e("V2OIP", "CallApi setCustomCfg strName or strValue is empty");
            return 1;
        }

        // This key is kept locally in _CallApi and never sent to SciCall. Only "1" enables it; any
        // other non-empty value, "true" included, disables it.
        if(CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
            _CallApi.setCallLogInsertSysDb(CFG_VALUE_YES.equals(strValue));
            return 0;
        }

        return SciCall.setCustomCfg(strName, strValue);
    }

    /**
     * Mirrors setCustomCfg: an empty name gives null, and the call-log flag is read back from
     * _CallApi as "1" or "0".
     */
    public static String getCustomCfg(String strName) {
        if(TextUtils.isEmpty(strName)) {
            SciLog.e("V2OIP", "CallApi getCustomCfg strName is empty");
            return null;
        }

        if(CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
            return _CallApi.isCallLogInsertSysDb() ? CFG_VALUE_YES : CFG_VALUE_NO;
        }

        return SciCall.getCustomCfg(strName);
    }

    /**
     * The level is passed as-is to SciCall.setVideoConfigSet, with no range check here.
     */
    public static void setVideoLevel(int level) {
        SciCall.setVideoConfigSet(level);
    }

    public static int getVideoLevel() {
        return SciCall.getVideoConfigSet();
    }

    /**
     * A null val returns 1 before any dispatch. Numeric major types parse val with
     * Integer.parseInt, so a non-numeric string throws NumberFormatException. For example,
     * H264_PROFILE_BASELINE "66" works but "baseline" throws.
     */
    public static int setConfig(int majorType, int minorType, String val) {
        if (val == null) {
            return 1;
        }

        switch (majorType) {
        case CallApi.CONFIG_MAJOR_TYPE_H264_PROFILE:
            return SciCall.setH264Profile(Integer.parseInt(val));
        case CallApi.CONFIG_MAJOR_TYPE_ARS_ENABLE:
            return SciCall.setArsEnable(Integer.parseInt(val));
        case CallApi.CONFIG_MAJOR_TYPE_FACT_URI:
            return SciCall.setCallFactUri(val);
        case CallApi.CONFIG_MAJOR_TYPE_USER_AGENT:
            // User agent is the one setting stored through SciCfg instead of SciCall.
            return SciCfg.setUserAgent(val);
        case CallApi.CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE:
            return SciCall.setVideoDisplayType(Integer.parseInt(val));
        case CallApi.CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE:
            return SciCall.setVideoPreferSize(Integer.parseInt(val));
        case CallApi.CONFIG_MAJOR_TYPE_SRTP:
            // Boolean.parseBoolean enables SRTP only for "true", ignoring case. CFG_VALUE_YES
            // ("1") therefore turns it off; use CFG_CALL_ENABLE_SRTP.
            if (minorType == CallApi.CONFIG_MINOR_TYPE_SRTP_AUDIO) {
                return SciCall.setSrtpAudio(Boolean.parseBoolean(val));
            }
            else if (minorType == CallApi.CONFIG_MINOR_TYPE_SRTP_VIDEO) {
                return SciCall.setSrtpVideo(Boolean.parseBoolean(val));
            }
        // The SRTP case has no break. Any other minor type, such as CONFIG_MINOR_TYPE_SRTP_ALL,
        // falls through here and is passed to setCfgValue unchanged.
        default:
            break;
        }

        // The codec support types (11, 13) and any major type not listed above reach SciCall here
        // with the raw minorType and string value.
        return SciCall.setCfgValue(majorType, minorType, val);
    }

    public static String getConfig(int majorType, int minorType) {
        return null;
    }

    /**
     * switch the audio output
     */
    public static void switchSpeaker() {
        _CallApi.switchSpeaker();
    }

    /**
     * route is expected to be one of the AUDIO_ROUTE_* values; it is forwarded without a check.
     */
    public static void switchSpeakerTo(int route) {
        _CallApi.switchSpeakerTo(route);
    }
}
