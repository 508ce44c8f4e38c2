// Stand-in for iFlytek's recognition listener (com.iflytek.speech.RecognizerListener).
package com.iflytek.speech;

import java.util.ArrayList;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onVolumeChanged(int volume);

    void onResults(ArrayList<RecognizerResult> results, boolean isLast);

    void onCancel();

    void onEnd(SpeechError error);
}
