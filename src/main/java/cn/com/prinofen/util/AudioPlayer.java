/*
 * Plays one audio source through Android's MediaPlayer, keeping the player, source, listener and
 * clicked view in fields that PlayerThread also reads and writes. play rebuilds the MediaPlayer
 * from dataSource on the chosen stream and resumes at the previous position. Completion calls the
 * listener and then reset, and any failure releases the player and calls the listener. Callers set
 * dataSource, listener and view before play, and play holds lock so each rebuild finishes before
 * another starts.
 */
package cn.com.prinofen.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import cn.com.prinofen.PrinofenLog;

import java.io.IOException;

//音频播放器
public final class AudioPlayer {

    MediaPlayer mediaPlayer;
    public PlaybackListener listener;
    public View view;//播放点击View都置空
    Runnable stopTask;
    public String dataSource; //音频数据源
    public final int state=-1;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this AudioPlayer, and that thread must have one.
     */
    final Handler handler = new Handler();

    public final Object lock = new Object();

    /**
     * Clears the per-playback fields and cancels a pending stopTask without touching mediaPlayer;
     * stopTask itself stays set for reuse.
     */
    public final void reset() {
        listener = null;
        view = null;
        dataSource = null;
        if (stopTask != null) {
            handler.removeCallbacks(stopTask);
        }
    }

    //释放媒体播放器
    public final void release() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when a call above threw, so the next play or run always builds a fresh
            // player.
            mediaPlayer = null;
        }
    }

    public final void play(boolean speaker) {
        synchronized (lock) {
            // Stays 0 when there is no earlier player or reading its position throws, so playback
            // then starts from the beginning.
            int currentPosition = 0;
            if (mediaPlayer != null) {
                try {
                    //取到当前的播放位置
                    currentPosition = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.error("MultiMediaPlayer", "exception by getCurrentPosition");
                    }
                }
                //释放媒体播放器
                release();
            }
            //重新创建一个新的系的媒体播放器
            mediaPlayer = new MediaPlayer();
            try {
                if (speaker)
                    //选择以扬声器模式，还是听筒模式进行播放, 扬声器进行音频流模式
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                else
                    //听筒音频流模式
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                //设置数据源
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.setLooping(false);  //设置不循环
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public final void onCompletion(MediaPlayer mp) {
                        if (listener != null) {
                            //播放完成后置空
                            listener.onCompleted(view, true);
                        }
                        // Runs after the callback so the listener still receives the view before
                        // it is cleared.
                        reset();
                    }

                });
                //缓存
                mediaPlayer.prepare();
                //播放
                mediaPlayer.start();
                // Resumes where the released player stopped: a read of 4200 ms makes the new
                // player jump to 4200 ms right after starting.
                mediaPlayer.seekTo(currentPosition);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                playFailed();
            } catch (SecurityException e) {
                e.printStackTrace();
                playFailed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                playFailed();
            } catch (IOException e) {
                e.printStackTrace();
                playFailed();
            } catch (Exception e) {
                e.printStackTrace();
                playFailed();
            }
        }
    }

    /**
     * Called inside lock from play; unlike completion, it does not clear listener, view or
     * dataSource.
     */
    private void playFailed() {
        release();
        if (listener != null) {
            listener.onCompleted(view, true);
        }
    }

    public static interface PlaybackListener {
        public abstract void onCompleted(View view, boolean hasError);

        public abstract void onStopped();
    }
}
