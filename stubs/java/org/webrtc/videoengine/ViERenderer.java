/*
 * Stand-in for the video renderer factory of the old WebRTC Android video engine
 * (org.webrtc.videoengine.ViERenderer), which the fxavlib engine draws into. Plain SurfaceViews;
 * nothing is drawn.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
	private static SurfaceView localRenderer;

	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
		return new SurfaceView(context);
	}

	public static SurfaceView CreateLocalRenderer(Context context) {
		localRenderer = new SurfaceView(context);
		return localRenderer;
	}

	public static void clearLocalRender() {
		localRenderer = null;
	}
}
