/*
 * Records a short camera video while the user holds a finger down and returns the file's path to
 * the calling screen. When the surface is created, a preview camera is opened. A touch-down calls
 * record(), which gives that camera up, opens a new one for MediaRecorder and starts a 6-second
 * countdown; a touch-up cancels the countdown. The timer's onFinish or onCancle stops recording,
 * then either returns the video and thumbnail paths or deletes a clip that is too short and
 * reopens the preview. mStatus, camera, mMediaRecorder, mRecAudioFile and isPreview are shared by
 * all of these paths.
 */
package com.obvalin.beside.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.prinofen.ResourceIds;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.BesideCountDownTimer;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.ffmpeg.android.MediaUtils;

/**
 * 视频拍摄Activity
 */
public class VideoCaptureActivity extends BaseActivity implements
		OnClickListener, OnTouchListener {

	private SurfaceHolder mSurfaceHolder;
	private TextView mVideoLength;
	private boolean isPreview;
	private MediaRecorder mMediaRecorder;
	private SurfaceView mSurfaceview;
	private Camera camera;

	private File mRecAudioFile;
	public static final String TAG = "VideoRecordActivity";

	/**
	 * The countdown stops recording at this limit in milliseconds, so a clip runs at most about 6
	 * s, matching the "6s" label set in onCreate.
	 */
	private static final long TOTAL_TIME_COUNT_DOWN = 6000; // 最长录制时间
	private TextView mAlertPush;

	Handler mHandler = new Handler();

	/**
	 * Guards the recording calls: record() acts only in NORMAL and stopRecord() only in RECORDING,
	 * so repeated touches or a second stop do nothing.
	 */
	private Status mStatus = Status.NORMAL;
	private File tempFileDir = null;

	private Bitmap mDefaultBitmap;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏状态栏
		requestWindowNoTitle(true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceIds.Layout2.beside_activity_vedio_capture);
		initview();
		mVideoLength.setVisibility(View.VISIBLE);
		mVideoLength.setText("6s");
		// Only registers the surface callback; the camera is opened later, in surfaceCreated.
		initCamera();
	}

	private void initCamera() {
		SurfaceHolder surfaceHolder = mSurfaceview.getHolder();
		surfaceHolder.addCallback(new SurfaceHolderCallback());
		// PUSH_BUFFERS is the surface type camera preview needs on old Android versions; newer
		// versions ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void initview() {
		mSurfaceview = (SurfaceView) this
				.findViewById(ResourceIds.Id.beside_video_record_video_view);
		mAlertPush = (TextView) this
				.findViewById(ResourceIds.Id.beside_video_record_video_pushalert);
		mAlertPush.setFocusable(true);
		mAlertPush.setFocusableInTouchMode(true);
		// All three views share this touch listener, so pressing any of them starts recording and
		// lifting the finger stops it.
		mAlertPush.setOnTouchListener(this);
		mSurfaceview.setOnTouchListener(this);
		mVideoLength = (TextView) this
				.findViewById(ResourceIds.Id.beside_video_record_video_time_length);
		mVideoLength.setOnTouchListener(this);

		// If decoding runs out of memory, mDefaultBitmap stays null; it is later passed with the
		// video path to MediaUtils.getVideoFrame when the thumbnail is made.
		InputStream inputstream = null;
		try {
			inputstream = getResources().openRawResource(
					ResourceIds.Drawable2.beside_send_vedio_default_icon);
			mDefaultBitmap = BitmapFactory.decodeStream(inputstream);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceIds.Id.beside_video_record_video_rerecord) {
			// 重新录像 埋点
			BesideInitUtil
					.reportWrapper(90600004L);
		} else if (id == ResourceIds.Id.beside_video_record_video_pushalert) {
			mAlertPush.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning true claims the whole gesture, so the ACTION_UP of the same press also comes
		// here; cancelling the timer leads to onCancle with the time recorded so far.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//start record
			record();
			break;
		case MotionEvent.ACTION_UP:
			//stop record
			mDownTimer.cancel();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Ticks every 200 ms; onTick shows whole seconds left by integer division, so 5,800 ms
	 * remaining shows "5s".
	 */
	private BesideCountDownTimer mDownTimer = new BesideCountDownTimer(TOTAL_TIME_COUNT_DOWN, 200 /*countDownInterval*/) {

		@Override
		public void onStart() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			mVideoLength.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			// Reached only when the full 6 s pass without the finger being lifted.
			stopRecord();
			LogSystem.d(TAG, "finish record,generte file = "
					+ mRecAudioFile.getAbsolutePath());
			recordSuccess();
			mStatus = Status.NORMAL;
		}

		@Override
		public void onCancle(long hasReacordTime) {
			stopRecord();
			// Clips of at least 4,000 ms are kept: a release after 4.2 s returns the file, while
			// one after 3.9 s deletes it and reopens the preview for another try.
			if (hasReacordTime >= 4 * 1000 && mRecAudioFile != null) { // 录制时间超过4s，生成文件
				LogSystem.d(TAG, "cancle record,generte file = "
						+ mRecAudioFile.getAbsolutePath());
				recordSuccess();
			} else { // 否则录制过短则删除这个文件
				if (mRecAudioFile != null) {
					mVideoLength.setVisibility(View.INVISIBLE);

					LogSystem.d(TAG, "cancle record,delete file = "
							+ mRecAudioFile.getAbsolutePath());
					mRecAudioFile.delete();
					openCamera(mSurfaceHolder);
				}
			}
			
			mStatus = Status.NORMAL;
		}
	};

	/**
	 * Returns RESULT_OK with the video path and the path of a frame saved under the name "thumb",
	 * then closes the screen.
	 */
	private void recordSuccess() {
		mStatus = Status.NORMAL;
		Intent data = new Intent();
		String videoPath = mRecAudioFile.getAbsolutePath();
		data.putExtra("com.obvalin.beside.videopath", videoPath);
		data.putExtra("com.obvalin.beside.video_thumb_path",
				BitmapUtils.saveImage(MediaUtils.getVideoFrame(videoPath, mDefaultBitmap), "thumb"));
		VideoCaptureActivity.this.setResult(RESULT_OK, data);
		VideoCaptureActivity.this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// If recording is under way, this stops it, deletes the partial file and cancels the timer
		// before the screen closes.
		releaseRecord();
		finish();
	}
	
	/**
	 * MediaRecorder requires this order: camera and sources first, then output format, then
	 * encoders, size and frame rate, then output file, and finally prepare and start.
	 */
	private void record(){
		if (mStatus == Status.NORMAL) {
			//开始录像
			mVideoLength.setVisibility(View.VISIBLE);
			
			LogSystem.d(TAG, "begin record...."
					+ "mStatus = " + mStatus);
			mStatus = Status.PRE_RECORDING;
			// 释放camera
			if (isPreview) {
				camera.stopPreview();
				camera.release();
				camera = null;
				// isPreview is true inside this branch, so this always sets it to false.
				isPreview = isPreview ? false : true;
			}
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
			} else {
				mMediaRecorder.reset(); // 每次调用录制视频，首先重置。
			}
			camera = Camera.open(); // 打开摄像头
			camera.setDisplayOrientation(90);
			// MediaRecorder can only drive a Camera that has been unlocked, so the new camera goes
			// through UIUtils.unLockCamera before setCamera.
			UIUtils.unLockCamera(camera);
			mMediaRecorder.setCamera(camera); // 摄像头关连MR
			UIUtils.setOrientationHint(mMediaRecorder);
			mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder
					.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 输出格式
			mMediaRecorder
					.setVideoEncoder(MediaRecorder.VideoEncoder.H264); // 视频编码方式
			mMediaRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 音频编码方式
			
			// Records at 320x240 and 15 frames per second.
			mMediaRecorder.setVideoSize(320, 240);
			mMediaRecorder.setVideoFrameRate(15);
			tempFileDir = ImageCache
					.getExternalDiskCacheDir(this,
							"video");
			// Creates the cache directory unless it already exists as a directory.
			if ((tempFileDir.exists() && !tempFileDir.isDirectory())
					|| !tempFileDir.exists()) {
				tempFileDir.mkdirs();
			}
			// The name is the current epoch time in milliseconds plus ".mp4", so each attempt
			// writes a new file.
			mRecAudioFile = new File(tempFileDir.getAbsoluteFile(),
					System.currentTimeMillis() + ".mp4");
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start(); // 录制
				mStatus = Status.RECORDING;
			} catch (Exception e) {
				e.printStackTrace();
				stopRecord();
				mMediaRecorder.release();
				mMediaRecorder = null;
				camera.release();
				camera = null;
				//返回错误信息
				Intent data = new Intent();
				this.setResult(RESULT_OK, data);
				data.putExtra(VIDEO_RESULT_KEY, VIDEO_RESULT_FAIL);
				finish();
				mStatus = Status.NORMAL;
				return;
			}
			
			mDownTimer.start();
		}
	}

	/**
	 * Setting isPreview to true here makes the next record() stop and release the camera still
	 * held from this recording.
	 */
	private void stopRecord() {
		if (mStatus == Status.RECORDING) {
			mStatus = Status.PRE_STOPING;
			try {
				mMediaRecorder.stop(); // 停止录制
				mMediaRecorder.release();
				mMediaRecorder = null;
				isPreview = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Any camera already held is released first, because Camera.open fails while this process
	 * still holds a camera.
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		//open camera
		try {
			if (camera != null) {
				camera.release();
			}
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			isPreview = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing unless recording is under way, so pressing back while idle just closes the
	 * screen.
	 */
	private void releaseRecord() {
		LogSystem.d(TAG, "releaseRecord," + "mStatus = "
				+ mStatus);
		if (mStatus == Status.RECORDING) {
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
			camera.release();
			camera = null;
			mStatus = Status.NORMAL;
			mRecAudioFile.delete();
			mRecAudioFile = null;
			mDownTimer.cancel();
		}
	}
	
	private enum Status {
		RECORDING, NORMAL, PRE_RECORDING, PRE_STOPING;
	}
	
	private class SurfaceHolderCallback implements SurfaceHolder.Callback{

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			if (camera != null) {
				if (isPreview) {
					camera.stopPreview();
					isPreview = false;
				}
				camera.release();
				camera = null;
			}
			mSurfaceview = null ;
			mSurfaceHolder = null;
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
			}
			mMediaRecorder = null;
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			openCamera(surfaceholder);
			mSurfaceHolder = surfaceholder;
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
				int height) {
			mSurfaceHolder = surfaceholder;
		}
	}

	/**
	 * These two constants are the extra key and value that mark a failed recording in the result
	 * intent.
	 */
	public static final String VIDEO_RESULT_KEY = "video_result_key";
	public static final String VIDEO_RESULT_FAIL = "video_result_fail";

}
