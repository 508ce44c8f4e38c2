/*
 * Records microphone audio on its own thread, encodes it to AMR and groups the encoded bytes into
 * 1600-byte packets, which are sent through the callback and written to a file named after the
 * message ID. run() reads 16-bit PCM in 320-byte blocks and encodes each one. When recording
 * stops, run() flushes the partial data and writes the file. A 61-second CountDownTimer reports
 * the elapsed seconds and sends the create message once one second has passed. finish() and
 * abort() come from other threads and coordinate with run() through the shared lock, the state
 * field and the drained and pendingFinish flags.
 */
package cn.com.prinofen.util.audio;

import android.os.CountDownTimer;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.ByteUtils;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.TextAndTimeUtils;

import com.bambuser.broadcaster.AmrEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class AmrRecordThread extends Thread {

    /**
     * Called from the recording thread, from the timer and from whichever thread calls finish() or
     * abort().
     */
    public interface RecordCallback {
        /**
         * 录音计时结束。
         */
        void audioRecordFinish();

        /**
         * 创建主体结构
         */
        void sendAudioCreateMessage(long messageId, String filePath);

        /**
         * 发送音频文件body部分
         */
        void sendAudioBodyMessage(byte[] array, int number, String userId);

        /**
         * 包结束命令报文
         */
        void sendAudioFinishMessage(int number, int HeaderLen, String myId, long messageId, String filePath,
                long recordTime);

        /**
         * 录音进行中
         * 
         * @param time 已录制的秒数
         */
        void recordTimeLength(long time);

        /**
         * 音量变化
         * 
         * @param volume 当前音量
         */
        void volumeChange(byte volume);

        /**
         * 更新录音时长
         */
        void updateAudioTime(long time, String string);

        /**
         * 录音已经中止：时间不到1秒
         */
        void isRecordTimeTooShort(boolean isRecord);

        /**
         * 录音文件写入完成
         */
        void recordFinish(File file, long time, long recordedSeconds, String msg);

        /**
         * 开始录音
         */
        void startToRecord();

    }

    private final String tag = "AudioRecordThread";

    /** SOURCE 用作音频源设备 */
    private final AudioRecordInputStream audioInput;

    /** AMR格式录音的文件头标识 */
    private static final byte[] amrHeader = new byte[] { '#', '!', 'A', 'M', 'R', '\n' };

    /** AMR 编码输出缓冲区 */
    private byte[] encodeBuffer = new byte[1600];

    /** AMR 编码器 */
    private static AmrEncoder encoder;

    /**
     * Set once by the static block; it is false when constructing the encoder threw, and encoding
     * then yields zero bytes.
     */
    public static boolean encoderAvailable;
    static {
        AmrEncoder temp;
        // A failing encoder constructor is caught so class loading still succeeds; the thread then
        // records but collects no encoded data.
        try {
            temp = new AmrEncoder();
        } catch (Exception e) {
            temp = null;
        }
        encoder = temp;
        encoderAvailable = encoder != null;
    }

    /** 结束的时候是否要发送缓冲区域的数据 */
    private boolean pendingFinish;

    /** 接受者-号码 */
    private String receiver;

    /** 录音启动之后的相对时间 */
    private long recordedSeconds;

    /** 录音状态：1 录音中，3 已中止 */
    private int state = 1;

    /** 录音线程已把剩余数据做成最后的包 */
    private boolean drained;

    /** 已经发送的音频包计数 */
    private int sentBodyCount;

    /**
     * Guards state, drained, pendingFinish and the start of recording, so run(), finish() and
     * abort() agree on who sends the final packets.
     */
    private final Object lock = new Object();

    /** 录音回调 */
    private final RecordCallback callback;

    /** 编码后的音频数据块 */
    private final Vector<byte[]> encodedChunks = new Vector<byte[]>(5);

    /**
     * Set by cancelTimer() under the timer's monitor, so run() does not start a timer that was
     * cancelled before recording began.
     */
    private boolean timerCancelled;

    /** 录制声称临时文件 */
    private File file;

    /** 定时器 */
    private final CountDownTimer timer;

    /** 定时器剩余秒数 */
    private long secondsLeft;

    /** 消息 ID */
    private final long messageId;

    /**
     * run() replaces this with the created file's absolute path.
     */
    private String filePath;

    /** 是否录制的时间大于1秒 */
    private boolean recordLongEnough;

    /**
     * 构造方法
     * 
     * @param callback 录音回调
     * @param messageId 消息 ID，同时用作录音文件名
     */
    public AmrRecordThread(RecordCallback callback, long messageId) {
        super();
        this.callback = callback;
        this.audioInput = new AudioRecordInputStream();
        this.messageId = messageId;
        // Built from the public audio directory plus the message ID; for example, message 42
        // becomes .../42.amr.
        this.filePath = PrinofenStore.getPublicDir(PrinofenStore.messageAudioDir).getAbsolutePath()
                + "/" + this.messageId + ".amr";
        // 最长 61 秒，每秒回调一次
        timer = new CountDownTimer(61000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps whole seconds only; for example, 59500 ms gives 59, so the elapsed time
                // below is 61 - 59 = 2.
                secondsLeft = millisUntilFinished / 1000;
                if (PrinofenLog.enabled) {
                    PrinofenLog.debug(tag, "mMillisUntilFinished==" + secondsLeft);
                }
                long time = computeRecordTime();
                if (time >= 0) callback.recordTimeLength(time);
                long timelong = 61 - secondsLeft;
                // recordLongEnough latches to true the first time at least one second has elapsed,
                // so the create message is sent once; the finish and file callbacks later depend
                // on the same flag.
                if (!recordLongEnough && timelong >= 1) {
                    recordLongEnough = true;
                    callback.sendAudioCreateMessage(messageId, filePath);

                }
            }

            @Override
            public void onFinish() {
                // Only notifies the callback; the recording loop keeps running until abort() sets
                // state 3.
                callback.audioRecordFinish();
            }
        };
    }

    @Override
    public final void run() {
        file = new File(filePath);
        FileUtil.createFile(file);
        filePath = file.getAbsolutePath();
        // Checked under the lock so that an abort() which ran before this thread started keeps
        // recording from starting at all.
        synchronized (lock) {
            if (state == 3) return;
            try {
                audioInput.startRecording();
            } catch (IllegalStateException e1) {
                // If the recorder cannot start, the thread ends without starting the timer or
                // calling any callback.
                try {
                    audioInput.reset();
                } catch (IOException e) {
                }
                return;
            }
        }
        // Synchronized with cancelTimer() so that starting the timer cannot undo a cancel that
        // already happened.
        synchronized (timer) {
            if (!timerCancelled) timer.start();
        }
        callback.startToRecord();
        // At 8000 Hz 16-bit mono, 320 bytes are 160 samples, which is 20 ms of audio per encode
        // call.
        byte[] pcmData = new byte[320];
        byte[] collingData = new byte[1600];

        // pcmDataIndex: pcmData 中已读入的 PCM 字节数；collingDataIndex: collingData 中已收集的编码字节数
        int collingDataIndex = 0, pcmDataIndex = 0;
        // 每凑满 320 字节 PCM 编码一次，编码数据凑满 1600 字节存为一个包
        while (state == 1 || state == 3) {
            // Asks only for the bytes still missing from the 320-byte block, so a short read
            // continues at pcmDataIndex on the next pass.
            int readBytes = audioInput.read(pcmData, pcmDataIndex, 320 - pcmDataIndex);
            if (readBytes > 0) {
                pcmDataIndex += readBytes;
                byte volume = computeVolume(readBytes, pcmData);
                callback.volumeChange(volume);
                if (pcmDataIndex == 320) {
                    // Encodes one full block; without an encoder cut is 0 and nothing is
                    // collected.
                    int cut = encoder != null ? encoder.encode(pcmData, 0, pcmDataIndex, encodeBuffer, 7) : 0;
                    System.arraycopy(encodeBuffer, 0, collingData, collingDataIndex, cut);
                    collingDataIndex += cut;
                    // A packet is stored only when collingDataIndex reaches exactly 1600; a fresh
                    // array is needed because the stored one stays in encodedChunks.
                    if (collingDataIndex == 1600) {
                        encodedChunks.add(collingData);
                        collingData = new byte[1600];
                        collingDataIndex = 0;
                    }
                    pcmData = new byte[320];
                    encodeBuffer = null;
                    encodeBuffer = new byte[1600];
                    pcmDataIndex = 0;
                }
                // Once finish() has been requested, each newly completed packet is sent as soon as
                // it exists.
                if (pendingFinish) {
                    sendPendingBodies();
                }
            } else if (state == 3) {
                // The loop exits only here: after abort() sets state 3 and stops the recorder,
                // reads return -1, while non-positive reads in state 1 just retry.
                break;
            }
        }
        // 不足 320 字节的剩余 PCM 数据也需要编码
        if (pcmDataIndex > 0) {
            // A tail block shorter than 320 bytes is encoded too, so the last fraction of audio is
            // kept.
            if (encoder != null) {
                int cut = encoder.encode(pcmData, 0, pcmDataIndex, encodeBuffer, 7);
                // 将压缩的数据赋值Body包
                if (0 != cut) {
                    System.arraycopy(encodeBuffer, 0, collingData, collingDataIndex, cut);
                    collingDataIndex += cut;
                }
            }
        }
        // 将剩下的不足 1600 字节的数据做成一个小的数据包
        if (collingDataIndex > 0) {
            // Trimmed to its real length so the file and the last body packet carry no padding
            // zeros.
            byte[] finalData = new byte[collingDataIndex];
            System.arraycopy(collingData, 0, finalData, 0, finalData.length);
            encodedChunks.add(finalData);
        }
        // Either finish() sends the finish message itself once this block has run, or it sets
        // pendingFinish and this block sends it. The shared lock keeps both from sending.
        synchronized (lock) {
            // Marks encodedChunks as final, so a finish() called after this point sends everything
            // itself.
            drained = true;
            // 已请求结束时，补发剩余的包
            if (pendingFinish) {
                sendPendingBodies();
                // 发送finish请求
                if (recordLongEnough) {
                    // The packet count sent here equals the highest body number, because bodies
                    // are numbered from 1.
                    callback.sendAudioFinishMessage(encodedChunks.size(), 0, receiver, messageId, filePath, computeRecordTime());
                }
            }
        }
        callback.updateAudioTime(computeRecordTime(), filePath);
        writeFile();
    }

    /**
     * Overwrites the file with the AMR header followed by every packet in order; I/O errors are
     * printed and otherwise ignored.
     */
    private void writeFile() {
        try {
            FileOutputStream amrPieceOut = new FileOutputStream(file);
            amrPieceOut.write(amrHeader);
            int len = encodedChunks.size();
            for (int i = 0; i < len; i++) {
                amrPieceOut.write(encodedChunks.elementAt(i));
            }
            amrPieceOut.close();
            if (recordLongEnough) {
                // The second argument is the file size in bytes; recordedSeconds carries the
                // duration.
                callback.recordFinish(file, file.length(), recordedSeconds, filePath);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes readBytes/2 little-endian 16-bit samples from index 0 of the buffer and returns
     * their peak as a byte; an odd trailing byte is ignored.
     */
    private static byte computeVolume(int bufferReadResult, byte[] buffer) {
        short[] shorts = new short[bufferReadResult / 2];
        for (int i = 0, a = 0; i < shorts.length; i++, a += 2) {
            bufferReadResult = ByteUtils.readShortLE(new byte[] { buffer[a], buffer[a + 1] });
            shorts[i] = (short) bufferReadResult;
        }
        return TextAndTimeUtils.peakByte(shorts, shorts.length);
    }

    /**
     * Returns the live vector itself, so callers see packets as run() adds them.
     */
    public final Vector<byte[]> getEncodedChunks() {
        return encodedChunks;
    }

    /** 发送未发送的包数据 */
    private void sendPendingBodies() {
        // Sends packets from sentBodyCount up to the current size, then stores that size so no
        // packet is sent twice; for example, with 3 sent and 5 stored, packets 4 and 5 go out.
        int total = encodedChunks.size();
        for (int i = sentBodyCount; i < total; i++) {
            callback.sendAudioBodyMessage(encodedChunks.elementAt(i), i + 1, receiver);
        }
        sentBodyCount = total;
    }

    /**
     * 录音结束 发送消息.
     * 
     * @param receiver 接收者
     */
    public final void finish(String receiver) {
        // Stored before the check, so a repeated call while a finish is pending still changes the
        // receiver used by later sends.
        this.receiver = receiver;
        if (pendingFinish) {
            return;
        }
        synchronized (lock) {
            // If run() has already drained, this thread sends the remaining packets and the finish
            // message; otherwise the flag hands that job to run().
            if (drained) {
                // 发送未发送的包数据
                sendPendingBodies();
                // 发送finish请求
                callback.sendAudioFinishMessage(encodedChunks.size(), 0, this.receiver, messageId, filePath, computeRecordTime());
            } else {
                pendingFinish = true;
            }
        }
    }

    /**
     * 取消录音定时器.
     */
    public final void cancelTimer() {
        synchronized (timer) {
            timer.cancel();
            timerCancelled = true;
        }
    }

    /** 计算已录制的秒数 */
    private long computeRecordTime() {
        long byteAllSize = encodedChunks.size() * 1600;
        // Stores 61 minus the seconds left in recordedSeconds; for example, 45 left gives 16, and
        // before the first tick secondsLeft is 0, giving 61.
        long timeValue = (61 - secondsLeft);
        double time = byteAllSize / 244 / 8.0 + 0.15;
        recordedSeconds = timeValue;
        if (PrinofenLog.enabled) {
            PrinofenLog.debug(tag, "STATE_AUDIO_RECORD_FINISH =========byteAllSize =" + byteAllSize);
            PrinofenLog.debug(tag, "STATE_AUDIO_RECORD_FINISH =========mTime =" + recordedSeconds
                    + " --- time = " + time + " -- timeValue = " + timeValue);
        }

        return recordedSeconds;
    }

    /** 录音中止 */
    public final void abort() {
        synchronized (lock) {
            // State 3 together with stopping the recorder makes reads return -1, which ends the
            // loop in run().
            state = 3;
            audioInput.stopRecording();
            callback.isRecordTimeTooShort(!recordLongEnough);
            // A recording shorter than one second is reported as too short and its file is
            // deleted.
            if (!recordLongEnough) {
                if ((null != file) && file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
