// Stand-in for the Huawei RCS SDK's native call settings (com.huawei.sci.SciCall). It keeps the
// values the app sets and gives them back; there is no media engine to apply them to.
package com.huawei.sci;

import java.util.HashMap;
import java.util.Map;

public class SciCall {

    private static final Map<String, String> cfg = new HashMap<String, String>();

    private static synchronized int put(String key, Object value) {
        cfg.put(key, String.valueOf(value));
        return 0;
    }

    private static synchronized int getInt(String key) {
        String value = cfg.get(key);
        return value == null ? 0 : (int) Long.parseLong(value);
    }

    // The phone line's state would let the media engine yield the audio device; with no engine
    // here there is nothing to yield.
    public static int notifyCSIncoming(String number) {
        return 0;
    }

    public static int notifyCSIdle() {
        return 0;
    }

    public static int notifyCSOffHook() {
        return 0;
    }

    public static int setVideoMaxRecvBitRate(char codecType, long maxBitRate) {
        return put("recvBitRate", maxBitRate);
    }

    public static int setVideoMaxSendBitRate(char codecType, long maxBitRate) {
        return put("sendBitRate", maxBitRate);
    }

    public static int getVideoMaxRecvBitRate() {
        return getInt("recvBitRate");
    }

    public static int getVideoMaxSendBitRate() {
        return getInt("sendBitRate");
    }

    public static int setVideoMaxRecvSize(char codecType, long maxDelt) {
        return put("recvSize", maxDelt);
    }

    public static int setVideoMaxSendSize(char codecType, long maxDelt) {
        return put("sendSize", maxDelt);
    }

    public static int getVideoMaxRecvSize() {
        return getInt("recvSize");
    }

    public static int getVideoMaxSendSize() {
        return getInt("sendSize");
    }

    public static int setVideoMaxRecvFrameRate(char codecType, long frameRate) {
        return put("recvFrameRate", frameRate);
    }

    public static int setVideoMaxSendFrameRate(char codecType, long frameRate) {
        return put("sendFrameRate", frameRate);
    }

    public static int getVideoMaxRecvFrameRate() {
        return getInt("recvFrameRate");
    }

    public static int getVideoMaxSendFrameRate() {
        return getInt("sendFrameRate");
    }

    public static int setCustomCfg(String name, String value) {
        return put("custom." + name, value);
    }

    public static synchronized String getCustomCfg(String name) {
        return cfg.get("custom." + name);
    }

    public static int setVideoConfigSet(int level) {
        return put("videoLevel", level);
    }

    public static int getVideoConfigSet() {
        return getInt("videoLevel");
    }

    public static int setH264Profile(int profile) {
        return put("h264Profile", profile);
    }

    public static int setArsEnable(int enable) {
        return put("ars", enable);
    }

    public static int setCallFactUri(String uri) {
        return put("factUri", uri);
    }

    public static int setVideoDisplayType(int type) {
        return put("displayType", type);
    }

    public static int setVideoPreferSize(int size) {
        return put("preferSize", size);
    }

    public static int setSrtpAudio(boolean enable) {
        return put("srtpAudio", enable);
    }

    public static int setSrtpVideo(boolean enable) {
        return put("srtpVideo", enable);
    }

    public static int setCfgValue(int major, int minor, String value) {
        return put(major + "/" + minor, value);
    }
}
