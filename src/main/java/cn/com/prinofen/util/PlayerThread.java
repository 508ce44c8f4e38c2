/*
 * Starts playback of a given path on its own thread, working directly on a shared AudioPlayer's
 * fields instead of calling AudioPlayer.play. run holds the player's lock, releases any current
 * MediaPlayer, builds a new one on the music stream from path and starts it from the beginning.
 * Normal completion goes to the listener stored on the AudioPlayer, then reset; the listener
 * passed to this thread is used only on failure, when a stop notice is posted to the player's
 * handler after the player is released.
 */
package cn.com.prinofen.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public final class PlayerThread extends Thread {
    /**
     * Played directly; the player's own dataSource field is not changed.
     */
    final String path;
    final AudioPlayer.PlaybackListener listener;
    /**
     * Shared player whose mediaPlayer, stopTask, handler and lock this thread uses directly.
     */
    final AudioPlayer player;

    public PlayerThread(AudioPlayer player, String path, AudioPlayer.PlaybackListener listener) {
        this.player = player;
        this.path = path;
        this.listener = listener;
    }

    /**
     * Holding player.lock keeps this rebuild from overlapping with play or another PlayerThread on
     * the same player.
     */
    public final void run() {
        synchronized (this.player.lock) {
            try {
                //释放媒体播放器
                this.player.release();
                //实例化一个新的媒体播放器
                this.player.mediaPlayer = new MediaPlayer();
                //播放模式
                this.player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //设置数据源
                this.player.mediaPlayer.setDataSource(this.path);
                //设置播放不循环
                this.player.mediaPlayer.setLooping(false);
                //设置播放监听
                this.player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Reads player.listener and player.view when playback ends, so it reports to
                    // whatever is set on the AudioPlayer at that time, not to this thread's
                    // listener.
                    public final void onCompletion(MediaPlayer mp) {
                        //最后检查一次监听不为空
                        if (player.listener != null) {
                            //播放完成后置空，
                            player.listener.onCompleted(player.view, true);
                        }
                        // Clears listener, view and dataSource and cancels any pending stop
                        // notice, leaving mediaPlayer in place.
                        player.reset();
                    }
                });
                //播放器开始缓存
                this.player.mediaPlayer.prepare();
                //开始播放
                this.player.mediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Errors while stopping or releasing a player that failed to start are ignored so
                // the stop notice below is still posted.
                try {
                    if (this.player.mediaPlayer != null) {
                        if (this.player.mediaPlayer.isPlaying()) {
                            this.player.mediaPlayer.stop();
                        }
                        this.player.mediaPlayer.release();
                    }
                } catch (Exception ex) {

                }
               //如果出现异常，运行到又是一个播放监听器
                if (this.player.stopTask == null) {
                    // Built once per AudioPlayer; later failures reuse it, so it calls the
                    // listener captured by the thread that first created it.
                    this.player.stopTask = new Runnable() {
                        public final void run() {
                            if (listener != null) {
                                listener.onStopped();
                            }
                        }
                    };
                } else {
                    // Cancelling the earlier post before posting again leaves at most one pending
                    // stop notice.
                    this.player.handler.removeCallbacks(this.player.stopTask);
                }
                // Posted rather than called, so onStopped runs on the handler's looper thread, not
                // this one; AudioPlayer.reset cancels it while it is still pending.
                this.player.handler.post(this.player.stopTask);
            } catch (SecurityException e) {
                // Same cleanup and stop notice as for IllegalArgumentException.
                e.printStackTrace();
                try {
                    if (this.player.mediaPlayer != null) {
                        if (this.player.mediaPlayer.isPlaying()) {
                            this.player.mediaPlayer.stop();
                        }
                        this.player.mediaPlayer.release();
                    }
                } catch (Exception ex) {

                }
               //如果出现异常，运行到又是一个播放监听器
                if (this.player.stopTask == null) {
                    this.player.stopTask = new Runnable() {
                        public final void run() {
                            if (listener != null) {
                                listener.onStopped();
                            }
                        }
                    };


                } else {
                    this.player.handler.removeCallbacks(this.player.stopTask);
                }
                this.player.handler.post(this.player.stopTask);
            } catch (IllegalStateException e) {
                // Same cleanup and stop notice as for IllegalArgumentException.
                e.printStackTrace();
                try {
                    if (this.player.mediaPlayer != null) {
                        if (this.player.mediaPlayer.isPlaying()) {
                            this.player.mediaPlayer.stop();
                        }
                        this.player.mediaPlayer.release();
                    }
                } catch (Exception ex) {

                }
               //如果出现异常，运行到又是一个播放监听器
                if (this.player.stopTask == null) {
                    this.player.stopTask = new Runnable() {
                        public final void run() {
                            if (listener != null) {
                                listener.onStopped();
                            }
                        }
                    };
                } else {
                    this.player.handler.removeCallbacks(this.player.stopTask);
                }
                this.player.handler.post(this.player.stopTask);
            } catch (IOException e) {
                // Same cleanup and stop notice as for IllegalArgumentException.
                e.printStackTrace();
                try {
                    if (this.player.mediaPlayer != null) {
                        if (this.player.mediaPlayer.isPlaying()) {
                            this.player.mediaPlayer.stop();
                        }
                        this.player.mediaPlayer.release();
                    }
                } catch (Exception ex) {

                }
               //如果出现异常，运行到又是一个播放监听器
                if (this.player.stopTask == null) {
                    this.player.stopTask = new Runnable() {
                        public final void run() {
                             if (listener != null) {
                                listener.onStopped();
                            }
                        }
                    };
                } else {
                    this.player.handler.removeCallbacks(this.player.stopTask);
                }
                this.player.handler.post(this.player.stopTask);
            } catch (Exception e) {
                // Same cleanup and stop notice as for IllegalArgumentException.
                e.printStackTrace();
               //如果出现异常，运行到又是一个播放监听器
                try {
                    if (this.player.mediaPlayer != null) {
                        if (this.player.mediaPlayer.isPlaying()) {
                            this.player.mediaPlayer.stop();
                        }
                        this.player.mediaPlayer.release();
                    }
                } catch (Exception ex) {

                }
                if (this.player.stopTask == null) {
                    this.player.stopTask = new Runnable() {
                        public final void run() {
                            if (listener != null) {
                                listener.onStopped();
                            }
                        }
                    };
                } else {
                    this.player.handler.removeCallbacks(this.player.stopTask);
                }
                this.player.handler.post(this.player.stopTask);
            }
        }
    }
}
