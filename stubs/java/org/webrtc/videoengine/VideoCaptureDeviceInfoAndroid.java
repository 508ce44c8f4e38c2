/*
 * Stand-in for the camera query of the old WebRTC Android video engine
 * (org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid). There is no camera here: it reports one
 * camera that captures QCIF (176x144), as the fxavlib stand-in reports one capture device.
 */
package org.webrtc.videoengine;

import java.util.ArrayList;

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
		sizes.add(new CameraSupportVideoSize(176, 144));
		return sizes;
	}

	public static String CameraVideoSizeToStr(int width, int height) {
		return width + "x" + height;
	}
}
