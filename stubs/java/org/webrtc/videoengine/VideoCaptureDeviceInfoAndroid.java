/*
 * Stand-in for the camera query of the old WebRTC Android video engine
 * (org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid): each of the device's cameras (Android's
 * Camera counts them, as the fxavlib stand-in does) captures QCIF (176x144).
 */
package org.webrtc.videoengine;

import java.util.ArrayList;

import android.hardware.Camera;

public class VideoCaptureDeviceInfoAndroid {
	public static class CameraSupportVideoSize {
		public int width;
		public int height;

		public CameraSupportVideoSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** One entry per camera, indexed by camera number. */
	public static ArrayList<CameraSupportVideoSize> GetCameraSupportVideoSize() {
		ArrayList<CameraSupportVideoSize> sizes = new ArrayList<CameraSupportVideoSize>();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			sizes.add(new CameraSupportVideoSize(176, 144));
		}
		return sizes;
	}

	public static String CameraVideoSizeToStr(int width, int height) {
		return width + "x" + height;
	}
}
