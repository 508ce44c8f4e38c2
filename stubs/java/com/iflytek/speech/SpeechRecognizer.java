// Stand-in for iFlytek's speech recognizer (com.iflytek.speech.SpeechRecognizer). There is no
// recognition engine here: it takes the audio the app streams (writeAudio) and, when listening
// stops, answers through the listener with the end of speech, an empty result list ("no match":
// it recognises no words, and it makes up none) marked last, and an end without error. It never
// opens the microphone, so startListening hears nothing. Callbacks run on the main thread.
package com.iflytek.speech;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    private static SpeechRecognizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private long audioBytes;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, String params) {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        return instance;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return instance;
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public synchronized void startListening(RecognizerListener l, String grammar, String params, String keywords) {
        listener = l;
        audioBytes = 0;
    }

    public synchronized void recognizeStream(RecognizerListener l, String grammar, String params, String keywords) {
        listener = l;
        audioBytes = 0;
    }

    public synchronized void writeAudio(byte[] data, int offset, int length) {
        final RecognizerListener l = listener;
        if (l == null || length <= 0) {
            return;
        }
        if (audioBytes == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onBeginOfSpeech();
                }
            });
        }
        audioBytes += length;
    }

    public synchronized void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                l.onResults(new ArrayList<RecognizerResult>(), true);
                l.onEnd(null);
            }
        });
    }

    public synchronized void cancel() {
        final RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onCancel();
                }
            });
        }
    }
}
