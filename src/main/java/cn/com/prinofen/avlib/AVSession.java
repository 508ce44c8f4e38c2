/*
 * Wraps the native fxavlib audio/video library for Java callers. The static initializer loads the
 * library when the class is initialized. Most methods are native declarations that pass device
 * indices, channel ids, channel info objects and views to it. Only a few methods have Java bodies.
 * Two camera helpers delegate to VideoCaptureDeviceInfoAndroid. TransportReport logs traffic
 * statistics and, when no bytes were received, ends the call in the owning VideoChatActivity. The
 * context passed to the constructor is the only Java state, shared with TransportReport until
 * clear() drops it.
 */
package cn.com.prinofen.avlib;

import android.content.Context;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.VideoChatActivity;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import java.util.ArrayList;

import org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid;

/**
 * 基本音视频库的主要入口类
 * 
 * 包括设置相关参数与启停服务
 */
public class AVSession {

	/**
	 * Tag for the library's own debug lines; the statistics line in TransportReport is logged
	 * under a different tag.
	 */
	public static final String FXAVLIB_LOG_TAG = "fxavlib";
	
	public static final String FXAVLIB_LOG_PATH = "/sdcard/fxavlib.txt";
	
	/**
	 * Read only by TransportReport; after clear() sets it to null, the instanceof test there fails
	 * and a zero-byte report is only logged.
	 */
	private Context mContext = null;

	/**
	 * Transport kinds as plain ints 0 to 3; StartTransport takes an int transportType, so nothing
	 * on the Java side checks the value passed.
	 */
	public static final int FX_AVLIB_TRANSPORT_UDP_GERNAL = 0;
	public static final int FX_AVLIB_TRANSPORT_UDP_RELAY  = 1;
	public static final int FX_AVLIB_TRANSPORT_TCP_RELAY  = 2;	
	public static final int FX_AVLIB_TRANSPORT_HTTP_RELAY= 3;

	/**
	 * Protection codes 0 to 3, where 3 equals 1 | 2, matching the name that joins NACK and FCE.
	 */
	public static final int FX_AVLIB_VIDEO_PROTECTION_NONE = 0;
	public static final int FX_AVLIB_VIDEO_PROTECTION_NACK = 1;
	public static final int FX_AVLIB_VIDEO_PROTECTION_FCE  = 2;
	public static final int FX_AVLIB_VIDEO_PROTECTION_NACK_FCE = 3;

