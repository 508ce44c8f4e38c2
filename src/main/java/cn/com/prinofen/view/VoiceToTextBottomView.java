/*
 * Draws a gray circle whose radius follows a volume value, and runs iFlytek speech recognition
 * whose recognized text is collected into mRecogResult. Volume comes either from a Handler loop
 * posting random values every 100 ms (startAutoChange) or from the recognizer's onVolumeChanged
 * while listening. kedaStartListening stops the random loop before volume reports arrive. On a
 * clean end the text loses a trailing "。" and the callback is told; an error throws the text away.
 * mRecogResult carries over between sessions until kedaClearResult, kedaCancel or
 * kedaFinishAndReset clears it.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import cn.com.prinofen.dialog.ToastHelper;
import cn.com.prinofen.util.NetworkUtils;
import cn.com.fetionyh.R;

import com.iflytek.speech.DataUploader;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Random;

public class VoiceToTextBottomView extends View {

    private SpeechRecognizer mRecognizer;
    /**
     * Sent to createRecognizer as the appid parameter.
     */
    public static final String KE_DA_XUN_FEI_APP_ID = "YOUR_IFLYTEK_APP_ID";
    Paint mPaint;
    private float mVolume;
    /**
     * Delay in ms before onDraw asks for the next redraw, so the circle redraws about every 70 ms.
     */
    static final long ANIMATION_INTERVAL = 70;
    private Context mContext;

    public interface VoiceRecognitionCallback {
        public void onSpeechEnd();

        public void onRecognitionFinished();
    }

    private VoiceRecognitionCallback mListener = null;

    private DataUploader uploader;

    public VoiceToTextBottomView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public VoiceToTextBottomView(Context context) {
        super(context);
        init(context);
    }

    void init(Context context) {
        mContext = context;
        kedaInit(context);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(context.getResources().getColor(
                R.color.audio_record_color_gray));
    }

    public void setVolume(float volume) {
        mVolume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // height / 4 is integer division; with height 200 the base radius is 50, and volume 10
        // gives 50 + 10 + 20 = 80.
        float radius = height / 4;
        if (mVolume != 0) {
            radius += mVolume + 20;
        }

        canvas.drawCircle(width / 2, height / 2, radius, mPaint);

        // Schedules another draw, so the view keeps redrawing on its own.
        postInvalidateDelayed(ANIMATION_INTERVAL);

    }

    private static final int VOLUME_RANDOM_VALUE = 30;

    /**
     * A fixed seed gives the same sequence of fake volumes on each run.
     */
    Random random = new Random(VOLUME_RANDOM_VALUE);

    private static final int MESSAGE_WHAT = 510;

    /**
     * Each MESSAGE_WHAT sets a new random volume and posts itself again after 100 ms, looping
     * until stopAutoChange removes it.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {

            switch (msg.what) {

            case MESSAGE_WHAT:

                int volume = random.nextInt(VOLUME_RANDOM_VALUE);

                setVolume(volume);

                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT, 100);

                break;
            }
        }
    };

    public void startAutoChange() {
        mHandler.sendEmptyMessage(MESSAGE_WHAT);
    }

    public void stopAutoChange() {
        if (mHandler.hasMessages(MESSAGE_WHAT))
            mHandler.removeMessages(MESSAGE_WHAT);

        // -20 is nonzero, so onDraw adds -20 + 20 and the circle returns to its base radius, 50
        // for height 200.
        setVolume(-20);
    }

    private String mRecogResult = "";

    public String getRecogResult() {
        return mRecogResult;
    }

    /*
	 * KeDa xunfei
	 */

    private void kedaInit(Context context) {

        // Created once here; kedaStartListening fetches it again through getRecognizer.
        mRecognizer = SpeechRecognizer.createRecognizer(context, "appid="
                + KE_DA_XUN_FEI_APP_ID);
    }

    /**
     * Shows a toast with the login outcome: success on a null error, the error text otherwise.
     */
    SpeechListener loginListener = new SpeechListener() {

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onEnd(SpeechError error) {

            if (error == null)
                ToastHelper.makeToast(getContext(), "login ok !!!",
                        Toast.LENGTH_SHORT).show();
            else
                ToastHelper.makeToast(getContext(),
                        "login error:" + error.toString(), Toast.LENGTH_SHORT)
                        .show();
        }

        @Override
        public void onData(byte[] buf) {
        }
    };

    /**
     * Shows a toast with the key-word upload outcome, in the same way as the login listener.
     */
    private final SpeechListener mUploadListener = new SpeechListener() {

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onEnd(SpeechError error) {

            if (error == null)
                ToastHelper.makeToast(getContext(), "upload key words ok !!!",
                        Toast.LENGTH_SHORT).show();
            else
                ToastHelper.makeToast(getContext(),
                        "upload error:" + error.toString(), Toast.LENGTH_SHORT)
                        .show();
        }

        @Override
        public void onData(byte[] data) {
        }
    };

    public void kedaStartListening() {
        mRecognizer = SpeechRecognizer.getRecognizer();
        // Sets 16 kHz sampling before listening starts with mRecoListener.
        mRecognizer.setSampleRate(SpeechConfig.RATE.rate16k);

        if (mRecognizer != null)
            mRecognizer.startListening(mRecoListener, "sms", null, null);
        // Stops the random loop so the circle now follows the volumes from onVolumeChanged.
        stopAutoChange();
    }

    private final RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume) {
            setVolume(volume);
        }

        @Override
        public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
            // Batches are appended, not replaced, so several results join into one string.
            for (int i = 0; i < results.size(); i++) {// 循环解析语音识别到的结果，results.size()>1时，需要进行字符串合并
                RecognizerResult result = results.get(i);
                mRecogResult += result.text;
            }
        }

        @Override
        public void onEnd(SpeechError error) {
            // An error throws away the text collected so far and gives no callback.
            if (error != null) {
                mRecogResult = "";
            } else {

                // An empty result ends here with no callback and no sound.
                if (TextUtils.isEmpty(mRecogResult)) {
                    return;
                }

                // One trailing Chinese full stop is dropped, e.g. "你好。" becomes "你好".
                char lastChar = mRecogResult.charAt(mRecogResult.length() - 1);
                if (lastChar == '。') {
                    mRecogResult = mRecogResult.substring(0,
                            mRecogResult.length() - 1);
                }

                // Called after trimming so getRecogResult returns the final text.
                if (mListener != null) {
                    mListener.onRecognitionFinished();
                }

                NetworkUtils.playSound(mContext,R.raw.stoprecord);

            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onEndOfSpeech() {
            if (mListener != null) {
                mListener.onSpeechEnd();
            }
        }

        @Override
        public void onBeginOfSpeech() {
            NetworkUtils.playSound(mContext,R.raw.startrecord);
        }

    };

    /**
     * Starts the random volume loop while recognition results are awaited.
     */
    public void kedaChangeStatueToRecognizeing() {
        startAutoChange();
    }

    public void kedaStopListening() {
        if (mRecognizer != null)
            mRecognizer.stopListening();
    }

    /**
     * Cancelling also clears any text collected so far.
     */
    public void kedaCancel() {
        if (mRecognizer != null)
            mRecognizer.cancel();
        kedaClearResult();
    }

    public void kedaClearResult() {
        mRecogResult = "";
    }

    /**
     * Clears the text and stops the random loop, leaving the circle at its base radius.
     */
    public void kedaFinishAndReset() {
        kedaClearResult();
        stopAutoChange();
    }

    public void setOnKedaListener(VoiceRecognitionCallback listener) {
        mListener = listener;
    }

}
