/*
 * Converts an AMR voice file to text with the iFlytek SpeechRecognizer and reports the outcome
 * through ResultCallback. recognize feeds one file, or one split piece, to the recognizer on a new
 * thread. Files longer than 30 seconds are first split by AmrFileUtils. After that, the listener's
 * onEnd moves fileIndex forward and calls recognize(null, fileIndex) for each following piece.
 * onResults joins the recognized text and, at the last result of the last piece, makes the
 * callback. fileIndex, retryCount, audioFiles and resultText hold one job's state and are reset
 * together whenever a job ends.
 */
package cn.com.prinofen.speech;

import android.content.Context;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.fetionyh.R;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * amr语音文件转文字的工具类
 */
public final class AudioFileToText {

    
    /**
     * 声音转文字的接口
     */
    public interface ResultCallback {
        /**
         * Codes seen here: 200 means text was recognized and a suffix string was appended; 201
         * means nothing was recognized or the worker failed, with a message as text; any other
         * value is an SDK error code with null text.
         */
        void onResult(String audioToText, int result);
    }
    

    /**
     * Index of the piece being recognized. Inside recognize, a parameter with the same name
     * shadows this field, so only the catch block there writes the field.
     */
    int fileIndex;

    /**
     * Reset only when a job ends, so a job gets at most one retry across all of its pieces, not
     * one per piece.
     */
    int retryCount;

    /**
     * Paths of the split pieces; null while a file is being sent whole and between jobs.
     */
    String[] audioFiles;

    /**
     * Created once per instance and used by every recognize call and every retry.
     */
    public final SpeechRecognizer recognizer;

    public static AudioFileToText instance = null;
    
    
    /**
     * Called from the worker thread when it fails, and otherwise from the listener callbacks.
     */
    public ResultCallback callback = null;
    
    public AudioFileToText(Context context, ResultCallback callback) {
        // Static field shared by all instances; the listener reads its strings from whichever
        // context was set last.
        AudioFileToText.context = context;
        // 创建SpeechRecognizer对象
        recognizer = SpeechRecognizer.createRecognizer(context, "appid=YOUR_APP_ID");
        this.callback = callback;
    }
    
    /** 上下文 */
    public static Context context;

    /**
     * Holds the text of every piece of a job in order and is emptied when the job ends.
     */
    final StringBuilder resultText = new StringBuilder();

