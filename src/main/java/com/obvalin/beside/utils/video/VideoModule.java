package com.obvalin.beside.utils.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;

import com.obvalin.beside.ui.activity.VideoRecordActivity;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Press-to-record video: each press records one segment (camera preview in a SurfaceView, 320x240
 * H.264/AAC MP4) until the segments add up to MAX_RECORD_TIME; videoFileConn joins the segments
 * into one file. It reports to VideoRecordActivity through changeStatus: STATUS_CANSTOP once
 * MIN_RECORD_TIME is recorded, STATUS_HASSTOPPED_SUCCESS / _FAIL when joining ends.
 */
@TargetApi(18)
public class VideoModule implements SurfaceHolder.Callback {

    private static final String TAG = "VideoModule";

    private static final int MAX_RECORD_TIME = 6000;
    private static final int MIN_RECORD_TIME = 2000;

    /**
     * Number of recorded segments.
     */
    public int fileindex;

    private SurfaceView mPreview;
    private Activity mActivity;
    private ProgressBar mProgressBar;
    private Camera mCamera;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder mMediaRecorder;
    private boolean mSurfaceReady;

    private long mRecordedTime;
    private long mSegmentStart;
    private File mSegmentDir;
    private String mVideoFilePath = "";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mMediaRecorder == null) {
                return;
            }
            long time = mRecordedTime + SystemClock.elapsedRealtime() - mSegmentStart;
            mProgressBar.setProgress((int) Math.min(time, MAX_RECORD_TIME));
            if (time >= MAX_RECORD_TIME) {
                stopRecord();
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public void init(SurfaceView preview, Activity activity, ProgressBar progressBar) {
        mPreview = preview;
        mActivity = activity;
        mProgressBar = progressBar;
        mProgressBar.setMax(MAX_RECORD_TIME);
        File dir = ImageCache.getExternalDiskCacheDir(activity, "video");
        mSegmentDir = new File(dir, "segments");
        mSegmentDir.mkdirs();
        mPreview.getHolder().addCallback(this);
    }

    public void startPreview() {
        mCamera = Camera.open(mCameraId);
        mCamera.setDisplayOrientation(90);
        if (mSurfaceReady) {
            showPreview();
        }
    }

    private void showPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            LogSystem.e(TAG, "startPreview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            showPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    public void switchCamera() {
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            stopRecord();
        }
    }

    /**
     * Starts a segment; does nothing while one runs or when the time is used up.
     */
    public void startRecord() {
        if (mCamera == null || mMediaRecorder != null || mRecordedTime >= MAX_RECORD_TIME) {
            return;
        }
        File segment = new File(mSegmentDir, "segment_" + fileindex + ".mp4");
        UIUtils.unLockCamera(mCamera);
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoSize(320, 240);
        mMediaRecorder.setVideoFrameRate(15);
        mMediaRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        mMediaRecorder.setOutputFile(segment.getAbsolutePath());
        mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            LogSystem.e(TAG, "startRecord", e);
            mMediaRecorder.release();
            mMediaRecorder = null;
            mCamera.lock();
            segment.delete();
            return;
        }
        mSegmentStart = SystemClock.elapsedRealtime();
        mHandler.post(mProgress);
    }

    /**
     * Ends the running segment and counts it; a segment too short to hold a frame is dropped.
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mProgress);
        File segment = new File(mSegmentDir, "segment_" + fileindex + ".mp4");
        boolean kept = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            kept = false;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        if (mCamera != null) {
            mCamera.lock();
        }
        if (kept) {
            mRecordedTime += SystemClock.elapsedRealtime() - mSegmentStart;
            fileindex++;
            if (mRecordedTime >= MIN_RECORD_TIME && mActivity instanceof VideoRecordActivity) {
                ((VideoRecordActivity) mActivity).changeStatus(VideoRecordActivity.RecordStatus.STATUS_CANSTOP);
            }
        } else {
            segment.delete();
        }
    }

    public boolean isCanConnection() {
        return mMediaRecorder == null && fileindex > 0 && mRecordedTime >= MIN_RECORD_TIME;
    }

    /**
     * Joins the segments into name.mp4 in the background, then reports success or failure.
     */
    public void videoFileConn(final String name) {
        final File out = new File(mSegmentDir.getParentFile(), name + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    joinSegments(out);
                    ok = true;
                } catch (Exception e) {
                    LogSystem.e(TAG, "videoFileConn", e);
                    out.delete();
                    ok = false;
                }
                deleteTempFiles();
                final boolean success = ok;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            mVideoFilePath = out.getAbsolutePath();
                        }
                        ((VideoRecordActivity) mActivity).changeStatus(success
                                ? VideoRecordActivity.RecordStatus.STATUS_HASSTOPPED_SUCCESS
                                : VideoRecordActivity.RecordStatus.STATUS_HASSTOPPED_FAIL);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the samples of every segment, one after another, into one MP4.
     */
    private void joinSegments(File out) throws IOException {
        MediaMuxer muxer = new MediaMuxer(out.getAbsolutePath(),
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Map<String, Integer> tracks = new HashMap<String, Integer>();
        Map<String, Long> offsets = new HashMap<String, Long>();
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean started = false;
        try {
            for (int i = 0; i < fileindex; i++) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(new File(mSegmentDir, "segment_" + i + ".mp4").getAbsolutePath());
                    if (!started) {
                        for (int t = 0; t < extractor.getTrackCount(); t++) {
                            MediaFormat format = extractor.getTrackFormat(t);
                            String mime = format.getString(MediaFormat.KEY_MIME);
                            tracks.put(mime, muxer.addTrack(format));
                            offsets.put(mime, 0L);
                        }
                        muxer.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
                        muxer.start();
                        started = true;
                    }
                    for (int t = 0; t < extractor.getTrackCount(); t++) {
                        String mime = extractor.getTrackFormat(t).getString(MediaFormat.KEY_MIME);
                        Integer track = tracks.get(mime);
                        if (track == null) {
                            continue;
                        }
                        extractor.selectTrack(t);
                        long offset = offsets.get(mime);
                        long last = offset;
                        while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                            info.offset = 0;
                            info.presentationTimeUs = offset + extractor.getSampleTime();
                            info.flags = extractor.getSampleFlags();
                            muxer.writeSampleData(track, buffer, info);
                            last = info.presentationTimeUs;
                            extractor.advance();
                        }
                        offsets.put(mime, last + 1000000 / 15);
                        extractor.unselectTrack(t);
                    }
                } finally {
                    extractor.release();
                }
            }
        } finally {
            if (started) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    /**
     * The joined video; "" until videoFileConn has made it.
     */
    public String getCurrentCreateVideoFilePath() {
        return mVideoFilePath;
    }

    /**
     * Drops what was recorded: the segments and the joined video.
     */
    public void deleteRecordFile() {
        deleteTempFiles();
        if (mVideoFilePath.length() > 0) {
            new File(mVideoFilePath).delete();
            mVideoFilePath = "";
        }
        fileindex = 0;
        mRecordedTime = 0;
    }

    /**
     * Deletes the segment files; true when none is left.
     */
    public boolean deleteTempFiles() {
        boolean ok = true;
        File[] files = mSegmentDir == null ? null : mSegmentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                ok &= file.delete();
            }
        }
        return ok;
    }
}
