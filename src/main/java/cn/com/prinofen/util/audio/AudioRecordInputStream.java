/*
 * Wraps an AudioRecord capturing 8000 Hz mono 16-bit microphone PCM as a block-read InputStream.
 * The block read and stopRecording() share this object's monitor, so the recorder is not released
 * mid-read; afterwards reads return -1.
 */
package cn.com.prinofen.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 录音
 */
public class AudioRecordInputStream extends InputStream {
    public AudioRecord recorder;

    public AudioRecordInputStream() {
        int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is twice the platform's reported minimum.
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads are unsupported; with assertions off this reports end of stream.
        assert false : "read() not designed, call read(byte[], int, int) instead!";
        return -1; // not designed...
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        synchronized (this) {
            int readBytes = -1;
            if (recorder != null) {
                readBytes = recorder.read(buffer, offset, length);
            }
            return readBytes;
        }
    }

    public final void startRecording() {
        if (null != recorder) {
            recorder.startRecording();
        }
    }

    public final synchronized void stopRecording() {
        if (null != recorder) {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
            } finally {
                recorder.release();
            }
        }
        // A second call is then a no-op.
        recorder = null;
    }
}