	/** Loading fxavlib */
	static {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(FXAVLIB_LOG_TAG, "Loading fxavlib...");
		}
		// Runs once, when the class is initialized and before any native method can be used; if
		// the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
		// class fails to initialize.
		System.loadLibrary("fxavlib");
		if (PrinofenLog.enabled) {
			PrinofenLog.debug(FXAVLIB_LOG_TAG, "Loading fxavlib end");
		}
	}

	/**
	 * Only stores the context; the native side is set up separately through Init(Context).
	 */
	public AVSession(Context context) {
		mContext = context;
	}
    
	/** 获得摄像头支持的视频分辨率*/
	public ArrayList<VideoCaptureDeviceInfoAndroid.CameraSupportVideoSize> GetCameraSupportVideoSize(){
	    // Static delegation: the result does not depend on this instance or its context.
	    return VideoCaptureDeviceInfoAndroid.GetCameraSupportVideoSize();
	}

	/** 将视频分辨率的width和height转成string*/	
	public String CameraVideoSizeToStr(int width, int height){
	    return VideoCaptureDeviceInfoAndroid.CameraVideoSizeToStr(width, height);
	}
	
	/**
	 * 传输统计报告，接收字节数为0时结束视频聊天
	 */
	public int TransportReport(int recvByte,int sendByte,int audio_fraction_lost,int audio_cumulative_lost,
			int audio_bytes_sent,int audio_packets_sent,int audio_bytes_received,int audio_packets_received,
			int video_fraction_lost,int video_cumulative_lost,int video_bytes_sent,int video_packets_sent,
			int video_bytes_received,int video_packets_received){
		// The long statistics string is built only when logging is enabled.
		if (PrinofenLog.enabled) {
			PrinofenLog.debug("fxavlibtest", "===recvByte->"+recvByte+",sendByte->"+sendByte+
					"===audio_fraction_lost->"+audio_fraction_lost+",audio_cumulative_lost->"+audio_cumulative_lost+
					",audio_bytes_sent->"+audio_bytes_sent+",audio_packets_sent->"+audio_packets_sent+
					",audio_bytes_received->"+audio_bytes_received+",audio_packets_received->"+audio_packets_received+
					"===video_fraction_lost->"+video_fraction_lost+",video_cumulative_lost->"+video_cumulative_lost+
					",video_bytes_sent->"+video_bytes_sent+",video_packets_sent->"+video_packets_sent+
					",video_bytes_received->"+video_bytes_received+",video_packets_received->"+video_packets_received);
		}
		// A zero received-byte count is the only trigger. Any other value, negative ones included,
		// leaves the call running.
		if (recvByte == 0) {
			// Only a VideoChatActivity context is acted on. The tip joins a network-failure
			// message, a string resource and the chronometer's current text, and it is added
			// before the session is closed and the activity finished.
			if (mContext instanceof VideoChatActivity) {
				((VideoChatActivity)mContext).addVideoChatTip("由于网络原因，视频聊天已结束，" + mContext.getString(R.string.notify_server_hangup) +  ((VideoChatActivity)mContext).mChronometer.getText());
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(FXAVLIB_LOG_TAG, "对方网络异常后的网络中断");
				}
				((VideoChatActivity)mContext).closeAVSession();
				((VideoChatActivity)mContext).finish();
			}
		}		
		// Returns 0 on every path.
		return 0;
	}
	
	/**
	 * After this, a zero-byte TransportReport no longer touches any activity.
	 */
	public void clear() {
		mContext = null;
	}

	/** 初始化 */
	public native int Init(Context context);
	/** 反初始化 */
	public native int Fini();

	/** 获取麦克风设备数目 */
	public native int GetMicDeviceNum();
	/** 获取麦克风设备名称 */
	public native String GetMicDevice(int index);
	/** 根据索引号设置麦克风设备*/
	public native int SetMicDevice(int index);

	/** 获取扬声器设备数目 */
	public native int GetSpeakerDeviceNum();
	/** 获取扬声器设备名称 */
	public native String GetSpeakerDevice(int index);
	/** 根据索引号设置扬声器设备*/
	public native int SetSpeakerDevice(int index);

	/** 获取扬声器音量 */
	public native int GetSpeakerVolume();
	/** 设置扬声器音量 */
	public native int SetSpeakerVolume(int volume);
	/** 设置是否开启免提 */
	public native int SetLoudSpeakerEnable(int enable);
	/** 获取是否开启免提 */
	public native int GetLoudSpeakerEnable();
	/** 获取麦克风音量 */	
	public native int GetMicVolume();
	/** 设置麦克风音量*/
	public native int SetMicVolume(int volume);
	/** 设置是否自动调整音量大小*/
	public native int SetMicVolumeAutoGain(int enable);
	/** 获取是否自动调整音量大小*/
	public native int GetMicVolumeAutoGain();
	/** 设置是否打开噪音抑制功能*/
	public native int SetNSEnable(int enable);
	/** 获取是否打开噪音抑制功能*/
	public native int GetNSEnable();
	/** 设置是否打开回音消除功能*/
	public native int SetECEnable(int enable);
	/** 获取是否打开回音消除功能*/
	public native int GetECEnable();
	
	/** 获取语音编码个数*/
	public native int GetAudioCodecNum();
	/** 获取语音编码类型*/
	public native int GetAudioCodec(CodecInfo codecInfo);
	/** 获取视频编码个数*/
	public native int GetVideoCodecNum();
	/** 获取视频编码类型*/
	public native int GetVideoCodec(CodecInfo codecInfo);
	
	/** 获取摄像头设备个数*/
	public native int GetCaptureDeviceNum();
	/** 获取摄像头设备名称*/
	public native String GetCaptureDevice(int index);
	/** 设置摄像头设备*/
	public native int SetCaptureDevice(int index);
	public native int GetCameraOrientation(int camsetid);
	/** 设置日志文件路径和等级*/
	public native int SetTraceFilePath(String tracefilepath, int level);
	/** 开启摄像头*/
	public native int StartCamera(int camsetid, int width, int height);

	public native int StopCamera(int camsetid);

	public native int SetRotation(int camsetid, int rotation);
	
	public native int SetVideoProtectionMethod(int protectionMethod);
	
	/** 启动传输*/
	public native int StartTransport(int transportType, String remoteIP, 
                                        int remotePort, String username,
					int localPortBind, Object transport, int videolocal,
                                        Object notify, int videoremote, int timertype);
	
	public native int StopTransport();

	/**
	 * Create calls take a channel info object, while the Start, Stop and Delete calls take an int
	 * channel id.
	 */
	public native int CreateRemoteAudio(AudioChannelInfo channelInfo);
	
	public native int CreateRemoteVideo(VideoChannelInfo channelInfo);

	public native int StartRecvRemoteAudio(int audiochannelid);
	
	public native int StartRecvRemoteVideo(int videochannelid);
	
	public native int StartSendLocalAudio(int audiochannelid);

	public native int StartSendLocalVideo(int videochannelid);

	public native int StopRecvRemoteAudio(int audiochannelid);
	
	public native int StopRecvRemoteVideo(int videochannelid);
	
	public native int StopSendLocalAudio(int audiochannelid);

	public native int StopSendLocalVideo(int videochannelid);

	public native int CreateLocalAudio(AudioChannelInfo channelInfo);

	public native int CreateLocalVideo(VideoChannelInfo channelInfo);

	public native int DeleteLocalAudio(int audiochannelid);

	public native int DeleteLocalVideo(int videochannelid);

	public native int DeleteRemoteAudio(int audiochannelid);

	public native int DeleteRemoteVideo(int videochannelid);

	/**
	 * 改变本地视频显示用的view
	 */
	public native int ChangeLocalRender(Object surfaceviewobj);
	/**
	 * 改变远端视频显示用的view
	 */
	public native int ChangeRemotelRender(Object surfaceviewobj);
	
	/** 定时间隔，单位毫秒*/
	public static final int PARTTIMERMS = 10;

}
