// Stand-in for iFlytek's speech recognizer (com.iflytek.speech.SpeechRecognizer). There is no
// recognition engine here, so it recognises only the words it is told the user says (hear: the
// start's step "say TEXT"). Listening to the microphone (startListening), it hears them at once
// if they are said while it listens or were said before: the beginning of speech, then the end of
// speech (the silence after the words), the words as the one result marked last, and an end
// without error. Given audio (recognizeStream, writeAudio), it answers when listening stops with
// the words said since the last recognition. With no words said it answers with an empty result
// list ("no match": it makes up none) when listening stops. Callbacks run on the main thread.
package com.iflytek.speech;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    private static SpeechRecognizer instance;

    /** What the user said and no recognition has heard yet. */
    private static String words;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private boolean microphone;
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

    /** The user says text: a recognition listening to the microphone hears it now, any other the next time. */
    public static void hear(String text) {
        SpeechRecognizer r;
        synchronized (SpeechRecognizer.class) {
            words = text;
            r = instance;
        }
        if (r != null) {
            r.heard();
        }
    }

    private static synchronized String takeWords() {
        String w = words;
        words = null;
        return w;
    }

    private static synchronized boolean said() {
        return words != null;
    }

    private synchronized void heard() {
        final RecognizerListener l = listener;
        if (l == null || !microphone || !said()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
            }
        });
        stopListening();
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public synchronized void startListening(RecognizerListener l, String grammar, String params, String keywords) {
        listener = l;
        microphone = true;
        audioBytes = 0;
        heard();
    }

    public synchronized void recognizeStream(RecognizerListener l, String grammar, String params, String keywords) {
        listener = l;
        microphone = false;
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
        final ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
        String text = takeWords();
        if (text != null) {
            RecognizerResult result = new RecognizerResult();
            result.text = text;
            results.add(result);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                l.onResults(results, true);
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
