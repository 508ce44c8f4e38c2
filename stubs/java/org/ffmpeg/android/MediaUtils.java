// Stand-in for the FFmpeg media helper (org.ffmpeg.android.MediaUtils), done with Android's
// MediaMetadataRetriever.
package org.ffmpeg.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class MediaUtils {

    /** The video's length in milliseconds as text, or null when it cannot be read. */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /** A frame of the video, or defaultBitmap when none can be read. */
    public static Bitmap getVideoFrame(String path, Bitmap defaultBitmap) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            return frame != null ? frame : defaultBitmap;
        } catch (RuntimeException e) {
            return defaultBitmap;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
