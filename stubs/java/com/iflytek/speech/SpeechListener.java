// Stand-in for iFlytek's generic session listener (com.iflytek.speech.SpeechListener).
package com.iflytek.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onEnd(SpeechError error);

    void onData(byte[] data);
}