    /** 识别监听器 */
    final RecognizerListener listener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResults(ArrayList<RecognizerResult> results,
                boolean isLast) {
            for (int i = 0; i < results.size(); i++) {
                RecognizerResult result = results.get(i);
                resultText.append(result.text);
            }
            // 全部文件识别结束后回调结果
            if (isLast) {
                // With no split pieces, the first final result ends the job; with pieces, a final
                // result ends it only once fileIndex has reached the last one.
                if (audioFiles == null
                        || fileIndex >= audioFiles.length - 1) {
                    int result = 200;
                    String resultStr = null;
                    // An empty result changes the code to 201 and appends a "cannot convert"
                    // message instead of the suffix.
                    if (!TextUtils.isEmpty(resultText)) {
                        resultStr = resultText.append(context
                                .getString(R.string.activity_base_conversation_ui_audio_is_only_for))
                                .toString();
                    } else {
                        result = 201;
                        resultStr = resultText
                                .append(context
                                        .getString(R.string.activity_base_conversation_ui_audio_file_can_not_to_text))
                                .toString();
                    }
                    callback.onResult(resultStr, result);
                    retryCount = 0;
                    fileIndex = 0;
                    if (resultText.length() > 0) {
                        resultText.replace(0, resultText.length(), "");
                    }
                    audioFiles = null;
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onEnd(SpeechError error) {

            // 语音识别错误
            if (error != null) {
                // On the first error, the same fileIndex is retried; passing a null audioFile
                // makes recognize reopen audioFiles[fileIndex]. A second error, or an error with
                // no job running, reports null text with the SDK error code and ends the job.
                if (audioFiles != null && retryCount <= 0) {
                    /**
                     * 初始识别请求失败后，重试一次
                     */
                    retryCount++;
                    recognize(null, fileIndex);
                } else {
                    callback.onResult(null, error.getErrorCode());
                    retryCount = 0;
                    fileIndex = 0;
                    if (resultText.length() > 0) {
                        resultText.replace(0,
                                resultText.length(), "");
                    }
                    audioFiles = null;
                }
            } else {// 语音识别成功
                // A successful piece starts the next one on a new thread. When fileIndex passes
                // the last piece, nothing more is started here, and only onResults ends the job.
                if (audioFiles != null) {
                    fileIndex++;
                    if (fileIndex < audioFiles.length) {
                        recognize(null, fileIndex);
                    }
                }
            }
        }
    };

    /**
     * 识别音频文件；audioFile为null时识别已分割文件中的第fileIndex个
     * 
     * @param audioFile
     */
    public void recognize(final String audioFile, final int fileIndex) {
        // Returns at once; all reading and writing happens on the new thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                InputStream inStream = null;
                // 分割时每个文件的秒数
                int splitTime = 30;
                try {
                    // amr使用8K的采样频率
                    recognizer.recognizeStream(listener,
                            "sms", "aue=amr;-1", null);
                    recognizer.setSampleRate(SpeechConfig.RATE.rate8k);
                    if (audioFile == null) {
                        if (audioFiles != null) {
                            inStream = new FileInputStream(
                                    new File(audioFiles[fileIndex]));
                        }
                    } else {
                        // Whole seconds, because of integer division of the millisecond estimate.
                        int duriation = AmrFileUtils
                                .getAmrDuration(audioFile) / 1000;
                        // 超过30秒的文件先分割再识别
                        if (duriation > 30) {
                            // The piece length is chosen like this: 45 s gives 22 s and three
                            // pieces; 70 s (remainder 10) gives 25 s and three pieces; 85 s
                            // (remainder 25) keeps 30 s and three pieces.
                            if (duriation > 30 && duriation < 60) {
                                splitTime = duriation / 2;
                            } else if (duriation % 30 <= 20) {
                                splitTime = 25;
                            }
                            // The piece opened is the one at the fileIndex the caller passed.
                            audioFiles = AmrFileUtils.splitAmrByTime(
                                    audioFile,
                                    duriation,
                                    splitTime);
                            inStream = new FileInputStream(
                                    new File(audioFiles[fileIndex]));
                        } else {
                            inStream = new FileInputStream(new File(
                                    audioFile));
                        }
                    }
                    byte[] buffer = new byte[1024];
                    int readSize = 0;
                    // Full 1024-byte chunks go out with a 64 ms pause while more than 1024 bytes
                    // remain, and the tail follows in one write. For 2500 bytes that gives 1024,
                    // 1024, then 452.
                    while (inStream.available() > buffer.length) {
                        readSize = inStream.read(buffer, 0, buffer.length);
                        recognizer.writeAudio(buffer, 0, readSize);
                        Thread.sleep(64);
                    }
                    if (inStream.available() > 0
                            && buffer.length >= inStream.available()) {
                        readSize = inStream.read(buffer, 0,
                                inStream.available());
                        recognizer.writeAudio(buffer, 0, readSize);
                    }
                    // Writing ends here; the job then continues in the listener callbacks.
                    recognizer.stopListening();
                } catch (Exception e) {
                    if (PrinofenLog.enabled) {
                        PrinofenLog.errorWithThrowable(
                                "AudioFileToTextUtil", "Exception", e);
                    }
                    // When audioFile and audioFiles are both null, inStream stays null and the
                    // read above throws, which also lands here. Every failure cancels recognition,
                    // clears the job state and reports 201.
                    recognizer.cancel();
                    retryCount = 0;
                    AudioFileToText.this.fileIndex = 0;
                    if (resultText.length() > 0) {
                        resultText.replace(0, resultText.length(), "");
                    }
                    audioFiles = null;
                    callback.onResult(context
                            .getString(R.string.activity_base_conversation_ui_audio_file_can_not_to_text),
                            201);
                } finally {
                    // Runs on every outcome, after success or after the catch block.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e1) {
                            if (PrinofenLog.enabled) {
                                PrinofenLog.errorWithThrowable(
                                        "AudioFileToTextUtil", "IOException",
                                        e1);
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
